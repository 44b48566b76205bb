/*
 * Reads parsed HTML into a RenderFlags document, extending Swing's HTMLDocument.HTMLReader with
 * extra tag actions and with tags configured from SettingsRegistry at construction. The parser
 * callbacks (start, simple and end tags, text, comments) apply class styles, text direction, style
 * sheets and image maps, then hand off to the superclass, which queues ElementSpec entries in
 * parseBuffer. blockOpen and blockClose track which paragraph and block tags were last opened and
 * closed, and use that to add newlines or implied paragraphs. flushBuffer moves the queued specs
 * into the document, either creating its content or inserting at insertOffset. Static accessors
 * give the tag actions the document and the reader's shared character-style stack.
 */
package obnotia.administration.renderers;

import java.awt.font.TextAttribute;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.DefaultStyledDocument.ElementSpec;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * Enables more embedded tags to be handled than the default HTMLReader does.
 */
public class RendererHost extends HTMLDocument.HTMLReader {

  /**
   * The document being built; the same object is the enclosing instance passed to the superclass
   * through doc.super.
   */
  private final RenderFlags document;

  /**
   * Pop depth given to the inserting constructor; normalizeBlockEnds skips this many leading end
   * tags.
   */
  int tagDepth;

  /**
   * Push depth given to the inserting constructor; normalizeBlockEnds skips this many start tags
   * after the end tags.
   */
  int leadingCount;

  /**
   * Document position where the next flush inserts; flushBuffer advances it by however much the
   * document grew.
   */
  int insertOffset;

  /**
   * Number of completed flushes; normalizeBlockEnds trims a lone trailing newline only while this
   * is still zero.
   */
  int flushCount;

  /**
   * While negative, normalizeBlockEnds drops one trailing end-tag spec per step, counting up
   * toward zero.
   */
  int pendingIndex;

  boolean inHead;

  /**
   * When set, flushBuffer inserts instead of creating and runs normalizeBlockEnds on a forced
   * flush.
   */
  boolean keepEmpty;

  /**
   * When set, normalizeBlockEnds makes sure the last content spec ends with a newline.
   */
  boolean hasImpliedTag;

  boolean pendingBreak;

  boolean inTable;

  boolean inLink;

  /**
   * Insert tag from the inserting constructor; non-null makes flushBuffer insert into existing
   * content.
   */
  HTML.Tag openTag;

  /* Set once the default tags have been registered */
  boolean initialized;

  /**
   * newlineSeen and spaceSeen are both reset by every addContent and addSpecialElement call.
   */
  boolean newlineSeen;

  boolean spaceSeen;

  AttributeSet savedAttrs;

  /* Set while an implied or P paragraph is open */
  boolean paragraphOpen;

  /* The saved attributes of the <PRE> tag */
  AttributeSet preAttrs;

  /* The tag most recently opened as a block */
  HTML.Tag lastOpenedTag;

  /* The tag most recently closed as a block */
  HTML.Tag lastClosedTag;

  boolean divOpen;

  /**
   * When set, handleStartTag queues an implied-paragraph start spec after an H1 or DIV start tag
   * that left no paragraph open.
   */
  boolean impliedOpen;

  /**
   * Set once BODY or HTML ends; after that, handleComment records comments as a document property
   * instead of parsing them.
   */
  boolean headClosed;

  /**
   * Copy of the previous simple tag's attributes, saved after it was handled so the next simple
   * tag can borrow its CSS width and height.
   */
  AttributeSet lastAttrs;

  HTML.Tag lastTag;

  /* Length of the last content array added */
  int lastContentLength;

  /* Set while inside a <style> tag */
  boolean inStyle;

  /* Set while inside a comment tag */
  boolean inComment;

  /**
   * While set, blockOpen adds four fixed attributes to each block; every addSpecialElement call
   * clears it.
   */
  boolean imgOpen;

  public RendererHost(RenderFlags doc, int pos) {

    // Qualified superclass call binding this inner-class reader to doc; zero pop and push depths
    // with no insert tag read from pos without any element unwinding.
    doc.super(pos, 0, 0, null);

    document = doc;
    insertOffset = pos;

    initialized = false;
    paragraphOpen = false;
    preAttrs = null;
    lastOpenedTag = null;
    lastClosedTag = null;
    divOpen = false;
    impliedOpen = false;
    headClosed = false;
    lastContentLength = 0;
    inStyle = false;
    inComment = false;
    imgOpen = false;

    // The superclass keeps one action per tag, so a later registration replaces an earlier one;
    // registerDefaultTags runs last and therefore wins for any tag it also registers, such as
    // OBJECT.
    registerTag(HTML.Tag.A, new CounterTagAction(this));

    registerTag(HTML.Tag.U,  new ImpliedTagAction(this));
    registerTag(HTML.Tag.B, new ImpliedTagAction(this));
    registerTag(HTML.Tag.I, new ImpliedTagAction(this));
    registerTag(HTML.Tag.S, new ImpliedTagAction(this));

    registerTag(HTML.Tag.SPAN, new TagOwner(this));

    registerTag(HTML.Tag.FONT, new ImpliedTagAction(this));

    registerTag(HTML.Tag.PARAM, new SpecialAction());
    registerTag(HTML.Tag.OBJECT, new SpecialTagAction(this));

    registerTag(CustomTag.primaryTag, new CharacterAction());
    registerTag(CustomTag.fallbackTag, new CharacterAction());

    registerDefaultTags();
  }

