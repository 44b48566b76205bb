/*
 * Walks a DOM tree through the enterNode and exitNode callbacks and works in one of two modes,
 * chosen by which constructor ran. With a FontEntry sink, it only copies attribute pairs from one
 * element type into the sink's entries. With a FontDictionary context, handleElement sets nesting
 * flags and appends markup fragments to the shared output string on entry. exitNode clears those
 * flags and files the collected output into the dictionary's fallback and style maps, under keys
 * built from currentName, currentKey, keyPrefix and keySuffix. Because this state lives in fields
 * and carries from call to call, enter and exit calls must arrive paired and in document order.
 * Every element and attribute name is built at runtime by unscramble.
 */
package obnotia.administration.renderers.fonts;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Stack;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Keeps all traversal state in instance fields and has no reset method, so reusing one instance
 * for a second walk starts with whatever flags, keys and partial output the first walk left
 * behind.
 */
public class DomTextRenderer implements NodeHandler {

	/**
	 * Target of dictionary mode; when it is null, exitNode stops right after popping the stack and
	 * handleElement skips its whole dictionary branch.
	 */
	FontDictionary context;
	/**
	 * When set, handleElement takes only the sink branch and returns before the dictionary branch
	 * is reached.
	 */
	FontEntry sink;
	/**
	 * Buffer whose contents getText returns.
	 */
	StringBuffer text = new StringBuffer();
	/**
	 * Gets one push per accepted enterNode and one pop per accepted exitNode; the emptiness check
	 * in exitNode keeps an exit with no matching enter from throwing EmptyStackException.
	 */
	Stack nodes = new Stack();
	/**
	 * When true, keys written to the font map get a fixed prefix in front of the location value.
	 */
	boolean namespaced = false;

	/**
	 * Leaves sink null, which selects dictionary mode.
	 */
	public DomTextRenderer (FontDictionary context) {
		this.context = context;
	}
	/**
	 * Leaves context null, so only the sink branch of handleElement does any work.
	 */
	public DomTextRenderer (FontEntry sink) {
		this.sink = sink;
	}

	/**
	 * Returns the current contents of the text buffer as a new String.
	 */
	public String getText () {
		return text.toString();
	}

	/**
	 * Only affects font elements handled after the call, so set it before the traversal starts.
	 */
	public void setNamespaced (boolean namespaced) {
		this.namespaced = namespaced;
	}

	/**
	 * Runs the acceptsNode filter first, so a rejected node is neither pushed nor handled, which
	 * keeps pushes equal to the pops in exitNode.
	 */
	public void enterNode (Node node) {
		if ( !acceptsNode (node) ) return;
		nodes.push (node);
		handleElement (node);
	}

	/**
	 * Filters with the same acceptsNode test as enterNode so pops match pushes. After the context
	 * check it compares the node name against a series of names. The first three branches do not
	 * return, so later checks still run, while every later branch that matches returns at once.
	 */
	public void exitNode (Node node) {
		if ( !acceptsNode (node) ) return;
		if ( nodes.isEmpty() ) return;
		nodes.pop();
		if ( context == null ) return;

		// Closing a named entry: if the element has the marker attribute, output is stored under
		// currentName, and also under a prefixed class key when a class was seen. Then every
		// per-entry field is cleared, so the next entry starts empty. inBody is cleared either
		// way.
		if ( node.getNodeName().equals(unscramble("")) ) {
			if (node.getAttributes().getNamedItem(unscramble("")) != null) {
				context.getFallbackMap().put(currentName,output);
				if (!currentClass.equals("")) {
					context.getFallbackMap().put(unscramble("")+currentClass,output);
				}
				currentName = "";
				output = "";
				currentClass = "";
				currentKey = "";
				previousText = "";
				inLink = false;
			}
			inBody = false;
		}

		// Stores output under a single fixed fallback key and leaves body and paragraph state, so
		// the text that follows does not gather into output.
		if ( node.getNodeName().equals(unscramble("")) ) {
			context.getFallbackMap().put(unscramble(""),output);
			output = "";
			inBody = false;
			inParagraph = false;
		}

		// Inside a row, the style-map key is keyPrefix followed by keySuffix; for example, prefix
		// "a" and suffix "b" give key "ab". Output is then cleared, so the next cell in the row
		// starts fresh.
		if ( node.getNodeName().equals(unscramble("")) ) {
			if (inRow) {
				String text = "";
				text += keyPrefix+keySuffix+"";
				context.getStyleMap().put(text,output);
				output = "";
			}
		}

		// Ends a row: the partial output is dropped and inRow is cleared, so row-only branches in
		// handleElement stop matching.
		if ( node.getNodeName().equals(unscramble("")) ) {
			if (inRow) {
				output = "";
				inRow = false;
			}
		}

		// Closes the section that began by saving output into savedText. The section's output is
		// appended to any value already stored under currentName+currentKey plus a suffix: stored
		// "x" and output "y" give "xy". The surrounding output is then restored from savedText.
		if ( node.getNodeName().equals ( unscramble("") ) ) {
			inItalic = false;
			if (context.getFallbackMap().get(currentName+currentKey+unscramble("")) != null) {
				String joined =
					(String)context.getFallbackMap().get(currentName+currentKey+unscramble(""))+output;
				context.getFallbackMap().put(currentName+currentKey+unscramble(""),joined);
			}
			else {
				context.getFallbackMap().put(currentName+currentKey+unscramble(""),output);
			}
			pendingText="";
			output = savedText;
			savedText = "";
			return;
		}

		// Flushes trailer, which the trailer branches in handleElement fill while this element is
		// open, into the same kind of appended fallback entry. An empty trailer writes nothing,
		// and the trailer is always reset.
		if ( node.getNodeName().equals ( unscramble("") ) ) {
			inEmphasis = false;
			if (!trailer.equals("")) {
				if (context.getFallbackMap().get(currentName+currentKey+unscramble("")) != null) {
					String joined =
						(String)context.getFallbackMap().get(currentName+currentKey+unscramble(""))+trailer;
					context.getFallbackMap().put(currentName+currentKey+unscramble(""),joined);
				}
				else {
					context.getFallbackMap().put(currentName+currentKey+unscramble(""),trailer);
				}
			}
			trailer = "";
			return;
		}

		// Each of the next several branches only clears the flag that its matching opening branch
		// in handleElement set, then returns so no later branch runs.
		if ( node.getNodeName().equals ( unscramble("") ) ) {
			inBreak = false;
			return;
		}

		if ( node.getNodeName().equals ( unscramble("") ) ) {
			this.inStrong = false;
			return;
		}

		if ( node.getNodeName().equals ( unscramble("") ) ) {
			inSpan = false;
			return;
		}

		if ( node.getNodeName().equals ( unscramble("") ) ) {
			inBlock = false;
			return;
		}

		if ( node.getNodeName().equals ( unscramble("") ) ) {
			inQuote = false;
			return;
		}

		if ( node.getNodeName().equals ( unscramble("") ) ) {
			this.inCell = false;
			return;
		}

		// Closing a link: at opening, previousText took the outer output and output was emptied.
		// Swapping here puts the outer text back into output, and the link's own text is stored
		// under currentName+currentKey. For example, outer "A" and link text "B" leave output "A"
		// and store "B".
		if ( node.getNodeName().equals ( unscramble("") ) ) {
			String swap = previousText;
			previousText = output;
			output = swap;
			context.getFallbackMap().put(currentName+currentKey,previousText);
			previousText = "";
			currentKey = "";
			inLink = false;
			return;
		}

		// Handles a second element name the same way as the branch above: output goes back to the
		// text saved at link opening, and the link text is filed under currentName+currentKey.
		if ( node.getNodeName().equals ( unscramble("") ) ) {
			String swap = previousText;
			previousText = output;
			output = swap;
			context.getFallbackMap().put(currentName+currentKey,previousText);
			previousText = "";
			currentKey = "";
			inLink = false;
			output = swap;

			return;
		}

		// Clears the script flag that gates the base-font branch at the end of handleElement.
		if ( node.getNodeName().equals ( unscramble("") ) ) {
			inScript = false;
		}
	}

