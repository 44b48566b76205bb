/*
 * Prints the HTML content of a Swing editor pane through the AWT printing API by slicing the
 * laid-out view tree into page-high strips. setEditorPane stores the pane and runs printDocument,
 * which shows the print dialog and temporarily merges style sheets from matching LINK elements. It
 * then switches the pane's lock container into printing mode, rebuilds the root view and starts
 * the job. The job calls print for each page index, and print walks the view tree through
 * paintView. lastPage, pageOffset and pageHeight carry paging state between those calls and are
 * reset once no page remains.
 */
package obnotia.administration.renderers.printing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.ElementIterator;
import javax.swing.text.GlyphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import obnotia.administration.renderers.BackgroundPainter;
import obnotia.administration.renderers.ComponentPluginView;
import obnotia.administration.renderers.CssUtils;
import obnotia.administration.renderers.FormControlView;
import obnotia.administration.renderers.ListItemView;
import obnotia.administration.renderers.RenderFlags;
import obnotia.common.SnapshotComponent;

/**
 * <p>Prints <code>JEditorPane</code> contents.</p>
 *
 */
public class HtmlDocumentPrinter implements Printable {

    /**
     * Highest page index laid out so far. print advances pageOffset only when a larger index
     * arrives, so repeated calls for the same index reuse the same offset.
     */
    int lastPage = -1;
    JEditorPane editorPane;
    /**
     * Height of the current strip in scaled units. It starts as the clip height, and paintView may
     * lower it so that the next page begins at the top of a leaf that did not fit.
     */
    double pageHeight = 0;
    /**
     * Vertical distance already printed: the sum of the pageHeight values of all earlier pages.
     */
    double pageOffset = 0;
    /**
     * When set, content whose minimum width exceeds the imageable width is scaled down uniformly
     * rather than cropped.
     */
    boolean scaleToFit = true;
    PageFormat pageFormat;
    PrinterJob printerJob;
    int counter = 0;
    int childIndex = 0;
    Rectangle currentAllocation;


    /**
     * If the user cancels the page dialog, PrinterJob.pageDialog hands back the default page, so
     * pageFormat is never left null.
     */
    public HtmlDocumentPrinter() {
        printerJob = PrinterJob.getPrinterJob();
        pageFormat = printerJob.pageDialog(printerJob.defaultPage());
    }

    /**
     * With isProxy true the page dialog is skipped and the printer's default page format is used
     * as is.
     */
    public HtmlDocumentPrinter(boolean isProxy) {
        printerJob = PrinterJob.getPrinterJob();

        if (!isProxy) {
            pageFormat = printerJob.pageDialog(printerJob.defaultPage());
            return;
        }

        pageFormat = printerJob.defaultPage();
    }


