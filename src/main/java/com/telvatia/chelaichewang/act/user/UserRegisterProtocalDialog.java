package com.telvatia.chelaichewang.act.user;
// SKELETON: made real by a later issue

import android.app.Dialog;
import android.content.Context;

public class UserRegisterProtocalDialog extends Dialog {
	public UserRegisterProtocalDialog(Context context, int theme, String url) {
		super(context, theme);
	}
}
