/*
 * Shows a grid of circle goods next to a category list, with two tabs: goods not yet sold and
 * goods already sold. Category taps, order buttons, tab switches and pull gestures reset or
 * advance the shared page counter and filter fields, then call one of the two refresh methods.
 * Each refresh method first sends a request, and its success callback calls the same method with
 * false to read the stored response. The parsed beans go to setData. setData replaces or appends
 * to goods_bean_list, pads it to an even length and rebinds the adapter, and isNone decides which
 * tab's request every path uses.
 */
package com.telvatia.chelaichewang.act.main.activity.quanzi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.main.SearchAct;
import com.telvatia.chelaichewang.act.main.adapter.GoodsCategoryAdapter;
import com.telvatia.chelaichewang.bean.GoodsCategoryBean;
import com.telvatia.chelaichewang.bean.QuanZiBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.view.GridViewForScrollView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子夺宝 全部商品 界面
 *
 */
public class QuanZiAllGoodsActivity extends MyActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>, CompoundButton.OnCheckedChangeListener {

	//分类数据
	private List<GoodsCategoryBean> categoryList = new ArrayList<GoodsCategoryBean>();
	//右上放大镜，用来控制搜索
	private Button btn_right;
	/**
	 * Tab buttons for not-yet-sold and sold goods; both report to onCheckedChanged.
	 */
	private RadioButton circle_allGoods_none_radio, circle_allGoods_already_radio;
	//排序用变量
	private RadioButton circle_allGoods_order_sale_time_tv, circle_allGoods_order_value_low2high_tv, circle_allGoods_order_value_high2low_tv;
	/**
	 * Order code 1, 2 or 3, set by setGoodsOrder; only the not-yet-sold goods request turns it
	 * into an operation string.
	 */
	private int current_order;
	//商品列表数据
	private List<QuanZiBean> goods_bean_list = new ArrayList<QuanZiBean>();
	//商品内容列表控件
	private GridViewForScrollView circle_allGoods_gv;
	//商品外部刷新控件
	private PullToRefreshScrollView circle_allGoods_scroll;
	//分类控件
	private PullToRefreshListView circle_allGoods_categor_lv;
	//分类
	private GoodsCategoryAdapter category_adapter;
	//内容
	private QuanZiAllGoodsAdapter goods_list_adapter;

	//用于分类筛选的变量
	private String price_area = "0", brand_id = "0", class_id = "0";

