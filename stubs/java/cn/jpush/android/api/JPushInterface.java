// Stand-in for JPush's JPushInterface: no push service; the stopped flag is kept in
// SharedPreferences so that stopPush and resumePush change what isPushStopped answers. The action and extras
// name the broadcast JPush sends to the app's receiver when the user opens a notification.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	private static final String PREFS = "jpush_stand_in";
	private static final String STOPPED = "push_stopped";

	public static boolean isPushStopped(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(STOPPED, false);
	}

	public static void stopPush(Context context) {
		setStopped(context, true);
	}

	public static void resumePush(Context context) {
		setStopped(context, false);
	}

	private static void setStopped(Context context, boolean stopped) {
		Log.d("JPushInterface", stopped ? "push stopped" : "push resumed");
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(STOPPED, stopped).commit();
	}
}
