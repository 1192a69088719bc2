/*
 * Handles payment-result broadcasts by picking a per-channel method from the "rechargeType" extra.
 * Each method shows a toast for the outcome, and on success messages the cart fragment's handler
 * when the "rechargeFrom" extra is "cart". Because rechargeFrom is stored in a field on every
 * broadcast, each method reads it and so does the later callback of the H5 order query. The
 * "HY_WX_APK" path sends its respMessage to the static alipayHandler, which parses it with
 * PayResult and carries the cart flag in arg1. A null or unmatched type is ignored.
 */
package com.telvatia.chelaichewang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.telvatia.chelaichewang.Tools.SharedPreferencesUtil;
import com.telvatia.chelaichewang.act.cart.CartCircleOrderAct;
import com.telvatia.chelaichewang.act.main.MainCartFragment4;
import com.telvatia.chelaichewang.act.user.PayResult;
import com.telvatia.chelaichewang.act.user.UserRechargeAct2;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.JDPOPENBean;
import com.wangyin.wepay.TradeResultInfo;
import com.zwxpay.android.h5_library.manager.CheckOderManager;

public class OnRechargeReceiver extends BroadcastReceiver {
	private MyApplication myApp;
	// 支付宝项
	public static final int SDK_PAY_FLAG = 1;
	/**
	 * Overwritten by every broadcast; the H5 query callback reads it only when it fires, so it
	 * sees the value stored by the latest broadcast.
	 */
	private String rechargeFrom;// 判断充值来自哪里

	@Override
	public void onReceive(Context context, Intent intent) {
		// Fetched before dispatch because every branch reports its result through this object's
		// toast.
		myApp = MyApplication.getInstance();
		String rechargeType = intent.getStringExtra("rechargeType");
		rechargeFrom = intent.getStringExtra("rechargeFrom");
		// Each branch tests for null itself, so a missing type falls through every branch and
		// nothing is shown.
		if (rechargeType != null && rechargeType.equals("JD_APP1")) {
			rechargeJDOpenPay(intent, context);
		} else if (rechargeType != null && rechargeType.equals("JD_APP")) {
			rechargeJD(intent, context);
		} else if (rechargeType != null && rechargeType.equals("ZWX_WX")) {
			// H5 支付或 SDK 支付
			if (Code.wx_H5_Prepay_id != null) {
				recharge_WX_H5(intent, context);
			} else {
				recharge_WX_SDK(intent);
			}
		} else if (rechargeType != null && rechargeType.contains("JHF")) {
			rechargeJHF(intent);
		} else if (rechargeType != null && rechargeType.equals("WFT_WX_APP")) {
			rechargeWFT(intent);
		} else if (rechargeType != null && rechargeType.equals("HY_WX_APK")) {
			rechargeHFB(intent);
		}
	}

	/*
	 * 众网微信支付H5
	 */
	private void recharge_WX_H5(Intent intent, final Context context) {
		CheckOderManager checkOderManage = new CheckOderManager();
		// The state arrives asynchronously; only the four listed states show a toast, and any
		// other state shows nothing but still clears the flags below.
		checkOderManage.checkState(context, Code.wx_H5_Prepay_id, new CheckOderManager.QueryPayListener() {
			@Override
			public void getPayState(String state)
			{
				if ("SUCCESS".equalsIgnoreCase(state))
				{
					myApp.showToastInfo("支付成功");
				}
				else if ("NOTPAY".equalsIgnoreCase(state))
				{
					myApp.showToastInfo("未支付");
				}
				else if ("CLOSED".equalsIgnoreCase(state))
				{
					myApp.showToastInfo("已关闭");
				}
				else if ("PAYERROR".equalsIgnoreCase(state))
				{
					myApp.showToastInfo("支付失败");
				}

				// Clears the in-progress flag of whichever screen started the payment; only the
				// cart screen also gets a success message.
				if (rechargeFrom != null && rechargeFrom.equals("cart")) {
					if ("SUCCESS".equalsIgnoreCase(state)) {
						MainCartFragment4.recharge_handler.sendEmptyMessage(Code.RECHARGESUCCESS);
					}
					MainCartFragment4.ZWX_APP_H5_Paying = false;
				} else if (rechargeFrom != null && rechargeFrom.equals("circle")) {
					CartCircleOrderAct.ZWX_APP_H5_PAYING_CIRCLE = false;
				} else {
					UserRechargeAct2.isPaying = false;
				}
				// Cleared after every reply, so the next "ZWX_WX" broadcast takes the SDK path
				// unless a new prepay id has been stored first.
				Code.wx_H5_Prepay_id = null;
			}
		});
	}

	/*
	 * 众网微信支付SDK
	 */
	private void recharge_WX_SDK(Intent intent) {
		// A missing extra defaults to -1 and is reported as a failure; any code other than 0, -1
		// or -2 shows nothing.
		int code = intent.getIntExtra("rechargeCode", -1);
		if (code == 0) {
			myApp.showToastInfo("支付成功");
			if (rechargeFrom != null && rechargeFrom.equals("cart")) {
				MainCartFragment4.recharge_handler.sendEmptyMessage(Code.RECHARGESUCCESS);
			}
		} else if (code == -1) {
			myApp.showToastInfo("支付失败");
		} else if (code == -2) {
			myApp.showToastInfo("支付已被取消");
		}

	}

