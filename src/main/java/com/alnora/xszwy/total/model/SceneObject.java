/*
 * Serializable holder for a scene record and the city id it belongs to. All fields are set once in
 * the constructor and read back through getters.
 */
package com.alnora.xszwy.total.model;

import java.io.Serializable;

public class SceneObject implements Serializable {

	/**
	 * Same fallback as CityObject: a null or empty md5 gives the thumb_file_id digits instead. For
	 * example, id 7 gives "7", so the result is never null.
	 */
	public String getThumb_file_md5() {
		if (thumb_file_md5 == null || thumb_file_md5.isEmpty()) {
			return ""+thumb_file_id;
		} else {
			return thumb_file_md5;
		}
	}
	
	private String name;
	private int city_id;
	private int scene_id;
	private int collect_num;
	private int to_num;
	private int score;
	private int thumb_file_id;
	
	private String thumb_file_md5;
	
	public SceneObject(String name, int city_id, int scene_id,
			int collect_num, int to_num, int score, int thumb_file_id, String thumb_file_md5) {
		super();
		this.name = name;
		this.city_id = city_id;
		this.scene_id = scene_id;
		this.collect_num = collect_num;
		this.to_num = to_num;
		this.score = score;
		this.thumb_file_id = thumb_file_id;
		this.thumb_file_md5 = thumb_file_md5;
	}
	public String getName() {
		return name;
	}
	public int getCity_id() {
		return city_id;
	}
	public int getScene_id() {
		return scene_id;
	}
	public int getCollect_num() {
		return collect_num;
	}
	public int getTo_num() {
		return to_num;
	}
	public int getScore() {
		return score;
	}
	public int getThumb_file_id() {
		return thumb_file_id;
	}
	
}
