/*
 * Turns one block-level Swing HTML view into a PDF content stream. The constructor walks the
 * block's child views once and registers the PDF objects they need, such as link annotations,
 * image objects and font objects. It reuses cached image and font objects from the shared exporter
 * state and records one resource number per child in resourceNumbers. buildContent then flips view
 * coordinates into page space, works out alignment and an optional list marker, and calls
 * renderText and renderInline for each child, indexing resourceNumbers by child position. Scale,
 * encoding, caches and character spacing live in the exporter reached through
 * PdfContentBuilder.getExporter and are shared with other blocks.
 */
package obnotia.administration.renderers.pdfexport;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Rectangle;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.LabelView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import obnotia.administration.renderers.CssUtils;
import obnotia.administration.renderers.ElementSizing;
import obnotia.administration.renderers.HiddenInlineView;
import obnotia.administration.renderers.FormControlView;
import obnotia.administration.renderers.ImageRenderer;
import obnotia.administration.renderers.InsetView;
import obnotia.administration.renderers.RenderFlags;

class PdfBlockLayout extends PdfLayoutBase {
	/**
	 * The same object is passed to the superclass as the exporter; shared state such as scale,
	 * encoding, the url, font and object caches and character spacing is always reached through
	 * PdfContentBuilder.getExporter(builder).
	 */
	private final PdfContentBuilder builder;
	
	/**
	 * Holds one Integer per child view, in child order, naming the font or image resource that
	 * child draws with; every path through the constructor loop adds exactly one entry, which is
	 * what lets buildContent read it with resourceNumbers.get(c) for child c.
	 */
	ArrayList resourceNumbers = new ArrayList();
	/**
	 * Set by renderInline to the element of the last text child it rendered.
	 */
	Element currentElement = null;

