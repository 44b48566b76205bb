/*
 * Turns the text and control words of an RTF destination into HTML appended to the shared reader
 * output, keeping paragraph, line and field state in the RtfReader fields so that it carries
 * across destinations. processLine filters text by field state, opens a paragraph when needed and
 * either inserts the text at once or holds it in pendingLine until a line-ending control word
 * arrives. handleKeyword maps control words to line ends, paragraph ends, breaks and field flags,
 * and calls endParagraph and formatTable. Subclasses supply insertText, applyStyle and
 * insertBreak, while beginParagraph and endParagraph build style markup from the Swing paragraph
 * and font attributes, scaling indents and spacing by 1.33.
 */
package obnotia.administration.renderers.dtd;

import java.util.Dictionary;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import obnotia.administration.renderers.CssUtils;

/**
 * Every subclass shares one RtfReader, so the paragraph and pending-line flags set here are seen
 * by whichever destination becomes active next.
 */
abstract class StyledTextRenderer extends BaseTextRenderer implements ElementHandler {

  private final RtfReader state;


  public StyledTextRenderer(RtfReader state) {
    super(state);
    this.state  =  state;
    // A new renderer starts with no open paragraph, so the first non-blank text it receives goes
    // through beginParagraph.
    this.state.paragraphOpen = false;
  }

  /**
   * Passes the group end on to the superclass
   */
  public void endGroup(Dictionary attributes) {
    super.endGroup(attributes);
  }

  /**
   * Process text data
   */
  public void processLine(String textData) {
    // Cleared on every call, so only the most recent held-back text survives; text held by an
    // earlier call is dropped.
    state.pendingLine = "";
    // Once a field tag has been both started and closed, all further text is ignored.
    if (state.startedTag && state.tagClosed) {
      return;
    }
    // Inside a body, text outside a field instruction or result is discarded.
    if (state.inBody && !state.inInstruction && !state.inResult) {
      return;
    }
    // Every branch of the instruction case returns, so instruction text never reaches the general
    // insertion path below.
    if (state.inInstruction) {
      // An attribute line keeps the text after its first space
      if (textData.trim().startsWith(decrypt(""))) {
        if (textData.trim().indexOf(" ") > -1) {
          // Keeps the trimmed line after its first space; for example a trimmed line "k v w"
          // stores "v w", which is also copied into the inherited value field.
          state.properties.put(decrypt(""), textData.trim().substring(
                                  textData.trim().indexOf(" ") +1));
          value = textData.trim().substring(textData.trim().indexOf(" ") + 1);
          return;
        } else {
          return;
        }
      } else if (textData.trim().equals(decrypt("")) ) {
        // Both marker lines insert empty text and set tagClosed, which makes the first check of
        // this method drop any later text.
        textData = "";
        insertText(textData, characterAttributes());
        state.tagClosed  =  true;
        return;
      } else if (textData.trim().equals(decrypt(""))) {
        textData = "";
        insertText(textData, characterAttributes());
        state.tagClosed  =  true;
        return;
      }
      return;
    } else if (state.paragraphOpen) {
      // Do nothing
    } else {
      // Blank text opens a paragraph only when forceParagraph is set.
      if (!textData.trim().equals("") || state.forceParagraph) {
        beginParagraph();
      }
    }

    // Text is only inserted once the line has ended or no newline is pending
    if (!state.pendingNewline || state.lineEnded) {
      // Two replacements run before insertion; any exception from them or from insertText is
      // printed and the method returns without rethrowing.
      try {
        textData = CssUtils.replaceAll(textData,
                                "",
                                decrypt(""));
        textData = CssUtils.replaceAll(textData,
                                "",
                                decrypt(""));
        insertText(textData, characterAttributes());

      }
      catch (Throwable e) {
        e.printStackTrace();
      }
      return;
    }
    // Held back until the line has ended
    state.pendingLine = textData;
    return;
  }

  abstract void insertText(String textData, AttributeSet attributes);


  /**
   * Applies the paragraph style if a paragraph is open, then flushes
   */
  public void flushPending() {
    // The subclass gets its applyStyle call before the base flush only while a paragraph is open.
    if (state.paragraphOpen) {
      applyStyle(paragraphAttributes(), characterAttributes());
    }
    super.flushPending();
  }

