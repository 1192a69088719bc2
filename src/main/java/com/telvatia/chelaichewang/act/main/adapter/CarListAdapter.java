/*
 * Maps a list of car beans to ListView rows and recycles row views through a holder stored in each
 * view's tag. Each row shows the first car image, loaded by xUtils BitmapUtils, plus the title,
 * the registration month with mileage, and the price. setCarList only swaps the list reference, so
 * the caller has to call notifyDataSetChanged itself.
 */
package com.telvatia.chelaichewang.act.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.CarBean;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 汽车列表的适配器.
 */
public class CarListAdapter extends BaseAdapter {
	private Context context;
	private List<CarBean> carList;
	private BitmapUtils bitmapUtils;

	public CarListAdapter(Context context, List<CarBean> carList) {
		this.context = context;
		this.carList = carList;
		// Disk caching is off, and one placeholder drawable is used both while an image loads and
		// when loading fails.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
	}

	public void setCarList(List<CarBean> carList) {
		this.carList = carList;
	}

	@Override
	public int getCount() {
		return carList.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating with a null parent means the root layout params from the row XML are not
			// resolved against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.act_intro_car_list_item, null);
			holder = new ViewHolder();
			holder.carImage = (ImageView) convertView.findViewById(R.id.car_item_image);
			holder.carTitle = (TextView) convertView.findViewById(R.id.car_item_title);
			holder.carTime = (TextView) convertView.findViewById(R.id.car_item_time);
			holder.carPrice = (TextView) convertView.findViewById(R.id.car_item_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CarBean carBean = carList.get(position);
		if (carBean.getCar_img() != null && carBean.getCar_img().size() > 0) {
			bitmapUtils.display(holder.carImage, carBean.getCar_img().get(0));
		} else {
			// The placeholder is set explicitly, so a recycled row does not keep the previous
			// car's picture.
			holder.carImage.setImageResource(R.drawable.icon_no_image);
		}
		holder.carTitle.setText(carBean.getTitle());
		// 上牌时间 + 里程
		String time = new SimpleDateFormat("yyyy年MM月").format(new Date(carBean.getLicense_time()));
		holder.carTime.setText(time + "上牌 | " + carBean.getKilometers() + "万公里");
		// Shows the stored price with a unit of ten thousand appended, so a stored value of 12.5
		// displays as ￥12.5万.
		holder.carPrice.setText("￥" + carBean.getGoods_price() + "万");
		return convertView;
	}

	public class ViewHolder {
		ImageView carImage;
		TextView carTitle;
		TextView carTime;
		TextView carPrice;
	}
}
