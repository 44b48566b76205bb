package obnotia.administration.renderers;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.BlockView;

/**
 * An extension of javax.swing.text.html.BlockView that has support for the
 * CSS float attribute (for left and right floating).
 */
public class CssBlockView extends BlockView implements ElementSizing {

  static Font debugFont = new Font(decryptString(""), Font.BOLD, 11);

  boolean borderHeightValid;

  /**
   * While set, children are loaded later on the event dispatch thread
   * instead of directly.
   */
  boolean adjusting = false;
  int borderEnd = 0;

  BackgroundPainter boxPainter;

  /**
   * The allocated region after allowing for insets.
   */
  Rectangle insideBounds = new Rectangle();
  /**
   * The x offsets for the child views.
   */
  int[] minorOffsets = new int[0];

  /**
   * The width of each child view.
   */
  int[] widths = new int[0];

  /**
   * The height of each child view.
   */
  int[] heights = new int[0];

  /**
   * The Y offset of each child view.
   */
  int[] childY = new int[0];

  boolean childrenLoaded = false;

  Rectangle bounds;

  boolean dirtyAllocation;

  boolean layoutFlag;

  /**
   * Places each floating child view beside or below the earlier floating
   * views so that they do not overlap within the given width.
   */
  void arrangeFloats(int width) {
    Rectangle toCheck = new Rectangle();
    for (int i = 1; i < getViewCount() ; i++) {
      View v = getView(i);
      toCheck.x = minorOffsets[i];
      toCheck.y = childY[i];
      toCheck.width = widths[i];
      toCheck.height = heights[i];

      if (v instanceof ElementSizing) {
        ((ElementSizing) v).hasFloatAttribute();
      }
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
                more = (toCheck.x - r2.width) > 0;
                if (more) {
                  toCheck.x = toCheck.x - r2.width;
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
    if (f == null) {
      return;
    }
    Element e = getElement();
    int n = e.getElementCount();
    if (n > 0) {
      for (int i = 0; i < n; i++) {
        View v = f.create(e.getElement(i));
        insertViews(i, 0, new View[]{v});
      }
    }
  }

  /**
   * Inserts the views later on the event dispatch thread.
   */
  protected void insertViews(int pos, int len, View[] v) {
    SwingUtilities.invokeLater(new ElementReplacer(this, pos, len, v));
  }

  /**
   * Loads the children, deferred to the event dispatch thread while
   * adjusting.
   */
  protected void loadChildren(ViewFactory f) {
    childrenLoaded = false;
    hasLeftFloat = false;
    if (!adjusting) {
      superLoadChildren(f);
    } else {
      SwingUtilities.invokeLater(new ViewFactoryUpdater(this, f));
    }
  }

  /**
   * Get the view's allocated area after allowing for insets.
   */
  protected Rectangle getInsideAllocation(Shape bnds) {
	Rectangle temp;
    if (bnds == null) {
      return null;
    }
    if (bnds instanceof Rectangle)
      temp = (Rectangle) bnds;
    else
      temp = bnds.getBounds();
    insideBounds.setBounds(temp);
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
        if (!CssUtils.isLeftFloat(v, getStyleSheet())) {
          continue;
        }

        result = minorOffset + rowIndices[pos];
  	    if (result < rowWidth)
  	      break;
        minorOffset -= rowIndices[CssUtils.getSpan(v)];
      }

    }
    return minorOffset;
  }

  boolean hasLeftFloat;
}
