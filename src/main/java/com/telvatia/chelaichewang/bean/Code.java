/*
 * Collects app-wide constants: int codes naming events and requests, String codes naming recharge
 * channels and sources, String keys for locally cached values, and a page size. It also holds
 * non-final static fields that act as process-wide mutable state. Any code can read or write them
 * directly, and nothing here synchronises that access. No member needs an instance.
 */
package com.telvatia.chelaichewang.bean;

import android.os.Bundle;

public class Code {
	/**
	 * The int codes are plain numbers with no enum behind them. Before adding a new code, check
	 * its value by hand against every value below to avoid a clash.
	 */
	public static final int WX_SHARE_REFUSE = 2402;
	public static final int WX_SHARE_CANCLE = 2403;
	public static final int WX_SHARE_FAIL = 2404;
	public static final int WX_SHARE_SUCCESS = 2405;
	public static final int PASTE_CONTENT = 2406;
	public static final int CART_RECHARGE_WX = 2406;
	public static final int CART_RECHARGE_JD = 2407;
	public static final int closePrize = 2409;
	public static final int closeRebate = 2408;
	public static final int closeExt = 2417;
	public static final int closeExtCommission = 2416;
	public static final int closeRecharge = 2418;
	public static final int closeRecord = 2419;
	public static final int REQUEST_HOME_AD = 2419;
	public static final int EXTSCOREOUT = 2420;
	public static final int EXTSCOREIN = 2421;
	public static final int REFRESH_USER = 2423;
	public static final int SELECT_MAIN_HOME = 2424;
	public static final int REFRESH_CART = 2424;
	public static final int SELECT_INVITE_FRIEND = 2425;
	public static final int ANNOUNCE_GOODS = 9999;
	public static final int LIKE_GOODS = 8888;
	public static final int SHOW_PRIZE_CARD_SORT = 2457;
	public static final int HIDE_PRIZE_CARD_SORT = 2456;
	public static final int JPUSH_SEND_BUNDLE = 7777;
	public static final int UP_CART_COUNT = 2455;
	
	public static final int HOME_ANNOUCE_FEFESH = 2453;
	public static final int PARTICIPATE_OVER = 2451;
	
	public static final int PARTICIPATE_ANN = 2452;
	public static final int PARTICIPATE_PRO = 2453;
	public static final int UP_HOME_GOODS_CLASS_LAYOUTTOP1 = 2450;
	
	public static final int SELECT_CART = 2449;
	public static final int SELECT_USER = 2448;
	
	/***
	 * 银联支付成功
	 */
	public static final int YLSUCCESS = 2433;
	/***
	 * 绑定银行卡
	 */
	public static final int BINDCARD = 2432;
	
	public static final int SELECT_GOODS = 2434;
	public static final int SELECT_CLASS = 2435;
	/**
	 * 选择邀请码定义
	 */
	public static final int SELECT_INVITE = 2436;
	/**
	 * 修改头像成功
	 */
	public static final int GETPHOTO_SUCESS = 2437;
	/**
	 * 充值成功
	 */
	public static final int RECHANGE_OK = 2438;
	/**
	 * 发送支付请求
	 */
	public static final int SENDPAYREQ = 2439;
	public static final int RECHARGESUCCESS = 2440;
	/**
	 *  首页选中
	 */
	public static final int SELECT_HOME = 2441;
	
	/**
	 * Changing any of these String values changes every place that uses the constant, so each
	 * value must stay equal to whatever it is matched against.
	 */
	public static final String RECHARGE_WFT_APP = "WFT_WX_APP";
	public static final String RECHARGE_WFT_WAP = "WFT_WX_WAP"; // 威富通
	
	/**
	 * These three name where a recharge was started from. They are separate from the channel codes
	 * around them.
	 */
	public static final String RECHARGE_FROM_RECHARGE = "recharge";
	public static final String RECHARGE_FROM_CART = "cart";
	public static final String RECHARGE_FROM_CIRCLE = "circle";
	public static final String RECHARGE_HY_WX_APK = "HY_WX_APK";
	public static final String RECHARGE_IAPP_ZFB_APK = "IAPP_ZFB_APK";
	public static final String RECHARGE_IAPP_WX_APK = "IAPP_WX_APK";
	public static final String RECHARGE_IAPP_YL_APK = "IAPP_YL_APK";
	public static final String RECHARGE_IAPP_APK = "IAPP_APK";
	public static final String RECHARGE_WX = "ZWX_WX";
	public static final String RECHARGE_WX_H5 = "ZWX_WX_H5";
	public static final String RECHARGE_WX_APP = "ZWX_WX_APP";
	public static final String RECHARGE_ZFB_APP = "ZFB_APP";
	public static final String RECHARGE_WX_GZH = "WX_GZH";
	public static final String RECHARGE_CMB = "CMB_APP_H5";// 招商银行扫进充值
	public static final String RECHARGE_JHF_ZFB = "JHF_ZFB_APP";// 金汇付支付宝
	public static final String RECHARGE_JHF_WX = "JHF_WX_APP";// 金汇付微信
	public static final String RECHARGE_JHF = "JHF";// 金汇付
	public static final String RECHARGE_JD_APP1 = "JD_APP1";// 京东
	public static final String RECHARGE_JD = "JD_APP";// 京东
	
	/**
	 * These flags are static, non-final and start as false. They last for the whole process and
	 * change only when code assigns them or the process restarts.
	 */
	public static boolean isShowGiftDig = false;// 获取分享状态奖
	public static boolean isShowExperienceDig = false;// 获取体验金
	public static String SELECT_KEYWORKS = "";

	public static final String SHOW_NOTIFY_ACTION = "showNotifyAction";
	
	
	/**
	 * Kept as the String "10", so it can be used directly as text. Arithmetic on it needs
	 * Integer.parseInt.
	 */
	public static final String pageSize = "10"; // 分页请求数
	
	/**
	 * These are key names for locally cached values. Renaming one leaves anything already stored
	 * under the old name unreachable by the new key.
	 */
	public static final String WX_LOGIN_TOKEN = "wxLoginToken"; //微信登录返回的token 缓存在本地
	public static final String WX_LOGIN_TOKEN_TIME_OUT = "wxLoginTokenTimeOut"; //微信登录返回的token过期时间 缓存在本地
	
	/**
	 * The options, the time they were cached and their timeout are three separate keys, so they
	 * are stored as three entries.
	 */
	public static final  String PAY_OPTIONS= "PayOptions"; // 购物车支付界面
	public static final String PAY_OPTIONS_TIME = "PayOptionsTime"; //购物车支付界面缓存时间
	public static final String PAY_OPTIONS_TIME_OUT = "PayOptionsTimeOut"; // 购物车支付界面缓存超时时间
	
	/**
	 * Starts as null and holds one android.os.Bundle for the life of the process. Every reader
	 * must check it for null before use.
	 */
	public static Bundle  jpushData = null;

	public static boolean goodsIsRefresh = true;
	public static String speedGoodsCid = null;
	public static boolean isShowPeedGoods = false;
	
	//微信支付需要全局相应的信息
	public static String tradeNumber = null;
	public static String tradeMoney = null;
	public static int checkTradeNumberCount = 0;
	public static String wx_H5_Prepay_id = null;
	
	/**
	 * Unlike the other keys, this one is not final, so it can be reassigned at run time.
	 */
	public static String HOME_SHOW_DIALOG = "homeShowDialog";

	
}
