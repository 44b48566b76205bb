package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Base64;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.JEditorPane;
import javax.swing.SizeRequirements;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import obnotia.administration.renderers.fonts.FontLoader;

/**
 * Static helpers of the views, the style sheets and the writers: text
 * replacement, CSS lengths, CSS lookups of elements and views, the CSS box
 * numbers and the tiling of table rows and columns.
 */
public class CssUtils {

	/**
	 * The colour the border colour getters hand back when no colour is
	 * given (the sentinel TableBorderView compares by identity).
	 */
	public static final Color NO_COLOR = Color.gray;

	// ---------------------------------------------------------------- text

	/**
	 * Replaces every occurrence of <code>from</code>; an empty
	 * <code>from</code> leaves the text unchanged.
	 */
	public static String replace(String text, String from, String to) {
		if (from.length() == 0) {
			return text;
		}
		return text.replace(from, to);
	}

	public static String replaceAll(String text, String from, String to) {
		return replace(text, from, to);
	}

	public static String replaceText(String text, String from, String to) {
		return replace(text, from, to);
	}

	public static String replaceIgnoreCase(String text, String from, String to) {
		return FontLoader.replaceIgnoreCase(text, from, to);
	}

	/**
	 * Replaces <code>mask</code> (ignoring case) where it is followed by one
	 * of <code>except</code>, everywhere when <code>except</code> is null.
	 */
	public static String replaceUnlessFollowedBy(String text, String mask, String sub, String[] except) {
		if (mask.length() == 0) {
			return text;
		}
		StringBuffer str = new StringBuffer(text);
		String m = mask.toLowerCase();
		int pos = 0;
		int i;
		while ((i = str.toString().toLowerCase().indexOf(m, pos)) != -1) {
			int end = i + mask.length();
			boolean found = except == null;
			for (int k = 0; !found && k < except.length; k++) {
				found = str.length() >= end + except[k].length()
						&& str.substring(end, end + except[k].length()).equalsIgnoreCase(except[k]);
			}
			if (!found) {
				pos = i + 1;
				continue;
			}
			str.replace(i, end, sub);
			pos = i + sub.length();
		}
		return str.toString();
	}

	/**
	 * Selects the String path of CssInliner.
	 */
	public static boolean useStringReplace() {
		return true;
	}

	public static StringBuffer readStream(InputStream in) throws IOException {
		return new StringBuffer(new String(FontLoader.readStream(in)));
	}

	/**
	 * Decodes Base64 text, line breaks allowed.
	 */
	public static byte[] decodeBase64(String s) {
		return Base64.getMimeDecoder().decode(s);
	}

