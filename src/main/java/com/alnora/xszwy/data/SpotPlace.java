package com.alnora.xszwy.data;

import java.util.ArrayList;

/**
 * A spot (tour type 3) of a city or scene.
 */
public class SpotPlace extends BaseTourData {

	public SpotPlace() {
		// DataLoad.fill sets type again from its argument, which is 3 for spots.
		type = 3;
	}

	public int getType() {
		return type;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lng;
	}

	public String getSpotContext() {
		return desc;
	}

	public String getSpotIconPath() {
		return getThumbPath();
	}

	public String getSpotThumbName() {
		return thumb;
	}

	public ArrayList<String> getSpotImageList() {
		return images;
	}

	public String getSpotAudioPath() {
		return getAudioPath();
	}

	/** Metres from the current position, -1 without one. */
	public float getToDistNew() {
		// The int distance widened to float; -1 still means no position.
		return getToSelfDistance();
	}
}
