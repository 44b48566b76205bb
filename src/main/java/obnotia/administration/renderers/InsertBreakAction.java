/*
 * Asks the active HTML editor to insert a break. With no active editor, it falls back to Swing's
 * DefaultEditorKit.InsertBreakAction on the target component, which must be a JEditorPane. The
 * name given to EditorAction comes from decryptActionName.
 */
package obnotia.administration.renderers;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

public class InsertBreakAction extends EditorAction {
	
	private final RenderSettings editor;

	public InsertBreakAction(RenderSettings e) {
		super(e, decryptActionName(""));
		this.editor = e;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		RenderSettings editor = this.editor.getActiveHTMLEditor(e, this);
		if(RenderFlags.enabled || editor != null) {
			editor.insertBreak();
			// Once the HTML editor has handled the break, returning here keeps the fallback below
			// from inserting a second break.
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
		// A null or non-JEditorPane target is ignored. The stock Swing action replaces the
		// selection with a newline in the text component taken from the event.
		if(!(component instanceof JEditorPane)){
			return;
		}
		DefaultEditorKit.InsertBreakAction action = new DefaultEditorKit.InsertBreakAction();
		action.actionPerformed(e);
	}
	
	/**
	 * XORs each character with key[i % 5], so index 5 wraps back to key[0]. Running the result
	 * through again restores the input.
	 */
	private static String decryptActionName(String input) {
		int key[] = new int[] { 124, 97, 38, 22, 68 };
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
