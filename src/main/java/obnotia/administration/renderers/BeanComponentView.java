/*
 * Builds the Swing component for an HTML element whose classid attribute names a class. The class
 * is loaded and instantiated only if it is an AWT Component, and applyAttributes then fills its
 * bean properties from the element's string attributes. Any failure along that path is printed and
 * replaced by the red label from createErrorComponent. Caret movement treats the embedded
 * component as one unit and jumps over the element's whole range.
 */
package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Shape;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.html.HTML;

/**
 * View that instantiates the bean class named by the classid attribute.
 */
public class BeanComponentView extends ComponentView {

    /**
     * No component is built here; ComponentView calls createComponent later, when the view gets a
     * parent.
     */
    public BeanComponentView(Element e) {
        super(e);
    }

    /**
     * createComponent
     *
     * @return Component
     */
    protected Component createComponent() {
        AttributeSet set = getElement().getAttributes();
        // A missing classid gives null here, which makes Class.forName throw inside the try and so
        // leads to the error label.
        String clsName = (String)set.getAttribute(HTML.Attribute.CLASSID);
        try {
            Component component = null;
            // Passing false defers static initialization until newInstance; the class is resolved
            // through the loader that loaded this view class.
            Class cls = Class.forName(clsName, false,
                                      BeanComponentView.class.getClassLoader());
            // The assignability check means objects of non-component classes are never
            // constructed; newInstance needs an accessible no-argument constructor, otherwise it
            // throws and the catch applies.
            if (Component.class.isAssignableFrom(cls)) {
                Object o = cls.newInstance();
                if (o instanceof Component) {
                    component = (Component)o;
                }
            }
            if (component != null) {
                applyAttributes(component, set);
                return component;
            }
        }
        catch (Throwable ex) {
            // Catching Throwable also covers linkage errors and exceptions thrown by the bean's
            // constructor.
            ex.printStackTrace();
        }
        return createErrorComponent();
    }

    /**
     * createErrorComponent
     *
     * @return Component
     */
    Component createErrorComponent() {
        // The label text comes from the class's decode helper, and red marks the element as one
        // whose bean could not be created.
        Component error = new JLabel(decode(""));
        error.setForeground(Color.red);
        return error;
    }

    private Class loadClass(String clsName) throws ClassNotFoundException {
        ClassLoader loader = getDocument().getClass().getClassLoader();
        Class cls = null;
        if (loader == null) {
            cls = Class.forName(clsName);
        }
        else {
            cls = loader.loadClass(clsName);
        }
        return cls;
    }

    /**
     * Sets bean properties from string attributes whose names match the
     * property names, ignoring case.
     *
     * @param component Component
     * @param attributes AttributeSet
     */
    public static void applyAttributes(Component component,
                                       AttributeSet attributes) {
        Class cls = component.getClass();
        BeanInfo info = null;
        try {
            // Introspection failure prints a message and returns early, leaving the component
            // unconfigured, yet createComponent still returns it.
            info = Introspector.getBeanInfo(cls);
        }
        catch (IntrospectionException ex) {
            System.err.println(decode("") + ex);
            return;
        }
        PropertyDescriptor[] descriptors = info.getPropertyDescriptors();
        for (int i = 0; i < descriptors.length; i++) {
            // The exact-name lookup is only a first guess; a case-insensitive match found below
            // replaces it, so an attribute named TEXT sets the property text.
            Object value = attributes.getAttribute(descriptors[i].getName());
            Enumeration attributeNames = attributes.getAttributeNames();
            while (attributeNames.hasMoreElements()) {
                Object attr = attributeNames.nextElement();
                if (attr.toString().equalsIgnoreCase(descriptors[i].getName())) {
                    value = attributes.getAttribute(attr);
                    break;
                }
            }

            // Properties with no matching attribute (null) or a non-string value are skipped.
            if (! (value instanceof String)) {
                continue;
            }
            String strVal = (String)value;
            Method setter = descriptors[i].getWriteMethod();
            if (setter == null) {
                continue;
            }
            // Only single-argument setters can take the one string value.
            if (setter.getParameterTypes().length != 1) {
                continue;
            }
            // The argument is always a String, so a setter whose parameter has another type makes
            // invoke throw; the catch reports it and the loop moves on to the next property.
            Object[] params = new String[1];
            params[0] = strVal;
            try {
                setter.invoke(component, params);
            }
            catch (Exception ex) {
                System.err.println(decode(""));
            }
        }
    }

    /**
     * getNextVisualPositionFrom
     *
     * @param pos int
     * @param bias Position.Bias
     * @param allocation Shape
     * @param direction int
     * @param biasRet Position.Bias[]
     * @throws BadLocationException
     * @return int
     */
    public int getNextVisualPositionFrom(int pos, Position.Bias bias, Shape allocation,
                                         int direction, Position.Bias[] biasRet) throws
        BadLocationException {
        // For an element spanning offsets 10 to 11, moving east or south from 10 returns 11, and
        // moving west or north from 11 returns 9, so the caret skips the component in one step.
        if (pos >= getElement().getStartOffset() && (direction == EAST || direction == SOUTH))
            return getElement().getEndOffset();
        if (pos <= getElement().getEndOffset() && (direction == WEST || direction == NORTH))
            return getElement().getStartOffset() - 1;
        return getElement().getEndOffset();
    }

    /**
     * Decodes an obfuscated string literal.
     *
     * @param s String
     * @return String
     */
    private static String decode(String s) {
        // Each character is XORed with a key picked by its index modulo 5; XOR is its own inverse,
        // so applying the method twice restores the input.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
