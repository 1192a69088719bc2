/*
 * One static helper around InputMethodManager.
 */
package com.telvatia.chelaichewang.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入框工具.
 */
public class EditTextUtils {

	/**
	 * 收起输入框的软键盘
	 */
	public static void hideSoftInputMethod(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// If the service is unavailable, nothing happens.
		if (imm != null) {
			// Flags value 0 asks for a hide that is not limited to implicitly shown keyboards.
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
}
