/*
 * Popup activity that shows the event image from the activityImg extra. Tapping the image opens
 * activityUrl through Utils.urlIntentJudge with the title 活动详情 and closes the popup; the close
 * button only closes it.
 */
package com.telvatia.chelaichewang.act.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.util.Utils;
import com.lidroid.xutils.BitmapUtils;

/**
 * 首页活动弹窗: 显示活动图片 (activityImg), 点击图片打开活动链接 (activityUrl).
 */
public class EventDialog extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home_event_dialog);
		final String activityUrl = getIntent().getStringExtra("activityUrl");
		ImageView img = (ImageView) findViewById(R.id.activity_home_event_img);
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.display(img, getIntent().getStringExtra("activityImg"));
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null or empty URL, tapping the image only closes the popup.
				if (activityUrl != null && !"".equals(activityUrl)) {
					Utils.urlIntentJudge(myApp, EventDialog.this, activityUrl, "活动详情");
				}
				// finish runs after the link is handed off, so the popup is gone when the user
				// comes back.
				finish();
			}
		});
		findViewById(R.id.activity_home_event_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
