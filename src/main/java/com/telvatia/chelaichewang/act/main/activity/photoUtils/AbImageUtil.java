/*
 * Decodes an image file into a Bitmap and can resize it. One method fits the whole image inside a
 * box and keeps its aspect ratio; the other fills the box and crops the overflow from the centre.
 * Both return null when decoding yields no bitmap.
 */
package com.telvatia.chelaichewang.act.main.activity.photoUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 从文件读取图片: 原图, 缩放, 裁剪.
 */
public class AbImageUtil {

	/**
	 * 按比例缩放到不超过 newWidth x newHeight
	 */
	public static Bitmap scaleImg(File file, int newWidth, int newHeight) {
		Bitmap src = originalImg(file);
		if (src == null) {
			return null;
		}
		// Taking the smaller ratio keeps both sides inside the box. For example, a 400x200 source
		// fitted into 100x100 gives scale 0.25 and a 100x50 result.
		float scale = Math.min((float) newWidth / src.getWidth(), (float) newHeight / src.getHeight());
		return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
				Math.max(1, Math.round(src.getHeight() * scale)), true);
	}

	/**
	 * 缩放到能盖满 newWidth x newHeight, 再从中间裁出这个大小
	 */
	public static Bitmap cutImg(File file, int newWidth, int newHeight) {
		Bitmap src = originalImg(file);
		if (src == null) {
			return null;
		}
		// The larger ratio makes both sides reach the box. A 400x200 source into 100x100 gives
		// scale 0.5, so a 200x100 bitmap, then a 100x100 crop starting at x=50, y=0.
		float scale = Math.max((float) newWidth / src.getWidth(), (float) newHeight / src.getHeight());
		// Clamping to the target size stops rounding from making a side smaller than the crop
		// region that is read below.
		int w = Math.max(newWidth, Math.round(src.getWidth() * scale));
		int h = Math.max(newHeight, Math.round(src.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(src, w, h, true);
		return Bitmap.createBitmap(scaled, (w - newWidth) / 2, (h - newHeight) / 2, newWidth, newHeight);
	}

	public static Bitmap originalImg(File file) {
		return BitmapFactory.decodeFile(file.getPath());
	}
}
