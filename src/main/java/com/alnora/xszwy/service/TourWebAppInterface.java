package com.alnora.xszwy.service;

/**
 * The play position a freshly chosen spot starts from: always the beginning.
 */
public class TourWebAppInterface {
	/**
	 * A constant 0: a fraction from 0 to 1 that means the start.
	 */
	public static float getPercentage() {
		return 0f;
	}
}
