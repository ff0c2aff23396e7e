/*
 * Tests how the location service handles fixes, and how the compass tool works. Each fix is
 * simulated through the shadow location manager after three seconds of looper time. The first test
 * checks that a network fix is ignored and that the first GPS fix sets the China flag for good. It
 * also checks that stored points pass through gcj2wgs and end the trace list. The second test
 * checks that a cleared AmapLocation can start again. The third checks that the compass turns its
 * arrow and shows the distance to a spot.
 */
package com.alnora.xszwy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.xszwy.data.CityObject;
import com.alnora.xszwy.data.SpotPlace;
import com.alnora.xszwy.happytour.utils.CompassTool;
import com.alnora.xszwy.service.AmapLocation;
import com.alnora.xszwy.service.EvilTransform;
import com.alnora.xszwy.service.GenLocation;
import com.alnora.xszwy.service.GeoCoordinate;
import com.alnora.xszwy.service.GlobalParam;
import com.alnora.xszwy.service.LocalLocationService;
import com.alnora.xszwy.trace.TracePointFilter;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The location service's fixes and the compass. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
	private final MyApp app = MyApp.getInstance();

	@Test
	public void gpsFixesAreShiftedJudgedOnceConvertedStoredAndTraced() throws Exception {
		TestContent.install();
		// Installing test content is expected to start the location service first.
		assertEquals(LocalLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// These static flags are reset so the outcome does not depend on earlier tests.
		GenLocation.isFirstLocation = false;
		GlobalParam.getInstance().setChina(false);
		// create() runs onCreate, which lets the service receive the simulated fixes.
		Robolectric.buildService(LocalLocationService.class).create();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		GeoCoordinate before = GlobalParam.getCurrentCoord();
		fix(lm, "network", 30.25, 120.15);
		// A network-provider fix leaves the current coordinate object untouched.
		assertSame(before, GlobalParam.getCurrentCoord());
		fix(lm, "gps", 30.25, 120.15);
		assertTrue(GlobalParam.getInstance().isChina());
		// For a fix at 30.25, 120.15 the stored point equals gcj2wgs of 30.2501, 120.1502.
		assertAt(EvilTransform.gcj2wgs(30.2501, 120.1502), GlobalParam.getCurrentCoord());
		List<GeoCoordinate> trace = TracePointFilter.getInstance().getTracePoints();
		assertSame(GlobalParam.getCurrentCoord(), trace.get(trace.size() - 1));
		fix(lm, "gps", 48.85, 2.35);
		// A fix far away leaves the flag set by the first GPS fix.
		assertTrue(GlobalParam.getInstance().isChina());
		// This fix is expected as gcj2wgs of the fix itself, with no offset.
		assertAt(EvilTransform.gcj2wgs(48.85, 2.35), GlobalParam.getCurrentCoord());
	}

	@Test
	public void aClearedLocationStartsAgain() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		GenLocation.isFirstLocation = false;
		GlobalParam.getInstance().setChina(false);
		AmapLocation location = new AmapLocation(app, 2000, 0, true);
		location.startLocation();
		location.clear();
		location.startLocation();
		fix((LocationManager) app.getSystemService(Context.LOCATION_SERVICE), "gps", 48.85, 2.35);
		// After clear and a second start, the fix is stored unchanged.
		assertAt(new GeoCoordinate(48.85, 2.35), GlobalParam.getCurrentCoord());
	}

	@Test
	public void compassTurnsTheArrowTowardsTheSpotAndShowsItsDistance() throws Exception {
		SpotPlace spot = ((CityObject) TestContent.install()).spotList.get(1);
		GeoCoordinate at = spot.getGeoCoordinate();
		// Places the user 0.01° south of the spot. At roughly 111 km per degree of latitude that
		// is about 1.11 km, shown as 1.1 km.
		GlobalParam.addLastCoord(new GeoCoordinate(at.getLatitude() - 0.01, at.getLongitude()));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager ssm = shadowOf(sm);
		ssm.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ssm.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		ImageView arrow = new ImageView(activity);
		new CompassTool(activity).setCompassArrow(arrow);
		// Without an orientation sensor the arrow is hidden.
		assertEquals(View.GONE, arrow.getVisibility());
		ssm.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		CompassTool compass = new CompassTool(activity);
		TextView distance = new TextView(activity);
		arrow = new ImageView(activity);
		compass.setCompassArrow(arrow);
		compass.setCompassDistance(distance);
		compass.setTxtTemplate("距离xxx");
		compass.setSpotPlace(spot);
		compass.start();
		for (int i = 0; i < 10; i++) {
			// A flat device with field (-30, 0, -40) has, in the standard rotation-matrix sense,
			// an azimuth of 90°. With the spot due north, 0° − 90° wrapped gives the expected
			// 270°.
			ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] { 0, 0, 9.8f }).build());
			ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), new float[] { -30, 0, -40 }).build());
		}
		Animation turn = arrow.getAnimation();
		Transformation t = new Transformation();
		// The animation is sized to 10 by 10 and read at 1000 ms, taken as the end of the turn.
		turn.initialize(10, 10, 10, 10);
		turn.getTransformation(0, t);
		turn.getTransformation(1000, t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		// The rotation angle is atan2 of skew-Y over scale-X, wrapped into 0 to 360 degrees.
		assertEquals(270, (Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])) + 360) % 360, 1);
		assertEquals("距离1.1 km", distance.getText().toString());
	}

	private static void fix(LocationManager lm, String provider, double lat, double lng) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(10);
		// Idling first spaces successive fixes by three seconds. The timestamp is taken after
		// that, so it matches the advanced clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertAt(GeoCoordinate expected, GeoCoordinate actual) {
		// A tolerance of 1e-7 degrees allows only rounding differences.
		assertEquals(expected.getLatitude(), actual.getLatitude(), 1e-7);
		assertEquals(expected.getLongitude(), actual.getLongitude(), 1e-7);
	}
}
