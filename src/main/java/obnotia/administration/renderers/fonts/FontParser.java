/*
 * Reads a zipped word-processing package, parses its main body part and each header or footer part
 * the dictionary lists into DOM documents, then converts each through a DocumentConverter. The
 * body's output goes to the dictionary, and each part's output goes to a DelegatingFontDictionary
 * built for its entry. parse(URL) streams the package, while parse(File) opens it by random
 * access; both then convert, but parse(String) only loads. Errors are printed and swallowed, so
 * conversion runs on whatever was parsed.
 */
package obnotia.administration.renderers.fonts;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class FontParser
{
    /**
     * The part holding the body of the document.
     */
    static final String MAIN_PART = "word/document.xml";

    /**
     * The dictionary filled by the DocumentLoader; receives the converted body.
     */
    FontDictionary dictionary;

    /**
     * So that the contained ZipInputStream can be closed if needed.
     */
    boolean closable = false;

    /**
     * Base URL given to converters when no zipFile is open; only load sets it.
     */
    URL url;
    /**
     * Set only by parse(File); while non-null, walk hands it to converters, and convert closes it.
     */
    ZipFile zipFile;
    Document document;

    /**
     * The parsed header and footer parts, by their entry.
     */
    Hashtable parts = new Hashtable();

    public FontParser(FontDictionary dictionary)
    {
        this.dictionary = dictionary;
    }

    /**
     * Reads the package at the given URL and converts it.
     */
    public void parse(URL url)
    {
        load(url);
        convert();
    }

    /**
     * Reads the given package file and converts it.
     */
    public void parse(File file)
    {
        try
        {
            // The zip stays open after this try so that convert can lend it to converters.
            zipFile = new ZipFile(file);
            DocumentBuilder db = newBuilder();
            ZipEntry entry = zipFile.getEntry(MAIN_PART);
            // A package without the main part leaves document unset, and convert then skips the
            // body.
            if (entry != null)
            {
                InputStream in = zipFile.getInputStream(entry);
                document = db.parse(in);
                in.close();
            }
            Vector entries = headerEntries();
            for (int i = 0; i < entries.size(); i++)
            {
                FontEntry fe = (FontEntry) entries.elementAt(i);
                // A part is looked up by its name beside the main part; a listed entry with no
                // such part is skipped.
                entry = zipFile.getEntry(partName(fe));
                if (entry != null)
                {
                    InputStream in = zipFile.getInputStream(entry);
                    parts.put(fe, db.parse(in));
                    in.close();
                }
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        convert();
    }

    /**
     * Reads the package at the given URL without converting it.
     */
    public void parse(String url)
    {
        try
        {
            load(new URL(url));
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    void load(URL url)
    {
        this.url = url;
        // closable stays false while entries are parsed and becomes true just before the close
        // below.
        closable = false;
        ZipInputStream zin = null;
        try
        {
            DocumentBuilder db = newBuilder();
            zin = new StateZipInputStream(this,
                url.openConnection().getInputStream());
            Vector entries = headerEntries();
            ZipEntry entry;
            // Entries come in archive order; the main part goes to document, any other goes to the
            // first header or footer whose part name equals it, and the rest are skipped.
            while ((entry = zin.getNextEntry()) != null)
            {
                if (entry.getName().equals(MAIN_PART))
                {
                    document = db.parse(zin);
                    continue;
                }
                for (int i = 0; i < entries.size(); i++)
                {
                    FontEntry fe = (FontEntry) entries.elementAt(i);
                    if (entry.getName().equals(partName(fe)))
                    {
                        parts.put(fe, db.parse(zin));
                        break;
                    }
                }
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        closable = true;
        try
        {
            if (zin != null)
                zin.close();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    /**
     * Walks the parsed body with a DocumentConverter into the dictionary,
     * then each header and footer into its entry.
     */
    public void convert()
    {
        try
        {
            if (document != null)
            {
                DocumentConverter converter = new DocumentConverter(dictionary);
                walk(converter, document);
                dictionary.setSource(converter.getOutput());
            }
            // One try covers the whole loop, so a failure in any part leaves the later parts
            // unconverted.
            Enumeration e = parts.keys();
            while (e.hasMoreElements())
            {
                FontEntry fe = (FontEntry) e.nextElement();
                // Each part is converted into its own dictionary bound to its entry.
                DelegatingFontDictionary partDictionary = new DelegatingFontDictionary(this, fe, fe);
                DocumentConverter converter = new DocumentConverter(partDictionary, true);
                walk(converter, (Document) parts.get(fe));
                partDictionary.setSource(converter.getOutput());
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        try
        {
            if (zipFile != null)
                zipFile.close();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    void walk(DocumentConverter converter, Document doc)
    {
        // A file-opened package lends its zip to the converter; a streamed one gives the URL as
        // base instead.
        if (zipFile != null)
            converter.setZipFile(zipFile);
        else
            converter.setBaseUrl(url);
        DomWalker walker = new DomWalker(doc);
        walker.walk(converter);
        walker.walk(doc.getDocumentElement());
    }

    Vector headerEntries()
    {
        // Headers first, then footers, copied into a new Vector so the dictionary's own lists are
        // left unchanged.
        Vector entries = new Vector(dictionary.headers);
        entries.addAll(dictionary.footers);
        return entries;
    }

    /**
     * The name of an entry's part: its target, beside the main part.
     */
    String partName(FontEntry fe)
    {
        // Example: the last slash of MAIN_PART is at index 4, so the prefix is "word/", and an
        // entryName of header1.xml gives word/header1.xml.
        return MAIN_PART.substring(0, MAIN_PART.lastIndexOf('/') + 1) + fe.entryName;
    }

    DocumentBuilder newBuilder() throws Exception
    {
        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // LocalEntityResolver inherits DefaultHandler's resolveEntity, which returns null, so the
        // parser keeps its default entity resolution.
        db.setEntityResolver(new LocalEntityResolver());
        return db;
    }
}