	/**
	 * Runs once per accepted node on entry. Sink mode is tested first, then dictionary mode tries
	 * a long chain of name checks. Most branches return when they match, so the order of the chain
	 * decides which branch wins when a name matches more than one check.
	 */
	public void handleElement (Node node) {
		String name = node.getNodeName();
		// In sink mode only one element name counts; an element without the location attribute is
		// skipped, and a location is stored only when a value attribute is present as well.
		if (sink != null) {
			Node locationNode;
			if (!node.getNodeName().equals(unscramble("")) ) {
				return;
			}
			if ( (locationNode = node.getAttributes().getNamedItem( unscramble("") ) )
			   == null ) {
				return;
			}
			String location = node.getAttributes().getNamedItem( unscramble("") ).getNodeValue();
			String value = node.getAttributes().getNamedItem( unscramble("") ) != null ? node.getAttributes().getNamedItem( unscramble("") ).getNodeValue() : null;
			String kind = node.getAttributes().getNamedItem( unscramble("") ) != null ? node.getAttributes().getNamedItem( unscramble("") ).getNodeValue() : null;
			if (value != null) {
				sink.getEntries().put(location,value);
			}
			return;
		}

		// Dictionary mode: each branch below reads attributes of the current node and updates
		// either the dictionary or the shared output and flags.
		if (context != null) {
			// Font definition: the location attribute is required. Its value maps to the value
			// attribute in the font map, and kind then drives three separate suffix checks, so one
			// kind can match more than one of them.
			if ( node.getNodeName().equals(unscramble("")) ) {
				Node locationNode;
				if ( (locationNode = node.getAttributes().getNamedItem( unscramble("") ) )
				   == null )
					return;
				String location = node.getAttributes().getNamedItem( unscramble("") ).getNodeValue();
				String value = node.getAttributes().getNamedItem( unscramble("") ) != null ? node.getAttributes().getNamedItem( unscramble("") ).getNodeValue() : null;
				String kind = node.getAttributes().getNamedItem( unscramble("") ) != null ? node.getAttributes().getNamedItem( unscramble("") ).getNodeValue() : null;
				if (value != null) {
					if (this.namespaced) {
						context.getFontMap().put(unscramble("")+location,value);
					}
					else {
						context.getFontMap().put(location,value);
					}
				}
				// A kind ending in this suffix makes the location the dictionary's defaultName; a
				// later matching element replaces it.
				if (kind != null)
				if (kind.endsWith(unscramble(""))) {
					if (context != null) {
						context.defaultName = location;
					}
				}

				// Adds a header FontEntry whose id is the location and whose entryName is the
				// value; entryName may be null when no value attribute was given.
				if (kind != null)
				if (kind.endsWith(unscramble(""))) {
					if (context != null) {
						FontEntry entry = new FontEntry(context);
						entry.id = location;
						entry.entryName = value;
						context.headers.addElement(entry);
					}
				}

				// Same as the header case, but the entry goes to the dictionary's footers list.
				if (kind != null)
				if (kind.endsWith(unscramble("")))
				{
					if (context != null) {
						FontEntry entry = new FontEntry(context);
						entry.id = location;
						entry.entryName = value;
						context.footers.addElement(entry);
					}
				}
				return;
			}

			// Starts an entry: inBody is set and output cleared before the attribute check, so
			// even without a name attribute the body is open, and currentName keeps its previous
			// value.
			if ( node.getNodeName().equals ( unscramble("") ) )
			{
				inBody = true;
				output = "";
				Node locationNode;
				if ( (locationNode = node.getAttributes().getNamedItem( unscramble("") ) )
				   == null ) return;
				currentName = node.getAttributes().getNamedItem( unscramble("") ).getNodeValue();
				return;
			}

			// Sets both flags; the base-font branch below needs inParagraph, and most output
			// branches need inBody.
			if ( node.getNodeName().equals ( unscramble("") ) )
			{
				inParagraph = true;
				inBody = true;
				return;
			}

			// Only inside a body; the class value read here becomes the secondary fallback key
			// when the entry closes in exitNode.
			if ( node.getNodeName().equals ( unscramble("") ) )
			{
				if (inBody) {
					Node locationNode;
					if ( (locationNode = node.getAttributes().getNamedItem( unscramble("") ) )
					   == null ) return;

					currentClass = node.getAttributes().getNamedItem( unscramble("") ).getNodeValue();
					return;
				}
			}

			// Opens a row and clears output; a missing prefix attribute leaves keyPrefix from the
			// previous row, which then becomes part of this row's style key.
			if ( node.getNodeName().equals ( unscramble("") ) )
			{
				inRow = true;
				output = "";
				Node locationNode;
				if ( (locationNode = node.getAttributes().getNamedItem( unscramble("") ) )
				   == null ) return;
				keyPrefix = node.getAttributes().getNamedItem( unscramble("") ).getNodeValue();
				return;
			}

			// The suffix is read only inside a row and completes the style-map key built in
			// exitNode.
			if ( node.getNodeName().equals ( unscramble("") ) )
			{
				if (inRow) {
					Node locationNode;
					if ( (locationNode = node.getAttributes().getNamedItem( unscramble("") ) )
					   == null ) return;
					keySuffix = node.getAttributes().getNamedItem( unscramble("") ).getNodeValue();
					return;
				}
			}

			// Inside a row, the attribute value is matched case-insensitively against a chain of
			// names and normalized. A value that matches none of them is appended unchanged after
			// the fixed prefix.
			if ( node.getNodeName().equals ( unscramble("") ) )
			{
				if (inRow) {
					Node attribute;
					if ( (attribute = node.getAttributes().getNamedItem( unscramble("") ) )
					   == null ) return;
					String kind = attribute.getNodeValue();
					if (kind.equalsIgnoreCase( unscramble("") )) {
						kind = unscramble("");
					}
					else if (kind.equalsIgnoreCase( unscramble("") )) {
						kind = unscramble("");
					}
					else if (kind.equalsIgnoreCase( unscramble("") )) {
						kind = unscramble("");
					}
					else if (kind.equalsIgnoreCase( unscramble("") )) {
						kind = unscramble("");
					}
					else if (kind.equalsIgnoreCase( unscramble("") )) {
						kind = unscramble("");
					}
					else if (kind.equalsIgnoreCase( unscramble("") )) {
						kind = unscramble("");

						// sibling elements may override the mapped value
						NodeList nodes = node.getParentNode().getChildNodes();
						// The loop does not stop at the first hit, so the last matching child of
						// the parent decides kind; the current node is one of those children.
						for (int i=0;i<nodes.getLength();i++)
						{
							Node testBase = nodes.item(i);
							if (testBase.getNodeName().equals(unscramble(""))
								&& testBase.getAttributes().getNamedItem(unscramble("")) != null
								&& testBase.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(""))
							{
								kind = unscramble("");
							}
							else if (testBase.getNodeName().equals(unscramble(""))
								&& testBase.getAttributes().getNamedItem(unscramble("")) != null
								&& testBase.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(""))
							{
								kind = unscramble("");
							}
						}
					}

					output += unscramble("")+kind+"";
					return;
				}
			}

			// Reads the attribute but adds nothing; matching here still returns, which keeps later
			// branches for this name from running inside a row.
			if ( node.getNodeName().equals ( unscramble("") ) )
			{
				if (inRow) {
					Node attribute;
					if ( (attribute = node.getAttributes().getNamedItem( unscramble("") ) )
					   == null ) return;
					String kind = attribute.getNodeValue();
					return;
				}
			}

			// Fills the weight map with this node's attribute as the value and the parent's
			// attribute as the key; when the parent lacks that attribute, nothing is stored.
			if ( node.getNodeName().equals ( unscramble("") ) )
			{
				Node attribute;
				if ( (attribute = node.getAttributes().getNamedItem( unscramble("") ) )
				   == null ) return;
				String kind = attribute.getNodeValue();
				Node parentNode = node.getParentNode();
				if ((attribute = parentNode.getAttributes().getNamedItem( unscramble("") )) != null) {
					context.getWeightMap().put(parentNode.getAttributes().getNamedItem( unscramble("") ).getNodeValue(),kind);
				}
				return;
			}

			// Inside a body, appends one fixed fragment unless the first attribute or the second
			// attribute's value says to skip it.
			if ( node.getNodeName().equals ( unscramble("") ) ) {
				if (inBody) {
					Node attribute;
					if ( (attribute = node.getAttributes().getNamedItem( unscramble("") ) ) != null ) {
						if (attribute.getNodeValue().equalsIgnoreCase(""))
							return;

						if ( (attribute = node.getAttributes().getNamedItem( unscramble("") ) ) != null
							&& attribute.getNodeValue().equalsIgnoreCase(unscramble("")))
							return;
					}

					output += unscramble("");
					return;
				}
			}

			if ( node.getNodeName().equals ( unscramble("") ) ) {
				if (inBody) {
					Node attribute;
					if ( (attribute = node.getAttributes().getNamedItem( unscramble("") ) ) != null ) {
						if (attribute.getNodeValue().equalsIgnoreCase(""))
							return;

						if ( (attribute = node.getAttributes().getNamedItem( unscramble("") ) ) != null
							&& attribute.getNodeValue().equalsIgnoreCase(unscramble("")))
							return;
					}

					output += unscramble("");
					return;
				}
			}

			// Same gating as the two branches above, with one more skip while inHeading is set.
			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inBody) {
					Node attribute;
					if ( (attribute = node.getAttributes().getNamedItem( unscramble("") ) ) != null ) {
						if (attribute.getNodeValue().equalsIgnoreCase(""))
							return;

						if ( (attribute = node.getAttributes().getNamedItem( unscramble("") ) ) != null
							&& attribute.getNodeValue().equalsIgnoreCase(unscramble("")))
							return;
					}

					if (inHeading)
						return;

					output += unscramble("");
					return;
				}
			}

			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inBody) {
					Node attribute;
					if ( (attribute = node.getAttributes().getNamedItem( unscramble("") ) ) != null ) {
						if (attribute.getNodeValue().equalsIgnoreCase(""))
							return;

						if ( (attribute = node.getAttributes().getNamedItem( unscramble("") ) ) != null
							&& attribute.getNodeValue().equalsIgnoreCase(unscramble("")))
							return;
					}

					if (inHeading)
						return;

					output += unscramble("");
					return;
				}
			}

			// Both cases append a second attribute's value between fixed strings; only the
			// fragment in front of it depends on the first attribute.
			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inBody) {
					Node attribute;
					if ( (attribute = node.getAttributes().getNamedItem( unscramble("") ) )
					   == null ) return;
					if (attribute.getNodeValue().equalsIgnoreCase(unscramble(""))) {
						output += unscramble("")+node.getAttributes().getNamedItem( unscramble("") ).getNodeValue()+"";
						return;
					}
					output += unscramble("")+node.getAttributes().getNamedItem( unscramble("") ).getNodeValue()+"";
					return;
				}
			}

			// Opens a block without needing inBody; the visibility branch below runs only while
			// this flag is set.
			if ( node.getNodeName().equals(unscramble("")) ) {
				inBlock = true;
				return;
			}

			// Headings suppress this branch. Otherwise the first attribute value picks one
			// fragment, and a second attribute has to match for the alternative fragment to be
			// added.
			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inBody) {
					if (inHeading)
						return;
					Node attribute;
					if ( (attribute = node.getAttributes().getNamedItem( unscramble("") ) )
					   == null ) return;
					if (attribute.getNodeValue().equals(unscramble(""))) {
						output += unscramble("");
						return;
					}
					if (!node.getAttributes().getNamedItem( unscramble("") ).getNodeValue().equals(unscramble("")))
						return;
					output += unscramble("");
					return;
				}
			}

			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inBody) {
					if ( node.getAttributes().getNamedItem( unscramble("") ) == null ) return;
					output += unscramble("")+node.getAttributes().getNamedItem( unscramble("") ).getNodeValue()+"";
					return;
				}
			}

			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inBody) {
					output += unscramble("");
					return;
				}
			}

			// Appends the attribute value if present. It then sets the dictionary's base font, but
			// only inside a paragraph and only when the name and attribute checks also pass.
			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inBody) {
					Node attribute;
					if ( (attribute = node.getAttributes().getNamedItem( unscramble("") ) ) != null ) {
						output += unscramble("")+node.getAttributes().getNamedItem( unscramble("") ).getNodeValue()+"";
					}
					if (!node.getNodeName().equals(unscramble("")))
						return;
					if (!inParagraph || node.getAttributes().getNamedItem( unscramble("") ) == null)
						return;
					context.baseFont = node.getAttributes().getNamedItem( unscramble("") ).getNodeValue();
					return;
				}
			}

			// Inside a block, sets hidden to false when the attribute matches one of three values
			// and to true otherwise; a missing attribute also gives true. The width branch below
			// reads this flag.
			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inBlock) {
					Node attribute;
					if ( (attribute = node.getAttributes().getNamedItem( unscramble("") ) ) != null ) {
						attribute = node.getAttributes().getNamedItem( unscramble("") );
						if (attribute.getNodeValue().equals(unscramble(""))
							|| node.getAttributes().getNamedItem( unscramble("") ).getNodeValue().equals("")
							|| node.getAttributes().getNamedItem( unscramble("") ).getNodeValue().equals(unscramble(""))) {
							hidden = false;
							return;
						}
					}
					hidden = true;
					return;
				}
			}

			// Runs only while hidden is set: a width of "12" adds 6.0 between fixed strings. A
			// value that does not parse is swallowed, so nothing is appended.
			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inBody) {
					if (hidden) {
						Node attribute;
						if ( (attribute = node.getAttributes().getNamedItem( unscramble("") ) )
						   == null ) return;
						try
						{
							attribute = node.getAttributes().getNamedItem( unscramble("") );
							float width = Float.parseFloat(attribute.getNodeValue());
							output +=  unscramble("")+(width/2.0f)+unscramble("");
						}
						catch(Throwable any) {}
						return;
					}
				}
			}

			// Halves the indent the same way; "9" gives 4.5, and a value that does not parse adds
			// nothing.
			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inBody) {
					Node attribute;
					if ( (attribute = node.getAttributes().getNamedItem( unscramble("") ) )
					   == null ) return;
					try
					{
						attribute = node.getAttributes().getNamedItem( unscramble("") );
						float indent = Float.parseFloat(attribute.getNodeValue());
						output +=  unscramble("")+(indent/2.0f)+unscramble("");
					}
					catch(Throwable any) {}
					return;
				}
			}

			// Of the first three attribute checks, the first match appends its fragment and stops;
			// the fourth fragment needs its attribute to be present and to equal the required
			// value.
			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inBody) {
					Node attribute;
					if ( (attribute = node.getAttributes().getNamedItem( unscramble("") ) ) != null
						&& node.getAttributes().getNamedItem( unscramble("") ).getNodeValue().equals(unscramble(""))) {
						output += unscramble("");
						return;
					}
					if ( (attribute = node.getAttributes().getNamedItem( unscramble("") ) ) != null
						&& node.getAttributes().getNamedItem( unscramble("") ).getNodeValue().equals(unscramble(""))) {
						output += unscramble("");
						return;
					}
					if ( (attribute = node.getAttributes().getNamedItem( unscramble("") ) ) != null
						&& node.getAttributes().getNamedItem( unscramble("") ).getNodeValue().equals(unscramble(""))) {
						output += unscramble("");
						return;
					}
					if ( (attribute = node.getAttributes().getNamedItem( unscramble("") ) )
					   == null ) return;
					if (! attribute.getNodeValue().equals(unscramble("")) ) return;
					output += unscramble("");
					return;
				}
			}

			// Each of three numeric attributes is divided by 20 on its own, so "240" gives 12.0. A
			// value that does not parse skips only that piece, and a missing third attribute
			// returns after the first two are appended.
			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inBody) {
					Node attribute;
					if ( node.getAttributes().getNamedItem( unscramble("") ) != null ) {
						try
						{
							float width = Float.parseFloat(node.getAttributes().getNamedItem(unscramble("")).getNodeValue());
							output += unscramble("")+(width/20.0f)+unscramble("");
						}
						catch(Throwable any) {}
					}

					if ( node.getAttributes().getNamedItem( unscramble("") ) != null ) {
						try
						{
							float indent = Float.parseFloat(node.getAttributes().getNamedItem(unscramble("")).getNodeValue());
							output += unscramble("")+(indent/20.0f)+unscramble("");
						}
						catch(Throwable any) {}
					}

					if ( (attribute = node.getAttributes().getNamedItem( unscramble("") ) )
					   == null ) return;
					try
					{
						attribute = node.getAttributes().getNamedItem( unscramble("") );
						float indentation = Float.parseFloat(attribute.getNodeValue());
						output += unscramble("")+(indentation/20.0f)+unscramble("");
					}
					catch(Throwable any) {}
					return;
				}
			}

			// Same three conversions as above, but they run only outside a row and do not require
			// inBody.
			if ( node.getNodeName().equals(unscramble("")) ) {
				if (!inRow) {
					Node attribute;
					if ( node.getAttributes().getNamedItem( unscramble("") ) != null ) {
						try
						{
							float width = Float.parseFloat(node.getAttributes().getNamedItem(unscramble("")).getNodeValue());
							output += unscramble("")+(width/20.0f)+unscramble("");
						}
						catch(Throwable any) {}
					}

					if ( node.getAttributes().getNamedItem( unscramble("") ) != null ) {
						try
						{
							float indent = Float.parseFloat(node.getAttributes().getNamedItem(unscramble("")).getNodeValue());
							output += unscramble("")+(indent/20.0f)+unscramble("");
						}
						catch(Throwable any) {}
					}

					if ( (attribute = node.getAttributes().getNamedItem( unscramble("") ) )
					   == null ) return;
					try
					{
						attribute = node.getAttributes().getNamedItem( unscramble("") );
						float indentation = Float.parseFloat(attribute.getNodeValue());
						output += unscramble("")+(indentation/20.0f)+unscramble("");
					}
					catch(Throwable any) {}
					return;
				}
			}

			// Starts a fresh trailer, which the trailer branches fill and the matching exit branch
			// flushes into the fallback map.
			if ( node.getNodeName().equals(unscramble("")) ) {
				inEmphasis = true;
				trailer = "";
				return;
			}

			// Moves the current output into savedText and starts output empty, so that only this
			// section's text is collected; exitNode puts savedText back. savedText holds just one
			// level.
			if ( node.getNodeName().equals(unscramble("")) ) {
				inItalic = true;
				savedText = output;
				pendingText = "";
				output = pendingText;
				return;
			}

			// The next several branches set a child flag only when the enclosing flag and inBody
			// are already set; the indent and spacing branches below test these flag pairs.
			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inItalic) {
					if (inBody) {
						inBreak = true;
						return;
					}
				}
			}

			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inBody) {
					inQuote = true;
					return;
				}
			}

			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inQuote) {
					if (inBody) {
						this.inCell = true;
						return;
					}
				}
			}

			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inEmphasis) {
					if (inBody) {
						this.inStrong = true;
						return;
					}
				}
			}

			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inItalic) {
					if (inBody) {
						inSpan = true;
						return;
					}
				}
			}

			// Opens a link inside a body: currentKey comes from the attribute or stays cleared,
			// and the outer output moves to previousText so the link text gathers alone.
			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inBody) {
					inLink = true;
					currentKey = "";
					previousText = "";
					Node attribute;
					if ((attribute =
						node.getAttributes().getNamedItem(unscramble("")))
						!= null) {
						currentKey =
							node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
					}

					previousText = output;
					output = "";
					return;
				}
			}

			// A size attribute with a fixed three-character prefix is parsed from index 3 and
			// divided by 100, so a remainder of "1200" gives "12.0". The color object comes from
			// face, unless face matches a fixed name or is blank, in which case it comes from
			// color. The first non-empty of size (written with RGB parts), face or color is
			// appended.
			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inItalic || inQuote) {
					if (inBody) {
						String size = "";
						String face = "";
						String color = "";
						Node attribute;
						if ((attribute = node.getAttributes().getNamedItem(unscramble(""))) != null) {
							attribute = node.getAttributes().getNamedItem(unscramble(""));
							if (attribute.getNodeValue().startsWith(unscramble("")))  {
								try
								{
									float sized = Float.parseFloat(node.getAttributes().getNamedItem(unscramble("")).getNodeValue().substring(3));
									size = ""+sized/100.0f;
								}
								catch(Throwable important) {}
							}
						}

						if ((attribute = node.getAttributes().getNamedItem(unscramble("")))
							!= null) face = node.getAttributes().getNamedItem(unscramble("")).getNodeValue();

						if ((attribute = node.getAttributes().getNamedItem(unscramble("")))
							!= null) color = node.getAttributes().getNamedItem(unscramble("")).getNodeValue();

						Color test = parseColor(face);
						if (face.equals(unscramble(""))) {
							test = parseColor(color);
						}
						else if (face.equals("")) {
							test = parseColor(color);
						}

						if (!size.equals("")) {
							output += unscramble("")+test.getRed()+""+test.getGreen()+""+test.getBlue()+
								""+size+unscramble("");
						}
						else if (!face.equals(unscramble("")) && !face.equals("")) {
							output += unscramble("")+face+"";
						}
						else if (!color.equals(unscramble(""))) {
							output += unscramble("")+color+"";
						}
						return;
					}
				}
			}

			// The same font-run logic as the branch above, but it is gated by inEmphasis instead
			// of inItalic or inQuote.
			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inEmphasis) {
					if (inBody) {
						String size = "";
						String face = "";
						String color = "";
						Node attribute;
						if ((attribute = node.getAttributes().getNamedItem(unscramble("")))
							!= null) {
							attribute = node.getAttributes().getNamedItem(unscramble(""));
							if (attribute.getNodeValue().startsWith(unscramble("")))  {
								try
								{
									float sized = Float.parseFloat(node.getAttributes().getNamedItem(unscramble("")).getNodeValue().substring(3));
									size = ""+sized/100.0f;
								}
								catch(Throwable tragic) {}
							}
						}

						if ((attribute = node.getAttributes().getNamedItem(unscramble("")))
							!= null) face = node.getAttributes().getNamedItem(unscramble("")).getNodeValue();

						if ((attribute = node.getAttributes().getNamedItem(unscramble("")))
							!= null) color = node.getAttributes().getNamedItem(unscramble("")).getNodeValue();

						Color test = parseColor(face);
						if (face.equals(unscramble(""))) {
							test = parseColor(color);
						}
						else if (face.equals("")) {
							test = parseColor(color);
						}

						if (!size.equals("")) {
							output += unscramble("")+test.getRed()+""+test.getGreen()+""+test.getBlue()+
								""+size+unscramble("");
						}
						else if (!face.equals(unscramble("")) && !face.equals("")) {
							output += unscramble("")+face+"";
						}
						else if (!color.equals(unscramble(""))) {
							output += unscramble("")+color+"";
						}
						return;
					}
				}
			}

			// Appends the spacing text built by formatSpacing, which is an empty string when the
			// node lacks the spacing attribute.
			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inItalic) {
					if (inBody) {
						output +=  unscramble("")+formatSpacing(node)+"";
						return;
					}
				}
			}

			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inEmphasis) {
					if (inBody) {
						output +=  unscramble("")+formatSpacing(node)+"";
						return;
					}
				}
			}

			// The next four branches append formatIndent output for either flag pair: italic with
			// break, or quote with cell.
			if ( node.getNodeName().equals(unscramble("")) ) {
				if ((inItalic && inBreak) || (inQuote && inCell)) {
					if (inBody) {
						output +=  unscramble("")+formatIndent(node)+"";
						return;
					}
				}
			}

			if ( node.getNodeName().equals(unscramble("")) ) {
				if ((inItalic && inBreak) || (inQuote && inCell)) {
					if (inBody) {
						output +=  unscramble("") + formatIndent(node) + "";
						return;
					}
				}
			}

			if ( node.getNodeName().equals(unscramble("")) ) {
				if ((inItalic && inBreak) || (inQuote && inCell)) {
					if (inBody) {
						output +=  unscramble("")+formatIndent(node)+"";
						return;
					}
				}
			}

			if ( node.getNodeName().equals(unscramble("")) ) {
				if ((inItalic && inBreak) || (inQuote && inCell)) {
					if (inBody) {
						output +=  unscramble("")+formatIndent(node)+"";
						return;
					}
				}
			}

			// The next four branches run only in a span inside the italic section, and each
			// appends formatSpacing output.
			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inItalic) {
					if (inSpan) {
						if (inBody) {
							output +=  unscramble("")+formatSpacing(node)+"";
							return;
						}
					}
				}
			}

			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inItalic) {
					if (inSpan) {
						if (inBody) {
							output +=  unscramble("")+formatSpacing(node)+"";
							return;
						}
					}
				}
			}

			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inItalic) {
					if (inSpan) {
						if (inBody) {
							output +=  unscramble("")+formatSpacing(node)+"";
							return;
						}
					}
				}
			}

			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inItalic) {
					if (inSpan) {
						if (inBody) {
							output +=  unscramble("")+formatSpacing(node)+"";
							return;
						}
					}
				}
			}

			// These four branches use the strong-and-emphasis pair as their alternative to
			// quote-with-cell.
			if ( node.getNodeName().equals(unscramble("")) ) {
				if ((inStrong && inEmphasis) || (inQuote && inCell)) {
					if (inBody) {
						output +=  unscramble("")+formatIndent(node)+"";
						return;
					}
				}
			}

			if ( node.getNodeName().equals(unscramble("")) ) {
				if ((inStrong && inEmphasis) || (inQuote && inCell)) {
					if (inBody) {
						output +=  unscramble("")+formatIndent(node)+"";
						return;
					}
				}
			}

			if ( node.getNodeName().equals(unscramble("")) ) {
				if ((inStrong && inEmphasis) || (inQuote && inCell)) {
					if (inBody) {
						output +=  unscramble("")+formatIndent(node)+"";
						return;
					}
				}
			}

			if ( node.getNodeName().equals(unscramble("")) ) {
				if ((inStrong && inEmphasis) || (inQuote && inCell)) {
					if (inBody) {
						output +=  unscramble("")+formatIndent(node)+"";
						return;
					}
				}
			}

			// Writes to trailer rather than output, so the text is held back until the emphasis
			// element closes and is then stored in the fallback map.
			if ( node.getNodeName().equals(unscramble("")) ) {
				if ((inStrong && inEmphasis) || (inQuote && inCell)) {
					if (inBody) {
						trailer +=  unscramble("")+formatIndent(node)+"";
						trailer +=  unscramble("")+formatIndent(node)+"";
						return;
					}
				}
			}

			if ( node.getNodeName().equals(unscramble("")) ) {
				if ((inStrong && inEmphasis) || (inQuote && inCell)) {
					if (inBody) {
						trailer +=  unscramble("")+formatIndent(node)+"";
						trailer +=  unscramble("")+formatIndent(node)+"";
						return;
					}
				}
			}

			// Sets the flag that lets the next branch change the base font.
			if ( node.getNodeName().equals(unscramble("")) ) {
				inScript = true;
				return;
			}

			// Inside a script section, this attribute sets the dictionary's baseFont; this branch
			// does not return, so control reaches the end of the method.
			if ( node.getNodeName().equals(unscramble("")) ) {
				if (inScript) {
					Node attribute;
					if ( (attribute = node.getAttributes().getNamedItem( unscramble("") ) )
					   == null ) return;
					context.baseFont = attribute.getNodeValue();
				}
			}
		}
	}

	/**
	 * Returns black for null or for one named value. Otherwise it may trim the string, puts a
	 * fixed prefix in front and decodes it with Color.decode, and any NumberFormatException also
	 * gives black.
	 */
	public Color parseColor(String colorString) {

		if (colorString == null || colorString.equalsIgnoreCase(unscramble("")))
		{
			return Color.black;
		}
		int length = colorString.length();
		if (colorString.startsWith(""))
		{
			// Keeps at most six characters after the first; for a nine-character input that is
			// characters 1 through 6.
			colorString = colorString.substring(1,Math.min(length,7));
		}

		colorString = unscramble("")+colorString;
		Color decodedColor = null;

		try
		{
			decodedColor = Color.decode(colorString);
		}

		catch (NumberFormatException nfe)
		{
			decodedColor = Color.black;
		}
		return decodedColor;
	}


	/**
	 * Returns an empty string when the spacing attribute is missing. Any parse or lookup failure
	 * is swallowed, and because each append happens only after its parse succeeds, a failure
	 * leaves the result empty.
	 */
	public String formatSpacing(Node node) {
		String line = "";
		Node attribute;

		if ( (attribute = node.getAttributes().getNamedItem(unscramble("")) ) == null )
			return line;

		try
		{
			attribute = node.getAttributes().getNamedItem(unscramble(""));
			if (attribute != null &&
			   node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(unscramble(""))
			   ) {

				if (node.getAttributes().getNamedItem(unscramble(""))
					.getNodeValue().endsWith(""))  {
					line += " "+node.getAttributes().getNamedItem(unscramble(""))
						.getNodeValue();
				}

				else {
					// The cast applies before the division: "125.7" becomes 125, then 2.5.
					line += " "+(int)Float.parseFloat(node.getAttributes().getNamedItem(unscramble(""))
						.getNodeValue())/50.0f+"";
				}
			}

			else {
				// Truncates to a whole number; zero takes the fixed-name check, and other values
				// are divided by 20 and rounded, so 250 gives 12.5, which rounds to 13 and is
				// written as 13.0.
				float call = (int)Float.parseFloat(node.getAttributes().getNamedItem(unscramble(""))
					.getNodeValue());
				if (call == 0) {
					if (node.getAttributes().getNamedItem(unscramble("")) != null
						&& node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(unscramble(""))) {
						line += unscramble("");
					}
					else {
						line += " "+call+unscramble("");
					}
				}
				else {
					line += " "+(float)Math.round(call/20.0f)+unscramble("");
				}
			}

		} catch (Throwable important) {}
		return line;
	}

	/**
	 * Builds text in three steps: first one fragment from the first matching attribute value in a
	 * six-way chain, then a clamped numeric part, then a final attribute that is either a fixed
	 * fragment or appended as-is.
	 */
	public String formatIndent(Node node) {
		String line = "";
		Node attribute;

		if ( (attribute = node.getAttributes().getNamedItem(unscramble("")) ) != null
		&& node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(unscramble(""))) {
			line += unscramble("");
		}
		else if ( (attribute = node.getAttributes().getNamedItem(unscramble("")) ) != null
		&& node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(unscramble(""))) {
			line += unscramble("");
		}
		else if ( (attribute = node.getAttributes().getNamedItem(unscramble("")) ) != null
		&& node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(unscramble(""))) {
			line += unscramble("");
		}
		else if ( (attribute = node.getAttributes().getNamedItem(unscramble("")) ) != null
		&& node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(unscramble(""))) {
			line += unscramble("");
		}
		else if ( (attribute = node.getAttributes().getNamedItem(unscramble("")) ) != null
		&& node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(unscramble(""))) {
			line += unscramble("");
		}
		else if ( (attribute = node.getAttributes().getNamedItem(unscramble("")) ) != null
		&& node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(unscramble(""))) {
			line += unscramble("");
		}

		if ( (attribute = node.getAttributes().getNamedItem(unscramble("")) ) != null ) {
			try
			{
				float call = Float.parseFloat(node.getAttributes().getNamedItem(unscramble(""))
					.getNodeValue());
				if (call == 0)

					line += " "+call+unscramble("");

				else {
					// Dividing by 6 and clamping to the range 0 to 10 gives 5.0 for 30, 10.0 for
					// 90 and 0.0 for -12; a zero input skips this and is written as 0.0.
					float value = call/6.0f;
					if (value < 0) value = 0;
					if (value > 10) value = 10;

					line += " "+value+unscramble("");
				}
			}
			catch (Throwable important) {}
		}

		// When the last attribute is missing, the text built so far is returned unchanged.
		if ( (attribute = node.getAttributes().getNamedItem(unscramble("")) ) == null )
			return line;

		if (attribute.getNodeValue().equals(unscramble(""))) {
			line += unscramble("");
			return line;
		}
		else
			line += unscramble("")+node.getAttributes().getNamedItem(unscramble(""))
				.getNodeValue();
		return line;
	}

	/**
	 * Text nodes whose data equals the fixed value are refused. Both enterNode and exitNode call
	 * this, so a refused node is neither pushed nor popped, and that keeps the stack balanced.
	 */
	public boolean acceptsNode (Node node) {
		if ( node.getNodeName().equals(unscramble("")) )
		{
			String data = ((Text)node).getData();
			if (data.equals(""))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Set by the block visibility branch and read by the width branch.
	 */
	boolean hidden = false;
	boolean inBlock = false;
	/**
	 * Prefix and suffix of the style-map key; both carry over from the last row that set them.
	 */
	String keyPrefix = "";
	String keySuffix = "";
	/**
	 * Primary fallback key for the current entry, cleared when a marked entry closes.
	 */
	String currentName = "";
	/**
	 * Optional secondary key; when it is not empty, a closing entry also stores output under a
	 * prefixed class key.
	 */
	String currentClass = "";
	/**
	 * Gate for most output branches: set when a body or paragraph opens, and cleared on their
	 * exits.
	 */
	boolean inBody = false;
	boolean inParagraph = false;
	boolean inRow = false;
	/**
	 * Shared accumulator: handleElement appends fragments to it, and exitNode files it into a map
	 * and clears it or swaps it with saved text.
	 */
	String output = "";
	String lastValue = "";
	String lastKey = "";
	String tail = "";
	String head = "";
	/**
	 * Set while the section that saved output into savedText is open.
	 */
	boolean inItalic = false;
	boolean inLink = false;
	String currentKey = "";
	/**
	 * Holds the outer output while a link is open; exitNode swaps it back into output.
	 */
	String previousText = "";
	String pendingText = "";
	/**
	 * One-level save slot for output across the section that inItalic tracks.
	 */
	String savedText = "";
	/**
	 * Deferred text, written only by the trailer branches and flushed when the emphasis element
	 * closes.
	 */
	String trailer = "";
	String defaultValue = unscramble("");
	Hashtable attributes = new Hashtable();
	boolean inQuote = false;
	String scratch = "";
	int listDepth = 0;
	boolean inList = false;
	Stack stateStack = new Stack();
	boolean inAnchor = false;
	boolean inHeading = false;
	String lineEnd = "";
	boolean inSpan = false;
	boolean inEmphasis = false;
	boolean inStrong = false;
	boolean inBreak = false;
	String fontName = "";
	boolean pendingFlag = false;
	boolean inCell = false;
	int counter = 0;
	boolean inScript = false;

	// XORs each character with a repeating five-value key
	private static String unscramble(String text)
	{
		// The key value is chosen by position modulo 5, so position 5 reuses the key of position
		// 0. XOR is its own inverse, so running the method twice returns the input, and the length
		// never changes.
		char[] result = text.toCharArray();
		int length = result.length;
		int i = 0;
		while (i < length)
		{
			result[i] ^= (
				(i%5==0) ? 98 :
				(i%5==1) ? 47 :
				(i%5==2) ? 20 :
				(i%5==3) ? 42 : 43);
			i++;
		}
		return new String(result);
	}
}
