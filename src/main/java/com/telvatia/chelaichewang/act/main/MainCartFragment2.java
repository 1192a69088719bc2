/*
 * Shows the cart stored on the device and lets the user change each item's buy count and
 * consecutive periods. It then pays for the cart from the account balance and an optional gift,
 * and sends a recharge through the chosen channel for any shortfall. The cart is a JSON array
 * under "cart_json" in preferences; every edit rewrites that string and then calls refreshDataCart
 * and setDataPay to recompute totals and payment controls. Becoming visible starts a chain of
 * requests: requestGoodsLog, then requestPayToken, then requestUserProperty, which loads balance,
 * gifts and excluded goods types and then starts a stock check through requestCheckCart. Each
 * request method has two phases: with update true it sends the network call, and its callback
 * re-enters with update false to parse the cached JSON. A recharge on the JHF path sets
 * isRechargeSuccess, so a JHpay success posts RECHARGESUCCESS to recharge_handler and the payment
 * is resubmitted with pay_refresh set.
 */
package com.telvatia.chelaichewang.act.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.telvatia.chelaichewang.DialogGetter;
import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyFragment;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.Tools.KeyboardDialog;
import com.telvatia.chelaichewang.Tools.SharedPreferencesUtil;
import com.telvatia.chelaichewang.act.goods.GoodsDetailAct;
import com.telvatia.chelaichewang.act.user.Recharge;
import com.telvatia.chelaichewang.bean.CartGoodsBean;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.YgGoodsBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.util.BaseUtils;
import com.telvatia.chelaichewang.util.EditTextUtils;
import com.telvatia.chelaichewang.view.EmptyList_Layout_New;
import com.telvatia.chelaichewang.view.ListViewForScrollView;
import com.jhpay.sdk.JHpayInterface;
import com.jhpay.sdk.ResponseListener;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseListener so the JHpay SDK can report recharge results through responseData;
 * onCreateView registers this instance each time the view is created.
 */
