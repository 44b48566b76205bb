package obnotia.administration.renderers;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.print.PageFormat;
import java.util.HashMap;
import java.util.Vector;
import javax.swing.SizeRequirements;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

public class CssBlockView extends BlockView implements ElementSizing {

  boolean adjusting = false;
  boolean initialized = false;
  boolean borderBox = false;
  AttributeSet attributes;
  StyleSheet styleSheet;
  boolean painted = false;
  int paddingWidth = 0;
  int borderWidth = 0;
  int borderHeight = 0;
  int paddingHeight = 0;
  int borderRight = 0;
  int borderLeft = 0;
  int borderTop = 0;
  int bottomInset2 = 0;
  boolean isFloating;
  boolean paddingSet;
  boolean dirtyAllocation;
  boolean bottomInsetValid = false;
  boolean borderWidthValid;
  boolean borderHeightValid;
  boolean inlineFlag;
  boolean fixedWidth = false;
  boolean layoutValid = false;
  boolean paintValid = false;
  int lastX = 0;
  int lastY = 0;
  int lastWidth = 0;
  int lastHeight = 0;
  int lastSpan = 0;
  boolean floatsLaidOut;
  Rectangle allocation = new Rectangle();
  Vector floatingViews = new Vector<>();
  Vector floatBounds = new Vector<>();
  int lastIndex = -1;
  int[] minorOffsets = new int[0];
  int[] childY = new int[0];
  int[] widths = new int[0];
  int[] heights = new int[0];
  int layoutWidth = 0;
  int layoutHeight = 0;
  Rectangle clipBounds = new Rectangle();
  Rectangle paintBounds = new Rectangle();
  boolean floatsPending = false;
  float leftAdjustment = 0.0F;
  float preferredWidth = -1.0F;
  float preferredHeight = -1.0F;
  boolean hasFloat;
  boolean hasLeftFloat = false;
  int leftFloatWidth = 0;
  int rightFloatWidth = 0;
  int floatHeight = 0;
  Rectangle floatArea = new Rectangle();
  boolean floatAreaValid = false;
  LayoutHelper layoutHelper;
  Rectangle layoutHelperBounds;
  static Font labelFont = new Font(decode(""), Font.BOLD, 11);
  boolean sizeChanged = false;
  boolean widthChanged = false;
  boolean heightChanged = false;
  float cachedMinimumSpan = -1.0F;
  float cachedPreferredSpan = -1.0F;
  float cachedMaximumSpan = -1.0F;
  SizeRequirements majorRequirements;
  boolean majorRequirementsValid = false;
  SizeRequirements minorRequirements;
  boolean minorRequirementsValid = false;
  int cachedIndex;
  Object cacheKey;
  Object cacheValue;

  public CssBlockView(Element elem, int axis) {
    super(elem, axis);
    cachedIndex = -1;
    if (((RenderFlags)elem.getDocument()).adjusting) {
      adjusting = true;
    }
  }

  public void changedUpdate(DocumentEvent changes, Shape a, ViewFactory f) {
    HashMap sizesCache = ((CustomStyleSheet)((RenderFlags)getDocument()).getStyleSheet()).sizesCache;
    HashMap widthsCache = ((CustomStyleSheet)((RenderFlags)getDocument()).getStyleSheet()).widthsCache;

    HashMap borderCache = ((CustomStyleSheet)((RenderFlags)getDocument()).getStyleSheet()).borderCache;
    borderCache.remove(getElement().hashCode()+"");

    widthsCache.remove(getElement().hashCode()+"");
    sizesCache.remove(getElement().hashCode()+"");

    bottomInsetValid = dirtyAllocation = paddingSet = isFloating = fixedWidth = inlineFlag =
              borderHeightValid = borderWidthValid = hasLeftFloat = hasFloat = minorRequirementsValid =
              majorRequirementsValid = false;
    super.changedUpdate(changes, a, f);
    borderBox = true;
  }

  protected void forwardUpdate(DocumentEvent.ElementChange ec, DocumentEvent e, Shape a, ViewFactory f) {
	  super.forwardUpdate(ec, e, a, f);
  }

  public AttributeSet getAttributes() {
    styleSheet = getStyleSheet();
    if (attributes == null) {
      attributes = styleSheet.getViewAttributes(this);
    }
    if (borderBox) {
      if (!CssUtils.isTag(getElement(), HTML.Tag.HTML)) {
        attributes = styleSheet.getViewAttributes(this);
      }
      borderBox = false;
    }
    return attributes;
  }

