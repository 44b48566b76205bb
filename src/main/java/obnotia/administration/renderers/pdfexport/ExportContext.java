package obnotia.administration.renderers.pdfexport;

import java.awt.Rectangle;

import javax.swing.text.View;

/**
 * The one-value object that holds the length of an embedded font file.
 */
class ExportContext extends NumberObject {

	ExportContext(PdfContentBuilder builder, View view, Rectangle bounds) {
		super(builder, 0);
	}
}
