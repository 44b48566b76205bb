/*
 * Runnable that moves the caret of the editor reached through RenderSettings.editorOf back to the
 * start of its text.
 */
package obnotia.administration.renderers;

class CaretResetter implements Runnable {
	private final RenderSettings owner;

	CaretResetter( RenderSettings owner ) {
		this.owner = owner;
	}

	public void run() {
		RenderSettings.editorOf(owner)
	    .setCaretPosition( 0 );
	}
}
