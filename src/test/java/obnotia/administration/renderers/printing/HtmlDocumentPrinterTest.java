/*
 * Checks that HtmlDocumentPrinter splits an HTML document of 60 paragraphs into pages: each page
 * is printed into a fresh white image, must contain drawn pixels, and printing must stop with
 * NO_SUCH_PAGE after at least two pages.
 */
package obnotia.administration.renderers.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.SwingUtilities;

import org.junit.Test;

import obnotia.administration.renderers.RenderSettings;

public class HtmlDocumentPrinterTest {

	/**
	 * Scans column by column and returns on the first non-white pixel, so any drawing on a
	 * white-filled page counts.
	 */
	static boolean painted(BufferedImage page) {
		for (int x = 0; x < page.getWidth(); x++) {
			for (int y = 0; y < page.getHeight(); y++) {
				if (page.getRGB(x, y) != Color.white.getRGB()) {
					return true;
				}
			}
		}
		return false;
	}

	// on the event thread, as the editor runs it (layout is not thread-safe)
	@Test
	public void printsThePagesOfTheEditorsDocument() throws Exception {
		SwingUtilities.invokeAndWait(this::printPages);
	}

	void printPages() {
		StringBuffer html = new StringBuffer("<html><body>");
		for (int i = 0; i < 60; i++) {
			html.append("<p>printed paragraph ").append(i).append("</p>");
		}
		RenderSettings settings = new RenderSettings();
		settings.setContent(html.append("</body></html>").toString());

		HtmlDocumentPrinter printer = new HtmlDocumentPrinter(true);
		try {
			printer.setEditorPane(settings.getEditorPane());
		} catch (HeadlessException noDisplay) {
			// the print dialog needs a display; the pane is set before it is shown
		}

		PageFormat format = new PageFormat();
		int pages = 0;
		int status;
		do {
			// A new image, filled white, for each page index, so a page that draws nothing fails
			// the painted check.
			BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = page.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, page.getWidth(), page.getHeight());
			status = printer.print(g, format, pages);
			if (status == Printable.PAGE_EXISTS) {
				assertTrue(painted(page));
				pages++;
			}
		} while (status == Printable.PAGE_EXISTS && pages < 10);

		// Ten pages is a cap against an endless loop; reaching it leaves status at PAGE_EXISTS and
		// fails here.
		assertEquals(Printable.NO_SUCH_PAGE, status);
		assertTrue(pages >= 2);
	}
}
