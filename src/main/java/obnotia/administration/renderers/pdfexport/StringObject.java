/*
 * Builds a PDF object that carries a text payload: its object number, a length taken from the
 * payload's byte count, the payload itself and then closing pieces, all fixed text restored
 * through decode.
 */
package obnotia.administration.renderers.pdfexport;

import java.awt.Rectangle;

import javax.swing.text.View;

/**
 * This object creates string-object inside PDF file.
 *
 */
class StringObject extends TextRunElement {

  StringObject(PdfContentBuilder contentBuilder, View view, Rectangle rectangle) {
    super(contentBuilder, view, rectangle);
  }

  String buildContent() {
    String string = new StringBuffer().append(Integer.toString(number)).append(decode("")).toString();
    String content = decode("");
    // The length counts bytes in the platform's default charset, not characters, so multibyte text
    // gives a larger number than content.length().
    string += (decode("") + content.getBytes().length + decode(""));
    string += decode("") + content;
    string += decode("");
    return string + decode("");
  }

  /**
   * Same index-modulo-5 XOR scheme as the sibling classes, with this class's own five keys.
   */
  private static String decode(String source){
    char[] stringChars = source.toCharArray();
    int size = stringChars.length;
    int index = 0;
    while (index < size) {
      char c = stringChars[index];
      int key;
      switch(index % 5) {
        case 0: key = 15; break;
        case 1: key = 79; break;
        case 2: key = 96; break;
        case 3: key = 71; break;
        default: key = 65;
      }
      stringChars[index] = (char)(c ^ key);
      ++index;
    }
    return new String(stringChars);
  }
}