    /**
     * Prints specified graphics
     * @param g <code>Graphics</code> to print.
     * @param pageFormat Page Format.
     * @param pageIndex Page Index.
     * @return Status.
     */
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {

        try {

        Graphics2D g2 = (Graphics2D) g;

        // Width is fixed to the printable width and height left unbounded, so layout wraps like
        // the page and is never cut vertically; validate forces that layout before the root view
        // is read.
        editorPane.setSize((int) pageFormat.getImageableWidth(), Integer.MAX_VALUE);
        editorPane.validate();
        View rootView = (editorPane.getUI()).getRootView(editorPane);

        double scaleFactor = 1;
        if (scaleToFit) {
            // Example: minimum width 800 and imageable width 400 give factor 0.5. The clip is
            // divided by the factor so it still covers the physical imageable area, and an
            // imageable height of 648 becomes 1296 scaled units.
            if (editorPane.getMinimumSize().getWidth() > pageFormat.getImageableWidth()) {
                scaleFactor = (pageFormat.getImageableWidth() / editorPane.getMinimumSize().getWidth());
                g2.scale(scaleFactor, scaleFactor);
            }
        }
        g2.setClip((int) (pageFormat.getImageableX() / scaleFactor), (int) (pageFormat.getImageableY() / scaleFactor),
               (int) (pageFormat.getImageableWidth() / scaleFactor), (int) (pageFormat.getImageableHeight() / scaleFactor));

        // Only the first call for a new index advances the strip. For page 0 the offset stays 0
        // and pageHeight becomes the clip height; page 1 then starts at offset equal to that
        // height, or less if paintView lowered it.
        if (pageIndex > lastPage) {
            lastPage = pageIndex;
            pageOffset += pageHeight;
            pageHeight = g2.getClipBounds().getHeight();
        }
        // After this translate the clip's origin is at 0,0, so the page strip spans y from 0 to
        // its height in the coordinates paintView compares against.
        g2.translate(g2.getClipBounds().getX(), g2.getClipBounds().getY());

        // The root allocation starts at minus pageOffset, so content already printed lies at
        // negative y and the current strip begins at y 0.
        boolean pageExists = paintView(g2,
                                     new Rectangle(0,
                                                   (int) -pageOffset,
                                                   (int) editorPane.getMinimumSize().getWidth(),
                                                   (int) editorPane.getPreferredSize().getHeight()),
                                     rootView);

        // A false result means no leaf reached the top of this strip, so the document is
        // exhausted. State is reset so the same printer can run another job.
        if (!pageExists) {
            pageOffset = 0;
            pageHeight = 0;
            lastPage = -1;
            return Printable.NO_SUCH_PAGE;
        } else {
            return Printable.PAGE_EXISTS;
        }

        } catch (Throwable e) {
            // Any failure is logged and reported as no such page, which ends the print job.
            e.printStackTrace();
        }

       return Printable.NO_SUCH_PAGE;
    }

    /**
     * Sets the editor pane and prints its document.
     * @param editorPane the editor pane to print
     */
    public void setEditorPane(JEditorPane editorPane) {
        // Printing starts immediately, using the page format chosen in the constructor.
        this.editorPane = editorPane;
        printDocument();
    }

    /**
     * Returns true when some leaf in this subtree ends at or below the top of the current strip,
     * meaning content remains for this page. Leaves that lie wholly on the page are painted, and a
     * leaf crossing the bottom edge shrinks pageHeight instead.
     */
    private boolean paintView(Graphics2D g2, Shape allocation, View view) {
        boolean pageExists = false;
        Rectangle clipBounds = g2.getClipBounds();

        // For block views the allocation's y is shifted up by pageOffset in place; this cast
        // requires every allocation passed here to be a Rectangle.
        if (CssUtils.isBlockView(view)) {
            ((Rectangle) allocation).y -= (int) pageOffset;
        }

        int numChildren = view.getViewCount();
        if (numChildren > 0) {
            // Box views paint their CSS background and borders before their children. Failures
            // there are ignored so that a styling problem does not stop the page.
            if (view instanceof BoxView) {
                int first = 0;
                int inc = 1;

                // paint background
                Rectangle a = (Rectangle) allocation;
                try {
                    BackgroundPainter painter = new BackgroundPainter(view.getAttributes(), ((HTMLDocument) view.getDocument()).getStyleSheet(), view);
                    painter.paintBackground(g2, a.x, a.y, a.width, a.height, view);
                    CssUtils.paintBorders(view, a, g2);
                } catch (Throwable e) {
                   // ignore
                }

                // Paint the children
                for (int i = first; i < view.getViewCount(); i += inc) {
                    Shape ca = view.getChildAllocation(i, allocation);
                    if (ca != null) {
                        childIndex = i;
                        currentAllocation = (Rectangle) allocation;
                        View child = view.getView(i);
                        // The list marker is drawn only beside a child that has content on or
                        // after this page. A page exists if any descendant reports one.
                        if (paintView(g2, ca, child)) {
                            if (view instanceof ListItemView) {
                                StyleSheet.ListPainter listPainter = ((HTMLDocument) view.getDocument()).getStyleSheet().getListPainter(view.getAttributes());
                                Rectangle r = (Rectangle) ca;
                                listPainter.paint(g2, r.x, r.y, r.width, r.height, view, i);
                            }
                            pageExists = true;
                        }
                    }
                }
            } else {
                for (int i = 0; i < view.getViewCount(); i++) {
                    Shape ca = view.getChildAllocation(i, allocation);

                    if (ca != null) {
                        childIndex = i;
                        currentAllocation = (Rectangle) allocation;
                        View child = view.getView(i);
                        if (paintView(g2, ca, child)) {
                            if (view instanceof ListItemView) {
                                StyleSheet.ListPainter listPainter = ((HTMLDocument) view.getDocument()).getStyleSheet().getListPainter(view.getAttributes());
                                Rectangle r = (Rectangle) ca;
                                listPainter.paint(g2, r.x, r.y, r.width, r.height, view, i);
                            }
                            pageExists = true;
                        }
                    }
                }
            }
        } else {
            // A leaf whose bottom is at or below the strip's top still has content on this page or
            // later.
            if (allocation.getBounds().getMaxY() >= clipBounds.getY()) {
                pageExists = true;
                // A leaf taller than the whole strip can never fit on one page, so it is painted
                // wherever it overlaps and the clip trims it.
                if (allocation.getBounds().getHeight() > clipBounds.getHeight()
                        && allocation.intersects(clipBounds)) {
                    view.paint(g2, allocation);
                } else if (allocation.getBounds().getY() >= clipBounds.getY()
                        || ((Rectangle) allocation).y < 0) {
                    // The leaf lies wholly inside the strip. Embedded components are drawn as
                    // images, and every other view paints itself.
                    if (allocation.getBounds().getMaxY() <= clipBounds.getMaxY()) {
                        if (view instanceof FormControlView) {
                            paintEmbeddedComponent(view, g2, (Rectangle) allocation);
                        } else if (view instanceof ComponentPluginView) {
                            paintEmbeddedComponent(view, g2, (Rectangle) allocation);
                        } else {
                            view.paint(g2, allocation);
                        }
                    } else if (allocation.getBounds().getY() < pageHeight) {
                        pageHeight = allocation.getBounds().getY();
                    }
                }
            }
        }
        return pageExists;
    }

