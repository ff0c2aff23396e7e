// Stands in for the AMap (Gaode) location SDK: the callback that receives each fix.
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
