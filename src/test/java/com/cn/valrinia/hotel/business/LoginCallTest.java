package com.cn.valrinia.hotel.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cn.valrinia.hotel.business.activity.HotelBusinessApplication;
import com.cn.valrinia.hotel.business.entity.UserEntity;
import com.cn.valrinia.hotel.business.network.ApiRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginCallTest {
	StandInServer server;
	Object[] answer = new Object[1];

	@Before
	public void start() throws Exception {
		server = new StandInServer().start(Integer.getInteger("server.port"));
	}

	@After
	public void stop() {
		server.stop();
	}

	void login(String user, String password) throws Exception {
		ApiRequest<UserEntity> request = new ApiRequest<>(HotelBusinessApplication.getInstance(), UserEntity.class,
				HotelBusinessApplication.getRequestQueue(), false, false);
		HashMap<String, String> map = new HashMap<>();
		map.put("usesName", user);
		map.put("passWord", password);
		request.setUrl("/api/HomestayLogin/Post");
		request.setMethod(2);
		request.setParams(map, map);
		request.setBody(new org.json.JSONObject(map).toString());
		answer[0] = null;
		request.setResponseListener(new ApiRequest.ResponseListener() {
			public void onSuccess(Object result) { answer[0] = result; }
			public void onFailure(String error) { answer[0] = error; }
		});
		request.execute(1, false);
		for (int i = 0; i < 500 && answer[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void loginCall() throws Exception {
		login("qingshan", "123456");
		assertEquals(8, ((UserEntity) answer[0]).getSysUserId());
		login("qingshan", "wrong");
		assertEquals("用户名或密码错误", answer[0]);
	}
}
