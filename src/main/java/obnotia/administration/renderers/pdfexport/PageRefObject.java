package obnotia.administration.renderers.pdfexport;

/**
 * An object of a page that refers back to the page it belongs to.
 */
class PageRefObject extends ViewElement {
	private final PdfContentBuilder builder;

	PageRefObject(PdfContentBuilder builder) {
		super(builder, null, null);
		this.builder = builder;
	}

	String buildContent() {
		return Integer.toString(number) + "\n" + builder.index + "\n";
	}
}
