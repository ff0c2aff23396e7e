/*
 * Serializable holder for a city record. The constructor sets every field and there are no
 * setters, so the getters return the values it was given.
 */
package com.alnora.xszwy.total.model;

import java.io.Serializable;

public class CityObject implements Serializable {

	/**
	 * Falls back to thumb_file_id as text when the md5 is null or empty, so this never returns
	 * null. For example, id 42 with an empty md5 yields "42".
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
	private int place;
	private int score;
	private int collect_num;
	private int to_num;
	private int thumb_file_id;
	
	private String thumb_file_md5;
	
	
	public CityObject(String name, int city_id, int place, int score, int collect_num,
			int to_num, int thumb_file_id, String thumb_file_md5) {
		super();
		this.name = name;
		this.city_id = city_id;
		this.place = place;
		this.score = score;
		this.collect_num = collect_num;
		this.to_num = to_num;
		this.thumb_file_id = thumb_file_id;
		this.thumb_file_md5 = thumb_file_md5;
	}
	public String getName() {
		return name;
	}
	public int getCity_id() {
		return city_id;
	}
	public int getPlace() {
		return place;
	}
	public int getScore() {
		return score;
	}
	public int getCollect_num() {
		return collect_num;
	}
	public int getTo_num() {
		return to_num;
	}
	public int getThumb_file_id() {
		return thumb_file_id;
	}
	
	
}
