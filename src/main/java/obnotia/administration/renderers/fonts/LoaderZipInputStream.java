/*
 * Keeps the zip stream that DocumentLoader.loadFromUrl parses entry by entry open: close does
 * nothing unless skipChecks is set or the loader's closable flag is true.
 */
package obnotia.administration.renderers.fonts;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

class LoaderZipInputStream
    extends ZipInputStream
{
    private final DocumentLoader loader;

    LoaderZipInputStream(DocumentLoader loader,
                           InputStream in)
        throws IOException
    {
        super(in);
        this.loader = loader;
    }

    public void close()
        throws IOException
    {
        if (!FontDictionary.skipChecks
            && !loader.closable)
        {
            return;
        }

        super.close();
    }
}
