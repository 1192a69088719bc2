/*
 * Base activity that gives subclasses a progress dialog created on first use, a fly-to-cart image
 * animation and a default back button on the title bar. The dialog is dismissed in onDestroy so it
 * does not outlive the window. The back button is wired in onPostCreate, which runs after the
 * subclass's onCreate has set its content view.
 */
package com.telvatia.chelaichewang;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MyActivity extends FragmentActivity {
	public MyApplication myApp = MyApplication.getInstance();
	private ProgressDialog progressDialog;

	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("加载中...");
		}
		// Showing a dialog for an activity that is finishing can fail because its window is going
		// away, so the call is skipped then; the dialog object is still created and kept.
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 加入购物车动画: 商品图从 start 飞到 end (屏幕坐标).
	 */
	public void doAnim(Drawable drawable, int[] start, int[] end) {
		final ViewGroup root = (ViewGroup) getWindow().getDecorView();
		final ImageView image = new ImageView(this);
		image.setImageDrawable(drawable);
		// The flying image is 40dp square, which is 120 px on a density-3 screen.
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
		params.leftMargin = start[0];
		params.topMargin = start[1];
		root.addView(image, params);
		// Offsets are relative to the start margins, so the image ends with its top-left corner at
		// end; for example, start (100,200) and end (300,50) move it by (200,-150).
		TranslateAnimation anim = new TranslateAnimation(0, end[0] - start[0], 0, end[1] - start[1]);
		anim.setDuration(600);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removal is posted so that the decor view changes after the animation callback
				// has returned, not during it.
				root.post(new Runnable() {
					@Override
					public void run() {
						root.removeView(image);
					}
				});
			}
		});
		image.startAnimation(anim);
	}

	/** 标题栏的返回: 界面自己没设监听时关闭界面 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// This runs after the subclass's onCreate, so a listener the subclass set on this button
		// is kept; only a button without a listener gets the default finish.
		View btn_left = findViewById(R.id.actionbar_btn_left);
		if (btn_left != null && !btn_left.hasOnClickListeners()) {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyActivity.this.onClick(v);
				}
			});
		}
	}

	/**
	 * A subclass that overrides onClick must call super for the back button id, or the default
	 * listener will no longer finish the activity.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_btn_left) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		hideProgressDialog();
		super.onDestroy();
	}
}
