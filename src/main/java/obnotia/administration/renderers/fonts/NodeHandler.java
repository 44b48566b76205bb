/*
 * Callbacks that DomWalker makes on entering and leaving each node.
 */
package obnotia.administration.renderers.fonts;

import org.w3c.dom.Node;

public interface NodeHandler {

    void enterNode(Node node);

    void exitNode(Node node);
}
