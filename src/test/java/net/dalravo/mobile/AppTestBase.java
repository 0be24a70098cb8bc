package net.dalravo.mobile;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.obdevex.gardenschool.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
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


	static void click(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("nothing reads " + text);
		}
		view.performClick();
	}

	/** The view showing exactly this text (shown or not), or null. */
	static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int k = 0; view instanceof ViewGroup && k < ((ViewGroup) view).getChildCount(); k++) {
			View found = find(((ViewGroup) view).getChildAt(k), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Lays the screen out as the host would draw it, so lists and grids have their child views. */
	static View layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 4000);
		return root;
	}

	/** Lets the main looper draw a few frames, so lists lay out their rows. */
	static void frames() {
		for (int k = 0; k < 5; k++) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** Whether the server got a request whose log line holds all these parts. */
	static boolean logged(String... parts) {
		return loggedSince(0, parts);
	}

	/** The same, among the requests from the `from`-th on. */
	static boolean loggedSince(int from, String... parts) {
		synchronized (server.log) {
			for (String line : server.log.subList(from, server.log.size())) {
				boolean all = true;
				for (String part : parts) {
					all &= line.contains(part);
				}
				if (all) {
					return true;
				}
			}
		}
		return false;
	}

	static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Taps the grid's add cell, picks the camera and returns a photo as the camera app would; gives its file. */
	static File takePhoto(Activity edit, int gridId) throws Exception {
		layout(edit);
		GridView grid = (GridView) edit.findViewById(gridId);
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.photo_album_gridview_add).performClick();
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
		ShadowActivity.IntentForResult camera = Shadows.shadowOf(edit).getNextStartedActivityForResult();
		if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction())) {
			throw new AssertionError("no camera: " + camera.intent);
		}
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFFF0A03C);
		new File(out.getPath()).getParentFile().mkdirs();
		try (FileOutputStream file = new FileOutputStream(out.getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, file);
		}
		Shadows.shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
		settle(100);
		return new File(out.getPath());
	}

	/** The device's media store: the pictures put into its gallery, newest first, with the columns asked for. */
	public static class MediaStoreProvider extends ContentProvider {
		private final List<ContentValues> pictures = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			pictures.add(0, values);
			return ContentUris.withAppendedId(uri, pictures.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(projection);
			for (ContentValues picture : pictures) {
				Object[] row = new Object[projection.length];
				for (int k = 0; k < row.length; k++) {
					row[k] = picture.get(projection[k]);
				}
				rows.addRow(row);
			}
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
	}

	/** The device's gallery holds just `count` new pictures, as its camera leaves them: JPEGs in DCIM/Camera, each listed by the media store. */
	public static List<File> gallery(int count) throws IOException {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		List<File> files = new ArrayList<>();
		for (int k = 0; k < count; k++) {
			File file = new File(dir, "IMG_" + System.nanoTime() + ".jpg");
			Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			picture.eraseColor(0xFF000000 | (0x3F51B5 + k * 0x203040));
			try (FileOutputStream out = new FileOutputStream(file)) {
				picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, file.getPath());
			values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			files.add(file);
		}
		return files;
	}

	/**
	 * In the app's own photo picker that `from` has opened: ticks the first `count` pictures of the
	 * gallery and taps 完成. A picker that answers with a result hands it back to `from`.
	 */
	public static Activity pickPhotos(Activity from, int count) {
		Activity picker = waitNext(from);
		GridView grid = picker.findViewById(R.id.photo_album_gridview);
		if (!waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= count)) {
			throw new AssertionError("the picker shows " + grid.getAdapter().getCount() + " pictures");
		}
		for (int k = 0; k < count; k++) {
			grid.performItemClick(grid.getAdapter().getView(k, null, grid), k, k);
		}
		TextView done = withTextStarting(picker.findViewById(R.id.action_bar), "完成");
		if (done == null || !done.getText().toString().startsWith("完成(" + count + "/")) {
			throw new AssertionError("picker's action: " + (done == null ? null : done.getText()));
		}
		done.performClick();
		ShadowActivity shadow = Shadows.shadowOf(picker);
		if (picker.isFinishing() && shadow.getResultIntent() != null) {
			Shadows.shadowOf(from).receiveResult(picker.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		}
		return picker;
	}

	private static TextView withTextStarting(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
			return (TextView) view;
		}
		for (int k = 0; view instanceof ViewGroup && k < ((ViewGroup) view).getChildCount(); k++) {
			TextView found = withTextStarting(((ViewGroup) view).getChildAt(k), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
