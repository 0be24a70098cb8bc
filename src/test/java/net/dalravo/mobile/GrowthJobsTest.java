/*
 * Drives the growth-record screens (topics, records, statistics, archive preview, footprint
 * albums) through Robolectric as school head, teacher and parent, and checks both screen text and
 * the records the server keeps. Before each case the server tables are rebuilt from the seed file
 * and the log and token are cleared, so no case sees another's writes. Helpers lay the window out
 * at a fixed size so list and grid rows exist, find and tap views by the text they show, and hand
 * activity results back by hand. A MediaRecorder shadow makes recording leave bytes to upload, and
 * several cases force the token to expire by zeroing TokenSince.Time.
 */
package net.dalravo.mobile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.model.UpdateToken;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.school.TopicManagerForSchoolActivity_;
import net.dalravo.mobile.ui.student.FootprintFragmentActivity_;
import net.dalravo.mobile.ui.student.GrowFootprintAcitvity_;
import net.dalravo.mobile.ui.student.GrowthRecordActivity_;
import net.dalravo.mobile.ui.student.SelectThemeFragmentActivity_;
import net.dalravo.mobile.view.MenuTabItem;
import net.obdevex.gardenschool.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stub.Start;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J68–J84: growth-record topics, statistics, archive and footprints. */
@Config(shadows = GrowthJobsTest.Microphone.class)
public class GrowthJobsTest extends AppTestBase {

