/*
 * Lets the current system user change their password and then forces a fresh login. The button
 * handler checks the three fields and only then calls updatePassword. That method sends the old,
 * new and repeated password, together with sysUserId, as a JSON body. After a successful response
 * the push alias is cleared, and once that succeeds the stored userid and username are removed,
 * LoginActivity is started and AppManager.finishAll is called. progressDialog is shared between
 * the start of the request and both of its callbacks.
 */
package com.cn.valrinia.hotel.business.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.network.BaseRequest;
import com.cn.valrinia.hotel.business.network.request.StringRequest;
import com.cn.valrinia.hotel.business.util.AppHelper;
import com.cn.valrinia.hotel.business.util.AppManager;

import info.hoang8f.widget.FButton;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class UpdatePasswordActivity extends SwipeBackMainActivity {
	private EditText oldPwdInput;
	private EditText newPwdInput;
	private EditText confirmPwdInput;
	private FButton updateButton;

	private String sysUserId;
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppManager.getInstance().addActivity(this);
		// sysUserId is read once, before super.onCreate, and updatePassword uses this cached
		// value.
		sysUserId = HotelBusinessApplication.getInstance().getSysUserId();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_pw);

		oldPwdInput = (EditText) findViewById(R.id.pwd_1_text);
		newPwdInput = (EditText) findViewById(R.id.pwd_2_text);
		confirmPwdInput = (EditText) findViewById(R.id.pwd_3_text);
		updateButton = (FButton) findViewById(R.id.update_btn);
		updateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fields are checked in order: old, new, confirm, then equality. The first failing
				// check clears only the offending field and stops. Each trimmed value must be 6 to
				// 9 characters long: "12345" (5) and "1234567890" (10) are rejected, while
				// "123456" (6) and "123456789" (9) pass.
				if (TextUtils.isEmpty(oldPwdInput.getText().toString()
						.trim())
						|| oldPwdInput.getText().toString().trim().length() > 9
						|| oldPwdInput.getText().toString().trim().length() < 6) {
					oldPwdInput.setText("");
					showToast("原密码不能为空且长度为6\u20149位数");
					return;
				} else if (TextUtils.isEmpty(newPwdInput.getText().toString()
						.trim())
						|| newPwdInput.getText().toString().trim().length() > 9
						|| newPwdInput.getText().toString().trim().length() < 6) {
					newPwdInput.setText("");
					showToast("新密码不能为空且长度为6\u20149位数");
					return;
				} else if (TextUtils.isEmpty(confirmPwdInput.getText()
						.toString().trim())
						|| confirmPwdInput.getText().toString().trim().length() > 9
						|| confirmPwdInput.getText().toString().trim()
								.length() < 6) {
					confirmPwdInput.setText("");
					showToast("确认密码不能为空且长度为6\u20149位数");
					return;
				} else if (!newPwdInput.getText().toString().trim()
						.equals(confirmPwdInput.getText().toString().trim())) {
					newPwdInput.setText("");
					confirmPwdInput.setText("");
					showToast("新密码和确认密码不一致");
					return;
				}
				// Trimmed values are sent, so surrounding spaces typed by the user never reach the
				// server.
				updatePassword(oldPwdInput.getText().toString().trim(),
						newPwdInput.getText().toString().trim(), confirmPwdInput
								.getText().toString().trim());
			}
		});
		setTitle("修改密码");
		initLeftButton();
	}

	private void updatePassword(String oldPassword, String newPassword,
			String repeatPassword) {
		// The dialog is created here but shown only after execute is called, and each callback
		// dismisses it.
		progressDialog = AppHelper.createLoadingDialog(this, "提交信息...", false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("sysuserId", sysUserId);
		params.put("newPassword", newPassword);
		params.put("repeatPassword", repeatPassword);
		params.put("oldPassword", oldPassword);

		StringRequest request = new StringRequest(this,
				HotelBusinessApplication.getRequestQueue(), String.class,
				false, false);
		JSONObject jsonObject = new JSONObject(params);
		// The parameters are serialized into a JSON string and sent as the request body.
		request.setRequestBody(jsonObject.toString());

		request.setUrl("/api/HomestaySysUserInfo/PostST_SysUserInfo");
		request.setCallback(new BaseRequest.ResultCallback<String>() {

			@Override
			public void onFailure(String error) {
				progressDialog.dismiss();
				// The error text from the request is shown as is, and the form keeps its input.
				Toast.makeText(UpdatePasswordActivity.this, error, Toast.LENGTH_SHORT).show();
			}

			// On success, setting an empty alias and null tags clears the device's push
			// registration. Only when that call reports code 0 are the stored userid and username
			// cleared, login started, and every tracked activity finished.
			@Override
			public void onSuccess(String result, int tag) {
				JPushInterface.setAliasAndTags(UpdatePasswordActivity.this, "",
						null, new TagAliasCallback() {

							public void gotResult(int responseCode, String alias,
									Set<String> tags) {
								if (responseCode == 0) {
									Toast.makeText(UpdatePasswordActivity.this,
											"修改密码成功,请重新登录.",
											Toast.LENGTH_SHORT).show();
									AppHelper.clearPreference(
											"userid",
											UpdatePasswordActivity.this);
									AppHelper.clearPreference(
											"username",
											UpdatePasswordActivity.this);
									startActivity(new Intent(
											UpdatePasswordActivity.this,
											LoginActivity.class));
									// finishAll is called on the AppManager this activity
									// registered with in onCreate, and this screen is also
									// finished explicitly.
									AppManager.getInstance().finishAll();
									UpdatePasswordActivity.this.finish();
								}
							}
						});
				// The dialog is dismissed as soon as setAliasAndTags has been called, without
				// waiting for gotResult. If that call reports a nonzero code, the user stays on
				// this screen with no further message.
				progressDialog.dismiss();
			}
		});
		request.execute(2, false);
		progressDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end use the same name so the analytics library can pair the onResume and
		// onPause events.
		MobclickAgent.onPageStart("修改密码");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改密码");
		MobclickAgent.onPause(this);
	}
}
