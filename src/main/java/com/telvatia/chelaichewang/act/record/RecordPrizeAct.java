/*
 * Shows two PrizeFragment pages in a ViewPager under a sliding tab bar for the user id from
 * "current_user_id": the first with "yg_win_record", the second with "yg_win_card_record". The
 * position field tracks the selected tab. onTabSelected and the tab-click listener both update it
 * and send show or hide card-sort messages to PrizeFragment's static handler. The right action-bar
 * view is visible only while the second tab is selected.
 */
package com.telvatia.chelaichewang.act.record;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.main.activity.PrizeFragment;
import com.telvatia.chelaichewang.bean.Code;
import com.manas.viewpageraddons.view.SlidingTabLayoutColor;

import java.util.ArrayList;

public class RecordPrizeAct extends MyActivity implements SlidingTabLayoutColor.TabChangeListener {
	/**
	 * Serves both as the pager adapter and as the tab bar's style provider.
	 */
	private Executor executor;

	private ViewPager pager;
	private SlidingTabLayoutColor slidingTabLayoutColor;

	private Context context;
	/**
	 * Starts at 0. The click listener reads it to tell a repeat tap on tab 1 from a switch.
	 */
	public int position = 0;
	public TextView actionbar_tv_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_record_prize_fragment);

		this.context = this;

		Intent intent = getIntent();
		String userID = intent.getStringExtra("current_user_id");
		// This must run before the tab listener is set at 405, since onTabSelected uses
		// actionbar_tv_right.
		initBarView();

		slidingTabLayoutColor = (SlidingTabLayoutColor) findViewById(R.id.slidingTabLayoutColor_prize);
		pager = (ViewPager) findViewById(R.id.pager_prize);

		executor = new Executor(context, getSupportFragmentManager(), pager, userID);
		pager.setAdapter(executor);
		slidingTabLayoutColor.setTabStyleProvider(executor);
		slidingTabLayoutColor.setTabChangeListener(this);

		slidingTabLayoutColor
				.setTabClickChangeListener(new SlidingTabLayoutColor.TabChangeClickListener() {

					public void onTabClickSelected(int position) {
						// Tapping the second tab while it is already selected shows the card
						// sort and leaves position unchanged; any other tap stores the tab index
						// and hides it.
						if (RecordPrizeAct.this.position == 1 && position == 1) {
							PrizeFragment.myHandler.sendEmptyMessage(Code.SHOW_PRIZE_CARD_SORT);
						} else {
							RecordPrizeAct.this.position = position;
							PrizeFragment.myHandler.sendEmptyMessage(Code.HIDE_PRIZE_CARD_SORT);
						}
					}
				});

	}

	public void initBarView() {
		((TextView)findViewById(R.id.actionbar_tv_name)).setText("中奖记录");

		Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but
				.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		head_left_but.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		actionbar_tv_right = (TextView) findViewById(R.id.actionbar_tv_right);
		// These sizes and the right margin are plain pixels. The cast needs the view's parent to
		// be a RelativeLayout.
		actionbar_tv_right.setWidth(25);
		actionbar_tv_right.setHeight(25);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionbar_tv_right
				.getLayoutParams();
		params.setMargins(0, 0, 10, 0);
		actionbar_tv_right.setLayoutParams(params);

	}

	@Override
	public void onTabSelected(LinearLayout tabsContainer, int position) {
		// Every selection hides the card sort first, so a sort opened on tab 1 does not stay open
		// after a switch.
		PrizeFragment.myHandler.sendEmptyMessage(Code.HIDE_PRIZE_CARD_SORT);
		this.position = position;
		if (position == 1) {
			actionbar_tv_right.setVisibility(View.VISIBLE);
		} else {
			actionbar_tv_right.setVisibility(View.GONE);
		}
		// getItem returns the stored instance. onResume is called directly only on a fragment that
		// is already resumed, so its resume logic reruns on each switch.
		Fragment current = executor.getItem(this.position);
		if (current.isResumed()) {
			current.onResume();
		}

	}

	/**
	 * Both fragments are built once in the constructor, so getItem hands back the same instances
	 * instead of creating new ones.
	 */
	private class Executor extends FragmentPagerAdapter implements
			SlidingTabLayoutColor.TabStyleProvider {
		/**
		 * Titles line up with the fragment order, so index 0 is the "yg_win_record" page and index
		 * 1 the "yg_win_card_record" page.
		 */
		final String[] titles = { "实物商品", "虚拟商品" };
		ViewPager pager;
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		public Executor(Context context, FragmentManager fm, ViewPager pager,
 String uid) {
			super(fm);
			Fragment ygCart = new PrizeFragment(context, uid, "yg_win_record");
			fragments.add(ygCart);
			Fragment notaxCart = new PrizeFragment(context, uid,
					"yg_win_card_record");
			fragments.add(notaxCart);
			this.pager = pager;
		}

		@Override
		public Fragment getItem(int i) {
			return fragments.get(i);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public View getTabView(int position) {
			// No custom tab view or image is supplied, so the tabs rely on getTabText and the
			// indicator color.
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
		public ViewPager getViewPager() {
			return pager;
		}

		@Override
		public int getTabIndicatorColor(int position) {
			// Both tabs return the same indicator color.
			return Color.parseColor("#0082ff");
		}
	}
}
