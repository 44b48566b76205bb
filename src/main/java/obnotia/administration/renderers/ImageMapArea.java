/*
 * Keeps the areas of one image map as two index-aligned Vectors: attributeSets holds each area's
 * HTML attributes (SHAPE, COORDS, HREF, TARGET, ALT) and shapes holds the matching Shape, or null.
 * Areas arrive either as attribute sets, which rebuildShapes parses into Polygon, Rectangle or
 * OvalArea objects, or as shapes through addShape, which writes SHAPE and COORDS from the
 * geometry. paintShapes draws every shape shifted by a caller-supplied offset and stores that
 * offset, which findShapeAt then uses, so hit tests follow the last paint. toString serializes the
 * map with coordinates recomputed from the current shapes.
 */
package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

class ImageMapArea {
    /**
     * Element i is the geometry of attributeSets element i; every method that adds or removes must
     * touch both vectors so the indexes stay paired.
     */
    Vector shapes;
    /**
     * One attribute set per area, in document order; the shapes vector is derived from or kept in
     * step with it.
     */
    Vector attributeSets;
    /**
     * The map's own attributes, taken through copyAttributes at construction; getName and toString
     * read NAME from here.
     */
    AttributeSet attributes;
    /**
     * Compared by identity in paintShapes to pick red instead of black, so it must be the very
     * object held in shapes.
     */
    Shape selectedShape;
    /**
     * Set by each paintShapes call and reused by findShapeAt, so hit testing before the first
     * paint uses a zero offset.
     */
    Rectangle offset;
    /**
     * Only consulted for a selected polygon, where it switches from a closed outline to an open
     * polyline.
     */
    boolean showOutline;
	private final RenderFlags owner;

	/**
	 * The new OvalArea is linked to this map but not stored; pass it to addShape to make it an
	 * area.
	 */
	public OvalArea createOval(final int x, final int y, final int radius) {
		return new OvalArea(this, x, y, radius);
	}

	ImageMapArea(final RenderFlags owner, final MutableAttributeSet a) {
		this.owner = owner;
		this.attributeSets = new Vector();
		this.shapes = new Vector();
		this.offset = new Rectangle(0,0,0,0);
		// The map's attributes are copied here rather than kept by reference, so later changes to
		// a do not reach this object.
		this.attributes = a.copyAttributes();
	}
	public String getName() {
		return (String)this.attributes.getAttribute(HTML.Attribute.NAME);
	}
	/**
	 * Appending one set rebuilds every shape, so each shape object is replaced; callers holding a
	 * shape, such as selectedShape, must look it up again afterwards.
	 */
	public void addAttributeSet(final MutableAttributeSet attrs) {
		this.attributeSets.addElement(attrs);
		rebuildShapes();
	}
	/**
	 * indexOf matches with equals, so of two Rectangles with equal bounds the first is removed; a
	 * shape not in the list gives -1 and remove throws.
	 */
	public void removeShape(final Shape shape) {
		int index = this.shapes.indexOf(shape);
		this.shapes.remove(index);
		this.attributeSets.remove(index);
	}

