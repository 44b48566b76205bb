/*
 * Variant of the image object for form controls: it takes a snapshot of a FormControlView, draws
 * it onto a white RGB canvas and writes it with an ImageIO JPEG writer set to explicit compression
 * at quality 1.0. The parent constructor has already taken one image number, and this constructor
 * raises the shared counter again and overwrites objectNumber, so each instance uses up two
 * numbers and keeps the second. The header text lists objectNumber, the display width and height,
 * and the exact imageData.length.
 */
package obnotia.administration.renderers.pdfexport;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.text.View;

import obnotia.administration.renderers.FormControlView;

/**
 * Provides a mechanism which maps images provided from the FormControlView
 * to alive image objects inside the outputted PDF file.
 *
 */
class JpegImageObject extends ImageObject {
  /**
   * Own reference to the builder, because the parent's builder field is private.
   */
  private final PdfContentBuilder builder;

  JpegImageObject(PdfContentBuilder contentBuilder, View view, Rectangle rectangle) {
    super(contentBuilder, view, rectangle);
    builder = contentBuilder;
    PdfContentBuilder.getExporter(contentBuilder).imageCount++;
    contentBuilder.imageNumber = PdfContentBuilder.getExporter(contentBuilder).imageCount;
    objectNumber = contentBuilder.imageNumber;
  }

  String buildContent() {
    int flag = ExportState.controlFlag;
    try {
      String string = new StringBuffer().append(Integer.toString(number)).append(decode7("")).toString();
      int x = (int) (bounds.x * PdfContentBuilder.getExporter(builder).scale + this.pageFormat.getImageableX());
      int y = (int) (this.pageFormat.getImageableHeight() + (-(int) this.pageFormat.getImageableY() + PdfContentBuilder.getExporter(builder).pageHeight
          - (this.pageFormat.getImageableHeight() + bounds.y * PdfContentBuilder.getExporter(builder).scale)));
      Image image = ((FormControlView) view).snapshotImage();
      int displayWidth = 0;
      int displayHeight = 0;
      // With flag 0, a missing snapshot leaves the data empty and both display sizes at zero.
      if (flag == 0 && image == null) {
        imageData = (new byte[0]);
      } else {
        if (flag == 0) {
          // The scaled width is computed only when flag is 0, while the scaled height is always
          // computed; the raw pixel sizes replace both once the canvas exists.
          displayWidth = (int) (image.getWidth(PdfContentBuilder.getExporter(builder).container) * PdfContentBuilder.getExporter(builder).scale);
        }
        int width = image.getWidth(PdfContentBuilder.getExporter(builder).container);
        displayHeight = (int) (image.getHeight(PdfContentBuilder.getExporter(builder).container)
            * PdfContentBuilder.getExporter(builder).scale);
        int height = image.getHeight(PdfContentBuilder.getExporter(builder).container);
        try {
          ExportState.trackerId++;
          PdfContentBuilder.getExporter(builder).tracker.addImage(image, ExportState.trackerId);
          PdfContentBuilder.getExporter(builder).tracker.waitForID(ExportState.trackerId);
          BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
          // From here the header reports raw pixel sizes, so a 200 by 80 snapshot is listed as 200
          // and 80 whatever the scale.
          displayWidth = width;
          displayHeight = height;
          Graphics graphics = bufferedImage.createGraphics();
          graphics.setColor(Color.white);
          graphics.fillRect(0, 0, displayWidth, displayHeight);
          graphics.drawImage(image, 0, 0, PdfContentBuilder.getExporter(builder).container);
          // Disposing the graphics releases its resources before the canvas is encoded.
          graphics.dispose();
          ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
          // Takes the first writer registered for the decoded format name; if there is none, next
          // throws NoSuchElementException, which the catch below turns into empty data.
          ImageWriter writer = (ImageWriter) ImageIO.getImageWritersByFormatName(decode7("")).next();
          ImageOutputStream imageStream = ImageIO.createImageOutputStream(outputStream);
          writer.setOutput(imageStream);
          JPEGImageWriteParam param = new JPEGImageWriteParam(Locale.getDefault());
          // explicit compression mode at full quality
          param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
          param.setCompressionQuality(1.0F);
          // Writes only the pixels, with no thumbnails or metadata, using the explicit quality
          // setting.
          writer.write(null, new IIOImage(bufferedImage, null, null), param);
          writer.dispose();
          // Closing the image stream pushes its buffered output into outputStream, so it has to
          // happen before toByteArray.
          imageStream.close();
          imageData = (outputStream.toByteArray());
          outputStream.flush();
          outputStream.close();
        } catch (Throwable throwable) {
          throwable.printStackTrace();
          imageData = (new byte[0]);
        }
        // A nonzero flag discards the encoded bytes afterwards, so the sizes stay set while the
        // data is empty.
        if (flag != 0) {
          imageData = (new byte[0]);
        }
      }
      // Unlike the parent, this writes the exact byte count, so 2048 bytes are listed as 2048.
      string += decode7("") + objectNumber + "\n" + decode7("") + displayWidth + "\n" + decode7("")
          + displayHeight + "\n" + decode7("") + decode7("")
          + decode7("") + decode7("") + imageData.length + decode7("");
      return string + decode7("");
    } catch (Throwable exception) {
      exception.printStackTrace();
      return "";
    }
  }

  /**
   * Same index-modulo-5 XOR scheme as the sibling classes, with this class's own five keys.
   */
  private static String decode7(String source){
    char[] stringChars = source.toCharArray();
    int size = stringChars.length;
    int index = 0;
    while (index < size) {
      char c = stringChars[index];
      int key;
      switch(index % 5) {
        case 0: key = 84; break;
        case 1: key = 123; break;
        case 2: key = 106; break;
        case 3: key = 106; break;
        default: key = 26;
      }
      stringChars[index] = (char)(c ^ key);
      ++index;
    }
    return new String(stringChars);
  }
}
