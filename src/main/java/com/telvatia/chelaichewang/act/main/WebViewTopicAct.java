/*
 * Shows a topic page from the "url" extra in a WebView and gives page script an "android" bridge.
 * Through it the page can supply share data, ask for the logged-in user id, open share or invite
 * screens, and close itself from a server status check. setShareData stores link, title and
 * content, then messages myHandler. The handler, on the UI thread, shows the action bar's share
 * text and wires it to open login or ShareAct with those stored fields. Links on the starting
 * URL's host stay in the WebView; any other host, and every download, is handed to an external app
 * through ACTION_VIEW.
 */
package com.telvatia.chelaichewang.act.main;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.main.activity.InviteFriendActivity;
import com.telvatia.chelaichewang.act.user.ShareAct;
import com.telvatia.chelaichewang.act.user.UserLoginAct;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class WebViewTopicAct extends MyActivity {
	private WebView wvShow;
	String bar_name = "";// 标题栏名称
	private ProgressBar pb;
	private Handler myHandler;
	private String link;
	private String title;
	private  TextView tv_right;
	private String content;// 分享内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web_webview);
		// Built in onCreate on the main thread, so the view changes below are made on the UI
		// thread. The message's what value is not inspected.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				tv_right.setVisibility(View.VISIBLE);
				tv_right.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Without a logged-in user the share button leads to login, passing
						// select=home.
						if (myApp.getUseInfoVo() == null) {

							Intent intent = new Intent(WebViewTopicAct.this,
									UserLoginAct.class);
							intent.putExtra("select", "home");
							startActivity(intent);
						} else {
							ShareAct popwindow = new ShareAct(WebViewTopicAct.this,
									title, content, link,
									"http://wx.example/static/img/icon/shareIcon.jpg");
							popwindow.show();
						}
					}
				});
			}
		};

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");

		pb = (ProgressBar) findViewById(R.id.pb);
		pb.setMax(100);

		wvShow = (WebView) findViewById(R.id.detail_web);
		bar_name = intent.getStringExtra("barname");
		initBarView();
		wvShow.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		wvShow.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				pb.setProgress(newProgress);
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		wvShow.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wvShow.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		wvShow.getSettings().setUseWideViewPort(true);
		wvShow.getSettings().setLoadWithOverviewMode(true);
		wvShow.getSettings().setDisplayZoomControls(false);
		wvShow.getSettings().setLoadsImagesAutomatically(true);

		// 设置WebView属性，运行执行js脚本
		wvShow.getSettings().setJavaScriptEnabled(true);
		// 设置是否支持缩放
		wvShow.getSettings().setBuiltInZoomControls(true);

		wvShow.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		JavaScriptInterface js = new JavaScriptInterface();
		wvShow.addJavascriptInterface(js, "android");
		// Fixed once from the starting url. When url is null, startHost is null and every clicked
		// link goes external.
		final String startHost = url == null ? null : Uri.parse(url).getHost();
		wvShow.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String host = Uri.parse(url).getHost();
				if (startHost != null && startHost.equalsIgnoreCase(host)) {
					return false;
				}
				// 其他站点交给外部浏览器打开
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		wvShow.loadUrl(url);
	}

	private void initBarView() {
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);

		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(bar_name);

		// Labelled here but made visible and clickable only by myHandler once share data arrives.
		tv_right = (TextView) findViewById(R.id.actionbar_tv_right);
		tv_right.setText("分享");
		tv_right.setTextColor(getResources().getColor(R.color.app_color));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no history left, the page is blanked and the activity finished, and the key still
		// falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (wvShow.canGoBack()) {
				wvShow.goBack(); // goBack()表示返回WebView的上一页面
				return true;
			}
			wvShow.loadUrl("about:blank");
			finish();
			Log.i("testwebview", "===>>>2");
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a share message that has not yet been handled.
		myHandler.removeCallbacksAndMessages(null);
	}

	public class JavaScriptInterface {
		@JavascriptInterface
		public void clickOnAndroid() {

		}

		/*请求服务器状态，url为空时关闭当前页面*/
		@JavascriptInterface
		public void refreshMaintain() {
			HttpUtils myHttpUtils = new HttpUtils();
			myHttpUtils.send(HttpRequest.HttpMethod.GET,
					"http://update.example/ServerStatus.json", new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							JSONObject json = null;
							try {
								json = new JSONObject(responseInfo.result);
								
								if (!json.isNull("url")) {
									String url = json.getString("url");
									if (url == null || url.equals("")) {
										finish();
									}
								}else{
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

		}

		@JavascriptInterface
		public String userHasLogin() {
			// Returns the user id to script, or null when nobody is logged in.
			return myApp.getUseInfoVo() == null ? null : myApp.getUseInfoVo()
					.getUserId();
		}

		/*js分享需要用到前面的数据进行后面的展示和分享*/
		@JavascriptInterface
		public void setShareData(String shareContent) {
			// Expects JSON such as {"link":…,"title":…,"content":…}. Missing keys become "", so
			// {"title":"T"} alone still reveals the share button, with empty link and content.
			try {
				JSONObject json = new JSONObject(shareContent);
				link  = json.optString("link");
				title = json.optString("title");
				content = json.optString("content");
				if((link!=null && !link.equals(""))||(title!=null && !title.equals(""))||(content!=null && !content.equals(""))){
					myHandler.sendEmptyMessage(888);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void inviteFriendToRecharge() {
			// 网页从 WebView 自己的线程调用, 分享对话框要在主线程创建
			runOnUiThread(new Runnable() { public void run() {
			if (myApp.getUseInfoVo() != null
					&& !myApp.getUseInfoVo().getUserId().equals("")) {
				ShareAct popwindow = new ShareAct(WebViewTopicAct.this,
						myApp.getUseInfoVo().getShare_title(), myApp
								.getUseInfoVo().getShare_content(), myApp
								.getUseInfoVo().getInvite_link(),"http://wx.example/static/img/icon/shareIcon.jpg");
				popwindow.show();
			} else {
				Intent intent = new Intent(WebViewTopicAct.this,
						UserLoginAct.class);
				intent.putExtra("select", "home");
				startActivity(intent);
			}
			}});
		}

		@JavascriptInterface
		public void inviteFriendList() {
			// An empty user id is treated like no user and sends the user to login.
			if (myApp.getUseInfoVo() != null
					&& !myApp.getUseInfoVo().getUserId().equals("")) {
				Intent intent = new Intent(WebViewTopicAct.this,
						InviteFriendActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(WebViewTopicAct.this,
						UserLoginAct.class);
				intent.putExtra("select", "home");
				startActivity(intent);
			}
		}
	}
}
