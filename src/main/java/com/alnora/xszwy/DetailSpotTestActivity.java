/*
 * Finds the tour named by the tour_id extra in the shared cache and publishes its spots in the
 * static listSpot. The pager then builds one CalendarFragment for each page, passing its index and
 * the forguid flag. listSpot is assigned before the adapter is attached, so getCount and the
 * fragments see the new tour's spots. A tour that is missing or not a CityObject leaves the list
 * empty, and no pages are shown.
 */
package com.alnora.xszwy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.alnora.xszwy.data.CityObject;
import com.alnora.xszwy.data.ITourData;
import com.alnora.xszwy.data.SpotPlace;
import com.alnora.xszwy.data.TourDataTool;
import com.alnora.xszwy.fragment.CalendarFragment;
import com.alnora.xszwy.ui.StatusBarTint;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail pages of one tour's spots, one CalendarFragment a spot, opened at "listposi".
 */
public class DetailSpotTestActivity extends BaseAppCompatActivity {
	/** The spots of the shown tour; each CalendarFragment reads its spot here by page index. */
	public static List<SpotPlace> listSpot = new ArrayList<SpotPlace>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		final boolean forguid = bundle.getBoolean("forguid", false);
		// A missing tour_id extra becomes -1.
		ITourData tour = TourDataTool.getTourDataForId(TourDataTool.allSpotCacheList, bundle.getInt("tour_id", -1));
		// A null tour fails instanceof, so a missing tour gives an empty list rather than null.
		listSpot = tour instanceof CityObject ? ((CityObject) tour).spotList : new ArrayList<SpotPlace>();

		StatusBarTint.fullTintActivity(this);
		setContentView(R.layout.activity_detail_spot);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_detail_spot);
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Each page receives only its index through arguments, and the fragment recreated
				// by FragmentStatePagerAdapter gets the same arguments back.
				Bundle args = new Bundle();
				args.putInt(CalendarFragment.ARG_PAGE, position);
				args.putBoolean("forguid", forguid);
				CalendarFragment fragment = new CalendarFragment();
				fragment.setArguments(args);
				return fragment;
			}

			@Override
			public int getCount() {
				return listSpot.size();
			}
		});
		// The pager opens at listposi, or 0 when that extra is absent.
		pager.setCurrentItem(bundle.getInt("listposi", 0));
	}
}
