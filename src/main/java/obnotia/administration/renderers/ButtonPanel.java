package obnotia.administration.renderers;

import javax.swing.JPanel;

/**
 * Panel that holds the button cell of a form control.
 */
class ButtonPanel extends JPanel {

	private final FormControlView owner;

	ButtonPanel(FormControlView owner) {
		this.owner = owner;
	}
}
