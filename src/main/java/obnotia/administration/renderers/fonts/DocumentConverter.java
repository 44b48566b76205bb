/*
 * Converts a DOM tree into text gathered in one StringBuffer, which getOutput returns. A caller
 * visits each node through enterNode and exitNode. convertNode matches the node's name against a
 * long chain of fixed names; most handlers either set mode flags or add fragments to pending
 * buffers (styleBuffer, fontBuffer, boldBuffer, footer, blockBuffer, encoding, listPrefix).
 * exitNode writes those buffers to output and clears the flags when the matching element ends. A
 * stack of FontStyle objects holds row and cell positions, band flags and pending text for nested
 * table scopes, and the FontDictionary supplies style and font lookups and receives page
 * measurements parsed from the tree. Fonts and other resources come from a ZipFile or from the
 * archive streamed from baseUrl; resources are written into the output as Base64.
 */
package obnotia.administration.renderers.fonts;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import obnotia.administration.renderers.CssUtils;
import obnotia.administration.renderers.RenderSettings;

/**
 * Implements NodeHandler, so all state lives in instance fields that change as enterNode and
 * exitNode are called. Nothing resets those fields between walks, so a second tree walked through
 * the same instance starts from whatever flags, counters and buffers the first one left behind.
 * The constructors always write a header into output first unless compact output is asked for.
 */
