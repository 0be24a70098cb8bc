package net.dalravo.mobile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import net.obdevex.gardenschool.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.Start;
import stub.StubServer;

/** Runs the app under Robolectric against the stub server, driving it as a user does. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {

	/** The accounts of stubs/seed.json: user name and password by role. */
	public static final String[] SCHOOL = {"yuanzhang", "yz123456"}, LEADER = {"zuzhang", "zz123456"},
			TEACHER = {"laoshi", "ls123456"}, HEALTHCARE = {"baojian", "bj123456"}, PARENT = {"jiazhang", "jz123456"};

	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The network is lost: the server answers nothing until {@link #networkBack()}. */
	public static void networkLost() {
		server.stop();
	}

	/** The network is back: the server answers again, from the state it held. */
	public static void networkBack() throws Exception {
		StubServer back = StubServer.start();
		synchronized (server) {
			for (String key : back.db.keySet().toArray(new String[0])) {
				back.db.remove(key);
			}
			for (String key : server.db.keySet()) {
				back.db.add(key, server.db.get(key));
			}
		}
		back.objects.putAll(server.objects);
		synchronized (server.log) {
			back.log.addAll(server.log);
		}
		server = back;
	}

	/** Lets the test's own requests and their callbacks finish before the next test begins. */
	@After
	public void drain() {
		waitFor(() -> server.busy.get() == 0 && System.currentTimeMillis() - server.lastReply > 400);
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper until the condition holds, letting background work finish; false on time-out. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Lets pending background work and main-thread messages run for a while. */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** The launcher activity, as the host starts it. */
	public static Activity launch() throws Exception {
		return Start.launch();
	}

	/** The activity `from` started last, created and resumed as the host would; null if none. */
	public static Activity next(Activity from) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until `from` starts another activity, then opens it. */
	public static Activity waitNext(Activity from) {
		Activity[] found = new Activity[1];
		waitFor(() -> (found[0] = next(from)) != null);
		return found[0];
	}

	/** Types the account into the login screen and taps the login button. */
	public static void typeLogin(Activity login, String[] account) {
		((EditText) login.findViewById(R.id.username)).setText(account[0]);
		((EditText) login.findViewById(R.id.password)).setText(account[1]);
		login.findViewById(R.id.login).performClick();
	}

	/** From the start: logs in with the account and returns the main screen. */
	public static Activity loginAs(String[] account) throws Exception {
		Activity login = launch();
		typeLogin(login, account);
		Activity main = waitNext(login);
		if (main == null) {
			throw new AssertionError("no main screen after login; toast: " + ShadowToast.getTextOfLatestToast()
					+ "; last request: " + server.log.get(server.log.size() - 1));
		}
		settle(300);
		return main;
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}
}
