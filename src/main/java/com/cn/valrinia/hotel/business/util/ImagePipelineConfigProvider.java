package com.cn.valrinia.hotel.business.util;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * The image pipeline settings the app starts Fresco with.
 */
public class ImagePipelineConfigProvider {
	public static ImagePipelineConfig createImagePipelineConfig(Context context) {
		// These are Fresco's defaults for this context; no setting is changed.
		return ImagePipelineConfig.newBuilder(context).build();
	}
}
