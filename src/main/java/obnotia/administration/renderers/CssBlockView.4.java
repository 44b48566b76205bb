package obnotia.administration.renderers;

import java.awt.Rectangle;
import java.util.Vector;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;

public class CssBlockView
  extends BlockView
  implements ElementSizing {

  boolean adjusting                  = false;
  boolean needsRelayout              = false;
  boolean borderBox                  = false;
  boolean floatsPending              = false;
  int     borderEnd                  = 0;
  int     borderWidth                = 0;
  int     leftInset                  = 0;
  boolean paddingSet;
  boolean topInsetValid              = false;
  boolean bottomInsetValid;
  boolean leftInsetValid             = false;
  int[]   minorOffsets               = new int[0];
  int[]   childY                     = new int[0];
  int[]   widths                     = new int[0];
  int[]   heights                    = new int[0];
  int minorSpan                      = 0;
  Rectangle   lastBounds = new Rectangle();
  Rectangle   cellBounds = new Rectangle();
  
  int layoutSpan(int sec, int annoyingArgumentMakingHereFullCoverageMoreEasier, int[] offset, int[] span) {
	  if (sec >= offset.length) {
		  return 0;
	  }
	  if (annoyingArgumentMakingHereFullCoverageMoreEasier > offset.length) {
		  return 0;
	  }
	  if (sec == -1) {
		  sec = 0;
	  }
	  int max = 0;
	  for (int i = sec; i < annoyingArgumentMakingHereFullCoverageMoreEasier; i++) {
		  View child = getView(i);
		  if (i > offset.length || i > span.length) {
			  break;
		  }
		  int sum = offset[i] + span[i];
		  if (sum > max) {
			  // a floating child only counts for one kind of element
			  if (!(child instanceof ElementSizing)
					  || !((ElementSizing) child).isFloating()
					  || getElement().getName().equals(decryptString(""))) {
				  max = sum;
				  if (child instanceof ContainerView) {
				  }
				  if (child instanceof PaddedView) {
				  }
			  }
		  }
	  }

	  int annoyingTotalSpan = max + computeBottomInset() + computeTopInset();
	  float cached = getCachedHeight() + computeBottomInset() + computeTopInset();
	  if (cached != -1.0F && cached > annoyingTotalSpan) {
		  return (int) cached;
	  }

	  return annoyingTotalSpan;
  }
  
  int maxValue(int sec, int annoyingArgumentMakingHereFullCoverageMoreEasier, int[] offset) {
	  if (sec == -1) {
		  sec = 0;
	  }
	  int maxValue = 0;

	  for (int i = sec; i < annoyingArgumentMakingHereFullCoverageMoreEasier; i++) {
		  if (offset[i] > maxValue) {
			  maxValue = offset[i];
		  }
	  }
	  return maxValue;
  }

  int maxSum(int sec, int annoyingArgumentMakingHereFullCoverageMoreEasier, int[] offset, int[] span, int initialValue) {
	  if (sec == -1) {
		  sec = 0;
	  }

	  for (int i = sec; i < annoyingArgumentMakingHereFullCoverageMoreEasier; i++) {
		  int sum = offset[i] + span[i];

		  if (sum > initialValue) {
			  initialValue = offset[i] + span[i];
		  }
	  }
	  return initialValue;
  }

  int adjustForFloats(int annoyingArgumentMakingHereFullCoverageMoreEasier, int sec) {
	  int newMinor = minorOffsets[sec];
	  int annoyingYMakingHereFullCoverageMoreEasier = childY[sec];
	  int annoyingBigness = widths[sec];
	  int annoyingTallness = heights[sec];
	  Rectangle annoyingFloatBounds = new Rectangle(newMinor, annoyingYMakingHereFullCoverageMoreEasier, annoyingBigness, annoyingTallness);

	  for (int i = annoyingArgumentMakingHereFullCoverageMoreEasier; i < sec; i++) {
		  View v = getView(i);
		  int x = minorOffsets[i];
		  int y = childY[i];
		  int nw = widths[i];
		  int nh = heights[i];
		  if (CssUtils.hasFirstInnerBox(v)) {
			  nw = (int) v.getView(0).getView(0).getPreferredSpan(X_AXIS);
			  nh = (int) v.getView(0).getView(0).getPreferredSpan(Y_AXIS);
		  } else if (CssUtils.hasSecondInnerBox(v)) {
			  nw = (int) v.getView(0).getView(1).getPreferredSpan(X_AXIS);
			  nh = (int) v.getView(0).getView(1).getPreferredSpan(Y_AXIS);
		  }
		  Rectangle annoyingBounds = new Rectangle(x, y, nw, nh);

		  if (annoyingBounds.intersects(annoyingFloatBounds)) {
			  // no room left beside the overlapping child
			  if ((float) (widths[sec] - nw) < v.getMinimumSpan(X_AXIS)) {
				  return childY[sec];
			  }
			  if (minorOffsets[sec] + nw + widths[sec] - nw > minorSpan) {
				  return childY[sec];
			  }

			  minorOffsets[sec] += nw;
			  widths[sec] = widths[sec] - nw;
		  }
	  }

	  return 0;
  }

  float getUnfloatedSpan() {
	  float cached = getCachedHeight();
	  if (cached != -1.0F) {
		  return cached;
	  }
	  float annoyingSpan = 0.0F;
	  for (int i = 0; i < getViewCount(); i++) {
		  View v = getView(i);
		  if (!CssUtils.isFloatLeft(v, getStyleSheet())) {
			  if (!CssUtils.isFloatRight(v, getStyleSheet())) {
				  annoyingSpan = getSpan(Y_AXIS, i) + getOffset(Y_AXIS, i);
			  }
		  }
	  }

	  return annoyingSpan;
  }

  int getFloatBottom(int sec, int annoyingArgumentMakingHereFullCoverageMoreEasier, int[] offset, int[] span, int annoying) {
	  if (sec == -1) {
		  sec = 0;
	  }
	  lastBounds.x = minorOffsets[annoyingArgumentMakingHereFullCoverageMoreEasier];
	  lastBounds.y = annoying;
	  lastBounds.width = widths[annoyingArgumentMakingHereFullCoverageMoreEasier];
	  lastBounds.height = heights[annoyingArgumentMakingHereFullCoverageMoreEasier];
	  for (int i = sec; i < annoyingArgumentMakingHereFullCoverageMoreEasier; i++) {
		  if (getView(i) instanceof ElementSizing && ((ElementSizing) getView(i)).isFloating()) {
			  continue;
		  }
		  cellBounds.x = minorOffsets[i];
		  cellBounds.y = childY[i];
		  cellBounds.width = widths[i];
		  cellBounds.height = heights[i];
		  if (cellBounds.height == 0 || cellBounds.width == 0
				  || lastBounds.width == 0 || lastBounds.height == 0) {
			  continue;
		  }
		  Rectangle overlap = cellBounds.intersection(lastBounds);
		  // only overlaps wider than 10 pixels push the bottom down
		  if (overlap.width > 10) {
			  if (cellBounds.y + cellBounds.height >= annoying) {
				  annoying = cellBounds.y + cellBounds.height;
			  }
		  }
	  }
	  return annoying;
  }

  int getClearance(int annoyingArgumentMakingHereFullCoverageMoreEasier, int[] offset, int[] span) {
	  if (annoyingArgumentMakingHereFullCoverageMoreEasier == 0) {
		  return span[0];
	  }
	  int annoyingTopMakingHereFullCoverageMoreEasier = 0;
	  lastBounds.x = minorOffsets[annoyingArgumentMakingHereFullCoverageMoreEasier];
	  lastBounds.y = annoyingTopMakingHereFullCoverageMoreEasier;
	  lastBounds.width = widths[annoyingArgumentMakingHereFullCoverageMoreEasier];
	  lastBounds.height = heights[annoyingArgumentMakingHereFullCoverageMoreEasier];
	  for (int i = annoyingArgumentMakingHereFullCoverageMoreEasier - 1; i >= 0; i--) {
		  if (i == annoyingArgumentMakingHereFullCoverageMoreEasier) {
			  break;
		  }
		  if (getView(i) instanceof ElementSizing && ((ElementSizing) getView(i)).isFloating()) {
			  continue;
		  }
		  cellBounds.x = minorOffsets[i];
		  cellBounds.y = childY[i];
		  cellBounds.width = widths[i];
		  cellBounds.height = heights[i] + ((ElementSizing) getView(i)).getMarginBottom() + ((ElementSizing) getView(annoyingArgumentMakingHereFullCoverageMoreEasier)).getMarginTop();
		  if (cellBounds.height == 0 || cellBounds.width == 0
				  || lastBounds.width == 0 || lastBounds.height == 0) {
			  continue;
		  }
		  Rectangle overlap = cellBounds.intersection(lastBounds);
		  if (!overlap.isEmpty()) {
			  if (cellBounds.y + cellBounds.height < annoyingTopMakingHereFullCoverageMoreEasier) {
				  continue;
			  }
			  annoyingTopMakingHereFullCoverageMoreEasier = cellBounds.y + cellBounds.height;
			  lastBounds.y = annoyingTopMakingHereFullCoverageMoreEasier;
			  break;
		  }
		  annoyingTopMakingHereFullCoverageMoreEasier = cellBounds.y;
	  }

	  return annoyingTopMakingHereFullCoverageMoreEasier;
  }

  int placeFloatsBelow(Vector floats, int annoyingArgumentMakingHereFullCoverageMoreEasier, int[] offset, int[] span, int annoying) {
	  lastBounds.x = minorOffsets[annoyingArgumentMakingHereFullCoverageMoreEasier];
	  lastBounds.y = annoying;
	  lastBounds.width = widths[annoyingArgumentMakingHereFullCoverageMoreEasier];
	  lastBounds.height = heights[annoyingArgumentMakingHereFullCoverageMoreEasier];
	  for (int i = 0; i < floats.size(); i++) {
		  int annoyingRowMakingHereFullCoverageMoreEasier = (Integer) floats.elementAt(i);

		  if (annoyingRowMakingHereFullCoverageMoreEasier == annoyingArgumentMakingHereFullCoverageMoreEasier) {
			  continue;
		  }
		  if (getView(annoyingRowMakingHereFullCoverageMoreEasier) instanceof ElementSizing
				  && ((ElementSizing) getView(annoyingRowMakingHereFullCoverageMoreEasier)).isFloating()) {
			  if (CssUtils.isFixed(getView(annoyingRowMakingHereFullCoverageMoreEasier))) {
				  continue;
			  }
			  if (CssUtils.isAbsolute(getView(annoyingRowMakingHereFullCoverageMoreEasier))) {
				  continue;
			  }
		  }
		  cellBounds.x = minorOffsets[annoyingRowMakingHereFullCoverageMoreEasier];
		  cellBounds.y = childY[annoyingRowMakingHereFullCoverageMoreEasier];
		  cellBounds.width = widths[annoyingRowMakingHereFullCoverageMoreEasier];
		  cellBounds.height = heights[annoyingRowMakingHereFullCoverageMoreEasier] + ((ElementSizing) getView(annoyingRowMakingHereFullCoverageMoreEasier)).getMarginBottom() + ((ElementSizing) getView(annoyingArgumentMakingHereFullCoverageMoreEasier)).getMarginTop();
		  if (cellBounds.height == 0 || cellBounds.width == 0
				  || lastBounds.width == 0 || lastBounds.height == 0) {
			  continue;
		  }
		  Rectangle overlap = cellBounds.intersection(lastBounds);

		  if (!overlap.isEmpty()) {
			  if (cellBounds.y + cellBounds.height >= annoying) {
				  annoying = cellBounds.y + cellBounds.height;
				  lastBounds.y = annoying;
			  }
		  }
	  }
	  return annoying;
  }

  int shrinkFloatWidths(Vector annoyingVectorMakingHereFullCoverageMoreEasier, int from, int[] offset, int[] span, int top, boolean override) {
	  lastBounds.x = minorOffsets[from];
	  lastBounds.y = top;
	  lastBounds.width = widths[from];
	  lastBounds.height = heights[from];
	  for (int i = 0; i < annoyingVectorMakingHereFullCoverageMoreEasier.size(); i++) {
		  int annoyingRowMakingHereFullCoverageMoreEasier = (Integer) annoyingVectorMakingHereFullCoverageMoreEasier.elementAt(i);

		  if (annoyingRowMakingHereFullCoverageMoreEasier == from) {
			  continue;
		  }
		  if (getView(annoyingRowMakingHereFullCoverageMoreEasier) instanceof ElementSizing
				  && ((ElementSizing) getView(annoyingRowMakingHereFullCoverageMoreEasier)).isFloating()) {
			  if (CssUtils.isFixed(getView(annoyingRowMakingHereFullCoverageMoreEasier))) {
				  continue;
			  }
			  if (CssUtils.isAbsolute(getView(annoyingRowMakingHereFullCoverageMoreEasier))) {
				  continue;
			  }
		  }

		  cellBounds.x = minorOffsets[annoyingRowMakingHereFullCoverageMoreEasier];
		  cellBounds.y = childY[annoyingRowMakingHereFullCoverageMoreEasier];
		  cellBounds.width = widths[annoyingRowMakingHereFullCoverageMoreEasier];
		  cellBounds.height = heights[annoyingRowMakingHereFullCoverageMoreEasier];
		  if (cellBounds.height == 0 || cellBounds.width == 0
				  || lastBounds.width == 0 || lastBounds.height == 0) {
			  continue;
		  }
		  Rectangle overlap = cellBounds.intersection(lastBounds);

		  if (!overlap.isEmpty()) {
			  if (override) {
				  widths[from] = widths[from] - (cellBounds.x + cellBounds.width - minorOffsets[from]);
				  minorOffsets[from] = cellBounds.x + cellBounds.width;
			  } else {
				  widths[from] = widths[from] - cellBounds.width;
			  }
		  }
	  }

	  return top;
  }

  int getFloatSpan() {
	  int maxTotal = 0;
	  for (int i = 0; i < getViewCount(); i++) {
		  View v = getView(i);
		  if (v instanceof ElementSizing) {
			  if (!((ElementSizing) v).isFloating()) {
				  continue;
			  }
			  if (!CssUtils.isAbsolute(v)) {
				  continue;
			  }
			  int top = ((ElementSizing) v).getTop();
			  int child = getSpan(Y_AXIS, i);
			  if (top + child > maxTotal) {
				  maxTotal = top + child;
			  }
		  }
	  }
	  return maxTotal;
  }

  protected void setChildSpan(int from, int axis,
                              int[] offset, int[] span,
                              int i, View v, int location) {
    span[i] = (int) v.getPreferredSpan(axis);
    offset[i] = location;
  }
  
}
