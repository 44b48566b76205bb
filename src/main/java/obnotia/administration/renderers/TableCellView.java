/*
 * A box view for a table cell that lays out and paints itself from CSS. paint applies any CSS
 * rotation and picks a box-model or plain rectangle from attributes of the view two levels up. It
 * then paints a cached background painter, the children, a dashed guide border when not printing,
 * the CSS border and a translucent tint when the cell is selected, and restores the transform and
 * clip at the end. The layout methods shift children vertically by a valign taken from the cell,
 * its row or CSS. The span methods can fix the width from a resolved CSS width and, under a
 * RenderSettings.renderMode prefix, raise heights to the children's summed minimums.
 */
package obnotia.administration.renderers;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.awt.geom.AffineTransform;

import javax.swing.SizeRequirements;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

/**
 * Box view that paints its CSS background and borders and aligns its children vertically.
 */
public class TableCellView
    extends CssBlockView {

  /**
   * Controls the dashed guide border drawn on screen; it is never drawn while printing.
   */
  boolean showBorder = true;

  /**
   * A 1-pixel stroke with 2 pixels drawn and 2 skipped.
   */
  static float[] dashPattern = {
      2.0f};
  static BasicStroke dashedStroke = new BasicStroke(1.0f,
      BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f,
      dashPattern, 0.0f);

  /**
   * The system text highlight color at alpha 125 of 255, about half transparent, so the content
   * stays visible under the tint.
   */
  static int highlightRed = SystemColor.textHighlight.getRed();
  static int highlightGreen = SystemColor.textHighlight.getGreen();
  static int highlightBlue = SystemColor.textHighlight.getBlue();
  static Color selectionColor = new Color(highlightRed, highlightGreen, highlightBlue, 125);

  /**
   * Copy of the last paint allocation, kept in one rectangle that is updated in place on later
   * paints.
   */
  Rectangle cachedBounds;

  /**
   * The left inset includes the border width and the other three sides do not; the short casts
   * truncate fractions.
   */
  public short getLeftInset() {
    return (short) ( (short) (computeLeftInset())
                    + (short) (computeBorderWidth())
        );
  }

  public short getRightInset() {
    return (short) (computeRightInset());
  }

  public short getTopInset() {
    return (short) (computeTopInset());
  }

  public short getBottomInset() {
    return (short) (computeBottomInset());
  }

  public void layout(int width, int height) {
    super.layout(width, height);
  }

  /**
   * Lowers the minimum to the largest child minimum when that is smaller; for example, a
   * superclass minimum of 120 with children needing 40 and 90 gives 90.
   */
  protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
    SizeRequirements req = super.calculateMinorAxisRequirements(axis, r);
    int n = getViewCount();
    int largestMinimum = 0;
    for (int i = 0; i < n; i++)
    {
      largestMinimum = Math.max((int) getView(i).getMinimumSpan(axis), largestMinimum);
    }
    req.minimum = Math.min(req.minimum, largestMinimum);
    return req;
  }

  /**
   * Cache for getAttributes: the view attributes last computed, with copies of the element and
   * grandparent element attributes they were computed from.
   */
  AttributeSet viewAttributes;
  AttributeSet elementAttributes;
  AttributeSet parentAttributes;
  StyleSheet styleSheet2;

  /**
   * Reuses the cached view attributes while the element's attributes and its grandparent element's
   * attributes equal the saved copies; on any mismatch or first call they are recomputed from the
   * style sheet.
   */
  public AttributeSet getAttributes() {
    if (styleSheet2 == null)
    {
      styleSheet2 = getStyleSheet();
    }
     if (viewAttributes != null)
    {
      if (elementAttributes.equals(getElement().getAttributes()) &&
          parentAttributes.equals(getElement().getParentElement().getParentElement().getAttributes()))
      {
        return viewAttributes;
      }
      else
      {
        viewAttributes = styleSheet2.getViewAttributes(this);
        elementAttributes = getElement().getAttributes().copyAttributes();
      }
    }
    else
    {
      viewAttributes = styleSheet2.getViewAttributes(this);
      elementAttributes = getElement().getAttributes().copyAttributes();
    }
    // The grandparent copy is refreshed on every miss, so the next call compares against current
    // values.
    parentAttributes = getElement().getParentElement().getParentElement().getAttributes().copyAttributes();
    return viewAttributes;
  }

  BackgroundPainter cssPainter;

  public void paint(Graphics g, Shape allocation) {
    Shape originalClip = g.getClip();
    Rectangle a = (Rectangle) allocation;
    // The transform is cloned before the rotation is applied so it can be restored at the end; the
    // clip is saved for the same reason.
    AffineTransform savedTransform = (AffineTransform) ( ( Graphics2D ) g ).getTransform().clone();
    applyCssRotation(g, a);
    if (cachedBounds == null)
    {
      cachedBounds = new Rectangle(a.x, a.y, a.width, a.height);
    }
    else
    {
      cachedBounds.x = a.x;
      cachedBounds.y = a.y;
      cachedBounds.width = a.width;
      cachedBounds.height = a.height;
    }

    int verticalOffset = 0;
    boolean isBoxModel;
      // Attributes of the view two levels up, first from its element and then from the view
      // itself; a match in either selects the box-model path.
      AttributeSet tableElementAttributes = getParent().getParent().getElement().getAttributes();
      AttributeSet tableAttributes = getParent().getParent().getAttributes();
      if (tableElementAttributes.getAttribute(decodeString("")) != null && tableElementAttributes.getAttribute(decodeString("")).toString().equals(decodeString("")))
      {
        isBoxModel = true;
        CssUtils.applyCellStyle(getAttributes(), getElement());
      }
      else if (tableAttributes.getAttribute(decodeString("")) != null && tableAttributes.getAttribute(decodeString("")).toString().equals(decodeString("")))
      {
        isBoxModel = true;
        CssUtils.applyCellStyle(getAttributes(), getElement());
      }
      else
      {
        isBoxModel = false;
        // The plain path moves the rectangle in by the border and shrinks it by the padding; for a
        // = (10,10,100,50) with border 2 and 2 and padding 8 and 6 it becomes (12,12,92,44).
        a = new Rectangle(a.x + computeBorderWidth(),
                          a.y + computeBorderHeight(),
                          a.width - computePaddingWidth(),
                          a.height - computePaddingHeight());
      }

    // The background painter is rebuilt only when the cell's attributes no longer equal those it
    // was built with.
    if (cssPainter == null ||
        (!cssPainter.attributes.equals(getAttributes())))
    {
      cssPainter = new BackgroundPainter(getAttributes(), getStyleSheet(), this);
    }

    if (isBoxModel)
    {
      cssPainter.paintBackground(g, a.x, a.y, a.width, a.height, this);
    }
    else
    {
      cssPainter.paintBackground(g, a.x, a.y, a.width, a.height, this);
    }


    int n = getViewCount();

    // Children are painted into allocations taken from the original allocation, not the adjusted
    // rectangle; a failure skips every child after it.
    try
    {
      for (int i = 0; i < n; i++)
      {
        View v = getView(i);
        v.paint(g, getChildAllocation(i, allocation));
      }
    }
    catch (Throwable e)
    {
      // errors while painting children are ignored
    }

    // A null container counts as not printing; otherwise the container is expected to be a
    // PrintContainer.
    if (getContainer() == null || !(((PrintContainer)getContainer()).isPrinting()))
    {
      if (showBorder)
      {
        g.setColor(Color.lightGray);

        Stroke oldStroke = ( ( Graphics2D ) g ).getStroke();
        ( (Graphics2D) g).setStroke(dashedStroke);
        // Width and height minus 1 keep the 1-pixel stroke inside the rectangle.
        g.drawRect(a.x, a.y, a.width - 1 , a.height - 1);
        ( (Graphics2D) g).setStroke(oldStroke); // restore the previous stroke
      }
    }
    try
    {
      if (isBoxModel)
      {
        // For the box model, the border rectangle is moved left and up by the border size and
        // widened and heightened by the same amount.
        CssUtils.paintCssBorder(this, new Rectangle(a.x - CssUtils.getBorderWidth(getAttributes(), getElement()),
                                                    a.y - CssUtils.getBorderHeight(getAttributes(), getElement()),
                                                    a.width + CssUtils.getBorderWidth(getAttributes(), getElement()),
                                                    a.height + CssUtils.getBorderHeight(getAttributes(), getElement())), g);
      }
      else
      {
        CssUtils.paintCssBorder(this, a, g);
      }
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }

    // The tint is drawn last, so it covers content and borders when the document lists this
    // element as selected.
    if ( ( (RenderFlags) getDocument()).selectedElements.contains(getElement()))
    {
      g.setColor(selectionColor);
      g.fillRect(a.x, a.y, a.width, a.height);
      g.setPaintMode();
    }

    ( (Graphics2D) g).setTransform(savedTransform);
    // The transform is restored before the clip, undoing the rotation for whatever the parent
    // paints next.
    g.setClip(originalClip);
  }

  /**
   * Children are stacked along the vertical axis.
   */
  public TableCellView(Element elem) {
    // the Y axis is the major axis.
    super(elem, View.Y_AXIS);
  }

  /**
   * After the superclass layout, max is the lowest child bottom; with room left, every child moves
   * down by dy. Valign comes from the cell, then the row, then CSS vertical-align. With targetSpan
   * 100 and max 60, null or the first decoded value gives dy = 20, the second gives 40 and the
   * third leaves the children where they are.
   */
  protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans)
  {
    super.layoutMajorAxis(targetSpan, axis, offsets, spans);
    int max = 0; // the maximum space required by the children
    // With no children there is nothing to align.
    if (offsets == null || offsets.length == 0)
    {
      return;
    }

    for (int i = 0, n = spans.length; i < n; i++)
    {
      if ( (offsets[i] + spans[i]) > max)
      {
        max = offsets[i] + spans[i];
      }
    }

    // align the content vertically
    if (max < targetSpan)
    {
      AttributeSet attr = getElement().getAttributes();
      String valignValue = (String) attr.getAttribute(HTML.Attribute.VALIGN);
      if (valignValue == null)
      {
        valignValue = (String) getElement().getParentElement().
            getAttributes().getAttribute(HTML.Attribute.VALIGN);
        if (valignValue == null)
        {
          Object css = getAttributes().getAttribute(CSS.Attribute.VERTICAL_ALIGN);
          if (css != null)
          {
            valignValue = css.toString();
          }
        }
      }
      int dy = 0;
      if ( (valignValue == null) || (valignValue.equals(decodeString(""))))
      {
        dy = (targetSpan - max) / 2; // offset added to each child
      }
      else if (valignValue.equals(decodeString("")))
      {
        dy = targetSpan - max;
      }
      else if (valignValue.equals(decodeString("")))
      {
        dy = 0;
        // This case pins the first child to the top, and with dy at 0 no other child moves.
        offsets[0] =  0;
      }

      if (dy > 0)
      {
        for (int i = 0, n = spans.length; i < n; i++)
        {
            offsets[i] += dy;
        }
      }
    }
  }

  /**
   * Runs the major-axis layout, then adds padding between adjoining children before the same
   * vertical shift; a pair where either child floats or clears adds nothing.
   */
  protected void alignMinorAxis(int targetSpan, int axis, int[] offsets,
                                int[] spans)
  {
    super.layoutMajorAxis(targetSpan, axis, offsets, spans);
    int max = 0; // the maximum space required by the children
    if (offsets == null || offsets.length == 0)
    {
      return;
    }

    for (int i = 0, n = spans.length; i < n; i++)
    {
      if ( (offsets[i] + spans[i]) > max)
      {
        max = offsets[i] + spans[i];
      }
      if (i > 0)
      {
        View view = getView(i);
        AttributeSet currentAttrs = view.getAttributes();
        AttributeSet currentElementAttrs = view.getElement().getAttributes();
        View previous = getView(i - 1);
        AttributeSet previousAttrs = previous.getAttributes();
        AttributeSet previousElementAttrs = previous.getElement().getAttributes();

        // True when either child has a float or clear setting in its view or element attributes.
        boolean floating =
                        CssUtils.isFloatAttribute(currentAttrs, getStyleSheet())
                     || CssUtils.isFloatAttribute(currentElementAttrs, getStyleSheet())

                     || CssUtils.isClearAttribute(currentAttrs, getStyleSheet())
                     || CssUtils.isClearAttribute(currentElementAttrs, getStyleSheet())

                     || CssUtils.isFloatAttribute(previousAttrs, getStyleSheet())
                     || CssUtils.isFloatAttribute(previousElementAttrs, getStyleSheet())

                     || CssUtils.isClearAttribute(previousAttrs, getStyleSheet())
                     || CssUtils.isClearAttribute(previousElementAttrs, getStyleSheet());

        if (!floating)
        {
          int paddingWidth = 0;
          int lPadding = 0;
          int rPadding = 0;

          if (view instanceof CssBlockView)
          {
            lPadding = ( (CssBlockView) view).getLeftPadding();
            rPadding = ( (CssBlockView) view).getRightPadding();
          }
          else if (view instanceof ContainerView)
          {
            lPadding = ( (ContainerView) view).getLeftPadding();
            rPadding = ( (ContainerView) view).getRightPadding();
          }
          if (getView(i - 1) instanceof CssBlockView)
          {
            paddingWidth = ( (CssBlockView) getView(i - 1)).getRightPadding();
          }
          else if (getView(i - 1) instanceof ContainerView)
          {
            paddingWidth = ( (ContainerView) getView(i - 1)).getRightPadding();
          }

          // adjoining paddings add only the larger of the two
          if (paddingWidth < lPadding)
          {
            max += lPadding;
          }
          else
          {
            max += paddingWidth;
          }

          // The last child also adds its own right padding.
          if (i == n - 1)
          {
            max += rPadding;
          }
        }
      }
    }

    // align the content vertically
    if (max < targetSpan)
    {
      AttributeSet attr = getElement().getAttributes();
      String valignValue = (String) attr.getAttribute(HTML.Attribute.VALIGN);
      if (valignValue == null)
      {
        valignValue = (String) getElement().getParentElement().
            getAttributes().getAttribute(HTML.Attribute.VALIGN);
        if (valignValue == null)
        {
          Object css = getAttributes().getAttribute(CSS.Attribute.VERTICAL_ALIGN);
          if (css != null)
          {
            valignValue = css.toString();
          }
        }
      }
      int dy = 0;
      if ( (valignValue == null) || (valignValue.equals(decodeString(""))))
      {
        dy = (targetSpan - max) / 2; // offset added to each child
      }
      else if (valignValue.equals(decodeString("")))
      {
        dy = targetSpan - max;
      }
      else if (valignValue.equals(decodeString("")))
      {
        dy = 0;
        offsets[0] =  0;
      }

      if (dy > 0)
      {
        for (int i = 0, n = spans.length; i < n; i++)
        {
            offsets[i] += dy;
        }
      }
    }

    // lastLayoutSpan starts at -1, so the first layout and every later change of span request a
    // new height.
    if (lastLayoutSpan != targetSpan)
    {
      requestHeightChange();
    }
    lastLayoutSpan = targetSpan;

  }

  /**
   * Flags only the height as changed.
   */
  private void requestHeightChange() {
    preferenceChanged(null, false, true);
  }
  private void requestWidthChange() {
    preferenceChanged(null, true, false);
  }

  int lastLayoutSpan = -1;

  /**
   * The maximum is unbounded; on the vertical axis under the renderMode prefix, the minimum is the
   * sum of the children's minimums, so children needing 12 and 20 give 32.
   */
  protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r)
  {
    SizeRequirements xr = super.calculateMajorAxisRequirements(axis, r);
    xr.maximum = Integer.MAX_VALUE;
    if (axis == Y_AXIS)
    {
      if (RenderSettings.renderMode.startsWith(decodeString("")))
      {
        int h = 0;
        for (int i = 0; i < getViewCount(); i++)
        {
          View v = this.getView(i);
          h += v.getMinimumSpan(axis);
        }
        xr.minimum = h;
      }
    }

    return xr;
  }

  public float getMaximumSpan(int axis)
  {
    return computeMaximumSpan(axis);
  }

  /**
   * On the horizontal axis, when the element or view attribute matches, the width comes from
   * resolveWidth, where -1 means none. The box model adds the left and right insets, so width 200
   * with insets 5 and 5 gives 210.
   */
  public float computeMaximumSpan(int axis)
  {
    if (axis == X_AXIS
        && ((getElement().getAttributes().getAttribute(decodeString("")) != null
             && getElement().getAttributes().getAttribute(decodeString("")).equals(decodeString("")))
            || (getAttributes().getAttribute(decodeString("")) != null
                && getAttributes().getAttribute(decodeString("")).equals(decodeString("")))))
    {

      float widthSpan = resolveWidth();
      if (widthSpan != -1)
      {
        if (CssUtils.isBoxModel(this))
        {
          float v = widthSpan + computeLeftInset() + computeRightInset();
          if (v != -1)
          {
            return v;
          }
        }
        else
        {
          return widthSpan;
        }
      }
    }

    float a = super.getMaximumSpan(axis);
    if (axis != View.Y_AXIS)
    {
      return a;
    }

    // Under the renderMode prefix, the vertical maximum is raised to at least the minimum.
    if (RenderSettings.renderMode.startsWith(decodeString("")))
    {
      float b = getMinimumSpan(axis);
      if (a < b)
      {
        a = b;
      }
    }

    return a;
  }

  public float getPreferredSpan(int axis)
  {
    return computePreferredSpan(axis);
  }

  /**
   * Same width rule as computeMaximumSpan; vertically the result is the float-aware span of all
   * children plus border and padding height.
   */
  public float computePreferredSpan(int axis)
  {
    if (axis == X_AXIS
        && ((getElement().getAttributes().getAttribute(decodeString("")) != null
             && getElement().getAttributes().getAttribute(decodeString("")).equals(decodeString("")))
            || (getAttributes().getAttribute(decodeString("")) != null
                && getAttributes().getAttribute(decodeString("")).equals(decodeString("")))))
    {

      float widthSpan = resolveWidth();
      if (widthSpan != -1)
      {
        if (CssUtils.isBoxModel(this))
        {
          float v = widthSpan + computeLeftInset() + computeRightInset();
          if (v != -1)
          {
            return v;
          }
        }
        else
        {
          return widthSpan;
        }
      }
    }

    float a = super.getPreferredSpan(axis);
    if (axis == Y_AXIS && RenderSettings.renderMode.startsWith(decodeString("")))
    {
      float b = getMinimumSpan(axis);
      if (a < b)
      {
        a = b;
      }
    }

    if (axis == Y_AXIS)
    {
      return getFloatAwareSpan(0, getViewCount(), heights, childY) + computeBorderHeight() + computePaddingHeight();
    }

    return a;
  }

  public float getMinimumSpan(int axis)
  {
    return computeMinimumSpan(axis);
  }

  /**
   * A matching width attribute defers to the superclass; vertically under the renderMode prefix,
   * it returns the sum of the children's minimums.
   */
  public float computeMinimumSpan(int axis)
  {
    if (axis == X_AXIS
        && ((getElement().getAttributes().getAttribute(decodeString("")) != null
             && getElement().getAttributes().getAttribute(decodeString("")).equals(decodeString("")))
            || (getAttributes().getAttribute(decodeString("")) != null
                && getAttributes().getAttribute(decodeString("")).equals(decodeString("")))))
    {
      return super.getMinimumSpan(axis);
    }

    if (axis == Y_AXIS && RenderSettings.renderMode.startsWith(decodeString("")))
    {
      float b = 0;
      for (int i = 0; i < getViewCount(); i++)
      {
        View v = this.getView(i);
        b += v.getMinimumSpan(axis);
      }

      return b;
    }

    if (axis == Y_AXIS)
    {
      return super.getMinimumSpan(axis);
    }

    return super.getMinimumSpan(axis);
  }

  /**
   * Returns a new string in which each character is XORed with one of five fixed keys chosen by
   * its position modulo 5; applying it twice gives the input back.
   */
  private static String decodeString(String val)
  	{
  		char[] chars = val.toCharArray();
  		int i = 0;
  		while (i < chars.length)
  		{
  			int key;
  			switch (i % 5)
  			{
  				case 0:
  					key = 95;
  					break;
  				case 1:
  					key = 120;
  					break;
  				case 2:
  					key = 126;
  					break;
  				case 3:
  					key = 10;
  					break;
  				default:
  					key = 47;
  					break;
  			}
  			chars[i] = (char) (chars[i] ^ key);
  			i++;
  		}
  		return new String(chars);
  	}
}