	/*
	 * 添加京东支付(新版的)
	 */
	private void rechargeJDOpenPay(Intent intent, Context context) {
		String result = intent.getStringExtra("rechargeCode");
		if (result != null) {
			// The extra is a JSON string parsed into JDPOPENBean; only the three listed payStatus
			// values are acted on.
			JDPOPENBean jdpopenBean = JSONObject.parseObject(result, JDPOPENBean.class);
			if (jdpopenBean.getPayStatus().equals("JDP_PAY_SUCCESS")) {
				myApp.showToastInfo("支付成功");
				if (rechargeFrom != null && rechargeFrom.equals("cart")) {
					MainCartFragment4.recharge_handler.sendEmptyMessage(Code.RECHARGESUCCESS);
				}
			} else if (jdpopenBean.getPayStatus().equals("JDP_PAY_FAIL")) {
				myApp.showToastInfo("支付失败");
			} else if (jdpopenBean.getPayStatus().equals("JDP_PAY_CANCEL")) {
				myApp.showToastInfo("支付已被取消");
			}

		}

	}

	/*
	 * 京东充值
	 */
	private void rechargeJD(Intent intent, Context context) {
		Bundle bundle = intent.getBundleExtra("rechargeCode");
		// The result is a serialized TradeResultInfo stored under "payResult" inside the
		// "rechargeCode" bundle; status 1 is success, 0 is cancel and -1 is failure.
		TradeResultInfo result = (TradeResultInfo) bundle.getSerializable("payResult");
		if (result != null) {
			if (result.resultStatus == 0) {
				myApp.showToastInfo("支付已被取消");
			} else if (result.resultStatus == 1) {
				myApp.showToastInfo("支付成功");
				String token = result.token;
				// On success the returned token is kept under "jdPayToken" in the preferences
				// named by GlobalConfig.APP.
				SharedPreferencesUtil.putString(GlobalConfig.APP, "jdPayToken", token, context);
				if (rechargeFrom != null && rechargeFrom.equals("cart")) {
					MainCartFragment4.recharge_handler.sendEmptyMessage(Code.RECHARGESUCCESS);
				}
			} else if (result.resultStatus == -1) {
				myApp.showToastInfo("支付失败");
			}
		} else {
			myApp.showToastInfo("result is null");
		}

	}

	/*
	 * 汇付宝充值
	 */

	private void rechargeHFB(Intent intent) {
		Bundle packageBundle = intent.getBundleExtra("rechargeCode");
		String respCode = packageBundle.getString("respCode");
		String respMessage = packageBundle.getString("respMessage");
		// respCode and respMessage are handled separately, so a code toast can be followed by a
		// second toast from alipayHandler when a message is also present.
		if (!TextUtils.isEmpty(respCode)) {
			if ("01".equals(respCode)) {
				// 01: 成功
				myApp.showToastInfo("支付成功");
				if (rechargeFrom != null && rechargeFrom.equals("cart")) {
					MainCartFragment4.recharge_handler.sendEmptyMessage(Code.RECHARGESUCCESS);
				}
			}
			if ("00".equals(respCode)) {
				// 00: 处理中
				myApp.showToastInfo("处理中...");
			}
			if ("-1".equals(respCode)) {
				// -1: 失败
				myApp.showToastInfo("支付失败");
			}
		}

		if (!TextUtils.isEmpty(respMessage)) {
			Message msg = new Message();
			msg.what = SDK_PAY_FLAG;
			// 由 alipayHandler 解析为 PayResult
			msg.obj = respMessage;
			// The static handler cannot read this instance's rechargeFrom, so the cart origin
			// travels in arg1: 1 for cart, 0 otherwise.
			int aliremark = 0;// 默认0
			if (rechargeFrom != null && rechargeFrom.equals("cart")) {
				aliremark = 1;
			}
			msg.arg1 = aliremark;
			alipayHandler.sendMessage(msg);

		}

	}

	/*
	 * 
	 * 微付通充值
	 */
	private void rechargeWFT(Intent intent) {
		// The result is read from the top-level extras; anything but "success" in any case,
		// including a missing value, is shown as not paid.
		Bundle packageBundle = intent.getExtras();
		String result = packageBundle.getString("rechargeCode");
		if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("success")) {
			myApp.showToastInfo("支付成功");
			if (rechargeFrom != null && rechargeFrom.equals("cart")) {
				MainCartFragment4.recharge_handler.sendEmptyMessage(Code.RECHARGESUCCESS);
			}
		} else {
			myApp.showToastInfo("未支付");
		}
	}

	/*
	 * 嘉合运充值
	 */
	private void rechargeJHF(Intent intent) {
		// A missing code defaults to 0, which, like any value other than 2 or 3, shows nothing.
		int result = intent.getIntExtra("rechargeCode", 0);
		switch (result) {
		case 2: // 支付成功
			myApp.showToastInfo("支付成功");
			if (rechargeFrom != null && rechargeFrom.equals("cart")) {
				MainCartFragment4.recharge_handler.sendEmptyMessage(Code.RECHARGESUCCESS);
			}
			break;
		case 3:// 支付失败
			myApp.showToastInfo("未支付成功");
			break;
		}
	}

	/**
	 * 支付宝回调信息
	 */
	public static Handler alipayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {

				PayResult result = new PayResult((String) msg.obj);
				String resultStatus = result.getResultStatus();
				MyApplication myApp = MyApplication.getInstance();

				// "9000" means success and "8000" means awaiting confirmation; any other status,
				// including null, is shown as a failure.
				if (TextUtils.equals(resultStatus, "9000")) {
					myApp.showToastInfo("支付成功");
					if (msg.arg1 == 1) {// 内部返回的是1表示购物车
						MainCartFragment4.recharge_handler.sendEmptyMessage(Code.RECHARGESUCCESS);
					}
				} else if (TextUtils.equals(resultStatus, "8000")) {
					myApp.showToastInfo("支付结果确认中");
				} else {
					myApp.showToastInfo("支付失败");
				}
				break;
			}
			default:
				break;
			}
		}
	};

}
