/*
 * Tracks paragraph-level tags for the RendererHost. A plain start pushes a paragraph style and
 * records a copy of its attributes under the tag. A start carrying ENDTAG sets endTagSeen, drops
 * the tag from the paragraph end attributes and pops the style. With the guard off, each start
 * also numbers the element, and every end resets the host's lastContentLength to zero.
 */
package obnotia.administration.renderers;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class ParagraphTagAction extends HTMLDocument.HTMLReader.TagAction {
    boolean endTagSeen;
    private final RendererHost reader;
    public ParagraphTagAction (RendererHost reader) {
        reader.super();
        this.reader=reader;
        endTagSeen = false;
    }

    public void start(HTML.Tag tag, MutableAttributeSet mutableattributeset)  {
        boolean flag=RenderFlags.guard;
        Object obj=mutableattributeset.getAttribute(HTML.Attribute.ENDTAG);
        if (!flag) {
	  // Only an opening tag resets lastContentLength, so a closing-marker start keeps the count
	  // built up from the paragraph's content.
	  if (obj==null)
	    reader.lastContentLength=0;
	
	  RendererHost.documentOf(reader).elementCount++;
	  mutableattributeset.addAttribute(RenderFlags.elementIndex, new Integer(RendererHost.documentOf(reader).elementCount));
	  obj=mutableattributeset.getAttribute(HTML.Attribute.ENDTAG);
	}

	// A non-null ENDTAG means this start call is really a close.
	if (obj != null) {
	  endTagSeen = true;
	  RendererHost.paragraphEndAttrsOf(reader).removeAttribute(tag);
	  RendererHost.popParagraphStyle(reader);
        } else {
	  RendererHost.pushParagraphStyle(reader);
	  // obj is reused to hold the host's paragraph character attributes, which receive the tag
	  // mapped to a copy of its attributes.
	  obj = RendererHost.paragraphCharAttrsOf(reader);
	  ((MutableAttributeSet) (obj)).addAttribute(tag, mutableattributeset.copyAttributes());
	}
    }

    public void end(HTML.Tag tag)  {
      // Both guard branches reset lastContentLength, so the next paragraph starts counting from
      // zero.
      if (!RenderFlags.guard) {
        if (reader.lastContentLength == 0 && endTagSeen) {
	    char ac[]=new char[1];
	    ac[0]=' ';
	}
	reader.lastContentLength=0;
      } else
	reader.lastContentLength=0;
    }
}
