/*
 * On any broadcast, posts an auto-cancelling notification asking the user to enable message
 * alerts. Tapping it sends the "showNotifyAction" broadcast to MyJPushReceiver. The fixed
 * notification id 2 and PendingIntent request code 0 make repeated broadcasts replace the same
 * notification instead of stacking new ones.
 */
package com.telvatia.chelaichewang;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShowNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent broadcastIntent = new Intent(context, MyJPushReceiver.class);
		broadcastIntent.setAction("showNotifyAction");
		// FLAG_UPDATE_CURRENT reuses any existing PendingIntent with request code 0 and updates
		// its extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification n = new Notification();
		n.icon = R.drawable.icon;
		n.tickerText = "示例商城";
		n.flags = Notification.FLAG_AUTO_CANCEL;
		n.when = System.currentTimeMillis();
		n.setLatestEventInfo(context, "点击开启", "获取最新消息，建议您开启通知提醒", pendingIntent);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(2, n);

	}

}
