/*
 * Runnable that registers the RenderSettings owner as a hyperlink listener on the editor returned
 * by RenderSettings.editorOf.
 */
package obnotia.administration.renderers;

class PaneHyperlinkBinder implements Runnable {
	private final RenderSettings owner;

	PaneHyperlinkBinder( RenderSettings owner ) {
		this.owner = owner;
	}

	public void run() {
		RenderSettings.editorOf(owner)
         .addHyperlinkListener(owner);
	}
}
