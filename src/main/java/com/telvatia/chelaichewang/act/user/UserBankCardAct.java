/*
 * Screen that lists the user's bank cards in a swipe list, where cards can be opened, deleted or
 * added. onResume clears banklist and calls refreshData(true), which requests the list from the
 * server. Its success callback calls refreshData(false), which reads the cached bank list JSON,
 * parses it with Gson and appends it through setData. A swipe delete stores the card's position
 * and id in fields before refresh() sends the delete. When the request succeeds, the callback
 * removes that row locally. The add button is hidden once three or more cards are shown.
 */
package com.telvatia.chelaichewang.act.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.telvatia.chelaichewang.AppTools;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.UserBankBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserBankCardAct extends MyActivity {
	private Context context = this;

	private SwipeMenuListView mybank_lv;

	/**
	 * Set by the swipe-menu handler just before refresh() or refreshDefault() sends it to the
	 * server.
	 */
	protected String bankcardid;
	/**
	 * Backing list for MyBankAdapter; setData appends to it, so it must be cleared before each
	 * reload.
	 */
	private List<UserBankBean> banklist = new ArrayList<UserBankBean>();// 银行卡列表

	private MyBankAdapter adapter;
	/**
	 * Row index of the card being deleted; refresh()'s callback removes this position from
	 * banklist.
	 */
	private int bankcardpos = 0;

	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_bankcard);

		initBarView();
		initView();
	}

	private void initView() {
		mybank_lv = (SwipeMenuListView) findViewById(R.id.mybank_lv);

		/**
		 * 适配器
		 */
		adapter = new MyBankAdapter();
		mybank_lv.setAdapter(adapter);

		mybank_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// position indexes banklist directly; "isAdd" set to "no" opens the bind screen in
				// edit mode with this card.
				UserBankBean userBankBean = banklist.get(position);
				Intent intent = new Intent(UserBankCardAct.this,
						UserBankCardBindAct.class);
				intent.putExtra("isAdd", "no");
				intent.putExtra("userBankBean", userBankBean);
				startActivity(intent);
			}
		});

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0x00, 0x84,
						0xFF)));
				// set item width
				deleteItem.setWidth(130);
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mybank_lv.setMenuCreator(creator);
		// step 2. listener item click event
		mybank_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// The menu has one item, so only index 0 (delete) does anything.
				switch (index) {
				case 0:
					bankcardpos = position;

					// The card id is turned into its decimal string for the delete request.
					bankcardid = java.lang.Integer.valueOf(banklist
							.get(position).getId()).toString();
					// 调用删除银行卡接口
					refresh();
					break;
				}
				// false : close the menu; true : not close the menu
				return false;
			}
		});

		// 添加银行卡
		button = (Button) findViewById(R.id.mybank_ib_addbank);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserBankCardAct.this,
						UserBankCardBindAct.class);
				// "yes" opens the bind screen in add mode with no card attached.
				intent.putExtra("isAdd", "yes");
				startActivity(intent);
			}
		});
	}

	/**
	 * 刷新界面
	 */
	public void refreshData(boolean update) {
		// If reading the user id throws, the login screen is opened but the method goes on with an
		// empty user_id.
		String user_id = "";
		try {
			user_id = myApp.getUseInfoVo().getUserId();
		} catch (Exception e) {
			Intent intent = new Intent(context, UserLoginAct.class);
			intent.putExtra("select", "user");
			startActivity(intent);
		}
		// A request is sent when update is true or fetchUserBankcard() returns null; otherwise the
		// cached fetchBankList() JSON is parsed.
		if (update || myApp.getProtocol().fetchUserBankcard() == null) {
			myApp.getProtocol().requestBankList(context, true, user_id,
					new MyHttpCache.ResultListener() {

						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							if (isSucc) {
								// Calls itself again with false, so the second pass reads the
								// cached data instead of sending another request.
								refreshData(false);
								return true;
							}
							return false;
						}
					});
		} else {
			JSONObject jsonObject = myApp.getProtocol().fetchBankList();
			if (jsonObject != null) {
				try {
					Gson gson = new Gson();
					// Each element of the "List" array is parsed into a UserBankBean by Gson.
					JSONArray bank_list = jsonObject.getJSONArray("List");
					List<UserBankBean> list = new ArrayList<UserBankBean>();
					for (int i = 0; i < bank_list.length(); i++) {
						UserBankBean userBankBean = gson.fromJson(bank_list
								.get(i).toString(), UserBankBean.class);
						list.add(userBankBean);
					}
					setData(list);
				} catch (Exception e) {
					// A parse error is only logged, and banklist stays as it was.
					e.printStackTrace();
				}
			}
		}
	}

	public void setData(List<UserBankBean> lists) {

		// Three or more cards hide the add button: three cards hide it, two show it.
		if (lists.size() >= 3) {
			button.setVisibility(View.GONE);
		} else {
			button.setVisibility(View.VISIBLE);
		}
		// Appends rather than replaces, which is why callers clear banklist first.
		for (UserBankBean vo : lists) {
			banklist.add(vo);
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Clearing before the reload keeps setData's append from listing each card twice after
		// returning from the bind screen.
		if (banklist.size() != 0) {
			banklist.clear();
			adapter.notifyDataSetChanged();
		}
		/** 刷新银行卡列表 */
		refreshData(true);

	}

	private void initBarView() {
		Button btn_left = ((Button) findViewById(R.id.actionbar_btn_left));
		btn_left
				.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.actionbar_tv_name)).setText("银行卡");
	}

	/**
	 * 设置默认银行卡
	 */
	public void refreshDefault() {
		// Sets bankcardid as the default card. On success it sends a follow-up "refresh" request,
		// then clears and reloads the list once that succeeds.
		myApp.getProtocol().requestBankDefault(context, true, bankcardid,
				new MyHttpCache.ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						if (isSucc) {
							myApp.getProtocol().requestUserInfoLogout(context,
									false, "refresh", null, null,
									new MyHttpCache.ResultListener() {
										@Override
										public boolean OnResult(
												boolean isSucc,
												ResultListenerCodeEnum code) {
											if (isSucc) {
												banklist.clear();
												refreshData(true);
												return true;
											}
											return false;
										}
									});

							return true;
						}
						return false;
					}
				});

	}

	/**
	 * 解绑银行卡
	 */
	public void refresh() {
		// Deletes the card in bankcardid. On success the row at bankcardpos is removed locally
		// instead of reloading the whole list.
		myApp.getProtocol().requestBankDelete(context, true, bankcardid,
				new MyHttpCache.ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						if (isSucc) {
							banklist.remove(bankcardpos);
							adapter.notifyDataSetChanged();
							mybank_lv.refreshDrawableState();
							// Applies the same three-card limit as setData to the shortened list.
							if (banklist.size() >= 3) {
								button.setVisibility(View.GONE);
							} else {
								button.setVisibility(View.VISIBLE);
							}
							// Sends a follow-up "refresh" request; its result does not change the
							// screen.
							myApp.getProtocol().requestUserInfoLogout(context,
									false, "refresh", null, null,
									new MyHttpCache.ResultListener() {
										@Override
										public boolean OnResult(
												boolean isSucc,
												ResultListenerCodeEnum code) {
											if (isSucc) {
												return true;
											}
											return false;
										}
									});
							return true;
						}
						return false;
					}
				});
	}

	/**
	 * 适配器
	 */
	class MyBankAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return banklist.size();
		}

		@Override
		public Object getItem(int position) {
			return banklist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable id, so the position is used.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when no recycled view is given, and keeps its TextViews in a
			// ViewHolder tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.act_user_bankcard_listitem, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.mybank_item_tv_name);
				holder.tv_cardNO = (TextView) convertView
						.findViewById(R.id.mybank_item_tv_bankNO);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A card whose isDefault is "1" is drawn in the same blue as the delete item; all
			// others are dark grey.
			if (banklist.get(position).getIsDefault().equals("1")) {
				holder.tv_cardNO.setTextColor(0xff0084ff);
				holder.tv_name.setTextColor(0xff0084ff);
				
			} else {
				holder.tv_cardNO.setTextColor(0xff333333);
				holder.tv_name.setTextColor(0xff333333);
			}

			holder.tv_name.setText(banklist.get(position).getBankName());

			// The card number is formatted by AppTools.bankStyle. A null number sets empty text so
			// a recycled row does not show the previous card.
			if (banklist.get(position).getCardNo() != null) {
				String bank = AppTools.bankStyle(banklist.get(position)
						.getCardNo());
				holder.tv_cardNO.setText(bank);
			} else {
				holder.tv_cardNO.setText("");
			}

			return convertView;
		}

	}

	class ViewHolder {
		TextView tv_name, tv_cardNO;
	}

}
