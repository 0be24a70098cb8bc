/*
 * Drives the Home and Find screens of the app end to end under Robolectric. Each test logs in as
 * one of the stub server's accounts, then checks both what the screens show and what the server
 * recorded. Static helpers find views by their visible text, tap them as a user would, and pull
 * refresh views with synthetic touches. The open helper follows each started activity, so a test
 * reads as a chain of screen steps. The server is state shared by all tests: its tables and log
 * are read under synchronized blocks, and tests that add or remove rows put them back afterwards.
 */
package net.dalravo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;

import net.dalravo.mobile.find.ApplyResultActivity;
import net.dalravo.mobile.find.FindDesignActivity;
import net.dalravo.mobile.ui.MainNewActivity;
import net.dalravo.mobile.ui.FindMore;
import net.dalravo.mobile.ui.FindSay;
import net.dalravo.mobile.ui.HuanChuangCmtActivity;
import net.dalravo.mobile.ui.MyCollectListActivity;
import net.dalravo.mobile.ui.ScienceInnovationFragmentActivity;
import net.dalravo.mobile.ui.WebViewActivity;
import net.dalravo.mobile.ui.WebViewForFindTalkActivity;
import net.dalravo.mobile.ui.protal.MainActivity_;
import net.dalravo.mobile.ui.protal.NoticeFragmentActivity;
import net.dalravo.mobile.ui.protal.PhotoAlbumFragmentActivity_;
import net.dalravo.mobile.ui.school.ParentActiveFragmentActivity;
import net.dalravo.mobile.ui.school.StatisticsFragmentActivity_;
import net.dalravo.mobile.ui.teacher.ParentActiveTeacherActivity;
import net.obdevex.gardenschool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs J08–J21: the Home and Find tabs, from the start against the stub server. A tall screen lays out the whole feed. */
@Config(qualifiers = "w400dp-h1600dp")
public class HomeFindJobsTest extends AppTestBase {

	// ---- driving the screens ----


