/*
 * Collects a title and body text for a goods share post and submits them with the user, goods and
 * stage ids from the launch intent. A progress dialog covers the request. On the reply the
 * activity toasts the server message and closes only when res_code is 1, otherwise it stays open
 * so the user can retry.
 */
package com.telvatia.chelaichewang.act.record;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;

import org.json.JSONObject;

/**
 * 晒单: 为获得的商品写标题和感言 (user_info.do 的 share 操作).
 */
public class RecordShareEditAct extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_record_share_edit);
		final String userId = getIntent().getStringExtra("current_user_id");
		final String goodsId = getIntent().getStringExtra("current_goods_id");
		final String stageId = getIntent().getStringExtra("current_stage_id");

		((TextView) findViewById(R.id.actionbar_tv_name)).setText("晒单");
		Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		head_left_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final EditText title = (EditText) findViewById(R.id.share_title);
		final EditText content = (EditText) findViewById(R.id.share_content);
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog();
				// Reads the text when the button is pressed, and empty fields are not checked
				// before sending.
				myApp.getProtocol().requestUserShare(RecordShareEditAct.this, true, "share", userId, "", goodsId, stageId,
						content.getText().toString(), title.getText().toString(), new MyHttpCache.ResultListener() {
							@Override
							public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
								// Hides the dialog first, so it disappears on every outcome,
								// including failure.
								hideProgressDialog();
								JSONObject json = myApp.getProtocol().fetchUserShare();
								if (!isSucc || json == null) {
									// On a failed request or a missing body nothing is shown and
									// the screen stays open; this path returns false, while the
									// handled path returns true.
									return false;
								}
								myApp.showToastInfo(json.optString("res_msg"));
								if (json.optInt("res_code") == 1) {
									finish();
								}
								return true;
							}
						});
			}
		});
	}
}
