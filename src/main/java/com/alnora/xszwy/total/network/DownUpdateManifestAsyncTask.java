/*
 * Fetches the manifest JSON in the background, taking the base URL from the shared preference with
 * the string resource as the default. Any failure, parse errors included, gives null, which
 * onPostExecute hands to the listener on the main thread.
 */
package com.alnora.xszwy.total.network;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.alnora.xszwy.MyApp;
import com.alnora.xszwy.R;
import com.alnora.xszwy.happytour.reglex.HtmlRequest;

import org.json.JSONObject;

/**
 * 下载升级清单：update_manifest_url 设置 + 包名 + ".json"，失败时回调 null。
 */
public class DownUpdateManifestAsyncTask extends AsyncTask<Void, Void, JSONObject> {

	private final String packageName;
	private final OnDownUpdateManifest listener;

	public DownUpdateManifestAsyncTask(String packageName, OnDownUpdateManifest listener) {
		this.packageName = packageName;
		this.listener = listener;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		Context ctx = MyApp.getInstance();
		String url = PreferenceManager.getDefaultSharedPreferences(ctx).getString(
				"update_manifest_url", ctx.getString(R.string.update_manifest_url))
				+ packageName + ".json";
		try {
			return new JSONObject(HtmlRequest.getPage(url));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject json) {
		listener.onSuccess(json);
	}

	// 服务器版本比当前新时为 true，按点分段逐段比数字，缺的段当 0
	public static boolean compare(String now, String server) {
		// The dot is escaped because split takes a regex. compare("1.2", "1.2.1") pads to 0
		// against 1 and returns true. "1.10" against "1.9" returns false because segments are
		// compared as numbers. A non-numeric segment throws NumberFormatException.
		String[] a = now.split("\\.");
		String[] b = server.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
			int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
			if (x != y) {
				return y > x;
			}
		}
		// Equal versions, such as "1.0" and "1", return false.
		return false;
	}

	public interface OnDownUpdateManifest {
		void onSuccess(JSONObject json);
	}
}
