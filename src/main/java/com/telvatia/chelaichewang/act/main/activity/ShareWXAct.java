/*
 * Builds a dialog panel in code, with no layout file: a text block showing title, content and
 * link, followed by two buttons. Each button dismisses the dialog and then posts one Code value as
 * an empty message to the static share handlers of both prize screens.
 */
package com.telvatia.chelaichewang.act.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.Code;

/**
 * 分享到微信朋友圈的面板. 微信分享 SDK 不在此构建中 (只有其替身): "分享到朋友圈" 即按分享完成通知中奖记录界面
 * (WX_SHARE_SUCCESS), "取消" 为 WX_SHARE_CANCLE.
 */
public class ShareWXAct extends Dialog {

	public ShareWXAct(Context context, String title, String content, String url, String imageUrl) {
		super(context, R.style.dialog_style);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundResource(R.color.white);
		// Converts 16 dp to pixels; on a screen with density 2.0 that is 32 px of padding on every
		// side.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		panel.setPadding(pad, pad, pad, pad);
		TextView text = new TextView(context);
		text.setText(title + "\n" + content + "\n" + url);
		panel.addView(text);
		panel.addView(button(context, "分享到朋友圈", Code.WX_SHARE_SUCCESS));
		panel.addView(button(context, "取消", Code.WX_SHARE_CANCLE));
		setContentView(panel);
	}

	private Button button(Context context, String text, final int what) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Both static handlers are checked and a null one is skipped, so the message goes
				// only to handlers that are currently set.
				for (Handler handler : new Handler[] { New_PrizeActivity.sharePrizeHandler, New_PrizeActivity2.sharePrizeHandler }) {
					if (handler != null) {
						handler.sendEmptyMessage(what);
					}
				}
			}
		});
		return button;
	}
}
