/*
 * Static helpers for a storefront app. The shopping cart is kept as a JSON array string under the
 * "cart_json" preference. Limited goods need a server buy-state check before they are added, and
 * the cached start-page image is refreshed from the server. Other helpers turn colour strings into
 * "#RRGGBB", send a recharge or payment to the matching payment SDK or web page, and open the
 * screen a menu link points to. Network steps go through myApp.getProtocol(): a request method
 * takes a ResultListener, and its callback reads the result with the matching fetch method.
 * Payments started from "cart" record their trade number and amount in Code.tradeNumber and
 * Code.tradeMoney.
 */
package com.telvatia.chelaichewang.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.OnRechargeReceiver;
import com.telvatia.chelaichewang.Tools.SharedPreferencesUtil;
import com.telvatia.chelaichewang.Tools.Tools;
import com.telvatia.chelaichewang.act.cart.CartCircleOrderAct;
import com.telvatia.chelaichewang.act.goods.GoodsDetailAct;
import com.telvatia.chelaichewang.act.main.MainAct2;
import com.telvatia.chelaichewang.act.main.MainCartFragment4;
import com.telvatia.chelaichewang.act.main.WebViewCMBAct;
import com.telvatia.chelaichewang.act.main.WebViewVideoAct;
import com.telvatia.chelaichewang.act.main.WebView_RechargeAct;
import com.telvatia.chelaichewang.act.user.UserLoginAct;
import com.telvatia.chelaichewang.act.user.UserRechargeAct2;
import com.telvatia.chelaichewang.bean.AlipayBean;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.JDRechargeBean;
import com.telvatia.chelaichewang.bean.JHFBean;
import com.telvatia.chelaichewang.bean.PaymentInfo;
import com.telvatia.chelaichewang.bean.WXRechargeBean;
import com.telvatia.chelaichewang.bean.YgGoodsBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.wxapi.WXPayEntryActivity;
import com.heepay.plugin.api.HeepayPlugin;
import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;
import com.jhpay.sdk.JHpayInterface;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wangyin.wepay.TradeInfo;
import com.wangyin.wepay.WePay;
import com.zwxpay.android.h5_library.manager.WebViewManager;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static. The fields realCnt and phonePicsPath are shared by every caller, and the
 * last call to set them wins.
 */
public class Utils{

