package obnotia.administration.renderers;

import javax.swing.text.View;

class ChildViewInsertTask implements Runnable {

	private final int offset;
	private final int length;
	private final View[] views;
	private final HtmlTableView target;

	ChildViewInsertTask( HtmlTableView target , int offset , int length ,
		View[] views ) {
		this.target = target;
		this.offset = offset;
		this.length = length;
		this.views = views;
	}

	public void run() {
		target.replace( offset , length , views );
		if ( offset == target.getElement().getElementCount() - 1 ) {
			target.hidden = false;
		}
	}
}
