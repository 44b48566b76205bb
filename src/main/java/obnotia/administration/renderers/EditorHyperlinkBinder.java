/*
 * Runnable that hooks the RenderSettings owner up as a hyperlink listener on its editor, reached
 * through RenderSettings.editorOf.
 */
package obnotia.administration.renderers;

class EditorHyperlinkBinder implements Runnable {
	private final RenderSettings owner;

	EditorHyperlinkBinder( RenderSettings owner ) {
		this.owner = owner;
	}

	public void run() {
		RenderSettings.editorOf(owner)
         .addHyperlinkListener(owner);
	}
}
