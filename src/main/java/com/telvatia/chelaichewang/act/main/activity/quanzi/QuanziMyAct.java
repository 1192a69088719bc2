/*
 * Hosts one fragment container for the user's circle pages and swaps QuanziMyStartFragment and
 * QuanziMyJoinFragment as the two radio buttons are checked. onCreate adds the start fragment only
 * when there is no saved state, because after recreation the fragment manager restores the
 * fragment that was showing.
 */
package com.telvatia.chelaichewang.act.main.activity.quanzi;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.R;

/**
 * 圈子我的中心
 *
 */

public class QuanziMyAct extends MyActivity implements CompoundButton.OnCheckedChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_quanzi_my);
	
		fragmentManager = getSupportFragmentManager();
		if (savedInstanceState == null) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.act_quanzi_my_fragment, QuanziMyStartFragment.newInstance("我发起的"));
			fragmentTransaction.commit();
		}
		
		act_quanzi_my_start = (RadioButton) findViewById(R.id.act_quanzi_my_start);
		act_quanzi_my_start.setOnCheckedChangeListener(this);
		
		act_quanzi_my_join = (RadioButton) findViewById(R.id.act_quanzi_my_join);
		act_quanzi_my_join.setOnCheckedChangeListener(this);
		
		initBarView();
	}
	private void initBarView() {
		TextView actionbar_tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
		actionbar_tv_name.setVisibility(View.VISIBLE);
		actionbar_tv_name.setText("我的圈子");

		Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		head_left_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	/**
	 * Assigned in onCreate before any listener can fire.
	 */
	RadioButton act_quanzi_my_start;
	RadioButton act_quanzi_my_join;
	FragmentManager fragmentManager;
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one button also unchecks the other, so only the newly checked button triggers a
		// replace.
		if (isChecked) {
			
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			switch (buttonView.getId()) {
			case R.id.act_quanzi_my_start:
				
				// Each switch builds a new fragment instance instead of reusing the previous one.
				fragmentTransaction.replace(R.id.act_quanzi_my_fragment, QuanziMyStartFragment.newInstance("我发起的"));
				break;
			case R.id.act_quanzi_my_join:
				fragmentTransaction.replace(R.id.act_quanzi_my_fragment, QuanziMyJoinFragment.newInstance("我参与的"));
				break;

			default:
				break;
			}
			// commitAllowingStateLoss lets the swap run even after state is saved, at the cost of
			// losing it if the activity is then recreated.
			fragmentTransaction.commitAllowingStateLoss();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

}
