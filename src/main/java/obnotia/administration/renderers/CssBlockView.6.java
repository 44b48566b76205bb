package obnotia.administration.renderers;

import java.awt.Container;
import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BoxView;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.CSS;
import javax.swing.text.html.StyleSheet;

public class CssBlockView extends BlockView implements ElementSizing {
  boolean layoutValid = false;
  boolean childrenResolved = false;
  StyleSheet styleSheet;
  int topOffset = 0;
  int leftOffset = 0;
  int bottomOffset = 0;
  int rightOffset = 0;
  int spanOffset = 0;
  boolean positioned;
  boolean floated;
  boolean cleared;
  boolean marginsResolved = false;
  boolean paddingResolved = false;
  boolean needsRelayout = false;
  float cachedWidth = -1.0F;
  float cachedHeight = -1.0F;
  boolean hasLeftFloat;
  boolean childrenLoaded = false;

  public float resolveSpecifiedHeight() {
    boolean disabled = RenderFlags.disabled;
    float result = (float) -1.0;
    if (!disabled && CssUtils.getCssAttribute(getStyleSheet(), getAttributes(), CSS.Attribute.HEIGHT) != null) {
      result = CssUtils.parseLength(CssUtils.getCssAttribute(getStyleSheet(), getAttributes(), CSS.Attribute.HEIGHT).toString());
      if (result != -1) {
        return result;
      }
    }
    AttributeSet cssAttrs = getElement().getAttributes();
    String heightValue = (String) cssAttrs.getAttribute(decryptString(""));
    AttributeSet attr = getAttributes();
    if (heightValue == null && !disabled) {
      heightValue = (String) attr.getAttribute(decryptString(""));
    }
    if (heightValue == null && !disabled) {
      heightValue = (String) cssAttrs.getAttribute(StyleKey.styleValue10);
    }
    if (heightValue == null && !disabled) {
      heightValue = (String) attr.getAttribute(StyleKey.styleValue10);
    }
    boolean hasStyle;
    if (heightValue != null) {
      hasStyle = cssAttrs.isDefined(decryptString(""));
      if (!hasStyle && !disabled) {
        hasStyle = attr.isDefined(StyleKey.styleValue10);
      }
    } else {
      hasStyle = attr.isDefined(StyleKey.styleValue10);
    }
    if (!hasStyle && !disabled) {
      hasStyle = cssAttrs.isDefined(StyleKey.styleValue10);
    }
    if (!hasStyle) {
      return result;
    }
    if (!disabled && heightValue != null && heightValue.indexOf(decryptString("")) != -1
          && heightValue.indexOf(decryptString("")) == -1) {
      float floatVal = CssUtils.parseRelativeLength(heightValue);
      if (floatVal != -1) {
        int size = (int) (getStyleSheet().getFont(getAttributes()).getSize() * floatVal);
        this.needsRelayout = true;
        return size;
      }
      return result;
    }
    if (!disabled && heightValue != null && heightValue.indexOf(decryptString("")) != -1) {
      /* resolved against the font of the editor's root view */
      float pt = CssUtils.parseRelativeLength(heightValue);
      if (pt != -1) {
        Container container = this.getContainer();
        if (container != null) {
          View view = ((JEditorPane) container).getUI().getRootView(
                (JEditorPane) this.getContainer());
          int size = (int) (getStyleSheet().getFont(view.getAttributes()).getSize() * pt);
          this.needsRelayout = true;
          return size;
        }
      }
      return result;
    }
    if (!disabled && heightValue == null) {
      return result;
    }
    int ix = heightValue.indexOf("");
    if (!disabled) {
      if (ix == -1) {
        return result;
      }
      if (getElement().getName().equals(decryptString(""))) {
        return -1;
      }
      if (getElement().getName().equals(decryptString(""))) {
        return -1;
      }
    } else if (ix != 0) {
      return -1;
    }
    String number;
    try {
      number = heightValue.substring(0, heightValue.indexOf(""));
    } catch (Throwable gui_err) {
      return result;
    }
    try {
      float resolveSize = Float.parseFloat(number);
      if (resolveSize == -1) {
        return result;
      }
      if (!disabled && !(getParent() instanceof BoxView)) {
        return result;
      }
      getParent().getAttributes();
      boolean parentIsBlock = getParent() instanceof CssBlockView;
      if (disabled) {
        return parentIsBlock ? 1 : 0;
      }
      if (parentIsBlock) {
        float parentHeight = ((CssBlockView) getParent()).getCachedHeight();
        if (parentHeight == -1) {
          return result;
        }
      }
      return (int) (((BoxView) getParent()).getHeight() * resolveSize / 100.0F);
    } catch (Throwable gui_err) {
      return result;
    }
  }

