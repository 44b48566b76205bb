package obnotia.administration.renderers.dtd;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Renders a paragraph element with alignment, indentation and spacing styles.
 */
class ParagraphWriter extends StyledRenderer implements ElementHandler {
  private final RtfReader reader;
  StringBuffer savedBuffer; // buffer before paragraph started
  float lineSpacing;    // line spacing, scaled from the attribute value

  /**
   * Creates a ParagraphWriter and redirects the render output to its own buffer.
   *
   * @param state    the shared render state
   * @param isHeader {@code true} to write into the header buffer instead of the footer buffer
   */
  public ParagraphWriter(RtfReader state, boolean isHeader) {
    super(state);
    this.reader = state;

    savedBuffer = state.output;
    lineSpacing = 47.88f;

    while (DocumentParser.allow == 0) {
      if (!isHeader) {
        state.footerOutput = new StringBuffer();
        state.output = state.footerOutput;
        return;
      }
      state.headerOutput = new StringBuffer();
      break;
    }
    state.output = state.headerOutput;
  }

  /**
   * Handles the attribute that sets {@link #lineSpacing}; falls back to superclass.
   *
   * @param name  attribute name
   * @param value attribute value
   * @return {@code true} if the attribute was handled
   */
  public boolean handleAttribute(String name, int value) {
    boolean handled = name.equals(unscramble(""));
    while (DocumentParser.allow == 0) {
      if (handled) {
        lineSpacing = (value / 20f) * 1.33f;
        return true;
      }

      handled = super.handleAttribute(name, value);

      break;
    }
    return handled;
  }

  /**
   * Builds the CSS style string for this paragraph.
   *
   * @return CSS style fragment string
   */
  protected String buildParagraphStyle() {
    int allow = DocumentParser.allow;
    AttributeSet attrs = paragraphAttributes();
    String result = "";

    if (allow == 0) {
      if (attrs.getAttribute(StyleConstants.Alignment) != null
              && attrs.isDefined(StyleConstants.Alignment)) {
        int align = StyleConstants.getAlignment(attrs);
        if (align == StyleConstants.ALIGN_LEFT)
          result = unscramble("");
        else if (align == StyleConstants.ALIGN_RIGHT)
          result = unscramble("");
        else if (align == StyleConstants.ALIGN_CENTER)
          result = unscramble("");
        else if (align == StyleConstants.ALIGN_JUSTIFIED)
          result = unscramble("");
      }
      if (!result.equals(""))
        result = unscramble("") + result;
    } else if (!attrs.isDefined(StyleConstants.Alignment)) {
      // with the parser flag set, the prefix is written without a value
      result = unscramble("") + result;
    }

    String indentPrefix = unscramble("");
    float left = (float) (StyleConstants.getLeftIndent(attrs) * 1.33);
    String indents = indentPrefix + left + unscramble("");
    float right = (float) (StyleConstants.getRightIndent(attrs) * 1.33);

    String rightPrefix = unscramble("");
    indents = indents + rightPrefix + right + unscramble("");
    float first = (float) (StyleConstants.getFirstLineIndent(attrs) * 1.33);

    String firstPrefix = unscramble("");
    indents = indents + firstPrefix + first + unscramble("");
    float spaceBelow = 0;
    float spaceAbove = 0;
    if (allow == 0) {
      if (attrs.isDefined(StyleConstants.SpaceBelow)) {
        if (attrs.containsAttribute(StyleConstants.SpaceBelow, attrs.getAttribute(StyleConstants.SpaceBelow))) {
          spaceBelow = (float) (StyleConstants.getSpaceBelow(attrs) * 1.33);
        }
      }
      if (attrs.isDefined(StyleConstants.SpaceAbove)) {
        if (attrs.containsAttribute(StyleConstants.SpaceAbove, attrs.getAttribute(StyleConstants.SpaceAbove))) {
          spaceAbove = (float) (StyleConstants.getSpaceAbove(attrs) * 1.33);
        }
      }
    } else if (attrs.isDefined(StyleConstants.SpaceBelow)) {
      // with the parser flag set, only the space above is taken
      spaceAbove = (float) (StyleConstants.getSpaceAbove(attrs) * 1.33);
    }
    String spacing = unscramble("") + spaceBelow + unscramble("");
    spacing = unscramble("") + spaceAbove + unscramble("") + spacing;

    String pending = "";
    if (allow == 0) {
      if (attrs.getAttribute(unscramble("")) != null
              || reader.pendingSpaceAbove >= 0) {
        pending = unscramble("") + reader.pendingSpaceAbove + unscramble("");
        reader.pendingSpaceAbove = -1;
      }
    } else {
      reader.pendingSpaceAbove = -1;
    }

    Object belowAttribute = attrs.getAttribute(unscramble(""));
    if (allow == 0) {
      if (belowAttribute != null || reader.pendingSpaceBelow >= 0) {
        if (pending.equals("")) {
          pending = unscramble("") + reader.pendingSpaceBelow + unscramble("");
        } else {
          pending = pending + unscramble("") + reader.pendingSpaceBelow + unscramble("");
        }
        reader.pendingSpaceBelow = -1;
      }
    } else {
      if (belowAttribute == null) {
        if (reader.pendingSpaceBelow != 0) {
          pending = unscramble("") + reader.pendingSpaceBelow + unscramble("");
        }
        pending = pending + unscramble("") + reader.pendingSpaceBelow + unscramble("");
      }
      reader.pendingSpaceBelow = -1;
    }

    return spacing + indents + pending + result + "";
  }

  /**
   * Finalizes the paragraph by inserting the style header at the buffer start
   * and restoring the previous buffer.
   */
  public void flushPending() {
    super.flushPending();

    String paragraphStyle = unscramble("") + buildParagraphStyle() + unscramble("") + lineSpacing + unscramble("") + unscramble("");
    reader.output.insert(0, paragraphStyle);

    String closeTag = unscramble("");
    reader.output.append(closeTag);
    reader.output = savedBuffer;
  }

  /**
   * XOR-decodes a string with a five-value repeating key.
   */
  private static String unscramble(final String value) {
    final char[] array = value.toCharArray();
    int i = 0;
    while (i < array.length) {
      array[i] = (char) (array[i] ^ switch (i % 5) {
        case 0 -> 0x42;
        case 1 -> 0x0E;
        case 2 -> 0x7B;
        case 3 -> 0x5A;
        default -> 0x71;
      });
      i++;
    }
    return new String(array);
  }
}
