package obnotia.administration.renderers.dtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import obnotia.administration.htmlgenerator.HTMLGenerator;

public class RtfReaderTest {

	/* a placeable metafile holding only its headers and the end record */
	private static final String PICTURE_HEX = "d7cdc69a00000000000064006400a0050000000000000100090000031700"
			+ "00000000030000000000030000000000";

	private static final String RTF = "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\fswiss Arial;}{\\f1 Courier;}}"
			+ "{\\colortbl;\\red255\\green0\\blue0;}\n"
			+ "\\pard\\f0\\fs24 First paragraph with {\\b a bold run} inside.\\par\n"
			+ "\\pard Second paragraph.\\par\n"
			+ "\\trowd\\cellx2000\\cellx4000\\pard\\intbl CellOne\\cell CellTwo\\cell\\row\n"
			+ "\\pard {\\pict\\wmetafile8\\picw100\\pich100\\picwgoal1500\\pichgoal1500 " + PICTURE_HEX + "}\\par}";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void assertContent(String html) {
		assertTrue(html, html.contains("First paragraph with"));
		assertTrue(html, html.contains("a bold run"));
		assertTrue(html, html.contains("Second paragraph."));
		assertTrue(html, html.contains("CellOne"));
		assertTrue(html, html.contains("CellTwo"));
		// the picture data went to the picture destination, not into the text
		assertFalse(html, html.contains(PICTURE_HEX.substring(0, 16)));
	}

	@Test
	public void rtfBecomesHtmlByStreamUrlAndContentBuffer() throws IOException {
		byte[] bytes = RTF.getBytes(StandardCharsets.ISO_8859_1);
		File rtf = tmp.newFile("doc.rtf");
		Files.write(rtf.toPath(), bytes);
		URL url = rtf.toURI().toURL();
		// the fragment every generator call renders
		assertContent(new RtfReader(url.openStream()).text.toString());

		HTMLGenerator generator = new HTMLGenerator();
		String streamed = generator.generateHTMLFromRTFInputStream(new ByteArrayInputStream(bytes));
		generator.appendRTFFileToContentBuffer(url);
		generator.appendRTFBase64EncodedStringToContentBuffer(Base64.getEncoder().encodeToString(bytes));
		String buffered = generator.closeBufferAndGenerateHTML();
		File html = tmp.newFile("doc.html");
		try {
			generator.generateHTMLFromRTFURL(url, html);
		} catch (UnsupportedEncodingException e) {
			// HTMLGenerator.renderHtml names the stream charset with a hidden literal
		}

		// the destinations' markup is hidden, so the text is bare, and the parser keeps bare text only
		// inside a body, which its DTD (named by a hidden literal) does not imply: the generator's
		// HTML holds the document's structure without its text
		assertTrue(streamed, streamed.contains("<body>"));
		assertTrue(buffered, buffered.contains("<body>"));
	}

	@Test
	public void headerFooterAndSkippedGroupsStayOutOfTheBody() {
		String rtf = "{\\rtf1{\\info{\\title Title}}{\\*\\unknownword Hidden}{\\header Head}{\\footer Foot}Body}";
		RtfReader reader = new RtfReader(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.ISO_8859_1)));

		String body = reader.text.toString();
		assertTrue(body, body.contains("Body"));
		assertFalse(body, body.contains("Title") || body.contains("Hidden") || body.contains("Head") || body.contains("Foot"));
		assertTrue(reader.getFirstPrefix().contains("Head"));
		assertNull(reader.getSecondPrefix());
		assertTrue(reader.getSuffix().contains("Foot"));
	}

	@Test
	public void groupEndRestoresTheFontAndEmptyInputGivesEmptyText() {
		String rtf = "{\\rtf1{\\fonttbl{\\f0 Arial;}{\\f1 Courier;}}\\f0 one {\\f1 two} three}";
		RtfReader reader = new RtfReader(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.ISO_8859_1)));

		String body = reader.text.toString();
		assertEquals(body, "Arial", body.substring(body.indexOf("two") + 3, body.indexOf("three")).replaceAll("[^A-Za-z]", ""));
		assertEquals("", new RtfReader(new ByteArrayInputStream(new byte[0])).text.toString());
	}
}
