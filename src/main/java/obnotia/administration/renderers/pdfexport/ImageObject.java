/*
 * Turns the image of an ImageRenderer view into a PDF image object. The constructor takes the next
 * image number from the exporter's shared counter. buildContent waits for the image to load
 * through the exporter's tracker, paints it onto a white RGB canvas, encodes it and keeps the
 * bytes in imageData. It returns header text with that image number, the pixel width and height,
 * and imageData.length + 1. Failures leave imageData empty, or make the method return an empty
 * string.
 */
package obnotia.administration.renderers.pdfexport;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.swing.text.View;

import obnotia.administration.renderers.ImageRenderer;

/**
 * Provides a mechanism which maps images provided
 * from the ImageRenderer classes to alive image objects
 * inside the outputted PDF file.
 *
 */
class ImageObject extends TextRunElement {
  /**
   * Encoded image bytes, filled by buildContent and null until it runs; an empty array marks an
   * image that is missing or could not be read.
   */
  byte[] imageData = null;
  /**
   * Image number taken from the exporter's imageCount, separate from the object number held in
   * number.
   */
  int objectNumber = 0;
  private final PdfContentBuilder builder;

  ImageObject(PdfContentBuilder contentBuilder, View view, Rectangle rectangle) {
    super(contentBuilder, view, rectangle);
    builder = contentBuilder;
    // reserve a new object number for the image
    PdfContentBuilder.getExporter(contentBuilder).imageCount++;
    // The counter rises before it is read, so the first image gets 1 and the second gets 2, and
    // the builder's imageNumber holds the latest.
    contentBuilder.imageNumber = PdfContentBuilder.getExporter(contentBuilder).imageCount;
    objectNumber = contentBuilder.imageNumber;
  }

  String buildContent() {
    int flag = ExportState.controlFlag;
    try {
      // A nonzero ExportState.controlFlag replaces the bounds with a zero rectangle, the same as
      // missing bounds, so the position then comes only from the page format.
      if (flag != 0 || bounds == null) {
        bounds = new Rectangle(0, 0, 0, 0);
      }
      String string = new StringBuffer().append(Integer.toString(number)).append(decode("")).toString();
      double x = bounds.x * PdfContentBuilder.getExporter(builder).scale + this.pageFormat.getImageableX();
      // Converts a top-down view y into a bottom-up page y; with imageable height 700, imageable Y
      // 50, page height 842, bounds.y 100 and scale 1, this gives 700 + (-50 + 842 - 800) = 692.
      double y = this.pageFormat.getImageableHeight() + (-this.pageFormat.getImageableY() + PdfContentBuilder.getExporter(builder).pageHeight
          - (this.pageFormat.getImageableHeight() + bounds.y * PdfContentBuilder.getExporter(builder).scale));
      Image image = ((ImageRenderer) view).getImage();
      double scaledWidth = ((ImageRenderer) view).scaleFactor * PdfContentBuilder.getExporter(builder).scale;
      int width = image == null ? 0 : image.getWidth(PdfContentBuilder.getExporter(builder).container);
      double scaledHeight = ((ImageRenderer) view).scaleFactor * PdfContentBuilder.getExporter(builder).scale;
      int height = image == null ? 0 : image.getHeight(PdfContentBuilder.getExporter(builder).container);
      // A null image or a negative size, which Image returns while its size is not yet known,
      // skips encoding.
      if (image == null || width < 0 || (flag == 0 && height < 0))
        imageData = (new byte[0]);
      else {
        try {
          // A fresh tracker id for each image makes waitForID block until this image alone has
          // fully loaded, before it is drawn.
          ExportState.trackerId++;
          PdfContentBuilder.getExporter(builder).tracker.addImage(image, ExportState.trackerId);
          PdfContentBuilder.getExporter(builder).tracker.waitForID(ExportState.trackerId);
          BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
          Graphics graphics = bufferedImage.createGraphics();
          // Filling the canvas white first gives transparent pixels a white background, because
          // the RGB canvas has no alpha.
          graphics.setColor(Color.white);
          graphics.fillRect(0, 0, width, height);
          graphics.drawImage(image, 0, 0, PdfContentBuilder.getExporter(builder).container);
          ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
          try {
            ImageIO.write(bufferedImage, decode(""), outputStream);
          } catch (Throwable throwable) {
            // If ImageIO throws, the older com.sun JPEG codec encodes the same canvas into the
            // same stream.
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(outputStream);
            JPEGEncodeParam encodeParam = encoder.getDefaultJPEGEncodeParam(bufferedImage);
            encodeParam.setQuality(1.0F, true);
            encoder.encode(bufferedImage);
          }
          imageData = (outputStream.toByteArray());
          outputStream.flush();
          outputStream.close();
        } catch (Throwable throwable) {
          throwable.printStackTrace();
          imageData = (new byte[0]);
        }
      }
      string += decode("") + objectNumber + "\n";
      string += decode("") + width + "\n" + decode("")
          + height + "\n";
      // The number written is one more than the byte count, so 2048 bytes of image data are
      // written as 2049.
      string += decode("") + (imageData.length + 1) + decode("");
      return string + decode("");
    } catch (Throwable exception) {
      exception.printStackTrace();
      return "";
    }
  }

  /**
   * Same index-modulo-5 XOR scheme as the sibling classes, with this class's own five keys.
   */
  private static String decode(String source){
    char[] stringChars = source.toCharArray();
    int size = stringChars.length;
    int index = 0;
    while (index < size) {
      char c = stringChars[index];
      int key;
      switch(index % 5) {
        case 0: key = 31; break;
        case 1: key = 21; break;
        case 2: key = 29; break;
        case 3: key = 30; break;
        default: key = 56;
      }
      stringChars[index] = (char)(c ^ key);
      ++index;
    }
    return new String(stringChars);
  }
}
