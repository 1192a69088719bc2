/*
 * Shows the user's saved delivery addresses in a swipe list and, unless opened with fromActivity
 * "userInfo", lets one be picked and confirmed for a prize. The list comes from the app's
 * user-info record and is handed to MyAdapter, whose isSelect map records the checked row; the
 * confirm button reads that map through getIsSelect. Rows open UserInfoAddressAddAct for editing,
 * and swiping a row deletes it through refresh(). onResume reloads the list and rebuilds the views
 * each time the screen returns, and a confirmed choice goes back to the caller as an addressBean
 * extra with RESULT_OK.
 */
package com.telvatia.chelaichewang.act.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.telvatia.chelaichewang.DialogGetter;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.AddressBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoAddressAct extends MyActivity{
	
	private Dialog dialogConfirmAddress;
	
	/**
	 * Launch extras read in onCreate: fromActivity picks the mode ("userInfo" for managing,
	 * anything else for picking), goodsType "4" requires a zfb account on the chosen address, and
	 * goodsId/goodsStage or sid identify the prize for the two confirm requests.
	 */
	private String fromActivity,goodsType,goodsId,goodsStage,sid;
	private Context context=this;
	/**
	 * Replaced with the user-info record's address list in onCreate and onResume; MyAdapter keeps
	 * a reference to whichever list was current when initView built it, and the row and menu
	 * handlers index into this field by position.
	 */
	private List<AddressBean> list = new ArrayList<AddressBean>();
	
	private Button user_address_list_button;
	private TextView user_address_intro, btn_right;
	private ImageView user_address_agree;
	private SwipeMenuListView user_address_listView;
	private LinearLayout user_address_ll;
	
	private MyAdapter myAdapter;
	
	private View user_address_view, user_address_view1;
	int page = 1;

	/**
	 * Id and list position of the row being deleted, set by the swipe handler before refresh() so
	 * its callback knows which row to drop and how to shift the selection.
	 */
	private String old_address_id;
	private int addressposition = 0;
	
	private String username, userphone;
	/**
	 * Toggled by the agree icon and sent back as agreeRecharge by confirmAddress; the
	 * fromQuanZiPrize path sends the value its dialog supplies instead.
	 */
	private boolean isAgree = false;
	
	/**
	 * Finishes at once when a "fromPrize" launch carries neither goodsStage nor goodsId, or a
	 * "fromQuanZiPrize" launch carries no sid, since the confirm requests need them; other modes
	 * go straight on.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_info_address);

		fromActivity = getIntent().getStringExtra("fromActivity");
		goodsType = getIntent().getStringExtra("goodsType");
		goodsId = getIntent().getStringExtra("goodsId");
		goodsStage = getIntent().getStringExtra("goodsStage");
		sid = getIntent().getStringExtra("sid");

		if (fromActivity != null && !"".equals(fromActivity)) {
			if (fromActivity.equals("fromPrize")) {
				if ((goodsStage == null || "".equals(goodsStage)) && (goodsId == null || "".equals(goodsId))) {
					finish();
					return;
				}
			}else if (fromActivity.equals("fromQuanZiPrize")) {
				if (sid == null || "".equals(sid)) {
					finish();
					return;
				}
			}
		}

		// Without user info the list stays the empty ArrayList from the field initializer, and
		// initView then sends the user to log in.
		if (myApp.getUseInfoVo() != null) {
			list = myApp.getUseInfoVo().getDeliver_address_array();
		}
		initBarView();
		initView();
	}

	/**
	 * btn_right is kept as a field because onResume and initView show or hide it by the address
	 * count.
	 */
	public void initBarView() {

		TextView tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_name.setText("地址清单");

		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);

		btn_right = (TextView) findViewById(R.id.actionbar_tv_right);
		btn_right.setText("新增");
	}

	/**
	 * Reloads the list and calls initView again, which builds a new MyAdapter, so a selection made
	 * before leaving the screen is not kept. The intro line then counts slots out of three, e.g.
	 * two saved addresses give "已保存2条地址，还能保存1条地址".
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (myApp.getUseInfoVo() != null) {
			list = myApp.getUseInfoVo().getDeliver_address_array();
		}
		initView();
		if (list.size() > 0) {
			if (list.size() >= 3) {
				btn_right.setVisibility(View.GONE);
			}
			user_address_view.setVisibility(View.VISIBLE);
			user_address_view1.setVisibility(View.VISIBLE);
			user_address_intro.setVisibility(View.VISIBLE);
			user_address_intro.setText("已保存" + list.size() + "条地址，还能保存" + (3 - list.size()) + "条地址");
		} else {
			user_address_view.setVisibility(View.GONE);
			user_address_view1.setVisibility(View.GONE);
			user_address_intro.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rebinds every view and listener from the current list; it runs from both onCreate and
	 * onResume. A missing user-info record starts the login screen but does not stop the rest of
	 * the setup.
	 */
	public void initView() {

		if (myApp.getUseInfoVo() == null) {
			Toast.makeText(context, "您尚示登录，请登录后重试", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, UserLoginAct.class);
			startActivity(intent);
		}

		user_address_list_button = (Button) findViewById(R.id.user_address_list_button);
		
		myAdapter = new MyAdapter(list);
		user_address_listView = (SwipeMenuListView) findViewById(R.id.user_address_listView);
		user_address_listView.setAdapter(myAdapter);
		user_address_listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Tapping a row opens the edit screen with request code 10099, flagging
		// new_address_is_default "1" when the row's id equals the user's default id, so
		// onActivityResult can drop a row that screen reports back.
		user_address_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AddressBean bean = list.get(position);
				Intent intent = new Intent(UserInfoAddressAct.this, UserInfoAddressAddAct.class);
				intent.putExtra("addressBean", bean);
				intent.putExtra("new_address_id", String.valueOf(bean.getId()));
				if (bean.getId().equals(myApp.getUseInfoVo().getDeliver_address_default())) {
					intent.putExtra("new_address_is_default", "1");
				} else {
					intent.putExtra("new_address_is_default", "0");
				}
				startActivityForResult(intent, 10099);
			}
		});
		
		// Every row gets the same single swipe item, so the only menu index handled below is 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0, 132, 255)));
				deleteItem.setWidth(130);
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};

		user_address_listView.setMenuCreator(creator);
		user_address_listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the delete item: the default address is refused locally, and any
				// other id goes to refresh(), which sends the delete request.
				switch (index) {
				case 0:
					addressposition = position;
					old_address_id = String.valueOf(list.get(position).getId());
					if (old_address_id.equals(myApp.getUseInfoVo().getDeliver_address_default())) {
						myApp.showToastInfo("默认地址不可以删除");
					} else {
						refresh();
					}
					break;
				}
				return false;
			}
		});
		
		user_address_view = findViewById(R.id.user_address_view);
		user_address_view1 = findViewById(R.id.user_address_view1);
		user_address_intro = (TextView) findViewById(R.id.user_address_intro);
		user_address_ll = (LinearLayout) findViewById(R.id.user_address_ll);
		user_address_agree = (ImageView) findViewById(R.id.user_address_agree);
		user_address_ll.setVisibility(View.GONE);

		// The "userInfo" mode only manages addresses: the bottom button adds one and is hidden at
		// three, and getView hides the row checkboxes.
		if (fromActivity.equals("userInfo")) {
			user_address_list_button.setText("添加收货地址");
			btn_right.setVisibility(View.GONE);
			user_address_list_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserInfoAddressAct.this, UserInfoAddressAddAct.class);
					intent.putExtra("new_address_id", "");
					intent.putExtra("new_address_is_default", "");
					startActivity(intent);
				}
			});
			if (list.size() >= 3) {
				user_address_list_button.setVisibility(View.GONE);
			} else {
				user_address_list_button.setVisibility(View.VISIBLE);
			}

		} else {

			// Any other mode picks an address: the bottom button confirms and is hidden when there
			// is nothing to pick, and the top-right add button stays only while fewer than three
			// exist.
			user_address_list_button.setText("确定");
			user_address_intro.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.VISIBLE);
			if (list.size() == 0) {
				user_address_list_button.setVisibility(View.GONE);
			} else {
				user_address_list_button.setVisibility(View.VISIBLE);
			}

			user_address_ll.setVisibility(View.GONE);

			if (list.size() >= 3) {
				btn_right.setVisibility(View.GONE);
			} else {
				btn_right.setVisibility(View.VISIBLE);
			}
			
			user_address_agree.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (isAgree) {
						user_address_agree.setBackgroundResource(R.drawable.cart_pay_balance_unchecked);
						isAgree = false;
					} else {
						user_address_agree.setBackgroundResource(R.drawable.cart_pay_balance_checked);
						isAgree = true;
					}

				}
			});
			user_address_list_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// getIsSelect returns -1 when no row's isSelect entry is true.
					if (myAdapter.getIsSelect() == -1) {

						myApp.showToastInfo("请勾选要选择的收货地址");
					} else {

						// For goodsType "4" the picked address must carry a non-empty zfb account
						// before any dialog opens.
						if (goodsType.equals("4")&&("".equals(list.get(myAdapter.getIsSelect()).getzfb_account())
								|| list.get(myAdapter.getIsSelect()).getzfb_account() == null)) {
							myApp.showToastInfo("请填写支付宝账号");
						}else{
							// A "fromQuanZiPrize" launch confirms by sid; every other picking mode
							// confirms by goodsId and goodsStage.
							if (fromActivity != null && !"".equals(fromActivity) &&
									fromActivity.equals("fromQuanZiPrize")) {
									quanZiConfirmAddress();
							}else{
									confirmAddress();
							}
						}

					}
				}
			});
			btn_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserInfoAddressAct.this, UserInfoAddressAddAct.class);
					intent.putExtra("new_address_id", "");
					intent.putExtra("new_address_is_default", "");
					startActivity(intent);
				}
			});

		}

	}

	// 确认收货地址
	public void confirmAddress() {

		// Opens a confirm dialog for the checked address; its callback sends the user id, goodsId,
		// goodsMsg and goodsStage, and only a successful reply dismisses the dialog and returns
		// the address. If reading the user id throws, the login screen opens and the request still
		// goes out with the empty id.
		dialogConfirmAddress = myApp.getDialogGetter().getConfirmAddressDialog(context, myApp, goodsType, list.get(myAdapter.getIsSelect()),new DialogGetter.OnAddresseListener() {
			public void confirmAddress(String goodsMsg) {
				String user_id ="";
					try {
						user_id = myApp.getUseInfoVo().getUserId();
					} catch (Exception e) {
						Intent intent = new Intent(context, UserLoginAct.class);
						intent.putExtra("select", "user");
						startActivity(intent);
					}
				myApp.getProtocol().requestPrizeConfirmAddressInfo(context, true, user_id,
						goodsId, goodsMsg, goodsStage,
						new MyHttpCache.ResultListener() {
							@Override
							public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
								if (isSucc) {
									// The server's res_msg is toasted before the dialog closes and
									// the result is set.
									JSONObject json=myApp.getProtocol().fetchPrizeConfirmAddressInfo();
									if (json.optString("res_msg") != null) {
										myApp.showToastInfo(json.optString("res_msg"));
									}
									dialogConfirmAddress.dismiss();
									Intent intents = new Intent();
									intents.putExtra("addressBean", (Serializable) list.get(myAdapter.getIsSelect()));
									if (isAgree) {
										intents.putExtra("agreeRecharge", "1");
									} else {
										intents.putExtra("agreeRecharge", "0");
									}
									// The caller receives the chosen address, plus agreeRecharge
									// as "1" or "0" taken from the toggle.
									setResult(RESULT_OK, intents);
									finish();
									return true;
								}
								return false;
							}
						});
			}
		});
		dialogConfirmAddress.show();
	}
	
	// 圈子奖品 确认收货地址
	public void quanZiConfirmAddress() {

			// Same flow for the fromQuanZiPrize mode: the dialog hands back an address id and its
			// own agree value, which are sent with sid. The isAgree parameter hides the field, so
			// this screen's toggle is not used here, and no agreeRecharge extra is returned.
			dialogConfirmAddress = myApp.getDialogGetter().getQuanZiConfirmAddressDialog(context, myApp, goodsType, list.get(myAdapter.getIsSelect()),new DialogGetter.QuanZiConfirmAddresseListener() {
				public void confirmAddress(String addressId, String isAgree) {
					try {
						// The user id is read only to test for user info; its value is not sent.
						myApp.getUseInfoVo().getUserId();
					} catch (Exception e) {
						Intent intent = new Intent(context, UserLoginAct.class);
						intent.putExtra("select", "user");
						startActivity(intent);
					}
					myApp.getProtocol().requestQuanZiPrizeConfirmAddress(context, true, isAgree,
							sid, addressId,
							new MyHttpCache.ResultListener() {
								@Override
								public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
									if (isSucc) {
										dialogConfirmAddress.dismiss();
										Intent intents = new Intent();
										intents.putExtra("addressBean", (Serializable) list.get(myAdapter.getIsSelect()));
										setResult(RESULT_OK, intents);
										finish();
										return true;
									}
									return false;
								}
							});
				}
			});
			dialogConfirmAddress.show();
	}

	/**
	 * The edit screen opened for request 10099 may return addressId; the entry with that id is
	 * removed from the list and the adapter redrawn, while the adapter's isSelect map is left as
	 * it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10099:
			if (data != null) {
				String addressId = data.getStringExtra("addressId");
				for(int i=0;i<list.size();i++){
					if (list.get(i).getId().equals(addressId)) {
						list.remove(i);
					}
				}
				myAdapter.notifyDataSetChanged();
				
			}
			break;

		default:
			break;
		}

	}
	
	/**
	 * Sends the del_address request for old_address_id; on success removes the row at
	 * addressposition and rebuilds isSelect so the check stays on the same address.
	 */
	public void refresh() {

		myApp.getProtocol().requestUserInfoAddress(context, true, "del_address", null, null, null, null, null, null,
				null, old_address_id, null, null, null, null, null, new MyHttpCache.ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						if (isSucc) {
							int selected = myAdapter.getIsSelect();
							list.remove(addressposition);
							myAdapter.isSelect.clear();
							for (int i = 0; i < list.size(); i++) {
								// New index i held old index i before the removed row and i + 1
								// after it. Example: three rows with old row 2 checked and row 0
								// deleted give new row 0 (old 1) false and new row 1 (old 2) true;
								// if the deleted row was the checked one, nothing stays checked.
								myAdapter.isSelect.put(i, selected == (i < addressposition ? i : i + 1));
							}
							myAdapter.notifyDataSetChanged();
							user_address_listView.refreshDrawableState();
							// The intro and the bottom button follow the new count, the button
							// showing again once fewer than three remain.
							user_address_intro.setText("已保存" + list.size() + "条地址，还能保存" + (3 - list.size()) + "条地址");

							if (list.size() >= 3) {
								user_address_list_button.setVisibility(View.GONE);
							} else {
								user_address_list_button.setVisibility(View.VISIBLE);
							}
							myApp.showToastInfo("地址删除成功");
							
							// A follow-up request with the "refresh" action is sent; its result is
							// only returned, not acted on.
							myApp.getProtocol().requestUserInfoLogout(context, false, "refresh",
									null, null, new MyHttpCache.ResultListener() {
										
										@Override
										public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
											return isSucc;
										}
									});
						// true reports the success as handled; a failed delete shows a toast and
						// returns false.
						return true;
						} else {
							myApp.showToastInfo("地址删除失败");
						}
						return false;
					}
				});
	}

	/**
	 * Adapter over the address list that keeps the checked row in isSelect, keyed by position. The
	 * default address becomes checked the first time its row is drawn, and checking any box clears
	 * all others.
	 */
	@SuppressLint("InflateParams")
	public class MyAdapter extends BaseAdapter{
		
		List<AddressBean> myList;
		private Map<Integer, Boolean> isSelect;
		/**
		 * Starts at -1 so the default-address row pre-checks itself only once per adapter; any
		 * checkbox change then sets it to that row's position.
		 */
		private int checkItem = -1;

		public MyAdapter(List<AddressBean> list) {

			this.myList = list;
			isSelect = new HashMap<Integer, Boolean>();
			for (int i = 0; i < this.myList.size(); i++) {
				isSelect.put(i, false);
			}

		}

		/**
		 * Returns the first key with a true entry in the map's iteration order, or -1 when none is
		 * true; the check handler keeps at most one entry true.
		 */
		public int getIsSelect() {

			int selected = -1;
			for (int key : isSelect.keySet()) {
				if (isSelect.get(key)) {
					selected = key;
					break;
				}
			}

			return selected;
		}

		/**
		 * Row views looked up once per inflated row and kept in the view's tag, so recycled rows
		 * skip findViewById.
		 */
		public class ViewHolder {
			private TextView user_address_item_name;
			private CheckBox user_address_item_check;
			private TextView user_address_item_telephone;
			private TextView user_address_item_address;
			private TextView user_address_item_alipay;
			private TextView user_address_item_alipay_name;
			private TextView user_address_item_default;
			private LinearLayout user_address_item_edit;
		}

		@Override
		public int getCount() {
			return myList.size();
		}

		@Override
		public Object getItem(int position) {
			return myList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.act_user_info_address_item, null);

				viewHolder.user_address_item_name = (TextView) convertView.findViewById(R.id.user_address_item_name);
				viewHolder.user_address_item_check = (CheckBox) convertView.findViewById(R.id.user_address_item_check);
				viewHolder.user_address_item_telephone = (TextView) convertView.findViewById(R.id.user_address_item_telephone);
				viewHolder.user_address_item_address = (TextView) convertView.findViewById(R.id.user_address_item_address);
				viewHolder.user_address_item_alipay = (TextView) convertView.findViewById(R.id.user_address_item_alipay);
				viewHolder.user_address_item_alipay_name = (TextView) convertView.findViewById(R.id.user_address_item_alipay_name);
				viewHolder.user_address_item_default = (TextView) convertView.findViewById(R.id.user_address_item_default);
				viewHolder.user_address_item_edit = (LinearLayout) convertView.findViewById(R.id.user_address_item_edit);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// username and userphone are activity fields overwritten for each row drawn, so they
			// hold the last row bound, not the chosen one.
			if (myList.size() > 0) {
				username = myList.get(position).getName();
				userphone = myList.get(position).getPhone();
	
				viewHolder.user_address_item_name.setText("收货人：" + username);
				viewHolder.user_address_item_telephone.setText("手机号：" + userphone);
				// The default tag shows on the row whose id equals the user's default id; while
				// checkItem is still -1 that row is also checked, so picking mode opens with the
				// default preselected.
				if (myApp.getUseInfoVo().getDeliver_address_default().equals(myList.get(position).getId())) {
					viewHolder.user_address_item_default.setVisibility(View.VISIBLE);
					if (checkItem < 0) {
						checkItem = position;
						isSelect.put(checkItem, true);
					}
				} else {
					viewHolder.user_address_item_default.setVisibility(View.GONE);
				}

				if (!"".equals(myList.get(position).getzfb_account()) && myList.get(position).getzfb_account() != null) {
					viewHolder.user_address_item_alipay
							.setText("支付宝账号：" + myList.get(position).getzfb_account());
				} else {
					viewHolder.user_address_item_alipay.setText("支付宝账号：暂未添加");
				}
				if (!"".equals(myList.get(position).getzfb_name()) && myList.get(position).getzfb_name() != null) {
					viewHolder.user_address_item_alipay_name
							.setText("支付宝真实姓名：" + myList.get(position).getzfb_name());
				} else {
					viewHolder.user_address_item_alipay_name.setText("支付宝真实姓名：暂未添加");
				}
				// Province, city, area and detail are joined with no separator.
				viewHolder.user_address_item_address.setText("收货地址："+myList.get(position).getProvince()
						+myList.get(position).getCity() + myList.get(position).getArea() + myList.get(position).getDetail());

				// In "userInfo" mode the checkbox is hidden; otherwise the edit area opens the
				// edit screen with startActivity, so unlike the row tap no addressId comes back to
				// onActivityResult.
				if (fromActivity.equals("userInfo")) {
					viewHolder.user_address_item_check.setVisibility(View.GONE);
				} else {
					viewHolder.user_address_item_check.setVisibility(View.VISIBLE);
					viewHolder.user_address_item_edit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AddressBean bean = list.get(position);
							Intent intent = new Intent(UserInfoAddressAct.this, UserInfoAddressAddAct.class);
							intent.putExtra("addressBean", bean);
							intent.putExtra("new_address_id", String.valueOf(bean.getId()));
							if (bean.getId().equals(myApp.getUseInfoVo().getDeliver_address_default())) {
								intent.putExtra("new_address_is_default", "1");
							} else {
								intent.putExtra("new_address_is_default", "0");
							}
							startActivity(intent);
						}
					});
				}
	

				// The listener is bound before setChecked below, so setChecked on a recycled row
				// fires this row's listener, which with one true entry leaves the map as it was.
				// Unchecking changes no entry, so the redraw puts the tick back; the choice only
				// moves by checking another row.
				viewHolder.user_address_item_check
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

								checkItem = position;
								if (isChecked) {// 只能选中一个
									for (int i = 0; i < myList.size(); i++) {
										if (i != position) {
											isSelect.put(i, false);
										}
									}
									isSelect.put(position, isChecked);
								}

								MyAdapter.this.notifyDataSetChanged();

							}
						});
				
				viewHolder.user_address_item_check.setChecked(isSelect.get(position));
			}
			return convertView;
		}

	}
	
}
