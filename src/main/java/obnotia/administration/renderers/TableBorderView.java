/*
 * Paints the cell borders of an HTML table shown in a Swing text component, wrapping the table's
 * own BoxView. paint walks each TR row and each TD or TH cell of that view, works out each cell's
 * rectangle after table margins and an accumulated vertical offset, and records it in two
 * hashtables keyed by cell view and by cell element. paintCellBorders draws one cell's sides,
 * resolving width, colour and style per side through the width, colour and style getters, which
 * fall back from side-specific CSS attributes to shorthands and then to gray or zero. yOffset,
 * lastRowY and the row-index fields carry state from one paint call to the next.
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
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * A View with no size of its own: every span, alignment and extra-size method returns 0, and
 * model/view mapping is handed to the wrapped table view.
 */
public class TableBorderView extends View {

	/**
	 * The view argument must be a BoxView or the cast throws ClassCastException; collapseBorders
	 * is kept for the whole life of the view.
	 */
	public TableBorderView(Element elem, View view, boolean collapseBorders) {
		super(elem);
		tableView = (BoxView) view;
		int r = SystemColor.textHighlight.getRed();
		int g = SystemColor.textHighlight.getGreen();
		int b = SystemColor.textHighlight.getBlue();
		// Same RGB as the system text-highlight colour with alpha 125 of 255, so selected cells
		// show through at roughly half opacity.
		highlightColor = new Color(r, g, b, 125);
		this.collapseBorders = collapseBorders;
	}

	public View getTableView() {
		return tableView;
	}

