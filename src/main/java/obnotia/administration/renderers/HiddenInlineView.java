package obnotia.administration.renderers;

import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.TabExpander;
import javax.swing.text.View;
import javax.swing.text.html.InlineView;

/**
 * Inline view that paints nothing and takes no horizontal space.
 *
 */
public class HiddenInlineView extends InlineView
{

	public HiddenInlineView(Element el) {
		super(el);
	}

	public void paint(Graphics g, Shape allocation) {}

	 /**
	  * This view has no width.
	  */
	public float getPreferredSpan(int axis) {
		if(axis==View.X_AXIS)
			return 0;
	 	return super.getPreferredSpan(axis);
	}

	public float getMaximumSpan(int axis) {
		if(axis==View.X_AXIS)
			return 0;
	 	return super.getMaximumSpan(axis);
	}

	public float getMinimumSpan(int axis) {
		if(axis==View.X_AXIS)
			return 0;
	 	return super.getMinimumSpan(axis);
	}

	/**
	 * Returns this view instead of a fragment.
	 */
	public View createFragment(int p0, int p1) {
		return this;
	}

	public View breakView(int axis, int p0, float pos, float len) {
		return this;
	}

	/**
	 * Along the x axis the weight is GoodBreakWeight when this view is the
	 * first of exactly two children of its parent, the parent is not the
	 * first child of its own parent and the parent's last child carries the
	 * marker attribute; otherwise it is ForcedBreakWeight.
	 */
	public int getBreakWeight(int axis, float pos, float len){
		if (axis == View.X_AXIS){
			Element el = getElement().getParentElement();
			if (el != null){
				if (el.getElementCount() >= 2){
					if(el.getElement(el.getElementCount()-2)==getElement()){
						if (el.getElementCount() == 2){
							if (el.getParentElement().getElement(0) != el){
								AttributeSet attr = el.getElement(el.getElementCount()-1).
									getAttributes();
								if(attr.getAttribute(decodeString(""))!=null){
									return GoodBreakWeight;
								}
							}
						}
					}
				}
			}
			return ForcedBreakWeight;
		}
		return super.getBreakWeight(axis, pos, len);
	}


	public float getPartialSpan(int p0, int p1) {
		return 0.0f;
	}

	public float getTabbedSpan(float x, TabExpander expander) {
		return x;
	}


	private static String decodeString(String str) {
		char string[] = str.toCharArray();
		int len = string.length;

		for (int n = 0; n < len; n++) {
			switch (n % 5) {
				case 0:
					string[n] ^= 27;
					break;

				case 1:
					string[n] ^= 83;
					break;

				case 2:
					string[n] ^= 101;
					break;

				case 3:
					string[n] ^= 17;
					break;

				default:
					string[n] ^= 24;
					break;
			}
		}

		return new String(string);
	}

}
