/*
 * Filters the lines and text a group passes on, using two modes turned on by two keywords in
 * handleKeyword. In instruction mode, a line that starts with a set prefix saves the text after
 * its first space in the reader's properties and in the inherited value, which
 * StyledRenderer.insertText wraps around later text. Either of two exact control lines sends one
 * empty text write and then sets skipNext, after which no lines or text are passed on. In result
 * mode, lines go to the inherited processing. The group and paragraph callbacks do nothing.
 */
package obnotia.administration.renderers.dtd;

import java.util.Dictionary;

import javax.swing.text.AttributeSet;

/**
 * Handler whose line and text output is gated by the keywords recognised in
 * {@link #handleKeyword(String)}. After the first keyword it also stores property lines in
 * the document's properties and reacts to two control lines by emitting empty text.
 */
class HeadingRenderer extends StyledRenderer implements ElementHandler {
    /**
     * Set by the second keyword; nothing in this class clears it.
     */
    boolean inResult;
    boolean inInstruction;
    /**
     * Once true, processLine returns early when the reader is active, and insertText stops writing
     * text.
     */
    boolean skipNext;
    /**
     * True only around the empty insertText calls, so they get past the gate that blocks text
     * outside result mode.
     */
    boolean suppressed;
    boolean savedFlag;
    private final RtfReader reader;

    public HeadingRenderer(RtfReader reader, boolean alternate) {
        super(reader);
        this.reader = reader;
        this.suppressed = false;
        this.savedFlag = true;
        // The reader's pendingFlag gets this value here and on every path through insertText.
        reader.pendingFlag = this.savedFlag;
    }

    public void processLine(String line) {
        if (this.reader.active && this.skipNext) {
            return;
        }

        // While a list is active, lines are dropped unless one of the modes, a table or a quote
        // applies.
        if (this.reader.listActive && !this.inInstruction && !this.inResult && !this.reader.tableActive
                && !this.reader.quoteActive) {
            return;
        }

        if (this.inInstruction) {
            if (line.trim().startsWith(decode2(""))) {
                // With no space there is no value, so the line is skipped; for example, a trimmed
                // "prefix a b" stores "a b".
                if (line.trim().indexOf(" ") <= -1) {
                    return;
                }

                this.reader.properties.put(decode2(""), line.trim().substring(line.trim().indexOf(" ") + 1));
                this.value = line.trim().substring(line.trim().indexOf(" ") + 1);
                return;
            }

            // Both control lines do the same thing: an empty write while suppressed, then skipNext
            // blocks all later output.
            if (line.trim().equals(decode2(""))) {
                this.suppressed = true;
                this.insertText("", this.characterAttributes());
                this.suppressed = false;
                this.skipNext = true;
                return;
            }

            if (line.trim().equals(decode2(""))) {
                this.suppressed = true;
                this.insertText("", this.characterAttributes());
                this.suppressed = false;
                this.skipNext = true;
                return;
            }
        }

        // A line that matched nothing in instruction mode still reaches the inherited processing
        // if result mode is also on.
        if (this.inResult && !this.skipNext) {
            super.processLine(line);
        }
    }

    public void insertText(String text, AttributeSet attributes) {
        this.reader.pendingFlag = this.savedFlag;

        // Outside result mode, text is dropped unless a suppressed write is in progress.
        if (!this.inResult && !this.suppressed) {
            this.reader.pendingFlag = this.savedFlag;
            return;
        }

        if (!this.skipNext) {
            super.insertText(text, attributes);
        }

        this.reader.pendingFlag = this.savedFlag;
    }

    public boolean handleKeyword(String keyword) {
        if (keyword.equals(decode2(""))) {
            this.inInstruction = true;
            return true;
        }

        if (keyword.equals(decode2(""))) {
            this.inResult = true;
            return true;
        }

        // Unknown keywords go to the inherited handling, which decides the return value.
        return super.handleKeyword(keyword);
    }

    public void endGroup(Dictionary dictionary) {
    }

    public void beginParagraph() {
    }

    public void endParagraph() {
    }

    public void applyStyle(AttributeSet attributes, AttributeSet otherAttributes) {
    }

    public void flushPending() {
    }

    /** Decodes a string constant by XOR with a repeating five-value key. */
    private static String decode2(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;

        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }

        return new String(chars);
    }
}
