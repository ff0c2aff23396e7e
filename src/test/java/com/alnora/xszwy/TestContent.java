package com.alnora.xszwy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alnora.xszwy.data.ITourData;
import com.alnora.xszwy.data.TourDataTool;
import com.alnora.xszwy.happytour.utils.DefinitionAdv;
import com.alnora.xszwy.stubserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowNetworkInfo;

/** Test and run helper: the sample content as the app would have downloaded it, and the stub server. */
public final class TestContent {
	/**
	 * Started at most once per JVM and shared by every test that calls serve().
	 */
	private static ContentServer server;

	/** Copies stubs/content/data into the app's resource folder and loads the main tour. */
	public static ITourData install() throws IOException {
		// REPLACE_EXISTING makes a re-install overwrite files that an earlier test changed. The
		// cache is then cleared so the load reads these files.
		copy(new File("stubs/content/data"), new File(DefinitionAdv.getMainResourcefolder()));
		TourDataTool.allSpotCacheList.clear();
		MyApp app = MyApp.getInstance();
		return app.getTourData(app.getResources().getInteger(R.integer.main_tour_type),
				app.getResources().getInteger(R.integer.main_tour_id));
	}

	/** Starts the stub server once and points the image and update URL settings at it. */
	public static String serve() throws IOException {
		if (server == null)
			server = ContentServer.start(new File("stubs/content"));
		// commit() writes synchronously, so the next request already sees the stub URLs.
		PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit()
				.putString("image_server_url", server.getBaseUrl() + "img/")
				.putString("update_manifest_url", server.getBaseUrl() + "manifest/").commit();
		return server.getBaseUrl();
	}

	/** 0 no network, 1 wifi, 2 mobile data. */
	public static void network(int status) {
		ConnectivityManager cm = (ConnectivityManager) MyApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how offline is modelled.
		shadowOf(cm).setActiveNetworkInfo(status == 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, status == 1 ? ConnectivityManager.TYPE_WIFI
						: ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper until the condition holds (background work included), for at most 5 s. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// 100 rounds of 50 ms gives at most 5 s. On timeout it returns quietly, so the caller must
		// assert the outcome.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void copy(File from, File to) throws IOException {
		to.mkdirs();
		// listFiles gives null when the source is not a directory, so a missing stubs folder fails
		// here.
		for (File f : from.listFiles()) {
			if (f.isDirectory())
				copy(f, new File(to, f.getName()));
			else
				Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