	/**
	 * Each call rebuilds the cell rectangles from the current layout, and all of its work sits in
	 * one try block, so nothing it throws reaches the caller.
	 */
	public void paint(Graphics g, Shape allocationx) {
		try {
			// A null shape or Graphics ends the paint at once, leaving the bounds tables as they
			// were after the previous call.
			if (allocationx == null)
				return;
			if (g == null)
				return;

			AbstractDocument.AbstractElement el = (AbstractDocument.AbstractElement) getElement();
			el.getAttribute(HTML.Attribute.BORDER);
			// The table's border value is read under a key built by decodeString; a missing value
			// leaves tableBorder as it was on the previous paint.
			Object borderValue = el.getAttribute(decodeString(""));
			// Cleared first so that both tables hold only the cells met in this pass, not cells
			// from an older layout.
			childBounds.clear();
			cellBounds.clear();
			// The shape must be a Rectangle; any other Shape throws ClassCastException, which the
			// outer catch prints.
			Rectangle alloc = (Rectangle) ((Rectangle) allocationx).clone();
			allocation.x = alloc.x;
			allocation.y = alloc.y;
			allocation.width = alloc.width;
			// Height comes from the table view rather than from the given shape, so the row
			// allocations below follow the table's own laid-out height.
			allocation.height = tableView.getHeight();
			try {
				if (borderValue != null) {
					// A non-numeric or non-String value throws, and the catch sets the border to
					// 0; for example "2" gives 2 and "thin" gives 0.
					tableBorder = Integer.parseInt((String) borderValue);
					if (tableBorder > 0) {
						RenderFlags doc = (RenderFlags) getDocument();
						Vector selectedElements = doc.selectedElements;
						selectedElements.size();
					}
				}
			} catch (Exception ex) {
				tableBorder = 0;
			}

			boolean prevFirstRowNotSet = false;
			// Cell bounds are gathered only when the Graphics is a Graphics2D; otherwise only the
			// final yOffset shift of allocation happens.
			if (g instanceof Graphics2D) {
				((Graphics2D) g).getStroke();
				double topMargin = 0.0D;
				double rightMargin = 0.0D;
				double bottomMargin = 0.0D;
				double leftMargin = 0.0D;
				try {
					// A top margin counts only when it is defined on the table view itself
					// (isDefined), not inherited; the parsed length is cut to an int, and any
					// failure leaves 0.
					if (tableView.getAttributes().getAttribute(
							CSS.Attribute.MARGIN_TOP) != null
							&& tableView.getAttributes().isDefined(
									CSS.Attribute.MARGIN_TOP))
						topMargin = (int) CssUtil.parseLength(tableView.getAttributes()
								.getAttribute(CSS.Attribute.MARGIN_TOP)
								.toString());
				} catch (Throwable et) {
				}
				try {
					HTMLDocument document = (HTMLDocument) getElement()
							.getDocument();
					StyleSheet sheet = document.getStyleSheet();
					StyleSheet.BoxPainter painter = sheet.getBoxPainter(el.getAttributes());
					painter.getInset(BOTTOM, getTableView());

				} catch (Throwable et) {
				}
				try {
					// The left margin is read the same way as the top margin: defined locally, cut
					// to an int, and 0 on failure.
					if (tableView.getAttributes().getAttribute(
							CSS.Attribute.MARGIN_LEFT) != null
							&& tableView.getAttributes().isDefined(
									CSS.Attribute.MARGIN_LEFT))
						leftMargin = (int) CssUtil.parseLength(tableView.getAttributes().getAttribute(CSS.Attribute.MARGIN_LEFT)
								.toString());
				} catch (Throwable et) {
				}
				try {
					HTMLDocument document = (HTMLDocument) getElement().getDocument();
					StyleSheet sheet = document.getStyleSheet();
					StyleSheet.BoxPainter painter = sheet.getBoxPainter(el.getAttributes());
					painter.getInset(RIGHT, getTableView());
				} catch (Throwable et) {
				}
				// A changed row count means the first row's move has to be added to the offset.
				if (firstRowIndex == -1)
					firstRowIndex = tableView.getViewCount();
				lastRowIndex = tableView.getViewCount();
				// When the row count differs from the one recorded, prevFirstRowNotSet makes row 0
				// below add its shift to yOffset and record the new count.
				if (lastRowIndex == firstRowIndex)
					firstRowIndex = lastRowIndex;
				else
					prevFirstRowNotSet = true;
				int row = 0;
				do {
					// Stops once every child of the table view has been visited; non-TR children
					// are skipped without counting as rows.
					if (row >= tableView.getViewCount()) {
						break;
					}
					View rowView = tableView.getView(row);
					AbstractDocument.AbstractElement rowElem = (AbstractDocument.AbstractElement) rowView
							.getElement();
					if (rowElem.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TR)) {
						// Row rectangles come from the table view's own layout inside allocation,
						// so they reflect the height taken from tableView.
						Rectangle rs = (Rectangle) tableView.getChildAllocation(
								row, allocation);
						if (prevFirstRowNotSet && row == 0) {
							// Example: lastRowY was 10 and after the row count changes row 0 now
							// sits at y 30, so yOffset grows by 20 and every later cell rectangle
							// is lifted by 20. If row 0 is not a TR this step is skipped,
							// firstRowIndex stays stale and the next paint tries again.
							yOffset += rs.y - lastRowY;
							firstRowIndex = lastRowIndex;
						}
						// lastRowY is refreshed only on a pass where the row count did not change,
						// so it keeps the row-0 position from before the change.
						if (row == 0 && !prevFirstRowNotSet)
							lastRowY = rs.y;
						int cellIndex = 0;
						do {
							// Ends the cell walk once every child view of the row has been looked
							// at.
							if (cellIndex >= rowView.getViewCount())
								break;
							View cellView = rowView.getView(cellIndex);
							AbstractDocument.AbstractElement cellElem = (AbstractDocument.AbstractElement) cellView
									.getElement();
							Object cellTagName = cellElem.getAttribute(
									StyleConstants.NameAttribute);
							boolean isTD = cellTagName.equals(HTML.Tag.TD);
							// Only TD and TH children count as cells; any other child is skipped
							// without a rectangle.
							if (!isTD) {
								isTD = cellTagName.equals(HTML.Tag.TH);
								if (!isTD) {
									cellIndex++;
									continue;
								}
							}
							Rectangle cellRect = (Rectangle) rowView
									.getChildAllocation(cellIndex, rs);
							// Moves the cell by the table margins, for example a cell at (15, 40)
							// with left margin 5 and top margin 10 ends up at (10, 30) before
							// yOffset is taken off.
							cellRect.x -= (int) leftMargin;
							cellRect.y -= (int) topMargin;
							g.setColor(Color.lightGray);
							int borderWidth = tableBorder;
							if (tableBorder == 0) {
								if (collapseBorders) {
									
								}
							}
							// Each side's width is resolved from the cell's element through the
							// side-specific getters; a width of 0 or less skips that side.
							borderWidth = getBottomBorderWidth(
									cellElem.getAttributes(),
									cellView.getElement());
							if (borderWidth > 0) {
								// The previous stroke is saved and put back after each side, so
								// the caller's Graphics keeps its stroke.
								Stroke tmpBor = ((Graphics2D) g).getStroke();
								g.setColor(getBottomBorderColor(cellView.getAttributes()));
								((Graphics2D) g)
										.setStroke(new BasicStroke(borderWidth));
								((Graphics2D) g).setStroke(tmpBor);
							}
							borderWidth = getTopBorderWidth(cellView.getAttributes(),
							        cellView.getElement());
							if (borderWidth > 0) {
								Stroke tmpBor = ((Graphics2D) g).getStroke();
								g.setColor(getTopBorderColor(cellView.getAttributes()));
								((Graphics2D) g)
										.setStroke(new BasicStroke(borderWidth));
								((Graphics2D) g).setStroke(tmpBor);
							}
							borderWidth = getRightBorderWidth(cellView.getAttributes(),
							        cellView.getElement());
							if (borderWidth > 0) {
								Stroke tmpBor = ((Graphics2D) g).getStroke();
								g.setColor(getRightBorderColor(cellView.getAttributes()));
								((Graphics2D) g)
										.setStroke(new BasicStroke(borderWidth));
								((Graphics2D) g).setStroke(tmpBor);
							}
							borderWidth = getLeftBorderWidth(cellView.getAttributes(),
							        cellView.getElement());
							if (borderWidth > 0) {
								Stroke tmpBor = ((Graphics2D) g).getStroke();
								g.setColor(getLeftBorderColor(cellView.getAttributes()));
								((Graphics2D) g)
										.setStroke(new BasicStroke(borderWidth));
								((Graphics2D) g).setStroke(tmpBor);
							}
							// The document has to implement RenderFlags; a selected cell switches
							// the Graphics to the translucent highlight colour in normal paint
							// mode.
							boolean isSelectedCell = ((RenderFlags) getDocument()).selectedElements
									.contains(cellElem);
							if (isSelectedCell) {
								g.setColor(highlightColor);
								g.setPaintMode();
							}
							// Continuing the example, with yOffset 20 the cell stored at y 30
							// becomes y 10.
							cellRect.y -= yOffset;
							// Clones are stored so that later changes to cellRect or to the stored
							// entries do not affect each other; the same rectangle goes under the
							// view key and the element key.
							childBounds.put(cellView, cellRect.clone());
							cellBounds.put(cellElem, cellRect.clone());
							cellIndex++;
						} while (true);
					}
					++row;
				} while (true);
			}
			// The shared allocation is lifted by the same offset as the cells, so it lines up with
			// the rectangles just recorded.
			allocation.y -= yOffset;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * For each TR child of the given view, works out each cell's allocation inside the row's
	 * allocation and passes it to paintCells; any Throwable is swallowed, so a failure on one row
	 * silently stops the remaining rows.
	 */
	void paintRows(View view, Shape alloc, Graphics g) {
		try {
			for (int row = 0; row < view.getViewCount(); row++) {
				View rowView = view.getView(row);
				AbstractDocument.AbstractElement rowElem = (AbstractDocument.AbstractElement) rowView
						.getElement();
				Shape childAllocation = view.getChildAllocation(row, alloc);
				if (rowElem.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TR)) {
					for (int cell = 0; cell < rowView.getViewCount(); cell++) {
						View cellView = rowView.getView(cell);
						Shape cellAlloc = rowView.getChildAllocation(cell,
								childAllocation);
						paintCells(cellView, g, cellAlloc);
					}
				}
			}
		} catch (Throwable et) {
		}
	}

