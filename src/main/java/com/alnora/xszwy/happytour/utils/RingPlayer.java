/*
 * Wraps one MediaPlayer behind a lazily created singleton and moves it through the TtsServcie
 * state values. onlinePlay prepares asynchronously and starts in onPrepared, while startPlayback
 * prepares synchronously and seeks to a 0-1 fraction. Every state change goes through setState,
 * which reports it to each registered listener. Completion and any error also call the app's TTS
 * service, after the listeners have heard of it.
 */
package com.alnora.xszwy.happytour.utils;

import android.media.MediaPlayer;
import android.util.Log;

import com.alnora.xszwy.MyApp;
import com.alnora.xszwy.tts.TtsServcie;

import java.util.ArrayList;
import java.util.List;

/**
 * 真人语音播放器：一个共享的 MediaPlayer，播放本地文件或网络地址。
 * 状态同 TtsServcie：0 空闲，1 播放，2 暂停，3 停止。播完或出错时通知 TtsServcie 解除播报锁。
 */
public class RingPlayer implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	/**
	 * The single instance, created by the first getShareRingPlayer call.
	 */
	private static RingPlayer mShareRingPlayer;
	/**
	 * Reused for every track via reset rather than recreated, so its own listeners stay registered
	 * once.
	 */
	private final MediaPlayer mPlayer = new MediaPlayer();
	/**
	 * Listeners are notified in registration order, and addListener keeps duplicates out.
	 */
	private final List<OnStateChangedListener> listenList = new ArrayList<OnStateChangedListener>();
	private int mState = TtsServcie.IDLE_STATE;
	/**
	 * startPlayback(float) replays this path, and the start and pause callbacks report it as the
	 * url.
	 */
	public String currentPlayPath = "";
	private String currentName = "";

	/**
	 * Synchronized so that two first calls from different threads still create only one player.
	 */
	public static synchronized RingPlayer getShareRingPlayer() {
		if (mShareRingPlayer == null) {
			mShareRingPlayer = new RingPlayer();
		}
		return mShareRingPlayer;
	}

	private RingPlayer() {
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
	}

	// 从头播放，准备好后在 onPrepared 里开始
	public void onlinePlay(String path, String name, int playMode) {
		currentPlayPath = path;
		currentName = name;
		// 准备期间不算播放，进度不去读 MediaPlayer
		mState = TtsServcie.IDLE_STATE;
		// reset returns the player to the idle state, which setDataSource requires; a bad path or
		// data source ends up in playError.
		try {
			mPlayer.reset();
			mPlayer.setDataSource(path);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			playError(0, e);
		}
	}

	// 从 fraction（0-1）处播放；暂停中的同一文件直接续播
	public void startPlayback(String path, String name, float fraction) {
		try {
			// It resumes only when paused on the same path; any other state or path reloads. For
			// example, paused on a.mp3 and asked for b.mp3, it reloads.
			if (mState != TtsServcie.PLAYING_PAUSED_STATE || !path.equals(currentPlayPath)) {
				currentPlayPath = path;
				currentName = name;
				mPlayer.reset();
				mPlayer.setDataSource(path);
				mPlayer.prepare();
			}
			// Even on resume the position comes from fraction, so passing playProgress() keeps the
			// place. For example, 0.5 of a 200000 ms track seeks to 100000 ms.
			mPlayer.seekTo((int) (fraction * mPlayer.getDuration()));
			mPlayer.start();
			setState(TtsServcie.PLAYING_STATE);
			for (int i = 0; i < listenList.size(); i++) {
				listenList.get(i).onStartOnlinePlay(currentPlayPath);
			}
		} catch (Exception e) {
			playError(0, e);
		}
	}

	public void startPlayback(float fraction) {
		startPlayback(currentPlayPath, currentName, fraction);
	}

	/**
	 * Does nothing unless playing, so a second pause neither calls MediaPlayer nor notifies again.
	 */
	public void pausePlayback() {
		if (mState == TtsServcie.PLAYING_STATE) {
			mPlayer.pause();
			setState(TtsServcie.PLAYING_PAUSED_STATE);
			for (int i = 0; i < listenList.size(); i++) {
				// The state is already paused here, so playProgress still returns the real
				// fraction rather than 0.
				listenList.get(i).onPauseEvent(currentPlayPath, playProgress());
			}
		}
	}

	public void stopPlayback() {
		// Stopping is allowed only from playing or paused; while idle, including during
		// onlinePlay's preparation, nothing happens.
		if (mState == TtsServcie.PLAYING_STATE || mState == TtsServcie.PLAYING_PAUSED_STATE) {
			mPlayer.stop();
			setState(TtsServcie.PLAYING_STOP_STATE);
			for (int i = 0; i < listenList.size(); i++) {
				listenList.get(i).onOnlinePlayStop();
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		setState(TtsServcie.PLAYING_STATE);
		for (int i = 0; i < listenList.size(); i++) {
			listenList.get(i).onStartOnlinePlay(currentPlayPath);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		setState(TtsServcie.PLAYING_STOP_STATE);
		for (int i = 0; i < listenList.size(); i++) {
			listenList.get(i).onOnlinePlayStop();
		}
		MyApp.getInstance().getTtsServcie().onSpeakStopEvent();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		playError(what, null);
		return true;
	}

	/**
	 * type is MediaPlayer's what code, or 0 for a caught exception. reset leaves the player idle,
	 * ready for the next setDataSource.
	 */
	private void playError(int type, Exception e) {
		Log.e("RingPlayer", "播放失败 " + currentPlayPath, e);
		mPlayer.reset();
		setState(TtsServcie.PLAYING_STOP_STATE);
		for (int i = 0; i < listenList.size(); i++) {
			listenList.get(i).onError(type);
		}
		MyApp.getInstance().getTtsServcie().onSpeakStopEvent();
	}

	public int state() {
		return mState;
	}

	/**
	 * Listeners are notified even when the new state equals the old one.
	 */
	public void setState(int state) {
		mState = state;
		for (int i = 0; i < listenList.size(); i++) {
			listenList.get(i).onStateChanged(state);
		}
	}

	// 播放进度 0-100
	public int progress() {
		// Truncates, so 0.379 becomes 37.
		return (int) (playProgress() * 100);
	}

	// 播放进度 0-1，只在播放或暂停时有值
	public float playProgress() {
		// && binds tighter than ||, so this returns 0 when neither playing nor paused, or when the
		// duration is not positive, which avoids dividing by zero.
		if (mState != TtsServcie.PLAYING_STATE && mState != TtsServcie.PLAYING_PAUSED_STATE || mPlayer.getDuration() <= 0) {
			return 0;
		}
		return mPlayer.getCurrentPosition() / (float) mPlayer.getDuration();
	}

	// "mm:ss/mm:ss"
	public String getPlayProgress() {
		// Outside playing and paused, both values stay 0, so the text is the 0 format on both
		// sides.
		int pos = 0, dur = 0;
		if (mState == TtsServcie.PLAYING_STATE || mState == TtsServcie.PLAYING_PAUSED_STATE) {
			pos = mPlayer.getCurrentPosition() / 1000;
			dur = mPlayer.getDuration() / 1000;
		}
		return AudioUtil.getDurationFormat(pos) + "/" + AudioUtil.getDurationFormat(dur);
	}

	public void addListener(OnStateChangedListener listener) {
		if (!listenList.contains(listener)) {
			listenList.add(listener);
		}
	}

	public void removeListener(OnStateChangedListener listener) {
		listenList.remove(listener);
	}

	public interface OnStateChangedListener {
		void onStateChanged(int state);

		void onPauseEvent(String url, float percentage);

		void onStartOnlinePlay(String url);

		void onOnlinePlayStop();

		void onError(int type);
	}
}
