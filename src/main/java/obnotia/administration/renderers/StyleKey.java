/*
 * Wraps a style property name as a key object, with shared constants for margins, padding, width,
 * height, left and background image. fromAttribute turns a Swing CSS attribute into one of these
 * constants by comparing its text with a decoded string per case, and otherwise builds a new key
 * from the attribute text. The getter, setter and toString all work on the same value string.
 */
package obnotia.administration.renderers;

import javax.swing.text.html.CSS;

public class StyleKey {

	/**
	 * Changeable through setValue, so changing a shared constant changes it for every holder of
	 * that constant.
	 */
	String value;

	public static final StyleKey MARGIN = new StyleKey(decode(""));

	public static final StyleKey MARGIN_TOP = new StyleKey(decode(""));

	public static final StyleKey MARGIN_RIGHT = new StyleKey(decode(""));

	public static final StyleKey MARGIN_BOTTOM = new StyleKey(decode(""));

	public static final StyleKey MARGIN_LEFT = new StyleKey(decode(""));

	public static final StyleKey PADDING_TOP = new StyleKey(decode(""));

	public static final StyleKey PADDING_RIGHT = new StyleKey(decode(""));

	public static final StyleKey PADDING_BOTTOM = new StyleKey(decode(""));

	public static final StyleKey WIDTH = new StyleKey(decode(""));

	public static final StyleKey HEIGHT = new StyleKey(decode(""));

	public static final StyleKey PADDING_LEFT = new StyleKey(decode(""));

	public static final StyleKey LEFT = new StyleKey(decode(""));

	public static final StyleKey BACKGROUND_IMAGE = new StyleKey(decode(""));

	public static final StyleKey styleValue14 = new StyleKey(decode(""));

	public static final StyleKey styleValue15 = new StyleKey(decode(""));

	public static final StyleKey styleValue16 = new StyleKey(decode(""));

	/**
	 * Creates new StyleKey
	 */
	public StyleKey(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the raw property text, so a key prints the same as the name it wraps.
	 */
	public String toString() {
		return value;
	}

	public static StyleKey fromAttribute(CSS.Attribute attribute) {
		String s = attribute.toString();
		// The tests run in order and each decodes its string again on every call; the first equal
		// one decides the returned constant.
		if (s.equals(decode(""))) {
			return MARGIN;
		}
		if (attribute.toString().equals(decode(""))) {
			return MARGIN_TOP;
		}
		if (attribute.toString().equals(decode(""))) {
			return MARGIN_RIGHT;
		}
		if (attribute.toString().equals(decode(""))) {
			return MARGIN_BOTTOM;
		}
		if (attribute.toString().equals(decode(""))) {
			return MARGIN_LEFT;
		}
		if (attribute.toString().equals(decode(""))) {
			return PADDING_TOP;
		}
		if (attribute.toString().equals(decode(""))) {
			return PADDING_RIGHT;
		}
		if (attribute.toString().equals(decode(""))) {
			return PADDING_BOTTOM;
		}
		if (attribute.toString().equals(decode(""))) {
			return PADDING_LEFT;
		}
		if (attribute.toString().equals(decode(""))) {
			return WIDTH;
		}
		if (attribute.toString().equals(decode(""))) {
			return HEIGHT;
		}
		if (attribute.toString().equals(decode(""))) {
			return LEFT;
		}
		if (attribute.toString().equals(decode(""))) {
			return BACKGROUND_IMAGE;
		}
		if (attribute.toString().equals(decode(""))) {
			return styleValue14;
		}
		if (attribute.toString().equals(decode(""))) {
			return styleValue16;
		}

		// With no match a new key is made each time, so two calls with the same unknown attribute
		// return distinct objects.
		return new StyleKey(attribute.toString());
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String s) {
		// XOR key by index mod 5 is 83, 64, 111, 88, then 71; for example index 9 has remainder 4,
		// so it uses 71.
		char[] chars = s.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			int h;
			switch (i % 5) {
			default: {
				h = 71;
				break;
			}

			case 0: {
				h = 83;
			}
				break;

			case 1: {
				h = 64;
			}
				break;

			case 2: {
				h = 111;
			}
				break;

			case 3: {
				h = 88;
			}
				break;
			}

			char ch = chars[i];
			chars[i] = (char) (ch ^ h);
		}

		return new String(chars);
	}
}
