package obnotia.administration.renderers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CssUtilsTest {

	@Test
	public void lengthsInPixelsAndMinusOneForNoLength() {
		assertEquals(12f, CssUtils.parseLength("12px"), 0.001f);
		assertEquals(7.5f, CssUtils.parseLength(" 7.5 "), 0.001f);
		assertEquals(16f, CssUtils.parseLength("12pt"), 0.001f);
		assertEquals(-1f, CssUtils.parseLength("50%"), 0f);
		assertEquals(-1f, CssUtils.parseLength("2em"), 0f);
		assertEquals(-1f, CssUtils.parseLength("auto"), 0f);
		assertEquals(-1f, CssUtils.parseLength(""), 0f);
	}

	@Test
	public void relativeLengthsGiveTheirFactorAndMinusOneOtherwise() {
		assertEquals(1.5f, CssUtils.parseRelativeLength("1.5em"), 0.001f);
		assertEquals(2f, CssUtils.parseRelativeLength("2rem"), 0.001f);
		assertEquals(0.5f, CssUtils.parsePercent("50%"), 0.001f);
		assertEquals(-1f, CssUtils.parseFontRelativeFactor("12px"), 0f);
		assertEquals(-1f, CssUtils.parseRelativeLength("em"), 0f);
	}

	@Test
	public void emptySearchLeavesTextUnchanged() {
		String text = "a <B>b</b> a";
		assertEquals(text, CssUtils.replace(text, "", "x"));
		assertEquals(text, CssUtils.replaceAll(text, "", "x"));
		assertEquals(text, CssUtils.replaceIgnoreCase(text, "", "x"));
		assertEquals(text, CssUtils.replaceUnlessFollowedBy(text, "", "x", null));
		assertEquals("x <B>b</b> x", CssUtils.replace(text, "a", "x"));
		assertEquals("aa", CssUtils.replace("a", "a", "aa"));
	}

	@Test
	public void replaceUnlessFollowedByReplacesOnlyBeforeTheGivenEndings() {
		assertEquals("<i>1</B><b>2", CssUtils.replaceUnlessFollowedBy("<B>1</B><b>2", "<b", "<i", new String[] { ">1" }));
		assertEquals("xyxy", CssUtils.replaceUnlessFollowedBy("xx", "x", "xy", null));
	}

	@Test
	public void base64RoundTripToleratesLineBreaks() {
		byte[] rtf = "{\\rtf1\\ansi {\\b bold} \u00e9 text}".getBytes(StandardCharsets.ISO_8859_1);
		String encoded = CssUtils.encodeBytes(rtf);
		String wrapped = encoded.substring(0, 10) + "\r\n" + encoded.substring(10);
		assertArrayEquals(rtf, CssUtils.decodeBase64(wrapped));
	}

	@Test
	public void escapeTextEscapesMarkupOnly() {
		assertEquals("a &lt;b&gt; &amp; &quot;c&quot; 'd'", CssUtils.escapeText("a <b> & \"c\" 'd'"));
		assertEquals("&amp;amp;", CssUtils.escapeText("&amp;"));
	}
}
