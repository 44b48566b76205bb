package obnotia.administration.renderers.pdfexport;

import java.awt.Rectangle;

import javax.swing.text.View;

/**
 * The object of an embedded font that the font objects refer to; it refers to the font data.
 */
class ElementStyle extends ExportElement {
	EmbeddedFontData fontData;

	ElementStyle(PdfContentBuilder builder, View view, Rectangle bounds) {
		super(builder, view, bounds);
	}

	String buildContent() {
		return Integer.toString(number) + "\n" + (fontData == null ? "" : fontData.number + "\n");
	}
}