	/**
	 * Paints the children of one cell only when the runtime name starts with one decoded prefix
	 * and the child's class name equals another decoded name; then the style-sheet box painter
	 * draws the child's box before the child paints itself inside the same bounds.
	 */
	void paintCells(View cellView, Graphics g, Shape cellAlloc) {
		for (int cell = 0; cell < cellView.getViewCount(); cell++) {
			View cellElementView = cellView.getView(cell);
			// The child allocation must be a Rectangle for the cast to succeed.
			Rectangle bounds = (Rectangle) cellView.getChildAllocation(cell,
					cellAlloc);
			if (CssUtil.getRuntimeName().startsWith(decodeString(""))
					&& cellElementView.getClass().getName().equals(decodeString(""))) {
				HTMLDocument hdoc = (HTMLDocument) getDocument();
				StyleSheet ssheet = hdoc.getStyleSheet();
				StyleSheet.BoxPainter painter = ssheet.getBoxPainter(cellElementView
						.getAttributes());
				painter.paint(g, bounds.x, bounds.y, bounds.width, bounds.height,
				        this);
				((View) cellElementView).paint(g, bounds);
			}
		}
	}

	/**
	 * view must be a BoxView and g a Graphics2D for the casts below; bounds is changed in place,
	 * so the caller's rectangle comes back widened and resized.
	 */
	public void paintCellBorders(View view, Rectangle bounds, Graphics g) {
		int border = tableBorder;
		String borderStyle = "";
		if (tableView.getAttributes().getAttribute(CSS.Attribute.BORDER_STYLE) != null) {
			borderStyle = tableView.getAttributes().getAttribute(CSS.Attribute.BORDER_STYLE)
					.toString();
		} else {
			// Without a BORDER_STYLE on the table a fixed default style from decodeString is used,
			// which the style checks below compare against.
			borderStyle = decodeString("");
		}
		Border cellBorder = null;
		// Width is reset to the view's laid-out width and then grows by each local left and right
		// padding plus 1, for example 100 with 4 and 4 gives 110.
		bounds.width = ((BoxView) view).getWidth();
		if (view.getAttributes().getAttribute(CSS.Attribute.PADDING_LEFT) != null
				&& view.getAttributes().isDefined(CSS.Attribute.PADDING_LEFT))
			bounds.width += (int) CssUtil.parseLength(view.getAttributes()
					.getAttribute(CSS.Attribute.PADDING_LEFT).toString())
					+ 1;
		if (view.getAttributes().getAttribute(CSS.Attribute.PADDING_RIGHT) != null
				&& view.getAttributes().isDefined(CSS.Attribute.PADDING_RIGHT))
			bounds.width += (int) CssUtil.parseLength(view.getAttributes()
					.getAttribute(CSS.Attribute.PADDING_RIGHT).toString())
					+ 1;
		if (view.getAttributes().getAttribute(CSS.Attribute.PADDING_TOP) != null
				&& view.getAttributes().isDefined(CSS.Attribute.PADDING_TOP))
			CssUtil.parseLength(view.getAttributes()
					.getAttribute(CSS.Attribute.PADDING_TOP).toString());
		if (view.getAttributes().getAttribute(CSS.Attribute.PADDING_BOTTOM) != null
				&& view.getAttributes().isDefined(CSS.Attribute.PADDING_BOTTOM))
			CssUtil.parseLength(view.getAttributes()
					.getAttribute(CSS.Attribute.PADDING_BOTTOM).toString());
		// Local margins also change the box: margin-bottom adds its length plus 1 to the height,
		// and margin-top and margin-left are taken off and then 1 is added, so 110 with
		// margin-left 3 becomes 108.
		if (view.getAttributes().getAttribute(CSS.Attribute.MARGIN_BOTTOM) != null
				&& view.getAttributes().isDefined(CSS.Attribute.MARGIN_BOTTOM))
			bounds.height += (int) CssUtil.parseLength(view.getAttributes()
					.getAttribute(CSS.Attribute.MARGIN_BOTTOM).toString())
					+ 1;
		if (view.getAttributes().getAttribute(CSS.Attribute.MARGIN_TOP) != null
				&& view.getAttributes().isDefined(CSS.Attribute.MARGIN_TOP))
			bounds.height = bounds.height - (int) CssUtil.parseLength(view.getAttributes()
					.getAttribute(CSS.Attribute.MARGIN_TOP).toString())
					+ 1;
		if (view.getAttributes().getAttribute(CSS.Attribute.MARGIN_LEFT) != null
				&& view.getAttributes().isDefined(CSS.Attribute.MARGIN_LEFT))
			bounds.width = bounds.width - (int) CssUtil.parseLength(view.getAttributes()
					.getAttribute(CSS.Attribute.MARGIN_LEFT).toString())
					+ 1;
		// With a table-level border width above 0, one border for the whole cell is chosen by the
		// table's style and painted 1 pixel taller than bounds, and the method returns without
		// drawing any per-side lines.
		if (border > 0) {
			boolean styleMatches = borderStyle.equals(decodeString(""));
			if (styleMatches) {
				Color bg = CssUtil.getBorderColor(tableView.getElement(), tableView.getAttributes());
				// Etched lowered border whose light and dark edges are the table's CssUtil border
				// colour made brighter and darker.
				cellBorder = new EtchedBorder(EtchedBorder.LOWERED, bg.brighter(), bg.darker());
				cellBorder.paintBorder(null, g, bounds.x, bounds.y, bounds.width, bounds.height + 1);
				return;
			}
			styleMatches = borderStyle.equals(decodeString(""));
			if (styleMatches) {
				Color bg = getBorderColor(tableView.getAttributes());
				// Etched raised border, coloured the same way but from this class's
				// getBorderColor.
				cellBorder = new EtchedBorder(EtchedBorder.RAISED, bg.brighter(), bg.darker());
				cellBorder.paintBorder(null, g, bounds.x, bounds.y, bounds.width, bounds.height + 1);
				return;
			}
			styleMatches = borderStyle.equals(decodeString(""));
			if (styleMatches) {
				Color borderColor = getBorderColor(tableView.getAttributes());
				// A plain line border in the table's border colour; if the style matches none of
				// the three checks, cellBorder stays null and nothing is drawn.
				cellBorder = new LineBorder(borderColor);
			}
			if (cellBorder != null)
				cellBorder.paintBorder(null, g, bounds.x, bounds.y, bounds.width, bounds.height + 1);
			return;
		}
		border = (int) ((HTMLDocument) getElement().getDocument()).getStyleSheet()
				.getBoxPainter(tableView.getElement().getAttributes())
				.getInset(BOTTOM, getTableView());
		border = (int) ((HTMLDocument) getElement().getDocument()).getStyleSheet()
				.getBoxPainter(tableView.getElement().getAttributes())
				.getInset(TOP, getTableView());
		// Per-side path: each side with a width above 0 gets its own stroke, colour and style, and
		// each side's line sits outside bounds by the border width.
		border = getBottomBorderWidth(view.getAttributes(),
		        view.getElement());
		if (border > 0) {
			Stroke tmpBord = ((Graphics2D) g).getStroke();
			g.setColor(CssUtil.getBottomBorderColor(view.getElement(),
					view.getAttributes()));
			String colStyle = getBottomBorderStyle(view.getAttributes());
			Stroke borderStroke = createBorderStroke(tmpBord, border, colStyle);
			((Graphics2D) g).setStroke(borderStroke);
			((Graphics2D) g).drawLine(bounds.x - border, bounds.y - yOffset
			        + bounds.height, bounds.x + bounds.width + border, bounds.y
			        - yOffset + bounds.height);
			// For one particular style a second line is drawn 2 * border further out, which in the
			// example is y 69 for the bottom side.
			if (colStyle.equals(decodeString("")))
				((Graphics2D) g).drawLine(bounds.x, bounds.y - yOffset
				        + bounds.height + 2 * border, bounds.x + bounds.width,
				        bounds.y - yOffset + bounds.height + 2 * border);
			((Graphics2D) g).setStroke(tmpBord);
		}
		border = getTopBorderWidth(view.getAttributes(), view.getElement());
		if (border > 0) {
			Stroke tmpBord = ((Graphics2D) g).getStroke();
			g.setColor(CssUtil.getTopBorderColor(view.getElement(), view.getAttributes()));
			String colStyle = getTopBorderStyle(view.getAttributes());
			Stroke borderStroke = createBorderStroke(tmpBord, border, colStyle);
			((Graphics2D) g).setStroke(borderStroke);
			((Graphics2D) g).drawLine(bounds.x - border, bounds.y - yOffset,
			        bounds.x + bounds.width + border, bounds.y - yOffset);
			if (colStyle.equals(decodeString("")))
				((Graphics2D) g).drawLine(bounds.x, bounds.y - yOffset - 2
						* border, bounds.x + bounds.width, bounds.y - yOffset - 2
						* border);
			((Graphics2D) g).setStroke(tmpBord);
		}
		border = getRightBorderWidth(view.getAttributes(),
		        view.getElement());
		if (border > 0) {
			Stroke tmpBord = ((Graphics2D) g).getStroke();
			g.setColor(CssUtil.getRightBorderColor(view.getElement(), view.getAttributes()));
			String colStyle = getRightBorderStyle(view.getAttributes());
			Stroke borderStroke = createBorderStroke(tmpBord, border, colStyle);
			((Graphics2D) g).setStroke(borderStroke);
			((Graphics2D) g).drawLine(bounds.x + bounds.width + border, bounds.y
					- yOffset, bounds.x + bounds.width + border, bounds.y
					- yOffset + bounds.height);
			if (colStyle.equals(decodeString("")))
				((Graphics2D) g).drawLine(bounds.x + bounds.width + 2 * border,
						bounds.y - yOffset, bounds.x + bounds.width + 2 * border,
						bounds.y - yOffset + bounds.height);
			((Graphics2D) g).setStroke(tmpBord);
		}
		border = getLeftBorderWidth(view.getAttributes(),
		        view.getElement());
		// The left line sits at x - border, with its optional second line at x - 2 * border.
		int leftWidth = border;
		if (leftWidth > 0) {
			String colStyle = getLeftBorderStyle(view.getAttributes());
			Stroke tmpBord = ((Graphics2D) g).getStroke();
			g.setColor(CssUtil.getLeftBorderColor(view.getElement(), view.getAttributes()));
			Stroke borderStroke = createBorderStroke(tmpBord, border, colStyle);
			((Graphics2D) g).setStroke(borderStroke);
			((Graphics2D) g).drawLine(bounds.x - border, bounds.y - yOffset,
			        bounds.x - border, bounds.y - yOffset + bounds.height);
			if (colStyle.equals(decodeString("")))
				((Graphics2D) g).drawLine(bounds.x - 2 * border, bounds.y
						- yOffset, bounds.x - 2 * border, bounds.y - yOffset
						+ bounds.height);
			((Graphics2D) g).setStroke(tmpBord);
		}
	}

