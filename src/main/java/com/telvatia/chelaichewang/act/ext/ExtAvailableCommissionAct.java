/*
 * Shows the user's commission as two swipeable pages: one ExtAvailableCommissionFragment built
 * with "commision_in" and one with "commision_out", each also given the launching intent's "act"
 * extra. A sliding tab strip labels the pages and draws a blue indicator. A static Handler lets
 * other code close this screen on Code.closeExtCommission. On Code.BINDCARD it shows a bind-card
 * toast and opens UserBankCardAct instead. The handler is created before the layout in onCreate,
 * and its queued messages are dropped in onDestroy.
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
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.user.UserBankCardAct;
import com.telvatia.chelaichewang.bean.Code;
import com.manas.viewpageraddons.view.SlidingTabLayoutColor;

/**
 * 我的佣金: 获得佣金 / 佣金消费 两页 ExtAvailableCommissionFragment.
 */
public class ExtAvailableCommissionAct extends MyActivity {
	//closeExtCommission 关闭本页面, BINDCARD 尚未绑定银行卡
	public static Handler myHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reassigned on every onCreate, so the static field always refers to the handler of the
		// most recently created instance.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Code.closeExtCommission:
					finish();
					break;
				case Code.BINDCARD:
					myApp.showToastInfo("请先绑定银行卡");
					startActivity(new Intent(ExtAvailableCommissionAct.this, UserBankCardAct.class));
					break;
				}
			}
		};
		setContentView(R.layout.act_ext);

		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.actionbar_tv_name)).setText("我的佣金");

		final String act = getIntent().getStringExtra("act");
		final ViewPager pager = (ViewPager) findViewById(R.id.scoreviewpager);
		final String[] titles = { "获得佣金", "佣金消费" };
		// Both fragments are built up front and kept in this array, so getItem returns the same
		// instance for a position each time rather than making a new one. They differ only in the
		// in/out argument.
		final Fragment[] fragments = { new ExtAvailableCommissionFragment(this, act, "commision_in"),
				new ExtAvailableCommissionFragment(this, act, "commision_out") };
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int i) {
				return fragments[i];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		((SlidingTabLayoutColor) findViewById(R.id.score_slidingTabLayoutColor))
				.setTabStyleProvider(new SlidingTabLayoutColor.TabStyleProvider() {
					@Override
					public View getTabView(int position) {
						// No custom view and no image are supplied. The tab text comes from
						// getTabText, which indexes titles by the same position as fragments, so
						// both arrays must stay equal in length and in the same order.
						return null;
					}

					@Override
					public int getTabImage(int position) {
						return 0;
					}

					@Override
					public CharSequence getTabText(int position) {
						return titles[position];
					}

					@Override
					public int getTabIndicatorColor(int position) {
						return Color.parseColor("#0084ff");
					}

					@Override
					public ViewPager getViewPager() {
						return pager;
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any closeExtCommission or BINDCARD message still queued, so none is handled after
		// this activity is destroyed.
		myHandler.removeCallbacksAndMessages(null);
	}
}
