package obnotia.administration.renderers;

/**
 * Attribute keys the editor puts on elements.
 */
class EditorAttributes {

	/* Key of the numbering of a list item */
	static final Object NUMBERING = new Object();
}
