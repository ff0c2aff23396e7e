/*
 * Checks the app's plain rules under Robolectric, one area per test: tour JSON loading into the
 * shared TourDataTool cache, coordinate conversion and bearings, the trace point filter, version
 * comparison, and what page fetches and image downloads give on failure. The cache, GlobalParam's
 * last coordinate and the trace filter are shared static state, so tests set up or measure that
 * state before asserting on it.
 */
package com.alnora.xszwy;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alnora.xszwy.data.DataLoad;
import com.alnora.xszwy.data.ITourData;
import com.alnora.xszwy.data.SceneObject;
import com.alnora.xszwy.data.SpotPlace;
import com.alnora.xszwy.data.TourDataTool;
import com.alnora.xszwy.happytour.reglex.HtmlRequest;
import com.alnora.xszwy.happytour.utils.DefinitionAdv;
import com.alnora.xszwy.image.ImageDownLoader;
import com.alnora.xszwy.service.EvilTransform;
import com.alnora.xszwy.service.GeoCoordinate;
import com.alnora.xszwy.service.GlobalParam;
import com.alnora.xszwy.service.LocalLocationService;
import com.alnora.xszwy.service.Rectangle;
import com.alnora.xszwy.total.imagedownloader.OnImageDownloadedReturn;
import com.alnora.xszwy.total.network.DownUpdateManifestAsyncTask;
import com.alnora.xszwy.trace.TracePointFilter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules: data loading and cache, coordinates, bearing and distance, trace filter, version compare, page and image failures. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void dataLoadParsesCachesByTourIdAndRejectsMissingOrBadFiles() throws Exception {
		// install copies the sample files and loads the main tour. After startDataLoad(1, 2, 0)
		// succeeds, the shared cache holds exactly four entries.
		TestContent.install();
		assertTrue(DataLoad.startDataLoad(1, 2, 0));
		List<ITourData> cache = TourDataTool.allSpotCacheList;
		assertEquals(4, cache.size());
		// The lookup by type 2 and id 1 returns the scene whose combined tour id is 20000001, that
		// is 2 × 10000000 + 1.
		SceneObject scene = (SceneObject) TourDataTool.getTourDataForId(cache, 1, 2);
		assertEquals(20000001, scene.getTourId());
		assertEquals("湖山景区", scene.getTourName());
		assertEquals(0.0002, scene.getShiftLng(), 1e-12);
		assertEquals(30.3, scene.getMaxLat(), 1e-12);
		assertEquals(2, scene.subObjectList.size());
		assertEquals("长堤", scene.subObjectList.get(1).getTourName());
		// The third spot is found again by its combined id 30000103 through the one-argument
		// lookup. assertSame shows the cache hands back that same object, and the spot's parent
		// type 2 and id 1 point back at the scene.
		SpotPlace spot = scene.spotList.get(2);
		assertSame(spot, TourDataTool.getTourDataForId(cache, 30000103));
		assertEquals("石桥", spot.getTourName());
		assertEquals(2, spot.getParentType());
		assertEquals(1, spot.getParentId());
		// Id 99 has no file, so loading reports false. A truncated JSON file for id 98 makes
		// loadSceneObject return null, and the cache stays at four entries, so failed loads add
		// nothing to it.
		assertFalse(DataLoad.startDataLoad(99, 2, 0));
		Files.write(new File(DefinitionAdv.getMainResourcefolder(), "2_98_0.json").toPath(), "{\"name\":".getBytes());
		assertNull(DataLoad.loadSceneObject(98));
		assertEquals(4, cache.size());
	}

	@Test
	public void coordinatesBearingAndDistance() throws Exception {
		// gcj2wgs is expected to move this point by about 0.0014 degrees of latitude and 0.0062 of
		// longitude, within 2e-5.
		GeoCoordinate wgs = EvilTransform.gcj2wgs(39.90864, 116.3975);
		assertEquals(39.90724, wgs.getLatitude(), 2e-5);
		assertEquals(116.39126, wgs.getLongitude(), 2e-5);
		// Two points are expected inside and the points at 25.03,121.56 and 48.85,2.35 outside.
		assertTrue(Rectangle.IsInsideChina(new GeoCoordinate(39.9, 116.4)));
		assertTrue(Rectangle.IsInsideChina(new GeoCoordinate(19.2, 109.7)));
		assertFalse(Rectangle.IsInsideChina(new GeoCoordinate(25.03, 121.56)));
		assertFalse(Rectangle.IsInsideChina(new GeoCoordinate(48.85, 2.35)));
		// directionAngle measures from the last recorded coordinate (48, 2) in whole degrees
		// clockwise from north: one degree east gives 90, south gives 180 and west gives 270.
		GlobalParam.addLastCoord(new GeoCoordinate(48, 2));
		assertEquals(90, LocalLocationService.directionAngle(48, 3));
		assertEquals(180, LocalLocationService.directionAngle(47, 2));
		assertEquals(270, LocalLocationService.directionAngle(48, 1));
		// 0.01 degrees of latitude is about 1112 m, so getToDistNew, measured from the last
		// coordinate, must be within 10 of 1110.
		SpotPlace spot = ((SceneObject) TestContent.install()).spotList.get(0);
		GeoCoordinate at = spot.getGeoCoordinate();
		GlobalParam.addLastCoord(new GeoCoordinate(at.getLatitude() + 0.01, at.getLongitude()));
		assertEquals(1110, spot.getToDistNew(), 10);
	}

	@Test
	public void traceKeepsOnlyAccurateFixesFiveMetresApart() {
		// The singleton's point list persists between tests, so only points added after the count
		// n are checked.
		TracePointFilter filter = TracePointFilter.getInstance();
		int n = filter.getTracePoints().size();
		// These three fixes add a single point. The second lies about 3.3 m from the first
		// (0.00003 degrees of longitude × about 109,600 m per degree at latitude 10), and the
		// third has accuracy 50.
		filter.locationPoints(point(10, 10, 49));
		filter.locationPoints(point(10, 10.00003, 10));
		filter.locationPoints(point(11, 11, 50));
		assertEquals(n + 1, filter.getTracePoints().size());
		// A fix with accuracy 10 about 11 m (0.0001 degrees) from the first is added.
		filter.locationPoints(point(10, 10.0001, 10));
		assertEquals(n + 2, filter.getTracePoints().size());
	}

	@Test
	public void versionCompareIsNumericPerPart() {
		// compare is true only when the second version is newer, comparing dot-separated parts as
		// numbers. 1.10 beats 1.9 because 10 > 9, and an extra trailing part makes a version
		// newer. Equal versions give false, and "1" is not newer than "1.0.0".
		assertTrue(DownUpdateManifestAsyncTask.compare("1.0", "2.0"));
		assertTrue(DownUpdateManifestAsyncTask.compare("1.9", "1.10"));
		assertTrue(DownUpdateManifestAsyncTask.compare("1.0", "1.0.1"));
		assertFalse(DownUpdateManifestAsyncTask.compare("2.0", "2.0"));
		assertFalse(DownUpdateManifestAsyncTask.compare("1.0.0", "1"));
		assertFalse(DownUpdateManifestAsyncTask.compare("2.0", "1.10"));
	}

	@Test
	public void pageAndImageFailuresGiveNullAndOnFailed() throws Exception {
		// getPage returns the body for a served file, and null both for a missing path and for an
		// address the test expects to refuse connections.
		String base = TestContent.serve();
		assertTrue(HtmlRequest.getPage(base + "manifest/com.alnora.xszwy.json").contains("新版本上线"));
		assertNull(HtmlRequest.getPage(base + "none.json"));
		assertNull(HtmlRequest.getPage("http://127.0.0.1:1/"));
		List<String> calls = new ArrayList<>();
		File file = new File(DefinitionAdv.getImagePath(), "none.png");
		ImageView view = new ImageView(MyApp.getInstance());
		// Downloading a missing image must record only onFailed, leave the view without a drawable
		// and write no file at the target path.
		ImageDownLoader.getInstance().downloadImage(base + "img/2/none.png", file.getPath(), view, 1, new OnImageDownloadedReturn() {
			public void onSuccess(Bitmap bitmap, Object tag, ImageView imageView, boolean fromNet) {
				calls.add("ok");
			}

			public void onFailed() {
				calls.add("failed");
			}
		});
		// await idles the main looper until a callback is recorded, for at most 5 s.
		TestContent.await(() -> !calls.isEmpty());
		assertEquals("[failed]", calls.toString());
		assertNull(view.getDrawable());
		assertFalse(file.exists());
	}

	/**
	 * Builds a fix carrying the given accuracy for the trace filter test.
	 */
	private static GeoCoordinate point(double lat, double lng, int accuracy) {
		GeoCoordinate c = new GeoCoordinate(lat, lng);
		c.setAccuracy(accuracy);
		return c;
	}
}