	/**
	 * The incoming stroke is never used as input: two styles get a dashed BasicStroke of the given
	 * width with the long-dash or dot pattern, and every other style gets a solid stroke of that
	 * width.
	 */
	public Stroke createBorderStroke(Stroke tmpBord, int border,
			String colStyle) {
		boolean styleMatches = colStyle.equals(decodeString(""));

		if (styleMatches) {
			tmpBord = new BasicStroke(border, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_MITER, 1.0F, longDashPattern, 0.0F);
			return tmpBord;
		}
		styleMatches = colStyle.equals(decodeString(""));
		if (styleMatches) {
			tmpBord = new BasicStroke(border, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_MITER, 1.0F, dotPattern, 0.0F);
			return tmpBord;
		}
		tmpBord = new BasicStroke(border);
		return tmpBord;
	}

	/**
	 * BORDER_COLOR wins unless it is null or equals, ignoring case, one decoded value; otherwise
	 * the colour comes from BORDER, and gray when that is absent.
	 */
	public Color getBorderColor(AttributeSet atts) {
		if (atts.getAttribute(CSS.Attribute.BORDER_COLOR) != null
				&& !atts.getAttribute(CSS.Attribute.BORDER_COLOR).toString()
						.equalsIgnoreCase(decodeString("")))
			return getColorFromAttribute(atts, CSS.Attribute.BORDER_COLOR);
		if (atts.getAttribute(CSS.Attribute.BORDER) != null) {
			return getColorFromAttribute(atts, CSS.Attribute.BORDER);
		}

		return getColorFromAttribute(atts, CSS.Attribute.BORDER);
	}

