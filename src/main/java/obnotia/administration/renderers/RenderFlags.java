package obnotia.administration.renderers;

import java.awt.Stroke;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * The HTML document: reads through a RendererHost and carries the state its
 * readers, views and writers share.
 */
public class RenderFlags extends HTMLDocument {

	public static boolean enabled = false;

	public static boolean guard = false;

	public static boolean bypass = false;

	public static boolean alternatePath = false;

	public static boolean disabled = false;

	public static boolean flag = false;

	/* Key of the running number given to each counted element */
	public static final Object elementIndex = new Object();

	/* Marker key inside FONT attribute sets */
	public static final Object LINK_KEY = new Object();

	private static final char[] NEWLINE = new char[] { '\n' };

	int elementCount;

	public boolean adjusting;

	public boolean updating;

	public Vector selectedElements = new Vector();

	public int evalDaysLeft;

	boolean allowEmpty;

	public URL baseUrl;

	public Hashtable classStyles;

	public String defaultFont;

	public boolean hideContent;

	ImageMapArea imageMap;

	Hashtable imageMaps = new Hashtable();

	Vector styleElements = new Vector();

	Stroke outlineStroke;

	private boolean editing;

	/*
	 * The document keeps a sheet of its own and links the given one: were the
	 * given sheet its own, linking it again would link it to itself.
	 */
	public RenderFlags(CustomStyleSheet styles) {
		super(new CustomStyleSheet());
		getStyleSheet().addStyleSheet(styles);
	}

	static char[] newlineChars() {
		return NEWLINE;
	}

	public HTMLEditorKit.ParserCallback getReader(int pos) {
		return new RendererHost(this, pos);
	}

	public HTMLEditorKit.ParserCallback getReader(int pos, int popDepth, int pushDepth, HTML.Tag insertTag) {
		return new RendererHost(this, pos, popDepth, pushDepth, insertTag);
	}

	protected void create(ElementSpec[] data) {
		super.create(data);
	}

	protected void insert(int offset, ElementSpec[] data) throws BadLocationException {
		super.insert(offset, data);
	}

	public Element getBodyElement() {
		return getElement(getDefaultRootElement(), StyleConstants.NameAttribute, HTML.Tag.BODY);
	}

	public void insertHeader(String html, int offset) throws BadLocationException, IOException {
		Element body = getBodyElement();
		if (offset <= body.getStartOffset())
			insertAfterStart(body, html);
		else
			insertBeforeEnd(body, html);
	}

	public void beginChange() {
		writeLock();
	}

	public void endChange() {
		writeUnlock();
	}

	public void beginUpdate() {
		writeLock();
	}

	public void endUpdate() {
		writeUnlock();
	}

	public void toggleEditing() {
		editing = !editing;
		if (editing)
			writeLock();
		else
			writeUnlock();
	}

	public void flushStyles() {
		CustomStyleSheet sheet = (CustomStyleSheet) getStyleSheet();
		sheet.attributeCache.clear();
		sheet.borderCache.clear();
		sheet.ruleCache.clear();
		sheet.sizeCache.clear();
		sheet.sizesCache.clear();
		sheet.styleCache.clear();
		sheet.widthsCache.clear();
	}

	public DocumentEvent createChangeEvent(Element e) {
		return new DefaultDocumentEvent(e.getStartOffset(), e.getEndOffset() - e.getStartOffset(),
				DocumentEvent.EventType.CHANGE);
	}

	public Element currentElement() {
		return getBodyElement();
	}

	/**
	 * Tells the views of the element to lay out again.
	 */
	public Element reflow(Element e) {
		fireChangedUpdate(createChangeEvent(e));
		return e;
	}

	/**
	 * Tells whether the range is left to right.
	 */
	public boolean isRangeEnabled(int p0, int p1) {
		Element bidiRoot = getBidiRootElement();
		Element bidiElem = bidiRoot.getElement(bidiRoot.getElementIndex(p0));
		if (bidiElem.getEndOffset() >= p1)
			return StyleConstants.getBidiLevel(bidiElem.getAttributes()) % 2 == 0;
		return true;
	}

	/**
	 * Returns the value of the attribute whose name matches the given one,
	 * ignoring case, at the element at the given offset.
	 */
	public Object findAttribute(int offset, String name) {
		AttributeSet attributes = getCharacterElement(offset).getAttributes();
		for (Enumeration names = attributes.getAttributeNames(); names.hasMoreElements();) {
			Object key = names.nextElement();
			if (key.toString().equalsIgnoreCase(name))
				return attributes.getAttribute(key);
		}
		return null;
	}

	public Element getElementAt(int offset) {
		return getCharacterElement(offset);
	}

	public Element getParentElementAt(int offset) {
		return getCharacterElement(offset).getParentElement();
	}
}
