package obnotia.administration.renderers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import org.junit.Test;

import obnotia.administration.renderers.dtd.DocumentParser;

public class RenderFlagsTest {

	/* builds and writes the document the way HTMLGenerator.renderHtml does */
	private static String render(String html) throws Exception {
		CustomStyleSheet given = new CustomStyleSheet();
		given.addStyleSheet(new HTMLEditorKit().getStyleSheet());
		RenderFlags doc = new RenderFlags(given);
		doc.getStyleSheet().addStyleSheet(given);
		assertNotSame(given, doc.getStyleSheet());
		DocumentParser parser = new DocumentParser();
		doc.setParser(parser);
		HTMLEditorKit.ParserCallback reader = doc.getReader(0);
		assertTrue(reader instanceof RendererHost);
		parser.parse(new StringReader(html), reader, true);
		reader.flush();
		doc.getStyleSheet().getRule("p");
		StringWriter out = new StringWriter();
		new HtmlWriter(out, doc, 0, doc.getLength()).write();
		return out.toString();
	}

	@Test
	public void parsesThroughItsOwnReaderAndWritesTheContent() throws Exception {
		String html = render("<html><body><p>Hello</p><p>World</p></body></html>");
		assertTrue(html.contains("Hello"));
		assertTrue(html.contains("World"));
	}

	@Test
	public void writerLeavesTheInternalKeysOut() throws Exception {
		String html = render("<html><body><p><a href=\"target\">link</a></p></body></html>");
		assertTrue(html.contains("href=\"target\""));
		assertFalse(html.contains("java.lang.Object@"));
	}

	@Test
	public void spanIsKeptAsASpan() throws Exception {
		String html = render("<html><body><p>a <span class=\"k\">sp</span> b</p></body></html>");
		assertTrue(html.contains("<span class=\"k\">"));
		assertFalse(html.contains("<a "));
	}

	@Test
	public void listOpenedRightInsideAnItemIsRead() throws Exception {
		// the program's parser knows no element names (its DTD is hidden): the standard parser
		// feeds the document's own reader the nested list
		RenderFlags doc = new RenderFlags(new CustomStyleSheet());
		HTMLEditorKit.ParserCallback reader = doc.getReader(0);
		new ParserDelegator().parse(new StringReader("<html><body><ul><li><ul><li>inner</li></ul></li></ul></body></html>"),
				reader, true);
		reader.flush();
		StringWriter out = new StringWriter();
		new HtmlWriter(out, doc, 0, doc.getLength()).write();
		assertTrue(out.toString(), out.toString().contains("inner"));
	}
}
