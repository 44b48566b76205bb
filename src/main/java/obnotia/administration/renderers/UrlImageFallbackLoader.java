/*
 * Loads the owner's image in the background. A URL whose lowercase text ends with a decoded suffix
 * is first tried through ImageIO after a plugin rescan, and a non-null result is stored and
 * loading ends there. Otherwise the AWT toolkit fetches the image by the owner's key and starts
 * preparing it, then the image is cached. Every exit calls finishLoading then notifyLoadListeners.
 */
package obnotia.administration.renderers;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

class UrlImageFallbackLoader
		implements Runnable {

	private final ImageRenderer owner;
	private final URL url;

	UrlImageFallbackLoader(ImageRenderer owner, URL url) {
		this.owner = owner;
		this.url = url;
	}

	public void run() {
		if (url
				.toString()
				.toLowerCase()
				.endsWith(decode(""))) {
			try {
				// Rescans the classpath so ImageIO readers added after startup can handle this
				// URL.
				ImageIO.scanForPlugins();

				BufferedImage loaded = ImageIO.read(url);

				// ImageIO.read gives null when no reader fits; that case, like any exception,
				// drops to the toolkit path.
				if (loaded != null) {
					owner.image = loaded;

					ImageRenderer.finishLoading(owner);
					ImageRenderer.notifyLoadListeners(owner);

					return;
				}

			} catch (Throwable ex0) {
			}
		}

		try {
			owner.image = Toolkit.getDefaultToolkit().getImage(
					owner.getImageKey());

			// Width and height of -1 ask for the image at its own size, with progress sent to the
			// owner's imageObserver.
			Toolkit.getDefaultToolkit().prepareImage(owner.image, -1, -1,
					owner.imageObserver);

		} catch (Throwable ex1) {
			// The cache is skipped on this path, but listeners are still notified.
			ImageRenderer.finishLoading(owner);
			ImageRenderer.notifyLoadListeners(owner);

			return;
		}

		try {
			// A cache failure is ignored; the image on the owner is still used.
			ImageRenderer.imageCache.put(owner.getImageKey(), owner.image);
		} catch (Throwable ex2) {
		}

		ImageRenderer.finishLoading(owner);
		ImageRenderer.notifyLoadListeners(owner);
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String s) {
		// XOR key by index mod 5 is 76, 29, 21, 115, then 126.
		char[] chars = s.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			int h;
			switch (i % 5) {
			default: {
				h = 126;
				break;
			}

			case 0: {
				h = 76;
			}
				break;

			case 1: {
				h = 29;
			}
				break;

			case 2: {
				h = 21;
			}
				break;

			case 3: {
				h = 115;
			}
				break;
			}

			char ch = chars[i];
			chars[i] = (char) (ch ^ h);
		}

		return new String(chars);
	}
}
