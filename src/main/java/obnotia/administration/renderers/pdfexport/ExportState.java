package obnotia.administration.renderers.pdfexport;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.print.PageFormat;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.Deflater;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.LabelView;
import javax.swing.text.View;
import javax.swing.text.html.HTMLDocument;

/**
 * Exports the document of an editor pane to a PDF file: lays the pane's views out page by page,
 * turns them into numbered objects and writes them out.
 */
public class ExportState {

	/** embedded fonts: font file and font by name, filled by the font loader */
	public static Map fontFiles = new HashMap();
	public static Map fonts = new HashMap();

	static int flowFlag, flag, controlFlag;
	static int trackerId;
	static int fallbackMode;

	int objectCount;
	int imageCount, fontCount;
	List objects = new ArrayList();
	double scale = 1, pageHeight;
	double spacing, zoom;
	String encoding, mode;
	String fallbackName;
	String currentPage, currentKey;
	String output = "";
	Hashtable table = new Hashtable();
	Map objectCache = new HashMap();
	List fontObjects = new ArrayList();
	Map urlObjects = new HashMap();
	JEditorPane container;
	MediaTracker tracker;
	PageFormat pageFormat;

	/**
	 * Entry point: {@code new ExportState(pane).export(out)} writes the pane's document as PDF to {@code out}.
	 * @param pane the editor pane whose document is exported
	 */
	public ExportState(JEditorPane pane) {
		container = pane;
		tracker = new MediaTracker(pane);
		pageFormat = new PageFormat();
	}

	/**
	 * Lays the pane out page by page and writes the PDF objects to the stream.
	 * @param out the stream the file is written to
	 */
	public void export(OutputStream out) throws IOException {
		pageHeight = pageFormat.getHeight();
		View root = container.getUI().getRootView(container);
		double width = pageFormat.getImageableWidth();
		root.setSize((float) width, Integer.MAX_VALUE);
		if (root.getMinimumSpan(View.X_AXIS) > width) {
			scale = width / root.getMinimumSpan(View.X_AXIS);
		}
		root.setSize((float) (width / scale), Integer.MAX_VALUE);
		root.setSize((float) (width / scale), root.getPreferredSpan(View.Y_AXIS));

		// the lines and boxes of the document with their allocations, in document order
		List views = new ArrayList();
		List shapes = new ArrayList();
		collect(root, new Rectangle(0, 0, (int) (width / scale), (int) root.getPreferredSpan(View.Y_AXIS)), views, shapes);

		// a new page starts at the top of the first line that does not fit on the current one
		double pageSpan = pageFormat.getImageableHeight() / scale;
		List pageTops = new ArrayList();
		int top = 0;
		pageTops.add(Integer.valueOf(top));
		for (int i = 0; i < views.size(); i++) {
			Rectangle r = (Rectangle) shapes.get(i);
			if (isLine((View) views.get(i)) && r.y > top && r.y + r.height > top + pageSpan) {
				top = r.y;
				pageTops.add(Integer.valueOf(top));
			}
		}

		for (int p = 0; p < pageTops.size(); p++) {
			int pageTop = ((Integer) pageTops.get(p)).intValue();
			int pageEnd = p + 1 < pageTops.size() ? ((Integer) pageTops.get(p + 1)).intValue() : Integer.MAX_VALUE;
			PdfContentBuilder builder = new PdfContentBuilder(this);
			for (int i = 0; i < views.size(); i++) {
				View view = (View) views.get(i);
				Rectangle r = (Rectangle) shapes.get(i);
				Rectangle onPage = new Rectangle(r.x, r.y - pageTop, r.width, r.height);
				if (isLine(view)) {
					if (r.y >= pageTop && r.y < pageEnd) {
						builder.addBorder(view, onPage);
					}
				} else if (view instanceof BoxView && r.y < pageEnd && r.y + r.height > pageTop) {
					builder.addText(view, onPage);
				}
			}
		}
		write(out);
	}

	// a line is a view whose children are all leaves
	static boolean isLine(View view) {
		if (view.getViewCount() == 0) {
			return false;
		}
		for (int i = 0; i < view.getViewCount(); i++) {
			if (view.getView(i).getViewCount() != 0) {
				return false;
			}
		}
		return true;
	}

	static void collect(View view, Shape allocation, List views, List shapes) {
		Rectangle a = allocation.getBounds();
		views.add(view);
		shapes.add(a);
		if (isLine(view)) {
			return;
		}
		for (int i = 0; i < view.getViewCount(); i++) {
			Shape ca = view.getChildAllocation(i, a);
			if (ca != null) {
				collect(view.getView(i), ca, views, shapes);
			}
		}
	}

