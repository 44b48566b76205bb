/*
 * Extends HtmlWriter to write an HTMLDocument, or a character range of it, back out as HTML, with
 * its own handling of empty tags, unknown tags and inline styles. write walks the whole tree with
 * an ElementIterator: branch elements in range go onto elementStack, and leaves go through
 * emptyTag. writeElementTree and writeElementChildren instead recurse through a given subtree and
 * write start and end tags. emptyTag writes marked INPUT elements as a CellRenderer caption and
 * records it in RenderSettings, and writes unknown or closed empty tags in self-closing form. Each
 * entry point turns line wrapping off before it writes anything.
 */
package obnotia.administration.renderers;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Stack;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import obnotia.administration.renderers.cell.CellRenderer;

public class HtmlDocumentWriter extends HtmlWriter 
{

	/**
	 * Holds the in-range branch elements that write has seen. An entry is popped when a sibling
	 * follows it at the same level, and whatever is left is drained through synthesizedElement at
	 * the end.
	 */
	Stack elementStack = new Stack();
	/**
	 * These hold pos and pos + len, so pos 10 with len 5 gives 10 and 15. inRange reads its bounds
	 * from getStartOffset and getEndOffset instead.
	 */
	int rangeStart = 0;
	int rangeEnd = 0;
	
	
	public HtmlDocumentWriter(Writer w, HTMLDocument document) 
	{
		// Covers the whole document, from offset 0 to getLength().
		this(w, document, 0, document.getLength());
	}

	public HtmlDocumentWriter(Writer w, HTMLDocument document, int pos, int len) 
	{
		super(w, document, pos, len);
		rangeStart = pos;
		rangeEnd = pos + len;
	}



	/**
	 * Writes the elements in range: leaves as empty tags, branch elements
	 * are only tracked on the element stack.
	 * @throws IOException
	 * @throws BadLocationException
	 */
	public void write() throws IOException, BadLocationException 
	{
		ElementIterator it = getElementIterator();
		Element current;
		boolean inRange = false;
		Element previous = null;

		setCurrentLineLength(0); // haven't started line yet.
		setCanWrapLines(false);  // no line wrapping.

		while ((current = it.next()) != null) 
		{
			// Elements out of range are skipped entirely and do not become previous.
			inRange = inRange(current);
			if (inRange) 
			{
				Element elementForCheckingDuplicateTags = previous;

				if (previous != null) 
				{
					Element parentOfPrevious = previous.getParentElement();
					Element parentOfCurrent = current.getParentElement();
					
					if (parentOfPrevious != parentOfCurrent) 
					{
						// different parents
						elementForCheckingDuplicateTags = current;
					} 
					else 
					{
						parentOfPrevious = previous.getParentElement();
						parentOfCurrent = current.getParentElement();
						
						if (parentOfPrevious == parentOfCurrent) 
						{
							// same level
							elementForCheckingDuplicateTags = (Element) elementStack.peek();
							// The iterator visits elements depth first, so reaching a sibling of
							// previous means the subtree of previous is finished. If previous is
							// the stack top, it is removed.
							if (elementForCheckingDuplicateTags == previous) 
							{
								elementStack.pop();
							}
							elementForCheckingDuplicateTags = current;
						}
						else
						{
							elementForCheckingDuplicateTags = current;
						}
					}
				}
				else
				{
					elementForCheckingDuplicateTags = current;
				}
				// Leaves are written as empty tags. Branch elements write nothing here and are
				// only pushed onto the stack.
				if (elementForCheckingDuplicateTags.isLeaf()) 
				{
					emptyTag(current);
				} 
				else 
				{
					elementStack.push(current);
				}
				
				previous = current;
			}
		}

		closeOutUnwantedEmbeddedTags(null);

		// Elements still open are dropped without writing end tags.
		while (!elementStack.empty()) 
		{
			synthesizedElement((Element) elementStack.pop());
		}
	}
	
	public void writeElementTree(Element current) throws IOException, BadLocationException 
	{
		setCanWrapLines(false);  // no line wrapping.

		// TEXTAREA and SELECT elements get a start tag directly followed by an end tag, without
		// recursing into their children.
		if (matchNameAttribute(current.getAttributes(), HTML.Tag.TEXTAREA)) {
			startTag(current);
			endTag(current);
			return;
		}
		if (matchNameAttribute(current.getAttributes(), HTML.Tag.SELECT)) {
			startTag(current);
			endTag(current);
			return;
		}
		
		// Leaves become empty tags. A branch gets its start tag, then each child's tree
		// recursively, then its end tag. The casts require AbstractDocument.AbstractElement
		// instances.
		if (((AbstractDocument.AbstractElement) current).isLeaf()) {
			emptyTag(current);
		} else {
			startTag(current);
			int size = ((AbstractDocument.AbstractElement) current).getElementCount();
			for (int i=0; i<size; i++) {
				writeElementTree((AbstractDocument.AbstractElement) ((AbstractDocument.AbstractElement) current).getElement(i));
			}
			endTag(current);
		}
		
	}


