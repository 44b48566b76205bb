package obnotia.administration.renderers.pdfexport;

import java.net.URL;

/**
 * The action of a class-matched link: its target and kind (its number is the anchor's + 2).
 */
class PdfLinkAction extends ViewElement {
	URL url;
	String kind;

	PdfLinkAction(PdfContentBuilder builder, URL url, String kind) {
		super(builder, null, null);
		this.url = url;
		this.kind = kind;
	}

	String buildContent() {
		return Integer.toString(number) + "\n" + kind + "\n" + url + "\n";
	}
}
