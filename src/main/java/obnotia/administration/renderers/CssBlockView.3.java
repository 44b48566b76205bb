package obnotia.administration.renderers;

import java.awt.Rectangle;
import java.util.Vector;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

public class CssBlockView extends BlockView implements ElementSizing {

    boolean initialized = false;

    boolean invalidated = false;

    StyleSheet styleSheet;

    boolean hasFloats = false;

    int spaceBefore = 0;

    int spaceAfter = 0;

    int spaceLeft = 0;

    int spaceRight = 0;

    int topInset = 0;

    int bottomInset = 0;

    boolean needsLayout;

    boolean transparent;

    boolean heightCached = false;

    boolean widthCached = false;

    int cachedSpan = 0;

    boolean floatingEnabled;

    int heights [] = new int[0];

    protected void layoutFloats(int axis, int[] offsets, int[] spans) {
        ContainerView floatingChild = null;
        int a = 0;

        while (a < getViewCount()) {
            View child = getView(a);
            boolean isFloating = child instanceof ContainerView;

            // Only float containers get positioned
            if (isFloating) {
                floatingChild = (ContainerView) getView(a);
                placeFloats(this, a, axis, offsets, spans, floatingChild);
            }

            a++;
        }
    }

    protected void placeFloats(View layout, int child, int axis, int[] offsets, int[] spans, View thisChild) {
        // Bail if floating is disabled
        if (!floatingEnabled) {
            return;
        }

        // The first child has no preceding floats
        if (child == 0) {
            return;
        }

        try {
            // Collect the left and right float rectangles of all preceding
            // float containers
            Vector rectsLeft = new Vector();
            Vector rectsRight = new Vector();
            int childCount = layout.getViewCount();
            int maxX = 0;
            float minSpan = thisChild.getMinimumSpan(0);
            int maxY = 0;

            for (int a = 0; a < child; a++) {
                View current = layout.getView(a);
                boolean isFloating = current instanceof ContainerView;

                if (isFloating) {
                    // The rectangles of the inner container are relative to it,
                    // so they are shifted by its y offset
                    ContainerView currentChild = (ContainerView) current;
                    int topInset = ((ContainerView) current).getYOffset();

                    // Adjust the left stack
                    for (int i = 0; i < currentChild.leftFloats.size(); i++) {
                        // Get the rectangle, correct for y adjustment
                        Rectangle rectangle = (Rectangle) currentChild.leftFloats.elementAt(i);
                        Rectangle rectangle2 = new Rectangle(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
                        rectangle2.y += topInset;

                        // Add to the result
                        rectsLeft.addElement(rectangle2);
                    }

                    // Adjust the right stack
                    for (int i = 0; i < currentChild.rightFloats.size(); i++) {
                        // Get the rectangle, correct for y adjustment
                        Rectangle rectangle = (Rectangle) currentChild.rightFloats.elementAt(i);
                        Rectangle rectangle2 = new Rectangle(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
                        rectangle2.y += topInset;

                        // Add to the result
                        rectsRight.addElement(rectangle2);
                    }
                }
            }

            // Apply to our float view
            boolean isCssContainer = thisChild instanceof ContainerView;

            if (isCssContainer) {
                if (offsets[child] > ((ContainerView) thisChild).leftOffset) {
                    // the offset is larger than the stored adjustment, absorb it
                    offsets[child] -= ((ContainerView) thisChild).leftOffset;
                } else {
                    offsets[child] = 0;
                }
                spans[child] += ((ContainerView) thisChild).leftOffset;
                ((ContainerView) thisChild).leftOffset = 0;
                ((ContainerView) thisChild).overflow = 0;
            }

            // Examine all left float rectangles sequentially
            maxY = 0;

            for (int i = 0; i < rectsLeft.size(); i++) {
                // Y position of the float
                if (thisChild instanceof ContainerView) {
                    maxY = ((ContainerView) thisChild).getYOffset();
                } else {
                    maxY = getOffset(Y_AXIS, child);
                }

                // Compute the size of the gap in the current line
                Rectangle rectangle = (Rectangle) rectsLeft.elementAt(i);

                if ((rectangle.x + rectangle.width) < axis) {
                    float currentGapSize = axis - (rectangle.x + rectangle.width);
                    int cmpWithMinSpan = (currentGapSize < minSpan) ? -1 : ((currentGapSize == minSpan) ? 0 : 1);

                    // the gap is at least as wide as the float
                    if (cmpWithMinSpan >= 0) {
                        // the rectangle reaches down to the float
                        if ((rectangle.y + rectangle.height) >= maxY) {
                            // Determine whether the previous sibling is a float
                            boolean adjustPosition = layout.getView(child - 1) instanceof ContainerView;

                            if (adjustPosition) {
                                if (CssUtils.isFloatLeft(getView(child), getStyleSheet())) {
                                    continue;
                                }

                                if (CssUtils.hasClear(getView(child), getStyleSheet())) {
                                    continue;
                                }

                                // Keep the view immediately right of its
                                // previous sibling
                                int width = (int) ((ContainerView) layout.getView(child - 1)).leftMargin;

                                if (thisChild instanceof ContainerView) {
                                    ((ContainerView) thisChild).leftOffset = offsets[child - 1] + width;
                                }

                                // Position the "offset" coordinate of the view
                                offsets[child] = offsets[child - 1] + width;

                                int dimension = offsets[child] + spans[child];

                                if (dimension > axis) {
                                    // Pull-in by the amount we are off
                                    if (thisChild instanceof ContainerView) {
                                        ((ContainerView) thisChild).overflow = spans[child] - (axis - offsets[child]);
                                    }

                                    // Fill only to the right margin
                                    spans[child] = axis - offsets[child];
                                }
                            } else {
                                boolean isFloating = CssUtils.isFloatLeft(getView(child), getStyleSheet());

                                if (!isFloating && !CssUtils.hasClear(getView(child), getStyleSheet())) {
                                    offsets[child] = offsets[child - 1];

                                    // Pull-in, when floating boxes are too wide
                                    int dimension = offsets[child] + spans[child];

                                    if (dimension > axis) {
                                        spans[child] = axis - offsets[child];
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Examine all right float rectangles sequentially
            maxY = 0;

            for (int i = 0; i < rectsRight.size(); i++) {
                // Y position of the float
                if (thisChild instanceof ContainerView) {
                    maxY = ((ContainerView) thisChild).getYOffset();
                } else {
                    maxY = getOffset(Y_AXIS, child);
                }

                // Compute the size of the gap in the current line
                Rectangle rectangle = (Rectangle) rectsRight.elementAt(i);

                if (rectangle.x + rectangle.width < axis) {
                    float currentGapSize = axis - (rectangle.x + rectangle.width);
                    int cmpWithMinSpan = (currentGapSize < minSpan) ? -1 : ((currentGapSize == minSpan) ? 0 : 1);

                    // the gap is at least as wide as the float
                    if (cmpWithMinSpan >= 0) {
                        // the rectangle reaches down to the float
                        if ((rectangle.y + rectangle.height) >= maxY) {
                            // Determine whether the previous sibling is a float
                            boolean adjustPosition = layout.getView(child - 1) instanceof ContainerView;

                            if (adjustPosition) {
                                if (CssUtils.isFloatRight(getView(child), getStyleSheet())) {
                                    continue;
                                }

                                if (CssUtils.hasClear(getView(child), getStyleSheet())) {
                                    continue;
                                }

                                int width = (int) ((ContainerView) layout.getView(child - 1)).rightMargin;
                                int closeRight = width;

                                if (closeRight > 0) {
                                    // Test if float collides with the right margin
                                    if (offsets[child] + spans[child] > (axis - width)) {
                                        spans[child] = axis - width - offsets[child];
                                        continue;
                                    }
                                }

                                // Pull-in from the right when the float reaches
                                // beyond the previous one
                                if ((offsets[child] + spans[child]) > (offsets[child - 1] + spans[child - 1])) {
                                    spans[child] -= (offsets[child] + spans[child]) - (offsets[child - 1] + spans[child - 1]);
                                }
                            } else {
                                boolean isFloating = CssUtils.isFloatRight(getView(child), getStyleSheet());

                                if (!isFloating && !CssUtils.hasClear(getView(child), getStyleSheet())) {
                                    // take over the span of the previous sibling
                                    spans[child] = spans[child - 1];
                                }
                            }
                        }
                    }
                }
            }

            if (!(thisChild instanceof ContainerView)) {
                return;
            }

            if (heights.length <= child) {
                return;
            }

            int tmpi = 0;

            if (CssUtils.getVersion().startsWith(decryptString(""))) {
                tmpi = 1;
            }

            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Computes the start position of a float from the offsets of the
    // preceding children.
    int getFloatStart(int pos, int parentWidth, int offsets[], int max[], int layoutHeight, int top) {
        int i, x = 0, count = 0;

        if (pos >= offsets.length) {
            return 0;
        }

        if (pos == -1) {
            pos = 0;
        }

        for (i = pos; (i < count) && (i <= offsets.length) && (i <= max.length); i++) {
            x = x + offsets[i];
        }

        if (pos == count) {
            x = offsets[pos];
        }

        if (x + layoutHeight == top) {
            return x;
        }

        // the box does not fit in the available space
        if (x + layoutHeight > top) {
            return 0;
        }

        return x;
    }

    public int getResizeWeight(int axis) {
        return super.getResizeWeight(axis);
    }

    public float getAlignment(int axis) {
        return super.getAlignment(axis);
    }

    int getPreferredSpan2(int axis, int parentWidth, int offsets[], int max[]) {
        int bottom = 0, cumulated = 0;
        int count;

        count = offsets.length;

        if (axis >= count) {
            return 0;
        }

        if (parentWidth > count) {
            return 0;
        }

        if (axis == -1) {
            axis = 0;
        }

        // Compute the layout span
        for (int i = axis; i < parentWidth && i <= offsets.length && i <= max.length; i++) {
            // Get the child view
            boolean isPadded = false;
            View child = getView(i);
            boolean isRelative = CssUtils.hasTag(child.getElement(), HTML.Tag.DIV);

            if (isRelative) {
                boolean isFloating = CssUtils.floatsLeft(child.getAttributes(), getStyleSheet());

                if (!isFloating) {
                    isFloating = CssUtils.floatsRight(child.getAttributes(), getStyleSheet());
                }

                if (isFloating) {
                    boolean isPositioned = CssUtils.isPositioned(child.getAttributes(), getStyleSheet());

                    if (!isPositioned) {
                        isPositioned = CssUtils.hasExplicitHeight(child.getAttributes(), getStyleSheet());

                        if (!isPositioned) {
                            isPositioned = CssUtils.hasExplicitWidth(child.getAttributes(), getStyleSheet());

                            // a plain floating div does not count
                            if (!isPositioned) {
                                continue;
                            }
                        }
                    }

                    isPositioned = CssUtils.isPositioned(child.getAttributes(), getStyleSheet());

                    if (!isPositioned) {
                        isPositioned = CssUtils.hasExplicitHeight(child.getAttributes(), getStyleSheet());

                        if (!isPositioned) {
                            CssUtils.hasExplicitWidth(child.getAttributes(), getStyleSheet());
                        }
                    }
                }
            }

            cumulated = offsets[i] + max[i];
            isPadded = child instanceof PaddedView;

            if (child instanceof ContainerView) {
            }
        }

        bottom = cumulated + getBottomInset();
        bottom = bottom + getTopInset();

        float cachedSpan = getCachedHeight();

        if (cachedSpan != -1) {
            if (cachedSpan > bottom) {
                return (int) cachedSpan;
            }
        }

        return bottom;
    }

    int getFloatAwareSpan(int axis, int parentWidth, int offsets[], int max[]) {
        int bottom = 0, cumulated = 0;
        int count;

        count = offsets.length;

        if (axis >= count) {
            return 0;
        }

        if (parentWidth > count) {
            return 0;
        }

        if (axis == -1) {
            axis = 0;
        }

        for (int i = axis; i < parentWidth; i++) {
            View child = getView(i);

            if (i >= offsets.length || i >= max.length) {
                break;
            }

            if (!child.isVisible()) {
                continue;
            }

            boolean isFlowItem = CssUtils.isFlowItem(child, getStyleSheet());

            if (isFlowItem || CssUtils.isFlowWrapper(child, getStyleSheet())) {
                // Is the current span greater than the total so far - then
                // update
                if ((offsets[i] + max[i]) > cumulated) {
                    if (child instanceof ElementSizing && ((ElementSizing) child).isOutOfFlow()
                            && !getElement().getName().equals(decryptString(""))) {
                        continue;
                    }

                    cumulated = (offsets[i] + max[i]);

                    if (child instanceof ElementSizing) {
                        cumulated = cumulated + ((ElementSizing) child).getSpaceBefore() + ((ElementSizing) child).getSpaceAfter();
                    }
                }
            } else {
                if (child instanceof ElementSizing && ((ElementSizing) child).isOutOfFlow()
                        && !getElement().getName().equals(decryptString(""))) {
                    continue;
                }

                cumulated += offsets[i];

                if (child instanceof ElementSizing) {
                    // The first child adds its space before
                    if (i == 0) {
                        cumulated += ((ElementSizing) child).getSpaceBefore();
                    }

                    if (i > 0) {
                        // Adjacent spaces collapse to the larger one
                        if (getView(i - 1) instanceof ElementSizing) {
                            int spaceAfter = ((ElementSizing) getView(i - 1)).getSpaceAfter();
                            int spaceBefore = ((ElementSizing) child).getSpaceBefore();

                            if (spaceAfter > spaceBefore) {
                                cumulated += spaceAfter;
                            } else {
                                cumulated += spaceBefore;
                            }
                        }
                    }

                    // The last child adds its space after
                    if (i == (parentWidth - 1)) {
                        if (child instanceof ElementSizing) {
                            cumulated += ((ElementSizing) child).getSpaceAfter();
                        }
                    }
                }
            }
        }

        bottom = 0 + cumulated;
        bottom = bottom + this.computeBottomInset();

        bottom = bottom + this.computeTopInset();

        if (getElement().getName().equals(decryptString(""))) {
            bottom += this.getSpaceAfter() + this.getSpaceBefore();
        }

        float cachedSpan = getCachedHeight() + this.computeBottomInset() + this.computeTopInset();

        if (cachedSpan != -1) {
            if (cachedSpan > bottom) {
                return (int) cachedSpan;
            }
        }

        return bottom;
    }

}
