/*
 * Shows the shopping cart and handles its checkout. Cart rows are read from the "cart_json"
 * preference, checked against the server and drawn as editable rows, and every edit is written
 * back before totals, gift (red packet) and balance options are recomputed. After onResume,
 * network callbacks run in a chain: suggested goods, then the pay token, then balance and gifts,
 * then a rebuild of the cart and setDataPay, while pay options load alongside. If the balance and
 * gift cover the total, the cart is submitted at once; otherwise a recharge starts, and the static
 * handler or requestTrade later sets pay_refresh so the next setDataPay submits the cart without
 * another tap. The single instance, its handler and the Code trade fields are static state shared
 * with other screens.
 */
package com.telvatia.chelaichewang.act.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.telvatia.chelaichewang.DialogGetter;
import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyFragment;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.OnRechargeReceiver;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.Tools.SharedPreferencesUtil;
import com.telvatia.chelaichewang.Tools.Tools;
import com.telvatia.chelaichewang.act.cart.PaySuccessAct;
import com.telvatia.chelaichewang.act.goods.GoodsDetailAct;
import com.telvatia.chelaichewang.act.main.adapter.RechargeWayAdapter;
import com.telvatia.chelaichewang.act.user.Recharge;
import com.telvatia.chelaichewang.bean.CartGoodsBean;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.RechargeTypeBean;
import com.telvatia.chelaichewang.bean.YgGoodsBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.myinterface.OnRefreshPayOptionsListener;
import com.telvatia.chelaichewang.util.BaseUtils;
import com.telvatia.chelaichewang.view.EmptyList_Layout_New;
import com.telvatia.chelaichewang.view.FloatWindowView;
import com.jhpay.sdk.JHpayInterface;
import com.jhpay.sdk.ResponseListener;
import com.lidroid.xutils.BitmapUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements the payment SDK's ResponseListener, so recharge results come back through
 * responseData.
 */
public class MainCartFragment4 extends MyFragment implements ResponseListener {
	private View mainView;
	private Context context;
	private TextView cart_title_count;
	private TextView cart_title_tip;
	LinearLayout cart_list_layout;
	private TextView cart_title_btn;
	private RelativeLayout cart_pay_gift;
	private TextView gift_lay;
	private TextView cart_pay_gift_cnt;
	private CheckBox cart_pay_gift_check;
	private TextView cart_pay_gift_enable;
	private TextView cart_pay_account_cnt;
	private CheckBox cart_pay_account_check;
	private ImageView cart_pay_recharge_lay_icon;
	private LinearLayout cart_pay_recharge_way;
	private LinearLayout cart_pay_recharge;
	private ListView rechargeWaylv ;
	private RechargeWayAdapter  rechargeWayAdapter;
	private LinearLayout cart_title_area;
	private LinearLayout cart_pay_area;
	LinearLayout cart_list_area;
	/**
	 * The single instance handed out by newInstance; it is never reset to null here.
	 */
	static MainCartFragment4 fragment;
	/**
	 * Last visible window height seen by the keyboard listener, so its logic runs only when the
	 * height changes.
	 */
	private int usableHeightPrevious;
	/**
	 * Cart total from getCartGoodsBeanMoney, as buy count times stage count times price area
	 * summed over rows; it drives gift eligibility and the recharge shortfall.
	 */
	private double total_money = 0.0;
	/**
	 * Number of cart rows, not units bought; zero together with a zero total blocks the pay
	 * button.
	 */
	private int total_cnt = 0;
	/**
	 * Filled by requestGoodsLog and shown by the empty-cart layout.
	 */
	private List<YgGoodsBean> like_goods_list = new ArrayList<YgGoodsBean>();
	/**
	 * Every gift from the last pay-detail response; refreshGiftData filters it by total_money into
	 * the two limit lists.
	 */
	private List<Gift> gift_list_all = new ArrayList<MainCartFragment4.Gift>();
	private String userId = null;
	/**
	 * Account balance from the pay-detail response; payMoney adds it to the paid amount when the
	 * balance box is checked.
	 */
	private double balance = 0.0;
	/**
	 * Toggle state for the pay-way panel: true means the next tap opens it.
	 */
	boolean isVisible = true;
	public static boolean ZWX_APP_H5_Paying = false;
	/**
	 * True while a confirmed recharge should be followed by automatic cart submission. It is
	 * cleared on reload, when the automatic submission is sent and after payment succeeds.
	 */
	boolean pay_refresh = false;
	/**
	 * The adapter receives this same list in initView, so setDataList must change it in place
	 * rather than replace it.
	 */
	private List<RechargeTypeBean> rechargeList = new ArrayList<RechargeTypeBean>();
	private String rechargeFrom = "cart";
	BitmapUtils bitmapUtils;
	
