/*
 * Shows a web page with JavaScript enabled, titled from barname2 or, if that is empty, from
 * barname. The marker "member_ad" hands loading to Utils.requestMemberAD. A URL on
 * GlobalConfig.HOST_WX for a logged-in user is loaded only after a login token arrives and is set
 * as a cookie. Any other URL is loaded directly. The back key steps through the page history
 * before leaving the activity.
 */
package com.telvatia.chelaichewang.act.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.util.Utils;

/**
 * 网页 (活动, 赚取, 图文详情等): 标题取 barname2, 否则 barname.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewVideoAct extends MyActivity {
	/**
	 * Recreated on each onCreate; this class posts nothing to it itself.
	 */
	public static Handler myHandler;
	private WebView webView;

	/**
	 * Receives the login token. The URL load happens inside the callback so the cookie is in place
	 * first.
	 */
	public interface OnRequestUserToken {
		public void onRequestUserToken(String token);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_video);
		myHandler = new Handler();
		String barname = getIntent().getStringExtra("barname2");
		if (barname == null || "".equals(barname)) {
			barname = getIntent().getStringExtra("barname");
		}
		((TextView) findViewById(R.id.actionbar_tv_name)).setText(barname);
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.video_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		final String url = getIntent().getStringExtra("url");
		if ("member_ad".equals(getIntent().getStringExtra("marker"))) {
			Utils.requestMemberAD(myApp, this, webView);
		} else if (url != null && url.startsWith(GlobalConfig.HOST_WX) && myApp.getUseInfoVo() != null) {
			// 本站 H5 页面凭 cookie 中的登录凭证认出用户
			Utils.requestWXLoginToken(myApp, this, new OnRequestUserToken() {
				@Override
				public void onRequestUserToken(String token) {
					// The cookie is set for the host before loadUrl, so the very first page
					// request already carries the token.
					CookieManager.getInstance().setCookie(GlobalConfig.HOST_WX, "loginToken=" + token);
					webView.loadUrl(url);
				}
			});
		} else {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the web history first; only when there is no history left does it fall
		// through and close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
