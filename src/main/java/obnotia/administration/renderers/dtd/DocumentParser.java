/*
 * Parses HTML from a Reader against one DTD that all instances share, loading it the first time an
 * instance is constructed. Each parse call first adds element names from the settings boolean
 * table that pass its checks to that DTD. It then hands the reader and callback to a new
 * TagRegistry built over the DTD and given this parser's whitespace flag. The DTD is static and
 * registerElements changes it, so elements defined for one parse stay defined for later parses and
 * for every other instance.
 */
package obnotia.administration.renderers.dtd;

import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import obnotia.administration.renderers.SettingsRegistry;

public class DocumentParser extends ParserDelegator {
    /**
     * Null until initSharedDtd runs. The static initializer also sets it to null.
     */
    private static ExtendedDTD sharedDtd;
    HTMLEditorKit.ParserCallback callback;
    /**
     * Copied onto each TagRegistry inside parse, so a change affects only later parse calls.
     */
    public boolean ignoreWhitespace;
    /**
     * Mode flag read across this package. Several checks in registerElements, ExtendedDTD and
     * TagState run only when it is 0, which is its default.
     */
    public static int allow;

    /**
     * Synchronized, and null is checked again inside, so concurrent first constructions load the
     * DTD only once. The constructor's unsynchronized check just skips the lock once the DTD
     * exists.
     */
    protected static synchronized void initSharedDtd() {
        if (sharedDtd == null) {
            ExtendedDTD extendedDtd = null;
            String s = decode("");
            try {
                extendedDtd = (ExtendedDTD) ExtendedDTD.getDTD(s);
            } catch (IOException ioexception) {
                // The exception is only printed, so extendedDtd stays null and is still passed to
                // buildDtd.
                ioexception.printStackTrace();
            }
            sharedDtd = buildDtd(extendedDtd, s);
        }
    }

    protected static ExtendedDTD buildDtd(ExtendedDTD extendedDtd, String s) {
        // createDTD is the inherited ParserDelegator helper that loads the named DTD resource into
        // the given DTD and returns it.
        return (ExtendedDTD) createDTD(extendedDtd, s);
    }

    public DocumentParser() {
        ignoreWhitespace = false;
        if (sharedDtd == null)
            initSharedDtd();
    }

    // Defines enabled custom tags that the shared DTD does not know yet
    void registerElements() {
        // When the mode is nonzero, the loop handles only the first key, and hasBooleanKey alone
        // decides whether that key is defined.
        int i = allow;
        Enumeration enumeration = SettingsRegistry.getBooleanTable().keys();
        while (enumeration.hasMoreElements()) {
            String s = (String) enumeration.nextElement();
            // The do/while(false) gives the breaks a scope: a break skips the define step for this
            // key and moves on to the next one.
            do {
                boolean flag = SettingsRegistry.hasBooleanKey(s);
                if (i == 0) {
                    if (!flag)
                        break;
                    // In mode 0 a key is defined only if it is a boolean key, isStringEnabled
                    // accepts it, and elementExists reports it missing. For example, an enabled
                    // key already in the DTD leaves flag true and is skipped.
                    flag = SettingsRegistry.isStringEnabled(s);
                    if (!flag)
                        break;
                    flag = sharedDtd.elementExists(s);
                }
                // The new element reuses the parameters that ExtendedDTD.defElement recorded. If
                // nothing was recorded yet, these are the fields' default zero, false and null
                // values.
                if (!flag)
                    sharedDtd.defElement(s, sharedDtd.elementType, sharedDtd.omitStart, sharedDtd.omitEnd, sharedDtd.content, sharedDtd.exclusions, sharedDtd.inclusions, sharedDtd.attributes);
            } while (false);
            if (i != 0)
                break;
        }
    }

    public void parse(Reader reader, HTMLEditorKit.ParserCallback parserCallback, boolean ignoreCharSet) throws IOException {
        // Runs before every parse, so keys enabled since the last call are defined before any tag
        // is read.
        registerElements();
        TagRegistry tagregistry = new TagRegistry(sharedDtd);
        tagregistry.ignoreWhitespace = ignoreWhitespace;
        tagregistry.parse(reader, parserCallback, ignoreCharSet);
    }

    // Reverses the XOR obfuscation applied to string literals
    private static String decode(String s) {
        // The key repeats every five positions: position 7 uses 7 % 5 = 2, the same key as
        // position 2. Applying the method twice gives back the input.
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }

    static {
        sharedDtd = null;
    }
}