	/**
	 * @param myApp
	 * @param goods_bean
	 * @param isAging 预售状态
	 */
	public static boolean upBuyCart(MyApplication myApp,final YgGoodsBean goods_bean,int isAging){
		// Adds one unit of the goods to the cached cart and writes the whole array back. An entry
		// matches only when both goods_id and goods_stage are equal, so the same goods in another
		// stage gets its own entry. On success the method returns true. Any exception, such as
		// unparseable cart JSON, shows a toast with the message and returns false without writing.
		try {
			// A missing key falls back to "[]", so the first add starts from an empty cart.
			String cart_json=myApp.getPreferences().getString("cart_json", "[]");
			JSONArray temp_array=new JSONArray("[]");
			JSONArray cart_json_array=new JSONArray(cart_json);
			JSONObject cart_json_obj=new JSONObject();
			// Every non-matching entry is copied in order, and the matching entry is held back so
			// it can be rebuilt and appended last. If several entries match, each is dropped from
			// the copy and only the last one is kept.
			for (int i = 0; i < cart_json_array.length(); i++) {
				JSONObject obj=cart_json_array.getJSONObject(i);
				if (obj.optString("goods_id").equals(goods_bean.getGoods_id())) {
					if (obj.optString("goods_stage").equals(goods_bean.getGoods_stage())) {
						//更新购物车
						cart_json_obj=obj;
						continue;
					}
				}
				
				temp_array.put(obj);
			}
			// These puts overwrite fields on the reused entry, so the existing cart_buy_cnt
			// survives for the count below. A new entry starts as an empty object.
			cart_json_obj.put("goods_id", goods_bean.getGoods_id());
			cart_json_obj.put("is_speed", goods_bean.getIs_speed());
			cart_json_obj.put("goods_stage", goods_bean.getGoods_stage());
			cart_json_obj.put("goods_title", goods_bean.getGoods_title());
			// Only the first image of the goods is stored in the cart entry.
			cart_json_obj.put("goods_image", goods_bean.getGoods_image().get(0));
			cart_json_obj.put("goods_total",goods_bean.getGoods_total());
			cart_json_obj.put("goods_remain", goods_bean.getGoods_remain());
			cart_json_obj.put("goods_money",goods_bean.getGoods_money());
			cart_json_obj.put("goods_limit",goods_bean.getGoods_limit());
			cart_json_obj.put("goods_price_area", goods_bean.getGoods_price_area());
			//商品是否可预售    0-不可预售  1-可预售
			cart_json_obj.put("goods_can_preSell",isAging);
			//开放购买期数
			cart_json_obj.put("period_max",goods_bean.getGoods_period_max());
			//计算该商品的实际购买次数
			int itemBuyCnt = 0;
			try {
				// itemBuyCnt is always 1 here, so each call adds a single unit before the stock
				// checks.
				itemBuyCnt = Integer.valueOf("1");
			} catch (Exception e) {
				itemBuyCnt = 0;
			}
			// Goods with a purchase limit above zero are always counted as one unit.
			if (goods_bean.getGoods_limit()>0) {
				itemBuyCnt=1;
			}
			
			//商品本次购买数量 检测是否超过库存数量
			if (itemBuyCnt>goods_bean.getGoods_remain()) {
				myApp.showToastInfo("商品数量不能超过商品剩余数量!");
				itemBuyCnt=goods_bean.getGoods_remain();
			}
			//缓存购物车数量 检测是否超过库存数量
			int cart_buy_cnt = cart_json_obj.optInt("cart_buy_cnt") + itemBuyCnt;
			// realCnt records how many units this call actually put in the cart.
			realCnt=itemBuyCnt;
			// For limited goods the stored total is forced to 1, whatever the entry held before.
			if (goods_bean.getGoods_limit()>0) {
				cart_buy_cnt=1;
			}
			//缓存购物车中的购买数量超过商品的剩余数量,则加入实际剩余数量,并提示
			if (cart_buy_cnt>goods_bean.getGoods_remain()) {
				realCnt=goods_bean.getGoods_remain()-cart_json_obj.optInt("cart_buy_cnt");
				myApp.showToastInfo("受限于商品剩余数量,实际放入购物袋"+realCnt+"件");
				cart_buy_cnt=cart_json_obj.optInt("cart_buy_cnt")+realCnt;
			}
			cart_json_obj.put("cart_buy_cnt", cart_buy_cnt);
			// cart_stage_cnt is reset to 1 on every update.
			cart_json_obj.put("cart_stage_cnt", 1);
			temp_array.put(cart_json_obj);
			SharedPreferences.Editor editor=myApp.getPreferences().edit();
			editor.putString("cart_json", temp_array.toString());
			// commit writes synchronously, so the new cart is saved before the toast and the
			// return.
			editor.commit();
			// Limited goods get no success toast, because getGoodsBuyState follows up with its own
			// cart-count refresh.
			if (goods_bean.getGoods_limit()<=0) {
				myApp.showToastInfo("添加购物车成功");
			}
			return true;
		} catch (Exception e) {
			// Any exception ends up here, and the cart is left as it was.
			myApp.showToastInfo("更新购物袋信息失败 "+e.getMessage());
			return false;
		}
			
	}
	/**
	 * Units added by the most recent upBuyCart call. It stays 0 until the first call.
	 */
	static int realCnt;
	//获取商品的购买状态
		//isNeedCache是否从缓存中获取购买状态
		@SuppressWarnings("unused")
		public static void getGoodsBuyState(final MyApplication myApp, final YgGoodsBean goods_bean, boolean isNeedCache) {
			// For limited goods this runs in two passes. The first pass requests the buy state
			// when isNeedCache is true or nothing is cached, and a successful reply calls this
			// method again with false. The second pass reads the cached result: canBuy 1 adds the
			// goods to the cart and tells MainAct2 to refresh the cart count, anything else shows
			// a toast. Unlimited goods skip the server and go straight into the cart.
			String user_id = "";
			// user_id stays "" when there is no logged-in user or the lookup throws, and the
			// request is still sent.
			try {
				user_id = myApp.getUseInfoVo().getUserId();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (goods_bean.getGoods_limit()>0) {
				if (isNeedCache || myApp.getProtocol().fetchGoodsBuyState()==null) {
					myApp.getProtocol().requestGoodsBuyState(myApp, true, user_id, goods_bean.getGoods_id(), goods_bean.getGoods_stage(), new MyHttpCache.ResultListener() {
						
						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							// A failed request returns false with no retry and no message from
							// here.
							if (isSucc) {
							getGoodsBuyState(myApp, goods_bean, false);
							return true;
							}
							return false;
						}
					});
				}else {
					try {
						JSONObject rootJson=myApp.getProtocol().fetchGoodsBuyState();
						if (null!=rootJson) {
							// A res_code other than 1 only shows res_msg, and canBuy is still
							// evaluated.
							if (1!=rootJson.optInt("res_code")) {
								myApp.showToastInfo(rootJson.optString("res_msg"));
							}
							// When canBuy is missing, optInt gives 0, which is handled as "already
							// bought".
							int canBuy=rootJson.optInt("canBuy");
							if (canBuy==1) {
								upBuyCart(myApp, goods_bean,goods_bean.getGoods_can_preSell());
								// The cart-count refresh is sent whether or not upBuyCart reported
								// success.
								MainAct2.myHandler.sendEmptyMessage(Code.UP_CART_COUNT);// 刷新购物车数量
							}else {
								myApp.showToastInfo("已购买过此商品");
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						myApp.showToastInfo(e.getMessage());
					}
				}
			}else {
				// Goods with a limit of 0 or less are added without a server check and without a
				// cart-count message.
				upBuyCart(myApp, goods_bean,goods_bean.getGoods_can_preSell());
			}
		}
		
		/**
		 * Base directory last chosen by refreshStartPageUpdate.
		 */
		static String phonePicsPath;
		//更新启动广告缓存数据
	public static void refreshStartPageUpdate(final MyApplication myApp,final Context context){
		// Asks the server for the start-page image URL. The callback compares the file name in
		// that URL with the file name of the locally recorded path. When they differ, it deletes
		// the old file, clears the "startpage" preference and downloads the new image into
		// <base>/c6c5Img. The callback returns true whether or not the request succeeded.
		myApp.getProtocol().requestStartPageUpdate(context, true, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					if (isSucc) {
						final JSONObject json=myApp.getProtocol().fetchStartPageUpdate();
						if (json.toString()==null||json.toString().equals("")) {
							//文件为空
						}else {
							try {
								// The external SD card path is preferred, and the app's internal
								// files directory is used when it is null.
								if (Tools.getExternalSdCardPath()!=null) {
									phonePicsPath = Tools.getExternalSdCardPath();
								} else {
									phonePicsPath = context.getFilesDir().getAbsolutePath();
								}
									File appDir = new File(phonePicsPath+"/c6c5Img");
									// When the folder is missing, clearing "startpage" makes the
									// local file name "", so the comparison below always triggers
									// a download.
									if (!appDir.exists()) {
										appDir.mkdir();
										//强制更新路径
										SharedPreferencesUtil.putString(GlobalConfig.APP, "startpage",  "",context);
									}
									String start_page_url=json.getString("url");
									// This takes the text after the last "/", so ".../img/a.jpg"
									// gives "a.jpg". A string with no "/" is kept whole, because
									// lastIndexOf returns -1 and -1 + 1 = 0.
									String webFileName=start_page_url.substring(start_page_url.lastIndexOf("/")+1);
									String imgUrl=SharedPreferencesUtil.getString(GlobalConfig.APP, "startpage",  "",context);
									String localFileName=imgUrl.substring(imgUrl.lastIndexOf("/")+1);
								    // When the names match, the cached image is kept and nothing
								    // is downloaded.
								    if (!webFileName.equals(localFileName)) {
								    	File saveFile=new File(imgUrl);
								    	// The result of delete is ignored, and a path that does
								    	// not exist changes nothing.
								    	saveFile.delete();
										SharedPreferencesUtil.putString(GlobalConfig.APP, "startpage", "",context);
										// "startpage" is left empty by this method after the
										// download is started.
										Tools.download(start_page_url,appDir,context);
									}
							} catch (Exception e) {
								// Errors such as a missing "url" key are only printed, and the
								// cache is left as it was.
								e.printStackTrace();
							}
						}
					}
					return true;
				}
			});
	}

