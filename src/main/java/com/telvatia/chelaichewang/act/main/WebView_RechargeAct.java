/*
 * Opens the intent's payment URL in a JavaScript-enabled WebView, titled from barname or "支付" when
 * barname is absent. The progress bar is hidden and the left button finishes the activity.
 * Subclasses such as WebViewCMBAct override finish to act once the payment page is left.
 */
package com.telvatia.chelaichewang.act.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.R;

/**
 * 第三方支付网页: 打开充值订单的 url, 标题取自 barname.
 */
public class WebView_RechargeAct extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web_webview);

		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String barname = getIntent().getStringExtra("barname");
		((TextView) findViewById(R.id.actionbar_tv_name)).setText(barname != null ? barname : "支付");
		findViewById(R.id.pb).setVisibility(View.GONE);

		WebView webView = (WebView) findViewById(R.id.detail_web);
		webView.getSettings().setJavaScriptEnabled(true);
		// Keeps redirects between payment pages inside this WebView rather than opening a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
