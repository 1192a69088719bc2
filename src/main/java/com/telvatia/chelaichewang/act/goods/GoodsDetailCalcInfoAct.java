/*
 * Shows the server's calculation behind a goods draw, in one of two layouts chosen by the is_speed
 * extra. onCreate reads goods, stage, speed and publish-state strings from the intent, builds the
 * action bar and views, then calls refreshData(true). The request callback re-enters
 * refreshData(false), which reads the cached JSON, writes the step-by-step result texts and
 * appends one row per purchase record. The rows land in calc_list_data, the same list
 * CalcListAdapter holds, and notifyDataSetChanged after the loop makes the ListView show them.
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

public class GoodsDetailCalcInfoAct extends MyActivity {
	private TextView calc_result_1;
	private TextView calc_result_2;
	private TextView calc_result_3;
	private TextView calc_result_4;
	private TextView calc_result_5;
	private TextView calc_result;

	private ListView calc_list;

	private CalcListAdapter calc_list_adapter;
	/**
	 * Row data shared with calc_list_adapter; each map carries "time", "nickname" and "buy"
	 * strings.
	 */
	private List<Map<String, Object>> calc_list_data;

	private Context context;

	private String goods_id;
	private String stage_id;
	private String is_speed;
	private String goods_publishState;

	/**
	 * Sent as the page argument of the request; nothing here changes it, so only page 1 is asked
	 * for.
	 */
	private int page = 1;

	/**
	 * Building the list before onCreate ensures the adapter created in initView gets a non-null
	 * list.
	 */
	public GoodsDetailCalcInfoAct() {
		calc_list_data = new ArrayList<Map<String, Object>>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_goods_detail_calc_info);
		context = this;

		Intent intent = getIntent();
		// getExtras() is dereferenced directly, so the intent must carry extras; a missing key
		// just yields null for that field.
		goods_id = intent.getExtras().getString("goods_id");
		stage_id = intent.getExtras().getString("stage_id");
		is_speed = intent.getExtras().getString("is_speed");
		goods_publishState = intent.getExtras().getString(
				"goods_publishState");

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

				// SINGLE_TOP with CLEAR_TOP returns to an existing MainAct2 and removes the
				// activities above it; finish() also closes this screen.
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
	}

	/**
	 * update true always requests from the server. update false renders the cached JSON, falling
	 * back to a request only when nothing is cached yet.
	 */
	private void refreshData(boolean update) {
		// Request from the server when asked to, or when nothing is cached yet
		if (update || myApp.getProtocol().fetchYgGoodsCalcInfo() == null) {
			showProgressDialog();

			myApp.getProtocol().requestYgGoodsCalcInfo(context, true,
					goods_publishState, stage_id, goods_id, page,
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							boolean handled = false;

							// The dialog is dismissed on both outcomes; only success re-renders,
							// by calling back in with update false so the new cache is read.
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

			if (myApp.getProtocol().fetchYgGoodsCalcInfo() != null) {
				rootJson = myApp.getProtocol().fetchYgGoodsCalcInfo();
			}

			if (rootJson != null) {
				// A res_code other than 1 is shown only as a toast of res_msg, leaving texts and
				// list untouched.
				if (1 != rootJson.optInt("res_code")) {
					myApp.showToastInfo(rootJson.optString("res_msg"));
				} else {
					try {
						// sf is the displayed timestamp, for example 14:05:09.123 after the date.
						// sf2 strips the time separators so that splitting on its space leaves
						// 140509123.
						SimpleDateFormat sf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss.SS", Locale.CHINA);
						SimpleDateFormat sf2 = new SimpleDateFormat(
								"yyyy-MM-dd HHmmssSSS", Locale.CHINA);
						calc_result_1.setText("计算结果: ");

						// A null or any value other than "true" selects the four-step layout,
						// which includes the base_period and base fields. Only the exact string
						// "true" selects the three-step layout.
						if (is_speed == null || !is_speed.equals("true")) {
							// A missing key makes getString throw. Texts already set before the
							// failing key keep their values, and steps 3 and 4 and the result fall
							// back to ???.
							try {
								calc_result_2.setText("1.求和: "
										+ rootJson.getString("sum")
										+ ", 上面100条记录时间相加之和");
								calc_result_3.setText("2.最近一期("
										+ rootJson.getString("base_period")
										+ "期)\"老时时彩\"开奖号码"
										+ rootJson.getString("base"));
								calc_result_4.setText("3.取余: ( "
										+ rootJson.getString("sum") + " + "
										+ rootJson.getString("base") + " ) % "
										+ rootJson.getString("divider") + " = "
										+ rootJson.getString("remainder"));
								calc_result_5.setText("4.结果: "
										+ rootJson.getString("remainder")
										+ " + 10000001 = "
										+ rootJson.getString("lucky_num"));
								calc_result.setText("最终结果: "
										+ rootJson.getString("lucky_num"));
							} catch (Exception e) {
								calc_result_4.setText("3.???");
								calc_result_5.setText("4.???");
								calc_result.setText("???");
							}
						} else {
							try {
								calc_result_2.setText("1.求和: "
										+ rootJson.getString("sum")
										+ ", 上面100条记录时间相加之和");
								// The speed layout has no base step, so the third line is hidden
								// and the remaining steps are renumbered 2 and 3.
								calc_result_3.setVisibility(View.GONE);
								calc_result_4.setText("2.求余: "
										+ rootJson.getString("sum") + "%"
										+ rootJson.getString("divider")
										+ "(奖品需要人次) = "
										+ rootJson.getString("remainder")
										+ "(余数)");
								calc_result_5.setText("3.结果: "
										+ rootJson.getString("remainder")
										+ " + 10000001 = "
										+ rootJson.getString("lucky_num"));
								calc_result.setText("最终结果: "
										+ rootJson.getString("lucky_num"));
							} catch (Exception e0) {
								// This fallback calls getString("sum") again. If sum was the
								// missing key, the JSONException escapes to the outer catch and
								// the record list is skipped.
								calc_result_4.setText("2.求余: "
										+ rootJson.getString("sum")
										+ "%???(奖品需要人次) = ???(余数)");
								calc_result_5.setText("3.结果: ??? + 10000001 = ???");
								calc_result.setText("最终结果: ???");
							}
						}

						// A missing calc_record_array throws to the outer catch, so no rows are
						// appended while the result texts stay as set.
						JSONArray calc_record_array = rootJson
								.getJSONArray("calc_record_array");

						for (int i = 0; i < calc_record_array.length(); i++) {
							Map<String, Object> calc_record = new HashMap<String, Object>();

							calc_record.put("time", sf.format(new Date(
									calc_record_array.getJSONObject(i).getLong(
											"time"))));

							// 时时彩算法
							String time_factor = sf2.format(new Date(
									calc_record_array.getJSONObject(i).getLong(
											"time")));
							// Index 1 is the compact time half, for example 140509123, and it
							// becomes the buy column.
							String[] time_facor0 = time_factor.split(" ");

							calc_record.put("nickname", calc_record_array
									.getJSONObject(i).getString("nickname"));
							calc_record.put("buy", time_facor0[1]);

							// Appended to the shared list; nothing in this method clears earlier
							// rows first.
							calc_list_data.add(calc_record);
						}

						// The adapter reads the same list instance, so this notification is what
						// triggers the ListView to redraw with the new rows.
						calc_list_adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Binds calc_list_data rows to the item layout, holding the activity's own list rather than a
	 * copy.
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

			// Recycled rows keep their ViewHolder in the tag, so the child views are looked up
			// only once per inflated row.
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

			// The casts rely on refreshData storing only Strings under these keys.
			holder.time.setText((String) calc_list_data.get(position).get(
					"time"));
			holder.nickname.setText((String) calc_list_data.get(position).get(
					"nickname"));
			holder.buy.setText((String) calc_list_data.get(position).get("buy"));

			return convertView;
		}
	}
}
