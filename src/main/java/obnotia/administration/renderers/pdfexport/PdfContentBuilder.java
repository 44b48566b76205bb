/*
 * Collects the PDF elements made while exporting Swing text views, and registers itself as one
 * numbered object in the shared ExportState. Construction takes the next object number from the
 * state and adds the builder to the state's object list. It then starts its own element list with
 * an EndObject header. The add methods append elements for each view in call order, picking
 * element classes by view type and by ExportState.flowFlag. The toAlpha and toNumeral helpers turn
 * counters into labels, and getExporter lets elements reach the shared state.
 */
package obnotia.administration.renderers.pdfexport;

import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.text.View;

import obnotia.administration.renderers.ImageRenderer;

/**
 * PDF object registered with the export state that collects the elements
 * created for the exported views.
 */
class PdfContentBuilder {
    /**
     * Shared export state; each builder raises its objectCount once and adds itself to its objects
     * list.
     */
    private final ExportState exporter;
    /**
     * Object number of this builder: objectCount just after the increment, e.g. a count of 4
     * before construction gives 5.
     */
    int index;
    EndObject header;
    /**
     * Holds the header first, then elements in the order the add methods were called.
     */
    ArrayList elements;
    /**
     * Symbol table for toNumeralDigit: [i][0] is the unit symbol and [i][1] the five symbol of
     * level i; it starts empty, so it must be filled before toNumeral runs or indexing fails.
     */
    char[][] symbols;
    boolean started;
    /**
     * Each TextRunElement copies these at construction, so they must be set before the matching
     * addContent call.
     */
    int fontNumber, imageNumber;

    PdfContentBuilder (ExportState state) {
        started = false;
        fontNumber = 0;
        imageNumber = 0;
        elements = new ArrayList();
        symbols = new char[][] {};
        exporter = state;
        // Increments before reading, so the index is a number this count has not handed out
        // before.
        exporter.objectCount++;
        index = exporter.objectCount;
        exporter.objects.add (this);

        // The header is added before any add call, so it always comes first in the list.
        header = new EndObject (this);
        elements.add (header);
    }

    public void add (Object added) {
        elements.add (added);
    }

    public void addText (View view, Rectangle bounds) {
        add (new PdfViewPainter (this, view, bounds));
    }

    public void addLink (View view, Rectangle bounds) {
        PdfViewPainter elem = new PdfViewPainter (this, view, bounds);
        // pendingText is set on the painter before it is added to the list.
        elem.pendingText = maskString("");
        add (elem);
    }

    public void addBookmark (View view, Rectangle bounds) {
        PdfViewPainter elem = new PdfViewPainter (this, view, bounds);
        elem.pendingText = maskString("");
        add (elem);
    }

    public void addContent (View view, Rectangle bounds) {
        // image views get an image object, all other views a styled text element
        boolean image = view instanceof ImageRenderer;
        if (image) {
            add (new ImageObject (this, view, bounds));
        }
        // Non-image views always get a StyledTextElement; image views get one only when flowFlag
        // is non-zero.
        if (!image || ExportState.flowFlag != 0) {
            add (new StyledTextElement (this, view, bounds));
        }

        // Every view also gets a TextRunElement, added last, which copies the current fontNumber
        // and imageNumber.
        add (new TextRunElement (this, view, bounds));
    }

    public int addPageObject() {
        PageRefObject elem = new PageRefObject (this);
        add (elem);
        // Returns the number the new object carries, so the caller can refer to it.
        return elem.number;
    }

    public int addOutline() {
        ChildrenObject elem = new ChildrenObject (this);
        add (elem);
        return elem.number;
    }

    public int addStreamObject (int value) {
        NumberObject elem = new NumberObject (this, value);
        add (elem);
        return elem.number;
    }

    public void addRegion (View view, Rectangle bounds, boolean bgStrip) {
        if (bgStrip) {
            add (new StringObject (this, view, bounds));
            // With flowFlag 0 a background strip is added instead of a LengthRenderer; otherwise
            // both are added.
            if (ExportState.flowFlag == 0) { return; }
        }
        add (new LengthRenderer (this, view, bounds));
    }

    public void addBorder (View view, Rectangle bounds) {
        add (new PdfBlockLayout (this, view, bounds));
    }

    // Utils

    // alphabetic numbering: 1 -> a, 26 -> z, 27 -> aa
    String toAlpha (int i) {
        int flag = ExportState.flowFlag;
        if (flag == 0) {
            if (i > 26) {
                // Bijective base 26: 28 gives toAlpha(1) + toAlpha(2) = "ab", and 52 gives (51/26
                // = 1) "a" plus (51%26+1 = 26) "z", so "az".
                return new StringBuffer().append (toAlpha ((i - 1) / 26)).append (toAlpha ((i - 1) % 26 + 1)).toString();
            }

            return String.valueOf ((char) ('a' + i - 1));
        }

        // With a non-zero flag it returns the single char with code i - 26 and does not recurse.
        return String.valueOf ((char) (i - 26));
    }

    String toNumeral (int i, int value) {
        // Recurses on decimal digits with a higher level for each: 14 at level 0 becomes
        // toNumeral(1, 1) + toNumeralDigit(0, 4).
        if (value < 10) { return toNumeralDigit (i, value); }

        return new StringBuffer().append(toNumeral (i + 1, value / 10)).append (toNumeralDigit (i, value % 10)).toString();
    }

    // builds one digit, Roman numeral style, from the unit and five symbols of level i
    String toNumeralDigit (int i, int digit) {
        int flag = ExportState.flowFlag;
        String string = "";
        int threshold = 9;

        if (flag == 0) {
            // A 9 uses the unit of level i, then the unit of level i + 1, so symbols needs a level
            // above every level used.
            if (digit == 9) {
                string = new StringBuffer().append(string).append (symbols[i][0]).toString();
                return new StringBuffer().append(string).append (symbols[i + 1][0]).toString();
            }

            if (digit == 4) {
                string = new StringBuffer().append(string).append (symbols[i][0]).toString();
                return new StringBuffer().append(string).append (symbols[i][1]).toString();
            }

            // Digits 4 and 9 have returned already, so 5 to 8 emit the five symbol and then units:
            // 7 gives the five symbol plus two units.
            threshold = 5;
        }

        if (digit >= threshold) {
            string = new StringBuffer().append(string).append (symbols[i][1]).toString();
            digit -= 5;
        }

        for (int count = 0; count < digit; count++) {
            string = new StringBuffer().append(string).append (symbols[i][0]).toString();
            // With a non-zero flag the loop stops after one unit symbol.
            if (flag != 0) { return string; }
        }

        return string;
    }

    /**
     * Static accessor that lets elements reach this builder's private export state.
     */
    static ExportState getExporter (PdfContentBuilder builder) {
        return builder.exporter;
    }

    // decodes an XOR-obfuscated string constant
    private static String maskString(String unmasked)  {
            char[] data = unmasked.toCharArray();
            int size = data.length;

            // XORs each char with a key chosen by index mod 5, so the keys repeat every five
            // chars; running the result through again restores the input.
            for(int i = 0; i < size; i++) {
                switch ((i) % 5) {
                    case 1:
                        data[i] ^= (char) 3;
                        break;

                    case 2:
                        data[i] ^= (char) 'w';
                        break;

                    case 3:
                        data[i] ^= (char) 'f';
                        break;
                    case 4:
                        data[i] ^= (char) '$';
                        break;
                    case 0:
                        data[i] ^= (char) 'B';
                        break;
                }
         }

        return new String(data);
    }
}
