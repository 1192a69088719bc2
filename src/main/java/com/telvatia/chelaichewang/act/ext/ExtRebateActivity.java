/*
 * Lists the rebates earned from invited friends' recharges in a pull-to-refresh list that is paged
 * from the server. A header shows the total rebate and a button opens ExtAct to invite friends;
 * the empty view offers the same action. onCreate builds the action bar, adapter and listeners,
 * then calls refreshData for page 1. Pull-down resets page to 1 and pull-up increments it before
 * calling refreshData, whose callback rolls the page back on failure, replaces data_list for page
 * 1 and appends for later pages. A static Handler closes the screen on Code.closeRebate.
 */
package com.telvatia.chelaichewang.act.ext;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.view.EmptyList_Layout_New;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的返利: 邀请的好友充值后所得的返利.
 */
public class ExtRebateActivity extends MyActivity {
	//收到消息 closeRebate 时关闭本页面
	public static Handler closeRebateHandler;

	private PullToRefreshListView listview;
	private TextView ext_title_tip;
	/**
	 * Rows as raw JSON objects from the server's "List" arrays, in arrival order across pages. The
	 * adapter reads this list directly, so any change must be followed by notifyDataSetChanged.
	 */
	private List<JSONObject> data_list = new ArrayList<JSONObject>();
	/**
	 * 1-based number of the page last requested; it is sent to requestRebate as a string.
	 */
	private int page = 1;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		closeRebateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == Code.closeRebate) {
					finish();
				}
			}
		};
		setContentView(R.layout.act_ext_fragment);

		findViewById(R.id.common_actionbar).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.actionbar_tv_name)).setText("我的返利");
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ext_title_tip = (TextView) findViewById(R.id.ext_title_tip);
		View.OnClickListener invite = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExtRebateActivity.this, ExtAct.class);
				intent.putExtra("act", "ext_invite_friends");
				startActivity(intent);
			}
		};
		TextView ext_title_btn = (TextView) findViewById(R.id.ext_title_btn);
		ext_title_btn.setText("邀请好友");
		ext_title_btn.setOnClickListener(invite);
		((TextView) findViewById(R.id.ext_list_column1)).setText("返利时间");
		((TextView) findViewById(R.id.ext_list_column2)).setText("充值好友");
		((TextView) findViewById(R.id.ext_list_column3)).setText("返利金额");

		listview = (PullToRefreshListView) findViewById(R.id.ext_list);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return data_list.size();
			}

			@Override
			public Object getItem(int position) {
				return data_list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// The rebate area is made visible only when a row is first inflated; recycled
					// rows keep it visible.
					convertView = getLayoutInflater().inflate(R.layout.act_ext_listitem, null);
					convertView.findViewById(R.id.common_rebate_area).setVisibility(View.VISIBLE);
				}
				JSONObject row = data_list.get(position);
				// time is read with optLong as epoch milliseconds, so a missing field gives 0 and
				// formats as the epoch instant in the device's time zone.
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				((TextView) convertView.findViewById(R.id.common_rebate_item_1)).setText(sf.format(new Date(row.optLong("time"))));
				((TextView) convertView.findViewById(R.id.common_rebate_item_2)).setText(row.optString("nickName") + " 充值" + row.optString("recharge"));
				((TextView) convertView.findViewById(R.id.common_rebate_item_3)).setText("+" + row.optString("money"));
				return convertView;
			}
		};
		listview.setAdapter(adapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Restarting at page 1 makes the callback clear the old rows before adding the new
				// ones.
				page = 1;
				refreshData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page is advanced before the request. If the request fails, the callback
				// steps back, so the next pull-up asks for the same page again: on page 2, pull-up
				// gives 3, a failure returns it to 2.
				page++;
				refreshData();
			}
		});

		EmptyList_Layout_New emptyView = new EmptyList_Layout_New(this);
		// Reuses the invite listener, so the empty-state button opens the same invite screen as
		// the header button.
		emptyView.setData(R.drawable.nodata_invite_log, new String[] { "还没有返利，邀请好友充值吧", "邀请好友" },
				myApp.getLike_goods_list(), invite, null);
		emptyView.setVisibility(View.GONE);
		listview.setEmptyView(emptyView);

		refreshData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending closeRebate message, so finish is not called on a destroyed activity.
		closeRebateHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Requests the current page and, in the callback, updates the total, the rows and the page
	 * counter. The progress dialog is hidden first on every path.
	 */
	private void refreshData() {
		showProgressDialog();
		myApp.getProtocol().requestRebate(this, true, myApp.getUseInfoVo().getUserId(), String.valueOf(page), new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				hideProgressDialog();
				// Ends the pull animation on success and on failure alike, so the list never stays
				// stuck in the refreshing state.
				if (listview.isRefreshing()) {
					listview.onRefreshComplete();
				}
				JSONObject json = myApp.getProtocol().fetchRebate();
				if (!isSucc || json == null) {
					// The step back never goes below 1: a failed first-page load leaves page at 1.
					if (page > 1) {
						page--;
					}
					return false;
				}
				// Any res_code other than 1 is a server-side refusal; its res_msg is shown and the
				// page is rolled back as for a network failure.
				if (1 != json.optInt("res_code")) {
					myApp.showToastInfo(json.optString("res_msg"));
					if (page > 1) {
						page--;
					}
					return false;
				}
				// The total is updated from every successful response, including later pages.
				ext_title_tip.setText("累计返利：" + json.optString("rebate_amount") + "夺宝币");
				// Only the first page replaces the rows; later pages append to them.
				if (page == 1) {
					data_list.clear();
				}
				JSONArray list = json.optJSONArray("List");
				// A missing "List" array adds nothing, but the adapter is still notified and true
				// is returned.
				for (int i = 0; list != null && i < list.length(); i++) {
					data_list.add(list.optJSONObject(i));
				}
				adapter.notifyDataSetChanged();
				return true;
			}
		});
	}
}
