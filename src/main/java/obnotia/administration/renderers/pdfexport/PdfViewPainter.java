/*
 * Turns the background and border styling of one Swing HTML view into PDF content-stream text,
 * converting view coordinates to page coordinates with the exporter's scale, the page height and
 * the page format's imageable area, with the y axis flipped. The constructor narrows the stored
 * bounds of a table cell by its insets unless a grandparent-level attribute matches a decoded
 * literal. buildPdfViewContent returns a bare fragment for any view and bounds passed in.
 * buildContent and buildPdfRoundedContent work on the stored view and bounds, and wrap their
 * fragment in a header holding the object number and the fragment's byte length. The pendingText
 * and suppressLines fields steer which border geometry each builder emits, and colorToPdf supplies
 * every color group.
 */
package obnotia.administration.renderers.pdfexport;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.text.AttributeSet;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import obnotia.administration.renderers.BackgroundPainter;
import obnotia.administration.renderers.CssUtils;
import obnotia.administration.renderers.HtmlTableView;
import obnotia.administration.renderers.TableRowView;
import obnotia.administration.renderers.TableCellView;

/**
 * Relies on view, bounds, number and pageFormat, which this class uses without declaring, so they
 * come from TextRunElement or its ancestors; each builder reads them at call time, so changing
 * bounds after construction changes later output.
 */
class PdfViewPainter extends TextRunElement {
        /**
         * Compared against a decoded literal before a top or bottom border is drawn through the
         * style-driven path in every builder; a match skips that path and falls through to the
         * table or cell border-attribute path. Left and right borders ignore it.
         */
        String pendingText = decode("");
        /**
         * Package-private and false by default; when set, the style-driven border branches and the
         * buildContent fill use an alternate coordinate set. buildPdfRoundedContent does not read
         * it.
         */
        boolean suppressLines = false;
        /**
         * Kept so every coordinate step can call PdfContentBuilder.getExporter(exporter) for the
         * current scale and pageHeight, which are read fresh on each use rather than cached.
         */
        private final PdfContentBuilder exporter;

        /**
         * Views that are not TableCellView keep the bounds handed to the superclass; only cells
         * may have their bounds replaced with an inset rectangle.
         */
        PdfViewPainter(PdfContentBuilder exporter, View element,
                Rectangle bounds) {
            super(exporter, element, bounds);
            this.exporter = exporter;
            // Non-cell views stop here, so the casts to TableCellView below are only reached for
            // cells.
            if (!(element instanceof TableCellView)) {
                return;
            }
            // Looks at the element of the cell's grandparent view; when its attribute under a
            // decoded key matches a decoded value, the cell keeps its original bounds and no inset
            // is applied.
            if (element.getParent().getParent().getElement().getAttributes().
                    getAttribute(decode("")) != null &&
                    element.getParent().getParent().getElement().getAttributes().
                    getAttribute(decode("")).toString().equals(decode(""))) {
                return;
            }
            // Same test as above but on the grandparent view's resolved attributes instead of its
            // element's, so a match from either source keeps the original bounds.
            if (element.getParent().getParent().getAttributes().
                    getAttribute(decode("")) != null &&
                    element.getParent().getParent().getAttributes().
                    getAttribute(decode("")).toString().equals(decode(""))) {
                return;
            }
            // Shifts the origin by the left and top insets but shrinks the width only by the left
            // inset and the height only by the bottom inset; for bounds (10, 20, 100, 30) with
            // left 2, top 3 and bottom 4 the result is (12, 23, 98, 26).
            this.bounds = new Rectangle(bounds.x + ( (TableCellView) element).getLeftInset(),
                                   bounds.y +
                                   ( (TableCellView) element).getTopInset(),
                                   bounds.width -
                                   ( (TableCellView) element).getLeftInset(),
                                   bounds.height -
                                   ( (TableCellView) element).getBottomInset());
        }

