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

	boolean xmlMode = false;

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
		if (xmlMode && isClosedEmptyTag(attr))
			write(" /");
	}

	/**
	 * Tells whether the tag of these attributes is written in closed form,
	 * <br />: always by HtmlDocumentWriter, in XML mode by this writer.
	 */
	protected boolean isClosedEmptyTag(AttributeSet attr) {
		return matchNameAttribute(attr, HTML.Tag.IMG) ||
				matchNameAttribute(attr, HTML.Tag.BR) ||
				matchNameAttribute(attr, HTML.Tag.HR) ||
				matchNameAttribute(attr, HTML.Tag.LINK) ||
				matchNameAttribute(attr, HTML.Tag.META) ||
				matchNameAttribute(attr, HTML.Tag.INPUT) ||
				matchNameAttribute(attr, HTML.Tag.PARAM) ||
				matchNameAttribute(attr, HTML.Tag.BASE);
	}
}
