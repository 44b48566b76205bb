/*
 * Produces the export text for an HTML anchor: a link rectangle when the element has an href, or a
 * named destination when it has a name. The constructor reads the object number of the last entry
 * in the shared export state's object list. For named anchors it also appends a destination entry
 * to that state's output straight away. buildContent later writes this element's own text from the
 * same coordinates. Vertical positions are flipped from the view's top-down y into a bottom-up
 * page coordinate, using the page height, imageable origin and scale held by the export state.
 */
package obnotia.administration.renderers.pdfexport;

import java.awt.Rectangle;
import java.net.URL;

import javax.swing.text.AttributeSet;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

class AnchorRenderer extends TextRunElement {
    
	/**
	 * Left coordinate used for both the destination point and the link rectangle; it starts at 0.
	 */
	double xOffset = 0;
	
	/**
	 * Captured once at construction from whichever object was last added to the export state's
	 * list, so construction order decides which object a destination points at.
	 */
	int objectNumber;
	
	private final PdfContentBuilder exporter;
	
	AnchorRenderer(PdfContentBuilder builder, final View view, final Rectangle bounds) {
		super(builder, view, bounds);
		exporter = builder;
		
		// Object number of the most recently registered builder
		objectNumber = ((PdfContentBuilder)PdfContentBuilder.getExporter(exporter).objects.get(PdfContentBuilder.getExporter(exporter).objects.size() -1)).index;
		
		AttributeSet attributes =  view.getElement().getAttributes();
		
		// Without an A attribute the constructor records nothing, and buildContent later emits
		// only its number and terminator.
		if(attributes.getAttribute(HTML.Tag.A) == null) {
			return;
		}
		
		Object name = ((AttributeSet) attributes.getAttribute(HTML.Tag.A)).getAttribute(HTML.Attribute.NAME);
		
		// An anchor with an href but no name registers no destination here.
		if(name == null) return;
		
		double left = xOffset;
		// The expression reduces to pageHeight - imageableY - bounds.y * scale; for example 842 -
		// 36 - 100 * 0.5 = 756.
		double top = -pageFormat.getImageableY() + PdfContentBuilder.getExporter(exporter).pageHeight - (pageFormat.getImageableHeight() + bounds.y * PdfContentBuilder.getExporter(exporter).scale) + pageFormat.getImageableHeight();
		// The destination entry is made of the anchor name, the captured object number, and the
		// left and top point.
		String entry = name.toString() + AnchorRenderer.decodeString("") + objectNumber + AnchorRenderer.decodeString("") + left + " " + top + AnchorRenderer.decodeString("") +AnchorRenderer.decodeString("") ;
		
		// Register the named destination with the export state
		if(PdfContentBuilder.getExporter(exporter).mode == null || !PdfContentBuilder.getExporter(exporter).mode.equalsIgnoreCase(AnchorRenderer.decodeString(""))) {
			StringBuffer buffer = new StringBuffer();
			ExportState state = PdfContentBuilder.getExporter(exporter);
			// The entry is appended to whatever output the export state already holds, so
			// destinations accumulate in the order anchors are constructed.
			state.output = buffer.append(state.output).append("").append(entry).toString();
		}
		else {
			StringBuffer buffer = new StringBuffer();
			ExportState state = PdfContentBuilder.getExporter(exporter);
			state.output = buffer.append(state.output).append("").append(entry).toString();
		}
		
		return;
	}
	