	/**
	 * The side shorthand is used when present and its colour is not the Color.gray constant,
	 * compared by reference, that getColorFromAttribute returns as its fallback; otherwise it
	 * falls back as getBorderColor does.
	 */
	public Color getTopBorderColor(AttributeSet atts) {
		Color borderColor;
		if (atts.getAttribute(CSS.Attribute.BORDER_TOP) != null
				&& (borderColor = getColorFromAttribute(atts,
						CSS.Attribute.BORDER_TOP)) != Color.gray)
			return borderColor;
		if (atts.getAttribute(CSS.Attribute.BORDER_COLOR) != null
				&& !atts.getAttribute(CSS.Attribute.BORDER_COLOR).toString()
						.equalsIgnoreCase(decodeString("")))
			return getColorFromAttribute(atts, CSS.Attribute.BORDER_COLOR);
		if (atts.getAttribute(CSS.Attribute.BORDER) != null) {
			return getColorFromAttribute(atts, CSS.Attribute.BORDER);
		}

		return getColorFromAttribute(atts, CSS.Attribute.BORDER);
	}

	/**
	 * Same order for the bottom side: BORDER_BOTTOM, then BORDER_COLOR, then BORDER, then gray.
	 */
	public Color getBottomBorderColor(AttributeSet atts) {
		Color borderColor;
		if (atts.getAttribute(CSS.Attribute.BORDER_BOTTOM) != null
				&& (borderColor = getColorFromAttribute(atts,
						CSS.Attribute.BORDER_BOTTOM)) != Color.gray)
			return borderColor;
		if (atts.getAttribute(CSS.Attribute.BORDER_COLOR) != null
				&& !atts.getAttribute(CSS.Attribute.BORDER_COLOR).toString()
						.equalsIgnoreCase(decodeString("")))
			return getColorFromAttribute(atts, CSS.Attribute.BORDER_COLOR);
		if (atts.getAttribute(CSS.Attribute.BORDER) != null) {
			return getColorFromAttribute(atts, CSS.Attribute.BORDER);
		}

		return getColorFromAttribute(atts, CSS.Attribute.BORDER);
	}

	/**
	 * Same order for the right side: BORDER_RIGHT, then BORDER_COLOR, then BORDER, then gray.
	 */
	public Color getRightBorderColor(AttributeSet atts) {
		Color borderColor;
		if (atts.getAttribute(CSS.Attribute.BORDER_RIGHT) != null
				&& (borderColor = getColorFromAttribute(atts,
						CSS.Attribute.BORDER_RIGHT)) != Color.gray)
			return borderColor;
		if (atts.getAttribute(CSS.Attribute.BORDER_COLOR) != null
				&& !atts.getAttribute(CSS.Attribute.BORDER_COLOR).toString()
						.equalsIgnoreCase(decodeString("")))
			return getColorFromAttribute(atts, CSS.Attribute.BORDER_COLOR);
		if (atts.getAttribute(CSS.Attribute.BORDER) != null) {
			return getColorFromAttribute(atts, CSS.Attribute.BORDER);
		}

		return getColorFromAttribute(atts, CSS.Attribute.BORDER);
	}

