/*
 * Builds the text of one PDF font object for a styled run of text shown by a Swing HTML view. The
 * constructor takes the next number from the exporter's shared font counter and, for the first
 * instance per exporter, fills the exporter's shared name table. buildContent then resolves the
 * run's font from the document's style sheet, adds bold and italic suffixes, and maps the result
 * through that table or a suffix-based fallback. It emits a body that depends on the exporter's
 * mode, wrapped with this element's number and closing literals. Each string literal passes
 * through decodeString first.
 */
package obnotia.administration.renderers.pdfexport;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.HTMLDocument;

import obnotia.administration.renderers.CssUtils;

/**
 * A text run that carries font numbering; the builder, view and bounds go unchanged to
 * TextRunElement.
 */
class StyledTextElement extends TextRunElement {

    /**
     * Copy of the font number given out in the constructor; the third, fourth and default mode
     * bodies write it into the output.
     */
    int elementId = 0;
    /**
     * Raw Vector whose entries buildContent casts to PageRenderer to read their numbers; any other
     * entry type throws, which the catch in buildContent turns into an empty result.
     */
    Vector children = new Vector();
    /**
     * Optional; when non-null, its number follows the body in the second, third and fourth modes.
     */
    ElementStyle parentElement = null;
    /**
     * Read only by the second mode body, with no null test; a null there throws inside
     * buildContent and yields an empty result.
     */
    ContentRenderer fallbackLayout = null;
    /**
     * Kept so buildContent can reach the exporter's shared table and mode.
     */
    private final PdfContentBuilder contentBuilder;

    StyledTextElement(PdfContentBuilder builder, View componentView, Rectangle bounds) {
        super(builder, componentView, bounds);
        contentBuilder = builder;
        // Bumps the counter shared by the exporter, so successive instances get successive
        // numbers; a counter at 3 becomes 4, and both builder.fontNumber and elementId become 4.
        PdfContentBuilder.getExporter(builder).fontCount++;
        builder.fontNumber = PdfContentBuilder.getExporter(builder).fontCount;
        elementId = builder.fontNumber;
        Hashtable fontTable =
                PdfContentBuilder.getExporter(builder).table;
        // Seeding runs once per exporter: a non-empty table or a nonzero ExportState.flag skips
        // it.
        if (ExportState.flag != 0 || !fontTable.isEmpty())
            return;
        // Seventeen key/value pairs of decoded literals follow; a later put with an equal key
        // replaces the earlier value, and buildContent looks keys up by the lowercased font name.
        PdfContentBuilder.getExporter(builder).table.put(decodeString(""), decodeString(""));
        PdfContentBuilder.getExporter(builder).table.put(decodeString(""), decodeString(""));
        PdfContentBuilder.getExporter(builder).table.put(decodeString(""), decodeString(""));
        PdfContentBuilder.getExporter(builder).table.put(decodeString(""), decodeString(""));
        PdfContentBuilder.getExporter(builder).table.put(decodeString(""), decodeString(""));
        PdfContentBuilder.getExporter(builder).table.put(decodeString(""), decodeString(""));
        PdfContentBuilder.getExporter(builder).table.put(decodeString(""), decodeString(""));
        PdfContentBuilder.getExporter(builder).table.put(decodeString(""), decodeString(""));
        PdfContentBuilder.getExporter(builder).table.put(decodeString(""), decodeString(""));
        PdfContentBuilder.getExporter(builder).table.put(decodeString(""), decodeString(""));
        PdfContentBuilder.getExporter(builder).table.put(decodeString(""), decodeString(""));
        PdfContentBuilder.getExporter(builder).table.put(decodeString(""), decodeString(""));
        PdfContentBuilder.getExporter(builder).table.put(decodeString(""), decodeString(""));
        PdfContentBuilder.getExporter(builder).table.put(decodeString(""), decodeString(""));
        PdfContentBuilder.getExporter(builder).table.put(decodeString(""), decodeString(""));
        PdfContentBuilder.getExporter(builder).table.put(decodeString(""), decodeString(""));
        PdfContentBuilder.getExporter(builder).table.put(decodeString(""), decodeString(""));
    }