  public float resolvePercentHeight() {
    boolean disabled = RenderFlags.disabled;
    float result = (float) -1.0;
    if (!disabled && CssUtils.getCssAttribute(getStyleSheet(), getAttributes(), CSS.Attribute.HEIGHT) != null) {
      result = CssUtils.parseLength(CssUtils.getCssAttribute(getStyleSheet(), getAttributes(), CSS.Attribute.HEIGHT).toString());
      if (result != -1) {
        return result;
      }
    }
    AttributeSet cssAttrs = getElement().getAttributes();
    String heightValue = (String) cssAttrs.getAttribute(decryptString(""));
    AttributeSet attr = getAttributes();
    if (heightValue == null && !disabled) {
      heightValue = (String) attr.getAttribute(decryptString(""));
    }
    if (heightValue == null && !disabled) {
      heightValue = (String) cssAttrs.getAttribute(StyleKey.styleValue10);
    }
    if (heightValue == null && !disabled) {
      heightValue = (String) attr.getAttribute(StyleKey.styleValue10);
    }
    boolean hasStyle;
    if (heightValue != null) {
      hasStyle = cssAttrs.isDefined(decryptString(""));
      if (!hasStyle && !disabled) {
        hasStyle = attr.isDefined(StyleKey.styleValue10);
      }
    } else {
      hasStyle = attr.isDefined(StyleKey.styleValue10);
    }
    if (!hasStyle && !disabled) {
      hasStyle = cssAttrs.isDefined(StyleKey.styleValue10);
    }
    if (!hasStyle) {
      return result;
    }
    if (!disabled && heightValue != null && heightValue.indexOf(decryptString("")) != -1
          && heightValue.indexOf(decryptString("")) == -1) {
      float floatVal = CssUtils.parseRelativeLength(heightValue);
      if (floatVal != -1) {
        int size = (int) (getStyleSheet().getFont(getAttributes()).getSize() * floatVal);
        this.needsRelayout = true;
        return size;
      }
      return result;
    }
    if (!disabled && heightValue != null && heightValue.indexOf(decryptString("")) != -1) {
      /* resolved against the font of the editor's root view */
      float pt = CssUtils.parseRelativeLength(heightValue);
      if (pt != -1) {
        Container container = this.getContainer();
        if (container != null) {
          View view = ((JEditorPane) container).getUI().getRootView(
                (JEditorPane) this.getContainer());
          int size = (int) (getStyleSheet().getFont(view.getAttributes()).getSize() * pt);
          this.needsRelayout = true;
          return size;
        }
      }
      return result;
    }
    if (!disabled && heightValue == null) {
      return result;
    }
    String number = heightValue;
    if (!disabled) {
      if (heightValue.indexOf("") == -1) {
        return result;
      }
      try {
        number = heightValue.substring(0, heightValue.indexOf(""));
      } catch (Throwable gui_err) {
        return result;
      }
    }
    try {
      float resolveSize = Float.parseFloat(number);
      if (resolveSize == -1) {
        return result;
      }
      if (!disabled && !(getParent() instanceof BoxView)) {
        return result;
      }
      getParent().getAttributes();
      boolean parentIsBlock = getParent() instanceof CssBlockView;
      if (disabled) {
        return parentIsBlock ? 1 : 0;
      }
      if (parentIsBlock) {
        float parentHeight = ((CssBlockView) getParent()).getCachedHeight();
        if (parentHeight == -1) {
          return result;
        }
      }
      return (int) (((BoxView) getParent()).getHeight() * resolveSize / 100.0F);
    } catch (Throwable gui_err) {
      return result;
    }
  }

  @Override
  public int getWidth() {
    return super.getWidth();
  }

  public float getCachedWidth() {
    if (!RenderFlags.disabled) {
      if (!this.hasLeftFloat) {
        this.cachedWidth = this.resolveSpecifiedWidth();
        this.hasLeftFloat = true;
      }
      return this.cachedWidth;
    } else {
      return this.cachedWidth;
    }
  }

