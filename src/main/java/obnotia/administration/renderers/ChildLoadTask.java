package obnotia.administration.renderers;

import javax.swing.text.ViewFactory;

class ChildLoadTask implements Runnable {

	private final ViewFactory factory;
	private final HtmlTableView target;

	ChildLoadTask( HtmlTableView target , ViewFactory factory ) {
		this.target = target;
		this.factory = factory;
	}

	public void run() {
		target.createChildViews( factory );
	}
}
