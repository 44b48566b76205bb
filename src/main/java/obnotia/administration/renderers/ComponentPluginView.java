/*
 * Turns an element into an embedded component chosen by its tag name. The name is looked up in the
 * alias table of SettingsRegistry to get a class name, that class is instantiated, and if it is a
 * ToolbarButton it receives the element and supplies the component to show. With no alias, a
 * failed creation, or a class that is not a ToolbarButton, a flat red button naming the tag is
 * used. Only that placeholder is stored in the component field, so the span overrides size the
 * view to it.
 */
package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;

import obnotia.administration.xmlcomponents.ToolbarButton;

/**
 * View that embeds the component registered for the element's tag name.
 */
public class ComponentPluginView extends ComponentView {

    /**
     * Holds only the placeholder button; it stays null for plugin components and before
     * createComponent runs.
     */
    Component component;

    /**
     *
     * @param element Element
     */
    public ComponentPluginView(Element element) {
        super(element);
    }

    /**
     * Creates the registered plugin component, or a red placeholder button
     * showing the tag name when none can be created.
     *
     * @return Component
     */
    protected Component createComponent() {
        AttributeSet set = getElement().getAttributes();
        // The tag name as text is the key into the alias table.
        Object name = set.getAttribute(StyleConstants.NameAttribute).toString();
        String className = (String)SettingsRegistry.getAliasTable().get(name);
        // Starting from the class name means a missing alias leaves o null, which skips
        // instantiation and fails the instanceof test, so the placeholder is built.
        Object o = className;
        try {
            if (o != null) {
                o = Class.forName(className).newInstance();
            }
            if (o instanceof ToolbarButton) {
                ToolbarButton plugin = (ToolbarButton)o;
                // The element is set before getComponent so the plugin can build its component
                // from it.
                plugin.setElement(getElement());
                return plugin.getComponent();
            }
        }
        catch (Throwable ex) {
            // Failures are printed and control falls through to the placeholder.
            ex.printStackTrace();
        }
        JButton button = new JButton(decode("") + name + decode(""));
        // BasicButtonUI replaces the look-and-feel delegate; with no background, border or margin
        // the button reads like inline red text.
        button.setUI(new BasicButtonUI());
        button.setOpaque(false);
        button.setBorderPainted(false);
        button.setForeground(Color.red);
        button.setMargin(new Insets(0,0,0,0));
        // A vertical alignment of 0.7 instead of the centred 0.5 shifts where the button sits
        // against the surrounding line.
        button.setAlignmentY(0.7f);
        component = button;
        return button;
    }

    /**
     * getPreferredSpan
     *
     * @param parm int
     * @return float
     */
    public float getPreferredSpan(int parm) {
        // Without a placeholder, the ComponentView default span is used.
        if (component != null && parm == View.X_AXIS)
            return component.getPreferredSize().width;
        if (component != null && parm == View.Y_AXIS)
            return component.getPreferredSize().height;
        return super.getPreferredSpan(parm);
    }

    /**
     * getMaximumSpan
     *
     * @param parm int
     * @return float
     */
    public float getMaximumSpan(int parm) {
        // Returning the preferred size keeps the view from being stretched beyond the
        // placeholder's natural size.
        if (component != null && parm == View.X_AXIS)
            return component.getPreferredSize().width;
        if (component != null && parm == View.Y_AXIS)
            return component.getPreferredSize().height;
        return super.getMaximumSpan(parm);
    }

    /**
     * Decodes an obfuscated string literal.
     *
     * @param s String
     * @return String
     */
    private static String decode(String s) {
        // Each character is XORed with a key chosen by its index modulo 5, so applying the method
        // twice restores the input.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
