/*
 * Drives the room-adding, room-editing and homestay-profile screens against the test server, then
 * checks both the toasts and what the server stored. Helpers play the outside parts. pickPhotos
 * writes small JPEGs and returns them through the photo picker as a gallery result. turnWheel
 * drags the wheel dialog, and deleteFirstPhoto deletes through the preview screen. Each test
 * starts with loggedIn so that requests carry the seed merchant and homestay.
 */
package com.cn.valrinia.hotel.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.cn.valrinia.hotel.business.activity.AddRoomActivity;
import com.cn.valrinia.hotel.business.activity.EditRoomActivity;
import com.cn.valrinia.hotel.business.activity.R;
import com.cn.valrinia.hotel.business.activity.RoomListActivity;
import com.cn.valrinia.hotel.business.activity.UserInforActivity;
import com.cn.valrinia.hotel.business.activity.UserIntroduceActivity;
import com.cn.valrinia.hotel.business.entity.RoomListEntity;
import com.cn.valrinia.hotel.business.library.photopicker.PhotoPickerActivity;
import com.cn.valrinia.hotel.business.library.photopicker.PhotoPreviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Add a room, edit and delete it, the homestay profile. */
public class EditTest extends AppTest {

	/** Picks photos through the picker that screen opened, as the gallery would hand them over. */
	private void pickPhotos(Activity screen, String... names) throws Exception {
		// The picker is built from the very intent the screen started, so it sees the same extras;
		// its own gallery request is read next so the reply can be matched to it.
		IntentForResult toPicker = shadowOf(screen).getNextStartedActivityForResult();
		PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, toPicker.intent).setup().get();
		IntentForResult toGallery = shadowOf(picker).getNextStartedActivityForResult();
		ClipData chosen = null;
		// Each name becomes a 64x48 JPEG in the cache directory. The first creates the ClipData
		// and later ones are added to it, so two names give two items.
		for (String name : names) {
			File photo = new File(screen.getCacheDir(), name);
			try (FileOutputStream out = new FileOutputStream(photo)) {
				Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			if (chosen == null) {
				chosen = ClipData.newRawUri("", Uri.fromFile(photo));
			} else {
				chosen.addItem(new ClipData.Item(Uri.fromFile(photo)));
			}
		}
		Intent gallery = new Intent();
		gallery.setClipData(chosen);
		// A gallery result of RESULT_OK makes the picker finish with its own result, which is then
		// handed back to the screen that opened it.
		shadowOf(picker).receiveResult(toGallery.intent, Activity.RESULT_OK, gallery);
		assertTrue(picker.isFinishing());
		shadowOf(screen).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Turns the wheel of the dialog shown last by rows, as a drag does. */
	private void turnWheel(int rows) {
		View wheel = ShadowDialog.getLatestDialog().findViewById(R.id.loopview);
		// An unlaid wheel has height zero, which would make every row zero pixels high.
		waitFor("the wheel", () -> wheel.getHeight() > 0);
		long now = SystemClock.uptimeMillis();
		// Five rows fill the wheel, so a 250-pixel wheel gives 50-pixel rows, and turnWheel(1)
		// drags from y 200 to 150.
		float row = wheel.getHeight() / 5f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 200, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, 200 - rows * row, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 200 - rows * row, 0));
	}

	/**
	 * The toast is checked right after the click with no waiting, so this suits only messages the
	 * screen shows before any request.
	 */
	private void submit(Activity screen, String expected) {
		click(screen, R.id.custom_btn);
		assertEquals(expected, toast());
	}

	/** Under the graphics mode the start uses, as photos are decoded on a device. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void addRoomChecksFieldsUploadsPhotosAndListsIt() throws Exception {
		loggedIn();
		AddRoomActivity add = open(AddRoomActivity.class);
		// The form becomes visible only once its data has loaded.
		waitFor("the form", () -> add.findViewById(R.id.refresh_layout).getVisibility() == View.VISIBLE);
		// Each submit trips the next empty required field in order: name, size, photos, bed count,
		// then price.
		submit(add, "房间名称必填");
		type(add, R.id.room_name_edit, "星空房");
		submit(add, "房间面积必填");
		type(add, R.id.room_size_edit, "30");
		submit(add, "房间图片至少添加1张");
		GridView photos = (GridView) add.findViewById(R.id.gridview);
		// In an empty grid, position 0 is the add tile, which opens the picker.
		photos.performItemClick(null, 0, 0);
		pickPhotos(add, "a.jpg", "b.jpg");
		// Two photos plus the add tile give three.
		assertEquals(3, photos.getAdapter().getCount());
		submit(add, "床的数量必填");
		type(add, R.id.room_bed_num_edit, "2");
		submit(add, "参考价格必填");
		type(add, R.id.room_house_price_edit, "288");

		ListView facilities = (ListView) add.findViewById(R.id.edit_room_list);
		waitFor("the facilities", () -> facilities.getChildCount() == 5);
		facilities.getChildAt(1).findViewById(R.id.infrastructure_tog).performClick();
		click(add, R.id.room_bed_type_btn);
		// Dragging one row selects "双床1.2米", the choice checked just below.
		turnWheel(1);
		choose("确认");
		assertEquals("双床1.2米", text(add, R.id.room_bed_infor));
		click(add, R.id.can_not_rb);
		click(add, R.id.is_release_tobtn);
		click(add, R.id.custom_btn);
		// A successful save finishes the screen, so finishing is the sign that the server accepted
		// it.
		waitFor("the new room", add::isFinishing);
		assertEquals("添加房间成功", toast());

		Map<String, Object> room = server.find("rooms", "title", "星空房");
		assertEquals(0, room.get("status"));
		assertEquals(22, room.get("bedInfo"));
		assertEquals(0, room.get("ruleID"));
		assertEquals(288, room.get("referPrice"));
		// The one toggled facility is stored as a one-item list. The uploaded photos come back as
		// upload1 and upload2, in the order they were picked.
		assertEquals(Arrays.asList(12), room.get("facilityList"));
		assertEquals(Arrays.asList("http://api.homestay.example/files/upload1.jpg",
				"http://api.homestay.example/files/upload2.jpg"), room.get("imgList"));
		RoomListActivity rooms = open(RoomListActivity.class);
		ListView unpublished = list(page(rooms, R.id.room_list_vp, 2), R.id.clearing_list_view);
		// Page 2 of the room pager lists the new room; it brings that tab to four rows.
		waitFor("the room in its tab", () -> count(unpublished) == 4);
	}

	/** Saves with the server stopped; it runs again once the failure shows. */
	private void saveWhileServerIsDown(Activity screen) throws Exception {
		View grid = screen.findViewById(R.id.gridview);
		waitFor("the photos shown", () -> !grid.isLayoutRequested());
		// The toast count is taken first, so the wait below sees a new toast rather than an older
		// one with the same text.
		int toasts = ShadowToast.shownToastCount();
		server.stop();
		click(screen, R.id.custom_btn);
		waitFor("the failure", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals("上传图片失败", toast());
		// A fresh server is started before returning, so the rest of the test has one to reach;
		// the screen must still be open after the failure.
		startServer();
		assertTrue(!screen.isFinishing());
	}

	/** The grid still shows photos and, last, the add tile, which opens the picker. */
	private static void assertAddTileAfter(Activity screen, int photos) {
		GridView grid = (GridView) screen.findViewById(R.id.gridview);
		// The add tile stays last, so it sits at position photos and must still open the picker.
		assertEquals(photos + 1, grid.getAdapter().getCount());
		grid.performItemClick(null, photos, photos);
		assertEquals(PhotoPickerActivity.class.getName(),
				shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/**
	 * The failed upload is checked from three places: adding a room, editing a room, and the
	 * homestay profile.
	 */
	@Test
	public void failedUploadIsReportedAndKeepsTheAddTile() throws Exception {
		loggedIn();
		AddRoomActivity add = open(AddRoomActivity.class);
		waitFor("the form", () -> add.findViewById(R.id.refresh_layout).getVisibility() == View.VISIBLE);
		type(add, R.id.room_name_edit, "星空房");
		type(add, R.id.room_size_edit, "30");
		((GridView) add.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		pickPhotos(add, "a.jpg");
		type(add, R.id.room_bed_num_edit, "2");
		type(add, R.id.room_house_price_edit, "288");
		saveWhileServerIsDown(add);
		assertAddTileAfter(add, 1);

		EditRoomActivity edit = editFirstRoom();
		GridView editPhotos = (GridView) edit.findViewById(R.id.gridview);
		// shown includes the add tile, so shown - 1 is the tile. After one more photo there are
		// shown photos, with the tile at position shown.
		int shown = editPhotos.getAdapter().getCount();
		editPhotos.performItemClick(null, shown - 1, shown - 1);
		pickPhotos(edit, "b.jpg");
		saveWhileServerIsDown(edit);
		assertAddTileAfter(edit, shown);
		int room = ((RoomListEntity) edit.getIntent().getSerializableExtra("roomlist_object")).getRid();
		// With the room gone from the server, the next save is refused with "房间不存在", which arrives
		// asynchronously, hence the wait.
		server.list("rooms").removeIf(gone -> gone.get("id").equals(room));
		waitFor("the photos shown", () -> !editPhotos.isLayoutRequested());
		click(edit, R.id.custom_btn);
		waitFor("the refusal", () -> "房间不存在".equals(toast()));
		assertAddTileAfter(edit, shown);

		UserInforActivity profile = open(UserInforActivity.class);
		waitFor("the profile", () -> "青山居民宿".equals(text(profile, R.id.user_name)));
		((GridView) profile.findViewById(R.id.gridview)).performItemClick(null, 3, 3);
		pickPhotos(profile, "c.jpg");
		saveWhileServerIsDown(profile);
		assertAddTileAfter(profile, 4);
	}

	/**
	 * Opens the first row of the room pager's first tab and follows it to the edit screen it
	 * starts.
	 */
	private EditRoomActivity editFirstRoom() {
		RoomListActivity rooms = open(RoomListActivity.class);
		ListView all = list(page(rooms, R.id.room_list_vp, 0), R.id.clearing_list_view);
		waitFor("the rooms", () -> count(all) > 0);
		row(all, 0).performClick();
		EditRoomActivity edit = next(rooms, EditRoomActivity.class);
		waitFor("the form", () -> edit.findViewById(R.id.refresh_layout).getVisibility() == View.VISIBLE);
		return edit;
	}

	@Test
	public void editRoomSavesChangesAndDeletes() {
		loggedIn();
		EditRoomActivity edit = editFirstRoom();
		assertEquals("199.0", text(edit, R.id.room_house_price_edit));
		// An unchanged form is refused before anything is sent.
		submit(edit, "请修改信息后再提交.");

		click(edit, R.id.room_num_btn);
		// Five rows on the wheel give a room count of "6".
		turnWheel(5);
		choose("确认");
		assertEquals("6", text(edit, R.id.room_num));
		click(edit, R.id.room_bed_type_btn);
		// Confirming without turning the wheel keeps the room's bed type.
		choose("确认");
		assertEquals("大床1.8米", text(edit, R.id.room_bed_infor));

		ListView facilities = (ListView) edit.findViewById(R.id.edit_room_list);
		waitFor("the facilities", () -> facilities.getChildCount() == 5);
		facilities.getChildAt(0).findViewById(R.id.infrastructure_tog).performClick();
		facilities.getChildAt(4).findViewById(R.id.infrastructure_tog).performClick();
		// The rows are bound again whenever the form is measured, as when the keyboard opens.
		facilities.requestLayout();
		type(edit, R.id.room_name_edit, "豪华大床房");
		// A lone "." counts as no price at all.
		type(edit, R.id.room_house_price_edit, ".");
		submit(edit, "参考价格必填");
		type(edit, R.id.room_house_price_edit, "239.0");
		click(edit, R.id.custom_btn);
		waitFor("the update", edit::isFinishing);
		assertEquals("更新房间成功", toast());
		Map<String, Object> room = server.find("rooms", "id", 1);
		assertEquals("豪华大床房", room.get("title"));
		// "239.0" is stored as the number 239, while the room count is stored as the string "6".
		assertEquals(239, room.get("referPrice"));
		assertEquals("6", room.get("roomNum"));
		assertEquals(Arrays.asList(12, 13, 15), room.get("facilityList"));

		EditRoomActivity again = editFirstRoom();
		assertEquals("豪华大床房", text(again, R.id.room_name_edit));
		click(again, R.id.delect_room_btn);
		choose("确认");
		// The delete is refused while orders refer to room 1; once they are removed from the
		// server, the second attempt finishes the screen.
		waitFor("the refusal", () -> "该房间已有订单,不能删除".equals(toast()));
		assertTrue(!again.isFinishing());
		server.list("orders").removeIf(order -> order.get("roomId").equals(1));
		click(again, R.id.delect_room_btn);
		choose("确认");
		waitFor("the deletion", again::isFinishing);
		assertEquals("删除房间成功", toast());
		assertEquals(null, server.find("rooms", "id", 1));
	}

	/**
	 * Checks that the profile loads the homestay, refuses an unchanged save, keeps edits to time,
	 * price and photos after a reload, and brings the add tile back below the photo limit.
	 */
	@Test
	public void profileLoadsAndKeepsChanges() throws Exception {
		loggedIn();
		UserInforActivity profile = open(UserInforActivity.class);
		waitFor("the profile", () -> "青山居民宿".equals(text(profile, R.id.user_name)));
		assertEquals("14:00后", text(profile, R.id.user_r_time));
		assertEquals("239", text(profile, R.id.user_price_info));
		GridView photos = (GridView) profile.findViewById(R.id.gridview);
		assertEquals(4, photos.getAdapter().getCount());
		submit(profile, "请修改信息后再提交.");
		assertEquals(4, photos.getAdapter().getCount());
		photos.performItemClick(null, 3, 3);
		assertEquals(PhotoPickerActivity.class.getName(),
				shadowOf(profile).getNextStartedActivityForResult().intent.getComponent().getClassName());

		click(profile, R.id.set_info_btn);
		UserIntroduceActivity intro = next(profile, UserIntroduceActivity.class);
		assertTrue(text(intro, R.id.user_introduce).startsWith("    青山居坐落在龙井茶园之间"));

		click(profile, R.id.set_time_r_btn);
		// The latest dialog only becomes an AlertDialog once the time picker is shown.
		waitFor("the time picker", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		findTimePicker(picker.getWindow().getDecorView()).setCurrentHour(9);
		findTimePicker(picker.getWindow().getDecorView()).setCurrentMinute(30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The chosen 9:30 is shown zero-padded, followed by 后.
		waitFor("the new time", () -> "09:30后".equals(text(profile, R.id.user_r_time)));
		type(profile, R.id.user_price_info, "260");

		deleteFirstPhoto(profile, photos);
		// Deleting one of three photos leaves two, plus the tile.
		assertEquals(3, photos.getAdapter().getCount());

		click(profile, R.id.custom_btn);
		waitFor("the saved profile", profile::isFinishing);
		assertEquals("更新民宿成功", toast());
		UserInforActivity again = open(UserInforActivity.class);
		waitFor("the profile", () -> "09:30后".equals(text(again, R.id.user_r_time)));
		assertEquals("260", text(again, R.id.user_price_info));
		assertEquals(3, ((GridView) again.findViewById(R.id.gridview)).getAdapter().getCount());
		// home2 and home3 remain, so the first image is the one removed.
		List<String> images = (List<String>) server.find("homestays", "id", 12).get("imgList");
		assertEquals(Arrays.asList("http://api.homestay.example/files/home2.jpg",
				"http://api.homestay.example/files/home3.jpg"), images);

		// With fifteen photos the grid count is fifteen, so no add tile shows; deleting one brings
		// the tile back after fourteen photos.
		server.find("homestays", "id", 12).put("imgList", new ArrayList<String>(Collections.nCopies(15, images.get(0))));
		UserInforActivity full = open(UserInforActivity.class);
		GridView fifteen = (GridView) full.findViewById(R.id.gridview);
		waitFor("the full grid", () -> fifteen.getAdapter() != null && fifteen.getAdapter().getCount() == 15);
		deleteFirstPhoto(full, fifteen);
		assertAddTileAfter(full, 14);
	}

	/** Opens the preview on the first photo, deletes it there and goes back. */
	private static void deleteFirstPhoto(Activity screen, GridView photos) {
		// Position 0 holds a photo, so the click opens the preview rather than the picker.
		photos.performItemClick(null, 0, 0);
		IntentForResult toPreview = shadowOf(screen).getNextStartedActivityForResult();
		PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, toPreview.intent).setup().get();
		find(preview.getWindow().getDecorView(), "删除").performClick();
		// Going back sets the preview's result, which is handed to the screen the same way the
		// picker's is.
		preview.onBackPressed();
		shadowOf(screen).receiveResult(toPreview.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
	}

	/**
	 * A depth-first search that returns the first TimePicker under view, or null when there is
	 * none.
	 */
	private static TimePicker findTimePicker(View view) {
		if (view instanceof TimePicker) {
			return (TimePicker) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				TimePicker found = findTimePicker(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