	String buildContent() {
		try {
			// A null bounds becomes an empty rectangle, so the y and height reads below see 0
			// instead of throwing.
			if(this.bounds == null) 
				this.bounds = new Rectangle(0,0,0,0);
			
			// Every result starts with this element's own object number.
			String result = Integer.toString(number) + AnchorRenderer.decodeString("");
			
			double left = xOffset;
			
			double top = -pageFormat.getImageableY() + PdfContentBuilder.getExporter(exporter).pageHeight - (pageFormat.getImageableHeight() + bounds.y * PdfContentBuilder.getExporter(exporter).scale) + pageFormat.getImageableHeight();
			
			AttributeSet attributes =  view.getElement().getAttributes();
			Object href = null;
			if(attributes.getAttribute(HTML.Tag.A) != null) {
				href = ((AttributeSet) attributes.getAttribute(HTML.Tag.A)).getAttribute(HTML.Attribute.HREF);
			}
			
			// An href takes precedence: an anchor with both href and name is written only as a
			// link.
			if(href != null){
				// Link annotation
				String target = ((AttributeSet) attributes.getAttribute(HTML.Tag.A)).getAttribute(HTML.Attribute.HREF).toString();

				// The cast assumes the view belongs to an HTMLDocument; a null base skips
				// resolution.
				URL base = ((HTMLDocument) view.getElement().getDocument()).getBase();
				
				// Resolve relative targets against the document base
				if(base != null && !target.startsWith("")) {
					try {
						// A relative target is resolved against the document base; if URL
						// construction fails, the unresolved target is kept.
						target = new URL(((HTMLDocument) view.getElement().getDocument()).getBase(), target).toString();
					}
					catch(Throwable ignored) {}
				}
				
				AttributeSet anchor = (AttributeSet)(view.getElement().getAttributes().getAttribute(HTML.Tag.A));
				
				if(anchor.getAttribute(HTML.Attribute.CLASS)!= null) {
					// A matching class marks a file link, which refers to object number + 2 rather
					// than to a destination.
					if(anchor.getAttribute(HTML.Attribute.CLASS).toString().equalsIgnoreCase(AnchorRenderer.decodeString("")) && anchor.isDefined(HTML.Attribute.CLASS) && anchor.containsAttribute(HTML.Attribute.CLASS,anchor.getAttribute(HTML.Attribute.CLASS))) {
						// Keeps the text after the last separator; when the separator is absent,
						// lastIndexOf gives -1 and the whole target is kept.
						String fileName = target.toString().substring( target.toString().lastIndexOf("")+1);
						// The rectangle is left, top, left + measured width, top - height; with
						// left 0, top 756, width 120 and height 14 it reads 0 756 120 742.
						result = result + AnchorRenderer.decodeString("") + fileName + AnchorRenderer.decodeString("") + Integer.toString(number+1+1) + AnchorRenderer.decodeString("") + left + " " + top + " " + (left + (float)PdfContentBuilder.getExporter(exporter).measureWidth(view)) + " " + ( top - bounds.height ) + AnchorRenderer.decodeString("");
					}
					else {
						if(target.startsWith("")) {
							// Drops exactly the one leading prefix character, leaving the bare
							// destination name.
							target = target.substring(1) ;
							
							if(PdfContentBuilder.getExporter(exporter).mode != null && PdfContentBuilder.getExporter(exporter).mode.equalsIgnoreCase(AnchorRenderer.decodeString(""))) {
								result = result + AnchorRenderer.decodeString("") + target + AnchorRenderer.decodeString("") + left + " " + top + " " + (left + (float)PdfContentBuilder.getExporter(exporter).measureWidth(view)) + " " + ( top - bounds.height ) + AnchorRenderer.decodeString("");
							}
							else {
								result = result + AnchorRenderer.decodeString("") + target + AnchorRenderer.decodeString("") + left + " " + top + " " + (left + (float)PdfContentBuilder.getExporter(exporter).measureWidth(view)) + " " + ( top - bounds.height ) + AnchorRenderer.decodeString("");
							}
						}
						else result = result + AnchorRenderer.decodeString("") + target + AnchorRenderer.decodeString("") + left + " " + top + " " + (left + (float)PdfContentBuilder.getExporter(exporter).measureWidth(view)) + " " + ( top - bounds.height ) + AnchorRenderer.decodeString("");
					}
				} else {
					if(target.startsWith("")) {
						target = target.substring(1) ;
						if(PdfContentBuilder.getExporter(exporter).mode != null && PdfContentBuilder.getExporter(exporter).mode.equalsIgnoreCase(AnchorRenderer.decodeString(""))) {
							result = result + AnchorRenderer.decodeString("") + target + AnchorRenderer.decodeString("") + left + " " + top + " " + (left + (float)PdfContentBuilder.getExporter(exporter).measureWidth(view)) + " " + ( top - bounds.height ) + AnchorRenderer.decodeString("");
						}
						else {
							result = result + AnchorRenderer.decodeString("") + target + AnchorRenderer.decodeString("") + left + " " + top + " " + (left + (float)PdfContentBuilder.getExporter(exporter).measureWidth(view)) + " " + ( top - bounds.height ) + AnchorRenderer.decodeString("");
						}
					}
					else result = result + AnchorRenderer.decodeString("") + target + AnchorRenderer.decodeString("") + left + " " + top + " " + (left + (float)PdfContentBuilder.getExporter(exporter).measureWidth(view)) + " " + ( top - bounds.height ) + AnchorRenderer.decodeString("");
					
				}
			}
			else if(attributes.getAttribute(HTML.Tag.A) != null){
				// Named destination
				Object name = ((AttributeSet)(attributes.getAttribute(HTML.Tag.A))).getAttribute(HTML.Attribute.NAME);
				
				if(name != null) {
					name = ((AttributeSet)(view.getElement().getAttributes().getAttribute(HTML.Tag.A))).getAttribute(HTML.Attribute.NAME);
					
					String anchorName = name.toString();
					// Named destinations reuse the object number captured in the constructor, so
					// they match the entry already added to the export output.
					result = result + AnchorRenderer.decodeString("") + anchorName + AnchorRenderer.decodeString("") + objectNumber + AnchorRenderer.decodeString("") + left + " " + top + AnchorRenderer.decodeString("") +AnchorRenderer.decodeString("") ;
				}
			}
			
			return result + AnchorRenderer.decodeString("");
		}
		catch(Throwable e) {
			e.printStackTrace();
			return "";
		}
	}
    
	/**
	 * Returns a transformed copy in which each character is XORed with a key cycling through five
	 * values by index mod 5. Applying it twice restores the input, and an empty input returns an
	 * empty string.
	 */
	private static String decodeString(String str) {
		char[] charArray = str.toCharArray();
		int len = charArray.length;
		boolean flag = true;
		for (int i = 0;;) {
			if (flag) {
				if (i >= len)
					return new String(charArray);
				flag = false;
			} else {
				char c = charArray[i], key = switch (i % 5) {
				case 0 -> '5';
				case 1 -> '\021';
				case 2 -> '$';
				case 3 -> 'h';
				default -> 'z';
				};
				charArray[i] = (char) (c ^ key);
				i++;
				flag = true;
			}
		}
	}
    
	
}
