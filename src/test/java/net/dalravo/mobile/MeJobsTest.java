/*
 * Drives the Me tab's screens end to end under Robolectric. Each test logs in as one of the base
 * class's accounts, taps rows and buttons by their shown text or view id, and waits for the
 * background requests to land. It then checks both the screen and the records of the shared
 * in-process server, whose tables a few tests also change directly; those tests put the old value
 * back in a finally block so later tests still see the seeded data. The helpers at the bottom find
 * views by exact text in the shown tree, climb to the clickable parent to tap, read coupon rows
 * from the laid-out list, and answer camera and crop requests with a generated JPEG. Request
 * checks read the server's log, which is emptied before each test.
 */
package net.dalravo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

import cn.jpush.android.api.JPushInterface;
import net.dalravo.mobile.find.FindGiftFragmentActivity;
import net.dalravo.mobile.jpush.MyReceiver;
import net.dalravo.mobile.myself.CouponActivity_;
import net.dalravo.mobile.myself.CouponData;
import net.dalravo.mobile.myself.CouponDetailsActivity_;
import net.dalravo.mobile.myself.ExchangeGoodsListActivity_;
import net.dalravo.mobile.myself.MySettingFragmentActivity_;
import net.dalravo.mobile.myself.MypointsFragmentActivity_;
import net.dalravo.mobile.transfer.MyTransfer;
import net.dalravo.mobile.transfer.QuickTransferActivity;
import net.dalravo.mobile.ui.CheckNewVersionFragmentActivity_;
import net.dalravo.mobile.ui.GardenShareFragmentActivity_;
import net.dalravo.mobile.ui.MySelfFragment;
import net.dalravo.mobile.ui.protal.LoginActivity_;
import net.dalravo.mobile.ui.protal.MyProfileFragmentActivity_;
import net.dalravo.mobile.ui.protal.UpdateMobileFragmentActivity_;
import net.dalravo.mobile.ui.protal.UpdatePwdFragmentActivity_;
import net.dalravo.mobile.uploadvideo.UploadVideoListActivity_;
import net.obdevex.gardenschool.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.Start;

