/*
 * Strokes a shape with the first stroke and then strokes that outline with the second, so the
 * result is the outline of an outline.
 */
package obnotia.administration.renderers;

import java.awt.Shape;
import java.awt.Stroke;

class CombinedStroke implements Stroke {

	private Stroke first, second;

	public CombinedStroke(Stroke first, Stroke second) {
		this.first = first;
		this.second = second;
	}

	public Shape createStrokedShape(Shape s) {
		return second.createStrokedShape(first.createStrokedShape(s));
	}

}
