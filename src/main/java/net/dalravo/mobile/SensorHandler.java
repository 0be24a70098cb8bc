package net.dalravo.mobile;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;

/**
 * Proximity sensor for voice playback: held to the ear, sound goes to the earpiece; away from the
 * ear, back to the speaker. onStart and onStop must be paired by the screen that plays audio.
 */
public class SensorHandler implements SensorEventListener {

	private static SensorHandler instance;

	private SensorManager mSensorManager;
	private Sensor mProximity;
	private AudioManager mAudioManager;

	private SensorHandler(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public static synchronized SensorHandler getInstance(Context context) {
		if (instance == null) {
			instance = new SensorHandler(context.getApplicationContext());
		}
		return instance;
	}

	public void onStart() {
		if (mProximity != null) {
			mSensorManager.registerListener(this, mProximity, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void onStop() {
		mSensorManager.unregisterListener(this);
		setSpeaker(true);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Less than the maximum range means something is close to the sensor.
		setSpeaker(event.values[0] >= mProximity.getMaximumRange());
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void setSpeaker(boolean on) {
		mAudioManager.setSpeakerphoneOn(on);
		mAudioManager.setMode(on ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
	}
}
