package obnotia.administration.renderers;

/**
 * Owner of the ElementState records.
 */
class ElementStateTracker {
}
