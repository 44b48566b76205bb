/*
 * Watches image loading for a BackgroundPainter: once the flags show the whole image is ready, it
 * wraps the image in a new ImageIcon on the owner, logs, and calls notifyChanged on the owner.
 */
package obnotia.administration.renderers;

import java.awt.Image;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;

class ImageSizeObserver implements ImageObserver {

	private final BackgroundPainter owner;

	ImageSizeObserver(BackgroundPainter owner) {
		this.owner = owner;
	}

	public boolean imageUpdate(Image image, int oldInfoFlags,
			int x, int y, int w, int h) {

		System.out.println(decode(""));

		int mask = ImageObserver.ALLBITS;

		// ALLBITS marks a complete image; returning false ends further updates, while true keeps
		// this observer getting calls until then.
		if ((oldInfoFlags & mask) != 0) {

			owner.backgroundIcon = new ImageIcon(image);

			System.out.println(decode(""));

			BackgroundPainter.notifyChanged(owner);

			return false;

		} else {

			return true;
		}
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String s) {
		// XOR key by index mod 5 is 62, 7, 71, 41, then 38; index 4 uses 38.
		char[] chars = s.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			int h;
			switch (i % 5) {
			default: {
				h = 38;
				break;
			}

			case 0: {
				h = 62;
			}
				break;

			case 1: {
				h = 7;
			}
				break;

			case 2: {
				h = 71;
			}
				break;

			case 3: {
				h = 41;
			}
				break;
			}

			char ch = chars[i];
			chars[i] = (char) (ch ^ h);
		}

		return new String(chars);
	}
}
