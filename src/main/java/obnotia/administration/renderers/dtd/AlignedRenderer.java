/*
 * Sends everything written between construction and flushPending into a new footer or header
 * buffer, then puts back the reader's earlier output buffer. The constructor saves reader.output
 * and replaces it with a fresh buffer. buildStyleString reads the current paragraph attributes,
 * scales each point value by 1.33 and joins the results into one style string. It also uses up the
 * reader's pending space-above and space-below values, leaving them at -1 so they apply to one
 * paragraph only.
 */
package obnotia.administration.renderers.dtd;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Handler that redirects output into a fresh footer or header buffer and builds the block
 * style (alignment, indents, spacing) from the Swing {@link StyleConstants} attributes in
 * {@link #buildStyleString()}. {@link #flushPending()} restores the previous buffer.
 */
class AlignedRenderer extends StyledRenderer implements ElementHandler {
    /**
     * The buffer that was current before the swap; flushPending puts it back, so it must be
     * captured before reader.output is replaced.
     */
    StringBuffer savedBuffer;
    float defaultLeading;
    private final RtfReader reader;

    public AlignedRenderer(RtfReader reader, boolean alternate) {
        super(reader);
        this.reader = reader;
        // Starting value, kept until handleAttribute sees its keyword; buildStyleString does not
        // read it.
        this.defaultLeading = 47.88F;
        this.savedBuffer = reader.output;

        // With alternate false the new buffer becomes the footer, otherwise the header; the reader
        // field and reader.output point to the same object, so later appends through either land
        // in it.
        if (!alternate) {
            reader.footerOutput = new StringBuffer();
            reader.output = reader.footerOutput;
        } else {
            reader.headerOutput = new StringBuffer();
            reader.output = reader.headerOutput;
        }
    }

    public boolean handleAttribute(String keyword, int amount) {
        if (keyword.equals(decode3(""))) {
            // The amount is divided by a float, so no integer truncation happens: 250 gives 12.5,
            // times 1.33 is 16.625.
            this.defaultLeading = amount / 20.0F * 1.33F;
            return true;
        } else {
            // Every other keyword goes to the inherited handling, and its result is returned
            // unchanged.
            return super.handleAttribute(keyword, amount);
        }
    }

    protected String buildStyleString() {
        AttributeSet style = this.paragraphAttributes();

        String alignment = "";

        // Only the four listed alignment values produce text; any other value leaves alignment
        // empty, so no alignment segment is written.
        if (style.getAttribute(StyleConstants.Alignment) != null && style.isDefined(StyleConstants.Alignment)) {
            switch (StyleConstants.getAlignment(style)) {
                case StyleConstants.ALIGN_LEFT:
                    alignment = decode3("");
                    break;

                case StyleConstants.ALIGN_RIGHT:
                    alignment = decode3("");
                    break;

                case StyleConstants.ALIGN_CENTER:
                    alignment = decode3("");
                    break;

                case StyleConstants.ALIGN_JUSTIFIED:
                    alignment = decode3("");
                    break;
            }
        }

        // The prefix is added only when an alignment matched, so an empty alignment adds nothing
        // to the result.
        if (!alignment.equals("")) {
            alignment = decode3("") + alignment;
        }

        // The three indents are always written, because StyleConstants falls back to 0 when an
        // indent is unset; for example, a left indent of 36 becomes 47.88.
        float leftIndent = (float) (StyleConstants.getLeftIndent(style) * 1.33);
        String indents = decode3("") + leftIndent + decode3("");
        float rightIndent = (float) (StyleConstants.getRightIndent(style) * 1.33);
        indents = indents + decode3("") + rightIndent + decode3("");
        float firstLineIndent = (float) (StyleConstants.getFirstLineIndent(style) * 1.33);
        indents = indents + decode3("") + firstLineIndent + decode3("");
        // Spacing defaults to 0, so the above and below segments are written as 0.0 when the
        // attributes are not defined.
        float spaceBelow = 0.0F;
        float spaceAbove = 0.0F;

        if (style.isDefined(StyleConstants.SpaceBelow)
                && style.containsAttribute(StyleConstants.SpaceBelow, style.getAttribute(StyleConstants.SpaceBelow))) {
            spaceBelow = (float) (StyleConstants.getSpaceBelow(style) * 1.33);
        }

        if (style.isDefined(StyleConstants.SpaceAbove)
                && style.containsAttribute(StyleConstants.SpaceAbove, style.getAttribute(StyleConstants.SpaceAbove))) {
            spaceAbove = (float) (StyleConstants.getSpaceAbove(style) * 1.33);
        }

        String spaceBelowStyle = decode3("") + spaceBelow + decode3("");
        String spaceAboveStyle = decode3("") + spaceAbove + decode3("");
        String pendingSpacing = "";

        // A pending value of -1 means none is set; the segment also appears when the marker
        // attribute is present, and in that case the stored value is written as it stands.
        if (style.getAttribute(decode3("")) != null || this.reader.pendingSpaceAbove >= 0.0F) {
            pendingSpacing = decode3("") + this.reader.pendingSpaceAbove + decode3("");
        }

        // Reset on every call, whether or not it was used, so a pending space-above reaches only
        // the next style built.
        this.reader.pendingSpaceAbove = -1.0F;

        // When a space-above segment already exists, a separator joins the two; this reset happens
        // only inside the branch.
        if (style.getAttribute(decode3("")) != null || this.reader.pendingSpaceBelow >= 0.0F) {
            if (pendingSpacing.equals("")) {
                pendingSpacing = decode3("") + this.reader.pendingSpaceBelow + decode3("");
            } else {
                pendingSpacing = pendingSpacing + decode3("") + this.reader.pendingSpaceBelow + decode3("");
            }

            this.reader.pendingSpaceBelow = -1.0F;
        }

        // Segment order is fixed: spacing, indents, pending spacing, then alignment.
        return spaceAboveStyle + spaceBelowStyle + indents + pendingSpacing + alignment + "";
    }

    public void flushPending() {
        // Must run once the header or footer content is written; until it does, all reader output
        // keeps going into that buffer.
        this.reader.output = this.savedBuffer;
    }

    /** Decodes a string constant by XOR with a repeating five-value key. */
    private static String decode3(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;

        while (i < chars.length) {
            int key;
            // The key repeats every five characters: the sixth character uses the same key as the
            // first. XOR with the same key restores the input, and the length does not change.
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }

        return new String(chars);
    }
}
