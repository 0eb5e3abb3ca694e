/*
 * Edits one room of the current hotel. The room passed in the intent is cloned as a snapshot. A
 * chain of requests then loads facility types, bed types and the two cancellation-rule texts, and
 * only after that is the form filled from the room. On submit the form is validated and compared
 * with the snapshot, and local photos are uploaded on a worker thread. A Handler on the UI thread
 * turns the upload outcome into either a JSON update request or an error that rebuilds the photo
 * grid. The images list is shared by the grid, the picker, the upload thread and the request
 * builder, and its last entry is normally the "000000" add tile.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.cn.valrinia.hotel.business.adapter.FacilityAdapter;
import com.cn.valrinia.hotel.business.adapter.ImageGridAdapter;
import com.cn.valrinia.hotel.business.entity.Dictionary;
import com.cn.valrinia.hotel.business.entity.RoomListEntity;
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
import com.cn.valrinia.hotel.business.util.BeanUtil;
import com.cn.valrinia.hotel.business.util.DateUtil;
import com.cn.valrinia.hotel.business.util.StringEvent;
import com.cn.valrinia.hotel.business.view.ListViewForScrollView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

public class EditRoomActivity extends SwipeBackMainActivity implements View.OnClickListener {
    private ToggleButton releaseToggle;
    private RadioGroup orderTypeGroup;
    private RadioButton canNotRadio;
    private RadioButton canRadio;
    private GridView imageGrid;
    /**
     * Photos shown in the grid. After showRoomInfo or updateImageGrid it ends with one entry whose
     * original image is "000000", which the grid treats as the add button.
     */
    private ArrayList<ImgList> images=new ArrayList<ImgList>();
    /**
     * Local photo files queued for the multipart upload; rebuilt empty on every submit before the
     * worker thread fills it.
     */
    private ArrayList<MultipartUploader.FormFile> uploadFiles;
    private ImageGridAdapter imageAdapter;
    private TextView bedInfoText;
    private EditText bedNumEdit;
    private FacilityAdapter facilityAdapter;
    private ListViewForScrollView facilityListView;
    private TextView roomNumText;
    private EditText priceEdit;
    private Dialog progressDialog;
    private EditText roomSizeEdit;
    private EditText roomNameEdit;
    private RelativeLayout roomNumButton;
    private RelativeLayout bedTypeButton;
    private RelativeLayout deleteRoomButton;
    private SwipeRefreshLayout refreshLayout;
    private TextView timedCancellationText;
    private TextView roomStatusText;

    /**
     * Snapshot cloned from the intent's room before any edits, so isRoomChanged can compare the
     * edited copy against it.
     */
    private RoomListEntity originalRoom;
    private RoomListEntity room;
    private String hotelId;
    private String roomId;
    private String logTag=MainActivity.class.getSimpleName();
    /**
     * Index of the item last chosen on whichever wheel dialog is open, read by that dialog's
     * confirm button.
     */
    int selectedIndex=0;
    ArrayList<String> roomNumOptions=new ArrayList<String>();
    /**
     * bedTypes and bedTypeNames are filled together in loadFacilities, so a wheel index into the
     * names list picks the matching Dictionary here.
     */
    ArrayList<Dictionary> bedTypes=new ArrayList<Dictionary>();
    ArrayList<String> bedTypeNames=new ArrayList<String>();
    List<Dictionary> facilityTypes;
    /**
     * Facilities ticked in the adapter, captured when the submit button passes validation and read
     * later when the request is built.
     */
    private List<Dictionary> facilities;
    private ObjectMapper objectMapper;
    String cannotCancelText;
    String canCancelText;
    /**
     * Cancellation rule sent with the update: 1 when the can-cancel radio is checked, 0 for the
     * cannot-cancel radio.
     */
    private int ruleId=1;
    /**
     * Release state sent with the update: the toggle sets 1 when on and 0 when off; showRoomInfo
     * loads it from the room, where 2 also occurs.
     */
    private int roomState=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        objectMapper=new ObjectMapper();
        // Without a hotel id or a room object the screen cannot build any request, so it shows a
        // message and finishes early.
        hotelId=HotelBusinessApplication.getInstance().getHid();
        setContentView(R.layout.edit_room);
        progressDialog=AppHelper.createLoadingDialog(this,"\u6b63\u5728\u63d0\u4ea4...", false);
        room = (RoomListEntity) getIntent().getSerializableExtra("roomlist_object");
        if(room==null||TextUtils.isEmpty(hotelId)){
            showToast("\u7f3a\u5931\u5fc5\u8981\u53c2\u6570,\u8bf7\u91cd\u542f\u7a0b\u5e8f");
            finish();
            return;
        }
        originalRoom = new RoomListEntity();
        // Cloned so that later setters on room, called by isRoomChanged, leave this snapshot as
        // the server sent it.
        originalRoom=(RoomListEntity)room.clone();
        roomId=String.valueOf(room.getRid());
        imageGrid = (GridView) findViewById(R.id.gridview);
        deleteRoomButton=(RelativeLayout) findViewById(R.id.delect_room_btn);
        deleteRoomButton.setOnClickListener(this);
        refreshLayout=(SwipeRefreshLayout)findViewById(R.id.refresh_layout);
        facilityListView=(ListViewForScrollView) findViewById(R.id.edit_room_list);
        roomNameEdit=(EditText) findViewById(R.id.room_name_edit);
        roomNumText=(TextView) findViewById(R.id.room_num);
        roomSizeEdit=(EditText) findViewById(R.id.room_size_edit);
        bedInfoText=(TextView) findViewById(R.id.room_bed_infor);
        bedNumEdit=(EditText) findViewById(R.id.room_bed_num_edit);
        priceEdit=(EditText) findViewById(R.id.room_house_price_edit);
        roomNumButton=(RelativeLayout)findViewById(R.id.room_num_btn);
        bedTypeButton=(RelativeLayout)findViewById(R.id.room_bed_type_btn);
        roomStatusText=(TextView)findViewById(R.id.room_status_text);

        orderTypeGroup=(RadioGroup)findViewById(R.id.room_house_order_type_group);
        timedCancellationText=(TextView)findViewById(R.id.timed_cancellation_text);
        releaseToggle = (ToggleButton) findViewById(R.id.is_release_tobtn);
        canNotRadio=(RadioButton) findViewById(R.id.can_not_rb);
        canRadio=(RadioButton) findViewById(R.id.can_rb);
        // The toggle only records state; nothing is sent until submit.
        releaseToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            public void onToggle(boolean on) {
                if (on) roomState=1;
                else roomState=0;
            }
        });
        // Switching radios also swaps the shown rule text, using the two strings fetched by
        // loadCancellationRule.
        orderTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()){
                    case R.id.can_rb:
                        ruleId=1;
                        timedCancellationText.setText(canCancelText);
                        break;
                    case R.id.can_not_rb:
                        ruleId=0;
                        timedCancellationText.setText(cannotCancelText);
                        break;
                }
            }
        });
        bedTypeButton.setOnClickListener(this);
        roomNumButton.setOnClickListener(this);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // The "000000" sentinel marks the add tile, so tapping it opens the multi-select
                // picker and tapping any real photo opens the preview instead.
                if(("000000").equals(((ImgList) parent.getItemAtPosition(position)).getOriginalImg())) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(EditRoomActivity.this);
                    intent.setSelectModel(SelectModel.MULTI);
                    intent.setShowCarema(true); // 是否显示拍照
                    intent.setMaxTotal(6); // 最多选择照片数量
                    // The current list is handed to the picker so it starts with the photos
                    // already present.
                    intent.setSelectedPaths(images);
                    // Request codes 10 and 20 are matched in onActivityResult to tell picker
                    // results from preview results.
                    startActivityForResult(intent, 10);
                }else{
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(EditRoomActivity.this);
                    intent.setCurrentItem(position);
                    intent.setPhotoPaths(images);
                    startActivityForResult(intent, 20);
                }
            }
        });

        initLeftButton();
        setTitle("\u7f16\u8f91\u623f\u95f4");
        // Submit button: the checks run in the order shown and stop at the first failing field.
        showCustomButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(roomNameEdit.getText().toString().trim()))
                    showToast("\u623f\u95f4\u540d\u79f0\u5fc5\u586b");
                else if (TextUtils.isEmpty(roomSizeEdit.getText().toString().trim()))
                    showToast("\u623f\u95f4\u9762\u79ef\u5fc5\u586b");
                else if (images.size() == 1)
                    showToast("\u623f\u95f4\u56fe\u7247\u81f3\u5c11\u6dfb\u52a01\u5f20");
                else if (TextUtils.isEmpty(bedNumEdit.getText().toString().trim()))
                    showToast("\u5e8a\u7684\u6570\u91cf\u5fc5\u586b");
                else if (TextUtils.isEmpty(priceEdit.getText().toString().trim().replace(".", "")))
                    showToast("\u53c2\u8003\u4ef7\u683c\u5fc5\u586b");
                else {
                    facilities=facilityAdapter.selectedItems;
                    // A true result from the comparison blocks submission with a message;
                    // otherwise the upload starts.
                    if(isRoomChanged())
                        showToast("\u8bf7\u4fee\u6539\u4fe1\u606f\u540e\u518d\u63d0\u4ea4.");
                    else {
                        progressDialog.show();
                        uploadFiles=new ArrayList<MultipartUploader.FormFile>();
                        // Uploading runs off the UI thread; every outcome is reported back to
                        // uiHandler, 1 to go on with the update and 2 for failure.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    for (int i = 0; i < images.size(); i++) {
                                        // Entries starting with "http" are already on the server
                                        // and are left as they are; only local paths are uploaded.
                                        if(!((ImgList)images.get(i)).getOriginalImg().startsWith("http")){

                                            if(!images.get(i).getOriginalImg().startsWith("000000")) {
                                                // Each local file gets a name built from its list
                                                // position, for example "room2.jpg" for index 2,
                                                // under the form field "Filedata".
                                                uploadFiles.add(new MultipartUploader.FormFile("room" + i + ".jpg", (images.get(i).getOriginalImg()), "Filedata", null, true));
                                            }else{
                                                // The add tile is dropped here so it is not part of
                                                // the list sent to the server.
                                                images.remove(i);
                                            }
                                        }
                                    }
                                    // With nothing local to upload, the handler goes straight to
                                    // the update step.
                                    if(uploadFiles.size()!=0) {
                                        String respString = MultipartUploader.upload("https://api.homestay.example/api/File/Post", null, (uploadFiles));
                                        if (respString != null) {

                                            UploadImagMsgModel uploadModel = new ObjectMapper().readValue(respString, UploadImagMsgModel.class);
                                            if (uploadModel == null) {
                                                uiHandler.sendEmptyMessage(2);
                                            } else if (uploadModel.getState().equals("200")) {
                                                // Local paths are removed and replaced by the
                                                // server's returned image entries, so the list then
                                                // holds only remote images.
                                                Iterator<ImgList> i = images.iterator();
                                                while (i.hasNext()) {
                                                    if(!i.next().getOriginalImg().startsWith("http")) {
                                                        i.remove();
                                                    }
                                                }
                                                for (int j = 0; j < uploadModel.getImglist().size(); j++) {
                                                    images.add(uploadModel.getImglist().get(j));
                                                    Log.i("NetWork",uploadModel.getImglist().get(j).getOriginalImg());
                                                }

                                                uiHandler.sendEmptyMessage(1);
                                            } else {
                                                uiHandler.sendEmptyMessage(2);
                                            }

                                        } else {
                                            uiHandler.sendEmptyMessage(2);
                                        }
                                    }else{
                                        uiHandler.sendEmptyMessage(1);
                                    }
                                }catch (Exception e) {
                                    uiHandler.sendEmptyMessage(2);
                                }
                            }
                        }).start();
                    }
                }
            }
        }, "\u5b8c\u6210");
        loadFacilities("2");
        for(int i=0;i<10;i++){
            roomNumOptions.add((i+1)+"");
        }
    }

    /**
     * Created during activity construction, so it runs on the main thread's looper and can touch
     * views when the worker thread sends messages.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Message 1 builds the update body: a Root holding the Room fields read from
                    // the form plus the image list.
                    Root _data = new Root();
                    Room _room=new Room();
                    List<ImgList> imgList=new ArrayList<ImgList>();
                    // The images are copied into a separate list that goes into the request body.
                    for(int i=0;i<images.size();i++){
                        imgList.add(images.get(i));
                    }
                    _room.setId(Integer.valueOf(roomId));
                    _room.setCreateDate(DateUtil.dateTimeFormat.format(new Date()));
                    _room.setHotelID(Integer.valueOf(hotelId));
                    _room.setTitle(roomNameEdit.getText().toString().trim());
                    _room.setRoomNum(roomNumText.getText().toString().trim());
                    _room.setRoomSize(roomSizeEdit.getText().toString().trim());
                    // The form shows the bed type's title, but the request needs its id, so the
                    // title is matched back against the loaded bed types.
                    for (Dictionary item : bedTypes){
                        if(item.getTitle().equals(bedInfoText.getText().toString().trim())){
                                _room.setBedInfo(item.getId() + "");
                        }
                    }
                    _room.setBedNum(bedNumEdit.getText().toString().trim());
                    // The price is truncated to an int: "199.9" parses to 199.9 and is sent as
                    // 199.
                    _room.setReferPrice((int) Double.parseDouble(priceEdit.getText().toString().trim()));
                    _room.setRuleID(ruleId);
                    _room.setStatus(roomState);
                    // The first image in the list becomes the room's cover image.
                    _room.setImgUrl(imgList.get(0).getOriginalImg());
                    _data.setImgList(imgList);
                    StringBuilder idString = new StringBuilder();
                    // Facility ids are joined with "|" after each id, so ids 3 and 5 give "3|5|".
                    for(int i=0;i<facilities.size();i++){
                        idString.append(facilities.get(i).getId());
                        if(facilities.size()!=i)
                            idString.append("|");
                    }
                    _room.setFacilityList(idString.toString());
                    _data.setRoom(_room);
                    try {
                        String s=objectMapper.writeValueAsString(_data);
                        updateRoom(s);
                    }catch (Exception e){
                        showToast("\u6570\u636e\u4e0a\u4f20\u5931\u8d25,\u8bf7\u91cd\u65b0\u6dfb\u52a0\u623f\u95f4");
                        progressDialog.dismiss();
                    }
                    break;
                // On failure the grid is rebuilt from a copy, because updateImageGrid clears
                // images before reading the list it is given.
                case 2:
                    progressDialog.dismiss();
                    showToast("\u4e0a\u4f20\u56fe\u7247\u5931\u8d25");
                    updateImageGrid(new ArrayList<ImgList>(images));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Fetches one cancellation-rule text; type 0 stores the cannot-cancel text and then requests
     * type 1, and type 1 stores the can-cancel text and then fills the form.
     */
    private void loadCancellationRule(final int type){
        ApiRequest<String> cancelRequest=new ApiRequest<>(this,String.class,HotelBusinessApplication.getInstance().getRequestQueue(),true,false);
        HashMap<String,String> params=new HashMap<>();
        params.put("type",String.valueOf(type));
        cancelRequest.setUrl("/api/HomestayRoom/GetSetTimedCancellation");
        cancelRequest.setMethod(Request.Method.POST);
        cancelRequest.setParams(params,null);
        cancelRequest.setResponseListener(new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                if (response == null) {
                    // A null response shows the empty-data view and hides the form instead of
                    // showing it half filled.
                    showNoNetwork(null, "\u6682\u65e0\u6570\u636e", R.mipmap.no_data, noDataCode);
                    refreshLayout.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                }
                else {
                    // The chain order matters: showRoomInfo runs only after both texts exist,
                    // because it copies one of them into the rule label.
                    switch (Integer.valueOf(type)) {
                        case 0:
                            cannotCancelText=(String) response;
                            loadCancellationRule(1);
                            break;
                        case 1:
                            canCancelText=(String) response;
                            showRoomInfo();
                            hideLoading();
                            refreshLayout.setVisibility(View.VISIBLE);
                            refreshLayout.setRefreshing(false);
                            break;
                    }
                }

            }

            @Override
            public void onFailure(String msg) {
                // The retry button repeats only the step that failed, keeping the rest of the
                // chain.
                showNoNetwork(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        loadCancellationRule(type);
                    }
                }, msg, R.mipmap.fail_img, failCode);
                refreshLayout.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
            }
        });
        cancelRequest.execute(1,false);
    }
    /**
     * Sizes the grid to exactly col columns of 72dp each with 70dp-wide items, so all photos sit
     * in one row. For example, 3 columns at density 2 give a grid 432px wide with 140px columns.
     */
    private void setGridColumns(int col, GridView gridview){

        // 得到配置
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 转化dp到px
        float density = dm.density;
        // 设置GridView控件的宽
        int gridviewWidth = (int) (col * (72) * density);
        gridview.setLayoutParams(new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT)); // 宽，高
        // 设置GridView每列的宽与单位的一致
        int itemWidth = (int) (70 * density);

        gridview.setColumnWidth(itemWidth);
        // 列数
        gridview.setNumColumns(col);
    }
    /**
     * Sends the hotel and room ids as a JSON body; on success it posts four StringEvents for other
     * subscribers and closes the screen.
     */
    private void deleteRoom(String hid,String roomId){
        Map map = new HashMap();
        map.put("hid", hid);
        map.put("roomId", roomId);
        // A new loading dialog replaces the shared one, so the later dismiss calls act on this
        // dialog.
        progressDialog=AppHelper.createLoadingDialog(this,"\u6b63\u5728\u63d0\u4ea4\u6570\u636e...", false);
        StringRequest deleteRoomRequest=new StringRequest(this,HotelBusinessApplication.getRequestQueue(),String.class,false,false);
        deleteRoomRequest.setRequestBody(new JSONObject(map).toString());
        deleteRoomRequest.setUrl("/api/HomestayRoom/PostDeletePrivate_hotel_room");
        deleteRoomRequest.setCallback(new BaseRequest.ResultCallback<String>() {
            @Override
            public void onFailure(String msg) {
                progressDialog.dismiss();
                showToast(msg);
            }

            @Override
            public void onSuccess(String response, int totalPage) {
                progressDialog.dismiss();
                EventBus.getDefault().post(new StringEvent("7"));
                EventBus.getDefault().post(new StringEvent("8"));
                EventBus.getDefault().post(new StringEvent("9"));
                EventBus.getDefault().post(new StringEvent("10"));
                showToast("\u5220\u9664\u623f\u95f4\u6210\u529f");
                finish();
            }
        });
        deleteRoomRequest.execute(2,false);
        progressDialog.show();
    }

    /**
     * Rebuilds images from list: existing entries are cleared, any add tiles in list are dropped,
     * one fresh add tile is appended, and the adapter and column count are reset. Callers passing
     * images itself must pass a copy, since images is cleared first.
     */
    private void updateImageGrid(ArrayList<ImgList> list){
        //判断是否存在已添加的文件，存在清空数据
        if(images!=null&&images.size()>0)
            images.clear();
        for(int i=0;i<list.size();i++) {
            // Uses contains rather than equals, so any path holding "000000" is treated as an add
            // tile and removed.
            if (list.get(i).getOriginalImg().contains("000000"))
                list.remove(i);
        }
        //添加作为按钮
        ImgList imgList=new ImgList();
        imgList.setOriginalImg("000000");
        list.add(imgList);
        images.addAll(list);
        imageAdapter=new ImageGridAdapter(images,this,6);
        // The column count includes the add tile, so 2 photos plus the tile give 3 columns.
        setGridColumns(images.size(),imageGrid);

        imageGrid.setAdapter(imageAdapter);
        try {
            Log.e("--",new JSONArray(images).toString());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Writes the current form values into room and returns BeanUtil's property comparison of the
     * snapshot and the edited room; the caller blocks submission when it returns true.
     */
    private boolean isRoomChanged(){
        room.setName(roomNameEdit.getText().toString().trim());
        room.setRoomnum(roomNumText.getText().toString().trim());
        room.setArea(roomSizeEdit.getText().toString().trim());
        // images still holds the add tile here, which matches the snapshot because showRoomInfo
        // stored a copy that includes the tile.
        room.setImgUrlArray(images);
        room.setBed(bedInfoText.getText().toString().trim());
        room.setBedNum(bedNumEdit.getText().toString().trim());
        // The click handler has refused empty text and a lone decimal point, so this parses.
        room.setPrice(Double.valueOf(priceEdit.getText().toString().trim()));
        room.setRoomState(roomState);
        room.setRuleId(ruleId);
        room.setInfrastructure(facilities);
        room.setArea(roomSizeEdit.getText().toString().trim());
        room.setArea(roomSizeEdit.getText().toString().trim());
        return BeanUtil.isEqualByProperties(originalRoom,room);
    }

    /**
     * Loads a dictionary list by type: type "2" fills facilityTypes and then requests type "3",
     * and type "3" fills the bed types and then starts the cancellation-rule chain.
     */
    private void loadFacilities(final String typeId){
        ApiRequest facilityRequest=new ApiRequest(this,Dictionary.class,HotelBusinessApplication.getInstance().getRequestQueue(),true,true);
        HashMap<String,String> params=new HashMap<>();
        params.put("typeId",typeId);
        facilityRequest.setUrl("/api/HomestayInfrastructure/GetallByTypeId");
        facilityRequest.setMethod(Request.Method.POST);
        facilityRequest.setParams(params,null);
        facilityRequest.setResponseListener(new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                if (response == null)
                    showNoNetwork(null, "\u6682\u65e0\u6570\u636e", R.mipmap.no_data, noDataCode);
                else{
                    List<Dictionary> list=(List<Dictionary>) response;
                    // The typeId string is parsed to pick the branch; only "2" and "3" advance the
                    // chain.
                    switch (Integer.valueOf(typeId)){
                        case 2:
                            facilityTypes=list;
                            loadFacilities("3");
                            break;
                        case 3:
                            // Names and entries are appended in the same order, which keeps the
                            // wheel index valid for bedTypes.
                            for (int i=0;i<list.size();i++){
                                bedTypes.add(list.get(i));
                                bedTypeNames.add(list.get(i).getTitle());
                            }
                            loadCancellationRule(0);

                            break;
                    }
                }

            }

            @Override
            public void onFailure(String msg) {
                showNoNetwork(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        loadFacilities(typeId);
                    }
                }, msg, R.mipmap.fail_img, failCode);
                refreshLayout.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
            }
        });
        facilityRequest.execute(1,false);
    }

    /**
     * Posts the JSON update; on failure the grid is rebuilt so the add tile, dropped during
     * upload, shows again.
     */
    private void updateRoom(String requestBody){
        StringRequest addRoomRequest=new StringRequest(this,HotelBusinessApplication.getRequestQueue(),String.class,false,false);
        addRoomRequest.setRequestBody(requestBody);
        addRoomRequest.setUrl("/api/HomestayRoom/Updateprivate_hotel_room");
        addRoomRequest.setCallback(new BaseRequest.ResultCallback<String>() {
            @Override
            public void onFailure(String msg) {
                progressDialog.dismiss();
                showToast(msg);
                updateImageGrid(new ArrayList<ImgList>(images));
            }

            @Override
            public void onSuccess(String response, int totalPage) {
                // The same four events as deleteRoom are posted before the screen closes.
                EventBus.getDefault().post(new StringEvent("7"));
                EventBus.getDefault().post(new StringEvent("8"));
                EventBus.getDefault().post(new StringEvent("9"));
                EventBus.getDefault().post(new StringEvent("10"));
                progressDialog.dismiss();
                showToast("\u66f4\u65b0\u623f\u95f4\u6210\u529f");
                finish();
            }
        });
        addRoomRequest.execute(2,false);
        progressDialog.show();
    }
    /**
     * Copies the loaded room into the form and sets up the photo grid and facility list; it needs
     * the cancellation texts, bed types and facilityTypes to be loaded first.
     */
    private void showRoomInfo(){
        roomNameEdit.setText(room.getName());
        roomNumText.setText(room.getRoomnum());
        roomSizeEdit.setText(room.getArea());
        bedInfoText.setText(room.getBed());
        bedNumEdit.setText(room.getBedNum());
        priceEdit.setText(room.getPrice()+"");

        // State 2 shows the status label; the toggle further down treats every state other than 0
        // as on.
        if(room.getRoomState()==2)
            roomStatusText.setVisibility(View.VISIBLE);
        else
            roomStatusText.setVisibility(View.GONE);
        // ruleId and roomState are taken from the room so an unchanged form sends the same values
        // back.
        ruleId=room.getRuleId();
        if(ruleId==0){
            canNotRadio.setChecked(true);
            timedCancellationText.setText(cannotCancelText);
        }else{
            canRadio.setChecked(true);
            timedCancellationText.setText(canCancelText);
        }
        roomState=room.getRoomState();
        if(roomState==0)
            releaseToggle.setToggleOff();
        else if(roomState==1)
            releaseToggle.setToggleOn();
        else
            releaseToggle.setToggleOn();
        images.clear();
        if(room.getImgUrlArray().size()>0)
        for (int i=0;i<room.getImgUrlArray().size();i++){
            images.add(room.getImgUrlArray().get(i));
        }
        //最后一个设置为添加按钮
        if(room.getImgUrlArray().size()<15){
            ImgList imgList=new ImgList();
            imgList.setOriginalImg("000000");
            images.add(imgList);
        }
        List<ImgList> imgList=new ArrayList<ImgList>();;
        imgList.addAll(images);
        // The snapshot receives a copy that includes the add tile, matching the list isRoomChanged
        // puts into room.
        originalRoom.setImgUrlArray(imgList);
        imageAdapter=new ImageGridAdapter(images,this,6);
        setGridColumns(images.size(),imageGrid);

        imageGrid.setAdapter(imageAdapter);
        // The adapter receives the full facility list and the room's current facilities; at submit
        // its selectedItems becomes the facilities to send.
        facilityAdapter=new FacilityAdapter(this,facilityTypes,room.getInfrastructure());
        facilityListView.setAdapter(facilityAdapter);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picker or preview results leave the grid unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    ArrayList<ImgList> list = (ArrayList<ImgList>) data.getSerializableExtra("select_result");
                    Log.d(logTag, "list: list = [" + list.size());
                    updateImageGrid(list);
                    break;
                case 20:
                    ArrayList<ImgList> ListExtra = (ArrayList<ImgList>) data.getSerializableExtra("preview_result");
                    Log.d(logTag, "ListExtra: ListExtra = [" + ListExtra.size());
                    updateImageGrid(ListExtra);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.room_num_btn:
                // Room count picker: the wheel lists "1" to "10", and confirming with index 2 sets
                // the text to "3".
                View inflate= LayoutInflater.from(this).inflate(R.layout.alert_view_layout, null);
                final LoopView loopView=(LoopView) inflate.findViewById(R.id.loopview);
                AlertView alertRoomNum = new AlertView("\u9009\u62e9\u623f\u95f4\u6570", null, null, null,
                        new String[]{"\u53d6\u6d88", "\u786e\u8ba4"},
                        this,
                        AlertView.Style.Alert,
                        new OnItemClickListener(){
                            public void onItemClick(Object o,int position){
                                // Position 1 is the second button in the array, the confirm
                                // button; position 0 cancels.
                                if(position==1){
                                    roomNumText.setText((selectedIndex+1)+"");
                                }
                                // Both wheels share selectedIndex and start at 0, so it is reset
                                // after either button.
                                selectedIndex=0;
                            }
                        });
                loopView.setItems(roomNumOptions,"\u95f4");
                loopView.setNotLoop();
                // Both wheels start at 0, which matches selectedIndex being reset to 0 after each
                // dialog closes.
                loopView.setInitPosition(0);
                loopView.setTextSize(20);
                loopView.setListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        Log.d("debug", "Item " + index);
                        selectedIndex=index;
                    }
                });
                alertRoomNum.addExtView(inflate);
                alertRoomNum.show();
                break;
            case R.id.room_bed_type_btn:
                View inflate2= LayoutInflater.from(this).inflate(R.layout.alert_view_layout, null);
                final LoopView loopView2=(LoopView) inflate2.findViewById(R.id.loopview);
                AlertView alertBedInfo = new AlertView("\u9009\u62e9\u5e8a\u578b\u4fe1\u606f", null, null, null,
                        new String[]{"\u53d6\u6d88", "\u786e\u8ba4"},
                        this,
                        AlertView.Style.Alert,
                        new OnItemClickListener(){
                            public void onItemClick(Object o,int position){
                                if(position==1){
                                    // The chosen title is shown here and turned back into an id
                                    // when the request is built.
                                    bedInfoText.setText(bedTypes.get(selectedIndex).getTitle());
                                }
                                selectedIndex=0;
                            }
                        });
                loopView2.setItems(bedTypeNames,"");
                loopView2.setNotLoop();
                loopView2.setInitPosition(0);
                loopView2.setTextSize(20);
                loopView2.setListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        Log.d("debug", "Item " + index+"1");
                        selectedIndex=index;
                    }
                });
                alertBedInfo.addExtView(inflate2);
                alertBedInfo.show();
                break;
            case R.id.delect_room_btn:
                AlertView alertDeleteRoom = new AlertView("\u5220\u9664\u623f\u95f4", "\u786e\u8ba4\u5220\u9664\u623f\u95f4?", null, null,
                        new String[]{"\u53d6\u6d88", "\u786e\u8ba4"},
                        this, AlertView.Style.Alert, new OnItemClickListener() {
                    public void onItemClick(Object o,int position){
                        // Deletion runs only after confirmation with the second button.
                        if(position==1)
                        deleteRoom(hotelId,roomId);
                    }
                });
                alertDeleteRoom.show();
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The page end is recorded here and the page start in onResume, so each visible period is
        // counted once.
        MobclickAgent.onPageEnd("\u7f16\u8f91\u623f\u95f4");
        MobclickAgent.onPause(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("\u7f16\u8f91\u623f\u95f4");
        MobclickAgent.onResume(this);
    }

}
