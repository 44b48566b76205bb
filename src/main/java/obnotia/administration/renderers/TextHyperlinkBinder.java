/*
 * Runnable that installs the RenderSettings owner as a hyperlink listener on the editor from
 * RenderSettings.editorOf.
 */
package obnotia.administration.renderers;

class TextHyperlinkBinder implements Runnable {
	private final RenderSettings owner;

	TextHyperlinkBinder( RenderSettings owner ) {
		this.owner = owner;
	}

	public void run() {
		RenderSettings.editorOf(owner)
       .addHyperlinkListener(owner);
	}
}
