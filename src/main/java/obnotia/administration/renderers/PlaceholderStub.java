/*
 * Declares an empty package-private class with no members.
 */
package obnotia.administration.renderers;

class PlaceholderStub {

}
