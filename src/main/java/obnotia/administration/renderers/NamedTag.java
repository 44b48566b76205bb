/*
 * Represents an unknown HTML tag that keeps its own name and a TagOwner reference, and compares
 * equal to another NamedTag with the same name. Comparison with any other object falls back to
 * HTML.UnknownTag. toString returns a string from decodeLiteral, not the stored name.
 */
package obnotia.administration.renderers;

import javax.swing.text.html.HTML;

class NamedTag
extends HTML.UnknownTag {
    private final TagOwner owner;
    /**
     * Package-private and non-final; equals reads it, so reassigning it changes which tags compare
     * equal.
     */
    String name;
    
    NamedTag
	(TagOwner tagowner, String tagName) {
    super(tagName);
	owner=tagowner;
        name=tagName;
    }


    /**
     * With the flag clear, two NamedTags are equal only when their names match: tags named a and a
     * are equal, a and b are not. With RenderFlags.alternatePath set, any NamedTag equals any
     * other regardless of name.
     */
    public boolean equals(Object obj) {
        boolean alternatePath = RenderFlags.alternatePath;
        boolean isNamedTag = obj instanceof NamedTag;
        if (alternatePath)
            return isNamedTag;
        // Any argument that is not a NamedTag, including null, is judged by HTML.UnknownTag's own
        // equals.
        if (!isNamedTag)
            return super.equals(obj);
        
        NamedTag tag = (NamedTag)obj;
        return tag.name.equals(name) ? true : false;
        
    }
    
    public String toString() {
        return decodeLiteral("");
    }
    

    // XORs every character of the literal with a key that rotates over five values.
    private static String decodeLiteral(String literal) {
        char[] cs = literal.toCharArray();
        int length = cs.length;
        int index = 0;
        // A one-character literal is transformed before any bound check; an empty literal returns
        // at once.
        int advance = (length == 1 ? 0 : 1);
        while (true) {
            if (advance != 0) {
                if (index >= length)
                    return new String(cs);
                advance = 0;
                continue;
            }
            char[] target = cs;
            int position = index;
            for (;;) {
                char c = target[position];
                int key;
                // Positions 0 and 5 share key 85 and position 3 uses 97, since the key repeats
                // every five characters.
                switch (index % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 23;
                    break;
                }
                target[position] = (char) (c ^ key);
                index++;
                if (length != 0) {
                    advance = 1;
                    break;
                }
                target = cs;
                position = length;
            }
        }
    }
}
