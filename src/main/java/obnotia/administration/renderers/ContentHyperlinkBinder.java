/*
 * Runnable that registers the RenderSettings owner itself as a hyperlink listener on the editor
 * obtained from RenderSettings.editorOf.
 */
package obnotia.administration.renderers;

class ContentHyperlinkBinder implements Runnable {
	private final RenderSettings owner;

	ContentHyperlinkBinder( RenderSettings owner ) {
		this.owner = owner;
	}

	public void run() {
		RenderSettings.editorOf(owner)
       .addHyperlinkListener(owner);
	}
}
