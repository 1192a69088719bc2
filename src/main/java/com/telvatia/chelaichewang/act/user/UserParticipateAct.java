/*
 * Shows another user's records. The avatar and nickname come from intent extras. Three tabs each
 * replace the par_list container with a new RecordFragment for the matching entry of TYPES. The
 * activity passes itself as the RecordActInterface, answering with a fixed act name and the
 * intent's userId, and null for goods and stage ids.
 */
package com.telvatia.chelaichewang.act.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.record.RecordActInterface;
import com.telvatia.chelaichewang.act.record.RecordFragment;
import com.lidroid.xutils.BitmapUtils;

/**
 * 他人的夺宝记录: 头像与昵称, 进行中 / 待揭晓 / 已揭晓 三页, 每页一个 RecordFragment.
 */
public class UserParticipateAct extends MyActivity implements RecordActInterface {

	/**
	 * Parallel to tabs by index: tab 0 is "process", 1 is "announce", 2 is "over".
	 */
	private static final String[] TYPES = { "process", "announce", "over" };
	private TextView[] tabs;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_participate);
		userId = getIntent().getStringExtra("userId");

		Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		head_left_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.actionbar_tv_name)).setText("TA的夺宝记录");

		BitmapUtils bitmapUtils = new BitmapUtils(this);
		// Set before display so a failed load shows icon_no_image.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.display((ImageView) findViewById(R.id.user_participate_icon), getIntent().getStringExtra("userImage"));
		((TextView) findViewById(R.id.user_participate_nickName)).setText(getIntent().getStringExtra("userNickName"));

		tabs = new TextView[] { (TextView) findViewById(R.id.user_par_progress), (TextView) findViewById(R.id.user_par_announce),
				(TextView) findViewById(R.id.user_par_over) };
		for (int i = 0; i < tabs.length; i++) {
			// A final copy is needed for capture in the click listener.
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPage(index);
				}
			});
		}
		// Opens the first tab at start.
		showPage(0);
	}

	/**
	 * Recolors every tab so only index uses app_color. A fresh fragment replaces the old one on
	 * each call, so switching tabs never reuses a fragment.
	 */
	private void showPage(int index) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(getResources().getColor(i == index ? R.color.app_color : R.color.account_text_gray));
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.par_list, new RecordFragment(this, getAct(), TYPES[index], userId, null, null)).commit();
	}

	/**
	 * The same value is returned for all three tabs; only the type differs.
	 */
	public String getAct() {
		return "yg_buy_single_record";
	}

	/**
	 * Records on this screen are scoped only by user, so goods and stage ids are null.
	 */
	public String getCurrentGoodsId() {
		return null;
	}

	public String getCurrentUserId() {
		return userId;
	}

	public String getCurrentStageId() {
		return null;
	}
}
