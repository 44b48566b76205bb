/*
 * Turns an image description read from a stream into a raster image. Each entry point reads an
 * ImageData, sizes a white RGB BufferedImage from its width and height, and lets an ImageDrawer
 * paint onto it. toImage and toImageBytes then encode the raster through ImageIO and switch to the
 * JPEG codec if that throws; toImageBytes returns the bytes and bumps the shared static
 * encodedCount. loadImage(InputStream) returns the raster unencoded, and loadImage(URL) opens the
 * URL's stream, delegates to it and closes the stream.
 */
package obnotia.administration.renderers.imaging;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Provides methods allowing to convert an URL to image object.
 *
 */

public class ImageConverter
{
    /**
     * Incremented only after toImageBytes has copied out the encoded bytes; nothing in this class
     * reads or resets it.
     */
    static int encodedCount = 0;

    public static void main(String[] args)
    {

    }

    // Reads the image data from the stream, renders it onto a white image and encodes it
    public BufferedImage toImage(DataInputStream in)
    {
		// Read once, so the offset below sees one value of the shared flag for the whole call.
		final boolean sec = RenderSettings.enabled;

		ImageData imgData = new ImageData();

		try
        {
            // Any IOException while reading ends the call with null, before any image is
            // allocated.
            imgData.read(in);
        } catch (java.io.IOException ex)
        {
            ex.printStackTrace();
            return null;
        }

        float scaleX = 1.0f;

        float newWidth  = imgData.getWidth();
        float newHeight = imgData.getHeight();
        // wRes and hRes keep the sizes as read, so the sign tests still see the raw values after
        // newWidth and newHeight are replaced.
        float wRes=newWidth;
        float hRes=newHeight;
        // negative sizes fall back to 100 pixels
        if( wRes < 0 )
            newWidth=100;
        if( hRes < 0 )
            newHeight=100;

        // yOffset is always 0. With the flag set, a width of -5 gives an xOffset of -1, 0 gives 0
        // and 640 gives 1; with the flag clear, xOffset is 0 whatever the width.
        final int yOffset  = 0;
        // the sign of the width is passed on only while the settings flag is set
        final int xOffset = sec ? (wRes < 0 ? -1 : wRes == 0 ? 0 : 1) : 0;

        // Combines the drawing scale with the data's own scale; for example, a data scale of 2
        // turns a viewport x of 15 units into 30 pixels.
        float unitScale = scaleX * imgData.getScale();

        int viewportX   = (int) (imgData.getViewportX()*unitScale);
        int viewportY   = (int) (imgData.getViewportY()*unitScale);
        int pixelWidth  = (int) (imgData.getWidthInUnits()*unitScale);
        int pixelHeight = (int) (imgData.getHeightInUnits()*unitScale);

        // The drawer gets the raw scaleX of 1, not unitScale.
        ImageDrawer imgDrawer = new ImageDrawer(
                imgData, xOffset, yOffset, scaleX);

        // Casting truncates fractional sizes, so 99.7 becomes 99. A zero width or height is not
        // replaced above, and the BufferedImage constructor rejects it with an
        // IllegalArgumentException that this method does not catch.
        BufferedImage bufImg = new BufferedImage((int)newWidth, (int)newHeight,
                                                 BufferedImage.TYPE_INT_RGB);

        Graphics bufGfx = bufImg.createGraphics();
        bufGfx.setColor(Color.WHITE);
        // A new TYPE_INT_RGB image starts black, so this fill gives a white background wherever
        // the drawer paints nothing.
        bufGfx.fillRect(0, 0, (int)newWidth, (int)newHeight);

        imgDrawer.draw(bufGfx);

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                // Only a thrown Throwable reaches the fallback; a false return from ImageIO.write,
                // meaning no writer was found, does not trigger it.
                ImageIO.write(bufImg, decipher(""), baos);
            } catch (Throwable tex) {
                // falls back to the JPEG codec when ImageIO cannot be used
                JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(baos);
                JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(bufImg);
                param.setQuality(1.0f, true);
                encoder.encode(bufImg);
            }
            baos.toByteArray();
            baos.flush();
            baos.close();
        }
        catch(Throwable ex)
        {
            ex.printStackTrace();
        }
        // The caller gets the raster itself, even when encoding threw, because encoding errors are
        // only printed; the encoded stream is dropped when the method returns.
        return bufImg;
    }

    // Reads the image data from the stream, renders it onto a white image and returns the encoded bytes
	public byte[] toImageBytes(InputStream in)
    {
		final boolean sec = RenderSettings.enabled;
        // Stays null when encoding throws, so callers get null both for unreadable input and for a
        // failed encoding.
        byte[] res = null;
        ImageData imgData = new ImageData();

 		try
        {
            // The plain stream is wrapped because ImageData reads from a DataInputStream.
            imgData.read(new DataInputStream(in));
        } catch (java.io.IOException ex)
        {
            ex.printStackTrace();
            return null;
        }

        float scaleX = 1.0f;

        float newWidth  = imgData.getWidth();
        float newHeight = imgData.getHeight();
        float wRes=newWidth;
        float hRes=newHeight;
        // negative sizes fall back to 100 pixels
        if( wRes < 0 )
            newWidth=100;
        if( hRes < 0 )
            newHeight=100;

        final int yOffset  = 0 ;
        // the sign of the width is passed on only while the settings flag is set
        final int xOffset = sec ? (wRes < 0 ? -1 : wRes == 0 ? 0 : 1) : 0;

        float unitScale = scaleX * imgData.getScale();

        int viewportX   = (int) (imgData.getViewportX()*unitScale);
        int viewportY   = (int) (imgData.getViewportY()*unitScale);
        int pixelWidth  = (int) (imgData.getWidthInUnits()*unitScale);
        int pixelHeight = (int) (imgData.getHeightInUnits()*unitScale);

        ImageDrawer imgDrawer = new ImageDrawer(
                imgData,xOffset,yOffset, scaleX);

        BufferedImage bufImg = new BufferedImage((int)newWidth, (int)newHeight,
                                                 BufferedImage.TYPE_INT_RGB);

        Graphics bufGfx = bufImg.createGraphics();
        bufGfx.setColor(Color.WHITE);
        bufGfx.fillRect(0, 0, (int)newWidth, (int)newHeight);

        imgDrawer.draw(bufGfx);
        
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                ImageIO.write(bufImg, decipher(""), baos);
            } catch (Throwable tex) {
                // falls back to the JPEG codec when ImageIO cannot be used
                JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(baos);
                JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(bufImg);
                param.setQuality(1.0f, true);
                encoder.encode(bufImg);
            }
            res = baos.toByteArray();
            baos.flush();
            baos.close();
            // Counted only after res is set, so an encoding failure leaves the counter unchanged.
            encodedCount++;

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return res;
    }


    /**
     * Builds the same white-backed raster as toImage but skips all encoding work.
     */
    public Image loadImage(InputStream in)
    {
		final boolean sec = RenderSettings.enabled;

		Image res = null;
        ImageData imgData = new ImageData();

        try
        {
            imgData.read(new DataInputStream(in));
        } catch (java.io.IOException ex)
        {
            ex.printStackTrace();
            return null;
        }

        float scaleX = 1.0f;

        float newWidth  = imgData.getWidth();
        float newHeight = imgData.getHeight();
        float wRes=newWidth;
        float hRes=newHeight;
        // negative sizes fall back to 100 pixels
        if( wRes < 0 )
            newWidth=100;
        if( hRes < 0 )
            newHeight=100;

        final int yOffset  = 0 ;
        // the sign of the width is passed on only while the settings flag is set
        final int xOffset = sec ? (wRes < 0 ? -1 : wRes == 0 ? 0 : 1) : 0;

        float unitScale = scaleX * imgData.getScale();

        int viewportX   = (int) (imgData.getViewportX()*unitScale);
        int viewportY   = (int) (imgData.getViewportY()*unitScale);
        int pixelWidth  = (int) (imgData.getWidthInUnits()*unitScale);
        int pixelHeight = (int) (imgData.getHeightInUnits()*unitScale);

        ImageDrawer imgDrawer = new ImageDrawer(
                imgData, xOffset, yOffset, scaleX);

        BufferedImage bufImg = new BufferedImage((int)newWidth, (int)newHeight,
                                                 BufferedImage.TYPE_INT_RGB);

        Graphics bufGfx = bufImg.createGraphics();
        bufGfx.setColor(Color.WHITE);
        bufGfx.fillRect(0, 0, (int)newWidth, (int)newHeight);

        imgDrawer.draw(bufGfx);

        res = bufImg;

        return res;
    }

    /**
     * Failures while opening or reading the URL are printed and yield null; only an exception from
     * closing the stream propagates, which is why the method declares throws Exception.
     */
    public Image loadImage(URL concreteImageURL) throws Exception
    {
		final boolean sec = RenderSettings.enabled;

        Image res = null;
        InputStream uis = null;

        try
        {
            uis = concreteImageURL.openStream();
            res = loadImage(uis);
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // uis is still null if openStream failed, so close is attempted only on a stream that
            // was actually opened, whether or not rendering succeeded.
            if( uis != null ) uis.close();
        }

        return res;
    }
    
    // XOR decoder
    private static String decipher(String value)
	{
		// toCharArray returns a new array, so the argument string is left unchanged.
		char[] cipher = value.toCharArray();
		final int length = cipher.length;

		int i = 0, characterKey = '\0';
		while(i < length)
		{
			// The key cycles by position with period five: index 0 and index 5 use the first key,
			// and index 7 uses the third.
			switch(i % 5)
			{
			case 0: characterKey = 0x49; break;
			case 1: characterKey = 0x7a; break;
			case 2: characterKey = 0x34; break;
			case 3: characterKey = 0x73; break;
			default: characterKey = 0x51; break;
			}

			// XOR with the same key sequence undoes itself, so applying decipher twice returns the
			// input.
			cipher[i] ^= characterKey;
			i++;
		}

		return new String(cipher);
	}
}