	/** The visible text view showing exactly this text, or null. */
	static TextView text(View root, String text) {
		// A hidden or gone view ends the search of its whole subtree, so text under an invisible
		// parent never matches, even if its own view is VISIBLE. A null root also ends the search.
		if (root == null || root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The match is exact on the whole text after toString, so a label with extra characters,
		// such as a count after it, does not match.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		// The search is depth-first in child order, so when the same text appears twice, the match
		// in the earlier child is returned.
		if (root instanceof ViewGroup) {
			for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++) {
				TextView found = text(((ViewGroup) root).getChildAt(k), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * A view is used as given, while a dialog or an activity resolves to its window's decor view.
	 * Any other object fails the Activity cast.
	 */
	static View screen(Object where) {
		return where instanceof View ? (View) where : where instanceof Dialog ? ((Dialog) where).getWindow().getDecorView()
				: ((Activity) where).getWindow().getDecorView();
	}

	static boolean shows(Object where, String text) {
		// The check handed to waitFor runs frames before each search, so text that arrives with a
		// later server reply still counts.
		return waitFor(() -> {
			frames();
			return text(screen(where), text) != null;
		});
	}

	static boolean absent(Object where, String text) {
		// Unlike shows, this looks only once, after a single frames call. It proves absence only
		// at this moment, so callers use it after the screen has already shown its data.
		frames();
		return text(screen(where), text) == null;
	}

	/** Taps the text as a user does: the nearest clickable view around it, or its row in a list. */
	static void tap(Object where, String text) {
		// Asserting first guarantees that the lookup below returns a non-null view.
		assertTrue("no '" + text + "' on screen", shows(where, text));
		View v = text(screen(where), text);
		// Climbs from the text view toward the root until an ancestor has a click listener. If the
		// climb first meets a list, it clicks the row through the list's item-click path, with the
		// row's position and id. That early return skips the trailing frames call.
		while (!v.hasOnClickListeners()) {
			View parent = (View) v.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
			v = parent;
		}
		v.performClick();
		frames();
	}

	static void type(Object where, int id, String text) {
		// The id is looked up in the dialog's or the activity's content, and the view must be an
		// EditText. Unlike tap, this runs no frames call afterwards.
		View v = where instanceof Dialog ? ((Dialog) where).findViewById(id) : ((Activity) where).findViewById(id);
		((EditText) v).setText(text);
	}

	/** Pulls a pull-to-refresh view down (or up) with a finger. */
	static void pull(View v, boolean down) {
		// All four events share the down time t, so they form one gesture, and their event times
		// step by 20 ms.
		long t = SystemClock.uptimeMillis();
		// below the banner, which keeps horizontal swipes for itself
		int from = v.getHeight() / 2, step = down ? 60 : -60;
		// The x coordinate stays at 50 for every event, so the gesture is purely vertical.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, from + step, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 50, from + 8 * step, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, from + 8 * step, 0));
	}

	/** The activity `from` started (directly or through one of its fragments), checked and opened. */
	static Activity open(Activity from, Class<?> type) {
		// Relies on waitNext to yield the activity that was started, or null. The class comparison
		// is exact, so a subclass of the expected type fails it.
		Activity next = waitNext(from);
		assertNotNull(type.getSimpleName() + " not started", next);
		assertEquals(type, next.getClass());
		frames();
		return next;
	}

	static Intent started(Activity from) {
		// A one-element array lets the lambda keep the intent it polls for. getNextStartedActivity
		// removes the intent from the shadow's queue, so a second call to started sees the next
		// intent.
		Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull("nothing started", found[0]);
		return found[0];
	}

	static String url(Activity web) {
		// Returns the last URL loaded into the view with id wv. This includes javascript: URLs
		// sent to the page, which the photo-upload test reads.
		return Shadows.shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadedUrl();
	}

	/** Waits until the server has been called with a line containing all these parts. */
	static boolean called(String... parts) {
		// Returns false rather than failing, so callers wrap the result in assertTrue.
		return waitFor(() -> logged(parts));
	}

	static int rows(String table, String field, Object value) {
		// Locks the server object while its table is queried.
		synchronized (server) {
			return server.where(table, field, value).size();
		}
	}

	static View tile(Activity main, String title) {
		frames();
		// The search covers only the home grid, and the text's parent is taken as the tile. Tests
		// then look up the tile's dot views by id within that parent.
		View t = text(main.findViewById(R.id.home_model_gridview), title);
		assertNotNull("no tile " + title, t);
		return (View) t.getParent();
	}

	static Activity findTab(String[] account) throws Exception {
		// Before returning, waits until the Find tab has requested the index news list with the
		// garden platform key, so the feed has been asked for.
		Activity main = loginAs(account);
		click(main, R.id.tab_find_layout);
		assertTrue(called("GetIndexNewsList", "PlatFormKey=garden"));
		return main;
	}

	/** From the Find tab: the "环创说说" header, then a post of the list. */
	static Activity post(Activity main, String title) {
		tap(main, "环创说说");
		Activity say = open(main, FindSay.class);
		tap(say, title);
		Activity post = open(say, WebViewForFindTalkActivity.class);
		// the page finishes loading: the native vote and comment parts under it show
		WebView wv = (WebView) post.findViewById(R.id.wv);
		// Robolectric does not run page loads, so onPageFinished is called by hand with the
		// current URL. That triggers what the activity does once a page has loaded.
		Shadows.shadowOf(wv).getWebViewClient().onPageFinished(wv, url(post));
		frames();
		return post;
	}

	static void comment(Activity where, int opener, String content) {
		try {
			// 1100 ms clears the one-second window with 100 ms to spare, and every call pays it,
			// even the first.
			Thread.sleep(1100); // the send button ignores taps within a second of the last one
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		where.findViewById(opener).performClick();
		// The sheet that the opener just showed is taken as the latest dialog, so no other dialog
		// may open in between.
		Dialog sheet = ShadowDialog.getLatestDialog();
		type(sheet, R.id.cmt_dialog_edittext, content);
		sheet.findViewById(R.id.cmt_dialog_send).performClick();
	}

	// ---- one test per job ----

	@Test
	public void j08_homeDashboardRedDotsAndGrid() throws Exception {
		// The school login must trigger the garden login list and video-record-time requests. The
		// upload limit is then read back from the application object and must equal 60.
		Activity main = loginAs(SCHOOL);
		assertTrue(called("GetClientGardenLoginList", "gid=1001"));
		assertTrue(called("GetVideoRecordTime", "personid=11"));
		assertTrue(waitFor(() -> ((MyApplication) main.getApplication()).getUploadLimitTime() == 60));
		assertTrue(shows(main, "阳光幼儿园"));
		assertTrue(shows(main, "王园长"));
		// no science article read yet: its tile shows the dot until tapped
		assertTrue(called("GetNewListByCate", "PlatCateId=6"));
		// The dot is expected because no science article has been read yet. Tapping the tile must
		// both start the science screen and hide the dot.
		assertTrue(waitFor(() -> tile(main, "科学环创").findViewById(R.id.new_notice_iv).getVisibility() == View.VISIBLE));
		tap(main, "科学环创");
		// started consumes this intent, so the check after the next tap sees the notice screen's
		// intent and not this one.
		assertEquals(ScienceInnovationFragmentActivity.class.getName(), started(main).getComponent().getClassName());
		assertEquals(View.GONE, tile(main, "科学环创").findViewById(R.id.new_notice_iv).getVisibility());

		tap(main, "通知");
		assertEquals(NoticeFragmentActivity.class.getName(), started(main).getComponent().getClassName());
	}

	@Test
	public void j09_shareGardenIntroPage() throws Exception {
		Activity first = loginAs(SCHOOL);
		// The intro page's address comes with the log-in, in a reply that may land after the main
		// screen has read it; the main screen shows the share button from then on.
		SharedPreferences prefs = first.getSharedPreferences(first.getPackageName(), Context.MODE_PRIVATE);
		// Waits until the shareParkUrl preference is filled in, then builds a fresh main screen so
		// that it reads the stored address when it is created.
		assertTrue(waitFor(() -> !prefs.getString("shareParkUrl", "").isEmpty()));
		Activity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		settle(300);
		View share = main.findViewById(R.id.shared_park);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		Activity web = open(main, WebViewActivity.class);
		// The loaded URL must equal the ShareUrl stored for garden 1001 in the server's gardens
		// table.
		assertEquals(server.first("gardens", "GardenID", 1001).get("ShareUrl").getAsString(), url(web));
		assertTrue(shows(web, "阳光幼儿园"));

		tap(web, "分享");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Choosing a share target must dismiss the share dialog.
		tap(dialog, "微信好友");
		assertFalse(dialog.isShowing());
	}

	@Test
	public void j10_parentUsageGardenAndClassViews() throws Exception {
		// 小明's mother logs in (the app refuses parents, the server counts the family as using it)
		typeLogin(launch(), PARENT);
		assertTrue(called("CheckLogin", "uname=jiazhang"));
		// The result of this wait is not asserted. It only gives the server time to record the
		// parent login before the school account reads the usage counts.
		waitFor(() -> server.db.has("parentLogins"));

		Activity main = loginAs(SCHOOL);
		assertTrue(called("GetClientGardenLoginList"));
		assertTrue(waitFor(() -> tile(main, "家长活跃").findViewById(R.id.red_point_iv).getVisibility() == View.VISIBLE));
		tap(main, "家长活跃");
		Activity garden = open(main, ParentActiveFragmentActivity.class);
		assertTrue(shows(garden, "本园使用情况"));
		// Both ratio texts reflect the single parent login recorded above.
		assertTrue(shows(garden, "1/2"));
		assertTrue(shows(garden, "0/1"));
		assertEquals(View.GONE, tile(main, "家长活跃").findViewById(R.id.red_point_iv).getVisibility());

		tap(garden, "小一班");
		Activity clazz = open(garden, ParentActiveTeacherActivity.class);
		assertTrue(shows(clazz, "学生明细"));
		assertTrue(called("GetClientClassLoginList", "classid=201"));
		assertTrue(waitFor(() -> "1".equals(((TextView) clazz.findViewById(R.id.registered_student_tv)).getText().toString())));
		ExpandableListView names = (ExpandableListView) clazz.findViewById(R.id.contact_expandlistview);
		// Both groups are expanded so their child rows, the student names, are laid out and
		// visible to the text search, which skips hidden views.
		names.expandGroup(0);
		names.expandGroup(1);
		assertTrue(shows(clazz, "小明"));
		assertTrue(shows(clazz, "小红"));
	}

	@Test
	public void j11_legacyModuleList() throws Exception {
		loginAs(SCHOOL);
		// nothing in the tree starts the old three-tab main screen; it is started here as the host would
		Activity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		click(main, R.id.tab_find_linela);
		View list = main.findViewById(R.id.find_module_listview);
		// Searching only within the module list keeps matches on other tabs out.
		assertTrue(shows(list, "考勤查看"));
		assertTrue(shows(list, "园所共享"));
		// the teachers' tiles stay out, and growth records without show_growf in the account's apps
		assertTrue(absent(list, "班级相册"));
		assertTrue(absent(list, "成长档案"));
		tap(list, "数据统计");
		open(main, StatisticsFragmentActivity_.class);
	}

	@Test
	public void j12_discoverFeedByCategory() throws Exception {
		Activity main = findTab(LEADER);
		View feed = main.findViewById(R.id.find_friend_circle_child_listview);
		assertTrue(shows(feed, "园长必读"));
		assertTrue(shows(feed, "科学环创"));
		// the newest post heads the list; each block shows its three newest articles
		assertTrue(shows(feed, "我们班的春天主题墙"));
		assertTrue(shows(feed, "教师成长的三个阶段"));
		assertTrue(shows(feed, "如何开好家长会"));
		assertTrue(absent(feed, "新学期开园准备清单"));
		assertTrue(shows(feed, "走廊墙面的主题布置"));
		assertTrue(absent(feed, "用落叶装饰活动室"));

		// Records the log size before the pull, so only the requests made after it are searched.
		// The sublist is read while the log is locked.
		int before = server.log.size();
		pull(main.findViewById(R.id.find_friend_circle_child_listview), true);
		assertTrue(waitFor(() -> {
			synchronized (server.log) {
				return server.log.subList(before, server.log.size()).toString().contains("GetIndexNewsList");
			}
		}));
	}

	@Test
	public void j13_openPromotedAd() throws Exception {
		Activity main = findTab(LEADER);
		// The ad request carries the province and platform ids of the logged-in account.
		assertTrue(called("/v1/advertisements", "provinceId=11", "PlatFormId=3"));
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager_homefragment);
		// Two ads are expected from the stub server before the timing check begins.
		assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
		// the carousel turns every 3 s: the last ad gives way to the first at the next tick
		pager.setCurrentItem(0);
		// Starting from item 0, the carousel first moves to item 1. The time of that step is
		// recorded, and the wrap back to item 0 must follow within 4.5 s, which bounds the 3 s
		// tick with margin.
		assertTrue(waitFor(() -> pager.getCurrentItem() == 1));
		long last = System.currentTimeMillis();
		assertTrue(waitFor(() -> pager.getCurrentItem() == 0));
		assertTrue(System.currentTimeMillis() - last < 4500);
		pager.setCurrentItem(0);
		frames();
		// After setCurrentItem(0) and frames, the pager's first child is taken as the first ad's
		// page and clicked.
		pager.getChildAt(0).performClick();
		Activity web = open(main, WebViewActivity.class);
		// The ad number and an optional city parameter may vary. The rest of the query must carry
		// the user type, the user id 12 and the province.
		assertTrue(url(web), url(web).matches("http://publisher\\.school-app\\.example/ads/\\d\\.html\\?(city=1&)?utype=8&uid=12"
				+ "&source=android幼教云园区端&provinceId=11"));
	}

	@Test
	public void j14_readLikeCollectShareArticle() throws Exception {
		Activity main = findTab(LEADER);
		tap(main, "教师成长的三个阶段");
		Activity web = open(main, WebViewActivity.class);
		// The article URL adds the source tag and a visitid equal to the news id 2104.
		assertEquals("http://publisher.school-app.example/news/2104.html?source=android幼教云园区端&visitid=2104", url(web));
		assertTrue(called("IsCollectNews", "newId=2104"));

		// Collecting must show the success toast and store exactly one newsCollects row. Liking
		// must call togglelike with person id 12, and the like counter text must end in 1.
		click(web, R.id.shoucang_layout);
		assertTrue(waitFor(() -> toast().equals("收藏成功")));
		assertEquals(1, rows("newsCollects", "NewId", 2104));
		click(web, R.id.xihuang_layout);
		assertTrue(called("/v1/news/invoke/togglelike", "Id=2104", "PersonId=12"));
		assertTrue(waitFor(() -> ((TextView) web.findViewById(R.id.xihuang_tv)).getText().toString().endsWith("1")));
		assertEquals(1, rows("newsLikes", "NewId", 2104));

		// the share icon of the title bar (right-hand group, third slot)
		((ViewGroup) ((ViewGroup) web.findViewById(R.id.action_bar)).getChildAt(2)).getChildAt(2).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		tap(dialog, "朋友圈");
		assertFalse(dialog.isShowing());

		// back on the feed, the row carries the new counts
		web.onBackPressed();
		// The result intent set on back must carry the like flag and the collect count, which the
		// feed uses to update the row.
		Intent result = Shadows.shadowOf(web).getResultIntent();
		assertTrue(result.getBooleanExtra("isLiked", false));
		assertEquals(1, result.getIntExtra("CollectCount", 0));
	}

	@Test
	public void j15_allItemsOfCategory() throws Exception {
		Activity main = findTab(LEADER);
		assertTrue(shows(main, "园长必读"));
		// The category title's parent is taken as its block, so the one_more button is found
		// inside that block rather than the first one on screen.
		View block = (View) text(screen(main), "园长必读").getParent();
		block.findViewById(R.id.one_more).performClick();
		Activity more = open(main, FindMore.class);
		assertTrue(shows(more, "园长必读"));
		// The more screen asks for page 1 of category 11, so it also lists the fourth article that
		// the home block leaves out.
		assertTrue(called("GetNewListByCate", "PlatCateId=11", "Page=1"));
		assertTrue(shows(more, "新学期开园准备清单"));
		assertTrue(shows(more, "教师成长的三个阶段"));

		tap(more, "新学期开园准备清单");
		Activity web = open(more, WebViewActivity.class);
		// Only the prefix up to the source parameter is checked.
		assertTrue(url(web).startsWith("http://publisher.school-app.example/news/2101.html?source="));
	}

	@Test
	public void j16_environmentPostVoteAndComment() throws Exception {
		Activity main = findTab(TEACHER);
		Activity post = post(main, "我们班的春天主题墙");
		// Opening the post must request its vote list by news id 2201.
		assertTrue(called("GetNewVoteList", "newId=2201"));
		assertTrue(shows(post, "很喜欢"));
		assertTrue(shows(post, "孩子们一起画的，很开心"));

		// Counts are taken before each action, so the checks are relative and hold whatever rows
		// the stub data already has.
		int votes = rows("newsVoteCasts", "VoteId", 31);
		tap(post, "很喜欢");
		assertTrue(called("AddNewVote", "voteId=31"));
		assertTrue(waitFor(() -> rows("newsVoteCasts", "VoteId", 31) == votes + 1));

		int comments = rows("newsComments", "NewId", 2201);
		comment(post, R.id.pinglun_layout, "我们也做了一面");
		assertTrue(waitFor(() -> toast().equals("评论成功")));
		assertEquals(comments + 1, rows("newsComments", "NewId", 2201));
		assertTrue(shows(post, "我们也做了一面"));

		click(post, R.id.xihuang_layout);
		// Person id 13 is the teacher account's id in the like request.
		assertTrue(called("/v1/news/invoke/togglelike", "Id=2201", "PersonId=13"));
	}

	@Test
	public void j17_allCommentsAddAndDeleteMine() throws Exception {
		Activity main = findTab(HEALTHCARE);
		Activity post = post(main, "图书角改造");
		TextView more = (TextView) post.findViewById(R.id.morecomment);
		// Adds comments until the more-comments link appears, at most five, and waits for each one
		// to show before posting the next. The assert after the loop fails if five were not
		// enough.
		for (int k = 0; k < 5 && more.getVisibility() != View.VISIBLE; k++) {
			comment(post, R.id.pinglun_layout, "第" + k + "条留言");
			// A final copy of k lets the lambda capture the current index.
			int n = k;
			waitFor(() -> shows(post, "第" + n + "条留言"));
		}
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		Activity all = open(post, HuanChuangCmtActivity.class);
		assertTrue(called("GetNewCommentList", "newId=2202", "Page=1"));

		int comments = rows("newsComments", "NewId", 2202);
		comment(all, R.id.hc_comments_et, "全部评论页里写的");
		assertTrue(waitFor(() -> toast().equals("评论成功")));
		assertTrue(shows(all, "全部评论页里写的"));
		assertEquals(comments + 1, rows("newsComments", "NewId", 2202));

		// Tapping one's own comment opens a dialog that offers deletion. Afterwards the row count
		// must return to its value before the add.
		tap(all, "全部评论页里写的");
		tap(ShadowDialog.getLatestDialog(), "删除");
		assertTrue(waitFor(() -> toast().equals("删除成功")));
		assertEquals(comments, rows("newsComments", "NewId", 2202));
		assertTrue(absent(all, "全部评论页里写的"));
	}

	/** J17: when all comments' first page fails, a pull-up once the network is back shows that page. */
	@Test
	public void j17_pullUpAfterFailedFirstPage() throws Exception {
		// Eleven comments for post 2202 are cloned from a comment of post 2201, with ids 5600 to
		// 5610, numbered texts and times one minute apart. This gives the all-comments list more
		// than one page. They are removed in the finally block whatever the outcome.
		JsonObject[] added = new JsonObject[11];
		synchronized (server) {
			for (int k = 0; k < added.length; k++) {
				// deepCopy leaves the original 2201 row untouched when the copy's properties are
				// changed.
				added[k] = server.first("newsComments", "NewId", 2201).deepCopy();
				added[k].addProperty("CommentId", 5600 + k);
				added[k].addProperty("NewId", 2202);
				added[k].addProperty("Content", "留言" + k);
				added[k].addProperty("CreateTime", String.format("2024-03-06 10:%02d:00", k));
				server.table("newsComments").add(added[k]);
			}
		}
		try {
			Activity post = post(findTab(HEALTHCARE), "图书角改造");
			View more = post.findViewById(R.id.morecomment);
			assertTrue(waitFor(() -> more.getVisibility() == View.VISIBLE));
			Activity[] all = new Activity[1];
			// The all-comments screen opens while offline, so its first page request fails, and
			// settle gives that failure time to land. Once the network is back, a pull-up must
			// load the page that holds the last added comment.
			MeJobsTest.offline(() -> {
				more.performClick();
				all[0] = open(post, HuanChuangCmtActivity.class);
				settle(500);
			});
			assertTrue(absent(all[0], "留言10"));
			pull(all[0].findViewById(R.id.hc_listview_refreshview), false);
			assertTrue(shows(all[0], "留言10"));
		} finally {
			synchronized (server) {
				for (JsonObject c : added) {
					server.table("newsComments").remove(c);
				}
			}
		}
	}

	/** J17: comments that come with a pull-down after an empty first page hide the no-data panel. */
	@Test
	public void j17_commentsAfterAnEmptyFirstPage() throws Exception {
		Activity post = post(findTab(HEALTHCARE), "图书角改造");
		View more = post.findViewById(R.id.morecomment);
		// The k == 0 term makes the loop post at least once, even if the more-comments link
		// already shows. It then continues until the link appears, up to five comments.
		for (int k = 0; k < 5 && (k == 0 || more.getVisibility() != View.VISIBLE); k++) {
			comment(post, R.id.pinglun_layout, "空页后" + k);
			int n = k;
			waitFor(() -> shows(post, "空页后" + n));
		}
		JsonObject[] comments;
		synchronized (server) {
			// Every comment of post 2202 is copied into an array before removal, so the same rows
			// can be put back once the empty page has been seen.
			comments = server.where("newsComments", "NewId", 2202).toArray(new JsonObject[0]);
			for (JsonObject c : comments) {
				server.table("newsComments").remove(c);
			}
		}
		more.performClick();
		Activity all = open(post, HuanChuangCmtActivity.class);
		View empty = all.findViewById(R.id.error_layout);
		// error_layout is the panel that must show while the first page holds no comments.
		assertTrue(waitFor(() -> empty.getVisibility() == View.VISIBLE));
		synchronized (server) {
			for (JsonObject c : comments) {
				server.table("newsComments").add(c);
			}
		}
		// The pull-down reloads page 1, now with the restored comments, and the no-data panel must
		// hide.
		pull(all.findViewById(R.id.hc_listview_refreshview), true);
		assertTrue(waitFor(() -> shows(all, "空页后0")));
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void j18_uploadPhotosIntoWebPage() throws Exception {
		Activity main = findTab(LEADER);
		tap(main, "如何开好家长会");
		Activity web = open(main, WebViewActivity.class);
		// the page's script asks for photos through the bridge
		String upload = "http://publisher.school-app.example/v1/activities/invoke/uploadimages?aid=7";
		gallery(3);
		// The bridge call passes the limit of 9 photos and the upload address, as the page's
		// script would.
		script(web, "showActionSheetDialog", 9, upload);
		frames();
		// The menu entry is looked up through its string resource rather than a literal.
		tap(ShadowDialog.getLatestDialog(), web.getString(R.string.personal_album_photo));
		// two photos picked in the app's own picker, which offers up to the page's 9
		Activity album = pickPhotos(web, 2);
		assertEquals(PhotoAlbumFragmentActivity_.class, album.getClass());
		assertEquals(9, album.getIntent().getIntExtra("key_upload_size", 0));
		assertTrue(called("/v1/activities/invoke/uploadimages"));
		assertTrue(waitFor(() -> url(web).startsWith("javascript:getuploadimgs(")));
		// Pulls the photo URLs out of the javascript: call. Escaped slashes are undone, and the
		// greedy pattern keeps only the last quoted http string. That yields two entries only when
		// both URLs arrive as one comma-joined string.
		String[] stored = url(web).replace("\\/", "/").replaceAll(".*\"(http[^\"]+)\".*", "$1").split(",");
		assertEquals(2, stored.length);
		for (String photo : stored) {
			// Each stored photo must be fetchable and have a non-empty body.
			try (InputStream in = new URL(photo).openStream()) {
				assertTrue(in.readAllBytes().length > 0);
			}
		}
		// a template page's picture box, and one in a post of 环创说说, take a photo in its place
		replacePicture(web, "shape-7");
		replacePicture(post(main, "图书角改造"), "shape-8");
	}

	/** As the page's script calls the bridge: the host reaches only methods marked @JavascriptInterface. */
	static void script(Activity web, String method, Object... args) throws Exception {
		// Finds the bridge registered under the name external3. The first public method with the
		// given name is invoked reflectively, so overloads are not told apart, and the arguments
		// must fit that method's parameters.
		Object bridge = Shadows.shadowOf((WebView) web.findViewById(R.id.wv)).getJavascriptInterface("external3");
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(method)) {
				assertTrue(method + " is hidden from the page", m.isAnnotationPresent(JavascriptInterface.class));
				m.invoke(bridge, args);
				return;
			}
		}
		throw new AssertionError("no " + method);
	}

	/** The page asks to replace the picture of an image box: the photo taken is stored for that shape. */
	static void replacePicture(Activity web, String shape) throws Exception {
		// Marks external storage as mounted before the request, for code that checks the storage
		// state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		script(web, "editShapeResource", shape, "imagebox", "", 1);
		tap(ShadowDialog.getLatestDialog(), "用户拍照");
		// Takes the camera request from the shadow's for-result queue. Its EXTRA_OUTPUT URI names
		// the file that the test itself writes in the camera's place.
		ShadowActivity.IntentForResult camera = Shadows.shadowOf(web).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream file = new FileOutputStream(out.getPath())) {
			// Writes a 64 by 48 JPEG at quality 90. JPEG data begins with the byte 0xFF, and the
			// final check reads that byte back from the stored resource.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
		}
		// Delivering RESULT_OK for the camera intent lets the activity upload the written file.
		Shadows.shadowOf(web).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		// Waits until the server's parentShapes table holds a row for this shape id.
		assertTrue(waitFor(() -> server.first("parentShapes", "id", shape) != null));
		try (InputStream in = new URL(server.first("parentShapes", "id", shape).get("resource").getAsString()).openStream()) {
			assertEquals((byte) 0xFF, in.readAllBytes()[0]);
		}
	}

	@Test
	public void j19_applyForDesignServiceAndReview() throws Exception {
		Activity main = findTab(SCHOOL);
		click(main, R.id.find_design_iv);
		// The design-apply lookup is made for login user 11, the school account.
		assertTrue(called("GetDesignApply", "loginUid=11"));
		Activity form = open(main, FindDesignActivity.class);
		assertTrue(shows(form, "我要做环创"));
		// The name and kindergarten fields must be pre-filled from the logged-in account.
		assertEquals("王园长", ((TextView) form.findViewById(R.id.find_name_et)).getText().toString());
		assertEquals("阳光幼儿园", ((TextView) form.findViewById(R.id.find_kindername_et)).getText().toString());

		tap(form, "老师");
		// The address and character pickers are confirmed with their initial choices, and the
		// stored row shows what those choices were.
		click(form, R.id.find_address_ly);
		tap(ShadowDialog.getLatestDialog(), "确定");
		click(form, R.id.find_character_ly);
		tap(ShadowDialog.getLatestDialog(), "确定");
		type(form, R.id.find_budget_et, "20000");
		type(form, R.id.find_time_et, "暑假前");
		click(form, R.id.btn_find_submit);
		tap(ShadowDialog.getLatestDialog(), "是的，不能等了");
		Activity result = open(form, ApplyResultActivity.class);
		// Here loginUid is matched as the string "11", not as a number.
		JsonObject stored = server.first("designApplies", "loginUid", "11");
		assertEquals("老师", stored.get("identity").getAsString());
		assertEquals("北京市", stored.get("address").getAsString());
		assertEquals("公立", stored.get("nature").getAsString());
		assertEquals("20000", stored.get("budget").getAsString());

		// The result screen's button opens the form again in review mode: the submit button is
		// gone and the budget field cannot take focus.
		click(result, R.id.find_apply_btn);
		Activity mine = open(result, FindDesignActivity.class);
		assertTrue(shows(mine, "我的申请"));
		assertEquals(View.GONE, mine.findViewById(R.id.btn_find_submit).getVisibility());
		assertTrue(shows(mine, "老师"));
		assertTrue(shows(mine, "北京市"));
		assertFalse(mine.findViewById(R.id.find_budget_et).isFocusable());
	}

	@Test
	public void j20_scienceInnovationArticles() throws Exception {
		Activity main = loginAs(TEACHER);
		tap(main, "科学环创");
		Activity science = open(main, ScienceInnovationFragmentActivity.class);
		assertTrue(shows(science, "走廊墙面的主题布置"));
		assertTrue(shows(science, "用落叶装饰活动室"));
		// the newest article is remembered, so the home dot stays off until a newer one
		assertEquals("2024-02-26 09:00:00", science.getSharedPreferences(science.getPackageName(), Context.MODE_PRIVATE)
				.getString("ScienceInnovation", null));
		// The science screen's article URL for id 2003 carries no query string, unlike the Find
		// feed's article URLs.
		tap(science, "光与影的游戏");
		Activity web = open(science, WebViewActivity.class);
		assertEquals("http://publisher.school-app.example/news/2003.html", url(web));
		assertTrue(called("IsCollectNews", "newId=2003"));
	}

	@Test
	public void j21_rereadCollectedArticles() throws Exception {
		Activity main = findTab(HEALTHCARE);
		tap(main, "种植角的科学观察");
		Activity article = open(main, WebViewActivity.class);
		click(article, R.id.shoucang_layout);
		assertTrue(waitFor(() -> toast().equals("收藏成功")));

		// The Me tab's collection entry opens the list, which requests the collections of user 14.
		click(main, R.id.tab_myself_layout);
		click(main, R.id.my_collection_layout);
		Activity list = open(main, MyCollectListActivity.class);
		assertTrue(called("GetCollectNewList", "uId=14"));
		tap(list, "种植角的科学观察");
		Activity web = open(list, WebViewActivity.class);
		assertEquals("http://publisher.school-app.example/news/2002.html", url(web));
		// un-collect it there: back on the list it is gone
		assertTrue(called("IsCollectNews", "uId=14", "newId=2002"));
		// Waits after the IsCollectNews request so its reply has set the collected state before
		// the toggle.
		settle(300);
		click(web, R.id.shoucang_layout);
		assertTrue(waitFor(() -> toast().equals("取消收藏")));
		web.onBackPressed();
		// The list's result handling is driven by hand with result code 1 and the web screen's
		// result intent, which must make the list drop the un-collected article.
		Shadows.shadowOf(list).receiveResult(new Intent(list, WebViewActivity.class), 1, Shadows.shadowOf(web).getResultIntent());
		assertTrue(absent(list, "种植角的科学观察"));
		// No newsCollects row for user 14 may remain, and uId is read as an int.
		for (JsonElement e : server.table("newsCollects")) {
			assertFalse(e.getAsJsonObject().get("uId").getAsInt() == 14);
		}
	}

	// ---- rules these jobs rest on ----

	@Test
	public void rules_emptyCommentSecondVoteAndSecondLikeAreRefused() throws Exception {
		Activity main = findTab(LEADER);
		Activity post = post(main, "我们班的春天主题墙");
		int comments = rows("newsComments", "NewId", 2201);
		// Content made only of spaces must be refused as empty, with no row added.
		comment(post, R.id.pinglun_layout, "   ");
		assertTrue(waitFor(() -> toast().equals("评论内容不能为空~")));
		assertEquals(comments, rows("newsComments", "NewId", 2201));

		assertTrue(shows(post, "还不错"));
		// After one vote on the post, a vote for another option must be refused, and the count
		// stays at votes + 1.
		int votes = rows("newsVoteCasts", "NewId", 2201);
		tap(post, "还不错");
		assertTrue(waitFor(() -> rows("newsVoteCasts", "NewId", 2201) == votes + 1));
		tap(post, "很喜欢");
		assertTrue(waitFor(() -> toast().equals("您已投过票")));
		assertEquals(votes + 1, rows("newsVoteCasts", "NewId", 2201));

		int likes = rows("newsLikes", "NewId", 2201);
		click(post, R.id.xihuang_layout);
		assertTrue(waitFor(() -> rows("newsLikes", "NewId", 2201) == likes + 1));
		// settle lets the first like's reply finish. The second click's refusal toast is then read
		// at once, without waiting.
		settle(300);
		click(post, R.id.xihuang_layout);
		assertEquals("您已喜欢过了哦~", toast());
	}

	@Test
	public void rules_noCollectionsYetShowsEmptyPage() throws Exception {
		// The school account, user 11, has no collections, so the empty panel must show.
		Activity main = loginAs(SCHOOL);
		click(main, R.id.tab_myself_layout);
		click(main, R.id.my_collection_layout);
		Activity list = open(main, MyCollectListActivity.class);
		assertTrue(called("GetCollectNewList", "uId=11"));
		assertTrue(waitFor(() -> list.findViewById(R.id.point_no_layout).getVisibility() == View.VISIBLE));
		assertTrue(shows(list, "暂无内容"));
	}

	@Test
	public void rules_linksToOtherSitesOpenInTheBrowser() throws Exception {
		Activity main = findTab(LEADER);
		tap(main, "教师成长的三个阶段");
		Activity article = open(main, WebViewActivity.class);
		Activity post = post(main, "我们班的春天主题墙");
		for (Activity web : new Activity[] { article, post }) {
			WebView wv = (WebView) web.findViewById(R.id.wv);
			// A same-site URL is formed by dropping the query and appending page=2.
			// shouldOverrideUrlLoading must load it in the WebView.
			String same = url(web).replaceAll("\\?.*", "") + "?page=2";
			Shadows.shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, same);
			assertEquals(same, url(web));
			// a link to another site gets no bridge: the browser opens it
			Shadows.shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://elsewhere.example/a.html");
			// The other-site link must leave the loaded URL unchanged and start an ACTION_VIEW
			// intent for that address instead.
			assertEquals(same, url(web));
			Intent browser = started(web);
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals("http://elsewhere.example/a.html", browser.getDataString());
		}
	}
}
