/*
 * Builds the content-stream text for one view: PDF operators that paint the view's text or image,
 * after an optional background fill and underline. The operators are wrapped with the element's
 * object number and their byte length. buildContent reads fonts, colors and underline from the
 * view's HTMLDocument style sheet and scales sizes and positions by the shared state's scale. It
 * turns Swing's top-down y into PDF's bottom-up y using pageHeight and the imageable area. Any
 * Throwable prints its stack trace and yields an empty string.
 */
package obnotia.administration.renderers.pdfexport;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTMLDocument;

import obnotia.administration.renderers.CssUtils;
import obnotia.administration.renderers.ImageRenderer;

//
// Text Element
//

class TextRunElement extends ViewElement {
    /**
     * Copied from the builder when the element is made, so later changes on the builder do not
     * reach this element.
     */
    int fontNumber = 0, imageNumber = 0;
    /**
     * Kept to reach the shared ExportState through getExporter.
     */
    private final PdfContentBuilder exporter;

    TextRunElement (PdfContentBuilder builder, View view, Rectangle bounds) {
        super (builder, view, bounds);
        this.exporter = builder;
        fontNumber = builder.fontNumber;
        imageNumber = builder.imageNumber;
    }

    String buildContent () {
        int flag = ExportState.flowFlag;
        try {
           // The output always starts with this element's object number.
           String text = new StringBuffer().append(Integer.toString (number)).append (maskString("")).toString();


            Font font = ((HTMLDocument) view.getDocument()).getStyleSheet().getFont(view.getAttributes());
            // Target width: the string measured at the unscaled font size, times scale.
            double availableSpace = ((HTMLDocument) view.getDocument()).getStyleSheet().getFontMetrics(font).stringWidth(maskString(""))*PdfContentBuilder.getExporter (exporter).scale;
            font = font.deriveFont((float)(font.getSize()*PdfContentBuilder.getExporter (exporter).scale));

            // fit line into view rectangle

            int width = ((HTMLDocument) view.getDocument()).getStyleSheet().getFontMetrics(font).stringWidth(maskString("")), initialSize = (int) (((HTMLDocument) view.getDocument()).getStyleSheet().getFont (view.getAttributes()).getSize()*PdfContentBuilder.getExporter (exporter).scale), textSize = initialSize;

             // Shrinks the scaled font by one point until it fits: font 10 at scale 2 starts at
             // 20, then tries 19, 18 and so on; with a non-zero flag it stops after one step.
             while (width > availableSpace) {
                font = font.deriveFont ((float) (font.getSize () - 1));
                width = ((HTMLDocument) view.getDocument()).getStyleSheet().getFontMetrics(font).stringWidth(maskString(""));
                if (flag != 0) { break; }
            }

            if (flag == 0) {
                // textSize becomes the smaller of the shrunk size and the initial scaled size, so
                // fitting can only lower it.
                textSize = font.getSize();
                if (initialSize < textSize) {
                    textSize = initialSize;
                }
            }

            int indent = CssUtils.indentOf (view);

            if (flag == 0) {
                // With flag 0 the CSS indent is replaced by the view's x.
                indent = bounds.x;
            }

            double nx = indent*PdfContentBuilder.getExporter (exporter).scale + pageFormat.getImageableX();
            // Reduces to pageHeight - imageableY - bounds.y*scale, flipping y: 842 - 72 - 100*1
            // gives 670.
            int y1 = (int) (pageFormat.getImageableHeight() + (-(int) pageFormat.getImageableY() + PdfContentBuilder.getExporter (exporter).pageHeight - (pageFormat.getImageableHeight() + bounds.y*PdfContentBuilder.getExporter (exporter).scale)));

            font = ((HTMLDocument) view.getDocument()).getStyleSheet().getFont(view.getAttributes());
            // width is reused here as the scaled line height of the unscaled font.
            width = (int) ((((HTMLDocument) view.getDocument()).getStyleSheet().getFontMetrics(font).getHeight())*PdfContentBuilder.getExporter (exporter).scale);

            // Line top minus line height: with a height of 15, 670 becomes 655.
            int ny = y1 - width;

            // image or text drawing operators

            String image = "";
            // The image's y is ny - scaledHeight + lineHeight, which is y1 - scaledHeight, so the
            // image top lines up with the line top.
            if (flag != 0 || view instanceof ImageRenderer && ((ImageRenderer) view).getImage() != null) {
                Image picture = ((ImageRenderer) view).getImage();
                image = new StringBuffer().append (maskString("")).append (picture.getWidth (PdfContentBuilder.getExporter (exporter).container)*PdfContentBuilder.getExporter (exporter).scale).append (maskString("")).append (picture.getHeight (PdfContentBuilder.getExporter (exporter).container)*PdfContentBuilder.getExporter (exporter).scale).append (" ").append (nx).append (" ").append ((int) (ny-picture.getHeight (PdfContentBuilder.getExporter (exporter).container)*PdfContentBuilder.getExporter (exporter).scale+width)).append (maskString("")).append (imageNumber).append (maskString("")).toString();
            }

            // For non-image views the text operators replace image; with a non-zero flag they
            // overwrite the image operators too.
            if (flag != 0 || !(view instanceof ImageRenderer)) {
                image = new StringBuffer().append (maskString("")).append (nx).append (" ").append (ny).append (maskString("")).append (fontNumber).append (" ").append (textSize).append (maskString("")).append ("").append (ExportState.buildTextBlock (PdfContentBuilder.getExporter (exporter), view.getElement(), view)).append (maskString("")).append (maskString("")).toString();
            }

            // append underline and background operators

            String syntax = "";

            Object object = view.getAttributes().getAttribute (CSS.Attribute.BACKGROUND_COLOR);
            View parent = view;
            // The fill is drawn only when the attribute is defined on the view itself, since
            // parent is the view.
            if (object != null && flag == 0 && parent.getAttributes().isDefined (CSS.Attribute.BACKGROUND_COLOR)) {
                Color objectColor = ((HTMLDocument) view.getDocument()).getStyleSheet().stringToColor (object.toString());
                // PDF colors run 0 to 1, so 255 becomes 1.0 and 128 becomes about 0.502.
                double r = objectColor.getRed()/255.0, g = objectColor.getGreen()/255.0, b = objectColor.getBlue()/255.0;
                String coordinates = new StringBuffer().append("").append (r).append (" ").append (g).append (" ").append (b).append (maskString("")).append (r).append (" ").append (g).append (" ").append (b).append (maskString("")).toString();

                // The rectangle starts at nx, ny + width (the line top y1) and uses the scaled
                // bounds width and height.
                syntax = new StringBuffer().append(syntax).append (coordinates).append (maskString("")).append (nx).append (" ").append (ny + width).append (" ").append (PdfContentBuilder.getExporter (exporter).scale*bounds.width).append (maskString("")).append (bounds.height*PdfContentBuilder.getExporter (exporter).scale).append (maskString("")).toString();
            }

            Color foreground = ((HTMLDocument) parent.getElement().getDocument()).getForeground (view.getAttributes());
            // The foreground color is converted to the same 0 to 1 range.
            double r1 = foreground.getRed()/255.0, g1 = foreground.getGreen()/255.0, b1 = foreground.getBlue()/255.0;
            String coordinates1 = new StringBuffer().append("").append (r1).append (" ").append (g1).append (" ").append (b1).append (maskString("")).append (r1).append (" ").append (g1).append (" ").append (b1).append (maskString("")).toString();
            boolean underline = StyleConstants.isUnderline (view.getAttributes());

            if (flag == 0) {
                syntax = new StringBuffer().append(syntax).append (coordinates1).toString();

                if (underline) {
                    // The underline runs 2 units below ny across the scaled bounds width; its
                    // right end is cast to int.
                    syntax = new StringBuffer().append(syntax).append (maskString("")).append (nx).append (" ").append (ny-2).append (maskString("")).append ((int) (nx+PdfContentBuilder.getExporter (exporter).scale*bounds.width)).append (" ").append (ny-2).append (maskString("")).toString();
                }

                // Text or image operators come after color, fill and underline, so those are drawn
                // first.
                syntax = new StringBuffer().append(syntax).append (image).toString();

                // wrap the operators in a stream with their byte length

                text = new StringBuffer().append(text).append (maskString("")).append (((syntax.getBytes())).length).append (maskString("")).toString();
                text = new StringBuffer().append(text).append (maskString("")).toString();
                text = new StringBuffer().append(text).append (syntax).toString();
                text = new StringBuffer().append(text).append (maskString("")).toString();
                text = new StringBuffer().append(text).append (maskString("")).toString();
            }

            // With a non-zero flag only the number prefix is returned.
            return text;

        } catch (Throwable error) {
            // Any failure, such as a ClassCastException when the document is not an HTMLDocument,
            // ends in the empty string below.
            error.printStackTrace();
        }
        return "";
    }

    // decodes an XOR-obfuscated string constant
    private static String maskString(String unmasked)  {
            char[] data = unmasked.toCharArray();
            int size = data.length;

            // Same position-cycled XOR as in the builder, with its own five keys.
            for(int i = 0; i < size; i++) {
                switch ((i) % 5) {
                    case 1:
                        data[i] ^= (char) 12;
                        break;

                    case 2:
                        data[i] ^= (char) 'q';
                        break;

                    case 3:
                        data[i] ^= (char) 3;
                        break;
                    case 4:
                        data[i] ^= (char) 57;
                        break;
                    case 0:
                        data[i] ^= (char) 'Q';
                        break;
                }
         }

        return new String(data);
    }
}
