/*
 * Drives the app's screens under Robolectric on a tall 320×1200 dp configuration and checks what
 * each screen shows and which activity it starts next. Tests first prepare content with
 * TestContent: install for the tour files, serve for the HTTP server and network to fake the
 * connection type. They then create an activity with start and check the intents it launched with
 * next. An image counts as loaded only when hasBitmap finds a bitmap other than the default
 * placeholder.
 */
package com.alnora.xszwy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alnora.xszwy.data.TourDataTool;
import com.alnora.xszwy.happytour.utils.DefinitionAdv;
import com.alnora.xszwy.search.SearchActivity;
import com.alnora.xszwy.spotview.SpotActivityV3;
import com.alnora.xszwy.spotview.SubSceneActivity;
import com.alnora.xszwy.ui.PullToZoomListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens: launcher tabs, spot grid, sub-scene page, album, web page and search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h1200dp")
public class ScreensTest {
	/**
	 * Creates, starts and resumes the activity, then runs queued main-looper tasks so that posted
	 * layout and adapter work is done before the test reads views.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/**
	 * Takes the next started intent from the activity and fails unless it targets class c. Each
	 * call consumes one intent, so calls must follow the clicks in the same order.
	 */
	private static Intent next(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * An ImageView counts as loaded only if it holds a BitmapDrawable that was not created from
	 * R.drawable.defaultpicture.
	 */
	private static boolean hasBitmap(ImageView v) {
		return v.getDrawable() instanceof BitmapDrawable
				&& shadowOf(v.getDrawable()).getCreatedFromResId() != R.drawable.defaultpicture;
	}

	@Test
	public void launcherLoadsMainTourShowsColouredTabsAndChecksForUpdate() throws Exception {
		// The launcher gets the server and wifi so its update check can reach the manifest. The
		// cache is cleared so the test sees MainTabActivity itself load tour 20000001.
		TestContent.serve();
		TestContent.network(1);
		TestContent.install();
		TourDataTool.allSpotCacheList.clear();
		MainTabActivity main = start(MainTabActivity.class, new Intent());
		assertNotNull(TourDataTool.getTourDataForId(TourDataTool.allSpotCacheList, 20000001));
		TabHost host = main.getTabHost();
		TabWidget widget = main.getTabWidget();
		String[] labels = { main.getString(R.string.tab_spot_list), main.getString(R.string.tab_search) };
		Class<?>[] screens = { SpotActivityV3.class, SearchActivity.class };
		// Tabs are tagged "0" and "1", and their content intents open the spot list and the
		// search. Each indicator is moved into the tab widget so its label colour can be read
		// through widget.getChildAt below.
		for (int i = 0; i < 2; i++) {
			TabHost.TabSpec spec = shadowOf(host).getSpecByTag("" + i);
			Intent in = shadowOf(spec).getContentAsIntent();
			assertEquals(screens[i].getName(), in.getComponent().getClassName());
			View item = shadowOf(spec).getIndicatorAsView();
			assertEquals(labels[i], ((TextView) item.findViewById(R.id.tab_item_tv)).getText().toString());
			((ViewGroup) item.getParent()).removeView(item);
			widget.addView(item);
		}
		// The spot list tab receives the main tour's combined id as its tour_id extra.
		assertEquals(20000001, shadowOf(shadowOf(host).getSpecByTag("0")).getContentAsIntent().getIntExtra("tour_id", 0));
		// Selecting tab 1 and then tab 0 checks that only the current tab's label takes
		// R.color.tab_select while the other uses R.color.tab.
		for (int cur = 1; cur >= 0; cur--) {
			host.setCurrentTab(cur);
			for (int i = 0; i < 2; i++)
				assertEquals(main.getResources().getColor(i == cur ? R.color.tab_select : R.color.tab),
						((TextView) widget.getChildAt(i).findViewById(R.id.tab_item_tv)).getCurrentTextColor());
		}
		// The update dialog appears only once the check completes, so the test waits up to 5 s for
		// it.
		TestContent.await(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void spotGridListsSubScenesThenSpotsAndOpensEach() throws Exception {
		// The grid lists the scene's two sub-scenes first, then its three spots, and each cell
		// must show a loaded thumbnail.
		TestContent.install();
		SpotActivityV3 list = start(SpotActivityV3.class, new Intent().putExtra("tour_id", 20000001));
		RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_spotPlace);
		String[] names = { "云栖园", "长堤", "湖心亭", "望湖楼", "石桥" };
		assertEquals(names.length, rv.getAdapter().getItemCount());
		for (int i = 0; i < names.length; i++) {
			View cell = rv.findViewHolderForAdapterPosition(i).itemView;
			assertEquals(names[i], ((TextView) cell.findViewById(R.id.txt_name)).getText().toString());
			assertTrue(hasBitmap((ImageView) cell.findViewById(R.id.img_thumb)));
		}
		// Position 3 is the second spot, so the detail page gets listposi 1, a position counted
		// among spots only. Its pager opens on that page.
		rv.findViewHolderForAdapterPosition(3).itemView.performClick();
		Intent detail = next(list, DetailSpotTestActivity.class);
		assertEquals(1, detail.getIntExtra("listposi", -1));
		DetailSpotTestActivity page = start(DetailSpotTestActivity.class, detail);
		assertEquals(1, ((ViewPager) page.findViewById(R.id.vp_detail_spot)).getCurrentItem());
		// Position 1 is the second sub-scene, which opens SubSceneActivity with sub_scene_id 3.
		rv.findViewHolderForAdapterPosition(1).itemView.performClick();
		assertEquals(3, next(list, SubSceneActivity.class).getIntExtra("sub_scene_id", 0));
		// The coordinate menu item opens the search screen. Clicking every ImageButton in the
		// toolbar finishes the list.
		shadowOf(list).clickMenuItem(R.id.menu_coordinate);
		next(list, SearchActivity.class);
		Toolbar bar = (Toolbar) list.findViewById(R.id.toolbar);
		for (int i = 0; i < bar.getChildCount(); i++)
			if (bar.getChildAt(i) instanceof ImageButton)
				bar.getChildAt(i).performClick();
		assertTrue(list.isFinishing());
	}

	/**
	 * Installs the sample content and opens the sub-scene page for the given sub_scene_id.
	 */
	private static SubSceneActivity subScene(int id) throws Exception {
		TestContent.install();
		return start(SubSceneActivity.class, new Intent().putExtra("sub_scene_id", id));
	}

	@Test
	public void subScenePageShowsSceneAndOpensMapNavigationAndAlbum() throws Exception {
		TestContent.serve();
		TestContent.network(1);
		// Sub-scene 2 shows a loaded header image and has its description as adapter item 2.
		SubSceneActivity sub = subScene(2);
		PullToZoomListView lv = (PullToZoomListView) sub.findViewById(R.id.listview);
		assertTrue(hasBitmap(lv.getHeaderView()));
		String desc = "云栖园在湖的西岸，园中竹径幽深，溪水清浅，四季都有不同的景色。";
		assertEquals(desc, lv.getAdapter().getItem(2));
		// The coordinate button opens SingleSpotWebActivity with the name extra. That page loads
		// HTML containing both the name and the description into the WebView at the root of its
		// content view.
		lv.spot_info_top_layout.findViewById(R.id.btn_spot_coord).performClick();
		Intent map = next(sub, SingleSpotWebActivity.class);
		assertEquals("云栖园", map.getStringExtra("name"));
		ViewGroup content = (ViewGroup) start(SingleSpotWebActivity.class, map).findViewById(android.R.id.content);
		WebView web = (WebView) content.getChildAt(0);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("云栖园") && html.contains(desc));
		// The navigation button sends an ACTION_VIEW geo: URI that starts with 30.2545,120.142
		// followed by a query.
		lv.spot_info_top_layout.findViewById(R.id.btn_thirdparty_navi).performClick();
		Intent geo = shadowOf(sub).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		assertTrue(geo.getDataString().startsWith("geo:30.2545,120.142?"));
		// On wifi a header click opens the album with a one-name list. The album downloads that
		// file into the image folder and shows it as a bitmap.
		lv.getHeaderView().performClick();
		Intent album = next(sub, AlbumView.class);
		assertEquals(Arrays.asList("yunqi_1.png"), album.getStringArrayListExtra("cur_list"));
		ImageView img = (ImageView) ((ViewGroup) start(AlbumView.class, album).findViewById(R.id.vp_album)).getChildAt(0);
		File file = new File(DefinitionAdv.getImagePath() + "yunqi_1.png");
		TestContent.await(() -> hasBitmap(img));
		assertTrue(file.isFile() && hasBitmap(img));
		// The back button inside the info layout finishes the page.
		lv.spot_info_top_layout.findViewById(R.id.menu_back).performClick();
		assertTrue(sub.isFinishing());
	}

	@Test
	public void headerAsksOnMobileDataRemembersOnOkAndSaysDisconnectedOffline() throws Exception {
		// Sub-scene 3 needs no server. With no network, a header click shows the data_disconnect
		// toast and no dialog.
		SubSceneActivity sub = subScene(3);
		View header = ((PullToZoomListView) sub.findViewById(R.id.listview)).getHeaderView();
		TestContent.network(0);
		header.performClick();
		assertEquals(sub.getString(R.string.data_disconnect), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		// On mobile data each click asks first, and nothing starts before a button is pressed. The
		// checkbox is ticked both times, but wifiremind is stored true only after the positive
		// button.
		TestContent.network(2);
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			header.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertNull(shadowOf(sub).getNextStartedActivity());
			((CheckBox) dialog.findViewById(R.id.cb_select)).setChecked(true);
			dialog.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(button == DialogInterface.BUTTON_POSITIVE,
					MyApp.getInstance().getSharedPreferences("first_pref", 0).getBoolean("wifiremind", false));
		}
		// The positive button opens the album. With wifiremind now set, a further click opens the
		// album again without a new dialog.
		next(sub, AlbumView.class);
		Dialog last = ShadowDialog.getLatestDialog();
		header.performClick();
		assertSame(last, ShadowDialog.getLatestDialog());
		next(sub, AlbumView.class);
	}

	@Test
	public void albumPagesFromTheGivenIndexAndDownloadsMissingImages() throws Exception {
		// The album opens at cur_index 1 of two names and holds both pages. The test waits until
		// hushan_2.png exists and is shown, then requires bitmaps on both pages.
		TestContent.serve();
		TestContent.install();
		String dir = DefinitionAdv.getImagePath();
		Intent in = new Intent().putExtra("cur_index", 1).putExtra("cur_imgdir", dir)
				.putExtra("cur_imgroot", DefinitionAdv.getImageDownloadUrl("", 1)).putExtra("titlename", "湖山景区")
				.putStringArrayListExtra("cur_list", new ArrayList<>(Arrays.asList("hushan_1.png", "hushan_2.png")));
		ViewPager pager = (ViewPager) start(AlbumView.class, in).findViewById(R.id.vp_album);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(2, pager.getChildCount());
		TestContent.await(() -> new File(dir + "hushan_2.png").isFile() && hasBitmap((ImageView) pager.getChildAt(1)));
		assertTrue(new File(dir + "hushan_2.png").isFile());
		for (int i = 0; i < 2; i++)
			assertTrue(hasBitmap((ImageView) pager.getChildAt(i)));
	}

	@Test
	public void searchFindsSpotsByPartOfNameAndOpensTheirPage() throws Exception {
		// Search type 1 first lists five names, and typing "鹤" keeps only the single name
		// containing it. Picking that match opens the detail page for tour 20000002 at listposi 1.
		TestContent.install();
		MyApp.getInstance().getTourData(2, 2);
		SearchActivity search = start(SearchActivity.class, new Intent().putExtra("type", 1));
		ListView lv = (ListView) search.findViewById(R.id.lv_search);
		assertEquals(5, lv.getAdapter().getCount());
		((EditText) search.findViewById(R.id.et_search)).setText("鹤");
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("放鹤亭", lv.getAdapter().getItem(0));
		shadowOf(lv).performItemClick(0);
		Intent detail = next(search, DetailSpotTestActivity.class);
		assertEquals(20000002, detail.getIntExtra("tour_id", 0));
		assertEquals(1, detail.getIntExtra("listposi", -1));
	}
}
