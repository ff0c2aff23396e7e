// Stands in for the AMap (Gaode) location SDK: a platform Location plus the SDK's error code.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private int errorCode = 0;

	public AMapLocation(Location location) {
		super(location);
	}

	public AMapLocation(String provider, int errorCode) {
		super(provider);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
