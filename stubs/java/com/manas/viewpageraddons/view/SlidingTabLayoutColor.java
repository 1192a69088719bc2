// Stand-in for viewpageraddons' SlidingTabLayoutColor: a strip of tabs bound to the ViewPager of a
// TabStyleProvider. Tabs show the provider's view or text, the indicator follows the pages, a tap
// switches the page.
package com.manas.viewpageraddons.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayoutColor extends HorizontalScrollView {

	public interface TabStyleProvider {
		View getTabView(int position);

		int getTabImage(int position);

		CharSequence getTabText(int position);

		int getTabIndicatorColor(int position);

		ViewPager getViewPager();
	}

	public interface TabChangeListener {
		void onTabSelected(LinearLayout tabsContainer, int position);
	}

	public interface TabChangeClickListener {
		void onTabClickSelected(int position);
	}

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private TabStyleProvider provider;
	private ViewPager pager;
	private TabChangeListener tabChangeListener;
	private TabChangeClickListener tabClickChangeListener;
	private int position;
	private float offset;

	public SlidingTabLayoutColor(Context context) {
		this(context, null);
	}

	public SlidingTabLayoutColor(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);
		indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTabStyleProvider(TabStyleProvider provider) {
		this.provider = provider;
		if (pager != null)
			pager.removeOnPageChangeListener(pageListener);
		pager = provider.getViewPager();
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View tab = provider.getTabView(i);
			if (tab == null) {
				TextView text = new TextView(getContext());
				text.setGravity(Gravity.CENTER);
				text.setText(provider.getTabText(i));
				text.setCompoundDrawablesWithIntrinsicBounds(0, provider.getTabImage(i), 0, 0);
				text.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
						new int[] { provider.getTabIndicatorColor(i), Color.GRAY }));
				tab = text;
			}
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tabClickChangeListener != null)
						tabClickChangeListener.onTabClickSelected(index);
					pager.setCurrentItem(index);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
		}
		position = pager.getCurrentItem();
		offset = 0;
		markSelected();
		pager.addOnPageChangeListener(pageListener);
	}

	public void setTabChangeListener(TabChangeListener tabChangeListener) {
		this.tabChangeListener = tabChangeListener;
	}

	public void setTabClickChangeListener(TabChangeClickListener tabClickChangeListener) {
		this.tabClickChangeListener = tabClickChangeListener;
	}

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
			position = pos;
			offset = positionOffset;
			invalidate();
		}

		@Override
		public void onPageSelected(int pos) {
			position = pos;
			offset = 0;
			markSelected();
			View tab = tabsContainer.getChildAt(pos);
			if (tab != null)
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			if (tabChangeListener != null)
				tabChangeListener.onTabSelected(tabsContainer, pos);
		}
	};

	private void markSelected() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++)
			tabsContainer.getChildAt(i).setSelected(i == position);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(position);
		if (provider == null || tab == null)
			return;
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = tabsContainer.getChildAt(position + 1);
		if (next != null && offset > 0) {
			left += (next.getLeft() - left) * offset;
			right += (next.getRight() - right) * offset;
		}
		indicatorPaint.setColor(provider.getTabIndicatorColor(position));
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
	}
}
