/*
 * Screen for points, red packets or friend invitations, chosen by the "act" intent extra; the
 * extra must be present because it is compared directly. The Executor adapter maps act to tab
 * titles and a matching list of data types, and makes one ExtFragment per type in the same order,
 * so titles[i] labels fragments[i]. For invitations it hides the tab strip and fills the invite
 * panel from the user held by the application. The static myHandler lets other code close the
 * screen by sending Code.closeExt.
 */
package com.telvatia.chelaichewang.act.ext;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.main.activity.InviteFriendActivity;
import com.telvatia.chelaichewang.act.user.ShareAct;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.UserBean;
import com.lidroid.xutils.BitmapUtils;
import com.manas.viewpageraddons.view.SlidingTabLayoutColor;

import java.util.ArrayList;

/**
 * 积分 / 红包 / 邀请好友: 按 act 分页显示 ExtFragment.
 */
public class ExtAct extends MyActivity {
	//收到消息 closeExt 时关闭本页面
	public static Handler myHandler;

	private String act = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created on the main looper because onCreate runs there. Each new ExtAct replaces the
		// static reference, so messages reach only the most recently created instance.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == Code.closeExt) {
					finish();
				}
			}
		};
		setContentView(R.layout.act_ext);
		act = getIntent().getStringExtra("act");
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending messages are dropped so that a queued close does not reach this destroyed
		// instance.
		myHandler.removeCallbacksAndMessages(null);
	}

	private void initView() {
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		// An explicit listener is set here, so MyActivity's default back handling is skipped; both
		// paths end in finish.
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
		ViewPager pager = (ViewPager) findViewById(R.id.scoreviewpager);
		// The adapter is built before the title is chosen, so an act outside the three known
		// values gives a pager with no pages and leaves the title unchanged.
		Executor executor = new Executor(getSupportFragmentManager(), pager, act);
		pager.setAdapter(executor);
		SlidingTabLayoutColor tabs = (SlidingTabLayoutColor) findViewById(R.id.score_slidingTabLayoutColor);
		// The tab strip takes its titles, indicator color and pager from the same adapter object.
		tabs.setTabStyleProvider(executor);
		if (act.equals("ext_user_score")) {
			tv_name.setText("我的积分");
		} else if (act.equals("ext_user_gift")) {
			tv_name.setText("我的红包");
		} else if (act.equals("ext_invite_friends")) {
			tv_name.setText("邀请好友");
			// There is only one page here, so the tab strip is hidden.
			tabs.setVisibility(View.GONE);
			initInvite();
		}
	}

	/**
	 * 邀请码、二维码与邀请链接; 分享邀请, 查看未充值的好友.
	 */
	private void initInvite() {
		// Requires a user already set in the application; this reads its invite code, QR image
		// URL, invite link and share text.
		final UserBean user = myApp.getUseInfoVo();
		findViewById(R.id.ext_invite).setVisibility(View.VISIBLE);
		// BitmapUtils loads the QR image from its URL into the view.
		new BitmapUtils(this).display((ImageView) findViewById(R.id.inviteImage), user.getInvite_qrcode());
		((TextView) findViewById(R.id.inviteTv)).setText("我的邀请码：" + user.getInvite_code()
				+ "\n好友注册时填写邀请码，TA夺宝您得佣金，TA充值您得返利");
		findViewById(R.id.invite_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares the invite link and QR image URL with the user's share title and content.
				new ShareAct(ExtAct.this, user.getShare_title(), user.getShare_content(), user.getInvite_link(),
						user.getInvite_qrcode()).show();
			}
		});
		TextView tv_right = (TextView) findViewById(R.id.actionbar_tv_right);
		tv_right.setText("未充值好友");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ExtAct.this, InviteFriendActivity.class));
			}
		});
	}

	class Executor extends FragmentPagerAdapter implements SlidingTabLayoutColor.TabStyleProvider {
		/**
		 * Empty until the constructor picks titles for the act, so an unknown act yields zero
		 * pages.
		 */
		private String[] titles = {};
		private ViewPager pager;
		private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		public Executor(FragmentManager fm, ViewPager pager, String act) {
			super(fm);
			this.pager = pager;
			String[] datatypes = {};
			if (act.equals("ext_user_score")) {
				titles = new String[] { "获得积分", "积分兑换" };
				datatypes = new String[] { "virtual_money_in", "virtual_money_out" };
			} else if (act.equals("ext_user_gift")) {
				titles = new String[] { "可使用", "已失效" };
				datatypes = new String[] { "ready", "over" };
			} else if (act.equals("ext_invite_friends")) {
				titles = new String[] { "邀请好友" };
				datatypes = new String[] { "invite_friends" };
			}
			for (String datatype : datatypes) {
				// One fragment per data type, each given this activity, act and the type; the
				// order matches titles.
				fragments.add(new ExtFragment(ExtAct.this, act, datatype));
			}
		}

		@Override
		public Fragment getItem(int i) {
			// Fragments are all built in the constructor and returned by index, not created on
			// demand.
			return fragments.get(i);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public View getTabView(int pos) {
			return null;
		}

		@Override
		public int getTabImage(int index) {
			return 0;
		}

		@Override
		public CharSequence getTabText(int pos) {
			return titles[pos];
		}

		@Override
		public ViewPager getViewPager() {
			return pager;
		}

		@Override
		public int getTabIndicatorColor(int pos) {
			// Every tab uses the same indicator color.
			return Color.parseColor("#0084ff");
		}
	}
}
