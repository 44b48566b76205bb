package obnotia.administration.renderers;
import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BoxView;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.StyleSheet;

public class CssBlockView extends BlockView implements ElementSizing {

    boolean adjusting = false;
    boolean needsRelayout = false;
    boolean borderBox = false;
    AttributeSet attributes;
    StyleSheet styleSheet;
    int cachedPaddingWidth = 0;
    int bottomInset = 0;
    int borderWidth = 0;
    int borderStart = 0;
    boolean paddingSet;
    boolean borderHeightValid;
    boolean fixedWidth = false;
    boolean contentLocked = false;
    int cachedWidth2 = 0;
    int cachedHeight2 = 0;

    // Returns -1 when no span can be resolved from the element's attributes.
    public float resolveSpan(View v, float axis) {
        float result = -1;
        AttributeSet attrs = v.getElement().getAttributes();
        String cssWidth = null;
        if (attrs.isDefined(decryptString(""))) {
            if (attrs.containsAttribute(decryptString(""), attrs.getAttribute(decryptString("")))) {
                cssWidth = (String) attrs.getAttribute(decryptString(""));
            }
        }

        AttributeSet inlineStyleSet = v.getAttributes();

        if (cssWidth == null) {
            cssWidth = (String) inlineStyleSet.getAttribute(decryptString(""));
        }

        if (cssWidth != null) {
            result = CssUtils.parseLength(cssWidth.toString());
        }

        if (result != -1) {
            return result;
        }

        if (cssWidth != null
                && (attrs.isDefined(decryptString("")) || inlineStyleSet
                .isDefined(decryptString("")))) {
            // Relative to the font of this view
            if (cssWidth.indexOf(decryptString("")) != -1
                    && cssWidth.indexOf(decryptString("")) == -1) {
                float value;

                value = CssUtils.parseFontRelativeFactor(cssWidth);
                if (value != -1) {
                    result = (int) (value * this.getStyleSheet().getFont(getAttributes()).getSize());
                    contentLocked = true;
                    return result;
                }
                return result;
            }
            // Relative to the font of the editor's root view
            if (cssWidth.indexOf(decryptString("")) != -1) {
                float value;

                value = CssUtils.parseFontRelativeFactor(cssWidth);
                if (value != -1 && getContainer() != null) {
                    View jView;
                    jView = ((JEditorPane) getContainer()).getUI().getRootView((JEditorPane) getContainer());
                    result = (int) (value * this.getStyleSheet().getFont(jView.getAttributes()).getSize());
                    contentLocked = true;
                    return result;
                }
                return result;
            }
            if (cssWidth.indexOf("") == -1) {
                return result;
            }

            try {
                cssWidth = cssWidth.substring(0, cssWidth.indexOf(""));
                float width = Float.parseFloat(cssWidth);

                if (width == -1) {
                    return result;
                }

                if (!(getParent() instanceof CssBlockView)) {
                    return result;
                }

                if (axis == -1) {
                    return result;
                }

                if (axis > 0) {
                    int w = (int) ((width * axis / 100f))
                            - this.computeLeftInset() - this.computeRightInset()
                            - this.computeBorderWidth() - this.computePaddingWidth()
                            - ((CssBlockView) getParent()).computeLeftInset()
                            - ((CssBlockView) getParent()).computeRightInset();
                    if (w < 0) {
                        return -1;
                    } else {
                        return w;
                    }
                }

                return result;

            } catch (Throwable e) {
            }
        }

        return result;

    }

    public float resolveWidth() {
        float result = -1;
        AttributeSet attrs = this.getElement().getAttributes();
        String cssWidth = null;
        if (attrs.isDefined(decryptString(""))) {
            if (attrs.containsAttribute(decryptString(""), attrs.getAttribute(decryptString("")))) {
                cssWidth = (String) attrs.getAttribute(decryptString(""));
            }
        }

        AttributeSet inlineStyleSet = this.getAttributes();

        if (cssWidth == null) {
            cssWidth = (String) inlineStyleSet.getAttribute(decryptString(""));
        }

        if (cssWidth != null) {
            result = CssUtils.parseLength(cssWidth.toString());
        }

        if (result != -1) {
            return result;
        }

        if (cssWidth != null
                && (attrs.isDefined(decryptString("")) || inlineStyleSet
                .isDefined(decryptString("")))) {
            if (cssWidth.indexOf(decryptString("")) != -1
                    && cssWidth.indexOf(decryptString("")) == -1) {
                float value;

                value = CssUtils.parseFontRelativeFactor(cssWidth);
                if (value != -1) {
                    result = (int) (value * this.getStyleSheet().getFont(this.getAttributes()).getSize());
                    contentLocked = true;
                    return result;
                }
                return result;
            }
            if (cssWidth.indexOf(decryptString("")) != -1) {
                float value;

                value = CssUtils.parseFontRelativeFactor(cssWidth);
                if (value != -1 && this.getContainer() != null) {
                    View jView;
                    jView = ((JEditorPane) this.getContainer()).getUI().getRootView((JEditorPane) this.getContainer());
                    result = (int) (value * this.getStyleSheet().getFont(jView.getAttributes()).getSize());
                    contentLocked = true;
                    return result;
                }
                return result;
            }
            if (cssWidth.indexOf("") == -1) {
                return result;
            }

            try {
                cssWidth = cssWidth.substring(0, cssWidth.indexOf(""));
                float width = Float.parseFloat(cssWidth);

                if (width == -1) {
                    return result;
                }

                if (!(this.getParent() instanceof CssBlockView)) {
                    return result;
                }
                float axis = ((CssBlockView) this.getParent()).getCachedWidth();

                if (axis == -1) {
                    axis = ((CssBlockView) this.getParent()).getWidth();
                }
                if (axis == -1) {
                    return result;
                }

                if (axis > 0) {
                    int w = (int) ((width * axis / 100f))
                            - this.computeLeftInset() - this.computeRightInset()
                            - this.computeBorderWidth() - this.computePaddingWidth()
                            - ((CssBlockView) this.getParent()).computeLeftInset()
                            - ((CssBlockView) this.getParent()).computeRightInset();
                    return w;
                }

                return result;

            } catch (Throwable e) {
            }
        }

        return result;

    }