	String u_id = "" ;
	/**
	 * Trade type of the current recharge; responseData forwards it to the receiver with the SDK
	 * result.
	 */
	private String recharge_trade_type = "";
	private Dialog gift_dialog = null;
	/**
	 * 1 when the balance should count toward payment, 0 otherwise; it is sent with the cart
	 * submission.
	 */
	private int isUserMoney = 0;
	/**
	 * Titles and ids of the gifts usable at the current total, kept index-aligned so a dialog
	 * position picks both.
	 */
	List<String> gift_title_limit = new ArrayList<String>();
	List<String>gift_id_limit = new ArrayList<String>();
	/**
	 * Id of the chosen gift, or empty when none is chosen; payMoney and the cart submission read
	 * it.
	 */
	String pay_gift_id = "";
	private int virtual_gid;
	/**
	 * Gift-excluded goods types joined with commas at both ends, for example ",3,5,", so
	 * isHasMulti can match whole ids.
	 */
	private String noRedGoodsTypeString = ",";
	private List<Object> noRedGoodsType;
	private String yg_pay_IP = null;
	private String payToken = "";
	EmptyList_Layout_New emptyLayout ;
	public static Handler recharge_handler;
	/**
	 * EditText that last gained focus; the keyboard listener moves its caret to the end.
	 */
	public EditText focusEdit=null;
	/**
	 * Largest number of repeat trade checks requestTrade makes after the first one.
	 */
	int checkTradeNumberCount  = 2;// 请求两次支付状态监测
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept because the progress dialog, preference and request helpers use the context, and it
		// is cast to MyActivity for the dialogs.
		context = activity;
	}
	/**
	 * Only one fragment instance is ever returned. If onCreate has already made the handler and a
	 * bundle is given, REFRESH_CART makes the existing instance run onResume again, so the cart
	 * reloads in place.
	 */
	public static  MainCartFragment4 newInstance(Bundle bundle) {
		if(fragment==null){
			fragment = new MainCartFragment4();
		}
		if(null != recharge_handler && null != bundle){
			Message msg2_cart = recharge_handler.obtainMessage();
			msg2_cart.what = Code.REFRESH_CART;
			msg2_cart.setData(bundle);
			recharge_handler.sendMessage(msg2_cart);
		}
			return fragment;
		}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Disk caching is off for cart images, and missing or loading images show the no-image
		// drawable.
		super.onCreate(savedInstanceState);
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);

		MainAct2 activity = (MainAct2) getActivity();
		FloatWindowView floatWindowView = MainAct2.floatWindowView;
		// The floating window belongs to MainAct2 and stays hidden while the cart is created.
		if(floatWindowView != null){
			floatWindowView.setVisibility(View.GONE);
		}
		// The handler is created in onCreate and stored in a static field, so newInstance can
		// reach the live instance. REFRESH_CART reruns onResume. RECHARGESUCCESS either polls the
		// recorded trade or goes straight to the token reload that leads to automatic payment.
		recharge_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case Code.REFRESH_CART:
						onResume();
						
						break;
					case Code.RECHARGESUCCESS:
						if(null != Code.tradeNumber && null != Code.tradeMoney){
							requestTrade(Code.tradeNumber, Code.tradeMoney);
						}else{
							pay_refresh=true;
							requestPayToken(true, userId);
						}
						break;
				
				}
			}
		};
		
		
		
	}
	@Override
	public void onResume() {
		super.onResume();
		if(myApp.getUseInfoVo() == null || "".equals(myApp.getUseInfoVo())){
		}else{
			// While ZWX_APP_H5_Paying is set and a prepay id is recorded, the result is forwarded
			// to OnRechargeReceiver with an empty code.
			if(ZWX_APP_H5_Paying && myApp.getUseInfoVo() != null && !"".equals(myApp.getUseInfoVo())){
				
				if(Code.wx_H5_Prepay_id != null && !"".equals(Code.wx_H5_Prepay_id)){
					Intent intent=new Intent(getActivity(),OnRechargeReceiver.class);
					intent.putExtra("rechargeType", "ZWX_WX");
					intent.putExtra("rechargeCode", "");
					intent.putExtra("rechargeFrom", rechargeFrom);
					getActivity().sendBroadcast(intent);
				}
			}else{
				// GuessYouLike starts the chain of suggested goods, token, then balance and gifts,
				// and ends with the cart rebuilt and setDataPay. Pay options load on a separate
				// request.
				userId = myApp.getUseInfoVo().getUserId();
				pay_refresh = false;

				GuessYouLike(userId);
				requestPayOptions(true);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.new_act_cart_fragment2, container, false);
		
		initBarView();
		initView();
		//支付结果回调、设置拓展支付代码段
		JHpayInterface.refreshCallBack(this);
		return mainView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pending REFRESH_CART or RECHARGESUCCESS messages would otherwise call onResume or payment
		// code after the views are gone.
		if(recharge_handler != null){
			recharge_handler.removeCallbacksAndMessages(null);//清除用的
		}
	}
	@SuppressWarnings("static-access")
	public void initBarView(){
		TextView actionbar_tv_name = (TextView) mainView.findViewById(R.id.actionbar_tv_name);
		actionbar_tv_name.setText("购物车");

		LinearLayout actionbar_Layout = (LinearLayout) mainView.findViewById(R.id.actionbar_Layout);
		// The status-bar padding and tint are applied only on API 19 and later; older versions
		// hide the custom action bar.
		if (Integer.parseInt(Build.VERSION.SDK) >= 19){
			actionbar_Layout.setVisibility(View.VISIBLE);
			int StatusHeight =BaseUtils.getStatusHeight(getActivity());
			actionbar_Layout.setPadding(0, StatusHeight, 0, 0);
			BaseUtils.setSystemBarTintManager(getActivity());	
		}else {
			actionbar_Layout.setVisibility(View.GONE);
		}

	}
	@SuppressLint("InflateParams")
	public void initView() {
		emptyLayout = (EmptyList_Layout_New) mainView.findViewById(R.id.common_emptylist);
		cart_title_count = (TextView) mainView.findViewById(R.id.cart_title_count);
		cart_title_tip = (TextView) mainView.findViewById(R.id.cart_title_tip);
		cart_title_btn = (TextView) mainView.findViewById(R.id.cart_title_btn);
		cart_pay_gift = (RelativeLayout) mainView.findViewById(R.id.cart_pay_gift);
		gift_lay = (TextView) mainView.findViewById(R.id.gift_lay);
		cart_pay_gift_cnt = (TextView) mainView.findViewById(R.id.cart_pay_gift_cnt);
		cart_pay_gift_check = (CheckBox) mainView.findViewById(R.id.cart_pay_gift_check);
		cart_pay_gift_enable = (TextView) mainView.findViewById(R.id.cart_pay_gift_enable);
		cart_pay_account_cnt = (TextView) mainView.findViewById(R.id.cart_pay_account_cnt);
		cart_pay_account_check = (CheckBox) mainView.findViewById(R.id.cart_pay_account_check);
		cart_pay_recharge_lay_icon = (ImageView) mainView.findViewById(R.id.cart_pay_recharge_lay_icon);
		cart_pay_recharge_way = (LinearLayout) mainView.findViewById(R.id.cart_pay_recharge_way);
		cart_pay_recharge = (LinearLayout) mainView.findViewById(R.id.cart_pay_recharge);
		rechargeWaylv=(ListView) mainView.findViewById(R.id.cart_pay_recharge_lv);
		 // The adapter starts empty and fills once setDataList copies in the pay options.
		 rechargeWayAdapter = new RechargeWayAdapter(getActivity(), rechargeList);
		 rechargeWaylv.setAdapter(rechargeWayAdapter);
		cart_title_area = (LinearLayout) mainView.findViewById(R.id.cart_title_area);
		cart_pay_area = (LinearLayout) mainView.findViewById(R.id.cart_pay_area);
		cart_list_area = (LinearLayout) mainView.findViewById(R.id.cart_list_area);	
		
		// Needs cart_list_area to be bound first, since the listener is attached to it.
		listeningSoftKeyboard (); 
		cart_list_layout = (LinearLayout) mainView.findViewById(R.id.cart_list_layout);
		
		if(myApp.getUseInfoVo() != null && !"".equals(myApp.getUseInfoVo())){
			userId = myApp.getUseInfoVo().getUserId();
		}
		// Starts a server check of the stored cart; when the check answers, requestCheckCart
		// merges the fresh data and refreshes the totals.
		getCartDate(true);
	}
	/**
	 * Refreshes totals, gift availability and the badge count without rebuilding rows; the
	 * quantity and stage handlers call it after saving an edit.
	 */
	public void refreshDataCart(boolean update){
		ArrayList<CartGoodsBean> goodsBean = getCartDate(update);
		getCartGoodsBeanMoney(goodsBean);
		refreshGiftData(gift_list_all);
		
		// isHasMulti also sets the reason text in cart_pay_gift_enable, so it must run before that
		// label is shown.
		if (isHasMulti()==false) {
			cart_pay_gift_enable.setVisibility(View.VISIBLE);
			gift_lay.setText("红包抵扣");
			cart_pay_gift_check.setVisibility(View.GONE);
		} else {
			cart_pay_gift_enable.setVisibility(View.GONE);
			cart_pay_gift_check.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setChecked(false);
		}
		MainAct2.myHandler.sendEmptyMessage(Code.UP_CART_COUNT);// 刷新购物车数量
	}
	/**
	 * 获得购物车内的数据
	 * @param update 为 true 时向服务器校验购物车商品
	 * @return 本地保存的购物车列表
	 */
	private ArrayList<CartGoodsBean> getCartDate(boolean update) {
		// 获取购物车列表数据
		String cart_json = SharedPreferencesUtil.getString(GlobalConfig.APP, 
				"cart_json", "[]", context);
		// A stored value of "[]" parses to an empty list, so callers get an empty list rather than
		// null for an empty cart.
		ArrayList<CartGoodsBean> cartGoodsBeanList = (ArrayList<CartGoodsBean>) JSONArray.parseArray(cart_json, CartGoodsBean.class);                  
		// With update set and a non-empty cart, the goods ids are sent for checking, but the
		// stored list is returned at once; fresh data arrives later through requestCheckCart.
		if (update==true && cartGoodsBeanList.size()>0) {
			String id_list = "";
			for (int i = 0; i < cartGoodsBeanList.size(); i++) {
				String id = cartGoodsBeanList.get(i).getGoods_id();
				// For ids 11 and 12 this builds "11,12," and the trim below leaves "11,12".
				id_list = id_list + id + ",";
			}
			
			if (id_list.length()>1) {
				id_list = id_list.substring(0, id_list.length()-1);
			}
			
			requestCheckCart(true, userId, id_list);
			return cartGoodsBeanList;
		} else {
			return cartGoodsBeanList;
		}
	}
	/**
	 * Works in two phases: with update set it sends the check and, on success, calls itself with
	 * update false to read the cached response. That second phase merges the server fields into
	 * the stored cart, saves it and refreshes the totals.
	 */
	private void requestCheckCart(boolean update, final String user_id,
			final String goods_is_list) {
		// Phase two runs only if a cached check response exists; otherwise a request is made even
		// when update is false.
		if (update==false && myApp.getProtocol().fetchCheckCart()!=null) {
			JSONObject rootJson;
			try {
				rootJson = myApp.getProtocol().fetchCheckCart();
				if(rootJson != null && 1 == rootJson.optInt("res_code")){
					ArrayList<CartGoodsBean> goods_list = new ArrayList<CartGoodsBean>();
					try {
						org.json.JSONArray goods_array = rootJson.getJSONArray("result");
						for (int i = 0; i < goods_array.length(); i++) {
							JSONObject jsonObj = goods_array.getJSONObject(i);
							CartGoodsBean bean = new CartGoodsBean();
							String goods_title = jsonObj.optString("goodsTitle");
							double goods_money = jsonObj.optDouble("goodsAllValue");
							jsonObj.optInt("goodsCid");
							int goods_can_preSell = jsonObj.optInt("goodsCanPreSell");
							String goods_stage = jsonObj.optString("goodsCurrentPeriod");
							String goods_id = jsonObj.optString("goodsID");
							String goods_image = jsonObj.optString("goodsImagesName");
							int goods_limit = jsonObj.optInt("goodsLimit");
							String period_max = jsonObj.optString("goodsMaxPeriod");
							int goods_price_area = jsonObj.optInt("goodsPriceArea");
							int goods_remain = jsonObj.optInt("goodsRemain");
							int goods_total = jsonObj.optInt("goodsTotal");
							int goods_isStop = jsonObj.optInt("goods_isStop");
							int goods_canbuy = jsonObj.optInt("goods_canbuy");
							int goods_type = jsonObj.optInt("goodsType");
							String is_speed = jsonObj.optString("is_speed");
							
							
							bean.setIs_speed(is_speed);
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
							// Taken part equals total minus remaining, for example 100 total with
							// 37 remaining gives 63.
							int goods_have = goods_total - goods_remain;
							bean.setGoods_have(goods_have);
							bean.setGoods_can_preSell(goods_can_preSell);
							goods_list.add(bean);
						}
						// Reloads the stored cart without a new check, so this merge cannot
						// trigger another request.
						ArrayList<CartGoodsBean> cart_list_local = getCartDate(false);
						for (int i = 0; i < goods_list.size(); i++) {
							CartGoodsBean goods = goods_list.get(i);
							for (int j = 0; j < cart_list_local.size(); j++) {
								CartGoodsBean localGoods = cart_list_local
										.get(j);
								// Only rows whose goods id matches a server row are updated;
								// stored rows that the server does not return stay unchanged.
								if (goods.getGoods_id().equals(localGoods.getGoods_id())) {
									localGoods.setGoods_type(goods.getGoods_type());
									//剩余库存
									if (goods.getGoods_remain() != localGoods.getGoods_remain()) {
										localGoods.setGoods_remain(goods.getGoods_remain());
									}
								     //获取是否可多期
									if (goods.getGoods_can_preSell() != localGoods.getGoods_can_preSell()) {
										localGoods.setGoods_can_preSell(goods.getGoods_can_preSell());
									}
									
									//停售或不可购买的商品从购物车移除
									if (goods.getGoods_isStop() == 0 ||  goods.getGoods_canbuy() == 0) {
										cart_list_local.remove(j);
									}
									
									// Stored maximum stage counts are capped at 10. A non-numeric
									// value throws, which the outer catch handles, so nothing is
									// saved or refreshed.
									String max_period = goods.getPeriod_max();
									if(Integer.valueOf(max_period) > 10){
										localGoods.setPeriod_max(String.valueOf(10));
									}else{
										localGoods.setPeriod_max(max_period);
									}
								}
							}
						}

						// 更新商品最新的数据
						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						// Writing the merged list back is what later calls, including the row
						// handlers, read as the cart.
						edit.putString("cart_json", JSON.toJSONString(cart_list_local));
						edit.commit();
						refreshDataCart(false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			((MyActivity)context).showProgressDialog();
			myApp.getProtocol().requestChectCart(context, true, user_id, goods_is_list, new MyHttpCache.ResultListener() {
				
				@Override
				public boolean OnResult(boolean isSucc,ResultListenerCodeEnum code) {
					((MyActivity)context).hideProgressDialog();
					if(isSucc){
						requestCheckCart(false, user_id, goods_is_list);
						return true;
					}
					return false;
				}
			});
		}

	}
	/**
	 * Worked example: a row bought 3 times over 2 stages with price area 10 adds 60, and a row
	 * with price area 0 is counted as 2 and with counts 1 adds 2, giving 62. Counts of zero or
	 * less become 1 on these beans, which are not saved.
	 */
	private void getCartGoodsBeanMoney(ArrayList<CartGoodsBean> goods_cart_list) {
		if (goods_cart_list!=null && goods_cart_list.size()>0) {
			double money = 0.0;
			for (CartGoodsBean cartGoodsBean : goods_cart_list) {
				int priceArea = cartGoodsBean.getGoods_price_area();
				if(priceArea<=0){
					priceArea=2;
				}
				if(cartGoodsBean.getCart_stage_cnt()<=0){
					cartGoodsBean.setCart_stage_cnt(1);
				}
				if (cartGoodsBean.getCart_buy_cnt()<=0) {
					cartGoodsBean.setCart_buy_cnt(1);
				}
				money += (cartGoodsBean.getCart_buy_cnt()*cartGoodsBean.getCart_stage_cnt())*priceArea;
			}
			total_money = money;
			// Counts rows, so two rows of 5 units each give 2.
			total_cnt = goods_cart_list.size();
			cart_title_count.setText("共"+ total_cnt +"件  ");
			// The total is shown truncated to an int.
			cart_title_tip.setText(Html.fromHtml("总计: <font color=#0084ff>"
					+(int)total_money+"</font>夺宝币"));
		} else {
			// An empty or null list shows the empty layout and hides the title and pay areas;
			// total_money keeps its earlier value.
			emptyLayout.setVisibility(View.VISIBLE);
			cart_title_area.setVisibility(View.GONE);
			cart_pay_area.setVisibility(View.GONE);
		}
	}
	/**
	 * Same two-phase pattern as requestCheckCart. The network phase asks for pay details, and on
	 * success the cached phase loads the balance, excluded goods types and gifts, then rebuilds
	 * the cart and calls setDataPay.
	 */
	private void requestUserProperty(boolean update, final String user_id) {
		if (update==false && myApp.getProtocol().fetchPayDetail()!=null) {
			JSONObject rootJson;
			try {
				rootJson = myApp.getProtocol().fetchPayDetail();
				if(rootJson != null && 1 == rootJson.optInt("res_code")){
					balance = rootJson.optDouble("balance");
					virtual_gid = rootJson.optInt("virtual_card_id");
					//存储商品类型
					org.json.JSONArray jsonArray = rootJson.getJSONArray("no_red_goods_type");
					noRedGoodsType = new ArrayList<Object>();
					// Rebuilt from scratch on each response, so types [3,5] give ",3,5,".
					noRedGoodsTypeString = ",";
					for (int i = 0; i < jsonArray.length(); i++) {
						Object goodsType = jsonArray.get(i);
						noRedGoodsType.add(goodsType);
					}
					for (int i = 0; i < noRedGoodsType.size(); i++) {
						
						noRedGoodsTypeString = noRedGoodsTypeString+noRedGoodsType.get(i)+",";
					}
					//存储返回的红包数据
					List<Gift> gift_list = new ArrayList<Gift>();
					org.json.JSONArray gift_array = rootJson.getJSONArray("gift");
					if (gift_array.length() != 0 || gift_array != null) {
						for (int i = 0; i < gift_array.length(); i++) {
							Gift gift = new Gift();
							JSONObject obj = gift_array.getJSONObject(i);
							String gift_id = obj.optString("id");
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
					// The old gifts are dropped before the new ones are added, so gifts never
					// repeat across reloads.
					if (gift_list_all.size() > 0) {
						gift_list_all.clear();
						gift_list_all = new ArrayList<Gift>();
					}
					for (int i = 0; i < gift_list.size(); i++) {
						gift_list_all.add(gift_list.get(i));
					}
					// Rebuilding with update true also sends a new cart check. setDataPay runs
					// right after, so any pending pay_refresh submission happens here.
					ItemRefreshDataCart(true);
					setDataPay();
					
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}else{
			myApp.getProtocol().requestPayDetail(context, update, user_id, new MyHttpCache.ResultListener() {
				
				@Override
				public boolean OnResult(boolean isSucc,ResultListenerCodeEnum code) {
					if(isSucc){
						requestUserProperty(false, user_id);
						return true;
					}
					return false;
				}
			});
		}
		
	}
	/**
	 * Unlike refreshDataCart, this also rebuilds the row views; it is used after loading and after
	 * a delete, when positions change.
	 */
	public void ItemRefreshDataCart(boolean update){
		
		ArrayList<CartGoodsBean> goodsBean = getCartDate(update);
		setListLayoutData(goodsBean);
		getCartGoodsBeanMoney(goodsBean);
		refreshGiftData(gift_list_all);
		
		if (isHasMulti()==false) {
			cart_pay_gift_enable.setVisibility(View.VISIBLE);
			gift_lay.setText("红包抵扣");
			cart_pay_gift_check.setVisibility(View.GONE);
		} else {
			cart_pay_gift_enable.setVisibility(View.GONE);
			cart_pay_gift_check.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setChecked(false);
		}
		MainAct2.myHandler.sendEmptyMessage(Code.UP_CART_COUNT);// 刷新购物车数量
	}

	/**
	 * Nothing happens when update is false and a token is already cached. Any response, success or
	 * failure, goes on to reload the balance and gifts, so the chain continues even when the token
	 * request fails.
	 */
	private void requestPayToken(boolean update, String user_id) {
		if (update==true|| myApp.getProtocol().fetchPayToken()==null) {
			myApp.getProtocol().requestPayToken(context, update, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc,ResultListenerCodeEnum code) {
					// The detail reload is started before the token is read from the cached
					// response.
					requestUserProperty(true, userId);
					if(isSucc){
						JSONObject json = myApp.getProtocol().fetchPayToken();
						if(json != null){
							payToken = json.optString("token");
						}	
					}
					return true;
				}
			});
		}
		
	}
	/**
	 * Starts the suggested-goods request, which begins the reload chain, then switches between the
	 * empty layout and the cart areas by the raw stored string.
	 */
	private void GuessYouLike(String userId) {
		like_goods_list.clear();
		requestGoodsLog(true,userId);
		
		//---------------------判断购物车数据------------------------------
		
		String listAllString = myApp.getPreferences().getString("cart_json", "[]");
		
		// Only the exact stored string "[]" counts as empty; a successful payment writes that
		// value.
		if("[]".equals(listAllString)){
			emptyLayout.setVisibility(View.VISIBLE);
			cart_title_area.setVisibility(View.GONE);
			cart_pay_area.setVisibility(View.GONE);
		}else{
			emptyLayout.setVisibility(View.GONE);
			cart_title_area.setVisibility(View.VISIBLE);
			cart_pay_area.setVisibility(View.VISIBLE);
			// The pay IP is taken only when the cart has content; the cart submission sends it.
			yg_pay_IP = Tools.getPayIp();
		}
	}
	//猜你喜欢
	private void requestGoodsLog(boolean update, final String user_id) {
		if(update==false && myApp.getProtocol().fetchYouLikeGoods()!=null){
			JSONObject rootJson;
			try {
				rootJson = myApp.getProtocol().fetchYouLikeGoods();
				if(rootJson != null && 1 == rootJson.optInt("res_code")){
					org.json.JSONArray goods_array = rootJson.getJSONArray("goods_array");
					for (int i = 0; i < goods_array.length(); i++) {
						JSONObject obj = goods_array.getJSONObject(i);
						YgGoodsBean bean = new YgGoodsBean();
						
						String goods_stage = obj.optString("goods_stage");
						String goods_id = obj.optString("goods_id");
						String goods_title = obj.optString("goods_title");
						String goods_image = obj.optString("goods_image");
						int goods_limit = obj.optInt("goods_limit");
						int goods_price_area = obj.optInt("goods_price_area");
						String goods_is_speed = obj.optString("is_speed");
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
						
						// Remaining is derived as total minus taken part, the reverse of the cart
						// check, which derives taken part.
						int goods_remain = goods_total - goods_have;
						bean.setIs_speed(goods_is_speed);
						bean.setGoods_remain(goods_remain);
						
						like_goods_list.add(bean);
					}
					
					emptyLayout.setData(R.drawable.nodata_cart_log, new String[] {"空荡荡的购物车，主人去召集小伙伴吧！","立即夺宝"}, like_goods_list, null, null);
					
					myApp.setLike_goods_list(like_goods_list);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// The update flag passed to the protocol is always true here, whatever the caller
			// passed.
			myApp.getProtocol().requestYouLikeGoods(context, true, user_id, new MyHttpCache.ResultListener() {
				
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					requestPayToken(true, userId);
					if(isSucc){
						requestGoodsLog(false, user_id);
					}
					return true;
				}
			});
		}
	}
	/**
	 * 将购物车商品转为支付用的 JSON 字符串，购物车为空时返回空串
	 */
	private String getCartGoodsList(){
		// Example result: [{"gid":"11","buyPeriod":2,"buyTimes":3}] for one row bought 3 times
		// over 2 stages.
		String pay_goods_list_string = "";
		ArrayList<CartGoodsBean> beanList = getCartDate(false);
		if(beanList != null && beanList.size() > 0){
			org.json.JSONArray items = new org.json.JSONArray();
			try {
				for (int i = 0; i < beanList.size(); i++) {

					CartGoodsBean bean = beanList.get(i);
					JSONObject item = new JSONObject();
					item.put("gid", bean.getGoods_id());
					item.put("buyPeriod", bean.getCart_stage_cnt());// 期数
					item.put("buyTimes", bean.getCart_buy_cnt());// 购买次数
					items.put(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			pay_goods_list_string = items.toString();
		}
	
		return pay_goods_list_string;
		
	}
	
	/**
	 * function: 向服务器提交购物车支付，成功后清空购物车并跳转到支付成功页
	 * @param yg_pay_Ip
	 * @param cartList
	 * @param isUserMoney
	 * @param payToken
	 */
	public void refreshDataIP(final String yg_pay_Ip, final String cartList, final int isUserMoney, final String payToken){
		try {
			((MyActivity) context).showProgressDialog();
			// Sends total_money, the chosen gift id, the balance flag and the token together with
			// the goods list.
			myApp.getProtocol().requestUserInfoPay(context, true, yg_pay_Ip, total_money,cartList, pay_gift_id,isUserMoney,payToken, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc,ResultListenerCodeEnum code) {
					((MyActivity) context).hideProgressDialog();
					// A transport success with a res_code other than 1 is a server rejection; its
					// message is shown and the cart is kept.
					if (isSucc && 1 != myApp.getProtocol().fetchUserInfoPay().optInt("res_code")) {
						myApp.showToastInfo(myApp.getProtocol().fetchUserInfoPay().optString("res_msg"));
						return false;
					}
					if (isSucc) {
						// On acceptance the stored cart becomes "[]" before the refresh, so the
						// refresh finds no goods and no check request is made.
						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("cart_json", "[]");
						edit.commit();
						
						refreshDataCart(true); 
						// Cleared so no later setDataPay submits this cart again.
						pay_refresh = false;
						
						Intent intent = new Intent(context, PaySuccessAct.class);
						intent.putExtra("title", "支付成功");
						intent.putExtra("cart_pay", "0");
						startActivity(intent);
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
	 * Called after each reload and each row edit. It resets the gift choice, sets the balance box
	 * from the balance, decides whether the pay-way panel shows and rebinds the pay button. When
	 * pay_refresh is set it submits the cart at once.
	 */
	public void setDataPay() {
		//-------------------------------红包设置------------------------------------------------------------
		
		if (isHasMulti()==false) {
			cart_pay_gift_enable.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setVisibility(View.GONE);
		} else {
			cart_pay_gift_enable.setVisibility(View.GONE);
			cart_pay_gift_check.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setChecked(false);
		}
		
		
		// The listener from an earlier call is still attached here, so unchecking a checked box
		// also runs its else branch and clears pay_gift_id and the gift label.
		cart_pay_gift_check.setChecked(false);
		cart_pay_gift_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					showGiftDialog();
				}else {
					cart_pay_gift_check.setChecked(false);
					pay_gift_id = "";
					gift_lay.setText("红包抵扣");
			    	cart_pay_gift_cnt.setText("(红包个数："+gift_title_limit.size()+"个)");
					if (gift_dialog != null) {
						gift_dialog.dismiss();
					}
				}
			}
		});

		//-------------------------------金额设置------------------------------------------------------------
		cart_pay_account_cnt.setText("(账户余额：¥"+balance+"夺宝币)");
		// A zero or negative balance leaves the box unchecked, so it does not count; otherwise the
		// balance is used by default.
		if (Double.valueOf(balance) <= 0 ) {
			cart_pay_account_check.setChecked(false);
			isUserMoney = 0;
		} else {
			cart_pay_account_check.setChecked(true);
			isUserMoney = 1;
		}
		
		cart_pay_account_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							isUserMoney = 1;
						} else {
							isUserMoney = 0;
						}
					}
		});
		// 支付方式设置显示或隐藏
		cart_pay_recharge.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isVisible){
					cart_pay_recharge_way.setVisibility(View.VISIBLE);
					isVisible = false;
				    cart_pay_recharge_lay_icon.setImageResource(R.drawable.icon_up);
				}else{
					cart_pay_recharge_way.setVisibility(View.GONE);			
					isVisible = true;
					cart_pay_recharge_lay_icon.setImageResource(R.drawable.icon_down);
				}		
			}						
		});
	    //余额不足，则自有支付方式
		double account_money;
		double remain_money=0.0;
		account_money = Double.valueOf(balance);
		// Example: balance 45.5 checked against a total of 62 leaves a shortfall, so the pay-way
		// panel is shown and the default trade type is set.
		if(account_money>0&&cart_pay_account_check.isChecked()){
			remain_money =Double.valueOf(balance);
		}
		if (remain_money < total_money) {
			cart_pay_recharge_way.setVisibility(View.VISIBLE);
			recharge_trade_type = "JHF_APP";
		} else {
			cart_pay_recharge_way.setVisibility(View.GONE);
		}
		cart_title_btn.setText("支付");
		cart_title_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
						// Both the row count and the total must be zero to block payment; any
						// other case goes to payMoney.
						if (total_cnt==0 && 0.0==total_money) {
							myApp.showToastInfo("夺宝购物车中没有任何商品!");
						} else {
							String pay_goods_list = getCartGoodsList();
							payMoney(pay_goods_list);
						}
				} catch (Exception e) {
					myApp.showToastInfo("与服务器检查限购数量失败 " + e.getMessage());
				}
			}
		});
		// pay_refresh is set when a recharge is known to have arrived, by handler message
		// RECHARGESUCCESS or requestTrade. The token and balance reload that follows ends here and
		// submits the cart without a second tap.
		if (pay_refresh) {
			pay_refresh = false;
			String pay_goods_list = getCartGoodsList();
			refreshDataIP(yg_pay_IP, pay_goods_list,isUserMoney, payToken);
		}
	}
	
	
	// 判断购物车商品是否可以使用红包
	private boolean isHasMulti() {
		boolean isHasMulti = false;
		ArrayList<CartGoodsBean> beanList = getCartDate(false);
		if(beanList != null && beanList.size() > 0){
			for (int i = 0; i < beanList.size(); i++) {
				CartGoodsBean bean = beanList.get(i);
				if(noRedGoodsType!=null && noRedGoodsType.size()!=0){
					int b_goods_id=bean.getGoods_type();
					// The commas on both sides make type 5 match ",3,5," but not ",15,".
					int isIN = noRedGoodsTypeString.indexOf(","+b_goods_id+",");
					if (isIN >= 0) {
						isHasMulti = false;
						cart_pay_gift_enable.setText("卡类商品不可用");
						break;
					}
				}
				if (bean.getCart_stage_cnt() > 1) {
					isHasMulti = false;
					cart_pay_gift_enable.setText("多期参与不可用");
					break;
				} else {
					isHasMulti=true;
					cart_pay_gift_enable.setText("");
				}
				
			}
		}
		return isHasMulti;
	}

	/**
	 * Adds the chosen gift value and, if checked, the balance, then compares the result with
	 * total_money. If the sum covers the total the cart is submitted at once; otherwise the
	 * shortfall, rounded up, is recharged through the selected pay way.
	 */
	public void payMoney(String pay_goods_list) {
		double money = 0.0;
		if (total_money == 0.0) {
			myApp.showToastInfo("结算金额必须大于0!");
		} else {
			if (cart_pay_gift_check.isChecked()) {
				double gift_money_check=0.0;
				if (pay_gift_id != null||pay_gift_id!="") {
		    		   for(int i= 0; i<gift_list_all.size();i++){
		    			   // Looks up the chosen gift's value by id across all loaded gifts, not
		    			   // only the usable ones.
		    			   if(gift_list_all.get(i).getId().equals(pay_gift_id)){
		    				   gift_money_check = Double.valueOf(gift_list_all.get(i).getBalance());
		    			   }
		    		   }
		    	}
				money += gift_money_check;
			}
			if (cart_pay_account_check.isChecked()) {
				money += Double.valueOf(balance);
			}
			if (total_money > money) {// 判断余额
				double rechargeMoneyValue =sub(total_money, money);
				// Example: a total of 62 minus a balance of 45.5 leaves 16.5, which rounds up to
				// 17 for the recharge.
				String rechargeMoney = String.valueOf(new BigDecimal(rechargeMoneyValue).setScale(0, BigDecimal.ROUND_CEILING).intValue());
				
				int rechargeWaySelect = rechargeWayAdapter.getIsSelect();
				// -1 from the adapter means no pay way is selected, so nothing is charged.
				if (rechargeWaySelect == -1) {
					myApp.showToastInfo("请选择支付类型");
				} else {
					recharge_trade_type = rechargeList.get(rechargeWaySelect).getType();
					Recharge recharge = new Recharge(myApp,context,rechargeFrom,getActivity());
					// When the recharge reports a need to refresh, only the pay options are
					// reloaded; the later automatic submission comes from the handler or
					// requestTrade.
					recharge.recharge(rechargeMoney, recharge_trade_type, new OnRefreshPayOptionsListener() {
								@Override
								public void onRefreshPayOptionsListener(boolean isRefresh) {
									if (isRefresh) {
										requestPayOptions(false);
									}
								}
					});

					// These four trade types also notify MainAct2 with a message code and arg1
					// chosen by type; other types send nothing more.
					if (recharge_trade_type.equals("JD_APP")) {
						Message message = new Message();
						message.what = Code.CART_RECHARGE_JD;
						message.arg1=0;
						MainAct2.myHandler.sendMessage(message);
					} else if (recharge_trade_type.equals("JD_APP1")) {
						Message message = new Message();
						message.what = Code.CART_RECHARGE_JD;
						message.arg1=1;
						MainAct2.myHandler.sendMessage(message);
					} else if (recharge_trade_type.equals("WFT_WX_APP")) {
						Message message = new Message();
						message.what = Code.CART_RECHARGE_WX;
						message.arg1 = 0;
						MainAct2.myHandler.sendMessage(message);
					} else if (recharge_trade_type.equals("HY_WX_APK")) {
						Message message = new Message();
						message.what = Code.CART_RECHARGE_WX;
						message.arg1 = 1;
						MainAct2.myHandler.sendMessage(message);
					}
				}

			} else {
				refreshDataIP(yg_pay_IP, pay_goods_list,isUserMoney, payToken);

			}
		}
	}

	/**
	 * A gift is usable when total_money is at least its integer limit; for example a total of 62
	 * with limits "50" and "100" keeps only the first. With none usable, the gift box cannot be
	 * clicked.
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
			cart_pay_gift_cnt.setText("(红包个数："+gift_title_limit.size()+"个)");
			cart_pay_gift_check.setClickable(true);
		}
	}
		

	/**
	 * Subtracts through BigDecimal built from the decimal strings, so 0.3 minus 0.1 gives 0.2, not
	 * 0.19999999999999998 as plain double subtraction does.
	 */
	public static Double sub(Double v1, Double v2) {
		BigDecimal b1 = new BigDecimal(v1.toString());
		BigDecimal b2 = new BigDecimal(v2.toString());
		return new Double(b1.subtract(b2).doubleValue());
	}

    /**
     * Adds through BigDecimal built from the decimal strings, with the same reasoning as sub.
     */
    public static Double add(Double v1, Double v2) {
		BigDecimal b1 = new BigDecimal(v1.toString());
		BigDecimal b2 = new BigDecimal(v2.toString());
		return new Double(b1.add(b2).doubleValue());
	}
	/**
	 * Runs when the gift box is checked. With no usable gift it unchecks the box at once;
	 * otherwise the dialog lists the usable gifts, and picking one sets pay_gift_id from the same
	 * index in the id list.
	 */
	public void showGiftDialog(){
		if (gift_title_limit.size() == 0) {
			cart_pay_gift_check.setChecked(false);
			myApp.showToastInfo("当前不符合使用红包条件");
		} else {
			gift_dialog =myApp.getDialogGetter().getGiftSelectDialog(context, new DialogGetter.GiftOnItemClickListener() {
						@Override
						public void setOnItem(int item) {
							// -1 means no gift was picked; the dialog stays open and the dismiss
							// listener unchecks the box later.
							if (item!=-1) {
							    cart_pay_gift_check.setChecked(true);
								String gift_title_check = gift_title_limit.get(item);
								pay_gift_id = gift_id_limit.get(item);
					    	    gift_lay.setText("您已选择"+gift_title_check+"支付");//修改选项窗口文本框
					    	    cart_pay_gift_cnt.setText("1个"); //修改选项窗口文本框
								gift_dialog.dismiss();
							}
							
						}
					}, "可用红包", gift_title_limit, gift_id_limit);
				gift_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {// 对话框关闭时未选红包则取消勾选
					@Override
					public void onDismiss(DialogInterface dialog) {
					   // Closing the dialog without a pick unchecks the box, which through its
					   // listener also resets the label and count.
					   if(pay_gift_id == null || pay_gift_id.trim().equals("") || pay_gift_id.length() < 1){
						   cart_pay_gift_check.setChecked(false);
					   }
					}
			  });
				gift_dialog.show();
		}
	}
	
	/**
	 * 设置购物车信息列表
	 * 
	 * @param goods_cart_list
	 */
	private void setListLayoutData(final ArrayList<CartGoodsBean> goods_cart_list) {
		cart_list_layout.removeAllViews();
		
		for (int i = 0; i < goods_cart_list.size(); i++) {
			final int position = i;
			final ViewHolder2 holder = new ViewHolder2();
			View itemView = LayoutInflater.from(getActivity()).inflate(
					R.layout.act_cart_listitem, null);
			holder.cart_area = (LinearLayout) itemView
					.findViewById(R.id.cart_area);
			holder.cart_image = (ImageView) itemView
					.findViewById(R.id.cart_image);
			holder.cart_image_flag = (ImageView) itemView
					.findViewById(R.id.cart_image_flag);
			holder.cart_title = (TextView) itemView
					.findViewById(R.id.cart_title);
			holder.cart_total = (TextView) itemView
					.findViewById(R.id.cart_total);
			holder.cart_desc1 = (TextView) itemView
					.findViewById(R.id.cart_desc1);
			holder.cart_desc2 = (TextView) itemView
					.findViewById(R.id.cart_desc2);
			holder.cart_desc3 = (TextView) itemView
					.findViewById(R.id.cart_desc3);
			holder.cart_cnt_area = (LinearLayout) itemView
					.findViewById(R.id.cart_cnt_area);
			holder.cart_cnt_sub = (ImageView) itemView
					.findViewById(R.id.cart_cnt_sub);
			holder.cart_cnt_value = (EditText) itemView
					.findViewById(R.id.cart_cnt_value);
			holder.cart_cnt_add = (ImageView) itemView
					.findViewById(R.id.cart_cnt_add);
			holder.cart_stage_area = (LinearLayout) itemView
					.findViewById(R.id.cart_stage_area);
			holder.cart_stage_sub = (ImageView) itemView
					.findViewById(R.id.cart_stage_sub);
			holder.cart_stage_value = (EditText) itemView
					.findViewById(R.id.cart_stage_value);
			holder.cart_stage_add = (ImageView) itemView
					.findViewById(R.id.cart_stage_add);
			holder.notax_cnt_area = (LinearLayout) itemView
					.findViewById(R.id.notax_cnt_area);
			holder.cart_delete = (TextView) itemView
					.findViewById(R.id.cart_delete);
			holder.cart_end_remain = (TextView) itemView
					.findViewById(R.id.cart_end_remain);
			// Every optional part starts hidden and plain, since the rows are made fresh from the
			// layout.
			holder.cart_image_flag.setVisibility(View.GONE);
			holder.cart_image_flag.setImageResource(R.drawable.icon_no_image);
			holder.cart_total.setVisibility(View.GONE);
			holder.cart_desc1.setVisibility(View.GONE);
			holder.cart_desc2.setVisibility(View.GONE);
			holder.cart_desc3.setVisibility(View.GONE);
			holder.cart_cnt_area.setVisibility(View.GONE);
			holder.cart_stage_area.setVisibility(View.GONE);
			holder.notax_cnt_area.setVisibility(View.GONE);

			
			final CartGoodsBean bean = goods_cart_list.get(position);// 商品信息
			
			// 跳转到详情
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
			// 商品图片
			bitmapUtils.display(holder.cart_image, bean.getGoods_image());
			// 商品标识
			if (bean.getIs_speed() != null && bean.getIs_speed().equals("true")) {
				holder.cart_image_flag.setImageResource(R.drawable.buy_jisu_area);
				holder.cart_image_flag.setVisibility(View.VISIBLE);
			} else if (bean.getGoods_limit() > 0) {
				holder.cart_image_flag.setImageResource(R.drawable.buy_limit_area);
				holder.cart_image_flag.setVisibility(View.VISIBLE);
			} else if (bean.getGoods_price_area() == 10) {
				holder.cart_image_flag.setImageResource(R.drawable.buy_10_area);
				holder.cart_image_flag.setVisibility(View.VISIBLE);
			} else if (bean.getGoods_price_area() == 100) {
				holder.cart_image_flag.setImageResource(R.drawable.buy_100_area);
				holder.cart_image_flag.setVisibility(View.VISIBLE);
			}
			// 商品标题
			holder.cart_title.setText(bean.getGoods_title());
			// 所需人次
			holder.cart_desc1.setVisibility(View.VISIBLE);
			holder.cart_total.setVisibility(View.VISIBLE);
			holder.cart_total.setText("总需"+bean.getGoods_total()+"人次,");
			holder.cart_desc1.setText(Html.fromHtml("剩余<font color=#0084ff>"
					+bean.getGoods_remain()+"</font>人次"));
			
			holder.cart_cnt_area.setVisibility(View.VISIBLE);
			holder.cart_stage_area.setVisibility(View.VISIBLE);
			
			/**有限购按钮设置**/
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
			}else{
				holder.cart_cnt_add.setImageResource(R.drawable.cart_add);
				holder.cart_cnt_sub.setImageResource(R.drawable.cart_sub);
				holder.cart_cnt_value.setTextColor(getResources().getColor(
						R.color.app_text_black));
				holder.cart_cnt_value.setEnabled(true);
				
				// Sets the quantity to everything still remaining.
				holder.cart_end_remain.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						holder.cart_cnt_value.setText(""+bean.getGoods_remain());
						bean.setCart_buy_cnt(bean.getGoods_remain());
						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("cart_json",JSON.toJSONString(goods_cart_list));
						edit.commit();
						refreshDataCart(false);
						setDataPay();
					}
				});
				
				holder.cart_cnt_sub.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int i = 0;
						try {
							i = Integer.valueOf(holder.cart_cnt_value.getText().toString());
						} catch (Exception e) {
						}
						// The quantity never goes below 1; an unreadable value is read as 0 and
						// becomes 1.
						if (i<=1) {
							i=1;
						} else {
							i--;
						}
						holder.cart_cnt_value.setText(Integer.valueOf(i).toString());
						bean.setCart_buy_cnt(i);
						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("cart_json",JSON.toJSONString(goods_cart_list));
						edit.commit();
						refreshDataCart(false);
						setDataPay();
					}
				});
				
				holder.cart_cnt_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int i = 0;
						try {
							i = Integer.valueOf(holder.cart_cnt_value.getText().toString());
						} catch (Exception e) {
						}
						// Clamped first to the purchase limit, when there is one, then to the
						// remaining amount; for example 4 plus 1 with limit 5 and 3 remaining
						// gives 3.
						i++;
						//判断商品是否达到限购数
						if(i > bean.getGoods_limit() && bean.getGoods_limit() > 0) {
							myApp.showToastInfo("商品数量已达到最大限购数量!");
							i = bean.getGoods_limit();
						}
						if (i > bean.getGoods_remain()) {
							myApp.showToastInfo("商品数量不能超过商品剩余数量!");
							i = bean.getGoods_remain();
						}
						holder.cart_cnt_value.setText(""+i);
						bean.setCart_buy_cnt(i);
						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("cart_json",JSON.toJSONString(goods_cart_list));
						edit.commit();
						refreshDataCart(false);
						setDataPay();
					}
				});
				
				// Always true in this branch, since limited goods took the other branch, so the
				// field stays editable.
				if(bean.getGoods_limit()==0){
					holder.cart_cnt_value.setEnabled(true);
				}else{
					holder.cart_cnt_value.setEnabled(false);
				}
			
				holder.cart_cnt_value.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						EditText ed = (EditText) v;
						// Gaining focus records the field for the keyboard listener and moves the
						// caret to the end.
						if (hasFocus) {
							focusEdit =ed;
							ed.setText(ed.getText().toString().trim());
							ed.setSelection(ed.getText().toString().trim().length());
							ed.setBackgroundDrawable(getResources().getDrawable(R.drawable.project_red_line_radius_bg));
							ed.setTextColor(getResources().getColor(R.color.black));
						} else {
							ed.setBackgroundDrawable(getResources().getDrawable(R.drawable.cart_number_background));
							ed.setTextColor(getResources().getColor(R.color.black));
							// Losing focus commits the typed count: empty or "0" becomes 1, and
							// values above the remaining amount are clamped to it with a toast.
							if(!ed.getText().toString().equals("")&& !ed.getText().toString().equals("0")){
								if(Integer.parseInt(ed.getText().toString())>bean.getGoods_remain()){
									bean.setCart_buy_cnt(bean.getGoods_remain());
									Toast.makeText(context, "剩余可购买"+bean.getGoods_remain()+"人次", Toast.LENGTH_SHORT).show();
								}else{
									bean.setCart_buy_cnt(Integer.parseInt(ed.getText().toString()));
								}
							}else {
								bean.setCart_buy_cnt(Integer.parseInt("1"));
							}
							holder.cart_cnt_value.setText(Integer.toString(bean.getCart_buy_cnt()));
							SharedPreferences.Editor edit = myApp.getPreferences().edit();
							edit.putString("cart_json",JSON.toJSONString(goods_cart_list));
							edit.commit();
							refreshDataCart(false);
							setDataPay();
						}
					}
				});
			}
			
			/**判断剩余夺宝人次是否小于用户在购物车中购买的次数**/
			if (bean.getCart_buy_cnt() > bean.getGoods_remain()) {
				bean.setCart_buy_cnt(bean.getGoods_remain());
				SharedPreferences.Editor edit = myApp.getPreferences().edit();
				edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
				edit.commit();
				refreshDataCart(false);
				// While pay_refresh is set, setDataPay is skipped here so the automatic submission
				// runs once, from the setDataPay that follows this rebuild.
				if (!pay_refresh) {
					setDataPay();
				}
			}
			
			holder.cart_cnt_value.setText(Integer.toString(bean.getCart_buy_cnt()));
			
			// Only goods with can-preSell equal to 1 allow changing the stage count; the add
			// handler also checks this.
			if (bean.getGoods_can_preSell()==1) {
				holder.cart_stage_add.setImageResource(R.drawable.cart_add);
				holder.cart_stage_sub.setImageResource(R.drawable.cart_sub);
				holder.cart_stage_value.setTextColor(getResources().getColor(R.color.app_text_black));
				holder.cart_stage_add.setClickable(true);
				holder.cart_stage_sub.setClickable(true);
			}else{
				holder.cart_stage_add.setImageResource(R.drawable.cart_add_notclick);
				holder.cart_stage_sub.setImageResource(R.drawable.cart_sub_notclick);
				holder.cart_stage_value.setTextColor(getResources().getColor(R.color.app_text_gray1));
				holder.cart_stage_add.setClickable(false);
				holder.cart_stage_sub.setClickable(false);
			}
			
			holder.cart_stage_sub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int i = 0;
					try {
						i =Integer.valueOf(holder.cart_stage_value.getText().toString());
					} catch (Exception e) {
					}
					i--;
					// The stage count never goes below 1.
					if (i<=0) {
						i=1;
					}
					holder.cart_stage_value.setText(Integer.valueOf(i).toString());
					bean.setCart_stage_cnt(i);
					SharedPreferences.Editor edit = myApp.getPreferences().edit();
					edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
					edit.commit();
					refreshDataCart(false);
					setDataPay();
				}
			});
			
			holder.cart_stage_value.setText(""+bean.getCart_stage_cnt());
			
			holder.cart_stage_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (bean.getGoods_can_preSell()==1) {
						int i = 1;
						try {
							i =Integer.valueOf(holder.cart_stage_value.getText().toString());
							// The limit is the stored maximum capped at 10. At the limit the tap
							// is ignored, and an unreadable value resets the count to 1.
							Integer period_max=Integer.valueOf(bean.getPeriod_max());
							if(period_max>10){
								period_max=10;
							}
							if (i >= period_max) {
								myApp.showToastInfo("此商品连续期数不能超过"+i+"期");
								return;
							}else{
								i++;
							}
						} catch (Exception e) {
							i = 1;
						}
						holder.cart_stage_value.setText(Integer.valueOf(i)
								.toString());
						bean.setCart_stage_cnt(i);
						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
						edit.commit();
						refreshDataCart(false);
						setDataPay();
					} else {
						myApp.showToastInfo("此商品不可多期购买");
						holder.cart_stage_value.setText("1");
					}
					
				}
			});
			
			holder.cart_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					myApp.getDialogGetter().getHintDialog(context
									, new View.OnClickListener() {
								
										@Override
										@SuppressLint("NewApi")
										public void onClick(View v) {
											try {
												// The position was captured when the row was built;
												// ItemRefreshDataCart rebuilds all rows afterwards,
												// so later deletes use fresh positions.
												goods_cart_list.remove(position);
												SharedPreferences.Editor edit = myApp.getPreferences().edit();
												edit.putString("cart_json",JSON.toJSONString(goods_cart_list));
												edit.commit();

												// The full rebuild also sends a new check of the
												// remaining goods.
												ItemRefreshDataCart(true);
												setDataPay();
											} catch (Exception e) {
												myApp.showToastInfo("删除购物车记录失败 " + e.getMessage());
											}
										}
									},"是否删除当前记录?",true).show();
				}
			});
			
			
			cart_list_layout.addView(itemView);

		}
	}

	/**
	 * Holds one row's views; a new holder is made for every row and captured by that row's
	 * listeners, never reused.
	 */
	private class ViewHolder2 {

		public LinearLayout cart_area;
		public ImageView cart_image;
		public ImageView cart_image_flag;
		public TextView cart_title;
		public TextView cart_desc1;
		public TextView cart_desc2;
		public TextView cart_desc3;
		public LinearLayout cart_cnt_area;
		public ImageView cart_cnt_sub;
		public EditText cart_cnt_value;
		public ImageView cart_cnt_add;
		public TextView cart_total;
		public LinearLayout cart_stage_area;
		public ImageView cart_stage_sub;
		public EditText cart_stage_value;
		public ImageView cart_stage_add;
		public LinearLayout notax_cnt_area;
		public TextView cart_delete;
		public TextView cart_end_remain;

	}

	/**
	 * 对象:红包实体类
	 */
	private class Gift {
		private String balance;
		private String title;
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
    
	@Override
	public void responseData(int rechargeCode, String msg) {
		Intent intent=new Intent(getActivity(),OnRechargeReceiver.class);
		intent.putExtra("rechargeType", recharge_trade_type);
		intent.putExtra("rechargeCode", rechargeCode);
		intent.putExtra("rechargeFrom", rechargeFrom);
		getActivity().sendBroadcast(intent);
	}
	/**
	 * Treats the keyboard as open when the visible frame is shorter than the root view by more
	 * than a quarter of the root height; for a root of 1920 and a visible height of 1100, the gap
	 * of 820 exceeds 480.
	 */
	private void listeningSoftKeyboard () { 
			cart_list_area.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener () 
		    { 
		        @Override 
		        public void onGlobalLayout ()  { 
		            Rect r = new Rect(); 
		            cart_list_area.getWindowVisibleDisplayFrame (r); 
		            int usableHeightNow = r.bottom - r.top; 
		             
		            if (usableHeightNow != usableHeightPrevious)  { 
		            	//获取窗口高度
		                int usableHeightSansKeyboard = cart_list_area.getRootView().getHeight (); 
		                //获取可视软件盘的高度
		                int heightDifference = usableHeightSansKeyboard - usableHeightNow; 
		                //如果高度差大于窗口高度的1/4认为是打开了软键盘
		                if(heightDifference > (usableHeightSansKeyboard/4)){
		                	if(focusEdit != null){
		                		focusEdit.setSelection(focusEdit.getText().toString().trim().length());
		                		
		                	}
		                }else{
		                	// When the keyboard closes, focus moves to the list area, so the
		                	// quantity field loses focus and its listener commits the typed count.
		                	cart_list_area.setFocusable(true);
		                	cart_list_area.setFocusableInTouchMode(true); 
		                	cart_list_area.requestFocus();
		                	cart_list_area.requestFocusFromTouch();
		                }
		                
		               
		                usableHeightPrevious = usableHeightNow;
		            	
		            }  
		        } 
		    });  
		}
	
	/**
	 * Asks whether a recorded recharge has arrived. Type 1 clears the recorded trade, sets
	 * pay_refresh and reloads the token, which leads to automatic submission. Any other answer
	 * retries while the shared Code counter is below checkTradeNumberCount.
	 */
	public void requestTrade(String tradeNumber,String money){
		((MyActivity) context).showProgressDialog();
		System.out.println("trade:"+tradeNumber+",money:"+Code.tradeMoney);
		myApp.getProtocol().requestCheckRechargeIsSuccess(context, true, tradeNumber, money, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				((MyActivity) context).hideProgressDialog();
				if(isSucc){
					JSONObject json = myApp.getProtocol().fetchCheckRechargeIsSuccess();
					if(json != null){
						if(1 == json.optInt("res_code")){
							int type = json.optInt("type");
							if(type == 1){//支付并到账
								Code.checkTradeNumberCount = 0;
								pay_refresh=true;
								Code.tradeNumber = null;
								Code.tradeMoney = null;
								requestPayToken(true, userId);
							}else{
								// With the counter starting at 0 and a limit of 2, the checks run
								// at most three times, then the counter resets and the server
								// message is shown.
								if(Code.checkTradeNumberCount < checkTradeNumberCount){
									Code.checkTradeNumberCount++;
									requestTrade(Code.tradeNumber, Code.tradeMoney);
								}else{
									Code.checkTradeNumberCount = 0;
									myApp.showToastInfo(json.optString("res_msg"));
								}
							}
						}else{
							// A res_code other than 1 ends the check with no retry and no reset of
							// the counter.
							return false;
						}
					}else{
						if(Code.checkTradeNumberCount < checkTradeNumberCount){
							Code.checkTradeNumberCount++;
							requestTrade(Code.tradeNumber, Code.tradeMoney);
						}else{
							Code.checkTradeNumberCount = 0;
						}
					}
				}
				return true;
			}
		});
	}
	/**
	 * With isUpdate true it fetches options and then reads the cache; with false it reads the
	 * cache and fetches only when nothing is cached.
	 */
	public void requestPayOptions(final boolean isUpdate) {
		if(isUpdate){
			myApp.getProtocol().requestPayOptions(getActivity(), true, rechargeFrom,new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc,ResultListenerCodeEnum code) {
					if(isSucc){
						requestPayOptions(false);
					}
					return true;
				}
			});
		}else{
			// This local list hides the field of the same name; its contents are copied into the
			// field in setDataList.
			List<RechargeTypeBean> rechargeList = myApp.getProtocol().fetchPayOptions(context, rechargeFrom);
			if(rechargeList == null){
				requestPayOptions(true);
			}else{
				setDataList(rechargeList);
			}
		}
	}
	public void setDataList(List<RechargeTypeBean> list){
		rechargeList.clear();
		for (RechargeTypeBean rechargeBean : list) {
			rechargeList.add(rechargeBean);
		}
		rechargeWayAdapter.notifyDataSetChanged();
		// Resizes the list view to fit all options, since it sits inside the larger pay area.
		Tools.setListViewHeight(rechargeWaylv);
	}
}
