/*
 * Hosts a pull-to-refresh scroll view around a grid of announcement items. The nested Builder
 * collects the context, handler, data list, limits and listeners, and build() creates the adapter
 * and attaches it to the grid. Pages arrive through dealPullData, which stamps each bean's clock
 * offset, appends new beans and starts the tick loop. tick reposts itself every TICK ms while any
 * item is still counting and asks the host for results of due items; the host answers through
 * dealSingleBean. build() and setRequestStartTime must precede dealPullData, since it uses the
 * adapter and the start time.
 */
package com.telvatia.chelaichewang.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.YgGoodsBean;

import java.util.List;

/**
 * 最新揭晓视图: 可下拉刷新, 上拉加载的商品表格, 由 Builder 配置. 倒计时到时的条目经 RequestSingleListener
 * 请求揭晓结果, 同时至多 maxRequestQueue 个, 每个至多 maxRequestTimes 次.
 */
public class AnnounceView extends LinearLayout {
	private PullToRefreshScrollView announce_goods_scroll;

	public AnnounceView(Context context) {
		this(context, null);
	}

	public AnnounceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.announce_gridview_layout, this);
		announce_goods_scroll = (PullToRefreshScrollView) findViewById(R.id.announce_goods_scroll);
	}

	public PullToRefreshScrollView getAnnounce_goods_scroll() {
		return announce_goods_scroll;
	}

	public static class Builder {
		/** 倒计时的刷新间隔, 与揭晓结果未出时再次请求的间隔 (毫秒) */
		static final int TICK = 100;
		/**
		 * After a failed or still-unannounced result, the bean waits this long before it can be
		 * requested again.
		 */
		static final int RETRY = 3000;
		private Context context;
		private Handler handler;
		private int winwidth;
		private List<YgGoodsBean> adapterData;
		/**
		 * Cap on concurrent result requests; with 0, tick never requests anything.
		 */
		private int maxRequestQueue;
		/**
		 * Beans whose requestTimes reaches this are skipped and stop counting; with 0, every
		 * unannounced bean is skipped and tick does not repost.
		 */
		private int maxRequestTimes;
		private long requestStartTime;
		private AnnounceGoodsListAdapter.DetailClickListener detailClickListener;
		private PullToRefreshBase.OnRefreshListener2<ScrollView> freshListener;
		private AnnounceGoodsListAdapter.RequestSingleListener requestSingleListener;
		private AnnounceGoodsListAdapter.ConfigImageListener configImageListener;
		private AnnounceGoodsListAdapter adapter;
		/**
		 * In-flight request count: raised in tick, lowered in dealSingleBean and floored at 0.
		 */
		private int requesting;
		private PullToRefreshScrollView announce_goods_scroll;

		/** 走一次倒计时; 到时的条目 (goods_buy_status 记为 1) 去请求揭晓结果 */
		private final Runnable tick = new Runnable() {
			@Override
			public void run() {
				// tick is also run directly from dealPullData and the retry runnable; clearing
				// pending posts keeps a single chain instead of multiplying the rate.
				handler.removeCallbacks(this);
				boolean counting = false;
				for (YgGoodsBean bean : adapter.getGoods_list()) {
					// Announced beans and beans that have used up their attempts neither count nor
					// get requested.
					if (bean.getGoods_announce_num() != null || bean.getRequestTimes() >= maxRequestTimes) {
						continue;
					}
					counting = true;
					// A bean is requested only while the UI is visible, it is not already in
					// flight, its time is up and a queue slot is free.
					if (adapter.isUIVisible && bean.getGoods_buy_status() != 1 && AnnounceGoodsListAdapter.left(bean) <= 0
							&& requesting < maxRequestQueue) {
						// Status 1 marks the bean as in flight so later ticks skip it until the
						// retry runnable resets it to -1.
						bean.setGoods_buy_status(1);
						requesting++;
						requestSingleListener.requestSingleGoodsInfo(bean);
					}
				}
				// While hidden, the loop still reposts but neither refreshes texts nor starts
				// requests.
				if (adapter.isUIVisible) {
					adapter.refreshTimes();
				}
				// The loop stops once nothing is counting; dealPullData or a retry restarts it.
				if (counting) {
					handler.postDelayed(this, TICK);
				}
			}
		};

		/** 此构造器所配置的视图 */
		public Builder setAnnounceView(AnnounceView announceView) {
			// Only the scroll view is kept; build() configures it.
			this.announce_goods_scroll = announceView.getAnnounce_goods_scroll();
			return this;
		}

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
			// Each build creates a fresh adapter, replacing any earlier one held by this builder.
			adapter = new AnnounceGoodsListAdapter(context);
			adapter.setGoods_list(adapterData);
			adapter.winwidth = winwidth;
			adapter.detailClickListener = detailClickListener;
			adapter.configImageListener = configImageListener;
			// BOTH lets pull-down and pull-up both reach freshListener.
			announce_goods_scroll.setMode(PullToRefreshBase.Mode.BOTH);
			announce_goods_scroll.setOnRefreshListener(freshListener);
			((GridView) announce_goods_scroll.findViewById(R.id.announce_goods_gridview)).setAdapter(adapter);
		}

		public AnnounceGoodsListAdapter getAdapter() {
			return adapter;
		}

		public void setRequestStartTime(long requestStartTime) {
			this.requestStartTime = requestStartTime;
		}

		/**
		 * 把一页揭晓数据加入列表. 每个商品经 listener 报告, 带上本页中跟在未揭晓商品之后的已揭晓商品数 (从 num 数起).
		 */
		public void dealPullData(List<YgGoodsBean> goods_list, int num, GoodsOffsetListener listener) {
			// Example: page [announced, unannounced, announced, announced] with num 5 reports 5,
			// 5, 6, 7; only announced beans after the first unannounced one raise the count.
			boolean counting = false;
			for (YgGoodsBean bean : goods_list) {
				if (bean.getGoods_announce_num() == null) {
					counting = true;
				} else if (counting) {
					num++;
				}
				// 服务器时间与请求发出时本机时间之差
				bean.setTimeDifference(bean.getSystem_time() - requestStartTime);
				// The offset is server system_time minus requestStartTime, e.g. 1000500 − 1000000
				// = 500 ms, which left() adds to the local clock.
				listener.setGoodsOffset(bean, num);
				// contains uses equals, so a bean already listed is not added twice but still gets
				// its offset updated and reported.
				if (!adapter.getGoods_list().contains(bean)) {
					adapter.getGoods_list().add(bean);
				}
			}
			adapter.notifyDataSetChanged();
			// Ends the pull animation when this page answers a pull gesture.
			if (announce_goods_scroll.isRefreshing()) {
				announce_goods_scroll.onRefreshComplete();
			}
			// Restarts the countdown loop for the new items.
			tick.run();
		}

		/** 用请求到的新数据 newBean (可为 null) 更新 oldBean 所在条目; 仍未揭晓时稍后再请求 */
		public void dealSingleBean(final YgGoodsBean oldBean, YgGoodsBean newBean) {
			// The floor keeps an extra call from pushing the count below zero.
			requesting = Math.max(0, requesting - 1);
			int index = adapter.getGoods_list().indexOf(oldBean);
			// The new bean replaces the old one only when it carries an announce number and the
			// old bean is still in the list; every other case counts as a failed attempt.
			if (newBean != null && newBean.getGoods_announce_num() != null && index >= 0) {
				adapter.getGoods_list().set(index, newBean);
				adapter.notifyDataSetChanged();
			} else {
				// Once this reaches maxRequestTimes, tick skips the bean and its cell keeps
				// showing the calculating text.
				oldBean.setRequestTimes(oldBean.getRequestTimes() + 1);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Resetting the in-flight mark lets the bean be requested again, and tick
						// runs at once because the loop may have stopped meanwhile.
						oldBean.setGoods_buy_status(-1);
						tick.run();
					}
				}, RETRY);
			}
		}

		public interface GoodsOffsetListener {
			/**
			 * mNum is the running count described on dealPullData, after this bean has been
			 * counted.
			 */
			void setGoodsOffset(YgGoodsBean bean, int mNum);
		}
	}
}
