/*
 * Lays out and paints one CSS block box of an HTML document in a Swing editor, replacing much of
 * BlockView's box layout with handling for floats, margins and percentage sizes. layoutMinorAxis
 * places the children horizontally and records the left and right float indexes. layoutMajorAxis
 * stacks the children vertically, collapses margins and pushes children below those floats. Both
 * passes publish their arrays as minorOffsets, widths, childY and heights, which getOffset,
 * getSpan, hit-testing and painting read back. Insets, widths and heights are cached lazily behind
 * the *Valid flags, which document updates and layout clear. Painting and caret mapping apply an
 * optional rotation read from an attribute, and insertViews, loading while adjusting, and
 * preference refreshes off the event dispatch thread are posted to that thread.
 */
package obnotia.administration.renderers;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.util.HashMap;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JViewport;
import javax.swing.SizeRequirements;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * Implements ElementSizing, so a parent CssBlockView can query this view's margins, offsets and
 * positioning with the same calls it uses on its other sized children.
 */
public class CssBlockView extends BlockView implements ElementSizing {

  /**
   * Copied from the document's RenderFlags in the constructor and from a CssBlockView or
   * TableRowView parent in setParent. While it is true, layout returns at once, insertUpdate is
   * ignored and loadChildren is posted to the event dispatch thread.
   */
  boolean adjusting = false;
  boolean initialized = false;
  /**
   * Raised by changedUpdate so that the next getAttributes call fetches fresh view attributes from
   * the style sheet; that call clears it again.
   */
  boolean borderBox = false;
  /**
   * View attributes filled lazily by getAttributes and kept until borderBox asks for a refetch.
   */
  AttributeSet attributes;
  StyleSheet styleSheet;
  boolean painted = false;
  /**
   * Cached results of computePaddingWidth, computeBorderWidth, computeBorderHeight and
   * computePaddingHeight. Each is valid only while its matching flag below is true.
   */
  int paddingWidth = 0;
  int borderWidth = 0;
  int borderHeight = 0;
  int paddingHeight = 0;
  /**
   * Cached sums of border and margin for each side, filled by the compute*Inset methods. They are
   * valid while borderRightValid, borderLeftValid, borderTopValid and bottomInsetValid are set,
   * and changedUpdate clears all of those flags.
   */
  int borderRight = 0;
  int borderLeft = 0;
  int borderTop = 0;
  int borderBottom = 0;
  boolean borderLeftValid;
  boolean borderTopValid;
  boolean borderRightValid;
  boolean bottomInsetValid = false;
  boolean borderWidthValid;
  boolean borderHeightValid;
  boolean paddingWidthValid;
  boolean paddingHeightValid = false;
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
  /**
   * Per-child x offsets from the last layoutMinorAxis pass. After that pass this field refers to
   * the very array BoxView passed in, so a write through either reference is seen by both;
   * getOffset, the placement helpers and hit-testing read it by child index.
   */
  int[] minorOffsets = new int[0];
  /**
   * Per-child y offsets, pointed at the offsets array that layoutMajorAxis works on.
   * placeFloatsBelow and getClearance read it while that pass is still running.
   */
  int[] childY = new int[0];
  /**
   * Per-child widths, the spans array of the last layoutMinorAxis pass.
   */
  int[] widths = new int[0];
  /**
   * Per-child heights, the spans array of the last layoutMajorAxis pass.
   */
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
  boolean cachedWidthValid = false;
  int leftFloatWidth = 0;
  int rightFloatWidth = 0;
  int floatHeight = 0;
  Rectangle floatArea = new Rectangle();
  boolean floatAreaValid = false;
  Rectangle layoutHelperBounds;
  static Font labelFont = new Font(decryptString(""), Font.BOLD, 11);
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

  /**
   * The element's document is cast to RenderFlags, so creating this view for any other document
   * type throws. The adjusting flag taken here can be replaced later by setParent.
   */
  public CssBlockView(Element elem, int axis) {
    super(elem, axis);
    cachedIndex = -1;
    if (((RenderFlags)elem.getDocument()).adjusting) {
      adjusting = true;
    }
  }

  /**
   * Removes every cached size of this element before the base update runs. The three style-sheet
   * caches are keyed by the element's hash code as decimal text, and one entry under that key is
   * removed from each of them.
   */
  public void changedUpdate(DocumentEvent changes, Shape a, ViewFactory f) {
    HashMap sizesCache = ((CustomStyleSheet)((RenderFlags)getDocument()).getStyleSheet()).sizesCache;
    HashMap widthsCache = ((CustomStyleSheet)((RenderFlags)getDocument()).getStyleSheet()).widthsCache;

    HashMap borderCache = ((CustomStyleSheet)((RenderFlags)getDocument()).getStyleSheet()).borderCache;
    borderCache.remove(getElement().hashCode()+"");

    widthsCache.remove(getElement().hashCode()+"");
    sizesCache.remove(getElement().hashCode()+"");

    // Drops every lazily cached inset, padding, border, width and requirements flag, so the next
    // query recomputes from the changed attributes. hasFloat is reset along with them.
    bottomInsetValid = borderRightValid = borderTopValid = borderLeftValid = paddingHeightValid = paddingWidthValid =
              borderHeightValid = borderWidthValid = cachedWidthValid = hasFloat = minorRequirementsValid =
              majorRequirementsValid = false;
    super.changedUpdate(changes, a, f);
    // Raised only after super.changedUpdate returns. Attribute reads made during the base update
    // therefore still see the old set, and the refetch happens on the next getAttributes call.
    borderBox = true;
  }

  protected void forwardUpdate(DocumentEvent.ElementChange ec, DocumentEvent e, Shape a, ViewFactory f) {
	  super.forwardUpdate(ec, e, a, f);
  }

  /**
   * Caches the style sheet's view attributes on first use and fetches them again once after
   * changedUpdate. For the HTML root element the cached set is kept even then, and the flag is
   * cleared either way. The styleSheet field is refreshed on every call.
   */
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

  /**
   * A negative index yields null instead of reaching CompositeView's array lookup. Callers that
   * compute index - 1 for the first child therefore get no view rather than an index exception.
   */
  public View getView(int n) {
    if (n < 0) {
      return null;
    } else {
      return super.getView(n);
    }
  }

  // Uses the precomputed child offsets when the index is within them.
  public int getOffset(int axis, int childIndex) {
    // The x axis is answered from minorOffsets. When that check does not apply, any index inside
    // childY is answered from childY, whatever the axis. Only indexes beyond both arrays reach
    // BoxView.
    if (axis == 0 && minorOffsets != null && childIndex < minorOffsets.length && childIndex >= 0) {
      return minorOffsets[childIndex];
    }
    if (childY != null && childIndex < childY.length && childIndex >= 0) {
      return childY[childIndex];
    }
    if (childIndex < 0) {
      return 0;
    }
    // Any throwable from the base lookup is turned into offset 0.
    try {
      return super.getOffset(axis, childIndex);
    } catch (Throwable e) {
      return 0;
    }
  }

