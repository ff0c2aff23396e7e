/*
 * Holds the fields DataLoad writes directly and answers the ITourData queries from them. Many
 * queries return fixed defaults for subclasses to override: 0, "", null, false, or an empty guide
 * list. Paths join DefinitionAdv folders with the stored file names. The tour id combines type and
 * id through TourDataTool. The map coordinate is built lazily from lat and lng and then kept.
 * setLatlng clears it, but writing lat or lng directly leaves the old coordinate in place.
 */
package com.alnora.xszwy.data;

import android.location.Location;

import com.alnora.xszwy.happytour.utils.DefinitionAdv;
import com.alnora.xszwy.service.GeoCoordinate;
import com.alnora.xszwy.service.GlobalParam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The ITourData part shared by cities, scenes, sub-scenes and spots; DataLoad fills the fields
 * from a data file.
 */
public abstract class BaseTourData implements ITourData {
	/**
	 * These fields are package-private so DataLoad, in this package, writes them straight from the
	 * JSON.
	 */
	int id;
	int type;
	String name = "";
	double lat;
	double lng;
	String desc = "";
	/** Spoken text; the description when the file gives none. */
	String tts = "";
	/** Recorded audio file name under the main folder's audio/, "" for none. */
	String audio = "";
	/** Thumbnail file name under the image folder. */
	String thumb = "";
	ArrayList<String> images = new ArrayList<String>();
	/**
	 * -1 marks a top-level item. DataLoad sets the parent's type and id for sub-scenes and spots.
	 */
	int parentType = -1;
	int parentId = -1;
	private double tourRadius = 0;
	private GeoCoordinate mGeoCoordinate = null;
	private List<GuideObject> guideList = new ArrayList<GuideObject>();

	public String getName() {
		return name;
	}

	@Override
	public float getMinZoom() {
		return 0;
	}

	@Override
	public float getMaxZoom() {
		return 0;
	}

	/** Metres from the current position, -1 without one. */
	@Override
	public int getToSelfDistance() {
		GeoCoordinate cur = GlobalParam.getCurrentCoord();
		return cur == null ? -1 : getToSelfDistance(cur.getLatitude(), cur.getLongitude());
	}

	@Override
	public int getToSelfDistance(double latitude, double longitude) {
		float[] res = new float[1];
		// Distance is measured from the converted coordinate rather than raw lat and lng.
		// Location.distanceBetween writes metres into res[0], and the cast drops the fraction, so
		// 12.9 becomes 12.
		Location.distanceBetween(getGeoCoordinate().getLatitude(), getGeoCoordinate().getLongitude(), latitude, longitude, res);
		return (int) res[0];
	}

	@Override
	public double getTourRadius() {
		return tourRadius;
	}

	@Override
	public void setTourRadius(double tourRadius) {
		this.tourRadius = tourRadius;
	}

	@Override
	public int getGuideNum() {
		return 0;
	}

	@Override
	public int getTourId() {
		// For example, a spot of type 3 with id 7 gives 30000007.
		return TourDataTool.getTourDataId(type, id);
	}

	@Override
	public String getTourName() {
		return name;
	}

	@Override
	public String getTourNameEn() {
		return "";
	}

	@Override
	public double getTourLat() {
		return lat;
	}

	@Override
	public double getTourLng() {
		return lng;
	}

	@Override
	public String getThumbPath() {
		return DefinitionAdv.getImagePath() + thumb;
	}

	@Override
	public String getThumbName() {
		return thumb;
	}

	@Override
	public double getTourScore() {
		return 0;
	}

	@Override
	public int getTourType() {
		return type;
	}

	@Override
	public int getTourDataType() {
		return 0;
	}

	/** True when an audio file is named and exists. */
	@Override
	public boolean isAudio() {
		// The length test comes first, so an empty name never checks the bare audio folder.
		return audio.length() > 0 && new File(getAudioPath()).exists();
	}

	@Override
	public String getAudioPath() {
		return DefinitionAdv.getMainResourcefolder() + "audio/" + audio;
	}

	@Override
	public String getTtsBrief() {
		return tts.length() > 0 ? tts : desc;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public int getParentType() {
		return parentType;
	}

	@Override
	public int getParentId() {
		return parentId;
	}

	@Override
	public GeoCoordinate getGeoCoordinate() {
		// The coordinate is converted once from the stored lat and lng, then tagged with this
		// item.
		if (mGeoCoordinate == null) {
			mGeoCoordinate = GeoCoordinate.autoConvertCoord(lat, lng);
			mGeoCoordinate.setTag(this);
		}
		return mGeoCoordinate;
	}

	@Override
	public String getLabelPath() {
		return "";
	}

	@Override
	public String getIconPath() {
		return null;
	}

	@Override
	public String getSelectIconPath() {
		return null;
	}

	@Override
	public boolean isPlay() {
		return false;
	}

	@Override
	public boolean isTrueAudio() {
		return isAudio();
	}

	@Override
	public void loadGuideList() {
	}

	@Override
	public List<GuideObject> getGuideList() {
		return guideList;
	}

	@Override
	public String getDesc() {
		return desc;
	}

	@Override
	public String getAudioUrl() {
		return null;
	}

	@Override
	public double getMaxLat() {
		return 0;
	}

	@Override
	public double getMaxLng() {
		return 0;
	}

	@Override
	public double getMinLat() {
		return 0;
	}

	@Override
	public double getMinLng() {
		return 0;
	}

	@Override
	public float getMapLevel() {
		return 0;
	}

	@Override
	public void setLatlng(double latitude, double longitude) {
		lat = latitude;
		lng = longitude;
		// Clearing the cached coordinate makes getGeoCoordinate convert the new values on its next
		// call.
		mGeoCoordinate = null;
	}

	@Override
	public int getSpotNum() {
		return 0;
	}
}
