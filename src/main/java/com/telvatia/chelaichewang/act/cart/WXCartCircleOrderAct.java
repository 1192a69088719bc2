/*
 * Builds and pays an order for one goods item passed in through the intent, shown as a one-row
 * list whose buy count the user can change. Each count change is written back into goodsBean, the
 * one-element cart list is rebuilt from it, total_money is recomputed and setDataPay refreshes the
 * gift, balance and recharge controls. On resume, the pay-token request leads into the
 * account-property request, whose balance, excluded goods types and gift list feed setDataPay; pay
 * options are loaded into the recharge-way list as well. Paying either starts a recharge for the
 * shortfall or, when the gift and balance cover the total, submits the order through refreshDataIP
 * and opens PaySuccessAct. Recharge results that come back through onActivityResult or
 * responseData are rebroadcast to OnRechargeReceiver.
 */
package com.telvatia.chelaichewang.act.cart;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvatia.chelaichewang.DialogGetter;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.OnRechargeReceiver;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.Tools.Tools;
import com.telvatia.chelaichewang.act.main.adapter.RechargeWayAdapter;
import com.telvatia.chelaichewang.act.user.Recharge;
import com.telvatia.chelaichewang.bean.CartGoodsBean;
import com.telvatia.chelaichewang.bean.RechargeTypeBean;
import com.telvatia.chelaichewang.bean.YgGoodsBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.jhpay.sdk.JHpayInterface;
import com.jhpay.sdk.ResponseListener;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WXCartCircleOrderAct extends MyActivity implements ResponseListener {

	private Context context;
	private CartListAdapter extListAdapter;
	private TextView cart_title_count;
	private TextView cart_title_tip;
	private TextView cart_title_btn;
	private ListView cart_list;

	private TextView gift_lay;
	private TextView cart_pay_gift_cnt;
	private CheckBox cart_pay_gift_check;
	private TextView cart_pay_gift_enable;
	private TextView cart_pay_account_cnt;
	private CheckBox cart_pay_account_check;
	private LinearLayout cart_pay_recharge;
	private ImageView cart_pay_recharge_lay_icon;
	private RechargeWayAdapter rechargeWayAdapter;
	private ListView rechargeWaylv;
	private LinearLayout cart_pay_recharge_way;


	BitmapUtils bitmapUtils;




	/**
	 * Order total in coin units, set by getCartGoodsBeanMoney. It filters gifts in
	 * refreshGiftData, is compared against gift plus balance in payMoney, and is sent with the
	 * order.
	 */
	private double total_money = 0L;
	private int total_cnt = 0;
	private String userId = null;
	/**
	 * Id of the chosen gift, or empty when none is chosen. showGiftDialog sets it, unchecking the
	 * gift box clears it, and refreshDataIP sends it.
	 */
	String pay_gift_id = "";
	private Dialog gift_dialog = null;
	/**
	 * Every gift parsed from the pay detail. refreshGiftData copies the ones usable at the current
	 * total into gift_title_limit and gift_id_limit.
	 */
	private List<Gift> gift_list_all = new ArrayList<Gift>();


	private List<Object> noRedGoodsType;
	/**
	 * List of goods types that may not use a gift, wrapped in commas and rebuilt in
	 * requestUserProperty.
	 */
	private String noRedGoodsTypeString = ",";
	private List<RechargeTypeBean> rechargeList =new ArrayList<>();
	/**
	 * Type of the recharge way last used to start a recharge. onActivityResult uses it to pick a
	 * branch, and responseData forwards it.
	 */
	private String recharge_trade_type ="";

	/**
	 * True while the recharge-way panel is collapsed as far as the toggle knows. Each tap on
	 * cart_pay_recharge flips it.
	 */
	boolean isVisible=true;

	/**
	 * When true, setDataPay ends by submitting the order at once.
	 */
	boolean pay_refresh = false;
	/**
	 * 1 when the account balance should be spent and 0 otherwise. It follows the account checkbox
	 * and is sent with the order.
	 */
	private int isUserMoney = 0;
	/**
	 * Parallel lists: the same index gives a usable gift's title and its id. The gift dialog's
	 * item index picks from both.
	 */
	List<String> gift_title_limit = new ArrayList<>();
	List<String> gift_id_limit = new ArrayList<>();

	/**
	 * Account balance from the pay detail. It is shown in the account row and counted toward the
	 * total when its box is checked.
	 */
	private double balance = 0;
	/**
	 * City and IP text built by GuessYouLike. It stays null until that request succeeds.
	 */
	private String yg_pay_IP = null;
	private String payToken ="";

	/**
	 * Source label passed to Recharge and put in every recharge broadcast.
	 */
	private String fromActivity = "circle";

	ArrayList<CartGoodsBean> beanList;
	/**
	 * The single item being ordered. It holds the buy count, so every cart list is rebuilt from
	 * it.
	 */
	YgGoodsBean goodsBean;

	/**
	 * The payment SDK callback is registered before anything else. goodsBean must be read before
	 * initView, because initView builds the cart list from it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Images are not cached on disk. The no-image icon is shown while loading and on failure.
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);


		this.context = this;
		setContentView(R.layout.act_cart_circle_order);

		JHpayInterface.refreshCallBack(this);

		this.initBarView();

		goodsBean = (YgGoodsBean) getIntent().getSerializableExtra("circleGoods");

		this.initView();

	}

	/**
	 * Reloads only when user info is present, so data refreshes each time the screen returns, for
	 * example after a recharge. The token callback goes on to request the balance and gifts, and
	 * the IP lookup and pay options are requested alongside.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
	
			if (myApp.getUseInfoVo() == null
					|| "".equals(myApp.getUseInfoVo())) {

			} else {
				userId = myApp.getUseInfoVo().getUserId();
				 requestPayToken(true,userId);

				this.refreshDataCart(true);

		GuessYouLike();

		requestPayOptions(true);

		}
	}

	/**
	 * Sets the bar title, and its left button closes the screen.
	 */
	public void initBarView(){
		TextView tv_name = (TextView)findViewById(R.id.actionbar_tv_name);
		tv_name.setText("订单结算");

		Button btn_left = (Button)findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);

		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The title views are looked up before getCartGoodsBeanMoney runs, because it writes the count
	 * and the total into them. The recharge adapter wraps the rechargeList field itself, which is
	 * why setDataList fills that list in place.
	 */
	public void   initView() {
		
		this.cart_title_count = ((TextView)findViewById(R.id.cart_title_count_newhand));
		this.cart_title_tip = ((TextView)findViewById(R.id.cart_title_tip_newhand));
		this.cart_title_btn = ((TextView)findViewById(R.id.cart_title_btn_newhand));
		this.cart_list = ((ListView)findViewById(R.id.cart_list_newhand));
		
		ArrayList<CartGoodsBean> goodsCartList=this.getCartDate(true);
		
		
		this.extListAdapter = new CartListAdapter();
		this.extListAdapter.setData(goodsCartList);
		
		this.cart_list.setAdapter(this.extListAdapter);
		
		getCartGoodsBeanMoney(goodsCartList);
		Tools.setListViewHeight(this.cart_list);
		
		this.gift_lay = ((TextView)findViewById(R.id.gift_lay));
		this.cart_pay_gift_cnt = ((TextView)findViewById(R.id.cart_pay_gift_cnt));
		this.cart_pay_gift_check = ((CheckBox)findViewById(R.id.cart_pay_gift_check));
		this.cart_pay_gift_enable = ((TextView)findViewById(R.id.cart_pay_gift_enable));
		this.cart_pay_account_cnt = ((TextView)findViewById(R.id.cart_pay_account_cnt));
		this.cart_pay_account_check = ((CheckBox)findViewById(R.id.cart_pay_account_check));
		this.cart_pay_recharge_lay_icon = ((ImageView)findViewById(R.id.cart_pay_recharge_lay_icon));
		this.cart_pay_recharge_way =(LinearLayout)findViewById(R.id.cart_pay_recharge_way);
		this.cart_pay_recharge =((LinearLayout)findViewById(R.id.cart_pay_recharge));		
		this.rechargeWaylv =((ListView)findViewById(R.id.cart_pay_recharge_lv));
		this.rechargeWayAdapter =new RechargeWayAdapter(this, rechargeList);
		this.rechargeWaylv.setAdapter(rechargeWayAdapter);
	}

	/**
	 * Rebuilds the row from goodsBean, recomputes the total, then filters the gifts against the
	 * new total before deciding whether the gift box can be shown. This order matters because the
	 * gift filter reads total_money.
	 */
	public void refreshDataCart(boolean b) {

		ArrayList<CartGoodsBean> goodsBean = this.getCartDate(b);
		this.extListAdapter.setData(goodsBean);
		
		
		this.extListAdapter.notifyDataSetChanged();
		this.getCartGoodsBeanMoney(goodsBean);
		this.cart_list.invalidate();
		
		this.refreshGiftData(gift_list_all);

		if (!this.isHasMulti()) {
			this.cart_pay_gift_enable.setVisibility(View.VISIBLE);
			this.gift_lay.setText("红包抵扣");
			this.cart_pay_gift_check.setVisibility(View.GONE);
		} else {
			this.cart_pay_gift_enable.setVisibility(View.GONE);
			this.cart_pay_gift_check.setVisibility(View.VISIBLE);
			this.cart_pay_gift_check.setChecked(false);
		}
	}

	/**
	 * Keeps the gifts whose limit_money is at or below total_money. For example, with a total of
	 * 10 and limits "5" and "20", only the first gift is kept. A limit that is not an integer
	 * string throws NumberFormatException. With no usable gift the checkbox stops responding to
	 * taps.
	 */
	public void refreshGiftData(List<Gift> gift_list) {
		gift_title_limit.clear();
		gift_id_limit.clear();
		for (int j = 0; j < gift_list.size(); j++) {
			Gift gift = gift_list.get(j);

			String gift_limit_00 = gift.getLimitMoney();
			if (total_money>= Integer.valueOf(gift_limit_00)) {
				gift_title_limit.add(gift_list.get(j).getTitle());
				gift_id_limit.add(gift_list.get(j).getId());
			}

		}
		if (gift_title_limit.size()== 0) {
			cart_pay_gift_cnt.setText("(无可用)");
			cart_pay_gift_check.setClickable(false);
		} else {
			cart_pay_gift_cnt.setText("(红包个数：" + gift_title_limit.size() + "个)");
			cart_pay_gift_check.setClickable(true);
		}
	}
	
	
	/**
	 * Adapter over the cart rows. setData must be called before the list asks for getCount,
	 * because the list field starts out null.
	 */
	private class CartListAdapter extends BaseAdapter
	{
		private ArrayList<CartGoodsBean> goods_cart_list;
		public void setData(ArrayList<CartGoodsBean> goods_cart_list)
		{
			this.goods_cart_list = goods_cart_list;
		}
		
		public int getCount() {
			return this.goods_cart_list.size();
		}

		public Object getItem(int item) {
			return goods_cart_list.get(item);
		}

		public long getItemId(int id) {
			return id;
		}

		/**
		 * Reuses row views through ViewHolder. Listeners are attached again on each call, so they
		 * capture the current row's bean and holder.
		 */
		public View getView(final int position, View convertview, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertview == null) {
				holder = new ViewHolder();
				convertview = LayoutInflater.from(context).inflate(R.layout.act_cart_circle_list_item, null);

				holder.cart_image = ((ImageView)convertview.findViewById(R.id.cart_circle_image));
				holder.cart_title = ((TextView)convertview.findViewById(R.id.cart_circle_title));
				holder.cart_total =((TextView)convertview.findViewById(R.id.cart_circle_total));
				holder.cart_cnt_sub = ((ImageView)convertview.findViewById(R.id.cart_circle_cnt_sub));
				holder.cart_cnt_value =((EditText)convertview.findViewById(R.id.cart_circle_cnt_value));
				holder.cart_cnt_add = ((ImageView)convertview.findViewById(R.id.cart_circle_cnt_add));
				holder.cart_end_remain = ((TextView)convertview.findViewById(R.id.cart_circle_end_remain));				
				convertview.setTag(holder);
			} else {
				holder = (ViewHolder) convertview.getTag();
			}
			final CartGoodsBean bean = goods_cart_list.get(position);
			

			holder.cart_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			    holder.cart_title.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
				
			
				
			    bitmapUtils.display( holder.cart_image, bean.getGoods_image());
				holder.cart_title.setText("(圈号"+bean.getGoods_stage()+") "+bean.getGoods_title());
				holder.cart_total.setText("总需"+bean.getGoods_total()+"人次，剩余"+bean.getGoods_remain()+"人次");
				holder.cart_cnt_value.setEnabled(true);
				holder.cart_cnt_value.setText(""+ bean.getCart_buy_cnt());
			    final ViewHolder holder1 = holder;
				// Sets the count to everything remaining, capped by the purchase limit when that
				// limit is positive. With 50 remaining and a limit of 20, the count becomes 20;
				// with a limit of 0 it becomes 50.
				holder.cart_end_remain.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						int cnt = bean.getGoods_remain();
						if (bean.getGoods_limit() > 0 && bean.getGoods_limit() < cnt) {
							cnt = bean.getGoods_limit();
						}
						holder1.cart_cnt_value.setText(""+ cnt);

						// The count goes into goodsBean rather than the row's bean, because the
						// total and the paid list are both rebuilt from goodsBean.
						goodsBean.setGoods_buy_cnt(cnt);
						ArrayList<CartGoodsBean> goodsCartList=getCartDate(true);
						getCartGoodsBeanMoney(goodsCartList);


						setDataPay();
					}
					
					
				});
				//商品数量递减
				holder.cart_cnt_sub.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View paramView) {
						// Text that does not parse as a number leaves i at 0, which the floor
						// below turns into 1.
						int i = 0;
						try {
							i = Integer.valueOf(holder1.cart_cnt_value.getText().toString()).intValue();
						} catch (Exception localException) {
						}
						// The count never drops below 1: 3 becomes 2, and 1 stays 1.
						if (i <= 1) {
							i = 1;
						} else {
							i--;
						}
						holder1.cart_cnt_value.setText(Integer.valueOf(i).toString());

						goodsBean.setGoods_buy_cnt(i);
						ArrayList<CartGoodsBean> goodsCartList=getCartDate(true);
						getCartGoodsBeanMoney(goodsCartList);
						setDataPay();

					}
				});
				
			
				//商品数量递增
				holder.cart_cnt_add.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View paramView) {
						// Text that does not parse as a number counts as 0, so the first tap makes
						// it 1.
						int i = 0;
						try {
							i = Integer.valueOf(holder1.cart_cnt_value.getText().toString()).intValue();
						} catch (Exception localException) {
						}
						i++;
						// The count is capped by the limit first and by the remaining amount
						// second. With a limit of 20 and 5 remaining, 6 becomes 5. When nothing
						// remains it becomes 0, which getCartBean later turns back into 1.
						if (i > bean.getGoods_limit() && bean.getGoods_limit() > 0) {
							myApp.showToastInfo("商品数量已达到最大限购数量!");
							i = bean.getGoods_limit();
						}
						if (i > bean.getGoods_remain()) {
							myApp.showToastInfo("商品数量不能超过商品剩余数量!");
							i = bean.getGoods_remain();
						}
						holder1.cart_cnt_value.setText(""+i );

						goodsBean.setGoods_buy_cnt(i);
						ArrayList<CartGoodsBean> goodsCartList=getCartDate(true);
						getCartGoodsBeanMoney(goodsCartList);
						setDataPay();
					}
				});
				return convertview;
			}
		    private class ViewHolder
		    {
		    	public ImageView cart_image; //商品图标
		    	public TextView cart_title; // 商品名称
		    	public TextView cart_total; //商品总需
		    	public ImageView cart_cnt_add;//商品数量添加按钮
		    	public ImageView cart_cnt_sub;//商品数量减少按钮
		    	public EditText cart_cnt_value;//商品数量
		    	public TextView cart_end_remain;//满剩余
		    }
		
	}
	//塞购买数量到bean 
	private ArrayList<CartGoodsBean> getCartBean(YgGoodsBean goodsBeanNewHand) {
		ArrayList<CartGoodsBean> list = new ArrayList<CartGoodsBean>();
		CartGoodsBean cartBean = new CartGoodsBean();
		if(goodsBeanNewHand.getGoods_buy_cnt()==0){
			goodsBeanNewHand.setGoods_buy_cnt(1);
		}
		cartBean.setCart_buy_cnt(goodsBeanNewHand.getGoods_buy_cnt());
		// One period is used, so the price becomes buy count × price area.
		cartBean.setCart_stage_cnt(1);
		cartBean.setGoods_have(goodsBeanNewHand.getGoods_have());
		cartBean.setGoods_id(goodsBeanNewHand.getGoods_sid());
		if (goodsBeanNewHand.getGoods_images() != null && goodsBeanNewHand.getGoods_images().size()>0) {
			cartBean.setGoods_image(goodsBeanNewHand.getGoods_images().get(0));
		}
		cartBean.setGoods_money(goodsBeanNewHand.getGoods_money());
		cartBean.setGoods_remain(goodsBeanNewHand.getGoods_remain());
		cartBean.setGoods_stage(goodsBeanNewHand.getGoods_sid());
		cartBean.setGoods_title(goodsBeanNewHand.getGoods_title());
		cartBean.setGoods_total(goodsBeanNewHand.getGoods_total());
		cartBean.setGoods_price_area(goodsBeanNewHand.getGoods_price_area());
		cartBean.setGoods_type(goodsBeanNewHand.getGoodsType());


		list.add(cartBean);

		return list;
	}
		
	/**
	 * Returns a new list from goodsBean on each call, so edits made to a bean returned earlier are
	 * not kept.
	 */
	private ArrayList<CartGoodsBean> getCartDate(boolean b) {
		
		ArrayList<CartGoodsBean> cartGoodsBeanList=this.getCartBean(goodsBean);


		if ((b) && (cartGoodsBeanList.size() > 0)) {
			String id_list = "";
			for (int i = 0; i < cartGoodsBeanList.size(); i++) {
				String id = cartGoodsBeanList.get(i)
						.getGoods_id();
				id_list = id_list + id + ",";
			}
			if (id_list.length() > 1) {
				id_list = id_list.substring(0, id_list.length() - 1);
			}
		}
		return cartGoodsBeanList;
	}
	
	//计算钱金额
	private void getCartGoodsBeanMoney(ArrayList<CartGoodsBean> goods_cart_list)
	{
		// A null or empty list leaves the earlier totals and labels as they were.
		if ((goods_cart_list == null) || (goods_cart_list.size() <= 0)) {
			return;
		}
		double money = 0d;
		for(CartGoodsBean cartGoodsBean : goods_cart_list){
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
			money = money+ cartGoodsBean.getCart_buy_cnt() * cartGoodsBean.getCart_stage_cnt() * priceArea;
		}
		this.total_money = money;
		this.total_cnt = goods_cart_list.size();
		this.cart_title_count.setText("共"+this.total_cnt+"件  ");
		// The double total is shown as Java prints it, for example 6.0.
		this.cart_title_tip.setText(Html.fromHtml("总计: <font color=#0084ff>"+this.total_money+"</font>夺宝币"));
	}
	
	// 是否可以参与红包支付
	private boolean isHasMulti() {
		ArrayList<CartGoodsBean> beanList = this.getCartDate(false);
		if ((beanList != null) && (beanList.size() > 0)) {
			for (int i = 0; i < beanList.size(); i++) {
				CartGoodsBean bean = beanList.get(i);
				// The type check is skipped until the pay detail has filled noRedGoodsType.
				if ((this.noRedGoodsType != null) && (this.noRedGoodsType.size() != 0)) {
					int b_goods_id = bean.getGoods_type();
					if (this.noRedGoodsTypeString.indexOf("," + b_goods_id+ ",") >= 0) {
						this.cart_pay_gift_enable.setText("卡类商品不可用");
						return false;
					}
				}
				if (bean.getCart_stage_cnt() > 1) {
					this.cart_pay_gift_enable.setText("多期参与不可用");
					return false;
				}
			}
			this.cart_pay_gift_enable.setText("");
			return true;
		}
		return false;
	}

	// 支付金额
	public void payMoney(String pay_goods_list){
		double money = 0d;
		if (total_money == 0) {
			myApp.showToastInfo("结算金额必须大于0!");
		} else {
			if (cart_pay_gift_check.isChecked()) {
				double gift_money_check = 0d;
				if (pay_gift_id != null || pay_gift_id != "") {
					// Looks up the gift by id across all gifts; if several match, the last one
					// wins.
					for (int i = 0; i < gift_list_all.size(); i++) {
						if (gift_list_all.get(i).getId().equals(pay_gift_id)) {
							gift_money_check = Double.valueOf(gift_list_all.get(i).getBalance());

						}
					}
				}
				money = money + gift_money_check;
			}
			if (cart_pay_account_check.isChecked()) {
				money = money + Double.valueOf(balance);

			}
			if (total_money > money) {
				// sub is used so the difference avoids binary floating-point leftovers before it
				// is rounded up.
				double rechargeMoneyValue = sub(total_money, money);
				BigDecimal mData = new BigDecimal(rechargeMoneyValue)
				.setScale(0, BigDecimal.ROUND_CEILING);

				String rechargeMoney = String.valueOf(mData.intValue());

				// -1 means no recharge way has been chosen.
				int rechargeWaySelelct =rechargeWayAdapter.getIsSelect();
				if (rechargeWaySelelct==-1) {
						myApp.showToastInfo("请选择支付类型");
				}else{
					RechargeTypeBean rechargeBean = rechargeList
							.get(rechargeWaySelelct);

					// The type is stored before the recharge starts, because onActivityResult and
					// responseData read it when the result arrives.
					recharge_trade_type = rechargeBean.getType();
					if (rechargeMoney != null && rechargeMoney.equals("0")) {
						myApp.showToastInfo("充值金额必须大于0");
					} else {
						Recharge recharge = new Recharge(myApp, this,
								fromActivity,this);
						recharge.recharge(rechargeMoney,recharge_trade_type);
					}

				}
			} else {
				// The gift and balance cover the total, so the order is submitted with the gift
				// id, the balance flag and the token.
				refreshDataIP(true, yg_pay_IP, pay_goods_list,isUserMoney,payToken);
			}
		}
	
	}
	/**
	 * Refreshes gift availability, resets the gift choice, sets the account box from the balance,
	 * decides whether the recharge panel shows, and wires the pay button. It runs after the pay
	 * detail loads and after every count change.
	 */
	public void setDataPay() {
		this.refreshGiftData(gift_list_all);

		if (!this.isHasMulti()) {
			this.cart_pay_gift_enable.setVisibility(View.VISIBLE);
			this.cart_pay_gift_check.setVisibility(View.GONE);
		} else {
			this.cart_pay_gift_enable.setVisibility(View.GONE);
			this.cart_pay_gift_check.setVisibility(View.VISIBLE);
			this.cart_pay_gift_check.setChecked(false);
		}
		// This runs before the new listener is attached. A listener from an earlier call still
		// fires on the change and clears pay_gift_id, so changing the count drops a chosen gift.
		this.cart_pay_gift_check.setChecked(false);

		this.cart_pay_gift_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// 选择后显示弹出框
					showGiftDialog();
				} else {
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

		this.cart_pay_account_cnt.setText("(账户余额："+ "¥"+balance+"夺宝币"+")");
		// isUserMoney is set directly because the checkbox listener is only attached below and
		// does not see this change.
		if (Double.valueOf(balance) <= 0) {
			this.cart_pay_account_check.setChecked(false);
			this.isUserMoney = 0;
		} else {
			this.cart_pay_account_check.setChecked(true);
			this.isUserMoney = 1;
		}

		this.cart_pay_account_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isUserMoney = 1;
				} else {

					isUserMoney = 0;
				}
			}
		});
		//充值列表
		this.cart_pay_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

		// Only a checked, positive balance counts here; the gift is not counted. With a balance of
		// 8 and a total of 10, the recharge ways are shown.
		double account_money = Double.valueOf(balance);
		double remain_money = 0;
		if (account_money > 0 && cart_pay_account_check.isChecked()) {
			remain_money =  Double.valueOf(balance);
		}


		if (remain_money < total_money) {
			this.cart_pay_recharge_way.setVisibility(View.VISIBLE);

		} else {
			this.cart_pay_recharge_way.setVisibility(View.GONE);

		}

		this.cart_title_btn.setText("支付");
		this.cart_title_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
	             	 // Refuses to pay only when both the row count and the total are zero. Any
	             	 // exception from building or paying is shown as a toast.
	             	 if (  total_cnt ==0 && 0== total_money) {
	                		myApp.showToastInfo("夺宝购物车中没有任何商品!");
	                	} 
	             	 else {

		                String pay_goods_list = getCartGoodsList();
		                payMoney(pay_goods_list) ;
				}} catch (Exception e) {
					myApp.showToastInfo("与服务器检查限购数量失败 " + e.getMessage());
				}
			
			}
		});

		if (pay_refresh) {
			String pay_goods_list = getCartGoodsList();
			refreshDataIP(true, yg_pay_IP, pay_goods_list,isUserMoney,payToken);
		}

	}

	/**
	 * Each value is turned into a BigDecimal through its decimal text, so 0.3 − 0.1 gives 0.2
	 * instead of 0.19999999999999998. A null argument throws NullPointerException.
	 */
	public static Double sub(Double v1, Double v2) {
		BigDecimal b1 = new BigDecimal(v1.toString());
		BigDecimal b2 = new BigDecimal(v2.toString());
		return new Double(b1.subtract(b2).doubleValue());
	}
	
	// 查询本机IP及所在城市
	private void GuessYouLike() {
		HttpUtils util = new HttpUtils();



		String url ="http://pv.sohu.com/cityjson?ie=utf-8";


		util.send(HttpRequest.HttpMethod.GET,
				url,
				new RequestCallBack<String>() {

					// 请求成功时回调
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 得到请求的数据

						String IP = "";
						// This takes the text between the first and second '=' and drops
						// semicolons, then reads it as JSON. A response with no '=' is caught
						// like a JSON error. On any failure yg_pay_IP stays null and is sent with the
						// order as null.
						JSONObject ipjson;
						try {
							IP = responseInfo.result.split("=")[1].replaceAll(";", "");
							ipjson = new JSONObject(IP);
							String cname = ipjson.getString("cname");
							String cip = ipjson.getString("cip");

							yg_pay_IP =cname + " IP:"+ cip;

						} catch (Exception e) {
							e.printStackTrace();
						}


					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	
	
	/**
	 * Serialises the item as a JSON array of sid, buyPeriod and buyTimes, for example
	 * [{"sid":"12","buyPeriod":1,"buyTimes":3}]. It also stores the list it built in beanList.
	 */
	private String getCartGoodsList() {
		String s = "";
		beanList= this.getCartBean(goodsBean);

		if ((beanList != null) && (beanList.size() > 0)) {
			JSONArray items = new JSONArray();
			try {
				for (int i = 0; i < beanList.size(); i++) {
					CartGoodsBean bean = beanList.get(i);
					JSONObject item = new JSONObject();
					item.put("sid", bean.getGoods_id());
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
	 * 获取账户余额、红包及不可使用红包的商品类型
	 *
	 * @param update
	 * @param user_id
	 */
	private void requestUserProperty(boolean update, String user_id) {
		if (update || myApp.getProtocol().fetchPayDetail() == null) {
			myApp.getProtocol().requestPayDetail(context, update, user_id,
					new MyHttpCache.ResultListener() {
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							if (isSucc) {

								requestUserProperty(false, user_id);
								return true;
							}
							return false;
						}
					});
			return;
		}
		try {
			JSONObject rootJson = myApp.getProtocol().fetchPayDetail();
			if ((rootJson == null) || (1 != rootJson.optInt("res_code"))) {
				return;
			}
			// optDouble gives NaN when the balance key is missing.
			this.balance = rootJson.optDouble("balance");
			JSONArray jsonArray = rootJson.getJSONArray("no_red_goods_type");

			noRedGoodsType = new ArrayList<Object>();

			for (int i = 0; i < jsonArray.length(); i++) {
				Object item = jsonArray.get(i);
				noRedGoodsType.add(item);
			}

			noRedGoodsTypeString = ",";
			for (int j = 0; j < noRedGoodsType.size(); j++) {
				// The string starts and ends with a comma. Types 3 and 7 give ",3,7,", so
				// isHasMulti can look for ",3," without matching 13.
				noRedGoodsTypeString = this.noRedGoodsTypeString + noRedGoodsType.get(j) + ",";
			}

			// rname, limit_money and red_money are read with getString. A gift missing any of them
			// throws, which skips the rest of this method, setDataPay included.
			List<Gift> gift_list = new ArrayList<Gift>();
			JSONArray gift_array = rootJson.getJSONArray("gift");


			if (gift_array.length() != 0 || gift_array != null) {
				for(int i=0;i<gift_array.length();i++){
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
			// The old gifts are replaced by the new ones, so a refresh never duplicates gifts.
			if (gift_list_all.size()>0) {
				gift_list_all.clear();
				gift_list_all = new ArrayList<Gift>();
			}
			for (int j = 0; j < gift_list.size(); j++) {
				gift_list_all.add(gift_list.get(j));
			}
			setDataPay();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取支付token
	private void requestPayToken(boolean update, String user_id) {
		if (update || myApp.getProtocol().fetchPayToken() == null) {
			myApp.getProtocol().requestPayToken(context, update, new MyHttpCache.ResultListener() {
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					requestUserProperty(true, userId);
					if (isSucc) {
						JSONObject json = myApp.getProtocol().fetchPayToken();
						if (json != null) {
							if (1 != json.optInt("res_code")) {
								return false;
							}
							payToken = json.optString("token");
						}
						return true;
					}
					return false;
				}
			});
		}

	}

	/**
	 * Requests the order payment with a progress dialog, then calls itself with false to read the
	 * cached reply. res_code 1 opens PaySuccessAct marked as a cart payment and closes this
	 * screen. Any other code returns without a message.
	 */
	public void refreshDataIP(boolean update, String yg_pay_Ip,String cartList,int isUserMoney,String payToken) {
		try {
			if (update || myApp.getProtocol().fetchCirclePay() == null) {
				((MyActivity) context).showProgressDialog();

				myApp.getProtocol().requestCirclePay(context, update,yg_pay_Ip, total_money,cartList,pay_gift_id,isUserMoney,payToken,
						new MyHttpCache.ResultListener() {
							public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
								((MyActivity) context).hideProgressDialog();
								if (isSucc) {
									refreshDataIP(false, yg_pay_IP, cartList,isUserMoney,payToken);
									return true;
								}
								return false;
							}
						});
				return;
			}
			JSONObject rootJson = myApp.getProtocol().fetchCirclePay();
			if ((rootJson == null)
					|| (1 != rootJson.optInt("res_code"))) {
				return;
			}
			Intent intent = new Intent(context, PaySuccessAct.class);
			intent.putExtra("cart_pay", "1");
			intent.putExtra("title", "支付成功");
			startActivity(intent);
			finish();

		} catch (Exception e) {
			myApp.showToastInfo("与服务器进行支付失败 " + e.getMessage());
		}
	}

	/**
	 * With no usable gift, it unchecks the box and shows a toast. Otherwise it lists the usable
	 * gifts, and the picked index selects from both parallel lists. Closing the dialog without a
	 * gift id unchecks the box, which clears the gift labels through the listener set in
	 * setDataPay.
	 */
	public void showGiftDialog() {
		if (this.gift_title_limit.size() == 0) {
			this.cart_pay_gift_check.setChecked(false);
			myApp.showToastInfo("当前不符合使用红包条件");
		} else {
			this.gift_dialog = myApp.getDialogGetter().getGiftSelectDialog(context, new DialogGetter.GiftOnItemClickListener() {
				public void setOnItem(int item) {
					if (item == -1) {

					} else {
						cart_pay_gift_check.setChecked(true);
						String gift_title_check = gift_title_limit.get(item);
						pay_gift_id = gift_id_limit.get(item);
						gift_lay.setText("您已选择" + gift_title_check+"支付");
						cart_pay_gift_cnt.setText("1个");

						gift_dialog.dismiss();
					}
				}
			}, "可用红包",gift_title_limit,gift_id_limit);

			this.gift_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {

					if (pay_gift_id == null || pay_gift_id.trim().equals("") || pay_gift_id.length() < 1) {
						cart_pay_gift_check.setChecked(false);
					}

				}
			});

			this.gift_dialog.show();
		}
	}

///////////////////////充值//////////////////////////////////////
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (recharge_trade_type) {
			case "JD_APP":
				if (requestCode==1) {
					if (resultCode==0 && data!=null) {
						if (data!=null && data.getExtras()!=null) {
							Intent intent=new Intent(this, OnRechargeReceiver.class);
							intent.putExtra("rechargeType", "JD_APP");
							intent.putExtra("rechargeCode", data.getExtras());
							intent.putExtra("rechargeFrom", fromActivity);
							sendBroadcast(intent);

						}
					}
				}
				break;
			case "WFT_WX_APP":
				if(data!=null && data.getExtras()!=null){
					Intent intent=new Intent(this, OnRechargeReceiver.class);
					intent.putExtra("rechargeType", "WFT_WX_APP");
					intent.putExtra("rechargeCode", data.getExtras().getString("resultCode"));
					intent.putExtra("rechargeFrom", fromActivity);
					sendBroadcast(intent);
				}
				break;
		}
	}


	@Override
	public void responseData(int resultCode, String resultMessage) {
		Intent intent = new Intent(this, OnRechargeReceiver.class);
		intent.putExtra("rechargeType", recharge_trade_type);
		intent.putExtra("rechargeCode", resultCode);
		intent.putExtra("rechargeFrom", fromActivity);
		sendBroadcast(intent);

	}

	/**
	 * With isUpdate set, it requests the "cart" pay options and, on success, calls itself with
	 * false to read them from the cache. A null cache triggers a new request. A failed request
	 * leaves the current list as it was.
	 */
	public void requestPayOptions(final boolean isUpdate) {
		if (isUpdate) {
			myApp.getProtocol().requestPayOptions(this, true, "cart",
					new MyHttpCache.ResultListener() {

						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							if (isSucc) {
								requestPayOptions(false);
							}
							return true;
						}
					});
		} else {
			List<RechargeTypeBean> rechargeList = myApp.getProtocol()
					.fetchPayOptions(WXCartCircleOrderAct.this,"cart");
			if (rechargeList == null) {
				requestPayOptions(true);
			} else {
				setDataList(rechargeList);
			}
		}

	}




	/**
	 * 刷新支付方式列表
	 *
	 * @param list
	 */
	public void setDataList(List<RechargeTypeBean> list) {

		rechargeList.clear();
		for (RechargeTypeBean rechargeBean : list) {
			rechargeList.add(rechargeBean);
		}
		rechargeWayAdapter.notifyDataSetChanged();
	
		Tools.setListViewHeight(rechargeWaylv);

	}
	

	/**
	 * Gift values are kept as strings. limitMoney is parsed as an int in refreshGiftData and
	 * balance as a double in payMoney.
	 */
	private class Gift {
		private String title;
		private String id;
		private String limitMoney;
		private String balance;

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
