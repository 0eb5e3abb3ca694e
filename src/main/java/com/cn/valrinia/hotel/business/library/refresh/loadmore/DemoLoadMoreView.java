/*
 * Draws a text line as the load-more footer, centred in the bottom strip whose height it reports
 * as the padding to reserve.
 */
package com.cn.valrinia.hotel.business.library.refresh.loadmore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;

/**
 * The load-more footer as text centred in the room kept below the last row.
 */
public class DemoLoadMoreView extends BaseLoadMoreView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String loadmoreString = "";
	private int loadMorePadding;

	public DemoLoadMoreView(Context context, RecyclerView recyclerView) {
		super(recyclerView);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		// 14sp scaled by the user's font setting; at scaledDensity 3 that is 42px.
		paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setLoadmoreString(String loadmoreString) {
		this.loadmoreString = loadmoreString;
	}

	public void setLoadMorePadding(int padding) {
		this.loadMorePadding = padding;
	}

	@Override
	protected int getLoadMorePadding() {
		return loadMorePadding;
	}

	@Override
	protected void onDrawLoadMore(Canvas c, RecyclerView parent) {
		// The baseline is the strip's centre shifted by half of ascent plus descent, so the glyphs
		// sit centred: height 1000 and padding 100 centre the text at y 950.
		c.drawText(loadmoreString, parent.getWidth() / 2f,
				parent.getHeight() - loadMorePadding / 2f - (paint.ascent() + paint.descent()) / 2, paint);
	}
}
