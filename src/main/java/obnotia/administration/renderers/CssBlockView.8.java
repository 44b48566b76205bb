package obnotia.administration.renderers;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.StyleSheet;

public class CssBlockView extends BlockView implements ElementSizing {
    boolean adjusting = false;
    boolean needsRelayout = false;
    boolean layoutChanged = false;
    AttributeSet attributes;
    StyleSheet styleSheet;
    int cellCount = 0;
    int pageCount = 0;
    int rowCount = 0;
    boolean isFloating;
    boolean hasWidth;
    boolean hasHeight;
    boolean hasLeft;
    boolean hasTop;
    boolean layoutDone = false;
    int currentX = 0;
    int currentY = 0;
    int startX = 0;
    int startY = 0;
    int maxWidth = 0;
    int[] minorOffsets = new int[0];
    int[] childY = new int[0];
    int[] widths = new int[0];
    int[] heights = new int[0];
    int lastIndex = 0;
    Rectangle childBounds = new Rectangle();

    protected View getViewAtPoint(int x, int y, Rectangle alloc) {
        Point p = new Point(x, y);

        if (widths.length == 0) {
            return null;
        }
        if (heights.length == 0) {
            return null;
        }

        int major, correspondingMajor = -1;
        for (major = 0; major < getViewCount(); major++) {

            int width = widths[major];
            int height = heights[major];
            int xx = minorOffsets[major];
            int yy = childY[major];
            correspondingMajor = -1;

            if (x > (alloc.x + xx) && x < (alloc.x + xx + width) && y > (alloc.y + yy) && y < (alloc.y + yy + height)) {
                correspondingMajor = major;
            } else {
                correspondingMajor = -1;
            }
            if (major == correspondingMajor) {
                childAllocation(major, alloc);
                return getView(major);
            }
            // retry with the horizontal offset taken without the allocation origin
            if (x > xx && x < (xx + width) && y > (alloc.y + yy) && y < (alloc.y + yy + height)) {
                correspondingMajor = major;
            } else {
                correspondingMajor = -1;
            }
            if (major == correspondingMajor) {
                childAllocation(major, alloc);
                return getView(major);
            }
        }
        return super.getViewAtPoint(x, y, alloc);
    }

    public int computeParentOffset() {
        int spanValue = -1;

        View parent = getParent();
        boolean isContainerView = parent instanceof ContainerView;

        if (isContainerView) {
            return ((ContainerView) parent).getOffset(View.Y_AXIS, indexInParent());
        }

        if (parent instanceof PaddedView) {
            return ((PaddedView) parent).getOffset(View.Y_AXIS, indexInParent());
        }


        int j = parent.getViewCount();
        for (int i = 0; i < j; i++) {
            View view = parent.getView(i);
            if (view == this) {
                break;
            }
            spanValue += view.getPreferredSpan(View.Y_AXIS);
        }
        return spanValue;
    }

    public boolean isPositioned() {

        AttributeSet attr1 = getElement().getAttributes();
        AttributeSet attr2 = getAttributes();

        Object tmp = attr1.getAttribute(a(""));
        Object obj1;
        if (tmp != null && attr1.isDefined(a(""))) {
            obj1 = attr1.getAttribute(a("")).toString().trim();
            if (obj1.equals(a(""))) {
                return true;
            }
        }
        tmp = attr2.getAttribute(a(""));
        Object obj2;
        if (tmp != null && attr2.isDefined(a(""))) {
            obj2 = attr2.getAttribute(a("")).toString().trim();
            if (obj2.equals(a(""))) {
                return true;
            }
        }
        tmp = attr1.getAttribute(a(""));
        Object obj3;
        if (tmp != null && attr1.isDefined(a(""))) {
            obj3 = attr1.getAttribute(a("")).toString().trim();
            if (obj3.equals(a(""))) {
                return true;
            }
        }
        tmp = attr2.getAttribute(a(""));
        if (tmp == null) {
            return false;
        }
        return attr2.isDefined(a("")) && attr2.getAttribute(a("")).toString().trim().equals(a(""));
    }


