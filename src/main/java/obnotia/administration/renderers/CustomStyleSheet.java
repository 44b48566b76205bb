/*
 * Style sheet that holds a RenderSettings and seven untyped HashMap caches, which
 * RenderFlags.flushStyles empties all at once; loadUrl imports another sheet from a URL.
 */
package obnotia.administration.renderers;

import java.net.URL;
import java.util.HashMap;

/**
 * The style sheet of a RenderFlags document.
 */
public class CustomStyleSheet extends CssToHtmlStyleSheet {

	/**
	 * Never set in this class, so settingsOf returns null until something assigns it.
	 */
	RenderSettings settings;

	HashMap attributeCache = new HashMap();

	HashMap borderCache = new HashMap();

	HashMap ruleCache = new HashMap();

	HashMap sizeCache = new HashMap();

	HashMap sizesCache = new HashMap();

	HashMap styleCache = new HashMap();

	HashMap widthsCache = new HashMap();

	static RenderSettings settingsOf(CustomStyleSheet sheet) {
		return sheet.settings;
	}

	void loadUrl(URL url) {
		importStyleSheet(url);
	}
}
