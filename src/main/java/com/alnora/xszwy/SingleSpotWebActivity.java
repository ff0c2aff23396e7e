package com.alnora.xszwy;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alnora.xszwy.data.ITourData;
import com.alnora.xszwy.data.TourDataTool;

/**
 * Web page of one item (extras "type", "name", "id" = tour id): its name and description from the
 * loaded data.
 */
public class SingleSpotWebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra("name");
		// The "id" extra is a tour id. An uncached id shows an empty description.
		ITourData data = TourDataTool.getTourDataForId(TourDataTool.allSpotCacheList, getIntent().getIntExtra("id", -1));
		String desc = data == null ? "" : data.getDesc();
		WebView webView = new WebView(this);
		setContentView(webView);
		// Name and description are HTML-escaped before they are joined into the markup.
		webView.loadDataWithBaseURL(null, "<h3>" + TextUtils.htmlEncode(name) + "</h3><p>"
				+ TextUtils.htmlEncode(desc) + "</p>", "text/html", "utf-8", null);
	}
}
