/*
 * Deletes text in an editor. It first hands the delete to the active HTML editor and stops there.
 * With no active editor, it works on the target JEditorPane: it removes the selection, or the
 * character after the caret when nothing is selected. The action name passed to EditorAction comes
 * from decryptActionName.
 */
package obnotia.administration.renderers;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

public class DeleteTextAction extends EditorAction {
	
	private final RenderSettings editor;

	public DeleteTextAction(RenderSettings e) {
		super(e, decryptActionName(""));
		this.editor = e;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// A null result means no HTML editor is active, so the code falls back to editing the
		// component returned by getTargetComponent.
		RenderSettings editor = this.editor.getActiveHTMLEditor(e, this);
		if(RenderFlags.enabled || editor != null) {
			editor.deleteOccured();
			if(!RenderFlags.enabled) {
				return;
			}
		}
		JTextComponent component = this.getTargetComponent(e);
		if(!RenderFlags.enabled) {
			if(component == null) {
				return;
			}
		}
		int startIndex;
		if(!RenderFlags.enabled) {
			if(!(component instanceof JEditorPane)){
				return;
			}
			try {
				// The selection bounds can come in either order, so min and max give start and
				// end. Any exception while reading them ends the action.
				startIndex = Math.min(component.getSelectionStart(), component.getSelectionEnd());
			}
			catch (Throwable t) {
				return;
			}
		} else {
			startIndex = component instanceof JEditorPane ? 1 : 0;
		}
		try {
			int endIndex = Math.max(component.getSelectionStart(), component.getSelectionEnd());
			if(RenderFlags.enabled || startIndex == endIndex) {
				// nothing selected: remove the character after the caret, if there is one
				int limit = RenderFlags.enabled ? endIndex : component.getDocument().getLength();
				// At the document end there is no next character to remove, for example with the
				// caret at 10 in a 10-character document. The look and feel gives error feedback
				// and nothing is removed.
				if(startIndex == limit) {
					UIManager.getLookAndFeel().provideErrorFeedback(component);
					if(!RenderFlags.enabled) {
						return;
					}
				}
				component.getDocument().remove(startIndex, 1);
				if(!RenderFlags.enabled) {
					return;
				}
			}
			// For a real selection with bounds 4 and 9, this removes 9 - 4 = 5 characters starting
			// at offset 4. Exceptions from the document are swallowed.
			component.getDocument().remove(startIndex, endIndex - startIndex);
		}
		catch (Throwable t) {}
	}
	
	/**
	 * XORs each character with key[i % 5], so index 6 uses key[1]. Applying it twice gives back
	 * the input. For a one-character input the first end check is skipped, but the loop still
	 * stops after that character.
	 */
	private static String decryptActionName(String input) {
		int key[] = new int[] { 74, 64, 41, 112, 103 };
		int i = 0;
		char[] output = input.toCharArray();
		boolean checkEnd;
		if (output.length == 1) {
			checkEnd = false;
		} else {
			checkEnd = true;
		}
		int length = output.length;
		while(true) {
			if(checkEnd) {
				if(i >= length) {
					return new String(output);
				}
			}
			output[i] = (char)(output[i] ^ key[i++ % key.length]);
			checkEnd = true;
		}
	}

}
