/*
 * A cell renderer that keeps a caption in label. Depending on the shared CellRenderer.flag, it
 * either wires a JButton host to itself as a listener, or places a reflectively created
 * Displayable control and an icon button inside a container host. setText and getText route the
 * caption through control when one exists and the flag is clear; otherwise they use label.
 * setComponent and attachComponent both end by storing the host in the inherited component field.
 * setComponent can also toggle the static flag, which changes the branch that later calls take in
 * every instance.
 */
package obnotia.administration.renderers.cell;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import obnotia.administration.renderers.RenderSettings;
import obnotia.common.CustomLabel;
import obnotia.common.Displayable;

public class ButtonCellRenderer extends CellRenderer implements ActionListener, MouseListener {
    /**
     * The control class is loaded on the first unflagged setComponent call and shared by all
     * instances.
     */
    static Class cellClass;
    /**
     * The icon for the extra button is loaded once and shared by all instances.
     */
    static ImageIcon icon;
    /**
     * This is the Displayable that shows the caption inside the host. It stays null until one of
     * the attach methods creates it, and it is replaced by a CustomLabel if placement fails.
     */
    Component control;
    RenderSettings state;
    String label;

    /**
     * The caption always goes into label first. With the flag clear and no control yet, that is
     * all this method does.
     */
    public void setText(String text) {
        label = text;
        if (!CellRenderer.flag) {
            if (control == null) {
                return;
            }
        }
        ((Displayable) control).setValue(text);
    }

    /**
     * Reads the caption back from control when the flag is clear and a control exists; otherwise
     * returns label, so before attachment it reports whatever setText stored.
     */
    public String getText() {
        if (!CellRenderer.flag) {
            if (control != null) {
                return (String) ((Displayable) control).getValue();
            }
        }
        return label;
    }

    /**
     * Uses the same lookup as getText.
     */
    public String getCaption() {
        if (!CellRenderer.flag) {
            if (control != null) {
                return (String) ((Displayable) control).getValue();
            }
        }
        return label;
    }

    public void actionPerformed(ActionEvent e) {
    }

    public Component getComponent() {
        return component;
    }

    /**
     * An unflagged JButton host gets this object as its action and mouse listener and has its text
     * set. Any other host, or any host while the flag is set, takes the else branch.
     */
    public void attachComponent(Component component) {
        boolean flagged = CellRenderer.flag;
        boolean addButton = component instanceof JButton;
        if (!flagged && addButton) {
            JButton button = (JButton) component;
            button.addActionListener(this);
            button.addMouseListener(this);
            button.setText(decode5(""));
        } else {
            boolean attached = true;
            if (!flagged) {
                try {
                    ((Container) component).add(control, decode5(""));
                    control.setEnabled(enabled);
                    // From here, addButton means the cell is enabled, so the icon button is added
                    // only to an enabled cell whose control was placed. With the flag set, this
                    // step is skipped and addButton still says whether the host is a JButton.
                    addButton = enabled;
                } catch (Throwable t) {
                    // the control could not be placed; a label stands in for it
                    control = new CustomLabel(decode5(""));
                    ((Displayable) control).setValue(label);
                    // Clearing attached stops the icon button from being added next to the
                    // fallback label.
                    attached = false;
                }
            }
            if (attached && addButton) {
                try {
                    if (!flagged && icon == null) {
                        icon = new ImageIcon(getClass().getResource(decode5("")));
                    }
                    // No border, no filled content area and no focus ring, so only the icon shows.
                    JButton button = new JButton(icon);
                    button.setBorder(null);
                    button.setContentAreaFilled(false);
                    button.setFocusPainted(false);
                    button.setToolTipText(decode5(""));
                    ((Container) component).add(button, decode5(""));
                    button.addMouseListener(this);
                } catch (Throwable t) {
                }
            }
        }
        // The host is stored last, whichever branch ran.
        this.component = component;
    }

    public void setComponent(Component component) {
        boolean flagged = CellRenderer.flag;
        // The two tests are independent ifs rather than if/else, so with the flag set both blocks
        // run on the same host.
        if (flagged || component instanceof JButton) {
            JButton button = (JButton) component;
            button.addActionListener(this);
            button.addMouseListener(this);
            button.setText(decode5(""));
        }
        if (flagged || !(component instanceof JButton)) {
            try {
                if (!flagged && cellClass == null) {
                    cellClass = Class.forName(decode5(""));
                }
                // The new control has all three options switched off and takes its text from
                // label, so a caption set before attachment appears at once.
                control = (Component) cellClass.newInstance();
                ((Displayable) control).setPrimaryOption(false);
                ((Displayable) control).setSecondaryOption(false);
                ((Displayable) control).setTertiaryOption(false);
                ((Displayable) control).setValue(label);
                ((Container) component).add(control, decode5(""));
                control.setEnabled(enabled);
                // As in attachComponent, only an enabled cell gets the icon button.
                if (enabled) {
                    try {
                        if (!flagged && icon == null) {
                            icon = new ImageIcon(getClass().getResource(decode5("")));
                        }
                        JButton button = new JButton(icon);
                        button.setBorder(null);
                        button.setContentAreaFilled(false);
                        button.setFocusPainted(false);
                        button.setToolTipText(decode5(""));
                        ((Container) component).add(button, decode5(""));
                        button.addMouseListener(this);
                    } catch (Throwable t) {
                    }
                }
            } catch (Throwable throwable) {
                // the control class could not be loaded; a label stands in for it
                control = new CustomLabel(decode5(""));
                ((Displayable) control).setValue(label);
            }
        }
        this.component = component;
        // When RenderSettings.counter is nonzero the static flag is inverted (for example, false
        // becomes true), so the next call on any renderer takes the flagged branches. When the
        // counter is 0 the flag is left unchanged.
        if (RenderSettings.counter != 0) {
            CellRenderer.flag = !flagged;
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    /**
     * Returns true at once when the caption equals the decode5 value. With the flag clear, a
     * mismatch defers to CellRenderer.isPresent's attribute lookup; with the flag set, the
     * comparison result is returned as it is.
     */
    public boolean isPresent() {
        boolean present = getText().equals(decode5(""));
        if (!CellRenderer.flag) {
            if (present) {
                return true;
            }
            present = super.isPresent();
        }
        return present;
    }

    public void setState(RenderSettings state) {
        this.state = state;
    }

    // XORs each character with a repeating five-value key
    private static String decode5(String s) {
        char[] c = s.toCharArray();
        int l = c.length;
        int i = 0;
        while (i < l) {
            int key;
            // The key is chosen by position mod 5; for example, index 7 uses 7 % 5 = 2, which is
            // key 106. Because XOR is its own inverse, applying the method twice returns the
            // input.
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 113;
                    break;
            }
            c[i] ^= key;
            i++;
        }
        return new String(c);
    }
}
