package com.telvatia.chelaichewang.act.main.activity;
// SKELETON: made real by a later issue

import android.app.Dialog;
import android.content.Context;

public class ShareWXAct extends Dialog {
	public ShareWXAct(Context context, String title, String content, String url, String imageUrl) {
		super(context);
	}
}