        // background color and border lines of a single view
        String buildPdfViewContent(View ie, Rectangle bounds) {
            // Builds an unwrapped fragment for view ie inside the given bounds, so a caller can
            // paint a view other than the one stored. It reads pendingText and suppressLines, and
            // it adjusts only the local bounds parameter, leaving the stored field alone.
            try {
                // Accumulates every color group and line segment in order, so the color written
                // just before a segment is the one that applies to it.
                String content = "";
                // The background source is tried in order: CSS background-color, then CSS
                // background, then the element's HTML bgcolor. The first non-null value wins and
                // later ones are never consulted.
                Object bg = ie.getAttributes().getAttribute(CSS.Attribute.
                        BACKGROUND_COLOR);

                if (bg == null) {
                    bg = ie.getAttributes().getAttribute(CSS.Attribute.BACKGROUND);
                }
                // The HTML bgcolor is taken only when containsAttribute confirms the element holds
                // that same name and value pair, not merely when getAttribute returns something
                // for it.
                if (bg == null && ie.getElement().getAttributes().
                                           getAttribute(HTML.
                        Attribute.BGCOLOR) != null) {
                    if (ie.getElement().getAttributes()
                        .containsAttribute(HTML.Attribute.BGCOLOR,
                                           ie.getElement().getAttributes().
                                           getAttribute(HTML.
                                                        Attribute.BGCOLOR))) {
                         bg = ie.getElement().getAttributes().getAttribute(HTML.
                             Attribute.BGCOLOR);
                    }
                }

                // All four widths come from the view's own attributes and element, and they are
                // used both to reshape table bounds and as widths of the style-driven border lines
                // below.
                int leftWidth = CssUtils.getLeftBorderWidth(ie.getAttributes(), ie.getElement());
                int topWidth = CssUtils.getTopBorderWidth(ie.getAttributes(),
                                          ie.getElement());
                int bottomWidth = CssUtils.getBottomBorderWidth(ie.getAttributes(), ie.getElement());
                int rightWidth = CssUtils.getRightBorderWidth(ie.getAttributes(),
                                              ie.getElement());

                // BackgroundPainter's backgroundColor only gates whether a fill color is written;
                // the color actually emitted is parsed again from the raw bg value through the
                // document's style sheet.
                BackgroundPainter bp = new BackgroundPainter(ie.getAttributes(),
                                                             ( (HTMLDocument)
                                                              ie.getDocument()).
                                                             getStyleSheet(),
                                                             ie);
                Color backgroundColor = bp.backgroundColor;

                // A table's own box is grown outward by its border widths, but its top moves up by
                // only half the top width; with all widths 2, bounds (10, 10, 100, 50) become (8,
                // 9, 104, 54).
                if (ie instanceof HtmlTableView) {
                    bounds = new Rectangle(bounds.x - leftWidth,
                                           bounds.y - topWidth / 2,
                                           bounds.width + rightWidth +
                                           leftWidth,
                                           bounds.height + bottomWidth + topWidth);
                } else if (ie instanceof TableRowView) {
                    // Rows are inset by their parent view's border widths instead of their own, so
                    // the row box sits inside the border that the parent draws.
                    View parent = ie.getParent();
                    int left = CssUtils.getLeftBorderWidth(parent.getAttributes(), parent.getElement());
                    int top = CssUtils.getTopBorderWidth(parent.getAttributes(), parent.getElement());
                    int bottom = CssUtils.getBottomBorderWidth(parent.getAttributes(), parent.getElement());
                    int right = CssUtils.getRightBorderWidth(parent.getAttributes(), parent.getElement());
                    // Widths above 1 lose one unit before the inset, while a width of 1 or 0 is
                    // kept as is; a parent border of 3 insets by 2.
                    if (left > 1) {
                        left--;
                    }
                    if (top > 1) {
                        top--;
                    }
                    if (bottom > 1) {
                        bottom--;
                    }
                    if (right > 1) {
                        right--;
                    }
                    // With all parent widths 3, reduced to 2, the bounds (10, 10, 100, 50) become
                    // (12, 11, 96, 46); the top moves by half the top width but the height loses
                    // the full top and bottom.
                    bounds = new Rectangle(bounds.x + left, bounds.y + top / 2,
                                           bounds.width - right - left,
                                           bounds.height - bottom - top);
                } else if (ie instanceof TableCellView) {
                    // Cells take their inset from the grandparent view's borders, with the same
                    // reduction of widths above 1; unlike rows, the full top width shifts y.
                    View grandParent = ie.getParent().getParent();
                    int left = CssUtils.getLeftBorderWidth(grandParent.getAttributes(), grandParent.getElement());
                    int top = CssUtils.getTopBorderWidth(grandParent.getAttributes(), grandParent.getElement());
                    int bottom = CssUtils.getBottomBorderWidth(grandParent.getAttributes(), grandParent.getElement());
                    int right = CssUtils.getRightBorderWidth(grandParent.getAttributes(), grandParent.getElement());
                    if (left > 1) {
                        left--;
                    }
                    if (top > 1) {
                        top--;
                    }
                    if (bottom > 1) {
                        bottom--;
                    }
                    if (right > 1) {
                        right--;
                    }
                    bounds = new Rectangle(bounds.x + left, bounds.y + top,
                                           bounds.width - right - left,
                                           bounds.height - bottom - top);
                }

                // Page x is the scaled view x plus the imageable left margin; bounds.x 40, scale
                // 0.5 and imageableX 36 give 56.
                double x = bounds.x *
                           PdfContentBuilder.getExporter(exporter).scale +
                           pageFormat.getImageableX();
                // The imageable height cancels out, leaving pageHeight minus the imageable y,
                // truncated to int, minus the scaled view y; pageHeight 842, imageableY 36,
                // bounds.y 100 and scale 0.5 give y = 756, the top edge in page space.
                double y = pageFormat.getImageableHeight() +
                           (-(int) pageFormat.getImageableY() +
                            PdfContentBuilder.getExporter(exporter).pageHeight -
                            (pageFormat.getImageableHeight() +
                             bounds.y * PdfContentBuilder.getExporter(exporter).scale));

                // Only a color group is written for the background here; this method emits no fill
                // shape, so the color only affects whatever follows it.
                if (backgroundColor != null) {
                    content += colorToPdf( ( (HTMLDocument) ie.getDocument()).
                            getStyleSheet().stringToColor(bg.toString()));
                }
                // The scaled box height, used to reach the bottom edge at y - bh; it stays a
                // double, so its text form may contain a fraction.
                double bh = bounds.height * PdfContentBuilder.getExporter(exporter).scale;
                String line = bh + "";

                // The whole border section depends on the searched substring being absent from the
                // text form of bh; when it is present, only the trailer is appended.
                if (line.indexOf("") == -1) {
                    // The generic border color comes first; only when it is missing does the TD
                    // and TH fallback below apply.
                    Object color = CssUtils.getBorderColor(ie.getElement(), ie.getAttributes());

                    // For table data and header cells without a border color, a border attribute
                    // on the grandparent element selects a lighter gray; otherwise the cell's CSS
                    // border-color is tried.
                    if (color == null && (CssUtils.isTag(ie.getElement(), HTML.Tag.TD) ||
                                          CssUtils.isTag(ie.getElement(), HTML.Tag.TH))) {
                        if (ie.getElement().getParentElement().
                                getParentElement().getAttributes().
                                getAttribute(HTML.Attribute.BORDER) != null) {
                            color = Color.gray.brighter();
                        } else {
                            color = ie.getAttributes().getAttribute(CSS.Attribute.
                                    BORDER_COLOR);
                        }
                    }

                    // As a last resort the CSS background value stands in for the border color, so
                    // a view with a background but no border color still passes the check further
                    // down.
                    if (color == null) {
                        color = ie.getAttributes().getAttribute(CSS.Attribute.
                                BACKGROUND);
                    }

                    // A Color is written directly. A String is parsed by the style sheet, and when
                    // parsing yields null, a match with a decoded literal picks black and anything
                    // else picks white. Other object types write nothing but still enable the
                    // border section.
                    if (color != null) {
                        if (color instanceof Color) {
                            content += colorToPdf( (Color) color);
                        } else if (color instanceof String) {
                            Color bgla = ( (HTMLDocument) ie.getDocument()).
                                    getStyleSheet().
                                    stringToColor(color.toString());
                            if (bgla != null) {
                                content += colorToPdf(bgla);
                            } else if ( ( (String) color).equalsIgnoreCase(decode(""))) {
                                content += colorToPdf(Color.black);
                            } else {
                                content += colorToPdf(Color.white);
                            }
                        }
                    }
                    // Every side below runs only when some border or background color was found;
                    // with no color at all, no lines are written even if widths are positive.
                    if (color != null) {
                        // top border
                        String oColor = CssUtils.getTopBorderStyle(ie.getAttributes());
                        // A missing top style is replaced by a decoded default so the
                        // equalsIgnoreCase checks below never see null.
                        if (oColor == null) {
                            oColor = decode("");
                        }

                        // The side color is written only when it is neither null nor the NO_COLOR
                        // sentinel, which is compared by identity, so an equal but distinct Color
                        // instance would still be written.
                        Color lineColor = CssUtils.getTopBorderColor(ie.getElement(), ie.getAttributes());
                        if (lineColor != null && lineColor != CssUtils.NO_COLOR) {
                            content += colorToPdf(lineColor);
                        }

                        // The style-driven top line needs a positive width, a pendingText that
                        // does not match the decoded literal, and a style outside two decoded
                        // values; failing any of these sends cells and tables to the
                        // border-attribute path instead.
                        if (topWidth > 0 &&
                            !pendingText.equals(decode("")) &&
                            !oColor.equalsIgnoreCase(decode("")) &&
                            !oColor.equalsIgnoreCase(decode(""))) {
                            // The normal line runs along the box's top edge at y, from x to x plus
                            // the scaled width, with a stroke width 0.5 below the border width; a
                            // 2 unit border is written as 1.5.
                            if (!suppressLines) {
                                content += (topWidth - 0.5) + decode("") + "" + " " +
                                        x + " " + y + decode("") +
                                        (x + PdfContentBuilder.getExporter(exporter).scale * bounds.width) +
                                        " " + y + decode("");
                            } else {
                                // The suppressed variant uses the full width, drops the line by
                                // that width, and shifts it left by the left width while
                                // shortening it by both side widths; with x 56, y 756, scaled
                                // width 100 and widths 2, it runs from (54, 754) to (152, 754).
                                content += topWidth + decode("") + "" + " " +
                                        (x - leftWidth) + " " + (y - topWidth) + decode("") +
                                        (x + PdfContentBuilder.getExporter(exporter).scale * bounds.width -
                                         leftWidth - rightWidth) +
                                        " " + (y - topWidth) + decode("");
                            }
                        } else if (ie instanceof TableCellView || ie instanceof HtmlTableView) {
                            // This path is reached only by cells and tables whose style-driven top
                            // line was skipped; any other view type draws no top line in that
                            // case.
                            Object uBORDER;
                            // A cell reads the HTML border attribute of its grandparent view's
                            // element, while a table reads its own element's HTML border and, when
                            // that is missing, the CSS border stored on the element.
                            if (ie instanceof TableCellView) {
                                uBORDER = ie.getParent().getParent().getElement().
                                        getAttributes().getAttribute(HTML.Attribute.BORDER);
                            } else {
                                uBORDER = ie.getElement().getAttributes().
                                        getAttribute(HTML.Attribute.BORDER);
                                if (uBORDER == null) {
                                    uBORDER = ie.getElement().getAttributes()
                                            .getAttribute(CSS.Attribute.BORDER);
                                }
                            }

                            // When the view's resolved CSS border equals a decoded literal and is
                            // set on the view itself, or for cells on the grandparent view, the
                            // border attribute found above is dropped. The value is cast to
                            // String, so a non-string value throws and ends up in the catch below.
                            Object border = CssUtils.getCssValue(ie.getAttributes(),
                                    CSS.Attribute.BORDER);
                            if (border != null) {
                                border = CssUtils.getCssValue(ie.getAttributes(),
                                        CSS.Attribute.BORDER);
                                if ( ( (String) border).equalsIgnoreCase(decode(""))) {
                                    if (ie.getAttributes().isDefined(CSS.Attribute.BORDER)) {
                                        uBORDER = null;
                                    } else if (ie instanceof TableCellView &&
                                               ie.getParent().getParent().
                                               getAttributes().isDefined(CSS.Attribute.BORDER)) {
                                        uBORDER = null;
                                    }
                                }
                            }

                            // The attribute text is parsed as a length, and nothing is drawn at 0
                            // or below; for cells a width above 2 is cut to 2, so border="3" on a
                            // cell yields a stroke width of 1.0.
                            if (uBORDER != null) {
                                float lineWidth = CssUtils.parseLength(uBORDER.toString());
                                if (lineWidth > 0.0F) {
                                    if (ie instanceof TableCellView && lineWidth > 2.0F) {
                                        lineWidth = 2.0F;
                                    }
                                    // The attribute-driven stroke is one unit thinner than the
                                    // parsed width and spans the full top edge from x to x plus
                                    // the scaled width.
                                    content += (lineWidth - 1.0F) + decode("") + "" + " " +
                                            x + " " + y + decode("") +
                                            (x + PdfContentBuilder.getExporter(exporter).scale * bounds.width) +
                                            " " + y + decode("");
                                }
                            }
                        }

                        // bottom border
                        oColor = CssUtils.getBottomBorderStyle(ie.getAttributes());
                        // The bottom side repeats the top logic with bottom style, color and
                        // width, placing its lines at the box's bottom edge.
                        if (oColor == null) {
                            oColor = decode("");
                        }

                        lineColor = CssUtils.getBottomBorderColor(ie.getElement(), ie.getAttributes());
                        if (lineColor != null && lineColor != CssUtils.NO_COLOR) {
                            content += colorToPdf(lineColor);
                        }

                        // Like the top side, the bottom line also depends on pendingText, so a
                        // matching pendingText pushes both horizontal edges to the
                        // attribute-driven path.
                        if (bottomWidth > 0 &&
                            !pendingText.equals(decode("")) &&
                            !oColor.equalsIgnoreCase(decode("")) &&
                            !oColor.equalsIgnoreCase(decode(""))) {
                            if (!suppressLines) {
                                // The normal bottom line lies at y - bh; with y 756, a height of
                                // 50 and scale 0.5, that is 731.
                                content += (bottomWidth - 0.5) + decode("") + "" + " " +
                                        x + " " + (y - bh) + decode("") +
                                        (x + PdfContentBuilder.getExporter(exporter).scale * bounds.width) +
                                        " " + (y - bh) + decode("");
                            } else {
                                // The suppressed bottom line is one unit thinner than the border
                                // width and is raised by the full bottom width, mirroring how the
                                // suppressed top line is lowered.
                                content += (bottomWidth - 1) + decode("") + "" + " " +
                                        (x - leftWidth) + " " + (y - bh + bottomWidth) + decode("") +
                                        (x + PdfContentBuilder.getExporter(exporter).scale * bounds.width -
                                         leftWidth - rightWidth) +
                                        " " + (y - bh + bottomWidth) + decode("");
                            }
                        } else if (ie instanceof TableCellView || ie instanceof HtmlTableView) {
                            // The border source is chosen exactly as for the top side: a cell uses
                            // its grandparent element's HTML border, and a table uses its own HTML
                            // border or the CSS border stored on the element.
                            Object BBORDER;
                            if (ie instanceof TableCellView) {
                                BBORDER = ie.getParent().getParent().getElement().
                                        getAttributes().getAttribute(HTML.Attribute.BORDER);
                            } else {
                                BBORDER = ie.getElement().getAttributes().
                                        getAttribute(HTML.Attribute.BORDER);
                                if (BBORDER == null) {
                                    BBORDER = ie.getElement().getAttributes().
                                            getAttribute(CSS.Attribute.BORDER);
                                }
                            }

                            Object border = CssUtils.getCssValue(ie.getAttributes(),
                                    CSS.Attribute.BORDER);
                            if (border != null) {
                                border = CssUtils.getCssValue(ie.getAttributes(),
                                        CSS.Attribute.BORDER);
                                if ( ( (String) border).equalsIgnoreCase(decode(""))) {
                                    if (ie.getAttributes().isDefined(CSS.Attribute.BORDER)) {
                                        BBORDER = null;
                                    } else if (ie instanceof TableCellView &&
                                               ie.getParent().getParent().
                                               getAttributes().isDefined(CSS.Attribute.BORDER)) {
                                        BBORDER = null;
                                    }
                                }
                            }

                            if (BBORDER != null) {
                                float lineWidth = CssUtils.parseLength(BBORDER.toString());
                                if (lineWidth > 0.0F) {
                                    if (ie instanceof TableCellView && lineWidth > 2.0F) {
                                        lineWidth = 2.0F;
                                    }
                                    // The result matches the attribute-driven top line but sits at
                                    // y - bh, so a table with border="3" gets 2.0-wide lines at
                                    // both edges.
                                    content += (lineWidth - 1.0F) + decode("") + "" + " " +
                                            x + " " + (y - bh) + decode("") +
                                            (x + PdfContentBuilder.getExporter(exporter).scale * bounds.width) +
                                            " " + (y - bh) + decode("");
                                }
                            }
                        }

                        // left border
                        oColor = CssUtils.getLeftBorderStyle(ie.getAttributes());
                        if (oColor == null) {
                            oColor = decode("");
                        }

                        lineColor = CssUtils.getLeftBorderColor(ie.getElement(), ie.getAttributes());
                        if (lineColor != null && lineColor != CssUtils.NO_COLOR) {
                            content += colorToPdf(lineColor);
                        }

                        // The left side checks only its width and style, without pendingText, so
                        // vertical edges can be drawn while the horizontal ones fall back to the
                        // attribute path.
                        if (leftWidth > 0 &&
                            !oColor.equalsIgnoreCase(decode("")) &&
                            !oColor.equalsIgnoreCase(decode(""))) {
                            if (!suppressLines) {
                                content += (leftWidth - 0.5) + decode("") + "" + " " +
                                        x + " " + y + decode("") +
                                        x + " " + (y - bh) + decode("");
                            } else {
                                // The suppressed left line sits at x minus the left width and is
                                // trimmed at each end by half the top width, using integer
                                // division, so a top width of 3 trims by 1.
                                content += (leftWidth - 1) + decode("") + "" + " " +
                                        (x - leftWidth) + " " + (y - topWidth / 2) + decode("") +
                                        (x - leftWidth) + " " + (y - bh + topWidth / 2) + decode("");
                            }
                        } else if (ie instanceof TableCellView || ie instanceof HtmlTableView) {
                            Object LBORDER;
                            if (ie instanceof TableCellView) {
                                LBORDER = ie.getParent().getParent().getElement().
                                        getAttributes().getAttribute(HTML.Attribute.BORDER);
                            } else {
                                LBORDER = ie.getElement().getAttributes().
                                        getAttribute(HTML.Attribute.BORDER);
                                if (LBORDER == null) {
                                    LBORDER = ie.getElement().getAttributes().
                                            getAttribute(CSS.Attribute.BORDER);
                                }
                            }

                            Object border = CssUtils.getCssValue(ie.getAttributes(),
                                    CSS.Attribute.BORDER);
                            if (border != null) {
                                border = CssUtils.getCssValue(ie.getAttributes(),
                                        CSS.Attribute.BORDER);
                                if ( ( (String) border).equalsIgnoreCase(decode(""))) {
                                    if (ie.getAttributes().isDefined(CSS.Attribute.BORDER)) {
                                        LBORDER = null;
                                    } else if (ie instanceof TableCellView &&
                                               ie.getParent().getParent().
                                               getAttributes().isDefined(CSS.Attribute.BORDER)) {
                                        LBORDER = null;
                                    }
                                }
                            }

                            if (LBORDER != null) {
                                float lineWidth = CssUtils.parseLength(LBORDER.toString());
                                if (lineWidth > 0.0F) {
                                    if (ie instanceof TableCellView && lineWidth > 2.0F) {
                                        lineWidth = 2.0F;
                                    }
                                    // The attribute-driven left line runs the full height at x,
                                    // from y down to y - bh, with the same one-unit thinning and
                                    // the cell clamp to 2.
                                    content += (lineWidth - 1.0F) + decode("") + "" + " " +
                                            x + " " + y + decode("") +
                                            x + " " + (y - bh) + decode("");
                                }
                            }
                        }

                        // right border
                        oColor = CssUtils.getRightBorderStyle(ie.getAttributes());
                        if (oColor == null) {
                            oColor = decode("");
                        }

                        lineColor = CssUtils.getRightBorderColor(ie.getElement(), ie.getAttributes());
                        if (lineColor != null && lineColor != CssUtils.NO_COLOR) {
                            content += colorToPdf(lineColor);
                        }

                        // The right side mirrors the left one, placing its lines at x plus the
                        // scaled width and ignoring pendingText.
                        if (rightWidth > 0 &&
                            !oColor.equalsIgnoreCase(decode("")) &&
                            !oColor.equalsIgnoreCase(decode(""))) {
                            if (!suppressLines) {
                                content += (rightWidth - 0.5) + decode("") + "" + " " +
                                        (x + PdfContentBuilder.getExporter(exporter).scale * bounds.width) +
                                        " " + y + decode("") +
                                        (x + PdfContentBuilder.getExporter(exporter).scale * bounds.width) +
                                        " " + (y - bh) + decode("");
                            } else {
                                // The suppressed right line keeps the full right width as its
                                // stroke width and sits inside the box's right edge by that width,
                                // with the same half-top trimming at both ends as the left line.
                                content += rightWidth + decode("") + "" + " " +
                                        (x + PdfContentBuilder.getExporter(exporter).scale * bounds.width -
                                         rightWidth) +
                                        " " + (y - topWidth / 2) + decode("") +
                                        (x + PdfContentBuilder.getExporter(exporter).scale * bounds.width -
                                         rightWidth) +
                                        " " + (y - bh + topWidth / 2) + decode("");
                            }
                        } else if (ie instanceof TableCellView || ie instanceof HtmlTableView) {
                            Object RBORDER;
                            if (ie instanceof TableCellView) {
                                RBORDER = ie.getParent().getParent().getElement().
                                        getAttributes().getAttribute(HTML.Attribute.BORDER);
                            } else {
                                RBORDER = ie.getElement().getAttributes().
                                        getAttribute(HTML.Attribute.BORDER);
                                if (RBORDER == null) {
                                    RBORDER = ie.getElement().getAttributes().
                                            getAttribute(CSS.Attribute.BORDER);
                                }
                            }

                            Object border = CssUtils.getCssValue(ie.getAttributes(),
                                    CSS.Attribute.BORDER);
                            if (border != null) {
                                border = CssUtils.getCssValue(ie.getAttributes(),
                                        CSS.Attribute.BORDER);
                                if ( ( (String) border).equalsIgnoreCase(decode(""))) {
                                    if (ie.getAttributes().isDefined(CSS.Attribute.BORDER)) {
                                        RBORDER = null;
                                    } else if (ie instanceof TableCellView &&
                                               ie.getParent().getParent().
                                               getAttributes().isDefined(CSS.Attribute.BORDER)) {
                                        RBORDER = null;
                                    }
                                }
                            }

                            if (RBORDER != null) {
                                float lineWidth = CssUtils.parseLength(RBORDER.toString());
                                if (lineWidth > 0.0F) {
                                    if (ie instanceof TableCellView && lineWidth > 2.0F) {
                                        lineWidth = 2.0F;
                                    }
                                    content += (lineWidth - 1.0F) + decode("") + "" + " " +
                                            (x + PdfContentBuilder.getExporter(exporter).scale * bounds.width) +
                                            " " + y + decode("") +
                                            (x + PdfContentBuilder.getExporter(exporter).scale * bounds.width) +
                                            " " + (y - bh) + decode("");
                                }
                            }
                        }
                    }
                }

                // A decoded trailer is appended even when no color or border was written, so even
                // an otherwise empty result ends with it.
                return content + decode("");
            } catch (Throwable e) {
                // Any exception, including casts or nulls from missing parents, is printed and
                // turned into an empty string, so the caller gets no fragment at all instead of a
                // partial one.
                e.printStackTrace();
                return "";
            }

        }

