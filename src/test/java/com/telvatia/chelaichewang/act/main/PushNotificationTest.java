/*
 * Tests the app's handling of push notifications: opening a pushed notification routes through its
 * extra JSON to the linked screen above the main screen, and the app's own reminder to enable push
 * turns push back on when tapped. Both tests go through the real broadcast and PendingIntent
 * paths, using Robolectric shadows to reach the posted notification.
 */
package com.telvatia.chelaichewang.act.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.telvatia.chelaichewang.AppTestRunner;
import com.telvatia.chelaichewang.Device;
import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.act.main.activity.CarActivity;
import com.telvatia.chelaichewang.bean.Code;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class PushNotificationTest {

	@Test
	public void anOpenedNotificationOpensTheMainScreenOnItsLink() throws Exception {
		Backend.local();
		MyApplication app = MyApplication.getInstance();
		// The static home fragment is cleared so the main screen starts with a new one in this
		// test.
		MainIntroFragment2.fragment = null;
		final Device d = new Device();
		d.start(new Intent(app, MainAct2.class));
		d.pass(500);
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "团车特惠").putExtra(JPushInterface.EXTRA_EXTRA, "{\"url\":\"car\"}"));
		assertTrue(d.waitFor(() -> d.top() instanceof CarActivity));
		// The pending push data is used up once the link has opened.
		assertNull(Code.jpushData);
		d.back();
		// The car screen was opened on top of the main screen, so back returns there.
		assertTrue(d.top() instanceof MainAct2);
	}

	@Test
	public void tappingTheTurnOnNotificationTurnsPushBackOn() throws Exception {
		Backend.local();
		Device d = new Device();
		MyApplication app = MyApplication.getInstance();
		// Push is switched off both in the saved preference and in the push library, so sendNotify
		// has a reason to post its reminder.
		app.getPreferences().edit().putBoolean("is_push_state", false).commit();
		JPushInterface.stopPush(app);
		app.sendNotify(app);
		d.pass(100);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The reminder is posted with notification id 2.
		Notification n = shadowOf(nm).getNotification(2);
		assertEquals("获取最新消息，建议您开启通知提醒", shadowOf(n).getContentText().toString());
		// Firing the reminder's content intent must save the push setting as on and resume the
		// push library.
		n.contentIntent.send();
		d.pass(100);
		assertTrue(app.getPreferences().getBoolean("is_push_state", false));
		assertFalse(JPushInterface.isPushStopped(app));
	}
}
