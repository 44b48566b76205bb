/*
 * Defines an unknown HTML tag that always reports a flow break and block behaviour, keeping the
 * RendererHost given to its constructor.
 */
package obnotia.administration.renderers;

import javax.swing.text.html.HTML;

class BlockFlowTag
extends HTML.UnknownTag {
    private final RendererHost host;

    BlockFlowTag(RendererHost rendererhost, String id) {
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
