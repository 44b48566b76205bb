package obnotia.administration.renderers;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.Element;

/**
 * Padded view that is only painted while visible and falls back to a zero offset
 * when the child offset cannot be computed. Holds a shared dashed stroke.
 */
public class DashedView extends CssBlockView {
    static float[] dashes = {10};
    static BasicStroke dashedStroke =
        new BasicStroke(
            1,
            BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER,
            10,
            dashes,
            0
        );
    
    public DashedView(Element element, int axis) {
        super(element, axis);
    }
    
    @Override
    public void paint(Graphics g, Shape allocation) {
        if (!isVisible())
            return;
        super.paint(g, (Rectangle) allocation);
    }

    @Override
    public int getOffset(int axis, int span) {
        try {
            return super.getOffset(axis, span);
        } catch (Exception e) {
            return 0;
        }
    }
    
}
