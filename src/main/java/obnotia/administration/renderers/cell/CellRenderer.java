/*
 * A base renderer holding an enabled switch, a caption, a host Component and a text Element, with
 * plain accessors that subclasses override. isPresent asks the element's document, cast to
 * RenderFlags, for an attribute at the element's start offset. The static flag is shared by all
 * renderers, and while it is set a failed lookup increments RenderSettings.counter.
 */
package obnotia.administration.renderers.cell;

import java.awt.Component;

import javax.swing.text.Element;

import obnotia.administration.renderers.RenderFlags;
import obnotia.administration.renderers.RenderSettings;

public class CellRenderer {
    /**
     * Cells start enabled; subclasses read this field when deciding whether to enable controls and
     * add extra buttons.
     */
    boolean enabled = true;
    String text;
    protected Component component;
    Element element;
    /**
     * This flag is global across all instances and is read by subclasses to pick their branches.
     */
    public static boolean flag;

    public void setEnabled(boolean flag) {
        enabled = flag;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getCaption() {
        return text;
    }

    public void setComponent(Component component) {
        this.component = component;
    }

    public void attachComponent(Component component) {
        this.component = component;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    public Element getElement() {
        return element;
    }

    /**
     * setElement must have been called first, with an Element whose document is a RenderFlags; a
     * null element throws a NullPointerException.
     */
    public boolean isPresent() {
        boolean flagged = CellRenderer.flag;
        RenderFlags doc = (RenderFlags) element.getDocument();
        if (doc.findAttribute(element.getStartOffset(), decode("")) != null) {
            return true;
        }
        // The counter is bumped only on a miss and only while the flag is set. For example, a
        // counter of 0 becomes 1, which lets ButtonCellRenderer.setComponent flip the flag on its
        // next call.
        if (flagged) {
            int count = RenderSettings.counter;
            count++;
            RenderSettings.counter = count;
        }
        return false;
    }

    // XORs each character with a repeating five-value key
    private static String decode(String s) {
        char[] c = s.toCharArray();
        int l = c.length;
        int i = 0;
        while (i < l) {
            int key;
            // For example, index 4 falls to the default case and uses key 38.
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 38;
                    break;
            }
            c[i] ^= key;
            i++;
        }
        return new String(c);
    }
}
