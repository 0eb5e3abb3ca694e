/*
 * Opens the system content picker once, on first creation, and always finishes when the picker
 * returns. A cancelled or empty pick finishes with no result set. Otherwise it copies the list
 * passed under EXTRA_SELECTED and counts the entries that are not the add tile. Then it copies
 * each chosen image until that count reaches the maximum, which defaults to 9. A copy that fails
 * shows a message and is skipped, and the other images still go on.
 */
package com.cn.valrinia.hotel.business.library.photopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Adds photos to a list. The choice of new photos is handed to the system's image picker; each
 * chosen image is copied into the app's files, and the given list (remote photos too) with the new
 * local paths appended, up to the maximum, goes back under "select_result".
 */
public class PhotoPickerActivity extends Activity {
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_MAX_TOTAL = "max_select_count";
	public static final String EXTRA_SELECTED = "default_list";
	public static final String EXTRA_RESULT = "select_result";
	/**
	 * A request code; onActivityResult does not check it, since this activity starts only one
	 * request.
	 */
	private static final int PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation, so a restore after recreation does not open a second picker.
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
			// Multiple choice only for SelectModel.MULTI; comparing with == holds because a
			// deserialized enum value is the same constant.
			pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,
					getIntent().getSerializableExtra(EXTRA_SELECT_MODE) == SelectModel.MULTI);
			startActivityForResult(pick, PICK);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Finishing without setResult gives the caller RESULT_CANCELED and no list.
		if (resultCode != RESULT_OK || data == null) {
			finish();
			return;
		}
		ArrayList<ImgList> images = new ArrayList<ImgList>();
		ArrayList<ImgList> given = (ArrayList<ImgList>) getIntent().getSerializableExtra(EXTRA_SELECTED);
		if (given != null) {
			images.addAll(given);
		}
		int photos = 0;
		for (ImgList image : images) {
			// The add tile does not count toward the maximum: two photos plus the tile give photos
			// = 2.
			photos += "000000".equals(image.getOriginalImg()) ? 0 : 1;
		}
		ArrayList<Uri> chosen = new ArrayList<Uri>();
		ClipData clip = data.getClipData();
		// A multiple pick arrives as ClipData; a single pick may come only through getData(),
		// which is read only when there is no clip.
		for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
			chosen.add(clip.getItemAt(i).getUri());
		}
		if (clip == null && data.getData() != null) {
			chosen.add(data.getData());
		}
		// With max 9 and 7 photos given, choosing 4 copies the first 2, then shows the limit toast
		// once and stops.
		int max = getIntent().getIntExtra(EXTRA_MAX_TOTAL, 9);
		for (Uri uri : chosen) {
			if (photos >= max) {
				Toast.makeText(this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
				break;
			}
			try {
				ImgList image = new ImgList();
				image.setOriginalImg(copy(uri));
				images.add(image);
				photos++;
			} catch (Exception e) {
				Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			}
		}
		// The given entries, add tile included, come first and are followed by the new local
		// paths.
		setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, images));
		finish();
	}

	private String copy(Uri uri) throws Exception {
		// Goes into the app's private files directory under a .jpg name, whatever the source
		// format; the bytes are copied unchanged.
		File file = new File(getFilesDir(), "photo_" + System.nanoTime() + ".jpg");
		InputStream in = getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		// read returns -1 at the end of the stream, which ends the loop.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
		return file.getAbsolutePath();
	}
}
