/*
 * Chooses the Swing View that draws each element of an HTML document, extending the standard HTML
 * view factory. create reads the element's tag and tests it in a fixed order. It checks embedded
 * editors, forms, objects and images first. It then uses one of two tag tables, chosen by two
 * system properties and RenderSettings.customRendering. After that it handles tables, metadata,
 * inline, comment, unknown and form-control tags. Unknown tags are looked up in SettingsRegistry's
 * Boolean and String tables. Unmatched elements go to the superclass factory, with LabelView as
 * the fallback when that throws.
 */
package obnotia.administration.renderers;

import java.util.Vector;

import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.LabelView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.InlineView;
import javax.swing.text.html.ObjectView;

public class HtmlViewFactory extends HTMLEditorKit.HTMLFactory
{

    /**
     * Sets enabled to true, so while RenderFlags.bypass is off, acceptsElement returns false until
     * enabled is cleared.
     */
    public HtmlViewFactory() {
		super();

		dirty = false;
		items = new Vector();
		enabled = true;
		closed = false; 
    	
    }
    	 
    /**
     * With bypass on, the result is just enabled. With bypass off, it is false while enabled is
     * set, and otherwise comes from CssUtils.isEmbeddedEditor.
     */
    boolean acceptsElement(Element element) {
		if (!RenderFlags.bypass) {
			if (enabled) {
				return false;
			}
			return CssUtils.isEmbeddedEditor(element);
		}

		return enabled;
	}    
    
	
    /**
     * Appends a TableBorderView for this.view's element to this.view. With bypass off and no view
     * set, it returns without changing anything.
     */
    private void appendElementView() {
    	
    	View view = this.view;
    	 
		if (!RenderFlags.bypass) {
			if (view == null)
				return;
			view = this.view.getParent();
		}

		TableBorderView currentElement = new TableBorderView(this.view.getElement(), this.view, true);
		this.view.append(currentElement);
	} 
	
	
	public View create(Element element) {
		
		// The tag is stored under StyleConstants.NameAttribute. A value that is not an HTML.Tag
		// skips every tag check and goes straight to super.create.
		Object obj = element.getAttributes().getAttribute(StyleConstants.NameAttribute);
		String js2 = null;
		String js3 = null;		
		// A failed property lookup, such as a SecurityException, is swallowed and leaves the value
		// null. That turns off both tag-table branches below.
		try {
			js2 = System.getProperty(decodeString(""));
			js3=  System.getProperty(decodeString(""));
		} catch (Throwable exception) {
		}

		if (obj instanceof HTML.Tag) {
			HTML.Tag tag = (HTML.Tag)obj;

			if (acceptsElement(element))
				return new EmbeddedEditorView(element);
			
			// kind differs from tag only inside the OBJECT/APPLET branch, which always returns. So
			// the later comparisons on kind act like comparisons on tag.
			Object kind = tag;

			if (tag == HTML.Tag.FORM) {
				return new DashedView(element, View.Y_AXIS);
			}	
			
			if (tag == HTML.Tag.OBJECT || tag == HTML.Tag.APPLET) {
				kind = element.getAttributes().getAttribute(decodeString(""));
				if (kind != null && kind.toString().equalsIgnoreCase(decodeString(""))) {
					return new BeanComponentView(element);
				} else {
					return new ObjectView(element);
				}
			}
			if (tag == HTML.Tag.IMG) {
				return new ImageRenderer(element);
			}
			// This branch and the one at 157 exclude each other through the prefix test on js2.
			// Both need both properties to be set.
			if (js2 != null && js3 != null && !js2.startsWith(decodeString("")) && 
				    RenderSettings.customRendering) {
				
				if (tag == HTML.Tag.IMPLIED) {
					String whiteSpace = (String)element.getAttributes().getAttribute(CSS.Attribute.WHITE_SPACE);

					if (whiteSpace != null && whiteSpace.equals(decodeString(""))) {
						return super.create(element);
					} else {
						return new ContainerView(element);
					}
				}
				if (tag == HTML.Tag.P || tag == HTML.Tag.H1 ||
					tag == HTML.Tag.H2|| tag == HTML.Tag.H3|| tag == HTML.Tag.H4|| 
					tag == HTML.Tag.H5|| tag == HTML.Tag.H6|| 
		    		tag == HTML.Tag.DT) {
					return new ContainerView(element);
				}
				if (tag == HTML.Tag.BR)
					return new HiddenInlineView(element);
				if (tag == HTML.Tag.HR)
					return super.create(element);
				if (tag == HTML.Tag.BODY)
					return new MajorAxisView(this, element, View.Y_AXIS);
				if (tag == HTML.Tag.CONTENT)
					return new InlineView(element);
				if (tag == HTML.Tag.HTML)
					return new CssBlockView(element, View.Y_AXIS);
				if (tag == HTML.Tag.OL || tag == HTML.Tag.UL) {
					return new ListItemView(element);
				}
				if(element.getName().equalsIgnoreCase(decodeString("")) || 
						element.getName().equalsIgnoreCase(decodeString("")) || 	
						element.getName().equalsIgnoreCase(decodeString("")) || 	
						element.getName().equalsIgnoreCase(decodeString("")) || 	
						element.getName().equalsIgnoreCase(decodeString("")) || 	
						element.getName().equalsIgnoreCase(decodeString("")))
		    		return new CssBlockView(element, View.Y_AXIS);
				
				// The CSS display value must be present and match the constant. Only then is an
				// anchor laid out as a ContainerView instead of inline.
				if (tag == HTML.Tag.A &&
						CssUtils.getCssAttribute(element, CSS.Attribute.DISPLAY)!=null && CssUtils.getCssAttribute(element, CSS.Attribute.DISPLAY).toString().equalsIgnoreCase(decodeString(""))) {
					return new ContainerView(element);
				}

				if (tag == HTML.Tag.LI || tag == HTML.Tag.CENTER ||
					tag == HTML.Tag.DL || tag == HTML.Tag.DD ||
					tag == HTML.Tag.DIV ||
					tag == HTML.Tag.BLOCKQUOTE ||
					tag == HTML.Tag.PRE ||
					tag.toString().equalsIgnoreCase(decodeString(""))) {
		    		// isDefined looks only at the element's own attributes, so an inherited value
		    		// never selects CollapsibleView.
		    		if (element.getAttributes().getAttribute(decodeString(""))!=null && element.getAttributes().isDefined(decodeString("")) && element.getAttributes().getAttribute(decodeString("")).equals(decodeString("")))
		    			return new CollapsibleView(element, View.Y_AXIS) ;
		    		return new CssBlockView (element, View.Y_AXIS);
				}
				if (tag.toString().equalsIgnoreCase(decodeString("")))
					return new CssBlockView(element, View.Y_AXIS);
				if (tag == HTML.Tag.FRAME)
					return new FrameComponentView(element);
				// A FRAMESET with neither ROWS nor COLS falls through to the later checks and ends
				// at super.create.
				if (tag == HTML.Tag.FRAMESET) {
					if (element.getAttributes().isDefined(HTML.Attribute.ROWS))
						return new BoxView(element, View.Y_AXIS);
					if (element.getAttributes().isDefined(HTML.Attribute.COLS))
						return new BoxView(element, View.X_AXIS);
				}
			}
   	    
			// This is reached only when js2 starts with the prefix. Paragraph-like tags become
			// ContainerView, while lists use ListBlockView instead of the ListItemView used at
			// 120.
			if (js2 != null && js3 != null && js2.startsWith(decodeString(""))) {
				if (tag == HTML.Tag.IMPLIED) {
					String whiteSpace = (String)element.getAttributes().getAttribute(CSS.Attribute.WHITE_SPACE);

					if (whiteSpace != null && whiteSpace.equals(decodeString(""))) {
						return super.create(element);
					} else {
						return new ContainerView(element);
					}
				}
				if (!(kind != HTML.Tag.P && kind != HTML.Tag.H1 && kind != HTML.Tag.H2 && kind != HTML.Tag.H3 &&
			    		kind != HTML.Tag.H4 && kind != HTML.Tag.H5 && kind != HTML.Tag.H6 && kind != HTML.Tag.DT)) {
					
					return new ContainerView(element);
				}
				if (kind == HTML.Tag.FORM) {
					return new DashedView(element, View.Y_AXIS);
				}
				
				if (kind == HTML.Tag.OL || kind == HTML.Tag.UL) {
					return new ListBlockView(element);
				}
			}
			if (tag == HTML.Tag.TABLE) 
			return new HtmlTableView(element, false);

			if (kind == HTML.Tag.TITLE || kind == HTML.Tag.META || kind == HTML.Tag.LINK || 
					kind == HTML.Tag.STYLE || kind == HTML.Tag.SCRIPT || kind == HTML.Tag.AREA || 
					kind == HTML.Tag.MAP || kind == HTML.Tag.PARAM || kind == HTML.Tag.APPLET) {
				return new EditableComponentView(element);
			}
			if (tag == HTML.Tag.SPAN)
				return new InlineView(element);
	    	else if (tag == HTML.Tag.CONTENT  )  {
			    return new InlineView(element);
			} else if (tag == HTML.Tag.COMMENT) {
				return new EditableComponentView(element);
			} else if (tag instanceof HTML.UnknownTag) {
				// Table values must be Boolean, otherwise the cast throws a ClassCastException out
				// of create. A missing entry means the tag is shown as an EditableComponentView.
				Object pluginFlag = SettingsRegistry.getBooleanTable().get(tag.toString());

				if (pluginFlag == null) {
					return new EditableComponentView(element);
				} else if (((Boolean)pluginFlag).booleanValue()) {
					return new ComponentPluginView(element);
				} else {
					String tagName = tag.toString();
					String tagSetting = (String)SettingsRegistry.getStringTable().get(tagName);

					// The global flag wins over the per-tag string. With no string, the tag is
					// drawn as a ButtonInlineView. Any non-null string yields a ComponentView2.
					if (SettingsRegistry.getGlobalFlag())
			    		return new ComponentView2(element, View.Y_AXIS);
					else if (tagSetting == null)
						return new ButtonInlineView(element, 1);
					else if (tagSetting .equals(decodeString("")))
						return new ComponentView2(element, View.Y_AXIS);
	    			else if (tagSetting.equals(decodeString("")))
	    				return new ComponentView2(element, View.Y_AXIS);
					else {
						return new ComponentView2(element, View.Y_AXIS);
					}
				}
			} else if (kind == HTML.Tag.INPUT || kind == HTML.Tag.SELECT || kind == HTML.Tag.TEXTAREA) {
				return new FormControlView(element);
			} 
		}
	    // If the superclass factory throws, the element still gets a LabelView, so layout can go
	    // on.
	    try {
	        return super.create(element);
	    }
	    catch (Throwable throwable) {
	        return new LabelView(element);
	    }
	    }
	    
	    // XOR-decodes an obfuscated string constant
	    private static final String decodeString( String js ) {
	    // Each character is XORed with a key picked by its index mod 5. For example, index 7 gives
	    // 7 % 5 = 2 and uses key 78. The output has the same length as the input, and applying the
	    // method twice gives back the input.
	    char ac[] = js.toCharArray();
	    int i = 0;
	    while( i < ac.length ) {
	        ac[i] = (char)(ac[i] ^ ( i % 5 == 4 ? 49 : i % 5 == 3 ? 11 : i % 5 == 2 ? 78 : i % 5 == 1 ? 17 : 67 ));
	        i++;
	    }
	    return new String( ac );
	}
	    
	    /**
	     * The view that appendElementView reads and appends to. Nothing in this class assigns it.
	     */
	    View view;
	    boolean dirty;
	    Vector items;
	    /**
	     * Read by acceptsElement, where its meaning flips depending on RenderFlags.bypass.
	     */
	    boolean enabled;
	    boolean closed;
	     
	    
}
