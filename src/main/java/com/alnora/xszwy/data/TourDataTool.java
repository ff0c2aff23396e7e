package com.alnora.xszwy.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The loaded tour items and the tour id that joins type and id.
 */
public class TourDataTool {
	/**
	 * Filled by DataLoad.putCache, one entry per tour id.
	 */
	public static List<ITourData> allSpotCacheList = new ArrayList<ITourData>();

	/** One id from both, e.g. type 2 id 5 gives 20000005. */
	public static int getTourDataId(int type, int id) {
		return type * 10000000 + id;
	}

	public static ITourData getTourDataForId(List<ITourData> list, int tourId) {
		// Linear scan; the first match wins.
		for (ITourData data : list) {
			if (data.getTourId() == tourId) {
				return data;
			}
		}
		return null;
	}

	public static ITourData getTourDataForId(List<ITourData> list, int id, int type) {
		return getTourDataForId(list, getTourDataId(type, id));
	}
}
