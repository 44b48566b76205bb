/*
 * Builds a fixed-content object whose declared length is the byte count of that content, written
 * after the object number and before the content itself.
 */
package obnotia.administration.renderers.pdfexport;

import java.awt.Rectangle;

import javax.swing.text.View;

class LengthRenderer extends TextRunElement {
	private final PdfContentBuilder exporter;

	LengthRenderer(PdfContentBuilder builder, View view, Rectangle bounds) {
		super(builder, view, bounds);
		exporter = builder;
	}

	String buildContent() {
		String header = Integer.toString(number) + LengthRenderer.decodeString("");

		// The content is constant, so every call produces the same length and body and differs
		// only in number.
		final String content = LengthRenderer.decodeString("");
		// The byte length of the content precedes the content itself
		String result = header + LengthRenderer.decodeString("") + content.getBytes().length
				+ LengthRenderer.decodeString("");
		result = result + LengthRenderer.decodeString("");
		// The length above must match these exact bytes, so any change to the content string
		// changes the declared length with it.
		result = result + content;
		result = result + LengthRenderer.decodeString("");
		result = result + LengthRenderer.decodeString("");

		return result;
	}

	/**
	 * Returns a copy with each character XORed by a five-key cycle chosen by index mod 5; calling
	 * it twice on a string gives back the original.
	 */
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
				case 0 -> 'f';
				case 1 -> 'e';
				case 2 -> 'B';
				case 3 -> '#';
				default -> '_';
				};
				charArray[i] = (char) (c ^ key);
				i++;
				flag = true;
			}
		}
	}
}
