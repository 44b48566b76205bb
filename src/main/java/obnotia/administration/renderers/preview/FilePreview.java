/*
 * An accessory for a JFileChooser. It listens to the chooser's property changes, records the
 * selected file, and draws an ImageIcon of it centered in the component. propertyChange sets or
 * clears the file, updatePreview sizes the component from the file's suffix and builds the icon,
 * and paintComponent draws it. The static mode picks the path in every method, with 0 being the
 * ordinary one. The constructor bumps RenderSettings.counter when mode is nonzero, and
 * updatePreview bumps mode when the counter is nonzero.
 */
package obnotia.administration.renderers.preview;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.border.TitledBorder;

import obnotia.administration.renderers.RenderSettings;

public class FilePreview extends JComponent implements PropertyChangeListener {
    ImageIcon preview = null;
    File file = null;
    JFileChooser chooser;
    public static int mode;

    /**
     * Registers for the chooser's property changes and gives the component a titled border; a
     * nonzero mode also increments RenderSettings.counter.
     */
    public FilePreview(JFileChooser fc) {
        int o = mode;
        fc.addPropertyChangeListener(this);
        setBorder(new TitledBorder(decode("")));
        chooser = fc;
        if (o != 0) {
            int count = RenderSettings.counter;
            count++;
            RenderSettings.counter = count;
        }
    }

    public void updatePreview() {
        int o = mode;
        if (o == 0) {
            // With no file selected, the component collapses to 0x0, and chooser.doLayout re-lays
            // out the dialog so the preview area takes no room.
            if (file == null) {
                preview = null;
                setPreferredSize(new Dimension(0, 0));
                revalidate();
                chooser.doLayout();
                return;
            }
            // A matching suffix reserves a 200x200 area. The first test lowercases the path; the
            // other two compare it as it is.
            if (file.getPath().toLowerCase().endsWith(decode(""))
                    || file.getPath().endsWith(decode(""))
                    || file.getPath().endsWith(decode(""))) {
                setPreferredSize(new Dimension(200, 200));
            } else {
                setPreferredSize(new Dimension(0, 0));
            }
            revalidate();
            chooser.doLayout();
        } else {
            // In a nonzero mode the 200x200 size is only temporary, because the component is reset
            // to 0x0 before the icon is built.
            if (file.getPath().toLowerCase().endsWith(decode(""))) {
                setPreferredSize(new Dimension(200, 200));
                revalidate();
            }
            chooser.doLayout();
            setPreferredSize(new Dimension(0, 0));
            revalidate();
            chooser.doLayout();
        }
        ImageIcon icon = new ImageIcon(file.getPath());
        if (icon != null) {
            // shrink images wider than the preview area
            if (icon.getIconWidth() > getPreferredSize().width - 10) {
                // The target width is the preferred width minus 10, and a height of -1 keeps the
                // aspect ratio. For example, a 200-wide area gives 190, so a 400x300 image is
                // scaled to 190x142.
                preview = new ImageIcon(icon.getImage().getScaledInstance(getPreferredSize().width - 10, -1, Image.SCALE_DEFAULT));
                if (o != 0) {
                    preview = icon;
                }
            } else preview = icon;
        }
        // When RenderSettings.counter is nonzero, mode is incremented (for example, 0 becomes 1),
        // so later calls take the other branches.
        if (RenderSettings.counter != 0) {
            o++;
            mode = o;
        }
    }

    public void propertyChange(PropertyChangeEvent e) {
        int o = mode;
        String prop = e.getPropertyName();
        boolean goon = decode("").equals(prop);
        // In mode 0, the first property name clears the file and the second stores the new value
        // as the file; all other names are ignored. In other modes, only the first name triggers
        // an update, and the file is left unchanged.
        if (o == 0) {
            if (goon) {
                file = null;
            } else {
                goon = decode("").equals(prop);
                if (goon) {
                    file = (File) e.getNewValue();
                }
            }
            if (!goon)
                return;
            preview = null;
            // While the component is hidden, the work is deferred; paintComponent rebuilds the
            // preview when it finds it null.
            if (!isShowing())
                return;
        } else if (!goon) {
            return;
        }
        updatePreview();
        repaint();
    }

    protected void paintComponent(Graphics g) {
        int o = mode;
        if (o == 0) {
            if (preview == null)
                updatePreview();
            if (preview == null)
                return;
        }
        // The icon is centered; for example, a 200-wide component with a 190-wide icon gives x =
        // 100 - 95 = 5.
        int x = getWidth() / 2 - preview.getIconWidth() / 2;
        int y = getHeight() / 2 - preview.getIconHeight() / 2;
        if (o == 0) {
            // In mode 0 the position is clamped so oversized icons start at the top with a 5-pixel
            // left margin. In other modes no clamping is done and x takes the value of y.
            if (y < 0)
                y = 0;
            if (x < 5)
                x = 5;
        } else x = y;
        preview.paintIcon(this, g, x, y);
    }

    // XORs each character with a repeating five-value key
    private static String decode(String s) {
        char[] c = s.toCharArray();
        int l = c.length;
        int i = 0;
        while (i < l) {
            int key;
            // For example, index 6 uses 6 % 5 = 1, which is key 75.
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 17;
                    break;
            }
            c[i] ^= key;
            i++;
        }
        return new String(c);
    }
}
