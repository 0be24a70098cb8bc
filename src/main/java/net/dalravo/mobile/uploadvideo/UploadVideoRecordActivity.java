/*
 * Recording screen driven by its launching intent: it reads a duration limit (default 10 seconds)
 * and an output path, records to that path through VideoDataCollect_For_Mate7, and shows a
 * countdown. The record button toggles between start and stop. start hides the cancel and confirm
 * buttons and begins a once-per-second countdown on a Handler, which calls stop when the count
 * reaches zero. Cancel returns RESULT_CANCELED, while confirm returns RESULT_OK with the output
 * path under "uri". onDestroy removes any pending tick and stops an active recording.
 */
package net.dalravo.mobile.uploadvideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.view.VideoDataCollect_For_Mate7;

public class UploadVideoRecordActivity extends Activity {
	/**
	 * These counters are static, so every instance of this activity shares them. time is the
	 * number of seconds left on screen, and inttime counts seconds down from the application's
	 * upload limit.
	 */
	static int time = 0;
	static int inttime;
	private final int second = 1000;
	private int baseTime = 10;
	private VideoDataCollect_For_Mate7 mediaView;
	private SurfaceView surfaceView;
	private ImageButton cancleButton;
	private ImageButton conformButton;
	private ImageButton imageButton1;
	MyApplication application;

	private TextView timeTextview;
	Runnable runnable;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		application = (MyApplication) getApplication();
		Intent intent = getIntent();
		// These keys are the string values of MediaStore.EXTRA_DURATION_LIMIT and
		// MediaStore.EXTRA_OUTPUT. The output is read with getStringExtra, so it has to be sent as
		// a String.
		baseTime = intent.getIntExtra("android.intent.extra.durationLimit", 10);
		url = intent.getStringExtra("output");

		setContentView(R.layout.video_record);

		surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
		mediaView = new VideoDataCollect_For_Mate7(surfaceView);

		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		mediaView.setWidth(width, height);
		mediaView.setLocalVideoPath(url);

		timeTextview = (TextView) findViewById(R.id.timeTextview_record);
		// Shows the full limit before recording starts; for example, the default 10 is shown as
		// "00:10".
		timeTextview.setText(secToTime(baseTime));
		timeTextview.setTextColor(Color.RED);
		cancleButton = (ImageButton) this.findViewById(R.id.button_record);

		conformButton = (ImageButton) this.findViewById(R.id.button2_record);
		imageButton1 = (ImageButton) this.findViewById(R.id.imageButton_record);

		imageButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isStart decides which way the button toggles. stop can return without doing
				// anything, in which case recording keeps running.
				if (mediaView != null) {
					if (mediaView.isStart()) {
						stop();
					} else {
						start();
					}

				}
			}
		});
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		conformButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The result carries back the caller's own output path, under the key "uri".
				bundle.putString("uri", url);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * The Handler is created with the activity on its creating thread, so the ticks run there and
	 * can update timeTextview directly.
	 */
	final Handler handler = new Handler();

	@SuppressLint("SimpleDateFormat")
	private void initTimer(boolean start) {
		if (start) {
			time = baseTime;
			// inttime is seeded from the application's limit so that stop can tell whether at
			// least one tick has passed.
			inttime = application.getUploadLimitTime();
			runnable = new Runnable() {
				@Override
				public void run() {
					inttime--;
					// Each tick lowers both counters by one. With baseTime 10 the display runs
					// from "00:09" down to "00:00", and the tenth tick calls stop instead of
					// rescheduling.
					time--;
					timeTextview.setText(secToTime(time));
					if (time <= 0) {
						stop();
					} else {
						handler.postDelayed(this, second);
					}
				}
			};
			handler.postDelayed(runnable, second);
		} else {
			// This removes only the runnable currently held, which start replaces with a new one
			// each time.
			handler.removeCallbacks(runnable);
		}
	}

	@Override
	protected void onDestroy() {
		// runnable stays null until the first start, and the recorder may already be stopped, so
		// both are checked first.
		if (runnable != null) {
			handler.removeCallbacks(runnable);
		}
		if (mediaView != null && mediaView.isStart()) {
			mediaView.stop();
		}
		super.onDestroy();
	}

	public void start() {
		cancleButton.setVisibility(View.GONE);
		conformButton.setVisibility(View.GONE);
		imageButton1.setImageResource(R.drawable.aideo_normal);
		mediaView.start();
		initTimer(true);
	}

	public void stop() {
		// Only stops once at least one timer tick has elapsed
		if (inttime <= application.getUploadLimitTime() - 1) {
			// With a limit L, inttime starts at L and drops to L-1 after the first tick. A press
			// within the first second therefore leaves the recording running and the buttons
			// hidden.
			cancleButton.setVisibility(View.VISIBLE);
			conformButton.setVisibility(View.VISIBLE);
			imageButton1.setImageResource(R.drawable.aideo_press);
			mediaView.stop();
			initTimer(false);
		}

	}

	/**
	 * For example, 75 gives "01:15". 3725 gives minute 62, so the hour branch splits it into
	 * "01:02:05". Zero or a negative value gives "00:00".
	 */
	public static String secToTime(int time) {
		String timeStr = null;
		int minute = 0;
		int second = 0;
		if (time <= 0)
			return "00:00";
		else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = unitFormat(minute) + ":" + unitFormat(second);
			} else {
				int hour = minute / 60;
				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
			}
		}
		return timeStr;
	}

	/**
	 * Only 0 to 9 get a leading zero; negative values and values of 10 or more are printed as they
	 * are.
	 */
	public static String unitFormat(int i) {
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}
}
