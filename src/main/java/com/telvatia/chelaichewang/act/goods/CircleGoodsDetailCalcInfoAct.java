/*
 * Shows the server's calculation behind a circle goods result. onCreate reads the goods sid and
 * publish status from the launching intent, builds the action bar and views, then calls
 * refreshData(true). refreshData asks the protocol layer for the calculation, and its success
 * callback re-enters refreshData(false). That second call reads the cached JSON, fills the result
 * texts and appends one row per purchase record to calc_list_data. The list is shared by reference
 * with CalcListAdapter, so notifyDataSetChanged after the loop is what makes the ListView show the
 * new rows.
 */
package com.telvatia.chelaichewang.act.goods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.main.MainAct2;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleGoodsDetailCalcInfoAct extends MyActivity {
	private TextView calc_result_1;
	private TextView calc_result_2;
	private TextView calc_result_3;
	private TextView calc_result_4;
	private TextView calc_result_5;
	private TextView calc_result;

	private ListView calc_list;

	private CalcListAdapter calc_list_adapter;
	/**
	 * Row data shared with calc_list_adapter; each map holds the "time", "nickname" and "buy"
	 * strings that getView reads back.
	 */
	private List<Map<String, Object>> calc_list_data;

	private Context context;

	private String sid;
	private int publishStatus;

	/**
	 * Creating the list here, before onCreate runs, means initView always hands the adapter a
	 * non-null list.
	 */
	public CircleGoodsDetailCalcInfoAct() {
		calc_list_data = new ArrayList<Map<String, Object>>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_goods_detail_calc_info);
		context = this;

		Intent intent = getIntent();
		// getExtras() is dereferenced directly, so the launching intent must carry extras;
		// publishStatus falls back to 0 when that extra is absent.
		sid = intent.getExtras().getString("goods_sid");
		publishStatus = intent.getIntExtra("publishStatus", 0);

		initBarView();
		initView();

		refreshData(true);
	}

	public void initBarView() {
		Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_btn_left));
		head_left_but.setVisibility(View.VISIBLE);

		TextView head_tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
		head_tv_name.setText("计算详情");

		Button head_right_but = (Button) findViewById(R.id.actionbar_btn_right);
		head_right_but.setBackgroundResource(R.drawable.home_icon);
		head_right_but.setVisibility(View.VISIBLE);
		head_right_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				Intent intent = new Intent(context, MainAct2.class);
				intent.putExtra("fragment", "home");

				// SINGLE_TOP together with CLEAR_TOP returns to an existing MainAct2 and drops the
				// activities above it instead of stacking a new instance; finish() then also
				// closes this screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(intent);
				finish();
			}
		});
	}

	public void initView() {
		// ListView
		calc_list = (ListView) findViewById(R.id.calc_list);

		calc_list_adapter = new CalcListAdapter(calc_list_data);

		calc_list.setAdapter(calc_list_adapter);

		// 计算结果
		calc_result_1 = (TextView) findViewById(R.id.calc_result_1);
		calc_result_2 = (TextView) findViewById(R.id.calc_result_2);
		calc_result_3 = (TextView) findViewById(R.id.calc_result_3);
		calc_result_4 = (TextView) findViewById(R.id.calc_result_4);
		calc_result_5 = (TextView) findViewById(R.id.calc_result_5);
		calc_result = (TextView) findViewById(R.id.calc_result);

		// Step three is hidden on this screen, so the breakdown shows only the sum, remainder and
		// result lines.
		calc_result_3.setVisibility(View.GONE);
	}

	/**
	 * With update true it always requests from the network. With false it renders the cached JSON,
	 * and falls back to a request only when the cache is empty.
	 */
	private void refreshData(boolean update) {
		// Request from the server when asked to, or when nothing is cached yet
		if (update || myApp.getProtocol().fetchQuanZiPublicDetailCalculate() == null) {
			showProgressDialog();

			myApp.getProtocol().requestQuanZiPublicDetailCalculate(context,
					true, sid, publishStatus, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							boolean handled = false;

							// The dialog is hidden on failure as well as success; only success
							// re-renders, by re-entering with update false so the freshly cached
							// JSON is read.
							hideProgressDialog();

							if (isSucc) {
								refreshData(false);
								handled = true;
							}

							return handled;
						}
					});
		} else {
			JSONObject rootJson = null;

			if (myApp.getProtocol().fetchQuanZiPublicDetailCalculate() != null) {
				rootJson = myApp.getProtocol().fetchQuanZiPublicDetailCalculate();
			}

			if (rootJson != null) {
				// Any res_code other than 1 counts as an error, and only res_msg is toasted;
				// nothing else on the screen is filled.
				if (1 != rootJson.optInt("res_code")) {
					myApp.showToastInfo(rootJson.optString("res_msg"));
				} else {
					try {
						// sf gives the visible timestamp, so a record at 14:05:09 and 123 ms shows
						// as 14:05:09.123 after the date. sf2 drops the separators in the time
						// half, so splitting on its single space leaves 140509123.
						SimpleDateFormat sf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss.SS", Locale.CHINA);
						SimpleDateFormat sf2 = new SimpleDateFormat(
								"yyyy-MM-dd HHmmssSSS", Locale.CHINA);
						calc_result_1.setText("计算结果: ");
						
						try{
							// getString throws when lucky_num is missing, and the catch below
							// turns that into the same ??? placeholders as an empty value.
							if(rootJson.getString("lucky_num") == null || "".equals(rootJson.getString("lucky_num"))){
								calc_result_4.setText("2.???");
								calc_result_5.setText("3.???");
								calc_result.setText("???");
							}else{
								calc_result_2.setText("1.求和: " + rootJson.getString("sum")
										+ ", 上面100条记录时间相加之和");
								calc_result_3.setVisibility(View.GONE);
								calc_result_4.setText("2.取余: "
										+ rootJson.getString("sum") + " % "
										+ rootJson.getString("divider") + "（奖品需要人次） = "
										+ rootJson.getString("remainder") + "（余数）");
								calc_result_5.setText("3.结果: "
										+ rootJson.getString("remainder")
										+ "（余数） + 10000001 = "
										+ rootJson.getString("lucky_num"));
								calc_result.setText("最终结果: "
										+ rootJson.getString("lucky_num"));
							}
						}catch(Exception e0){
							calc_result_4.setText("2.???");
							calc_result_5.setText("3.???");
							calc_result.setText("???");
						}
						
						// A missing calc_record_array throws JSONException to the outer catch, so
						// no rows are added, while the result texts set above stay as they are.
						JSONArray calc_record_array = rootJson.getJSONArray("calc_record_array");

						for (int i = 0; i < calc_record_array.length(); i++) {
							Map<String, Object> calc_record = new HashMap<String, Object>();
							
							calc_record.put("time", sf.format(new Date(calc_record_array.getJSONObject(i).getLong("time"))));
							
							//时时彩算法
							String[] time_facor0 = sf2.format(
									new Date(calc_record_array.getJSONObject(i).getLong("time"))).split(" ");
							
							calc_record.put("nickname", calc_record_array.getJSONObject(i).getString("nickname"));
							// Index 1 is the compact time half of the sf2 string, for example
							// 140509123, and it fills the buy column.
							calc_record.put("buy", time_facor0[1]);
							
							// Rows are appended to the shared list; nothing in this method clears
							// it beforehand.
							calc_list_data.add(calc_record);
						}
	
						// Needed because the adapter reads the same list instance and only
						// re-queries getCount and getView when notified.
						calc_list_adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Binds calc_list_data rows to the item layout; the list is the very instance the activity
	 * appends to, not a copy.
	 */
	public class CalcListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<Map<String, Object>> calc_list_data;

		public class ViewHolder {
			public TextView time;
			public TextView nickname;
			public TextView buy;
		}

		public CalcListAdapter(List<Map<String, Object>> calc_list_data) {
			this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			this.calc_list_data = calc_list_data;
		}

		@Override
		public int getCount() {
			return calc_list_data.size();
		}

		@Override
		public Object getItem(int paramInt) {
			return null;
		}

		@Override
		public long getItemId(int paramInt) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A recycled row already carries its ViewHolder in the tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.act_goods_detail_calc_info_item, null);

				holder = new ViewHolder();
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.nickname = (TextView) convertView
						.findViewById(R.id.nickname);
				holder.buy = (TextView) convertView.findViewById(R.id.buy);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The casts rely on refreshData storing only Strings under these three keys.
			holder.time.setText((String) calc_list_data.get(position).get(
					"time"));
			holder.nickname.setText((String) calc_list_data.get(position).get(
					"nickname"));
			holder.buy.setText((String) calc_list_data.get(position).get("buy"));

			return convertView;
		}
	}
}
