package com.alnora.xszwy.happytour.utils;

/**
 * An icon row of a selection list: a drawable and its name.
 */
public class IconIndex {
	/**
	 * A drawable resource id, shown next to the name in the list row.
	 */
	private int resId;
	private String name;

	public IconIndex(int resId, String name) {
		this.resId = resId;
		this.name = name;
	}

	public int getResId() {
		return resId;
	}

	public String getName() {
		return name;
	}
}