  public float getCachedHeight() {
    if (!RenderFlags.disabled) {
      if (!this.childrenLoaded) {
        this.cachedHeight = this.resolveSpecifiedHeight();
        this.childrenLoaded = true;
      }
      return this.cachedHeight;
    } else {
      return this.cachedHeight;
    }
  }

  public float resolveSpecifiedWidth() {
    boolean disabled = RenderFlags.disabled;
    float result = (float) -1.0;
    if (!disabled) {
      result = CssUtils.resolveCssWidth(getStyleSheet(),
            this);
      if (result != -1) {
        return result;
      }
    }
    AttributeSet cssAttrs = getElement().getAttributes();
    String widthValue = (String) cssAttrs.getAttribute(decryptString(""));
    AttributeSet attr = getAttributes();
    if (widthValue == null && !disabled) {
      widthValue = (String) attr.getAttribute(decryptString(""));
    }
    if (widthValue == null && !disabled) {
      widthValue = (String) cssAttrs.getAttribute(StyleKey.styleValue9);
    }
    if (widthValue == null && !disabled) {
      widthValue = (String) attr.getAttribute(StyleKey.styleValue9);
    }
    boolean hasStyle = widthValue != null;
    boolean hasWidth = cssAttrs.isDefined(decryptString(""));
    if (!disabled && !hasWidth) {
      hasWidth = attr.isDefined(decryptString(""))
            || attr.isDefined(StyleKey.styleValue9)
            || cssAttrs.isDefined(StyleKey.styleValue9);
    }
    if (hasStyle & hasWidth) {
      if (!disabled && widthValue != null && widthValue.indexOf(decryptString("")) != -1
            && widthValue.indexOf(decryptString("")) == -1) {
        float floatVal = CssUtils.parseRelativeLength(widthValue);
        if (floatVal != -1) {
          int size = (int) (getStyleSheet().getFont(getAttributes()).getSize2D() * floatVal);
          this.needsRelayout = true;
          return size;
        }
        return result;
      }
      if (!disabled && widthValue != null && widthValue.indexOf(decryptString("")) != -1) {
        /* resolved against the font of the editor's root view */
        float pt = CssUtils.parseRelativeLength(widthValue);
        if (pt != -1) {
          Container container = this.getContainer();
          if (container != null) {
            View view = ((JEditorPane) container).getUI().getRootView(
                  (JEditorPane) this.getContainer());
            int size = (int) (getStyleSheet().getFont(view.getAttributes()).getSize2D() * pt);
            this.needsRelayout = true;
            return size;
          }
        }
        return result;
      }
      if (!disabled && widthValue == null) {
        return result;
      }
      String number = widthValue;
      if (!disabled) {
        if (widthValue.indexOf("") == -1) {
          return result;
        }
        try {
          number = widthValue.substring(0, widthValue.indexOf(""));
        } catch (Throwable gui_err) {
          return result;
        }
      }
      try {
        float resolveSize = Float.parseFloat(number);
        if (disabled) {
          return resolveSize > -1.0F ? 1 : resolveSize == -1.0F ? 0 : -1;
        }
        if (resolveSize == -1) {
          return result;
        }
        if (getParent() instanceof CssBlockView) {
          float parentWidth = ((CssBlockView) getParent()).getCachedWidth();
          if (parentWidth == -1) {
            parentWidth = ((CssBlockView) getParent()).getWidth();
          }
          float floatWidth = parentWidth
                * resolveSize
                / (float) 100.;
          // insets are only taken off a positive width
          if (floatWidth > 0 && CssUtils.subtractsInsets(this)) {
            floatWidth -= computeLeftInset();
            floatWidth -= computeRightInset();
            floatWidth -= computeBorderWidth();
            floatWidth -= computePaddingWidth();
          }
          if (CssUtils.subtractsInsets(getParent())) {
            floatWidth -= ((CssBlockView) getParent())
                  .computeLeftInset();
            floatWidth -= ((CssBlockView) getParent())
                  .computeRightInset();
          }
          if (floatWidth < 0) {
            return -1;
          }
          return floatWidth;
        }
        if (!(getParent() instanceof BoxView)) {
          return result;
        }
        return (int) (((BoxView) getParent())
              .getWidth() * resolveSize / (float) 100.);
      } catch (Throwable gui_err) {
        // an unparsable value leaves the width unresolved
      }
    }
    return result;
  }
}
