/*
 * Pastes clipboard content. When an HTML editor is active, the pasteMode of the RenderSettings
 * held by this action picks one of four paste methods on that editor. With no active editor,
 * Swing's DefaultEditorKit.PasteAction runs on a JEditorPane target.
 */
package obnotia.administration.renderers;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

public class PasteAction extends EditorAction {
	
	private final RenderSettings editor;

	public PasteAction(RenderSettings e) {
		super(e, decryptActionName(""));
		this.editor = e;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		RenderSettings editor = this.editor.getActiveHTMLEditor(e, this);
		if(RenderFlags.enabled || editor != null) {
			// Mode 1 pastes plain text, passing true. Mode 2 pastes formatted paragraphs without
			// style, and mode 3 pastes filtered formatted text. Any other value, for example 0,
			// gets the full formatted paste. The mode is read from this.editor, not from the
			// editor returned above.
			if(!RenderFlags.enabled) {
				// the paste mode picks how the clipboard content is inserted
				if(this.editor.pasteMode == 1) {
					editor.pastePlainTextFromClipboard(true);
					return;
				} 
				if(this.editor.pasteMode == 2) {
					editor.pasteFormattedParagraphsWithoutStyleFromClipboard();
					return;
				}
				if(this.editor.pasteMode == 3) {
					editor.pasteFilteredFormattedTextFromClipboard();
					return;
				}
				editor.pasteFormattedTextFromClipboard();
				return;
			}
			if(editor.pasteMode == 1) {
				editor.pasteFilteredFormattedTextFromClipboard();
			}
			editor.pasteFormattedTextFromClipboard();
		}
		JTextComponent component = this.getTargetComponent(e);
		if(!RenderFlags.enabled) {
			if(component == null) {
				return;
			}
		}
		if(!(component instanceof JEditorPane)){
			return;
		}
		// The stock Swing paste inserts the clipboard contents into the text component taken from
		// the event.
		DefaultEditorKit.PasteAction action = new DefaultEditorKit.PasteAction();
		action.actionPerformed(e);
	}
	
	/**
	 * XORs each character with key[i % 5], so index 6 uses key[1]. Running the result through
	 * again restores the input.
	 */
	private static String decryptActionName(String input) {
		int key[] = new int[] { 17, 42, 50, 103, 124 };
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
