/*
 * Lays out and paints an HTML table element as a vertical BoxView whose children are rows, an
 * optional caption and whatever else the element holds. buildGrid walks the rows, records which
 * grid columns rowspan and colspan cells occupy and sizes the per-column arrays.
 * calculateMinorAxisRequirements then gathers each column's width needs, layoutMinorAxis turns
 * them into column offsets and spans, and layoutMajorAxis stacks the rows and places the caption
 * above or below them. Widths and heights can come from CSS or HTML attributes, resolved as
 * absolute lengths, font-relative lengths or percentages of the parent. The hidden flag, copied
 * from the parent's adjusting state, suppresses layout and insertions and defers child loading to
 * the event dispatch thread. Painting applies an optional rotation transform to the Graphics, then
 * draws the background, the children and the borders.
 */
package obnotia.administration.renderers;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.SizeRequirements;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * Simple table implementation
 */
public class HtmlTableView extends BoxView implements ViewFactory,ElementSizing{ 

    /**
     * View attributes resolved from the style sheet. getAttributes reuses them for as long as the
     * element's attribute set still equals the snapshot kept in cachedElementAttributes.
     */
    private AttributeSet cachedAttributes;
    /**
     * Supplies the top, left, bottom and right insets. It is rebuilt on every refreshAttributes
     * call and stays null until the first one, so each use checks for null.
     */
    private StyleSheet.BoxPainter boxPainter;
    /**
     * Added once between each pair of adjacent columns when the minor-axis requirements are
     * summed; three columns with a spacing of 2 add 4.
     */
    int cellSpacing;
    /**
     * View index of the CAPTION child found by buildGrid, or -1 when there is none. It decides
     * whether caption padding is reserved and where layoutMajorAxis places the caption.
     */
    private int captionIndex=-1;
    /**
     * Both flags are cleared and then recomputed on each buildGrid pass. hasRowSpan becomes true
     * once any cell reports a rowspan above 1.
     */
    boolean hasRelativeCells,hasRowSpan;
    /**
     * Sized to the grid's column count by buildGrid and filled by calculateMajorSpans. Until
     * buildGrid has run, getColumnCount and getColumnOffset have no array to read.
     */
    int[] columnOffsets,columnSpans;
    /**
     * totalRequirements holds a copy of the last minor-axis result. columnRequirements holds one
     * entry per grid column, which setupCellRequirements resets and then raises cell by cell.
     */
    SizeRequirements totalRequirements=new SizeRequirements(),columnRequirements[];
    /**
     * Both layout helpers are built by CssUtils around this view. majorLayout positions the rows
     * vertically, and minorLayout computes the column positions used by calculateMajorSpans.
     */
    GridLayout majorLayout = CssUtils.createMajorLayout(this);
    TableLayout minorLayout = CssUtils.createMinorLayout(this);
    /**
     * Only the TableRowView children, in view order, so an index into this vector is a row number
     * rather than a view index. buildGrid rebuilds it from scratch.
     */
    Vector rows = new Vector();
    /**
     * While true, buildGrid returns at once. markLayoutStale clears it, and replace calls
     * markLayoutStale whenever the child list changes.
     */
    boolean valid;
    static final BitSet emptyBits = new BitSet();
    /**
     * When false, create turns off showBorder on each TD or TH cell view it builds.
     */
    boolean wrapCells=true;
    /**
     * Extra inset equal to the caption's preferred height. It goes on top or bottom depending on
     * the caption alignment, and getTopInset and getBottomInset add it to the CSS inset.
     */
    public short topPadding=0,bottomPadding=0;
    /**
     * Caption alignment value chosen by updateVerticalInsets. layoutMajorAxis reads it again to
     * decide whether the caption goes below the rows.
     */
    Object verticalAlign;
    /**
     * Set whenever the attributes are recomputed and cleared at the end of painting. While it is
     * set, paintTable also redraws the border of each row and each cell.
     */
    boolean attributesCached=false;
    /**
     * Fetched lazily the first time getAttributes runs.
     */
    StyleSheet styleSheet;
    /**
     * Copy of the element's attributes taken when cachedAttributes was computed. Comparing against
     * it detects element changes that make the cache out of date.
     */
    AttributeSet cachedElementAttributes;
    boolean textEditable=true;
    /**
     * The arrays last handed to the layout methods. They start empty so that layout can allocate
     * arrays sized to the current view count.
     */
    int[] minorOffsets=new int[0],majorOffsets=new int[0],minorSpans=new int[0],majorSpans=new int[0];
    /**
     * Background painter, rebuilt whenever its attribute set no longer equals the view's current
     * attributes.
     */
    BackgroundPainter cssPainter;
    /**
     * sizeFromFont is set whenever a width or height is resolved by multiplying a font size.
     */
    boolean pendingLayout=false,sizeFromFont=false;
    /**
     * Rectangle reused on each paint to hold the full allocation before any caption adjustment.
     */
    Rectangle cachedBounds;
    /**
     * Copied from the parent CssBlockView's adjusting flag in setParent. While it is true, layout,
     * insertions and the minor and major layout passes do nothing.
     */
    boolean hidden=false;

    /**
     * Constructs a TableView for the given element.
     *
     * @param elem the element that this view is responsible for
     */
    public HtmlTableView(Element elem){
        // Y_AXIS makes the BoxView stack its children, the rows and the caption, from top to
        // bottom, while columns are computed separately; wrapCells keeps its default of true.
        super(elem,View.Y_AXIS);
    }

    /**
     * Constructs a TableView for the given element.
     *
     * @param elem the element that this view is responsible for
     */
    public HtmlTableView(Element elem,boolean wrapCells){
        // Same as the single-argument constructor, but the wrapCells flag is recorded so create
        // can turn off cell borders when it is false.
        super(elem,View.Y_AXIS);
        this.wrapCells=wrapCells;
    }

    /**
     * Creates the child views.
     *
     * @param factory the factory to use to build the view
     */
    protected void createChildViews(ViewFactory factory){
        // Without a factory no views can be built, so the table simply stays childless.
        if (factory == null){
            return;
        }
        Element elem = getElement();
        int n = elem.getElementCount();
        if (n > 0){
            for (int i = 0; i < n; i++){
                // Each element child gets its own view, built now but inserted later on the event
                // dispatch thread. Until those tasks run, this view reports no children.
                insertChildViewLater(i,0,new View[]{factory.create(elem.getElement(i))});
            }
        }
    }
    
    /**
     * Schedules the insertion of child views on the event dispatch thread.
     * 
     * @param index the startIndex in the child views to insert
     * @param endIndex the end index in the child views to insert
     * @param childViews the child views to insert
     */
    protected void insertChildViewLater(final int index,final int endIndex,final View[] childViews){
        // The task carries this view, both indices and the views, and runs after the events
        // already queued on the dispatch thread.
        SwingUtilities.invokeLater(new ChildViewInsertTask(this,index,endIndex,childViews));
    }
    
    /**
     * Gets the array of column offsets.
     *
     * @return the span of each column.
     */
    public int[] getColumnOffsets(){
        // Returns the live array rather than a copy, so callers see the values written by the next
        // column layout.
        return columnOffsets;
    }
    
    /**
     * Returns the minimum span along the given axis.
     *
     * @param axis the axis
     * @return the minimum span
     */
    public float getMinimumSpan(int axis){
        return super.getMinimumSpan(axis);
    }

    /**
     * Preferred size is fully determined by the CSS-aware computation.
     */
    public float getPreferredSpan(int axis){
        return getCssPreferredSpan(axis);
    }
    
    /**
     * On X, a usable CSS width wins and any exception falls through to BoxView. On Y, the content
     * height is replaced only by a larger CSS height, so a table never shrinks below its rows:
     * with content 120 and a CSS height of 80 the result is 120, and with a CSS height of 200 it
     * is 200.
     */
    public float getCssPreferredSpan(int axis){
        if (axis == View.X_AXIS){
            try{
                float w=getCssWidth();
                if (w!=-1){
                    return w;
                }
            }catch(Throwable e){}
        }
        if (axis == View.Y_AXIS){
            float span=super.getPreferredSpan(axis);
            try{
                float h=getCssHeight();
                if (h!=-1.0f && h>span)
                    return h;
            }catch(Throwable e){}
        }
        return super.getPreferredSpan(axis);
    }
    
