package com.alnora.xszwy.service;

/**
 * A position with the time, accuracy and source of its fix; the tag names the item it belongs to.
 */
public class GeoCoordinate {
	private double latitude;
	private double longitude;
	private long timer;
	/**
	 * In metres; TracePointFilter rejects 50 and above.
	 */
	private int accuracy;
	private boolean gps;
	private Object tag;

	/**
	 * Leaves latitude and longitude at 0, 0.
	 */
	public GeoCoordinate() {
	}

	public GeoCoordinate(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Inside China a stored coordinate is GCJ-02 and is turned into WGS-84; elsewhere it is kept.
	 */
	public static GeoCoordinate autoConvertCoord(double lat, double lng) {
		// The box test runs on the stored coordinate itself, and the result is always a new
		// object.
		GeoCoordinate coord = new GeoCoordinate(lat, lng);
		if (Rectangle.IsInsideChina(coord))
			return EvilTransform.gcj2wgs(lat, lng);
		return coord;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setTimer(long timer) {
		this.timer = timer;
	}

	public int getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
	}

	public void setGps(boolean gps) {
		this.gps = gps;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
