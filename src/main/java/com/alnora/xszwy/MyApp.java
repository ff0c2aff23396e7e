package com.alnora.xszwy;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.alnora.xszwy.data.DataDownTool;
import com.alnora.xszwy.data.DataLoad;
import com.alnora.xszwy.data.ITourData;
import com.alnora.xszwy.data.TourDataTool;
import com.alnora.xszwy.happytour.utils.DefinitionAdv;
import com.alnora.xszwy.image.ImageDownLoader;
import com.alnora.xszwy.service.LocalLocationService;
import com.alnora.xszwy.total.imagedownloader.OnImageDownloadedReturn;
import com.alnora.xszwy.tts.TtsServcie;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The application: the shared speech service, logs, network state, the tour cache and images.
 */
public class MyApp extends Application {
	/** Broadcast when an item spoken between two points has finished. */
	public static final String strBorderPlayCast = "com.alnora.xszwy.BORDER_PLAY_END";
	/** Mid-size images on the image server. */
	private static final int MID_IMAGE_SIZE = 2;
	private static MyApp instance;
	private static boolean borderPlayTts = false;
	public boolean mStopUiUpdate = false;
	private TtsServcie ttsServcie;

	public static MyApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, because getInstance and the static helpers read it, and saveLog skips logging
		// while it is null.
		instance = this;
		// Runs once per process, before any activity starts.
		SpeechUtility.createUtility(this, "appid=xszwy");
		startService(new Intent(this, LocalLocationService.class));
	}

	/**
	 * Synchronized so that concurrent first calls share one TtsServcie.
	 */
	public synchronized TtsServcie getTtsServcie() {
		if (ttsServcie == null)
			ttsServcie = new TtsServcie();
		return ttsServcie;
	}

	public static boolean getBorderPlayTts() {
		return borderPlayTts;
	}

	public static void setBorderPlayTts(boolean value) {
		borderPlayTts = value;
	}

	public static String getTimeShort() {
		return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * Appends the text as a line to log/<fileName> under the external (else internal) files dir.
	 */
	public static synchronized void saveLog(String text, String fileName) {
		if (instance == null)
			return;
		File dir = instance.getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable, and then the
		// internal files dir is used.
		dir = new File(dir != null ? dir : instance.getFilesDir(), "log");
		dir.mkdirs();
		try {
			// true opens the file for append. The synchronized method keeps lines from different
			// threads whole.
			FileWriter writer = new FileWriter(new File(dir, fileName), true);
			writer.write(text + "\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void appendLogContext(String text) {
		saveLog(getTimeShort() + " " + text, "context.log");
	}

	/**
	 * 0 no network, 1 wifi, 2 mobile data.
	 */
	public static int checkNetworkStatus() {
		ConnectivityManager cm = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return 0;
		// Any connected non-wifi network type counts as 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public boolean getNetworkStatus() {
		return checkNetworkStatus() != 0;
	}

	/**
	 * The cached item, else the item loaded from its data file; null when neither has it.
	 */
	public ITourData getTourData(int type, int id) {
		ITourData data = TourDataTool.getTourDataForId(TourDataTool.allSpotCacheList, id, type);
		// Only a cache miss reads the file. startDataLoad fills the cache, so the second lookup
		// finds the item.
		if (data == null && DataLoad.startDataLoad(id, type, DataDownTool.data_type_scene_index))
			data = TourDataTool.getTourDataForId(TourDataTool.allSpotCacheList, id, type);
		return data;
	}

	/**
	 * The mid-size image named id: from the images folder, else downloaded there.
	 */
	public void loadMidImageUnlimted(String id, ImageView imageView, OnImageDownloadedReturn callback) {
		String path = DefinitionAdv.getImagePath() + id;
		Bitmap bmp = ImageDownLoader.getInstance().showCacheBitmap(path);
		// A file already on disk calls back at once on this thread, with fromNet false.
		if (bmp != null)
			callback.onSuccess(bmp, id, imageView, false);
		else
			ImageDownLoader.getInstance().downloadImage(DefinitionAdv.getImageDownloadUrl(id, MID_IMAGE_SIZE), path, imageView, id, callback);
	}

	public void clearAllNotify() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/**
	 * Starts the launcher screen again as a fresh task; the process is kept.
	 */
	public void restartApp() {
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// CLEAR_TASK only works together with NEW_TASK; together they finish the task's existing
		// activities first.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
}
