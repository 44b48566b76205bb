/*
 * Handles one HTML tag for the reader. Each start tag raises the document's element counter and
 * stamps the new count on the tag's attributes. Unless RenderFlags.guard is set, the tag then
 * either opens a block, when the stylesheet styles it, or goes into the reader's styled character
 * attributes. blockOpened carries the start's choice to end, which pops the styled style and
 * closes a block only if one was opened. With the guard set, attributes stay on the tag's own set,
 * and end closes a block whenever the reader has seen a newline.
 */
package obnotia.administration.renderers;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

class TagOwner extends HTMLDocument.HTMLReader.TagAction {
    boolean blockOpened;
    private final RendererHost reader;
    TagOwner (RendererHost reader) {
        // reader.super() binds this TagAction to the reader instance as its enclosing HTMLReader.
        reader.super();
        this.reader=reader;
        blockOpened = false;
    }

    public void start(HTML.Tag tag, MutableAttributeSet mutableattributeset)  {
      boolean flag=RenderFlags.guard;
        RendererHost.documentOf(reader).elementCount++;
        mutableattributeset.addAttribute(RenderFlags.elementIndex, new Integer(RendererHost.documentOf(reader).elementCount));
        reader.newlineSeen=true;
        MutableAttributeSet attrs = mutableattributeset;
        if (!flag) {
          // A start tag carrying ENDTAG acts as an end: it pops the styled end tag and records
          // nothing.
          if (mutableattributeset.getAttribute(HTML.Attribute.ENDTAG) != null) {
            RendererHost.popStyledEndTag(reader);
            return;
          }
          RendererHost.pushStyledStyle(reader);
          // The name attribute then goes on a copy, so the caller's set stays without it.
          attrs = (MutableAttributeSet)mutableattributeset.copyAttributes();
        }
        attrs.addAttribute(StyleConstants.NameAttribute, tag);
	if (!flag) {	
	  if (CssUtils.isStyled(attrs, RendererHost.documentOf(reader).getStyleSheet())) {
	    reader.blockOpen(tag, mutableattributeset);
            blockOpened=true;
            MutableAttributeSet blockattrs=(MutableAttributeSet)mutableattributeset.copyAttributes();
            blockattrs.addAttribute(decodeString(""), decodeString(""));
            RendererHost.styledBlockAttrsOf(reader).addAttribute(tag, blockattrs);
            return;
          }
          attrs=RendererHost.styledCharAttrsOf(reader);
        }
        attrs.addAttribute(tag, mutableattributeset.copyAttributes());
    }

    public void end(HTML.Tag tag) {
        boolean flag=RenderFlags.guard;
        boolean closeBlock=reader.newlineSeen;
        if (!flag) {
          if (reader.newlineSeen) {
              reader.insertSpace();
          }
          RendererHost.popStyledStyle(reader);
          // In this mode the block closes only if start opened one for this tag.
          closeBlock=blockOpened;
        }
        if (!closeBlock)
          return;
        reader.blockClose(tag);
        blockOpened = false;
    }

    // XOR-decodes an embedded string constant with a five-value rolling key
    private static String decodeString(String s) {
      char ac[]=s.toCharArray();
      int i=ac.length;
      int j=0;
      while (j < i) {
        int key;
        switch (j % 5) {
          case 0:
            key=119;
            break;
          case 1:
            key=3;
            break;
          case 2:
            key=111;
            break;
          case 3:
            key=92;
            break;
          default:
            key=67;
            break;
        }
        ac[j]^=(char)key;
        j++;
      }

      return new String(ac);
    }

}
