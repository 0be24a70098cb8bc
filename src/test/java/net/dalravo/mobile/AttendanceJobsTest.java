/*
 * Drives the attendance, sign-out, leave-record and class-picker screens through Robolectric,
 * logged in as a school, leader, teacher or parent account. Each case checks two things: the text
 * the lists render, and the requests the server logged. Helpers either shape today's card records
 * on the server before a screen opens (today, child) or read the request log back afterwards
 * (logged). Loads finish asynchronously, so most checks poll with waitFor rather than assert at
 * once. Dates come from day(), so expected rows follow the device clock of each run.
 */
package net.dalravo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.ui.MainNewActivity;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.school.ClassListActivity;
import net.dalravo.mobile.ui.school.ClassListActivity_;
import net.dalravo.mobile.ui.school.fragment.TeacherAttendFragment_;
import net.dalravo.mobile.ui.student.AttendanceFragmentActivity_;
import net.obdevex.gardenschool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Start;

/** Attendance, sign-out and leave: J60–J67. */
public class AttendanceJobsTest extends AppTestBase {

	/**
	 * Formats the date daysAgo days before now as yyyy-MM-dd in the default time zone. For
	 * example, day(0) is today and day(2) is the day before yesterday. Screen rows, server rows
	 * and logged request parameters are all compared against these strings, so the format must
	 * stay identical on every side.
	 */
	private static String day(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -daysAgo);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Taps the home-grid tile at the position and opens the screen it starts. */
	private static Activity tile(Activity main, int position) {
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.home_model_gridview);
		// Waits until the adapter holds more than position items; position 2, for instance, needs
		// a count of at least 3.
		assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > position));
		// Builds a fresh cell from the adapter instead of using a laid-out child, so the click
		// also works when the grid has never been measured.
		View cell = grid.getAdapter().getView(position, null, (ViewGroup) grid);
		cell.findViewById(R.id.home_model_layout).performClick();
		return waitNext(main);
	}

	/** The visible texts of each row the list's adapter makes (footer included). */
	private static List<List<String>> rows(AdapterView<?> list) {
		List<List<String>> out = new ArrayList<>();
		Adapter adapter = list.getAdapter();
		// A null adapter yields an empty list. Each getView call with a null convertView inflates
		// the row anew, so the texts reflect the adapter's current data, footer rows included.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			out.add(Start.texts(adapter.getView(i, null, (ViewGroup) list)));
		}
		return out;
	}

	private static String texts(Activity activity) {
		return Start.texts(activity.getWindow().getDecorView()).toString();
	}

	/** A child's card record of today on the server, made if missing. */
	private static JsonObject today(int personId) {
		// A linear scan that returns the first row whose PersonID matches and whose Date equals
		// today's string.
		for (JsonElement e : server.table("cardRecords")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("PersonID").getAsInt() == personId && day(0).equals(o.get("Date").getAsString())) {
				return o;
			}
		}
		// When no row exists for today, one is appended with empty times and false flags. Later
		// calls therefore find and change this same object.
		JsonObject o = new JsonObject();
		o.addProperty("PersonID", personId);
		o.addProperty("Date", day(0));
		o.addProperty("InTime", "");
		o.addProperty("LeaveTime", "");
		o.addProperty("IsRecord", false);
		o.addProperty("IsLeave", false);
		o.addProperty("Mood", 0);
		o.addProperty("temps", 0);
		server.table("cardRecords").add(o);
		return o;
	}

	/** Sets a child's state of today: arrived (at 08:05) or not, left or not. */
	private static void child(int personId, boolean arrived, boolean left) {
		// The lookup and the four property writes run under the server's lock, the same lock other
		// writers of server tables take, so a reader never sees only half of a state change.
		synchronized (server) {
			JsonObject o = today(personId);
			o.addProperty("IsRecord", arrived);
			o.addProperty("InTime", arrived ? "08:05" : "");
			o.addProperty("IsLeave", left);
			o.addProperty("LeaveTime", left ? "17:00" : "");
		}
	}

	/**
	 * Returns true when a single log line contains both substrings. This is a plain substring
	 * test, so "personid=42" would also match a line holding "personid=420".
	 */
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

	@Test
	public void j60_gardenChildAttendanceDayByDay() throws Exception {
		Activity attend = tile(loginAs(SCHOOL), 0);
		ListView list = (ListView) attend.findViewById(R.id.garden_attend_listview);
		// first load: today and yesterday, newest first, then the "more" footer
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		List<List<String>> rows = rows(list);
		assertEquals(day(0), rows.get(0).get(0));
		assertEquals(day(1), rows.get(1).get(0));
		// yesterday 小刚 of 大一班 had no card record; the seeded garden has three children
		assertTrue(rows.get(1).toString(), rows.get(1).contains("应到3人，缺勤1人"));
		assertTrue(rows.get(1).contains("缺勤1/1"));
		// The request for yesterday must have carried it as its start date.
		assertTrue(logged("GetStudentNoRecordsByDate", "sdate=" + day(1)));
		// a tap on 大一班 of yesterday names the absent child
		ViewGroup classes = (ViewGroup) list.getAdapter().getView(1, null, list).findViewById(R.id.attend_class_layout);
		classes.getChildAt(1).performClick();
		// The expanded state lives in the adapter's data, so a freshly built row 1 now lists the
		// absent child.
		assertTrue(rows(list).get(1).contains("小刚"));

		// the footer adds the day before
		list.getAdapter().getView(2, null, list).performClick();
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 4));
		List<String> earlier = rows(list).get(2);
		assertEquals(day(2), earlier.get(0));
		assertTrue(earlier.toString(), earlier.contains("应到3人，缺勤1人"));
		// The day before is requested through its end date, unlike the first load, which was
		// checked through sdate.
		assertTrue(logged("GetStudentNoRecordsByDate", "edate=" + day(2)));
	}

	/** J60: the day before fails to load while the network is lost; once back, the footer brings it. */
	@Test
	public void j60_failedDayIsLoadedAgain() throws Exception {
		Activity attend = tile(loginAs(SCHOOL), 0);
		ListView list = (ListView) attend.findViewById(R.id.garden_attend_listview);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		// While the network is cut, the footer tap must end in the network-error toast and add no
		// row.
		networkLost();
		list.getAdapter().getView(2, null, list).performClick();
		assertTrue(waitFor(() -> ShadowToast.showedToast(attend.getString(R.string.network_err))));
		networkBack();
		// After the failure the footer is still attached, so the same tap can retry the load.
		assertEquals(1, list.getFooterViewsCount());
		list.getAdapter().getView(2, null, list).performClick();
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 4));
		assertEquals(day(2), rows(list).get(2).get(0));
	}

	@Test
	public void j61_staffAttendancePerDepartment() throws Exception {
		Activity attend = tile(loginAs(LEADER), 0);
		click(attend, R.id.teacher_attend_linela);
		// today's day, then the "more" footer
		ListView[] lists = new ListView[1];
		assertTrue(waitFor(() -> {
			for (Fragment f : ((FragmentActivity) attend).getSupportFragmentManager().getFragments()) {
				if (f instanceof TeacherAttendFragment_ && f.getView() != null) {
					lists[0] = (ListView) f.getView().findViewById(R.id.garden_attend_listview);
				}
			}
			// The count of 2 is today's row plus the footer.
			return lists[0] != null && lists[0].getAdapter() != null && lists[0].getAdapter().getCount() == 2;
		}));
		List<String> todayRow = rows(lists[0]).get(0);
		assertEquals(day(0), todayRow.get(0));
		assertTrue(todayRow.toString(), todayRow.contains("教学部（1人）"));
		assertTrue(todayRow.contains("张老师  07:50"));
		assertTrue(todayRow.contains("保健室（1人）"));
		assertTrue(logged("GetDepartmentList", "gid=1001"));

		// load more: yesterday, when all three of 教学部 swiped their cards
		int before = lists[0].getAdapter().getCount();
		lists[0].getAdapter().getView(before - 1, null, lists[0]).performClick();
		assertTrue(waitFor(() -> lists[0].getAdapter().getCount() == before + 1));
		List<String> yesterday = rows(lists[0]).get(1);
		assertEquals(day(1), yesterday.get(0));
		assertTrue(yesterday.toString(), yesterday.contains("教学部（3人）"));

		// the day before fails to load while the network is lost; once back, a scroll to the end brings it
		TeacherAttendFragment_ fragment = (TeacherAttendFragment_) ((FragmentActivity) attend).getSupportFragmentManager()
				.getFragments().stream().filter(f -> f instanceof TeacherAttendFragment_).findFirst().get();
		networkLost();
		// With three rows loaded, the footer is now at index before, which is 2.
		lists[0].getAdapter().getView(before, null, lists[0]).performClick();
		assertTrue(waitFor(() -> ShadowToast.showedToast("获取信息出错")));
		networkBack();
		int count = lists[0].getCount();
		// Reports the whole list as visible (first 0, visible count, total count), which looks
		// like a scroll to the end. The idle state that follows must then trigger the load again,
		// bringing the count to before + 2, which is 4.
		fragment.onScroll(lists[0], 0, count, count);
		fragment.onScrollStateChanged(lists[0], AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(waitFor(() -> lists[0].getAdapter().getCount() == before + 2));
		assertEquals(day(2), rows(lists[0]).get(2).get(0));
	}

	@Test
	public void j62_switchToBranchGarden() throws Exception {
		Activity attend = tile(loginAs(SCHOOL), 0);
		ListView list = (ListView) attend.findViewById(R.id.garden_attend_listview);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		// the garden picker appears by the title once the branch list is known
		View title = attend.findViewById(R.id.actionbar_center_title);
		// The title's parent only receives a click listener once the branch list has arrived, so
		// tapping it earlier would do nothing.
		assertTrue(waitFor(() -> ((View) title.getParent()).hasOnClickListeners()));
		((View) title.getParent()).performClick();
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		View content = popup.getContentView();
		// Measures and lays out the popup content at 600 pixels wide, so its list creates the
		// child rows that getChildAt needs.
		content.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		content.layout(0, 0, 600, content.getMeasuredHeight());
		assertEquals("[本园出勤, 阳光幼儿园东园]", Start.texts(content).toString());

		ListView gardens = (ListView) content.findViewById(R.id.popup_top_childgarden_listview);
		// Entry 1 is the branch garden; picking it must dismiss the popup and retitle the screen.
		gardens.getChildAt(1).performClick();
		assertFalse(popup.isShowing());
		assertTrue(waitFor(() -> "阳光幼儿园东园".equals(((TextView) title).getText().toString())));
		assertTrue(logged("GetStudentNoRecordsByDate", "gid=1002"));
		// the branch has no children: nobody expected, nobody absent
		assertTrue(waitFor(() -> rows(list).get(0).contains("应到0人，缺勤0人")));
	}

	@Test
	public void j63_rollCallSignsInAnAbsentChild() throws Exception {
		// Sets child 42 to neither arrived nor left today, so the roll call offers the sign-in
		// button.
		child(42, false, false);
		Activity roll = tile(loginAs(TEACHER), 0);
		ListView list = (ListView) roll.findViewById(android.R.id.list);
		// The count of 2 puts child 42 in row 1.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		List<List<String>> rows = rows(list);
		assertEquals("[小红, 未到, 签到]", rows.get(1).toString());

		list.getAdapter().getView(1, null, list).findViewById(R.id.sign_in_button).performClick();
		assertTrue(waitFor(() -> ShadowToast.showedToast("签到成功~")));
		// The sign-in must have reached the server's card record, not only the screen.
		assertTrue(today(42).get("IsRecord").getAsBoolean());
		// the list reloads with her arrival and no button
		assertTrue(waitFor(() -> rows(list).get(1).get(1).startsWith("签到:")));
		// Only the name and the arrival time remain, which shows the button is gone.
		assertEquals(2, rows(list).get(1).size());
	}

	@Test
	public void j63_remarkOnAbsentChildIsListedAsLeave_emptyRemarkNotSent() throws Exception {
		child(42, false, false);
		Activity main = loginAs(TEACHER);
		Activity roll = tile(main, 0);
		ListView list = (ListView) roll.findViewById(android.R.id.list);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));

		// an empty remark is not sent
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirms with an empty field. Nothing is awaited here, so the short settle gives a
		// request time to appear in the log before checking that none was sent.
		settle(300);
		assertFalse(logged("UpdateStuRecordRemark", "personid=42"));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText remark = findEditText(dialog.getWindow().getDecorView());
		remark.setText("感冒在家");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> ShadowToast.showedToast("备注已保存")));
		assertEquals("感冒在家", today(42).get("Remark").getAsString());

		// back home, the leave records of the class now show it
		roll.finish();
		// Finishes the roll-call screen and opens tile 2 from the same home screen, so the leave
		// list loads after the remark was saved.
		Activity leaves = tile(main, 2);
		assertTrue(waitFor(() -> texts(leaves).contains("感冒在家")));
		assertTrue(texts(leaves).contains("老师登记"));
	}

	/**
	 * A depth-first search that returns the first EditText in child order, or null when the tree
	 * holds none.
	 */
	private static EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
				EditText found = findEditText(((ViewGroup) view).getChildAt(k));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens the sign-out list with 小明 in the garden and taps his 签退, then 签退 in the sheet. */
	private static ListView signOutXiaoming(Runnable beforeTap) throws Exception {
		// Child 41 is set to arrived at 08:05 but not yet left, so the list shows the arrival time
		// and a sign-out button.
		child(41, true, false);
		Activity signOut = tile(loginAs(TEACHER), 1);
		ListView list = (ListView) signOut.findViewById(android.R.id.list);
		// Waits until row 0 is this child, not merely until the adapter exists.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1
				&& rows(list).get(0).get(0).equals("小明")));
		assertEquals("[小明, 签到:08:05, 签退]", rows(list).get(0).toString());
		// Runs after the list has loaded and before the tap, so a case can change the server state
		// in between.
		beforeTap.run();
		list.getAdapter().getView(0, null, list).findViewById(R.id.sign_exit_button).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// The action sheet's first item is the sign-out confirmation.
		ViewGroup items = (ViewGroup) sheet.findViewById(R.id.action_sheet_items);
		assertEquals("签退", ((TextView) items.getChildAt(0)).getText().toString());
		items.getChildAt(0).performClick();
		return list;
	}

	@Test
	public void j64_signOutByHand() throws Exception {
		ListView list = signOutXiaoming(() -> { });
		assertTrue(waitFor(() -> ShadowToast.showedToast("签退成功~")));
		// The server's record for today must now be marked as left.
		assertTrue(today(41).get("IsLeave").getAsBoolean());
		// reloaded: he has left, no button
		assertTrue(waitFor(() -> rows(list).get(0).toString().contains("离园:")));
		// The reloaded row has neither the button nor its label.
		assertFalse(rows(list).get(0).contains("签退"));
	}

	@Test
	public void j64_signOutRefusedWhenChildAlreadyLeft() throws Exception {
		// his card is swiped at the gate while the list is open: the server refuses (ErrorCode -3)
		signOutXiaoming(() -> child(41, true, true));
		// Only the refusal toast is checked; the server state set by the callback is left as it
		// is.
		assertTrue(waitFor(() -> ShadowToast.showedToast("签退失败~")));
	}

	/** With the saved login of a parent (J01), as an earlier log-in stored it, the push of kind 4 opens the child's days. */
	private static Activity parentsDays() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Logs in over HTTP with the parent's name and password as encoded query parameters, then
		// keeps the raw JSON reply.
		String reply = HttpRequest.get(Constants.Http.URL_BASE + "CheckLogin", true,
				"uname", PARENT[0], "pass", PARENT[1]).body();
		// Saves the parsed account, so the screen reads the parent's login the same way an earlier
		// log-in would have left it.
		app.saveLoginAccount(new Gson().fromJson(reply, User.class));
		Intent intent = new Intent(app, AttendanceFragmentActivity_.class)
				.putExtra("is_from_push", true).putExtra("from_msg", true);
		// setup() runs the activity through create, start and resume before returning it.
		return Robolectric.buildActivity(AttendanceFragmentActivity_.class, intent).setup().get();
	}

	@Test
	public void j65_parentSeesOwnChildsDays() throws Exception {
		Activity screen = parentsDays();
		ListView list = (ListView) screen.findViewById(R.id.pull_nocontent_listview);
		// The count of 2 is today plus the footer.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		// The load asked for person 51's records.
		assertTrue(logged("GetTodayUserRecord", "personid=51"));
		assertEquals(day(0), rows(list).get(0).get(0));

		// the footer adds yesterday: arrived 08:10 in a bad mood, left 17:00
		list.getAdapter().getView(1, null, list).performClick();
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 3));
		assertEquals("[" + day(1) + ", 已入园, 08:10, 已离园, 17:00]", rows(list).get(1).toString());

		// Back from a push goes to the main screen
		screen.onBackPressed();
		assertEquals(MainNewActivity.class.getName(),
				Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** J65: yesterday fails to load while the network is lost; once back, the footer brings it. */
	@Test
	public void j65_failedDayIsLoadedAgain() throws Exception {
		Activity screen = parentsDays();
		ListView list = (ListView) screen.findViewById(R.id.pull_nocontent_listview);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		// While cut off, the footer tap must show the network-error toast; afterwards the same
		// footer still loads yesterday.
		networkLost();
		list.getAdapter().getView(1, null, list).performClick();
		assertTrue(waitFor(() -> ShadowToast.showedToast(screen.getString(R.string.network_err))));
		networkBack();
		list.getAdapter().getView(1, null, list).performClick();
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 3));
		assertEquals("[" + day(1) + ", 已入园, 08:10, 已离园, 17:00]", rows(list).get(1).toString());
	}

	@Test
	public void j66_classLeaveRecordsNewestFirst() throws Exception {
		Activity leaves = tile(loginAs(TEACHER), 2);
		assertTrue(waitFor(() -> texts(leaves).contains("随家人回老家")));
		String shown = texts(leaves);
		// class 201 only, newest first: 小明's leave was asked after 小红's
		assertTrue(shown, shown.indexOf("随家人回老家") < shown.indexOf("发烧在家休息"));
		assertTrue(shown.contains("病假"));
		// A leave of another class must not appear in this class's list.
		assertFalse(shown.contains("看牙医"));
		assertTrue(logged("GetLeaveListByClassID", "ClassID=201"));
	}

	@Test
	public void j67_pickAClassOfTheGarden() throws Exception {
		Activity main = loginAs(SCHOOL);
		// Opens the class picker for garden 1001 directly, without going through a home tile.
		ClassListActivity.startActivity(main, 1001);
		Activity pick = next(main);
		assertEquals(ClassListActivity_.class, pick.getClass());
		ListView list = (ListView) pick.findViewById(R.id.listview);
		// The garden has two classes, listed in this order.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
		assertEquals("[[小一班], [大一班]]", rows(list).toString());

		// Picking row 1 must finish the screen and return class 202 with its name.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertTrue(pick.isFinishing());
		Intent result = Shadows.shadowOf(pick).getResultIntent();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pick).getResultCode());
		assertEquals(202, result.getIntExtra("classid", 0));
		assertEquals("大一班", result.getStringExtra("classname"));
	}
}
