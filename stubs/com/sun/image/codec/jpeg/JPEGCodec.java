/*
 * Stand-in for the JPEG codec class that left the JDK with Java 7 (no registry serves it).
 * Only the member this project calls; the encoding itself goes through javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

	public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
		return new JPEGImageEncoder(out);
	}
}