	/** The recorder under Robolectric writes nothing; this one leaves a few bytes of sound. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void stop() {
			// Writes a short ASCII marker to the output path the app set. Test j79 later reads
			// that same marker back from the object the server stored; a write failure aborts the
			// case.
			super.stop();
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Every test starts afresh: the seed's state, no token yet. */
	@Before
	public void resetServer() throws Exception {
		// Clears the app's token so each case has to obtain a fresh one.
		MyApplication.Token = "";
		// Parses the seed file anew each time, so objects a case changes never carry over to the
		// next.
		JsonObject seed = new StubServer(new File("stubs/seed.json")).db;
		synchronized (server) {
			// Copies the keys into an array before removing them, because removing entries while
			// iterating the live key set would throw a ConcurrentModificationException.
			for (String key : server.db.keySet().toArray(new String[0])) {
				server.db.remove(key);
			}
			for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
				server.db.add(e.getKey(), e.getValue());
			}
		}
		// The log has its own lock, separate from the server's, and is cleared under it.
		synchronized (server.log) {
			server.log.clear();
		}
	}

	// ---- helpers ----

	/** The garden has the growth-record app ("show_growf") for this account. */
	static void growthOn(String[] account) {
		// Gives the account's applists a single entry with this scode. Adding the property again
		// replaces any list the seed had.
		JsonObject app = new JsonObject();
		app.addProperty("scode", "show_growf");
		JsonArray apps = new JsonArray();
		apps.add(app);
		server.first("accounts", "userName", account[0]).add("applists", apps);
	}

	static View layout(View root) {
		// Measures at exactly 480 wide and at most 4000 high, then lays out at least 800 high; a
		// measured height of 300 therefore becomes 800. Layout is what makes list and grid views
		// create the child rows that find, tap and tapItem walk.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, 480, Math.max(root.getMeasuredHeight(), 800));
		return root;
	}

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	static List<String> texts(View root) {
		return Start.texts(layout(root));
	}

	static boolean shows(View root, String text) {
		// Matches any shown text that contains the wanted text, not only exact equality.
		for (String t : texts(root)) {
			if (t.contains(text)) {
				return true;
			}
		}
		return false;
	}

	static void waitShows(Activity a, String text) {
		// On a timeout the message lists every text on screen.
		assertTrue("not shown: " + text + " in " + texts(root(a)), waitFor(() -> shows(root(a), text)));
	}

	static TextView find(View view, String text) {
		// Skips hidden subtrees entirely, so text in a gone or invisible view is never matched.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Requires exact equality, unlike shows, and returns the first match depth-first.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int k = 0; k < g.getChildCount(); k++) {
				TextView found = find(g.getChildAt(k), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view showing the text (or the nearest parent that takes taps). */
	static void tap(View root, String text) {
		View v = find(layout(root), text);
		assertNotNull("no view with text " + text + " in " + texts(root), v);
		// Climbs to the nearest ancestor that has a click listener. If none has one, the click
		// lands on the topmost view reached.
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		settle(100);
	}

	static void tap(Activity a, String text) {
		tap(root(a), text);
	}

	/** Taps the row of a list that shows the text. */
	static void tapItem(ListView list, String text) {
		// Lays out the whole window first, so only rows that are actually on screen can be found.
		layout(list.getRootView());
		for (int k = 0; k < list.getChildCount(); k++) {
			if (find(list.getChildAt(k), text) != null) {
				// Turns the child index into an adapter position by adding the first visible
				// position.
				int pos = list.getFirstVisiblePosition() + k;
				list.performItemClick(list.getChildAt(k), pos, list.getItemIdAtPosition(pos));
				settle(100);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	static View dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		return d.getWindow().getDecorView();
	}

	/** Picks an entry of a drop-down (SpinnerPopup). */
	static void pick(Activity a, int spinner, String entry) {
		a.findViewById(spinner).performClick();
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no drop-down", popup);
		// The drop-down's list is looked up inside the latest popup's content view.
		ListView list = popup.getContentView().findViewById(R.id.popupmenu_info_listview);
		for (int k = 0; k < list.getAdapter().getCount(); k++) {
			// Builds each row from the adapter, then clicks the item layout of the first row that
			// shows the entry.
			View row = list.getAdapter().getView(k, null, list);
			if (find(row, entry) != null) {
				row.findViewById(R.id.popmenu_info_item_layout).performClick();
				settle(100);
				return;
			}
		}
		throw new AssertionError("no entry " + entry);
	}

	/** Taps a tile of the home grid and opens the screen it starts. */
	static Activity tile(Activity main, int position) {
		GridView grid = main.findViewById(R.id.home_model_gridview);
		// Lays out the home screen first so the grid has children. The child index then subtracts
		// the first visible position from the tile's position.
		layout(root(main));
		grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.home_model_layout).performClick();
		Activity next = waitNext(main);
		// When no screen opened, the message includes the latest toast, which usually says why.
		assertNotNull("tile " + position + " opened nothing; toast: " + ShadowToast.getTextOfLatestToast(), next);
		return next;
	}

	/** Hands the result of a finished screen back to the screen that started it. */
	static void back(Activity from, Activity child) {
		// The activity results are passed on by hand here, so the caller first waits until the
		// child screen is finishing.
		assertTrue("still open: " + child, waitFor(child::isFinishing));
		ShadowActivity shadow = Shadows.shadowOf(child);
		// Delivers the child's result code and intent to the parent screen, with the child's start
		// intent identifying the request.
		Shadows.shadowOf(from).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		settle(200);
	}

	/** A parent's screen as the host starts it: with the saved parent login the code reads, and a token. */
	static Activity asParent(Class<? extends Activity> screen) throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		String reply;
		// Logs in with a plain URL stream, parses the reply with Jacksons into the account, and
		// saves it as the parent login.
		try (InputStream in = new URL(Constants.Http.URL_BASE + "CheckLogin?uname=" + PARENT[0] + "&pass=" + PARENT[1])
				.openStream()) {
			reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		app.saveLoginAccount(new Jacksons().getObjectFromString(reply, User.class));
		// The token must be obtained before the screen starts, because the screen's first calls
		// carry it.
		assertTrue(new UpdateToken().updateToken(app));
		return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
	}

	/** Taps the text inside the list row that shows rowText. */
	static void tapIn(Activity a, String rowText, String text) {
		// Finds the row by its label, then taps the text only inside that row's parent. This
		// resolves a label such as a per-row button that appears in many rows.
		View row = find(layout(root(a)), rowText);
		assertNotNull("no row " + rowText, row);
		tap((View) row.getParent(), text);
	}

	/** A screen no present code starts, as the host starts it for the logged-in account, with a token. */
	static Activity host(Class<? extends Activity> screen) {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Relies on an account already logged in; it only refreshes the token and starts the
		// screen.
		assertTrue(new UpdateToken().updateToken(app));
		return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
	}

	/** A teacher with growth records opens a topic of the class (teacher- or parent-edited tab). */
	static Activity teacherTopic(String title, boolean parentEdited) throws Exception {
		growthOn(TEACHER);
		// Tile 3 of the teacher's home opens the class topic list once growthOn has enabled the
		// app.
		Activity list = tile(loginAs(TEACHER), 3);
		// Parent-edited topics sit on a second tab, which must be selected before the title can be
		// found.
		if (parentEdited) {
			waitShows(list, "家长编辑");
			tap(list, "家长编辑");
		}
		waitShows(list, title);
		tap(list, title);
		Activity topic = waitNext(list);
		assertNotNull(topic);
		return topic;
	}

	/** On the send-to line: picks the children in the class list and confirms. */
	static void chooseChildren(Activity edit, String... names) {
		tap(edit, "请选择学生");
		Activity select = waitNext(edit);
		// Waits for the first name only, assuming the whole class list arrives in one load.
		waitShows(select, names[0]);
		for (String name : names) {
			tapItem((ListView) select.findViewById(R.id.unfinish_student_listview), name);
		}
		tap(select, "确认");
		// Returns the selection to the fill-in screen, as back describes.
		back(edit, select);
	}

	static String toast() {
		CharSequence t = ShadowToast.getTextOfLatestToast();
		// Returns an empty string when no toast has been shown, so string comparisons never meet
		// null.
		return t == null ? "" : t.toString();
	}

	static JsonObject record(String topicId, int child) {
		// Returns the first record of the topic made for the given person, or null.
		for (JsonObject rec : server.where("topicRecords", "TopicID", topicId)) {
			if (rec.get("PersonID").getAsInt() == child) {
				return rec;
			}
		}
		return null;
	}

	static boolean logged(String call) {
		// Unlike the two-argument version in the attendance cases, this matches one substring
		// anywhere in a log line.
		synchronized (server.log) {
			for (String line : server.log) {
				if (line.contains(call)) {
					return true;
				}
			}
		}
		return false;
	}

	// ---- jobs ----

	@Test
	public void j68_gardenTopicsByClassAndEditor() throws Exception {
		growthOn(SCHOOL);
		Activity list = tile(loginAs(SCHOOL), 1);
		waitShows(list, "我的自画像");
		assertTrue(shows(root(list), "小一班"));
		assertTrue(shows(root(list), "2024年09月"));
		assertTrue(shows(root(list), "1/2"));
		// Filters the list by editor through the drop-down; the teacher-edited topic must then
		// disappear.
		pick(list, R.id.user_spinner, "家长编辑");
		waitShows(list, "周末亲子时光");
		assertFalse(shows(root(list), "我的自画像"));
		tap(list, "周末亲子时光");
		Activity topic = waitNext(list);
		// The topic screen's summary counts the class's children, then finished and unfinished.
		assertTrue(shows(root(topic), "班级学生:2名  已完成:0名  未完成:2名"));
		assertTrue(logged("BBC.Class.GetClasses"));
	}

	@Test
	public void j76_growthStatistics() throws Exception {
		Activity stats = tile(loginAs(SCHOOL), 1);
		waitShows(stats, "成长档案数据统计");
		waitShows(stats, "暂无内容");
		// Taps the start-date label, found by its current text, to open the date picker.
		tap(stats, ((TextView) stats.findViewById(R.id.startdate)).getText().toString());
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month index is zero-based, so 8 selects September, the month the expected rows fall
		// in.
		picker.updateDate(2024, 8, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitShows(stats, "小一班");
		assertTrue(shows(root(stats), "完成 1  编辑 1"));
		assertTrue(shows(root(stats), "2024年9月"));
	}

	@Test
	public void j69_myClassTopicsByEditor() throws Exception {
		growthOn(TEACHER);
		Activity list = tile(loginAs(TEACHER), 3);
		waitShows(list, "户外活动评价");
		assertTrue(shows(root(list), "我的自画像"));
		// Shows finished over class size: no child has finished this topic yet.
		assertTrue(shows(root(list), "0/2"));
		assertFalse(shows(root(list), "周末亲子时光"));
		tap(list, "家长编辑");
		waitShows(list, "周末亲子时光");
		assertFalse(shows(root(list), "户外活动评价"));
	}

	@Test
	public void j70_publishWithdrawDeleteGardenTopic() throws Exception {
		growthOn(SCHOOL);
		loginAs(SCHOOL);
		// The manager screen has no tile, so it is started directly with the logged-in school
		// account.
		Activity manager = host(TopicManagerForSchoolActivity_.class);
		waitShows(manager, "新学期寄语");
		assertTrue(shows(root(manager), "未发布"));
		tap(manager, "新学期寄语");
		tap(dialog(), "发布");
		tap(dialog(), "确定");
		// Polls the server's flag, since publishing finishes asynchronously.
		assertTrue(waitFor(() -> server.first("gardenTopics", "TopicID", "T104").get("IsDistribution").getAsBoolean()));
		assertTrue(waitFor(() -> !shows(root(manager), "未发布")));
		tap(manager, "新学期寄语");
		tap(dialog(), "撤回");
		tap(dialog(), "确定");
		assertTrue(waitFor(() -> !server.first("gardenTopics", "TopicID", "T104").get("IsDistribution").getAsBoolean()));
		waitShows(manager, "未发布");
		tap(manager, "新学期寄语");
		tap(dialog(), "删除");
		tap(dialog(), "确定");
		// Deletion removes the topic row itself, so first returns null.
		assertTrue(waitFor(() -> server.first("gardenTopics", "TopicID", "T104") == null));
		assertTrue(waitFor(() -> !shows(root(manager), "新学期寄语")));
	}

	@Test
	public void j71_whoFinishedATopic() throws Exception {
		Activity topic = teacherTopic("我的自画像", false);
		waitShows(topic, "小明画的自己");
		tap(topic, "未完成");
		waitShows(topic, "小红");
		// The unfinished tab's request is recognised by this parameter in the log.
		assertTrue(logged("hasData=false"));
		// the tab bar marks the tapped tab
		View tab = find(root(topic), "未完成");
		// Climbs from the label to its MenuTabItem, whose background marks the selected tab.
		while (!(tab instanceof MenuTabItem)) {
			tab = (View) tab.getParent();
		}
		assertEquals(R.drawable.shape_notice_press, Shadows.shadowOf(tab.getBackground()).getCreatedFromResId());
	}

	@Test
	public void j72_fillRecordsForChosenChildren() throws Exception {
		// a picture topic: two photos of the gallery picked in the app's picker
		gallery(3);
		Activity pictures = teacherTopic("我的自画像", false);
		tap(pictures, "批量编辑");
		Activity fill = waitNext(pictures);
		GridView grid = fill.findViewById(R.id.teacher_look_gridview);
		assertTrue(waitFor(() -> grid.getAdapter() != null));
		// The last grid position is taken as the add-picture cell; the null view is enough for the
		// click handler here.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		pickPhotos(fill, 2);
		chooseChildren(fill, "小红");
		tap(fill, "发送");
		assertTrue(waitFor(fill::isFinishing));
		// Both picked photos are stored in child 42's record.
		JsonArray images = record("T101", 42).getAsJsonArray("ContentList");
		assertEquals(2, images.size());
		for (JsonElement image : images) {
			String url = image.getAsJsonObject().get("IMAGE_URL").getAsString();
			assertTrue(url, server.objects.containsKey(url.substring("http://".length())));
		}

		// a table topic: every row scored
		Activity topic = teacherTopic("户外活动评价", false);
		tap(topic, "批量编辑");
		Activity edit = waitNext(topic);
		waitShows(edit, "动手能力");
		ListView rows = edit.findViewById(R.id.assessment_content_listview);
		// Sets every visible rating to 4, so the running total shows 4/5.
		for (int k = 0; k < rows.getChildCount(); k++) {
			((RatingBar) rows.getChildAt(k).findViewById(R.id.topic_table_star)).setRating(4);
		}
		assertTrue(shows(root(edit), "4/5"));
		chooseChildren(edit, "小红");
		tap(edit, "发送");
		assertTrue(waitFor(edit::isFinishing));
		JsonObject rec = record("T102", 42);
		assertNotNull(rec);
		// The server stores the score as the string "4".
		assertEquals("4", rec.getAsJsonArray("ContentList").get(0).getAsJsonObject().get("SCORE").getAsString());
		back(topic, edit);
		waitShows(topic, "动手能力");
	}

	/** J72 with the fill-in screen turned (recreated) before the photo is picked: the record still goes. */
	@Test
	public void j72_fillRecordAfterRotation() throws Exception {
		// Deep-copies T101 into a new topic T159, so changing it cannot touch the seed topic.
		JsonObject copy = server.first("gardenTopics", "TopicID", "T101").deepCopy();
		copy.addProperty("TopicID", "T159");
		copy.addProperty("Title", "我的小手");
		synchronized (server) {
			server.table("gardenTopics").add(copy);
		}
		gallery(1);
		Activity pictures = teacherTopic("我的小手", false);
		tap(pictures, "批量编辑");
		// Takes the started intent instead of waiting for the screen, so the screen can be built
		// and recreated before any photo is picked.
		Intent started = Shadows.shadowOf(pictures).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
		Activity fill = Robolectric.buildActivity(type, started).setup().recreate().get();
		GridView grid = fill.findViewById(R.id.teacher_look_gridview);
		assertTrue(waitFor(() -> grid.getAdapter() != null));
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		pickPhotos(fill, 1);
		chooseChildren(fill, "小红");
		tap(fill, "发送");
		assertTrue(waitFor(fill::isFinishing));
		assertEquals(1, record("T159", 42).getAsJsonArray("ContentList").size());
	}

	@Test
	public void j73_deleteOneChildsContent() throws Exception {
		Activity topic = teacherTopic("我的自画像", false);
		waitShows(topic, "小明画的自己");
		tap(topic, "删除");
		tap(dialog(), "确定");
		// The child's record must disappear from the server before the card goes from the screen.
		assertTrue(waitFor(() -> record("T101", 41) == null));
		assertTrue(waitFor(() -> !shows(root(topic), "小明画的自己")));
		assertEquals("主题删除成功！", toast());
	}

	@Test
	public void j74_remindParents() throws Exception {
		Activity topic = teacherTopic("周末亲子时光", true);
		tap(topic, "未完成");
		waitShows(topic, "还有孩子未完成，点击提醒家长");
		tap(topic, "还有孩子未完成，点击提醒家长");
		tap(dialog(), "确定");
		assertTrue(waitFor(() -> "提醒成功".equals(toast())));
		// The reminder is stored against class 201.
		assertEquals(201, server.first("topicAlerts", "TopicID", "T103").get("ClassID").getAsInt());
	}

	@Test
	public void j75_parentFillsOwnChildsTopic() throws Exception {
		Activity grow = asParent(GrowFootprintAcitvity_.class);
		tap(grow, "编辑作品");
		Activity topics = waitNext(grow);
		waitShows(topics, "周末亲子时光");
		tap(topics, "周末亲子时光");
		Activity fill = waitNext(topics);
		((EditText) fill.findViewById(R.id.des_edittext)).setText("一起去公园");
		tap(fill, "发送");
		assertTrue(waitFor(fill::isFinishing));
		JsonObject rec = record("T103", 41);
		// UserType 1 marks the record as filled by the parent.
		assertEquals(1, rec.get("UserType").getAsInt());
		assertEquals("一起去公园", rec.getAsJsonArray("ContentList").get(0).getAsJsonObject().get("TEXT").getAsString());
		back(topics, fill);
		// Once filled, the topic leaves the parent's list of topics still to do.
		assertTrue(waitFor(() -> !shows(root(topics), "周末亲子时光")));
	}

	@Test
	public void j77_parentArchiveAndPendingTile() throws Exception {
		// Adds a reminder for T103 before the parent's screen opens, so the pending tile has
		// something to show.
		JsonObject alert = new JsonObject();
		alert.addProperty("TopicID", "T103");
		alert.addProperty("ClassID", 201);
		server.table("topicAlerts").add(alert);
		Activity grow = asParent(GrowFootprintAcitvity_.class);
		waitShows(grow, "小明画的自己");
		assertTrue(shows(root(grow), "小一班"));
		waitShows(grow, "待完成");
		tap(grow, "待完成");
		Activity pending = waitNext(grow);
		waitShows(pending, "周末亲子时光");
		tap(grow, "档案预览");
		assertNotNull(waitNext(grow));
	}

	/** J77: a record whose text holds quotes and brackets still shows in the archive. */
	@Test
	public void j77_recordTextWithQuotesAndBrackets() throws Exception {
		// Changes the seeded record in place; resetServer restores it before the next case.
		record("T101", 41).addProperty("Datadesc", "小明画的\"自己\"[彩笔]");
		Activity grow = asParent(GrowFootprintAcitvity_.class);
		waitShows(grow, "小明画的\"自己\"[彩笔]");
	}

	@Test
	public void j78_previewChildsArchivePage() throws Exception {
		growthOn(TEACHER);
		Activity list = tile(loginAs(TEACHER), 3);
		waitShows(list, "我的自画像");
		tapIn(list, "我的自画像", "翻页查看");
		Activity preview = waitNext(list);
		ShadowWebView web = Shadows.shadowOf((android.webkit.WebView) preview.findViewById(R.id.webview_preview));
		assertTrue(waitFor(() -> web.getLastLoadedUrl() != null));
		String url = web.getLastLoadedUrl();
		// The preview address must carry the template, garden, student, grade, term, session and
		// topic of the tapped row.
		assertTrue(url, url.endsWith("/produce/preview.html?templateId=TPL1001A&gardenId=1001&studentId=41&gradeNum=1"
				+ "&term=1&session=2024&topicId=T101"));
		// Fetches that address so the page content can be checked as well.
		try (InputStream in = new URL(url).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page, page.contains("小明的成长档案") && page.contains("我的自画像"));
		}
	}

	@Test
	public void j78_parentPreviewsOwnChildsArchive() throws Exception {
		Activity grow = asParent(GrowFootprintAcitvity_.class);
		waitShows(grow, "小明画的自己");
		tap(grow, "档案预览");
		Activity preview = waitNext(grow);
		ShadowWebView web = Shadows.shadowOf((android.webkit.WebView) preview.findViewById(R.id.webview_preview));
		assertTrue(waitFor(() -> web.getLastLoadedUrl() != null));
		try (InputStream in = new URL(web.getLastLoadedUrl()).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page, page.contains("小明的成长档案") && page.contains("我的自画像"));
		}
	}

	@Test
	public void j78_previewOfADeletedTopicLetsTheListGo() throws Exception {
		growthOn(TEACHER);
		Activity list = tile(loginAs(TEACHER), 3);
		waitShows(list, "我的自画像");
		// the school head deleted both topics meanwhile (one finished by a child, one not): no
		// records come back, and the spinner goes
		for (String[] topic : new String[][] {{"T101", "我的自画像"}, {"T102", "户外活动评价"}}) {
			// Removes each topic on the server just before its preview is tapped, so no records
			// come back. The loading dialog must still close.
			server.table("gardenTopics").remove(server.first("gardenTopics", "TopicID", topic[0]));
			tapIn(list, topic[1], "翻页查看");
			assertTrue(topic[1], waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		}
	}

	@Test
	public void j79_recordAudioAnswer() throws Exception {
		Activity topic = teacherTopic("我的好朋友", false);
		tap(topic, "批量编辑");
		Activity fill = waitNext(topic);
		tap(fill, "添加语音");
		// The first click starts recording and the second stops it; the shadow's stop then writes
		// the marker file.
		fill.findViewById(R.id.record_press_imageview).performClick();
		settle(200);
		fill.findViewById(R.id.record_press_imageview).performClick();
		// The answer must show a duration of one second.
		waitShows(fill, "1\"");
		chooseChildren(fill, "小明");
		tap(fill, "发送");
		assertTrue(waitFor(fill::isFinishing));
		JsonObject rec = record("T105", 41);
		String audio = rec.getAsJsonArray("ContentList").get(0).getAsJsonObject().get("AIDEO_URL").getAsString();
		// The audio must be stored under the topic folder of garden 1001.
		assertTrue(audio, audio.startsWith("http://topic-files-test.oss-cn-hangzhou.aliyuncs.com/topic/1001/2024/10/13/"));
		assertEquals("#!AMR\n", new String(server.objects.get(audio.substring(7)), StandardCharsets.US_ASCII));
	}

	/** A video topic, 我会跳绳 (T158), that the school head set for 小班 and distributed. */
	static void videoTopic() {
		// Copies T101 and changes its id, title and type, so the new video topic has the same
		// class and distribution as T101.
		JsonObject topic = server.first("gardenTopics", "TopicID", "T101").deepCopy();
		topic.addProperty("TopicID", "T158");
		topic.addProperty("Title", "我会跳绳");
		topic.addProperty("TopicType", "Video");
		synchronized (server) {
			server.table("gardenTopics").add(topic);
		}
	}

	/** J58: a child's video answer filmed again keeps its description and voice. */
	@Test
	public void j58_newVideoKeepsDescriptionAndVoice() throws Exception {
		videoTopic();
		// Builds child 41's existing answer to T158 from the T101 record. It carries a
		// description, a voice clip of 3 seconds and an old video as its first content entry.
		JsonObject answer = record("T101", 41).deepCopy();
		answer.addProperty("TopicID", "T158");
		answer.addProperty("Datadesc", "一分钟跳了三十下");
		String voice = "http://topic-files-test.oss-cn-hangzhou.aliyuncs.com/topic/1001/2024/10/13/13/voice.amr";
		answer.addProperty("AideoUrl", voice);
		answer.addProperty("AideoTimelength", 3);
		JsonObject video = new JsonObject();
		video.addProperty("VIDEO_URL", "http://topic-files-test.oss-cn-hangzhou.aliyuncs.com/topic/1001/2024/10/13/13/old.mp4");
		video.addProperty("IMAGE_URL", "http://imgs.app.example/topic/1001/2024/9/13/xiaoming.png");
		video.addProperty("TIMELENGTH", "10");
		answer.getAsJsonArray("ContentList").set(0, video);
		server.table("topicRecords").add(answer);

		Activity topicScreen = teacherTopic("我会跳绳", false);
		waitShows(topicScreen, "一分钟跳了三十下");
		tap(topicScreen, "修改");
		Activity edit = waitNext(topicScreen);
		// Reports external storage as mounted before the video option is used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tap(edit, "添加视频");
		tap(dialog(), "录制视频");
		// recorded in the app's recorder (on this device the recorder writes what it heard)
		Activity recorder = waitNext(edit);
		AlbumsJobsTest.recordClip(recorder, "clip of a child skipping".getBytes(StandardCharsets.US_ASCII));
		click(recorder, R.id.button2);
		AlbumsJobsTest.finishInto(recorder, edit);
		// Reads the clip back from the file the recorder was told to write, so it can be compared
		// with what the server stored.
		String clip = new String(Files.readAllBytes(Paths.get(recorder.getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT))),
				StandardCharsets.US_ASCII);
		tap(edit, "发送");
		// Sending opens an upload queue screen, which finishes once the upload is done.
		Activity queue = waitNext(edit);
		assertNotNull(queue);
		assertTrue(waitFor(queue::isFinishing));
		JsonObject rec = record("T158", 41);
		String sent = rec.getAsJsonArray("ContentList").get(0).getAsJsonObject().get("VIDEO_URL").getAsString();
		// The new video must be the recorded clip, while the description and voice stay as they
		// were.
		assertEquals(clip, new String(server.objects.get(sent.substring("http://".length())), StandardCharsets.US_ASCII));
		assertEquals("一分钟跳了三十下", rec.get("Datadesc").getAsString());
		assertEquals(voice, rec.get("AideoUrl").getAsString());
		assertEquals(3, rec.get("AideoTimelength").getAsInt());
	}

	@Test
	public void j80_createTopicWithEvaluationItems() throws Exception {
		growthOn(SCHOOL);
		loginAs(SCHOOL);
		Activity manager = host(TopicManagerForSchoolActivity_.class);
		waitShows(manager, "新学期寄语");
		tap(manager, "新建");
		Activity edit = waitNext(manager);
		waitShows(edit, "小班");
		((EditText) edit.findViewById(R.id.topic_name_edittext)).setText("体能测评");
		tap(edit, "文字");
		// Switches the topic type from text to score table, which shows the field for adding
		// evaluation items.
		tap(dialog(), "评分表");
		// Each item is typed, then added with the add button; items end up in typing order.
		for (String item : new String[] {"跳绳", "拍球"}) {
			((EditText) edit.findViewById(R.id.evaluate_project_add_edit)).setText(item);
			edit.findViewById(R.id.evaluate_project_add_image).performClick();
		}
		tap(edit, "保存");
		assertTrue(waitFor(edit::isFinishing));
		JsonObject t = server.first("gardenTopics", "Title", "体能测评");
		assertEquals("TableScore", t.get("TopicType").getAsString());
		// The grade is stored as 1.
		assertEquals(1, t.get("Grade").getAsInt());
		assertEquals("拍球", t.getAsJsonArray("Rows").get(1).getAsJsonObject().get("ROW_NAME").getAsString());
		// Hands the result back so the manager list reloads and shows the new topic.
		back(manager, edit);
		waitShows(manager, "体能测评");
	}

	/** The school head opens 新学期寄语 (T104) for editing. */
	private static Activity editNewTermTopic() throws Exception {
		loginAs(SCHOOL);
		Activity manager = host(TopicManagerForSchoolActivity_.class);
		waitShows(manager, "新学期寄语");
		tap(manager, "新学期寄语");
		// The topic's dialog offers editing alongside publishing and deleting.
		tap(dialog(), "编辑");
		return waitNext(manager);
	}

	/** J80: a topic without a text limit, edited and saved, still has none. */
	@Test
	public void j80_editedTopicKeepsNoTextLimit() throws Exception {
		growthOn(SCHOOL);
		// A LIMITX of 0 means no text limit and must show as such.
		server.first("gardenTopics", "TopicID", "T104").addProperty("LIMITX", 0);
		Activity edit = editNewTermTopic();
		waitShows(edit, "不限");
		((EditText) edit.findViewById(R.id.topic_des_edittext)).setText("写给孩子的新年寄语");
		tap(edit, "保存");
		assertTrue(waitFor(edit::isFinishing));
		JsonObject t = server.first("gardenTopics", "TopicID", "T104");
		assertEquals("写给孩子的新年寄语", t.get("Summary").getAsString());
		// Saving the edit must keep the limit at 0.
		assertEquals(0, t.get("LIMITX").getAsInt());
	}

	/** J80: an edited picture topic offers no picture limit, which the edit request can't carry. */
	@Test
	public void j80_editedPictureTopicKeepsItsPictureLimit() throws Exception {
		growthOn(SCHOOL);
		// Turns T104 into a picture topic with a limit of 3.
		server.first("gardenTopics", "TopicID", "T104").addProperty("TopicType", "Image");
		server.first("gardenTopics", "TopicID", "T104").addProperty("LIMITZ", 3);
		Activity edit = editNewTermTopic();
		waitShows(edit, "3张");
		tap(edit, "3张");
		// Tapping the shown limit must open no picker dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void j81_footprintAlbums() throws Exception {
		Activity foot = asParent(FootprintFragmentActivity_.class);
		waitShows(foot, "小明的足迹");
		assertTrue(shows(root(foot), "1张"));
		tapItem((ListView) foot.findViewById(android.R.id.list), "小明的足迹");
		Activity album = waitNext(foot);
		waitShows(album, "1/1");
		// The album screen is started with album id 801.
		assertEquals(801, album.getIntent().getIntExtra("foot_album_id", 0));
	}

	@Test
	public void j82_growthRecordPages() throws Exception {
		Activity pages = asParent(GrowthRecordActivity_.class);
		waitShows(pages, "我的自画像");
		tapItem((ListView) pages.findViewById(android.R.id.list), "我的自画像");
		// Tapping a record page starts the photo viewer, and the record's first image URL is
		// passed as the first entry of its list.
		Intent photos = Shadows.shadowOf(pages).getNextStartedActivity();
		assertEquals("http://imgs.app.example/topic/1001/2024/9/13/xiaoming.png",
				photos.getStringArrayListExtra("photo_url_list").get(0));
	}

	@Test
	public void j83_pickOrCreateFootprintTheme() throws Exception {
		Activity pick = asParent(SelectThemeFragmentActivity_.class);
		waitShows(pick, "小明的足迹");
		tap(pick, "新建");
		Activity create = waitNext(pick);
		((EditText) create.findViewById(R.id.theme_name_edittext)).setText("春游");
		tap(create, "保存");
		assertTrue(waitFor(create::isFinishing));
		JsonObject theme = server.first("userAlbums", "Name", "春游");
		// The new theme belongs to person 51.
		assertEquals(51, theme.get("personid").getAsInt());
		back(pick, create);
		waitShows(pick, "春游");
		tapItem((ListView) pick.findViewById(android.R.id.list), "春游");
		// Picking the theme finishes the picker with the chosen album in its result.
		assertTrue(pick.isFinishing());
		Intent result = Shadows.shadowOf(pick).getResultIntent();
		assertEquals(theme.get("ID").getAsInt(), ((AlbumPhotoData.AlbumPhoto) result.getSerializableExtra("data")).getAlbumID());
	}

	@Test
	public void j84_footprintPicturesAndComment() throws Exception {
		Activity foot = asParent(FootprintFragmentActivity_.class);
		waitShows(foot, "小明的足迹");
		tapItem((ListView) foot.findViewById(android.R.id.list), "小明的足迹");
		Activity album = waitNext(foot);
		assertTrue(waitFor(() -> logged("GetAlbumPhotoList")));
		// Gives the photo list time to render before its comment button is tapped.
		settle(300);
		tap(album, "评论");
		Activity comment = waitNext(album);
		// The comment screen receives photo ap1 in its intent.
		assertEquals("ap1", ((AlbumPhotoData.AlbumPhoto) comment.getIntent().getSerializableExtra("data")).getFuid());
		assertTrue(waitFor(() -> logged("GetPhotoAlbumForum")));
		// the comment screen: one written and sent shows under the photo
		View page = ((FragmentActivity) comment).getSupportFragmentManager().findFragmentById(R.id.content).getView();
		((EditText) page.findViewById(R.id.content)).setText("拍得真好");
		page.findViewById(R.id.send_btn).performClick();
		ListView comments = page.findViewById(R.id.listview);
		assertTrue(waitFor(() -> comments.getAdapter().getCount() == 1));
		assertTrue(shows(comments.getAdapter().getView(0, null, comments), "拍得真好"));
		// The stored comment belongs to album 801.
		assertEquals(801, server.first("photoComments", "Content", "拍得真好").get("AlbumID").getAsInt());
		album.onBackPressed();
		// Leaving the album must report through the result that a refresh is needed.
		assertTrue(Shadows.shadowOf(album).getResultIntent().getBooleanExtra("refrush", false));
	}

	// ---- rules the jobs rest on ----

	@Test
	public void rules_expiredTokenIsRenewedOnce() throws Exception {
		growthOn(TEACHER);
		Activity list = tile(loginAs(TEACHER), 3);
		waitShows(list, "我的自画像");
		JsonObject teacher = server.first("accounts", "userName", TEACHER[0]);
		String old = teacher.get("Token").getAsString();
		// Zeroing the time the token was issued makes the server treat it as expired on the next
		// call.
		teacher.getAsJsonObject("TokenSince").addProperty("Time", 0);
		tapIn(list, "我的自画像", "翻页查看");
		assertNotNull(waitNext(list));
		// The preview still opens, the server issued a new token, and the app now holds that
		// token.
		assertFalse(old.equals(teacher.get("Token").getAsString()));
		assertEquals(teacher.get("Token").getAsString(), MyApplication.Token);
	}

	@Test
	public void rules_theCallAfterARenewalCarriesTheNewToken() throws Exception {
		Activity topic = teacherTopic("我的自画像", false);
		waitShows(topic, "小明画的自己");
		JsonObject teacher = server.first("accounts", "userName", TEACHER[0]);
		// expired before a delete (sent again by GetServerData)
		teacher.getAsJsonObject("TokenSince").addProperty("Time", 0);
		tap(topic, "删除");
		tap(dialog(), "确定");
		assertTrue(waitFor(() -> record("T101", 41) == null));
		assertTrue(waitFor(() -> !shows(root(topic), "小明画的自己")));
		// Lets the delete's follow-up calls finish before the next expiry is set.
		settle(500);
		// and again, before the unfinished list
		teacher.getAsJsonObject("TokenSince").addProperty("Time", 0);
		tap(topic, "未完成");
		waitShows(topic, "小明");
		// expired before the student picker (MyService.GetStudents)
		tap(topic, "批量编辑");
		Activity fill = waitNext(topic);
		settle(300);
		// Expires the token only after the fill-in screen has settled, so the student picker's
		// load is the call that meets the expired token.
		teacher.getAsJsonObject("TokenSince").addProperty("Time", 0);
		chooseChildren(fill, "小明");
	}

	@Test
	public void rules_fillChecksChildrenAndRecording() throws Exception {
		Activity topic = teacherTopic("我的好朋友", false);
		tap(topic, "批量编辑");
		Activity fill = waitNext(topic);
		tap(fill, "发送");
		// Sending without any chosen children is refused first.
		assertEquals("请先选择发送对象!", toast());
		chooseChildren(fill, "小明");
		tap(fill, "发送");
		// With a child chosen but nothing recorded, sending is still refused and the screen stays
		// open.
		assertEquals("请先录音!", toast());
		assertFalse(fill.isFinishing());
		// No audio upload may have been requested.
		assertFalse(logged("FillTopicAideo"));
	}

	@Test
	public void rules_refusedDeleteIsShownAndKeepsTheCard() throws Exception {
		Activity topic = teacherTopic("我的自画像", false);
		waitShows(topic, "小明画的自己");
		// Removes the record from the server so the delete is refused, while the card stays on
		// screen because the list was loaded earlier.
		server.table("topicRecords").remove(record("T101", 41));
		tap(topic, "删除");
		tap(dialog(), "确定");
		assertTrue(waitFor(() -> "主题删除失败！".equals(toast())));
		assertTrue(shows(root(topic), "小明画的自己"));
	}
}
