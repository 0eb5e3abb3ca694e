/*
 * Form for adding a room to the current hotel. Loading is a chain of callbacks: facilities (type
 * "2"), then bed types ("3"), then the no-cancel text (0), then the can-cancel text (1), and only
 * then does populateViews fill the form. On submit, local photos are uploaded on a worker thread
 * and resultHandler is told the outcome. Message 1 builds the Room/Root JSON with Jackson and
 * posts it; message 2 reports a failure. The photos list is shared by all of these steps and
 * always ends with a "000000" entry that the grid shows as the add tile.
 */
package com.cn.valrinia.hotel.business.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.adapter.FacilityAdapter;
import com.cn.valrinia.hotel.business.adapter.ImageGridAdapter;
import com.cn.valrinia.hotel.business.entity.Dictionary;
import com.cn.valrinia.hotel.business.entity.UploadImagMsgModel;
import com.cn.valrinia.hotel.business.entity.post.Room;
import com.cn.valrinia.hotel.business.entity.post.Root;
import com.cn.valrinia.hotel.business.library.alertview.AlertView;
import com.cn.valrinia.hotel.business.library.alertview.OnItemClickListener;
import com.cn.valrinia.hotel.business.library.photopicker.ImgList;
import com.cn.valrinia.hotel.business.library.photopicker.SelectModel;
import com.cn.valrinia.hotel.business.library.photopicker.intent.PhotoPickerIntent;
import com.cn.valrinia.hotel.business.library.photopicker.intent.PhotoPreviewIntent;
import com.cn.valrinia.hotel.business.library.refresh.view.SwipeRefreshLayout;
import com.cn.valrinia.hotel.business.library.togglebuttom.ToggleButton;
import com.cn.valrinia.hotel.business.library.wheelview.LoopView;
import com.cn.valrinia.hotel.business.library.wheelview.OnItemSelectedListener;
import com.cn.valrinia.hotel.business.network.ApiRequest;
import com.cn.valrinia.hotel.business.network.BaseRequest;
import com.cn.valrinia.hotel.business.multipart.MultipartUploader;
import com.cn.valrinia.hotel.business.network.request.StringRequest;
import com.cn.valrinia.hotel.business.util.AppHelper;
import com.cn.valrinia.hotel.business.util.AppManager;
import com.cn.valrinia.hotel.business.util.DateUtil;
import com.cn.valrinia.hotel.business.util.StringEvent;
import com.cn.valrinia.hotel.business.view.ListViewForScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;

/**
 * photos is rewritten both by the upload thread in submitRoom and by UI-thread code. The worker
 * finishes changing it before it sends its handler message, and the handler then reads it.
 */
public class AddRoomActivity extends SwipeBackMainActivity implements View.OnClickListener {

    /**
     * Hidden when any load request fails, and shown only after the whole load chain has finished.
     */
    private SwipeRefreshLayout refreshLayout;

    private GridView photoGrid;
    private ListViewForScrollView facilityList;
    /**
     * Rebuilt by populateViews and setPhotos each time the photo list is replaced, not just
     * refreshed.
     */
    private ImageGridAdapter photoAdapter;
    /**
     * Recreated in populateViews with an empty selection, which clears every facility the user
     * ticked.
     */
    private FacilityAdapter facilityAdapter;
    private RelativeLayout roomNumButton;
    private RadioGroup roomOrderTypeGroup;
    private RadioButton canRadioButton;
    private EditText roomNameEdit;
    private TextView roomNumText;
    private TextView timedCancellationText;
    private EditText roomSizeEdit;
    private TextView bedInfoText;
    private EditText bedNumEdit;
    private EditText priceEdit;
    private RelativeLayout addRoomButton;
    private RelativeLayout bedTypeButton;
    /**
     * Its listener keeps releaseStatus in step: on gives 1, off gives 0.
     */
    private ToggleButton releaseToggle;

    /**
     * Shown when a submit starts and dismissed on each path that ends it: an upload error, a JSON
     * error, or either postRoom callback.
     */
    private Dialog loadingDialog;

