/*
 * Declares an unknown HTML tag that always breaks flow and is always a block, keeping the
 * RendererHost passed in.
 */
package obnotia.administration.renderers;

import javax.swing.text.html.HTML;

class FlowBlockTag extends HTML.UnknownTag {
    private final RendererHost host;
    
    FlowBlockTag(RendererHost rendererhost, String id) {
    super(id);
	host=rendererhost;
    }

    public boolean breaksFlow() {
	return true;
    }

    public boolean isBlock() {
	return true;
    }
}