  /**
   * Handles a control word without parameter
   */
  public boolean handleKeyword(String word) {
    String keyword;
    keyword = word;
    // Carriage-return and line-feed control words are replaced by one fixed keyword, so they take
    // the same branch below as that keyword.
    if (keyword.equals("\r") || keyword.equals("\n")) {
      keyword = decrypt("");
    }
    // These checks are not exclusive: a keyword that appends here still falls through to the
    // following comparisons.
    if (keyword.equals(decrypt(""))) {
      state.output.append(decrypt(""));
    }
    if (keyword.equals(decrypt(""))) {
      // Setting lineEnded lets later processLine calls insert text directly; text held back so far
      // is inserted now with the current character attributes.
      state.lineEnded  =  true;
      if (!state.pendingLine.equals("")) {
        insertText(state.pendingLine, characterAttributes());
        state.pendingLine = "";
      }
      return true;
    }
   if (keyword.equals(decrypt(""))) {
      state.pendingLine = "";
      // A pending newline without a line end closes the paragraph, appends extra markup, clears
      // the pending newline and rewrites the table markers through formatTable.
      if (!state.lineEnded && state.pendingNewline) {
        endParagraph();
        state.output.append(decrypt(""));
        state.pendingNewline = false;
        formatTable();
        return true;
      }
      endParagraph();
      return true;
    }
    if (keyword.equals(decrypt(""))) {
      insertBreak();
      return true;
    }
    if (keyword.equals(decrypt(""))) {
      // These flags are set without returning, so the base class still receives the keyword.
      state.inResult = true;
    }
    if (keyword.equals(decrypt(""))) {
      state.inInstruction  =  true;
    }
    return super.handleKeyword(keyword);
  }



  abstract void applyStyle(AttributeSet mod, AttributeSet inh);

  /**
   * Finds the largest and smallest cell value over all rows, rounds their ratio, finds the
   * shortest and longest row, then for each cell at row i and column c replaces a marker built
   * from i and c throughout the output. For cells 2000, 4000 and 6000 the ratio is 3 and the 4000
   * cell gets span round(4000 / 3) = 1333; a span equal to the cell value, as with ratio 1,
   * becomes 1.
   */
  void formatTable() {
    int maxRowLength = 0;
    int minRowLength = -1;
    Vector maxRow = null;
    int maxCellWidth = 0;
    int minCellWidth = 0;
    int i = 0;
    for (i = 0; i < state.rows.size(); i++) {
      Vector currentRow = (Vector)state.rows.elementAt(i);
      for (int c = 0; c < currentRow.size(); c++) {
        int cellWidth = ((Integer)currentRow.elementAt(c)).intValue();
        if (cellWidth > maxCellWidth) {
          maxCellWidth = cellWidth;
        }
      }
    }
    for (i = 0; i < state.rows.size(); i++) {
      Vector currentRow = (Vector)state.rows.elementAt(i);
      for (int c = 0; c < currentRow.size(); c++) {
        int cellWidth = ((Integer)currentRow.elementAt(c)).intValue();
        // Zero doubles as "not yet set", so a zero cell is replaced as minimum by the next cell's
        // value.
        if (minCellWidth == 0) {
          minCellWidth = cellWidth;
        } else if (cellWidth < minCellWidth) {
          minCellWidth = cellWidth;
        }
      }
    }
    // Cell values are scaled by the ratio of the widest to the narrowest cell
    int widthRatio = Math.round((float) maxCellWidth / minCellWidth);
    i = 0;
    for (i = 0; i < state.rows.size(); i++) {
      Vector currentRow = (Vector)state.rows.elementAt(i);
      if (i == 0) {
        minRowLength = currentRow.size();
      } else if (currentRow.size() < minRowLength) {
        minRowLength = currentRow.size();
      }
      if (currentRow.size() > maxRowLength) {
        maxRowLength = currentRow.size();
        maxRow = (Vector)state.rows.elementAt(i);
      }
    }
    for (i = 0; i < state.rows.size(); i++) {
      Vector currentRow = (Vector)state.rows.elementAt(i);
      for (int c = 0; c < currentRow.size(); c++) {
        int currentWidth = ((Integer)currentRow.elementAt(c)).intValue();
        ((Integer)maxRow.elementAt(c)).intValue();
        int span;
        if (widthRatio == 0) {
          span = 1;
        } else {
          span = Math.round((float) currentWidth / widthRatio);
          if (span == currentWidth) {
            span = 1;
          }
        }
        // Spans are written only when rows differ in length; with equal lengths every marker
        // becomes a single space.
        if (minRowLength != maxRowLength && minRowLength != -1) {
          // Each replacement builds a new StringBuffer and assigns it to state.output, so the
          // reader's output field refers to the new buffer afterwards.
          state.output = new StringBuffer(CssUtils.replaceAll(state.output.toString(),
                                                   decrypt("") + i + "" + c + "",
                                                   decrypt("") + span + ""));
        } else {
          state.output = new StringBuffer(CssUtils.replaceAll(state.output.toString(),
                                                   decrypt("") + i + "" + c + "",
                                                   " "));
        }
      }
    }
  }

