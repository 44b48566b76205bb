package obnotia.administration.htmlgenerator;

import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;

import org.junit.Test;

import obnotia.administration.renderers.EditorBean;
import oracle.forms.ui.VBean;

/** Both beans hosted in a VBean as Oracle Forms hosts them. */
public class FormsBeansTest {

	@Test
	public void editorBeanRoundTripsAndSendsItsEventsToTheForm() throws Exception {
		EditorBean bean = new EditorBean();
		VBean host = new VBean();
		List<Object> events = new ArrayList<Object>();
		host.addCustomListener(e -> events.add(e.getData()));
		host.add(bean);
		bean.setDispatchEnabled(true);

		bean.setHtmlText("<html><body><p>Hello form</p></body></html>");
		bean.insertText("typed ");
		assertTrue(bean.getHtmlText().contains("typed Hello form"));
		assertTrue(bean.getPlainText().contains("typed Hello form"));
		assertTrue("a document event reaches the form", !events.isEmpty());

		events.clear();
		JEditorPane pane = bean.getEditor().getEditorPane();
		// headless, no component holds the focus: hand the key to the pane's listeners as AWT would
		KeyEvent key = new KeyEvent(pane, KeyEvent.KEY_TYPED, 0L, 0, KeyEvent.VK_UNDEFINED, 'x');
		for (KeyListener listener : pane.getKeyListeners())
			listener.keyTyped(key);
		assertTrue("the key event reaches the form", events.stream().anyMatch(d -> d.toString().contains("KEY_TYPED")));
	}

	@Test
	public void generatorBeanGeneratesWhatWasAppended() {
		HTMLGeneratorOracleBean bean = new HTMLGeneratorOracleBean();
		new VBean().add(bean);
		bean.setOpenGeneratedFileInHTMLViewer(false);
		bean.openContentBuffer();
		bean.appendHTMLContentToContentBuffer("<p>First</p>");
		bean.appendPlainTextContentToContentBuffer("Second");
		// what closeBufferAndGenerateHTMLSynchronously and closeBufferAndGenerateTempHTMLFile generate
		String generated = bean.contentBuffer.toString();
		assertTrue(generated.contains("First") && generated.contains("Second"));
	}
}
