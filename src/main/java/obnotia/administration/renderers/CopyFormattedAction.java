/*
 * Copies the selection with its formatting through the editor resolved for the event. If no editor
 * is found, it falls back to the standard Swing copy, but only when the target text component is a
 * JEditorPane.
 */
package obnotia.administration.renderers;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

public class CopyFormattedAction extends EditorAction {
    private final RenderSettings editor;

    public CopyFormattedAction(final RenderSettings editor) {
        super(editor, decodeString(""));
        this.editor = editor;
    }

    public void actionPerformed(final ActionEvent ev) {
        // The flag is read once, so every branch below sees the same value.
        boolean breakFlag = RenderFlags.enabled;
        RenderSettings editor = this.editor.getActiveHTMLEditor(ev, this);
        if (breakFlag || editor != null) {
            editor.copyFormattedTextToClipboard();
            // With the flag off and an editor found, the formatted copy is the only work done.
            // Returning here keeps the plain copy below from running as well.
            if (!breakFlag) {
                return;
            }
        }

        // TextAction takes the event source if it is a text component, and otherwise the focused
        // text component.
        JTextComponent target = getTargetComponent(ev);

        if (!breakFlag && target == null) {
            return;
        }

        // Only a JEditorPane gets the plain copy. Other text components are left untouched.
        if (target instanceof JEditorPane) {
            // The new CopyAction resolves its own target from the same event.
            new DefaultEditorKit.CopyAction().actionPerformed(ev);
        }
    }

    private static String decodeString(final String source) {
        char[] src = source.toCharArray();
        int len = src.length;
        int i = 0;
        while (i < len) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x46;
                    break;
                case 1:
                    key = 0x24;
                    break;
                case 2:
                    key = 0x45;
                    break;
                case 3:
                    key = 0x6f;
                    break;
                default:
                    key = 0x52;
                    break;
            }
            src[i] = (char) (src[i] ^ key);
            i++;
        }
        return new String(src);
    }
}