  /**
   * Variant for inserting at pos inside existing content: popDepth end tags and pushDepth start
   * tags open the insertion, and the values are kept for normalizeBlockEnds and flushBuffer.
   */
  public RendererHost(RenderFlags doc, int pos, int popDepth, int pushDepth, HTML.Tag insertTag) {

    doc.super(pos, popDepth, pushDepth, insertTag);

    document = doc;
    insertOffset = pos;
    openTag = insertTag;
    tagDepth = popDepth;
    leadingCount = pushDepth;

    initialized = false;
    paragraphOpen = false;
    preAttrs = null;
    lastOpenedTag = null;
    lastClosedTag = null;
    divOpen = false;
    impliedOpen = false;
    headClosed = false;
    lastContentLength = 0;
    inStyle = false;
    inComment = false;
    imgOpen = false;

    registerTag(HTML.Tag.FONT, new ImpliedTagAction(this));

    registerTag(HTML.Tag.A, new CounterTagAction(this));

    // U gets the implied action only when underlining is enabled; otherwise the superclass action
    // for U stays in place.
    if (RenderSettings.underlineEnabled)
      registerTag(HTML.Tag.U,  new ImpliedTagAction(this));
    registerTag(HTML.Tag.B, new ImpliedTagAction(this));
    registerTag(HTML.Tag.I, new ImpliedTagAction(this));
    registerTag(HTML.Tag.S, new ImpliedTagAction(this));

    registerTag(HTML.Tag.SPAN, new TagOwner(this));

    registerTag(HTML.Tag.PARAM, new SpecialAction());
    registerTag(HTML.Tag.OBJECT, new SpecialTagAction(this));

    registerTag(CustomTag.primaryTag, new CharacterAction());
    registerTag(CustomTag.fallbackTag, new CharacterAction());

    registerDefaultTags();
  } //constructor

  /**
   * Registers the fixed extra tags, seeds two registry entries, then builds one ConfigurableTag
   * per entry of the registry's boolean table, picking the action from that table and the string
   * table. Sets initialized at the end.
   */
  void registerDefaultTags() {

    registerTag(new HTML.UnknownTag(lookupText("")), new BlockAction());
    registerTag(new HTML.UnknownTag(lookupText("")), new BlockAction());
    registerTag(new HTML.UnknownTag(lookupText("")), new BlockAction());
    registerTag(new FlowBlockTag(this, lookupText("")), new BlockAction());
    registerTag(new HTML.UnknownTag(lookupText("")), new BlockAction());
    registerTag(new HTML.UnknownTag(lookupText("")), new BlockAction());
    registerTag(new HTML.UnknownTag(lookupText("")), new BlockAction());
    registerTag(new BreakingBlockTag(this, lookupText("")), new BlockAction());
    registerTag(new BlockFlowTag(this, lookupText("")), new BlockAction());
    // These entries are written before the table is enumerated below, so they take part in the
    // loop.
    SettingsRegistry.putBoolean(lookupText(""), false);
    SettingsRegistry.putString(lookupText(""), lookupText(""));

    SettingsRegistry.putBoolean(lookupText(""), false);
    SettingsRegistry.putString(lookupText(""), lookupText(""));

    registerTag(HTML.Tag.OBJECT, new SpecialTagAction(this));

    registerTag(new HTML.UnknownTag(lookupText("")), new TagOwner(this));
    registerTag(new HTML.UnknownTag(lookupText("")), new TagOwner(this));
    registerTag(new HTML.UnknownTag(lookupText("")), new TagOwner(this));
    registerTag(new HTML.UnknownTag(lookupText("")), new TagOwner(this));
    registerTag(new HTML.UnknownTag(lookupText("")), new TagOwner(this));

    Hashtable booleanTable;
    booleanTable = SettingsRegistry.getBooleanTable();

    // set up the configurable tags based on registry values
    for (Enumeration e = booleanTable.keys(); e.hasMoreElements();) {
      // A true value registers the tag as empty with SpecialAction; otherwise the global flag with
      // an enabled string entry forces BlockTagAction, and failing that the string-table type
      // picks the action.
      String tagName = (String) e.nextElement();
      boolean emptyTag = ((Boolean) booleanTable.get(tagName)).booleanValue();

      // One tag name is skipped entirely and gets no registration here.
      if (tagName.equalsIgnoreCase(lookupText("")))
        continue;

      if (emptyTag) {
        registerTag(new ConfigurableTag(this, tagName, false, false), new SpecialAction());
        continue;
      }

      String tagType = (String) SettingsRegistry.getStringTable().get(tagName);

      if (SettingsRegistry.getGlobalFlag() && SettingsRegistry.isStringEnabled(tagName)) {
        registerTag(new ConfigurableTag(this, tagName, false, false), new BlockTagAction(this));
        continue;
      }

      // A missing type defaults to ParagraphTagAction; a type matching neither compared value
      // registers nothing for that tag.
      if (tagType == null) {
        registerTag(new ConfigurableTag(this, tagName, false, false), new ParagraphTagAction(this));
      } else if (tagType.equals(lookupText(""))) {
        registerTag(new ConfigurableTag(this, tagName, false, false), new BlockTagAction(this));
      } else if (tagType.equals(lookupText(""))) {
        registerTag(new ConfigurableTag(this, tagName, false, false), new ParagraphTagAction(this));
      }
    } //for

    initialized = true;
  } //method

