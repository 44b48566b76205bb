/*
 * Swing text action that left-aligns the paragraph through the editor that getActiveHTMLEditor
 * resolves for the action event. The action is named with the result of the local decodeString
 * helper.
 */
package obnotia.administration.renderers;

import java.awt.event.ActionEvent;

public class AlignLeftAction extends EditorAction {
    private final RenderSettings editor;

    public AlignLeftAction(final RenderSettings editor) {
        super(editor, decodeString(""));
        this.editor = editor;
    }

    public void actionPerformed(final ActionEvent ev) {
        // Resolves the editor for this event through the editor given at construction, passing
        // this action along. The alignment call goes to that result, not to the stored field.
        RenderSettings editor = this.editor.getActiveHTMLEditor(ev, this);
        // While RenderFlags.enabled is false, a null result makes the event do nothing.
        if (RenderFlags.enabled || editor != null) {
            editor.alignLeftParagraph();
        }
    }

    /**
     * Transforms a string by XOR of each char with one of five keys, chosen by index modulo 5;
     * index 6 uses the key of index 1. Applying it twice gives back the input.
     */
    private static String decodeString(final String source) {
        char[] src = source.toCharArray();
        int len = src.length;
        int i = 0;
        while (i < len) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x53;
                    break;
                case 1:
                    key = 0x30;
                    break;
                case 2:
                    key = 0x7a;
                    break;
                case 3:
                    key = 0x77;
                    break;
                default:
                    key = 0x73;
                    break;
            }
            src[i] = (char) (src[i] ^ key);
            i++;
        }
        return new String(src);
    }
}
