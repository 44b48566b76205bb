/*
 * Extends CssBlockView with a component factory that returns a JButton labelled by decodeLiteral,
 * and a paint override that works out the shape's bounding rectangle before handing the original
 * shape to the superclass. decodeLiteral rewrites a copy of the literal's characters in place and
 * returns them as a new String.
 */
package obnotia.administration.renderers;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JButton;
import javax.swing.text.Element;

public class ComponentView2
extends CssBlockView {
    
    public ComponentView2(Element element, int axis) {
        super(element, axis);
    }

    /**
     * Each call builds a fresh JButton, so no button is shared between calls; the element's
     * attributes are read, but the label does not depend on them.
     */
    protected Component createComponent() {
        this.getElement().getAttributes();
        JButton button = new JButton(decodeLiteral(""));
        return button;
    }

    public void paint(Graphics graphics, Shape shape) {
        // A Rectangle shape is cast directly, while other shapes, or any shape when
        // RenderFlags.alternatePath is set, go through getBounds; the drawing call still receives
        // the unchanged shape.
        Rectangle rectangle
            = (RenderFlags.alternatePath ? shape.getBounds()
               : shape instanceof Rectangle ? (Rectangle) shape
               : shape.getBounds());
        super.paint(graphics, shape);
    }

    // XORs every character of the literal with a key that rotates over five values.
    private static String decodeLiteral(String literal) {
        char[] cs = literal.toCharArray();
        int length = cs.length;
        int index = 0;
        // A one-character literal is transformed straight away; longer literals check the bound
        // before each character, and an empty one returns without entering the loop.
        int advance = (length == 1 ? 0 : 1);
        while (true) {
            if (advance != 0) {
                if (index >= length)
                    return new String(cs);
                advance = 0;
                continue;
            }
            char[] target = cs;
            int position = index;
            for (;;) {
                char c = target[position];
                int key;
                // Keys repeat every five characters, so positions 3 and 8 both use 85 and position
                // 5 uses 25 again.
                switch (index % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 50;
                    break;
                }
                target[position] = (char) (c ^ key);
                index++;
                if (length != 0) {
                    advance = 1;
                    break;
                }
                target = cs;
                position = length;
            }
        }
    }
}
