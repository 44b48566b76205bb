package obnotia.administration.renderers;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.GlyphView;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.View;

/**
 * Iterates over the text of a View and implements the
 * AttributedCharacterIterator interface, exposing the font of the child
 * views and the run direction of the document. The text of the View is
 * loaded into this Segment.
 */
class ViewSegmentIterator extends Segment
        implements AttributedCharacterIterator {
    View view;
    Set attributeKeys;
    private final EditorContext editor;

    ViewSegmentIterator(final EditorContext editor) {
        this.editor = editor;
        attributeKeys = new HashSet();
        attributeKeys.add(TextAttribute.FONT);

        attributeKeys.add(TextAttribute.RUN_DIRECTION);
    }

    View getView() {
        return view;
    }

    /**
     * Initializes the iterator to represent the given View: the text from
     * the document is loaded into this Segment, and the View to be queried is
     * stored in the member variable, view.
     *
     * @param v The View whose text is to be processed.
     */
    void loadView(final View v) {
        view = v;

        final Document doc = v.getDocument();
        final int pStart;
        final int pEnd;
        pStart = v.getStartOffset();

        pEnd = v.getEndOffset();

        try {
            // Load this Segment with the text of the View.
            doc.getText(pStart, pEnd - pStart, this);
        } catch (BadLocationException e) {
            throw new IllegalArgumentException
                    (decodeString(""));
        }
        first();
    }

    //-------- methods used to navigate through the child views of the View...

    /**
     * Starting at the child view with the given index, walks in the given
     * direction over the neighbouring child views that have the same font
     * and returns the document offset bounding that run.
     *
     * @param gI        The starting index of the child view
     * @param direction -1 for back, 1 for forward
     * @return the start offset of the run when going back, the end offset
     *         when going forward
     */
    int findRunBound(int gI, final int direction) {
        boolean breakFlag = RenderFlags.enabled;
        // Find all glyphs from the same run...

        View curView = view.getView(gI);
        final Font f = getFontAt(gI);

        int inc;

        inc = gI + direction;

        while (true) {
            if (inc >= 0) {
                gI = inc;
                if (breakFlag)
                    break;
                if (inc < view.getViewCount() && getFontAt(inc) == f) {
                    curView = view.getView(inc);
                    inc = inc + direction;
                    continue;
                }
            }
            gI = direction;
            break;
        }

        if (!breakFlag) {
            gI = (direction < 0) ? curView.getStartOffset() : curView
                    .getEndOffset();
        }
        return gI;
    }

    /**
     * Returns the font for the GlyphView at the given index
     *
     * @param si Index of the child view
     * @return The font used for this GlyphView, or null if the child view
     *         is not a GlyphView
     */
    Font getFontAt(int si) {
        View v = view.getView(si);

        if (RenderFlags.enabled || v instanceof GlyphView) {
            return ((GlyphView) v).getFont();
        }

        return null;


    }

    /**
     * Converts an index of this Segment into the document space
     */
    int toDocumentOffset(final int segIndex) {
        final int gi = view.getStartOffset();
        final int idx = (segIndex - getBeginIndex());
        return gi + idx;
    }

    /**
     * Converts an offset in the document space into an index within this Segment
     */
    int toSegmentIndex(final int docOffset) {
        return docOffset - view.getStartOffset() + getBeginIndex();
    }

    //-------- methods from the AttributedCharacterIterator interface...

    /**
     * Gets the start index of the same run as at {@linkplain #getIndex}, in
     * this Segment-relative coordinates.
     *
     * @return The beginning of the run (index) represented by this Segment
     */
    public int getRunStart() {
        final int dsi = toDocumentOffset(getIndex());

        final int vi = view.getViewIndex(dsi, Position.Bias.Forward);

        return toSegmentIndex(view.getView(vi).getStartOffset());
    }

    /**
     * Gets the start of the run of the given attribute at the current index.
     * For the font, the run spans the neighbouring child views with the same
     * font; for any other attribute the beginning of this Segment is returned.
     *
     * @param attr The desired attribute
     * @return The start index of the run, in this Segment-relative coordinates
     */
    public int getRunStart(
            final AttributedCharacterIterator.Attribute attr) {
        boolean breakFlag = RenderFlags.enabled;
        int rv = attr instanceof TextAttribute ? 1 : 0;

        if (!breakFlag) {
            if (rv != 0) {
                final int dsi = toDocumentOffset(getIndex());
                final int vi = view.getViewIndex(dsi, Position.Bias.Forward);

                if (attr == TextAttribute.FONT) {
                    return toSegmentIndex(findRunBound(vi, -1));
                }
            }
            rv = getBeginIndex();
        }

        return rv;
    }

    /**
     * Gets the start of the run at the current index in which none of the
     * given attributes changes.
     *
     * @param attributes Set of attributes needed to check for continuous runs
     * @return Start of the run at the current index which contains all the
     *         TextAttributes needed
     */
    public int getRunStart(final Set attributes) {
        boolean breakFlag = RenderFlags.enabled;
        int d = getBeginIndex();

        Object[] keys = attributes.toArray();

        for (int i = 0; i < keys.length; i++) {
            // Find the value of each attribute in the set, and get its run start.
            int tmp = getRunStart((TextAttribute) keys[i]);

            // The largest of all the starts is the start of the
            // region we want.
            d = Math.max(tmp, d);
            if (breakFlag)
                return d;
        }

        d = Math.min(getIndex(), d);
        return d;
    }

    /**
     * Gets the limit of the run containing {@linkplain #getIndex}: the end
     * of the child view at the current index, in this Segment-relative
     * coordinates.
     *
     * @return the index of the limit of the run at the current index
     */
    public int getRunLimit() {
        final int dsi = toDocumentOffset(getIndex());

        final int vi = view.getViewIndex(dsi, Position.Bias.Forward);
        return toSegmentIndex(view.getView(vi).getEndOffset());
    }

    /**
     * Gets the limit of the run of the given attribute at the current index.
     * For the font, the run spans the neighbouring child views with the same
     * font; for any other attribute the end of this Segment is returned.
     *
     * @param attr The <code>AttributedCharacterIterator.Attribute</code> which
     *             is being queried
     * @return The limit index of the run, in this Segment-relative coordinates
     */
    public int getRunLimit(final AttributedCharacterIterator.Attribute attr) {
        boolean breakFlag = RenderFlags.enabled;
        int rv = attr instanceof TextAttribute ? 1 : 0;

        if (!breakFlag) {
            if (rv != 0) {
                final int dsi = toDocumentOffset(getIndex());
                final int vi = view.getViewIndex(dsi, Position.Bias.Forward);

                if (attr == TextAttribute.FONT) {
                    return toSegmentIndex(findRunBound(vi, 1));
                }
            }
            rv = getEndIndex();
        }

        return rv;
    }

    /**
     * The same concept as given in getRunStart(Set) except that this is
     * searching for the upper bound of all the ranges.
     *
     * @param attributes The set of all TextAttributes that must stay unchanged
     *                   within the run
     * @return The minimum limit of all the independent Attributes so that the
     *         combined value is still accurate
     */
    public int getRunLimit(final Set attributes) {
        boolean breakFlag = RenderFlags.enabled;
        int d = getEndIndex();

        Object[] keys = attributes.toArray();

        for (int i = 0; i < keys.length; i++) {
            int tmp = getRunLimit((TextAttribute) keys[i]);
            d = Math.min(tmp, d);
            if (breakFlag) {
                return d;
            }
        }

        d = Math.max(getIndex(), d);
        return d;
    }

    /**
     * Returns the attributes of the text at the current index as a Map object.
     * Attributes without a value are left out.
     *
     * @return A new map of the font and run direction at the current index
     */
    public Map getAttributes() {
        boolean breakFlag = RenderFlags.enabled;
        Object[] keys = attributeKeys.toArray();
        Map tmpMap = new Hashtable();

        for (int i = 0; i < keys.length; i++) {
            TextAttribute curKey = (TextAttribute) keys[i];
            Object value = getAttribute(curKey);
            if (!breakFlag && value != null) {
                tmpMap.put(curKey, value);
            }

            if (breakFlag) {
                break;
            }
        }

        return tmpMap;
    }

    /**
     * Returns the font of the child view at the current index, or the run
     * direction property of the document.
     *
     * @param attr The <code>Attribute</code> who's value needs to be obtained
     *             at the current index
     * @return The value of the specified <code>Attribute</code>, or null for
     *         any other attribute
     */
    public Object getAttribute(
            final AttributedCharacterIterator.Attribute attr) {

        final int dsi;
        final int vi;
        boolean breakFlag = RenderFlags.enabled;

        dsi = toDocumentOffset(getIndex());

        vi = view.getViewIndex(dsi, Position.Bias.Forward);

        Object key = TextAttribute.FONT;
        if (!breakFlag) {
            if (attr == key) {
                return getFontAt(vi);
            }
            key = TextAttribute.RUN_DIRECTION;
        }

        if (attr != key) {
            return null;
        }

        return view.getDocument().getProperty(TextAttribute.RUN_DIRECTION);
    }

    public Set getAllAttributeKeys() {
        return attributeKeys;
    }

    private static String decodeString(final String source) {
        char[] src = source.toCharArray();
        int len = src.length;
        int i = 0;
        while (i < len) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x7e;
                    break;
                case 1:
                    key = 0x60;
                    break;
                case 2:
                    key = 0x44;
                    break;
                case 3:
                    key = 0x60;
                    break;
                default:
                    key = 0x78;
                    break;
            }
            src[i] = (char) (src[i] ^ key);
            i++;
        }
        return new String(src);
    }
}
