/*
 * Drives the app's messaging screens end to end under Robolectric against the in-process `server`:
 * private messages, contacts, class group chats, push broadcasts and the return screen after
 * sharing. Before each test, the message tables are rewritten from a seed file. After each test,
 * any thread still running the background poller is stopped. A test logs in with `loginAs` or
 * `switchTo`, clicks and types into real views, and waits with `waitFor` or `settle`. It then
 * checks the screen, through list rows, toasts and dialogs, and the server's tables and request
 * log. The helpers build list rows straight from adapters, search view trees depth first and
 * replay the broadcasts that push notifications send to the app.
 */
package net.dalravo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import cn.jpush.android.api.JPushInterface;

import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.db.DatabaseHelper;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.group.ChatMessageActivity;
import net.dalravo.mobile.group.GroupChat;
import net.dalravo.mobile.group.GroupSetup;
import net.dalravo.mobile.group.MessageRecordActivity;
import net.dalravo.mobile.jpush.JpushContent;
import net.dalravo.mobile.service.RefreshInfoSrevice;
import net.dalravo.mobile.service.RefreshInfoSrevice_;
import net.dalravo.mobile.ui.GardenShareFragmentActivity_;
import net.dalravo.mobile.ui.MainNewActivity;
import net.dalravo.mobile.ui.MyAddressListActivity_;
import net.dalravo.mobile.ui.MySelfFragment;
import net.dalravo.mobile.ui.bean.ContactInfoParcelable;
import net.dalravo.mobile.ui.protal.ListSendMessageActivity;
import net.dalravo.mobile.ui.protal.LoginActivity_;
import net.dalravo.mobile.ui.protal.MyProfileFragmentActivity_;
import net.dalravo.mobile.ui.protal.NoticeFragmentActivity;
import net.dalravo.mobile.ui.protal.SendMessageFragmentActivity_;
import net.obdevex.gardenschool.R;
import net.obdevex.gardenschool.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Start;
import stub.StubServer;

