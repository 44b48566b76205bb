/*
 * Record of an element, its index and an expanded flag, plus two Vectors, entries and markers,
 * that always start empty. toString lists both vectors after fixed labels from xorText and ends
 * with a newline.
 */
package obnotia.administration.renderers;

import java.util.Vector;

import javax.swing.text.Element;

class ElementState {
	Element element;
	int index;
	Vector entries ;
	Vector markers ;
	boolean expanded;
	private final ElementStateTracker owner;

	ElementState( ElementStateTracker owner , Element element , int index , boolean expanded ) {
		this.owner = owner;
		this.element = element;
		this.index = index;
		this.expanded = expanded;
		entries = new Vector();
		markers = new Vector();
	}

	public String toString() {
		return new StringBuffer().append(xorText("")).append(
			entries ).append(xorText("")).append(
			markers ).append( "\n" ).toString();
	}

	/**
	 * XORs each char with KEYS by index modulo 5, so char index 7 uses KEYS[2]; calling it again
	 * with the same key restores the input.
	 */
	private static String xorText(String s) {
		char key[] = s.toCharArray();
		int j, k;
		for(j = key.length, k = 0; k < j; k++){
			key[k] ^= KEYS[k % KEYS.length];
		}
		return new String(key);
	}

	private static int[] KEYS = new int[]{91, 75, 98, 84, 105};
}
