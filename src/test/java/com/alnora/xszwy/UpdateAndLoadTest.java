/*
 * Tests ForceUpdateUtil's update check across network states, installed version names and manifest
 * URLs, and LoadITourDataAsyncTask's delivery of each data type. check runs one update check on a
 * shared activity and returns the new dialog or null. The finished counter counts every run of the
 * check's completion callback, so the assertions follow its running total.
 */
package com.alnora.xszwy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.alnora.xszwy.data.CityObject;
import com.alnora.xszwy.data.ITourData;
import com.alnora.xszwy.data.SceneObject;
import com.alnora.xszwy.data.SpotPlace;
import com.alnora.xszwy.happytour.utils.DefinitionAdv;
import com.alnora.xszwy.happytour.utils.ForceUpdateUtil;
import com.alnora.xszwy.total.detail.LoadITourDataAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The update check and the background load. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndLoadTest {
	/**
	 * One activity serves every check, so its started intents and shown dialogs accumulate across
	 * calls.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private int finished;

	@Test
	public void updateCheckShowsTheDialogOnlyForANewerVersionElseFinishes() throws Exception {
		String base = TestContent.serve();
		// With no network the check finishes without a dialog. A missing manifest and a URL
		// serving a tour data file instead of a manifest also finish without one.
		assertNull(check(0, "1.0", null));
		assertEquals(1, finished);
		assertNull(check(1, "1.0", base + "none/"));
		assertNull(check(1, "1.0", base + "data/2_1_0.json?"));
		assertEquals(3, finished);
		// Installed 2.0 against the manifest's 2.0 is not newer and finishes. Installed 1.0 shows
		// the dialog with the manifest's update text.
		assertNull(check(1, "2.0", base + "manifest/"));
		assertEquals(4, finished);
		AlertDialog d = check(1, "1.0", base + "manifest/");
		assertEquals("新版本上线\r\n新增景点讲解,修复已知问题", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
		assertEquals(activity.getString(R.string.cancel), d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The negative button finishes the check. The positive button opens the app's market page
		// and finishes too.
		click(d, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(5, finished);
		click(check(1, "1.0", base + "manifest/"), DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.alnora.xszwy", shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(6, finished);
		// A second server serves a type 1 manifest with version 1.1. On mobile data the check
		// finishes without asking. On wifi the dialog's negative button reads exit and the dialog
		// cannot be cancelled.
		File forced = Files.createTempDirectory("forced").toFile();
		Files.write(new File(forced, "com.alnora.xszwy.json").toPath(), "{\"version\":\"1.1\",\"updatedesc\":\"\",\"type\":1}".getBytes());
		String forcedUrl = com.alnora.xszwy.stubserver.ContentServer.start(forced).getBaseUrl();
		assertNull(check(2, "1.0", forcedUrl));
		assertEquals(7, finished);
		d = check(1, "1.0", forcedUrl);
		assertEquals(activity.getString(R.string.exit), d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertFalse(shadowOf(d).isCancelable());
	}

	/**
	 * Clicks a dialog button and runs the main looper so the click's work completes before
	 * asserting.
	 */
	private static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sets the network, the installed versionName and the manifest URL preference, then starts one
	 * check. It waits until finished grows or a new dialog is shown, and returns that dialog or
	 * null.
	 */
	private AlertDialog check(int network, String version, String manifestUrl) throws Exception {
		TestContent.network(network);
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = version;
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("update_manifest_url", manifestUrl).commit();
		int dialogs = ShadowDialog.getShownDialogs().size(), done = finished;
		new ForceUpdateUtil(activity, () -> finished++);
		TestContent.await(() -> finished > done || ShadowDialog.getShownDialogs().size() > dialogs);
		return ShadowDialog.getShownDialogs().size() > dialogs ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
	}

	@Test
	public void backgroundLoadHandsEachTypeToTheCallbackAndNothingWhenCancelled() throws Exception {
		List<ITourData> loaded = new ArrayList<>();
		TestContent.install();
		for (int t = 0; t < 4; t++)
			Files.write(new File(DefinitionAdv.getMainResourcefolder(), t + "_9_0.json").toPath(), ("{\"id\":9,\"name\":\"n" + t + "\"}").getBytes());
		// A task cancelled right after execute must never call back, so exactly four results
		// arrive, one for each type from 0 to 3.
		new LoadITourDataAsyncTask(9, 2, loaded::add).execute().cancel(false);
		for (int t = 0; t < 4; t++)
			new LoadITourDataAsyncTask(9, t, loaded::add).execute();
		TestContent.await(() -> loaded.size() == 4);
		// Results arrive in submission order. Types 0 and 1 load as CityObject, 2 as SceneObject
		// and 3 as SpotPlace. Each combined id is type × 10000000 + 9, for example 20000009 for
		// type 2.
		Class<?>[] classes = { CityObject.class, CityObject.class, SceneObject.class, SpotPlace.class };
		assertEquals(4, loaded.size());
		for (int t = 0; t < 4; t++) {
			assertSame(classes[t], loaded.get(t).getClass());
			assertEquals(t * 10000000 + 9, loaded.get(t).getTourId());
			assertEquals("n" + t, loaded.get(t).getTourName());
		}
	}
}
