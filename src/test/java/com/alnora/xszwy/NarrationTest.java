/*
 * Tests drive the app's TtsServcie with shadow media and the speech synthesizer, recording each
 * listener callback as a string in events. setUp resets the shared ring player and play lock,
 * installs test content with the network on, and registers the same listener twice. tearDown turns
 * auto-play off and clears the stored last coordinates. The tests cover the tone and the play-lock
 * values, engine and voice choice, skipping short text, and recorded audio after a direction
 * prompt. They also cover refused starts, stops and errors, and the time estimate.
 */
package com.alnora.xszwy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alnora.xszwy.data.CityObject;
import com.alnora.xszwy.data.SceneTipObject;
import com.alnora.xszwy.data.SpotPlace;
import com.alnora.xszwy.happytour.utils.DefinitionAdv;
import com.alnora.xszwy.happytour.utils.RingPlayer;
import com.alnora.xszwy.rangeaudio.PointTag;
import com.alnora.xszwy.service.GeoCoordinate;
import com.alnora.xszwy.service.GlobalParam;
import com.alnora.xszwy.tts.TtsServcie;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Narration through TtsServcie (engine choice, tone, events, times, skips, audio, errors, play lock). */
@RunWith(RobolectricTestRunner.class)
public class NarrationTest {
	private final List<String> events = new ArrayList<>();
	private final TtsServcie.OnTtsStateChangedListener listener = new TtsServcie.OnTtsStateChangedListener() {
		public void onSpeakStart() { events.add("start"); }
		public void onSpeakPause() { events.add("pause"); }
		public void onSpeakResumed() { events.add("resumed"); }
		// Progress is recorded as its percent, so a run reads start, 10, 20 and so on.
		public void onSpeakProgress(int p) { events.add("" + p); }
		public void onSpeakStop() { events.add("stop"); }
	};
	private List<SpotPlace> spots;
	private TtsServcie tts;

	@Before
	public void setUp() throws Exception {
		Field f = RingPlayer.class.getDeclaredField("mShareRingPlayer");
		f.setAccessible(true);
		f.set(null, null);
		GlobalParam.playLock.setState(0);
		spots = ((CityObject) TestContent.install()).spotList;
		TestContent.network(1);
		tts = MyApp.getInstance().getTtsServcie();
		tts.addListener(listener);
		// Added twice on purpose: the expected event lists hold each callback once, so a duplicate
		// registration is not reported twice.
		tts.addListener(listener);
	}

	@After
	public void tearDown() throws Exception {
		NewGuidMapActivity_SdkMapNew.bIsAutoPlay = false;
		// The private static list is cleared by reflection because some tests add a coordinate to
		// it.
		Field f = GlobalParam.class.getDeclaredField("lastCoords");
		f.setAccessible(true);
		((List<?>) f.get(null)).clear();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void media(String path, int ms) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
	}

	private static SceneTipObject tip(String text) {
		SceneTipObject tip = new SceneTipObject();
		tip.setTtsBrief(text);
		return tip;
	}

	private SpeechSynthesizer synth() {
		return tts.getSpeechSynthesizer();
	}

