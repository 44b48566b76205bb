/*
 * A Swing panel that pairs a WYSIWYG HTML editor pane with an optional HTML source tab, a
 * read-only preview tab, a toolbar and menus built from one shared array of editor actions, and a
 * status bar where caught exceptions are reported. Content enters through setContent or loadURL.
 * Each parses into a fresh document from the panel's own editor kit and hands it to
 * installDocument, which moves the registered listeners onto it and clears the undo history.
 * Switching tabs drives modeChanged: entering the source tab serializes the document through
 * getOutput, and leaving it reparses the source text if it was edited. Formatting calls act on the
 * selection, or on the kit's input attributes when nothing is selected.
 */
package obnotia.administration.renderers;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PipedOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.DocumentListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;
import javax.swing.undo.UndoableEdit;

import obnotia.administration.renderers.dtd.DocumentParser;
import obnotia.administration.renderers.pdfexport.ExportState;
import obnotia.administration.renderers.preview.FilePreview;
import obnotia.administration.renderers.printing.HtmlDocumentPrinter;

/**
 * The HTML editor component: one editor pane with its toolbar, menu bar,
 * source view, preview and status bar.
 */
public class RenderSettings extends JPanel implements HyperlinkListener {

	public static int counter = 0;
	public static int count = 0;
	public static int renderCount = 0;
	public static boolean customRendering = false;
	public static boolean underlineEnabled = true;
	public static boolean blankLineSpacing = false;
	public static boolean skipDefined = false;
	public static String sizePrefix = "";
	public static String mode = "";
	/**
	 * Read by TableCellView in its span calculations: when this starts with a prefix that view
	 * holds, cell heights are raised to the sum of their children's minimum heights.
	 */
	public static String renderMode = "";
	public static String platformName = "";
	public static String variant = "";
	public static String configuredName = "";
	public static String versionString = "";
	public static String buildInfo = "";
	/* captions of the form buttons by their value, written by the document writer */
	public static Hashtable captionsByValue = new Hashtable();
	private static boolean inlineStyle = false;
	private static boolean fontTags = false;

	/**
	 * Two separate histories: undo holds edits of the WYSIWYG document and sourceUndo those of the
	 * source text area; each is cleared when its text is replaced as a whole (installDocument,
	 * modeChanged).
	 */
	UndoHistory undo = new UndoHistory();
	UndoHistory sourceUndo = new UndoHistory();
	/**
	 * Set when a rollback of a read-only edit is queued, so further edits that arrive before it
	 * runs do not queue a second one.
	 */
	boolean undoing;
	UndoAction undoAction;
	RedoAction redoAction;
	/**
	 * Value getActiveMode returns for the HTML source tab; 0 stands for the editing tab and 2 for
	 * the preview tab.
	 */
	final int sourceMode = 1;
	int pasteMode;
	Properties properties;
	Hashtable styleDescriptionsTable;
	boolean fontRenderingEnabled;
	boolean ignorePageInsets;
	boolean ignorePrintableArea;

	/**
	 * The editor and the preview each get their own EditorKit in the constructor; the preview is
	 * made read-only and is filled only by modeChanged.
	 */
	private final PrintContainer editor = new PrintContainer();
	private final CustomStyleSheet customStyleSheet = new CustomStyleSheet();
	private final JTextArea sourceEditor = new JTextArea();
	private final PrintContainer preview = new PrintContainer();
	private final JScrollPane editorScroll = new JScrollPane(editor);
	/**
	 * The scroll pane's original border, kept so setBorderVisible can put it back after removing
	 * it.
	 */
	private final Border editorBorder = editorScroll.getBorder();
	private final JTabbedPane tabs = new JTabbedPane();
	private final JToolBar toolBar = new JToolBar();
	private final JMenuBar menuBar = new JMenuBar();
	private final JLabel statusBar = new JLabel(" ");
	/**
	 * Kept so installDocument can move each listener from the old document to the new one.
	 */
	private final Vector documentListeners = new Vector();
	/**
	 * One shared instance, so installDocument can remove it from the document it replaces.
	 */
	private final UndoableEditListener undoListener = e -> undoableEditHappened(e.getEdit());
	private boolean sourceEditorVisible;
	private boolean previewVisible;
	private boolean standalone;
	private boolean menuVisible;
	private boolean xmlMode;
	private boolean strictMode;
	/**
	 * HTML last written into the source tab; it is set on entering source mode and cleared on
	 * leaving, and applySource compares against it to tell whether the user changed the source.
	 */
	private String sourceText;

	/**
	 * Shows the toolbar, source tab, preview tab and status bar.
	 */
	public RenderSettings() {
		this(true, true, true, true);
	}

