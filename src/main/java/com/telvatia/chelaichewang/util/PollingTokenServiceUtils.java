/*
 * start and stop build the same PendingIntent through getPendingIntent, which lets stop cancel the
 * alarm that start set; isServiceWork works on its own and checks running services by class name.
 */
package com.telvatia.chelaichewang.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 用 AlarmManager 定时启动轮询服务.
 */
public class PollingTokenServiceUtils {

	/**
	 * 每 seconds 秒启动一次服务, 立即开始
	 */
	public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first trigger is now, and ELAPSED_REALTIME does not wake the device; seconds * 1000L
		// multiplies as long, so a large interval cannot overflow int.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), seconds * 1000L,
				getPendingIntent(context, cls, action));
	}

	public static void stopPollingService(Context context, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Cancel matches because the intent has the same component and action and the request code
		// is 0.
		manager.cancel(getPendingIntent(context, cls, action));
		context.stopService(new Intent(context, cls).setAction(action));
	}

	/**
	 * 类名为 className 的服务是否在运行
	 */
	public static boolean isServiceWork(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 100 services are checked, and newer Android versions report only the caller's
		// own services.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(100)) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	private static PendingIntent getPendingIntent(Context context, Class<?> cls, String action) {
		Intent intent = new Intent(context, cls).setAction(action);
		// FLAG_IMMUTABLE is required on recent Android versions when creating a PendingIntent.
		return PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
