/*
 * Notice list screen. refreshData loads the notices into list as JSONObjects, and NoticeAdapter
 * draws one row per entry. expanded holds the one open row, or -1 when none is open. A row click
 * toggles it and redraws the list, so at most one notice shows its content at a time.
 */
package com.telvatia.chelaichewang.act.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息公告 (notices.do): 标题和时间, 点一条展开内容, 再点收起.
 */
public class UserSettingNoticeAct extends MyActivity {
	private Context context = this;
	private List<JSONObject> list = new ArrayList<JSONObject>();
	/**
	 * For example, tapping row 2 sets 2. Tapping 2 again sets -1, and tapping 5 while 2 is open
	 * sets 5.
	 */
	private int expanded = -1;
	/**
	 * Created with the activity and reads its list, context and expanded fields.
	 */
	private NoticeAdapter adapter = new NoticeAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_setting_notice);
		((TextView) findViewById(R.id.actionbar_tv_name)).setText("消息公告");
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.notice_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggles: the open row closes, any other row becomes the only open one.
				expanded = expanded == position ? -1 : position;
				adapter.notifyDataSetChanged();
			}
		});
		refreshData();
	}

	private void refreshData() {
		// Hidden again first thing in the callback, whatever the outcome.
		showProgressDialog();
		myApp.getProtocol().requestNewNotice(context, true, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				hideProgressDialog();
				JSONObject json = myApp.getProtocol().fetchNewNotice();
				if (isSucc && json != null) {
					JSONArray array = json.optJSONArray("notice_array");
					// A res_code other than 1 or a missing notice_array shows res_msg and keeps
					// the previous list.
					if (1 != json.optInt("res_code") || array == null) {
						myApp.showToastInfo(json.optString("res_msg"));
						return true;
					}
					// Cleared only after the response checks pass, then refilled in server order.
					list.clear();
					for (int i = 0; i < array.length(); i++) {
						list.add(array.optJSONObject(i));
					}
					// An empty result still notifies the adapter so old rows disappear.
					if (list.size() == 0) {
						myApp.showToastInfo(getString(R.string.no_data));
					}
					adapter.notifyDataSetChanged();
				}
				return true;
			}
		});
	}

	private class NoticeAdapter extends BaseAdapter {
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
			// Rows are recycled, so every field, including visibility and the arrow, is set on
			// each call to avoid carrying over another row's state.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.act_user_setting_notice_listitem, null);
			}
			// publishTime is formatted as epoch milliseconds in the default time zone. A missing
			// value reads as 0 through optLong.
			JSONObject notice = list.get(position);
			((TextView) convertView.findViewById(R.id.notice_tv_title)).setText(notice.optString("title"));
			((TextView) convertView.findViewById(R.id.notice_tv_time))
					.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(notice.optLong("publishTime")));
			TextView desc = (TextView) convertView.findViewById(R.id.notice_tv_desc);
			// Tags are stripped with a non-greedy match, then &nbsp; is removed. For example,
			// "<p>Hi&nbsp;there</p>" becomes "Hithere".
			desc.setText(notice.optString("content").replaceAll("<.*?>", "").replaceAll("&nbsp;", ""));
			// Only the expanded row shows its content; every other row hides it.
			desc.setVisibility(expanded == position ? View.VISIBLE : View.GONE);
			convertView.findViewById(R.id.notice_iv).setBackgroundResource(expanded == position ? R.drawable.icon_up : R.drawable.icon_down);
			return convertView;
		}
	}
}
