/*
 * Starts a recharge or payment and keeps helpers for the WeChat, JHF and Alipay payment SDKs.
 * recharge checks the amount text, then refreshData shows a progress dialog and asks the server
 * for a recharge order through the app protocol. On success it clears the stored cart trade info
 * in Code and passes the order JSON to Utils.rechargeData. On an order-info failure it reloads pay
 * options and reports back through OnRefreshPayOptionsListener. msgApi, req and from are static,
 * so every new Recharge replaces them for all instances, and the static WeChat helpers read them.
 */
package com.telvatia.chelaichewang.act.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.Tools.SharedPreferencesUtil;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.JDRechargeBean;
import com.telvatia.chelaichewang.bean.JHFBean;
import com.telvatia.chelaichewang.bean.WXRechargeBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.myinterface.OnRefreshPayOptionsListener;
import com.telvatia.chelaichewang.util.Utils;
import com.telvatia.chelaichewang.wxapi.WXPayEntryActivity;
import com.jhpay.sdk.JHpayInterface;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("DefaultLocale") public class Recharge {
    public Activity fromActivity;
    private Context context;
    private MyApplication myApp;

    /**
     * The static fields are shared by every instance; each constructor call replaces msgApi, req
     * and from.
     */
    private static IWXAPI msgApi;
    static Map<String, String> resultunifiedorder;
    static PayReq req;
    public static String from;

    public static final String publicKey="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQChTyUemDqQiY+Qy2mIRmO4dIeBjUM9BlcaPuvey38nlYqWDYSLuzb8kB67YBMw4+Cb2AxDibE5MiwOmJLUs50Wfg7pT3vEBXQt0IlzL7PbxIXqYYnIWE6wREWdIhSSOLrlhjvSGPLCMMrY1B7/3SVr4K9SS0IYoTG3j1jJhiZlFwIDAQAB";

    /**
     * context must be a MyActivity, because refreshData casts it to show and hide the progress
     * dialog.
     */
    public Recharge(MyApplication myApp, Context context, String from, Activity fromActivity){
        this.context = context;
        this.myApp = myApp;
        this.from = from;
        this.fromActivity=fromActivity;
        msgApi = WXAPIFactory.createWXAPI(context, null);
        req = new PayReq();
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 充值或者支付
     */
    @Deprecated
    public void recharge(String recharge_money,String recharge_type) {
        // Passes a null listener, so a failed order never triggers a pay-option refresh.
        recharge(recharge_money,recharge_type,null);
    }


    /**
     * 充值或者支付
     */
    public void recharge(String recharge_money,String recharge_type,final OnRefreshPayOptionsListener onRefreshPayOptionsListener) {
        // 检查输入的金额
        if (recharge_money.length() == 0 || recharge_money.equals("0")) {
            // The check is on the text, so only "" or exactly "0" is rejected; "0.00" or "00"
            // passes on to the server request.
            myApp.showToastInfo("充值金额必须大于0");
        } else {
            System.out.println("type---"+recharge_type+"--money--"+recharge_money);
            refreshData(recharge_money,recharge_type,onRefreshPayOptionsListener);
        }

    }


    /**
     * The dialog is shown before the request and hidden first in the callback, so it closes on
     * success and on failure alike.
     */
    private void refreshData(final String recharge_money, final String recharge_type, final OnRefreshPayOptionsListener onRefreshPayOptionsListener) {
        ((MyActivity)context).showProgressDialog();

        myApp.getProtocol().requestUserInfoRecharge(context, true,recharge_money,recharge_type, null, null,new MyHttpCache.ResultListener() {
            @Override public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                ((MyActivity)context).hideProgressDialog();
                if (isSucc) {
                    try {
                        JSONObject rootJson = myApp.getProtocol().fetchUserInfoRecharge();
                        if (rootJson != null) {
                            // Any res_code other than 1 is a server refusal; its res_msg is shown
                            // and the callback returns false.
                            if (1 != rootJson.optInt("res_code")) {
                                myApp.showToastInfo(rootJson.optString("res_msg"));
                                return false;
                            }

                            // Clears any earlier cart trade info before the new order's payment is
                            // started by Utils.rechargeData.
                            Code.tradeMoney = null;
                            Code.tradeNumber = null;
                                Utils.rechargeData(context, fromActivity, from, recharge_type, recharge_money, rootJson);

                            return true;
                        }
                    }catch(Exception e){
                        // An exception while opening the third-party payment page is shown as a
                        // toast and still returns true.
                        myApp.showToastInfo("跳转第三方支付页面失败 "+e.getMessage());
                        return true;
                    }
                }else{
                    if(onRefreshPayOptionsListener!=null){
                        // Only RESULT_ORDER_INFO_FAIL reloads pay options; other failure codes
                        // just return false.
                        if(code==ResultListenerCodeEnum.RESULT_ORDER_INFO_FAIL) {
                            if(onRefreshPayOptionsListener!=null) {
                                JSONObject rootJson = myApp.getProtocol().fetchUserInfoRecharge();
                                // With no res_msg in the reply, recharge_type "2" gives the
                                // message "支付失败(2)，请重试".
                                final String msg =rootJson.optString("res_msg","支付失败("+recharge_type+")，请重试");
                                refreshPayOptions(""+msg,onRefreshPayOptionsListener);
                            }
                        }
                        return false;
                    }
                }
                // Also reached when the request succeeded but fetchUserInfoRecharge returned null.
                return false;
            }
        });
    }

    /**
     * The listener must be non-null, since the callback calls it without a check.
     */
    public void refreshPayOptions(final String msg,final OnRefreshPayOptionsListener onRefreshPayOptionsListener){
        // Sets the stored PayOptionsTime to 0 before requesting the pay options again.
        SharedPreferencesUtil.putLong(GlobalConfig.APP, "PayOptionsTime", 0, context);

        myApp.getProtocol().requestPayOptions(context, true,from,new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                if (isSucc) {
                    myApp.showToastInfo(""+msg);
                }
                // Called on both success and failure; the message toast is shown only on success.
                onRefreshPayOptionsListener.onRefreshPayOptionsListener(isSucc);
                return true;
            }
        });


    }

    /** 生成微信支付请求 */
    private static void genPayReq(WXRechargeBean wxRechargeBean,String tradeMoney,String tradeNumber) {
        // Fills the shared static req, so sendPayReq must run after these fields are set.
        req.appId = wxRechargeBean.getAppId();
        req.partnerId = wxRechargeBean.getPartnerid();
        req.prepayId = wxRechargeBean.getPrepayid();
        // The WeChat app-pay request uses the fixed package value "Sign=WXPay" rather than a
        // server field.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = wxRechargeBean.getNoncestr();
        req.timeStamp = wxRechargeBean.getTimestamp();
        req.sign = wxRechargeBean.getSign();
        // 开始微信支付
        sendPayReq(tradeMoney,tradeNumber);
    }

    /** 微信支付 */
    private static void sendPayReq(String tradeMoney,String tradeNumber) {
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // Trade info is kept only when sendReq reports the request was sent and the payment comes
        // from "cart"; in every other case isSeed is set to false.
        if (msgApi.sendReq(req) && from.equals("cart")) {// 购物车支付时记录交易信息
            WXPayEntryActivity.isSeed = true;
            Code.tradeMoney = tradeMoney;
            Code.tradeNumber = tradeNumber;
        } else {
            WXPayEntryActivity.isSeed = false;
        }
    }

    /** 京东支付 */
    public void jdPay(JDRechargeBean jdRechargeBean, String tradeMoney,
                        String tradeNumber) {
    }

    /** JHF支付 */
    private void startJHFPay(JHFBean jhfBean, int type, String tradeMoney, String tradeNumber){

        // Copies each JHFBean field into the parameter map under the keys the JHpay SDK is given.
        HashMap<String, String> ht = new HashMap<String, String>();

        ht.put("version", jhfBean.getVersion());
        ht.put("merid", jhfBean.getMerid());
        ht.put("mername",jhfBean.getMername());
        ht.put("policyid",jhfBean.getPolicyid());
        ht.put("merorderid",jhfBean.getMerorderid());
        ht.put("paymoney",jhfBean.getPaymoney());
        ht.put("productname",jhfBean.getProductname());
        ht.put("productdesc",jhfBean.getProductdesc());
        ht.put("userid",jhfBean.getUserid());
        ht.put("username",jhfBean.getUsername());
        ht.put("email",jhfBean.getEmail());
        ht.put("phone",jhfBean.getPhone());
        ht.put("extra",jhfBean.getExtra());
        ht.put("custom",jhfBean.getCustom());
        ht.put("md5",jhfBean.getMd5());
        // type 1 passes 6 and type 2 passes 5 to startPaymentNoSelectionInterface; any other type
        // calls startPayment.
        if(type==1){
            JHpayInterface.startPaymentNoSelectionInterface(fromActivity, ht, 6);
        }else if(type==2){
            JHpayInterface.startPaymentNoSelectionInterface(fromActivity, ht, 5);
        }else{
            JHpayInterface.startPayment(fromActivity, ht);
        }


        // The trade info is stored only for "cart" payments where both values are non-null and
        // non-empty. It does not depend on the payment result.
        if(from.equals("cart")&&(tradeMoney!=null)&&!("".equals(tradeMoney))&&(tradeNumber!=null)&&!("".equals(tradeNumber))){
            Code.tradeNumber = tradeNumber;
            Code.tradeMoney = tradeMoney;
        }
    }

    /**支付宝*/
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Handles only SDK_PAY_FLAG messages, whose obj must be the raw Alipay result String; other
     * what values are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The toasts only report the client-side result status, using the instance
                        // context.
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
}