/** The Me tab (J95–J112): profile, points and the mall, coupons, settings, shared files, transfers. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MeJobsTest extends AppTestBase {

	@Before
	public void clearLog() {
		// The log is cleared while holding its own monitor, since it is filled as requests arrive;
		// emptying it first means the logged() checks of a test only see requests that test made.
		synchronized (server.log) {
			server.log.clear();
		}
	}

	/**
	 * Edits the mobile number through its editor screen, then replaces the avatar via the camera
	 * and crop flow, checking the stored account, the uploaded image and the cached login info.
	 */
	@Test
	public void j95_myAvatarAndMobile() throws Exception {
		Activity main = loginAs(TEACHER);
		Activity profile = open(main, R.id.myinfo_layout, MyProfileFragmentActivity_.class);
		assertTrue(shows(profile, "张老师"));
		// the mobile row opens the editor with the number in it
		tap(profile, "13800000013");
		Activity edit = next(profile);
		assertTrue(edit instanceof UpdateMobileFragmentActivity_);
		EditText mobile = (EditText) edit.findViewById(R.id.mobile);
		assertEquals("13800000013", mobile.getText().toString());
		mobile.setText("13912345678");
		tap(edit, "保存");
		// The editor finishes once the save has gone through; waiting on that lets the toast and
		// the stored phone be read afterwards.
		assertTrue(waitFor(edit::isFinishing));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13912345678", account("laoshi").get("phone").getAsString());
		ShadowActivity shadow = Shadows.shadowOf(edit);
		// The editor's result is passed to the profile by hand, as the system would on return, and
		// only then does the profile show the new number.
		Shadows.shadowOf(profile).receiveResult(edit.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		assertTrue(shows(profile, "13912345678"));
		// a new avatar: photo, crop, upload
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// External storage is reported as mounted before the avatar is tapped, so the photo flow
		// runs with storage available.
		profile.findViewById(R.id.avatar).performClick();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "用户拍照");
		// The camera request is answered first with no data, then the crop request with an empty
		// intent; each answer writes the generated JPEG to the output URI that request asked for.
		answerWithPhoto(profile, MediaStore.ACTION_IMAGE_CAPTURE, null);
		answerWithPhoto(profile, "com.android.camera.action.CROP", new Intent());
		assertTrue(waitFor(() -> ShadowToast.showedToast("更新成功~")));
		String logo = account("laoshi").get("logo").getAsString();
		assertTrue(logo, logo.startsWith("http://img-cloud.example/GardenFile/1001/Avatar/13/"));
		// A JPEG file begins with the byte 0xFF, so fetching the uploaded logo and checking its
		// first byte shows the generated photo itself was stored.
		assertEquals((byte) 0xFF, get(logo)[0]);
		// both are kept for the next opening
		assertEquals(logo, app(main).getUser_2().getLoginInfo().getLogo());
		profile.finish();
		Activity again = open(main, R.id.myinfo_layout, MyProfileFragmentActivity_.class);
		assertTrue(shows(again, "13912345678"));
	}

	/**
	 * Finds the student's row under the class group of the contact list, opens the profile from
	 * its avatar, checks the parents fetched for that child, then the call offered by a long
	 * press.
	 */
	@Test
	public void j96_studentsParents() throws Exception {
		Activity main = loginAs(TEACHER);
		Activity contacts = open(main, R.id.mycontact_layout, null);
		ExpandableListView list = (ExpandableListView) waitView(contacts, R.id.contact_expandlistview);
		// the class's group, opened, and the student's row in it
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		View student = null;
		// Every group is scanned, but only the one with the class name is expanded; each of its
		// child views is built through the adapter, with isLastChild true for the final child, and
		// a later matching row replaces an earlier one.
		for (int g = 0; g < groups.getGroupCount(); g++) {
			if (Start.texts(groups.getGroupView(g, false, null, list)).contains("小一班")) {
				list.expandGroup(g);
				for (int c = 0; c < groups.getChildrenCount(g); c++) {
					View row = groups.getChildView(g, c, c == groups.getChildrenCount(g) - 1, null, list);
					if (Start.texts(row).contains("小明")) {
						student = row;
					}
				}
			}
		}
		assertNotNull(student);
		student.findViewById(R.id.contact_avatar).performClick();
		Activity profile = next(contacts);
		assertTrue(profile instanceof MyProfileFragmentActivity_);
		assertTrue(waitFor(() -> shows(profile, "小明妈妈")));
		assertTrue(shows(profile, "妈妈"));
		assertTrue(shows(profile, "13900000051"));
		// The parents are requested with the child's id, which the server log records.
		assertTrue(logged("GetParentList", "childid=41"));
		// a long press on the parent's number offers the call
		((View) find(profile.getWindow().getDecorView(), "13900000051").getParent()).performLongClick();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
		Intent call = Shadows.shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000051", call.getDataString());
	}

	/**
	 * The healthcare account starts at 0 points: one sign-in adds 5, shown in the dialog and on
	 * the Me tab, and sends one OperPoint request with actionType 1; a second one the same day is
	 * refused.
	 */
	@Test
	public void j97_dailySignIn() throws Exception {
		Activity main = loginAs(HEALTHCARE);
		View me = me(main);
		TextView points = (TextView) me.findViewById(R.id.mypoint_text);
		assertTrue(waitFor(() -> logged("GetUserMemberPoint")));
		assertEquals("0", points.getText().toString());
		me.findViewById(R.id.sign_btn).performClick();
		assertTrue(waitFor(() -> dialogShows("今日签到:5")));
		assertTrue(waitFor(() -> "5".equals(points.getText().toString())));
		assertTrue(logged("OperPoint", "actionType=1", "usertype=16"));
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertTrue(me.findViewById(R.id.sign_btn).isEnabled());
		// once a day: the second sign-in is refused with the server's reason
		me.findViewById(R.id.sign_btn).performClick();
		assertTrue(waitFor(() -> dialogShows("今天已经签到过了，明天再来吧")));
		// settle gives any late update time to land before the total is checked to still read 5
		// and the server to still hold one point record for user 14.
		settle(300);
		assertEquals("5", points.getText().toString());
		assertEquals(1, server.where("pointRecords", "userid", 14).size());
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		// without the network the sign-in fails, and the button stays for the next try
		offline(() -> {
			me.findViewById(R.id.sign_btn).performClick();
			assertTrue(waitFor(() -> ShadowToast.showedToast("请求失败")));
		});
		assertTrue(me.findViewById(R.id.sign_btn).isEnabled());
	}

	/**
	 * Reads the teacher's name, account and points from the Me tab, then taps each listed row and
	 * checks the screen it starts.
	 */
	@Test
	public void j98_meOverview() throws Exception {
		Activity main = loginAs(TEACHER);
		View me = me(main);
		assertEquals("张老师", ((TextView) me.findViewById(R.id.name)).getText().toString());
		assertEquals("laoshi", ((TextView) me.findViewById(R.id.account_text)).getText().toString());
		TextView points = (TextView) me.findViewById(R.id.mypoint_text);
		// The shown total must equal balance(13), the sum of the user's point records on the
		// server.
		assertTrue(waitFor(() -> String.valueOf(balance(13)).equals(points.getText().toString())));
		// a teacher uploads videos; transfers are the school head's
		assertEquals(View.VISIBLE, me.findViewById(R.id.my_upload_video_layout).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.mytransfer_layout).getVisibility());
		// rows and screens are parallel arrays: the k-th row must start the k-th screen class, so
		// a new row needs its screen at the same index.
		int[] rows = {R.id.mypoint_layout, R.id.myRecordHistorypoint_layout, R.id.my_coupon_layout,
				R.id.my_upload_video_layout, R.id.mysetting_layout};
		Class<?>[] screens = {MypointsFragmentActivity_.class, ExchangeGoodsListActivity_.class, CouponActivity_.class,
				UploadVideoListActivity_.class, MySettingFragmentActivity_.class};
		for (int k = 0; k < rows.length; k++) {
			me.findViewById(rows[k]).performClick();
			// started() takes the next started intent off the main screen's queue, so each click
			// is checked against the one intent it produced.
			Intent intent = started(main);
			assertEquals(screens[k].getName(), intent.getComponent().getClassName());
			// Only the points row passes the shown total along, in the extra named point.
			if (k == 0) {
				assertEquals(points.getText().toString(), intent.getStringExtra("point"));
			}
		}
	}

	/**
	 * The leader's history lists three records newest first: the newest is a -20 redemption drawn
	 * in green, the next a +20 gain drawn in red.
	 */
	@Test
	public void j99_pointsHistory() throws Exception {
		Activity main = loginAs(LEADER);
		TextView total = (TextView) me(main).findViewById(R.id.mypoint_text);
		assertTrue(waitFor(() -> "30".equals(total.getText().toString())));
		Activity points = open(main, R.id.mypoint_layout, MypointsFragmentActivity_.class);
		assertEquals("30", ((TextView) points.findViewById(R.id.point_num)).getText().toString());
		ListView rows = (ListView) waitView(points, R.id.mypoint_listview);
		// The list fills asynchronously, so the child count is polled until all three rows are
		// attached.
		assertTrue(waitFor(() -> rows.getChildCount() == 3));
		// the newest first; gains red, spending green
		View newest = rows.getChildAt(0);
		assertEquals("兑换商品：儿童绘本", text(newest, R.id.point_content_tv));
		assertEquals("-20", text(newest, R.id.point_number_tv));
		assertEquals(Color.GREEN, ((TextView) newest.findViewById(R.id.point_number_tv)).getCurrentTextColor());
		assertEquals("2024-03-03", text(newest, R.id.data_tv));
		assertEquals("+20", text(rows.getChildAt(1), R.id.point_number_tv));
		assertEquals(Color.RED, ((TextView) rows.getChildAt(1).findViewById(R.id.point_number_tv)).getCurrentTextColor());
		assertEquals("发布通知", text(rows.getChildAt(2), R.id.point_content_tv));
		// The history is asked for page 1 with a page size of 30, with the leader's user id 12 and
		// user type 8.
		assertTrue(logged("GetRecordHistoryList", "page=1", "pageSize=30", "userid=12", "usertype=8"));
	}

	/**
	 * The teacher has 50 points; the mall page is loaded in a web view, its redeem link for the
	 * 40-point item is followed, and 10 points remain.
	 */
	@Test
	public void j100_pointsMall() throws Exception {
		Activity main = loginAs(TEACHER);
		TextView total = (TextView) me(main).findViewById(R.id.mypoint_text);
		assertTrue(waitFor(() -> "50".equals(total.getText().toString())));
		Activity points = open(main, R.id.mypoint_layout, MypointsFragmentActivity_.class);
		points.findViewById(R.id.point_btn).performClick();
		Activity mall = next(points);
		assertTrue(mall instanceof FindGiftFragmentActivity);
		WebView page = (WebView) mall.findViewById(R.id.wv);
		// The web view loads asynchronously, so the test waits until the shadow has recorded a URL
		// before comparing it.
		assertTrue(waitFor(() -> Shadows.shadowOf(page).getLastLoadedUrl() != null));
		assertEquals("http://api.kindercloud.example/mall/index?uid=13", Shadows.shadowOf(page).getLastLoadedUrl());
		// what the page shows, and the link the user taps on it, as the web view would fetch them
		String html = browse(page);
		assertTrue(html, html.contains("我的积分：50"));
		// Group 1 of the pattern is the href of the link whose text names the 40-point item, the
		// address a user would tap.
		Matcher link = Pattern.compile("href=\"([^\"]*)\">保温水杯 40积分").matcher(html);
		assertTrue(link.find());
		// Passing the link to the page's WebViewClient is how a tap on it reaches the app;
		// browse() then reads whatever page was loaded last.
		Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1));
		assertTrue(browse(page).contains("兑换成功：保温水杯"));
		// Worked numbers: 50 points before, a -40 record for the redemption, so balance(13) gives
		// 10.
		assertEquals(10, balance(13));
		// the history shows what was spent
		mall.finish();
		points.finish();
		Activity again = open(main, R.id.mypoint_layout, MypointsFragmentActivity_.class);
		ListView rows = (ListView) waitView(again, R.id.mypoint_listview);
		assertTrue(waitFor(() -> rows.getChildCount() == 2));
		assertEquals("兑换商品：保温水杯", text(rows.getChildAt(0), R.id.point_content_tv));
		assertEquals("-40", text(rows.getChildAt(0), R.id.point_number_tv));
	}

	/**
	 * The leader has one redeemed item, whose name, status and time are read from its row; then
	 * the pull-up paging is checked offline and online.
	 */
	@Test
	public void j101_redeemedGoods() throws Exception {
		Activity main = loginAs(LEADER);
		Activity goods = open(main, R.id.myRecordHistorypoint_layout, ExchangeGoodsListActivity_.class);
		ListView rows = (ListView) waitView(goods, R.id.point_listview);
		assertTrue(waitFor(() -> rows.getChildCount() == 1));
		assertEquals("兑换商品：儿童绘本", text(rows.getChildAt(0), R.id.gift_name));
		assertEquals("订单状态：完成", text(rows.getChildAt(0), R.id.gift_status));
		assertEquals("兑换时间：2024-03-03 10:00:00", text(rows.getChildAt(0), R.id.gift_exchang_time));
		// a pull-up without the network fails; the next pull-up asks again
		PullToRefreshBase<?> refresh = (PullToRefreshBase<?>) goods.findViewById(R.id.point_listview_refreshview);
		// During the offline pull-up the refresh starts, and it must stop again once the request
		// fails rather than keep spinning.
		offline(() -> {
			HomeFindJobsTest.pull(refresh, false);
			assertTrue(refresh.isRefreshing());
			assertTrue(waitFor(() -> !refresh.isRefreshing()));
		});
		// Once the network is back, a second pull-up must ask for page 2 for user 12.
		HomeFindJobsTest.pull(refresh, false);
		assertTrue(waitFor(() -> logged("GetExchangeGoodsList", "page=2", "userid=12")));
	}

	/**
	 * The wallet lists the teacher's coupons: a valid one has no state stamp, an expired one and a
	 * used one show their stamps, and a coupon of another account is absent.
	 */
	@Test
	public void j102_couponWallet() throws Exception {
		Activity coupons = openCoupons(TEACHER);
		View valid = couponRow(coupons, "端午红包");
		assertNotNull(valid);
		assertEquals("使用期限：2099.12.31", text(valid, R.id.coupon_item_use_time));
		assertEquals("15元", text(valid, R.id.coupon_item_money));
		assertEquals(View.GONE, valid.findViewById(R.id.coupon_item_state_imageview).getVisibility());
		// stamp() fails unless the stamp is visible, then returns the resource its drawable was
		// made from.
		assertEquals(R.drawable.coupo_expired, stamp(couponRow(coupons, "元旦红包")));
		assertEquals(R.drawable.coupon_used, stamp(couponRow(coupons, "联通话费卡")));
		assertEquals("使用期限：2023.06.01-2099.12.31", text(couponRow(coupons, "联通话费卡"), R.id.coupon_item_use_time));
		// The first page of ten is requested for user 13 with user type 4.
		assertTrue(logged("GetTickets", "page=1", "pagesize=10", "userID=13", "userType=4"));
		assertNull(couponRow(coupons, "六一红包"));
		// another account sees its own coupons only
		Activity hers = open(loginAs(HEALTHCARE), R.id.my_coupon_layout, CouponActivity_.class);
		assertTrue(waitFor(() -> couponRow(hers, "六一红包") != null));
		assertNull(couponRow(hers, "端午红包"));
		assertTrue(logged("GetTickets", "userID=14", "userType=16"));
	}

	/**
	 * Deleting with nothing ticked is refused with a toast; after two coupons are ticked, both are
	 * removed from the server and the list reloads without them.
	 */
	@Test
	public void j103_deleteSeveralCoupons() throws Exception {
		Activity coupons = openCoupons(TEACHER);
		assertNotNull(couponRow(coupons, "新年红包"));
		// The trash icon of the title bar is tapped before any row can be ticked.
		trash(coupons).performClick();
		// nothing ticked: nothing deleted
		tap(coupons, "删除");
		assertEquals("至少选择一张券", ShadowToast.getTextOfLatestToast());
		tick(coupons, "新年红包");
		tick(coupons, "开学红包");
		tap(coupons, "删除");
		// Coupons 103 and 104 must both be gone from the server; the list check then waits for a
		// coupon that stays to show and a deleted one to vanish, so it cannot pass on a list that
		// is empty while reloading.
		assertTrue(waitFor(() -> server.first("coupons", "ID", 103) == null && server.first("coupons", "ID", 104) == null));
		assertTrue(waitFor(() -> couponRow(coupons, "移动话费充值卡") != null && couponRow(coupons, "新年红包") == null));
		assertNull(couponRow(coupons, "开学红包"));
		// Only the end of the toast is compared, so the count in front of it is not fixed by this
		// check.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("张优惠券删除成功"));
	}

	/** J103 after the wallet is turned (recreated): the restored list still deletes. */
	@Test
	public void j103_deleteCouponAfterRotation() throws Exception {
		// A copy of coupon 103 is added as coupon 111 with its own name, so this test deletes a
		// row no other test relies on; the table is changed while holding the server's lock.
		JsonObject coupon = server.first("coupons", "ID", 103).deepCopy();
		coupon.addProperty("ID", 111);
		coupon.addProperty("TName", "重阳红包");
		synchronized (server) {
			server.table("coupons").add(coupon);
		}
		Activity main = loginAs(TEACHER);
		me(main).findViewById(R.id.my_coupon_layout).performClick();
		Intent started = Shadows.shadowOf(main).getNextStartedActivity();
		// The wallet is built from the intent the Me tab started, then set up and recreated, so
		// the rows, the ticking and the delete all run on the restored activity.
		Activity coupons = Robolectric.buildActivity(CouponActivity_.class, started).setup().recreate().get();
		assertTrue(waitFor(() -> couponRow(coupons, "重阳红包") != null));
		trash(coupons).performClick();
		tick(coupons, "重阳红包");
		tap(coupons, "删除");
		assertTrue(waitFor(() -> server.first("coupons", "ID", 111) == null));
		assertTrue(waitFor(() -> couponRow(coupons, "重阳红包") == null));
	}

	/**
	 * An expired card opens with a disabled button; a valid top-up card shows its batch, serial,
	 * code and expiry, and confirming it marks it used on screen and on the server.
	 */
	@Test
	public void j104_useTopUpCard() throws Exception {
		Activity coupons = openCoupons(TEACHER);
		// each card opens with its own state, whichever row was drawn last
		Activity expired = openCoupon(coupons, "春节话费卡");
		assertEquals("已过期", text(expired.getWindow().getDecorView(), R.id.coupon_details_tel_confirm_bt));
		assertFalse(expired.findViewById(R.id.coupon_details_tel_confirm_bt).isEnabled());
		expired.finish();
		Activity card = openCoupon(coupons, "移动话费充值卡");
		assertTrue(shows(card, "批次:HF2024"));
		assertTrue(shows(card, "序列号：1000200030004000"));
		assertTrue(shows(card, "888866664444"));
		assertTrue(shows(card, "有效期至2099/12/31"));
		tap(card, "确认使用");
		assertTrue(waitFor(() -> ShadowToast.showedToast("已确认使用")));
		TextView button = (TextView) card.findViewById(R.id.coupon_details_tel_confirm_bt);
		assertEquals("已使用", button.getText().toString());
		assertFalse(button.isEnabled());
		// Status 1 on coupon 101 is the state the server keeps once the card is confirmed.
		assertEquals(1, server.first("coupons", "ID", 101).get("Status").getAsInt());
	}

	/** A top-up card shows its value in the card's own money field. */
	@Test
	public void topUpCardShowsItsValue() throws Exception {
		Activity card = openCoupon(openCoupons(TEACHER), "移动话费充值卡");
		assertEquals("50元", text(card.getWindow().getDecorView(), R.id.coupon_include_tel_money));
	}

	/**
	 * Deleting from a card's own screen asks for confirmation, removes coupon 102 from the server
	 * and finishes the card.
	 */
	@Test
	public void j105_deleteOneCoupon() throws Exception {
		Activity coupons = openCoupons(TEACHER);
		Activity card = openCoupon(coupons, "园所红包");
		assertTrue(shows(card, "NO.HB0102"));
		trash(card).performClick();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认删除");
		assertTrue(waitFor(card::isFinishing));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(server.first("coupons", "ID", 102));
		// the wallet reloads without it
		ShadowActivity shadow = Shadows.shadowOf(card);
		// The card returns result code 10000; handing it to the wallet by hand lets the wallet
		// reload, and the check waits until the deleted coupon is gone while another still shows.
		assertEquals(10000, shadow.getResultCode());
		Shadows.shadowOf(coupons).receiveResult(card.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		assertTrue(waitFor(() -> couponRow(coupons, "园所红包") == null && couponRow(coupons, "元旦红包") != null));
	}

	@Test
	public void j106_changePassword() throws Exception {
		// The password is put back in finally, since later tests log in as this account with the
		// seeded password.
		try {
			Activity settings = openSettings(HEALTHCARE);
			tap(settings, "修改密码");
			Activity change = next(settings);
			assertTrue(change instanceof UpdatePwdFragmentActivity_);
			// type() fills the old, new and confirm fields, then taps save.
			type(change, "bj123456", "bj654321", "bj654321");
			assertTrue(waitFor(change::isFinishing));
			assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
			assertEquals("bj654321", account("baojian").get("pwd").getAsString());
			// out and in again: the old password is refused, the new one opens the app
			Activity login = logOut(settings);
			typeLogin(login, HEALTHCARE);
			// The old password is refused with a toast and nothing is started; the new one leads
			// past the login screen.
			assertTrue(waitFor(() -> ShadowToast.showedToast("用户名或密码错误")));
			assertNull(next(login));
			typeLogin(login, new String[] {"baojian", "bj654321"});
			assertNotNull(waitNext(login));
		} finally {
			account("baojian").addProperty("pwd", HEALTHCARE[1]);
		}
	}

	@Test
	public void j107_clearCache() throws Exception {
		// Writes a file into the image loader's disc cache, clears the cache through the settings
		// and its confirm dialog, and checks the file is gone.
		Activity settings = openSettings(TEACHER);
		// the group chat switch is the school head's only
		assertEquals(View.GONE, settings.findViewById(R.id.switch_layout).getVisibility());
		// The cache file for an arbitrary image URL is created by hand, with its parent
		// directories, so there is something to clear.
		File cached = ImageLoader.getInstance().getDiscCache().get("http://img-cloud.example/some.jpg");
		cached.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[] {1, 2, 3});
		}
		tap(settings, "清除缓存");
		// This second tap is on the dialog's button, which carries the same label as the settings
		// row.
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "清除缓存");
		assertTrue(waitFor(() -> ShadowToast.showedToast("缓存已清除")));
		assertFalse(cached.exists());
	}

	@Test
	public void j108_checkNewVersion() throws Exception {
		// The seeded version is kept and restored in finally. First the current version is
		// reported as latest; with a newer entry of code 2 and name 1.1, the update is offered and
		// its download queued.
		JsonObject offered = server.db.getAsJsonObject("appVersion");
		Activity settings = openSettings(TEACHER);
		tap(settings, "检查新版本");
		Activity check = next(settings);
		assertTrue(check instanceof CheckNewVersionFragmentActivity_);
		assertTrue(waitFor(() -> shows(check, "当前已是最新版本")));
		assertTrue(shows(check, "当前版本：1.0"));
		try {
			JsonObject newer = offered.deepCopy();
			newer.addProperty("code", 2);
			newer.addProperty("name", "1.1");
			newer.addProperty("feature", "修复已知问题");
			// Replacing appVersion on the server makes the next check see version code 2, above
			// the installed one.
			server.db.add("appVersion", newer);
			tap(settings, "检查新版本");
			Activity again = next(settings);
			assertTrue(waitFor(() -> shows(again, "发现新版本 1.1\n修复已知问题")));
			// the offer, and the download it starts, from the server
			tap(again, "立即更新");
			assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
					&& ShadowDialog.getLatestDialog().isShowing()));
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Confirming the dialog queues the download; frames() lets that run before the
			// download id is read.
			frames();
			DownloadManager downloads = (DownloadManager) again.getSystemService(Context.DOWNLOAD_SERVICE);
			// The app keeps the download id in the app_update preferences; -1 is only the default
			// returned when no id was stored.
			long id = again.getSharedPreferences("app_update", 0).getLong("download_id", -1);
			// The request's URI is read through the DownloadManager shadow and must be the URL the
			// server offered.
			Uri apk = Shadows.shadowOf(Shadows.shadowOf(downloads).getRequest(id)).getUri();
			assertEquals(offered.get("url").getAsString(), apk.toString());
			// The served file is a zip whose first entry is version.txt holding the code and name,
			// 2 and 1.1.
			try (ZipInputStream zip = new ZipInputStream(new URL(apk.toString()).openStream())) {
				assertEquals("version.txt", zip.getNextEntry().getName());
				assertEquals("2 1.1", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
			}
		} finally {
			server.db.add("appVersion", offered);
		}
	}

	/**
	 * Logging out finishes the settings, opens the login screen with the account name still filled
	 * in, clears the stored login info and user preference, empties the shared URL and sets the
	 * push alias to a fixed value.
	 */
	@Test
	public void j109_logOut() throws Exception {
		Activity settings = openSettings(SCHOOL);
		Activity login = logOut(settings);
		assertTrue(settings.isFinishing());
		assertEquals("yuanzhang", ((EditText) login.findViewById(R.id.username)).getText().toString());
		assertNull(app(login).getUser_2().getLoginInfo());
		assertNull(login.getSharedPreferences(login.getPackageName(), 0).getString("user", null));
		assertEquals("", login.getSharedPreferences(login.getPackageName(), 0).getString("shareParkUrl", null));
		assertEquals("uynyjy", JPushInterface.alias);
		// the login screen takes the account again
		typeLogin(login, SCHOOL);
		assertNotNull(waitNext(login));
	}

	/**
	 * The switch shows only for the school head and mirrors the group-chat flag of group 1001 on
	 * the server.
	 */
	@Test
	public void j110_gardenGroupChatSwitch() throws Exception {
		Activity settings = openSettings(SCHOOL);
		ImageView chat = (ImageView) settings.findViewById(R.id.chat_iv);
		assertTrue(waitFor(() -> chat.getVisibility() == View.VISIBLE));
		// The starting state is read from the server, so the test holds whichever value was
		// seeded.
		boolean open = server.first("mutiPmsOpen", "gid", 1001).get("isopen").getAsInt() == 1;
		assertEquals(open ? R.drawable.chat_on : R.drawable.chat_off, icon(chat));
		// each tap turns it the other way, on the server too
		for (int k = 0; k < 2; k++) {
			open = !open;
			int shown = open ? R.drawable.chat_on : R.drawable.chat_off;
			chat.performClick();
			assertTrue(waitFor(() -> icon(chat) == shown));
			assertEquals(open ? 1 : 0, server.first("mutiPmsOpen", "gid", 1001).get("isopen").getAsInt());
		}
	}

	/**
	 * A notification-opened intent whose extras carry type 5 is fed to the push receiver, which
	 * must start the garden share screen.
	 */
	@Test
	public void j111_gardenSharedFiles() throws Exception {
		Activity main = loginAs(TEACHER);
		// the push of a new shared file, tapped
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"extras\":{\"type\":5}}");
		new MyReceiver().onReceive(main.getApplication(), opened);
		Intent intent = Shadows.shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(GardenShareFragmentActivity_.class.getName(), intent.getComponent().getClassName());
		// The started intent is only recorded by the shadow, so the share screen is built from it
		// directly.
		Activity share = Robolectric.buildActivity(GardenShareFragmentActivity_.class, intent).setup().get();
		ListView list = (ListView) share.findViewById(R.id.garden_share_listview);
		assertTrue(waitFor(() -> shows(share, "教学计划") && shows(share, "园所通讯录.xls")));
		// a folder opens in place, a file in another app
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(waitFor(() -> shows(share, "三月教学计划.doc")));
		assertEquals("教学计划", ((TextView) share.findViewById(R.id.actionbar_center_title)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent view = Shadows.shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("三月教学计划：认识春天", new String(get(view.getDataString()), StandardCharsets.UTF_8));
		// Back leaves the folder and shows the top level again instead of closing the screen.
		share.onBackPressed();
		assertTrue(waitFor(() -> shows(share, "园所通讯录.xls")));
		// The folder listing is requested with directory id 1 and group 1001.
		assertTrue(logged("GetDirectoryFiles", "did=1", "gid=1001"));
	}

	/**
	 * The school head's transfer list shows a successful transfer with its amount and classes, and
	 * the Me tab hides the upload-video row for this account.
	 */
	@Test
	public void j112_transferRecords() throws Exception {
		Activity main = loginAs(SCHOOL);
		Activity transfers = open(main, R.id.mytransfer_layout, MyTransfer.class);
		assertTrue(waitFor(() -> shows(transfers, "三月份伙食费")));
		assertTrue(shows(transfers, "¥1200.0"));
		assertTrue(shows(transfers, "小一班、大一班"));
		assertEquals(View.GONE, me(main).findViewById(R.id.my_upload_video_layout).getVisibility());
		// only successful transfers are listed
		assertFalse(shows(transfers, "校服费"));
		assertTrue(logged("GetAPRecordList", "uId=11", "uType=8"));
	}

	/** The quick transfer checks its fields, and the payment stand-in leaves it unpaid. */
	@Test
	public void quickTransferChecksFieldsAndStaysUnpaid() throws Exception {
		// An empty amount and then an empty purpose are each refused by a toast; with both filled
		// the payment fails, the screen stays open and the server still holds two transfer
		// records.
		Activity main = loginAs(SCHOOL);
		// frames() lets the main screen lay out before its quick transfer entry is tapped by text.
		frames();
		tap(main, "快速转帐");
		Activity transfer = next(main);
		assertTrue(transfer instanceof QuickTransferActivity);
		tap(transfer, "确认转账");
		assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
		((EditText) transfer.findViewById(R.id.transfer_money)).setText("100");
		tap(transfer, "确认转账");
		assertEquals("请输入转账用途", ShadowToast.getTextOfLatestToast());
		((EditText) transfer.findViewById(R.id.transfer_APGoods)).setText("四月份伙食费");
		tap(transfer, "确认转账");
		// settle gives the payment attempt time to report before the toast is read.
		settle(200);
		assertEquals("转账失败", ShadowToast.getTextOfLatestToast());
		assertFalse(transfer.isFinishing());
		assertEquals(2, server.table("apRecords").size());
	}

	/** With no points the mall is not opened. */
	@Test
	public void pointsMallNeedsPoints() throws Exception {
		// The school head has no points: once the points request is seen, the mall button shows a
		// toast, starts nothing and never asks for the mall login URL.
		Activity main = loginAs(SCHOOL);
		assertTrue(waitFor(() -> logged("GetUserMemberPoint", "userid=11", "usertype=8")));
		Activity points = open(main, R.id.mypoint_layout, MypointsFragmentActivity_.class);
		points.findViewById(R.id.point_btn).performClick();
		assertEquals("当前没有积分", ShadowToast.getTextOfLatestToast());
		assertNull(next(points));
		assertFalse(logged("GetDuiLoginUrl"));
	}

	/** The mobile number is checked before it is sent. */
	@Test
	public void mobileMustBeElevenDigits() throws Exception {
		// An empty number and a seven-digit one are refused before any request; the editor stays
		// open and the stored phone is unchanged.
		Activity profile = open(loginAs(LEADER), R.id.myinfo_layout, MyProfileFragmentActivity_.class);
		tap(profile, "13800000012");
		Activity edit = next(profile);
		EditText mobile = (EditText) edit.findViewById(R.id.mobile);
		mobile.setText("");
		tap(edit, "保存");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		mobile.setText("1380000");
		tap(edit, "保存");
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// Only an update request carrying the short number is ruled out, so the check holds even
		// if other requests were made.
		assertFalse(logged("UpdatePersonInfo", "newphone=1380000"));
		assertEquals("13800000012", account("zuzhang").get("phone").getAsString());
	}

	/** Empty, short and unmatched new passwords stay here; a wrong old one is refused by the server. */
	@Test
	public void passwordChangeIsChecked() throws Exception {
		// Three local checks fire in order: empty old password, new one shorter than six
		// characters (zz65 has four), mismatched confirmation, and none of them sends
		// ReSetPassWord. A wrong old password reaches the server, which refuses it, and the stored
		// password stays.
		Activity settings = openSettings(LEADER);
		tap(settings, "修改密码");
		Activity change = next(settings);
		type(change, "", "zz654321", "zz654321");
		assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
		type(change, "zz123456", "zz65", "zz65");
		assertEquals("新密码不能少于6位", ShadowToast.getTextOfLatestToast());
		type(change, "zz123456", "zz654321", "zz654322");
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(logged("ReSetPassWord"));
		type(change, "wrong123", "zz654321", "zz654321");
		assertTrue(waitFor(() -> ShadowToast.showedToast("修改失败，请检查原密码")));
		assertFalse(change.isFinishing());
		assertEquals("zz123456", account("zuzhang").get("pwd").getAsString());
	}

	/** A card used meanwhile on another phone: the server's refusal is shown and the card stays as it was. */
	@Test
	public void usedCardIsRefused() throws Exception {
		// The card's screen is opened first and coupon 108 is marked used on the server only
		// afterwards, so confirming meets the server's refusal; the button stays enabled.
		Activity coupons = openCoupons(TEACHER);
		Activity card = openCoupon(coupons, "电信话费卡");
		server.first("coupons", "ID", 108).addProperty("Status", 1);
		tap(card, "确认使用");
		assertTrue(waitFor(() -> ShadowToast.showedToast("该券已使用")));
		assertTrue(card.findViewById(R.id.coupon_details_tel_confirm_bt).isEnabled());
	}

	// ---- helpers ----

	static MyApplication app(Activity activity) {
		// Casts to the app's own Application class, whose user state some tests read.
		return (MyApplication) activity.getApplication();
	}

	/** The Me tab's view, once the tab is tapped. */
	static View me(Activity main) {
		// Taps the tab and runs pending frames so the fragment is attached with its view; returns
		// the first MySelfFragment that has a view and fails the test if none does.
		click(main, R.id.tab_myself_layout);
		frames();
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (f instanceof MySelfFragment && f.getView() != null) {
				return f.getView();
			}
		}
		throw new AssertionError("no Me tab");
	}

	/** Taps a row of the Me tab and opens the screen it starts. */
	static Activity open(Activity main, int row, Class<?> expected) {
		// Fails unless the tap started a screen and, when expected is given, unless that exact
		// class was started; settle(200) gives the screen's first requests time to begin before
		// the caller reads it.
		me(main).findViewById(row).performClick();
		Activity screen = next(main);
		assertNotNull(screen);
		if (expected != null) {
			assertEquals(expected, screen.getClass());
		}
		settle(200);
		return screen;
	}

	/** Runs the step with the network lost; it then comes back. */
	static void offline(Runnable step) throws Exception {
		// The network is restored in finally, so a failing step does not leave later steps or
		// tests offline.
		networkLost();
		try {
			step.run();
		} finally {
			networkBack();
		}
	}

	static Activity openSettings(String[] account) throws Exception {
		// Logs in as the given account and opens the settings row of its Me tab.
		return open(loginAs(account), R.id.mysetting_layout, MySettingFragmentActivity_.class);
	}

	/** From the settings: log out and confirm; returns the login screen it opens. */
	static Activity logOut(Activity settings) {
		// Taps the log-out row, confirms in the dialog, and fails unless the login screen is what
		// starts next.
		tap(settings, "退出登录");
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出帐号");
		Activity login = next(settings);
		assertTrue(login instanceof LoginActivity_);
		return login;
	}

	/**
	 * Each call replaces all three texts, so input from an earlier attempt does not linger.
	 */
	static void type(Activity change, String old, String fresh, String confirm) {
		((EditText) change.findViewById(R.id.original_pwd)).setText(old);
		((EditText) change.findViewById(R.id.password)).setText(fresh);
		((EditText) change.findViewById(R.id.confirm_password)).setText(confirm);
		tap(change, "保存");
	}

	static Activity openCoupons(String[] account) throws Exception {
		// Waits for one known coupon row before returning, so callers read a loaded list; every
		// wallet opened this way must list that coupon.
		Activity coupons = open(loginAs(account), R.id.my_coupon_layout, CouponActivity_.class);
		assertTrue(waitFor(() -> couponRow(coupons, "联通话费卡") != null));
		return coupons;
	}

	/** The list row of the coupon with this name, or null. */
	static View couponRow(Activity coupons, String name) {
		// Only rows attached as children are searched, so a coupon scrolled out of view reads as
		// missing; a list or adapter not there yet gives null, which lets waitFor poll.
		layout(coupons);
		ListView list = (ListView) coupons.findViewById(R.id.coupon_listview);
		if (list == null || list.getAdapter() == null) {
			return null;
		}
		for (int k = 0; k < list.getChildCount(); k++) {
			if (name.equals(text(list.getChildAt(k), R.id.coupon_item_name))) {
				return list.getChildAt(k);
			}
		}
		return null;
	}

	static void tick(Activity coupons, String name) {
		ListView list = (ListView) coupons.findViewById(R.id.coupon_listview);
		View row = couponRow(coupons, name);
		// The position comes from the row view itself, so the click refers to that item;
		// afterwards the row's select icon must be the selected drawable.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, position);
		assertEquals(R.drawable.coupon_selected, Shadows.shadowOf(((ImageView) row.findViewById(
				R.id.coupon_item_select_state_imageview)).getDrawable()).getCreatedFromResId());
	}

	static Activity openCoupon(Activity coupons, String name) {
		ListView list = (ListView) coupons.findViewById(R.id.coupon_listview);
		View row = couponRow(coupons, name);
		int position = list.getPositionForView(row);
		// The adapter item at that position must carry the same name as the row, so the click
		// opens the intended coupon.
		assertEquals(name, ((CouponData.CouponInfoData) list.getItemAtPosition(position)).getTName());
		list.performItemClick(row, position, position);
		Activity card = next(coupons);
		assertTrue(card instanceof CouponDetailsActivity_);
		return card;
	}

	static int icon(ImageView view) {
		// Returns the resource id the shown drawable was created from, as recorded by Robolectric.
		return Shadows.shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static int stamp(View row) {
		ImageView state = (ImageView) row.findViewById(R.id.coupon_item_state_imageview);
		assertEquals(View.VISIBLE, state.getVisibility());
		return Shadows.shadowOf(state.getDrawable()).getCreatedFromResId();
	}

	/** The title bar's icon action on the right (the trash can). */
	static View trash(Activity activity) {
		// The icon is found by position: the bar's third child holds the right-hand actions and
		// its second child is the icon, so a change to the bar's layout changes what this returns.
		ViewGroup bar = (ViewGroup) activity.findViewById(R.id.action_bar);
		ViewGroup right = (ViewGroup) bar.getChildAt(2);
		return right.getChildAt(1);
	}

	/** Answers the last activity started for a result with this action: a photo written where it asks. */
	static void answerWithPhoto(Activity activity, String action, Intent data) throws Exception {
		// Takes the next activity started for a result and fails if its action differs. A 64 by 64
		// JPEG of one colour is written to the path of its EXTRA_OUTPUT URI, creating directories
		// first, and then RESULT_OK with data is delivered and given time to settle.
		ShadowActivity.IntentForResult asked = Shadows.shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(action, asked.intent.getAction());
		Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(200, 120, 80));
		new File(out.getPath()).getParentFile().mkdirs();
		try (FileOutputStream file = new FileOutputStream(out.getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, file);
		}
		Shadows.shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, data);
		settle(100);
	}

	static Intent started(Activity from) {
		// Fails when the last click started nothing, so a dead row shows up here.
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}


	/** Lays the screen out as the host would draw it, so lists have their rows. */
	static View layout(Activity activity) {
		// Runs pending frames first, then the base class's layout, so rows from finished async
		// loads are attached before the tree is read.
		frames();
		return AppTestBase.layout(activity);
	}

	static View waitView(Activity activity, int id) {
		// Polls until the view exists and is shown, laying the screen out on each pass; the view
		// is looked up again after the wait.
		assertTrue(waitFor(() -> {
			layout(activity);
			View v = activity.findViewById(id);
			return v != null && v.isShown();
		}));
		return activity.findViewById(id);
	}

	static boolean shows(Activity activity, String text) {
		// Matches exact text on visible views anywhere in the window.
		layout(activity);
		return find(activity.getWindow().getDecorView(), text) != null;
	}

	static boolean dialogShows(String text) {
		// False while no dialog has been shown or the latest one is dismissed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
	}

	static void tap(Activity activity, String text) {
		// frames() first, so the view tree reflects pending updates before the text is looked up.
		frames();
		tap(activity.getWindow().getDecorView(), text);
	}

	/** Taps the text, or the row holding it that takes the tap. */
	static void tap(View root, String text) {
		// From the matched text view it climbs to the nearest clickable ancestor; if none is
		// clickable, the climb stops at the top view of the tree and that view is clicked.
		View view = find(root, text);
		assertNotNull("nothing reads " + text, view);
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The shown view with exactly this text, or null. */
	static View find(View view, String text) {
		// Depth-first, parent before children, in child order, returning the first match. A view
		// that is not VISIBLE hides its whole subtree, and matching is exact, so a text with a
		// suffix does not match.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
				View found = find(((ViewGroup) view).getChildAt(k), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** What the web view's page holds: fetched from its last URL, as the web view would. */
	static String browse(WebView page) throws Exception {
		// Decodes the fetched bytes as UTF-8, from whatever URL the shadow saw loaded last.
		return new String(get(Shadows.shadowOf(page).getLastLoadedUrl()), StandardCharsets.UTF_8);
	}


	static JsonObject account(String name) {
		// Reads under the server's lock, the same one the coupon test holds while adding a row.
		synchronized (server) {
			return server.first("accounts", "userName", name);
		}
	}

	static int balance(int userid) {
		// Sums Point over every record of the user. For the mall test: 50 points before, plus a
		// -40 record for the redemption, gives 10.
		int sum = 0;
		for (JsonObject rec : server.where("pointRecords", "userid", userid)) {
			sum += rec.get("Point").getAsInt();
		}
		return sum;
	}

}