public class DocumentConverter
implements NodeHandler
{
    Hashtable               attributes                  =new Hashtable();
    /**
     * Supplies the fallback style map, the font map, the header and footer entry lists, baseFont
     * and separator. It also receives margins, page size and fallbackEnabled from the handlers in
     * convertNode. The constructors call methods on it straight away, so a converter cannot be
     * built around a null dictionary.
     */
    FontDictionary          settings                    =null;
    /**
     * All emitted text ends up here. The constructors seed it with a header, convertNode appends
     * immediate fragments and Base64 resources, and exitNode appends the buffered style fragments
     * when their element closes. getOutput returns its contents at any time.
     */
    StringBuffer            output                      =null;
    /**
     * Holds one entry for each node accepted by enterNode; exitNode pops one per accepted exit.
     * Both methods call isRenderable before touching it, so a rejected node is neither pushed nor
     * popped and pushes and pops stay paired.
     */
    Stack                   nodeStack                   =new Stack();

    /**
     * inHead is set while one element is open and stops text nodes from being written, since both
     * text handlers test it first. inBody gates one of the size handlers and is set or cleared
     * from an attribute value by another element.
     */
    boolean            inBody          =false ,   inHead           =false;
    /**
     * While preserveSpace holds, most handlers that would add size, font, toggle or paragraph
     * fragments return without adding anything. It is set by one start tag in convertNode and
     * cleared by the matching end in exitNode.
     */
    boolean            preserveSpace   =false ,   hasContent       =false;
    /**
     * inList is set by one start tag and cleared in exitNode when styleBuffer is flushed; while it
     * holds, many handlers add to styleBuffer. inParagraph plays the same role for boldBuffer. It
     * is cleared together with escaped, inItalic and encoding so that the next element of that
     * kind starts clean.
     */
    boolean            inList          =false ,   inParagraph      =false;
    /**
     * inSpan is set when a new FontStyle is pushed, and it gates every handler that builds footer.
     * inAttribute, set by another element inside that scope, additionally routes edge styles and
     * pending styles to footer, blockBuffer and the top FontStyle.
     */
    boolean            inSpan          =false ,   inAttribute      =false;
    /**
     * inItalic gates four handlers that add readNodeText output to boldBuffer. closed takes part
     * in routing border and edge fragments: with inList and closed both set, they go to
     * styleBuffer, footer or the FontStyle instead of boldBuffer.
     */
    boolean            inItalic        =false ,   closed           =false;
    /**
     * escaped is set once the top FontStyle's pending style and border have been moved into
     * boldBuffer, and it lets later border fragments go to boldBuffer. indented is set while one
     * element is open and gates the 914400-unit conversion and one resource-embedding branch.
     */
    boolean            escaped         =false ,   indented         =false;
    /**
     * inAnchor opens when one element starts and closes, with anchorName reset, when it ends.
     * While it is open, the first child of another element can set anchorName, and anchorName then
     * decides whether extra text is written before two later fixed texts.
     */
    boolean            inAnchor     =  false;
    /**
     * Starts true, is set true again by one start tag and becomes false when that element ends.
     * The last text handler in convertNode runs only while it is false.
     */
    boolean            enabled      = true;
    /**
     * Set by one start tag while not hidden and cleared at the end of another element in exitNode.
     * While it holds, resource embedding is done for one element, and one attribute is copied raw
     * into fontBuffer.
     */
    boolean            inCell      =  false;
    /**
     * While true, convertNode ignores every node and exitNode only pops, until any node whose name
     * carries the hiding suffix ends.
     */
    boolean            inHidden      =  false;

    /**
     * Set only by the anchor text check in convertNode, to one of three fixed names, and compared
     * with a fixed name whenever extra text may be written.
     */
    String              anchorName="";
    /**
     * styleBuffer collects fragments while inList holds and is written, followed by listPrefix,
     * when one properties element ends; it is cleared after each flush. fontBuffer collects run
     * fragments and is written between two fixed texts, then cleared, when another element ends.
     */
    String              styleBuffer=""              ,fontBuffer="";
    /**
     * Written between two fixed texts and followed by encoding when one properties element ends.
     * Besides attribute fragments, it receives the pending style and border held by the top
     * FontStyle, so style stored at table level reaches the next cell that claims it.
     */
    String              boldBuffer="";
    /**
     * Built while inSpan holds and written, followed by blockBuffer, when one element ends; both
     * are then cleared. A fallback style found by style id goes in front of whatever footer
     * already holds; every other fragment goes after it.
     */
    String              footer          ="";
    /**
     * Cleared whenever a new FontStyle is pushed. It receives the same edge fragments as footer,
     * each after its own label, and is written immediately after footer.
     */
    String              blockBuffer="";
    /**
     * Written immediately after styleBuffer when that is flushed. Set to fixed texts from
     * attribute values in the paragraph-style handler and the column handler, and cleared there,
     * at the start of the first handler and after each flush.
     */
    String              listPrefix      ="";
    String              namespace=decode("");
    /**
     * Span text written after boldBuffer. It is built from an attribute value or from the count
     * reached by the merge scan, and both ways end it with a space. It is cleared when boldBuffer
     * is flushed and at the end of the element that clears inParagraph.
     */
    String              encoding="";
    /**
     * Set by the merge handler when its attribute is missing or has a second value, and cleared
     * when a particular element ends. The constructor parameter of the same name never writes to
     * this field.
     */
    boolean             compact=false;
    /**
     * Holds a fragment built from a row property, the value divided by 20, from the moment the
     * handler that advances rowIndex runs. exitNode appends it and clears it when a particular
     * element ends, so it follows that element's children in the output.
     */
    String comment="";
    /**
     * Stack of FontStyle objects, one pushed per table scope and popped when that scope ends, so
     * nested scopes keep their own counters. Handlers read the top entry to count rows and cells,
     * store the style id and band flags, and hold pending style and border text until a cell takes
     * it.
     */
    Stack               elementStack=new Stack();
    /**
     * Compared with a fixed name at the start of the first handler in convertNode to choose which
     * of its two forms runs.
     */
    String              currentTag="";
    /**
     * Set from an attribute by one handler, after its old value has been copied into indentLevel.
     * The first handler resets it to 0 whenever it writes its fallback text.
     */
    int                 depth=0;
    /**
     * Receives the previous depth each time the depth handler finds its attribute, even when the
     * new value then fails to parse.
     */
    int                 indentLevel=0;
    /**
     * Receives the previous column each time the column handler finds its attribute, before the
     * new value is parsed.
     */
    int                 lastLeft=0;
    /**
     * Parsed as an integer by the column handler; a malformed value leaves the previous column in
     * place.
     */
    int                 column=0;
    int                 localDepth=0;
    int                 localColumn=0;
    int                 saveColumn=0;
    int                 savedDepth=0;
    boolean             pendingBreak=false;
    boolean             pendingSpace=false;
    boolean             inTable=false;
    boolean             inRow=false;
    boolean             inPre=false;
    String              lastText="";
    /**
     * Numbers elements of one kind in decimal, starting at 1 in order of appearance; it is only
     * ever incremented, so numbering runs across the whole walk.
     */
    int                 charCount=0;
    /**
     * counterTwo and counterFour are written as Roman numerals through counterLabel, and
     * counterThree in decimal. Each counts its own element name independently and none is ever
     * reset.
     */
    int                 counterTwo=0;
    int                 counterThree=0;
    int                 counterFour=0;
    /**
     * Set by one paragraph-style value and by the column handler, and cleared by another value and
     * when a particular element ends. While it holds, the column handler writes a fixed
     * listPrefix.
     */
    boolean             inFontFace=false;
    /**
     * Set by one start tag and cleared at its end. Only when it holds does hidden text go through
     * the marker tests that can build pendingText; without it, hidden text is simply dropped.
     */
    boolean             keepWhitespace=false;
    /**
     * hidden, allowed, trimWhitespace and pendingText form the text mode. One element's attribute
     * chooses hidden, allowed, or neither, and the text handler reads them. Hidden text is
     * examined for markers instead of being written; allowed text is written only after
     * trimWhitespace has been set, and is wrapped in pendingText when that is not empty.
     */
    boolean             hidden=false;
    boolean             allowed=false;
    boolean             trimWhitespace=false;
    /**
     * Built from the tail of a marker text and written before each allowed text. It is reset only
     * when the mode attribute takes the value that also clears allowed and trimWhitespace.
     */
    String              pendingText="";

    private static final char[] ENCODING_CHARS;
    private static int[]        charIndex;
    /**
     * zipFile, when set through setZipFile, is read directly for fonts and resources. Otherwise
     * baseUrl is opened and read as a ZipInputStream each time, and zipStream keeps the last
     * stream opened that way.
     */
    ZipFile                     zipFile;
    URL                         baseUrl;
    ZipInputStream              zipStream;
    static final char[][]       STRING_TABLE;
    /**
     * The standard Base64 alphabet in index order: base64Encode looks up each six-bit value, from
     * 0 to 63, in this array.
     */
    private static final char[] BASE64_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Row n holds the one-symbol and, where it exists, the five-symbol for the power of ten n,
     * from units to thousands. romanDigits also reads the one-symbol of the next row up to write a
     * 9.
     */
    static final char[][] ROMAN_DIGITS = {{'I', 'V'}, {'X', 'L'}, {'C', 'D'}, {'M'}};

    static
    {
        // Every character of ENCODING_CHARS must be below 128, or the charIndex fill throws during
        // class initialization. If a character appears twice, its last position wins.
        ENCODING_CHARS=decode("").toCharArray();
        // reverse lookup: character -> its position in ENCODING_CHARS
        charIndex=new int[128];
        for(int i=0;i<ENCODING_CHARS.length;i++)
            charIndex[ENCODING_CHARS[i]]=i;
        STRING_TABLE=new char[][]{};
    }

    /**
     * Seeds output with a header unless compact is true, in which case output starts with no
     * header. The header is made of fixed parts around cfg.separator, plus the fallback map's
     * entry for a fixed key when that entry exists, and isEmbedded chooses between two variants.
     * The compact argument only picks the starting text; it is not stored in the compact field.
     */
    public DocumentConverter(FontDictionary cfg, boolean compact)
    {
        settings=cfg;
     
        // A missing key leaves name null, which selects the header variants that carry no name.
        String  name        =(String)cfg.getFallbackMap().get(decode(""));

        if(compact)
        {
            output=new StringBuffer("");
        }
        else
        {
            if (name != null)
            {
                if (cfg.isEmbedded())
                    output = new StringBuffer(decode("")+cfg.separator+decode("")+name+decode(""));
                else
                    output = new StringBuffer(decode("")+cfg.separator+decode("")+name+decode(""));

            } else
            {
                if (cfg.isEmbedded())
                    output = new StringBuffer(decode("")+cfg.separator+decode(""));
                else
                    output = new StringBuffer(decode("")+cfg.separator+decode(""));
            }
        }
    }

    /**
     * Behaves like the other constructor with compact false: output always starts with a header
     * built from separator, the optional name and the isEmbedded choice.
     */
    public DocumentConverter(FontDictionary cfg)
    {
        settings=cfg;

        String  name        =(String)cfg.getFallbackMap().get(decode(""));

        if (name != null)
        {
            if (cfg.isEmbedded())
                output = new StringBuffer(decode("")+cfg.separator+decode("")+name+decode(""));
            else
                output = new StringBuffer(decode("")+cfg.separator+decode("")+name+decode(""));

        } else
        {
            if (cfg.isEmbedded())
                output = new StringBuffer(decode("")+cfg.separator+decode(""));
            else
                output = new StringBuffer(decode("")+cfg.separator+decode(""));
        }
    }


    /**
     * Returns what has been appended so far, and it may be called part-way through a walk. Nothing
     * is flushed for it, so fragments still held in styleBuffer, fontBuffer, boldBuffer, footer or
     * pendingText are not included.
     */
    public String getOutput()
    {
        return output.toString();
    }

    /**
     * Called on the way into each node. The push happens before convertNode runs, so the node
     * being converted is already on nodeStack, and isRenderable keeps empty text nodes from
     * reaching either step.
     */
    public void enterNode(Node node)
    {
        if(!isRenderable(node))
            return;

        nodeStack.push(node);

        convertNode(node);
    }

    /**
     * Called on the way out of each node. After popping, it compares the node name with the ends
     * it handles; the first match either writes buffered fragments to output or resets flags, then
     * returns. Names it does not list change nothing beyond the pop.
     */
    public void exitNode(Node node)
    {
        if(!isRenderable(node))
            return;

        // An exit with nothing pushed is ignored, so an unbalanced call does nothing instead of
        // throwing EmptyStackException.
        if(nodeStack.isEmpty())
            return;
        nodeStack.pop();

        String  nodeName    =node.getNodeName();

        // The suffix test comes before the inHidden test so that the element which turned hiding
        // on can also turn it off. Any node with the suffix clears the flag, whichever one set it.
        if(nodeName.endsWith(decode("")))
        {
            inHidden=false;
            return;
        }
        // While hidden, no end writes anything or resets any other flag, so buffers built before
        // the hidden part are kept for later.
        if(inHidden)
            return;

        if(nodeName.equals(decode("")))
        {
            inHead=false;
            return;
        }

        // comment was filled from a row property by the handler that advances rowIndex. Writing it
        // here puts it after the element's children, and clearing it stops the value repeating for
        // a later row that has no such property.
        if(nodeName.equals(decode("")))
        {
            output.append(comment);
            comment="";
            return;
        }

        // end of a row: close it
        if(nodeName.equals(decode("")))
        {
            output.append(decode(""));
            return;
        }

        // end of a cell
        if(nodeName.equals(decode("")))
        {
            // Clearing inParagraph, escaped, inItalic and encoding here stops the next element of
            // this kind from inheriting the handlers and span text of this one.
            output.append(decode(""));
            inParagraph=false;
            escaped=false;
            inItalic=false;
            encoding="";
            return;
        }

        // end of a table: drop its state
        if(nodeName.equals(decode("")))
        {
            // Pops the FontStyle pushed when this scope opened, so the enclosing scope's row and
            // cell counters become current again. The isEmpty guard lets a stray end pass without
            // an exception.
            if(!elementStack.isEmpty())
                elementStack.pop();
            output.append(decode(""));
            // Clearing inSpan and inAttribute stops later nodes from adding to footer until a new
            // scope pushes another FontStyle.
            inSpan=false;
            inAttribute=false;
            return;
        }

        // end of the table properties: open the table with its style
        if(nodeName.equals(decode("")))
        {
            // footer comes before blockBuffer, and both were built while this scope's properties
            // were read. Clearing them afterwards stops one table's style from carrying over to
            // the next.
            output.append(decode("")+footer+blockBuffer+decode(""));
            footer="";
            blockBuffer="";
            return;
        }

        // end of the cell properties: open the cell with its style
        if(nodeName.equals(decode("")))
        {
            // boldBuffer sits between two fixed texts and encoding follows, so span text from the
            // merge or span handlers lands after the style. escaped is reset so that the next cell
            // takes pending style from the FontStyle again.
            output.append(decode("")+boldBuffer+decode("")+encoding);
            boldBuffer="";
            encoding="";
            escaped=false;
            return;
        }

        // end of the paragraph properties: open the paragraph with its style
        if(nodeName.equals(decode("")))
        {
            // listPrefix is written right after the style text. inList and closed are cleared so
            // that later nodes stop adding to styleBuffer and stop taking the closed routing for
            // borders.
            output.append(decode("")+styleBuffer+decode("")+listPrefix);
            styleBuffer="";
            listPrefix="";
            inList=false;
            closed=false;
            return;
        }

        // From here on, most ends reset a single flag and undo one start handler in convertNode:
        // closed, inAttribute, inItalic, compact, preserveSpace, inFontFace, enabled and
        // keepWhitespace, in that order. None of them writes anything.
        if(nodeName.equals(decode("")))
        {
            closed=false;
            return;
        }

        if(nodeName.equals(decode("")))
        {
            inAttribute=false;
            return;
        }

        if(nodeName.equals(decode("")))
        {
            inItalic=false;
            return;
        }

        if(nodeName.equals(decode("")))
        {
            compact=false;
            return;
        }

        if(nodeName.equals(decode("")))
        {
            preserveSpace=false;
            return;
        }

        if(nodeName.equals(decode("")))
        {
            inFontFace=false;
            return;
        }

        if(nodeName.equals(decode("")))
        {
            enabled=false;
            return;
        }

        if(nodeName.equals(decode("")))
        {
            keepWhitespace=false;
            return;
        }

        // end of a paragraph
        if(nodeName.equals(decode("")))
        {
            // Clearing indented stops the unit conversion and the resource branch that depend on
            // it once this element ends.
            output.append(decode(""));
            indented=false;
            return;
        }

        // Extra text is written only when the anchor matched one particular name; inAnchor and
        // anchorName are reset in every case, so the next anchor starts empty.
        if(nodeName.equals(decode("")))
        {
            if(anchorName.equals(decode("")))
                output.append(decode(""));
            inAnchor=false;
            anchorName="";
            return;
        }

        // end of the run properties: write the run's text style
        if(nodeName.equals(decode("")))
        {
            // fontBuffer is written between two fixed texts and then cleared, so each flush
            // carries only the fragments gathered since the previous one.
            output.append(decode("")+fontBuffer+decode(""));
            fontBuffer="";
            return;
        }

        // end of a run
        if(nodeName.equals(decode("")))
        {
            // Clearing inCell stops the resource and raw-attribute handlers that depend on it.
            output.append(decode(""));
            inCell=false;
            return;
        }
    }

    /**
     * Handles the start of one node. The name is compared with a chain of fixed names; the first
     * handler that matches and whose mode flag (inList, inParagraph, inSpan, indented, inCell and
     * so on) holds updates flags or buffers, may append to output, and returns. When a handler's
     * flag is off, the chain moves on to the next name, so the order of the tests is the order of
     * the steps. Each test result is stored in matched or equals and checked at the head of the
     * next step.
     */
    public void convertNode(Node node) {
        // skipChecks is read once per call. Every comment in this method describes the path taken
        // when it is false, on which each handler returns after doing its work.
        boolean skip = FontDictionary.skipChecks;
        String nodeName = node.getNodeName();
        if (!skip) {
            if (settings == null) {
                return;
            }
        }
        // inHidden is tested before any name, so nothing inside a hidden element reaches a
        // handler. That includes a nested element with the hiding suffix, whose start is ignored
        // even though its end clears the flag.
        boolean matched = inHidden;
        if (!skip) {
            if (matched) {
                return;
            }
            // The first handler either writes a fixed fallback text or puts default styles into
            // styleBuffer, depending on currentTag and on whether an expected child element is
            // present.
            matched = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (matched) {
                // listPrefix is cleared first, so a prefix left by an earlier element is not
                // written by the next flush of styleBuffer.
                listPrefix = "";
                // currentTag chooses between two forms. The first writes a fixed text when the
                // node has no children or lacks the child; the second writes styleBuffer with
                // defaults in front of it.
                boolean equals = currentTag.equals(decode(""));
                Node target;
                l1: {
                    if (!skip) {
                        if (equals) {
                            Node source = node;
                            if (!skip) {
                                // A node without children cannot contain the expected child, so
                                // depth goes back to 0 and the fixed text is written at once.
                                if (!source.hasChildNodes()) {
                                    depth = 0;
                                    output.append(decode(""));
                                    if (!skip) {
                                        return;
                                    }
                                }
                                source = node;
                            }
                            NodeList childNodes = source.getChildNodes();
                            boolean found = false;
                            int index = 0;
                            // The labelled blocks form a linear search: the loop stops at the
                            // first child with the wanted name and sets found. Reaching the end of
                            // the list leaves found false.
                            while (true) {
                                boolean childMatch;
                                l3: {
                                    l4: {
                                        if (index < childNodes.getLength()) {
                                            Node child = childNodes.item(index);
                                            if (!skip) {
                                                childMatch = child.getNodeName().equals(decode(""));
                                                if (skip) {
                                                    break l3;
                                                }
                                                if (childMatch) {
                                                    found = true;
                                                    if (!skip) {
                                                        break l4;
                                                    }
                                                }
                                                index++;
                                            }
                                            if (!skip) {
                                                continue;
                                            }
                                        }
                                    }
                                    childMatch = found;
                                }
                                // The fixed text goes out only when no child has the wanted name;
                                // either way this form of the handler ends here.
                                if (!childMatch) {
                                    depth = 0;
                                    output.append(decode(""));
                                }
                                if (skip) {
                                    break;
                                }
                                return;
                            }
                        }
                        target = node;
                        if (skip) {
                            break l1;
                        }
                        equals = target.hasChildNodes();
                    }
                    // The second form does nothing for a node without children.
                    if (!equals && !skip) {
                        return;
                    }
                    target = node;
                }
                // Same linear search as above, for the child name that the second form needs.
                NodeList childNodes = target.getChildNodes();
                boolean found = false;
                int index = 0;
                while (true) {
                    boolean childMatch;
                    l6: {
                        l7: {
                            if (index < childNodes.getLength()) {
                                Node child = childNodes.item(index);
                                if (!skip) {
                                    childMatch = child.getNodeName().equals(decode(""));
                                    if (skip) {
                                        break l6;
                                    }
                                    if (childMatch) {
                                        found = true;
                                        if (!skip) {
                                            break l7;
                                        }
                                    }
                                    index++;
                                }
                                if (!skip) {
                                    continue;
                                }
                            }
                        }
                        childMatch = found;
                    }
                    // When the expected child is missing, two default entries from the fallback
                    // map go in front of styleBuffer, a missing entry counting as nothing. The
                    // result is written at once between two fixed texts, and styleBuffer keeps the
                    // combined value afterwards.
                    if (!childMatch) {
                        String first = (String) settings.getFallbackMap().get(decode(""));
                        String lookup = first;
                        if (!skip) {
                            if (lookup == null) {
                                first = "";
                            }
                            lookup = (String) settings.getFallbackMap()
                                    .get(decode(""));
                        }
                        String second = lookup;
                        if (!skip) {
                            if (second == null) {
                                second = "";
                            }
                            styleBuffer = new StringBuffer().append(first).append(second).append(styleBuffer).toString();
                        }
                        output.append(new StringBuffer().append(decode("")).append(styleBuffer).append(decode(""))
                                .toString());
                    }
                    if (skip) {
                        break;
                    }
                    return;
                }
            }
            // A name ending in the hiding suffix switches inHidden on. From then on every node is
            // ignored until exitNode sees a node with the same suffix end.
            matched = node.getNodeName().endsWith(decode(""));
        }
        if (!skip) {
            if (matched) {
                this.inHidden = true;
                if (!skip) {
                    return;
                }
            }
            // inHead stops both text handlers from writing until the matching end in exitNode
            // clears it.
            matched = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (matched) {
                inHead = true;
                if (!skip) {
                    return;
                }
            }
            // This name is accepted and ignored, so it never reaches the handlers further down.
            matched = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (matched && !skip) {
                return;
            }
            // Starts a row: comment is rebuilt from the node's property children, one of two fixed
            // texts is written, and the top FontStyle's counters advance.
            matched = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (matched) {
                // Cleared first, so a row without the property does not inherit the previous row's
                // value.
                comment = "";
                boolean found = false;
                NodeList childNodes = node.getChildNodes();
                int index = 0;
                while (true) {
                    boolean equals;
                    l9: {
                        l10: {
                            if (index < childNodes.getLength()) {
                                Node child = childNodes.item(index);
                                if (!skip) {
                                    equals = child.getNodeName().equals(decode(""));
                                    if (skip) {
                                        break l9;
                                    }
                                    if (equals) {
                                        // Within a child with the container name, each grandchild
                                        // is checked against two names: one sets found, the other
                                        // supplies an attribute parsed as a float and divided by
                                        // 20 into comment, so 360 becomes 18.0. A missing
                                        // attribute or a number that will not parse is caught and
                                        // leaves comment as it was.
                                        NodeList grandChildren = child.getChildNodes();
                                        int innerIndex = 0;
                                        boolean innerMatch;
                                        while (true) {
                                            if (innerIndex < grandChildren.getLength()) {
                                                Node grandChild = grandChildren.item(innerIndex);
                                                innerMatch = grandChild.getNodeName().equals(decode(""));
                                                if (skip) {
                                                    break;
                                                }
                                                l12: {
                                                    l13: {
                                                        String text;
                                                        Throwable error;
                                                        l14: {
                                                            if (!skip) {
                                                                if (innerMatch) {
                                                                    found = true;
                                                                }
                                                                text = grandChild.getNodeName();
                                                                if (skip) {
                                                                    break l14;
                                                                }
                                                                innerMatch = text.equals(decode(""));
                                                            }
                                                            if (!innerMatch) {
                                                                break l12;
                                                            }
                                                            try {
                                                                text = grandChild.getAttributes()
                                                                        .getNamedItem(decode(""))
                                                                        .getNodeValue();
                                                            } catch (Throwable thrown) {
                                                                error = thrown;
                                                                break l13;
                                                            }
                                                        }
                                                        try {
                                                            float amount = Float.parseFloat(text);
                                                            comment = new StringBuffer().append(decode(""))
                                                                    .append(amount / 20.0F).append(decode(""))
                                                                    .toString();
                                                        } catch (Throwable thrown) {
                                                            error = thrown;
                                                        }
                                                    }
                                                }
                                                innerIndex++;
                                                if (!skip) {
                                                    continue;
                                                }
                                            }
                                            innerMatch = found;
                                            break;
                                        }
                                        // found stops the outer scan at the first container that
                                        // held the marker name; otherwise the search moves on to
                                        // the next child.
                                        if (innerMatch) {
                                            break l10;
                                        }
                                    }
                                    index++;
                                }
                                if (!skip) {
                                    continue;
                                }
                            }
                        }
                        equals = found;
                    }
                    // The row is opened with one of two fixed texts, chosen by whether the marker
                    // name was found among the containers.
                    if (equals) {
                        output.append(decode(""));
                        if (skip) {
                            output.append(decode(""));
                        }
                    } else {
                        output.append(decode(""));
                    }
                    // Adding one to rowIndex and setting cellIndex to 0 on the top FontStyle keeps
                    // the counters read by the merge scan in step with the row just opened; after
                    // the second row starts, rowIndex is 2 and cellIndex 0. With no FontStyle on
                    // the stack, the counters are left alone.
                    Object top = elementStack;
                    if (!skip) {
                        if (!((Stack) top).isEmpty()) {
                            ((FontStyle) elementStack.peek()).rowIndex++;
                            top = elementStack.peek();
                            ((FontStyle) top).cellIndex = 0;
                        }
                    } else {
                        ((FontStyle) top).cellIndex = 0;
                    }
                    if (skip) {
                        break;
                    }
                    return;
                }
            }
            // Counts cells: each start adds one to the top FontStyle's cellIndex, so the first
            // cell of a row makes it 1 and the second 2. With no FontStyle on the stack the node
            // is ignored.
            matched = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (matched) {
                Object top = elementStack;
                if (!skip) {
                    if (((Stack) top).isEmpty()) {
                        return;
                    }
                    top = elementStack.peek();
                }
                ((FontStyle) top).cellIndex++;
                if (!skip) {
                    return;
                }
            }
            // inParagraph switches on the boldBuffer handlers until the end that clears it.
            matched = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (matched) {
                inParagraph = true;
                if (!skip) {
                    return;
                }
            }
            // Opens a new table scope: inSpan switches on the footer handlers, blockBuffer is
            // cleared, and a new FontStyle is pushed so that a nested scope keeps its own counters
            // and flags.
            matched = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (matched) {
                this.inSpan = true;
                this.blockBuffer = "";
                FontStyle state = new FontStyle(this);
                elementStack.push(state);
                // rowCount is the number of children of this node's parent that have a given name,
                // so the node itself counts if its name matches. A parent with three matching
                // children and two others gives 3.
                NodeList childNodes = node.getParentNode().getChildNodes();
                int rowCount = 0;
                int spare = 0;
                int index = 0;
                while (true) {
                    if (index < childNodes.getLength()) {
                        Node child = childNodes.item(index);
                        if (!skip) {
                            if (child.getNodeName().equals(decode(""))) {
                                rowCount++;
                            }
                            index++;
                            if (!skip) {
                                continue;
                            }
                            state.rowCount = rowCount;
                        }
                    } else {
                        state.rowCount = rowCount;
                    }
                    if (skip) {
                        break;
                    }
                    return;
                }
            }
            // Four names lead to font embedding. They are handled alike, apart from the suffix
            // added to the font name before it goes to FontLoader.
            matched = node.getNodeName().equals(decode(""));
        }
        boolean equals;
        l16: {
            l17: {
                if (!skip) {
                    if (!matched) {
                        matched = node.getNodeName().equals(decode(""));
                        if (!skip) {
                            if (!matched) {
                                matched = node.getNodeName().equals(decode(""));
                                if (!skip) {
                                    if (!matched) {
                                        equals = node.getNodeName().equals(decode(""));
                                        if (skip) {
                                            break l16;
                                        }
                                        if (!equals) {
                                            break l17;
                                        }
                                    }
                                    // Loading is skipped when RenderSettings.platformName starts
                                    // with either of two prefixes; only other platforms reach the
                                    // archive.
                                    matched = RenderSettings.platformName.startsWith(decode(""));
                                }
                            } else {
                                matched = RenderSettings.platformName.startsWith(decode(""));
                            }
                        }
                    } else {
                        matched = RenderSettings.platformName.startsWith(decode(""));
                    }
                }
                if (!skip) {
                    if (matched) {
                        return;
                    }
                    matched = RenderSettings.platformName.startsWith(decode(""));
                }
                if (matched) {
                    return;
                }
                // The node must carry an attribute whose value, after a fixed prefix, keys the
                // font map. Without the attribute or the map entry, nothing is loaded.
                Node namedItem = node.getAttributes().getNamedItem(decode(""));
                if (!skip) {
                    if (namedItem == null) {
                        return;
                    }
                    namedItem = node.getAttributes().getNamedItem(decode(""));
                }
                String nodeValue = namedItem.getNodeValue();
                String fontPath = (String) settings.getFontMap()
                        .get(new StringBuffer().append(decode("")).append(nodeValue).toString());
                l18: {
                    if (fontPath != null) {
                        // A second attribute supplies the key passed to FontLoader; without it
                        // nothing is loaded.
                        Node keyItem = node.getAttributes().getNamedItem(decode(""));
                        if (!skip) {
                            if (keyItem == null) {
                                break l18;
                            }
                            keyItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        String fontKey = keyItem.getNodeValue();
                        ZipFile file = zipFile;
                        if (!skip) {
                            // Without a ZipFile, the archive behind baseUrl is streamed entry by
                            // entry. A ZipInputStream cannot seek, so every entry before the
                            // wanted one is read past.
                            if (file == null) {
                                try (InputStream archive = baseUrl.openConnection().getInputStream()) {
                                    zipStream = new ZipInputStream(archive);
                                    // The scan does not stop at a match: after loading, it moves
                                    // to the next entry and ends only when getNextEntry returns
                                    // null, so an entry name that appears twice is loaded twice.
                                    l19: while (true) {
                                        ZipEntry nextEntry = zipStream.getNextEntry();
                                        ZipEntry entry = nextEntry;
                                        do {
                                            if (nextEntry == null) {
                                                break l18;
                                            }
                                            if (entry == null) {
                                                continue l19;
                                            }
                                            nextEntry = entry;
                                        } while (skip);
                                        if (nextEntry.getName()
                                                .equals(new StringBuffer().append(decode("")).append(fontPath).toString())) {
                                            // The font name comes from an attribute of the parent.
                                            // A missing parent or attribute skips the load for
                                            // this entry, and the scan goes on.
                                            Node parentNode = node.getParentNode();
                                            Node source = parentNode;
                                            l20: {
                                                if (!skip) {
                                                    if (source == null) {
                                                        break l20;
                                                    }
                                                    source = parentNode.getAttributes()
                                                            .getNamedItem(decode(""));
                                                }
                                                if (!skip) {
                                                    if (source == null) {
                                                        break l20;
                                                    }
                                                    source = parentNode.getAttributes()
                                                            .getNamedItem(decode(""));
                                                }
                                                String styledName = source.getNodeValue();
                                                // baseName keeps the name unchanged while styledName
                                                // gets one of three suffixes according to the node's
                                                // own name, or none for the fourth name. Both are
                                                // handed to FontLoader together.
                                                String baseName = styledName;
                                                boolean nameMatch = node.getNodeName()
                                                        .equals(decode(""));
                                                l21: {
                                                    if (!skip) {
                                                        if (nameMatch) {
                                                            styledName = new StringBuffer().append(styledName)
                                                                    .append(decode("")).toString();
                                                            if (!skip) {
                                                                break l21;
                                                            }
                                                        }
                                                        nameMatch = node.getNodeName()
                                                                .equals(decode(""));
                                                    }
                                                    String suffixed;
                                                    l22: {
                                                        if (!skip) {
                                                            if (nameMatch) {
                                                                styledName = new StringBuffer().append(styledName)
                                                                        .append(decode("")).toString();
                                                                if (!skip) {
                                                                    break l21;
                                                                }
                                                            }
                                                            suffixed = node.getNodeName();
                                                            if (skip) {
                                                                break l22;
                                                            }
                                                            nameMatch = suffixed.equals(decode(""));
                                                        }
                                                        if (!nameMatch) {
                                                            break l21;
                                                        }
                                                        suffixed = new StringBuffer().append(styledName)
                                                                .append(decode("")).toString();
                                                    }
                                                    styledName = suffixed;
                                                }
                                                // FontLoader reads from zipStream, which
                                                // getNextEntry has just positioned at this entry's
                                                // data.
                                                FontLoader.loadEmbeddedFont(zipStream, fontKey, styledName, baseName);
                                            }
                                            if (skip) {
                                                break l18;
                                            }
                                        }
                                    }
                                } catch (Throwable error) {
                                    // Any failure, including a null baseUrl or a broken archive,
                                    // is printed and ends the branch without rethrowing, so the
                                    // walk continues.
                                    error.printStackTrace();
                                    if (!skip) {
                                        break l18;
                                    }
                                }
                            }
                            file = zipFile;
                        }
                        // With a ZipFile, the entry is looked up directly under the same prefixed
                        // path; a missing entry loads nothing.
                        ZipEntry entry = file.getEntry(new StringBuffer().append(decode("")).append(fontPath).toString());
                        if (entry != null) {
                            try (InputStream inputStream = zipFile.getInputStream(entry)) {
                                Node parentNode = node.getParentNode();
                                Node source = parentNode;
                                if (!skip) {
                                    if (source == null) {
                                        break l18;
                                    }
                                    source = parentNode.getAttributes().getNamedItem(decode(""));
                                }
                                if (!skip) {
                                    if (source == null) {
                                        break l18;
                                    }
                                    source = parentNode.getAttributes().getNamedItem(decode(""));
                                }
                                // The same parent attribute and suffix rules as the streamed path
                                // decide the two names passed to FontLoader.
                                String styledName = source.getNodeValue();
                                String baseName = styledName;
                                boolean nameMatch = node.getNodeName().equals(decode(""));
                                l23: {
                                    if (!skip) {
                                        if (nameMatch) {
                                            styledName = new StringBuffer().append(styledName).append(decode(""))
                                                    .toString();
                                            if (!skip) {
                                                break l23;
                                            }
                                        }
                                        nameMatch = node.getNodeName().equals(decode(""));
                                    }
                                    String suffixed;
                                    l24: {
                                        if (!skip) {
                                            if (nameMatch) {
                                                styledName = new StringBuffer().append(styledName)
                                                        .append(decode("")).toString();
                                                if (!skip) {
                                                    break l23;
                                                }
                                            }
                                            suffixed = node.getNodeName();
                                            if (skip) {
                                                break l24;
                                            }
                                            nameMatch = suffixed.equals(decode(""));
                                        }
                                        if (!nameMatch) {
                                            break l23;
                                        }
                                        suffixed = new StringBuffer().append(styledName)
                                                .append(decode("")).toString();
                                    }
                                    styledName = suffixed;
                                }
                                // The try-with-resources closes the entry stream once FontLoader
                                // returns or throws, and a failure is printed.
                                FontLoader.loadEmbeddedFont(inputStream, fontKey, styledName, baseName);
                            } catch (Throwable error) {
                                error.printStackTrace();
                            }
                        }
                    }
                }
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (equals) {
                // Works only while inList holds. Three attributes are each parsed as a float,
                // divided by 20 and appended between fixed texts, so 720 appends 36.0. A malformed
                // value is skipped, and a missing third attribute ends the handler.
                equals = inList;
                if (!skip) {
                    if (equals) {
                        Node namedItem = node.getAttributes().getNamedItem(decode(""));
                        if (!skip) {
                            if (namedItem != null) {
                                try {
                                    // values are given in twentieths of a point
                                    float amount = Float.parseFloat(node.getAttributes()
                                            .getNamedItem(decode("")).getNodeValue());
                                    styleBuffer = new StringBuffer().append(styleBuffer).append(decode(""))
                                            .append(amount / 20.0F).append(decode("")).toString();
                                } catch (Throwable error) {}
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        if (!skip) {
                            if (namedItem != null) {
                                try {
                                    float amount = Float.parseFloat(node.getAttributes()
                                            .getNamedItem(decode("")).getNodeValue());
                                    styleBuffer = new StringBuffer().append(styleBuffer).append(decode(""))
                                            .append(amount / 20.0F).append(decode("")).toString();
                                } catch (Throwable error) {}
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        l25: {
                            Throwable error;
                            if (!skip) {
                                if (namedItem == null) {
                                    return;
                                }
                                try {
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                } catch (Throwable thrown) {
                                    error = thrown;
                                    break l25;
                                }
                            }
                            try {
                                float amount = Float.parseFloat(namedItem.getNodeValue());
                                styleBuffer = new StringBuffer().append(styleBuffer).append(decode(""))
                                        .append(amount / 20.0F).append(decode("")).toString();
                                return;
                            } catch (Throwable thrown) {
                                error = thrown;
                            }
                        }
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        // The same three-attribute conversion into styleBuffer as the handler above, for another
        // element name.
        if (!skip) {
            if (equals) {
                equals = inList;
                if (!skip) {
                    if (equals) {
                        Node namedItem = node.getAttributes().getNamedItem(decode(""));
                        if (!skip) {
                            if (namedItem != null) {
                                try {
                                    float amount = Float.parseFloat(node.getAttributes()
                                            .getNamedItem(decode("")).getNodeValue());
                                    styleBuffer = new StringBuffer().append(styleBuffer).append(decode(""))
                                            .append(amount / 20.0F).append(decode("")).toString();
                                } catch (Throwable error) {}
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        if (!skip) {
                            if (namedItem != null) {
                                try {
                                    float amount = Float.parseFloat(node.getAttributes()
                                            .getNamedItem(decode("")).getNodeValue());
                                    styleBuffer = new StringBuffer().append(styleBuffer).append(decode(""))
                                            .append(amount / 20.0F).append(decode("")).toString();
                                } catch (Throwable error) {}
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        l26: {
                            Throwable error;
                            if (!skip) {
                                if (namedItem == null) {
                                    return;
                                }
                                try {
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                } catch (Throwable thrown) {
                                    error = thrown;
                                    break l26;
                                }
                            }
                            try {
                                float amount = Float.parseFloat(namedItem.getNodeValue());
                                styleBuffer = new StringBuffer().append(styleBuffer).append(decode(""))
                                        .append(amount / 20.0F).append(decode("")).toString();
                                return;
                            } catch (Throwable thrown) {
                                error = thrown;
                            }
                        }
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // Works only while indented holds. Each of two attributes becomes a float
                // multiplied by 96 and divided by 914400, so 914400 gives 96.0 and 457200 gives
                // 48.0, and the result is appended to fontBuffer.
                equals = indented;
                if (!skip) {
                    if (equals) {
                        Node namedItem = node.getAttributes().getNamedItem(decode(""));
                        if (!skip) {
                            if (namedItem != null) {
                                try {
                                    // 914400 units per inch, converted to pixels at 96 per inch
                                    float amount = Float.parseFloat(node.getAttributes().getNamedItem(decode(""))
                                            .getNodeValue());
                                    fontBuffer = new StringBuffer().append(fontBuffer).append(decode(""))
                                            .append(amount * 96.0F / 914400.0F).append(decode("")).toString();
                                } catch (Throwable error) {}
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        l27: {
                            Throwable error;
                            if (!skip) {
                                if (namedItem == null) {
                                    return;
                                }
                                try {
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                } catch (Throwable thrown) {
                                    error = thrown;
                                    break l27;
                                }
                            }
                            try {
                                float amount = Float.parseFloat(namedItem.getNodeValue());
                                fontBuffer = new StringBuffer().append(fontBuffer).append(decode(""))
                                        .append(amount * 96.0F / 914400.0F).append(decode("")).toString();
                                return;
                            } catch (Throwable thrown) {
                                error = thrown;
                            }
                        }
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // Appends one fixed fragment to styleBuffer while inList holds.
                equals = inList;
                if (!skip) {
                    if (equals) {
                        styleBuffer = new StringBuffer().append(styleBuffer).append(decode("")).toString();
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // Tests an attribute against four values in turn. The first value that matches
                // appends its own fragment and ends the handler; no match adds nothing.
                equals = inList;
                if (!skip) {
                    if (equals) {
                        Node namedItem = node.getAttributes().getNamedItem(decode(""));
                        if (!skip) {
                            if (namedItem != null) {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                                if (!skip) {
                                    if (namedItem.getNodeValue().equals(decode(""))) {
                                        styleBuffer = new StringBuffer().append(styleBuffer).append(decode(""))
                                                .toString();
                                        if (!skip) {
                                            return;
                                        }
                                    }
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                }
                            } else {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                            }
                        }
                        if (!skip) {
                            if (namedItem != null) {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                                if (!skip) {
                                    if (namedItem.getNodeValue().equals(decode(""))) {
                                        styleBuffer = new StringBuffer().append(styleBuffer).append(decode(""))
                                                .toString();
                                        if (!skip) {
                                            return;
                                        }
                                    }
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                }
                            } else {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                            }
                        }
                        if (!skip) {
                            if (namedItem != null) {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                                if (!skip) {
                                    if (namedItem.getNodeValue().equals(decode(""))) {
                                        styleBuffer = new StringBuffer().append(styleBuffer).append(decode(""))
                                                .toString();
                                        if (!skip) {
                                            return;
                                        }
                                    }
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                }
                            } else {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                            }
                        }
                        if (!skip) {
                            if (namedItem == null) {
                                return;
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        if (!namedItem.getNodeValue().equals(decode(""))) {
                            return;
                        }
                        styleBuffer = new StringBuffer().append(styleBuffer).append(decode("")).toString();
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // No mode flag is needed here. The fragment is added when the attribute equals
                // either of two values, and a missing attribute ends the handler.
                Node namedItem = node.getAttributes().getNamedItem(decode(""));
                if (!skip) {
                    if (namedItem == null) {
                        return;
                    }
                    namedItem = node.getAttributes().getNamedItem(decode(""));
                }
                boolean valueMatch = namedItem.getNodeValue().equals(decode(""));
                l28: {
                    if (!skip) {
                        if (valueMatch) {
                            break l28;
                        }
                        valueMatch = node.getAttributes().getNamedItem(decode("")).getNodeValue()
                                .equals(decode(""));
                    }
                    if (!valueMatch) {
                        return;
                    }
                }
                styleBuffer = new StringBuffer().append(styleBuffer).append(decode(""))
                        .toString();
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (equals) {
                // While inSpan holds, value tests on up to three attributes add fixed fragments to
                // footer; the first match returns.
                equals = this.inSpan;
                if (!skip) {
                    if (equals) {
                        Node namedItem = node.getAttributes().getNamedItem(decode(""));
                        if (!skip) {
                            if (namedItem != null) {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                                if (!skip) {
                                    if (namedItem.getNodeValue().equals(decode(""))) {
                                        footer = new StringBuffer().append(footer)
                                                .append(decode(""))
                                                .toString();
                                        if (!skip) {
                                            return;
                                        }
                                    }
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                }
                            } else {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                            }
                        }
                        l29: {
                            if (!skip) {
                                l30: {
                                    if (namedItem != null) {
                                        boolean valueMatch = node.getAttributes().getNamedItem(decode(""))
                                                .getNodeValue().equals(decode(""));
                                        l31: {
                                            if (!skip) {
                                                if (valueMatch) {
                                                    break l31;
                                                }
                                                namedItem = node.getAttributes().getNamedItem(decode(""));
                                                if (skip) {
                                                    break l29;
                                                }
                                                valueMatch = namedItem.getNodeValue().equals(decode(""));
                                            }
                                            if (!valueMatch) {
                                                break l30;
                                            }
                                        }
                                        footer = new StringBuffer().append(footer).append(decode("")).toString();
                                        if (!skip) {
                                            return;
                                        }
                                    }
                                }
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                            }
                        }
                        l32: {
                            boolean valueMatch;
                            l33: {
                                if (!skip) {
                                    if (namedItem != null) {
                                        valueMatch = node.getAttributes().getNamedItem(decode("")).getNodeValue()
                                                .equals(decode(""));
                                        if (skip) {
                                            break l33;
                                        }
                                        if (valueMatch) {
                                            break l32;
                                        }
                                    }
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                }
                                valueMatch = namedItem.getNodeValue().equals(decode(""));
                            }
                            if (!valueMatch) {
                                return;
                            }
                        }
                        footer = new StringBuffer().append(footer).append(decode("")).toString();
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // While inSpan holds, four optional attributes are each read as twentieths and
                // appended to footer, so 1440 appends 72.0. Value tests then add at most one fixed
                // fragment.
                equals = this.inSpan;
                if (!skip) {
                    if (equals) {
                        Node namedItem = node.getAttributes().getNamedItem(decode(""));
                        if (!skip) {
                            if (namedItem != null) {
                                try {
                                    float amount = Float.parseFloat(node.getAttributes()
                                            .getNamedItem(decode("")).getNodeValue());
                                    footer = new StringBuffer().append(footer).append(decode(""))
                                            .append(amount / 20.0F).append(decode("")).toString();
                                } catch (Throwable error) {}
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        if (!skip) {
                            if (namedItem != null) {
                                try {
                                    float amount = Float.parseFloat(node.getAttributes()
                                            .getNamedItem(decode("")).getNodeValue());
                                    footer = new StringBuffer().append(footer).append(decode(""))
                                            .append(amount / 20.0F).append(decode("")).toString();
                                } catch (Throwable error) {}
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        if (!skip) {
                            if (namedItem != null) {
                                try {
                                    float amount = Float.parseFloat(node.getAttributes()
                                            .getNamedItem(decode("")).getNodeValue());
                                    footer = new StringBuffer().append(footer).append(decode(""))
                                            .append(amount / 20.0F).append(decode("")).toString();
                                } catch (Throwable error) {}
                            }
                            namedItem = node.getAttributes()
                                    .getNamedItem(decode(""));
                        }
                        if (!skip) {
                            if (namedItem != null) {
                                try {
                                    float amount = Float.parseFloat(node.getAttributes()
                                            .getNamedItem(decode(""))
                                            .getNodeValue());
                                    footer = new StringBuffer().append(footer).append(decode(""))
                                            .append(amount / 20.0F).append(decode("")).toString();
                                } catch (Throwable error) {}
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        if (!skip) {
                            if (namedItem != null) {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                                if (!skip) {
                                    if (namedItem.getNodeValue().equals(decode(""))) {
                                        footer = new StringBuffer().append(footer).append(decode(""))
                                                .toString();
                                        if (!skip) {
                                            return;
                                        }
                                    }
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                }
                            } else {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                            }
                        }
                        l34: {
                            if (!skip) {
                                if (namedItem == null) {
                                    break l34;
                                }
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                            }
                            if (!skip) {
                                if (namedItem == null) {
                                    return;
                                }
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                            }
                            if (!namedItem.getNodeValue().equals(decode(""))) {
                                return;
                            }
                        }
                        footer = new StringBuffer().append(footer).append(decode("")).toString();
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // Looks up the attribute value in the fallback map and puts any result in front of
                // footer. The value is then stored as styleId on the top FontStyle, even when the
                // map has no entry for it.
                equals = this.inSpan;
                if (!skip) {
                    if (equals) {
                        Node namedItem = node.getAttributes().getNamedItem(decode(""));
                        if (!skip) {
                            if (namedItem == null) {
                                return;
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        String nodeValue = namedItem.getNodeValue();
                        String style = (String) settings.getFallbackMap().get(nodeValue);
                        if (style != null) {
                            footer = new StringBuffer().append(style).append(footer).toString();
                        }
                        Object top = elementStack;
                        if (!skip) {
                            if (!((Stack) top).isEmpty()) {
                                top = elementStack.peek();
                                ((FontStyle) top).styleId = nodeValue;
                            }
                        } else {
                            ((FontStyle) top).styleId = nodeValue;
                        }
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // Sets band flags on the top FontStyle. Each of six attributes turns its flag on
                // when the value equals either of two values. This handler only ever sets flags,
                // never clears them.
                equals = this.inSpan;
                if (!skip) {
                    if (equals) {
                        FontStyle state = null;
                        Object top = elementStack;
                        if (!skip) {
                            if (!((Stack) top).isEmpty()) {
                                top = elementStack.peek();
                                state = (FontStyle) top;
                            }
                        } else {
                            state = (FontStyle) top;
                        }
                        l35: {
                            if (state != null) {
                                Node namedItem = node.getAttributes().getNamedItem(decode(""));
                                if (!skip) {
                                    l36: {
                                        if (namedItem != null) {
                                            String nodeValue = node.getAttributes()
                                                    .getNamedItem(decode("")).getNodeValue();
                                            boolean valueMatch = nodeValue.equals(decode(""));
                                            l37: {
                                                if (!skip) {
                                                    if (valueMatch) {
                                                        break l37;
                                                    }
                                                    valueMatch = nodeValue.equals("");
                                                }
                                                if (!valueMatch) {
                                                    break l36;
                                                }
                                            }
                                            state.firstRow = true;
                                        }
                                    }
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                }
                                if (!skip) {
                                    l38: {
                                        if (namedItem != null) {
                                            String nodeValue = node.getAttributes()
                                                    .getNamedItem(decode("")).getNodeValue();
                                            boolean valueMatch = nodeValue.equals(decode(""));
                                            l39: {
                                                if (!skip) {
                                                    if (valueMatch) {
                                                        break l39;
                                                    }
                                                    valueMatch = nodeValue.equals("");
                                                }
                                                if (!valueMatch) {
                                                    break l38;
                                                }
                                            }
                                            state.lastRow = true;
                                        }
                                    }
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                }
                                if (!skip) {
                                    l40: {
                                        if (namedItem != null) {
                                            String nodeValue = node.getAttributes()
                                                    .getNamedItem(decode("")).getNodeValue();
                                            boolean valueMatch = nodeValue.equals(decode(""));
                                            l41: {
                                                if (!skip) {
                                                    if (valueMatch) {
                                                        break l41;
                                                    }
                                                    valueMatch = nodeValue.equals("");
                                                }
                                                if (!valueMatch) {
                                                    break l40;
                                                }
                                            }
                                            state.firstColumn = true;
                                        }
                                    }
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                }
                                if (!skip) {
                                    l42: {
                                        if (namedItem != null) {
                                            String nodeValue = node.getAttributes()
                                                    .getNamedItem(decode("")).getNodeValue();
                                            boolean valueMatch = nodeValue.equals(decode(""));
                                            l43: {
                                                if (!skip) {
                                                    if (valueMatch) {
                                                        break l43;
                                                    }
                                                    valueMatch = nodeValue.equals("");
                                                }
                                                if (!valueMatch) {
                                                    break l42;
                                                }
                                            }
                                            state.lastColumn = true;
                                        }
                                    }
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                }
                                if (!skip) {
                                    l44: {
                                        if (namedItem != null) {
                                            String nodeValue = node.getAttributes().getNamedItem(decode(""))
                                                    .getNodeValue();
                                            boolean valueMatch = nodeValue.equals(decode(""));
                                            l45: {
                                                if (!skip) {
                                                    if (valueMatch) {
                                                        break l45;
                                                    }
                                                    valueMatch = nodeValue.equals("");
                                                }
                                                if (!valueMatch) {
                                                    break l44;
                                                }
                                            }
                                            state.noHorizontalBand = true;
                                        }
                                    }
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                }
                                if (!skip) {
                                    l46: {
                                        if (namedItem != null) {
                                            String nodeValue = node.getAttributes().getNamedItem(decode(""))
                                                    .getNodeValue();
                                            boolean valueMatch = nodeValue.equals(decode(""));
                                            l47: {
                                                if (!skip) {
                                                    if (valueMatch) {
                                                        break l47;
                                                    }
                                                    valueMatch = nodeValue.equals("");
                                                }
                                                if (!valueMatch) {
                                                    break l46;
                                                }
                                            }
                                            state.noVerticalBand = true;
                                        }
                                    }
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                }
                                if (!skip) {
                                    if (namedItem == null) {
                                        break l35;
                                    }
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                }
                                // the same flags packed into a hexadecimal bit mask
                                int mask = Integer.parseInt(namedItem.getNodeValue(), 16);
                                // Each step masks one bit and compares it with that bit's value.
                                // For example, 04A0 is 0x4A0 = 1184, which has 0x20, 0x80 and
                                // 0x400 set, so firstRow, firstColumn and noVerticalBand turn on.
                                // A value that is not hexadecimal makes parseInt throw, and
                                // nothing in this method catches it.
                                int masked = mask & 0x20;
                                int expected = 32;
                                if (!skip) {
                                    if (masked == expected) {
                                        state.firstRow = true;
                                    }
                                    masked = mask & 0x40;
                                    expected = 64;
                                }
                                if (!skip) {
                                    if (masked == expected) {
                                        state.lastRow = true;
                                    }
                                    masked = mask & 0x80;
                                    expected = 128;
                                }
                                if (!skip) {
                                    if (masked == expected) {
                                        state.firstColumn = true;
                                    }
                                    masked = mask & 0x100;
                                    expected = 256;
                                }
                                if (!skip) {
                                    if (masked == expected) {
                                        state.lastColumn = true;
                                    }
                                    masked = mask & 0x200;
                                    expected = 512;
                                }
                                if (!skip) {
                                    if (masked == expected) {
                                        state.noHorizontalBand = true;
                                    }
                                    masked = mask & 0x400;
                                    expected = 1024;
                                }
                                if (masked == expected) {
                                    state.noVerticalBand = true;
                                }
                            }
                        }
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // While inList holds and preserveSpace does not, the attribute is halved into
                // styleBuffer, so 24 appends 12.0; a malformed number adds nothing.
                equals = inList;
                if (!skip) {
                    if (equals) {
                        if (preserveSpace) {
                            return;
                        }
                        Node namedItem = node.getAttributes().getNamedItem(decode(""));
                        l48: {
                            Throwable error;
                            if (!skip) {
                                if (namedItem == null) {
                                    return;
                                }
                                try {
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                } catch (Throwable thrown) {
                                    error = thrown;
                                    break l48;
                                }
                            }
                            try {
                                float amount = Float.parseFloat(namedItem.getNodeValue());
                                styleBuffer = new StringBuffer().append(styleBuffer).append(decode("")).append(amount / 2.0F)
                                        .append(decode("")).toString();
                                return;
                            } catch (Throwable thrown) {
                                error = thrown;
                            }
                        }
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // The same halving as above, which also requires inBody.
                equals = inList;
                if (!skip) {
                    if (equals) {
                        equals = this.inBody;
                        if (!skip) {
                            if (equals) {
                                if (preserveSpace) {
                                    return;
                                }
                                Node namedItem = node.getAttributes().getNamedItem(decode(""));
                                l49: {
                                    Throwable error;
                                    if (!skip) {
                                        if (namedItem == null) {
                                            return;
                                        }
                                        try {
                                            namedItem = node.getAttributes().getNamedItem(decode(""));
                                        } catch (Throwable thrown) {
                                            error = thrown;
                                            break l49;
                                        }
                                    }
                                    try {
                                        float amount = Float.parseFloat(namedItem.getNodeValue());
                                        styleBuffer = new StringBuffer().append(styleBuffer).append(decode(""))
                                                .append(amount / 2.0F).append(decode("")).toString();
                                        return;
                                    } catch (Throwable thrown) {
                                        error = thrown;
                                    }
                                }
                                if (!skip) {
                                    return;
                                }
                            }
                            equals = node.getNodeName().equals(decode(""));
                        }
                    } else {
                        equals = node.getNodeName().equals(decode(""));
                    }
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // A cell's properties begin: escaped records that pending text has been taken. The
                // top FontStyle's pendingStyle, then its pendingBorder, are appended to boldBuffer
                // and both are cleared, so each pending value is used only once.
                equals = inParagraph;
                if (!skip) {
                    if (equals) {
                        this.escaped = true;
                        Object top = elementStack;
                        if (!skip) {
                            if (((Stack) top).isEmpty()) {
                                return;
                            }
                            boldBuffer = new StringBuffer().append(boldBuffer).append(((FontStyle) elementStack.peek()).pendingStyle).toString();
                            boldBuffer = new StringBuffer().append(boldBuffer).append(((FontStyle) elementStack.peek()).pendingBorder).toString();
                            ((FontStyle) elementStack.peek()).pendingStyle = "";
                            top = elementStack.peek();
                        }
                        ((FontStyle) top).pendingBorder = "";
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // closed switches the border and edge handlers to their styleBuffer and footer
                // routes while inList holds.
                equals = inList;
                if (!skip) {
                    if (equals) {
                        closed = true;
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // inAttribute lets the edge and pending-style handlers act inside the current
                // table scope.
                equals = this.inSpan;
                if (!skip) {
                    if (equals) {
                        inAttribute = true;
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // inItalic switches on the four handlers that add readNodeText output to
                // boldBuffer.
                equals = inParagraph;
                if (!skip) {
                    if (equals) {
                        inItalic = true;
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // While inParagraph holds, value tests add fixed fragments to boldBuffer; the
                // first match wins.
                equals = inParagraph;
                if (!skip) {
                    if (equals) {
                        Node namedItem = node.getAttributes().getNamedItem(decode(""));
                        if (!skip) {
                            if (namedItem != null) {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                                if (!skip) {
                                    if (namedItem.getNodeValue().equals(decode(""))) {
                                        boldBuffer = new StringBuffer().append(boldBuffer).append(decode(""))
                                                .toString();
                                        if (!skip) {
                                            return;
                                        }
                                    }
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                }
                            } else {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                            }
                        }
                        if (!skip) {
                            if (namedItem != null) {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                                if (!skip) {
                                    if (namedItem.getNodeValue().equals(decode(""))) {
                                        boldBuffer = new StringBuffer().append(boldBuffer).append(decode(""))
                                                .toString();
                                        if (!skip) {
                                            return;
                                        }
                                    }
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                }
                            } else {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                            }
                        }
                        if (!skip) {
                            if (namedItem != null) {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                                if (!skip) {
                                    if (namedItem.getNodeValue().equals(decode(""))) {
                                        boldBuffer = new StringBuffer().append(boldBuffer).append(decode(""))
                                                .toString();
                                        if (!skip) {
                                            return;
                                        }
                                    }
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                }
                            } else {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                            }
                        }
                        if (!skip) {
                            if (namedItem == null) {
                                return;
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        if (!namedItem.getNodeValue().equals(decode(""))) {
                            return;
                        }
                        boldBuffer = new StringBuffer().append(boldBuffer).append(decode("")).toString();
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // Shading for styleBuffer. percent comes from the characters after the first three
                // of one attribute, divided by 100, so a tail of 25 gives 0.25. The color and fill
                // values come from two other attributes.
                equals = inList;
                if (!skip) {
                    if (equals) {
                        String percent = "";
                        String colorValue = "";
                        String fillValue = "";
                        Node namedItem = node.getAttributes().getNamedItem(decode(""));
                        if (!skip) {
                            if (namedItem != null) {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                                if (!skip) {
                                    if (namedItem.getNodeValue().startsWith(decode(""))) {
                                        try {
                                            float amount = Float.parseFloat(node.getAttributes()
                                                    .getNamedItem(decode("")).getNodeValue().substring(3));
                                            percent = new StringBuffer().append(amount / 100.0F).append("").toString();
                                        } catch (Throwable error) {}
                                    }
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                }
                            } else {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                            }
                        }
                        if (!skip) {
                            if (namedItem != null) {
                                colorValue = node.getAttributes().getNamedItem(decode("")).getNodeValue();
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        if (!skip) {
                            if (namedItem != null) {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                                fillValue = namedItem.getNodeValue();
                            }
                        } else {
                            fillValue = namedItem.getNodeValue();
                        }
                        // parseColor gives black for a null, special or unparsable value. When the
                        // color value is the special one or was never read, the fill value is
                        // parsed instead.
                        Color color = parseColor(colorValue);
                        boolean valueMatch = colorValue.equals(decode(""));
                        l50: {
                            l51: {
                                l52: {
                                    if (!skip) {
                                        if (valueMatch) {
                                            break l52;
                                        }
                                        valueMatch = colorValue.equals("");
                                    }
                                    if (skip) {
                                        break l50;
                                    }
                                    if (!valueMatch) {
                                        break l51;
                                    }
                                }
                                color = parseColor(fillValue);
                            }
                            valueMatch = percent.equals("");
                        }
                        // With a percentage, the red, green and blue components and the percentage
                        // are written. Without one, the color value is written as given if it is
                        // usable; failing that, the fill value is written unless it is the special
                        // one.
                        l53: {
                            if (!skip) {
                                if (!valueMatch) {
                                    styleBuffer = new StringBuffer().append(styleBuffer)
                                            .append(decode(""))
                                            .append(color.getRed()).append("").append(color.getGreen()).append("")
                                            .append(color.getBlue()).append("").append(percent).append(decode(""))
                                            .toString();
                                    if (!skip) {
                                        break l53;
                                    }
                                }
                                valueMatch = colorValue.equals(decode(""));
                            }
                            if (!skip) {
                                if (!valueMatch) {
                                    valueMatch = colorValue.equals("");
                                    if (!skip) {
                                        if (!valueMatch) {
                                            styleBuffer = new StringBuffer().append(styleBuffer).append(decode(""))
                                                    .append(colorValue).append("").toString();
                                            if (!skip) {
                                                break l53;
                                            }
                                        }
                                        valueMatch = fillValue.equals(decode(""));
                                    }
                                } else {
                                    valueMatch = fillValue.equals(decode(""));
                                }
                            }
                            if (!valueMatch) {
                                styleBuffer = new StringBuffer().append(styleBuffer).append(decode("")).append(fillValue)
                                        .append("").toString();
                            }
                        }
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        l54: {
            if (!skip) {
                l55: {
                    if (equals) {
                        // Applies the same shading rules to boldBuffer when inParagraph or inList
                        // holds.
                        equals = inParagraph;
                        l56: {
                            if (!skip) {
                                if (equals) {
                                    break l56;
                                }
                                equals = inList;
                            }
                            if (skip) {
                                break l54;
                            }
                            if (!equals) {
                                break l55;
                            }
                        }
                        String percent = "";
                        String colorValue = "";
                        String fillValue = "";
                        Node namedItem = node.getAttributes().getNamedItem(decode(""));
                        if (!skip) {
                            if (namedItem != null) {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                                if (!skip) {
                                    if (namedItem.getNodeValue().startsWith(decode(""))) {
                                        try {
                                            float amount = Float.parseFloat(node.getAttributes()
                                                    .getNamedItem(decode("")).getNodeValue().substring(3));
                                            percent = new StringBuffer().append(amount / 100.0F).append("").toString();
                                        } catch (Throwable error) {}
                                    }
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                }
                            } else {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                            }
                        }
                        if (!skip) {
                            if (namedItem != null) {
                                colorValue = node.getAttributes().getNamedItem(decode("")).getNodeValue();
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        if (!skip) {
                            if (namedItem != null) {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                                fillValue = namedItem.getNodeValue();
                            }
                        } else {
                            fillValue = namedItem.getNodeValue();
                        }
                        Color color = parseColor(colorValue);
                        boolean valueMatch = colorValue.equals(decode(""));
                        l57: {
                            l58: {
                                l59: {
                                    if (!skip) {
                                        if (valueMatch) {
                                            break l59;
                                        }
                                        valueMatch = colorValue.equals("");
                                    }
                                    if (skip) {
                                        break l57;
                                    }
                                    if (!valueMatch) {
                                        break l58;
                                    }
                                }
                                color = parseColor(fillValue);
                            }
                            valueMatch = percent.equals("");
                        }
                        l60: {
                            if (!skip) {
                                if (!valueMatch) {
                                    boldBuffer = new StringBuffer().append(boldBuffer)
                                            .append(decode(""))
                                            .append(color.getRed()).append("").append(color.getGreen()).append("")
                                            .append(color.getBlue()).append("").append(percent).append(decode(""))
                                            .toString();
                                    if (!skip) {
                                        break l60;
                                    }
                                }
                                valueMatch = colorValue.equals(decode(""));
                            }
                            if (!skip) {
                                if (!valueMatch) {
                                    valueMatch = colorValue.equals("");
                                    if (!skip) {
                                        if (!valueMatch) {
                                            boldBuffer = new StringBuffer().append(boldBuffer).append(decode(""))
                                                    .append(colorValue).append("").toString();
                                            if (!skip) {
                                                break l60;
                                            }
                                        }
                                        valueMatch = fillValue.equals(decode(""));
                                    }
                                } else {
                                    valueMatch = fillValue.equals(decode(""));
                                }
                            }
                            if (!valueMatch) {
                                boldBuffer = new StringBuffer().append(boldBuffer).append(decode("")).append(fillValue)
                                        .append("").toString();
                            }
                        }
                        if (!skip) {
                            return;
                        }
                    }
                }
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // Applies the same shading rules to footer while inSpan holds.
                equals = this.inSpan;
                if (!skip) {
                    if (equals) {
                        String percent = "";
                        String colorValue = "";
                        String fillValue = "";
                        Node namedItem = node.getAttributes().getNamedItem(decode(""));
                        if (!skip) {
                            if (namedItem != null) {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                                if (!skip) {
                                    if (namedItem.getNodeValue().startsWith(decode(""))) {
                                        try {
                                            float amount = Float.parseFloat(node.getAttributes()
                                                    .getNamedItem(decode("")).getNodeValue().substring(3));
                                            percent = new StringBuffer().append(amount / 100.0F).append("").toString();
                                        } catch (Throwable error) {}
                                    }
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                }
                            } else {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                            }
                        }
                        if (!skip) {
                            if (namedItem != null) {
                                colorValue = node.getAttributes().getNamedItem(decode("")).getNodeValue();
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        if (!skip) {
                            if (namedItem != null) {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                                fillValue = namedItem.getNodeValue();
                            }
                        } else {
                            fillValue = namedItem.getNodeValue();
                        }
                        Color color = parseColor(colorValue);
                        boolean valueMatch = colorValue.equals(decode(""));
                        l61: {
                            l62: {
                                l63: {
                                    if (!skip) {
                                        if (valueMatch) {
                                            break l63;
                                        }
                                        valueMatch = colorValue.equals("");
                                    }
                                    if (skip) {
                                        break l61;
                                    }
                                    if (!valueMatch) {
                                        break l62;
                                    }
                                }
                                color = parseColor(fillValue);
                            }
                            valueMatch = percent.equals("");
                        }
                        l64: {
                            if (!skip) {
                                if (!valueMatch) {
                                    footer = new StringBuffer().append(footer)
                                            .append(decode(""))
                                            .append(color.getRed()).append("").append(color.getGreen()).append("")
                                            .append(color.getBlue()).append("").append(percent).append(decode(""))
                                            .toString();
                                    if (!skip) {
                                        break l64;
                                    }
                                }
                                valueMatch = colorValue.equals(decode(""));
                            }
                            if (!skip) {
                                if (!valueMatch) {
                                    valueMatch = colorValue.equals("");
                                    if (!skip) {
                                        if (!valueMatch) {
                                            footer = new StringBuffer().append(footer).append(decode(""))
                                                    .append(colorValue).append("").toString();
                                            if (!skip) {
                                                break l64;
                                            }
                                        }
                                        valueMatch = fillValue.equals(decode(""));
                                    }
                                } else {
                                    valueMatch = fillValue.equals(decode(""));
                                }
                            }
                            if (!valueMatch) {
                                footer = new StringBuffer().append(footer).append(decode("")).append(fillValue)
                                        .append("").toString();
                            }
                        }
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // Span text: encoding becomes a fixed prefix, the attribute value and a space, and
                // it is written after boldBuffer when the cell properties end. Without the
                // attribute, encoding stays as it was.
                equals = inParagraph;
                if (!skip) {
                    if (equals) {
                        if (node.getAttributes().getNamedItem(decode("")) == null) {
                            return;
                        }
                        encoding = new StringBuffer().append(decode(""))
                                .append(node.getAttributes().getNamedItem(decode("")).getNodeValue())
                                .append(" ").toString();
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // Vertical merge. One attribute value starts a scan that counts how far the merge
                // reaches; a second value, or a missing attribute, sets compact instead.
                equals = inParagraph;
                if (!skip) {
                    if (equals) {
                        Node namedItem = node.getAttributes().getNamedItem(decode(""));
                        if (!skip) {
                            if (namedItem != null) {
                                boolean attributeMatch = node.getAttributes().getNamedItem(decode(""))
                                        .getNodeValue().equalsIgnoreCase(decode(""));
                                if (!skip) {
                                    if (attributeMatch) {
                                        // Four getParentNode steps climb from this property node
                                        // to the element whose children are the rows. The code
                                        // takes that depth of nesting as given.
                                        NodeList childNodes = node.getParentNode().getParentNode().getParentNode()
                                                .getParentNode().getChildNodes();
                                        // number starts at 1 for the current cell, and found
                                        // records whether a continuation property has been seen.
                                        int number = 1;
                                        boolean found = false;
                                        int rowsSeen = 0;
                                        int cellsSeen = 0;
                                        int rowIndex = 0;
                                        // Rows are visited in order, and a row takes part only
                                        // once the number of rows seen reaches the top FontStyle's
                                        // rowIndex, so scanning starts at the current row.
                                        l65: while (true) {
                                            int cursor = rowIndex;
                                            l66: while (true) {
                                                l67: {
                                                    l68: {
                                                        if (cursor < childNodes.getLength()) {
                                                            Node row = childNodes.item(rowIndex);
                                                            if (skip) {
                                                                break l67;
                                                            }
                                                            int rowMatch = row.getNodeName().equals(decode("")) ? 1
                                                                    : 0;
                                                            l69: {
                                                                if (!skip) {
                                                                    if (rowMatch == 0) {
                                                                        break l69;
                                                                    }
                                                                    rowsSeen++;
                                                                    rowMatch = ((FontStyle) elementStack.peek()).rowIndex;
                                                                }
                                                                if (rowMatch <= rowsSeen) {
                                                                    NodeList rowChildren = row.getChildNodes();
                                                                    Node cell = null;
                                                                    // Picks the cell by position: as cell children are
                                                                    // counted, the first one at which the count reaches
                                                                    // cellIndex minus 1 is taken. With cellIndex 3, that
                                                                    // is the second cell child counted.
                                                                    for (int cellIndex = 0; cellIndex < rowChildren.getLength(); cellIndex++) {
                                                                        Node rowChild = rowChildren.item(cellIndex);
                                                                        cursor = rowChild.getNodeName().equals(decode(""))
                                                                                ? 1 : 0;
                                                                        if (skip) {
                                                                            continue l66;
                                                                        }
                                                                        if (!skip) {
                                                                            if (cursor == 0) {
                                                                                continue;
                                                                            }
                                                                            cellsSeen++;
                                                                            cursor = ((FontStyle) elementStack.peek()).cellIndex - 1;
                                                                        }
                                                                        if (cursor <= cellsSeen) {
                                                                            cell = rowChild;
                                                                            break;
                                                                        }
                                                                    }
                                                                    NodeList cellChildren = cell.getChildNodes();
                                                                    int partIndex = 0;
                                                                    do {
                                                                        if (partIndex >= cellChildren.getLength()) {
                                                                            break;
                                                                        }
                                                                        Node part = cellChildren.item(partIndex);
                                                                        if (!skip) {
                                                                            cursor = part.getNodeName()
                                                                                    .equals(decode("")) ? 1 : 0;
                                                                            if (skip) {
                                                                                continue l66;
                                                                            }
                                                                            if (cursor != 0) {
                                                                                // In the chosen cell's container, a property with no
                                                                                // value, or with the continuation value, adds one to
                                                                                // number and sets found. A property with the other
                                                                                // value that is not the node being converted adds
                                                                                // one and ends the whole scan.
                                                                                NodeList partChildren = part.getChildNodes();
                                                                                int propertyIndex = 0;
                                                                                boolean propertyMatch;
                                                                                while (true) {
                                                                                    if (propertyIndex < partChildren.getLength()) {
                                                                                        Node property = partChildren.item(propertyIndex);
                                                                                        if (!skip) {
                                                                                            propertyMatch = property.getNodeName()
                                                                                                    .equals(decode(""));
                                                                                            if (skip) {
                                                                                                break;
                                                                                            }
                                                                                            l73: {
                                                                                                if (propertyMatch) {
                                                                                                    Node valueItem = property.getAttributes()
                                                                                                            .getNamedItem(decode(""));
                                                                                                    l74: {
                                                                                                        l75: {
                                                                                                            l76: {
                                                                                                                if (!skip) {
                                                                                                                    if (valueItem == null) {
                                                                                                                        break l76;
                                                                                                                    }
                                                                                                                    valueItem = property.getAttributes()
                                                                                                                            .getNamedItem(decode(""));
                                                                                                                }
                                                                                                                if (skip) {
                                                                                                                    break l74;
                                                                                                                }
                                                                                                                if (!valueItem.getNodeValue()
                                                                                                                        .equalsIgnoreCase(decode(""))) {
                                                                                                                    break l75;
                                                                                                                }
                                                                                                            }
                                                                                                            number++;
                                                                                                            found = true;
                                                                                                            if (!skip) {
                                                                                                                break l73;
                                                                                                            }
                                                                                                        }
                                                                                                        valueItem = property.getAttributes()
                                                                                                                .getNamedItem(decode(""));
                                                                                                    }
                                                                                                    if (!skip) {
                                                                                                        if (valueItem == null) {
                                                                                                            break l73;
                                                                                                        }
                                                                                                        valueItem = property.getAttributes()
                                                                                                                .getNamedItem(decode(""));
                                                                                                    }
                                                                                                    if (!skip) {
                                                                                                        if (!valueItem.getNodeValue()
                                                                                                                .equalsIgnoreCase(decode(""))) {
                                                                                                            break l73;
                                                                                                        }
                                                                                                        valueItem = node;
                                                                                                    }
                                                                                                    if (valueItem != property) {
                                                                                                        number++;
                                                                                                        found = false;
                                                                                                        if (!skip) {
                                                                                                            break l68;
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                            propertyIndex++;
                                                                                        }
                                                                                        if (!skip) {
                                                                                            continue;
                                                                                        }
                                                                                    }
                                                                                    propertyMatch = found;
                                                                                    break;
                                                                                }
                                                                                if (!propertyMatch) {
                                                                                    break;
                                                                                }
                                                                            }
                                                                            partIndex++;
                                                                        }
                                                                    } while (!skip);
                                                                }
                                                            }
                                                            rowIndex++;
                                                            if (!skip) {
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    // Whatever count has been reached goes into encoding
                                                    // after a fixed prefix and before a space, and the
                                                    // handler returns.
                                                    encoding = new StringBuffer().append(decode("")).append(number)
                                                            .append(" ").toString();
                                                }
                                                if (skip) {
                                                    break l65;
                                                }
                                                return;
                                            }
                                        }
                                    }
                                    // Any other value is compared with a second value, and a match
                                    // sets compact; a missing attribute also sets compact below.
                                    attributeMatch = node.getAttributes().getNamedItem(decode(""))
                                            .getNodeValue().equalsIgnoreCase(decode(""));
                                }
                                if (!attributeMatch) {
                                    return;
                                }
                                compact = true;
                                if (!skip) {
                                    return;
                                }
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        if (namedItem != null) {
                            return;
                        }
                        compact = true;
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // While inParagraph holds, the sizing text from readNodeText goes to boldBuffer
                // after a fixed label.
                equals = inParagraph;
                if (!skip) {
                    if (equals) {
                        boldBuffer = new StringBuffer().append(boldBuffer).append(decode("")).append(readNodeText(node)).append("").toString();
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // While inSpan holds, the sizing text from readNodeText goes to footer after a
                // fixed label.
                equals = this.inSpan;
                if (!skip) {
                    if (equals) {
                        footer = new StringBuffer().append(footer).append(decode("")).append(readNodeText(node)).append("").toString();
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // While inSpan holds, up to four value tests add one fixed fragment to footer; the
                // first match wins.
                equals = this.inSpan;
                if (!skip) {
                    if (equals) {
                        Node namedItem = node.getAttributes().getNamedItem(decode(""));
                        if (!skip) {
                            if (namedItem != null) {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                                if (!skip) {
                                    if (namedItem.getNodeValue().equals(decode(""))) {
                                        footer = new StringBuffer().append(footer).append(decode(""))
                                                .toString();
                                        if (!skip) {
                                            return;
                                        }
                                    }
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                }
                            } else {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                            }
                        }
                        if (!skip) {
                            if (namedItem != null) {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                                if (!skip) {
                                    if (namedItem.getNodeValue().equals(decode(""))) {
                                        footer = new StringBuffer().append(footer).append(decode(""))
                                                .toString();
                                        if (!skip) {
                                            return;
                                        }
                                    }
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                }
                            } else {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                            }
                        }
                        if (!skip) {
                            if (namedItem != null) {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                                if (!skip) {
                                    if (namedItem.getNodeValue().equals(decode(""))) {
                                        footer = new StringBuffer().append(footer).append(decode(""))
                                                .toString();
                                        if (!skip) {
                                            return;
                                        }
                                    }
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                }
                            } else {
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                            }
                        }
                        if (!skip) {
                            if (namedItem == null) {
                                return;
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        if (!namedItem.getNodeValue().equals(decode(""))) {
                            return;
                        }
                        footer = new StringBuffer().append(footer).append(decode("")).toString();
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        // Four border handlers share one routing rule. With inList and closed both set, the
        // fragment goes to styleBuffer; otherwise, with inParagraph and escaped both set, it goes
        // to boldBuffer; in any other state the node is not handled. Each fragment is a fixed
        // label followed by readNodeStyle(node).
        l77: {
            if (!skip) {
                l78: {
                    if (equals) {
                        equals = inParagraph;
                        boolean escapedFlag;
                        l79: {
                            l80: {
                                if (!skip) {
                                    if (equals) {
                                        escapedFlag = this.escaped;
                                        if (skip) {
                                            break l79;
                                        }
                                        if (escapedFlag) {
                                            break l80;
                                        }
                                    }
                                    equals = inList;
                                }
                                if (skip) {
                                    break l77;
                                }
                                if (!equals) {
                                    break l78;
                                }
                                equals = closed;
                                if (skip) {
                                    break l77;
                                }
                                if (!equals) {
                                    break l78;
                                }
                            }
                            escapedFlag = inList;
                        }
                        l81: {
                            if (!skip) {
                                if (!escapedFlag) {
                                    break l81;
                                }
                                escapedFlag = closed;
                            }
                            if (escapedFlag) {
                                styleBuffer = new StringBuffer().append(styleBuffer).append(decode("")).append(readNodeStyle(node))
                                        .append("").toString();
                                if (!skip) {
                                    return;
                                }
                            }
                        }
                        boldBuffer = new StringBuffer().append(boldBuffer).append(decode("")).append(readNodeStyle(node))
                                .append("").toString();
                        if (!skip) {
                            return;
                        }
                    }
                }
                equals = node.getNodeName().equals(decode(""));
            }
        }
        // The same border routing as the handler above, with its own label.
        l82: {
            if (!skip) {
                l83: {
                    if (equals) {
                        equals = inParagraph;
                        boolean escapedFlag;
                        l84: {
                            l85: {
                                if (!skip) {
                                    if (equals) {
                                        escapedFlag = this.escaped;
                                        if (skip) {
                                            break l84;
                                        }
                                        if (escapedFlag) {
                                            break l85;
                                        }
                                    }
                                    equals = inList;
                                }
                                if (skip) {
                                    break l82;
                                }
                                if (!equals) {
                                    break l83;
                                }
                                equals = closed;
                                if (skip) {
                                    break l82;
                                }
                                if (!equals) {
                                    break l83;
                                }
                            }
                            escapedFlag = inList;
                        }
                        l86: {
                            if (!skip) {
                                if (!escapedFlag) {
                                    break l86;
                                }
                                escapedFlag = closed;
                            }
                            if (escapedFlag) {
                                styleBuffer = new StringBuffer().append(styleBuffer).append(decode("")).append(readNodeStyle(node))
                                        .append("").toString();
                                if (!skip) {
                                    return;
                                }
                            }
                        }
                        boldBuffer = new StringBuffer().append(boldBuffer).append(decode("")).append(readNodeStyle(node)).append("")
                                .toString();
                        if (!skip) {
                            return;
                        }
                    }
                }
                equals = node.getNodeName().equals(decode(""));
            }
        }
        // The same border routing, with a third label.
        l87: {
            if (!skip) {
                l88: {
                    if (equals) {
                        equals = inParagraph;
                        boolean escapedFlag;
                        l89: {
                            l90: {
                                if (!skip) {
                                    if (equals) {
                                        escapedFlag = this.escaped;
                                        if (skip) {
                                            break l89;
                                        }
                                        if (escapedFlag) {
                                            break l90;
                                        }
                                    }
                                    equals = inList;
                                }
                                if (skip) {
                                    break l87;
                                }
                                if (!equals) {
                                    break l88;
                                }
                                equals = closed;
                                if (skip) {
                                    break l87;
                                }
                                if (!equals) {
                                    break l88;
                                }
                            }
                            escapedFlag = inList;
                        }
                        l91: {
                            if (!skip) {
                                if (!escapedFlag) {
                                    break l91;
                                }
                                escapedFlag = closed;
                            }
                            if (escapedFlag) {
                                styleBuffer = new StringBuffer().append(styleBuffer).append(decode("")).append(readNodeStyle(node))
                                        .append("").toString();
                                if (!skip) {
                                    return;
                                }
                            }
                        }
                        boldBuffer = new StringBuffer().append(boldBuffer).append(decode("")).append(readNodeStyle(node)).append("")
                                .toString();
                        if (!skip) {
                            return;
                        }
                    }
                }
                equals = node.getNodeName().equals(decode(""));
            }
        }
        // The same border routing, with a fourth label.
        l92: {
            if (!skip) {
                l93: {
                    if (equals) {
                        equals = inParagraph;
                        boolean escapedFlag;
                        l94: {
                            l95: {
                                if (!skip) {
                                    if (equals) {
                                        escapedFlag = this.escaped;
                                        if (skip) {
                                            break l94;
                                        }
                                        if (escapedFlag) {
                                            break l95;
                                        }
                                    }
                                    equals = inList;
                                }
                                if (skip) {
                                    break l92;
                                }
                                if (!equals) {
                                    break l93;
                                }
                                equals = closed;
                                if (skip) {
                                    break l92;
                                }
                                if (!equals) {
                                    break l93;
                                }
                            }
                            escapedFlag = inList;
                        }
                        l96: {
                            if (!skip) {
                                if (!escapedFlag) {
                                    break l96;
                                }
                                escapedFlag = closed;
                            }
                            if (escapedFlag) {
                                styleBuffer = new StringBuffer().append(styleBuffer).append(decode(""))
                                        .append(readNodeStyle(node)).append("").toString();
                                if (!skip) {
                                    return;
                                }
                            }
                        }
                        boldBuffer = new StringBuffer().append(boldBuffer).append(decode("")).append(readNodeStyle(node))
                                .append("").toString();
                        if (!skip) {
                            return;
                        }
                    }
                }
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // While inParagraph and inItalic both hold, readNodeText output goes to
                // boldBuffer. The three handlers after this one do the same with other labels.
                equals = inParagraph;
                if (!skip) {
                    if (equals) {
                        equals = inItalic;
                        if (!skip) {
                            if (equals) {
                                boldBuffer = new StringBuffer().append(boldBuffer).append(decode("")).append(readNodeText(node))
                                        .append("").toString();
                                if (!skip) {
                                    return;
                                }
                            }
                            equals = node.getNodeName().equals(decode(""));
                        }
                    } else {
                        equals = node.getNodeName().equals(decode(""));
                    }
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                equals = inParagraph;
                if (!skip) {
                    if (equals) {
                        equals = inItalic;
                        if (!skip) {
                            if (equals) {
                                boldBuffer = new StringBuffer().append(boldBuffer).append(decode(""))
                                        .append(readNodeText(node)).append("").toString();
                                if (!skip) {
                                    return;
                                }
                            }
                            equals = node.getNodeName().equals(decode(""));
                        }
                    } else {
                        equals = node.getNodeName().equals(decode(""));
                    }
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                equals = inParagraph;
                if (!skip) {
                    if (equals) {
                        equals = inItalic;
                        if (!skip) {
                            if (equals) {
                                boldBuffer = new StringBuffer().append(boldBuffer).append(decode("")).append(readNodeText(node))
                                        .append("").toString();
                                if (!skip) {
                                    return;
                                }
                            }
                            equals = node.getNodeName().equals(decode(""));
                        }
                    } else {
                        equals = node.getNodeName().equals(decode(""));
                    }
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                equals = inParagraph;
                if (!skip) {
                    if (equals) {
                        equals = inItalic;
                        if (!skip) {
                            if (equals) {
                                boldBuffer = new StringBuffer().append(boldBuffer).append(decode("")).append(readNodeText(node))
                                        .append("").toString();
                                if (!skip) {
                                    return;
                                }
                            }
                            equals = node.getNodeName().equals(decode(""));
                        }
                    } else {
                        equals = node.getNodeName().equals(decode(""));
                    }
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        // Four edge handlers append the readNodeStyle result to both footer and blockBuffer, each
        // after its own label. They run when inAttribute and inSpan both hold, or when inList and
        // closed both hold.
        l97: {
            if (!skip) {
                l98: {
                    if (equals) {
                        equals = inAttribute;
                        l99: {
                            if (!skip) {
                                if (equals) {
                                    equals = this.inSpan;
                                    if (!skip) {
                                        if (equals) {
                                            break l99;
                                        }
                                        equals = inList;
                                    }
                                } else {
                                    equals = inList;
                                }
                            }
                            if (skip) {
                                break l97;
                            }
                            if (!equals) {
                                break l98;
                            }
                            equals = closed;
                            if (skip) {
                                break l97;
                            }
                            if (!equals) {
                                break l98;
                            }
                        }
                        footer = new StringBuffer().append(footer).append(decode("")).append(readNodeStyle(node))
                                .append("").toString();
                        this.blockBuffer = new StringBuffer().append(this.blockBuffer).append(decode(""))
                                .append(readNodeStyle(node)).append("").toString();
                        if (!skip) {
                            return;
                        }
                    }
                }
                equals = node.getNodeName().equals(decode(""));
            }
        }
        // The same double append as the edge handler above, with other labels.
        l100: {
            if (!skip) {
                l101: {
                    if (equals) {
                        equals = inAttribute;
                        l102: {
                            if (!skip) {
                                if (equals) {
                                    equals = this.inSpan;
                                    if (!skip) {
                                        if (equals) {
                                            break l102;
                                        }
                                        equals = inList;
                                    }
                                } else {
                                    equals = inList;
                                }
                            }
                            if (skip) {
                                break l100;
                            }
                            if (!equals) {
                                break l101;
                            }
                            equals = closed;
                            if (skip) {
                                break l100;
                            }
                            if (!equals) {
                                break l101;
                            }
                        }
                        footer = new StringBuffer().append(footer).append(decode("")).append(readNodeStyle(node)).append("")
                                .toString();
                        this.blockBuffer = new StringBuffer().append(this.blockBuffer).append(decode("")).append(readNodeStyle(node))
                                .append("").toString();
                        if (!skip) {
                            return;
                        }
                    }
                }
                equals = node.getNodeName().equals(decode(""));
            }
        }
        // The same double append, with a third pair of labels.
        l103: {
            if (!skip) {
                l104: {
                    if (equals) {
                        equals = inAttribute;
                        l105: {
                            if (!skip) {
                                if (equals) {
                                    equals = this.inSpan;
                                    if (!skip) {
                                        if (equals) {
                                            break l105;
                                        }
                                        equals = inList;
                                    }
                                } else {
                                    equals = inList;
                                }
                            }
                            if (skip) {
                                break l103;
                            }
                            if (!equals) {
                                break l104;
                            }
                            equals = closed;
                            if (skip) {
                                break l103;
                            }
                            if (!equals) {
                                break l104;
                            }
                        }
                        footer = new StringBuffer().append(footer).append(decode("")).append(readNodeStyle(node)).append("")
                                .toString();
                        this.blockBuffer = new StringBuffer().append(this.blockBuffer).append(decode("")).append(readNodeStyle(node))
                                .append("").toString();
                        if (!skip) {
                            return;
                        }
                    }
                }
                equals = node.getNodeName().equals(decode(""));
            }
        }
        // The same double append, with a fourth pair of labels.
        l106: {
            if (!skip) {
                l107: {
                    if (equals) {
                        equals = inAttribute;
                        l108: {
                            if (!skip) {
                                if (equals) {
                                    equals = this.inSpan;
                                    if (!skip) {
                                        if (equals) {
                                            break l108;
                                        }
                                        equals = inList;
                                    }
                                } else {
                                    equals = inList;
                                }
                            }
                            if (skip) {
                                break l106;
                            }
                            if (!equals) {
                                break l107;
                            }
                            equals = closed;
                            if (skip) {
                                break l106;
                            }
                            if (!equals) {
                                break l107;
                            }
                        }
                        footer = new StringBuffer().append(footer).append(decode("")).append(readNodeStyle(node))
                                .append("").toString();
                        this.blockBuffer = new StringBuffer().append(this.blockBuffer).append(decode(""))
                                .append(readNodeStyle(node)).append("").toString();
                        if (!skip) {
                            return;
                        }
                    }
                }
                equals = node.getNodeName().equals(decode(""));
            }
        }
        // Under the same condition, the fragment is stored on the top FontStyle as pendingStyle,
        // to be moved into boldBuffer when a cell's properties start. Both appends go to the same
        // object because peek returns the top each time; with an empty stack nothing is stored.
        l109: {
            if (!skip) {
                l110: {
                    if (equals) {
                        equals = inAttribute;
                        boolean spanFlag;
                        l111: {
                            l112: {
                                if (!skip) {
                                    if (equals) {
                                        spanFlag = this.inSpan;
                                        if (skip) {
                                            break l111;
                                        }
                                        if (spanFlag) {
                                            break l112;
                                        }
                                    }
                                    equals = inList;
                                }
                                if (skip) {
                                    break l109;
                                }
                                if (!equals) {
                                    break l110;
                                }
                                equals = closed;
                                if (skip) {
                                    break l109;
                                }
                                if (!equals) {
                                    break l110;
                                }
                            }
                            spanFlag = elementStack.isEmpty();
                        }
                        if (spanFlag) {
                            return;
                        }
                        StringBuffer buffer = new StringBuffer();
                        FontStyle first = (FontStyle) elementStack.peek();
                        first.pendingStyle = buffer.append(first.pendingStyle).append(decode("")).append(readNodeStyle(node)).append("")
                                .toString();
                        StringBuffer secondBuffer = new StringBuffer();
                        FontStyle second = (FontStyle) elementStack.peek();
                        second.pendingStyle = secondBuffer.append(second.pendingStyle).append(decode("")).append(readNodeStyle(node)).append("")
                                .toString();
                        if (!skip) {
                            return;
                        }
                    }
                }
                equals = node.getNodeName().equals(decode(""));
            }
        }
        // As above, but the fragments are stored as pendingBorder, which the cell handler appends
        // after pendingStyle.
        l113: {
            if (!skip) {
                l114: {
                    if (equals) {
                        equals = inAttribute;
                        boolean spanFlag;
                        l115: {
                            l116: {
                                if (!skip) {
                                    if (equals) {
                                        spanFlag = this.inSpan;
                                        if (skip) {
                                            break l115;
                                        }
                                        if (spanFlag) {
                                            break l116;
                                        }
                                    }
                                    equals = inList;
                                }
                                if (skip) {
                                    break l113;
                                }
                                if (!equals) {
                                    break l114;
                                }
                                equals = closed;
                                if (skip) {
                                    break l113;
                                }
                                if (!equals) {
                                    break l114;
                                }
                            }
                            spanFlag = elementStack.isEmpty();
                        }
                        if (spanFlag) {
                            return;
                        }
                        StringBuffer buffer = new StringBuffer();
                        FontStyle first = (FontStyle) elementStack.peek();
                        first.pendingBorder = buffer.append(first.pendingBorder).append(decode("")).append(readNodeStyle(node))
                                .append("").toString();
                        StringBuffer secondBuffer = new StringBuffer();
                        FontStyle second = (FontStyle) elementStack.peek();
                        second.pendingBorder = secondBuffer.append(second.pendingBorder).append(decode("")).append(readNodeStyle(node)).append("")
                                .toString();
                        if (!skip) {
                            return;
                        }
                    }
                }
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // inList switches on the styleBuffer handlers until exitNode flushes styleBuffer
                // and clears it.
                inList = true;
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (equals) {
                // preserveSpace suppresses most run and paragraph size and font handlers until the
                // matching end.
                preserveSpace = true;
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        // inBody is decided by one attribute: a missing attribute, or a value other than the three
        // listed, sets it, while any of the listed values clears it.
        if (!skip) {
            if (equals) {
                Node namedItem = node.getAttributes().getNamedItem(decode(""));
                l117: {
                    if (!skip) {
                        if (namedItem == null) {
                            break l117;
                        }
                        namedItem = node.getAttributes().getNamedItem(decode(""));
                    }
                    boolean valueMatch = namedItem.getNodeValue().equals(decode(""));
                    l118: {
                        if (!skip) {
                            if (valueMatch) {
                                break l118;
                            }
                            valueMatch = node.getAttributes().getNamedItem(decode("")).getNodeValue().equals("");
                        }
                        if (!skip) {
                            if (valueMatch) {
                                break l118;
                            }
                            valueMatch = node.getAttributes().getNamedItem(decode("")).getNodeValue()
                                    .equals(decode(""));
                        }
                        if (!valueMatch) {
                            break l117;
                        }
                    }
                    this.inBody = false;
                    if (!skip) {
                        return;
                    }
                }
                this.inBody = true;
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (equals) {
                // This element clears inBody whatever its attributes are.
                this.inBody = false;
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (equals) {
                // While inList holds and preserveSpace does not, the paragraph-style value is
                // tested against a series of names in order. The first match either sets
                // listPrefix or switches inFontFace, and the tests stop there.
                equals = inList;
                if (!skip) {
                    if (equals) {
                        if (preserveSpace) {
                            return;
                        }
                        Object namedItem = node.getAttributes().getNamedItem(decode(""));
                        String nodeValue;
                        l119: {
                            l120: {
                                l121: {
                                    if (!skip) {
                                        if (namedItem != null) {
                                            namedItem = node.getAttributes().getNamedItem(decode(""));
                                            if (!skip) {
                                                if (((Node) namedItem).getNodeValue().equals(decode(""))) {
                                                    listPrefix = "";
                                                    if (!skip) {
                                                        break l121;
                                                    }
                                                }
                                                namedItem = node.getAttributes().getNamedItem(decode(""));
                                            }
                                        } else {
                                            namedItem = node.getAttributes().getNamedItem(decode(""));
                                        }
                                    }
                                    if (!skip) {
                                        if (namedItem != null) {
                                            namedItem = node.getAttributes().getNamedItem(decode(""));
                                            if (!skip) {
                                                if (((Node) namedItem).getNodeValue().equals(decode(""))) {
                                                    listPrefix = decode("");
                                                    if (!skip) {
                                                        break l121;
                                                    }
                                                }
                                                namedItem = node.getAttributes().getNamedItem(decode(""));
                                            }
                                        } else {
                                            namedItem = node.getAttributes().getNamedItem(decode(""));
                                        }
                                    }
                                    if (!skip) {
                                        if (namedItem != null) {
                                            namedItem = node.getAttributes().getNamedItem(decode(""));
                                            if (!skip) {
                                                if (((Node) namedItem).getNodeValue().equals(decode(""))) {
                                                    listPrefix = decode("");
                                                    if (!skip) {
                                                        break l121;
                                                    }
                                                }
                                                namedItem = node.getAttributes().getNamedItem(decode(""));
                                            }
                                        } else {
                                            namedItem = node.getAttributes().getNamedItem(decode(""));
                                        }
                                    }
                                    if (!skip) {
                                        if (namedItem != null) {
                                            namedItem = node.getAttributes().getNamedItem(decode(""));
                                            if (!skip) {
                                                if (((Node) namedItem).getNodeValue().equals(decode(""))) {
                                                    listPrefix = decode("");
                                                    if (!skip) {
                                                        break l121;
                                                    }
                                                }
                                                namedItem = node.getAttributes().getNamedItem(decode(""));
                                            }
                                        } else {
                                            namedItem = node.getAttributes().getNamedItem(decode(""));
                                        }
                                    }
                                    if (!skip) {
                                        if (namedItem != null) {
                                            namedItem = node.getAttributes().getNamedItem(decode(""));
                                            if (!skip) {
                                                if (((Node) namedItem).getNodeValue().equals(decode(""))) {
                                                    listPrefix = decode("");
                                                    if (!skip) {
                                                        break l121;
                                                    }
                                                }
                                                namedItem = node.getAttributes().getNamedItem(decode(""));
                                            }
                                        } else {
                                            namedItem = node.getAttributes().getNamedItem(decode(""));
                                        }
                                    }
                                    if (!skip) {
                                        if (namedItem != null) {
                                            namedItem = node.getAttributes().getNamedItem(decode(""));
                                            if (!skip) {
                                                if (((Node) namedItem).getNodeValue().equals(decode(""))) {
                                                    listPrefix = decode("");
                                                    if (!skip) {
                                                        break l121;
                                                    }
                                                }
                                                namedItem = node.getAttributes().getNamedItem(decode(""));
                                            }
                                        } else {
                                            namedItem = node.getAttributes().getNamedItem(decode(""));
                                        }
                                    }
                                    if (!skip) {
                                        if (namedItem != null) {
                                            namedItem = node.getAttributes().getNamedItem(decode(""));
                                            if (!skip) {
                                                if (((Node) namedItem).getNodeValue().equals(decode(""))) {
                                                    listPrefix = decode("");
                                                    if (!skip) {
                                                        break l121;
                                                    }
                                                }
                                                namedItem = node.getAttributes().getNamedItem(decode(""));
                                            }
                                        } else {
                                            namedItem = node.getAttributes().getNamedItem(decode(""));
                                        }
                                    }
                                    if (!skip) {
                                        if (namedItem != null) {
                                            namedItem = node.getAttributes().getNamedItem(decode(""));
                                            if (!skip) {
                                                if (((Node) namedItem).getNodeValue().equals(decode(""))) {
                                                    inFontFace = true;
                                                    if (!skip) {
                                                        break l121;
                                                    }
                                                }
                                                namedItem = node.getAttributes().getNamedItem(decode(""));
                                            }
                                        } else {
                                            namedItem = node.getAttributes().getNamedItem(decode(""));
                                        }
                                    }
                                    if (skip) {
                                        break l120;
                                    }
                                    if (namedItem != null) {
                                        nodeValue = node.getAttributes().getNamedItem(decode(""))
                                                .getNodeValue();
                                        if (skip) {
                                            break l119;
                                        }
                                        if (nodeValue.equals(decode(""))) {
                                            inFontFace = false;
                                        }
                                    }
                                }
                                // After the value tests, the fallback map's default entry goes
                                // into styleBuffer, followed by the entry for another attribute's
                                // value, so the specific style follows the default. A missing
                                // entry is skipped.
                                namedItem = settings.getFallbackMap().get(decode(""));
                            }
                            nodeValue = (String) namedItem;
                        }
                        String fallback = nodeValue;
                        if (fallback != null) {
                            styleBuffer = new StringBuffer().append(styleBuffer).append(fallback).toString();
                        }
                        Object extraItem = node.getAttributes().getNamedItem(decode(""));
                        l122: {
                            if (!skip) {
                                if (extraItem == null) {
                                    break l122;
                                }
                                extraItem = settings.getFallbackMap()
                                        .get(node.getAttributes().getNamedItem(decode("")).getNodeValue());
                            }
                            String extra = (String) extraItem;
                            if (extra != null) {
                                styleBuffer = new StringBuffer().append(styleBuffer).append(extra).toString();
                            }
                        }
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // Sets enabled, which keeps the last text handler from running until the matching
                // end clears it.
                enabled = true;
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        // Sets the text mode from one attribute, compared ignoring case. The first value makes
        // text hidden. The second clears hidden and allowed and drops pendingText and
        // trimWhitespace. The third clears hidden and allows text. Any other value changes
        // nothing.
        if (!skip) {
            if (equals) {
                Node namedItem = node.getAttributes().getNamedItem(decode(""));
                if (!skip) {
                    if (namedItem != null) {
                        namedItem = node.getAttributes().getNamedItem(decode(""));
                        if (!skip) {
                            if (namedItem.getNodeValue().equalsIgnoreCase(decode(""))) {
                                hidden = true;
                                if (!skip) {
                                    return;
                                }
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                    } else {
                        namedItem = node.getAttributes().getNamedItem(decode(""));
                    }
                }
                if (!skip) {
                    if (namedItem != null) {
                        namedItem = node.getAttributes().getNamedItem(decode(""));
                        if (!skip) {
                            if (namedItem.getNodeValue().equalsIgnoreCase(decode(""))) {
                                hidden = false;
                                allowed = false;
                                trimWhitespace = false;
                                pendingText = "";
                                if (!skip) {
                                    return;
                                }
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                    } else {
                        namedItem = node.getAttributes().getNamedItem(decode(""));
                    }
                }
                if (!skip) {
                    if (namedItem == null) {
                        return;
                    }
                    namedItem = node.getAttributes().getNamedItem(decode(""));
                }
                if (!namedItem.getNodeValue().equalsIgnoreCase(decode(""))) {
                    return;
                }
                hidden = false;
                allowed = true;
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (equals) {
                // keepWhitespace lets hidden text go through the marker tests until the matching
                // end clears it.
                keepWhitespace = true;
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (equals) {
                // A style reference: the fallback map's entry for the attribute value is appended
                // to fontBuffer, and an unknown value adds nothing.
                Object namedItem = node.getAttributes().getNamedItem(decode(""));
                if (!skip) {
                    if (namedItem == null) {
                        return;
                    }
                    namedItem = settings.getFallbackMap().get(node.getAttributes().getNamedItem(decode("")).getNodeValue());
                }
                String fallback = (String) namedItem;
                if (fallback != null) {
                    fontBuffer = new StringBuffer().append(fontBuffer).append(fallback).toString();
                }
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        // Four on-off run properties share this form. The property counts as on when its value
        // attribute is missing or is not the off value, and its fragment is then added unless
        // preserveSpace holds.
        if (!skip) {
            if (equals) {
                Node namedItem = node.getAttributes().getNamedItem(decode(""));
                boolean attributeMatch;
                l123: {
                    l124: {
                        if (!skip) {
                            if (namedItem == null) {
                                break l124;
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        if (!skip) {
                            if (namedItem.getNodeValue().equalsIgnoreCase("")) {
                                return;
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        if (!skip) {
                            if (namedItem == null) {
                                break l124;
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        attributeMatch = namedItem.getNodeValue().equalsIgnoreCase(decode(""));
                        if (skip) {
                            break l123;
                        }
                        if (attributeMatch) {
                            return;
                        }
                    }
                    attributeMatch = preserveSpace;
                }
                if (attributeMatch) {
                    return;
                }
                fontBuffer = new StringBuffer().append(fontBuffer).append(decode("")).toString();
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        // The same on-off rule as above, with its own fragment.
        if (!skip) {
            if (equals) {
                Node namedItem = node.getAttributes().getNamedItem(decode(""));
                boolean attributeMatch;
                l125: {
                    l126: {
                        if (!skip) {
                            if (namedItem == null) {
                                break l126;
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        if (!skip) {
                            if (namedItem.getNodeValue().equalsIgnoreCase("")) {
                                return;
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        if (!skip) {
                            if (namedItem == null) {
                                break l126;
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        attributeMatch = namedItem.getNodeValue().equalsIgnoreCase(decode(""));
                        if (skip) {
                            break l125;
                        }
                        if (attributeMatch) {
                            return;
                        }
                    }
                    attributeMatch = preserveSpace;
                }
                if (attributeMatch) {
                    return;
                }
                fontBuffer = new StringBuffer().append(fontBuffer).append(decode("")).toString();
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        // The same on-off rule, with a third fragment.
        if (!skip) {
            if (equals) {
                Node namedItem = node.getAttributes().getNamedItem(decode(""));
                boolean attributeMatch;
                l127: {
                    l128: {
                        if (!skip) {
                            if (namedItem == null) {
                                break l128;
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        if (!skip) {
                            if (namedItem.getNodeValue().equalsIgnoreCase("")) {
                                return;
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        if (!skip) {
                            if (namedItem == null) {
                                break l128;
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        attributeMatch = namedItem.getNodeValue().equalsIgnoreCase(decode(""));
                        if (skip) {
                            break l127;
                        }
                        if (attributeMatch) {
                            return;
                        }
                    }
                    attributeMatch = preserveSpace;
                }
                if (attributeMatch) {
                    return;
                }
                fontBuffer = new StringBuffer().append(fontBuffer).append(decode("")).toString();
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        // The same on-off rule, with a fourth fragment.
        if (!skip) {
            if (equals) {
                Node namedItem = node.getAttributes().getNamedItem(decode(""));
                boolean attributeMatch;
                l129: {
                    l130: {
                        if (!skip) {
                            if (namedItem == null) {
                                break l130;
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        if (!skip) {
                            if (namedItem.getNodeValue().equalsIgnoreCase("")) {
                                return;
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        if (!skip) {
                            if (namedItem == null) {
                                break l130;
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        attributeMatch = namedItem.getNodeValue().equalsIgnoreCase(decode(""));
                        if (skip) {
                            break l129;
                        }
                        if (attributeMatch) {
                            return;
                        }
                    }
                    attributeMatch = preserveSpace;
                }
                if (attributeMatch) {
                    return;
                }
                fontBuffer = new StringBuffer().append(fontBuffer).append(decode("")).toString();
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (equals) {
                // Unless preserveSpace holds, and provided the attribute is present, its value
                // picks one of two labels, compared ignoring case, and another attribute's value
                // is appended to fontBuffer after that label.
                if (preserveSpace) {
                    return;
                }
                Node namedItem = node.getAttributes().getNamedItem(decode(""));
                if (!skip) {
                    if (namedItem == null) {
                        return;
                    }
                    namedItem = node.getAttributes().getNamedItem(decode(""));
                }
                if (namedItem.getNodeValue().equalsIgnoreCase(decode(""))) {
                    fontBuffer = new StringBuffer().append(fontBuffer).append(decode(""))
                            .append(node.getAttributes().getNamedItem(decode("")).getNodeValue()).append("")
                            .toString();
                    if (!skip) {
                        return;
                    }
                }
                fontBuffer = new StringBuffer().append(fontBuffer).append(decode(""))
                        .append(node.getAttributes().getNamedItem(decode("")).getNodeValue()).append("")
                        .toString();
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (equals) {
                // Appends one fixed fragment to fontBuffer unless preserveSpace holds.
                if (preserveSpace) {
                    return;
                }
                fontBuffer = new StringBuffer().append(fontBuffer).append(decode("")).toString();
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (equals) {
                // Unless preserveSpace holds, an attribute equal to one of two values appends that
                // value's fixed fragment; anything else adds nothing.
                if (preserveSpace) {
                    return;
                }
                Node namedItem = node.getAttributes().getNamedItem(decode(""));
                if (!skip) {
                    if (namedItem == null) {
                        return;
                    }
                    namedItem = node.getAttributes().getNamedItem(decode(""));
                }
                boolean valueMatch = namedItem.getNodeValue().equals(decode(""));
                if (!skip) {
                    if (valueMatch) {
                        fontBuffer = new StringBuffer().append(fontBuffer).append(decode(""))
                                .toString();
                        if (!skip) {
                            return;
                        }
                    }
                    valueMatch = node.getAttributes().getNamedItem(decode("")).getNodeValue()
                            .equals(decode(""));
                }
                if (!valueMatch) {
                    return;
                }
                fontBuffer = new StringBuffer().append(fontBuffer).append(decode("")).toString();
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (equals) {
                // Unless preserveSpace holds, the attribute value is appended to fontBuffer after
                // a fixed label; a missing attribute adds nothing.
                if (preserveSpace || node.getAttributes().getNamedItem(decode("")) == null) {
                    return;
                }
                fontBuffer = new StringBuffer().append(fontBuffer).append(decode(""))
                        .append(node.getAttributes().getNamedItem(decode("")).getNodeValue()).append("")
                        .toString();
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        // Applies the same shading rules to fontBuffer, with no mode flag required.
        if (!skip) {
            if (equals) {
                String percent = "";
                String colorValue = "";
                String fillValue = "";
                Node namedItem = node.getAttributes().getNamedItem(decode(""));
                if (!skip) {
                    if (namedItem != null) {
                        namedItem = node.getAttributes().getNamedItem(decode(""));
                        if (!skip) {
                            if (namedItem.getNodeValue().startsWith(decode(""))) {
                                try {
                                    float amount = Float.parseFloat(node.getAttributes()
                                            .getNamedItem(decode("")).getNodeValue().substring(3));
                                    percent = new StringBuffer().append(amount / 100.0F).append("").toString();
                                } catch (Throwable error) {}
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                    } else {
                        namedItem = node.getAttributes().getNamedItem(decode(""));
                    }
                }
                if (!skip) {
                    if (namedItem != null) {
                        colorValue = node.getAttributes().getNamedItem(decode("")).getNodeValue();
                    }
                    namedItem = node.getAttributes().getNamedItem(decode(""));
                }
                if (!skip) {
                    if (namedItem != null) {
                        namedItem = node.getAttributes().getNamedItem(decode(""));
                        fillValue = namedItem.getNodeValue();
                    }
                } else {
                    fillValue = namedItem.getNodeValue();
                }
                Color color = parseColor(colorValue);
                boolean valueMatch = colorValue.equals(decode(""));
                l131: {
                    l132: {
                        l133: {
                            if (!skip) {
                                if (valueMatch) {
                                    break l133;
                                }
                                valueMatch = colorValue.equals("");
                            }
                            if (skip) {
                                break l131;
                            }
                            if (!valueMatch) {
                                break l132;
                            }
                        }
                        color = parseColor(fillValue);
                    }
                    valueMatch = percent.equals("");
                }
                l134: {
                    if (!skip) {
                        if (!valueMatch) {
                            fontBuffer = new StringBuffer().append(fontBuffer).append(decode(""))
                                    .append(color.getRed()).append("").append(color.getGreen()).append("")
                                    .append(color.getBlue()).append("").append(percent).append(decode("")).toString();
                            if (!skip) {
                                break l134;
                            }
                        }
                        valueMatch = colorValue.equals(decode(""));
                    }
                    if (!skip) {
                        if (!valueMatch) {
                            valueMatch = colorValue.equals("");
                            if (!skip) {
                                if (!valueMatch) {
                                    fontBuffer = new StringBuffer().append(fontBuffer).append(decode(""))
                                            .append(colorValue).append("").toString();
                                    if (!skip) {
                                        break l134;
                                    }
                                }
                                valueMatch = fillValue.equals(decode(""));
                            }
                        } else {
                            valueMatch = fillValue.equals(decode(""));
                        }
                    }
                    if (!valueMatch) {
                        fontBuffer = new StringBuffer().append(fontBuffer).append(decode("")).append(fillValue)
                                .append("").toString();
                    }
                }
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (equals) {
                // Font family, unless preserveSpace holds. An explicit attribute is written
                // directly. Otherwise a second attribute that matches either of two values,
                // ignoring case, brings in settings.baseFont, provided that is neither null nor
                // empty; any other value adds nothing.
                if (preserveSpace) {
                    return;
                }
                Node namedItem = node.getAttributes().getNamedItem(decode(""));
                if (!skip) {
                    if (namedItem != null) {
                        fontBuffer = new StringBuffer().append(fontBuffer).append(decode(""))
                                .append(node.getAttributes().getNamedItem(decode("")).getNodeValue())
                                .append("").toString();
                        if (!skip) {
                            return;
                        }
                    }
                    namedItem = node.getAttributes().getNamedItem(decode(""));
                }
                if (!skip) {
                    if (namedItem == null) {
                        return;
                    }
                    namedItem = node.getAttributes().getNamedItem(decode(""));
                }
                String nodeValue = namedItem.getNodeValue();
                if (!skip) {
                    if (nodeValue == null) {
                        return;
                    }
                    nodeValue = node.getAttributes().getNamedItem(decode("")).getNodeValue();
                }
                if (!skip) {
                    if (!nodeValue.equalsIgnoreCase(decode(""))) {
                        nodeValue = node.getAttributes().getNamedItem(decode("")).getNodeValue();
                        if (!skip) {
                            if (!nodeValue.equalsIgnoreCase(decode(""))) {
                                return;
                            }
                            nodeValue = settings.baseFont;
                        }
                    } else {
                        nodeValue = settings.baseFont;
                    }
                }
                if (!skip) {
                    if (nodeValue == null) {
                        return;
                    }
                    nodeValue = settings.baseFont;
                }
                if (nodeValue.equals("")) {
                    return;
                }
                fontBuffer = new StringBuffer().append(fontBuffer).append(decode("")).append(settings.baseFont).append("").toString();
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (equals) {
                // Run size: the attribute is halved into fontBuffer, so 22 appends 11.0.
                // preserveSpace suppresses it, and a malformed number adds nothing.
                if (preserveSpace) {
                    return;
                }
                Node namedItem = node.getAttributes().getNamedItem(decode(""));
                l135: {
                    Throwable error;
                    if (!skip) {
                        if (namedItem == null) {
                            return;
                        }
                        try {
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        } catch (Throwable thrown) {
                            error = thrown;
                            break l135;
                        }
                    }
                    try {
                        float amount = Float.parseFloat(namedItem.getNodeValue());
                        fontBuffer = new StringBuffer().append(fontBuffer).append(decode("")).append(amount / 2.0F)
                                .append(decode("")).toString();
                        return;
                    } catch (Throwable thrown) {
                        error = thrown;
                    }
                }
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (equals) {
                // The same halving as above, only while inBody holds.
                equals = this.inBody;
                if (!skip) {
                    if (equals) {
                        if (preserveSpace) {
                            return;
                        }
                        Node namedItem = node.getAttributes().getNamedItem(decode(""));
                        l136: {
                            Throwable error;
                            if (!skip) {
                                if (namedItem == null) {
                                    return;
                                }
                                try {
                                    namedItem = node.getAttributes().getNamedItem(decode(""));
                                } catch (Throwable thrown) {
                                    error = thrown;
                                    break l136;
                                }
                            }
                            try {
                                float amount = Float.parseFloat(namedItem.getNodeValue());
                                fontBuffer = new StringBuffer().append(fontBuffer).append(decode("")).append(amount / 2.0F)
                                        .append(decode("")).toString();
                                return;
                            } catch (Throwable thrown) {
                                error = thrown;
                            }
                        }
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // Parses a level into depth after copying the old depth into indentLevel. A
                // malformed value leaves depth unchanged, but indentLevel has already been
                // overwritten by then.
                if (preserveSpace) {
                    return;
                }
                Node namedItem = node.getAttributes().getNamedItem(decode(""));
                l137: {
                    Throwable error;
                    if (!skip) {
                        if (namedItem == null) {
                            return;
                        }
                        try {
                            indentLevel = depth;
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        } catch (Throwable thrown) {
                            error = thrown;
                            break l137;
                        }
                    }
                    try {
                        depth = Integer.parseInt(namedItem.getNodeValue());
                        return;
                    } catch (Throwable thrown) {
                        error = thrown;
                    }
                }
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (equals) {
                // Sets inFontFace, then, unless preserveSpace holds, copies column into lastLeft
                // and parses a new column. Because inFontFace was set at the top, the check below
                // passes, and listPrefix gets a fixed text whenever the attribute is present, even
                // if the number did not parse.
                inFontFace = true;
                if (preserveSpace) {
                    return;
                }
                Node namedItem = node.getAttributes().getNamedItem(decode(""));
                l138: {
                    Throwable error;
                    if (!skip) {
                        if (namedItem == null) {
                            return;
                        }
                        try {
                            lastLeft = column;
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        } catch (Throwable thrown) {
                            error = thrown;
                            break l138;
                        }
                    }
                    try {
                        column = Integer.parseInt(namedItem.getNodeValue());
                    } catch (Throwable thrown) {
                        error = thrown;
                    }
                }
                DocumentConverter owner = this;
                if (!skip) {
                    if (!owner.inFontFace) {
                        return;
                    }
                    owner = this;
                }
                owner.listPrefix = decode("");
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (equals) {
                // Outside hidden content, indented switches on and a fixed text is written.
                // Another fixed text comes before it when an anchor is open and has matched one
                // particular name.
                equals = this.inHidden;
                if (!skip) {
                    if (!equals) {
                        indented = true;
                        DocumentConverter owner = this;
                        if (!skip) {
                            if (owner.inAnchor) {
                                owner = this;
                                if (!skip) {
                                    if (owner.anchorName != null) {
                                        owner = this;
                                        if (!skip) {
                                            if (owner.anchorName.equals(decode(""))) {
                                                output.append(decode(""));
                                            }
                                            owner = this;
                                        }
                                    } else {
                                        owner = this;
                                    }
                                }
                            } else {
                                owner = this;
                            }
                        }
                        owner.output.append(decode(""));
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // Opens an anchor: inAnchor is set and anchorName cleared, so the anchor text
                // check can fill it.
                equals = this.inHidden;
                if (!skip) {
                    if (!equals) {
                        inAnchor = true;
                        this.anchorName = "";
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // Works like the indented branch above, but sets inCell instead.
                equals = this.inHidden;
                if (!skip) {
                    if (!equals) {
                        this.inCell = true;
                        DocumentConverter owner = this;
                        if (!skip) {
                            if (owner.inAnchor) {
                                owner = this;
                                if (!skip) {
                                    if (owner.anchorName != null) {
                                        owner = this;
                                        if (!skip) {
                                            if (owner.anchorName.equals(decode(""))) {
                                                output.append(decode(""));
                                            }
                                            owner = this;
                                        }
                                    } else {
                                        owner = this;
                                    }
                                }
                            } else {
                                owner = this;
                            }
                        }
                        owner.output.append(decode(""));
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // While an anchor is open, the first child's value is compared, ignoring case,
                // with three texts, and a match stores the matching fixed name in anchorName. A
                // first child with no node value, such as an element, leaves it unchanged.
                equals = this.inHidden;
                if (!skip) {
                    if (!equals) {
                        equals = inAnchor;
                        if (!skip) {
                            if (equals) {
                                Node source = node;
                                if (!skip) {
                                    if (!source.hasChildNodes()) {
                                        return;
                                    }
                                    source = node.getFirstChild();
                                }
                                String nodeValue = source.getNodeValue();
                                String text = nodeValue;
                                l139: {
                                    if (!skip) {
                                        if (text != null) {
                                            text = nodeValue;
                                            if (!skip) {
                                                if (text.equalsIgnoreCase(decode(""))) {
                                                    this.anchorName = decode("");
                                                    if (!skip) {
                                                        break l139;
                                                    }
                                                }
                                                text = nodeValue;
                                            }
                                        } else {
                                            text = nodeValue;
                                        }
                                    }
                                    if (!skip) {
                                        if (text != null) {
                                            text = nodeValue;
                                            if (!skip) {
                                                if (text.equalsIgnoreCase(decode(""))) {
                                                    this.anchorName = decode("");
                                                    if (!skip) {
                                                        break l139;
                                                    }
                                                }
                                                text = nodeValue;
                                            }
                                        } else {
                                            text = nodeValue;
                                        }
                                    }
                                    if (!skip) {
                                        if (text == null) {
                                            break l139;
                                        }
                                        text = nodeValue;
                                    }
                                    if (text.equalsIgnoreCase(decode(""))) {
                                        this.anchorName = decode("");
                                    }
                                }
                                if (!skip) {
                                    return;
                                }
                            }
                            equals = node.getNodeName().equals(decode(""));
                        }
                    } else {
                        equals = node.getNodeName().equals(decode(""));
                    }
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // Outside hidden content, one of two fixed texts is written; the first is chosen
                // only when the attribute has one particular value, so a missing attribute writes
                // the second.
                equals = this.inHidden;
                if (!skip) {
                    if (!equals) {
                        Node namedItem = node.getAttributes().getNamedItem(decode(""));
                        l140: {
                            if (!skip) {
                                if (namedItem == null) {
                                    break l140;
                                }
                                namedItem = node.getAttributes().getNamedItem(decode(""));
                            }
                            if (namedItem.getNodeValue().equals(decode(""))) {
                                output.append(decode(""));
                                if (!skip) {
                                    return;
                                }
                            }
                        }
                        output.append(decode(""));
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // While indented holds, the attribute value names a resource in the font map,
                // which is embedded into output as Base64. It is streamed from baseUrl when no
                // ZipFile is set and read from the ZipFile otherwise; an unknown name embeds
                // nothing.
                equals = indented;
                if (!skip) {
                    if (equals) {
                        Node namedItem = node.getAttributes().getNamedItem(decode(""));
                        if (!skip) {
                            if (namedItem == null) {
                                return;
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        String nodeValue = namedItem.getNodeValue();
                        String resource = (String) settings.getFontMap().get(nodeValue);
                        l141: {
                            if (resource != null) {
                                DocumentConverter owner = this;
                                if (!skip) {
                                    if (owner.zipFile == null) {
                                        loadResourceFromUrl(resource);
                                        if (!skip) {
                                            break l141;
                                        }
                                    }
                                    owner = this;
                                }
                                owner.loadResourceFromZip(resource);
                            }
                        }
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // The same embedding as the branch above, while inCell holds.
                equals = this.inCell;
                if (!skip) {
                    if (equals) {
                        Node namedItem = node.getAttributes().getNamedItem(decode(""));
                        if (!skip) {
                            if (namedItem == null) {
                                return;
                            }
                            namedItem = node.getAttributes().getNamedItem(decode(""));
                        }
                        String nodeValue = namedItem.getNodeValue();
                        String resource = (String) settings.getFontMap().get(nodeValue);
                        l142: {
                            if (resource != null) {
                                DocumentConverter owner = this;
                                if (!skip) {
                                    if (owner.zipFile == null) {
                                        loadResourceFromUrl(resource);
                                        if (!skip) {
                                            break l142;
                                        }
                                    }
                                    owner = this;
                                }
                                owner.loadResourceFromZip(resource);
                            }
                        }
                        if (!skip) {
                            return;
                        }
                    }
                    equals = node.getNodeName().equals(decode(""));
                }
            } else {
                equals = node.getNodeName().equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // Rebinds header entries: every entry in settings.headers whose id equals the
                // attribute value gets its key replaced by the second attribute's value. Entries
                // without an id are skipped, and a missing second attribute leaves all of them
                // unchanged.
                Node namedItem = node.getAttributes().getNamedItem(decode(""));
                if (!skip) {
                    if (namedItem == null) {
                        return;
                    }
                    namedItem = node.getAttributes().getNamedItem(decode(""));
                }
                String nodeValue = namedItem.getNodeValue();
                String resource = (String) settings.getFontMap().get(nodeValue);
                Node valueItem = node.getAttributes().getNamedItem(decode(""));
                l143: {
                    if (!skip) {
                        if (valueItem == null) {
                            break l143;
                        }
                        valueItem = node.getAttributes().getNamedItem(decode(""));
                    }
                    String newValue = valueItem.getNodeValue();
                    int index = 0;
                    while (index < settings.headers.size()) {
                        FontEntry entry = (FontEntry) settings.headers.elementAt(index);
                        if (skip) {
                            return;
                        }
                        if (!skip) {
                            if (entry.id != null) {
                                FontEntry current = entry;
                                if (!skip) {
                                    if (current.id.equals(nodeValue)) {
                                        current = entry;
                                        current.key = newValue;
                                    }
                                } else {
                                    current.key = newValue;
                                }
                            }
                            index++;
                        }
                        if (skip) {
                            break;
                        }
                    }
                }
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (equals) {
                // Only turns settings.fallbackEnabled on; nothing in this class turns it off.
                settings.fallbackEnabled = true;
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (equals) {
                // The same rebinding as the header handler, applied to settings.footers.
                Node namedItem = node.getAttributes().getNamedItem(decode(""));
                if (!skip) {
                    if (namedItem == null) {
                        return;
                    }
                    namedItem = node.getAttributes().getNamedItem(decode(""));
                }
                String nodeValue = namedItem.getNodeValue();
                if ((String) settings.getFontMap().get(nodeValue) != null) {}
                Node valueItem = node.getAttributes().getNamedItem(decode(""));
                l145: {
                    if (!skip) {
                        if (valueItem == null) {
                            break l145;
                        }
                        valueItem = node.getAttributes().getNamedItem(decode(""));
                    }
                    String newValue = valueItem.getNodeValue();
                    int index = 0;
                    while (index < settings.footers.size()) {
                        FontEntry entry = (FontEntry) settings.footers.elementAt(index);
                        if (skip) {
                            return;
                        }
                        if (!skip) {
                            if (entry.id != null) {
                                FontEntry current = entry;
                                if (!skip) {
                                    if (current.id.equals(nodeValue)) {
                                        current = entry;
                                        current.key = newValue;
                                    }
                                } else {
                                    current.key = newValue;
                                }
                            }
                            index++;
                        }
                        if (skip) {
                            break;
                        }
                    }
                }
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        // Page margins: each of six attributes is divided by 20 into its settings field, so 1440
        // becomes 72.0. The first five are optional, and a missing sixth ends the handler. A
        // malformed number throws from parseFloat, and nothing here catches it.
        if (!skip) {
            if (equals) {
                Node namedItem = node.getAttributes().getNamedItem(decode(""));
                if (!skip) {
                    if (namedItem != null) {
                        float amount = Float.parseFloat(node.getAttributes().getNamedItem(decode(""))
                                .getNodeValue());
                        settings.marginTop = amount / 20.0F;
                    }
                    namedItem = node.getAttributes().getNamedItem(decode(""));
                }
                if (!skip) {
                    if (namedItem != null) {
                        float amount = Float.parseFloat(node.getAttributes().getNamedItem(decode(""))
                                .getNodeValue());
                        settings.marginRight = amount / 20.0F;
                    }
                    namedItem = node.getAttributes().getNamedItem(decode(""));
                }
                if (!skip) {
                    if (namedItem != null) {
                        float amount = Float.parseFloat(node.getAttributes().getNamedItem(decode(""))
                                .getNodeValue());
                        settings.marginBottom = amount / 20.0F;
                    }
                    namedItem = node.getAttributes().getNamedItem(decode(""));
                }
                if (!skip) {
                    if (namedItem != null) {
                        float amount = Float.parseFloat(node.getAttributes().getNamedItem(decode(""))
                                .getNodeValue());
                        settings.marginLeft = amount / 20.0F;
                    }
                    namedItem = node.getAttributes().getNamedItem(decode(""));
                }
                if (!skip) {
                    if (namedItem != null) {
                        float amount = Float.parseFloat(node.getAttributes().getNamedItem(decode(""))
                                .getNodeValue());
                        settings.marginHeader = amount / 20.0F;
                    }
                    namedItem = node.getAttributes().getNamedItem(decode(""));
                }
                if (!skip) {
                    if (namedItem == null) {
                        return;
                    }
                    namedItem = node.getAttributes().getNamedItem(decode(""));
                }
                float amount = Float.parseFloat(namedItem.getNodeValue());
                settings.marginFooter = amount / 20.0F;
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        // Page size: width, then height, each divided by 20, so 12240 and 15840 give 612.0 and
        // 792.0. A missing height ends the handler, and a malformed number throws.
        if (!skip) {
            if (equals) {
                Node namedItem = node.getAttributes().getNamedItem(decode(""));
                if (!skip) {
                    if (namedItem != null) {
                        float amount = Float.parseFloat(node.getAttributes().getNamedItem(decode(""))
                                .getNodeValue());
                        settings.pageWidth = amount / 20.0F;
                    }
                    namedItem = node.getAttributes().getNamedItem(decode(""));
                }
                if (!skip) {
                    if (namedItem == null) {
                        return;
                    }
                    namedItem = node.getAttributes().getNamedItem(decode(""));
                }
                float amount = Float.parseFloat(namedItem.getNodeValue());
                settings.pageHeight = amount / 20.0F;
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (equals) {
                // Numbers these elements 1, 2, 3 in order of appearance. The counter is written
                // twice, once as is and once through escape, between fixed texts.
                charCount++;
                output.append(new StringBuffer().append(decode("")).append(charCount)
                        .append("").append(escape(new StringBuffer().append(charCount).append("").toString()))
                        .append(decode("")).toString());
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (equals) {
                // Works like the decimal counter, but the number is written as a Roman numeral
                // through counterLabel, so the fourth such element gets IV.
                counterTwo++;
                output.append(new StringBuffer().append(decode("")).append(counterLabel(counterTwo))
                        .append("").append(escape(counterLabel(counterTwo))).append(decode("")).toString());
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (equals) {
                // A separate decimal counter for another element name, written the same two ways.
                counterThree++;
                output.append(new StringBuffer().append(decode("")).append(counterThree)
                        .append("").append(escape(new StringBuffer().append(counterThree).append("").toString()))
                        .append(decode("")).toString());
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (equals) {
                // A separate Roman counter for another element name, so the ninth such element
                // gets IX.
                counterFour++;
                output.append(new StringBuffer().append(decode("")).append(counterLabel(counterFour))
                        .append("").append(escape(counterLabel(counterFour))).append(decode("")).toString());
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (equals) {
                // A resource reference. When the first attribute is present, its value is looked
                // up in the font map and the resource path is written between fixed texts, with an
                // unknown value writing nothing. Otherwise the second attribute's raw value is
                // written.
                Node namedItem = node.getAttributes().getNamedItem(decode(""));
                if (!skip) {
                    if (namedItem != null) {
                        String nodeValue = node.getAttributes().getNamedItem(decode("")).getNodeValue();
                        String resource = (String) settings.getFontMap().get(nodeValue);
                        if (resource != null) {
                            output.append(new StringBuffer().append(decode("")).append(resource).append(decode(""))
                                    .toString());
                        }
                        if (!skip) {
                            return;
                        }
                    }
                    namedItem = node.getAttributes().getNamedItem(decode(""));
                }
                if (namedItem == null) {
                    return;
                }
                output.append(new StringBuffer().append(decode(""))
                        .append(node.getAttributes().getNamedItem(decode("")).getNodeValue())
                        .append(decode("")).toString());
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (equals) {
                // Writes the attribute value between fixed texts; a missing attribute writes
                // nothing.
                if (node.getAttributes().getNamedItem(decode("")) == null) {
                    return;
                }
                output.append(new StringBuffer().append(decode(""))
                        .append(node.getAttributes().getNamedItem(decode("")).getNodeValue())
                        .append(decode("")).toString());
                if (!skip) {
                    return;
                }
            }
            equals = node.getNodeName().equals(decode(""));
        }
        if (!skip) {
            if (equals) {
                // While inCell holds, the attribute's raw value is appended to fontBuffer with no
                // label.
                equals = this.inCell;
                if (!skip) {
                    if (equals) {
                        if (node.getAttributes().getNamedItem(decode("")) == null) {
                            return;
                        }
                        fontBuffer = new StringBuffer().append(fontBuffer)
                                .append(node.getAttributes().getNamedItem(decode("")).getNodeValue()).append("")
                                .toString();
                        if (!skip) {
                            return;
                        }
                    }
                    equals = nodeName.equals(decode(""));
                }
            } else {
                equals = nodeName.equals(decode(""));
            }
        }
        if (!skip) {
            if (equals) {
                // Text nodes outside inHead. Hidden text under keepWhitespace is examined for
                // markers instead of being written. Allowed text is written only after
                // trimWhitespace has been set, and is wrapped in pendingText when that is not
                // empty. Any other text is written through escape unless hidden is set.
                equals = inHead;
                if (!skip) {
                    if (!equals) {
                        // The cast relies on every node with this name being a Text node.
                        String data = ((Text) node).getData();
                        boolean flag = keepWhitespace;
                        l147: {
                            if (!skip) {
                                if (flag) {
                                    flag = hidden;
                                    if (!skip) {
                                        if (flag) {
                                            String trimmed = data;
                                            if (!skip) {
                                                if (trimmed != null) {
                                                    trimmed = data.trim();
                                                    if (!skip) {
                                                        // Marker texts are dropped. A trimmed text that
                                                        // starts and ends with the two markers, or that
                                                        // equals either of two others, is replaced by
                                                        // nothing.
                                                        if (trimmed.startsWith(decode(""))) {
                                                            trimmed = data.trim();
                                                            if (!skip) {
                                                                if (trimmed.endsWith(decode(""))) {
                                                                    data = "";
                                                                    output.append(escape(data));
                                                                    if (!skip) {
                                                                        break l147;
                                                                    }
                                                                }
                                                                trimmed = data;
                                                            }
                                                        } else {
                                                            trimmed = data;
                                                        }
                                                    }
                                                } else {
                                                    trimmed = data;
                                                }
                                            }
                                            if (!skip) {
                                                if (trimmed != null) {
                                                    trimmed = data.trim();
                                                    if (!skip) {
                                                        if (trimmed.equals(decode(""))) {
                                                            data = "";
                                                            output.append(escape(data));
                                                            if (!skip) {
                                                                break l147;
                                                            }
                                                        }
                                                        trimmed = data;
                                                    }
                                                } else {
                                                    trimmed = data;
                                                }
                                            }
                                            if (!skip) {
                                                if (trimmed != null) {
                                                    trimmed = data.trim();
                                                    if (!skip) {
                                                        if (trimmed.equals(decode(""))) {
                                                            data = "";
                                                            output.append(escape(data));
                                                            if (!skip) {
                                                                break l147;
                                                            }
                                                        }
                                                        trimmed = data;
                                                    }
                                                } else {
                                                    trimmed = data;
                                                }
                                            }
                                            l148: {
                                                if (!skip) {
                                                    if (trimmed == null) {
                                                        break l148;
                                                    }
                                                    trimmed = data.trim();
                                                }
                                                // A text that starts with the opening marker sets
                                                // trimWhitespace. When the marker position is past
                                                // the start, the rest of the text from there,
                                                // trimmed and passed through CssUtils.replace,
                                                // becomes pendingText between fixed parts.
                                                int markerIndex = trimmed.startsWith(decode("")) ? 1 : 0;
                                                if (!skip) {
                                                    if (markerIndex == 0) {
                                                        break l148;
                                                    }
                                                    markerIndex = data.indexOf("");
                                                }
                                                int position = markerIndex;
                                                if (!skip) {
                                                    if (position > 0) {
                                                        pendingText = new StringBuffer().append(decode(""))
                                                                .append(CssUtils.replace(data.substring(position).trim(),
                                                                decode(""), "")).append("").toString();
                                                    }
                                                    trimWhitespace = true;
                                                }
                                                if (!skip) {
                                                    break l147;
                                                }
                                            }
                                            // Any other hidden text only sets trimWhitespace and
                                            // is not written.
                                            trimWhitespace = true;
                                            if (!skip) {
                                                break l147;
                                            }
                                        }
                                        flag = allowed;
                                    }
                                } else {
                                    flag = allowed;
                                }
                            }
                            DocumentConverter owner;
                            l149: {
                                if (!skip) {
                                    if (flag) {
                                        // In allowed mode, nothing is written until trimWhitespace
                                        // is set. pendingText and trimWhitespace stay in place
                                        // after use, so every later text is wrapped the same way
                                        // until the mode attribute resets them.
                                        boolean pending = trimWhitespace;
                                        if (!skip) {
                                            if (!pending) {
                                                break l147;
                                            }
                                            pending = pendingText.equals("");
                                        }
                                        DocumentConverter converter;
                                        l150: {
                                            if (!skip) {
                                                if (!pending) {
                                                    output.append(pendingText);
                                                }
                                                output.append(escape(data));
                                                converter = this;
                                                if (skip) {
                                                    break l150;
                                                }
                                                pending = converter.pendingText.equals("");
                                            }
                                            if (pending) {
                                                break l147;
                                            }
                                            converter = this;
                                        }
                                        converter.output.append(decode(""));
                                        if (!skip) {
                                            break l147;
                                        }
                                    }
                                    owner = this;
                                    if (skip) {
                                        break l149;
                                    }
                                    flag = owner.hidden;
                                }
                                // Outside allowed mode, text is dropped while hidden is set and is
                                // written through escape otherwise.
                                if (flag && !skip) {
                                    break l147;
                                }
                                owner = this;
                            }
                            owner.output.append(escape(data));
                        }
                        if (!skip) {
                            return;
                        }
                    }
                    equals = nodeName.equals(decode(""));
                }
            } else {
                equals = nodeName.equals(decode(""));
            }
        }
        // The last handler covers one more node name, and only while inHead is false and enabled
        // is false. It then requires keepWhitespace and hidden and applies the marker tests above
        // to the trimmed text. Nodes with any other name end here untouched.
        if (!skip) {
            if (!equals) {
                return;
            }
            equals = inHead;
        }
        if (!skip) {
            if (equals) {
                return;
            }
            equals = enabled;
        }
        if (!equals) {
            String data = ((Text) node).getData();
            boolean flag = keepWhitespace;
            if (!skip) {
                if (!flag) {
                    return;
                }
                flag = hidden;
            }
            if (flag) {
                String trimmed = data;
                if (!skip) {
                    if (trimmed != null) {
                        trimmed = data.trim();
                        if (!skip) {
                            if (trimmed.startsWith(decode(""))) {
                                trimmed = data.trim();
                                if (!skip) {
                                    if (trimmed.endsWith(decode(""))) {
                                        data = "";
                                        output.append(escape(data));
                                        if (!skip) {
                                            return;
                                        }
                                    }
                                    trimmed = data;
                                }
                            } else {
                                trimmed = data;
                            }
                        }
                    } else {
                        trimmed = data;
                    }
                }
                if (!skip) {
                    if (trimmed != null) {
                        trimmed = data.trim();
                        if (!skip) {
                            if (trimmed.equals(decode(""))) {
                                data = "";
                                output.append(escape(data));
                                if (!skip) {
                                    return;
                                }
                            }
                            trimmed = data;
                        }
                    } else {
                        trimmed = data;
                    }
                }
                if (!skip) {
                    if (trimmed == null) {
                        return;
                    }
                    trimmed = data.trim();
                }
                if (!skip) {
                    if (!trimmed.equals(decode(""))) {
                        return;
                    }
                    trimmed = "";
                }
                String result = trimmed;
                output.append(escape(result));
            }
        }
    }

    /**
     * Turns a color attribute into a java.awt.Color. Null, or the value matched ignoring case at
     * the top, gives black. A value that starts with the prefix loses its first character and
     * keeps at most six after it, so a 9-character value keeps positions 1 to 6. The result, after
     * a fixed prefix, goes to Color.decode, and anything it cannot parse gives black.
     */
    public Color parseColor(String colorValue) {
        if (colorValue == null || colorValue.equalsIgnoreCase(decode(""))) {
            return Color.black;
        }
        String hexValue = decode("") + (colorValue.startsWith("") ?
                colorValue.substring(1,
                        Math.min(colorValue.length(),
                                6 + 1)) : colorValue);
        try {
            return Color.decode(hexValue);
        }
        catch (NumberFormatException numberFormatException) {
            return Color.black;
        }
    }

    /**
     * Streams the archive at baseUrl, skips to the entry named by a fixed prefix plus filePath,
     * and appends that entry's bytes to output as Base64 after two fixed parts. The returned
     * string carries no data; the result goes only into output. A missing entry appends nothing,
     * and any failure is printed.
     */
    public String loadResourceFromUrl(String filePath) {
        try (InputStream archive = baseUrl.openConnection().getInputStream()) {
            zipStream = new ZipInputStream(archive);
            ZipEntry zipEntry;
            // skip forward to the requested entry
            while ((zipEntry = zipStream.getNextEntry()) != null &&
                    !zipEntry.getName().equals(decode("") +
                            filePath)) {
                ;
            }
            if (zipEntry != null) {
                try {
                    InputStream zipInputStream = zipStream;
                    ByteArrayOutputStream outputStream = new
                            ByteArrayOutputStream();
                    byte[] buffer = new byte[1000];
                    boolean isOpen = true;
                    // ZipInputStream.available reports 1 until the current entry is used up and 0
                    // after that. Each pass therefore reads at most one byte, and the loop stops
                    // as soon as the entry is exhausted.
                    while (isOpen) {
                        int bytesAvailable = zipInputStream.available();
                        int bytesToRead = 0;
                        if (bytesAvailable == 0) {
                            break;
                        }
                        if (bytesAvailable >= buffer.length) {
                            bytesToRead = zipInputStream.read(buffer, 0,
                                    buffer.length);
                        } else {
                            bytesToRead = zipInputStream.read(buffer, 0, bytesAvailable);
                        }
                        if (bytesToRead == -1) {
                            break;
                        }
                        outputStream.write(buffer, 0, bytesToRead);
                    }
                    outputStream.flush();
                    String base64Data =
                            decode("") +
                                    decode("") +
                                    base64Encode(outputStream
                                            .toByteArray()) +
                                    "";
                    output.append(base64Data);
                }
                catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    /**
     * Reads filePath, after a fixed prefix, from zipFile and appends its bytes to output as Base64
     * behind a type text chosen from the path's ending. Callers in convertNode choose this method
     * only when zipFile is set. A missing entry or a read failure appends nothing.
     */
    public String loadResourceFromZip(String filePath) {
        ZipEntry zipEntry = zipFile.getEntry(decode("") + filePath);
        if (zipEntry != null) {
            try {
                InputStream inputStream = zipFile.getInputStream(zipEntry);
                ByteArrayOutputStream outputStream = new
                        ByteArrayOutputStream();
                byte[] buffer = new byte[1000];
                boolean hasMore = true;
                // full buffers keep the loop going; it ends once the last bytes have all been read
                while (hasMore) {
                    int bytesAvailable = inputStream.available();
                    int bytesRead = 0;
                    if (bytesAvailable >= buffer.length) {
                        bytesRead = inputStream.read(buffer, 0, buffer.length);
                    } else {
                        bytesRead = inputStream.read(buffer, 0, bytesAvailable);
                        // hasMore stays true only when fewer bytes arrived than were reported. If
                        // available reports what remains of a 2500-byte entry, the passes read
                        // 1000, 1000, then 500, and that last pass ends the loop; an available of
                        // 0 reads nothing and also ends it.
                        hasMore = bytesRead != -1 && bytesRead < bytesAvailable;
                    }
                    if (bytesRead == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();
                inputStream.close();
                // The first assignment is the default for paths that match none of the four
                // endings. The tests use the lower-cased path, so an ending matches whatever its
                // case.
                String mimeType = decode("");
                if (filePath.toLowerCase().endsWith(decode(""))) {
                    mimeType = decode("");
                } else if (filePath.toLowerCase().endsWith(decode(""))) {
                    mimeType = decode("");
                } else if (filePath.toLowerCase().endsWith(decode(""))) {
                    mimeType = decode("");
                } else if (filePath.toLowerCase().endsWith(decode(""))) {
                    mimeType = decode("");
                }
                String base64Content =
                        decode("") +
                                mimeType +
                                base64Encode(outputStream
                                        .toByteArray()) +
                                "";
                output.append(base64Content);
                return "";
            }
            catch (Throwable t) {
                // an unreadable resource is left out
            }
        }
        return "";
    }

    /**
     * Runs four replaceIgnoreCase passes in a fixed order, each working on the result of the one
     * before. Reordering them changes the result whenever one pass's replacement contains text
     * that a later pass looks for.
     */
    public static String escape(String text) {
        String clean = replaceIgnoreCase(text, "", decode(""));
        clean = replaceIgnoreCase(clean, "", decode(""));
        clean = replaceIgnoreCase(clean, "", decode(""));
        clean = replaceIgnoreCase(clean, decode(""), decode(""));
        return clean;
    }

    /**
     * Replaces every occurrence of find. It searches for the exact string first, then for its
     * lower-case and upper-case forms, so other mixed-case spellings are not matched. Input comes
     * back unchanged when find equals replace, or when find is empty, since an empty find would
     * match at every position.
     */
    public static String replaceIgnoreCase(String input, String find, String replace) {
        if (find.equals(replace)) {
            return input;
        }
        if (find.equals("")) {
            return input;
        }
        String modifiedInput = input;
        int position = 0;
        while (position != -1) {
            int index = modifiedInput.indexOf(find, position);
            if (index == -1) {
                index = modifiedInput.indexOf(find.toLowerCase(), position);
            }
            if (index == -1) {
                index = modifiedInput.indexOf(find.toUpperCase(), position);
            }
            if (index == -1) {
                position = -1;
                continue;
            }
            String beforeMatch = modifiedInput.substring(0, index);
            String afterMatch = modifiedInput.substring(index + find.length());
            modifiedInput = beforeMatch + replace + afterMatch;
            // Searching resumes right after the inserted text, so a replacement that contains find
            // is not replaced again: replacing a with aa in ab gives aab, and the loop ends.
            position = beforeMatch.length() + replace.length();
        }
        return modifiedInput;
    }

    /**
     * Base64 with = padding: every 3 input bytes become 4 characters, so n bytes give ((n + 2) /
     * 3) * 4 characters, and 4 bytes give 8. The bytes 77, 97 and 110 become TWFu.
     */
    public static String base64Encode(byte[] data) {
        int dataLength = data.length;
        char[] encodedChars = new char[((dataLength + 2) / 3) * 4];
        int index = 0;
        int charIndex = 0;
        while (charIndex < dataLength) {
            // Java bytes are signed. The & 63 and & 0xff masks keep only the bits each index
            // needs, so a negative byte such as -1 still gives an index from 0 to 63 (63 in that
            // case).
            int firstByte = data[charIndex++];
            // A missing byte at the end counts as 0, and the characters it produces are
            // overwritten with = below.
            int secondByte = charIndex < dataLength ? data[charIndex++] : 0;
            int thirdByte = charIndex < dataLength ? data[charIndex++] : 0;
            int index1 = firstByte >> 2 & 63;
            int index2 = ((firstByte << 4) | ((secondByte & 0xff)) >> 4) &
                    63;
            int index3 = ((secondByte << 2) | ((thirdByte & 0xff)) >> 6) &
                    63;
            int index4 = thirdByte & 63;
            encodedChars[index++] = BASE64_CHARS[index1];
            encodedChars[index++] = BASE64_CHARS[index2];
            encodedChars[index++] = BASE64_CHARS[index3];
            encodedChars[index++] = BASE64_CHARS[index4];
        }
        // Case 1 falls through into case 2. One leftover byte therefore replaces the last two
        // characters with =, and two leftover bytes replace only the last; 4 bytes end in == and 5
        // bytes in =.
        switch (dataLength % 3) {
            case 1:
                encodedChars[--index] = '=';
            case 2:
                encodedChars[--index] = '=';
                break;
        }
        return new String(encodedChars);
    }

    /**
     * Once set, fonts and resources are read directly from this ZipFile instead of by streaming
     * baseUrl.
     */
    public void setZipFile(ZipFile zipFile) {
        this.zipFile = zipFile;
    }

    /**
     * Used only while no ZipFile is set. If it is null, the font and resource loads that need it
     * fail, and the failure is printed and otherwise ignored.
     */
    public void setBaseUrl(URL baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Builds a sizing fragment that starts with a space, or returns an empty result when the first
     * attribute is missing. When a type attribute has one particular value, a value with the
     * tested ending is copied as is; any other value is read as a float, truncated to an int and
     * divided by 50, so 5000 gives 100.0. In all other cases the rules below apply.
     */
    public String readNodeText(Node node) {
        String padding = "";
        if (node.getAttributes().getNamedItem(decode("")) == null) {
            return padding;
        }
        try {
            if (node.getAttributes().getNamedItem(decode("")) != null) {
                if (node.getAttributes().getNamedItem(decode("")).getNodeValue()
                        .equals(decode(""))) {
                    if (node.getAttributes().getNamedItem(decode("")).getNodeValue().endsWith(
                                    "")) {
                        padding += " " +
                                node.getAttributes().getNamedItem(decode("")).getNodeValue();
                        return padding;
                    }
                    int sizeValue =
                            (int) (Float.parseFloat(node.getAttributes().getNamedItem(decode(
                                    "")).getNodeValue()));
                    padding += " " + (float) sizeValue / (float) 50 + "";
                    return padding;
                }
            }
            // The value is truncated to an int. A non-zero value is divided by 20 and rounded, so
            // 250 gives 12.5, rounded to 13.0, which is written before a fixed unit.
            int sizeValue =
                    (int) (Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue()));
            if (sizeValue != 0) {
                padding += " " + (float) Math.round((float) sizeValue / (float) 20) +
                        decode("");
            } else {
                // A zero value writes 0.0 with a unit, unless a further attribute has one
                // particular value, in which case a fixed text is written instead.
                if (node.getAttributes().getNamedItem(decode("")) == null) {
                    padding += " " + (float) sizeValue + decode("");
                    return padding;
                }
                if (node.getAttributes().getNamedItem(decode("")).getNodeValue()
                        .equals(decode(""))) {
                    padding += decode("");
                    return padding;
                }
                padding += " " + (float) sizeValue + decode("");
            }
        } catch (Throwable t) {
            // a malformed value leaves the style as built so far
        }
        return padding;
    }

    /**
     * Builds a border fragment from up to three parts: a style keyword from the first of six value
     * tests that matches, then a width, then a color. Every part is optional, so a node with none
     * of the attributes yields an empty fragment.
     */
    public String readNodeStyle(Node node) {
        String borderStyle = "";
        if (node.getAttributes().getNamedItem(decode("")) != null
                && node.getAttributes().getNamedItem(decode("")).getNodeValue()
                .equals(decode(""))) {
            borderStyle += decode("");
        } else if (node.getAttributes().getNamedItem(decode("")) != null
                && node.getAttributes().getNamedItem(decode("")).getNodeValue()
                .equals(decode(""))) {
            borderStyle += decode("");
        } else if (node.getAttributes().getNamedItem(decode("")) != null
                && node.getAttributes().getNamedItem(decode("")).getNodeValue()
                .equals(decode(""))) {
            borderStyle += decode("");
        } else if (node.getAttributes().getNamedItem(decode("")) != null
                && node.getAttributes().getNamedItem(decode("")).getNodeValue()
                .equals(decode(""))) {
            borderStyle += decode("");
        } else if (node.getAttributes().getNamedItem(decode("")) != null
                && node.getAttributes().getNamedItem(decode("")).getNodeValue()
                .equals(decode(""))) {
            borderStyle += decode("");
        } else if (node.getAttributes().getNamedItem(decode("")) != null
                && node.getAttributes().getNamedItem(decode("")).getNodeValue()
                .equals(decode(""))) {
            borderStyle += decode("");
        }
        try {
            if (node.getAttributes().getNamedItem(decode("")) != null) {
                float widthValue =
                        Float.parseFloat(node.getAttributes().getNamedItem(decode(
                                "")).getNodeValue());
                // A zero width is written as 0.0. Any other width is divided by 8 and held between
                // 0 and 10, so 12 gives 1.5, 100 gives 10.0 and -4 gives 0.0.
                if (widthValue == 0) {
                    borderStyle += " " + widthValue + decode("");
                } else {
                    widthValue = (widthValue / 8);
                    if (widthValue < 0) {
                        widthValue = 0;
                    }
                    if (widthValue > 10) {
                        widthValue = 10;
                    }
                    borderStyle += " " + widthValue + decode("");
                }
            }
        } catch (Throwable t) {
            // a malformed width is left out
        }
        // The color comes last. Without the attribute the fragment stays as built; one particular
        // value appends a fixed text, and any other value is appended after a fixed label.
        if (node.getAttributes().getNamedItem(decode("")) == null) {
            return borderStyle;
        }
        if (node.getAttributes().getNamedItem(decode("")).getNodeValue()
                .equals(decode(""))) {
            borderStyle += decode("");
            return borderStyle;
        }
        borderStyle += decode("") +
                node.getAttributes().getNamedItem(decode("")).getNodeValue();
        return borderStyle;
    }

    // Returns false only for a matching text node whose data is empty.
    public boolean isRenderable(Node node) {
        if (node.getNodeName().equals(decode(""))) {
            if (((Text) node).getData().equals("")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Roman numeral for number: 4 gives IV, 14 gives XIV, and 0 gives a string with no symbols.
     */
    public static String counterLabel(int number) {
        return toRomanRecursive(0, number);
    }

    /**
     * Splits off the last decimal digit and recurses on the rest one level up, so each digit is
     * written with the symbols of its own power of ten. For 1994, levels 3, 2, 1 and 0 give M, CM,
     * XC and IV, which join to MCMXCIV.
     */
    public static String toRomanRecursive(int level, int number) {
        if (number >= 10) {
            return toRomanRecursive(level + 1, number / 10) +
                    romanDigits(level, number % 10);
        }
        return romanDigits(level, number);
    }

    /**
     * Writes one decimal digit at a level. 9 is the one-symbol followed by the next level's
     * one-symbol (IX at level 0), and 4 is the one-symbol followed by the five-symbol (IV). 5 to 8
     * start with the five-symbol, and what remains repeats the one-symbol, so 7 at level 1 gives
     * LXX.
     */
    public static String romanDigits(int level, int number) {
        String result = "";
        if (number == 9) {
            result += ROMAN_DIGITS[level][0];
            return result += ROMAN_DIGITS[level + 1][0];
        }
        if (number == 4) {
            result += ROMAN_DIGITS[level][0];
            return result += ROMAN_DIGITS[level][1];
        }
        if (number >= 5) {
            result = result += ROMAN_DIGITS[level][1];
            number -= 5;
        }
        for (int position = 0; position < number; position++) {
            result += ROMAN_DIGITS[level][0];
        }
        return result;
    }

    /**
     * XORs each character with a value picked by its position modulo 5, cycling through 19, 46,
     * 67, 57 and 111. XOR undoes itself, so applying the method twice returns the input, and the
     * result always has the same length as the input.
     */
    private static String decode(String encryptedString) {
        char[] stringChars = encryptedString.toCharArray();
        int i = 0;
        while (i < stringChars.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 57;
                    break;
                default:
                    mask = 111;
                    break;
            }
            stringChars[i] = (char) (stringChars[i] ^ mask);
            i++;
        }
        return new String(stringChars);
    }
}