  public StyleSheet getStyleSheet() {
    return super.getStyleSheet();
  }

  public View getView(int n) {
    if (n < 0) {
      return null;
    } else {
      return super.getView(n);
    }
  }

  // Uses the precomputed child offsets when the index is within them.
  public int getOffset(int axis, int childIndex) {
    if (axis == 0 && minorOffsets != null && childIndex < minorOffsets.length && childIndex >= 0) {
      return minorOffsets[childIndex];
    }
    if (childY != null && childIndex < childY.length && childIndex >= 0) {
      return childY[childIndex];
    }
    if (childIndex < 0) {
      return 0;
    }
    try {
      return super.getOffset(axis, childIndex);
    } catch (Throwable e) {
      return 0;
    }
  }

  // Uses the precomputed child spans when the index is within them.
  public int getSpan(int axis, int childIndex) {
    if (axis == 0 && widths != null && childIndex < widths.length && childIndex >= 0) {
      return widths[childIndex];
    }
    if (axis == 1 && heights != null && childIndex < heights.length && childIndex >= 0) {
      return heights[childIndex];
    }
    if (childIndex < 0) {
      return 0;
    }
    return super.getSpan(axis, childIndex);
  }

  public int computePaddingWidth() {
    if (!inlineFlag) {
      inlineFlag = true;
      paddingWidth = CssUtils.getPaddingWidth(this);
    }
    return paddingWidth;
  }

  public int computeBorderWidth() {
    if (!borderWidthValid) {
      borderWidthValid = true;
	  borderWidth = CssUtils.getBorderWidth(this);
    }
    return borderWidth;
  }

  public int computeBorderHeight() {
    if (!borderHeightValid) {
      borderHeightValid = true;
	  borderHeight = CssUtils.getBorderHeight(this);
    }
    return borderHeight;
  }

  public int computePaddingHeight() {
    if (!fixedWidth) {
      fixedWidth = true;
      paddingHeight = CssUtils.getPaddingHeight(this);
    }
    return paddingHeight;
  }

  public int computeRightInset() {
	if (!dirtyAllocation) {
		borderRight = CssUtils.getRightBorder(this)+CssUtils.getRightMargin(getAttributes(), getElement());
		dirtyAllocation = true;
	}
	if (getElement().getName().equals(decode("")) && getContainer() != null && getContainer() instanceof PrintContainer) {
		RenderSettings renderSettings = CssUtils.getRenderSettings(this);
		if (renderSettings != null && !renderSettings.ignorePageInsets && !renderSettings.ignorePrintableArea) {
			PageFormat pageFormat = ((PrintContainer)getContainer()).getPageFormat();
			if (pageFormat != null) {
				float floatPaddingDegree = CssUtils.parseLength(new StringBuffer()
						.append(pageFormat.getWidth()-pageFormat.getImageableWidth()-pageFormat.getImageableX())
						.append(decode("")).toString());
				return borderRight + (int)floatPaddingDegree;
			}
		}
	}
	return borderRight;
  }

  public int computeLeftInset() {
    if (!isFloating) {
      borderLeft = CssUtils.getLeftBorder(this)+CssUtils.getLeftMargin(getAttributes(), getElement());
      isFloating = true;
	}
	if (getElement().getName().equals(decode("")) && getContainer() != null && getContainer() instanceof PrintContainer) {
		RenderSettings renderSettings = CssUtils.getRenderSettings(this);
		if (renderSettings != null && !renderSettings.ignorePageInsets && !renderSettings.ignorePrintableArea) {
			PageFormat pageFormat = ((PrintContainer)getContainer()).getPageFormat();
			if (pageFormat != null) {
				float floatPaddingDegree = CssUtils.parseLength(new StringBuffer().append(pageFormat.getImageableX())
						.append(decode("")).toString());
				return borderLeft + (int)floatPaddingDegree;
			}
		}
	}
    return borderLeft;
  }

  public int computeTopInset() {
		if (!paddingSet) {
			borderTop = CssUtils.getTopBorder(this)+CssUtils.getTopMargin(getAttributes(), getElement());
			paddingSet = true;
	}
	if (getElement().getName().equals(decode("")) && getContainer() != null && getContainer() instanceof PrintContainer) {
		RenderSettings renderSettings = CssUtils.getRenderSettings(this);
		if (renderSettings != null && !renderSettings.ignorePageInsets && !renderSettings.ignorePrintableArea) {
			PageFormat pageFormat = ((PrintContainer)getContainer()).getPageFormat();
			if (pageFormat != null) {
				float floatPaddingDegree = CssUtils.parseLength(new StringBuffer().append(pageFormat.getImageableY())
						.append(decode("")).toString());
				return borderTop + (int)floatPaddingDegree;
			}
		}
	}
	return borderTop;
  }
  
