package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

	// An extension of BlockView which supports the box model.
	public class CssBlockView extends BlockView
		implements PositionedView
	{	
		static Font debugFont = new Font(decryptString(""),Font.BOLD,11);
		
		int borderStart = 0;

		boolean paddingSet,borderWidthValid,borderHeightValid,
						dirtyAllocation, contentLocked = false,
						layoutRequested = false, layoutInvalid = false,
						childrenLoaded = false,
						hasLeftFloat, heightChecked = false;

		int cachedWidth2 = 0, cachedHeight2 = 0 ;

		AttributeSet attributes;

		Rectangle lastBounds = new Rectangle();

		StyleSheet styleSheet;
		boolean adjusting = false;
		boolean borderBox = false;
		
		CssBoxPainter boxPainter;

		boolean floatsPending = false;

		int cachedPaddingWidth = 0;
		int bottomInset = 0;
		
		Rectangle bounds;
		Rectangle childBounds = new Rectangle();
		boolean fitsPage = false;
		
		void applyCssRotation(Graphics g, Rectangle allocation)
		{
			try
			{
				// Obtain the rotation angle in text form.
				String rotationAngle = null;
				String rotation = null;

				Object elementValue = getElement().getAttributes().getAttribute(decryptString(""));

				if(elementValue != null && getElement().getAttributes().isDefined(decryptString("")))
				{
					rotation = getElement().getAttributes().getAttribute(decryptString("")).toString().toLowerCase().trim();
				}
				else if(getAttributes().getAttribute(decryptString("")) != null && getAttributes().isDefined(decryptString("")))
				{
					rotation = getAttributes().getAttribute(decryptString("")).toString().toLowerCase().trim();
				}

				if(rotation == null)return;

				if(rotation.startsWith(decryptString("")) == false)
				{
					return;
				}
				else
				{
					if(rotation.endsWith("")) 
					{
						if(rotation.length() <= 8)return;
						rotationAngle = rotation.substring(rotation.indexOf("") + 1, rotation.indexOf(""));

						// Strip the trailing suffix, if present.
						if(rotationAngle.endsWith(decryptString("")))
						{
							rotationAngle = rotationAngle.substring(0, rotationAngle.indexOf(decryptString("")));
						}
					}
					else
					{
						return;
					}
				}
			
				// Rotate around the centre of the allocation.
				AffineTransform at = AffineTransform.getRotateInstance(Double.valueOf(rotationAngle).doubleValue() * 3.141592653589793/180, allocation.x + allocation.width/2,
																															allocation.y + allocation.height/2);
				AffineTransform saved = ((Graphics2D)g).getTransform();

				if(saved == null)return;

				saved.concatenate(at);
					
				((Graphics2D)g).setTransform(saved);

			}
			catch(Throwable t){}
		}

		public void paint(Graphics g, Shape allocation)
		{
			Rectangle a;

			Shape originalClipArea = g.getClip();

			if(allocation instanceof Rectangle)
			{
				a = (Rectangle)allocation;
			}
			else
			{
				a = allocation.getBounds();
			}

			Rectangle cb = g.getClipBounds();
			
			bounds = a;

			if(isVisible() == false)return;
			
			AffineTransform originalTransform = (AffineTransform)((Graphics2D)g).getTransform().clone();
			
			applyCssRotation(g,a);
			
			// The html and body elements are stretched to the visible height of the container.
			boolean isRoot = CssUtils.isTag(getElement(), HTML.Tag.BODY) || CssUtils.isTag(getElement(), HTML.Tag.HTML);

			if(isRoot && getContainer() != null)
			{
				JComponent container = (JComponent)getContainer();

				if(a.height < container.getVisibleRect().height)
				{
					a.height = container.getVisibleRect().height - container.getInsets().top - container.getInsets().bottom;
				}
			}

			// Paint the background first.
			if(a.intersects(cb) == true)
			{
				if(boxPainter == null || boxPainter.attributes.equals(getAttributes()) == false)
				{
					boxPainter = new CssBoxPainter(getAttributes(), getStyleSheet(), this);
				}

				boxPainter.paintBackground(g,a.x,a.y,a.width,a.height,this);
			}

			// Paint the child views.
			int count = getViewCount();

			for(int i = 0; i < count; i++) 
			{
				childBounds = (Rectangle) getChildAllocation(i,a);

				// Children outside the clip are still painted when they ask for it or are positioned views.
				if(childBounds != null && (childBounds.intersects(cb) || 
																	(getView(i) instanceof ContainerView && ((ContainerView)getView(i)).alwaysPaint) || 
																	getView(i) instanceof PositionedView))
				{
					try
					{
						paintChild(g, childBounds,i);
					}
					catch(Throwable t)
					{
					}
				}
			}

				if(a.intersects(cb))
				{
					Rectangle tr = new Rectangle();
					tr.x = a.x;
					tr.y = a.y;
					tr.width = a.width;
					tr.height = a.height;
					CssUtils.paintDecorations(this,tr,g);
				}

				if(fitsPage == false)
				{
					((Graphics2D)g).setTransform(originalTransform);
					
					g.setClip(originalClipArea);

					return;
				}

				g.setFont(debugFont);
				g.setColor(Color.yellow);
				// Write node details.
				g.fill3DRect(a.x,a.y,g.getFontMetrics().stringWidth(""+getElement().getName()+""),g.getFontMetrics().getHeight(),true);
				g.setColor(Color.blue);
				g.drawString(""+getElement().getName()+"",a.x,a.y + g.getFontMetrics().getHeight() - g.getFontMetrics().getAscent()/2);

				if(CssUtils.hasOkMark(getAttributes(), getStyleSheet()))
				{
					g.setColor(Color.green);
					g.drawRect(a.x + 2,a.y + 2,a.width - 4,a.height - 4);
				}
				else if(CssUtils.hasErrorMark(getAttributes(), getStyleSheet()))
				{
					g.setColor(Color.red);
					g.drawRect(a.x + 2,a.y + 2,a.width - 4,a.height - 4);
				}
				else
				{
					g.setColor(Color.yellow);
					g.drawRect(a.x + 2,a.y + 2,a.width - 4,a.height - 4);
				}
				
				if(CssUtils.hasWarningMark(getAttributes(), getStyleSheet()))
				{
					g.setColor(new Color(255,0,0,128));
				}
				
				g.setFont(debugFont);
				g.setColor(Color.yellow);
				// Write node details.
				g.fill3DRect(a.x + a.width - g.getFontMetrics().stringWidth(decryptString("")+getElement().getName()+""),a.y + a.height - g.getFontMetrics().getHeight(),g.getFontMetrics().stringWidth(decryptString("")+getElement().getName()+""),g.getFontMetrics().getHeight(),true);
				g.setColor(Color.blue);
				g.drawString(decryptString("")+getElement().getName()+"",a.x + a.width - g.getFontMetrics().stringWidth(decryptString("")+getElement().getName()+""),a.y + a.height - g.getFontMetrics().getAscent()/2);
			
			((Graphics2D)g).setTransform(originalTransform);
						
			g.setClip(originalClipArea);			
		}

		void paintTableRows(View parentValue, Shape parentAllocation, Graphics g)
		{
			try
			{
				for(int i = 0; i<parentValue.getViewCount(); i++)
				{
					View child = parentValue.getView(i);
					AbstractDocument.AbstractElement ae = (AbstractDocument.AbstractElement)child.getElement();

					Shape childAllocation = parentValue.getChildAllocation(i,parentAllocation); 

					if(ae.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TR))
					{
						for(int v = 0; v<child.getViewCount();v++)
						{
							View cell = child.getView(v);

							// Now paint the cell's boxes.
							paintBoxChildren(cell,g,child.getChildAllocation(v,childAllocation));
						}
					}
				}
			}
			catch(Throwable t)
			{
			}
		}				

		void paintBoxChildren(View parentValue, Graphics g, Shape parentAllocation)
		{
			Rectangle a = null;

			for(int i = 0; i<parentValue.getViewCount(); i++)
			{
				View child = parentValue.getView(i);
				a = (Rectangle)parentValue.getChildAllocation(i,parentAllocation); 

				if(CssUtils.getRuntimeName().startsWith(decryptString("")) && 
					 child.getClass().getName().equals(decryptString("")))
				{
					((HTMLDocument)getDocument()).getStyleSheet().getBoxPainter(child.getAttributes()).paint(g, a.x, a.y, a.width, a.height, this);
					paintTableRows(child,a,g);
				}
			}		
		}	

		// Any failure of the default navigation keeps the caret where it is.
		public int getNextVisualPositionFrom(int pos, Position.Bias b, Shape a, int direction, Position.Bias[] biasRet )
			throws BadLocationException
		{
			Rectangle r = (Rectangle)a;

			try
			{
				return super.getNextVisualPositionFrom(pos,b,r,direction,biasRet);
			}
			catch(Throwable t)
			{
				return pos;
			}
		}

		protected void childAllocation(int index, Rectangle a)
		{
			// Positioned children are placed at their own offsets.
			if(getView(index) instanceof PositionedView)
			{
				if(((PositionedView)getView(index)).hasFloatAttribute())
				{
					if(CssUtils.hasHorizontalOffset(getView(index)) || CssUtils.hasVerticalOffset(getView(index)))
					{
						if(a == null)a = new Rectangle();
						
						if(a == null)return;
						
						if(CssUtils.hasHorizontalOffset(getView(index)))
						{
							a.x = ((PositionedView)getView(index)).getPositionX() + ((PositionedView)getView(index)).getOffsetX();
						}
						
						if(CssUtils.hasVerticalOffset(getView(index)))
						{
							a.y = ((PositionedView)getView(index)).getPositionY() + ((PositionedView)getView(index)).getOffsetY();
						}
						
						a.width = getSpan(View.X_AXIS, index);
						a.height = getSpan(View.Y_AXIS, index);
						
						return;
					}
				}
				
			}
			
			super.childAllocation(index,a);
		}

		public Shape getChildAllocation(int index, Shape a)
		{
			return super.getChildAllocation(index,a);
		}

		public boolean isVisible()
		{
			if(EditorOptions.isPaintAll())return true;
			
			Container c = getContainer();
			Graphics g;
			
			if(c == null)return false;

			g = ((JComponent)c).getGraphics();

			if(g == null)return false;

			g = ((JComponent)c).getGraphics();

			Rectangle clip = g.getClipRect();

			if(clip == null)return true;
			if(bounds == null)return true;
			if(bounds.intersects(clip))return true;
			if(clip.contains(bounds))return true;

			return false;
		}

		public int viewToModel(float x, float y, Shape allocation, Position.Bias[] bias)
		{
			Rectangle alloc = getInsideAllocation(allocation);
			Point p = unrotatePoint(new Point((int)x, (int)y), allocation);
			x = p.x;
			y = p.y;

			if (isBefore((int) x, (int) y, alloc))
			{
				int pos = -1;

				try
				{
					pos = getNextVisualPositionFrom(-1,Position.Bias.Forward,allocation,SwingConstants.EAST,bias);
				}
				catch(BadLocationException e)
				{
					e.printStackTrace();
				}
				catch(IllegalArgumentException i)
				{
					i.printStackTrace();
				}

				if(pos == -1)
				{
					pos = getStartOffset();
					bias[0] = Position.Bias.Forward;
				}

				return pos;
			}
			else if (isAfter((int) x, (int) y, alloc))
			{
				int pos = -1;

				try
				{
					pos = getNextVisualPositionFrom(-1,Position.Bias.Forward,allocation,SwingConstants.WEST,bias);
				}
				catch(BadLocationException e)
				{
					e.printStackTrace();
				}
				catch(IllegalArgumentException i)
				{
					i.printStackTrace();
				}

				if(pos == -1)
				{
					pos = getEndOffset() - 1;
					bias[0] = Position.Bias.Forward;
				}

				return pos;
			}

			try
			{
				View v = getViewAtPoint((int) x, (int) y, alloc);

				if(v != null && alloc != null)
				{
					return v.viewToModel(x, y, alloc, bias);
				}
			}
			catch(Throwable t)
			{
			}

			return -1;
		}

		public void insertUpdate(DocumentEvent changes, Shape a, ViewFactory f)
		{
			if(adjusting)return;

			heightChecked = false;
			layoutInvalid = false;
			childrenLoaded = false;
			hasLeftFloat = false;

			super.insertUpdate(changes,a,f);
		}

		public void removeUpdate(DocumentEvent changes, Shape a, ViewFactory f)
		{
			heightChecked = false;
			layoutInvalid = false;
			childrenLoaded = false;
			hasLeftFloat = false;

			layoutRequested = true;
			super.removeUpdate(changes,a,f);
			layoutRequested = true;
		}

		protected void updateLayout(DocumentEvent.ElementChange ec, DocumentEvent changes, Shape a)
		{
			childrenLoaded = false;
			hasLeftFloat = false;
			heightChecked = false;
			layoutInvalid = false;
			super.updateLayout(ec,changes,a);
		}
		}