    public boolean isOffsetPositioned() {
        AttributeSet attr1 = getElement().getAttributes();
        AttributeSet attr2 = getAttributes();
        Object tmp = attr1.getAttribute(a(""));
        Object obj1;
        if (tmp != null && attr1.isDefined(a(""))) {
            obj1 = attr1.getAttribute(a("")).toString().trim();
            if (obj1.equals(a(""))) {
                return true;
            }
        }
        tmp = attr2.getAttribute(a(""));
        if (tmp == null) {
            return false;
        }
        return attr2.isDefined(a("")) && attr2.getAttribute(a("")).toString().trim().equals(a(""));
    }

    public int getInnerOffset() {
        return CssUtils.getInnerInset(this);
    }

    public int getLeftAdjustment() {
        int adjustment = 0;
        try {

            int containerWidth = 0;
            View refContainer = CssUtils.getContainingBlock(this);
            Object tmp;

            if (isPositioned()) {
                if (!refContainer.getElement().getName().equalsIgnoreCase(a(""))) {
                    if (refContainer.getParent() != null) {
                        if (refContainer.getParent() instanceof CssBlockView) {
                            adjustment -= CssUtils.getLeftMargin(this);
                            containerWidth = ((CssBlockView) refContainer.getParent()).getSpan(0, CssUtils.getChildIndex(refContainer));
                        }
                    }
                    tmp = getElement().getAttributes().getAttribute(a(""));
                } else {
                    if (refContainer.getContainer() != null) {
                        containerWidth = ((JEditorPane) refContainer.getContainer()).getVisibleRect().width;
                    }
                    tmp = getElement().getAttributes().getAttribute(a(""));
                }
            } else {
                tmp = getElement().getAttributes().getAttribute(a(""));
            }
            if (tmp != null && getElement().getAttributes().isDefined(a(""))) {

                adjustment += (int) CssUtils.parseLength((String) getElement().getAttributes().getAttribute(a("")));
                return adjustment;
            } else {
                tmp = getElement().getAttributes().getAttribute(a(""));
            }

            if (tmp != null && getElement().getAttributes().isDefined(a(""))) {
                adjustment += containerWidth - ((CssBlockView) getParent()).getSpan(0, CssUtils.getChildIndex(this))
                        - (int) CssUtils.parseLength((String) getElement().getAttributes().getAttribute(a("")));
                return adjustment;
            } else {
                tmp = getAttributes().getAttribute(a(""));
            }
            if (tmp != null && getAttributes().isDefined(a(""))) {
                adjustment += (int) CssUtils.parseLength((String) getAttributes().getAttribute(a("")));
                return adjustment;
            } else {
                tmp = getAttributes().getAttribute(a(""));
            }
            if (tmp == null) {
                return 0;
            }
            if (!getAttributes().isDefined(a(""))) {
                return 0;
            }
            int ft = ((CssBlockView) getParent()).getSpan(0, CssUtils.getChildIndex(this));
            adjustment += containerWidth - ft;
            adjustment -= (int) CssUtils.parseLength((String) getAttributes().getAttribute(a("")));
        } catch (Throwable t) {
            adjustment = 0;
        }
        return adjustment;
    }

    public int getRightAdjustment() {
        return CssUtils.getRightMargin(this);
    }

