/*
 * Lists category names for the goods menu and shades one row grey (#EEEEEE) when its price area,
 * class ID and brand ID all equal the three selected values. All other rows are white. The three
 * selections start as "0" and change only through their setters. The setters and setCategoryData
 * do not refresh the list themselves. getCount reads bean_list directly, so setCategoryData must
 * run before the adapter is used.
 */
package com.telvatia.chelaichewang.act.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.GoodsCategoryBean;

import java.util.List;

public class GoodsCategoryAdapter extends BaseAdapter {

	private List<GoodsCategoryBean> bean_list;
	private LayoutInflater inflater;
	/**
	 * Selections are compared as strings with the bean's fields. "0" is the starting value for
	 * price, class and brand.
	 */
	private String selectedPrice = "0";
	private String selectedClass = "0";
	private String selectedBrand = "0";

	public GoodsCategoryAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);

	}

	public void setCategoryData(List<GoodsCategoryBean> bean_list) {
		this.bean_list = bean_list;
	}

	public List<GoodsCategoryBean> getCategoryData() {
		return this.bean_list;
	}

	@Override
	public int getCount() {
		return bean_list.size();
	}

	@Override
	public Object getItem(int position) {
		return bean_list.get(position);
	}

	public void setSelectedPosPrice(String position) {
		selectedPrice = position;
	}

	public void setSelectedPosClass(String position) {
		selectedClass = position;
	}

	public void setSelectedPosBrand(String position) {
		selectedBrand = position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.act_main_goods_menu_left_item_class, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.category_left_text_class);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsCategoryBean bean = bean_list.get(position);
		// If any selection is null, no background is set, so a recycled row keeps its previous
		// color.
		if (selectedPrice != null && selectedClass != null && selectedBrand != null) {
			// All three must match. For example, with price "2", class "0" and brand "0", only a
			// bean with exactly those three values is shaded.
			if (selectedPrice.equals(bean.getPrice_area()) && selectedClass.equals(bean.getClass_id()) && selectedBrand.equals(bean.getBrand_id())) {
				holder.textView.setBackgroundColor(Color.parseColor("#EEEEEE"));
			} else {
				holder.textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
		}
		holder.textView.setText(bean.getName());
		return convertView;
	}

	public class ViewHolder {
		public TextView textView;
	}

}
