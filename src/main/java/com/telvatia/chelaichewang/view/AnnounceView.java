package com.telvatia.chelaichewang.view;
// SKELETON: made real by a later issue

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvatia.chelaichewang.bean.YgGoodsBean;

import java.util.List;

/**
 * 最新揭晓视图: 可下拉刷新的商品列表, 由 Builder 配置.
 */
public class AnnounceView extends LinearLayout {
	private static PullToRefreshScrollView announce_goods_scroll;

	public AnnounceView(Context context) {
		this(context, null);
	}

	public AnnounceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		announce_goods_scroll = new PullToRefreshScrollView(context);
		addView(announce_goods_scroll);
	}

	public static PullToRefreshScrollView getAnnounce_goods_scroll() {
		return announce_goods_scroll;
	}

	public static class Builder {
		private Context context;
		private Handler handler;
		private int winwidth;
		private List<YgGoodsBean> adapterData;
		private int maxRequestQueue;
		private int maxRequestTimes;
		private long requestStartTime;
		private AnnounceGoodsListAdapter.DetailClickListener detailClickListener;
		private PullToRefreshBase.OnRefreshListener2<ScrollView> freshListener;
		private AnnounceGoodsListAdapter.RequestSingleListener requestSingleListener;
		private AnnounceGoodsListAdapter.ConfigImageListener configImageListener;
		private AnnounceGoodsListAdapter adapter;

		public Builder setContext(Context context) {
			this.context = context;
			return this;
		}

		public Builder setHandler(Handler handler) {
			this.handler = handler;
			return this;
		}

		public Builder setWinwidth(int winwidth) {
			this.winwidth = winwidth;
			return this;
		}

		public Builder setAdapterData(List<YgGoodsBean> adapterData) {
			this.adapterData = adapterData;
			return this;
		}

		public Builder setMaxRequestQueue(int maxRequestQueue) {
			this.maxRequestQueue = maxRequestQueue;
			return this;
		}

		public Builder setMaxRequestTimes(int maxRequestTimes) {
			this.maxRequestTimes = maxRequestTimes;
			return this;
		}

		public Builder setOnDetailClickListener(AnnounceGoodsListAdapter.DetailClickListener listener) {
			this.detailClickListener = listener;
			return this;
		}

		public Builder setOnFreshListener(PullToRefreshBase.OnRefreshListener2<ScrollView> listener) {
			this.freshListener = listener;
			return this;
		}

		public Builder setOnRequestSingleGoodsInfoListener(AnnounceGoodsListAdapter.RequestSingleListener listener) {
			this.requestSingleListener = listener;
			return this;
		}

		public Builder setsetOnConfigImageListener(AnnounceGoodsListAdapter.ConfigImageListener listener) {
			this.configImageListener = listener;
			return this;
		}

		public void build() {
			adapter = new AnnounceGoodsListAdapter(context);
			adapter.setGoods_list(adapterData);
			if (announce_goods_scroll != null) {
				announce_goods_scroll.setOnRefreshListener(freshListener);
			}
		}

		public AnnounceGoodsListAdapter getAdapter() {
			return adapter;
		}

		public void setRequestStartTime(long requestStartTime) {
			this.requestStartTime = requestStartTime;
		}

		/** 处理一页揭晓数据, 每个商品经 listener 报告其位置 */
		public void dealPullData(List<YgGoodsBean> goods_list, int num, GoodsOffsetListener listener) {
		}

		/** 用请求到的新数据 newBean (可为 null) 更新 oldBean 所在条目 */
		public void dealSingleBean(YgGoodsBean oldBean, YgGoodsBean newBean) {
		}

		public interface GoodsOffsetListener {
			void setGoodsOffset(YgGoodsBean bean, int mNum);
		}
	}
}