    /**
     * Resolves the width string from the element's attributes first, then from the view's
     * attributes, and tries parseLength. If the value is not an absolute length, branches picked
     * by marker substrings derive it from this view's font size, from the root view's font size,
     * or as a percentage of the parent block's cached width. -1 means no usable width.
     */
    public float getSpecifiedSpan(){
        String value=null;
        float tw=-1.0f;
        AttributeSet elemAttr=getElement().getAttributes();
        if (elemAttr.isDefined(decodeLookupKey(""))){
            if (elemAttr.containsAttribute(decodeLookupKey(""),elemAttr.getAttribute(decodeLookupKey(""))))
                value=(String)elemAttr.getAttribute(decodeLookupKey(""));
        }
        AttributeSet attr=getAttributes();
        if (value==null)
            value=(String)attr.getAttribute(decodeLookupKey(""));
        if (value!=null)
            tw=CssUtils.parseLength(value.toString());
        if (tw==-1){
            if (value!=null & (elemAttr.isDefined(decodeLookupKey("")) || attr.isDefined(decodeLookupKey("")))){
                if (value.indexOf(decodeLookupKey(""))!=-1 && value.indexOf(decodeLookupKey(""))==-1){
                    float f=CssUtils.parseRelativeLength(value);
                    if(f!=-1){
                        // Font-relative length: the factor times the font size, truncated, so a
                        // 12-point font with a factor of 1.5 gives 18.
                        int font_s=(int)(getStyleSheet().getFont(getAttributes()).getSize()*f);
                        sizeFromFont=true;
                        return font_s;
                    }
                    return tw;
                }
                if (value.indexOf(decodeLookupKey(""))!=-1){
                    float f=CssUtils.parseRelativeLength(value);
                    if(f!=-1 && getContainer()!=null){
                        // Uses the root view of the host editor pane so the length is relative to
                        // the document's base font rather than this table's font.
                        View rootView=((JEditorPane)getContainer()).getUI().getRootView((JEditorPane)getContainer());
                        int font_s=(int)(getStyleSheet().getFont(rootView.getAttributes()).getSize()*f);
                        sizeFromFont=true;
                        return font_s;                    
                    }
                    return tw;
                }
                if (value.indexOf("")==-1)
                    return tw;
                try{
                    String number=value.substring(0,value.indexOf(""));
                    float w=Float.parseFloat(number);
                    if (w==-1)
                        return tw;
                    // A percentage needs a CssBlockView parent that already knows its width;
                    // otherwise -1 is returned.
                    if (!(getParent() instanceof CssBlockView))
                        return tw;
                    float parentWidth=((CssBlockView)getParent()).getCachedWidth();
                    if (parentWidth==-1)
                        return tw;
                    // The percentage is taken of the parent's cached width, then this table's
                    // margins and the parent's insets are taken off. A 600 parent at 50 percent
                    // with margins 10 and 10 and parent insets 5 and 5 gives 300 - 20 - 10 = 270.
                    return (int)(parentWidth*w/100)-getLeftMargin()-getRightMargin()-((CssBlockView)getParent()).computeLeftInset()-((CssBlockView)getParent()).computeRightInset();
                }catch(Throwable e){}
            }
            return tw;
        }
        return tw;
    }
    
    /**
     * The maximum size along X is capped by CSS; other axes fall back to BoxView.
     */
    public float getMaximumSpan(int axis){
        return getCssMaxSpan(axis);
    }
    
    /**
     * On X, a positive specified span is returned directly. Failing that, a percentage of the
     * parent block's current width is tried, then getCssWidth, and finally BoxView's maximum.
     */
    public float getCssMaxSpan(int axis){
        if (axis == View.X_AXIS){
            float tw=getSpecifiedSpan();
            if (tw!=-1){
                if (CssUtils.isAbsolute((View)this)){
                    tw=tw;
                }
                if (tw!=-1 && tw>0)
                    return tw;
                AttributeSet attr = getAttributes();
                String value=null;
                if (value==null)
                    value=(String)attr.getAttribute(decodeLookupKey(""));
                if (value!=null && value.indexOf("")!=-1){
                    try{
                        float w=Float.parseFloat(value.substring(0,value.indexOf("")));
                        // Unlike getSpecifiedSpan, this uses the parent's current width and does
                        // not subtract margins or insets: 400 at 25 percent gives 100.
                        if (getParent() instanceof CssBlockView)
                            return (int)((((CssBlockView)getParent()).getWidth()*w)/(100));
                    }catch(Throwable t){
                         t.printStackTrace();
                    }
                }
            }
            try{
                float w=getCssWidth();
                if (w!=-1)
                    return w;
            }catch(Throwable e){}
        }
        return super.getMaximumSpan(axis);
    }
    
    /**
     * Returns -1 straight away when the view attributes carry a CSS or HTML width, leaving those
     * cases to the other span methods. Otherwise it takes the first width string found on the
     * element or the view, under a lookup key or HtmlAttributeKeys.width, and resolves it as a
     * font-relative length or a percentage of the parent.
     */
    public float getCssWidth(){
        Object value=getAttributes().getAttribute(CSS.Attribute.WIDTH);
        if (value!=null)
            return -1;
        AttributeSet att=getAttributes();
        if (att.getAttribute(HTML.Attribute.WIDTH)!=null)
            return -1;
        att=getElement().getAttributes();
        String width=(String)att.getAttribute(decodeLookupKey(""));
        AttributeSet viewAttr=getAttributes();
        if (width==null)
            width=(String)viewAttr.getAttribute(decodeLookupKey(""));
        if (width==null)
            width=(String)att.getAttribute(HtmlAttributeKeys.width);
        if (width==null)
            width=(String)viewAttr.getAttribute(HtmlAttributeKeys.width);
        // Cuts the string at the marker and trims it, so only the part before the marker is parsed
        // below.
        if (width!=null && width.indexOf(decodeLookupKey(""))!=-1)
            width=width.substring(0,width.indexOf(decodeLookupKey(""))).trim();
        float tw=-1.0f;
        // Non-short-circuit operators mean every isDefined check is evaluated, but the block is
        // entered only when a width string was found and at least one of the four sources defines
        // it.
        if (width!=null & (att.isDefined(decodeLookupKey("")) | viewAttr.isDefined(decodeLookupKey("")) | viewAttr.isDefined(HtmlAttributeKeys.width) | att.isDefined(HtmlAttributeKeys.width))){
            if (width.indexOf(decodeLookupKey(""))!=-1 && width.indexOf(decodeLookupKey(""))==-1){
                float f=CssUtils.parseRelativeLength(width);
                if(f!=-1){
                    int font_s=(int)(getStyleSheet().getFont(getAttributes()).getSize()*f);
                    sizeFromFont=true;
                    return font_s;
                }
                return tw;
            }
            if (width.indexOf(decodeLookupKey(""))!=-1){
                float f=CssUtils.parseRelativeLength(width);
                if(f!=-1 && getContainer()!=null){
                    View rootView=((JEditorPane)getContainer()).getUI().getRootView((JEditorPane)getContainer());
                    int font_s=(int)(getStyleSheet().getFont(rootView.getAttributes()).getSize()*f);
                    sizeFromFont=true;
                    return font_s;                    
                }
                return tw;
            }
            if (width.indexOf("")==-1)
                return tw;
            try{
                String number=width.substring(0,width.indexOf(""));
                float w=Float.parseFloat(number);
                if (w==-1)
                    return tw;
                else if (getParent() instanceof CssBlockView){
                    // The percentage is taken of the parent block's cached width. A negative
                    // product, such as -0.5 from an unknown cached width of -1 at 50 percent, is
                    // reported as -1.
                    float wss=(((CssBlockView)getParent()).getCachedWidth()*w)/(100);
                    if (wss<0)
                        return -1;
                    return wss;
                }else if(getParent() instanceof BoxView){
                    // Any other BoxView parent uses its current width and the result is truncated:
                    // 250 at 30 percent gives 75.
                    return (int)((((BoxView)getParent()).getWidth()*w)/(100));
                }
            }catch(Throwable e){}
        }
        return tw;
    }
    
