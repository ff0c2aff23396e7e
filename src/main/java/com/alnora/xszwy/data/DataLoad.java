/*
 * Turns a type_id_dataType.json file into a tour object. load builds a SpotPlace for type 3, a
 * SceneObject for type 2, and a CityObject otherwise, then reads the file as UTF-8. fill copies
 * the fields and recurses into the subs and spots arrays of cities and scenes. Any read or parse
 * failure gives null. startDataLoad then caches the result and, for a CityObject including scenes,
 * each of its spots; sub-scenes are not cached.
 */
package com.alnora.xszwy.data;

import com.alnora.xszwy.happytour.download.FileUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reads the downloaded JSON data files into tour objects and the shared cache.
 */
public class DataLoad {

	public static CityObject loadCityObject(int id) {
		return (CityObject) load(id, 0, DataDownTool.data_type_scene_index);
	}

	/** A country loads as a CityObject of tour type 1. */
	public static CityObject loadCountryObject(int id) {
		return (CityObject) load(id, 1, DataDownTool.data_type_scene_index);
	}

	public static SceneObject loadSceneObject(int id) {
		return (SceneObject) load(id, 2, DataDownTool.data_type_scene_index);
	}

	public static SpotPlace loadSpotPlace(int id) {
		return (SpotPlace) load(id, 3, DataDownTool.data_type_scene_index);
	}

	/**
	 * Loads the file and puts the object and its spots into allSpotCacheList, each replacing an
	 * entry of the same tour id; false when the file is missing or bad.
	 */
	public static boolean startDataLoad(int id, int type, int dataType) {
		BaseTourData data = load(id, type, dataType);
		if (data == null) {
			return false;
		}
		putCache(data);
		if (data instanceof CityObject) {
			for (SpotPlace spot : ((CityObject) data).spotList) {
				putCache(spot);
			}
		}
		return true;
	}

	private static void putCache(ITourData data) {
		Iterator<ITourData> it = TourDataTool.allSpotCacheList.iterator();
		while (it.hasNext()) {
			// Every earlier entry with this tour id is removed, not only the first. If all
			// additions go through here, the cache keeps one entry for each tour id.
			if (it.next().getTourId() == data.getTourId()) {
				it.remove();
			}
		}
		TourDataTool.allSpotCacheList.add(data);
	}

	private static BaseTourData load(int id, int type, int dataType) {
		BaseTourData data = type == 3 ? new SpotPlace() : type == 2 ? new SceneObject() : new CityObject();
		try {
			// The top item gets parent -1 and -1. A missing file makes readTxt throw, and bad text
			// makes JSONObject throw; both are caught below.
			fill(data, new JSONObject(FileUtil.readTxt(DataDownTool.getDataDownPath(id, type, dataType), "utf-8")), type, -1, -1);
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void fill(BaseTourData d, JSONObject o, int type, int parentType, int parentId) throws JSONException {
		// getInt throws when id is missing or not a number, which fails the whole load. The other
		// keys use opt and fall back to "" or 0.
		d.id = o.getInt("id");
		d.type = type;
		d.parentType = parentType;
		d.parentId = parentId;
		d.name = o.optString("name");
		d.lat = o.optDouble("lat", 0);
		d.lng = o.optDouble("lng", 0);
		d.desc = o.optString("desc");
		d.tts = o.optString("tts");
		d.audio = o.optString("audio");
		d.thumb = o.optString("thumb");
		JSONArray arr = o.optJSONArray("images");
		// The arr != null test inside the loop condition makes an absent array add nothing.
		for (int i = 0; arr != null && i < arr.length(); i++) {
			d.images.add(arr.getString(i));
		}
		if (d instanceof CityObject) {
			CityObject c = (CityObject) d;
			c.minLat = o.optDouble("min_lat", 0);
			c.maxLat = o.optDouble("max_lat", 0);
			c.minLng = o.optDouble("min_lng", 0);
			c.maxLng = o.optDouble("max_lng", 0);
			c.shiftLat = o.optDouble("shift_lat", 0);
			c.shiftLng = o.optDouble("shift_lng", 0);
			arr = o.optJSONArray("subs");
			for (int i = 0; arr != null && i < arr.length(); i++) {
				SubObject sub = new SubObject();
				// Sub-scenes are filled as type 2 and spots as type 3, with this item as parent.
				// For example, spots of city 4 get parentType 0 and parentId 4.
				fill(sub, arr.getJSONObject(i), 2, type, d.id);
				// complex_id copies the sub-scene's own id from the JSON.
				sub.complex_id = sub.id;
				c.subObjectList.add(sub);
			}
			arr = o.optJSONArray("spots");
			for (int i = 0; arr != null && i < arr.length(); i++) {
				SpotPlace spot = new SpotPlace();
				fill(spot, arr.getJSONObject(i), 3, type, d.id);
				c.spotList.add(spot);
			}
		}
	}
}
