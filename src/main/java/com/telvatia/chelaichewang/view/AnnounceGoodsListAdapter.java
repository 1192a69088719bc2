package com.telvatia.chelaichewang.view;
// SKELETON: made real by a later issue

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvatia.chelaichewang.bean.YgGoodsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新揭晓商品列表的适配器.
 */
public class AnnounceGoodsListAdapter extends BaseAdapter {
	private Context context;
	private List<YgGoodsBean> goods_list = new ArrayList<YgGoodsBean>();
	private YgGoodsBean globalBean;
	private boolean isUIVisible = true;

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
		return 0;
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
		return convertView;
	}

	/** 由宿主加载条目图片 */
	public interface ConfigImageListener {
		void fillImageView(ImageView announce_goods_image, String imageUrl);
	}

	/** 为条目设置进入详情的点击 */
	public interface DetailClickListener {
		void doOnEnterDetailClick(View announce_goods_lay, YgGoodsBean currentBean);
	}

	/** 请求单个商品的最新信息 */
	public interface RequestSingleListener {
		void requestSingleGoodsInfo(YgGoodsBean bean);
	}
}
