/*
 * Lists the delivery addresses held on the current user's info object, lets the user tick one, and
 * submits it as the prize choice. The list is reloaded in onResume, so returning from
 * UserInfoAddressAddAct after adding or editing an address shows the change. selected is a
 * position into list, and the row click listener, the adapter's checkboxes and the submit button
 * all share it. The static addressJson and confirmListener build the request body and handle its
 * reply, and ChooseDuoBaoFragment uses them too. A subclass can set agreeRecharge to "1" to pick
 * an Alipay account from the same list.
 */
package com.telvatia.chelaichewang.act.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.MyFragment;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.user.UserInfoAddressAddAct;
import com.telvatia.chelaichewang.bean.AddressBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领奖方式 "实物": 选一个收货地址寄送奖品. ChooseAlipayFragment 用同一列表选支付宝账号.
 */
public class ChooseGoodsFragment extends MyFragment {
	/**
	 * Protected so that a subclass reusing this list can read the prize fields.
	 */
	protected Context context;
	protected String goodsId, goodsStage, goodsType;
	/** 提交的 agreeRecharge: "0" 寄送实物, "1" 充值到支付宝 */
	protected String agreeRecharge = "0";
	private List<AddressBean> list = new ArrayList<AddressBean>();
	/**
	 * -1 means nothing is ticked. Because this is a position into list, it has to be rechecked
	 * against list.size() whenever list is replaced.
	 */
	private int selected = -1;
	private BaseAdapter adapter;

	public ChooseGoodsFragment() {
	}

