package obnotia.administration.renderers.dtd;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import com.rtfparserkit.parser.IRtfListener;
import com.rtfparserkit.parser.RtfStreamSource;
import com.rtfparserkit.parser.standard.StandardRtfParser;
import com.rtfparserkit.rtf.Command;
import com.rtfparserkit.rtf.CommandType;

/**
 * Reads an RTF stream into HTML. The tokens come from rtfparserkit; the reader keeps the state
 * of each group, switches to the destination a control word names and hands text, control
 * words, binary data and group ends to the active {@link ElementHandler}. The destinations
 * append their markup to {@link #output} and share the fields below.
 */
public class RtfReader implements IRtfListener {

  /** The HTML fragment of the document body. */
  public StringBuffer text;

  // output buffers
  StringBuffer output = new StringBuffer();
  StringBuffer footerOutput;
  StringBuffer headerOutput;

  // paragraph state
  float pendingSpaceAbove = -1;
  float pendingSpaceBelow = -1;
  boolean paragraphOpen;
  String pendingLine = "";
  boolean pendingNewline;
  boolean lineEnded;
  boolean forceParagraph;
  boolean skipFormat;

  // field state
  boolean startedTag;
  boolean tagClosed;
  boolean inBody;
  boolean inInstruction;
  boolean inResult;
  Hashtable properties = new Hashtable();
  boolean active;
  boolean listActive;
  boolean tableActive;
  boolean quoteActive;
  boolean pendingFlag;

  // table state
  Vector rows = new Vector();
  boolean blockOpen;
  boolean rowFinished;
  boolean separatorNeeded;
  boolean rowActive;
  boolean insideCell;
  boolean sectionOpen;
  int currentLevel;
  Vector columnWidths = new Vector();
  Vector columnColors;
  Vector columnStyles;
  Vector columnClasses;
  float cellSpacing;
  String pendingStyle;
  int cellEdge;

  // destinations
  ElementHandler activeHandler;
  Hashtable handlers = new Hashtable();
  boolean suppressOutput;
  int expectedLevel;
  boolean skipText;
  boolean textSeen;
  static int imageCount;

  /** State of the current group: its destination ("dst") and attributes ("chr", "pgf"). */
  Hashtable groupState = new Hashtable();
  /** Font names by number, from the font table. */
  Hashtable fonts = new Hashtable();
  /** Colours by index, from the colour table; null for the automatic colour. */
  Vector colors = new Vector();

  private final Stack savedStates = new Stack();
  private int depth;

  /** Control words that stand for text. */
  private static final Hashtable TEXT_WORDS = new Hashtable();

  static {
    TEXT_WORDS.put("tab", "\t");
    TEXT_WORDS.put("~", "\u00A0");
    TEXT_WORDS.put("_", "\u2011");
  }

  /** Destinations that hold text shown with the document. */
  private static final String[] KEPT_DESTINATIONS = { "rtf", "fldrslt", "nonshppict", "result" };

  public RtfReader(InputStream in) {
    setDestination(new StyledRenderer(this));
    try {
      new StandardRtfParser().parse(new RtfStreamSource(in), this);
    } catch (IOException | IllegalStateException e) {
      // unreadable or unbalanced input: what was read so far is kept
      e.printStackTrace();
    }
    while (!savedStates.isEmpty()) {
      processGroupEnd();
    }
    activeHandler.flushPending();
    text = output;
  }

  public String getFirstPrefix() {
    return headerOutput == null ? null : headerOutput.toString();
  }

  public String getSecondPrefix() {
    return null;
  }

  public String getSuffix() {
    return footerOutput == null ? null : footerOutput.toString();
  }

  /** Makes the handler the destination of the current group, closing one set in this group before. */
  void setDestination(ElementHandler handler) {
    if (!savedStates.isEmpty() && activeHandler != ((Hashtable) savedStates.peek()).get("dst")) {
      activeHandler.flushPending();
    }
    activeHandler = handler;
    groupState.put("dst", handler);
  }

  public void processDocumentStart() {
  }

  public void processDocumentEnd() {
  }

  public void processGroupStart() {
    savedStates.push(groupState);
    groupState = (Hashtable) groupState.clone();
    depth++;
    activeHandler.startGroup();
  }

