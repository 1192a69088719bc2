/*
 * Shows a goods browser screen: a category list, a sortable goods grid with pull-down refresh and
 * pull-up paging, a search entry and a fallback layout for when there is no network. Category
 * clicks, sort buttons, pull gestures and messages posted through the static handler all change
 * the filter and sort fields, reset or advance page, and call refreshData. refreshData(true, ...)
 * sends the network request, and on success calls itself with false to parse the cached response
 * into beans. setData then merges those beans into goods_bean_list, replacing the list on page 1
 * and appending on later pages. onResume uses handler_msg and Code.goodsIsRefresh to decide
 * whether to reset the filters and reload.
 */
package com.telvatia.chelaichewang.act.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyFragment;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.Tools.Tools;
import com.telvatia.chelaichewang.act.main.adapter.GoodsCategoryAdapter;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.GoodsCategoryBean;
import com.telvatia.chelaichewang.bean.YgGoodsBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.util.BaseUtils;
import com.telvatia.chelaichewang.view.AllGoodsAdapter;
import com.telvatia.chelaichewang.view.EmptyList_Layout;
import com.telvatia.chelaichewang.view.FloatWindowView;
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

public class MainAllGoodsFragment extends MyFragment implements View.OnClickListener {
	private Context context;
	private int selectedPosition = -999;
	private List<GoodsCategoryBean> categoryList = new ArrayList<GoodsCategoryBean>();
	private PullToRefreshListView all_categor_lv;// 所有分类列表
	private PullToRefreshScrollView goods_list_sv;// 商品列表所在ScrollView
	private GridViewForScrollView goods_list_gv;// 商品列表所在GridView
	private GoodsCategoryAdapter category_adapter;
	private AllGoodsAdapter goods_list_adapter;
	private List<YgGoodsBean> goods_bean_list = new ArrayList<YgGoodsBean>();
	/**
	 * The padding item last appended by setData, so that the next page can remove it by identity
	 * before appending real goods.
	 */
	private YgGoodsBean placeholder_bean;
	private LinearLayout comm_no_net_class;// 无网络的界面
	private LinearLayout class_goods_layout;// 本地有数据的界面
	/**
	 * Set by onResume from the current connection state and set to true after a successful goods
	 * request; setLayout reads it to choose which layout to show.
	 */
	private boolean network = true;
	boolean is = false;
	private View mainView;
	/**
	 * Set to 1111 by the handler and set to 0 by setData once data is shown; onResume resets the
	 * filters only when it is 0.
	 */
	private int handler_msg = 1111;

	FloatWindowView floatWindowView;

	private int page = 1;// 加载列表的页码
	private int current_order = 2;// 当前的排序规则，1.最受欢迎 默认2.即将揭晓 3.最新发布 4.价格低到高
									// 5.价格高到底
	private String current_operation = "class";// 当前操作系分类的类型，class-分类标签
	private String current_plate_id = "0";
	private String current_class_id = "0";
	private String current_brand_id = "0";
	private String current_price_area = "0";

	private LinearLayout all_goods_search;// 搜索栏入口控件
	private TextView all_goods_search_ev;// 搜索内容输入框
	private TextView all_goods_search_tv;// 搜索按钮

	private TextView goods_order_favorate_class;
	private TextView goods_order_announce_time_class;
	private TextView goods_order_sale_time_class;
	private TextView goods_order_value_low2high_class;
	private TextView goods_order_value_high2low_class;

	/**
	 * Shared instance that newInstance returns, so filter messages always reach the fragment that
	 * created myHandler.
	 */
	static MainAllGoodsFragment fragment;

	ScrollView reScrollView;

	/**
	 * Registers this instance as the shared one and creates the static handler, so a message
	 * posted by newInstance before the view exists is handled by this object.
	 */
	public MainAllGoodsFragment() {
		fragment = this;
		onEventMainThread();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = getActivity();
	}

