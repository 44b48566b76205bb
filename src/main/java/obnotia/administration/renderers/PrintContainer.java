/*
 * Editor pane that carries print state (scale, page format, printing and width limits) for the
 * views to read through its getters.
 */
package obnotia.administration.renderers;

import java.awt.print.PageFormat;

import javax.swing.JEditorPane;

/**
 * The editor pane of a RenderSettings: the views read its print state.
 */
public class PrintContainer extends JEditorPane {

	public double scale = 1.0;

	PageFormat pageFormat;

	boolean printing;

	boolean blockWidthLimited;

	boolean cellWidthLimited;

	boolean trackingViewportWidth = true;

	public PageFormat getPageFormat() {
		return pageFormat;
	}

	public boolean isPrinting() {
		return printing;
	}

	public void setPrinting(boolean printing) {
		this.printing = printing;
	}

	public boolean limitsBlockWidth() {
		return blockWidthLimited;
	}

	public boolean limitsCellWidth() {
		return cellWidthLimited;
	}

	public boolean isTrackingViewportWidth() {
		return trackingViewportWidth;
	}

	public boolean getScrollableTracksViewportWidth() {
		// Tracks the viewport width only when this flag, true by default, and JEditorPane's own
		// answer are both true.
		return trackingViewportWidth && super.getScrollableTracksViewportWidth();
	}
}