    /**
     * Holds MainActivity's simple name and is used only as the log tag in onActivityResult.
     */
    private String logTag = MainActivity.class.getSimpleName();
    /**
     * Read from the application in onCreate and parsed with Integer.valueOf when the payload is
     * built.
     */
    private String hotelId;
    /**
     * Selected images, local paths or "http" URLs, followed by one trailing "000000" entry. A size
     * of 1 therefore means no real photo.
     */
    private ArrayList<ImgList> photos = new ArrayList();
    /**
     * Created fresh on each submit and filled by the worker thread with the local files to upload.
     */
    private ArrayList<MultipartUploader.FormFile> uploadParts;
    /**
     * Created with the no-argument constructor on the UI thread, so it is bound to the main looper
     * and the worker's messages run here. 1 means uploads are done or none were needed; 2 means
     * the upload failed.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //全部完成
                case 1:
                    Root root = new Root();
                    Room room = new Room();
                    List<ImgList> imgLists;
                    imgLists = new ArrayList();
                    // Snapshot of photos as it stands now. After a successful upload it holds only
                    // remote URLs, with the earlier remote ones first and the newly uploaded ones
                    // after them.
                    for (int i = 0; i < photos.size(); i++) {
                        imgLists.add(photos.get(i));
                    }
                    room.setCreateDate(DateUtil.dateTimeFormat.format(new Date()));
                    // The hotel id, room count text and bed count text travel as entered. Only the
                    // hotel id and the price are parsed to integers.
                    room.setHotelID(Integer.valueOf(hotelId));
                    room.setTitle(roomNameEdit.getText().toString().trim());
                    room.setRoomNum(roomNumText.getText().toString().trim());
                    room.setRoomSize(roomSizeEdit.getText().toString().trim());
                    // The shown bed title is mapped back to its dictionary id, sent as a string.
                    // For example, "大床" with id 4 gives "4". With duplicate titles the last match
                    // wins; with no match, bedInfo stays unset.
                    for (Dictionary d : bedTypes) {
                        if (d.getTitle().equals(bedInfoText.getText().toString().trim())) {
                            room.setBedInfo(d.getId() + "");
                        }
                    }
                    room.setBedNum(bedNumEdit.getText().toString().trim());
                    // The price must be a whole number, for example "288" becomes 288.
                    room.setReferPrice(Integer.valueOf((priceEdit.getText().toString().trim())));
                    room.setRuleID(ruleId);
                    room.setStatus(releaseStatus);
                    // The first list entry becomes the room's cover image.
                    room.setImgUrl(imgLists.get(0).getOriginalImg());
                    root.setImgList(imgLists);
                    List<Dictionary> items = facilityAdapter.selectedItems;
                    StringBuilder sb = new StringBuilder();
                    // Selected facility ids are joined with "|". For example, ids 3, 5 and 9 give
                    // "3|5|9", and no selection gives "".
                    for (int i = 0; i < items.size(); i++) {
                        sb.append(items.get(i).getId());
                        if (i != items.size() - 1) {
                            sb.append("|");
                        }
                    }
                    room.setFacilityList(sb.toString());
                    root.setRoom(room);

                    ObjectMapper objectMapper = new ObjectMapper();
                    try {
                        // Serialisation errors show a toast and close the dialog. On success,
                        // postRoom takes over the dialog.
                        String out = objectMapper.writeValueAsString(root);
                        postRoom(out);
                    } catch (Exception e) {
                        showToast("数据上传失败,请重新添加房间");
                        loadingDialog.dismiss();
                    }
                    break;
                //上传图片出错
                case 2:
                    loadingDialog.dismiss();
                    showToast("上传图片失败");
                    break;
            }
        }
    };

    /**
     * Resets the form to its defaults: the first room count, the first bed type, the can-cancel
     * text, a photo list holding only the add tile, and no facilities ticked. It needs
     * roomNumOptions, bedTypes and canCancelText to be filled, so it runs only at the end of the
     * load chain or after a successful post.
     */
    private void populateViews() {
        // get(0) requires both lists to be non-empty.
        roomNumText.setText(roomNumOptions.get(0).toString());
        bedInfoText.setText(bedTypes.get(0).getTitle().toString());
        timedCancellationText.setText(canCancelText);
        photos.clear();
        ImgList img = new ImgList();
        img.setOriginalImg("000000");
        photos.add(img);
        photoAdapter = new ImageGridAdapter(photos, AddRoomActivity.this, 6);
        // One grid column per entry, add tile included.
        sizeGridColumns(photos.size(), photoGrid);
        photoGrid.setAdapter(photoAdapter);

        facilityAdapter = new FacilityAdapter(AddRoomActivity.this, facilityItems, new ArrayList<Dictionary>());
        facilityList.setAdapter(facilityAdapter);
    }