	/**
	 * Returns the live set stored for the shape, not a copy; a shape not in the list makes
	 * elementAt(-1) throw ArrayIndexOutOfBoundsException.
	 */
	public AttributeSet getShapeAttributes(final Shape shape) {
		int index = this.shapes.indexOf(shape);
		AttributeSet attributes = (AttributeSet)this.attributeSets.elementAt(index);
		return attributes;
	}
	/**
	 * Replaces the link part of an existing area's attributes, keeping SHAPE and COORDS; HREF is
	 * always overwritten, while TARGET and ALT are removed when the new link lacks them, so the
	 * area ends up mirroring the given link.
	 */
	public void updateLinkAttributes(final Shape shape, final MutableAttributeSet linkAttributes) {
		if (linkAttributes==null) return;
		AttributeSet sourceLinkAttributes;
		int index;
		MutableAttributeSet destinationAttributes;
		MutableAttributeSet newLinkAttributes = new SimpleAttributeSet();

		// Create a new SimpleAttributeSet here.  Copy only the attributes
		// of the <A> link.
		sourceLinkAttributes = linkAttributes;
		if (sourceLinkAttributes != null) {
			// Link attributes live under the HTML.Tag.A key of the character attributes; without
			// that key the new link set stays empty and the area's HREF is overwritten with null.
			sourceLinkAttributes = (AttributeSet)linkAttributes.getAttribute(HTML.Tag.A);
			if (sourceLinkAttributes != null) {
				newLinkAttributes.addAttribute(HTML.Attribute.HREF , sourceLinkAttributes.getAttribute(HTML.Attribute.HREF));
				if (sourceLinkAttributes.getAttribute(HTML.Attribute.TARGET) != null) {
					newLinkAttributes.addAttribute(HTML.Attribute.TARGET , sourceLinkAttributes.getAttribute(HTML.Attribute.TARGET));
				}
				if (sourceLinkAttributes.getAttribute(HTML.Attribute.ALT) != null) {
					newLinkAttributes.addAttribute(HTML.Attribute.ALT , sourceLinkAttributes.getAttribute(HTML.Attribute.ALT));
				}
			}
		}
		// The destination must be mutable, since addShape and addAttributeSet store
		// MutableAttributeSet instances.
		index = this.shapes.indexOf(shape);
		destinationAttributes = (MutableAttributeSet)this.attributeSets.elementAt(index);
		destinationAttributes.addAttribute(HTML.Attribute.HREF , newLinkAttributes.getAttribute(HTML.Attribute.HREF));

		if (newLinkAttributes.getAttribute(HTML.Attribute.TARGET) != null) {
			destinationAttributes.addAttribute(HTML.Attribute.TARGET , newLinkAttributes.getAttribute(HTML.Attribute.TARGET));
		} else {
			destinationAttributes.removeAttribute(HTML.Attribute.TARGET);
		}
		if (newLinkAttributes.getAttribute(HTML.Attribute.ALT) != null) {
			destinationAttributes.addAttribute(HTML.Attribute.ALT , newLinkAttributes.getAttribute(HTML.Attribute.ALT));
		} else {
			destinationAttributes.removeAttribute(HTML.Attribute.ALT);
		}
	}

