/*
 * Shows either a web page or an HTML fragment in a WebView, chosen from the starting intent's
 * extras. A non-empty goods_id starts a goods-detail request. On success, refreshGoodsDetail runs
 * again with update false, reads the cached JSON and hands its goods_detail to setData for
 * display. Otherwise a non-empty content extra is wrapped into a full HTML page and loaded against
 * GlobalConfig.HTTP_HOST. Failing that, url is loaded, by POST when a post body was given and by
 * GET when not. Page script can close the screen through the webReturn bridge, which posts
 * finish() onto mHandler; onDestroy clears that queue.
 */
package com.telvatia.chelaichewang.act.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class WebViewAct extends MyActivity {

	// Starting address; shouldOverrideUrlLoading compares links against it to decide whether to
	// repeat the POST.
	private String url;
	private WebView webView;

	private Intent intent;
	private Context context;
	// 商品id
	private String goods_id;
	// 来源
	private String from = "";

	// Request body for POST loads, kept without a leading "?".
	private String post;

	private ProgressBar pb;

	private String content;
	private String content_style;

	// 用于控制是否需要针对<img>标签做自适应显示
	private boolean autoSize = true;

	private String bar_name;

	// Created on the main thread during construction, so runnables posted from the script bridge
	// run on the UI thread.
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web_webview);

		context = this.getWindow().getContext();
		intent = getIntent();

		goods_id = intent.getStringExtra("goods_id");
		if (goods_id != null && !"".equals(goods_id)) {
			refreshGoodsDetail(true, goods_id);
		}

		url = intent.getStringExtra("url");
		from = intent.getStringExtra("from");
		post = intent.getStringExtra("post");
		// Strips a query-style prefix, so "?a=1&b=2" becomes "a=1&b=2".
		if (post != null && !"".equals(post) && post.startsWith("?")) {
			post = post.substring(1, post.length());
		}

		// Defaults to false when the extra is absent, replacing the field's initial true.
		autoSize = intent.getBooleanExtra("autosize", false);
		content = intent.getStringExtra("content");
		content_style = intent.getStringExtra("content_style");

		bar_name = intent.getStringExtra("barname");

		initBarView();

		pb = (ProgressBar) findViewById(R.id.pb);
		pb.setMax(100);

		webView = (WebView) findViewById(R.id.detail_web);
		webView.setWebViewClient(new WebViewClient() {

			// Returning true means the WebView does not load the link itself; this method loads
			// it. Only a link equal to the starting url, with a post body present, is sent by
			// POST; every other link is loaded by GET.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// 打开时的页面再用POST，其他链接用GET
				if (post != null && !"".equals(post) && url.equals(WebViewAct.this.url)) {
					webView.postUrl(url, EncodingUtils.getBytes(post, "BASE64"));
				} else {
					webView.loadUrl(url);
				}

				return true;
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				pb.setProgress(newProgress);
				// The bar is hidden on the first page to reach 100, and nothing here shows it
				// again for later pages.
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		// 用于处理图片自适应
		if (autoSize) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setDisplayZoomControls(false);
			webView.getSettings().setLoadsImagesAutomatically(true);
		}

		// 设置WebView属性，运行执行js脚本
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置是否支持缩放
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

		// Inline content takes precedence, and url and post are then not loaded at all.
		if (content != null && !"".equals(content)) {
			String head, end;
			// Only an "<HTML" or "<html" prefix counts as a full page. For example, "<p>hi</p>"
			// becomes "<html><head>…metas…content_style</head><body><p>hi</p></body></html>".
			if (!content.startsWith("<HTML") && !content.startsWith("<html")) {
				head =
						"<html><head>"
								+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
								+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>"
								+ (content_style == null ? "" : content_style) + "</head>" + "<body>";
				end = "</body></html>";
				content = head + content + end;
			}
			webView.getSettings().setDefaultTextEncodingName("utf-8");
			// The base URL lets relative links and images in the fragment resolve against
			// GlobalConfig.HTTP_HOST.
			webView.loadDataWithBaseURL(GlobalConfig.HTTP_HOST, content, "text/html", "utf-8", "");
		} else {
			if (post != null && !"".equals(post)) {
				webView.postUrl(url, EncodingUtils.getBytes(post, "BASE64"));
			} else {
				webView.loadUrl(url);
			}
		}

		// Exposes the bridge to page script as window.webReturn, so a page calls
		// webReturn.webReturn(status, remsg).
		webView.addJavascriptInterface(new WebReturn(), "webReturn");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops any finish runnables posted by the bridge but not yet run.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 支付结果监听
	 * 
	 * @param result
	 */
	private void payResultListener(boolean result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		setResult(Code.RECHANGE_OK, intent);
		finish();
	}

	private void initBarView() {
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewAct.this.finish();
			}
		});

		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(bar_name);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			this.webView.goBack();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		switch (requestCode) {
			case 1:
				startActivity(intent);
				break;
			default:
				super.startActivityForResult(intent, requestCode, options);
				break;
		}
	}

	/**
	 * 用于监控并销毁当前页面
	 */
	class WebReturn {
		@JavascriptInterface
		public void webReturn(String status, String remsg) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}
	}

	/**
	 * 获取商品详情
	 * 
	 * @param update
	 * @param goods_id
	 */
	public void refreshGoodsDetail(boolean update, final String goods_id) {
		// update true always goes to the network. With update false, the cached detail is read,
		// but a null cache triggers a new request.
		if (update || myApp.getProtocol().fetchGoodsDetail() == null) {
			// 网络加载信息
			myApp.getProtocol().requestGoodsDetail(context, true, goods_id, new MyHttpCache.ResultListener() {

				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					hideProgressDialog();

					if (isSucc) {
						// Re-enters with update false so the freshly cached JSON is read and
						// rendered.
						refreshGoodsDetail(false, goods_id);
					}
					return isSucc;
				}

			});
		} else {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchGoodsDetail();

				if (rootJson != null) {
					// A res_code other than 1, including a missing one that optInt reads as 0,
					// shows res_msg as a toast.
					if (1 != rootJson.optInt("res_code")) {
						myApp.showToastInfo(rootJson.optString("res_msg"));
					} else {
						// optString returns "" for a missing key, so this effectively tests for a
						// non-empty goods_detail.
						if (rootJson.optString("goods_detail") != null && !"".equals(rootJson.optString("goods_detail"))) {
							String con = rootJson.optString("goods_detail");
							setData(con);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	// Wraps and loads a fragment exactly as onCreate does for the content extra; null or empty
	// input leaves the WebView untouched.
	private void setData(String content_b) {

		if (content_b != null && !"".equals(content_b)) {
			String head, end;
			if (!content_b.startsWith("<HTML") && !content_b.startsWith("<html")) {
				head =
						"<html><head>"
								+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
								+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>"
								+ (content_style == null ? "" : content_style) + "</head>" + "<body>";
				end = "</body></html>";
				content_b = head + content_b + end;
			}
			webView.getSettings().setDefaultTextEncodingName("utf-8");
			webView.loadDataWithBaseURL(GlobalConfig.HTTP_HOST, content_b, "text/html", "utf-8", "");
		}
	}
}
