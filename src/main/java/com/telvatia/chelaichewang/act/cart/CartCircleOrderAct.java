/*
 * Runs a checkout screen for one circle goods item. It loads the item's detail by the sid of the
 * "circleGoods" extra and wraps it as a one-row cart list. It prices that row as buy count × stage
 * count × price area, then loads a pay token, the user's balance, red packets, excluded goods
 * types and recharge methods to fill the payment controls. On pay, if the chosen red packet plus
 * balance cover the total, the circle payment is submitted; otherwise the shortfall is recharged
 * through the selected method. Shared state such as goodsBean, total_money, pay_gift_id,
 * isUserMoney and balance ties these steps together, and initView must run before any refresh
 * touches the views.
 */
package com.telvatia.chelaichewang.act.cart;

import android.annotation.SuppressLint;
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

import com.alibaba.fastjson.JSON;
import com.telvatia.chelaichewang.DialogGetter;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.OnRechargeReceiver;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.Tools.Tools;
import com.telvatia.chelaichewang.act.goods.CircleGoodsDetailAct;
import com.telvatia.chelaichewang.act.main.adapter.RechargeWayAdapter;
import com.telvatia.chelaichewang.act.user.Recharge;
import com.telvatia.chelaichewang.bean.CartGoodsBean;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.QuanZiBean;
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

/**
 * 去结算Act
 *
 */
@SuppressLint({"InflateParams", "UseValueOf"})
public class CartCircleOrderAct extends MyActivity implements ResponseListener {
    // Static, so every instance and any outside code share one value; onResume reads it and, when
    // it is true and a prepay id is present, relays a result broadcast tagged with this screen's
    // source.
    public  static boolean ZWX_APP_H5_PAYING_CIRCLE = false; // 用于微信H5支付返回时判断
    private Context context;
    private TextView cart_title_count;
    private TextView cart_title_tip;
    private TextView cart_title_btn;
    private ListView cart_list;
    private CartListAdapter extListAdapter;
    private TextView gift_lay;
    private TextView cart_pay_gift_cnt;
    private CheckBox cart_pay_gift_check;
    private TextView cart_pay_gift_enable;
    private TextView cart_pay_account_cnt;
    private CheckBox cart_pay_account_check;
    private LinearLayout cart_pay_recharge;
    private ImageView cart_pay_recharge_lay_icon;
    private LinearLayout cart_pay_recharge_way;
    // Raw values from the no_red_goods_type array; it stays null until pay detail loads, and
    // isHasMulti skips the goods-type check while it is null or empty.
    private List<Object> noRedGoodsType;
    private RechargeWayAdapter rechargeWayAdapter;
    private ListView rechargeWaylv;
    BitmapUtils bitmapUtils;
    // Set only by getCartGoodsBeanMoney; refreshGiftData, payMoney, setDataPay and the circle pay
    // request all read it, so it must be recomputed after any quantity change.
    private double total_money = 0;
    private int total_cnt = 0;
    private String userId = null;
    ArrayList<CartGoodsBean> beanList ;
    // An empty value means no red packet is chosen; it is filled from gift_id_limit in the dialog
    // and sent as-is with the circle pay request.
    String pay_gift_id = "" ; // 选中节点的红包ID
    // The one item's data; the row's +, - and remaining buttons write the buy count here, and
    // every getCartBean call rebuilds the row from it.
    YgGoodsBean goodsBean = new YgGoodsBean();
    private Dialog gift_dialog = null ;

    // Every red packet from the last pay detail load, before filtering by total; payMoney looks up
    // the chosen packet's amount here.
    private List<Gift> gift_list_all = new ArrayList<Gift>();
    // Kept wrapped in commas so indexOf can match whole values: with ",3,12," the type 12 matches
    // ",12," but the type 1 does not match ",1,".
    private String noRedGoodsTypeString = ",";
    private List<RechargeTypeBean> rechargeList = new ArrayList<RechargeTypeBean>();
    private String recharge_trade_type = "";

