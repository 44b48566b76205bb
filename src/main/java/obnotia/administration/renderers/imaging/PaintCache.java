/*
 * Builds 10-by-10 ARGB tiles holding line patterns chosen by an integer code, wraps them as
 * TexturePaint objects and memoizes them in one shared map. Callers get the single instance and
 * ask for a pattern with no color, a foreground color, or a foreground and background pair. Each
 * getter looks up its key; on a miss it calls createPaint and stores any non-null result. While
 * the static RenderSettings.enabled flag is set, the instance getters return the field without
 * creating it, lookups and stores are skipped, and createPaint returns null.
 */
package obnotia.administration.renderers.imaging;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache of created patterns.
 *
 */

public class PaintCache
{
    private static PaintCache instance = null;

    /**
     * Keys are Integer for plain patterns and CssAttributeKeys for colored ones; values are Paint.
     */
    private Map paints = null;

    private static final int CELL_SIZE = 10;

    /**
     * Not read by createPaint; tiles are always CELL_SIZE pixels.
     */
    private float scale = 1.0f;

    private PaintCache(float s)
    {
        paints = new HashMap(1);
    }

    public static PaintCache getInstance()
    {
        // Whichever of getInstance or getScaledInstance runs first while the flag is clear creates
        // the object; later calls get that same object.
        return RenderSettings.enabled ? instance : (instance == null ? instance = new PaintCache(1.0f) : instance);
    }

    public static PaintCache getScaledInstance(float s)
    {
        // returns the shared instance; the constructor does not use the scale
        return RenderSettings.enabled ? instance : (instance == null ? instance = new PaintCache(s) : instance);
    }

    /**
     * Drops every cached paint, so later requests build fresh tiles.
     */
    public void clear()
    {
        paints.clear();
    }

    public Paint getPaint(int p)
    {
        Paint res = null;
        final boolean sec = RenderSettings.enabled;
    	// Integer keys compare by value, so repeated calls with the same code hit the cache.
    	Integer intKey = new Integer(p);

    	if( !sec && paints.containsKey(intKey) )
        {
    		return (Paint)paints.get(intKey);
        }

        res = createPaint(p, null, null);

    	// Unknown codes yield null and are not cached, so every such request rebuilds a tile.
    	if( !sec && res != null )
        {
            paints.put(intKey, res);
        }

        return res;
    }

    public Paint getColoredPaint(int p, Color c)
    {
        Paint res = null;
        final boolean sec = RenderSettings.enabled;
    	// A cache hit depends on how CssAttributeKeys defines equality over this cache, the code
    	// and the color.
    	Object intKey = new CssAttributeKeys(this, p, c, null);

    	if( !sec && paints.containsKey(intKey) )
        {
            return (Paint)paints.get(intKey);
        }

        res = createPaint(p, c, null);

    	if( !sec && res != null )
        {
            paints.put(intKey, res);
        }

        return res;
    }

     public Paint getTwoColorPaint(int p, Color fc, Color bc)
    {
        Paint res = null;
        final boolean sec = RenderSettings.enabled;
    	Object intKey = new CssAttributeKeys(this, p, fc, bc);

    	if( !sec && paints.containsKey(intKey) )
        {
            return (Paint)paints.get(intKey);
        }

        res = createPaint(p, fc, bc);

    	if( !sec && res != null )
        {
            paints.put(intKey, res);
        }

        return res;
    }



    private Paint createPaint(int paintType, Color fc, Color bc)
    {
		final boolean sec = RenderSettings.enabled;
		boolean isPainted = false;

    	// ARGB tiles start fully transparent, so without a background color only the drawn lines
    	// are opaque.
    	BufferedImage tile = new BufferedImage(CELL_SIZE, CELL_SIZE, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2 = tile.createGraphics();

        Rectangle2D.Float r = new Rectangle2D.Float(
                        0, 0,
                        CELL_SIZE, CELL_SIZE);

        isPainted = false;
        if(sec || bc != null )
        {
            g2.setColor(bc);
            g2.fillRect(0, 0, CELL_SIZE, CELL_SIZE);
        }

        // Lines are black unless a foreground color is given, which replaces black before any
        // drawing.
        if( sec || fc==null )
        {
            g2.setColor(Color.BLACK);
        }

		if( sec || fc != null )
        {
            g2.setColor(fc);
        }

		if( sec ) return null;

        // vertical stripes
        if( paintType == 1 )
        {
            // i gives x = 0, 10, 20, 30 and 40; only x = 0 lies inside the 10-pixel tile, so each
            // tile holds one line at its left edge.
            for(int i=0;i<5;i++)
                g2.drawLine(i*CELL_SIZE,0,i*CELL_SIZE, CELL_SIZE);
            isPainted = true;
        }
        // horizontal stripes
		else if( paintType == 0 )
        {
            for(int i=0;i<5;i++)
                g2.drawLine(0,i*CELL_SIZE,CELL_SIZE, i*CELL_SIZE);
            isPainted = true;
        }
        // rising diagonals
		else if( paintType == 3 )
        {
            // For i = 1 this draws from (0,10) to (10,0), the tile's full diagonal.
            for(int i=0;i<5;i++)
                g2.drawLine(0,i*CELL_SIZE,i*CELL_SIZE, 0);
            isPainted = true;
        }
        // falling diagonals
		else if( paintType == 2 )
        {
            for(int i=0;i<5;i++)
                g2.drawLine(0,i*CELL_SIZE,CELL_SIZE-i* CELL_SIZE, CELL_SIZE);
            isPainted=true;
        }
        // diagonal cross
		else if( paintType == 5 )
        {
            for(int i=0;i<5;i++)
            {
                g2.drawLine(0,i*CELL_SIZE,i*CELL_SIZE, 0);
                g2.drawLine(0,i*CELL_SIZE,CELL_SIZE-i*CELL_SIZE, CELL_SIZE);
            }
            isPainted=true;
        }
        // grid
		else if( paintType == 4 )
        {
            for(int i=0;i<5;i++)
            {
                g2.drawLine(i*CELL_SIZE,0,i*CELL_SIZE, CELL_SIZE);
                g2.drawLine(0,i*CELL_SIZE,CELL_SIZE, i*CELL_SIZE);
            }
            isPainted=true;
        }

        g2.dispose();
        tile.flush();

		if( isPainted )
        {
            // The anchor rectangle matches the tile, so the pattern repeats every 10 pixels from
            // the user-space origin.
            return new TexturePaint(tile, r);
        }

		// Codes other than 0 to 5 reach here and yield null.
		return null;
    }
}
