/*
 * Declares every query made of a tour item, from names, coordinates and bounding box to audio,
 * thumbnail and guide data. BaseTourData implements all of them. getTourId is the key that the
 * shared cache and lookups match on. setLatlng and setTourRadius are the only setters.
 */
package com.alnora.xszwy.data;

import com.alnora.xszwy.service.GeoCoordinate;

import java.util.List;

/**
 * A city, country, scene, sub-scene or spot of a tour, as the lists, narration and map use it.
 */
public interface ITourData {
	float getMinZoom();
	float getMaxZoom();
	int getToSelfDistance();
	int getToSelfDistance(double latitude, double longitude);
	double getTourRadius();
	void setTourRadius(double tourRadius);
	int getGuideNum();
	int getTourId();
	String getTourName();
	String getTourNameEn();
	double getTourLat();
	double getTourLng();
	String getThumbPath();
	String getThumbName();
	double getTourScore();
	int getTourType();
	int getTourDataType();
	boolean isAudio();
	String getAudioPath();
	String getTtsBrief();
	int getId();
	int getParentType();
	int getParentId();
	GeoCoordinate getGeoCoordinate();
	String getLabelPath();
	String getIconPath();
	String getSelectIconPath();
	boolean isPlay();
	boolean isTrueAudio();
	void loadGuideList();
	List<GuideObject> getGuideList();
	String getDesc();
	String getAudioUrl();
	double getMaxLat();
	double getMaxLng();
	double getMinLat();
	double getMinLng();
	float getMapLevel();
	void setLatlng(double latitude, double longitude);
	int getSpotNum();
}
