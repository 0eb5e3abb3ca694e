/*
 * Stand-in for Fresco's entry point (Fresco is served only with dependencies and native libraries
 * that this host lacks). SimpleDraweeView loads its images itself, so there is nothing to start.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class Fresco {
	/**
	 * Empty here; Fresco's initialize sets up the image pipeline.
	 */
	public static void initialize(Context context, ImagePipelineConfig config) {
	}
}