	/**
	 * Same order for the left side: BORDER_LEFT, then BORDER_COLOR, then BORDER, then gray.
	 */
	public Color getLeftBorderColor(AttributeSet atts) {
		Color borderColor;
		if (atts.getAttribute(CSS.Attribute.BORDER_LEFT) != null
				&& (borderColor = getColorFromAttribute(atts,
						CSS.Attribute.BORDER_LEFT)) != Color.gray)
			return borderColor;
		if (atts.getAttribute(CSS.Attribute.BORDER_COLOR) != null
				&& !atts.getAttribute(CSS.Attribute.BORDER_COLOR).toString()
						.equalsIgnoreCase(decodeString("")))
			return getColorFromAttribute(atts, CSS.Attribute.BORDER_COLOR);
		if (atts.getAttribute(CSS.Attribute.BORDER) != null) {
			return getColorFromAttribute(atts, CSS.Attribute.BORDER);
		}

		return getColorFromAttribute(atts, CSS.Attribute.BORDER);
	}

	/**
	 * Returns the Color.gray constant when the key is absent, which the side getters use as their
	 * signal to fall back to the next attribute.
	 */
	public Color getColorFromAttribute(AttributeSet atts, Object key) {
		if (atts.getAttribute(key) == null)
			return Color.gray;
		Object borderVal = atts.getAttribute(key);
		String border = borderVal.toString();
		// A BORDER_COLOR value is a colour on its own, so it goes straight to the table document's
		// style sheet.
		if (key == CSS.Attribute.BORDER_COLOR) {
			HTMLDocument doc = (HTMLDocument) tableView.getElement().getDocument();
			StyleSheet ss = doc.getStyleSheet();
			return ss.stringToColor(border);
		}
		int start = border.indexOf(decodeString(""));
		if (start == -1) {
			// When the marker is absent, the value is split into tokens and the first matching
			// token goes through stringToColor; when no token matches, the result is gray.
			StringTokenizer str = new StringTokenizer(border, decodeString(""));
			do {
				if (!str.hasMoreTokens())
					break;
				String tok = str.nextToken();
				if (tok.startsWith(""))
					return ((HTMLDocument) tableView.getElement().getDocument())
							.getStyleSheet().stringToColor(tok);
				if (tok.equalsIgnoreCase(decodeString(""))
						|| tok.equalsIgnoreCase(decodeString("")) || tok.equalsIgnoreCase(decodeString(""))
						|| tok.equalsIgnoreCase(decodeString("")) || tok.equalsIgnoreCase(decodeString(""))
						|| tok.equalsIgnoreCase(decodeString("")) || tok.equalsIgnoreCase(decodeString(""))
						|| tok.equalsIgnoreCase(decodeString("")) || tok.equalsIgnoreCase(decodeString(""))
						|| tok.equalsIgnoreCase(decodeString("")) || tok.equalsIgnoreCase(decodeString(""))
						|| tok.equalsIgnoreCase(decodeString("")) || tok.equalsIgnoreCase(decodeString(""))
						|| tok.equalsIgnoreCase(decodeString("")) || tok.equalsIgnoreCase(decodeString(""))
						|| tok.equalsIgnoreCase(decodeString("")) || tok.equalsIgnoreCase(decodeString("")))
					return ((HTMLDocument) tableView.getElement().getDocument())
							.getStyleSheet().stringToColor(decodeString(""));
			} while (true);
			return Color.gray;
		}
		// When the marker is present, the part of the value that begins at the marker is converted
		// through the style sheet.
		start = border.indexOf(decodeString(""));
		int end = border.indexOf("", start);
		return ((HTMLDocument) tableView.getElement().getDocument())
				.getStyleSheet().stringToColor(
						border.substring(start, end + 1));
	}

	/**
	 * Looks first under a decoded key, then under the side shorthand, then under BORDER;
	 * getBorderStyle reduces the chosen value to a style name.
	 */
	public String getTopBorderStyle(AttributeSet atts) {
		Object br = atts.getAttribute(decodeString(""));
		if (br != null)
			return getBorderStyle(atts, decodeString(""));
		br = atts.getAttribute(CSS.Attribute.BORDER_TOP);
		return br != null ? getBorderStyle(atts,
				CSS.Attribute.BORDER_TOP) : getBorderStyle(atts,
				CSS.Attribute.BORDER);
	}

	/**
	 * Same lookup order as the top side, using BORDER_BOTTOM as the side shorthand.
	 */
	public String getBottomBorderStyle(AttributeSet atts) {
		Object br = atts.getAttribute(decodeString(""));
		if (br != null)
			return getBorderStyle(atts, decodeString(""));
		br = atts.getAttribute(CSS.Attribute.BORDER_BOTTOM);
		return br != null ? getBorderStyle(atts,
				CSS.Attribute.BORDER_BOTTOM) : getBorderStyle(atts,
				CSS.Attribute.BORDER);
	}

	/**
	 * Same lookup order as the top side, using BORDER_LEFT as the side shorthand.
	 */
	public String getLeftBorderStyle(AttributeSet atts) {
		Object br = atts.getAttribute(decodeString(""));
		if (br != null)
			return getBorderStyle(atts, decodeString(""));
		br = atts.getAttribute(CSS.Attribute.BORDER_LEFT);
		return br != null ? getBorderStyle(atts,
				CSS.Attribute.BORDER_LEFT) : getBorderStyle(atts,
				CSS.Attribute.BORDER);
	}

	/**
	 * Same lookup order as the top side, using BORDER_RIGHT as the side shorthand.
	 */
	public String getRightBorderStyle(AttributeSet atts) {
		Object br = atts.getAttribute(decodeString(""));
		if (br != null)
			return getBorderStyle(atts, decodeString(""));
		br = atts.getAttribute(CSS.Attribute.BORDER_RIGHT);
		return br != null ? getBorderStyle(atts,
				CSS.Attribute.BORDER_RIGHT) : getBorderStyle(atts,
				CSS.Attribute.BORDER);
	}

