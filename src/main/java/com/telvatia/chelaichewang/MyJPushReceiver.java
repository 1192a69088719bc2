/*
 * Handles two broadcasts. The custom "showNotifyAction" turns push back on and records that in
 * preferences. A JPush notification-open stores the notification extras in Code.jpushData and
 * starts MainAct2. sendActivity clears that pending data and routes the url from the extras
 * through Utils.urlIntentJudge.
 */
package com.telvatia.chelaichewang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.telvatia.chelaichewang.act.main.MainAct2;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JPush 的广播: 用户打开通知时重新打开主界面, 主界面读到 Code.jpushData 后由消息 JPUSH_SEND_BUNDLE 调用 sendActivity;
 * showNotifyAction 来自"点击开启"的提醒通知, 重新开启推送.
 */
public class MyJPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("showNotifyAction".equals(intent.getAction())) {
			MyApplication.getInstance().getPreferences().edit().putBoolean("is_push_state", true).commit();
			JPushInterface.resumePush(context);
			MyApplication.getInstance().showToastInfo("已开启消息提醒");
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Code.jpushData = intent.getExtras();
			Intent main = new Intent(context, MainAct2.class);
			// NEW_TASK is needed because a receiver context is not an activity; CLEAR_TOP drops
			// any activities above an existing MainAct2.
			main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(main);
		}
	}

	/**
	 * 打开通知附加字段中 url 所指的页面, 链接同首页菜单 (Utils.urlIntentJudge).
	 */
	public static void sendActivity(Context context, Bundle bundle) {
		// Cleared first so the same notification is not handled twice, even if parsing below
		// fails.
		Code.jpushData = null;
		try {
			// A malformed extras string throws JSONException, which is only logged. optString
			// gives "" for a missing url, so nothing is opened.
			JSONObject extra = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
			String url = extra.optString("url");
			if (!"".equals(url)) {
				Utils.urlIntentJudge(MyApplication.getInstance(), context, url,
						bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
