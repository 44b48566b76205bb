/*
 * Builds a stream-style object whose body comes from the export state's header plus fixed framing.
 * The text is computed once, in the constructor, and cached, so later calls return the text as it
 * stood at construction time.
 */
package obnotia.administration.renderers.pdfexport;

import java.awt.Rectangle;

import javax.swing.text.View;

class ContentRenderer extends TextRunElement {
	ExportElement objectInfo;
	String cachedContent = null;
	private final PdfContentBuilder exporter;

	ContentRenderer(PdfContentBuilder builder, View view, Rectangle bounds) {
		super(builder, view, bounds);
		exporter = builder;
		// The field initializer leaves cachedContent null before this call, so the first call
		// really builds the text and stores it.
		cachedContent = buildContent();
	}

	public String buildContent() {
		// Built once in the constructor and reused afterwards
		if (cachedContent != null) {
			return cachedContent;
		}

		String content = "";
		content = content + ContentRenderer.decodeString("");

		// The header is read from the export state at this moment; later changes to that state are
		// not reflected in the cached text.
		content = content + PdfContentBuilder.getExporter(exporter).buildHeader();
		content = content + ContentRenderer.decodeString("");
		content = content + ContentRenderer.decodeString("");
		content = content + ContentRenderer.decodeString("");
		content = content + ContentRenderer.decodeString("");
		String data = content;

		// getBytes() uses the platform default charset, so for non-ASCII text the declared length
		// is a byte count that can differ from data.length().
		int length = data.getBytes().length;
		String result = Integer.toString(number) + ContentRenderer.decodeString("");
		result = result + ContentRenderer.decodeString("");
		result = result + length + ContentRenderer.decodeString("");
		result = result + ContentRenderer.decodeString("");
		// The order is: number, then the length, then the data, then the closing framing.
		result = result + data;
		result = result + ContentRenderer.decodeString("");
		result = result + ContentRenderer.decodeString("");

		return result;
	}

	private static String decodeString(String str) {
		char[] charArray = str.toCharArray();
		int len = charArray.length;
		boolean flag = true;
		for (int i = 0;;) {
			if (flag) {
				if (i >= len)
					return new String(charArray);
				flag = false;
			} else {
				char c = charArray[i], key = switch (i % 5) {
				case 0 -> 'T';
				case 1 -> '\006';
				case 2 -> '\022';
				case 3 -> '`';
				default -> 'D';
				};
				charArray[i] = (char) (c ^ key);
				i++;
				flag = true;
			}
		}
	}

}
