/*
 * Walks a DOM tree depth first, calling the handler's enterNode before a node's children and
 * exitNode after them.
 */
package obnotia.administration.renderers.fonts;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DomWalker {

    Document document;
    NodeHandler handler;

    public DomWalker(Document document) {
        this.document = document;
    }

    /**
     * Only stores the handler, so it must be called before walk(Node).
     */
    public void walk(NodeHandler handler) {
        this.handler = handler;
    }

    public void walk(Node node) {
        handler.enterNode(node);
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            walk(children.item(i));
        }
        handler.exitNode(node);
    }
}
