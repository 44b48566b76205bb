/*
 * Filters text by splitting it into tokens, separators included, and dropping any token that
 * starts with a recognised prefix right after an opening separator, together with the closing
 * separator that ends it. The result is computed once in setText and cached in text, and getText
 * only returns it. isKnownPrefix depends on enabled and nested, so the three-argument constructor
 * sets both flags before calling setText. Changing a flag later has no effect until setText runs
 * again.
 */
package obnotia.administration.renderers;

import java.util.StringTokenizer;

public class TextSanitizer {

	String text;
	/**
	 * When true, isKnownPrefix also accepts two extra prefixes.
	 */
	boolean nested = false;
	/**
	 * Chooses the longer prefix list when true, the single-prefix check when false.
	 */
	boolean enabled = true;

	public TextSanitizer(String text) {
		setText(text);
	}

	public TextSanitizer(String text, boolean nested, boolean enabled) {
		setNested(nested);
		setEnabled(enabled);
		setText(text);
	}

	// A token following a separator that starts with a known prefix is dropped,
	// and so is the closing token that ends such a tag.
	public void setText(String text) {
		StringBuffer buf = new StringBuffer();
		String tagSep = "";
		// The true flag returns separators as tokens, so the loop sees them and can track opening
		// and closing.
		StringTokenizer st = new StringTokenizer(text, decodeString(""), true);
		String tag;
		boolean sep = false;
		boolean tagOpened = false;
		boolean skipToken = false;
		while (st.hasMoreTokens()) {
			tag = st.nextToken();
			// sep stays true from an opening separator until a closing one.
			if (tag.equals("")) {
				sep = true;
			}
			else if (tag.equals("")) {
				// Setting skipToken here makes the append step below drop this closing token
				// itself.
				if (tagOpened) {
					skipToken = true;
					tagOpened = false;
				}
				sep = false;
			}
			// The token is lowercased before the prefix check. A match is dropped and marks a tag
			// as open, so its closing separator is dropped too.
			if (sep && isKnownPrefix(tag.toLowerCase())) {
				tagOpened = true;
				tagSep = "";
				continue;
			}
			if (tag.equals("")) {
				tagSep = "";
				continue;
			}
			if (!skipToken) {
				buf.append(tagSep + tag);
				tagSep = "";
			}
			// skipToken covers a single token and is cleared whether or not that token was
			// dropped.
			skipToken = false;
		}
		this.text = buf.toString();
	}

	public String getText() {
		return text;
	}

	// Enabled mode checks a longer list of prefixes; nested mode adds two more.
	boolean isKnownPrefix(String tag) {
		// The matched value depends only on enabled, and the list below is checked in both modes.
		boolean matched;
		if (enabled) {
			matched =
				tag.startsWith(decodeString("")) || tag.startsWith(decodeString("")) ||
				tag.startsWith(decodeString("")) || tag.startsWith(decodeString("")) ||
				tag.startsWith(decodeString("")) || tag.startsWith(decodeString("")) ||
				tag.startsWith(decodeString("")) || tag.startsWith(decodeString("")) ||
				tag.startsWith(decodeString(""));
		}
		else {
			matched = tag.startsWith(decodeString(""));
		}
		// This list applies whatever enabled is, and the last two prefixes count only when nested
		// is set.
		return matched ||
			tag.startsWith(decodeString("")) || tag.startsWith(decodeString("")) ||
			tag.startsWith(decodeString("")) || tag.startsWith(decodeString("")) ||
			tag.startsWith(decodeString("")) || tag.startsWith(decodeString("")) ||
			tag.startsWith(decodeString("")) || tag.startsWith(decodeString("")) ||
			tag.startsWith(decodeString("")) || tag.startsWith(decodeString("")) ||
			tag.startsWith(decodeString("")) || tag.startsWith(decodeString("")) ||
			tag.startsWith(decodeString("")) || tag.startsWith(decodeString("")) ||
			tag.startsWith(decodeString("")) || tag.startsWith(decodeString("")) ||
			tag.startsWith(decodeString("")) || tag.startsWith(decodeString("")) ||
			tag.startsWith(decodeString("")) || tag.startsWith(decodeString("")) ||
			tag.startsWith(decodeString("")) || tag.startsWith(decodeString("")) ||
			(nested && (
				tag.startsWith(decodeString("")) || tag.startsWith(decodeString(""))
				));
	}

	public void setNested(boolean nested) {
		this.nested = nested;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Each character is XORed with one of five fixed keys, chosen by its index modulo 5; applying
	 * it twice gives back the input.
	 */
	private static String decodeString(String s) {
		char[] arr = s.toCharArray();
		int n = arr.length;
		int i = 0;
		for (; i < n; ++i) {
			char b = arr[i], k;
			switch (i % 5) {
			case 0: k = 0x15; break;
			case 1: k = 0x54; break;
			case 2: k = 0x20; break;
			case 3: k = 0x6E; break;
			default: k = 0x14; break;
			}
			arr[i] = (char)(b ^ k);
		}
		return new String(arr);
	}

}
