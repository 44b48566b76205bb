/*
 * Passes special tags to the RendererHost's addSpecialElement. A start forwards the tag with its
 * own attributes. An end builds a fresh attribute set marked with ENDTAG and forwards that too, so
 * the host receives each close as a separate element.
 */
package obnotia.administration.renderers;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class SpecialTagAction extends HTMLDocument.HTMLReader.TagAction {
  private final RendererHost reader;
  public SpecialTagAction(RendererHost reader){
    reader.super();
    this.reader=reader;
  }
  public void start(HTML.Tag tag, MutableAttributeSet mutableattributeset){
    this.reader.addSpecialElement(tag,mutableattributeset);
  }

  public void end(HTML.Tag tag){
    // isClosingTag returns false for every tag, so every end adds the synthetic closing element.
    if (!this.isClosingTag(tag)) {
      MutableAttributeSet mutableattributeset=new SimpleAttributeSet();
      // The new set holds only the ENDTAG marker with a decoded constant value, so none of the
      // start tag's attributes carry over to the closing element.
      mutableattributeset.addAttribute(HTML.Attribute.ENDTAG,decodeString(""));
      this.reader.addSpecialElement(tag,mutableattributeset);
    }
  }

  boolean isClosingTag(HTML.Tag tag) {
    return false;
  }

  // XOR-decodes an embedded string constant with a five-value rolling key
  private static String decodeString(String s) {
    char ac[]=s.toCharArray();
    int i=ac.length;
    int j=0;
    while (j < i) {
      int key;
      // Position modulo 5 picks one of five keys, so the key sequence repeats every five
      // characters.
      switch (j % 5) {
        case 0:
          key=120;
          break;
        case 1:
          key=29;
          break;
        case 2:
          key=79;
          break;
        case 3:
          key=35;
          break;
        default:
          key=88;
          break;
      }
      ac[j]^=(char)key;
      j++;
    }

    return new String(ac);
  }

}
