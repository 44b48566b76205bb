package obnotia.administration.renderers;

class ExtendedStyleKey extends StyleKey {

	public static final ExtendedStyleKey extendedStyleValue1 = new ExtendedStyleKey(
			decode6(""));

	public static final ExtendedStyleKey extendedStyleValue2 = new ExtendedStyleKey(
			decode6(""));

	public static final ExtendedStyleKey extendedStyleValue3 = new ExtendedStyleKey(
			decode6(""));

	public static final ExtendedStyleKey extendedStyleValue4 = new ExtendedStyleKey(
			decode6(""));

	public static final ExtendedStyleKey extendedStyleValue5 = new ExtendedStyleKey(
			decode6(""));

	public static final ExtendedStyleKey extendedStyleValue6 = new ExtendedStyleKey(
			decode6(""));

	public static final ExtendedStyleKey extendedStyleValue7 = new ExtendedStyleKey(
			decode6(""));

	public static final ExtendedStyleKey extendedStyleValue8 = new ExtendedStyleKey(
			decode6(""));

	public static final ExtendedStyleKey extendedStyleValue9 = new ExtendedStyleKey(
			decode6(""));

	public ExtendedStyleKey(String value) {
		super(value);
	}

	// XOR-decodes an obfuscated string literal
	private static String decode6(String s) {
		char[] chars = s.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			int h;
			switch (i % 5) {
			default: {
				h = 116;
				break;
			}

			case 0: {
				h = 65;
			}
				break;

			case 1: {
				h = 65;
			}
				break;

			case 2: {
				h = 123;
			}
				break;

			case 3: {
				h = 102;
			}
				break;
			}

			char ch = chars[i];
			chars[i] = (char) (ch ^ h);
		}

		return new String(chars);
	}
}
