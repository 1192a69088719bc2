/*
 * Android screen where the user picks a recharge amount from six tiles and one of six payment
 * channels, sees a rebate preview, and starts the payment. The last tile opens a dialog for a
 * custom amount. onCreate builds a Handler that, on any message, recomputes the preview from the
 * selected tile's text and the rebate fields. Tile clicks, the custom-amount dialog's dismissal
 * and a successful rebate-rule fetch all post to that Handler. refreshRebateData fills percentage,
 * value, cal and the rule text and shows or hides the rebate views. The activity also registers as
 * the JHpayInterface listener, whose callback only logs.
 */
package com.telvatia.chelaichewang.act.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.jhpay.sdk.JHpayInterface;
import com.jhpay.sdk.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRechargeAct extends MyActivity implements OnClickListener, ResponseListener {
    /**
     * Used only as the log tag in responseData.
     */
    private String TAG = "UserRechargeAct.this";
    private Context context = null;
    private LinearLayout recharge_money_rule;
    // chongzhi_1 -- chongzhi_6
    private TextView chongzhi_1, chongzhi_2, chongzhi_3, chongzhi_4, chongzhi_5,
            chongzhi_6;
    /**
     * Array order defines currentCZIndex. Index 5 is the custom-amount tile. The selected tile's
     * text is parsed as an integer amount, both for the preview and for the recharge request.
     */
    private TextView[] czArray = null;
    /**
     * Starts at the first tile, so the amount label and the first preview use chongzhi_1's text.
     */
    private int currentCZIndex = 0;
    private Dialog czDlg = null;
    private ImageView recharge_weixin_check, recharge_alipay_check,
            recharge_jingdong_check, recharge_yinlian_check,recharge_aibei_check,recharge_jhf_check;
    /**
     * Array order, not field order, sets the channel index the recharge button maps to a trade
     * type: 0 alipay, 1 jingdong, 2 yinlian, 3 weixin, 4 aibei, 5 jhf.
     */
    private ImageView[] payArray = null;
    /**
     * Index 5 makes recharge_jhf_check, sent as JHF_APP, the channel selected at start.
     */
    private int currentPayIndex = 5;
    private Button recharge_btn;
    private LinearLayout rechage_money_intro;
    private Handler myHandler;
    // 根据返现比例 获取 返现金额
    private double percentage;
    // 根据返现取整 获取 返现金额
    private int value;
    // 返现金额计算方式 0：按 value 取整后返利 。 1：直接按比例返利
    private int cal;
    private TextView recharge_money_base, recharge_money_win,
            recharge_money_amount;
    // 充值返利规则
    private String recharge_rebate_rule;

    /**
     * Holds the rule dialog built when recharge_money_rule is tapped.
     */
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.act_user_recharge);

        // Created in onCreate, so it runs on the UI thread and may touch the views. It ignores
        // msg.what and always redraws from the current tile. For example, tile text "100", cal 1
        // and percentage 0.1 show "110.0" in recharge_money_win.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Integer.valueOf needs the selected tile's text to be a whole number, which is
                // why the custom tile's placeholder is replaced by "0" when it is selected.
                double money = getMoney(Integer
                                .valueOf(czArray[currentCZIndex].getText().toString()), percentage, value,
                        cal);
                recharge_money_base
                        .setText(""
                                + czArray[currentCZIndex].getText()
                                .toString());
                recharge_money_win.setText("" + money);
                recharge_money_amount.setText("充值金额: "
                        + czArray[currentCZIndex].getText().toString() + "夺宝币");
            }
        };
        // Registers this activity so the payment SDK reports results through responseData.
        JHpayInterface.refreshCallBack(this);
        initBarView();
        // The request's callback uses recharge_money_rule and the preview text views, which are
        // only assigned in initView below.
        refreshRebateData();
        initView();
    }

    public void initBarView() {
        Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
        btn_left.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.actionbar_btn_left));
        btn_left.setVisibility(View.VISIBLE);
        TextView tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
        tv_name.setText("充值");
        rechage_money_intro = (LinearLayout) findViewById(R.id.rechage_money_intro);
    }

    private void initView() {
        recharge_money_rule = (LinearLayout) findViewById(R.id.recharge_money_rule);
        recharge_money_rule.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The rule stays null until a fetch reports an active rebate, so taps before that
                // do nothing. '|' separators become line breaks. The field itself is overwritten,
                // so later taps reuse the converted text.
                if (recharge_rebate_rule != null) {
                    if (recharge_rebate_rule.contains("|")) {
                        recharge_rebate_rule = recharge_rebate_rule.replace("|",
                                "\n");
                    }
                    dialog = myApp.getDialogGetter()
                            .getRechargeRuleDialog(context, recharge_rebate_rule);
                    dialog.show();
                }
            }
        });
        recharge_money_base = (TextView) findViewById(R.id.recharge_money_base);
        recharge_money_win = (TextView) findViewById(R.id.recharge_money_win);

        chongzhi_1 = (TextView) findViewById(R.id.chongzhi_1);
        chongzhi_2 = (TextView) findViewById(R.id.chongzhi_2);
        chongzhi_3 = (TextView) findViewById(R.id.chongzhi_3);
        chongzhi_4 = (TextView) findViewById(R.id.chongzhi_4);
        chongzhi_5 = (TextView) findViewById(R.id.chongzhi_5);
        chongzhi_6 = (TextView) findViewById(R.id.chongzhi_6);
        czArray = new TextView[]{chongzhi_1, chongzhi_2, chongzhi_3,
                chongzhi_4, chongzhi_5, chongzhi_6};

        OnClickListener chongzhiListener = new OnClickListener() {
            @Override
            public void onClick(View arg) {
                // Highlights the tapped tile, clears the rest, and records its index as the
                // selected amount.
                for (int i = 0; i < czArray.length; i++) {
                    if (arg == czArray[i]) {
                        currentCZIndex = i;
                        czArray[i].setBackgroundResource(R.drawable.czme);
                    } else {
                        czArray[i].setBackgroundResource(R.drawable.czmewxz);
                    }
                }
                // For the custom tile, the dialog gets chongzhi_6 itself, and its dismissal posts
                // a recompute so the preview follows whatever text the tile then holds.
                if (currentCZIndex == 5) {
                    czDlg = myApp.getDialogGetter().getCZDialog(context,
                            chongzhi_6);
                    czDlg.setOnDismissListener(new OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            myHandler.sendEmptyMessage(111);
                        }
                    });
                    czDlg.show();
                    // Swapping the placeholder for "0" keeps the immediate recompute below from
                    // failing to parse.
                    if (chongzhi_6.getText().toString().equals("其他金额")) {
                        chongzhi_6.setText("0");
                    }
                } else {
                    // Choosing a preset puts the placeholder back on the custom tile.
                    chongzhi_6.setText("其他金额");
                }
                myHandler.sendEmptyMessage(111);
            }
        };
        chongzhi_1.setOnClickListener(chongzhiListener);
        chongzhi_2.setOnClickListener(chongzhiListener);
        chongzhi_3.setOnClickListener(chongzhiListener);
        chongzhi_4.setOnClickListener(chongzhiListener);
        chongzhi_5.setOnClickListener(chongzhiListener);
        chongzhi_6.setOnClickListener(chongzhiListener);

        recharge_money_amount = (TextView) findViewById(R.id.recharge_money_amount);
        // Set once here from tile 0. The Handler keeps it current afterwards.
        recharge_money_amount.setText("充值金额: "
                + czArray[currentCZIndex].getText().toString() + "夺宝币");

        recharge_weixin_check = (ImageView) findViewById(R.id.recharge_weixin_check);
        recharge_alipay_check = (ImageView) findViewById(R.id.recharge_alipay_check);
        recharge_jingdong_check = (ImageView) findViewById(R.id.recharge_jingdong_check);
        recharge_yinlian_check = (ImageView) findViewById(R.id.recharge_yinlian_check);
        recharge_aibei_check = (ImageView)findViewById(R.id.recharge_aibei_check);
        recharge_jhf_check = (ImageView)findViewById(R.id.recharge_jhf_check);
        payArray = new ImageView[]{recharge_alipay_check,
                recharge_jingdong_check, recharge_yinlian_check,
                recharge_weixin_check,recharge_aibei_check,recharge_jhf_check};
        OnClickListener payManarListener = new OnClickListener() {
            @Override
            public void onClick(View arg) {
                for (int i = 0; i < payArray.length; i++) {
                    if (arg == payArray[i]) {
                        currentPayIndex = i;
                        payArray[i]
                                .setBackgroundResource(R.drawable.cart_pay_balance_checked);
                    } else {
                        payArray[i]
                                .setBackgroundResource(R.drawable.cart_pay_balance_unchecked);
                    }
                }
            }
        };
        recharge_weixin_check.setOnClickListener(payManarListener);
        recharge_alipay_check.setOnClickListener(payManarListener);
        recharge_jingdong_check.setOnClickListener(payManarListener);
        recharge_yinlian_check.setOnClickListener(payManarListener);
        recharge_jhf_check.setOnClickListener(payManarListener);
        recharge_aibei_check.setOnClickListener(payManarListener);
        // Draws the initial checked state for the default channel, index 5.
        for (int i = 0; i < payArray.length; i++) {
            if (i == currentPayIndex) {
                payArray[i]
                        .setBackgroundResource(R.drawable.cart_pay_balance_checked);
            } else {
                payArray[i]
                        .setBackgroundResource(R.drawable.cart_pay_balance_unchecked);
            }
        }

        recharge_btn = (Button) findViewById(R.id.recharge_btn);
        recharge_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A new Recharge object is built for each tap, with this activity passed in
                // alongside the "recharge" tag.
                Recharge recharge = new Recharge(myApp, context,
                        "recharge", UserRechargeAct.this);
                String recharge_trade_type=null;
                // currentPayIndex only ever comes from payArray's loop, so it is 0 to 5 and one of
                // these branches always sets the trade type.
                if (currentPayIndex==0){
                    recharge_trade_type="ZWX_ZFB_H5";
                }else if (1==currentPayIndex){
                    recharge_trade_type="JD_APP";
                }else if (2==currentPayIndex){
                    recharge_trade_type="UP_WAP";
                }else if (3==currentPayIndex){
                    recharge_trade_type="ZWX_WX_APP";
                }else if (4==currentPayIndex){
                    recharge_trade_type="IAPP_APP";
                }else if (5==currentPayIndex){
                    recharge_trade_type="JHF_APP";
                }
                // The amount is sent as the tile's raw text. For the custom tile that may be "0"
                // if the dialog left it unchanged.
                recharge.recharge(
                        czArray[currentCZIndex].getText().toString(), recharge_trade_type);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理不同支付 返回对应的数据
        switch (currentPayIndex) {
            case 1:
                if (requestCode == 1) {
                    if (resultCode == Activity.RESULT_CANCELED) {
                        if (data != null) {
                            data.getExtras();
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * 查询返利活动是否在进行中
     */
    public void refreshRebateData() {
        // The callback returns false only when the server answers with a res_code other than 1,
        // after showing its res_msg. Every other path, including isSucc false, returns true.
        myApp.getProtocol().requestRebateActivityRule(context, true,
                new MyHttpCache.ResultListener() {
                    @Override
                    public boolean OnResult(boolean isSucc,
                                            ResultListenerCodeEnum code) {
                        if (isSucc) {
                            JSONObject jsonObject = myApp.getProtocol()
                                    .fetchRebateActivityRule();
                            if (jsonObject != null) {
                                // Rebate views are shown and the parameters stored only when
                                // res_code is 1 and inProgress is 1. Any other inProgress value
                                // hides them.
                                if (1 == jsonObject.optInt("res_code")) {
                                    try {
                                        // getInt throws when inProgress is absent or not numeric.
                                        // The catch then hides the rebate views, the same as an
                                        // inactive rebate.
                                        int inProgress = jsonObject
                                                .getInt("inProgress");
                                        if (inProgress == 1) {
                                            recharge_money_rule
                                                    .setVisibility(View.VISIBLE);
                                            rechage_money_intro
                                                    .setVisibility(View.VISIBLE);
                                            percentage = jsonObject
                                                    .optDouble("percentage");
                                            // optInt yields 0 for a missing key. A value of 0
                                            // makes getMoney fall back to no rebate in the
                                            // rounding mode.
                                            value = jsonObject.optInt("value");
                                            cal = jsonObject.optInt("cal");
                                            recharge_rebate_rule = jsonObject
                                                    .optString("recharge_rebate_rule");
                                            // Redraws the preview with the rates just fetched.
                                            myHandler
                                                    .sendEmptyMessage(111);
                                        } else {
                                            recharge_money_rule
                                                    .setVisibility(View.GONE);
                                            rechage_money_intro
                                                    .setVisibility(View.GONE);
                                        }
                                    } catch (JSONException e) {
                                        recharge_money_rule
                                                .setVisibility(View.GONE);
                                        rechage_money_intro
                                                .setVisibility(View.GONE);
                                        e.printStackTrace();
                                    }
                                } else {
                                    myApp.showToastInfo(jsonObject
                                            .optString("res_msg"));
                                    return false;
                                }
                            }
                        }

                        return true;
                    }
                });
    }

    /**
     * 计算返利金额
     * @return double
     */
    public double getMoney(int money, double percentage, int value, int cal) {
        // Stays 0 when cal is neither 0 nor 1, so the preview then shows 0.0.
        double shij = 0;
        // Proportional mode: the rebate is money times percentage. For example, 100 at 0.1 gives
        // 110.0.
        if (cal == 1) {
            // 直接返利 按比例
            shij = money + money * percentage;
        } else if (cal == 0) {
            // 充值取整 返利
            try {
                // Rounding mode: only the largest multiple of value earns a rebate. For example,
                // 250 with value 100 and percentage 0.1 gives a = 50 and 250 + 200 × 0.1 = 270.0.
                // A value of 0 makes % throw ArithmeticException, and the catch returns the bare
                // amount.
                int a = money % value;
                shij = money + (money - a) * percentage;
            } catch (Exception e) {
                shij = money;
            }
        }
        return shij;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued recompute so the Handler does not update views after the activity is
        // gone.
        myHandler.removeCallbacksAndMessages(null);
    }

    // 支付回调
    @Override
    public void responseData(int status, String msg) {
        // Status 2 is logged as a successful merchant payment and 3 as unsuccessful. Other
        // statuses are ignored, and nothing here changes the screen.
        switch (status) {
            case 2:
                Log.d(TAG, status + "商户支付成功" + msg);
                break;
            case 3:
                Log.d(TAG, status + "商户未支付成功" + msg);
                break;
            default:
                break;
        }
    }
}
