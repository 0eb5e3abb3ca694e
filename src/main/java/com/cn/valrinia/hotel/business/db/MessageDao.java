/*
 * Stores SysMessage rows in one of two tables of the per-user message database. The constructor
 * type selects the table and takes the shared MessageDbHelper. insert writes one message and reads
 * back its row id; queryAll returns the rows newest first. The delete methods remove rows by order
 * id or clear the table. Every method asks the shared helper for a database and does nothing if
 * that database is not open.
 */
package com.cn.valrinia.hotel.business.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.valrinia.hotel.business.entity.SysMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息管理类
 */

public class MessageDao {
	/**
	 * The table of this MessageDao's own type.
	 */
	public String tableName;
	/**
	 * Shared singleton whose database file name is fixed for the user who was current when it was
	 * first built.
	 */
	private MessageDbHelper dbHelper;
   // 消息类型 ：1,2
	public MessageDao(Context context, int type) {
		// A type other than 1 or 2 leaves tableName unset.
		switch (type) {
		case 1:
			tableName = "sys_message_dao";
			break;
		case 2:
			tableName = "reserve_message_dao";
			break;
		}
		dbHelper = MessageDbHelper.getInstance(context);
	}

	/**
	 * Synchronized on this DAO, so the id read right after the insert belongs to the row this call
	 * added.
	 */
	public synchronized Integer insert(SysMessage msg) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues cv = new ContentValues();
			cv.put("hid", msg.getHid());
			cv.put("orderid", msg.getOrderid());
			cv.put("content", msg.getContent());
			cv.put("title", msg.getTitle());
			// The column is spelled "dateTiem" in the schema and in queryAll, so all three must
			// match.
			cv.put("dateTiem", msg.getDateTime());
			cv.put("url",msg.getUrl());
			
			db.insert(tableName, null, cv);

			// return the inserted index
			Cursor cursor = db.rawQuery(
					"select last_insert_rowid() from " + tableName, null);
			if (cursor.moveToFirst()) {
				int insertIndex = cursor.getInt(0);
				cursor.close();
				return insertIndex;
			}
			cursor.close();
		}
		// -1 when the database is not open or the query gives no row.
		return -1;
	}

	public List<SysMessage> queryAll() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<SysMessage> messages = new ArrayList<SysMessage>();

		if (db.isOpen()) {
			// Descending id puts the newest message first; the url column is not read, so these
			// messages have no url set.
			Cursor cursor = db.rawQuery("select * from " + tableName+ " order by id desc", null);
			while (cursor.moveToNext()) {
				SysMessage msg = new SysMessage();
				String hid = cursor.getString(cursor.getColumnIndex("hid"));
				String orderid = cursor.getString(cursor.getColumnIndex("orderid"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String dateTiem = cursor.getString(cursor.getColumnIndex("dateTiem"));
				msg.setHid(hid);
				msg.setOrderid(orderid);
				msg.setContent(content);
				msg.setTitle(title);
				msg.setDateTime(dateTiem);
				messages.add(msg);
			}
			cursor.close();
		}
		return messages;
	}

	

	public void deleteByOrderId(String orderId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Removes every row with that orderid, which may be more than one.
			db.delete(tableName, "orderid = ?", new String[] { orderId });
		}
	}

	public void deleteAll() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// A null where clause deletes all rows, but only in this DAO's table.
			db.delete(tableName, null, null);
		}
	}

}
