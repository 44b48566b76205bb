package obnotia.administration.renderers.pdfexport;

import java.awt.Rectangle;
import java.awt.print.PageFormat;

import javax.swing.text.View;

/**
 * One numbered PDF object made for a view (or for no view) of an exported page.
 */
abstract class ViewElement {
	int number;
	View view;
	Rectangle bounds;
	PageFormat pageFormat;

	ViewElement(PdfContentBuilder builder, View view, Rectangle bounds) {
		ExportState state = PdfContentBuilder.getExporter(builder);
		this.view = view;
		this.bounds = bounds;
		pageFormat = state.pageFormat;
		state.objectCount++;
		number = state.objectCount;
	}

	abstract String buildContent();
}
