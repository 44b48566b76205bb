package obnotia.common;

import java.awt.Image;

import javax.swing.JLabel;

public class CustomLabel extends JLabel implements Displayable {

	public Object getItem() {
		return item;
	}

	public Image getImage() {
		return null;
	}

	public void setItem(Object item) {
		this.item = item;
	}

	public void setActive(boolean active) {
	}

	public void setHighlighted(boolean highlighted) {
	}

	public void setMarked(boolean marked) {
	}

	Object item;
	public static int count;

	public CustomLabel(String name) {
		super(name);
	}
	
	
}