	/**
	 * Null or empty input gives "#0084ff", and a string starting with "#" is returned unchanged.
	 * Comma lists, with or without parentheses, are converted: "rgb(255, 0, 128)" becomes "255, 0,
	 * 128" and then "#FF0080". With four parts the first is dropped, so "(1,255,0,0)" gives
	 * "#FF0000". Any other form gives "#000000". A part that is not an integer throws
	 * NumberFormatException to the caller.
	 */
	public static String colorShiftUtil(String str){
		String value;
		if (str!=null&&!str.equals("")) {
			if (!str.startsWith("#")) {
				if (str.contains(",")) {
					if (str.contains("(")) {
						// The text between the first "(" and the last ")" is kept. A "(" with no
						// ")" makes endPos -1, and substring then throws.
						int startPos=str.indexOf("(");
						int endPos=str.lastIndexOf(")");
						str=str.substring(startPos+1, endPos);
					}
					String []numStr=str.split(",");
					if (numStr.length==3) {
						value=toHexEncoding(Integer.valueOf(numStr[0].trim()), Integer.valueOf(numStr[1].trim()), Integer.valueOf(numStr[2].trim()));
					}else if (numStr.length==4) {
						value=toHexEncoding(Integer.valueOf(numStr[1].trim()), Integer.valueOf(numStr[2].trim()), Integer.valueOf(numStr[3].trim()));
					}else {
						value="#000000";
					}
				}else {
					value="#000000";
				}
			}else {
				value=str;
			}
		}else {
			value="#0084ff";
		}
		
		return value;
		
	}
	/**
	 * Each channel is padded to two hex digits and upper-cased, so (10, 255, 3) gives "0a", "ff",
	 * "03" and then "#0AFF03". Values outside 0–255 produce more digits, for example eight for a
	 * negative number.
	 */
	public static String toHexEncoding(int r,int g,int b){
	    String R,G,B;
	    R = Integer.toHexString(r);
	    G = Integer.toHexString(g);
	    B = Integer.toHexString(b);
	    StringBuffer sb = new StringBuffer();
	    R = R.length() ==1 ? "0" +R : R; 
	    G = G.length() ==1 ? "0" +G : G ;
	    B = B.length() ==1 ? "0" +B : B;
	    sb.append("#");
	    sb.append(R.toUpperCase());
	    sb.append(G.toUpperCase());
	    sb.append(B.toUpperCase());
	    return sb.toString();
	    
	}
	
