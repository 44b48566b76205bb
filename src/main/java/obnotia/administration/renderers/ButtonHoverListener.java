/*
 * Shows a button's border while the mouse pointer is over it and hides it again when the pointer
 * leaves. A selected button keeps its border, so its pressed look stays visible after the pointer
 * moves away.
 */
package obnotia.administration.renderers;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

class ButtonHoverListener extends MouseAdapter {
	
	private final RenderSettings editor;
	
	ButtonHoverListener(RenderSettings e) {
		super();
		this.editor = e;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
		if(RenderFlags.enabled || e.getSource() instanceof JButton) {
			((JButton)e.getSource()).setBorderPainted(true);
		}
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
		// With the flag off, sources that are not buttons are ignored, and a selected button
		// returns early. Only an unselected button reaches the line below that hides the border.
		if(!RenderFlags.enabled) {
			if(!(e.getSource() instanceof JButton)) {
				return;
			}
			JButton button = (JButton)e.getSource();
			if(button.isSelected()) {
				return;
			}
		} else if(e.getSource() instanceof JButton) {
			return;
		}
		JButton b = (JButton)e.getSource();
		b.setBorderPainted(false);
	}
}
