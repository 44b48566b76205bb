package obnotia.administration.renderers;

import java.awt.Shape;
import java.awt.Stroke;

class CombinedStroke implements Stroke {

	private Stroke s1, s2;

	public CombinedStroke(Stroke s1, Stroke s2) {
		this.s1 = s1;
		this.s2 = s2;
	}

	public Shape createStrokedShape(Shape s) {
		return s2.createStrokedShape(s1.createStrokedShape(s));
	}

}
