package obnotia.administration.renderers.dtd;

import java.util.Dictionary;

import javax.swing.text.AttributeSet;

/**
 * Handler that forwards lines to the inherited processing and ignores the attribute, byte
 * and paragraph boundary callbacks. Styled text output comes from {@link StyledRenderer}.
 */
class ParagraphRenderer extends StyledRenderer implements ElementHandler {
    private final RtfReader reader;

    ParagraphRenderer(RtfReader reader) {
        super(reader);
        this.reader = reader;
    }

    public void processLine(String line) {
        super.processLine(line);
    }

    public void applyStyle(AttributeSet attributes, AttributeSet otherAttributes) {
    }

    public void writeBytes(byte[] data) {
    }

    protected void beginParagraph() {
    }

    protected void endParagraph() {
    }

    public void endGroup(Dictionary dictionary) {
    }
}
