/*
 * Stand-in for an obfuscated image loader that can't be had: e_2.b(context).a(url)
 * .a(placeholder).b(error).a().c().a(imageView) shows the placeholder, then loads the http URL or
 * local path into the ImageView, or shows the error image when it can't be read.
 */
package com.a.a;

import android.content.Context;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

public class e_2 {
	private String url;
	private int placeholderResId;
	private int errorResId;

	public static e_2 b(Context context) {
		return new e_2();
	}

	public e_2 a(String url) {
		this.url = url;
		return this;
	}

	public e_2 a(int placeholderResId) {
		this.placeholderResId = placeholderResId;
		return this;
	}

	public e_2 b(int errorResId) {
		this.errorResId = errorResId;
		return this;
	}

	public e_2 a() {
		return this;
	}

	public e_2 c() {
		return this;
	}

	public void a(ImageView view) {
		view.setImageResource(placeholderResId);
		SimpleDraweeView.load(view, url, errorResId);
	}
}
