/*
 * Shopping-cart fragment: it shows the cart stored as JSON under the "cart_json" preference, lets
 * the user change buy counts and stage counts or delete rows, totals the cost, and submits
 * payment, first recharging any shortfall. Becoming visible starts a chain of asynchronous
 * requests: liked goods, then a pay token, then the user's balance, gifts and gift-excluded goods
 * types, then a server check of the cart goods, whose data is merged back into storage. Most
 * network steps use one pattern: a call with update=true fires the request, and on success the
 * method calls itself with update=false to parse the cached response. Every edit writes the whole
 * list back to "cart_json", then recomputes totals and the pay panel through refreshDataCart and
 * setDataPay. A JHF_APP recharge comes back through responseData and recharge_handler, which set
 * pay_refresh so that setDataPay submits the order once the balance has been reloaded.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.Tools.SharedPreferencesUtil;
import com.telvatia.chelaichewang.Tools.Tools;
import com.telvatia.chelaichewang.act.cart.PaySuccessAct;
import com.telvatia.chelaichewang.act.goods.GoodsDetailAct;
import com.telvatia.chelaichewang.act.user.Recharge;
import com.telvatia.chelaichewang.bean.CartGoodsBean;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.YgGoodsBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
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
 * Implements ResponseListener so that the JHpay SDK can report recharge results to responseData
 * once onCreateView has registered this fragment.
 */
public class MainCartFragment3 extends MyFragment implements ResponseListener {

	LinearLayout cart_list_layout, cart_list_area;
	private LinearLayout cart_title_area, cart_pay_area;
	private RelativeLayout cart_pay_gift;
	private CheckBox cart_pay_aibei;
	private LinearLayout cart_pay_recharge, cart_pay_recharge_way;
	private ImageView cart_pay_recharge_lay_icon;
	private TextView cart_pay_gift_enable, gift_lay;
	private CheckBox cart_pay_gift_check, cart_pay_account_check, cart_pay_weixin, cart_pay_jingdong, cart_pay_zhifubao, cart_pay_jhf;
	EmptyList_Layout_New emptyLayout;
	private TextView cart_title_tip, cart_title_count, cart_title_btn, cart_pay_gift_cnt, cart_pay_account_cnt;
	/**
	 * total_money is the cart cost computed by getCartGoodsBeanMoney; balance is the account
	 * balance parsed by requestUserProperty. payMoney and the gift filter both compare against
	 * them.
	 */
	private double total_money = 0, balance;
	/**
	 * Number of distinct cart rows, not the sum of buy counts; the pay button treats zero rows
	 * with zero money as an empty cart.
	 */
	private int total_cnt = 0;
	private Dialog paySuccessDialog = null;
	private List<YgGoodsBean> like_goods_list = new ArrayList<YgGoodsBean>();
	private List<Gift> gift_list_all = new ArrayList<Gift>();
	BitmapUtils bitmapUtils;
	private Context context;
	private String userId = null;
	/**
	 * Static so that code outside this fragment can post REFRESH_CART or RECHARGESUCCESS to it;
	 * onCreate replaces it each time the fragment is created.
	 */
	public static Handler recharge_handler;
	FloatWindowView floatWindowView;
	/**
	 * Tracks only the expand/collapse toggle of the recharge-method area; each click flips it.
	 */
	boolean isVisible = true;
	/**
	 * True between a RECHARGESUCCESS message and the next setDataPay, which then submits the order
	 * automatically.
	 */
	boolean pay_refresh = false;

	private View mainView;
	/**
	 * Set only when a recharge starts through the JHF_APP option, so responseData reacts to SDK
	 * success for that path alone.
	 */
	private boolean isRechargeSuccess = false;
	String u_id = "";
	private String recharge_trade_type = "";
	private Dialog gift_dialog = null;
	/**
	 * Sent to the pay request as 1 when the account-balance box is checked and 0 otherwise.
	 */
	private int isUserMoney = 0;

	/**
	 * gift_title_limit and gift_id_limit are parallel lists: the same index gives the title shown
	 * in the gift dialog and the id sent with the payment.
	 */
	List<String> gift_title_limit = new ArrayList<String>();
	List<String> gift_id_limit = new ArrayList<String>();
	/**
	 * Empty means no gift chosen; showGiftDialog sets it, and unchecking the gift box clears it.
	 */
	String pay_gift_id = "";

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// Kept because listeners, dialogs and requests later need a Context and cast it to
		// MyActivity for the progress dialog.
		context = activity;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cart images are loaded through xUtils with the disk cache off, and the same placeholder
		// shows while loading and on failure.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		recharge_handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				// Rerunning the visibility hint reloads the user id and restarts the whole request
				// chain.
				case Code.REFRESH_CART:
					setUserVisibleHint(true);
					break;
				case Code.RECHARGESUCCESS:
					// The flag tells setDataPay to submit the order once the fresh balance and
					// token arrive; requestPayToken starts that reload.
					pay_refresh = true;
					// 充值成功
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
	public void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The floating window is hidden on both branches, so it stays hidden while this tab is
		// shown or left.
		if (isVisibleToUser) {
			if (floatWindowView != null) {
				floatWindowView.setVisibility(View.GONE);
			}
			// Without user info no requests start, and the cart view keeps whatever initView drew.
			if (myApp.getUseInfoVo() != null && !("").equals(myApp.getUseInfoVo())) {
				this.userId = myApp.getUseInfoVo().getUserId();

				// Clearing both flags here stops a pending auto-payment from firing on a plain
				// revisit of the tab.
				pay_refresh = false;
				isRechargeSuccess = false;
				GuessYouLike(userId);
			}
		} else {
			if (floatWindowView != null) {
				floatWindowView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.new_act_cart_fragment, container, false);

		initBarView();

		initView();
		// Registers this fragment with the JHpay SDK as the listener whose responseData receives
		// recharge results.
		JHpayInterface.refreshCallBack(this);
		MainAct activity = (MainAct) getActivity();

		// The floating window belongs to MainAct and is reached through its static field; this
		// fragment only toggles its visibility.
		floatWindowView = MainAct.floatWindowView;
		return mainView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (recharge_handler != null) {
			// Drops queued messages so that a late RECHARGESUCCESS or REFRESH_CART cannot run
			// against a destroyed view hierarchy.
			recharge_handler.removeCallbacksAndMessages(null);
		}
	}

