/*
 * Holds name, family, style and path strings, all starting null, plus an empty entries table, tied
 * to the owning dictionary.
 */
package obnotia.administration.renderers.fonts;

import java.util.Hashtable;

public class FontDescriptor {

    private final FontDictionary owner;

    public FontDescriptor(FontDictionary owner) {
        this.owner = owner;
        name = null;
        entries = new Hashtable();
        family = null;
        style = null;
        path = null;
    }
    
    String name, family, style, path;
    Hashtable entries;
    
}
