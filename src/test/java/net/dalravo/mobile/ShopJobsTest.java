/*
 * Drives the shop screens and the three publisher feeds end to end under Robolectric. Each test
 * logs in, starts one screen directly with host, and then walks forward through the activities it
 * started, using next or waitNext. Checks read the laid-out view tree by exact text through find.
 * They also look at the fake server inherited from AppTestBase: its tables (products, shopOrders)
 * and its request log. Table reads hold the server's monitor and log scans hold server.log's
 * monitor, so a read never overlaps another synchronized use of the same object.
 */
package net.dalravo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import net.dalravo.mobile.campaign.CampaignAcitivity_;
import net.dalravo.mobile.notification.NotificationAcitivity_;
import net.dalravo.mobile.recommendation.RecommendationAcitivity_;
import net.dalravo.mobile.ui.ali.MyOrderActivity;
import net.dalravo.mobile.ui.ali.ProDetailActivity;
import net.dalravo.mobile.ui.ali.SelfBuyActivity;
import net.dalravo.mobile.ui.ali.SelfDetailActivity;
import net.dalravo.mobile.ui.ali.SelfListActivity;
import net.dalravo.mobile.ui.ali.SelfOrderActivity;
import net.dalravo.mobile.ui.ali.SureOrderActivity;
import net.dalravo.mobile.ui.bean.SelfServiceResultItem;
import net.dalravo.mobile.webpage.WebPageActivity;
import net.obdevex.gardenschool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The self-service shop and the publisher's feeds (J113–J119). Nothing in the tree starts these
 * screens: each is opened as the host starts it, after logging in. Payment is the stand-in that
 * always answers "not paid".
 */
public class ShopJobsTest extends AppTestBase {

	@Test
	public void j113_productList() throws Exception {
		loginAs(TEACHER);
		Activity list = host(SelfListActivity.class, null);
		assertTrue(waitFor(() -> shows(list, "成长纪念册")));
		assertTrue(shows(list, "一学年的照片精选印制成册"));
		assertTrue(shows(list, "12.5"));
		assertTrue(shows(list, "园所宣传页设计"));
		// The list must have been fetched from the shop's product endpoint; logged matches any
		// request log line containing this text.
		assertTrue(logged("orderapi.service.example/api/product"));
		tap(list, "成长纪念册");
		Activity detail = next(list);
		assertTrue(detail instanceof SelfDetailActivity);
		// The detail shows the same price as the list's 12.5, but with two decimals and a currency
		// sign and unit.
		assertTrue(shows(detail, "￥12.50元"));
		assertTrue(shows(detail, "一学年的照片精选印制成册"));
		// the action bar's "my orders"
		tap(list, "我的订单");
		assertTrue(next(list) instanceof MyOrderActivity);
	}

	@Test
	public void j114_chooseQuantity() throws Exception {
		Activity order = openOrder(TEACHER, "成长纪念册");
		assertTrue(shows(order, "12.5元"));
		EditText count = (EditText) order.findViewById(R.id.et_count);
		// never below one
		click(order, R.id.button_reduction1);
		assertEquals("1", count.getText().toString());
		click(order, R.id.button_add1);
		click(order, R.id.button_add1);
		click(order, R.id.button_reduction1);
		// Trace: the count starts at 1, the first reduction leaves it at 1, two additions make 3,
		// and the last reduction makes 2.
		assertEquals("2", count.getText().toString());
		click(order, R.id.bt_pay);
		Activity buy = next(order);
		assertTrue(buy instanceof SelfBuyActivity);
		// Going on to confirmation closes the quantity screen, so Back does not return to it.
		assertTrue(order.isFinishing());
		assertTrue(shows(buy, "x2"));
		// The total is the quantity times the unit price: 2 × 12.5 = 25.00.
		assertTrue(shows(buy, "25.00元"));
		assertTrue(shows(buy, "张老师"));
		assertTrue(shows(buy, "小一班"));
	}

