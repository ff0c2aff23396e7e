package com.alnora.xszwy.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A city (tour type 0) or country (type 1): its sub-scenes and spots, and the box whose location
 * shift applies inside it.
 */
public class CityObject extends BaseTourData {
	public List<SubObject> subObjectList = new ArrayList<SubObject>();
	public List<SpotPlace> spotList = new ArrayList<SpotPlace>();
	/**
	 * Filled from min_lat to shift_lng in the data file, 0 when absent.
	 * DefinitionAdv.setlocationShift tests points against this box.
	 */
	double minLat, maxLat, minLng, maxLng, shiftLat, shiftLng;

	/** Sub-objects first, then spots. */
	public List<ITourData> getAllITourData() {
		// A new list on each call, so changing it leaves the object's own lists untouched.
		List<ITourData> list = new ArrayList<ITourData>(subObjectList);
		list.addAll(spotList);
		return list;
	}

	public double getShiftLat() {
		return shiftLat;
	}

	public double getShiftLng() {
		return shiftLng;
	}

	@Override
	public double getMaxLat() {
		return maxLat;
	}

	@Override
	public double getMaxLng() {
		return maxLng;
	}

	@Override
	public double getMinLat() {
		return minLat;
	}

	@Override
	public double getMinLng() {
		return minLng;
	}

	@Override
	public int getSpotNum() {
		return spotList.size();
	}
}
