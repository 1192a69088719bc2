/*
 * Generic base for prize-record list adapters, holding items in a list the adapter owns. Callers
 * append a batch with refreshAdapter or empty the list with clear, and both tell the view to
 * redraw.
 */
package com.telvatia.chelaichewang.act.main.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 中奖记录列表适配器的基类, 子类只需实现 getView.
 */
public abstract class New_prizeBaseAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> listItems = new ArrayList<T>();

	public New_prizeBaseAdapter(Context context) {
		this.mContext = context;
	}

	public void clear() {
		listItems.clear();
		notifyDataSetChanged();
	}

	/**
	 * 追加数据并刷新
	 */
	public void refreshAdapter(List<T> list) {
		// Items are appended, not replaced, so a full reload must call clear first; a null list
		// throws.
		listItems.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