	/**
	 * Works like writeElementTree but leaves out the start and end tags of current itself and
	 * writes only its children's trees. A leaf is still written as an empty tag.
	 */
	public void writeElementChildren(Element current) throws IOException, BadLocationException 
	{
		setCanWrapLines(false);  // no line wrapping.

		if (((AbstractDocument.AbstractElement) current).isLeaf()) {
			emptyTag(current);
		} else {
			int size = ((AbstractDocument.AbstractElement) current).getElementCount();
			for (int i=0; i<size; i++) {
				writeElementTree((AbstractDocument.AbstractElement) ((AbstractDocument.AbstractElement) current).getElement(i));
			}
		}
		
	}
	/**
	 * Determine if the passed in Element is in the range to be written 
	 * out. The html, body and head elements never are.
	 */
	protected boolean inRange(Element next) 
	{
		int startOffset = getStartOffset();
		int endOffset = getEndOffset();
		boolean isInRange;

		// The html, body and head elements are rejected before any offset test, even when they
		// cover the range.
		if (matchNameAttribute(next.getAttributes(), HTML.Tag.HTML)) {
			isInRange = false;
		} else if (matchNameAttribute(next.getAttributes(), HTML.Tag.BODY)) {
			isInRange = false;
		} else if (matchNameAttribute(next.getAttributes(), HTML.Tag.HEAD)) {
			isInRange = false;
		} else if (next.getStartOffset() >= startOffset &&
				next.getStartOffset() < endOffset) {
			// The first case: the element starts inside [start, end), for example an element
			// starting at 15 with range 10 to 20.
			isInRange = true;
		} else if (startOffset >= next.getStartOffset() &&
				startOffset < next.getEndOffset()) {
			// The second case: the element starts before the range but spans its start, for
			// example an element from 5 to 12 with range start 10.
			isInRange = true;
		} else {
			isInRange = false;
		}

		return isInRange;
    }



	public boolean hasNoEndTag(Element elem) 
	{
	    try 
		{
	        elem.getAttributes();
	        String name = elem.getName();
	        // A true boolean setting under the element name in SettingsRegistry settles the answer
	        // without scanning siblings.
	        boolean noEndTag = SettingsRegistry.hasBooleanKey(name);
	        if (noEndTag) noEndTag = SettingsRegistry.getBoolean(name);
			if (noEndTag) return true;
	        
			// Otherwise the parent's children are scanned for an element of the same name whose
			// ENDTAG attribute holds the decoded value. A match means an end tag exists, so false
			// is returned.
			AbstractDocument.AbstractElement el = (AbstractDocument.AbstractElement) elem.getParentElement();
			Enumeration enumeration = el.children();
			while (enumeration.hasMoreElements()) 
			{
				el = (AbstractDocument.AbstractElement) enumeration.nextElement();
	            boolean hasName = name.equals(el.getName());
				if (hasName) 
	            {
					hasName = el.containsAttribute(HTML.Attribute.ENDTAG, decodeString(""));
					if (hasName) return false;
				}				
			}
			return true;
	    } 
		catch (Throwable ex) 
		{
			// Any failure, such as a failed cast or a null parent, gives false.
			return false;
		}
	}

		
	/**
	 * Write empty HTML tag
	 * 
	 * @param elem
	 * @throws BadLocationException
	 * @throws IOException
	 */
	protected void emptyTag(Element elem) throws BadLocationException, IOException 
	{
		AttributeSet attr = elem.getAttributes();
		
		
		HTML.Tag nameAttribute;
		String styleClass = (String) elem.getAttributes().getAttribute(HTML.Attribute.CLASS);
		String value = (String) elem.getAttributes().getAttribute(HTML.Attribute.VALUE);
		// An INPUT whose class equals the decoded marker and which holds a CellRenderer is written
		// as the renderer's caption instead of a tag. The caption is also stored in
		// RenderSettings.captionsByValue, keyed by the element's VALUE attribute.
		if (styleClass != null && styleClass.equals(decodeString("")) && matchNameAttribute(attr, HTML.Tag.INPUT))
		{
			CellRenderer cr = (CellRenderer) attr.getAttribute(decodeString(""));
			if (cr != null)
			{
				String rendererId = (String) elem.getAttributes().getAttribute(decodeString(""));

				if (cr != null)
				{
					RenderSettings.captionsByValue.put(elem.getAttributes().getAttribute(HTML.Attribute.VALUE), cr.getCaption());
				}
				
				// Embedded tags are closed and reopened around the caption, just as they would be
				// around a tag.
				closeOutUnwantedEmbeddedTags(attr);
				writeEmbeddedTags(attr);
				write(cr.getCaption());
				
				return;
			}
			// Without a renderer, the element falls through to the normal tag handling below.
			nameAttribute = (HTML.Tag) attr.getAttribute(StyleConstants.NameAttribute);
		}
		else
		{
			nameAttribute = (HTML.Tag) attr.getAttribute(StyleConstants.NameAttribute);
		}
		
		// An unknown tag with no ENDTAG attribute is written as "<name attributes />" when
		// hasNoEndTag returns true.
		if (nameAttribute instanceof HTML.UnknownTag && (attr.getAttribute(HTML.Attribute.ENDTAG) == null)) 
		{
			boolean noEndTag = hasNoEndTag(elem);
			if (noEndTag) 
			{
			
				closeOutUnwantedEmbeddedTags(attr);
				writeEmbeddedTags(attr);

				write('<');
				write(elem.getName());
				writeAttributes(attr);

				write(' ');

				write('/');
                write('>');
				return;
			}
		}
		// Closed empty tags get an indent and a line separator before the self-closing form. Every
		// other element uses the superclass output.
		if (isClosedEmptyTag(elem.getAttributes())) {

			indent();
			writeLineSeparator();

			
			closeOutUnwantedEmbeddedTags(attr);
			writeEmbeddedTags(attr);

			write('<');
			write(elem.getName());
			writeAttributes(attr);

			write(' ');

			write('/');
            write('>');
		} 
		else 
		{
			super.emptyTag(elem);
		}
	}
    
