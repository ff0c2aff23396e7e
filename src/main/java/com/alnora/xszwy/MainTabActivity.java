/*
 * Defines a two-tab launcher on TabHostActivity. prepare loads the main tour, named by two integer
 * resources, into the shared cache and keeps its combined tour id. Tab 0 opens the spot list with
 * that id. Tab 1 opens the search screen with fixed extras. onCreate also constructs a
 * ForceUpdateUtil with this activity. Each tab's id is its index as text.
 */
package com.alnora.xszwy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.xszwy.data.TourDataTool;
import com.alnora.xszwy.happytour.menu.TabHostActivity;
import com.alnora.xszwy.happytour.utils.ForceUpdateUtil;
import com.alnora.xszwy.search.SearchActivity;
import com.alnora.xszwy.spotview.SpotActivityV3;

/**
 * Launcher: tab 0 lists the main tour (settings main_tour_type / main_tour_id), tab 1 searches.
 */
public class MainTabActivity extends TabHostActivity {
	/**
	 * Only prepare sets this field, so the tab 0 intent carries the right id only if prepare has
	 * run before getTabItemIntent.
	 */
	private int mainTourId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new ForceUpdateUtil(this, null);
	}

	@Override
	protected void prepare() {
		int type = getResources().getInteger(R.integer.main_tour_type);
		int id = getResources().getInteger(R.integer.main_tour_id);
		// 载入主景区到缓存，SpotActivityV3 按 tour_id 从缓存中取
		MyApp.getInstance().getTourData(type, id);
		// Combines type and id the same way the cache does, so the lookup by tour_id finds the
		// tour loaded above.
		mainTourId = TourDataTool.getTourDataId(type, id);
	}

	@Override
	protected int getTabItemCount() {
		// Only indexes 0 and 1 occur. setTabItemView and getTabItemIntent treat any index other
		// than 0 as the search tab.
		return 2;
	}

	@Override
	protected void setTabItemView(View tabItem, ImageView imgTabItem, TextView tvTabItem, int index) {
		if (index == 0) {
			tvTabItem.setText(R.string.tab_spot_list);
			imgTabItem.setImageResource(android.R.drawable.ic_menu_mapmode);
		} else {
			tvTabItem.setText(R.string.tab_search);
			imgTabItem.setImageResource(android.R.drawable.ic_menu_search);
		}
	}

	@Override
	protected String getTabItemId(int index) {
		return String.valueOf(index);
	}

	@Override
	protected Intent getTabItemIntent(int index) {
		Intent intent;
		if (index == 0) {
			intent = new Intent(this, SpotActivityV3.class);
			intent.putExtra("tour_id", mainTourId);
		} else {
			intent = new Intent(this, SearchActivity.class);
			// The search screen opens with type 1, the first spinner entry, and guide and map
			// modes off.
			intent.putExtra("type", 1);
			intent.putExtra("spinnerindex", 0);
			intent.putExtra("forguid", false);
			intent.putExtra("fromMap", false);
		}
		return intent;
	}
}
