package net.dalravo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.dalravo.mobile.ui.MainNewActivity;
import net.dalravo.mobile.ui.MySelfFragment;
import net.dalravo.mobile.ui.protal.NoticeDetailFragmentActivity;
import net.dalravo.mobile.ui.protal.NoticeFragmentActivity;
import net.dalravo.mobile.ui.protal.NoticeReadActivity_;
import net.dalravo.mobile.ui.protal.NoticeReceiverSelecterActivity_;
import net.dalravo.mobile.ui.protal.NoticeReceiverSelecterByTeacherActivity;
import net.dalravo.mobile.ui.protal.SendNoticeActivity;
import net.dalravo.mobile.ui.protal.ViewPhotoAlbumActivity;
import net.dalravo.mobile.ui.protal.fragment.NoticeReceiveFragment;
import net.dalravo.mobile.ui.protal.fragment.NoticeSendFragment;
import net.dalravo.mobile.ui.school.ClassNotifyActivity;
import net.obdevex.gardenschool.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Start;

/** Notices (J33–J39): received, sent and class lists, sending with photos, receivers, reading, read lists, delete. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class NoticesJobsTest extends AppTestBase {

	@Test
	public void j33_myNoticesReceivedSentClass() throws Exception {
		Activity notices = openNotices(loginAs(TEACHER));
		List<String> tabs = Start.texts(notices.findViewById(R.id.actionbar_notice_linela));
		assertEquals("[收到的通知, 发出的通知]", tabs.toString());
		View received = waitRow(list(notices, NoticeReceiveFragment.class), "开学通知");
		assertTrue(Start.texts(received).contains("阳光幼儿园园长-王园长"));
		assertEquals(View.INVISIBLE, received.findViewById(R.id.notice_delete_layout).getVisibility());
		click(notices, R.id.notice_receiver_linela);
		View sent = waitRow(list(notices, NoticeSendFragment.class), "春游通知");
		assertTrue(Start.texts(sent).contains("1人已阅读"));
		assertTrue(logged("GetNoticeListByReceiver", "personid=13"));
		assertTrue(logged("GetNoticeListBySend", "personid=13"));

		// a school head also has the class notices, shown first among three tabs
		Activity head = openNotices(switchTo(notices, SCHOOL));
		assertEquals("[班级通知, 收到的通知, 发出的通知]", Start.texts(head.findViewById(R.id.actionbar_notice_linela)).toString());
	}

	@Test
	public void j34_sendNoticeWithPhotos() throws Exception {
		Activity notices = openNotices(loginAs(SCHOOL));
		int queued = server.table("pushQueue").size();
		send(notices, "体检通知", "周五上午全园体检，请老师们组织好孩子。", 2);
		// the sender's list reloads with it
		View row = waitRow(list(notices, NoticeSendFragment.class), "体检通知");
		assertTrue(Start.texts(row).contains("0人已阅读"));
		JsonObject n = notice("体检通知");
		assertEquals(11, n.get("SendId").getAsInt());
		assertEquals("本园老师", n.get("Range").getAsString());
		assertEquals("阳光幼儿园园长-王园长", n.get("SendSign").getAsString());
		assertEquals("[13,14]", n.get("Receivers").toString());
		assertEquals(2, n.getAsJsonArray("ImgList").size());
		String url = n.getAsJsonArray("ImgList").get(1).getAsJsonObject().get("ImgUrl").getAsString();
		assertTrue(url, url.startsWith("http://img-cloud.example/GardenFile/1001/Notice/11/"));
		assertEquals((byte) 0xFF, get(url)[0]);
		// the server time went out for the AES step; the push queue and the points call were made
		assertTrue(logged("GetSysTime"));
		assertEquals(4, pushes(queued, "g1001_j4", "你有新通知-阳光幼儿园园长-王园长给你发的通知"));
		assertTrue(waitFor(() -> logged("OperPoint", "actionType=2", "personid=11")));
	}

	@Test
	public void j35_chooseReceivers() throws Exception {
		// a teacher picks the class's parents only
		Activity notices = openNotices(loginAs(TEACHER));
		Activity edit = compose(notices, "缴费提醒", "请家长本周内缴纳伙食费。");
		click(edit, R.id.notice_receiver_layout);
		Activity pick = next(edit);
		assertTrue(pick instanceof NoticeReceiverSelecterByTeacherActivity);
		assertTrue(((RadioButton) pick.findViewById(R.id.radio_all)).isChecked());
		((RadioButton) pick.findViewById(R.id.radio_parents)).setChecked(true);
		confirmPick(edit, pick);
		assertEquals("本班家长", text(edit, R.id.notice_receiver_text));
		int queued = server.table("pushQueue").size();
		publish(notices, edit);
		JsonObject n = notice("缴费提醒");
		assertEquals("[{\"TypeID\":6,\"TypeValue\":\"201\"}]", n.get("SendObjects").toString());
		assertEquals("[51]", n.get("Receivers").toString());
		assertEquals(4, pushes(queued, "c201_j2", "你有新通知-小一班老师-张老师给你发的通知"));

		// a school head picks from the garden's groups: one class's teachers instead of all teachers
		notices = openNotices(switchTo(notices, SCHOOL));
		edit = compose(notices, "教研通知", "小一班老师周四下午教研。");
		assertEquals("本园老师", text(edit, R.id.notice_receiver_text));
		click(edit, R.id.notice_receiver_layout);
		pick = next(edit);
		assertTrue(pick instanceof NoticeReceiverSelecterActivity_);
		ExpandableListView groups = (ExpandableListView) pick.findViewById(R.id.notice_receiver_expandlistview);
		assertTrue(waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 3));
		assertEquals("小一班", groups.getExpandableListAdapter().getGroup(1));
		tapChild(groups, 0, 0);
		tapChild(groups, 1, 1);
		confirmPick(edit, pick);
		assertEquals("小一班老师", text(edit, R.id.notice_receiver_text));
		queued = server.table("pushQueue").size();
		publish(notices, edit);
		n = notice("教研通知");
		assertEquals("[{\"TypeID\":7,\"TypeValue\":\"201\"}]", n.get("SendObjects").toString());
		assertEquals("[13]", n.get("Receivers").toString());
		assertEquals(4, pushes(queued, "c201_j4", "你有新通知-阳光幼儿园园长-王园长给你发的通知"));
	}

	@Test
	public void j36_readNoticeAndViewPhotos() throws Exception {
		// healthcare has no notice tile: the Messages tab's notice row opens them
		Activity notices = openFromMessages(loginAs(HEALTHCARE));
		waitRow(list(notices, NoticeReceiveFragment.class), "开学通知").findViewById(R.id.notice_detail_layout).performClick();
		Activity detail = next(notices);
		assertTrue(detail instanceof NoticeDetailFragmentActivity);
		settle(100);
		assertEquals("开学通知", text(detail, R.id.notice_title_text));
		assertEquals("9月1日开学，请各位老师提前一天到岗布置教室。", text(detail, R.id.notice_content));
		assertEquals("2024-08-28", text(detail, R.id.notice_send_time));
		// a receiver sees no read counts
		assertEquals(View.GONE, detail.findViewById(R.id.notice_detail_readnum_layout).getVisibility());
		GridView photos = (GridView) detail.findViewById(R.id.notice_gridview);
		layout(detail);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		Activity viewer = next(detail);
		assertTrue(viewer instanceof ViewPhotoAlbumActivity);
		String url = viewer.getIntent().getStringArrayListExtra("photo_url_list").get(0);
		assertEquals("http://img-cloud.example/GardenFile/1001/Notice/11/kaixue.png", url);
		assertEquals((byte) 0x89, get(url)[0]);
		// opening the received notices made it read
		assertTrue(notice("开学通知").getAsJsonArray("Readers").toString().contains("14"));
	}

	@Test
	public void j37_whoHasAndHasNotRead() throws Exception {
		Activity notices = openNotices(loginAs(SCHOOL));
		send(notices, "消防演练", "下周一上午消防演练。", 0);
		// the teacher's home shows the new notice's red dot; the teacher opens the notices, the healthcare doesn't
		Activity home = switchTo(notices, TEACHER);
		assertTrue(waitFor(() -> noticeDot(home) == View.VISIBLE));
		assertTrue(logged("GetTopNewNoticeByPersonID", "personid=13"));
		Activity teacher = openNotices(home);
		waitRow(list(teacher, NoticeReceiveFragment.class), "消防演练");
		notices = openNotices(switchTo(teacher, SCHOOL));
		click(notices, R.id.notice_receiver_linela);
		View row = waitRow(list(notices, NoticeSendFragment.class), "消防演练");
		assertTrue(Start.texts(row).contains("1人已阅读"));
		row.findViewById(R.id.notice_detail_layout).performClick();
		Activity detail = next(notices);
		settle(100);
		assertEquals("1人已读", text(detail, R.id.notice_detail_readnum));
		assertEquals("1人未读", text(detail, R.id.notice_detail_unreadnum));

		click(detail, R.id.notice_detail_readnum_layout);
		assertEquals("[教学部(1), 张老师]", readList(next(detail)));
		click(detail, R.id.notice_detail_unreadnum_layout);
		assertEquals("[保健室(1), 赵医生]", readList(next(detail)));
	}

	@Test
	public void j38_deleteSentNotice() throws Exception {
		Activity notices = openNotices(loginAs(TEACHER));
		send(notices, "这条通知要删除", "发错了。", 0);
		ListView sent = list(notices, NoticeSendFragment.class);
		waitRow(sent, "这条通知要删除").findViewById(R.id.notice_delete_layout).performClick();
		confirm();
		assertTrue(waitFor(() -> ShadowToast.showedToast("删除成功！")));
		assertTrue(waitFor(() -> row(sent, "这条通知要删除") == null && row(sent, "春游通知") != null));
		// gone from the sender's and the receivers' lists
		assertNull(notice("这条通知要删除"));
		assertTrue(logged("DeleteNotice", "iskindergarten=0", "personid=13"));
	}

	@Test
	public void j39_gardenTeacherNoticesByClass() throws Exception {
		Activity notices = openNotices(loginAs(TEACHER));
		send(notices, "家长开放日", "周六上午家长开放日。", 0);
		notices = openNotices(switchTo(notices, LEADER));
		click(notices, R.id.notice_send_one);
		ListView classes = list(notices, ClassNotifyActivity.class);
		View row = waitRow(classes, "家长开放日");
		assertTrue(Start.texts(row).contains("小一班老师-张老师"));
		assertNotNull(row(classes, "春游通知"));
		// the head's own notices are not teachers' notices
		assertNull(row(classes, "开学通知"));
		assertTrue(logged("GetTeacherNoticesByGardenIDNew", "classId=0", "gardenID=1001"));

		row.findViewById(R.id.notice_detail_layout).performClick();
		Activity detail = next(notices);
		settle(100);
		assertEquals("周六上午家长开放日。", text(detail, R.id.notice_content));
		assertEquals("1人未读", text(detail, R.id.notice_detail_unreadnum));

		row.findViewById(R.id.notice_delete_layout).performClick();
		confirm();
		assertTrue(waitFor(() -> ShadowToast.showedToast("删除成功！")));
		assertTrue(waitFor(() -> row(classes, "家长开放日") == null && row(classes, "春游通知") != null));
		assertNull(notice("家长开放日"));
		assertTrue(logged("DeleteNotice", "iskindergarten=1", "personid=12"));
	}

	/** Title and text are required: nothing is sent without them. */
	@Test
	public void emptyTitleOrTextIsRefused() throws Exception {
		Activity notices = openFromMessages(loginAs(HEALTHCARE));
		Activity edit = compose(notices, "", "");
		int from = server.log.size();
		click(edit, "发布");
		assertTrue(ShadowToast.showedToast("标题不能为空!"));
		((EditText) edit.findViewById(R.id.notice_title_text)).setText("   ");
		click(edit, "发布");
		((EditText) edit.findViewById(R.id.notice_title_text)).setText("晨检通知");
		click(edit, "发布");
		assertTrue(ShadowToast.showedToast("内容不能为空!"));
		settle(200);
		assertFalse(edit.isFinishing());
		assertFalse(loggedSince(from, "GetSysTime"));
		assertFalse(loggedSince(from, "SendImagesNoticeWithTime"));
	}

	/** The notice was deleted on another device meanwhile: the server refuses, the user is told, the list stays. */
	@Test
	public void deleteOfAGoneNoticeFails() throws Exception {
		Activity notices = openNotices(loginAs(TEACHER));
		send(notices, "会被别处删掉的通知", "内容。", 0);
		ListView sent = list(notices, NoticeSendFragment.class);
		View row = waitRow(sent, "会被别处删掉的通知");
		synchronized (server) {
			server.table("notices").remove(notice("会被别处删掉的通知"));
		}
		row.findViewById(R.id.notice_delete_layout).performClick();
		confirm();
		assertTrue(waitFor(() -> ShadowToast.showedToast("删除失败！")));
		assertFalse(ShadowToast.showedToast("删除成功！"));
	}

	/** J34: a photo gone from the device before sending is skipped and marked failed; the others go up once each. */
	@Test
	public void missingPhotoIsSkippedOnce() throws Exception {
		Activity notices = openNotices(loginAs(SCHOOL));
		Activity edit = compose(notices, "防震演练", "周三上午全园防震演练。");
		takePhoto(edit, R.id.notice_pic_gridview);
		takePhoto(edit, R.id.notice_pic_gridview).delete();
		takePhoto(edit, R.id.notice_pic_gridview);
		publish(notices, edit);
		assertEquals(2, notice("防震演练").getAsJsonArray("ImgList").size());
		GridView grid = (GridView) edit.findViewById(R.id.notice_pic_gridview);
		assertEquals(R.drawable.upload_failure, MeJobsTest.icon(
				(ImageView) grid.getChildAt(1).findViewById(R.id.photo_album_upload_result)));
	}

	// ---- helpers ----

	/** Taps the home grid's notice tile; returns the notices screen, laid out. */
	static Activity openNotices(Activity main) {
		layout(main);
		View tile = find(main.findViewById(R.id.home_model_gridview), "通知");
		assertNotNull("no notice tile", tile);
		((View) tile.getParent()).performClick();
		Activity notices = next(main);
		assertTrue(notices instanceof NoticeFragmentActivity);
		layout(notices);
		return notices;
	}

	/** Taps the Messages tab and its notice row; returns the notices screen, laid out. */
	static Activity openFromMessages(Activity main) {
		click(main, R.id.tab_message_layout);
		settle(100);
		click(main, R.id.notice_layout);
		Activity notices = next(main);
		assertTrue(notices instanceof NoticeFragmentActivity);
		layout(notices);
		return notices;
	}

	/** The visibility of the red dot on the home grid's notice tile. */
	static int noticeDot(Activity main) {
		layout(main);
		View tile = (View) find(main.findViewById(R.id.home_model_gridview), "通知").getParent();
		return tile.findViewById(R.id.red_point_iv).getVisibility();
	}

	/** Logs out from the main screen and in as another account; returns its main screen. */
	static Activity switchTo(Activity screen, String[] account) {
		while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		MySelfFragment.exitLogin((MyApplication) screen.getApplication(), screen);
		Activity login = next(screen);
		typeLogin(login, account);
		Activity main = waitNext(login);
		assertTrue("no main screen for " + account[0], main instanceof MainNewActivity);
		settle(300);
		return main;
	}

	/** Opens the send screen from the notices' "发通知" and writes title and text. */
	static Activity compose(Activity notices, String title, String content) {
		click(notices, "发通知");
		Activity edit = next(notices);
		assertTrue(edit instanceof SendNoticeActivity);
		((EditText) edit.findViewById(R.id.notice_title_text)).setText(title);
		((EditText) edit.findViewById(R.id.notice_content_edittext)).setText(content);
		return edit;
	}

	/** Writes a notice to the default receivers with some photos, publishes it and hands the result back. */
	static void send(Activity notices, String title, String content, int photos) throws Exception {
		Activity edit = compose(notices, title, content);
		for (int k = 0; k < photos; k++) {
			takePhoto(edit, R.id.notice_pic_gridview);
		}
		publish(notices, edit);
	}

	static void publish(Activity notices, Activity edit) {
		click(edit, "发布");
		assertTrue("send screen still open; toast: " + ShadowToast.getTextOfLatestToast(), waitFor(edit::isFinishing));
		assertTrue(ShadowToast.showedToast("发送成功！"));
		ShadowActivity shadow = Shadows.shadowOf(edit);
		Shadows.shadowOf(notices).receiveResult(edit.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
	}

	/** Taps the picker's "确认" and hands its result to the send screen. */
	static void confirmPick(Activity edit, Activity pick) {
		click(pick, "确认");
		assertTrue(pick.isFinishing());
		ShadowActivity shadow = Shadows.shadowOf(pick);
		Shadows.shadowOf(edit).receiveResult(pick.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
	}

	static void tapChild(ExpandableListView groups, int group, int child) {
		groups.expandGroup(group);
		int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		View view = groups.getExpandableListAdapter().getChildView(group, child, false, null, groups);
		groups.performItemClick(view, flat, child);
	}


	/** Taps the positive button of the confirmation dialog. */
	static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.contact_service_positive).performClick();
	}

	/** The list of the notices screen's page held by a fragment of exactly this class. */
	static ListView list(Activity notices, Class<? extends Fragment> page) {
		for (Fragment f : ((FragmentActivity) notices).getSupportFragmentManager().getFragments()) {
			if (f.getClass() == page && f.getView() != null) {
				return (ListView) f.getView().findViewById(R.id.listview);
			}
		}
		throw new AssertionError("no page " + page.getSimpleName());
	}

	/** Waits until the list shows a row with this text, and returns the row. */
	static View waitRow(ListView list, String text) {
		View[] found = new View[1];
		assertTrue("no row " + text, waitFor(() -> (found[0] = row(list, text)) != null));
		return found[0];
	}

	/** The row with this text, built as the list builds it, if the list is shown. */
	static View row(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		if (adapter == null || ((View) list.getParent()).getVisibility() != View.VISIBLE) {
			return null;
		}
		for (int k = list.getHeaderViewsCount(); k < adapter.getCount() - list.getFooterViewsCount(); k++) {
			View row = adapter.getView(k, null, list);
			if (Start.texts(row).contains(text)) {
				return row;
			}
		}
		return null;
	}

	/** The read or unread list's headings and names, once loaded. */
	static String readList(Activity read) {
		assertTrue(read instanceof NoticeReadActivity_);
		ExpandableListView names = (ExpandableListView) read.findViewById(R.id.notice_unread_expandlistview);
		assertTrue(waitFor(() -> names.getExpandableListAdapter().getGroupCount() > 0));
		List<String> out = new ArrayList<>();
		for (int g = 0; g < names.getExpandableListAdapter().getGroupCount(); g++) {
			out.addAll(Start.texts(names.getExpandableListAdapter().getGroupView(g, true, null, names)));
			for (int c = 0; c < names.getExpandableListAdapter().getChildrenCount(g); c++) {
				out.addAll(Start.texts(names.getExpandableListAdapter().getChildView(g, c, false, null, names)));
			}
		}
		return out.toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}




	/** The stored notice with this title, or null. */
	static JsonObject notice(String title) {
		synchronized (server) {
			for (JsonElement e : server.table("notices")) {
				if (title.equals(e.getAsJsonObject().get("Title").getAsString())) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** How many push-queue calls since the mark went to these tags with this text. */
	static int pushes(int from, String tags, String content) {
		int n = 0;
		synchronized (server) {
			for (JsonElement e : server.table("pushQueue")) {
				JsonObject p = e.getAsJsonObject();
				if (from-- <= 0 && p.get("tags").getAsString().equals(tags) && p.get("content").getAsString().equals(content)
						&& p.get("type").getAsString().equals("2")) {
					n++;
				}
			}
		}
		return n;
	}



}
