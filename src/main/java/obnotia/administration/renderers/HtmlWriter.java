package obnotia.administration.renderers;

import java.io.IOException;
import java.io.Writer;
import java.text.AttributedCharacterIterator;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLWriter;

/**
 * Writes a document as HTML, converting its CSS attributes with a
 * CssToHtmlConverter and leaving the document's own keys out.
 */
public class HtmlWriter extends HTMLWriter {

	boolean isForcedCSSGeneration = false;

	boolean writeLineSeparators = true;

	CssToHtmlConverter converter = new CssToHtmlConverter();

	MutableAttributeSet convAttr = new SimpleAttributeSet();

	public HtmlWriter(Writer w, HTMLDocument doc, int pos, int len) {
		super(w, doc, pos, len);
		converter.document = doc;
	}

	/**
	 * Tells whether a key that is neither a CSS attribute nor a StyleKey is
	 * written into the style of an element: none of this document's keys is,
	 * its String keys stay attributes (CssToHtmlConverter.toSpanStyle).
	 */
	public static boolean isWritable(Object key) {
		return false;
	}

	protected void writeAttributes(AttributeSet attr) throws IOException {
		AttributeSet conv = converter.convertAttributes(attr, convAttr);
		for (Enumeration e = conv.getAttributeNames(); e.hasMoreElements();) {
			Object name = e.nextElement();
			if (name instanceof HTML.Tag || name instanceof StyleConstants || name == HTML.Attribute.ENDTAG
					|| name == RenderFlags.elementIndex || name == RenderFlags.LINK_KEY
					|| name instanceof AttributedCharacterIterator.Attribute
					|| name instanceof StyleKey || name instanceof ExtendedStyleKey)
				continue;
			write(" " + name + "=\"" + conv.getAttribute(name) + "\"");
		}
	}
}
