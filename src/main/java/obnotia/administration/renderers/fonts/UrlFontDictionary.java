/*
 * Builds a dictionary by loading and parsing the given URL through the superclass, keeping the
 * parser reference.
 */
package obnotia.administration.renderers.fonts;

import java.net.URL;

class UrlFontDictionary extends FontDictionary {

    private final FontParser parser;

    UrlFontDictionary(FontParser fontParser, URL url) {
        super(url);
        this.parser = fontParser;
    }
}