    /**
     * Draws a component view by rendering the component off screen and drawing the image at the
     * allocation's origin.
     */
    void paintEmbeddedComponent(View view, Graphics g2, Rectangle a) {
        try {
            // Plugin components are painted at their current size, without regard to the
            // allocation's size.
            if (view instanceof ComponentPluginView) {
                Component comp = ((ComponentPluginView) view).getComponent();
                int width = comp.getWidth();
                int height = comp.getHeight();
                Image image = comp.createImage(width, height);
                Graphics imageGraphics = image.getGraphics();
                comp.paintAll(imageGraphics);
                imageGraphics.dispose();
                g2.drawImage(image, a.x, a.y, width, height, comp);
                return;
            }
            // For form controls the component actually drawn is the first child of the control's
            // parent. When that child is a JPanel, its own first child is drawn instead, after
            // being moved and sized to the allocation.
            Component comp = ((FormControlView) view).getComponent();
            Container renderer = null;
            if (comp != null) {
                renderer = comp.getParent();
                Component embeddedComponent = renderer.getComponent(0);
                if (embeddedComponent instanceof JPanel) {
                    embeddedComponent = ((JPanel) renderer.getComponent(0)).getComponent(0);
                    embeddedComponent.setBounds(a);
                    comp = embeddedComponent;
                } else {
                    comp = renderer.getComponent(0);
                }
                // Snapshot components supply their own image, which is drawn at its natural size
                // 10 pixels below the allocation's top; preferenceChanged asks the view to be laid
                // out again.
                if (comp instanceof SnapshotComponent) {
                    view.preferenceChanged(view, true, true);
                    Image image = ((SnapshotComponent) comp).getSnapshot();
                    int width = image.getWidth(comp);
                    int height = image.getHeight(comp);
                    g2.drawImage(image, a.x, a.y + 10, width, height, comp);
                } else {
                    // Other components are sized to their preferred size and printed onto a white
                    // image the size of the allocation. Anything larger than the allocation is
                    // cropped.
                    int width = a.width;
                    int height = a.height;
                    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                    Graphics2D ig2 = image.createGraphics();
                    ig2.setColor(Color.white);
                    ig2.fillRect(0, 0, width, height);
                    comp.setSize(comp.getPreferredSize());
                    comp.print(ig2);
                    ig2.dispose();
                    g2.drawImage(image, a.x, a.y, width, height, comp);
                }

            }

        } catch (Throwable e) {
            // A failure leaves the component undrawn but lets the rest of the page print.
            e.printStackTrace();
        }
    }