	public RenderSettings(boolean toolBarVisible, boolean sourceEditorVisible, boolean previewVisible, boolean statusBarVisible) {
		// The style sheet gets its back-reference before the kits below create any document.
		customStyleSheet.settings = this;
		setLayout(new BorderLayout());
		editor.setEditorKit(new EditorKit());
		preview.setEditorKit(new EditorKit());
		preview.setEditable(false);
		// Called with the pane's own document, so no setDocument happens; this attaches the undo
		// listener to the document the kit created in setEditorKit.
		installDocument(editor.getDocument());
		// Source text edits feed their own history, apart from the WYSIWYG one.
		sourceEditor.getDocument().addUndoableEditListener(e -> {
			sourceUndo.addEdit(e.getEdit());
			updateUndoActions();
		});
		// The actions are created after installDocument; updateUndoActions skips its work while
		// they are still null.
		undoAction = new UndoAction(this);
		redoAction = new RedoAction(this);
		// Loading the properties runs as a privileged action; any failure is swallowed so the
		// panel is still built without them.
		try {
			AccessController.doPrivileged(new PropertiesLoader(this, ""));
		} catch (Throwable t) {
		}

		// The order of this array matters: the first 7 go to the Format menu and the rest to Edit,
		// and the first 12 also get toolbar buttons.
		Action[] actions = { new AlignLeftAction(this), new AlignCenterAction(this), new AlignRightAction(this),
				new AlignJustifyAction(this), new IncreaseIndentAction(this), new DecreaseIndentAction(this),
				new SuperscriptAction(this), new CutFormattedAction(this), new CopyFormattedAction(this),
				new PasteAction(this), undoAction, redoAction, new DeleteTextAction(this), new InsertBreakAction(this),
				new InsertParagraphAction(this), new InsertWhiteSpaceAction(this), new EditorInvokeAction(this) };
		// keyed by class: the action names are hidden and may coincide
		ActionMap map = editor.getActionMap();
		for (int i = 0; i < actions.length; i++)
			map.put(actions[i].getClass(), actions[i]);

		JMenu file = new JMenu("File");
		JMenuItem imageItem = new JMenuItem("Insert image...");
		imageItem.addActionListener(e -> chooseImage());
		JMenuItem printItem = new JMenuItem("Print...");
		// Printing hands the editor pane to a new HtmlDocumentPrinter.
		printItem.addActionListener(e -> new HtmlDocumentPrinter().setEditorPane(editor));
		JMenuItem exportItem = new JMenuItem("Export PDF...");
		exportItem.addActionListener(e -> exportPdf());
		file.add(imageItem);
		file.add(printItem);
		file.add(exportItem);
		JMenu edit = new JMenu("Edit");
		JMenu format = new JMenu("Format");
		// For example, index 6 (superscript) lands in Format and index 7 (cut) in Edit; index 11
		// (redo) is the last with a button, so delete at index 12 has none.
		for (int i = 0; i < actions.length; i++) {
			(i < 7 ? format : edit).add(new JMenuItem(actions[i]));
			if (i < 12)
				addButton(new JButton(actions[i]));
		}
		menuBar.add(file);
		menuBar.add(edit);
		menuBar.add(format);

		// Lists every installed font family; choosing one sets the family on the selection, or on
		// the input attributes when nothing is selected.
		JComboBox fonts = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		fonts.setRenderer(new FontListCellRenderer(this));
		fonts.addActionListener(e -> setFontName((String) fonts.getSelectedItem()));
		JComboBox styles = new JComboBox();
		styles.setRenderer(new StyleListCellRenderer(this));
		// The model is rebuilt each time the popup opens, so classes from style sheets linked
		// since the last opening are listed.
		styles.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				styles.setModel(new DefaultComboBoxModel(styleClasses()));
			}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
		// The selected item is null while the model is being replaced, and no style is applied
		// then.
		styles.addActionListener(e -> {
			if (styles.getSelectedItem() != null)
				applyStyle(null, (String) styles.getSelectedItem());
		});
		JComboBox blocks = new JComboBox(new Object[] { HTML.Tag.P.toString(), HTML.Tag.H1.toString(), HTML.Tag.H2.toString(),
				HTML.Tag.H3.toString(), HTML.Tag.H4.toString(), HTML.Tag.H5.toString(), HTML.Tag.H6.toString(),
				HTML.Tag.PRE.toString(), HTML.Tag.ADDRESS.toString() });
		blocks.setRenderer(new DisplayNameCellRenderer(this));
		// The chosen name is mapped back to its HTML.Tag and stored as the paragraph's
		// NameAttribute, which changes the element type, for example from P to H1.
		blocks.addActionListener(e -> setParagraphAttribute(StyleConstants.NameAttribute, HTML.getTag((String) blocks.getSelectedItem())));
		JButton imageButton = new JButton(imageItem.getText());
		imageButton.addActionListener(e -> chooseImage());
		addButton(imageButton);
		toolBar.add(blocks);
		toolBar.add(styles);
		toolBar.add(fonts);

