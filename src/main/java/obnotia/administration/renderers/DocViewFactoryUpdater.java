/*
 * Runnable that has a TableRowView build its child views from the given ViewFactory when it is
 * run, not when it is created.
 */
package obnotia.administration.renderers;

import javax.swing.text.ViewFactory;

class DocViewFactoryUpdater implements Runnable {
	private final ViewFactory factory;
	private final TableRowView target;

	DocViewFactoryUpdater( TableRowView target , ViewFactory factory ) {
		this.target = target;
		this.factory = factory;
	}

	public void run() {
				target.createChildViews( factory );
			}
}
