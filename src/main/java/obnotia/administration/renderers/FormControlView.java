/*
 * Lays out and paints an HTML form control inside a Swing text view, so that its embedded Swing
 * component is sized and styled from CSS. Span queries check CSS width or height first, then
 * hidden state. Failing those, they take FormView's span and add border, margin and padding sums,
 * which are computed once and kept in fields. createComponent builds the Swing component, and
 * applyComponentStyle copies font, colour, vertical alignment and CSS size onto it and sets
 * wrapsContent. changedUpdate marks the attributes stale and clears every cache before delegating,
 * and paint draws the CSS background, then the component, then any CSS rotation.
 */
package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.CSS;
import javax.swing.text.html.FormView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import obnotia.administration.renderers.cell.ButtonCellRenderer;
import obnotia.administration.renderers.cell.CellRenderer;

/**
 * Form view whose padding and margin getters come from CssUtils, so callers sizing elements can
 * read them alongside other styled views.
 */
public class FormControlView extends FormView implements ElementSizing {
  boolean attributeChecked = false;
  /**
   * Set to true when getCssWidth or getCssHeight derives a size from a font size rather than from
   * pixels or a percentage.
   */
  boolean sizeFromStyle = false;
  /**
   * Cached view attribute set built by getAttributes; it is rebuilt when it is null or
   * attributesStale is set.
   */
  AttributeSet viewAttributes;
  /**
   * Draws the CSS background in paint; it is replaced whenever its attribute set no longer equals
   * viewAttributes.
   */
  BackgroundPainter painter;
  /**
   * Set by createComponent for the panel-based button; it makes the maximum span equal the
   * preferred span, makes the resolve methods use the component's width, and hands Y alignment to
   * FormView.
   */
  boolean buttonLike = false;
  /**
   * Set by changedUpdate so the next getAttributes call rebuilds viewAttributes from the style
   * sheet.
   */
  boolean attributesStale = false;
  /**
   * Swing component made by createComponent; until then paint and snapshotImage return early.
   */
  Component component;
  /**
   * Y-axis alignment chosen in applyComponentStyle from vertical-align: 1.0 by default, 0 or 0.5
   * for certain values.
   */
  float alignment = 0f;
  /**
   * True when CssUtils reports auto sizing and the control is neither checked nor a table cell or
   * row; it enables the branches that take the width from the parent or table row.
   */
  boolean wrapsContent = false;
  int pendingSpan = 0;
  int lastSpan = 0;
  int lastOffset = 0;
  int cachedWidth = 0;
  /**
   * Each cached sum below is valid only while its matching flag is true; changedUpdate clears all
   * four flags.
   */
  int cachedVerticalMarginSum = 0;
  int cachedHorizontalBorderSum = 0;
  int cachedHorizontalMarginSum = 0;
  int cachedVerticalBorderSum = 0;
  /**
   * All four flags start false, by the language default for boolean fields.
   */
  boolean horizontalBorderCached, horizontalMarginCached, verticalMarginCached,
      verticalBorderCached = false;
  boolean hasValue;
  boolean focused;
  boolean disabled;
  boolean visible = false;

  /**
   * Checks the element's own attributes first, and the value must be locally defined there. If
   * that gives no match, falls back to the CSS view attributes and returns false when the key is
   * absent; applyComponentStyle uses the result to turn off wrapsContent.
   */
  public boolean isChecked() {
    Object attr = getElement().getAttributes().getAttribute(decode(""));
    if (attr != null && getElement().getAttributes().isDefined(decode(""))) {
      attr = getElement().getAttributes().getAttribute(decode(""));
      if (attr.equals(decode(""))) {
        return true;
      }
    }
    attr = getAttributes().getAttribute(decode(""));
    if (attr == null) {
      return false;
    }
    attr = getAttributes().getAttribute(decode(""));
    return attr.equals(decode(""));
  }

  /**
   * Uses the same two-stage lookup as isChecked: the element's locally defined attribute first,
   * then the view attributes.
   */
  public boolean isSelected() {
    Object attr = getElement().getAttributes().getAttribute(decode(""));
    if (attr != null && getElement().getAttributes().isDefined(decode(""))) {
      attr = getElement().getAttributes().getAttribute(decode(""));
      if (attr.equals(decode(""))) {
        return true;
      }
    }
    attr = getAttributes().getAttribute(decode(""));
    if (attr == null) {
      return false;
    }
    attr = getAttributes().getAttribute(decode(""));
    return attr.equals(decode(""));
  }

