/*
 * Sends an API request through the inherited generalRequest, parses the reply as JSON, stores it
 * in MyApplication under the API name, and then reports to a ResultListener. Callers read the
 * stored JSON back from the application, so a listener should read it only once its OnResult call
 * arrives. TestThread and TestHandler let debug code post a success callback from a background
 * thread.
 */
package com.telvatia.chelaichewang;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求接口并把返回的 json 按接口名存入 MyApplication, 再在主线程回调 ResultListener.
 * isSucc: 收到了 json 应答 (res_code 由调用者判断); 订单信息失效时为 false.
 */
public class MyHttpCache extends MyHttp {
	/** 服务器告知订单信息失效 (如支付方式已不可用) 的 res_code */
	public static final int RES_CODE_ORDER_INFO_FAIL = 3;

	protected MyApplication myApp;
	protected Context context;

	public MyHttpCache(MyApplication myApp, Context context) {
		super(context);
		this.myApp = myApp;
		this.context = context;
	}

	public interface ResultListener {
		boolean OnResult(boolean isSucc, ResultListenerCodeEnum code);
	}

	/**
	 * @param need_cache 应答都会存入缓存, 以便 fetchX() 读取
	 * @param isGet      false: POST 表单
	 */
	public void request(Context context, boolean need_cache, boolean isGet, final String api,
			ArrayList<String> paramsName, ArrayList<String> paramsValue, final ResultListener resultListener) {
		generalRequest(api, new HttpResponseListener<String>() {
			@Override
			public void responseListener(String result) {
				JSONObject json = null;
				try {
					json = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A body that cannot be parsed, or is not a JSON object, leaves json null. The
				// listener then gets false with FAIL and nothing is stored, so any earlier cached
				// reply for this api stays in place.
				if (json == null) {
					resultListener.OnResult(false, ResultListenerCodeEnum.RESULT_LISTENER_CODE_FAIL);
					return;
				}
				// The reply is stored before the res_code check, so even an order-info failure
				// reply can be read from the cache.
				myApp.setProtocolContent(api, json);
				// optInt returns 0 when res_code is missing or not numeric, so such replies count
				// as success; only the exact value 3 takes this branch.
				if (json.optInt("res_code") == RES_CODE_ORDER_INFO_FAIL) {
					resultListener.OnResult(false, ResultListenerCodeEnum.RESULT_ORDER_INFO_FAIL);
				} else {
					resultListener.OnResult(true, ResultListenerCodeEnum.RESULT_LISTENER_CODE_SUCCEED);
				}
			}
		}, paramsName, paramsValue, true, isGet);
	}

	/**
	 * 调试模式: 读取 assets 中的接口数据存入缓存.
	 */
	protected void loadAssetsJson(String name) {
		try {
			InputStream in = context.getAssets().open(name);
			// The \A delimiter makes next() return the whole stream as one token. An empty asset
			// gives "", which JSONObject rejects, so nothing is stored and the exception is
			// logged.
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			myApp.setProtocolContent(name, new JSONObject(scanner.hasNext() ? scanner.next() : ""));
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 调试模式下在后台线程结束后通知 TestHandler */
	public static class TestThread implements Runnable {
		private Handler handler;

		public TestThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			// Only the arrival of the message matters, because TestHandler ignores msg.what.
			handler.sendEmptyMessage(0);
		}
	}

	/** 在主线程回调成功 */
	public static class TestHandler extends Handler {
		private ResultListener resultListener;

		public TestHandler(ResultListener resultListener) {
			super(Looper.getMainLooper());
			this.resultListener = resultListener;
		}

		@Override
		public void handleMessage(Message msg) {
			resultListener.OnResult(true, ResultListenerCodeEnum.RESULT_LISTENER_CODE_SUCCEED);
		}
	}
}