	public void initBarView() {
		LinearLayout actionbar_Layout = (LinearLayout) mainView.findViewById(R.id.actionbar_Layout);
		// From API 19 the custom action bar is shown and padded down by the status-bar height;
		// below that it is hidden.
		if (Integer.parseInt(Build.VERSION.SDK) >= 19) {
			actionbar_Layout.setVisibility(View.VISIBLE);
			int StatusHeight = BaseUtils.getStatusHeight(getActivity());
			actionbar_Layout.setPadding(0, StatusHeight, 0, 0);
		} else
			actionbar_Layout.setVisibility(View.GONE);
		TextView actionbar_tv_name = (TextView) mainView.findViewById(R.id.actionbar_tv_name);
		actionbar_tv_name.setText("购物车");
	}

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
		cart_pay_weixin = (CheckBox) mainView.findViewById(R.id.cart_pay_weixin);
		cart_pay_jingdong = (CheckBox) mainView.findViewById(R.id.cart_pay_jingdong);
		cart_pay_zhifubao = (CheckBox) mainView.findViewById(R.id.cart_pay_zhifubao);
		cart_pay_aibei = (CheckBox) mainView.findViewById(R.id.cart_pay_aibei);
		cart_pay_jhf = (CheckBox) mainView.findViewById(R.id.cart_pay_jhf);
		cart_title_area = (LinearLayout) mainView.findViewById(R.id.cart_title_area);
		cart_pay_area = (LinearLayout) mainView.findViewById(R.id.cart_pay_area);

		cart_list_area = (LinearLayout) mainView.findViewById(R.id.cart_list_area);
		// Needs cart_list_area assigned first, since the layout listener is attached to it.
		listeningSoftKeyboard();

