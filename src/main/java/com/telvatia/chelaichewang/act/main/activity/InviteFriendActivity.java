/*
 * Lists invited friends who have not recharged, SIZE at a time, and lets the user remind them by
 * sharing the invite. Paging is keyed by time: refreshData gets an addTime cursor, which is 0 for
 * the first page or the addTime of the last row shown for the next page. The reply handler also
 * uses a cursor of 0 to clear the list before adding rows. Every row's button opens the share
 * dialog with the current user's invite title, content, link and QR code.
 */
package com.telvatia.chelaichewang.act.main.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.user.ShareAct;
import com.telvatia.chelaichewang.bean.UserBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已邀请但还未充值的好友; 可提醒 TA 充值 (分享邀请).
 */
public class InviteFriendActivity extends MyActivity {
	/**
	 * Number of rows asked for in each request.
	 */
	private static final int SIZE = 10;
	private PullToRefreshListView invite_friend_list;
	private List<JSONObject> data_list = new ArrayList<JSONObject>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invite_friend_list);
		((TextView) findViewById(R.id.actionbar_tv_name)).setText("未充值好友");
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final BitmapUtils bitmapUtils = new BitmapUtils(this);
		// The user object is read once in onCreate, and the share dialog uses that object's
		// values.
		final UserBean user = myApp.getUseInfoVo();
		// A single listener serves every row, because every row shares the same invite content.
		final View.OnClickListener remind = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ShareAct(InviteFriendActivity.this, user.getShare_title(), user.getShare_content(), user.getInvite_link(),
						user.getInvite_qrcode()).show();
			}
		};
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
					convertView = getLayoutInflater().inflate(R.layout.act_invite_friend_listitem, null);
				}
				JSONObject row = data_list.get(position);
				// addTime is read as milliseconds since the epoch and shown as yyyy-MM-dd HH:mm. A
				// row without it shows the epoch start, because optLong defaults to 0.
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
				bitmapUtils.display((ImageView) convertView.findViewById(R.id.invite_friend_image), row.optString("user_icon"));
				((TextView) convertView.findViewById(R.id.invite_friend_mobile)).setText(row.optString("nickName") + " " + row.optString("mobilePhone"));
				((TextView) convertView.findViewById(R.id.invite_friend_time)).setText("注册时间：" + sf.format(new Date(row.optLong("addTime"))));
				convertView.findViewById(R.id.invite_friend_msg).setOnClickListener(remind);
				return convertView;
			}
		};
		invite_friend_list = (PullToRefreshListView) findViewById(R.id.invite_friend_list);
		invite_friend_list.setMode(PullToRefreshBase.Mode.BOTH);
		invite_friend_list.setAdapter(adapter);
		invite_friend_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				refreshData(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 下一页: 比已显示的最后一位更早注册的好友
				refreshData(data_list.isEmpty() ? 0 : data_list.get(data_list.size() - 1).optLong("addTime"));
			}
		});
		// Loads the first page as soon as the screen opens.
		refreshData(0);
	}

	private void refreshData(final long addTime) {
		// The progress dialog is shown for every load, including pulls, and is hidden first thing
		// in the reply.
		showProgressDialog();
		myApp.getProtocol().requestNoInviteFriend(this, true, myApp.getUseInfoVo().getUserId(), addTime, SIZE, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				hideProgressDialog();
				if (invite_friend_list.isRefreshing()) {
					invite_friend_list.onRefreshComplete();
				}
				JSONObject json = myApp.getProtocol().fetchNoInviteFriend();
				if (!isSucc || json == null) {
					return false;
				}
				if (1 != json.optInt("res_code")) {
					myApp.showToastInfo(json.optString("res_msg"));
					return false;
				}
				// A cursor of 0 replaces the list. A pull-up on an empty list also passes 0, so it
				// reloads the first page.
				if (addTime == 0) {
					data_list.clear();
				}
				// Rows are under the key "List". An empty page appends nothing and shows no
				// message.
				JSONArray list = json.optJSONArray("List");
				for (int i = 0; list != null && i < list.length(); i++) {
					data_list.add(list.optJSONObject(i));
				}
				adapter.notifyDataSetChanged();
				return true;
			}
		});
	}
}
