/*
 * Lets a user mark days of one room as open or closed over six months, starting with the current
 * month. loadStatus fetches the room's closed dates, buildDates rebuilds allDates as grid cells
 * with every day open, and each returned date found in allDates is set closed before the grid
 * adapter is created. Grid taps toggle a cell's status and record its position in changedDates,
 * and the "完成" button submits only when changedDates is non-empty. submitStatus then sends every
 * closed own-month date, not just the changed ones, and clears changedDates on success.
 */
package com.cn.valrinia.hotel.business.activity;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.adapter.CalendarAdapter2;
import com.cn.valrinia.hotel.business.entity.DateEntity;
import com.cn.valrinia.hotel.business.entity.DateStatus;
import com.cn.valrinia.hotel.business.network.ApiRequest;
import com.cn.valrinia.hotel.business.network.BaseRequest;
import com.cn.valrinia.hotel.business.network.request.StringRequest;
import com.cn.valrinia.hotel.business.util.AppHelper;
import com.cn.valrinia.hotel.business.util.AppManager;
import com.cn.valrinia.hotel.business.util.CalendarHelper;
import com.cn.valrinia.hotel.business.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置房态
 */
public class SetRoomStatuActivity extends SwipeBackMainActivity implements View.OnClickListener {
    /**
     * Room id from the room_id extra; 0 when the extra is absent.
     */
    private int roomId;
    /**
     * Recreated on each buildDates call.
     */
    private CalendarHelper calendarUtil;
    /**
     * Year in x and month in y, as returned by the helper on each pass.
     */
    private Point currentYearMonth;
    /**
     * Dates of the month being copied in buildDates; cleared before each new month is built.
     */
    private List<DateEntity> currentMonthDates;
    /**
     * All cells of the six months in grid order, so a grid position is an index here; status true
     * means open.
     */
    private List<DateEntity> allDates;

    GridView dateGrid;
    CalendarAdapter2 dateAdapter;
    private Dialog loadingDialog;
    /**
     * Added to each month's section number; it stays 0, so sections run from 1 to 6.
     */
    private int sectionOffset = 0;
    /**
     * Grid positions toggled since the last load or successful submit, each mapped to itself; only
     * whether it is empty matters.
     */
    private Map<Integer, Integer> changedDates = new HashMap<>();

    private LinearLayout dateLayout;

    /**
     * 提交房态数据
     */
    private void submitStatus() {
        // Builds the dateList value from every own-month cell marked closed. Padding cells from
        // neighbouring months are skipped, so each day is sent once.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < allDates.size(); i++) {
            if (allDates.get(i).isSelfMonthDate) {
                if (!allDates.get(i).status) {
                    Log.i("DEMOUSER", allDates.get(i).year + "-" + allDates.get(i).month + "-" + allDates.get(i).day);
                    sb.append(allDates.get(i).year + "-" + allDates.get(i).month + "-" + allDates.get(i).day);
                    // Since i stays below allDates.size(), each date, the last one included, is
                    // followed by a bar: two closed days give "y-m-d|y-m-d|".
                    if (i != allDates.size()) {
                        sb.append("|");
                    }
                }
            }
        }
        // roomid and dateList are sent in a JSON body, not as form parameters.
        Map<String, String> params = new HashMap<String, String>();
        params.put("roomid", String.valueOf(roomId));
        params.put("dateList", sb.toString());
        // A new loader dialog is made for each submit and shown once the request has been started.
        loadingDialog = AppHelper.createLoadingDialog(this, "正在提交数据...", false);
        StringRequest request = new StringRequest(this, HotelBusinessApplication.getRequestQueue(), String.class, false, false);
        JSONObject object = new JSONObject(params);
        request.setRequestBody(object.toString());
        request.setUrl("/api/HomestayRoom/PostSetPrivate_hotel_roomStatus");
        request.setCallback(new BaseRequest.ResultCallback<String>(){

            @Override
            public void onFailure(String errorMsg) {
                loadingDialog.dismiss();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(String response, int totalPages) {
                loadingDialog.dismiss();
                // With the changes cleared, the done button refuses to submit again until another
                // day is toggled.
                changedDates.clear();
                showToast("每日房态设置成功");
            }
        });
        request.execute(2, false);
        loadingDialog.show();
    }

