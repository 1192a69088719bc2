/*
 * Success screen after payment. It reads the pay reply through fetchUserInfoPay and, for a cart
 * purchase, adds each item's title, stage and codes to the message. Either button opens the next
 * screen and then finishes this one: one goes to the home tab of MainAct2, the other to the
 * single-item buy record list.
 */
package com.telvatia.chelaichewang.act.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.main.MainAct2;
import com.telvatia.chelaichewang.act.record.RecordAct;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付成功页: 标题取自 title; 购物车支付 (cart_pay 为 "0") 列出 pay.do 分配的夺宝号码.
 */
public class PaySuccessAct extends MyActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_operation_finish);

		Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		// Setting a listener here means MyActivity does not install its default one. Back goes
		// through onClick below, which matches no case and just finishes.
		head_left_but.setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_tv_name)).setText(getIntent().getStringExtra("title"));

		StringBuilder text = new StringBuilder("恭喜您，参与成功\n请等待系统为您揭晓");
		JSONObject rootJson = myApp.getProtocol().fetchUserInfoPay();
		JSONArray goods = rootJson == null ? null : rootJson.optJSONArray("goods");
		// Codes are listed only when the extra is exactly "0" and the reply has a goods array;
		// otherwise only the fixed message is shown.
		if ("0".equals(getIntent().getStringExtra("cart_pay")) && goods != null) {
			for (int i = 0; i < goods.length(); i++) {
				JSONObject item = goods.optJSONObject(i);
				// Comma-separated codes become space-separated, so "10001,10002" shows as "10001
				// 10002".
				text.append("\n\n").append(item.optString("goods_title")).append(" (第").append(item.optString("goods_stage"))
						.append("期)\n夺宝号码: ").append(item.optString("codes").replace(",", " "));
			}
		}
		((TextView) findViewById(R.id.finish_tv)).setText(text);
		findViewById(R.id.pay_success_buy).setOnClickListener(this);
		findViewById(R.id.pay_success_select).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_success_buy:
			Intent intent = new Intent(this, MainAct2.class);
			intent.putExtra("fragment", "home");
			// SINGLE_TOP together with CLEAR_TOP reuses an existing MainAct2 instead of recreating
			// it, and delivers the "fragment" extra to its onNewIntent.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.pay_success_select:
			startActivity(new Intent(this, RecordAct.class).putExtra("act", "yg_buy_single_record"));
			break;
		}
		// Every click, including the back button, ends here.
		finish();
	}
}
