package com.alnora.xszwy.floatwindow;

import com.alnora.xszwy.service.GeoCoordinate;

/**
 * Keeps the latest fix for the float window.
 */
public class FloatWindowService {
	private static GeoCoordinate lastLocation;

	public static void addLocationData(GeoCoordinate coord) {
		// Each fix replaces the previous one, so only the newest is kept.
		lastLocation = coord;
	}
}