    /**
     * Returns number, a literal, the mode body, an optional child list and a closing literal as
     * one string; any Throwable prints its stack trace and returns an empty string.
     */
    String buildContent() {
        // Read once, so every branch below compares the same value against zero; the usual path is
        // the zero case.
        int state = ExportState.flag;
        try {
            AttributeSet attributes = view.getAttributes();
            // The prefix starts with the inherited number field, not elementId.
            String result = new StringBuffer().append(Integer.toString(number)).append(decodeString("")).toString();
            // The cast requires an HTMLDocument, and other document types throw into the catch;
            // spaces are removed so a multi-word name becomes a single token.
            String fontName = CssUtils.replace(((HTMLDocument) view.getDocument()).
                    getStyleSheet().getFont(attributes).getName(), " ", "");
            // When the decoded literal occurs in the name, the name is cut at its first occurrence
            // and the rest dropped.
            int indexOf = fontName.indexOf("");
            if (state == 0) {
                if (indexOf != -1) {
                    fontName = fontName.substring(0, fontName.indexOf(""));
                }
                // indexOf is reused here as a bold flag, 1 or 0.
                indexOf = StyleConstants.isBold(attributes) ? 1 : 0;
            }
            Object mapped;
            lookup:
            {
                styled:
                {
                    // Bold and italic together get one suffix, bold alone a second and italic
                    // alone a third; plain text gets none, and each path then reaches the table
                    // lookup.
                    if (state == 0) {
                        if (indexOf != 0) {
                            if (StyleConstants.isItalic(attributes)) {
                                fontName = new StringBuffer().append(fontName).append(decodeString("")).toString();
                                if (state == 0) {
                                    break styled;
                                }
                            }
                            fontName = new StringBuffer().append(fontName).append(decodeString("")).toString();
                            if (state == 0) {
                                break styled;
                            }
                        }
                        // attributes is held in mapped only so the italic test can read it; mapped
                        // is replaced by the lookup result right after.
                        mapped = attributes;
                        if (state != 0) {
                            break lookup;
                        }
                        indexOf = StyleConstants.isItalic((AttributeSet) mapped) ? 1 : 0;
                    }
                    if (indexOf != 0) {
                        fontName = new StringBuffer().append(fontName).append(decodeString("")).toString();
                    }
                }
                // Lookup in the shared table with the lowercased name; null means the table has no
                // entry for it.
                mapped = PdfContentBuilder.getExporter(contentBuilder).table.get(fontName.toLowerCase());
            }
            fontDone:
            {
                notMapped:
                {
                    if (state == 0) {
                        // A missing entry jumps to the fallback chain; a found entry is read again
                        // and its value becomes fontName.
                        if (mapped == null) {
                            break notMapped;
                        }
                        mapped = PdfContentBuilder.getExporter(contentBuilder).table.get(fontName.toLowerCase());
                    }
                    fontName = (String) mapped;
                    if (state == 0) {
                        break fontDone;
                    }
                }
                // Fonts without a table entry fall back to a standard font chosen by name suffix
                boolean endsWith = fontName.endsWith(decodeString(""));
                if (state == 0) {
                    if (endsWith) {
                        fontName = decodeString("");
                        if (state == 0) {
                            break fontDone;
                        }
                    }
                    endsWith = fontName.endsWith(decodeString(""));
                }
                String candidate;
                if (state == 0) {
                    if (endsWith) {
                        fontName = decodeString("");
                        if (state == 0) {
                            break fontDone;
                        }
                    }
                    candidate = fontName;
                    if (state != 0) {
                        fontName = candidate;
                        break fontDone;
                    }
                    endsWith = candidate.endsWith(decodeString(""));
                }
                // The third test decides between its own name and the default; a non-matching name
                // always ends in the default.
                if (endsWith) {
                    fontName = decodeString("");
                    if (state != 0) {
                        candidate = decodeString("");
                        fontName = candidate;
                    }
                } else {
                    candidate = decodeString("");
                    fontName = candidate;
                }
            }
            // Body text for the mode; the mode is compared case-insensitively against four decoded
            // literals in turn, and the first match builds the body.
            String content = "";
            String mode = PdfContentBuilder.getExporter(contentBuilder).mode;
            StyledTextElement element;
            modeDone:
            {
                headerDone:
                {
                    if (state == 0) {
                        // A null mode fails every mode test and ends in the default body.
                        if (mode != null) {
                            mode = PdfContentBuilder.getExporter(contentBuilder).mode;
                            if (state == 0) {
                                // First mode: the body holds the font name and literals, with no
                                // object references.
                                if (mode.equalsIgnoreCase(decodeString(""))) {
                                    content = new StringBuffer().append(content)
                                            .append(decodeString(""))
                                            .append(fontName).append("\n").append(decodeString(""))
                                            .toString();
                                    if (state == 0) {
                                        break headerDone;
                                    }
                                }
                                mode = PdfContentBuilder.getExporter(contentBuilder).mode;
                            }
                        } else {
                            mode = PdfContentBuilder.getExporter(contentBuilder).mode;
                        }
                    }
                    if (state == 0) {
                        if (mode != null) {
                            mode = PdfContentBuilder.getExporter(contentBuilder).mode;
                            if (state == 0) {
                                // Second mode: adds the fallbackLayout number and then the
                                // parent's number when a parent is set.
                                if (mode.equalsIgnoreCase(decodeString(""))) {
                                    content = new StringBuffer().append(content).append(decodeString("")).append(fontName)
                                            .append("\n").append(decodeString(""))
                                            .append(decodeString(""))
                                            .append(decodeString("")).append(decodeString("")).append(fallbackLayout.number)
                                            .append(decodeString("")).toString();
                                    element = this;
                                    if (state != 0) {
                                        break modeDone;
                                    }
                                    if (element.parentElement == null) {
                                        break headerDone;
                                    }
                                    content = new StringBuffer().append(content).append(decodeString("")).append(parentElement.number)
                                            .append(decodeString("")).toString();
                                    if (state == 0) {
                                        break headerDone;
                                    }
                                }
                                mode = PdfContentBuilder.getExporter(contentBuilder).mode;
                            }
                        } else {
                            mode = PdfContentBuilder.getExporter(contentBuilder).mode;
                        }
                    }
                    if (state == 0) {
                        if (mode != null) {
                            mode = PdfContentBuilder.getExporter(contentBuilder).mode;
                            if (state == 0) {
                                // Third mode: writes elementId and the font name, then the parent
                                // reference when present.
                                if (mode.equalsIgnoreCase(decodeString(""))) {
                                    content = new StringBuffer().append(content)
                                            .append(decodeString("")).append(elementId)
                                            .append("\n").append(decodeString("")).append(fontName).append("\n")
                                            .append(decodeString("")).append(decodeString(""))
                                            .append(decodeString(""))
                                            .append(decodeString(""))
                                            .toString();
                                    element = this;
                                    if (state != 0) {
                                        break modeDone;
                                    }
                                    if (element.parentElement == null) {
                                        break headerDone;
                                    }
                                    content = new StringBuffer().append(content).append(decodeString("")).append(parentElement.number)
                                            .append(decodeString("")).toString();
                                    if (state == 0) {
                                        break headerDone;
                                    }
                                }
                                mode = PdfContentBuilder.getExporter(contentBuilder).mode;
                            }
                        } else {
                            mode = PdfContentBuilder.getExporter(contentBuilder).mode;
                        }
                    }
                    lastMode:
                    {
                        if (state == 0) {
                            if (mode != null) {
                                mode = PdfContentBuilder.getExporter(contentBuilder).mode;
                                if (state != 0) {
                                    break lastMode;
                                }
                                // Fourth mode: same fields as the third, framed by different
                                // literals.
                                if (mode.equalsIgnoreCase(decodeString(""))) {
                                    content = new StringBuffer().append(content)
                                            .append(decodeString(""))
                                            .append(elementId).append("\n").append(decodeString("")).append(fontName)
                                            .append("\n").append(decodeString(""))
                                            .append(decodeString(""))
                                            .append(decodeString(""))
                                            .append(decodeString(""))
                                            .toString();
                                    element = this;
                                    if (state != 0) {
                                        break modeDone;
                                    }
                                    if (element.parentElement == null) {
                                        break headerDone;
                                    }
                                    content = new StringBuffer().append(content).append(decodeString("")).append(parentElement.number)
                                            .append(decodeString("")).toString();
                                    if (state == 0) {
                                        break headerDone;
                                    }
                                }
                            }
                            // Default body when no mode matched; it is built into mode and copied
                            // to content below, since each matched branch leaves headerDone before
                            // that copy.
                            mode = new StringBuffer().append(content)
                                    .append(decodeString(""))
                                    .append(elementId).append("\n").append(decodeString("")).append(fontName).append("\n")
                                    .append(decodeString("")).toString();
                        }
                    }
                    content = mode;
                }
                // element is this on every path, so the child test reads this instance's children.
                element = this;
            }
            // An empty child vector skips the whole list, including its opening and closing
            // literals.
            int empty = element.children.isEmpty() ? 1 : 0;
            childrenDone:
            {
                if (state == 0) {
                    if (empty != 0) {
                        break childrenDone;
                    }
                    content = new StringBuffer().append(content).append(decodeString("")).toString();
                    empty = 0;
                }
                // Starts at empty, which is 0 here, so listing begins at the first child; children
                // numbered 7, 8 and 9 appear as each number followed by the same literal.
                int index = empty;
                while (index < children.size()) {
                    content = new StringBuffer().append(content).append(((PageRenderer) children.elementAt(index)).number)
                            .append(decodeString("")).toString();
                    index++;
                    if (state != 0) {
                        return result;
                    }
                    if (state != 0) {
                        break;
                    }
                }
                content = new StringBuffer().append(content).append(decodeString("")).toString();
            }
            // Prefix and body are joined, then the final literal closes the object text.
            String combined = new StringBuffer().append(result).append(content).toString();
            result = new StringBuffer().append(combined).append(decodeString("")).toString();
            return result;
        } catch (Throwable throwable) {
            // The caller gets an empty string instead of an exception, for example from a bad cast
            // or a null fallbackLayout.
            throwable.printStackTrace();
            return "";
        }
    }

