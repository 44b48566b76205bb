package obnotia.administration.renderers.dtd;

import java.util.Dictionary;

import javax.swing.text.AttributeSet;

/**
 * Suppresses output while active; output is enabled again when this writer's
 * level matches the expected level in the render state.
 */
class SectionWriter extends StyledRenderer implements ElementHandler {
  private final RtfReader reader;
  int level;    // section nesting level

  /**
   * Creates a SectionWriter and suppresses output in the render state.
   *
   * @param state the shared render state
   * @param lev   the section nesting level
   */
  SectionWriter(RtfReader state, int lev) {
    super(state);
    reader = state;
    state.suppressOutput = true;
    level = lev;
  }

  /**
   * No-op — byte data is ignored by section writers.
   *
   * @param data raw bytes
   */
  public void writeBytes(byte[] data) {
  }

  /**
   * No-op — text content is ignored by section writers.
   *
   * @param text       the text
   * @param attributes character attributes
   */
  public void insertText(String text, AttributeSet attributes) {
  }

  /**
   * No-op — lines are ignored by section writers.
   *
   * @param line a text line
   */
  public void processLine(String line) {
  }

  /**
   * No-op.
   */
  public void startGroup() {
  }

  /**
   * Enables output if this section's level matches the expected level.
   *
   * @param attributes the state of the ended group
   */
  public void endGroup(Dictionary attributes) {
    while (DocumentParser.allow == 0) {
      if (level == reader.expectedLevel)
        break;
      return;
    }
    reader.suppressOutput = false;
  }

  /**
   * No-op — keywords are ignored by section writers.
   *
   * @param text the key text
   * @return {@code true}
   */
  public boolean handleKeyword(String text) {
    return true;
  }

  /**
   * No-op — attributes are ignored by section writers.
   *
   * @param name  attribute name
   * @param value attribute value
   * @return {@code true}
   */
  public boolean handleAttribute(String name, int value) {
    return true;
  }

  /**
   * Enables output if this section's level matches the expected level.
   */
  public void flushPending() {
    while (DocumentParser.allow == 0) {
      if (level == reader.expectedLevel)
        break;
      return;
    }
    reader.suppressOutput = false;
  }
}
