/*
 * Renders each list entry on one reused label, taking its text from
 * RenderSettings.formatDisplayName and painting selected rows white on the highlight colour and
 * others black on white.
 */
package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class DisplayNameCellRenderer extends JLabel implements ListCellRenderer {
    private final RenderSettings editor;

    public DisplayNameCellRenderer(RenderSettings editor) {
        this.editor = editor;
        // The label must be opaque, or the background colour set for each cell is never painted.
        setOpaque(true);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {

        // The cast assumes every list value is a String; any other type throws ClassCastException.
        setText(editor.formatDisplayName((String)value));
        setBackground(!isSelected ?
                      Color.white : SystemColor.textHighlight);
        setForeground(!isSelected ?
                      Color.black : Color.white);
        return this;
    }

}
