/*
 * Empty Segment whose only non-private constructor takes a PlaceholderStub and ignores it.
 */
package obnotia.administration.renderers;

import javax.swing.text.Segment;

class PrivateSegment extends Segment {
    private PrivateSegment() {
    }

    PrivateSegment(PlaceholderStub accessor) {
        this();
    }

}
