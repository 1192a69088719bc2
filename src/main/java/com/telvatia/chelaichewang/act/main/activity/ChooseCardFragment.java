/*
 * Lets the user pick one of their bank cards to receive a prize's cash value. The cards come from
 * the session user's deliver_bank_array, reloaded on every onResume so cards added or edited in
 * UserBankCardBindAct appear. selected indexes that list; it is kept across resumes while still in
 * range, and otherwise falls back to the first card marked default. The confirm button sends the
 * chosen card's id with goodsId and goodsStage through requestPrizeConfirmAddressInfo, and
 * ChooseGoodsFragment.confirmListener handles the result.
 */
package com.telvatia.chelaichewang.act.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telvatia.chelaichewang.AppTools;
import com.telvatia.chelaichewang.MyFragment;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.user.UserBankCardBindAct;
import com.telvatia.chelaichewang.bean.UserBankBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 领奖方式 "银行卡": 奖品折现转入所选银行卡.
 */
public class ChooseCardFragment extends MyFragment {
	/**
	 * Set only by the four-argument constructor; the no-argument form leaves this and the goods
	 * fields null.
	 */
	private Context context;
	private String goodsId, goodsStage;
	private List<UserBankBean> list = new ArrayList<UserBankBean>();
	/**
	 * -1 means no card is chosen, and the confirm button then only shows a toast.
	 */
	private int selected = -1;
	private BaseAdapter adapter;

	public ChooseCardFragment() {
	}

	public ChooseCardFragment(Context context, String goodsId, String goodsStage, String goodsType) {
		this.context = context;
		this.goodsId = goodsId;
		this.goodsStage = goodsStage;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A retained instance keeps its fields, including context and selected, across
		// configuration changes.
		setRetainInstance(true);
		View view = inflater.inflate(R.layout.act_choose_card_list, container, false);
		view.findViewById(R.id.user_card_view1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserBankCardBindAct.class);
				intent.putExtra("isAdd", "yes");
				startActivity(intent);
			}
		});
		adapter = new CardAdapter();
		ListView listView = (ListView) view.findViewById(R.id.choose_card_listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Tapping a row selects it, and the refresh redraws every checkbox from the new
				// index.
				selected = position;
				adapter.notifyDataSetChanged();
			}
		});
		view.findViewById(R.id.choose_card_list_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selected < 0) {
					myApp.showToastInfo("请选择银行卡");
				} else {
					// Sends the selected card's id with goodsId and goodsStage; confirmListener
					// handles the response for this fragment.
					myApp.getProtocol().requestPrizeConfirmAddressInfo(context, true, myApp.getUseInfoVo().getUserId(), goodsId, "", goodsStage,
							list.get(selected).getId(), ChooseGoodsFragment.confirmListener(ChooseCardFragment.this));
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Replaces the whole list, so edits made in the bind screen appear on return.
		list = myApp.getUseInfoVo().getDeliver_bank_array();
		if (list == null) {
			list = new ArrayList<UserBankBean>();
		}
		// Drops a selection that no longer fits: with selected 2 and only two cards left, it
		// resets to -1.
		if (selected >= list.size()) {
			selected = -1;
		}
		// Stops at the first default card because selected becomes non-negative. If no card is
		// default, the selection stays -1.
		for (int i = 0; selected < 0 && i < list.size(); i++) {
			if ("1".equals(list.get(i).getIsDefault())) {
				selected = i;
			}
		}
		adapter.notifyDataSetChanged();
	}

	private class CardAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.act_choose_card_list_item, parent, false);
			}
			// Final so the edit listener below captures this row's card. The listener is set again
			// on every bind, so a recycled row always edits the card it currently shows.
			final UserBankBean bean = list.get(position);
			((CheckBox) convertView.findViewById(R.id.choose_card_item_check)).setChecked(position == selected);
			((TextView) convertView.findViewById(R.id.choose_card_item_name)).setText("持卡人：" + bean.getRealName());
			// The default badge is shown only when isDefault is "1".
			convertView.findViewById(R.id.choose_card_item_default).setVisibility("1".equals(bean.getIsDefault()) ? View.VISIBLE : View.GONE);
			((TextView) convertView.findViewById(R.id.choose_card_item_bank)).setText("开户行：" + bean.getBankName());
			((TextView) convertView.findViewById(R.id.choose_card_item_num)).setText("卡    号：" + AppTools.bankStyle(bean.getCardNo()));
			convertView.findViewById(R.id.choose_card_item_edit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, UserBankCardBindAct.class);
					// isAdd "no" together with the bean opens the bind screen for editing this
					// card rather than adding a new one.
					intent.putExtra("isAdd", "no");
					intent.putExtra("userBankBean", bean);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
