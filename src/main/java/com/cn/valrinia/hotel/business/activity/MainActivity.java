/*
 * Base activity for the screens. It shows title-bar parts and switches the current content view
 * between a loading spinner and an error panel. Each helper looks up its views by id when called,
 * so it must run after setContentView with a layout that has those ids; otherwise findViewById
 * returns null and the call throws. codeNoData and codeRetry decide whether the error panel shows
 * a retry button.
 */
package com.cn.valrinia.hotel.business.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends Activity {

	private ImageView leftImg;
	private TextView titleText;
	private ImageView infoBtn;
	private ImageView zxingBtn;
	private ImageView setBtn;
	private LinearLayout leftBtn;
	private RelativeLayout infoLayout;
	/** 加载失败View */
	private RelativeLayout noNetworkLayout;
	/** 无数据显示图标View */
	private ImageView noNetworkImg;
	/** 页面数据加载失败提示看过View */
	private TextView noNetworkText;
	private RelativeLayout noNetworkBtn;
	private ProgressBar loadingView;
	/** 无数据 */
	public final int codeNoData = 101;
	/** 显示重新加载 */
	public final int codeRetry = 102;

	/**
	 * 显示加载状态
	 * 
	 */
	public void showLoading() {
		// The reverse of showError: hides the error panel and shows the spinner.
		noNetworkLayout = (RelativeLayout) findViewById(R.id.no_network_layout);
		noNetworkLayout.setVisibility(View.GONE);
		loadingView = (ProgressBar) findViewById(R.id.loading_view);
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示配置按钮
	 * 
	 */

	public void showSetButton(View.OnClickListener clickListener) {
		setBtn = (ImageView) findViewById(R.id.set_btn);
		setBtn.setVisibility(View.VISIBLE);
		setBtn.setOnClickListener(clickListener);
	}

	/**
	 * 显示错误状态
	 * 
	 * @param clickListener
	 * @param text
	 * @param imgResId
	 */
	public void showError(View.OnClickListener clickListener, String text,
			int imgResId, int codeStatus) {
		loadingView = (ProgressBar) findViewById(R.id.loading_view);
		loadingView.setVisibility(View.GONE);
		noNetworkLayout = (RelativeLayout) findViewById(R.id.no_network_layout);
		noNetworkLayout.setVisibility(View.VISIBLE);
		noNetworkImg = (ImageView) findViewById(R.id.no_network_img);
		noNetworkText = (TextView) findViewById(R.id.no_network_text);
		noNetworkBtn = (RelativeLayout) findViewById(R.id.no_network_btn);
		noNetworkImg.setBackgroundResource(imgResId);
		noNetworkText.setText(text);
		// codeNoData hides the button and codeRetry shows it. Any other code leaves the button's
		// visibility and listener as they were.
		switch (codeStatus) {
		case codeNoData:
			noNetworkBtn.setVisibility(View.GONE);
			noNetworkBtn.setOnClickListener(clickListener);
			break;
		case codeRetry:
			noNetworkBtn.setVisibility(View.VISIBLE);
			noNetworkBtn.setOnClickListener(clickListener);
			break;
		}
	}

	/**
	 * 显示标题
	 * 
	 * @param text
	 */
	public void setTitle(String text) {
		// Overloads Activity.setTitle(CharSequence); a String argument selects this version, which
		// fills the custom title bar instead.
		leftImg = (ImageView) findViewById(R.id.left_img);
		leftImg.setVisibility(View.GONE);
		leftBtn = (LinearLayout) findViewById(R.id.left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(text);
	}

	/**
	 * 显示信息按钮
	 * 
	 * @param clickListener
	 */
	public void showInfoButton(View.OnClickListener clickListener) {
		// The button sits inside info_layout, so the layout is what gets shown.
		infoLayout = (RelativeLayout) findViewById(R.id.info_layout);
		infoBtn = (ImageView) findViewById(R.id.info_btn);
		infoLayout.setVisibility(View.VISIBLE);
		infoBtn.setOnClickListener(clickListener);
	}
	
	/**
	 * 显示提示
	 * 
	 * @param text
	 */
	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示二维码识别按钮
	 * 
	 * @param clickListener
	 */
	public void showZxingButton(View.OnClickListener clickListener) {
		zxingBtn = (ImageView) findViewById(R.id.zxing_btn);
		zxingBtn.setVisibility(View.VISIBLE);
		zxingBtn.setOnClickListener(clickListener);
	}

	/**
	 * Adds nothing here; each subclass sets its own layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
