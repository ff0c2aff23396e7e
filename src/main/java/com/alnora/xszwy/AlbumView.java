/*
 * Shows an album as a ViewPager with one ImageView for each file name in cur_list. Each page first
 * asks ImageDownLoader for the bitmap at imgdir + name. When that lookup misses, the page shows
 * the default picture and starts a download from imgroot + name to that same path. The pager opens
 * at the cur_index extra.
 */
package com.alnora.xszwy;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.xszwy.image.ImageDownLoader;
import com.alnora.xszwy.total.imagedownloader.OnImageDownloadedReturn;

import java.util.ArrayList;

/**
 * Photo album: pages the images of "cur_list", each read from "cur_imgdir" or, when missing
 * there, downloaded from "cur_imgroot" into it.
 */
public class AlbumView extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Both folders are joined to each name by plain concatenation. For example, imgdir "a/"
		// and name "b.jpg" give "a/b.jpg".
		final String imgdir = bundle.getString("cur_imgdir");
		final String imgroot = bundle.getString("cur_imgroot");
		final ArrayList<String> list = bundle.getStringArrayList("cur_list");

		setContentView(R.layout.activity_album_view);
		((TextView) findViewById(R.id.txt_album_title)).setText(bundle.getString("titlename"));
		ViewPager pager = (ViewPager) findViewById(R.id.vp_album);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The object returned for each page is the ImageView itself, so identity is how
				// the pager matches a view to its page.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(AlbumView.this);
				String name = list.get(position);
				Bitmap bmp = ImageDownLoader.getInstance().showCacheBitmap(imgdir + name);
				if (bmp != null) {
					imageView.setImageBitmap(bmp);
				} else {
					imageView.setImageResource(R.drawable.defaultpicture);
					// The download gets the same imgdir + name path the lookup above read, this
					// page's view, and the name as its tag.
					ImageDownLoader.getInstance().downloadImage(imgroot + name, imgdir + name, imageView, name,
							new OnImageDownloadedReturn() {
								@Override
								public void onSuccess(Bitmap bitmap, Object tag, ImageView imageView, boolean fromNet) {
								}

								@Override
								public void onFailed() {
								}
							});
				}
				// The view is added to the container before it is returned, and destroyItem
				// removes that same object.
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// The pager starts at page 0 when cur_index is absent.
		pager.setCurrentItem(bundle.getInt("cur_index", 0));
	}
}
