/*
 * Lets the user edit the daily prices of one room for one month on a calendar grid and submit only
 * the days that changed. onCreate reads the date, current price and room id from the intent,
 * parses the date into calendar and calls loadPrices. loadPrices fetches the month's prices and
 * fills the grid's DateEntity list. Tapping a day opens a dialog, and a confirmed new value
 * updates that entity and records a DayPrice in priceChanges under the grid position. The top
 * button turns the recorded changes into a JSON array, and submitPrices posts it and clears
 * priceChanges on success.
 */
package com.cn.valrinia.hotel.business.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.adapter.CalendarAdapter;
import com.cn.valrinia.hotel.business.entity.DateEntity;
import com.cn.valrinia.hotel.business.entity.DatePrice;
import com.cn.valrinia.hotel.business.entity.post.DayPrice;
import com.cn.valrinia.hotel.business.library.alertview.AlertView;
import com.cn.valrinia.hotel.business.library.alertview.OnItemClickListener;
import com.cn.valrinia.hotel.business.network.ApiRequest;
import com.cn.valrinia.hotel.business.network.BaseRequest.ResultCallback;
import com.cn.valrinia.hotel.business.network.request.StringRequest;
import com.cn.valrinia.hotel.business.util.AppHelper;
import com.cn.valrinia.hotel.business.util.AppManager;
import com.cn.valrinia.hotel.business.util.CalendarHelper;
import com.cn.valrinia.hotel.business.util.DateUtil;
import com.cn.valrinia.hotel.business.view.CalendarGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 描述：每日房价设置
 */
