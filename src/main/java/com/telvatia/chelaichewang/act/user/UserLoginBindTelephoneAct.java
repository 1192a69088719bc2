/*
 * Binds a phone number to a third-party account. The account's loginType and openId arrive as
 * intent extras. The user requests an SMS code for a checked phone number, then submits the number
 * and code with that identity. When res_code is 1, it logs in with the same identity. If launched
 * from the login screen, it posts 12 to UserLoginAct.loginHandler so that screen also closes with
 * RESULT_OK, then finishes itself.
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
 * 第三方账号绑定手机号: 短信验证后绑定 (bind_other_loing_mobile.do), 再以第三方账号登录.
 */
public class UserLoginBindTelephoneAct extends MyActivity {
	private Context context = this;
	private EditText bind_tel, bind_tel_code;
	/**
	 * Read once in onCreate with no null check, and passed as is to the bind and login requests.
	 */
	private String fromAct, loginType, openId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_login_bind_telephone);
		fromAct = getIntent().getStringExtra("fromAct");
		loginType = getIntent().getStringExtra("loginType");
		openId = getIntent().getStringExtra("openId");

		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back only finishes; no result is set for the caller.
				finish();
			}
		});
		((TextView) findViewById(R.id.actionbar_tv_name)).setText("绑定手机号");

		bind_tel = (EditText) findViewById(R.id.bind_tel);
		bind_tel_code = (EditText) findViewById(R.id.bind_tel_code);
		findViewById(R.id.bind_tel_code_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = bind_tel.getText().toString().trim();
				// The same phone check guards both the code request and bind().
				if (!AppTools.chekPhone(phone)) {
					myApp.showToastInfo(getString(R.string.user_add_address_phone));
					return;
				}
				myApp.getProtocol().fetchCodeRegMobileCode(context, true, phone, "", "bind", new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						if (isSucc) {
							// The response is read back through the no-argument overload. res_msg
							// is shown whenever isSucc is true, whatever res_code says.
							myApp.showToastInfo(myApp.getProtocol().fetchCodeRegMobileCode().optString("res_msg"));
						}
						return true;
					}
				});
			}
		});
		findViewById(R.id.bind_tel_but).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bind();
			}
		});
	}

	private void bind() {
		String phone = bind_tel.getText().toString().trim();
		String code = bind_tel_code.getText().toString().trim();
		// Checks run in order: phone first, then a non-empty code. Only the first failure is
		// shown.
		if (!AppTools.chekPhone(phone)) {
			myApp.showToastInfo(getString(R.string.user_add_address_phone));
		} else if (!AppTools.checkStringNoNull(code)) {
			myApp.showToastInfo("验证码不能为空");
		} else {
			showProgressDialog();
			// Inside OnResult, code is the callback's result enum, which shadows the SMS code
			// local above.
			myApp.getProtocol().requestUserBindTelephone(context, true, loginType, openId, phone, code, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					hideProgressDialog();
					JSONObject json = myApp.getProtocol().fetchUserBindTelephone();
					if (isSucc && json != null) {
						// Only res_code 1 moves on to login(). Any other value shows the server's
						// res_msg and leaves the screen open.
						if (1 != json.optInt("res_code")) {
							myApp.showToastInfo(json.optString("res_msg"));
						} else {
							login();
						}
					}
					return true;
				}
			});
		}
	}

	private void login() {
		// Builds the content JSON with UserLoginAct.content, so it matches what the login screen
		// sends for the same account.
		myApp.getProtocol().requestUserInfoOtherLogin(context, true, "login", loginType, openId,
				UserLoginAct.content(loginType, openId), "login", new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						if (isSucc && myApp.getUseInfoVo() != null) {
							myApp.showToastInfo("绑定成功");
							// The null check covers the case where UserLoginAct has never run
							// onCreate, since loginHandler is only set there.
							if ("login".equals(fromAct) && UserLoginAct.loginHandler != null) {
								UserLoginAct.loginHandler.sendEmptyMessage(12);
							}
							// Finishes only on success; a failed login leaves the user on this
							// screen.
							finish();
						}
						return true;
					}
				});
	}
}
