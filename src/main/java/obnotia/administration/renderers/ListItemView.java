/*
 * Paints the marker beside each child of a Swing HTML list-item block view. Markers can be
 * bullets, squares, circles, images, letter or Roman labels, or numbers. paint first gathers
 * direction, start number and list image, then hands over to the block's own painting. paintChild,
 * and paintListMarker for callers that want only the marker, choose a marker from the HTML type,
 * dir and tag attributes and the CSS list-style and display attributes; paintChild then paints the
 * child itself unless inChildPaint is set. Most marker painters align against the first line of a
 * paragraph child and sit left of the child, or past its right edge when leftToRight is false,
 * while computeItemIndex counts back over sibling elements so value and start attributes set label
 * numbers.
 */
package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * View for list items that paints their markers.
 */
public class ListItemView extends CssBlockView {

    /**
     * Rows are indexed by decimal digit position, with 0 for units, and are read by romanDigit.
     * Column 0 is used as the one-unit symbol and column 1 as the five-unit symbol; a nine at
     * position p also reads row p + 1.
     */
    static final char[][] digitTable = {};

    /**
     * Recomputed on every paint from the container orientation and the document's range flag. The
     * marker painters read it to place the marker either left of the child or beyond its right
     * edge.
     */
    boolean leftToRight = true;

    /**
     * True only while paintChildSafely runs; it tells paintChild to paint the marker and return
     * before painting the child's content.
     */
    boolean inChildPaint = false;

    /**
     * Number given to the first list item. initStart replaces it with a parseable start attribute,
     * and computeItemIndex and paintNumberLabel add it to item positions.
     */
    int startNumber = 1;

    /**
     * Scratch rectangle that paintMarker overwrites on each call, so its contents mean something
     * only during that call.
     */
    Rectangle bounds = new Rectangle();

    URL baseUrl;
    /**
     * Icon loaded from list-style-image by setPropertiesFromAttributes; when it is non-null,
     * paintMarker draws it instead of any bullet or label.
     */
    Icon listImage = null;

    /**
     * Set by initStart, so computeItemIndex calls initStart itself only when paint has not already
     * done so.
     */
    boolean startDone = false;
    /**
     * Horizontal gap in pixels between a marker and the child edge, used by paintIcon, drawBullet
     * and paintLabelMarker.
     */
    private int markerGap = 5;
    private StyleSheet.ListPainter listPainter;

    /**
     * Children are laid out vertically, one block per child element.
     */
    public ListItemView(Element elem) {
        super(elem, View.Y_AXIS);
    }

    public short getLeftInset() {
        // Adds the CSS left padding to the computed inset; the sum is narrowed to short, so totals
        // above 32767 wrap around.
        return (short) (computeLeftInset() + CssUtils.getLeftPadding(this.getAttributes(), getElement()));
    }

    public short getRightInset() {
        // Adds the CSS right padding to the computed inset, with the same narrowing to short as
        // the left inset.
        return (short) (computeRightInset() + CssUtils.getRightPadding(this.getAttributes(), getElement()));

    }

    @Override
    public void paint(Graphics g, Shape a) {
        // The caller's clip is saved and restored afterwards, so clip changes made while painting
        // children do not reach later painting.
        Shape oldClip = g.getClip();
        // The start attribute is re-read on every paint, so a changed start value shows on the
        // next repaint.
        initStart(this);
        if (getContainer() != null) {
            // Without a container the direction from the previous paint is kept.
            leftToRight = getContainer().getComponentOrientation().isLeftToRight();
        }
        // A document range that is not enabled forces right-to-left placement for this item
        // whatever the orientation. The cast requires the document to implement RenderFlags; any
        // other document type throws ClassCastException.
        if (!((RenderFlags) this.getDocument()).isRangeEnabled(getStartOffset(), getEndOffset())) {
            leftToRight = false;
        }
        // Reloads the list image and painter before super.paint reaches paintChild, which reads
        // listImage through paintMarker.
        setPropertiesFromAttributes();
        super.paint(g, a);
        g.setClip(oldClip);
    }

    /**
     * Paints only the marker for child i: the flag makes paintChild return before the child's
     * content, and any Throwable is swallowed so one bad item does not stop the rest. The catch
     * lets control always reach the reset, so the flag never stays set.
     */
    public void paintChildSafely(Graphics g, Rectangle a, int i) {
        inChildPaint = true;
        try {
            paintChild(g, a, i);
        } catch (Throwable t) {
            // painting errors of a single child are ignored
        }
        inChildPaint = false;
    }

