/*
 * Static helpers used across the app: a background file download that records its path, timestamp
 * and countdown formatting, local IPv4 lookup, a network check, ListView height sizing, and Base64
 * image decoding. None of them keeps state; download is the only one that starts its own thread
 * and writes preferences.
 */
package com.telvatia.chelaichewang.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telvatia.chelaichewang.GlobalConfig;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具方法.
 */
public class Tools {

	/**
	 * 后台下载文件到目录 dir (文件名取 url 最后一段), 完成后把本地路径存入 "startpage".
	 */
	public static void download(final String url, final File dir, final Context context) {
		new Thread() {
			@Override
			public void run() {
				// The file name is the text after the last slash, so ".../img/start.png" gives
				// start.png.
				File file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
				InputStream in = null;
				OutputStream out = null;
				try {
					in = new URL(url).openStream();
					out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					// The streams are closed before the path is saved so that the recorded file is
					// complete. closeQuietly in finally then closes them a second time.
					out.close();
					in.close();
					SharedPreferencesUtil.putString(GlobalConfig.APP, "startpage", file.getAbsolutePath(), context);
				} catch (Exception e) {
					// Any failure removes the partly written file, so "startpage" never points at
					// it and the previously saved path stays unchanged.
					file.delete();
					e.printStackTrace();
				} finally {
					closeQuietly(out);
					closeQuietly(in);
				}
			}
		}.start();
	}

	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 毫秒时间转为 yyyy-MM-dd HH:mm:ss
	 */
	public static String getBuyTimeToString(long time) {
		// Formats in the device's default time zone; Locale.CHINA only fixes how digits and
		// symbols are written.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
	}

	/**
	 * 外部存储可用时返回其路径, 否则 null
	 */
	public static String getExternalSdCardPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return null;
	}

	/**
	 * 本机 IPv4 地址 (支付下单用), 没有网卡地址时返回回环地址
	 */
	public static String getPayIp() {
		try {
			// Returns the first non-loopback IPv4 address in interface enumeration order, so when
			// several networks are up the result depends on that order. A null enumeration makes
			// Collections.list throw, which falls through to the loopback fallback.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "127.0.0.1";
	}

	/**
	 * 两个毫秒时间之差, 拆为 {时, 分, 秒}; 已到时返回 null
	 */
	public static int[] getTimeDifference(long startTime, long endTime) {
		// Counts whole seconds, truncated. For example, 3,725,900 ms gives 3725 s, which becomes
		// {1, 2, 5}. Any gap under one second truncates to 0 and returns null. Hours are not
		// capped at 24, so two days gives 48.
		long diff = (endTime - startTime) / 1000;
		if (diff <= 0) {
			return null;
		}
		return new int[] { (int) (diff / 3600), (int) (diff % 3600 / 60), (int) (diff % 60) };
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 按全部条目的高度设置 ListView 高度 (嵌在 ScrollView 中时用)
	 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Each row is inflated fresh and measured with UNSPECIFIED specs (0), so its width is
			// not limited to the list's width.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 100 px with a 2 px divider give 300 + 2*2 =
		// 304, and an empty adapter gives 0.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * Base64 字符串转为图片
	 */
	public static Bitmap stringtoBitmap(String string) {
		try {
			// Malformed Base64 throws IllegalArgumentException and returns null; bytes that are
			// not an image make decodeByteArray return null as well.
			byte[] bytes = Base64.decode(string, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
