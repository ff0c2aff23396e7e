/*
 * Plays a short tone before speech, then calls the listener's onTtsSoundPlayStop. If no player can
 * be created, it calls the listener at once. startTtsSound releases any earlier player first, and
 * onCompletion releases the finished one before the callback, so at most one player is held.
 */
package com.alnora.xszwy.tts;

import android.media.MediaPlayer;

import com.alnora.xszwy.MyApp;
import com.alnora.xszwy.R;

/**
 * 播报前的提示音。播完（或无法播放）时回调 onTtsSoundPlayStop，TtsServcie 据此开始合成。
 */
public class TtsSound implements MediaPlayer.OnCompletionListener {

	private final OnTtsSoundChangedListener mListener;
	private MediaPlayer mPlayer;

	public TtsSound(OnTtsSoundChangedListener listener) {
		mListener = listener;
	}

	public void startTtsSound() {
		stopTtsSound();
		mPlayer = MediaPlayer.create(MyApp.getInstance(), R.raw.tts_sound);
		if (mPlayer == null) {
			// 提示音放不了也要开始播报
			mListener.onTtsSoundPlayStop();
			return;
		}
		mPlayer.setOnCompletionListener(this);
		mPlayer.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Released before the callback, so a listener that calls startTtsSound again finds no
		// player left over.
		stopTtsSound();
		mListener.onTtsSoundPlayStop();
	}

	// 停止提示音，不回调
	public void stopTtsSound() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	public void pauseTtsSound() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	/**
	 * Does nothing once the tone has completed or been stopped, because the player is null by
	 * then.
	 */
	public void restartTtsSound() {
		if (mPlayer != null) {
			mPlayer.start();
		}
	}

	public interface OnTtsSoundChangedListener {
		void onTtsSoundPlayStop();
	}
}
