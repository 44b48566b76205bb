/*
 * Runnable that loads a URL through CustomStyleSheet.loadUrl, then reflows the editor's document,
 * which must be a RenderFlags. The reflow calls nest: the inner call gets the parent of the
 * document's current element, and the outer call gets the inner call's result.
 */
package obnotia.administration.renderers;

import java.net.URL;

class UrlDocumentLoader implements Runnable {
	private final URL url;
	private final CustomStyleSheet owner;

	UrlDocumentLoader( CustomStyleSheet owner , URL url ) {
		this.owner = owner;
		this.url = url;
	}

	public void run() {
			// Reflow happens only after loadUrl returns; if loadUrl throws, the document is not
			// reflowed.
			owner.loadUrl( url );

			((RenderFlags) RenderSettings.editorOf(CustomStyleSheet.settingsOf(owner)).getDocument()).reflow(
					((RenderFlags) RenderSettings.editorOf(CustomStyleSheet.settingsOf(owner)).getDocument()).reflow(
					        ((RenderFlags) RenderSettings.editorOf(CustomStyleSheet.settingsOf(owner)).getDocument()).currentElement().getParentElement() ) );
		}
}
