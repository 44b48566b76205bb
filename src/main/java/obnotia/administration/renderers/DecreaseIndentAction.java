/*
 * Swing text action that decreases the indent through the editor that getActiveHTMLEditor resolves
 * for the action event. The action is named with the result of the local decodeString helper.
 */
package obnotia.administration.renderers;

import java.awt.event.ActionEvent;

public class DecreaseIndentAction extends EditorAction {
    private final RenderSettings editor;

    public DecreaseIndentAction(final RenderSettings editor) {
        super(editor, decodeString(""));
        this.editor = editor;
    }

    public void actionPerformed(final ActionEvent ev) {
        // Resolves the editor for this event through the editor given at construction, passing
        // this action along. The indent call goes to that result, not to the stored field.
        RenderSettings editor = this.editor.getActiveHTMLEditor(ev, this);
        // While RenderFlags.enabled is false, a null result makes the event do nothing.
        if (RenderFlags.enabled || editor != null) {
            editor.decreaseIndent();
        }
    }

    /**
     * Transforms a string by XOR of each char with one of five keys, chosen by index modulo 5;
     * index 9 uses the key of index 4. Applying it twice gives back the input.
     */
    private static String decodeString(final String source) {
        char[] src = source.toCharArray();
        int len = src.length;
        int i = 0;
        while (i < len) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x44;
                    break;
                case 1:
                    key = 0x60;
                    break;
                case 2:
                    key = 0x74;
                    break;
                case 3:
                    key = 0x1a;
                    break;
                default:
                    key = 0xb;
                    break;
            }
            src[i] = (char) (src[i] ^ key);
            i++;
        }
        return new String(src);
    }
}
