/*
 * Shows home-page icons where each item is half the window width and its height is that width
 * divided by 2.6. Apart from the ratio, it follows the same flow as the second-section adapter.
 * setData replaces the list without notifying, and the list starts empty, so getCount returns zero
 * before data is set. Images load through a single BitmapUtils with memory caching only and a
 * placeholder.
 */
package com.telvatia.chelaichewang.act.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.HomePage_Bean;
import com.telvatia.chelaichewang.util.BaseUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页第三个区
 */
public class HomeProductThirdListAdapter extends BaseAdapter {

	private Context mContext;
	private BitmapUtils bitmapUtils;
	List<HomePage_Bean> homePage_Beans = new ArrayList<HomePage_Bean>();

	public HomeProductThirdListAdapter(Context mContext) {
		this.mContext = mContext;
		// Disk caching is disabled, and icon_no_image covers both loading and failed loads.
		bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
	}

	@Override
	public int getCount() {
		return homePage_Beans.size();
	}

	public void setData(List<HomePage_Bean> menuList) {
		this.homePage_Beans = menuList;
	}

	@Override
	public Object getItem(int position) {
		return homePage_Beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.act_intro_project_item, null);
			viewHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout);
			viewHolder.goodsImage = (ImageView) convertView
					.findViewById(R.id.item_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final HomePage_Bean page_Bean = homePage_Beans.get(position);
		String imgUrl = page_Bean.getIcon();

		// For a 1080 px window, width = 540 and height = (int)(540 / 2.6) = 207, since the cast
		// truncates 207.69.
		int width = BaseUtils.getWindowWidth(mContext) / 2;
		int height = (int) (width / 2.6);
		// The container's LayoutParams object is resized and handed to the image, so the image and
		// its container share one params object.
		android.widget.LinearLayout.LayoutParams params_layout = (android.widget.LinearLayout.LayoutParams) viewHolder.layout
				.getLayoutParams();
		params_layout.height = height;
		params_layout.width = width;
		viewHolder.goodsImage.setLayoutParams(params_layout);

		// This is the same params object set above, so only its width is written again.
		android.widget.LinearLayout.LayoutParams paramsImage = (android.widget.LinearLayout.LayoutParams) viewHolder.goodsImage
				.getLayoutParams();
		paramsImage.width = width;
		viewHolder.goodsImage.setLayoutParams(paramsImage);
		// Shows the bean's icon URL, falling back to the placeholder while loading or on failure.
		bitmapUtils.display(viewHolder.goodsImage, imgUrl);
		return convertView;
	}

	public class ViewHolder {

		public ImageView goodsImage;
		/**
		 * The container with id layout, whose params carry the computed size.
		 */
		private LinearLayout layout;
	}
}
