package obnotia.administration.renderers.imaging;

import java.awt.Color;

/**
 * Cache key of a coloured pattern in {@link PaintCache}.
 */
class CssAttributeKeys
{
    int paintType;
    Color foreground;
    Color background;

    CssAttributeKeys(PaintCache cache, int paintType, Color foreground, Color background)
    {
        this.paintType = paintType;
        this.foreground = foreground;
        this.background = background;
    }
}
