package obnotia.administration.renderers.pdfexport;

import java.net.URL;

/**
 * The target address of a class-matched link (its number is the anchor's + 3).
 */
class PdfUriAnnotation extends ViewElement {
	URL url;

	PdfUriAnnotation(PdfContentBuilder builder, URL url) {
		super(builder, null, null);
		this.url = url;
	}

	String buildContent() {
		return Integer.toString(number) + "\n" + url + "\n";
	}
}
