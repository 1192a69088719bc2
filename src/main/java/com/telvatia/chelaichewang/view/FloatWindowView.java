/*
 * Floating button added straight to the WindowManager at the right edge, vertically centered, and
 * hidden at first. A tap opens the goods route for Code.speedGoodsCid through
 * Utils.urlIntentJudge, then brings MainAct2 forward. The setVisibility override keeps the button
 * hidden while Code.isShowPeedGoods is false, whatever callers request.
 */
package com.telvatia.chelaichewang.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.main.MainAct2;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.util.Utils;

/**
 * 悬浮窗 (主界面, 商品详情上显示), 由 MyApplication 以应用上下文创建一次.
 * 有极速商品分类 (Code.speedGoodsCid) 时才显示, 点击进入全部商品的极速分类.
 */
public class FloatWindowView extends LinearLayout {

	public FloatWindowView(final Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_float_window, this);
		// Hidden from the start, so the window shows nothing until a caller asks for VISIBLE.
		setVisibility(GONE);
		findViewById(R.id.layout_float_win).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The route carries Code.speedGoodsCid as class_id with plate and brand ids of 0.
				Utils.urlIntentJudge(MyApplication.getInstance(), context, "allgoods?plate_id=0&class_id="
						+ Code.speedGoodsCid + "&brand_id=0&plate_name=极速专区", "极速专区");
				Intent intent = new Intent(context, MainAct2.class);
				// NEW_TASK is required when starting an activity from a non-activity context such
				// as the application context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			}
		});
		// From API 23 the overlay permission is checked first; without it the view is never added,
		// so it stays off screen whatever its visibility.
		if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context)) {
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, Build.VERSION.SDK_INT >= 26
							? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(this, params);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// A VISIBLE request becomes GONE while Code.isShowPeedGoods is false; GONE and INVISIBLE
		// pass through unchanged.
		super.setVisibility(visibility == VISIBLE && !Code.isShowPeedGoods ? GONE : visibility);
	}
}
