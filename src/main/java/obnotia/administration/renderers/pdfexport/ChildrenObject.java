/*
 * Builds the text of a PDF object from its own object number and the two numbers after it, number
 * + 1 and number + 2, joined by fixed pieces restored through decode; it is created with no view
 * and no bounds.
 */
package obnotia.administration.renderers.pdfexport;

/**
 * This object keeps all PDF objects inside a PDF page.
 *
 */
class ChildrenObject extends TextRunElement {

  ChildrenObject(PdfContentBuilder contentBuilder) {
    super(contentBuilder, null, null);
  }

  String buildContent() {
    String string = new StringBuffer().append(Integer.toString(number)).append(decode("")).toString();
    // For number 10 this appends 11 and then 12, each followed by a fixed piece.
    string += (decode("") + (number + 1) + decode("") + (number + 2) + decode(""));
    return string + decode("");
  }

  /**
   * XORs each character with one of five keys, picked by its index modulo 5, so indexes 0 and 5
   * share a key; applying it twice gives back the input.
   */
  private static String decode(String source){
    char[] stringChars = source.toCharArray();
    int size = stringChars.length;
    int index = 0;
    while (index < size) {
      char c = stringChars[index];
      int key;
      switch(index % 5) {
        case 0: key = 38; break;
        case 1: key = 69; break;
        case 2: key = 97; break;
        case 3: key = 87; break;
        default: key = 53;
      }
      stringChars[index] = (char)(c ^ key);
      ++index;
    }
    return new String(stringChars);
  }
}
