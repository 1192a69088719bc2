/*
 * Lists recharge methods, each with an icon, a name and a checkbox, and keeps a single selection
 * in isSelect, a map from position to checked state. The first getView call marks its position as
 * selected. Checking any box clears every other position, and notifyDataSetChanged redraws so
 * their boxes uncheck. Callers read the choice through getIsSelect, which returns the selected
 * position or -1.
 */
package com.telvatia.chelaichewang.act.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.RechargeTypeBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值中的充值列表
 */
public class RechargeWayAdapter extends BaseAdapter {

	private List<RechargeTypeBean> rechargeTypeList;
	private Context context;
	/**
	 * Position chosen on the first draw. It stays -1 until the first getView and is never reset
	 * afterwards.
	 */
	private int checkItem = -1;

	private Map<Integer, Boolean> isSelect;
	BitmapUtils bitmapUtils;

	public RechargeWayAdapter(Context context,
			List<RechargeTypeBean> rechargeTypeList) {
		this.context = context;
		this.rechargeTypeList = rechargeTypeList;
		// One false entry per position in the list at construction time. Positions added to the
		// list later have no entry.
		isSelect = new HashMap<Integer, Boolean>();
		for (int i = 0; i < rechargeTypeList.size(); i++) {
			isSelect.put(i, false);
		}

		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.hot_detail_tuwen);
		// Icons fail over to hot_detail_tuwen, both while loading and on error.
		bitmapUtils.configDefaultLoadingImage(R.drawable.hot_detail_tuwen);
	}

	/**
	 * Returns the first position mapped to true. The check listener leaves at most one true entry,
	 * so the iteration order does not matter.
	 */
	public int getIsSelect() {
		for (Integer position : isSelect.keySet()) {
			if (isSelect.get(position)) {
				return position;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return rechargeTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return rechargeTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.act_user_rechrage2_listitem, null);
			holder = new ViewHolder();
			holder.recharegeImage = (ImageView) convertView
					.findViewById(R.id.recharge_image);
			holder.rechargeTitle = (TextView) convertView
					.findViewById(R.id.recharge_title);
			holder.rechargeCheck = (CheckBox) convertView
					.findViewById(R.id.recharge_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final RechargeTypeBean rechargeTypeBean = rechargeTypeList
				.get(position);
		bitmapUtils.display(holder.recharegeImage, rechargeTypeBean.getIcon());
		holder.rechargeTitle.setText(rechargeTypeBean.getName());

		// 首次绘制时默认选中第一个出现的条目
		if (checkItem < 0) {
			checkItem = position;
			isSelect.put(checkItem, true);
		}

		// The listener is replaced before setChecked below, so the callback that setChecked may
		// fire refers to this row's position, not to the position a recycled row had before.
		holder.rechargeCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Unchecking leaves the map unchanged. The redraw then calls
						// setChecked(true) again, so tapping the checked item keeps it selected.
						// For example, unchecking position 1 keeps isSelect{1=true}, and the box
						// comes back checked.
						if (isChecked) {
							for (int i = 0; i < rechargeTypeList.size(); i++) {
								if (i != position) {
									isSelect.put(i, false);
								}
							}
							isSelect.put(position, isChecked);
						}
						notifyDataSetChanged();
					}
				});

		// Restores this row's checked state from the map. Because the listener is already
		// attached, a change here also triggers a redraw.
		holder.rechargeCheck.setChecked(isSelect.get(position));

		return convertView;
	}

	public class ViewHolder {

		/**
		 * Row views found once per inflated row and reused through the view's tag.
		 */
		ImageView recharegeImage;
		TextView rechargeTitle;
		CheckBox rechargeCheck;

	}

}
