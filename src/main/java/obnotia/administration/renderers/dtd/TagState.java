/*
 * Holds the parser state for one open tag, and the states form a stack through the parent link.
 * The constructor starts tracking the element's content model through ContentState, takes the
 * parent's inclusion and exclusion sets and preformatted flag, and merges in the element's own
 * sets. canContain decides whether a child element may appear at this point and moves the content
 * state forward when the model accepts it. isComplete reports whether the tag may end here.
 * Inherited BitSets are shared with the parent until this element adds to them, at which point
 * they are cloned first.
 */
package obnotia.administration.renderers.dtd;

import java.util.BitSet;
import java.util.Vector;

import javax.swing.text.html.HTML;
import javax.swing.text.html.parser.ContentModel;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.DTDConstants;
import javax.swing.text.html.parser.Element;
import javax.swing.text.html.parser.TagElement;

final class TagState implements DTDConstants {
    TagElement tag;
    Element element;
    /**
     * Null when the element declares no content model. The methods below handle that case
     * separately.
     */
    ContentState contentState;
    TagState parent;
    /**
     * May be the same object as the parent's set. Merges clone it before or-ing, so the parent's
     * set stays unchanged.
     */
    BitSet inclusions;
    BitSet exclusions;
    boolean empty;
    boolean preformatted;

    TagState(TagElement tagElement, TagState parentState) {
        int mode = DocumentParser.allow;
        tag = tagElement;
        element = tagElement.getElement();
        parent = parentState;
        Element elem = tagElement.getElement();
        if (elem.getContent() != null)
            contentState = new ContentState(elem.getContent());
        // In mode 0 a root state, which has a null parent, starts with null sets and preformatted
        // set to false.
        if (mode == 0) {
            if (parentState != null) {
                inclusions = parentState.inclusions;
                exclusions = parentState.exclusions;
                preformatted = parentState.preformatted;
            }
        } else
            parentState.preformatted = parentState.preformatted;
        do {
            if (mode == 0) {
                // In mode 0 preformatted is taken from the parent and can only be turned on here:
                // by the tag itself, or by STYLE or SCRIPT, whose text is kept as written.
                if (tag.isPreformatted()) {
                    preformatted = true;
                    break;
                }
            }
            if (tag.getHTMLTag() == HTML.Tag.STYLE || mode == 0 && tag.getHTMLTag() == HTML.Tag.SCRIPT)
                preformatted = true;
        } while (false);
        BitSet bitset = elem.inclusions;
        if (mode == 0) {
            if (bitset != null) {
                if (inclusions != null) {
                    // For example, a parent with {3} and an element with {5} give this state
                    // {3,5}, while the parent keeps {3}.
                    inclusions = (BitSet) inclusions.clone();
                    inclusions.or(elem.inclusions);
                } else {
                    // With no inherited inclusions, the element's own set is used directly, not
                    // copied.
                    inclusions = elem.inclusions;
                }
            }
            bitset = elem.exclusions;
        }
        // In mode 0 exclusions are merged the same way. With both sets present, a clone of the
        // inherited set is or-ed with the element's. With only the element's set, that set is used
        // as is. With no element set, the inherited set stays.
        do {
            if (mode == 0) {
                if (bitset == null)
                    break;
                bitset = exclusions;
            }
            if (bitset != null) {
                exclusions = (BitSet) exclusions.clone();
                exclusions.or(elem.exclusions);
                if (mode == 0)
                    break;
            }
            exclusions = elem.exclusions;
        } while (false);
    }

    public Element getElement() {
        // Returns the next element the content state expects, or null when there is no content
        // model.
        ContentState contentstate = contentState;
        if (DocumentParser.allow == 0) {
            if (contentstate == null)
                return null;
            contentstate = contentState;
        }
        return contentstate.first();
    }

    public ContentModel getContentModel() {
        ContentState contentstate = contentState;
        if (DocumentParser.allow == 0) {
            if (contentstate == null)
                return null;
            contentstate = contentState;
        }
        return contentstate.getModel();
    }

    boolean isExcluded(int i) {
        int mode = DocumentParser.allow;
        // An index counts as excluded only when an exclusion set exists and has that bit; a null
        // set excludes nothing.
        BitSet bitset = exclusions;
        do {
            if (mode == 0) {
                if (bitset == null)
                    break;
                bitset = exclusions;
            }
            boolean flag = bitset.get(i);
            if (mode != 0)
                return flag;
            if (flag)
                return true;
        } while (false);
        return false;
    }

    /**
     * Needs non-null inclusions. It appends the DTD element for each set bit and returns true when
     * the vector is non-empty afterwards, which includes entries already in it before the call.
     */
    boolean addInclusions(Vector vector, DTD dtd) {
        int mode = DocumentParser.allow;
        int i = 0;
        boolean flag;
        while (true) {
            if (i < inclusions.size()) {
                flag = inclusions.get(i);
                if (mode != 0)
                    break;
                if (flag)
                    vector.addElement(dtd.getElement(i));
                i++;
                continue;
            }
            flag = vector.isEmpty();
            break;
        }
        if (mode == 0)
            flag = !flag;
        return flag;
    }

    boolean canContain(Element element) {
        int mode = DocumentParser.allow;
        if (mode == 0) {
            // Checked first, so an exclusion rejects the child even if the content model or the
            // inclusions would accept it.
            if (exclusions != null && exclusions.get(element.getIndex()))
                return false;
        }
        do {
            if (mode == 0) {
                if (contentState != null) {
                    // advance returns the next state when it accepts the child. Storing it moves
                    // this tag's model forward, so each accepted child uses up its place.
                    ContentState contentstate = contentState.advance(element);
                    if (contentstate != null) {
                        contentState = contentstate;
                        return true;
                    }
                    // When the model rejects the child, the inclusions below still decide. The ANY
                    // check is reached only when there is no content model.
                    break;
                }
                // the ANY content type accepts every child
                if (this.element.getType() == ANY)
                    return true;
            }
        } while (false);
        BitSet bitset = inclusions;
        if (mode == 0) {
            if (bitset == null)
                return false;
        }
        // An element in the inherited or own inclusions is allowed anywhere inside this tag, and
        // it does not advance the model.
        return bitset.get(element.getIndex());
    }

    boolean isComplete() {
        int mode = DocumentParser.allow;
        ContentState contentstate = contentState;
        if (mode == 0) {
            // With no content model nothing is required, so the tag may end here.
            if (contentstate == null)
                return true;
            contentstate = contentState;
        }
        return contentstate.terminate();
    }

    public String toString() {
        // Recurses through parent, so the output starts at the root tag and ends with this one.
        return parent == null ? "<" + tag.getElement().getName() + ">" : parent + decode("") + tag.getElement().getName() + ">";
    }

    // Reverses the XOR obfuscation applied to string literals
    private static String decode(String s) {
        // Five-position repeating key like the other classes, with its own key values.
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