	@Test
	public void j115_confirmAndPay() throws Exception {
		Activity order = openOrder(TEACHER, "成长纪念册");
		((EditText) order.findViewById(R.id.et_count)).setText("3");
		click(order, R.id.bt_pay);
		Activity buy = next(order);
		// The total for the typed quantity: 3 × 12.50 = 37.50.
		assertTrue(shows(buy, "37.50元"));
		((EditText) buy.findViewById(R.id.order_des_edittext)).setText("请送到小一班");
		// The counter counts characters: the remark is six characters against a limit of 200.
		assertTrue(shows(buy, "输入字数: 6/200"));
		// Counting person 13's stored orders first lets the later check prove that exactly one
		// order was added, whatever the fixture already holds.
		int before = orders(13).size();
		tap(buy, "提交订单");
		Activity mine = waitNext(buy);
		// the order is made; the payment stand-in answers "not paid"
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(mine instanceof MyOrderActivity);
		assertTrue(buy.isFinishing());
		List<JsonObject> made = orders(13);
		assertEquals(before + 1, made.size());
		// New orders are appended, so the last row for this person is the one just made.
		JsonObject o = made.get(made.size() - 1);
		assertEquals("37.50", o.get("totalPay").getAsString());
		assertEquals(3, o.get("proNum").getAsInt());
		assertEquals("请送到小一班", o.get("remark").getAsString());
		assertEquals(1001, o.get("gardenId").getAsInt());
		// Status 0 is what the order list shows as awaiting payment (checked below); status 2
		// shows as cancelled in the next test.
		assertEquals(0, o.get("orderStatus").getAsInt());
		String no = o.get("orderNo").getAsString();
		assertTrue(waitFor(() -> shows(mine, "订单号：" + no)));
		assertTrue(shows(mine, "待付款"));
		assertTrue(shows(mine, "合计：37.50元"));
	}

	@Test
	public void j116_myOrdersPayCancelSupport() throws Exception {
		loginAs(SCHOOL);
		Activity list = host(SelfListActivity.class, null);
		tap(list, "我的订单");
		Activity mine = next(list);
		assertTrue(waitFor(() -> shows(mine, "订单号：D900")));
		assertTrue(shows(mine, "待付款"));
		assertTrue(shows(mine, "合计：99.00元"));
		// paying again: still not paid, and the list is fetched anew
		int asked = count("/api/orders/get");
		tap(mine, "去支付");
		assertTrue(waitFor(() -> ShadowToast.showedToast("支付失败")));
		assertTrue(waitFor(() -> count("/api/orders/get") > asked));
		// The failed payment leaves the stored order at status 0, awaiting payment.
		assertEquals(0, order("D900").get("orderStatus").getAsInt());
		// cancelling, after the question
		tap(mine, "取消订单");
		assertTrue(dialogShows("确定要取消该订单吗？"));
		// The dialog's confirm button has the same label as the list's cancel button, so the
		// search is limited to the dialog's own decor view.
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消订单");
		assertTrue(waitFor(() -> ShadowToast.showedToast("取消成功!")));
		assertEquals(2, order("D900").get("orderStatus").getAsInt());
		assertTrue(waitFor(() -> shows(mine, "已取消")));
		// find skips views that are not VISIBLE, so null here means a cancelled order no longer
		// offers payment.
		assertNull(find(mine.getWindow().getDecorView(), "去支付"));
		// support: the dialler with the service number
		tap(mine, "联系客服");
		assertTrue(dialogShows("400-000-0000"));
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拨打");
		// The dial intent is started only after the dialog's call button is pressed, not by the
		// support button itself.
		Intent dial = Shadows.shadowOf(mine).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
	}

	@Test
	public void j117_hotCampaigns() throws Exception {
		loginAs(SCHOOL);
		Activity campaigns = host(CampaignAcitivity_.class, null);
		assertTrue(shows(campaigns, "热门活动"));
		// Each row shows its title and subtitle in one TextView, joined by a newline, so the
		// search text joins them the same way.
		assertTrue(waitFor(() -> shows(campaigns, "园长春季研修营\n三天两夜的管理研修")));
		assertTrue(shows(campaigns, "亲子运动会方案征集\n投稿赢取教具大礼包"));
		// the teachers' one and the unsent one are not listed
		assertFalse(shows(campaigns, "优秀教案评选\n上传你的教案"));
		assertFalse(shows(campaigns, "未发布的活动\n草稿"));
		// A principal's first page asks for ten sent campaigns for its user type; every listed
		// part must appear in the same request line.
		assertTrue(logged("/v1/campaigns", "usertype=principal", "page=1", "limit=10", "sent=true"));
		Intent web = tapRow(campaigns, "亲子运动会方案征集\n投稿赢取教具大礼包");
		assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("亲子运动会方案征集", web.getStringExtra("TITLE"));
		// The page address carries the campaign id, the user type and the account's user id as
		// query parameters.
		assertEquals("http://publisher.school-app.example/campaign/402.html?id=402&utype=principal&uid=11",
				web.getStringExtra("URL"));
	}

