/*
 * A dictionary whose font map reads and source writes go to a separate anchor entry instead of its
 * own fields; the superclass is built from sourceAnchor, a constructor that runs only field
 * initializers.
 */
package obnotia.administration.renderers.fonts;

import java.util.Hashtable;

class DelegatingFontDictionary extends FontDictionary {

    private final FontEntry anchor;
    private final FontParser parser;

    DelegatingFontDictionary(FontParser parser, FontEntry sourceAnchor, FontEntry anchor) {
        super(sourceAnchor);
        this.parser = parser;
        this.anchor = anchor;
    }

    @Override
    public Hashtable getFontMap() {
        return anchor.getEntries();
    }

    @Override
    public void setSource(String src) {
        anchor.setSource(src);
    }
}