    public float resolveHeight() {
        float result = -1;
        AttributeSet attrs = this.getElement().getAttributes();
        String cssWidth = null;
        if (attrs.isDefined(decryptString(""))) {
            if (attrs.containsAttribute(decryptString(""), attrs.getAttribute(decryptString("")))) {
                cssWidth = (String) attrs.getAttribute(decryptString(""));
            }
        }

        AttributeSet inlineStyleSet = this.getAttributes();

        if (cssWidth == null) {
            cssWidth = (String) inlineStyleSet.getAttribute(decryptString(""));
        }

        if (cssWidth != null) {
            result = CssUtils.parseLength(cssWidth.toString());
        }

        if (result != -1) {
            return result;
        }

        if (cssWidth != null
                && (attrs.isDefined(decryptString("")) || inlineStyleSet
                .isDefined(decryptString("")))) {
            if (cssWidth.indexOf(decryptString("")) != -1
                    && cssWidth.indexOf(decryptString("")) == -1) {
                float value;

                value = CssUtils.parseFontRelativeFactor(cssWidth);
                if (value != -1) {
                    result = (int) (value * this.getStyleSheet().getFont(this.getAttributes()).getSize());
                    contentLocked = true;
                    return result;
                }
                return result;
            }
            if (cssWidth.indexOf(decryptString("")) != -1) {
                float value;

                value = CssUtils.parseFontRelativeFactor(cssWidth);
                if (value != -1 && this.getContainer() != null) {
                    View jView;
                    jView = ((JEditorPane) this.getContainer()).getUI().getRootView((JEditorPane) this.getContainer());
                    result = (int) (value * this.getStyleSheet().getFont(jView.getAttributes()).getSize());
                    contentLocked = true;
                    return result;
                }
                return result;
            }
            if (cssWidth.indexOf("") == -1) {
                return result;
            }

            try {
                cssWidth = cssWidth.substring(0, cssWidth.indexOf(""));
                float width = Float.parseFloat(cssWidth);

                if (width == -1) {
                    return result;
                }

                if ((this.getParent() instanceof CssBlockView)) {
                    return (int) ((width * ((CssBlockView) this.getParent()).getCachedWidth() / 100f))
                            - this.computeLeftInset() - this.computeRightInset()
                            - this.computeBorderWidth() - this.computePaddingWidth()
                            - ((CssBlockView) this.getParent()).computeLeftInset()
                            - ((CssBlockView) this.getParent()).computeRightInset();
                }

                if ((this.getParent() instanceof BoxView)) {
                    return (int) ((width * ((BoxView) this.getParent()).getWidth() / 100f));
                }

                return result;

            } catch (Throwable e) {
            }
        }

        return result;

    }

    // Returns -1 when a block child makes the span unresolvable.
    public float calculateSpan(int axis) {

        float result = 0;

        float max = super.getMaximumSpan(axis);

        float w = getCachedWidth();
        if (w > 0) {
            max = w;
        }

        for (int i = 0; i < getViewCount(); i++) {
            View v = getView(i);
            AttributeSet attrs = v.getAttributes();
            boolean blockOrListItem = CssUtils.isBlock(attrs, getStyleSheet()) || CssUtils.isListItem(attrs, getStyleSheet());

            if (blockOrListItem) {

                float tmp = v.getPreferredSpan(axis);

                if (CssUtils.isOutOfFlow(attrs, getStyleSheet())
                        || CssUtils.isFloatedLeft(attrs, getStyleSheet())
                        || CssUtils.isFloatedRight(attrs, getStyleSheet())) {
                    return -1;
                }

                if (result + tmp <= max) {

                    result += tmp;

                    if (v instanceof PaddedView) {
                        result += ((PaddedView) v).getLeftPadding() + ((PaddedView) v).getRightPadding();
                    }

                }

                continue;
            }

            View inline;
            inline = CssUtils.getInnerView(v);
            if (inline == null) {
                continue;
            }

            inline = CssUtils.getInnerView(v);

            if (!CssUtils.isInlineBlock(inline, getStyleSheet())) {

                inline = CssUtils.getInnerView(v);

                if (!CssUtils.isInlineTable(inline, getStyleSheet())) {
                    continue;
                }

                inline = v;

            } else {
                inline = v;
            }

            float tmp = inline.getPreferredSpan(axis);

            if (!CssUtils.isOutOfFlow(attrs, getStyleSheet())) {

                if (CssUtils.isFloatedLeft(attrs, getStyleSheet())
                        || CssUtils.isFloatedRight(attrs, getStyleSheet())) {
                    continue;
                }
                result += tmp;

                if (v instanceof PaddedView) {
                    result += ((PaddedView) v).getLeftPadding() + ((PaddedView) v).getRightPadding();
                }
            }

        }

        return result;

    }

}
