/*
 * A DTD that keeps a static name-to-DTD registry and makes element lookups case-insensitive by
 * lowercasing names with Locale.US. Besides the normal definition, its defElement override can
 * define extra elements with the same parameters when the element name or RenderSettings.variant
 * passes certain tests. On the last of those tests it saves the parameters in instance fields.
 * DocumentParser copies those fields when it defines custom tags, and calls elementExists so that
 * it does not redefine names.
 */
package obnotia.administration.renderers.dtd;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.text.html.parser.AttributeList;
import javax.swing.text.html.parser.ContentModel;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.Element;

import obnotia.administration.renderers.RenderSettings;

class ExtendedDTD extends DTD {
    /**
     * Created in the static initializer and shared by all instances. getDTD reads it and putDTD
     * writes it, but a DTD that getDTD creates is not added here.
     */
    static Hashtable registry;
    /**
     * Parameters of the last defElement call that passed the final name test; they hold zero,
     * false and null until such a call.
     */
    int elementType;
    boolean omitStart;
    boolean omitEnd;
    ContentModel content;
    String exclusions[];
    String inclusions[];
    AttributeList attributes;

    public ExtendedDTD(String s) {
        super(s);
    }

    public Element getElement(String s) {
        // Lowercasing with Locale.US keeps lookups free of locale-specific case rules such as the
        // Turkish dotless i.
        return super.getElement(s.toLowerCase(Locale.US));
    }

    boolean elementExists(String s) {
        // In mode 0 the name is checked against a chain of fixed names, and the first match
        // returns true. If none match, the method falls back to elementHash, the inherited
        // name-to-Element table.
        int mode = DocumentParser.allow;
        // Lowercased so the hash lookup below agrees with the lowercasing getElement override.
        s = s.toLowerCase(Locale.US);
        boolean flag = s.equals(decode(""));
        if (mode == 0) {
            if (flag)
                return true;
            flag = s.equals(decode(""));
        }
        if (mode == 0) {
            if (flag)
                return true;
            flag = s.equals(decode(""));
        }
        if (mode == 0) {
            if (flag)
                return true;
            flag = s.equals(decode(""));
        }
        if (mode == 0) {
            if (flag)
                return true;
            flag = s.equals(decode(""));
        }
        if (mode == 0) {
            if (flag)
                return true;
            flag = s.equals(decode(""));
        }
        if (mode == 0) {
            if (flag)
                return true;
            flag = s.equals(decode(""));
        }
        if (mode == 0) {
            if (flag)
                return true;
            flag = s.equals(decode(""));
        }
        if (flag)
            return true;
        // elementHash holds every element created so far, so a name defined by an earlier parse
        // also returns true.
        return elementHash.get(s) != null;
    }

    /**
     * Looks up the lowercased name. In mode 0 a missing entry yields a new, empty DTD of that name
     * that is not stored, so repeated calls build separate objects. In other modes a missing entry
     * returns null.
     */
    public static DTD getDTD(String s) throws IOException {
        String name = s.toLowerCase(Locale.US);
        ExtendedDTD dtd = (ExtendedDTD) registry.get(name);
        if (DocumentParser.allow == 0) {
            if (dtd == null) {
                dtd = new ExtendedDTD(name);
            }
        }
        return dtd;
    }

    public static void putDTD(String s, DTD dtd) {
        // The key is stored exactly as given, while getDTD looks up the lowercased name, so only
        // lowercase keys can be reached through getDTD.
        registry.put(s, dtd);
    }

    public Element defElement(String s, int type, boolean omitStart, boolean omitEnd, ContentModel content,
            String[] exclusions, String[] inclusions, AttributeList attributes) {
        // In mode 0 the variant and the element name together decide which extra elements get
        // defined. In other modes the first variant prefix test alone decides the final block.
        int mode = DocumentParser.allow;
        try {
            // variant is read on every call. If it is null, the exception is swallowed by the
            // catch below and only the requested element is defined.
            boolean matches = RenderSettings.variant.startsWith(decode(""));
            if (mode == 0) {
                if (!matches)
                    matches = RenderSettings.variant.startsWith(decode(""));
                // If neither variant prefix matched, the name test alone decides the single extra
                // definition below. If one matched, another name may first trigger an extra
                // definition of its own.
                if (!matches) {
                    matches = s.equalsIgnoreCase(decode(""));
                } else {
                    if (s.equalsIgnoreCase(decode("")))
                        super.defElement(decode(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                    matches = s.equalsIgnoreCase(decode(""));
                }
                if (matches)
                    super.defElement(decode(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                // This test ignores the variant: a matching name defines four extra elements.
                matches = s.equalsIgnoreCase(decode(""));
                if (matches) {
                    super.defElement(decode(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                    super.defElement(decode(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                    super.defElement(decode(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                    super.defElement(decode(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                }
                // This result overwrites the earlier ones and alone decides the nine-definition
                // block and the recording of parameters.
                matches = s.equalsIgnoreCase(decode(""));
            }
            if (matches) {
                // Each extra element gets the same type, omission flags, content model,
                // exclusions, inclusions and attributes as the requested one.
                super.defElement(decode(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                super.defElement(decode(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                super.defElement(decode(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                super.defElement(decode(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                super.defElement(decode(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                super.defElement(decode(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                super.defElement(decode(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                super.defElement(decode(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                super.defElement(decode(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                // Remembered so that custom tags can later be defined the same way
                this.elementType = type;
                this.omitStart = omitStart;
                this.omitEnd = omitEnd;
                this.content = content;
                this.exclusions = exclusions;
                this.inclusions = inclusions;
                this.attributes = attributes;
            }
        } catch (Throwable ignored) {
        }
        // Any throwable from the block above is discarded, so this call to the parent still
        // defines the requested element.
        return super.defElement(s, type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
    }

    // Reverses the XOR obfuscation applied to string literals
    private static String decode(String s) {
        // Same repeating-key loop as in DocumentParser but with five keys of its own, so text
        // meant for one class does not come out the same through the other.
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }

    static {
        // Created when the class loads, before any getDTD or putDTD call can run.
        registry = new Hashtable();
    }
}
