/*
 * Hosts a page of purchase, win or past-result records, selected by the "act" extra. onCreate
 * copies the extras into fields before initView, because the Executor adapter is built from them.
 * The Executor fills the ViewPager with RecordFragment pages and drives the sliding tab strip.
 * initView sets the action-bar title and hides the strip for the single-page modes. The fragments
 * get this activity as RecordAct.this and can read the same ids through the RecordActInterface
 * getters.
 */
package com.telvatia.chelaichewang.act.record;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.R;
import com.manas.viewpageraddons.view.SlidingTabLayoutColor;

import java.util.ArrayList;

public class RecordAct extends MyActivity implements RecordActInterface{

	private ViewPager pager;
	private SlidingTabLayoutColor slidingTabsLayout;
	private TextView actionbar_tv_right;
	/**
	 * Acts as the pager adapter, the tab style provider and the tab change listener, so the pager
	 * and the tab strip share one list of pages.
	 */
	Executor executor;
	boolean start_end = false;

	private String act = null;
	private String datatype = null;
	private String current_goods_id = null;
	private String current_user_id = null;
	private String current_stage_id = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_record);

		Bundle b = this.getIntent().getExtras();
		// act is compared with equals in both initView and the Executor constructor without a null
		// check, so the launching intent must supply it.
		this.act = b.getString("act");
		this.datatype = b.getString("datatype");
		this.current_goods_id = b.getString("current_goods_id");
		this.current_user_id = b.getString("current_user_id");
		this.current_stage_id = b.getString("current_stage_id");
		initView();
	}

	private void initView(){
		Button head_left_but = (Button)findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		actionbar_tv_right = (TextView) findViewById(R.id.actionbar_tv_right);
		actionbar_tv_right.setVisibility(View.GONE);
		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		pager = (ViewPager) findViewById(R.id.pager);
		// The adapter must be attached before the tab strip is given its provider, since the strip
		// reads page titles and the pager through the Executor.
		executor = new Executor(getSupportFragmentManager(),pager,act,datatype,current_user_id,current_goods_id,current_stage_id);
		pager.setAdapter(executor);
		slidingTabsLayout = (SlidingTabLayoutColor) findViewById(R.id.slidingTabLayoutColor);
		slidingTabsLayout.setTabStyleProvider(executor);
		slidingTabsLayout.setTabChangeListener(executor);

		// Each act value picks a title, and every mode except the unfiltered single record hides
		// the tab strip. An act matching no branch keeps the layout's default title and visible
		// strip.
		if(act.equals("yg_buy_single_record")){
			// With three pages, a limit of 2 keeps both other pages alive from any position, so
			// swiping does not recreate the record lists.
			pager.setOffscreenPageLimit(2);
			tv_barname.setText("夺宝记录");
			// A given datatype makes the Executor add no pages, so there are no tabs to show.
			if(datatype != null) {
				slidingTabsLayout.setVisibility(View.GONE);
			}
		}else if(act.equals("yg_buy_multi_record")){
			tv_barname.setText("多期参与");
			slidingTabsLayout.setVisibility(View.GONE);
		}else if(act.equals("isAll")){
			tv_barname.setText("中奖记录");
			slidingTabsLayout.setVisibility(View.GONE);
		}else if(act.equals("yg_old_announce_record")){
			tv_barname.setText("往期揭晓");
			slidingTabsLayout.setVisibility(View.GONE);
		}
	}

	public String getAct() {
		return act;
	}

	public String getCurrentGoodsId() {
		return current_goods_id;
	}

	public String getCurrentUserId(){
		return current_user_id;
	}

	public String getCurrentStageId() {
		return current_stage_id;
	}



	/**
	 * Pages are fixed when the adapter is built. titles runs parallel to fragments, and getTabText
	 * indexes it by the same position.
	 */
	class Executor extends FragmentPagerAdapter implements SlidingTabLayoutColor.TabStyleProvider,SlidingTabLayoutColor.TabChangeListener{

		private String[] titles = null;

		private ViewPager pager;
		/**
		 * Updated by onTabSelected to the index of the last tab chosen.
		 */
		public int position;
		public ArrayList<Fragment> fragments;

		public Executor(FragmentManager fm,ViewPager pager,String act,String datatype,String current_user_id,String current_goods_id,String current_stage_id){
			super(fm);
			this.pager = pager;
			fragments = new ArrayList<Fragment>();
			// Only the single-record mode without a datatype gets three tabs, with data types
			// process, announce and over. The multi and old-announce modes get one page with a
			// null data type. Any other act leaves both lists empty and titles null.
			if(act.equals("yg_buy_single_record")){
				if(datatype == null) {
					titles = new String[]{"进行中", "待揭晓", "已揭晓"};
					fragments.add(new RecordFragment(RecordAct.this, act, "process",current_user_id,current_goods_id,current_stage_id));
					fragments.add(new RecordFragment(RecordAct.this, act, "announce",current_user_id,current_goods_id,current_stage_id));
					fragments.add(new RecordFragment(RecordAct.this, act, "over",current_user_id,current_goods_id,current_stage_id));
				}
			}else if(act.equals("yg_buy_multi_record")){
					titles = new String[]{"多期参与"};
					fragments.add(new RecordFragment(RecordAct.this, act,null,current_user_id,current_goods_id,current_stage_id));
			}else if(act.equals("yg_old_announce_record")){
					titles = new String[]{"往期揭晓"};
					fragments.add(new RecordFragment(RecordAct.this, act,null,current_user_id,current_goods_id,current_stage_id));
			}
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
			// Every tab uses the same blue indicator color.
			return Color.parseColor("#0084ff");
		}

		@Override
		public void onTabSelected(LinearLayout tabsContainer, int pos) {
			position = pos;
		}
	}
	
	public static interface ClickResultListener{
		public boolean clickResult(boolean b, String msg,long time,long total);
	}
}
