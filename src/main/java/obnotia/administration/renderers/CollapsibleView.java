/*
 * Lays out and paints a block view that either shows all of its content or, when collapsed,
 * reports a fixed vertical span and clips its painting to that span. getFloatAwareSpan recomputes
 * the collapsed span from the first child. The three span getters return that span on the Y axis
 * only. The constructor reads an element attribute to choose the starting state, and setExpanded
 * writes the state back to the element inside a begin/end update on the document. paint draws the
 * content first, then a state label and a bracket line in the widened left inset.
 */
package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.View;

/**
 * Padded view that can be collapsed to a fixed vertical span; it paints a label
 * and a bracket line along its left inset.
 */
public class CollapsibleView extends CssBlockView {
    /**
     * Collapsed height in pixels. It starts at 50 and is overwritten whenever getFloatAwareSpan
     * runs while the view is collapsed.
     */
    int collapsedSpan = 50;
    boolean expanded = false;
    static Font labelFont = new Font(decodeString(""), Font.BOLD, 11);
    /**
     * Added to the inherited left inset by getLeftInset; paint places the bracket line a third of
     * the way in, 20/3 = 6 pixels.
     */
    short indent = 20;

    /**
     * Recorded on every paint from the allocation origin. The text metrics are measured with the
     * graphics font that is current before the label font is set.
     */
    public int originX = 0;
    public int originY = 0;
    public int textWidth = 0;
    public int textHeight = 0;

    public CollapsibleView(Element elem, int axis) {
        super(elem, axis);
        // With the attribute absent or undefined, the view keeps its collapsed default; a value
        // matching neither compared string also leaves it collapsed.
        if (elem.getAttributes().getAttribute(decodeString(""))==null)
            return;
        if (!elem.getAttributes().isDefined(decodeString("")))
            return;

        String strAttribute = elem.getAttributes().getAttribute(decodeString("")).toString();
        if (strAttribute.equals(decodeString(""))) {
            setExpanded(true);
            return;
        }
        if (strAttribute.equals(decodeString("")))
            setExpanded(false);
    }

    @Override
    public float getMaximumSpan(int axis) {
        // While collapsed, only the Y axis is replaced by collapsedSpan; the X axis and the
        // expanded state defer to the padded block layout, and the preferred and minimum getters
        // below follow the same rule.
        if (expanded==true)
            return super.getMaximumSpan(axis);
        if (axis!=View.Y_AXIS)
            return super.getMaximumSpan(axis);
        if (expanded==false)
            return this.collapsedSpan;

        return super.getMaximumSpan(axis);
    }

    @Override
    public float getPreferredSpan(int axis) {
        if (expanded==true)
            return super.getPreferredSpan(axis);
        if (axis!=View.Y_AXIS)
            return super.getPreferredSpan(axis);
        if (expanded==false)
            return this.collapsedSpan;

        return super.getPreferredSpan(axis);
    }

    @Override
    public float getMinimumSpan(int axis) {
        if (expanded==true)
            return super.getMinimumSpan(axis);
        if (axis!=View.Y_AXIS)
            return super.getMinimumSpan(axis);
        if (expanded==false)
            return this.collapsedSpan;

        return super.getMinimumSpan(axis);
    }

    @Override
    int getFloatAwareSpan(int axis, int span, int[] views, int[] spans) {
        if (expanded==true)
            return super.getFloatAwareSpan(axis, span, views, spans);

        // With children, the span restarts from the first child: a ContainerView gives its own
        // first child's preferred height plus the container's extra span, and any other view gives
        // 30. For example, a height of 40 with an extra span of 6 and a top inset of 4 gives 50.
        if (getViewCount()>0){
            if (getView(0) instanceof ContainerView){
                collapsedSpan = (int) getView(0).getView(0).getPreferredSpan(View.Y_AXIS);
                collapsedSpan += ((ContainerView) getView(0)).getExtraSpan();
            } else {
                collapsedSpan = 30;
            }
        }
        collapsedSpan += getTopInset();
        return collapsedSpan;
    }

    @Override
    public short getLeftInset() {
        // A parent inset of 5 yields 25, which leaves room for the label and bracket that paint
        // draws.
        return (short) (super.getLeftInset()+this.indent);
    }

    public void setExpanded(boolean expanded) {
        // The flag is set before the attribute write, and the document must implement RenderFlags
        // or the cast throws; the constructor reaches this path too.
        this.expanded = expanded;
        ((RenderFlags)getDocument()).beginUpdate();
        if (expanded){
            ((AbstractDocument.AbstractElement)getElement()).addAttribute(decodeString(""), decodeString(""));
        } else {
            ((AbstractDocument.AbstractElement)getElement()).addAttribute(decodeString(""), decodeString(""));
        }
        ((RenderFlags)getDocument()).endUpdate();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void paint(Graphics g, Shape a) {
        Rectangle bounds;

        // A non-rectangular allocation is reduced to its bounding box.
        if (a instanceof Rectangle) bounds = (Rectangle)a; else bounds = a.getBounds();
        
        originX = bounds.x;
        originY = bounds.y;
        textWidth = g.getFontMetrics().stringWidth(decodeString(""));
        textHeight = g.getFontMetrics().getHeight();
        
        if (expanded){
            super.paint(g, bounds);
        } else {
            // When collapsed, the height is cut to collapsedSpan and the clip is narrowed so that
            // children past it are not drawn; the earlier clip is then restored for later
            // painting.
            bounds.height = collapsedSpan;
            Rectangle clipping = (Rectangle) g.getClip();
            g.setClip(bounds);
            super.paint(g, bounds);
            g.setClip(clipping);
        }
        
        g.setFont(labelFont);
        g.setColor(Color.lightGray);
        
        if (expanded)
            g.drawString(decodeString(""), bounds.x, bounds.y + g.getFontMetrics().getHeight());
        else
            g.drawString(decodeString(""), bounds.x, bounds.y + g.getFontMetrics().getHeight());
        
        // A vertical bracket runs from just under the label to the bottom of the bounds, possibly
        // cut, and ends in a 5-pixel foot to the right.
        g.drawLine(bounds.x + indent/3, bounds.y + g.getFontMetrics().getHeight()+2, bounds.x + indent/3, bounds.y + bounds.height);
        g.drawLine(bounds.x + indent/3, bounds.y + bounds.height, bounds.x + indent/3 + 5, bounds.y + bounds.height);
    }
    /**
     * Decodes an XOR-obfuscated string literal.
     */
    private static String decodeString(String s) {
        char [] c = s.toCharArray();
        int len = c.length;
        int i = 0;
        while (i < len) {
          // Each char is XORed with one of five keys chosen by its index mod 5, so index 7 uses
          // the case 2 key.
          switch(i % 5) {
          case 0: c[i] ^= 13; break;
          case 1: c[i] ^= 62; break;
          case 2: c[i] ^= 42; break;
          case 3: c[i] ^= 54; break;
          default : c[i] ^= 45; break;
          }
          i++;
        }
        return new String(c);
    }
}