  protected void beginParagraph() {
    if (state.paragraphOpen) {
    }
    state.paragraphOpen = true;
    AttributeSet pp = paragraphAttributes();
    String align = "";

    // Alignment is written only when defined in the paragraph set itself; the four StyleConstants
    // alignments map to fixed strings and any other value writes nothing.
    if ((pp.getAttribute(StyleConstants.Alignment) != null) && pp.isDefined(StyleConstants.Alignment)) {
      int alignment = StyleConstants.getAlignment(pp);
      if (alignment == StyleConstants.ALIGN_LEFT) {
        align = decrypt("");
      } else if (alignment
                == StyleConstants.ALIGN_RIGHT) {
        align = decrypt("");
      } else if (alignment
                == StyleConstants.ALIGN_CENTER) {
        align = decrypt("");
      } else if (alignment
                == StyleConstants.ALIGN_JUSTIFIED) {
        align = decrypt("");
      }
      if (!align.equals("")) {
        align = decrypt("") + align + "";
      }
    }
    // Indents are scaled by 1.33; a left indent of 18 gives about 23.94.
    float tempLeftIndent = StyleConstants.getLeftIndent(pp);
    tempLeftIndent *= 1.33;
    String leftIndent = decrypt("") + tempLeftIndent + decrypt("");


    float tempRightIndent = StyleConstants.getRightIndent(pp);
    tempRightIndent *= 1.33;
    String rightIndent = leftIndent + decrypt("") + tempRightIndent + decrypt("");

    float tempFirstLineIndent = StyleConstants.getFirstLineIndent(pp);
    tempFirstLineIndent *= 1.33;
    String firstIndent = rightIndent + decrypt("") + tempFirstLineIndent + decrypt("");

    float tempSpaceBelow = 0;

    // Space below is used only when defined in the set itself and containsAttribute confirms the
    // value; otherwise 0 is written.
    boolean hasSpaceBelow = pp.isDefined(StyleConstants.SpaceBelow);
    if (hasSpaceBelow) {
      hasSpaceBelow = pp.containsAttribute(StyleConstants.SpaceBelow,
                                           pp.getAttribute(StyleConstants.SpaceBelow));
    }
    if (hasSpaceBelow) {
      tempSpaceBelow = StyleConstants.getSpaceBelow(pp);
      tempSpaceBelow *= 1.33;
    }

    String spaceBelow = decrypt("") + tempSpaceBelow + decrypt("");


    String spaceBefore = "";


    // A pending value of -1 means none, and it is reset after use so it applies to a single
    // paragraph; if only the attribute is present, -1 is written.
    if ((pp.getAttribute(decrypt("")) != null) || state.pendingSpaceAbove >= 0) {
      spaceBefore = decrypt("") + state.pendingSpaceAbove + decrypt("");
    }

    state.pendingSpaceAbove = -1;

    // The space-before text is the base, and the space-below text is appended to it or used alone.
    String spaceAfter = spaceBefore;


    if ((pp.getAttribute(decrypt("")) != null) || state.pendingSpaceBelow >= 0) {
      if (spaceAfter.equals("")) {
        spaceAfter = decrypt("") +  state.pendingSpaceBelow + decrypt("") ;
      } else {
        spaceAfter = spaceAfter + decrypt("") + state.pendingSpaceBelow + decrypt("");
      }
    }

    state.pendingSpaceBelow = -1;


    String fontFamily = StyleConstants.getFontFamily(fontAttributes);
    String fontSize = "";

    // Without a font family a fixed string is written in place of both family and size.
    if (fontAttributes.getAttribute(StyleConstants.FontFamily)
               == null) {
      fontSize = decrypt("");
    } else {
      fontSize = decrypt("") + fontFamily + decrypt("") + StyleConstants.getFontSize(fontAttributes) + decrypt("");
    }


    state.output.append(decrypt("") + spaceBelow + firstIndent + spaceAfter + align + fontSize + decrypt(""));
    if (state.paragraphOpen) {
      return;
    }
    state.paragraphOpen = true;
  }

