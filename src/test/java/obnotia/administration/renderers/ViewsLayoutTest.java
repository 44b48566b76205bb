package obnotia.administration.renderers;

import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.text.View;

import org.junit.Test;

public class ViewsLayoutTest {

	static final String HTML = "<html><body>"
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
	public void documentLaysOutAndPaintsThroughTheViews() {
		RenderSettings settings = new RenderSettings();
		settings.setContent(HTML);
		JEditorPane pane = settings.getEditorPane();
		pane.setSize(600, 400);
		Dimension size = pane.getPreferredSize();
		pane.setSize(600, size.height);
		size = pane.getPreferredSize();
		pane.setSize(600, size.height);

		BufferedImage image = new BufferedImage(600, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		pane.paint(g);
		g.dispose();

		List<View> views = new ArrayList<View>();
		collect(pane.getUI().getRootView(pane), views);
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
		assertTrue(size.height > 0);
	}

	static void collect(View view, List<View> views) {
		views.add(view);
		for (int i = 0; i < view.getViewCount(); i++)
			collect(view.getView(i), views);
	}
}
