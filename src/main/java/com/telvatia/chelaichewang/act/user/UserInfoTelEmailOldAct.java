/*
 * Changes the account's phone number in three steps: a code is requested for the typed number, the
 * typed code is checked against that number, and only after the check returns 1 is the number
 * change sent. On success the cached user info takes the new number and the screen closes. Every
 * step validates the phone format first, and any res_code other than 1 shows the server message
 * and stops the chain.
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
 * 修改手机号: 新手机号收短信验证 (code_info.do), 验证通过后更换 (user_info.do update_tel).
 */
public class UserInfoTelEmailOldAct extends MyActivity {
	private Context context = this;
	private EditText new_tel_email, code_sms_email_new;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_info_tel_email_old);
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.actionbar_tv_name)).setText("修改手机号");
		((TextView) findViewById(R.id.user_info_telephone_tv)).setText("当前手机号: " + myApp.getUseInfoVo().getMobilePhone());
		new_tel_email = (EditText) findViewById(R.id.new_tel_email);
		code_sms_email_new = (EditText) findViewById(R.id.code_sms_email_new);
		findViewById(R.id.get_code_new).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is validated before a code is requested, so no request goes out for a
				// malformed number.
				String phone = new_tel_email.getText().toString().trim();
				if (!AppTools.chekPhone(phone)) {
					myApp.showToastInfo(getString(R.string.user_add_address_phone));
					return;
				}
				// Called with arguments, this sends the request; called with none in the callback,
				// it reads the reply. The same "update_tel" value is passed to the later check.
				myApp.getProtocol().fetchCodeRegMobileCode(context, true, phone, "", "update_tel", new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						if (isSucc) {
							// Shows the server's res_msg, whatever res_code the reply holds.
							myApp.showToastInfo(myApp.getProtocol().fetchCodeRegMobileCode().optString("res_msg"));
						}
						return true;
					}
				});
			}
		});
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		// The phone is re-read and re-validated here because the field may have changed since the
		// code was requested; the number checked is the one in the field now.
		final String phone = new_tel_email.getText().toString().trim();
		String code = code_sms_email_new.getText().toString().trim();
		if (!AppTools.chekPhone(phone)) {
			myApp.showToastInfo(getString(R.string.user_add_address_phone));
		} else if (!AppTools.checkStringNoNull(code)) {
			myApp.showToastInfo("验证码不能为空");
		} else {
			// The check pairs the number with the code and the same "update_tel" value used when
			// the code was requested.
			myApp.getProtocol().requestCodeInfo(context, true, "check", phone, code, "update_tel", null, null, null,
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							JSONObject json = myApp.getProtocol().fetchCodeInfo();
							if (isSucc && json != null) {
								if (1 != json.optInt("res_code")) {
									myApp.showToastInfo(json.optString("res_msg"));
								} else {
									// Passes on the phone captured at submit time, so the number
									// that gets changed is the one that was verified.
									updateTel(phone);
								}
							}
							return true;
						}
					});
		}
	}

	private void updateTel(final String phone) {
		myApp.getProtocol().requestUserInfoUpdateTel(context, true, "update_tel", phone, myApp.getUseInfoVo().getUserId(),
				new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						JSONObject json = myApp.getProtocol().fetchUserInfoUpdateTel();
						if (isSucc && json != null) {
							if (1 != json.optInt("res_code")) {
								myApp.showToastInfo(json.optString("res_msg"));
							} else {
								// Updating the cached number lets screens that read user info show
								// it without a refresh call.
								myApp.getUseInfoVo().setMobilePhone(phone);
								myApp.showToastInfo("手机号修改成功");
								finish();
							}
						}
						return true;
					}
				});
	}
}
