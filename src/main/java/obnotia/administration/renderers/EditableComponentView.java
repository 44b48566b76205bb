package obnotia.administration.renderers;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;

/**
 * Invisible view that takes up space only while its container is editable.
 */
public class EditableComponentView extends ComponentView {

  private boolean editable = false;

  EditableComponentView(Element e) {
    super(e);
  }

  /**
   * getMinimumSpan
   *
   * @param parm int
   * @return float
   */
  public float getMinimumSpan(int parm) {
    if (!editable) {
      return 0;
    }
    return super.getMinimumSpan(parm);
  }

  /**
   * getPreferredSpan
   *
   * @param parm int
   * @return float
   */
  public float getPreferredSpan(int parm) {
    if (!editable) {
      return 0;
    }
    return super.getPreferredSpan(parm);
  }

  /**
   * getMaximumSpan
   *
   * @param parm int
   * @return float
   */
  public float getMaximumSpan(int parm) {
    if (!editable) {
      return 0;
    }
    return super.getMaximumSpan(parm);
  }

  /**
   * Paints nothing.
   *
   * @param g       the graphics context
   * @param allocation the region to draw the view into
   * @see View#paint
   */
  public void paint(Graphics g, Shape allocation) {
  }

  /**
   *
   * @param parent View
   */
  public void setParent(View parent) {
    Container c = ( (parent == null) ? null : parent.getContainer());
    if (c != null) {
      editable = ( (JTextComponent) c).isEditable();
    }
    super.setParent(parent);
  }

  /**
   * isVisible
   *
   * @return boolean
   */
  public boolean isVisible() {
    return false;
  }

}
