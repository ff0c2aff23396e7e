/*
 * Declares start, stop and clear calls for a location source.
 */
package com.alnora.xszwy.service;

public interface LocationInterface {
	public void startLocation();

	public void stopLocation();

	public void clearLocation();
}
