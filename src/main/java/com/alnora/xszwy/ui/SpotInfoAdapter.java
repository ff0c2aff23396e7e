package com.alnora.xszwy.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.alnora.xszwy.R;

/**
 * Rows of text under a spot's header image.
 */
public class SpotInfoAdapter extends ArrayAdapter<String> {

	/**
	 * The array backs a fixed-size list, so add and remove on this adapter throw.
	 */
	public SpotInfoAdapter(Context context, String[] items) {
		super(context, R.layout.item_spot_info, items);
	}
}
