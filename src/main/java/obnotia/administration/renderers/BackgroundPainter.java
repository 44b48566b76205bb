package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.text.AttributeSet;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.StyleSheet;

/**
 * Paints the CSS background (colour and image) and the box of a view.
 */
public class BackgroundPainter {

	public AttributeSet attributes;

	public Color backgroundColor;

	public ImageIcon backgroundIcon;

	StyleSheet styleSheet;

	View view;

	public BackgroundPainter(AttributeSet attributes, StyleSheet styleSheet, View view) {
		this.attributes = attributes;
		this.styleSheet = styleSheet;
		this.view = view;
		backgroundColor = styleSheet.getBackground(attributes);
		Object image = attributes.getAttribute(CSS.Attribute.BACKGROUND_IMAGE);
		if (image != null) {
			try {
				URL url = new URL(styleSheet.getBase(), CssUtils.resolveUrlValue(image.toString()));
				Image img = Toolkit.getDefaultToolkit().getImage(url);
				if (Toolkit.getDefaultToolkit().prepareImage(img, -1, -1, new ImageSizeObserver(this))) {
					backgroundIcon = new ImageIcon(img);
				}
			} catch (MalformedURLException e) {
			}
		}
	}

	public void paintBackground(Graphics g, int x, int y, int w, int h, View v) {
		if (backgroundColor != null) {
			Color old = g.getColor();
			g.setColor(backgroundColor);
			g.fillRect(x, y, w, h);
			g.setColor(old);
		}
		if (backgroundIcon != null) {
			Shape clip = g.getClip();
			g.clipRect(x, y, w, h);
			backgroundIcon.paintIcon(null, g, x, y);
			g.setClip(clip);
		}
	}

	public void paint(Graphics g, int x, int y, int w, int h, View v) {
		styleSheet.getBoxPainter(attributes).paint(g, x, y, w, h, v);
	}

	static void notifyChanged(BackgroundPainter painter) {
		Container c = painter.view.getContainer();
		if (c != null) {
			c.repaint();
		}
	}
}
