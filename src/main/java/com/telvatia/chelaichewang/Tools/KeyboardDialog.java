package com.telvatia.chelaichewang.Tools;
// SKELETON: made real by a later issue

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

public class KeyboardDialog extends Dialog {
	public KeyboardDialog(Context context, EditText editText, int max, int min) {
		super(context);
	}

	public void showKeyBoardDialog() {
	}
}
