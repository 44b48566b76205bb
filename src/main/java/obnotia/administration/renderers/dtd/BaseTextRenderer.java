/*
 * Turns RTF control words into Swing attribute sets. handleKeyword and handleAttribute dispatch on
 * the word, sharing the on/off character styles through setCharacter and setting font, size,
 * colors, indents, spacing, alignment and table-cell state. The two current sets live in the
 * reader's groupState under "chr" and "pgf". The constructor seeds them from any sets already
 * there, and every reset writes the new set back, so endGroup can read them again from groupState.
 * Font names and colors come from the reader's fonts and colors tables, and callers get copies
 * through paragraphAttributes and characterAttributes.
 */
package obnotia.administration.renderers.dtd;

import java.awt.Color;
import java.util.Dictionary;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * A destination that keeps the character and paragraph attributes of each RTF group: the
 * attribute control words change them, a group start copies them into the new group's state
 * and a group end takes back those of the restored state.
 */
abstract class BaseTextRenderer implements ElementHandler {

  private final RtfReader reader;

  /** Character attributes of the current group. */
  MutableAttributeSet fontAttributes;

  /** Paragraph attributes of the current group. */
  private MutableAttributeSet blockAttributes;

  /** A value the destinations put around their text. */
  String value;

  BaseTextRenderer(RtfReader reader) {
    this.reader = reader;
    fontAttributes = new SimpleAttributeSet();
    blockAttributes = new SimpleAttributeSet();
    // The existing sets are copied rather than shared, so changes here leave them unchanged; the
    // new sets then replace them in groupState.
    AttributeSet chr = (AttributeSet) reader.groupState.get("chr");
    if (chr != null) {
      fontAttributes.addAttributes(chr);
    }
    AttributeSet pgf = (AttributeSet) reader.groupState.get("pgf");
    if (pgf != null) {
      blockAttributes.addAttributes(pgf);
    }
    reader.groupState.put("chr", fontAttributes);
    reader.groupState.put("pgf", blockAttributes);
  }

  public void writeBytes(byte[] data) {
  }

  public void startGroup() {
    // Copies, so changes inside the nested group leave the previous sets unchanged.
    fontAttributes = new SimpleAttributeSet(fontAttributes);
    blockAttributes = new SimpleAttributeSet(blockAttributes);
    reader.groupState.put("chr", fontAttributes);
    reader.groupState.put("pgf", blockAttributes);
  }

  public void endGroup(Dictionary endedState) {
    // endedState is ignored; the sets are whatever groupState holds once the group has ended.
    fontAttributes = (MutableAttributeSet) reader.groupState.get("chr");
    blockAttributes = (MutableAttributeSet) reader.groupState.get("pgf");
  }

  public void flushPending() {
  }

  public boolean handleKeyword(String keyword) {
    // A bare toggle word means on, so b alone turns bold on.
    if (setCharacter(keyword, true)) {
      return true;
    }
    // ulnone turns underline off through the ul case of setCharacter.
    if (keyword.equals("ulnone")) {
      return setCharacter("ul", false);
    }
    if (keyword.equals("nosupersub")) {
      StyleConstants.setSuperscript(fontAttributes, false);
      StyleConstants.setSubscript(fontAttributes, false);
      return true;
    }
    if (keyword.equals("plain")) {
      // plain drops every character attribute, and the new set is stored back so groupState and
      // this field stay the same object.
      fontAttributes = new SimpleAttributeSet();
      reader.groupState.put("chr", fontAttributes);
      return true;
    }
    if (keyword.equals("pard")) {
      blockAttributes = new SimpleAttributeSet();
      reader.groupState.put("pgf", blockAttributes);
      // pard also leaves table-cell state, which only intbl sets again.
      reader.insideCell = false;
      return true;
    }
    if (keyword.equals("intbl")) {
      reader.insideCell = true;
      return true;
    }
    if (keyword.equals("ql")) {
      StyleConstants.setAlignment(blockAttributes, StyleConstants.ALIGN_LEFT);
    } else if (keyword.equals("qr")) {
      StyleConstants.setAlignment(blockAttributes, StyleConstants.ALIGN_RIGHT);
    } else if (keyword.equals("qc")) {
      StyleConstants.setAlignment(blockAttributes, StyleConstants.ALIGN_CENTER);
    } else if (keyword.equals("qj")) {
      StyleConstants.setAlignment(blockAttributes, StyleConstants.ALIGN_JUSTIFIED);
    } else {
      return false;
    }
    return true;
  }

