/*
 * Edits the user's nickname. The field is prefilled from the cached user info, and the action-bar
 * Save button validates and sends it. On success the cached user info takes the same name, so
 * screens reading it see the change without a refresh, and the screen closes; a res_code other
 * than 1 shows the server message and keeps the screen open.
 */
package com.telvatia.chelaichewang.act.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvatia.chelaichewang.AppTools;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;

import org.json.JSONObject;

/**
 * 修改昵称.
 */
public class UserInfoNickNameAct extends MyActivity {
	private Context context = this;
	private EditText nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_info_nickname);
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.actionbar_tv_name)).setText("修改昵称");
		TextView btn_right = (TextView) findViewById(R.id.actionbar_tv_right);
		btn_right.setText("保存");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		nickname = (EditText) findViewById(R.id.nickname);
		// Without cached user info the field starts empty.
		if (myApp.getUseInfoVo() != null) {
			nickname.setText(myApp.getUseInfoVo().getNickName());
		}
	}

	private void save() {
		// The text is trimmed, so a name of only spaces counts as empty and is rejected before any
		// request.
		final String name = nickname.getText().toString().trim();
		if (!AppTools.checkStringNoNull(name)) {
			myApp.showToastInfo("昵称不能为空");
			return;
		}
		myApp.getProtocol().requestUserInfoName(context, true, "name", name, myApp.getUseInfoVo().getUserId(),
				new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						JSONObject json = myApp.getProtocol().fetchUserInfoName();
						if (isSucc && json != null) {
							if (1 != json.optInt("res_code")) {
								myApp.showToastInfo(json.optString("res_msg"));
							} else {
								// Stores the name captured before the request, not the field's
								// current text, so edits typed while waiting are not saved.
								myApp.getUseInfoVo().setNickName(name);
								myApp.showToastInfo("昵称修改成功");
								finish();
							}
						}
						return true;
					}
				});
	}
}