  /**
   * The padding and margin getters pass this view to CssUtils; getPreferredSpan adds the results
   * and getCssWidth subtracts them, in pixels.
   */
  public int getLeftPadding() {
    return CssUtils.paddingLeft(this);
  }

  public int getRightPadding() {
    return CssUtils.paddingRight(this);
  }

  public int getTopPadding() {
    return CssUtils.paddingTop(this);
  }

  public int getBottomPadding() {
    return CssUtils.paddingBottom(this);
  }

  public int getLeftMargin() {
    return CssUtils.marginLeft(this);
  }

  public int getRightMargin() {
    return CssUtils.marginRight(this);
  }

  public FormControlView(Element elem) {
    super(elem);
  }

  /**
   * Both the null check and the stale flag trigger a rebuild, so between changes every call
   * returns the same object, and paint relies on that to keep its painter. The document must
   * implement RenderFlags.
   */
  public AttributeSet getAttributes() {
    if (viewAttributes == null || attributesStale) {
      viewAttributes = ((RenderFlags) getElement().getDocument()).getStyleSheet().getViewAttributes(this);
      attributesStale = false;
    }
    return viewAttributes;
  }

  /**
   * Any Throwable raised by FormView's submission is caught and dropped, so the caller sees no
   * error.
   */
  protected void submitData(String data) {
    try {
      super.submitData(data);
    } catch (Throwable ignore) {
    }
  }

  /**
   * The walk continues past ancestors whose getAttributes returns null instead of stopping there,
   * and it ends at the root, whose parent is null.
   */
  boolean isHidden() {
    // true when this view or any ancestor with attributes is hidden
    if (CssUtils.isHidden(this, getDocumentStyleSheet())) {
      return true;
    }
    View v = getParent();
    while (v != null) {
      if (v.getAttributes() != null && CssUtils.isHidden(v, getDocumentStyleSheet())) {
        return true;
      }
      v = v.getParent();
    }
    return false;
  }

  /**
   * Paints only once the component sits two containers deep, inside FormView's wrapper and then
   * the text component. The area must be a Rectangle, because it is cast to one.
   */
  public void paint(Graphics oG, Shape area) {
    if (component == null) return;
    Component parent = component.getParent();
    if (parent == null) return;
    Container container = parent.getParent();
    if (container == null) return;

    // hidden views paint nothing
    if (isHidden()) {
      component.getParent();
      return;
    }

    // The painter is reused while its attributes equal viewAttributes; after changedUpdate
    // rebuilds the set, a new painter is made on the next paint.
    if (painter == null || !painter.attributes.equals(viewAttributes)) painter = new BackgroundPainter(viewAttributes,
        getDocumentStyleSheet(), this);
    painter.paint(oG, ((Rectangle) area).x, ((Rectangle) area).y,
        ((Rectangle) area).width, ((Rectangle) area).height, this);

    // The background is painted before super.paint so the component lands on top, and the rotation
    // is applied last, on a copy of the area.
    super.paint(oG, area);
    CssUtils.applyCssRotation(this, new Rectangle((Rectangle) area), oG);
  }

  /**
   * Moves the component's parent, the wrapper FormView places around it, to the allocation; a
   * non-Rectangle shape is reduced to its bounds. It needs component to be non-null.
   */
  public void syncComponentBounds(Graphics g, Shape allocation) {
    Component c = component.getParent();
    if (c != null) {
      Rectangle r;
      if (allocation instanceof Rectangle)
        r = (Rectangle) allocation;
      else r = allocation.getBounds();
      c.setBounds(r.x, r.y, r.width, r.height);
    }
  }

