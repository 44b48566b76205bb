/*
 * Binds a new shared MediaTracker to the owner's container, registers the image under the next
 * shared id, marks the load started, then begins loading and blocks until the tracker is done;
 * errors are dropped.
 */
package obnotia.administration.renderers;

import java.awt.Image;
import java.awt.MediaTracker;

class MediaTrackerLoader implements Runnable {

	private final ImageRenderer owner;
	private final Image image;

	MediaTrackerLoader(ImageRenderer owner, Image image) {
		this.owner = owner;
		this.image = image;
	}

	public void run() {
		try {
			// The id and tracker are static, so each run replaces the tracker every renderer sees.
			ImageRenderer.trackerId++;

			ImageRenderer.tracker = new MediaTracker(owner.getContainer());
			ImageRenderer.tracker.addImage(image, ImageRenderer.trackerId);

			owner.loadStarted = true;

			ImageRenderer.tracker.checkAll(true);
			ImageRenderer.tracker.waitForAll();

		} catch (Throwable ex) {
		}
	}
}
