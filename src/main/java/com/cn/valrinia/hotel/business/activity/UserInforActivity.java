/*
 * Loads the homestay record for the current hotel id, then the facility options, and fills an
 * editing screen with text fields, check-in and check-out times, a horizontal image grid and a
 * facility list. While it holds fewer than 15 images, the grid's list ends with an add tile.
 * Tapping that tile opens the photo picker, and tapping an image opens the preview; both results
 * return through onActivityResult into refreshImageList. Saving validates the fields and writes
 * them into the loaded record, then compares it with a clone taken at load time. If they differ,
 * local images are uploaded on a worker thread, and the main-thread handler then sends the record
 * as JSON.
 */
package com.cn.valrinia.hotel.business.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.cn.valrinia.hotel.business.adapter.FacilityAdapter;
import com.cn.valrinia.hotel.business.adapter.ImageGridAdapter;
import com.cn.valrinia.hotel.business.entity.Dictionary;
import com.cn.valrinia.hotel.business.entity.Infrastructure;
import com.cn.valrinia.hotel.business.entity.UploadImagMsgModel;
import com.cn.valrinia.hotel.business.library.materialdaterangepicker.time.RadialPickerLayout;
import com.cn.valrinia.hotel.business.library.materialdaterangepicker.time.TimePickerDialog;
import com.cn.valrinia.hotel.business.library.photopicker.ImgList;
import com.cn.valrinia.hotel.business.library.photopicker.SelectModel;
import com.cn.valrinia.hotel.business.library.photopicker.intent.PhotoPickerIntent;
import com.cn.valrinia.hotel.business.library.photopicker.intent.PhotoPreviewIntent;
import com.cn.valrinia.hotel.business.library.refresh.view.SwipeRefreshLayout;
import com.cn.valrinia.hotel.business.network.ApiRequest;
import com.cn.valrinia.hotel.business.network.ApiRequest.ResponseListener;
import com.cn.valrinia.hotel.business.network.BaseRequest.ResultCallback;
import com.cn.valrinia.hotel.business.network.request.StringRequest;
import com.cn.valrinia.hotel.business.multipart.MultipartUploader;
import com.cn.valrinia.hotel.business.multipart.MultipartUploader.FormFile;
import com.cn.valrinia.hotel.business.util.AppHelper;
import com.cn.valrinia.hotel.business.util.AppManager;
import com.cn.valrinia.hotel.business.util.BeanUtil;
import com.cn.valrinia.hotel.business.util.StringEvent;
import com.cn.valrinia.hotel.business.view.ListViewForScrollView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;