	/**
	 * Page number starting at 1. It is reset to 1 on any filter, order or tab change and on
	 * pull-down, raised by pull-up, and lowered again when a request fails.
	 */
	private int page = 1;
	/**
	 * True while the not-yet-sold tab is active; it picks the refresh method and is passed to the
	 * adapter.
	 */
	private boolean isNone = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_quanzi_all_goods);
		initBarView();
		initRadioView();
		// setGoodsOrder marks the newest-first button here and, because isNone starts true,
		// already requests page 1.
		initOrderView();
		initCategoryView();
		initGoodsView();
		refreshCategoryData();
		refreshQuanZiGoodsList(true);
	}

	private void initBarView() {
		((TextView) findViewById(R.id.actionbar_tv_name)).setText("圈子夺宝");
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_right = (Button) findViewById(R.id.actionbar_btn_right);
		btn_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.all_goods_search));
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(QuanZiAllGoodsActivity.this, SearchAct.class);
				i.putExtra("isCircle", true);
				startActivity(i);
			}
		});
	}

	private void initRadioView() {
		circle_allGoods_none_radio = (RadioButton) findViewById(R.id.circle_allGoods_none_radio);
		circle_allGoods_none_radio.setOnCheckedChangeListener(this);
		circle_allGoods_already_radio = (RadioButton) findViewById(R.id.circle_allGoods_already_radio);
		circle_allGoods_already_radio.setOnCheckedChangeListener(this);
	}


	private void initOrderView() {
		circle_allGoods_order_sale_time_tv = (RadioButton) findViewById(R.id.circle_allGoods_order_sale_time_tv);
		circle_allGoods_order_sale_time_tv.setOnCheckedChangeListener(this);
		circle_allGoods_order_value_low2high_tv = (RadioButton) findViewById(R.id.circle_allGoods_order_value_low2high_tv);
		circle_allGoods_order_value_low2high_tv.setOnCheckedChangeListener(this);
		circle_allGoods_order_value_high2low_tv = (RadioButton) findViewById(R.id.circle_allGoods_order_value_high2low_tv);
		circle_allGoods_order_value_high2low_tv.setOnCheckedChangeListener(this);

		this.setGoodsOrder(circle_allGoods_order_sale_time_tv, 1);
	}

	private void initCategoryView() {
		circle_allGoods_categor_lv = (PullToRefreshListView) findViewById(R.id.circle_allGoods_categor_lv);
		category_adapter = new GoodsCategoryAdapter(QuanZiAllGoodsActivity.this);
		category_adapter.setCategoryData(categoryList);
		circle_allGoods_categor_lv.setAdapter(category_adapter);
		circle_allGoods_categor_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The entry at position minus one supplies all three filters, so a tap on position
				// 3 reads categoryList index 2.
				brand_id = categoryList.get(position - 1).getBrand_id();
				class_id = categoryList.get(position - 1).getClass_id();
				price_area = categoryList.get(position - 1).getPrice_area();
				// Selection is passed to the adapter as id values rather than as a row index.
				category_adapter.setSelectedPosBrand(brand_id);
				category_adapter.setSelectedPosClass(class_id);
				category_adapter.setSelectedPosPrice(price_area);
				category_adapter.notifyDataSetChanged();
				// The filters changed, so paging restarts and the old goods are dropped before the
				// active tab reloads.
				page = 1;
				goods_bean_list.clear();
				if (isNone)
					QuanZiAllGoodsActivity.this.refreshQuanZiGoodsList(true);
				else
					refreshQuanZiGoodsSaleList(true);
			}
		});
	}

	@SuppressLint("InflateParams")
	private void initGoodsView() {
		circle_allGoods_scroll = (PullToRefreshScrollView) findViewById(R.id.circle_allGoods_scroll);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page,
		// through the two callbacks below.
		circle_allGoods_scroll.setMode(PullToRefreshBase.Mode.BOTH);
		circle_allGoods_scroll.setOnRefreshListener(this);
		circle_allGoods_gv = (GridViewForScrollView) findViewById(R.id.circle_allGoods_gv);
		goods_list_adapter = new QuanZiAllGoodsAdapter(this, this);
		// The adapter gets this list object and the tab flag; setData rebinds it when page 1
		// replaces the list.
		goods_list_adapter.setGoods_list(goods_bean_list, isNone);
		circle_allGoods_gv.setAdapter(goods_list_adapter);

		// Layout inflater
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View emptyView = inflater.inflate(R.layout.common_emptylist, null);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        emptyView.setVisibility(View.GONE);
        //将空数据View加到GridView的父控件中
        ((ViewGroup)circle_allGoods_gv.getParent()).addView(emptyView);
        circle_allGoods_gv.setEmptyView(emptyView);
	}

	/**
	 * 请求品牌分类数据
	 */
	public void refreshCategoryData() {
		myApp.getProtocol().requestQuanZiClassList(QuanZiAllGoodsActivity.this, true, new MyHttpCache.ResultListener() {

			@Override
			public boolean OnResult(boolean success, ResultListenerCodeEnum code) {
				if (!success) {
					return false;
				} else {
					JSONObject object = myApp.getProtocol().fetchQuanZiClassList();
					try {
						Gson gson = new Gson();
						// Each array element string is mapped to a bean by Gson. A missing key
						// throws before the clear, so the old categories stay and only a toast is
						// shown.
						JSONArray class_array = object.getJSONArray("all_class_array");
						categoryList.clear();
						for (int i = 0; i < class_array.length(); i++) {
							GoodsCategoryBean bean = gson.fromJson(class_array.getString(i), GoodsCategoryBean.class);
							categoryList.add(bean);
						}
						category_adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						myApp.showToastInfo("消息异常" + e.getMessage());
						e.printStackTrace();
					}
					return true;
				}
			}
		});
	}

	/**
	 * 获取普通商品数据
	 */
	public void refreshQuanZiGoodsList(boolean data_del) {
		// With data_del true a new request is always sent. With false the stored response is
		// parsed, unless none has been fetched yet, in which case a request is sent anyway.
		if (data_del || myApp.getProtocol().fetchQuanZiGoodsList() == null) {
			String operation = "new";
			// Order 1 maps to new, 2 to totalpriceup and 3 to totalPrice_down; any other value
			// keeps new.
			if (current_order == 1)
				operation = "new";
			else if (current_order == 2)
				operation = "totalpriceup";
			else if (current_order == 3)
				operation = "totalPrice_down";
			int price_area_goods = 0;
			try {
				// A null or non-numeric price_area such as "abc" falls back to 0; "3" becomes 3.
				price_area_goods = Integer.valueOf(price_area);
			} catch (Exception e) {
				price_area_goods = 0;
			}
			showProgressDialog();
			myApp.getProtocol().requestQuanZiGoodsList(QuanZiAllGoodsActivity.this, true, page, brand_id, class_id, price_area_goods, operation, new MyHttpCache.ResultListener() {

				@Override
				public boolean OnResult(boolean success, ResultListenerCodeEnum code) {
					hideProgressDialog();
					// A pull gesture left the view refreshing, so its indicator is stopped whether
					// or not the request worked.
					if (circle_allGoods_scroll.isRefreshing()) {
						circle_allGoods_scroll.onRefreshComplete();
					}
					// On success the method runs again with false and parses the stored response.
					if (success)
						refreshQuanZiGoodsList(false);
					else {
						// Undoes the page++ of a pull-up so the next pull asks for the same page
						// again; page 1 never drops to 0.
						if (page > 1)
							page--;
						return false;
					}
					return true;
				}
			});
		} else {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchQuanZiGoodsList();
				// Only res_code 1 is applied. Any other code leaves goods_bean_list as it is,
				// which is empty after a reset.
				if (null != rootJson && 1 == rootJson.optInt("res_code")) {
					String qzGoodsList = rootJson.optString("qzGoodsList");
					// 通过fastjson提供的方法，将json字符串解析为商品列表
					List<QuanZiBean> bean_list = com.alibaba.fastjson.JSONArray.parseArray(qzGoodsList, QuanZiBean.class);
					setData(bean_list);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse failure empties the displayed goods.
				setData(null);
			}
		}
	}

	/**
	 * 获得圈子已卖出的商品数据
	 */
	public void refreshQuanZiGoodsSaleList(boolean data_del) {
		if (data_del || myApp.getProtocol().fetchQuanZiGoodsSaleList() == null) {
			int price_area_goods = 0;
			try {
				price_area_goods = Integer.valueOf(price_area);
			} catch (Exception e) {
				price_area_goods = 0;
			}
			showProgressDialog();
			// Sold goods ignore current_order; the request passes fixed values after the price
			// range.
			myApp.getProtocol().requestQuanZiGoodsSaleList(QuanZiAllGoodsActivity.this, true, page, brand_id, class_id, price_area_goods, "1", "", "", new MyHttpCache.ResultListener() {

				@Override
				public boolean OnResult(boolean success, ResultListenerCodeEnum code) {
					hideProgressDialog();
					if (circle_allGoods_scroll.isRefreshing()) {
						circle_allGoods_scroll.onRefreshComplete();
					}
					if (success)
						refreshQuanZiGoodsSaleList(false);
					else {
						if (page > 1)
							page--;
						return false;
					}
					return true;
				}
			});
		} else {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchQuanZiGoodsSaleList();
				if (null != rootJson && 1 == rootJson.optInt("res_code")) {
					Gson gson = new Gson();
					// Here the response is read as a JSON array and each element is converted by
					// Gson, one at a time.
					JSONArray yg_goods_array = rootJson.getJSONArray("qzGoodsSaleList");
					List<QuanZiBean> bean_list = new ArrayList<QuanZiBean>();
					for (int i = 0; i < yg_goods_array.length(); i++) {
						QuanZiBean bean = gson.fromJson(yg_goods_array.get(i).toString(), QuanZiBean.class);
						bean_list.add(bean);
					}
					setData(bean_list);
				}
			} catch (Exception e) {
				e.printStackTrace();
				setData(null);
			}
		}
	}

	public void setData(List<QuanZiBean> bean_list){
		// null comes from a parse error; the grid is emptied and no placeholder is added.
		if (bean_list == null){
			goods_bean_list.clear();
			goods_list_adapter.notifyDataSetChanged();
		}else{
			// Page 1 replaces the list object itself, so the adapter is rebound further down.
			if (page == 1){
				goods_bean_list.clear();
				goods_bean_list = bean_list;
			}else{
				// A placeholder from the last page, marked isClick -1, is removed before appending
				// so it never sits in the middle. Example: 5 items plus a placeholder make 6. Page
				// 2 brings 4, the placeholder goes, 9 remain, and a new placeholder makes 10.
				if (goods_bean_list.size() > 0 && goods_bean_list.get(goods_bean_list.size() - 1).getIsClick() == -1) {
					goods_bean_list.remove(goods_bean_list.size() - 1);
				}
				for (int i = 0; i < bean_list.size(); i++) {
					goods_bean_list.add(bean_list.get(i));
				}
			}
			//数量为单数时补一个不可点击的空项，凑成双数
			if (goods_bean_list.size()%2 != 0){
				QuanZiBean bean = new QuanZiBean();
				bean.setIsClick(-1);
				goods_bean_list.add(bean);
			}
			// Rebinding points the adapter at the current list object and tab flag.
			goods_list_adapter.setGoods_list(goods_bean_list,isNone);
			goods_list_adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置选中的排序
	 * @param view 选中的排序控件
	 * @param currentOrder 排序序号（1/2/3）
	 */
	private void setGoodsOrder(TextView view, int currentOrder) {
		// Highlights only the chosen order button and, while the normal goods tab is shown,
		// reloads that list from page 1 with the new order.
		this.current_order = currentOrder;
		circle_allGoods_order_sale_time_tv.setTextColor(getResources().getColor(R.color.account_text_gray ));
		circle_allGoods_order_value_low2high_tv.setTextColor(getResources().getColor(R.color.account_text_gray ));
		circle_allGoods_order_value_high2low_tv.setTextColor(getResources().getColor(R.color.account_text_gray ));
		view.setTextColor(getResources().getColor(R.color.app_color));
		// In the sold tab the order only changes the highlight, because the sold request does not
		// use it.
		if (isNone) {
			page = 1;
			goods_bean_list.clear();
			this.refreshQuanZiGoodsList(true);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-down starts again from page 1 and empties the grid at once, before the reply
		// arrives.
		page = 1;
		goods_bean_list.clear();
		goods_list_adapter.notifyDataSetChanged();
		if (isNone)
			refreshQuanZiGoodsList(true);
		else
			refreshQuanZiGoodsSaleList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Asks for the next page, which setData appends; a failed request moves page back.
		page++;
		if (isNone)
			refreshQuanZiGoodsList(true);
		else
			refreshQuanZiGoodsSaleList(true);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The button being unchecked also fires this listener; only the newly checked button acts.
		if (isChecked){
			switch (buttonView.getId()) {
			case R.id.circle_allGoods_none_radio:
				isNone = true;
				page = 1;
				// The search button is hidden on the not-yet-sold tab and shown on the sold tab.
				btn_right.setVisibility(View.GONE);
				goods_bean_list.clear();
				refreshQuanZiGoodsList(true);
				break;
			case R.id.circle_allGoods_already_radio:
				isNone = false;
				page = 1;
				btn_right.setVisibility(View.VISIBLE);
				goods_bean_list.clear();
				refreshQuanZiGoodsSaleList(true);
				break;
			// The three order buttons map to codes 1, 2 and 3 for setGoodsOrder.
			case R.id.circle_allGoods_order_sale_time_tv:
				setGoodsOrder(circle_allGoods_order_sale_time_tv, 1);
				break;
			case R.id.circle_allGoods_order_value_low2high_tv:
				setGoodsOrder(circle_allGoods_order_value_low2high_tv, 2);
				break;
			case R.id.circle_allGoods_order_value_high2low_tv:
				setGoodsOrder(circle_allGoods_order_value_high2low_tv, 3);
				break;
			}
		}
	}

}
