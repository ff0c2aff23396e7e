/*
 * Carries one scene tip for the tour data model: id, name, position, guide count, parent type and
 * id, description and play status. Many ITourData methods here return fixed values such as 0, "",
 * null, false or -1, so callers get neutral defaults for data a tip does not hold. Two values are
 * built lazily and cached: the spoken brief, produced by TracePointFilter on first request, and a
 * GeoCoordinate converted from the stored latitude and longitude. setLatlng clears the coordinate
 * cache so the next getGeoCoordinate call converts the new position.
 */
package com.alnora.xszwy.data;

import com.alnora.xszwy.service.GeoCoordinate;
import com.alnora.xszwy.trace.TracePointFilter;

import java.util.ArrayList;
import java.util.List;

public class SceneTipObject implements ITourData{
    /**
     * Values for playStatus; a new object starts as Already_Play, and setPlayStatus accepts any
     * int.
     */
    public static final int Wait_Play = 100;
    public static final int Already_Play = 101;

    private int id = -1;
    private String name = "";
    /**
     * Coordinates start at 999 until a setter runs; getGeoCoordinate converts whatever values are
     * present at its first call.
     */
    private double latitude = 999;
    private double longitude = 999;
    public int guide_num = 0;
    public int parentObjectId = -1;
    public int parentObjectType = -1;
    /**
     * Cache filled by getGeoCoordinate. setLatlng clears it, while setLatitude and setLongitude
     * alone leave an earlier conversion in place.
     */
    private GeoCoordinate mGeoCoordinate = null;
    /**
     * Nothing in this class adds to it; getGuideList hands out this same list instance.
     */
    List<GuideObject> guideList = new ArrayList<GuideObject>();

    @Override
    public float getMinZoom() {
        return 0;
    }

    @Override
    public float getMaxZoom() {
        return 0;
    }

    public String desc = "";

    private int playStatus = Already_Play;


    @Override
    public int getToSelfDistance() {
        return -1;
    }

    @Override
    public int getToSelfDistance(double latitude, double longitude) {
        return -1;
    }

    @Override
    public double getTourRadius() {
        return 0;
    }

    @Override
    public void setTourRadius(double tourRadius) {

    }

    @Override
    public int getGuideNum() {
        return guide_num;
    }


    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    /**
     * An empty string means the brief has not been built yet; see getTtsBrief.
     */
    private String strTtsBrief = "";

    @Override
    public int getTourId() {
        return id;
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
        return latitude;
    }

    @Override
    public double getTourLng() {
        return longitude;
    }

    @Override
    public String getThumbPath() {
        return "";
    }

    @Override
    public String getThumbName() {
        return "";
    }

    @Override
    public double getTourScore() {
        return 0;
    }

    @Override
    public int getTourType() {
        return 0;
    }

    @Override
    public int getTourDataType() {
        return 0;
    }

    @Override
    public boolean isAudio() {
        return false;
    }

    @Override
    public String getAudioPath() {
        return null;
    }

    @Override
    public String getTtsBrief() {
        // Builds the brief from TracePointFilter on first use and keeps it. If the result is an
        // empty string, it is rebuilt on the next call, and setTtsBrief("") forces a rebuild.
        if (strTtsBrief.equals("")) {
            strTtsBrief = TracePointFilter.getInfoEnterScene(this, "0");
            return strTtsBrief;
        }
        else{
            return strTtsBrief;
        }
    }

    public void setTtsBrief(String value)
    {
        strTtsBrief = value;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    @Override
    public int getParentType() {
        // The parent fields are public and default to -1.
        return parentObjectType;
    }

    @Override
    public int getParentId() {
        return parentObjectId;
    }

    @Override
    public GeoCoordinate getGeoCoordinate() {
        // Converts once through GeoCoordinate.autoConvertCoord and tags the result with this
        // object, so later calls return the same instance until setLatlng resets it.
        if (mGeoCoordinate == null) {
            mGeoCoordinate = GeoCoordinate.autoConvertCoord(latitude, longitude);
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
        return false;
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
        setLatitude(latitude);
        setLongitude(longitude);

        //重置GeoCoordinate
        mGeoCoordinate = null;
    }

    @Override
    public int getSpotNum() {
        return 0;
    }
}
