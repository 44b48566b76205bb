/*
 * Writes a page object in one of two layouts, chosen by the export state's mode. In the matching
 * mode it first stores the view's computed length in the shared state's currentPage. It then
 * writes that value together with a description of the state. The other mode writes only the fixed
 * layout. Both layouts reference objectInfo's number.
 */
package obnotia.administration.renderers.pdfexport;

import java.awt.Rectangle;

import javax.swing.text.View;

class PageRenderer extends TextRunElement {
	/**
	 * Not assigned here; it has to be set before buildContent runs, or reading objectInfo.number
	 * throws NullPointerException.
	 */
	ExportElement objectInfo;
	private final PdfContentBuilder exporter;

	PageRenderer(PdfContentBuilder builder, View view, Rectangle bounds) {
		super(builder, view, bounds);
		exporter = builder;
	}

	public String buildContent() {

		if (PdfContentBuilder.getExporter(exporter).mode != null
				&& PdfContentBuilder.getExporter(exporter).mode.equalsIgnoreCase(PageRenderer.decodeString(""))) {
			// The state's currentPage is overwritten before it is written out, so anything reading
			// it afterwards sees this view's length.
			PdfContentBuilder.getExporter(exporter).currentPage = PdfContentBuilder.getExporter(exporter)
					.computeLength(view);
			String page = Integer.toString(number) + PageRenderer.decodeString("");
			page = page + PageRenderer.decodeString("");
			page = page + PageRenderer.decodeString("");
			page = page + PdfContentBuilder.getExporter(exporter).currentPage + "\n";
			// References the object held in objectInfo by its number.
			page = page + PageRenderer.decodeString("") + objectInfo.number
					+ PageRenderer.decodeString("");
			page = page + PageRenderer.decodeString("");
			page = page + PageRenderer.decodeString("");
			page = page + PageRenderer.decodeString("");
			page = page + PageRenderer.decodeString("");
			page = page + PageRenderer.decodeString("");
			// Embeds the export state's own description as one line of the page text.
			page = page + ExportState.describe(PdfContentBuilder.getExporter(exporter)) + "\n";
			page = page + PageRenderer.decodeString("");
			page = page + PageRenderer.decodeString("");
			page = page + PageRenderer.decodeString("");
			page = page + PageRenderer.decodeString("");
			page = page + PageRenderer.decodeString("");

			return page;
		} else {
			String page = Integer.toString(number) + PageRenderer.decodeString("");
			page = page + PageRenderer.decodeString("");
			// Same objectInfo reference as in the other layout, but with no currentPage value and
			// no state description.
			page = page + PageRenderer.decodeString("") + objectInfo.number
					+ PageRenderer.decodeString("");
			page = page + PageRenderer.decodeString("");
			page = page + PageRenderer.decodeString("");
			page = page + PageRenderer.decodeString("");
			page = page + PageRenderer.decodeString("");
			page = page + PageRenderer.decodeString("");

			page = page + PageRenderer.decodeString("");
			page = page + PageRenderer.decodeString("");
			page = page + PageRenderer.decodeString("");

			return page;
		}
	}

	/**
	 * Returns a copy with each character XORed by a key picked from five values by index mod 5; an
	 * empty input is returned unchanged.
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
				case 0 -> '@';
				case 1 -> '\017';
				case 2 -> 't';
				case 3 -> 'v';
				default -> '\005';
				};
				charArray[i] = (char) (c ^ key);
				i++;
				flag = true;
			}
		}
	}

}
