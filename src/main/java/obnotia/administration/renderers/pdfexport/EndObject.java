/*
 * Produces the closing text for a PDF object, made of its own object number followed by three
 * fixed pieces restored through decode; it is created with no view and no bounds.
 */
package obnotia.administration.renderers.pdfexport;

/**
 * Ending brackets for PDF objects
 *
 */
class EndObject extends TextRunElement {

  EndObject(PdfContentBuilder contentBuilder) {
    super(contentBuilder, null, null);
  }

  String buildContent() {
    return new StringBuffer().append(Integer.toString(number)).append(decode("")).append(decode("")).append(decode("")).toString();
  }

  /**
   * Uses the same index-modulo-5 XOR scheme as the sibling classes, but with its own five keys, so
   * a piece decodes correctly only with these keys.
   */
  private static String decode(String source){
    char[] stringChars = source.toCharArray();
    int size = stringChars.length;
    int index = 0;
    while (index < size) {
      char c = stringChars[index];
      int key;
      switch(index % 5) {
        case 0: key = 74; break;
        case 1: key = 32; break;
        case 2: key = 51; break;
        case 3: key = 66; break;
        default: key = 18;
      }
      stringChars[index] = (char)(c ^ key);
      ++index;
    }
    return new String(stringChars);
  }
}