    public void writeEmbeddedTags(AttributeSet attr) throws IOException 
	{
        // A SPAN attribute set that carries ENDTAG is removed from attr before the superclass
        // writes embedded tags. The removal sits between beginChange and endChange on the document
        // cast to RenderFlags, and attr must be a MutableAttributeSet.
        AttributeSet attrCopy = (AttributeSet)attr.getAttribute(HTML.Tag.SPAN);
	    if (attrCopy != null) 
	    {
	        if (attrCopy.getAttribute(HTML.Attribute.ENDTAG) != null) 
	        {
	            ((RenderFlags) getDocument()).beginChange();
    	        ((MutableAttributeSet)attr).removeAttribute(HTML.Tag.SPAN);
    	        ((RenderFlags) getDocument()).endChange();
	        }
	    }
    	super.writeEmbeddedTags(attr);
    }


    
    public void writeInlineStyleAttributes(AttributeSet attr) throws IOException 
	{
		AttributeSet attrCopy = attr;
		
        // With inline styles on, copyAttributesWithStyle merges the CSS attributes into one STYLE
        // attribute. Every other name except HTML tags, StyleConstants and ENDTAG is then written
        // as a name and its value. With inline styles off, the superclass writes the set as it is.
        if (RenderSettings.useInlineStyle())
        {
            attrCopy = new SimpleAttributeSet();
            copyAttributesWithStyle(attr, (MutableAttributeSet) attrCopy);
             
    		Enumeration en = attrCopy.getAttributeNames();
    		while (en.hasMoreElements()) 
    		{
    			Object name = en.nextElement();
    			if (name instanceof HTML.Tag ||
                    name instanceof StyleConstants ||
                    name == HTML.Attribute.ENDTAG
                    ) 
    			{
    				// ignore
    			} else {
    				write(" " + name + decodeString("") + attrCopy.getAttribute(name) + "");
    			}
    		}
        }
        else
        {
            super.writeAttributes(attrCopy);
        }
    }

    private static void copyAttributesWithStyle(AttributeSet src, MutableAttributeSet dst) 
    {
        Enumeration en = src.getAttributeNames();
        String css = "";
        while (en.hasMoreElements()) 
        {
            Object name = en.nextElement();
            if (name instanceof CSS.Attribute) 
            {
                // TEXT_ALIGN is dropped when an HTML ALIGN attribute is present, so the alignment
                // is not given twice.
                if (name == CSS.Attribute.TEXT_ALIGN && src.getAttribute(HTML.Attribute.ALIGN) != null) continue;
                // CSS attributes are joined into a single string, and non-CSS names are copied
                // across unchanged.
                css = css + name + "" + src.getAttribute(name) + "";
            } 
            else 
            {
                dst.addAttribute(name, src.getAttribute(name));
            }
        }
        // STYLE is added only when at least one CSS attribute was collected.
        if (css.length() > 0) 
        {
            dst.addAttribute(HTML.Attribute.STYLE, css);
        }
	}

	private static String decodeString(String str) {
		char string[] = str.toCharArray();
		int len = string.length;
		boolean check = len == 1;

		// Each char is XORed with one of five keys, chosen by its index modulo 5.
		for (int n = 0; check || n < len; n++) {
			switch (n % 5) {
				case 0:
					string[n] ^= 113;
					break;

				case 1:
					string[n] ^= 82;
					break;

				case 2:
					string[n] ^= 54;
					break;

				case 3:
					string[n] ^= 40;
					break;

				default:
					string[n] ^= 98;
					break;
			}

			if (check) {
				check = false;
			}
		}

		return new String(string);
	}
   
}