  public void processGroupEnd() {
    if (savedStates.isEmpty()) {
      return;
    }
    Hashtable ended = groupState;
    expectedLevel = depth;
    groupState = (Hashtable) savedStates.pop();
    depth--;
    ElementHandler restored = (ElementHandler) groupState.get("dst");
    if (restored != activeHandler) {
      activeHandler.flushPending();
      activeHandler = restored;
    }
    activeHandler.endGroup(ended);
  }

  public void processCharacterBytes(byte[] data) {
  }

  public void processBinaryBytes(byte[] data) {
    activeHandler.writeBytes(data);
  }

  public void processString(String string) {
    activeHandler.processLine(string);
  }

  public void processCommand(Command command, int parameter, boolean hasParameter, boolean optional) {
    String word = command.getCommandName();
    String replacement = (String) TEXT_WORDS.get(word);
    if (replacement != null) {
      activeHandler.processLine(replacement);
      return;
    }
    if (word.equals("*")) {
      // a starred control word the tokeniser does not know: the group is skipped
      setDestination(new SectionWriter(this, depth));
      return;
    }
    if (word.equals("fonttbl")) {
      setDestination(new FontTable());
      return;
    }
    if (word.equals("colortbl")) {
      setDestination(new ColorTable());
      return;
    }
    if (word.equals("pict")) {
      setDestination(new PictureWriter(this));
      return;
    }
    if (word.matches("header[lrf]?")) {
      setDestination(new ParagraphWriter(this, true));
      return;
    }
    if (word.matches("footer[lrf]?")) {
      setDestination(new ParagraphWriter(this, false));
      return;
    }
    if (word.equals("field")) {
      setDestination(new HeadingRenderer(this, false));
      return;
    }
    if (word.equals("trowd")) {
      columnWidths = new Vector();
      cellEdge = 0;
      setDestination(new ListWriter(this));
      return;
    }
    boolean handled = hasParameter ? activeHandler.handleAttribute(word, parameter)
                                   : activeHandler.handleKeyword(word);
    if (!handled && (optional || (command.getCommandType() == CommandType.Destination && !isKept(word)))) {
      setDestination(new SectionWriter(this, depth));
    }
  }

  private static boolean isKept(String word) {
    for (int i = 0; i < KEPT_DESTINATIONS.length; i++) {
      if (KEPT_DESTINATIONS[i].equals(word)) {
        return true;
      }
    }
    return false;
  }

  /** The font table: "\fN name;" entries. */
  private class FontTable implements ElementHandler {
    Integer number;
    StringBuffer name = new StringBuffer();

    public void writeBytes(byte[] data) {
    }

    public void processLine(String line) {
      name.append(line);
      int end;
      while ((end = name.indexOf(";")) >= 0) {
        if (number != null) {
          fonts.put(number, name.substring(0, end).trim());
        }
        name.delete(0, end + 1);
      }
    }

    public boolean handleKeyword(String keyword) {
      return false;
    }

    public boolean handleAttribute(String keyword, int parameter) {
      if (keyword.equals("f")) {
        number = Integer.valueOf(parameter);
        name.setLength(0);
        return true;
      }
      return false;
    }

    public void startGroup() {
    }

    public void endGroup(java.util.Dictionary endedState) {
    }

    public void flushPending() {
    }
  }

  /** The colour table: "\redN\greenN\blueN;" entries, an entry without components is the automatic colour. */
  private class ColorTable implements ElementHandler {
    int red;
    int green;
    int blue;
    boolean set;

    public void writeBytes(byte[] data) {
    }

    public void processLine(String line) {
      for (int i = 0; i < line.length(); i++) {
        if (line.charAt(i) == ';') {
          colors.addElement(set ? new Color(red, green, blue) : null);
          red = green = blue = 0;
          set = false;
        }
      }
    }

    public boolean handleKeyword(String keyword) {
      return false;
    }

    public boolean handleAttribute(String keyword, int parameter) {
      if (keyword.equals("red")) {
        red = parameter;
      } else if (keyword.equals("green")) {
        green = parameter;
      } else if (keyword.equals("blue")) {
        blue = parameter;
      } else {
        return false;
      }
      set = true;
      return true;
    }

    public void startGroup() {
    }

    public void endGroup(java.util.Dictionary endedState) {
    }

    public void flushPending() {
    }
  }
}
