/*
 * wgs2gcj computes the offset from transformLat and transformLng around 105°E, 35°N, then turns it
 * into degrees with the ellipsoid's curvature radii. gcj2wgs applies that forward offset at the
 * given point and subtracts it.
 */
package com.alnora.xszwy.service;

/**
 * The published GCJ-02 offset (Krasovsky ellipsoid); gcj2wgs inverts it by one step, good to a few
 * metres.
 */
public class EvilTransform {
	private static final double a = 6378245.0;
	private static final double ee = 0.00669342162296594323;

	public static GeoCoordinate gcj2wgs(double lat, double lng) {
		GeoCoordinate g = wgs2gcj(lat, lng);
		// If the forward shift at the point is +d, the result is input minus d; the small error
		// comes from the offset at the true point differing slightly.
		return new GeoCoordinate(lat - (g.getLatitude() - lat), lng - (g.getLongitude() - lng));
	}

	private static GeoCoordinate wgs2gcj(double lat, double lng) {
		double dLat = transformLat(lng - 105.0, lat - 35.0);
		double dLng = transformLng(lng - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - ee * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// The latitude offset is divided by the meridian radius a(1−e²)/(1−e²sin²φ)^1.5 times
		// π/180, which gives degrees. The longitude offset uses the prime vertical radius times
		// cos φ.
		dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new GeoCoordinate(lat + dLat, lng + dLng);
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
