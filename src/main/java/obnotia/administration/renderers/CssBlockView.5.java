package obnotia.administration.renderers;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.text.AttributeSet;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

public class CssBlockView
        extends BlockView implements ElementSizing {

    boolean isFloating = false;
    boolean needsRelayout = false;
    boolean paddingSet = false;
    AttributeSet attributes;
    StyleSheet styleSheet;
    boolean styleLoaded = false;
    int size = 0;
    int weight = 0;
    int leftInset = 0;
    int rightInset = 0;
    int topInset = 0;
    int bottomInset = 0;
    boolean breakBefore;
    boolean breakAfter;
    boolean keepTogether;
    boolean wrapped;
    boolean relative = false;
    int cachedPaddingWidth = 0;
    Vector leftFloats = new Vector<>();
    Vector leftFloats2 = new Vector<>();
    int[] floatOffsets = new int[0];
    int[] childY = new int[0];
    int[] floatWidths = new int[0];
    int[] minorOffsets = new int[0];
    int availableWidth = 0;
    boolean hasFloat = false;
    float maxSpan = 0.0F;
    boolean hasLeftFloat;
    boolean childrenLoaded = false;
    int lastIndex = 0;
    int firstIndex = 0;
    int maxOffset = 0;
    boolean atLineStart = false;
    boolean hasClearedFloat = false;

    protected void layoutMajorAxis(int targetSpan, int axis, int[] spans, int[] offsets) {
        maxSpan = 0.0F;
        childrenLoaded = false;
        hasLeftFloat = false;
        lastIndex = 0;
        firstIndex = 0;
        maxOffset = 0;
        hasClearedFloat = false;
        atLineStart = true;
        hasFloat = false;

        int prevEnd = 0;
        // once a floating child has been met, all following children are placed around floats
        boolean floatSeen = false;

        for (int end = 0; end < spans.length; end++) {
            View child = getView(end);
            if (CssUtils.isPositioned(child)) {
                spans[end] = 0;
                offsets[end] = 0;
                continue;
            }
            View floatTarget = CssUtils.resolveFloatTarget(child);
            boolean targetFloatLeft = false;
            boolean targetFloatRight = false;
            int targetIndex = 0;
            setChildSpan(targetSpan, axis, spans, offsets, end, child, prevEnd);
            boolean isFloatLeft = CssUtils.hasFloatLeft(child, this.getStyleSheet());
            boolean isFloatRight = CssUtils.hasFloatRight(child, this.getStyleSheet());
            boolean isFloatAny = CssUtils.hasFloatAny(child, this.getStyleSheet());
            if (isFloatLeft || isFloatRight) {
                floatSeen = true;
            }

            if (child instanceof FloatingView) {
                spans[end] = 0;
                offsets[end] = targetSpan;
                Container container = this.getContainer();

                if (container == null) {
                    return;
                }

                container = this.getContainer();
                JComponent owner = (JComponent) container;

                if (offsets[end] >= owner.getVisibleRect().height) {
                    return;
                }
                offsets[end] =
                        owner.getVisibleRect().height -
                                owner.getInsets().top
                                - owner.getInsets().bottom
                                - this.getSize()
                                - this.computeBottomInset()
                                - this.computeTopInset()
                                - this.computeBottomInset();
                return;
            }

            if (CssUtils.hasClearBoth(child, this.getStyleSheet())) {
                spans[end] = 0;
                offsets[end] = 0;
                continue;
            }

            if (child instanceof ElementSizing && ((ElementSizing) child).hasFixedExtent()) {
                if (CssUtils.hasExplicitSize(child)) {
                    spans[end] = ((ElementSizing) child).getMarginStart() + ((ElementSizing) child).getSize();
                }

                AttributeSet elementAttrs = getElement().getAttributes();
                if (elementAttrs.getAttribute(decode("")) != null
                        && elementAttrs.isDefined(decode(""))
                        && elementAttrs.containsAttribute(decode(""), elementAttrs.getAttribute(decode("")))
                        && elementAttrs.getAttribute(decode("")).equals(decode(""))
                        && (spans[end] + offsets[end]) > maxSpan) {
                    maxSpan = spans[end] + offsets[end];
                }
                continue;
            }

            if (CssUtils.isBodyElement(child.getElement(), HTML.Tag.BODY)) {
                if (child instanceof CssBlockView) {
                    spans[end] = ((CssBlockView) child).getSize();
                }
            }
            child.getAttributes();
            child.getElement().getAttributes();

            if (floatSeen) {
                if (floatTarget != null) {
                    targetFloatLeft = CssUtils.hasFloatLeft(floatTarget, this.getStyleSheet());
                    targetFloatRight = CssUtils.hasFloatRight(floatTarget, this.getStyleSheet());
                    targetIndex = CssUtils.getSpanIndex(floatTarget);
                }

                if (end > 0 && floatTarget != null) {
                    if (targetFloatRight) {
                        if (floatOffsets[end] + floatWidths[end] <= floatOffsets[targetIndex]
                                && floatWidths[end] + floatWidths[targetIndex] <= availableWidth) {
                            spans[end] = spans[targetIndex];
                            maxOffset -= offsets[targetIndex];
                        }
                    } else if (targetFloatLeft) {
                        if (!CssUtils.isFloatBlock(floatTarget.getAttributes(), this.getStyleSheet())
                                && floatOffsets[end] >= floatOffsets[targetIndex] + floatWidths[targetIndex]
                                && floatWidths[end] + floatWidths[targetIndex] <= availableWidth
                                && floatTarget != null) {
                            spans[end] = spans[targetIndex];
                        }
                    } else {
                        View parent = CssUtils.parentOf(child);
                        if (parent != null) {
                            int parentSpanIndex = CssUtils.getSpanIndex(parent);
                            if (parent.getPreferredSpan(View.Y_AXIS) > CssUtils.getRequiredSpan(end, parentSpanIndex, this)) {
                                if (!CssUtils.hasFloatEnd(child, this.getStyleSheet())
                                        && !CssUtils.hasBreakAfter(child, this.getStyleSheet())) {
                                    spans[end] = spans[targetIndex] + offsets[targetIndex];
                                }
                            }
                        }
                    }
                }
            }
            minorOffsets = offsets;
            childY = spans;

            int newSpan = spans[end];

            if (floatSeen && end > 0) {
                if (isFloatRight) {
                    spans[end] = placeFloatsBelow(leftFloats, end, offsets, spans, spans[end]);
                    childY[end] = spans[end];
                } else if (isFloatLeft) {
                    if (isFloatAny && floatTarget != null
                            && floatTarget.getElement().getName().equals(decode(""))) {
                        int viewCount = floatTarget.getViewCount();
                        if (viewCount > 0) {
                            ((SpanBoxView) floatTarget).getOffset(1, viewCount - 1);
                            int span = ((SpanBoxView) floatTarget).getSpan(1, viewCount - 1);
                            spans[end] = spans[targetIndex] + span;
                        }
                    } else {
                        spans[end] = placeFloatsBelow(leftFloats2, end, offsets, spans, spans[end]);
                        if ((!targetFloatLeft && !targetFloatRight) || floatTarget == null) {
                            spans[end] += ((ElementSizing) child).getSize();
                        }
                    }
                    childY[end] = spans[end];
                } else {
                    ((ElementSizing) child).getSize();
                    if (CssUtils.isFloatBlock(child.getAttributes(), this.getStyleSheet())) {
                        spans[end] = placeFloatsBelow(leftFloats, end, offsets, spans, spans[end]);
                        spans[end] = placeFloatsBelow(leftFloats2, end, offsets, spans, spans[end]);
                    } else if (CssUtils.hasPadding(child.getAttributes(), this.getStyleSheet())) {
                        spans[end] = placeFloatsBelow(leftFloats, end, offsets, spans, spans[end]);
                    } else if (CssUtils.hasBorder(child.getAttributes(), this.getStyleSheet())) {
                        spans[end] = placeFloatsBelow(leftFloats2, end, offsets, spans, spans[end]);
                    } else {
                        View prev = CssUtils.findNeighbor(end, this);
                        if (prev != null && prev.isVisible()) {
                            int prevIndex = CssUtils.getSpanIndex(prev);
                            float prevWeight = 0.0F;
                            float childWeight = 0.0F;
                            if (prev instanceof ElementSizing) {
                                prevWeight = ((ElementSizing) prev).getWeight();
                            }
                            if (child instanceof ElementSizing) {
                                childWeight = ((ElementSizing) child).getSize();
                            }

                            // collapse the neighbour's trailing margin with this child's leading one
                            if (childWeight == prevWeight) {
                                newSpan = spans[prevIndex] + offsets[prevIndex] + (int) prevWeight;
                            } else if (prevWeight == 0.0F && childWeight < 0.0F) {
                                newSpan = spans[prevIndex] + offsets[prevIndex] + (int) childWeight;
                            } else if (prevWeight < 0.0F && childWeight == 0.0F) {
                                newSpan = spans[prevIndex] + offsets[prevIndex] + (int) prevWeight;
                            } else if (prevWeight >= 0.0F && childWeight >= 0.0F) {
                                float maxWeight = (prevWeight > childWeight) ? prevWeight : childWeight;
                                newSpan = spans[prevIndex] + offsets[prevIndex] + (int) maxWeight;
                            }
                            spans[end] = newSpan;
                            spans[end] = placeFloatsBelow(leftFloats, end, offsets, spans, spans[end]);
                            spans[end] = placeFloatsBelow(leftFloats2, end, offsets, spans, spans[end]);
                        } else {
                            float elemSpan = ((ElementSizing) child).getSize();
                            spans[end] = getClearance(end, offsets, spans);
                            spans[end] = (int) (spans[end] + elemSpan);
                        }
                    }
                }
                minorOffsets = offsets;
                childY = spans;
                if (newSpan > maxOffset) {
                    maxOffset = newSpan;
                }
            } else if (end > 0) {
                View prev = CssUtils.findNeighbor(end, this);
                if (prev != null && prev.isVisible()) {
                    int prevIndex = CssUtils.getSpanIndex(prev);
                    float prevWeight = 0.0F;
                    float childWeight = 0.0F;
                    if (prev instanceof ElementSizing) {
                        prevWeight = ((ElementSizing) prev).getWeight();
                    }
                    if (child instanceof ElementSizing) {
                        childWeight = ((ElementSizing) child).getSize();
                    }

                    // collapse the neighbour's trailing margin with this child's leading one
                    if (childWeight == prevWeight) {
                        newSpan = spans[prevIndex] + offsets[prevIndex] + (int) prevWeight;
                    } else if (prevWeight == 0.0F && childWeight < 0.0F) {
                        newSpan = spans[prevIndex] + offsets[prevIndex] + (int) childWeight;
                    } else if (prevWeight < 0.0F && childWeight == 0.0F) {
                        newSpan = spans[prevIndex] + offsets[prevIndex] + (int) prevWeight;
                    } else if (prevWeight >= 0.0F && childWeight >= 0.0F) {
                        float maxWeight = (prevWeight > childWeight) ? prevWeight : childWeight;
                        newSpan = spans[prevIndex] + offsets[prevIndex] + (int) maxWeight;
                    }
                    spans[end] = newSpan;
                    spans[end] = placeFloatsBelow(leftFloats, end, offsets, spans, spans[end]);
                    spans[end] = placeFloatsBelow(leftFloats2, end, offsets, spans, spans[end]);
                } else if (child instanceof ElementSizing) {
                    spans[end] = (int) ((float) spans[end] + ((ElementSizing) child).getSize());
                }
            } else {
                int elemSpan = 0;
                if (child instanceof ElementSizing) {
                    elemSpan = ((ElementSizing) child).getSize();
                }
                spans[end] += elemSpan;
            }

            minorOffsets = offsets;
            childY = spans;

            if (child == null) {
                if (end > 0 && !isFloatLeft && !isFloatRight && floatTarget != null
                        && !targetFloatLeft && !targetFloatRight) {
                    try {
                        int childSize = 0;
                        int targetWeight = 0;
                        if (getView(end) instanceof ElementSizing) {
                            childSize = ((ElementSizing) getView(end)).getSize();
                        }
                        if (end > 0 && floatTarget instanceof ElementSizing) {
                            targetWeight = ((ElementSizing) floatTarget).getWeight();
                        }
                        if (targetWeight >= childSize) {
                            if (end > 0) {
                                spans[end] += targetWeight;
                            }
                        } else if (end > 0) {
                            spans[end] += childSize;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else if (end == 0) {
                    try {
                        int childSize = 0;
                        if (getView(end) instanceof SpacedBlockView) {
                            childSize = ((SpacedBlockView) getView(end)).getSize();
                        } else if (getView(end) instanceof SpanBoxView) {
                            childSize = ((SpanBoxView) getView(end)).getSize();
                        }
                        spans[end] += childSize;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            if (floatTarget instanceof ElementSizing && ((ElementSizing) floatTarget).isFlexible()) {
                spans[end] -= CssUtils.getBorderSize(floatTarget);
            }
            if (child instanceof ElementSizing && ((ElementSizing) child).isFlexible()) {
                spans[end] += CssUtils.getBorderSize(child);
            }
            prevEnd = spans[end] + offsets[end];

            if ((spans[end] + offsets[end]) > maxSpan) {
                maxSpan = spans[end] + offsets[end];
                if (child instanceof ElementSizing) {
                    maxSpan += (float) ((ElementSizing) child).getWeight();
                }
            }
        }
        maxSpan += (float) (computeBottomInset() + computeTopInset());

        String name = getElement().getName();
        if (!name.equals(decode("")) && !name.equals(decode(""))) {
            minorOffsets = offsets;
            childY = spans;
            this.needsRelayout = true;
            return;
        }

        // vertical alignment of the content inside the remaining space
        float extra = 0.0F;
        if (maxSpan < targetSpan && maxSpan > 0.0F) {
            String valign = (String) getElement().getAttributes().getAttribute(HTML.Attribute.VALIGN);

            if (valign == null) {
                valign = (String) getElement().getParentElement().getAttributes().getAttribute(HTML.Attribute.VALIGN);

                if (valign == null) {
                    Object cssValign = getAttributes().getAttribute(CSS.Attribute.VERTICAL_ALIGN);

                    if (cssValign != null) {
                        valign = cssValign.toString();
                    }
                }
            }

            if (valign == null || valign.equals(decode(""))) {
                extra = (targetSpan - maxSpan) / 2.0F;
            } else if (valign.equals(decode(""))) {
                extra = targetSpan - maxSpan;
            } else if (valign.equals(decode(""))) {
                extra = 0.0F;
            }
        }

        if (extra <= 0.0F) {
            minorOffsets = offsets;
            childY = spans;
            this.needsRelayout = true;
            return;
        }

        for (int index = 0; index < getViewCount(); index++) {
            spans[index] = (int) (spans[index] + extra);
        }

        minorOffsets = offsets;
        childY = spans;
        this.needsRelayout = true;
    }
}
