/*
 * Login screen. The button checks that the trimmed username and password are non-empty, then calls
 * login, which sends them to the server while a loading dialog shows. On a user entity it opens
 * home, stores the user id and name, sets the push alias and records an analytics sign-in. A null
 * result or a failure only shows a toast. Back must be pressed twice within 2000 ms to exit, and a
 * phone tile starts a call to a fixed number.
 */
package com.cn.valrinia.hotel.business.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.network.ApiRequest;
import com.cn.valrinia.hotel.business.entity.UserEntity;
import com.cn.valrinia.hotel.business.util.AppManager;
import com.cn.valrinia.hotel.business.util.AppHelper;

import info.hoang8f.widget.FButton;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends MainActivity {

	private FButton loginBtn;
	/**
	 * Created in onCreate; login() assumes it already exists.
	 */
	private Dialog loadingDialog;
	private EditText usernameEdit;
	private EditText passwordEdit;
	private RelativeLayout telephoneBtn;
	private long lastBackPressTime = 0;

	/**
	 * 调用服务器API进行登录
	 * 
	 * @param userName
	 * @param passWord
	 */
	private void login(String userName, String passWord) {
		// Shown first, and dismissed in every listener branch.
		loadingDialog.show();
		ApiRequest<UserEntity> request = new ApiRequest<>(
				this,
				UserEntity.class,
				HotelBusinessApplication.getRequestQueue(), false, false);
		HashMap<String, String> map = new HashMap<>();
		// The same map is sent both as params and as the JSON body.
		map.put("usesName", userName);
		map.put("passWord", passWord);
		request.setUrl("/api/HomestayLogin/Post");
		request.setMethod(Request.Method.PUT);
		request.setParams(map, map);
		request.setBody(new JSONObject(map).toString());
		request.setResponseListener(new ApiRequest.ResponseListener() {
			@Override
			public void onSuccess(Object result) {
				if (result == null) {
					showToast("登录失败");
					loadingDialog.dismiss();
				} else {
					final UserEntity entity = (UserEntity) result;
					startActivity(new Intent(LoginActivity.this,
							HomeActivity.class));
					LoginActivity.this.finish();
					// The id is stored in the application, where HomeActivity reads it, and in
					// preferences, which the splash screen and the application check on the next
					// launch.
					HotelBusinessApplication.getInstance().setUserId(
							entity.getSysUserId() + "");
					AppHelper.savePreference("userid", LoginActivity.this,
							entity.getSysUserId() + "");
					AppHelper.savePreference("username", LoginActivity.this,
							entity.getSysUserName() + "");
					// Uses the same alias that the application sets on later launches.
					JPushInterface.setAliasAndTags(LoginActivity.this,
							entity.getSysUserId() + "", null,
							new TagAliasCallback() {
								@Override
								public void gotResult(int responseCode, String alias,
										Set<String> tags) {
								}
							});
					MobclickAgent.onProfileSignIn(entity.getSysUserId() + "");
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(String error) {
				// The server's error text is shown as it is.
				showToast(error);
				loadingDialog.dismiss();
			}
		});
		request.execute(1, false);
	}

	/**
	 * 捕获用户的按键，制定点击事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Same double-press rule as the home screen: a second press within 2000 ms exits.
			if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				AppManager.getInstance().exitApp(this);
				finish();
			}
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered so that exitApp can close this screen.
		AppManager.getInstance().addActivity(this);
		HotelBusinessApplication.getRequestQueue();
		setContentView(R.layout.login_mian);
		loadingDialog = AppHelper.createLoadingDialog(this, "正在登录...", false);
		loginBtn = (FButton) findViewById(R.id.login_btn);
		usernameEdit = (EditText) findViewById(R.id.username_edit);
		passwordEdit = (EditText) findViewById(R.id.password_edit);
		telephoneBtn = (RelativeLayout) findViewById(R.id.btn_sign_telephone);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both fields are trimmed, and login receives the trimmed values.
				if (TextUtils.isEmpty(usernameEdit.getText().toString().trim())) {
					showToast("用户名不能为空");
					return;
				} else if (TextUtils.isEmpty(passwordEdit.getText().toString()
						.trim())) {
					showToast("密码不能为空");
					return;
				}
				login(usernameEdit.getText().toString().trim(), passwordEdit
						.getText().toString().trim());
			}
		});
		telephoneBtn
				.setOnClickListener(new RelativeLayout.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent telephone = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + "4001234567"));
						// ACTION_CALL throws when the call cannot start, for example without the
						// call permission; the catch shows a toast instead of crashing.
						try {
							startActivity(telephone);
						} catch (Exception e) {
							showToast("请手动设置拨打电话的权限!");
						}
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("悦居民宿登录");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("悦居民宿登录");
		MobclickAgent.onResume(this);
	}
}