    public int getTopAdjustment() {
        int adjustment = 0;

        int containerHeight = 0;
        View refContainer = CssUtils.getContainingBlock(this);
        Object tmp;

        if (isPositioned()) {
            if (!refContainer.getElement().getName().equalsIgnoreCase(a(""))) {
                if (refContainer.getParent() != null) {
                    if (refContainer.getParent() instanceof CssBlockView) {
                        adjustment -= CssUtils.getTopMargin(this);
                        containerHeight = ((CssBlockView) refContainer.getParent()).getSpan(1, CssUtils.getChildIndex(refContainer));
                    }
                }
            } else {
                if (refContainer.getContainer() != null) {
                    containerHeight = ((JEditorPane) refContainer.getContainer()).getVisibleRect().height;
                }
                adjustment -= CssUtils.getTopMargin(getParent());
                if (getParent() instanceof CssBlockView) {
                    adjustment -= ((CssBlockView) getParent()).computeTopInset();
                }
            }
        }
        try {
            tmp = getElement().getAttributes().getAttribute(a(""));
            if (tmp != null && getElement().getAttributes().isDefined(a(""))) {
                adjustment += (int) CssUtils.parseLength((String) getElement().getAttributes().getAttribute(a("")));
                return adjustment;
            } else {
                tmp = getElement().getAttributes().getAttribute(a(""));
            }
            if (tmp != null && getElement().getAttributes().isDefined(a(""))) {
                int ft = ((CssBlockView) getParent()).getSpan(1, CssUtils.getChildIndex(this));
                adjustment += containerHeight - ft
                        - (int) CssUtils.parseLength((String) getElement().getAttributes().getAttribute(a("")));
                return adjustment;
            }
        } catch (Throwable t) {
            // fall back to the view's own attributes
        }

        try {
            tmp = getAttributes().getAttribute(a(""));
            if (tmp != null && getAttributes().isDefined(a(""))) {
                adjustment += (int) CssUtils.parseLength((String) getAttributes().getAttribute(a("")));
                return adjustment;
            } else {
                tmp = getAttributes().getAttribute(a(""));
            }
            if (tmp == null) {
                return adjustment;
            }
            if (!getAttributes().isDefined(a(""))) {
                return adjustment;
            }
            int ft = ((CssBlockView) getParent()).getSpan(1, CssUtils.getChildIndex(this));
            adjustment += containerHeight - ft
                    - (int) CssUtils.parseLength((String) getAttributes().getAttribute(a("")));
            return adjustment;
        } catch (Throwable t) {
            return adjustment;
        }
    }

    public void paint2(Graphics graphics, Shape shape) {
        Rectangle bounds;
        if (shape instanceof Rectangle) {
            bounds = (Rectangle) shape;
        } else {
            bounds = shape.getBounds();
        }
        Rectangle alloc = bounds;

        // get the box painter
        StyleSheet ss = getStyleSheet();
        ss.getBoxPainter(getAttributes()).paint(graphics, alloc.x + getLeftInset(),
                alloc.y, alloc.width - getLeftInset(), alloc.height, this);

        boolean positioned = isPositioned();

        int n = getViewCount();
        int x = alloc.x + getLeftInset();
        int y = alloc.y + getTopInset();
        Rectangle clip = graphics.getClipBounds();
        for (int i = 0; i < n; i++) {
            childBounds.x = x + getOffset(X_AXIS, i);
            childBounds.y = y + getOffset(Y_AXIS, i);
            if (positioned) {
                childBounds.x = getInnerOffset() + getOffset(X_AXIS, i);
                childBounds.y = getInnerOffset() + getOffset(Y_AXIS, i);
            }

            childBounds.width = getSpan(X_AXIS, i);
            childBounds.height = getSpan(Y_AXIS, i);
            Rectangle tmp = new Rectangle(childBounds);
            tmp.height += 600;

            if (tmp.intersects(clip)) {
                ss = getStyleSheet();
                if (CssUtils.getBrowserName().startsWith(a(""))) {
                    if (getView(i).getClass().getName().equals(a(""))) {
                        ss.getBoxPainter(getView(i).getAttributes()).paint(graphics, childBounds.x,
                                childBounds.y, childBounds
                                .width, childBounds.height, this);
                        paintTableRows(getView(i), childBounds, graphics);
                    }
                }
            }
        }
    }

}
