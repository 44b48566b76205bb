/*
 * Element that freezes a view of an AbstractElement at construction: it copies the attributes,
 * name and leaf flag, and keeps references to the parent and document. Later attribute changes on
 * the source element do not show through the snapshot's attributes.
 */
package obnotia.administration.renderers;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;

class ElementSnapshot implements Element {
	SimpleAttributeSet attributes = null;
	Element parent = null;
	Document document = null;
	boolean leaf = false;
	String name = null;
	private final CustomStyleSheet owner;

	ElementSnapshot( CustomStyleSheet owner , AbstractDocument.AbstractElement element ) {
		this.owner = owner;
		// copyAttributes yields a fixed copy; wrapping it in a SimpleAttributeSet gives the
		// snapshot its own mutable set without touching the source element.
		attributes = new SimpleAttributeSet( element.copyAttributes() );
		parent = element.getParentElement();
		document = element.getDocument();
		name = element.getName();
		leaf = element.isLeaf();
	}

	public AttributeSet getAttributes() {
		return attributes;
	}

	public Document getDocument() {
		return document;
	}

	/**
	 * A snapshot carries no children or position. Child lookups give null, and counts, indexes and
	 * offsets give 0, whatever the source element held.
	 */
	public Element getElement( int ind ) {
		return null;
	}

	public int getElementCount() {
		return 0;
	}

	public int getElementIndex( int p0 ) {
		return 0;
	}

	public int getEndOffset() {
		return 0;
	}

	public String getName() {
		return name;
	}

	public Element getParentElement() {
		return parent;
	}

	public int getStartOffset() {
		return 0;
	}

	public boolean isLeaf() {
		return leaf;
	}
}
