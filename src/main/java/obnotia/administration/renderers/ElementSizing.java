/*
 * Gives views a full set of box metrics that default to zero or false, so an implementer overrides
 * only the ones it has. The position and offset getters chain to getLeft, getTop and the left and
 * top margins rather than returning zero themselves.
 */
package obnotia.administration.renderers;

/**
 * Sizes and positioning of a view's box as the float, margin and position
 * code of the block views reads them from its children.
 */
public interface ElementSizing {

	/**
	 * Insets are short while margins and positions are int.
	 */
	default short getLeftInset() {
		return 0;
	}

	default short getRightInset() {
		return 0;
	}

	default short getTopInset() {
		return 0;
	}

	default short getBottomInset() {
		return 0;
	}

	default int getTopMargin() {
		return 0;
	}

	default int getBottomMargin() {
		return 0;
	}

	default int getLeftMargin() {
		return 0;
	}

	default int getRightMargin() {
		return 0;
	}

	default int getSpaceBefore() {
		return 0;
	}

	default int getSpaceAfter() {
		return 0;
	}

	default int getSize() {
		return 0;
	}

	default int getWeight() {
		return 0;
	}

	default int getMarginStart() {
		return 0;
	}

	default int getTop() {
		return 0;
	}

	default int getLeft() {
		return 0;
	}

	/**
	 * Follows getLeft: a view that overrides only getLeft to return 40 also reports 40 here, and
	 * getPositionY does the same with getTop.
	 */
	default int getPositionX() {
		return getLeft();
	}

	/**
	 * Offsets default to the left and top margins.
	 */
	default int getOffsetX() {
		return getLeftMargin();
	}

	default int getPositionY() {
		return getTop();
	}

	default int getOffsetY() {
		return getTopMargin();
	}

	default boolean isFloating() {
		return false;
	}

	default boolean isOutOfFlow() {
		return false;
	}

	default boolean isFloat() {
		return false;
	}

	default boolean hasFloatAttribute() {
		return false;
	}

	default boolean hasFixedExtent() {
		return false;
	}

	default boolean isAbsolute() {
		return false;
	}

	default boolean isRelative() {
		return false;
	}

	default boolean isFlexible() {
		return false;
	}

	default boolean isFixedWidth() {
		return false;
	}
}
