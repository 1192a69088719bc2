/*
 * Shows a pull-to-refresh list of cars loaded from the server and opens the appointment screen
 * when a row is tapped. onCreate sets the layout and wires the back button to finish the activity.
 * It then binds carList to a CarListAdapter before sending the request, so the adapter already
 * holds the list the response fills. The request callback reads the fetched JSON, shows res_msg
 * when res_code is not 1, and otherwise parses userCarGoodsList into CarBean objects for
 * setCarList.
 */
package com.telvatia.chelaichewang.act.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.main.adapter.CarListAdapter;
import com.telvatia.chelaichewang.bean.CarBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CarActivity extends MyActivity implements
		AdapterView.OnItemClickListener {
	private PullToRefreshListView car_listview;
	private CarListAdapter carAdapter;
	private Context context;
	/**
	 * Shared with the adapter: setCarList changes this same list instance, so notifyDataSetChanged
	 * is enough to show the new rows.
	 */
	private List<CarBean> carList = new ArrayList<CarBean>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_intro_car_list);
		context = this;
		initBarView();
		initView();
	}

	private void initBarView() {
		TextView tv_barName;
		tv_barName = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barName.setText("团车");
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

	private void initView() {
		car_listview = (PullToRefreshListView) findViewById(R.id.car_listview);
		car_listview.setOnItemClickListener(this);
		carAdapter = new CarListAdapter(context, carList);
		carAdapter.setCarList(carList);
		car_listview.setAdapter(carAdapter);
		requestCarList();
	}

	private void requestCarList() {
		myApp.getProtocol().requestCarGoodsList(context, true,
				new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						if (isSucc) {
							JSONObject jsonObj = myApp.getProtocol().fetchCarGoodsList();
							if(jsonObj!=null){
								// A res_code other than 1, including a missing field that optInt
								// reads as 0, shows res_msg and makes the callback return false.
								if (1 != jsonObj.optInt("res_code")) {
									myApp.showToastInfo(jsonObj.optString("res_msg"));
									return false;
								} else {
									String userCarGoodsList = jsonObj
											.optString("userCarGoodsList");
									List<CarBean> carListStr = JSON.parseArray(
											userCarGoodsList, CarBean.class);
									setCarList(carListStr);
								}
							}
							// A successful call whose fetched JSON is null still returns true and
							// leaves the list unchanged.
							return true;
						}
						return false;
					}
				});
	}
	private void setCarList(List<CarBean> carLists) {
		// A null or empty result clears the displayed rows. A non-empty one is appended after any
		// rows already there, so two responses of 3 cars each leave 6 rows.
		if (carLists == null || carLists.size() == 0) {
			carList.clear();
			carAdapter.notifyDataSetChanged();
		} else {
			for(CarBean carBean:carLists){
				carList.add(carBean);
			}
			carAdapter.setCarList(carList);
			carAdapter.notifyDataSetChanged();

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is shifted down by one before indexing carList, so position 1 reads carList
		// index 0.
		CarBean carBean = carList.get(position-1);
		if (carBean != null) {
			System.out.println("carBean--" + carBean.getTitle());
			Intent intent = new Intent(context,
					CarAppointmentActivity.class);
			startActivity(intent);
		}

	}
}
