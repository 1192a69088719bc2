/*
 * Collects a feedback text and submits it for the logged-in user. The button handler validates the
 * text and calls refreshData(true), which sends it through the protocol layer. The success
 * callback calls refreshData(false), which reads the cached reply and toasts its res_msg. A user
 * without user info is sent to UserLoginAct instead.
 */
package com.telvatia.chelaichewang.act.user;

import android.content.Context;
import android.content.Intent;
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

public class UserSettingsSuggestionAct extends MyActivity {

	private EditText user_suggess_edit;
	private Button user_suggess_button;
	private String barname;
	private String user_suggess;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_settings_suggestion);
		// The action bar title is whatever the launching Intent passes as barname.
		barname = getIntent().getStringExtra("barname");
		initBarView();
		initView();
	}

	private void initBarView() {
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);

		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(barname);
	}

	private void initView() {
		user_suggess_edit = (EditText) findViewById(R.id.user_suggess_edit);
		user_suggess_button = (Button) findViewById(R.id.user_suggess_button);
		user_suggess_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				user_suggess = user_suggess_edit.getText().toString();
				if (user_suggess == null
						|| user_suggess.equals("")) {
					myApp.showToastInfo(getString(R.string.user_suggess));
				}else if(user_suggess.length() > 200){
					myApp.showToastInfo("意见反馈最多可输入200字");
				}else {
					refreshData(true);
					// finish runs right after the request is sent, without waiting for the reply.
					// Without user info the activity stays open while the login screen starts.
					if (myApp.getUseInfoVo() != null)
						finish();
				}
			}
		});
	}

	public void refreshData(boolean update){
		String user_id = "";
		// Any exception while reading the user id, such as a null getUseInfoVo, opens the login
		// screen with select=user and skips the submit.
		try{
			user_id = myApp.getUseInfoVo().getUserId();
		} catch (Exception e) {
			Intent intent = new Intent();
			intent.setClass(context, UserLoginAct.class);
			intent.putExtra("select", "user");
			startActivity(intent);
			e.printStackTrace();
			return;
		}
		if (update || myApp.getProtocol().fetchUserAdvice() == null) {
			myApp.getProtocol().requestUserAdvice(context,true,"advice", user_id, user_suggess,new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					boolean result = false;
					if (isSucc) {
						refreshData(false);
						result = true;
					}
					return result;
				}
			});
		}else {
			// The same res_msg toast appears whether res_code is 1 or not.
			JSONObject jsonObject = myApp.getProtocol().fetchUserAdvice();
			if (jsonObject != null) {
				int res = jsonObject.optInt("res_code");
				if (1 != res) {
					myApp.showToastInfo(jsonObject.optString("res_msg"));
				}else {
					myApp.showToastInfo(jsonObject.optString("res_msg"));
				}
			}
		}
	}
}
