package obnotia.administration.renderers.pdfexport;

/**
 * The object that follows a class-matched link annotation (its number is the anchor's + 1).
 */
class PdfGraphicsState extends ViewElement {

	PdfGraphicsState(PdfContentBuilder builder) {
		super(builder, null, null);
	}

	String buildContent() {
		return Integer.toString(number) + "\n";
	}
}
