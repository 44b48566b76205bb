package obnotia.administration.renderers;

import static org.junit.Assert.assertTrue;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.text.View;

import org.junit.Test;

public class CssBlockViewTest {

	// The form's view is the CssBlockView that HtmlViewFactory makes for FORM.
	static CssBlockView layOutForm(String body, int height) throws Exception {
		RenderSettings settings = new RenderSettings();
		JEditorPane pane = settings.getEditorPane();
		CssBlockView[] form = new CssBlockView[1];
		// as in the program, the views are built and laid out on the event thread,
		// and the loads they defer run before the next layout
		SwingUtilities.invokeAndWait(() -> {
			settings.setContent("<html><body>" + body + "</body></html>");
			pane.setSize(600, height);
		});
		SwingUtilities.invokeAndWait(() -> {
			pane.getPreferredSize();
			pane.setSize(600, height);
		});
		SwingUtilities.invokeAndWait(() -> {
			pane.getPreferredSize();
			pane.setSize(600, height);
			form[0] = findForm(pane.getUI().getRootView(pane));
		});
		assertTrue(form[0] != null);
		return form[0];
	}

	static CssBlockView findForm(View view) {
		if (view instanceof DashedView)
			return (CssBlockView) view;
		CssBlockView form = null;
		for (int i = 0; form == null && i < view.getViewCount(); i++)
			form = findForm(view.getView(i));
		return form;
	}

	@Test
	public void childrenBesideFloatsAreLaidOut() throws Exception {
		String[] bodies = {
				"<form><p>before</p><div style=\"float:left\">floated</div></form>",
				"<form><p style=\"float:left\">floated</p><p>after</p></form>" };
		for (String body : bodies) {
			CssBlockView form = layOutForm(body, 400);
			for (int i = 0; i < form.getViewCount(); i++)
				if (form.getView(i).getPreferredSpan(View.Y_AXIS) > 0)
					assertTrue(body + " child " + i, form.getSpan(View.Y_AXIS, i) > 0);
		}
	}

	@Test
	public void blockPrefersItsCssHeight() throws Exception {
		CssBlockView form = layOutForm("<form style=\"height:300px\"><p>a</p></form>", 400);
		assertTrue(form.getPreferredSpan(View.Y_AXIS) >= 300);
	}

	@Test
	public void blockKeepsItsHeightInATallerPane() throws Exception {
		CssBlockView form = layOutForm("<form><p>a</p><p>b</p></form>", 1000);
		assertTrue(form.getPreferredSpan(View.Y_AXIS) > 0);
		assertTrue(form.getHeight() >= form.getPreferredSpan(View.Y_AXIS));
	}
}
