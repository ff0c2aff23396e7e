/*
 * Makes an activity's window draw beneath the status bar. On API 21 and later it requests a
 * full-screen stable layout and paints the bar transparent. On API 19 and 20 it asks for a
 * translucent bar, and below 19 it changes nothing.
 */
package com.alnora.xszwy.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lets an activity draw under a see-through status bar (callers push their top bar down by
 * DefinitionAdv.getStatusBarHeight()).
 */
public class StatusBarTint {

	@TargetApi(21)
	public static void fullTintActivity(Activity activity) {
		Window window = activity.getWindow();
		if (Build.VERSION.SDK_INT >= 21) {
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			// setStatusBarColor takes effect only with this flag set.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= 19) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
