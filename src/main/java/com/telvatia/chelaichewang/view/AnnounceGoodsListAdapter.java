/*
 * Binds YgGoodsBean items to grid cells. Items with a null announce number show a countdown to
 * their announce time; the others show the winner, their buy count, the lucky number and the
 * announce time. getView records each countdown TextView in timeViews and stores its bean as the
 * view's tag, so refreshTimes can rewrite only those texts without rebinding the grid. Image
 * loading and detail clicks go through listeners that AnnounceView.Builder writes into
 * package-private fields. The builder also uses left() to decide when an item is due for a result
 * request.
 */
package com.telvatia.chelaichewang.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.YgGoodsBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 最新揭晓商品列表的适配器: 未揭晓的条目显示倒计时, 已揭晓的显示获得者.
 */
public class AnnounceGoodsListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * setGoods_list stores the caller's list reference as is, so the builder and this adapter work
	 * on the same list object and additions show after notifyDataSetChanged.
	 */
	private List<YgGoodsBean> goods_list = new ArrayList<YgGoodsBean>();
	private YgGoodsBean globalBean;
	/**
	 * Read by the builder's tick: while false, countdown texts are not refreshed and no new result
	 * requests start.
	 */
	boolean isUIVisible = true;
	/**
	 * When positive, each newly inflated cell's image height becomes half of this minus 20 px,
	 * e.g. 720 gives 340.
	 */
	int winwidth;
	DetailClickListener detailClickListener;
	ConfigImageListener configImageListener;
	/** 正在显示倒计时的文字 */
	private Map<TextView, Boolean> timeViews = new WeakHashMap<TextView, Boolean>();
	/**
	 * Formats the announce time of announced items as local date and time.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	public AnnounceGoodsListAdapter(Context context) {
		this.context = context;
	}

	public List<YgGoodsBean> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(List<YgGoodsBean> goods_list) {
		this.goods_list = goods_list;
	}

	public void setGlobalBean(YgGoodsBean globalBean) {
		this.globalBean = globalBean;
	}

	public void setUIVisible(boolean isUIVisible) {
		this.isUIVisible = isUIVisible;
	}

	@Override
	public int getCount() {
		return goods_list.size();
	}

	@Override
	public Object getItem(int position) {
		return goods_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.announce_goods_listitem, null);
			holder = new ViewHolder();
			holder.announce_goods_lay = (LinearLayout) convertView.findViewById(R.id.announce_goods_lay);
			holder.announce_goods_image = (ImageView) convertView.findViewById(R.id.announce_goods_image);
			holder.announce_goods_title = (TextView) convertView.findViewById(R.id.announce_goods_title);
			holder.announce_goods_time_lay = (LinearLayout) convertView.findViewById(R.id.announce_goods_time_lay);
			holder.announce_goods_time = (TextView) convertView.findViewById(R.id.announce_goods_time);
			holder.announce_goods_ann_info = (LinearLayout) convertView.findViewById(R.id.announce_goods_ann_info);
			holder.announce_goods_user = (TextView) convertView.findViewById(R.id.announce_goods_user);
			holder.announce_goods_userBuy = (TextView) convertView.findViewById(R.id.announce_goods_userBuy);
			holder.announce_goods_annNum = (TextView) convertView.findViewById(R.id.announce_goods_annNum);
			holder.announce_goods_annTime = (TextView) convertView.findViewById(R.id.announce_goods_annTime);
			// Sized only when the holder is created; recycled cells keep the height set here.
			if (winwidth > 0) {
				holder.announce_goods_image.getLayoutParams().height = winwidth / 2 - 20;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A stage of 12 turns the title into (第12期) followed by the title; a null stage leaves the
		// title bare.
		YgGoodsBean bean = goods_list.get(position);
		// 圈子没有期数
		holder.announce_goods_title.setText(bean.getGoods_stage() != null ? "(第" + bean.getGoods_stage() + "期)" + bean.getGoods_title()
				: bean.getGoods_title());
		// Only the first image URL is loaded, and only when the list is non-empty.
		if (configImageListener != null && bean.getGoods_image() != null && bean.getGoods_image().size() > 0) {
			configImageListener.fillImageView(holder.announce_goods_image, bean.getGoods_image().get(0));
		}
		// Called on every bind, so a recycled layout is re-pointed at the bean now shown in it.
		if (detailClickListener != null) {
			detailClickListener.doOnEnterDetailClick(holder.announce_goods_lay, bean);
		}
		// Tagging the bean lets refreshTimes compute the text later from the view alone.
		holder.announce_goods_time.setTag(bean);
		// A null announce number marks an item that has not been announced yet.
		if (bean.getGoods_announce_num() == null) {
			holder.announce_goods_time_lay.setVisibility(View.VISIBLE);
			holder.announce_goods_ann_info.setVisibility(View.GONE);
			holder.announce_goods_time.setText(timeText(bean));
			// Registering the view puts it into the periodic refresh driven by the builder's tick.
			timeViews.put(holder.announce_goods_time, true);
		} else {
			holder.announce_goods_time_lay.setVisibility(View.GONE);
			holder.announce_goods_ann_info.setVisibility(View.VISIBLE);
			// A recycled view that switches to an announced item leaves the refresh set, so its
			// hidden countdown text is no longer updated.
			timeViews.remove(holder.announce_goods_time);
			holder.announce_goods_user.setText("获得者：" + bean.getGoods_announce_user_nickname());
			holder.announce_goods_userBuy.setText("本期参与：" + bean.getGoods_announce_user_buy() + "人次");
			holder.announce_goods_annNum.setText("幸运号码：" + bean.getGoods_announce_num());
			// The announce time is used as epoch milliseconds.
			holder.announce_goods_annTime.setText("揭晓时间：" + format.format(new Date(bean.getGoods_announce_time())));
		}
		return convertView;
	}

	/** 刷新显示中的倒计时 */
	void refreshTimes() {
		// Each registered view is recomputed from the bean in its tag.
		for (TextView tv : timeViews.keySet()) {
			tv.setText(timeText((YgGoodsBean) tv.getTag()));
		}
	}

	/** 离揭晓的毫秒数; 服务器时间 = 本机时间 + timeDifference */
	static long left(YgGoodsBean bean) {
		// Example: announce time 100000, local clock 90000 and offset 2000 give 100000 − 92000 =
		// 8000 ms left.
		return bean.getGoods_announce_time() - (System.currentTimeMillis() + bean.getTimeDifference());
	}

	/** 分:秒:百分秒, 到时后为 "正在计算..." */
	private static String timeText(YgGoodsBean bean) {
		// Zero or negative time left shows the calculating text instead of a countdown.
		long left = left(bean);
		if (left <= 0) {
			return "正在计算...";
		}
		// Example: 125340 ms left gives 2 minutes, 125 % 60 = 5 seconds and 12534 % 100 = 34
		// hundredths, shown as 02:05:34; minutes do not wrap at 60.
		return String.format(Locale.CHINA, "%02d:%02d:%02d", left / 60000, left / 1000 % 60, left / 10 % 100);
	}

	/**
	 * Cached child lookups, stored as the convertView tag so that recycled cells skip
	 * findViewById.
	 */
	private class ViewHolder {
		LinearLayout announce_goods_lay;
		ImageView announce_goods_image;
		TextView announce_goods_title;
		LinearLayout announce_goods_time_lay;
		TextView announce_goods_time;
		LinearLayout announce_goods_ann_info;
		TextView announce_goods_user;
		TextView announce_goods_userBuy;
		TextView announce_goods_annNum;
		TextView announce_goods_annTime;
	}

	/** 由宿主加载条目图片 */
	public interface ConfigImageListener {
		void fillImageView(ImageView announce_goods_image, String imageUrl);
	}

	/** 为条目设置进入详情的点击 */
	public interface DetailClickListener {
		/**
		 * Invoked on every bind with the bean currently shown in that layout.
		 */
		void doOnEnterDetailClick(View announce_goods_lay, YgGoodsBean currentBean);
	}

	/** 请求单个商品的最新信息 */
	public interface RequestSingleListener {
		/**
		 * The builder's in-flight count drops only in dealSingleBean, so each call needs a
		 * matching dealSingleBean for the same bean.
		 */
		void requestSingleGoodsInfo(YgGoodsBean bean);
	}
}