	/**
	 * Returns a default style when the key is absent; otherwise the first of ten markers found in
	 * the value picks the style, so the order of the checks decides ties, and no match gives the
	 * default.
	 */
	public String getBorderStyle(AttributeSet atts, Object key) {
		if (atts.getAttribute(key) == null)
			return decodeString("");
		String border = atts.getAttribute(key).toString();
		int start = border.indexOf(decodeString(""));
		if (start != -1)
			return decodeString("");
		start = border.indexOf(decodeString(""));
		if (start != -1)
			return decodeString("");
		start = border.indexOf(decodeString(""));
		if (start != -1)
			return decodeString("");
		start = border.indexOf(decodeString(""));
		if (start != -1)
			return decodeString("");
		start = border.indexOf(decodeString(""));
		if (start != -1)
			return decodeString("");
		start = border.indexOf(decodeString(""));
		if (start != -1)
			return decodeString("");
		start = border.indexOf(decodeString(""));
		if (start != -1)
			return decodeString("");
		start = border.indexOf(decodeString(""));
		if (start != -1)
			return decodeString("");
		start = border.indexOf(decodeString(""));
		if (start != -1)
			return decodeString("");
		start = border.indexOf(decodeString(""));
		if (start != -1)
			return decodeString("");
		return decodeString("");
	}

	/**
	 * Lookups run on the element through CssUtil.getCssAttribute in this order: side width, side
	 * shorthand, BORDER_WIDTH, then BORDER, and the first present key is the one parsed.
	 */
	public int getTopBorderWidth(AttributeSet atts, Element tableCell) {
		Object br = CssUtil.getCssAttribute(tableCell, CSS.Attribute.BORDER_TOP_WIDTH);
		if (br != null)
			return getBorderWidth(atts, CSS.Attribute.BORDER_TOP_WIDTH,
					tableCell);
		br = CssUtil.getCssAttribute(tableCell, CSS.Attribute.BORDER_TOP);
		if (br != null)
			return getBorderWidth(atts, CSS.Attribute.BORDER_TOP,
					tableCell);
		br = CssUtil.getCssAttribute(tableCell, CSS.Attribute.BORDER_WIDTH);
		return br != null ? getBorderWidth(atts, CSS.Attribute.BORDER_WIDTH,
				tableCell) : getBorderWidth(atts, CSS.Attribute.BORDER,
				tableCell);
	}

	/**
	 * Same lookup order as the top side, using the right-side width and shorthand.
	 */
	public int getRightBorderWidth(AttributeSet atts, Element tableCell) {
		Object br = CssUtil.getCssAttribute(tableCell, CSS.Attribute.BORDER_RIGHT_WIDTH);
		if (br != null)
			return getBorderWidth(atts, CSS.Attribute.BORDER_RIGHT_WIDTH,
					tableCell);
		br = CssUtil.getCssAttribute(tableCell, CSS.Attribute.BORDER_RIGHT);
		if (br != null)
			return getBorderWidth(atts, CSS.Attribute.BORDER_RIGHT,
					tableCell);
		br = CssUtil.getCssAttribute(tableCell, CSS.Attribute.BORDER_WIDTH);
		return br != null ? getBorderWidth(atts, CSS.Attribute.BORDER_WIDTH,
				tableCell) : getBorderWidth(atts, CSS.Attribute.BORDER,
				tableCell);
	}

	/**
	 * Same lookup order as the top side, using the left-side width and shorthand.
	 */
	public int getLeftBorderWidth(AttributeSet atts, Element tableCell) {
		Object br = CssUtil.getCssAttribute(tableCell, CSS.Attribute.BORDER_LEFT_WIDTH);
		if (br != null)
			return getBorderWidth(atts, CSS.Attribute.BORDER_LEFT_WIDTH,
					tableCell);
		br = CssUtil.getCssAttribute(tableCell, CSS.Attribute.BORDER_LEFT);
		if (br != null)
			return getBorderWidth(atts, CSS.Attribute.BORDER_LEFT,
					tableCell);
		br = CssUtil.getCssAttribute(tableCell, CSS.Attribute.BORDER_WIDTH);
		return br != null ? getBorderWidth(atts, CSS.Attribute.BORDER_WIDTH,
				tableCell) : getBorderWidth(atts, CSS.Attribute.BORDER,
				tableCell);
	}

	/**
	 * The value is read again from the element, and the atts argument is not consulted; an absent
	 * value gives 0.
	 */
	public int getBorderWidth(AttributeSet atts, Object key, Element tableCell) {
		Object val = CssUtil.getCssAttribute(tableCell, (CSS.Attribute) key);
		if (val == null)
			return 0;
		String border = val.toString();
		int start = border.indexOf(decodeString(""));
		// With the first marker present, the text before it is trimmed and, if it still has a
		// space, only its last word is kept; a value made of a word, a space, 3 and the marker
		// therefore gives 3, while a non-integer such as 1.5 gives 0.
		if (start != -1) {
			border = border.substring(0, border.indexOf(decodeString(""))).trim();
			start = border.indexOf(" ");
			if (start != -1)
				border = border.substring(border.lastIndexOf(" ")).trim();
			try {
				int wth = Integer.parseInt(border);
				return wth;
			} catch (Throwable e) {
				return 0;
			}
		}
		start = border.indexOf(decodeString(""));
		if (start != -1) {
			border = border.substring(0, border.indexOf(decodeString(""))).trim();
			start = border.indexOf(" ");
			if (start != -1)
				border = border.substring(border.lastIndexOf(" ")).trim();
			try {
				int wth = Integer.parseInt(border);
				return wth;
			} catch (Throwable e) {
				return 0;
			}
		}
		// Four keyword markers map to fixed widths of 2, 5, 10 and 4, checked in that order.
		start = border.indexOf(decodeString(""));
		if (start != -1)
			return 2;
		start = border.indexOf(decodeString(""));
		if (start != -1)
			return 5;
		start = border.indexOf(decodeString(""));
		if (start != -1)
			return 10;
		start = border.indexOf(decodeString(""));
		if (start != -1)
			return 4;
		// With no marker, the whole value must be a plain integer; anything else gives 0.
		try {
			int wth = Integer.parseInt(border);
			return wth;
		} catch (Throwable e) {
			return 0;
		}
	}

