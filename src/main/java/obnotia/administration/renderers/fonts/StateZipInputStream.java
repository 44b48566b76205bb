/*
 * Zip stream whose close does nothing unless FontDictionary.skipChecks is set or its FontParser
 * owner's closable flag is true, so a close call leaves it open while that flag is false.
 */
package obnotia.administration.renderers.fonts;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

class StateZipInputStream
    extends ZipInputStream
{
    private final FontParser owner;

    StateZipInputStream(FontParser owner,
                        InputStream in)
        throws IOException
    {
        super(in);
        this.owner = owner;
    }

    public void close()
        throws IOException
    {
        if (!FontDictionary.skipChecks
            && !owner.closable)
        {
            return;
        }

        super.close();
    }
}
