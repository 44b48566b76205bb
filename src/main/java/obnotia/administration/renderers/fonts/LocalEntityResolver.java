/*
 * Adds nothing to DefaultHandler, so entities resolve as it does by default.
 */
package obnotia.administration.renderers.fonts;

import org.xml.sax.helpers.DefaultHandler;

public class LocalEntityResolver extends DefaultHandler {
}