	/**
	 * Appends an area to both vectors at once, building its SHAPE and COORDS from the geometry and
	 * its link from linkAttributes; a null or link-less argument still adds the area, only without
	 * HREF, TARGET or ALT.
	 */
	public void addShape(final Shape shape, final MutableAttributeSet linkAttributes) {
		AttributeSet sourceLinkAttributes;
		MutableAttributeSet newLinkAttributes = new SimpleAttributeSet();

		// Create a new SimpleAttributeSet here.  Copy only the attributes
		// of the <A> link.
		sourceLinkAttributes = linkAttributes;
		if (sourceLinkAttributes != null) {
			sourceLinkAttributes = (AttributeSet)linkAttributes.getAttribute(HTML.Tag.A);
			if (sourceLinkAttributes != null) {
				newLinkAttributes.addAttribute(HTML.Attribute.HREF , sourceLinkAttributes.getAttribute(HTML.Attribute.HREF));
				if (sourceLinkAttributes.getAttribute(HTML.Attribute.TARGET) != null) {
					newLinkAttributes.addAttribute(HTML.Attribute.TARGET , sourceLinkAttributes.getAttribute(HTML.Attribute.TARGET));
				}
				if (sourceLinkAttributes.getAttribute(HTML.Attribute.ALT) != null) {
					newLinkAttributes.addAttribute(HTML.Attribute.ALT , sourceLinkAttributes.getAttribute(HTML.Attribute.ALT));
				}
			}
		}
		// OvalArea is tested before Rectangle because the code handles an OvalArea as a Rectangle;
		// reordering would write it out with rectangle coordinates.
		if (shape instanceof Polygon) {
			newLinkAttributes.addAttribute(HTML.Attribute.SHAPE,  xorText(""));
			// create the COORDS attribute
			String coords = "";
			// Writes x then y for each vertex, so a triangle yields six numbers, the pairing
			// rebuildShapes reads back.
			for (int i=0;i<((Polygon)shape).npoints;i++) {
				if (i>0) {
					coords +=  "";
				}
				coords += ((Polygon)shape).xpoints[i] + "";
				coords += ((Polygon)shape).ypoints[i];
			}
			newLinkAttributes.addAttribute(HTML.Attribute.COORDS,  coords);
			this.attributeSets.addElement(newLinkAttributes);
			this.shapes.addElement(shape);

		} else if (shape instanceof OvalArea) {
 			newLinkAttributes.addAttribute(HTML.Attribute.SHAPE,  xorText(""));
		    Rectangle r = ((Rectangle)shape);
			// center followed by the radius
			int radius = r.width / 2;
			// Centre and radius come from the bounds: x=10, y=20, width=30, height=30 gives centre
			// 25,35 and radius 15.
			String coords = (r.x + radius) + "";
			coords += (r.y + r.height / 2) + "";
			coords += (r.width / 2);
			newLinkAttributes.addAttribute(HTML.Attribute.COORDS,  coords);
			this.attributeSets.addElement(newLinkAttributes);
			this.shapes.addElement(shape);

		} else if (shape instanceof Rectangle) {
 			newLinkAttributes.addAttribute(HTML.Attribute.SHAPE,  xorText(""));
		    Rectangle r = ((Rectangle)shape);
			// upper-left corner followed by the lower-right corner
			String coords = r.x + "";
			coords += r.y + "";
			coords += (r.x + r.width) + "";
			coords += (r.y + r.height);
			newLinkAttributes.addAttribute(HTML.Attribute.COORDS,  coords);
			this.attributeSets.addElement(newLinkAttributes);
			this.shapes.addElement(shape);
		} else {
			// An unrecognised Shape is still stored, with link attributes only, so the two vectors
			// keep the same length.
			this.attributeSets.addElement(newLinkAttributes);
			this.shapes.addElement(shape);
		}
	}
	/**
	 * Builds the map text from NAME, then each area's SHAPE and HREF and, when a shape slot
	 * exists, ALT, TARGET and coordinates taken from the live shape rather than the stored COORDS,
	 * so moved or resized shapes appear in the output.
	 */
	public String toString() {
		String answer = xorText("");
		answer += this.attributes.getAttribute(HTML.Attribute.NAME) + xorText("");
		for (int i=0;i<this.attributeSets.size();i++) {
		      AttributeSet areaAttributes = (AttributeSet)this.attributeSets.elementAt(i);
		      answer += xorText("");
		      answer += areaAttributes.getAttribute(HTML.Attribute.SHAPE) + xorText("");
		      answer += areaAttributes.getAttribute(HTML.Attribute.HREF) + xorText("");

			  // a set whose area gives no shape holds null in its place
			  if (this.shapes.size()>i) {
				  Shape s = (Shape)this.shapes.elementAt(i);
			      if (areaAttributes.getAttribute(HTML.Attribute.ALT) != null) {
						answer += xorText("") + areaAttributes.getAttribute(HTML.Attribute.ALT).toString() + xorText("");
			      }
			      if (areaAttributes.getAttribute(HTML.Attribute.TARGET) != null) {
						answer += xorText("") + areaAttributes.getAttribute(HTML.Attribute.TARGET).toString() + xorText("");
			      }
				  // A null slot matches none of the branches below, so such an area is written
				  // with only this fixed prefix as its coordinates.
				  String coords = xorText("");
				  if (s instanceof Polygon) {
					  Polygon poly = (Polygon)s;
			  		  for (int j=0;j<poly.npoints;j++) {
						if (j>0) {
							coords +=  "";
						}
						coords += poly.xpoints[j] + "";
						coords += poly.ypoints[j];
			  		  }
				  } else if (s instanceof OvalArea) {
				      Rectangle r = (Rectangle)s;
					  int radius = r.width / 2;

					  coords += (r.x + radius) + "";
					  coords += (r.y + r.height / 2) + "";
					  coords += (r.width / 2);

				  } else if (s instanceof Rectangle) {
					  Rectangle r = (Rectangle)s;
					  coords += r.x;
					  coords += "";
					  coords += r.y;
					  coords += "";
					  coords += r.x + r.width;
					  coords += "";
					  coords += r.y + r.height;
				  }
				  answer += coords + "";
				  answer += xorText("");
			  }
		}
		answer += xorText("");
		return answer;
	}
	/**
	 * Clears shapes and rebuilds it from COORDS and SHAPE of each attribute set; the padding at
	 * the end of each pass guarantees shapes.size() equals attributeSets.size() afterwards.
	 */
	public void rebuildShapes() {
		this.shapes.removeAllElements();
		for (int i=0;i<this.attributeSets.size();i++) {
		      AttributeSet areaAttributes = (AttributeSet)this.attributeSets.elementAt(i);
		      Object opShape = areaAttributes.getAttribute(HTML.Attribute.SHAPE);
		   	  Object opCoords = areaAttributes.getAttribute(HTML.Attribute.COORDS);

		   	  int[] coords = null;
		   	  // A missing, non-String or unparseable COORDS leaves the slot to be filled with null
		   	  // below.
		   	  if (opCoords != null ) {
		   		  coords = parseCoords(opCoords);
		   		  if (opShape != null && coords != null) {
		   			// The SHAPE value is matched case-insensitively against fixed labels; a value
		   			// matching none of them also ends as a null slot.
		   			if  (opShape.toString().equalsIgnoreCase(xorText(""))) {
						// alternate between x and y for each set
						int npoints = coords.length/2;
						// An odd trailing number is dropped by the integer division: seven values
						// give three points and the seventh is ignored.
						int xPoly[] = new int[npoints];
						int yPoly[] = new int[npoints];
						int k = 0;
						int l = 0;
						for (int j=0;j<npoints*2;j++) {
							if (j % 2 ==0) {
								xPoly[k] = coords[j];
								k++;
							} else {
								yPoly[l] = coords[j];
								l++;
							}
						}
						Polygon poly = new Polygon(xPoly, yPoly, npoints);
						this.shapes.addElement(poly);
		   		  	} else if (opShape.toString().equalsIgnoreCase(xorText("")) && coords.length >= 4) {
					    // Needs at least four numbers; extra ones are ignored. 5,6,15,10 becomes a
					    // Rectangle at 5,6 sized 10 by 4.
					    Rectangle rect = new Rectangle(coords[0],coords[1],coords[2] - coords[0], coords[3] - coords[1]);
					    this.shapes.addElement(rect);
		   		  	} else if (opShape.toString().equalsIgnoreCase(xorText("")) && coords.length >= 3) {
						// Needs at least three numbers, read as centre x, centre y and radius, the
						// order addShape writes.
						OvalArea oval = new OvalArea(this, coords[0], coords[1], coords[2]);
						this.shapes.addElement(oval);
		   		  	}
		   		  }
		   	  }
		   	  // an area without a shape keeps its place, so shapes stay at the index of their attribute set
		   	  if (this.shapes.size() == i) {
		   		  this.shapes.addElement(null);
		   	  }
		}
	}
	/**
	 * Returns the first shape, in list order, whose offset position contains the point, or null;
	 * null slots are skipped.
	 */
	public Shape findShapeAt(final int x, final int y) {
		for(int i = 0;i<this.shapes.size();i++) {
			Shape s  = (Shape)this.shapes.elementAt(i);
			if (s == null) {
				continue;
			}
			// Polygons and Rectangles are moved in place by the last paint offset for the test and
			// moved back on both the hit and miss paths, so the stored shapes keep their unshifted
			// coordinates.
			if (s instanceof Polygon) {
				((Polygon)s).translate(this.offset.x, this.offset.y);
			} else if (s instanceof Rectangle) {
				((Rectangle)s).translate(this.offset.x, this.offset.y);
			}
			if (s.contains(x,y)) {
				if (s instanceof Polygon) {
					((Polygon)s).translate(-this.offset.x, -this.offset.y);
				} else if (s instanceof Rectangle) {
					((Rectangle)s).translate(-this.offset.x, -this.offset.y);
				}
				return s;
			}
			if (s instanceof Polygon) {
				((Polygon)s).translate(-this.offset.x, -this.offset.y);
			} else if (s instanceof Rectangle) {
				((Rectangle)s).translate(-this.offset.x, -this.offset.y);
			}
		}
		return null;
	}
	public void paintShapes(final Graphics graphics , final Rectangle offset, final Rectangle clip) {
		// Storing the offset here is what lets findShapeAt hit-test in the same coordinates used
		// for drawing.
		this.offset = offset;
		for (int i=0;i<this.shapes.size();i++) {
			Shape s = (Shape)this.shapes.elementAt(i);
			if (s != null) {
				if (s instanceof Polygon) {
					// Render the polygon.
					Polygon poly = ((Polygon)s);
					int npoints = poly.npoints;
					// translate changes the polygon's own point arrays, so xPoly and yPoly read
					// below already hold shifted values; the translate back at the end must not be
					// skipped.
					poly.translate(offset.x, offset.y);
					int[] xPoly = poly.xpoints;
					int[] yPoly = poly.ypoints;
					Stroke oldStroke = ((Graphics2D)graphics).getStroke();
					((Graphics2D)graphics).setStroke(owner.outlineStroke);
					// XOR drawing with white means painting the same shapes twice at the same
					// place erases them again.
					graphics.setXORMode(Color.white);
					if (poly == this.selectedShape) {
						graphics.setColor(Color.red);
						// drawPolyline leaves the edge from the last vertex to the first undrawn,
						// so a selected polygon in outline mode appears open.
						if (this.showOutline) {
							graphics.drawPolyline(poly.xpoints, poly.ypoints,poly.npoints);
						} else {
							graphics.drawPolygon(poly);
						}
					} else {
						graphics.setColor(Color.black);
						graphics.drawPolygon(poly);
					}
					// Each vertex gets a 4-by-4 handle square starting 2 pixels up and left of it,
					// so the vertex lies at its centre.
					for (int j=0;j<npoints;j++) {
						graphics.drawRect(xPoly[j]-2,yPoly[j]-2,4,4);
					}
					// Paint mode, the offset and the stroke are all restored before the next shape
					// so each one starts from the same graphics state.
					graphics.setPaintMode();
					poly.translate(-offset.x, -offset.y);
					((Graphics2D)graphics).setStroke(oldStroke);
				}  else if (s instanceof OvalArea) {
					Stroke oldStroke = ((Graphics2D)graphics).getStroke();
					((Graphics2D)graphics).setStroke(owner.outlineStroke);
					// xor mode
					graphics.setXORMode(Color.white);
					Rectangle oval = ((Rectangle)s);
					if (oval != this.selectedShape) {
						graphics.setColor(Color.black);
					} else {
						graphics.setColor(Color.red);
					}
					// draw in upper-left coordinates (with offset)
					oval.translate(offset.x, offset.y);
					// The oval is drawn inside its bounding rectangle, so a circle needs equal
					// width and height.
					graphics.drawOval(oval.x,oval.y,oval.width,oval.height);

					int[] coords = new int[2];
					coords[0] = oval.x;
		    		coords[1] = oval.y;

		    		int width  = oval.width;
		    		int height = oval.height;

					// draw the four corner handles of the bounds
					graphics.drawRect((coords[0]-2),(coords[1]-2),4,4);
					// Handles go on the four corners of the bounds: top-left, top-right,
					// bottom-right, bottom-left, each a 4-by-4 square centred on the corner.
					graphics.drawRect((coords[0]-2) + width,(coords[1]-2),4,4);
					graphics.drawRect((coords[0]-2) + width, (coords[1]-2) + height,4,4);
					graphics.drawRect((coords[0]-2), (coords[1]-2) + height,4,4);
					oval.translate(-offset.x, -offset.y);
		    		graphics.setPaintMode();

					// restore the pen
					((Graphics2D)graphics).setStroke(oldStroke);
				} else if (s instanceof Rectangle) {
					Stroke oldStroke = ((Graphics2D)graphics).getStroke();
					((Graphics2D)graphics).setStroke(owner.outlineStroke);
					graphics.setXORMode(Color.white);

					Rectangle rect = ((Rectangle)s);

					if (rect != this.selectedShape) {
						graphics.setColor(Color.black);
					} else {
						graphics.setColor(Color.red);
					}

					// draw in upper-left coordinates (with offset)
					rect.translate(offset.x, offset.y);
					// Same handle layout as the oval branch, but on the rectangle itself rather
					// than on bounds around a curve.
					graphics.drawRect(rect.x,rect.y,rect.width,rect.height);

					int[] coords = new int[2];
					coords[0] = rect.x;
					coords[1] = rect.y;
					int width  = rect.width;
					int height = rect.height;

					// draw the four corner handles of the rectangle
					graphics.drawRect((coords[0]-2),(coords[1]-2),4,4);
					graphics.drawRect((coords[0]-2) + width,(coords[1]-2),4,4);
					graphics.drawRect((coords[0]-2) + width, (coords[1]-2) + height,4,4);
					graphics.drawRect((coords[0]-2), (coords[1]-2) + height,4,4);
					rect.translate(-offset.x, -offset.y);
					graphics.setPaintMode();

					// restore the pen
					((Graphics2D)graphics).setStroke(oldStroke);
				}
			}
		}
	}
	/**
	 * Returns the numbers of a COORDS string, or null when the value is null, not a String, has no
	 * tokens, or any token fails to parse.
	 */
	int[] parseCoords(final Object coordsObject) {
		String coords;
		if (coordsObject == null) return null;
		if (coordsObject instanceof String) {
			coords = (String)coordsObject;
		} else {
			return null;
		}
		// Tokens are split on the characters of a fixed delimiter set, so consecutive delimiters
		// produce no empty tokens.
		StringTokenizer st = new StringTokenizer(coords,xorText(""));
		int[] n = null;
		int l = 0;
		while (st.hasMoreElements()) {
			String s = st.nextToken();
			int m = 1;
			// a token with the trailing marker is negated and loses its last character
			if (s.endsWith("")) {
				m =-1;
				s = s.substring(0,s.length() - 1);
			}
			try {
				Integer i = Integer.parseInt(s);
				if (n == null) {
					// The buffer starts at four slots, enough for a rectangle, and doubles when
					// full: a fifth value grows it to eight.
					n = new int[4];
				}
				if (l == n.length) {
						// increase by 2x
						int[] array = new int[l * 2];
						System.arraycopy(n, 0, array, 0, n.length);
						n = array;
				}
				n[l] = m * i.intValue();
				l++;
			} catch (NumberFormatException nfe) {
				return null;
			}
		}
		// With l still 0 no token was read and n is null, so the method returns null rather than
		// an empty array.
		if (l > 0) {
			int [] array = null;
			// An exact fit is returned as is; otherwise the buffer is trimmed, so five values in
			// an eight-slot buffer become a five-element array.
			if (l == n.length) {
				return n;
			}
			array = new int[l];
			System.arraycopy(n, 0, array, 0, l);
			n = array;
		}
		return n;
	}
    // Decodes an obfuscated string literal.
    private static String xorText(String source) {
        // Works on a copy of the characters, leaving the argument string untouched.
        char kto[] =source.toCharArray();

        int i = 0;
        while (i < kto.length)
        {
            char kt = kto[i];
            // The key cycles with period five, so positions 0, 5 and 10 share one key; applying
            // the method twice returns the original text, since XOR with the same key undoes
            // itself.
            switch(i % 5)
            {

            case 4: // '\004'
                kt ^= 0x1f;
                break;

            case 3: // '\003'
                kt ^= 0x1c;
                break;

            case 2: // '\002'
                kt ^= 7;
                break;

            case 0: // '\0'
                kt ^= 0x45;
                break;

            case 1: // '\001'
                kt ^= 0x3d;
                break;
            }
            kto[i] = kt;
            i++;
        }

        return new String(kto);
    }


}