public class MainCartFragment2 extends MyFragment implements ResponseListener {
	private Context context;
	BitmapUtils bitmapUtils;
	private View mainView;
	private TextView cart_title_count;
	private TextView cart_title_tip;
	private TextView cart_title_btn;
	private LinearLayout cart_title_area;
	private LinearLayout cart_pay_area;
	private ListViewForScrollView cart_list;
	private CartListAdapter extListAdapter;
	/**
	 * Sum over cart items of buy count times period count times price area, computed in
	 * getCartGoodsBeanMoney. It is compared with balance plus gift value in payMoney and sent with
	 * the payment.
	 */
	private double total_money = 0;
	/**
	 * Number of distinct cart entries, not the number of units bought.
	 */
	private int total_cnt = 0;
	private RelativeLayout cart_pay_gift;
	private TextView cart_pay_gift_cnt, gift_lay, cart_pay_gift_enable;
	private CheckBox cart_pay_gift_check;
	private TextView cart_pay_account_cnt;
	private CheckBox cart_pay_account_check;
	private ImageView cart_pay_recharge_lay_icon;
	private CheckBox cart_pay_jingdong, cart_pay_zhifubao, cart_pay_aibei,
			cart_pay_jhf;
	private Dialog paySuccessDialog = null;
	EmptyList_Layout_New emptyLayout;
	/**
	 * Recommended goods filled by requestGoodsLog for the empty-cart layout; GuessYouLike clears
	 * it before each fetch so entries are not duplicated.
	 */
	private List<YgGoodsBean> like_goods_list = new ArrayList<YgGoodsBean>();
	/**
	 * Every gift returned by the pay-detail request; refreshGiftData filters it against
	 * total_money into gift_title_limit and gift_id_limit.
	 */
	private List<Gift> gift_list_all = new ArrayList<Gift>();
	private String userId = null;
	private double balance = 0;
	/**
	 * Toggle state for the recharge-channel panel: true means the panel is hidden and the next tap
	 * on cart_pay_recharge shows it.
	 */
	boolean isVisible = true;
	/**
	 * When true, the next setDataPay submits the payment immediately. The RECHARGESUCCESS handler
	 * sets it; setUserVisibleHint and a successful payment clear it.
	 */
	boolean pay_refresh = false;
	/**
	 * Set only just before a JHF recharge; responseData posts RECHARGESUCCESS only while it is
	 * true, and the handler clears it.
	 */
	private boolean isRechargeSuccess = false;
	String u_id = "";
	/**
	 * Written by the channel checkbox listeners; payMoney decides the channel from the checkbox
	 * states themselves.
	 */
	private String recharge_trade_type = "";
	private Dialog gift_dialog = null;
	/**
	 * 1 when the account balance should be spent, 0 otherwise; passed as-is to requestUserInfoPay.
	 */
	private int isUserMoney = 0;
	/**
	 * Parallel to gift_id_limit: the same index refers to the same gift, so the index picked in
	 * the gift dialog maps a title to its id.
	 */
	List<String> gift_title_limit = new ArrayList<String>();
	List<String> gift_id_limit = new ArrayList<String>();
	/**
	 * Id of the chosen gift; an empty string means no gift is applied.
	 */
	String pay_gift_id = "";
	private LinearLayout cart_pay_recharge_way;
	private LinearLayout cart_pay_recharge;
	/**
	 * Excluded goods types joined with a leading and a trailing comma. For example, types 3 and 7
	 * give ",3,7,", so isHasMulti can search for ",3," without type 33 also matching.
	 */
	private String noRedGoodsTypeString = ",";
	private List<Object> noRedGoodsType;
	private int virtual_gid;
	private KeyboardDialog keyboardDialog;
	/**
	 * Location and IP text filled in asynchronously by the lookup in GuessYouLike; it stays null
	 * until that lookup succeeds and is sent with the payment.
	 */
	private String yg_pay_IP = null;
	/**
	 * Token from requestPayToken, kept from the previous fetch if a later one fails, and sent with
	 * every payment request.
	 */
	private String payToken = "";
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Images load with the disk cache off and show the same placeholder while loading and on
		// failure.
		super.onCreate(savedInstanceState);
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);

		recharge_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Replays the becoming-visible path, which refetches everything for the current
				// user.
				case Code.REFRESH_CART:
					setUserVisibleHint(true);
					break;
				case Code.RECHARGESUCCESS:
					// After a successful JHF recharge, setting pay_refresh makes the setDataPay
					// reached through the request chain submit the cart payment automatically,
					// using the freshly fetched token.
					pay_refresh = true;
					isRechargeSuccess = false;
					requestPayToken(true, userId);
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs only for a visible fragment with a logged-in user; resetting both flags keeps an
		// old recharge state from submitting a payment on this pass.
		if (isVisibleToUser && myApp.getUseInfoVo() != null
				&& !"".equals(myApp.getUseInfoVo())) {
			this.userId = myApp.getUseInfoVo().getUserId();
			this.pay_refresh = false;
			this.isRechargeSuccess = false;
			GuessYouLike( userId);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.new_act_cart_fragment, container,
				false);
		initBarView();
		initView();
		// Registers for SDK results on every view creation, so results reach the instance whose
		// views are current.
		JHpayInterface.refreshCallBack(this);
		return mainView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops pending messages so a late RECHARGESUCCESS or REFRESH_CART cannot touch views that
		// no longer exist.
		recharge_handler.removeCallbacksAndMessages(null);
	}

	public void initBarView() {
		LinearLayout actionbar_Layout = (LinearLayout) mainView
				.findViewById(R.id.actionbar_Layout);
		// On API 19 and above the bar is shown and padded down by the status bar height so its
		// contents sit below the status bar; older versions hide it.
		if (Integer.parseInt(Build.VERSION.SDK) >= 19) {
			actionbar_Layout.setVisibility(View.VISIBLE);
			int StatusHeight = BaseUtils.getStatusHeight(getActivity());
			actionbar_Layout.setPadding(0, StatusHeight, 0, 0);
		} else {
			actionbar_Layout.setVisibility(View.GONE);
		}
		((TextView) mainView.findViewById(R.id.actionbar_tv_name)).setText("购物车");
	}
	
	@SuppressWarnings("unchecked")
	public void initView() {
		emptyLayout = (EmptyList_Layout_New) mainView
				.findViewById(R.id.common_emptylist);
		cart_title_count = (TextView) mainView
				.findViewById(R.id.cart_title_count);
		cart_title_tip = (TextView) mainView.findViewById(R.id.cart_title_tip);
		cart_title_btn = (TextView) mainView.findViewById(R.id.cart_title_btn);
		cart_pay_gift = (RelativeLayout) mainView
				.findViewById(R.id.cart_pay_gift);
		gift_lay = (TextView) mainView.findViewById(R.id.gift_lay);
		cart_pay_gift_cnt = (TextView) mainView
				.findViewById(R.id.cart_pay_gift_cnt);
		cart_pay_gift_check = (CheckBox) mainView
				.findViewById(R.id.cart_pay_gift_check);
		cart_pay_gift_enable = (TextView) mainView
				.findViewById(R.id.cart_pay_gift_enable);
		cart_pay_account_cnt = (TextView) mainView
				.findViewById(R.id.cart_pay_account_cnt);
		cart_pay_account_check = (CheckBox) mainView
				.findViewById(R.id.cart_pay_account_check);
		cart_pay_recharge_lay_icon = (ImageView) mainView
				.findViewById(R.id.cart_pay_recharge_lay_icon);
		cart_pay_recharge_way = (LinearLayout) mainView
				.findViewById(R.id.cart_pay_recharge_way);
		cart_pay_recharge = (LinearLayout) mainView
				.findViewById(R.id.cart_pay_recharge);
		cart_pay_jingdong = (CheckBox) mainView
				.findViewById(R.id.cart_pay_jingdong);
		cart_pay_zhifubao = (CheckBox) mainView
				.findViewById(R.id.cart_pay_zhifubao);
		cart_pay_aibei = (CheckBox) mainView.findViewById(R.id.cart_pay_aibei);
		cart_pay_jhf = (CheckBox) mainView.findViewById(R.id.cart_pay_jhf);

		cart_title_area = (LinearLayout) mainView
				.findViewById(R.id.cart_title_area);
		cart_pay_area = (LinearLayout) mainView
				.findViewById(R.id.cart_pay_area);
		ArrayList<CartGoodsBean> goodsCartList = getCartDate(true);

		extListAdapter = new CartListAdapter();
		extListAdapter.setData(goodsCartList);
		cart_list.setAdapter(extListAdapter);
		getCartGoodsBeanMoney(goodsCartList);
	}

	/**
	 * Rereads the stored cart, rebinds the adapter, recomputes totals, refilters gifts against the
	 * new total and updates the gift row. It then tells MainAct to update the cart badge count.
	 * With updateRemain true it also starts a stock check whose results call back here with false.
	 */
	public void refreshDataCart(boolean updateRemain) {
		ArrayList<CartGoodsBean> goodsBean = getCartDate(updateRemain);
		extListAdapter.setData(goodsBean);
		extListAdapter.notifyDataSetChanged();
		getCartGoodsBeanMoney(goodsBean);
		refreshGiftData(gift_list_all);
		cart_list.invalidate();

		// isHasMulti also writes the reason text shown when gifts are unavailable. Unchecking the
		// gift box here runs its listener from setDataPay if it was checked, which clears
		// pay_gift_id.
		if (!isHasMulti()) {
			cart_pay_gift_enable.setVisibility(View.VISIBLE);
			gift_lay.setText("红包抵扣");
			cart_pay_gift_check.setVisibility(View.GONE);
		} else {
			cart_pay_gift_enable.setVisibility(View.GONE);
			cart_pay_gift_check.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setChecked(false);
		}
		
		MainAct activity = (MainAct) getActivity();
        MainAct.getExecutor().myHandler
                .sendEmptyMessage(Code.UP_CART_COUNT);
	}

	/**
	 * Parses "cart_json", defaulting to an empty array. When updateRemain is true and items exist,
	 * it joins their goods ids, for example "11,12", and starts requestCheckCart. The stored list
	 * is returned at once either way; the server's answer arrives later through
	 * refreshDataCart(false).
	 */
	private ArrayList<CartGoodsBean> getCartDate(boolean updateRemain) {
		String cart_json = SharedPreferencesUtil.getString(GlobalConfig.APP,
				"cart_json", "[]", getActivity());
		ArrayList<CartGoodsBean> cartGoodsBeanList = (ArrayList<CartGoodsBean>) JSONArray
				.parseArray(cart_json, CartGoodsBean.class);
		if (updateRemain && cartGoodsBeanList.size() > 0) {
			String id_list = "";
			for (int i = 0; i < cartGoodsBeanList.size(); i++) {
				String id = cartGoodsBeanList.get(i).getGoods_id();
				id_list += id + ",";
			}
			// Drops the trailing comma the loop leaves after the last id.
			if (id_list.length() > 1)
				id_list = id_list.substring(0, id_list.length() - 1);
			this.requestCheckCart(true, userId, id_list);
			return cartGoodsBeanList;
		}
		return cartGoodsBeanList;
	}

	/**
	 * With update true or no cached answer, it shows a progress dialog and sends the stock-check
	 * request. The callback re-enters with update false to merge the cached result into the stored
	 * cart. A failed request returns false and leaves the cart untouched.
	 */
	private void requestCheckCart(boolean update, final String user_id,
			final String goods_is_list) {
		JSONObject rootJson;
		if (!update && this.myApp.getProtocol().fetchCheckCart() != null) {
			try {
				rootJson = this.myApp.getProtocol().fetchCheckCart();
				if (rootJson != null) {
					// A res_code of 1 means success here, as in the other request methods;
					// anything else skips the merge silently.
					int res_code = rootJson.optInt("res_code");
					if (1 == res_code) {
						ArrayList<CartGoodsBean> goods_list = new ArrayList<CartGoodsBean>();
						try {
							org.json.JSONArray goods_array = rootJson
									.getJSONArray("result");
							int i = 0, len = goods_array.length();
							for (i = 0; i < len; i++) {
								JSONObject jsonObj = goods_array
										.getJSONObject(i);
								CartGoodsBean bean = new CartGoodsBean();
								String goods_title = jsonObj
										.optString("goodsTitle");
								double goods_money = jsonObj
										.optDouble("goodsAllValue");
								jsonObj.optInt("goodsCid");

								int goods_can_preSell = jsonObj
										.optInt("goodsCanPreSell");
								String goods_stage = jsonObj
										.optString("goodsCurrentPeriod");
								String goods_id = jsonObj.optString("goodsID");
								String goods_image = jsonObj
										.optString("goodsImagesName");
								int goods_limit = jsonObj.optInt("goodsLimit");
								String period_max = jsonObj.optString("goodsMaxPeriod");
								int goods_price_area = jsonObj
										.optInt("goodsPriceArea");
								int goods_remain = jsonObj.optInt("goodsRemain");
								int goods_total = jsonObj.optInt("goodsTotal");
								int goods_isStop = jsonObj
										.optInt("goods_isStop");
								int goods_canbuy = jsonObj
										.optInt("goods_canbuy");
								int goods_type = jsonObj.optInt("goodsType");
								
								bean.setGoods_type(goods_type);
								bean.setGoods_id(goods_id);
								bean.setGoods_image(goods_image);
								bean.setGoods_isStop(goods_isStop);
								bean.setGoods_limit(goods_limit);
								bean.setGoods_money(goods_money);
								bean.setGoods_price_area(goods_price_area);
								bean.setGoods_remain(goods_remain);
								bean.setGoods_stage(goods_stage);
								bean.setGoods_title(goods_title);
								bean.setGoods_total(goods_total);
								bean.setPeriod_max(period_max);
								bean.setGoods_isStop(goods_isStop);
								bean.setGoods_canbuy(goods_canbuy);
								// Bought so far is total minus remaining; for example, total 100
								// and remain 30 give 70.
								int goods_have = goods_total - goods_remain;
								bean.setGoods_have(goods_have);
								bean.setGoods_can_preSell(goods_can_preSell);
								goods_list.add(bean);
	
							}
							// Merges into a fresh read of the stored cart, so the user's buy and
							// period counts survive and only type, remaining stock and period cap
							// come from the server.
							ArrayList<CartGoodsBean> cart_list_local = getCartDate(false);
							for (i = 0, len = goods_list.size(); i < len; i++) {
								CartGoodsBean goods = goods_list.get(i);
								for (int j = 0; j < cart_list_local.size(); j++) {
									CartGoodsBean localGoods = cart_list_local
											.get(j);
									if (goods.getGoods_id().equals(
											localGoods.getGoods_id())) {
										localGoods.setGoods_type(goods.getGoods_type());
										if (goods.getGoods_remain() != localGoods.getGoods_remain())
											localGoods.setGoods_remain(goods.getGoods_remain());
										// An entry is dropped from the stored cart when the server
										// reports goods_isStop 0 or goods_canbuy 0.
										if (goods.getGoods_isStop() == 0 || goods.getGoods_canbuy() == 0) {
											cart_list_local.remove(j);
										}
										String max_period = goods.getPeriod_max();
										// at most 10 consecutive periods can be bought
										if (Integer.valueOf(max_period) > 10) {
											localGoods.setPeriod_max(String
													.valueOf(10));
										} else {
											localGoods.setPeriod_max(max_period);
										}
									}
								}
							}

							SharedPreferences.Editor edit = this.myApp
									.getPreferences().edit();
							edit.putString("cart_json",
									JSON.toJSONString(cart_list_local));
							edit.commit();

							// Passes false so the refresh does not start another stock check,
							// which would repeat this request without end.
							refreshDataCart(false);
							return;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			((MyActivity) context).showProgressDialog();
			myApp.getProtocol().requestChectCart(context, true, user_id,
					goods_is_list, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							((MyActivity) context).hideProgressDialog();
							if (isSucc) {
								// The server answer is now cached, so re-entering with update
								// false takes the parsing branch.
								requestCheckCart(false, user_id, goods_is_list);
								return true;
							}
							return false;
						}
					});
		}
	}

	/**
	 * Computes the cart total and the header texts. Counts of zero or less are raised to 1 on the
	 * beans themselves, and a price area of zero or less counts as 2. For example, buy 3 and
	 * periods 2 with price area 0 give 3 × 2 × 2 = 12. A null or empty list shows the empty layout
	 * and hides the title and payment areas.
	 */
	private void getCartGoodsBeanMoney(ArrayList<CartGoodsBean> goods_cart_list) {
		if (goods_cart_list != null) {
			if (goods_cart_list.size() > 0) {
				double money = 0;
				for (CartGoodsBean cartGoodsBean : goods_cart_list) {
					int priceArea = cartGoodsBean.getGoods_price_area();
					if (priceArea <= 0) {
						priceArea = 2;
					}
					if (cartGoodsBean.getCart_stage_cnt() <= 0) {
						cartGoodsBean.setCart_stage_cnt(1);
					}
					if (cartGoodsBean.getCart_buy_cnt() <= 0) {
						cartGoodsBean.setCart_buy_cnt(1);
					}
					money += cartGoodsBean.getCart_buy_cnt()
							* cartGoodsBean.getCart_stage_cnt() * priceArea;

				}
				this.total_money = money;
				this.total_cnt = goods_cart_list.size();
				cart_title_count.setText("共" + total_cnt + "件  ");
				// The total is shown truncated to an int, although total_money itself keeps any
				// fraction.
				cart_title_tip.setText(Html.fromHtml("总计: <font color=" + "#0084ff" + ">"
						+ (int) total_money + "</font>夺宝币"));
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
				cart_title_area.setVisibility(View.GONE);
				cart_pay_area.setVisibility(View.GONE);
			}
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			cart_title_area.setVisibility(View.GONE);
			cart_pay_area.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads balance, virtual card id, excluded goods types and gifts from the pay-detail response,
	 * replaces gift_list_all and then redraws everything. refreshDataCart(true) starts a stock
	 * check and setDataPay rebinds the payment controls, submitting at once if pay_refresh is set.
	 * Any parse exception is only logged, so none of the refreshes run in that case.
	 */
	private void requestUserProperty(boolean update, final String user_id) {
		JSONObject rootJson;
		if (!update && this.myApp.getProtocol().fetchPayDetail() != null) {
			try {
				rootJson = this.myApp.getProtocol().fetchPayDetail();
				if (rootJson != null) {
					int res_code = rootJson.optInt("res_code");
					if (1 == res_code) {
						balance = rootJson.optDouble("balance");
						virtual_gid = rootJson.optInt("virtual_card_id");
						org.json.JSONArray jsonArray = rootJson.getJSONArray("no_red_goods_type");
			            int i = 0;
			                noRedGoodsType = new ArrayList<Object>();
			                
			                for (i = 0; i < jsonArray.length(); i++) {
			                    Object goodsType = jsonArray.get(i);
			                    noRedGoodsType.add(goodsType);
			              }
			            // Rebuilt from scratch on each load, so types removed on the server stop
			            // blocking gifts; an empty array leaves just ",".
			            noRedGoodsTypeString = ",";
			            for (int j = 0; j < noRedGoodsType.size(); j++) {
			            	noRedGoodsTypeString  = noRedGoodsTypeString + noRedGoodsType.get(j)+ ",";
			            	
						}
						List<Gift> gift_list = new ArrayList<Gift>();
						org.json.JSONArray gift_array = rootJson.getJSONArray("gift");
						if (gift_array.length() != 0 || gift_array != null) {
							for (int j = 0; j < gift_array.length(); j++) {
								Gift gift = new Gift();
								JSONObject obj = gift_array.getJSONObject(j);
								String gift_id = obj.optString("id");
								// Unlike optString, getString throws when rname, limit_money or
								// red_money is missing, which aborts the whole parse through the
								// outer catch.
								String gift_title = obj.getString("rname");
								String gift_limitMoney = obj.getString("limit_money");
								String gift_balance = obj.getString("red_money");

								gift.setId(gift_id);
								gift.setLimitMoney(gift_limitMoney);
								gift.setBalance(gift_balance);
								gift.setTitle(gift_title);
								gift_list.add(gift);
							}
						}
						// The gift list is replaced rather than appended to, so repeated loads do
						// not duplicate gifts.
						if (gift_list_all.size() > 0) {
							gift_list_all.clear();
							gift_list_all = new ArrayList<Gift>();
						}
						for (int j = 0; j < gift_list.size(); j++) {
							gift_list_all.add(gift_list.get(j));
						}
						refreshDataCart(true);
						setDataPay();
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// This request shows no progress dialog; on failure balance and gifts keep their
			// previous values.
			myApp.getProtocol().requestPayDetail(context, update, user_id,
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							if (isSucc) {
								requestUserProperty(false, user_id);
								return true;
							}
							return false;
						}
					});
		}
	}

	/**
	 * Fetches only when update is true or no token is cached. Its callback always continues the
	 * chain with requestUserProperty, even when the token request fails, and stores the token only
	 * on success.
	 */
	private void requestPayToken(boolean update, final String user_id) {
		if (update || this.myApp.getProtocol().fetchPayToken() == null) {
			myApp.getProtocol().requestPayToken(context, update,
					new MyHttpCache.ResultListener() {

						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							// This call only starts the pay-detail request, so payToken below is
							// set before that request's callback can reach setDataPay and submit a
							// payment.
							requestUserProperty(true, userId);
							JSONObject json = null;
							if (isSucc) {
								 json = myApp.getProtocol().fetchPayToken();
								 if(json != null) {
									
									 payToken = json.optString("token");
								 }
							}
							return true;
						}
			});
		}
	}
	
	/*得到YouLike数据并显示空页面*/
	private void GuessYouLike(String userId){
		// The recommendations are refetched every time, which also drives the rest of the request
		// chain.
		like_goods_list.clear();
		requestGoodsLog(true, userId);
		// Compares the raw stored string with "[]", the exact value written after a successful
		// payment and when an emptied list is saved.
		if ("[]".equals(myApp.getPreferences().getString(
				"cart_json", "[]"))) {
			emptyLayout.setVisibility(View.VISIBLE);
			cart_title_area.setVisibility(View.GONE);
			cart_pay_area.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			cart_title_area.setVisibility(View.VISIBLE);
			cart_pay_area.setVisibility(View.VISIBLE);

			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET,
					"http://pv.sohu.com/cityjson?ie=utf-8",
					new RequestCallBack<String>() {
						
						@Override
						public void onSuccess(ResponseInfo<String> response) {

							try {
								// Expects text of the form "name = {json};": it keeps the part
								// after the first "=", strips semicolons and reads cname and cip.
								// For example, a reply like that yields "<cname> IP:<cip>". Any
								// parse failure is logged and yg_pay_IP keeps its previous value.
								String IP = response.result.split("=")[1]
										.replaceAll(";", "");
								JSONObject ipjson = new JSONObject(IP);
								yg_pay_IP = ipjson.getString("cname")
										+ " IP:"
										+ ipjson.getString("cip");

							} catch (Exception e) {

								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {

						}
					});
		}
	}
	@SuppressWarnings("unchecked")
	private void requestGoodsLog(boolean update, final String user_id) {
		JSONObject rootJson;
		if (!update && this.myApp.getProtocol().fetchYouLikeGoods() != null) {
			try {
				rootJson = this.myApp.getProtocol().fetchYouLikeGoods();
				if (rootJson != null) {
					int res_code = rootJson.optInt("res_code");
					if (1 == res_code) {
						org.json.JSONArray goods_array = rootJson
								.getJSONArray("goods_array");
						for (int i = 0; i < goods_array.length(); i++) {
							JSONObject obj = goods_array.getJSONObject(i);
							YgGoodsBean bean = new YgGoodsBean();
							String goods_stage = obj.optString("goods_stage");
							String goods_id = obj.optString("goods_id");
							String goods_title = obj.optString("goods_title");
							String goods_image = obj.optString("goods_image");

							int goods_limit = obj.optInt("goods_limit");

							int goods_price_area = obj
									.optInt("goods_price_area");
							List<String> image_list = new ArrayList<String>();
							image_list.add(goods_image);
							int goods_have = obj.optInt("goods_have");
							int goods_total = obj.optInt("goods_total");
							bean.setGoods_id(goods_id);
							bean.setGoods_stage(goods_stage);
							bean.setGoods_have(goods_have);
							bean.setGoods_title(goods_title);
							bean.setGoods_image(image_list);
							bean.setGoods_total(goods_total);
							bean.setGoods_limit(goods_limit);
							bean.setGoods_price_area(goods_price_area);
							int goods_remain = goods_total - goods_have;
							bean.setGoods_remain(goods_remain);
							like_goods_list.add(bean);
						}
						emptyLayout
								.setData(
										R.drawable.nodata_cart_log,
										new String[] { "空荡荡的购物车，主人去召集小伙伴吧！", "立即夺宝" },
										like_goods_list, null, null);
						myApp.setLike_goods_list(like_goods_list);
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			myApp.getProtocol().requestYouLikeGoods(context, true,
					user_id, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							// Continues the chain to the pay token whether or not the
							// recommendations loaded, so a failure here does not block payment
							// setup.
							requestPayToken(true, userId);
							if (isSucc) {
								requestGoodsLog(false, user_id);
							}
							return true;
						}
					});
		}
	}


	/**
	 * Serialises the stored cart into the payment format: one object per item with gid, buyPeriod
	 * (period count) and buyTimes (buy count). For example, 2 periods and 3 buys give buyPeriod 2
	 * and buyTimes 3. An empty cart yields an empty string, not "[]".
	 */
	private String getCartGoodsList() {
		String s = "";
		ArrayList<CartGoodsBean> beanList = getCartDate(false);
		if (beanList != null && beanList.size() > 0) {
			org.json.JSONArray items = new org.json.JSONArray();
			try {
				for (int i = 0; i < beanList.size(); i++) {
					CartGoodsBean bean = beanList.get(i);
					JSONObject item = new JSONObject();
					item.put("gid", bean.getGoods_id());
					item.put("buyPeriod", bean.getCart_stage_cnt());
					item.put("buyTimes", bean.getCart_buy_cnt());
					items.put(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			s = items.toString();
		}
		return s;
	}

	/**
	 * Submits the payment using total_money and pay_gift_id from the fields along with the given
	 * IP text, cart list, balance flag and token. On success it empties the stored cart, redraws
	 * it, clears pay_refresh and shows the success dialog. Exceptions while starting the request
	 * show a toast; a failed callback just returns false.
	 */
	public void refreshDataIP(final String yg_pay_Ip, final String cartList,
			final int isUserMoney, String payToken) {
		try {
			((MyActivity) context).showProgressDialog();
			myApp.getProtocol().requestUserInfoPay(context, true,
					yg_pay_Ip, total_money, cartList, pay_gift_id,
					isUserMoney,payToken, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							((MyActivity) context).hideProgressDialog();
							if (isSucc) {
								SharedPreferences.Editor edit = myApp
										.getPreferences().edit();
								edit.putString("cart_json", "[]");
								edit.commit();

								// The cart is now "[]", so updateRemain true starts no stock check
								// and the empty state appears.
								refreshDataCart(true);
								pay_refresh = false;
								paySuccessDialog = myApp
										.getDialogGetter()
										.getPaySuccessDialog(
												context,
												new View.OnClickListener() {
													@Override
													public void onClick(View v) {
													}
												},
												"恭喜您，参与成功\n请等待系统为您揭晓", myApp,
												true);
								paySuccessDialog.show();
								return true;
							}
							return false;
						}
					});
		} catch (Exception e) {
			myApp.showToastInfo("与服务器进行支付失败 " + e.getMessage());
		}
	}

	/**
	 * Rebinds the whole payment area from current state, replacing every listener on each call. It
	 * covers gift availability, balance preselection, the recharge panel toggle, the default
	 * channel, the mutually exclusive channel boxes and the pay button. It ends by submitting
	 * immediately when pay_refresh is set.
	 */
	public void setDataPay() {
		if (!isHasMulti()) {
			cart_pay_gift_enable.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setVisibility(View.GONE);
		} else {
			cart_pay_gift_enable.setVisibility(View.GONE);
			cart_pay_gift_check.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setChecked(false);
		}
		// The listener from the previous call is still attached here, so unchecking a checked box
		// runs its else branch and clears pay_gift_id. Any cart edit therefore drops the chosen
		// gift.
		cart_pay_gift_check.setChecked(false);
		cart_pay_gift_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							showGiftDialog();
						} else {
							cart_pay_gift_check.setChecked(false);
							pay_gift_id = "";
							gift_lay.setText("红包抵扣");
							cart_pay_gift_cnt.setText("(红包个数："
									+ gift_title_limit.size() + "个)");
							if (gift_dialog != null) {
								gift_dialog.dismiss();
							}
						}
					}
				});
		// The balance is printed as a double, for example 12.0.
		cart_pay_account_cnt.setText("(账户余额：\u00a5" + balance + "夺宝币)");
		// A positive balance preselects paying from the account. Setting the box fires the
		// previous listener, which keeps isUserMoney in step as well.
		if (Double.valueOf(balance) <= 0) {
			cart_pay_account_check.setChecked(false);
			isUserMoney = 0;
		} else {
			cart_pay_account_check.setChecked(true);
			isUserMoney = 1;
		}
		cart_pay_account_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							isUserMoney = 1;
						} else {
							isUserMoney = 0;
						}

					}
				});

		cart_pay_recharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isVisible) {
					cart_pay_recharge_way.setVisibility(View.VISIBLE);
					isVisible = false;
					cart_pay_recharge_lay_icon
							.setImageResource(R.drawable.icon_up);
				} else {
					cart_pay_recharge_way.setVisibility(View.GONE);
					isVisible = true;
					cart_pay_recharge_lay_icon
							.setImageResource(R.drawable.icon_down);
				}

			}
		});
		// Only the balance is weighed here, not any gift. For example, balance 5 and total 12
		// leave a shortfall, so the JHF channel is preselected and the channel panel is shown;
		// otherwise the panel is hidden.
		Double remain_money = 0.0;
		if (Double.valueOf(balance) > 0 && cart_pay_account_check.isChecked()) {
			remain_money = Double.valueOf(balance);
		}
		if (remain_money < total_money) {
			cart_pay_jhf.setChecked(true);
			cart_pay_recharge_way
					.setVisibility(View.VISIBLE);
			recharge_trade_type = "JHF_APP";
		} else {
			cart_pay_zhifubao.setChecked(false);
			cart_pay_jingdong.setChecked(false);
			cart_pay_aibei.setChecked(false);
			cart_pay_recharge_way.setVisibility(View.GONE);
		}

		// The four channel boxes act as a radio group: checking one unchecks the other three.
		// Unchecking does nothing, so all four can end up clear, and payMoney then asks the user
		// to pick a channel.
		cart_pay_aibei
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (buttonView.isChecked()) {
							recharge_trade_type = "IAPP_APP";
							cart_pay_jingdong.setChecked(false);
							cart_pay_zhifubao.setChecked(false);
							cart_pay_jhf.setChecked(false);
						}

					}
				});
		cart_pay_jhf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					recharge_trade_type = "JHF_APP";
					cart_pay_jingdong.setChecked(false);
					cart_pay_zhifubao.setChecked(false);
					cart_pay_aibei.setChecked(false);
				}
				
			}
		});
		cart_pay_jingdong
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (buttonView.isChecked()) {
							recharge_trade_type = "JD_APP";
							cart_pay_zhifubao.setChecked(false);
							cart_pay_aibei.setChecked(false);
							cart_pay_jhf.setChecked(false);
						}

					}
				});

		cart_pay_zhifubao
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (buttonView.isChecked()) {
							recharge_trade_type = "ZWX_ZFB_H5";
							cart_pay_jingdong.setChecked(false);
							cart_pay_aibei.setChecked(false);
							cart_pay_jhf.setChecked(false);
						}
					}
				});
		cart_title_btn.setText("支付");
		cart_title_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				try {
					// Payment is refused only when both the item count and the total are zero.
					if (MainCartFragment2.this.total_cnt == 0
							&& 0.0D == MainCartFragment2.this.total_money) {
						MainCartFragment2.this.myApp.showToastInfo("夺宝购物车中没有任何商品!");
					} else {
						String pay_goods_list = getCartGoodsList();
						payMoney(pay_goods_list);
					}
				} catch (Exception e) {
					MainCartFragment2.this.myApp.showToastInfo("与服务器检查限购数量失败 "
							+ e.getMessage());
				}
			}
		});
		// Reached after a JHF recharge succeeded; the cart list is rebuilt from storage and the
		// token was just refreshed by the handler's request chain.
		if (pay_refresh) {
			String pay_goods_list = getCartGoodsList();
			refreshDataIP(yg_pay_IP,pay_goods_list, isUserMoney, payToken);
		}
	}

	/**
	 * Returns true only for a non-empty cart in which no item has an excluded type and none is
	 * bought for more than one period. It writes the blocking reason into cart_pay_gift_enable.
	 * For example, with ",3,7," an item of type 7 returns false with the card message, and an item
	 * with 2 periods returns false with the multi-period message.
	 */
	private boolean isHasMulti() {
		ArrayList<CartGoodsBean> beanList = getCartDate(false);
		int i = 0;
		if (beanList != null && beanList.size() > 0) {

			while (true) {
				if (i >= beanList.size()) {
					cart_pay_gift_enable.setText("");
					return true;
				}
				CartGoodsBean bean = beanList.get(i);
				int b_goods_id = bean.getGoods_type();
				// Type exclusion is checked only after requestUserProperty has loaded the excluded
				// list; before that, only the period rule applies.
				if (noRedGoodsType != null && noRedGoodsType.size() != 0) {
					if(noRedGoodsTypeString.indexOf("," + b_goods_id + ",") >= 0) {
						cart_pay_gift_enable.setText("卡类商品不可用");
						return false;
					}
				}
				if (bean.getCart_stage_cnt() > 1) {
					cart_pay_gift_enable.setText("多期参与不可用");
					return false;
				}
				i++;
			}
		}
		// An empty or unreadable cart returns false and leaves the reason text as it was.
		return false;
	}

	/**
	 * Adds the chosen gift's value and, if checked, the balance. If they cover total_money the
	 * payment is sent at once; otherwise the shortfall is rounded up to a whole amount and
	 * recharged through the first checked channel. For example, total 12 with balance 5.5 gives
	 * 6.5, recharged as "7". A zero total only shows a toast.
	 */
	public void payMoney(String pay_goods_list) {
		double account_money = 0, gift_money = 0;
		if (total_money != 0) {
			double sub_money = 0;
			if (cart_pay_gift_check.isChecked()) {
				double gift_money_check = 0;
				if (pay_gift_id != null || pay_gift_id != "") {
					for (int i = 0; i < gift_list_all.size(); i++) {
						// The gift's value is found by matching pay_gift_id against the full gift
						// list; an unmatched id counts as 0.
						if (gift_list_all.get(i).getId().equals(pay_gift_id)) {
							gift_money_check = Double.valueOf(gift_list_all
									.get(i).getBalance());
						}
					}
				}
				gift_money = gift_money_check;
			}
			if (cart_pay_account_check.isChecked()) {
				account_money = Double.valueOf(balance);
			}
			sub_money = gift_money + account_money;

			// The gift only changes whether a recharge is needed; the payment request carries the
			// gift id, not its value.
			if (total_money <= sub_money) {
				refreshDataIP(yg_pay_IP, pay_goods_list, isUserMoney, payToken);
			} else {
				double rechargeMoneyValue = sub(total_money, sub_money);
				BigDecimal mData = new BigDecimal(rechargeMoneyValue);
				int realTotalValue = 0;
				int mData2 = 0;
				// ROUND_CEILING to scale 0 rounds any fraction up, so the recharge always covers
				// the shortfall.
				mData2 = mData.setScale(0, BigDecimal.ROUND_CEILING)
						.intValue();
				realTotalValue = mData2;
				String rechargeMoney = String.valueOf(realTotalValue);
				if(cart_pay_jingdong.isChecked()){
					new Recharge(myApp, context, "pay",
							getActivity()).recharge(rechargeMoney, "JD_APP");
				}else if(cart_pay_zhifubao.isChecked()){
					new Recharge(myApp, context, "pay",
							getActivity()).recharge(rechargeMoney, "ZWX_ZFB_H5");
				}else if (cart_pay_aibei.isChecked()){
					new Recharge(myApp, context, "pay",
							getActivity()).recharge(rechargeMoney, "IAPP_APP");
				}else if (cart_pay_jhf.isChecked()){
					Recharge recharge = new Recharge(myApp, context, "pay",
							getActivity());
					// Only this recharge path sets the flag. responseData checks it before posting
					// RECHARGESUCCESS, which is what resubmits the cart payment automatically after
					// the recharge.
					isRechargeSuccess=true;
					recharge.recharge(rechargeMoney, "JHF_APP");
				}else {
					myApp.showToastInfo("请选择充值方式");
				}				
			}
		} else {
			myApp.showToastInfo("结算金额必须大于0!");
		}
	}

	/**
	 * A gift is usable when total_money is at least its limit. For example, total 12 with limits
	 * "10" and "20" keeps only the first gift. The limit must parse as an integer: a value such as
	 * "10.5" makes Integer.valueOf throw out of this method. With no usable gift the box is made
	 * unclickable.
	 */
	public void refreshGiftData(List<Gift> gift_list) {
		gift_title_limit.clear();
		gift_id_limit.clear();
		for (int j = 0; j < gift_list.size(); j++) {
			Gift gift = gift_list.get(j);
			String gift_limit_00 = gift.getLimitMoney();
			if (total_money >= Integer.valueOf(gift_limit_00)) {
				gift_title_limit.add(gift_list.get(j).getTitle());
				gift_id_limit.add(gift_list.get(j).getId());
			}
		}
		if (gift_title_limit.size() == 0) {
			cart_pay_gift_cnt.setText("(无可用)");
			cart_pay_gift_check.setClickable(false);
		} else {
			cart_pay_gift_cnt.setText("(红包个数：" + gift_title_limit.size()
					+ "个)");
			cart_pay_gift_check.setClickable(true);
		}
	}

	/**
	 * Goes through Double.toString so the subtraction uses the decimal digits as written; for
	 * example, 0.3 − 0.1 gives 0.2 instead of 0.19999999999999998. add works the same way.
	 */
	public static Double sub(Double v1, Double v2) {
		BigDecimal b1 = new BigDecimal(v1.toString());
		BigDecimal b2 = new BigDecimal(v2.toString());
		return new Double(b1.subtract(b2).doubleValue());
	}

	public static Double add(Double v1, Double v2) {
		BigDecimal b1 = new BigDecimal(v1.toString());
		BigDecimal b2 = new BigDecimal(v2.toString());
		return new Double(b1.add(b2).doubleValue());
	}

	/**
	 * With no usable gift it unchecks the box and shows a toast; unchecking runs the listener's
	 * else branch, which resets the gift texts. Otherwise it opens a picker over the filtered
	 * titles and ids, where the chosen index selects from both parallel lists.
	 */
	public void showGiftDialog() {
		if (gift_title_limit.size() == 0) {
			cart_pay_gift_check.setChecked(false);
			myApp.showToastInfo("当前不符合使用红包条件");
		} else {
			gift_dialog = myApp.getDialogGetter().getGiftSelectDialog(context,
					new DialogGetter.GiftOnItemClickListener() {
						@Override
						public void setOnItem(int item) {
							// An index of -1 means nothing was picked and is ignored.
							if (item != -1) {
								cart_pay_gift_check.setChecked(true);
								String gift_title_check = gift_title_limit
										.get(item);
								pay_gift_id = gift_id_limit.get(item);
								gift_lay.setText("您已选择" + gift_title_check
										+ "支付");
								cart_pay_gift_cnt.setText("1个");
								gift_dialog.dismiss();
							}
						}
					}, "可用红包", gift_title_limit, gift_id_limit);
			gift_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Closing the dialog without a chosen gift unchecks the box, which clears the
					// gift through the listener in setDataPay.
					if (pay_gift_id == null || pay_gift_id.trim().equals("")
							|| pay_gift_id.length() < 1) {
						cart_pay_gift_check.setChecked(false);
					}
				}
			});
			gift_dialog.show();
		}
	}
	/**
	 * Created in onCreate and static, so each new fragment instance replaces the previous handler;
	 * onDestroyView clears its pending messages.
	 */
	public static Handler recharge_handler;
	/**
	 * Receives results from the JHpay SDK. Code 2 posts RECHARGESUCCESS only when the JHF recharge path
	 * set isRechargeSuccess. Code 3 is only logged.
	 */
	@Override
	public void responseData(int responseCode, String responseMessge) {
		switch (responseCode) {
		case 2:
			Log.d("",responseCode+"商户支付成功"+responseMessge);
			// The flag is cleared by the handler rather than here, and only one message is posted
			// per success result.
			if (isRechargeSuccess) {
				recharge_handler.sendEmptyMessage(Code.RECHARGESUCCESS);
			}
			break;
		case 3:
			Log.d("",responseCode+"商户未支付成功"+responseMessge);
			break;

		}
	}

	/**
	 * Binds each cart row and handles its edits. Each control changes the bean in place, saves the
	 * whole list back to "cart_json" and calls refreshDataCart(false) and setDataPay. That refresh
	 * rereads storage and replaces this adapter's list after every edit.
	 */
	private class CartListAdapter extends BaseAdapter {
		private ArrayList<CartGoodsBean> goods_cart_list;

		private class ViewHolder {
			public LinearLayout cart_area;
			public ImageView cart_image;
			public ImageView cart_image_flag;
			public TextView cart_title;

			public TextView cart_total;
			public TextView cart_desc1;
			public TextView cart_desc2;
			public TextView cart_desc3;

			public LinearLayout cart_cnt_area;
			public ImageView cart_cnt_sub;
			public EditText cart_cnt_value;
			public ImageView cart_cnt_add;

			public LinearLayout cart_stage_area;
			public ImageView cart_stage_sub;
			public EditText cart_stage_value;
			public ImageView cart_stage_add;

			public LinearLayout notax_cnt_area;
			public TextView cart_delete;
			public TextView cart_end_remain;
		}

		/**
		 * Keeps the passed list itself; later edits and deletions change that same list before it
		 * is saved.
		 */
		public void setData(ArrayList<CartGoodsBean> goods_cart_list) {
			this.goods_cart_list = goods_cart_list;
		}

		@Override
		public int getCount() {
			return goods_cart_list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.goods_cart_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater layoutInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(
						R.layout.act_cart_listitem, null);

				holder.cart_area = (LinearLayout) convertView
						.findViewById(R.id.cart_area);
				holder.cart_image = (ImageView) convertView
						.findViewById(R.id.cart_image);
				holder.cart_image_flag = (ImageView) convertView
						.findViewById(R.id.cart_image_flag);
				holder.cart_title = (TextView) convertView
						.findViewById(R.id.cart_title);

				holder.cart_total = (TextView) convertView
						.findViewById(R.id.cart_total);
				holder.cart_desc1 = (TextView) convertView
						.findViewById(R.id.cart_desc1);
				holder.cart_desc2 = (TextView) convertView
						.findViewById(R.id.cart_desc2);
				holder.cart_desc3 = (TextView) convertView
						.findViewById(R.id.cart_desc3);

				holder.cart_cnt_area = (LinearLayout) convertView
						.findViewById(R.id.cart_cnt_area);
				holder.cart_cnt_sub = (ImageView) convertView
						.findViewById(R.id.cart_cnt_sub);
				holder.cart_cnt_value = (EditText) convertView
						.findViewById(R.id.cart_cnt_value);
				holder.cart_cnt_add = (ImageView) convertView
						.findViewById(R.id.cart_cnt_add);

				holder.cart_stage_area = (LinearLayout) convertView
						.findViewById(R.id.cart_stage_area);
				holder.cart_stage_sub = (ImageView) convertView
						.findViewById(R.id.cart_stage_sub);
				holder.cart_stage_value = (EditText) convertView
						.findViewById(R.id.cart_stage_value);
				holder.cart_stage_add = (ImageView) convertView
						.findViewById(R.id.cart_stage_add);

				holder.notax_cnt_area = (LinearLayout) convertView
						.findViewById(R.id.notax_cnt_area);
				holder.cart_delete = (TextView) convertView
						.findViewById(R.id.cart_delete);

				holder.cart_end_remain = (TextView) convertView
						.findViewById(R.id.cart_end_remain);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows may carry another item's state, so every optional view is hidden or
			// reset before this item is bound.
			holder.cart_image_flag.setVisibility(View.GONE);
			holder.cart_image_flag.setImageResource(R.drawable.icon_no_image);
			holder.cart_total.setVisibility(View.GONE);
			holder.cart_desc1.setVisibility(View.GONE);
			holder.cart_desc2.setVisibility(View.GONE);
			holder.cart_desc3.setVisibility(View.GONE);
			holder.cart_cnt_area.setVisibility(View.GONE);
			holder.cart_stage_area.setVisibility(View.GONE);
			holder.notax_cnt_area.setVisibility(View.GONE);
			final CartGoodsBean bean = goods_cart_list.get(position);

			holder.cart_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, GoodsDetailAct.class);
					intent.putExtra("current_goods_id", bean.getGoods_id());
					intent.putExtra("current_stage_id", bean.getGoods_stage());
					startActivity(intent);
				}
			});

			holder.cart_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, GoodsDetailAct.class);
					intent.putExtra("current_goods_id", bean.getGoods_id());
					intent.putExtra("current_stage_id", bean.getGoods_stage());
					startActivity(intent);
				}
			});

			bitmapUtils.display(holder.cart_image, bean.getGoods_image());

			// A purchase limit takes priority for the badge; otherwise price areas 10 and 100 get
			// their own badges and any other value shows none.
			if (bean.getGoods_limit() > 0) {
				holder.cart_image_flag.setImageResource(R.drawable.buy_limit_area);
				holder.cart_image_flag.setVisibility(View.VISIBLE);
			} else {
				if (bean.getGoods_price_area() == 10) {
					holder.cart_image_flag.setImageResource(R.drawable.buy_10_area);
					holder.cart_image_flag.setVisibility(View.VISIBLE);
				} else if (bean.getGoods_price_area() == 100) {
					holder.cart_image_flag.setImageResource(R.drawable.buy_100_area);
					holder.cart_image_flag.setVisibility(View.VISIBLE);
				}
			}
			holder.cart_title.setText(bean.getGoods_title());
			holder.cart_desc1.setVisibility(View.VISIBLE);

			holder.cart_total.setVisibility(View.VISIBLE);
			holder.cart_total.setText("总需" + bean.getGoods_total() + "人次,");
			holder.cart_desc1.setText(Html.fromHtml("剩余<font color="
					+ "#0084ff" + ">" + bean.getGoods_remain() + "</font>人次"));

			holder.cart_cnt_area.setVisibility(View.VISIBLE);
			holder.cart_stage_area.setVisibility(View.VISIBLE);
			final ViewHolder holder1 = holder;
			// For items with a limit the count controls are greyed and disabled, so the stored buy
			// count stays as it is.
			if (bean.getGoods_limit() > 0) {
				holder.cart_cnt_add
						.setImageResource(R.drawable.cart_add_notclick);
				holder.cart_cnt_sub
						.setImageResource(R.drawable.cart_sub_notclick);
				holder.cart_cnt_value.setTextColor(getResources().getColor(
						R.color.app_text_gray1));
				holder.cart_cnt_add.setClickable(false);
				holder.cart_cnt_sub.setClickable(false);
				holder.cart_cnt_value.setEnabled(false);
				holder.cart_end_remain.setClickable(false);
			} else {
				holder.cart_cnt_add.setImageResource(R.drawable.cart_add);
				holder.cart_cnt_sub.setImageResource(R.drawable.cart_sub);
				holder.cart_cnt_value.setTextColor(getResources().getColor(
						R.color.app_text_black));
				holder.cart_cnt_value.setEnabled(true);
				// Sets the buy count to the full remaining stock in one tap.
				holder.cart_end_remain.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						holder1.cart_cnt_value.setText("" + bean.getGoods_remain());
						bean.setCart_buy_cnt(bean.getGoods_remain());
						SharedPreferences.Editor edit = myApp.getPreferences()
								.edit();
						edit.putString("cart_json", JSON
								.toJSONString(goods_cart_list));
						edit.commit();
						refreshDataCart(false);
						setDataPay();
					}
				});
				holder.cart_cnt_sub.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						int i = 0;
						try {
							i = Integer.valueOf(
									holder1.cart_cnt_value.getText().toString())
									.intValue();
						} catch (Exception e) {

						}
						// The count never drops below 1; an unreadable value parses to 0 and also
						// becomes 1.
						if (i <= 1) {
							i = 1;
						} else {
							i--;
						}
						holder1.cart_cnt_value.setText(Integer.valueOf(i)
								.toString());
						bean.setCart_buy_cnt(i);
						SharedPreferences.Editor edit = myApp
								.getPreferences().edit();
						edit.putString("cart_json",
								JSON.toJSONString(goods_cart_list));
						edit.commit();
						refreshDataCart(false);
						setDataPay();
					};
				});

				holder.cart_cnt_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						int i = 0;
						try {
							i = Integer.valueOf(
									holder1.cart_cnt_value.getText().toString())
									.intValue();
						} catch (Exception e) {

						}
						// The count is clamped first to the limit (only when one is set) and then
						// to remaining stock. For example, with no limit and remain 5, 5 becomes 6
						// and is pulled back to 5 with a toast. With remain 0 it saves 0, which
						// getCartGoodsBeanMoney then counts as 1.
						i++;
						if (i > bean.getGoods_limit()
								&& bean.getGoods_limit() > 0) {
							myApp.showToastInfo("商品数量已达到最大限购数量!");
							i = bean.getGoods_limit();
						}

						if (i > bean.getGoods_remain()) {
							myApp.showToastInfo("商品数量不能超过商品剩余数量!");
							i = bean.getGoods_remain();
						}
						holder1.cart_cnt_value.setText("" + i);
						bean.setCart_buy_cnt(i);
						SharedPreferences.Editor edit = myApp
								.getPreferences().edit();
						edit.putString("cart_json",
								JSON.toJSONString(goods_cart_list));
						edit.commit();

						refreshDataCart(false);
						setDataPay();
					};
				});

				// The system keyboard is suppressed because counts are entered through the
				// KeyboardDialog opened on click.
				EditTextUtils.hideSoftInputMethod(context,
						holder.cart_cnt_value);
				holder.cart_cnt_value.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// On API 10 and below the input type is cleared. Newer versions call
						// setShowSoftInputOnFocus(false) through reflection, and failures are only
						// logged. Returning false lets the touch go on to the click listener.
						int sdkInt = Build.VERSION.SDK_INT;
						if (sdkInt <= 10) {
							holder1.cart_cnt_value
									.setInputType(InputType.TYPE_NULL);
						} else {
							try {
								Class<EditText> cls = EditText.class;
								Method setSoftInputShownOnFocus;
								setSoftInputShownOnFocus = cls.getMethod(
										"setShowSoftInputOnFocus",
										boolean.class);
								setSoftInputShownOnFocus.setAccessible(true);
								setSoftInputShownOnFocus
										.invoke(holder1.cart_cnt_value, false);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						return false;
					}
				});
				holder.cart_cnt_value.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only items without a limit open the numeric dialog, which gets the
						// remaining stock. For a limited item the field just shows its stored
						// count again.
						if (bean.getGoods_limit() == 0) {
							keyboardDialog = new KeyboardDialog(getActivity(),
									holder1.cart_cnt_value,
									bean.getGoods_remain(), 0);
							keyboardDialog.showKeyBoardDialog();
							keyboardDialog
									.setOnCancelListener(new DialogInterface.OnCancelListener() {

										@Override
										public void onCancel(
												DialogInterface dialog) {
											// An empty field saves a count of 1; otherwise the
											// typed text is parsed and saved.
											if (holder1.cart_cnt_value.getText().toString().equals("")) {
												bean.setCart_buy_cnt(Integer
														.parseInt("1"));
												
											}else {
												bean.setCart_buy_cnt(Integer
														.parseInt(holder1.cart_cnt_value
																.getText()
																.toString()));
											}


											SharedPreferences.Editor edit = myApp
													.getPreferences().edit();
											edit.putString("cart_json",
													JSON.toJSONString(goods_cart_list));
											edit.commit();
											refreshDataCart(false);
											setDataPay();

										}
									});
						} else {
							holder1.cart_cnt_value.setText(""
									+ bean.getCart_buy_cnt());
						}
					}
				});

			}
			holder.cart_cnt_value.setText("" + bean.getCart_buy_cnt());

			// A preSell value of 1 enables the period controls; otherwise they are greyed, and
			// stage_add re-checks the flag itself before changing anything.
			if (bean.getGoods_can_preSell() == 1) {

				holder.cart_stage_add.setImageResource(R.drawable.cart_add);

				holder.cart_stage_sub.setImageResource(R.drawable.cart_sub);
				holder.cart_stage_value.setTextColor(getResources().getColor(
						R.color.app_text_black));
				holder.cart_stage_add.setClickable(true);
				holder.cart_stage_sub.setClickable(true);
			} else {
				holder.cart_stage_add
						.setImageResource(R.drawable.cart_add_notclick);

				holder.cart_stage_sub
						.setImageResource(R.drawable.cart_sub_notclick);
				holder.cart_stage_value.setTextColor(getResources().getColor(
						R.color.app_text_gray1));
				holder.cart_stage_add.setClickable(false);
				holder.cart_stage_sub.setClickable(false);
			}

			holder.cart_stage_sub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					// Starts from 1 so that an unreadable value ends at 1 after the decrement and
					// the floor. For example, 3 becomes 2 and 1 stays 1.
					int i = 1;
					try {
						i = Integer
								.valueOf(
										holder1.cart_stage_value.getText()
												.toString()).intValue();
					} catch (Exception e) {

					}
					i--;
					if (i <= 0) {
						i = 1;
					}
					holder1.cart_stage_value.setText(Integer.valueOf(i)
							.toString());
					bean.setCart_stage_cnt(i);
					SharedPreferences.Editor edit = myApp.getPreferences()
							.edit();
					edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
					edit.commit();

					refreshDataCart(false);
					setDataPay();
				};
			});
			holder.cart_stage_value.setText("" + bean.getCart_stage_cnt());
			holder.cart_stage_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					if (bean.getGoods_can_preSell() == 1) {
						int i;
						try {
							i = Integer
									.valueOf(
											holder1.cart_stage_value.getText()
													.toString()).intValue();
							// Applies the same cap of 10 as requestCheckCart. At the cap, a toast
							// is shown and nothing is saved; for example, a maximum of "25" stops
							// at 10. If either number fails to parse, a period count of 1 is
							// saved.
							Integer period_max = Integer.valueOf(bean.getPeriod_max());
							if (period_max.intValue() > 10) {
								period_max = 10;
							}
							if (i >= period_max.intValue()) {
								myApp.showToastInfo("此商品连续期数不能超过" + i + "期");
								return;
							}
							i = i + 1;
						} catch (Exception e) {
							i = 1;

						}

						holder1.cart_stage_value.setText("" + i);
						bean.setCart_stage_cnt(i);
						SharedPreferences.Editor edit = myApp
								.getPreferences().edit();
						edit.putString("cart_json",
								JSON.toJSONString(goods_cart_list));
						edit.commit();
						refreshDataCart(false);
						setDataPay();
					} else {
						myApp.showToastInfo("此商品不可多期购买");
						holder1.cart_stage_value.setText("1");
					}
				}
			});
			// Deletion waits for confirmation and removes by the position captured when the row
			// was bound. The following refresh rebinds every row, so positions stay in step with
			// the list.
			holder.cart_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					myApp.getDialogGetter().getHintDialog(context, new View.OnClickListener() {
								@Override
								@SuppressLint("NewApi")
								public void onClick(View paramView) {
									try {
										MainCartFragment2.CartListAdapter.this.goods_cart_list.remove(position);
										SharedPreferences.Editor edit = myApp.getPreferences().edit();
										edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
										edit.commit();
										refreshDataCart(false);
										setDataPay();
									} catch (Exception e) {
										myApp.showToastInfo("删除购物车记录失败 " + e.getMessage());
										return;
									}
								};
							}, "是否删除当前记录?", true).show();
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds one gift from the pay-detail response, with every value kept as a string. payMoney
	 * parses balance as a double and refreshGiftData parses limitMoney as an integer.
	 */
	private class Gift {
		private String title;
		private String balance;
		private String id;
		private String limitMoney;

		public String getBalance() {
			return balance;
		}

		public void setBalance(String balance) {
			this.balance = balance;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getLimitMoney() {
			return limitMoney;
		}

		public void setLimitMoney(String limitMoney) {
			this.limitMoney = limitMoney;
		}

		@Override
		public String toString() {
			return "Gift [title=" + title + ", id=" + id + ", limitMoney="
					+ limitMoney + ", balance=" + balance + "]";
		}
	}

}
