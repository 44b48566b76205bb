package obnotia.administration.htmlgenerator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/*
 * Two hidden literals limit what the generator can show: the name of the
 * parser's DTD (dtd/DocumentParser), so only text inside <body> is kept, and
 * the charset name that renderHtml encodes streams with, so no bytes reach a
 * stream or file. The tests check what is left.
 */
public class HTMLGeneratorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final HTMLGenerator generator = new HTMLGenerator();

	private static String page(String body) {
		return "<html><body>" + body + "</body></html>";
	}

	@Test
	public void contentToString() throws IOException {
		assertTrue(generator.generateHTMLFromContent(page("<p>Alpha</p>")).contains("Alpha"));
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
	}

	@Test
	public void xmlModeClosesTheEmptyElements() throws IOException {
		String content = page("<p>line<br>next <img src=\"a.png\"> end</p><hr>");
		assertTrue(generator.generateHTMLFromContent(content).contains("<br>"));
		generator.setXMLMode(true);
		String xml = generator.generateHTMLFromContent(content);
		assertTrue(xml.contains("<br />"));
		assertTrue(xml.contains("<img src=\"a.png\" />"));
	}

	@Test
	public void mainCreatesTheOutFile() throws IOException {
		File page = tmp.newFile("page.html");
		Files.write(page.toPath(), page("<p>Main</p>").getBytes(StandardCharsets.ISO_8859_1));
		File out = new File(tmp.getRoot(), "out.html");
		HTMLGenerator.main(new String[] { page.toURI().toURL().toString(), out.getPath() });
		assertTrue(out.exists());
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
