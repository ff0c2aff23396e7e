package com.alnora.xszwy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Play button; isChangeDrawable is false while a popup (TTSPlayedPopupWindow) has taken over its
 * background.
 */
public class PlayButtonGeneral extends ImageButton {
	/**
	 * Public and mutable; nothing in this class sets it back to true, so whoever clears it must
	 * restore it.
	 */
	public boolean isChangeDrawable = true;

	public PlayButtonGeneral(Context context) {
		super(context);
	}

	public PlayButtonGeneral(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
