/*
 * A JLabel that holds one arbitrary value object for the Displayable interface, returns null for
 * its image and ignores all three option setters.
 */
package obnotia.common;

import java.awt.Image;

import javax.swing.JLabel;

public class CustomLabel extends JLabel implements Displayable {

	public Object getValue() {
		return item;
	}

	public Image getImage() {
		return null;
	}

	public void setValue(Object item) {
		this.item = item;
	}

	public void setPrimaryOption(boolean active) {
	}

	public void setSecondaryOption(boolean highlighted) {
	}

	public void setTertiaryOption(boolean marked) {
	}

	Object item;
	public static int count;

	public CustomLabel(String name) {
		super(name);
	}
	
	
}
