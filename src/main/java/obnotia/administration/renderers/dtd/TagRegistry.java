package obnotia.administration.renderers.dtd;

import javax.swing.text.html.parser.DTD;

/**
 * The parser that DocumentParser runs over its DTD.
 */
class TagRegistry extends javax.swing.text.html.parser.DocumentParser {

	boolean ignoreWhitespace;

	TagRegistry(DTD dtd) {
		super(dtd);
	}
}
