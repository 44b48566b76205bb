package obnotia.administration.renderers.imaging;

import org.apache.batik.transcoder.wmf.tosvg.WMFRecordStore;

/**
 * Metafile records read from a stream, with the sizes {@link ImageConverter} asks for.
 */
class ImageData extends WMFRecordStore
{
    public int getWidth()
    {
        return getWidthPixels();
    }

    public int getHeight()
    {
        return getHeightPixels();
    }

    public float getScale()
    {
        return getUnitsToPixels();
    }

    public float getPaddingLeft()
    {
        return getVpX();
    }

    public float getPaddingTop()
    {
        return getVpY();
    }

    public int getPaddingRight()
    {
        return getWidthUnits();
    }

    public int getPaddingBottom()
    {
        return getHeightUnits();
    }
}
