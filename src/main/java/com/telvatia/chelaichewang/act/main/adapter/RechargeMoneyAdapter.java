/*
 * Fills a grid of recharge amounts from a string array. Only the cell whose string is the selected
 * amount gets the czme background; the others get czmewxz. setSelectedPosition takes the amount
 * string itself, not an index. The selection starts as null, so no cell matches it.
 */
package com.telvatia.chelaichewang.act.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvatia.chelaichewang.R;

/**
 * 充值中的金额选择
 */
public class RechargeMoneyAdapter extends BaseAdapter {

	private Context context;
	private String[] moneyStr;
	private String selectMoney;

	public RechargeMoneyAdapter(Context context, String[] moneyStr) {
		this.context = context;
		this.moneyStr = moneyStr;
	}
	
	public void setSelectedPosition(String position) {
		selectMoney = position;
	}

	@Override
	public int getCount() {
		return moneyStr.length;
	}

	@Override
	public Object getItem(int position) {
		return moneyStr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// No holder is kept, so the TextView is looked up with findViewById on every bind.
			convertView = (LayoutInflater
					.from(context)
					.inflate(
							R.layout.act_user_recharge2_gridviewitem, null));
		}
		TextView recharge_money = (TextView) convertView
				.findViewById(R.id.recharge_money);
		recharge_money.setText(moneyStr[position]);
		// The test is reference equality. A cell is marked only when selectMoney is the same
		// String object as its array entry, such as the value getItem returns. An equal string
		// built elsewhere does not match.
		if (moneyStr[position] ==  selectMoney) {
			recharge_money.setBackgroundResource(R.drawable.czme);
		} else {
			recharge_money.setBackgroundResource(R.drawable.czmewxz);
		}
		return convertView;
	}
}
