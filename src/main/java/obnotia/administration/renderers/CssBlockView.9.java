package obnotia.administration.renderers;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.text.html.BlockView;

public class CssBlockView extends BlockView implements ElementSizing {
	boolean adjusting = false;
	boolean needsRelayout = false;
	AttributeSet attributes;
	int opaqueStart = 0;
	boolean paddingSet;
	boolean borderWidthValid;
	boolean borderHeightValid;
	boolean contentLocked = false;
	int cachedWidth = 0;
	int cachedHeight = 0;

	/**
	 * Rotate shape
	 * 
	 * @param ashape
	 *            shape to rotate
	 * @return rotated shape
	 */
	Shape rotateShape(Shape ashape) {
		try {
			// Check if has parent at all...
			if (!(getParent() instanceof CssBlockView)) {
				if (!(getParent() instanceof TableRowView)) {
					return ashape;
				}
			}

			// No offsets by default
			int X = 0;
			int Y = 0;
			int WIDE = 0;
			int HIGH = 0;

			// Get offsets
			if (getParent() instanceof CssBlockView) {
				X = ((CssBlockView) getParent()).getOffset(0, CssUtils.viewIndex(this));
				Y = ((CssBlockView) getParent()).getOffset(1, CssUtils.viewIndex(this));
				WIDE = ((CssBlockView) getParent()).getSpan(0, CssUtils.viewIndex(this));
				HIGH = ((CssBlockView) getParent()).getSpan(1, CssUtils.viewIndex(this));
			} else {
				// If parent is TableRowview take offsets in different way
				if (((TableCellView) this).cachedBounds != null) {
					X = ((TableCellView) this).cachedBounds.x;
					Y = ((TableCellView) this).cachedBounds.y;
					WIDE = ((TableCellView) this).cachedBounds.width;
					HIGH = ((TableCellView) this).cachedBounds.height;
				}
			}
			Rectangle r = new Rectangle(X, Y, WIDE, HIGH);

			// Attributes holders
			AttributeSet attributeset;
			String string = null;

			// First try check element attributes
			Object object = getElement().getAttributes().getAttribute(decryptString(""));
			if ((object != null) && getElement().getAttributes().isDefined(decryptString(""))) {
				string = getElement().getAttributes().getAttribute(decryptString("")).toString()
						.toLowerCase().trim();
			} else {
				// Then check the view attributes
				attributeset = getAttributes();
				object = attributeset.getAttribute(decryptString(""));
				if ((object != null) && attributeset.isDefined(decryptString(""))) {
					string = attributeset.getAttribute(decryptString("")).toString().toLowerCase().trim();
				}
			}

			// if rotate attribute is not found - return not rotated shape
			if (string == null) {
				return ashape;
			}
			if (!string.startsWith(decryptString("")) || !string.endsWith("")) {
				return ashape;
			}
			if (string.length() <= 8) {
				return ashape;
			}

			// Now try to get rotation angle value
			string = string.substring(string.indexOf("") + 1, string.indexOf(""));
			if (string.endsWith(decryptString(""))) {
				string = string.substring(0, string.indexOf(decryptString("")));
			}

			// Convert angle value to double
			double a = Double.valueOf(string).doubleValue();

			// convert angle from degrees to radians
			a = a * Math.PI / 180;

			// Create Rotation transform
			AffineTransform r_affineTransform = AffineTransform.getRotateInstance(a, r.x + r.width / 2, r.y + r.height / 2);

			// Transform and return shape
			return r_affineTransform.createTransformedShape(ashape);
		} catch (Throwable _x) {
			// return original shape with any error
		}

		// return original shape on error accurence
		return ashape;
	}

