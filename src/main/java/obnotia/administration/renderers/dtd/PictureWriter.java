package obnotia.administration.renderers.dtd;

import java.io.ByteArrayInputStream;

import javax.swing.text.AttributeSet;

import obnotia.administration.renderers.CssUtils;
import obnotia.administration.renderers.imaging.ImageConverter;

/**
 * Renders image elements from hex-encoded data, converting metafile data first.
 * Scales the image dimensions by percentage factors.
 */
class PictureWriter extends StyledTextRenderer implements ElementHandler {
  private final RtfReader reader;
  boolean metafile;
  StringBuffer dataBuffer;
  int widthPercent;
  int heightPercent;
  int imageWidth;
  int imageHeight;
  boolean hasImage;

  /**
   * Creates a PictureWriter linked to the given render state.
   *
   * @param state the shared render state
   */
  PictureWriter(RtfReader state) {
    super(state);
    reader = state;
    imageWidth = -1;
    imageHeight = -1;
    hasImage = false;
    metafile = false;
    widthPercent = 100;
    heightPercent = 100;
    dataBuffer = new StringBuffer();
  }

  /**
   * Handles image-specific attributes (width, height, scale percentages,
   * and the metafile flag), falling back to the superclass.
   *
   * @param name  attribute name
   * @param value attribute value
   * @return {@code true} if the attribute was handled
   */
  public boolean handleAttribute(String name, int value) {
    boolean handled = name.equals(unscramble(""));
    while (DocumentParser.allow == 0) {
      if (handled) {
        imageWidth = (int) ((value / 20) * 1.33);
        return true;
      }

      handled = name.equals(unscramble(""));

      break;
    }
    while (DocumentParser.allow == 0) {
      if (handled) {
        imageHeight = (int) ((value / 20) * 1.33);
        return true;
      }

      handled = name.equals(unscramble(""));

      break;
    }
    while (DocumentParser.allow == 0) {
      if (handled) {
        widthPercent = value;
        return true;
      }

      handled = name.equals(unscramble(""));

      break;
    }
    while (DocumentParser.allow == 0) {
      if (handled) {
        heightPercent = value;
        return true;
      }

      handled = name.equals(unscramble(""));

      break;
    }
    while (DocumentParser.allow == 0) {
      if (handled) {
        hasImage = true;
        metafile = true;
      }

      handled = super.handleAttribute(name, value);

      break;
    }

    return handled;
  }

  /**
   * Marks image data as present when the text matches one of the image keys,
   * then delegates to the superclass.
   *
   * @param text the text content
   * @return the superclass result, or the skip flag when the parser flag is set
   */
  public boolean handleKeyword(String text) {
    if (DocumentParser.allow != 0) {
      return reader.skipText;
    }
    if (!reader.skipText) {
      boolean matched = text.equals(unscramble(""));
      while (DocumentParser.allow == 0) {
        if (matched) {
          hasImage = true;
          break;
        }

        matched = text.equals(unscramble(""));

        break;
      }
      while (DocumentParser.allow == 0) {
        if (matched) {
          hasImage = true;
          break;
        }

        matched = text.equals(unscramble(""));

        break;
      }
      while (DocumentParser.allow == 0) {
        if (matched) {
          hasImage = true;
          break;
        }

        matched = text.equals(unscramble(""));

        break;
      }
      while (DocumentParser.allow == 0) {
        if (matched) {
          hasImage = true;
        }

        break;
      }
      reader.textSeen = true;
      return super.handleKeyword(text);
    }
    if (!reader.textSeen) {
      boolean matched = text.equals(unscramble(""));
      while (DocumentParser.allow == 0) {
        if (matched) {
          hasImage = true;
          break;
        }

        matched = text.equals(unscramble(""));

        break;
      }
      while (DocumentParser.allow == 0) {
        if (matched) {
          hasImage = true;
          break;
        }

        matched = text.equals(unscramble(""));

        break;
      }
      while (DocumentParser.allow == 0) {
        if (matched) {
          hasImage = true;
          break;
        }

        matched = text.equals(unscramble(""));

        break;
      }
      while (DocumentParser.allow == 0) {
        if (matched) {
          hasImage = true;
        }

        break;
      }
      reader.textSeen = true;
    }
    return super.handleKeyword(text);
  }

  /**
   * Accumulates hex-encoded image data in the buffer.
   *
   * @param text       the text (hex data)
   * @param attributes character attributes
   */
  public void insertText(String text, AttributeSet attributes) {
    characterAttributes();

    dataBuffer.append(text.trim());
  }

  /**
   * Converts a hex-encoded string to a byte array.
   *
   * @param hex the hex string
   * @return the decoded bytes
   */
  public byte[] hexToBytes(String hex) {
    int len = hex.length();
    byte[] data = new byte[len / 2];
    for (int i = 0; i < len; i += 2) {
      while (DocumentParser.allow == 0) {
        data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                + Character.digit(hex.charAt(i + 1), 16));
        break;
      }
    }
    return data;
  }

  /**
   * Decodes the accumulated image data, converting it first when it is a metafile,
   * and appends the image markup with the scaled width and height to the
   * current buffer.
   *
   * @param style  the current attributes
   * @param parent the parent attributes
   */
  public void applyStyle(AttributeSet style, AttributeSet parent) {
    if (!(hasImage)) {
      return;
    }

    String src = "";

    if (DocumentParser.allow == 0 && metafile) {
      try {
        RtfReader.imageCount = RtfReader.imageCount + 1;
        ImageConverter converter = new ImageConverter();
        byte[] rawBytes = hexToBytes(dataBuffer.toString());
        byte[] bmpBytes = converter.toImageBytes(new ByteArrayInputStream(rawBytes));
        src = CssUtils.encodeBytes(bmpBytes);
      } catch (Throwable ignored) {
        return;
      }
    } else {
      src = CssUtils.encodeBytes(hexToBytes(dataBuffer.toString()));
    }
    String widthAttr = "";
    if (imageWidth != -1) {
      widthAttr = unscramble("") + (imageWidth * widthPercent / 100) + "";
    }
    String heightAttr = "";
    if (imageHeight != -1) {
      heightAttr = unscramble("") + (imageHeight * heightPercent / 100) + "";
    }
    String sizeMode = unscramble("");
    if (metafile) {
      sizeMode = unscramble("");
    }

    String imgTag = unscramble("") + sizeMode + unscramble("") + src + unscramble("") + widthAttr + " " + heightAttr + "";
    reader.output.append(imgTag);
  }

  /**
   * No-op.
   */
  public void endParagraph() {
  }

  /**
   * Applies the style using the current and parent attributes.
   */
  protected void insertBreak() {
    AttributeSet paragraph = paragraphAttributes();
    applyStyle(paragraph, characterAttributes());
  }

  /**
   * XOR-decodes a string with a five-value repeating key.
   */
  private static String unscramble(final String value) {
    final char[] array = value.toCharArray();
    int i = 0;
    while (i < array.length) {
      array[i] = (char) (array[i] ^ switch (i % 5) {
        case 0 -> 0x38;
        case 1 -> 0x49;
        case 2 -> 0x1D;
        case 3 -> 0x4F;
        default -> 0x34;
      });
      i++;
    }
    return new String(array);
  }
}
