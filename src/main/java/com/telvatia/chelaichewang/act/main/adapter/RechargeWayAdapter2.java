/*
 * Shows a list of payment methods, each row with an icon loaded through xUtils BitmapUtils, a
 * name, a remark and a checkbox. Selection is kept in a map from row position to Boolean, filled
 * with false for the list size at construction time. The first row that getView draws becomes
 * selected, and checking any row clears every other entry. getIsSelect reads the map back so the
 * caller can pick the chosen bean from its own list.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RechargeWayAdapter2 extends BaseAdapter {
	private List<RechargeTypeBean> rechargeTypeList;
	private Context context;
	BitmapUtils bitmapUtils;

	public RechargeWayAdapter2(Context context,List<RechargeTypeBean> rechargeTypeList) {
		this.context = context;
		this.rechargeTypeList = rechargeTypeList;
		isSelect = new HashMap<Integer, Boolean>();
		
        for(int i = 0; i < rechargeTypeList.size(); i ++) {   
            isSelect.put(i, false);   
        }
        
        bitmapUtils = new BitmapUtils(context);
        // Icons are cached only in memory, and the same placeholder drawable shows while loading
        // and after a failed load.
        bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.hot_detail_tuwen);
		bitmapUtils.configDefaultLoadingImage(R.drawable.hot_detail_tuwen);
    }   
	
	/**
	 * Returns a key whose value is true, or -1 when no entry is true, which includes an empty map.
	 * Entries start false, and both places that set one true leave at most one true entry, so map
	 * iteration order does not change the answer.
	 */
	public int getIsSelect() {
		int isSelectItem = -1;
		Iterator iter = isSelect.keySet().iterator();  
		while (iter.hasNext()) {  
		    int key = (Integer) iter.next();  
		    boolean val = isSelect.get(key);
		    if(val) {
		    	isSelectItem = key;
		    	break;
		    }
		}
		return isSelectItem;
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
		ViewHolder viewHolder;
		// Rows are recycled: a fresh inflate stores its child views in a ViewHolder tag, and a
		// reused row reads them back from that tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_act_user_rechrage_listitem2, null);
			viewHolder = new ViewHolder();
			viewHolder.recharegeImage = (ImageView) convertView.findViewById(R.id.recharge_image);
			viewHolder.rechargeTitle = (TextView) convertView.findViewById(R.id.recharge_title);
			viewHolder.rechargeRemark = (TextView) convertView.findViewById(R.id.recharge_explain);
			viewHolder.rechargeCheck = (CheckBox) convertView.findViewById(R.id.recharge_check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		RechargeTypeBean rechargeTypeBean = rechargeTypeList.get(position);
		
		bitmapUtils.display(viewHolder.recharegeImage, rechargeTypeBean.getIcon());
		viewHolder.rechargeTitle.setText(rechargeTypeBean.getName());
		viewHolder.rechargeRemark.setText(rechargeTypeBean.getRemark()+"");
		
		// checkItem starts at -1 and is set only here, so the first position ever drawn becomes
		// the default choice, once for the life of the adapter.
		if(checkItem < 0) {
			checkItem = position;
			isSelect.put(checkItem, true);
		}
		
		// The listener is attached before setChecked below, so restoring a recycled checkbox runs
		// the listener bound to the current position, not the old row's. Unchecking leaves the map
		// unchanged, so the refresh draws the box checked again; only checking another row moves
		// the selection.
		viewHolder.rechargeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {   
            @Override   
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {   
                if (isChecked) {
                	for(int i = 0; i < rechargeTypeList.size(); i ++) {
                		if(i != position) {
                			isSelect.put(i, false);
                		}
                	}  
                	isSelect.put(position, isChecked);   
                }   
                notifyDataSetChanged();
            }   
        });   
		
		viewHolder.rechargeCheck.setChecked((isSelect.get(position)));   
		return convertView;
	}
	
	public class ViewHolder {
		ImageView recharegeImage;
		TextView rechargeTitle;
		TextView rechargeRemark;
		CheckBox rechargeCheck;
	}
	
	private int checkItem = -1;
	private Map<Integer, Boolean> isSelect;
}