  /**
   * Queues one space character through the overridden addContent, so newlineSeen and spaceSeen are
   * reset as well.
   */
  void insertSpace() {

    char[] sp = new char[1];
    sp[0] = (char) 0x20;
    addContent(sp, 0, 1);
  }

  /**
   * Public wrapper over the superclass's protected registerTag, so code outside the reader can
   * install actions.
   */
  public void registerTag(HTML.Tag tag, TagAction a) {

    super.registerTag(tag, a);
  }

  /*
   * Removes surplus trailing end tags and a lone trailing newline from the
   * parse buffer, and makes sure the last content ends with a newline when
   * one is wanted.
   */
  private void normalizeBlockEnds() {

    int size = parseBuffer.size();

    // Each step removes the last spec while it is an end tag, until pendingIndex counts up to
    // zero.
    for (int depth = pendingIndex; (depth < 0) && (size >= 0)
        && (parseBuffer.elementAt(size - 1).getType() == ElementSpec.EndTagType); depth++) {
      parseBuffer.removeElementAt(--size);
    }

    // Trimming happens only before the first flush, and is skipped when keepEmpty and
    // hasImpliedTag are both set.
    if ((flushCount == 0) && (!keepEmpty || !hasImpliedTag)) {

      // Skips an initial content spec when start tags were pushed, then the tagDepth end tags and
      // leadingCount start tags; e.g. tagDepth 1, leadingCount 2 and content at index 0 gives
      // index 1 + 3 = 4.
      int index = 0;
      if ((leadingCount > 0) && (parseBuffer.elementAt(0).getType() == ElementSpec.ContentType))
        index++;
      index += tagDepth + leadingCount;

      int contentCount = 0;
      int contentStart = index;
      while ((index < size) && (parseBuffer.elementAt(index).getType() == ElementSpec.ContentType)) {
        index++;
        contentCount++;
      }

      // With specs [start, start, "abc", "\n", end, end], tagDepth 0 and leadingCount 2, the scan
      // starts at 2 and counts two contents; only end tags follow up to size 6, so the lone "\n"
      // and everything after it are removed, leaving three specs.
      if (contentCount > 1) {
        while ((index < size) && (parseBuffer.elementAt(index).getType() == ElementSpec.EndTagType))
          index++;

        if (index == size) {
          char[] lastText = parseBuffer.elementAt(contentStart + contentCount - 1).getArray();
          if ((lastText.length == 1) && (lastText[0] == RenderFlags.newlineChars()[0])) {
            int last = contentStart + contentCount - 1;
            while (size > last)
              parseBuffer.removeElementAt(--size);
          }
        }
      }
    }

    // The remaining step runs only when an implied tag is in play.
    if (!hasImpliedTag)
      return;

    // Scans backward to the last content spec; if its final character isn't '\n', a newline
    // content spec is inserted right after it, and the scan stops either way.
    for (int i = parseBuffer.size() - 1; i >= 0; i--) {
      ElementSpec spec = parseBuffer.elementAt(i);
      if (spec.getType() == ElementSpec.ContentType) {
        if (spec.getArray()[spec.getLength() - 1] != '\n') {
          SimpleAttributeSet set = new SimpleAttributeSet();
          set.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
          parseBuffer.insertElementAt(new ElementSpec(set, ElementSpec.ContentType,
              RenderFlags.newlineChars(), 0, 1), i + 1);
        }
        break;
      }
    }
  } //method

