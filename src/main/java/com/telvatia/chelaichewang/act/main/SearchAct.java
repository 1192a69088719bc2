/*
 * Searches goods by keyword, or in circle mode by circle number, and lists the results with a
 * title and first image. Tapping a row opens GoodsDetailAct or CircleGoodsDetailAct. The isCircle
 * extra, read once in onCreate, selects the hint, the request sent, the response fetched, the JSON
 * array key and the detail screen. search runs from the keyboard search action or the action-bar
 * button. Its listener refills goods_list from the response, converting circle entries into
 * YgGoodsBean so one adapter serves both modes. The empty view is attached only after the first
 * successful search.
 */
package com.telvatia.chelaichewang.act.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.goods.CircleGoodsDetailAct;
import com.telvatia.chelaichewang.act.goods.GoodsDetailAct;
import com.telvatia.chelaichewang.bean.QuanZiBean;
import com.telvatia.chelaichewang.bean.YgGoodsBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.view.EmptyList_Layout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索商品: 关键字经 yg_goods_info.do 的 keywords_list 查找, 点击一行进入商品详情.
 * isCircle (圈子夺宝): 按圈号经 qzGoodsSaleList.do 的 sid 查找进行中的圈子, 点击进入圈子详情.
 */
public class SearchAct extends MyActivity {
	private EditText act_main_seek;
	private ListView listView;
	private EmptyList_Layout emptyView;
	/**
	 * The single backing list for the adapter. In circle mode it holds converted beans that have
	 * only title, image, sid and gid set.
	 */
	private List<YgGoodsBean> goods_list = new ArrayList<YgGoodsBean>();
	private SearchAdapter adapter = new SearchAdapter();
	private BitmapUtils bitmapUtils;
	/**
	 * Fixed for the life of the activity; search, the listener and the row click all branch on it.
	 */
	private boolean isCircle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_search);
		bitmapUtils = new BitmapUtils(this);
		// Images are not cached on disk, and the same placeholder is shown while loading and when
		// loading fails.
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		initBarView();
		act_main_seek = (EditText) findViewById(R.id.act_main_seek);
		isCircle = getIntent().getBooleanExtra("isCircle", false);
		if (isCircle) {
			act_main_seek.setHint("请输入圈号");
		}
		act_main_seek.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action triggers a search. Returning false for other
				// actions leaves them to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// All four ids are passed in both modes, but converted circle rows carry only sid
				// and gid from the response.
				Intent intent = new Intent(SearchAct.this, isCircle ? CircleGoodsDetailAct.class : GoodsDetailAct.class);
				intent.putExtra("current_goods_id", goods_list.get(position).getGoods_id());
				intent.putExtra("current_stage_id", goods_list.get(position).getGoods_stage());
				intent.putExtra("current_goods_sid", goods_list.get(position).getGoods_sid());
				intent.putExtra("current_goods_gid", goods_list.get(position).getGoods_gid());
				startActivity(intent);
			}
		});
		// 搜索过后才显示空结果
		emptyView = new EmptyList_Layout(this);
		emptyView.setData(R.drawable.icon_no_image, new String[] { "没有找到相关商品" }, null, null, null);
		// The empty view is hidden and added to the list's parent on the next line.
		// ListView.setEmptyView only switches the visibility of a view already in the layout, so
		// it must be there first.
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyView);
	}

	private void initBarView() {
		((TextView) findViewById(R.id.actionbar_tv_name)).setText("搜索商品");
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btn_right = (Button) findViewById(R.id.actionbar_btn_right);
		btn_right.setText("搜索");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

	private void search() {
		String keywords = act_main_seek.getText().toString().trim();
		// Empty or all-space input shows a toast and sends no request.
		if ("".equals(keywords)) {
			myApp.showToastInfo("请输入商品名称");
			return;
		}
		showProgressDialog();
		MyHttpCache.ResultListener listener = new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						hideProgressDialog();
						// On a failed request the previous results stay in the list unchanged.
						if (!isSucc) {
							return false;
						}
						try {
							JSONObject rootJson = isCircle ? myApp.getProtocol().fetchQuanZiGoodsSaleList() : myApp.getProtocol().fetchYgGoodsInfo();
							if (1 != rootJson.optInt("res_code")) {
								myApp.showToastInfo(rootJson.optString("res_msg"));
								return false;
							}
							// A missing array key throws before goods_list.clear(), so the old
							// results are kept and the error text is shown.
							JSONArray array = rootJson.getJSONArray(isCircle ? "qzGoodsSaleList" : "yg_goods_array");
							Gson gson = new Gson();
							goods_list.clear();
							for (int i = 0; i < array.length(); i++) {
								if (isCircle) {
									QuanZiBean circle = gson.fromJson(array.getString(i), QuanZiBean.class);
									YgGoodsBean bean = new YgGoodsBean();
									// The circle number is prefixed to the title: sid "12" with
									// title "X" gives "(圈号12)X".
									bean.setGoods_title("(圈号" + circle.getSid() + ")" + circle.getTitle());
									bean.setGoods_image(circle.getShowImages());
									bean.setGoods_sid(circle.getSid());
									bean.setGoods_gid(circle.getGid());
									goods_list.add(bean);
								} else {
									goods_list.add(gson.fromJson(array.getString(i), YgGoodsBean.class));
								}
							}
							adapter.notifyDataSetChanged();
							// Attached only here, so "no results" appears after a search has
							// returned nothing and not before the first search.
							listView.setEmptyView(emptyView);
						} catch (Exception e) {
							e.printStackTrace();
							myApp.showToastInfo("消息异常" + e.getMessage());
						}
						// Returns true even when parsing threw, because the error has already been
						// shown as a toast.
						return true;
					}
				};
		if (isCircle) {
			// In circle mode the keywords go in as the circle number; the other arguments are
			// fixed, with page 1.
			myApp.getProtocol().requestQuanZiGoodsSaleList(this, true, 1, "0", "0", 0, "1", keywords, "", listener);
		} else {
			// A regular search always requests page 1, and the typed keywords are the only varying
			// argument.
			myApp.getProtocol().requestYgGoodsInfo(this, true, "class", "favorate", null, null, null, 0, null, null,
					keywords, 0, 0, 1, listener);
		}
	}

	private class SearchAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return goods_list.size();
		}

		@Override
		public Object getItem(int position) {
			return goods_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SearchAct.this).inflate(R.layout.act_main_search_cell, null);
			}
			YgGoodsBean bean = goods_list.get(position);
			((TextView) convertView.findViewById(R.id.goods_recent_name)).setText(bean.getGoods_title());
			// Uses the first image. A missing or empty image list sets the placeholder explicitly,
			// because a recycled row may still show an earlier image.
			if (bean.getGoods_image() != null && bean.getGoods_image().size() > 0) {
				bitmapUtils.display((ImageView) convertView.findViewById(R.id.item_image), bean.getGoods_image().get(0));
			} else {
				((ImageView) convertView.findViewById(R.id.item_image)).setImageResource(R.drawable.icon_no_image);
			}
			return convertView;
		}
	}
}
