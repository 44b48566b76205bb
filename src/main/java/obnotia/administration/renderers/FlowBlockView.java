package obnotia.administration.renderers;

import java.awt.Rectangle;
import java.util.Vector;
import javax.swing.text.AttributeSet;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

public class FlowBlockView extends BlockView implements ElementSizing {
    boolean preferredValid = false;
    boolean minimumValid = false;
    boolean maximumValid = false;
    StyleSheet cachedStyleSheet;
    boolean paintBackground = false;
    int cachedTop = 0;
    int cachedLeft = 0;
    int cachedBottom = 0;
    int cachedRight = 0;
    int cachedWidth = 0;
    int cachedHeight = 0;
    boolean topSet;
    boolean leftSet;
    boolean bottomSet;
    boolean rightSet;
    boolean percentWidth = false;
    boolean percentHeight = false;
    int specifiedWidth = 0;
    int specifiedHeight = 0;
    int specifiedLeft = 0;
    boolean hasFloatContent;
    Vector rightFloats = new Vector<>();
    Vector leftFloats = new Vector<>();
    int wrapIndex = -1;
    int[] lastOffsets = new int[0];
    int[] lastSpans = new int[0];
    int lastTargetSpan = 0;
    Rectangle lastBounds = new Rectangle();
    boolean rightWrapped;
    boolean leftWrapped = false;
    int accumulatedOffset = 0;
    boolean rowCleared = false;

    protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        leftFloats.removeAllElements();
        rightFloats.removeAllElements();
        leftWrapped = false;
        rightWrapped = false;
        rowCleared = false;

        if (getContainer() != null && getElement().getName().equals(decryptString(""))) {
            double scale = ((PrintContainer) getContainer()).scale;
            if (scale > 1.0) {
                targetSpan = Math.round((float) (targetSpan / ((PrintContainer) getContainer()).scale));
            }
        }
        hasFloatContent = false;

