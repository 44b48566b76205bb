/*
 * Cuts the selection with its formatting through the editor resolved for the event. If no editor
 * is found, it falls back to the standard Swing cut, but only when the target text component is a
 * JEditorPane.
 */
package obnotia.administration.renderers;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

public class CutFormattedAction extends EditorAction {

    private final RenderSettings editor;

    public CutFormattedAction(final RenderSettings editor) {
        super(editor, decodeString(""));
        this.editor = editor;
    }

    public void actionPerformed(final ActionEvent ev) {
        // The flag is read once, so every branch below sees the same value.
        boolean breakFlag = RenderFlags.enabled;
        RenderSettings editor = this.editor.getActiveHTMLEditor(ev, this);
        if (breakFlag || editor != null) {
            editor.cutFormattedTextToClipboard();
            // With the flag off and an editor found, the formatted cut is the only work done.
            // Returning here keeps the plain cut below from removing text a second time.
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

        // Only a JEditorPane gets the plain cut. Other text components are left untouched.
        if (target instanceof JEditorPane) {
            // The new CutAction resolves its own target from the same event.
            new DefaultEditorKit.CutAction().actionPerformed(ev);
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
                    key = 0x9;
                    break;
                case 1:
                    key = 0x43;
                    break;
                case 2:
                    key = 0x5;
                    break;
                case 3:
                    key = 0x64;
                    break;
                default:
                    key = 0x64;
                    break;
            }
            src[i] = (char) (src[i] ^ key);
            i++;
        }
        return new String(src);
    }
}
