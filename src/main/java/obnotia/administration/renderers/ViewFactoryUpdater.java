/*
 * Runnable that has a CssBlockView create its child views from the given ViewFactory when it runs,
 * not when it is constructed.
 */
package obnotia.administration.renderers;

import javax.swing.text.ViewFactory;

class ViewFactoryUpdater implements Runnable {
	private final ViewFactory factory;
	private final CssBlockView target;

	ViewFactoryUpdater( CssBlockView target , ViewFactory factory ) {
		this.target = target;
		this.factory = factory;
	}

	public void run() {
			target.createChildViews( factory );
		}
}