    /**
     * Chooses and paints the marker for child i with the same decision chain as paintChild, but
     * never paints the child's content. Markers go left of childRect, or start at its right edge
     * (childRect.x + childRect.width) when the dir attribute matches.
     */
    public void paintListMarker(Graphics g, Rectangle childRect, int i) {
        AttributeSet attr = getElement().getAttributes();
        Object listType = attr.getAttribute(HTML.Attribute.TYPE);
        // Branch for unordered lists with no type attribute or a matching one. Antialiasing is
        // turned on for the marker shapes and set back to the default before returning.
        if ((listType == null || listType.equals(decodeString("")))
                && attr.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.UL) {
            ((Graphics2D) g).setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Each case ends with break paintBullet, so at most one marker is painted and the
            // antialiasing reset after the block always runs.
            paintBullet: {
                Object dir = attr.getAttribute(HTML.Attribute.DIR);
                // A matching dir attribute anchors the marker at the child's right edge. The
                // marker is skipped only when the child has a display value that matches the
                // constant.
                if (dir != null && dir.toString().equalsIgnoreCase(decodeString(""))) {
                    int rtlY = computeMarkerY(i, childRect);
                    View v = getView(i);
                    if (v.getAttributes().getAttribute(CSS.Attribute.DISPLAY) != null) {
                        if (!getView(i).getAttributes().getAttribute(CSS.Attribute.DISPLAY)
                                .toString().equalsIgnoreCase(decodeString(""))) {
                            paintMarker(g, childRect.x + childRect.width, rtlY,
                                    childRect.width, childRect.height, this, i);
                        }
                    } else {
                        paintMarker(g, childRect.x + childRect.width, rtlY,
                                childRect.width, childRect.height, this, i);
                    }
                    break paintBullet;
                }
                // Vertical anchor shared by the remaining cases, taken from computeMarkerY.
                int y = computeMarkerY(i, childRect);
                Object listStyleType = getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE);
                // an inline list-style-type takes priority
                if (listStyleType != null && listStyleType.toString().equalsIgnoreCase(decodeString(""))) {
                    paintSquareMarker(g, i, childRect, y);
                    break paintBullet;
                }
                Object itemDisplay = getView(i).getAttributes().getAttribute(CSS.Attribute.DISPLAY);
                // A child whose display value matches the constant gets no marker at all.
                if (itemDisplay != null && itemDisplay.toString().equalsIgnoreCase(decodeString(""))) {
                    break paintBullet;
                }
                Object type = attr.getAttribute(HTML.Attribute.TYPE);
                if ((type == null || type.equals(decodeString("")))
                        && attr.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.UL) {
                    Object style = getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE);
                    // A disc needs a matching list-style-type and a container that is not
                    // right-to-left; the nested branch also needs no list-style-image on either
                    // this view or the child.
                    if (style != null && style.toString().equalsIgnoreCase(decodeString(""))
                            && getContainer() != null
                            && getContainer().getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT) {
                        if (getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_IMAGE) == null
                                && getView(i).getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_IMAGE) == null) {
                            Object listStyle = getAttributes().getAttribute(CSS.Attribute.LIST_STYLE);
                            // Each of the style and display checks that follow, on this view or on
                            // the child, suppresses the disc; the filled circle is drawn only when
                            // all of them pass.
                            if (listStyle != null && listStyle.toString() != null
                                    && listStyle.toString().indexOf(decodeString("")) != -1) {
                                break paintBullet;
                            }
                            Object itemStyle = getView(i).getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE);
                            if (itemStyle != null && itemStyle.toString() != null
                                    && itemStyle.toString().indexOf(decodeString("")) != -1) {
                                break paintBullet;
                            }
                            Object childDisplay = getView(i).getAttributes().getAttribute(CSS.Attribute.DISPLAY);
                            if (childDisplay != null && childDisplay.toString().equalsIgnoreCase(decodeString(""))) {
                                break paintBullet;
                            }
                            Object ownDisplay = getAttributes().getAttribute(CSS.Attribute.DISPLAY);
                            if (ownDisplay != null && ownDisplay.toString().equalsIgnoreCase(decodeString(""))) {
                                break paintBullet;
                            }
                            // Block or inline display, as resolved through the style sheet,
                            // suppresses the disc as well.
                            if (CssUtils.isBlockDisplay(getView(i), getStyleSheet())) {
                                break paintBullet;
                            }
                            if (CssUtils.isInlineDisplay(getView(i), getStyleSheet())) {
                                break paintBullet;
                            }
                            paintDiscMarker(g, i, childRect, y);
                            break paintBullet;
                        }
                        // A list-style-image on the child replaces the disc with that image;
                        // otherwise paintMarker falls back to the style-driven bullet or label.
                        if (getView(i).getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_IMAGE) != null) {
                            paintImageMarker(g, i, childRect, y, getView(i).getAttributes()
                                    .getAttribute(CSS.Attribute.LIST_STYLE_IMAGE).toString());
                            break paintBullet;
                        }
                        paintMarker(g, childRect.x, y, childRect.width, childRect.height, this, i);
                        break paintBullet;
                    }
                    // A second list-style-type match in a container that is not right-to-left
                    // draws an outline circle; style being non-null here means the attribute read
                    // again on this line is present.
                    if (style != null && getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE).toString()
                            .equalsIgnoreCase(decodeString(""))
                            && getContainer() != null
                            && getContainer().getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT) {
                        paintCircleMarker(g, i, childRect, y);
                        break paintBullet;
                    }
                    // Any other unordered-list case uses the style-driven marker from paintMarker.
                    paintMarker(g, childRect.x, y, childRect.width, childRect.height, this, i);
                    break paintBullet;
                }
                Object itemStyle = getView(i).getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE);
                if (itemStyle != null && itemStyle.toString() != null
                        && itemStyle.toString().indexOf(decodeString("")) != -1) {
                    break paintBullet;
                }
                Object ownStyle = getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE);
                if (ownStyle == null || ownStyle.toString() == null
                        || ownStyle.toString().indexOf(decodeString("")) == -1) {
                    paintMarker(g, childRect.x, y, childRect.width, childRect.height, this, i);
                }
            }
            ((Graphics2D) g).setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
            return;
        }

        listType = attr.getAttribute(HTML.Attribute.TYPE);
        if ((listType == null || listType.equals(decodeString("")))
                && attr.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.UL
                && getContainer().getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT) {
            ((Graphics2D) g).setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            paintCircleMarker(g, i, childRect, computeMarkerY(i, childRect));
            ((Graphics2D) g).setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
            return;
        }
        Object dir = attr.getAttribute(HTML.Attribute.DIR);
        // Outside the unordered-list branch, a matching dir attribute also draws the marker from
        // the child's right edge and ends the method.
        if (dir != null && dir.toString().equalsIgnoreCase(decodeString(""))) {
            int rtlY = computeMarkerY(i, childRect);
            paintMarker(g, childRect.x + childRect.width, rtlY, childRect.width, childRect.height, this, i);
            return;
        }
        int y = computeMarkerY(i, childRect);
        Object type = attr.getAttribute(HTML.Attribute.TYPE);
        // A square is chosen when a UL has a matching type attribute, or failing that when this
        // view's list-style-type matches.
        boolean square = type != null && type.toString().equalsIgnoreCase(decodeString(""))
                && attr.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.UL;
        if (!square) {
            Object listStyleType = getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE);
            square = listStyleType != null && listStyleType.toString().equalsIgnoreCase(decodeString(""));
        }
        // The square is drawn when there is no container or the container is not right-to-left.
        if (square && (getContainer() == null
                || getContainer().getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT)) {
            paintSquareMarker(g, i, childRect, y);
            return;
        }
        // Every remaining case goes to paintMarker for the style-driven bullet or label.
        paintMarker(g, childRect.x, y, childRect.width, childRect.height, this, i);
    }

    /**
     * Paints the marker for child i and then the child itself through the block view. When the
     * numbering attribute matches, a number label from paintNumberLabel replaces the whole marker
     * chain.
     */
    @Override
    protected void paintChild(Graphics g, Rectangle childRect, int i) {
        AttributeSet attr = getElement().getAttributes();
        Object numbering = getAttributes().getAttribute(EditorAttributes.NUMBERING);
        // The numbering attribute is looked up on this view's attributes, not on the element's.
        boolean numbered = numbering != null && numbering.toString().equalsIgnoreCase(decodeString(""));
        if (!numbered) {
            // Marker selection follows paintListMarker step for step; break markers takes the
            // place of its returns, so the child content below is still painted.
            markers: {
                Object listType = attr.getAttribute(HTML.Attribute.TYPE);
                if ((listType == null || listType.equals(decodeString("")))
                        && attr.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.UL) {
                    ((Graphics2D) g).setRenderingHint(
                            RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    paintBullet: {
                        Object dir = attr.getAttribute(HTML.Attribute.DIR);
                        // Right-to-left list direction: the marker goes from the child's right
                        // edge unless the child's display matches the constant.
                        if (dir != null && dir.toString().equalsIgnoreCase(decodeString(""))) {
                            int rtlY = computeMarkerY(i, childRect);
                            View v = getView(i);
                            if (v.getAttributes().getAttribute(CSS.Attribute.DISPLAY) != null) {
                                if (!getView(i).getAttributes().getAttribute(CSS.Attribute.DISPLAY)
                                        .toString().equalsIgnoreCase(decodeString(""))) {
                                    paintMarker(g, childRect.x + childRect.width, rtlY,
                                            childRect.width, childRect.height, this, i);
                                }
                            } else {
                                paintMarker(g, childRect.x + childRect.width, rtlY,
                                        childRect.width, childRect.height, this, i);
                            }
                            break paintBullet;
                        }
                        // Anchor for the left-side markers below; a matching list-style-type on
                        // this view gives a square first.
                        int y = computeMarkerY(i, childRect);
                        Object listStyleType = getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE);
                        // an inline list-style-type takes priority
                        if (listStyleType != null && listStyleType.toString().equalsIgnoreCase(decodeString(""))) {
                            paintSquareMarker(g, i, childRect, y);
                            break paintBullet;
                        }
                        Object itemDisplay = getView(i).getAttributes().getAttribute(CSS.Attribute.DISPLAY);
                        if (itemDisplay != null && itemDisplay.toString().equalsIgnoreCase(decodeString(""))) {
                            break paintBullet;
                        }
                        Object type = attr.getAttribute(HTML.Attribute.TYPE);
                        if ((type == null || type.equals(decodeString("")))
                                && attr.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.UL) {
                            Object style = getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE);
                            // Disc conditions as in paintListMarker: matching style, a container
                            // that is not right-to-left, and no list-style-image here or on the
                            // child.
                            if (style != null && style.toString().equalsIgnoreCase(decodeString(""))
                                    && getContainer() != null
                                    && getContainer().getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT) {
                                if (getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_IMAGE) == null
                                        && getView(i).getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_IMAGE) == null) {
                                    Object listStyle = getAttributes().getAttribute(CSS.Attribute.LIST_STYLE);
                                    if (listStyle != null && listStyle.toString() != null
                                            && listStyle.toString().indexOf(decodeString("")) != -1) {
                                        break paintBullet;
                                    }
                                    Object itemStyle = getView(i).getAttributes()
                                            .getAttribute(CSS.Attribute.LIST_STYLE_TYPE);
                                    if (itemStyle != null && itemStyle.toString() != null
                                            && itemStyle.toString().indexOf(decodeString("")) != -1) {
                                        break paintBullet;
                                    }
                                    Object childDisplay = getView(i).getAttributes().getAttribute(CSS.Attribute.DISPLAY);
                                    if (childDisplay != null
                                            && childDisplay.toString().equalsIgnoreCase(decodeString(""))) {
                                        break paintBullet;
                                    }
                                    Object ownDisplay = getAttributes().getAttribute(CSS.Attribute.DISPLAY);
                                    if (ownDisplay != null && ownDisplay.toString().equalsIgnoreCase(decodeString(""))) {
                                        break paintBullet;
                                    }
                                    // Block or inline display of the child, resolved through the
                                    // style sheet, leaves the item without a disc.
                                    if (CssUtils.isBlockDisplay(getView(i), getStyleSheet())) {
                                        break paintBullet;
                                    }
                                    if (CssUtils.isInlineDisplay(getView(i), getStyleSheet())) {
                                        break paintBullet;
                                    }
                                    paintDiscMarker(g, i, childRect, y);
                                    break paintBullet;
                                }
                                // The child's own list-style-image is drawn in place of the disc.
                                if (getView(i).getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_IMAGE) != null) {
                                    paintImageMarker(g, i, childRect, y, getView(i).getAttributes()
                                            .getAttribute(CSS.Attribute.LIST_STYLE_IMAGE).toString());
                                    break paintBullet;
                                }
                                paintMarker(g, childRect.x, y, childRect.width, childRect.height, this, i);
                                break paintBullet;
                            }
                            // A second style match in a container that is not right-to-left gives
                            // an outline circle; otherwise paintMarker decides.
                            if (style != null && getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE)
                                    .toString().equalsIgnoreCase(decodeString(""))
                                    && getContainer() != null
                                    && getContainer().getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT) {
                                paintCircleMarker(g, i, childRect, y);
                                break paintBullet;
                            }
                            paintMarker(g, childRect.x, y, childRect.width, childRect.height, this, i);
                            break paintBullet;
                        }
                        Object itemStyle = getView(i).getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE);
                        if (itemStyle != null && itemStyle.toString() != null
                                && itemStyle.toString().indexOf(decodeString("")) != -1) {
                            break paintBullet;
                        }
                        Object ownStyle = getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE);
                        if (ownStyle == null || ownStyle.toString() == null
                                || ownStyle.toString().indexOf(decodeString("")) == -1) {
                            paintMarker(g, childRect.x, y, childRect.width, childRect.height, this, i);
                        }
                    }
                    ((Graphics2D) g).setRenderingHint(
                            RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
                    break markers;
                }

                listType = attr.getAttribute(HTML.Attribute.TYPE);
                if ((listType == null || listType.equals(decodeString("")))
                        && attr.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.UL
                        && getContainer().getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT) {
                    ((Graphics2D) g).setRenderingHint(
                            RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    paintCircleMarker(g, i, childRect, computeMarkerY(i, childRect));
                    ((Graphics2D) g).setRenderingHint(
                            RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
                    break markers;
                }
                Object dir = attr.getAttribute(HTML.Attribute.DIR);
                // A matching dir attribute draws from the right edge and skips the square checks.
                if (dir != null && dir.toString().equalsIgnoreCase(decodeString(""))) {
                    int rtlY = computeMarkerY(i, childRect);
                    paintMarker(g, childRect.x + childRect.width, rtlY, childRect.width, childRect.height, this, i);
                    break markers;
                }
                int y = computeMarkerY(i, childRect);
                Object type = attr.getAttribute(HTML.Attribute.TYPE);
                // A square is chosen from a UL type attribute match or from this view's
                // list-style-type, and is drawn unless the container is right-to-left.
                boolean square = type != null && type.toString().equalsIgnoreCase(decodeString(""))
                        && attr.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.UL;
                if (!square) {
                    Object listStyleType = getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE);
                    square = listStyleType != null && listStyleType.toString().equalsIgnoreCase(decodeString(""));
                }
                if (square && (getContainer() == null
                        || getContainer().getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT)) {
                    paintSquareMarker(g, i, childRect, y);
                    break markers;
                }
                paintMarker(g, childRect.x, y, childRect.width, childRect.height, this, i);
            }
            // only the marker is painted when called through paintChildSafely
            if (inChildPaint) {
                return;
            }
            // Content is painted after the marker, so text drawn by the child can overlap a marker
            // that extends into its area.
            super.paintChild(g, childRect, i);
            return;
        }
        // Numbered items place their label at the same vertical anchor used for bullets.
        int y = computeMarkerY(i, childRect);
        paintNumberLabel(g, i, childRect, y);
        if (inChildPaint) {
            return;
        }
        super.paintChild(g, childRect, i);
    }

    /**
     * Draws a filled 5-pixel square for an LI child; other children get nothing. For example, with
     * childRect.x at 40 the square starts at 40 - 5 - 5 = 30, and right-to-left adds the width
     * plus 10, so a 200-wide child puts it at 240.
     */
    void paintSquareMarker(Graphics g, int i, Rectangle childRect, int y) {
        View v = getView(i);
        AttributeSet childAttr = v.getElement().getAttributes();
        // mark the list item with a square
        Object o = childAttr.getAttribute(StyleConstants.NameAttribute);
        if (o == HTML.Tag.LI) {
            int starty = y;

            int x = childRect.x;
            // align the marker with the first line of a paragraph child
            int yAlignment = y;
            int height = childRect.height;
            float align = 0f;
            int squareMarkersize = 5;
            // The defaults are replaced only when the item's first view is a paragraph or implied
            // paragraph with children. In that case the allocation of that paragraph's first child
            // gives the top and height of the first line.
            if (v.getViewCount() > 0) {
                View child = v.getView(0);
                childAttr = child.getElement().getAttributes();
                // Check if the child is a paragraph tag
                if ((childAttr.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.P) ||
                        (childAttr.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.IMPLIED)) {
                    if (child.getViewCount() > 0) {
                        Shape a = v.getChildAllocation(0, childRect);
                        // A null first-level allocation skips the second lookup, and the defaults
                        // stay.
                        a = (a == null) ? a : child.getView(0).getChildAllocation(0, a);
                        if (a != null) {
                            Rectangle bounds1 = (a instanceof Rectangle) ? (Rectangle) a : a.getBounds();
                            // The line's Y alignment is later scaled by its height to find where
                            // on the line the marker sits.
                            align = child.getView(0).getAlignment(View.Y_AXIS);
                            if (child.getView(0) != null) {
                                // A first line that is an InsetView shifts the marker right by its
                                // inset, so the marker follows indented text.
                                if (child.getView(0) instanceof InsetView) {
                                    x += ((InsetView) child.getView(0)).getInset();
                                }
                                starty = bounds1.y;
                                height = bounds1.height;
                            } else {
                                starty = bounds1.y;
                                height = bounds1.height;
                            }
                        }
                    }
                }
            }
            // The marker top is starty + align * height - size, but never above starty. For
            // example, starty 100, height 20 and align 0.75 give max(100, 100 + 15 - 5) = 110.
            yAlignment = Math.max(starty, starty + (int) (align * height) - squareMarkersize);
            x = x - squareMarkersize - 5;
            if (!leftToRight) {
                x = x + childRect.width + squareMarkersize + 5;
            }

            String color = null;
            // A CSS color defined on this view wins. If its text does not parse, color is still
            // non-null, so the foreground fallback is skipped and the graphics keep their current
            // color.
            if (getAttributes().getAttribute(CSS.Attribute.COLOR) != null
                    && getAttributes().isDefined(CSS.Attribute.COLOR)) {
                color = getAttributes().getAttribute(CSS.Attribute.COLOR).toString();
                Color colorValue = getStyleSheet().stringToColor(color);
                if (colorValue != null) {
                    g.setColor(colorValue);
                }
            }
            // Without a CSS color, the style foreground is used, or black when there is none.
            if (color == null) {
                if (StyleConstants.getForeground(getAttributes()) != null) {
                    g.setColor(StyleConstants.getForeground(getAttributes()));
                } else {
                    g.setColor(Color.black);
                }
            }
            // The square is drawn 2 pixels above the computed top.
            g.fillRect(x, yAlignment - 2, squareMarkersize, squareMarkersize);
        }
    }

    /**
     * Draws the number label for numbered items. Vertical alignment and color follow
     * paintSquareMarker, but the text is placed left of the child by its own width plus 10 pixels.
     */
    void paintNumberLabel(Graphics g, int i, Rectangle childRect, int y) {
        View v = getView(i);
        AttributeSet childAttr = v.getElement().getAttributes();
        Object o = childAttr.getAttribute(StyleConstants.NameAttribute);
        if (o == HTML.Tag.LI) {
            int starty = y;

            int x = childRect.x;
            // align the label with the first line of a paragraph child
            int yAlignment = y;
            int height = childRect.height;
            float align = 0f;
            // This size enters only the vertical alignment offset, not the horizontal position.
            int squareMarkersize = 5;
            if (v.getViewCount() > 0) {
                View child = v.getView(0);
                childAttr = child.getElement().getAttributes();
                // Check if the child is a paragraph tag
                if ((childAttr.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.P) ||
                        (childAttr.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.IMPLIED)) {
                    if (child.getViewCount() > 0) {
                        Shape a = v.getChildAllocation(0, childRect);
                        a = (a == null) ? a : child.getView(0).getChildAllocation(0, a);
                        if (a != null) {
                            Rectangle bounds1 = (a instanceof Rectangle) ? (Rectangle) a : a.getBounds();
                            align = child.getView(0).getAlignment(View.Y_AXIS);
                            if (child.getView(0) != null) {
                                if (child.getView(0) instanceof InsetView) {
                                    x += ((InsetView) child.getView(0)).getInset();
                                }
                                starty = bounds1.y;
                                height = bounds1.height;
                            } else {
                                starty = bounds1.y;
                                height = bounds1.height;
                            }
                        }
                    }
                }
            }

            String color = null;
            if (getAttributes().getAttribute(CSS.Attribute.COLOR) != null
                    && getAttributes().isDefined(CSS.Attribute.COLOR)) {
                color = getAttributes().getAttribute(CSS.Attribute.COLOR).toString();
                Color colorValue = getStyleSheet().stringToColor(color);
                if (colorValue != null) {
                    g.setColor(colorValue);
                }
            }
            if (color == null) {
                if (StyleConstants.getForeground(getAttributes()) != null) {
                    g.setColor(StyleConstants.getForeground(getAttributes()));
                } else {
                    g.setColor(Color.black);
                }
            }
            // Same alignment formula as the square marker, applied before the baseline shift
            // below.
            yAlignment = Math.max(starty, starty + (int) (align * height) - squareMarkersize);
            // The text comes from romanValue of the view index plus startNumber, so the third
            // child with a start of 1 uses romanValue(3). Non-LI siblings and value attributes do
            // not change it, unlike computeItemIndex.
            String value = romanValue(i + startNumber) + "";
            String val = value;
            // The font comes from the style sheet for this view's attributes; the metrics come
            // from the default toolkit rather than from g.
            Font f = getStyleSheet().getFont(getAttributes());
            g.setFont(f);
            if (f != null) {
                FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
                int baseLine = fm.getAscent();
                // For example, a 14-pixel-wide label at x 40 starts at 40 - 14 - 10 = 16;
                // right-to-left moves it to 40 + width + 10.
                x = x - fm.stringWidth(val) - 10;
                if (!leftToRight) {
                    x = x + childRect.width + fm.stringWidth(val) + 10;
                }
                // Half the ascent is added so the baseline drops toward the middle of the marker
                // slot.
                yAlignment = yAlignment + baseLine / 2;
            }
            g.drawString(val, x, yAlignment - 2);
        }
    }

    /**
     * Reads the start attribute of v's element into startNumber. startDone is set first, so an
     * element without a usable start still counts as done. A missing element, attribute set or
     * attribute, a non-String value, or unparseable text leaves startNumber unchanged.
     */
    void initStart(View v) {
        startDone = true;
        Element elem = v.getElement();
        if (elem == null) {
            return;
        }
        AttributeSet attr = elem.getAttributes();
        if (attr == null) {
            return;
        }
        if (attr.isDefined(HTML.Attribute.START) == false) {
            return;
        }
        Object o = attr.getAttribute(HTML.Attribute.START);
        if (o == null) {
            return;
        }
        if (o instanceof String) {

            try {
                // Only String values are parsed: "7" gives 7, and negative numbers are accepted.
                startNumber = Integer.parseInt((String) o);
            } catch (NumberFormatException e) {
                // an invalid start value keeps the previous start number
            }
        }
    }

    // builds the numeral text of a number from the texts of its digits and units
    String romanValue(int i) {
        // Values 0 through 10 and the powers 100, 1000, 10000 and 100000000 come straight from the
        // listed cases; any other value is split into digits below and recombined through
        // recursion.
        switch (i) {
            case 0:
                return "";
            case 1:
                return "";
            case 2:
                return "";
            case 3:
                return "";
            case 4:
                return "";
            case 5:
                return "";
            case 6:
                return "";
            case 7:
                return "";
            case 8:
                return "";
            case 9:
                return "";
            case 10:
                return "";
            case 100:
                return "";
            case 1000:
                return "";
            case 10000:
                return "";
            case 100000000:
                return "";
        }
        // For 11 to 99, c1 is the tens digit because i % 10 / 10 is always 0 for these values, and
        // c2 is the units digit. For 47, c1 = 4 and c2 = 7, giving romanValue(4), a joiner, then
        // romanValue(7); 40 gives c2 = 0 and just romanValue(4) with a suffix.
        if (i < 100 && i > 10) {
            int c1 = (i / 10) - (i % 10 / 10);
            int c2 = i - c1 * 10;
            if (c2 == 0) {
                return (romanValue(c1) + "");
            }
            return (romanValue(c1) + "" + romanValue(c2));
        }
        // Values of 1000 or more that are not listed cases return a fixed text.
        if (i >= 1000) {
            return "";
        }
        // Values up to 100 that reach this point, including negatives, also return a fixed text.
        if (i <= 100) {
            return "";
        }
        // For 101 to 999, c1 is the hundreds digit, c2 the tens and c3 the units; the subtracted
        // division terms are 0 for these values. For 305, c1 = 3, c2 = 0 and c3 = 5, so the c2 ==
        // 0 branch joins romanValue(3) and romanValue(5).
        int c1 = (i / 100) - (i % 100 / 100);
        int c2 = (i - c1 * 100) / 10 - (i - c1 * 100) % 10 / 10;
        int c3 = i - (c1 * 100) - (c2 * 10);
        // The branches differ only in which zero digits are left out of the joined text.
        if (c3 == 0 && c2 == 0) {
            return (romanValue(c1) + "");
        }
        if (c2 == 0) {
            return (romanValue(c1) + "" + "" + romanValue(c3));
        }
        if (c3 == 0) {
            return (romanValue(c1) + "" + romanValue(c2) + "");
        }
        return (romanValue(c1) + "" + romanValue(c2) + "" + romanValue(c3));
    }

    /**
     * Draws the image named by val as the marker for an LI child. The address is resolved against
     * the style sheet base of the element's document, which must implement RenderFlags. Any
     * failure, from a malformed address to drawing, is caught and leaves the item without a
     * marker.
     */
    void paintImageMarker(Graphics g, int i, Rectangle childRect, int y,
            String val) {
        try {
            URL urlImg = new URL(((RenderFlags) getElement().getDocument())
                    .getStyleSheet().getBase(),
                    CssUtils.resolveUrlValue(val));
            ImageIcon icon = new ImageIcon(urlImg);
            View v = getView(i);
            AttributeSet childAttr = v.getElement().getAttributes();
            // mark the list item with an image
            Object o = childAttr.getAttribute(StyleConstants.NameAttribute);
            if (o == HTML.Tag.LI) {
                int starty = y;

                int x = childRect.x;
                // align the image with the first line of a paragraph child
                int yAlignment = y;
                int height = childRect.height;
                float align = 0f;
                // The image width, queried with the container as observer, serves as the marker
                // size for both the horizontal offset and the alignment.
                int squareMarkersize = icon.getImage().getWidth(getContainer());
                if (v.getViewCount() > 0) {
                    View child = v.getView(0);
                    childAttr = child.getElement().getAttributes();
                    // Check if the child is a paragraph tag
                    if ((childAttr.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.P) ||
                            (childAttr.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.IMPLIED)) {
                        if (child.getViewCount() > 0) {
                            Shape a = v.getChildAllocation(0, childRect);
                            a = (a == null) ? a : child.getView(0).getChildAllocation(0, a);
                            if (a != null) {
                                Rectangle bounds1 = (a instanceof Rectangle) ? (Rectangle) a : a.getBounds();
                                align = child.getView(0).getAlignment(View.Y_AXIS);
                                if (child.getView(0) != null) {
                                    if (child.getView(0) instanceof InsetView) {
                                        x += ((InsetView) child.getView(0)).getInset();
                                    }
                                    starty = bounds1.y;
                                    height = bounds1.height;
                                } else {
                                    starty = bounds1.y;
                                    height = bounds1.height;
                                }
                            }
                        }
                    }
                }
                // The image top uses the same max formula as the other markers, with the image
                // width standing in the place of the marker size.
                yAlignment = Math.max(starty, starty + (int) (align * height) - squareMarkersize);
                x = x - squareMarkersize - 5;
                if (!leftToRight) {
                    x = x + childRect.width + squareMarkersize + 5;
                }
                // The container is passed as image observer, so an image that is still loading can
                // trigger a repaint when its pixels arrive.
                g.drawImage(icon.getImage(), x,
                        yAlignment - 2, getContainer());
            }
        } catch (Throwable t) {
            // an image that cannot be loaded leaves the item without a marker
        }
    }

    /**
     * Draws a filled 5-pixel circle for an LI child; placement and color follow the same rules as
     * paintSquareMarker.
     */
    void paintDiscMarker(Graphics g, int i, Rectangle childRect, int y) {
        View v = getView(i);
        AttributeSet childAttr = v.getElement().getAttributes();
        // mark the list item with a filled circle
        Object o = childAttr.getAttribute(StyleConstants.NameAttribute);
        if (o == HTML.Tag.LI) {
            int starty = y;

            int x = childRect.x;
            // align the marker with the first line of a paragraph child
            int yAlignment = y;
            int height = childRect.height;
            float align = 0f;
            int squareMarkersize = 5;
            if (v.getViewCount() > 0) {
                View child = v.getView(0);
                childAttr = child.getElement().getAttributes();
                // Check if the child is a paragraph tag
                if ((childAttr.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.P) ||
                        (childAttr.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.IMPLIED)) {
                    if (child.getViewCount() > 0) {
                        Shape a = v.getChildAllocation(0, childRect);
                        a = (a == null) ? a : child.getView(0).getChildAllocation(0, a);
                        if (a != null) {
                            Rectangle bounds1 = (a instanceof Rectangle) ? (Rectangle) a : a.getBounds();
                            align = child.getView(0).getAlignment(View.Y_AXIS);
                            if (child.getView(0) != null) {
                                if (child.getView(0) instanceof InsetView) {
                                    x += ((InsetView) child.getView(0)).getInset();
                                }
                                starty = bounds1.y;
                                height = bounds1.height;
                            } else {
                                starty = bounds1.y;
                                height = bounds1.height;
                            }
                        }
                    }
                }
            }
            yAlignment = Math.max(starty, starty + (int) (align * height) - squareMarkersize);
            x = x - squareMarkersize - 5;
            if (!leftToRight) {
                x = x + childRect.width + squareMarkersize + 5;
            }

            String color = null;
            if (getAttributes().getAttribute(CSS.Attribute.COLOR) != null
                    && getAttributes().isDefined(CSS.Attribute.COLOR)) {
                color = getAttributes().getAttribute(CSS.Attribute.COLOR).toString();
                Color colorValue = getStyleSheet().stringToColor(color);
                if (colorValue != null) {
                    g.setColor(colorValue);
                }
            }
            if (color == null) {
                if (StyleConstants.getForeground(getAttributes()) != null) {
                    g.setColor(StyleConstants.getForeground(getAttributes()));
                } else {
                    g.setColor(Color.black);
                }
            }
            // The disc fills a 5 by 5 box whose top is 2 pixels above the computed top.
            g.fillOval(x,
                    yAlignment - 2, squareMarkersize, squareMarkersize);
        }
    }

    /**
     * Same placement and color as the disc, but drawOval outlines the circle instead of filling
     * it.
     */
    void paintCircleMarker(Graphics g, int i, Rectangle childRect, int y) {
        View v = getView(i);
        AttributeSet childAttr = v.getElement().getAttributes();
        // mark the list item with a circle
        Object o = childAttr.getAttribute(StyleConstants.NameAttribute);
        if (o == HTML.Tag.LI) {
            int starty = y;

            int x = childRect.x;
            // align the marker with the first line of a paragraph child
            int yAlignment = y;
            int height = childRect.height;
            float align = 0f;
            int squareMarkersize = 5;
            if (v.getViewCount() > 0) {
                View child = v.getView(0);
                childAttr = child.getElement().getAttributes();
                // Check if the child is a paragraph tag
                if ((childAttr.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.P) ||
                        (childAttr.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.IMPLIED)) {
                    if (child.getViewCount() > 0) {
                        Shape a = v.getChildAllocation(0, childRect);
                        a = (a == null) ? a : child.getView(0).getChildAllocation(0, a);
                        if (a != null) {
                            Rectangle bounds1 = (a instanceof Rectangle) ? (Rectangle) a : a.getBounds();
                            align = child.getView(0).getAlignment(View.Y_AXIS);
                            if (child.getView(0) != null) {
                                if (child.getView(0) instanceof InsetView) {
                                    x += ((InsetView) child.getView(0)).getInset();
                                }
                                starty = bounds1.y;
                                height = bounds1.height;
                            } else {
                                starty = bounds1.y;
                                height = bounds1.height;
                            }
                        }
                    }
                }
            }
            yAlignment = Math.max(starty, starty + (int) (align * height) - squareMarkersize);
            x = x - squareMarkersize - 5;
            if (!leftToRight) {
                x = x + childRect.width + squareMarkersize + 5;
            }

            String color = null;
            if (getAttributes().getAttribute(CSS.Attribute.COLOR) != null
                    && getAttributes().isDefined(CSS.Attribute.COLOR)) {
                color = getAttributes().getAttribute(CSS.Attribute.COLOR).toString();
                Color colorValue = getStyleSheet().stringToColor(color);
                if (colorValue != null) {
                    g.setColor(colorValue);
                }
            }
            if (color == null) {
                if (StyleConstants.getForeground(getAttributes()) != null) {
                    g.setColor(StyleConstants.getForeground(getAttributes()));
                } else {
                    g.setColor(Color.black);
                }
            }
            g.drawOval(x,
                    yAlignment - 2, squareMarkersize, squareMarkersize);
        }
    }

    /**
     * Returns the vertical anchor for child i's marker, defaulting to childRect.y. It changes only
     * when the item's first view is a ContainerView with children. A paragraph or implied
     * paragraph adds that container's top spacing, a first block taller than the ascent is
     * centred, and any other first block uses its top.
     */
    int computeMarkerY(int i, Rectangle childRect) {
        int y = childRect.y;
        View v = getView(i);

        // get the font ascent
        int fontHeight = 0;
        // The ascent of a plain 12-point font is the height used for centring; the item's actual
        // font is not consulted.
        Font f = new Font(decodeString(""), Font.PLAIN, 12);
        if (f != null) {
            FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
            fontHeight = fm.getAscent();
        }

        if (v.getViewCount() > 0) {
            if (v.getView(0) instanceof ContainerView) {
                int topSpacing = ((ContainerView) v.getView(0)).getTopSpacing();
                View cv = v.getView(0);
                // Allocations are cast to Rectangle, so these child views must return Rectangle
                // allocations or a ClassCastException follows.
                Rectangle parentAlloc = (Rectangle) v.getChildAllocation(0, childRect);
                if (cv.getViewCount() > 0) {
                    View pv = cv.getView(0);
                    Rectangle alloc = (Rectangle) cv.getChildAllocation(0, parentAlloc);
                    AttributeSet cvAttr = cv.getElement().getAttributes();
                    if ((cvAttr.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.P) ||
                            (cvAttr.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.IMPLIED)) {
                        // Paragraph first children take the container's top spacing below the item
                        // top, not the line allocation.
                        y = childRect.y + topSpacing;
                    } else if (alloc.height > fontHeight) {
                        // center the marker on the first line
                        y = alloc.y + alloc.height / 2 - fontHeight / 2;
                        // For example, alloc.y 50, height 30 and ascent 12 give 50 + 15 - 6 = 59,
                        // then clamped so it does not pass childRect.y + childRect.height.
                        y = Math.min(y, childRect.y + childRect.height);
                    } else {
                        y = alloc.y;
                    }
                }
            }
        }
        return y;
    }

    /**
     * Draws the style-driven marker for child item of c inside the given area. For LI children it
     * first moves y, height and alignment to the first line of a paragraph child. It then draws
     * listImage if set, or else a bullet or label chosen by getListStyleType; tags that are not
     * HTML tags, or not LI, paint nothing.
     */
    public void paintMarker(Graphics g, float x, float y,
            float width, float height, View c, int item) {
        View view = c.getView(item);
        Object tag = view.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);

        if (!(tag instanceof HTML.Tag)) {
            return;
        }
        HTML.Tag name = (HTML.Tag) tag;
        if (name == HTML.Tag.LI) {
            float align = 0f;
            if (view.getViewCount() > 0) {
                View tview = view.getView(0);
                tag = tview.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);
                if ((tag == HTML.Tag.P) || (tag == HTML.Tag.IMPLIED)) {
                    if (tview.getViewCount() > 0) {
                        // Since the view is an implied paragraph, use its
                        // child to draw the bullets
                        bounds.setBounds((int) x, (int) y, (int) width, (int) height);
                        Shape a = view.getChildAllocation(0, bounds);
                        if (a != null) {
                            Shape ca = tview.getView(0).getChildAllocation(0, a);
                            if (ca != null) {
                                a = ca;
                                Rectangle bounds1 = (a instanceof Rectangle) ? (Rectangle) a : a.getBounds();
                                align = tview.getView(0).getAlignment(View.Y_AXIS);
                                if (tview.getView(0) != null) {
                                    if (tview.getView(0) instanceof InsetView) {
                                        // An InsetView first line moves x right by its inset; the
                                        // returned alignment is used for positioning whether or
                                        // not it is an inset view.
                                        x += ((InsetView) tview.getView(0)).getInset();
                                    }
                                    y = bounds1.y;
                                    height = bounds1.height;
                                } else {
                                    y = bounds1.y;
                                    height = bounds1.height;
                                }
                            }
                        }
                    }
                }
            }

            // An image marker takes priority over every style type and skips the font, color and
            // antialiasing setup.
            if (listImage != null) {
                paintIcon(g, (int) x, (int) y, (int) width, (int) height, align, c.getContainer());
                return;
            }
            String listStyle = getListStyleType(view);
            // Font and color come from the child's own attributes through the document, which must
            // be a StyledDocument for the cast to hold.
            Font font = ((StyledDocument) view.getDocument()).getFont(view.getAttributes());
            if (font != null) {
                g.setFont(font);
            }
            Color color = ((StyledDocument) view.getDocument()).getForeground(view.getAttributes());
            if (color == null) {
                g.setColor(Color.black);
            } else {
                g.setColor(color);
            }
            ((Graphics2D) g).setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // The first four style values go to drawBullet, which chooses the shape. The next five
            // go to paintLabelMarker with '1' for decimal, 'a' or 'A' for letters and 'i' or 'I'
            // for Roman; an unmatched value draws nothing, but antialiasing is still reset.
            if (listStyle.equals(decodeString("")) || listStyle.equals(decodeString(""))
                    || listStyle.equals(decodeString(""))) {
                drawBullet(g, listStyle, (int) x, (int) y, (int) width, (int) height, align);
            } else if (listStyle.equals(decodeString(""))) {
                drawBullet(g, listStyle, (int) x, (int) y, (int) width, (int) height, align);
            } else if (listStyle.equals(decodeString(""))) {
                // Label numbers come from computeItemIndex, so value and start attributes apply
                // here, unlike in paintNumberLabel.
                paintLabelMarker(g, '1', (int) x, (int) y, (int) width, (int) height, align, computeItemIndex(c, item));
            } else if (listStyle.equals(decodeString(""))) {
                paintLabelMarker(g, 'a', (int) x, (int) y, (int) width, (int) height, align, computeItemIndex(c, item));
            } else if (listStyle.equals(decodeString(""))) {
                paintLabelMarker(g, 'A', (int) x, (int) y, (int) width, (int) height, align, computeItemIndex(c, item));
            } else if (listStyle.equals(decodeString(""))) {
                paintLabelMarker(g, 'i', (int) x, (int) y, (int) width, (int) height, align, computeItemIndex(c, item));
            } else if (listStyle.equals(decodeString(""))) {
                paintLabelMarker(g, 'I', (int) x, (int) y, (int) width, (int) height, align, computeItemIndex(c, item));
            }
            ((Graphics2D) g).setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
        }
    }

    /**
     * Returns the number shown on child item of c by walking back from item to element 0. The
     * first LI with a parseable value fixes the number at that value plus the LIs after it;
     * without one, the result is the LI count before item plus startNumber. For example, with item
     * 3, element 2 not an LI and element 1 carrying value 10, it returns 2 - 1 + 10 = 11.
     */
    private int computeItemIndex(View c, int item) {
        // add the start attribute value
        if (!startDone) {
            // The start attribute is read on demand when the label is computed before any paint
            // ran initStart.
            initStart(c);
        }

        int cnt = item;
        int position = item;
        while (position >= 0) {
            // Element indexes of c's element are used for view indexes, so the two must correspond
            // one to one.
            AttributeSet elemAttr = c.getElement().getElement(position).getAttributes();
            Object attName = elemAttr.getAttribute(StyleConstants.NameAttribute);
            // Lowering cnt and position together keeps cnt - position equal to the number of LI
            // elements already passed, so non-LI elements never count toward the number.
            if (attName != HTML.Tag.LI) {
                // elements other than list items are not counted
                cnt--;
                position--;
                continue;
            }
            Object val = elemAttr.getAttribute(HTML.Attribute.VALUE);
            if (val != null) {
                boolean isString = val instanceof String;
                // Only String values are parsed; an unparseable value lets the walk continue to
                // earlier items.
                if (isString) {
                    try {
                        return cnt - position + Integer.parseInt((String) val);
                    } catch (NumberFormatException e) {
                        // an invalid value attribute is ignored
                    }
                }
            }
            position--;
        }
        // With no usable value, for example item 2 with element 0 not an LI and a start of 1, cnt
        // is 1 and the result is 2.
        return cnt + startNumber;
    }

    /**
     * Places listImage left of the child by its width plus markerGap, or for right-to-left at x +
     * width + markerGap + icon width. Its top is y + align * height minus the icon height, but
     * never above y. For example, an 8-pixel icon at x 40 lands at 40 - 8 - 5 = 27.
     */
    void paintIcon(Graphics g, int x, int y, int width, int height, float align, Component comp) {
        int iconX = x - listImage.getIconWidth() - markerGap;
        if (!leftToRight) {
            iconX = x + width + markerGap + listImage.getIconWidth();
        }
        int iconY = Math.max(y, y + (int) (align * height) - listImage.getIconHeight());
        listImage.paintIcon(comp, g, iconX, iconY);
    }

    /**
     * Bullets are 5 pixels wide and start markerGap left of the child, so x 40 gives 30;
     * right-to-left starts them at x + width + 10.
     */
    void drawBullet(Graphics g, String listStyle, int x, int y, int width, int height, float align) {
        int bulletSize = 5;
        int bulletX = x - markerGap - bulletSize;
        if (!leftToRight) {
            bulletX = x + width + markerGap + bulletSize;
        }
        int bulletY = Math.max(y, y + (int) (align * height) - bulletSize);
        // Two style values pick a filled square and an outline circle; every other value,
        // including the fourth bullet style, falls through to the filled disc.
        if (listStyle.equals(decodeString(""))) {
            g.fillRect(bulletX, bulletY, bulletSize, bulletSize);
        } else if (listStyle.equals(decodeString(""))) {
            g.drawOval(bulletX, bulletY, bulletSize, bulletSize);
        } else {
            g.fillOval(bulletX, bulletY, bulletSize, bulletSize);
        }
    }

    /**
     * Builds the label text, adds a fixed prefix for right-to-left or a fixed suffix for
     * left-to-right, then draws it. The metrics come from g's current font, which paintMarker sets
     * from the child's attributes.
     */
    void paintLabelMarker(Graphics g, char type, int x, int y,
            int width, int height, float align, int val) {
        String str = formatLabel(val, type);
        if (!leftToRight) {
            str = "" + str;
        } else {
            str = str + "";
        }
        FontMetrics fm = g.getFontMetrics();
        int labelX = x - fm.stringWidth(str) - markerGap;
        if (!leftToRight) {
            // Right-to-left labels start just past the child's right edge, without subtracting the
            // text width.
            labelX = x + width + markerGap;
        }
        int hh = fm.getAscent();
        // The baseline is the lower of y + ascent and y + height * align. For example, y 100,
        // ascent 12, height 20 and align 0.5 give max(112, 110) = 112.
        int labelY = Math.max(y + hh, y + (int) (height * align));
        g.drawString(str, labelX, labelY);
    }

    /**
     * Letter and Roman forms are built lowercase and upper-cased for the capital types; any other
     * type character gives the plain decimal value.
     */
    String formatLabel(int val, char type) {
        String str = "";
        boolean useCaps = false;

        switch (type) {
            case 'a':
                str = toLetters(val);
                break;
            case 'A':
                str = toLetters(val);
                useCaps = true;
                break;
            case 'i':
                str = toRoman(val);
                break;
            case 'I':
                str = toRoman(val);
                useCaps = true;
                break;
            default:
                str = String.valueOf(val);
        }

        if (useCaps) {
            str = str.toUpperCase();
        }
        return str;
    }

    /**
     * Converts a positive value to bijective base-26 letters. For example, 1 gives "a" (0x60 + 1)
     * and 26 gives "z"; 27 gives toLetters(1) + toLetters(1) = "aa", and 52 gives "az".
     */
    String toLetters(int value) {
        String str = "";
        if (value > 26) {
            str = toLetters((value - 1) / 26) + toLetters((value - 1) % 26 + 1);
        } else {
            str = String.valueOf((char) (0x60 + value));
        }
        return str;
    }

    /**
     * Roman text is built from digitTable, starting at the units position.
     */
    String toRoman(int num) {
        return toRomanDigits(0, num);
    }

    /**
     * Higher digits are converted first so they appear on the left; for 14 the result is
     * toRomanDigits(1, 1) followed by romanDigit(0, 4).
     */
    String toRomanDigits(int pos, int num) {
        if (num < 10) {
            return romanDigit(pos, num);
        } else {
            return (toRomanDigits(pos + 1, num / 10)
                    + romanDigit(pos, num % 10));
        }
    }

    /**
     * Converts one digit at position pos. A 9 gives the one symbol of pos then the one symbol of
     * pos + 1, a 4 gives the one symbol then the five symbol, and any other digit gives an
     * optional five symbol then that many one symbols; 7, for example, gives five, one, one.
     */
    String romanDigit(int pos, int dig) {
        String str = "";
        if (dig == 9) {
            str += digitTable[pos][0];
            return str + digitTable[pos + 1][0];

        } else if (dig == 4) {
            str += digitTable[pos][0];
            return str + digitTable[pos][1];

        } else {
            if (dig >= 5) {
                str += digitTable[pos][1];
                dig -= 5;
            }
            for (int ii = 0; ii < dig; ii++) {
                str += digitTable[pos][0];
            }
            return str;
        }
    }

    /**
     * Returns the view's own list-style-type, else its parent's, else a default that depends on
     * the parent element's name. The parent view must exist when the view has no style of its own.
     */
    public String getListStyleType(View view) {
        View cv;
        if (view.getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE) != null) {
            return view.getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE).toString();
        } else {
            cv = view.getParent();
        }

        View cvparent;
        if (cv.getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE) != null) {
            return cv.getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE).toString();
        } else {
            cvparent = cv;
        }
        HTMLDocument htmlDocument = ((HTMLDocument) cvparent.getDocument());
        // fall back to a default depending on the parent element
        if (cv.getElement().getName().equals(decodeString(""))) {
            return decodeString("");
        }
        return decodeString("");
    }

    @Override
    protected void setPropertiesFromAttributes() {
        super.setPropertiesFromAttributes();
        // The list-style-image value is cast to String, so it must be stored as a String.
        String url = (String) (getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_IMAGE));
        if ((url != null) && !url.equals(decodeString(""))) {
            URL urlImg = null;
            String imageUrlStr = null;
            try {
                // The value is split on a constant delimiter, and the second token wins when there
                // are at least two; with a single token that token is used.
                StringTokenizer st = new StringTokenizer(url, decodeString(""));
                if (st.hasMoreTokens()) {
                    imageUrlStr = st.nextToken();
                }
                if (st.hasMoreTokens()) {
                    imageUrlStr = st.nextToken();
                }
                // The address is first tried as absolute; a relative one throws
                // MalformedURLException and is retried against the style sheet base.
                urlImg = new URL(imageUrlStr);
                listImage = new ImageIcon(urlImg);
            } catch (MalformedURLException muee) {
                // resolve a relative image address against the style sheet base
                if ((imageUrlStr != null) && (getStyleSheet() != null)
                        && (getStyleSheet().getBase() != null)) {
                    try {
                        urlImg = new URL(getStyleSheet().getBase(), imageUrlStr);
                        listImage = new ImageIcon(urlImg);
                    } catch (MalformedURLException mue) {
                        listImage = null;
                    }
                } else {
                    listImage = null;
                }
            }
        }

        // The list painter is fetched once, and again on every call while the inherited borderBox
        // flag is true.
        if ((listPainter == null) || (borderBox)) {
            listPainter = getStyleSheet().getListPainter(getAttributes());
        }
    }

    /**
     * Returns a new string in which each character is XORed with one of five values chosen by its
     * index modulo 5. Applying XOR twice with the same value restores a character, so the
     * transform is its own inverse; the input string is not modified.
     */
    private static String decodeString(String input) {
        char[] characters = input.toCharArray();

        int i = 0;
        while (i < characters.length) {
            characters[i] = (char) (characters[i] ^ (i % 5 == 0
                    ? 'h'
                    : (i % 5 == 1
                        ? '/'
                        : (i % 5 == 2
                            ? 'N'
                            : (i % 5 == 3
                                ? 'h'
                                : 1
                              )
                          )
                      )
            ));
            i++;
        }

        return new String(characters);
    }
}
