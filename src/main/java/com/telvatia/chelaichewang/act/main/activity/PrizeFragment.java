package com.telvatia.chelaichewang.act.main.activity;
// SKELETON: made real by a later issue

import android.content.Context;
import android.os.Handler;

import com.telvatia.chelaichewang.MyFragment;

public class PrizeFragment extends MyFragment {
	public static Handler myHandler;

	public PrizeFragment(Context context, String uid, String recordType) {
	}
}