    /**
     * A CSS height from the style sheet takes priority when it parses as a length. Otherwise the
     * height string is gathered from the element and view attributes and resolved as a
     * font-relative length or a percentage of the parent's height. Two element names are excluded
     * from the percentage case and return -1.
     */
    public float getCssHeight(){
        float tw=-1.0f;
        if (CssUtils.getCssAttribute(getStyleSheet(),getAttributes(),CSS.Attribute.HEIGHT)!=null){
            tw = CssUtils.parseLength(CssUtils.getCssAttribute(getStyleSheet(),getAttributes(),CSS.Attribute.HEIGHT).toString());
            if(tw!=-1)
                return tw;
        }
        Element el=getElement();
        AttributeSet att=el.getAttributes();
        String value=(String)att.getAttribute(decodeLookupKey(""));
        AttributeSet viewAttr=getAttributes();
        if (value==null)
            value=(String)viewAttr.getAttribute(decodeLookupKey(""));
        if (value==null)
            value=(String)att.getAttribute(HtmlAttributeKeys.height);
        if (value==null)
            value=(String)viewAttr.getAttribute(HtmlAttributeKeys.height);
        // A height is only resolved when some source actually defines it; otherwise -1.
        if (!((value!=null && att.isDefined(decodeLookupKey(""))) || viewAttr.isDefined(HtmlAttributeKeys.height) || att.isDefined(HtmlAttributeKeys.height)))
            return tw;
        if(value!=null && value.indexOf(decodeLookupKey(""))!=-1 && value.indexOf(decodeLookupKey(""))==-1){
            float f=CssUtils.parseRelativeLength(value);
            if(f!=-1){
                int font_s=(int)(getStyleSheet().getFont(getAttributes()).getSize()*f);
                sizeFromFont=true;
                return font_s;
            }
            return tw;
        }
        if(value!=null && value.indexOf(decodeLookupKey(""))!=-1){
            float f=CssUtils.parseRelativeLength(value);
            if(f!=-1 && getContainer()!=null){
                View rootView=((JEditorPane)getContainer()).getUI().getRootView((JEditorPane)getContainer());
                int font_s=(int)(getStyleSheet().getFont(rootView.getAttributes()).getSize()*f);
                sizeFromFont=true;
                return font_s;                    
            }
            return tw;
        }
        if (value==null)
            return tw;
        if (value.indexOf("")==-1)
            return tw;
        if (el.getName().equals(decodeLookupKey("")))
            return -1;
        if (el.getName().equals(decodeLookupKey("")))
            return -1;
        int result;
        try{
            String number=value.substring(0,value.indexOf(""));
            float w=Float.parseFloat(number);
            if (w==-1)
                return tw;
            if (!(getParent() instanceof BoxView))
                return tw;
            getParent().getAttributes();
            // A parent block whose cached height is still -1 has no height to take a percentage
            // of.
            if (getParent() instanceof CssBlockView){
                if (((CssBlockView)getParent()).getCachedHeight()==-1)
                    return tw;
            }
            // The percentage is taken of the parent's current height, truncated: 300 at 50 percent
            // gives 150.
            result=(int)((((BoxView)getParent()).getHeight()*w)/(100));
        }catch(Throwable t){
            return tw;
        }
        return result;
    }

    /**
     * Loads the child views, deferring the work to the event dispatch
     * thread while the parent view is adjusting.
     *
     * @param f the view factory
     */
    protected void loadChildren(ViewFactory f){
        // While visible, children load synchronously through BoxView. While hidden, the work is
        // posted with invokeLater; the Thread object only serves as a Runnable, so its run method
        // executes on the dispatch thread and no separate thread is started.
        if (!hidden){
            super.loadChildren(f);
            return;
        }
        SwingUtilities.invokeLater(new Thread(new ChildLoadTask(this,f)));
    }

    /**
     * A hidden table skips layout entirely, and an exception thrown by BoxView's layout abandons
     * this pass without propagating.
     */
    protected void layout(int width, int height){
        if (hidden)
            return;
        try{
            super.layout(width,height);
        }catch(Throwable e){
            return;
        }
        try{
            // Each offsets and spans array is allocated at the current view count only while it is
            // still empty; once the minor and major passes have stored their arrays, those are
            // kept.
            if ((minorOffsets.length == 0))
                minorOffsets = new int[getViewCount()];
            if ((minorSpans.length == 0) )
                minorSpans =  new int[getViewCount()];
            if ((majorOffsets.length == 0) )
                majorOffsets =  new int[getViewCount()];
            if ((majorSpans.length == 0))
                majorSpans =  new int[getViewCount()];
            if (minorOffsets == null)
                return;
            if (minorSpans == null)
                return;
            if (majorOffsets == null)
                return;
            if (majorSpans != null && RenderSettings.buildInfo.startsWith(decodeLookupKey(""))){}
        }catch(Throwable e){}
    }
    
    /**
     * Only a TR element becomes a TableRowView linked back to this table; any other element yields
     * null.
     */
    protected TableRowView createRowView(Element elem){
        AttributeSet attr = elem.getAttributes();
        Object name = attr.getAttribute(StyleConstants.NameAttribute);
        if (name == HTML.Tag.TR){
            return new TableRowView(elem,this);
        }
        return null;
    }
    
    /**
     * Fetch the number of columns in the table
     *
     * @return the number of columns
     */
    public int getColumnCount(){
        // The column count is the length of the array buildGrid sized, so it reflects the grid as
        // of the last rebuild.
        return columnOffsets.length;
    }
    
    /**
     * Fetch the offset of a column
     *
     * @param col the column
     * @return the offset (in pixels)
     */
    public int getColumnOffset(int col){
        // A column index past the end gives an offset of 0 instead of failing.
        if (col < columnOffsets.length)
            return (int) columnOffsets[col];
        return 0;
    }
    
    /**
     * Fetch the number of rows in the table
     *
     * @return the number of rows
     */
    public int getRowCount(){
        return rows.size();
    }
    
    /**
     * Spans from the top of the first row to the bottom of the second, using view indices so that
     * any caption between them is counted. With offsets 10 and 70 and a second-row span of 25, the
     * result is 85; either row missing gives 0.
     */
    public int getRowRangeSpan(int row1, int row2){
        TableRowView rv1 = getRow(row1);
        TableRowView rv2 = getRow(row2);
        if (rv1 == null || rv2 == null){
            return 0;
        }
        int i1 = rv1.viewIndex;
        int i2 = rv2.viewIndex;
        return getOffset(Y_AXIS, i2) - getOffset(Y_AXIS, i1) +
            getSpan(Y_AXIS, i2);
    }
    
    /**
     * Return the span of a row.
     *
     * @return the span of the row
     */
    public int getRowSpan(int row){
        // Converts the row number to its view index before asking for the span, since the caption
        // can shift view indices away from row numbers.
        TableRowView rv = getRow(row);
        if (rv != null) {
            int i = rv.viewIndex;
            return getSpan(Y_AXIS, i);
        }
        return 0;
    }
    
    /**
     * Return the view for a row.
     *
     * @return the row
     */
    TableRowView getRow(int row){
        // Row numbers past the last row give null, which the span helpers turn into 0.
        if (row < rows.size()){
            return (TableRowView) rows.elementAt(row);
        }
        return null;
    }
    
    /**
     * Fetch the child view that represents the given
     * point in the model.
     */
    protected View getViewAtPoint(int x,int y,Rectangle alloc){
        // Each row's allocation is computed and the row is asked for the cell under the point.
        // When one is found, the caller's rectangle takes on the allocation the row left in r; if
        // no row answers, BoxView's own search decides.
        int n = getViewCount();
        Rectangle r = new Rectangle();
        for (int i = 0; i < n; i++){
            r.setBounds(alloc);
            childAllocation(i, r);
            View v = getView(i);
            if (v instanceof TableRowView) {
                View v1 = ((TableRowView)v).findChildAt(x, y, r);
                if (v1 != null) {
                    alloc.setBounds(r);
                    return v1;
                }
            }
        }
        return super.getViewAtPoint(x, y, alloc);
    }
    
    /**
     * Returns the first child whose allocation contains the point and narrows the caller's
     * rectangle to that child's allocation.
     */
    View findChildAt(int x, int y, Rectangle alloc) {
        int n = getViewCount();
        for (int i = 0; i < n; i++) {
            Rectangle a = (Rectangle)getChildAllocation(i, alloc);
            if (a.contains(x,y)) {
                childAllocation(i, alloc);
                return getView(i);
            }
        }
        return null;
    }
    
    /**
     * Same search over another view's children, but the caller's rectangle is left as it was.
     */
    View findChildOf(View parent, int x, int y, Rectangle alloc) {
        int n = parent.getViewCount();
        for (int i = 0; i < n; i++) {
            Rectangle a = (Rectangle)parent.getChildAllocation(i, alloc);
            if (a.contains(x,y)) {
                return parent.getView(i);
            }
        }
        return null;
    }
    
    /**
     * Fetches the colspan for a cell view
     */
    protected int getColspan(View v){
        // A missing or unparsable COLSPAN counts as 1. A parsed value is returned unchanged,
        // including 0 or negative numbers.
        AttributeSet attr = v.getElement().getAttributes();
        if (attr.isDefined(HTML.Attribute.COLSPAN)){
            String rs = (String) attr.getAttribute(HTML.Attribute.COLSPAN);
            if (rs != null) {
                try {
                    return Integer.parseInt(rs);
                } catch (NumberFormatException nfe) {} // OK return default
            }
        }
        return 1; // default span is 1
    }
    
