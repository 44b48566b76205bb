package obnotia.administration.renderers;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * An undo manager whose next edits the undo and redo actions may inspect.
 */
public class UndoHistory extends UndoManager {

	public UndoableEdit editToBeUndone() {
		return super.editToBeUndone();
	}

	public UndoableEdit editToBeRedone() {
		return super.editToBeRedone();
	}
}
