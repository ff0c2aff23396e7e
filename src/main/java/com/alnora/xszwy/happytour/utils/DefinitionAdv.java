package com.alnora.xszwy.happytour.utils;

import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.alnora.xszwy.MyApp;
import com.alnora.xszwy.R;
import com.alnora.xszwy.data.CityObject;
import com.alnora.xszwy.data.ITourData;
import com.alnora.xszwy.data.TourDataTool;

/**
 * App folders, the image server URL, screen sizes and the location shift of the current area.
 */
public class DefinitionAdv {
	public static int spotshowimgwidth = 0;
	public static int spotshowimgHeight = 0;
	private static String speakHead = "";
	private static double locationShiftLat = 0;
	private static double locationShiftLng = 0;

	/** The app's files dir + "/tour/", ending with "/". */
	public static String getMainResourcefolder() {
		// Rebuilt from getFilesDir on each call, so it needs MyApp.onCreate to have run.
		return MyApp.getInstance().getFilesDir() + "/tour/";
	}

	public static String getImagePath() {
		return getMainResourcefolder() + "images/";
	}

	public static String getTtsErrorAudioPath() {
		return getMainResourcefolder() + "audio/tts_error.mp3";
	}

	/** Image server setting + size + "/" + name. */
	public static String getImageDownloadUrl(String name, int size) {
		Context ctx = MyApp.getInstance();
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString("image_server_url",
				ctx.getString(R.string.image_server_url)) + size + "/" + name;
	}

	public static int getStatusBarHeight() {
		Resources res = MyApp.getInstance().getResources();
		int resId = res.getIdentifier("status_bar_height", "dimen", "android");
		// 0 when the platform has no such dimen.
		return resId > 0 ? res.getDimensionPixelSize(resId) : 0;
	}

	public static void setSpeakHead(String head) {
		speakHead = head;
	}

	/** Takes the shift of the cached city or scene whose box holds the point, else 0. */
	public static void setlocationShift(double lat, double lng) {
		// Reset first, so a point outside every box gets no shift.
		locationShiftLat = 0;
		locationShiftLng = 0;
		for (ITourData data : TourDataTool.allSpotCacheList) {
			// Scenes count as well. The first match in cache order wins, and the bounds are
			// inclusive. A box left all zero matches only the point 0,0.
			if (data instanceof CityObject && lat >= data.getMinLat() && lat <= data.getMaxLat()
					&& lng >= data.getMinLng() && lng <= data.getMaxLng()) {
				locationShiftLat = ((CityObject) data).getShiftLat();
				locationShiftLng = ((CityObject) data).getShiftLng();
				return;
			}
		}
	}

	public static double getLocationShiftLat() {
		return locationShiftLat;
	}

	public static double getLocationShiftLng() {
		return locationShiftLng;
	}
}
