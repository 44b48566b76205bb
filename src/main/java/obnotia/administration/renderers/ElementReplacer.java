/*
 * Runnable that swaps a range of child views in a CssBlockView. When the replaced range starts at
 * the last child element index and the view was adjusting, it clears adjusting. If the element's
 * name then passes a fixed check, it also clears the updating flag on the element's document.
 */
package obnotia.administration.renderers;

import javax.swing.text.Element;
import javax.swing.text.View;

class ElementReplacer implements Runnable {
	private final int offset;
	private final int length;
	private final View[] views;
	private final CssBlockView target;

	ElementReplacer( CssBlockView target , int offset , int length ,
		View[] views ) {
		this.target = target;
		this.offset = offset;
		this.length = length;
		this.views = views;
	}

		public void run() {
			boolean bypass = RenderFlags.bypass;
			// Views are replaced before any flag is read, so the replacement takes effect even
			// when both flags stay untouched.
			target.replace( offset , length , views );
						if ( !bypass ) {
							// For an element with 3 children only offset 2 gets past this check;
							// any earlier offset returns with the flags unchanged.
							if ( offset !=
								target.getElement().getElementCount() - 1 ) {
								return;
							}
							if ( !(
								bypass || target.adjusting ) ) {
								return;
							}
						}
						Element element;
						if ( !bypass ) {
							target.adjusting = false;
							element = target.getElement();
							if (bypass) {
								(
									(RenderFlags) element.getDocument() ).
									updating =
									false;
								return;
							}
							if ( !(
								bypass || element.getName().equals(xorChars("")) ) ) {
								return;
							}
						}
						if ( bypass && offset == 0 ) {
							return;
						}
				element = target.getElement();
				((RenderFlags) element.getDocument()).updating = false;
			}

	/**
	 * XORs each char with KEYS[k % 5], cycling through the key, so char index 6 uses KEYS[1];
	 * applying it twice with the same key gives back the input.
	 */
	private static String xorChars(String s) {
		char key[] = s.toCharArray();
		int j, k;
		for(j = key.length, k = 0; k < j; k++){
			key[k] ^= KEYS[k % KEYS.length];
		}
		return new String(key);
	}

	private static int[] KEYS = new int[]{78, 53, 121, 4, 78};
}
