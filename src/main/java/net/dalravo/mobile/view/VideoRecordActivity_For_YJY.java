/*
 * Records a video to the path given in the launching intent's EXTRA_OUTPUT and counts down from
 * EXTRA_DURATION_LIMIT seconds (10 by default). One button toggles the recorder through start and
 * stop. Start hides the cancel and confirm buttons and begins a one-second tick on the UI handler.
 * Each tick lowers both static counters, time and inttime. Stop shows the buttons again and
 * cancels the tick, and the tick calls it itself at zero. Confirm returns RESULT_OK and cancel
 * returns RESULT_CANCELED; the recorded file is left at the output path.
 */
package net.dalravo.mobile.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;

public class VideoRecordActivity_For_YJY extends Activity  {

	private SurfaceView surfaceView ;
	private VideoDataCollect_For_Mate7 mediaView ;
	private ImageButton cancleButton ;
	private ImageButton conformButton ;
	private ImageButton imageButton1 ;
	private TextView timeTextview ;
	private final int second = 1000 ;
	/**
	 * Countdown length in seconds; onCreate replaces it with the intent's duration limit.
	 */
	private int baseTime = 10 ;
	/**
	 * Seconds left in the current recording; it is static, so it is shared by every instance of
	 * this activity.
	 */
	static int time = 0 ;
	/**
	 * Starts at the application's upload limit and drops by one on each tick; stop compares it
	 * against that limit.
	 */
	static int inttime = 0;
	/**
	 * Created on the UI thread, so the tick runnable runs there and may update the TextView
	 * directly.
	 */
	final Handler handler = new Handler();
	Runnable runnable ;
	private MyApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getApplication();
		Intent serverIntent = getIntent();
		baseTime = serverIntent.getIntExtra(
				MediaStore.EXTRA_DURATION_LIMIT, 10);
		String outPath = serverIntent
				.getStringExtra(MediaStore.EXTRA_OUTPUT);
		setContentView(R.layout.activity_record);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
		mediaView = new VideoDataCollect_For_Mate7(surfaceView) ;
		WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
		// The recorder is given the full default display size.
		mediaView.setWidth(width,height);
		mediaView.setLocalVideoPath(outPath);
		
		timeTextview = (TextView) findViewById(R.id.timeTextview);
		// Shows the whole duration before recording starts; for example, 10 gives "00:10".
		timeTextview.setText( secToTime(baseTime));
		timeTextview.setTextColor(Color.RED);
		cancleButton = (ImageButton) findViewById(R.id.button1); 
		conformButton = (ImageButton) findViewById(R.id.button2);
		
		imageButton1 = (ImageButton) findViewById(R.id.imageButton1);
		imageButton1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != mediaView) {
					// The same button starts or stops recording, depending on the recorder's
					// current state.
					if (mediaView.isStart()) {
						stop();
					}else {
						start();	
					}

				}
			}
		});
		
		cancleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setResult(RESULT_CANCELED);
				finish() ;			
			}
		});
		
		conformButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setResult(RESULT_OK);
				finish() ;
			}
		});
	}
	@SuppressLint("SimpleDateFormat")
	private void initTimer(boolean start){
		if(start){
			// Both counters are reset on every start, so a second recording counts down from the
			// full duration again.
			time = baseTime;
			inttime = application.getUploadLimitTime();
			runnable = new Runnable() {
				public void run() {
					time--;
					inttime--;
					timeTextview.setText( secToTime(time) );
					// With baseTime 10, the tenth tick brings time to 0 and stops recording;
					// before that, each tick posts the next one a second later.
					if(time <= 0){ 
						stop();
					}else{
						handler.postDelayed(this,1000);
					}
				}
			};
			handler.postDelayed(runnable, 1000);
		}else{
			// Removes the pending tick so the countdown freezes at its current value.
			handler.removeCallbacks(runnable);
		}
	}
	public void start(){
		cancleButton.setVisibility(View.GONE);
		conformButton.setVisibility(View.GONE);
		imageButton1.setImageResource(R.drawable.aideo_normal);
		mediaView.start() ;
	    initTimer(true);
	}
	public void stop(){
		// recording is only stopped once at least one second has elapsed
		if (inttime <= application.getUploadLimitTime() - 1) {
			cancleButton.setVisibility(View.VISIBLE);
			conformButton.setVisibility(View.VISIBLE);
			imageButton1.setImageResource(R.drawable.aideo_press);
			mediaView.stop() ;
			initTimer(false);
		}
	}
	
	/**
	 * Formats seconds as mm:ss, or as hh:mm:ss from one hour up; 75 gives "01:15", 3725 gives
	 * "01:02:05", and zero or less gives "00:00".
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
				second = time % 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
			}
		}
		return timeStr;
	}

	/**
	 * Pads 0 to 9 with a leading zero; negative numbers and numbers from 10 up are returned
	 * unpadded.
	 */
	public static String unitFormat(int i) {
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}
	@Override
	public void onBackPressed() {
		if (null != mediaView) {
			// While recording, back stops the recorder and the tick and returns RESULT_CANCELED.
			// super.onBackPressed runs in both cases.
			if (mediaView.isStart()) {
				mediaView.stop() ;
				handler.removeCallbacks(runnable);
				setResult(RESULT_CANCELED);
				finish() ;
			}
		}
		super.onBackPressed();
	}

}
