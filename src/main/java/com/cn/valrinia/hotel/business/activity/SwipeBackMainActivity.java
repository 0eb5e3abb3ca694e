/*
 * Base activity that the screens extend for a shared title bar, a swipe-back gesture and a
 * loading, empty and error overlay. Each helper looks up its views by fixed ids on every call, so
 * subclasses must call them after setContentView with a layout that contains those ids. The
 * overlay sits in loading_layout: showNoNetwork shows the container with an image and message,
 * showLoading swaps the message for the spinner inside it, hideLoading hides only the spinner and
 * hideLoadingLayout hides the whole container. onCreate registers with AppManager and creates the
 * swipe-back helper, onPostCreate attaches it, and findViewById falls back to the helper for views
 * missing from the content.
 */
package com.cn.valrinia.hotel.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.valrinia.hotel.business.R;
import com.cn.valrinia.hotel.business.util.AppManager;

import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public class SwipeBackMainActivity extends FragmentActivity {
    /**
     * Created in onCreate; until then it is null and findViewById uses only the normal lookup.
     */
    private SwipeBackActivityHelper swipeBackHelper;
    /**
     * 返回按钮视图
     */
    private ImageView leftImg;
    /**
     * 标题栏左边返回按钮
     */
    private LinearLayout leftBtn;
    /**
     * 标题栏标题文字
     */
    private TextView titleText;

    /**
     * 标题栏搜索按钮
     */
    private ImageView searchBtn;
    /**
     * 自定义按钮
     */
    private RelativeLayout customBtn;
    /**
     * 自定义按钮标签
     */
    private TextView customBtnText;
    /**
     * 无网络时显示的提示
     */
    private RelativeLayout noNetworkLayout;
    /**
     * 无网络时显示的图片
     */
    private ImageView noNetworkImg;
    /**
     * 无网络时显示的文字提示
     */
    private TextView noNetworkText;
    /**
     * 重新刷新按钮
     */
    private RelativeLayout noNetworkBtn;
    /**
     * 旋转的图标
     */
    private ProgressBar loadingView;
    /**
     * 无数据的标识
     */
    public final int noDataCode = 101;
    /**
     * 失败的标识
     */
    public final int failCode = 102;

    /**
     * 显示搜索按钮
     */
    public void showSearchButton(View.OnClickListener listener) {
        // Makes the title bar search icon visible; a click on it opens SearchInfoActivity.
        searchBtn = (ImageView) findViewById(R.id.search_btn);
        searchBtn.setVisibility(View.VISIBLE);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SwipeBackMainActivity.this, SearchInfoActivity.class));
            }
        });
    }

    /**
     * 展示自定义右边文字按钮.
     */
    public void showCustomButton(View.OnClickListener listener, String text) {
        // Shows the right-hand title button with the given click listener and label text.
        customBtn = (RelativeLayout) findViewById(R.id.custom_btn);
        customBtn.setVisibility(View.VISIBLE);
        customBtn.setOnClickListener(listener);
        customBtnText = (TextView) findViewById(R.id.custom_btn_text);
        customBtnText.setText(text);
    }

    /**
     * 展示无网络的界面
     *
     * @param buttonListener 按钮监听
     * @param text           提示文字
     * @param drawableId     图片id
     * @param code           无网络类型(101(无数据)，102(网络出错))
     */
    public void showNoNetwork(View.OnClickListener buttonListener, String text, int drawableId, int code) {
        //显示ProgressBar区域
        RelativeLayout groupView = (RelativeLayout) findViewById(R.id.loading_layout);
        // The container must be visible for the message inside it to appear; showLoading later
        // relies on it still being visible.
        groupView.setVisibility(View.VISIBLE);
        //隐藏ProgressBar样式
        loadingView = (ProgressBar) findViewById(R.id.loading_view);
        // The spinner is hidden so only the image, the message and, for failCode, the retry button
        // appear.
        loadingView.setVisibility(View.GONE);
        //无数据时显示的界面
        noNetworkLayout = (RelativeLayout) findViewById(R.id.no_network_layout);
        noNetworkLayout.setVisibility(View.VISIBLE);
        //显示图片
        noNetworkImg = (ImageView) findViewById(R.id.no_network_img);
        //文字提示
        noNetworkText = (TextView) findViewById(R.id.no_network_text);
        //重新刷新按钮
        noNetworkBtn = (RelativeLayout) findViewById(R.id.no_network_btn);
        //图片
        noNetworkImg.setBackgroundResource(drawableId);
        //设置提示文字
        noNetworkText.setText(text);
        // noDataCode hides the retry button and failCode shows it. The listener
        // is attached in both cases. Any other code leaves the button as it was.
        switch (code) {
            //无数据显示
            case noDataCode:
                // noDataCode and failCode are final int fields initialised with literals, so they
                // count as constant expressions and can serve as case labels.
                noNetworkBtn.setVisibility(View.GONE);
                noNetworkBtn.setOnClickListener(buttonListener);
                break;
            //网络出错
            case failCode:
                noNetworkBtn.setVisibility(View.VISIBLE);
                noNetworkBtn.setOnClickListener(buttonListener);
                break;
        }
    }

    /**
     * 设置标题
     *
     * @param text 标题文字
     */
    public void setTitle(String text) {
        // This overload takes a String, so string literals from subclasses land here and fill the
        // custom title bar; a CharSequence argument would go to the framework's setTitle instead.
        // It shows the back button but gives it no click action; initLeftButton does that.
        leftImg = (ImageView) findViewById(R.id.left_img);
        leftImg.setVisibility(View.VISIBLE);
        leftBtn = (LinearLayout) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(text);
    }

    /**
     * 初始化左上角按钮.
     */
    public void initLeftButton() {
        // The back button finishes this activity, returning to whatever activity is below it in
        // the task.
        leftBtn = (LinearLayout) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 显示提示
     *
     * @param msg 提示信息
     */
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * 隐藏数据加载
     */
    public void hideLoadingLayout() {
        RelativeLayout groupView = (RelativeLayout) findViewById(R.id.loading_layout);
        // Hides the spinner and the message together, once content is ready to show.
        groupView.setVisibility(View.GONE);
    }

    /**
     * 隐藏加载数据的标识
     */
    public void hideLoading() {
        loadingView = (ProgressBar) findViewById(R.id.loading_view);
        //加载进度
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 显示加载数据的标识
     */
    public void showLoading() {
        // Used by retry listeners: hides the error message and shows the spinner again, leaving
        // the container's visibility as showNoNetwork set it.
        noNetworkLayout = (RelativeLayout) findViewById(R.id.no_network_layout);
        //无网络布局
        noNetworkLayout.setVisibility(View.GONE);
        loadingView = (ProgressBar) findViewById(R.id.loading_view);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // Views not found in the content view are looked up through the swipe-back helper. Before
        // onCreate the helper is null and only the normal lookup runs.
        if (v == null && swipeBackHelper != null) {
            return swipeBackHelper.findViewById(id);
        }
        return v;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // Created right after super.onCreate, which subclasses call before setContentView, so the
        // helper exists before any layout is set.
        swipeBackHelper = new SwipeBackActivityHelper(this);
        swipeBackHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate has finished, so the helper's post-create step sees the
        // content view the subclass set.
        swipeBackHelper.onPostCreate();
    }
}
