/*
 * Runnable that performs one undo through owner.undo and then clears owner.undoing. If undo
 * throws, the flag stays set, because the reset comes after the call.
 */
package obnotia.administration.renderers;

class UndoRunner implements Runnable {
	private final RenderSettings owner;

	UndoRunner( RenderSettings owner ) {
		this.owner = owner;
	}

	public void run() {
		owner.undo.undo();
		owner.undoing = false;
	}
}
