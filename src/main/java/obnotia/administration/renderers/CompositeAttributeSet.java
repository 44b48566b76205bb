/*
 * Presents an ordered array of AttributeSets as one read-only AttributeSet, in which earlier sets
 * win. getAttribute returns the first non-null value found scanning from index 0. copyAttributes
 * adds the sets from last to first, so earlier ones overwrite later ones in the copy. Names come
 * from AttributeNamesEnumeration, which walks the same array. Insert and remove build a new array
 * rather than editing the old one.
 */
package obnotia.administration.renderers;

import java.io.Serializable;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

class CompositeAttributeSet implements AttributeSet, Serializable {

	private AttributeSet [] attributes;

	public CompositeAttributeSet(AttributeSet [] attributes) {
		this.attributes = attributes;
	}

	protected CompositeAttributeSet() {
	}

	protected void setAttributes(AttributeSet [] attributes) {
		this.attributes = attributes;
	}

	public AttributeSet [] getAttributes() {
		return attributes;
	}

	/**
	 * A position equal to the current length appends, and 0 prepends. For example, inserting X at
	 * 1 into [A, B] copies A, shifts B to index 2 and gives [A, X, B].
	 */
	public void insertAttributeSet(AttributeSet as, int position) {
		int flen = attributes.length;
		AttributeSet [] news = new AttributeSet[flen+1];
		if (position >= flen) {

			System.arraycopy(attributes, 0, news, 0, flen);
			news[position] = as;
			attributes = news;

		} else if (position > 0) {

			System.arraycopy(attributes, 0, news, 0, position);
			System.arraycopy(attributes, position, news, position+1, flen-position);
			news[position] = as;
			attributes = news;

		} else {

			System.arraycopy(attributes, 0, news, 1, flen);
			news[position] = as;
			attributes = news;

		}
	}

	/**
	 * The element at position is left out and the rest keep their order. For example, removing 1
	 * from [A, B, C] gives [A, C].
	 */
	protected void removeAttributeSet(int position) {
		int flen = attributes.length;
		AttributeSet [] news = new AttributeSet[flen-1];

		if (flen > 0) {

			if (position == 0) {

				System.arraycopy(attributes, 1, news, 0, flen-1);

			} else if (position < flen-1) {

				System.arraycopy(attributes, 0, news, 0, position);
				System.arraycopy(attributes, position+1, news, position, flen-position-1);

			} else {

				System.arraycopy(attributes, 0, news, 0, flen-1);

			}

		}

		attributes = news;
	}

	/**
	 * The count is a plain sum over the member sets, so a key defined in two sets is counted
	 * twice.
	 */
	public int getAttributeCount() {
		AttributeSet[] attributes = getAttributes();
		int count = 0;
		for (int i=0; i<attributes.length; i++) {
			count += attributes[i].getAttributeCount();
		}
		return count;
	}

	public boolean isDefined(Object key) {
		AttributeSet[] attributes = getAttributes();
		for (int i=0; i<attributes.length; i++) {
			boolean isdef = attributes[i].isDefined(key);
			if (isdef) {
				return true;
			}
		}
		return false;
	}

	public boolean isEqual(AttributeSet attrs) {
		// Two sets are equal here when their counts match and every attribute of attrs has an
		// equal value in this set.
		return ((getAttributeCount() == attrs.getAttributeCount()) &&
				containsAttributes(attrs));
	}

	public AttributeSet copyAttributes() {
		AttributeSet[] attributes = getAttributes();
		MutableAttributeSet copy = new SimpleAttributeSet();
		// Adding in reverse lets earlier sets overwrite later ones, which matches the first-wins
		// order of getAttribute.
		for (int i = attributes.length-1; i >= 0; i--) {
			copy.addAttributes(attributes[i]);
		}
		return copy;
	}

	public Object getAttribute(Object key) {
		AttributeSet[] attributes = getAttributes();
		for (int i=0, n=attributes.length; i<n; i++) {
			Object o = attributes[i].getAttribute(key);
			if (o != null) {
				return o;
			}
		}
		return null;
	}

	public Enumeration getAttributeNames() {
		return new AttributeNamesEnumeration(this);
	}

	public boolean containsAttribute(Object key, Object value) {
		// value must be non-null, because equals is called on it. A key that is absent gives
		// false.
		return value.equals(getAttribute(key));
	}

	public boolean containsAttributes(AttributeSet attrs) {
		boolean result = true;
		Enumeration names = attrs.getAttributeNames();
		while (result && names.hasMoreElements()) {
			Object name = names.nextElement();
			// Each of attrs' values is compared with this set's first-wins lookup, and the loop
			// stops at the first mismatch.
			result = attrs.getAttribute(name).equals(getAttribute(name));
		}
		return result;
	}

	public AttributeSet getResolveParent() {
		// With no resolve parent, lookups never reach past the member sets.
		return null;
	}

}