	//充值方式选择
	public static void rechargeData(Context context,Activity activity,String from,String rechargeType,String rechargeMoney,JSONObject json){
		// Dispatches on rechargeType, and the order of tests matters. Any type containing "ZWX_WX"
		// is caught before the exact checks below, and any type containing "JHF" goes to the JHF
		// flow. Types that match nothing open WebView_RechargeAct with recharge_url. A null
		// rechargeType throws NullPointerException.
		if (rechargeType.equals("JD_APP1")) {
			jdOpenPay(activity,from,rechargeMoney, json);
		}else if(rechargeType.equals("CMB_APP_H5")){
			// This branch records the trade number and amount for every caller, not only for
			// "cart".
			String tradeNumber=json.optString("tradeNumber");
			String url=json.optString("recharge_url");
			Intent intent=new Intent(context,WebViewCMBAct.class);
			intent.putExtra("url", url);
			intent.putExtra("from",from);
			context.startActivity(intent);
			Code.tradeNumber=tradeNumber;
			Code.tradeMoney=rechargeMoney;
		}else if(rechargeType.contains("ZWX_WX")){
			// Only "ZWX_WX_APP" uses the in-app SDK, and every other ZWX_WX type goes through the
			// H5 page.
			if (rechargeType.equals("ZWX_WX_APP")) {
				sdk_wx(context, from, rechargeMoney, json);
			}else {
				zwx_wx_h5_pay(context,activity, from, rechargeMoney, json);
			}
		}else if(rechargeType.equals("WX_GZH")){
			sdk_wx(context, from, rechargeMoney, json);
		}else if(rechargeType.equals("WFT_WX_APP")||rechargeType.equals("WFT_WX_WAP")){
			String tradeNumber=json.optString("tradeNumber");
			String result_json=json.optString("result_json");
			String appID=json.optString("appID");
			wftPay(activity,from,result_json,appID,rechargeType,rechargeMoney,tradeNumber);
		}else if (rechargeType.contains("JHF")) {
			// JHF_WX_APP maps to 1 and JHF_ZFB_APP maps to 2. Any other JHF type stays 0, and
			// startJHFPay then lets the SDK offer a choice.
			int type=0;
			if (rechargeType.equals("JHF_WX_APP")) {
				type=1;
			}else if (rechargeType.equals("JHF_ZFB_APP")) {
				type=2;
			}
			String tradeNumber=json.optString("tradeNumber");
			String result_json=json.optString("result_json");
			JHFBean alipayBean = JSON.parseObject(result_json,JHFBean.class);
			startJHFPay(activity,from,rechargeMoney, tradeNumber,alipayBean,type);
		}else if(rechargeType.equals("ZFB_APP")){
			String tradeNumber=json.optString("tradeNumber");
			String result_json=json.optString("result_json");
			AlipayBean alipayBean = JSON.parseObject(result_json,AlipayBean.class);
			alipayPay(activity,from,alipayBean,tradeNumber,rechargeMoney);
		}else if (rechargeType.equals("JD_APP")) {
			jd_app_pay(activity,from,rechargeMoney,json);
		}else if(rechargeType.equals("IAPP_APK")){
			iAppPay(activity,json,from,rechargeMoney);
		}else if(rechargeType.equals("HY_WX_APK")){
			startHeepayService(activity,json,from,rechargeMoney);
		}else{
			// Fallback for unmatched types, shown with a fixed toolbar title.
			String url=json.optString("recharge_url");
			Intent intent=new Intent(context,WebView_RechargeAct.class);
			intent.putExtra("url", url);
			intent.putExtra("from",from);
			intent.putExtra("barname", "第三方支付");
			context.startActivity(intent);
		}
	}
	/**
	 * ZWX 微信H5支付
	 * @param context
	 * @param activity
	 * @param from
	 * @param recharge_money
	 * @param rootJson
	 */
	@SuppressWarnings("static-access")
	private static void zwx_wx_h5_pay(Context context,Activity activity,String from,String recharge_money,JSONObject rootJson){
		// An https result_json is opened in the SDK web view with "&type=android" appended, so the
		// URL is expected to already have a query string. Anything else is used as an Intent
		// action string. If no activity handles that action, startActivity throws
		// ActivityNotFoundException.
		String result_json=rootJson.optString("result_json");
		String tradeNumber=rootJson.optString("tradeNumber");
			if (result_json.startsWith("https://")) {
				if (result_json.contains("prepay_id")) {
					// Everything after the first "prepay_id=" is taken, including later
					// parameters. For example, "...?prepay_id=abc&x=1" gives "abc&x=1".
					String[] p=result_json.split("prepay_id=");
					String prepay_id=p[1];
					Code.wx_H5_Prepay_id=prepay_id;
				}else {
					Code.wx_H5_Prepay_id="";
				}
				WebViewManager webViewManager;
				String prepay_url=result_json+"&type=android";
				webViewManager= new WebViewManager(context);
				webViewManager.showWebView(prepay_url);
				// Sets the paying flag of the screen named by from. For "cart", the trade and the
				// flag are set only when both money and trade number are non-empty.
				if (from!=null&&from.equals("recharge")) {
					UserRechargeAct2.isPaying=true;
				}else if (from!=null&&from.equals("circle")) {
					CartCircleOrderAct.ZWX_APP_H5_PAYING_CIRCLE=true;
				}else if (from!=null&&from.equals("cart")) {
					if (recharge_money!=null&&!"".equals(recharge_money)) {
						if (tradeNumber!=null&&!"".equals(tradeNumber)) {
							Code.tradeNumber=tradeNumber;
							Code.tradeMoney=recharge_money;
							MainCartFragment4.ZWX_APP_H5_Paying=true;
						}
					}
				}
			}else {
				Intent it=new Intent(result_json);
				context.startActivity(it); 
			}
	}
	/**
	 * 微信app支付
	 * @param context
	 * @param from
	 * @param recharge_money
	 * @param rootJson
	 */
	private static void sdk_wx(Context context,String from,String recharge_money,JSONObject rootJson){
		// The trade is recorded for "cart" before result_json is parsed, so it is set even if
		// parsing fails.
		String tradeNumber=rootJson.optString("tradeNumber");
		if (from!=null&&from.equals("cart")) {
			if (recharge_money!=null&&!"".equals(recharge_money)) {
				if (tradeNumber!=null&&!"".equals(tradeNumber)) {
					Code.tradeNumber=tradeNumber;
					Code.tradeMoney=recharge_money;
				}
			}
		}
		String result_json=rootJson.optString("result_json");
		try {
			// Keys missing from result_json become "" through optString. A JSONException ends the
			// method silently, and no payment is sent.
			JSONObject jsonObject=new JSONObject(result_json);
			WXRechargeBean wxRechargeBean=new WXRechargeBean();
			wxRechargeBean.setAppId(jsonObject.optString("appId"));//appId
			wxRechargeBean.setPartnerid(jsonObject.optString("partnerId"));//商户号
			wxRechargeBean.setPrepayid(jsonObject.optString("prepayId"));//预支付交易会话ID ID
			wxRechargeBean.setNoncestr(jsonObject.optString("nonceStr"));//随机字符串
			wxRechargeBean.setTimestamp(jsonObject.optString("timeStamp"));//时间戳
			wxRechargeBean.setSign(jsonObject.optString("sign"));//签名
			wxRechargeBean.setPackageValue(jsonObject.optString("package"));//扩展字段
			genPayReq(context,from,wxRechargeBean,recharge_money,tradeNumber);
		} catch (JSONException e) {
			// 解析失败时不发起支付
		}
	}
	/**
	 * The WeChat API is created with a null app id and registered before the request fields are
	 * copied from the bean.
	 */
	private static void genPayReq(Context context,String from,WXRechargeBean rechargeBean,String pay_money,String tradeNumber){
	    IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		PayReq req=new PayReq();
	    // 将该app注册到微信
	    msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
		req.appId=rechargeBean.getAppId();
		req.partnerId=rechargeBean.getPartnerid();				// 商户号
		req.prepayId=rechargeBean.getPrepayid();				// 预支付交易会话ID ID
		req.packageValue=rechargeBean.getPackageValue();		// 扩展字段
		req.nonceStr=rechargeBean.getNoncestr();				// 随机字符串
		req.timeStamp=rechargeBean.getTimestamp();			// 时间戳
		req.sign=rechargeBean.getSign(); 						// 签名
		sendPayReq(req,msgApi,from,pay_money,tradeNumber);
	}
	@SuppressWarnings("static-access")
	private static void sendPayReq(PayReq req,IWXAPI msgApi,String from,String pay_money,String tradeNumber) {
		 // registerApp runs again here before sendReq.
		 msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
		 boolean sendSuccess=msgApi.sendReq(req);
		 // This repeats the cart recording done in sdk_wx, with the same values.
		 if (from!=null&&from.equals("cart")) {
			 if (pay_money!=null&&!"".equals(pay_money)) {
				 if (tradeNumber!=null&&!"".equals(tradeNumber)) {
					 Code.tradeNumber=tradeNumber;
					 Code.tradeMoney=pay_money;
				 }
			 }
		 }
		 WXPayEntryActivity.rechargeFrom=from;
		 // isSeed is true only when sendReq succeeded and from is "cart". When sendReq succeeds,
		 // from must not be null.
		 if (sendSuccess&&from.equals("cart")) {
			 WXPayEntryActivity.isSeed=true;
			 System.out.println("trade:"+tradeNumber+",money:"+Code.tradeMoney);
		 }else {
			 WXPayEntryActivity.isSeed=false;
		 }
		 
	}
	/**
	 * JD_APP钱包充值
	 * @param activity
	 * @param from
	 * @param recharge_money
	 * @param rootJson
	 */
	private static void jd_app_pay(Activity activity,String from,String recharge_money,JSONObject rootJson){
		// result_json is mapped by fastjson onto JDRechargeBean by field name.
		String tradeNumber=rootJson.optString("tradeNumber");
		String result_json=rootJson.optString("result_json");
		JDRechargeBean jdRechargeBean=JSON.parseObject(result_json, JDRechargeBean.class);
		jdPay(activity,from,jdRechargeBean,recharge_money,tradeNumber);
	}
	private static void jdOpenPay(Activity activity,String from,String pay_money,JSONObject rootJson){

	}
	/**
	 * JD钱包支付
	 * @param from
	 * @param jdRechargeBean
	 * @param pay_money 充值金额
	 * @param tradeNumber 充值订单号
	 */
	private static void jdPay(Activity activity,String from,JDRechargeBean jdRechargeBean,String pay_money,String tradeNumber){
		// Copies every bean field into TradeInfo, then calls WePay.pay. Any non-empty string it
		// returns is shown as a toast.
		TradeInfo tradeInfo=new TradeInfo();
		tradeInfo.token=jdRechargeBean.getToken();
		tradeInfo.merchantRemark=jdRechargeBean.getMerchantRemark();
		tradeInfo.merchantJdPin=jdRechargeBean.getMerchantJdPin();
		tradeInfo.merchantUserId=jdRechargeBean.getMerchantUserId();
		tradeInfo.merchantMobile=jdRechargeBean.getMerchantMobile();
		tradeInfo.merchantNum=jdRechargeBean.getMerchantNum();
		tradeInfo.tradeNum=jdRechargeBean.getTradeNum();
		tradeInfo.tradeName=jdRechargeBean.getTradeName();
		tradeInfo.tradeDescription=jdRechargeBean.getTradeDescription();
		tradeInfo.tradeTime=jdRechargeBean.getTradeTime();
		tradeInfo.tradeAmount=jdRechargeBean.getTradeAmount();
		tradeInfo.currency=jdRechargeBean.getCurrency();
		tradeInfo.notifyUrl=jdRechargeBean.getNotifyUrl();
		tradeInfo.merchantSign=jdRechargeBean.getMerchantSign();
		
		String data = WePay.pay(activity, tradeInfo, 1);
        if (!TextUtils.isEmpty(data)){
        	 Toast.makeText(activity, data, Toast.LENGTH_SHORT).show();
        }
        
        // The trade is recorded after WePay.pay returns. A null from throws here.
        if (from.equals("cart")) {
			if (pay_money!=null&&!"".equals(pay_money)) {
				if (tradeNumber!=null&&!"".equals(tradeNumber)) {
					Code.tradeNumber=tradeNumber;
					Code.tradeMoney=pay_money;
				}
			}
		}
	}
	/**
	 * JHF充值
	 * @param activity
	 * @param from
	 * @param pay_money
	 * @param tradeNumber
	 * @param jhfBean
	 * @param type 1-微信 2-支付宝 其他-选择支付方式
	 */
	private static void startJHFPay(Activity activity,String from,String pay_money,String tradeNumber,JHFBean jhfBean,int type){
		// Builds the 15 parameters the JHF SDK takes from the bean. A null bean throws at the
		// print.
		System.out.println("jhfBean---"+jhfBean.toString());
			HashMap<String, String> ht = new HashMap<String, String>();
			
		    ht.put("version",jhfBean.getVersion());
		    ht.put("merid", jhfBean.getMerid());
		    ht.put("mername", jhfBean.getMername());
		    ht.put("policyid", jhfBean.getPolicyid());
		    ht.put("merorderid", jhfBean.getMerorderid());
		    ht.put("paymoney",jhfBean.getPaymoney());
		    ht.put("productname", jhfBean.getProductname());
		    ht.put("productdesc", jhfBean.getProductdesc());
		    ht.put("userid", jhfBean.getUserid());
		    ht.put("username", jhfBean.getUsername());
		    ht.put("email", jhfBean.getEmail());
		    ht.put("phone", jhfBean.getPhone());
		    ht.put("extra", jhfBean.getExtra());
			ht.put("custom", jhfBean.getCustom());
			ht.put("md5", jhfBean.getMd5());
			// Type 1 and type 2 start the SDK on the fixed option constants 5 and 6, and any other
			// type opens the SDK's own selection.
			if (type==1) {
				JHpayInterface.startPaymentNoSelectionInterface(activity, ht,5);
			}else if (type==2) {
				JHpayInterface.startPaymentNoSelectionInterface(activity, ht,6);
			}else {
				JHpayInterface.startPayment(activity, ht);	
			}
			// For "cart", the trade is recorded after the SDK call returns.
			if (from.equals("cart")) {
				if (pay_money!=null&&!"".equals(pay_money)) {
					if (tradeNumber!=null&&!"".equals(tradeNumber)) {
						Code.tradeNumber=tradeNumber;
						Code.tradeMoney=pay_money;
					}
				}
			}
	}
	/**
	 * 支付宝支付
	 * @param activity
	 * @param from
	 * @param orderInfo
	 * @param tradeNumber
	 * @param tradeMoney
	 */
	@SuppressWarnings("static-access")
	private static void alipayPay(final Activity activity,final String from,AlipayBean orderInfo,final String tradeNumber,final String tradeMoney){
		// The signed order string is the message followed by quoted sign and sign_type. For
		// example, msg "a=1" with sign "xyz" gives a=1&sign="xyz"&sign_type="RSA".
		String payinfo=orderInfo.getMsg()+"&sign=\""+orderInfo.getSign()+"\"" + "&sign_type=\"" + "RSA" +"\"";

		 final String payInfo=payinfo;
	        
	        // PayTask.pay blocks until the user finishes, so it runs on a new thread. The result
	        // reaches alipayHandler with what=SDK_PAY_FLAG and arg1 set to 1 for "cart", otherwise 0.
	        Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					PayTask alipay = new PayTask(activity);
		            // 调用支付接口
		            String result = alipay.pay(payInfo);
		            Message msg = new Message();
		            msg.what = OnRechargeReceiver.SDK_PAY_FLAG;
		            msg.obj = result;
		            int arg1=0;
		            // The cart trade is recorded on the worker thread after pay returns and before
		            // the message is posted.
		            if (from.equals("cart")) {
						arg1=1;
						if (tradeMoney!=null&&!"".equals(tradeMoney)) {
							if (tradeNumber!=null&&!"".equals(tradeNumber)) {
								Code.tradeNumber=tradeNumber;
								Code.tradeMoney=tradeMoney;
							}
						}
					}
		            msg.arg1=arg1;
		            OnRechargeReceiver.alipayHandler.sendMessage(msg);
				}
	           
	        };
			// The thread is not kept, so a started payment cannot be cancelled from here.
			Thread payThread = new Thread(payRunnable);
			payThread.start();
	}
	/**
	 * WFT微信支付
	 * @param activity
	 * @param from
	 * @param result_json
	 * @param appID
	 * @param pay_type
	 * @param result_money
	 * @param tradeNumber
	 */
	@SuppressWarnings("static-access")
	private static void wftPay(Activity activity,String from,String result_json, String appID, String pay_type, String result_money,String tradeNumber) {
		// "WFT_WX_APP" sends the token and app id to the app flow. Every other type goes to the H5
		// flow with the amount and order number. Double.parseDouble turns "12.50" into 12.5. A
		// null, empty or non-numeric amount throws there, before anything is recorded.
		RequestMsg msg = new RequestMsg();
		if (pay_type.equals("WFT_WX_APP")) {// WX_APP微信支付
			msg.setTokenId(result_json);
			msg.setTradeType(MainApplication.WX_APP_TYPE);
			msg.setAppId(appID);
			PayPlugin.unifiedAppPay(activity, msg);
		} else {
			msg.setMoney(Double.parseDouble(result_money));
			msg.setTokenId(result_json);
			msg.setOutTradeNo(tradeNumber);
			msg.setTradeType(MainApplication.PAY_WX_WAP);
			PayPlugin.unifiedH5Pay(activity, msg);
		}
		// The cart trade is recorded after the plugin call returns.
		if (from.equals("cart")) {
			if (result_money!=null&&!"".equals(result_money)) {
				if (tradeNumber!=null&&!"".equals(tradeNumber)) {
					Code.tradeNumber=tradeNumber;
					Code.tradeMoney=result_money;
				}
			}
		}
	}
	
	//请求微信的TOKEN
	public static void requestWXLoginToken(final MyApplication myApp, final Context context,final WebViewVideoAct.OnRequestUserToken onRequestUserToken){
		// The listener gets the fetched token on success and "" on failure, once per request
		// result.
		myApp.getProtocol().requestWXLoginToken(context, true, new MyHttpCache.ResultListener() {
			
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				 if (isSucc) {
					 String wxLoginToken=myApp.getProtocol().fetchWXLoginToken();
					 onRequestUserToken.onRequestUserToken(wxLoginToken);
					 return true;
				}else {
					onRequestUserToken.onRequestUserToken("");
					return false;
				}
			}
		});
	}
	//启动爱贝支付
	private static void iAppPay(Activity app,JSONObject params,String from,String result_money){
		// A missing "result_json", "appid" or "transid" throws JSONException, which is printed,
		// and no payment starts. The SDK is initialised with the app id before startPay gets
		// "transid=T&appid=A".
		try {
			String tradeNumber=params.optString("tradeNumber");
			JSONObject json=new JSONObject(params.getString("result_json"));
			//初始化支付SDK
			IAppPay.init(app, json.getString("appid"));
			//设置交易流水号和支付所属应用ID
			String transid_appid="transid="+json.getString("transid")+"&appid="+json.getString("appid");
			IAppPay.startPay(app, transid_appid, new IPayResultCallback() {
				
				@Override
				public void onPayResult(int resultCode, String signValue, String resultInfo) {
					// Only result code 0 records the cart trade, so this flow records it only
					// after the payment succeeds.
					if (resultCode==0) {
						if (from.equals("cart")) {
							if (result_money!=null&&!"".equals(result_money)) {
								if (tradeNumber!=null&&!"".equals(tradeNumber)) {
									Code.tradeNumber=tradeNumber;
									Code.tradeMoney=result_money;
								}
							}
						}
						Toast.makeText(app, "支付完成", Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(app, resultInfo, Toast.LENGTH_LONG).show();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Both keys are read with getString, so a missing key throws JSONException, which is printed,
	 * and no payment starts. The plugin receives the four fields joined by commas, for example
	 * "t,a,b,p".
	 */
	public static void startHeepayService(Activity activity,JSONObject json,String from,String result_money) {
		try {
			String result_json=json.getString("result_json");
			String tradeNumber=json.getString("tradeNumber");
			PaymentInfo _paymentInfo = JSON.parseObject(result_json,PaymentInfo.class);
			HeepayPlugin.pay(activity, _paymentInfo.getToken_id() + ","
							+ _paymentInfo.getAgent_id() + ","
							+ _paymentInfo.getAgent_bill_id() + ","
							+ _paymentInfo.getPay_type());
			if (from.equals("cart")) {
				if (result_money!=null&&!"".equals(result_money)) {
					if (tradeNumber!=null&&!"".equals(tradeNumber)) {
						Code.tradeNumber=tradeNumber;
						Code.tradeMoney=result_money;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	//htmlurl地址
	public static void requestMemberAD(final MyApplication myApp, final Context context,final WebView webView){
		((MyActivity)context).showProgressDialog();
		// The context must be a MyActivity, because the cast is used to show the dialog and, in
		// the callback, to hide it for either outcome. On success, loadUrl is posted to
		// WebViewVideoAct.myHandler. On failure nothing is loaded.
		myApp.getProtocol().requestMemberAD(context, true, new MyHttpCache.ResultListener() {
			
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				((MyActivity)context).hideProgressDialog();
				if (isSucc) {
					final JSONObject memberADJson=myApp.getProtocol().fetchMemberAD();
					WebViewVideoAct.myHandler.post(new Runnable() {
						
						@Override
						public void run() {
							try {
								webView.loadUrl(memberADJson.getString("url"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					return true;
				}else {
					return false;
				}
			}
		});
	}
	
	//menu_last_link
	public static void urlIntentJudge(final MyApplication myApp,final Context context,final String menuUrl,String title){
		// Routes a menu link in this order. "allgoods" anywhere opens a category through
		// MainAct2's handler. A "goodsInfo" prefix opens goods details. An "http" prefix opens
		// WebViewVideoAct. Anything else becomes an implicit intent. The outer catch prints any
		// exception, so a link that cannot be parsed or opened does nothing.
		try {
		boolean isCartegoryGoods=menuUrl.contains("allgoods");
		 if (isCartegoryGoods) {
			 // Without a "?" after the first character, a category link does nothing.
			 int i=menuUrl.indexOf("?");
			 if (i>0) {
				 try {
					 // Parameters must come in the order plate_id, class_id, brand_id, plate_name.
					 // For example, "allgoods?plate_id=3&class_id=7&brand_id=9&plate_name=Tyres"
					 // gives 3, 7, 9 and "Tyres". A missing or reordered key makes substring
					 // throw, and the link is ignored.
					 if (menuUrl.contains("&class_id=")) {
							String s=menuUrl.substring(i+1, menuUrl.length());
							int j=s.indexOf("plate_id=");
							int k=s.indexOf("&class_id=");
							int n=s.indexOf("&brand_id=");
							int l=s.indexOf("&plate_name=");
							String plate_id=s.substring(j+"plate_id=".length(), k);
							String class_id=s.substring(k+"&class_id=".length(), n);
							String brand_id=s.substring(n+"&brand_id=".length(), l);
							String plate_name=s.substring(l+"&plate_name=".length(), s.length());
							Message msg=MainAct2.myHandler.obtainMessage();
							msg.what=999;
							msg.obj=1;
							Bundle bundle=new Bundle();
							bundle.putString("act", "class_intro");
							bundle.putString("actionbar", plate_name);
							bundle.putString("current_plate_id", plate_id);
							bundle.putString("current_class_id", class_id);
							bundle.putString("current_brand_id", brand_id);
							msg.setData(bundle);
							MainAct2.myHandler.sendMessage(msg);
						} else {
							// Without class_id, only plate_id and the trailing plate_name are
							// read, in that order.
							String s=menuUrl.substring(i+1, menuUrl.length());
							int j=s.indexOf("plate_id=");
							int l=s.indexOf("&plate_name=");
							String plate_id=s.substring(j+"plate_id=".length(), l);
							String plate_name=s.substring(l+"&plate_name=".length(), s.length());
							Message msg=MainAct2.myHandler.obtainMessage();
							msg.what=999;
							msg.obj=1;
							Bundle bundle=new Bundle();
							bundle.putString("act", "class_intro");
							bundle.putString("actionbar", plate_name);
							bundle.putString("current_plate_id", plate_id);
							msg.setData(bundle);
							MainAct2.myHandler.sendMessage(msg);
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
			 }
		}else {
			boolean isHTMLGoods=menuUrl.startsWith("goodsInfo");
			if (isHTMLGoods) {
				int i=menuUrl.indexOf("?");
				if (i>0) {
					try {
						String s=menuUrl.substring(i+1, menuUrl.length());
						// goodsId must come before goodsStage. For example,
						// "goodsInfo?goodsId=12&goodsStage=4" gives "12" and "4".
						int j=s.indexOf("goodsId=");
						int k=s.indexOf("&goodsStage=");
						String goodsId=s.substring(j+"goodsId=".length(), k);
						String goodsStage=s.substring(k+"&goodsStage=".length(), s.length());
						Intent intent=new Intent(context,GoodsDetailAct.class);
						intent.putExtra("current_goods_id", goodsId);
						intent.putExtra("current_stage_id", goodsStage);
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else {
				if (menuUrl.startsWith("http")) {
					boolean isWXUrl=menuUrl.startsWith(GlobalConfig.HOST_WX);
					if (isWXUrl) {
						// For a logged-in user a login token is requested first. The page opens in
						// the callback whether or not that request succeeded.
						if (myApp.getUseInfoVo()!=null&&myApp.getUseInfoVo().getUserId()!=null) {
							myApp.getProtocol().requestWXLoginToken(context,true, new MyHttpCache.ResultListener() {
								
								@Override
								public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
									myApp.getProtocol().fetchWXLoginToken();
									Intent intent=new Intent();
									intent.setClass(context, WebViewVideoAct.class);
									intent.putExtra("url", menuUrl);
									context.startActivity(intent);
									return true;
								}
							});
						}else {
							Intent intent=new Intent();
							intent.setClass(context, WebViewVideoAct.class);
							intent.putExtra("url", menuUrl);
							context.startActivity(intent);
						}
					}else {
						// Other web links get the caller's title as barname2 and empty share
						// fields.
						Intent intent=new Intent(context,WebViewVideoAct.class);
						intent.putExtra("url", menuUrl);
						intent.putExtra("barname", "");
						intent.putExtra("barname2", title);
						intent.putExtra("shareLink", "");
						intent.putExtra("shareContent", "");
						intent.putExtra("shareTitle", "");
						context.startActivity(intent);
					}
				}else {
					// Keywords are tested in the order recharge, announce, circle, car, discover,
					// and the first match sets the action. Recharge needs a logged-in user and
					// otherwise opens the login screen. With no keyword the intent carries only
					// the data URI.
					Intent intent=new Intent();
					if (menuUrl.contains("recharge")) {
						if (myApp.getUseInfoVo()==null) {
							Intent intents=new Intent(context,UserLoginAct.class);
							context.startActivity(intents);
							return;
						}
						intent.setAction("intent.show.recharge");
					}else if (menuUrl.contains("announce")) {
						intent.setAction("intent.show.announce");
					}else if (menuUrl.contains("circle")) {
						intent.setAction("intent.show.circle");
					}else if (menuUrl.contains("car")) {
						intent.setAction("intent.show.car");
					}else if (menuUrl.contains("discover")) {
						intent.setAction("intent.show.discover");
					}
					intent.setData(Uri.parse(menuUrl));
					context.startActivity(intent);
				 }
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
