package com.telvatia.chelaichewang;
// SKELETON: made real by a later issue

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MyJPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}

	public static void sendActivity(Context context, Bundle bundle) {
	}
}
