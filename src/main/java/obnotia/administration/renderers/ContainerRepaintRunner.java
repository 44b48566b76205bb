/*
 * Flushes the owner's queued table border views: each one without a parent is put back into its
 * table view, then the container of the last view enumerated is repainted and the queue emptied.
 */
package obnotia.administration.renderers;

import java.awt.Container;
import java.util.Enumeration;

class ContainerRepaintRunner implements Runnable {

	ContainerRepaintRunner(HtmlViewFactory owner) {
		this.owner = owner;
	}

	public void run() {
		try {
			Container cont = null;

			for (Enumeration e = owner.items.elements(); e.hasMoreElements();) {
				TableBorderView tbv = (TableBorderView) e.nextElement();

				TableBorderView p = tbv;

				if (p.getParent() == null) {
					p.getTableView().append(p);
				}

				cont = p.getContainer();
			}

			// The queue is cleared here too, so an empty queue or parentless views never stay
			// queued for the next run.
			if (cont == null) {
				owner.items.removeAllElements();

				return;
			}

			try {
				cont.repaint();
			} catch (Exception ex0) {
			}

			owner.items.removeAllElements();

		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	private final HtmlViewFactory owner;
}