  /**
   * The order is fixed: a CSS width for X or height for Y is returned as is (-1 means unset), then
   * a hidden parent or self gives 0, then three input types and the panel-based button are capped
   * at their preferred span so they never stretch.
   */
  public float resolveMaximumSpan(int axis) {
    StyleSheet ss = ((RenderFlags) getElement().getDocument()).getStyleSheet();
    float d;
    if (axis == X_AXIS) {
      d = CssUtils.cssWidth(ss, this);
      if (d != -1) {
        return d;
      }
    }
    if (axis == Y_AXIS) {
      d = CssUtils.cssHeight(ss, this);
      if (d != -1) {
        return d;
      }
    }
    if (getParent() != null && CssUtils.isHidden(getParent(),
        ((HTMLDocument) getElement().getDocument()).getStyleSheet()))
      return 0;
    if (CssUtils.isHidden(this, ((HTMLDocument) getElement().getDocument())
        .getStyleSheet()))
      return 0;
    final String type = (String) this.getElement().getAttributes()
        .getAttribute(HTML.Attribute.TYPE);
    if (type != null) {
      if (type.toLowerCase().equals(decode(""))) {
        super.getMaximumSpan(axis);
        return getPreferredSpan(axis);
      }
      if (type.toLowerCase().equals(decode(""))) {
        super.getMaximumSpan(axis);
        return getPreferredSpan(axis);
      }
      if (type.toLowerCase().equals(decode(""))) {
        super.getMaximumSpan(axis);
        return getPreferredSpan(axis);
      }
    }
    if (buttonLike) {
      super.getMaximumSpan(axis);
      return getPreferredSpan(axis);
    }
    return super.getMaximumSpan(axis);
  }

  /**
   * Follows the same CSS and hidden checks as resolveMaximumSpan, but the panel-based button takes
   * its X minimum from the component's preferred width.
   */
  public float resolveMinimumSpan(int axis) {
    StyleSheet ss = ((RenderFlags) getElement().getDocument()).getStyleSheet();
    float d;
    if (axis == X_AXIS) {
      d = CssUtils.cssWidth(ss, this);
      if (d != -1) {
        return d;
      }
    }
    if (axis == Y_AXIS) {
      d = CssUtils.cssHeight(ss, this);
      if (d != -1) {
        return d;
      }
    }
    if (getParent() != null && CssUtils.isHidden(getParent(),
        ((HTMLDocument) getElement().getDocument()).getStyleSheet())) {
      return 0;
    }
    if (CssUtils.isHidden(this, ((HTMLDocument) getElement().getDocument())
        .getStyleSheet()))
      return 0;
    if (buttonLike && component != null && axis == X_AXIS)
      return component.getPreferredSize().width;
    return super.getMinimumSpan(axis);
  }

  /**
   * Hidden views take no space. With a CSS width on X, borders and margins are added but padding
   * is not: a width of 100 with border 2 and margin 8 gives 110.
   */
  public float getPreferredSpan(int axis) {
    if (CssUtils.isHidden(this, getDocumentStyleSheet())) {
      return 0;
    }
    if (axis == X_AXIS) {
      float d = getCssWidth();
      if (d != -1) {
        d = d + getHorizontalBorderSum() + getHorizontalMarginSum();
        if (d != -1)
          return d;
      }
    }
    if (axis == X_AXIS && wrapsContent) {
      float d = getCssWidth();
      if (d != -1) {
        return d + getHorizontalBorderSum() + getHorizontalMarginSum()
            + getLeftPadding() + getRightPadding();
      }
      // An auto-width control without a CSS width takes the width of its grandparent BoxView,
      // provided that width is already positive, so it fills the line's container.
      if (getParent() != null && getParent().getParent() != null
          && getParent().getParent() instanceof BoxView) {
        if (((BoxView) getParent().getParent()).getWidth() > 0) {
          return ((BoxView) getParent().getParent()).getWidth();
        }
      }
    }
    // An auto-height value adds only vertical margins and borders, not padding.
    if (axis == Y_AXIS && wrapsContent) {
      float d = getCssHeight();
      if (d != -1) return d + getVerticalMarginSum() + getVerticalBorderSum();
    }
    // here we inflate the preferred size
    float w = super.getPreferredSpan(axis);
    // Fallback inflation: FormView's span plus the cached sums, and on X the left and right
    // padding too; for example 80 + border 2 + margin 4 + padding 3 + 3 = 92.
    if (axis == Y_AXIS) {
      w = w + getVerticalMarginSum() + getVerticalBorderSum();
    }
    if (axis == X_AXIS) {
      w = w + getHorizontalBorderSum() + getHorizontalMarginSum()
          + getLeftPadding() + getRightPadding();
    }
    return w;
  }

