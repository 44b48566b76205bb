package obnotia.administration.renderers;

import java.awt.Component;

import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

/**
 * View hosting an editor component; when the element has a src attribute,
 * loading is scheduled on the event dispatch thread.
 */
public class FrameComponentView extends ComponentView {
    AttributeSet styleAttributes;
    RenderSettings editor;


    public FrameComponentView(Element e) {
        super(e);
    }

    /**
     * getAttributes
     *
     * @return AttributeSet
     */
    public AttributeSet getAttributes() {
        if (styleAttributes == null) {
            StyleSheet styleSheet = ((RenderFlags)getElement().getDocument()).
                                    getStyleSheet();
            return styleSheet.getViewAttributes(this);
        }
        return styleAttributes;
    }

    /**
     * createComponent
     *
     * @return Component
     */
    protected Component createComponent() {
        editor = new RenderSettings(false,false,false,false);
        if (getElement().getAttributes().
            getAttribute(HTML.Attribute.SRC) != null) {
            try {
                SwingUtilities.invokeLater(new ImageSourceLoader(this));
            }
            catch (Throwable ex) {
            }

        }

        return editor;
    }

    /**
     * getMinimumSpan
     *
     * @param p int
     * @return float
     */
    public float getMinimumSpan(int p) {
        return 5;
    }

    /**
     * getMaximumSpan
     *
     * @param p int
     * @return float
     */
    public float getMaximumSpan(int p) {
        return Integer.MAX_VALUE;
    }
}
