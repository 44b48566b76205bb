/*
 * Gives a Batik WMF record store's measurements under the names ImageConverter uses: pixel width
 * and height, the units-to-pixels scale, the viewport origin and the size in metafile units. Each
 * getter only forwards to the inherited one.
 */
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

    /**
     * Factor from metafile units to pixels, as the record store computed it.
     */
    public float getScale()
    {
        return getUnitsToPixels();
    }

    public float getViewportX()
    {
        return getVpX();
    }

    public float getViewportY()
    {
        return getVpY();
    }

    public int getWidthInUnits()
    {
        return getWidthUnits();
    }

    public int getHeightInUnits()
    {
        return getHeightUnits();
    }
}
