/*
 * Plays one audio URL at a time through a single, lazily created MediaPlayer held by the shared
 * getInstance object. It drives two views of the current item: a text shown while buffering and a
 * horn icon that animates once playback starts. Callers point it at an item with changeCurrentView
 * and then call startPlayer. Completion, errors and stopPlayer each reset the player and restore
 * both views, and after releasePlayer the next startPlayer builds a new MediaPlayer.
 */
package net.dalravo.mobile.utils;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

import net.obdevex.gardenschool.R;

/**
 * 全局唯一的语音播放器。播放时当前条目的喇叭图标做帧动画，缓冲时显示提示文字。
 */
public class AudioPlayerManager {

	private static final String TAG = "AudioPlayerManager";
	private static AudioPlayerManager instance;

	/**
	 * Created on the first startPlayer and reused across tracks through reset; set back to null by
	 * releasePlayer.
	 */
	private MediaPlayer mPlayer;
	/**
	 * Set to true as soon as startPlayer begins, before buffering ends, and cleared only in
	 * stopPlayer.
	 */
	private boolean mIsPlaying;
	private ImageView mHornView;
	private TextView mPrepareView;

	public static synchronized AudioPlayerManager getInstance() {
		if (instance == null) {
			instance = new AudioPlayerManager();
		}
		return instance;
	}

	/** 缓冲或播放中 */
	public boolean isPlaying() {
		return mIsPlaying;
	}

	/** 换成将要播放的条目的图标和提示文字 */
	public void changeCurrentView(ImageView hornView, TextView prepareView) {
		// When the target item changes, the old item's views are restored first, so a row that is
		// no longer playing does not keep a buffering text or a running animation.
		if (mHornView != hornView || mPrepareView != prepareView) {
			showPreparing(false);
			stopHornAnim();
		}
		mHornView = hornView;
		mPrepareView = prepareView;
	}

	public void startPlayer(String url) {
		// Brings the player back to idle, because MediaPlayer throws IllegalStateException if
		// setDataSource is called on a player that has already been prepared or started.
		stopPlayer();
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
		mIsPlaying = true;
		showPreparing(true);
		// All three listeners are set again on each call, and each replaces the previous one.
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				showPreparing(false);
				startHornAnim();
				mp.start();
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlayer();
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				LogHelper.e(TAG, "onError what:" + what + " extra:" + extra);
				stopPlayer();
				// Returning true marks the error as handled, so MediaPlayer does not also call
				// onCompletion.
				return true;
			}
		});
		try {
			mPlayer.setDataSource(url);
			mPlayer.prepareAsync();
		} catch (IOException e) {
			LogHelper.e(TAG, "Exception:" + e);
			stopPlayer();
		}
	}

	public void stopPlayer() {
		if (mPlayer != null) {
			// reset keeps the native player for reuse, unlike release, which frees it.
			mPlayer.reset();
		}
		mIsPlaying = false;
		showPreparing(false);
		stopHornAnim();
	}

	public void releasePlayer() {
		stopPlayer();
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	private void showPreparing(boolean show) {
		if (mPrepareView != null) {
			mPrepareView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	private void startHornAnim() {
		if (mHornView != null) {
			// The animation resource is swapped in before starting it; if the drawable is not an
			// AnimationDrawable, the start is skipped.
			mHornView.setImageResource(R.anim.topic_audio_horn_anim);
			Drawable drawable = mHornView.getDrawable();
			if (drawable instanceof AnimationDrawable) {
				((AnimationDrawable) drawable).start();
			}
		}
	}

	private void stopHornAnim() {
		if (mHornView != null) {
			Drawable drawable = mHornView.getDrawable();
			if (drawable instanceof AnimationDrawable) {
				((AnimationDrawable) drawable).stop();
			}
			// Puts the static horn back so a stopped item does not stay on an animation frame.
			mHornView.setImageResource(R.drawable.topic_audio_horn);
		}
	}
}