		// Stacks the menu bar above the toolbar; alignment 0 keeps both flush left in the vertical
		// BoxLayout.
		JPanel north = new JPanel();
		north.setLayout(new BoxLayout(north, BoxLayout.Y_AXIS));
		menuBar.setAlignmentX(0);
		toolBar.setAlignmentX(0);
		north.add(menuBar);
		north.add(toolBar);
		add(north, BorderLayout.NORTH);
		add(statusBar, BorderLayout.SOUTH);
		tabs.addChangeListener(e -> modeChanged());

		setToolBarVisible(toolBarVisible);
		// The menu bar starts hidden; setStandalone(true) shows it even while the menu is not
		// requested.
		setMenuVisible(false);
		// Stored without calling layoutModes, because setPreviewVisible on the next line runs it
		// and picks up this flag.
		this.sourceEditorVisible = sourceEditorVisible;
		setPreviewVisible(previewVisible);
		setStatusBarVisible(statusBarVisible);
		// Binding the hyperlink handling is deferred to the event queue.
		SwingUtilities.invokeLater(new EditorHyperlinkBinder(this));
	}

	/**
	 * The editor kit: its view factory is the project's, its documents are
	 * RenderFlags read by the project's parser.
	 */
	class EditorKit extends HTMLEditorKit {
		/**
		 * One view factory per kit, handed out for every document it renders.
		 */
		private final HtmlViewFactory viewFactory = new HtmlViewFactory();

		public ViewFactory getViewFactory() {
			return viewFactory;
		}

		/**
		 * Called for each setContent, loadURL and unstyled paste. It merges the kit's style sheet
		 * into the shared custom sheet, then links that sheet into the new document's own sheet.
		 */
		public Document createDefaultDocument() {
			customStyleSheet.addStyleSheet(getStyleSheet());
			RenderFlags document = new RenderFlags(customStyleSheet);
			document.getStyleSheet().addStyleSheet(customStyleSheet);
			document.setParser(new DocumentParser());
			new TrialChecker(document);
			return document;
		}

		/**
		 * The parser read() uses for every document this kit loads.
		 */
		protected Parser getParser() {
			return new DocumentParser();
		}
	}

	/**
	 * Package access to the pane for helper classes that hold only the panel.
	 */
	static JEditorPane editorOf(RenderSettings settings) {
		return settings.editor;
	}

	public static boolean useInlineStyle() {
		return inlineStyle;
	}

	public static boolean useFontTags() {
		return fontTags;
	}

	/**
	 * Buttons are borderless with a hover listener; if the icon cannot be loaded the error is
	 * ignored and the button keeps its text.
	 */
	private void addButton(AbstractButton button) {
		button.setBorderPainted(false);
		button.addMouseListener(new ButtonHoverListener(this));
		try {
			button.setIcon(new ImageIcon(ImageIO.read(ResourceLoader.openResource(""))));
		} catch (Throwable t) {
		}
		toolBar.add(button);
	}

	private void installDocument(Document document) {
		Document old = editor.getDocument();
		old.removeUndoableEditListener(undoListener);
		// Each registered listener is moved from the old document to the new one, so callers of
		// addDocumentListener keep getting events after content is replaced.
		for (int i = 0; i < documentListeners.size(); i++) {
			old.removeDocumentListener((DocumentListener) documentListeners.get(i));
			document.addDocumentListener((DocumentListener) documentListeners.get(i));
		}
		// The same document is passed at construction, and then the pane keeps it.
		if (old != document)
			editor.setDocument(document);
		document.addUndoableEditListener(undoListener);
		// Old edits refer to the replaced document, so the history is cleared.
		undo.discardAllEdits();
		updateUndoActions();
		// The caret reset waits until the pane has processed the new document.
		SwingUtilities.invokeLater(new CaretResetter(this));
	}

	/**
	 * Every edit is recorded first; when the pane is read-only, an UndoRunner queued on the event
	 * thread then takes it back.
	 */
	private void undoableEditHappened(UndoableEdit edit) {
		undo.addEdit(edit);
		// an edit made while the pane is read-only is taken back
		if (!editor.isEditable() && !undoing) {
			undoing = true;
			SwingUtilities.invokeLater(new UndoRunner(this));
		}
		updateUndoActions();
	}

	/**
	 * Edit listeners can fire during construction before the actions exist, hence the null check.
	 */
	private void updateUndoActions() {
		if (undoAction != null) {
			undoAction.updateEnabled();
			redoAction.updateEnabled();
		}
	}

	/**
	 * The cast holds because each document installed here comes from
	 * EditorKit.createDefaultDocument, including the first one that setEditorKit creates.
	 */
	private RenderFlags document() {
		return (RenderFlags) editor.getDocument();
	}

	private EditorKit kit() {
		return (EditorKit) editor.getEditorKit();
	}

	/**
	 * Reacts to ACTIVATED events that have a resolvable URL; a load failure is shown in the status
	 * bar.
	 */
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
			try {
				loadURL(e.getURL());
			} catch (IOException ex) {
				setStatusText(ex.toString());
			}
		}
	}

	/**
	 * Maps the action's target component to the panel whose editor it is; the source area and the
	 * preview pane are not any panel's editor, so they yield null.
	 */
	RenderSettings getActiveHTMLEditor(ActionEvent e, EditorAction action) {
		JTextComponent target = action.getTargetComponent(e);
		RenderSettings settings = target == editor ? this
				: (RenderSettings) SwingUtilities.getAncestorOfClass(RenderSettings.class, target);
		return settings != null && settings.editor == target ? settings : null;
	}

	void alignLeftParagraph() {
		setAlignment(StyleConstants.ALIGN_LEFT);
	}

	void alignCenterParagraph() {
		setAlignment(StyleConstants.ALIGN_CENTER);
	}

	void alignRightParagraph() {
		setAlignment(StyleConstants.ALIGN_RIGHT);
	}

	void alignJustifyParagraph() {
		setAlignment(StyleConstants.ALIGN_JUSTIFIED);
	}

	private void setAlignment(int alignment) {
		setParagraphAttribute(StyleConstants.Alignment, Integer.valueOf(alignment));
	}

	/**
	 * Merges the single attribute into every paragraph the selection touches; with an empty
	 * selection the length is 0 and the caret's paragraph is changed.
	 */
	private void setParagraphAttribute(Object key, Object value) {
		MutableAttributeSet attr = new SimpleAttributeSet();
		attr.addAttribute(key, value);
		int start = editor.getSelectionStart();
		document().setParagraphAttributes(start, editor.getSelectionEnd() - start, attr, false);
	}

	/**
	 * With no selection, the attributes go into the kit's input attributes and apply to text typed
	 * next.
	 */
	private void setCharacterAttributes(AttributeSet attr) {
		int start = editor.getSelectionStart();
		if (start == editor.getSelectionEnd())
			kit().getInputAttributes().addAttributes(attr);
		else
			document().setCharacterAttributes(start, editor.getSelectionEnd() - start, attr, false);
	}

	void increaseIndent() {
		indent(20);
	}

	void decreaseIndent() {
		indent(-20);
	}

	/**
	 * Reads the left indent of the paragraph at the selection start and writes it, stepped and
	 * clamped at 0, to all selected paragraphs. For example, an indent of 10 decreased by 20 gives
	 * max(0, -10) = 0.
	 */
	private void indent(float step) {
		AttributeSet attr = document().getParagraphElement(editor.getSelectionStart()).getAttributes();
		setParagraphAttribute(StyleConstants.LeftIndent, Float.valueOf(Math.max(0, StyleConstants.getLeftIndent(attr) + step)));
	}

	void insertBreak() {
		insertHtml("<br>", HTML.Tag.BR);
	}

	/**
	 * A newline makes the HTML document split the paragraph at the caret.
	 */
	void insertParagraph() {
		editor.replaceSelection("\n");
	}

	/**
	 * Inserts a non-breaking space (U+00A0), which HTML does not collapse.
	 */
	void insertWhiteSpace() {
		editor.replaceSelection("\u00a0");
	}

	/**
	 * The toggle reads the input attributes, not the selected text, so with a selection it flips
	 * whatever the caret's typing attributes hold.
	 */
	void setSuperscript() {
		MutableAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setSuperscript(attr, !StyleConstants.isSuperscript(kit().getInputAttributes()));
		setCharacterAttributes(attr);
	}

	/**
	 * With no selection, deletes the character after the caret unless the caret is at the end; for
	 * example, caret 5 in a 10-character document removes 5 to 6. Failures are ignored.
	 */
	void deleteOccured() {
		try {
			int start = editor.getSelectionStart();
			int end = editor.getSelectionEnd();
			if (start == end && end < document().getLength())
				end++;
			document().remove(start, end - start);
		} catch (Exception e) {
		}
	}

	void invoke() {
		chooseImage();
	}

	/**
	 * The selection is cleared first so the fragment lands where it began; the two zeros mean no
	 * tags are popped or pushed before the insertion.
	 */
	private void insertHtml(String html, HTML.Tag tag) {
		try {
			editor.replaceSelection("");
			kit().insertHTML(document(), editor.getCaretPosition(), html, 0, 0, tag);
		} catch (Exception e) {
			setStatusText(e.toString());
		}
	}

	/**
	 * One transferable carries the plain text and the HTML of the selected range, and it also
	 * serves as the clipboard owner.
	 */
	void copyFormattedTextToClipboard() {
		StringTransferable transferable = new StringTransferable(editor.getSelectedText());
		transferable.setHtmlText(getTextRange(editor.getSelectionStart(), editor.getSelectionEnd()));
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transferable, transferable);
	}

	void cutFormattedTextToClipboard() {
		copyFormattedTextToClipboard();
		editor.replaceSelection("");
	}

	/**
	 * With html set, the HTML flavor is preferred and plain text is the fallback; any failure,
	 * such as an empty clipboard or an unsupported flavor, returns null.
	 */
	private String clipboardText(boolean html) {
		try {
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			Transferable contents = clipboard.getContents(this);
			if (html && contents.isDataFlavorSupported(DataFlavor.allHtmlFlavor))
				return (String) contents.getTransferData(DataFlavor.allHtmlFlavor);
			return (String) contents.getTransferData(DataFlavor.stringFlavor);
		} catch (Exception e) {
			return null;
		}
	}

	void pastePlainTextFromClipboard(boolean replaceSelection) {
		String text = clipboardText(false);
		if (text == null)
			return;
		// Collapses the selection to its end, so the text is inserted after it instead of
		// replacing it.
		if (!replaceSelection)
			editor.setCaretPosition(editor.getSelectionEnd());
		editor.replaceSelection(text);
	}

	/**
	 * Parses the clipboard HTML into a scratch document to get its plain text; if parsing fails
	 * the raw string is used. Each line then becomes a paragraph of escaped text, so "a<b\nc"
	 * becomes "<p>a&lt;b</p><p>c</p>".
	 */
	void pasteFormattedParagraphsWithoutStyleFromClipboard() {
		String text = clipboardText(true);
		if (text == null)
			return;
		RenderFlags fragment = (RenderFlags) kit().createDefaultDocument();
		try {
			kit().read(new StringReader(text), fragment, 0);
			text = fragment.getText(0, fragment.getLength());
		} catch (Exception e) {
		}
		StringBuffer paragraphs = new StringBuffer();
		String[] lines = text.split("\n");
		// & is escaped before <, so the &lt; produced here is not escaped a second time.
		for (int i = 0; i < lines.length; i++)
			paragraphs.append("<p>").append(lines[i].replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
		pasteHtml(paragraphs.toString());
	}

	void pasteFilteredFormattedTextFromClipboard() {
		String text = clipboardText(true);
		if (text != null)
			pasteHtml(new TextSanitizer(text).getText());
	}

	void pasteFormattedTextFromClipboard() {
		String text = clipboardText(true);
		if (text != null)
			pasteHtml(text);
	}

	/**
	 * Parses the HTML straight into the current document at the caret, after removing any
	 * selection.
	 */
	private void pasteHtml(String html) {
		try {
			editor.replaceSelection("");
			kit().read(new StringReader(html), document(), editor.getCaretPosition());
		} catch (Exception e) {
			setStatusText(e.toString());
		}
	}

	/**
	 * Returns 0 when the tabs are not in the panel or the editing tab is selected, sourceMode when
	 * the selected tab contains the source area, and 2 for the preview.
	 */
	int getActiveMode() {
		if (tabs.getParent() == null)
			return 0;
		Component c = tabs.getSelectedComponent();
		return c == null || c == editorScroll ? 0 : SwingUtilities.isDescendingFrom(sourceEditor, c) ? sourceMode : 2;
	}

	private void modeChanged() {
		int activeMode = getActiveMode();
		// Entering source mode serializes the current document and starts a fresh source history;
		// any other tab first pushes source edits back, and the preview is refilled from the
		// resulting output.
		if (activeMode == sourceMode) {
			sourceText = getOutput();
			sourceEditor.setText(sourceText);
			sourceUndo.discardAllEdits();
		} else {
			applySource();
			sourceText = null;
			if (activeMode == 2)
				preview.setText(getOutput());
		}
		updateUndoActions();
	}

	/**
	 * Reparses only when the source text differs from what was put in, so switching tabs without
	 * editing keeps the document and its undo history.
	 */
	private void applySource() {
		if (sourceText != null && !sourceText.equals(sourceEditor.getText())) {
			// Recorded before setContent, so a repeated call with the same text does not reparse.
			sourceText = sourceEditor.getText();
			setContent(sourceText);
		}
	}

	/**
	 * Sends a change event for the root element through the root view, making the views rebuild
	 * from the document's current attributes.
	 */
	void refreshDocument() {
		View root = editor.getUI().getRootView(editor);
		root.changedUpdate(document().createChangeEvent(root.getElement()), editor.getVisibleRect(), root.getViewFactory());
		refreshDisplay();
	}

	void markModified(String name) {
		setStatusText(name);
	}

	StringBuffer readStream(InputStream in) throws IOException {
		return CssUtils.readStream(in);
	}

	String formatDisplayName(String name) {
		return name == null ? "" : name.toUpperCase();
	}

	/**
	 * Collects class selectors from the document's own sheet (index -1) and from each linked
	 * sheet, drops the leading dot and skips duplicates; ".note" in two sheets gives "note" once,
	 * and rules without a dot are left out.
	 */
	private Object[] styleClasses() {
		Vector names = new Vector();
		StyleSheet sheet = document().getStyleSheet();
		StyleSheet[] sheets = sheet.getStyleSheets();
		// Starting at -1 visits the document sheet before the linked ones; a null linked array
		// still lets it visit the document sheet.
		for (int i = -1; sheets != null && i < sheets.length; i++) {
			Enumeration rules = (i < 0 ? sheet : sheets[i]).getStyleNames();
			while (rules.hasMoreElements()) {
				String name = rules.nextElement().toString();
				if (name.startsWith(".") && !names.contains(name.substring(1)))
					names.add(name.substring(1));
			}
		}
		return names.toArray();
	}

	/**
	 * Inserts the chosen file as an img element whose src is the file's URL.
	 */
	private void chooseImage() {
		JFileChooser chooser = new JFileChooser();
		chooser.setAccessory(new FilePreview(chooser));
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			try {
				setImageUrl(chooser.getSelectedFile().toURI().toURL().toString());
			} catch (IOException e) {
				setStatusText(e.toString());
			}
		}
	}

	/**
	 * The stream is closed by try-with-resources, and write errors go to the status bar.
	 */
	private void exportPdf() {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			try (OutputStream out = new FileOutputStream(chooser.getSelectedFile())) {
				new ExportState(editor).export(out);
			} catch (IOException e) {
				setStatusText(e.toString());
			}
		}
	}

	void setUrl(URL url) throws IOException {
		loadURL(url);
	}

	public void setCaretVisible(boolean visible) {
		editor.getCaret().setVisible(visible);
	}

	public void addDocumentListener(DocumentListener listener) {
		documentListeners.add(listener);
		editor.getDocument().addDocumentListener(listener);
	}

	public Component getEventSource() {
		return editor;
	}

	public JToolBar getToolBar() {
		return toolBar;
	}

	public JMenuBar getMenuBar() {
		return menuBar;
	}

	public void setToolBarVisible(boolean visible) {
		toolBar.setVisible(visible);
	}

	/**
	 * Remembers the requested state; in standalone mode the bar stays visible whatever is
	 * requested.
	 */
	public void setMenuVisible(boolean visible) {
		menuVisible = visible;
		menuBar.setVisible(visible || standalone);
	}

	public void setStandalone(boolean standalone) {
		this.standalone = standalone;
		setMenuVisible(menuVisible);
	}

	public void setStatusText(String text) {
		statusBar.setText(text);
	}

	public void setSourceEditorVisible(boolean visible) {
		sourceEditorVisible = visible;
		layoutModes();
	}

	public void setPreviewVisible(boolean visible) {
		previewVisible = visible;
		layoutModes();
	}

	public void setStatusBarVisible(boolean visible) {
		statusBar.setVisible(visible);
	}

	/**
	 * Pending source edits are applied first because the tabs are rebuilt. Whichever of tabs or
	 * the bare scroll pane is in the center is removed, and the tabs are used only when a source
	 * or preview view is wanted.
	 */
	private void layoutModes() {
		applySource();
		// tabs has this panel as parent only when the tabbed layout is active.
		Container center = tabs.getParent() == this ? tabs : editorScroll;
		remove(center);
		tabs.removeAll();
		if (sourceEditorVisible || previewVisible) {
			tabs.addTab("Edit", editorScroll);
			if (sourceEditorVisible)
				tabs.addTab("HTML", new JScrollPane(sourceEditor));
			if (previewVisible)
				tabs.addTab("Preview", new JScrollPane(preview));
			add(tabs, BorderLayout.CENTER);
		} else
			add(editorScroll, BorderLayout.CENTER);
		revalidate();
	}

	public void setXmlMode(boolean xmlMode) {
		this.xmlMode = xmlMode;
	}

	public void setStrictMode(boolean strictMode) {
		this.strictMode = strictMode;
	}

	/**
	 * Null is read as empty content; a parse error is reported, but the document read so far is
	 * still installed.
	 */
	public void setContent(String content) {
		Document document = kit().createDefaultDocument();
		try {
			kit().read(new StringReader(content == null ? "" : content), document, 0);
		} catch (Exception e) {
			setStatusText(e.toString());
		}
		installDocument(document);
	}

	/**
	 * The connection stream is opened as a privileged action; its IOException comes back wrapped
	 * and is rethrown unwrapped.
	 */
	public void loadURL(URL url) throws IOException {
		InputStream in;
		try {
			in = (InputStream) AccessController.doPrivileged(new PrivilegedConnectionStream(this, url.openConnection()));
		} catch (PrivilegedActionException e) {
			throw (IOException) e.getException();
		}
		RenderFlags document = (RenderFlags) kit().createDefaultDocument();
		// The base and stream description let relative links and images resolve against the loaded
		// URL.
		document.setBase(url);
		document.putProperty(Document.StreamDescriptionProperty, url);
		// The stream is decoded as UTF-8 whatever charset the source declares, and the reader is
		// closed after parsing.
		try (InputStreamReader reader = new InputStreamReader(in, "UTF-8")) {
			kit().read(reader, document, 0);
		} catch (BadLocationException e) {
			throw new IOException(e);
		}
		installDocument(document);
	}

	/**
	 * The HTML writer writes into a pipe while a second thread reads it, so a full pipe buffer
	 * cannot block the only thread. Closing the writer ends the stream, and the join waits for the
	 * reader before its result is read; a null result gives "".
	 */
	public String getOutput() {
		PipedStreamReader reader = new PipedStreamReader(this);
		PipedOutputStream out = new PipedOutputStream();
		reader.connect(out);
		Thread thread = new Thread(reader);
		thread.start();
		try (Writer writer = new OutputStreamWriter(out)) {
			RenderFlags document = document();
			HtmlWriter htmlWriter = new HtmlWriter(writer, document, 0, document.getLength());
			htmlWriter.xmlMode = xmlMode;
			htmlWriter.write();
		} catch (Exception e) {
			setStatusText(e.toString());
		}
		// An interrupt while waiting is ignored, and whatever the reader has collected is
		// returned.
		try {
			thread.join();
		} catch (InterruptedException e) {
		}
		return reader.getResult() == null ? "" : reader.getResult().toString();
	}

	/**
	 * Pending edits in the source tab are parsed first, so the result matches what the user sees
	 * there.
	 */
	public String getContent() {
		applySource();
		return getOutput();
	}

	public void setHtmlText(String html) {
		setContent(html);
	}

	public String getHtmlText() {
		return getContent();
	}

	public void setDocumentText(String html) {
		setContent(html);
	}

	/**
	 * Replaces the whole content of the body element with the parsed fragment.
	 */
	public void setBodyText(String html) {
		try {
			document().setInnerHTML(document().getBodyElement(), html);
		} catch (Exception e) {
			setStatusText(e.toString());
		}
	}

	/**
	 * Appends the fragment as the last content of the body.
	 */
	public void setFooterText(String html) {
		try {
			document().insertBeforeEnd(document().getBodyElement(), html);
		} catch (Exception e) {
			setStatusText(e.toString());
		}
	}

	/**
	 * Links are stored as an A attribute whose value is a nested set holding HREF; with no
	 * selection this goes into the typing attributes.
	 */
	public void setLinkText(String href) {
		SimpleAttributeSet link = new SimpleAttributeSet();
		link.addAttribute(HTML.Attribute.HREF, href);
		SimpleAttributeSet attr = new SimpleAttributeSet();
		attr.addAttribute(HTML.Tag.A, link);
		setCharacterAttributes(attr);
	}

	/**
	 * Reads the href back from the character at the caret; without a link there it returns "".
	 */
	public String getAnchorText() {
		Object link = document().getCharacterElement(editor.getCaretPosition()).getAttributes().getAttribute(HTML.Tag.A);
		Object href = link instanceof AttributeSet ? ((AttributeSet) link).getAttribute(HTML.Attribute.HREF) : null;
		return href == null ? "" : href.toString();
	}

	public void setTooltipText(String text) {
		editor.setToolTipText(text);
	}

	public void setFontName(String name) {
		MutableAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setFontFamily(attr, name);
		setCharacterAttributes(attr);
	}

	public void setImageUrl(String url) {
		insertHtml("<img src=\"" + url + "\">", HTML.Tag.IMG);
	}

	/**
	 * The client property makes the pane draw default text with its own foreground; Color.decode
	 * throws NumberFormatException for text it cannot parse.
	 */
	public void setForegroundColor(String color) {
		editor.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		editor.setForeground(Color.decode(color));
	}

	public void setBackgroundColor(String color) {
		editor.setBackground(Color.decode(color));
	}

	/**
	 * Any value not recognized, including null, aligns left.
	 */
	public void setAlignment(String alignment) {
		if ("center".equalsIgnoreCase(alignment))
			alignCenterParagraph();
		else if ("right".equalsIgnoreCase(alignment))
			alignRightParagraph();
		else if ("justify".equalsIgnoreCase(alignment))
			alignJustifyParagraph();
		else
			alignLeftParagraph();
	}

	/**
	 * An optional sheet is linked into the document before the CLASS attribute is set on the
	 * selected paragraphs.
	 */
	public void applyStyle(StyleSheet styleSheet, String styleName) {
		if (styleSheet != null)
			document().getStyleSheet().addStyleSheet(styleSheet);
		setParagraphAttribute(HTML.Attribute.CLASS, styleName);
	}

	public String getStyledText() {
		StringWriter writer = new StringWriter();
		try {
			new CssHtmlWriter(writer, document(), 0, document().getLength()).write();
		} catch (Exception e) {
			setStatusText(e.toString());
		}
		return writer.toString();
	}

	public String getPlainText() {
		try {
			return document().getText(0, document().getLength());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Plain text of the body's first child; "" when there is no body or it is empty.
	 */
	public String getHeaderText() {
		Element body = document().getBodyElement();
		return body == null || body.getElementCount() == 0 ? "" : getRawTextRange(body.getElement(0).getStartOffset(), body.getElement(0).getEndOffset());
	}

	public String getTitleText() {
		Object title = document().getProperty(Document.TitleProperty);
		return title == null ? "" : title.toString();
	}

	public String getLabelText() {
		Element paragraph = document().getParagraphElement(editor.getCaretPosition());
		return getRawTextRange(paragraph.getStartOffset(), paragraph.getEndOffset());
	}

	/**
	 * Writes the range from..to as HTML; the writer takes a start and a length, hence to - from.
	 */
	public String getTextRange(int from, int to) {
		StringWriter writer = new StringWriter();
		try {
			new HtmlDocumentWriter(writer, document(), from, to - from).write();
		} catch (Exception e) {
			setStatusText(e.toString());
		}
		return writer.toString();
	}

	/**
	 * The end is clamped to the document length because element end offsets can pass it; for
	 * length 10, from 8 to 11 reads 2 characters.
	 */
	public String getRawTextRange(int from, int to) {
		try {
			return document().getText(from, Math.min(to, document().getLength()) - from);
		} catch (Exception e) {
			return "";
		}
	}

	public void setEditableFlag(boolean editable) {
		editor.setEditable(editable);
	}

	public void setSelectableFlag(boolean selectable) {
		// Selectable maps to focusable, so an unfocusable pane takes no caret or keyboard
		// selection.
		editor.setFocusable(selectable);
	}

	/**
	 * The wrapping flag makes the pane track the viewport width; revalidate lays it out again.
	 */
	public void setWrapping(boolean wrapping) {
		editor.trackingViewportWidth = wrapping;
		editor.revalidate();
	}

	public void setBorderVisible(boolean visible) {
		editorScroll.setBorder(visible ? editorBorder : null);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		editor.setEnabled(enabled);
	}

	public void selectAll() {
		editor.selectAll();
	}

	public void insertText(String text) {
		editor.replaceSelection(text);
	}

	public void clearContent() {
		setContent("");
	}

	public int getSelectionStart() {
		return editor.getSelectionStart();
	}

	public int getSelectionEnd() {
		return editor.getSelectionEnd();
	}

	public void refreshDisplay() {
		revalidate();
		repaint();
	}

	/**
	 * While the source tab is active, callers get the source text area instead of the editor pane.
	 */
	public JTextComponent getTextComponent() {
		return getActiveMode() == sourceMode ? sourceEditor : editor;
	}

	public JEditorPane getEditor() {
		return editor;
	}

	public JEditorPane getEditorPane() {
		return editor;
	}

	public CustomStyleSheet getCustomStyleSheet() {
		return customStyleSheet;
	}
}
