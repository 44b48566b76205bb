/*
 * Base TextAction for the editor actions: it stores the editor, names the action, does nothing
 * when fired, and makes the target lookup public.
 */
package obnotia.administration.renderers;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

public class EditorAction extends TextAction {
    private final RenderSettings editor;

    public EditorAction(final RenderSettings editor, final String name) {
        super(name);
        this.editor = editor;
    }

    public void actionPerformed(final ActionEvent ev) {
        // nop
    }

    /**
     * Widens the protected TextAction lookup, so callers outside the class chain can also find the
     * event's text component.
     */
    public JTextComponent getTargetComponent(final ActionEvent e) {
        return super.getTextComponent(e);
    }
}