	@Test
	public void ringsTheToneThenSpeaksReportingEachEventOnceAndReleasesTheLockTwoSecondsAfterTheStop() {
		// Registers the tone resource as a 500 ms clip.
		media("android.resource://com.alnora.xszwy/" + R.raw.tts_sound, 500);
		tts.chooseStartPlay(spots.get(1), 0, 0);
		idle(400);
		assertFalse(synth().isSpeaking());
		// At 400 ms the tone is still playing, nothing is spoken yet, and the lock reads 4.
		assertEquals(4, GlobalParam.playLock.getState());
		idle(200);
		// By 600 ms the tone has ended and speech has started on the cloud engine.
		assertEquals("cloud", synth().getParameter("engine_type"));
		assertEquals(TtsServcie.voicer, synth().getParameter("voice_name"));
		idle(1400); // 30 characters: 10 % every 600 ms
		assertEquals(1, tts.getCurrentPlayTimer());
		// Thirty characters give an estimated total of about 6 s.
		assertEquals(6, tts.getPlaySumTimer(), 1);
		assertEquals(List.of("start", "10", "20"), events);
		assertEquals(1, GlobalParam.playLock.getState());
		tts.pauseSpeak();
		// Pausing moves the lock from 1 to 2.
		assertEquals(2, GlobalParam.playLock.getState());
		idle(2000);
		tts.resumeSpeak(0);
		idle(5000);
		// Resuming is reported as a fresh start, not as resumed, before progress continues from
		// 30.
		assertEquals(List.of("start", "10", "20", "pause", "start", "30", "40", "50", "60", "70", "80", "90", "100",
				"stop"), events);
		idle(1700);
		// 1.7 s after the stop the lock still reads 4, and 0.2 s later it is 0.
		assertEquals(4, GlobalParam.playLock.getState());
		idle(200);
		assertEquals(0, GlobalParam.playLock.getState());
	}

	@Test
	public void choosesLocalOrCloudSynthesisByTheEngineAndTheTextLanguage() {
		TestContent.network(0);
		tts.chooseStartPlay(spots.get(1), 0, 0);
		idle(100);
		// No network and no local engine: nothing is spoken and only stop is reported.
		assertFalse(synth().isSpeaking());
		assertEquals(List.of("stop"), events);
		PackageInfo engine = new PackageInfo();
		engine.packageName = SpeechUtility.SERVICE_PACKAGE;
		// Installing the engine package makes local synthesis available, which uses an empty voice
		// name.
		shadowOf(MyApp.getInstance().getPackageManager()).installPackage(engine);
		tts.chooseStartPlay(spots.get(1), 0, 0);
		idle(100);
		assertTrue(synth().isSpeaking());
		assertEquals("local", synth().getParameter("engine_type"));
		assertEquals("", synth().getParameter("voice_name"));
		tts.stopSpeak();
		TestContent.network(1);
		// English text switches the cloud voice to enVoicer.
		tts.chooseStartPlay(tip("The stone bridge joins the shore and the island."), 0, 0);
		idle(100);
		assertTrue(synth().isSpeaking());
		assertEquals("cloud", synth().getParameter("engine_type"));
		assertEquals(TtsServcie.enVoicer, synth().getParameter("voice_name"));
	}

	@Test
	public void skipsItemsUnderTenCharactersAndPlaysRecordedAudioAfterItsDirectionPrompt() {
		// Nine characters between spaces are skipped, so the surrounding spaces do not count
		// towards the ten-character minimum.
		tts.chooseStartPlay(tip(" 一二三四五六七八九 "), 0, 0);
		idle(100);
		assertFalse(synth().isSpeaking());
		assertEquals(List.of("stop"), events);
		tts.chooseStartPlay(tip("一二三四五六七八九十"), 0, 0);
		idle(100);
		assertTrue(synth().isSpeaking());
		tts.stopSpeak();

		SpotPlace spot = spots.get(0);
		media(spot.getAudioPath(), 20000);
		NewGuidMapActivity_SdkMapNew.bIsAutoPlay = true;
		// Auto-play is on and the user is 0.01° north of the spot, so a spoken direction prompt
		// comes before the 20 s clip.
		GlobalParam.addLastCoord(new GeoCoordinate(spot.getLat() + 0.01, spot.getLon()));
		events.clear();
		tts.chooseStartPlay(spot, 0, 0);
		idle(100);
		assertTrue(synth().isSpeaking());
		assertNotEquals(1, RingPlayer.getShareRingPlayer().state());
		idle(6000);
		assertFalse(synth().isSpeaking());
		// Six seconds on, the prompt has ended and the ring player is playing the spot's clip.
		assertEquals(1, RingPlayer.getShareRingPlayer().state());
		assertEquals(spot.getAudioPath(), RingPlayer.getShareRingPlayer().currentPlayPath);
		// No stop is reported while the recorded clip is still playing.
		assertFalse(events.contains("stop"));
		idle(20000);
		assertEquals("stop", events.get(events.size() - 1));
		idle(2000);
		assertEquals(0, GlobalParam.playLock.getState());
	}