  /**
   * Same checks as resolveMinimumSpan, but it ends in FormView's uninflated preferred span. A CSS
   * size is returned without adding borders or margins, unlike getPreferredSpan.
   */
  public float resolvePreferredSpan(int axis) {
    StyleSheet ss = ((RenderFlags) getElement().getDocument()).getStyleSheet();
    float d;
    if (axis == X_AXIS) {
      d = CssUtils.cssWidth(ss, this);
      if (d != -1) {
        return d;
      }
    }
    if (axis == Y_AXIS) {
      d = CssUtils.cssHeight(ss, this);
      if (d != -1) {
        return d;
      }
    }
    if (getParent() != null && CssUtils.isHidden(getParent(),
        ((HTMLDocument) getElement().getDocument()).getStyleSheet())) {
      return 0;
    }
    if (CssUtils.isHidden(this, ((HTMLDocument) getElement().getDocument())
        .getStyleSheet()))
      return 0;
    if (buttonLike && component != null && axis == X_AXIS)
      return component.getPreferredSize().width;
    return super.getPreferredSpan(axis);
  }

  /**
   * Mirrors getPreferredSpan, except that an auto-height control returns its CSS height without
   * margins and borders.
   */
  public float getMaximumSpan(int axis) {
    if (CssUtils.isHidden(this, getDocumentStyleSheet())) {
      return 0;
    }
    if (axis == X_AXIS) {
      float d = getCssWidth();
      if (d != -1) {
        d = d + getHorizontalBorderSum() + getHorizontalMarginSum();
        if (d != -1)
          return d;
      }
    }
    if (axis == X_AXIS && wrapsContent) {
      float d = getCssWidth();
      if (d != -1) {
        return d + getHorizontalBorderSum() + getHorizontalMarginSum()
            + getLeftPadding() + getRightPadding();
      }
      if (getParent() != null && getParent().getParent() != null
          && getParent().getParent() instanceof BoxView) {
        if (((BoxView) getParent().getParent()).getWidth() > 0) {
          return ((BoxView) getParent().getParent()).getWidth();
        }
      }
    }
    if (axis == Y_AXIS && wrapsContent) {
      float d = getCssHeight();
      if (d != -1) {
        return d;
      }
    }
    // An auto-width control that is not itself a cell or row, and whose great-grandparent is a
    // CssBlockView, takes the axis-0 span that the owning row's parent reports for the row's child
    // index. The test reads three ancestor levels, so the view must sit at least that deep.
    if (axis == X_AXIS && wrapsContent
        && !CssUtils.isTableCell(this, ((RenderFlags) getElement().getDocument()).getStyleSheet())
        && !CssUtils.isTableRowLike(this, ((RenderFlags) getElement().getDocument()).getStyleSheet())
        && getParent().getParent().getParent() instanceof CssBlockView) {
      View o = CssUtils.getOwnerRow(this);
      if (o != null && o.getParent() != null) {
        View table = o.getParent();
        return ((CssBlockView) table).getSpan(0, CssUtils.childIndex(o));
      }
    }
    // here we inflate the preferred size
    float w = super.getMaximumSpan(axis);
    if (axis == Y_AXIS) {
      w = w + getVerticalMarginSum() + getVerticalBorderSum();
    }
    if (axis == X_AXIS) {
      w = w + getHorizontalBorderSum() + getHorizontalMarginSum()
          + getLeftPadding() + getRightPadding();
    }
    return w;
  }