    /**
     * Fetches the rowspan for a cell view. When every cell of the row
     * has the same rowspan, the span is treated as 1.
     */
    protected int getRowspan(View v){
        // Only a parsed rowspan above 1 can be returned. The sibling cells of the same row are
        // checked: if any lacks ROWSPAN or holds a different string, the value stands; if all
        // share the same string, the span collapses to 1. Cells "2" and "2" give 1, while "2" and
        // no rowspan give 2. The comparison is by string, so "2" and "02" count as different.
        AttributeSet attr = v.getElement().getAttributes();
        if (attr.isDefined(HTML.Attribute.ROWSPAN)){
            String rs = (String) attr.getAttribute(HTML.Attribute.ROWSPAN);
            if (rs != null) {
                try {
                    int rspan = Integer.parseInt(rs);
                    if (rspan > 1) {
                        View parent = v.getParent();
                        int n = parent.getViewCount();
                        for (int i = 0; i < n; i++){
                            View view = parent.getView(i);
                            if (!(view instanceof TableCellView)){
                                continue;
                            }
                            AttributeSet attr1 = view.getElement().
                                getAttributes();
                            if (!attr1.isDefined(HTML.Attribute.ROWSPAN)) {
                                return rspan;
                            }
                            Object obj = view.getElement().getAttributes().
                                getAttribute(HTML.Attribute.ROWSPAN);
                            if (obj == null) {
                                return rspan;
                            }
                            if (!obj.equals(rs)) {
                                return rspan;
                            }
                        }
                    }
                    return 1;
                } catch (NumberFormatException nfe) {} // OK return default
            }
        }
        return 1; // default span is 1
    }
    
    /**
     * Marks the layout as having changed, which will force
     * the table to rebuild the grid.
     */
    public void markLayoutStale(){
        // The next buildGrid call will rescan rows and columns.
        valid = false;
    }

    /**
     * Assumes the document is an HTMLDocument; any other document type fails the cast.
     */
    protected StyleSheet getStyleSheet(){
        HTMLDocument doc = (HTMLDocument) getDocument();
        return doc.getStyleSheet();
    }

    /**
     * Update the vertical insets.
     */
    void updateVerticalInsets(){
        // Recomputes the caption padding before the rows are measured. The alignment is taken from
        // a CSS lookup on the caption, then its VALIGN, then its ALIGN, then a lookup on the
        // table. One alignment value moves the caption height into bottomPadding; every other
        // value, or none, puts it in topPadding.
        short top=0,bottom=0;
        topPadding = 0;
        bottomPadding = 0;
        if (boxPainter!=null){
            top = (short)boxPainter.getInset(TOP,this);
            bottom = (short)boxPainter.getInset(BOTTOM,this);
        }
        if (captionIndex!=-1){
            View caption = getView(captionIndex);
            short captionHeight = (short)caption.getPreferredSpan(Y_AXIS);
            AttributeSet attr2=caption.getAttributes();
            verticalAlign =CssUtils.findAttribute(attr2,decodeLookupKey(""));
            if (verticalAlign==null){
                verticalAlign=attr2.getAttribute(HTML.Attribute.VALIGN);
                if (verticalAlign!=null)
                    verticalAlign=verticalAlign.toString();
                if (verticalAlign==null){
                    verticalAlign=attr2.getAttribute(HTML.Attribute.ALIGN);
                    if (verticalAlign!=null)
                        verticalAlign=verticalAlign.toString();                    
                    if (verticalAlign==null)
                        verticalAlign=CssUtils.findAttribute(getAttributes(),decodeLookupKey(""));
                }
            }
            if (verticalAlign!=null && verticalAlign.equals(decodeLookupKey("")))
                bottomPadding = captionHeight;
            else
                topPadding = captionHeight;
        }
        if (boxPainter!=null){}
    }
    
    /**
     * Recomputes the view attributes only when none are cached or the element's attributes no
     * longer equal the stored copy. A recompute also sets attributesCached, so the next paint
     * redraws the cell borders.
     */
    public AttributeSet getAttributes(){
        if (styleSheet==null)
            styleSheet=getStyleSheet();
        AttributeSet attr=null;
        if(cachedAttributes != null) {
            if(cachedElementAttributes == null || cachedElementAttributes.equals(getElement().getAttributes())) {
                attr=cachedAttributes;
                return attr;
            }
        }
        cachedAttributes = styleSheet.getViewAttributes(this);
        cachedElementAttributes = getElement().getAttributes().copyAttributes();
        attributesCached = true;
        attr=cachedAttributes;
        return attr;
    }
    
    /**
     * Unlike getAttributes, this keeps any cached view attributes but always rebuilds the box
     * painter, then sets the BoxView insets from it. Exceptions while reading the insets leave the
     * previous insets in place.
     */
    public void refreshAttributes(){
        StyleSheet sheet = getStyleSheet();        
        if (cachedAttributes == null)
            cachedAttributes = sheet.getViewAttributes(this);
        boxPainter = sheet.getBoxPainter(cachedAttributes);
        cachedElementAttributes = getElement().getAttributes().copyAttributes();
        attributesCached = true;
        try{
            if ((cachedAttributes!=null) && (boxPainter!=null)){
                setInsets((short)(boxPainter.getInset(TOP,this)), (short)(boxPainter.getInset(LEFT,this)), (short)(boxPainter.getInset(BOTTOM,this)), (short)(boxPainter.getInset(RIGHT,this)));}
        }catch(Throwable e){}
        attributesCached = true;
    }
    
