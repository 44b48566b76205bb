/*
 * Wraps a RenderSettings HTML editor in an AWT container that a VBean can host, forwarding
 * property setters and getters to the editor. It also reports user activity back as custom events.
 * The constructor builds the editor, makes its toolbar non-floating, and subscribes this bean to
 * document, mouse, motion, focus, key and toolbar-button events. Every listener method except
 * removeUpdate funnels into dispatchEvent, which looks up the enclosing VBean lazily and sends a
 * CustomEvent built from an event-type string and the event's toString. Nothing is sent until
 * setDispatchEnabled(true) has been called.
 */
package obnotia.administration.renderers;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.html.StyleSheet;

import oracle.forms.ui.CustomEvent;
import oracle.forms.ui.VBean;

public class EditorBean extends Container implements ActionListener, MouseListener, MouseMotionListener, FocusListener, DocumentListener, KeyListener {
  /**
   * Gate for dispatchEvent, starting false: while it is false, no VBean lookup is made and no
   * event is sent.
   */
  boolean dispatchEnabled;
  Applet applet;
  /**
   * Cached enclosing VBean set by findVBean. It stays null until a lookup succeeds, so every
   * enabled dispatch retries the lookup until then.
   */
  VBean vbean;
  /**
   * The wrapped editor, created in the constructor; nearly every public method delegates to it.
   */
  RenderSettings editor;

  public void setEnabled(boolean flag) {
    editor.setEnabled(flag);
  }

  public boolean isEnabled() {
    return editor.isEnabled();
  }

  public void addNotify() {
    super.addNotify();
    // Listening on the parent lets focusGained pass focus that lands on the parent on to the
    // editor's text component.
    getParent().addFocusListener(this);
  }

  public void removeNotify() {
    // Detaches the parent focus listener added in addNotify; with the guard off, a null parent is
    // checked first.
    if (!RenderFlags.guard) {
      if (getParent() != null)
        getParent().removeFocusListener(this);
    }
    super.removeNotify();
  }

  public EditorBean() {
    this.dispatchEnabled=false;
    this.applet=null;
    this.vbean=null;

    // Look-and-feel failures are swallowed, so the bean is still built with whatever look and feel
    // is current.
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      SwingUtilities.updateComponentTreeUI(this);
    }
    catch (Exception e) {
    }

    setLayout(new BorderLayout());

    this.editor=new RenderSettings(true, true, true, true);
    // Any Throwable from the toolbar call is swallowed, so it cannot stop construction.
    try {
      this.editor.getToolBar().setFloatable(false);
    }
    catch (Throwable throwableinstance) {
    }
    // The bean listens to the editor's document and to input on its event source; each of these
    // callbacks becomes a dispatched event.
    this.editor.addDocumentListener(this);
    this.editor.getEventSource().addMouseListener(this);
    this.editor.getEventSource().addFocusListener(this);
    this.editor.getEventSource().addMouseMotionListener(this);
    this.editor.getEventSource().addKeyListener(this);
    // Only toolbar components that are AbstractButtons get the action listener; other toolbar
    // components are skipped.
    for (Component c : this.editor.getToolBar().getComponents())
      if (c instanceof AbstractButton) ((AbstractButton) c).addActionListener(this);
    
