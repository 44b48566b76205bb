package obnotia.administration.renderers;

import java.net.URL;

import javax.swing.text.html.HTML;

class ImageUrlLoader implements Runnable {

	private final FrameComponentView element;

	ImageUrlLoader(FrameComponentView iv) {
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

			element.editor.setUrl(src);
			element.editor.setCaretVisible(true);

		} catch (Throwable t) {
		}
	}

}