  /**
   * Returns -1 when no height applies. A CSS HEIGHT found through findStyleAttribute and parsed as
   * pixels wins first.
   */
  public float getCssHeight() {
    AttributeSet as = getAttributes();
    float f = -1;
    if (CssUtils.findStyleAttribute(getDocumentStyleSheet(), as, CSS.Attribute.HEIGHT) != null) {
      f = CssUtils.parsePixels(CssUtils.findStyleAttribute(getDocumentStyleSheet(), as,
          CSS.Attribute.HEIGHT).toString());
      if (f != -1) return f;
    }

    // The candidate string is taken from the element, then the view attributes, under a decoded
    // key, then under StyleKey.HEIGHT in the same two places.
    AttributeSet elementAttributes = getElement().getAttributes();
    String o = (String) elementAttributes.getAttribute(decode(""));
    if (o == null) o = (String) as.getAttribute(decode(""));
    if (o == null) o = (String) elementAttributes.getAttribute(StyleKey.HEIGHT);
    if (o == null) o = (String) as.getAttribute(StyleKey.HEIGHT);
    // Returns -1 unless a source is defined locally through isDefined, so inherited values alone
    // never size the control.
    if (!((o != null && elementAttributes.isDefined(decode("")))
        || as.isDefined(StyleKey.HEIGHT)
        || elementAttributes.isDefined(StyleKey.HEIGHT))) {
      return f;
    }
    // Scales the factor from parsePercent by this view's font size and truncates: 1.5 with a
    // 13-point font gives 19.
    if (o != null && o.indexOf(decode("")) != -1 && o.indexOf(decode("")) == -1) {
      float d = CssUtils.parsePercent(o);
      if (d != -1) {
        final int v = (int) (getDocumentStyleSheet().getFont(as).getSize() * d);
        sizeFromStyle = true;
        return v;
      }
      return f;
    }
    // This form scales by the font of the editor's root view instead, and it needs the container
    // to be a JEditorPane.
    if (o != null && o.indexOf(decode("")) != -1) {
      float d = CssUtils.parsePercent(o);
      if (d != -1 && getContainer() != null) {
        View v = ((JEditorPane) getContainer()).getUI().getRootView(
            (JEditorPane) getContainer());
        final int temp = (int) (getDocumentStyleSheet().getFont(v
            .getAttributes()).getSize() * d);
        sizeFromStyle = true;
        return temp;
      }
      return f;
    }
    if (o == null) return f;
    if (o.indexOf("") == -1) return f;
    // The number before the marker is a percentage of the grandparent BoxView's height, so 50 over
    // a height of 300 gives 150; a parse failure, an exception or a grandparent that is not a
    // BoxView returns -1.
    try {
      String number = o.substring(0, o.indexOf(""));
      float d1 = Float.parseFloat(number);
      if (d1 == -1) return f;
      if (!(getParent().getParent() instanceof BoxView)) return f;
      return (int) (((BoxView) getParent().getParent()).getHeight() * d1 / 100.0f);
    } catch (Throwable t) {
      return f;
    }
  }

  /**
   * A non-zero weight on both axes lets the enclosing box layout resize this view between its
   * minimum and maximum spans.
   */
  public int getResizeWeight(int axis) {
    return 1;
  }

  /**
   * Returns -1 when nothing applies. CssUtils.cssWidth wins; otherwise the lookup order and the
   * isDefined rule match getCssHeight, with WIDTH keys in place of HEIGHT.
   */
  public float getCssWidth() {
    float f = -1;
    f = CssUtils.cssWidth(getDocumentStyleSheet(), this);
    if (f != -1) return f;

    AttributeSet elementAttributes = getElement().getAttributes();
    String oValue = (String) elementAttributes.getAttribute(decode(""));
    AttributeSet as = getAttributes();
    if (oValue == null)
      oValue = (String) as.getAttribute(decode(""));
    if (oValue == null)
      oValue = (String) elementAttributes.getAttribute(StyleKey.WIDTH);
    if (oValue == null)
      oValue = (String) as.getAttribute(StyleKey.WIDTH);
    boolean present = oValue != null;
    boolean defined = elementAttributes.isDefined(decode(""))
        || as.isDefined(decode(""))
        || as.isDefined(StyleKey.WIDTH)
        || elementAttributes.isDefined(StyleKey.WIDTH);

    // Both flags are plain booleans, so the non-short-circuit and gives the same result as the
    // short-circuit form.
    if (present & defined) {
      if (oValue != null && oValue.indexOf(decode("")) != -1 && oValue.indexOf(decode("")) == -1) {
        float d = CssUtils.parsePercent(oValue);
        if (d != -1) {
          final int v2 = (int) (getDocumentStyleSheet().getFont(
              getAttributes()).getSize() * d);
          sizeFromStyle = true;
          return v2;
        }
        return f;
      }
      if (oValue != null && oValue.indexOf(decode("")) != -1) {
        float d = CssUtils.parsePercent(oValue);
        if (d != -1 && getContainer() != null) {
          View v2 = ((JEditorPane) getContainer()).getUI().getRootView(
              (JEditorPane) getContainer());
          final int tempWidth = (int) (getDocumentStyleSheet().getFont(v2
              .getAttributes()).getSize() * d);
          sizeFromStyle = true;
          return tempWidth;
        }
        return f;
      }
      if (oValue == null) return f;
      if (oValue.indexOf("") == -1) return f;
      try {
        String number = oValue.substring(0, oValue.indexOf(""));
        float d = Float.parseFloat(number);
        if (d == -1) return f;
        // Under a CssBlockView the percentage is taken of the parent's cached width, minus this
        // view's border, margin and padding and the parent's insets: 50 of 400 is 200, minus 2 +
        // 10 + 4 + 4 leaves 180.
        if (getParent() instanceof CssBlockView) {
          return (int) (((CssBlockView) getParent()).getCachedWidth() * d / 100.0f)
              - getHorizontalBorderSum() - getHorizontalMarginSum()
              - getLeftPadding() - getRightPadding()
              - ((CssBlockView) getParent()).computeLeftInset()
              - ((CssBlockView) getParent()).computeRightInset();
        }
        // Under a ContainerView grandparent the same subtraction uses that container's width and
        // insets, minus 2 more; any exception here falls through to -1.
        if (!(getParent().getParent() instanceof ContainerView)) return f;
        ContainerView containerView = (ContainerView) getParent().getParent();
        return (int) (containerView.getWidth() * d / 100.0f)
            - getHorizontalBorderSum()
            - getHorizontalMarginSum()
            - getLeftPadding()
            - getRightPadding()
            - containerView.getLeftInset()
            - containerView.getRightInset()
            - 2;
      } catch (Throwable t) {
      }
    }
    return f;
  }

