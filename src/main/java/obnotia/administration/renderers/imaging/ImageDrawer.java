package obnotia.administration.renderers.imaging;

import java.awt.Graphics;

import org.apache.batik.transcoder.wmf.tosvg.WMFPainter;

/**
 * Plays the records of an {@link ImageData} onto a graphics context.
 */
class ImageDrawer extends WMFPainter
{
    public ImageDrawer(ImageData data, int xOffset, int yOffset, float scale)
    {
        super(data, xOffset, yOffset, scale);
    }

    public void draw(Graphics g)
    {
        paint(g);
    }
}
