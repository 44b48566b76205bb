/*
 * Opens a classpath resource as a stream inside AccessController.doPrivileged, so the lookup runs
 * with this code's own permissions. openResource wraps the name in a ResourceLoader. Its run
 * resolves a class by name, caches it in a static field and asks that class for the resource, so
 * relative names resolve against that class's package.
 */
package obnotia.administration.renderers;

import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;

class ResourceLoader implements PrivilegedAction {

	private String resourceName;
	static Class cachedClass;

	ResourceLoader(String resourceName) {
		this.resourceName = resourceName;
	}

	public Object run() {
		// The class is looked up on the first run and reused by later ones through the static
		// field.
		Class self = cachedClass != null ? cachedClass : (cachedClass = loadClass(decodeString("")));
		// getResourceAsStream returns null for a missing resource, so openResource can return
		// null.
		return self.getResourceAsStream(resourceName);
	}

	public static InputStream openResource(String resourceName) {
		return (InputStream) AccessController.doPrivileged(new ResourceLoader(resourceName));
	}

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException cnf) {
			// The checked exception becomes an Error, so run needs no throws clause.
			throw new NoClassDefFoundError(cnf.getMessage());
		}
	}

	private static String decodeString(String s) {
		char[] arr = s.toCharArray();
		int n = arr.length;
		int i = 0;
		for (; i < n; i++) {
			char b = arr[i], k;
			switch (i % 5) {
			case 0: k = 0x28; break;
			case 1: k = 0x42; break;
			case 2: k = 0x2A; break;
			case 3: k = 0x0B; break;
			default: k = 0x6C; break;
			}
			arr[i] = (char)(b ^ k);
		}
		return new String(arr);
	}

}
