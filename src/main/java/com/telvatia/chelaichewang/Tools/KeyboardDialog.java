/*
 * On-screen number pad, shown as a bottom dialog, that edits an EditText supplied by the caller.
 * Every leaf view under keyboard_view gets this dialog as its click listener, so any leaf other
 * than the hide and back keys is treated as a digit Button. Each digit press appends the digit,
 * parses the result and clamps it into [min, max].
 */
package com.telvatia.chelaichewang.Tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.telvatia.chelaichewang.R;

/**
 * 数字键盘: 在 editText 中输入 min..max 之间的数; 收起时 cancel (调用者的 OnCancelListener 读取结果).
 */
public class KeyboardDialog extends Dialog implements View.OnClickListener {
	private EditText editText;
	private int max;
	private int min;

	public KeyboardDialog(Context context, EditText editText, int max, int min) {
		super(context);
		this.editText = editText;
		this.max = max;
		this.min = min;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.keyboard_dialog);
		getWindow().setGravity(Gravity.BOTTOM);
		// Walks nested layouts recursively so that keys inside row containers are reached.
		listen((ViewGroup) findViewById(R.id.keyboard_view));
	}

	private void listen(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				listen((ViewGroup) child);
			} else {
				child.setOnClickListener(this);
			}
		}
	}

	public void showKeyBoardDialog() {
		// The field is cleared each time the pad opens, so input always starts empty.
		editText.setText("");
		show();
	}

	@Override
	public void onClick(View v) {
		String text = editText.getText().toString();
		if (v.getId() == R.id.keyboard_invisable) {
			cancel();
			return;
		} else if (v.getId() == R.id.keyboard_back) {
			text = text.length() > 0 ? text.substring(0, text.length() - 1) : text;
		} else {
			// The text is already clamped to at most max, so text plus one digit fits in a long.
			// With min 1 and max 50: "4" plus "7" gives 47, "5" plus "8" gives 58 which becomes
			// 50, and a lone "0" becomes 1.
			long value = Long.parseLong(text + ((Button) v).getText());
			text = String.valueOf(Math.max(min, Math.min(max, value)));
		}
		editText.setText(text);
	}
}
