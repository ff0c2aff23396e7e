/*
 * Tests the small helpers: the SAX handler MarkZoom, regex row extraction from a file and from a
 * URL, the URL existence check, TimerSet, SoundCollection2's playback timing, SceneTipObject, and
 * the thumbnail and tour id fallbacks in the model classes. The regex helpers return one map per
 * match, with each capture group stored under the key of the same index in KEYS.
 */
package com.alnora.xszwy;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;

import com.alnora.xszwy.data.MapConfigObject;
import com.alnora.xszwy.data.SceneTipObject;
import com.alnora.xszwy.happytour.reglex.LocalReglxMethod;
import com.alnora.xszwy.happytour.reglex.UrlGetDate;
import com.alnora.xszwy.happytour.utils.MarkZoom;
import com.alnora.xszwy.happytour.utils.NetUtil;
import com.alnora.xszwy.happytour.utils.TimerSet;
import com.alnora.xszwy.service.GeoCoordinate;
import com.alnora.xszwy.total.model.CityObject;
import com.alnora.xszwy.total.model.SceneObject;
import com.alnora.xszwy.total.model.SpotObject;
import com.alnora.xszwy.tts.SoundCollection2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

/** The utility classes. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Group 1 of each match goes under "key" and group 2 under "value".
	 */
	private static final String[] KEYS = {"key", "value"};

	@Test
	public void markZoomReadsTheSpotsZoomLevels() throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		MarkZoom zoom = new MarkZoom();
		// Only the Spots element's zoom and textlayer attributes reach getMarkTextZoom, as {15,
		// 17}. The layer element is ignored.
		factory.newSAXParser().parse(new ByteArrayInputStream(
				"<map><layer a=\"3\"/><Spots zoom=\"15\" textlayer=\"17\"/></map>".getBytes()), zoom);
		assertArrayEquals(new int[] {15, 17}, zoom.getMarkTextZoom());
	}

	@Test
	public void localRegexRowsComeFromTheFileOnly() throws Exception {
		File page = tmp.newFile();
		// The regex is lower case, yet the upper-case second link also yields a row, so getReg
		// matches regardless of case. A missing file gives an empty list.
		Files.write(page.toPath(), "<a href=\"1.htm\">湖心亭</a> <A HREF=\"2.htm\">望湖楼</A>".getBytes(StandardCharsets.UTF_8));
		String regex = "<a href=\"(.*?)\">(.*?)</a>";
		List<HashMap<String, String>> rows = LocalReglxMethod.getReg(page.getPath(), regex, KEYS);
		assertEquals(2, rows.size());
		assertEquals("2.htm", rows.get(1).get("key"));
		assertEquals("望湖楼", rows.get(1).get("value"));
		assertTrue(LocalReglxMethod.getReg(page.getPath() + ".none", regex, KEYS).isEmpty());
	}

	@Test
	public void pageRegexRowsAndUrlCheckUseTheServer() throws Exception {
		String base = TestContent.serve();
		// The regex captures a quoted key and its value up to the next quote or comma, which gives
		// three rows for the manifest, the first being version with 2.0.
		String regex = "\"(\\w+)\": \"?([^\",]*)";
		List<HashMap<String, String>> rows = UrlGetDate.getReg(base + "manifest/com.alnora.xszwy.json", regex, KEYS);
		assertEquals(3, rows.size());
		assertEquals("version", rows.get(0).get("key"));
		assertEquals("2.0", rows.get(0).get("value"));
		// A missing URL gives an empty list. isURLExist is true for a served file and false for a
		// missing one.
		assertTrue(UrlGetDate.getReg(base + "manifest/none.json", regex, KEYS).isEmpty());
		assertTrue(NetUtil.isURLExist(base + "README.md"));
		assertFalse(NetUtil.isURLExist(base + "none.md"));
	}

	@Test
	public void timerSetIsValidOncePerGap() throws Exception {
		// isValid is false within 200 ms of construction and true once after that. It is false
		// again straight afterwards, so a true result starts a new gap.
		TimerSet timer = new TimerSet(200);
		assertFalse(timer.isValid());
		Thread.sleep(250);
		assertTrue(timer.isValid());
		assertFalse(timer.isValid());
	}

	@Test
	public void soundCollectionPlaysEachSoundAfterTheDelaysBeforeIt() throws Exception {
		int res = R.raw.tts_sound;
		SoundCollection2 sounds = new SoundCollection2(MyApp.getInstance());
		// Each pair holds a resource and a delay. Nothing plays until the pool reports the
		// resource loaded; then the first sound plays at once, the second 500 ms later and the
		// third 300 ms after that. The last pair's 200 ms adds no further playback.
		sounds.Play(asList(new int[] {res, 500}, new int[] {res, 300}, new int[] {res, 200}));
		// soundPool is private, so reflection fetches it to reach its Robolectric shadow.
		Field field = SoundCollection2.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		ShadowSoundPool pool = shadowOf((SoundPool) field.get(sounds));
		idle(0);
		assertEquals(0, pool.getResourcePlaybacks(res).size());
		pool.notifyResourceLoaded(res, true);
		idle(0);
		assertEquals(1, pool.getResourcePlaybacks(res).size());
		idle(499);
		assertEquals(1, pool.getResourcePlaybacks(res).size());
		idle(1);
		assertEquals(2, pool.getResourcePlaybacks(res).size());
		idle(300);
		assertEquals(3, pool.getResourcePlaybacks(res).size());
		idle(1000);
		assertEquals(3, pool.getResourcePlaybacks(res).size());
	}

	@Test
	public void sceneTipSpeaksItsBriefAndFollowsItsCoordinate() {
		SceneTipObject tip = new SceneTipObject();
		tip.setName("湖心亭");
		tip.desc = "湖中的小亭。";
		// Without an explicit brief, getTtsBrief builds one from the name and desc. setTtsBrief
		// replaces it.
		assertEquals("您已进入湖心亭。湖中的小亭。", tip.getTtsBrief());
		tip.setTtsBrief("请注意台阶");
		assertEquals("请注意台阶", tip.getTtsBrief());
		// getGeoCoordinate matches autoConvertCoord's longitude and returns the same object on a
		// repeat call. After setLatlng(48.85, 2.35) the latitude comes back unchanged.
		tip.setLatlng(30.259, 120.149);
		GeoCoordinate china = tip.getGeoCoordinate();
		assertEquals(GeoCoordinate.autoConvertCoord(30.259, 120.149).getLongitude(), china.getLongitude(), 1e-9);
		assertSame(china, tip.getGeoCoordinate());
		tip.setLatlng(48.85, 2.35);
		assertEquals(48.85, tip.getGeoCoordinate().getLatitude(), 0);
	}

	@Test
	public void thumbnailsFallBackToTheFileIdAndMapConfigGivesTheTourId() {
		// getThumb_file_md5 falls back to the file id as text when the md5 argument is empty or
		// null. MapConfigObject combines type 2 and id 1 into tour id 20000001.
		assertEquals("42", new CityObject("杭州", 1, 0, 0, 0, 0, 42, "").getThumb_file_md5());
		assertEquals("abc", new CityObject("杭州", 1, 0, 0, 0, 0, 42, "abc").getThumb_file_md5());
		assertEquals("7", new SceneObject("湖山", 1, 1, 0, 0, 0, 7, null).getThumb_file_md5());
		assertEquals("9", new SpotObject(101, 0, 0, "湖心亭", "", 9, 30.2, 120.1, 3, null).getThumb_file_md5());
		MapConfigObject config = new MapConfigObject();
		config.type = 2;
		config.id = 1;
		assertEquals(20000001, config.getTourId());
	}

	/**
	 * Advances the main looper's clock by ms and runs every task due by then.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
