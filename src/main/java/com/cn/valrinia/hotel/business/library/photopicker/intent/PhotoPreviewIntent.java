/*
 * Builds the Intent that opens PhotoPreviewActivity, storing the photo list and the starting page
 * as the extras that activity reads.
 */
package com.cn.valrinia.hotel.business.library.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.cn.valrinia.hotel.business.library.photopicker.ImgList;
import com.cn.valrinia.hotel.business.library.photopicker.PhotoPreviewActivity;

import java.util.ArrayList;

/**
 * Opens the photo preview; it returns the photos left under "preview_result".
 */
public class PhotoPreviewIntent extends Intent {

	public PhotoPreviewIntent(Context context) {
		super(context, PhotoPreviewActivity.class);
	}

	/**
	 * The preview applies this index after dropping the "000000" entries from the list.
	 */
	public void setCurrentItem(int position) {
		putExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, position);
	}

	public void setPhotoPaths(ArrayList<ImgList> images) {
		putExtra(PhotoPreviewActivity.EXTRA_PHOTOS, images);
	}
}