  public boolean handleAttribute(String keyword, int parameter) {
    // A parameter of 0 turns a toggle off: b0 clears bold, and any nonzero value sets it.
    if (setCharacter(keyword, parameter != 0)) {
      return true;
    }
    if (keyword.equals("f")) {
      // An index missing from the font table removes any family set before.
      String family = (String) reader.fonts.get(Integer.valueOf(parameter));
      if (family != null) {
        StyleConstants.setFontFamily(fontAttributes, family);
      } else {
        fontAttributes.removeAttribute(StyleConstants.FontFamily);
      }
    } else if (keyword.equals("fs")) {
      // Sizes are in half-points, and integer division drops the half: fs24 and fs25 both give 12.
      StyleConstants.setFontSize(fontAttributes, parameter / 2);
    } else if (keyword.equals("cf")) {
      setColor(StyleConstants.Foreground, parameter);
    } else if (keyword.equals("cb") || keyword.equals("highlight")) {
      setColor(StyleConstants.Background, parameter);
    } else if (keyword.equals("li")) {
      // Twips to points, 20 per point: li720 gives 36.
      StyleConstants.setLeftIndent(blockAttributes, parameter / 20f);
    } else if (keyword.equals("ri")) {
      StyleConstants.setRightIndent(blockAttributes, parameter / 20f);
    } else if (keyword.equals("fi")) {
      StyleConstants.setFirstLineIndent(blockAttributes, parameter / 20f);
    } else if (keyword.equals("sb")) {
      StyleConstants.setSpaceAbove(blockAttributes, parameter / 20f);
    } else if (keyword.equals("sa")) {
      StyleConstants.setSpaceBelow(blockAttributes, parameter / 20f);
    } else if (keyword.equals("cellx")) {
      // the cell's width in pixels, from its right edge in twips
      reader.columnWidths.addElement(Integer.valueOf((int) ((parameter - reader.cellEdge) / 20 * 1.33)));
      // Cell right edges are cumulative, so the next cellx measures from this one. E.g. cellEdge
      // 1440 and cellx 2880 give (1440 / 20) * 1.33 = 95 after truncation, with the division by 20
      // done in integers first.
      reader.cellEdge = parameter;
    } else {
      return false;
    }
    return true;
  }

  /** The paragraph attributes of the current group. */
  AttributeSet paragraphAttributes() {
    // A copy, so callers cannot change the group's live set.
    return new SimpleAttributeSet(blockAttributes);
  }

  /** The character attributes of the current group. */
  AttributeSet characterAttributes() {
    return new SimpleAttributeSet(fontAttributes);
  }

  private boolean setCharacter(String keyword, boolean on) {
    if (keyword.equals("b")) {
      StyleConstants.setBold(fontAttributes, on);
    } else if (keyword.equals("i")) {
      StyleConstants.setItalic(fontAttributes, on);
    } else if (keyword.equals("ul")) {
      StyleConstants.setUnderline(fontAttributes, on);
    } else if (keyword.equals("strike")) {
      StyleConstants.setStrikeThrough(fontAttributes, on);
    } else if (keyword.equals("super")) {
      StyleConstants.setSuperscript(fontAttributes, on);
    } else if (keyword.equals("sub")) {
      StyleConstants.setSubscript(fontAttributes, on);
    } else {
      return false;
    }
    return true;
  }

  private void setColor(Object key, int index) {
    // An index past the end of the color table, or a null entry, removes the color instead of
    // setting one.
    Color color = index < reader.colors.size() ? (Color) reader.colors.elementAt(index) : null;
    if (color != null) {
      fontAttributes.addAttribute(key, color);
    } else {
      fontAttributes.removeAttribute(key);
    }
  }
}