/**
 * Jobs J22–J32: private messages, contacts, class group chats, push and the WeChat return. The group
 * chat history is fetched over https from the in-process stub server, whose TLS needs the JDK's own
 * providers, so Conscrypt stays off.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MessagesJobsTest extends AppTestBase {

	/** Ids of the seeded accounts. */
	static final int HEAD = 11, LEAD = 12, TEACHER_ID = 13, PARENT_ID = 51;

	/** Every test starts from the seeded messages and group chats. */
	@Before
	public void resetMessages() throws Exception {
		// The seed is read as UTF-8 so its Chinese text parses intact, and each top-level key
		// names a table. The key is written back into `server.db` under the same name, so a table
		// a previous test changed starts over from the seed.
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/seed-messages.json")),
				"UTF-8")).getAsJsonObject();
		for (String key : seed.keySet()) {
			server.db.add(key, seed.get(key).deepCopy());
		}
		// The push table is dropped rather than seeded, so any push record a test finds was made
		// during that test, as the reply check in j24 relies on.
		server.db.remove("pushRecords");
	}

	/** Ends the background poller's loop, as closing the main screen does, and wakes it from its sleep. */
	@After
	public void stopPolling() {
		// The flag is cleared before the interrupts, so a poller thread woken from its sleep finds
		// the loop already ended.
		RefreshInfoSrevice.mIsContinueRefresh = false;
		// Poller threads are found by their stack frames. `startsWith` on the class name also
		// matches the generated `RefreshInfoSrevice_` and any nested `$` classes, so frames from
		// any of them qualify.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement e : t.getStackTrace()) {
				if (e.getClassName().startsWith(RefreshInfoSrevice.class.getName())) {
					t.interrupt();
					// Once a thread has matched, the rest of its frames are skipped, so each
					// thread is interrupted only once.
					break;
				}
			}
		}
	}

	// ---- helpers ----

	/** Another phone, logged in as `fromId`, sends a private message (the call the app makes). */
	static void sendFromOtherPhone(int fromId, String fromName, int toId, String toName, String content) throws Exception {
		// Builds the same query the app sends. Names and content are URL-encoded because they hold
		// non-ASCII text, the logo and title stay empty, and `mestype` and `pid` are fixed.
		String q = "mestype=1&fromId=" + fromId + "&fromName=" + URLEncoder.encode(fromName, "UTF-8") + "&fromLogo=&toId="
				+ toId + "&toName=" + URLEncoder.encode(toName, "UTF-8") + "&title=&content="
				+ URLEncoder.encode(content, "UTF-8") + "&pid=0";
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.school.example/photo.asmx/SendMessage?" + q).openConnection();
		// Asserting 200 makes a refused send fail here, not later as a missing row in some list.
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}

	/** Logs out as the Me tab does, then logs in with another account; returns its main screen. */
	static Activity switchTo(Activity main, String[] account) {
		// screens opened before are done with
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		// The loop above drains every activity start recorded so far, so the `next(main)` below
		// returns the login screen that this logout opens.
		MySelfFragment.exitLogin((MyApplication) main.getApplication(), main);
		Activity login = next(main);
		typeLogin(login, account);
		Activity next = waitNext(login);
		// The latest toast goes into the failure message, because a failed login usually explains
		// itself there.
		assertTrue("no main screen for " + account[0] + " but " + next + "; toast: " + ShadowToast.getTextOfLatestToast(),
				next instanceof MainNewActivity);
		// Gives the new main screen's first background loads time to run before the caller
		// inspects it.
		settle(300);
		return next;
	}

	/** The rows of a list, built as the list builds them (headers left out). */
	static List<View> rows(AbsListView list) {
		List<View> out = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// Before a list is filled it has no adapter, and an empty result lets `waitFor` keep
		// polling instead of throwing.
		if (adapter == null) {
			return out;
		}
		// A `ListView` counts its header views as the first adapter positions, so starting at the
		// header count yields only data rows. Other `AbsListView` kinds have no headers, so they
		// start at 0.
		int headers = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
		for (int k = headers; k < adapter.getCount(); k++) {
			// A null `convertView` makes the adapter inflate a new row on every call, so each call
			// to `rows` returns freshly built views. Listeners the adapter attaches in `getView`
			// still fire when those views are clicked.
			out.add(adapter.getView(k, null, list));
		}
		return out;
	}

	static String text(View view) {
		// Joins every text under the view with `|`. A contacts group header showing a group name
		// and a member count of 1 becomes `name|1`, as j29 expects.
		return String.join("|", Start.texts(view));
	}

	static String rowsText(AbsListView list) {
		// Each row ends with a newline, so a `contains` check for a single-line text cannot match
		// across two neighbouring rows.
		StringBuilder b = new StringBuilder();
		for (View row : rows(list)) {
			b.append(text(row)).append('\n');
		}
		return b.toString();
	}

	/** The first view under root of this type that passes the test, depth first. */
	static <T extends View> T find(View root, Class<T> type, Predicate<View> test) {
		// Checks the root before its children, a pre-order walk, and returns the first match or
		// null when nothing in the tree matches.
		if (type.isInstance(root) && test.test(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++) {
				// Children are searched in index order, and the search stops at the first subtree
				// that yields a match.
				T found = find(((ViewGroup) root).getChildAt(k), type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The view showing exactly this text. */
	static TextView withText(View root, String wanted) {
		// Needs the whole text to be equal, not just to contain the wanted text. `toString()`
		// turns styled text into plain characters before comparing.
		return find(root, TextView.class, v -> wanted.equals(((TextView) v).getText().toString()));
	}

	/** Taps an item of the action sheet or dialog shown last. */
	static void tapInDialog(String item) {
		// `getLatestDialog` gives the dialog created last, even if it has since been dismissed.
		// Callers must therefore tap right after the dialog appears.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		// Sheet and dialog items live in the dialog's own window, so the search starts at its
		// decor view, not at any activity's.
		View v = withText(dialog.getWindow().getDecorView(), item);
		assertNotNull("no '" + item + "' in the dialog", v);
		v.performClick();
	}

	/** The Messages tab's conversation list after it has loaded. */
	static AbsListView chatList(Activity main) {
		// The tab is clicked first so the Messages fragment and its list exist. The settle then
		// gives the list's first fetch time, though callers still wait for the rows they expect.
		click(main, R.id.tab_message_layout);
		AbsListView list = (AbsListView) main.findViewById(R.id.chat_listview);
		settle(500);
		return list;
	}

	static List<JsonObject> pms(String field, int value) {
		// Filters the server's private-message table on one field. For example, `pms("SendID",
		// 13)` yields every message sent by account 13.
		return server.where("pms", field, value);
	}

	/** Types into the text field with this id (the chat screen's field shares its id with the content frame). */
	static void type(Activity a, int id, String text) {
		// Matching on both class and id skips the non-editable view that shares the id. The test
		// fails right here when no `EditText` carries the id.
		EditText field = find(a.getWindow().getDecorView(), EditText.class, v -> v.getId() == id);
		assertNotNull(field);
		// `setText` replaces the whole content, so typing an empty string clears the field.
		field.setText(text);
	}


	/** The teacher's class group chat, opened from the Messages tab's header row. */
	static Activity openClassChat(Activity main) {
		click(main, R.id.tab_message_layout);
		View row = main.findViewById(R.id.group_mess_layout);
		// The class row only appears after the app hears the group-chat status from the server, so
		// visibility is polled.
		assertTrue("class chat row shown", waitFor(() -> row.getVisibility() == View.VISIBLE));
		row.performClick();
		Activity chat = next(main);
		assertTrue(chat instanceof ChatMessageActivity);
		AbsListView list = (AbsListView) chat.findViewById(R.id.message_groupchat_listview);
		// This wait's outcome is not asserted, and callers check the messages they need
		// themselves.
		waitFor(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
		return chat;
	}

	// ---- the jobs ----

	@Test
	public void j22_conversationsAndNoticesInOneList() throws Exception {
		// The message is sent before the teacher logs in, so it is waiting on the server for the
		// teacher's first list fetch.
		sendFromOtherPhone(HEAD, "王园长", TEACHER_ID, "张老师", "明天上午开会");
		// the head sends the teachers a notice from this phone, then the teacher logs in
		Activity notices = NoticesJobsTest.openNotices(loginAs(SCHOOL));
		NoticesJobsTest.send(notices, "消防演练", "下周一上午消防演练。", 0);
		settle(1100);
		Activity main = switchTo(notices, TEACHER);
		// The notice dot is polled because the notice count arrives from a background fetch after
		// login.
		assertTrue(waitFor(() -> NoticesJobsTest.noticeDot(main) == View.VISIBLE));
		AbsListView list = chatList(main);
		assertTrue(waitFor(() -> rowsText(list).contains("明天上午开会")));
		String row = rowsText(list);
		assertTrue(row, row.contains("王园长"));
		// The first conversation row carries the unread badge, because the teacher has not opened
		// this message yet.
		assertEquals(View.VISIBLE, rows(list).get(0).findViewById(R.id.chat_new_count).getVisibility());
		// the notice row heads the same list, counting the new notice
		assertEquals(View.VISIBLE, main.findViewById(R.id.notice_layout).getVisibility());
		// One notice was sent in this test, so the notice row counts exactly 1.
		assertEquals("1", ((TextView) main.findViewById(R.id.notice_news_text)).getText().toString());
		// The request log must hold a message-list fetch for user id 13, the teacher who is now
		// logged in.
		assertTrue(server.log.stream().anyMatch(l -> l.contains("GetNewMessageList") && l.contains("userid=13")));
	}

	/** A notice that comes after the count went to nothing shows on the notice row again. */
	@Test
	public void j22_noticeCountShownAgainForALaterNotice() throws Exception {
		Activity main = loginAs(TEACHER);
		click(main, R.id.tab_message_layout);
		TextView count = (TextView) main.findViewById(R.id.notice_news_text);
		// With only the seeded notices, the count is hidden once the Messages tab has loaded.
		assertTrue(waitFor(() -> count.getVisibility() == View.GONE));
		// the head sends the teachers a notice, and the teacher pulls the Messages tab
		settle(1100);
		// `first` returns the object stored in the table, as the status change in the last test
		// relies on. The copy keeps notice 1 unchanged while the new notice gets id 99.
		JsonObject notice = server.first("notices", "NoticeId", 1).deepCopy();
		notice.addProperty("NoticeId", 99);
		// The new notice is stamped with the server's current time, so it is newer than any notice
		// the app has already counted.
		notice.addProperty("CreateTime", StubServer.now());
		server.table("notices").add(notice);
		frames();
		// The notice is added straight to the table, bypassing the app, so only a pull-to-refresh
		// can make the app see it.
		HomeFindJobsTest.pull(main.findViewById(R.id.tab_refreshview), true);
		assertTrue(waitFor(() -> count.getVisibility() == View.VISIBLE));
		assertEquals("1", count.getText().toString());
	}

	@Test
	public void j23_openChatFromListAndDeleteOne() throws Exception {
		sendFromOtherPhone(HEAD, "王园长", TEACHER_ID, "张老师", "请交周计划");
		Activity main = loginAs(TEACHER);
		AbsListView list = chatList(main);
		// Only one account has written to the teacher, so the list holds exactly one conversation.
		assertTrue(waitFor(() -> rows(list).size() == 1));

		rows(list).get(0).performClick();
		Activity chat = next(main);
		assertTrue(chat instanceof SendMessageFragmentActivity_);
		// The conversation screen keeps its thread in the platform's standard list id.
		AbsListView thread = (AbsListView) chat.findViewById(android.R.id.list);
		assertTrue(waitFor(() -> rowsText(thread).contains("请交周计划")));
		assertTrue(text(chat.findViewById(R.id.action_bar)).contains("王园长"));

		// long press -> 删除: the row leaves the list and the device
		rows(list).get(0).performLongClick();
		tapInDialog("删除");
		// The header count is subtracted because the `ListView` counts header rows in the adapter,
		// so an empty conversation list still reports them.
		assertTrue(waitFor(() -> list.getAdapter().getCount() - ((android.widget.ListView) list).getHeaderViewsCount() == 0));
		assertEquals("删除成功", toast());
		// The delete must also reach the local chat database, where no row for user 13 may remain.
		assertTrue(new ChatDatabaseHlper(main).getChatDataDao().queryForEq("userId", TEACHER_ID).isEmpty());
	}

	@Test
	public void j24_readConversationAndReply() throws Exception {
		sendFromOtherPhone(HEAD, "王园长", TEACHER_ID, "张老师", "家长会几点？");
		Activity main = loginAs(TEACHER);
		AbsListView list = chatList(main);
		assertTrue(waitFor(() -> rows(list).size() == 1));
		rows(list).get(0).performClick();
		Activity chat = next(main);
		AbsListView thread = (AbsListView) chat.findViewById(android.R.id.list);
		assertTrue(waitFor(() -> rowsText(thread).contains("家长会几点？")));

		type(chat, R.id.content, "下午三点");
		click(chat, R.id.send_btn);
		// The success toast is polled because the send returns from a background request.
		assertTrue(waitFor(() -> ShadowToast.showedToast("发送成功~")));
		assertTrue(rowsText(thread), rowsText(thread).contains("下午三点"));
		// Exactly one message from the teacher must exist, addressed to account 11 and holding the
		// typed text.
		List<JsonObject> sent = pms("SendID", TEACHER_ID);
		assertEquals(1, sent.size());
		assertEquals(HEAD, sent.get(0).get("ReceiverID").getAsInt());
		assertEquals("下午三点", sent.get(0).get("Content").getAsString());
		// Since `resetMessages` dropped the push table, a record for account 11 can only come from
		// this reply.
		assertFalse(server.where("pushRecords", "personid", HEAD).isEmpty());

		// the head sees the reply in the list
		Activity headMain = switchTo(main, SCHOOL);
		// The receiving account sees the reply in its own conversation list after logging in on
		// the same device.
		AbsListView headList = chatList(headMain);
		assertTrue(waitFor(() -> rowsText(headList).contains("下午三点")));
		assertTrue(rowsText(headList).contains("张老师"));
	}

	/** The conversation's fetch fails while the network is lost; opened again, it shows what had come. */
	@Test
	public void j24_chatFetchedAgainAfterTheNetworkWasLost() throws Exception {
		sendFromOtherPhone(HEAD, "王园长", TEACHER_ID, "张老师", "家长会几点？");
		Activity main = loginAs(TEACHER);
		AbsListView list = chatList(main);
		assertTrue(waitFor(() -> rows(list).size() == 1));
		// The first open happens while requests fail, and 1.5 s later its thread must still lack
		// the message.
		networkLost();
		rows(list).get(0).performClick();
		Activity lost = next(main);
		settle(1500);
		assertFalse(rowsText((AbsListView) lost.findViewById(android.R.id.list)).contains("家长会几点？"));
		lost.finish();
		// After the network returns, opening the same row must fetch again, so a failed load is
		// not kept as the conversation's content.
		networkBack();

		rows(list).get(0).performClick();
		AbsListView thread = (AbsListView) next(main).findViewById(android.R.id.list);
		assertTrue(waitFor(() -> rowsText(thread).contains("家长会几点？")));
	}

	@Test
	public void j25_sendOneMessageToSeveralContacts() throws Exception {
		Activity main = loginAs(SCHOOL);
		click(main, R.id.tab_message_layout);
		// the Messages title bar's mass-message icon
		ViewGroup right = (ViewGroup) ((ViewGroup) main.findViewById(R.id.action_bar)).getChildAt(2);
		for (int k = 0; k < right.getChildCount(); k++) {
			if (right.getChildAt(k).getVisibility() == View.VISIBLE) {
				right.getChildAt(k).performClick();
			}
		}
		Activity compose = next(main);
		assertTrue(compose instanceof SendMessageFragmentActivity_);
		assertTrue(text(compose.findViewById(R.id.action_bar)).contains("群发消息"));

		click(compose, R.id.select_user);
		// Robolectric only records an activity started for a result. The picker is therefore built
		// from the recorded intent, and its answer is fed back by hand below.
		ShadowActivity.IntentForResult pick = shadowOf(compose).getNextStartedActivityForResult();
		Activity picker = Robolectric.buildActivity(ListSendMessageActivity.class, pick.intent).setup().get();
		ExpandableListView groups = (ExpandableListView) picker.findViewById(R.id.receiver_expandlistview);
		assertTrue(waitFor(() -> groups.getExpandableListAdapter() != null));
		// tick the whole 教学部 group
		ExpandableListAdapter adapter = groups.getExpandableListAdapter();
		// Stays -1 when no group header mentions the wanted group, which the assert then reports.
		// If several match, the last one wins.
		int teaching = -1;
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			if (text(adapter.getGroupView(g, false, null, groups)).contains("教学部")) {
				teaching = g;
			}
		}
		assertTrue(teaching >= 0);
		// Clicking the group's select control on a freshly built header changes the adapter's
		// selection state, which the confirm button later reads.
		adapter.getGroupView(teaching, false, null, groups).findViewById(R.id.receiver_group_select).performClick();
		withText(picker.findViewById(R.id.action_bar), "确定").performClick();
		assertTrue(picker.isFinishing());
		// Hands the picker's result code and intent to the compose screen's result handler, along
		// with the original request intent.
		shadowOf(compose).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertTrue(text(compose.findViewById(R.id.from_user)).contains("李组长"));

		type(compose, R.id.content, "本周五全园大扫除");
		click(compose, R.id.send_btn);
		// The compose screen finishes itself once the send succeeds, so its finishing state is the
		// completion signal.
		assertTrue(waitFor(compose::isFinishing));
		Set<Integer> to = new HashSet<>();
		// Each stored message must carry the same text. Collecting the receivers in a set shows
		// that exactly accounts 12 and 13 got one.
		for (JsonObject m : pms("SendID", HEAD)) {
			assertEquals("本周五全园大扫除", m.get("Content").getAsString());
			to.add(m.get("ReceiverID").getAsInt());
		}
		assertEquals(Set.of(LEAD, TEACHER_ID), to);

		// one of them finds it in the list
		Activity teacherMain = switchTo(main, TEACHER);
		AbsListView list = chatList(teacherMain);
		assertTrue(waitFor(() -> rowsText(list).contains("本周五全园大扫除")));
	}

	@Test
	public void j26_newMessagesArriveInTheBackgroundAndStayOnTheDevice() throws Exception {
		Activity main = loginAs(TEACHER);
		// Logging in starts the poller, but Robolectric only records the start. The service is
		// built from that same intent.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(RefreshInfoSrevice_.class.getName(), started.getComponent().getClassName());
		ServiceController<RefreshInfoSrevice_> service = Robolectric.buildService(RefreshInfoSrevice_.class, started).create();
		// arrives while the app runs
		sendFromOtherPhone(HEAD, "王园长", TEACHER_ID, "张老师", "下午检查卫生");
		// The command comes only after the message is sent, so the poller's first fetch already
		// finds it.
		service.startCommand(0, 1);

		ChatDatabaseHlper chats = new ChatDatabaseHlper(main);
		DatabaseHelper messages = new DatabaseHelper(main);
		// The poller writes on its own thread, so the message database is polled until the
		// teacher's row appears.
		assertTrue(waitFor(() -> !messages.getMessageDataDao().queryForEq("userId", TEACHER_ID).isEmpty()));
		List<ChatData> rows = chats.getChatDataDao().queryForEq("userId", TEACHER_ID);
		assertEquals(1, rows.size());
		assertEquals("下午检查卫生", rows.get(0).getContent());
		assertEquals("王园长", rows.get(0).getTitle());
		assertTrue(rows.get(0).isWarm());
		MessageData kept = messages.getMessageDataDao().queryForEq("userId", TEACHER_ID).get(0);
		// `HEAD + "" + TEACHER_ID` concatenates the two ids as text. With 11 and 13, the stored
		// parent id must read `1113`.
		assertEquals(HEAD + "" + TEACHER_ID, kept.getParentId());
		// The log must show that the poller's fetch carried `usertype=9`.
		assertTrue(server.log.stream().anyMatch(l -> l.contains("GetNewMessageList") && l.contains("usertype=9")));
		service.destroy();
	}

	@Test
	public void j27_classGroupChatOverviewOpenReadAndPost() throws Exception {
		// a teacher: the own class's row shows the latest line, with the new mark
		Activity main = loginAs(TEACHER);
		click(main, R.id.tab_message_layout);
		// The class row shows the latest line as poster and text joined by a colon. The
		// all-classes row stays hidden for a teacher.
		assertTrue(waitFor(() -> text(main.findViewById(R.id.group_mess_layout)).contains("小明妈妈:老师好")));
		assertEquals(View.VISIBLE, main.findViewById(R.id.mess_new_count).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.group_chat_layout).getVisibility());

		Activity chat = openClassChat(main);
		AbsListView list = (AbsListView) chat.findViewById(R.id.message_groupchat_listview);
		assertTrue(rowsText(list).contains("老师好，明天要带水杯吗？"));
		type(chat, R.id.chat_content, "要带，写上名字");
		click(chat, R.id.chat_send_btn);
		assertTrue(waitFor(() -> rowsText(list).contains("要带，写上名字")));
		JsonObject posted = server.where("mutiPms", "UserId", TEACHER_ID).get(0);
		// The teacher's post is stored under class 201, the class the teacher belongs to in the
		// seed.
		assertEquals(201, posted.get("ClassId").getAsInt());

		// the head: every class with its latest line
		Activity headMain = switchTo(main, SCHOOL);
		click(headMain, R.id.tab_message_layout);
		View all = headMain.findViewById(R.id.group_chat_layout);
		assertTrue(waitFor(() -> all.getVisibility() == View.VISIBLE));
		all.performClick();
		Activity overview = next(headMain);
		assertTrue(overview instanceof GroupChat);
		// The class list sits inside a refresh wrapper, so `listIn` finds the first list beneath
		// it.
		AbsListView classes = listIn(overview.findViewById(R.id.more_point_listview_refreshview));
		assertTrue(waitFor(() -> classes.getAdapter() != null && rowsText(classes).contains("小一班")));
		String rows = rowsText(classes);
		// An overview row shows the poster and their latest line separated by two spaces, here the
		// teacher's reply posted above.
		assertTrue(rows, rows.contains("张老师  要带，写上名字"));
		assertTrue(rows, rows.contains("大一班"));
	}

	/** The chat's refresh icon fetches only what is new, so each message stays shown once. */
	@Test
	public void j27_refreshShowsEachGroupMessageOnce() throws Exception {
		Activity main = loginAs(TEACHER);
		Activity chat = openClassChat(main);
		AbsListView list = (AbsListView) chat.findViewById(R.id.message_groupchat_listview);
		// The log size marks a point in time, so `loggedSince` ignores the group-chat fetch made
		// when the chat first opened.
		int before = server.log.size();
		click(chat, R.id.chat_refresh_imageview);
		assertTrue(waitFor(() -> loggedSince(before, "GetMutiPms")));
		settle(500);
		String shown = rowsText(list);
		// Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts
		// occurrences. For example, `"a X b X"` split on `X` gives three pieces, meaning two
		// copies.
		assertEquals(shown, 1, shown.split("老师好，明天要带水杯吗？", -1).length - 1);
	}

	static AbsListView listIn(View root) {
		// The predicate accepts every view, so this returns the first list found depth first.
		return find(root, AbsListView.class, v -> true);
	}

	@Test
	public void j28_groupChatHistoryHideAndMute() throws Exception {
		Activity main = loginAs(TEACHER);
		Activity chat = openClassChat(main);

		// history
		click(chat, R.id.recordpms_iv);
		Activity history = next(chat);
		assertTrue(history instanceof MessageRecordActivity);
		AbsListView past = listIn(history.findViewById(R.id.messagerecord_listview));
		// The history screen loads on its own, so its rows are polled until the seeded parent
		// message appears.
		assertTrue(waitFor(() -> past.getAdapter() != null && rowsText(past).contains("老师好，明天要带水杯吗？")));

		// hide the parent's message
		AbsListView list = (AbsListView) chat.findViewById(R.id.message_groupchat_listview);
		// The first row holds the parent's seeded message, and the long press goes to its content
		// view, where the hide sheet is attached.
		rows(list).get(0).findViewById(R.id.chat_content_l).performLongClick();
		tapInDialog("屏蔽消息");
		assertTrue(waitFor(() -> list.getAdapter().isEmpty()));
		// Hiding writes status 1 on message 1 on the server, which also clears it from the
		// teacher's list.
		assertEquals(1, server.first("mutiPms", "Id", 1).get("Status").getAsInt());

		// mute the parent
		withText(chat.findViewById(R.id.action_bar), "禁言设置").performClick();
		Activity setup = next(chat);
		assertTrue(setup instanceof GroupSetup);
		AbsListView members = (AbsListView) setup.findViewById(R.id.group_expandlistview);
		assertTrue(waitFor(() -> members.getAdapter() != null && rowsText(members).contains("小明妈妈")));
		// The first member row is the parent. Clicking its layout selects that member before the
		// mute button is pressed.
		rows(members).get(0).findViewById(R.id.group_layout).performClick();
		click(setup, R.id.group_button);
		tapInDialog("确定");
		assertTrue(waitFor(() -> !server.table("mutiPmsBad").isEmpty()));
		// The mute table's only entry must name account 51, the parent selected above.
		assertEquals(PARENT_ID, server.table("mutiPmsBad").get(0).getAsJsonObject().get("UserId").getAsInt());
		// After a mute, that member's row offers to cancel the mute.
		assertTrue(waitFor(() -> rowsText(members).contains("取消禁言")));
	}

	/** The chat's mute settings, once their member list has loaded. */
	static AbsListView openMuteSetup(Activity chat) {
		withText(chat.findViewById(R.id.action_bar), "禁言设置").performClick();
		// The settings screen fetches its members, so they are polled before the screen is handed
		// back.
		AbsListView members = (AbsListView) next(chat).findViewById(R.id.group_expandlistview);
		assertTrue(waitFor(() -> members.getAdapter() != null && rowsText(members).contains("小明妈妈")));
		return members;
	}

	/** Selects the first member in the mute settings and mutes them. */
	static void muteFirst(AbsListView members) {
		rows(members).get(0).findViewById(R.id.group_layout).performClick();
		// The mute button sits outside the list, so it is searched from the screen's root view.
		members.getRootView().findViewById(R.id.group_button).performClick();
		tapInDialog("确定");
		assertTrue(waitFor(() -> rowsText(members).contains("取消禁言")));
	}

	/** A member muted before the mute settings opened can be tapped there while nothing is selected. */
	@Test
	public void j28_mutedMemberTappedInReopenedSettings() throws Exception {
		Activity chat = openClassChat(loginAs(TEACHER));
		muteFirst(openMuteSetup(chat));
		AbsListView again = openMuteSetup(chat);
		// When opened again, the member is already muted and nothing has been selected yet.
		// Tapping the member must leave the cancel label in place.
		rows(again).get(0).findViewById(R.id.group_layout).performClick();
		assertTrue(rowsText(again).contains("取消禁言"));
	}

	/** Cancelling a mute tells the server's answer: no success when the request fails. */
	@Test
	public void j28_cancelMuteToldOnlyWhenTheServerAnswers() throws Exception {
		AbsListView members = openMuteSetup(openClassChat(loginAs(TEACHER)));
		muteFirst(members);
		// With the network lost, the cancel request fails, and the app must say so instead of
		// reporting success.
		networkLost();
		withText(rows(members).get(0), "取消禁言").performClick();
		assertTrue(waitFor(() -> ShadowToast.showedToast("禁言失败")));
		networkBack();
		assertFalse(ShadowToast.showedToast("取消成功"));
		// The app's own dialog must be closed after the failure, so the second attempt starts from
		// a usable screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		withText(rows(members).get(0), "取消禁言").performClick();
		assertTrue(waitFor(() -> ShadowToast.showedToast("取消成功")));
		assertTrue(server.table("mutiPmsBad").isEmpty());
		// Only after the server accepts the cancel do the mute table empty and the cancel label
		// disappear.
		assertTrue(waitFor(() -> !rowsText(members).contains("取消禁言")));
	}

	@Test
	public void j29_contactsByClassMessageOrViewOne() throws Exception {
		Activity main = loginAs(TEACHER);
		click(main, R.id.tab_myself_layout);
		click(main, R.id.mycontact_layout);
		Activity contacts = next(main);
		assertTrue(contacts instanceof MyAddressListActivity_);
		ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.contact_expandlistview);
		assertTrue(waitFor(() -> list.getExpandableListAdapter() != null));
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> groups = new ArrayList<>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			groups.add(text(adapter.getGroupView(g, false, null, list)));
		}
		// Group headers must appear in this order, each name followed by its member count.
		assertEquals(List.of("园长|1", "教学部|1", "保健室|1", "小一班|2"), groups);

		// view the head's profile
		View head = adapter.getChildView(0, 0, false, null, list);
		assertTrue(text(head).contains("王园长"));
		head.findViewById(R.id.contact_avatar).performClick();
		Intent profile = shadowOf(contacts).getNextStartedActivity();
		assertEquals(MyProfileFragmentActivity_.class.getName(), profile.getComponent().getClassName());
		// The profile screen receives the contact as a parcelable under `key_data_contact`.
		ContactInfoParcelable who = profile.getParcelableExtra("key_data_contact");
		assertEquals("王园长", who.getContactName());

		// message the head
		list.performItemClick(head, 1, 0);
		Activity chat = next(contacts);
		assertTrue(chat instanceof SendMessageFragmentActivity_);
		assertTrue(text(chat.findViewById(R.id.action_bar)).contains("王园长"));
		// Lets the chat screen finish its load before typing, so the load cannot overwrite the
		// field.
		settle(500);
		type(chat, R.id.content, "王园长您好");
		click(chat, R.id.send_btn);
		assertTrue(waitFor(() -> ShadowToast.showedToast("发送成功~")));
		assertEquals(HEAD, pms("SendID", TEACHER_ID).get(0).get("ReceiverID").getAsInt());
	}

	@Test
	public void j30_registerDeviceForTargetedPushes() throws Exception {
		Activity main = loginAs(TEACHER);
		// The alias is `u` followed by the teacher's id 13, and the tags must match this exact
		// set.
		assertEquals("u13", JPushInterface.alias);
		assertEquals(Set.of("g1001", "g1001_j4", "c201", "j4", "c201_j4", "g1001_gr1_j4", "g1001_d31"), JPushInterface.tags);
		// logging out leaves only the neutral alias and tags
		MySelfFragment.exitLogin((MyApplication) main.getApplication(), main);
		assertEquals("uynyjy", JPushInterface.alias);
		// After logout, the alias and tags are replaced with these fixed values.
		assertEquals(Set.of("gynyjy", "cynyjy"), JPushInterface.tags);
	}

	@Test
	public void j31_pushOpensTheMatchingScreen() throws Exception {
		sendFromOtherPhone(HEAD, "王园长", TEACHER_ID, "张老师", "收到请回复");
		Activity main = loginAs(TEACHER);
		// a reply pushed to me opens that conversation
		Activity chat = openPush("{\"extras\":{\"type\":3,\"personids\":\"13\",\"sendid\":11}}");
		assertTrue(chat instanceof SendMessageFragmentActivity_);
		AbsListView thread = (AbsListView) chat.findViewById(android.R.id.list);
		assertTrue(waitFor(() -> rowsText(thread).contains("收到请回复")));
		assertTrue(waitFor(() -> text(chat.findViewById(R.id.action_bar)).contains("王园长")));
		// Empty extras open the notices, as type 2 does. Type 1 opens the main screen and type 5
		// the garden share screen.
		assertPushOpens("{}", NoticeFragmentActivity.class.getName());
		assertPushOpens("{\"extras\":{\"type\":2}}", NoticeFragmentActivity.class.getName());
		assertPushOpens("{\"extras\":{\"type\":1}}", MainNewActivity.class.getName());
		assertPushOpens("{\"extras\":{\"type\":5}}", GardenShareFragmentActivity_.class.getName());

		// a custom message becomes the app's own notification, which opens the notices
		customMessage("新通知", "明天放假", "{\"type\":2}");
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals(NoticeFragmentActivity.class.getName(),
				shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
		// a notification the host shows counts on the badge
		int before = JpushContent.MESSAGECOUNT;
		Intent received = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		// Setting the package limits the broadcast to this app's own receivers.
		received.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		received.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
		RuntimeEnvironment.getApplication().sendBroadcast(received);
		settle(100);
		assertEquals(before + 1, JpushContent.MESSAGECOUNT);

		// logged out: the login screen opens first and keeps the push
		MySelfFragment.exitLogin((MyApplication) main.getApplication(), main);
		// Consumes the login screen that the logout opened, so `pushOpened` sees only the screen
		// the push starts.
		next(main);
		Intent login = pushOpened("{\"extras\":{\"type\":2}}");
		assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
		// The login screen receives the push's raw extras unchanged, so it can act on them after
		// login.
		assertEquals("{\"extras\":{\"type\":2}}", login.getStringExtra("msg_extras"));
	}

	/** J31: leaving a pushed conversation while it still loads closes it without a crash. */
	@Test
	public void j31_pushedChatLeftWhileItLoads() throws Exception {
		sendFromOtherPhone(HEAD, "王园长", TEACHER_ID, "张老师", "收到请回复");
		loginAs(TEACHER);
		// The log size marks where this test's requests begin.
		int before = server.log.size();
		Intent pushed = pushOpened("{\"extras\":{\"type\":3,\"personids\":\"13\",\"sendid\":11}}");
		ActivityController<SendMessageFragmentActivity_> chat = Robolectric.buildActivity(SendMessageFragmentActivity_.class, pushed).setup();
		// the loader answers in the background while the screen is left, before the main thread shows it
		for (int k = 0; k < 100 && !loggedSince(before, "GetNewMessageList"); k++) {
			Thread.sleep(20);
		}
		Thread.sleep(500);
		chat.get().onBackPressed();
		// The screen is destroyed before the main thread runs the queued delivery. The settle
		// below then runs that delivery against a destroyed screen.
		chat.pause().stop().destroy();
		settle(500);
		assertTrue(chat.get().isFinishing());
	}

	/** A custom push message reaches the app's receiver. */
	private static void customMessage(String title, String message, String extra) {
		Intent custom = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		// The package keeps this broadcast within the app's own receivers, as for the other push
		// broadcasts.
		custom.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		custom.putExtra(JPushInterface.EXTRA_TITLE, title);
		custom.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		custom.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		RuntimeEnvironment.getApplication().sendBroadcast(custom);
		// Gives the receiver time to post its notification before the caller inspects it.
		settle(100);
	}

	/** J31: a custom message of no known type only posts its notification; the main screen waits for the tap. */
	@Test
	public void j31_customMessageOpensNothingBeforeTheTap() throws Exception {
		Activity main = loginAs(TEACHER);
		// Drains the activity starts recorded during login, so the null check below covers only
		// the custom message.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		customMessage("新消息", "请查看", "{}");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		List<Notification> shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// The newest notification, the last in the list, is the one just posted, and its tap
		// targets the main screen.
		assertEquals(MainNewActivity.class.getName(),
				shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/** The host's broadcast when the user taps a push notification; returns the screen it starts. */
	static Intent pushOpened(String extras) {
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		push.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		push.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		// Mimics the host telling the app that a notification was tapped. The activity the app's
		// receiver starts is read back as a recorded intent.
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		settle(100);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Fails with the extras in the message when the receiver started nothing.
		assertNotNull("nothing opened for " + extras, started);
		return started;
	}

	static Activity openPush(String extras) throws Exception {
		Intent started = pushOpened(extras);
		// The class name comes from the recorded intent, so the cast is unchecked. `forName` loads
		// the activity class so it can be built with that same intent.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	static void assertPushOpens(String extras, String screen) {
		// Only the target class is compared, not the extras.
		assertEquals(screen, pushOpened(extras).getComponent().getClassName());
	}

	@Test
	public void j32_returnFromWeChatAfterShare() throws Exception {
		Activity main = loginAs(TEACHER);
		// Built with an empty intent, the return screen must finish itself while the main screen
		// stays open.
		Activity back = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
		assertTrue(back.isFinishing());
		assertFalse(main.isFinishing());
	}

	// ---- rules and error paths ----

	/** A message needs a receiver and a text of 1–200 characters that is not only spaces. */
	@Test
	public void messageChecksBeforeSending() throws Exception {
		sendFromOtherPhone(HEAD, "王园长", TEACHER_ID, "张老师", "在吗");
		Activity main = loginAs(TEACHER);
		Intent intent = new Intent(main, SendMessageFragmentActivity_.class);
		Activity compose = Robolectric.buildActivity(SendMessageFragmentActivity_.class, intent).setup().get();
		type(compose, R.id.content, "你好");
		click(compose, R.id.send_btn);
		// A compose screen opened without a receiver refuses to send, even with text typed.
		assertEquals("请选择发送联系人~", toast());

		AbsListView list = chatList(main);
		assertTrue(waitFor(() -> rows(list).size() == 1));
		rows(list).get(0).performClick();
		Activity chat = next(main);
		type(chat, R.id.content, "");
		click(chat, R.id.send_btn);
		assertEquals("请输入消息内容~", toast());
		type(chat, R.id.content, "   ");
		click(chat, R.id.send_btn);
		assertEquals("不能只输入空格!", toast());
		// 201 repetitions give a text one character over the 200 allowed.
		type(chat, R.id.content, "好".repeat(201));
		click(chat, R.id.send_btn);
		assertEquals("输入字数超过200字，无法发送!", toast());
		settle(200);
		// After every refusal, no message from the teacher may have reached the server.
		assertTrue(pms("SendID", TEACHER_ID).isEmpty());
	}

	/** A muted member's post is refused with the server's reason; a garden with group chat off shows no group rows. */
	@Test
	public void groupChatRefusalsFromTheServer() throws Exception {
		JsonObject muted = new JsonObject();
		muted.addProperty("GardenId", 1001);
		muted.addProperty("ClassId", 201);
		muted.addProperty("UserId", TEACHER_ID);
		muted.addProperty("UserType", 4);
		// The teacher is muted directly in the server's table before login, so the refusal comes
		// from the server, not from the app.
		server.table("mutiPmsBad").add(muted);
		Activity main = loginAs(TEACHER);
		Activity chat = openClassChat(main);
		type(chat, R.id.chat_content, "大家好");
		click(chat, R.id.chat_send_btn);
		assertTrue(waitFor(() -> ShadowToast.showedToast("您已被禁言，无法发送消息")));
		// The refused post must leave no row for the teacher.
		assertTrue(server.where("mutiPms", "UserId", TEACHER_ID).isEmpty());

		// `first` returns the stored row, so this change turns off group chat for garden 1001 on
		// the server itself.
		server.first("mutiPmsOpen", "gid", 1001).addProperty("isopen", 0);
		Activity headMain = switchTo(main, SCHOOL);
		click(headMain, R.id.tab_message_layout);
		// the status reply hides the divider of the group rows when group chat is off
		assertTrue(waitFor(() -> headMain.findViewById(R.id.group_chat_view).getVisibility() == View.GONE));
		assertEquals(View.GONE, headMain.findViewById(R.id.group_chat_layout).getVisibility());
		assertEquals(View.GONE, headMain.findViewById(R.id.group_mess_layout).getVisibility());
	}
}
