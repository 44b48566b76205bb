/*
 * Renders font entries in a list on one reused label, setting its text, font and colours for each
 * cell. A value matching a fixed prefix is shown in a fixed font. Any other value gets a suffix
 * and is turned into a Font with Font.decode, and the label shows that font's name. Whether the
 * name is drawn in its own face, in a fallback face, or in the label's current font depends on two
 * system properties, RenderSettings.configuredName and editor.fontRenderingEnabled. Selection
 * colours match the other renderers.
 */
package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class FontListCellRenderer extends JLabel implements ListCellRenderer {
    private final RenderSettings editor;

    public FontListCellRenderer(RenderSettings editor) {
        this.editor = editor;
        setOpaque(true);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        // A null value skips this branch and reaches the StringBuffer below, which appends the
        // text "null" for it.
        if (value != null && ((String) value).startsWith(decode(""))) {
            setOpaque(true);
            setText((String) value);
            setFont(Font.decode(decode("")));
            setBackground(!isSelected ?
                          Color.white : SystemColor.textHighlight);
            setForeground(!isSelected ?
                          Color.black : Color.white);
            return this;
        }
        String fontName = new StringBuffer().append((String) value).append(decode("")).toString();
        Font font = Font.decode(fontName);
        setOpaque(true);
        if (font != null && !font.getName().equals(decode(""))) {
            setText(font.getName());
            String propertyValue = "";
            String otherPropertyValue = "";
            // If reading either property throws, the Throwable is swallowed and the values read so
            // far are kept.
            try {
                propertyValue = System.getProperty(decode(""));
                otherPropertyValue = System.getProperty(decode(""));
            } catch (Throwable t) {
            }
            int propertyMatch = propertyValue.toLowerCase().indexOf(decode(""));
            // under this system setting and configuration the label keeps its current font
            boolean keepFont = propertyMatch != -1 && otherPropertyValue.startsWith("")
                    && (RenderSettings.configuredName.startsWith(decode(""))
                        || RenderSettings.configuredName.startsWith(decode("")));
            // When keepFont is true no setFont call is made, so the label keeps whatever font the
            // previous cell gave it, because the same label serves every row.
            if (!keepFont) {
                // canDisplayUpTo returns -1 only when the font can draw every character of its own
                // name; otherwise a fallback font keeps the name legible.
                if (font.canDisplayUpTo(font.getName()) != -1) {
                    this.setFont(Font.decode(decode("")));
                } else if (editor.fontRenderingEnabled) {
                    // Each entry previews itself in its own face only when font rendering is
                    // enabled in the settings.
                    setFont(font);
                } else {
                    this.setFont(Font.decode(decode("")));
                }
            }
            setBackground(!isSelected ?
                          Color.white : SystemColor.textHighlight);
            setForeground(!isSelected ?
                          Color.black : Color.white);
            return this;
        }
        // When the decoded font is null or carries the excluded name, a fixed text replaces the
        // entry.
        setText(decode(""));
        setBackground(!isSelected ?
                      Color.white : SystemColor.textHighlight);
        setForeground(!isSelected ?
                      Color.black : Color.white);
        return this;
    }

    /**
     * XORs each character with a key picked by its position modulo 5, so the keys repeat every
     * five characters; for example, positions 2 and 7 use the same key. Running the method twice
     * on a string gives the string back.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
