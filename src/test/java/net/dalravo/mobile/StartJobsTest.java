/*
 * Covers the app's start: password login for each staff role, refusals, single sign-on by extras
 * or by token, remembered accounts, password recovery, the hidden server switch and the main tabs.
 * restart imitates a new process by giving the application a fresh empty user and, when asked,
 * clearing the saved preferences. Tests then reach the login again through launch or loginAs from
 * AppTestBase. Counting CheckLogin lines in the server log shows whether a start sent a login
 * request by itself.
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
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.util.List;

import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.db.DBHelper;
import net.dalravo.mobile.ui.MainNewActivity;
import net.dalravo.mobile.ui.bean.User_;
import net.dalravo.mobile.ui.protal.FindSecretActivity_;
import net.dalravo.mobile.ui.protal.LoginActivity_;
import net.obdevex.gardenschool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Start;

/** The start: J01–J07. */
public class StartJobsTest extends AppTestBase {

	/**
	 * Collects the texts found under the activity's whole window, which the role tests search for
	 * entries of the home grid.
	 */
	private static List<String> texts(Activity activity) {
		return Start.texts(activity.getWindow().getDecorView());
	}

	/** As a new process: the user in memory is empty again; with forget, the saved login is gone too. */
	private static MyApplication restart(boolean forget) {
		// A fresh user object replaces the logged-in one, as after a process restart, while the
		// application object itself is kept.
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.setUser(User_.getInstance_(app));
		if (forget) {
			// The preferences file is named after the package and opened in private mode; commit
			// writes synchronously, so the next launch already finds it empty.
			app.getSharedPreferences(app.getPackageName(), 0).edit().clear().commit();
		}
		return app;
	}

	/**
	 * Counts login requests in the server log.
	 */
	private static int logins() {
		int n = 0;
		for (String line : server.log) {
			n += line.contains("CheckLogin") ? 1 : 0;
		}
		return n;
	}

	/** J01: a saved login is read back at start and logs in again by itself. */
	@Test
	public void j01_savedLoginRestoredAtStart() throws Exception {
		loginAs(TEACHER);
		int before = logins();
		MyApplication app = restart(false);
		// launch is followed straight by waitNext: no typing happens, so reaching the main screen
		// proves the saved login was used.
		Activity main = waitNext(launch());
		assertEquals(MainNewActivity.class, main.getClass());
		assertEquals("laoshi", app.getUser_2().getLoginInfo().getUserName());
		// Exactly one new login request was sent on the way.
		assertEquals(before + 1, logins());
	}

	/** J02: each staff role logs in and gets its own home grid. */
	@Test
	public void j02_eachStaffRoleReachesItsHomeGrid() throws Exception {
		assertTrue(texts(loginAs(SCHOOL)).contains("家长活跃"));
		// The user type that login stores for each account: 8 for this account, 4 for the teacher,
		// 16 for healthcare.
		assertEquals(8, ((MyApplication) RuntimeEnvironment.getApplication()).getUser_2().getLoginInfo().getUserType());
		// Clearing the saved login between roles makes each loginAs start from an empty login
		// screen.
		MyApplication app = restart(true);
		List<String> teacher = texts(loginAs(TEACHER));
		assertTrue(teacher.contains("出勤点名"));
		assertEquals(4, app.getUser_2().getLoginInfo().getUserType());
		restart(true);
		List<String> healthcare = texts(loginAs(HEALTHCARE));
		// The healthcare grid lacks the attendance entry that the teacher's grid has.
		assertFalse(healthcare.contains("出勤点名"));
		assertEquals(16, app.getUser_2().getLoginInfo().getUserType());
	}

	/** J02: the server's ErrorInfo for a wrong password is shown, and a parent is refused. */
	@Test
	public void j02_wrongPasswordAndParentAreRefused() throws Exception {
		Activity login = launch();
		typeLogin(login, new String[] {"yuanzhang", "wrong"});
		// The wait's result is not checked here; the assertion after it checks the latest toast.
		waitFor(() -> ShadowToast.showedToast("用户名或密码错误"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		typeLogin(login, PARENT);
		waitFor(() -> ShadowToast.showedToast("不支持家长登录~"));
		assertEquals("不支持家长登录~", ShadowToast.getTextOfLatestToast());
		settle(200);
		// After both refusals nothing has been started from the login screen.
		assertNull(next(login));
	}

	/** J02: a garden the server finds no province for still logs in and opens the main screen. */
	@Test
	public void j02_loginGoesOnWithoutTheGardensProvince() throws Exception {
		JsonElement garden;
		synchronized (server) {
			// The removed garden row is put back in finally, so later tests see the full table
			// even if the login assertion fails.
			garden = server.table("gardens").remove(0);
		}
		try {
			assertEquals(MainNewActivity.class, loginAs(TEACHER).getClass());
		} finally {
			synchronized (server) {
				server.table("gardens").add(garden);
			}
		}
	}

	/** J03: another app opens the login with its user and password extras. */
	@Test
	public void j03_singleSignOnWithExtras() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity_.class);
		intent.putExtra("usertel", "zuzhang");
		intent.putExtra("pwd", "zz123456");
		// The extras alone trigger the login on creation; nothing is typed or tapped.
		Activity login = Robolectric.buildActivity(LoginActivity_.class, intent).setup().get();
		Activity main = waitNext(login);
		assertEquals(MainNewActivity.class, main.getClass());
		assertEquals("zuzhang", ((MyApplication) main.getApplication()).getUser_2().getLoginInfo().getUserName());
	}

