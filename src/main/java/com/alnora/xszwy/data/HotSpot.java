package com.alnora.xszwy.data;

/**
 * A popular spot shown in SpotAdapter: its name and thumbnail.
 */
public class HotSpot {
	public String name;
	/**
	 * The id and md5 are stored as given; nothing here checks one against the other.
	 */
	public int thumb_image_file_id;
	public String thumb_image_file_md5;
}