    // True while the payment-method list is collapsed, so the next click expands it and flips the
    // arrow icon to up.
    boolean isVisible =true;
    // When true, every setDataPay run submits the circle payment again right away.
    boolean pay_refresh = false;
    private int isUserMoney = 0; //是否启用余额支付, 0不启用; 1启用
    List<String> gift_title_limit = new ArrayList<String>(); // 满足使用条件的红包标题
    // Parallel to gift_title_limit: the dialog's index picks the title from one list and the id
    // from the other, so both must be filled and cleared together.
    List<String> gift_id_limit =  new ArrayList<String>();
    // Spendable balance from pay detail; payMoney adds it only while the balance checkbox is
    // ticked.
    private double balance = 0.00;
    // Stays null until the IP lookup succeeds, and is passed as-is with the circle pay request
    // even if the lookup has not answered.
    private String yg_pay_IP = null;
    // Stays empty until the token request returns res_code 1.
    private String payToken = "";
    private String fromActivity = "circle";  // 用以区别支付来源
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDiskCacheEnabled(false);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
        context = this;
        setContentView(R.layout.act_cart_circle_order);
        JHpayInterface.refreshCallBack(this);
        initBarView();
        QuanZiBean quanZiBean=(QuanZiBean)getIntent().getSerializableExtra("circleGoods");
        String circleGoodsSid = quanZiBean.getSid();
        requestCartCircleGoodsDetailById(circleGoodsSid);
    }
    // Requests the goods detail by sid. In the callback, res_code 1 parses "goods_detail" with
    // fastjson and passes it to setData; any other code shows res_msg and returns false. A null
    // root or a thrown exception is only logged and still returns true, as does a failed request.
    public void requestCartCircleGoodsDetailById(String circleGoodsSid){
        myApp.getProtocol().requestCartCircleGoodsDetailById(this, true, circleGoodsSid,
                new MyHttpCache.ResultListener(){
                    public boolean OnResult(boolean result, ResultListenerCodeEnum arg1) {
                        boolean handled = true;
                        if (result) {
                            JSONObject rootJson;
                            try {
                                rootJson = myApp.getProtocol().fetchCartCircleGoodsDetailById();
                                if (rootJson != null) {
                                    int resCode = rootJson.optInt("res_code");
                                    if (1 != resCode) {
                                        myApp.showToastInfo(rootJson.optString("res_msg"));
                                        handled = false;
                                    } else {
                                        String goods_detail = rootJson.optString("goods_detail");
                                        YgGoodsBean ygGoodsBean = JSON.parseObject(goods_detail, YgGoodsBean.class);
                                        setData(ygGoodsBean);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return handled; //默认返回true
                    }
                });
    }
    // A null bean ends the screen. Otherwise initView must come before refreshData, because
    // refreshData calls refreshDataCart straight away, and that uses the adapter and gift views
    // bound in initView.
    public void setData(YgGoodsBean ygGoodsBean){
        if(ygGoodsBean!=null) {
            goodsBean=ygGoodsBean;
            initView();
            refreshData();
        }else{
            finish();
        }
    }
    // Each return to the screen repeats the broadcast while the static flag stays true, so the
    // receiver may see the same prepay result more than once.
    public void onResume() {
        super.onResume();
        if (ZWX_APP_H5_PAYING_CIRCLE) {
            if (myApp.getUseInfoVo() != null && !"".equals(myApp.getUseInfoVo())) {
                if (Code.wx_H5_Prepay_id != null && !"".equals(Code.wx_H5_Prepay_id)) {
                    Intent intent = new Intent(context, OnRechargeReceiver.class);
                    intent.putExtra("rechargeType", "ZWX_WX");
                    intent.putExtra("rechargeCode", "");
                    intent.putExtra("rechargeFrom", fromActivity);
                    sendBroadcast(intent);
                }
            }
        }
    }
    // Runs only for a logged-in user. It starts four independent loads: the token, whose callback
    // chains into balance and red packets; the cart row; the IP lookup; and the recharge methods.
    // The early refreshDataCart runs before any red packets arrive, so it shows none available.
    public void refreshData(){
        if(myApp.getUseInfoVo() !=null && !"".equals(myApp.getUseInfoVo())) {
            userId =  myApp.getUseInfoVo().getUserId();
            requestPayToken(true, userId);
            refreshDataCart(true);  // 购物车
            GuessYouLike();
            requestPayOptions(true);
        }
    }
    // Binds the title bar and the header views before any data arrives; getCartGoodsBeanMoney
    // writes to cart_title_count and cart_title_tip, so they must be bound first.
    public void initBarView() {
        TextView txt = (TextView) findViewById(R.id.actionbar_tv_name);
        txt.setText("订单结算");

        Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
        btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        cart_title_count = (TextView) findViewById(R.id.cart_title_count_newhand);
        cart_title_tip = (TextView) findViewById(R.id.cart_title_tip_newhand);
        cart_title_btn = (TextView) findViewById(R.id.cart_title_btn_newhand);
        cart_list = (ListView) findViewById(R.id.cart_list_newhand);
    }
    // 商品详情加载后初始化视图
    public void initView() {
        // The adapter must receive its list before it is attached, because getCount reads the list
        // without a null check.
        ArrayList<CartGoodsBean> goodsCartList = getCartDate(true);
        extListAdapter = new CartListAdapter();
        extListAdapter.setData(goodsCartList);
        cart_list.setAdapter(extListAdapter);
        // 计算总计
        this.getCartGoodsBeanMoney(goodsCartList);
        Tools.setListViewHeight(cart_list);
        gift_lay = (TextView) findViewById(R.id.gift_lay);
        cart_pay_gift_cnt = (TextView) findViewById(R.id.cart_pay_gift_cnt);
        cart_pay_gift_check = (CheckBox) findViewById(R.id.cart_pay_gift_check);
        cart_pay_gift_enable = (TextView)findViewById(R.id.cart_pay_gift_enable);
        cart_pay_account_cnt = (TextView) findViewById(R.id.cart_pay_account_cnt);
        cart_pay_account_check = (CheckBox) findViewById(R.id.cart_pay_account_check);
        cart_pay_recharge_lay_icon = (ImageView) findViewById(R.id.cart_pay_recharge_lay_icon);
        cart_pay_recharge_way = (LinearLayout) findViewById(R.id.cart_pay_recharge_way);
        cart_pay_recharge = (LinearLayout) findViewById(R.id.cart_pay_recharge);
        rechargeWaylv = (ListView)findViewById(R.id.cart_pay_recharge_lv);
        // The adapter wraps the rechargeList field itself; setDataList refills that same list in
        // place, so notifyDataSetChanged shows the new methods without creating a new adapter.
        rechargeWayAdapter  = new RechargeWayAdapter(this, rechargeList);
        rechargeWaylv.setAdapter(rechargeWayAdapter);
    }
    // Rebuilds the row from goodsBean, recomputes the total and filters red packets against it,
    // then shows either the gift checkbox or the reason label. When gifts are allowed the checkbox
    // is unchecked; if it was ticked, the listener from setDataPay fires and clears pay_gift_id.
    public void refreshDataCart(boolean update){
        ArrayList<CartGoodsBean> goodsBean = getCartDate(update);
        extListAdapter.setData(goodsBean);
        extListAdapter.notifyDataSetChanged();
        this.getCartGoodsBeanMoney(goodsBean);
        cart_list.invalidate();
        // Must follow the total calculation, since each packet's limit is compared with
        // total_money.
        refreshGiftData(gift_list_all);
        if(isHasMulti() == false){
            cart_pay_gift_enable.setVisibility(View.VISIBLE);
            gift_lay.setText("红包抵扣");
            cart_pay_gift_check.setVisibility(View.GONE);
        }
        else{
            cart_pay_gift_enable.setVisibility(View.GONE);
            cart_pay_gift_check.setVisibility(View.VISIBLE);
            cart_pay_gift_check.setChecked(false);
        }
    }
    // 根据结算总额筛选可用红包
    public void refreshGiftData(List<Gift> gift_list){
        gift_title_limit.clear();
        gift_id_limit.clear();
        for(int j = 0 ;j<gift_list.size();j++){
            Gift gift = gift_list.get(j);
            String gift_limit_00 = gift.getLimitMoney();
            // 检查是否有可用红包
            if(total_money >= Integer.valueOf(gift_limit_00) ){
                gift_title_limit.add(gift_list.get(j).getTitle());
                gift_id_limit.add(gift_list.get(j).getId());
            }
        }
        if(gift_title_limit.size()==0){
            cart_pay_gift_cnt.setText("(无可用)");
            // This only stops taps; code can still check the box, and showGiftDialog unchecks it
            // again when nothing qualifies.
            cart_pay_gift_check.setClickable(false);
        }else{
            cart_pay_gift_cnt.setText("(红包个数："+gift_title_limit.size()+"个)");
            cart_pay_gift_check.setClickable(true);
        }
    }
    // Returns a new one-element list on every call. As a side effect, a buy count of 0 is written
    // back to goodsBean as 1. The stage count is fixed at 1, and both goods_id and sid take the
    // goods sid.
    private ArrayList<CartGoodsBean> getCartBean(YgGoodsBean goodsBean){
        ArrayList<CartGoodsBean> list = new ArrayList<CartGoodsBean>();
        CartGoodsBean cartBean = new com.telvatia.chelaichewang.bean.CartGoodsBean();
        if(goodsBean.getGoods_buy_cnt()==0){

            goodsBean.setGoods_buy_cnt(1);
        }
        cartBean.setCart_buy_cnt(goodsBean.getGoods_buy_cnt()); // 默认购买数量至少为1
        cartBean.setCart_stage_cnt(Integer.valueOf(1)); // 期数固定为1
        cartBean.setGoods_id(goodsBean.getGoods_sid());
        if(goodsBean.getGoods_image() !=null&&goodsBean.getGoods_image().size()>0)
            cartBean.setGoods_image(goodsBean.getGoods_image().get(0));
        cartBean.setGoods_money(goodsBean.getGoods_money());
        cartBean.setGoods_remain(goodsBean.getGoods_remain());
        cartBean.setSid(goodsBean.getGoods_sid());
        cartBean.setGoods_title(goodsBean.getGoods_title());
        cartBean.setGoods_total(goodsBean.getGoods_total());
        cartBean.setGoods_price_area(goodsBean.getGoods_price_area());
        cartBean.setGoods_type(goodsBean.getGoodsType());
        cartBean.setGoods_max_buy(goodsBean.getGoods_max_buy());
        list.add(cartBean);
        return list;
    }
    /**
     * 要使用购物车中商品需要用到这个方法
     * @param update　是否重新查询
     * @return　ArrayList<CartGoodsBean>
     */
    private ArrayList<CartGoodsBean>  getCartDate(boolean update){
        // Both branches return the same fresh list from getCartBean, whatever the value of update.
        ArrayList<CartGoodsBean> cartGoodsBeanList = getCartBean(goodsBean);
        if(update&&cartGoodsBeanList.size()>0){
            String id_list = "";
            for(int i = 0;i<cartGoodsBeanList.size();i++){
                String id = cartGoodsBeanList.get(i).getGoods_id();
                id_list = id_list+id+",";
            }
            int length = id_list.length();
            if(length>1){
                id_list.substring(0,length-1);
            }
            return cartGoodsBeanList;
        }
        return cartGoodsBeanList;
    }


    /**
     * 计算去结算Act总额,goods_cart_list购物车商品集合list
     * @param goods_cart_list
     */
    private void getCartGoodsBeanMoney(ArrayList<CartGoodsBean> goods_cart_list){
        if (goods_cart_list!=null&&goods_cart_list.size()>0) {
            double money = 0 ;
            for (CartGoodsBean cartGoodsBean : goods_cart_list) {
                int priceArea = cartGoodsBean.getGoods_price_area();
                if(priceArea<=0){
                    priceArea = 2;
                }
                if(cartGoodsBean.getCart_stage_cnt()<=0 ){
                    cartGoodsBean.setCart_stage_cnt(1);
                }
                if(cartGoodsBean.getCart_buy_cnt()<=0 ){
                    cartGoodsBean.setCart_buy_cnt(1);
                }
                money += cartGoodsBean.getCart_buy_cnt() * cartGoodsBean.getCart_stage_cnt()
                * priceArea;
            }
            total_money = money;
            total_cnt = goods_cart_list.size();
            cart_title_count.setText("共"+total_cnt+"件  ");
            cart_title_tip.setText(Html.fromHtml("总计: <font color=#0084ff>"+total_money+"</font>夺宝币"));
        }
    }
    /**
     * 判断选中商品是否包含多期, 多期商品不能使用红包
     * @return true 选中商品不包含多期,可使用红包;false选中商品包含一个或多个多期商品不可用
     */
    private boolean isHasMulti(){
        boolean isMulti = false;
        ArrayList<CartGoodsBean> beanList = getCartDate(false);
        if(beanList!=null&&beanList.size()>0){
            for(int i=0;i<beanList.size();i++){
                CartGoodsBean bean = beanList.get(i);
                if(noRedGoodsType != null && noRedGoodsType.size()!= 0 ){   // 红包不可用
                    int b_goods_id = bean.getGoods_type();
                    if(noRedGoodsTypeString.indexOf(","+b_goods_id+",")>=0){
                        cart_pay_gift_enable.setText("卡类商品不可用");
                        return false;
                    }
                }
                if(bean.getCart_stage_cnt()>1){
                    cart_pay_gift_enable.setText("多期参与不可用");
                    return false;
                }
            }
            cart_pay_gift_enable.setText("");
            return true;
        }
        return false;
    }

    // 支付方法,判断总额,红包,账户余额
    public void payMoney(String pay_goods_list) {
        // Compares exactly against 0; any positive total, however small, goes on.
        if(this.total_money==0)
        {
            myApp.showToastInfo("结算金额必须大于0!");
            return;
        }
        // Adds up what the user already has: the chosen packet's red_money if the gift box is
        // ticked, plus the balance if the balance box is ticked.
        double money = 0 ;
        if(cart_pay_gift_check.isChecked() ){
            double gift_money_check = 0 ;
            if(pay_gift_id != null || pay_gift_id != ""){
                for(int i = 0 ; i < gift_list_all.size() ; i++ ){
                    // A pay_gift_id that matches no packet adds 0; red_money must parse as a
                    // double, or the exception reaches the pay button's catch.
                    if(gift_list_all.get(i).getId().equals(pay_gift_id)){
                        gift_money_check = Double.valueOf(gift_list_all.get(i).getBalance());
                    }
                }
            }
            money += gift_money_check ;
        }

        // 判断账户余额相关
        if(cart_pay_account_check.isChecked()){
            money += Double.valueOf(balance);
        }

        // Example: total 30, packet 5 and balance 12.5 cover 17.5, so the shortfall of 12.5 is
        // recharged.
        if(total_money > money){        // 需要充值，跳转到充值页面

            double rchargeMoneyValue = sub(total_money, money);
            // Rounds the shortfall up to a whole number, so 12.5 becomes 13 and 12.0 stays 12.
            BigDecimal mData =new   BigDecimal(rchargeMoneyValue).setScale(0,BigDecimal.ROUND_CEILING);
            String rechargeMoney =  String.valueOf(mData.intValue());

            // -1 means the user has not picked a method; otherwise the value indexes rechargeList.
            int rechargeWaySelelct = rechargeWayAdapter.getIsSelect();
            if(rechargeWaySelelct ==-1){
                myApp.showToastInfo("请选择支付类型");
                return;
            }
            RechargeTypeBean rechargeBean = rechargeList.get(rechargeWaySelelct);
            // Stored in a field because onActivityResult and responseData read it later to tag the
            // result broadcast.
            recharge_trade_type = rechargeBean.getType();
            if( null!=rechargeMoney &&  rechargeMoney.equals("0") ){
                myApp.showToastInfo("充值金额必须大于0");
                return;
            }
            Recharge recharge = new Recharge(myApp, this, fromActivity, this);
            recharge.recharge(rechargeMoney, recharge_trade_type);

        }else{                 // 红包＋余额

            // Covered fully by red packet and balance: submits straight away with the current
            // packet id, balance flag, token and IP, which may still be null.
            refreshDataIP(true, yg_pay_IP, pay_goods_list, isUserMoney, payToken);
        }
    }

    // Runs after pay detail loads and after every quantity change. It reapplies gift availability,
    // installs new checkbox and button listeners that replace earlier ones, presets the balance
    // box from the balance, and shows the payment methods when the balance cannot cover the total.
    public void setDataPay(){

        // 红包较验
        if(isHasMulti() == false){

            cart_pay_gift_enable.setVisibility(View.VISIBLE);;
            cart_pay_gift_check.setVisibility(View.GONE);
        }
        else{
            cart_pay_gift_enable.setVisibility(View.GONE);
            cart_pay_gift_check.setVisibility(View.VISIBLE);
            cart_pay_gift_check.setChecked(false);
        }
        // This runs before this call installs its new listener, so any listener from an earlier
        // call fires on a checked-to-unchecked change and clears pay_gift_id. A quantity change
        // therefore drops any chosen packet.
        cart_pay_gift_check.setChecked(false);
        cart_pay_gift_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(isChecked){
                    // Ticking only opens the picker; the dialog's dismiss listener unchecks the
                    // box again if no packet was chosen.
                    showGiftDialog();
                }else{
                    // Setting false on a box that is already unchecked does not change its state,
                    // so the listener does not fire again.
                    cart_pay_gift_check.setChecked(false);
                    pay_gift_id = "";
                    gift_lay.setText("红包抵扣");
                    cart_pay_gift_cnt.setText("(红包个数："+gift_title_limit.size()+"个)");
                    if(gift_dialog!=null)
                        gift_dialog.dismiss();
                }
            }
        });

        // 判断账户余额相关
        cart_pay_account_cnt.setText("(账户余额：\u00a5"+balance+"夺宝币)");
        // The preset happens before this call's balance listener is installed, which is why
        // isUserMoney is set here by hand; a zero or negative balance starts unticked.
        if(Double.valueOf(balance)<=0){
            cart_pay_account_check.setChecked(false);
            isUserMoney = 0;
        }else{
            cart_pay_account_check.setChecked(true);
            isUserMoney = 1;
        }
        cart_pay_account_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(isChecked){  // 1 使用余额
                    isUserMoney = 1;
                }else{
                    isUserMoney = 0;
                }
            }
        });

        cart_pay_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 展开或收起支付方式列表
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

        // 根据账户余额判断支付方式的隐藏
        double account_money =  Double.valueOf(balance);
        double remain_money =0;
        if(account_money>0){
            if(cart_pay_account_check.isChecked()){
                remain_money = Double.valueOf(balance);
            }
        }
        if(remain_money< total_money){
            cart_pay_recharge_way.setVisibility(View.VISIBLE);
        }else{
            cart_pay_recharge_way.setVisibility(View.GONE);
        }
        cart_title_btn.setText("支付");
        cart_title_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try{
                    // Both zero only when no total has ever been computed; any exception thrown
                    // from payMoney ends up in the toast below.
                    if (total_cnt == 0 && 0.0 == total_money) {    // 表示没有商品进行结算
                        myApp.showToastInfo("夺宝购物车中没有任何商品!");
                    } else {
                        String pay_goods_list = getCartGoodsList();
                        payMoney(pay_goods_list);
                    }
                }catch(Exception e){
                    myApp.showToastInfo("与服务器检查限购数量失败 " + e.getMessage());
                }
            }
        });
        // 需要刷新时重新提交支付
        if( pay_refresh){
            String pay_goods_list = getCartGoodsList();
            refreshDataIP(true, yg_pay_IP, pay_goods_list, isUserMoney, payToken);
        }

    }
    /**
     * 提供精确的减法运算
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static Double sub(Double v1,Double v2){
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return new Double(b1.subtract(b2).doubleValue());
    }

    // 获取当前IP及所在城市
    private void GuessYouLike() {
        HttpUtils httpUtils= new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://pv.sohu.com/cityjson?ie=utf-8", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String IP =responseInfo.result;
                String [] IP_json = IP.split("=");
                if (IP_json.length < 2) {
                    return;
                }
                // split breaks on every "=", so only the text between the first and second "=" is
                // parsed.
                String IP_final = IP_json[1];
                // Removes every semicolon, including any inside the JSON values, before parsing.
                IP_final = IP_final.replaceAll(";","");
                JSONObject ipjson;
                try {
                    ipjson = new JSONObject(IP_final);
                    yg_pay_IP = ipjson.getString("cname")+" IP:"+ipjson.getString("cip");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }
        });
    }


    // 返回商品期数、购买数量提交到後台服务
    private String  getCartGoodsList(){
        beanList = getCartBean(goodsBean);
        if (beanList==null||beanList.size()<=0) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        try{
            for(int i=0;i<beanList.size();i++){
                CartGoodsBean cartGoods = beanList.get(i);
                JSONObject cartList  = new JSONObject();
                cartList.put("sid", cartGoods.getSid());
                cartList.put("buyPeriod", cartGoods.getCart_stage_cnt());
                cartList.put("buyTimes", cartGoods.getCart_buy_cnt());
                jsonArray.put(cartList);
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return jsonArray.toString();
    }
    // 获取支付令牌
    private void requestPayToken(boolean update, String user_id) {
        if(update || myApp.getProtocol().fetchPayToken() == null){
            myApp.getProtocol().requestPayToken(context, update, new MyHttpCache.ResultListener() {
                @Override
                public boolean OnResult(boolean result, ResultListenerCodeEnum arg1) {
                    requestUserProperty(true, userId);
                    if (result) {
                        JSONObject json = myApp.getProtocol().fetchPayToken();
                        if (json != null) {
                            int resCode = json.optInt("res_code");
                            if (1 != resCode) {
                                return false;
                            }
                            payToken = json.optString("token");
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }
    //在请求支付页面信息之前请求, 因为gift, balance 等信息要回填在支付按钮控件
    private void requestUserProperty(boolean update,String user_id) {
        if(update ||(myApp.getProtocol().fetchPayDetail() == null)){

            myApp.getProtocol().requestPayDetail(context, update, user_id, new MyHttpCache.ResultListener() {
                @Override
                public boolean OnResult(boolean result, ResultListenerCodeEnum arg1) {
                    if (result) {
                        requestUserProperty(false, user_id);
                        return true;
                    } else {
                        return false;
                    }
                }
            });

        }else{
            try {
                JSONObject rootJson = myApp.getProtocol().fetchPayDetail();
                if (rootJson != null) {
                    int resCode = rootJson.optInt("res_code");
                    if (1 != resCode) {
                        return;
                    }
                }
                else
                {
                    return;
                }
                // 可用余额
                balance = rootJson.optDouble("balance");
                // 判断是否使用红包信息
                JSONArray jsonArray = rootJson.getJSONArray("no_red_goods_type");
                noRedGoodsType = new ArrayList<Object>();
                for(int i=0;i<jsonArray.length();i++){
                    Object type = jsonArray.get(i);
                    noRedGoodsType.add(type);
                }
                noRedGoodsTypeString = ",";
                for(int j = 0 ;j<noRedGoodsType.size();j++){
                    // Rebuilt on every load. Example: types [3, 12] give ",3,12,".
                    noRedGoodsTypeString = noRedGoodsTypeString+noRedGoodsType.get(j)+",";
                }

                List<Gift> gift_list = new ArrayList<Gift>();

                JSONArray gift_array = rootJson.getJSONArray("gift");
                if((gift_array.length() != 0) || (gift_array != null)){
                    for (int i = 0; i < gift_array.length(); i++) {
                        Gift gift = new Gift();
                        JSONObject obj = gift_array.getJSONObject(i);
                        String gift_id = obj.optString("id");
                        // "id" is optional, but getString makes "rname", "limit_money" and
                        // "red_money" required; one missing field aborts the whole load.
                        String gift_title = obj.getString("rname") ;
                        String gift_limitMoney = obj.getString("limit_money") ;
                        String gift_balance = obj.getString("red_money") ;

                        gift.setId(gift_id);
                        gift.setLimitMoney(gift_limitMoney);
                        gift.setBalance(gift_balance);
                        gift.setTitle(gift_title);

                        gift_list.add(gift);
                    }
                }
                // Replaces the list rather than appending, so repeated loads never duplicate
                // packets.
                if(gift_list_all.size()>0){   // 红包数据去重复
                    gift_list_all.clear();
                    gift_list_all = new ArrayList<Gift>();
                }
                for(int j = 0 ;j<gift_list.size();j++){
                    gift_list_all.add(gift_list.get(j));
                }

                // The refresh runs before setDataPay, so red packets are filtered against the
                // current total before the pay controls are bound.
                refreshDataCart(true);  // 更新购物车中所有红包信息(包括支付按钮中所有红包信息)

                this.setDataPay();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }
    // Holds one red packet. Amounts are kept as strings and parsed where used: limitMoney as an
    // int in refreshGiftData and balance as a double in payMoney.
    private class Gift {
        private String id;
        private String limitMoney;
        private String balance;
        private String title;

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
    // 提交圈子支付, 根据缓存是否有数据来决定是否请求
    public void refreshDataIP(boolean update, String yg_pay_Ip, String cartList, int isUserMoney, String payToken) {
        try{
            if(update || (myApp.getProtocol().fetchCirclePay() == null)){
                ((MyActivity) this.context).showProgressDialog();
                myApp.getProtocol().requestCirclePay(context, update, yg_pay_Ip, total_money, cartList, pay_gift_id, isUserMoney,payToken, new MyHttpCache.ResultListener() {
                    @Override
                    public boolean OnResult(boolean result, ResultListenerCodeEnum arg1) {
                        ((MyActivity) context).hideProgressDialog();
                        if (result) {
                            // The second pass reads the cache, so its arguments do not affect the
                            // outcome.
                            refreshDataIP(false, yg_pay_IP, cartList, isUserMoney, payToken);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
            else{
                JSONObject rootJson = myApp.getProtocol().fetchCirclePay();
                if (rootJson != null) {
                    int resCode = rootJson.optInt("res_code");
                    if (1 != resCode) {
                        return;
                    }
                }else{
                    return;
                }
                // 支付成功页面
                Intent intent = new Intent(context,PaySuccessAct.class);
                intent.putExtra("cart_pay", "1");
                intent.putExtra("title", "支付成功");
                startActivity(intent);
                CartCircleOrderAct.this.finish();
            }
        }catch (Exception e) {
            myApp.showToastInfo("与服务器进行支付失败 " + e.getMessage());
            return;
        }
    }
    // 弹出红包列表,使用CheckBox使弹窗选择效果适用
    public void showGiftDialog(){
        if(gift_title_limit.size() == 0){ // 当前用户红包都不可使用
            cart_pay_gift_check.setChecked(false);
            myApp.showToastInfo("当前不符合使用红包条件");
            return;
        }
        gift_dialog = myApp.getDialogGetter().getGiftSelectDialog(context, new DialogGetter.GiftOnItemClickListener() {

            @Override
            public void setOnItem(int item) {
                // 选择某个可用范围内的红包
                if(item != -1){
                    // An index of -1 is ignored and leaves the dialog open.
                    cart_pay_gift_check.setChecked(true);
                    String gift_title_check = gift_title_limit.get(item);
                    pay_gift_id = gift_id_limit.get(item);
                    gift_lay.setText("您已选择"+gift_title_check+"支付");
                    cart_pay_gift_cnt.setText("1个");
                    gift_dialog.dismiss();
                }
            }
        }, "可用红包", gift_title_limit, gift_id_limit);

        // 红包视图取消、叉号, 红包选中状态在取消时复位
        gift_dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                // null, blank and empty ids all count as no choice.
                if(pay_gift_id == null || pay_gift_id.trim().equals("") || (pay_gift_id.length() < 1))
                    cart_pay_gift_check.setChecked(false);
            }});
        gift_dialog.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on the method stored by payMoney. An empty value, as before any recharge,
        // matches no case, and a null one would throw NullPointerException. Each case relays the
        // result to OnRechargeReceiver tagged with this screen's source.
        switch (recharge_trade_type){
            case "WFT_WX_APP":
                if( data != null )
                {
                    if(data.getExtras() != null){
                        Intent intent = new Intent(this, OnRechargeReceiver.class);
                        intent.putExtra("rechargeType", "WFT_WX_APP");
                        // This case sends the "resultCode" string, while the other cases send the
                        // whole extras Bundle.
                        intent.putExtra("rechargeCode", data.getExtras().getString("resultCode"));
                        intent.putExtra("rechargeFrom", fromActivity);
                        sendBroadcast(intent);
                    }
                }
                break;

            case "JD_APP":
                // Relayed only for request code 1 with result code 0; other codes are dropped.
                if(requestCode==1 && resultCode==0){
                    if(data != null && data.getExtras() != null){
                        Intent intent = new Intent(this, OnRechargeReceiver.class);
                        intent.putExtra("rechargeType", "JD_APP");
                        intent.putExtra("rechargeCode", data.getExtras());
                        intent.putExtra("rechargeFrom", fromActivity);
                        sendBroadcast(intent);
                    }
                }
                break;

            case "HY_WX_APK":
                if(data != null&&data.getExtras()!=null  ){
                    Intent intent = new Intent(this, OnRechargeReceiver.class);
                    intent.putExtra("rechargeType", "HY_WX_APK");
                    intent.putExtra("rechargeCode", data.getExtras());
                    intent.putExtra("rechargeFrom", fromActivity);
                    sendBroadcast(intent);
                }
                break;
        }
    }
    // 支付结果通过广播交给OnRechargeReceiver处理
    public void responseData(int resCode,String resMsg){
        Intent intent = new Intent(this, OnRechargeReceiver.class);
        intent.putExtra("rechargeType", recharge_trade_type);
        intent.putExtra("rechargeCode", resCode);
        intent.putExtra("rechargeFrom", fromActivity);
        sendBroadcast(intent);
    }
    /**
     * 向后台请求充值方式列表
     * isUpdate:是否更新
     */
    public void requestPayOptions(boolean isUpdate) {
        if (isUpdate) {
            myApp.getProtocol().requestPayOptions(this, true, "cart", new MyHttpCache.ResultListener() {
                @Override
                public boolean OnResult(boolean result, ResultListenerCodeEnum arg1) {
                    if (result) {
                        requestPayOptions(false);
                    }
                    return true;
                }
            });
        } else {
            // This local list hides the field; setDataList copies it into the field the adapter
            // uses.
            List<RechargeTypeBean> rechargeList = myApp.getProtocol().fetchPayOptions(this, "cart");
            if (null == rechargeList) {
                requestPayOptions(true);
            } else {
                setDataList(rechargeList);
            }
        }
    }
    /**
     * 设置充值方式列表展示数据
     */
    public void setDataList(List<RechargeTypeBean> list) {
        // Refills the list in place so the adapter's reference stays valid.
        rechargeList.clear();
        for(RechargeTypeBean rechargeBean:list){
            rechargeList.add(rechargeBean);
        }
        rechargeWayAdapter.notifyDataSetChanged();
        Tools.setListViewHeight(rechargeWaylv);
    }



    // Shows the single checkout row; setData must run before the adapter is attached.
    private class CartListAdapter extends BaseAdapter {

        private ArrayList<CartGoodsBean> goods_cart_list;

        public void setData(ArrayList<CartGoodsBean> goods_cart_list) {
            this.goods_cart_list = goods_cart_list;
        }

        public int getCount() {
            return goods_cart_list.size();
        }

        public Object getItem(int position) {
            return goods_cart_list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through ViewHolder tags and rebinds every listener on each call, so handlers
         * always capture the current bean.
         */
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.act_cart_circle_list_item, null);
                holder.cart_image = (ImageView) convertView.findViewById(R.id.cart_circle_image);
                holder.cart_image_area = (ImageView) convertView.findViewById(R.id.cart_circle_image_area);
                holder.cart_title = (TextView) convertView.findViewById(R.id.cart_circle_title);
                holder.cart_total = (TextView) convertView.findViewById(R.id.cart_circle_total);
                holder.cart_cnt_sub = (ImageView) convertView.findViewById(R.id.cart_circle_cnt_sub);
                holder.cart_cnt_value = (EditText) convertView.findViewById(R.id.cart_circle_cnt_value);
                holder.cart_cnt_add = (ImageView) convertView.findViewById(R.id.cart_circle_cnt_add);
                holder.cart_end_remain = (TextView) convertView.findViewById(R.id.cart_circle_end_remain);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final CartGoodsBean bean = goods_cart_list.get(position);
            holder.cart_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CircleGoodsDetailAct.class);
                    // Uses the activity's goodsBean rather than the row bean; with one row both
                    // describe the same goods.
                    intent.putExtra("current_goods_sid",goodsBean.getGoods_sid());
                    intent.putExtra("current_goods_gid",goodsBean.getGoods_id());
                    context.startActivity(intent);
                }
            });
            // 根据限购和价格区显示角标
            if(bean.getGoods_max_buy()!=0)
            {
                holder.cart_image_area.setImageResource(R.drawable.buy_limit_area);
                holder.cart_image_area.setVisibility(View.VISIBLE);
            }
            else{
                if(bean.getGoods_price_area()==10){
                    holder.cart_image_area.setImageResource(R.drawable.buy_10_area);
                    holder.cart_image_area.setVisibility(View.VISIBLE);
                }
                else if(bean.getGoods_price_area()==100){
                    holder.cart_image_area.setImageResource(R.drawable.buy_100_area);
                    holder.cart_image_area.setVisibility(View.VISIBLE);
                }else{
                    holder.cart_image_area.setVisibility(View.GONE);
                }
            }
            holder.cart_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CircleGoodsDetailAct.class);
                    intent.putExtra("current_goods_sid",goodsBean.getGoods_sid());
                    intent.putExtra("current_goods_gid",goodsBean.getGoods_id());
                    context.startActivity(intent);
                }
            });
            bitmapUtils.display(holder.cart_image, bean.getGoods_image());
            holder.cart_title.setText("(圈号"+bean.getSid() + ") "+bean.getGoods_title());
            holder.cart_total.setText("总需"+bean.getGoods_total() + "人次，剩余"+bean.getGoods_remain()+"人次");
            holder.cart_cnt_value.setEnabled(true);
            holder.cart_cnt_value.setText("" + bean.getCart_buy_cnt());
            // A limited item keeps its count fixed and its quantity controls disabled.
            if(bean.getGoods_max_buy()!=0){
                holder.cart_cnt_add.setImageResource(R.drawable.cart_add_notclick);
                holder.cart_cnt_sub.setImageResource(R.drawable.cart_sub_notclick);
                holder.cart_cnt_value.setTextColor(getResources().getColor(R.color.app_text_gray1));
                holder.cart_cnt_add.setClickable(false);
                holder.cart_cnt_sub.setClickable(false);
                holder.cart_cnt_value.setEnabled(false);
                holder.cart_end_remain.setClickable(false);
            }
            else{
                // A final copy of the holder for the click handlers below.
                final ViewHolder holder1 =holder;
                holder.cart_end_remain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets the count to everything that remains.
                        holder1.cart_cnt_value.setText("" + bean.getGoods_remain()); // 剩余人次

                        // Each quantity handler follows the same order: store the count in
                        // goodsBean, recompute the total, refresh the cart and gift availability,
                        // then rebind the pay controls.
                        goodsBean.setGoods_buy_cnt(bean.getGoods_remain());
                        ArrayList<CartGoodsBean> goodsCartList =getCartDate(true);
                        getCartGoodsBeanMoney(goodsCartList);
                        refreshDataCart(false);
                        setDataPay();
                    }
                });
                holder.cart_cnt_sub.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View paramView) {
                        int i = 0;
                        try {
                            // Text that cannot be parsed leaves i at 0, which the floor below
                            // turns into 1.
                            i = Integer.valueOf(holder1.cart_cnt_value.getText().toString());
                        } catch (Exception localException) {
                            ;
                        }
                        // Never goes below 1: 5 becomes 4, and 1 stays 1.
                        if (i <= 1) {
                            i = 1;
                        } else {
                            i = i - 1;
                        }
                        holder1.cart_cnt_value.setText(Integer.valueOf(i).toString());
                        goodsBean.setGoods_buy_cnt(i);
                        ArrayList<CartGoodsBean> goodsCartList =getCartDate(true);
                        getCartGoodsBeanMoney(goodsCartList);
                        refreshDataCart(false);
                        setDataPay();
                    }
                });

                holder.cart_cnt_add.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View paramView) {
                        int i = 0;
                        try {
                            i = Integer.valueOf(holder1.cart_cnt_value.getText().toString());
                        } catch (Exception localException) {
                            ;
                        }
                        i++;
                        // Caps the count at the purchase limit if one is set, then at the
                        // remaining count; for example, with 4 left, 4 becomes 5 and then drops
                        // back to 4 with a warning.
                        if (i>bean.getGoods_max_buy()&&bean.getGoods_max_buy()>0) {
                            myApp.showToastInfo("商品数量已达到最大限购数量!");
                            i =bean.getGoods_max_buy();
                        }
                        if (i>bean.getGoods_remain()) {
                            myApp.showToastInfo("商品数量不能超过商品剩余数量!");
                            i =bean.getGoods_remain();
                        }
                        holder1.cart_cnt_value.setText(""+i);
                        goodsBean.setGoods_buy_cnt(i);
                        ArrayList<CartGoodsBean> goodsCartList =getCartDate(true);
                        getCartGoodsBeanMoney(goodsCartList);
                        refreshDataCart(false);
                        setDataPay();
                    }
                });
            }
            return convertView;
        }

        // ViewHolder 模式
        private class ViewHolder {
            public ImageView cart_image;
            public ImageView cart_image_area;
            public TextView cart_title;
            public TextView cart_total;
            public ImageView cart_cnt_sub;
            public EditText cart_cnt_value;
            public ImageView cart_cnt_add;
            public TextView cart_end_remain;
        }
    }


}
