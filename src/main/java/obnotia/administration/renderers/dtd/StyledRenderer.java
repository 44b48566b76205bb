/*
 * Turns one fragment of text and its character attributes into markup and appends it to the
 * reader's current output, which AlignedRenderer may have pointed at a header or footer buffer.
 * insertText builds an opening tag from the font, size, colours, decorations, weight, style and an
 * optional extra-style attribute. It wraps the text in super- and subscript markers and a closing
 * token. When the reader is active and value is set, the text is first wrapped with that value.
 * Blank text is appended with no tags. applyStyle and insertBreak do nothing here.
 */
package obnotia.administration.renderers.dtd;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import obnotia.administration.renderers.CssUtils;

/**
 * Base handler for styled text. Its {@link #insertText(String, AttributeSet)} turns a
 * fragment's character attributes (font, colours, background, underline, strike-through,
 * bold, italic, super/subscript) into markup around the text and appends the result to the
 * current output of the document.
 */
class StyledRenderer extends StyledTextRenderer implements ElementHandler {
    private final RtfReader reader;

    StyledRenderer(RtfReader reader) {
        super(reader);
        this.reader = reader;
    }

    public void insertText(String text, AttributeSet attributes) {
        String background = "";

        // The background segment appears only when the Background attribute resolves to a value;
        // otherwise it is empty.
        if (attributes.getAttribute(StyleConstants.Background) != null) {
            background = decode("") + CssUtils.toHex(StyleConstants.getBackground(attributes));
        }

        String decoration = "";
        boolean underline = StyleConstants.isUnderline(attributes);

        if (underline) {
            decoration = decode("");
        }

        String strikeThrough = "";

        if (StyleConstants.isStrikeThrough(attributes)) {
            // With underline set, strike-through replaces the decoration instead of adding its own.
            if (underline) {
                decoration = decode("");
            } else {
                strikeThrough = decode("");
            }
        }

        String extraStyle = "";

        // The value is cast to String, so a non-String value under this key throws
        // ClassCastException.
        if (attributes.getAttribute(decode("")) != null) {
            extraStyle = decode("") + ((String) attributes.getAttribute(decode("")));
        }

        String fontFamily = StyleConstants.getFontFamily(attributes);
        String openTag;

        // The two branches differ only in the leading font-family segment; without FontFamily,
        // StyleConstants falls back to a default family that is not written out.
        if (attributes.getAttribute(StyleConstants.FontFamily) == null) {
            openTag = decode("") + StyleConstants.getFontSize(attributes) + decode("")
                    + CssUtils.toHex(StyleConstants.getForeground(attributes)) + background + decoration + strikeThrough
                    + decode("") + (StyleConstants.isBold(attributes) ? decode("") : decode(""))
                    + decode("") + (StyleConstants.isItalic(attributes) ? decode("") : decode(""))
                    + extraStyle + decode("");
        } else {
            openTag = decode("") + fontFamily + decode("") + StyleConstants.getFontSize(attributes) + decode("")
                    + CssUtils.toHex(StyleConstants.getForeground(attributes)) + background + decoration + strikeThrough
                    + decode("") + (StyleConstants.isBold(attributes) ? decode("") : decode(""))
                    + decode("") + (StyleConstants.isItalic(attributes) ? decode("") : decode(""))
                    + extraStyle + decode("");
        }

        String superscriptStart = "";
        String superscriptEnd = "";

        // Super- and subscript are checked separately, so when both are set the subscript markers
        // end up inside the superscript ones.
        if (StyleConstants.isSuperscript(attributes)) {
            superscriptStart = decode("");
            superscriptEnd = decode("");
        }

        String subscriptStart = "";
        String subscriptEnd = "";

        if (StyleConstants.isSubscript(attributes)) {
            subscriptStart = decode("");
            subscriptEnd = decode("");
        }

        // Tabs are replaced before the blank test; trim drops only characters up to U+0020.
        text = CssUtils.replace(text, "\t", decode(""));
        boolean blank = text.trim().equals("");

        if (!blank) {
            // The second replacement runs only on text that is not blank.
            text = CssUtils.replace(text, decode(""), decode(""));
        }

        // The value is set by HeadingRenderer from an instruction line; it surrounds the text only
        // while the reader is active.
        if (this.reader.active && this.value != null) {
            text = decode("") + this.value + "" + text + decode("");
        }

        // Blankness is checked again, because the wrapping above may have added visible content.
        blank = text.trim().equals("");

        if (blank) {
            // Blank text is appended raw, with no opening tag or closing token.
            this.reader.output.append(text);
        } else {
            this.reader.output.append(openTag + superscriptStart + subscriptStart + text + subscriptEnd
                    + superscriptEnd + decode(""));
        }
    }

    /**
     * Does nothing, so paragraph-level attributes never reach the output through this class.
     */
    public void applyStyle(AttributeSet attributes, AttributeSet otherAttributes) {
    }

    public void insertBreak() {
    }

    /** Decodes a string constant by XOR with a repeating five-value key. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;

        while (i < chars.length) {
            int key;
            // Each character position takes one of five keys in turn, starting again at index 5.
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }

        return new String(chars);
    }
}
