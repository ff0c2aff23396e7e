/*
 * Gives a scene the getter names other code reads, each passing straight to a BaseTourData field
 * or method. DataLoad.fill later sets type from the load call, which is 2 for scenes.
 */
package com.alnora.xszwy.data;

import java.util.ArrayList;

/**
 * A scene (tour type 2) with its sub-scenes and spots.
 */
public class SceneObject extends CityObject {

	public SceneObject() {
		type = 2;
	}

	public double getLatitude() {
		return lat;
	}

	public double getLongitude() {
		return lng;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public int getScene_type() {
		return type;
	}

	public String getScene_name() {
		return name;
	}

	public String getAudioPath_Scene() {
		return getAudioPath();
	}

	public String getScene_tts() {
		return getTtsBrief();
	}
}
