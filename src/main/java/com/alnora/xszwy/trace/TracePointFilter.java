package com.alnora.xszwy.trace;

import android.location.Location;

import com.alnora.xszwy.data.ITourData;
import com.alnora.xszwy.happytour.utils.OtherUtil;
import com.alnora.xszwy.service.GeoCoordinate;
import com.alnora.xszwy.service.GlobalParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the walked trace and builds the spoken direction and enter sentences.
 */
public class TracePointFilter {
	private static TracePointFilter instance;
	/** Fixes with accuracy (metres) at or above this are too coarse. */
	private static final int MAX_ACCURACY = 50;
	/** A point closer than this (metres) to the last one is not kept. */
	private static final float MIN_GAP = 5;
	private static final String[] DIR_CN = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };
	private static final String[] DIR_EN = { "north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest" };

	private final List<GeoCoordinate> tracePoints = new ArrayList<GeoCoordinate>();

	public static synchronized TracePointFilter getInstance() {
		if (instance == null)
			instance = new TracePointFilter();
		return instance;
	}

	public static int getMaxAccuracy() {
		return MAX_ACCURACY;
	}

	public synchronized void locationPoints(GeoCoordinate coord) {
		// Exactly 50 m is rejected too.
		if (coord.getAccuracy() >= MAX_ACCURACY)
			return;
		if (!tracePoints.isEmpty()) {
			GeoCoordinate last = tracePoints.get(tracePoints.size() - 1);
			float[] results = new float[1];
			Location.distanceBetween(last.getLatitude(), last.getLongitude(), coord.getLatitude(), coord.getLongitude(), results);
			// Distance is measured from the last kept point, not the last fix. With 3 m steps, a
			// point is kept every second step (6 m), and standing still adds nothing.
			if (results[0] < MIN_GAP)
				return;
		}
		tracePoints.add(coord);
	}

	public synchronized List<GeoCoordinate> getTracePoints() {
		// A copy, so callers can iterate while new fixes are added.
		return new ArrayList<GeoCoordinate>(tracePoints);
	}

	/**
	 * With auto play on and a current position: "name lies to the north-east, 1.2 km away" in
	 * Chinese (langType 0) or English; otherwise "".
	 */
	public static String getDirection(ITourData data, boolean autoPlay, int langType) {
		GeoCoordinate cur = GlobalParam.getCurrentCoord();
		if (!autoPlay || cur == null)
			return "";
		// The item must have a non-null coordinate.
		GeoCoordinate to = data.getGeoCoordinate();
		float[] results = new float[2];
		Location.distanceBetween(cur.getLatitude(), cur.getLongitude(), to.getLatitude(), to.getLongitude(), results);
		// Each name covers 45° centred on it: 350° gives 7.78, which rounds to 8, and 8 % 8 is 0
		// (north); −30° becomes 330° (northwest).
		int index = (int) Math.round(((results[1] + 360) % 360) / 45.0) % 8;
		if (langType == 0)
			return data.getTourName() + "在您的" + DIR_CN[index] + "方向，距离" + OtherUtil.FormatDistanceNew(results[0], "0") + "。";
		return data.getTourName() + " is " + OtherUtil.FormatDistanceNew(results[0], "1") + " to your " + DIR_EN[index] + ".";
	}

	/**
	 * The sentence for entering the item, then its description; type "1" English, else Chinese.
	 */
	public static String getInfoEnterScene(ITourData data, String type) {
		// Here the language is the string "1", whereas getDirection takes the int langType.
		if ("1".equals(type))
			return "You are entering " + data.getTourName() + ". " + data.getDesc();
		return "您已进入" + data.getTourName() + "。" + data.getDesc();
	}
}
