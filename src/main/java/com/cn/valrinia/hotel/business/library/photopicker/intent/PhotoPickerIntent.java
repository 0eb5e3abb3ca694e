package com.cn.valrinia.hotel.business.library.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.cn.valrinia.hotel.business.library.photopicker.ImgList;
import com.cn.valrinia.hotel.business.library.photopicker.PhotoPickerActivity;
import com.cn.valrinia.hotel.business.library.photopicker.SelectModel;

import java.util.ArrayList;

/**
 * Opens the photo picker; it returns the whole new list under "select_result".
 */
public class PhotoPickerIntent extends Intent {

	public PhotoPickerIntent(Context context) {
		super(context, PhotoPickerActivity.class);
	}

	public void setSelectModel(SelectModel model) {
		// Stored as a Serializable extra, since enums are Serializable.
		putExtra(PhotoPickerActivity.EXTRA_SELECT_MODE, model);
	}

	/**
	 * Whether the picker offers a camera entry.
	 */
	public void setShowCarema(boolean showCamera) {
		putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
	}

	/** The most photos the list may hold, the ones already chosen included. */
	public void setMaxTotal(int total) {
		putExtra(PhotoPickerActivity.EXTRA_MAX_TOTAL, total);
	}

	/**
	 * The photos already chosen. The picker's result replaces this whole list.
	 */
	public void setSelectedPaths(ArrayList<ImgList> images) {
		putExtra(PhotoPickerActivity.EXTRA_SELECTED, images);
	}
}
