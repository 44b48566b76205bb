/*
 * Renders style class names in a list. For each name it looks up the CSS rule "." plus the name in
 * the editor document's StyleSheet and previews that rule's font and colours on one reused label.
 * The text is the description from styleDescriptionsTable when one exists, and the raw name
 * otherwise. The editor's document must be a RenderFlags, or the cast throws ClassCastException.
 */
package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.text.Style;
import javax.swing.text.html.StyleSheet;

class StyleListCellRenderer extends JLabel implements ListCellRenderer {
    private final RenderSettings settings;

    public StyleListCellRenderer(RenderSettings settings) {
        this.settings = settings;
        setOpaque(true);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        // A null value returns the label unchanged, still showing the previous row's text, font
        // and colours.
        if (!(value == null)) {
            StyleSheet styles = ((RenderFlags)settings.getEditor().getDocument()).getStyleSheet();
            Style style = styles.getRule(new StringBuffer().append(".").append(value.toString()).toString());
            setOpaque(true);
            if (settings.styleDescriptionsTable != null) {
                // A name without an entry in the table falls back to the raw name.
                String styleDescription = (String) settings.styleDescriptionsTable.get(value);
                if (styleDescription == null) {
                    setText((String)value);
                } else {
                    setText(styleDescription);
                }
            } else {
                setText((String)value);
            }

            // Without a matching rule, font and colours stay as the last row left them.
            if (style != null) {
                setFont(styles.getFont(style));
                Color fColor = styles.getForeground(style);
                setForeground(styles.getForeground(style));
                Color bgColor = styles.getBackground(style);
                // A selected row gets the highlight background but keeps the style's own
                // foreground and font.
                if (isSelected) {
                    setBackground(SystemColor.textHighlight);
                    return this;
                }

                // white text on a white or missing background is shown on black
                if (fColor.equals(Color.white) &&
                    (Color.white.equals(bgColor) || bgColor == null)) {
                    setBackground(Color.black);
                } else {
                    setBackground(bgColor);
                }
            }
        }
        return this;
    }

}
