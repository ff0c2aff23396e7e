/*
 * Wraps an AMap location client and acts as its listener, turning each successful fix into a
 * coordinate that other parts of the app read. The constructor creates the client and its options.
 * startLocation starts updates once until stopLocation or clear is called, and clear destroys the
 * client; a later startLocation builds a new one. Each fix gets the offset from DefinitionAdv
 * added. Inside China it is then converted with EvilTransform.gcj2wgs. Only GPS-provider fixes go
 * on to GlobalParam, FloatWindowService and TracePointFilter.
 */
package com.alnora.xszwy.service;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.alnora.xszwy.MyApp;
import com.alnora.xszwy.floatwindow.FloatWindowService;
import com.alnora.xszwy.happytour.utils.DefinitionAdv;
import com.alnora.xszwy.trace.DateUtil;
import com.alnora.xszwy.trace.TracePointFilter;

public class AmapLocation implements AMapLocationListener {

	/**
	 * Guards startLocation against starting the client twice; stopLocation and clear reset it, and
	 * only then does a new accuracy mode take effect.
	 */
	private boolean bStarted = false;
	private boolean gpsEnable = true;
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	private Context context;
	private int iMinTimeGap, iMinDistance;
	private int locationNum = 0;
	public static long lastAmapLocationTimer = 0;

	/**
	 * The client and option are created before initOption runs, because initOption writes into
	 * locationOption.
	 */
	public AmapLocation(Context context, int minTimeGap, int minDistance, boolean gpsEnable) {
		this.context = context;
		this.gpsEnable = gpsEnable;
		this.iMinDistance = minDistance;
		this.iMinTimeGap = minTimeGap;
		locationOption = new AMapLocationClientOption();
		locationClient = new AMapLocationClient(context);
		locationClient.setLocationListener(this);
		initOption();
	}

	public void clearLocation() {

	}

	/**
	 * Defaults to high-accuracy mode.
	 */
	public void startLocation() {// 开启高德定位服务
		startLocation(true);
	}

	public void startLocation(boolean highAccuracy) {
		Log.v("mylocation1", "AmapLocation startLocation  type = " + highAccuracy);
		MyApp.saveLog("startGaoDeLocation() AmapLocation", "mylocationming1.log");
		Log.v("mylocation1", "AmapLocation startLocation stopLocation bStarted = " + bStarted);
		// After clear() both objects are null, so they are rebuilt here; this is what lets
		// startLocation work again after clear.
		if (locationOption == null) {
			locationOption = new AMapLocationClientOption();
			initOption();
		}
		if (locationClient == null) {
			locationClient = new AMapLocationClient(context);
			locationClient.setLocationListener(this);
		}
		if (!bStarted) {
			if (highAccuracy) {
				Log.v("mylocation1", "AmapLocation startLocation 开始高德GPS定位new ");
				locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
			} else {
				locationOption.setLocationMode(AMapLocationMode.Battery_Saving);
				Log.v("mylocation1", "AmapLocation startLocation 开始高德网络定位new ");
			}
			// Continuous updates are forced every time, whatever was set on the option before.
			locationOption.setOnceLocation(false);
			locationClient.setLocationOption(locationOption);
			locationClient.startLocation();
			bStarted = true;
		}
	}

	/**
	 * locationClient is dereferenced without a check, so this must not follow clear() unless
	 * startLocation has run in between.
	 */
	public void stopLocation() {
		Log.v("mylocation1", "AmapLocation stopLocation() called  ");
		locationClient.stopLocation();
		bStarted = false;
	}