    /**
     * Filled by loadCancellationRule with type 1 (canCancelText) and type 0 (notCancelText), and
     * shown under the radio group.
     */
    String canCancelText;
    String notCancelText;
    /**
     * Shared by both wheel dialogs. Each wheel sets it while scrolling, and each dialog resets it
     * to 0 when closed.
     */
    int selectedIndex = 0;
    /**
     * Filled with "1" to "10" in onCreate. The wheel index plus one gives the chosen count.
     */
    ArrayList<String> roomNumOptions = new ArrayList<String>();
    /**
     * bedTypes and bedTypeTitles are appended in parallel, so index i in the wheel's titles is
     * index i in bedTypes.
     */
    ArrayList<Dictionary> bedTypes = new ArrayList<Dictionary>();
    ArrayList<String> bedTypeTitles = new ArrayList<String>();
    /**
     * Facility dictionary from typeId "2", handed to FacilityAdapter in populateViews.
     */
    List<Dictionary> facilityItems;
    //默认为可取消
    private int ruleId = 1;
    //默认状态为上架
    private int releaseStatus = 1;

    /**
     * Type 0 stores the no-cancel text and then requests type 1. Type 1 stores the can-cancel text
     * and finishes loading. A null result shows the no-data view and stops the chain. A failure
     * shows a retry view that repeats the same type.
     */
    private void loadCancellationRule(final int type) {
        ApiRequest<String> apiRequest = new ApiRequest<String>(AddRoomActivity.this,
                String.class, HotelBusinessApplication.getInstance().getRequestQueue(), true, false);
        HashMap<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("type", String.valueOf(type));
        apiRequest.setUrl("/api/HomestayRoom/GetSetTimedCancellation");
        apiRequest.setMethod(Request.Method.POST);
        apiRequest.setParams(extraParams, null);
        apiRequest.setResponseListener(new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                if (result == null) showNoNetwork(null, "暂无数据", R.mipmap.no_data, noDataCode);
                else {
                    switch (Integer.valueOf(type)) {
                        case 0:
                            notCancelText = (String) result;
                            loadCancellationRule(1);
                            break;
                        case 1:
                            canCancelText = (String) result;
                            // The end of the load chain: the form is filled and made visible here.
                            populateViews();
                            hideLoading();
                            refreshLayout.setVisibility(View.VISIBLE);
                            refreshLayout.setRefreshing(false);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                showNoNetwork(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        loadCancellationRule(type);
                    }
                }, error, R.mipmap.fail_img, failCode);
                refreshLayout.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
            }
        });
        apiRequest.execute(1, false);
    }

    /**
     * Width is 72 dp per column and column width is 70 dp, both scaled by density. For example, 3
     * entries at density 2.0 give a 432 px wide grid with 140 px columns.
     */
    private void sizeGridColumns(int col, GridView gridView) {
        //单列的宽度
        int perMargin = 72;
        int perItemWidth = 70;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        gridView.setLayoutParams(new LinearLayout.LayoutParams((int) (perMargin * col * density), ViewGroup.LayoutParams.MATCH_PARENT));
        gridView.setColumnWidth((int) (perItemWidth * density));
        gridView.setNumColumns(col);
    }

    /**
     * Replaces photos with newPhotos minus any "000000" entries and appends a fresh add tile, so
     * the tile is always last. photos is cleared before newPhotos is read, so callers holding
     * photos itself must pass a copy, as postRoom does.
     */
    private void setPhotos(ArrayList<ImgList> newPhotos) {
        if (photos != null && photos.size() > 0)
            photos.clear();
        for (int i = 0; i < newPhotos.size(); i++) {
            if (newPhotos.get(i).getOriginalImg().contains("000000")) {
                newPhotos.remove(i);
            }
        }
        ImgList plus = new ImgList();
        plus.setOriginalImg("000000");
        newPhotos.add(plus);
        photos.addAll(newPhotos);
        photoAdapter = new ImageGridAdapter(photos, AddRoomActivity.this, 6);
        sizeGridColumns(photos.size(), photoGrid);
        photoGrid.setAdapter(photoAdapter);
        try {
            // Debug dump of the resulting list as a JSON array.
            Log.e("--", new JSONArray(photos).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * typeId "2" loads facilities and then requests "3". "3" loads bed types and then starts the
     * cancellation-text chain. Null and failure results are handled the same way as in
     * loadCancellationRule.
     */
    private void loadDictionaries(final String typeId) {
        ApiRequest<Dictionary> apiRequest = new ApiRequest<Dictionary>(AddRoomActivity.this,
                Dictionary.class, HotelBusinessApplication.getInstance().getRequestQueue(), true, true);
        HashMap<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("typeId", typeId);
        apiRequest.setUrl("/api/HomestayInfrastructure/GetallByTypeId");
        apiRequest.setMethod(Request.Method.POST);
        apiRequest.setParams(extraParams, null);
        apiRequest.setResponseListener(new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                if (result == null) showNoNetwork(null, "暂无数据", R.mipmap.no_data, noDataCode);
                else {
                    // Unchecked cast. The request was built for Dictionary with what appears to be
                    // the list flag set.
                    List<Dictionary> items = (List<Dictionary>) result;
                    switch (Integer.valueOf(typeId)) {
                        case 2:
                            facilityItems = items;
                            loadDictionaries("3");
                            break;
                        case 3:
                            for (int i = 0; i < items.size(); i++) {
                                bedTypes.add(items.get(i));
                                bedTypeTitles.add(items.get(i).getTitle());
                            }
                            loadCancellationRule(0);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                showNoNetwork(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        loadDictionaries(typeId);
                    }
                }, error, R.mipmap.fail_img, failCode);
                refreshLayout.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
            }
        });
        apiRequest.execute(1, false);
    }

    /**
     * Posts the JSON body and shows the dialog after queuing the request. On failure, the grid is
     * rebuilt from photos, which by then holds uploaded URLs. A retry therefore skips those
     * entries, because the upload loop ignores anything starting with "http".
     */
    private void postRoom(String room) {
        StringRequest stringRequest = new StringRequest(
                AddRoomActivity.this, HotelBusinessApplication.getRequestQueue(), String.class, false, false);
        stringRequest.setRequestBody(room);
        stringRequest.setUrl("/api/HomestayRoom/Postprivate_hotel_room");
        stringRequest.setCallback(new BaseRequest.ResultCallback<String>() {
            @Override
            public void onFailure(String errorMessage) {
                loadingDialog.dismiss();
                showToast(errorMessage);
                setPhotos(new ArrayList<ImgList>(photos));
            }

            @Override
            public void onSuccess(String response, int tag) {
                // Notifies EventBus subscribers with three StringEvents, "7", "8" and "9", before
                // the form is reset.
                EventBus.getDefault().post(new StringEvent("7"));
                EventBus.getDefault().post(new StringEvent("8"));
                EventBus.getDefault().post(new StringEvent("9"));
                loadingDialog.dismiss();
                // populateViews does not touch the text fields, so they are cleared one by one
                // below.
                populateViews();
                roomNameEdit.setText("");
                roomSizeEdit.setText("");
                bedNumEdit.setText("");
                priceEdit.setText("");
                // Checking can_rb inside its RadioGroup fires the group listener when the check
                // changes, which puts ruleId back to 1 and shows the can-cancel text.
                canRadioButton = (RadioButton) findViewById(R.id.can_rb);
                canRadioButton.setChecked(true);
                // setToggleOn only sets the switch, so the status it stands for is reset with it.
                releaseToggle.setToggleOn();
                releaseStatus = 1;
                showToast("添加房间成功");
                // submitMode 1 comes from the title-bar "完成" button and closes the screen. Mode 2
                // comes from the add button and keeps the blank form for another room.
                if (submitMode == 1) {
                    finish();
                }
            }
        });

        stringRequest.execute(2, false);
        loadingDialog.show();
    }

    /**
     * Checks run in order, and only the first missing field gets a toast. The photo check compares
     * against 1 because the add tile is always present.
     */
    private void submitRoom() {
        if (TextUtils.isEmpty(roomNameEdit.getText().toString().trim())) {
            showToast("房间名称必填");
        } else if (TextUtils.isEmpty(roomSizeEdit.getText().toString().trim())) {
            showToast("房间面积必填");
        } else if (photos.size() == 1) {
            showToast("房间图片至少添加1张");
        } else if (TextUtils.isEmpty(bedNumEdit.getText().toString().trim())) {
            showToast("床的数量必填");
        } else if (TextUtils.isEmpty(priceEdit.getText().toString().trim())) {
            showToast("参考价格必填");
        } else {
            // The dialog is shown before the thread starts, so the user cannot submit twice while
            // the upload runs.
            loadingDialog.show();
            uploadParts = new ArrayList<MultipartUploader.FormFile>();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only local files are collected: "http" URLs and the add tile are
                        // skipped. Each part is named by its list index, for example index 2 gives
                        // "room2.jpg", and is sent under the form field "Filedata".
                        for (int i = 0; i < photos.size(); i++) {
                            if (!photos.get(i).getOriginalImg().startsWith("http") && !photos.get(i).getOriginalImg().startsWith("000000")) {
                                uploadParts.add(new MultipartUploader.FormFile("room" + i + ".jpg", photos.get(i).getOriginalImg(), "Filedata", null, true));
                            }
                        }
                        // When nothing is local, for example after a failed post whose photos are
                        // already uploaded, the worker goes straight to message 1.
                        if (uploadParts.size() != 0) {
                            String response = MultipartUploader.upload("https://api.homestay.example/api/File/Post", null, uploadParts);
                            if (response != null) {
                                ObjectMapper mapper = new ObjectMapper();
                                UploadImagMsgModel uploadImagMsgModel = mapper.readValue(response, UploadImagMsgModel.class);
                                if (uploadImagMsgModel == null) {
                                    resultHandler.sendEmptyMessage(2);
                                } else {
                                    // On state "200", every non-URL entry (local paths and the add
                                    // tile) is removed and the server's image list is appended.
                                    // photos ends up holding remote images only.
                                    if (uploadImagMsgModel.getState().equals("200")) {
                                        for (Iterator<ImgList> it = photos.iterator(); it.hasNext(); ) {
                                            if (!it.next().getOriginalImg().startsWith("http")) {
                                                it.remove();
                                            }
                                        }
                                        for (int i = 0; i < uploadImagMsgModel.getImglist().size(); i++) {
                                            photos.add(uploadImagMsgModel.getImglist().get(i));
                                            Log.i("NetWork", uploadImagMsgModel.getImglist().get(i).getOriginalImg());
                                        }
                                        resultHandler.sendEmptyMessage(1);
                                    } else {
                                        resultHandler.sendEmptyMessage(2);
                                    }
                                }
                            } else {
                                resultHandler.sendEmptyMessage(2);
                            }
                        } else {
                            resultHandler.sendEmptyMessage(1);
                        }
                    } catch (Exception e) {
                        resultHandler.sendEmptyMessage(2);
                    }
                }
            }).start();
        }

    }

    /**
     * Request 10 comes back from the picker and 20 from the preview. Both replace photos through
     * setPhotos. Results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            ArrayList<ImgList> list = null;
            switch (requestCode) {
                case 10:
                    list = (ArrayList<ImgList>) data.getSerializableExtra("select_result");
                    Log.d(logTag, "list: list = [" + list.size());
                    setPhotos(list);
                    break;
                case 20:
                    list = (ArrayList<ImgList>) data.getSerializableExtra("preview_result");
                    Log.d(logTag, "ListExtra: ListExtra = [" + list.size());
                    setPhotos(list);
                    break;
            }
        }
    }

    /**
     * Set just before each submitRoom call and read in postRoom's success callback.
     */
    private int submitMode = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.room_num_btn:
                View extView = LayoutInflater.from(this).inflate(R.layout.alert_view_layout, null);
                final LoopView loopView = (LoopView) extView.findViewById(R.id.loopview);
                AlertView alertView = new AlertView("选择房间数", null, null, null,
                        new String[]{"取消", "确认"},
                        AddRoomActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 1) {
                            // Uses the wheel index rather than its text. Because the options are
                            // "1" to "10", index 4 gives "5".
                            roomNumText.setText((selectedIndex + 1) + "");
                        }
                        // Reset so the next dialog, which opens at position 0, agrees with
                        // selectedIndex even if the user confirms without scrolling.
                        selectedIndex = 0;
                    }
                });
                loopView.setItems(roomNumOptions, "间");
                loopView.setNotLoop();
                loopView.setInitPosition(0);
                loopView.setTextSize(20);
                loopView.setListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        Log.d("debug", "Item " + index);
                        selectedIndex = index;
                    }
                });
                alertView.addExtView(extView);
                alertView.show();
                break;
            case R.id.room_bed_type_btn:
                View extView1 = LayoutInflater.from(this).inflate(R.layout.alert_view_layout, null);
                final LoopView loopView1 = (LoopView) extView1.findViewById(R.id.loopview);
                AlertView alertView2 = new AlertView("选择床型信息", null, null, null,
                        new String[]{"取消", "确认"},
                        AddRoomActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 1) {
                            // Valid because bedTypeTitles and bedTypes share indexes.
                            bedInfoText.setText(bedTypes.get(selectedIndex).getTitle());
                        }
                        selectedIndex = 0;
                    }
                });
                loopView1.setItems(bedTypeTitles, "");
                loopView1.setNotLoop();
                loopView1.setInitPosition(0);
                loopView1.setTextSize(20);
                loopView1.setListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        Log.d("debug", "Item " + index + "1");
                        selectedIndex = index;
                    }
                });
                alertView2.addExtView(extView1);
                alertView2.show();
                break;
            case R.id.add_room_btn:
                submitMode = 2;
                submitRoom();
                break;
        }
    }

    /**
     * Binds the views and listeners, then starts the load chain. finish() does not return, so
     * setup still runs when hotelId is empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        hotelId = HotelBusinessApplication.getInstance().getHid();
        if (TextUtils.isEmpty(hotelId)) {
            showToast("缺失必要参数,请重启程序");
            finish();
        }
        setContentView(R.layout.add_room);
        loadingDialog = AppHelper.createLoadingDialog(this, "正在提交...", false);
        photoGrid = (GridView) findViewById(R.id.gridview);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        facilityList = (ListViewForScrollView) findViewById(R.id.edit_room_list);
        roomNameEdit = (EditText) findViewById(R.id.room_name_edit);
        roomNumText = (TextView) findViewById(R.id.room_num);
        roomSizeEdit = (EditText) findViewById(R.id.room_size_edit);
        bedInfoText = (TextView) findViewById(R.id.room_bed_infor);
        bedNumEdit = (EditText) findViewById(R.id.room_bed_num_edit);
        priceEdit = (EditText) findViewById(R.id.room_house_price_edit);
        roomNumButton = (RelativeLayout) findViewById(R.id.room_num_btn);
        bedTypeButton = (RelativeLayout) findViewById(R.id.room_bed_type_btn);
        roomOrderTypeGroup = (RadioGroup) findViewById(R.id.room_house_order_type_group);
        timedCancellationText = (TextView) findViewById(R.id.timed_cancellation_text);
        releaseToggle = (ToggleButton) findViewById(R.id.is_release_tobtn);
        addRoomButton = (RelativeLayout) findViewById(R.id.add_room_btn);

        addRoomButton.setOnClickListener(this);
        // Maps the switch to releaseStatus: on is 1 (released), off is 0.
        releaseToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    releaseStatus = 1;
                } else {
                    releaseStatus = 0;
                }
            }
        });
        // The switch starts on, matching releaseStatus 1 (released).
        releaseToggle.setToggleOn();
        bedTypeButton.setOnClickListener(this);
        roomNumButton.setOnClickListener(this);
        roomOrderTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // can_rb maps to ruleId 1 with canCancelText, and can_not_rb maps to 0 with
                // notCancelText. The texts are null until the load chain has delivered them.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.can_rb:
                        ruleId = 1;
                        timedCancellationText.setText(canCancelText);
                        break;
                    case R.id.can_not_rb:
                        ruleId = 0;
                        timedCancellationText.setText(notCancelText);
                        break;
                }
            }
        });

        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the add tile opens a multi-select picker capped at 6, with the current
                // list passed in as selected. Tapping any other tile opens a preview starting at
                // that position. Both return through onActivityResult.
                if ("000000".equals(((ImgList) parent.getItemAtPosition(position)).getOriginalImg())) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(AddRoomActivity.this);
                    intent.setSelectModel(SelectModel.MULTI);
                    intent.setShowCarema(true);
                    intent.setMaxTotal(6);
                    intent.setSelectedPaths(photos);
                    startActivityForResult(intent, 10);
                } else {
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(AddRoomActivity.this);
                    intent.setCurrentItem(position);
                    intent.setPhotoPaths(photos);
                    startActivityForResult(intent, 20);
                }
            }
        });

        initLeftButton();
        setTitle("添加房间");
        showCustomButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitMode = 1;
                submitRoom();
            }
        }, "完成");

        // Starts the chain described for loadDictionaries.
        loadDictionaries("2");

        // Builds the room-count wheel options "1" to "10".
        for (int i = 0; i < 10; i++) {
            roomNumOptions.add(i + 1 + "");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page "添加房间", paired with the start in onResume.
        MobclickAgent.onPageEnd("添加房间");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("添加房间");
        MobclickAgent.onResume(this);
    }
}
