package obnotia.administration.renderers;

/**
 * The editor a segment iterator belongs to.
 */
interface EditorContext {
}
