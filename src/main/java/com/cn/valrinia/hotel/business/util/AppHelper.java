/*
 * Static helpers used across the app: a loading dialog, soft-keyboard control, a running-process
 * check, and string preferences stored one file per key. savePreference, getPreference and
 * clearPreference all use the key both as the preferences file name and as the entry name, so
 * reads and writes pair up by key. The token check builds on them: checkTokenValid reads the
 * "time" and "expires_in" preferences and hands them with the current time to isTimeExpired.
 * getAuthHeaders builds the bearer header from the stored token.
 */
package com.cn.valrinia.hotel.business.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.valrinia.hotel.business.activity.HotelBusinessApplication;
import com.cn.valrinia.hotel.business.activity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AppHelper {
	/**
     * 得到自定义的Dialog
     */
    public static Dialog createLoadingDialog(Context context,
									         String message,
									         boolean isInterceptBack) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.post_dialog, null);
		TextView tvMessage = (TextView) view.findViewById(R.id.loading_message);
		tvMessage.setText(message);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// isInterceptBack goes straight to setCancelable, so passing true lets Back dismiss the
		// dialog.
		loadingDialog.setCancelable(isInterceptBack);
		loadingDialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		return loadingDialog;
     }
    
    /**
	 * 取得本地String数据
	 * 
	 * @param key
	 *            String
	 * @param c
	 *            Context
	 * @return String
	 */
	public static String getPreference(String key, Context c) {

		// A null context yields an empty string, the same result as a missing key.
		if (c == null) {
			return "";
		}

		// Each key lives in its own preferences file named after the key.
		SharedPreferences pre = (SharedPreferences) c.getApplicationContext()
				.getSharedPreferences(key, Context.MODE_APPEND);
		return (pre.getString(key, ""));
	}
    

	/**
	 * 
	 * @param activity
	 *            当前activity
	 * @param isShow
	 *            是否显示软键盘
	 */
	public static void toggleKeyboard(Activity activity,boolean isShow) {
		// 得到InputMethodManager的实例
		View v = activity.getWindow().peekDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		// 显示或者隐藏输入法
		boolean isOPen=imm.isActive();
		// The keyboard has already been hidden once above. With isShow false this branch hides it
		// again, and with isShow true it is forced up whether or not isActive reported true.
		if (isOPen && !isShow) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);			
		}else if (isShow) {
			imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
		}
	}
	
	
	public static boolean isAppAlive(Context context, String packageName) {  
	    boolean isAppRunning = false;  
	    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
	    
	    // Process names are matched exactly; the first match ends the loop, and an empty list
	    // gives false.
	    List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
	    for (int i = 0; i < appProcessList.size(); i++) {  
	    	String processName = appProcessList.get(i).processName;
	        if (processName.equals(packageName)) { 
	            isAppRunning = true;  
	            Log.i("NotificationLaunch", String.format(
	            		"the %s is running, isAppAlive return true", packageName));
	            break;  
	        }  
	    }
	    if(!isAppRunning){
	    	Log.i("NotificationLaunch", String.format(
		            		"the %s is not running, isAppAlive return false", packageName));
	    } 
	    return isAppRunning;  
	}  
    
	/**
	 * 设置app值
	 * 
	 * @param key
	 *            String
	 * @param c
	 *            Context
	 * @param value
	 *            String
	 */
	public static void savePreference(String key, Context c, String value) {
		// With a null context nothing is stored.
		if (c != null) {
			SharedPreferences pre = (SharedPreferences) c
					.getApplicationContext().getSharedPreferences(key,
							Context.MODE_APPEND);
			SharedPreferences.Editor edit = pre.edit();
			edit.putString(key, value);
			// commit writes the value out before returning.
			edit.commit();
		}
	}
	
	public final static HashMap<String, String> getAuthHeaders(final Context context) {
		final HashMap<String, String> map = new HashMap<String, String>();
		// Reads the token saved under "acceesstoken"; without a stored token the header holds only
		// the "Bearer " prefix.
		map.put("Authorization", "Bearer " + getPreference("acceesstoken", context));
		return map;
	}
	
	/**
	 * 
	 * @param nowdate
	 *            起始时间
	 * @param keepdate
	 *            结束时间
	 * @param expiresinValue
	 *            有效秒数
	 * @return 两个时间相差不超过有效秒数时为true
	 */
	public static boolean isTimeExpired(String nowdate, String keepdate,String expiresinValue) {
		boolean isExpirates = false;
		try {
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// nowD is parsed from keepdate and keepD from nowdate, so time is keepdate minus
			// nowdate in seconds. For example, keepdate 1800 s after nowdate with expiresinValue
			// "3600" gives 1800 ≤ 3600, so true; a keepdate before nowdate gives a negative
			// difference and also true.
			Date nowD = sDateFormat.parse(keepdate);
			Date keepD = sDateFormat.parse(nowdate);
			long time = (nowD.getTime() - keepD.getTime()) / 1000;
			if (time <= Long.parseLong(expiresinValue)) {
				isExpirates = true;
			}
		} catch (ParseException e) {
		}
		// A date that fails to parse leaves the result false.
		return isExpirates;
	}

	/**
	 * 判断token是否有效
	 * 
	 * @return true - token有效; false - token无效;
	 */
	public final static boolean checkTokenValid(final Context context) {
		// The time the token was saved and its lifetime in seconds, both read as stored strings.
		String lastTime = getPreference("time", context);
		String expires_in = getPreference("expires_in", context);
		
		final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		final String nowdate = sDateFormat.format(new Date(System.currentTimeMillis()));
		// The save time is passed as the start and now as the end, so the check passes while the
		// seconds since saving stay within expires_in. A missing save time fails to parse and
		// reports the token as expired.
		if (isTimeExpired(lastTime, nowdate,expires_in)) {
			HotelBusinessApplication.getInstance();
			HotelBusinessApplication.logDebug("Token未过期");
			return true;
		}
		HotelBusinessApplication.getInstance();
		HotelBusinessApplication.logDebug("Token已过期");
		return false;
	}

	public static void clearPreference(String key, Context c) {
		SharedPreferences pre = (SharedPreferences) c.getApplicationContext()
				.getSharedPreferences(key, Context.MODE_APPEND);
		SharedPreferences.Editor edit = pre.edit();
		// Clears every entry in the key's own file, which these helpers fill with that single key.
		edit.clear();
		edit.commit();
	}

    
}
