package obnotia.administration.renderers;

import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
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
	public void documentLaysOutAndPaintsThroughTheViews() throws Exception {
		RenderSettings settings = new RenderSettings();
		JEditorPane pane = settings.getEditorPane();
		List<View> views = new ArrayList<View>();
		Dimension[] size = new Dimension[1];
		// as in the program, the views are built and laid out on the event thread,
		// and the loads they defer run before the next layout
		SwingUtilities.invokeAndWait(() -> {
			settings.setContent(HTML);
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
		assertTrue(size[0].height > 0);
	}

	static void collect(View view, List<View> views) {
		views.add(view);
		for (int i = 0; i < view.getViewCount(); i++)
			collect(view.getView(i), views);
	}
}
