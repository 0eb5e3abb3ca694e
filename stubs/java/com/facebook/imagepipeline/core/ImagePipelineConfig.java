/*
 * Stand-in for Fresco's image pipeline settings (Fresco is served only with dependencies and
 * native libraries that this host lacks). It carries nothing.
 */
package com.facebook.imagepipeline.core;

import android.content.Context;

public class ImagePipelineConfig {

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		public ImagePipelineConfig build() {
			return new ImagePipelineConfig();
		}
	}
}