  public int computeBottomInset() {
	if (!bottomInsetValid) {
		bottomInset2 = CssUtils.getBottomBorder(this)+CssUtils.getBottomMargin(getAttributes(), getElement());
		bottomInsetValid = true;
	}
	if (getElement().getName().equals(decode("")) && getContainer() != null && getContainer() instanceof PrintContainer) {
		RenderSettings renderSettings = CssUtils.getRenderSettings(this);
		if (renderSettings != null && !renderSettings.ignorePageInsets && !renderSettings.ignorePrintableArea) {
			PageFormat pageFormat = ((PrintContainer)getContainer()).getPageFormat();
			if (pageFormat != null) {
				float floatPaddingDegree = CssUtils.parseLength(new StringBuffer()
						.append(pageFormat.getHeight()-pageFormat.getImageableHeight()-pageFormat.getImageableY())
						.append(decode("")).toString());
				return bottomInset2 + (int)floatPaddingDegree;
			}
		}
	}
	return bottomInset2;
  }
  
  public int computeHorizontalMargin() {
    AttributeSet attributes = getAttributes();
    return CssUtils.getLeftMargin(attributes, getElement()) + CssUtils.getRightMargin(attributes, getElement());
  }

  public int computeVerticalMargin(){
    AttributeSet attributes = getAttributes();
    return CssUtils.getTopMargin(attributes, getElement()) + CssUtils.getBottomMargin(attributes, getElement());
  }

  public short getLeftInset() {
    return (short)computeLeftInset();
  }

  public short getRightInset() {
    return (short)computeRightInset();
  }

  public short getTopInset() {
    return (short)computeTopInset();
  }

  public short getBottomInset() {
    return (short)computeBottomInset();
  }
  
  public void setInsets(short top, short left, short bottom, short right) {
    super.setInsets(top, left, bottom, right);
  }

  public int indexInParent() {
    View parent = getParent();
    for (int i = 0, viewCount = parent.getViewCount(); i < viewCount; i++) {
      View view = parent.getView(i);
      if (view == this) {
        return i;
      }
    }
    return -1;
  }

  // Moves the child at index until it no longer overlaps the children placed before it.
  void placeChild(int panelWidth, View child, int index) {
    if (index == 0) {
      return;
    }
    Rectangle littleView = new Rectangle();
    littleView.x = minorOffsets[index];
    littleView.y = childY[index];
    littleView.width = widths[index];
    littleView.height = heights[index];
    if (child instanceof ElementSizing) {}
    if (child instanceof ElementSizing && !((ElementSizing)child).isFloat()) {}
    if (CssUtils.isRightFloat(child, getStyleSheet())) {
      littleView.x = panelWidth-littleView.width;
      boolean next = true;
      outer:
      while (next) {
        for (int i = 0; i < index; i++) {
          getView(i);
          Rectangle bigView = new Rectangle(minorOffsets[i], childY[i], widths[i], heights[i]);
          boolean space = bigView.intersects(littleView);
          space = space || littleView.contains(bigView) || bigView.contains(littleView);
          if (space) {
            if (littleView.x - bigView.width > 0) {
              littleView.x = littleView.x - bigView.width;
            } else {
              littleView.y += bigView.height;
              littleView.x = panelWidth-littleView.width;
            }
            continue outer;
          }
        }
        next = false;
      }
    } else {
      littleView.x = 0;
      boolean viz = true;
      outer:
      while (viz) {
        for (int i = 0; i < index; i++) {
          getView(i);
          Rectangle bigView = new Rectangle(minorOffsets[i], childY[i], widths[i], heights[i]);
          boolean space = bigView.intersects(littleView);
          space = space || littleView.contains(bigView) || bigView.contains(littleView);
          if (space) {
            if (bigView.x + littleView.width + bigView.width <= panelWidth) {
              littleView.x = bigView.x + bigView.width;
            } else {
              littleView.y += bigView.height;
              littleView.x = 0;
            }
            continue outer;
          }
        }
        viz = false;
      }
    }
    minorOffsets[index] = littleView.x;
    childY[index] = littleView.y;
  }
}
