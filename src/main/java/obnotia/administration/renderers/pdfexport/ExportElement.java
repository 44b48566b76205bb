package obnotia.administration.renderers.pdfexport;

import java.awt.Rectangle;

import javax.swing.text.View;

/**
 * A font-related object that the font objects of a page refer to by number.
 */
class ExportElement extends ViewElement {

	ExportElement(PdfContentBuilder builder, View view, Rectangle bounds) {
		super(builder, view, bounds);
	}

	String buildContent() {
		return Integer.toString(number) + "\n";
	}
}
