package com.telvatia.chelaichewang.wxapi;
// SKELETON: made real by a later issue

import com.telvatia.chelaichewang.MyActivity;

public class WXPayEntryActivity extends MyActivity {
	public static boolean isSeed;
	public static String rechargeFrom;
}
