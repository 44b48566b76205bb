/*
 * Defines an HTML.Tag that reports neither a flow break nor block behaviour, named by
 * decodeLiteral; CustomTag keeps an instance of it as fallbackTag.
 */
package obnotia.administration.renderers;

import javax.swing.text.html.HTML;

class FallbackTag extends HTML.Tag {
    
    public FallbackTag() {
        super(decodeLiteral(""), false, false);
    }

    // XORs every character of the literal with a key that rotates over five values.
    private static String decodeLiteral(String literal) {
        char[] cs = literal.toCharArray();
        int length = cs.length;
        int index = 0;
        // Advance starts at 0 only for a one-character literal, so its character is transformed
        // before any bound check; an empty literal returns immediately.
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
                // Position 2 uses 3 and position 7 uses 3 again, because the key repeats every
                // five characters.
                switch (index % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 51;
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
