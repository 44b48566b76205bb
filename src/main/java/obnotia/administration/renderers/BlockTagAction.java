/*
 * Routes the parser's block-tag callbacks to the RendererHost. A start tag that carries the ENDTAG
 * attribute closes the block, and any other start opens one with its attributes. The end callback
 * closes the block.
 */
package obnotia.administration.renderers;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class BlockTagAction extends HTMLDocument.HTMLReader.BlockAction {
    private final RendererHost reader;
    public BlockTagAction (RendererHost reader) {
        reader.super();
        this.reader=reader;
    }

    public void start (HTML.Tag tag, MutableAttributeSet mutableattributeset)  {
        if (mutableattributeset.getAttribute(HTML.Attribute.ENDTAG) != null)
            reader.blockClose(tag);
        else
            reader.blockOpen(tag, mutableattributeset);
    }

    public void end(HTML.Tag tag) {
        reader.blockClose(tag);
    }
}
