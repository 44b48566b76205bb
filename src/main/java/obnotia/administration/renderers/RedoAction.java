/*
 * A Swing action that redoes the latest undone edit in one of two UndoHistory objects held by
 * RenderSettings, either the source-mode history or the main one. It then refreshes the document
 * or only marks it modified. It starts disabled. After each attempt it updates its own enabled
 * state and the paired undo action's, because a redo can make undo possible. Setting
 * RenderFlags.flag makes it use the main history in every mode.
 */
package obnotia.administration.renderers;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoableEdit;

public class RedoAction extends AbstractAction {
    private final RenderSettings editor;

    public RedoAction(RenderSettings editor) {
        super(decode(""));
        this.editor = editor;
        this.setEnabled(false);
    }

    public void actionPerformed(ActionEvent ev) {
        boolean actionPerformedCompat = RenderFlags.flag;
        try {
            // the source view keeps its own undo history
            UndoHistory history = !actionPerformedCompat && editor.getActiveMode() == editor.sourceMode
                    ? editor.sourceUndo : editor.undo;
            UndoableEdit edit = history.editToBeRedone();
            history.redo();
            // An edit whose description contains the marker only marks the editor modified; every
            // other edit, or any edit while the flag is set, triggers a full refresh.
            if (actionPerformedCompat || edit.toString().indexOf(decode("")) == -1) {
                editor.refreshDocument();
            } else {
                editor.markModified("");
            }
        } catch (CannotRedoException ex) {
        }
        updateEnabled();
        editor.undoAction.updateEnabled();
    }

    /**
     * Picks the history the same way as actionPerformed, so the enabled state always refers to the
     * history a click would use.
     */
    protected void updateEnabled() {
        boolean updateEnabledCompat = RenderFlags.flag;
        UndoHistory history = !updateEnabledCompat && editor.getActiveMode() == editor.sourceMode
                ? editor.sourceUndo : editor.undo;
        if (history.canRedo()) {
            this.setEnabled(true);
            // With the flag set, control falls through and disables the action even when a redo is
            // possible.
            if (!updateEnabledCompat) {
                return;
            }
        }
        this.setEnabled(false);
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
