/*
 * ImageDownLoader.downloadImage reports here: success with fromNet true, or onFailed without a
 * cause.
 */
package com.alnora.xszwy.total.imagedownloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片加载结果回调，在主线程调用。
 */
public interface OnImageDownloadedReturn {
	void onSuccess(Bitmap bitmap, Object tag, ImageView imageView, boolean fromNet);

	void onFailed();
}
