package com.telvatia.chelaichewang.view;
// SKELETON: made real by a later issue

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 悬浮窗 (主界面, 商品详情上显示), 由 MyApplication 以应用上下文创建一次.
 */
public class FloatWindowView extends LinearLayout {

	public FloatWindowView(Context context) {
		super(context);
	}
}
