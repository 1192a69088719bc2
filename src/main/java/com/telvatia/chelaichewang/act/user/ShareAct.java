package com.telvatia.chelaichewang.act.user;
// SKELETON: made real by a later issue

import android.app.Dialog;
import android.content.Context;

public class ShareAct extends Dialog {
	public ShareAct(Context context, String title, String content, String url, String imageUrl) {
		super(context);
	}
}
