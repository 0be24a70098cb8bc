package net.dalravo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.invoke.VarHandle;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dalravo.mobile.content.Content;
import net.dalravo.mobile.jpush.MyReceiver;
import net.dalravo.mobile.ui.MainNewActivity;
import net.dalravo.mobile.ui.MySelfFragment;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.ui.protal.NoticeFragmentActivity;
import net.dalravo.mobile.ui.student.MoveClassPhotoActivity_;
import net.dalravo.mobile.ui.teacher.ClassAlbumListFragmentActivity_;
import net.dalravo.mobile.ui.teacher.PhotoListFragmentActivity_;
import net.dalravo.mobile.ui.teacher.UploadPhotoFragmentActivity_;
import net.dalravo.mobile.uploadvideo.UploadVideoListActivity_;
import net.dalravo.mobile.uploadvideo.UploadVideoListData;
import net.dalravo.mobile.utils.Utils;
import net.obdevex.gardenschool.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.jpush.android.api.JPushInterface;
import stub.Start;

/** Class albums, photos and videos: J40–J59. */
public class AlbumsJobsTest extends AppTestBase {

	/** The device's part: its storage is mounted. */
	@Before
	public void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A queue saved at an exit stays on the device (Utils' folder outlives a test): the next test starts without it. */
	@After
	public void forgetSavedQueue() {
		new File(Utils.VideoListPath, "video_upload_list_1001_13").delete();
	}

	// ---- driving the screens ----

	/** Taps the home-grid tile with the title and opens the screen it starts. */
	private static Activity tile(Activity main, String title) {
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.home_model_gridview);
		assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, (ViewGroup) grid);
			if (title.equals(((TextView) cell.findViewById(R.id.home_model_title)).getText().toString())) {
				cell.findViewById(R.id.home_model_layout).performClick();
				return waitNext(main);
			}
		}
		throw new AssertionError("no tile " + title);
	}

	/** The visible texts of each row the adapter makes. */
	private static List<String> rows(AdapterView<?> list) {
		List<String> out = new ArrayList<>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			out.add(String.join(" ", Start.texts(adapter.getView(i, null, (ViewGroup) list))));
		}
		return out;
	}

	/** Waits until the list shows a row containing the text; returns its position. */
	private static int row(AdapterView<?> list, String text) {
		int[] at = {-1};
		waitFor(() -> {
			List<String> r = rows(list);
			for (int i = 0; i < r.size(); i++) {
				if (r.get(i).contains(text)) {
					at[0] = i;
					return true;
				}
			}
			return false;
		});
		assertTrue("no row " + text + " in " + rows(list), at[0] >= 0);
		return at[0];
	}

	private static void tapRow(AdapterView<?> list, String text) {
		int i = row(list, text);
		list.performItemClick(list.getAdapter().getView(i, null, (ViewGroup) list), i, i);
	}

	/** The view in the tree showing exactly the text. */
	private static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++) {
				View v = withText(((ViewGroup) root).getChildAt(k), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Taps the title-bar action with the label. */
	private static void action(Activity screen, String label) {
		View v = withText(screen.findViewById(R.id.action_bar), label);
		assertNotNull("no action " + label, v);
		v.performClick();
	}

	/** Taps the icon action on the right of the title bar. */
	private static void rightIcon(Activity screen) {
		ViewGroup right = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.action_bar)).getChildAt(2);
		right.getChildAt(1).performClick();
	}

	/** Taps the entry of the action sheet that is showing. */
	private static void sheet(String entry) {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = withText(d.findViewById(R.id.action_sheet_items), entry);
		assertNotNull("no entry " + entry, v);
		v.performClick();
	}

	private static String texts(Activity screen) {
		return Start.texts(screen.getWindow().getDecorView()).toString();
	}

	private static boolean toast(String text) {
		return waitFor(() -> ShadowToast.showedToast(text));
	}

	private static boolean logged(String call, String param) {
		synchronized (server.log) {
			for (String line : server.log) {
				if (line.contains(call) && line.contains(param)) {
					return true;
				}
			}
		}
		return false;
	}

	/** A JPEG written where the camera was asked to put its photo. */
	private static File photoFile(File file) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF64B5F6);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** The camera's part: writes the photo to the requested output and answers RESULT_OK. */
	private static void camera(Activity screen) throws Exception {
		Intent capture = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		photoFile(new File(out.getPath()));
		Shadows.shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent());
	}

	/** Hands the finished screen's result back to the screen that started it, as the host does. */
	static void finishInto(Activity from, Activity to) {
		assertTrue(waitFor(from::isFinishing));
		Shadows.shadowOf(to).receiveResult(from.getIntent(), Shadows.shadowOf(from).getResultCode(),
				Shadows.shadowOf(from).getResultIntent());
	}

	/** The photo tile j of the day row i of an album's photo list. */
	private static View photoTile(AdapterView<?> days, int i, int j) {
		View day = days.getAdapter().getView(i, null, (ViewGroup) days);
		AdapterView<?> grid = (AdapterView<?>) day.findViewById(R.id.parent_gv_photolist);
		return grid.getAdapter().getView(j, null, (ViewGroup) grid).findViewById(R.id.parent_showsinglephoto);
	}

	/** From the start: a teacher's album with the name, its photo list loaded. */
	private static Activity openAlbum(String[] account, String name) throws Exception {
		Activity albums = tile(loginAs(account), "班级相册");
		tapRow((AdapterView<?>) albums.findViewById(R.id.parent_childalbum_listview), name);
		Activity photos = waitNext(albums);
		assertTrue(waitFor(() -> photos.findViewById(R.id.parent1_photolist_listview_refreshview).getVisibility() == View.VISIBLE));
		return photos;
	}

	/** "更多" → "b批量管理相册", then ticks the first photo of the first day. */
	private static AdapterView<?> tickFirstPhoto(Activity photos) {
		action(photos, "更多");
		sheet("b批量管理相册");
		AdapterView<?> days = (AdapterView<?>) photos.findViewById(R.id.parent1_photolist_listview);
		photoTile(days, 0, 0).performClick();
		return days;
	}

	private static List<JsonObject> rowsOf(String table, String field, Object value) {
		synchronized (server) {
			return server.where(table, field, value);
		}
	}

	private static JsonObject album(String name) {
		synchronized (server) {
			for (JsonElement e : server.table("userAlbums")) {
				if (name.equals(e.getAsJsonObject().get("Name").getAsString())) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** Rows a test added to the server's album tables; removed after it, so the others see the seed's albums. */
	private final List<JsonObject> added = new ArrayList<>();

	@After
	public void dropAdded() {
		synchronized (server) {
			for (JsonObject row : added) {
				server.table("userAlbums").remove(row);
				server.table("albumPhotos").remove(row);
			}
		}
	}

	/** Class albums 活动A, 活动B… that other teachers of the class made; the lists show them first. */
	private List<JsonObject> moreAlbums(int n) {
		List<JsonObject> made = new ArrayList<>();
		synchronized (server) {
			for (int k = 0; k < n; k++) {
				JsonObject a = server.first("userAlbums", "ID", 702).deepCopy();
				a.addProperty("ID", 7101 + k);
				a.addProperty("Name", "活动" + (char) ('A' + k));
				server.table("userAlbums").add(a);
				made.add(a);
			}
		}
		added.addAll(made);
		return made;
	}

	/** Photos of one day in the album, the first the latest. */
	private void photosIn(JsonObject album, String... fuids) {
		synchronized (server) {
			for (int k = 0; k < fuids.length; k++) {
				JsonObject p = server.first("albumPhotos", "AlbumID", 701).deepCopy();
				p.addProperty("AlbumID", album.get("ID").getAsInt());
				p.addProperty("Fuid", fuids[k]);
				p.addProperty("CreateTime", "2026-12-01 1" + (5 - k) + ":00:00");
				server.table("albumPhotos").add(p);
				added.add(p);
			}
		}
	}

	/** Scrolls the pull-to-refresh list to its end and pulls it up, or pulls it down at its top. */
	private static void pull(Activity screen, int id, boolean down) {
		PullToRefreshScrollView view = (PullToRefreshScrollView) screen.findViewById(id);
		ScrollView scroll = view.getRefreshableView();
		HomeFindJobsTest.frames();
		scroll.scrollTo(0, down ? 0 : scroll.getChildAt(0).getHeight());
		HomeFindJobsTest.pull(view, down);
	}

	/** The photo tile j of the first day shows the tick. */
	private static boolean ticked(AdapterView<?> days, int j) {
		View tick = ((View) photoTile(days, 0, j).getParent()).findViewById(R.id.selected_image_id);
		return MeJobsTest.icon((ImageView) tick) == R.drawable.photo_select;
	}

	// ---- J40–J50 class albums ----

	/** J40: a teacher opens the home tile and sees the own class's albums; a row opens its photos. */
	@Test
	public void j40_teacherBrowsesOwnClassAlbums() throws Exception {
		Activity albums = tile(loginAs(TEACHER), "班级相册");
		AdapterView<?> list = (AdapterView<?>) albums.findViewById(R.id.parent_childalbum_listview);
		row(list, "秋游");
		assertTrue(rows(list).toString(), rows(list).contains("手工课 班级相册"));
		assertTrue(rows(list).contains("秋游 班级相册"));
		assertFalse(rows(list).toString().contains("运动会"));
		assertTrue(logged("GetClassAlbumByTeacher", "classid=201"));
		tapRow(list, "秋游");
		Activity photos = waitNext(albums);
		assertTrue(waitFor(() -> texts(photos).contains("2026-10-12")));
		assertTrue(texts(photos).contains("秋游"));
	}

	/** J41: the school head starts on the last class and switches class on the grade and class wheels. */
	@Test
	public void j41_schoolHeadSwitchesClass() throws Exception {
		Activity albums = tile(loginAs(SCHOOL), "班级相册");
		AdapterView<?> list = (AdapterView<?>) albums.findViewById(R.id.kinderalbum_listview);
		row(list, "运动会");
		assertTrue(texts(albums).contains("班级相册(大一班)"));
		((View) albums.findViewById(R.id.actionbar_center_title).getParent()).performClick();
		Dialog wheels = ShadowDialog.getLatestDialog();
		wheels.findViewById(R.id.Kinder_districtselectdialog_ok).performClick();
		assertTrue(waitFor(() -> rows(list).toString().contains("秋游")));
		assertFalse(rows(list).toString().contains("运动会"));
		assertTrue(texts(albums).contains("班级相册(小一班) "));
		assertTrue(logged("GetClassAlbumByTeacher", "classid=201"));
	}

	/** With more than ten albums in the teacher's class, the list shows ten, and a pull-up at its end the next ones. */
	private void pullUpShowsMore(Activity screen, int listId, int pullId) {
		int all = 0;
		for (JsonObject a : rowsOf("userAlbums", "ClassID", 201)) {
			all += "班级相册".equals(a.get("AlbumType").getAsString()) ? 1 : 0;
		}
		int more = Math.min(all, 15);
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(listId);
		row(list, "活动F");
		// the screen loads its first page twice (on view and on resume); pull once both have answered
		drain();
		assertEquals(10, list.getAdapter().getCount());
		pull(screen, pullId, false);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == more));
	}

	/** J40: a pull-up at the end of the class's albums adds the next ones. */
	@Test
	public void j40_pullUpShowsMoreAlbums() throws Exception {
		moreAlbums(6);
		Activity albums = tile(loginAs(TEACHER), "班级相册");
		pullUpShowsMore(albums, R.id.parent_childalbum_listview, R.id.class1_album_listview_refreshview);
	}

	/** J41: the same for the school head, on the class picked. */
	@Test
	public void j41_pullUpShowsMoreAlbums() throws Exception {
		moreAlbums(6);
		Activity head = tile(loginAs(SCHOOL), "班级相册");
		row((AdapterView<?>) head.findViewById(R.id.kinderalbum_listview), "运动会");
		((View) head.findViewById(R.id.actionbar_center_title).getParent()).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.Kinder_districtselectdialog_ok).performClick();
		pullUpShowsMore(head, R.id.kinderalbum_listview, R.id.kinderalbum_listview_refreshview);
	}

	/** J42: a teacher creates an album with a cover photo taken and cropped; the list then shows it. */
	@Test
	public void j42_createAlbumWithCover() throws Exception {
		Activity albums = tile(loginAs(TEACHER), "班级相册");
		rightIcon(albums);
		Activity create = waitNext(albums);
		((EditText) create.findViewById(R.id.Album_Name)).setText("国庆活动");
		((EditText) create.findViewById(R.id.Album_Desc)).setText("十月一日升旗");
		click(create, R.id.Album_Image1);
		sheet("用户拍照");
		camera(create);
		// the crop screen writes the square cover where it was asked to
		Intent crop = Shadows.shadowOf(create).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		photoFile(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
		Shadows.shadowOf(create).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertTrue(waitFor(() -> server.objects.keySet().toString().contains("cloud-files.oss-cn-hangzhou.aliyuncs.com/parent/")));
		settle(300);
		action(create, "保存");
		assertTrue(toast("创建成功"));
		JsonObject made = album("国庆活动");
		assertNotNull(made);
		assertEquals("十月一日升旗", made.get("Desc").getAsString());
		assertEquals(201, made.get("ClassID").getAsInt());
		String cover = made.get("Cover").getAsString();
		assertTrue(cover, server.objects.containsKey(cover.substring("http://".length())));
		Activity back = waitNext(create);
		assertTrue(create.isFinishing());
		row((AdapterView<?>) back.findViewById(R.id.parent_childalbum_listview), "国庆活动");
	}

	/** J43: a photo opens full screen from its day; a long press saves it to the gallery folder. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void j43_viewPhotoFullScreenAndSave() throws Exception {
		Activity photos = openAlbum(TEACHER, "秋游");
		AdapterView<?> days = (AdapterView<?>) photos.findViewById(R.id.parent1_photolist_listview);
		assertEquals("[2026-10-12, 2026-10-08]", rows(days).toString());
		assertTrue(logged("GetAlbumPhotos", "albumid=701"));
		photoTile(days, 0, 0).performClick();
		Activity viewer = waitNext(photos);
		assertTrue(texts(viewer).contains("1/1"));
		File saved = new File(Content.getPicPath(), "f701c.png");
		saved.delete();
		View touch = viewer.findViewById(R.id.view_touch_view);
		assertTrue(waitFor(() -> touch.getVisibility() == View.VISIBLE && ((ImageView) touch).getDrawable() != null));
		long t = SystemClock.uptimeMillis();
		touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(toast("图片已保存到相册"));
		assertTrue(saved.isFile());
	}

	/** J44: a teacher picks two photos of the gallery in the app's picker and uploads them; the album then lists them. */
	@Test
	public void j44_uploadPhotoToClassAlbum() throws Exception {
		Activity photos = openAlbum(TEACHER, "手工课");
		gallery(3);
		click(photos, R.id.parent_addphotobutton);
		Activity add = waitNext(photos);
		assertTrue(texts(add).contains("手工课"));
		AdapterView<?> grid = (AdapterView<?>) add.findViewById(R.id.addpicture_gridview);
		grid.getAdapter().getView(0, null, (ViewGroup) grid).findViewById(R.id.photo_album_gridview_add).performClick();
		sheet("从相册选择");
		pickPhotos(add, 2);
		assertEquals(3, grid.getAdapter().getCount());
		settle(300);
		action(add, "上传");
		assertTrue(toast("图片上传成功"));
		List<JsonObject> stored = new ArrayList<>();
		for (JsonObject p : rowsOf("albumPhotos", "AlbumID", 702)) {
			if (p.get("FullName").getAsString().contains("/parent/13/")) {
				stored.add(p);
			}
		}
		assertEquals(2, stored.size());
		String url = stored.get(0).get("FullName").getAsString();
		assertTrue(url, url.startsWith("http://img-cloud.example/parent/13/"));
		assertTrue(server.objects.containsKey("cloud-files.oss-cn-hangzhou.aliyuncs.com" + url.substring(url.indexOf("/parent/"))));
		finishInto(add, photos);
		AdapterView<?> days = (AdapterView<?>) photos.findViewById(R.id.parent1_photolist_listview);
		String today = stored.get(0).get("CreateTime").getAsString().substring(0, 10);
		assertTrue(waitFor(() -> rows(days).contains(today)));
	}

	/** J44: "上传" while a camera photo is still being turned upright waits; once turned, the wait ends and the photo uploads. */
	@Test
	public void j44_uploadWaitsForPhotoRotation() throws Exception {
		Activity photos = openAlbum(TEACHER, "手工课");
		click(photos, R.id.parent_addphotobutton);
		Activity add = waitNext(photos);
		AdapterView<?> grid = (AdapterView<?>) add.findViewById(R.id.addpicture_gridview);
		grid.getAdapter().getView(0, null, (ViewGroup) grid).findViewById(R.id.photo_album_gridview_add).performClick();
		sheet("拍照");
		camera(add);
		action(add, "上传");
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(Start.texts(waiting.getWindow().getDecorView()).contains("正在处理旋转..."));
		assertTrue(waitFor(() -> !waiting.isShowing()));
		action(add, "上传");
		assertTrue(toast("图片上传成功"));
	}

	/** J45: batch management deletes the ticked photos after the confirmation. */
	@Test
	public void j45_batchDeletePhotos() throws Exception {
		Activity photos = openAlbum(TEACHER, "跳绳比赛");
		AdapterView<?> days = tickFirstPhoto(photos);
		click(photos, R.id.parent_photolist_bottom_rl_delete);
		sheet("确认删除");
		assertTrue(toast("删除照片成功"));
		assertTrue(rowsOf("albumPhotos", "Fuid", "f706a").isEmpty());
		assertTrue(logged("DeleteAlbumPhotos", "photoids=f706a"));
		assertTrue(waitFor(() -> rows(days).isEmpty()));
	}

	/** J45–J47: each batch management starts with nothing ticked, and a second tap unticks a photo. */
	@Test
	public void j45_batchTicksStartAfresh() throws Exception {
		photosIn(moreAlbums(1).get(0), "f7101a", "f7101b");
		Activity photos = openAlbum(TEACHER, "活动A");
		tickFirstPhoto(photos);
		action(photos, "取消");
		action(photos, "更多");
		sheet("b批量管理相册");
		AdapterView<?> days = (AdapterView<?>) photos.findViewById(R.id.parent1_photolist_listview);
		assertFalse(ticked(days, 0));
		photoTile(days, 0, 1).performClick();
		assertTrue(ticked(days, 1));
		photoTile(days, 0, 0).performClick();
		photoTile(days, 0, 0).performClick();
		assertFalse(ticked(days, 0));
		click(photos, R.id.parent_photolist_bottom_rl_delete);
		sheet("确认删除");
		assertTrue(toast("删除照片成功"));
		assertTrue(rowsOf("albumPhotos", "Fuid", "f7101b").isEmpty());
		assertFalse(rowsOf("albumPhotos", "Fuid", "f7101a").isEmpty());
	}

	/** J46: ticked photos move to another class album chosen from the list (the source is not offered). */
	@Test
	public void j46_movePhotosToAnotherAlbum() throws Exception {
		Activity photos = openAlbum(TEACHER, "画画");
		AdapterView<?> days = tickFirstPhoto(photos);
		click(photos, R.id.parent_photolist_bottom_rl_move);
		Activity pick = waitNext(photos);
		AdapterView<?> albums = (AdapterView<?>) pick.findViewById(R.id.select_photo_album_listview);
		row(albums, "手工课");
		assertFalse(rows(albums).toString().contains("画画"));
		albums.getAdapter().getView(row(albums, "手工课"), null, (ViewGroup) albums)
				.findViewById(R.id.select_photo_album_listview_item_rl).performClick();
		action(pick, "确定");
		assertTrue(toast("移动照片成功"));
		assertEquals(702, rowsOf("albumPhotos", "Fuid", "f707a").get(0).get("AlbumID").getAsInt());
		finishInto(pick, photos);
		assertTrue(waitFor(() -> rows(days).isEmpty()));
	}

	/** The teacher ticks the first photo of album 活动A, taps 移动 and picks the album `to` in the picker. */
	private Activity moveFirstPhotoOfActivityA(String to) throws Exception {
		Activity photos = openAlbum(TEACHER, "活动A");
		tickFirstPhoto(photos);
		click(photos, R.id.parent_photolist_bottom_rl_move);
		Activity pick = waitNext(photos);
		AdapterView<?> albums = (AdapterView<?>) pick.findViewById(R.id.select_photo_album_listview);
		int at = row(albums, to);
		albums.getAdapter().getView(at, null, (ViewGroup) albums)
				.findViewById(R.id.select_photo_album_listview_item_rl).performClick();
		return pick;
	}

	/** J46: with a full page of albums to move to, the album picked keeps the only tick when the list is refreshed. */
	@Test
	public void j46_pickedAlbumKeepsTickOnRefresh() throws Exception {
		photosIn(moreAlbums(10).get(0), "f7101a");
		Activity pick = moveFirstPhotoOfActivityA("活动C");
		AdapterView<?> albums = (AdapterView<?>) pick.findViewById(R.id.select_photo_album_listview);
		int at = row(albums, "活动C");
		int loads = count("GetClassAlbumByTeacher");
		pull(pick, R.id.select_photo_album_listview_refreshview, true);
		assertTrue(waitFor(() -> count("GetClassAlbumByTeacher") > loads));
		settle(300);
		for (int i = 0; i < albums.getAdapter().getCount(); i++) {
			ImageView tick = (ImageView) albums.getAdapter().getView(i, null, (ViewGroup) albums)
					.findViewById(R.id.select_photo_album_listview_item_iv_select);
			assertEquals("row " + i, i == at, MeJobsTest.icon(tick) == R.drawable.photo_select);
		}
	}

	/** J46: "确定" tapped while a pulled-down album list reloads moves nothing; once reloaded it moves to the album picked. */
	@Test
	public void j46_confirmWhileAlbumsReload() throws Exception {
		photosIn(moreAlbums(1).get(0), "f7101a");
		Activity pick = moveFirstPhotoOfActivityA("手工课");
		AdapterView<?> albums = (AdapterView<?>) pick.findViewById(R.id.select_photo_album_listview);
		int loads = count("GetClassAlbumByTeacher"), moves = count("MovePhotoToAblum");
		// the server holds the reload while "确定" is tapped
		synchronized (server) {
			pull(pick, R.id.select_photo_album_listview_refreshview, true);
			assertTrue(waitFor(() -> count("GetClassAlbumByTeacher") > loads));
			action(pick, "确定");
			assertFalse(pick.isFinishing());
		}
		assertEquals(moves, count("MovePhotoToAblum"));
		row(albums, "手工课");
		settle(300);
		action(pick, "确定");
		assertTrue(toast("移动照片成功"));
		assertEquals(702, rowsOf("albumPhotos", "Fuid", "f7101a").get(0).get("AlbumID").getAsInt());
	}

	/** J47: ticked class photos are handed out to the chosen students' garden albums. */
	@Test
	public void j47_distributePhotosToStudents() throws Exception {
		Activity photos = openAlbum(TEACHER, "秋游");
		tickFirstPhoto(photos);
		click(photos, R.id.parent_photolist_bottom_rl_distribute);
		Activity pick = waitNext(photos);
		AdapterView<?> students = (AdapterView<?>) pick.findViewById(R.id.select_student_album_lv);
		row(students, "小明");
		// nothing ticked yet: the screen says so and sends nothing
		int handOuts = count("MovePhotoToGardenAlbum");
		action(pick, "确定");
		assertTrue(toast("至少选择一位学生"));
		assertEquals(handOuts, count("MovePhotoToGardenAlbum"));
		students.getAdapter().getView(row(students, "小红"), null, (ViewGroup) students)
				.findViewById(R.id.select_photo_album_listview_item_rl).performClick();
		action(pick, "确定");
		assertTrue(toast("分配相片成功"));
		assertTrue(logged("MovePhotoToGardenAlbum", "stupersonids=42"));
		JsonObject garden = album("小红的在园相册");
		assertNotNull(garden);
		List<JsonObject> copies = rowsOf("albumPhotos", "AlbumID", garden.get("ID").getAsInt());
		assertEquals(1, copies.size());
		assertTrue(copies.get(0).get("FullName").getAsString().endsWith("/f701c.png"));
	}

	/** J48: "编辑相册" changes the name and picks a new cover from the gallery; the list shows the new name. */
	@Test
	public void j48_editAlbum() throws Exception {
		Activity photos = openAlbum(TEACHER, "图书角");
		action(photos, "更多");
		sheet("a编辑相册");
		Activity edit = waitNext(photos);
		EditText name = (EditText) edit.findViewById(R.id.Album_Name);
		assertEquals("图书角", name.getText().toString());
		assertEquals("新书到了", ((EditText) edit.findViewById(R.id.Album_Desc)).getText().toString());
		click(edit, R.id.Album_Image1);
		Intent pickIntent = Shadows.shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
		File picked = photoFile(new File(edit.getCacheDir(), "gallery/cover.jpg"));
		Shadows.shadowOf(edit).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertTrue(waitFor(() -> !edit.findViewById(R.id.Album_Image1).equals(null)
				&& server.objects.keySet().toString().contains("/parent/null/")));
		settle(300);
		name.setText("阅读角");
		action(edit, "保存");
		assertTrue(toast("保存成功"));
		JsonObject a = rowsOf("userAlbums", "ID", 708).get(0);
		assertEquals("阅读角", a.get("Name").getAsString());
		assertTrue(a.get("Cover").getAsString().contains("cloud-files.oss-cn-hangzhou.aliyuncs.com/parent/null/"));
		assertTrue(edit.isFinishing());
	}

	/** J49: the student button lists the class's students; one student's albums open their photos. */
	@Test
	public void j49_studentAlbums() throws Exception {
		Activity albums = tile(loginAs(TEACHER), "班级相册");
		click(albums, R.id.kinder_album_btn);
		Activity students = waitNext(albums);
		assertTrue(waitFor(() -> logged("GetStudentList", "classid=201")));
		settle(300);
		((View) students.findViewById(R.id.actionbar_center_title).getParent()).performClick();
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AdapterView<?> names = (AdapterView<?>) popup.getContentView().findViewById(R.id.spnner_list);
		assertEquals("[小明, 小红]", rows(names).toString());
		names.getAdapter().getView(0, null, (ViewGroup) names).performClick();
		assertTrue(texts(students).contains("小明的相册"));
		AdapterView<?> list = (AdapterView<?>) students.findViewById(R.id.student_list);
		row(list, "小明的在园相册");
		assertTrue(logged("GetUserAlbumByTeacher", "personid=41"));
		list.getAdapter().getView(row(list, "小明的在园相册"), null, (ViewGroup) list).performClick();
		Activity photos = waitNext(students);
		AdapterView<?> days = (AdapterView<?>) photos.findViewById(R.id.parent1_photolist_listview);
		assertTrue(waitFor(() -> rows(days).contains("2026-10-12")));
		// batch management, cancelled: "更多" still offers its entries
		action(photos, "更多");
		sheet("b批量管理相册");
		action(photos, "取消");
		action(photos, "更多");
		sheet("b批量管理相册");
		assertEquals(View.VISIBLE, photos.findViewById(R.id.parent_photolist_bottom_linearLayout).getVisibility());
	}

	/** J50: the video header opens the class's videos by day; a tap plays one. */
	@Test
	public void j50_classVideos() throws Exception {
		Activity albums = tile(loginAs(TEACHER), "班级相册");
		click(albums, R.id.ll_parent_childalbumtitle);
		Activity videos = waitNext(albums);
		assertTrue(waitFor(() -> texts(videos).contains("户外游戏")));
		assertTrue(texts(videos).contains("2026-10-15"));
		assertTrue(texts(videos).contains("上传视频"));
		assertTrue(logged("GetClassVideoList", "classid=201"));
		AdapterView<?> days = (AdapterView<?>) videos.findViewById(R.id.parent_photolist_listview);
		View day = days.getAdapter().getView(row(days, "2026-10-15"), null, (ViewGroup) days);
		AdapterView<?> grid = (AdapterView<?>) day.findViewById(R.id.parent_gv_photolist);
		grid.getAdapter().getView(0, null, (ViewGroup) grid).findViewById(R.id.parent_video_image).performClick();
		Intent play = Shadows.shadowOf(videos).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://imgs.school-app.example/video/201/v701.mp4", play.getDataString());
		assertEquals("video/*", play.getType());
	}

	/** J50: when the videos can't be loaded, the retry image asks again and shows them. */
	@Test
	public void j50_retryAfterFailedLoad() throws Exception {
		Activity albums = tile(loginAs(TEACHER), "班级相册");
		// the network is lost while the screen loads
		networkLost();
		click(albums, R.id.ll_parent_childalbumtitle);
		Activity videos = waitNext(albums);
		View failed = videos.findViewById(R.id.parent_photolist_refresh_layout);
		assertTrue(waitFor(() -> failed.getVisibility() == View.VISIBLE));
		settle(1000);
		networkBack();
		assertFalse(texts(videos).contains("户外游戏"));
		click(videos, R.id.parent_photolist_refresh_imageview);
		assertTrue(waitFor(() -> texts(videos).contains("户外游戏")));
		assertEquals(View.GONE, failed.getVisibility());
	}

	// ---- J51–J55 the older class-album screens ----

	/** Starts a screen as the host starts it, with the extras (no screen of the tree starts these). */
	private static Activity host(Class<? extends Activity> type, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static UserAlbumData.UserAlbum userAlbum(int id, String name) {
		UserAlbumData.UserAlbum a = new UserAlbumData.UserAlbum();
		a.ID = id;
		a.Name = name;
		return a;
	}

	/** J51: the class album list (older API) shows the class's albums; "创建" adds one to it. */
	@Test
	public void j51_olderClassAlbumListAndCreate() throws Exception {
		loginAs(TEACHER);
		Activity list = host(ClassAlbumListFragmentActivity_.class, null);
		AdapterView<?> albums = (AdapterView<?>) list.findViewById(android.R.id.list);
		row(albums, "秋游");
		assertFalse(rows(albums).toString().contains("运动会"));
		assertTrue(logged("GetClassAlbum", "classid=201"));
		action(list, "创建");
		Activity create = waitNext(list);
		Shadows.shadowOf(create).setCallingActivity(list.getComponentName());
		action(create, "保存");
		assertTrue(toast("名称不能为空"));
		((EditText) create.findViewById(R.id.Album_Name)).setText("毕业照");
		action(create, "保存");
		assertTrue(toast("创建成功"));
		JsonObject made = album("毕业照");
		assertEquals("班级相册", made.get("AlbumType").getAsString());
		assertEquals(201, made.get("ClassID").getAsInt());
		finishInto(create, list);
		row(albums, "毕业照");
	}

	/** J52: an album's photos (older API): open one full screen, upload two photos picked, delete one. */
	@Test
	public void j52_olderAlbumViewUploadDelete() throws Exception {
		loginAs(TEACHER);
		Activity list = host(ClassAlbumListFragmentActivity_.class, null);
		tapRow((AdapterView<?>) list.findViewById(android.R.id.list), "手工课");
		Activity album = waitNext(list);
		AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.grid_view);
		assertTrue(waitFor(() -> grid.getAdapter() != null));
		int before = grid.getAdapter().getCount();
		assertTrue(logged("GetAlbumPhotoList", "albumID=702"));

		// upload: the photos picked in the app's picker go to the upload screen, which returns to the refreshed album
		gallery(3);
		action(album, "上传");
		sheet("从相册选择");
		Activity upload = waitNext(pickPhotos(album, 2));
		action(upload, "上传");
		assertTrue(toast("上传成功！"));
		Intent back = Shadows.shadowOf(upload).getNextStartedActivity();
		assertTrue(back.getBooleanExtra("key_refresh", false));
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(album, back);
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == before + 2));
		assertTrue(logged("UploadAlbumPhotos", "albumID=702"));

		// view: a tap opens the photos full screen
		grid.performItemClick(grid.getAdapter().getView(0, null, (ViewGroup) grid), 0, 0);
		Activity viewer = waitNext(album);
		assertTrue(texts(viewer).contains("1/" + (before + 2)));

		// delete: a long press starts selecting; the ticked photo goes after the confirmation
		View first = grid.getAdapter().getView(0, null, (ViewGroup) grid);
		grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, 0);
		grid.performItemClick(first, 0, 0);
		String fuid = ((AlbumPhotoData.AlbumPhoto) grid.getAdapter().getItem(0)).getFuid();
		action(album, "删除");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(toast("删除成功"));
		assertTrue(rowsOf("albumPhotos", "Fuid", fuid).isEmpty());
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == before + 1));
	}

	/** J52: an album (older API) of more photos than one page of ten shows them all. */
	@Test
	public void j52_olderAlbumShowsEveryPage() throws Exception {
		JsonObject album = moreAlbums(1).get(0);
		synchronized (server) {
			for (int k = 0; k < 12; k++) {
				JsonObject p = server.first("albumPhotos", "AlbumID", 701).deepCopy();
				p.addProperty("AlbumID", album.get("ID").getAsInt());
				p.addProperty("Fuid", "f7101-" + k);
				p.addProperty("CreateTime", String.format("2026-12-01 10:%02d:00", k));
				server.table("albumPhotos").add(p);
				added.add(p);
			}
		}
		loginAs(TEACHER);
		Bundle extras = new Bundle();
		extras.putSerializable("data", userAlbum(album.get("ID").getAsInt(), "活动A"));
		Activity screen = host(PhotoListFragmentActivity_.class, extras);
		AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.grid_view);
		assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 12));
	}

	/** J53: in a shared album, a long press selects photos that "转存" saves into one's own album. */
	@Test
	public void j53_forwardSharedPhotosToOwnAlbum() throws Exception {
		loginAs(TEACHER);
		Bundle extras = new Bundle();
		extras.putSerializable("data", userAlbum(701, "秋游"));
		extras.putInt("type", 1);
		Activity album = host(PhotoListFragmentActivity_.class, extras);
		AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.grid_view);
		assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
		View first = grid.getAdapter().getView(0, null, (ViewGroup) grid);
		grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, 0);
		grid.performItemClick(first, 0, 0);
		String fuid = ((AlbumPhotoData.AlbumPhoto) grid.getAdapter().getItem(0)).getFuid();
		action(album, "转存");
		Activity forward = waitNext(album);
		AdapterView<?> own = (AdapterView<?>) forward.findViewById(android.R.id.list);
		tapRow(own, "我的相册");
		assertTrue(toast("保存成功"));
		assertTrue(logged("TransferSavePhoto", "fuids=" + fuid));
		assertEquals(2, rowsOf("albumPhotos", "AlbumID", 705).size());
	}

	/** J54: class photos handed to the move screen go to the album picked after the confirmation. */
	@Test
	public void j54_moveClassPhotos() throws Exception {
		loginAs(TEACHER);
		AlbumPhotoData.AlbumPhoto photo = new AlbumPhotoData.AlbumPhoto();
		photo.setFuid("f708a");
		photo.setAlbumID(708);
		ArrayList<AlbumPhotoData.AlbumPhoto> photos = new ArrayList<>();
		photos.add(photo);
		Bundle extras = new Bundle();
		extras.putSerializable("data", userAlbum(708, "图书角"));
		extras.putSerializable("photo_data", photos);
		Activity move = host(MoveClassPhotoActivity_.class, extras);
		AdapterView<?> albums = (AdapterView<?>) move.findViewById(android.R.id.list);
		tapRow(albums, "手工课");
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(Start.texts(confirm.getWindow().getDecorView()).contains("确定把1张照片移动到“手工课”？"));
		confirm.findViewById(R.id.style_two_positiveButton_linela).performClick();
		assertTrue(toast("移动成功"));
		List<JsonObject> moved = rowsOf("albumPhotos", "AlbumID", 702);
		assertTrue(moved.toString(), moved.toString().contains("f701b.png"));
		assertTrue(rowsOf("albumPhotos", "Fuid", "f708a").isEmpty());
		assertTrue(move.isFinishing());
	}

	/** J55: the album picker returns the tapped class album to the screen that asked for it. */
	@Test
	public void j55_pickOneClassAlbum() throws Exception {
		loginAs(TEACHER);
		Activity pick = host(UploadPhotoFragmentActivity_.class, null);
		tapRow((AdapterView<?>) pick.findViewById(android.R.id.list), "秋游");
		assertTrue(pick.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pick).getResultCode());
		UserAlbumData.UserAlbum chosen = (UserAlbumData.UserAlbum)
				Shadows.shadowOf(pick).getResultIntent().getSerializableExtra("data");
		assertEquals(701, chosen.getID());
	}

	// ---- J56–J59 videos ----

	/** Bytes of a recorded clip, as the camera writes them. */
	private static byte[] clip(int size) {
		byte[] b = new byte[size];
		for (int i = 0; i < size; i++) {
			b[i] = (byte) (i * 31 % 251);
		}
		return b;
	}

	/** From the album screen: the class videos, "上传视频", a clip recorded (the camera writes it) and described. */
	private static Activity record(Activity albums, String desc, byte[] bytes) throws Exception {
		click(albums, R.id.ll_parent_childalbumtitle);
		Activity videos = waitNext(albums);
		click(videos, R.id.upload_video);
		Activity upload = waitNext(videos);
		((EditText) upload.findViewById(R.id.video_desc)).setText(desc);
		click(upload, R.id.add_uploadvideo_layout);
		sheet("拍摄视频");
		Activity recorder = waitNext(upload);
		File out = new File(recorder.getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT));
		out.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(out)) {
			o.write(bytes);
		}
		click(recorder, R.id.button2_record);
		finishInto(recorder, upload);
		assertEquals(View.VISIBLE, upload.findViewById(R.id.video_play_layout).getVisibility());
		return upload;
	}

	/** "上传": the upload queue opens and starts sending the clip. */
	private static Activity upload(Activity upload) {
		action(upload, "上传");
		Activity queue = waitNext(upload);
		assertTrue(upload.isFinishing());
		return queue;
	}

	private static Activity recordAndUpload(Activity albums, String desc, byte[] bytes) throws Exception {
		return upload(record(albums, desc, bytes));
	}

	/** The stored object the URL names, as the OSS stand-in put it. */
	private static byte[] object(String url) {
		return server.objects.get(url.substring("http://".length()));
	}

	private static int count(String call) {
		int n = 0;
		synchronized (server.log) {
			for (String line : server.log) {
				n += line.contains(call) ? 1 : 0;
			}
		}
		return n;
	}

	/** J56: a teacher records a class video, describes it and uploads it; the class's videos list it. */
	@Test
	public void j56_recordAndUploadClassVideo() throws Exception {
		Activity albums = tile(loginAs(TEACHER), "班级相册");
		byte[] bytes = clip(300 * 1024);
		Activity queue = recordAndUpload(albums, "跳绳练习", bytes);
		assertTrue(toast("视频上传成功"));
		assertTrue(queue.isFinishing());
		JsonObject video = rowsOf("classVideos", "filename", "跳绳练习").get(0);
		assertEquals(201, video.get("ClassID").getAsInt());
		String url = video.get("filepath").getAsString();
		assertTrue(url, url.startsWith("http://topic-files-test.oss-cn-hangzhou.aliyuncs.com/topic/1001/"));
		assertTrue(Arrays.equals(bytes, object(url)));
		click(albums, R.id.ll_parent_childalbumtitle);
		Activity videos = waitNext(albums);
		assertTrue(waitFor(() -> texts(videos).contains("跳绳练习")));
	}

	/** The Me tab's view, once its tab is tapped. */
	private static View meTab(Activity main) {
		click(main, R.id.tab_myself_layout);
		for (int k = 0; k < 5; k++) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		for (Fragment f : ((FragmentActivity) main)
				.getSupportFragmentManager().getFragments()) {
			if (f instanceof MySelfFragment && f.getView() != null) {
				return f.getView();
			}
		}
		throw new AssertionError("no Me tab");
	}

	private static View queueRow(Activity queue, int id) {
		AdapterView<?> rows = (AdapterView<?>) queue.findViewById(R.id.upload_listView);
		return rows.getAdapter().getView(0, null, (ViewGroup) rows).findViewById(id);
	}

	/** J57: an upload is paused mid-way; the queue outlives the app's exit and resumes where it stopped. */
	@Test
	public void j57_pauseAndResumeQueuedUploadAcrossRestart() throws Exception {
		Activity main = loginAs(TEACHER);
		MyApplication app = (MyApplication) main.getApplication();
		byte[] bytes = clip(4 * 1024 * 1024);
		int starts = count("uploads="), parts = count("partNumber=");
		Activity queue = recordAndUpload(tile(main, "班级相册"), "午睡时间", bytes);
		UploadVideoListData.VideoUploadData item = app.getUploadList().get(0);
		long end = System.currentTimeMillis() + 10000;
		// the upload thread sets the progress: a fence makes each pass read it afresh
		while (item.getProgress() == 0 && System.currentTimeMillis() < end) {
			VarHandle.fullFence();
		}
		// the server holds the next part while the cover is tapped: the upload pauses after it
		synchronized (server) {
			queueRow(queue, R.id.video_cover).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals("等待暂停中...", ((TextView) queueRow(queue, R.id.title_progress)).getText().toString());
		}
		assertTrue(waitFor(() -> item.getStatus() == 102));
		int progress = item.getProgress();
		assertTrue("" + progress, progress > 0 && progress < 100);
		assertEquals(progress + "%", ((TextView) queueRow(queue, R.id.title_progress)).getText().toString());
		int partsBefore = count("partNumber=") - parts;

		// the app exits and starts again: the saved queue comes back, paused at the same point
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
		assertTrue(app.getUploadList().isEmpty());
		Activity again = waitNext(launch());
		// a notice's push is tapped; back from the notices the app returns to its main screen, which
		// the host hands the intent (the main screen is singleTask): the saved video is queued once
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"extras\":{\"type\":2}}");
		new MyReceiver().onReceive(app, opened);
		Activity notices = Robolectric.buildActivity(NoticeFragmentActivity.class,
				Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
		notices.onBackPressed();
		Intent home = Shadows.shadowOf(notices).getNextStartedActivity();
		assertEquals(MainNewActivity.class.getName(), home.getComponent().getClassName());
		ReflectionHelpers.callInstanceMethod(again, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, home));
		assertEquals(1, app.getUploadList().size());
		meTab(again).findViewById(R.id.my_upload_video_layout).performClick();
		Activity restored = waitNext(again);
		assertEquals(progress + "%", ((TextView) queueRow(restored, R.id.title_progress)).getText().toString());

		// resuming sends only the parts not yet sent, then the video joins the class's videos
		queueRow(restored, R.id.video_cover).performClick();
		assertTrue(toast("视频上传成功"));
		// one multipart upload, each of its 32 parts sent once: some before the exit, the rest after
		assertEquals(starts + 1, count("uploads="));
		assertEquals(parts + 32, count("partNumber="));
		assertTrue("" + partsBefore, partsBefore > 0 && partsBefore < 32);
		String url = rowsOf("classVideos", "filename", "午睡时间").get(0).get("filepath").getAsString();
		assertTrue(Arrays.equals(bytes, object(url)));
	}

	/** J57: a paused row plays its video; a row is deleted only once paused, after the confirmation. */
	@Test
	public void j57_deleteOnlyPausedUpload() throws Exception {
		Activity main = loginAs(TEACHER);
		MyApplication app = (MyApplication) main.getApplication();
		Activity recorded = record(tile(main, "班级相册"), "排队上传", clip(200 * 1024));
		Activity queue;
		synchronized (server) {
			queue = upload(recorded);
			queueRow(queue, R.id.delete).performClick();
			assertTrue(toast("请先暂停要删除视频"));
			queueRow(queue, R.id.video_cover).performClick();
			ShadowLooper.idleMainLooper();
		}
		UploadVideoListData.VideoUploadData item = app.getUploadList().get(0);
		assertTrue(waitFor(() -> item.getStatus() == 102));
		queueRow(queue, R.id.upload_video_layout).performClick();
		ShadowLooper.idleMainLooper();
		Intent play = Shadows.shadowOf(queue).getNextStartedActivity();
		assertNotNull("nothing plays", play);
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.fromFile(new File(item.getVideoPath())).toString(), play.getDataString());
		queueRow(queue, R.id.delete).performClick();
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(toast("视频删除成功"));
		assertFalse(app.getUploadList().contains(item));
		assertTrue(rowsOf("classVideos", "filename", "排队上传").isEmpty());
	}

	/** J57: of two paused uploads, the one whose delete is tapped is the one removed. */
	@Test
	public void j57_deleteTheTappedUpload() throws Exception {
		Activity main = loginAs(TEACHER);
		MyApplication app = (MyApplication) main.getApplication();
		Activity albums = tile(main, "班级相册");
		Activity queue = null;
		for (String desc : new String[] {"先录的", "后录的"}) {
			Activity recorded = record(albums, desc, clip(200 * 1024));
			synchronized (server) {
				queue = upload(recorded);
				queueRow(queue, R.id.video_cover).performClick();
				ShadowLooper.idleMainLooper();
			}
			UploadVideoListData.VideoUploadData item = app.getUploadList().get(0);
			assertTrue(waitFor(() -> item.getStatus() == 102));
		}
		UploadVideoListData.VideoUploadData later = app.getUploadList().get(0);
		AdapterView<?> rows = (AdapterView<?>) queue.findViewById(R.id.upload_listView);
		rows.getAdapter().getView(1, null, (ViewGroup) rows).findViewById(R.id.delete).performClick();
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(toast("视频删除成功"));
		assertEquals(1, app.getUploadList().size());
		assertSame(later, app.getUploadList().get(0));
	}

	/** A recorded clip and its thumbnail in the app's video folder, as the recording screens leave them. */
	private static File[] recorded(String name, byte[] bytes) throws Exception {
		File video = new File(Utils.VideoPath, name + ".mp4");
		video.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(video)) {
			o.write(bytes);
		}
		return new File[] {video, photoFile(new File(Utils.VideoPath, name + "_thumb.png"))};
	}

	/**
	 * In the app's recorder, on a device with a back camera that records in high quality: the
	 * window system creates the preview surface, "record" is tapped, the camera writes the clip
	 * and, two seconds on, "stop" is tapped. The device's decoder then shows a frame of the clip.
	 */
	static void recordClip(Activity recorder, byte[] bytes) throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
				30, CamcorderProfile.QUALITY_HIGH, 2, 2, 2000000, 30, 64, 48, 3, 96000, 44100, 1));
		ShadowSurfaceView.FakeSurfaceHolder holder =
				Shadows.shadowOf((SurfaceView) recorder.findViewById(R.id.surfaceView1)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		click(recorder, R.id.imageButton1);
		String out = recorder.getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT);
		new File(out).getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(out)) {
			o.write(bytes);
		}
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		click(recorder, R.id.imageButton1);
		assertEquals(View.VISIBLE, recorder.findViewById(R.id.button2).getVisibility());
		Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		frame.eraseColor(0xFF81C784);
		ShadowMediaMetadataRetriever.addMetadata(out, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(out, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		ShadowMediaMetadataRetriever.addMetadata(out, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		ShadowMediaMetadataRetriever.addFrame(out, 1000000, frame);
	}

	/** J58: a topic's video answer recorded in the app's recorder (添加视频 → 录制视频) is uploaded and filled in. */
	@Test
	public void j58_topicVideoAnswer() throws Exception {
		GrowthJobsTest.videoTopic();
		Activity topicScreen = GrowthJobsTest.teacherTopic("我会跳绳", false);
		GrowthJobsTest.tap(topicScreen, "批量编辑");
		Activity fill = waitNext(topicScreen);
		GrowthJobsTest.chooseChildren(fill, "小明", "小红");
		GrowthJobsTest.tap(fill, "添加视频");
		sheet("录制视频");
		byte[] bytes = clip(200 * 1024);
		Activity recorder = waitNext(fill);
		recordClip(recorder, bytes);
		click(recorder, R.id.button2);
		finishInto(recorder, fill);
		GrowthJobsTest.tap(fill, "发送");
		Activity queue = waitNext(fill);
		assertTrue(toast("上传成功!"));
		assertTrue(queue.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(queue).getResultCode());
		for (int child : new int[] {41, 42}) {
			JsonObject answer = null;
			for (JsonObject rec : rowsOf("topicRecords", "TopicID", "T158")) {
				answer = rec.get("PersonID").getAsInt() == child ? rec : answer;
			}
			assertNotNull(answer);
			JsonObject content = answer.getAsJsonArray("ContentList").get(0).getAsJsonObject();
			assertTrue(Arrays.equals(bytes, object(content.get("VIDEO_URL").getAsString())));
			String thumb = content.get("IMAGE_URL").getAsString();
			assertTrue(thumb, thumb.startsWith("http://imgs.school-app.example/topic/1001/"));
			assertTrue(server.objects.containsKey("topic-files-test.oss-cn-hangzhou.aliyuncs.com"
					+ thumb.substring("http://imgs.school-app.example".length())));
		}
	}

	/** J59: a video posted to the friend feed: the video and its thumbnail go up, then the post. */
	@Test
	public void j59_postVideoToFriendFeed() throws Exception {
		loginAs(TEACHER);
		byte[] bytes = clip(150 * 1024);
		File[] files = recorded("friend", bytes);
		// nothing in the tree sets judgefromFriend: the host starts the queue as a friend-feed post
		Bundle extras = new Bundle();
		extras.putString("VIDEO_PATH", files[0].getPath());
		extras.putString("THUMB_PATH", files[1].getPath());
		extras.putString("VIDEO_CONTENT", "周末去郊游");
		extras.putBoolean("judgefromFriend", true);
		extras.putString("tagId", "7");
		Activity queue = host(UploadVideoListActivity_.class, extras);
		assertTrue(toast("发视频成功"));
		assertTrue(queue.isFinishing());
		JsonObject post = rowsOf("weChats", "content", "周末去郊游").get(0);
		assertEquals("WeChatVideo", post.get("wechat_type").getAsString());
		assertEquals("13", post.get("login_id").getAsString());
		assertEquals("7", post.get("tag").getAsString());
		assertTrue(Arrays.equals(bytes, object(post.get("wechat_value").getAsString())));
		JsonObject image = post.getAsJsonArray("ImageList").get(0).getAsJsonObject();
		String thumb = image.get("WeChat_ImgUrl").getAsString();
		assertTrue(thumb, thumb.startsWith("http://imgs.school-app.example/topic/1001/"));
		assertTrue(server.objects.containsKey("topic-files-test.oss-cn-hangzhou.aliyuncs.com"
				+ thumb.substring("http://imgs.school-app.example".length())));
	}

	// ---- rules and error paths ----

	/** Batch actions, pickers and uploads with nothing chosen say so and send nothing. */
	@Test
	public void emptyChoicesAreRefused() throws Exception {
		Activity photos = openAlbum(TEACHER, "秋游");
		int moves = count("MovePhotoToAblum"), handOuts = count("MovePhotoToGardenAlbum"),
				deletes = count("DeleteAlbumPhotos"), creates = count("CreateAlbum");
		action(photos, "更多");
		sheet("b批量管理相册");
		for (int id : new int[] {R.id.parent_photolist_bottom_rl_move, R.id.parent_photolist_bottom_rl_distribute,
				R.id.parent_photolist_bottom_rl_delete}) {
			ShadowToast.reset();
			click(photos, id);
			assertTrue(toast("至少选择一张照片"));
		}
		assertEquals(handOuts, count("MovePhotoToGardenAlbum"));
		assertEquals(deletes, count("DeleteAlbumPhotos"));
		// a ticked photo, but no album picked to move it to
		AdapterView<?> days = (AdapterView<?>) photos.findViewById(R.id.parent1_photolist_listview);
		photoTile(days, 0, 0).performClick();
		click(photos, R.id.parent_photolist_bottom_rl_move);
		Activity pick = waitNext(photos);
		row((AdapterView<?>) pick.findViewById(R.id.select_photo_album_listview), "手工课");
		action(pick, "确定");
		assertTrue(toast("请选择一个相册"));
		assertEquals(moves, count("MovePhotoToAblum"));

		// an upload with no photo, a video upload with no recording, an album with no name
		action(photos, "取消");
		click(photos, R.id.parent_addphotobutton);
		Activity add = waitNext(photos);
		action(add, "上传");
		assertTrue(toast("请选择要上传的相片"));
		Activity albums = tile(loginAs(TEACHER), "班级相册");
		click(albums, R.id.ll_parent_childalbumtitle);
		Activity videos = waitNext(albums);
		click(videos, R.id.upload_video);
		Activity upload = waitNext(videos);
		action(upload, "上传");
		assertTrue(toast("请先录制视频"));
		rightIcon(albums);
		Activity create = waitNext(albums);
		action(create, "保存");
		assertTrue(toast("名称不能为空"));
		((EditText) create.findViewById(R.id.Album_Name)).setText("   ");
		action(create, "保存");
		assertTrue(toast("不能只输入空格!"));
		assertEquals(creates, count("CreateAlbum"));
	}

	/** The server's refusals reach the user: a photo or an album removed meanwhile. */
	@Test
	public void serverRefusalsAreShown() throws Exception {
		Activity photos = openAlbum(TEACHER, "值日生");
		tickFirstPhoto(photos);
		click(photos, R.id.parent_photolist_bottom_rl_distribute);
		Activity pick = waitNext(photos);
		AdapterView<?> students = (AdapterView<?>) pick.findViewById(R.id.select_student_album_lv);
		assertTrue(waitFor(() -> students.getAdapter() != null && row(students, "小明") >= 0));
		students.getAdapter().getView(row(students, "小明"), null, (ViewGroup) students)
				.findViewById(R.id.select_photo_album_listview_item_rl).performClick();
		// another teacher deletes the photo meanwhile
		synchronized (server) {
			server.table("albumPhotos").remove(server.first("albumPhotos", "Fuid", "f709a"));
		}
		action(pick, "确定");
		assertTrue(toast("照片不存在"));
		assertFalse(pick.isFinishing());

		action(photos, "取消");
		action(photos, "更多");
		sheet("a编辑相册");
		Activity edit = waitNext(photos);
		EditText name = (EditText) edit.findViewById(R.id.Album_Name);
		name.setText(" ");
		action(edit, "保存");
		assertTrue(toast("名称不能为空"));
		// ... and the album itself
		synchronized (server) {
			server.table("userAlbums").remove(server.first("userAlbums", "ID", 709));
		}
		name.setText("值日表");
		action(edit, "保存");
		assertTrue(toast("保存失败"));
		assertFalse(edit.isFinishing());
		assertTrue(album("值日表") == null);
	}
}
