package obnotia.administration.renderers;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

class CounterTagAction extends HTMLDocument.HTMLReader.TagAction {
    boolean handled;
    private final RendererHost reader;
    CounterTagAction (RendererHost jc) {
        jc.super();
        reader=jc;
        handled = false;
    }

    public void start(HTML.Tag tag, MutableAttributeSet mutableattributeset)  {
        RendererHost._mthdocument(reader).savedAttrs++;
        mutableattributeset.addAttribute(RenderFlags.elementIndex, new Integer(RendererHost._mthdocument(reader).savedAttrs));
        reader.newlineSeen=true;
        MutableAttributeSet attrs = mutableattributeset;
	if (!RenderFlags.guard) {
	  if (mutableattributeset.getAttribute(HTML.Attribute.ENDTAG) != null) {
	    RendererHost._mthpopCharStyle(reader);
	    return;
	  }
	  RendererHost._mthpushCharStyle(reader);
	  attrs = (MutableAttributeSet)mutableattributeset.copyAttributes();
	}
        attrs.addAttribute(StyleConstants.NameAttribute, tag);
        RendererHost._mthcharAttrs(reader).addAttribute(HTML.Tag.A, mutableattributeset.copyAttributes());
    }

    public void end(HTML.Tag tag) {
      if (!RenderFlags.guard) {
        if (reader.newlineSeen) {
            reader.insertSpace();
        }
        RendererHost._mthpopCounterEnd(reader);
      } else
        RendererHost._mthpopCounterEnd(reader);
    }
}
