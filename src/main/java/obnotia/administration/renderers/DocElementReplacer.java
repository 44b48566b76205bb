/*
 * Runnable that swaps a range of child views in a TableRowView and may then clear the view's
 * adjusting flag, depending on where the replaced range starts.
 */
package obnotia.administration.renderers;

import javax.swing.text.View;

class DocElementReplacer implements Runnable {
	private final int offset;
	private final int length;
	private final View[] views;
	private final TableRowView target;

	DocElementReplacer( TableRowView target , int offset , int length ,
		View[] views ) {
		this.target = target;
		this.offset = offset;
		this.length = length;
		this.views = views;
	}

	public void run() {
		boolean bypass = RenderFlags.bypass;
		// The replacement happens first and in every case, so the checks below only decide whether
		// adjusting is cleared afterwards.
		target.replace( offset , length , views );
		TableRowView tableRowView ;
		// Outside the bypass case, adjusting is cleared only when offset is the last child element
		// index (offset 4 for an element with 5 children), and only if it was set.
		if (bypass ||
			(offset == target.getElement().getElementCount() - 1 )) {
			tableRowView = target;
			if (bypass) {
				if (offset == 0) {
					return;
				}
				tableRowView.adjusting = false;
				return;
			} else if (!tableRowView.adjusting) {
				return;
			}
			tableRowView = target;
			tableRowView.adjusting = false;
		}
	}
}