	/**
	 * Registers the PDF objects every child needs before any content is written, so their object
	 * numbers are known when buildContent runs.
	 */
	PdfBlockLayout(PdfContentBuilder exporter, View view, Rectangle allocation) {
		super(exporter,view,allocation);
		builder = exporter;
		// objectCount is lowered here and raised again after the loop, and blockIndex is read only
		// then, so it reflects whatever the count is once the child objects have been added, net
		// of this decrement.
		PdfContentBuilder.getExporter(builder).objectCount--;
		// Running left offset of the current child within the block, summed from the measured
		// widths of earlier children; it is an int, so each addition truncates, e.g. widths 12.7
		// then 8.6 give 12 and then 20.
		int x = 0;
		for (int j=0; j < view.getViewCount(); j++) {
			View v = view.getView(j);
			// Child bounds inside the block's allocation, handed to the anchor, image and text
			// objects created below.
			Rectangle r = (Rectangle) view.getChildAllocation(j, allocation);
			if (v instanceof ImageRenderer && ((ImageRenderer) v).getImage() != null) {
				// the image size is only evaluated here
				int imageWidth = (int) (((ImageRenderer) v).getImage().getWidth(PdfContentBuilder.getExporter(builder).container)*PdfContentBuilder.getExporter(builder).scale);
				if (imageWidth != 0)
					((ImageRenderer) v).getImage().getHeight(PdfContentBuilder.getExporter(builder).container);
			}
			if (v instanceof FormControlView && ((FormControlView) v).hasTypeAttribute()) {
				// A form control with a type attribute records the builder's current image number
				// and skips the rest of the loop, so it also does not advance x.
				resourceNumbers.add(new Integer(builder.imageNumber));
				continue;
			}
			AttributeSet elementAttributes = v.getElement().getAttributes();
			if (elementAttributes.getAttribute(HTML.Tag.A) != null) {
				Object value = null;
				if (((AttributeSet) elementAttributes.getAttribute(HTML.Tag.A)).getAttribute(HTML.Attribute.HREF) != null) {
					value = elementAttributes.getAttribute(HTML.Tag.A);
				} else if (((AttributeSet) elementAttributes.getAttribute(HTML.Tag.A)).getAttribute(HTML.Attribute.NAME) != null) {
					value = elementAttributes.getAttribute(HTML.Tag.A);
				}
				
				// value stays null, and no link is made, when the anchor has neither an href nor a
				// name.
				if (value != null) {
					AttributeSet aSet = (AttributeSet) value;
					
					// Anchors whose class matches get a full link: an anchor renderer, a graphics
					// state, a link action and a URI annotation, added in that order. A missing or
					// malformed href throws before anything is added; the error is printed and the
					// child is still handled below like any other.
					if (aSet.getAttribute(HTML.Attribute.CLASS) != null && aSet.getAttribute(HTML.Attribute.CLASS).toString().equalsIgnoreCase(decrypt("")) && 
						aSet.isDefined(HTML.Attribute.CLASS) && aSet.containsAttribute(HTML.Attribute.CLASS, aSet.getAttribute(HTML.Attribute.CLASS))) {
						try {
							String urlString = aSet.getAttribute(HTML.Attribute.HREF).toString();
							URL url = new URL(urlString);

							Rectangle childBounds = new Rectangle(r);
							AnchorRenderer linkElement = new AnchorRenderer(builder,v,childBounds);
							double xRef = 0;
							if (view instanceof InsetView) {
								// Left edge of the block on the page: e.g. allocation.x 100, scale
								// 0.75, imageable X 36 and left inset 8 give 75 + 36 + 6 = 117;
								// the child's own offset x is added next.
								xRef = allocation.x*PdfContentBuilder.getExporter(builder).scale + this.pageFormat.getImageableX() + ((InsetView) view).getLeftInset()*PdfContentBuilder.getExporter(builder).scale;
							} else 	{
								xRef = allocation.x*PdfContentBuilder.getExporter(builder).scale + this.pageFormat.getImageableX();
							}
							
							linkElement.xOffset = xRef + x;
							builder.add(linkElement);
							builder.add(new PdfGraphicsState(builder));
							builder.add(new PdfLinkAction(builder, url, decrypt("")));
							builder.add(new PdfUriAnnotation(builder,url));
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						// Other anchors, including name-only ones, get just the positioned anchor
						// renderer and no annotation.
						Rectangle childBounds = new Rectangle(r);
						AnchorRenderer linkElement = new AnchorRenderer(builder,v,childBounds);
						double xRef = 0;
						if (view instanceof InsetView) {
							xRef = allocation.x*PdfContentBuilder.getExporter(builder).scale + this.pageFormat.getImageableX() + ((InsetView) view).getLeftInset()*PdfContentBuilder.getExporter(builder).scale;
						} else 	{
							xRef = allocation.x*PdfContentBuilder.getExporter(builder).scale + this.pageFormat.getImageableX();
						}
						linkElement.xOffset = xRef + x;
						builder.add(linkElement);
					}
				}
			}
			// x advances here, after any anchor has taken its offset, so that offset is the left
			// edge of this child rather than its right edge.
			x += (float) PdfContentBuilder.getExporter(builder).measureWidth(v);
			if (v instanceof ImageRenderer) {
				URL imageUrl = ((ImageRenderer) v).getUrl();
				// Images with a URL are keyed by that URL in urlObjects, so a picture used several
				// times is written once and later children reuse its object number.
				if (imageUrl != null && !PdfContentBuilder.getExporter(builder).urlObjects.containsKey(imageUrl)) {
					ImageObject imageObject = new ImageObject(builder,v,r);
					builder.add(imageObject);
					PdfContentBuilder.getExporter(builder).urlObjects.put(imageUrl, imageObject);
					resourceNumbers.add(new Integer(imageObject.objectNumber));
				} else if (imageUrl == null) {
					// Images without a URL are keyed by their own ImageObject, so each of them
					// gets a separate object.
					ImageObject imageObject = new ImageObject(builder,v,r);
					builder.add(imageObject);
					try {
						PdfContentBuilder.getExporter(builder).urlObjects.put(imageObject, imageObject);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					resourceNumbers.add(new Integer(imageObject.objectNumber));
				} else {
					ImageObject imageObject = (ImageObject) PdfContentBuilder.getExporter(builder).urlObjects.get(imageUrl);
					resourceNumbers.add(new Integer(imageObject.objectNumber));
				}
				continue;
			}
			// Form controls that can produce a snapshot image are written as a JPEG image object,
			// and the builder's image number becomes their resource.
			if (v instanceof FormControlView && ((FormControlView) v).snapshotImage() != null) {
				builder.add(new JpegImageObject(builder,v,r));
				resourceNumbers.add(new Integer(builder.imageNumber));
				continue;
			}
			// For this encoding every text child shares one font object stored under a single
			// fixed cache key; the first such child creates it together with a page renderer and
			// an export element, and later children reuse its elementId.
			if (PdfContentBuilder.getExporter(builder).encoding != null && PdfContentBuilder.getExporter(builder).encoding.equalsIgnoreCase(decrypt(""))) {
				if (PdfContentBuilder.getExporter(builder).objectCache.get(decrypt("")) == null) {
					StyledTextElement st = new StyledTextElement(builder,v,r);
					builder.add(st);
					resourceNumbers.add(new Integer(builder.fontNumber));
					
					PageRenderer contentRenderer = new PageRenderer(builder,v,r);
					builder.add(contentRenderer);
					st.children.addElement(contentRenderer);
					contentRenderer.objectInfo = new ExportElement(builder,view,allocation);
					builder.add(contentRenderer.objectInfo);
					PdfContentBuilder.getExporter(builder).objectCache.put(decrypt(""),st);
					PdfContentBuilder.getExporter(builder).fontObjects.add(st);
				} else {
					resourceNumbers.add(new Integer(((StyledTextElement) PdfContentBuilder.getExporter(builder).objectCache.get(decrypt(""))).elementId));
					// Setting builder.fontNumber to the cached id keeps the builder's current font
					// in step with the reused resource.
					builder.fontNumber = ((StyledTextElement) PdfContentBuilder.getExporter(builder).objectCache.get(decrypt(""))).elementId;
				}
				continue;
			}
			// For these encodings the font object is cached per key from getTypeKey, so each
			// distinct key is written once.
			if (PdfContentBuilder.getExporter(builder).encoding != null && (PdfContentBuilder.getExporter(builder).encoding.equalsIgnoreCase(decrypt("")) || 
				PdfContentBuilder.getExporter(builder).encoding.equalsIgnoreCase(decrypt("")) || PdfContentBuilder.getExporter(builder).encoding.equalsIgnoreCase(decrypt("")))) {
				((HTMLDocument) v.getDocument()).getStyleSheet().getFont(v.getAttributes());
				String codePath = PdfContentBuilder.getExporter(builder).getTypeKey(v);
				if (PdfContentBuilder.getExporter(builder).objectCache.get(codePath) == null) {
					StyledTextElement st1 = new StyledTextElement(builder,v,r);
					builder.add(st1);
					resourceNumbers.add(new Integer(builder.fontNumber));
					// This encoding also builds a fallback layout and attaches an ElementStyle
					// with embedded font data to a page renderer; the context value is the length
					// of the compressed font bytes. A failure inside is printed and leaves st1
					// added to fontObjects without a cache entry.
					if (PdfContentBuilder.getExporter(builder).encoding.equalsIgnoreCase(decrypt("")))
						try {
							st1.fallbackLayout = new ContentRenderer(builder,v,r);
							builder.add(st1.fallbackLayout);
							PageRenderer contentRenderer = new PageRenderer(builder,v,r);
							builder.add(contentRenderer);
							st1.children.addElement(contentRenderer);
							contentRenderer.objectInfo = new ElementStyle(builder,v,allocation);
							builder.add(contentRenderer.objectInfo);
							((ElementStyle) contentRenderer.objectInfo).fontData = new EmbeddedFontData(builder,v,allocation);
							builder.add(((ElementStyle) contentRenderer.objectInfo).fontData);
							((ElementStyle) contentRenderer.objectInfo).fontData.context = new ExportContext(builder,v,allocation);
							((ElementStyle) contentRenderer.objectInfo).fontData.context.value = ((ElementStyle) contentRenderer.objectInfo).fontData.compressedData.length;
							builder.add(((ElementStyle) contentRenderer.objectInfo).fontData.context);
							PdfContentBuilder.getExporter(builder).objectCache.put(codePath, ((ElementStyle) contentRenderer.objectInfo).fontData);
							PdfContentBuilder.getExporter(builder).objectCache.put(codePath,st1);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					else {
						// The other encodings in this group attach the style, font data and
						// context directly to st1 as parentElement.
						st1.parentElement = new ElementStyle(builder,v,allocation);
						builder.add(st1.parentElement);
						st1.parentElement.fontData = new EmbeddedFontData(builder,v,allocation);
						builder.add(st1.parentElement.fontData);					
						st1.parentElement.fontData.context = new ExportContext(builder,v,allocation);
						st1.parentElement.fontData.context.value = st1.parentElement.fontData.compressedData.length;
						builder.add(st1.parentElement.fontData.context);
						PdfContentBuilder.getExporter(builder).objectCache.put(codePath,st1.parentElement.fontData);
						PdfContentBuilder.getExporter(builder).objectCache.put(codePath,st1);
					}
					PdfContentBuilder.getExporter(builder).fontObjects.add(st1);
				} else {
					resourceNumbers.add(new Integer(((StyledTextElement) PdfContentBuilder.getExporter(builder).objectCache.get(codePath)).elementId));
					builder.fontNumber = ((StyledTextElement) PdfContentBuilder.getExporter(builder).objectCache.get(codePath)).elementId;
				}
				continue;
			}
			// Any other encoding, including a null one, uses a font object cached under
			// getFallbackKey.
			String fallbackKey = PdfContentBuilder.getExporter(builder).getFallbackKey(v);
			if (PdfContentBuilder.getExporter(builder).objectCache.get(fallbackKey) == null) {
				StyledTextElement st = new StyledTextElement(builder,v,r);
				builder.add(st);
				resourceNumbers.add(new Integer(builder.fontNumber));
				PdfContentBuilder.getExporter(builder).objectCache.put(fallbackKey,st);
				PdfContentBuilder.getExporter(builder).fontObjects.add(st);
			} else {
				resourceNumbers.add(new Integer(((StyledTextElement) PdfContentBuilder.getExporter(builder).objectCache.get(fallbackKey)).elementId));
				builder.fontNumber = ((StyledTextElement) PdfContentBuilder.getExporter(builder).objectCache.get(fallbackKey)).elementId;
			}
		}
		PdfContentBuilder.getExporter(builder).objectCount++;
		// buildContent writes blockIndex at the start of the stream header.
		blockIndex = PdfContentBuilder.getExporter(builder).objectCount;
	}

	/**
	 * Counts the bytes of a finished stream. The text is split into tokens with the delimiters
	 * kept. Tokens between an opening and a closing marker are gathered, encoded and compressed,
	 * and they count at their compressed length. Every other token counts at its byte length in a
	 * fixed charset.
	 */
	int byteLength(String text) {
		int length = 0;
		try {
		// The third argument true returns the delimiters as tokens, so their bytes are counted
		// too.
		StringTokenizer tokenizer = new StringTokenizer(text, decrypt(""), true);
		boolean appending = false;
		String lastToken = "";
		String token = null;
		String codedText = "";
		while (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
			if (token.equals("") && !appending) {
				length += "".getBytes(decrypt("")).length;
				appending = true;
				codedText = "";
			} else if (token.equals("") && !lastToken.trim().endsWith("") || token.equals("") && lastToken.trim().endsWith(decrypt(""))) {
				appending = false;
				byte[] bytes;
				// For this encoding the gathered text is first encoded through ExportState; other
				// encodings take the bytes directly in the exporter's encoding, and a null
				// encoding throws into the outer catch.
				if (PdfContentBuilder.getExporter(builder).encoding != null && PdfContentBuilder.getExporter(builder).encoding.equalsIgnoreCase(decrypt(""))) {
					codedText = ExportState.encodeString(PdfContentBuilder.getExporter(builder), codedText, view);
					bytes = codedText.getBytes(decrypt(""));
				} else 
					bytes = codedText.getBytes(PdfContentBuilder.getExporter(builder).encoding);
				// The run is counted at its compressed length, not its raw length.
				length += ExportState.compressBytes(PdfContentBuilder.getExporter(builder),bytes).length;
				codedText = "";
				length += token.getBytes(decrypt("")).length; // actual token length
			} else {
				String part = token + "";
				if (appending) {
					// Inside a run, a part that ends in one marker but not another loses its last
					// character before it is appended.
					if (part.endsWith("") && !part.endsWith(decrypt("")))
						part = part.substring(0, part.length() - 1);
					codedText = codedText + part;
				} else
					length += token.getBytes(decrypt("")).length;
			}
			// lastToken feeds the closing test on the next pass.
			lastToken = token;
		}
		} catch (Throwable e) {
			// the length counted so far is returned
		}
		return length;
	}
	 
	/**
	 * Builds the whole content stream for the block and returns the empty string if anything
	 * outside the inner handlers throws.
	 */
	String buildContent() {
		String s = "";
		try {
		// Left edge of the block in page units, using the same formula the constructor uses for
		// links.
		double x = 0;
		if (view instanceof InsetView)
			x = allocation.x*PdfContentBuilder.getExporter(builder).scale + this.pageFormat.getImageableX() + ((InsetView) view).getLeftInset()*PdfContentBuilder.getExporter(builder).scale;
		else x = allocation.x*PdfContentBuilder.getExporter(builder).scale + this.pageFormat.getImageableX();
		Object documentProperty = PdfContentBuilder.getExporter(builder).container.getDocument().getProperty(decrypt(""));
		// When this document property is true the start moves 5 units left, but only if it stays
		// positive: x 117 becomes 112, and x 4 is left alone.
		if (documentProperty != null && documentProperty.equals(Boolean.TRUE) && x > 5)
			x = x - 5;
		// The imageable heights cancel, leaving pageHeight - imageableY - allocation.y*scale; e.g.
		// page height 792, imageable Y 36, y 200 and scale 0.75 give 606, measured up from the
		// bottom of the page.
		int y = (int) (pageFormat.getImageableHeight() + ((-(int) pageFormat.getImageableY() + PdfContentBuilder.getExporter(builder).pageHeight) -
				(pageFormat.getImageableHeight() + allocation.y*PdfContentBuilder.getExporter(builder).scale))); // PDF co-ordinate system
		// Fixed-width positioned blocks take the scaled y as it is, with no flip.
		if (view instanceof ElementSizing && ((ElementSizing) view).isFixedWidth() && CssUtils.isPositioned(view))
			y = (int) (allocation.y*PdfContentBuilder.getExporter(builder).scale);
			// The first child's font sets line height and baseline for the whole block; a block
			// with no children throws here and the method returns the empty string.
			Font font = null;
			if (view.getView(0) instanceof LabelView)
				font = ((LabelView) view.getView(0)).getFont();
			else font = ((HTMLDocument) view.getDocument()).getStyleSheet().getFont(view.getView(0).getAttributes());
			FontMetrics fm = ((HTMLDocument) view.getDocument()).getStyleSheet().getFontMetrics(font);
			int lineHeight = (int) (fm.getHeight()*PdfContentBuilder.getExporter(builder).scale);
			// Baseline of the first line is y minus the scaled maximum ascent, e.g. 606 - 12*0.75
			// gives 597 after truncation.
			int childBaseLine = y-(int) (fm.getMaxAscent()*PdfContentBuilder.getExporter(builder).scale);

			// Start of the stream object's header, beginning with blockIndex.
			String f = Integer.toString(blockIndex) + decrypt("");

			double beforeText = 0;
			
			// Right-aligned and inline-block views are laid out from the block's right edge, which
			// needs the total child width first.
			boolean section = CssUtils.isRightAligned(view) || CssUtils.isInlineBlock(view);
			boolean bordered = false;
			// In this encoding a bordered block positions each child at its own x rather than
			// flowing all children from one start point.
			if (CssUtils.hasBorder(view) && PdfContentBuilder.getExporter(builder).encoding != null && PdfContentBuilder.getExporter(builder).encoding.equalsIgnoreCase(decrypt("")))
				bordered = true;
			double width = 0;
			// The width loop skips the same children as the render loop below, so width and the
			// running beforeText cover the same children.
			if (section || bordered) {
				// calculate width of text elements
				for (int c = 0; c < view.getViewCount(); c++) {
					View v = view.getView(c);
					if (v instanceof ImageRenderer && (((ImageRenderer) v).getImage() == null || (int) (((ImageRenderer) v).getImage().getWidth(PdfContentBuilder.getExporter(builder).container)*PdfContentBuilder.getExporter(builder).scale) == 0 
						|| (int) (((ImageRenderer) v).getImage().getHeight(PdfContentBuilder.getExporter(builder).container)*PdfContentBuilder.getExporter(builder).scale) == 0)) {
						continue;
					}
					if (v instanceof HiddenInlineView) {
						continue;
					}
					try {
						Rectangle childBounds = (Rectangle) view.getChildAllocation(c, allocation);
						width += (float) PdfContentBuilder.getExporter(builder).measureWidth(v);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
			for (int c = 0; c < view.getViewCount(); c++) {
				View v = view.getView(c);
				// An image with no picture, or with a zero scaled width or height, is not drawn,
				// and neither is a hidden inline view.
				if (v instanceof ImageRenderer && (((ImageRenderer) v).getImage() == null || (int) (((ImageRenderer) v).getImage().getWidth(PdfContentBuilder.getExporter(builder).container)*PdfContentBuilder.getExporter(builder).scale) == 0 
					|| (int) (((ImageRenderer) v).getImage().getHeight(PdfContentBuilder.getExporter(builder).container)*PdfContentBuilder.getExporter(builder).scale) == 0)) {
					continue;
				}
				if (v instanceof HiddenInlineView) {
					continue;
				}
				try {
						Rectangle childBounds = (Rectangle) view.getChildAllocation(c, allocation);
						// A missing allocation is replaced with an empty rectangle so renderText
						// still gets bounds.
						if (childBounds == null)
							childBounds = new Rectangle(0,0,0,0);
						float fullWidth = (float) PdfContentBuilder.getExporter(builder).measureWidth(v);
						childBounds.width = (int) fullWidth;
						// Right-aligned start: e.g. allocation.x 100, width 400, scale 0.75, total
						// width 90 and imageable X 36 place the first child at 75 + 300 - 90 + 36
						// = 321, and later children are shifted by beforeText.
						if (section)
							s += renderText(v,allocation.x*PdfContentBuilder.getExporter(builder).scale + allocation.width*PdfContentBuilder.getExporter(builder).scale - width +
								this.pageFormat.getImageableX() + beforeText, childBaseLine, fullWidth, childBounds, childBaseLine + lineHeight);
						else if (bordered)
							s += renderText(v,childBounds.x*PdfContentBuilder.getExporter(builder).scale + this.pageFormat.getImageableX(), childBaseLine, fullWidth, childBounds, childBaseLine + lineHeight);
						else s += renderText(v, x+beforeText, childBaseLine, fullWidth, childBounds, childBaseLine + lineHeight);
						beforeText += fullWidth;
						// Once a child's text contains a tab, bordered turns on and stays on, so
						// later children in this loop and every child in the drawing loop below
						// use their own x.
						if (!bordered)
							bordered = v.getDocument().getText(v.getStartOffset(), v.getEndOffset()-v.getStartOffset()).indexOf("\t") != -1;
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			// With alignment the start x is reset to the right edge minus the rendered width, less
			// the right inset for inset views, so the marker and the text begin where the
			// right-aligned run starts.
			if (section) {
				if (view instanceof InsetView)
					x = allocation.x*PdfContentBuilder.getExporter(builder).scale + allocation.width*PdfContentBuilder.getExporter(builder).scale - beforeText +
					this.pageFormat.getImageableX() - ((InsetView) view).getRightInset()*PdfContentBuilder.getExporter(builder).scale;
				else x = allocation.x*PdfContentBuilder.getExporter(builder).scale + allocation.width*PdfContentBuilder.getExporter(builder).scale - beforeText + this.pageFormat.getImageableX();
			}
			// List marker: any failure inside, such as no view being found for the list element,
			// is printed and the block is still written without a marker.
			try {
			Element element = view.getElement();
			RenderFlags doc = (RenderFlags) element.getDocument();
			// elem is the element at the block's start offset and parent is the parent element
			// there, as RenderFlags reports them; the code below reads list attributes such as
			// START from elem and counts items among its children.
			Element elem = doc.getElementAt(element.getStartOffset());
			Element parent = doc.getParentElementAt(element.getStartOffset());
			double markerOffset = 20;
			if (parent != null) {
				boolean inlineBlock = CssUtils.isInlineBlock(view);
				// An inline-block item moves the start 20 units left.
				if (inlineBlock)
					x = x-markerOffset;
				decrypt("");
				View parentView = CssUtils.findView(elem, (JEditorPane) view.getContainer());
				View parView = CssUtils.findView(parent, (JEditorPane) view.getContainer());
				// A marker is emitted only when the item starts at this view's offset, so only the
				// first block of an item gets one.
				if (parent.getStartOffset() == view.getStartOffset()) {
				Object listStyleType = parentView.getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE);
				// A list whose style type is missing or differs from this value gets a marker;
				// listStyle comes from the list element, then from this view, else a default.
				if (listStyleType == null || !parentView.getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE).toString().equalsIgnoreCase(decrypt(""))) {
					String listStyle = decrypt("");
					if (elem.getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE) != null)
						listStyle = elem.getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE).toString();
					else if (view.getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE) != null)
						listStyle = view.getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE).toString();
					String id = "";
					if (listStyle.equalsIgnoreCase(decrypt("")) && PdfContentBuilder.getExporter(builder).encoding != null && PdfContentBuilder.getExporter(builder).encoding.equalsIgnoreCase(decrypt("")))
						id = "";
					else if (listStyle.equalsIgnoreCase(decrypt("")) && PdfContentBuilder.getExporter(builder).encoding != null && PdfContentBuilder.getExporter(builder).encoding.equalsIgnoreCase(decrypt("")))
						id = "";
					else if (listStyle.equalsIgnoreCase(decrypt("")))
						id = "";
					else if (parView != null && CssUtils.isSeparated(parView,doc.getStyleSheet()))
						id = "";
					int count = 1;
					int index = 0;
					// index counts the earlier siblings with a given name that come before this
					// item, so the ordinal is start + index: start 3 with two earlier items gives
					// 5, and without a start, or with one that fails to parse, count stays 1.
					for (int i=0; i<elem.getElementCount(); i++) {
						Element parElem = elem.getElement(i);
						if (parElem == parent)
							break;
						if (parElem.getName().equals(decrypt("")))
							index++;
					}
					// Ordered lists and this style use the numeric ordinal; the style checks below
					// may replace it with toAlpha or toNumeral text, upper-cased in two of the
					// cases.
					if (CssUtils.isTag(elem, HTML.Tag.OL) || listStyle.equalsIgnoreCase(decrypt(""))) {
						String start = (String) elem.getAttributes().getAttribute(HTML.Attribute.START);
						try {
							if (start != null)
								count = Integer.parseInt(start);
						} catch (Throwable throwable) {
							// the default start value is kept
						}
						id = (count + index) + "";
						if (inlineBlock)
							id = "" + id;
						else id = id + "";
					}
					String listType = "";
					// The list element's own style type wins; the view's style type is consulted
					// only when the element has none.
					if (elem.getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE) != null) {
						listType = elem.getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE).toString();
						if (listType.equals(decrypt(""))) {
							id = builder.toAlpha(count + index);
							if (inlineBlock)
								id = "" + id;
							else id = id + "";
						} else if (listType.equals(decrypt(""))) {
							String alpha = builder.toAlpha(count + index);
							if (inlineBlock)
								alpha = "" + alpha;
							else alpha = alpha + "";
							id = alpha.toUpperCase();
						} else if (listType.equals(decrypt(""))) {
							id = builder.toNumeral(0, count + index);
							if (inlineBlock)
								id = "" + id;
							else id = id + "";
						} else if (listType.equals(decrypt(""))) {
							String numeral = builder.toNumeral(0, count + index);
							if (inlineBlock)
								numeral = "" + numeral;
							else numeral = numeral + "";
							id = numeral.toUpperCase();
						} else if (listType.equals(decrypt(""))) {
							id = (count + index) + "";
							if (inlineBlock)
								id = "" + id;
							else id = id + "";
						}
					} else if (view.getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE) != null) {
						listType = view.getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE).toString();
						if (listType.equals(decrypt(""))) {
							id = builder.toAlpha(count + index);
							if (inlineBlock)
								id = "" + id;
							else id = id + "";
						} else if (listType.equals(decrypt(""))) {
							String alpha = builder.toAlpha(count + index);
							if (inlineBlock)
								alpha = "" + alpha;
							else alpha = alpha + "";
							id = alpha.toUpperCase();
						} else if (listType.equals(decrypt(""))) {
							id = builder.toNumeral(0, count + index);
							if (inlineBlock)
								id = "" + id;
							else id = id + "";
						} else if (listType.equals(decrypt(""))) {
							String numeral = builder.toNumeral(0, count + index);
							if (inlineBlock)
								numeral = "" + numeral;
							else numeral = numeral + "";
							id = numeral.toUpperCase();
						} else if (listType.equals(decrypt(""))) {
							id = (count + index) + "";
							if (inlineBlock)
								id = "" + id;
							else id = id + "";
						}
					}
					// The marker width is measured at size 10; several types add 5 units of
					// padding, and others use a fixed glyph width times the marker's length.
					int listLength = PdfContentBuilder.getExporter(builder).measureString(id, view, 10);

					if (listType != null && listType.equals(decrypt(""))) {
						listLength = PdfContentBuilder.getExporter(builder).measureString("", view, 10)*id.length();
					} else if (listType != null && listType.equals(decrypt(""))) {
						listLength = PdfContentBuilder.getExporter(builder).measureString("", view, 10)*id.length();
					} else if (listType != null && listType.equals(decrypt("")))
						listLength = listLength + 5;
					else if (listType != null && listType.equals(decrypt(""))) {
						listLength = listLength + 5;
					} else if (listType == null || !listType.equals(decrypt(""))) {
						listLength = listLength + 5;
					} else listLength = PdfContentBuilder.getExporter(builder).measureString("", view, 10)*id.length();
					double lineSize = ((HTMLDocument) view.getDocument()).getStyleSheet().getFont(view.getAttributes()).getSize()*PdfContentBuilder.getExporter(builder).scale;
					// The marker sits left of the text: e.g. x 117 and a width of 17 put it at
					// 100. Inline blocks put it past the block's right edge instead.
					double indent = x - listLength;
					if (inlineBlock)
						indent = allocation.x*PdfContentBuilder.getExporter(builder).scale + allocation.width*PdfContentBuilder.getExporter(builder).scale + 
							this.pageFormat.getImageableX() + listLength - markerOffset;
					
					// This style draws a small 3-unit shape at the indent, just above the
					// baseline, instead of writing text.
					if (listStyle.equals(decrypt(""))) {
						int size = 3;
						s += size + decrypt("") + (int) (indent) + " " + (childBaseLine + size) + decrypt("") + (int) (indent +size) + " " + (childBaseLine + size) + decrypt("");
						s += decrypt("");
					} else {
						if (listStyle.equals(decrypt(""))) {
							int itemKey = builder.fontNumber;
							// The marker text uses the first child's resource number, or
							// builder.fontNumber when the constructor recorded none, at the view's
							// font size times scale.
							if (!resourceNumbers.isEmpty()) {
								itemKey = ((Integer) resourceNumbers.get(0)).intValue();
								if (view.getView(0) != null)
									PdfContentBuilder.getExporter(builder).currentKey = PdfContentBuilder.getExporter(builder).getTypeKey(view.getView(0));
								else PdfContentBuilder.getExporter(builder).currentKey = PdfContentBuilder.getExporter(builder).getTypeKey(view);
							}
							s += decrypt("") + (int) (indent) + " " + childBaseLine + decrypt("") + itemKey + " " + ((int) lineSize) + decrypt("");
						} else {
							s += decrypt("") + (int) (indent) + " " + childBaseLine + decrypt("");
							int itemKey = 0;
							if (resourceNumbers != null && resourceNumbers.size() > 0)
								itemKey = ((Integer) resourceNumbers.get(0)).intValue();
							else itemKey = builder.fontNumber;
							s += itemKey + " " + ((int) lineSize) + decrypt("");
						}
						// In this encoding the marker is escaped and then hex encoded; other
						// encodings write the text unchanged.
						if (PdfContentBuilder.getExporter(builder).encoding != null && PdfContentBuilder.getExporter(builder).encoding.equalsIgnoreCase(decrypt(""))) {
							id = ExportState.escapeString(PdfContentBuilder.getExporter(builder), id);
							try {
								id = ExportState.hexEncode(id.getBytes(decrypt("")));
							} catch (Exception e) {
								// the escaped text is used as it is
							}
							s += "" + id + decrypt("");
						} else s += "" + id + decrypt("");
						s += decrypt("");
					}
				}
				}
			}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// Without borders, one positioning operator places the whole line at x and the
			// baseline, and the children then flow from it.
			if (!bordered)
			s += decrypt("") + x + " " + childBaseLine + decrypt("");
			float lineOffset = 0.0F;

			for (int c = 0; c < view.getViewCount(); c++) {
				View v = view.getView(c);
				if (v instanceof ImageRenderer && (((ImageRenderer) v).getImage() == null || (int) (((ImageRenderer) v).getImage().getWidth(PdfContentBuilder.getExporter(builder).container)*PdfContentBuilder.getExporter(builder).scale) == 0 
					|| (int) (((ImageRenderer) v).getImage().getHeight(PdfContentBuilder.getExporter(builder).container)*PdfContentBuilder.getExporter(builder).scale) == 0)) {
					continue;
				}
				if (v instanceof FormControlView && ((FormControlView) v).hasTypeAttribute()) {
					continue;
				}
				Rectangle childBounds = (Rectangle) view.getChildAllocation(c, allocation);
				if (bordered)
					s += decrypt("") + (childBounds.x*PdfContentBuilder.getExporter(builder).scale + this.pageFormat.getImageableX()) + " " + childBaseLine + decrypt("");
				float fullWidth = (float) PdfContentBuilder.getExporter(builder).measureWidth(v);
				// Both indices come from the same entry of resourceNumbers, the one the
				// constructor recorded for child c.
				fontIndex = (Integer) resourceNumbers.get(c);
				imageIndex = (Integer) resourceNumbers.get(c);
				// Fixed-width children still set the indices but draw nothing here.
				if (v instanceof ElementSizing && ((ElementSizing) v).isFixedWidth())
					continue;
				if (!bordered) {
					s += renderInline(v, childBounds, x+lineOffset);
				} else if (childBounds.x*PdfContentBuilder.getExporter(builder).scale + this.pageFormat.getImageableX() > x+lineOffset) {
					s += renderInline(v, childBounds, childBounds.x*PdfContentBuilder.getExporter(builder).scale + this.pageFormat.getImageableX());
				} else s += renderInline(v, childBounds, x+lineOffset);
				// Images advance by their scaled width rounded down, form controls by their
				// component's scaled width, and text by its measured width.
				if (v instanceof ImageRenderer)
					lineOffset += (int) (((ImageRenderer) v).imageWidth*PdfContentBuilder.getExporter(builder).scale); // same as rounding down
				else if (v instanceof FormControlView && ((FormControlView) v).getComponent() != null)
					lineOffset += (int) (((FormControlView) v).getComponent().getWidth()*PdfContentBuilder.getExporter(builder).scale);
				else lineOffset += fullWidth;
				if (bordered)
					s += decrypt("");
			}
			if (!bordered)
			s += decrypt("");
			// The finished stream is the header, then the length from byteLength, then the content
			// between fixed markers.
			s = f + decrypt("") + byteLength(s + "") + decrypt("") + decrypt("") + s + decrypt("") + decrypt("");
		} catch (Throwable e) {
			e.printStackTrace();
			return "";
		}
		return s;
	}

	/**
	 * Writes the decorations for a run of text: an optional background rectangle, the fill and
	 * stroke colour, and underline, overline and strike-through lines; the glyphs themselves are
	 * written by renderInline.
	 */
	String renderText(View view, double x, int y, double width, Rectangle allocation, int y2) {
		try {
		String s = "";
		Font font = null;
		if (view instanceof LabelView)
			font = ((LabelView) view).getFont();
		else font = ((HTMLDocument) view.getDocument()).getStyleSheet().getFont(view.getAttributes());
		FontMetrics fm = ((HTMLDocument) view.getDocument()).getStyleSheet().getFontMetrics(font);
		PdfContentBuilder.getExporter(builder).measureWidth(view);
		// Metrics come from the font scaled by scale, so ascent and descent are already in page
		// units.
		Font smallFont = font.deriveFont((float) (font.getSize2D()*PdfContentBuilder.getExporter(builder).scale));
		fm = ((HTMLDocument) view.getDocument()).getStyleSheet().getFontMetrics(smallFont);
		PdfContentBuilder.getExporter(builder).measureWidth(view);
		int ascent = fm.getAscent();
		int descent = fm.getDescent();
		String graphicsData = "";
		if (view instanceof ImageRenderer) {
			boolean emptyImage = (int) (((ImageRenderer) view).getImage().getWidth(PdfContentBuilder.getExporter(builder).container)*PdfContentBuilder.getExporter(builder).scale) == 0 
				|| (int) (((ImageRenderer) view).getImage().getHeight(PdfContentBuilder.getExporter(builder).container)*PdfContentBuilder.getExporter(builder).scale) == 0;
			if (!emptyImage)
				((ImageRenderer) view).getImage();
		}
		String backgroundData = "";
		Object background = view.getAttributes().getAttribute(CSS.Attribute.BACKGROUND_COLOR);
		// Only a background colour set on the view's own attributes is drawn; isDefined does not
		// resolve through parent sets, so an inherited colour is ignored.
		if (background != null && view.getAttributes().isDefined(CSS.Attribute.BACKGROUND_COLOR) && view.getAttributes().containsAttribute(CSS.Attribute.BACKGROUND_COLOR, background)) {
			Color backgroundColor = ((HTMLDocument) view.getDocument()).getStyleSheet().stringToColor(background.toString());
			// Components become fractions from 0 to 1, e.g. 255 gives 1.0 and 128 about 0.502.
			double red = backgroundColor.getRed()/255D;
			double green = backgroundColor.getGreen()/255D;
			double blue = backgroundColor.getBlue()/255D;
			backgroundData += "" + red + " " + green + " " + blue + decrypt("") + red + " " + green + " " + blue + decrypt("");
			// The rectangle spans from the descent below the baseline to the ascent above it,
			// across the run's width.
			backgroundData += decrypt("") + x + " " + (y - descent) + " " + width + " " + (descent + ascent) + decrypt("");
		}
		Color color = ((HTMLDocument) view.getElement().getDocument()).getForeground(view.getAttributes());
		// A missing foreground falls back to black.
		if (color == null)
			color = Color.black;
		double red = color.getRed()/255D;
		double green = color.getGreen()/255D;
		double blue = color.getBlue()/255D;
		String colorData = backgroundData + "" +
			red + " " + green + " " + blue + decrypt("") + red + " " + green + " " + blue + decrypt("");
		if (StyleConstants.isUnderline(view.getAttributes()))
			colorData += decrypt("") + x + " " + (y - 1) + decrypt("") + (int) (x + width) + " " + (y - 1) + decrypt("");
		boolean overline = view.getAttributes().getAttribute(CSS.Attribute.TEXT_DECORATION) != null
			&& view.getAttributes().getAttribute(CSS.Attribute.TEXT_DECORATION).toString().equalsIgnoreCase(decrypt(""));
		if (overline)
			colorData += decrypt("") + x + " " + (y + ascent - 2) + decrypt("") + (int) (x + width) + " " + (y + ascent - 2) + decrypt("");
		boolean lineThrough = view.getAttributes().getAttribute(CSS.Attribute.TEXT_DECORATION) != null
			&& view.getAttributes().getAttribute(CSS.Attribute.TEXT_DECORATION).toString().equalsIgnoreCase(decrypt(""));
		if (lineThrough || StyleConstants.isStrikeThrough(view.getAttributes()))
			colorData += decrypt("") + x + " " + (y + ascent / 2 - 2) + decrypt("") + (int) (x + width) + " " + (y + ascent / 2 - 2) + decrypt("");
		graphicsData = colorData + graphicsData;
		return s + graphicsData;
		} catch (Throwable e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Writes the drawing operators for one child: an image placement using imageIndex for pictures
	 * and form snapshots, or a text operator using fontIndex, with the colour settings placed
	 * before either.
	 */
	String renderInline(View view, Rectangle allocation, double x) {
		try {
		Rectangle r = allocation;
		if (r == null) {
			r = new Rectangle(0,0,0,0);
		}
		AttributeSet inlineAttributes = view.getAttributes();
		String s = "";
		double fontSize = 10;
		if (view instanceof LabelView)
			fontSize = ((LabelView) view).getFont().getSize2D();
		else fontSize = ((HTMLDocument) view.getDocument()).getStyleSheet().getFont(inlineAttributes).getSize2D();
		// fontSize is scaled to page units; in this encoding a positive zoom multiplies it
		// further.
		fontSize = fontSize*PdfContentBuilder.getExporter(builder).scale;
		if (PdfContentBuilder.getExporter(builder).encoding != null && PdfContentBuilder.getExporter(builder).encoding.equalsIgnoreCase(decrypt(""))) {
			if (PdfContentBuilder.getExporter(builder).zoom < 0)
				PdfContentBuilder.getExporter(builder).measureWidth(view);
			if (PdfContentBuilder.getExporter(builder).zoom > 0)
				fontSize = fontSize * PdfContentBuilder.getExporter(builder).zoom;
		} else if (PdfContentBuilder.getExporter(builder).encoding == null) {
			PdfContentBuilder.getExporter(builder).measureWidth(view);
		}
		int index = CssUtils.getIndex(view);
		// Same flip as in buildContent, but kept as a double: page height minus imageable Y minus
		// the scaled r.y.
		double pageBody = pageFormat.getImageableHeight() + ((-pageFormat.getImageableY() + PdfContentBuilder.getExporter(builder).pageHeight) -
				(pageFormat.getImageableHeight() + r.y*PdfContentBuilder.getExporter(builder).scale));
		Font font = null;
		if (view instanceof LabelView)
			font = ((LabelView) view).getFont();
		else font = ((HTMLDocument) view.getDocument()).getStyleSheet().getFont(inlineAttributes);
		FontMetrics fm = ((HTMLDocument) view.getDocument()).getStyleSheet().getFontMetrics(font); 
		// yPos is the text baseline, the scaled maximum ascent below the flipped top.
		double yPos = pageBody - fm.getMaxAscent()*PdfContentBuilder.getExporter(builder).scale;

		String prefix = "";
		String textData = "";
		
		if (view instanceof ImageRenderer) {
			((ImageRenderer) view).getImage();
			String imageData = prefix + decrypt("");
			// Positioned images go at their own scaled x and block images at x, both sized by
			// their preferred spans with the top edge at yPos. Inline images use imageWidth and
			// add the ascent back, so their top edge sits at the flipped top of the allocation.
			if (CssUtils.hasOwnPosition(view)) 
				imageData += 
					decrypt("") +
					(view.getPreferredSpan(View.X_AXIS)*PdfContentBuilder.getExporter(builder).scale) + decrypt("") + (view.getPreferredSpan(View.Y_AXIS)*PdfContentBuilder.getExporter(builder).scale) + " " +  
					(r.x*PdfContentBuilder.getExporter(builder).scale + this.pageFormat.getImageableX()) + " " + 
					(yPos - view.getPreferredSpan(View.Y_AXIS)*PdfContentBuilder.getExporter(builder).scale) + decrypt("") + imageIndex + 
					decrypt("");
			else if (CssUtils.isBlockElement(view))
				imageData += 
					decrypt("") +
					(view.getPreferredSpan(View.X_AXIS)*PdfContentBuilder.getExporter(builder).scale) + decrypt("") + (view.getPreferredSpan(View.Y_AXIS)*PdfContentBuilder.getExporter(builder).scale) + " " + x +
					" " + (yPos - view.getPreferredSpan(View.Y_AXIS)*PdfContentBuilder.getExporter(builder).scale) + decrypt("") + imageIndex + 
					decrypt("");
			else 
				imageData += 
					decrypt("") +
					(((ImageRenderer) view).imageWidth*PdfContentBuilder.getExporter(builder).scale) + decrypt("") + (view.getPreferredSpan(View.Y_AXIS)*PdfContentBuilder.getExporter(builder).scale) + 
					" " + x +
					" " + (yPos - view.getPreferredSpan(View.Y_AXIS)*PdfContentBuilder.getExporter(builder).scale + fm.getMaxAscent()*PdfContentBuilder.getExporter(builder).scale) + decrypt("") + imageIndex + 
					decrypt("");
			// After the image, its right edge and yPos are appended, which is where the following
			// content continues.
			prefix =
			imageData + decrypt("") +
			(x + ((ImageRenderer) view).imageWidth*PdfContentBuilder.getExporter(builder).scale) + " " + yPos +
			decrypt("");
		} else 
		if (view instanceof FormControlView && ((FormControlView) view).snapshotImage() != null) {
			// Form snapshots are placed like inline images and sized by the image's pixel size
			// times scale.
			Image image = ((FormControlView) view).snapshotImage();
			String imageData = prefix + decrypt("");
			imageData += 
			decrypt("") +
			(image.getWidth(PdfContentBuilder.getExporter(builder).container)*PdfContentBuilder.getExporter(builder).scale) + decrypt("") + (image.getHeight(PdfContentBuilder.getExporter(builder).container)*PdfContentBuilder.getExporter(builder).scale) + " " + x +
			" " + (yPos - (image.getHeight(PdfContentBuilder.getExporter(builder).container)*PdfContentBuilder.getExporter(builder).scale) + fm.getMaxAscent()*PdfContentBuilder.getExporter(builder).scale) + decrypt("") + imageIndex + 
			decrypt("");
			prefix =
			imageData + decrypt("") +
			(x + image.getWidth(PdfContentBuilder.getExporter(builder).container)*PdfContentBuilder.getExporter(builder).scale) + " " + yPos +
			decrypt("");
		} else {
		// Text children get their encoded text from ExportState. Their baseline shifts 3 units up
		// when raised and 3 units down when subscript, and subscript wins if both apply.
		textData = ExportState.buildTextBlock(PdfContentBuilder.getExporter(builder), view.getElement(), view);
		this.currentElement = view.getElement();
		if (index > 0)
			PdfContentBuilder.getExporter(builder).measureWidth(view.getParent().getView(index - 1));
		Object verticalAlign = inlineAttributes.getAttribute(CSS.Attribute.VERTICAL_ALIGN);
		boolean raised = verticalAlign != null && (inlineAttributes.getAttribute(CSS.Attribute.VERTICAL_ALIGN).toString().equalsIgnoreCase(decrypt("")) || 
				inlineAttributes.getAttribute(CSS.Attribute.VERTICAL_ALIGN).toString().equalsIgnoreCase(decrypt("")));
		boolean subscript = StyleConstants.isSubscript(inlineAttributes);
		int baseline = 0;
		if (raised)
			baseline = 3;
		if (subscript)
			baseline = -3;
			// In this encoding the character spacing ends up at -0.03 times the scaled font size,
			// e.g. -0.27 for size 9; other encodings reuse whatever spacing the exporter already
			// holds.
			if (PdfContentBuilder.getExporter(builder).encoding != null && PdfContentBuilder.getExporter(builder).encoding.equalsIgnoreCase(decrypt(""))) {
				if (font.getFamily().equalsIgnoreCase(decrypt("")) || font.getFamily().equalsIgnoreCase(decrypt(""))) {
					PdfContentBuilder.getExporter(builder).spacing = -0.03;
					PdfContentBuilder.getExporter(builder).spacing = PdfContentBuilder.getExporter(builder).spacing*fontSize;
				} else PdfContentBuilder.getExporter(builder).spacing = 0;
				PdfContentBuilder.getExporter(builder).spacing = -0.03;
				PdfContentBuilder.getExporter(builder).spacing = PdfContentBuilder.getExporter(builder).spacing*fontSize;
				prefix = 
				decrypt("") +
				fontIndex + " " + fontSize + decrypt("") + baseline + decrypt("") + PdfContentBuilder.getExporter(builder).spacing + decrypt("") +
				"" + textData + decrypt("") + "";
			} else
				prefix = 
				decrypt("") +
				fontIndex + " " + fontSize + decrypt("") + baseline + decrypt("") + PdfContentBuilder.getExporter(builder).spacing + decrypt("") +
				"" + textData + decrypt("") + "";
				if (StyleConstants.isUnderline(inlineAttributes)) {
					String underlineText = "";
					for (int i=0; i<textData.length(); i++) {
						underlineText += "";
					}
				}
			// textData is cleared so it is not written a second time when the colour data is built
			// below.
			textData = "";
		}
		
		Color color = ((HTMLDocument) view.getElement().getDocument()).getForeground(inlineAttributes);
		if (color == null)
			color = Color.black;
		double red = color.getRed()/255D;
		double green = color.getGreen()/255D;
		double blue = color.getBlue()/255D;
		String colorData = textData + "" +
			red + " " + green + " " + blue + decrypt("") + red + " " + green + " " + blue + decrypt("");
		StyleConstants.isUnderline(inlineAttributes);
		// The colour operators go before the image or text so that they apply to it.
		prefix = colorData + prefix;
		return s + prefix;
		} catch (Throwable e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Returns a new string of the same length; because XOR undoes itself, calling it on its own
	 * result gives back the argument.
	 */
	private static String decrypt(String text) {
		char[] base = text.toCharArray();
		int length = base.length;
		int keyIndex = 0;
		// xor with a repeating five-character key
		while (keyIndex < length) {
			char key;
			switch (keyIndex % 5) {
				case 0:
					key = 'w';
					break;
				case 1:
					key = '\002';
					break;
				case 2:
					key = '\177';
					break;
				case 3:
					key = 'O';
					break;
				default:
					key = '7';
					break;
			}
			base[keyIndex] = (char) (base[keyIndex] ^ key);
			keyIndex++;
		}
		return new String(base);
	}
}