  // Uses the precomputed child spans when the index is within them.
  public int getSpan(int axis, int childIndex) {
    // Each axis reads only its own array: widths for x, heights for y. An index past the array
    // falls through to BoxView, and a negative index gives 0.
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

  /**
   * Computed once and reused until changedUpdate clears paddingWidthValid. The flag is set before
   * the call into CssUtils, so if that call throws, the flag stays set with the previous value.
   */
  public int computePaddingWidth() {
    if (!paddingWidthValid) {
      paddingWidthValid = true;
      paddingWidth = CssUtils.getPaddingWidth(this);
    }
    return paddingWidth;
  }

  /**
   * Same caching as computePaddingWidth, here for the horizontal border total.
   */
  public int computeBorderWidth() {
    if (!borderWidthValid) {
      borderWidthValid = true;
	  borderWidth = CssUtils.getBorderWidth(this);
    }
    return borderWidth;
  }

  /**
   * Same caching for the vertical border total.
   */
  public int computeBorderHeight() {
    if (!borderHeightValid) {
      borderHeightValid = true;
	  borderHeight = CssUtils.getBorderHeight(this);
    }
    return borderHeight;
  }

  /**
   * Same caching for the vertical padding total.
   */
  public int computePaddingHeight() {
    if (!paddingHeightValid) {
      paddingHeightValid = true;
      paddingHeight = CssUtils.getPaddingHeight(this);
    }
    return paddingHeight;
  }

  /**
   * Returns the right border plus the right margin, cached until changedUpdate. For one element
   * name, when laid out in a PrintContainer whose render settings honour both page insets and the
   * printable area, it also adds the page's unprintable right strip. That strip is not cached and
   * is recomputed on every call.
   */
  public int computeRightInset() {
	if (!borderRightValid) {
		borderRight = CssUtils.getRightBorder(this)+CssUtils.getRightMargin(getAttributes(), getElement());
		borderRightValid = true;
	}
	if (getElement().getName().equals(decryptString("")) && getContainer() != null && getContainer() instanceof PrintContainer) {
		RenderSettings renderSettings = CssUtils.getRenderSettings(this);
		if (renderSettings != null && !renderSettings.ignorePageInsets && !renderSettings.ignorePrintableArea) {
			PageFormat pageFormat = ((PrintContainer)getContainer()).getPageFormat();
			if (pageFormat != null) {
				// The strip is the page width minus the imageable width minus the imageable x. For
				// a 612-unit page with imageable x 72 and imageable width 468 it is 72. The number
				// is written as text with decryptString's result appended, parsed by
				// CssUtils.parseLength and truncated to int.
				float pageMargin = CssUtils.parseLength(new StringBuffer()
						.append(pageFormat.getWidth()-pageFormat.getImageableWidth()-pageFormat.getImageableX())
						.append(decryptString("")).toString());
				return borderRight + (int)pageMargin;
			}
		}
	}
	return borderRight;
  }

  /**
   * Left border plus left margin, cached. When printing under the same conditions as
   * computeRightInset, the imageable x of the page format is added, so imageable x 72 adds 72
   * after parsing.
   */
  public int computeLeftInset() {
    if (!borderLeftValid) {
      borderLeft = CssUtils.getLeftBorder(this)+CssUtils.getLeftMargin(getAttributes(), getElement());
      borderLeftValid = true;
	}
	if (getElement().getName().equals(decryptString("")) && getContainer() != null && getContainer() instanceof PrintContainer) {
		RenderSettings renderSettings = CssUtils.getRenderSettings(this);
		if (renderSettings != null && !renderSettings.ignorePageInsets && !renderSettings.ignorePrintableArea) {
			PageFormat pageFormat = ((PrintContainer)getContainer()).getPageFormat();
			if (pageFormat != null) {
				float pageMargin = CssUtils.parseLength(new StringBuffer().append(pageFormat.getImageableX())
						.append(decryptString("")).toString());
				return borderLeft + (int)pageMargin;
			}
		}
	}
    return borderLeft;
  }

  /**
   * Top border plus top margin, cached. When printing, the imageable y of the page format is added
   * on every call.
   */
  public int computeTopInset() {
		if (!borderTopValid) {
			borderTop = CssUtils.getTopBorder(this)+CssUtils.getTopMargin(getAttributes(), getElement());
			borderTopValid = true;
	}
	if (getElement().getName().equals(decryptString("")) && getContainer() != null && getContainer() instanceof PrintContainer) {
		RenderSettings renderSettings = CssUtils.getRenderSettings(this);
		if (renderSettings != null && !renderSettings.ignorePageInsets && !renderSettings.ignorePrintableArea) {
			PageFormat pageFormat = ((PrintContainer)getContainer()).getPageFormat();
			if (pageFormat != null) {
				float pageMargin = CssUtils.parseLength(new StringBuffer().append(pageFormat.getImageableY())
						.append(decryptString("")).toString());
				return borderTop + (int)pageMargin;
			}
		}
	}
	return borderTop;
  }
  
  /**
   * Bottom border plus bottom margin, cached. When printing, the strip below the printable area is
   * added: page height minus imageable height minus imageable y, for example 792 - 648 - 72 = 72.
   */
  public int computeBottomInset() {
	if (!bottomInsetValid) {
		borderBottom = CssUtils.getBottomBorder(this)+CssUtils.getBottomMargin(getAttributes(), getElement());
		bottomInsetValid = true;
	}
	if (getElement().getName().equals(decryptString("")) && getContainer() != null && getContainer() instanceof PrintContainer) {
		RenderSettings renderSettings = CssUtils.getRenderSettings(this);
		if (renderSettings != null && !renderSettings.ignorePageInsets && !renderSettings.ignorePrintableArea) {
			PageFormat pageFormat = ((PrintContainer)getContainer()).getPageFormat();
			if (pageFormat != null) {
				float pageMargin = CssUtils.parseLength(new StringBuffer()
						.append(pageFormat.getHeight()-pageFormat.getImageableHeight()-pageFormat.getImageableY())
						.append(decryptString("")).toString());
				return borderBottom + (int)pageMargin;
			}
		}
	}
	return borderBottom;
  }
  
  /**
   * Not cached. It reads the margins from the current attributes on every call and leaves out the
   * border part that the inset methods include.
   */
  public int computeHorizontalMargin() {
    AttributeSet attributes = getAttributes();
    return CssUtils.getLeftMargin(attributes, getElement()) + CssUtils.getRightMargin(attributes, getElement());
  }

  public int computeVerticalMargin(){
    AttributeSet attributes = getAttributes();
    return CssUtils.getTopMargin(attributes, getElement()) + CssUtils.getBottomMargin(attributes, getElement());
  }

  /**
   * BoxView asks for insets as shorts, so the int result is narrowed. Values outside the short
   * range would wrap.
   */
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

  /**
   * Finds this view among its parent's children by identity and returns -1 when it is not among
   * them. It needs a parent: a detached view fails on the first parent call.
   */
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
    // The first child has nothing before it and keeps its stored position.
    if (index == 0) {
      return;
    }
    Rectangle littleView = new Rectangle();
    // The candidate box starts from the child's stored layout values. Only its x and y are changed
    // and written back; width and height stay.
    littleView.x = minorOffsets[index];
    littleView.y = childY[index];
    littleView.width = widths[index];
    littleView.height = heights[index];
    if (child instanceof ElementSizing) {}
    if (child instanceof ElementSizing && !((ElementSizing)child).isFloat()) {}
    // A right float starts flush with the right edge. On each overlap with an earlier child it
    // moves left by that child's width if it still starts at or after 0; otherwise it drops by
    // that child's height and goes back to the right edge. Example: panel 300, width 100, and an
    // earlier child at x 200 width 100 in the same band moves it to x 100.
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
            if (littleView.x - bigView.width >= 0) {
              littleView.x = littleView.x - bigView.width;
            } else {
              littleView.y += bigView.height;
              littleView.x = panelWidth-littleView.width;
            }
            // continue outer restarts the scan from the first earlier child, so every move is
            // checked against all of them again. The while loop only ends after a full pass
            // without any overlap.
            continue outer;
          }
        }
        next = false;
      }
    } else {
      // Any other child starts at the left edge. On each overlap it moves just right of the
      // earlier child while that still fits in panelWidth, otherwise it drops by that child's
      // height and restarts at x 0. Example: panel 300, width 120, and an earlier child at x 0
      // width 150 give x 150, since 0 + 120 + 150 is at most 300.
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
    // Only the position arrays are updated; widths and heights keep their laid-out values.
    minorOffsets[index] = littleView.x;
    childY[index] = littleView.y;
  }



  /**
   * Font used for the debug labels that paint draws when fitsPage is set.
   */
  static Font debugFont = new Font(decryptString(""), Font.BOLD, 11);


  /**
   * While set, children are loaded later on the event dispatch thread
   * instead of directly.
   */
  int borderEnd = 0;

  /**
   * Background painter cached by paint and rebuilt there when the view attributes no longer equal
   * the ones it was built from.
   */
  BackgroundPainter boxPainter;

  /**
   * The allocated region after allowing for insets.
   */
  Rectangle insideBounds = new Rectangle();
  /**
   * The x offsets for the child views.
   */

  /**
   * The width of each child view.
   */

  /**
   * The height of each child view.
   */

  /**
   * The Y offset of each child view.
   */

  boolean cachedHeightValid = false;

  /**
   * Allocation from the last paint call, tested against the clip by isVisible; null before the
   * first paint.
   */
  Rectangle bounds;


  boolean layoutFlag;

  /**
   * Places each floating child view beside or below the earlier floating
   * views so that they do not overlap within the given width.
   */
  void arrangeFloats(int width) {
    Rectangle toCheck = new Rectangle();
    // Starts at index 1 because the first child has nothing to collide with. Each child's box is
    // read from the stored layout arrays.
    for (int i = 1; i < getViewCount() ; i++) {
      View v = getView(i);
      toCheck.x = minorOffsets[i];
      toCheck.y = childY[i];
      toCheck.width = widths[i];
      toCheck.height = heights[i];

      if (v instanceof ElementSizing) {
        ((ElementSizing) v).hasFloatAttribute();
      }
      // A child that CssUtils reports as a left float is started at the right edge and checked
      // only against earlier left floats. On overlap it shifts left by the other's width while its
      // x stays at or above 0; otherwise it drops by the other's height and returns to the right
      // edge.
      boolean floatLeft = CssUtils.isLeftFloat(v, getStyleSheet());
      if (floatLeft) {
        toCheck.x = width - toCheck.width; // start at the right edge
        boolean more = true;
        while (more) {
          more = false;
          for (int n = 0; n < i; n++) {
            View x = getView(n);
            Rectangle r2 = new Rectangle(minorOffsets[n], childY[n], widths[n],
                heights[n]);

            if (CssUtils.isLeftFloat(x, getStyleSheet())) {
              if (r2.intersects(toCheck) || toCheck.contains(r2)
                  || r2.contains(toCheck)) {
                more = (toCheck.x - r2.width) >= 0;
                if (more) {
                  toCheck.x = toCheck.x - r2.width;
                  // break leaves the inner loop with more still true, so the while loop rescans
                  // all earlier children from index 0 at the new position.
                  break;
                } else {
                  // no room left in this row, move below it
                  toCheck.y += r2.height;
                  toCheck.x = width - toCheck.width;
                  more = true;
                  break;
                }
              }
            }
          }

        }
        minorOffsets[i] = toCheck.x;
        childY[i] = toCheck.y;
        continue;
      }
      // Every other child starts at x 0 and is checked only against earlier right floats. It moves
      // to their right edge while it fits in width, and otherwise drops below them.
      toCheck.x = 0;

      //Check if room to left
      boolean more = true;
      while (more) {
        more = false;
        for (int n = 0; n < i; n++) {
          View x = getView(n);
          Rectangle r2 = new Rectangle(minorOffsets[n], childY[n], widths[n],
              heights[n]);

          if (CssUtils.isRightFloat(x, getStyleSheet())) {
            if (r2.intersects(toCheck) || toCheck.contains(r2)
                || r2.contains(toCheck)) {
              more = (r2.x + toCheck.width + r2.width) <= width;
              if (more) {
                toCheck.x = r2.x + r2.width;
                break;
              } else {
                // no room left in this row, move below it
                toCheck.y += r2.height;
                toCheck.x = 0;
                more = true;
                break;
              }
            }
          }
        }

      }
      minorOffsets[i] = toCheck.x;
      childY[i] = toCheck.y;
    }
  }

  /**
   * Marks the preferences of both axes as changed.
   */
  private void invalidatePreferences() {
    preferenceChanged(null, true, true);
  }

  /**
   * On the event dispatch thread the vertical preference change is signalled directly. From any
   * other thread it is posted as a PreferenceRefresher for this view.
   */
  private void refreshLayout() {
    if (SwingUtilities.isEventDispatchThread()) {
      preferenceChanged(null, false, true);
    } else {
      SwingUtilities.invokeLater(new PreferenceRefresher(this));
    }
  }

  /**
   * Creates a view for each child element and inserts it.
   */
  protected void createChildViews(ViewFactory f) {
    // A null factory creates nothing. Otherwise one view per child element is created, in element
    // order.
    if (f == null) {
      return;
    }
    Element e = getElement();
    int n = e.getElementCount();
    if (n > 0) {
      for (int i = 0; i < n; i++) {
        View v = f.create(e.getElement(i));
        // insertViews is overridden below to post an ElementReplacer, so nothing is inserted
        // directly here. The posts keep their index i and run in the order they were posted.
        insertViews(i, 0, new View[]{v});
      }
    }
  }

  /**
   * Inserts the views later on the event dispatch thread.
   */
  protected void insertViews(int pos, int len, View[] v) {
    // The position, length and views are handed to an ElementReplacer that runs later on the event
    // dispatch thread. Even when called on that thread, it runs only after the current event.
    SwingUtilities.invokeLater(new ElementReplacer(this, pos, len, v));
  }

  /**
   * Loads the children, deferred to the event dispatch thread while
   * adjusting.
   */
  protected void loadChildren(ViewFactory f) {
    // Both explicit-size caches are dropped so that they are resolved again after loading.
    cachedHeightValid = false;
    cachedWidthValid = false;
    if (!adjusting) {
      superLoadChildren(f);
    } else {
      // While adjusting, loading is posted as a ViewFactoryUpdater for this view and factory
      // instead of running now.
      SwingUtilities.invokeLater(new ViewFactoryUpdater(this, f));
    }
  }

  /**
   * Get the view's allocated area after allowing for insets.
   */
  protected Rectangle getInsideAllocation(Shape bnds) {
	Rectangle temp;
    // Returns the shared insideBounds rectangle, so each call overwrites the previous result; a
    // caller that keeps the value across another call must copy it. A null shape yields null.
    if (bnds == null) {
      return null;
    }
    if (bnds instanceof Rectangle)
      temp = (Rectangle) bnds;
    else
      temp = bnds.getBounds();
    insideBounds.setBounds(temp);
    // Insets come from the get*Inset overrides, so page margins added while printing are removed
    // here as well. Example: bounds 0,0,500,300 with insets of 10 left, 20 right, 5 top and 5
    // bottom give 10,5,470,290.
    insideBounds.x += getLeftInset();
    insideBounds.y += getTopInset();
    insideBounds.width -= (getLeftInset() + getRightInset());
    insideBounds.height -= (getTopInset() + getBottomInset());
    return insideBounds;
  }

  /**
   * Walks backwards from pos through the child views and, for each floating
   * view found, subtracts its width from minorOffset until the offset plus
   * the width at pos fits into rowWidth. Returns the resulting offset.
   */
  int findRowStart(int pos, int minorOffset, int rowWidth, int[] rowIndices) {
	  int result;
	  View v;
    for (int i = pos; i >= 0; i--) {
      v = CssUtils.getViewAt(i, this);
      if (v != null) {
        // Only left floats can move the start. Other views, and positions without a view, are
        // passed over.
        if (!CssUtils.isLeftFloat(v, getStyleSheet())) {
          continue;
        }

        // The fit test always uses the span at pos. The amount removed is the entry that
        // CssUtils.getSpan(v) selects, not the entry at the loop index.
        result = minorOffset + rowIndices[pos];
  	    if (result < rowWidth)
  	      break;
        minorOffset -= rowIndices[CssUtils.getSpan(v)];
      }

    }
    return minorOffset;
  }





    boolean invalidated = false;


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


    /**
     * Visits the children in order and runs placeFloats for each ContainerView child, passing the
     * given axis, offsets and spans through.
     */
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

    /**
     * Adjusts the offset and span of thisChild, at index child, so that it sits beside the float
     * rectangles collected from the ContainerView siblings before it. Nothing happens unless
     * floatingEnabled is set, and index 0 is left alone. Offsets and spans are edited in place.
     */
    protected void placeFloats(View layout, int child, int targetSpan, int[] offsets, int[] spans, View thisChild) {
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
            // The child's minimum width is the smallest gap it may be placed into; narrower gaps
            // are ignored below.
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
                // Undoes the shift stored by the previous pass before placing again, so repeated
                // layouts do not add up. Offset 150 with a stored leftOffset of 100 becomes 50 and
                // the span grows by 100; an offset not above leftOffset is set to 0. leftOffset
                // and overflow are then cleared.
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
                    // maxY is the child's own top; a float rectangle only matters when its bottom
                    // reaches at least that far down.
                    maxY = ((ContainerView) thisChild).getYOffset();
                } else {
                    maxY = getOffset(Y_AXIS, child);
                }

                // Compute the size of the gap in the current line
                Rectangle rectangle = (Rectangle) rectsLeft.elementAt(i);

                // The gap to the right of a float is targetSpan minus the float's right edge, for
                // example 500 - (0 + 180) = 320. The child is moved only when that gap is at least
                // its minimum width.
                if ((rectangle.x + rectangle.width) < targetSpan) {
                    float currentGapSize = targetSpan - (rectangle.x + rectangle.width);
                    int cmpWithMinSpan = (currentGapSize < minSpan) ? -1 : ((currentGapSize == minSpan) ? 0 : 1);

                    // the gap is at least as wide as the float
                    if (cmpWithMinSpan >= 0) {
                        // the rectangle reaches down to the float
                        if ((rectangle.y + rectangle.height) >= maxY) {
                            // Determine whether the previous sibling is a float
                            boolean adjustPosition = layout.getView(child - 1) instanceof ContainerView;

                            // When the previous sibling is itself a container, a child that is
                            // neither a left float nor cleared starts right after it, at
                            // offsets[child - 1] plus its leftMargin. That value is stored as
                            // leftOffset for the undo step above.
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

                                // If that overruns the row, the excess is stored as overflow and
                                // the span is cut to fit. Previous offset 0, leftMargin 200, span
                                // 400 and row 500 give offset 200, overflow 100 and span 300.
                                int dimension = offsets[child] + spans[child];

                                if (dimension > targetSpan) {
                                    // Pull-in by the amount we are off
                                    if (thisChild instanceof ContainerView) {
                                        ((ContainerView) thisChild).overflow = spans[child] - (targetSpan - offsets[child]);
                                    }

                                    // Fill only to the right margin
                                    spans[child] = targetSpan - offsets[child];
                                }
                            } else {
                                boolean isFloating = CssUtils.isFloatLeft(getView(child), getStyleSheet());

                                if (!isFloating && !CssUtils.hasClear(getView(child), getStyleSheet())) {
                                    // After a non-container sibling the child simply takes that
                                    // sibling's x offset and is cut to the row if it would
                                    // overrun.
                                    offsets[child] = offsets[child - 1];

                                    // Pull-in, when floating boxes are too wide
                                    int dimension = offsets[child] + spans[child];

                                    if (dimension > targetSpan) {
                                        spans[child] = targetSpan - offsets[child];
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

                if (rectangle.x + rectangle.width < targetSpan) {
                    float currentGapSize = targetSpan - (rectangle.x + rectangle.width);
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

                                // A positive right margin on the previous container marks a band
                                // on the right. A child running into it is cut to end at
                                // targetSpan minus that margin, and nothing more is done for this
                                // rectangle.
                                int width = (int) ((ContainerView) layout.getView(child - 1)).rightMargin;
                                int closeRight = width;

                                if (closeRight > 0) {
                                    // Test if float collides with the right margin
                                    if (offsets[child] + spans[child] > (targetSpan - width)) {
                                        spans[child] = targetSpan - width - offsets[child];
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
            // Any exception is printed; the arrays keep the changes made before it.
            e.printStackTrace();
        }
    }

    // Computes the start position of a float from the spans of the
    // preceding children.
    int getFloatStart(int pos, int index, int spans[], int offsets[], int span, int targetSpan) {
        int i, x = 0, count = 0;

        // A pos past the spans array gives 0. The value -1, which is wrapIndex's starting value in
        // layoutMinorAxis, is treated as 0.
        if (pos >= spans.length) {
            return 0;
        }

        if (pos == -1) {
            pos = 0;
        }

        // With count fixed at 0 this loop does not run, so x ends up as spans[0] when pos resolves
        // to 0 and stays 0 for any other pos.
        for (i = pos; (i < count) && (i <= spans.length) && (i <= offsets.length); i++) {
            x = x + spans[i];
        }

        if (pos == count) {
            x = spans[pos];
        }

        // The start is kept when the box fills or fits the row and becomes 0 when it overruns.
        // spans[0] of 120 with span 100 in a 300 row gives 120; with span 200 it gives 0.
        if (x + span == targetSpan) {
            return x;
        }

        // the box does not fit in the available space
        if (x + span > targetSpan) {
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

    /**
     * Returns the bottom edge of the last counted child in start..end, plus the top and bottom
     * insets, raised to the explicit height when that is larger. A start at or past the array, or
     * an end past it, gives 0, and -1 means from the first child. Floating divs with no
     * positioning and no explicit height or width are left out.
     */
    int getPreferredSpan2(int start, int end, int offsets[], int max[]) {
        int bottom = 0, cumulated = 0;
        int count;

        count = offsets.length;

        if (start >= count) {
            return 0;
        }

        if (end > count) {
            return 0;
        }

        if (start == -1) {
            start = 0;
        }

        // Compute the layout span
        for (int i = start; i < end && i <= offsets.length && i <= max.length; i++) {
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

            // cumulated is overwritten, not maximised, so a later child with a smaller bottom edge
            // lowers the result.
            cumulated = offsets[i] + max[i];
            isPadded = child instanceof CssBlockView;

            if (child instanceof ContainerView) {
            }
        }

        bottom = cumulated + getBottomInset();
        bottom = bottom + getTopInset();

        // getCachedHeight gives -1 when no explicit height resolves; in that case the computed
        // bottom is kept.
        float cachedSpan = getCachedHeight();

        if (cachedSpan != -1) {
            if (cachedSpan > bottom) {
                return (int) cachedSpan;
            }
        }

        return bottom;
    }

    /**
     * Computes the content height that calculateMajorAxisRequirements uses as the preferred
     * vertical span, passing heights and childY. Flow items contribute the largest bottom edge
     * plus their own space before and after; other children stack their spans with collapsing
     * spacing. Insets are added, and the explicit height plus insets wins when it is larger.
     */
    int getFloatAwareSpan(int start, int end, int spans[], int offsets[]) {
        int bottom = 0, cumulated = 0;
        int count;

        count = spans.length;

        if (start >= count) {
            return 0;
        }

        if (end > count) {
            return 0;
        }

        if (start == -1) {
            start = 0;
        }

        for (int i = start; i < end; i++) {
            View child = getView(i);

            // Stops at the first index that either array does not cover, so arrays shorter than
            // the view count cut the sum short.
            if (i >= spans.length || i >= offsets.length) {
                break;
            }

            // For a CssBlockView child, isVisible is the clip test defined below. A child outside
            // the current clip therefore adds nothing to the height.
            if (!child.isVisible()) {
                continue;
            }

            boolean isFlowItem = CssUtils.isFlowItem(child, getStyleSheet());

            if (isFlowItem || CssUtils.isFlowWrapper(child, getStyleSheet())) {
                // Is the current span greater than the total so far - then
                // update
                if ((spans[i] + offsets[i]) > cumulated) {
                    // Out-of-flow children are skipped, except inside the one element whose name
                    // matches here.
                    if (child instanceof ElementSizing && ((ElementSizing) child).isOutOfFlow()
                            && !getElement().getName().equals(decryptString(""))) {
                        continue;
                    }

                    cumulated = (spans[i] + offsets[i]);

                    if (child instanceof ElementSizing) {
                        cumulated = cumulated + ((ElementSizing) child).getSpaceBefore() + ((ElementSizing) child).getSpaceAfter();
                    }
                }
            } else {
                if (child instanceof ElementSizing && ((ElementSizing) child).isOutOfFlow()
                        && !getElement().getName().equals(decryptString(""))) {
                    continue;
                }

                // Example of the collapsing: spans 40 and 60, where the first child has space
                // before 5 and after 10, and the second has before 15 and after 8, give 5 + 40 +
                // 60 + max(10, 15) + 8 = 128.
                cumulated += spans[i];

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
                    if (i == (end - 1)) {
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

        // For the matching element name, this view's own space before and after is added too.
        if (getElement().getName().equals(decryptString(""))) {
            bottom += this.getSpaceAfter() + this.getSpaceBefore();
        }

        // The explicit height is measured without insets, so the insets are added before
        // comparing. When no height resolves, this value is -1 plus the insets.
        float cachedSpan = getCachedHeight() + this.computeBottomInset() + this.computeTopInset();

        if (cachedSpan != -1) {
            if (cachedSpan > bottom) {
                return (int) cachedSpan;
            }
        }

        return bottom;
    }



  /**
   * Raised by layoutMajorAxis on every exit, and by font-relative size resolution.
   */
  boolean needsRelayout              = false;
  int     leftInset                  = 0;
  boolean topInsetValid              = false;
  boolean leftInsetValid             = false;
  int minorSpan                      = 0;
  /**
   * Scratch rectangles shared by getFloatBottom, getClearance, placeFloatsBelow and
   * shrinkFloatWidths; each call overwrites them.
   */
  Rectangle   lastBounds = new Rectangle();
  Rectangle   cellBounds = new Rectangle();
  
  /**
   * Returns the greatest bottom edge (offset + span) among children start..end-1 plus the top and
   * bottom insets, or the explicit height plus insets when that is larger. A floating
   * ElementSizing child is ignored, except within the element whose name matches. A start or end
   * past the arrays gives 0.
   */
  int layoutSpan(int start, int end, int[] offset, int[] span) {
	  if (start >= offset.length) {
		  return 0;
	  }
	  if (end > offset.length) {
		  return 0;
	  }
	  if (start == -1) {
		  start = 0;
	  }
	  int max = 0;
	  for (int i = start; i < end; i++) {
		  View child = getView(i);
		  if (i > offset.length || i > span.length) {
			  break;
		  }
		  int sum = offset[i] + span[i];
		  if (sum > max) {
			  // a floating child only counts for one kind of element
			  if (!(child instanceof ElementSizing)
					  || !((ElementSizing) child).isFloating()
					  || getElement().getName().equals(decryptString(""))) {
				  max = sum;
				  if (child instanceof ContainerView) {
				  }
				  if (child instanceof CssBlockView) {
				  }
			  }
		  }
	  }

	  int totalSpan = max + computeBottomInset() + computeTopInset();
	  float cached = getCachedHeight() + computeBottomInset() + computeTopInset();
	  if (cached != -1.0F && cached > totalSpan) {
		  return (int) cached;
	  }

	  return totalSpan;
  }
  
  /**
   * Largest entry of offset over start..end-1, and at least 0 because the scan starts from 0. A
   * start of -1 means 0, and the array must cover end.
   */
  int maxValue(int start, int end, int[] offset) {
	  if (start == -1) {
		  start = 0;
	  }
	  int maxValue = 0;

	  for (int i = start; i < end; i++) {
		  if (offset[i] > maxValue) {
			  maxValue = offset[i];
		  }
	  }
	  return maxValue;
  }

  /**
   * Largest bottom edge offset + span over the range, never below initialValue, which seeds the
   * comparison. Offsets 10 and 50 with spans 30 and 20 and seed 0 give 70.
   */
  int maxSum(int start, int end, int[] offset, int[] span, int initialValue) {
	  if (start == -1) {
		  start = 0;
	  }

	  for (int i = start; i < end; i++) {
		  int sum = offset[i] + span[i];

		  if (sum > initialValue) {
			  initialValue = offset[i] + span[i];
		  }
	  }
	  return initialValue;
  }

  /**
   * Narrows child index to the right of earlier overlapping children, from start on. Each overlap
   * shifts the child right by the other's width and shrinks it by the same amount. It gives up and
   * returns the child's y when the remaining width would fall below the other view's minimum
   * width, or when the child's right edge would pass minorSpan; 0 means every overlap was
   * absorbed.
   */
  int adjustForFloats(int start, int index) {
	  int newMinor = minorOffsets[index];
	  int top = childY[index];
	  int width = widths[index];
	  int height = heights[index];
	  // ownBounds is taken once, so later overlap tests use the child's original box even after it
	  // has been shifted.
	  Rectangle ownBounds = new Rectangle(newMinor, top, width, height);

	  for (int i = start; i < index; i++) {
		  View v = getView(i);
		  int x = minorOffsets[i];
		  int y = childY[i];
		  int nw = widths[i];
		  int nh = heights[i];
		  // When CssUtils reports an inner box, the other child's size comes from that nested
		  // view's preferred spans instead of the stored layout width and height.
		  if (CssUtils.hasFirstInnerBox(v)) {
			  nw = (int) v.getView(0).getView(0).getPreferredSpan(X_AXIS);
			  nh = (int) v.getView(0).getView(0).getPreferredSpan(Y_AXIS);
		  } else if (CssUtils.hasSecondInnerBox(v)) {
			  nw = (int) v.getView(0).getView(1).getPreferredSpan(X_AXIS);
			  nh = (int) v.getView(0).getView(1).getPreferredSpan(Y_AXIS);
		  }
		  Rectangle otherBounds = new Rectangle(x, y, nw, nh);

		  if (otherBounds.intersects(ownBounds)) {
			  // no room left beside the overlapping child
			  if ((widths[index] - nw) < v.getMinimumSpan(X_AXIS)) {
				  return childY[index];
			  }
			  // minorOffsets[index] + nw + widths[index] - nw equals the current right edge, so
			  // this tests that edge against minorSpan.
			  if (minorOffsets[index] + nw + widths[index] - nw > minorSpan) {
				  return childY[index];
			  }

			  minorOffsets[index] += nw;
			  widths[index] = widths[index] - nw;
		  }
	  }

	  return 0;
  }

  /**
   * Returns the explicit height when it resolves. Otherwise it returns the bottom edge of the last
   * child that is neither a left nor a right float; each match overwrites span, so this is the
   * last such child, not the lowest. With no such child the result is 0.
   */
  float getUnfloatedSpan() {
	  float cached = getCachedHeight();
	  if (cached != -1.0F) {
		  return cached;
	  }
	  float span = 0.0F;
	  for (int i = 0; i < getViewCount(); i++) {
		  View v = getView(i);
		  if (!CssUtils.isFloatLeft(v, getStyleSheet())) {
			  if (!CssUtils.isFloatRight(v, getStyleSheet())) {
				  span = getSpan(Y_AXIS, i) + getOffset(Y_AXIS, i);
			  }
		  }
	  }

	  return span;
  }

  /**
   * Moves top down below earlier non-floating children whose box overlaps the candidate box of
   * child index by more than 10 pixels horizontally. The candidate keeps its original top for
   * every test, and zero-sized boxes are ignored.
   */
  int getFloatBottom(int start, int index, int[] offset, int[] span, int top) {
	  if (start == -1) {
		  start = 0;
	  }
	  lastBounds.x = minorOffsets[index];
	  lastBounds.y = top;
	  lastBounds.width = widths[index];
	  lastBounds.height = heights[index];
	  for (int i = start; i < index; i++) {
		  if (getView(i) instanceof ElementSizing && ((ElementSizing) getView(i)).isFloating()) {
			  continue;
		  }
		  cellBounds.x = minorOffsets[i];
		  cellBounds.y = childY[i];
		  cellBounds.width = widths[i];
		  cellBounds.height = heights[i];
		  if (cellBounds.height == 0 || cellBounds.width == 0
				  || lastBounds.width == 0 || lastBounds.height == 0) {
			  continue;
		  }
		  // Example: an earlier box overlapping the candidate by 8 pixels leaves top alone. One
		  // overlapping by 40 with its bottom at 120 moves top to 120, unless top is already
		  // lower.
		  Rectangle overlap = cellBounds.intersection(lastBounds);
		  // only overlaps wider than 10 pixels push the bottom down
		  if (overlap.width > 10) {
			  if (cellBounds.y + cellBounds.height >= top) {
				  top = cellBounds.y + cellBounds.height;
			  }
		  }
	  }
	  return top;
  }

  /**
   * Finds the y at which child index clears the nearest earlier non-floating child it overlaps,
   * walking backwards. The candidate box starts at y 0 with the child's width and height, and each
   * earlier box is grown by its own bottom margin and by this child's top margin.
   */
  int getClearance(int index, int[] offset, int[] span) {
	  if (index == 0) {
		  // The first child returns span[0] unchanged.
		  return span[0];
	  }
	  int top = 0;
	  lastBounds.x = minorOffsets[index];
	  lastBounds.y = top;
	  lastBounds.width = widths[index];
	  lastBounds.height = heights[index];
	  for (int i = index - 1; i >= 0; i--) {
		  if (i == index) {
			  break;
		  }
		  if (getView(i) instanceof ElementSizing && ((ElementSizing) getView(i)).isFloating()) {
			  continue;
		  }
		  cellBounds.x = minorOffsets[i];
		  cellBounds.y = childY[i];
		  cellBounds.width = widths[i];
		  cellBounds.height = heights[i];
		  if (getView(i) instanceof ElementSizing) {
			  cellBounds.height += ((ElementSizing) getView(i)).getBottomMargin();
		  }
		  if (getView(index) instanceof ElementSizing) {
			  cellBounds.height += ((ElementSizing) getView(index)).getTopMargin();
		  }
		  if (cellBounds.height == 0 || cellBounds.width == 0
				  || lastBounds.width == 0 || lastBounds.height == 0) {
			  continue;
		  }
		  Rectangle overlap = cellBounds.intersection(lastBounds);
		  if (!overlap.isEmpty()) {
			  if (cellBounds.y + cellBounds.height < top) {
				  continue;
			  }
			  top = cellBounds.y + cellBounds.height;
			  lastBounds.y = top;
			  break;
		  }
		  // A box that does not overlap only sets top to its own y. The first overlapping box
		  // whose bottom is at or below top sets the result and ends the walk. Example: a
		  // candidate 50 high at x 0 and an earlier box at y 20, height 40, with no margins, give
		  // 60.
		  top = cellBounds.y;
	  }

	  return top;
  }

  /**
   * Moves the top of child index below each float in floats (Integer child indexes) that its box
   * overlaps, and returns the new top. Positions and sizes come from minorOffsets, childY, widths
   * and heights; the offset and span arrays passed in are not read. The child itself and fixed or
   * absolute floating children are skipped.
   */
  int placeFloatsBelow(Vector floats, int index, int[] offset, int[] span, int top) {
	  lastBounds.x = minorOffsets[index];
	  lastBounds.y = top;
	  lastBounds.width = widths[index];
	  lastBounds.height = heights[index];
	  for (int i = 0; i < floats.size(); i++) {
		  int floatIndex = (Integer) floats.elementAt(i);

		  if (floatIndex == index) {
			  continue;
		  }
		  if (getView(floatIndex) instanceof ElementSizing
				  && ((ElementSizing) getView(floatIndex)).isFloating()) {
			  if (CssUtils.isFixed(getView(floatIndex))) {
				  continue;
			  }
			  if (CssUtils.isAbsolute(getView(floatIndex))) {
				  continue;
			  }
		  }
		  cellBounds.x = minorOffsets[floatIndex];
		  cellBounds.y = childY[floatIndex];
		  cellBounds.width = widths[floatIndex];
		  cellBounds.height = heights[floatIndex];
		  if (getView(floatIndex) instanceof ElementSizing) {
			  // Float boxes are grown by their bottom margin and by this child's top margin. A
			  // float at y 0, height 50, with bottom margin 10 and a child top margin of 5 pushes
			  // the child to 65.
			  cellBounds.height += ((ElementSizing) getView(floatIndex)).getBottomMargin();
		  }
		  if (getView(index) instanceof ElementSizing) {
			  cellBounds.height += ((ElementSizing) getView(index)).getTopMargin();
		  }
		  if (cellBounds.height == 0 || cellBounds.width == 0
				  || lastBounds.width == 0 || lastBounds.height == 0) {
			  continue;
		  }
		  Rectangle overlap = cellBounds.intersection(lastBounds);

		  if (!overlap.isEmpty()) {
			  if (cellBounds.y + cellBounds.height >= top) {
				  top = cellBounds.y + cellBounds.height;
				  // lastBounds follows the new top, so floats later in the list are tested at the
				  // moved position. Each float is visited once in list order, so an earlier one
				  // that would overlap only after a later move is not tested again.
				  lastBounds.y = top;
			  }
		  }
	  }
	  return top;
  }

  /**
   * Narrows child from beside each overlapping float in floats and returns top unchanged. With
   * override, the child's left edge moves to the float's right edge and its width shrinks by the
   * distance moved: x 0 width 400 beside a float at x 0 width 150 becomes x 150 width 250. Without
   * override, only the float's width is taken off.
   */
  int shrinkFloatWidths(Vector floats, int from, int[] offset, int[] span, int top, boolean override) {
	  lastBounds.x = minorOffsets[from];
	  lastBounds.y = top;
	  lastBounds.width = widths[from];
	  lastBounds.height = heights[from];
	  for (int i = 0; i < floats.size(); i++) {
		  int floatIndex = (Integer) floats.elementAt(i);

		  if (floatIndex == from) {
			  continue;
		  }
		  if (getView(floatIndex) instanceof ElementSizing
				  && ((ElementSizing) getView(floatIndex)).isFloating()) {
			  if (CssUtils.isFixed(getView(floatIndex))) {
				  continue;
			  }
			  if (CssUtils.isAbsolute(getView(floatIndex))) {
				  continue;
			  }
		  }

		  cellBounds.x = minorOffsets[floatIndex];
		  cellBounds.y = childY[floatIndex];
		  cellBounds.width = widths[floatIndex];
		  cellBounds.height = heights[floatIndex];
		  if (cellBounds.height == 0 || cellBounds.width == 0
				  || lastBounds.width == 0 || lastBounds.height == 0) {
			  continue;
		  }
		  Rectangle overlap = cellBounds.intersection(lastBounds);

		  if (!overlap.isEmpty()) {
			  if (override) {
				  widths[from] = widths[from] - (cellBounds.x + cellBounds.width - minorOffsets[from]);
				  minorOffsets[from] = cellBounds.x + cellBounds.width;
			  } else {
				  widths[from] = widths[from] - cellBounds.width;
			  }
		  }
	  }

	  return top;
  }

  /**
   * Largest top + height among children that are ElementSizing, floating, and absolute as CssUtils
   * reports. Other children add nothing, and with no such child the result is 0.
   */
  int getFloatSpan() {
	  int maxTotal = 0;
	  for (int i = 0; i < getViewCount(); i++) {
		  View v = getView(i);
		  if (v instanceof ElementSizing) {
			  if (!((ElementSizing) v).isFloating()) {
				  continue;
			  }
			  if (!CssUtils.isAbsolute(v)) {
				  continue;
			  }
			  int top = ((ElementSizing) v).getTop();
			  int child = getSpan(Y_AXIS, i);
			  if (top + child > maxTotal) {
				  maxTotal = top + child;
			  }
		  }
	  }
	  return maxTotal;
  }

  /**
   * Gives child i its preferred span on axis at offset location; from is not used. layoutMajorAxis
   * passes the previous child's bottom edge as location, so children stack by default.
   */
  protected void setChildSpan(int from, int axis,
                              int[] offset, int[] span,
                              int i, View v, int location) {
    span[i] = (int) v.getPreferredSpan(axis);
    offset[i] = location;
  }



    boolean styleLoaded = false;
    int size = 0;
    int weight = 0;
    int rightInset = 0;
    boolean breakBefore;
    boolean breakAfter;
    boolean keepTogether;
    boolean wrapped;
    boolean relative = false;
    int cachedPaddingWidth = 0;
    /**
     * Indexes (as Integer) of the left- and right-floating children from the last layoutMinorAxis
     * pass. layoutMajorAxis reads them through placeFloatsBelow.
     */
    Vector leftFloats = new Vector<>();
    Vector rightFloats = new Vector<>();
    /**
     * Row width of the last minor-axis pass, used by layoutMajorAxis to decide whether a child
     * fits beside its float target.
     */
    int availableWidth = 0;
    float maxSpan = 0.0F;
    int firstIndex = 0;
    int maxOffset = 0;
    boolean atLineStart = false;
    boolean hasClearedFloat = false;

    /**
     * Computes the vertical offsets and spans of all children. Each child first gets its preferred
     * height just below the previous one; special cases (positioned, FloatingView, cleared, fixed
     * extent) then override that. Once a float has been seen, children are pushed below the
     * overlapping floats recorded by layoutMinorAxis. Neighbouring margins collapse, and for two
     * element names the content is shifted for vertical alignment.
     */
    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        maxSpan = 0.0F;
        cachedHeightValid = false;
        cachedWidthValid = false;
        lastIndex = 0;
        firstIndex = 0;
        maxOffset = 0;
        hasClearedFloat = false;
        atLineStart = true;
        hasFloat = false;

        int prevEnd = 0;
        // once a floating child has been met, all following children are placed around floats
        boolean floatSeen = false;

        for (int end = 0; end < offsets.length; end++) {
            View child = getView(end);
            // Positioned children take no room in the flow: they get zero offset and span, and
            // they do not move prevEnd.
            if (CssUtils.isPositioned(child)) {
                offsets[end] = 0;
                spans[end] = 0;
                continue;
            }
            View floatTarget = CssUtils.resolveFloatTarget(child);
            boolean targetFloatLeft = false;
            boolean targetFloatRight = false;
            int targetIndex = 0;
            // Default placement: the preferred height at prevEnd, which is the bottom edge of the
            // last child that reached the end of the loop body. Children skipped with continue do
            // not advance it.
            setChildSpan(targetSpan, axis, offsets, spans, end, child, prevEnd);
            boolean isFloatLeft = CssUtils.hasFloatLeft(child, this.getStyleSheet());
            boolean isFloatRight = CssUtils.hasFloatRight(child, this.getStyleSheet());
            boolean isFloatAny = CssUtils.hasFloatAny(child, this.getStyleSheet());
            if (isFloatLeft || isFloatRight) {
                floatSeen = true;
            }

            // A FloatingView fills the target height. When a container exists and is visibly
            // taller, the view is stretched to the visible height minus the container's top and
            // bottom insets, this view's getSize() and its own top and bottom insets: visible 800,
            // container insets 10 + 10, size 0 and own insets 20 + 20 give 740. The container is
            // cast to JComponent.
            if (child instanceof FloatingView) {
                offsets[end] = 0;
                spans[end] = targetSpan;
                Container container = this.getContainer();

                if (container == null) {
                    continue;
                }

                container = this.getContainer();
                JComponent owner = (JComponent) container;

                if (spans[end] >= owner.getVisibleRect().height) {
                    continue;
                }
                spans[end] =
                        owner.getVisibleRect().height -
                                owner.getInsets().top
                                - owner.getInsets().bottom
                                - this.getSize()
                                - this.computeBottomInset()
                                - this.computeTopInset();
                continue;
            }

            // A child for which CssUtils.hasClearBoth holds gets zero offset and span and is
            // skipped.
            if (CssUtils.hasClearBoth(child, this.getStyleSheet())) {
                offsets[end] = 0;
                spans[end] = 0;
                continue;
            }

            // A fixed-extent child keeps its preferred span. With an explicit size, its offset
            // becomes margin start plus size. maxSpan counts it only when one element attribute
            // holds one particular value.
            if (child instanceof ElementSizing && ((ElementSizing) child).hasFixedExtent()) {
                if (CssUtils.hasExplicitSize(child)) {
                    offsets[end] = ((ElementSizing) child).getMarginStart() + ((ElementSizing) child).getSize();
                }

                AttributeSet elementAttrs = getElement().getAttributes();
                if (elementAttrs.getAttribute(decryptString("")) != null
                        && elementAttrs.isDefined(decryptString(""))
                        && elementAttrs.containsAttribute(decryptString(""), elementAttrs.getAttribute(decryptString("")))
                        && elementAttrs.getAttribute(decryptString("")).equals(decryptString(""))
                        && (offsets[end] + spans[end]) > maxSpan) {
                    maxSpan = offsets[end] + spans[end];
                }
                continue;
            }

            // For a body child that is a CssBlockView, the offset is replaced by that child's
            // getSize().
            if (CssUtils.isBodyElement(child.getElement(), HTML.Tag.BODY)) {
                if (child instanceof CssBlockView) {
                    offsets[end] = ((CssBlockView) child).getSize();
                }
            }
            child.getAttributes();
            child.getElement().getAttributes();

            // Once a float has been met, the child may line up with its float target. It takes the
            // target's top when it ends left of a right-float target, or starts right of a
            // non-block left-float target, and both fit in availableWidth. With any other target
            // it goes just below it when the parent is taller than CssUtils.getRequiredSpan
            // reports.
            if (floatSeen) {
                if (floatTarget != null) {
                    targetFloatLeft = CssUtils.hasFloatLeft(floatTarget, this.getStyleSheet());
                    targetFloatRight = CssUtils.hasFloatRight(floatTarget, this.getStyleSheet());
                    targetIndex = CssUtils.getSpanIndex(floatTarget);
                }

                if (end > 0 && floatTarget != null) {
                    if (targetFloatRight) {
                        if (minorOffsets[end] + widths[end] <= minorOffsets[targetIndex]
                                && widths[end] + widths[targetIndex] <= availableWidth) {
                            offsets[end] = offsets[targetIndex];
                            maxOffset -= spans[targetIndex];
                        }
                    } else if (targetFloatLeft) {
                        if (!CssUtils.isFloatBlock(floatTarget.getAttributes(), this.getStyleSheet())
                                && minorOffsets[end] >= minorOffsets[targetIndex] + widths[targetIndex]
                                && widths[end] + widths[targetIndex] <= availableWidth
                                && floatTarget != null) {
                            offsets[end] = offsets[targetIndex];
                        }
                    } else {
                        View parent = CssUtils.parentOf(child);
                        if (parent != null) {
                            int parentSpanIndex = CssUtils.getSpanIndex(parent);
                            if (parent.getPreferredSpan(View.Y_AXIS) > CssUtils.getRequiredSpan(end, parentSpanIndex, this)) {
                                if (!CssUtils.hasFloatEnd(child, this.getStyleSheet())
                                        && !CssUtils.hasBreakAfter(child, this.getStyleSheet())) {
                                    offsets[end] = offsets[targetIndex] + spans[targetIndex];
                                }
                            }
                        }
                    }
                }
            }
            // The fields are pointed at the working arrays before the float helpers run, because
            // placeFloatsBelow and getClearance read childY and heights rather than their array
            // parameters. Without this they would test positions from the previous pass.
            heights = spans;
            childY = offsets;

            int newSpan = offsets[end];

            // Right floats are pushed below the overlapping left floats, and left floats below the
            // overlapping right floats. The exception is a left float whose target element has one
            // particular name: it goes just below the span of the target's last child.
            if (floatSeen && end > 0) {
                if (isFloatRight) {
                    offsets[end] = placeFloatsBelow(leftFloats, end, spans, offsets, offsets[end]);
                    childY[end] = offsets[end];
                } else if (isFloatLeft) {
                    if (isFloatAny && floatTarget != null
                            && floatTarget.getElement().getName().equals(decryptString(""))) {
                        int viewCount = floatTarget.getViewCount();
                        if (viewCount > 0) {
                            ((CssBlockView) floatTarget).getOffset(1, viewCount - 1);
                            int span = ((CssBlockView) floatTarget).getSpan(1, viewCount - 1);
                            offsets[end] = offsets[targetIndex] + span;
                        }
                    } else {
                        offsets[end] = placeFloatsBelow(rightFloats, end, spans, offsets, offsets[end]);
                        // A left float whose target is not floating, or that has no target, also
                        // adds its own getSize() below the floats.
                        if (((!targetFloatLeft && !targetFloatRight) || floatTarget == null) && child instanceof ElementSizing) {
                            offsets[end] += ((ElementSizing) child).getSize();
                        }
                    }
                    childY[end] = offsets[end];
                } else {
                    if (child instanceof ElementSizing) {
                        ((ElementSizing) child).getSize();
                    }
                    // Ordinary children go below both float lists when CssUtils.isFloatBlock
                    // holds, below the left floats only when they have padding, and below the
                    // right floats only when they have a border. Otherwise their margin collapses
                    // with the nearest visible neighbour.
                    if (CssUtils.isFloatBlock(child.getAttributes(), this.getStyleSheet())) {
                        offsets[end] = placeFloatsBelow(leftFloats, end, spans, offsets, offsets[end]);
                        offsets[end] = placeFloatsBelow(rightFloats, end, spans, offsets, offsets[end]);
                    } else if (CssUtils.hasPadding(child.getAttributes(), this.getStyleSheet())) {
                        offsets[end] = placeFloatsBelow(leftFloats, end, spans, offsets, offsets[end]);
                    } else if (CssUtils.hasBorder(child.getAttributes(), this.getStyleSheet())) {
                        offsets[end] = placeFloatsBelow(rightFloats, end, spans, offsets, offsets[end]);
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
                                // The cases: equal values add once; zero against negative adds the
                                // negative one; both non-negative add the larger. A previous
                                // bottom at 100 with weights 10 and 15 gives 115. Mixed nonzero
                                // signs match no case and leave newSpan at the offset taken before
                                // this step.
                                newSpan = offsets[prevIndex] + spans[prevIndex] + (int) prevWeight;
                            } else if (prevWeight == 0.0F && childWeight < 0.0F) {
                                newSpan = offsets[prevIndex] + spans[prevIndex] + (int) childWeight;
                            } else if (prevWeight < 0.0F && childWeight == 0.0F) {
                                newSpan = offsets[prevIndex] + spans[prevIndex] + (int) prevWeight;
                            } else if (prevWeight >= 0.0F && childWeight >= 0.0F) {
                                float maxWeight = (prevWeight > childWeight) ? prevWeight : childWeight;
                                newSpan = offsets[prevIndex] + spans[prevIndex] + (int) maxWeight;
                            }
                            offsets[end] = newSpan;
                            offsets[end] = placeFloatsBelow(leftFloats, end, spans, offsets, offsets[end]);
                            offsets[end] = placeFloatsBelow(rightFloats, end, spans, offsets, offsets[end]);
                        } else {
                            float elemSpan = 0.0F;
                            if (child instanceof ElementSizing) {
                                elemSpan = ((ElementSizing) child).getSize();
                            }
                            // With no visible neighbour, the child is placed at its clearance
                            // below the earlier overlapping children, plus its own getSize().
                            offsets[end] = getClearance(end, spans, offsets);
                            offsets[end] = (int) (offsets[end] + elemSpan);
                        }
                    }
                }
                heights = spans;
                childY = offsets;
                if (newSpan > maxOffset) {
                    maxOffset = newSpan;
                }
            } else if (end > 0) {
                // When no float has been seen, each later child is placed by collapsing margins
                // with the nearest visible neighbour found by CssUtils.findNeighbor. It is then
                // still passed through placeFloatsBelow for both lists.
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
                        newSpan = offsets[prevIndex] + spans[prevIndex] + (int) prevWeight;
                    } else if (prevWeight == 0.0F && childWeight < 0.0F) {
                        newSpan = offsets[prevIndex] + spans[prevIndex] + (int) childWeight;
                    } else if (prevWeight < 0.0F && childWeight == 0.0F) {
                        newSpan = offsets[prevIndex] + spans[prevIndex] + (int) prevWeight;
                    } else if (prevWeight >= 0.0F && childWeight >= 0.0F) {
                        float maxWeight = (prevWeight > childWeight) ? prevWeight : childWeight;
                        newSpan = offsets[prevIndex] + spans[prevIndex] + (int) maxWeight;
                    }
                    offsets[end] = newSpan;
                    offsets[end] = placeFloatsBelow(leftFloats, end, spans, offsets, offsets[end]);
                    offsets[end] = placeFloatsBelow(rightFloats, end, spans, offsets, offsets[end]);
                } else if (child instanceof ElementSizing) {
                    // Without a visible neighbour, the child's getSize() is added to its default
                    // offset.
                    offsets[end] = (int) ((float) offsets[end] + ((ElementSizing) child).getSize());
                }
            } else {
                // The first child adds its getSize() to its offset.
                int elemSpan = 0;
                if (child instanceof ElementSizing) {
                    elemSpan = ((ElementSizing) child).getSize();
                }
                offsets[end] += elemSpan;
            }

            heights = spans;
            childY = offsets;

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
                                offsets[end] += targetWeight;
                            }
                        } else if (end > 0) {
                            offsets[end] += childSize;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else if (end == 0) {
                    try {
                        int childSize = 0;
                        if (getView(end) instanceof CssBlockView) {
                            childSize = ((CssBlockView) getView(end)).getSize();
                        } else if (getView(end) instanceof CssBlockView) {
                            childSize = ((CssBlockView) getView(end)).getSize();
                        }
                        offsets[end] += childSize;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            // A flexible float target pulls the child up by the target's border size, and a
            // flexible child pushes itself down by its own.
            if (floatTarget instanceof ElementSizing && ((ElementSizing) floatTarget).isFlexible()) {
                offsets[end] -= CssUtils.getBorderSize(floatTarget);
            }
            if (child instanceof ElementSizing && ((ElementSizing) child).isFlexible()) {
                offsets[end] += CssUtils.getBorderSize(child);
            }
            // The next child's default top is this child's bottom edge.
            prevEnd = offsets[end] + spans[end];

            // maxSpan records the lowest bottom edge, plus that child's getWeight(), for the
            // vertical alignment below.
            if ((offsets[end] + spans[end]) > maxSpan) {
                maxSpan = offsets[end] + spans[end];
                if (child instanceof ElementSizing) {
                    maxSpan += ((ElementSizing) child).getWeight();
                }
            }
        }
        // Insets are added once, so the alignment compares the whole box height with targetSpan.
        maxSpan += (computeBottomInset() + computeTopInset());

        String name = getElement().getName();
        // Only two element names get vertical alignment; every other element ends the pass here
        // with the offsets as computed.
        if (!name.equals(decryptString("")) && !name.equals(decryptString(""))) {
            heights = spans;
            childY = offsets;
            this.needsRelayout = true;
            return;
        }

        // vertical alignment of the content inside the remaining space
        float extra = 0.0F;
        // Alignment applies only when the content is shorter than the target and not empty. The
        // value comes from the element, then its parent element, then CSS vertical-align. No
        // value, or the first name, centres the content: target 400 and content 300 shift it by
        // 50. The second name puts it at the bottom (shift 100), and the third keeps it at the
        // top.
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

            if (valign == null || valign.equals(decryptString(""))) {
                extra = (targetSpan - maxSpan) / 2.0F;
            } else if (valign.equals(decryptString(""))) {
                extra = targetSpan - maxSpan;
            } else if (valign.equals(decryptString(""))) {
                extra = 0.0F;
            }
        }

        if (extra <= 0.0F) {
            heights = spans;
            childY = offsets;
            this.needsRelayout = true;
            return;
        }

        // The shift is applied to every child offset, including positioned children that were
        // placed at 0.
        for (int index = 0; index < getViewCount(); index++) {
            offsets[index] = (int) (offsets[index] + extra);
        }

        heights = spans;
        childY = offsets;
        this.needsRelayout = true;
    }


  boolean childrenResolved = false;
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
  /**
   * Explicit width and height resolved by getCachedWidth and getCachedHeight; -1 when none
   * resolved.
   */
  float cachedWidth = -1.0F;
  float cachedHeight = -1.0F;

  /**
   * Resolves the element's explicit height in pixels, or returns -1. A CSS height that
   * CssUtils.parseLength can read wins. Otherwise a height string from the element or view
   * attributes is read as a factor of this view's font size, of the root view's font size, or as a
   * share of the parent height. While RenderFlags.disabled is set most lookups are skipped.
   */
  public float resolveSpecifiedHeight() {
    boolean disabled = RenderFlags.disabled;
    float result = -1.0F;
    if (!disabled && CssUtils.getCssAttribute(getStyleSheet(), getAttributes(), CSS.Attribute.HEIGHT) != null) {
      result = CssUtils.parseLength(CssUtils.getCssAttribute(getStyleSheet(), getAttributes(), CSS.Attribute.HEIGHT).toString());
      if (result != -1) {
        return result;
      }
    }
    AttributeSet cssAttrs = getElement().getAttributes();
    String heightValue = (String) cssAttrs.getAttribute(decryptString(""));
    AttributeSet attr = getAttributes();
    // Lookups go from element attributes to view attributes, and from the plain key to
    // StyleKey.HEIGHT. When disabled, only the first element lookup is made.
    if (heightValue == null && !disabled) {
      heightValue = (String) attr.getAttribute(decryptString(""));
    }
    if (heightValue == null && !disabled) {
      heightValue = (String) cssAttrs.getAttribute(StyleKey.HEIGHT);
    }
    if (heightValue == null && !disabled) {
      heightValue = (String) attr.getAttribute(StyleKey.HEIGHT);
    }
    // hasStyle tells whether a height is defined at all. Without it the method returns -1, even
    // when a value string was found.
    boolean hasStyle;
    if (heightValue != null) {
      hasStyle = cssAttrs.isDefined(decryptString(""));
      if (!hasStyle && !disabled) {
        hasStyle = attr.isDefined(StyleKey.HEIGHT);
      }
    } else {
      hasStyle = attr.isDefined(StyleKey.HEIGHT);
    }
    if (!hasStyle && !disabled) {
      hasStyle = cssAttrs.isDefined(StyleKey.HEIGHT);
    }
    if (!hasStyle) {
      return result;
    }
    // Font-relative case: the factor from CssUtils.parseRelativeLength times this view's font
    // size, so factor 1.5 with a 12-point font gives 18. needsRelayout is raised.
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
    // Root-relative case: the same factor times the font size of the JEditorPane's root view. The
    // container is cast to JEditorPane, and without a container -1 is returned.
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
      // These two element names never take a parent-relative height and return -1.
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
      // The parent must be a BoxView. A CssBlockView parent must itself have a resolved explicit
      // height, otherwise the result stays -1. When disabled, the answer is only 1 or 0, depending
      // on whether the parent is a CssBlockView.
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
      // The parsed number is a percentage of the parent's current height: 25 of a 400-pixel parent
      // gives 100.
      return (int) (((BoxView) getParent()).getHeight() * resolveSize / 100.0F);
    } catch (Throwable gui_err) {
      return result;
    }
  }

  /**
   * Same resolution as resolveSpecifiedHeight, with two differences: the two element-name checks
   * that return -1 are absent, and when disabled the whole value string is parsed instead of only
   * the text before the marker.
   */
  public float resolvePercentHeight() {
    boolean disabled = RenderFlags.disabled;
    float result = -1.0F;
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
      heightValue = (String) cssAttrs.getAttribute(StyleKey.HEIGHT);
    }
    if (heightValue == null && !disabled) {
      heightValue = (String) attr.getAttribute(StyleKey.HEIGHT);
    }
    boolean hasStyle;
    if (heightValue != null) {
      hasStyle = cssAttrs.isDefined(decryptString(""));
      if (!hasStyle && !disabled) {
        hasStyle = attr.isDefined(StyleKey.HEIGHT);
      }
    } else {
      hasStyle = attr.isDefined(StyleKey.HEIGHT);
    }
    if (!hasStyle && !disabled) {
      hasStyle = cssAttrs.isDefined(StyleKey.HEIGHT);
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

  /**
   * Resolves the explicit width once and reuses it until cachedWidthValid is cleared by layout,
   * loading or a document change. While RenderFlags.disabled is set, it returns whatever was
   * stored last, which is -1 if nothing was ever resolved.
   */
  public float getCachedWidth() {
    if (!RenderFlags.disabled) {
      if (!this.cachedWidthValid) {
        this.cachedWidth = this.resolveSpecifiedWidth();
        this.cachedWidthValid = true;
      }
      return this.cachedWidth;
    } else {
      return this.cachedWidth;
    }
  }

  /**
   * Height counterpart of getCachedWidth, with the same lifetime and the same behaviour when
   * disabled.
   */
  public float getCachedHeight() {
    if (!RenderFlags.disabled) {
      if (!this.cachedHeightValid) {
        this.cachedHeight = this.resolveSpecifiedHeight();
        this.cachedHeightValid = true;
      }
      return this.cachedHeight;
    } else {
      return this.cachedHeight;
    }
  }

  /**
   * Resolves the explicit width, or returns -1. It tries CssUtils.resolveCssWidth first, then a
   * width string on the element or view attributes. That string is read as a factor of this view's
   * or the root view's font size, or as a share of the parent width. Unlike the height methods, it
   * uses the fractional font size getSize2D.
   */
  public float resolveSpecifiedWidth() {
    boolean disabled = RenderFlags.disabled;
    float result = -1.0F;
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
      widthValue = (String) cssAttrs.getAttribute(StyleKey.WIDTH);
    }
    if (widthValue == null && !disabled) {
      widthValue = (String) attr.getAttribute(StyleKey.WIDTH);
    }
    boolean hasStyle = widthValue != null;
    boolean hasWidth = cssAttrs.isDefined(decryptString(""));
    if (!disabled && !hasWidth) {
      hasWidth = attr.isDefined(decryptString(""))
            || attr.isDefined(StyleKey.WIDTH)
            || cssAttrs.isDefined(StyleKey.WIDTH);
    }
    // A value is used only when a string was found and the key is defined on one of the sets.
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
        // When disabled, the method reports only the sign of the number: 1 above -1, 0 for exactly
        // -1, and -1 below.
        if (disabled) {
          return resolveSize > -1.0F ? 1 : resolveSize == -1.0F ? 0 : -1;
        }
        if (resolveSize == -1) {
          return result;
        }
        // For a CssBlockView parent, the share is taken of the parent's explicit width, or of its
        // current width when it has none. Example: parent 600 and value 50 give 300. If
        // CssUtils.subtractsInsets holds for this view, its insets (10 + 10), border 2 and padding
        // 8 bring that to 270. If it holds for the parent, the parent's insets (20 + 20) bring it
        // to 230. A negative result becomes -1.
        if (getParent() instanceof CssBlockView) {
          float parentWidth = ((CssBlockView) getParent()).getCachedWidth();
          if (parentWidth == -1) {
            parentWidth = ((CssBlockView) getParent()).getWidth();
          }
          float floatWidth = parentWidth
                * resolveSize
                / 100F;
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
        // Any other BoxView parent gives the plain share of its width, truncated; other parents
        // leave -1.
        if (!(getParent() instanceof BoxView)) {
          return result;
        }
        return (int) (((BoxView) getParent())
              .getWidth() * resolveSize / 100F);
      } catch (Throwable gui_err) {
        // an unparsable value leaves the width unresolved
      }
    }
    return result;
  }



    int borderStart = 0;
    /**
     * Set when resolveSpan, resolveWidth or resolveHeight resolves a font-relative size.
     */
    boolean contentLocked = false;
    int cachedWidth2 = 0;
    int cachedHeight2 = 0;

    // Returns -1 when no span can be resolved from the element's attributes.
    public float resolveSpan(View v, float axis) {
        // Resolves the width of view v from its own element and view attributes. axis serves as
        // the reference width in the percentage case; layoutMinorAxis passes its targetSpan. The
        // insets subtracted there are those of this view and its parent, and a font-relative
        // result sets contentLocked.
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
            // A length that CssUtils.parseLength can read is returned directly. Only when it gives
            // -1 are the relative forms tried, and only if the key is defined on one of the two
            // sets.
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

                // Share of the reference width minus this view's insets, border and padding and
                // the parent's left and right insets. 40 of 500 with 10 + 10, 2, 8 and 20 + 20
                // gives 200 - 70 = 130. A negative result becomes -1, and a reference of 0 or less
                // leaves -1.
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

    /**
     * Same steps as resolveSpan, applied to this view, with the parent CssBlockView's explicit
     * width, or else its current width, as the reference.
     */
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

    /**
     * Height counterpart of resolveWidth. Other BoxView parents give the plain share of their
     * height, and any other parent leaves -1.
     */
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
                    float parentHeight = ((CssBlockView) this.getParent()).getCachedHeight();
                    if (parentHeight == -1) {
                        return result;
                    }
                    // The share is taken of the parent CssBlockView's explicit height, minus the
                    // vertical insets, border and padding of this view and the parent's vertical
                    // insets. 50 of 400 with 5 + 5, 2, 4 and 10 + 10 gives 200 - 36 = 164. An
                    // unresolved parent height leaves -1.
                    return (int) ((width * parentHeight / 100f))
                            - this.computeTopInset() - this.computeBottomInset()
                            - this.computeBorderHeight() - this.computePaddingHeight()
                            - ((CssBlockView) this.getParent()).computeTopInset()
                            - ((CssBlockView) this.getParent()).computeBottomInset();
                }

                if ((this.getParent() instanceof BoxView)) {
                    return (int) ((width * ((BoxView) this.getParent()).getHeight() / 100f));
                }

                return result;

            } catch (Throwable e) {
            }
        }

        return result;

    }

    // Returns -1 when a block child makes the span unresolvable.
    public float calculateSpan(int axis) {

        // Sums the preferred spans of in-flow children on axis up to a limit: the base maximum
        // span, or the explicit width when that is positive. Block and list-item children are
        // added only while the total stays within the limit, and any floated or out-of-flow block
        // child makes the result -1. Inline-block and inline-table children are added without the
        // limit unless they are floated or out of flow.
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

                // Example: limit 500 with block spans 300 and 250 adds the first and skips the
                // second, and later children are still examined. A CssBlockView's padding is added
                // after the test, so the total can end above the limit.
                if (result + tmp <= max) {

                    result += tmp;

                    if (v instanceof CssBlockView) {
                        result += ((CssBlockView) v).getLeftPadding() + ((CssBlockView) v).getRightPadding();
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

                if (v instanceof CssBlockView) {
                    result += ((CssBlockView) v).getLeftPadding() + ((CssBlockView) v).getRightPadding();
                }
            }

        }

        return result;

    }


    boolean layoutChanged = false;
    int cellCount = 0;
    int pageCount = 0;
    int rowCount = 0;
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
    /**
     * Shared by paint2 and paint; paint replaces it with each child's allocation.
     */
    Rectangle childBounds = new Rectangle();

    /**
     * Hit-tests the boxes stored by the last layout passes, first relative to the allocation
     * origin and then with the x offset taken alone. On a hit, alloc is turned into the child's
     * allocation through childAllocation and that child is returned. The tests are strict, so
     * edges do not count. With no layout data the result is null, and a miss falls back to
     * BoxView.
     */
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
        return parentOffset(this);
    }

    // The y offset the parent gives the view; ContainerView shares it
    static int parentOffset(View self) {
        // For any other parent, the offset is the sum of the preferred heights of the siblings
        // before self: heights 20 and 30 before self give 50. If self is not among the parent's
        // children, the sum covers all of them.
        int spanValue = 0;

        View parent = self.getParent();
        boolean isContainerView = parent instanceof ContainerView;

        if (isContainerView) {
            return ((ContainerView) parent).getOffset(View.Y_AXIS, CssUtils.indexInParent(self));
        }

        if (parent instanceof CssBlockView) {
            return ((CssBlockView) parent).getOffset(View.Y_AXIS, CssUtils.indexInParent(self));
        }


        int j = parent.getViewCount();
        for (int i = 0; i < j; i++) {
            View view = parent.getView(i);
            if (view == self) {
                break;
            }
            spanValue += view.getPreferredSpan(View.Y_AXIS);
        }
        return spanValue;
    }

    /**
     * True when one of four trimmed attribute values, read from the element attributes and the
     * view attributes under two keys, equals the value it is compared with. A key counts only when
     * it is defined on that set itself, not just found through a resolving parent.
     */
    public boolean isPositioned() {

        AttributeSet attr1 = getElement().getAttributes();
        AttributeSet attr2 = getAttributes();

        Object tmp = attr1.getAttribute(decryptString(""));
        Object obj1;
        if (tmp != null && attr1.isDefined(decryptString(""))) {
            obj1 = attr1.getAttribute(decryptString("")).toString().trim();
            if (obj1.equals(decryptString(""))) {
                return true;
            }
        }
        tmp = attr2.getAttribute(decryptString(""));
        Object obj2;
        if (tmp != null && attr2.isDefined(decryptString(""))) {
            obj2 = attr2.getAttribute(decryptString("")).toString().trim();
            if (obj2.equals(decryptString(""))) {
                return true;
            }
        }
        tmp = attr1.getAttribute(decryptString(""));
        Object obj3;
        if (tmp != null && attr1.isDefined(decryptString(""))) {
            obj3 = attr1.getAttribute(decryptString("")).toString().trim();
            if (obj3.equals(decryptString(""))) {
                return true;
            }
        }
        tmp = attr2.getAttribute(decryptString(""));
        if (tmp == null) {
            return false;
        }
        return attr2.isDefined(decryptString("")) && attr2.getAttribute(decryptString("")).toString().trim().equals(decryptString(""));
    }


    /**
     * Same test as isPositioned with a single key, first on the element and then on the view
     * attributes; isRelative answers with it.
     */
    public boolean isOffsetPositioned() {
        AttributeSet attr1 = getElement().getAttributes();
        AttributeSet attr2 = getAttributes();
        Object tmp = attr1.getAttribute(decryptString(""));
        Object obj1;
        if (tmp != null && attr1.isDefined(decryptString(""))) {
            obj1 = attr1.getAttribute(decryptString("")).toString().trim();
            if (obj1.equals(decryptString(""))) {
                return true;
            }
        }
        tmp = attr2.getAttribute(decryptString(""));
        if (tmp == null) {
            return false;
        }
        return attr2.isDefined(decryptString("")) && attr2.getAttribute(decryptString("")).toString().trim().equals(decryptString(""));
    }

    public int getInnerOffset() {
        return CssUtils.getInnerInset(this);
    }

    /**
     * Computes a horizontal position from the position attributes. For a positioned view the
     * adjustment starts at minus its left margin, and the reference width is its containing
     * block's span in that block's CssBlockView parent. When the containing block has one
     * particular name, the editor's visible width is the reference instead. A start-side value is
     * added as parsed; an end-side value places the view from the far edge: reference 800, own
     * width 200 and value 50 give 550. Any failure gives 0.
     */
    public int getLeftAdjustment() {
        int adjustment = 0;
        try {

            int containerWidth = 0;
            View refContainer = CssUtils.getContainingBlock(this);
            Object tmp;

            if (isPositioned()) {
                if (!refContainer.getElement().getName().equalsIgnoreCase(decryptString(""))) {
                    if (refContainer.getParent() != null) {
                        if (refContainer.getParent() instanceof CssBlockView) {
                            adjustment -= CssUtils.getLeftMargin(this);
                            containerWidth = ((CssBlockView) refContainer.getParent()).getSpan(0, CssUtils.getChildIndex(refContainer));
                        }
                    }
                    tmp = getElement().getAttributes().getAttribute(decryptString(""));
                } else {
                    if (refContainer.getContainer() != null) {
                        containerWidth = ((JEditorPane) refContainer.getContainer()).getVisibleRect().width;
                    }
                    tmp = getElement().getAttributes().getAttribute(decryptString(""));
                }
            } else {
                tmp = getElement().getAttributes().getAttribute(decryptString(""));
            }
            if (tmp != null && getElement().getAttributes().isDefined(decryptString(""))) {

                adjustment += (int) CssUtils.parseLength((String) getElement().getAttributes().getAttribute(decryptString("")));
                return adjustment;
            } else {
                tmp = getElement().getAttributes().getAttribute(decryptString(""));
            }

            if (tmp != null && getElement().getAttributes().isDefined(decryptString(""))) {
                adjustment += containerWidth - ((CssBlockView) getParent()).getSpan(0, CssUtils.getChildIndex(this))
                        - (int) CssUtils.parseLength((String) getElement().getAttributes().getAttribute(decryptString("")));
                return adjustment;
            } else {
                tmp = getAttributes().getAttribute(decryptString(""));
            }
            if (tmp != null && getAttributes().isDefined(decryptString(""))) {
                adjustment += (int) CssUtils.parseLength((String) getAttributes().getAttribute(decryptString("")));
                return adjustment;
            } else {
                tmp = getAttributes().getAttribute(decryptString(""));
            }
            if (tmp == null) {
                return 0;
            }
            if (!getAttributes().isDefined(decryptString(""))) {
                return 0;
            }
            int ft = ((CssBlockView) getParent()).getSpan(0, CssUtils.getChildIndex(this));
            adjustment += containerWidth - ft;
            adjustment -= (int) CssUtils.parseLength((String) getAttributes().getAttribute(decryptString("")));
        } catch (Throwable t) {
            adjustment = 0;
        }
        return adjustment;
    }

    public int getRightAdjustment() {
        return CssUtils.getRightMargin(this);
    }

    /**
     * Vertical counterpart of getLeftAdjustment. When the containing block has the particular
     * name, the reference is the editor's visible height, and the parent's top margin and top
     * inset are taken off. Element attributes are tried first, and a failure there falls back to
     * the view attributes. A failure there returns what has been summed so far.
     */
    public int getTopAdjustment() {
        int adjustment = 0;

        int containerHeight = 0;
        View refContainer = CssUtils.getContainingBlock(this);
        Object tmp;

        if (isPositioned()) {
            if (!refContainer.getElement().getName().equalsIgnoreCase(decryptString(""))) {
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
            tmp = getElement().getAttributes().getAttribute(decryptString(""));
            if (tmp != null && getElement().getAttributes().isDefined(decryptString(""))) {
                adjustment += (int) CssUtils.parseLength((String) getElement().getAttributes().getAttribute(decryptString("")));
                return adjustment;
            } else {
                tmp = getElement().getAttributes().getAttribute(decryptString(""));
            }
            if (tmp != null && getElement().getAttributes().isDefined(decryptString(""))) {
                int ft = ((CssBlockView) getParent()).getSpan(1, CssUtils.getChildIndex(this));
                adjustment += containerHeight - ft
                        - (int) CssUtils.parseLength((String) getElement().getAttributes().getAttribute(decryptString("")));
                return adjustment;
            }
        } catch (Throwable t) {
            // fall back to the view's own attributes
        }

        try {
            tmp = getAttributes().getAttribute(decryptString(""));
            if (tmp != null && getAttributes().isDefined(decryptString(""))) {
                adjustment += (int) CssUtils.parseLength((String) getAttributes().getAttribute(decryptString("")));
                return adjustment;
            } else {
                tmp = getAttributes().getAttribute(decryptString(""));
            }
            if (tmp == null) {
                return adjustment;
            }
            if (!getAttributes().isDefined(decryptString(""))) {
                return adjustment;
            }
            int ft = ((CssBlockView) getParent()).getSpan(1, CssUtils.getChildIndex(this));
            adjustment += containerHeight - ft
                    - (int) CssUtils.parseLength((String) getAttributes().getAttribute(decryptString("")));
            return adjustment;
        } catch (Throwable t) {
            return adjustment;
        }
    }

    /**
     * Paints this view's box through the style sheet's box painter, shifted right and narrowed by
     * the left inset. It then paints the boxes and table rows of children that pass a browser-name
     * and class-name test. Child boxes come from getOffset and getSpan; a positioned view places
     * them from getInnerOffset instead of the allocation.
     */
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
            // The test box is extended 600 pixels downwards, so children just below the clip also
            // pass the test.
            tmp.height += 600;

            if (tmp.intersects(clip)) {
                ss = getStyleSheet();
                if (CssUtils.getBrowserName().startsWith(decryptString(""))) {
                    if (getView(i).getClass().getName().equals(decryptString(""))) {
                        ss.getBoxPainter(getView(i).getAttributes()).paint(graphics, childBounds.x,
                                childBounds.y, childBounds
                                .width, childBounds.height, this);
                        paintTableRows(getView(i), childBounds, graphics);
                    }
                }
            }
        }
    }


	int opaqueStart = 0;

	/**
	 * Rotate shape
	 * 
	 * @param ashape
	 *            shape to rotate
	 * @return rotated shape
	 */
	Shape rotateShape(Shape ashape) {
		try {
			// Check if has parent at all...
			if (!(getParent() instanceof CssBlockView)) {
				if (!(getParent() instanceof TableRowView)) {
					return ashape;
				}
			}

			// No offsets by default
			int X = 0;
			int Y = 0;
			int WIDE = 0;
			int HIGH = 0;

			// Get offsets
			if (getParent() instanceof CssBlockView) {
				// The rotation centre is the view's box as laid out by its parent: the offsets and
				// spans of a CssBlockView parent, or, under a TableRowView, the cached bounds of
				// this view, which must then be a TableCellView. Without cached bounds the box is
				// 0,0,0,0.
				X = ((CssBlockView) getParent()).getOffset(0, CssUtils.viewIndex(this));
				Y = ((CssBlockView) getParent()).getOffset(1, CssUtils.viewIndex(this));
				WIDE = ((CssBlockView) getParent()).getSpan(0, CssUtils.viewIndex(this));
				HIGH = ((CssBlockView) getParent()).getSpan(1, CssUtils.viewIndex(this));
			} else {
				// If parent is TableRowview take offsets in different way
				if (((TableCellView) this).cachedBounds != null) {
					X = ((TableCellView) this).cachedBounds.x;
					Y = ((TableCellView) this).cachedBounds.y;
					WIDE = ((TableCellView) this).cachedBounds.width;
					HIGH = ((TableCellView) this).cachedBounds.height;
				}
			}
			Rectangle r = new Rectangle(X, Y, WIDE, HIGH);

			// Attributes holders
			AttributeSet attributeset;
			String string = null;

			// First try check element attributes
			Object object = getElement().getAttributes().getAttribute(decryptString(""));
			if ((object != null) && getElement().getAttributes().isDefined(decryptString(""))) {
				string = getElement().getAttributes().getAttribute(decryptString("")).toString()
						.toLowerCase().trim();
			} else {
				// Then check the view attributes
				attributeset = getAttributes();
				object = attributeset.getAttribute(decryptString(""));
				if ((object != null) && attributeset.isDefined(decryptString(""))) {
					string = attributeset.getAttribute(decryptString("")).toString().toLowerCase().trim();
				}
			}

			// if rotate attribute is not found - return not rotated shape
			if (string == null) {
				return ashape;
			}
			// The value must start and end with the fixed markers and be longer than 8 characters;
			// the text between the markers is the angle.
			if (!string.startsWith(decryptString("")) || !string.endsWith("")) {
				return ashape;
			}
			if (string.length() <= 8) {
				return ashape;
			}

			// Now try to get rotation angle value
			string = string.substring(string.indexOf("") + 1, string.indexOf(""));
			// An optional suffix is removed before parsing. The degrees are then converted, 90
			// giving pi/2, and the rotation is about the centre of r computed with integer halves:
			// 50,25 for r 0,0,100,50.
			if (string.endsWith(decryptString(""))) {
				string = string.substring(0, string.indexOf(decryptString("")));
			}

			// Convert angle value to double
			double a = Double.valueOf(string).doubleValue();

			// convert angle from degrees to radians
			a = a * Math.PI / 180;

			// Create Rotation transform
			AffineTransform r_affineTransform = AffineTransform.getRotateInstance(a, r.x + r.width / 2, r.y + r.height / 2);

			// Transform and return shape
			return r_affineTransform.createTransformedShape(ashape);
		} catch (Throwable _x) {
			// return original shape with any error
		}

		// return original shape on error accurence
		return ashape;
	}

	/**
	 * UNrotate shape
	 * 
	 * @param ashape
	 *            rotated shape
	 * @return UNrotated shape
	 */
	Shape unrotateShape(Shape ashape) {
		// Applies the inverse of the rotation rotateShape would apply, mapping a shape from
		// rotated space back to layout space. If the inverse cannot be built, the forward rotation
		// is used.
		try {
			// Check if has parent at all...
			if (!(getParent() instanceof CssBlockView)) {
				if (!(getParent() instanceof TableRowView)) {
					return ashape;
				}
			}

			// No offsets by default
			int X = 0;
			int Y = 0;
			int WIDE = 0;
			int HIGH = 0;

			// Get offsets
			if (getParent() instanceof CssBlockView) {
				X = ((CssBlockView) getParent()).getOffset(0, CssUtils.viewIndex(this));
				Y = ((CssBlockView) getParent()).getOffset(1, CssUtils.viewIndex(this));
				WIDE = ((CssBlockView) getParent()).getSpan(0, CssUtils.viewIndex(this));
				HIGH = ((CssBlockView) getParent()).getSpan(1, CssUtils.viewIndex(this));
			} else {
				// If parent is TableRowview take offsets in different way
				if (((TableCellView) this).cachedBounds != null) {
					X = ((TableCellView) this).cachedBounds.x;
					Y = ((TableCellView) this).cachedBounds.y;
					WIDE = ((TableCellView) this).cachedBounds.width;
					HIGH = ((TableCellView) this).cachedBounds.height;
				}
			}
			Rectangle r = new Rectangle(X, Y, WIDE, HIGH);

			// Attributes holders
			AttributeSet attributeset;
			String string = null;

			// First try check element attributes
			Object object = getElement().getAttributes().getAttribute(decryptString(""));
			if ((object != null) && getElement().getAttributes().isDefined(decryptString(""))) {
				string = getElement().getAttributes().getAttribute(decryptString("")).toString()
						.toLowerCase().trim();
			} else {
				// Then check the view attributes
				attributeset = getAttributes();
				object = attributeset.getAttribute(decryptString(""));
				if ((object != null) && attributeset.isDefined(decryptString(""))) {
					string = attributeset.getAttribute(decryptString("")).toString().toLowerCase().trim();
				}
			}

			// if rotate attribute is not found - return not rotated shape
			if (string == null) {
				return ashape;
			}
			if (!string.startsWith(decryptString("")) || !string.endsWith("")) {
				return ashape;
			}
			if (string.length() <= 8) {
				return ashape;
			}

			// Now try to get rotation angle value
			string = string.substring(string.indexOf("") + 1, string.indexOf(""));
			if (string.endsWith(decryptString(""))) {
				string = string.substring(0, string.indexOf(decryptString("")));
			}

			// Convert angle value to double
			double a = Double.valueOf(string).doubleValue();

			// convert angle from degrees to radians
			a = a * Math.PI / 180;

			// Create Rotation transform
			AffineTransform r_affineTransform = AffineTransform.getRotateInstance(a, r.x + r.width / 2, r.y + r.height / 2);
			try {
				r_affineTransform = r_affineTransform.createInverse();
			} catch (Throwable _x) {
			}

			// Transform and return shape
			return r_affineTransform.createTransformedShape(ashape);
		} catch (Throwable _x) {
			// return original shape with any error
		}

		// return original shape on error accurence
		return ashape;
	}

	/**
	 * Inverse-rotates p about the same centre. transform(p, p) writes the result into p itself, so
	 * the caller's Point changes as well as a truncated copy being returned. The shape argument is
	 * not read.
	 */
	Point unrotatePoint(Point p, Shape ashape) {
		try {
			// Check if has parent at all...
			if (!(getParent() instanceof CssBlockView)) {
				if (!(getParent() instanceof TableRowView)) {
					return p;
				}
			}

			// No offsets by default
			int X = 0;
			int Y = 0;
			int WIDE = 0;
			int HIGH = 0;

			// Get offsets
			if (getParent() instanceof CssBlockView) {
				X = ((CssBlockView) getParent()).getOffset(0, CssUtils.viewIndex(this));
				Y = ((CssBlockView) getParent()).getOffset(1, CssUtils.viewIndex(this));
				WIDE = ((CssBlockView) getParent()).getSpan(0, CssUtils.viewIndex(this));
				HIGH = ((CssBlockView) getParent()).getSpan(1, CssUtils.viewIndex(this));
			} else {
				// If parent is TableRowview take offsets in different way
				if (((TableCellView) this).cachedBounds != null) {
					X = ((TableCellView) this).cachedBounds.x;
					Y = ((TableCellView) this).cachedBounds.y;
					WIDE = ((TableCellView) this).cachedBounds.width;
					HIGH = ((TableCellView) this).cachedBounds.height;
				}
			}
			Rectangle r = new Rectangle(X, Y, WIDE, HIGH);

			// Attributes holders
			AttributeSet attributeset;
			String string = null;

			// First try check element attributes
			Object object = getElement().getAttributes().getAttribute(decryptString(""));
			if ((object != null) && getElement().getAttributes().isDefined(decryptString(""))) {
				string = getElement().getAttributes().getAttribute(decryptString("")).toString()
						.toLowerCase().trim();
			} else {
				// Then check the view attributes
				attributeset = getAttributes();
				object = attributeset.getAttribute(decryptString(""));
				if ((object != null) && attributeset.isDefined(decryptString(""))) {
					string = attributeset.getAttribute(decryptString("")).toString().toLowerCase().trim();
				}
			}

			// if rotate attribute is not found - return not rotated point
			if (string == null) {
				return p;
			}
			if (!string.startsWith(decryptString("")) || !string.endsWith("")) {
				return p;
			}
			if (string.length() <= 8) {
				return p;
			}

			// Now try to get rotation angle value
			string = string.substring(string.indexOf("") + 1, string.indexOf(""));
			if (string.endsWith(decryptString(""))) {
				string = string.substring(0, string.indexOf(decryptString("")));
			}

			// Convert angle value to double
			double a = Double.valueOf(string).doubleValue();

			// convert angle from degrees to radians
			a = a * Math.PI / 180;

			// Create Rotation transform
			AffineTransform r_affineTransform = AffineTransform.getRotateInstance(a, r.x + r.width / 2, r.y + r.height / 2);
			try {
				r_affineTransform = r_affineTransform.createInverse();
			} catch (Throwable _x) {
			}

			// Transform the point in place
			Point2D p2d = r_affineTransform.transform(p, p);

			// Return unrotated point
			p = new Point((int) p2d.getX(), (int) p2d.getY());
		} catch (Throwable _x) {
			// return original point with any error
		}

		// return original point on error accurence
		return p;

	}

	/**
	 * Forward counterpart of unrotatePoint, with the same in-place change to p.
	 */
	Point rotatePoint(Point p, Shape ashape) {
		try {
			// Check if has parent at all...
			if (!(getParent() instanceof CssBlockView)) {
				if (!(getParent() instanceof TableRowView)) {
					return p;
				}
			}

			// No offsets by default
			int X = 0;
			int Y = 0;
			int WIDE = 0;
			int HIGH = 0;

			// Get offsets
			if (getParent() instanceof CssBlockView) {
				X = ((CssBlockView) getParent()).getOffset(0, CssUtils.viewIndex(this));
				Y = ((CssBlockView) getParent()).getOffset(1, CssUtils.viewIndex(this));
				WIDE = ((CssBlockView) getParent()).getSpan(0, CssUtils.viewIndex(this));
				HIGH = ((CssBlockView) getParent()).getSpan(1, CssUtils.viewIndex(this));
			} else {
				// If parent is TableRowview take offsets in different way
				if (((TableCellView) this).cachedBounds != null) {
					X = ((TableCellView) this).cachedBounds.x;
					Y = ((TableCellView) this).cachedBounds.y;
					WIDE = ((TableCellView) this).cachedBounds.width;
					HIGH = ((TableCellView) this).cachedBounds.height;
				}
			}
			Rectangle r = new Rectangle(X, Y, WIDE, HIGH);

			// Attributes holders
			AttributeSet attributeset;
			String string = null;

			// First try check element attributes
			Object object = getElement().getAttributes().getAttribute(decryptString(""));
			if ((object != null) && getElement().getAttributes().isDefined(decryptString(""))) {
				string = getElement().getAttributes().getAttribute(decryptString("")).toString()
						.toLowerCase().trim();
			} else {
				// Then check the view attributes
				attributeset = getAttributes();
				object = attributeset.getAttribute(decryptString(""));
				if ((object != null) && attributeset.isDefined(decryptString(""))) {
					string = attributeset.getAttribute(decryptString("")).toString().toLowerCase().trim();
				}
			}

			// if rotate attribute is not found - return not rotated point
			if (string == null) {
				return p;
			}
			if (!string.startsWith(decryptString("")) || !string.endsWith("")) {
				return p;
			}
			if (string.length() <= 8) {
				return p;
			}

			// Now try to get rotation angle value
			string = string.substring(string.indexOf("") + 1, string.indexOf(""));
			if (string.endsWith(decryptString(""))) {
				string = string.substring(0, string.indexOf(decryptString("")));
			}

			// Convert angle value to double
			double a = Double.valueOf(string).doubleValue();

			// convert angle from degrees to radians
			a = a * Math.PI / 180;

			// Create Rotation transform
			AffineTransform r_affineTransform = AffineTransform.getRotateInstance(a, r.x + r.width / 2, r.y + r.height / 2);
			// Transform the point in place
			Point2D p2d = r_affineTransform.transform(p, p);

			// Return rotated point
			p = new Point((int) p2d.getX(), (int) p2d.getY());
		} catch (Throwable _x) {
			// return original point with any error
		}

		// return original point on error accurence
		return p;

	}

	/**
	 * Convert the given position in the model to a place in the view. The
	 * position corresponds to the given bias.
	 * 
	 * @param pos
	 *            the position >= 0
	 * @param a
	 *            the area that is currently visible
	 * @param b
	 *            either Position.Forward or Position.Backward fro the assumed
	 *            bias.
	 * @returns the bounding box of the given position
	 */
	@Override
	public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
		int y = pos;
		// Clamp positions at or past the end to the last position
		if (y >= getEndOffset()) {
			// Example: for a view ending at offset 120, positions 120 and beyond are mapped as
			// 119.
			y = getEndOffset() - 1;
		}
		// inherit method from BlockView at first
		Shape r = super.modelToView(y, a, b);

		// Try to rotate shape
		r = rotateShape(r);

		// return calculted rasult
		return r;
	}

		/**
		 * layoutRequested is set by removeUpdate and cleared by layout. heightChecked is set by
		 * calculateMinorAxisRequirements and cleared by the update methods.
		 */
		boolean layoutRequested = false, layoutInvalid = false, heightChecked = false;

		/**
		 * When false, paint returns after the decorations. Only when it is true are the
		 * element-name labels and marks drawn.
		 */
		boolean fitsPage = false;
		
		/**
		 * Concatenates a rotation about the centre of allocation onto the graphics transform,
		 * reading the angle the same way rotateShape does. The centre is the paint allocation, not
		 * the parent-layout box that rotateShape uses. paint saves the transform before this call
		 * and restores it afterwards, and any failure leaves the transform unchanged.
		 */
		void applyCssRotation(Graphics g, Rectangle allocation)
		{
			try
			{
				// Obtain the rotation angle in text form.
				String rotationAngle = null;
				String rotation = null;

				Object elementValue = getElement().getAttributes().getAttribute(decryptString(""));

				if(elementValue != null && getElement().getAttributes().isDefined(decryptString("")))
				{
					rotation = getElement().getAttributes().getAttribute(decryptString("")).toString().toLowerCase().trim();
				}
				else if(getAttributes().getAttribute(decryptString("")) != null && getAttributes().isDefined(decryptString("")))
				{
					rotation = getAttributes().getAttribute(decryptString("")).toString().toLowerCase().trim();
				}

				if(rotation == null)return;

				if(rotation.startsWith(decryptString("")) == false)
				{
					return;
				}
				else
				{
					if(rotation.endsWith("")) 
					{
						if(rotation.length() <= 8)return;
						rotationAngle = rotation.substring(rotation.indexOf("") + 1, rotation.indexOf(""));

						// Strip the trailing suffix, if present.
						if(rotationAngle.endsWith(decryptString("")))
						{
							rotationAngle = rotationAngle.substring(0, rotationAngle.indexOf(decryptString("")));
						}
					}
					else
					{
						return;
					}
				}
			
				// Rotate around the centre of the allocation.
				AffineTransform at = AffineTransform.getRotateInstance(Double.valueOf(rotationAngle).doubleValue() * Math.PI/180, allocation.x + allocation.width/2,
																															allocation.y + allocation.height/2);
				AffineTransform saved = ((Graphics2D)g).getTransform();

				if(saved == null)return;

				saved.concatenate(at);
					
				((Graphics2D)g).setTransform(saved);

			}
			catch(Throwable t){}
		}

		/**
		 * Paints the background, the children, the decorations and, when fitsPage is set, a
		 * labelled outline, all under the optional rotation. The transform is cloned before
		 * rotating and is restored, with the clip, on both exit paths after that. An invisible
		 * view returns before any change is made.
		 */
		public void paint(Graphics g, Shape allocation)
		{
			Rectangle a;

			Shape originalClipArea = g.getClip();

			if(allocation instanceof Rectangle)
			{
				a = (Rectangle)allocation;
			}
			else
			{
				a = allocation.getBounds();
			}

			Rectangle cb = g.getClipBounds();
			
			// bounds keeps this allocation object itself, not a copy, for isVisible.
			bounds = a;

			if(isVisible() == false)return;
			
			AffineTransform originalTransform = (AffineTransform)((Graphics2D)g).getTransform().clone();
			
			applyCssRotation(g,a);
			
			// The html and body elements are stretched to the visible height of the container.
			boolean isRoot = CssUtils.isTag(getElement(), HTML.Tag.BODY) || CssUtils.isTag(getElement(), HTML.Tag.HTML);

			if(isRoot && getContainer() != null)
			{
				JComponent container = (JComponent)getContainer();

				// When the allocation is a Rectangle it is changed in place, so the caller's
				// rectangle also gets the stretched height. An allocation 300 high in a 700-pixel
				// visible area with insets 5 + 5 becomes 690.
				if(a.height < container.getVisibleRect().height)
				{
					a.height = container.getVisibleRect().height - container.getInsets().top - container.getInsets().bottom;
				}
			}

			// Paint the background first.
			if(a.intersects(cb) == true)
			{
				// The painter is rebuilt only when the attributes no longer equal those it was
				// built from.
				if(boxPainter == null || boxPainter.attributes.equals(getAttributes()) == false)
				{
					boxPainter = new BackgroundPainter(getAttributes(), getStyleSheet(), this);
				}

				boxPainter.paintBackground(g,a.x,a.y,a.width,a.height,this);
			}

			// Paint the child views.
			int count = getViewCount();

			for(int i = 0; i < count; i++) 
			{
				// childBounds is reassigned to the rectangle that getChildAllocation returns for
				// each child.
				childBounds = (Rectangle) getChildAllocation(i,a);

				// Children outside the clip are still painted when they ask for it or are positioned views.
				if(childBounds != null && (childBounds.intersects(cb) || 
																	(getView(i) instanceof ContainerView && ((ContainerView)getView(i)).alwaysPaint) || 
																	getView(i) instanceof ElementSizing))
				{
					// A failure while painting one child is swallowed, so the remaining children
					// still paint.
					try
					{
						paintChild(g, childBounds,i);
					}
					catch(Throwable t)
					{
					}
				}
			}

				if(a.intersects(cb))
				{
					Rectangle tr = new Rectangle();
					tr.x = a.x;
					tr.y = a.y;
					tr.width = a.width;
					tr.height = a.height;
					CssUtils.paintDecorations(this,tr,g);
				}

				if(fitsPage == false)
				{
					((Graphics2D)g).setTransform(originalTransform);
					
					g.setClip(originalClipArea);

					return;
				}

				// The debug overlay writes the element name on a yellow box at the top left and
				// again at the bottom right. It frames the box green, red or yellow depending on
				// the marks CssUtils reports.
				g.setFont(debugFont);
				g.setColor(Color.yellow);
				// Write node details.
				g.fill3DRect(a.x,a.y,g.getFontMetrics().stringWidth(""+getElement().getName()+""),g.getFontMetrics().getHeight(),true);
				g.setColor(Color.blue);
				g.drawString(""+getElement().getName()+"",a.x,a.y + g.getFontMetrics().getHeight() - g.getFontMetrics().getAscent()/2);

				if(CssUtils.hasOkMark(getAttributes(), getStyleSheet()))
				{
					g.setColor(Color.green);
					g.drawRect(a.x + 2,a.y + 2,a.width - 4,a.height - 4);
				}
				else if(CssUtils.hasErrorMark(getAttributes(), getStyleSheet()))
				{
					g.setColor(Color.red);
					g.drawRect(a.x + 2,a.y + 2,a.width - 4,a.height - 4);
				}
				else
				{
					g.setColor(Color.yellow);
					g.drawRect(a.x + 2,a.y + 2,a.width - 4,a.height - 4);
				}
				
				if(CssUtils.hasWarningMark(getAttributes(), getStyleSheet()))
				{
					g.setColor(new Color(255,0,0,128));
				}
				
				g.setFont(debugFont);
				g.setColor(Color.yellow);
				// Write node details.
				g.fill3DRect(a.x + a.width - g.getFontMetrics().stringWidth(decryptString("")+getElement().getName()+""),a.y + a.height - g.getFontMetrics().getHeight(),g.getFontMetrics().stringWidth(decryptString("")+getElement().getName()+""),g.getFontMetrics().getHeight(),true);
				g.setColor(Color.blue);
				g.drawString(decryptString("")+getElement().getName()+"",a.x + a.width - g.getFontMetrics().stringWidth(decryptString("")+getElement().getName()+""),a.y + a.height - g.getFontMetrics().getAscent()/2);
			
			((Graphics2D)g).setTransform(originalTransform);
						
			g.setClip(originalClipArea);			
		}

		/**
		 * For each child of parentValue whose element name attribute is TR, paints the box
		 * children of each of its cells within the cell's allocation. It works together with
		 * paintBoxChildren, which calls back here for nested views. Children's elements must be
		 * AbstractElements, and any failure ends the walk silently.
		 */
		void paintTableRows(View parentValue, Shape parentAllocation, Graphics g)
		{
			try
			{
				for(int i = 0; i<parentValue.getViewCount(); i++)
				{
					View child = parentValue.getView(i);
					AbstractDocument.AbstractElement ae = (AbstractDocument.AbstractElement)child.getElement();

					Shape childAllocation = parentValue.getChildAllocation(i,parentAllocation); 

					if(ae.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TR))
					{
						for(int v = 0; v<child.getViewCount();v++)
						{
							View cell = child.getView(v);

							// Now paint the cell's boxes.
							paintBoxChildren(cell,g,child.getChildAllocation(v,childAllocation));
						}
					}
				}
			}
			catch(Throwable t)
			{
			}
		}				

		/**
		 * Paints the box of each child of parentValue that passes the runtime-name and class-name
		 * test, then descends into its rows through paintTableRows. Child allocations are cast to
		 * Rectangle.
		 */
		void paintBoxChildren(View parentValue, Graphics g, Shape parentAllocation)
		{
			Rectangle a = null;

			for(int i = 0; i<parentValue.getViewCount(); i++)
			{
				View child = parentValue.getView(i);
				a = (Rectangle)parentValue.getChildAllocation(i,parentAllocation); 

				if(CssUtils.getRuntimeName().startsWith(decryptString("")) && 
					 child.getClass().getName().equals(decryptString("")))
				{
					((HTMLDocument)getDocument()).getStyleSheet().getBoxPainter(child.getAttributes()).paint(g, a.x, a.y, a.width, a.height, this);
					paintTableRows(child,a,g);
				}
			}		
		}	

		// Any failure of the default navigation keeps the caret where it is.
		public int getNextVisualPositionFrom(int pos, Position.Bias b, Shape a, int direction, Position.Bias[] biasRet )
			throws BadLocationException
		{
			// The cast sits outside the try, so a shape that is not a Rectangle throws to the
			// caller instead of returning pos.
			Rectangle r = (Rectangle)a;

			try
			{
				return super.getNextVisualPositionFrom(pos,b,r,direction,biasRet);
			}
			catch(Throwable t)
			{
				return pos;
			}
		}

		/**
		 * An ElementSizing child whose hasFloatAttribute holds and that has a horizontal or
		 * vertical offset gets its position plus offset on each such axis and its stored spans. An
		 * axis without an offset keeps the incoming coordinate. All other children use BoxView's
		 * allocation.
		 */
		protected void childAllocation(int index, Rectangle a)
		{
			// Positioned children are placed at their own offsets.
			if(getView(index) instanceof ElementSizing)
			{
				if(((ElementSizing)getView(index)).hasFloatAttribute())
				{
					if(CssUtils.hasHorizontalOffset(getView(index)) || CssUtils.hasVerticalOffset(getView(index)))
					{
						if(a == null)a = new Rectangle();
						
						if(a == null)return;
						
						if(CssUtils.hasHorizontalOffset(getView(index)))
						{
							a.x = ((ElementSizing)getView(index)).getPositionX() + ((ElementSizing)getView(index)).getOffsetX();
						}
						
						if(CssUtils.hasVerticalOffset(getView(index)))
						{
							a.y = ((ElementSizing)getView(index)).getPositionY() + ((ElementSizing)getView(index)).getOffsetY();
						}
						
						a.width = getSpan(View.X_AXIS, index);
						a.height = getSpan(View.Y_AXIS, index);
						
						return;
					}
				}
				
			}
			
			super.childAllocation(index,a);
		}

		public Shape getChildAllocation(int index, Shape a)
		{
			return super.getChildAllocation(index,a);
		}

		/**
		 * Answers whether the last painted allocation meets the clip of the container's graphics.
		 * Paint-all mode, and a missing graphics, clip or painted bounds, count as visible; no
		 * container counts as invisible. getFloatAwareSpan calls this on its children, so height
		 * sums depend on it.
		 */
		public boolean isVisible()
		{
			if(EditorOptions.isPaintAll())return true;
			
			Container c = getContainer();
			Graphics g;
			
			if(c == null)return false;

			g = ((JComponent)c).getGraphics();

			if(g == null)return true;

			// The first graphics object only tests availability and is disposed. A second one
			// supplies the clip and is disposed too.
			g.dispose();
			g = ((JComponent)c).getGraphics();

			Rectangle clip = g.getClipRect();
			g.dispose();

			if(clip == null)return true;
			if(bounds == null)return true;
			if(bounds.intersects(clip))return true;
			if(clip.contains(bounds))return true;

			return false;
		}

		/**
		 * Maps a point to a model position after undoing the rotation. Points before the inside
		 * allocation go to the first visual position moving east from -1, or to the start offset.
		 * Points after it go to the position found moving west, or to the last offset. Other
		 * points go to the child under them, and -1 is returned on a miss or failure.
		 */
		public int viewToModel(float x, float y, Shape allocation, Position.Bias[] bias)
		{
			// alloc is the shared insideBounds rectangle, which getViewAtPoint may change further
			// into the child's allocation.
			Rectangle alloc = getInsideAllocation(allocation);
			Point p = unrotatePoint(new Point((int)x, (int)y), allocation);
			x = p.x;
			y = p.y;

			if (isBefore((int) x, (int) y, alloc))
			{
				int pos = -1;

				try
				{
					pos = getNextVisualPositionFrom(-1,Position.Bias.Forward,allocation,SwingConstants.EAST,bias);
				}
				catch(BadLocationException e)
				{
					e.printStackTrace();
				}
				catch(IllegalArgumentException i)
				{
					i.printStackTrace();
				}

				if(pos == -1)
				{
					pos = getStartOffset();
					// bias is written only on these fallbacks; otherwise the navigation call fills
					// it.
					bias[0] = Position.Bias.Forward;
				}

				return pos;
			}
			else if (isAfter((int) x, (int) y, alloc))
			{
				int pos = -1;

				try
				{
					pos = getNextVisualPositionFrom(-1,Position.Bias.Forward,allocation,SwingConstants.WEST,bias);
				}
				catch(BadLocationException e)
				{
					e.printStackTrace();
				}
				catch(IllegalArgumentException i)
				{
					i.printStackTrace();
				}

				if(pos == -1)
				{
					pos = getEndOffset() - 1;
					bias[0] = Position.Bias.Forward;
				}

				return pos;
			}

			try
			{
				View v = getViewAtPoint((int) x, (int) y, alloc);

				if(v != null && alloc != null)
				{
					return v.viewToModel(x, y, alloc, bias);
				}
			}
			catch(Throwable t)
			{
			}

			return -1;
		}

		/**
		 * While adjusting, inserts are dropped and the base update does not run. Otherwise the
		 * size caches are reset first, so they are resolved again afterwards.
		 */
		public void insertUpdate(DocumentEvent changes, Shape a, ViewFactory f)
		{
			if(adjusting)return;

			heightChecked = false;
			layoutInvalid = false;
			cachedHeightValid = false;
			cachedWidthValid = false;

			super.insertUpdate(changes,a,f);
		}

		/**
		 * layoutRequested is set both before and after the base update, so it is true on return
		 * even if layout cleared it during that update.
		 */
		public void removeUpdate(DocumentEvent changes, Shape a, ViewFactory f)
		{
			heightChecked = false;
			layoutInvalid = false;
			cachedHeightValid = false;
			cachedWidthValid = false;

			layoutRequested = true;
			super.removeUpdate(changes,a,f);
			layoutRequested = true;
		}

		protected void updateLayout(DocumentEvent.ElementChange ec, DocumentEvent changes, Shape a)
		{
			cachedHeightValid = false;
			cachedWidthValid = false;
			heightChecked = false;
			layoutInvalid = false;
			super.updateLayout(ec,changes,a);
		}



   float	fallbackSpan                = 0f;
   float	minSpan                 = -1f;
   float	prefSpan                = -1f;
   float	lastMajorPreferred         = -1f;
   SizeRequirements heightRequest;
   int minorPreferred;
   boolean hasCachedSize             = false;
   Object cacheKeyA;
   Object cacheKeyB;

   /**
    * For one element name on the x axis, inside a PrintContainer that tracks the viewport width, a
    * base maximum at least as wide as the container is replaced by the viewport's extent width
    * minus 10, so a 1000-pixel extent gives 990. The container's parent must be a JViewport.
    */
   @Override
   public float getMaximumSpan(final int axis) {
      float parentWidth = 0;
      if (this.getElement().getName().equals(decryptString(""))) { //$NON-NLS-1$
         if (axis == View.X_AXIS) {
            if ((this.getContainer() != null)
                  && (this.getContainer() instanceof PrintContainer)) {
               if (((PrintContainer) this.getContainer()).isTrackingViewportWidth()) {
                  parentWidth = super.getMaximumSpan(axis);
                  if (parentWidth >= this.getContainer().getWidth()) {
                     final JViewport vp =
                           (JViewport) this.getContainer().getParent();
                     parentWidth = vp.getExtentSize().width - 10;
                     return parentWidth;
                  }
               }
            }
         }
      }
      return super.getMaximumSpan(axis);
   }

   /**
    * Same width capping as getMaximumSpan, applied when the base preferred width equals or exceeds
    * the container width. The y axis always returns fallbackSpan, the value last set by
    * calculateMajorAxisRequirements, which is 0 before that method has run.
    */
   public float getPreferredSpan(final int axis) {
      boolean forceRecalculation = false;
      if (this.getElement().getName().equals(decryptString(""))) { //$NON-NLS-1$
         if (axis == View.X_AXIS) {
            if (this.getContainer() != null) {
               if (this.getContainer() instanceof PrintContainer) {
                  if (((PrintContainer) this.getContainer()).isTrackingViewportWidth()) {
                     final float superspan = super.getPreferredSpan(axis);
                     final float containerWidth =
                           this.getContainer().getWidth();
                     if (superspan > containerWidth) {
                        forceRecalculation = true;
                     } else if (superspan == containerWidth) {
                        forceRecalculation = true;
                     }
                     if (forceRecalculation) {
                        final JViewport vp =
                              (JViewport) this.getContainer().getParent();
                        final float fixedWidth = vp.getExtentSize().width - 10;
                        return fixedWidth;
                     }
                  }
               }
            }
         }
      }
      // the vertical span is the stored value
      if (axis == View.Y_AXIS) {
         return this.fallbackSpan;
      }
      return super.getPreferredSpan(axis);
   }

   /**
    * Gives the base preferred span, bypassing the fallbackSpan answer for the y axis.
    */
   public float preferredSpanOf(final int axis) {
      return super.getPreferredSpan(axis);
   }

   /**
    * Same width capping as getMaximumSpan, applied to the minimum span.
    */
   @Override
   public float getMinimumSpan(final int axis) {
      float parentWidth = 0;
      if (this.getElement().getName().equals(decryptString(""))) { //$NON-NLS-1$
         if (axis == View.X_AXIS) {
            if (this.getContainer() != null) {
               if (this.getContainer() instanceof PrintContainer) {
                  if (((PrintContainer) this.getContainer()).isTrackingViewportWidth()) {
                     parentWidth = super.getMinimumSpan(axis);
                     if (parentWidth >= this.getContainer().getWidth()) {
                        final JViewport vp =
                              (JViewport) this.getContainer().getParent();
                        parentWidth = vp.getExtentSize().width - 10;
                        return parentWidth;
                     }
                  }
               }
            }
         }
      }
      return super.getMinimumSpan(axis);
   }

   @Override
   public void layoutChanged(final int axis) {
      super.layoutChanged(axis);
   }

   /**
    * 
    * @param width int
    * @param height int
    */
   @Override
   protected void layout(final int width, final int height) {
      // Skipped while adjusting. Otherwise BoxView's layout runs with fresh size caches, followed
      // by extra passes: a major-axis pass when the CssUtils version test passes, and a minor and
      // a major pass after each setSize. If the base layout throws, nothing else runs; failures in
      // the extra passes are ignored.
      if (this.adjusting) {
         return;
      }
      this.cachedHeightValid = false;
      this.cachedWidthValid = false;
      try {
         super.layout(width, height);
      } catch (final Throwable e) {
         return;
      }
      try {
         // If a pass has not published its arrays yet, they are still the initial empty ones, and
         // zero-filled arrays sized to the view count take their place.
         if (this.minorOffsets.length == 0) {
            this.minorOffsets = new int[this.getViewCount()];
         }
         if (this.widths.length == 0) {
            this.widths = new int[this.getViewCount()];
         }
         if (this.childY.length == 0) {
            this.childY = new int[this.getViewCount()];
         }
         if (this.heights.length == 0) {
            this.heights = new int[this.getViewCount()];
         }
         if ((this.minorOffsets != null) && (this.widths != null)
               && (this.childY != null) && (this.heights != null)) {
            if (CssUtils.getVersion().startsWith(decryptString(""))) { //$NON-NLS-1$
               this.layoutMajorAxis(height, View.Y_AXIS, this.childY,
                     this.heights);
            }
         }
         if (this.breakBefore) {
            layoutMinorAxis(width, View.X_AXIS, this.minorOffsets, this.widths);
            this.breakBefore = false;
         }
         if (this.breakAfter) {
            layoutMajorAxis(height, View.Y_AXIS, this.childY, this.heights);
            this.breakAfter = false;
         }
         if (this.floatingEnabled || this.layoutRequested) {
            this.layoutRequested = false;
         }
      } catch (final Throwable e) {
         // failures of the extra layout passes are ignored
      }
   }

   /**
    * Inherits the adjusting flag from a CssBlockView or TableRowView parent before attaching,
    * since CompositeView.setParent loads children on attach and loading is deferred while
    * adjusting.
    */
   @Override
   public void setParent(final View parent) {
      if (parent instanceof CssBlockView) {
         this.adjusting = ((CssBlockView) parent).adjusting;
      } else if (parent instanceof TableRowView) {
         this.adjusting = ((TableRowView) parent).adjusting;
      }
      super.setParent(parent);
   }

   /**
    * 
    * @param width float
    * @param height float
    */
   @Override
   public void setSize(final float width, final float height) {
      // Raises a vertical preference change when an earlier size was recorded and this one
      // differs, then requests both extra layout passes and records the new size. minSpan holds
      // the last width and prefSpan the last height. The first call only records, since both start
      // at -1.
      if ((this.minSpan != -1) && (this.prefSpan != -1)
            && ((this.prefSpan != height) || (this.minSpan != width))) {
         this.preferenceChanged(null, false, true);
      }
      this.breakBefore = true;
      this.breakAfter = true;
      super.setSize(width, height);
      this.minSpan = width;
      this.prefSpan = height;
   }

   /**
    * Vertical requirements. Without a CSS height (cacheKeyB null), minimum and maximum are the
    * sums of the children's, and preferred is getFloatAwareSpan over childY and heights, which is
    * also kept as fallbackSpan. With a CSS height, all three start at the explicit height and are
    * merged with the base requirements. fallbackSpan then becomes preferred plus the top and
    * bottom insets.
    */
   @Override
   protected SizeRequirements calculateMajorAxisRequirements(final int axis,
         SizeRequirements r) {
      SizeRequirements sourceReq = r;
      if (sourceReq == null) {
         sourceReq = new SizeRequirements();
      }
      if (!this.applyCssSize(axis, sourceReq, this.cacheKeyA, this.cacheKeyB)) {
         float min = 0;
         float pref = 0;
         float max = 0;
         // the children's spans add up to the block's minimum and maximum
         if (this.getViewCount() > 0) {
            final int n = this.getViewCount();
            for (int i = 0; i < n; i++) {
               final View v = this.getView(i);
               min += v.getMinimumSpan(axis);
               max += v.getMaximumSpan(axis);
               // This collapsed-margin total is assigned to preferred, but getFloatAwareSpan
               // replaces it right after the loop.
               if (v instanceof ElementSizing) {
                  int cB = 0;
                  int nxH = 0;
                  if (i > 0) {
                     if (this.getView(i - 1) instanceof ElementSizing) {
                        nxH = ((ElementSizing) this.getView(i - 1)).getBottomMargin();
                     }
                     cB = ((ElementSizing) v).getTopMargin();
                  } else {
                     cB = ((ElementSizing) v).getTopMargin();
                  }
                  if (nxH >= cB) {
                     if (i > 0) {
                        pref += nxH;
                     }
                  } else if (i >= 0) {
                     pref += cB;
                  }
                  if (i == n - 1) {
                     pref += ((ElementSizing) v).getBottomMargin();
                  }
               }
            }
         }
         if (sourceReq == null) {
            sourceReq = new SizeRequirements();
            sourceReq.alignment = 0.5f;
         }
         sourceReq.minimum = (int) min;
         sourceReq.preferred = (int) pref;
         sourceReq.maximum = (int) max;
         // childY and heights hold the positions from the last major-axis layout, not from a fresh
         // one.
         this.fallbackSpan = this.getFloatAwareSpan(0, this.getViewCount(), this.heights, this.childY);
         sourceReq.preferred = (int) this.fallbackSpan;
         this.lastMajorPreferred = this.fallbackSpan;
         return sourceReq;
      }
      final SizeRequirements req =
            super.calculateMajorAxisRequirements(axis, null);
      int css_adj = 0;
      sourceReq.minimum -= css_adj;
      sourceReq.preferred -= css_adj;
      sourceReq.maximum -= css_adj;
      this.mergeRequirements(axis, sourceReq, req);
      this.fallbackSpan = sourceReq.preferred + this.computeTopInset() + this.computeBottomInset();
      this.majorRequirements = sourceReq;
      this.layoutInvalid = true;
      return sourceReq;
   }

   /**
    * Raises the explicit requirements to the content's minimum when the content needs more. An
    * explicit 100 against a content minimum of 150 gives minimum and preferred 150 and the larger
    * of the two maxima. A content minimum at or below the explicit minimum changes nothing.
    */
   private void mergeRequirements(final int axis,
         final SizeRequirements sourceReq, final SizeRequirements req) {
      if (req.minimum <= sourceReq.minimum) {
         return;
      }
      sourceReq.minimum = sourceReq.preferred = req.minimum;
      sourceReq.maximum = Math.max(sourceReq.maximum, req.maximum);
   }

   /**
    * Horizontal requirements: the base calculation when no CSS width is set, otherwise the
    * explicit width merged with the base minimum. A CSS text-align value then sets the x alignment
    * to 0.5, 1 or 0. The result is kept in heightRequest and minorPreferred.
    */
   @Override
   protected SizeRequirements calculateMinorAxisRequirements(final int axis,
         SizeRequirements r) {
      SizeRequirements sourceReq = r;
      if (sourceReq == null) {
         sourceReq = new SizeRequirements();
      }
      if (!this.applyCssSize(axis, sourceReq, this.cacheKeyA, this.cacheKeyB)) {
         sourceReq = super.calculateMinorAxisRequirements(axis, sourceReq);
      } else {
         final SizeRequirements req =
               super.calculateMinorAxisRequirements(axis, null);
         final int css_adj = 0;
         sourceReq.minimum -= css_adj;
         sourceReq.preferred -= css_adj;
         sourceReq.maximum -= css_adj;
         this.mergeRequirements(axis, sourceReq, req);
      }
      if (axis == View.X_AXIS) {
         final Object align =
               this.getAttributes().getAttribute(CSS.Attribute.TEXT_ALIGN);
         if (align != null) {
            if (align.toString().equals(decryptString(""))) {
               sourceReq.alignment = 0.5f;
            } else if (align.toString().equals(decryptString(""))) {
               sourceReq.alignment = 1f;
            } else {
               sourceReq.alignment = 0f;
            }
         }
      }
      this.heightRequest = sourceReq;
      this.heightChecked = true;
      this.minorPreferred = sourceReq.preferred;
      return sourceReq;
   }

   /**
    * Fixes minimum, preferred and maximum to the explicit width (x axis) or height when the
    * matching CSS key was present, and returns true. The key objects act only as presence flags,
    * and an unresolved explicit size gives -1 for all three.
    */
   boolean applyCssSize(final int axis, final SizeRequirements sourceReq,
         final Object width, final Object height) {
      if (axis == View.X_AXIS) {
         if (width != null) {
            sourceReq.maximum = sourceReq.preferred =
                  sourceReq.minimum = (int) this.getCachedWidth();
            return true;
         }
      } else {
         if (height != null) {
            sourceReq.maximum = sourceReq.preferred =
                  sourceReq.minimum = (int) this.getCachedHeight();
            return true;
         }
      }
      return false;
   }

   /**
    * Records whether the view attributes carry a CSS width and height, for applyCssSize. The base
    * property setup is not called.
    */
   @Override
   protected void setPropertiesFromAttributes() {
      final AttributeSet attr = this.getAttributes();
      if (attr == null) {
         return;
      }
      this.cacheKeyA = attr.getAttribute(CSS.Attribute.WIDTH);
      this.cacheKeyB = attr.getAttribute(CSS.Attribute.HEIGHT);
   }

   /**
    * Builds a new string of the same length, one character per input character. Applying the same
    * XOR values twice restores the input.
    */
   private static String decryptString(final String s) {
      final char [] data = s.toCharArray();
      int i = 0;
      // each character is XORed with a repeating five-value key
      while (i < data.length) {
         int b;
         switch (i % 5) {
            case 0:
               b = 125;
               break;
            case 1:
               b = 31;
               break;
            case 2:
               b = 76;
               break;
            case 3:
               b = 52;
               break;
            default:
               b = 68;
               break;
         }
         data[i] = (char) (data[i] ^ b);
         i++;
      }
      return new String(data);
   }

   // direct access to the superclass implementations
   private void superLoadChildren(final ViewFactory factory) {
      super.loadChildren(factory);
   }

   private void superChildAllocation(final int index, final Rectangle alloc) {
      super.childAllocation(index, alloc);
   }

   private void superInsertUpdate(final DocumentEvent event, final Shape alloc,
         final ViewFactory factory) {
      super.insertUpdate(event, alloc, factory);
   }

   private float superGetMaximumSpan(final int axis) {
      return super.getMaximumSpan(axis);
   }

   private float superGetMinimumSpan(final int axis) {
      return super.getMinimumSpan(axis);
   }

   private SizeRequirements superCalculateMajorAxisRequirements(final int axis,
         final SizeRequirements r) {
      return super.calculateMajorAxisRequirements(axis, r);
   }

   private SizeRequirements superCalculateMinorAxisRequirements(final int axis,
         final SizeRequirements r) {
      return super.calculateMinorAxisRequirements(axis, r);
   }


    boolean preferredValid = false;
    boolean minimumValid = false;
    boolean maximumValid = false;
    StyleSheet cachedStyleSheet;
    boolean paintBackground = false;
    int cachedTop = 0;
    int cachedLeft = 0;
    int cachedBottom = 0;
    int cachedRight = 0;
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
    /**
     * Index of the last left float that wrapped to a new row. It is not reset between passes, and
     * getFloatStart uses it as its start.
     */
    int wrapIndex = -1;
    boolean rightWrapped;
    boolean leftWrapped = false;
    int accumulatedOffset = 0;
    boolean rowCleared = false;

    /**
     * Computes horizontal offsets and spans for all children and records the left- and
     * right-floating children in leftFloats and rightFloats for layoutMajorAxis. left and right
     * track how much of the row the current floats take up. Normal children start after the left
     * floats and are narrowed to end before the right floats, and floats stop counting once the
     * flow height passes their bottom.
     */
    protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        leftFloats.removeAllElements();
        rightFloats.removeAllElements();
        leftWrapped = false;
        rightWrapped = false;
        rowCleared = false;

        // For one element name in a PrintContainer with a scale above 1, the width is divided by
        // the scale, so 800 at scale 2 becomes 400.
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
                // A width ending with the marker is a percentage of the row: 50 of 600 gives a
                // minimum of 300. When left floats already take 400, it becomes 50 of the
                // remaining 200, which is 100.
                if (width != null && width.toString().trim().endsWith("")) {
                    String value = width.toString().trim().substring(0, width.toString().trim().indexOf(""));
                    float percent = Float.parseFloat(value);
                    minSpan = (int) (percent / 100.0F * targetSpan);
                    if (minSpan > targetSpan - left - right)
                        minSpan = (int) (percent / 100.0F * (targetSpan - left - right));
                    // The maximum is the child's own explicit width or specified span, else the
                    // percentage value. Content-box CssBlockView children add their left and right
                    // padding.
                    if (view instanceof CssBlockView) {
                        maxSpan = (int) ((CssBlockView) view).getCachedWidth();
                        if (maxSpan == -1)
                            maxSpan = minSpan;
                    } else if (view instanceof HtmlTableView) {
                        maxSpan = (int) ((HtmlTableView) view).getSpecifiedSpan();
                        if (maxSpan == -1)
                            maxSpan = minSpan;
                    } else {
                        maxSpan = minSpan;
                    }
                    if (view instanceof CssBlockView && CssUtils.isContentBox(view)) {
                        maxSpan = maxSpan + (((CssBlockView) view).getLeftPadding() + ((CssBlockView) view).getRightPadding());
                    }
                } else {
                    // Otherwise, a width resolved through resolveSpan caps the maximum.
                    float resolvedWidth = resolveSpan(view, targetSpan);
                    if (resolvedWidth != -1.0F && maxSpan > resolvedWidth) {
                        maxSpan = (int) resolvedWidth;
                    }
                }

                // A child narrower than the row is first placed by its alignment: target 500,
                // width 300 and alignment 0.5 give offset 100. A wider child starts at 0 with at
                // least the row width.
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
                // Absolute children keep that placement, moved to their left position plus left
                // margin when CssUtils reports one, and skip all float and margin handling below.
                if (view instanceof ElementSizing && ((ElementSizing) view).isAbsolute()) {
                    if (CssUtils.hasLeftPosition(view)) {
                        offsets[index] = ((ElementSizing) view).getLeft() + ((ElementSizing) view).getLeftMargin();
                    }
                    continue;
                }
                // Unless the child clears left or both, it starts after the current left floats,
                // replacing the alignment offset.
                if (!CssUtils.clearsLeft(view, getStyleSheet()) && !CssUtils.clearsBoth(view, getStyleSheet())) {
                    offsets[index] = left;
                }

                // Three width limits cut the child at the row end: a PrintContainer that limits
                // block width for one element name, one attribute value on this element or view,
                // and a PrintContainer that limits cell width for another name. The container is
                // cast to PrintContainer.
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
                    // Left float: its index is recorded, and leftFloatBottom is set to where it
                    // ends vertically, measured from the current flow height, or stacked below the
                    // earlier left floats when it clears.
                    if (floatLeft) {
                        leftFloats.addElement(new Integer(index));
                        lastLeftFloat = index;
                        if (view instanceof ElementSizing) {
                            if (!CssUtils.clearsLeft(view, getStyleSheet()) && !CssUtils.clearsBoth(view, getStyleSheet())) {
                                leftFloatBottom = flowHeight + (int) view.getPreferredSpan(View.Y_AXIS)
                                        + ((ElementSizing) view).getTopInset() + ((ElementSizing) view).getBottomInset();
                            } else {
                                leftFloatBottom = (int) (leftFloatBottom + (view.getPreferredSpan(View.Y_AXIS)
                                        + ((ElementSizing) view).getTopInset() + ((ElementSizing) view).getBottomInset()));
                            }
                        }
                        // An inline-block left float after a view of one particular name is placed
                        // after that view's last child, or after the view itself when it has none.
                        // That view is cast to ContainerView.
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
                        // An overrunning float is cut to the row when its minimum fits and the
                        // previous view does not clear; left then grows by its span. A clearing
                        // float restarts left at its own span.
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
                        // A row filled exactly puts the float at its end and starts a new row with
                        // left 0. An overfull row moves the float to the start found by
                        // getFloatStart and records it in wrapIndex. Example: target 300, left 200
                        // and span 100 give offset 200 and left 0.
                        if (left == targetSpan) {
                            offsets[index] = left - spans[index];
                            left = 0;
                        } else if (left > targetSpan) {
                            try {
                                left = getFloatStart(wrapIndex, index, spans, offsets, spans[index], targetSpan);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            offsets[index] = left;
                            wrapIndex = index;
                            left += spans[index];
                        }
                        // The float's right margin also reserves room for the views that follow.
                        if (view instanceof ElementSizing) {
                            left += ((ElementSizing) view).getRightMargin();
                        }
                    } else if (floatRight) {
                        // Right float: recorded like a left float, then placed against the right
                        // edge inside the room already taken there. Target 500, right 100 and span
                        // 150 give offset 250 and right 250. When it does not fit, findRowStart
                        // reduces right first; a clearing right float goes to the very edge.
                        rightFloats.addElement(new Integer(index));
                        lastRightFloat = index;
                        if (view instanceof ElementSizing) {
                            if (!CssUtils.clearsRight(view, getStyleSheet()) && !CssUtils.clearsBoth(view, getStyleSheet())) {
                                rightFloatBottom = flowHeight + (int) view.getPreferredSpan(View.Y_AXIS)
                                        + ((ElementSizing) view).getTopInset() + ((ElementSizing) view).getBottomInset();
                            } else {
                                rightFloatBottom = (int) (rightFloatBottom + (view.getPreferredSpan(View.Y_AXIS)
                                        + ((ElementSizing) view).getTopInset() + ((ElementSizing) view).getBottomInset()));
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
                        // When the left and right stacks together fill the row, right restarts at
                        // 0.
                        if (right + left >= targetSpan) {
                            right = 0;
                        }
                        rowSpan = getSpan(1, index);
                        // Margins are added to right only when the float actually took space
                        // there.
                        if (!skipMargins && view instanceof ElementSizing) {
                            right = right + (((ElementSizing) view).getLeftMargin() + ((ElementSizing) view).getRightMargin());
                        }
                    } else {
                        // Normal-flow children reset the side stacks they clear. Otherwise they
                        // start after the left floats and are narrowed when they would overrun the
                        // row or reach the right floats, as long as their minimum still fits. When
                        // it does not, left is reset so later children start at the left edge.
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
                            // The flow height grows by each normal child's preferred height plus
                            // its top and bottom insets. On a side with no active float, the float
                            // bottom follows the flow.
                            if (view instanceof ElementSizing) {
                                flowHeight = (int) (flowHeight + (view.getPreferredSpan(View.Y_AXIS)
                                        + ((ElementSizing) view).getTopInset() + ((ElementSizing) view).getBottomInset()));
                            }
                            if (left == 0)
                                leftFloatBottom = flowHeight;
                            if (right == 0)
                                rightFloatBottom = flowHeight;
                        }
                    }
                }

                // For ElementSizing children, a left position ending with the marker is a
                // percentage of the row: 10 of 600 moves a normal child to 60 when that is past
                // the left floats. Otherwise a non-zero left margin is used the same way. A left
                // float is shifted by it and widens the left stack.
                AttributeSet viewAttributes = view.getElement().getAttributes();
                int leftBefore = left;
                if (view instanceof ElementSizing) {
                    int marginLeft = ((ElementSizing) view).getLeftMargin();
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
                                            spans[index] -= offsets[index] + spans[index] - (targetSpan - right);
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
                    // A child that then runs past the row is cut to the row when its minimum fits,
                    // except a normal child that follows an inline block.
                    if (offsets[index] + spans[index] > targetSpan && targetSpan - offsets[index] >= minSpan
                            && (previous == null || floatLeft || floatRight
                                    || !CssUtils.isInlineBlock(previous, getStyleSheet()))) {
                        spans[index] = targetSpan - offsets[index];
                    }
                }

                // With both side margins auto, the child is centred: target 600 and span 200 give
                // 200. With only the left margin auto, it is placed against the right edge, less
                // its right margin.
                if (CssUtils.hasAutoLeftMargin(view) && CssUtils.hasAutoRightMargin(view)) {
                    if (targetSpan > spans[index])
                        offsets[index] = (int) ((targetSpan - spans[index]) * 0.5);
                } else if (CssUtils.hasAutoLeftMargin(view)) {
                    if (view instanceof ElementSizing) {
                        int marginRight = ((ElementSizing) view).getRightMargin();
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
                    // Centre alignment from this view, its parent or their attributes applies to
                    // in-flow children and inline blocks narrower than the row. Plain children are
                    // centred in the row widened by left.
                    if (CssUtils.isInlineBlock(view, getStyleSheet())) {
                        offsets[index] = (int) ((targetSpan - spans[index]) * 0.5);
                        // center this view together with the inline blocks before it on the same row
                        View current = view;
                        int groupWidth = spans[index];
                        if (view instanceof ElementSizing) {
                            groupWidth += ((ElementSizing) view).getLeftMargin() + ((ElementSizing) view).getRightMargin();
                        }
                        Vector group = new Vector<>();
                        group.addElement(view);
                        while ((current = CssUtils.previousView(current)) != null
                                && CssUtils.isInlineBlock(current, getStyleSheet())) {
                            groupWidth += spans[CssUtils.indexInParent(current)];
                            if (current instanceof ElementSizing) {
                                groupWidth += ((ElementSizing) current).getLeftMargin() + ((ElementSizing) current).getRightMargin();
                            }
                            if (groupWidth > targetSpan)
                                break;
                            group.addElement(current);
                        }
                        // Example: row 600 and two inline blocks of 100 with margins of 10 on each
                        // side give a group of 240, start 180, and offsets 190 and 310. If start
                        // is 0 or less or the group overruns, only this view is centred.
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
                                    memberMarginLeft = ((ElementSizing) member).getLeftMargin();
                                    memberMarginRight = ((ElementSizing) member).getRightMargin();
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
                // Once a ContainerView child containing floats has been met, placeFloats adjusts
                // each later child against it, and the result is cut to the row when its minimum
                // fits.
                if (hasFloatContent) {
                    placeFloats(this, index, targetSpan, offsets, spans, view);
                    if (offsets[index] + spans[index] > targetSpan && targetSpan - offsets[index] >= minSpan) {
                        spans[index] = targetSpan - offsets[index];
                    }
                }
                if (view instanceof ContainerView && ((ContainerView) view).containsFloats) {
                    hasFloatContent = true;
                }
                // Relatively offset children move by their relative left last, after all row
                // fitting.
                if (view instanceof ElementSizing && ((ElementSizing) view).isRelative()) {
                    offsets[index] += CssUtils.getRelativeLeft(view);
                }
                // A right margin that would push a CssBlockView or ContainerView past the row is
                // taken off its span: offset 0, span 600 and margin 20 in a 600 row give 580.
                if (view instanceof CssBlockView) {
                    if (offsets[index] + spans[index] + ((CssBlockView) view).getRightMargin() > targetSpan
                            && ((CssBlockView) view).getRightMargin() > 0) {
                        spans[index] += targetSpan - offsets[index] - spans[index] - ((CssBlockView) view).getRightMargin();
                    }
                }
                if (view instanceof ContainerView) {
                    if (offsets[index] + spans[index] + ((ContainerView) view).getRightMargin() > targetSpan
                            && ((ContainerView) view).getRightMargin() > 0) {
                        spans[index] += targetSpan - offsets[index] - spans[index] - ((ContainerView) view).getRightMargin();
                    }
                }
            }
        } catch (Throwable e) {
            // Any throwable ends the loop. The arrays are still published, so later lookups see
            // the values written so far.
            widths = spans;
            minorOffsets = offsets;
            availableWidth = targetSpan;
            return;
        }
        widths = spans;
        minorOffsets = offsets;
        availableWidth = targetSpan;
    }

  /**
   * Margins and paddings are read from the current view attributes on every call, without the
   * caching that the compute*Inset methods use.
   */
  public int getLeftMargin() {
    return CssUtils.getLeftMargin(getAttributes(), getElement());
  }

  public int getRightMargin() {
    return CssUtils.getRightMargin(getAttributes(), getElement());
  }

  public int getTopMargin() {
    return CssUtils.getTopMargin(getAttributes(), getElement());
  }

  public int getBottomMargin() {
    return CssUtils.getBottomMargin(getAttributes(), getElement());
  }

  public int getLeftPadding() {
    return CssUtils.getLeftPadding(getAttributes(), getElement());
  }

  public int getRightPadding() {
    return CssUtils.getRightPadding(getAttributes(), getElement());
  }

  /**
   * Plain fields returned as stored. layoutMajorAxis reads getSize and getWeight from child views
   * when collapsing margins, and getFloatAwareSpan reads the spaces.
   */
  public int getSpaceBefore() {
    return spaceBefore;
  }

  public int getSpaceAfter() {
    return spaceAfter;
  }

  public int getSize() {
    return size;
  }

  public int getWeight() {
    return weight;
  }

  /**
   * getMarginStart and getTop both answer with getTopAdjustment, and getLeft answers with
   * getLeftAdjustment, so these values are recomputed from attributes on every call.
   */
  public int getMarginStart() {
    return getTopAdjustment();
  }

  public int getTop() {
    return getTopAdjustment();
  }

  public int getLeft() {
    return getLeftAdjustment();
  }

  /**
   * isFloating, isOutOfFlow, hasFloatAttribute, hasFixedExtent and isAbsolute all answer with
   * isPositioned, so a parent's checks for these kinds of child agree for this view.
   */
  public boolean isFloating() {
    return isPositioned();
  }

  public boolean isOutOfFlow() {
    return isPositioned();
  }

  /**
   * Unlike isFloating, this reports the CSS float property, as CssUtils reads it.
   */
  public boolean isFloat() {
    return CssUtils.hasFloatAny(this, getStyleSheet());
  }

  public boolean hasFloatAttribute() {
    return isPositioned();
  }

  public boolean hasFixedExtent() {
    return isPositioned();
  }

  public boolean isAbsolute() {
    return isPositioned();
  }

  public boolean isRelative() {
    return isOffsetPositioned();
  }

  /**
   * True once an explicit width has resolved; the call may trigger that resolution through
   * getCachedWidth.
   */
  public boolean isFixedWidth() {
    return getCachedWidth() != -1;
  }
}
