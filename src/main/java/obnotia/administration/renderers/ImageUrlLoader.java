package obnotia.administration.renderers;

import java.net.URL;

import javax.swing.text.html.HTML;

class ImageUrlLoader implements Runnable {

	private final ImageView element;

	ImageUrlLoader(ImageView iv) {
		this.element = iv;
	}

	public void run () {
		try {

			URL src = new URL(
				((RenderFlags) element.getElement().getDocument()).getBase(),
				element.getElement().getAttributes().getAttribute(HTML.Attribute.SRC).toString()
			);
			if (src == null) {
				return;
			}
			if (src.toString().equals(
				((RenderFlags) element.getElement().getDocument()).getBase().toString()
			)) {
				return;
			}

			element.editor.openUrl(src);
			element.editor.setUrlOpened(true);

		} catch (Throwable t) {
		}
	}

}
