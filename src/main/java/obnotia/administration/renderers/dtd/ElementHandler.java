package obnotia.administration.renderers.dtd;

import java.util.Dictionary;

/**
 * A destination of the {@link RtfReader}: receives the text, control words, binary data and
 * group boundaries of the RTF groups it is active in.
 */
interface ElementHandler {

  /** Binary data of the group. */
  void writeBytes(byte[] data);

  /** Text of the group. */
  void processLine(String text);

  /** A control word without parameter; {@code true} if it was handled. */
  boolean handleKeyword(String keyword);

  /** A control word with parameter; {@code true} if it was handled. */
  boolean handleAttribute(String keyword, int parameter);

  /** A group starts. */
  void startGroup();

  /** A group ended; the reader state has been restored, the ended group's state is passed. */
  void endGroup(Dictionary endedState);

  /** The destination is left. */
  void flushPending();
}
