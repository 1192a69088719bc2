/*
 * Loads one user's prize records page by page into a pull-to-refresh list, with an empty-state
 * view when there are none. The list reloads from page 1 on each onResume, on pull-down, and when
 * a matching message reaches the static myHandler; pull-up increments page and appends. myHandler
 * points to the handler of the most recently created instance, and only that instance clears it
 * when it is destroyed.
 */
package com.telvatia.chelaichewang.act.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.telvatia.chelaichewang.MyFragment;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.YgRecordBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.view.EmptyList_Layout_New;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 中奖记录的一页 (RecordPrizeAct): recordType 为 "yg_win_record" (实物) 或 "yg_win_card_record" (虚拟),
 * 经 yg_record_info.do 分页读取该用户的中奖记录. myHandler 收到 HIDE_PRIZE_CARD_SORT / SHOW_PRIZE_CARD_SORT 时重新读取第一页.
 */
public class PrizeFragment extends MyFragment {
	/**
	 * Static, so the instance created last overwrites it.
	 */
	public static Handler myHandler;
	/**
	 * This instance's own handler, kept so that onDestroy can tell whether myHandler still points
	 * to it.
	 */
	private Handler handler;

	/**
	 * Reset from getActivity() in onCreateView, so the constructor value only matters before the
	 * view exists.
	 */
	private Context context;
	private String uid;
	private String recordType;
	/**
	 * 1-based number of the page last requested.
	 */
	private int page = 1;
	private PullToRefreshListView listView;
	private List<YgRecordBean> list = new ArrayList<YgRecordBean>();
	/**
	 * Created with the field so that it exists before the list view is built.
	 */
	private PrizeAdapter adapter = new PrizeAdapter();
	private BitmapUtils bitmapUtils;

	public PrizeFragment() {
	}

	public PrizeFragment(Context context, String uid, String recordType) {
		this.context = context;
		this.uid = uid;
		this.recordType = recordType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler binds to the thread running onCreate, the main thread, so handleMessage can
		// touch the list directly.
		myHandler = handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Both message codes trigger the same first-page reload; any other what value is
				// ignored.
				if (msg.what == Code.HIDE_PRIZE_CARD_SORT || msg.what == Code.SHOW_PRIZE_CARD_SORT) {
					page = 1;
					refreshData();
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		View view = inflater.inflate(R.layout.act_record_fragment, container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.record_list);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The empty view is added to the list's parent so that setEmptyView can show it when the
		// adapter has no rows. It starts hidden.
		EmptyList_Layout_New emptyView = new EmptyList_Layout_New(context);
		emptyView.setData(R.drawable.nodata_prize_log, new String[] { "幸运女神暂未光顾，继续加油哦", "立即夺宝" }, myApp.getLike_goods_list(), null, null);
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				refreshData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
				refreshData();
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads page 1, which replaces any later pages loaded before.
		page = 1;
		refreshData();
	}

	@Override
	public void onDestroy() {
		// The static reference is cleared only if it still points to this instance, so a newer
		// fragment's handler stays in place.
		if (myHandler == handler) {
			myHandler = null;
		}
		if (handler != null) {
			// Passing null removes all pending messages, so no reload runs after the fragment is
			// destroyed.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	private void refreshData() {
		// The record kind is fixed to "yg_win_record", with recordType as the subtype; page is the
		// only value that changes between calls.
		myApp.getProtocol().requestYgRecordInfo(context, true, null, null, uid, "yg_win_record", recordType, 0, "", 0, 0, page,
				new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						JSONObject json = myApp.getProtocol().fetchYgRecordInfo();
						if (!isSucc || json == null) {
							// Only a network failure undoes a pull-up, e.g. a failed page 2 goes
							// back to 1.
							if (!isSucc && page > 1) {
								page--;
							}
							return false;
						}
						if (1 != json.optInt("res_code")) {
							myApp.showToastInfo(json.optString("res_msg"));
							return false;
						}
						if (page == 1) {
							list.clear();
						}
						// The array key is built from recordType, e.g. recordType
						// "yg_win_card_record" reads "yg_win_record_yg_win_card_record".
						JSONArray array = json.optJSONArray("yg_win_record_" + recordType);
						Gson gson = new Gson();
						for (int i = 0; array != null && i < array.length(); i++) {
							// Each element is taken back as a JSON string and parsed into a
							// YgRecordBean by Gson.
							list.add(gson.fromJson(array.optString(i), YgRecordBean.class));
						}
						adapter.notifyDataSetChanged();
						return true;
					}
				});
	}

	private class PrizeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The address, bottom info and button sections are hidden once, when the row is
			// inflated; recycled rows keep them hidden.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_prize_new_listitem, null);
				convertView.findViewById(R.id.newPrizeActivity_listViewItem_topAddress).setVisibility(View.GONE);
				convertView.findViewById(R.id.newPrizeActivity_listViewItem_bottomInfo).setVisibility(View.GONE);
				convertView.findViewById(R.id.newPrizeActivity_listViewItem_bottomBut).setVisibility(View.GONE);
			}
			YgRecordBean bean = list.get(position);
			((TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_name)).setText(bean.getGoods_title());
			((TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_stage)).setText("期数：" + bean.getGoods_stage() + "期");
			((TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_allCnt)).setText("总需：" + bean.getGoods_total() + "人次");
			((TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_number)).setText(Html.fromHtml("幸运号码 ：<font color=\"#0084ff\">"
					+ bean.getGoods_announce_num() + "</font>"));
			((TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_participateCnt)).setText(Html.fromHtml("总共参与：<font color=\"#0084ff\">"
					+ bean.getUser_buy() + "</font>人次"));
			((TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_time)).setText("揭晓时间：" + PrizeActivity.getDateToString(bean.getGoods_announce_time()));
			// Only the first image is shown, and only when the bean has at least one.
			if (bean.getGoods_image() != null && bean.getGoods_image().size() > 0) {
				bitmapUtils.display((ImageView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_image), bean.getGoods_image().get(0));
			}
			return convertView;
		}
	}
}