	@Test
	public void aRefusedStartBroadcastsTheErrorThenRestartsTheAppOrPlaysTheErrorClip() throws Exception {
		// Blank text is refused: stop is reported, the quit broadcast goes out, and the main
		// activity is restarted with a cleared task.
		tts.startTrueVoicePlayByText("     ");
		idle(100);
		assertEquals(List.of("stop"), events);
		assertEquals(TtsServcie.TTSErrorQuitAction, shadowOf(MyApp.getInstance()).getBroadcastIntents().get(0).getAction());
		Intent restart = shadowOf(MyApp.getInstance()).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

		String clip = DefinitionAdv.getTtsErrorAudioPath();
		// Once an error clip file exists, a refused start plays that clip instead of restarting.
		new File(clip).createNewFile();
		media(clip, 1000);
		tts.startTrueVoicePlayByText("     ");
		idle(100);
		assertEquals(clip, RingPlayer.getShareRingPlayer().currentPlayPath);
		assertEquals(1, RingPlayer.getShareRingPlayer().state());
		assertNull(shadowOf(MyApp.getInstance()).getNextStartedActivity());
		// Set back to true so later tests start from that value.
		TtsServcie.ttsStatus = true;
	}

	@Test
	public void aStopAfterPauseAndASynthesisErrorReportTheStopAndAFailedItemLeavesThePlayedList() {
		tts.chooseStartPlay(spots.get(1), 0, 0);
		idle(1000);
		tts.pauseSpeak();
		tts.stopSpeak();
		// A stop after a pause is still reported as stop.
		assertEquals("stop", events.get(events.size() - 1));
		idle(2000);
		assertEquals(0, GlobalParam.playLock.getState());

		tts.chooseStartPlay(spots.get(1), 0, 0);
		idle(1000);
		events.clear();
		// Calls the synthesizer's completion listener directly with an error, which must report
		// stop and leave the stopped state.
		tts.mTtsListener.onCompleted(new SpeechError());
		assertEquals(List.of("stop"), events);
		assertEquals(TtsServcie.PLAYING_STOP_STATE, tts.getState());

		GlobalParam.getInstance().getPointTagList().add(new PointTag(spots.get(1).getTourId(), "tag"));
		tts.chooseStartPlay(spots.get(1), 0, 0);
		tts.speakPlayError();
		// speakPlayError removes the spot's point tag from the played list.
		assertTrue(GlobalParam.getInstance().getPointTagList().isEmpty());
		TtsServcie.ttsStatus = true;
	}

	@Test
	public void estimatesTimeFromProgressIgnoringZeroAndRemovedListenersHearNothing() {
		tts.resetStartTime();
		idle(30000);
		tts.setPercent(25);
		// 30 s at 25 % gives 30 / 0.25 = 120 s, shown as 02:00.
		assertEquals("00:30/02:00", tts.getDisplayPlayTimer() + "/" + tts.getDisplaySumPlayTimer());
		idle(10000);
		tts.setPercent(0);
		// A zero percent is ignored and the last value stays.
		assertEquals(25, tts.getPercent());
		tts.setPercent(41);
		// At 41 % the elapsed time moves to 00:40, while the total stays 02:00.
		assertEquals("00:40/02:00", tts.getDisplayPlayTimer() + "/" + tts.getDisplaySumPlayTimer());
		idle(8000);
		tts.setPercent(50);
		// 48 s at 50 % gives 48 / 0.5 = 96 s, shown as 01:36.
		assertEquals("00:48/01:36", tts.getDisplayPlayTimer() + "/" + tts.getDisplaySumPlayTimer());
		assertEquals(List.of("25", "41", "50"), events);
		tts.removeListener(listener);
		tts.setPercent(60);
		// After removeListener, a new percent adds no event.
		assertEquals(3, events.size());
	}
}
