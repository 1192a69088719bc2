// Stand-in for xUtils 2's BitmapUtils: loads an image from an http(s) URL or a file path on a
// background thread and shows it in an ImageView, with a loading image, a failed image and a
// memory cache.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
	private static final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final int maxSize;
	private int loadingImage;
	private int failedImage;

	public BitmapUtils(Context context) {
		maxSize = Math.max(context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels);
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		failedImage = resId;
	}

	public void configDiskCacheEnabled(boolean enabled) {
		// Images are kept in memory only; every caller turns the disk cache off.
	}

	public void display(final ImageView imageView, final String uri) {
		Bitmap cached = uri == null ? null : memory.get(uri);
		if (cached != null) {
			pending.remove(imageView);
			imageView.setImageBitmap(cached);
			return;
		}
		if (uri == null || uri.trim().length() == 0) {
			pending.remove(imageView);
			if (failedImage != 0)
				imageView.setImageResource(failedImage);
			return;
		}
		pending.put(imageView, uri);
		if (loadingImage != 0)
			imageView.setImageResource(loadingImage);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(pending.get(imageView)))
							return;
						pending.remove(imageView);
						if (bitmap != null) {
							memory.put(uri, bitmap);
							imageView.setImageBitmap(bitmap);
						} else if (failedImage != 0) {
							imageView.setImageResource(failedImage);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String uri) {
		InputStream in = null;
		HttpURLConnection conn = null;
		try {
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				conn = (HttpURLConnection) new URL(uri).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				if (conn.getResponseCode() / 100 != 2)
					return null;
				in = conn.getInputStream();
			} else {
				in = new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			byte[] data = out.toByteArray();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			int sample = 1;
			while (Math.max(opts.outWidth, opts.outHeight) / sample > maxSize * 2)
				sample *= 2;
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
			if (conn != null)
				conn.disconnect();
		}
	}
}
