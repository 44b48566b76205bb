package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * A class to perform rendering of the embeded editor.
 *
 */

public class EmbeddedEditorView extends EditableComponentView {
  Component component;
  /**
   * Creates a view for the given element.
   *
   * @param e  the element
   */
  public EmbeddedEditorView(Element e) {
    super(e);
  }

  /**
   * Determines the preferred span for this view along an axis.
   *
   * @param axis may be either View.X_AXIS or View.Y_AXIS
   * @return   the span the view would like to be rendered into.
   *           Typically the view is told to render into the span
   *           that is returned, although there is no guarantee.
   *           The parent may choose to resize or break the view.
   */
  public float getPreferredSpan(int axis) {
    return 10;
  }

  /**
   * Renders the view.
   *
   * @param g the rendering surface to use
   * @param a the allocated region to render into
   * @see View#paint
   */
  public void paint(Graphics g, Shape a) {
    if (component!=null) return;
    component=createComponent();
  }
  /**
   * Creates the embedded editor, adds it to the container and places it
   * at the position and size given by the element's style.
   *
   * @return Component
   */
  protected Component createComponent() {
    getElement().getAttributes();
    RenderSettings editor=new RenderSettings();
    ((HtmlViewFactory)editor.getEditorPane().getEditorKit().getViewFactory()).
        enabled=true;
    editor.setBorder(new LineBorder(Color.red,2));
    getContainer().add(editor);
    SwingUtilities.getRootPane(getContainer()).getLayeredPane();

    editor.setLocation(getLeft(), getTop());
    editor.setSize(new Dimension(getWidth(), getHeight()));
    editor.setToolBarVisible(false);
    editor.setSourceEditorVisible(false);
    editor.setPreviewVisible(false);
    editor.setStatusBarVisible(false);
    editor.setVisible(true);
    editor.setContent(CssUtils.getElementContent(getElement()));
    return editor;
  }

  /**
   * getStyleRule
   *
   * @return AttributeSet
   */
  public AttributeSet getStyleRule() {
    StyleSheet sheet=((HTMLDocument)getElement().getDocument()).getStyleSheet();
    AttributeSet rule=sheet.getRule( (HTML.Tag)getElement().getAttributes().getAttribute(
        StyleConstants.NameAttribute),getElement());
    return rule;
  }

  /** Left top coordinates */
  int getLeft() {
    String val=null;
    try {
      val= (String)getElement().getAttributes().getAttribute(decode(""));
      if (val!=null) {
        return Integer.parseInt(stripUnit( val));
      } else {
        val= stripUnit( getStyleRule().getAttribute(decode("")).toString());
        return Integer.parseInt(val);
      }
    } catch(Throwable e) {
      return 0;
    }
  }

  /**
   *
   * @param val Object
   * @return String
   */
  String stripUnit(Object val) {
    return stripUnit(val.toString());
  }
  /**
   * Removes a trailing unit suffix from a length value.
   *
   * @param val String
   * @return String
   */
  String stripUnit(String val) {
    if (val.endsWith(decode("")) ||val.endsWith(decode(""))) {
      val=val.substring(0,val.length()-2);
      return val;
    }
    if (val.endsWith("")) {
      val=val.substring(0,val.length()-1);
    }
    return val;
  }
  /**
   * getWidth
   *
   * @return int
   */
  int getWidth() {
    Object attr=null;
    String val=null;
    try {
      attr=getElement().getAttributes().getAttribute(CSS.Attribute.WIDTH);
      if (attr!=null) {
        return Integer.parseInt(stripUnit( attr));
      } else {
        val= stripUnit( getStyleRule().getAttribute(CSS.Attribute.WIDTH).toString());
        return Integer.parseInt(val);
      }
    } catch(Throwable e) {
      e.printStackTrace();
      return 0;
    }
  }
  /**
   *
   * @return int
   */
  int getHeight() {
    Object attr=null;
    String val=null;
    try {
      attr=getElement().getAttributes().getAttribute(CSS.Attribute.HEIGHT);
      if (attr!=null) {
        return Integer.parseInt(stripUnit( attr.toString()));
      } else {
        val= stripUnit( getStyleRule().getAttribute(CSS.Attribute.HEIGHT).toString());
        return Integer.parseInt(val);
      }
    } catch(Throwable e) {
      e.printStackTrace();
      return 0;
    }
  }
  /**
   *
   * @return int
   */
  int getTop() {
    String val=null;
    try {
      val= (String)getElement().getAttributes().getAttribute(decode(""));
      if (val!=null) {
        return Integer.parseInt(stripUnit( val));
      } else {
        val= stripUnit( getStyleRule().getAttribute(decode("")).toString());
        return Integer.parseInt(val);
      }
    } catch(Throwable e) {
      return 0;
    }
  }

  /**
   * Decodes an obfuscated string literal.
   *
   * @param s String
   * @return String
   */
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    int i = 0;
    while (i < chars.length) {
      int key;
      switch (i % 5) {
        case 0:
          key = 83;
          break;
        case 1:
          key = 23;
          break;
        case 2:
          key = 58;
          break;
        case 3:
          key = 55;
          break;
        default:
          key = 16;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    return new String(chars);
  }
}
