/*
 * Resolves the element's SRC attribute against the document's base URL and loads the result into
 * the view's editor, with the caret shown. Any exception, including a document that is not a
 * RenderFlags, is swallowed.
 */
package obnotia.administration.renderers;

import java.net.URL;

import javax.swing.text.html.HTML;

class ImageUrlLoader implements Runnable {

	private final FrameComponentView view;

	ImageUrlLoader(FrameComponentView view) {
		this.view = view;
	}

	public void run () {
		try {

			URL src = new URL(
				((RenderFlags) view.getElement().getDocument()).getBase(),
				view.getElement().getAttributes().getAttribute(HTML.Attribute.SRC).toString()
			);
			if (src == null) {
				return;
			}
			// A SRC that resolves to the base URL itself is not loaded.
			if (src.toString().equals(
				((RenderFlags) view.getElement().getDocument()).getBase().toString()
			)) {
				return;
			}

			view.editor.setUrl(src);
			view.editor.setCaretVisible(true);

		} catch (Throwable t) {
		}
	}

}
