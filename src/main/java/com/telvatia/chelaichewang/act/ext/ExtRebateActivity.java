package com.telvatia.chelaichewang.act.ext;
// SKELETON: made real by a later issue

import android.os.Handler;

import com.telvatia.chelaichewang.MyActivity;

public class ExtRebateActivity extends MyActivity {
	public static Handler closeRebateHandler;
}
