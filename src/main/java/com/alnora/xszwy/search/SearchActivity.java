/*
 * Lists the SpotPlace entries of TourDataTool.allSpotCacheList whose name contains the trimmed
 * text, rebuilding the list after every edit. Tapping a row finds the spot in its parent
 * CityObject and opens DetailSpotTestActivity with that tour id, the spot's index there and the
 * forguid flag from the starting intent.
 */
package com.alnora.xszwy.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.alnora.xszwy.BaseActivity;
import com.alnora.xszwy.DetailSpotTestActivity;
import com.alnora.xszwy.MyApp;
import com.alnora.xszwy.R;
import com.alnora.xszwy.data.CityObject;
import com.alnora.xszwy.data.ITourData;
import com.alnora.xszwy.data.SpotPlace;
import com.alnora.xszwy.data.TourDataTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds loaded spots whose name holds the typed text; a result opens its detail page.
 */
public class SearchActivity extends BaseActivity {
	/**
	 * Parallel to the adapter rows: index i of both is the same spot, which onItemClick relies on.
	 */
	private List<SpotPlace> results = new ArrayList<SpotPlace>();
	private ArrayAdapter<String> adapter;
	private boolean forguid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		forguid = getIntent().getBooleanExtra("forguid", false);
		setContentView(R.layout.activity_search);
		EditText et_search = (EditText) findViewById(R.id.et_search);
		ListView lv_search = (ListView) findViewById(R.id.lv_search);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		lv_search.setAdapter(adapter);
		// The empty string is contained in every name, so all spots are listed at first.
		search("");
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString().trim());
			}
		});
		lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openSpot(results.get(position));
			}
		});
	}

	private void search(String text) {
		results.clear();
		adapter.clear();
		for (ITourData data : TourDataTool.allSpotCacheList) {
			// String.contains is case-sensitive.
			if (data instanceof SpotPlace && data.getTourName().contains(text)) {
				results.add((SpotPlace) data);
				adapter.add(data.getTourName());
			}
		}
	}

	// 打开景点所属景区的详情页，定位到该景点
	private void openSpot(SpotPlace spot) {
		// Returns without opening anything when the parent is not a CityObject or the spot is not
		// in its spotList.
		ITourData tour = MyApp.getInstance().getTourData(spot.getParentType(), spot.getParentId());
		if (!(tour instanceof CityObject)) {
			return;
		}
		List<SpotPlace> spots = ((CityObject) tour).spotList;
		for (int i = 0; i < spots.size(); i++) {
			// Matches by tour id, not by reference; the index found here is sent as listposi.
			if (spots.get(i).getTourId() == spot.getTourId()) {
				Intent intent = new Intent(this, DetailSpotTestActivity.class);
				intent.putExtra("tour_id", tour.getTourId());
				intent.putExtra("listposi", i);
				intent.putExtra("forguid", forguid);
				startActivity(intent);
				return;
			}
		}
	}
}
