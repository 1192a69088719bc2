package com.telvatia.chelaichewang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class MyJPushReceiverTest {

	@Test
	public void tappingTheTurnOnNotificationTurnsPushBackOn() throws Exception {
		Backend.local();
		Device d = new Device();
		MyApplication app = MyApplication.getInstance();
		app.getPreferences().edit().putBoolean("is_push_state", false).commit();
		JPushInterface.stopPush(app);
		app.sendNotify(app);
		d.pass(100);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(2);
		assertEquals("获取最新消息，建议您开启通知提醒", shadowOf(n).getContentText().toString());
		n.contentIntent.send();
		d.pass(100);
		assertTrue(app.getPreferences().getBoolean("is_push_state", false));
		assertFalse(JPushInterface.isPushStopped(app));
	}
}
