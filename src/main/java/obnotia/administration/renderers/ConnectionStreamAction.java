/*
 * Privileged action whose run opens and returns the input stream of the given URLConnection as an
 * Object, so callers must cast it back to an InputStream.
 */
package obnotia.administration.renderers;

import java.io.IOException;
import java.net.URLConnection;
import java.security.PrivilegedExceptionAction;

class ConnectionStreamAction implements PrivilegedExceptionAction {
	private final URLConnection connection;
	private final RenderSettings owner;

	ConnectionStreamAction( RenderSettings owner , URLConnection connection )
		throws IOException {
		this.owner = owner;
		this.connection = connection;
	}

	/**
	 * An IOException from opening the stream propagates; under AccessController.doPrivileged it
	 * arrives wrapped in a PrivilegedActionException.
	 */
	public Object run() throws IOException {
			return connection.getInputStream();
		}
}
