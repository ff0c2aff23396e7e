// Stands in for the AMap (Gaode) location SDK: the options of a location client.
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	long interval = 2000;
	boolean onceLocation = false;
	AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

	/**
	 * Ignored; the real SDK returns addresses.
	 */
	public void setNeedAddress(boolean needAddress) {
	}

	public void setGpsFirst(boolean gpsFirst) {
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setLocationMode(AMapLocationMode mode) {
		this.locationMode = mode;
	}

	public void setOnceLocation(boolean once) {
		this.onceLocation = once;
	}
}