  /*
   * Adds the end tags needed to get from the given offset back up to the
   * body element.
   */
  private void closeToBody(int offset) {

    try {
      // Counts levels from the character before offset up to the BODY element.
      int depth = findAncestorByAttr(HTML.Tag.BODY, Math.max(0, offset - 1));
      boolean joinNext = false;
      System.out.println(lookupText("") + depth);

      // When nothing is found before offset, the character at offset is tried; if BODY is found
      // there, the leaf depth at offset - 1 minus one is used and the new content is joined to the
      // next element.
      if ((depth == -1) && (offset > 0)) {
        depth = findAncestorByAttr(HTML.Tag.BODY, offset);
        System.out.println(lookupText("") + depth);
        if (depth != -1) {
          depth = measureDepth(offset - 1) - 1;
          joinNext = true;
        }
      }

      // The exception is caught by the handler below, so a missing BODY only prints a stack trace
      // and adds no end tags.
      if (depth == -1)
        throw new RuntimeException(lookupText(""));

      // Adds a newline content spec when the preceding character isn't already a newline, so the
      // closing happens on a finished line.
      if (!joinNext && (offset > 0)) {
        try {
          if (!document.getText(offset - 1, 1).equals("\n")) {
            SimpleAttributeSet set = new SimpleAttributeSet();
            set.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
            ElementSpec spec = new ElementSpec(set, ElementSpec.ContentType,
                RenderFlags.newlineChars(), 0, 1);
            parseBuffer.addElement(spec);
          }
        } catch (BadLocationException e) {
        }
      }

      // Queues one end tag per counted level.
      while (depth-- > 0)
        parseBuffer.addElement(new ElementSpec(null, ElementSpec.EndTagType));

      // A start spec with JoinNextDirection tells the document to merge with the element that
      // follows the insertion.
      if (joinNext) {
        ElementSpec spec = new ElementSpec(null, ElementSpec.StartTagType);
        spec.setDirection(ElementSpec.JoinNextDirection);
        parseBuffer.addElement(spec);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  } //method

  /**
   * Returns the number of element levels from the root down to the leaf at
   * the given offset.
   */
  private int measureDepth(int j) {

      Element e = document.getDefaultRootElement();

      int k = 0;

      while (!e.isLeaf()) {

        k++;
        e = e.getElement(e.getElementIndex(j));
      }

      return k;
  } //measureDepth

  /*
   * Counts the parent levels from the character at the given offset up to the
   * element whose name attribute is the given one, or returns -1 if there is
   * none.
   */
  private int findAncestorByAttr(Object a, int n) {

    int i = 0;

    Element e = document.getCharacterElement(n).getParentElement();

    System.out.println(lookupText("") + e.getName());

    while ((e != null) && (e.getAttributes().getAttribute(StyleConstants.NameAttribute) != a)) {

      i++;
      e = e.getParentElement();

      if (e != null)
        System.out.println(lookupText("") + e.getName());
      else
        System.out.println(lookupText("") + null);
    } //while

    return ((e == null) ? -1 : i);
  } //method

  /*
   * Counts the parent levels from the character at the given offset up to the
   * element with the given name, or returns -1 if there is none.
   */
  private int findAncestorByName(String s, int n) {

    int i = 0;

    Element e = document.getCharacterElement(n).getParentElement();

    System.out.println(lookupText("") + e.getName());

    while ((e != null) && !e.getName().equalsIgnoreCase(s)) {

      i++;
      e = e.getParentElement();

      if (e != null)
        System.out.println(lookupText("") + e.getName());
      else
        System.out.println(lookupText("") + null);
    } //while

    return ((e == null) ? -1 : i);
  } //method

  ////////////////////////////////////////////////////////////////////////////
  //
  //						GENERIC TAG FUNCTIONS
  //
  /////////////////////////////////////////////////////////////////////////////


  public HTMLDocument.HTMLReader.BlockAction newBlockAction() {

    return new BlockAction();
  }

  /**
   * Opens an element for the given tag with the given attributes.
   */
  protected void addTagElement(HTML.Tag t, MutableAttributeSet a) {

    // Drops the IMPLIED marker and names the element after t before it is copied into the start
    // spec.
    if ((a.isDefined(IMPLIED)))
        a.removeAttribute(IMPLIED);
    a.addAttribute(StyleConstants.NameAttribute, t);

    // These empty addContent calls also reset newlineSeen and spaceSeen and record
    // lastContentLength as 0.
    addContent(new char[]{}, 0, 1, true);

    ElementSpec es = new ElementSpec(a.copyAttributes(), ElementSpec.StartTagType);
    parseBuffer.addElement(es);

    addContent(new char[]{}, 0, 1, true);
  } //method

  /**
   * Closes the current element, adding a space first if the element is still
   * empty.
   */
  protected void addEmptyTagElement(HTML.Tag t) {

    addContent(new char[]{}, 0, 1, true);

    ElementSpec previous = ((parseBuffer.size() > 0) ?
      parseBuffer.lastElement() : null);

    // An element whose start tag is still the last spec gets a single space, so it isn't closed
    // empty.
    if ((previous != null) && (previous.getType() == ElementSpec.StartTagType)) {

      char[] sp = new char[1];
      sp[0] = (char) 0x20;
      addContent(sp, 0, 1);
    }

    parseBuffer.addElement(new ElementSpec(null, ElementSpec.EndTagType));

    addContent(new char[]{}, 0, 1, true);
  } //method

  protected void blockOpen(HTML.Tag t, MutableAttributeSet attr) {

    // An implied paragraph inside PRE takes on the saved PRE attributes; the copy is cleared again
    // when PRE closes.
    if ((t == HTML.Tag.IMPLIED) && (preAttrs != null))
      attr.addAttributes(preAttrs);

    if (t == HTML.Tag.PRE)
      preAttrs = attr.copyAttributes();

    // The document's default font is applied as CSS font-family to every block that opens.
    if (document.defaultFont!=null)
      attr.addAttribute(CSS.Attribute.FONT_FAMILY,document.defaultFont);

    if (imgOpen) {
      attr.addAttribute(lookupText(""), lookupText(""));
      attr.addAttribute(lookupText(""), lookupText(""));
      attr.addAttribute("", "");
      attr.addAttribute("", "");
    }
    // Opening a UL or OL with no paragraph open, right after an LI was the last opened block,
    // first queues a newline.
    if (!paragraphOpen) {
      if ((t == HTML.Tag.UL) || (t == HTML.Tag.OL))
        if (lastOpenedTag == HTML.Tag.LI)
          addContent(RenderFlags.newlineChars(), 0, 1, true);
    }

    super.blockOpen(t, attr);

    // Only IMPLIED and P count as open paragraphs; any other block clears the flag.
    if ((t == HTML.Tag.IMPLIED) || (t == HTML.Tag.P))
      paragraphOpen = true;
    else
      paragraphOpen = false;

    lastOpenedTag = t;

  } //open

  protected void blockClose(HTML.Tag t) {

    if (t == HTML.Tag.PRE)
      preAttrs = null;

    // Generate an empty implied paragraph when a block would otherwise stay empty
    if (RenderSettings.versionString.startsWith(lookupText(""))) {
      DefaultStyledDocument.ElementSpec last = ((parseBuffer.size() > 0) ?
        parseBuffer.lastElement() : null);

      if ((last != null) && (last.getType() == ElementSpec.StartTagType) && !paragraphOpen) {
        SimpleAttributeSet set = new SimpleAttributeSet();
        set.addAttribute(StyleConstants.NameAttribute, HTML.Tag.IMPLIED);
        blockOpen(HTML.Tag.IMPLIED, set);
        blockClose(HTML.Tag.IMPLIED);
      }
    }

    // Closing a DIV, BODY, TD or LI right after a DIV or TABLE closed may add a blank line.
    if ((t == HTML.Tag.DIV) || (t == HTML.Tag.BODY) || (t == HTML.Tag.TD) || (t == HTML.Tag.LI)) {

      if ((lastClosedTag == HTML.Tag.DIV) || (lastClosedTag == HTML.Tag.TABLE))
        addBreakIfNeeded();
    }

    super.blockClose(t);

    if ((t == HTML.Tag.IMPLIED) || (t == HTML.Tag.P))
      paragraphOpen = false;

    lastClosedTag = t;

  } //method

  /**
   * Queues a newline only when the document allows empty content and blank-line spacing is
   * enabled.
   */
  void addBreakIfNeeded() {

    if (document.allowEmpty)
      if (RenderSettings.blankLineSpacing)
        addContent(RenderFlags.newlineChars(), 0, 1, true);

  } //method

  /**
   * This method is invoked when the parser encounters an end tag in the
   * stream.
   */
  public void handleEndTag(HTML.Tag t, int pos) {

    // Unknown tags whose name contains the given text are dropped while hideContent is set.
    if (t instanceof HTML.UnknownTag) {

      if ((t.toString().indexOf("") != -1) && document.hideContent)
        return;
    }

    if (t == HTML.Tag.STYLE)
      inStyle = false;

    if ((t == HTML.Tag.BODY) || (t == HTML.Tag.HTML))
      headClosed = true;

    if (t == HTML.Tag.COMMENT)
      inComment = false;

    super.handleEndTag(t, pos);
  } //end method

  /**
   * Returns the value of the attribute whose name matches the given one,
   * ignoring case.
   */
  Object findAttributeValue(AttributeSet attributes, String attributeName) {

    Enumeration names = attributes.getAttributeNames();

    while (names.hasMoreElements()) {

      Object name = names.nextElement();
      String value = name.toString();

      if (value.equalsIgnoreCase(attributeName)) {

        return attributes.getAttribute(name);

      }
    }
    return null;
  }

  /**
   * Look for a linked style sheet in a LINK tag, and import the style
   * sheet it refers to.
   */
  private void importLinkedStyleSheet(AttributeSet a) {

    // Every LINK's attributes are kept in styleElements before any filtering below.
    document.styleElements.addElement(a.copyAttributes());

    String type = (String) a.getAttribute(HTML.Attribute.TYPE);
    // A missing type falls back to a fixed value; any type other than the accepted one stops here.
    if (type == null)
      type = lookupText("");
    if (!type.equals(lookupText("")))
      return;

    String rel = (String) a.getAttribute(HTML.Attribute.REL);
    String title = (String) a.getAttribute(HTML.Attribute.TITLE);
    String media = (String) findAttributeValue(a, lookupText(""));

    // The media value is lowercased so the containment checks below ignore case.
    if (media == null)
      media = lookupText("");
    else
      media = media.toLowerCase();

    if (rel == null)
      return;

    rel = rel.toLowerCase();

    if ((media.indexOf(lookupText("")) == -1) && (media.indexOf(lookupText("")) == -1))
      return;

    if (!rel.equals(lookupText("")))
      return;

    String href = (String) a.getAttribute(HTML.Attribute.HREF);
    if (href != null) {

      URL url;
      try {

        // href is resolved against the document's baseUrl when set, otherwise against the document
        // base.
        if (document.baseUrl != null)
          url = new URL(document.baseUrl, href);
        else
          url = new URL(document.getBase(), href);

      }catch (MalformedURLException e) {
        // If resolving fails, href is tried as an absolute URL; if that also fails, nothing is
        // imported.
        try {
          url = new URL(href);
        }catch (MalformedURLException e2) {
          url = null;
        }
      }

      if (url != null) {
        document.getStyleSheet().importStyleSheet(url);
      }
    }
  }

  /**
   * Same style sheet that handleText feeds with the text of style tags.
   */
  public StyleSheet getStyleSheet() {

    return document.getStyleSheet();
  }

  /**
   * This method is invoked when the parser has encountered a simple tag in the
   * stream.
   */
  public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {

    //process class attributes
    if (document.classStyles != null)
      applyClassStyle(t, a);

    // Class styles were merged first, so the checks below and the superclass see the combined
    // style attribute.
    if (t instanceof HTML.UnknownTag) {

      if ((t.toString().indexOf("") != -1) && document.hideContent)
        return;

      if (t.toString().equalsIgnoreCase(lookupText("")) && document.hideContent)
        return;
    }

    if (t.toString().equalsIgnoreCase(lookupText("")))
      return;

    // AREA attributes go into the image map created by the most recent MAP start tag.
    if (t == HTML.Tag.AREA) {
      if (document.imageMap != null) {
        document.imageMap.addAttributeSet((MutableAttributeSet) a
            .copyAttributes());
      }
    }

    // LINK is consumed here and not passed to the superclass, so it adds no element.
    if (t == HTML.Tag.LINK) {

      importLinkedStyleSheet(a);
      return;
    }

    // Carry the CSS size of the previous tag over as HTML width and height
    if ((t != null) && t.toString().equalsIgnoreCase(lookupText(""))
        && (lastAttrs != null) && lastTag.toString().equalsIgnoreCase(lookupText(""))) {

      AttributeSet restoreAttr = lastAttrs;

      // HTML WIDTH and HEIGHT are filled only when absent, rounded from the previous tag's CSS
      // length; a parsed 120.6 becomes "121". A parse failure prints a stack trace and leaves the
      // attribute unset.
      if ((a.getAttribute(HTML.Attribute.WIDTH) == null)
          && (restoreAttr.getAttribute(CSS.Attribute.WIDTH) != null)
          && restoreAttr.containsAttribute(CSS.Attribute.WIDTH, restoreAttr.getAttribute(CSS.Attribute.WIDTH))) {

        try {
          a.addAttribute(HTML.Attribute.WIDTH, "" +
              Math.round(CssUtils.parseLength(restoreAttr.getAttribute(CSS.Attribute.WIDTH).toString())));
        }catch (Throwable e) {
          e.printStackTrace();
        }
      }

      if ((a.getAttribute(HTML.Attribute.HEIGHT) == null)
          && (restoreAttr.getAttribute(CSS.Attribute.HEIGHT) != null)
          && restoreAttr.containsAttribute(CSS.Attribute.HEIGHT, restoreAttr.getAttribute(CSS.Attribute.HEIGHT))) {

        try {
          a.addAttribute(HTML.Attribute.HEIGHT, "" +
              Math.round(CssUtils.parseLength(restoreAttr.getAttribute(CSS.Attribute.HEIGHT).toString())));
        }catch (Throwable e) {
          e.printStackTrace();
        }
      }
    }

    // Resolve the source against the base URL
    if ((t != null) && t.toString().equalsIgnoreCase(lookupText(""))
        && (document.baseUrl != null) && (a.getAttribute(HTML.Attribute.SRC) != null)) {

      String loc = a.getAttribute(HTML.Attribute.SRC).toString();
      try {
        URL newURL = new URL(document.baseUrl, loc);
        a.addAttribute(HTML.Attribute.SRC, newURL.toString());
      }catch (Throwable e) {
      }
    }

    if (t instanceof HTML.UnknownTag)
      if (t.toString().indexOf("") != -1)
        if (document.hideContent)
          return;

    super.handleSimpleTag(t, a, pos);
    // Saved after the superclass call so the next simple tag can read this one's CSS size.
    lastAttrs = a.copyAttributes();
    lastTag = t;

  } //method

  public void handleText(char[] data, int pos) {

    // Text inside a style tag becomes style-sheet rules and is never added as content.
    if (inStyle) {
      // text inside a style tag is added as style rules
      String rules = new String(data);

      document.getStyleSheet().addRule(rules);

      return;
    }

    if (inComment && document.hideContent)
      return;

    super.handleText(data, pos);

  } //handleText()

  /**
   * Appends text to a Vector kept as a document property, creating it on first use; when the
   * property holds something other than a Vector, the text is dropped.
   */
  private void recordStyleText(String text) {

    Object o = document.getProperty(lookupText(""));

    if ((o != null) && !(o instanceof Vector))
      return;

    Vector<String> v;
    if (o == null) {
      v = new Vector<String>();
      document.putProperty(lookupText(""), v);
    }else
      v = (Vector<String>) o;

    // Three given substrings are removed from the text before it is stored.
    text = CssUtils.replace(text, lookupText(""), "");
    text = CssUtils.replace(text, lookupText(""), "");
    text = CssUtils.replace(text, lookupText(""), "");

    v.addElement(text);
  }


  public void handleComment(char data[], int pos) {

    // With hideContent set, every comment is dropped.
    if (document.hideContent)
      return;

    // comments after the body are kept as a document property
    if (headClosed) {
      recordStyleText(new String(data));
      return;
    }

    super.handleComment(data, pos);
  } //method

  /**
   * Builds the style attribute from the tag's stored style, then the class's stored style, then
   * any inline style last; a tag without a class attribute is left unchanged.
   */
  void applyClassStyle(HTML.Tag t, MutableAttributeSet a) {

      //get the class name from this tag
      String className = (String) a.getAttribute(HTML.Attribute.CLASS);
      if (className == null)
          return;

      String style = "";
      String tagName;
      if (document.classStyles.get("" + className) == null) {
          tagName = t.toString().toLowerCase();
      } else {
          style = (String) document.classStyles.get("" + className);
          // When a stored style starts with the given prefix, only the part between the first and
          // last delimiter is kept.
          if (style.startsWith(lookupText("")))
              style = style.substring(style.indexOf("") + 1, style.lastIndexOf(""));
          tagName = t.toString().toLowerCase();
      }

      // the style of the tag itself goes in front of the class style
      if (document.classStyles.get(tagName) != null) {
          String tagStyle = (String) document.classStyles.get(tagName);
          if (tagStyle.startsWith(lookupText("")))
              tagStyle = tagStyle.substring(tagStyle.indexOf("") + 1, tagStyle.lastIndexOf(""));
          style = tagStyle + "" + style;
      }

      // An existing inline style is appended after the class and tag styles, so it comes last.
      if (a.getAttribute(HTML.Attribute.STYLE) != null) {
          String inline = (String) a.getAttribute(HTML.Attribute.STYLE);
          if (style.endsWith("") || style.equals(""))
              a.addAttribute(HTML.Attribute.STYLE, style + inline);
          else if (style.startsWith(lookupText("")))
              a.addAttribute(HTML.Attribute.STYLE,
                  style.substring(style.indexOf("") + 1, style.lastIndexOf("")) + "" + inline);
          else
              a.addAttribute(HTML.Attribute.STYLE, style + "" + inline);
          return;
      }

      // With no inline style, the attribute is set even when the combined style is empty.
      a.addAttribute(HTML.Attribute.STYLE, style);
  } //method

  public void handleStartTag(HTML.Tag tag, MutableAttributeSet a, int pos) {

      //process class attributes
      if (document.classStyles != null)
          applyClassStyle(tag, a);

      //content direction
    if (a.getAttribute(HTML.Attribute.DIR) != null)
      if (a.getAttribute(HTML.Attribute.DIR).toString().equalsIgnoreCase(lookupText("")))
        a.addAttribute(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_RTL);

    if (a.getAttribute(lookupText("")) != null)
      if (a.getAttribute(lookupText("")).toString().equalsIgnoreCase(lookupText("")))
        a.addAttribute(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_RTL);

    if (a.getAttribute(HTML.Attribute.DIR) != null)
      if (a.getAttribute(HTML.Attribute.DIR).toString().equalsIgnoreCase(lookupText("")))
        a.addAttribute(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_LTR);

    if (a.getAttribute(lookupText("")) != null)
      if (a.getAttribute(lookupText("")).toString().equalsIgnoreCase(lookupText("")))
        a.addAttribute(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_LTR);

    if (tag instanceof HTML.UnknownTag) {

      if ((tag.toString().indexOf("") != -1) && (document.hideContent)) {
        return;
      }
    }

    // Each MAP becomes the current image map and is stored by name; a MAP without NAME is stored
    // under "null".
    if (tag == HTML.Tag.MAP) {

      document.imageMap = new ImageMapArea(document, a);
      document.imageMaps.put("" + a.getAttribute(HTML.Attribute.NAME), document.imageMap);
    }
    if (tag == HTML.Tag.STYLE) {
      inStyle = true;
    }
    if (tag == HTML.Tag.COMMENT) {
      inComment = true;
    }

    super.handleStartTag(tag, a, pos);

    // After the superclass handles an H1 or DIV start that left no paragraph open, an implied
    // start spec is queued when impliedOpen is set.
    if ((tag != HTML.Tag.H1) && (tag != HTML.Tag.DIV))
      return;

    if (paragraphOpen)
      return;

    if (impliedOpen) {
      SimpleAttributeSet set = new SimpleAttributeSet();
      set.addAttribute(StyleConstants.NameAttribute, HTML.Tag.IMPLIED);
      DefaultStyledDocument.ElementSpec es = new DefaultStyledDocument.ElementSpec(set, ElementSpec.StartTagType);

      parseBuffer.addElement(es);
    }
  } //method

  protected void addContent(char data[], int offs, int length, boolean generate) {

    // Records the whole array's length, not length; ten characters passed with length 3 record 10.
    if (data != null)
      lastContentLength = data.length;

    newlineSeen = spaceSeen = false;

    super.addContent(data, offs, length, generate);
  }

  protected void addSpecialElement(HTML.Tag t, MutableAttributeSet a) {

    newlineSeen = spaceSeen = false;

    // images carry their attributes as character attributes
    if (t == HTML.Tag.IMG) {
      pushCharacterStyle();
      charAttr.addAttributes(a.copyAttributes());
    }

    super.addSpecialElement(t, a);

    if (t == HTML.Tag.IMG)
      popCharacterStyle();

    imgOpen = false;
  }

  /**
   * Discards queued specs without putting them into the document; any error is ignored.
   */
  public void clearParseBuffer() {

    try {
      parseBuffer.removeAllElements();
    }catch (Throwable t) {
    }
  }

  /**
   * Returns a copy of the queued specs; the buffer itself keeps them.
   */
  public ElementSpec[] takeParseBuffer() {

    DefaultStyledDocument.ElementSpec[] specs = new ElementSpec[parseBuffer.size()];
    parseBuffer.copyInto(specs);

    return specs;
  }

  public void flushBuffer(boolean force) throws BadLocationException {

    int oldDocumentLength = document.getLength();
    int size = parseBuffer.size();

    // Trimming runs only on a forced flush that inserts into existing content and has specs
    // queued.
    if (force && ((openTag != null) || keepEmpty) && (size > 0)) {
      normalizeBlockEnds();
      size = parseBuffer.size();
    }

    DefaultStyledDocument.ElementSpec[] buf = new ElementSpec[size];
    parseBuffer.copyInto(buf);

    // An empty document that isn't being inserted into gets its content created from the specs;
    // otherwise they are inserted at insertOffset.
    if ((oldDocumentLength == 0) && (openTag == null) && !keepEmpty)
      document.create(buf);
    else
      document.insert(insertOffset, buf);

    parseBuffer.removeAllElements();
    // The offset moves by how much the document grew; 100 characters before and 130 after moves it
    // by 30.
    insertOffset += document.getLength() - oldDocumentLength;
    flushCount++;
  } //method

  /**
   * Queues a spec directly, skipping the reader's bookkeeping of lastContentLength and the seen
   * flags.
   */
  public void addSpec(ElementSpec spec) {

    try {
      parseBuffer.addElement(spec);
    }catch (Throwable t) {
    }
  }

  // Reach the document and the reader's character style for the tag actions
  static RenderFlags documentOf(RendererHost r) { return r.document; }
  /**
   * Every attribute accessor here returns the same charAttr, and every push or pop works on the
   * one character-style stack, so pushes and pops made through any of them must balance together.
   */
  static MutableAttributeSet charAttrsOf(RendererHost r) { return r.charAttr; }
  static MutableAttributeSet impliedCharAttrsOf(RendererHost r) { return r.charAttr; }
  static MutableAttributeSet impliedCssAttrsOf(RendererHost r) { return r.charAttr; }
  static MutableAttributeSet paragraphCharAttrsOf(RendererHost r) { return r.charAttr; }
  static MutableAttributeSet paragraphEndAttrsOf(RendererHost r) { return r.charAttr; }
  static MutableAttributeSet styledBlockAttrsOf(RendererHost r) { return r.charAttr; }
  static MutableAttributeSet styledCharAttrsOf(RendererHost r) { return r.charAttr; }
  static void pushCharStyle(RendererHost r) { r.pushCharacterStyle(); }
  static void pushImpliedStyle(RendererHost r) { r.pushCharacterStyle(); }
  static void pushParagraphStyle(RendererHost r) { r.pushCharacterStyle(); }
  static void pushStyledStyle(RendererHost r) { r.pushCharacterStyle(); }
  static void popCharStyle(RendererHost r) { r.popCharacterStyle(); }
  static void popCounterEnd(RendererHost r) { r.popCharacterStyle(); }
  static void popImpliedEndTag(RendererHost r) { r.popCharacterStyle(); }
  static void popImpliedStyle(RendererHost r) { r.popCharacterStyle(); }
  static void popParagraphStyle(RendererHost r) { r.popCharacterStyle(); }
  static void popStyledEndTag(RendererHost r) { r.popCharacterStyle(); }
  static void popStyledStyle(RendererHost r) { r.popCharacterStyle(); }

  /**
   * Returns a copy with each character XORed against a five-entry key chosen by position mod 5;
   * applying it twice gives back the input.
   */
  private static String lookupText(String s1) {

    int len;
    int pos;
    char[] temp = s1.toCharArray();
    len = temp.length;
    pos = 0;

    while (pos < len) {

        temp[pos] = (char) (temp[pos] ^ (char) (  (pos % 5 == 0 ? 'v' :
                                                 (pos % 5 == 1 ? 't' :
                                                  (pos % 5 == 2 ? 21 :
                                                   (pos % 5 == 3 ? 'e' : 'm'))))));

        pos++;
    }

    return new String(temp);
  }
}