    // Removes one entry from the menu bar's UI action map. With the guard off this is skipped when
    // there is no menu bar, and any Throwable is ignored.
    try {
      if (!RenderFlags.guard) {
	if (this.editor.getMenuBar() != null)
          SwingUtilities.getUIActionMap(this.editor.getMenuBar()).remove(decodeString(""));
      } else
        SwingUtilities.getUIActionMap(this.editor.getMenuBar()).remove(decodeString(""));
    }
    catch (Throwable throwable) {
    }
    // BorderLayout places a component added without a constraint in the center, so the editor
    // fills the bean.
    add(this.editor);
    System.out.println(decodeString(""));
  }

  public void setDispatchEnabled(boolean flag) {
    this.dispatchEnabled=flag;
  }

  public boolean isDispatchEnabled() {
    return this.dispatchEnabled;
  }

  public void mouseReleased(MouseEvent mouseevent) {
    dispatchEvent(decodeString(""), mouseevent);
  }

  public void mousePressed(MouseEvent mouseevent) {
    dispatchEvent(decodeString(""), mouseevent);
  }

  public void mouseExited(MouseEvent mouseevent) {
    dispatchEvent(decodeString(""), mouseevent);
  }

  public void mouseEntered(MouseEvent mouseevent) {
    dispatchEvent(decodeString(""), mouseevent);
  }

  public void mouseClicked(MouseEvent mouseevent) {
    dispatchEvent(decodeString(""), mouseevent);
  }

  public void mouseMoved(MouseEvent mouseevent) {
    dispatchEvent(decodeString(""), mouseevent);
  }

  public void mouseDragged(MouseEvent mouseevent) {
    dispatchEvent(decodeString(""), mouseevent);
  }

  public void focusGained(FocusEvent focusevent) {
    // Focus that arrives on the parent container is moved on through requestFocus, then the event
    // is dispatched like any other.
    if (focusevent.getSource() == getParent()) {
      System.out.println(decodeString(""));
      requestFocus();
    }
    dispatchEvent(decodeString(""), focusevent);
  }

  public void focusLost(FocusEvent focusevent) {
    dispatchEvent(decodeString(""), focusevent);
  }

  /**
   * Removals are not dispatched; only inserts and attribute changes produce events.
   */
  public void removeUpdate(DocumentEvent documentevent) {
  }

  public void insertUpdate(DocumentEvent documentevent) {
    dispatchEvent(decodeString(""), documentevent);
  }

  public void changedUpdate(DocumentEvent documentevent) {
    dispatchEvent(decodeString(""), documentevent);
  }


  public void actionPerformed(ActionEvent actionevent) {
    dispatchEvent(decodeString(""), actionevent);
  }

  public void keyTyped(KeyEvent keyevent) {
    dispatchEvent(decodeString(""), keyevent);
  }

  public void keyPressed(KeyEvent keyevent) {
    dispatchEvent(decodeString(""), keyevent);
  }

  public void keyReleased(KeyEvent keyevent) {
    dispatchEvent(decodeString(""), keyevent);
  }

  /**
   * Walks up the container chain for the nearest VBean and caches it in vbean. If none is found,
   * vbean stays null and the search runs again on the next enabled dispatch. Errors are printed,
   * not thrown.
   */
  void findVBean() {
    boolean flag=RenderFlags.guard;
    try {
      Container container=this.getParent();
      if (container == null)
	return;
      // the direct parent is only inspected when the guard flag is off
      if (!flag && (container instanceof VBean)) {
	this.vbean=(VBean)container;
	return;
      }
      // The loop starts at the grandparent because the direct parent was handled above.
      for (container=container.getParent();
	   container != null;
	   container=container.getParent()) {
	if (container instanceof VBean) {
	  this.vbean=(VBean)container;
	  return;
	}
      }
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }

  /**
   * Sends the event type and eventValue's toString, joined by a constant string, to the VBean as a
   * CustomEvent whose source is this bean. Nothing is sent when dispatching is off, no VBean is
   * found, or eventValue is null. Because the whole body catches Throwable and prints it, listener
   * callbacks never throw from here.
   */
  public void dispatchEvent(String eventType, Object eventValue) {
    try {
      if (this.vbean == null && this.dispatchEnabled)
	findVBean();
      if (this.vbean != null && this.dispatchEnabled && eventValue != null) {
	String eventData = eventType + decodeString("") + eventValue.toString();
	this.vbean.dispatchCustomEvent(new CustomEvent(this, eventData));
      }
    }
    catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }

  /**
   * A null value is ignored rather than passed on, and so is a call made while the editor is null.
   */
  public void setHtmlText(String newvalue) {
    if (this.editor != null && newvalue != null)
      this.editor.setHtmlText(newvalue);
  }

  public void setToolbarVisible(boolean newvalue) {
    // With the guard off, a null editor makes this a no-op. The same pattern repeats in the
    // setters and getters below, where the getters return the empty string instead.
    if (!RenderFlags.guard) {
      if (this.editor == null)
	return;
    }
    this.editor.setToolBarVisible(newvalue);
  }

  public void setMenuVisible(boolean newvalue) {
    if (!RenderFlags.guard) {
      if (this.editor == null)
	return;
    }
    this.editor.setMenuVisible(newvalue);
  }


  public void setStatusText(String newvalue) {
    if (!RenderFlags.guard) {
      if (this.editor == null)
	return;
    }
    this.editor.setStatusText(newvalue);
  }

  public void setDocumentText(String newvalue) {
    if (!RenderFlags.guard) {
      if (this.editor == null)
	return;
    }
    this.editor.setDocumentText(newvalue);
  }

  public void setLinkText(String newvalue) {
    if (!RenderFlags.guard) {
      if (this.editor == null)
	return;
    }
    this.editor.setLinkText(newvalue);
  }

  public void setTooltipText(String newvalue) {
    if (!RenderFlags.guard) {
      if (this.editor == null)
	return;
    }
    this.editor.setTooltipText(newvalue);
  }

  public void setFooterText(String newvalue) {
    if (!RenderFlags.guard) {
      if (this.editor == null)
	return;
    }
    this.editor.setFooterText(newvalue);
  }

  public void setEditableFlag(boolean newvalue) {
    if (!RenderFlags.guard) {
      if (this.editor == null)
	return;
    }
    this.editor.setEditableFlag(newvalue);
  }

  public void setSelectableFlag(boolean newvalue) {
    if (!RenderFlags.guard) {
      if (this.editor == null)
	return;
    }
    this.editor.setSelectableFlag(newvalue);
  }

  public String getHeaderText() {
    if (!RenderFlags.guard) {
      if (this.editor == null)
	return "";
    }
    return this.editor.getHeaderText();
  }

  public String getTitleText() {
    if (!RenderFlags.guard) {
      if (this.editor == null)
	return "";
    }
    return this.editor.getTitleText();
  }

  /**
   * The flag value is ignored; every call requests focus.
   */
  public void setFocusRequested(boolean newvalue) {
    requestFocus();
  }

  /**
   * The flag value is ignored; every call transfers focus through the override below.
   */
  public void setFocusTransferred(boolean newvalue) {
    transferFocus();
  }

  public void transferFocus() {
    if (!RenderFlags.guard) {
      if (this.editor == null)
	return;
    }
    this.editor.transferFocus();
  }

  /**
   * With the guard off, this returns early when the editor is null and otherwise grabs focus for
   * the text component. In both guard states the caret is then made visible; with the guard on,
   * only the caret is shown.
   */
  public void requestFocus() {
    if (!RenderFlags.guard) {
      if (this.editor == null)
	return;
      this.editor.getTextComponent().grabFocus();
    }
    this.editor.getTextComponent().getCaret().setVisible(true);
  }

  public void setCaretVisible(boolean newvalue) {
    if (!RenderFlags.guard) {
      if (this.editor == null)
	return;
    }
    this.editor.setCaretVisible(newvalue);
  }

  public String getPlainText() {
    if (!RenderFlags.guard) {
      if (this.editor == null)
	return "";
    }
    return this.editor.getPlainText();
  }

  public void setBodyText(String newvalue) {
    if (!RenderFlags.guard) {
      if (this.editor == null)
	return;
    }
    this.editor.setBodyText(newvalue);
  }

  public void setFontName(String newvalue) {
    if (!RenderFlags.guard) {
      if (this.editor == null)
	return;
    }
    this.editor.setFontName(newvalue);
  }

  /**
   * The delegates from here on have no null check, so they rely on the editor the constructor
   * created.
   */
  public void selectAll() {
    this.editor.selectAll();
  }

  public void insertText(String newvalue) {
    this.editor.insertText(newvalue);
  }

  public void clearContent() {
    this.editor.clearContent();
  }

  public int getSelectionStart() {
    return this.editor.getSelectionStart();
  }

  public int getSelectionEnd() {
    return this.editor.getSelectionEnd();
  }

  public String getTextRange(int from, int to) {
    return this.editor.getTextRange(from, to);
  }

  public String getRawTextRange(int from, int to) {
    return this.editor.getRawTextRange(from, to);
  }

  public void setWrapping(boolean newvalue) {
    this.editor.setWrapping(newvalue);
  }

  public void setBorderVisible(boolean newvalue) {
    this.editor.setBorderVisible(newvalue);
  }

  public void setImageUrl(String newvalue) {
    this.editor.setImageUrl(newvalue);
  }

  public String getHtmlText() {
    return this.editor.getHtmlText();
  }

  public String getStyledText() {
    return this.editor.getStyledText();
  }

  public void applyStyle(StyleSheet stylesheet, String stylename) {
    this.editor.applyStyle(stylesheet, stylename);
  }

  public void setForegroundColor(String newvalue) {
    this.editor.setForegroundColor(newvalue);
  }

  public void setBackgroundColor(String newvalue) {
    this.editor.setBackgroundColor(newvalue);
  }

  /**
   * Sets the caption as the editor's HTML text, the same call setHtmlText makes but without its
   * null checks.
   */
  public void setCaption(String newvalue) {
    this.editor.setHtmlText(newvalue);
  }

  public String getAnchorText() {
    return this.editor.getAnchorText();
  }

  public String getLabelText() {
    return this.editor.getLabelText();
  }

  public void refreshDisplay() {
    this.editor.refreshDisplay();
  }

  public void setAlignment(String newvalue) {
    this.editor.setAlignment(newvalue);
  }

  public void onLoaded() {
  }

  /**
   * Exposes the wrapped editor for methods this bean does not forward.
   */
  public RenderSettings getEditor() {
    return this.editor;
  }

  // XOR-decodes an embedded string constant with a five-value rolling key
  private static String decodeString(String s) {
    char ac[]=s.toCharArray();
    int i=ac.length;
    int j=0;
    while (j < i) {
      int key;
      // The key is picked by position modulo 5, so positions 0, 5 and 10 share the first key, and
      // a seven-character input reuses the first two keys at positions 5 and 6.
      switch (j % 5) {
        case 0:
          key=38;
          break;
        case 1:
          key=75;
          break;
        case 2:
          key=5;
          break;
        case 3:
          key=105;
          break;
        default:
          key=91;
          break;
      }
      // XOR is its own inverse, so running the method on its own output gives back the input.
      ac[j]^=(char)key;
      j++;
    }

    return new String(ac);
  }


}
