/*
 * Robolectric tests that open the spot detail activity at a list position and drive its pager
 * pages through the play bar and top bar overlays. setUp clears the shared ring player and play
 * lock, installs test content and serves it with the network flag on, so each test starts without
 * leftover playback. Helpers open the activity, switch pages while advancing the main looper, and
 * look up views in either overlay. Tests cover page order, text narration with pause and resume,
 * header image download, recorded audio resume, the no-network dialog, and the map and navigation
 * buttons.
 */
package com.alnora.xszwy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnora.xszwy.data.CityObject;
import com.alnora.xszwy.data.SpotPlace;
import com.alnora.xszwy.fragment.CalendarFragment;
import com.alnora.xszwy.happytour.utils.RingPlayer;
import com.alnora.xszwy.service.GlobalParam;
import com.alnora.xszwy.tts.TtsServcie;
import com.alnora.xszwy.ui.PullToZoomListView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The spot detail pages (DetailSpotTestActivity with CalendarFragment). */
@RunWith(RobolectricTestRunner.class)
public class DetailPageTest {
	private List<SpotPlace> spots;
	private int tourId;
	private DetailSpotTestActivity activity;
	private ActivityController<DetailSpotTestActivity> controller;

	@Before
	public void setUp() throws Exception {
		// Nulls the private static shared player by reflection, so a player left by an earlier
		// test does not carry its state in.
		java.lang.reflect.Field f = RingPlayer.class.getDeclaredField("mShareRingPlayer");
		f.setAccessible(true);
		f.set(null, null);
		// 0 is the lock value the tests expect once nothing is playing.
		GlobalParam.playLock.setState(0);
		// Cleared because NarrationTest turns it on for the direction-prompt path.
		NewGuidMapActivity_SdkMapNew.bIsAutoPlay = false;
		CityObject tour = (CityObject) TestContent.install();
		tourId = tour.getTourId();
		spots = tour.spotList;
		TestContent.network(1);
		TestContent.serve();
	}

	private CalendarFragment open(int pos, boolean forguid) {
		Intent intent = new Intent(MyApp.getInstance(), DetailSpotTestActivity.class).putExtra("tour_id", tourId)
				.putExtra("listposi", pos).putExtra("forguid", forguid);
		// setup() runs create, start and resume and makes the activity visible, so the pager
		// exists before page() reads it.
		activity = (controller = Robolectric.buildActivity(DetailSpotTestActivity.class, intent)).setup().get();
		return page(pos);
	}

