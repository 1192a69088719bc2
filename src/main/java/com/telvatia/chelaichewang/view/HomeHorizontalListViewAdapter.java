package com.telvatia.chelaichewang.view;
// SKELETON: made real by a later issue

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvatia.chelaichewang.bean.HomeMenuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页菜单 (图标 + 标题) 的适配器.
 */
public class HomeHorizontalListViewAdapter extends BaseAdapter {
	private Context context;
	private List<HomeMenuBean> list = new ArrayList<HomeMenuBean>();

	public HomeHorizontalListViewAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<HomeMenuBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
