package obnotia.common;

import java.awt.Image;

/**
 * A component that is printed as an image of itself.
 */
public interface SnapshotComponent {

	Image getSnapshot();
}