	private CalendarFragment page(int pos) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_detail_spot);
		pager.setCurrentItem(pos);
		// The 100 ms idle lets the pager settle on pos before its fragment is fetched.
		idle(100);
		return (CalendarFragment) pager.getAdapter().instantiateItem(pager, pos);
	}

	private static <T> T v(CalendarFragment f, int id) {
		PullToZoomListView lv = (PullToZoomListView) f.getView().findViewById(R.id.listview);
		// Searches the play bar first and falls back to the top bar, so callers need not know
		// which overlay holds an id. An id in neither gives null.
		T head = (T) lv.spot_info_head_layout.findViewById(id);
		return head != null ? head : (T) lv.spot_info_top_layout.findViewById(id);
	}

	private static void click(CalendarFragment f, int id) {
		DetailPageTest.<android.view.View>v(f, id).performClick();
	}

	private static void idle(long ms) {
		// Advances the main looper clock by ms and runs every task due in that span, which drives
		// the narration timers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void pagesShowSpotsInOrderAndSpeakATextSpotWithPauseAndResume() {
		open(1, false);
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.vp_detail_spot)).getAdapter().getCount());
		// Visiting the pages out of order means a match shows each page is bound to its own spot,
		// not just to the last one loaded.
		for (int i : new int[] { 0, 2, 1 }) {
			CalendarFragment f = page(i);
			assertSame(spots.get(i), f.curSpotPlace);
			assertEquals(spots.get(i).getName(), ((TextView) v(f, R.id.txt_title)).getText().toString());
			// Position 1 because position 0 is the header frame added in PullToZoomListView.init.
			assertEquals(spots.get(i).getSpotContext(),
					((PullToZoomListView) f.getView().findViewById(R.id.listview)).getItemAtPosition(1));
		}
		CalendarFragment f = page(1);
		SeekBar bar = v(f, R.id.progress_horizontal);
		TextView time = v(f, R.id.txt_time);
		TtsServcie tts = MyApp.getInstance().getTtsServcie();
		click(f, R.id.btn_play);
		idle(3900); // 30 characters: 6 s of speech, 10 % every 600 ms
		// 60 % of the 6 s total is the 3 s shown as elapsed.
		assertEquals(60, bar.getProgress());
		assertEquals("00:03/00:06", time.getText().toString());
		click(f, R.id.btn_play);
		// The second click paused playback, so two idle seconds leave the bar unchanged at 60.
		idle(2000);
		assertEquals(TtsServcie.PLAYING_PAUSED_STATE, tts.getState());
		assertEquals(60, bar.getProgress());
		click(f, R.id.btn_play);
		// 900 ms after the third click resumes, one more 10 % step has arrived.
		idle(900);
		assertEquals(70, bar.getProgress());
		assertEquals(TtsServcie.PLAYING_STATE, tts.getState());
		// The extra 1800 ms runs past the end, so the bar resets to 0 and the service stops. Only
		// the time prefix is checked.
		idle(1800);
		assertEquals(0, bar.getProgress());
		assertTrue(time.getText().toString().startsWith("00:00/00:0"));
		assertEquals(TtsServcie.PLAYING_STOP_STATE, tts.getState());
	}

	@Test
	public void missingHeaderImageIsDownloadedAndShown() throws Exception {
		java.io.File thumb = new java.io.File(spots.get(2).getSpotIconPath());
		// Deleting the cached thumbnail forces setHeadViewUrl onto its download branch.
		assertTrue(thumb.delete());
		android.widget.ImageView head = ((PullToZoomListView) open(2, false).getView().findViewById(R.id.listview)).getHeaderView();
		// Waits until the file is back and the header holds a bitmap that was not built from the
		// default resource.
		TestContent.await(() -> thumb.isFile() && head.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.defaultpicture);
		assertTrue(thumb.isFile());
		// -1 means the drawable was built from no resource, which here is the downloaded bitmap.
		assertEquals(-1, shadowOf(head.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void audioSpotPausesKeepingItsPositionAndResumesThere() {
		String path = spots.get(0).getSpotAudioPath();
		// Registers a 10 s clip with both the shadow player and the metadata retriever, so the
		// page can show 00:10 and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
		CalendarFragment f = open(0, false);
		SeekBar bar = v(f, R.id.progress_horizontal);
		assertEquals("00:00/00:10", ((TextView) v(f, R.id.txt_time)).getText().toString());
		RingPlayer player = RingPlayer.getShareRingPlayer();
		click(f, R.id.btn_play);
		idle(4000);
		assertEquals(1, player.state());
		assertEquals(path, player.currentPlayPath);
		click(f, R.id.btn_play);
		assertEquals(2, player.state());
		int kept = bar.getProgress();
		// About 40 % of 10 s has played. The 35 to 41 range absorbs the start-up delay.
		assertTrue(kept >= 35 && kept <= 41);
		idle(3000);
		click(f, R.id.btn_play);
		idle(0);
		assertEquals(1, player.state());
		// Three paused seconds later, the resumed player is within one point of the kept progress,
		// so the pause held the position.
		assertEquals(kept, player.progress(), 1);
		idle(1000);
		// One more second of a 10 s clip adds about 10 percentage points.
		assertEquals(kept + 10, bar.getProgress(), 1);
		assertEquals(player.getPlayProgress(), ((TextView) v(f, R.id.txt_time)).getText().toString());
		assertTrue(player.getPlayProgress().endsWith("/00:10"));
	}

	@Test
	public void withoutNetworkEngineOrAudioADialogExplainsAndNothingPlays() {
		CalendarFragment f = open(1, false);
		// The network goes off after the page has opened, and no local engine is installed, so the
		// play click cannot start speech.
		TestContent.network(0);
		click(f, R.id.btn_play);
		idle(1000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.txt_ttsonline_error),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertNull(MyApp.getInstance().getTtsServcie().getTourData());
		assertEquals(0, GlobalParam.playLock.getState());
	}

	@Test
	public void mapButtonReturnsTheSpotInGuideModeElseOpensTheWebPageAndNaviHandsOnGeo() {
		CalendarFragment f = open(2, true);
		click(f, R.id.btn_spot_coord);
		assertTrue(activity.isFinishing());
		assertEquals(2002, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(3, result.getIntExtra("type", 0));
		assertEquals(spots.get(2).getTourId(), result.getIntExtra("id", 0));
		// The first activity is torn down before the same spot is reopened outside guide mode.
		controller.pause().stop().destroy();
		RingPlayer.getShareRingPlayer().onError(null, 1, 0);

		f = open(2, false);
		click(f, R.id.btn_spot_coord);
		// getNextStartedActivity removes the intent it returns, so the next call sees only the
		// navigation intent.
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(SingleSpotWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(spots.get(2).getTourId(), web.getIntExtra("id", 0));
		assertEquals(spots.get(2).getName(), web.getStringExtra("name"));
		click(f, R.id.btn_thirdparty_navi);
		Intent geo = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		// Only the prefix is checked, so anything after the spot's latitude and longitude is
		// allowed.
		assertTrue(geo.getDataString().startsWith("geo:" + spots.get(2).getLat() + "," + spots.get(2).getLon()));
	}
}