	/**
	 * Same lookup order as the top side, using the bottom-side width and shorthand.
	 */
	public int getBottomBorderWidth(AttributeSet atts, Element tableCell) {
		Object br = CssUtil.getCssAttribute(tableCell, CSS.Attribute.BORDER_BOTTOM_WIDTH);
		if (br != null)
			return getBorderWidth(atts, CSS.Attribute.BORDER_BOTTOM_WIDTH,
					tableCell);
		br = CssUtil.getCssAttribute(tableCell, CSS.Attribute.BORDER_BOTTOM);
		if (br != null)
			return getBorderWidth(atts, CSS.Attribute.BORDER_BOTTOM,
					tableCell);
		br = CssUtil.getCssAttribute(tableCell, CSS.Attribute.BORDER_WIDTH);
		return br != null ? getBorderWidth(atts, CSS.Attribute.BORDER_WIDTH,
				tableCell) : getBorderWidth(atts, CSS.Attribute.BORDER,
				tableCell);
	}


	public int getExtraWidth() {
		return 0;
	}

	public int getExtraHeight() {
		return 0;
	}

	/**
	 * Returns 0 on both axes, so this view claims no room in layout; the wrapped table view does
	 * the sizing.
	 */
	public float getMaximumSpan(int axis) {
		if (axis == 0)
			return 0;
		else
			return 0;
	}

	public float getMinimumSpan(int axis) {
		if (axis == 0)
			return 0;
		else
			return 0;
	}

	public float getPreferredSpan(int axis) {
		if (axis == 0)
			return 0;
		else
			return 0;
	}

	/**
	 * Delegates to the wrapped table view with the same shape and bias.
	 */
	public Shape modelToView(int pos, Shape shape, Position.Bias bias)
			throws BadLocationException {
		return tableView.modelToView(pos, shape, bias);
	}

	public float getAlignment(int axis) {
		if (axis == 0) {
			return 0.0F;
		} else {
			return 0.0F;
		}

	}

	/**
	 * Hit testing goes only to the second-to-last child of the table view; with fewer than two
	 * children the view's start offset is returned.
	 */
	public int viewToModel(float x, float y, Shape shape, Position.Bias biases[]) {
		int count = tableView.getViewCount();
		int idx = count - 2;
		if (idx < 0)
			return getStartOffset();
		View v = tableView.getView(idx);
		tableView.getChildAllocation(idx, shape);
		int off = v.viewToModel(x, y, shape, biases);
		return off;
	}



	/**
	 * The wrapped table view whose rows and cells paint walks and whose height sets allocation.
	 */
	BoxView tableView;

	/**
	 * Reused on every paint; x, y and width come from the painted shape, height from the table
	 * view, and y is lifted by yOffset at the end.
	 */
	Rectangle allocation = new Rectangle(0, 0, 0, 0);

	/**
	 * Table-level border width from the element attribute, 0 when missing or unparseable; a value
	 * above 0 makes paintCellBorders draw one whole-cell border.
	 */
	int tableBorder = 0;

	Color highlightColor;

	/**
	 * Cell view to its last painted rectangle, rebuilt on each paint.
	 */
	Hashtable childBounds = new Hashtable<>();

	/**
	 * Cell element to the same rectangle, so cells can be looked up by document element as well as
	 * by view.
	 */
	Hashtable cellBounds = new Hashtable<>();

	/**
	 * Row 0's y from the last paint where the row count did not change, the base for the next
	 * yOffset change.
	 */
	int lastRowY = 0;

	/**
	 * Row count recorded for the offset logic; -1 until the first paint.
	 */
	int firstRowIndex = -1;

	int lastRowIndex = -1;

	boolean firstRowNotSet = true;

	int pendingGap = 0;

	boolean collapseBorders;

	/**
	 * Running vertical shift taken off every recorded cell and drawn border line; it changes only
	 * when row 0 moves after a row-count change and is never reset in this class.
	 */
	int yOffset = 0;

	static float dashPattern[] = { 2 };

	static BasicStroke dashedStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1,
			dashPattern, 0.0F);

	boolean repainting = false;

	/**
	 * One-element dash pattern: strokes of 2 on and 2 off.
	 */
	float dotPattern[] = { 2 };

	/**
	 * One-element dash pattern: strokes of 7 on and 7 off.
	 */
	float longDashPattern[] = { 7 };

	// Decodes the encoded string constants.
	private static String decodeString(String s) {
		// Each character is XORed with one of five keys chosen by its position modulo 5, so
		// applying the method twice gives back the input.
		char c[] = s.toCharArray();
		int len = c.length;
		int i = 0;
		while (i < len) {
			int key;
			switch (i % 5) {
			case 0:
				key = 125;
				break;
			case 1:
				key = 22;
				break;
			case 2:
				key = 46;
				break;
			case 3:
				key = 79;
				break;
			default:
				key = 73;
				break;
			}
			c[i] = (char) (c[i] ^ key);
			i++;
		}

		return new String(c);
	}

}