	/**
	 * UNrotate shape
	 * 
	 * @param ashape
	 *            rotated shape
	 * @return UNrotated shape
	 */
	Shape unrotateShape(Shape ashape) {
		try {
			// Check if has parent at all...
			if (!(getParent() instanceof CssBlockView)) {
				if (!(getParent() instanceof TableRowView)) {
					return ashape;
				}
			}

			// No offsets by default
			int X = 0;
			int Y = 0;
			int WIDE = 0;
			int HIGH = 0;

			// Get offsets
			if (getParent() instanceof CssBlockView) {
				X = ((CssBlockView) getParent()).getOffset(0, CssUtils.viewIndex(this));
				Y = ((CssBlockView) getParent()).getOffset(1, CssUtils.viewIndex(this));
				WIDE = ((CssBlockView) getParent()).getSpan(0, CssUtils.viewIndex(this));
				HIGH = ((CssBlockView) getParent()).getSpan(1, CssUtils.viewIndex(this));
			} else {
				// If parent is TableRowview take offsets in different way
				if (((TableCellView) this).cachedBounds != null) {
					X = ((TableCellView) this).cachedBounds.x;
					Y = ((TableCellView) this).cachedBounds.y;
					WIDE = ((TableCellView) this).cachedBounds.width;
					HIGH = ((TableCellView) this).cachedBounds.height;
				}
			}
			Rectangle r = new Rectangle(X, Y, WIDE, HIGH);

			// Attributes holders
			AttributeSet attributeset;
			String string = null;

			// First try check element attributes
			Object object = getElement().getAttributes().getAttribute(decryptString(""));
			if ((object != null) && getElement().getAttributes().isDefined(decryptString(""))) {
				string = getElement().getAttributes().getAttribute(decryptString("")).toString()
						.toLowerCase().trim();
			} else {
				// Then check the view attributes
				attributeset = getAttributes();
				object = attributeset.getAttribute(decryptString(""));
				if ((object != null) && attributeset.isDefined(decryptString(""))) {
					string = attributeset.getAttribute(decryptString("")).toString().toLowerCase().trim();
				}
			}

			// if rotate attribute is not found - return not rotated shape
			if (string == null) {
				return ashape;
			}
			if (!string.startsWith(decryptString("")) || !string.endsWith("")) {
				return ashape;
			}
			if (string.length() <= 8) {
				return ashape;
			}

			// Now try to get rotation angle value
			string = string.substring(string.indexOf("") + 1, string.indexOf(""));
			if (string.endsWith(decryptString(""))) {
				string = string.substring(0, string.indexOf(decryptString("")));
			}

			// Convert angle value to double
			double a = Double.valueOf(string).doubleValue();

			// convert angle from degrees to radians
			a = a * Math.PI / 180;

			// Create Rotation transform
			AffineTransform r_affineTransform = AffineTransform.getRotateInstance(a, r.x + r.width / 2, r.y + r.height / 2);
			try {
				r_affineTransform = r_affineTransform.createInverse();
			} catch (Throwable _x) {
			}

			// Transform and return shape
			return r_affineTransform.createTransformedShape(ashape);
		} catch (Throwable _x) {
			// return original shape with any error
		}

		// return original shape on error accurence
		return ashape;
	}

	Point unrotatePoint(Point p, Shape ashape) {
		try {
			// Check if has parent at all...
			if (!(getParent() instanceof CssBlockView)) {
				if (!(getParent() instanceof TableRowView)) {
					return p;
				}
			}

			// No offsets by default
			int X = 0;
			int Y = 0;
			int WIDE = 0;
			int HIGH = 0;

			// Get offsets
			if (getParent() instanceof CssBlockView) {
				X = ((CssBlockView) getParent()).getOffset(0, CssUtils.viewIndex(this));
				Y = ((CssBlockView) getParent()).getOffset(1, CssUtils.viewIndex(this));
				WIDE = ((CssBlockView) getParent()).getSpan(0, CssUtils.viewIndex(this));
				HIGH = ((CssBlockView) getParent()).getSpan(1, CssUtils.viewIndex(this));
			} else {
				// If parent is TableRowview take offsets in different way
				if (((TableCellView) this).cachedBounds != null) {
					X = ((TableCellView) this).cachedBounds.x;
					Y = ((TableCellView) this).cachedBounds.y;
					WIDE = ((TableCellView) this).cachedBounds.width;
					HIGH = ((TableCellView) this).cachedBounds.height;
				}
			}
			Rectangle r = new Rectangle(X, Y, WIDE, HIGH);

			// Attributes holders
			AttributeSet attributeset;
			String string = null;

			// First try check element attributes
			Object object = getElement().getAttributes().getAttribute(decryptString(""));
			if ((object != null) && getElement().getAttributes().isDefined(decryptString(""))) {
				string = getElement().getAttributes().getAttribute(decryptString("")).toString()
						.toLowerCase().trim();
			} else {
				// Then check the view attributes
				attributeset = getAttributes();
				object = attributeset.getAttribute(decryptString(""));
				if ((object != null) && attributeset.isDefined(decryptString(""))) {
					string = attributeset.getAttribute(decryptString("")).toString().toLowerCase().trim();
				}
			}

			// if rotate attribute is not found - return not rotated point
			if (string == null) {
				return p;
			}
			if (!string.startsWith(decryptString("")) || !string.endsWith("")) {
				return p;
			}
			if (string.length() <= 8) {
				return p;
			}

			// Now try to get rotation angle value
			string = string.substring(string.indexOf("") + 1, string.indexOf(""));
			if (string.endsWith(decryptString(""))) {
				string = string.substring(0, string.indexOf(decryptString("")));
			}

			// Convert angle value to double
			double a = Double.valueOf(string).doubleValue();

			// convert angle from degrees to radians
			a = a * Math.PI / 180;

			// Create Rotation transform
			AffineTransform r_affineTransform = AffineTransform.getRotateInstance(a, r.x + r.width / 2, r.y + r.height / 2);
			try {
				r_affineTransform = r_affineTransform.createInverse();
			} catch (Throwable _x) {
			}

			// Transform the point in place
			Point2D p2d = r_affineTransform.transform(p, p);

			// Return unrotated point
			p = new Point((int) p2d.getX(), (int) p2d.getY());
		} catch (Throwable _x) {
			// return original point with any error
		}

		// return original point on error accurence
		return p;

	}

