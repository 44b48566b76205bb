/*
 * Runnable that reports to a ContainerView that its preferred height, and not its width, has
 * changed, with no child view named.
 */
package obnotia.administration.renderers;

class StylePreferenceRefresher implements Runnable {
	private final ContainerView target;

	StylePreferenceRefresher( ContainerView target ) {
		this.target = target;
	}

	public void run() {
			target.preferenceChanged( null , false , true );
		}
}