		cart_list_layout = (LinearLayout) mainView.findViewById(R.id.cart_list_layout);
		// Passing true also starts the server cart check, whose result later updates stored data
		// and totals; the rows below are first drawn from the stored copy.
		ArrayList<CartGoodsBean> goodsCartList = getCartDate(true);
		setListLayoutData(goodsCartList);
		getCartGoodsBeanMoney(goodsCartList);
	}

	/**
	 * One holder per row, filled and then captured by that row's listeners; it is not reused
	 * across rows.
	 */
	private class ViewHolder2 {
		public LinearLayout cart_area, cart_cnt_area, cart_stage_area, notax_cnt_area;
		public ImageView cart_image, cart_image_flag, cart_cnt_sub, cart_cnt_add, cart_stage_sub, cart_stage_add;
		public EditText cart_cnt_value, cart_stage_value;
		public TextView cart_title, cart_delete, cart_desc1, cart_desc2, cart_desc3, cart_end_remain, cart_total;

	}

	/**
	 * Recomputes totals and gift state from the stored cart without rebuilding the rows; with
	 * update=true it also starts the server cart check. The last step asks MainAct to update its
	 * cart badge.
	 */
	public void refreshDataCart(final boolean update) {
		// 得到购物车本地里的所有数据
		ArrayList<CartGoodsBean> goodsBean = getCartDate(update);
		// 计算商品的价格
		getCartGoodsBeanMoney(goodsBean);
		// 刷新红包的个数
		refreshGiftData(gift_list_all);
		// isHasMulti returning false means a gift cannot be used, so the reason text replaces the
		// gift checkbox.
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
		MainAct.getExecutor().myHandler.sendEmptyMessage(Code.UP_CART_COUNT);

	}

	// 判断商品中是否包含多期商品或是卡类商品
	private boolean isHasMulti() {
		boolean isHas = false;
		ArrayList<CartGoodsBean> beanList = getCartDate(false);
		if ((beanList != null) && (beanList.size() > 0)) {
			for (int i = 0; i < beanList.size(); i++) {
				CartGoodsBean bean = beanList.get(i);
				if (noRedGoodsType != null && noRedGoodsType.size() != 0) {
					int goodsType = bean.getGoods_type();
					// noRedGoodsTypeString is wrapped in commas, so searching ",type," matches
					// whole entries only: with ",3,5," type 3 matches while type 35 does not.
					if (noRedGoodsTypeString.indexOf("," + goodsType + ",") >= 0) {
						cart_pay_gift_enable.setText("卡类商品不可用");
						isHas = false;
						return isHas;
					}
				}
				if (bean.getCart_stage_cnt() > 1) {
					cart_pay_gift_enable.setText("多期参与不可用");
					isHas = false;
					return isHas;
				}
			}
			cart_pay_gift_enable.setText("");
			isHas = true;
			return isHas;
		}

		return isHas;
	}

	/**
	 * Rebuilds every row view from the given list; each row's listeners mutate beans in that same
	 * list and persist the whole list, so after a deletion the rows must be rebuilt for the
	 * captured positions to match again.
	 */
	private void setListLayoutData(final ArrayList<CartGoodsBean> goodsCartList) {
		cart_list_layout.removeAllViews();
		// The final alias is what the row listeners capture and serialize back to "cart_json".
		final ArrayList<CartGoodsBean> goods_cart_list = goodsCartList;
		for (int i = 0; i < goodsCartList.size(); i++) {
			final ViewHolder2 holder = new ViewHolder2();

			final int position = i;

			View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.act_cart_listitem, null);

			holder.cart_area = (LinearLayout) itemView.findViewById(R.id.cart_area);
			holder.cart_image = (ImageView) itemView.findViewById(R.id.cart_image);
			holder.cart_image_flag = (ImageView) itemView.findViewById(R.id.cart_image_flag);

			holder.cart_title = (TextView) itemView.findViewById(R.id.cart_title);
			holder.cart_total = (TextView) itemView.findViewById(R.id.cart_total);
			holder.cart_desc1 = (TextView) itemView.findViewById(R.id.cart_desc1);
			holder.cart_desc2 = (TextView) itemView.findViewById(R.id.cart_desc2);
			holder.cart_desc3 = (TextView) itemView.findViewById(R.id.cart_desc3);

			holder.cart_cnt_area = (LinearLayout) itemView.findViewById(R.id.cart_cnt_area);
			holder.cart_cnt_sub = (ImageView) itemView.findViewById(R.id.cart_cnt_sub);
			holder.cart_cnt_value = (EditText) itemView.findViewById(R.id.cart_cnt_value);
			holder.cart_cnt_add = (ImageView) itemView.findViewById(R.id.cart_cnt_add);

			holder.cart_stage_area = (LinearLayout) itemView.findViewById(R.id.cart_stage_area);
			holder.cart_stage_sub = (ImageView) itemView.findViewById(R.id.cart_stage_sub);
			holder.cart_stage_value = (EditText) itemView.findViewById(R.id.cart_stage_value);
			holder.cart_stage_add = (ImageView) itemView.findViewById(R.id.cart_stage_add);

			holder.notax_cnt_area = (LinearLayout) itemView.findViewById(R.id.notax_cnt_area);

			holder.cart_delete = (TextView) itemView.findViewById(R.id.cart_delete);
			holder.cart_end_remain = (TextView) itemView.findViewById(R.id.cart_end_remain);

			// Every optional part is reset to hidden first and shown again below only when the
			// bean calls for it.
			holder.cart_image_flag.setVisibility(View.GONE);
			holder.cart_image_flag.setImageResource(R.drawable.icon_no_image);
			holder.cart_total.setVisibility(View.GONE);
			holder.cart_desc1.setVisibility(View.GONE);
			holder.cart_desc2.setVisibility(View.GONE);
			holder.cart_desc3.setVisibility(View.GONE);
			holder.cart_cnt_area.setVisibility(View.GONE);
			holder.cart_stage_area.setVisibility(View.GONE);
			holder.notax_cnt_area.setVisibility(View.GONE);

			final CartGoodsBean bean = goodsCartList.get(position);

			holder.cart_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					Intent intent = new Intent(context, GoodsDetailAct.class);
					intent.putExtra("current_goods_id", bean.getGoods_id());
					intent.putExtra("current_stage_id", bean.getGoods_stage());
					startActivity(intent);
				}
			});
			holder.cart_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					Intent intent = new Intent(context, GoodsDetailAct.class);
					intent.putExtra("current_goods_id", bean.getGoods_id());
					intent.putExtra("current_stage_id", bean.getGoods_stage());
					startActivity(intent);
				}
			});
			bitmapUtils.display(holder.cart_image, bean.getGoods_image());
			

			// 设置极速、限购、十元或百元专区标识
			if ((bean.getIs_speed() != null) && bean.getIs_speed().equals("true")) {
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
			// 剩余人次
			holder.cart_desc1.setVisibility(View.VISIBLE);

			// 设置总需人次
			holder.cart_total.setVisibility(View.VISIBLE);
			holder.cart_total.setText("总需" + bean.getGoods_total() + "人次," );

			holder.cart_desc1.setText(Html.fromHtml("剩余<font color=#0084ff>" + bean.getGoods_remain() + "</font>" + "人次"));

			holder.cart_cnt_area.setVisibility(View.VISIBLE);//购买数量布局
			holder.cart_stage_area.setVisibility(View.VISIBLE);//购买期数布局

			// Goods with a purchase limit get disabled count controls and no count listeners, so
			// their count can only come from storage or the clamp below.
			if (bean.getGoods_limit() > 0) {
				holder.cart_cnt_add.setImageResource(R.drawable.cart_add_notclick);
				holder.cart_cnt_sub.setImageResource(R.drawable.cart_sub_notclick);
				holder.cart_cnt_value.setTextColor(getResources().getColor(R.color.app_text_gray1));
				holder.cart_cnt_add.setClickable(false);
				holder.cart_cnt_sub.setClickable(false);
				holder.cart_cnt_value.setEnabled(false);
				holder.cart_end_remain.setClickable(false);
			} else {
				holder.cart_cnt_add.setImageResource(R.drawable.cart_add);
				holder.cart_cnt_sub.setImageResource(R.drawable.cart_sub);
				holder.cart_cnt_value.setTextColor(getResources().getColor(R.color.app_text_black));
				holder.cart_cnt_value.setEnabled(true);
				// Fills the count with everything still remaining, e.g. 37 remaining sets the
				// count to 37.
				holder.cart_end_remain.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						holder.cart_cnt_value.setText("" + bean.getGoods_remain());
						bean.setCart_buy_cnt(bean.getGoods_remain());
						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
						edit.commit();

						// refreshDataCart(false) recomputes totals from the just-saved JSON
						// without a server round trip or row rebuild, and setDataPay then
						// refreshes the pay panel.
						refreshDataCart(false);
						setDataPay();
					}
				});
				

				holder.cart_cnt_sub.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View paramView) {
						// Unparsable text counts as 0, so both an invalid value and 1 give 1; the
						// count cannot drop below 1.
						int i = 0;
						try {
							i = Integer.valueOf(holder.cart_cnt_value.getText().toString());
						} catch (Exception e) {
							i = 0;
						}
						if (i <= 1) {
							i = 1;
						} else {
							i--;
						}
						holder.cart_cnt_value.setText(Integer.valueOf(i).toString());
						bean.setCart_buy_cnt(i);
						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
						edit.commit();

						refreshDataCart(false);
						setDataPay();
					}
				});
				holder.cart_cnt_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View paramView) {
						int i = 0;
						try {
							i = Integer.valueOf(holder.cart_cnt_value.getText().toString());
						} catch (Exception e) {
							i = 0;
						}
						// The new value is clamped first to the purchase limit when one is set,
						// then to the remaining count: with 5 shown and 5 remaining it becomes 6,
						// is clamped back to 5, and a toast is shown.
						i++;
						if ((i > bean.getGoods_limit()) && (bean.getGoods_limit() > 0)) {
							myApp.showToastInfo("商品数量已达到最大限购数量!");
							i = bean.getGoods_limit();
						}
						if (i > bean.getGoods_remain()) {
							myApp.showToastInfo("商品数量不能超过商品剩余数量!");
							i = bean.getGoods_remain();
						}
						holder.cart_cnt_value.setText("" + i);
						bean.setCart_buy_cnt(i);
						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
						edit.commit();

						refreshDataCart(false);
						setDataPay();
					}
				});
				
				if (bean.getGoods_limit() == 0)
					holder.cart_cnt_value.setEnabled(true);
				else
					holder.cart_cnt_value.setEnabled(false);
				
				
				holder.cart_cnt_value.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(final View v, final boolean hasFocus) {
						// 得到当前焦点
						EditText ed = (EditText) v;
						// On focus the field is trimmed, the cursor goes to the end and the border
						// turns red; focusEdit lets the keyboard listener keep the cursor there.
						if (hasFocus) {
							// 输入框得到焦点
							focusEdit = ed;
							ed.setText(ed.getText().toString().trim());
							ed.setSelection(ed.getText().toString().trim().length());
							ed.setBackgroundDrawable(getResources().getDrawable(R.drawable.project_red_line_radius_bg));
							ed.setTextColor(getResources().getColor(R.color.black));
						} else {
							ed.setBackgroundDrawable(getResources().getDrawable(R.drawable.cart_number_background));
							ed.setTextColor(getResources().getColor(R.color.black));
							// Leaving the field commits the typed count: empty or "0" becomes 1, a
							// value above the remaining count becomes that remaining count with a
							// toast, and anything else is used as typed. Text that
							// Integer.parseInt rejects throws from this listener.
							if (ed.getText().toString().equals("") || ed.getText().toString().equals("0")) {
								bean.setCart_buy_cnt(Integer.parseInt("1"));
							} else {
								if (Integer.parseInt(ed.getText().toString()) > bean.getGoods_remain()) {
									bean.setCart_buy_cnt(bean.getGoods_remain());// 总需是剩余人次
									Toast.makeText(context, "剩余可购买" + bean.getGoods_remain() + "人次", Toast.LENGTH_SHORT).show();
								} else {
									bean.setCart_buy_cnt(Integer.parseInt(ed.getText().toString()));
								}
							}
							holder.cart_cnt_value.setText(Integer.toString(bean.getCart_buy_cnt()));
							SharedPreferences.Editor edit = myApp.getPreferences().edit();
							edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
							edit.commit();
							refreshDataCart(false);
							setDataPay();
						}
					}
				});
			}

			// A stored count above what remains is clamped and saved while the row is built, so
			// totals and the pay panel refresh before the row is added.
			if (bean.getCart_buy_cnt() > bean.getGoods_remain()) {
				bean.setCart_buy_cnt(bean.getGoods_remain());// 总需是剩余人次
				SharedPreferences.Editor edit = myApp.getPreferences().edit();
				edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
				edit.commit();
				refreshDataCart(false);
				setDataPay();
			}
			holder.cart_cnt_value.setText(Integer.toString(bean.getCart_buy_cnt()));// 购物车输入框显示数量

			// Only goods with preSell equal to 1 show active stage buttons; others are greyed.
			if (bean.getGoods_can_preSell() == 1) {
				holder.cart_stage_add.setImageResource(R.drawable.cart_add);
				holder.cart_stage_sub.setImageResource(R.drawable.cart_sub);
				holder.cart_stage_value.setTextColor(getResources().getColor(R.color.app_text_black));
				holder.cart_stage_add.setClickable(true);
				holder.cart_stage_sub.setClickable(true);
			} else {
				holder.cart_stage_add.setImageResource(R.drawable.cart_add_notclick);
				holder.cart_stage_sub.setImageResource(R.drawable.cart_sub_notclick);
				holder.cart_stage_value.setTextColor(getResources().getColor(R.color.app_text_gray1));
				holder.cart_stage_add.setClickable(false);
				holder.cart_stage_sub.setClickable(false);
			}

			holder.cart_stage_sub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View paramView) {
					// Invalid text is treated as 1 before the decrement, so the result is never
					// below 1.
					int i = 0;
					try {
						i = Integer.valueOf(holder.cart_stage_value.getText().toString());
					} catch (Exception e) {
						i = 1;
					}
					i--;
					if (i <= 0) {
						i = 1;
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

			holder.cart_stage_value.setText("" + bean.getCart_stage_cnt());

			holder.cart_stage_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View paramView) {
					// setOnClickListener makes a view clickable again, so this preSell check is
					// what keeps goods without presale at a single stage.
					if (bean.getGoods_can_preSell() == 1) {
						int i = 0;
						try {
							i = Integer.valueOf(holder.cart_stage_value.getText().toString());
							// The upper bound is period_max capped at 10: with period_max "15" and
							// 10 shown the add is refused; with 3 shown it becomes 4. A
							// non-numeric value or period_max falls to the catch and sets 1.
							Integer period_max = Integer.valueOf(bean.getPeriod_max());
							if (period_max > 10) {
								period_max = 10;
							}
							if (i >= period_max)// 多购买的个数大于或等于最大期数
							{
								myApp.showToastInfo("此商品连续期数不能超过" + i + "期");
								return;
							}
							i++;
						} catch (Exception e) {
							i = 1;
						}
						holder.cart_stage_value.setText(Integer.valueOf(i).toString());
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
				public void onClick(final View paramView) {

					// The removal runs only from the confirmation dialog's positive button.
					myApp.getDialogGetter().getHintDialog(context, new View.OnClickListener() {
						@SuppressLint("NewApi")
						@Override
						public void onClick(final View v) {
							try {
								// Uses the index captured when the row was built;
								// ItemRefreshDataCart(true) then rebuilds all rows and starts a
								// server check of the shorter cart.
								goods_cart_list.remove(position);

								SharedPreferences.Editor edit = myApp.getPreferences().edit();
								edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
								edit.commit();
								ItemRefreshDataCart(true);
								setDataPay();
							} catch (Exception e) {
								myApp.showToastInfo("删除购物车记录失败 " + e.getMessage());
							}
						}
					}, "是否删除当前记录?", true).show();
				}
			});
			cart_list_layout.addView(itemView);
		}
	}

	/**
	 * Same steps as refreshDataCart but also rebuilds the row views, which is needed after a
	 * deletion or after a gift reload; update=true also starts the server cart check.
	 */
	public void ItemRefreshDataCart(final boolean update) {
		// 得到购物车本地里的所有数据
		ArrayList<CartGoodsBean> goodsBean = getCartDate(update);
		setListLayoutData(goodsBean);
		// 计算商品的价格
		getCartGoodsBeanMoney(goodsBean);
		// 刷新红包的个数
		refreshGiftData(gift_list_all);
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
		MainAct.getExecutor().myHandler.sendEmptyMessage(Code.UP_CART_COUNT);

	}

	/**
	 * Reads the stored cart; with update=true and at least one item it joins the goods ids as
	 * "a,b,c" and starts requestCheckCart, but still returns the stored list at once, before the
	 * server answers.
	 */
	private ArrayList<CartGoodsBean> getCartDate(final boolean update) {
		String cart_json = SharedPreferencesUtil.getString(GlobalConfig.APP, "cart_json", "[]", getActivity());
		ArrayList<CartGoodsBean> cartGoodsBeanList = (ArrayList<CartGoodsBean>) JSONArray.parseArray(cart_json, CartGoodsBean.class);
		if (update && (cartGoodsBeanList.size() > 0)) {
			String id_list = "";
			for (int i = 0; i < cartGoodsBeanList.size(); i++) {
				String id = cartGoodsBeanList.get(i).getGoods_id();
				id_list += id + ",";
			}
			// Removes the trailing comma left by the loop, turning "a,b," into "a,b".
			if (id_list.length() > 1) {
				id_list = id_list.substring(0, id_list.length() - 1);
			}
			requestCheckCart(true, userId, id_list);
			return cartGoodsBeanList;
		} else {
			return cartGoodsBeanList;
		}
	}

	/**
	 * update=true shows the progress dialog and fires the cart-check request, and on success the
	 * method calls itself with update=false. That branch rebuilds beans from the cached response
	 * and merges them into the stored cart.
	 */
	private void requestCheckCart(final boolean update, final String user_id, final String goods_is_list) {
		if (!update && (myApp.getProtocol().fetchCheckCart() != null)) {
			try {

				JSONObject rootJson = myApp.getProtocol().fetchCheckCart();
				if (rootJson != null && 1 == rootJson.optInt("res_code")) {
					ArrayList<CartGoodsBean> goods_list = new ArrayList<CartGoodsBean>();
					try {
						org.json.JSONArray goods_array = rootJson.getJSONArray("result");
						for (int i = 0; i < goods_array.length(); i++) {
							JSONObject jsonObj = goods_array.getJSONObject(i);

							CartGoodsBean bean = new CartGoodsBean();
							String goods_title = jsonObj.optString("goodsTitle");

							double goods_money = jsonObj.optDouble("goodsAllValue");
							int goods_cid = jsonObj.optInt("goodsCid");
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
							// The count already bought is derived as total minus remaining, e.g.
							// 100 total with 37 remaining gives 63.
							int goods_have = goods_total - goods_remain;
							bean.setGoods_have(goods_have);
							bean.setGoods_can_preSell(goods_can_preSell);

							goods_list.add(bean);
						}
						// 用接口返回的数据更新本地购物车
						ArrayList<CartGoodsBean> cart_list_local = getCartDate(false);
						for (int i = 0; i < goods_list.size(); i++) {
							CartGoodsBean goods = goods_list.get(i);
							for (int j = 0; j < cart_list_local.size(); j++) {
								CartGoodsBean localGoods = cart_list_local.get(j);
								if (goods.getGoods_id().equals(localGoods.getGoods_id())) {

									localGoods.setGoods_type(goods.getGoods_type());

									if (goods.getGoods_remain() != localGoods.getGoods_remain()) {
										localGoods.setGoods_remain(goods.getGoods_remain());
									}

									if (goods.getGoods_can_preSell() != localGoods.getGoods_can_preSell()) {
										localGoods.setGoods_can_preSell(goods.getGoods_can_preSell());
									}

									// A local row is dropped when the server reports goods_isStop
									// or goods_canbuy as 0.
									if ((goods.getGoods_isStop() == 0) || (goods.getGoods_canbuy() == 0)) {
										cart_list_local.remove(j);
									}

									// 将本次最大可选择期数与接口返回值做比对
									String max_period = goods.getPeriod_max();
									// A non-numeric goodsMaxPeriod throws here; the outer catch
									// only prints it, so the merged list is not saved.
									if (Integer.valueOf(max_period) > 10) {// 如果大于10，就返回10，如果不大于10，返回本身值
										localGoods.setPeriod_max(String.valueOf(10));
									} else {
										localGoods.setPeriod_max(max_period);
									}

								}
							}
						}
						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("cart_json", JSON.toJSONString(cart_list_local));
						edit.commit();

						// Recomputes totals from the merged data without rebuilding rows, so
						// displayed counts come from the earlier render.
						refreshDataCart(false);

						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			((MyActivity) context).showProgressDialog();
			// The progress dialog is hidden in the callback whether or not the request succeeded.
			myApp.getProtocol().requestChectCart(context, true, user_id, goods_is_list, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(final boolean isSucc, final ResultListenerCodeEnum code) {
					((MyActivity) context).hideProgressDialog();
					if (isSucc) {
						requestCheckCart(false, user_id, goods_is_list);
						return true;
					}
					return false;
				}
			});
		}

	}

	// 获取总价格和个数
	private void getCartGoodsBeanMoney(final ArrayList<CartGoodsBean> goods_cart_list) {

		// With no items the empty layout replaces the title and pay areas, and the previous totals
		// stay as they were.
		if (goods_cart_list == null || goods_cart_list.size() <= 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			cart_title_area.setVisibility(View.GONE);
			cart_pay_area.setVisibility(View.GONE);
			return;
		}

		double money = 0;
		for (CartGoodsBean cartGoodsBean : goods_cart_list) {
			int priceArea = cartGoodsBean.getGoods_price_area();
			// Each row costs buy count times stage count times price area, with a price area of 0
			// or less counted as 2 and counts below 1 raised to 1 in the bean. For example 3 buys
			// over 2 stages at area 10 give 60, plus a row with area 0 at 1 by 1 gives 2, for 62.
			if (priceArea <= 0) {
				priceArea = 2;
			}
			if (cartGoodsBean.getCart_stage_cnt() <= 0) {
				cartGoodsBean.setCart_stage_cnt(1);
			}
			if (cartGoodsBean.getCart_buy_cnt() <= 0) {
				cartGoodsBean.setCart_buy_cnt(1);
			}
			money += cartGoodsBean.getCart_buy_cnt() * cartGoodsBean.getCart_stage_cnt() * priceArea;
		}

		total_money = money;

		total_cnt = goods_cart_list.size();
		cart_title_count.setText("共" + total_cnt + "件  ");
		// The total is shown truncated to an int.
		cart_title_tip.setText(Html.fromHtml("总计: <font color=#0084ff>" + (int) total_money + "</font>夺宝币"));

	}

	// 猜你喜欢
	private void GuessYouLike(final String userId) {

		// Starts the liked-goods request, whose callback continues the chain into the pay token
		// and user data, then sets which areas are visible from the raw stored JSON.
		like_goods_list.clear();
		requestGoodsLog(true, userId);
		String cart_json = myApp.getPreferences().getString("cart_json", "[]");
		// Only the exact string "[]" counts as empty here, which is what the payment success path
		// writes.
		if (("[]").equals(cart_json)) {
			emptyLayout.setVisibility(View.VISIBLE);
			cart_title_area.setVisibility(View.GONE);
			cart_pay_area.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			cart_title_area.setVisibility(View.VISIBLE);
			cart_pay_area.setVisibility(View.VISIBLE);
			// The pay IP is read only here, when the tab is shown with a non-empty cart; payMoney
			// and setDataPay pass it to the pay request.
			yg_pay_IP = Tools.getPayIp();
		}

	}

	/**
	 * update=true fires the liked-goods request; update=false fills like_goods_list from the
	 * cached response, hands it to the empty layout as suggestions and stores it on the
	 * application object.
	 */
	private void requestGoodsLog(final boolean update, final String user_id) {
		if (!update && (myApp.getProtocol().fetchYouLikeGoods() != null)) {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchYouLikeGoods();
				if (rootJson != null && 1 == rootJson.optInt("res_code")) {
					// res_code = 1：成功;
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
						// Remaining count is derived as total minus already bought, e.g. 100 and
						// 63 give 37.
						int goods_remain = goods_total - goods_have;
						bean.setIs_speed(goods_is_speed);
						bean.setGoods_remain(goods_remain);
						like_goods_list.add(bean);

					}
					emptyLayout.setData(R.drawable.nodata_cart_log, new String[] {
							"空荡荡的购物车，主人去召集小伙伴吧！", "立即夺宝" }, like_goods_list, null, null);
					myApp.setLike_goods_list(like_goods_list);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			myApp.getProtocol().requestYouLikeGoods(context, true, user_id, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(final boolean isSucc, final ResultListenerCodeEnum code) {
					// The pay-token request is started in this callback whether or not the
					// liked-goods request succeeded.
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
	 * update=true fires the pay-detail request; on success update=false parses balance, virtual
	 * card id, excluded goods types and gifts, then rebuilds the rows and the pay panel.
	 */
	private void requestUserProperty(final boolean update, final String user_id) {
		if (!update && (myApp.getProtocol().fetchPayDetail() != null)) {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchPayDetail();
				if (rootJson != null && 1 == rootJson.optInt("res_code")) {
					balance = rootJson.optDouble("balance");
					virtual_gid = rootJson.optInt("virtual_card_id");
					// 不可使用红包的商品类型
					org.json.JSONArray jsonArray = rootJson.getJSONArray("no_red_goods_type");
					noRedGoodsType = new ArrayList<Object>();
					for (int i = 0; i < jsonArray.length(); i++) {
						Object noRedGoodsTypeItem = jsonArray.get(i);
						noRedGoodsType.add(noRedGoodsTypeItem);
					}
					// Each type is appended with a trailing comma after the leading comma, so
					// types 3 and 5 give ",3,5," for the lookup in isHasMulti.
					for (int j = 0; j < noRedGoodsType.size(); j++) {

						noRedGoodsTypeString = noRedGoodsTypeString + noRedGoodsType.get(j) + ",";
					}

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
					// The gift list is replaced by this response's gifts rather than merged with
					// earlier ones.
					if (gift_list_all.size() > 0) {
						gift_list_all.clear();
						gift_list_all = new ArrayList<Gift>();
					}
					for (int j = 0; j < gift_list.size(); j++) {
						gift_list_all.add(gift_list.get(j));
					}
					// Rebuilding the rows also starts the server cart check, and setDataPay then
					// applies the new balance and, after a recharge, submits the order.
					ItemRefreshDataCart(true);
					setDataPay();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			myApp.getProtocol().requestPayDetail(context, update, user_id, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(final boolean isSucc, final ResultListenerCodeEnum code) {
					if (isSucc) {
						requestUserProperty(false, user_id);
						return true;
					}
					return false;
				}
			});
		}
	}

	private String payToken = "";

	/**
	 * Fetches a new token when asked to update or when none is cached; the callback continues to
	 * requestUserProperty even on failure, and stores the token only on success.
	 */
	private void requestPayToken(final boolean update, final String user_id) {
		if (update || (myApp.getProtocol().fetchPayToken() == null)) {
			myApp.getProtocol().requestPayToken(context, update, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(final boolean isSucc, final ResultListenerCodeEnum code) {
					requestUserProperty(true, userId);
					if (isSucc) {
						JSONObject json = myApp.getProtocol().fetchPayToken();
						if (json != null)
							payToken = json.optString("token");
					}
					return true;
				}
			});
		}
	}

	private String yg_pay_IP = null;

	// 获取商品列表
	private String getCartGoodsList() {
		String s = "";
		ArrayList<CartGoodsBean> beanList = getCartDate(false);
		if ((beanList != null) && (beanList.size() > 0)) {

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

	private int virtual_gid = 0;

	private String noRedGoodsTypeString = ",";
	private List<Object> noRedGoodsType;

	// 向服务器提交支付
	public void refreshDataIP(final String yg_pay_Ip, final String cartList, final int isUserMoney, final String payToken) {
		try {
			((MyActivity) context).showProgressDialog();
			myApp.getProtocol().requestUserInfoPay(context, true, yg_pay_Ip, total_money, cartList, pay_gift_id, isUserMoney, payToken, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(final boolean isSucc, final ResultListenerCodeEnum code) {
					((MyActivity) context).hideProgressDialog();
					if (isSucc) {
						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("cart_json", "[]");
						edit.commit();
						refreshDataCart(true);
						pay_refresh = false;
						Intent intent = new Intent(context, PaySuccessAct.class);
						intent.putExtra("title", "支付成功");
						startActivity(intent);
						return true;
					}
					return false;
				}
			});
		} catch (Exception e) {
			// This catch sees only exceptions thrown while starting the request, not failures
			// reported later to the callback.
			myApp.showToastInfo("与服务器进行支付失败 " + e.getMessage());
		}

	}

	/**
	 * Applies gift, balance and recharge defaults, reattaches every pay-panel listener, and, when
	 * pay_refresh is set, submits the order straight away.
	 */
	public void setDataPay() {
		// 未超出多期限购的显示
		if (!isHasMulti()) {
			cart_pay_gift_enable.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setVisibility(View.GONE);
		} else {
			cart_pay_gift_enable.setVisibility(View.GONE);
			cart_pay_gift_check.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setChecked(false);
		}

		// 红包CheckBox点击监听
		cart_pay_gift_check.setChecked(false);
		cart_pay_gift_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isCheck) {
				if (isCheck) {
					showGiftDialog();
				} else {
					cart_pay_gift_check.setChecked(false);
					pay_gift_id = "";
					gift_lay.setText("红包抵扣");
					// Unchecking resets the label and restores the count of gifts eligible for the
					// current total.
					cart_pay_gift_cnt.setText("(" + "红包个数：" + gift_title_limit.size() + "个" + ")");
					if (gift_dialog != null) {
						gift_dialog.dismiss();
					}
				}

			}

		});

		cart_pay_account_cnt.setText("(" + "账户余额：¥" + balance + "夺宝币" + ")");

		// 账户余额支付
		if (Double.valueOf(balance) <= 0) {
			cart_pay_account_check.setChecked(false);
			isUserMoney = 0;
		} else {
			cart_pay_account_check.setChecked(true);
			isUserMoney = 1;

		}
		cart_pay_account_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isCheck) {
				if (isCheck) {
					isUserMoney = 1;
				} else {
					isUserMoney = 0;
				}
			}

		});

		// 充值布局点击监听
		cart_pay_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (isVisible) {
					cart_pay_recharge_way.setVisibility(View.VISIBLE);
					isVisible = false;
					cart_pay_recharge_lay_icon.setImageResource(R.drawable.icon_up);
				} else {
					cart_pay_recharge_way.setVisibility(View.GONE);
					isVisible = true;
					cart_pay_recharge_lay_icon.setImageResource(R.drawable.icon_down);
				}

			}
		});


		// 充值checkbox点击监听
		// 默认充值方式切换
		double remain_money = 0;
		// Picks the default recharge method from the shortfall: with balance 20.5 applied to a
		// total of 62 the balance is short, so JHF_APP is preselected and the method list opened;
		// otherwise the list is hidden.
		if ((Double.valueOf(balance) > 0) && cart_pay_account_check.isChecked()) {
			remain_money = Double.valueOf(balance);
		}
		if (remain_money < total_money) {

			cart_pay_jhf.setChecked(true);
			cart_pay_recharge_way.setVisibility(View.VISIBLE);
			recharge_trade_type = "JHF_APP";

		} else {
			cart_pay_weixin.setChecked(false);
			cart_pay_zhifubao.setChecked(false);
			cart_pay_jingdong.setChecked(false);
			cart_pay_aibei.setChecked(false);
			cart_pay_recharge_way.setVisibility(View.GONE);
		}
		// These five listeners make the method boxes act like radio buttons: checking one records
		// its trade type and unchecks the other four. payMoney reads the box states, not
		// recharge_trade_type.
		cart_pay_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				if (buttonView.isChecked()) {
					recharge_trade_type = "ZWX_WX_APP";
					cart_pay_jingdong.setChecked(false);
					cart_pay_zhifubao.setChecked(false);
					cart_pay_aibei.setChecked(false);
					cart_pay_jhf.setChecked(false);
				}
			}
		});

		cart_pay_aibei.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				if (buttonView.isChecked()) {
					recharge_trade_type = "IAPP_APP";
					cart_pay_weixin.setChecked(false);
					cart_pay_jingdong.setChecked(false);
					cart_pay_zhifubao.setChecked(false);
					cart_pay_jhf.setChecked(false);
				}
			}
		});

		cart_pay_jhf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				if (buttonView.isChecked()) {
					recharge_trade_type = "JHF_APP";
					cart_pay_weixin.setChecked(false);
					cart_pay_jingdong.setChecked(false);
					cart_pay_zhifubao.setChecked(false);
					cart_pay_aibei.setChecked(false);
				}
			}
		});

		cart_pay_jingdong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

				if (buttonView.isChecked()) {
					recharge_trade_type = "JD_APP";
					cart_pay_weixin.setChecked(false);
					cart_pay_zhifubao.setChecked(false);
					cart_pay_aibei.setChecked(false);
					cart_pay_jhf.setChecked(false);
				}
			}
		});
		cart_pay_zhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				if (buttonView.isChecked()) {
					recharge_trade_type = "ZWX_ZFB_H5";
					cart_pay_weixin.setChecked(false);
					cart_pay_jingdong.setChecked(false);
					cart_pay_aibei.setChecked(false);
					cart_pay_jhf.setChecked(false);
				}
			}
		});

		// 支付按钮点击监听
		cart_title_btn.setText("支付");

		cart_title_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				try {
					// A cart counts as empty only when both the row count and the total are zero.
					if ((total_cnt == 0) && (total_money == 0)) {
						myApp.showToastInfo("夺宝购物车中没有任何商品!");
					} else {
						// 获取商品列表
						String pay_goods_list = getCartGoodsList();
						payMoney(pay_goods_list);
					}
				} catch (Exception e) {
					myApp.showToastInfo("与服务器检查限购数量失败 " + e.getMessage());
				}

			}
		});

		// Set only by the RECHARGESUCCESS handler message; requestPayToken leads to
		// requestUserProperty and then here, so the order is paid with the fresh balance and token.
		if (pay_refresh) {
			pay_refresh = false;
			String pay_goods_list = getCartGoodsList();
			refreshDataIP(yg_pay_IP, pay_goods_list, isUserMoney, payToken);
		}

	}

	/**
	 * Adds the selected gift's value when the gift box is checked and the balance when the balance
	 * box is checked; if that covers total_money the order is paid directly. Otherwise it
	 * recharges the difference, rounded up, through the checked method.
	 */
	public void payMoney(final String pay_goods_list) {
		double money = 0;
		if (total_money == 0) {
			myApp.showToastInfo("结算金额必须大于0!");
		} else {
			if (cart_pay_gift_check.isChecked()) {
				double gift_money_check = 0;
				if ((pay_gift_id != null) || (pay_gift_id != "")) {
					for (int i = 0; i < gift_list_all.size(); i++) {
						if (gift_list_all.get(i).getId().equals(pay_gift_id)) {
							gift_money_check = Double.valueOf(gift_list_all.get(i).getBalance());
						}
					}
				}
				money += gift_money_check;
			}

			if (cart_pay_account_check.isChecked()) {
				money += Double.valueOf(balance);
			}
			if (total_money > money) {
				// 红包和余额不足时，先充值差额
				double rechargeMoneyValue = sub(total_money, money);
				BigDecimal mData = new BigDecimal(rechargeMoneyValue).setScale(0, BigDecimal.ROUND_CEILING);

				String rechargeMoney = String.valueOf(mData.intValue());
				if (cart_pay_jingdong.isChecked()) {
					new Recharge(myApp, context, "pay", getActivity()).recharge(rechargeMoney, "JD_APP");
				} else if (cart_pay_zhifubao.isChecked()) {
					new Recharge(myApp, context, "pay", getActivity()).recharge(rechargeMoney, "ZWX_ZFB_H5");
				} else if (cart_pay_aibei.isChecked()) {
					new Recharge(myApp, context, "pay", getActivity()).recharge(rechargeMoney, "IAPP_APP");
				} else if (cart_pay_jhf.isChecked()) {
					Recharge recharge = new Recharge(myApp, context, "pay", getActivity());
					// Only this method arms isRechargeSuccess, so only a JHF_APP recharge reported
					// by the SDK leads to automatic payment.
					isRechargeSuccess = true;
					recharge.recharge(rechargeMoney, "JHF_APP");
				} else if (cart_pay_weixin.isChecked()) {
					new Recharge(myApp, context, "pay", getActivity()).recharge(rechargeMoney, "ZWX_WX_APP");
				} else {
					myApp.showToastInfo("请选择充值方式");
				}
				
			} else {
				refreshDataIP(yg_pay_IP, pay_goods_list, isUserMoney, payToken);// 支付方式
			}

		}

	}

	/**
	 * Keeps the gifts whose limit is at or below total_money, e.g. with total 62 a gift limited at
	 * 50 is kept and one at 100 is not. limitMoney must be an integer string, since
	 * Integer.valueOf throws otherwise.
	 */
	public void refreshGiftData(final List<Gift> gift_list) {
		gift_title_limit.clear();
		gift_id_limit.clear();
		for (int j = 0; j < gift_list.size(); j++) {
			Gift gift = gift_list.get(j);
			String giftLimitMoney = gift.getLimitMoney();
			if (total_money >= Integer.valueOf(giftLimitMoney)) {
				gift_title_limit.add(gift_list.get(j).getTitle());
				gift_id_limit.add(gift_list.get(j).getId());
			}
		}
		if (gift_title_limit.size() == 0) {
			cart_pay_gift_cnt.setText("(" + "无可用" + ")");
			// With no eligible gift the checkbox is made unclickable and the count shows none
			// available.
			cart_pay_gift_check.setClickable(false);
		} else {
			cart_pay_gift_cnt.setText("(" + "红包个数：" + gift_title_limit.size() + "个" + ")");
			cart_pay_gift_check.setClickable(true);
		}

	}

	/**
	 * Subtracts through BigDecimal built from each value's string form, so 0.3 minus 0.1 gives 0.2
	 * instead of 0.19999999999999998.
	 */
	public static Double sub(final Double v1, final Double v2) {
		BigDecimal b1 = new BigDecimal(v1.toString());
		BigDecimal b2 = new BigDecimal(v2.toString());
		return new Double(b1.subtract(b2).doubleValue());
	}

	/**
	 * Adds through BigDecimal string forms for the same reason as sub.
	 */
	public static Double add(final Double v1, final Double v2) {
		BigDecimal b1 = new BigDecimal(v1.toString());
		BigDecimal b2 = new BigDecimal(v2.toString());
		return new Double(b1.add(b2).doubleValue());
	}

	/**
	 * Shows the dialog only when at least one gift meets the current total; a chosen index fills
	 * pay_gift_id from the parallel id list.
	 */
	public void showGiftDialog() {
		// 只显示满足使用条件的红包
		if (gift_title_limit.size() == 0) {
			cart_pay_gift_check.setChecked(false);
			myApp.showToastInfo("当前不符合使用红包条件");
		} else {
			gift_dialog = myApp.getDialogGetter().getGiftSelectDialog(context, new DialogGetter.GiftOnItemClickListener() {
				@Override
				public void setOnItem(final int item) {
					if (item != -1) {
						cart_pay_gift_check.setChecked(true);
						String gift_title_check = gift_title_limit.get(item);
						pay_gift_id = gift_id_limit.get(item);
						gift_lay.setText("您已选择" + gift_title_check + "支付");
						cart_pay_gift_cnt.setText("1" + "个");
						gift_dialog.dismiss();
					}
				}
			}, "可用红包", gift_title_limit, gift_id_limit);
			// Closing the dialog without choosing leaves pay_gift_id empty, so the box is
			// unchecked again, which also resets the label through its listener.
			gift_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(final DialogInterface dialogInterface) {
					if ((pay_gift_id == null) || pay_gift_id.trim().equals("") || (pay_gift_id.length() < 1)) {
						cart_pay_gift_check.setChecked(false);
					}
				}

			});
			gift_dialog.show();

		}

	}

	@Override
	public void responseData(final int resultCode, final String resultMessage) {
		switch (resultCode) {
		case 2:
			Log.d("", resultCode + "商户支付成功" + resultMessage);
			// SDK code 2 posts RECHARGESUCCESS only for a recharge started through JHF_APP; code 3
			// and other codes are only logged or ignored.
			if (isRechargeSuccess) {
				recharge_handler.sendEmptyMessage(Code.RECHARGESUCCESS);
			}

			break;

		case 3:
			Log.d("", resultCode + "商户未支付成功" + resultMessage);
			break;

		default:
			break;
		}
	}

	/**
	 * Holds one gift as strings from the pay-detail response: limitMoney is read as an integer by
	 * refreshGiftData and balance as a double by payMoney.
	 */
	private class Gift {
		private String id;
		private String title;
		private String limitMoney;
		private String balance;

		public String getBalance() {
			return balance;
		}

		public void setBalance(final String balance) {
			this.balance = balance;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(final String title) {
			this.title = title;
		}

		public String getId() {
			return id;
		}

		public void setId(final String id) {
			this.id = id;
		}

		public String getLimitMoney() {
			return limitMoney;
		}

		public void setLimitMoney(final String limitMoney) {
			this.limitMoney = limitMoney;
		}

		@Override
		public String toString() {
			return "Gift [title=" + title + ", id=" + id + ", limitMoney=" + limitMoney + ", balance=" + balance + "]";
		}
	}

	/**
	 * The count field that last gained focus, kept so the keyboard listener can move its cursor to
	 * the end.
	 */
	public EditText focusEdit = null;

	/**
	 * Detects the soft keyboard from layout changes: the window height minus the visible frame
	 * above a quarter of the window means it is shown. For example 1920 minus 1100 is 820, more
	 * than 480. When it hides, the list area takes focus so the count field loses it and commits
	 * its value.
	 */
	private void listeningSoftKeyboard() {
		cart_list_area.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect visible_Frame = new Rect();
				cart_list_area.getWindowVisibleDisplayFrame(visible_Frame);
				int usableHeightNow = (visible_Frame.bottom - visible_Frame.top);
				// Runs only when the visible height changed; usableHeightPrevious starts at 0, so
				// the first layout pass is always evaluated.
				if (usableHeightNow != usableHeightPrevious) {
					int usableHeightSansKeyboard = cart_list_area.getRootView().getHeight();
					int heightDifference = usableHeightSansKeyboard - usableHeightNow;
					// 键盘弹出
					if (heightDifference > (usableHeightSansKeyboard / 4)) {
						if (focusEdit != null) {
							focusEdit.setSelection(focusEdit.getText().toString().trim().length());
						}

					} else {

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

	private int usableHeightPrevious;
}
