/*
 * Shows a swipeable guide of four full-screen images and a start button. The button opens MainAct2
 * with mainAct "system_main" and finishes this activity, so pressing back does not return to the
 * guide.
 */
package com.telvatia.chelaichewang.act.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.R;

/**
 * 首次安装的教程页: 左右滑动的引导图, "立即体验"进入首页.
 */
public class PilotAct extends MyActivity {
	/**
	 * The page count and order come only from this array.
	 */
	private final int[] guides = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_pilot);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return guides.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page is its ImageView itself: instantiateItem returns the view it added,
				// and destroyItem removes that same view.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(PilotAct.this);
				// FIT_XY stretches each guide image to fill the page, ignoring its aspect ratio.
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setImageResource(guides[position]);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		findViewById(R.id.guide_startbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PilotAct.this, MainAct2.class);
				intent.putExtra("mainAct", "system_main");
				startActivity(intent);
				// Finishing removes the guide from the back stack once the main screen is started.
				finish();
			}
		});
	}
}
