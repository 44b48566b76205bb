/*
 * Record for one part reference of its owning FontDictionary; FontParser reads entryName to find
 * the part and uses the entry object itself as a key.
 */
package obnotia.administration.renderers.fonts;

import java.util.Hashtable;

public class FontEntry {

    private final FontDictionary owner;

    public FontEntry(FontDictionary owner) {
        this.owner = owner;
        id = null;
        entries = new Hashtable();
        value = null;
        key = null;
        entryName = null;
    }
    
    String id, value, key, entryName;
    Hashtable entries;
    
    public Hashtable getEntries() {
        return entries;
    }

    /**
     * Stores into value; id, key and entryName stay null until set directly.
     */
    public void setSource(String src) {
        value = src;
    }
}
