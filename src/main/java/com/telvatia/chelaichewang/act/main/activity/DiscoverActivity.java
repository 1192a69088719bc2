/*
 * Shows a paged list of discovery items from the server, each with a title, detail and image. page
 * is shared by the pull listeners and the reply callback. Pulling down sets it to 1 and replaces
 * the list, pulling up increments it and appends. A failed or empty later page rolls page back, so
 * the next pull-up asks for the same page again.
 */
package com.telvatia.chelaichewang.act.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现: 分页显示的发现列表, 下拉刷新, 上拉加载下一页.
 */
public class DiscoverActivity extends MyActivity {
	private PullToRefreshListView discover_list;
	private DiscoverAdapter adapter;
	private Context context;
	/**
	 * 1-based number of the page last requested.
	 */
	private int page = 1;
	/**
	 * Raw JSON items in display order, read directly by the adapter.
	 */
	private List<JSONObject> discoverList = new ArrayList<JSONObject>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_discover_list);
		context = this;
		initBarView();
		initView();
	}

	private void initBarView() {
		TextView tv_barName = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barName.setText("发现");
		Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		head_left_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		discover_list = (PullToRefreshListView) findViewById(R.id.discover_list);
		// BOTH enables both pull-down refresh and pull-up loading.
		discover_list.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new DiscoverAdapter();
		discover_list.setAdapter(adapter);
		discover_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				requestDiscover();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
				requestDiscover();
			}
		});
		// Loads the first page as soon as the screen opens.
		requestDiscover();
	}

	private void requestDiscover() {
		myApp.getProtocol().requestDiscover(context, true, page, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				// Ends the pull animation before the result is handled, so it stops on every
				// outcome.
				if (discover_list.isRefreshing()) {
					discover_list.onRefreshComplete();
				}
				if (isSucc) {
					JSONObject jsonObj = myApp.getProtocol().fetchDiscover();
					// On a server error the pull-up increment is undone, e.g. a failed page 3 goes
					// back to 2. page never drops below 1.
					if (1 != jsonObj.optInt("res_code")) {
						myApp.showToastInfo(jsonObj.optString("res_msg"));
						if (page > 1) {
							page--;
						}
						return false;
					}
					JSONArray array = jsonObj.optJSONArray("discovery_list");
					// Page 1 replaces what is shown; later pages append to it.
					if (page == 1) {
						discoverList.clear();
					}
					for (int i = 0; array != null && i < array.length(); i++) {
						discoverList.add(array.optJSONObject(i));
					}
					// An empty or missing array on a later page means there are no more items.
					// Stepping back keeps page on the last page that had data.
					if (page > 1 && (array == null || array.length() == 0)) {
						page--;
						myApp.showToastInfo("没有更多了");
					}
					adapter.notifyDataSetChanged();
					return true;
				}
				// A network failure also undoes the pull-up increment.
				if (page > 1) {
					page--;
				}
				return false;
			}
		});
	}

	class DiscoverAdapter extends BaseAdapter {
		private BitmapUtils bitmapUtils;

		DiscoverAdapter() {
			// While an image loads, and if it fails, icon_no_image is shown instead.
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
			bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		}

		@Override
		public int getCount() {
			return discoverList.size();
		}

		@Override
		public Object getItem(int position) {
			return discoverList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row view is reused as is, and every field is rewritten below.
				convertView = LayoutInflater.from(context).inflate(R.layout.act_discover_list_item, null);
			}
			JSONObject item = discoverList.get(position);
			((TextView) convertView.findViewById(R.id.discover_item_title)).setText(item.optString("title"));
			((TextView) convertView.findViewById(R.id.discover_item_detail)).setText(item.optString("detail"));
			bitmapUtils.display((ImageView) convertView.findViewById(R.id.discover_item_image), item.optString("image"));
			return convertView;
		}
	}
}
