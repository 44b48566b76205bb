/*
 * Writes a range of an HTMLDocument as HTML, optionally folding CSS attributes into one inline
 * style attribute. When the inherited isForcedCSSGeneration flag is set, writeAttributes builds a
 * new set through collectStyleAttributes and prints its pairs itself; otherwise the base writer
 * handles the attributes. Line separators depend on the inherited writeLineSeparators flag, and
 * indentation produces no output.
 */
package obnotia.administration.renderers;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * CSS-based HTML writer implementation.
 * Method <code>collectStyleAttributes(AttributeSet, MutableAttributeSet)</code> collects all CSS
 * attributes of given tag attributes for inline styles generation by
 * <code>writeAttributes(AttributeSet)</code> method when CSS generation is forced.
 */
public class CssHtmlWriter extends BaseHtmlWriter {
	public CssHtmlWriter(Writer w, HTMLDocument doc, int pos, int len) {
		super(w, doc, pos, len);
	}

	public void writeAttributes(AttributeSet attr) throws IOException {
		AttributeSet cssa = attr;
		// With forced CSS a fresh set is built, so the caller's attribute set is not modified
		// while CSS keys are merged into STYLE.
		if (isForcedCSSGeneration) {
			cssa = new SimpleAttributeSet();
			collectStyleAttributes(attr, (MutableAttributeSet) cssa);
			for (Enumeration e = cssa.getAttributeNames(); e.hasMoreElements();) {
				Object key = e.nextElement();
				// Tag keys, StyleConstants keys and the ENDTAG marker are not printed; every other
				// key is written after a leading space, followed by its value.
				if (!(key instanceof HTML.Tag)) {
					if (!(key instanceof StyleConstants)) {
						if ( !(key == HTML.Attribute.ENDTAG)) {
							write(" " + key + xorDecode("") + cssa.getAttribute(key) + "");
						}
					}
				}
			}
		} else {
			// Without forced CSS the attributes go to the base writer exactly as given.
			super.writeAttributes(cssa);
		}
	}

	protected void writeLineSeparator() throws IOException {
		// Separators are written only while writeLineSeparators is true, so output can end up on a
		// single line.
		if (writeLineSeparators)
			super.writeLineSeparator();
	}

	/**
	 * Disable indentation for generated HTML code
	*/
	protected void indent() throws IOException {
	}

	/**
	 * Copies each non-CSS key and value into inlineStyle unchanged and appends each CSS key with
	 * its value to one string. That string is stored under STYLE after the loop, so it replaces
	 * any STYLE value copied from attr.
	 */
	private static void collectStyleAttributes(AttributeSet attr, MutableAttributeSet inlineStyle) {
		String styleAttr = "";
		for (Enumeration e = attr.getAttributeNames(); e.hasMoreElements();) {
			Object key = e.nextElement();
			if (!(key instanceof CSS.Attribute)) {
				inlineStyle.addAttribute(key, attr.getAttribute(key));
			} else {
				// an explicit ALIGN attribute takes precedence over the CSS text alignment
				if (key == CSS.Attribute.TEXT_ALIGN && attr.getAttribute(HTML.Attribute.ALIGN) != null) {
					continue;
				}

				styleAttr = styleAttr + key + "" + attr.getAttribute(key) + "";
			}
		}

		// A set with no CSS keys, or with only a TEXT_ALIGN suppressed by ALIGN, gets no STYLE
		// entry.
		if (styleAttr.length() > 0) {
			inlineStyle.addAttribute(HTML.Attribute.STYLE, styleAttr);
		}
	}

	/**
	 * Parse legacy attributes (SIZE, FACE, BORDER, CELLSPACING) and generate corresponding CSS styles
	 */
	private void mapLegacyFontAttributes(AttributeSet attr, MutableAttributeSet convertedAttr) {
		String styleAttr = "";
		for (Enumeration e = attr.getAttributeNames(); e.hasMoreElements();) {
			Object key = e.nextElement();
			// CSS keys are only gathered into the style string and bypass the legacy mapping
			// below.
			if (key instanceof CSS.Attribute) {
				styleAttr = styleAttr + " " + key + "" + attr.getAttribute(key) + "";
				continue;
			}
			Object value = attr.getAttribute(key);

			// Each legacy key first removes any earlier value for its target, then adds the
			// converted value and keeps the original HTML attribute alongside it.
			if (key
					== HTML.Attribute.SIZE) {
				convertedAttr.removeAttribute(CSS.Attribute.FONT_SIZE);
				// The HTML size value is converted to points by the document's style sheet, which
				// requires getDocument to return an HTMLDocument.
				float fontSize = ((HTMLDocument) this.getDocument()).getStyleSheet().getPointSize("" + value);
				convertedAttr.addAttribute(CSS.Attribute.FONT_SIZE, "" + fontSize + xorDecode(""));
				convertedAttr.addAttribute(key, value);
			} else if (key == HTML.Attribute.FACE) {
				convertedAttr.removeAttribute(CSS.Attribute.FONT_FAMILY);
				convertedAttr.addAttribute(CSS.Attribute.FONT_FAMILY, value);
				convertedAttr.addAttribute(key, value);
			} else if (key == HTML.Attribute.BORDER) {
				convertedAttr.removeAttribute(xorDecode(""));
				convertedAttr.addAttribute(xorDecode(""), value);
				convertedAttr.addAttribute(key, value);
			} else if (key == HTML.Attribute.CELLSPACING) {
				convertedAttr.removeAttribute(xorDecode(""));
				convertedAttr.addAttribute(xorDecode(""), value);
				convertedAttr.addAttribute(key, value);
			} else if (
					!(key.equals(xorDecode(""))) &&
							!(key.equals(xorDecode(""))) &&
							!(key.equals(xorDecode("")))) {
				if (!key.equals(xorDecode(""))) {
					convertedAttr.addAttribute(key, value);
				}
			}

		}

		// STYLE is added only when at least one CSS key was found.
		if (styleAttr.length() > 0) {
			convertedAttr.addAttribute(HTML.Attribute.STYLE, styleAttr);
		}

	}

	/**
	 * Decodes an encoded string literal by XOR-ing each character with a repeating 5-value sequence.
	 */
	private static String xorDecode(String data) {
		// Each character is XOR-ed with one of five keys chosen by its index modulo 5, so index 7
		// uses the same key as index 2. The result has the same length as the input.
		char[] res = data.toCharArray();
		int dataLen = res.length;
		int i = 0;
		while(i < dataLen) {
			int k;
			switch (i % 5) {
				case 0:
					k = 57;
					break;
				case 1:
					k = 126;
					break;
				case 2:
					k = 56;
					break;
				case 3:
					k = 114;
					break;
				default:
					k = 103;
					break;
			}
			res[i] = (char)(res[i] ^ k);
			++i;
		}
		return new String(res);
	}

}