        int left = 0;
        int right = 0;
        int rowSpan = 0;
        int lastLeftFloat = -1;
        int lastRightFloat = -1;
        // vertical extents reached by the left floats, the right floats and the normal flow
        int leftFloatBottom = 0;
        int rightFloatBottom = 0;
        int flowHeight = 0;
        boolean floatsSeen = false;
        try {
            for (int index = 0; index < offsets.length; index++) {
                boolean floatLeft = false;
                boolean floatRight = false;
                boolean inlineBlock = false;
                View view = getView(index);
                if (CssUtils.isHidden(view)) {
                    offsets[index] = 0;
                    spans[index] = 0;
                    continue;
                }
                if (CssUtils.isDisplayNone(view, getStyleSheet())) {
                    offsets[index] = 0;
                    spans[index] = 0;
                    continue;
                }
                if (CssUtils.isInlineBlock(view, getStyleSheet())) {
                    inlineBlock = true;
                }
                if (CssUtils.isFloatLeft(view, getStyleSheet())) {
                    floatLeft = true;
                    floatsSeen = true;
                } else if (CssUtils.isFloatRight(view, getStyleSheet())) {
                    floatRight = true;
                    floatsSeen = true;
                }
                View previous = CssUtils.previousView(view);
                AttributeSet attributes = view.getAttributes();
                int minSpan = (int) view.getMinimumSpan(axis);
                int maxSpan = (int) view.getMaximumSpan(axis);

                Object width = attributes.getAttribute(CSS.Attribute.WIDTH);
                if (width == null)
                    width = attributes.getAttribute(StyleKey.WIDTH);
                if (width != null && width.toString().trim().endsWith("")) {
                    String value = width.toString().trim().substring(0, width.toString().trim().indexOf(""));
                    float percent = Float.parseFloat(value);
                    minSpan = (int) (percent / 100.0F * targetSpan);
                    if (minSpan > targetSpan - left - right)
                        minSpan = (int) (percent / 100.0F * (targetSpan - left - right));
                    if (view instanceof FlowBlockView) {
                        maxSpan = (int) ((FlowBlockView) view).getSpecifiedWidth();
                        if (maxSpan == -1)
                            maxSpan = minSpan;
                    } else if (view instanceof HtmlTableView) {
                        maxSpan = (int) ((HtmlTableView) view).getSpecifiedWidth();
                        if (maxSpan == -1)
                            maxSpan = minSpan;
                    } else {
                        maxSpan = minSpan;
                    }
                    if (view instanceof FlowBlockView && CssUtils.isContentBox(view)) {
                        maxSpan = maxSpan + (((FlowBlockView) view).getPaddingLeft() + ((FlowBlockView) view).getPaddingRight());
                    }
                } else {
                    float resolvedWidth = resolveSpan(view, targetSpan);
                    if (resolvedWidth != -1.0F && maxSpan > resolvedWidth) {
                        maxSpan = (int) resolvedWidth;
                    }
                }

                if (maxSpan < targetSpan) {
                    offsets[index] = (int) ((targetSpan - maxSpan) * view.getAlignment(axis));
                    spans[index] = maxSpan;
                } else {
                    offsets[index] = 0;
                    spans[index] = Math.max(minSpan, targetSpan);
                }
                if (view instanceof FloatingView) {
                    offsets[index] = 0;
                    spans[index] = targetSpan;
                }
                if (view instanceof ElementSizing && ((ElementSizing) view).isAbsolute()) {
                    if (CssUtils.hasLeftPosition(view)) {
                        offsets[index] = ((ElementSizing) view).getLeft() + ((ElementSizing) view).getMarginLeft();
                    }
                    continue;
                }
                if (!CssUtils.clearsLeft(view, getStyleSheet()) && !CssUtils.clearsBoth(view, getStyleSheet())) {
                    offsets[index] = left;
                }

                if (getContainer() != null && ((PrintContainer) getContainer()).limitsBlockWidth()
                        && getElement().getName().equalsIgnoreCase(decryptString(""))) {
                    if (offsets[index] + spans[index] >= targetSpan)
                        spans[index] = targetSpan - offsets[index];
                }
                if (getElement().getAttributes().getAttribute(decryptString("")) != null
                        && getElement().getAttributes().getAttribute(decryptString("")).equals(decryptString(""))) {
                    if (offsets[index] + spans[index] >= targetSpan)
                        spans[index] = targetSpan - offsets[index];
                } else if (getAttributes().getAttribute(decryptString("")) != null) {
                    if (getAttributes().getAttribute(decryptString("")).equals(decryptString(""))) {
                        if (offsets[index] + spans[index] >= targetSpan)
                            spans[index] = targetSpan - offsets[index];
                    }
                }
                if (getContainer() != null && ((PrintContainer) getContainer()).limitsCellWidth()
                        && getElement().getName().equalsIgnoreCase(decryptString(""))) {
                    if (offsets[index] + spans[index] >= targetSpan)
                        spans[index] = targetSpan - offsets[index];
                }

                // floats only affect the flow once the first one has been met
                if (floatsSeen) {
                    if (floatLeft) {
                        leftFloats.addElement(new Integer(index));
                        lastLeftFloat = index;
                        if (view instanceof ElementSizing) {
                            if (!CssUtils.clearsLeft(view, getStyleSheet()) && !CssUtils.clearsBoth(view, getStyleSheet())) {
                                leftFloatBottom = flowHeight + (int) view.getPreferredSpan(View.Y_AXIS)
                                        + ((ElementSizing) view).getLeftInset() + ((ElementSizing) view).getRightInset();
                            } else {
                                leftFloatBottom = (int) (leftFloatBottom + (view.getPreferredSpan(View.Y_AXIS)
                                        + ((ElementSizing) view).getLeftInset() + ((ElementSizing) view).getRightInset()));
                            }
                        }
                        if (index > 0 && previous != null && !CssUtils.isFloatRight(previous, getStyleSheet())
                                && previous.getElement().getName().equals(decryptString("")) && inlineBlock) {
                            int previousIndex = CssUtils.indexInParent(previous);
                            int count = previous.getViewCount();
                            if (count <= 0) {
                                offsets[index] = offsets[previousIndex] + spans[previousIndex];
                            } else {
                                int childOffset = ((ContainerView) previous).getOffset(0, count - 1);
                                int childSpan = ((ContainerView) previous).getSpan(0, count - 1);
                                offsets[index] = offsets[previousIndex] + childOffset + childSpan;
                            }
                        }
                        if (offsets[index] + spans[index] > targetSpan && !CssUtils.clearsLeft(view, getStyleSheet())
                                && !CssUtils.clearsBoth(view, getStyleSheet())) {
                            if (targetSpan - offsets[index] >= minSpan && index > 0 && previous != null
                                    && !CssUtils.clearsRight(previous, getStyleSheet())
                                    && !CssUtils.clearsBoth(previous, getStyleSheet()) && minSpan != 0) {
                                spans[index] = targetSpan - offsets[index];
                            }
                            left = left + spans[index];
                        } else if (!CssUtils.clearsLeft(view, getStyleSheet()) && !CssUtils.clearsBoth(view, getStyleSheet())) {
                            left = left + spans[index];
                        } else {
                            left = spans[index];
                        }
                        if (left == targetSpan) {
                            offsets[index] = left - spans[index];
                            left = 0;
                        } else if (left > targetSpan) {
                            try {
                                left = findWrapOffset(wrapIndex, index, spans, offsets, spans[index], targetSpan);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            offsets[index] = left;
                            wrapIndex = index;
                            left += spans[index];
                        }
                        if (view instanceof ElementSizing) {
                            left += ((ElementSizing) view).getMarginRight();
                        }
                    } else if (floatRight) {
                        rightFloats.addElement(new Integer(index));
                        lastRightFloat = index;
                        if (view instanceof ElementSizing) {
                            if (!CssUtils.clearsRight(view, getStyleSheet()) && !CssUtils.clearsBoth(view, getStyleSheet())) {
                                rightFloatBottom = flowHeight + (int) view.getPreferredSpan(View.Y_AXIS)
                                        + ((ElementSizing) view).getLeftInset() + ((ElementSizing) view).getRightInset();
                            } else {
                                rightFloatBottom = (int) (rightFloatBottom + (view.getPreferredSpan(View.Y_AXIS)
                                        + ((ElementSizing) view).getLeftInset() + ((ElementSizing) view).getRightInset()));
                            }
                        }
                        boolean skipMargins = true;
                        if (index > 0) {
                            if (!CssUtils.clearsRight(view, getStyleSheet()) && !CssUtils.clearsBoth(view, getStyleSheet())) {
                                if (spans[index] + right <= targetSpan) {
                                    offsets[index] = targetSpan - spans[index] - right;
                                } else {
                                    right = findRowStart(index, right, targetSpan, spans);
                                    offsets[index] = targetSpan - spans[index] - right;
                                }
                                right += spans[index];
                                skipMargins = false;
                            } else {
                                offsets[index] = targetSpan - spans[index];
                                if (spans[index] > right) {
                                    right = spans[index];
                                    skipMargins = false;
                                }
                            }
                            if (right > targetSpan) {
                                offsets[index] = targetSpan - spans[index];
                                right = targetSpan - spans[index];
                            }
                        } else {
                            offsets[index] = targetSpan - spans[index];
                            right = spans[index];
                            skipMargins = false;
                        }
                        if (right + left >= targetSpan) {
                            right = 0;
                        }
                        rowSpan = getSpan(index, 1);
                        if (!skipMargins && view instanceof ElementSizing) {
                            right = right + (((ElementSizing) view).getMarginLeft() + ((ElementSizing) view).getMarginRight());
                        }
                    } else {
                        if (CssUtils.clearsBoth(view, getStyleSheet())) {
                            left = 0;
                            right = 0;
                        } else if (CssUtils.clearsLeft(view, getStyleSheet())) {
                            left = 0;
                        } else if (CssUtils.clearsRight(view, getStyleSheet())) {
                            right = 0;
                        } else {
                            // the flow has passed the bottom of the floats
                            if (lastLeftFloat >= 0 && flowHeight > leftFloatBottom)
                                left = 0;
                            if (lastRightFloat >= 0 && flowHeight > rightFloatBottom)
                                right = 0;
                            offsets[index] = left;
                            if (offsets[index] + spans[index] > targetSpan) {
                                if (minSpan <= spans[index] - (offsets[index] + spans[index] - targetSpan)) {
                                    spans[index] -= offsets[index] + spans[index] - targetSpan;
                                } else {
                                    left = 0;
                                }
                            }
                            if (offsets[index] + spans[index] > targetSpan - right
                                    && minSpan <= spans[index] - (offsets[index] + spans[index] - (targetSpan - right))) {
                                spans[index] -= offsets[index] + spans[index] - (targetSpan - right);
                            } else if (offsets[index] + spans[index] > targetSpan
                                    && minSpan > spans[index] - (offsets[index] + spans[index] - (targetSpan - right))) {
                                left = 0;
                            }
                            if (view instanceof ElementSizing) {
                                flowHeight = (int) (flowHeight + (view.getPreferredSpan(View.Y_AXIS)
                                        + ((ElementSizing) view).getLeftInset() + ((ElementSizing) view).getRightInset()));
                            }
                            if (left == 0)
                                leftFloatBottom = flowHeight;
                            if (right == 0)
                                rightFloatBottom = flowHeight;
                        }
                    }
                }

                AttributeSet viewAttributes = view.getElement().getAttributes();
                int leftBefore = left;
                if (view instanceof ElementSizing) {
                    int marginLeft = ((ElementSizing) view).getMarginLeft();
                    try {
                        String position = null;
                        if (attributes.getAttribute(StyleKey.LEFT) != null
                                && attributes.getAttribute(StyleKey.LEFT).toString().indexOf("") != -1
                                && viewAttributes.isDefined(StyleKey.LEFT)) {
                            position = attributes.getAttribute(StyleKey.LEFT).toString().trim();
                        } else if (viewAttributes.getAttribute(StyleKey.LEFT) != null
                                && viewAttributes.getAttribute(StyleKey.LEFT).toString().indexOf("") != -1
                                && viewAttributes.isDefined(StyleKey.LEFT)) {
                            position = viewAttributes.getAttribute(StyleKey.LEFT).toString().trim();
                        }
                        if (position != null) {
                            int percent = (int) Float.parseFloat(position.substring(0, position.indexOf("")));
                            if (!floatLeft && !floatRight) {
                                if (percent * targetSpan / 100 > leftBefore) {
                                    offsets[index] = percent * targetSpan / 100;
                                    accumulatedOffset += percent * targetSpan / 100;
                                } else if (leftBefore + spans[index] < targetSpan) {
                                    offsets[index] = leftBefore;
                                }
                            } else if (!floatRight) {
                                offsets[index] += percent * targetSpan / 100;
                                left = left + marginLeft;
                            }
                        } else if (marginLeft != 0 && marginLeft != -1) {
                            if (!floatLeft && !floatRight) {
                                if (marginLeft > leftBefore) {
                                    offsets[index] = marginLeft;
                                    if (spans[index] < marginLeft) {
                                        if (offsets[index] + spans[index] > targetSpan - right)
                                            spans[index] -= targetSpan - (offsets[index] + spans[index]);
                                    } else if (offsets[index] + spans[index] > targetSpan - right) {
                                        spans[index] = spans[index] - marginLeft;
                                    }
                                }
                            } else if (!floatRight) {
                                offsets[index] += marginLeft;
                                left = left + marginLeft;
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (offsets[index] + spans[index] > targetSpan && targetSpan - offsets[index] >= minSpan
                            && (previous == null || floatLeft || floatRight
                                    || !CssUtils.isInlineBlock(previous, getStyleSheet()))) {
                        spans[index] = targetSpan - offsets[index];
                    }
                }

                if (CssUtils.hasAutoLeftMargin(view) && CssUtils.hasAutoRightMargin(view)) {
                    if (targetSpan > spans[index])
                        offsets[index] = (int) ((targetSpan - spans[index]) * 0.5);
                } else if (CssUtils.hasAutoLeftMargin(view)) {
                    if (view instanceof ElementSizing) {
                        int marginRight = ((ElementSizing) view).getMarginRight();
                        if (targetSpan > spans[index] && marginRight != -1) {
                            offsets[index] = targetSpan - spans[index] - marginRight;
                        }
                    }
                } else if ((CssUtils.isCenterAligned(viewAttributes, getStyleSheet())
                        || CssUtils.isCenterAligned(attributes, getStyleSheet())
                        || CssUtils.isCenterAligned(view.getParent().getElement().getAttributes(), getStyleSheet())
                        || CssUtils.isCenterAligned(view.getParent().getAttributes(), getStyleSheet()))
                        && (CssUtils.isInside(viewAttributes, HTML.Tag.TABLE)
                                || CssUtils.isCenterAligned(getElement().getAttributes(), getStyleSheet())
                                || CssUtils.isCenterAligned(getAttributes(), getStyleSheet()))
                        && ((!floatLeft && !floatRight) || CssUtils.isInlineBlock(view, getStyleSheet()))
                        && targetSpan > spans[index]) {
                    if (CssUtils.isInlineBlock(view, getStyleSheet())) {
                        offsets[index] = (int) ((targetSpan - spans[index]) * 0.5);
                        // center this view together with the inline blocks before it on the same row
                        View current = view;
                        int groupWidth = spans[index];
                        if (view instanceof ElementSizing) {
                            groupWidth += ((ElementSizing) view).getMarginLeft() + ((ElementSizing) view).getMarginRight();
                        }
                        Vector group = new Vector<>();
                        group.addElement(view);
                        while ((current = CssUtils.previousView(current)) != null
                                && CssUtils.isInlineBlock(current, getStyleSheet())) {
                            groupWidth += spans[CssUtils.indexInParent(current)] + ((ElementSizing) current).getMarginLeft()
                                    + ((ElementSizing) current).getMarginRight();
                            if (groupWidth > targetSpan)
                                break;
                            group.addElement(current);
                        }
                        int used = 0;
                        int start = (int) (targetSpan * 0.5 - groupWidth * 0.5);
                        if (start <= 0 || targetSpan <= start + groupWidth) {
                            offsets[index] = (int) ((targetSpan - spans[index]) * 0.5);
                        } else {
                            for (int i = group.size() - 1; i >= 0; i--) {
                                View member = (View) group.elementAt(i);
                                int memberIndex = CssUtils.indexInParent(member);
                                float memberMarginLeft = 0.0F;
                                float memberMarginRight = 0.0F;
                                if (member instanceof ElementSizing) {
                                    memberMarginLeft = ((ElementSizing) member).getMarginLeft();
                                    memberMarginRight = ((ElementSizing) member).getMarginRight();
                                }
                                offsets[memberIndex] = (int) (start + used + memberMarginLeft);
                                used = (int) (used + (spans[memberIndex] + memberMarginLeft + memberMarginRight));
                            }
                        }
                    } else {
                        offsets[index] = (int) ((targetSpan + left - spans[index]) * 0.5);
                    }
                }

                if (view instanceof ContainerView) {
                    ((ContainerView) view).updateLayout();
                }
                if (hasFloatContent) {
                    placeFloats(this, index, targetSpan, offsets, spans, view);
                    if (offsets[index] + spans[index] > targetSpan && targetSpan - offsets[index] >= minSpan) {
                        spans[index] = targetSpan - offsets[index];
                    }
                }
                if (view instanceof ContainerView && ((ContainerView) view).containsFloats) {
                    hasFloatContent = true;
                }
                if (view instanceof ElementSizing && ((ElementSizing) view).isRelative()) {
                    offsets[index] += CssUtils.getRelativeLeft(view);
                }
                if (view instanceof PaddedView) {
                    if (offsets[index] + spans[index] + ((PaddedView) view).getMarginRight() > targetSpan
                            && ((PaddedView) view).getMarginRight() > 0) {
                        spans[index] += targetSpan - offsets[index] - spans[index] - ((PaddedView) view).getMarginRight();
                    }
                }
                if (view instanceof ContainerView) {
                    if (offsets[index] + spans[index] + ((ContainerView) view).getMarginRight() > targetSpan
                            && ((ContainerView) view).getMarginRight() > 0) {
                        spans[index] += targetSpan - offsets[index] - spans[index] - ((ContainerView) view).getMarginRight();
                    }
                }
            }
        } catch (Throwable e) {
            lastSpans = spans;
            lastOffsets = offsets;
            lastTargetSpan = targetSpan;
            return;
        }
        lastSpans = spans;
        lastOffsets = offsets;
        lastTargetSpan = targetSpan;
    }
}
