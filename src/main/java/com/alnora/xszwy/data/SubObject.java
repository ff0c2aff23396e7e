package com.alnora.xszwy.data;

/**
 * A sub-scene as a grid entry of its parent; complex_id is the sub-scene's own scene id.
 */
public class SubObject extends BaseTourData {
	public int complex_id;

	public SubObject() {
		// Shares type 2 with scenes, so their tour ids fall in one range.
		type = 2;
	}
}
