package com.alnora.xszwy.rangeaudio;

/**
 * A played point: the tour id of the item and the name shown in the played list.
 */
public class PointTag {
	/**
	 * Entries are matched by this id, as in GlobalParam.removeForId.
	 */
	private int tourId;
	private String playName;

	public PointTag(int tourId, String playName) {
		this.tourId = tourId;
		this.playName = playName;
	}

	public int getTourId() {
		return tourId;
	}

	public String getPlayName() {
		return playName;
	}
}
