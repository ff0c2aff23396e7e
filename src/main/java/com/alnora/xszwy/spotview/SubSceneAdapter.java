package com.alnora.xszwy.spotview;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.alnora.xszwy.R;
import com.alnora.xszwy.data.SceneObject;

/**
 * Rows of a sub-scene page: its name, then its description.
 */
public class SubSceneAdapter extends ArrayAdapter<String> {

	public SubSceneAdapter(Context context, SceneObject scene) {
		// Built from an array, so add() and remove() throw. The layout's root must be a TextView.
		super(context, R.layout.item_spot_info, new String[] { scene.getScene_name(), scene.getDesc() });
	}
}
