/*
 * Supplies an HTML.Tag subclass that forwards its name and both flags straight to HTML.Tag, plus
 * one shared instance built at class load with a name from decodeLiteral and both the break and
 * block flags set.
 */
package obnotia.administration.renderers;

import javax.swing.text.html.HTML;

public class BlockTag
extends HTML.Tag {
    public static BlockTag instance;   
    
    static {
        // The static initializer runs once when the class loads, so every reader of instance sees
        // the same tag object unless code reassigns the public, non-final field.
        instance = new BlockTag(decodeLiteral(""), true, true);
    }

    public BlockTag(String id, boolean causesBreak, boolean isBlock) {
        super(id, causesBreak, isBlock);
    }

    // XORs every character of the literal with a key that rotates over five values.
    private static String decodeLiteral(String literal) {
        char[] cs = literal.toCharArray();
        int length = cs.length;
        int index = 0;
        // A one-character literal starts with advance at 0 and is transformed at once; any other
        // length passes the bound check first, which returns immediately when there are no
        // characters.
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
                // The key is picked by index modulo 5, so positions 0, 5 and 10 all use 63 and
                // position 7 uses 112; XOR is its own inverse, so transforming the result again
                // restores the input.
                switch (index % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 97;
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
