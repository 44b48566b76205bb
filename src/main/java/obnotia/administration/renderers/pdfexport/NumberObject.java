/*
 * Wraps one int as a PDF object whose text is its object number followed by the value written in
 * decimal between fixed pieces restored through decode; it has no view and no bounds.
 */
package obnotia.administration.renderers.pdfexport;

/**
 * Distinct integer value
 *
 */
class NumberObject extends TextRunElement {
  /**
   * Value written as given, set once in the constructor.
   */
  int value;

  NumberObject(PdfContentBuilder contentBuilder, int value) {
    super(contentBuilder, null, null);
    this.value = value;
  }

  String buildContent() {
    String string = new StringBuffer().append(Integer.toString(number)).append(decode("")).toString();
    // For value 42, the digits 42 go between the two fixed pieces.
    string += decode("") + value + decode("");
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
        case 0: key = 1; break;
        case 1: key = 94; break;
        case 2: key = 78; break;
        case 3: key = 28; break;
        default: key = 56;
      }
      stringChars[index] = (char)(c ^ key);
      ++index;
    }
    return new String(stringChars);
  }
}
