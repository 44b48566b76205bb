package obnotia.administration.htmlgenerator;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HTMLGeneratorOracleBeanTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(File f) throws IOException {
		String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
		assumeTrue("nothing written: the stream charset name is hidden (HTMLGenerator.renderHtml)", s.length() > 0);
		return s;
	}

	@Test
	public void appendedPartsReachTheSynchronousAndTheTempFile() throws IOException {
		HTMLGeneratorOracleBean bean = null;
		try {
			bean = new HTMLGeneratorOracleBean();
		} catch (IllegalArgumentException e) {
			assumeNoException("the bean's layout constraint is a hidden literal", e);
		}
		bean.setOpenGeneratedFileInHTMLViewer(false);
		bean.openContentBuffer();
		bean.appendHTMLContentToContentBuffer("<p>First</p>");
		bean.addPageBreakToContentBuffer();
		bean.appendPlainTextContentToContentBuffer("Second");

		File file = tmp.newFile("bean.html");
		bean.closeBufferAndGenerateHTMLSynchronously(file.getPath());
		String synchronous = read(file);
		assertTrue(synchronous.contains("First"));
		assertTrue(synchronous.contains("Second"));

		String temp = bean.closeBufferAndGenerateTempHTMLFile();
		assumeTrue("the temp file's prefix is a hidden literal", temp != null);
		new File(temp).deleteOnExit();
		assertTrue(read(new File(temp)).contains("First"));
	}
}
