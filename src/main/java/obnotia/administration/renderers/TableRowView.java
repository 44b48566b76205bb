/*
 * Lays out one table row as a horizontal box whose cells sit on the table's column grid. The row's
 * width comes from the table's total requirements. Each cell's x offset and width come from the
 * table's column offsets and spans, skipping columns marked as filled by cells of rows above. A
 * cell spanning rows gets the combined height of those rows. The filled-column bits must be set
 * before layout, because both layoutMajorAxis and TableLayout.calculate skip marked columns. Every
 * replace marks the table layout stale.
 */
package obnotia.administration.renderers;

import java.awt.Rectangle;
import java.util.BitSet;

import javax.swing.SizeRequirements;
import javax.swing.SwingUtilities;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * View of a table row: places its cells on the columns of the table.
 */
public class TableRowView extends BoxView {

    int viewIndex;
    /**
     * Index of this row in the table; layoutMinorAxis uses it as the first row of a cell's row
     * span.
     */
    int rowIndex;
    /**
     * Copied from the parent table's hidden flag in setParent; while true, loadChildren hands
     * loading to the event queue.
     */
    boolean adjusting;
    private final HtmlTableView table;
    /**
     * Bits for columns of this row already taken by cells spanning down from rows above.
     */
    private final BitSet filledColumns = new BitSet();

    public TableRowView(Element elem, HtmlTableView table){
        super(elem, View.X_AXIS);
        this.table = table;
    }

    /**
     * Clears the columns filled by cells of rows above.
     */
    void reset(){
        // ANDing keeps only the bits also set in HtmlTableView.emptyBits, reusing the same BitSet
        // object.
        filledColumns.and(HtmlTableView.emptyBits);
    }

    boolean isColumnOccupied(int col){
        return filledColumns.get(col);
    }

    void markColumn(int col){
        filledColumns.set(col);
    }

    /**
     * Fetch the cell that contains the given point.
     */
    View findChildAt(int x, int y, Rectangle alloc){
        int n = getViewCount();
        for (int i = 0; i < n; i++) {
            // The first child whose area contains the point wins; alloc is then narrowed in place
            // to that child's area, and null means no child contains the point.
            if (getChildAllocation(i, alloc).contains(x, y)) {
                childAllocation(i, alloc);
                return getView(i);
            }
        }
        return null;
    }

    /**
     * Creates a view for each child element and inserts it later.
     */
    protected void createChildViews(ViewFactory f){
        if (f == null) {
            return;
        }
        Element e = getElement();
        int n = e.getElementCount();
        for (int i = 0; i < n; i++) {
            View v = f.create(e.getElement(i));
            // Each view is queued through invokeLater in a DocElementReplacer with this row, index
            // i and length 0, so nothing is inserted before this method returns.
            SwingUtilities.invokeLater(new DocElementReplacer(this, i, 0, new View[]{v}));
        }
    }

    /**
     * Loads the cells, deferred to the event dispatch thread while adjusting.
     */
    protected void loadChildren(ViewFactory f){
        if (!adjusting) {
            super.loadChildren(f);
        } else {
            SwingUtilities.invokeLater(new DocViewFactoryUpdater(this, f));
        }
    }

    public void setParent(View parent){
        // Only an HtmlTableView parent updates adjusting; any other parent, null included, leaves
        // it as it was.
        if (parent instanceof HtmlTableView)
            adjusting = ((HtmlTableView) parent).hidden;
        super.setParent(parent);
    }

    public void replace(int offset, int length, View[] views){
        super.replace(offset, length, views);
        // Column widths depend on the cells of every row, so any change of cells invalidates the
        // table's layout.
        table.markLayoutStale();
    }

    protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r){
        if (r == null) {
            r = new SizeRequirements();
        }
        // The row's width is the table's total width requirement, whatever its cells ask for.
        r.minimum = table.totalRequirements.minimum;
        r.maximum = table.totalRequirements.maximum;
        r.preferred = table.totalRequirements.preferred;
        r.alignment = 0f;
        return r;
    }

    protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r){
        long min = 0;
        long pref = 0;
        long max = 0;
        int n = getViewCount();
        for (int i = 0; i < n; i++) {
            View v = getView(i);
            // A cell spanning rows shares its height with the rows below, so it can raise only the
            // maximum, not the minimum or preferred height.
            if (table.getRowspan(v) > 1) {
                max = Math.max((int) v.getMaximumSpan(axis), max);
            } else {
                min = Math.max((int) v.getMinimumSpan(axis), min);
                pref = Math.max((int) v.getPreferredSpan(axis), pref);
                max = Math.max((int) v.getMaximumSpan(axis), max);
            }
        }
        if (r == null) {
            // The 0.5 alignment is set only on a fresh object; a reused one keeps its alignment.
            r = new SizeRequirements();
            r.alignment = 0.5f;
        }
        r.preferred = (int) pref;
        r.minimum = (int) min;
        r.maximum = (int) max;
        return r;
    }

    /**
     * Places each cell on the columns it occupies.
     */
    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans){
        int[] columnOffsets = table.getColumnOffsets();
        int[] columnSpans = table.columnSpans;
        int col = 0;
        int ncells = getViewCount();
        for (int cell = 0; cell < ncells; cell++) {
            View cv = getView(cell);
            if (!(cv instanceof TableCellView)) {
                continue;
            }
            while (isColumnOccupied(col)) col++;
            int colspan = table.getColspan(cv);
            // A cell starting past the last column keeps whatever offset and span the arrays
            // already held.
            if (col < columnSpans.length) {
                // a cell spanning columns reaches to the end of its last column
                int last = Math.min(col + colspan, columnSpans.length) - 1;
                offsets[cell] = columnOffsets[col];
                // E.g. column offsets {0,50,120}, spans {45,65,30}, col 0 and colspan 2: last is
                // 1, so the span is 50+65-0 = 115, which includes the spacing between the two
                // columns.
                spans[cell] = columnOffsets[last] + columnSpans[last] - columnOffsets[col];
            }
            // col advances by the full colspan even when the span was clipped at the grid's end.
            col += colspan;
        }
    }

    /**
     * Lays the cells out vertically; a cell spanning rows gets the height of those rows.
     */
    protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans){
        // The superclass first places every cell in the row's own height; only cells spanning rows
        // are overridden below.
        super.layoutMinorAxis(targetSpan, axis, offsets, spans);
        int ncells = getViewCount();
        for (int cell = 0; cell < ncells; cell++) {
            View cv = getView(cell);
            if (!(cv instanceof TableCellView)) {
                continue;
            }
            int rowspan = table.getRowspan(cv);
            if (rowspan > 1) {
                // The span is clipped at the last row: row 3 of 5 with rowspan 4 gives min(6, 4) =
                // 4.
                int row1 = Math.min(rowIndex + rowspan - 1, table.getRowCount() - 1);
                spans[cell] = table.getRowRangeSpan(rowIndex, row1);
            }
        }
    }
}
