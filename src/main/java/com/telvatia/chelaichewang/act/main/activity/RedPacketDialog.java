/*
 * Shows a popup layout with two tappable views. The image opens the extension screen in its
 * "ext_user_gift" mode, and the close view only finishes; either way this activity ends.
 */
package com.telvatia.chelaichewang.act.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.ext.ExtAct;

/**
 * 注册送红包的弹窗: 点击红包打开"我的红包" (current_user_id 的红包列表).
 */
public class RedPacketDialog extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redpacket_dialog);
		findViewById(R.id.activityRedPacket_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RedPacketDialog.this, ExtAct.class);
				intent.putExtra("act", "ext_user_gift");
				// The user id is copied from this activity's own launch intent, so whoever opens
				// this popup must supply it; if the extra is absent, null is forwarded.
				intent.putExtra("current_user_id", getIntent().getStringExtra("current_user_id"));
				startActivity(intent);
				// Finishing right after launching means pressing Back on the gift list does not
				// return to this popup.
				finish();
			}
		});
		findViewById(R.id.activityRedPacket_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
