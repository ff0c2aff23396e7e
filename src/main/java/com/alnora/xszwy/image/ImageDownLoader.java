/*
 * Keeps decoded bitmaps in an LruCache keyed by file path, with files on disk as the second level.
 * downloadImage fetches on a pool of three threads, writes to a temporary file, renames it into
 * place, decodes it, and caches it under the same path. It then posts the result to the main
 * thread for the ImageView and callback.
 */
package com.alnora.xszwy.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.alnora.xszwy.total.imagedownloader.OnImageDownloadedReturn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片缓存（内存 LruCache + 文件）与下载。
 */
public class ImageDownLoader {

	private static ImageDownLoader instance;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService mPool = Executors.newFixedThreadPool(3);
	/**
	 * The limit is counted in bytes through sizeOf: a 256 MB max heap gives a 32 MB cache.
	 */
	private final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	public static synchronized ImageDownLoader getInstance() {
		if (instance == null) {
			instance = new ImageDownLoader();
		}
		return instance;
	}

	// 先查内存，再读文件；都没有返回 null
	public Bitmap showCacheBitmap(String path) {
		Bitmap bmp = mMemoryCache.get(path);
		// A bitmap decoded from disk is put into memory so the next lookup skips the file.
		if (bmp == null && new File(path).isFile()) {
			bmp = BitmapFactory.decodeFile(path);
			if (bmp != null) {
				mMemoryCache.put(path, bmp);
			}
		}
		return bmp;
	}

	// 后台下载 url 到 filePath，解码并缓存；主线程上设到 imageView（可为 null）并回调
	public void downloadImage(final String url, final String filePath, final ImageView imageView,
			final Object tag, final OnImageDownloadedReturn callback) {
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = download(url, filePath);
				// The ImageView and callback are touched only on the main looper; callback must
				// not be null.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bmp == null) {
							callback.onFailed();
							return;
						}
						if (imageView != null) {
							imageView.setImageBitmap(bmp);
						}
						callback.onSuccess(bmp, tag, imageView, true);
					}
				});
			}
		});
	}

	private Bitmap download(String url, String filePath) {
		File file = new File(filePath);
		File tmp = new File(filePath + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at end of stream, which ends the copy.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			// 写完整后才换成正式文件，半截文件不会被当成缓存
			if (!tmp.renameTo(file)) {
				return null;
			}
			Bitmap bmp = BitmapFactory.decodeFile(filePath);
			if (bmp != null) {
				mMemoryCache.put(filePath, bmp);
			}
			return bmp;
		} catch (Exception e) {
			e.printStackTrace();
			tmp.delete();
			return null;
		}
	}
}
