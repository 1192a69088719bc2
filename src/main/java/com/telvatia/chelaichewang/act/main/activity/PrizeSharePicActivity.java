/*
 * Lets the user pick a screenshot, re-encodes it as Base64 JPEG, and uploads it with goodsId and
 * goodsStage. The picked image reaches the submit button through the image field, which
 * onActivityResult sets; submitting before a pick only shows a prompt. When the upload reply has
 * res_code 1, the screen finishes with RESULT_OK.
 */
package com.telvatia.chelaichewang.act.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 上传分享到朋友圈的截图, 审核通过后得分享奖励. fromActivity 为 "1" 时是审核驳回后重新上传, 显示驳回原因 remark.
 */
public class PrizeSharePicActivity extends MyActivity {
	/**
	 * Request code that onActivityResult matches to recognise the picker's result.
	 */
	private static final int PICK_IMAGE = 1;
	private String goodsId, goodsStage;
	/** 选中截图的 Base64 (JPEG) */
	private String image;
	private ImageView imgView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_prize_share_edit);
		goodsId = getIntent().getStringExtra("goodsId");
		goodsStage = getIntent().getStringExtra("goodsStage");

		((TextView) findViewById(R.id.actionbar_tv_name)).setText("上传截图");
		Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		head_left_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.img_tip)).setText("1".equals(getIntent().getStringExtra("fromActivity"))
				? "审核未通过：" + getIntent().getStringExtra("remark") + "\n请重新上传分享到朋友圈的截图"
				: "请上传分享到朋友圈的截图，审核通过后即可获得分享奖励");

		imgView = (ImageView) findViewById(R.id.imgView);
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
			}
		});
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// image stays null until a pick has been decoded successfully.
				if (image == null) {
					myApp.showToastInfo("请先选择截图");
					return;
				}
				showProgressDialog();
				myApp.getProtocol().requestUploadScreenShot(PrizeSharePicActivity.this, true, image, goodsId, goodsStage,
						new MyHttpCache.ResultListener() {
							@Override
							public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
								// The dialog is hidden before the result is checked, so it also
								// closes on failure.
								hideProgressDialog();
								JSONObject json = myApp.getProtocol().fetchUploadScreenShot();
								if (!isSucc || json == null) {
									return false;
								}
								myApp.showToastInfo(json.optString("res_msg"));
								if (json.optInt("res_code") == 1) {
									setResult(RESULT_OK);
									finish();
								}
								return true;
							}
						});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and empty results are ignored, and any image picked earlier is kept.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				// If the content cannot be decoded, bitmap is null; the exception that follows is
				// caught below, and image keeps its previous value.
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Compresses as JPEG at quality 80 of 100, whatever format the source image had.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				// NO_WRAP produces a single Base64 line with no line breaks.
				image = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
				imgView.setImageBitmap(bitmap);
			} catch (Exception e) {
				myApp.showToastInfo("图片读取失败");
			}
		}
	}
}
