// Stands in for the iFlytek speech SDK (com.iflytek.cloud): a plain replacement, no real speech.
// "Speaking" runs on the main looper: onSpeakBegin, then 10 steps of onSpeakProgress (10..100 percent)
// spread over 200 ms per character of text, then onCompleted(null). Blank text is refused with 20009.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

	public static final int ERROR_EMPTY_TEXT = 20009;
	private static final int STEPS = 10;
	private static final int MS_PER_CHAR = 200;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<String, String> mParams = new HashMap<String, String>();
	private SynthesizerListener mListener;
	private int mStep;
	private long mStepMs;
	private boolean mSpeaking, mPaused;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (mStep == 0) {
				mListener.onSpeakBegin();
			} else {
				// This stub produces no audio, fixes the text positions at 0, and never calls
				// onBufferProgress or onEvent. The real synthesizer reports buffering and the span
				// being spoken.
				mListener.onSpeakProgress(mStep * 100 / STEPS, 0, 0);
			}
			if (mStep++ < STEPS) {
				mHandler.postDelayed(this, mStepMs);
			} else {
				mSpeaking = false;
				mListener.onCompleted(null);
			}
		}
	};

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		if (listener != null) {
			listener.onInit(0);
		}
		return synthesizer;
	}

	// key "params" with null clears all parameters
	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			mParams.clear();
		} else {
			mParams.put(key, value);
		}
		return true;
	}

	public String getParameter(String key) {
		return mParams.get(key);
	}

	public int startSpeaking(String text, SynthesizerListener listener) {
		if (text == null || text.trim().length() == 0) {
			return ERROR_EMPTY_TEXT;
		}
		stopSpeaking();
		mListener = listener;
		mStep = 0;
		mStepMs = text.length() * MS_PER_CHAR / STEPS;
		mSpeaking = true;
		mHandler.post(mTick);
		return 0;
	}

	public void stopSpeaking() {
		mHandler.removeCallbacks(mTick);
		mSpeaking = false;
		mPaused = false;
	}

	public void pauseSpeaking() {
		if (mSpeaking && !mPaused) {
			mPaused = true;
			mHandler.removeCallbacks(mTick);
			mListener.onSpeakPaused();
		}
	}

	public void resumeSpeaking() {
		if (mPaused) {
			mPaused = false;
			mHandler.postDelayed(mTick, mStepMs);
			mListener.onSpeakResumed();
		}
	}

	public boolean isSpeaking() {
		return mSpeaking;
	}

	public boolean destroy() {
		stopSpeaking();
		return true;
	}
}
