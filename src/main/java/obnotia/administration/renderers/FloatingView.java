package obnotia.administration.renderers;

/**
 * Marks a view that floats beside the flow of its siblings.
 */
public interface FloatingView {
}