	public static String encodeBytes(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Escapes the characters of plain text that HTML reads as markup.
	 */
	public static String escapeText(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The address inside <code>url(...)</code>, without quotes.
	 */
	public static String extractUrl(String s) {
		int start = s.toLowerCase().indexOf("url(");
		start = start == -1 ? 0 : start + 4;
		int end = s.indexOf(')', start);
		String path = (end == -1 ? s.substring(start) : s.substring(start, end)).trim();
		if (path.length() > 1 && (path.charAt(0) == '"' || path.charAt(0) == '\'')
				&& path.charAt(path.length() - 1) == path.charAt(0)) {
			path = path.substring(1, path.length() - 1);
		}
		return path;
	}

	public static String resolveUrlValue(String s) {
		return extractUrl(s);
	}

	/**
	 * The address of a CSS <code>url(...)</code> value against a base, null
	 * when it is no address.
	 */
	public static URL resolveUrlValue(String s, URL base) {
		try {
			return new URL(base, extractUrl(s));
		} catch (MalformedURLException e) {
			return null;
		}
	}

	// ------------------------------------------------------------- lengths

	/**
	 * A CSS length in pixels: a number, or a number in px, pt, pc, in, cm or
	 * mm; -1 when the text is no such length (percentages, em, auto ...).
	 */
	public static float parseLength(String s) {
		String t = s.trim().toLowerCase();
		float factor = 1;
		String[] units = { "px", "pt", "pc", "in", "cm", "mm" };
		float[] factors = { 1, 96 / 72f, 16, 96, 96 / 2.54f, 96 / 25.4f };
		for (int i = 0; i < units.length; i++) {
			if (t.endsWith(units[i])) {
				t = t.substring(0, t.length() - 2).trim();
				factor = factors[i];
				break;
			}
		}
		try {
			return Float.parseFloat(t) * factor;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public static float parseSize(String s) {
		return parseLength(s);
	}

	public static float parsePixels(String s) {
		return parseLength(s);
	}

	public static boolean isNumeric(String s) {
		return parseLength(s) != -1;
	}

	/**
	 * The factor of a relative CSS length: em and rem give their number, ex
	 * half of it, a percentage its hundredth; -1 for any other text.
	 */
	public static float parseRelativeLength(String s) {
		String t = s.trim().toLowerCase();
		float factor;
		if (t.endsWith("rem")) {
			t = t.substring(0, t.length() - 3);
			factor = 1;
		} else if (t.endsWith("em")) {
			t = t.substring(0, t.length() - 2);
			factor = 1;
		} else if (t.endsWith("ex")) {
			t = t.substring(0, t.length() - 2);
			factor = 0.5f;
		} else if (t.endsWith("%")) {
			t = t.substring(0, t.length() - 1);
			factor = 0.01f;
		} else {
			return -1;
		}
		try {
			return Float.parseFloat(t.trim()) * factor;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public static float parsePercent(String s) {
		return parseRelativeLength(s);
	}

	public static float parseFontRelativeFactor(String s) {
		return parseRelativeLength(s);
	}

	// ------------------------------------------------------------- colours

	public static String toHex(Color c) {
		return new CssToHtmlStyleSheet().colorToHex(c);
	}

	public static String colorToString(Color c) {
		return toHex(c);
	}

	// --------------------------------------------------------- environment

	/**
	 * The name of the Java runtime the program runs on.
	 */
	public static String getRuntimeName() {
		return System.getProperty("java.vm.name", "");
	}

	public static String getBrowserName() {
		return getRuntimeName();
	}

	public static String getVersion() {
		return System.getProperty("java.version", "");
	}

	// ------------------------------------------------------ tags, lookups

	public static boolean hasTag(AttributeSet a, HTML.Tag tag) {
		return a.getAttribute(StyleConstants.NameAttribute) == tag;
	}

	public static boolean hasTag(Element e, HTML.Tag tag) {
		return hasTag(e.getAttributes(), tag);
	}

	public static boolean isTag(Element e, HTML.Tag tag) {
		return hasTag(e, tag);
	}

	public static boolean isBodyElement(Element e, HTML.Tag tag) {
		return hasTag(e, tag);
	}

	/**
	 * Whether the attributes or one of their resolve parents (the enclosing
	 * elements) belong to <code>tag</code>.
	 */
	public static boolean isInside(AttributeSet a, HTML.Tag tag) {
		for (; a != null; a = a.getResolveParent()) {
			if (hasTag(a, tag)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the style of a tag being read (its inline style, then the
	 * sheet's rule for the tag) makes it a block.
	 */
	public static boolean isStyled(AttributeSet a, StyleSheet ss) {
		Object style = a.getAttribute(HTML.Attribute.STYLE);
		if (style != null && isBlock(ss.getDeclaration(style.toString()), ss)) {
			return true;
		}
		Object name = a.getAttribute(StyleConstants.NameAttribute);
		return name != null && isBlock(ss.getRule(name.toString()), ss);
	}

	/**
	 * The value of the attribute whose name matches, ignoring case.
	 */
	public static Object findAttribute(AttributeSet a, String name) {
		Enumeration names = a.getAttributeNames();
		while (names.hasMoreElements()) {
			Object key = names.nextElement();
			if (key.toString().equalsIgnoreCase(name)) {
				return a.getAttribute(key);
			}
		}
		return null;
	}

	/**
	 * The CSS value of <code>key</code>: from the attributes, else, for an
	 * element, from its HTML attributes as the sheet translates them; null when none.
	 */
	public static Object getCssAttribute(StyleSheet ss, AttributeSet a, CSS.Attribute key) {
		Object value = a.getAttribute(key);
		if (value == null && ss != null && a instanceof Element) {
			value = ss.translateHTMLToCSS(a).getAttribute(key);
		}
		return value;
	}

	/**
	 * The CSS value of <code>key</code> for an element: its own attributes,
	 * then the rules of its document's sheet.
	 */
	public static Object getCssAttribute(Element e, CSS.Attribute key) {
		StyleSheet ss = sheet(e.getDocument());
		Object value = getCssAttribute(ss, e.getAttributes(), key);
		Object name = e.getAttributes().getAttribute(StyleConstants.NameAttribute);
		if (value == null && ss != null && name instanceof HTML.Tag) {
			value = ss.getRule((HTML.Tag) name, e).getAttribute(key);
		}
		return value;
	}

	/**
	 * The text of the CSS value of <code>key</code> in the attributes, null
	 * when none.
	 */
	public static Object getCssValue(AttributeSet a, CSS.Attribute key) {
		Object value = getCssAttribute(null, a, key);
		return value == null ? null : value.toString();
	}

	public static Object findStyleAttribute(StyleSheet ss, AttributeSet a, CSS.Attribute key) {
		return getCssAttribute(ss, a, key);
	}

	/**
	 * The text of an element.
	 */
	public static String getElementContent(Element e) {
		try {
			return e.getDocument().getText(e.getStartOffset(), e.getEndOffset() - e.getStartOffset());
		} catch (BadLocationException ex) {
			return "";
		}
	}

	/**
	 * Whether the element asks to be edited in place.
	 */
	public static boolean isEmbeddedEditor(Element e) {
		return "true".equalsIgnoreCase(String.valueOf(findAttribute(e.getAttributes(), "contenteditable")));
	}

	/**
	 * Prepares a cell painted in the box model; the cell's attributes are
	 * read where its border is painted, nothing is kept here.
	 */
	public static void applyCellStyle(AttributeSet a, Element e) {
	}

	// -------------------------------------------------------------- borders

	/**
	 * TableBorderView reads borders of one element: a throw-away instance
	 * whose table is the element itself.
	 */
	static TableBorderView borders(Element e) {
		return new TableBorderView(e, e == null ? null : new BoxView(e, View.Y_AXIS), false);
	}

	public static int getTopBorderWidth(AttributeSet a, Element e) {
		return borders(e).getTopBorderWidth(a, e);
	}

	public static int getBottomBorderWidth(AttributeSet a, Element e) {
		return borders(e).getBottomBorderWidth(a, e);
	}

	public static int getLeftBorderWidth(AttributeSet a, Element e) {
		return borders(e).getLeftBorderWidth(a, e);
	}

	public static int getRightBorderWidth(AttributeSet a, Element e) {
		return borders(e).getRightBorderWidth(a, e);
	}

	public static String getTopBorderStyle(AttributeSet a) {
		return borders(null).getTopBorderStyle(a);
	}

	public static String getBottomBorderStyle(AttributeSet a) {
		return borders(null).getBottomBorderStyle(a);
	}

	public static String getLeftBorderStyle(AttributeSet a) {
		return borders(null).getLeftBorderStyle(a);
	}

	public static String getRightBorderStyle(AttributeSet a) {
		return borders(null).getRightBorderStyle(a);
	}

	public static Color getBorderColor(Element e, AttributeSet a) {
		return borders(e).getBorderColor(a);
	}

	public static Color getTopBorderColor(Element e, AttributeSet a) {
		return borders(e).getTopBorderColor(a);
	}

	public static Color getBottomBorderColor(Element e, AttributeSet a) {
		return borders(e).getBottomBorderColor(a);
	}

	public static Color getLeftBorderColor(Element e, AttributeSet a) {
		return borders(e).getLeftBorderColor(a);
	}

	public static Color getRightBorderColor(Element e, AttributeSet a) {
		return borders(e).getRightBorderColor(a);
	}

	/**
	 * Left plus right border width.
	 */
	public static int getBorderWidth(AttributeSet a, Element e) {
		return getLeftBorderWidth(a, e) + getRightBorderWidth(a, e);
	}

	/**
	 * Top plus bottom border width.
	 */
	public static int getBorderHeight(AttributeSet a, Element e) {
		return getTopBorderWidth(a, e) + getBottomBorderWidth(a, e);
	}

	public static int getBorderSize(View v) {
		return getBorderWidth(v.getAttributes(), v.getElement());
	}

	// ------------------------------------------------ margins and paddings

	/**
	 * A CSS length of the attributes in whole pixels, 0 when absent or no
	 * length.
	 */
	static int px(AttributeSet a, CSS.Attribute key) {
		Object value = a.getAttribute(key);
		return value == null ? 0 : Math.max(0, Math.round(parseLength(value.toString())));
	}

	public static int getTopMargin(AttributeSet a, Element e) {
		return px(a, CSS.Attribute.MARGIN_TOP);
	}

	public static int getBottomMargin(AttributeSet a, Element e) {
		return px(a, CSS.Attribute.MARGIN_BOTTOM);
	}

	public static int getLeftMargin(AttributeSet a, Element e) {
		return px(a, CSS.Attribute.MARGIN_LEFT);
	}

	public static int getRightMargin(AttributeSet a, Element e) {
		return px(a, CSS.Attribute.MARGIN_RIGHT);
	}

	public static int getLeftPadding(AttributeSet a, Element e) {
		return px(a, CSS.Attribute.PADDING_LEFT);
	}

	public static int getRightPadding(AttributeSet a, Element e) {
		return px(a, CSS.Attribute.PADDING_RIGHT);
	}

	/**
	 * Insets of a box: margin, border and padding of the side.
	 */
	public static int getTopInset(AttributeSet a, Element e) {
		return getTopMargin(a, e) + getTopBorderWidth(a, e) + px(a, CSS.Attribute.PADDING_TOP);
	}

	public static int getBottomInset(AttributeSet a, Element e) {
		return getBottomMargin(a, e) + getBottomBorderWidth(a, e) + px(a, CSS.Attribute.PADDING_BOTTOM);
	}

	public static int getLeftInset(AttributeSet a, Element e) {
		return getLeftMargin(a, e) + getLeftBorderWidth(a, e) + getLeftPadding(a, e);
	}

	public static int getRightInset(AttributeSet a, Element e) {
		return getRightMargin(a, e) + getRightBorderWidth(a, e) + getRightPadding(a, e);
	}

	/**
	 * The part of a form control's box its HTML attributes give (border,
	 * hspace, vspace, once per side); the style sheet's part is
	 * {@link #horizontalBorderStyle(FormControlView)} and its siblings.
	 */
	static int htmlPx(AttributeSet a, HTML.Attribute key) {
		Object value = a.getAttribute(key);
		return value == null ? 0 : 2 * Math.max(0, Math.round(parseLength(value.toString())));
	}

	public static int attrHorizontalBorder(AttributeSet a, Element e) {
		return htmlPx(a, HTML.Attribute.BORDER);
	}

	public static int attrVerticalBorder(AttributeSet a, Element e) {
		return htmlPx(a, HTML.Attribute.BORDER);
	}

	public static int attrHorizontalMargin(AttributeSet a, Element e) {
		return htmlPx(a, HTML.Attribute.HSPACE);
	}

	public static int attrVerticalMargin(AttributeSet a, Element e) {
		return htmlPx(a, HTML.Attribute.VSPACE);
	}

	// ------------------------------------------------- a view's own box

	public static int getBorderWidth(CssBlockView v) {
		return getBorderWidth(v.getAttributes(), v.getElement());
	}

	public static int getBorderHeight(CssBlockView v) {
		return getBorderHeight(v.getAttributes(), v.getElement());
	}

	public static int getPaddingWidth(CssBlockView v) {
		return px(v.getAttributes(), CSS.Attribute.PADDING_LEFT) + px(v.getAttributes(), CSS.Attribute.PADDING_RIGHT);
	}

	public static int getPaddingHeight(CssBlockView v) {
		return px(v.getAttributes(), CSS.Attribute.PADDING_TOP) + px(v.getAttributes(), CSS.Attribute.PADDING_BOTTOM);
	}

	public static int getLeftBorder(CssBlockView v) {
		return getLeftBorderWidth(v.getAttributes(), v.getElement());
	}

	public static int getRightBorder(CssBlockView v) {
		return getRightBorderWidth(v.getAttributes(), v.getElement());
	}

	public static int getTopBorder(CssBlockView v) {
		return getTopBorderWidth(v.getAttributes(), v.getElement());
	}

	public static int getBottomBorder(CssBlockView v) {
		return getBottomBorderWidth(v.getAttributes(), v.getElement());
	}

	public static int getLeftMargin(View v) {
		return getLeftMargin(v.getAttributes(), v.getElement());
	}

	public static int getRightMargin(View v) {
		return getRightMargin(v.getAttributes(), v.getElement());
	}

	public static int getTopMargin(View v) {
		return getTopMargin(v.getAttributes(), v.getElement());
	}

	public static int getBottomMargin(View v) {
		return getBottomMargin(v.getAttributes(), v.getElement());
	}

	/**
	 * Where the children of a positioned block start: its left inset.
	 */
	public static int getInnerInset(CssBlockView v) {
		return v.getLeftInset();
	}

	/**
	 * The settings component the view is shown in, null outside one.
	 */
	public static RenderSettings getRenderSettings(CssBlockView v) {
		return (RenderSettings) SwingUtilities.getAncestorOfClass(RenderSettings.class, v.getContainer());
	}

	/**
	 * Only a block view's insets are taken off a relative width.
	 */
	public static boolean subtractsInsets(View v) {
		return v instanceof CssBlockView;
	}

	/**
	 * A CSS width or height in pixels as the sheet gives it for the view,
	 * -1 when none or no fixed length.
	 */
	static float cssLength(StyleSheet ss, View v, CSS.Attribute key) {
		Object value = getCssAttribute(ss, ss.getViewAttributes(v), key);
		return value == null ? -1 : parseLength(value.toString());
	}

	public static float resolveCssWidth(StyleSheet ss, CssBlockView v) {
		return cssLength(ss, v, CSS.Attribute.WIDTH);
	}

	public static float cssWidth(StyleSheet ss, FormControlView v) {
		return cssLength(ss, v, CSS.Attribute.WIDTH);
	}

	public static float cssHeight(StyleSheet ss, FormControlView v) {
		return cssLength(ss, v, CSS.Attribute.HEIGHT);
	}

	// ---------------------------------------------------- form controls

	/**
	 * The attributes of a view as its document's sheet resolves them.
	 */
	static AttributeSet sheetAttributes(View v) {
		StyleSheet ss = sheet(v.getDocument());
		return ss == null ? v.getAttributes() : ss.getViewAttributes(v);
	}

	public static int paddingLeft(FormControlView v) {
		return px(sheetAttributes(v), CSS.Attribute.PADDING_LEFT);
	}

	public static int paddingRight(FormControlView v) {
		return px(sheetAttributes(v), CSS.Attribute.PADDING_RIGHT);
	}

	public static int paddingTop(FormControlView v) {
		return px(sheetAttributes(v), CSS.Attribute.PADDING_TOP);
	}

	public static int paddingBottom(FormControlView v) {
		return px(sheetAttributes(v), CSS.Attribute.PADDING_BOTTOM);
	}

	public static int marginLeft(FormControlView v) {
		return px(sheetAttributes(v), CSS.Attribute.MARGIN_LEFT);
	}

	public static int marginRight(FormControlView v) {
		return px(sheetAttributes(v), CSS.Attribute.MARGIN_RIGHT);
	}

	public static int horizontalBorderStyle(FormControlView v) {
		AttributeSet a = sheetAttributes(v);
		return px(a, CSS.Attribute.BORDER_LEFT_WIDTH) + px(a, CSS.Attribute.BORDER_RIGHT_WIDTH);
	}

	public static int verticalBorderStyle(FormControlView v) {
		AttributeSet a = sheetAttributes(v);
		return px(a, CSS.Attribute.BORDER_TOP_WIDTH) + px(a, CSS.Attribute.BORDER_BOTTOM_WIDTH);
	}

	public static int horizontalMarginStyle(FormControlView v) {
		return marginLeft(v) + marginRight(v);
	}

	public static int verticalMarginStyle(FormControlView v) {
		AttributeSet a = sheetAttributes(v);
		return px(a, CSS.Attribute.MARGIN_TOP) + px(a, CSS.Attribute.MARGIN_BOTTOM);
	}

	/**
	 * A control without a CSS width takes the width of its content.
	 */
	public static boolean isAutoSized(FormControlView v, StyleSheet ss) {
		return text(getCssAttribute(ss, ss.getViewAttributes(v), CSS.Attribute.WIDTH)).matches("|auto");
	}

	public static boolean isTableCell(FormControlView v, StyleSheet ss) {
		AttributeSet a = v.getElement().getAttributes();
		return isInside(a, HTML.Tag.TD) || isInside(a, HTML.Tag.TH);
	}

	/**
	 * Whether the block holding the control lays its children out as a
	 * table row.
	 */
	public static boolean isTableRowLike(FormControlView v, StyleSheet ss) {
		View row = getOwnerRow(v);
		return row != null && row.getParent() != null
				&& display(row.getParent(), ss).startsWith("table");
	}

	/**
	 * The paragraph holding the control's row: the child of the block that
	 * holds the control.
	 */
	public static View getOwnerRow(FormControlView v) {
		View row = v.getParent();
		return row == null ? null : row.getParent();
	}

	/**
	 * Rotates the graphics by a CSS <code>transform: rotate(...)</code> of
	 * the view, around the centre of the area.
	 */
	public static void applyCssRotation(View v, Rectangle r, Graphics g) {
		String rotation = text(findAttribute(v.getAttributes(), "transform"));
		if (!rotation.startsWith("rotate(") || !rotation.endsWith(")")) {
			return;
		}
		String angle = rotation.substring(7, rotation.length() - 1).trim();
		if (angle.endsWith("deg")) {
			angle = angle.substring(0, angle.length() - 3);
		}
		try {
			((Graphics2D) g).transform(AffineTransform.getRotateInstance(Math.toRadians(Double.parseDouble(angle)),
					r.x + r.width / 2, r.y + r.height / 2));
		} catch (NumberFormatException e) {
		}
	}

	// ------------------------------------------------------- painting

	/**
	 * Paints the CSS borders of a view the way TableBorderView paints cell
	 * borders, its table being the nearest TABLE view around it.
	 */
	public static void paintBorders(View v, Rectangle r, Graphics g) {
		if (!(v instanceof BoxView)) {
			return;
		}
		View table = v;
		while (table.getParent() != null && !hasTag(table.getElement(), HTML.Tag.TABLE)) {
			table = table.getParent();
		}
		if (!(table instanceof BoxView)) {
			table = v;
		}
		new TableBorderView(table.getElement(), table, false).paintCellBorders(v, new Rectangle(r), g);
	}

	public static void paintCssBorder(TableCellView v, Rectangle r, Graphics g) {
		paintBorders(v, r, g);
	}

	public static void paintDecorations(CssBlockView v, Rectangle r, Graphics g) {
		paintBorders(v, r, g);
	}

	/**
	 * Whether the width of the cell (or of its table) includes padding and
	 * border (<code>box-sizing: border-box</code>).
	 */
	public static boolean isBoxModel(TableCellView v) {
		for (View p = v; p != null; p = p.getParent()) {
			if (text(findAttribute(p.getAttributes(), "box-sizing")).equals("border-box")) {
				return true;
			}
			if (hasTag(p.getElement(), HTML.Tag.TABLE)) {
				break;
			}
		}
		return false;
	}

	public static boolean isContentBox(View v) {
		return !text(findAttribute(v.getAttributes(), "box-sizing")).equals("border-box");
	}

	// ------------------------------------------ CSS values of views

	static StyleSheet sheet(Document d) {
		return d instanceof HTMLDocument ? ((HTMLDocument) d).getStyleSheet() : null;
	}

	static String text(Object value) {
		return value == null ? "" : value.toString().trim().toLowerCase();
	}

	static String css(AttributeSet a, StyleSheet ss, CSS.Attribute key) {
		return a == null ? "" : text(getCssAttribute(ss, a, key));
	}

	static String css(View v, StyleSheet ss, CSS.Attribute key) {
		return v == null ? "" : css(v.getAttributes(), ss, key);
	}

	static String display(View v, StyleSheet ss) {
		return css(v, ss, CSS.Attribute.DISPLAY);
	}

	public static boolean isLeftFloat(View v, StyleSheet ss) {
		return css(v, ss, CSS.Attribute.FLOAT).equals("left");
	}

	public static boolean isRightFloat(View v, StyleSheet ss) {
		return css(v, ss, CSS.Attribute.FLOAT).equals("right");
	}

	public static boolean isFloatLeft(View v, StyleSheet ss) {
		return isLeftFloat(v, ss);
	}

	public static boolean isFloatRight(View v, StyleSheet ss) {
		return isRightFloat(v, ss);
	}

	public static boolean hasFloatLeft(View v, StyleSheet ss) {
		return isLeftFloat(v, ss);
	}

	public static boolean hasFloatRight(View v, StyleSheet ss) {
		return isRightFloat(v, ss);
	}

	/**
	 * Floats to the end side (right).
	 */
	public static boolean hasFloatEnd(View v, StyleSheet ss) {
		return isRightFloat(v, ss);
	}

	public static boolean hasFloatAny(View v, StyleSheet ss) {
		return isLeftFloat(v, ss) || isRightFloat(v, ss);
	}

	public static boolean clearsLeft(View v, StyleSheet ss) {
		return css(v, ss, CSS.Attribute.CLEAR).equals("left");
	}

	public static boolean clearsRight(View v, StyleSheet ss) {
		return css(v, ss, CSS.Attribute.CLEAR).equals("right");
	}

	public static boolean clearsBoth(View v, StyleSheet ss) {
		return css(v, ss, CSS.Attribute.CLEAR).equals("both");
	}

	public static boolean hasClearBoth(View v, StyleSheet ss) {
		return clearsBoth(v, ss);
	}

	public static boolean hasClear(View v, StyleSheet ss) {
		return clearsLeft(v, ss) || clearsRight(v, ss) || clearsBoth(v, ss);
	}

	public static boolean isDisplayNone(View v, StyleSheet ss) {
		return display(v, ss).equals("none");
	}

	public static boolean isHidden(View v, StyleSheet ss) {
		return isDisplayNone(v, ss);
	}

	public static boolean isHidden(View v) {
		return isDisplayNone(v, sheet(v.getDocument()));
	}

	public static boolean isInlineBlock(View v, StyleSheet ss) {
		return display(v, ss).equals("inline-block");
	}

	public static boolean isInlineBlock(View v) {
		return isInlineBlock(v, sheet(v.getDocument()));
	}

	public static boolean isInlineTable(View v, StyleSheet ss) {
		return display(v, ss).equals("inline-table");
	}

	public static boolean isBlockDisplay(View v, StyleSheet ss) {
		return display(v, ss).equals("block");
	}

	public static boolean isInlineDisplay(View v, StyleSheet ss) {
		return display(v, ss).equals("inline");
	}

	/**
	 * A child in the normal flow: neither floated nor hidden.
	 */
	public static boolean isFlowItem(View v, StyleSheet ss) {
		return !hasFloatAny(v, ss) && !isDisplayNone(v, ss);
	}

	/**
	 * A float that clears the floats before it, and so starts below them.
	 */
	public static boolean isFlowWrapper(View v, StyleSheet ss) {
		return hasFloatAny(v, ss) && hasClear(v, ss);
	}

	public static boolean hasBreakAfter(View v, StyleSheet ss) {
		return text(findAttribute(v.getAttributes(), "page-break-after")).matches("always|page|left|right");
	}

	/**
	 * A list whose items carry no marker.
	 */
	public static boolean isSeparated(View v, StyleSheet ss) {
		return css(v, ss, CSS.Attribute.LIST_STYLE_TYPE).equals("none");
	}

	public static boolean hasBackground(View v, StyleSheet ss) {
		return getCssAttribute(ss, v.getAttributes(), CSS.Attribute.BACKGROUND_COLOR) != null
				|| getCssAttribute(ss, v.getAttributes(), CSS.Attribute.BACKGROUND_IMAGE) != null;
	}

	// ------------------------------------- CSS values of attributes

	public static boolean isFloatedLeft(AttributeSet a, StyleSheet ss) {
		return css(a, ss, CSS.Attribute.FLOAT).equals("left");
	}

	public static boolean isFloatedRight(AttributeSet a, StyleSheet ss) {
		return css(a, ss, CSS.Attribute.FLOAT).equals("right");
	}

	public static boolean floatsLeft(AttributeSet a, StyleSheet ss) {
		return isFloatedLeft(a, ss);
	}

	public static boolean floatsRight(AttributeSet a, StyleSheet ss) {
		return isFloatedRight(a, ss);
	}

	public static boolean isFloatAttribute(AttributeSet a, StyleSheet ss) {
		return isFloatedLeft(a, ss) || isFloatedRight(a, ss);
	}

	public static boolean isFloatBlock(AttributeSet a, StyleSheet ss) {
		return isFloatAttribute(a, ss);
	}

	public static boolean isClearAttribute(AttributeSet a, StyleSheet ss) {
		return css(a, ss, CSS.Attribute.CLEAR).matches("left|right|both");
	}

	/**
	 * Absolutely or fixed positioned, out of the normal flow.
	 */
	public static boolean isOutOfFlow(AttributeSet a, StyleSheet ss) {
		return text(findAttribute(a, "position")).matches("absolute|fixed");
	}

	public static boolean isPositioned(AttributeSet a, StyleSheet ss) {
		return isOutOfFlow(a, ss);
	}

	public static boolean isBlock(AttributeSet a, StyleSheet ss) {
		return css(a, ss, CSS.Attribute.DISPLAY).equals("block");
	}

	public static boolean isListItem(AttributeSet a, StyleSheet ss) {
		return css(a, ss, CSS.Attribute.DISPLAY).equals("list-item");
	}

	public static boolean hasBorder(AttributeSet a, StyleSheet ss) {
		return px(a, CSS.Attribute.BORDER_TOP_WIDTH) + px(a, CSS.Attribute.BORDER_BOTTOM_WIDTH)
				+ px(a, CSS.Attribute.BORDER_LEFT_WIDTH) + px(a, CSS.Attribute.BORDER_RIGHT_WIDTH) > 0;
	}

	public static boolean hasBorder(View v) {
		return hasBorder(v.getAttributes(), sheet(v.getDocument()));
	}

	public static boolean hasPadding(AttributeSet a, StyleSheet ss) {
		return px(a, CSS.Attribute.PADDING_TOP) + px(a, CSS.Attribute.PADDING_BOTTOM)
				+ px(a, CSS.Attribute.PADDING_LEFT) + px(a, CSS.Attribute.PADDING_RIGHT) > 0;
	}

	public static boolean hasExplicitWidth(AttributeSet a, StyleSheet ss) {
		return getCssAttribute(ss, a, CSS.Attribute.WIDTH) != null;
	}

	public static boolean hasExplicitHeight(AttributeSet a, StyleSheet ss) {
		return getCssAttribute(ss, a, CSS.Attribute.HEIGHT) != null;
	}

	public static boolean hasExplicitSize(View v) {
		StyleSheet ss = sheet(v.getDocument());
		return hasExplicitWidth(v.getAttributes(), ss) || hasExplicitHeight(v.getAttributes(), ss);
	}

	/**
	 * How the CSS width and height of a block read: 0 none given, 1 fixed
	 * lengths, 2 a relative one, 3 one that is no length.
	 */
	static int sizeState(AttributeSet a, StyleSheet ss) {
		int state = 0;
		CSS.Attribute[] keys = { CSS.Attribute.WIDTH, CSS.Attribute.HEIGHT };
		for (int i = 0; i < keys.length; i++) {
			String value = css(a, ss, keys[i]);
			if (value.length() > 0) {
				state = Math.max(state, parseLength(value) != -1 ? 1 : parseRelativeLength(value) != -1 ? 2 : 3);
			}
		}
		return state;
	}

	public static boolean hasOkMark(AttributeSet a, StyleSheet ss) {
		return sizeState(a, ss) == 1;
	}

	public static boolean hasWarningMark(AttributeSet a, StyleSheet ss) {
		return sizeState(a, ss) == 2;
	}

	public static boolean hasErrorMark(AttributeSet a, StyleSheet ss) {
		return sizeState(a, ss) == 3;
	}

	public static boolean isCenterAligned(AttributeSet a, StyleSheet ss) {
		return css(a, ss, CSS.Attribute.TEXT_ALIGN).equals("center");
	}

	// --------------------------------------- position of views

	public static boolean isAbsolute(View v) {
		return v instanceof ElementSizing && ((ElementSizing) v).isAbsolute();
	}

	public static boolean isPositioned(View v) {
		return isAbsolute(v);
	}

	public static boolean hasOwnPosition(View v) {
		return isAbsolute(v);
	}

	public static boolean isFixed(View v) {
		return text(findAttribute(v.getAttributes(), "position")).equals("fixed");
	}

	public static boolean hasHorizontalOffset(View v) {
		return findAttribute(v.getAttributes(), "left") != null;
	}

	public static boolean hasLeftPosition(View v) {
		return hasHorizontalOffset(v);
	}

	public static boolean hasVerticalOffset(View v) {
		return findAttribute(v.getAttributes(), "top") != null;
	}

	public static int getRelativeLeft(View v) {
		return v instanceof ElementSizing ? ((ElementSizing) v).getLeft() : 0;
	}

	public static boolean hasAutoLeftMargin(View v) {
		return text(v.getAttributes().getAttribute(CSS.Attribute.MARGIN_LEFT)).equals("auto");
	}

	public static boolean hasAutoRightMargin(View v) {
		return text(v.getAttributes().getAttribute(CSS.Attribute.MARGIN_RIGHT)).equals("auto");
	}

	public static boolean isRightAligned(View v) {
		return css(v, sheet(v.getDocument()), CSS.Attribute.TEXT_ALIGN).equals("right");
	}

	/**
	 * A block placed at its own position rather than in the flow of its
	 * parent.
	 */
	public static boolean isBlockView(View v) {
		return v instanceof CssBlockView && isAbsolute(v);
	}

	public static boolean isBlockElement(View v) {
		return isBlockDisplay(v, sheet(v.getDocument()));
	}

	public static int indentOf(View v) {
		return px(v.getAttributes(), CSS.Attribute.TEXT_INDENT);
	}

	// ------------------------------------------------- the view tree

	/**
	 * The index of the view in its parent, -1 when it has none.
	 */
	public static int indexInParent(View v) {
		View parent = v.getParent();
		for (int i = 0; parent != null && i < parent.getViewCount(); i++) {
			if (parent.getView(i) == v) {
				return i;
			}
		}
		return -1;
	}

	public static int getChildIndex(View v) {
		return indexInParent(v);
	}

	public static int viewIndex(View v) {
		return indexInParent(v);
	}

	public static int getViewIndex(View v) {
		return indexInParent(v);
	}

	public static int childIndex(View v) {
		return indexInParent(v);
	}

	public static int getSpanIndex(View v) {
		return indexInParent(v);
	}

	public static int getIndex(View v) {
		return indexInParent(v);
	}

	public static int getSpan(View v) {
		return indexInParent(v);
	}

	/**
	 * The child at an index, null outside the children.
	 */
	public static View getViewAt(int index, View v) {
		return v != null && index >= 0 && index < v.getViewCount() ? v.getView(index) : null;
	}

	public static View findNeighbor(int index, View v) {
		return getViewAt(index - 1, v);
	}

	public static View previousView(View v) {
		return findNeighbor(indexInParent(v), v.getParent());
	}

	public static View parentOf(View v) {
		return v.getParent();
	}

	/**
	 * The first view of the first row of a block.
	 */
	public static View getInnerView(View v) {
		return getViewAt(0, getViewAt(0, v));
	}

	public static boolean hasFirstInnerBox(View v) {
		return getInnerView(v) instanceof CssBlockView;
	}

	public static boolean hasSecondInnerBox(View v) {
		return getViewAt(1, getViewAt(0, v)) instanceof CssBlockView;
	}

	/**
	 * The view whose float decides the placement of a child: the first
	 * inner view when that one floats, else the child.
	 */
	public static View resolveFloatTarget(View v) {
		View inner = getInnerView(v);
		return inner != null && hasFloatAny(inner, sheet(inner.getDocument())) ? inner : v;
	}

	/**
	 * The block a positioned view is placed in: the nearest positioned
	 * ancestor, else the outermost one.
	 */
	public static View getContainingBlock(CssBlockView v) {
		View p = v.getParent();
		if (p == null) {
			return v;
		}
		while (p.getParent() != null && !isAbsolute(p)
				&& !(p instanceof ElementSizing && ((ElementSizing) p).isRelative())) {
			p = p.getParent();
		}
		return p;
	}

	/**
	 * The height the children from <code>from</code> up to
	 * <code>end</code> take.
	 */
	public static float getRequiredSpan(int end, int from, CssBlockView v) {
		float span = 0;
		for (int i = Math.max(from, 0); i < end; i++) {
			span += v.getSpan(View.Y_AXIS, i);
		}
		return span;
	}

	public static View findView(Element e, JEditorPane pane) {
		return findView(e, pane.getUI().getRootView(pane));
	}

	static View findView(Element e, View v) {
		if (v.getElement() == e) {
			return v;
		}
		for (int i = 0; i < v.getViewCount(); i++) {
			View found = findView(e, v.getView(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static PrintContainer lockContainer(Container c) {
		return (PrintContainer) c;
	}

	// -------------------------------------------------------- tables

	/**
	 * Cell spacing of a table: its CSS border-spacing (first value across,
	 * second down), else its cellspacing attribute, 0 when none.
	 */
	public static int getCellSpacingX(HtmlTableView table) {
		return cellSpacing(table, 0);
	}

	public static int getCellSpacingY(HtmlTableView table) {
		return cellSpacing(table, 1);
	}

	static int cellSpacing(HtmlTableView table, int axis) {
		Object spacing = findAttribute(table.getAttributes(), "border-spacing");
		if (spacing == null) {
			spacing = table.getElement().getAttributes().getAttribute(HTML.Attribute.CELLSPACING);
		}
		StringTokenizer values = new StringTokenizer(text(spacing));
		String value = values.hasMoreTokens() ? values.nextToken() : "0";
		if (axis == 1 && values.hasMoreTokens()) {
			value = values.nextToken();
		}
		return Math.max(0, Math.round(parseLength(value)));
	}

	public static GridLayout createMajorLayout(HtmlTableView table) {
		return new GridLayout(table);
	}

	public static TableLayout createMinorLayout(HtmlTableView table) {
		return new TableLayout(table);
	}

	public static void layoutColumns(TableLayout layout, int targetSpan) {
		layoutTiles(layout, targetSpan);
	}

	public static void layoutRows(GridLayout layout, int targetSpan) {
		layoutTiles(layout, targetSpan);
	}

	/**
	 * Rows or columns laid out one after another, with spacing between.
	 */
	interface Tiles {

		int WORST_WEIGHT = 2;

		int getCount();

		void setIndex(int i);

		void setOffset(int offset);

		int getOffset();

		void setSpan(int span);

		int getSpan();

		float getMinimumSpan();

		float getPreferredSpan();

		float getMaximumSpan();

		int getSpacing();

		int getAdjustmentWeight();
	}

	/**
	 * The requirements of tiles one after another, spacing included.
	 */
	public static SizeRequirements calculateRequirements(GridLayout tiles, SizeRequirements r) {
		long minimum = 0, preferred = 0, maximum = 0;
		int n = tiles.getCount();
		for (int i = 0; i < n; i++) {
			tiles.setIndex(i);
			minimum += tiles.getMinimumSpan();
			preferred += tiles.getPreferredSpan();
			maximum += tiles.getMaximumSpan();
		}
		long spacing = (long) (n + 1) * tiles.getSpacing();
		if (r == null) {
			r = new SizeRequirements();
		}
		r.minimum = (int) Math.min(minimum + spacing, Integer.MAX_VALUE);
		r.preferred = (int) Math.min(preferred + spacing, Integer.MAX_VALUE);
		r.maximum = (int) Math.min(maximum + spacing, Integer.MAX_VALUE);
		return r;
	}

	/**
	 * Places the tiles in the target span: each starts at its preferred
	 * span, then the tiles of the lowest adjustment weights grow toward
	 * their maximum or shrink toward their minimum, in proportion, until
	 * the spans fill the target.
	 */
	static void layoutTiles(Tiles tiles, int targetSpan) {
		int n = tiles.getCount();
		int spacing = tiles.getSpacing();
		long preferred = 0;
		long[] gain = new long[Tiles.WORST_WEIGHT + 1];
		long[] shrink = new long[Tiles.WORST_WEIGHT + 1];
		for (int i = 0; i < n; i++) {
			tiles.setIndex(i);
			long span = (long) tiles.getPreferredSpan();
			tiles.setSpan((int) span);
			preferred += span;
			gain[tiles.getAdjustmentWeight()] += (long) tiles.getMaximumSpan() - span;
			shrink[tiles.getAdjustmentWeight()] += span - (long) tiles.getMinimumSpan();
		}
		for (int i = 1; i <= Tiles.WORST_WEIGHT; i++) {
			gain[i] += gain[i - 1];
			shrink[i] += shrink[i - 1];
		}
		long desired = targetSpan - (long) (n + 1) * spacing - preferred;
		long[] available = desired > 0 ? gain : shrink;
		long adjustment = Math.abs(desired);
		int level = 0;
		while (level <= Tiles.WORST_WEIGHT && available[level] < adjustment) {
			level++;
		}
		float factor = 0;
		if (level <= Tiles.WORST_WEIGHT) {
			long before = level > 0 ? available[level - 1] : 0;
			adjustment -= before;
			if (adjustment != 0) {
				factor = (float) adjustment / (available[level] - before);
			}
		}
		int offset = spacing;
		for (int i = 0; i < n; i++) {
			tiles.setIndex(i);
			int weight = tiles.getAdjustmentWeight();
			int max = (int) tiles.getMaximumSpan();
			int min = (int) tiles.getMinimumSpan();
			if (weight < level) {
				tiles.setSpan(desired > 0 ? max : min);
			} else if (weight == level) {
				int room = desired > 0 ? max - tiles.getSpan() : tiles.getSpan() - min;
				int adj = (int) Math.floor(factor * room);
				tiles.setSpan(tiles.getSpan() + (desired > 0 ? adj : -adj));
			}
			tiles.setOffset(offset);
			offset = (int) Math.min((long) offset + tiles.getSpan() + spacing, Integer.MAX_VALUE);
		}
	}
}
