package com.alnora.xszwy.service;

import android.util.Log;

import com.alnora.xszwy.MyApp;
import com.alnora.xszwy.R;
import com.alnora.xszwy.rangeaudio.PointTag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * App-wide state: the play lock, the last positions (the newest is the current one), the
 * inside-China decision and the list of played points.
 */
public class GlobalParam {
	private static GlobalParam instance;
	/**
	 * A single static lock shared by every player.
	 */
	public static AutoPlayLock playLock = new AutoPlayLock();
	public static long lastTtsPlayTimer = 0;
	/**
	 * Only the five newest fixes are kept; adding a sixth drops the oldest.
	 */
	private static final int MAX_LAST_COORD = 5;
	private static final LinkedList<GeoCoordinate> lastCoords = new LinkedList<GeoCoordinate>();
	private static boolean walkMode = false;

	private boolean china = false;
	private long lastGpsTimer = 0;
	private final ArrayList<PointTag> pointTagList = new ArrayList<PointTag>();

	public static synchronized GlobalParam getInstance() {
		if (instance == null)
			instance = new GlobalParam();
		return instance;
	}

	/**
	 * Synchronized on the class, as getCurrentCoord is, so a read never sees the list mid-change.
	 */
	public static synchronized void addLastCoord(GeoCoordinate coord) {
		lastCoords.addLast(coord);
		if (lastCoords.size() > MAX_LAST_COORD)
			lastCoords.removeFirst();
	}

	/**
	 * The newest position from addLastCoord, null when there is none.
	 */
	public static synchronized GeoCoordinate getCurrentCoord() {
		// Null until the first fix arrives.
		return lastCoords.isEmpty() ? null : lastCoords.getLast();
	}

	public static boolean isWalkMode() {
		return walkMode;
	}

	/**
	 * 0 Chinese app, 1 English app (settings app_version_code).
	 */
	public static int getAppVersionCode() {
		// Read from resources, so the value cannot change while the app runs.
		return MyApp.getInstance().getResources().getInteger(R.integer.app_version_code);
	}

	/**
	 * 1 single-area app, 2 world app (settings app_type).
	 */
	public static int getCurrentAppType() {
		return MyApp.getInstance().getResources().getInteger(R.integer.app_type);
	}

	public static void tourDataUpdate(int code) {
		Log.v("GlobalParam", "tourDataUpdate " + code);
	}

	public void setChina(boolean china) {
		this.china = china;
	}

	public boolean isChina() {
		return china;
	}

	public void setLastGpsTimer(long timer) {
		lastGpsTimer = timer;
	}

	/**
	 * This is the live list, not a copy, so callers' changes show up here.
	 */
	public ArrayList<PointTag> getPointTagList() {
		return pointTagList;
	}

	public void clearPointTagList() {
		pointTagList.clear();
	}

	public void removeForId(int tourId) {
		// Removes every entry with the id. Iterator.remove avoids a
		// ConcurrentModificationException.
		Iterator<PointTag> it = pointTagList.iterator();
		while (it.hasNext()) {
			if (it.next().getTourId() == tourId)
				it.remove();
		}
	}
}
