// Stands in for the AMap (Gaode) location SDK: a small client on the platform LocationManager.
// Hight_Accuracy asks gps and network, Battery_Saving network, Device_Sensors gps; each fix is handed
// on as an AMapLocation with error code 0, a missing permission as one with error code 12.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class AMapLocationClient implements LocationListener {
	private LocationManager locationManager;
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();

	public AMapLocationClient(Context context) {
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		String[] providers;
		if (option.locationMode == AMapLocationClientOption.AMapLocationMode.Battery_Saving)
			providers = new String[] { LocationManager.NETWORK_PROVIDER };
		else if (option.locationMode == AMapLocationClientOption.AMapLocationMode.Device_Sensors)
			providers = new String[] { LocationManager.GPS_PROVIDER };
		else
			providers = new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		try {
			for (String provider : providers) {
				// Fixes come only from the device's gps and network providers, and a provider the
				// device lacks is skipped silently. The real AMap client computes positions
				// through its own location service.
				if (locationManager.getAllProviders().contains(provider))
					locationManager.requestLocationUpdates(provider, option.interval, 0, this, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			if (listener != null)
				listener.onLocationChanged(new AMapLocation("lbs", 12));
		}
	}

	public void stopLocation() {
		locationManager.removeUpdates(this);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (option.onceLocation)
			stopLocation();
		if (listener != null)
			listener.onLocationChanged(new AMapLocation(location));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
