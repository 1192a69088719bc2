/*
 * Settings screen. Rows open the notice list, FAQ, feedback, an update check and an about-us web
 * dialog. Push state is the "is_push_state" preference, which defaults to true. A tap flips it,
 * applies it to JPush and redraws the toggle, and showPush reads the same preference so the icon
 * and stored state agree.
 */
package com.telvatia.chelaichewang.act.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.util.UpdateManager;

import cn.jpush.android.api.JPushInterface;

/**
 * 设置: 消息公告, 推送开关, 常见问题, 意见反馈, 检查更新, 关于我们.
 */
public class UserSettingsAct extends MyActivity {
	private Context context = this;
	private ImageView more_iv_push;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_settings);
		((TextView) findViewById(R.id.actionbar_tv_name)).setText("设置");
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.more_ll_notice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, UserSettingNoticeAct.class));
			}
		});
		findViewById(R.id.more_ll_question).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, UserSettingQuestionAct.class));
			}
		});
		findViewById(R.id.more_ll_suggess).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserSettingsSuggestionAct.class);
				intent.putExtra("barname", "意见反馈");
				startActivity(intent);
			}
		});

		more_iv_push = (ImageView) findViewById(R.id.more_iv_push);
		showPush();
		findViewById(R.id.more_ll_push).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the default of true, the first tap on a fresh install turns push off.
				boolean push = !myApp.getPreferences().getBoolean("is_push_state", true);
				// commit() writes synchronously, so the showPush call below reads the new value.
				myApp.getPreferences().edit().putBoolean("is_push_state", push).commit();
				if (push) {
					JPushInterface.resumePush(context);
				} else {
					JPushInterface.stopPush(context);
				}
				showPush();
			}
		});

		((TextView) findViewById(R.id.user_update_name)).setText("当前版本 " + GlobalConfig.versionName);
		// The caller decides through the "isUpdate" extra whether the update marker shows; it is
		// hidden when the extra is absent.
		findViewById(R.id.user_update_name_next).setVisibility(getIntent().getBooleanExtra("isUpdate", false) ? View.VISIBLE : View.GONE);
		findViewById(R.id.user_update_linear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes "setting" to tell UpdateManager where the check came from.
				new UpdateManager(UserSettingsAct.this).checkUpdateInfo("setting");
			}
		});
		findViewById(R.id.login_about).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog dialog = new UserRegisterProtocalDialog(context, R.style.shareDialogTheme, GlobalConfig.ABOUTUS);
				dialog.show();
				Display d = getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
				// The dialog window is pinned to the bottom at full width, with its height 180
				// pixels short of the screen. For example, a 1920-pixel-high display gives 1740.
				p.gravity = Gravity.BOTTOM;
				p.width = d.getWidth();
				p.height = d.getHeight() - 180;
				dialog.getWindow().setAttributes(p);
			}
		});
	}

	/**
	 * Draws the checked icon when "is_push_state" is true or unset, and the unchecked icon
	 * otherwise.
	 */
	private void showPush() {
		more_iv_push.setImageResource(myApp.getPreferences().getBoolean("is_push_state", true) ? R.drawable.cart_pay_balance_checked
				: R.drawable.cart_pay_balance_unchecked);
	}
}
