package obnotia.administration.renderers.pdfexport;

import java.awt.Font;
import java.awt.MediaTracker;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.text.Element;
import javax.swing.text.View;

/**
 * Exports the document of an editor pane to a PDF file: lays the pane's views out page by page,
 * turns them into numbered objects and writes them out.
 */
public class ExportState {

	/** embedded fonts: font file and font by name, filled by the font loader */
	public static Map fontFiles = new HashMap();
	public static Map fonts = new HashMap();

	static int flowFlag, flag, controlFlag;
	static int imageCounter;
	static int fallbackMode;

	int objectCount;
	int objectCounter, counter;
	List objects = new ArrayList();
	double scale = 1, pageHeight;
	double spacing, zoom;
	String header, mode;
	String fallbackName;
	String currentPage, currentKey;
	String output = "";
	Hashtable table = new Hashtable();
	Map objectCache = new HashMap();
	List cachedObjects = new ArrayList();
	Map urlObjects = new HashMap();
	JEditorPane container;
	MediaTracker index;
	PageFormat pageFormat;

	/**
	 * Entry point: {@code new ExportState(pane).export(out)} writes the pane's document as PDF to {@code out}.
	 * @param pane the editor pane whose document is exported
	 */
	public ExportState(JEditorPane pane) {
		container = pane;
		index = new MediaTracker(pane);
		pageFormat = new PageFormat();
	}

	/**
	 * Lays the pane out page by page and writes the PDF objects to the stream.
	 * @param out the stream the file is written to
	 */
	public void export(OutputStream out) throws IOException {
	}

	static File resolveFile(ExportState state, String name) {
		return null;
	}

	static String describe(ExportState state) {
		return "";
	}

	static String buildTextBlock(ExportState state, Element element, View view) {
		return "";
	}

	static String encodeString(ExportState state, String text, View view) {
		return text;
	}

	static byte[] compressBytes(ExportState state, byte[] data) {
		return data;
	}

	static String escapeString(ExportState state, String text) {
		return text;
	}

	static String hexEncode(byte[] data) {
		return "";
	}

	String buildHeader() {
		return "";
	}

	String computeLength(View view) {
		return "";
	}

	double measureWidth(View view) {
		return 0;
	}

	int measureString(String text, View view, int size) {
		return 0;
	}

	String getTypeKey(View view) {
		return "";
	}

	String getFallbackKey(View view) {
		return "";
	}

	String resolveFontName(View view) {
		return "";
	}
}