public class DayPriceActivity extends SwipeBackMainActivity implements
		View.OnClickListener {
	/**
	 * Intent extras: the date picks the month shown, the price goes to the calendar adapter, and
	 * the room id goes into the load request and every DayPrice.
	 */
	private String currentDate, currentPrice, roomId;
	private Calendar calendar;
	private TextView dateText;
	private CalendarGridView calendarGrid;
	private CalendarAdapter priceAdapter;

	private List<DateEntity> dateEntities;
	private CalendarHelper calendarUtil;
	private LinearLayout priceLayout;
	private Dialog loadingDialog;
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Pending edits keyed by grid position, so editing the same day twice keeps only the last
	 * DayPrice. The map is emptied after a successful submit.
	 */
	private Map<Integer, DayPrice> priceChanges = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		currentDate = this.getIntent().getStringExtra("current_date");
		currentPrice = this.getIntent().getStringExtra("current_price");
		roomId = this.getIntent().getStringExtra("current_roomid");

		// The screen finishes only when all three extras are empty; if any one is present, setup
		// goes on.
		if (TextUtils.isEmpty(currentDate) && TextUtils.isEmpty(currentPrice)
				&& TextUtils.isEmpty(roomId)) {
			this.showToast("数据丢失,请重启程序");
			finish();
		}
		calendar = DateUtil.parseCalendar(currentDate);
		setContentView(R.layout.day_price);
		setTitle("每日房价");
		showCustomButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// An empty map means nothing was edited, so no request is sent.
					if (priceChanges.size() <= 0) {
						showToast("未修改房价,无法提交");
					} else {
						Iterator<Integer> its = priceChanges.keySet()
								.iterator();
						List<DayPrice> dayPriceData = new ArrayList<DayPrice>();
						while (its.hasNext()) {
							int position = its.next();
							DayPrice price = priceChanges.get(position);

							dayPriceData.add(price);
						}
						// Jackson writes the list as a JSON array of DayPrice objects. A
						// serialization error falls into the catch below and shows a toast.
						ObjectMapper mapper = new ObjectMapper();
						submitPrices(mapper.writeValueAsString(dayPriceData));
					}
				} catch (Exception e) {
					showToast("数据错误,重新提交");
				}
			}
		}, "确定");

		initLeftButton();
		priceLayout = (LinearLayout) this.findViewById(R.id.day_price_layout);
		dateText = (TextView) this.findViewById(R.id.data_text);
		calendarGrid = (CalendarGridView) this
				.findViewById(R.id.calendar_gridview);
		calendarGrid.setOnItemClickListener(new DateItemClickListener());
		// Calendar months count from 0, hence the +1: MONTH 0 is shown as 1.
		dateText.setText(calendar.get(Calendar.YEAR) + "年"
				+ (calendar.get(Calendar.MONTH) + 1) + "月");

		loadPrices(roomId);
	}

	@Override
	public void onClick(View v) {

	}

	// 加载日期价格
	private void loadPrices(final String roomId) {
		ApiRequest<DatePrice> apiRequest = new ApiRequest<DatePrice>(
				DayPriceActivity.this, DatePrice.class, HotelBusinessApplication
						.getInstance().getRequestQueue(), true, true);
		HashMap<String, String> parameter = new HashMap<String, String>();
		parameter.put("roomid", roomId);
		// The month is sent counting from 1 as well, matching the heading.
		parameter.put("year", "" + calendar.get(Calendar.YEAR));
		parameter.put("month", "" + (calendar.get(Calendar.MONTH) + 1));
		apiRequest
				.setUrl("/api/HomestayRoomPrice/Getprivate_hotel_roomPriceListForDay");
		apiRequest.setMethod(Request.Method.POST);
		apiRequest.setParams(parameter, null);
		apiRequest
				.setResponseListener(new ApiRequest.ResponseListener() {
					@Override
					public void onSuccess(Object list) {
						// The month grid is rebuilt on each load, using the same month number that
						// counts from 1.
						calendarUtil = new CalendarHelper(DayPriceActivity.this);
						dateEntities = calendarUtil.buildMonthDates(calendar.get(Calendar.YEAR),
								calendar.get(Calendar.MONTH )+ 1);
						Iterator<DateEntity> its = dateEntities.iterator();
						if (list != null) {
							List<DatePrice> prices = (List<DatePrice>) list;

							while (its.hasNext()) {
								DateEntity day = its.next();
								// Only days of the shown month get prices, matched by day number.
								// When several prices match, the last one wins, and each is cut to
								// an int string, so 199.9 becomes "199".
								if (day.isSelfMonthDate && prices.size() > 0) {
									for (DatePrice price : prices) {
										if (price.getDateNum() == day.day) {
											day.price = (int) price.getPrice() + "";
										}
									}
								}
							}
							// The adapter receives the intent's current price along with the
							// month's entities and then replaces the grid's adapter.
							priceAdapter = new CalendarAdapter(
									DayPriceActivity.this, getResources(),
									currentPrice);
							priceAdapter.setDays(dateEntities);
							calendarGrid.setAdapter(priceAdapter);
							hideLoading();
						} else {
							showNoNetwork(null, "暂无数据", R.mipmap.no_data,
									noDataCode);
						}
						// Both success branches show the price layout; only onFailure hides it.
						priceLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFailure(String errorMsg) {
						// The retry listener shows the loading state and calls loadPrices again
						// for the same room.
						showNoNetwork(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showLoading();
								loadPrices(roomId);

							}
						}, errorMsg, R.mipmap.fail_img, failCode);
						priceLayout.setVisibility(View.GONE);

					}
				});
		apiRequest.execute(1, false);
	}

	// 提交房价
	private void submitPrices(String postBody) {
		// The dialog is created first, shown after execute, and dismissed by either callback.
		loadingDialog = AppHelper.createLoadingDialog(this,
				"正在提交数据...", false);
		StringRequest request = new StringRequest(this, HotelBusinessApplication.getRequestQueue(),String.class,false, false);
		request.setRequestBody(postBody);
		request.setUrl("/api/HomestayRoomPrice/Postprivate_hotel_priceListForDay");
		request.setCallback(new ResultCallback<String>() {

			@Override
			public void onFailure(String errorMsg) {
				loadingDialog.dismiss();
				showToast(errorMsg);
			}

			@Override
			public void onSuccess(String result, int code) {
				loadingDialog.dismiss();
				// Because the map is cleared here, a second submit with no new edits is refused by
				// the empty check.
				priceChanges.clear();
				showToast("每日房价设置成功");
			}
		});
		request.execute(2, false);
		loadingDialog.show();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("每日房价");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("每日房价");
		MobclickAgent.onResume(this);
	}

	class DateItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

			// Inflates a new input view for each tap. The hint shows the tapped day's current
			// price.
			LayoutInflater inflater = LayoutInflater.from(DayPriceActivity.this);
			View inputView = inflater.inflate(R.layout.set_day_price, null);
			final EditText priceInput = (EditText) inputView
					.findViewById(R.id.day_price);
			priceInput.setHint(dateEntities.get(position).price);

			final AlertView alertView = new AlertView("请输入每日房价", null, null,
					null, new String[] { "取消", "确认" }, DayPriceActivity.this,
					AlertView.Style.Alert, new OnItemClickListener() {

						@Override
						public void onItemClick(Object o, int buttonIndex) {
							// 判断是确定还是取消
							if (buttonIndex == 1) {
								if (TextUtils.isEmpty(priceInput.getText()
										.toString().trim())) {
									showToast("价格不能为空");
									AppHelper.toggleKeyboard(
											DayPriceActivity.this, false);
									return;
								}
								// Rejects any value that parses to zero, such as "0" or "00".
								if (Integer.valueOf(priceInput.getText()
										.toString().trim()) == 0) {
									showToast("价格不能为0");
									AppHelper.toggleKeyboard(
											DayPriceActivity.this, false);
									return;
								}
								// Records a change only when the text differs from the day's
								// current price. With a current price of "200", typing "200"
								// records nothing. Typing "220" sets the entity to "220" and
								// stores a DayPrice with the day's year, month and day, the room
								// id and 220 at this position.
								if (!priceInput.getText().toString().trim()
										.equals(dateEntities.get(position).price)
										&& !TextUtils.isEmpty(priceInput
												.getText().toString().trim())) {
									dateEntities.get(position).price = priceInput
											.getText().toString().trim();
									DayPrice price = new DayPrice();
									price.setYear(dateEntities.get(position).year);
									price.setMonth(dateEntities.get(position).month);
									price.setDay(dateEntities.get(position).day);
									price.setRoomId(Integer.valueOf(roomId));
									price.setPrice(Integer.valueOf(dateEntities
											.get(position).price));

									priceChanges.put(position, price);

								} else if (priceChanges.get(position) != null&&priceChanges.get(position).getPrice()==0) {
									priceChanges.remove(position);
								}

								// Redraws the grid so that the edited day shows its new price.
								priceAdapter.notifyDataSetChanged();
							}
							// Both buttons end by hiding the keyboard, and the early returns above
							// do the same before they leave.
							AppHelper.toggleKeyboard(DayPriceActivity.this,
									false);

						}
					});
			// The input view is added to the alert before it is shown, so priceInput is the field
			// that the callback reads.
			alertView.addExtView(inputView);
			alertView.show();
		}

	}
}
