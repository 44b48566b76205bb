/*
 * Publishes two shared tags created when the class loads: primaryTag, an instance of this class,
 * and fallbackTag, a FallbackTag. Both take their names from a decodeLiteral method and report
 * neither a flow break nor block behaviour.
 */
package obnotia.administration.renderers;

import javax.swing.text.html.HTML;

public class CustomTag
extends HTML.Tag {
    /**
     * Both fields are public, static and non-final, so any code can swap either tag after class
     * loading.
     */
    public static HTML.Tag primaryTag = new CustomTag();
    public static HTML.Tag fallbackTag = new FallbackTag();
    
    public CustomTag() {
        super(decodeLiteral(""), false, false);
    }
    
    
    // XORs every character of the literal with a key that rotates over five values.
    private static String decodeLiteral(String literal) {
        char[] cs = literal.toCharArray();
        int length = cs.length;
        int index = 0;
        // One-character literals skip the first bound check; others test index against length
        // before every character, and an empty literal returns at once.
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
                // The key cycles with index modulo 5, so the first and sixth characters both use
                // 34 and the third uses 107.
                switch (index % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 60;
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
