package com.telvatia.chelaichewang.act.user;
// SKELETON: made real by a later issue

import android.os.Handler;

import com.telvatia.chelaichewang.MyActivity;

public class UserLoginAct extends MyActivity {
	public static Handler loginHandler;
}
