/*
 * Searches the hotel's orders by keyword and remembers past keywords in the "search_history"
 * preferences under "history", stored as a single comma-joined string. On open, loadHistory reads
 * the keywords, keeping at most ten, and initResultList shows them. A search writes a new keyword
 * into preferences, posts it, and on results swaps in an adapter in "search_for_post" mode. The
 * shared searchAdapter's searchType decides what a row tap does: in history mode it reruns that
 * keyword, in results mode it opens the order's detail screen. loadHistory must run before
 * initResultList, which reads historyList.
 */
package com.cn.valrinia.hotel.business.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.adapter.OrderListAdapter2;
import com.cn.valrinia.hotel.business.entity.OrderTrEntity;
import com.cn.valrinia.hotel.business.entity.SearchInfoForSQLEntity;
import com.cn.valrinia.hotel.business.network.ApiRequest;
import com.cn.valrinia.hotel.business.util.AppHelper;
import com.cn.valrinia.hotel.business.util.AppManager;
import com.cn.valrinia.hotel.business.view.ClearEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索订单
 */
public class SearchInfoActivity extends SwipeBackMainActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    private EditText searchEditText;
    private ImageView backButton;
    private TextView searchButton;
    private ListView resultListView;
    private TextView noDataHint;
    private RelativeLayout clearHistoryLayout;


    /**
     * Keywords shown in history mode; a tapped row's position indexes into this list.
     */
    private List<SearchInfoForSQLEntity> historyList;
    /**
     * Orders from the last search that returned rows; in results mode a tapped row's position
     * indexes into this list.
     */
    private List<OrderTrEntity> orderList;
    /**
     * Current list adapter: replaced on each search that returns rows, and null after a search
     * that finds nothing.
     */
    private OrderListAdapter2 searchAdapter;

    /**
     * Created once in onCreate; shown for each search and dismissed in both callbacks.
     */
    private Dialog loadingDialog;
    private String hotelId;


    /**
     * 加载搜索结果数据
     */
    private void searchOrders(final String hotelId, String searchContent) {
        // The loader is shown and the keyboard hidden before the request goes out.
        loadingDialog.show();
        AppHelper.toggleKeyboard(this, false);
        ApiRequest<OrderTrEntity> request = new ApiRequest<OrderTrEntity>(this, OrderTrEntity.class, (HotelBusinessApplication.getInstance()).getRequestQueue(), false, true);
        // 参数
        HashMap<String, String> params = new HashMap<String, String>();
        // 请求URL
        request.setUrl("/api/HomestayOrder/Getpriveate_hotel_orderList");
        // 获取参数
        params.put("type", "0");
        // hid carries the hotel and key the keyword; type is sent as the fixed string "0".
        params.put("hid", hotelId);
        params.put("key", searchContent);
        request.setMethod(Request.Method.POST);
        // 设置参数
        request.setParams(params, null);
        request.setResponseListener(new ApiRequest.ResponseListener<List<OrderTrEntity>>() {
            // 获取数据成功会调用这里
            @Override
            public void onSuccess(List<OrderTrEntity> result) {
                // The old adapter is dropped. Only a result with rows builds a new one, and with
                // no rows the list is hidden, so no row can be tapped.
                if (searchAdapter != null) {
                    searchAdapter = null;
                }
                if (result.size() < 1) {
                    noDataHint.setVisibility(View.VISIBLE);
                    noDataHint.setText(R.string.no_search_data_hint);
                    resultListView.setVisibility(View.GONE);
                    clearHistoryLayout.setVisibility(View.GONE);
                    loadingDialog.dismiss();
                } else {
                    noDataHint.setVisibility(View.GONE);
                    resultListView.setVisibility(View.VISIBLE);
                    clearHistoryLayout.setVisibility(View.GONE);
                    // Results are copied into a new list, which the click handler reads for order
                    // numbers.
                    orderList = new ArrayList<>();
                    orderList.addAll(result);
                    // In results mode the adapter works from the orders, so its history list is
                    // empty.
                    searchAdapter = new OrderListAdapter2(SearchInfoActivity.this, "search_for_post", orderList, new ArrayList<SearchInfoForSQLEntity>());
                    resultListView.setAdapter(searchAdapter);
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String error) {
                // A failed request only shows a toast; the list and the hints keep what they
                // showed before.
                SearchInfoActivity.this.showToast("搜索不到信息");
                loadingDialog.dismiss();
            }
        });
        request.execute(1, false);
    }

    /**
     * 初始化搜索结果列表
     */
    private void initResultList() {
        // With no history the hint says so, and no adapter is created.
        if (historyList.size() == 0) {  //如果没有搜索历史
            resultListView.setVisibility(View.GONE);
            clearHistoryLayout.setVisibility(View.GONE);
            noDataHint.setVisibility(View.VISIBLE);
            noDataHint.setText(R.string.no_history_data_hint);
        } else {
            noDataHint.setVisibility(View.GONE);
            resultListView.setVisibility(View.VISIBLE);
            clearHistoryLayout.setVisibility(View.VISIBLE);
            // History mode: there are no orders, and rows come from historyList.
            searchAdapter = new OrderListAdapter2(SearchInfoActivity.this, "search_for_sql", new ArrayList<OrderTrEntity>(), historyList);
            resultListView.setAdapter(searchAdapter);
        }
        // One listener serves both modes. It reads searchAdapter on each tap, so it follows
        // whichever adapter the last search or history load set.
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a past keyword runs that search again without writing it to history.
                if (searchAdapter.searchType == "search_for_sql" || searchAdapter.searchType.equals("search_for_sql")) {
                    searchOrders(hotelId, historyList.get(position).getSearchInfo());
                } else if (searchAdapter.searchType == "search_for_post" || searchAdapter.searchType.equals("search_for_post")) {
                    Intent intent = new Intent(SearchInfoActivity.this, OrderInforActivity.class);
                    // The tapped order's number is passed as the "result" extra to the detail
                    // screen.
                    intent.putExtra("result", orderList.get(position).getOrderNum());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 加载历史记录
     */
    private void loadHistory() {
        // Stored as one string such as ",A,B", because each search appends a comma and then the
        // keyword.
        SharedPreferences preferences = this.getSharedPreferences("search_history", MODE_PRIVATE);
        String historyInfo = preferences.getString("history", "");
        // Splitting ",A,B" gives an empty first item plus A and B; the empty check below drops
        // such gaps.
        String[] historyArray = historyInfo.split(",");
        historyList = new ArrayList<>();
        for (int i = 0; i < historyArray.length; i++) {
            if (!TextUtils.isEmpty(historyArray[i])) {
                SearchInfoForSQLEntity entity = new SearchInfoForSQLEntity();
                entity.setSearchInfo(historyArray[i].toString());
                historyList.add(entity);
            }
        }

        // Over ten keywords, reversing and then keeping the first ten leaves the ten newest,
        // newest first: keywords k1 to k12 become k12 down to k3. Ten or fewer keywords stay
        // oldest first.
        if (historyList.size() > 10) {  //如果搜索历史大于10个,只拿前10个记录
            Collections.reverse(historyList);   //获取前十条历史记录
            List<SearchInfoForSQLEntity> tmpList = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                tmpList.add(historyList.get(i));
            }
            historyList.clear();
            historyList.addAll(tmpList);//将前十条历史记录重新传入历史记录集合中
            tmpList.clear();
        }
    }

    /**
     * 开始搜索
     */
    public void search() {
        String s = searchEditText.getText().toString();
        SharedPreferences sharedPreferences = this.getSharedPreferences("search_history", MODE_PRIVATE);
        String savedHistory = sharedPreferences.getString("history", "");//已保存的历史记录
        // The candidate string already has the new keyword appended; it is written only if the
        // keyword is new.
        StringBuilder sb = new StringBuilder(savedHistory).append("," + s);//用StringBuilder拓展历史记录
        // Wrapping both sides in commas matches whole keywords: saved ",A,B" becomes ",A,B,",
        // which contains ",A,", so A is not added again, while AB would not match.
        if (!(savedHistory + ",").contains("," + s + ",")) {//不包含该记录则导入该搜索记录进shared中保存
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("history", sb.toString());
            // commit writes synchronously, so the stored history is updated before the search
            // request starts.
            editor.commit();
        }
        // The search runs even when the keyword was already saved; the history shown on screen is
        // not reloaded here.
        searchOrders(hotelId, s);
    }

    @Override
    public void finish() {
        // Every close, including the back button, goes through here, so the keyboard is hidden
        // first.
        AppHelper.toggleKeyboard(this, false);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.searchButton:
                // An empty keyword only attaches a shake animation to the search bar and shows a
                // hint toast; nothing is saved or sent.
                if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                    View viewById = this.findViewById(R.id.searchLayout);
                    Animation shakeAnimation = ClearEditText.createShakeAnimation(5);
                    viewById.setAnimation(shakeAnimation);
                    Toast.makeText(SearchInfoActivity.this, R.string.search_edit_hint, Toast.LENGTH_SHORT).show();
                } else {
                    search();
                }
                break;
            case R.id.clear_info_btn:
                SharedPreferences sharedPreferences = this.getSharedPreferences("search_history", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // clear() empties every key in the search_history preferences, not only history.
                editor.clear();
                editor.commit();
                // Reloading gives an empty historyList, so initResultList shows the no-history
                // hint and creates no adapter; notifyDataSetChanged then goes to whichever adapter
                // searchAdapter still refers to.
                loadHistory();
                initResultList();
                searchAdapter.notifyDataSetChanged();
                clearHistoryLayout.setVisibility(View.GONE);
                noDataHint.setVisibility(View.VISIBLE);
                noDataHint.setText(R.string.no_history_data_hint);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_infor_layout);
        // The hotel id is read once here and sent with every search.
        hotelId = (HotelBusinessApplication.getInstance()).getHid();
        loadingDialog = AppHelper.createLoadingDialog(this, "正在搜索...", true);
        searchEditText = (EditText) this.findViewById(R.id.et_wifi_ssid);
        backButton = (ImageView) this.findViewById(R.id.backButton);
        resultListView = (ListView) this.findViewById(R.id.search_list_view);
        searchButton = (TextView) this.findViewById(R.id.searchButton);
        noDataHint = (TextView) this.findViewById(R.id.noDateHint);
        // The clear-history row is a RelativeLayout, and onClick handles it under its id.
        clearHistoryLayout = (RelativeLayout) this.findViewById(R.id.clear_info_btn);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearHistoryLayout.setOnClickListener(this);
        AppManager.getInstance().addActivity(this);
        // History must be loaded before initResultList reads historyList.
        loadHistory();
        initResultList();
        searchEditText.setOnEditorActionListener(SearchInfoActivity.this);
        //自动打开键盘
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) searchEditText.getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(searchEditText, 0);
            }
        }, 300);
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's send action, or any event with the Enter key code, starts a search;
        // returning true consumes it, while false lets the editor handle other actions.
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
            search();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page timing under this screen's page name, ended before the session pause and
        // started after the session resume.
        MobclickAgent.onPageEnd("示例民宿搜索");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("示例民宿搜索");
        MobclickAgent.onResume(this);
    }
}
