/*
 * Three static helpers that read screen metrics from a Context's resources or set a window flag,
 * keeping no state.
 */
package com.telvatia.chelaichewang.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

/**
 * 屏幕相关工具.
 */
public class BaseUtils {

	/**
	 * 状态栏高度 (px)
	 */
	public static int getStatusHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the system dimension is absent, and 0 px is returned then.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * 屏幕宽度 (px)
	 */
	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 4.4 起使状态栏透明, 内容延伸到状态栏下
	 */
	public static void setSystemBarTintManager(Activity activity) {
		// API level 19 is Android 4.4.
		if (Build.VERSION.SDK_INT >= 19) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
