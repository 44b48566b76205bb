/*
 * Named style built as an inner StyleContext.NamedStyle of the given style sheet, on which adding
 * attributes has no effect.
 */
package obnotia.administration.renderers;

import javax.swing.text.AttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleContext;

class NamedStyleImpl extends StyleContext.NamedStyle {
    private final CustomStyleSheet hostStyleSheet;

    NamedStyleImpl(final CustomStyleSheet hostStyleSheet, final String nm, final Style parent) {
        // The qualified super call makes the sheet the enclosing StyleContext instance. A null
        // sheet throws a NullPointerException here.
        hostStyleSheet.super(nm, parent);
        this.hostStyleSheet = hostStyleSheet;
    }

    /**
     * Adding a whole set is ignored, as is adding one attribute below.
     */
    public void addAttributes(final AttributeSet attr) {
        // nop
    }

    public void addAttribute(final Object key, final Object value) {
        // nop
    }


}
