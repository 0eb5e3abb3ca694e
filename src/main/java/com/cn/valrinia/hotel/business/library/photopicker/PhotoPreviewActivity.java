/*
 * Shows the given photos full screen, one swipeable page each, lets the user delete the page on
 * screen, and returns what is left when Back is pressed. onCreate filters the incoming list into
 * photos, then builds a bar with a page counter and a delete label above a ViewPager whose adapter
 * reads photos directly. The delete handler, the adapter and the page listener all share that one
 * list, and showIndicator must run after each change so the counter stays in step with the pager.
 */
package com.cn.valrinia.hotel.business.library.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Shows the photos of a list one page each, starting at the tapped one; "删除" removes the shown
 * photo. Leaving hands back the photos left under "preview_result" (the add tile "000000" is not
 * shown and not returned).
 */
public class PhotoPreviewActivity extends Activity {
	public static final String EXTRA_CURRENT_ITEM = "extra_current_item";
	public static final String EXTRA_PHOTOS = "extra_photos";
	public static final String EXTRA_RESULT = "preview_result";
	/**
	 * The single list behind the pager, the counter and the result; every removal must be followed
	 * by notifyDataSetChanged so the pager stops showing the removed page.
	 */
	private final ArrayList<ImgList> photos = new ArrayList<ImgList>();
	private ViewPager pager;
	private TextView indicator;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Entries whose original image is "000000" are dropped here, so page indexes count only
		// the kept photos.
		for (ImgList image : (ArrayList<ImgList>) getIntent().getSerializableExtra(EXTRA_PHOTOS)) {
			if (!"000000".equals(image.getOriginalImg())) {
				photos.add(image);
			}
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		LinearLayout bar = new LinearLayout(this);
		indicator = new TextView(this);
		indicator.setTextColor(Color.WHITE);
		indicator.setPadding(30, 30, 30, 30);
		// Width 0 with weight 1 gives the counter all the bar's width left over after the delete
		// label, which sits at the right.
		bar.addView(indicator, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		TextView delete = new TextView(this);
		delete.setText("删除");
		delete.setTextColor(Color.WHITE);
		delete.setPadding(30, 30, 30, 30);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!photos.isEmpty()) {
					// The shown page's index is the index into photos; the isEmpty guard keeps a
					// tap on an empty preview from removing anything.
					photos.remove(pager.getCurrentItem());
					// Together with POSITION_NONE below, this makes the pager throw away and
					// rebuild every page, so later photos shift into the right places.
					pager.getAdapter().notifyDataSetChanged();
					showIndicator();
				}
			}
		});
		bar.addView(delete);
		root.addView(bar);
		pager = new ViewPager(this);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				SimpleDraweeView image = new SimpleDraweeView(PhotoPreviewActivity.this, null);
				String path = photos.get(position).getOriginalImg();
				image.setImageURI(Uri.parse(path.startsWith("http") ? path : "file://" + path));
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// Reports every page as moved, so notifyDataSetChanged rebuilds all pages rather
				// than keeping stale ones.
				return POSITION_NONE;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator();
			}
		});
		// Height 0 with weight 1 lets the pager fill the screen below the bar.
		root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		indicator.setGravity(Gravity.CENTER_VERTICAL);
		setContentView(root);
		// The adapter is set before this, so the requested page exists to jump to.
		pager.setCurrentItem(getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0));
		showIndicator();
	}

	private void showIndicator() {
		// One-based counter: the first of three photos reads "1/3".
		indicator.setText(photos.isEmpty() ? "0/0" : (pager.getCurrentItem() + 1) + "/" + photos.size());
	}

	@Override
	public void onBackPressed() {
		// Only Back sets a result, and it carries the remaining list even when nothing was
		// deleted.
		setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, photos));
		super.onBackPressed();
	}
}
