package obnotia.administration.renderers;

import javax.swing.text.html.CSS;

public class StyleKey {

	String value;

	public static final StyleKey styleValue1 = new StyleKey(decode(""));

	public static final StyleKey styleValue2 = new StyleKey(decode(""));

	public static final StyleKey styleValue3 = new StyleKey(decode(""));

	public static final StyleKey styleValue4 = new StyleKey(decode(""));

	public static final StyleKey styleValue5 = new StyleKey(decode(""));

	public static final StyleKey styleValue6 = new StyleKey(decode(""));

	public static final StyleKey styleValue7 = new StyleKey(decode(""));

	public static final StyleKey styleValue8 = new StyleKey(decode(""));

	public static final StyleKey styleValue9 = new StyleKey(decode(""));

	public static final StyleKey styleValue10 = new StyleKey(decode(""));

	public static final StyleKey styleValue11 = new StyleKey(decode(""));

	public static final StyleKey styleValue12 = new StyleKey(decode(""));

	public static final StyleKey styleValue13 = new StyleKey(decode(""));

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

	public String toString() {
		return value;
	}

	public static StyleKey fromAttribute(CSS.Attribute attribute) {
		String s = attribute.toString();
		if (s.equals(decode(""))) {
			return styleValue1;
		}
		if (attribute.toString().equals(decode(""))) {
			return styleValue2;
		}
		if (attribute.toString().equals(decode(""))) {
			return styleValue3;
		}
		if (attribute.toString().equals(decode(""))) {
			return styleValue4;
		}
		if (attribute.toString().equals(decode(""))) {
			return styleValue5;
		}
		if (attribute.toString().equals(decode(""))) {
			return styleValue6;
		}
		if (attribute.toString().equals(decode(""))) {
			return styleValue7;
		}
		if (attribute.toString().equals(decode(""))) {
			return styleValue8;
		}
		if (attribute.toString().equals(decode(""))) {
			return styleValue11;
		}
		if (attribute.toString().equals(decode(""))) {
			return styleValue9;
		}
		if (attribute.toString().equals(decode(""))) {
			return styleValue10;
		}
		if (attribute.toString().equals(decode(""))) {
			return styleValue12;
		}
		if (attribute.toString().equals(decode(""))) {
			return styleValue13;
		}
		if (attribute.toString().equals(decode(""))) {
			return styleValue14;
		}
		if (attribute.toString().equals(decode(""))) {
			return styleValue16;
		}

		return new StyleKey(attribute.toString());
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String s) {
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
