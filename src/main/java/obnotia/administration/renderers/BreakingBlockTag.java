/*
 * Declares an unknown HTML tag whose breaksFlow and isBlock both return true, holding the
 * RendererHost passed in at construction.
 */
package obnotia.administration.renderers;

import javax.swing.text.html.HTML;

class BreakingBlockTag
    extends HTML.UnknownTag {
    
    private final RendererHost host;

    BreakingBlockTag(RendererHost rendererhost, String id) 
    {
        super(id);
        host = rendererhost;
    }

    public boolean breaksFlow() {
        return true;
    }

    public boolean isBlock() {
        return true;
    }
}
