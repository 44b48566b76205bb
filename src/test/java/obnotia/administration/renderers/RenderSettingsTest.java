package obnotia.administration.renderers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.ActionMap;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

import org.junit.Test;

public class RenderSettingsTest {

	@Test
	public void editsAlignsUndoesAndFollowsLinks() throws Exception {
		RenderSettings editor = new RenderSettings();
		editor.setHtmlText("<html><body><p>Hello</p><p>second</p></body></html>");
		assertTrue(editor.getHtmlText().contains("Hello"));
		assertTrue(editor.getHtmlText().contains("second"));

		JEditorPane pane = editor.getEditorPane();
		pane.setCaretPosition(2);
		ActionMap actions = pane.getActionMap();
		actions.get(AlignCenterAction.class).actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, ""));
		assertTrue(editor.getHtmlText().contains("center"));
		actions.get(UndoAction.class).actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, ""));
		assertFalse(editor.getHtmlText().contains("center"));

		File page = File.createTempFile("linked", ".html");
		page.deleteOnExit();
		Files.write(page.toPath(), "<html><body><p>Linked page</p></body></html>".getBytes("UTF-8"));
		editor.hyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, page.toURI().toURL()));
		assertTrue(editor.getPlainText().contains("Linked page"));
	}
}
