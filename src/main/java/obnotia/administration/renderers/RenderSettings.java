package obnotia.administration.renderers;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JEditorPane;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.event.DocumentListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.StyleSheet;

/**
 * The HTML editor component: one editor pane with its toolbar, menu bar,
 * source view, preview and status bar.
 */
public class RenderSettings extends JPanel implements HyperlinkListener {

	public static int counter = 0;
	public static int count = 0;
	public static int renderCount = 0;
	public static boolean enabled = false;
	public static boolean customRendering = false;
	public static boolean underlineEnabled = true;
	public static boolean blankLineSpacing = false;
	public static boolean skipDefined = false;
	public static String sizePrefix = "";
	public static String mode = "";
	public static String renderMode = "";
	public static String platformName = "";
	public static String variant = "";
	public static String configuredName = "";
	public static String versionString = "";
	public static String buildInfo = "";
	public static Hashtable iconNames = new Hashtable();

	UndoHistory undo = new UndoHistory();
	UndoHistory sourceUndo = new UndoHistory();
	boolean undoing;
	UndoAction undoAction;
	RedoAction redoAction;
	int sourceMode = 1;
	int pasteMode;
	Properties properties;
	Hashtable styleDescriptionsTable;
	boolean fontRenderingEnabled;
	boolean ignorePageInsets;
	boolean ignorePrintableArea;

	private PrintContainer editor;
	private CustomStyleSheet customStyleSheet;

	public RenderSettings() {
		this(true, true, true, true);
	}

	public RenderSettings(boolean toolBar, boolean sourceEditor, boolean preview, boolean statusBar) {
		editor = new PrintContainer();
	}

	static JEditorPane editorOf(RenderSettings rs) {
		return rs.editor;
	}

	public static boolean useInlineStyle() {
		return false;
	}

	public static boolean useFontTags() {
		return false;
	}

	public void hyperlinkUpdate(HyperlinkEvent e) {
	}

	RenderSettings getActiveHTMLEditor(ActionEvent e, EditorAction action) {
		return null;
	}

	void alignLeftParagraph() {}
	void alignCenterParagraph() {}
	void alignRightParagraph() {}
	void alignJustifyParagraph() {}
	void increaseIndent() {}
	void decreaseIndent() {}
	void insertBreak() {}
	void insertParagraph() {}
	void insertWhiteSpace() {}
	void setSuperscript() {}
	void deleteOccured() {}
	void invoke() {}
	void copyFormattedTextToClipboard() {}
	void cutFormattedTextToClipboard() {}
	void pastePlainTextFromClipboard(boolean b) {}
	void pasteFormattedParagraphsWithoutStyleFromClipboard() {}
	void pasteFilteredFormattedTextFromClipboard() {}
	void pasteFormattedTextFromClipboard() {}
	int getActiveMode() { return 0; }
	void refreshDocument() {}
	void markModified(String s) {}
	StringBuffer readStream(InputStream in) throws IOException { return new StringBuffer(); }
	String formatDisplayName(String s) { return s; }
	void setUrl(URL url) {}
	public void setCaretVisible(boolean b) {}

	public void addDocumentListener(DocumentListener l) {}
	public Component getEventSource() { return editor; }
	public JToolBar getToolBar() { return null; }
	public JMenuBar getMenuBar() { return null; }
	public void setToolBarVisible(boolean b) {}
	public void setMenuVisible(boolean b) {}
	public void setStatusText(String s) {}
	public void setSourceEditorVisible(boolean b) {}
	public void setPreviewVisible(boolean b) {}
	public void setStatusBarVisible(boolean b) {}
	public void setStandalone(boolean b) {}
	public void setHtmlText(String s) {}
	public void setDocumentText(String s) {}
	public void setBodyText(String s) {}
	public void setLinkText(String s) {}
	public void setTooltipText(String s) {}
	public void setFooterText(String s) {}
	public void setFontName(String s) {}
	public void setImageUrl(String s) {}
	public void setForegroundColor(String s) {}
	public void setBackgroundColor(String s) {}
	public void setAlignment(String s) {}
	public void applyStyle(StyleSheet ss, String name) {}
	public String getHtmlText() { return ""; }
	public String getStyledText() { return ""; }
	public String getPlainText() { return ""; }
	public String getHeaderText() { return ""; }
	public String getTitleText() { return ""; }
	public String getAnchorText() { return ""; }
	public String getLabelText() { return ""; }
	public String getTextRange(int from, int to) { return ""; }
	public String getRawTextRange(int from, int to) { return ""; }
	public void setEditableFlag(boolean b) {}
	public void setSelectableFlag(boolean b) {}
	public void setWrapping(boolean b) {}
	public void setBorderVisible(boolean b) {}
	public void selectAll() {}
	public void insertText(String s) {}
	public void clearContent() {}
	public int getSelectionStart() { return 0; }
	public int getSelectionEnd() { return 0; }
	public void refreshDisplay() {}
	public JTextComponent getTextComponent() { return editor; }
	public JEditorPane getEditor() { return editor; }
	public JEditorPane getEditorPane() { return editor; }
	public CustomStyleSheet getCustomStyleSheet() { return customStyleSheet; }
	public void setXmlMode(boolean b) {}
	public void setStrictMode(boolean b) {}
	public void loadURL(URL url) {}
	public String getOutput() { return ""; }
	public void setContent(String s) {}
	public String getContent() { return ""; }
}
