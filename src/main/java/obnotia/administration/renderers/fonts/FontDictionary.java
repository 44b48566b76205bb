/*
 * Holds font settings read from a file, URL or URL string: named entries, header and footer entry
 * lists, style, weight and fallback maps, page margins and a source string. Each loading
 * constructor runs a DocumentLoader on this object before a FontParser, so the parser sees what
 * the loader filled in. The name getters scan header or footer entries for a fixed key and may
 * prefix the margin and separator. Constant strings pass through decodeString before use.
 */
package obnotia.administration.renderers.fonts;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class FontDictionary {
        
    Hashtable entries = new Hashtable();
    /**
     * Lists of FontEntry objects; the name getters cast each element, so anything else stored here
     * throws ClassCastException.
     */
    Vector headers = new Vector();
    Vector footers = new Vector();
    Hashtable fallbackMap = new Hashtable();
    public String defaultName = null;
    public String separator = decodeString("");
    public float marginHeader, marginFooter, marginTop, marginRight, marginBottom, marginLeft, pageWidth, pageHeight;
    public boolean fallbackEnabled = false;
    public String baseFont = "";
    static boolean skipChecks = false;
    
    Hashtable styleMap = new Hashtable();
    Hashtable weightMap = new Hashtable();
    
    boolean embedded = false;
    
    String source = "";
    String path;

    /**
     * Returns the value of the first entry whose key matches, prefixed with
     * the header margin when it is positive. When no entry matches, a default is
     * returned if fallback is enabled, otherwise null.
     */
    public String getPrimaryName() {
        // Only the first matching header counts; a positive marginHeader puts the margin and
        // separator before the value, while zero or negative returns the value alone.
        for (int i = 0; i < headers.size(); i++) {
            FontEntry entry = (FontEntry)headers.elementAt(i);
            if (entry.key != null && entry.key.equals(decodeString(""))) {
                if (marginHeader > 0) {
                    return decodeString("") + marginHeader + decodeString("") + separator + decodeString("") + entry.value + decodeString("");
                } else {
                    return entry.value;
                }
            }
        }
        // With no match, fallbackEnabled decides between a fixed default string and null.
        return fallbackEnabled ? decodeString("") : null;
    }
    
    public String getFallbackName() {
        for (int i = 0; i < footers.size(); i++) {
            FontEntry entry = (FontEntry)footers.elementAt(i);
            if (entry.key != null && entry.key.equals(decodeString(""))) {
                if (marginFooter > 0) {
                    return decodeString("") + marginFooter + decodeString("") + separator + decodeString("") + entry.value + decodeString("");
                } else {
                    return entry.value;
                }
            }
        }
        return fallbackEnabled ? decodeString("") : null;
    }
    
    public String getDefaultName() {
        for (int i = 0; i < headers.size(); i++) {
            FontEntry entry = (FontEntry)headers.elementAt(i);
            if (entry.key != null && entry.key.equals(decodeString(""))) {
                if (marginHeader > 0) {
                    return decodeString("") + marginHeader + decodeString("") + separator + decodeString("") + entry.value + decodeString("");
                } else {
                    return entry.value;
                }
            }
        }
        // Unlike getPrimaryName, no fallback applies here.
        return null;
    }
    
    public String getFallbackDefault() {
        for (int i = 0; i < footers.size(); i++) {
            FontEntry entry = (FontEntry)footers.elementAt(i);
            // The margin prefix is added whatever the sign of marginFooter, unlike
            // getFallbackName.
            if (entry.key != null) {
                if (entry.key.equals(decodeString("")))
                    return decodeString("") + marginFooter + decodeString("") + separator + decodeString("") + entry.value + decodeString("");
            }
        }
        return null;
    }

    public Hashtable getFontMap() {
        return entries;
    }
    
    public Hashtable getFallbackMap() {
        return fallbackMap;
    }

    public Hashtable getStyleMap() {
        return styleMap;
    }
    
    public Hashtable getWeightMap() {
        return weightMap;
    }
    
    public FontDictionary(File f) {
        new DocumentLoader(this).loadFromFile(f);
        new FontParser(this).parse(f);
    }
    
    public FontDictionary(File f, boolean twoPassLoading) {
        // Set before loading so the flag is already in place when the loader and parser run.
        setEmbedded(twoPassLoading);
        new DocumentLoader(this).loadFromFile(f);
        new FontParser(this).parse(f);
    }
    
    public FontDictionary(URL url) {
        new DocumentLoader(this).loadFromUrl(url);
        new FontParser(this).parse(url);
    }
    
    public FontDictionary(URL url, boolean twoPassLoading) {
        setEmbedded(twoPassLoading);
        new DocumentLoader(this).loadFromUrl(url);
        new FontParser(this).parse(url);
    }
    
    /**
     * Runs only the field initializers: nothing is loaded, margins stay zero, source stays empty
     * and the entry argument is not kept.
     */
    public FontDictionary(FontEntry entry) {
    }
    
    public FontDictionary(String path, String localPath) {
        new DocumentLoader(this).loadFromUrlString(path);
        FontParser p = new FontParser(this);
        p.parse(path);
        // After parsing, convert runs and the resulting source is written to localPath; any
        // failure is printed and the constructor still returns normally.
        p.convert();
        try {
            FileOutputStream fos = new FileOutputStream(localPath);
            fos.write(source.getBytes(decodeString("")));
            fos.close();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    
    public void setEmbedded(boolean value) {
        embedded = value;
    }
    
    public boolean isEmbedded() {
        return embedded;
    }
    
    public void setSource(String src) {
        source = src;
    }
    
    public String getSource() {
        // With a path set, it is appended after a fixed separator; otherwise the suffix depends on
        // isEmbedded.
        return path != null 
            ? source + decodeString("") + path 
            : (isEmbedded() ? source + decodeString("") : source + decodeString(""));
    }
    
    public void appendPath(String path) {
        // The first call assigns; later calls concatenate, so appendPath("a") then appendPath("b")
        // gives "ab" with no separator.
        if (this.path == null) {
            this.path = path;
            return;
        }
        this.path += path;
    }
    
    public static void main (String[] args) {

    }

  private static String decodeString(String encoded) {
    char chars[] = encoded.toCharArray();
    // XORs each character with the key character at index i % 5; XOR is its own inverse, so
    // applying it twice returns the input.
    for (int i = 0, l = chars.length, k = 0; k < l; i = ++k) {
      chars[i] = (char) (((int) chars[i]) ^ (int) ("qG+%u".toCharArray())[i % 5]);
    }
    return new String(chars);
  }

}
