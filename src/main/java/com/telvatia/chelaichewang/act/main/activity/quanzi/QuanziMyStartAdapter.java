/*
 * Binds one list row per QuanZiBean for the user's started circles, showing a different set of
 * fields for each status string: "1" in progress, "3" announced and "5" closed. The hosting
 * fragment passes the list and status in through the constructor or setMyStartData and then calls
 * notifyDataSetChanged. getView then reuses rows through a ViewHolder kept in the row's tag.
 * Because rows are reused, each status branch sets the visibility of the views it depends on and
 * re-attaches click listeners on every bind, so that state left by a previous item does not carry
 * over.
 */
package com.telvatia.chelaichewang.act.main.activity.quanzi;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.Tools.Tools;
import com.telvatia.chelaichewang.act.goods.CircleGoodsDetailAct;
import com.telvatia.chelaichewang.act.user.ShareAct;
import com.telvatia.chelaichewang.bean.QuanZiBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * The holder field is reassigned on every getView call and only ever points at the row currently
 * being bound.
 */
public class QuanziMyStartAdapter extends BaseAdapter {
	private Context context;
	private List<QuanZiBean> datalist;
	private String status;
	private ViewHolder holder;
	BitmapUtils bitmapUtils;

	public QuanziMyStartAdapter(Context context, List<QuanZiBean> datalist, String status) {
		this.context = context;
		this.datalist = datalist;
		this.status = status;

		// Disk caching is turned off, so images come from memory or the network. A row whose bean
		// has no image gets the same placeholder as a loading or failed image.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
	}
	
