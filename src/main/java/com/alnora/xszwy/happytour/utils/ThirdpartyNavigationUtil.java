/*
 * Attaches a click handler to the given button that opens a geo: URI for the coordinates with the
 * name as a label. When no app handles the intent, a toast is shown instead of letting the
 * exception escape.
 */
package com.alnora.xszwy.happytour.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.alnora.xszwy.R;

/**
 * The navigation button: hands the place as a geo: intent to a map app.
 */
public class ThirdpartyNavigationUtil {
	private Activity activity;
	private View button;

	public ThirdpartyNavigationUtil(Activity activity, View button) {
		this.activity = activity;
		this.button = button;
	}

	public void initThirdpartyNavi(final double lat, final double lng, final String name) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Encoding the name keeps spaces or brackets from breaking the label. For example,
				// 39.9,116.4 gives geo:39.9,116.4?q=39.9,116.4(name).
				Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(name) + ")");
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(activity, R.string.no_map_app, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
