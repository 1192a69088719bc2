/*
 * Shows a launch splash screen with a saved start-page image, or a bundled default, and then moves
 * on after a seven-second countdown or when the user taps the layout or its close button. onCreate
 * picks a storage root, clears the saved start-page address when the image folder is missing or
 * empty, and then starts the timer. Every exit path runs through toNextActivity, which sends a
 * first launch to the tutorial screen and records it, and otherwise opens the main screen.
 */
package com.telvatia.chelaichewang.act.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.Tools.SharedPreferencesUtil;
import com.telvatia.chelaichewang.Tools.Tools;
import com.lidroid.xutils.BitmapUtils;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.io.File;

public class LoginingAct extends MyActivity  {
	private final Context context = this;
	BitmapUtils bitmapUtils;
	private MyCountDownTimer mc;
	private LinearLayout mydk_lay;
	private Button mydk_lay_close;
	
	
	/**
	 * Static, so the chosen root stays set for later instances in the same process.
	 */
	static String phonePicsPath;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		setContentView(R.layout.act_main_logining);
		
		ImageView mydk_lay_top = (ImageView) findViewById(R.id.mydk_lay_top);
		mydk_lay = (LinearLayout) findViewById(R.id.mydk_lay);
		mydk_lay_close = (Button) findViewById(R.id.mydk_lay_close);
		
		// When getExternalSdCardPath returns null, the app's internal files directory is used
		// instead.
		if (Tools.getExternalSdCardPath() != null) {
			phonePicsPath = Tools.getExternalSdCardPath();
		}else{
			phonePicsPath =  context.getFilesDir().getAbsolutePath();
		}
		
		String path = phonePicsPath+"/c6c5Img";
		File file = new File(path);
		
		TalkingDataAppCpa.onCustEvent1();
		// 启动图目录不存在或为空时，清空启动页图片地址
		if (!file.exists()) { // 文件不存在，赋空值
			SharedPreferencesUtil.putString(GlobalConfig.APP, "startpage", "",context);
		}else{
			// An empty folder also clears the address, so the saved address is kept only while the
			// folder holds at least one file.
			if(file.exists() && file.isDirectory() && file.list().length == 0){
				SharedPreferencesUtil.putString(GlobalConfig.APP, "startpage", "",context);
			}
		}
		
		String imgUrl = SharedPreferencesUtil.getString(GlobalConfig.APP, "startpage","", context); 
		if (imgUrl==null||imgUrl.equals("")) {
			mydk_lay_top.setBackgroundResource(R.drawable.bg_lancher_top);
		}else{
			bitmapUtils.display(mydk_lay_top,imgUrl);
		}
		
		
		//跳过事件
		mydk_lay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Cancel before navigating so that onFinish does not call toNextActivity a second
				// time.
				mc.cancel();
				toNextActivity();
			}
		});
		
		//关闭事件
		mydk_lay_close.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				mc.cancel();
				toNextActivity();
			}
		});
		
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_lancher_top);
		bitmapUtils.configDefaultLoadingImage(R.drawable.bg_lancher_top);
		
		// A 7000 ms total with 1000 ms ticks gives about seven onTick calls, then onFinish.
		mc = new MyCountDownTimer(7000, 1000);
		mc.start();
	}

	/*
	 * 倒计时
	 */
	class MyCountDownTimer extends CountDownTimer {
			// 第一个参数表示总时间，第二个参数表示间隔时间。
			public MyCountDownTimer(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}
			@Override
			public void onFinish() {
				toNextActivity();
			}
			@Override
			public void onTick(long millisUntilFinished) {
				// Each tick writes the same label, so the remaining time is never shown.
				mydk_lay_close.setText("跳过");
			}
	}

	
	/*
	 * 跳转下个页
	 */
	private void toNextActivity() {
		// A counter below 1 means no launch has been recorded yet, for example 0 on a fresh
		// install.
		if (myApp.getPreferences().getInt("yg_first_install",
				0) < 1) {
			// 如果是首次安装，跳转到教程页
			Intent intent = new Intent(LoginingAct.this, PilotAct.class);
			startActivity(intent);
			finish();

			// 写入首次安装
			SharedPreferences.Editor edit = myApp.getPreferences().edit();
			// Increments the stored counter from 0 to 1, so later launches take the else branch;
			// commit writes synchronously.
			edit.putInt("yg_first_install",
					myApp.getPreferences().getInt(
							"yg_first_install", 0) + 1);
			edit.commit();
		} else {
			Intent intent = new Intent(LoginingAct.this, MainAct2.class);
			intent.putExtra("mainAct", "system_main");
			startActivity(intent);
			finish();
		}
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops a pending onFinish from starting another screen after this one is
		// destroyed.
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}

	
}