	@Test
	public void j118_preschoolLifePosts() throws Exception {
		loginAs(TEACHER);
		Activity posts = host(NotificationAcitivity_.class, null);
		assertTrue(shows(posts, "幼教生活"));
		// every post of each notification, in one list
		assertTrue(waitFor(() -> shows(posts, "春天里的自然课")));
		assertTrue(shows(posts, "午睡难的孩子怎么办"));
		assertTrue(shows(posts, "三个小方法"));
		assertTrue(shows(posts, "教师的声音保护"));
		assertFalse(shows(posts, "园所安全检查清单"));
		// The teacher account asks for the notifications of its own user type, starting at page 1.
		assertTrue(logged("/v1/notifications", "usertype=teacher", "page=1"));
		Intent web = tapRow(posts, "教师的声音保护");
		assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("教师的声音保护", web.getStringExtra("TITLE"));
		assertEquals("http://publisher.school-app.example/post/5021.html", web.getStringExtra("URL"));
	}

	@Test
	public void j119_editorsRecommendations() throws Exception {
		loginAs(HEALTHCARE);
		Activity recs = host(RecommendationAcitivity_.class, null);
		assertTrue(shows(recs, "小编推荐"));
		assertTrue(waitFor(() -> shows(recs, "区角游戏设计\n给老师的灵感")));
		assertTrue(shows(recs, "绘本共读的十个技巧\n小编精选"));
		assertFalse(shows(recs, "家园沟通的艺术\n写给园长"));
		// The healthcare account's request is logged with usertype=teacher, not a type of its own.
		assertTrue(logged("/v1/recommendations", "usertype=teacher", "target=home"));
		Intent web = tapRow(recs, "区角游戏设计\n给老师的灵感");
		assertEquals("区角游戏设计", web.getStringExtra("TITLE"));
		assertEquals("http://publisher.school-app.example/rec/602.html", web.getStringExtra("URL"));
	}

	/** J119: the feed comes whole, so a pull-up at its end adds no second copy of its rows. */
	@Test
	public void j119_pullUpAddsNoCopies() throws Exception {
		loginAs(HEALTHCARE);
		Activity recs = host(RecommendationAcitivity_.class, null);
		assertTrue(waitFor(() -> shows(recs, "区角游戏设计\n给老师的灵感")));
		ListView list = ((PullToRefreshListView) recs.findViewById(R.id.pulldown_refreshview)).getRefreshableView();
		int rows = list.getAdapter().getCount();
		int asked = count("/v1/recommendations");
		// The false argument selects the pull-up at the end of the list, as opposed to the
		// pull-down refresh.
		HomeFindJobsTest.pull(recs.findViewById(R.id.pulldown_refreshview), false);
		assertTrue(waitFor(() -> ShadowToast.showedToast("没有更多活动了")));
		// Exactly one more request is sent, and the answer adds no rows.
		assertEquals(asked + 1, count("/v1/recommendations"));
		assertEquals(rows, list.getAdapter().getCount());
	}

