/*
 * Feeds table rows to the CssUtils tiling code as Y-axis tiles, one per row, picked by setIndex.
 * reset must run first to work out the extra height of rows under multi-row cells, and
 * setOffsetsAndSpans must hand in the arrays before setOffset or setSpan.
 */
package obnotia.administration.renderers;

import javax.swing.text.View;

/**
 * The rows of a table as tiles along its major axis: each row takes its
 * preferred height, raised where a cell spanning several rows needs more.
 */
public class GridLayout implements CssUtils.Tiles {

	HtmlTableView table;

	int row;

	int[] offsets, spans, adjustments;

	GridLayout(HtmlTableView table) {
		this.table = table;
	}

	/**
	 * Spreads the height cells spanning several rows need over those rows.
	 */
	public void reset() {
		int n = getCount();
		adjustments = new int[n];
		if (!table.hasRowSpan) {
			return;
		}
		for (int i = 0; i < n; i++) {
			TableRowView rv = table.getRow(i);
			for (int j = 0; j < rv.getViewCount(); j++) {
				View cell = rv.getView(j);
				// Clamps the rowspan to the rows left, so a cell declaring 5 rows in the
				// second-to-last row counts as 2.
				int nrows = Math.min(table.getRowspan(cell), n - i);
				if (nrows < 2) {
					continue;
				}
				int span = 0;
				for (int k = 0; k < nrows; k++) {
					span += (int) table.getRow(i + k).getPreferredSpan(View.Y_AXIS);
				}
				int extra = (int) cell.getPreferredSpan(View.Y_AXIS) - span;
				if (extra > 0) {
					// Splits the shortfall, with the first row taking the remainder: an extra 10
					// over 3 rows gives 4, 3, 3. Each row keeps the largest share any cell asks
					// for, not the sum.
					int each = extra / nrows;
					adjustments[i] = Math.max(adjustments[i], each + extra - each * nrows);
					for (int k = 1; k < nrows; k++) {
						adjustments[i + k] = Math.max(adjustments[i + k], each);
					}
				}
			}
		}
	}

	public void setOffsetsAndSpans(int[] offsets, int[] spans) {
		this.offsets = offsets;
		this.spans = spans;
	}

	public int getCount() {
		return table.getRowCount();
	}

	public void setIndex(int i) {
		row = i;
	}

	public void setOffset(int offset) {
		// Indexed by the row's viewIndex, not the tile index, so the arrays follow the table's
		// child order.
		offsets[table.getRow(row).viewIndex] = offset;
	}

	public int getOffset() {
		return offsets[table.getRow(row).viewIndex];
	}

	public void setSpan(int span) {
		spans[table.getRow(row).viewIndex] = span;
	}

	public int getSpan() {
		return spans[table.getRow(row).viewIndex];
	}

	/**
	 * Minimum and maximum equal the preferred height, so rows are never stretched or shrunk.
	 */
	public float getMinimumSpan() {
		return getPreferredSpan();
	}

	public float getPreferredSpan() {
		int adjust = adjustments != null && row < adjustments.length ? adjustments[row] : 0;
		return table.getRow(row).getPreferredSpan(View.Y_AXIS) + adjust;
	}

	public float getMaximumSpan() {
		return getPreferredSpan();
	}

	public int getSpacing() {
		return CssUtils.getCellSpacingY(table);
	}

	public int getAdjustmentWeight() {
		return 0;
	}
}
