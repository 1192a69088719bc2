/*
 * Lets the user withdraw available commission to a bank card. onCreate reads the available amount
 * and the monthly limit from the intent and picks a card from the bank list already held by the
 * protocol object. The button click validates the typed amount. withdraw then chains two requests:
 * first a commission token, then the withdrawal carrying that token. On success refreshUser
 * reloads the session user and closes the screen. The progress dialog shown in withdraw is hidden
 * in whichever callback ends the chain.
 */
package com.telvatia.chelaichewang.act.ext;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.UserBankBean;
import com.telvatia.chelaichewang.bean.UserBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.google.gson.Gson;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 佣金提现: 提到默认银行卡, 金额不超过可提现佣金.
 */
public class ExtWithdrawAct extends MyActivity {
	/**
	 * Upper bound for a withdrawal, taken from the intent. With the default of 0, every positive
	 * amount is rejected as too large.
	 */
	private double brokerage_usable;
	/**
	 * The chosen card. It stays null when the bank list is missing or empty, and the click handler
	 * then refuses to withdraw.
	 */
	private UserBankBean bank;
	private EditText withdraw_et_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ext_withdraw);
		brokerage_usable = getIntent().getDoubleExtra("brokerage_usable", 0);

		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.actionbar_tv_name)).setText("佣金提现");
		((TextView) findViewById(R.id.withdraw_have)).setText("可提现佣金：" + new DecimalFormat("#0.00").format(brokerage_usable) + "元");
		((TextView) findViewById(R.id.withdraw_desc)).setText("每月最多可提现" + getIntent().getStringExtra("maxTimes") + "次，提现审核通过后转入银行卡");

		// 银行卡列表由佣金页刚刚取回; 用默认卡, 没有默认卡时用第一张
		try {
			// Reads the bank list already fetched into the protocol object; no new request is made
			// here.
			JSONArray list = myApp.getProtocol().fetchBankList().getJSONArray("List");
			for (int i = 0; i < list.length(); i++) {
				UserBankBean b = new Gson().fromJson(list.get(i).toString(), UserBankBean.class);
				// The first card is taken as a fallback, and any later card with isDefault "1"
				// replaces it. For cards A(0), B(1), C(0) the result is B; with several defaults,
				// the last one wins.
				if (bank == null || "1".equals(b.getIsDefault())) {
					bank = b;
				}
			}
			// Shows the last four digits, or the whole number if it has fewer than four. With no
			// card, this dereference throws and the catch leaves the label as laid out.
			String no = bank.getCardNo();
			((TextView) findViewById(R.id.withdraw_et)).setText("提现到：" + bank.getBankName() + " 尾号" + no.substring(Math.max(0, no.length() - 4)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		withdraw_et_money = (EditText) findViewById(R.id.withdraw_et_money);
		findViewById(R.id.withdraw_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double money;
				try {
					money = Double.parseDouble(withdraw_et_money.getText().toString().trim());
				} catch (NumberFormatException e) {
					// Empty or unparseable input becomes 0, so it falls into the "enter an amount"
					// branch.
					money = 0;
				}
				if (money <= 0) {
					myApp.showToastInfo("请输入提现金额");
				} else if (money > brokerage_usable) {
					myApp.showToastInfo("提现金额不能大于可提现佣金");
				} else if (bank == null) {
					myApp.showToastInfo("请先绑定银行卡");
				} else {
					// Sends the trimmed text rather than the parsed double, so the server receives
					// exactly what was typed, for example "12.50".
					withdraw(withdraw_et_money.getText().toString().trim());
				}
			}
		});
	}

	/**
	 * 先取一次性的提现令牌, 再提交提现.
	 */
	private void withdraw(final String money) {
		showProgressDialog();
		myApp.getProtocol().getCommissionToken(this, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				// The token response is read whatever isSucc says; a null result is then reported
				// as a network error.
				JSONObject json = myApp.getProtocol().fetchCommissionToken();
				if (!isSucc || json == null || 1 != json.optInt("res_code")) {
					hideProgressDialog();
					myApp.showToastInfo(json == null ? "网络异常" : json.optString("res_msg"));
					return false;
				}
				String uid = myApp.getUseInfoVo().getUserId();
				// The token from the first response goes into the withdrawal request. The progress
				// dialog stays up across both requests until the inner callback hides it.
				myApp.getProtocol().requestBrokeragewithdraw(ExtWithdrawAct.this, true, uid, bank.getId(), money,
						json.optString("token"), new MyHttpCache.ResultListener() {
							@Override
							public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
								hideProgressDialog();
								JSONObject json = myApp.getProtocol().fetchBrokeragewithdraw();
								if (!isSucc || json == null) {
									return false;
								}
								if (1 != json.optInt("res_code")) {
									myApp.showToastInfo(json.optString("res_msg"));
									return false;
								}
								myApp.showToastInfo("提现申请已提交，请等待审核");
								refreshUser();
								return true;
							}
						});
				// Returning true here only means the second request was started; its outcome is
				// handled by the inner listener.
				return true;
			}
		});
	}

	/**
	 * 佣金已变, 重新取会话用户后关闭.
	 */
	private void refreshUser() {
		// finish runs whether or not the refresh succeeds, so the screen closes after a submitted
		// withdrawal even if the stored user was not updated.
		myApp.getProtocol().requestUserInfoLogout(this, true, "refresh", null, null, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				JSONObject json = myApp.getProtocol().fetchUserInfoLogout();
				if (isSucc && json != null && 1 == json.optInt("res_code")) {
					// Replaces the session user with the whole response parsed as a UserBean.
					myApp.setUseInfoVo(new Gson().fromJson(json.toString(), UserBean.class));
				}
				finish();
				return true;
			}
		});
	}
}
