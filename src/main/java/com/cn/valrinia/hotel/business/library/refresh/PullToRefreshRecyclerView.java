package com.cn.valrinia.hotel.business.library.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.cn.valrinia.hotel.business.library.refresh.loadmore.BaseLoadMoreView;
import com.cn.valrinia.hotel.business.library.refresh.view.SwipeRefreshLayout;

/**
 * A list with pull-to-refresh and paging: when the user reaches the last row while more items are
 * allowed, the list holds at least loadMoreCount rows and no load is pending, it shows the
 * load-more footer and asks its listener for the next page once; onFinishLoading ends that load.
 */
public class PullToRefreshRecyclerView extends SwipeRefreshLayout {

	public interface PagingableListener {
		void onLoadMoreItems();
	}

	private final RecyclerView recyclerView;
	private PagingableListener pagingableListener;
	private BaseLoadMoreView loadMoreFooter;
	private boolean hasMoreItems = true;
	private boolean loading;
	private int loadMoreCount = 10;

	public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		recyclerView = new RecyclerView(context);
		// Index 0 puts the list under the spinner that SwipeRefreshLayout added first.
		addView(recyclerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		recyclerView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Fires once per page: loading stays true until onFinishLoading, so further scroll
				// events at the end ask for nothing. With loadMoreCount 10, a list of 8 rows never
				// pages.
				if (firstVisibleItem + visibleItemCount >= totalItemCount
						&& totalItemCount >= loadMoreCount && hasMoreItems && !loading
						&& pagingableListener != null) {
					// Set before the listener runs, so scroll events raised during the call do not
					// ask again.
					loading = true;
					if (loadMoreFooter != null) {
						loadMoreFooter.setShowing(true);
					}
					pagingableListener.onLoadMoreItems();
				}
			}
		});
	}

	public void setSwipeEnable(boolean enable) {
		setEnabled(enable);
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
		recyclerView.setLayoutManager(layoutManager);
	}

	public void setPagingableListener(PagingableListener listener) {
		this.pagingableListener = listener;
	}

	public void setLoadMoreFooter(BaseLoadMoreView footer) {
		this.loadMoreFooter = footer;
		// The footer draws as an item decoration on the inner list.
		recyclerView.addItemDecoration(footer);
	}

	public BaseLoadMoreView getLoadMoreFooter() {
		return loadMoreFooter;
	}

	/** The fewest rows the list must hold before reaching its end asks for more. */
	public void setLoadMoreCount(int count) {
		this.loadMoreCount = count;
	}

	/**
	 * Must follow every onLoadMoreItems, or no further page is ever asked for. hasMoreItems false
	 * stops paging until a later call passes true.
	 */
	public void onFinishLoading(boolean hasMoreItems, boolean needSetSelection) {
		this.hasMoreItems = hasMoreItems;
		loading = false;
		if (loadMoreFooter != null) {
			loadMoreFooter.setShowing(false);
		}
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		recyclerView.setAdapter(adapter);
	}

	public void setOnRefreshComplete() {
		setRefreshing(false);
	}
}
