/*
 * Lets each instance decide whether an unknown HTML tag breaks flow and whether it is a block;
 * breaksFlow and isBlock return the flags fixed in the constructor.
 */
package obnotia.administration.renderers;

import javax.swing.text.html.HTML;

public class ConfigurableTag
extends HTML.UnknownTag {
    /**
     * Both flags are package-private and non-final, so code in this package can change what the
     * tag reports after construction.
     */
    boolean breaksFlowFlag;
    boolean blockFlag;
    private final RendererHost host;

    public ConfigurableTag
      (RendererHost rendererhost, String id, boolean breaksFlow,
       boolean block) {
	super(id);
	host = rendererhost;
	blockFlag = block;
	breaksFlowFlag = breaksFlow;
    }

    public boolean breaksFlow() {
	return breaksFlowFlag;
    }

    public boolean isBlock() {
	return blockFlag;
    }
}
