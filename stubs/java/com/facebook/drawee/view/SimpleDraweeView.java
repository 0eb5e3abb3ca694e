/*
 * Stand-in for Fresco's SimpleDraweeView (Fresco is served only with dependencies and native
 * libraries that this host lacks): an ImageView that loads an http URL or a local file into
 * itself off the main thread.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class SimpleDraweeView extends ImageView {

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageURI(Uri uri) {
		// Unlike Fresco, nothing is cached and no failure image is set, so a failed load leaves
		// the view unchanged.
		load(this, uri.toString(), 0);
	}

	/** Shows the image at url (http or a file path) in view, or errorResId when it can't be read. */
	public static void load(final ImageView view, final String url, final int errorResId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = url.startsWith("http") ? new URL(url).openStream()
							: new FileInputStream(url.startsWith("file://") ? url.substring(7) : url);
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						bytes.write(buffer, 0, n);
					}
					in.close();
					bitmap = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
				} catch (Exception e) {
					bitmap = null;
				}
				final Bitmap result = bitmap;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							view.setImageBitmap(result);
						} else if (errorResId != 0) {
							view.setImageResource(errorResId);
						}
					}
				});
			}
		}).start();
	}
}
