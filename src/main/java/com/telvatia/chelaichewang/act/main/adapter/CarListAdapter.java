package com.telvatia.chelaichewang.act.main.adapter;
// SKELETON: made real by a later issue

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvatia.chelaichewang.bean.CarBean;

import java.util.List;

/**
 * 汽车列表的适配器.
 */
public class CarListAdapter extends BaseAdapter {
	private Context context;
	private List<CarBean> carList;

	public CarListAdapter(Context context, List<CarBean> carList) {
		this.context = context;
		this.carList = carList;
	}

	public void setCarList(List<CarBean> carList) {
		this.carList = carList;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return carList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
