/*
 * Numbers each tag in the shared document and records a copy of its attributes under HTML.Tag.A in
 * the host's character attributes. With the guard off, each start pushes a character-style level,
 * and the matching end pops it again. All shared document and style state is reached through
 * RendererHost's static helpers, so this action keeps no state of its own beyond the handled
 * field.
 */
package obnotia.administration.renderers;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

class CounterTagAction extends HTMLDocument.HTMLReader.TagAction {
    boolean handled;
    private final RendererHost reader;
    CounterTagAction (RendererHost reader) {
        reader.super();
        this.reader=reader;
        handled = false;
    }

    public void start(HTML.Tag tag, MutableAttributeSet mutableattributeset)  {
        // Each start raises the document-wide element counter and stamps the raised value onto the
        // incoming attribute set.
        RendererHost.documentOf(reader).elementCount++;
        mutableattributeset.addAttribute(RenderFlags.elementIndex, new Integer(RendererHost.documentOf(reader).elementCount));
        // end() reads this flag and inserts a space while it is still set.
        reader.newlineSeen=true;
        MutableAttributeSet attrs = mutableattributeset;
	if (!RenderFlags.guard) {
	  // With the guard off, a start carrying the ENDTAG marker only pops one character-style level
	  // and returns; otherwise a level is pushed before the attributes are recorded.
	  if (mutableattributeset.getAttribute(HTML.Attribute.ENDTAG) != null) {
	    RendererHost.popCharStyle(reader);
	    return;
	  }
	  RendererHost.pushCharStyle(reader);
	  attrs = (MutableAttributeSet)mutableattributeset.copyAttributes();
	}
        attrs.addAttribute(StyleConstants.NameAttribute, tag);
        // The value stored under HTML.Tag.A is a copy of the incoming set, so it includes the
        // element index stamped above.
        RendererHost.charAttrsOf(reader).addAttribute(HTML.Tag.A, mutableattributeset.copyAttributes());
    }

    public void end(HTML.Tag tag) {
      // Both branches pop the counter state; only the guard-off branch first inserts a space when
      // newlineSeen is set.
      if (!RenderFlags.guard) {
        if (reader.newlineSeen) {
            reader.insertSpace();
        }
        RendererHost.popCounterEnd(reader);
      } else
        RendererHost.popCounterEnd(reader);
    }
}