	/** J117–J119: each feed's pull-up without the network fails; the next pull-up asks again. */
	@Test
	public void j117_pullUpAfterFailedOneAsksAgain() throws Exception {
		loginAs(HEALTHCARE);
		for (Object[] feed : FEEDS) {
			Activity screen = host((Class<? extends Activity>) feed[0], null);
			assertTrue(waitFor(() -> shows(screen, (String) feed[1])));
			PullToRefreshListView refresh = (PullToRefreshListView) screen.findViewById(R.id.pulldown_refreshview);
			// Selecting the last row puts the list at its end; frames then lets layout run so the
			// pull-up can start from there.
			refresh.getRefreshableView().setSelection(refresh.getRefreshableView().getCount() - 1);
			frames();
			// offline runs the block with the network cut. Waiting for the refresh to end shows
			// that the failed request has finished before the network returns.
			MeJobsTest.offline(() -> {
				HomeFindJobsTest.pull(refresh, false);
				assertTrue(waitFor(() -> !refresh.isRefreshing()));
			});
			int asked = count((String) feed[2]);
			HomeFindJobsTest.pull(refresh, false);
			// The feed's path is the message, so a failure names which feed did not ask again.
			assertTrue((String) feed[2], waitFor(() -> count((String) feed[2]) > asked));
		}
	}

	/** J117–J119: a first load that fails leaves the loading panel for the no-content one. */
	@Test
	public void j117_failedLoadEndsLoading() throws Exception {
		loginAs(HEALTHCARE);
		for (Object[] feed : FEEDS) {
			// A one-element array carries the screen out of the lambda, which can only capture
			// effectively final locals.
			Activity[] screen = new Activity[1];
			MeJobsTest.offline(() -> {
				screen[0] = host((Class<? extends Activity>) feed[0], null);
				// Settling inside the offline block makes the first load run and fail while the
				// network is still cut.
				settle(500);
			});
			// The loading panel goes GONE and the no-content panel becomes visible; the path names
			// the feed on failure.
			assertTrue((String) feed[2], waitFor(() -> screen[0].findViewById(R.id.pull_refresh_load_linela).getVisibility() == View.GONE));
			assertEquals(View.VISIBLE, screen[0].findViewById(R.id.pull_refresh_nocontent_linela).getVisibility());
		}
	}

	/** The three feeds, what each shows a healthcare account first, and their server path. */
	static final Object[][] FEEDS = { { CampaignAcitivity_.class, "优秀教案评选\n上传你的教案", "/v1/campaigns" },
			{ NotificationAcitivity_.class, "春天里的自然课", "/v1/notifications" },
			{ RecommendationAcitivity_.class, "区角游戏设计\n给老师的灵感", "/v1/recommendations" } };

	/** A quantity that is not a number is refused and set back to one. */
	@Test
	public void shopRule_quantityMustBeANumber() throws Exception {
		Activity order = openOrder(LEADER, "成长纪念册");
		EditText count = (EditText) order.findViewById(R.id.et_count);
		// An empty field is not a number, so pressing add reports a format error and puts 1 back.
		count.setText("");
		click(order, R.id.button_add1);
		assertEquals("输入格式错误", ShadowToast.getTextOfLatestToast());
		assertEquals("1", count.getText().toString());
	}

	/**
	 * The other way to an order (product page, quantity, confirmation): the remark is cut at 200
	 * characters, and an order the server refuses (more than in stock) shows its reason, stores
	 * nothing and pays nothing.
	 */
	@Test
	public void shopRule_remarkLimitAndRefusedOrder() throws Exception {
		loginAs(LEADER);
		Bundle extras = new Bundle();
		// Product 302 is read from the server table and converted into the bean the product page
		// expects under key_serializable.
		synchronized (server) {
			extras.putSerializable("key_serializable",
					new Gson().fromJson(server.first("products", "proId", 302), SelfServiceResultItem.class));
		}
		Activity detail = host(ProDetailActivity.class, extras);
		tap(detail, "立即购买");
		Activity quantity = next(detail);
		// Four additions from the starting quantity of 1 give 5. At 495.00 in total, that is 5 ×
		// 99.00.
		for (int k = 0; k < 4; k++) {
			click(quantity, R.id.pro_add_image);
		}
		assertTrue(shows(quantity, "495.00元"));
		tap(quantity, "确定");
		Activity sure = next(quantity);
		assertTrue(sure instanceof SureOrderActivity);
		assertTrue(shows(sure, "x5"));
		// no tip of its own: the screen's stays
		assertTrue(shows(sure, "温馨提示：订单付款后不能取消"));
		EditText remark = (EditText) sure.findViewById(R.id.order_des_edittext);
		// new char[205] holds 205 NUL characters, and replace turns each into the same character.
		// The field's 200-character limit cuts off the last five.
		remark.setText(new String(new char[205]).replace('\0', '字'));
		assertEquals(200, remark.length());
		assertTrue(shows(sure, "输入字数: 200/200"));
		tap(sure, "提交订单");
		assertTrue(waitFor(() -> ShadowToast.showedToast("库存不足，园所宣传页设计仅剩3件")));
		// A refused order stores nothing for person 12, starts no payment or next screen, and
		// keeps the confirmation screen open.
		assertTrue(orders(12).isEmpty());
		assertNull(Shadows.shadowOf(sure).getNextStartedActivity());
		assertFalse(sure.isFinishing());
	}

