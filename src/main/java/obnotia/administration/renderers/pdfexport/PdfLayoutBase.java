package obnotia.administration.renderers.pdfexport;

import java.awt.Rectangle;

import javax.swing.text.View;

/**
 * Base of the line layouts: keeps the line's allocation and the numbers the layout writes with.
 */
abstract class PdfLayoutBase extends ViewElement {
	Rectangle allocation;
	int blockIndex;
	Integer fontIndex, imageIndex;

	PdfLayoutBase(PdfContentBuilder builder, View view, Rectangle allocation) {
		super(builder, view, allocation);
		this.allocation = allocation;
	}
}
