/*
 * Dialog that loads the given URL into a WebView and closes when dialog_exit is tapped. Its size
 * and position are left to the caller.
 */
package com.telvatia.chelaichewang.act.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvatia.chelaichewang.R;

/**
 * 用户协议、关于我们等说明页: 在对话框中打开网页.
 */
public class UserRegisterProtocalDialog extends Dialog {
	private String url;

	public UserRegisterProtocalDialog(Context context, int theme, String url) {
		super(context, theme);
		this.url = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_register_protocal);
		WebView webView = (WebView) findViewById(R.id.webView);
		// A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
		// browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		findViewById(R.id.dialog_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