	/**
	 * Reuses the shared fragment, creating it only on first use. A non-null bundle is forwarded as
	 * message 1111, which applies its filter ids and reloads the goods.
	 */
	public static MainAllGoodsFragment newInstance(Bundle bundle) {
		if (fragment == null)
			fragment = new MainAllGoodsFragment();
		if (bundle != null) {
			Message msg2 = myHandler.obtainMessage();
			msg2.setData(bundle);
			msg2.what = 1111;
			myHandler.sendMessage(msg2);
		}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.act_main_all_goods_fragment, container, false);
		// Retains the fragment across configuration changes, so list data and filter fields
		// survive an activity rebuild.
		this.setRetainInstance(true);
		initTopView();
		class_goods_layout = (LinearLayout) mainView.findViewById(R.id.all_goods_layout);
		comm_no_net_class = (LinearLayout) mainView.findViewById(R.id.all_goods_comm_no_net_class);
		setLayout();
		all_categor_lv = (PullToRefreshListView) mainView.findViewById(R.id.all_categor_lv);
		goods_list_sv = (PullToRefreshScrollView) mainView.findViewById(R.id.all_goods_list_category_scroll);
		goods_list_gv = (GridViewForScrollView) mainView.findViewById(R.id.all_goods_list_goods_class);

		// Empty placeholder for the goods grid, added to the grid's parent and hidden at first;
		// setEmptyView shows it whenever the adapter has no items.
		View emptyView = inflater.inflate(R.layout.common_emptylist, container, false);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		emptyView.setVisibility(View.GONE);
		((ViewGroup) goods_list_gv.getParent()).addView(emptyView);
		goods_list_gv.setEmptyView(emptyView);

		initBarView();
		initView();
		animation = new ScaleAnimation(0, 1, 0, 1);
		animation.setDuration(500);
		controller = new LayoutAnimationController(animation, 0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_RANDOM);
		// Requests the first goods page and the category list as soon as the views and adapters
		// exist, because both callbacks update those adapters.
		refreshData(true, current_price_area, current_class_id, current_brand_id);
		refreshCategoryData();

		MainAct2 activity = (MainAct2) getActivity();

		// The floating window belongs to the hosting activity; it may be null, which is why every
		// use below checks for null first.
		floatWindowView = MainAct2.floatWindowView;

