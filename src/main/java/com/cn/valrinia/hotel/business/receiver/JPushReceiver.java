/*
 * Handles broadcasts from the JPush push SDK by dispatching on the intent action in onReceive.
 * Custom messages and SDK-displayed notifications both store the "ismessage" flag and post
 * StringEvents "000" and "14" on the default EventBus. Only custom messages also raise a local
 * notification through showNotification. A tapped notification goes to startAppFromNotification,
 * which picks the activities to start according to whether the app process is running. Other
 * actions are only logged, and buildExtrasString renders the extras for every log line.
 */
package com.cn.valrinia.hotel.business.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.cn.valrinia.hotel.business.activity.HomeActivity;
import com.cn.valrinia.hotel.business.activity.MessageInforActivity;
import com.cn.valrinia.hotel.business.activity.R;
import com.cn.valrinia.hotel.business.util.AppHelper;
import com.cn.valrinia.hotel.business.util.StringEvent;

import de.greenrobot.event.EventBus;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * Fetched on the first broadcast and then reused by showNotification for as long as this
     * receiver instance lives.
     */
    private NotificationManager notificationManager;
    
    /**
     * Holds the most recently built notification; it is rebuilt for each custom message.
     */
    private Notification notification = null;

    @Override
    public void onReceive(Context context, Intent intent) {
    	// The literal is the platform's notification service name; showNotification relies on this
    	// field being set before it runs.
    	if (notificationManager == null) {
    		notificationManager = (NotificationManager) context.getSystemService("notification");
		}
        Bundle bundle = intent.getExtras();
        // Every broadcast is logged with all its extras before the action is dispatched.
        Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + buildExtrasString(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d("JPush", "[MyReceiver] " + "接收Registration Id : " + regId);
                        
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
        	// Marks that a message is pending and signals EventBus subscribers; the notification
        	// branch below sends the same flag and events, so both kinds of push look alike to
        	// listeners.
        	AppHelper.savePreference("ismessage", context, "true");
        	EventBus.getDefault().post(new StringEvent("000"));
        	 EventBus.getDefault().post(new StringEvent("14"));
            Log.d("JPush", "[MyReceiver] " + "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            showNotification(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] " + "接收到推送下来的通知");
            AppHelper.savePreference("ismessage", context, "true");
    		EventBus.getDefault().post(new StringEvent("000"));
    		EventBus.getDefault().post(new StringEvent("14"));
            // The ID is only logged; the SDK displays this notification itself, so no local one is
            // built here.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d("JPush", "[MyReceiver] " + "接收到推送下来的通知的ID: " + notifactionId);
                        
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // Reached when the user taps a notification displayed by the SDK.
            startAppFromNotification(context, bundle);
        	
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] " + "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        	
        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w("JPush", "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            
        } else {
            Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String buildExtrasString(Bundle bundle) {
        // Appends one "\nkey:..., value:..." line per extra, so a non-empty result starts with a
        // newline.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
        	// Notification ID and connection state are read with their typed getters, because
        	// getString does not return int or boolean values; every other key is read as a
        	// string.
        	if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
        	} else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
        	} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
        		// An empty extra payload adds nothing to the log; the key is skipped after an info
        		// message.
        		if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i("JPush", "This message has no Extra data");
					continue;
				}
				
        		try {
					// The extra is a JSON object, and each of its entries becomes its own line
					// under the EXTRA_EXTRA key; a malformed payload adds no line at all.
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it =  json.keys();
					
					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
					
				} catch (JSONException e) {
					Log.e("JPush", "Get message extra JSON error!");
				}
        		
        	} else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
        	}
        }
        return sb.toString();
     }
    
    private void showNotification(Context context, Bundle bundle) {
    	// The intent carries no extras, so MessageInforActivity opens without the message payload;
    	// NEW_TASK is needed to start an activity from a receiver's context.
    	Intent intent = new Intent(context, MessageInforActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	// Request code 0 and no flags, with an identical intent each time, so every message yields
    	// an equivalent pending intent.
    	PendingIntent messageIntent =PendingIntent.getActivity(context, 0, intent,0);
    	String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
    	// Ticker and body both show the message text, while the title is fixed. The sound comes
    	// from the raw "info" resource through an android.resource URI, and vibration and lights
    	// use the system defaults.
    	notification = new Notification.Builder(context)
    		   .setSmallIcon(R.mipmap.tab_logo)
               .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),  R.mipmap.tab_logo))
               .setTicker(message)
               .setWhen(System.currentTimeMillis())
               .setAutoCancel(true)
               .setContentTitle("预定通知")
               .setContentText(message)
               .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.info))
               .setContentIntent(messageIntent)
               .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
               .build();
    	// Auto-cancel removes the notification when it is tapped, which also ends the repeating
    	// sound.
    	notification.flags |= Notification.FLAG_INSISTENT; // 重复提示音，直到通知被取消或打开
    	// The fixed ID 1 makes each new message replace the previous notification instead of
    	// adding another.
    	notificationManager.notify(1, notification);
    }
    
    private void startAppFromNotification(Context context, Bundle bundle) {
		// The process name checked here is the same string that is used as the package name in the
		// other branch.
		if (AppHelper.isAppAlive(context, "com.cn.valrinia.hotel.business.activity")) {
			Log.i("NotificationReceiver", "the app process is alive");
			 
			// HomeActivity is placed under MessageInforActivity, so Back from the message screen
			// returns home; only the message activity receives the push extras.
			Intent mIntent = new Intent(context, HomeActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK  | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Intent mIntent2 = new Intent(context, MessageInforActivity.class);
			mIntent2.putExtras(bundle);
			mIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK  | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivities(new Intent[]{mIntent,mIntent2});
		} else {
			Log.i("NotificationReceiver", "the app process is dead");

			// With no running process the package's launcher activity is started instead, and the
			// push extras are not forwarded.
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.cn.valrinia.hotel.business.activity");

			// RESET_TASK_IF_NEEDED together with NEW_TASK starts the app the way a launcher tap
			// does.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
					Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launchIntent);
		}
	}
}