    // Each character is XORed with a five-step repeating key.
    private static String decodeString(String s) {
        // toCharArray gives a copy, so the argument stays unchanged while the array is rewritten
        // in place.
        char[] chars = s.toCharArray();
        int length = chars.length;
        int index = 0;
        // Starting at 1 puts the bounds test before the first character, so an empty input returns
        // an empty string at once.
        int checkDone = 1;
        while (true) {
            if (checkDone != 0) {
                if (index >= length) {
                    return new String(chars);
                }
                checkDone = 0;
                continue;
            }
            char[] buffer = chars;
            int position = index;
            while (true) {
                char ch = buffer[position];
                int key;
                // The key comes from the position mod 5: index 7 gives 2 and key 23, and index 5
                // gives 0 and key 81; XOR with the same key undoes itself, so decoding twice gives
                // back the input.
                switch (index % 5) {
                    case 0:
                        key = 81;
                        break;
                    case 1:
                        key = 21;
                        break;
                    case 2:
                        key = 23;
                        break;
                    case 3:
                        key = 49;
                        break;
                    default:
                        key = 42;
                        break;
                }
                buffer[position] = (char) (ch ^ key);
                index++;
                // After each character, control returns to the outer loop for the bounds test
                // before the next one.
                if (length != 0) {
                    checkDone = 1;
                    break;
                }
                buffer = chars;
                position = length;
            }
        }
    }
}
