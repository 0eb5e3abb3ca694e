/*
 * Opens a SQLite database for each user, named from the current system user id, and holds one
 * helper in a static field. The first open creates two message tables with the same schema. A
 * version change drops both tables and creates them again. closeInstance closes the database and
 * clears the singleton, so the next getInstance opens a file for whoever is logged in then.
 */
package com.cn.valrinia.hotel.business.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cn.valrinia.hotel.business.activity.HotelBusinessApplication;

public class MessageDbHelper extends SQLiteOpenHelper {
	

	/**
	 * Built on the first getInstance and cleared by closeInstance.
	 */
	private static MessageDbHelper instance;

	private MessageDbHelper(Context context) {
		// Raising this version makes onUpgrade drop and recreate both tables, which deletes all
		// stored messages.
		super(context, getDbName(), null,1); // 1 指定数据库版本,如果增加字段需要手动修改
	}

	public static MessageDbHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is used, so the singleton does not hold on to an activity.
			instance = new MessageDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	private static String getDbName() {
		// The name is fixed when the instance is first built. closeInstance clears the instance so
		// a later getInstance opens the current user's file.
		return HotelBusinessApplication.getInstance().getSysUserId() + "_message.db";
	}
	
	public void closeInstance() {
		if (instance != null) {
			try {
				instance.getWritableDatabase().close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A later getInstance reads the user id again; for user id 42 it opens
			// "42_message.db".
			instance = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id AUTOINCREMENT supplies the value that MessageDao sorts by and returns from insert.
		db.execSQL("CREATE TABLE reserve_message_dao (id INTEGER PRIMARY KEY AUTOINCREMENT, hid TEXT, orderid TEXT, content TEXT, title TEXT, dateTiem TEXT, url TEXT )");
		db.execSQL("CREATE TABLE sys_message_dao (id INTEGER PRIMARY KEY AUTOINCREMENT, hid TEXT, orderid TEXT, content TEXT, title TEXT, dateTiem TEXT, url TEXT )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS sys_message_dao");
		db.execSQL("DROP TABLE IF EXISTS reserve_message_dao");
		onCreate(db);

	}

}
