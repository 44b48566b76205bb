/*
 * A button that reports its preferred size as its maximum size, so layouts such as BoxLayout never
 * stretch it past its natural size.
 */
package obnotia.administration.renderers;

import java.awt.Dimension;

import javax.swing.JButton;

class NoStretchButton extends JButton {
    private final FormControlView owner;

    NoStretchButton(FormControlView owner, String buttonText) {
        super(buttonText);
        this.owner = owner;
    }

    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
}
