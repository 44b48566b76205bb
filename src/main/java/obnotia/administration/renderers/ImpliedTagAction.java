/*
 * Handles tags whose styling is kept in the host's implied character attributes. With the guard
 * off, a start pushes an implied style level, numbers the element, and may store a copy of its
 * attributes under the tag; end pops the implied style level. A start carrying ENDTAG pops the
 * implied end state and returns instead. For HTML.Tag.B, a font-weight CSS attribute is also added
 * to the host's implied CSS attributes through the document's style sheet.
 */
package obnotia.administration.renderers;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

class ImpliedTagAction extends HTMLDocument.HTMLReader.TagAction {
    private final RendererHost reader;
    ImpliedTagAction (RendererHost reader) {
        reader.super();
        this.reader=reader;
    }

    public void start(HTML.Tag tag, MutableAttributeSet mutableattributeset)  {
	boolean flag=RenderFlags.guard;
	// Names the attribute tested below: ENDTAG while the guard is on, IMPLIED once the guard-off
	// branch has run.
	Object key=HTML.Attribute.ENDTAG;
	if (!flag) {
	  if (mutableattributeset.getAttribute(HTML.Attribute.ENDTAG) != null) {
	    RendererHost.popImpliedEndTag(reader);
	    return;
	  }
	  RendererHost.pushImpliedStyle(reader);
	  RendererHost.documentOf(reader).elementCount++;
	  mutableattributeset.addAttribute(RenderFlags.elementIndex, new Integer(RendererHost.documentOf(reader).elementCount));
	  key=HTMLEditorKit.ParserCallback.IMPLIED;
	}
	// With the guard off, skip first records whether IMPLIED is present. That attribute is then
	// removed, and skip is replaced by RenderSettings.skipDefined, so storing depends only on that
	// setting.
	boolean skip=mutableattributeset.isDefined(key);
	if (!flag) {
	  if (skip)
	    mutableattributeset.removeAttribute(HTMLEditorKit.ParserCallback.IMPLIED);
	  skip=RenderSettings.skipDefined;
	}
	if (!skip)
	  RendererHost.impliedCharAttrsOf(reader).addAttribute(tag, mutableattributeset.copyAttributes());
	// Only B tags take this extra CSS step, and the font-weight value comes from a decoded
	// constant.
	if (tag == HTML.Tag.B) {
	  RendererHost.documentOf(reader).getStyleSheet().addCSSAttribute(RendererHost.impliedCssAttrsOf(reader), CSS.Attribute.FONT_WEIGHT, decodeString(""));
	}
    }

    public void end(HTML.Tag tag) {
        RendererHost.popImpliedStyle(reader);
    }

    // XOR-decodes an embedded string constant with a five-value rolling key
    private static String decodeString(String s) {
      char ac[]=s.toCharArray();
      int i=ac.length;
      int j=0;
      while (j < i) {
        int key;
        // Uses the same position-modulo-5 key selection as the other decoders in this package,
        // with its own five keys.
        switch (j % 5) {
          case 0:
            key=112;
            break;
          case 1:
            key=102;
            break;
          case 2:
            key=89;
            break;
          case 3:
            key=111;
            break;
          default:
            key=122;
            break;
        }
        ac[j]^=(char)key;
        j++;
      }

      return new String(ac);
    }

}