    /**
     * 获取房态列表数据
     */
    private void loadStatus(final String roomId) {
        ApiRequest<DateStatus> request = new ApiRequest<DateStatus>(this, DateStatus.class, (HotelBusinessApplication.getInstance()).getRequestQueue(), true, true);
        // 参数
        HashMap<String, String> params = new HashMap<String, String>();
        // 获取参数
        params.put("roomid", roomId);
        // Sends the current time formatted with the app's date-time format.
        params.put("currentTime", DateUtil.dateTimeFormat.format(new Date()));
        // 请求URL
        request.setUrl("/api/HomestayRoomPrice/GetPrivate_hotel_roomStatusListForDay");
        request.setMethod(Request.Method.POST);
        // 设置参数
        request.setParams(params, null);
        request.setResponseListener(new ApiRequest.ResponseListener<List<DateStatus>>() {
            // 获取数据成功会调用这里
            @Override
            public void onSuccess(List<DateStatus> list) {
                // Rebuilding on every success resets all cells to open, so a retry starts with
                // every cell open again.
                buildDates();
                Iterator<DateEntity> dateEntityIterator = allDates.iterator();
                if (list != null) {
                    // For each cell the whole returned list is scanned, and a matching year, month
                    // and day marks the cell closed. Padding cells from neighbouring months are
                    // also marked when their date is in the list.
                    while (dateEntityIterator.hasNext()) {
                        DateEntity dateEntity = dateEntityIterator.next();
                        Iterator<DateStatus> dateStatusIterator = list.iterator();
                        while (dateStatusIterator.hasNext()) {
                            DateStatus dateStatus = dateStatusIterator.next();
                            if (dateEntity.year == dateStatus.getYearStr() && dateEntity.month == dateStatus.getMonthStr() && dateEntity.day == dateStatus.getDayStr()) {
                                Log.i("DEMOUSER", dateEntity.year + "-" + dateEntity.month + "-" + dateEntity.day);
                                dateEntity.status = false;
                            }
                        }
                    }
                    // The adapter is created only after the statuses are set, so the grid first
                    // draws with them in place.
                    dateAdapter = new CalendarAdapter2(SetRoomStatuActivity.this, allDates);
                    dateGrid.setAdapter(dateAdapter);

                    SetRoomStatuActivity.this.hideLoading();
                } else {
                    // A null list shows the no-data view instead of building a grid.
                    SetRoomStatuActivity.this.showNoNetwork(null, "暂无数据", R.mipmap.no_data, noDataCode);
                }
                // The date layout is shown whether or not a list came back.
                dateLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String error) {
                // The retry button shows the loader and reloads the statuses for the same room.
                SetRoomStatuActivity.this.showNoNetwork(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SetRoomStatuActivity.this.showLoading();
                        loadStatus(roomId);
                    }
                }, error, R.mipmap.fail_img, failCode);
                dateLayout.setVisibility(View.GONE);
            }
        });
        request.execute(1, false);
    }

    /**
     * 组合所有日历日期数据
     */
    private void buildDates() {
        // Starts again from a new helper and an empty list, so calling this again does not add
        // cells twice.
        calendarUtil = new CalendarHelper(this);
        allDates = new ArrayList<DateEntity>();
        // Six passes, one for each month shown.
        for (int i = 0; i < 6; i++) {
            currentYearMonth = calendarUtil.getYearMonth();
            int currentDisplayYear = currentYearMonth.x;
            int currentDisplayMonth = currentYearMonth.y;
            // Clearing the previous month's list does not touch allDates, because its values were
            // already copied into new entities.
            if (currentMonthDates != null) {
                currentMonthDates.clear();
            }
            if (i == 0) {
                currentMonthDates = calendarUtil.buildMonthDates(currentDisplayYear, currentDisplayMonth);
            } else {
                // Outside 1990–2037 no month is built, and the list cleared above adds no cells
                // for that pass.
                if (currentDisplayYear >= 1990 && currentDisplayYear < 2038) {
                    // December rolls over to January of the next year; any other month moves on by
                    // one.
                    if ((currentDisplayMonth + 1) > 12) {
                        currentDisplayYear += 1;
                        currentDisplayMonth = 1;
                        currentMonthDates = calendarUtil.buildMonthDates(currentDisplayYear, currentDisplayMonth);
                    } else {
                        currentDisplayMonth += 1;
                        currentMonthDates = calendarUtil.buildMonthDates(currentDisplayYear, currentDisplayMonth);
                    }
                }
            }
            for (int j = 0; j < currentMonthDates.size(); j++) {
                DateEntity dateEntity = new DateEntity();
                // Label of the month the cell is shown under, set on padding cells of neighbouring
                // months as well.
                dateEntity.data = currentDisplayYear + "年" + currentDisplayMonth + "月";
                dateEntity.day = currentMonthDates.get(j).day;
                dateEntity.isNowDate = currentMonthDates.get(j).isNowDate;
                dateEntity.isSelfMonthDate = currentMonthDates.get(j).isSelfMonthDate;
                dateEntity.month = currentMonthDates.get(j).month;
                dateEntity.year = currentMonthDates.get(j).year;
                dateEntity.weekDay = currentMonthDates.get(j).weekDay;
                // Pass i gives section i + 1, which groups cells by the month they are shown
                // under.
                dateEntity.section = sectionOffset + (i + 1);
                //默认所有日期房态都有效
                dateEntity.status = true;
                allDates.add(dateEntity);
            }
            //第一个月处理完后，月份加1
            if (i == 0) {
                // This moves only the returned copy; each pass steps on from the month the helper
                // built last, so the six months follow one another.
                currentYearMonth.y = currentYearMonth.y + 1;
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // An id of 0 is treated as missing.
        roomId = getIntent().getIntExtra("room_id", 0);
        if (roomId == 0) {
            showToast("数据丢失,请重启程序");
            finish();
        }

        setContentView(R.layout.set_room_statu);
        setTitle("房态管理");
        showCustomButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button submits only after at least one toggle that has not been undone.
                if (changedDates.size() <= 0) {
                    showToast("未修改房态,无法提交");
                } else {
                    submitStatus();
                }
            }
        }, "完成");
        initLeftButton();
        dateLayout = (LinearLayout) this.findViewById(R.id.set_room_layout);
        dateGrid = (GridView) this.findViewById(R.id.asset_grid);
        dateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only cells of their own month react; taps on padding cells from neighbouring
                // months are ignored.
                if (allDates.get(position).isSelfMonthDate) {
                    if (allDates.get(position).status) {
                        allDates.get(position).status = false;
                    } else {
                        allDates.get(position).status = true;
                    }

                    // A second tap on the same position undoes the first: tapping position 10
                    // twice leaves changedDates empty, so nothing is pending.
                    if (changedDates.get(position) != null && changedDates.get(position) != null) {
                        changedDates.remove(position);
                    }else{
                        changedDates.put(position, position);
                    }
                    dateAdapter.notifyDataSetChanged();
                }
            }
        });
        // The grid gets its adapter only when this request succeeds.
        loadStatus(String.valueOf(roomId));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page timing under this screen's page name, ended before the session pause and
        // started after the session resume.
        MobclickAgent.onPageEnd("房态管理");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("房态管理");
        MobclickAgent.onResume(this);
    }
}
