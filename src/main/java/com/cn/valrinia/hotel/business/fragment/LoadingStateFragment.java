/*
 * Base fragment with helpers that switch a loading overlay inside a given root view between three
 * states: a progress bar, an empty-or-error panel with an optional retry button, or nothing. Each
 * helper looks up its views in the root passed to it. That root must contain loading_layout,
 * loading_view and the no_network_* views; the fields only keep the views found most recently.
 * showNoNetwork and showLoadingView form the retry pair: the first hides the spinner and shows the
 * panel, the second hides the panel and shows the spinner.
 */
package com.cn.valrinia.hotel.business.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.valrinia.hotel.business.activity.R;

public abstract class LoadingStateFragment extends Fragment {
	private RelativeLayout noNetworkLayout;
	private TextView noNetworkText;
	private ImageView noNetworkImage;
	private RelativeLayout noNetworkButton;
	private ProgressBar loadingView;
	/**
	 * These are the only two values showNoNetwork's button argument acts on. Any other value
	 * leaves the button's visibility and listener unchanged.
	 */
	public final int BUTTON_HIDDEN = 101;
	public final int BUTTON_VISIBLE = 102;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 
	 * 显示无网络页面
	 * 
	 * @param clickListener
	 *            点击事件
	 * @param tip
	 *            提示文本
	 * @param resId
	 *            图片
	 * @param button
	 *            类型
	 * @param root
	 *            布局
	 */
	public void showNoNetwork(View.OnClickListener clickListener, String tip, int resId, int button, View root) {
		RelativeLayout loadingLayout = (RelativeLayout) root.findViewById(R.id.loading_layout);
		// The whole overlay is made visible first, since hideLoading may have set it to GONE.
		loadingLayout.setVisibility(View.VISIBLE);
		loadingView = (ProgressBar) root.findViewById(R.id.loading_view);
		loadingView.setVisibility(View.GONE);
		
		noNetworkLayout = (RelativeLayout) root.findViewById(R.id.no_network_layout);
		noNetworkLayout.setVisibility(View.VISIBLE);
		noNetworkImage = (ImageView) root.findViewById(R.id.no_network_img);
		noNetworkText = (TextView) root.findViewById(R.id.no_network_text);
		noNetworkButton = (RelativeLayout) root.findViewById(R.id.no_network_btn);
		noNetworkImage.setBackgroundResource(resId);
		noNetworkText.setText(tip);
		// Both cases set the listener, so a hidden button still gets whatever is passed, null
		// included.
		switch (button) {
		case BUTTON_HIDDEN:
			noNetworkButton.setVisibility(View.GONE);
			noNetworkButton.setOnClickListener(clickListener);
			break;
		case BUTTON_VISIBLE:
			noNetworkButton.setVisibility(View.VISIBLE);
			noNetworkButton.setOnClickListener(clickListener);
			break;
		default:
			break;

		}
	}

	/**
	 * Hides the whole overlay, panel included. hideLoadingView hides only the progress bar.
	 */
	public void hideLoading(View root) {
		RelativeLayout loadingLayout = (RelativeLayout) root.findViewById(R.id.loading_layout);
		loadingLayout.setVisibility(View.GONE);
	}
	
	protected void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}
	public void hideLoadingView(View root) {
		loadingView = (ProgressBar) root.findViewById(R.id.loading_view);
		loadingView.setVisibility(View.GONE);
	}

	public void showLoadingView(View root) {
		noNetworkLayout = (RelativeLayout) root.findViewById(R.id.no_network_layout);
		noNetworkLayout.setVisibility(View.GONE);
		loadingView = (ProgressBar) root.findViewById(R.id.loading_view);
		loadingView.setVisibility(View.VISIBLE);
	}

}
