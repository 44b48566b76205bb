/*
 * Runnable that tells a CssBlockView its preferred height has changed, but not its width, naming
 * no child view.
 */
package obnotia.administration.renderers;

class PreferenceRefresher implements Runnable {
	private final CssBlockView target;

	PreferenceRefresher( CssBlockView target ) {
		this.target = target;
	}

	public void run() {
			target.preferenceChanged( null , false , true );
		}
}
