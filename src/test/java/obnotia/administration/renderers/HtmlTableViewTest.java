package obnotia.administration.renderers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JEditorPane;
import javax.swing.text.View;

import org.junit.Test;

public class HtmlTableViewTest {

	@Test
	public void cellsOfARowStandLeftToRight() {
		RenderSettings settings = new RenderSettings();
		settings.setContent("<html><body><table border=1>"
				+ "<tr><td>a rather long first cell</td><td>middle</td><td>c</td></tr>"
				+ "<tr><td colspan=2>wide</td><td>last</td></tr></table></body></html>");
		JEditorPane pane = settings.getEditorPane();
		pane.setSize(600, 400);
		Dimension size = pane.getPreferredSize();
		pane.setSize(600, size.height);

		Rectangle[] table = new Rectangle[1];
		View tableView = find(pane.getUI().getRootView(pane), new Rectangle(0, 0, 600, size.height), table);
		assertNotNull(tableView);
		Shape firstRow = tableView.getChildAllocation(0, table[0]);
		View row = tableView.getView(0);
		assertEquals(3, row.getViewCount());
		int lastX = -1;
		for (int i = 0; i < row.getViewCount(); i++) {
			int x = row.getChildAllocation(i, firstRow).getBounds().x;
			assertTrue(x > lastX);
			lastX = x;
		}
		Shape secondRow = tableView.getChildAllocation(1, table[0]);
		View secondRowView = tableView.getView(1);
		assertEquals(lastX, secondRowView.getChildAllocation(1, secondRow).getBounds().x);
	}

	static View find(View view, Rectangle alloc, Rectangle[] found) {
		if (view instanceof HtmlTableView) {
			found[0] = alloc;
			return view;
		}
		for (int i = 0; i < view.getViewCount(); i++) {
			Shape a = view.getChildAllocation(i, alloc);
			View v = find(view.getView(i), a == null ? new Rectangle() : a.getBounds(), found);
			if (v != null)
				return v;
		}
		return null;
	}
}
