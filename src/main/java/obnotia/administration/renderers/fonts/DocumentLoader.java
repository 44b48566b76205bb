/*
 * Parses XML documents taken from a zip archive (read from a URL stream or a local file) or from a
 * string, and after each parse walks the resulting DOM with a DomTextRenderer built from the
 * FontDictionary or a FontEntry. Every load method keeps only the latest parse in the shared
 * document field, so each apply method runs right after the parse it belongs to and before the
 * next parse replaces it. The static FontDictionary.skipChecks flag turns off most of the entry
 * matching and, in loadFromString, the parse itself. Entry names and message text come from
 * decrypt.
 */
package obnotia.administration.renderers.fonts;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DocumentLoader
{
    /**
     * The DOM document which will be modified.
     */
    Document document;

    /**
     * Holds the configuration applied to the parsed documents.
     */
    FontDictionary config;

    /**
     * So that the contained ZipInputStream can be closed if needed.
     */
    boolean closable = false;

    /**
     * A dom builder used to construct the document.
     */
    static DocumentBuilder builder;

    /**
     * Factory used to create the builders and parsers used
     * in this class.
     */
    static DocumentBuilderFactory builderFactory =
        DocumentBuilderFactory.newInstance();

    /**
     * Resolver for the entities referenced by the parsed documents.
     */
    static LocalEntityResolver resolver =
        new LocalEntityResolver();

    /**
     * Sets up the JAR DocumentLoader preparing for the
     * configuration.
     */
    public DocumentLoader()
    {
    }

    /**
     * Sets up the JAR DocumentLoader preparing for the
     * configuration.
     * @param config -- the font dictionary.
     */
    public DocumentLoader(FontDictionary config)
    {
        // Only this constructor sets config; with the no-argument one config stays null, so the
        // loaders skip their default-name, header and footer steps, and applyConfig builds its
        // renderer from a null dictionary.
        this.config = config;
    }

    /**
     * Reads the JAR at the given URL and parses the xml
     * documents it provides.
     * @param configUrl -- the URL from which to retrieve the JAR
     * streams.
     */
    public void loadFromUrlString(String configUrl)
    {
        try
        {
            // A malformed URL string is caught below along with anything else, so callers get no
            // exception, only a printed stack trace.
            loadFromUrl(new URL(configUrl));
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    /**
     * Reads the JAR at the provided URL and parses the xml
     * documents it provides.
     * @param configUrl -- the URL from which to retrieve the JAR
     * streams.
     */
    public void loadFromUrl(URL configUrl)
    {
        // skipChecks is copied once, so a change to the static flag while the loop runs does not
        // alter how this archive is handled.
        boolean skip = FontDictionary.skipChecks;
        // A fresh factory and builder are made for each call, unlike loadFromString, which reuses
        // the static builder.
        DocumentBuilderFactory dbf =
            DocumentBuilderFactory.newInstance();
        // Reset before reading so LoaderZipInputStream.close ignores close calls unless skipChecks
        // is set; the try block itself closes only the raw connection stream.
        closable = false;
        try (InputStream in = configUrl.openConnection().getInputStream())
        {
            DocumentBuilder db = dbf.newDocumentBuilder();
            db.setEntityResolver(
                new LocalEntityResolver());
            // Each getNextEntry positions the zip stream at the next entry, and db.parse(zin) then
            // reads only that entry's bytes.
            ZipInputStream zin =
                new LoaderZipInputStream(this, in);
            ZipEntry entry = null;
            while ((entry = zin.getNextEntry()) != null)
            {
                // Each of these blocks compares the entry name with a decrypted name and, on a
                // match, parses the entry into document and applies it at once; a block is entered
                // only when skip is off, so its continue always runs and at most one block handles
                // a given entry.
                if (!skip && entry != null
                    && !skip && entry.
                    getName().equals(decrypt("")))
                {
                    document = db.parse(zin);
                    applyConfig();
                    if (!skip)
                    {
                        continue;
                    }
                }
                if (!skip && entry != null
                    && !skip && entry.
                    getName().equals(decrypt("")))
                {
                    document = db.parse(zin);
                    // This entry alone is applied with the namespaced renderer.
                    applyConfigRecursive();
                    if (!skip)
                    {
                        continue;
                    }
                }
                if (!skip && entry != null
                    && !skip && entry.
                    getName().equals(decrypt("")))
                {
                    document = db.parse(zin);
                    applyConfig();
                    if (!skip)
                    {
                        continue;
                    }
                }
                if (!skip && entry != null
                    && !skip && entry.
                    getName().equals(decrypt("")))
                {
                    document = db.parse(zin);
                    applyConfig();
                    if (!skip)
                    {
                        continue;
                    }
                }

                if (!skip && entry != null)
                {
                    // The default font's entry name is a decrypted prefix plus the value
                    // getFontMap gives for defaultName; if get returns null, string concatenation
                    // appends the text null.
                    if (!skip && config != null
                        && !skip && config.defaultName != null)
                    {
                        if (!skip && entry.getName()
                            .equals(decrypt("")
                            + (String) config.getFontMap().get(config.defaultName)))
                        {
                            document = db.parse(zin);
                            applyConfig();
                            if (!skip)
                            {
                                continue;
                            }
                        }
                    }
                }
                // Headers and then footers are scanned for a FontEntry whose entryName, wrapped in
                // a decrypted prefix and suffix, equals the entry name; each match parses the
                // entry and applies that FontEntry. An entry handled by a block above has already
                // continued and never reaches these loops.
                if (entry != null && config != null)
                {
                    for(int i=0; i<config.headers.size(); i++)
                    {
                        FontEntry fontEntry =
                            (FontEntry)config.headers.elementAt(i);
                        if (!skip && entry.getName().equals(
                                decrypt("") + fontEntry.entryName
                                + decrypt("")))
                        {
                            document = db.parse(zin);
                            applyItem(fontEntry);
                        }
                    }
                    for(int i=0; i<config.footers.size(); i++)
                    {
                        FontEntry fontEntry =
                            (FontEntry)config.footers.elementAt(i);
                        // This comparison does not test skip, so footers are still matched when
                        // skipChecks is set.
                        if (entry.getName().equals(
                                decrypt("") + fontEntry.entryName
                                +decrypt("")))
                        {
                            document = db.parse(zin);
                            applyItem(fontEntry);
                        }
                    }
                }
            }
        }
        catch(SAXParseException err)
        {
            // SAXParseException must be caught before its superclass SAXException, or this clause
            // would be unreachable and would not compile.
            err.printStackTrace();
        }
        catch(SAXException e)
        {
            e.getException();
        }
        catch (ParserConfigurationException pce)
        {
            pce.printStackTrace();
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
    }

    /**
     * Opens the given jar file and parses the xml documents
     * it contains.
     * @param file -- the jar to parse.
     */
    public void loadFromFile(File file)
    {
        boolean skip = FontDictionary.skipChecks;
        DocumentBuilderFactory dbf =
            DocumentBuilderFactory.newInstance();
        // Open the jar file.
        try (ZipFile zf = new ZipFile(file))
        {
            DocumentBuilder db = dbf.newDocumentBuilder();
            db.setEntityResolver(
                new LocalEntityResolver());
            // ZipFile allows lookup by name, so each known entry is fetched directly and read
            // through its own stream, closed after parsing; the names are tried in a fixed order
            // and each parse replaces the previous document.
            ZipEntry entry = zf.getEntry
                (decrypt(""));
            if (!skip && entry != null)
            {
                InputStream in = zf.getInputStream(entry);
                // parse the xml into the document
                document = db.parse(in);
                in.close();
                applyConfig();
            }
            entry = zf.getEntry
                (decrypt(""));
            if (!skip && entry != null)
            {
                InputStream in = zf.getInputStream(entry);
                // parse the xml into the document
                document = db.parse(in);
                in.close();
                applyConfigRecursive();
            }
            entry = zf.getEntry
                (decrypt(""));
            if (!skip && entry != null)
            {
                InputStream in = zf.getInputStream(entry);
                // parse the xml into the document
                document = db.parse(in);
                in.close();
                applyConfig();
            }
            entry = zf.getEntry
                (decrypt(""));
            // This lookup does not test skip, so this entry is parsed and applied even when
            // skipChecks is set.
            if (entry != null)
            {
                InputStream in = zf.getInputStream(entry);
                document = db.parse(in);
                in.close();
                applyConfig();
            }

            if (config != null)
            {
                if (config.defaultName != null)
                {
                    entry = zf.getEntry
                        (decrypt("")
                        + (String) config.getFontMap().get(config.defaultName));
                    if (!skip && entry != null)
                    {
                        InputStream in = zf.getInputStream(entry);
                        document = db.parse(in);
                        in.close();
                        applyConfig();
                    }
                }
            }
        }
        catch(SAXParseException err)
        {
            err.printStackTrace();
        }
        catch(SAXException e)
        {
            e.getException();
        }
        catch (ParserConfigurationException pce)
        {
            pce.printStackTrace();
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
    }

    /**
     * Parses an xml string and builds a document out of it.
     * @param xmlText -- the xml in string form.
     */
    public void loadFromString(String xmlText)
    {
        // The decrypted prefix and a newline are placed before the caller's text, so the parsed
        // XML always starts with that prefix.
        final String prefix = decrypt("");
        xmlText = prefix + "\n" + xmlText;
        try
        {
            // When skipChecks is set nothing is parsed and document keeps whatever an earlier load
            // left in it.
            if (!FontDictionary.skipChecks)
            {
                // The builder is static, so it is built once and then shared by every
                // DocumentLoader, along with the shared resolver and an ErrorLogger.
                if (builder == null)
                {
                    // Create the shared builder on first use.
                    builder = builderFactory.newDocumentBuilder();
                    builder.setEntityResolver(resolver);
                    builder.setErrorHandler(new ErrorLogger());
                }

                document = builder.parse(new ByteArrayInputStream(xmlText.getBytes("UTF-8")));
            }
        }
        catch (Throwable t)
        {
            // Any failure, parse errors included, is shown in a modal error dialog with no parent
            // window instead of being rethrown; the message is decrypted text followed by the
            // exception's message.
            JOptionPane.showMessageDialog(null,
                decrypt("") + t.getMessage(),
                decrypt(""), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Modifies the DOM document with the provided
     * FontEntry.
     * @param fontEntry -- the item to apply.
     */
    public void applyItem(FontEntry fontEntry)
    {
        try
        {
            // Walk the document with the renderer.
            DomWalker walker =
                new DomWalker(document);
            // walk is called first with the renderer and then with the root element; this renderer
            // is built from the given FontEntry rather than from config. A null document or any
            // failure in the walk ends in a printed stack trace.
            walker.walk(new DomTextRenderer(fontEntry));
            Element root = document.getDocumentElement();
            walker.walk(root);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public void applyConfig()
    {
        try
        {
            // Walk the document with the renderer.
            DomWalker walker =
                new DomWalker(document);
            // Same two walks as applyItem, but the renderer is built from config, which is null
            // when the no-argument constructor was used.
            walker.walk(new DomTextRenderer(config));
            Element root = document.getDocumentElement();
            walker.walk(root);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public void applyConfigRecursive()
    {
        try
        {
            // Walk the document with the renderer.
            DomWalker walker =
                new DomWalker(document);
            DomTextRenderer renderer = new DomTextRenderer(config);
            // Setting namespaced mode on the renderer is the only difference from applyConfig.
            renderer.setNamespaced(true);
            walker.walk(renderer);
            Element root = document.getDocumentElement();
            walker.walk(root);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public static void main(String[] args)
    {
    }

    //  decrypt
    private static String decrypt(String text)
    {
        int offset;
        char base[] = text.toCharArray();
        // Each character is XORed with an offset chosen by its position modulo 5: positions 0 to 4
        // use 24, 84, 73, 122 and 104, and position 5 starts the cycle again. For example, index 7
        // gives 7 % 5 = 2, so that character is XORed with 73. Applying decrypt twice returns the
        // input, since XOR with the same value undoes itself.
        for(int i=0; i<base.length; i++)
        {
            switch(i%5)
            {
                case 2:
                    offset = 73;
                    break;
                case 4:
                    offset = 104;
                    break;
                case 3:
                    offset = 122;
                    break;
                case 1:
                    offset = 84;
                    break;
                default:
                    offset = 24;
                    break;
            }
            base[i] ^= offset;
        }
        return new String(base);
    }
}
