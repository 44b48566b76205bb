package obnotia.administration.renderers;

import javax.swing.text.html.HTML;

/**
 * Attribute keys of the table sizes.
 */
class HtmlAttributeKeys {

	static final Object width = HTML.Attribute.WIDTH;

	static final Object height = HTML.Attribute.HEIGHT;
}
