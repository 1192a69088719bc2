/*
 * Shows a list of common questions whose rows expand on tap. onCreate builds the action bar and
 * the list, then calls requestQuestion(true), which shows a progress dialog and asks the protocol
 * layer to fetch the data. On success the callback calls requestQuestion(false), which parses the
 * cached JSON into NoticeBean objects and passes them to setData. setData fills the shared list
 * field and notifies QuestionAdapter, whose getView reads that list and the oldPostion field to
 * decide which single row shows its body text.
 */
package com.telvatia.chelaichewang.act.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSettingQuestionAct extends MyActivity{

	/**
	 * page stays 1 in this class, so setData always replaces the list rather than appending to it.
	 */
	private int page = 1;
	private Context context = this;
	private ListView listView;
	ArrayList<NoticeBean> list = new ArrayList<NoticeBean>();
	private LayoutInflater inflater = null;
	private QuestionAdapter adapter;
	/**
	 * Index of the one expanded row, or -1 for none. It starts at 0, so the first row is drawn
	 * expanded until tapped, and a first tap on row 0 collapses it.
	 */
	private int oldPostion;
	private boolean isShow = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_setting_notice);
		initBarView();
		initView();
		requestQuestion(true);
	}
	
	public void initBarView() {
		((TextView) findViewById(R.id.actionbar_tv_name)).setText("常见问题");
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void initView() {
		listView = (ListView) findViewById(R.id.notice_list);
		inflater = LayoutInflater.from(this);
		adapter = new QuestionAdapter();
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//点一次展开，再点一次收起
				if(oldPostion == position){
					isShow = true;
					oldPostion = -1;
					list.get(position).expand = false;
				}else{
					oldPostion = position;
					list.get(position).expand = true;
					isShow = false;
				}
				// Redraws the rows so getView re-reads oldPostion.
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	private void requestQuestion(boolean update) {
		// update forces a network request; otherwise the cached response is reused, and a request
		// is made only when the cache is empty.
		if(update || myApp.getProtocol().fetchCommonQuestion()==null){	
			((MyActivity)context).showProgressDialog();
			myApp.getProtocol().requestCommonQuestion(context, true, new MyHttpCache.ResultListener(){

				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					((MyActivity)context).hideProgressDialog();
					boolean result = false;
					if(isSucc){
						// Re-enters with update=false to parse the response that the request has
						// just cached.
						requestQuestion(false);
						result = true;
					}
					return result;
				}
				
			});
		}else{
			JSONObject rootJson = myApp.getProtocol().fetchCommonQuestion();
			if (rootJson != null) {
				int res = rootJson.optInt("res_code");
				// res_code 1 means success; any other value shows the server's res_msg and leaves
				// the list unchanged.
				if (1 != res) {
					myApp.showToastInfo(rootJson.optString("res_msg"));
				}else {
					try {
						JSONArray notice_array = rootJson.getJSONArray("notice_array");
						List<NoticeBean> noticeList = new ArrayList<NoticeBean>();
						for(int i = 0;i<notice_array.length();i++) {
							JSONObject jsonObject = (JSONObject) notice_array.get(i);
							// getInt throws JSONException when id is missing or not numeric. The
							// catch sits outside the loop, so one bad item drops the whole batch
							// and setData is not called.
							int id = jsonObject.getInt("id");
							String title = jsonObject.optString("title");
							String content = jsonObject.optString("content");
							long publishTime = jsonObject.optLong("publishTime");
							NoticeBean noticeBean = new NoticeBean();
							noticeBean.setPublishTime(publishTime);
							noticeBean.setId(id);
							noticeBean.setContent(content);
							noticeBean.setTitle(title);
							noticeList.add(noticeBean);
						}
						setData(noticeList);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	private void setData(List<NoticeBean> noticeVos) {
		// The no-data toast shows only when both the new batch and the current list are empty.
		if ( noticeVos.size() == 0 && list.size() == 0) {
			myApp.showToastInfo(getString(R.string.no_data));
		}
		if (page == 1){
			list.clear();
		}
		
		for(NoticeBean vo :noticeVos){
			list.add(vo);
		}
	
		adapter.notifyDataSetChanged();
	}
	
	private class QuestionAdapter extends BaseAdapter {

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
			// The row id is the position, not the notice id.
			return position;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child views are looked up only for freshly inflated rows; recycled rows reuse the
			// ViewHolder stored in their tag.
			if ( null == convertView ) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.act_user_setting_notice_listitem, null);
				
				holder.tv_title = (TextView) convertView.findViewById(R.id.notice_tv_title);
				holder.tv_time = (TextView) convertView.findViewById(R.id.notice_tv_time);
				holder.tv_desc = (TextView) convertView.findViewById(R.id.notice_tv_desc);
				holder.image = (ImageView) convertView.findViewById(R.id.notice_iv);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Visibility and the arrow icon are set on every call, because a recycled view may
			// still carry the state of another position.
			if(oldPostion == position) {
				holder.tv_desc.setVisibility(View.VISIBLE);
				holder.image.setBackgroundResource(R.drawable.icon_up);
				isShow = false;
			}else {
				holder.tv_desc.setVisibility(View.GONE);
				holder.image.setBackgroundResource(R.drawable.icon_down);
			}
			
			if(list.size() > 0){
				long time = list.get(position).getPublishTime();
				// publishTime is formatted as epoch milliseconds in the device's default time
				// zone. A missing value read by optLong becomes 0.
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				holder.tv_title.setText(list.get(position).getTitle());
				holder.tv_time.setText(sf.format(time));
     			// Strips tags and &nbsp; for plain display, e.g. "<p>A&nbsp;B</p>" becomes "AB".
     			// Other entities stay, and a tag spanning a line break is not matched.
     			String content = list.get(position).getContent().replaceAll("<.*?>", "").replaceAll("&nbsp;", ""); 
				holder.tv_desc.setText(content);			
			}
		
			return convertView;
		}
		
		private class ViewHolder {
			TextView tv_title;
			TextView tv_time;
			TextView tv_desc;
			ImageView image;
		}
	}
	public class NoticeBean {
		private String title;
		private String content;
		private long publishTime;
		private int id;
		/**
		 * Set by the click listener alongside oldPostion; getView decides visibility from
		 * oldPostion.
		 */
		boolean expand;
		
		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public long getPublishTime() {
			return publishTime;
		}

		public void setPublishTime(long publishTime) {
			this.publishTime = publishTime;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}
	}
	
}
