/*
 * Image view that records the width last given to setSize; its static helpers clear the load flag
 * or push a layout change and repaint to the host.
 */
package obnotia.administration.renderers;

import java.awt.Container;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.ImageObserver;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.text.Element;
import javax.swing.text.html.ImageView;

/**
 * View of an IMG element.
 */
public class ImageRenderer extends ImageView {

	/**
	 * Static, so shared by every instance.
	 */
	static int trackerId;
	static MediaTracker tracker;
	static Hashtable imageCache = new Hashtable();

	boolean loadStarted;
	Image image;
	ImageObserver imageObserver;
	public int imageWidth;
	public double scaleFactor = 1.0;

	public ImageRenderer(Element elem) {
		super(elem);
	}

	/**
	 * Returns the URL of the image source, or null.
	 */
	public URL getUrl() {
		return getImageURL();
	}

	URL getImageKey() {
		return getImageURL();
	}

	public void setSize(float width, float height) {
		super.setSize(width, height);
		// Truncates: a width of 120.7 is kept as 120.
		imageWidth = (int) width;
	}

	static void finishLoading(ImageRenderer owner) {
		owner.loadStarted = false;
	}

	static void notifyLoadListeners(ImageRenderer owner) {
		// A null child with both axes set asks the parent to lay out again in width and height;
		// the repaint follows only when the view has a container.
		owner.preferenceChanged(null, true, true);
		Container host = owner.getContainer();
		if (host != null) {
			host.repaint();
		}
	}
}
