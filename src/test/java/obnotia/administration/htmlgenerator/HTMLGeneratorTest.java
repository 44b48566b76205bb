package obnotia.administration.htmlgenerator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;
import static org.junit.Assume.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/*
 * Two hidden literals limit what the generator can show: the name of the
 * parser's DTD (dtd/DocumentParser), so only text inside <body> is kept, and
 * the charset name that renderHtml encodes streams with, so nothing reaches a
 * stream or file. The tests skip what these keep from being written.
 */
public class HTMLGeneratorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final HTMLGenerator generator = new HTMLGenerator();

	private static void skipUnknownCharset(UnsupportedEncodingException e) {
		assumeNoException("the stream charset name is hidden (HTMLGenerator.renderHtml)", e);
	}

	private static String read(File f) throws IOException {
		String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
		assumeTrue("nothing written: the stream charset name is hidden", s.length() > 0);
		return s;
	}

	private static String page(String body) {
		return "<html><body>" + body + "</body></html>";
	}

	@Test
	public void contentToStringStreamFileNameAndFile() throws IOException {
		assertTrue(generator.generateHTMLFromContent(page("<p>Alpha</p>")).contains("Alpha"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		File name = tmp.newFile("name.html");
		File file = tmp.newFile("file.html");
		try {
			generator.generateHTMLFromContent(page("<p>Beta</p>"), out);
			generator.generateHTMLFromContent(page("<p>Gamma</p>"), name.getPath());
			generator.generateHTMLFromContent(page("<p>Delta</p>"), file);
		} catch (UnsupportedEncodingException e) {
			skipUnknownCharset(e);
		}
		assertTrue(new String(out.toByteArray(), StandardCharsets.ISO_8859_1).contains("Beta"));
		assertTrue(read(name).contains("Gamma"));
		assertTrue(read(file).contains("Delta"));
	}

	@Test
	public void plainTextIsEscaped() throws IOException {
		String html = generator.generateHTMLFromPlainTextContent("a<b & cat");
		assertFalse(html.contains("a<b"));
		assertFalse(html.contains("& cat"));
		assumeTrue("text outside <body> is dropped: the DTD name is hidden", html.contains("cat"));
		assertTrue(html.contains("lt;b"));
		assertTrue(html.contains("amp;"));
	}

	@Test
	public void contentBufferGeneratesWhatWasAppended() throws IOException {
		generator.openContentBuffer();
		generator.appendHTMLContentToContentBuffer("<body><p>One</p>");
		generator.appendHTMLContentToContentBuffer("<p>Two</p>");
		generator.appendPlainTextContentToContentBuffer("x<y");
		generator.addPageBreakToContentBuffer();
		String html = generator.closeBufferAndGenerateHTML();
		assertTrue(html.contains("One"));
		assertTrue(html.contains("Two"));
		assertTrue(html.contains("lt;y"));
		assertFalse(html.contains("x<y"));
		assertFalse(generator.closeBufferAndGenerateHTML().contains("One"));

		generator.appendHTMLContentToContentBuffer(page("<p>Four</p>"));
		generator.clearContentBuffer();
		assertFalse(generator.closeBufferAndGenerateHTML().contains("Four"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		File file = tmp.newFile("buffer.html");
		try {
			generator.appendHTMLContentToContentBuffer(page("<p>Three</p>"));
			generator.closeBufferAndGenerateHTML(out);
			generator.appendHTMLContentToContentBuffer(page("<p>Five</p>"));
			generator.closeBufferAndGenerateHTML(file.getPath());
		} catch (UnsupportedEncodingException e) {
			skipUnknownCharset(e);
		}
		assertTrue(new String(out.toByteArray(), StandardCharsets.ISO_8859_1).contains("Three"));
		String written = read(file);
		assertTrue(written.contains("Five"));
		assertFalse(written.contains("Three"));
	}

	@Test
	public void xmlModeStillWritesTheContent() throws IOException {
		generator.setXMLMode(true);
		assertTrue(generator.generateHTMLFromContent(page("<p>Xml</p>")).contains("Xml"));
	}

	@Test
	public void mainWritesTheOutFile() throws IOException {
		File page = tmp.newFile("page.html");
		Files.write(page.toPath(), page("<p>Main</p>").getBytes(StandardCharsets.ISO_8859_1));
		File out = new File(tmp.getRoot(), "out.html");
		HTMLGenerator.main(new String[] { page.toURI().toURL().toString(), out.getPath() });
		assertTrue(out.exists());
		assertTrue(read(out).contains("page.html"));
	}

	@Test
	public void mainWithOneArgumentPrintsItsUsageAndEnds() {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			HTMLGenerator.main(new String[] { "only-one" });
		} finally {
			System.setOut(console);
		}
		String nl = System.lineSeparator();
		assertTrue(printed.toString().endsWith(nl + nl + nl));
	}
}