        String buildContent() {
            // Builds a complete object for the stored view: a fill rectangle and border lines with
            // halved widths, wrapped in a header that carries the object number and the content's
            // byte length. Unlike buildPdfViewContent, it accounts for table padding and cell
            // spacing.
            try {
                // The object number from the superclass comes first, followed by a decoded
                // literal, and begins both the header and the returned text.
                String ref = Integer.toString(number) + decode("");

                // The background is resolved with the same three-step order used in
                // buildPdfViewContent.
                Object bg = view.getAttributes().getAttribute(CSS.Attribute.
                        BACKGROUND_COLOR);

                if (bg == null) {
                    bg = view.getAttributes().getAttribute(CSS.Attribute.
                            BACKGROUND);
                }
                if (bg == null && view.getElement().getAttributes().
                                           getAttribute(HTML.Attribute.
                        BGCOLOR) != null) {
                    if (view.getElement().getAttributes().
                        containsAttribute(HTML.Attribute.BGCOLOR,
                                          view.getElement().getAttributes().
                                          getAttribute(HTML.Attribute.
                            BGCOLOR))) {
                        bg = view.getElement().getAttributes().getAttribute(HTML.
                                Attribute.
                                BGCOLOR);
                    }
                }

                String content = "";
                // Widths are read as floats so the halving below can keep fractions.
                float leftWidth = CssUtils.getLeftBorderWidth(view.getAttributes(), view.getElement());
                float topWidth = CssUtils.getTopBorderWidth(view.getAttributes(),
                                            view.getElement());
                float bottomWidth = CssUtils.getBottomBorderWidth(view.getAttributes(),
                        view.getElement());
                float rightWidth = CssUtils.getRightBorderWidth(view.getAttributes(), view.getElement());

                // Each positive width is halved, so a 3 unit border becomes 1.5 here, and the fill
                // insets and line offsets below all use these halves, while zero stays zero.
                if (bottomWidth > 0.0F) {
                    bottomWidth /= 2.0F;
                }
                if (topWidth > 0.0F) {
                    topWidth /= 2.0F;
                }
                if (leftWidth > 0.0F) {
                    leftWidth /= 2.0F;
                }
                if (rightWidth > 0.0F) {
                    rightWidth /= 2.0F;
                }

                // As elsewhere, backgroundColor serves only as a presence test, and the emitted
                // fill color is parsed from bg.
                BackgroundPainter bp = new BackgroundPainter(view.getAttributes(),
                        ( (HTMLDocument)
                         view.getDocument()).
                        getStyleSheet(), view);
                Color backgroundColor = bp.backgroundColor;

                // Page x uses the same mapping as in buildPdfViewContent, scaled view x plus the
                // imageable left margin.
                double x = bounds.x *
                           PdfContentBuilder.getExporter(exporter).scale +
                           pageFormat.getImageableX();
                // Unlike buildPdfViewContent, the imageable y is not truncated here, so a margin
                // of 36.5 stays fractional: pageHeight 842 with bounds.y 100 at scale 0.5 gives
                // 755.5 instead of 756.
                double y = pageFormat.getImageableHeight() +
                           (-pageFormat.getImageableY() +
                            PdfContentBuilder.getExporter(exporter).pageHeight -
                            (pageFormat.getImageableHeight() +
                             bounds.y * PdfContentBuilder.getExporter(exporter).scale));
                // Extra extent added to both the height and the width of the border box; it stays
                // 0 for any view that is not an HtmlTableView.
                double py = 0.0d;

                if (view instanceof HtmlTableView) {
                    // For tables the top edge moves down by the scaled top padding; with padding 4
                    // and scale 0.5, y drops by 2.
                    y -= ((HtmlTableView) view).topPadding *
                         PdfContentBuilder.getExporter(exporter).scale;

                    // cell spacing, at least 1 when not set
                    AttributeSet attributes = view.getElement().getAttributes();
                    // Cell spacing is read only when containsAttribute confirms the element holds
                    // it, and text that is not an integer is ignored, leaving py at 0.
                    if (attributes.getAttribute(HTML.Attribute.CELLSPACING) != null &&
                        attributes.containsAttribute(HTML.Attribute.CELLSPACING,
                                attributes.getAttribute(HTML.Attribute.CELLSPACING))) {
                        try {
                            py = Integer.parseInt(attributes.
                                    getAttribute(HTML.Attribute.CELLSPACING).toString());
                        } catch (Throwable e) {}
                    }
                    // A missing, invalid or zero spacing becomes 1, so a table always gets at
                    // least one unit of spacing unless the check below clears it.
                    if (py == 0.0d) {
                        py = 1.0d;
                    }

                    // A decoded attribute on the table's element, or else on its resolved view
                    // attributes, matching a decoded value sets the spacing back to 0, overriding
                    // both the parsed value and the minimum of 1.
                    if (view.getElement().getAttributes().getAttribute(decode("")) != null &&
                        view.getElement().getAttributes().getAttribute(decode("")).
                        toString().equals(decode(""))) {
                        py = 0.0d;
                    } else if (view.getAttributes().getAttribute(decode("")) != null &&
                               view.getAttributes().getAttribute(decode("")).
                               toString().equals(decode(""))) {
                        py = 0.0d;
                    }
                }

                double tablePadding = 0.0d;
                // Negative sum of the scaled bottom and top padding; top 4, bottom 6 and scale 0.5
                // give -5, which shortens the fill height by 5 and, being subtracted in y - bh -
                // tablePadding, lifts the bottom edge by 5.
                if (view instanceof HtmlTableView) {
                    tablePadding = -((HtmlTableView) view).bottomPadding *
                            PdfContentBuilder.getExporter(exporter).scale -
                            ((HtmlTableView) view).topPadding *
                            PdfContentBuilder.getExporter(exporter).scale;
                }

                // When CssUtils reports a background, the group written holds x, y, the scaled
                // width and the padded scaled height, separated by decoded literals; it does not
                // include py.
                if (CssUtils.hasBackground(view, ( (HTMLDocument) view.getDocument()).getStyleSheet())) {
                    content += x + " " + y + " " +
                            (PdfContentBuilder.getExporter(exporter).scale * bounds.width) +
                            decode("") +
                            (bounds.height * PdfContentBuilder.getExporter(exporter).scale + tablePadding) +
                            decode("");
                }

                // The fill color is parsed from bg and passed to colorToPdf, so any alpha in the
                // parsed color is blended toward white first.
                if (backgroundColor != null) {
                    Color bgl = ( (HTMLDocument) view.getDocument()).getStyleSheet().
                                stringToColor(bg.toString());

                    content += colorToPdf(bgl);

                    // The fill shape is written only when the text of the scaled height plus
                    // spacing lacks the searched substring, the same kind of test that guards the
                    // borders.
                    if ((bounds.height * PdfContentBuilder.getExporter(exporter).scale + py + "").
                            indexOf("") == -1) {
                        if (suppressLines) {
                            // The suppressed fill starts one unit right and one unit down from the
                            // corner and shrinks by the halved side widths plus one; with scaled
                            // width 100 and halved widths 1, its width is 97.
                            content += decode("") + (x + 1.0) + " " + (y - 1.0) + " " +
                                    (PdfContentBuilder.getExporter(exporter).scale * bounds.width -
                                     leftWidth - rightWidth - 1.0) +
                                    decode("") +
                                    (bounds.height * PdfContentBuilder.getExporter(exporter).scale -
                                     topWidth - bottomWidth - 1.0 + tablePadding) +
                                    decode("");
                        } else {
                            // The normal fill is inset by the halved left and top widths plus half
                            // a unit; with x 56, y 756 and halved widths 1, it starts at (57.5,
                            // 754.5) and is 97 wide.
                            content += decode("") + (x + leftWidth + 0.5) + " " +
                                    (y - topWidth - 0.5) + " " +
                                    (PdfContentBuilder.getExporter(exporter).scale * bounds.width -
                                     rightWidth - leftWidth - 1.0) +
                                    decode("") +
                                    (bounds.height * PdfContentBuilder.getExporter(exporter).scale +
                                     tablePadding - bottomWidth - topWidth - 1.0) +
                                    decode("");
                        }
                    }
                }

                // The border box is larger than the fill by the spacing py in both directions, so
                // table borders enclose the spacing while the fill rectangle does not.
                double bh = bounds.height * PdfContentBuilder.getExporter(exporter).scale + py;
                double bw = PdfContentBuilder.getExporter(exporter).scale * bounds.width + py;
                String line = bh + "";

                // Borders are written only when the text of bh lacks the searched substring; bh
                // already includes py here.
                if (line.indexOf("") == -1) {
                    Object color = CssUtils.getBorderColor(view.getElement(), view.getAttributes());
                    // Unlike the other builders, the cell fallback also applies when the border
                    // color is the NO_COLOR sentinel, not just when it is null.
                    if ((color == null || color == CssUtils.NO_COLOR) &&
                        (CssUtils.isTag(view.getElement(), HTML.Tag.TD) ||
                         CssUtils.isTag(view.getElement(), HTML.Tag.TH))) {
                        if (view.getElement().getParentElement().
                                getParentElement().getAttributes().
                                getAttribute(HTML.Attribute.BORDER) != null) {
                            color = Color.gray.brighter();
                        } else {
                            color = view.getAttributes().getAttribute(CSS.Attribute.
                                    BORDER_COLOR);
                        }
                    }
                    // This value is never changed in this method, so the normal stroke widths
                    // below equal the halved border widths.
                    double rbWidth = 0.0d;
                    if (color == null) {
                        color = view.getAttributes().getAttribute(CSS.Attribute.
                                BACKGROUND);
                    }
                    if (color != null) {
                        if (color instanceof Color) {
                            content += colorToPdf( (Color) color);
                        } else if (color instanceof String) {
                            Color bgl = ( (HTMLDocument) view.getDocument()).getStyleSheet().
                                    stringToColor(color.toString());
                            if (bgl != null) {
                                content += colorToPdf(bgl);
                            } else if ( ( (String) color).equalsIgnoreCase(decode(""))) {
                                content += colorToPdf(Color.black);
                            } else {
                                content += colorToPdf(Color.white);
                            }
                        }
                    }
                    if (color != null) {
                        // top border
                        String oColor = CssUtils.getTopBorderStyle(view.getAttributes());
                        if (oColor == null) {
                            oColor = decode("");
                        }
                        Color lineColor = CssUtils.getTopBorderColor(view.getElement(), view.getAttributes());
                        if (lineColor != null && lineColor != CssUtils.NO_COLOR) {
                            content += colorToPdf(lineColor);
                        }

                        // Same gating as in buildPdfViewContent, but the widths tested are the
                        // halved floats; any positive original width stays positive after halving.
                        if (topWidth > 0.0F && !pendingText.equals(decode("")) &&
                            !oColor.equalsIgnoreCase(decode("")) &&
                            !oColor.equalsIgnoreCase(decode(""))) {
                            if (!suppressLines) {
                                // The normal top line sits half a halved width below y, so an
                                // original width of 3 gives a 1.5 stroke at y - 0.75, running from
                                // x to x + bw.
                                content += (topWidth - rbWidth) + decode("") + "" + " " +
                                        x + " " + (y - topWidth / 2.0F) + decode("") +
                                        (x + bw) + " " + (y - topWidth / 2.0F) + decode("");
                            } else {
                                // The suppressed top line uses the halved width as its stroke and
                                // is lowered by that width, spanning bw minus the halved side
                                // widths, starting left of x by the halved left width.
                                content += topWidth + decode("") + "" + " " +
                                        (x - leftWidth) + " " + (y - topWidth) + decode("") +
                                        (x + bw - leftWidth - rightWidth) + " " +
                                        (y - topWidth) + decode("");
                            }
                        } else if (view instanceof TableCellView || view instanceof HtmlTableView) {
                            Object uBORDER;
                            if (view instanceof TableCellView) {
                                uBORDER = view.getParent().getParent().getElement().
                                        getAttributes().getAttribute(HTML.Attribute.BORDER);
                            } else {
                                uBORDER = view.getElement().getAttributes().
                                        getAttribute(HTML.Attribute.BORDER);
                                if (uBORDER == null) {
                                    uBORDER = view.getElement().getAttributes().
                                              getAttribute(CSS.Attribute.BORDER);
                                }
                            }
                            Object border = CssUtils.getCssValue(view.getAttributes(),
                                    CSS.Attribute.BORDER);
                            if (border != null) {
                                border = CssUtils.getCssValue(view.getAttributes(),
                                        CSS.Attribute.BORDER);
                                if ( ( (String) border).equalsIgnoreCase(decode(""))) {
                                    if (view.getAttributes().isDefined(CSS.Attribute.BORDER)) {
                                        uBORDER = null;
                                    } else if (view instanceof TableCellView &&
                                               view.getParent().getParent().
                                               getAttributes().isDefined(CSS.Attribute.BORDER)) {
                                        uBORDER = null;
                                    }
                                }
                            }

                            // A cell border above 2 is set to 1, not to 2 as in
                            // buildPdfViewContent, so its stroke width becomes 0; cells with a
                            // width of 2 or less, and tables, keep their parsed width.
                            if (uBORDER != null) {
                                float lineWidth = CssUtils.parseLength(uBORDER.toString());
                                if (lineWidth > 0.0F) {
                                    if (view instanceof TableCellView && lineWidth > 2.0F) {
                                        lineWidth = 1.0F;
                                    }
                                    // The top line is lengthened by half the stroke at each end; a
                                    // table with border="3" gets stroke 2 from x - 1 to x + bw +
                                    // 1.
                                    float strokeWidth = lineWidth - 1.0F;
                                    content += strokeWidth + decode("") + "" + " " +
                                            (x - strokeWidth / 2.0F) + " " + y + decode("") +
                                            (x + bw + strokeWidth / 2.0F) + " " + y + decode("");
                                }
                            }
                        }

                        // bottom border
                        oColor = CssUtils.getBottomBorderStyle(view.getAttributes());
                        if (oColor == null) {
                            oColor = decode("");
                        }
                        lineColor = CssUtils.getBottomBorderColor(view.getElement(), view.getAttributes());
                        if (lineColor != null && lineColor != CssUtils.NO_COLOR) {
                            content += colorToPdf(lineColor);
                        }

                        if (bottomWidth > 0.0F && !pendingText.equals(decode("")) &&
                            !oColor.equalsIgnoreCase(decode("")) &&
                            !oColor.equalsIgnoreCase(decode(""))) {
                            if (!suppressLines) {
                                // The normal bottom line sits at the padded bottom edge raised by
                                // half the halved bottom width; with y 756, bh 51, tablePadding -5
                                // and a halved width of 1, it lands at 710.5.
                                content += (bottomWidth - rbWidth) + decode("") + "" + " " +
                                        x + " " + (y - bh - tablePadding + bottomWidth / 2.0F) + decode("") +
                                        (x + bw) + " " + (y - bh - tablePadding + bottomWidth / 2.0F) +
                                        decode("");
                            } else {
                                // The suppressed bottom line is one unit thinner than the halved
                                // width and sits a full halved width above the padded bottom edge.
                                content += (bottomWidth - 1.0F) + decode("") + "" + " " +
                                        (x - leftWidth) + " " + (y - bh + bottomWidth - tablePadding) +
                                        decode("") +
                                        (x + bw - leftWidth - rightWidth) + " " +
                                        (y - bh + bottomWidth - tablePadding) + decode("");
                            }
                        } else if (view instanceof TableCellView || view instanceof HtmlTableView) {
                            Object BBORDER;
                            if (view instanceof TableCellView) {
                                BBORDER = view.getParent().getParent().getElement().
                                        getAttributes().getAttribute(HTML.Attribute.BORDER);
                            } else {
                                BBORDER = view.getElement().getAttributes().
                                        getAttribute(HTML.Attribute.BORDER);
                                if (BBORDER == null) {
                                    BBORDER = view.getElement().getAttributes().
                                              getAttribute(CSS.Attribute.BORDER);
                                }
                            }

                            Object border = CssUtils.getCssValue(view.getAttributes(),
                                    CSS.Attribute.BORDER);
                            if (border != null) {
                                border = CssUtils.getCssValue(view.getAttributes(),
                                        CSS.Attribute.BORDER);
                                if ( ( (String) border).equalsIgnoreCase(decode(""))) {
                                    if (view.getAttributes().isDefined(CSS.Attribute.BORDER)) {
                                        BBORDER = null;
                                    } else if (view instanceof TableCellView &&
                                               view.getParent().getParent().
                                               getAttributes().isDefined(CSS.Attribute.BORDER)) {
                                        BBORDER = null;
                                    }
                                }
                            }

                            if (BBORDER != null) {
                                float lineWidth = CssUtils.parseLength(BBORDER.toString());
                                if (lineWidth > 0.0F) {
                                    if (view instanceof TableCellView && lineWidth > 2.0F) {
                                        lineWidth = 1.0F;
                                    }
                                    // The attribute-driven bottom line uses the same thinning, end
                                    // extension and cell clamp to 1 as the top line, placed at y -
                                    // bh - tablePadding.
                                    float strokeWidth = lineWidth - 1.0F;
                                    content += strokeWidth + decode("") + "" + " " +
                                            (x - strokeWidth / 2.0F) + " " + (y - bh - tablePadding) +
                                            decode("") +
                                            (x + bw + strokeWidth / 2.0F) + " " +
                                            (y - bh - tablePadding) + decode("");
                                }
                            }
                        }

                        // left border
                        oColor = CssUtils.getLeftBorderStyle(view.getAttributes());
                        if (oColor == null) {
                            oColor = decode("");
                        }
                        lineColor = CssUtils.getLeftBorderColor(view.getElement(), view.getAttributes());
                        if (lineColor != null && lineColor != CssUtils.NO_COLOR) {
                            content += colorToPdf(lineColor);
                        }

                        // As in buildPdfViewContent, vertical edges do not consult pendingText.
                        if (leftWidth > 0.0F &&
                            !oColor.equalsIgnoreCase(decode("")) &&
                            !oColor.equalsIgnoreCase(decode(""))) {
                            if (!suppressLines) {
                                // The normal left line is centered half a halved width inside x
                                // and runs between the centers of the top and bottom lines, so the
                                // corners meet those lines' stroke centers.
                                content += (leftWidth - rbWidth) + decode("") + "" + " " +
                                        (x + leftWidth / 2.0F) + " " + (y - topWidth / 2.0F) + decode("") +
                                        (x + leftWidth / 2.0F) + " " +
                                        (y - bh - tablePadding + bottomWidth / 2.0F) + decode("");
                            } else {
                                // The suppressed left line sits left of x by the halved width and
                                // is trimmed by a quarter of the original top width at both ends.
                                content += (leftWidth - 1.0F) + decode("") + "" + " " +
                                        (x - leftWidth) + " " + (y - topWidth / 2.0F) + decode("") +
                                        (x - leftWidth) + " " +
                                        (y - bh + topWidth / 2.0F - tablePadding) + decode("");
                            }
                        } else if (view instanceof TableCellView || view instanceof HtmlTableView) {
                            Object LBORDER;
                            if (view instanceof TableCellView) {
                                LBORDER = view.getParent().getParent().getElement().
                                        getAttributes().getAttribute(HTML.Attribute.BORDER);
                            } else {
                                LBORDER = view.getElement().getAttributes().
                                        getAttribute(HTML.Attribute.BORDER);
                                if (LBORDER == null) {
                                    LBORDER = view.getElement().getAttributes().
                                              getAttribute(CSS.Attribute.BORDER);
                                }
                            }

                            Object border = CssUtils.getCssValue(view.getAttributes(),
                                    CSS.Attribute.BORDER);
                            if (border != null) {
                                border = CssUtils.getCssValue(view.getAttributes(),
                                        CSS.Attribute.BORDER);
                                if ( ( (String) border).equalsIgnoreCase(decode(""))) {
                                    if (view.getAttributes().isDefined(CSS.Attribute.BORDER)) {
                                        LBORDER = null;
                                    } else if (view instanceof TableCellView &&
                                               view.getParent().getParent().
                                               getAttributes().isDefined(CSS.Attribute.BORDER)) {
                                        LBORDER = null;
                                    }
                                }
                            }

                            if (LBORDER != null) {
                                float lineWidth = CssUtils.parseLength(LBORDER.toString());
                                if (lineWidth > 0.0F) {
                                    if (view instanceof TableCellView && lineWidth > 2.0F) {
                                        lineWidth = 1.0F;
                                    }
                                    // The attribute-driven left line runs at x from y down to the
                                    // padded bottom edge, without the end extension used for
                                    // horizontal lines.
                                    content += (lineWidth - 1.0F) + decode("") + "" + " " +
                                            x + " " + y + decode("") +
                                            x + " " + (y - bh - tablePadding) + decode("");
                                }
                            }
                        }

                        // right border
                        oColor = CssUtils.getRightBorderStyle(view.getAttributes());
                        if (oColor == null) {
                            oColor = decode("");
                        }
                        lineColor = CssUtils.getRightBorderColor(view.getElement(), view.getAttributes());
                        if (lineColor != null && lineColor != CssUtils.NO_COLOR) {
                            content += colorToPdf(lineColor);
                        }

                        // The right side gates on the halved right width and its style alone.
                        if (rightWidth > 0.0F &&
                            !oColor.equalsIgnoreCase(decode("")) &&
                            !oColor.equalsIgnoreCase(decode(""))) {
                            if (!suppressLines) {
                                // The normal right line is centered half a halved width inside x +
                                // bw, which includes the spacing py, so table borders sit outside
                                // the fill.
                                content += (rightWidth - rbWidth) + decode("") + "" + " " +
                                        (x + bw - rightWidth / 2.0F) + " " + (y - topWidth / 2.0F) +
                                        decode("") +
                                        (x + bw - rightWidth / 2.0F) + " " +
                                        (y - bh - tablePadding + bottomWidth / 2.0F) + decode("");
                            } else {
                                // The suppressed right line keeps the halved width as its stroke
                                // and sits a full halved width inside x + bw.
                                content += rightWidth + decode("") + "" + " " +
                                        (x + bw - rightWidth) + " " + (y - topWidth / 2.0F) + decode("") +
                                        (x + bw - rightWidth) + " " +
                                        (y - bh + topWidth / 2.0F - tablePadding) + decode("");
                            }
                        } else if (view instanceof TableCellView || view instanceof HtmlTableView) {
                            Object RBORDER;
                            if (view instanceof TableCellView) {
                                RBORDER = view.getParent().getParent().getElement().
                                        getAttributes().getAttribute(HTML.Attribute.BORDER);
                            } else {
                                RBORDER = view.getElement().getAttributes().
                                        getAttribute(HTML.Attribute.BORDER);
                                if (RBORDER == null) {
                                    RBORDER = view.getElement().getAttributes().
                                              getAttribute(CSS.Attribute.BORDER);
                                }
                            }

                            Object border = CssUtils.getCssValue(view.getAttributes(),
                                    CSS.Attribute.BORDER);
                            if (border != null) {
                                border = CssUtils.getCssValue(view.getAttributes(),
                                        CSS.Attribute.BORDER);
                                if ( ( (String) border).equalsIgnoreCase(decode(""))) {
                                    if (view.getAttributes().isDefined(CSS.Attribute.BORDER)) {
                                        RBORDER = null;
                                    } else if (view instanceof TableCellView &&
                                               view.getParent().getParent().
                                               getAttributes().isDefined(CSS.Attribute.BORDER)) {
                                        RBORDER = null;
                                    }
                                }
                            }

                            if (RBORDER != null) {
                                float lineWidth = CssUtils.parseLength(RBORDER.toString());
                                if (lineWidth > 0.0F) {
                                    if (view instanceof TableCellView && lineWidth > 2.0F) {
                                        lineWidth = 1.0F;
                                    }
                                    // The attribute-driven right line runs at x + bw over the same
                                    // vertical span as the left one.
                                    content += (lineWidth - 1.0F) + decode("") + "" + " " +
                                            (x + bw) + " " + y + decode("") +
                                            (x + bw) + " " + (y - bh - tablePadding) + decode("");
                                }
                            }
                        }
                    }
                }

                // A decoded closing literal ends the content before it is measured, so it counts
                // toward the length stored in the header.
                content += decode("");

                // The length is the byte count of the content alone, using the platform default
                // charset of getBytes(), and the header is the object number and literals around
                // that count.
                String header = ref + decode("") + content.getBytes().length + decode("");
                header += decode("");
                // Two decoded literals follow the content, and they are not counted in the length.
                return header + content + decode("") + decode("");
            } catch (Throwable e) {
                // On any failure the whole object is dropped and an empty string returned after
                // printing the trace, so a caller gets no partial object.
                e.printStackTrace();
                return "";
            }

        }