	public ChooseGoodsFragment(Context context, String goodsId, String goodsStage, String goodsType) {
		this.context = context;
		this.goodsId = goodsId;
		this.goodsStage = goodsStage;
		this.goodsType = goodsType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setRetainInstance(true);
		// The intro text below is chosen from agreeRecharge when the view is created, so a
		// subclass must set agreeRecharge before then.
		View view = inflater.inflate(R.layout.act_choose_address_list, container, false);
		((TextView) view.findViewById(R.id.choose_address_list_intro)).setText("1".equals(agreeRecharge) ? "请选择收款的支付宝账号" : "请选择收货地址");
		view.findViewById(R.id.user_address_view1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing null opens the address form empty, which adds a new address.
				edit(null);
			}
		});
		adapter = new AddressAdapter();
		ListView listView = (ListView) view.findViewById(R.id.choose_address_listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Only one row can be ticked; notifyDataSetChanged makes the adapter redraw every
				// checkbox from selected.
				selected = position;
				adapter.notifyDataSetChanged();
			}
		});
		view.findViewById(R.id.choose_address_list_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order: first that a row is ticked, then, only in Alipay mode,
				// that the row has an account. A null or empty account counts as missing.
				if (selected < 0) {
					myApp.showToastInfo("请勾选要选择的收货地址");
				} else if ("1".equals(agreeRecharge) && (list.get(selected).getzfb_account() == null || "".equals(list.get(selected).getzfb_account()))) {
					myApp.showToastInfo("请填写支付宝账号");
				} else {
					myApp.getProtocol().requestPrizeConfirmAddressInfo(context, true, myApp.getUseInfoVo().getUserId(), goodsId,
							addressJson(list.get(selected), agreeRecharge), goodsStage, confirmListener(ChooseGoodsFragment.this));
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 新增或编辑地址回来后重新读取, 默认地址预先选中
		list = myApp.getUseInfoVo().getDeliver_address_array();
		// list is replaced with the user info's own array rather than a copy. A selection still in
		// range is kept; otherwise the default address is selected, the last matching id wins, and
		// selected stays -1 if none matches. For example, with three addresses, the second being
		// the default, and selected at 5, selected becomes 1.
		if (selected < 0 || selected >= list.size()) {
			selected = -1;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getId() != null && list.get(i).getId().equals(myApp.getUseInfoVo().getDeliver_address_default())) {
					selected = i;
				}
			}
		}
		// adapter exists here because onCreateView runs before onResume.
		adapter.notifyDataSetChanged();
	}

	/**
	 * A null bean means a new address. Otherwise the form gets the bean plus its id and whether it
	 * is the user's default.
	 */
	private void edit(AddressBean bean) {
		Intent intent = new Intent(context, UserInfoAddressAddAct.class);
		if (bean != null) {
			intent.putExtra("addressBean", bean);
		}
		// For a new address both extras are "". For an existing one, new_address_is_default is "1"
		// when its id equals the default address id, else "0".
		intent.putExtra("new_address_id", bean == null ? "" : bean.getId());
		intent.putExtra("new_address_is_default", bean == null ? "" : bean.getId().equals(myApp.getUseInfoVo().getDeliver_address_default()) ? "1" : "0");
		startActivity(intent);
	}

	/**
	 * confirmAddress.do 的 address 参数: 地址的 json, agreeRecharge 为领奖方式 ("0" 实物, "1" 支付宝, "2" 夺宝币).
	 */
	public static String addressJson(AddressBean address, String agreeRecharge) {
		// With a null address only agreeRecharge is written, e.g. {"agreeRecharge":"2"}. Any
		// getter that returns null leaves its key out, because JSONObject.put with a null value
		// stores nothing.
		JSONObject o = new JSONObject();
		try {
			if (address != null) {
				o.put("id", address.getId());
				o.put("consignee", address.getName());
				o.put("mobile", address.getPhone());
				o.put("province", address.getProvince());
				o.put("city", address.getCity());
				o.put("area", address.getArea());
				o.put("street", address.getDetail());
				o.put("zfbAccount", address.getzfb_account());
				o.put("zfbName", address.getzfb_name());
			}
			o.put("agreeRecharge", agreeRecharge);
		} catch (JSONException e) {
			// The exception is only printed; the JSON built so far is still returned.
			e.printStackTrace();
		}
		return o.toString();
	}

	/**
	 * 确认领奖方式的应答: 成功则关闭选择界面并告知中奖记录刷新, 否则提示服务器消息.
	 */
	static MyHttpCache.ResultListener confirmListener(final Fragment fragment) {
		// The listener returns false on network failure or when no parsed reply is available, and
		// true otherwise. res_msg is toasted whatever res_code is.
		return new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				JSONObject json = MyApplication.getInstance().getProtocol().fetchPrizeConfirmAddressInfo();
				if (!isSucc || json == null) {
					return false;
				}
				MyApplication.getInstance().showToastInfo(json.optString("res_msg"));
				// The null check covers a reply that arrives after the fragment has been detached.
				// RESULT_OK tells the calling screen that a choice was accepted.
				if (json.optInt("res_code") == 1 && fragment.getActivity() != null) {
					fragment.getActivity().setResult(Activity.RESULT_OK);
					fragment.getActivity().finish();
				}
				return true;
			}
		};
	}

	/**
	 * Reads the outer list and selected fields directly, so it always reflects the latest list set
	 * in onResume.
	 */
	private class AddressAdapter extends BaseAdapter {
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
				convertView = LayoutInflater.from(context).inflate(R.layout.act_choose_address_list_item, parent, false);
			}
			final AddressBean bean = list.get(position);
			((CheckBox) convertView.findViewById(R.id.choose_address_item_check)).setChecked(position == selected);
			((TextView) convertView.findViewById(R.id.choose_address_item_name)).setText("收货人：" + bean.getName());
			// The default badge appears only when the row's id equals the user's default address
			// id; a null id never matches.
			convertView.findViewById(R.id.choose_address_item_default).setVisibility(
					bean.getId() != null && bean.getId().equals(myApp.getUseInfoVo().getDeliver_address_default()) ? View.VISIBLE : View.GONE);
			((TextView) convertView.findViewById(R.id.choose_address_item_telephone)).setText("手机号：" + bean.getPhone());
			boolean hasAlipay = bean.getzfb_account() != null && !"".equals(bean.getzfb_account());
			((TextView) convertView.findViewById(R.id.choose_address_item_alipay)).setText("支付宝账号：" + (hasAlipay ? bean.getzfb_account() : "暂未添加"));
			((TextView) convertView.findViewById(R.id.choose_address_item_alipay_name)).setText("支付宝真实姓名："
					+ (bean.getzfb_name() != null && !"".equals(bean.getzfb_name()) ? bean.getzfb_name() : "暂未添加"));
			((TextView) convertView.findViewById(R.id.choose_address_item_address)).setText("收货地址：" + bean.getProvince() + bean.getCity()
					+ bean.getArea() + bean.getDetail());
			// The listener is set again on every bind so that a recycled row edits the bean it now
			// shows, not an earlier one.
			convertView.findViewById(R.id.choose_address_item_edit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					edit(bean);
				}
			});
			return convertView;
		}
	}
}