  /**
   * Only the Y axis of a control that is not the panel-based button uses the alignment computed
   * from vertical-align.
   */
  public float getAlignment(int axis) {
    if (axis == Y_AXIS && !buttonLike) {
      return alignment;
    }
    return super.getAlignment(axis);
  }

  /**
   * The caches are cleared before super.changedUpdate, because the layout it triggers must read
   * fresh attributes and sums. The style sheet caches are keyed by the element's hashCode as a
   * string, and the style sheet must be a CustomStyleSheet.
   */
  public void changedUpdate(DocumentEvent changes, Shape a, ViewFactory f) {
    attributesStale = true;
    horizontalBorderCached = horizontalMarginCached = verticalMarginCached = verticalBorderCached = false;
    HashMap styleCache = ((CustomStyleSheet) ((RenderFlags) getDocument())
        .getStyleSheet()).styleCache;
    HashMap ruleCache = ((CustomStyleSheet) ((RenderFlags) getDocument())
        .getStyleSheet()).ruleCache;
    ((CustomStyleSheet) ((RenderFlags) getDocument()).getStyleSheet()).attributeCache
        .remove(getElement().hashCode() + "");
    ruleCache.remove(getElement().hashCode() + "");
    styleCache.remove(getElement().hashCode() + "");
    super.changedUpdate(changes, a, f);
  }

