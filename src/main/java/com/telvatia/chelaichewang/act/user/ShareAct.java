/*
 * Reuses the generic hint dialog layout as a share prompt. Its text shows title, content and link;
 * the confirm button opens the system share chooser and the cancel button copies the link to the
 * clipboard. Both buttons dismiss the dialog before acting.
 */
package com.telvatia.chelaichewang.act.user;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telvatia.chelaichewang.R;

/**
 * 分享弹窗: 标题与链接交给系统分享 (或复制链接).
 */
public class ShareAct extends Dialog {

	public ShareAct(final Context context, final String title, final String content, final String url, String imageUrl) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_hint);
		((TextView) findViewById(R.id.dialog_tv_hint)).setText(title + "\n" + content + "\n" + url);
		Button share = (Button) findViewById(R.id.dialog_btn_ensure);
		share.setText("分享给好友");
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The subject carries the title, and the body joins content and URL with one
				// space: content "Hi" and url "u" send "Hi u".
				Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, title)
						.putExtra(Intent.EXTRA_TEXT, content + " " + url);
				context.startActivity(Intent.createChooser(send, "分享到"));
			}
		});
		Button copy = (Button) findViewById(R.id.dialog_btn_cancel);
		copy.setText("复制链接");
		copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(title, url));
				Toast.makeText(context, "链接已复制", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