	// every page and element in number order, then the root, the cross-reference table and the trailer
	void write(OutputStream stream) throws IOException {
		CountingStream out = new CountingStream(stream);
		TreeMap numbered = new TreeMap();
		for (int p = 0; p < objects.size(); p++) {
			PdfContentBuilder builder = (PdfContentBuilder) objects.get(p);
			numbered.put(Integer.valueOf(builder.index), builder);
			for (int e = 0; e < builder.elements.size(); e++) {
				ViewElement element = (ViewElement) builder.elements.get(e);
				numbered.put(Integer.valueOf(numberOf(element)), element);
			}
		}
		objectCount++;
		int root = objectCount;

		// the file header; its keyword is hidden like those of the elements
		out.write(("" + "\n").getBytes());
		long[] offsets = new long[root + 1];
		for (Iterator it = numbered.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			offsets[((Integer) entry.getKey()).intValue()] = out.count;
			Object object = entry.getValue();
			if (object instanceof PdfContentBuilder) {
				out.write(buildPage((PdfContentBuilder) object, root).getBytes());
				continue;
			}
			out.write(((ViewElement) object).buildContent().getBytes());
			if (object instanceof ImageObject && ((ImageObject) object).imageData != null) {
				out.write(((ImageObject) object).imageData);
			} else if (object instanceof EmbeddedFontData && ((EmbeddedFontData) object).compressedData != null) {
				out.write(((EmbeddedFontData) object).compressedData);
			}
			out.write("\n".getBytes());
		}

		offsets[root] = out.count;
		String pages = Integer.toString(root) + "\n";
		for (int p = 0; p < objects.size(); p++) {
			pages += ((PdfContentBuilder) objects.get(p)).index + " ";
		}
		out.write((pages + "\n" + objects.size() + "\n" + output + "\n").getBytes());

		long table = out.count;
		StringBuffer xref = new StringBuffer().append(0).append(" ").append(root + 1).append("\n");
		for (int n = 0; n <= root; n++) {
			xref.append(String.format("%010d %05d", Long.valueOf(offsets[n]), Integer.valueOf(offsets[n] == 0 ? 65535 : 0))).append("\n");
		}
		xref.append(root + 1).append(" ").append(root).append("\n").append(table).append("\n");
		out.write(xref.toString().getBytes());
		out.flush();
	}

	// the page object: the page tree it belongs to, its objects and the fonts and images they use
	String buildPage(PdfContentBuilder builder, int root) {
		StringBuffer page = new StringBuffer().append(builder.index).append("\n").append(root).append("\n");
		for (int e = 0; e < builder.elements.size(); e++) {
			page.append(numberOf((ViewElement) builder.elements.get(e))).append(" ");
		}
		page.append("\n");
		for (int f = 0; f < fontObjects.size(); f++) {
			StyledTextElement font = (StyledTextElement) fontObjects.get(f);
			page.append(font.elementId).append(" ").append(font.number).append("\n");
		}
		for (Iterator it = urlObjects.values().iterator(); it.hasNext();) {
			ImageObject image = (ImageObject) it.next();
			page.append(image.objectNumber).append(" ").append(image.number).append("\n");
		}
		return page.toString();
	}

	// a line layout takes its number after its children
	static int numberOf(ViewElement element) {
		return element instanceof PdfLayoutBase ? ((PdfLayoutBase) element).blockIndex : element.number;
	}

	// counts the bytes written, for the cross-reference table
	static class CountingStream extends FilterOutputStream {
		long count;

		CountingStream(OutputStream out) {
			super(out);
		}

		public void write(int b) throws IOException {
			out.write(b);
			count++;
		}

		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			count += len;
		}
	}

	// font file for a font name: an embedded font of the registry, or null
	static File resolveFile(ExportState state, String name) {
		return (File) fontFiles.get(name);
	}

	// the key of the embedded font used last
	static String describe(ExportState state) {
		return state.currentKey == null ? "" : state.currentKey;
	}

	// the text of a run, escaped for a string
	static String buildTextBlock(ExportState state, Element element, View view) {
		try {
			return escapeString(state, view.getDocument().getText(view.getStartOffset(), view.getEndOffset() - view.getStartOffset()));
		} catch (BadLocationException e) {
			return "";
		}
	}

	static String encodeString(ExportState state, String text, View view) {
		return escapeString(state, text);
	}

	static byte[] compressBytes(ExportState state, byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			out.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		return out.toByteArray();
	}

	// backslash, parentheses and line ends are escaped with a backslash
	static String escapeString(ExportState state, String text) {
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' || c == '(' || c == ')') {
				escaped.append('\\').append(c);
			} else if (c == '\n') {
				escaped.append("\\n");
			} else if (c == '\r') {
				escaped.append("\\r");
			} else {
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	static String hexEncode(byte[] data) {
		return HexFormat.of().withUpperCase().formatHex(data);
	}

	// identity mapping of the two-byte codes
	String buildHeader() {
		return hexEncode(new byte[] {0, 0}) + " " + hexEncode(new byte[] {(byte) 0xFF, (byte) 0xFF}) + " " + hexEncode(new byte[] {0, 0}) + "\n";
	}

	// default glyph width of the view's font, in thousandths of its size
	String computeLength(View view) {
		Font font = getFont(view);
		return Integer.toString(getFontMetrics(view, font).charWidth(' ') * 1000 / Math.max(1, font.getSize()));
	}

	// scaled width of an inline view
	double measureWidth(View view) {
		return view.getPreferredSpan(View.X_AXIS) * scale;
	}

	// width of a text in the view's font at the given size
	int measureString(String text, View view, int size) {
		Font font = getFont(view).deriveFont((float) size);
		return getFontMetrics(view, font).stringWidth(text);
	}

	// cache key of the embedded font of the view
	String getTypeKey(View view) {
		return resolveFontName(view);
	}

	// cache key of the standard font of the view
	String getFallbackKey(View view) {
		Font font = getFont(view);
		return font.getName() + " " + font.getStyle();
	}

	// registry name of the view's font
	String resolveFontName(View view) {
		return getFont(view).getFamily().toLowerCase().replace(' ', '-');
	}

	static Font getFont(View view) {
		if (view instanceof LabelView) {
			return ((LabelView) view).getFont();
		}
		return ((HTMLDocument) view.getDocument()).getStyleSheet().getFont(view.getAttributes());
	}

	static FontMetrics getFontMetrics(View view, Font font) {
		return ((HTMLDocument) view.getDocument()).getStyleSheet().getFontMetrics(font);
	}
}
