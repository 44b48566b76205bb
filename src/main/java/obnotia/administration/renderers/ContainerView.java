package obnotia.administration.renderers;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.ParagraphView;

/**
 * Paragraph view (P, H1-H6, DT, implied paragraphs) that keeps the rectangles of
 * its floats for the block it sits in.
 */
public class ContainerView extends ParagraphView implements ElementSizing {

	Vector leftFloats = new Vector();

	Vector rightFloats = new Vector();

	int leftOffset;

	int overflow;

	float leftMargin;

	float rightMargin;

	boolean alwaysPaint;

	boolean containsFloats;

	public ContainerView(Element elem) {
		super(elem);
	}

	public int getYOffset() {
		return CssBlockView.parentOffset(this);
	}

	void updateLayout() {
		if (SwingUtilities.isEventDispatchThread()) {
			preferenceChanged(null, false, true);
		} else {
			SwingUtilities.invokeLater(new StylePreferenceRefresher(this));
		}
	}

	public int getLeftMargin() {
		return (int) CssUtils.getLeftMargin(getAttributes(), getElement());
	}

	public int getRightMargin() {
		return (int) CssUtils.getRightMargin(getAttributes(), getElement());
	}

	public int getExtraSpan() {
		return getTopInset() + getBottomInset();
	}

	public int getTopSpacing() {
		return getTopInset();
	}

	public int getLeftPadding() {
		return (int) CssUtils.getLeftPadding(getAttributes(), getElement());
	}

	public int getRightPadding() {
		return (int) CssUtils.getRightPadding(getAttributes(), getElement());
	}

	public int getOffset(int axis, int childIndex) {
		return super.getOffset(axis, childIndex);
	}

	public int getSpan(int axis, int childIndex) {
		return super.getSpan(axis, childIndex);
	}

	public short getLeftInset() {
		return super.getLeftInset();
	}

	public short getRightInset() {
		return super.getRightInset();
	}

	public short getTopInset() {
		return super.getTopInset();
	}

	public short getBottomInset() {
		return super.getBottomInset();
	}
}
