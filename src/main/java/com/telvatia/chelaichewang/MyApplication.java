/*
 * Process-wide singleton that holds the HTTP protocol object, the current user, the last JSON
 * reply for each API name, and UI helpers created on first use. getInstance returns null until
 * onCreate runs; fields such as MyActivity.myApp and MyFragment.myApp read it when those objects
 * are constructed. mHandler runs on the main looper, and message 1001 clears the saved session
 * cookie and the login token timeout in the app's preferences file. The cart count is worked out
 * on each call from the JSON array stored under cart_json.
 */
package com.telvatia.chelaichewang;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.telvatia.chelaichewang.Tools.SharedPreferencesUtil;
import com.telvatia.chelaichewang.bean.UserBean;
import com.telvatia.chelaichewang.bean.YgGoodsBean;
import com.telvatia.chelaichewang.view.FloatWindowView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {
	private static MyApplication instance;
	/** 1001: 用户退出登录 */
	public static Handler mHandler;

	private MyHttpProtocol protocol;
	private DialogGetter dialogGetter;
	private UserBean useInfoVo;
	private List<YgGoodsBean> like_goods_list;
	private YgGoodsBean globalBean;
	private FloatWindowView floatWindowView;
	/**
	 * Keyed by API name, or by asset name in debug mode. A later reply for the same name replaces
	 * the earlier one, and get returns null for a name never fetched.
	 */
	private HashMap<String, JSONObject> protocolContent = new HashMap<String, JSONObject>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that code run by the following lines, and anything created later, can reach
		// the application through getInstance.
		instance = this;
		// Captured once at startup; a later rotation does not update it.
		GlobalConfig.mWinwidth = getResources().getDisplayMetrics().widthPixels;
		// The application is passed as both the MyApplication argument and the Context argument.
		protocol = new MyHttpProtocol(this, this);
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1001) {
					// 会话和微信登录凭证属于已退出的用户
					SharedPreferencesUtil.putString(GlobalConfig.APP, "cookie_session", "", MyApplication.this);
					SharedPreferencesUtil.putLong(GlobalConfig.APP, "wxLoginTokenTimeOut", 0, MyApplication.this);
				}
			}
		};
	}

	public MyHttpProtocol getProtocol() {
		return protocol;
	}

	public JSONObject getProtocolContent(String name) {
		return protocolContent.get(name);
	}

	public void setProtocolContent(String name, JSONObject json) {
		protocolContent.put(name, json);
	}

	public UserBean getUseInfoVo() {
		return useInfoVo;
	}

	public void setUseInfoVo(UserBean useInfoVo) {
		this.useInfoVo = useInfoVo;
	}

	public SharedPreferences getPreferences() {
		return getSharedPreferences(GlobalConfig.APP, MODE_PRIVATE);
	}

	public void showToastInfo(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public DialogGetter getDialogGetter() {
		// Created on the first request and reused afterwards.
		if (dialogGetter == null) {
			dialogGetter = new DialogGetter();
		}
		return dialogGetter;
	}

	/**
	 * 购物车中的商品数 (cart_json 的条目数).
	 */
	public int getCartCount(boolean refresh) {
		// A missing key defaults to "[]", giving 0, and stored text that is not a JSON array also
		// gives 0; "[{...},{...}]" gives 2.
		try {
			return new JSONArray(getPreferences().getString("cart_json", "[]")).length();
		} catch (JSONException e) {
			return 0;
		}
	}

	public List<YgGoodsBean> getLike_goods_list() {
		return like_goods_list;
	}

	public void setLike_goods_list(List<YgGoodsBean> like_goods_list) {
		this.like_goods_list = like_goods_list;
	}

	public void setGlobalBean(YgGoodsBean globalBean) {
		this.globalBean = globalBean;
	}

	public FloatWindowView getFloatWindowView() {
		if (floatWindowView == null) {
			floatWindowView = new FloatWindowView(this);
		}
		return floatWindowView;
	}

	public PopupWindow createPopupWindow(View view) {
		// The popup is focusable and sizes itself to the view. The transparent background
		// drawable, together with outside-touchable, lets a touch outside the popup close it.
		PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setOutsideTouchable(true);
		return popup;
	}

	/**
	 * 推送已关闭时提示用户开启通知.
	 */
	public void sendNotify(android.content.Context context) {
		context.sendBroadcast(new Intent(context, ShowNotificationReceiver.class));
	}
}
