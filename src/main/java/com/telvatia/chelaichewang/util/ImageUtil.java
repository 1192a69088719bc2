package com.telvatia.chelaichewang.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片读取工具.
 */
public class ImageUtil {

	/**
	 * 以 RGB_565 读取图片文件, 省内存
	 */
	public static Bitmap readBitMap(String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel with no alpha, half the size of ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// decodeFile returns null when the file cannot be decoded.
		return BitmapFactory.decodeFile(path, opt);
	}
}
