/*
 * Style built on a plain attribute set, either copied from a given set or given only a name.
 * Change listeners are accepted but not kept.
 */
package obnotia.administration.renderers;

import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;

class StyleImpl extends SimpleAttributeSet implements Style {
    String name;
    private final CustomStyleSheet hostStyleSheet;

    /**
     * Leaves name null, so getName returns null for styles made this way.
     */
    StyleImpl(final CustomStyleSheet hostStyleSheet, final AttributeSet s) {
        super(s);
        this.hostStyleSheet = hostStyleSheet;
    }

    StyleImpl(final CustomStyleSheet hostStyleSheet, final String nm) {
        this.hostStyleSheet = hostStyleSheet;
        name = nm;
    }

    public String getName() {
        return name;
    }

    /**
     * Nothing is registered, so no change events reach the listener.
     */
    public void addChangeListener(final ChangeListener l) {
    }

    public void removeChangeListener(final ChangeListener l) {
    }


}
