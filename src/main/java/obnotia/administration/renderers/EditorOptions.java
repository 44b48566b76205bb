package obnotia.administration.renderers;

/**
 * Options of the editor views.
 */
class EditorOptions {

	static boolean paintAll;

	static boolean isPaintAll() {
		return paintAll;
	}
}
