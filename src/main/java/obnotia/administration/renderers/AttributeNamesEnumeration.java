/*
 * Walks the attribute names of every set held by a CompositeAttributeSet, in array order, as one
 * enumeration. It keeps an index into the owner's array and the enumeration of the current set.
 * advanceToNext skips sets that have no names, so currentEnumeration is null only once nothing is
 * left. The constructor primes the first set, and nextElement moves on as soon as a set runs out,
 * so hasMoreElements only needs to check the current one.
 */
package obnotia.administration.renderers;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.swing.text.AttributeSet;

class AttributeNamesEnumeration implements Enumeration {

	/**
	 * Position in the owner's array of the next set to open; it only grows.
	 */
	private int index;
	private Enumeration currentEnumeration;
	private final CompositeAttributeSet owner;

	AttributeNamesEnumeration(CompositeAttributeSet owner) {
		this.owner = owner;
		advanceToNext();
	}

	public boolean hasMoreElements() {
		return currentEnumeration != null ? currentEnumeration.hasMoreElements() : false;
	}

	public Object nextElement() {
		if (currentEnumeration == null) {
			throw new NoSuchElementException(decodeString(""));
		}
		Object nextValue = currentEnumeration.nextElement();
		// Moving on eagerly here keeps hasMoreElements right when the remaining names are in a
		// later set.
		if (! currentEnumeration.hasMoreElements()) {
			advanceToNext();
		}
		return nextValue;
	}

	void advanceToNext() {
		// The array is read from the owner on every call, so this follows whatever array the owner
		// holds at that moment.
		AttributeSet[] attributes = owner.getAttributes();
		currentEnumeration = null;
		while (currentEnumeration == null && index < attributes.length) {
			currentEnumeration = attributes[index++].getAttributeNames();
			if (! currentEnumeration.hasMoreElements()) {
				currentEnumeration = null;
			}
		}
	}

	/**
	 * Each character is XORed with one of five fixed keys, chosen by its index modulo 5; applying
	 * it twice gives back the input.
	 */
	private static String decodeString(String s) {
		char[] arr = s.toCharArray();
		int n = arr.length;
		int i = 0;
		for (; i < n; ++i) {
			char b = arr[i], k;
			switch (i % 5) {
			case 0: k = 0x1A; break;
			case 1: k = 0x54; break;
			case 2: k = 0x49; break;
			case 3: k = 0x1D; break;
			default: k = 0x79; break;
			}
			arr[i] = (char)(b ^ k);
		}
		return new String(arr);
	}

}
