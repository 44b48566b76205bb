package obnotia.administration.renderers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import org.junit.Test;

public class ViewsLayoutTest {

	static final String SAMPLE = "<html><body>"
			+ "<h1>Heading</h1><p>First paragraph</p>"
			+ "<table border=1><tr><td colspan=2>wide</td></tr>"
			+ "<tr><td rowspan=2>tall</td><td>c</td></tr><tr><td>d</td></tr></table>"
			+ "<ul><li>one<ol><li>nested</li></ol></li><li>two</li></ul>"
			+ "<form><div style=\"float:left\">floated</div><p>beside</p>"
			+ "<input type=text name=a><select name=s><option>x</option></select>"
			+ "<textarea name=t>t</textarea></form>"
			+ "<p>line<br>after break <img src=\"missing.png\" width=20 height=20></p>"
			+ "</body></html>";

	@Test
	public void documentLaysOutAndPaintsThroughTheViews() throws Exception {
		List<View> views = layOut(SAMPLE);
		CssBlockView form = null;
		boolean table = false;
		for (View v : views) {
			if (v instanceof DashedView)
				form = (CssBlockView) v;
			if (v instanceof HtmlTableView)
				table = true;
		}
		assertTrue(table);
		assertTrue(form != null);
		assertTrue(form.getPreferredSpan(View.Y_AXIS) > 0);
	}

	@Test
	public void formControlsAddTheMarginsAndPaddingsOfTheirOwnAxis() throws Exception {
		// p and q are not sized to their content; r and s are, with no CSS height
		Map<Object, View> controls = new HashMap<Object, View>();
		for (View v : layOut("<html><body><form><input type=text name=p style=\"width:50%\">"
				+ "<input type=text name=q style=\"width:50%;padding-top:30px;margin-top:40px\">"
				+ "<input type=text name=r><input type=text name=s style=\"margin-top:40px\"></form></body></html>"))
			if (v instanceof FormControlView)
				controls.put(v.getElement().getAttributes().getAttribute(HTML.Attribute.NAME), v);
		assertEquals(controls.get("p").getPreferredSpan(View.X_AXIS), controls.get("q").getPreferredSpan(View.X_AXIS), 0f);
		assertEquals(controls.get("r").getPreferredSpan(View.Y_AXIS) + 40, controls.get("s").getPreferredSpan(View.Y_AXIS), 0f);
	}

	@Test
	public void backgroundImageIsInstalledOnceLoaded() throws Exception {
		File png = File.createTempFile("background", ".png");
		png.deleteOnExit();
		ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", png);
		CssBlockView form = null;
		for (View v : layOut("<html><body><style>form { background-image: url(" + png.toURI()
				+ ") }</style><form><p>x</p></form></body></html>"))
			if (v instanceof DashedView)
				form = (CssBlockView) v;
		for (int i = 0; i < 50 && form.boxPainter.backgroundIcon == null; i++)
			Thread.sleep(100);
		assertEquals(MediaTracker.COMPLETE, form.boxPainter.backgroundIcon.getImageLoadStatus());
		assertEquals(300, form.boxPainter.backgroundIcon.getIconWidth());
	}

	@Test
	public void imageMapAreasKeepTheirOwnAttributes() throws Exception {
		RenderSettings settings = new RenderSettings();
		settings.setContent("<html><body></body></html>");
		RenderFlags doc = (RenderFlags) settings.getEditorPane().getDocument();
		HTMLEditorKit.ParserCallback reader = doc.getReader(0);
		reader.handleStartTag(HTML.Tag.MAP, attributes(HTML.Attribute.NAME, "m"), 0);
		// no coordinates, a coordinate that is no number, an odd count of coordinates;
		// the shape names being hidden, an empty shape is the one taken (a polygon)
		reader.handleSimpleTag(HTML.Tag.AREA, attributes(HTML.Attribute.HREF, "a"), 0);
		MutableAttributeSet area = attributes(HTML.Attribute.HREF, "b");
		area.addAttribute(HTML.Attribute.SHAPE, "");
		area.addAttribute(HTML.Attribute.COORDS, "x1");
		reader.handleSimpleTag(HTML.Tag.AREA, area, 0);
		area.addAttribute(HTML.Attribute.HREF, "c");
		area.addAttribute(HTML.Attribute.COORDS, "123");
		reader.handleSimpleTag(HTML.Tag.AREA, area, 0);
		Shape last = (Shape) doc.imageMap.shapes.lastElement();
		assertEquals("c", doc.imageMap.getShapeAttributes(last).getAttribute(HTML.Attribute.HREF));
	}

	@Test
	public void tableWithoutRowsHitsItsStart() throws Exception {
		RenderSettings settings = new RenderSettings();
		settings.setContent("<html><body><p>x</p><table><tr><td>a</td></tr></table></body></html>");
		Element table = find(settings.getEditorPane().getDocument(), HTML.Tag.TABLE);
		// the overlay of a table view whose rows are not loaded yet
		assertEquals(table.getStartOffset(),
				CssUtils.borders(table).viewToModel(0, 0, new Rectangle(), new Position.Bias[1]));
	}

	@Test
	public void beanTakesPropertiesAfterAReadOnlyOne() throws Exception {
		RenderSettings settings = new RenderSettings();
		settings.setContent("<html><body><p>a<object classid=\"javax.swing.JLabel\" height=5 text=hi></object></p></body></html>");
		BeanComponentView bean = new BeanComponentView(find(settings.getEditorPane().getDocument(), HTML.Tag.OBJECT));
		SwingUtilities.invokeAndWait(() -> bean.setParent(settings.getEditorPane().getUI().getRootView(settings.getEditorPane())));
		assertEquals("hi", ((JLabel) bean.getComponent()).getText());
	}

	static MutableAttributeSet attributes(Object name, Object value) {
		MutableAttributeSet a = new SimpleAttributeSet();
		a.addAttribute(name, value);
		return a;
	}

	static Element find(Document doc, HTML.Tag tag) {
		ElementIterator it = new ElementIterator(doc);
		for (Element e = it.next(); e != null; e = it.next())
			if (e.getAttributes().getAttribute(StyleConstants.NameAttribute) == tag)
				return e;
		return null;
	}

	static List<View> layOut(String html) throws Exception {
		RenderSettings settings = new RenderSettings();
		JEditorPane pane = settings.getEditorPane();
		List<View> views = new ArrayList<View>();
		Dimension[] size = new Dimension[1];
		// as in the program, the views are built and laid out on the event thread,
		// and the loads they defer run before the next layout
		SwingUtilities.invokeAndWait(() -> {
			settings.setContent(html);
			pane.setSize(600, 400);
		});
		SwingUtilities.invokeAndWait(() -> {
			size[0] = pane.getPreferredSize();
			pane.setSize(600, size[0].height);
		});
		SwingUtilities.invokeAndWait(() -> {
			size[0] = pane.getPreferredSize();
			pane.setSize(600, size[0].height);
			BufferedImage image = new BufferedImage(600, size[0].height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			pane.paint(g);
			g.dispose();
			collect(pane.getUI().getRootView(pane), views);
		});
		assertTrue(size[0].height > 0);
		return views;
	}

	static void collect(View view, List<View> views) {
		views.add(view);
		for (int i = 0; i < view.getViewCount(); i++)
			collect(view.getView(i), views);
	}
}