	/** The other app's token: "userid|…" DES-encrypted under the shared key, in hex. */
	private static String xxtToken(String userId) throws Exception {
		// DES needs an 8-byte key, so only the first eight characters of the key string are used.
		javax.crypto.Cipher des = javax.crypto.Cipher.getInstance("DES/ECB/PKCS5Padding");
		des.init(javax.crypto.Cipher.ENCRYPT_MODE,
				new javax.crypto.spec.SecretKeySpec("DES_KEY_PLACEHOLDER".substring(0, 8).getBytes("UTF-8"), "DES"));
		StringBuilder hex = new StringBuilder();
		// The plain text is the user id, a bar and the current milliseconds. For the six-letter
		// id, that is 6 + 1 + 13 = 20 bytes, padded to 24, so the token has 48 hex digits.
		for (byte b : des.doFinal((userId + "|" + System.currentTimeMillis()).getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static Activity openLoginWithToken(String userId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity_.class);
		intent.putExtra("xxt_userid", userId);
		intent.putExtra("xxt_token", xxtToken(userId));
		return Robolectric.buildActivity(LoginActivity_.class, intent).setup().get();
	}

	/** J03: the other app's token logs its user in directly; a user without the service sees the notice page. */
	@Test
	public void j03_singleSignOnWithToken() throws Exception {
		Activity main = waitNext(openLoginWithToken("laoshi"));
		assertEquals(MainNewActivity.class, main.getClass());
		// The token login goes through the other app's API path, as the server log shows.
		assertTrue(server.log.toString().contains("/bhyf-api/api"));

		Activity login = openLoginWithToken("nobody");
		WebView page = (WebView) login.findViewById(R.id.webView1);
		waitFor(() -> ServerContents.URL_NotOPenService.equals(Shadows.shadowOf(page).getLastLoadedUrl()));
		assertEquals(ServerContents.URL_NotOPenService, Shadows.shadowOf(page).getLastLoadedUrl());
		// A user without the service gets the notice page in the web view, and the login form is
		// hidden.
		assertEquals(View.GONE, login.findViewById(R.id.loginLayout).getVisibility());
	}

	/** J04: a remembered account is picked from the list, and one is deleted. */
	@Test
	public void j04_pickAndDeleteRememberedAccount() throws Exception {
		loginAs(HEALTHCARE);
		// Clearing the preferences leaves the remembered accounts, which are kept in the
		// database's login_user table, so the popup still lists this account.
		restart(true);
		Activity login = launch();
		settle(300);
		click(login, R.id.login_laod_users_layout);
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.pop_lolgin_info_listview);
		View row = null;
		// Builds each adapter row in turn and stops at the first one whose label matches.
		for (int i = 0; i < list.getAdapter().getCount() && row == null; i++) {
			View candidate = list.getAdapter().getView(i, null, list);
			if ("baojian".equals(((TextView) candidate.findViewById(R.id.pop_login_item_text)).getText().toString())) {
				row = candidate;
			}
		}
		assertNotNull(row);
		// Picking a row fills in both the user name and the saved password.
		row.findViewById(R.id.pop_login_item_layout).performClick();
		assertEquals("baojian", ((EditText) login.findViewById(R.id.username)).getText().toString());
		assertEquals("bj123456", ((EditText) login.findViewById(R.id.password)).getText().toString());

		row.findViewById(R.id.pop_login_item_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The deletion runs only after the confirmation's positive button, and the database row
		// may go later, hence the wait.
		confirm.findViewById(R.id.style_three_positiveButton_linela).performClick();
		DBHelper db = DBHelper.getInstance(login);
		waitFor(() -> db.queryLoginUserByUserName("login_user", "baojian").getCount() == 0);
		assertEquals(0, db.queryLoginUserByUserName("login_user", "baojian").getCount());
	}

	/** J05: the forgotten-password link opens the recovery page. */
	@Test
	public void j05_forgottenPasswordOpensItsPage() throws Exception {
		Activity login = launch();
		click(login, R.id.login_find_secret);
		Activity page = next(login);
		assertEquals(FindSecretActivity_.class, page.getClass());
		WebView web = (WebView) page.findViewById(R.id.wv);
		assertEquals(Constants.FindSecret, Shadows.shadowOf(web).getLastLoadedUrl());
	}

	/** J06: the hidden switch asks for a password; a wrong one changes nothing. */
	@Test
	public void j06_hiddenSwitchWithWrongPasswordChangesNothing() throws Exception {
		Activity login = launch();
		String before = ServerContents.Root_WebService;
		// Seven taps on the hidden switch open the password dialog.
		for (int i = 0; i < 7; i++) {
			click(login, R.id.switch_api);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		((EditText) dialog.findViewById(R.id.pwd_text)).setText("000000");
		dialog.findViewById(R.id.style_three_positiveButton_linela).performClick();
		// With a wrong password the web service root stays as it was.
		assertEquals(before, ServerContents.Root_WebService);
	}

	/** J07: the four tabs switch, and the guide shows on the first visit of the second tab only. */
	@Test
	public void j07_tabsSwitchAndGuideShowsOnce() throws Exception {
		Activity main = loginAs(SCHOOL);
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		View guide = main.findViewById(R.id.guide_layout);
		click(main, R.id.tab_find_layout);
		assertEquals(1, pager.getCurrentItem());
		// The guide appears on the first visit to the second tab and is closed with its button.
		assertEquals(View.VISIBLE, guide.getVisibility());
		click(main, R.id.butne);
		assertEquals(View.GONE, guide.getVisibility());
		click(main, R.id.tab_message_layout);
		assertEquals(2, pager.getCurrentItem());
		click(main, R.id.tab_myself_layout);
		assertEquals(3, pager.getCurrentItem());
		click(main, R.id.tab_find_layout);
		// On a later visit to the same tab the guide stays hidden.
		assertEquals(View.GONE, guide.getVisibility());
		click(main, R.id.tab_home_layout);
		assertEquals(0, pager.getCurrentItem());
	}
}
