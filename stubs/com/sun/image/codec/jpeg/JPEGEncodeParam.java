/*
 * Stand-in for the JPEG codec's encoding parameters that left the JDK with Java 7 (no registry serves it).
 * Only the member this project calls: the quality the encoder writes with.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {

	float quality = 0.75F;

	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = quality;
	}
}
