/*
 * Shows integer strings by animating the number up from zero, and any other string directly.
 */
package com.telvatia.chelaichewang.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字从 0 滚动到目标值的文本.
 */
public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 整数值滚动显示, 其他内容直接显示
	 */
	public void setValue(String value) {
		int target;
		try {
			// Example: "  42 " animates 0 to 42 over one second; "12.5" or "abc" fail parsing and
			// are shown as given.
			target = Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			setText(value);
			return;
		}
		// A negative target animates downward from 0.
		ValueAnimator animator = ValueAnimator.ofInt(0, target);
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(String.valueOf(animation.getAnimatedValue()));
			}
		});
		animator.start();
	}
}