        String buildPdfRoundedContent() {
            // A variant of buildContent that rounds corner coordinates to whole units and writes
            // the fill color directly from RGB; it has no table padding or spacing and does not
            // read suppressLines.
            try {
                String ref = Integer.toString(number) + decode("");

                // The same page mapping as buildPdfViewContent, including the truncated imageable
                // y, but the results are rounded to int, so all line endpoints built from x and y
                // start on whole units.
                int x = (int) Math.round(bounds.x * PdfContentBuilder.getExporter(exporter).scale +
                                            pageFormat.getImageableX());
                int y = (int) Math.round(pageFormat.getImageableHeight() +
                                         (-(int) pageFormat.getImageableY() +
                                          PdfContentBuilder.getExporter(exporter).pageHeight -
                                          (pageFormat.getImageableHeight() +
                                           bounds.y * PdfContentBuilder.getExporter(exporter).scale)));
                // Neither value is changed later in this method, so every expression that adds or
                // subtracts them is unchanged by them.
                int px = 0;
                int py = 0;

                Object bg = view.getAttributes().getAttribute(CSS.Attribute.
                        BACKGROUND_COLOR);

                if (bg == null) {
                    bg = view.getAttributes().getAttribute(CSS.Attribute.
                            BACKGROUND);
                }
                if (bg == null && view.getElement().getAttributes().
                                           getAttribute(HTML.Attribute.
                        BGCOLOR) != null) {
                    if (view.getElement().getAttributes().
                        containsAttribute(HTML.Attribute.BGCOLOR,
                                          view.getElement().getAttributes().
                                          getAttribute(HTML.Attribute.
                            BGCOLOR))) {
                        bg = view.getElement().getAttributes().getAttribute(HTML.
                                Attribute.
                                BGCOLOR);
                    }
                }
                String content = "";
                // The fill is drawn only when bg exists and the style sheet can parse it; an
                // unparseable value skips the fill but still lets the borders run.
                if (bg != null && ( (HTMLDocument) view.getDocument()).getStyleSheet().
                        stringToColor(bg.toString()) != null) {

                    Color bgl = ( (HTMLDocument)
                                 view.getDocument()).getStyleSheet().
                                stringToColor(bg.toString());
                    // Components are written as fractions of 255 without the alpha blending done
                    // in colorToPdf, twice in a row with decoded literals after each group.
                    double red = bgl.getRed() / 255.0d;
                    double green = bgl.getGreen() / 255.0d;
                    double blue = bgl.getBlue() / 255.0d;

                    content += "" + red + " " + green +
                            " " + blue + decode("") +
                            red + " " +
                            green + " " + blue + decode("");

                    // Each positive width is cut by one for the fill inset, so a top width of 2
                    // insets the fill by 1 and a width of 1 gives no inset.
                    int borderWidth = CssUtils.getTopBorderWidth(view.getAttributes(), view.getElement());
                    if (borderWidth > 0) {
                        borderWidth--;
                    }

                    int bottomBorder = CssUtils.getBottomBorderWidth(view.getAttributes(), view.getElement());
                    if (bottomBorder > 0) {
                        bottomBorder--;
                    }

                    int leftBorder = CssUtils.getLeftBorderWidth(view.getAttributes(), view.getElement());
                    if (leftBorder > 0) {
                        leftBorder--;
                    }

                    // The fill shape is guarded by the same substring test on the text of the
                    // scaled height.
                    if ((bounds.height * PdfContentBuilder.getExporter(exporter).scale + "").
                            indexOf("") == -1) {
                        // The x inset and y inset use the reduced widths unscaled, while the
                        // height subtracts them before scaling; with top 2, bottom 3, height 50
                        // and scale 0.5, the height is round((50 - 1 - 2) * 0.5) = 24 (23.5 rounds
                        // up). The right border is not subtracted from the width.
                        content += decode("") + (x + leftBorder) + " " +
                                (y - borderWidth) + " " +
                                Math.round(PdfContentBuilder.getExporter(exporter).scale * bounds.width -
                                           px - leftBorder) +
                                decode("") +
                                Math.round((bounds.height - borderWidth - bottomBorder) *
                                           PdfContentBuilder.getExporter(exporter).scale) +
                                decode("");
                    }
                }

                // Unlike the fill, bh here is left as an unrounded double, so bottom-edge y values
                // can have fractions.
                double bh = bounds.height * PdfContentBuilder.getExporter(exporter).scale;
                String line = bh + "";

                if (line.indexOf("") == -1) {
                    Object color = CssUtils.getBorderColor(view.getElement(),
                            view.getAttributes());
                    if (color == null && (CssUtils.isTag(view.getElement(), HTML.Tag.TD) ||
                                          CssUtils.isTag(view.getElement(), HTML.Tag.TH))) {
                        if (view.getElement().getParentElement().
                                getParentElement().getAttributes().
                                getAttribute(HTML.Attribute.BORDER) != null) {
                            color = Color.gray.brighter();
                        } else {
                            color = view.getAttributes().
                                   getAttribute(CSS.Attribute.BORDER_COLOR);
                        }
                    }
                    if (color == null) {
                        color = view.getAttributes().
                                getAttribute(CSS.Attribute.
                                             BACKGROUND);
                    }
                    if (color != null) {
                        if (color instanceof Color) {
                            content += colorToPdf( (Color) color);
                        } else if (color instanceof String) {
                            Color bgl = ( (HTMLDocument) view.getDocument()).getStyleSheet().
                                    stringToColor(color.toString());
                            if (bgl != null) {
                                content += colorToPdf(bgl);
                            } else if ( ( (String) color).equalsIgnoreCase(decode(""))) {
                                content += colorToPdf(Color.black);
                            } else {
                                content += colorToPdf(Color.white);
                            }
                        }
                    }
                    // Widths are read again as ints inside this block, independent of the reduced
                    // copies used for the fill.
                    if (color != null) {
                        // top border
                        int topWidth = CssUtils.getTopBorderWidth(view.getAttributes(),
                                    view.getElement());
                        // The top style falls back to a decoded default, as in the other builders.
                        String oColor = CssUtils.getTopBorderStyle(view.getAttributes());
                        if (oColor == null) {
                            oColor = decode("");
                        }
                        Color lineColor = CssUtils.getTopBorderColor(view.getElement(),
                                view.getAttributes());
                        if (lineColor != null && lineColor != CssUtils.NO_COLOR) {
                            content += colorToPdf(lineColor);
                        }

                        // The top width is reduced by one before being written, and it stays
                        // reduced for the left and right sides below, which use it in their end
                        // offsets, so reordering these blocks changes those endpoints.
                        if (topWidth > 0 &&
                            !pendingText.equals(decode("")) &&
                            !oColor.equalsIgnoreCase(decode("")) &&
                            !oColor.equalsIgnoreCase(decode(""))) {
                            topWidth--;
                            content += topWidth + decode("") + "" + " " +
                                    x + " " + y + decode("") +
                                    (x + PdfContentBuilder.getExporter(exporter).scale * bounds.width) +
                                    " " + y + decode("");
                        } else if (view instanceof TableCellView || view instanceof HtmlTableView) {
                            Object uBORDER;
                            if (view instanceof TableCellView) {
                                uBORDER = view.getParent().getParent().getElement().
                                        getAttributes().getAttribute(HTML.Attribute.BORDER);
                            } else {
                                uBORDER = view.getElement().getAttributes().
                                        getAttribute(HTML.Attribute.BORDER);
                                if (uBORDER == null) {
                                    uBORDER = view.getElement().getAttributes().
                                              getAttribute(CSS.Attribute.BORDER);
                                }
                            }
                            Object border = CssUtils.getCssValue(view.getAttributes(),
                                    CSS.Attribute.BORDER);
                            if (border != null) {
                                border = CssUtils.getCssValue(view.getAttributes(),
                                        CSS.Attribute.BORDER);
                                if ( ( (String) border).equalsIgnoreCase(decode(""))) {
                                    if (view.getAttributes().isDefined(CSS.Attribute.BORDER)) {
                                        uBORDER = null;
                                    } else if (view instanceof TableCellView &&
                                               view.getParent().getParent().
                                               getAttributes().isDefined(CSS.Attribute.BORDER)) {
                                        uBORDER = null;
                                    }
                                }
                            }

                            if (uBORDER != null) {
                                float lineWidth = CssUtils.parseLength(uBORDER.toString());
                                if (lineWidth > 0.0F) {
                                    // As in buildContent, a cell border above 2 becomes 1 here,
                                    // giving a stroke width of 0 for the top line.
                                    if (view instanceof TableCellView && lineWidth > 2.0F) {
                                        lineWidth = 1.0F;
                                    }
                                    content += (lineWidth - 1.0F) + decode("") + "" + " " +
                                            x + " " + y + decode("") +
                                            (int) Math.round(x + PdfContentBuilder.getExporter(exporter).scale *
                                                             bounds.width) +
                                            " " + y + decode("");
                                }
                            }
                        }

                        // bottom border
                        int bottomWidth = CssUtils.getBottomBorderWidth(view.getAttributes(),
                                view.getElement());
                        // The bottom side mirrors the top: the style is read, then the color group
                        // is written if present.
                        oColor = CssUtils.getBottomBorderStyle(view.getAttributes());
                        if (oColor == null) {
                            oColor = decode("");
                        }
                        lineColor = CssUtils.getBottomBorderColor(view.getElement(),
                                view.getAttributes());
                        if (lineColor != null && lineColor != CssUtils.NO_COLOR) {
                            content += colorToPdf(lineColor);
                        }

                        if (bottomWidth > 0 &&
                            !pendingText.equals(decode("")) &&
                            !oColor.equalsIgnoreCase(decode("")) &&
                            !oColor.equalsIgnoreCase(decode(""))) {
                            // Like the top width, the bottom width is reduced by one once drawn,
                            // and the reduced value feeds the left and right end offsets below.
                            bottomWidth--;
                            content += bottomWidth + decode("") + "" + " " +
                                    x + " " + (y - bh) + decode("") +
                                    (int) Math.round(x + PdfContentBuilder.getExporter(exporter).scale *
                                                     bounds.width) +
                                    " " + (y - bh) + decode("");
                        } else if (view instanceof TableCellView || view instanceof HtmlTableView) {
                            Object BBORDER;
                            if (view instanceof TableCellView) {
                                BBORDER = view.getParent().getParent().getElement().
                                        getAttributes().getAttribute(HTML.Attribute.BORDER);
                            } else {
                                BBORDER = view.getElement().getAttributes().
                                        getAttribute(HTML.Attribute.BORDER);
                                if (BBORDER == null) {
                                    BBORDER = view.getElement().getAttributes().
                                              getAttribute(CSS.Attribute.BORDER);
                                }
                            }
                            Object border = CssUtils.getCssValue(view.getAttributes(),
                                    CSS.Attribute.BORDER);
                            if (border != null) {
                                border = CssUtils.getCssValue(view.getAttributes(),
                                        CSS.Attribute.BORDER);
                                if ( ( (String) border).equalsIgnoreCase(decode(""))) {
                                    if (view.getAttributes().isDefined(CSS.Attribute.BORDER)) {
                                        BBORDER = null;
                                    } else if (view instanceof TableCellView &&
                                               view.getParent().getParent().
                                               getAttributes().isDefined(CSS.Attribute.BORDER)) {
                                        BBORDER = null;
                                    }
                                }
                            }

                            if (BBORDER != null) {
                                float lineWidth = CssUtils.parseLength(BBORDER.toString());
                                if (lineWidth > 0.0F) {
                                    // Here a cell border above 2 is clamped to 2, not 1 as for the
                                    // top line, so bottom, left and right cell lines are 1.0 wide
                                    // while the top is 0.
                                    if (view instanceof TableCellView && lineWidth > 2.0F) {
                                        lineWidth = 2.0F;
                                    }
                                    // The bottom y is rounded while x is already an int, so this
                                    // line lies on whole units.
                                    content += (lineWidth - 1.0F) + decode("") + "" + " " +
                                            x + " " + Math.round(y - bh + py) + decode("") +
                                            (int) Math.round(x + PdfContentBuilder.getExporter(exporter).scale *
                                                             bounds.width) +
                                            " " + Math.round(y - bh + py) + decode("");
                                }
                            }
                        }

                        // left border
                        int leftWidth = CssUtils.getLeftBorderWidth(view.getAttributes(),
                                view.getElement());
                        oColor = CssUtils.getLeftBorderStyle(view.getAttributes());
                        if (oColor == null) {
                            oColor = decode("");
                        }
                        lineColor = CssUtils.getLeftBorderColor(view.getElement(),
                                view.getAttributes());
                        if (lineColor != null && lineColor != CssUtils.NO_COLOR) {
                            content += colorToPdf(lineColor);
                        }

                        // The left line runs upward past y by half of the top width plus a quarter
                        // unit, using the top width as reduced above; a drawn top width of 3
                        // becomes 2 and starts this line at y + 1.25.
                        if (leftWidth > 0 &&
                            !oColor.equalsIgnoreCase(decode("")) &&
                            !oColor.equalsIgnoreCase(decode(""))) {
                            // The line ends below y - bh by half the bottom width plus a quarter
                            // unit, so the vertical line extends beyond both horizontal edges.
                            content += (leftWidth - 1) + decode("") + "" + " " +
                                    x + " " + (y + (topWidth + 0.5) / 2.0) + decode("") +
                                    x + " " + (y + py + -bh - (bottomWidth + 0.5) / 2.0) + decode("");
                        } else if (view instanceof TableCellView || view instanceof HtmlTableView) {
                            Object LBORDER;
                            if (view instanceof TableCellView) {
                                LBORDER = view.getParent().getParent().getElement().
                                        getAttributes().getAttribute(HTML.Attribute.BORDER);
                            } else {
                                LBORDER = view.getElement().getAttributes().
                                        getAttribute(HTML.Attribute.BORDER);
                                if (LBORDER == null) {
                                    LBORDER = view.getElement().getAttributes().
                                              getAttribute(CSS.Attribute.BORDER);
                                }
                            }
                            Object border = CssUtils.getCssValue(view.getAttributes(),
                                    CSS.Attribute.BORDER);
                            if (border != null) {
                                border = CssUtils.getCssValue(view.getAttributes(),
                                        CSS.Attribute.BORDER);
                                if ( ( (String) border).equalsIgnoreCase(decode(""))) {
                                    if (view.getAttributes().isDefined(CSS.Attribute.BORDER)) {
                                        LBORDER = null;
                                    } else if (view instanceof TableCellView &&
                                               view.getParent().getParent().
                                               getAttributes().isDefined(CSS.Attribute.BORDER)) {
                                        LBORDER = null;
                                    }
                                }
                            }

                            if (LBORDER != null) {
                                float lineWidth = CssUtils.parseLength(LBORDER.toString());
                                if (lineWidth > 0.0F) {
                                    if (view instanceof TableCellView && lineWidth > 2.0F) {
                                        lineWidth = 2.0F;
                                    }
                                    float strokeWidth = lineWidth - 1.0F;
                                    // The attribute path extends the line by half of the stroke
                                    // plus a quarter unit at each end, then rounds; a stroke of
                                    // 1.0 gives offsets of 0.75, rounded into whole coordinates.
                                    content += strokeWidth + decode("") + "" + " " +
                                            x + " " + Math.round(y + (strokeWidth + 0.5) / 2.0) + decode("") +
                                            x + " " + Math.round(y + py + -bh - (strokeWidth + 0.5) / 2.0) +
                                            decode("");
                                }
                            }
                        }

                        // right border
                        int rightWidth = CssUtils.getRightBorderWidth(view.getAttributes(),
                                view.getElement());
                        oColor = CssUtils.getRightBorderStyle(view.getAttributes());
                        if (oColor == null) {
                            oColor = decode("");
                        }
                        lineColor = CssUtils.getRightBorderColor(view.getElement(),
                                view.getAttributes());
                        if (lineColor != null && lineColor != CssUtils.NO_COLOR) {
                            content += colorToPdf(lineColor);
                        }

                        if (rightWidth > 0 &&
                            !oColor.equalsIgnoreCase(decode("")) &&
                            !oColor.equalsIgnoreCase(decode(""))) {
                            // The right line uses the same extended span as the left, at x plus
                            // the scaled width, which is not rounded in this branch.
                            content += (rightWidth - 1) + decode("") + "" + " " +
                                    (x + PdfContentBuilder.getExporter(exporter).scale * bounds.width) + " " +
                                    (y + (topWidth + 0.5) / 2.0) + decode("") +
                                    (x + PdfContentBuilder.getExporter(exporter).scale * bounds.width) + " " +
                                    (y + py - bh - (bottomWidth + 0.5) / 2.0) + decode("");
                        } else if (view instanceof TableCellView || view instanceof HtmlTableView) {
                            Object RBORDER;
                            if (view instanceof TableCellView) {
                                RBORDER = view.getParent().getParent().getElement().
                                        getAttributes().getAttribute(HTML.Attribute.BORDER);
                            } else {
                                RBORDER = view.getElement().getAttributes().
                                        getAttribute(HTML.Attribute.BORDER);
                                if (RBORDER == null) {
                                    RBORDER = view.getElement().getAttributes().
                                              getAttribute(CSS.Attribute.BORDER);
                                }
                            }
                            Object border = CssUtils.getCssValue(view.getAttributes(),
                                    CSS.Attribute.BORDER);
                            if (border != null) {
                                border = CssUtils.getCssValue(view.getAttributes(),
                                        CSS.Attribute.BORDER);
                                if ( ( (String) border).equalsIgnoreCase(decode(""))) {
                                    if (view.getAttributes().isDefined(CSS.Attribute.BORDER)) {
                                        RBORDER = null;
                                    } else if (view instanceof TableCellView &&
                                               view.getParent().getParent().
                                               getAttributes().isDefined(CSS.Attribute.BORDER)) {
                                        RBORDER = null;
                                    }
                                }
                            }

                            if (RBORDER != null) {
                                float lineWidth = CssUtils.parseLength(RBORDER.toString());
                                if (lineWidth > 0.0F) {
                                    if (view instanceof TableCellView && lineWidth > 2.0F) {
                                        lineWidth = 2.0F;
                                    }
                                    // The attribute-driven right line rounds both x and the
                                    // extended ends, matching the left line on the opposite edge.
                                    float strokeWidth = lineWidth - 1.0F;
                                    content += strokeWidth + decode("") + "" + " " +
                                            (int) Math.round(x + PdfContentBuilder.getExporter(exporter).scale *
                                                             bounds.width) +
                                            " " + Math.round(y + (strokeWidth + 0.5) / 2.0) + decode("") +
                                            (int) Math.round(x + PdfContentBuilder.getExporter(exporter).scale *
                                                             bounds.width) +
                                            " " + Math.round(y + py - bh - (strokeWidth + 0.5) / 2.0) +
                                            decode("");
                                }
                            }
                        }
                    }
                }

                content += decode("");

                // The header is built exactly as in buildContent: the length counts the content
                // and its closing literal but not the two trailing literals.
                String header = ref + decode("") + content.getBytes().length + decode("");
                header += decode("");
                return header + content + decode("") + decode("");
            } catch (Throwable e) {
                // A failure anywhere yields an empty string after the trace is printed, so no
                // partial rounded object is returned.
                e.printStackTrace();
                return "";
            }

          }

