/*
 * Runnable that adds the RenderSettings owner as a hyperlink listener to the editor that
 * RenderSettings.editorOf returns for it.
 */
package obnotia.administration.renderers;

class DocumentHyperlinkBinder implements Runnable {
	private final RenderSettings owner;

	DocumentHyperlinkBinder( RenderSettings owner ) {
		this.owner = owner;
	}

	public void run() {
		RenderSettings.editorOf(owner)
         .addHyperlinkListener(owner);
	}
}