		return mainView;
	}

	public void initTopView() {

		LinearLayout top_search_layout = (LinearLayout) mainView.findViewById(R.id.top_search_layout);
		// Build.VERSION.SDK is a string, so it is parsed first. From API 19 on, the top bar is
		// shown and padded by the status bar height so that it sits under a tinted status bar.
		if (Integer.parseInt(Build.VERSION.SDK) >= 19) {
			top_search_layout.setVisibility(View.VISIBLE);
			int StatusHeight = BaseUtils.getStatusHeight(getActivity());
			top_search_layout.setPadding(0, StatusHeight, 0, 0);
			BaseUtils.setSystemBarTintManager(getActivity());
		} else {
			top_search_layout.setVisibility(View.GONE);
		}
		all_goods_search = (LinearLayout) mainView.findViewById(R.id.all_goods_search);
		all_goods_search_ev = (TextView) mainView.findViewById(R.id.all_goods_search_ev);
		all_goods_search_tv = (TextView) mainView.findViewById(R.id.all_goods_search_tv);
		all_goods_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchAct.class);
				intent.putExtra("isCircle", false);
				startActivity(intent);
			}
		});

	}

	public void initBarView() {
		goods_order_favorate_class = (TextView) mainView.findViewById(R.id.all_goods_order_favorate_class);
		goods_order_announce_time_class = (TextView) mainView.findViewById(R.id.all_goods_order_announce_time_class);
		goods_order_sale_time_class = (TextView) mainView.findViewById(R.id.all_goods_order_sale_time_class);
		goods_order_value_low2high_class = (TextView) mainView
				.findViewById(R.id.all_goods_order_value_low2high_class);
		goods_order_value_high2low_class = (TextView) mainView
				.findViewById(R.id.all_goods_order_value_high2low_class);
		goods_order_favorate_class.setOnClickListener(this);
		goods_order_announce_time_class.setOnClickListener(this);
		goods_order_sale_time_class.setOnClickListener(this);
		goods_order_value_low2high_class.setOnClickListener(this);
		goods_order_value_high2low_class.setOnClickListener(this);
	}

	public void initView() {
		// 所有分类
		category_adapter = new GoodsCategoryAdapter(getActivity());
		category_adapter.setCategoryData(categoryList);
		all_categor_lv.setAdapter(category_adapter);
		all_categor_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position is one higher than the category's index in categoryList, so
				// position - 1 is used. For example, a click on position 3 reads
				// categoryList.get(2).
				String brand_id = categoryList.get(position - 1).getBrand_id();
				String class_id = categoryList.get(position - 1).getClass_id();
				String price_area = categoryList.get(position - 1).getPrice_area();

				current_price_area = price_area;
				current_class_id = class_id;
				current_brand_id = brand_id;
				category_adapter.setSelectedPosBrand(current_brand_id);
				category_adapter.setSelectedPosClass(current_class_id);
				category_adapter.setSelectedPosPrice(current_price_area);
				category_adapter.notifyDataSetChanged();

				// A new category restarts paging: the old goods are cleared and page 1 is
				// requested with the chosen filters.
				page = 1;
				goods_bean_list.clear();
				refreshData(true, price_area, class_id + "", brand_id + "");
			}
		});

		// 所有商品
		goods_list_sv.setMode(PullToRefreshBase.Mode.BOTH);
		// Pull-down reloads from page 1, while pull-up requests the next page and appends it. If
		// the request fails, the callback in refreshData steps page back.
		goods_list_sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				setLayout();
				page = 1;
				goods_bean_list.clear();
				refreshData(true, current_price_area, current_class_id, current_brand_id);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				setLayout();
				page++;
				refreshData(true, current_price_area, current_class_id, current_brand_id);
			}
		});

		// 获取ScrollView 控件
		reScrollView = goods_list_sv.getRefreshableView();

		reScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the floating window while the finger moves and shows it again on any other
				// touch action, but only when the window exists and Code.isShowPeedGoods is set.
				if (floatWindowView != null && Code.isShowPeedGoods) {
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						floatWindowView.setVisibility(View.GONE);
					} else {
						floatWindowView.setVisibility(View.VISIBLE);
					}
				}
				// Returns false so the ScrollView still receives the event and scrolls normally.
				return false;
			}
		});

		goods_list_adapter = new AllGoodsAdapter(context, "allGoods");
		goods_list_adapter.setGoods_list(goods_bean_list);
		goods_list_gv.setAdapter(goods_list_adapter);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Brings back the floating window that onPause hid.
		if (floatWindowView != null && Code.isShowPeedGoods)
			floatWindowView.setVisibility(View.VISIBLE);

		network = Tools.isNetworkAvailable(getActivity());
		animation = new ScaleAnimation(0, 1, 0, 1);
		animation.setDuration(500);
		controller = new LayoutAnimationController(animation, 0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_RANDOM);
		if (network) {
			setLayout();
			// Reloads categories if an earlier request left the list empty.
			if (categoryList.size() == 0) {
				refreshCategoryData();
			}
			// When Code.goodsIsRefresh is true and the last data load finished without a pending
			// handler message, the filters are reset to "0" and page 1 is reloaded. When it is
			// false, nothing is reloaded this time and the flag is set back to true for the next
			// resume.
			if (Code.goodsIsRefresh) {
				if (handler_msg == 0) {
					current_price_area = "0";
					current_brand_id = "0";
					current_class_id = "0";
					page = 1;
					category_adapter.setSelectedPosBrand(current_brand_id);
					category_adapter.setSelectedPosClass(current_class_id);
					category_adapter.setSelectedPosPrice(current_price_area);
					category_adapter.notifyDataSetChanged();
					refreshData(true, current_price_area, current_class_id, current_brand_id);
				}
			} else {
				Code.goodsIsRefresh = true;
			}
		} else if (!network) {
			// Offline: only swaps in the no-network layout and sends no request.
			setLayout();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (floatWindowView != null) {
			floatWindowView.setVisibility(View.GONE);
		}
	};

	/**
	 * Static handler shared with newInstance. It is recreated each time a fragment is constructed,
	 * so it always refers to the newest instance.
	 */
	public static Handler myHandler;

	/**
	 * Builds the handler that applies a filter bundle: it updates the three filter ids and the
	 * adapter's selection, clears the goods, switches to class filtering and reloads page 1.
	 */
	public void onEventMainThread() {
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1111:
					handler_msg = msg.what;
					Bundle bundle = msg.getData();
					// The value stored under the key "current_plate_id" becomes the price area
					// filter, not current_plate_id.
					String price_area = bundle.getString("current_plate_id");
					String class_id = bundle.getString("current_class_id");
					String brand_id = bundle.getString("current_brand_id");
					current_price_area = price_area;
					current_class_id = class_id;
					current_brand_id = brand_id;
					category_adapter.setSelectedPosBrand(current_brand_id);
					category_adapter.setSelectedPosClass(current_class_id);
					category_adapter.setSelectedPosPrice(current_price_area);
					category_adapter.notifyDataSetChanged();

					goods_bean_list.clear();
					goods_list_adapter.notifyDataSetChanged();
					// The category list is also fetched here if it is still empty, since a message
					// can arrive before the first category load finishes.
					all_categor_lv.invalidate();

					current_operation = "class";

					page = 1;
					refreshData(true, current_price_area, current_class_id, current_brand_id);

					if (categoryList.size() == 0) {
						refreshCategoryData();
					}
					break;
				}
			}
		};
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops any pending filter messages so that they cannot touch views that have been
		// destroyed.
		if (myHandler != null) {
			myHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Fetches the categories, then replaces categoryList in place. The list is not reassigned,
	 * because the adapter holds the same list object.
	 */
	public void refreshCategoryData() {
		myApp.getProtocol().requestClassList(getActivity(), true, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				try {
					if (isSucc) {
						JSONObject jsonObject = myApp.getProtocol().fetchClassList();
						Gson gson = new Gson();
						JSONArray array = jsonObject.getJSONArray("all_class_array");
						categoryList.clear();
						for (int i = 0; i < array.length(); i++) {
							GoodsCategoryBean categoryBean = gson.fromJson(array.getString(i), GoodsCategoryBean.class);
							categoryList.add(categoryBean);
						}
						category_adapter.notifyDataSetChanged();
						return true;
					}
				} catch (JSONException e) {
					myApp.showToastInfo("消息异常" + e.getMessage());
					e.printStackTrace();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * With update true, this shows the progress dialog and sends a request built from
	 * current_order and the filters. With update false and a cached response, it parses that
	 * response into beans and passes them to setData. When no cache exists, even a call with
	 * update false takes the request branch.
	 */
	public void refreshData(boolean update, String price_area, String class_id, String brand_id) {
		if (!update && myApp.getProtocol().fetchYgGoodsInfo() != null) {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchYgGoodsInfo();
				// Only res_code 1 is parsed. Any other code leaves the grid unchanged, and a parse
				// exception clears it through setData(null).
				if (rootJson != null && 1 == rootJson.optInt("res_code")) {
					Gson gson = new Gson();
					JSONArray yg_goods_array = rootJson.getJSONArray("yg_goods_array");

					YgGoodsBean ygGoodsBean;
					ArrayList<YgGoodsBean> bean_list = new ArrayList<YgGoodsBean>();
					for (int i = 0; i < yg_goods_array.length(); i++) {
						ygGoodsBean = gson.fromJson(yg_goods_array.get(i).toString(), YgGoodsBean.class);
						bean_list.add(ygGoodsBean);

					}
					setData(bean_list);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				setData(null);
			}
		} else {
			// Maps current_order to the sort key the request expects, with "favorate" used for any
			// value outside 1 to 5. For example, 4 maps to "money_low_high".
			String orderby = "favorate";
			if (current_order == 1) {
				orderby = "favorate";
			} else if (current_order == 2) {
				orderby = "will_announce";
			} else if (current_order == 3) {
				orderby = "sale_time";
			} else if (current_order == 4) {
				orderby = "money_low_high";
			} else if (current_order == 5) {
				orderby = "money_high_low";
			}

			// A non-numeric price area, such as an empty string or null, leaves price_area_goods
			// at 0.
			int price_area_goods = 0;
			try{
				price_area_goods = Integer.valueOf(price_area);
			}catch(Exception e){
				
			}

			((MyActivity) getActivity()).showProgressDialog();
			myApp.getProtocol().requestYgGoodsInfo(getActivity(), true, current_operation, orderby, current_plate_id,
					class_id, brand_id, price_area_goods, null, null, null, 0, 0, page, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							// A failed page 2 or later steps page back, so the next pull-up asks
							// for the same page again.
							if (!isSucc && page > 1) {
								page--;
							}
							// If the fragment is no longer attached, it returns before touching
							// the dialog or any views.
							if (getActivity() == null) {
								return isSucc;
							}
							((MyActivity) getActivity()).hideProgressDialog();
							if (goods_list_sv.isRefreshing()) {
								goods_list_sv.onRefreshComplete();
							}
							if (isSucc) {
								network = true;
								is = true;
								setLayout();
								// On success, it re-enters with update false to read the response
								// the request just cached, keeping the filter values it was called
								// with.
								refreshData(false, price_area, class_id, brand_id);
								return true;
							}
							return false;
						}
					});
		}
	}

	/**
	 * A null list means the parse failed and clears the grid. Otherwise page 1 replaces the list
	 * and later pages append to it. The result is then padded to an even length with one
	 * placeholder bean whose isClick is -1.
	 */
	public void setData(ArrayList<YgGoodsBean> bean_list) {
		if (bean_list == null) {
			goods_bean_list.clear();
			goods_list_adapter.notifyDataSetChanged();
		} else {
			// The new list object replaces the field, so the adapter is handed it again below.
			if (page == 1) {
				goods_bean_list.clear();
				goods_bean_list = bean_list;
			} else {
				// Removes the previous page's padding bean, found by identity, before appending.
				// For example, 5 real items plus 1 placeholder, followed by 4 new items, gives 9
				// items, which then gets a new placeholder to make 10.
				int last = goods_bean_list.size() - 1;
				if (last >= 0 && goods_bean_list.get(last) == placeholder_bean) {
					goods_bean_list.remove(last);
				}
				for (int i = 0; i < bean_list.size(); i++) {
					goods_bean_list.add(bean_list.get(i));
				}
			}
			if (goods_bean_list.size() % 2 != 0) {
				YgGoodsBean bean = new YgGoodsBean();
				bean.setIsClick(-1);
				placeholder_bean = bean;
				goods_bean_list.add(bean);
			}
			goods_list_adapter.setGoods_list(goods_bean_list);
			goods_list_adapter.notifyDataSetChanged();
			// Marks the load as finished, which allows onResume to reset the filters later.
			handler_msg = 0;
		}
	}

	/**
	 * Switches between the goods layout and the no-network layout. The retry view is added only
	 * when the container has no children yet, so repeated calls do not stack retry views.
	 */
	private void setLayout() {
		if (!network) {
			class_goods_layout.setVisibility(View.GONE);
			comm_no_net_class.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params;
			EmptyList_Layout emptyView = new EmptyList_Layout(getActivity());
			if (comm_no_net_class.getChildCount() == 0) {
				emptyView.setData(R.drawable.nonet, new String[] { "网络异常，重新加载~" }, null, null,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Retry reloads both the categories and the goods with the current
								// filters.
								refreshCategoryData();
								refreshData(true, current_price_area, current_class_id, current_brand_id);
							}
						});
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				emptyView.setLayoutParams(params);
				comm_no_net_class.addView(emptyView);
			}
		} else {
			class_goods_layout.setVisibility(View.VISIBLE);
			comm_no_net_class.setVisibility(View.GONE);
		}
	}

	/**
	 * Each sort button sets current_order, restarts paging and clears the list. It colours itself
	 * with the app colour and the other four gray.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_goods_order_announce_time_class:
			current_order = 2;
			page = 1;
			goods_bean_list.clear();
			goods_order_favorate_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_announce_time_class.setTextColor(getResources().getColor(R.color.app_color));
			goods_order_sale_time_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_value_low2high_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_value_high2low_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			break;
		case R.id.all_goods_order_sale_time_class:
			current_order = 3;
			page = 1;
			goods_bean_list.clear();
			goods_order_favorate_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_announce_time_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_sale_time_class.setTextColor(getResources().getColor(R.color.app_color));
			goods_order_value_low2high_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_value_high2low_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			break;
		case R.id.all_goods_order_favorate_class:
			current_order = 1;
			page = 1;
			goods_bean_list.clear();
			goods_order_favorate_class.setTextColor(getResources().getColor(R.color.app_color));
			goods_order_announce_time_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_sale_time_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_value_low2high_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_value_high2low_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			break;
		case R.id.all_goods_order_value_low2high_class:
			current_order = 4;
			page = 1;
			goods_bean_list.clear();
			goods_order_favorate_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_announce_time_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_sale_time_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_value_low2high_class.setTextColor(getResources().getColor(R.color.app_color));
			goods_order_value_high2low_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			break;
		case R.id.all_goods_order_value_high2low_class:
			current_order = 5;
			page = 1;
			goods_bean_list.clear();
			goods_order_favorate_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_announce_time_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_sale_time_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_value_low2high_class.setTextColor(getResources().getColor(R.color.text_color_gray));
			goods_order_value_high2low_class.setTextColor(getResources().getColor(R.color.app_color));
			break;

		default:
			break;
		}
		// Every click, including one whose id matches no case, ends by reloading with the current
		// sort and filters.
		refreshData(true, current_price_area, current_class_id, current_brand_id);
	}

	/**
	 * Rebuilt in onCreateView and onResume as a scale-in from zero to full size over 500 ms. The
	 * controller starts its children in random order, each delayed by half the animation duration.
	 */
	Animation animation;
	LayoutAnimationController controller;
}