  /**
   * A matching input type gets a NoStretchButton labelled with the VALUE attribute (empty if
   * absent) that shares any button model stored on the element; a hidden control is made invisible
   * but still returned, so FormView still installs it.
   */
  protected Component createComponent() {
    AttributeSet attr = getElement().getAttributes();
    String type = (String) attr.getAttribute(HTML.Attribute.TYPE);
    Object bmodel = attr.getAttribute(StyleConstants.ModelAttribute);
    if (type != null && type.toLowerCase().equals(decode(""))) {
      String buttonText = (String) attr.getAttribute(HTML.Attribute.VALUE);
      if (buttonText == null) buttonText = "";
      JButton button = new NoStretchButton(this, buttonText);
      if (bmodel != null) {
        button.setModel((ButtonModel) bmodel);
      }
      component = button;
      applyComponentStyle(button);
      if (isHidden()) {
        component.setVisible(false);
      }
      return component;
    }

    // Other controls start from FormView's component, which is replaced below only for the class
    // and attribute pair that marks the panel-based button.
    Component comp = super.createComponent();
    Element elem = getElement();
    String e0 = (String) elem.getAttributes().getAttribute(HTML.Attribute.CLASS);
    String e1 = (String) elem.getAttributes().getAttribute(HTML.Attribute.VALUE);
    String e2 = (String) elem.getAttributes().getAttribute(decode(""));
    // The button becomes a transparent ButtonPanel with a centred, gap-free FlowLayout; its
    // caption comes from RenderSettings.captionsByValue, keyed by the VALUE attribute.
    if (e0 != null && e0.equals(decode("")) && e2 != null && e2.equals(decode(""))) {
      buttonLike = true;
      Component formComponent = comp;
      CellRenderer icon = null;
      RenderFlags document = (RenderFlags) elem.getDocument();
      MutableAttributeSet e = (MutableAttributeSet) elem.getAttributes();
      try {
        comp = new ButtonPanel(this);
        ((JPanel) comp).setOpaque(false);
        ((JPanel) comp).setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        // A renderer already stored on the element is reused and attached to the new panel, so a
        // view rebuilt for the same element keeps it. A new one is disabled when the editor is not
        // editable.
        Object stored = e.getAttribute(decode(""));
        if (stored == null) {
          icon = new ButtonCellRenderer();
          icon.setText((String) RenderSettings.captionsByValue.get((String) e
              .getAttribute(HTML.Attribute.VALUE)));
          icon.setElement(elem);
          if (getContainer() != null && getContainer() instanceof JEditorPane
              && !((JEditorPane) getContainer()).isEditable()) {
            icon.setEnabled(false);
          }
          icon.setComponent(comp);
        } else {
          stored = e.getAttribute(decode(""));
          icon = (ButtonCellRenderer) stored;
          icon.attachComponent(comp);
        }
      } catch (Throwable t) {
        // If the panel setup fails, FormView's component is cast to JButton and kept instead:
        // margins, border and fill are removed, text goes below the icon, and a plain CellRenderer
        // is bound to it.
        t.printStackTrace();
        if (formComponent != null) {
          ((JButton) formComponent).setHorizontalTextPosition(SwingConstants.CENTER);
          ((JButton) formComponent).setVerticalTextPosition(SwingConstants.BOTTOM);
          ((JButton) formComponent).setMargin(new Insets(0, 0, 0, 0));
          ((JButton) formComponent).setBorderPainted(false);
          ((JButton) formComponent).setContentAreaFilled(false);
          ((JButton) formComponent).setBorder(null);
          icon = new CellRenderer();
          icon.setText((String) RenderSettings.captionsByValue.get((String) e
              .getAttribute(HTML.Attribute.VALUE)));
          icon.setElement(elem);
          comp = formComponent;
          icon.setComponent(comp);
          ((JButton) comp).setText(decode(""));
        }
      }
      // The renderer is stored back into the element's attributes between two toggleEditing calls,
      // with flushStyles in between; a failure here is printed and the component is still
      // returned.
      if (icon != null) {
        try {
          document.toggleEditing();
          document.flushStyles();
          e.addAttribute(decode(""), icon);
          document.toggleEditing();
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }
    }
    // Styling is applied to whichever component ended up in comp. Buttons lose their margins, and
    // check boxes also lose their border.
    applyComponentStyle(comp);
    component = comp;
    if (component instanceof AbstractButton) {
      ((AbstractButton) component).setMargin(new Insets(0, 0, 0, 0));
      if (component instanceof JCheckBox) {
        ((AbstractButton) component).setBorder(null);
      }
    }
    // A hidden control is still returned to FormView, but made invisible.
    if (!isHidden()) {
      return comp;
    }
    if (component != null) {
      component.setVisible(false);
    }
    return comp;
  }

  /**
   * Copies font and foreground from the view attributes. Every branch clears the background and
   * makes the component non-opaque so the BackgroundPainter shows through.
   */
  void applyComponentStyle(Component component) {
    try {
      ((RenderFlags) getElement().getDocument()).getStyleSheet();

      AttributeSet attr = getAttributes();
      if (attr != null) {
        component.setFont(getDocumentStyleSheet().getFont(attr));
        Color foreground = getDocumentStyleSheet().getForeground(attr);
        if (foreground != null) {
          component.setForeground(getDocumentStyleSheet().getForeground(attr));
        }
        getDocumentStyleSheet().getBackground(attr);

        // With attributes present, alignment resets to 1.0 on each call; three vertical-align
        // values give 0 and a fourth gives 0.5.
        alignment = 1.0f;
        Object align = attr.getAttribute(CSS.Attribute.VERTICAL_ALIGN);
        if (align != null) {
          String a = align.toString();
          if (decode("").equals(a) || decode("").equals(a) || decode("").equals(a)) {
            alignment = 0f;
          } else if (decode("").equals(a)) {
            alignment = 0.5f;
          }
          component.setBackground(null);
          ((JComponent) component).setOpaque(false);
        } else {
          component.setBackground(null);
          ((JComponent) component).setOpaque(false);
        }
      } else {
        component.setBackground(null);
        ((JComponent) component).setOpaque(false);
      }
      // A positive CSS width or height replaces that dimension of the preferred size, while -1
      // leaves it as it was. Any Throwable in this block is dropped, but wrapsContent below is
      // still computed.
      float width = getCssWidth();
      float height = getCssHeight();
      if (width > 0) {
        ((JComponent) component).setPreferredSize(new Dimension((int) width,
            component.getPreferredSize().height));
      }
      if (height > 0) {
        ((JComponent) component).setPreferredSize(new Dimension(component
            .getPreferredSize().width, (int) height));
      }
    } catch (Throwable t) {
    }
    // wrapsContent starts from CssUtils auto sizing and is then switched off for checked controls
    // and for table cells or rows.
    wrapsContent = CssUtils.isAutoSized(this, getDocumentStyleSheet());
    if (!wrapsContent) {
      return;
    }
    if (isChecked()) {
      wrapsContent = false;
    }
    if (CssUtils.isTableCell(this, getDocumentStyleSheet())
        || CssUtils.isTableRowLike(this, getDocumentStyleSheet())) {
      wrapsContent = false;
    }
  }

  /**
   * False when TYPE is absent; otherwise the value is compared with a decoded constant, ignoring
   * case.
   */
  public boolean hasTypeAttribute() {
    Object type = getElement().getAttributes().getAttribute(HTML.Attribute.TYPE);
    if (type == null) {
      return false;
    }
    type = getElement().getAttributes().getAttribute(HTML.Attribute.TYPE);
    return type.toString().equalsIgnoreCase(decode(""));
  }

  /**
   * The component is resized to its preferred size and printed into an ARGB image. A zero width or
   * height makes the BufferedImage constructor throw IllegalArgumentException.
   */
  public Image snapshotImage() {
    if (component == null) return null;
    component.setSize(component.getPreferredSize());
    int w = component.getSize().width;
    int h = component.getSize().height;
    BufferedImage i = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    final Graphics g = i.getGraphics();
    component.print(g);
    return i;
  }

  /**
   * The document must be an HTMLDocument.
   */
  protected StyleSheet getDocumentStyleSheet() {
    return ((HTMLDocument) getDocument()).getStyleSheet();
  }

  /**
   * The control is never split: with a preferred span of 110, a remaining length of 120 is a good
   * break and 100 is a bad one, so the control moves to the next line.
   */
  public int getBreakWeight(int axis, float pos, float len) {
    float w = getPreferredSpan(axis);
    return len >= w ? GoodBreakWeight : BadBreakWeight;
  }

  /**
   * Each sum adds the CSS style value to the HTML attribute value once and keeps the result until
   * changedUpdate clears the flag.
   */
  public int getVerticalMarginSum() {
    if (!verticalMarginCached) {
      cachedVerticalMarginSum = CssUtils.verticalMarginStyle(this)
          + CssUtils.attrVerticalMargin(getAttributes(), getElement());
      verticalMarginCached = true;
    }
    return cachedVerticalMarginSum;
  }

  public int getHorizontalBorderSum() {
    if (!horizontalBorderCached) {
      cachedHorizontalBorderSum = CssUtils.horizontalBorderStyle(this)
          + CssUtils.attrHorizontalBorder(getAttributes(), getElement());
      horizontalBorderCached = true;
    }
    return cachedHorizontalBorderSum;
  }

  public int getHorizontalMarginSum() {
    if (!horizontalMarginCached) {
      cachedHorizontalMarginSum = CssUtils.horizontalMarginStyle(this)
          + CssUtils.attrHorizontalMargin(getAttributes(), getElement());
      horizontalMarginCached = true;
    }
    return cachedHorizontalMarginSum;
  }

  public int getVerticalBorderSum() {
    if (!verticalBorderCached) {
      cachedVerticalBorderSum = CssUtils.verticalBorderStyle(this)
          + CssUtils.attrVerticalBorder(getAttributes(), getElement());
      verticalBorderCached = true;
    }
    return cachedVerticalBorderSum;
  }

  // reverses the XOR applied to the embedded strings
  private static String decode(String input) {
    // Each character is XORed with a mask picked by its position modulo 5, cycling through the
    // five values below; position 7, for example, uses the mask for case 2. Applying the routine
    // twice returns the input.
    char[] chars = input.toCharArray();
    int len = chars.length;
    int x = 0;
    while (x < len) {
      int mask;
      switch (x % 5) {
        case 0:
          mask = 95;
          break;
        case 1:
          mask = 127;
          break;
        case 2:
          mask = 55;
          break;
        case 3:
          mask = 27;
          break;
        default:
          mask = 6;
          break;
      }
      chars[x] = (char) (chars[x] ^ mask);
      x++;
    }

    return new String(chars);
  }
}
