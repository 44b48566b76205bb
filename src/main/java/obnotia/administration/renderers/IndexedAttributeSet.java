/*
 * Attribute set with a public, mutable int index, which starts at 0, tied to the style sheet given
 * at construction.
 */
package obnotia.administration.renderers;

import javax.swing.text.SimpleAttributeSet;

class IndexedAttributeSet extends SimpleAttributeSet {
    public int index;
    private final CustomStyleSheet hostStyleSheet;

    IndexedAttributeSet(final CustomStyleSheet hostStyleSheet) {
        this.hostStyleSheet = hostStyleSheet;
    }
}
