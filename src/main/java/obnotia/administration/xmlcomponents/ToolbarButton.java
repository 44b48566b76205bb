/*
 * Makes small blue, borderless, margin-free Swing buttons, labelled either from a Swing text
 * Element's name attribute or from fixed text. The static alternate flag, shared by every
 * instance, and the static RenderSettings.count steer each other. createButton raises the count
 * while the flag is set, and buildButton flips the flag whenever the count is non-zero.
 */
package obnotia.administration.xmlcomponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

import obnotia.administration.renderers.RenderSettings;

public class ToolbarButton {

	public String text;
	public Element element;
	/**
	 * Because this is static, setting it through one instance changes getComponent's choice for
	 * all of them.
	 */
	public static boolean alternate;

	public void setElement(Element e) {
		element = e;
	}

	public Element getElement() {
		return element;
	}

	public ToolbarButton(String name) {
		text = name;
	}

	public ToolbarButton() {
	}

	public Component getComponent() {
		if (!alternate && element != null) {
			return createButton();
		}
		return buildButton(decrypt(""));
	}

	public Component createButton() {
		
		boolean wasAlternate = alternate;
		JButton button;
		
		// Needs a non-null element whose attributes hold a NameAttribute, or this line throws
		// NullPointerException.
		button = new JButton(decrypt("") + getElement().getAttributes().getAttribute(StyleConstants.NameAttribute).toString() + decrypt(""));
		button.setUI(new BasicButtonUI());
		button.setBorderPainted(false);
		button.setForeground(Color.blue);
		button.setMargin(new Insets(0, 0, 0, 0));
		// Pinning the preferred and maximum sizes to the minimum keeps layouts from stretching the
		// button past its label.
		button.setPreferredSize(button.getMinimumSize());
		button.setMaximumSize(button.getMinimumSize());

		if (wasAlternate)
			/* counts buttons built while the alternate flag is set */
			RenderSettings.count = RenderSettings.count + 1;
		
		return button;

	}

  Component buildButton(String name) {

		boolean wasAlternate = alternate;
		JButton button;
		
		button = new JButton(decrypt("") + name + decrypt(""));
		button.setUI(new BasicButtonUI());
		button.setBorderPainted(false);
		button.setForeground(Color.blue);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setPreferredSize(button.getMinimumSize());
		button.setMaximumSize(button.getMinimumSize());
		
		// With a non-zero count, each call flips the shared flag, so the next getComponent call
		// may take the other branch.
		if (RenderSettings.count != 0) {
			/* toggles the alternate flag once the counter is in use */
			alternate = !wasAlternate;
		}

		return button;

	}

	private static String decrypt(String encoded) {
		char[] chars = encoded.toCharArray();
		int length = chars.length;
		int index = 0;
		while (index < length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 19;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 39;
					break;
				default:
					key = 10;
					break;
			}
			chars[index] = (char)(chars[index] ^ key);
			index++;
		}
		return new String(chars);
	}

}
