/*
 * Edits one bank card. In add mode the form starts empty; in edit mode the card passed in the
 * intent is reloaded from the server to fill the form. The bank is chosen from a server-provided
 * list and the region through the address screen's province and city picker, and both write into
 * fields that save reads back. save validates the form, sends either an add or an update request,
 * and after success refreshes the logged-in user's info before finishing.
 */
package com.telvatia.chelaichewang.act.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telvatia.chelaichewang.AppTools;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.UserBankBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 绑定银行卡 (isAdd 为 yes) 或修改已绑定的卡 (userBankBean).
 */
public class UserBankCardBindAct extends MyActivity {
	private Context context = this;
	private EditText addBank_name, addBank_et_bankNO, addBank_et_bankDital;
	private TextView addBank_tv_bank, addBank_tv_area;
	private CheckBox card_default;
	private UserBankBean bank;
	/**
	 * Region values set by the picker or by the detail load. They start empty, so the province
	 * check in save fails until a region is set.
	 */
	private String province = "", city = "", area = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_bankcardbind);
		// Edit mode applies only when isAdd is exactly "no". Any other value, including a missing
		// extra, means add mode with bank null, and every later branch keys off that null.
		bank = "no".equals(getIntent().getStringExtra("isAdd")) ? (UserBankBean) getIntent().getSerializableExtra("userBankBean") : null;
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.actionbar_tv_name)).setText(bank == null ? "添加银行卡" : "修改银行卡");

		addBank_name = (EditText) findViewById(R.id.addBank_name);
		addBank_et_bankNO = (EditText) findViewById(R.id.addBank_et_bankNO);
		addBank_et_bankDital = (EditText) findViewById(R.id.addBank_et_bankDital);
		addBank_tv_bank = (TextView) findViewById(R.id.addBank_tv_bank);
		addBank_tv_area = (TextView) findViewById(R.id.addBank_tv_area);
		card_default = (CheckBox) findViewById(R.id.card_default);

		findViewById(R.id.add_rl_bank).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickBank();
			}
		});
		findViewById(R.id.add_rl_area).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoAddressAddAct.pickArea(UserBankCardBindAct.this, "province", "", null, new UserInfoAddressAddAct.OnAreaListener() {
					@Override
					public void onArea(String p, String c) {
						province = p;
						city = c;
						// The picker returns only province and city, so any district loaded for an
						// existing card is cleared.
						area = "";
						addBank_tv_area.setText(p + " " + c);
					}
				});
			}
		});
		findViewById(R.id.addBank_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		// Only edit mode fetches details, and the form is filled asynchronously when the response
		// arrives.
		if (bank != null) {
			refreshDetail();
		}
	}

	/** 修改时取卡的全部信息 */
	private void refreshDetail() {
		myApp.getProtocol().requestBankDetail(context, true, bank.getId(), new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				JSONObject json = myApp.getProtocol().fetchBankDetail();
				if (isSucc && json != null) {
					JSONObject card = json.optJSONObject("bank");
					// A res_code other than 1, or a missing bank object, leaves the form as it is
					// and shows the server message.
					if (1 != json.optInt("res_code") || card == null) {
						myApp.showToastInfo(json.optString("res_msg"));
						return true;
					}
					addBank_name.setText(card.optString("realName"));
					addBank_tv_bank.setText(card.optString("bankName"));
					addBank_et_bankNO.setText(card.optString("cardNo"));
					addBank_et_bankDital.setText(card.optString("bankSubName"));
					province = card.optString("province");
					city = card.optString("city");
					area = card.optString("area");
					addBank_tv_area.setText(province + " " + city);
					// Only the string "1" checks the default box; any other or missing value
					// leaves it unchecked.
					card_default.setChecked("1".equals(card.optString("isDefault")));
				}
				return true;
			}
		});
	}

	private void pickBank() {
		myApp.getProtocol().requestBankNameList(context, true, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				JSONObject json = myApp.getProtocol().fetchBankNameList();
				// With a null body or no List array, no dialog appears and the user sees no
				// message.
				JSONArray banks = json == null ? null : json.optJSONArray("List");
				if (isSucc && banks != null) {
					final String[] names = new String[banks.length()];
					for (int i = 0; i < names.length; i++) {
						// Only bankName is taken from each entry; the chosen name goes into the
						// bank label, which save reads back.
						names[i] = banks.optJSONObject(i).optString("bankName");
					}
					new AlertDialog.Builder(context).setTitle("选择银行").setItems(names, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							addBank_tv_bank.setText(names[which]);
						}
					}).show();
				}
				return true;
			}
		});
	}

	private void save() {
		String realName = addBank_name.getText().toString().trim();
		// The bank name comes from the label written by the bank picker or the detail load, not
		// from a typed field.
		String bankName = addBank_tv_bank.getText().toString();
		// Removes spaces anywhere in the card number, so "6222 0000 1111" is sent as 622200001111.
		String cardNo = addBank_et_bankNO.getText().toString().replace(" ", "");
		String subName = addBank_et_bankDital.getText().toString().trim();
		// Checks run in form order and only the first failure is reported; the district is never
		// required.
		if (!AppTools.checkStringNoNull(realName)) {
			myApp.showToastInfo("请输入持卡人姓名");
		} else if (!AppTools.checkStringNoNull(bankName)) {
			myApp.showToastInfo("请选择开户银行");
		} else if (!AppTools.checkStringNoNull(cardNo)) {
			myApp.showToastInfo("请输入银行卡号");
		} else if (!AppTools.checkStringNoNull(province)) {
			myApp.showToastInfo("请选择开户地区");
		} else if (!AppTools.checkStringNoNull(subName)) {
			myApp.showToastInfo("请输入开户支行");
		} else {
			MyHttpCache.ResultListener listener = new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					// Reads the reply of whichever call save issued, chosen by the same bank null
					// test used when sending.
					JSONObject json = bank == null ? myApp.getProtocol().fetchBankAdd() : myApp.getProtocol().fetchBankUpdate();
					if (isSucc && json != null) {
						myApp.showToastInfo(1 != json.optInt("res_code") ? json.optString("res_msg") : "银行卡保存成功");
						// The screen closes only inside the user info refresh callback, whatever
						// that refresh's outcome.
						if (1 == json.optInt("res_code")) {
							// 选卡页读的是用户信息
							myApp.getProtocol().requestUserInfoLogin(context, true, "refresh", null, null,
									new MyHttpCache.ResultListener() {
										@Override
										public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
											finish();
											return true;
										}
									});
						}
					}
					return true;
				}
			};
			// Needs cached user info; the user id is read at save time, not when the screen
			// opened.
			String uid = myApp.getUseInfoVo().getUserId();
			// The default flag goes as the string "1" or "0" when adding but as int 1 or 0 when
			// updating, and the update also carries the card id.
			if (bank == null) {
				myApp.getProtocol().requestBankAdd(context, true, realName, bankName, subName, cardNo, province, city, area, uid,
						card_default.isChecked() ? "1" : "0", listener);
			} else {
				myApp.getProtocol().requestBankUpdate(context, true, realName, bankName, subName, cardNo, province, city, area, uid,
						card_default.isChecked() ? 1 : 0, bank.getId(), listener);
			}
		}
	}
}