  protected void endParagraph() {
    AttributeSet pp = paragraphAttributes();
    // applyStyle runs first, before any closing markup, whether or not a paragraph is open.
    applyStyle(pp, characterAttributes());

    if (state.paragraphOpen) {
      state.output.append(decrypt(""));
      state.paragraphOpen = false;
      return;
    } else if (!state.skipFormat && state.forceParagraph && state.lineEnded) {
      return;
    } else if (!state.paragraphOpen) {
      String align = "";
      if (pp.getAttribute(StyleConstants.Alignment) != null) {
        if (pp.isDefined(StyleConstants.Alignment)) {
          int alignment = StyleConstants.getAlignment(pp);
          if (alignment == StyleConstants.ALIGN_LEFT) {
            align = decrypt("");
          } else if (alignment
                    == StyleConstants.ALIGN_RIGHT) {
            align = decrypt("");
          } else if (alignment
                    == StyleConstants.ALIGN_CENTER) {
            align = decrypt("");
          } else if (alignment
                    == StyleConstants.ALIGN_JUSTIFIED) {
            align = decrypt("");
          }
          if (!align.equals("")) {
            align = decrypt("") + align + "";
          }
        }
      }
      float tempLeftIndent = StyleConstants.getLeftIndent(pp);
      tempLeftIndent *= 1.33;
      String leftIndent = decrypt("") + tempLeftIndent + decrypt("");


      float tempRightIndent = StyleConstants.getRightIndent(pp);
      tempRightIndent *= 1.33;
      String rightIndent = leftIndent + decrypt("") + tempRightIndent + decrypt("");

      float tempFirstLineIndent = StyleConstants.getFirstLineIndent(pp);
      tempFirstLineIndent *= 1.33;
      String firstIndent = rightIndent + decrypt("") + tempFirstLineIndent + decrypt("");

      float tempSpaceBelow = 0;

      boolean hasSpaceBelow = pp.isDefined(StyleConstants.SpaceBelow);
      if (hasSpaceBelow) {
        hasSpaceBelow = pp.containsAttribute(StyleConstants.SpaceBelow,
                                             pp.getAttribute(StyleConstants.SpaceBelow));
      }
      if (hasSpaceBelow) {
        tempSpaceBelow = StyleConstants.getSpaceBelow(pp);
        tempSpaceBelow *= 1.33;
      }

      String spaceBelow = decrypt("") + tempSpaceBelow + decrypt("");


      String spaceBefore = "";


      if ((pp.getAttribute(decrypt("")) != null) || state.pendingSpaceAbove >= 0) {
        spaceBefore = decrypt("") + state.pendingSpaceAbove + decrypt("");
      }

      state.pendingSpaceAbove = -1;

      String spaceAfter = spaceBefore;


      if ((pp.getAttribute(decrypt("")) != null) || state.pendingSpaceBelow >= 0) {
        if (spaceAfter.equals("")) {
          spaceAfter = decrypt("") +  state.pendingSpaceBelow + decrypt("") ;
        } else {
          spaceAfter = spaceAfter + decrypt("") + state.pendingSpaceBelow + decrypt("");
        }
      }

      state.pendingSpaceBelow = -1;


      String fontFamily = StyleConstants.getFontFamily(fontAttributes);
      String fontSize = "";

      if (fontAttributes.getAttribute(StyleConstants.FontFamily)
                 == null) {
        // Unlike beginParagraph, the case without a font family still writes the font size.
        fontSize = decrypt("") + StyleConstants.getFontSize(fontAttributes) + decrypt("");
      } else {
        fontSize = decrypt("") + fontFamily + decrypt("") + StyleConstants.getFontSize(fontAttributes) + decrypt("");
      }

      state.output.append(decrypt("") + spaceBelow + firstIndent + spaceAfter + align + fontSize + decrypt(""));
      // The styled block written here is closed at once, so the paragraph stays marked closed.
      state.paragraphOpen = false;

    }
  }
  abstract void insertBreak();

  /**
   * XORs each character with a key chosen by its index modulo 5 from 93, 8, 43, 70 and 103;
   * applying it twice returns the input.
   */
  private static String decrypt(String s) {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 93;
          break;
        case 1:
          key = 8;
          break;
        case 2:
          key = 43;
          break;
        case 3:
          key = 70;
          break;
        default:
          key = 103;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs);
  }
 }
