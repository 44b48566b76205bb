/*
 * Adds padding, margin and background keys to the StyleKey set, each built from a string run
 * through decode6 when the class loads. Constants here with the same names as StyleKey's hide
 * those when read through this type.
 */
package obnotia.administration.renderers;

class ExtendedStyleKey extends StyleKey {

	public static final ExtendedStyleKey PADDING_TOP = new ExtendedStyleKey(
			decode6(""));

	public static final ExtendedStyleKey PADDING_RIGHT = new ExtendedStyleKey(
			decode6(""));

	public static final ExtendedStyleKey PADDING_BOTTOM = new ExtendedStyleKey(
			decode6(""));

	public static final ExtendedStyleKey PADDING_LEFT = new ExtendedStyleKey(
			decode6(""));

	public static final ExtendedStyleKey MARGIN_TOP = new ExtendedStyleKey(
			decode6(""));

	public static final ExtendedStyleKey MARGIN_RIGHT = new ExtendedStyleKey(
			decode6(""));

	public static final ExtendedStyleKey MARGIN_BOTTOM = new ExtendedStyleKey(
			decode6(""));

	public static final ExtendedStyleKey MARGIN_LEFT = new ExtendedStyleKey(
			decode6(""));

	public static final ExtendedStyleKey BACKGROUND = new ExtendedStyleKey(
			decode6(""));

	public ExtendedStyleKey(String value) {
		super(value);
	}

	// XOR-decodes an obfuscated string literal
	private static String decode6(String s) {
		// Each char is XORed with a value chosen by its index mod 5: 65, 65, 123, 102, or 116 for
		// remainder 4. For example index 7 gives remainder 2, so that char is XORed with 123.
		// Applying the same pass twice returns the input.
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
