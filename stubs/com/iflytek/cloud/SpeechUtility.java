// Stands in for the iFlytek speech SDK (com.iflytek.cloud): a plain replacement, no real speech.
// The local engine counts as installed when the speech service package is installed.
package com.iflytek.cloud;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class SpeechUtility {

	public static final String SERVICE_PACKAGE = "com.iflytek.speechcloud";
	private static SpeechUtility utility;
	private final Context mContext;

	private SpeechUtility(Context context) {
		mContext = context;
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(context.getApplicationContext());
		return utility;
	}

	public static SpeechUtility getUtility() {
		return utility;
	}

	public boolean checkServiceInstalled() {
		try {
			mContext.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// "tts": the local voices (one mandarin voice, selected) when the service is installed
	public String getParameter(String key) {
		if ("tts".equals(key) && checkServiceInstalled()) {
			return "{\"ret\":0,\"result\":{\"tts\":[{\"accent\":\"mandarin\",\"selected\":\"1\"}]}}";
		}
		return "{\"ret\":20001}";
	}

	/**
	 * Only logs; the real SDK opens the speech service's settings screen.
	 */
	public void openEngineSettings(String type) {
		Log.i("SpeechUtility", "openEngineSettings " + type);
	}
}
