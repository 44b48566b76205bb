package obnotia.administration.renderers.pdfexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import javax.swing.SwingUtilities;

import org.junit.Test;

import obnotia.administration.renderers.RenderSettings;

public class ExportStateTest {

	// the object offsets of the cross-reference table, by number
	static Map offsets(String pdf) {
		String[] lines = pdf.substring(Integer.parseInt(pdf.trim().substring(pdf.trim().lastIndexOf('\n') + 1))).split("\n");
		Map offsets = new TreeMap();
		int count = Integer.parseInt(lines[0].split(" ")[1]);
		for (int n = 0; n < count; n++) {
			String[] entry = lines[n + 1].split(" ");
			if (Integer.parseInt(entry[1]) == 0) {
				offsets.put(Integer.valueOf(n), Long.valueOf(entry[0]));
			}
		}
		return offsets;
	}

	// on the event thread, as the editor runs it (layout is not thread-safe)
	@Test
	public void exportsEveryPageAndElementWithTextTableAndImage() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				exportDocument();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	void exportDocument() throws Exception {
		File png = File.createTempFile("export", ".png");
		png.deleteOnExit();
		BufferedImage picture = new BufferedImage(24, 12, BufferedImage.TYPE_INT_RGB);
		Graphics g = picture.getGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 12, 12);
		ImageIO.write(picture, "png", png);

		StringBuffer html = new StringBuffer("<html><body><p>Exported paragraph</p>"
				+ "<p><img src=\"" + png.toURI() + "\" width=\"24\" height=\"12\"></p>");
		for (int i = 0; i < 30; i++) {
			html.append("<p>filler ").append(i).append("</p>");
		}
		// the table comes last: with the DTD's names hidden, its cells never close and take in what follows
		html.append("<table border=\"1\"><tr><td>first cell</td><td>second cell</td></tr></table>");
		RenderSettings settings = new RenderSettings();
		settings.setContent(html.append("</body></html>").toString());
		ExportState state = new ExportState(settings.getEditorPane());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		state.export(out);
		String pdf = new String(out.toByteArray(), "ISO-8859-1");

		assertEquals(2, state.objects.size());
		assertTrue(pdf.contains("Exported paragraph"));
		assertTrue(pdf.contains("first cell"));
		assertTrue(pdf.contains("second cell"));

		// one object per page and element, in number order, each starting with its number
		List numbers = new ArrayList();
		for (Iterator it = state.objects.iterator(); it.hasNext();) {
			PdfContentBuilder page = (PdfContentBuilder) it.next();
			numbers.add(Integer.valueOf(page.index));
			for (Iterator e = page.elements.iterator(); e.hasNext();) {
				numbers.add(Integer.valueOf(ExportState.numberOf((ViewElement) e.next())));
			}
		}
		Map offsets = offsets(pdf);
		assertEquals(numbers.size() + 1, offsets.size());
		long last = -1;
		for (Iterator it = numbers.iterator(); it.hasNext();) {
			Integer number = (Integer) it.next();
			long offset = ((Long) offsets.get(number)).longValue();
			assertTrue(offset > last);
			assertTrue(pdf.startsWith(number.toString(), (int) offset));
			last = offset;
		}

		// the image becomes an object of its own (its bytes stay empty: the image format's name is hidden)
		assertEquals(1, state.urlObjects.size());
	}

	// an image whose source does not resolve (relative, the document has no base) has no image to draw
	@Test
	public void exportsTheLinesAroundAnImageThatDoesNotLoad() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				RenderSettings settings = new RenderSettings();
				settings.setContent("<html><body><p>before</p><p><img src=\"missing.png\" width=\"20\" height=\"10\"> beside</p><p>after</p></body></html>");
				ExportState state = new ExportState(settings.getEditorPane());
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				state.export(out);
				String pdf = new String(out.toByteArray(), "ISO-8859-1");

				assertTrue(pdf.contains("beside"));
				assertTrue(pdf.contains("after"));
				ImageObject image = (ImageObject) state.urlObjects.values().iterator().next();
				assertTrue(pdf.startsWith(Integer.toString(image.number), ((Long) offsets(pdf).get(Integer.valueOf(image.number))).intValue()));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}
}
