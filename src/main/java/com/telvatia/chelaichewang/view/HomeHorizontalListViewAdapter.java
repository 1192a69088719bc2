/*
 * Adapter for the home menu items: each cell shows an icon loaded by xUtils BitmapUtils and a
 * title from HomeMenuBean. The same placeholder image covers both loading and failed loads.
 */
package com.telvatia.chelaichewang.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.HomeMenuBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页菜单 (图标 + 标题) 的适配器.
 */
public class HomeHorizontalListViewAdapter extends BaseAdapter {
	private Context context;
	private List<HomeMenuBean> list = new ArrayList<HomeMenuBean>();
	private BitmapUtils bitmapUtils;

	public HomeHorizontalListViewAdapter(Context context) {
		this.context = context;
		bitmapUtils = new BitmapUtils(context);
		// The same placeholder is used for loading and for failed loads.
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for the change to
	 * show.
	 */
	public void setData(List<HomeMenuBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
		if (convertView == null) {
			// attachToRoot false applies the parent's layout params without adding the view to the
			// parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.horizontal_list_item, parent, false);
		}
		HomeMenuBean bean = list.get(position);
		// Child views are looked up on every bind, since no holder is cached.
		bitmapUtils.display((ImageView) convertView.findViewById(R.id.main_menuitem_image), bean.getMenu_icon());
		((TextView) convertView.findViewById(R.id.main_menuitem_text)).setText(bean.getMenu_title());
		return convertView;
	}
}