	// ---- helpers ----

	/** The screen as the host starts it, with these extras. */
	static Activity host(Class<? extends Activity> type, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// setup takes the activity through create, start, resume and visible. settle then lets the
		// posted work and the first requests run before the test looks.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		settle(200);
		return activity;
	}

	/** Logs in, opens the shop, the product, and its quantity screen. */
	static Activity openOrder(String[] account, String product) throws Exception {
		loginAs(account);
		Activity list = host(SelfListActivity.class, null);
		assertTrue(waitFor(() -> shows(list, product)));
		tap(list, product);
		Activity detail = next(list);
		tap(detail, "立即购买");
		Activity order = next(detail);
		assertTrue(order instanceof SelfOrderActivity);
		return order;
	}

	/**
	 * Returns every shopOrders row whose personId equals the argument.
	 */
	static List<JsonObject> orders(int personId) {
		synchronized (server) {
			return server.where("shopOrders", "personId", personId);
		}
	}

	/**
	 * Returns the first shopOrders row with this order number.
	 */
	static JsonObject order(String no) {
		synchronized (server) {
			return server.first("shopOrders", "orderNo", no);
		}
	}


	/**
	 * Counts log lines containing the text; a line counts once even if the text occurs in it
	 * twice.
	 */
	static int count(String part) {
		int n = 0;
		synchronized (server.log) {
			for (String line : server.log) {
				n += line.contains(part) ? 1 : 0;
			}
		}
		return n;
	}

	/** Lays the screen out as the host would draw it, so lists have their rows. */
	static View layout(Activity activity) {
		// frames runs the pending drawing frames first, so lists have created their rows before
		// the tree is searched.
		frames();
		return AppTestBase.layout(activity);
	}

	/**
	 * True when any visible TextView in the laid-out screen has exactly this text; partial matches
	 * do not count.
	 */
	static boolean shows(Activity activity, String text) {
		return find(layout(activity), text) != null;
	}

	/**
	 * False when no dialog has been shown yet, or when the latest one has been dismissed.
	 */
	static boolean dialogShows(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
	}

	static void tap(Activity activity, String text) {
		tap(layout(activity), text);
	}

	/** Taps the text, or the row holding it that takes the tap. */
	static void tap(View root, String text) {
		View view = find(root, text);
		assertNotNull("nothing reads " + text, view);
		// Climbs to the nearest clickable ancestor, such as a row or a button around a label. If
		// none is clickable, the topmost view reached is clicked.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** Taps the list row that shows the text; returns what it started. */
	static Intent tapRow(Activity activity, String text) {
		View view = find(layout(activity), text);
		assertNotNull("nothing reads " + text, view);
		// Climbs from the matched text up to the row view whose parent is the ListView itself.
		while (!(view.getParent() instanceof ListView)) {
			view = (View) view.getParent();
		}
		ListView list = (ListView) view.getParent();
		// performItemClick goes through the list's item-click listener, the way a real tap on a
		// row does, with the row's own position and id.
		int position = list.getPositionForView(view);
		list.performItemClick(view, position, list.getItemIdAtPosition(position));
		// Only the first activity started since the last check is returned.
		Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	/** The shown view with exactly this text, or null. */
	static View find(View view, String text) {
		// An invisible or gone view hides its whole subtree, even children marked visible. The
		// search is depth-first and returns the first match in child order.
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
}
