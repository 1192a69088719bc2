/*
 * Requests the WeChat-login token on a background thread. Each start quits the looper of any
 * earlier handler, starts a new HandlerThread and posts one message to it. That message makes the
 * handler send "wx_login_token.do" with empty parameters through the app's protocol object. On
 * success the service stops itself if it is still marked as running. A failed request is not
 * retried here; a later start sends it again.
 */
package com.telvatia.chelaichewang.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.util.PollingTokenServiceUtils;

import java.util.ArrayList;

/**
 * 微信登录时，在后台线程向服务器请求 token 的服务
 * 
 */
public class PollingTokenService extends Service {
	/**
	 * Used both to check whether the service is running and to stop it after a successful request.
	 */
	public static final String ACTION = "com.telvatia.chelaichewang.Service.PollingTokenService";

	Context context;
	MyApplication myApp;
	/**
	 * Handler of the current background thread, replaced on every start and used to quit that
	 * thread's looper.
	 */
	myHandler myHandler_2;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		this.context = this;
		myApp = (MyApplication) getApplication();
	}

	@Override
	public void onStart(Intent intent, int startId) {

		// Quitting the previous looper before creating a new thread stops repeated starts from
		// leaving older threads running.
		if (myHandler_2 != null) {
			myHandler_2.getLooper().quit();
		}
		// 创建一个后台线程
		HandlerThread handlerThread = new HandlerThread("handler_thread");
		handlerThread.start();

		myHandler_2 = new myHandler(handlerThread.getLooper());
		// The message content is never read; handleMessage sends the same request for any message.
		myHandler_2.sendEmptyMessage(0);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (myHandler_2 != null) {
			myHandler_2.getLooper().quit();
		}
		stopSelf();
	}

	/**
	 * 请求token
	 */
	private void requestToken(Context context, boolean bl, MyHttpCache.ResultListener rl) {
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<String> values = new ArrayList<String>();
		// Both parameter lists are empty, so the request carries only the endpoint name.
		myApp.getProtocol().request(context, bl, false, "wx_login_token.do", keys, values, rl);
	}

	class myHandler extends Handler {
		public myHandler() {
		}

		public myHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs on the background thread; the listener returns isSucc to the protocol as its
			// own result.
			requestToken(context, true, new MyHttpCache.ResultListener() {

				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					if (isSucc) {
						// 请求成功后停止服务
						boolean isWorking = PollingTokenServiceUtils.isServiceWork(myApp, PollingTokenService.ACTION);
						if (isWorking) {

							PollingTokenServiceUtils.stopPollingService(myApp, PollingTokenService.class,
									PollingTokenService.ACTION);
						}
					}
					return isSucc;
				}
			});
		}
	}

}