	Point rotatePoint(Point p, Shape ashape) {
		try {
			// Check if has parent at all...
			if (!(getParent() instanceof CssBlockView)) {
				if (!(getParent() instanceof TableRowView)) {
					return p;
				}
			}

			// No offsets by default
			int X = 0;
			int Y = 0;
			int WIDE = 0;
			int HIGH = 0;

			// Get offsets
			if (getParent() instanceof CssBlockView) {
				X = ((CssBlockView) getParent()).getOffset(0, CssUtils.viewIndex(this));
				Y = ((CssBlockView) getParent()).getOffset(1, CssUtils.viewIndex(this));
				WIDE = ((CssBlockView) getParent()).getSpan(0, CssUtils.viewIndex(this));
				HIGH = ((CssBlockView) getParent()).getSpan(1, CssUtils.viewIndex(this));
			} else {
				// If parent is TableRowview take offsets in different way
				if (((TableCellView) this).cachedBounds != null) {
					X = ((TableCellView) this).cachedBounds.x;
					Y = ((TableCellView) this).cachedBounds.y;
					WIDE = ((TableCellView) this).cachedBounds.width;
					HIGH = ((TableCellView) this).cachedBounds.height;
				}
			}
			Rectangle r = new Rectangle(X, Y, WIDE, HIGH);

			// Attributes holders
			AttributeSet attributeset;
			String string = null;

			// First try check element attributes
			Object object = getElement().getAttributes().getAttribute(decryptString(""));
			if ((object != null) && getElement().getAttributes().isDefined(decryptString(""))) {
				string = getElement().getAttributes().getAttribute(decryptString("")).toString()
						.toLowerCase().trim();
			} else {
				// Then check the view attributes
				attributeset = getAttributes();
				object = attributeset.getAttribute(decryptString(""));
				if ((object != null) && attributeset.isDefined(decryptString(""))) {
					string = attributeset.getAttribute(decryptString("")).toString().toLowerCase().trim();
				}
			}

			// if rotate attribute is not found - return not rotated point
			if (string == null) {
				return p;
			}
			if (!string.startsWith(decryptString("")) || !string.endsWith("")) {
				return p;
			}
			if (string.length() <= 8) {
				return p;
			}

			// Now try to get rotation angle value
			string = string.substring(string.indexOf("") + 1, string.indexOf(""));
			if (string.endsWith(decryptString(""))) {
				string = string.substring(0, string.indexOf(decryptString("")));
			}

			// Convert angle value to double
			double a = Double.valueOf(string).doubleValue();

			// convert angle from degrees to radians
			a = a * Math.PI / 180;

			// Create Rotation transform
			AffineTransform r_affineTransform = AffineTransform.getRotateInstance(a, r.x + r.width / 2, r.y + r.height / 2);
			// Transform the point in place
			Point2D p2d = r_affineTransform.transform(p, p);

			// Return rotated point
			p = new Point((int) p2d.getX(), (int) p2d.getY());
		} catch (Throwable _x) {
			// return original point with any error
		}

		// return original point on error accurence
		return p;

	}

	/**
	 * Convert the given position in the model to a place in the view. The
	 * position corresponds to the given bias.
	 * 
	 * @param pos
	 *            the position >= 0
	 * @param a
	 *            the area that is currently visible
	 * @param b
	 *            either Position.Forward or Position.Backward fro the assumed
	 *            bias.
	 * @returns the bounding box of the given position
	 */
	@Override
	public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
		int y = pos;
		// Clamp positions at or past the end to the last position
		if (y >= getEndOffset()) {
			y = getEndOffset() - 1;
		}
		// inherit method from BlockView at first
		Shape r = super.modelToView(y, a, b);

		// Try to rotate shape
		r = rotateShape(r);

		// return calculted rasult
		return r;
	}
}
