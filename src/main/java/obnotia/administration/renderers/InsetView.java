package obnotia.administration.renderers;

/**
 * A row of a block whose content starts after an inset.
 */
public interface InsetView {

	int getInset();

	int getLeftInset();

	int getRightInset();
}