          /**
           * Converts a Color into two identical groups of red, green and blue fractions, each
           * followed by a decoded literal. Every builder uses it for border colors, and
           * buildPdfViewContent and buildContent also use it for fills.
           */
          public String colorToPdf(Color color) {
            // blend the color with white according to its alpha
            Color white = Color.white;
            // Each channel is weighted by alpha against white's 255 weighted by 255 minus alpha;
            // black at alpha 128 gives 0 * 128 + 255 * 127 = 32385.
            double redSum = color.getRed() * color.getAlpha() +
                           white.getRed() * (255 - color.getAlpha());
            double greenSum = color.getGreen() * color.getAlpha() +
                           white.getGreen() * (255 - color.getAlpha());
            double blueSum = color.getBlue() * color.getAlpha() +
                           white.getBlue() * (255 - color.getAlpha());
            // The double sum is cast to int before dividing by 255, so the division is integer;
            // 32385 / 255 = 127, and a fully opaque color keeps its channels unchanged.
            Color blended = new Color( (int) redSum / 255, (int) greenSum / 255,
                              (int) blueSum / 255);

            double red = blended.getRed() / 255.0d;
            double green = blended.getGreen() / 255.0d;
            double blue = blended.getBlue() / 255.0d;

            // Each channel is divided by 255.0, so 127 becomes about 0.498, and the same three
            // values are written twice with different decoded literals after them.
            String text = "" + red + " " +
                    green + " " +
                    blue +
                    decode("") +
                    red + " " +
                    green + " " +
                    blue +
                    decode("");

          return text;
        }

        // XOR-decodes an obfuscated string literal
        private static String decode(String s) {
            // Works on a copy of the characters and returns a new String of the same length,
            // leaving the argument untouched.
            char[] chars = s.toCharArray();
            int i = 0;
            while (i < chars.length) {
                int key;
                // The key cycles through five fixed constants by index modulo 5, so the character
                // at index 5 uses the same key as the one at index 0.
                switch (i % 5) {
                    case 0:
                        key = 101;
                        break;
                    case 1:
                        key = 33;
                        break;
                    case 2:
                        key = 113;
                        break;
                    case 3:
                        key = 126;
                        break;
                    default:
                        key = 35;
                        break;
                }
                // Each character is replaced by its bitwise XOR with the key; since XOR undoes
                // itself, running the output through this method again gives back the input.
                chars[i] = (char) (chars[i] ^ key);
                i++;
            }
            return new String(chars);
        }
    }
