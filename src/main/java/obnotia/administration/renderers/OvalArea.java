package obnotia.administration.renderers;

import java.awt.Rectangle;

/**
 * Circle area of an image map, held as the bounds of the circle.
 */
class OvalArea extends Rectangle {

	private final ImageMapArea owner;

	OvalArea(ImageMapArea owner, int x, int y, int radius) {
		super(x - radius, y - radius, 2 * radius, 2 * radius);
		this.owner = owner;
	}
}
