/*
 * Builds the home screen: an auto-turning image carousel, paged menu shortcuts, a goods ticker, a
 * member count and a sortable, paged goods grid, all in one pull-to-refresh scroll view.
 * requestAnnGoods, refreshMenu, refreshData and refreshClassGoodsData request fresh data when
 * update is true, and their success callbacks call them again with false to parse the cached JSON
 * into views. A Timer turns the carousel through my_pager_handler, and scroll-view touches post to
 * announce_goods_handler, which pins the sort bar and fades the title bar. onAttach must set
 * context before onCreate, and initView must run before any request callback.
 */
package com.telvatia.chelaichewang.act.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyFragment;
import com.telvatia.chelaichewang.MyHttpCache.ResultListener;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.Tools.Tools;
import com.telvatia.chelaichewang.act.goods.GoodsDetailAct;
import com.telvatia.chelaichewang.act.main.adapter.HomeViewPageerAdapter;
import com.telvatia.chelaichewang.act.user.UserLoginAct;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.HomeMenuBean;
import com.telvatia.chelaichewang.bean.YgGoodsBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.util.BaseUtils;
import com.telvatia.chelaichewang.util.Utils;
import com.telvatia.chelaichewang.view.EmptyList_Layout;
import com.telvatia.chelaichewang.view.FloatWindowView;
import com.telvatia.chelaichewang.view.GridViewForScrollView;
import com.telvatia.chelaichewang.view.HomeHorizontalListViewAdapter;
import com.telvatia.chelaichewang.view.MyTextView;
import com.telvatia.chelaichewang.view.OnAdapterClickListener;
import com.telvatia.chelaichewang.view.RushBuyCountDownTimerView;
import com.telvatia.chelaichewang.view.RushBuyCountDownTimerView.OnCountDownListener;
import com.telvatia.chelaichewang.view.ScrollTopView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class MainIntroFragment2 extends MyFragment implements OnClickListener, OnPageChangeListener {
	/**
	 * Taken from the static field on MainAct2 in onCreateView. It is shown in onResume and hidden
	 * in onPause, and while Code.isShowPeedGoods is set it is also hidden during a finger move on
	 * the scroll view.
	 */
	FloatWindowView floatWindowView;
	LinearLayout appIcon_Layout;
	/**
	 * Starts true and is cleared after the first successful parse of the goods grid, so
	 * Utils.refreshStartPageUpdate runs at most once per instance.
	 */
	public boolean download_status = true;

	private MainActInterface mListener;
	private Context context;
	private View mainView;
	private PullToRefreshScrollView scrollView;
	private ScrollView scrollView2;
	private LinearLayout comm_no_net_home;
	/**
	 * network holds the last result of Tools.isNetworkAvailable and is set true again when a
	 * basic-info request succeeds; setLayout reads it. is turns true after the first successful
	 * goods-grid request, after which onResume stops reloading the grid.
	 */
	private boolean network = true, is = false;

	private ViewPager viewPager;
	private TextView title;
	private LinearLayout viewTag;
	private MyPagerAdapter adapter;
	BitmapUtils bitmapUtils;

	/**
	 * These three lists are parallel: refreshData fills them from the same JSON array, so index i
	 * in each describes carousel page i. The page click handler and onPageSelected index them by
	 * pager position.
	 */
	private List<String> top_goods_title_list = null;
	private List<String> top_goods_image_list = null;
	private List<String> top_goods_detail_list = null;

	/**
	 * The same list object is handed to MyPagerAdapter, so setViewPagerData clearing and refilling
	 * it here is what the adapter sees after notifyDataSetChanged.
	 */
	private List<View> viewList = new ArrayList<View>();
	/**
	 * One dot per carousel page, rebuilt in setViewPagerData and recoloured in onPageSelected.
	 */
	private ImageView[] pointers;

	private Timer my_pager_timer = null;
	/**
	 * Runs on the handler's looper, not on the Timer thread, so view changes happen here. Each
	 * message moves one page forward and wraps from the last page back to 0; with 3 pages and
	 * currentId 2 the next page is 0. Nothing happens while the page list is empty or the pager is
	 * not yet found.
	 */
	private Handler my_pager_handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (viewList.size() > 0 && viewPager != null) {
				if (currentId == viewList.size() - 1)
					viewPager.setCurrentItem(0);
				else
					viewPager.setCurrentItem(currentId + 1);
			}
		};
	};

	/**
	 * Shown when the menu request succeeds and hidden when it fails, in refreshMenu.
	 */
	private LinearLayout home_menu;
	ViewPager menuViewPager;
	RadioGroup dotMenuPagerGroupButtons;

	/**
	 * Last selected carousel page, written by onPageSelected. The auto-advance handler counts from
	 * it, and setViewPagerData restores the pager to it after a reload.
	 */
	private int currentId = 0;
	private ClassGoodsAdapter class_goods_adapter;
	private AnnounceGoodsAdapter ann_goods_adapter;

	/**
	 * Top1 is the sort bar in the scroll flow; Top2 is a second copy that announce_goods_handler
	 * shows when Top1 nears the top of the screen, so a sort bar stays visible while the grid
	 * scrolls.
	 */
	private LinearLayout home_goods_announ_layout, home_goods_class_layout, home_goods_class_layoutTop1,
			home_goods_class_layoutTop2;
	private GridView home_annou_goods_gridview;
	private GridViewForScrollView home_goods_list;
	private ScrollTopView scrollTopView;

	MyTextView magicText;
	LinearLayout magicLayout;

	private List<YgGoodsBean> class_goods_list = new ArrayList<YgGoodsBean>();
	/**
	 * current_order picks the sort key in refreshClassGoodsData (1 favorate, 2 will_announce, 3
	 * sale_time, 4 money_low_high, 5 money_high_low); it starts at 2. classGoods_page is 1-based:
	 * pull-down and every sort click reset it to 1, pull-up adds 1, and a failed request above
	 * page 1 takes it back by 1.
	 */
	private int current_order = 2, classGoods_page = 1;
	/**
	 * home_goods_order_* are found from the whole root view while order_* are found inside the
	 * pinned bar Top2; onClick recolours both sets the same way so the two bars always show the
	 * same selection.
	 */
	private TextView home_goods_order_favorate, home_goods_order_announce_time, home_goods_order_sale_time,
			home_goods_order_value_low2high, home_goods_order_value_high2low;
	private TextView order_favorate, order_announce_time, order_sale_time, order_value_low2high, order_value_high2low;
	/**
	 * Stays true until a menu list is parsed; while true, every basic-info callback also requests
	 * the menu again.
	 */
	private boolean isFirst = true;
	private LinearLayout home_jiexiao, home_action_sousuo;
	/**
	 * Static and replaced in each onCreate; it receives Code.UP_HOME_GOODS_CLASS_LAYOUTTOP1 from
	 * the scroll-view touch listener.
	 */
	public static Handler announce_goods_handler;
	private Handler home_refresh;

	/**
	 * Scroll distance in pixels over which the title bar fades from clear to solid; initBarView
	 * adds the status-bar height on SDK 19 and above.
	 */
	int actionbarHeight = 50;
	/**
	 * Reused buffer for getLocationOnScreen, so the frequent touch-driven checks allocate nothing.
	 */
	final int[] locations = new int[2];

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity must implement MainActInterface or this cast throws. Setting
		// context here matters because onCreate builds BitmapUtils from it.
		mListener = (MainActInterface) activity;
		context = activity;
	}

	static MainIntroFragment2 fragment;

	/**
	 * Returns one shared instance kept in a static field. Later calls get the same object, with
	 * its lists and paging state, until the activity it was attached to finishes; then a new one
	 * is made.
	 */
	public static MainIntroFragment2 newInstance() {
		// && binds tighter than ||, so a new fragment is made when there is none or when the
		// stored one's context is an Activity that is finishing; otherwise the old instance, with
		// its loaded lists, is returned.
		if (fragment == null || fragment.context instanceof Activity && ((Activity) fragment.context).isFinishing()) {
			fragment = new MainIntroFragment2();
		}
		return fragment;
	}

	public void onResume() {
		super.onResume();
		context = getActivity();
		// Network is rechecked on every resume. Only before the first successful grid load (is
		// still false) does an online resume also reload the grid; otherwise just the section
		// visibility is updated.
		network = Tools.isNetworkAvailable(context);
		if (network && !is) {
			setLayout();
			refreshClassGoodsData(true);
		} else {
			setLayout();
		}
		if (floatWindowView != null) {
			floatWindowView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (floatWindowView != null) {
			floatWindowView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化BitmapUtils框架
		bitmapUtils = new BitmapUtils(context);
		// Disk caching is turned off, so images are kept only in memory; the same placeholder icon
		// stands in both while loading and when a load fails.
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		// Each message measures Top1's position on screen; when its top is above 70 px the pinned
		// Top2 is shown, otherwise hidden. For example, Top1 scrolled to y 40 shows Top2, at y 300
		// hides it. The title-bar alpha is then updated from the current scroll offset.
		announce_goods_handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Code.UP_HOME_GOODS_CLASS_LAYOUTTOP1:
					if (home_goods_class_layoutTop1 != null) {
						home_goods_class_layoutTop1.getLocationOnScreen(locations);
						if (locations[1] < 70) {
							home_goods_class_layoutTop2.setVisibility(View.VISIBLE);
						} else
							home_goods_class_layoutTop2.setVisibility(View.GONE);
					}
					onScrollChanged(scrollView2.getScrollY());
					break;
				}
			};
		};
		// 每5秒自动切换轮播图
		my_pager_timer = new Timer();
		// The TimerTask runs on the Timer's own thread, so it only sends an empty message and
		// leaves the page change to my_pager_handler. The timer lives until onDestroy cancels it.
		my_pager_timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				my_pager_handler.sendEmptyMessage(0);
			}
		}, 5000, 5000);
		// The announce fragment is built with this fragment passed in, and only its refresh
		// handler is kept.
		MainGoodsAnnounceFragment2 mainGoodsAnnounceFragment2 = new MainGoodsAnnounceFragment2(this);
		home_refresh = mainGoodsAnnounceFragment2.getHome_refresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// With the instance retained and mainView cached, the inflate, view setup and first data
		// load run only once; later calls reuse the same views and loaded data.
		setRetainInstance(true);
		if (mainView == null) {
			mainView = inflater.inflate(R.layout.act_main_intro_fragment2, container, false);
			initView();
			initViewPager();
			refreshData(true, "new");
			refresMemberCount();
		}
		// Runs on every onCreateView, not just the first, because it reapplies the status-bar
		// padding and tint for the current activity.
		initBarView();
		MainAct2 mainAct2 = (MainAct2) getActivity();
		floatWindowView = MainAct2.floatWindowView;
		// A reused mainView can still be attached to the container from a previous onCreateView;
		// Android refuses to add a view that already has a parent, so it is detached before being
		// returned.
		ViewGroup parent = (ViewGroup) mainView.getParent();
		if (parent != null) {
			parent.removeView(mainView);
		}
		return mainView;
	}

	/**
	 * With update true or nothing cached, it requests goods ordered by announce_time and on
	 * success re-enters with false. That branch reads the cached JSON, and with res_code 1 parses
	 * yg_goods_array into beans for the ticker; any other code shows res_msg as a toast, and a
	 * parse error leaves the ticker as it was. The goods grid reads the same fetchYgGoodsInfo
	 * result.
	 */
	private void requestAnnGoods(boolean update) {
		if (update || myApp.getProtocol().fetchYgGoodsInfo() == null) {
			myApp.getProtocol().requestYgGoodsInfo(context, true, null, "announce_time", null, null, null, 0, null,
					null, null, 4, 0, 1, new ResultListener() {
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							if (isSucc) {
								requestAnnGoods(false);
								return true;
							} else {
								return false;
							}
						}
					});
		} else {
			JSONObject rootJson = myApp.getProtocol().fetchYgGoodsInfo();
			if (rootJson != null) {
				if (1 == rootJson.optInt("res_code")) {
					try {
						String str = rootJson.optString("yg_goods_array");
						List<YgGoodsBean> lists = JSONArray.parseArray(str, YgGoodsBean.class);
						scrollTopView.setData(lists);
					} catch (com.alibaba.fastjson.JSONException e) {
						e.printStackTrace();
					}

				} else {
					myApp.showToastInfo(rootJson.optString("res_msg"));
				}
			}

		}
	}

	/**
	 * Same request-then-parse pattern. A failed request hides the menu block; a successful one
	 * shows it and re-enters with false to build the pages. Both outcomes return true from the
	 * listener.
	 */
	private void refreshMenu(boolean update) {
		if (update || myApp.getProtocol().fetchHomeMenuList() == null) {
			myApp.getProtocol().refreshHomeMenuList(context, true, new ResultListener() {
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					if (isSucc) {
						home_menu.setVisibility(View.VISIBLE);
						refreshMenu(false);
					} else {
						home_menu.setVisibility(View.GONE);
					}
					return true;
				}
			});
		} else {
			JSONObject json = myApp.getProtocol().fetchHomeMenuList();
			if (json != null) {
				if (1 == json.optInt("res_code")) {
					String menuStr = json.optString("menu_list");
					List<HomeMenuBean> menuList = JSONArray.parseArray(menuStr, HomeMenuBean.class);
					setMenuViewPager(menuList);
					// Cleared only after a successful parse, so later basic-info callbacks stop
					// requesting the menu.
					isFirst = false;
				}
			}
		}
	}

	/**
	 * Splits the menu into pages of ten items. The page count is the size divided by ten, rounded
	 * up, with at least one page: 23 items give 23 / 10 = 2 with remainder 3, so 3 pages holding
	 * items 0-9, 10-19 and 20-22; 20 items give exactly 2; 0 items give one empty page.
	 */
	private void setMenuViewPager(List<HomeMenuBean> menuList) {
		int countViewPaget = 0;
		int viewPagerNum = 10;
		if (menuList.size() / viewPagerNum == 0) {
			countViewPaget = 1;
		}

		else if (menuList.size() / viewPagerNum > 0 && menuList.size() % viewPagerNum == 0) {
			countViewPaget = menuList.size() / viewPagerNum;
		} else if (menuList.size() / viewPagerNum > 0 && menuList.size() % viewPagerNum > 0)
			countViewPaget = menuList.size() / viewPagerNum + 1;
		float density = context.getResources().getDisplayMetrics().density;
		android.widget.RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams((int) (12 * density),
				(int) (20 * density));
		List<View> viewPagerList = new ArrayList<View>();
		for (int i = 0; i < countViewPaget; i++) {
			List<HomeMenuBean> menuViewPagerList = new ArrayList<HomeMenuBean>();
			// Every page but the last takes exactly ten items; the last takes whatever remains,
			// which is why the two loops differ in their upper bound.
			if (i < countViewPaget - 1) {
				for (int k = i * viewPagerNum; k < i * viewPagerNum + viewPagerNum; k++) {
					menuViewPagerList.add(menuList.get(k));
				}
			} else {
				for (int k = i * viewPagerNum; k < menuList.size(); k++) {
					menuViewPagerList.add(menuList.get(k));
				}
			}
			GridViewForScrollView gridViewForScrollView = initMenuGridView(menuViewPagerList);
			viewPagerList.add(gridViewForScrollView);
			// 初始化点
			if (countViewPaget > 1) {
				RadioButton dotButton = new RadioButton(context);
				dotButton.setId(i);
				dotButton.setGravity(Gravity.CENTER_VERTICAL);
				dotButton.setButtonDrawable(R.drawable.home_menu_pager_dot_bgs);
				dotButton.setTag(Integer.valueOf(i));
				dotMenuPagerGroupButtons.addView(dotButton, params_rb);
				dotMenuPagerGroupButtons.check(0);

			}
		}
		HomeViewPageerAdapter viewPageerAdapter = new HomeViewPageerAdapter(viewPagerList);
		menuViewPager.setAdapter(viewPageerAdapter);
		menuViewPager.setCurrentItem(0);
		// The offscreen limit equals the page count, so every menu page stays built while the user
		// swipes.
		menuViewPager.setOffscreenPageLimit(countViewPaget);
		menuViewPager.setOnPageChangeListener(new MenuPageChangeListener());
	}

	/**
	 * Unlike the other loaders this one reads the result inside the callback. When a count is
	 * present it is shown through magicText; a JSONException while reading it, or a failed
	 * request, hides the block; a result without count leaves the block as it was.
	 */
	private void refresMemberCount() {
		myApp.getProtocol().requestMemberCount(getActivity(), true, new ResultListener() {
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				if (isSucc) {
					JSONObject json = myApp.getProtocol().fetchMemberCount();
					if (!json.isNull("count")) {
						try {
							magicLayout.setVisibility(View.VISIBLE);
							magicText.setValue(json.get("count") + "");
						} catch (JSONException e) {
							magicLayout.setVisibility(View.GONE);
							e.printStackTrace();
						}
					}
				} else {
					magicLayout.setVisibility(View.GONE);
				}
				return true;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the carousel timer is stopped here; the handlers' queues are cleared in
		// onDestroyView.
		if (my_pager_timer != null) {
			my_pager_timer.cancel();
			my_pager_timer = null;
		}
	}

	/**
	 * Drops queued messages on both handlers, so no queued tick or scroll check runs against views
	 * that are gone. The carousel timer is stopped in onDestroy.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (announce_goods_handler != null) {
			announce_goods_handler.removeCallbacksAndMessages(null);
		}

		if (my_pager_handler != null) {
			my_pager_handler.removeCallbacksAndMessages(null);
		}

	}

	/****
	 * 获取目前activity中最上端的状态栏高度
	 ****/
	public void initBarView() {
		// Build.VERSION.SDK is a string, so it is parsed before the comparison. On SDK 19 and
		// above the top bar is pushed down by the status-bar height and the fade distance grows by
		// the same amount: a 48 px status bar gives actionbarHeight 98.
		appIcon_Layout = (LinearLayout) mainView.findViewById(R.id.app_home_lay);
		if (Integer.parseInt(Build.VERSION.SDK) >= 19) {
			int StatusHeight = BaseUtils.getStatusHeight(getActivity());
			appIcon_Layout.setPadding(0, StatusHeight, 0, 0);
			actionbarHeight = 50 + StatusHeight;
			// 创建状态栏的管理实例
			BaseUtils.setSystemBarTintManager(getActivity());
		}
		home_action_sousuo = (LinearLayout) mainView.findViewById(R.id.home_action_sousuo);
		// The search entry opens SearchAct.
		home_action_sousuo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, SearchAct.class);
				startActivity(it);
			}
		});
	}

	public void initView() {
		// Must run before any request callback and before setLayout, since those use the sections,
		// the scroll view and the adapter found here.
		home_goods_announ_layout = (LinearLayout) mainView.findViewById(R.id.home_goods_announ_layout);
		home_goods_class_layout = (LinearLayout) mainView.findViewById(R.id.home_goods_class_layout);
		home_goods_class_layoutTop1 = (LinearLayout) mainView.findViewById(R.id.home_goods_class_layout_top1);
		home_goods_class_layoutTop2 = (LinearLayout) mainView.findViewById(R.id.home_goods_class_layout_top2);
		scrollTopView = (ScrollTopView) mainView.findViewById(R.id.scrollTopView);
		// A ticker tap opens the goods detail screen with the bean's goods id and stage; a null
		// bean does nothing.
		scrollTopView.setClickListener(new OnAdapterClickListener<YgGoodsBean>() {
			Intent intent;

			@Override
			public void onAdapterClick(View v, YgGoodsBean t) {
				if (t != null) {
					intent = new Intent(context, GoodsDetailAct.class);
					intent.putExtra("current_goods_id", t.getGoods_id());
					intent.putExtra("current_stage_id", t.getGoods_stage());
					startActivity(intent);
				}
			}
		});
		magicLayout = (LinearLayout) mainView.findViewById(R.id.magicTextView_Layout);
		magicText = (MyTextView) mainView.findViewById(R.id.magicTextView);
		home_menu = (LinearLayout) mainView.findViewById(R.id.home_menu2);
		menuViewPager = (ViewPager) mainView.findViewById(R.id.menuViewPager2);
		dotMenuPagerGroupButtons = (RadioGroup) mainView.findViewById(R.id.dotMenuPagerGroupButtons2);

		// These five labels live inside the pinned bar Top2; they share onClick with the in-flow
		// labels, so a tap on either bar sorts the same grid.
		order_favorate = (TextView) home_goods_class_layoutTop2.findViewById(R.id.home_goods_order_favorate);
		order_favorate.setOnClickListener(this);
		order_announce_time = (TextView) home_goods_class_layoutTop2.findViewById(R.id.home_goods_order_announce_time);
		order_announce_time.setOnClickListener(this);
		order_sale_time = (TextView) home_goods_class_layoutTop2.findViewById(R.id.home_goods_order_sale_time);
		order_sale_time.setOnClickListener(this);
		order_value_low2high = (TextView) home_goods_class_layoutTop2.findViewById(R.id.home_goods_order_value_low2high);
		order_value_low2high.setOnClickListener(this);
		order_value_high2low = (TextView) home_goods_class_layoutTop2.findViewById(R.id.home_goods_order_value_high2low);
		order_value_high2low.setOnClickListener(this);

		comm_no_net_home = (LinearLayout) mainView.findViewById(R.id.comm_no_net_home);
		scrollView = (PullToRefreshScrollView) mainView.findViewById(R.id.home_scrollView);
		// Both pull directions are enabled: pulling down reloads the carousel and the first grid
		// page, pulling up loads the next grid page.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				setLayout();
				refreshData(true, "all");
				// The page is reset before the grid request because refreshClassGoodsData reads
				// classGoods_page when it builds the request.
				classGoods_page = 1;
				refreshClassGoodsData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				setLayout();
				// The page is advanced before the request; if the request fails, the callback
				// steps it back so the next pull-up asks for the same page again.
				classGoods_page++;
				refreshClassGoodsData(true);
			}
		}

		);
		scrollView2 = scrollView.getRefreshableView();
		// Every touch event posts an immediate pinned-bar check, and lifting the finger posts
		// another 300 ms later so the check also runs after the scroll has moved further on its
		// own. Returning false leaves the touch to the scroll view so scrolling still works.
		scrollView2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				announce_goods_handler.sendEmptyMessage(Code.UP_HOME_GOODS_CLASS_LAYOUTTOP1);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					announce_goods_handler.sendEmptyMessageDelayed(Code.UP_HOME_GOODS_CLASS_LAYOUTTOP1, 300);
				}

				// While the feature flag is set, the float window hides during a finger move and
				// reappears on any other touch action.
				if (floatWindowView != null && Code.isShowPeedGoods) {
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						floatWindowView.setVisibility(View.GONE);
					} else {
						floatWindowView.setVisibility(View.VISIBLE);
					}
				}
				onScrollChanged(scrollView2.getScrollY());
				return false;
			};

		});
		home_goods_list = (GridViewForScrollView) mainView.findViewById(R.id.home_goods_list);
		class_goods_adapter = new ClassGoodsAdapter(class_goods_list);
		home_goods_list.setAdapter(class_goods_adapter);
		// Keeps the grid from taking focus inside the scroll view.
		home_goods_list.setFocusable(false);

		home_goods_order_favorate = (TextView) mainView.findViewById(R.id.home_goods_order_favorate);
		home_goods_order_announce_time = (TextView) mainView.findViewById(R.id.home_goods_order_announce_time);
		home_goods_order_sale_time = (TextView) mainView.findViewById(R.id.home_goods_order_sale_time);
		home_goods_order_value_low2high = (TextView) mainView.findViewById(R.id.home_goods_order_value_low2high);
		home_goods_order_value_high2low = (TextView) mainView.findViewById(R.id.home_goods_order_value_high2low);
		home_goods_order_favorate.setOnClickListener(this);
		home_goods_order_announce_time.setOnClickListener(this);
		home_goods_order_sale_time.setOnClickListener(this);
		home_goods_order_value_low2high.setOnClickListener(this);
		home_goods_order_value_high2low.setOnClickListener(this);

	}

	private void initViewPager() {
		viewPager = (ViewPager) mainView.findViewById(R.id.home_tabPager);
		int WindowWidth = BaseUtils.getWindowWidth(getActivity());
		// The carousel height is three quarters of the window width: a 1080 px wide window gives
		// an 810 px tall pager.
		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(WindowWidth, (int) (WindowWidth * 0.75)));
		viewTag = (LinearLayout) mainView.findViewById(R.id.home_tabiv);
		title = (TextView) mainView.findViewById(R.id.home_title);
		adapter = new MyPagerAdapter(viewList);
		viewPager.setAdapter(adapter);

		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * Builds one carousel page. URLs containing img01 or img02 get a size suffix of the window
	 * width by 0.55 of it, so a 720 px window asks for _720x396.png; other URLs load unchanged.
	 * FIT_XY stretches the image to fill the page.
	 */
	private View getView(String url) {
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(layoutParams);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ScaleType.FIT_XY);
		if (url.contains("img01") || url.contains("img02")) {
			bitmapUtils.display(imageView, url + "_" + GlobalConfig.mWinwidth + "x"
					+ (int) (GlobalConfig.mWinwidth * 0.55) + ".png");
		} else {
			bitmapUtils.display(imageView, url);
		}
		return imageView;
	}

	private void setViewPagerData() {
		// Returns without touching the pager if any of the three lists is null or empty, so a bad
		// response leaves the previous carousel in place.
		if (top_goods_title_list == null || top_goods_title_list.size() == 0 || top_goods_image_list == null
				|| top_goods_image_list.size() == 0 || top_goods_detail_list == null
				|| top_goods_detail_list.size() == 0)
			return;
		viewList.clear();
		for (int i = 0; i < top_goods_image_list.size(); i++) {
			final View curView = getView(top_goods_image_list.get(i));
			curView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					int index = viewPager.getCurrentItem();
					String detailPath = top_goods_detail_list.get(index);
					String detailTitle = top_goods_title_list.get(index);
					if (detailPath != null && detailPath.length() > 0) {
						if (detailPath.startsWith("http://")) {
							Intent intent = new Intent(getActivity(), WebViewVideoAct.class);
							intent.putExtra("url", detailPath);
							intent.putExtra("barname", "活动详情");
							startActivity(intent);
						} else {
							Utils.urlIntentJudge(myApp, context, detailPath, detailTitle);
						}
					}
				}
			});

			viewList.add(curView);
		}
		// With getItemPosition returning POSITION_NONE, this makes the pager drop and rebuild
		// every page from the refilled viewList.
		adapter.notifyDataSetChanged();

		viewTag.removeAllViews();
		// Dots are rebuilt one per page, with dot 0 drawn as selected; onPageSelected recolours
		// them when the page changes.
		pointers = new ImageView[viewList.size()];
		LayoutParams layoutParams = null;
		for (int i = 0; i < viewList.size(); i++) {
			ImageView pointer = new ImageView(context);
			layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			layoutParams.leftMargin = 1;
			layoutParams.rightMargin = 1;
			pointer.setLayoutParams(layoutParams);
			pointer.setScaleType(ScaleType.CENTER_INSIDE);
			pointers[i] = pointer;
			if (i == 0) {
				pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv0));
			} else {
				pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv1));
			}
			viewTag.addView(pointer);
		}
		// Returns the carousel to the page it showed before the reload.
		viewPager.setCurrentItem(currentId);
	}

	/**
	 * Fades the title bar in over the first actionbarHeight pixels of scroll with alpha rising
	 * linearly: with actionbarHeight 50 and y 25, scale is 0.5 and alpha 127. At 0 or above the
	 * range it is fully clear or fully solid, in the same blue used for the selected sort label.
	 */
	public void onScrollChanged(int y) {
		if (y <= 0) { // 设置标题的背景颜色
			appIcon_Layout.setBackgroundColor(Color.argb(0, 0, 132, 255));
		} else if (y > 0 && y <= actionbarHeight) { // 滑动过程中按比例渐变透明度
			float scale = (float) y / actionbarHeight;
			float alpha = (255 * scale);
			appIcon_Layout.setBackgroundColor(Color.argb((int) alpha, 0, 132, 255));
		} else {// 滑动到banner下面设置普通颜色
			appIcon_Layout.setBackgroundColor(Color.argb(255, 0, 132, 255));
		}
	}

	@SuppressWarnings("unused")
	private void refreshData(boolean update, String type) {
		if (update || myApp.getProtocol().fetchBasicInfo() == null) {
			// The request always asks for the new-type data whatever type is passed.
			myApp.getProtocol().requestBasicInfo(context, true, "new", new ResultListener() {

				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					// The callback runs on both success and failure: it retries the menu while
					// isFirst is set and ends any pull-to-refresh spinner. Only success marks the
					// network as up, shows the sections and re-enters with update false to parse
					// the carousel.
					if (isFirst)
						refreshMenu(true);

					if (scrollView.isRefreshing())
						scrollView.onRefreshComplete();

					if (isSucc) {
						network = true;
						setLayout();
						refreshData(false, "basic");
						return true;
					} else {
						return false;

					}
				}
			});
		} else {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchBasicInfo();
				if (rootJson != null) {
					// With res_code 1 each entry of intro_goods_array_new adds its title, image
					// and detail to the parallel lists; optString gives an empty string for a
					// missing field, so the three lists stay the same length. Any exception, such
					// as a missing array, is shown as a toast with its message.
					if (1 == rootJson.optInt("res_code")) {
						// top turn images
						org.json.JSONArray top_goods_array = rootJson.getJSONArray("intro_goods_array_new");
						top_goods_title_list = new ArrayList<String>();
						top_goods_image_list = new ArrayList<String>();
						top_goods_detail_list = new ArrayList<String>();
						for (int i = 0; i < top_goods_array.length(); i++) {
							JSONObject image_pair = top_goods_array.getJSONObject(i);
							String title = image_pair.optString("goods_title");
							top_goods_title_list.add(title);
							String image = image_pair.optString("goods_image");
							top_goods_image_list.add(image);
							String detail = image_pair.optString("goods_detail");
							top_goods_detail_list.add(detail);
						}
						setViewPagerData();
					} else {
						myApp.showToastInfo(rootJson.optString("res_msg"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				myApp.showToastInfo(e.getMessage());
			}
		}
	}

	@SuppressWarnings("unused")
	public void refreshClassGoodsData(boolean update) {
		if (update || myApp.getProtocol().fetchYgGoodsInfo() == null) {
			// Maps current_order to the sort key; for example current_order 4 sends
			// money_low_high. A value outside 1 to 5 keeps favorate.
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
			((MyActivity) context).showProgressDialog();
			myApp.getProtocol().requestYgGoodsInfo(context, true, "class", orderby, null, null, null, 0, null, null,
					null, 0, 0, classGoods_page, new ResultListener() {

						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							((MyActivity) context).hideProgressDialog();
							requestAnnGoods(true);
							if (scrollView.isRefreshing())
								scrollView.onRefreshComplete();

							if (isSucc) {
								is = true;
								refreshClassGoodsData(false);
								return true;
							} else {
								if (classGoods_page > 1) {
									classGoods_page--;
								}
								return false;

							}
						}
					});
		} else {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchYgGoodsInfo();
				if (rootJson != null) {
					if (1 == rootJson.optInt("res_code")) {
						// Each array element is turned back into a string and parsed by Gson on
						// its own into a YgGoodsBean; a bad element throws and is caught below, so
						// nothing from that response reaches the grid.
						Gson gson = new Gson();
						org.json.JSONArray yg_goods_array = rootJson.getJSONArray("yg_goods_array");
						ArrayList<YgGoodsBean> bean = new ArrayList<YgGoodsBean>();
						for (int i = 0; i < yg_goods_array.length(); i++) {
							YgGoodsBean ygGoodsBean = gson.fromJson(yg_goods_array.get(i).toString(), YgGoodsBean.class);
							bean.add(ygGoodsBean);
						}
						setClassGoodsData(bean);
						if (download_status) {
							Utils.refreshStartPageUpdate(myApp, context);
							download_status = false;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Page 1 replaces the list with the new beans. Later pages first drop a trailing placeholder
	 * (isClick -1) and then append. The result is padded to an even count: 7 beans on page 1
	 * become 8 with a placeholder; page 2 with 6 beans removes it (7), appends (13) and pads again
	 * to 14.
	 */
	private void setClassGoodsData(ArrayList<YgGoodsBean> bean) {
		if (bean != null) {
			if (classGoods_page == 1) {
				class_goods_list.clear();
				class_goods_list = bean;
			} else {
				if (class_goods_list.size() > 0
						&& class_goods_list.get(class_goods_list.size() - 1).getIsClick() == -1) {
					class_goods_list.remove(class_goods_list.size() - 1);
				}
				for (int i = 0; i < bean.size(); i++) {
					class_goods_list.add(bean.get(i));
				}
			}
			// 处理成偶数条数据
			if (class_goods_list.size() % 2 != 0) {
				YgGoodsBean bean_0 = new YgGoodsBean();
				bean_0.setIsClick(-1);
				class_goods_list.add(bean_0);
			}
			// The adapter keeps its own reference, so after page 1 swaps the list object it must
			// be handed the new one before notifying.
			class_goods_adapter.setGoods_list(class_goods_list);
			class_goods_adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Offline hides both goods sections and shows the no-network panel; its retry view, which
	 * reloads the carousel and the grid, is added only while the panel is empty, so repeated calls
	 * do not stack copies. Online shows the sections and hides the panel.
	 */
	private void setLayout() {
		if (!network) {
			home_goods_announ_layout.setVisibility(View.GONE);
			home_goods_class_layout.setVisibility(View.GONE);
			comm_no_net_home.setVisibility(View.VISIBLE);
			EmptyList_Layout emptyV = new EmptyList_Layout(context);
			if (comm_no_net_home.getChildCount() == 0) {
				emptyV.setData(R.drawable.nonet, new String[] { "网络异常，重新加载~" }, null, null,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								refreshData(true, "basic");
								refreshClassGoodsData(true);
							}
						});
				emptyV.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				emptyV.setPadding(0, 20, 0, 0);
				comm_no_net_home.addView(emptyV);
			}

		} else {
			home_goods_announ_layout.setVisibility(View.VISIBLE);
			home_goods_class_layout.setVisibility(View.VISIBLE);
			comm_no_net_home.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each sort label sets its order code, resets to page 1 and empties the list, then colours
		// its own label blue and the other four gray in both bars. Any other view id keeps the
		// current settings, and in every case the grid is requested again below.
		switch (v.getId()) {
		case R.id.home_goods_order_announce_time:
			current_order = 2;
			classGoods_page = 1;
			class_goods_list.clear();
			home_goods_order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_announce_time.setTextColor(Color.rgb(0, 132, 255));
			home_goods_order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));

			order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_announce_time.setTextColor(Color.rgb(0, 132, 255));
			order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));
			break;
		case R.id.home_goods_order_sale_time:
			current_order = 3;
			classGoods_page = 1;
			class_goods_list.clear();
			home_goods_order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_sale_time.setTextColor(Color.rgb(0, 132, 255));
			home_goods_order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));

			order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_sale_time.setTextColor(Color.rgb(0, 132, 255));
			order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));
			break;
		case R.id.home_goods_order_favorate:
			current_order = 1;
			classGoods_page = 1;
			class_goods_list.clear();
			home_goods_order_favorate.setTextColor(Color.rgb(0, 132, 255));
			home_goods_order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));

			order_favorate.setTextColor(Color.rgb(0, 132, 255));
			order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));
			break;
		case R.id.home_goods_order_value_low2high:
			current_order = 4;
			classGoods_page = 1;
			class_goods_list.clear();
			home_goods_order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_low2high.setTextColor(Color.rgb(0, 132, 255));
			home_goods_order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));

			order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_low2high.setTextColor(Color.rgb(0, 132, 255));
			order_value_high2low.setTextColor(getResources().getColor(R.color.account_text_gray));
			break;
		case R.id.home_goods_order_value_high2low:
			current_order = 5;
			classGoods_page = 1;
			class_goods_list.clear();
			home_goods_order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			home_goods_order_value_high2low.setTextColor(Color.rgb(0, 132, 255));

			order_favorate.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_announce_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_sale_time.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_low2high.setTextColor(getResources().getColor(R.color.account_text_gray));
			order_value_high2low.setTextColor(Color.rgb(0, 132, 255));
			break;

		default:
			break;
		}
		refreshClassGoodsData(true);

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Only the selected page's dot gets the selected drawable. The dot array and the title
		// list are built from the same data as the pages, so position is a valid index into both.
		for (int i = 0; i < pointers.length; i++) {
			if (position == i) {
				pointers[position].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv0));
			} else {
				pointers[i].setImageDrawable(getResources().getDrawable(R.drawable.tab_iv1));
			}
		}
		title.setText(top_goods_title_list.get(position));
		// Stored so the auto-advance handler continues from the page the user left it on.
		currentId = position;
	}

	/**
	 * Each page object is its own view, so isViewFromObject is an identity check. Pages are added
	 * by position and removed by their own object.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * The same list object the fragment fills, not a copy, so the adapter always sees the
		 * current pages.
		 */
		private List<View> list;

		public MyPagerAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE for every object makes notifyDataSetChanged rebuild all
			// pages instead of keeping old ones.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}

	}

	// 最后剩余的一个商品显示默认图片为-1，不做其他操作
	private class ClassGoodsAdapter extends BaseAdapter {
		/**
		 * Replaced through setGoods_list whenever setClassGoodsData swaps the list; getCount and
		 * getView read this field, so the two must be kept in step.
		 */
		private List<YgGoodsBean> goods_list;

		private ClassGoodsAdapter(List<YgGoodsBean> list) {
			this.goods_list = list;
		}

		@Override
		public int getCount() {
			return goods_list.size();
		}

		public void setGoods_list(List<YgGoodsBean> goods_list) {
			this.goods_list = goods_list;
		}

		@Override
		public Object getItem(int position) {
			// Rows read beans straight from goods_list, so this returns nothing.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Views are found once per inflated row and cached in its tag, then reused for
			// recycled rows.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.act_intro_class_goods_item, null);
				holder.goodsImgDefualt = (ImageView) convertView.findViewById(R.id.goods_item_imgDefualt);
				holder.goods_lay = (LinearLayout) convertView.findViewById(R.id.goods_lay);
				holder.home_class_goods_image = (ImageView) convertView.findViewById(R.id.home_class_goods_image);
				holder.home_class_goods_part = (ImageView) convertView.findViewById(R.id.home_class_goods_part);
				holder.home_class_goods_text1 = (TextView) convertView.findViewById(R.id.home_class_goods_text1);
				holder.home_class_goods_text2 = (TextView) convertView.findViewById(R.id.home_class_goods_text2);
				holder.home_class_goods_text3 = (TextView) convertView.findViewById(R.id.home_class_goods_text3);
				holder.home_class_goods_progress = (ProgressBar) convertView
						.findViewById(R.id.home_class_goods_progress);
				holder.home_class_goods_addCart = (ImageView) convertView.findViewById(R.id.home_class_goods_addCart);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position < goods_list.size()) {
				// 默认图片-1
				if (goods_list.get(position).getIsClick() == -1) {
					holder.goodsImgDefualt.setVisibility(View.VISIBLE);
					holder.goodsImgDefualt.setImageResource(R.drawable.goods_item_default);
					holder.goods_lay.setVisibility(View.INVISIBLE);
				} else {
					holder.goods_lay.setVisibility(View.VISIBLE);
					holder.goodsImgDefualt.setVisibility(View.GONE);
					holder.home_class_goods_text3.setVisibility(View.INVISIBLE);
					if (goods_list.get(position).getGoods_image() != null
							&& goods_list.get(position).getGoods_image().size() > 0) {
						String img = goods_list.get(position).getGoods_image().get(0);
						if (img.contains("img01") || img.contains("img02")) {
							// The size suffix asks for a square half the window width less 20: a
							// 720 px window gives 340 and _340x340.png.
							int width = GlobalConfig.mWinwidth / 2 - 20;
							img = img + "_" + width + "x" + width + ".png";
						}
						bitmapUtils.display(holder.home_class_goods_image, img);
					}
					// Listeners are created on every bind with the bean now at this position, so a
					// recycled row never acts on the bean it showed before.
					holder.goods_lay.setOnClickListener(new GoodsLayoutListener(goods_list.get(position)));

					holder.home_class_goods_addCart
					.setOnClickListener(new addCartListener(goods_list.get(position), holder.home_class_goods_image));

					String goods_stage_title = goods_list.get(position).getGoods_title();
					holder.home_class_goods_text1.setText(goods_stage_title);

					// Progress is have divided by total times 100, truncated: 250 of 500 gives 50.
					// If some units are sold but the result truncates to 0, such as 3 of 500
					// giving 0.6, it shows 1% so sold goods never look untouched. The division is
					// in doubles, so a zero total gives Infinity or NaN instead of throwing.
					int progress = Double.valueOf(Double.valueOf(goods_list.get(position).getGoods_have())
							/ Double.valueOf(goods_list.get(position).getGoods_total()) * 100).intValue();
					if (progress == 0 && goods_list.get(position).getGoods_have() > 0) {
						holder.home_class_goods_text2.setText("开奖进度1%");
						holder.home_class_goods_progress.setProgress(1);
					} else {
						holder.home_class_goods_text2.setText("开奖进度" + progress + "%");
						holder.home_class_goods_progress.setProgress(progress);
					}
					// Only one badge is shown, picked in this order: speed area when is_speed is
					// the string true, then a purchase limit above 0, then price area 10, then
					// price area 100, otherwise no badge.
					if (goods_list.get(position).getIs_speed() != null
							&& goods_list.get(position).getIs_speed().equals("true")) {
						holder.home_class_goods_part.setVisibility(View.VISIBLE);
						holder.home_class_goods_part.setImageResource(R.drawable.buy_jisu_area);
					} else if (goods_list.get(position).getGoods_limit() > 0) {
						holder.home_class_goods_part.setVisibility(View.VISIBLE);
						holder.home_class_goods_part.setImageResource(R.drawable.buy_limit_area);
					} else if (goods_list.get(position).getGoods_price_area() == 10) {
						holder.home_class_goods_part.setVisibility(View.VISIBLE);
						holder.home_class_goods_part.setImageResource(R.drawable.buy_10_area);
					} else if (goods_list.get(position).getGoods_price_area() == 100) {
						holder.home_class_goods_part.setVisibility(View.VISIBLE);
						holder.home_class_goods_part.setImageResource(R.drawable.buy_100_area);
					} else {
						holder.home_class_goods_part.setVisibility(View.GONE);
					}
				}
			}
			return convertView;
		}
	}

	/**
	 * Row views found once when a goods row is inflated and then reused through the row's tag.
	 */
	private class ViewHolder {
		private ImageView goodsImgDefualt;
		private LinearLayout goods_lay;
		private ImageView home_class_goods_image, home_class_goods_part, home_class_goods_addCart;
		private TextView home_class_goods_text1, home_class_goods_text2, home_class_goods_text3;
		private ProgressBar home_class_goods_progress;
	}

	/**
	 * Opens the goods detail screen for the bean bound at construction, with the same extras the
	 * ticker uses.
	 */
	private class GoodsLayoutListener implements OnClickListener {

		private YgGoodsBean goods_bean;

		private GoodsLayoutListener(YgGoodsBean bean) {
			goods_bean = bean;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, GoodsDetailAct.class);
			intent.putExtra("current_goods_id", goods_bean.getGoods_id());
			intent.putExtra("current_stage_id", goods_bean.getGoods_stage());
			startActivity(intent);
		}

	}

	/**
	 * Logged-in users go through Utils.getGoodsBuyState; others are sent to the login screen. In
	 * both cases MainAct2 then gets a message 777 carrying the image's start position, followed by
	 * a cart-count update.
	 */
	private class addCartListener implements OnClickListener {

		private YgGoodsBean goods_bean;
		ImageView img;

		private addCartListener(YgGoodsBean bean, ImageView img) {
			goods_bean = bean;
			this.img = img;
		}

		@Override
		public void onClick(View v) {
			if (myApp.getUseInfoVo() != null) {
				Utils.getGoodsBuyState(myApp, goods_bean, true);
			} else {
				Intent intent = new Intent(context, UserLoginAct.class);
				startActivity(intent);
			}

			// 从原地从开始飞入
			int[] start_location = new int[2];
			// The position is taken in window coordinates and passed in the bundle under
			// start_location as a Serializable int array.
			img.getLocationInWindow(start_location);

			MainAct2 mainAct2 = (MainAct2) getActivity();
			Message msg = MainAct2.myHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putSerializable("start_location", start_location);
			msg.setData(bundle);
			msg.what = 777;
			msg.obj = 0;
			MainAct2 mainAct = (MainAct2) getActivity();
			MainAct2.myHandler.sendMessage(msg);

			MainAct2.myHandler.sendEmptyMessage(Code.UP_CART_COUNT);

		}
	}

	/**
	 * Binds announcement rows: title, first image with the same square size suffix as the goods
	 * grid, and either a winner line, a calculating label or a live countdown.
	 */
	private class AnnounceGoodsAdapter extends BaseAdapter {
		private List<YgGoodsBean> ann_goods_list;

		public AnnounceGoodsAdapter(List<YgGoodsBean> list) {
			this.ann_goods_list = list;
		}

		public void setAnn_goods_list(List<YgGoodsBean> ann_goods_list) {
			this.ann_goods_list = ann_goods_list;
		}

		public List<YgGoodsBean> getAnn_goods_list() {
			return ann_goods_list;
		}

		@Override
		public int getCount() {
			return ann_goods_list.size();
		}

		@Override
		public Object getItem(int position) {
			return ann_goods_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view with no tag is treated like a new one and inflated again. The
			// default image and goods1 block are looked up in the fragment's root view; the other
			// fields come from the row.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.act_intro_annou_item, null);
				holder.home_announce_imgDefualt = (ImageView) mainView.findViewById(R.id.home_announce_imgDefualt);
				holder.home_announce_goods1 = (LinearLayout) mainView.findViewById(R.id.home_announce_goods1);
				holder.home_announce_goods1_title = (TextView) convertView.findViewById(R.id.home_announce_goods1_title);
				holder.home_announce_goods1_annTime = (RushBuyCountDownTimerView) convertView
						.findViewById(R.id.home_announce_goods1_annTime);
				holder.home_announce_goods1_annTime.setViewSize(15);
				holder.home_announce_goods1_annState = (TextView) convertView
						.findViewById(R.id.home_announce_goods1_annState);
				holder.home_announce_goods1_image = (ImageView) convertView
						.findViewById(R.id.home_announce_goods1_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position < ann_goods_list.size()) {
				final YgGoodsBean bean = ann_goods_list.get(position);
				holder.home_announce_goods1_title.setText(bean.getGoods_title());
				if (bean.getGoods_image() != null && bean.getGoods_image().size() > 0) {
					String imgUri = bean.getGoods_image().get(0);
					if (imgUri.contains("img01") || imgUri.contains("img02")) {
						int width = GlobalConfig.mWinwidth / 2 - 20;
						imgUri = imgUri + "_" + width + "x" + width + ".png";
					}
					bitmapUtils.display(holder.home_announce_goods1_image, imgUri);
				}

				// A bean goes to the countdown only when it has no announce number, remain is 0
				// and buy status is -1. Otherwise a non-null announce number with remain 0 and
				// status -1 shows the winner's nickname, status 1 shows the calculating label, and
				// any other combination leaves those views as they were.
				if ((bean.getGoods_announce_num() != null && !"".equals(bean.getGoods_announce_num()))
						|| bean.getGoods_remain() != 0 || bean.getGoods_buy_status() != -1) {
					if (bean.getGoods_announce_num() != null && bean.getGoods_remain() == 0
							&& bean.getGoods_buy_status() == -1) {
						holder.home_announce_goods1_annTime.setVisibility(View.GONE);
						holder.home_announce_goods1_annState.setVisibility(View.VISIBLE);
						holder.home_announce_goods1_annState.setTextSize(13);
						holder.home_announce_goods1_annState.setBackgroundResource(R.color.white);
						holder.home_announce_goods1_annState.setText(Html
								.fromHtml("<font color= #808080>获得者：</font><font color= #0084ff>"
										+ bean.getGoods_announce_user_nickname() + "</font>"));
					} else if (bean.getGoods_buy_status() == 1) {
						holder.home_announce_goods1_annTime.setVisibility(View.GONE);
						holder.home_announce_goods1_annState.setVisibility(View.VISIBLE);
						holder.home_announce_goods1_annState.setPadding(5, 2, 5, 2);
						holder.home_announce_goods1_annState.setBackgroundResource(R.drawable.shape_circle_time);
						holder.home_announce_goods1_annState.setText("正在计算中...");
						holder.home_announce_goods1_annState.setTextColor(Color.parseColor("#ffffffff"));
					}
				} else {
					holder.home_announce_goods1_annTime.setVisibility(View.VISIBLE);
					holder.home_announce_goods1_annState.setVisibility(View.GONE);
					int[] time_set = null;
					// A time of -1 on either side counts as unknown and skips the countdown,
					// leading to the calculating label below.
					if (bean.getSystem_time() != -1 && bean.getGoods_announce_time() != -1) {
						time_set = Tools.getTimeDifference(bean.getSystem_time(), bean.getGoods_announce_time());
					}
					if (time_set != null) {
						holder.home_announce_goods1_annTime.setTime(time_set[0], time_set[1], time_set[2]);
						try {
							// The first field of the time difference chooses between start and
							// startMsec.
							if (time_set[0] >= 1) {
								holder.home_announce_goods1_annTime.start();
							} else {
								holder.home_announce_goods1_annTime.startMsec();
							}
							// The anonymous listener needs a final copy of the holder.
							final ViewHolder holder1 = holder;
							holder.home_announce_goods1_annTime
							.setOnCountDownListener(new OnCountDownListener() {

								@Override
								public void isCountDownListener(boolean countdown) {
									// When the countdown ends the row switches to the calculating
									// label and the bean's status is set to 1, so a later bind of
									// the same bean takes the status-1 branch above.
									if (countdown == true) {
										holder1.home_announce_goods1_annTime.setVisibility(View.GONE);
										holder1.home_announce_goods1_annState.setVisibility(View.VISIBLE);
										holder1.home_announce_goods1_annState.setPadding(5, 2, 5, 2);
										holder1.home_announce_goods1_annState
										.setBackgroundResource(R.drawable.shape_circle_time);
										holder1.home_announce_goods1_annState.setText("正在计算...");
										holder1.home_announce_goods1_annState.setTextColor(Color
												.parseColor("#ffffffff"));
										bean.setGoods_buy_status(1);
									}

								}
							});
						} catch (Exception e) {
							// If starting the countdown throws, the row falls back to the same
							// calculating state and the bean is marked as status 1.
							e.printStackTrace();
							holder.home_announce_goods1_annTime.setVisibility(View.GONE);
							holder.home_announce_goods1_annState.setVisibility(View.VISIBLE);
							holder.home_announce_goods1_annState.setPadding(5, 2, 5, 2);
							holder.home_announce_goods1_annState.setBackgroundResource(R.drawable.shape_circle_time);
							holder.home_announce_goods1_annState.setText("正在计算...");
							holder.home_announce_goods1_annState.setTextColor(Color.parseColor("#ffffffff"));
							bean.setGoods_buy_status(1);
						}
					} else {
						holder.home_announce_goods1_annTime.setVisibility(View.GONE);
						holder.home_announce_goods1_annState.setVisibility(View.VISIBLE);
						holder.home_announce_goods1_annState.setPadding(5, 2, 5, 2);
						holder.home_announce_goods1_annState.setBackgroundResource(R.drawable.shape_circle_time);
						holder.home_announce_goods1_annState.setText("正在计算...");
						holder.home_announce_goods1_annState.setTextColor(Color.parseColor("#ffffffff"));
						bean.setGoods_buy_status(1);
					}
				}
			}

			return convertView;
		}

		/**
		 * Separate from the outer ViewHolder; it holds the announcement row's views.
		 */
		private class ViewHolder {
			private ImageView home_announce_goods1_image, home_announce_imgDefualt;
			private RushBuyCountDownTimerView home_announce_goods1_annTime;
			private LinearLayout home_announce_goods1;
			private TextView home_announce_goods1_title, home_announce_goods1_annState;

		}
	}

	@SuppressLint("NewApi")
	private GridViewForScrollView initMenuGridView(List<HomeMenuBean> menuList) {
		GridViewForScrollView gridViewForScrollView = new GridViewForScrollView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		gridViewForScrollView.setLayoutParams(params);
		gridViewForScrollView.setBackgroundColor(context.getResources().getColor(R.color.white));

		gridViewForScrollView.setDrawSelectorOnTop(false);
		gridViewForScrollView.setPadding(7, 10, 7, 5);
		gridViewForScrollView.setFastScrollAlwaysVisible(false);
		gridViewForScrollView.setVerticalScrollBarEnabled(false);
		gridViewForScrollView.setNumColumns(5);
		gridViewForScrollView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridViewForScrollView.setHorizontalSpacing(1);
		gridViewForScrollView.setVerticalSpacing(7);
		gridViewForScrollView.setFadingEdgeLength(0);

		gridViewForScrollView.setCacheColorHint(0);
		gridViewForScrollView.setSelector(android.R.color.transparent);
		gridViewForScrollView.setOnItemClickListener(new menuItemListener(menuList));
		HomeHorizontalListViewAdapter adapter = new HomeHorizontalListViewAdapter(context);
		adapter.setData(menuList);
		gridViewForScrollView.setAdapter(adapter);

		return gridViewForScrollView;
	}

	/**
	 * Looks up the tapped item in its own page's list and sends its URL and title to
	 * Utils.urlIntentJudge.
	 */
	private class menuItemListener implements OnItemClickListener {
		List<HomeMenuBean> menu_list;

		menuItemListener(List<HomeMenuBean> pic_list) {
			this.menu_list = pic_list;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			HomeMenuBean menuBean = menu_list.get(position);
			String menuUrl = menuBean.getMenu_url();
			Utils.urlIntentJudge(myApp, context, menuUrl, menuBean.getMenu_title());
		}
	}

	/**
	 * Index of the menu page now showing, written by MenuPageChangeListener.
	 */
	private int currentItem = 0;

	private class MenuPageChangeListener implements OnPageChangeListener {
		/**
		 * Starts at 0 to match the dot checked in setMenuViewPager.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Unchecks the previous page's dot and checks the new one; dot children are indexed by
			// page, so position finds the right dot.
			currentItem = position;
			((RadioButton) dotMenuPagerGroupButtons.getChildAt(oldPosition)).setChecked(false);
			((RadioButton) dotMenuPagerGroupButtons.getChildAt(position)).setChecked(true);
			oldPosition = position;
		}
	}
}
