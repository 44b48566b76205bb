package obnotia.administration.renderers;

import javax.swing.text.View;
import javax.swing.text.html.CSS;

/**
 * The columns of a table as tiles along its minor axis: each column takes
 * its preferred width or the percentage of the table its cells ask for;
 * columns with a percentage give way last, columns with a fixed width
 * before them, the others first.
 */
public class TableLayout implements CssUtils.Tiles {

	HtmlTableView table;

	int col;

	int[] offsets, spans, percentages, weights;

	TableLayout(HtmlTableView table) {
		this.table = table;
	}

	/**
	 * Takes the arrays to fill and reads the widths the cells ask for.
	 */
	public void calculate(int[] offsets, int[] spans, int targetSpan) {
		this.offsets = offsets;
		this.spans = spans;
		int ncols = table.columnRequirements.length;
		weights = new int[ncols];
		percentages = table.hasRelativeCells ? new int[ncols] : null;
		for (int r = 0; r < table.getRowCount(); r++) {
			TableRowView row = table.getRow(r);
			int c = 0;
			for (int i = 0; i < row.getViewCount(); i++, c++) {
				View cell = row.getView(i);
				if (!(cell instanceof TableCellView)) {
					// like the table's grid: only cells take a column
					c--;
					continue;
				}
				while (row.isColumnOccupied(c)) {
					c++;
				}
				int colspan = table.getColspan(cell);
				Object width = cell.getAttributes().getAttribute(CSS.Attribute.WIDTH);
				if (width != null) {
					String w = width.toString().trim();
					boolean percent = w.endsWith("%");
					float length = percent ? CssUtils.parseRelativeLength(w) * targetSpan : CssUtils.parseLength(w);
					for (int k = 0; k < colspan && c + k < ncols; k++) {
						if (percent && percentages != null) {
							percentages[c + k] = Math.max(percentages[c + k], (int) (length / colspan + 0.5f));
							weights[c + k] = WORST_WEIGHT;
						} else if (length >= 0) {
							weights[c + k] = Math.max(weights[c + k], WORST_WEIGHT - 1);
						}
					}
				}
				c += colspan - 1;
			}
		}
	}

	public int getCount() {
		return table.columnRequirements.length;
	}

	public void setIndex(int i) {
		col = i;
	}

	public void setOffset(int offset) {
		offsets[col] = offset;
	}

	public int getOffset() {
		return offsets[col];
	}

	public void setSpan(int span) {
		spans[col] = span;
	}

	public int getSpan() {
		return spans[col];
	}

	public float getMinimumSpan() {
		return table.columnRequirements[col].minimum;
	}

	public float getPreferredSpan() {
		if (percentages != null && percentages[col] != 0) {
			return Math.max(percentages[col], table.columnRequirements[col].minimum);
		}
		return table.columnRequirements[col].preferred;
	}

	public float getMaximumSpan() {
		return table.columnRequirements[col].maximum;
	}

	public int getSpacing() {
		return CssUtils.getCellSpacingX(table);
	}

	public int getAdjustmentWeight() {
		return weights[col];
	}
}
