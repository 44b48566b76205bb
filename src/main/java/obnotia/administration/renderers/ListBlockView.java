/*
 * Renders an HTML list as a vertical BlockView that paints a marker beside each child before
 * painting the child. Every paint reloads properties, which sets the ListPainter that paintChild
 * uses. paintChild places the marker at the left or right edge according to the DIR attribute, and
 * computeMarkerY picks its vertical position from the first nested ContainerView.
 */
package obnotia.administration.renderers;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

public class ListBlockView
extends BlockView {
    /**
     * Set by setPropertiesFromAttributes and read by paintChild for every marker.
     */
    private StyleSheet.ListPainter listPainter;

    
    public ListBlockView(Element element) {
        super(element, View.Y_AXIS);
    }

    /**
     * Axis 0 (X) and axis 1 (Y) both centre at 0.5; any other axis throws IllegalArgumentException
     * with the axis number appended to the message.
     */
    public float getAlignment(int i) {
        switch (i) {
        case 0:
            return 0.5F;
        case 1:
            return 0.5F;
        default:
            throw new IllegalArgumentException
			(new StringBuffer()
				.append(decodeLiteral(""))
				.append(i).toString());
        }
    }

    public void paint(Graphics graphics, Shape shape) {
        // Reloading properties before each paint means listPainter is assigned before paintChild
        // draws any marker.
        this.setPropertiesFromAttributes();
        super.paint(graphics, shape);
    }

    protected void paintChild(Graphics graphics, Rectangle rectangle,
			      int i) {
	boolean alternatePath = RenderFlags.alternatePath;
        Object object = this.getElement().getAttributes
			    ().getAttribute(HTML.Attribute.TYPE);
	ListBlockView listblockview;
	int value;
	// With the flag clear, a TYPE attribute that differs from the decoded literal, or a tag other
	// than UL, leaves these blocks and paints the marker without touching antialiasing; a missing
	// or matching TYPE on a UL tag takes the antialiased branch.
	attributeResolved: {
	    typeMismatch: {
		if (!alternatePath) {
		    if (object != null) {
			object = this.getElement().getAttributes
				     ().getAttribute(HTML.Attribute.TYPE);
			if (alternatePath)
			    break attributeResolved;
			if (!object.equals
				(decodeLiteral
				    ("")))
			    break typeMismatch;
		    }
		    object = this.getElement().getAttributes
				 ().getAttribute(StyleConstants.NameAttribute);
		}
		if (alternatePath)
		    break attributeResolved;
		// For UL lists antialiasing is switched on only while the marker is drawn and reset to the
		// default before the child is painted.
		if (object == HTML.Tag.UL) {
		    ((Graphics2D) graphics)
			.setRenderingHint
			(RenderingHints.KEY_ANTIALIASING,
			 RenderingHints.VALUE_ANTIALIAS_ON);
		    ListBlockView target = this;
		    markerPainted: {
			int markerY;
			if (!alternatePath) {
			    if (target.getElement().getAttributes
				    ().getAttribute
				    (HTML.Attribute.DIR)
				!= null) {
				// markerY briefly holds a flag: 1 when DIR equals the decoded literal ignoring
				// case, 0 otherwise. It is then reused for the vertical position.
				markerY = getElement().getAttributes
					      ().getAttribute
					      (HTML.Attribute.DIR).toString
					      ().equalsIgnoreCase
					      (decodeLiteral
						  ("")) ? 1 : 0;
				if (!alternatePath) {
				    if (markerY != 0) {
					int rightY = computeMarkerY(i,
								    rectangle);
					// A right-hand marker starts at x plus width, so a child at x 10 with width
					// 200 gives the painter x 210; breaking out of markerPainted then skips the
					// left-hand paint.
					listPainter.paint(graphics, (rectangle.x
								     + rectangle.width),
							  rightY, rectangle.width,
							  rectangle.height, this, i);
					if (!alternatePath)
					    break markerPainted;
				    }
				    target = this;
				    markerY = target.computeMarkerY(i, rectangle);
				}
			    } else {
				target = this;
				markerY = target.computeMarkerY(i, rectangle);
			    }
			} else {
			    markerY = target.computeMarkerY(i, rectangle);
			}
			listPainter.paint(graphics, rectangle.x, markerY, rectangle.width,
					  rectangle.height, this, i);
		    }
		    ((Graphics2D) graphics)
			.setRenderingHint
			(RenderingHints.KEY_ANTIALIASING,
			 RenderingHints.VALUE_ANTIALIAS_DEFAULT);
		    if (!alternatePath) {
			super.paintChild(graphics, rectangle, i);
			return;
		    }
		}
	    }
	    listblockview = this;
	    if (alternatePath) {
		value = listblockview.computeMarkerY(i, rectangle);
		listPainter.paint(graphics, rectangle.x, value, rectangle.width,
				  rectangle.height, this, i);
		super.paintChild(graphics, rectangle, i);
		return;
	    }
	    object = listblockview.getElement().getAttributes
			 ().getAttribute(HTML.Attribute.DIR);
	}
	// Same DIR test as the UL branch: a match paints the marker at the right edge and returns
	// after the child; otherwise the marker goes at rectangle.x.
	if (object != null) {
	    value = getElement().getAttributes
			().getAttribute(HTML.Attribute.DIR).toString
			().equalsIgnoreCase
			(decodeLiteral
			    ("")) ? 1 : 0;
	    if (!alternatePath) {
		if (value != 0) {
		    int rightY = computeMarkerY(i, rectangle);
		    listPainter.paint(graphics, (rectangle.x + rectangle.width), rightY,
				      rectangle.width, rectangle.height, this, i);
		    if (!alternatePath) {
			super.paintChild(graphics, rectangle, i);
			return;
		    }
		}
		listblockview = this;
		value = listblockview.computeMarkerY(i, rectangle);
	    }
	} else {
	    listblockview = this;
	    value = listblockview.computeMarkerY(i, rectangle);
	}
	listPainter.paint(graphics, rectangle.x, value, rectangle.width,
			  rectangle.height, this, i);
	super.paintChild(graphics, rectangle, i);
    }

    /**
     * Returns rectangle.y by default. When the child's first view is a ContainerView whose first
     * child has an allocation taller than the font ascent, it returns a y that centres the ascent
     * on that allocation, capped at the rectangle's bottom. Example: inner y 100, height 30,
     * ascent 12 gives 100 + 15 - 6 = 109; with rectangle y 90 and height 40 the cap is 130, so 109
     * is returned.
     */
    int computeMarkerY(int i, Rectangle rectangle) {
	boolean alternatePath = RenderFlags.alternatePath;
        int y = rectangle.y;
	View view = this.getView(i);
	int ascent = 0;
	// The ascent comes from a plain 12-point font named by decodeLiteral, not from the element's
	// own font.
	Font font = new Font(decodeLiteral(""), Font.PLAIN, 12);
	if (font != null)
	    ascent
		= Toolkit.getDefaultToolkit().getFontMetrics(font).getAscent();
	int result = view.getViewCount();
	if (!alternatePath) {
	    if (result > 0) {
		result = view.getView(0) instanceof ContainerView ? 1 : 0;
		if (alternatePath)
		    return result;
		if (result != 0) {
		    ContainerView markerview = (ContainerView) view.getView(0);
		    markerview.updateLayout();
		    View firstChild = view.getView(0);
		    Rectangle childAllocation
			= (Rectangle) view.getChildAllocation(0, rectangle);
		    result = firstChild.getViewCount();
		    if (alternatePath)
			return result;
		    if (result > 0) {
			firstChild.getView(0);
			Rectangle innerAllocation = ((Rectangle)
						     (firstChild
							  .getChildAllocation
							  (0,
							   childAllocation)));
			firstChild.getElement().getAttributes()
			    .getAttribute(StyleConstants.NameAttribute);
			int height = innerAllocation.height;
			if (!alternatePath) {
			    if (height > ascent) {
				y = (Math.min(innerAllocation.y
						  + (innerAllocation.height
						     / 2)
						  - ascent / 2,
					      rectangle.y + (rectangle
							     .height)));
				if (alternatePath) {
				    height = innerAllocation.y;
				    y = height;
				}
			    } else {
				// An inner allocation no taller than the ascent aligns the marker with its top;
				// for example, height 10 with ascent 12 yields innerAllocation.y.
				height = innerAllocation.y;
				y = height;
			    }
			} else
			    y = height;
		    }
		}
	    }
	    result = y;
	}
	return result;
    }

    protected void setPropertiesFromAttributes() {
        super.setPropertiesFromAttributes();
        // Runs after the superclass has loaded its CSS properties, then asks the style sheet for a
        // painter matching this view's attributes.
        this.listPainter = this.getStyleSheet().getListPainter(this.getAttributes());
    }

    // XORs every character of the literal with a key that rotates over five values.
    private static String decodeLiteral(String literal) {
        char[] cs = literal.toCharArray();
        int length = cs.length;
        int index = 0;
        // Here advance always starts at 1, so even a one-character literal passes the bound check
        // before being transformed.
        int advance = 1;
        while (true) {
            if (advance != 0) {
                if (index >= length)
                    return new String(cs);
                advance = 0;
                continue;
            }
            char[] target = cs;
            int position = index;
            for (;;) {
                char c = target[position];
                int key;
                // Position 4 uses 45 and position 6 uses 11, as the key cycles with index modulo
                // 5.
                switch (index % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 45;
                    break;
                }
                target[position] = (char) (c ^ key);
                index++;
                if (length != 0) {
                    advance = 1;
                    break;
                }
                target = cs;
                position = length;
            }
        }
    }
}
