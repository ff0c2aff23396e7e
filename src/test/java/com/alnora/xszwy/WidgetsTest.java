/*
 * Robolectric tests of several app widgets, each built on a set-up Activity and checked through
 * its views: the played-points popup anchored to a play button, the select-only spinner and its
 * dialog, three list adapters (one loads thumbnails over HTTP from a local ContentServer), and the
 * scrolling text view. The tests share app-wide state (GlobalParam's tag list, static fields of
 * SpinnerOnlyForSelect and ListViewAdapter_add), so each test resets what it reads. Timed
 * behaviour is advanced by idling the main looper. MoveTextView's private offset is read by
 * reflection.
 */
package com.alnora.xszwy;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnora.xszwy.ForJson.Spotindex;
import com.alnora.xszwy.curtain.MoveTextView;
import com.alnora.xszwy.data.HotSpot;
import com.alnora.xszwy.happytour.utils.IconIndex;
import com.alnora.xszwy.map.popupwindow.TTSPlayedPopupWindow;
import com.alnora.xszwy.newmainactivity.SpotAdapter;
import com.alnora.xszwy.rangeaudio.PointTag;
import com.alnora.xszwy.service.GlobalParam;
import com.alnora.xszwy.spinner.ListViewAdapter_add;
import com.alnora.xszwy.spinner.ListViewAdapter_iconlist;
import com.alnora.xszwy.spinner.SpinnerOnlyForSelect;
import com.alnora.xszwy.stubserver.ContentServer;
import com.alnora.xszwy.ui.PlayButtonGeneral;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The widgets: played-points popup, select spinner, list adapters, moving text. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	/**
	 * Gives each test an empty folder, deleted afterwards, that the ContentServer serves as its
	 * root.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * JUnit builds a new instance for each test method, so every test gets its own activity and
	 * adapter parent.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final ListView parent = new ListView(activity);

	@Test
	public void playedPopupListsTagsReportsPressClearsAndRestoresTheAnchor() {
		PlayButtonGeneral button = new PlayButtonGeneral(activity);
		button.setBackgroundResource(R.drawable.btn_play);
		activity.setContentView(button);
		Drawable look = button.getBackground();
		ArrayList<PointTag> tags = GlobalParam.getInstance().getPointTagList();
		// The list is shared by the whole process, so tags left by another test are dropped first.
		tags.clear();
		tags.add(new PointTag(30000101, "湖心亭"));
		tags.add(new PointTag(30000102, "望湖楼"));
		List<Integer> pressed = new ArrayList<>();
		TTSPlayedPopupWindow popup = new TTSPlayedPopupWindow(button);
		popup.setOnPlayedItemPressListener(pressed::add);
		popup.setPlayedPointTag(tags);
		popup.show();
		View root = popup.getContentView();
		ListView list = root.findViewById(R.id.lv_spots);
		assertTrue(popup.isShowing());
		assertFalse(button.isChangeDrawable);
		// Showing the popup replaces the button's background and resets isChangeDrawable. The
		// click below must put back the very same Drawable instance.
		assertNotSame(look, button.getBackground());
		assertEquals(View.GONE, root.findViewById(R.id.ll_nospot).getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("望湖楼", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
		// Clicking position 1 passes 1 to the listener, dismisses the popup and restores the
		// anchor's original look.
		list.performItemClick(null, 1, 1);
		assertEquals(asList(1), pressed);
		assertFalse(popup.isShowing());
		assertSame(look, button.getBackground());
		assertTrue(button.isChangeDrawable);

		// The popup reuses the same content view, so root and list captured from the first show
		// still point at the live views.
		popup.show();
		root.findViewById(R.id.bt_clear_tts_list).performClick();
		// Clearing empties the list that was passed in, not a copy, and switches the popup to its
		// empty state.
		assertTrue(tags.isEmpty());
		assertEquals(View.VISIBLE, root.findViewById(R.id.ll_nospot).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.bt_clear_tts_list).getVisibility());
	}

	@Test
	public void spinnerOpensItsListAndAChoiceSetsTheIndexAndCloses() {
		SpinnerOnlyForSelect spinner = new SpinnerOnlyForSelect(activity, Robolectric.buildAttributeSet().build());
		List<Integer> chosen = new ArrayList<>();
		spinner.setOnSpinnerChangedListener(chosen::add);
		// The dialog and index are static and outlive a test, so they are reset before the
		// empty-list check.
		SpinnerOnlyForSelect.dialog = null;
		SpinnerOnlyForSelect.currentIndex = 0;
		spinner.setList(new ArrayList<>());
		// With no items, a click opens nothing and reports that it was not handled.
		assertFalse(spinner.performClick());
		assertNull(SpinnerOnlyForSelect.dialog);

		spinner.setList(new ArrayList<>(asList("全部", "景点", "厕所")));
		assertTrue(spinner.performClick());
		AlertDialog dialog = SpinnerOnlyForSelect.dialog;
		assertTrue(dialog.isShowing());
		ListView list = dialog.findViewById(R.id.formcustomspinner_list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("景点", text(list.getAdapter().getView(1, null, list), R.id.itemText));
		// Choosing row 2 reports 2 to the listener, stores it in the static index, closes the
		// dialog and clears the static reference.
		list.performItemClick(null, 2, 2);
		assertEquals(asList(2), chosen);
		assertEquals(2, SpinnerOnlyForSelect.currentIndex);
		assertEquals(2, spinner.getSelectedItemPosition());
		assertFalse(dialog.isShowing());
		assertNull(SpinnerOnlyForSelect.dialog);
		// The row is built after the choice, so it reflects the new current index and gets the
		// selected colour.
		assertEquals(activity.getResources().getColor(R.color.color_selected),
				((ColorDrawable) list.getAdapter().getView(2, null, list).getBackground()).getColor());
	}

	@Test
	public void adapterRowsShowNamesImagesAndTheCurrentRowMarker() throws Exception {
		TestContent.install();
		// The static index marks row 1 as current. Only that row shows itemImg, and row 0 hides
		// it.
		ListViewAdapter_add.currentIndex = 1;
		ListViewAdapter_add add = new ListViewAdapter_add(activity, new ArrayList<>(asList(
				new Spotindex("湖心亭", "images/368593ef12098e802f0ae3a7ab537625"), new Spotindex("望湖楼", "images/none"))));
		View row = add.getView(1, null, parent);
		assertEquals("望湖楼", text(row, R.id.itemText));
		assertEquals(View.VISIBLE, row.findViewById(R.id.itemImg).getVisibility());
		assertNull(bitmap(row, R.id.itempic));
		// Passing the row back as convertView reuses it, and every field is rebound for position
		// 0.
		assertSame(row, add.getView(0, row, parent));
		assertEquals("湖心亭", text(row, R.id.itemText));
		assertEquals(View.GONE, row.findViewById(R.id.itemImg).getVisibility());
		assertNotNull(bitmap(row, R.id.itempic));

		View icon = new ListViewAdapter_iconlist(activity, new ArrayList<>(asList(new IconIndex(R.drawable.btn_play, "播放"))))
				.getView(0, null, parent);
		assertEquals("播放", text(icon, R.id.iconName));
		assertEquals(R.drawable.btn_play,
				shadowOf(((ImageView) icon.findViewById(R.id.iconImage)).getDrawable()).getCreatedFromResId());

		// Only a file for spot id 7 is served. Spot id 8 has no file, so the server answers 404
		// for it and that row ends up with the default picture.
		File served = new File(tmp.getRoot(), "2/7");
		served.getParentFile().mkdirs();
		Files.copy(new File("stubs/content/img/2/huxin_1.png").toPath(), served.toPath());
		ContentServer server = ContentServer.start(tmp.getRoot());
		// commit writes synchronously, so the adapter sees the local server URL when it loads.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("image_server_url", server.getBaseUrl()).commit();
		SpotAdapter spots = new SpotAdapter(asList(hot("湖心亭", 7), hot("石桥", 8)), null);
		View found = spots.getView(0, null, parent), missing = spots.getView(1, null, parent);
		ImageView missingImage = missing.findViewById(R.id.roundedImageView);
		// The drawables are cleared after getView, so the wait below passes only once the
		// asynchronous loads set new ones.
		missingImage.setImageDrawable(null);
		((ImageView) found.findViewById(R.id.roundedImageView)).setImageDrawable(null);
		TestContent.await(() -> bitmap(found, R.id.roundedImageView) != null && missingImage.getDrawable() != null);
		server.stop();
		assertEquals("石桥", text(missing, R.id.textView));
		assertEquals(64, bitmap(found, R.id.roundedImageView).getHeight());
		assertEquals(R.drawable.defaultpicture, shadowOf(missingImage.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void moveTextScrollsWideTextRoundAndCentresNarrowText() throws Exception {
		MoveTextView view = new MoveTextView(activity);
		float width = view.getPaint().measureText("湖心亭");
		view.setText("湖心亭", 1000, 20);
		// Narrow text is centred and stays put. For example, a width of 60 in a 1000 box gives
		// 470.
		assertEquals((1000 - width) / 2, x(view), 0.01);
		idle(2000);
		assertEquals((1000 - width) / 2, x(view), 0.01);

		String wide = "湖山景区欢迎您，请沿湖边步道游览";
		width = view.getPaint().measureText(wide);
		// Makes the text overflow the box by just over 10 pixels.
		int box = (int) width - 10;
		view.setText(wide, box, 20);
		assertEquals(0, x(view), 0);
		idle(2000);
		// Wide text rests at 0 for 2000 ms, then moves one pixel left.
		assertEquals(-1, x(view), 0);
		int steps = 1;
		// Each 50 ms tick moves one pixel. The loop counts ticks until the offset wraps back to 0
		// or more.
		while (x(view) < 0 && steps < 100) {
			idle(50);
			steps++;
		}
		// For example, width 300.4 gives box 290 and an overflow of 10.4, so the offset wraps
		// after ceil(10.4) = 11 steps.
		assertEquals(Math.ceil(width - box), steps, 0);
		idle(50);
		// After a wrap, scrolling resumes on the very next tick without the 2000 ms pause.
		assertEquals(-1, x(view), 0);

		view.setText(wide, box, 20);
		activity.setContentView(view);
		idle(2050);
		// setText restarts at 0. After 2050 ms the offset is -2: -1 when the pause ends, and one
		// more pixel after a 50 ms tick.
		assertEquals(-2, x(view), 0);
	}

	private static void idle(long ms) {
		// Runs the main-looper tasks that fall due within this span of the looper's clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static float x(MoveTextView view) throws Exception {
		// mCoordinateX is private, so reflection reads the x offset the view uses.
		Field f = MoveTextView.class.getDeclaredField("mCoordinateX");
		f.setAccessible(true);
		return f.getFloat(view);
	}

	private static HotSpot hot(String name, int id) {
		HotSpot spot = new HotSpot();
		spot.name = name;
		spot.thumb_image_file_id = id;
		return spot;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Bitmap bitmap(View row, int id) {
		Drawable d = ((ImageView) row.findViewById(id)).getDrawable();
		// A cleared image or a drawable that is not a BitmapDrawable counts as no bitmap.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}
}
