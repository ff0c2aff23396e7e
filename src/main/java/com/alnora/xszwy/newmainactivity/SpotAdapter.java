/*
 * Binds a list of HotSpot entries to rows that show a name and a rounded thumbnail loaded
 * asynchronously through MyApp. The thumbnail key is the file id turned into a string, and it is
 * stored as the image view's tag so that a finished download is applied only if the view still
 * expects that key. Each row build also scrolls the given ScrollView back to the top.
 */
package com.alnora.xszwy.newmainactivity;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnora.xszwy.MyApp;
import com.alnora.xszwy.R;
import com.alnora.xszwy.data.HotSpot;
import com.alnora.xszwy.image.ImageDownLoader;
import com.alnora.xszwy.image.RoundedImageView;
import com.alnora.xszwy.total.imagedownloader.OnImageDownloadedReturn;

import java.util.List;

public class SpotAdapter extends BaseAdapter {
	
	private List<HotSpot> topPlaces;
	private ImageDownLoader mImageDownLoader;
	private ScrollView scrollView;

	public SpotAdapter(List<HotSpot> topPlaces,ScrollView scrollView) {
		this.topPlaces = topPlaces;
		this.mImageDownLoader = ImageDownLoader.getInstance();
		this.scrollView = scrollView;
	}
	public List<HotSpot> getSpotPlaces() {
		return topPlaces;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, and getItem then returns null for any position.
		return topPlaces == null ? 0 : topPlaces.size();
	}

	@Override
	public Object getItem(int position) {
		return topPlaces == null ? null : topPlaces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotSpot  hotSpot = topPlaces.get(position);
		ViewHolder viewHolder = null;
		// a new item view is inflated every time, recycled views are not reused
		if (hotSpot != null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_topspot, null);
			viewHolder.roundedImageView = (RoundedImageView) convertView.findViewById(R.id.roundedImageView);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textView.setText(hotSpot.name);
		String imgUrl = hotSpot.thumb_image_file_id+"";
		Log.e("test", hotSpot.name+" id "+hotSpot.thumb_image_file_id+"  md5 "+hotSpot.thumb_image_file_md5);
		final RoundedImageView roundedImageView = viewHolder.roundedImageView;
		// The tag marks which image this view currently wants, and the success callback compares
		// against it before setting the bitmap.
		roundedImageView.setTag(imgUrl);
		MyApp.getInstance().loadMidImageUnlimted(imgUrl, roundedImageView, new OnImageDownloadedReturn() {
			
			@Override
			public void onSuccess(Bitmap bmp, Object obj, ImageView iv,
					boolean isFromNet) {
				// A null bitmap leaves the view unchanged, and so does a tag mismatch, which means
				// the view was asked for a different image after this request.
				if(bmp != null && iv.getTag().equals(roundedImageView.getTag()))
					roundedImageView.setImageBitmap(bmp);
			}
			@Override
			public void onFailed() {
				// Failure always shows the default picture, without the tag check used on success.
				roundedImageView.setImageResource(R.drawable.defaultpicture);
			}
		});
		if(scrollView != null) {
			// Runs for every row built, so the outer scroll view returns to the top whenever the
			// list redraws.
			scrollView.scrollTo(0, 0);
		}
		return convertView;
	}
	
	public class ViewHolder {
		public RoundedImageView roundedImageView;
		public TextView textView;
	}
}
