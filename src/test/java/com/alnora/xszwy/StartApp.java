/*
 * Sets up a served, installed, wifi-connected app, then walks the launcher, the update dialog when
 * one appears, and the spot list built from the launcher's first tab intent. Each step prints the
 * text gathered by text and writes a PNG through screenshot. NATIVE graphics mode makes view
 * drawing produce real pixels.
 */
package com.alnora.xszwy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.alnora.xszwy.happytour.utils.ForceUpdateUtil;
import com.alnora.xszwy.spotview.SpotActivityV3;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: runs the app with Robolectric as its host on the sample content and
 * prints what each screen shows, saving a screenshot of each under target/. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// ForceUpdateUtil.DOWNLOAD_URL is set to the server's base URL before the launcher starts
		// its update check.
		ForceUpdateUtil.DOWNLOAD_URL = TestContent.serve();
		TestContent.install();
		TestContent.network(1);
		Activity launcher = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		System.out.println("== launcher");
		for (String tag : new String[] { "0", "1" }) {
			TabHost.TabSpec spec = shadowOf(((MainTabActivity) launcher).getTabHost()).getSpecByTag(tag);
			TextView label = (TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.tab_item_tv);
			System.out.println("tab " + spec.getTag() + ": " + label.getText() + " -> "
					+ shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		screenshot(launcher.getWindow().getDecorView(), "launcher");
		// await gives up after about 5 s, so the dialog may still be absent, and it is printed
		// only when present.
		TestContent.await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog update = ShadowDialog.getLatestDialog();
		if (update != null) {
			// Prints the title, the message, then the negative (button2) and positive (button1)
			// labels.
			System.out.println("== dialog: " + text(update.findViewById(R.id.alertTitle)));
			System.out.println(text(update.findViewById(android.R.id.message)));
			System.out.println("[" + text(update.findViewById(android.R.id.button2)) + "] ["
					+ text(update.findViewById(android.R.id.button1)) + "]");
			screenshot(update.getWindow().getDecorView(), "update-dialog");
		}
		Intent tab0 = shadowOf(shadowOf(((MainTabActivity) launcher).getTabHost()).getSpecByTag("0")).getContentAsIntent();
		// The spot list is built from the launcher's tab 0 intent, so it receives the same tour_id
		// extra.
		SpotActivityV3 list = Robolectric.buildActivity(SpotActivityV3.class, tab0).setup().get();
		System.out.println("== spot list");
		RecyclerView grid = (RecyclerView) list.findViewById(R.id.rv_spotPlace);
		RecyclerView.Adapter adapter = grid.getAdapter();
		// Each position is bound into a fresh holder so that every item prints, not only those the
		// grid has laid out.
		for (int i = 0; i < adapter.getItemCount(); i++) {
			RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
			adapter.bindViewHolder(holder, i);
			System.out.println(" - " + text(holder.itemView));
		}
		screenshot(list.getWindow().getDecorView(), "spot-list");
	}

	/**
	 * Returns a TextView's text, or the depth-first concatenation of all text under a ViewGroup.
	 * Any other view gives an empty string.
	 */
	private static String text(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		StringBuilder out = new StringBuilder();
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				out.append(text(((android.view.ViewGroup) view).getChildAt(i)));
		return out.toString();
	}

	private static void screenshot(View view, String name) throws Exception {
		// A view that is not laid out has zero size, and createBitmap rejects zero dimensions, so
		// each side is at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Writes relative to the working directory, so target/ must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("(screenshot target/screen-" + name + ".png)");
	}
}
