/*
 * Attribute set that answers lookups from an overlay set first. It falls back to its own
 * attributes when the overlay is null or has no value for the key.
 */
package obnotia.administration.renderers;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

class OverlayAttributeSet extends SimpleAttributeSet {
    AttributeSet overlay;
    private final CustomStyleSheet hostStyleSheet;

    OverlayAttributeSet(final CustomStyleSheet hostStyleSheet) {
        super();
        this.hostStyleSheet = hostStyleSheet;
    }

    /**
     * The overlay's attributes are copied into this set and the overlay is kept as well, so its
     * later values win over the copy.
     */
    OverlayAttributeSet(final CustomStyleSheet hostStyleSheet, final AttributeSet overlay) {
        super(overlay);
        this.hostStyleSheet = hostStyleSheet;
        this.overlay = overlay;
    }

    /**
     * Replaces only the overlay reference and leaves copied attributes in place. A null overlay
     * makes lookups use this set alone.
     */
    public void setOverlay(final AttributeSet overlay) {
        this.overlay = overlay;
    }

    /**
     * Example: the overlay maps bold to true and this set maps bold to false, so the lookup gives
     * true. If the overlay lacks the key, this set's false is returned.
     */
    public Object getAttribute(final Object attrKey) {
        Object attr = overlay;
        boolean breakFlag = RenderFlags.enabled;

        // With RenderFlags.enabled true, no lookup happens and the overlay object itself is
        // returned.
        if (!breakFlag) {
            if (overlay == null)
                attr = super.getAttribute(attrKey);
            else {
                attr = overlay.getAttribute(attrKey);
                if (attr != null)
                    attr = overlay.getAttribute(attrKey);
                else
                    attr = super.getAttribute(attrKey);
            }
        }
        return attr;
    }


}
