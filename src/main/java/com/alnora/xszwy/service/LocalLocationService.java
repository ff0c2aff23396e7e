package com.alnora.xszwy.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

/**
 * Runs the AMap location for the app's lifetime; its fixes become the current position.
 */
public class LocalLocationService extends Service {
	private AmapLocation amapLocation;

	@Override
	public void onCreate() {
		super.onCreate();
		amapLocation = new AmapLocation(this, 2000, 0, true);
		amapLocation.startLocation();
	}

	@Override
	public void onDestroy() {
		// Location is stopped before the client is cleared and dropped.
		amapLocation.stopLocation();
		amapLocation.clear();
		amapLocation = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Bearing 0-359 from the current position to the point (a stored coordinate, converted like
	 * the items' own); 0 without a current position.
	 */
	public static int directionAngle(double lat, double lon) {
		GeoCoordinate cur = GlobalParam.getCurrentCoord();
		if (cur == null)
			return 0;
		GeoCoordinate to = GeoCoordinate.autoConvertCoord(lat, lon);
		float[] results = new float[2];
		// results needs two slots because index 1 receives the initial bearing.
		Location.distanceBetween(cur.getLatitude(), cur.getLongitude(), to.getLatitude(), to.getLongitude(), results);
		// The bearing runs from −180 to 180. Adding 360 and taking modulo 360 maps it to 0–359:
		// −90 becomes 270, and 359.6 rounds to 360, which becomes 0.
		return ((int) Math.round(results[1]) + 360) % 360;
	}
}