	public void clear() {
		if (null != locationClient) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
			bStarted = false;
		}
	}

	/**
	 * The Device_Sensors mode set here is always replaced by startLocation before the client
	 * starts. The interval is applied only when iMinTimeGap is positive; otherwise the library
	 * default stays.
	 */
	private void initOption() {

		// 设置定位参数
		locationOption.setNeedAddress(false);
		locationOption.setGpsFirst(true);
		if (this.iMinTimeGap > 0) {
			locationOption.setInterval(this.iMinTimeGap);
		}
		locationOption.setLocationMode(AMapLocationMode.Device_Sensors);
		locationOption.setOnceLocation(false);

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// An error code of 0 marks a successful fix; anything else, or a null location, is only
		// logged.
		if (location != null && location.getErrorCode() == 0) {
			// The shift is computed from the current position and read back; it is added only when
			// one component is nonzero. For example, a lat shift of 0.001 turns 30.000 into
			// 30.001.
			DefinitionAdv.setlocationShift(location.getLatitude(), location.getLongitude());
			if (Math.abs(DefinitionAdv.getLocationShiftLat()) > 0.0 || Math.abs(DefinitionAdv.getLocationShiftLng()) > 0.0) {
				location.setLatitude(location.getLatitude() + DefinitionAdv.getLocationShiftLat());
				location.setLongitude(location.getLongitude() + DefinitionAdv.getLocationShiftLng());
			}
			updateView(location);
		} else
			Log.e("AmapErr", "Location ERR:" + (location == null ? "null" : String.valueOf(location.getErrorCode())));
	}

	public synchronized void updateView(AMapLocation location) {
		// A latitude or longitude of exactly 0 is treated as no fix and ignored.
		if (null != location && 0 != location.getLatitude() && 0 != location.getLongitude()) {
			String info = "updateView Amap 系统GPS　 lng " + location.getLongitude() + " lat " + location.getLatitude() + " Accuracy " + location.getAccuracy() + " provider:" + location.getProvider();

			MyApp.saveLog(MyApp.getTimeShort() + info, "Loglocation.txt");
			double lat = location.getLatitude();// 最后确定的纬度
			double lng = location.getLongitude();// 最后确定的经度
			int ac = (int) location.getAccuracy();
			GlobalParam mGP = GlobalParam.getInstance();
			// Only the first accepted fix decides whether the device is in China; once
			// GenLocation.isFirstLocation is true, that answer in GlobalParam is kept for all
			// later fixes.
			if (!GenLocation.isFirstLocation) {
				GeoCoordinate geoCoord = new GeoCoordinate(lat, lng);
				mGP.setChina(Rectangle.IsInsideChina(geoCoord));
				GenLocation.isFirstLocation = true;
			}

			GeoCoordinate newCoord = new GeoCoordinate();
			// Inside China the coordinate goes through gcj2wgs; elsewhere it is copied unchanged.
			if (mGP.isChina()) {
				GeoCoordinate geoCoord = EvilTransform.gcj2wgs(location.getLatitude(), location.getLongitude());
				newCoord.setLatitude(geoCoord.getLatitude());
				newCoord.setLongitude(geoCoord.getLongitude());
			} else {
				newCoord.setLatitude(location.getLatitude());
				newCoord.setLongitude(location.getLongitude());
			}

			// The timestamp comes from DateUtil at handling time, not from the fix itself.
			long timer = DateUtil.getMillis();
			newCoord.setTimer(timer);
			newCoord.setAccuracy(ac);
			// Fixes from any provider other than "gps" return here, so network fixes are logged
			// but never passed on.
			if (location.getProvider().equalsIgnoreCase("gps")) {
				Log.v("GMap", "updateView gps");
				newCoord.setGps(true);
				GlobalParam.getInstance().setLastGpsTimer(timer);
			} else {
				return;
			}
			// Only fixes with accuracy below TracePointFilter's maximum enter GlobalParam's last
			// coordinates, but the float window and trace filter receive every GPS fix.
			if (newCoord.getAccuracy() < TracePointFilter.getMaxAccuracy())
				GlobalParam.addLastCoord(newCoord);
			FloatWindowService.addLocationData(newCoord);
			TracePointFilter.getInstance().locationPoints(newCoord);
			Log.v("GMap", "updateView 2");
		}
	}

}