    /**
     * Rebuilding is skipped while the grid is still valid. A rebuild collects the rows and the
     * caption, then marks grid positions covered by spanning cells so that later cells skip them.
     */
    public void buildGrid(){
        if (valid){
            return;
        }
        hasRelativeCells=hasRowSpan=false;
        captionIndex=-1;
        rows.removeAllElements();
        int n = getViewCount();
        int maxColumns = 0;
        int i = 0;
        // Each row is reset before the second pass places any occupancy marks, and it records both
        // its row number and its view index. If several CAPTION children exist, the last one wins.
        for (i = 0; i < n; i++){
            View v = getView(i);
            if (v instanceof TableRowView) {
                rows.addElement(v);
                TableRowView row = (TableRowView) v;
                row.reset();
                row.rowIndex = rows.size() - 1;
                row.viewIndex = i;
            }else{
                if (v.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute)==HTML.Tag.CAPTION)
                    captionIndex=i;
            }
        }
        int nrows = rows.size();
        // Columns are counted per row by stepping past positions already marked by earlier
        // spanning cells. A cell at row 0, column 1 with rowspan 2 and colspan 2 marks (0,2),
        // (1,1) and (1,2), then col moves on to 3.
        for (i = 0; i < nrows; i++) {
            TableRowView row = getRow(i);
            int col = 0;
            for (int j = 0; j < row.getViewCount(); j++) {
                View v = row.getView(j);
                if (!(v instanceof TableCellView)) {
                    // non-cell children do not take up a column
                    col--;
                } else {
                    if (!hasRelativeCells) {
                        Object width = v.getAttributes().getAttribute(CSS.Attribute.WIDTH);
                        if (width != null && width.toString().endsWith(""))
                            hasRelativeCells = true;
                    }
                    while (row.isColumnOccupied(col)) col++;
                    int rowspan = getRowspan(v);
                    if (rowspan > 1) {
                        hasRowSpan = true;
                    }
                    int colspan = getColspan(v);
                    if (colspan > 1 || rowspan > 1) {
                        // Marks that fall on rows past the last one are ignored by
                        // markCellOccupied, which returns when the row is missing.
                        int rowLimit = i + rowspan;
                        int colLimit = col + colspan;
                        for (int k = i; k < rowLimit; k++) {
                            for (int l = col; l < colLimit; l++) {
                                if (k != i || l != col)
                                    markCellOccupied(k, l);
                            }
                        }
                        col = colspan > 1 ? col + colspan - 1 : col;
                    }
                }
                col++;                
            }
            // The widest row, including trailing spans, sets the grid width.
            maxColumns = Math.max(maxColumns, col);
        }
        // Find the number of grid columns in the table
        columnOffsets = new int[maxColumns];
        columnSpans = new int[maxColumns];
        columnRequirements = new SizeRequirements[maxColumns];
        for (i = 0; i < maxColumns; i++) {
            columnRequirements[i] = new SizeRequirements();
            columnRequirements[i].maximum = Integer.MAX_VALUE;
        }
        valid = true;
    }
    
    /**
     * Rows outside the table are ignored.
     */
    void markCellOccupied(int row, int col){
        TableRowView rowView = getRow(row);
        if (rowView == null) {
            return;
        }
        rowView.markColumn(col);
    }
    
    /**
     * Calculates the size of the grid given the specified span and
     * with the specified children.
     */
    protected void calculateMajorSpans(int targetSpan,int[] offset,int[] span,SizeRequirements[] colReqs){
        // Despite its name, this computes column positions: the arrays are zeroed, minorLayout
        // fills them for the target width, and CssUtils.layoutColumns then applies that width.
        // Errors are printed and leave whatever was filled.
        if (hidden)
            return;
        try{
            Arrays.fill(offset, 0);
            Arrays.fill(span, 0);
            minorLayout.calculate(offset, span,targetSpan);
            CssUtils.layoutColumns(minorLayout,targetSpan);            
        }catch(Throwable t){t.printStackTrace();}
    }
    
    /**
     * Rebuilds column requirements in two passes. Single-column cells raise their own column
     * first, and only then are multi-column cells spread, so each share is weighed against what
     * the single cells already need. The second pass runs only when some cell spans several
     * columns.
     */
    void setupCellRequirements(int axis) {
        int n = columnRequirements.length;
        for (int i = 0; i < n; i++) {
            SizeRequirements r = columnRequirements[i];
            r.minimum = 0;
            r.preferred = 0;
            r.maximum = Integer.MAX_VALUE;
        }
        Container host = getContainer();
        if (host != null) {
            if (host instanceof JTextComponent){
                textEditable = !((JTextComponent)host).isEditable();
                textEditable = false;
            }else
                textEditable = false;
        }
        boolean needsrecalc=false;
        int nrows = getRowCount();
        for (int i = 0; i < nrows; i++) {
            TableRowView row = getRow(i);
            int col = 0;
            int nchildren = row.getViewCount();
            for (int j = 0; j < nchildren; j++) {
                View v = row.getView(j);
                if (!(v instanceof TableCellView)) {
                    continue;
                }
                while (row.isColumnOccupied(col)) col++;
                getRowspan(v);
                int colspan = getColspan(v);
                if (colspan == 1) {
                    // column has cell that spans only one column, can
                    // safely update requirements directly
                    updateCellRequirements(axis, col, v);
                } else {
                    needsrecalc = true;
                    // Jumps past the columns covered by this cell, so the col++ below lands on the
                    // next free column.
                    col = col + colspan - 1;
                }
                col++;
            }
        }
        if (! needsrecalc) return;
        // Second pass: the same column walk, now handling only cells that span several columns.
        for (int i = 0; i < nrows; i++) {
            TableRowView row = getRow(i);
            int col = 0;
            int nchildren = row.getViewCount();
            for (int j = 0; j < nchildren; j++) {
                View v = row.getView(j);
                if (!(v instanceof TableCellView)) {
                    continue;
                }
                while (row.isColumnOccupied(col)) col++;
                int colspan = getColspan(v);
                if (colspan > 1) {
                    // column has cell that spans multiple columns, columnRequiremnts
                    // cannot be directly updated
                    distributeSpanRequirements(axis, col, colspan, v);
                    col = col + colspan - 1;
                }
                col++;
            }
        }
    }
    
    /**
     * Column needs only grow: a column minimum of 40 and a cell minimum of 55 give 55. A bad
     * column index or a failing span query is ignored.
     */
    void updateCellRequirements(int axis, int col, View v) {
        try {
            SizeRequirements r = columnRequirements[col];
            r.minimum = Math.max((int)v.getMinimumSpan(axis), r.minimum);
            r.preferred = Math.max((int) v.getPreferredSpan(axis), r.preferred);
        } catch (Throwable t) {
        }
    }

    /**
     * Sums the covered columns' current needs and, if the cell needs more, tiles the cell's size
     * over those columns with SizeRequirements.calculateTiledPositions. Each column is raised to
     * at least its tiled share, keeping minimum ≤ preferred ≤ maximum. Columns of minimum 30 and
     * 40 sum to 70, so a cell minimum of 100 triggers the split. A span running past the last
     * column aborts the whole call.
     */
    void distributeSpanRequirements(int axis, int col, int span, View v) {
        // when the cell needs more than the columns it covers,
        // the excess is spread over those columns
        long prefs = 0;
        long mins = 0;
        long maxes = 0;
        SizeRequirements[] reqs = new SizeRequirements[span];
        int[] spans = new int[span];
        int[] offsets = new int[span];
        for (int i = 0; i < span; i++) {
            if (col + i >= columnRequirements.length) {
                // columns not yet initialized
                return;
            }
            SizeRequirements r = columnRequirements[col + i];
            mins += (long) r.minimum;
            prefs += (long) r.preferred;
            maxes += (long) r.maximum;
        }

        // minimums
        long min = (int) v.getMinimumSpan(axis);
        if (min > mins) {
            for (int i = 0; i < span; i++) {
                reqs[i] = columnRequirements[col + i];
            }
            SizeRequirements.calculateTiledPositions((int) min, null, reqs, offsets, spans);
            for (int i = 0; i < span; i++) {
                SizeRequirements r = reqs[i];
                r.minimum = Math.max(spans[i], r.minimum);
                r.preferred = Math.max(r.minimum, r.preferred);
                r.maximum = Math.max(r.preferred, r.maximum);
            }
        }
        // The same distribution applied to preferred widths; minimums are left as the first step
        // set them.
        long pref = (int) v.getPreferredSpan(axis);
        if (pref > prefs) {
            for (int i = 0; i < span; i++) {
                reqs[i] = columnRequirements[col + i];
            }
            SizeRequirements.calculateTiledPositions((int) pref, null, reqs, offsets, spans);
            for (int i = 0; i < span; i++) {
                SizeRequirements r = reqs[i];
                r.preferred = Math.max(spans[i], r.preferred);
                r.maximum = Math.max(r.preferred, r.maximum);
            }
        }
    }
    
    /**
     * Rebuilds the grid and the column needs, then sums them plus the spacing between columns; the
     * maximum equals the preferred width. A CSS width fixes all three values but never below the
     * summed minimum: columns of minimum 50 and 80 with a CSS width of 100 give 130. The result is
     * copied to totalRequirements, and TEXT_ALIGN selects alignment 0, 0.5 or 1.
     */
    protected SizeRequirements calculateMinorAxisRequirements(int axis,SizeRequirements r){
        buildGrid();
        setupCellRequirements(axis);
        if (r == null) {
            r = new SizeRequirements();
        }
        // Calculate the aggregate spans from the column requirements.
        long min = 0L, pref = 0L;
        int n = columnRequirements.length;
        for (int i = 0; i < n; i++) {
            SizeRequirements c = columnRequirements[i];
            min += c.minimum;
            pref += c.preferred;
        }
        // n is reused to hold the total spacing: three columns with a spacing of 4 add 8.
        n = (n - 1) * cellSpacing;
        min += n;
        pref += n;
        r.minimum = (int) min;
        r.maximum = (int) pref;
        r.preferred = (int) pref;
        AttributeSet attr = getAttributes();
        Object value=attr.getAttribute(CSS.Attribute.WIDTH);
        if (applyCssSize(axis, r, value, null)){
            if (r.minimum < (int) min) {
                r.preferred = r.minimum = r.maximum = (int) min;
            }
        }
        totalRequirements.minimum = r.minimum;
        totalRequirements.preferred = r.preferred;
        totalRequirements.maximum = r.maximum;
        value = attr.getAttribute(CSS.Attribute.TEXT_ALIGN);
        if (value == null) {
            r.alignment = 0.0f;
            return r;
        }
        String align=value.toString();
        if (align.equals(decodeLookupKey(""))) {
            r.alignment = 0.0f;
        } else if (align.equals(decodeLookupKey(""))) {
            r.alignment = 0.5f;
        }else if (align.equals(decodeLookupKey(""))) {
            r.alignment = 1.0f;
        }else{
            r.alignment = 0.0f;
        }
        return r;
    }
    
    /**
     * Picks the X or Y dimension by axis. A missing value, or one ending in the tested suffix,
     * leaves the requirements untouched and returns false. Otherwise all three fields are set to
     * the parsed length; a -1 from parseLength is stored as is, and the X-axis caller then lifts
     * it back to the content minimum.
     */
    static boolean applyCssSize(int axis,SizeRequirements req,Object xdimension,Object ydimension){
        boolean bl=false;
        if (axis == X_AXIS) {
            if (xdimension == null) {
                return bl;
            } else if (xdimension.toString().endsWith("")) {
                return false;
            } else {
                int val = (int) CssUtils.parseLength(xdimension.toString());
                req.maximum = req.preferred = req.minimum = val;
                return true;
            }
        } else {
            if (ydimension == null) {
                return false;
            } else if (ydimension.toString().endsWith("")) {
                return false;
            } else {
                int val = (int) CssUtils.parseLength(ydimension.toString());
                req.maximum = req.preferred = req.minimum = val;
                return true;
            }
        }
    }
    
    /**
     * Caption padding has to be recomputed before measuring, since it feeds the insets and the
     * caption alignment layoutMajorAxis reads later. Capping the maximum at the preferred height
     * keeps the table from stretching vertically.
     */
    protected SizeRequirements calculateMajorAxisRequirements(int axis,SizeRequirements r){
        updateVerticalInsets();
        majorLayout.reset();
        r = CssUtils.calculateRequirements(majorLayout, r);
        r.maximum = r.preferred;
        return r;
    }
    
    /**
     * Does nothing while hidden. Otherwise it makes sure the grid exists, tells each row its
     * layout along this axis changed, computes the column positions for the target width, and lets
     * BoxView size the rows across it. The arrays are kept for later reuse.
     */
    protected void layoutMinorAxis(int targetSpan,int axis,int[] offsets,int[] spans){
        if (hidden)
            return;
        buildGrid();
        int n = getRowCount();
        for (int i = 0; i < n; i++) {
            TableRowView rv = getRow(i);
            rv.layoutChanged(axis);
        }
        calculateMajorSpans(targetSpan, columnOffsets, columnSpans, columnRequirements);
        super.layoutMinorAxis(targetSpan, axis, offsets, spans);
        minorOffsets=offsets;
        minorSpans=spans;
    }
    
    /**
     * A zero target leaves the arrays untouched. After the row layout, the caption gets its
     * preferred height and an offset of minus the top inset, which puts it inside the reserved top
     * inset. When its alignment matches the bottom key it instead goes past the content: target
     * 300 and a painter bottom inset of 4 give an offset of 304.
     */
    protected void layoutMajorAxis(int targetSpan,int axis,int[] offsets,int[] spans){
        if (targetSpan == 0)
            return;
        if (hidden)
            return;
        else{
            majorLayout.setOffsetsAndSpans(offsets, spans);
            CssUtils.layoutRows(majorLayout,targetSpan);
        }
        if (captionIndex!=-1){
            View caption = getView(captionIndex);
            int captionHeight = (int)caption.getPreferredSpan(Y_AXIS);
            spans[captionIndex]=captionHeight;
            short bottom=0;
            if (boxPainter!=null)
                bottom = (short)boxPainter.getInset(BOTTOM,this);
            if (verticalAlign==null)
                offsets[captionIndex]=-getTopInset();
            else if(verticalAlign.equals(decodeLookupKey("")))
                offsets[captionIndex]=targetSpan+bottom;
            else{
                offsets[captionIndex]=-getTopInset();
            }
        }
        majorOffsets=offsets;
        majorSpans=spans;
    }
    
    /**
     * Returns the first child whose range holds the position, and its allocation when a rectangle
     * is given. The table's end offset maps to the last child; anything else outside the children
     * gives null.
     */
    protected View getViewAtPosition(int pos,Rectangle a){
        int n = getViewCount();
        for (int i = 0; i < n; i++){
            View v = getView(i);
            int p0 = v.getStartOffset();
            int p1 = v.getEndOffset();
            if((pos >= p0)&&(pos < p1)) {
                if(a != null) {
                    childAllocation(i, a);
                }
                return v;
            }
        }
        if(pos == getEndOffset()){
            View v = getView(n-1);
            if(a != null) {
                childAllocation(n-1, a);
            }
            return v;
        }
        return null;
    }

    /**
     * Returns left margin
     *
     * @return left margin
     */
    public int getLeftMargin(){
        return CssUtils.getLeftMargin(this);
    }
    
    /**
     * Returns right margin
     *
     * @return right margin
     */
    public int getRightMargin(){
        return CssUtils.getRightMargin(this);
    }
    
    /**
     * Returns top margin
     *
     * @return top margin
     */
    public int getTopMargin(){
        return CssUtils.getTopMargin(this);
    }
    
    /**
     * Returns bottom margin
     *
     * @return bottom margin
     */
    public int getBottomMargin(){
        return CssUtils.getBottomMargin(this);
    }
    
    /**
     * Returns table cell spacingY
     *
     * @return table cell spacing
     */
    public int getCellSpacingY(){
        return CssUtils.getCellSpacingY(this);
    }
    /**
     * Returns table cell spacingX
     *
     * @return table cell spacing
     */
    public int getCellSpacingX(){
        return CssUtils.getCellSpacingX(this);
    }

    /**
     * Returns top inset
     *
     * @return top inset
     */
    public short getTopInset(){
        // The CSS top inset plus any caption padding, truncated to short: 5 + 20 = 25.
        return (short)((short)(CssUtils.getTopInset(getAttributes(),getElement()))+topPadding);
    }

    /**
     * Returns bottom inset
     *
     * @return bottom inset
     */
    public short getBottomInset(){
        // The CSS bottom inset plus the padding reserved for a bottom caption.
        return (short)((short)(CssUtils.getBottomInset(getAttributes(),getElement()))+bottomPadding);
    }

    /**
     * Returns right inset
     *
     * @return right inset
     */
    public short getRightInset(){
        return (short)CssUtils.getRightInset(getAttributes(),getElement());
    }

    /**
     * Returns left inset
     *
     * @return left inset
     */
    public short getLeftInset(){
        return (short)CssUtils.getLeftInset(getAttributes(),getElement());
    }

    
    /**
     * Excludes the caption strip from the area the background fills. If the painter's top inset
     * equals the full top inset, the caption sits below and the height shrinks by the extra bottom
     * inset; otherwise the area moves down by the extra top inset, so a top inset of 25 against 5
     * shifts y by 20. Cell and row borders are redrawn only on the first paint after attributes
     * were recomputed.
     */
    public void paintTable(Graphics g, Shape allocation){
        Rectangle alloc = allocation.getBounds();
        setSize(alloc.width, alloc.height);
        if (captionIndex!=-1){
            short top = 0;
            short bottom=0;            
            if (boxPainter!=null){
                top = (short)boxPainter.getInset(TOP,this);
                bottom = (short)boxPainter.getInset(BOTTOM,this);
            }
            if (top==getTopInset()){
                alloc.height-=(getBottomInset()-bottom);
            }else{
                int adj = (getTopInset()-top);
                alloc.y+=adj;
                alloc.height-=adj;
            }
        }
        if (cssPainter==null || !cssPainter.attributes.equals(getAttributes()))
            cssPainter = new BackgroundPainter(getAttributes(),getStyleSheet(),this);
        cssPainter.paint(g,alloc.x,alloc.y,alloc.width,alloc.height, this);
        int n = getViewCount();
        for (int i = 0; i < n; i++){
            View v = getView(i);
            v.paint(g, getChildAllocation(i, allocation));
        }
        if (attributesCached){
            for(int i=0;i<n;i++){
                View view=getView(i);                
                for(int j=0;j<view.getViewCount();j++){
                    View view2=view.getView(j);
                    if (view2 instanceof TableCellView){
                        ((TableCellView)view2).elementAttributes=new SimpleAttributeSet();
                        CssUtils.paintBorders(view2,(Rectangle)view.getChildAllocation(j,(Rectangle)getChildAllocation(i,allocation)),g);
                    }
                }
                CssUtils.paintBorders(view,(Rectangle)getChildAllocation(i,allocation),g);
            }
        }
        CssUtils.paintBorders(this,new Rectangle(alloc.x, alloc.y, alloc.width, alloc.height),g);
        // Clearing the flag limits the per-cell border pass to once after each attribute
        // recompute.
        if (attributesCached)
            attributesCached=false;
    }
    
    /**
     * Update the cell allocation to reflect the cell spacing.
     * The allocation is grown by the cell spacing on each side.
     *
     * @param alloc the allocation of the table
     * @return the updated allocation
     */
    public Rectangle getCellAllocation(Rectangle alloc){
        // Applies the same caption adjustment as painting, then grows the rectangle by the cell
        // spacing on every side. The spacing defaults to 2 and is replaced by a parseable HTML
        // CELLSPACING: with spacing 3, a 200-wide area becomes 206 wide starting 3 to the left.
        Rectangle a=new Rectangle(alloc);
        short top = 0;
        short bottom=0;
        if (captionIndex!=-1){
            if (boxPainter!=null){
                top = (short)boxPainter.getInset(TOP,this);
                bottom = (short)boxPainter.getInset(BOTTOM,this);
            }
            if (topPadding>0){
                int adj = (getTopInset()-top);
                a.y+=adj;
                a.height-=adj;
            }else if (bottomPadding>0){
                a.height-=(getBottomInset()-bottom);
            }
        }
        int spacing=2;
        AttributeSet attr=getElement().getAttributes();
        if (attr.getAttribute(HTML.Attribute.CELLSPACING)!=null){
            if (attr.containsAttribute(HTML.Attribute.CELLSPACING, attr.getAttribute(HTML.Attribute.CELLSPACING)))
                try{spacing=Integer.parseInt(attr.getAttribute(HTML.Attribute.CELLSPACING).toString());}catch(Throwable t){}
        }
        a.x -= spacing;
        a.y -= spacing;
        a.width += 2 * spacing;
        a.height += 2 * spacing;
        return a;
    }

    /**
     * The clip and a copy of the transform are saved first, because the rotation is applied to the
     * Graphics itself and must be undone at the end. The spacing is 0 when the collapse check
     * matches on the element or the view; otherwise it is the HTML CELLSPACING or 2.
     */
    public void paint(Graphics g, Shape allocation){
        Shape clip=g.getClip();
        Rectangle alloc = allocation.getBounds();
        AffineTransform transform=(AffineTransform)((Graphics2D)g).getTransform().clone();
        applyRotationTransform(g,alloc);
        new Rectangle(alloc);
        int spacing=2;
        AttributeSet attr=getElement().getAttributes();
        AttributeSet viewAttr=getAttributes();
        boolean collapsed=false;
        if (attr.getAttribute(decodeLookupKey(""))!=null && attr.getAttribute(decodeLookupKey("")).toString().equals(decodeLookupKey("")))
            collapsed=true;
        else if (viewAttr.getAttribute(decodeLookupKey(""))!=null && viewAttr.getAttribute(decodeLookupKey("")).toString().equals(decodeLookupKey("")))
            collapsed=true;
        if (collapsed)
            spacing=0;
        else if (attr.getAttribute(HTML.Attribute.CELLSPACING)!=null){
            if (attr.containsAttribute(HTML.Attribute.CELLSPACING, attr.getAttribute(HTML.Attribute.CELLSPACING)))
                try{spacing=Integer.parseInt(attr.getAttribute(HTML.Attribute.CELLSPACING).toString());}catch(Throwable t){}
        }
        // The allocation is copied into cachedBounds before the caption adjustment changes alloc.
        if (cachedBounds==null)
            cachedBounds=new Rectangle(alloc.x,alloc.y,alloc.width,alloc.height);
        else{
            cachedBounds.x=alloc.x;
            cachedBounds.y=alloc.y;
            cachedBounds.width=alloc.width;
            cachedBounds.height=alloc.height;
        }
        // Same caption-strip exclusion as getCellAllocation, applied to the area used for the
        // background and the border.
        if (captionIndex!=-1){
            short top = 0;
            short bottom=0;
            if (boxPainter!=null){
                top = (short)boxPainter.getInset(TOP,this);
                bottom = (short)boxPainter.getInset(BOTTOM,this);
            }
            if (topPadding>0){
                int adj = (getTopInset()-top);
                alloc.y+=adj;
                alloc.height-=adj;
            }else if (bottomPadding>0){
                alloc.height-=(getBottomInset()-bottom);
            }
        }
        int leftInset=CssUtils.getLeftInset(getAttributes(),getElement());
        // The background and border box extends right and down by the cell spacing.
        Rectangle tableBounds=new Rectangle(alloc.x,alloc.y,alloc.width+spacing,alloc.height+spacing);
        if (cssPainter==null || !cssPainter.attributes.equals(getAttributes()))
            cssPainter = new BackgroundPainter(getAttributes(),getStyleSheet(),this);
        cssPainter.paint(g,tableBounds.x,tableBounds.y,tableBounds.width,tableBounds.height, this);
        int n = getViewCount();
        for (int i = 0; i < n; i++){
            View v = getView(i);
            g.getClipBounds();
            // Children receive allocations computed from the original shape, not from the
            // caption-adjusted rectangle.
            v.paint(g,(Rectangle)getChildAllocation(i,allocation));
        }
        // When there is no CSS left inset, the HTML BORDER width enlarges the border box on every
        // side: a border of 2 turns a 100 by 50 box into 104 by 54, starting 2 up and to the left.
        if (leftInset<=0){
            Object border=getElement().getAttributes().getAttribute(HTML.Attribute.BORDER);
            if (border!=null){
                if (!CssUtils.isNumeric(border.toString()))
                    border="";
                int borderWidth=(int)CssUtils.parseLength(border.toString());
                tableBounds.x-=borderWidth;
                tableBounds.y-=borderWidth;
                tableBounds.width+=2*borderWidth;
                tableBounds.height+=2*borderWidth;
            }
        }
        CssUtils.paintBorders(this,tableBounds,g);
        if (attributesCached)
            attributesCached=false;
        ((Graphics2D)g).setTransform(transform);
        g.setClip(clip);
    }
       
    /**
     * The hidden flag is copied before super.setParent, because BoxView may load children while
     * the parent is being set, and loadChildren must already see the flag. Attributes and insets
     * are refreshed only when attaching to a parent.
     */
    public void setParent(View parent){
        if (parent instanceof CssBlockView)
            hidden=((CssBlockView)parent).adjusting;
        super.setParent(parent);
        if (parent==null)
            return;
        refreshAttributes();
    }
    
    /**
     * Returns view factory
     */
    public ViewFactory getViewFactory(){
        // Returning this routes all child creation through create.
        return this;
    }    
    
    /**
     * @param ev the event to
     * @param shape the allocation of the view
     * @param vf the factory to use to rebuild if necessary.
     * @see View#insertUpdate
     */
    public void insertUpdate(DocumentEvent ev,Shape shape,ViewFactory vf){
        // While hidden, inserted content produces no view changes. Otherwise this view, not the
        // given factory, builds any new children.
        if (hidden)
            return;
        else
            super.insertUpdate(ev,shape,this);
    }
    
    /**
     * @param ev the event to
     * @param shape the allocation of the view
     * @param vf the factory to use to rebuild if necessary.
     * @see View#removeUpdate
     */
    public void removeUpdate(DocumentEvent ev,Shape shape,ViewFactory vf){
        // Removals are handled even while hidden, again with this view as the factory.
        super.removeUpdate(ev,shape,this);
    }
    
    /**
     * @param ev the event to
     * @param shape the allocation of the view
     * @param vf the factory to use to rebuild if necessary.
     * @see View#changedUpdate
     */
    public void changedUpdate(DocumentEvent ev,Shape shape,ViewFactory vf){
        // Drops this element's entries from the style sheet's attribute, size and style caches so
        // they are recomputed, then runs the normal change handling with this view as the factory.
        // It assumes the document implements RenderFlags and its style sheet is a
        // CustomStyleSheet. The keys are built from the element's hash code.
        HashMap styleCache=((CustomStyleSheet)((RenderFlags)getDocument()).getStyleSheet()).styleCache;
        HashMap sizeCache=((CustomStyleSheet)((RenderFlags)getDocument()).getStyleSheet()).sizeCache;
        String key=""+getElement().hashCode()+"";
        String styleKey=""+getElement().hashCode()+"";
        ((CustomStyleSheet)((RenderFlags)getDocument()).getStyleSheet()).attributeCache.remove(key);
        sizeCache.remove(key);
        styleCache.remove(styleKey);
        super.changedUpdate(ev,shape,this);
    }
    
    /**
     * @param ec the change to the element
     * @param e the event
     * @param a the allocation of the view
     * @param f the factory to use to rebuild if necessary.
     * @see View#forwardUpdate
     */
    protected void forwardUpdate(DocumentEvent.ElementChange ec,DocumentEvent e,Shape a,ViewFactory f){        
        super.forwardUpdate(ec,e,a,f);
    }

    /**
     * Any change to the child list invalidates the grid.
     */
    public void replace(int offset, int length, View[] elems) {
        super.replace(offset, length, elems);
        markLayoutStale();
    }

    /**
     * TR becomes a row view and TD or TH a cell, with borders turned off when wrapCells is false.
     * CAPTION becomes a vertical CssBlockView. Any other element is built by the parent's factory,
     * or becomes null when there is no parent.
     */
    public View create(Element elem) {
        Object o = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
        if (o instanceof HTML.Tag) {
            HTML.Tag kind = (HTML.Tag) o; 
            if (kind == HTML.Tag.TR) {
                return createRowView(elem);
            } else if ((kind == HTML.Tag.TD) || (kind == HTML.Tag.TH)) {
                TableCellView v = new TableCellView(elem);
                if(!wrapCells)
                    v.showBorder=wrapCells;
                return v;
            } else if ((kind == HTML.Tag.CAPTION)) {
                return new CssBlockView(elem,View.Y_AXIS);
            }
        }
        View parent = getParent();
        if (parent != null) {
            ViewFactory f = parent.getViewFactory();
            if (f != null) {
                return f.create(elem);
            }
        }
        return null;
    }
    
    /**
     * Only applies inside a CssBlockView parent, whose offsets and spans for this view give the
     * rotation center. The rotation value comes from the element if it defines it there, else from
     * the view attributes, lowercased and trimmed. After prefix and length checks, the text
     * between two markers, minus a unit suffix, is parsed as degrees; 90 becomes a rotation of
     * PI/2 about the box center. Any failure returns the shape unchanged.
     */
    Shape rotateShape(Shape alloc){
        try{
            if (getParent() instanceof CssBlockView){
                int x = 0;
                int y = 0;
                int w = 0;
                int h = 0;                
                if (getParent() instanceof CssBlockView){
                    CssBlockView p = (CssBlockView)getParent();
                    x = p.getOffset(X_AXIS, CssUtils.getViewIndex(this));
                    y = p.getOffset(Y_AXIS, CssUtils.getViewIndex(this));
                    w = p.getSpan(X_AXIS, CssUtils.getViewIndex(this));
                    h = p.getSpan(Y_AXIS, CssUtils.getViewIndex(this));
                }
                Rectangle bb = new Rectangle(x, y, w, h);
                String value=null;
                Object directionValue=getElement().getAttributes().getAttribute(decodeLookupKey(""));
                if (directionValue != null){
                    if (getElement().getAttributes().isDefined(decodeLookupKey("")))
                        value=getElement().getAttributes().getAttribute(decodeLookupKey("")).toString().toLowerCase().trim();
                    else if ((getAttributes().getAttribute(decodeLookupKey("")))!=null && getAttributes().isDefined(decodeLookupKey("")))
                        value=getAttributes().getAttribute(decodeLookupKey("")).toString().toLowerCase().trim();
                }else
                if ((getAttributes().getAttribute(decodeLookupKey("")))!=null)
                    if (getAttributes().isDefined(decodeLookupKey("")))
                        value=getAttributes().getAttribute(decodeLookupKey("")).toString().toLowerCase().trim();
                if (value==null)
                    return alloc;
                if (!value.startsWith(decodeLookupKey("")))
                    return alloc;
                if (!(value.endsWith("") && value.length()>8))
                    return alloc;
                value = value.substring(value.indexOf("")+1,value.indexOf(""));
                if (( value.endsWith(decodeLookupKey("")))){
                    value = value.substring(0,value.indexOf(decodeLookupKey("")));
                }
                double degrees=Double.valueOf(value).doubleValue();
                AffineTransform tx=AffineTransform.getRotateInstance(degrees*Math.PI/180,bb.x+bb.width/2,bb.y+bb.height/2);
                alloc=tx.createTransformedShape(alloc);
            }
        }catch(Throwable t){}
        return alloc;
    }
    
    /**
     * Same value parsing and center as rotateShape, but the transform is inverted so a point on
     * the rotated display maps back into unrotated coordinates. If inverting fails, the forward
     * transform is used instead. The result is truncated to whole pixels.
     */
    Point rotatePoint(Point point,Shape alloc){
        try{
            if (getParent() instanceof CssBlockView){
                int x = 0;
                int y = 0;
                int w = 0;
                int h = 0;                
                if (getParent() instanceof CssBlockView){
                    CssBlockView p = (CssBlockView)getParent();
                    x = p.getOffset(X_AXIS, CssUtils.getViewIndex(this));
                    y = p.getOffset(Y_AXIS, CssUtils.getViewIndex(this));
                    w = p.getSpan(X_AXIS, CssUtils.getViewIndex(this));
                    h = p.getSpan(Y_AXIS, CssUtils.getViewIndex(this));
                }
                Rectangle bb = new Rectangle(x, y, w, h);
                String value=null;
                Object directionValue=getElement().getAttributes().getAttribute(decodeLookupKey(""));
                if (directionValue != null){
                    if (getElement().getAttributes().isDefined(decodeLookupKey("")))
                        value=getElement().getAttributes().getAttribute(decodeLookupKey("")).toString().toLowerCase().trim();
                    else if ((getAttributes().getAttribute(decodeLookupKey("")))!=null && getAttributes().isDefined(decodeLookupKey("")))
                        value=getAttributes().getAttribute(decodeLookupKey("")).toString().toLowerCase().trim();
                }else
                if ((getAttributes().getAttribute(decodeLookupKey("")))!=null)
                    if (getAttributes().isDefined(decodeLookupKey("")))
                        value=getAttributes().getAttribute(decodeLookupKey("")).toString().toLowerCase().trim();
                if (value==null)
                    return point;
                if (!value.startsWith(decodeLookupKey("")))
                    return point;
                if (!(value.endsWith("") && value.length()>8))
                    return point;
                value = value.substring(value.indexOf("")+1,value.indexOf(""));
                if (( value.endsWith(decodeLookupKey("")))){
                    value = value.substring(0,value.indexOf(decodeLookupKey("")));
                }
                double degrees=Double.valueOf(value).doubleValue();
                AffineTransform tx=AffineTransform.getRotateInstance(degrees*Math.PI/180,bb.x+bb.width/2,bb.y+bb.height/2);
                try{tx=tx.createInverse();}catch(Throwable e){}
                Point2D pi=tx.transform(point,point);
                point=new Point((int)pi.getX(),(int)pi.getY());
            }
        }catch(Throwable t){}
        return point;
    }
    
    /**
     * Positions are computed in unrotated layout, then rotated to match what paint draws.
     */
    public Shape modelToView(int pos, Shape alloc, Position.Bias b) throws BadLocationException{
        Shape shape=super.modelToView(pos,alloc,b);
        shape=rotateShape(shape);
        return shape;
    }
        
    /**
     * The point is rotated back before BoxView's hit test, and the coordinates are truncated to
     * int first.
     */
    public int viewToModel(float x,float y,Shape alloc,Position.Bias[] bias){
        Point p=new Point((int)x,(int)y);
        p=rotatePoint(p,alloc);
        return super.viewToModel(p.x,p.y,alloc,bias);
    }
    
    /**
     * Parses the same rotation value, but rotates about the center of the given allocation and
     * concatenates the rotation onto the Graphics' current transform. paint saves the transform
     * beforehand and restores it afterwards.
     */
    void applyRotationTransform(Graphics g,Rectangle alloc){
        try{
            Rectangle bb = alloc;
            String value=null;
            Object directionValue=getElement().getAttributes().getAttribute(decodeLookupKey(""));
            if (directionValue != null){
                if (getElement().getAttributes().isDefined(decodeLookupKey("")))
                    value=getElement().getAttributes().getAttribute(decodeLookupKey("")).toString().toLowerCase().trim();
                else if ((getAttributes().getAttribute(decodeLookupKey("")))!=null && getAttributes().isDefined(decodeLookupKey("")))
                    value=getAttributes().getAttribute(decodeLookupKey("")).toString().toLowerCase().trim();
            }else
            if ((getAttributes().getAttribute(decodeLookupKey("")))!=null)
                if (getAttributes().isDefined(decodeLookupKey("")))
                    value=getAttributes().getAttribute(decodeLookupKey("")).toString().toLowerCase().trim();
            if (value==null)
                return;
            if (!value.startsWith(decodeLookupKey("")))
                return;
            if (!(value.endsWith("") && value.length()>8))
                return;
            value = value.substring(value.indexOf("")+1,value.indexOf(""));
            if (( value.endsWith(decodeLookupKey("")))){
                value = value.substring(0,value.indexOf(decodeLookupKey("")));
            }
            double degrees=Double.valueOf(value).doubleValue();
            AffineTransform tx=AffineTransform.getRotateInstance(degrees*Math.PI/180,bb.x+bb.width/2,bb.y+bb.height/2);
            AffineTransform at=((Graphics2D)g).getTransform();
            if (at==null)
                return;
            else{
                at.concatenate(tx);
                ((Graphics2D)g).setTransform(at);
            }
        }catch(Throwable t){}
    }

    /**
     * The element's own attributes win when they define the value locally. Otherwise the view
     * attributes are checked with containsAttribute against their own resolved value, and the
     * trimmed value must equal the lookup key.
     */
    public boolean isFixedLayout(){
        Object o = getElement().getAttributes().getAttribute(decodeLookupKey(""));
        if (o != null && getElement().getAttributes().isDefined(decodeLookupKey("")))
            if (getElement().getAttributes().getAttribute(decodeLookupKey("")).toString().trim().equals(decodeLookupKey("")))
                return true;
        if (getAttributes().getAttribute(decodeLookupKey(""))==null)
            return false;
        else if (getAttributes().containsAttribute(decodeLookupKey(""),getAttributes().getAttribute(decodeLookupKey(""))))
            if (getAttributes().getAttribute(decodeLookupKey("")).toString().trim().equals(decodeLookupKey("")))
                return true;
        return false;
    }
    
    /**
     * Same two-step check as isFixedLayout, with a different attribute and expected value.
     */
    public boolean isFullWidth(){
        Object o = getElement().getAttributes().getAttribute(decodeLookupKey(""));
        if (o != null && getElement().getAttributes().isDefined(decodeLookupKey("")))
            if (getElement().getAttributes().getAttribute(decodeLookupKey("")).toString().trim().equals(decodeLookupKey("")))
                return true;
        if (getAttributes().getAttribute(decodeLookupKey(""))==null)
            return false;
        else if (getAttributes().containsAttribute(decodeLookupKey(""),getAttributes().getAttribute(decodeLookupKey(""))))
            if (getAttributes().getAttribute(decodeLookupKey("")).toString().trim().equals(decodeLookupKey("")))
                return true;
        return false;
    }
    
    // restores a lookup key stored with a repeating XOR mask
    private static String decodeLookupKey(String paramString) {
        // Each character is XORed with one of five constants chosen by its position modulo 5, so
        // index 7 uses the third constant, 115. Applying the method twice returns the input.
        char[] arrayOfChar = paramString.toCharArray();
        int length = arrayOfChar.length;
        int i = 0;
        while (i < length)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 28;
                break;
            case 1:
                key = 126;
                break;
            case 2:
                key = 115;
                break;
            case 3:
                key = 20;
                break;
            default:
                key = 84;
                break;
            }
            arrayOfChar[i] = ((char)(arrayOfChar[i] ^ key));
            i++;
        }
        return new String(arrayOfChar);
    }

}
