/*
 * Paints an HTML inline element as a text view with a red fill behind its text, and takes its
 * attributes from the style sheet of the view's HTMLDocument. getAttributes calls getStyleSheet on
 * each call, and getStyleSheet casts the view's document to HTMLDocument, so the view only works
 * inside an HTMLDocument. createComponent builds a JButton whose label goes through the class's
 * XOR helper.
 */
package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JButton;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.InlineView;
import javax.swing.text.html.StyleSheet;

public class ButtonInlineView extends InlineView
{

	public ButtonInlineView(Element el, int vSpan) 
	{
		super(el);
	}
	
	protected Component createComponent() 
	{
		getElement().getAttributes();
		JButton button = new JButton(decodeString(""));
		
		return button;
	}


	
	/**
	 * Fills the view's area in red, then paints the text over it.
	 */
	public void paint(Graphics g, Shape a) {
		// Uses the allocation itself when it is already a Rectangle, otherwise its bounding box.
		Rectangle bounds;
		if (a instanceof Rectangle) {
			bounds =(Rectangle) a; 
		} else	{
			bounds = a.getBounds();
		}
		// The fill comes before super.paint so that the text is drawn on top of the red area.
		g.setColor(Color.red);
		g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		super.paint(g, a);
	}
	
	
	
	
	
	
	
	protected StyleSheet getStyleSheet() 
	{
		HTMLDocument doc = (HTMLDocument) getDocument();
		return doc.getStyleSheet();
	}

	public AttributeSet getAttributes() 
	{
		AttributeSet attr = null;
		if (attr == null)
		{
			StyleSheet sheet = getStyleSheet();
			attr = sheet.getViewAttributes(this);
		}
		
		return attr;
	}	

	private static String decodeString(String str) {
		char string[] = str.toCharArray();
		int len = string.length;

		for (int n = 0; n < len; n++) {
			// Each char is XORed with one of five keys, chosen by its index modulo 5.
			switch (n % 5) {
				case 0:
					string[n] ^= 51;
					break;

				case 1:
					string[n] ^= 66;
					break;

				case 2:
					string[n] ^= 104;
					break;

				case 3:
					string[n] ^= 71;
					break;

				default:
					string[n] ^= 125;
					break;
			}
		}

		return new String(string);
	}	

}
