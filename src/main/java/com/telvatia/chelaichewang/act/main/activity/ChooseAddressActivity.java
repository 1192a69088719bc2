/*
 * Lets the user pick a delivery address on tabbed pages, one page per accepted way in the
 * ChooseAddressWayBean list passed in the intent. onCreate reads goodsId, goodsStage, goodsType
 * and goodsValue before building the views, because Executor's constructor passes them into each
 * page fragment. setData installs Executor as pager adapter, tab style provider and tab change
 * listener only when the list is non-empty. A null or empty extra therefore leaves the pager with
 * no adapter. Executor keeps titles and fragments in matching order, so the tab text at index i
 * labels page i.
 */
package com.telvatia.chelaichewang.act.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.ChooseAddressWayBean;
import com.manas.viewpageraddons.view.SlidingTabLayoutColor;

import java.util.ArrayList;
import java.util.List;

public class ChooseAddressActivity extends MyActivity {
	private Button head_left_but;
	private TextView tv_barname;
	private Context context;
	private SlidingTabLayoutColor slidingTabsLayout;
	private ViewPager pager;
	private List<ChooseAddressWayBean> titleList;
	private String goodsId;
	private String goodsStage;
    private String goodsType;
    private String goodsValue;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_choose_address);
		context = this;
		goodsId = getIntent().getStringExtra("goodsId");
		goodsStage = getIntent().getStringExtra("goodsStage");
		goodsType = getIntent().getStringExtra("goodsType");
		goodsValue = getIntent().getStringExtra("goodsValue");
		// Unchecked cast of the serializable extra. A missing extra yields null, which setData
		// treats the same as an empty list.
		titleList = (List<ChooseAddressWayBean>) getIntent().getSerializableExtra("titleBean");
		initView(titleList);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView(List<ChooseAddressWayBean> list) {
		head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		head_left_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		slidingTabsLayout = (SlidingTabLayoutColor) findViewById(R.id.score_slidingTabLayoutColor);
		pager = (ViewPager) findViewById(R.id.scoreviewpager);
		setData(list);
	}

	private void setData(List<ChooseAddressWayBean> titleList) {
		tv_barname.setText("选择收货地址");
		// Child views of the pager are cleared before any new adapter is attached.
		pager.removeAllViews();
		if (titleList != null && titleList.size() > 0) {
			Executor pagerExecutor = new Executor(getSupportFragmentManager(), pager, titleList);
			pager.setAdapter(pagerExecutor);
			slidingTabsLayout.setTabStyleProvider(pagerExecutor);
			slidingTabsLayout.setTabChangeListener(pagerExecutor);
			// A limit of 3 keeps up to three pages on each side of the current one, which covers
			// all four possible pages at once.
			pager.setOffscreenPageLimit(3);
		}

	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void onResume() {
		super.onResume();
	}

	class Executor extends FragmentPagerAdapter implements SlidingTabLayoutColor.TabStyleProvider, SlidingTabLayoutColor.TabChangeListener {

		private ArrayList<Fragment> fragments;
		private List<ChooseAddressWayBean> titleList;
		private ViewPager pagerExecutor;
		/**
		 * Sized to the whole bean list rather than the number of accepted codes, so trailing slots
		 * can stay null.
		 */
		private String[] titles;

		public Executor(FragmentManager fm, ViewPager pager, List<ChooseAddressWayBean> titleList) {
			super(fm);
			this.pagerExecutor = pager;
			this.titleList = titleList;
			// titles gets one entry per bean that yields a fragment, in list order, so tab text
			// matches the page at the same index.
			titles = new String[titleList.size()];
			ArrayList<String> titleNameList = new ArrayList<String>();
			for (ChooseAddressWayBean bean : titleList) {
				String code = bean.getCode();
				if ("dbb".equals(code) || "yhk".equals(code) || "zfb".equals(code) || "sw".equals(code)) {
					titleNameList.add(bean.getName());
				}
			}
			if (titleNameList != null && titleNameList.size() > 0) {
				// When titles is longer than the name list, toArray copies the names to the front
				// and sets the slot right after them to null. For codes dbb, 0, zfb this gives
				// [dbb name, zfb name, null], while only two fragments exist.
				titleNameList.toArray(titles);
			}
			// String concatenation of an array logs its type and hash, not the title strings.
			Log.e("-------------------------", titles.toString());
			fragments = new ArrayList<Fragment>();
			// Only codes "dbb", "yhk", "zfb" and "sw" add a fragment; a null, "0" or other code
			// adds neither a title nor a page. Fragment order follows list order.
			for(int i=0;i<titleList.size();i++){
				ChooseAddressWayBean chooseBean=titleList.get(i);
				if(chooseBean.getCode()!=null&&(!chooseBean.getCode().equals("0"))){
					if(chooseBean.getCode().equals("dbb")){
						// Only the dbb page receives goodsValue; the other three page types
						// receive goodsType in that position.
						fragments.add(new ChooseDuoBaoFragment(ChooseAddressActivity.this,goodsId,goodsStage,goodsValue));
					}
				}
				if(chooseBean.getCode()!=null&&(!chooseBean.getCode().equals("0"))){
					if(chooseBean.getCode().equals("yhk")){
						fragments.add(new ChooseCardFragment(ChooseAddressActivity.this,goodsId,goodsStage,goodsType));
					}
				}
				if(chooseBean.getCode()!=null&&(!chooseBean.getCode().equals("0"))){
					if(chooseBean.getCode().equals("zfb")){
						fragments.add(new ChooseAlipayFragment(ChooseAddressActivity.this,goodsId,goodsStage,goodsType));
					}
				}
				if(chooseBean.getCode()!=null&&(!chooseBean.getCode().equals("0"))){
					if(chooseBean.getCode().equals("sw")){
						fragments.add(new ChooseGoodsFragment(ChooseAddressActivity.this,goodsId,goodsStage,goodsType));
					}
				}

			}
			
		}

		@Override
		public Fragment getItem(int position) {
			// Returns null only when no fragment was built, and getCount reports 0 in that case.
			return fragments != null && fragments.size() > 0 ? fragments.get(position) : null;
		}

		@Override
		public int getCount() {
			return fragments != null && fragments.size() > 0 ? fragments.size() : 0;
		}

		@Override
		public View getTabView(int position) {
			// No custom tab view (null) or tab image (0) is supplied for any position.
			return null;
		}

		@Override
		public int getTabImage(int position) {
			return 0;
		}

		@Override
		public CharSequence getTabText(int position) {
			// Reads the title at the page index. Because of the matching order, page i gets the
			// name of the i-th accepted bean.
			return titles != null && titles.length > 0 ? titles[position] : "";
		}

		@Override
		public void onTabSelected(LinearLayout tabsContainer, int tabIndex) {

		}

		@Override
		public ViewPager getViewPager() {
			// Returns the pager given to the constructor, or null if it was null.
			return pagerExecutor != null ? pagerExecutor : null;
		}

		@Override
		public int getTabIndicatorColor(int tabIndex) {
			// Every tab uses the same indicator colour, whatever tabIndex is.
			return Color.parseColor("#0084ff");
		}

	}
}
