/*
 * Runs one picker round trip per pick(). onCreate starts it, onActivityResult copies the returned
 * image into a cache file, crops it with AbImageUtil.cutImg and previews it, and done() writes the
 * crop as JPEG and returns its path. The cropped field carries state between these steps: it is
 * null until a pick succeeds and is reset to null when reading fails.
 */
package com.telvatia.chelaichewang.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.Tools.Tools;
import com.telvatia.chelaichewang.act.main.activity.photoUtils.AbImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 头像裁剪: PickWay 为 PICK 从相册选图, TAKE 拍照; 取图片中间的正方形,
 * 确定后以 CropperPhotoPath 返回裁好的图片文件.
 */
public class CropperActivity extends MyActivity {
	/**
	 * Side length in pixels of the square requested from cutImg.
	 */
	private static final int SIZE = 300;
	private ImageView preview;
	private Bitmap cropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout._photo_activity_cropper);
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.actionbar_tv_name)).setText("裁剪头像");
		preview = (ImageView) findViewById(R.id.civ_cropper_preview);
		// The cancel button starts a new pick instead of closing the screen.
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pick();
			}
		});
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		pick();
	}

	private void pick() {
		if ("TAKE".equals(getIntent().getStringExtra("PickWay"))) {
			// Both pick routes use request code 1, and onActivityResult does not check the code.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
		} else {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled later pick keeps the earlier crop; only a cancel with nothing cropped yet
		// closes the screen.
		if (resultCode != RESULT_OK || data == null) {
			// 没选图就返回
			if (cropped == null) {
				finish();
			}
			return;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			// The same cache file is overwritten on each pick.
			File source = new File(getCacheDir(), "cropper_source");
			out = new FileOutputStream(source);
			if (data.getData() != null) {
				in = getContentResolver().openInputStream(data.getData());
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
			} else {
				// 拍照未指定输出文件时返回缩略图
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			out.close();
			cropped = AbImageUtil.cutImg(source, SIZE, SIZE);
			preview.setImageBitmap(cropped);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed read clears both the crop and the preview, so done() refuses until a new
			// pick succeeds.
			cropped = null;
			preview.setImageBitmap(null);
		} finally {
			Tools.closeQuietly(in);
			Tools.closeQuietly(out);
		}
		if (cropped == null) {
			myApp.showToastInfo("图片读取失败");
		}
	}

	private void done() {
		if (cropped == null) {
			myApp.showToastInfo("请选择图片");
			return;
		}
		try {
			// The timestamp in the name gives each confirm a separate file.
			File file = new File(getCacheDir(), "cropper_" + System.currentTimeMillis() + ".jpg");
			OutputStream out = new FileOutputStream(file);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			// The caller reads the saved file path back from this extra.
			setResult(RESULT_OK, new Intent().putExtra("CropperPhotoPath", file.getPath()));
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			myApp.showToastInfo("图片保存失败");
		}
	}
}
