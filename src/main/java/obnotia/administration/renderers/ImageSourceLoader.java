/*
 * Resolves the element's src attribute against the document base and, unless the result is just
 * the base again, points the view's editor at it and shows the caret; any error, such as a missing
 * src, is ignored.
 */
package obnotia.administration.renderers;

import java.net.URL;

import javax.swing.text.html.HTML;

class ImageSourceLoader implements Runnable {

	private final FrameComponentView view;

	ImageSourceLoader(FrameComponentView view) {
		this.view = view;
	}

	public void run() {
		try {
			URL eUrl = new URL(((RenderFlags) view.getElement().getDocument()).getBase(),
					view.getElement().getAttributes().getAttribute(HTML.Attribute.SRC).toString());

			if ((eUrl == null) || eUrl.toString()
					.equals(((RenderFlags) view.getElement().getDocument()).getBase()
							.toString())) {

				return;
			}

			view.editor.setUrl(eUrl);

			view.editor.setCaretVisible(true);

		} catch (Throwable ex) {
		}
	}
}
