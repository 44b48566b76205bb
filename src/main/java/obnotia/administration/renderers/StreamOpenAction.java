/*
 * Opens the given URLConnection's input stream when run as a privileged action; an IOException
 * from the connection passes straight out of run.
 */
package obnotia.administration.renderers;

import java.io.IOException;
import java.net.URLConnection;
import java.security.PrivilegedExceptionAction;

class StreamOpenAction
		implements PrivilegedExceptionAction {

	private final ImageRenderer owner;
	private final URLConnection connection;

	StreamOpenAction(ImageRenderer owner, URLConnection connection)
			throws IOException {
		this.owner = owner;
		this.connection = connection;
	}

	public Object run() throws IOException {
		return connection.getInputStream();
	}
}