    /**
     * Returns the pixel width of a glyph view's text in the graphics' current font, or 0 for other
     * views or when the text cannot be read.
     */
    int measureTextWidth(View view, Graphics2D g2) {
        if (view instanceof GlyphView) {
            try {
                String text = ((GlyphView) view).getText(view.getStartOffset(), view.getEndOffset()).toString();
                return g2.getFontMetrics().stringWidth(text);
            } catch (Throwable e) {
               // ignore
            }
        }
        return 0;
    }


    private void printDocument() {
        // Cancelling the print dialog returns before any styles or view state are changed.
        if (!printerJob.printDialog()) {
            return;
        }
        printerJob.setPrintable(this, pageFormat);
        try {
            StyleSheet styleSheet = null;
            HTMLDocument doc = (HTMLDocument) editorPane.getDocument();
            ElementIterator elemItr = new ElementIterator(editorPane.getDocument());
            // Only LINK elements whose attribute name and trimmed value match the decoded
            // constants contribute. Each matching HREF is resolved against the document base and
            // imported into a single style sheet, created on the first match.
            for (AbstractDocument.AbstractElement ae = null;
                 (ae = (AbstractDocument.AbstractElement) elemItr.next()) != null;) {
                if (ae.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.LINK)) {
                    for (Enumeration e = ae.getAttributeNames(); e.hasMoreElements();) {
                        Object key = e.nextElement();
                        if (key != null) {
                            String strKey = key.toString();
                            if (strKey.equalsIgnoreCase(decodeString(""))) {
                                String att = (String) ae.getAttribute(key);
                                if (att != null) {
                                    att = att.trim();
                                    if (att.equalsIgnoreCase(decodeString(""))) {
                                        att = (String) ae.getAttribute(HTML.Attribute.HREF);
                                        if (att != null) {
                                            if (styleSheet == null) {
                                                styleSheet = new StyleSheet();
                                            }
                                            styleSheet.importStyleSheet(new URL(doc.getBase(), att));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The linked sheets join the document's style sheet only for this print run; the
            // finally block below removes them again.
            if (styleSheet != null) {
                ((HTMLDocument) editorPane.getDocument()).getStyleSheet().addStyleSheet(styleSheet);
            }


            // Printing mode is switched on before the root view is rebuilt, so the rebuilt views
            // lay out for print. The finally block switches it off even if the job throws.
            CssUtils.lockContainer(editorPane).setPrinting(true);
            View rootView = (editorPane.getUI()).getRootView(editorPane);
            try {
                // A change event covering the root element, created by the document, makes the
                // views update for the new mode and styles. The same call after printing refreshes
                // the screen layout.
                rootView.changedUpdate(((RenderFlags) rootView.getDocument())
                    .createChangeEvent(rootView.getElement()),
                                               editorPane.getVisibleRect(),
                                               rootView.getViewFactory());
            } catch (Throwable e) {
              e.printStackTrace();
            }

            try {
                // This blocks while the job calls print page by page.
                printerJob.print();
            } finally {
                CssUtils.lockContainer(editorPane).setPrinting(false);
                if (styleSheet != null) {
                    ((HTMLDocument) editorPane.getDocument()).getStyleSheet()
                            .removeStyleSheet(styleSheet);
                }
            }
            try {
                rootView.changedUpdate(((RenderFlags) rootView.getDocument())
                        .createChangeEvent(rootView.getElement()),
                                           editorPane.getVisibleRect(),
                                           rootView.getViewFactory());
            } catch (Throwable e) {
              e.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // On failure the paging state is reset so that the next job starts from page 0.
            pageOffset = 0;
            pageHeight = 0;
            lastPage = -1;
        }
   }

    // Decodes an encoded string constant with a rotating XOR key.
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            int key;
            // Each character is XORed with one of five keys chosen by its position modulo five, so
            // the first and sixth characters share a key. The length is preserved.
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
