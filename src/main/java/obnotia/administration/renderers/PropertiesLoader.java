/*
 * Fills owner.properties from a location, tried in turn as a URL, as a class-loader resource and
 * as a resource relative to this class. Each attempt installs a new Properties object before
 * loading, so a failed attempt leaves an empty or partly loaded one until the next attempt
 * replaces it. Only a failure of the last attempt leaves run; otherwise run returns null.
 */
package obnotia.administration.renderers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

class PropertiesLoader implements PrivilegedExceptionAction {
	private final String location;
	private final RenderSettings owner;

	PropertiesLoader( RenderSettings owner , String location )
		throws IOException {
		this.owner = owner;
		this.location = location;
	}

	public Object run() throws IOException {
					try {
						URL url = new URL( location );
						owner.properties = new Properties();
						URLConnection connection = url.openConnection();
						owner.properties = new Properties();
						try ( InputStream inputStream = connection.getInputStream() ) {
							owner.properties.load( inputStream );
						}
					} catch ( Throwable e ) {
						// A location that is not a valid URL lands here. getResourceAsStream gives
						// null for a missing resource, and a null resource in try-with-resources
						// is just not closed; load(null) then throws, which moves on to the third
						// attempt.
						try ( InputStream inputStream =
								getClass().getClassLoader().getResourceAsStream(
										location ) ) {
							owner.properties = new Properties();
							owner.properties.load( inputStream );
						} catch ( Throwable e2 ) {
							// Class.getResourceAsStream resolves a name without a leading slash
							// against this class's package, while the class loader above resolves
							// it from the class-path root. For example, "a.properties" is looked
							// up in both places.
							try ( InputStream inputStream =
									getClass().getResourceAsStream(
											location ) ) {
								// There is no catch at this level, so an exception here, such as a
								// NullPointerException from load on a missing resource, leaves
								// run.
								owner.properties = new Properties();
								owner.properties.load( inputStream );
							}
						}
					}
				return null;
			}
}