public class UserInforActivity extends SwipeBackMainActivity implements
		OnClickListener {
	private TextView nameView,cityView,addressView,contentView,checkInView,checkOutView;
	private EditText priceView;
	private ImageGridAdapter imageAdapter;
	/**
	 * Images shown in the grid, including the add tile; the adapter, the picker and preview
	 * intents, and the save path all work on this same list.
	 */
	private ArrayList<ImgList> imageList = new ArrayList<>();
	/**
	 * Local files queued for the multipart upload, rebuilt on each save.
	 */
	private ArrayList<FormFile> uploadParams;
	private GridView imageGrid;
	private RelativeLayout checkInLayout,checkOutLayout,infoLayout;
	private ListViewForScrollView facilityList;
	private FacilityAdapter facilityAdapter;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * infrastructure is the record being edited; originalInfrastructure is a clone made right
	 * after loading, used on save to tell whether anything changed.
	 */
	private Infrastructure infrastructure,originalInfrastructure;
	private String hotelId,TAG = MainActivity.class
			.getSimpleName();
	/**
	 * dictionaries holds every facility option returned by loadFacilities; selectedFacilities
	 * receives the adapter's checked items on save.
	 */
	private List<Dictionary> dictionaries,selectedFacilities;
	/**
	 * Created only in the save handler; the handler cases and updateInfrastructure dismiss it, so
	 * they rely on a save having created it.
	 */
	private Dialog progressDialog;
	
	/**
	 * Runs on the main thread and receives the upload thread's outcome: 1 means the image list is
	 * ready, so the record is serialized and sent; 2 means the upload failed, so the dialog closes
	 * and the add tile is restored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The first image in the list becomes the record's cover image URL.
				infrastructure.setImgUrl(imageList.get(0).getOriginalImg());
				infrastructure.setImgList(imageList);
				ObjectMapper mapper = new ObjectMapper();
				try {
					// Jackson writes the whole record, image and facility lists included, as the
					// request body for updateInfrastructure.
					String json = mapper.writeValueAsString(infrastructure);
					updateInfrastructure(json);
				} catch (Exception e) {
					showToast("数据上传失败");
					progressDialog.dismiss();
				}
				break;
			case 2:
				progressDialog.dismiss();
				showToast("上传图片失败");
				// Puts back the add tile that the save path removed, so the user can edit images
				// and try again.
				refreshImageList(new ArrayList<ImgList>(imageList));
				break;
			default:
				break;
			}
		};
	};


	@Override
	public void onPause() {
		super.onPause();
		// onPageEnd here pairs with onPageStart in onResume under the same page name.
		MobclickAgent.onPageEnd("民宿信息");
		MobclickAgent.onPause(this);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("民宿信息");
		MobclickAgent.onResume(this);
	}
	

	/**
	 * Copies the loaded record into the views, rebuilds imageList from its images plus the add
	 * tile, and builds fresh grid and facility adapters; it runs only from loadFacilities, after
	 * both requests succeeded, because the facility adapter needs dictionaries.
	 */
	private void populateViews(){
		nameView.setText(infrastructure.getTitle());
		cityView.setText(infrastructure.getCity());
		addressView.setText(infrastructure.getAddress());
		priceView.setText(infrastructure.getRefPrice() + "");
		contentView.setText(infrastructure.getContent());
		// The check-in text gets the suffix 后 and check-out the suffix 前; the save handler splits
		// on these suffixes to get the bare time back.
		checkInView.setText(infrastructure.getCheckTime()+"后");
		checkOutView.setText(infrastructure.getOutTime()+"前");
		imageList.clear();
		if (infrastructure.getImgList().size() > 0) {
			for (int i = 0; i < infrastructure.getImgList().size(); i++) {
				imageList.add(infrastructure.getImgList().get(i));
			}
		}
		// "000000" 为添加图片的占位项
		if (infrastructure.getImgList().size() < 15) {
			ImgList imgListModel = new ImgList();
			imgListModel.setOriginalImg("000000");
			imageList.add(imgListModel);
		}
		imageAdapter = new ImageGridAdapter(imageList, this, 15);
		configureImageGrid(imageList.size(),imageGrid);
		imageGrid.setAdapter(imageAdapter);
		
		facilityAdapter = new FacilityAdapter(this, dictionaries, infrastructure.getFacilityList());
		facilityList.setAdapter(facilityAdapter);
		
	}
	
	/**
	 * Lays the grid out as one horizontal row: one column per item, columns 70dp wide with 72dp
	 * reserved per item, so the width grows with the count. Example: 4 items at density 2.0 give a
	 * width of 72*4*2 = 576 px and columns of 140 px.
	 */
	private void configureImageGrid(int size,GridView gridView){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int allWidth = (int) (72 * size * density);
		int itemWidth = (int) (70 * density);
		LayoutParams params = new LayoutParams(allWidth,LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth);
		gridView.setNumColumns(size);
	}
	
	/**
	 * Replaces imageList with the list returned by the picker or the preview. It drops any
	 * placeholder from that list and adds a fresh one at the end while it holds fewer than 15 images.
	 */
	private void refreshImageList(ArrayList<ImgList> imgList){
		// imageList is emptied before imgList is read, so imgList must be a separate list; that is
		// why callers pass a new ArrayList copy rather than imageList itself.
		if(imageList != null && imageList.size() > 0){
			imageList.clear();
		}
		
		for(int i = 0 ; i < imgList.size() ; i++){
			if(imgList.get(i).getOriginalImg().contains("000000")){
				imgList.remove(i);
			}
		}
		
		if (imgList.size() < 15) {
			ImgList imgListModel = new ImgList();
			imgListModel.setOriginalImg("000000");
			imgList.add(imgListModel);
		}
		
		imageList.addAll(imgList);
		// A new adapter and layout are built each time because the item count, and with it the
		// grid's width and column count, may have changed.
		imageAdapter = new ImageGridAdapter(imageList, this, 15);
		configureImageGrid(imageList.size(),imageGrid);
		imageGrid.setAdapter(imageAdapter);
		JSONArray jsonArray;
		try {
			// The JSON dump only feeds the log; a failure here is printed and does not affect the
			// grid.
			jsonArray = new JSONArray(imageList);
			Log.e("--", jsonArray.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Fetches the homestay record for hid by POST. On success it keeps the record and a clone,
	 * then chains into loadFacilities, so the views are filled only after both requests succeed.
	 * On failure it shows a retry screen whose button restarts this load.
	 */
	private void loadInfrastructure(final String hid) {
		ApiRequest<Infrastructure> request = new ApiRequest<Infrastructure>(this,
				Infrastructure.class, HotelBusinessApplication.getInstance()
						.getRequestQueue(), true, false);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("hid", hid);
		request.setUrl("/api/Homestay/Getprivate_hotel_infoByhid");
		request.setMethod(Request.Method.POST);
		request.setParams(params, null);
		request.setResponseListener(new ResponseListener() {

			@Override
			public void onSuccess(Object object) {
				if (object == null) {
					// A null response counts as no data and ends the loading chain here.
					showNoNetwork(null, "暂无数据", R.mipmap.no_data, noDataCode);
					return;
				}
				infrastructure = (Infrastructure) object;
				originalInfrastructure = new Infrastructure();
				// The clone is the baseline for the unchanged-check on save, so it has to be taken
				// before any edit reaches infrastructure.
				originalInfrastructure = (Infrastructure) infrastructure.clone();
				loadFacilities("1");
			}

			@Override
			public void onFailure(String msg) {
				showNoNetwork(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showLoading();
						loadInfrastructure(hid);
					}
				}, msg, R.mipmap.fail_img, failCode);
				// Hides the content and stops the refresh spinner, in case this load came from a
				// pull-to-refresh.
				refreshLayout.setVisibility(View.GONE);
				refreshLayout.setRefreshing(false);
			}
		});
		request.execute(1, false);
	}
	
	
	/**
	 * Fetches the facility options for typeId (its only caller passes "1"), then populates the
	 * views, hides the loading state and shows the content.
	 */
	private void loadFacilities(final String typeId) {
		ApiRequest<Dictionary> request = new ApiRequest<Dictionary>(this,
				Dictionary.class, HotelBusinessApplication.getInstance()
						.getRequestQueue(), true, true);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("typeId", typeId);
		request.setUrl("/api/HomestayInfrastructure/GetallByTypeId");
		request.setMethod(Request.Method.POST);
		request.setParams(params, null);
		request.setResponseListener(new ResponseListener() {

			@Override
			public void onSuccess(Object object) {
				if (object == null) {
					showNoNetwork(null, "暂无数据", R.mipmap.no_data, noDataCode);
					return;
				}
				dictionaries = (List<Dictionary>)object;
				populateViews();
				hideLoading();
				refreshLayout.setVisibility(View.VISIBLE);
				refreshLayout.setRefreshing(false);
			}

			@Override
			public void onFailure(String msg) {
				// Retry restarts from loadInfrastructure with hotelId, so the record and its clone
				// are fetched again along with the facilities.
				showNoNetwork(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showLoading();
						loadInfrastructure(hotelId);
					}
				}, msg, R.mipmap.fail_img, failCode);
				refreshLayout.setVisibility(View.GONE);
				refreshLayout.setRefreshing(false);
			}
		});
		request.execute(1, false);
	}
	
	
	
	/**
	 * Sends the serialized record as the request body. On success it posts a StringEvent on the
	 * default EventBus, closes the dialog and finishes this screen; on failure it shows the server
	 * message and restores the add tile.
	 */
	private void updateInfrastructure(final String infra){
		StringRequest request = new StringRequest(
				UserInforActivity.this, HotelBusinessApplication
						.getRequestQueue(), String.class,
				false, false);

		request.setRequestBody(infra);
		request.setUrl("/api/Homestay/Updataprivate_hotel_info");
		request.setCallback(new ResultCallback<String>() {
			@Override
			public void onSuccess(String response, int flag) {
				EventBus.getDefault().post(new StringEvent("000"));
				progressDialog.dismiss();
				showToast("更新民宿成功");
				finish();
			}

			@Override
			public void onFailure(String errMsg) {
				progressDialog.dismiss();
				showToast(errMsg);
				refreshImageList(new ArrayList<ImgList>(imageList));
			}
		});
		request.execute(2, false);
		progressDialog.show();
	}
	
	
	/**
	 * Request codes 10 and 20 match the picker and the preview started from the grid's item click;
	 * both return a full list that replaces imageList. Results other than RESULT_OK leave the grid
	 * unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		case 10:
			ArrayList<ImgList> list = (ArrayList<ImgList>) data.getSerializableExtra("select_result");
			Log.d(TAG, "list: list = [" + list.size());
			refreshImageList(list);
			break;

		case 20:
			ArrayList<ImgList> ListExtra = (ArrayList<ImgList>) data
					.getSerializableExtra("preview_result");
			Log.d(TAG, "ListExtra: ListExtra = [" + ListExtra.size());
			refreshImageList(ListExtra);
			break;
		}
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.set_info_btn:
			// The introduction screen opens only when the content has non-blank text.
			if(!TextUtils.isEmpty(infrastructure.getContent().trim())){
				Intent intent = new Intent(UserInforActivity.this, UserIntroduceActivity.class);
				intent.putExtra("user_introduce", infrastructure.getContent());
				startActivity(intent);
			}
			break;
		case R.id.set_time_r_btn:
			Calendar calendar = Calendar.getInstance();
			// The picker starts at the current hour and minute.
			TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(RadialPickerLayout view, int hourOfDay,int minute, int second,int milliseconds) {
					String strHour = null;
					// Zero-pads hour and minute to two digits, e.g. 9 and 5 become "09:05", then
					// adds the 后 suffix that the save handler strips.
					if (hourOfDay < 10) {
						strHour = "0" + hourOfDay;
					} else {
						strHour = "" + hourOfDay;
					}
					String strMin = null;
					if (minute < 10) {
						strMin = "0" + minute;
					} else {
						strMin = "" + minute;
					}
					checkInView.setText(strHour + ":" + strMin + "后");
				}
			}, calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE), true, 0);
			timePickerDialog.setTabIndicators("入住时间", " ");
			timePickerDialog.show(getFragmentManager(),"Timepickerdialog");
			break;
		case R.id.set_time_c_btn:
			Calendar calendar1 = Calendar.getInstance();
			TimePickerDialog timePickerDialog1 = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(RadialPickerLayout view, int hourOfDay,int minute, int second,int milliseconds) {
					String strHour = null;
					// Same formatting as check-in, with the 前 suffix.
					if (hourOfDay < 10) {
						strHour = "0" + hourOfDay;
					} else {
						strHour = "" + hourOfDay;
					}
					String strMin = null;
					if (minute < 10) {
						strMin = "0" + minute;
					} else {
						strMin = "" + minute;
					}
					checkOutView.setText(strHour + ":" + strMin + "前");
				}
			}, calendar1.get(Calendar.HOUR_OF_DAY),calendar1.get(Calendar.MINUTE), true, 0);
			timePickerDialog1.setTabIndicators("离店时间", " ");
			timePickerDialog1.show(getFragmentManager(),"Timepickerdialog");
			break;
		default:
			break;
		}
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppManager.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_infor);
		// hotelId comes from the application object and is used by the first load, pull-to-refresh
		// and every retry.
		hotelId = HotelBusinessApplication.getInstance().getHid();
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		imageGrid = (GridView)findViewById(R.id.gridview);
		facilityList = (ListViewForScrollView)findViewById(R.id.user_info_list);
		checkInLayout = (RelativeLayout)findViewById(R.id.set_time_r_btn);
		checkOutLayout = (RelativeLayout)findViewById(R.id.set_time_c_btn);
		infoLayout = (RelativeLayout) findViewById(R.id.set_info_btn);
		nameView = (TextView)findViewById(R.id.user_name);
		cityView = (TextView)findViewById(R.id.user_add_edit);
		addressView = (TextView)findViewById(R.id.user_add_info);
		priceView = (EditText)findViewById(R.id.user_price_info);
		contentView = (TextView)findViewById(R.id.user_info_edit);
		checkInView = (TextView)findViewById(R.id.user_r_time);
		checkOutView = (TextView)findViewById(R.id.user_c_time);
		checkInLayout.setOnClickListener(this);
		checkOutLayout.setOnClickListener(this);
		infoLayout.setOnClickListener(this);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_blue_light, android.R.color.holo_blue_light,
				android.R.color.holo_blue_light);
		refreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						loadInfrastructure(hotelId);
					}
				});
		// The first load is delayed by one second; pull-to-refresh calls the same load without a
		// delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadInfrastructure(hotelId);
			}
		}, 1000);
		
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImgList Item = (ImgList) parent.getItemAtPosition(position);
				// The add tile opens the multi-select picker with the camera enabled, capped at 15
				// and preselected with the current list; any other tile opens the preview at its
				// position. Both are handed imageList while it still holds the add tile.
				if("000000".equals(Item.getOriginalImg())){
					PhotoPickerIntent intent = new PhotoPickerIntent(UserInforActivity.this);
					intent.setSelectModel(SelectModel.MULTI);
					intent.setShowCarema(true);
					intent.setMaxTotal(15);
					intent.setSelectedPaths(imageList);
					startActivityForResult(intent, 10);
				}else{
					PhotoPreviewIntent intent = new PhotoPreviewIntent(UserInforActivity.this);
					intent.setCurrentItem(position);
					intent.setPhotoPaths(imageList);
					startActivityForResult(intent, 20);
				}
			}
		});
		
		setTitle("民宿信息");
		initLeftButton();
		// Checks, in this order, price, check-in time, at least one image and check-out time; the
		// first failed check shows a toast and nothing is saved.
		showCustomButton(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(TextUtils.isEmpty(priceView.getText().toString().trim())){
							showToast("参考价格必填");
						}else if(TextUtils.isEmpty(checkInView.getText().toString().trim().split("后")[0])){
							showToast("入住时间必填");
						}else if(imageList.size() == 1){
							showToast("民宿图片不能没有");
						}else if(TextUtils.isEmpty(checkOutView.getText().toString().trim())){
							showToast("离店时间必填");
						}else{
							infrastructure.setOutTime(checkOutView.getText().toString().trim().split("前")[0]);
					
							infrastructure.setCheckTime(checkInView.getText().toString().trim().split("后")[0]);
							
							infrastructure.setRefPrice(Integer.valueOf(priceView.getText().toString().trim()));
							
							
							// Removes the add tile before the record is compared and sent, so the
							// tile is neither compared nor uploaded as an image.
							for(int i = 0 ; i < imageList.size() ; i++){
								if(imageList.get(i).getOriginalImg().contains("000000")){
									imageList.remove(i);
								}
							}
							
							infrastructure.setImgList(imageList);
							
							// The facility adapter's selectedItems holds the currently checked
							// facilities.
							selectedFacilities = facilityAdapter.selectedItems;
							
							infrastructure.setFacilityList(selectedFacilities);
							
							// Compares the edited record with the load-time clone; only a changed
							// record goes on to upload and update.
							if(!BeanUtil.isEqualByProperties(originalInfrastructure,infrastructure)){
								progressDialog = AppHelper.createLoadingDialog(UserInforActivity.this, "正在提交...", false);
								progressDialog.show();
								uploadParams = new ArrayList<>();
								// The upload runs off the main thread and reports back only
								// through handler messages; handler case 1 reads imageList after
								// this thread has finished changing it.
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											for(int i = 0 ; i < imageList.size() ; i++){
												// Paths starting with "http" are already on the
												// server and stay; other paths are local files
												// queued as form files named room plus the index,
												// e.g. the third item becomes room2.jpg.
												if (!imageList.get(i).getOriginalImg().startsWith("http")) {
													if(!imageList.get(i).getOriginalImg().startsWith("000000")){
														uploadParams.add(new FormFile("room" + i +".jpg", imageList.get(i).getOriginalImg(), "Filedata", null,true));
													}else{
														imageList.remove(i);
													}
												} 
											}
											
											// With nothing local to upload, the record is sent at
											// once with its current images.
											if(uploadParams.size() != 0){
												String result = MultipartUploader.upload("https://api.homestay.example/api/File/Post",null, uploadParams);
												if (result != null) {
													ObjectMapper mapper = new ObjectMapper();
													UploadImagMsgModel uploadImagMsgModel = null;
													// The response is parsed with Jackson: state "200"
													// means success, while a null result, a null model,
													// any other state or any exception is reported as
													// message 2.
													uploadImagMsgModel = mapper.readValue(result, UploadImagMsgModel.class);
													if (uploadImagMsgModel == null) {
														handler.sendEmptyMessage(2);
													} else if (uploadImagMsgModel.getState().equals("200")) {
														
														// On success every local path is dropped and the
														// server's returned images are appended, so the kept
														// remote images come first and the new uploads
														// follow.
														for (Iterator<ImgList> iterator = imageList.iterator(); iterator.hasNext();) {
															if(!iterator.next().getOriginalImg().startsWith("http")){
																iterator.remove();
															}
														}
														
														
														for (int i = 0; i < uploadImagMsgModel.getImglist().size(); i++) {
															imageList.add(uploadImagMsgModel.getImglist().get(i));
															Log.i("NetWork", uploadImagMsgModel.getImglist().get(i).getOriginalImg());
														}
														handler.sendEmptyMessage(1);
													
													}else{
														handler.sendEmptyMessage(2);
													}
												} else {
													handler.sendEmptyMessage(2);
												}
											}else{
												handler.sendEmptyMessage(1);
											}
										}catch(Exception e){
											handler.sendEmptyMessage(2);
										}
									}
								}).start();
								
							}else{
								showToast("请修改信息后再提交.");
								// The add tile was taken out for the check; it goes back so the
								// grid and its list stay in step.
								refreshImageList(new ArrayList<ImgList>(imageList));
							}
						}
					}
				}, "保存");
	}

}
