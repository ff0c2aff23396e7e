/*
 * Builds a list whose first header is a frame three quarters of the screen width tall, holding an
 * image view that fills it. loadSpotInfoHeadLayout inflates two overlay layouts into that same
 * frame so they sit over the image. Until it runs, both public layout fields stay null.
 * setHeadViewUrl fills the image from a cached file, or shows the default picture and hands a
 * download to the shared downloader.
 */
package com.alnora.xszwy.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alnora.xszwy.R;
import com.alnora.xszwy.image.ImageDownLoader;
import com.alnora.xszwy.total.imagedownloader.OnImageDownloadedReturn;

/**
 * ListView whose header is a large image; loadSpotInfoHeadLayout lays the play bar
 * (spot_info_head_layout) and the top bar (spot_info_top_layout) over that image.
 */
public class PullToZoomListView extends ListView {
	public RelativeLayout spot_info_head_layout;
	public RelativeLayout spot_info_top_layout;
	private FrameLayout mHeaderContainer;
	private ImageView mHeaderImage;

	public PullToZoomListView(Context context) {
		super(context);
		init(context);
	}

	public PullToZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeaderContainer = new FrameLayout(context);
		// 头图高度为屏幕宽度的 3/4
		int height = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
		// Example: a 1080-pixel-wide screen gives 1080 * 3 / 4 = 810 pixels, and integer division
		// drops any fraction.
		mHeaderContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		mHeaderImage = new ImageView(context);
		mHeaderContainer.addView(mHeaderImage, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addHeaderView(mHeaderContainer);
	}

	public ImageView getHeaderView() {
		return mHeaderImage;
	}

	public void loadSpotInfoHeadLayout() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflating with the frame as parent but without attaching gives the layout frame-style
		// params. The explicit addView then stacks it after the image, so it draws on top.
		spot_info_head_layout = (RelativeLayout) inflater.inflate(R.layout.spot_info_head_layout, mHeaderContainer, false);
		mHeaderContainer.addView(spot_info_head_layout);
		spot_info_top_layout = (RelativeLayout) inflater.inflate(R.layout.spot_info_top_layout, mHeaderContainer, false);
		// Added last, the top bar draws above both the image and the play bar.
		mHeaderContainer.addView(spot_info_top_layout);
	}

	/**
	 * The image file at path, else (with a url) the default picture until the download into path
	 * arrives, else the default picture.
	 */
	public void setHeadViewUrl(String url, String path, int defaultRes) {
		Bitmap bmp = ImageDownLoader.getInstance().showCacheBitmap(path);
		if (bmp != null) {
			mHeaderImage.setImageBitmap(bmp);
			return;
		}
		// The default stays up while a download runs. Both callbacks below are empty, so any later
		// picture change comes from the downloader, which receives the image view.
		mHeaderImage.setImageResource(defaultRes);
		// A null or empty url skips the download and leaves the default picture.
		if (url != null && url.length() > 0) {
			ImageDownLoader.getInstance().downloadImage(url, path, mHeaderImage, path, new OnImageDownloadedReturn() {
				@Override
				public void onSuccess(Bitmap bitmap, Object tag, ImageView imageView, boolean fromNet) {
				}

				@Override
				public void onFailed() {
				}
			});
		}
	}
}
