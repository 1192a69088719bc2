package com.telvatia.chelaichewang.act.main;
// SKELETON: made real by a later issue

import android.os.Handler;

import com.telvatia.chelaichewang.MyActivity;

public class WebViewVideoAct extends MyActivity {
	public static Handler myHandler;

	public interface OnRequestUserToken {
		public void onRequestUserToken(String token);
	}
}