	/**
	 * This only swaps the references; the caller must call notifyDataSetChanged afterwards for the
	 * list to redraw.
	 */
	public void setMyStartData(String status, List<QuanZiBean> list){
		this.status = status;
		this.datalist = list;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable across reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A row is inflated and its child views looked up once; recycled rows reach their views
		// through the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.act_quanzi_my_start_listitem, null);
			holder.act_quanzi_record_start_image = (ImageView) convertView.findViewById(R.id.act_quanzi_record_start_image);
			holder.act_quanzi_record_start_image_area = (ImageView) convertView.findViewById(R.id.act_quanzi_record_start_image_area);
			holder.act_quanzi_record_start_title = (TextView) convertView.findViewById(R.id.act_quanzi_record_start_title);
			holder.act_quanzi_record_start_zongxu = (TextView) convertView.findViewById(R.id.act_quanzi_record_start_zongxu);
			holder.act_quanzi_record_start_progress = (ProgressBar) convertView.findViewById(R.id.act_quanzi_record_start_progress);
			holder.act_quanzi_record_start_shengyu = (TextView) convertView.findViewById(R.id.act_quanzi_record_start_shengyu);
			holder.act_quanzi_record_start_man = (TextView) convertView.findViewById(R.id.act_quanzi_record_start_man);
			holder.act_quanzi_record_start_time = (TextView) convertView.findViewById(R.id.act_quanzi_record_start_time);
			holder.act_quanzi_record_start_closetime = (TextView) convertView.findViewById(R.id.act_quanzi_record_start_closetime);
			holder.act_quanzi_record_start_yaoqing_but = (TextView) convertView.findViewById(R.id.act_quanzi_record_start_yaoqing_but);
			holder.act_quanzi_record_start_beizhu = (TextView) convertView.findViewById(R.id.act_quanzi_record_start_beizhu);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final QuanZiBean bean = datalist.get(position);

		// Only the first show image is used. An empty string is passed when there are none, so
		// BitmapUtils falls back to the configured placeholder.
		String img = "";
		List<String> img_list = bean.getShowImages();
		if(img_list != null && img_list.size()>=1){
			img = img_list.get(0);
		}
		bitmapUtils.display(holder.act_quanzi_record_start_image, img);
		// A positive purchase limit takes precedence over the price area. For example, maxBuy 5
		// with priceArea 10 shows the limit badge, and only areas of exactly 10 or 100 get a badge
		// of their own.
		if (bean.getMaxBuy() > 0) {
			holder.act_quanzi_record_start_image_area.setImageResource(R.drawable.buy_limit_area);
			holder.act_quanzi_record_start_image_area.setVisibility(View.VISIBLE);
		} else if (bean.getPriceArea() == 10) {
			holder.act_quanzi_record_start_image_area.setImageResource(R.drawable.buy_10_area);
			holder.act_quanzi_record_start_image_area.setVisibility(View.VISIBLE);
		} else if (bean.getPriceArea() == 100) {
			holder.act_quanzi_record_start_image_area.setImageResource(R.drawable.buy_100_area);
			holder.act_quanzi_record_start_image_area.setVisibility(View.VISIBLE);
		} else {
			holder.act_quanzi_record_start_image_area.setVisibility(View.GONE);
		}
		
		// The listener is replaced on each bind so that a recycled row opens the goods detail for
		// its current bean, identified by sid, gid and request times.
		holder.act_quanzi_record_start_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, CircleGoodsDetailAct.class);
				intent.putExtra("current_goods_sid", bean.getSid());
				intent.putExtra("current_goods_gid", bean.getGid());
				intent.putExtra("goodsRequestTimes", bean.getRequestTimes());
				context.startActivity(intent);
			}
		});

		holder.act_quanzi_record_start_title.setText("(圈号" + bean.getSid() + ")" + bean.getTitle());

		try {
			// Progress is the sold share as a truncated percentage. For example, total 300 with
			// 240 remaining gives 60/300*100 = 20.
			int progress = Double.valueOf(Integer.valueOf(bean.getGoodsTotal() - bean.getGoods_remain()).doubleValue() / Integer.valueOf(bean.getGoodsTotal()).doubleValue() * 100).intValue();
			// Truncation turns any share under 1% into 0, such as 1 sold out of 300 (0.33).
			// Forcing 1 keeps a started sale from looking untouched.
			if (progress == 0 && (bean.getGoodsTotal() - bean.getGoods_remain() > 0)) {
				holder.act_quanzi_record_start_progress.setProgress(1);
			} else {
				holder.act_quanzi_record_start_progress.setProgress(Integer.valueOf(String.valueOf(progress)));
			}
		} catch (Exception e) {
			holder.act_quanzi_record_start_progress.setVisibility(View.GONE);
		}
		
		
		String addTime = Tools.getBuyTimeToString(bean.getAddTime());
		holder.act_quanzi_record_start_time.setText("发起时间：" + addTime);
		// Statuses other than "1", "3" and "5" only update the title, image and start time, and
		// leave every visibility as the previous bind set it.
		if (status.equals("1")) {// 正在进行
			holder.act_quanzi_record_start_zongxu.setText("总需  " + bean.getGoodsTotal());
			holder.act_quanzi_record_start_man.setVisibility(View.GONE);
			holder.act_quanzi_record_start_shengyu.setText("剩余  " + bean.getGoods_remain());
			holder.act_quanzi_record_start_shengyu.setVisibility(View.VISIBLE);
			holder.act_quanzi_record_start_progress.setVisibility(View.VISIBLE);
			holder.act_quanzi_record_start_closetime.setVisibility(View.GONE);
			holder.act_quanzi_record_start_beizhu.setVisibility(View.GONE);
			holder.act_quanzi_record_start_yaoqing_but.setVisibility(View.VISIBLE);
			holder.act_quanzi_record_start_yaoqing_but.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<String> images = bean.getShowImages();
					String imageUrl = (images != null && images.size() > 0) ? images.get(0) : "";
					// Image URLs containing either marker get a fixed size suffix appended before
					// they are handed to the share dialog; other URLs, including an empty one,
					// pass through unchanged.
					if(imageUrl.contains("img01") || imageUrl.contains("img02")){
						imageUrl = imageUrl + "_200x200.png";
					}
					ShareAct shareAct = new ShareAct(context, bean.getQzTitle(), bean.getQzContent(), bean.getQzShareLink(), imageUrl);
					shareAct.show();
				}
			});
		} else if (status.equals("3")) {// 已揭晓
			// The winner layout needs both a non-empty win code and a non-empty nickname.
			// Otherwise the row falls back to the in-progress layout without the invite button,
			// and the man view shows the buy count.
			if(bean.getUserWinCode() != null && !(bean.getUserWinCode().equals("")) &&  bean.getUserNickname() != null && !bean.getUserNickname().equals("")){
				holder.act_quanzi_record_start_zongxu.setText("价值：" + bean.getGoodsPrice());
				holder.act_quanzi_record_start_progress.setVisibility(View.GONE);
				holder.act_quanzi_record_start_shengyu.setText("获得者：" + bean.getUserNickname() + "(本次共参与" + bean.getUserYgCount() + "人次)");
				holder.act_quanzi_record_start_shengyu.setVisibility(View.VISIBLE);
				holder.act_quanzi_record_start_man.setText("幸运号码：" + bean.getUserWinCode());
				holder.act_quanzi_record_start_man.setVisibility(View.VISIBLE);
				holder.act_quanzi_record_start_yaoqing_but.setVisibility(View.GONE);
				String closeTime = Tools.getBuyTimeToString(bean.getPublishTime());
				holder.act_quanzi_record_start_closetime.setText("揭晓时间：" + closeTime);
				holder.act_quanzi_record_start_closetime.setVisibility(View.VISIBLE);
				holder.act_quanzi_record_start_beizhu.setVisibility(View.GONE);
			}else {
				holder.act_quanzi_record_start_zongxu.setText("总需  " + bean.getGoodsTotal());
				holder.act_quanzi_record_start_man.setVisibility(View.VISIBLE);
				holder.act_quanzi_record_start_shengyu.setText("剩余  " + bean.getGoods_remain());
				holder.act_quanzi_record_start_shengyu.setVisibility(View.VISIBLE);
				holder.act_quanzi_record_start_progress.setVisibility(View.VISIBLE);
				holder.act_quanzi_record_start_man.setText("参与人次:" + bean.getBuy_times());
				holder.act_quanzi_record_start_closetime.setVisibility(View.GONE);
				holder.act_quanzi_record_start_beizhu.setVisibility(View.GONE);
				holder.act_quanzi_record_start_yaoqing_but.setVisibility(View.GONE);
			}
		} else if (status.equals("5")) {// 已关闭
			holder.act_quanzi_record_start_zongxu.setText("价值：" + bean.getGoodsPrice());
			holder.act_quanzi_record_start_progress.setVisibility(View.GONE);
			holder.act_quanzi_record_start_shengyu.setVisibility(View.GONE);
			// A publish status of 4 shows the invalid time string as it is. Other statuses format
			// the numeric close time and hide the line when it is 0.
			if(bean.getPublishStatus() == 4){
				holder.act_quanzi_record_start_man.setText("关闭类型：" + bean.getCloseType());
				if(bean.getInvalidTime() != null){
					holder.act_quanzi_record_start_closetime.setText("关闭时间：" + bean.getInvalidTime());
					holder.act_quanzi_record_start_closetime.setVisibility(View.VISIBLE);
				}else{
					holder.act_quanzi_record_start_closetime.setVisibility(View.GONE);
				}
			}else{
				holder.act_quanzi_record_start_man.setText("关闭类型：" + bean.getCloseType());
				if (bean.getCloseTime() != 0) {
					String closeTime = Tools.getBuyTimeToString(bean.getCloseTime());
					holder.act_quanzi_record_start_closetime.setText("关闭时间：" + closeTime);
					holder.act_quanzi_record_start_closetime.setVisibility(View.VISIBLE);
				} else {
					holder.act_quanzi_record_start_closetime.setVisibility(View.GONE);
				}
			}
			holder.act_quanzi_record_start_man.setVisibility(View.VISIBLE);
			holder.act_quanzi_record_start_yaoqing_but.setVisibility(View.GONE);

			// A null remark shows a dash placeholder so the remark line is never blank in the
			// closed view.
			if (bean.getRemark() == null) {
				holder.act_quanzi_record_start_beizhu.setText("备注：--");
			} else {
				holder.act_quanzi_record_start_beizhu.setText("备注：" + bean.getRemark());
			}
			holder.act_quanzi_record_start_beizhu.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Holds the child views looked up once per inflated row; it is stored as the row's tag.
	 */
	public class ViewHolder {

		public ImageView act_quanzi_record_start_image;
		private ImageView act_quanzi_record_start_image_area;
		public TextView act_quanzi_record_start_title;
		public TextView act_quanzi_record_start_zongxu;
		public ProgressBar act_quanzi_record_start_progress;
		public TextView act_quanzi_record_start_shengyu;
		public TextView act_quanzi_record_start_man;
		public TextView act_quanzi_record_start_time;
		public TextView act_quanzi_record_start_closetime;
		private TextView act_quanzi_record_start_yaoqing_but;
		private TextView act_quanzi_record_start_beizhu;
	}
}
