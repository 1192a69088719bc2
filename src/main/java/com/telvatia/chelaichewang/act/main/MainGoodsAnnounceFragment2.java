/*
 * Shows the "latest announced" goods list in two modes: ordinary goods through requestYgGoodsInfo
 * and circle goods through requestCirclePublishList. Each load runs in two phases:
 * refreshData(true, …) or refreshRingData(true, …) sends the request, and its success callback
 * calls the same method with false. That second call reads the protocol's cached JSON, parses it
 * with Gson and hands the beans to the AnnounceView.Builder. The fields page, z_index and
 * current_announce_status carry paging state between loads, and initParam resets them. The static
 * home_refresh handler lets other screens ask for a reload, and first-page results are also posted
 * to MainIntroFragment2's handler.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.MyFragment;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.Tools.Tools;
import com.telvatia.chelaichewang.act.goods.CircleGoodsDetailAct;
import com.telvatia.chelaichewang.act.goods.GoodsDetailAct;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.Request_Bean;
import com.telvatia.chelaichewang.bean.YgGoodsBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.util.BaseUtils;
import com.telvatia.chelaichewang.view.AnnounceGoodsListAdapter;
import com.telvatia.chelaichewang.view.AnnounceView;
import com.telvatia.chelaichewang.view.EmptyList_Layout;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainGoodsAnnounceFragment2 extends MyFragment implements AnnounceGoodsListAdapter.DetailClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>,AnnounceGoodsListAdapter.RequestSingleListener,AnnounceGoodsListAdapter.ConfigImageListener{

	/**
	 * Inflated in onCreateView; every view lookup in this class goes through it.
	 */
	private View mainView;
	//背景判定，是否连接网络
	private boolean network = true;	//网络是否可以连接，默认是true。
	//当前揭晓状态（链接中参数）
	private int current_announce_status = 3;
	/**
	 * Counter advanced once for each unannounced bean reported by the offset callback, wrapping
	 * from 10 back to 0; sent as the z_index argument of list and single-goods requests.
	 */
	private int z_index = 0;
	//接口请求页数
	private int page;
	/**
	 * Handed to the builder as adapter data; onPullDownToRefresh replaces it with a new list when
	 * the adapter's list is empty.
	 */
	private List<YgGoodsBean> announce_goods_list = new ArrayList<YgGoodsBean>();
	private LinearLayout comm_no_net_annou;
	private AnnounceView announceView;
	private AnnounceGoodsListAdapter mAdapter;
	private AnnounceView.Builder mAnnounceViewBuilder;
	BitmapUtils bitmapUtils;
	private TextView tv_barname;
	/**
	 * Static, so one handler instance is shared by every instance of this fragment and outlives
	 * any single view; it is created lazily in getHome_refresh.
	 */
	public static Handler home_refresh;
	RadioButton commonRadioBut;
	RadioButton ringRadioBut;
	public boolean isCommonGoods = true;
	/**
	 * Both limits are only passed through to AnnounceView.Builder in initAnnounceView.
	 */
	private static int MAX_REQUEST_QUEUE = 10;
	private static int MAX_REQUEST_TIMES = 5;
	/**
	 * Recorded just before each list request that shows a progress dialog, then passed to the
	 * builder.
	 */
	private long requestStartTime;

	private Context context;
	private Handler mHandler = new Handler();	//交给揭晓视图构造器使用的handler
	public MainGoodsAnnounceFragment2() {
		super();
	}

	/**
	 * Borrows context and application from another fragment, so that fragment must already be
	 * attached to an activity when this constructor runs.
	 */
	public MainGoodsAnnounceFragment2(MyFragment mFragment) {
		super();
		this.context = mFragment.getActivity();
		this.myApp = (MyApplication) mFragment.getActivity().getApplication();
	}

	 /**
	  * Creates the shared handler on first use with the no-argument Handler constructor, so it
	  * binds to the looper of the calling thread.
	  */
	 public final Handler getHome_refresh() {
		if (home_refresh == null) {
			home_refresh = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
						// HOME_ANNOUCE_FEFESH reloads only for the home announce area: toIntroUi is
						// true, so no progress dialog is shown, the layout is left alone and the
						// list adapter is not fed.
						case Code.HOME_ANNOUCE_FEFESH:
							// isNotDate turns true after the first successful list response, so
							// paging is reset only while nothing has loaded yet.
							if (!isNotDate) {
								initParam();
							}
							refreshData(true,true);
							break;

						default:
							break;
					}
				}
			};
		}
		return home_refresh;
	}

	/**
	 * Returns paging to the first request: page 1, status 3 and a zero z_index.
	 */
	protected void initParam() {
		page = 1;
		isZ_Index = false;
		z_index = 0;
		current_announce_status = 3;
	}

	/**
	 * Replaces the static handler for all instances, including the one getHome_refresh would
	 * otherwise create.
	 */
	public final void setHome_refresh(Handler home_refresh) {
		MainGoodsAnnounceFragment2.home_refresh = home_refresh;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 设置fragment依附Activity上下文
		this.context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after onAttach, so context is already the host activity here; images load without
		// disk caching and show the no-image icon while loading and on failure.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
	}

	/**
	 * Mirrored into the adapter; a detail click sets it to false and onResume sets it back to
	 * true.
	 */
	private boolean isUIVisible = true;
	/**
	 * Remembers a visible hint that arrived before the adapter existed, so onCreateView can replay
	 * it.
	 */
	private boolean visibleBeforeView = false;
	@Override
	public void onResume() {
		super.onResume();
		isUIVisible = true;
		// The adapter is only refreshed when it already holds goods; an empty list is left
		// untouched.
		if (mAdapter != null && mAdapter.getGoods_list() != null && mAdapter.getGoods_list().size() > 0) {
			mAdapter.setUIVisible(isUIVisible);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before onCreateView the adapter is null, so the hint is recorded here and handled later
		// instead of being acted on now.
		visibleBeforeView = isVisibleToUser && mAdapter == null;
		if (isVisibleToUser && mAdapter != null) {
			isUIVisible = true;
			if (mAdapter != null) {
				mAdapter.setUIVisible(isUIVisible);
			}

			network = Tools.isNetworkAvailable(context);
			// With a network, the list is cleared and page 1 reloaded only while no load has
			// succeeded yet; once isNotDate is true, becoming visible again keeps the current
			// list.
			if (network && !isNotDate) {
				// 加载视图与刷新
				setLayout();
				mAdapter.getGoods_list().clear();
				initParam();
				refreshData(true,false);
			} else if (!network) {
				setLayout();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Order matters: setLayout needs both views found above, the radio listeners and the
		// replayed visibility hint both use mAdapter, and mAdapter only exists after
		// initAnnounceView.
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.act_main_announce_goods_fragment, container, false);
		comm_no_net_annou = (LinearLayout) mainView.findViewById(R.id.comm_no_net_annou);
		announceView = (AnnounceView) mainView.findViewById(R.id.announceView);
		setLayout();
		initBarView();
		initAnnounceView();
		iniRadioButView();
		if (visibleBeforeView) {
			setUserVisibleHint(true);
		}
		return mainView;
	}

	private void iniRadioButView() {
		mainView.findViewById(R.id.mainGoodsAnnounce_radioGroup);
		// One listener instance serves both buttons and tells them apart by view id.
		MyOnCheckedChangeListener listener = new MyOnCheckedChangeListener();
		commonRadioBut = (RadioButton) mainView.findViewById(R.id.mainGoodsAnnounce_radioBut_common);
		ringRadioBut = (RadioButton) mainView.findViewById(R.id.mainGoodsAnnounce_radioBut_ring);
		commonRadioBut.setOnCheckedChangeListener(listener);
		ringRadioBut.setOnCheckedChangeListener(listener);
	}

	private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			// A switch fires once for the newly checked button and once for the one being
			// unchecked; only the checked call clears the list and reloads page 1 in the chosen
			// mode.
			if(isChecked){
				switch (buttonView.getId()) {
					case R.id.mainGoodsAnnounce_radioBut_common:
						initParam();
						isCommonGoods = true;
						mAdapter.getGoods_list().clear();
						refreshData(true,false);
						break;
					case R.id.mainGoodsAnnounce_radioBut_ring:
						initParam();
						isCommonGoods = false;
						mAdapter.getGoods_list().clear();
						refreshRingData(true,false);
						break;
				}
			}
		}

	}

	/**
	 * 最新揭晓的参数构造器类初始化
	 */
	private void initAnnounceView() {
		// The builder owns list rendering and calls back into this fragment for detail clicks,
		// pull refreshes, single-goods lookups and image loading; the adapter can only be fetched
		// after build().
		mAnnounceViewBuilder = new AnnounceView.Builder();
		mAnnounceViewBuilder.setAnnounceView(announceView).setContext(context).setHandler(mHandler)
				.setWinwidth(GlobalConfig.mWinwidth)
				.setAdapterData(announce_goods_list)
				.setMaxRequestQueue(MAX_REQUEST_QUEUE)
				.setMaxRequestTimes(MAX_REQUEST_TIMES)
				.setOnDetailClickListener(this)
				.setOnFreshListener(this)
				.setOnRequestSingleGoodsInfoListener(this)
				.setsetOnConfigImageListener(this).build();
		mAdapter = mAnnounceViewBuilder.getAdapter();
	}


	/**
	 * 为揭晓商品条目设置进入详情的点击事件
	 */
	@Override
	public void doOnEnterDetailClick(View announce_goods_lay, final YgGoodsBean currentBean) {
		announce_goods_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myApp.setGlobalBean(currentBean);
				mAdapter.setGlobalBean(currentBean);
				// A non-empty goods_sid marks a circle item, opened by sid; any other item opens
				// the regular detail screen with its id and stage.
				if(currentBean.getGoods_sid()!=null && !"".equals(currentBean.getGoods_sid())) {
					Intent intent = new Intent(context, CircleGoodsDetailAct.class);
					intent.putExtra("current_goods_sid", currentBean.getGoods_sid());
					startActivity(intent);
				}else {
					Intent intent = new Intent(context, GoodsDetailAct.class);
					intent.putExtra("current_goods_id", currentBean.getGoods_id());
					intent.putExtra("current_stage_id", currentBean.getGoods_stage());
					startActivity(intent);
				}
				//详情页覆盖当前界面，通知适配器界面不可见
				isUIVisible = false;
				mAdapter.setUIVisible(isUIVisible);
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// A non-empty list is cleared in place so the adapter keeps the same object; otherwise a
		// fresh list is installed.
		if (mAdapter != null && mAdapter.getGoods_list() != null && mAdapter.getGoods_list().size()> 0) {
			List<YgGoodsBean> goods_list = mAdapter.getGoods_list();
			goods_list.clear();
			mAdapter.setGoods_list(goods_list);
			mAdapter.notifyDataSetChanged();
		} else {
			announce_goods_list = new ArrayList<YgGoodsBean>();
			mAdapter.setGoods_list(announce_goods_list);
			mAdapter.notifyDataSetChanged();
		}
		setLayout();
		initParam();
		if(isCommonGoods){
			refreshData(true,false);
		}else{
			refreshRingData(true,false);
		}
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		setLayout();
		// Paging state is not reset here, so the next page reuses z_index and status left by the
		// previous page's offset callbacks.
		page += 1;
		if(isCommonGoods){
			refreshData(true,false);
		}else{
			refreshRingData(true,false);
		}
	}

	@Override
	public void fillImageView(ImageView announce_goods_image, String imageUrl) {
		// Null before onCreate runs; image requests made earlier are skipped.
		if (bitmapUtils != null) {
			bitmapUtils.display(announce_goods_image, imageUrl);
		}
	}

	@Override
	public void requestSingleGoodsInfo(YgGoodsBean bean) {
		// Uses the same sid rule as doOnEnterDetailClick to choose between the circle and regular
		// detail endpoints.
		if(bean.getGoods_sid()!=null && !"".equals(bean.getGoods_sid())){
			requestSingleCircleGoodsInfo(bean);
		}else {
			requestSingleYgGoodsInfo(bean);
		}
	}

	private void requestSingleCircleGoodsInfo(final YgGoodsBean bean) {
		// The response is read back through fetchCartCircleGoodsDetailById; the builder gets the
		// old bean with its replacement, or with null on a failed request or parse error.
		myApp.getProtocol().requestCartCircleGoodsDetailById(context,true, bean.getGoods_sid(), new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				if (isSucc) {
					try {
						JSONObject rootJson = myApp.getProtocol().fetchCartCircleGoodsDetailById();
						Request_Bean reBean = com.alibaba.fastjson.JSONObject.parseObject(rootJson.toString(),Request_Bean.class);
						// A null wrapper or a res_code other than 1 returns false without calling
						// dealSingleBean, so the builder is not told about those outcomes.
						if(reBean == null){
							return false;
						}else{
							if(reBean.getRes_code() != 1){
								myApp.showToastInfo(reBean.getRes_msg());
								return false;
							}

							String goods_detail = rootJson.optString("goods_detail");
							YgGoodsBean ygGoodsBean = com.alibaba.fastjson.JSON.parseObject(goods_detail, YgGoodsBean.class);
							mAnnounceViewBuilder.dealSingleBean(bean,ygGoodsBean);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mAnnounceViewBuilder.dealSingleBean(bean,null);
					}
				} else {
					mAnnounceViewBuilder.dealSingleBean(bean,null);
				}
				return true;
			}
		});
	}

	private void requestSingleYgGoodsInfo(final YgGoodsBean bean) {
		// Asks for one item of type "goods" by stage and id, first page, with the current z_index.
		myApp.getProtocol().requestYgGoodsInfo(context, true, "goods",
				"", null, null, null, 0, bean.getGoods_stage(), bean.getGoods_id(), null,
				0, z_index, 1, new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						if (isSucc) {
							try {
								JSONObject rootJson = myApp.getProtocol().fetchYgGoodsInfo();
								Request_Bean reBean = JSON.parseObject(rootJson.toString(),Request_Bean.class);
								if(reBean == null){
									return false;
								}else{
									if(reBean.getRes_code() != 1){
										myApp.showToastInfo(reBean.getRes_msg());
										return false;
									}
									// An empty result array also ends without notifying the
									// builder; otherwise the first element replaces the bean.
									if(reBean.getYg_goods_array().size()<=0){
										myApp.showToastInfo(reBean.getRes_msg());
										return false;
									}
									YgGoodsBean newBean = reBean.getYg_goods_array().get(0);
									mAnnounceViewBuilder.dealSingleBean(bean,newBean);
								}
							} catch (Exception e) {
								e.printStackTrace();
								mAnnounceViewBuilder.dealSingleBean(bean,null);
							}
						} else {
							mAnnounceViewBuilder.dealSingleBean(bean,null);
						}
						return true;
					}
				});
	}

	/**
	 * 加载布局和视图，如果没有net状态，现实占位页面，有的话，就直接展示视图。
	 */
	private void setLayout() {
		// The placeholder is added only while the container is empty, so repeated offline calls
		// keep the first one, although a new EmptyList_Layout is built each time.
		if (!network) {
			announceView.setVisibility(View.GONE);
			comm_no_net_annou.setVisibility(View.VISIBLE);
			EmptyList_Layout emptyView = new EmptyList_Layout(context);
			if (comm_no_net_annou.getChildCount() == 0) {
				emptyView.setData(R.drawable.nonet, new String[] { "网络异常，重新加载~" }, null, null,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Retry resets paging, clears the list and reloads in whichever
								// mode is selected.
								initParam();
								mAdapter.getGoods_list().clear();
								if(isCommonGoods){
									refreshData(true,false);
								}else{
									refreshRingData(true,false);
								}
							}
						});
				emptyView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				comm_no_net_annou.addView(emptyView);
			}
		} else {
			announceView.setVisibility(View.VISIBLE);
			comm_no_net_annou.setVisibility(View.GONE);
		}
	}

	private void initBarView() {
		LinearLayout actionbar_Layout = (LinearLayout) mainView
				.findViewById(R.id.actionbar_Layout);
		// Build.VERSION.SDK is a string, so it is parsed; from API 19 up the custom bar is shown
		// and padded by the status-bar height so its content sits below the status bar.
		if (Integer.parseInt(Build.VERSION.SDK) >= 19) {
			actionbar_Layout.setVisibility(View.VISIBLE);
			int StatusHeight = BaseUtils.getStatusHeight(getActivity());
			actionbar_Layout.setPadding(0, StatusHeight, 0, 0);
		} else {
			actionbar_Layout.setVisibility(View.GONE);
		}
		tv_barname = (TextView) mainView.findViewById(R.id.actionbar_tv_name);
		tv_barname.setText("最新揭晓");
	}

	/**
	 * Set to true on the first successful list response in either mode; nothing in this class sets
	 * it back to false.
	 */
	boolean isNotDate = false;
	/**
	 * Records whether the last bean seen by the offset callback was unannounced.
	 */
	boolean isZ_Index = false;
	/**
	 * 刷新数据方法
	 */
	public void refreshData(boolean update,final boolean toIntroUi){
		// With update false and a cached response present, the else branch parses that cache
		// directly without a new request.
		if (update || myApp.getProtocol().fetchYgGoodsInfo() == null) {
			if(!toIntroUi) {
				((MyActivity) context).showProgressDialog();
				requestStartTime = System.currentTimeMillis();
				mAnnounceViewBuilder.setRequestStartTime(requestStartTime);
			}
			myApp.getProtocol().requestYgGoodsInfo(context, true, null,
					"announce_time", null, null, null, 0, null, null, null,
					toIntroUi ? 3 : current_announce_status, toIntroUi ? 0 : z_index, toIntroUi ? 1 : page,new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							((MyActivity) context).hideProgressDialog();
							if (isSucc) {
								network = true;
								isNotDate = true;
								if(!toIntroUi) {
									setLayout();
								}
								// Second phase: reads the response this request just stored.
								refreshData(false,toIntroUi);
								return true;
							}
							return false;
						}
					});
		}else{

			try {
				JSONObject rootJson = myApp.getProtocol().fetchYgGoodsInfo();
				if (null != rootJson) {
					// res_code 0 shows the server message; other codes besides 1, or a null root,
					// do nothing.
					if(rootJson.optInt("res_code") == 0 ){
						myApp.showToastInfo(rootJson.optString("res_msg"));
					}else if(1 == rootJson.optInt("res_code")){
						//解析揭晓商品列表
						final Gson gson = new Gson();
						final JSONArray yg_goods_array = rootJson
								.getJSONArray("yg_goods_array");
						final ArrayList<YgGoodsBean> goods_list = new ArrayList<YgGoodsBean>();

						for (int i = 0; i < yg_goods_array.length(); i++) {
							YgGoodsBean FooterGoodsBean = gson.fromJson(yg_goods_array.get(i)
									.toString(), YgGoodsBean.class);
							goods_list.add(FooterGoodsBean);
						}

						if(!toIntroUi) {
							int num = 0;
							// The builder reports beans with a count through the callback below,
							// and that callback moves the paging state used for the next request.
							mAnnounceViewBuilder.dealPullData(goods_list, num,new AnnounceView.Builder.GoodsOffsetListener() {
								@Override
								public void setGoodsOffset(YgGoodsBean bean, int mNum) {
									if (bean.getGoods_announce_num() == null){//未揭晓
										isZ_Index = true;
										z_index = z_index + 1;//自增
										// Example: z_index at 9 and one more unannounced bean
										// gives 10, which becomes 0.
										if(z_index == 10) {
											z_index = 0;//重置为0
										}
									} else {//已揭晓
										isZ_Index = false;
										current_announce_status = 4; //状态置为4
									}

									//当有已揭晓状态时再自增的情况下
									if(mNum > 0 && (z_index > 0 && (z_index + mNum == 10))) {
										page = 1;//重置为1
									}
								}
							});
						}

						//当前页数为1时，把前4个商品发送给首页揭晓区
						if (toIntroUi || page == 1) {
							ArrayList<YgGoodsBean> beanList = new ArrayList<YgGoodsBean>();
							int leng = goods_list.size() < 4 ? goods_list.size() : 4;
							for(int i=0;i<leng;i++){
								beanList.add(goods_list.get(i));
							}
							Message msg = MainIntroFragment2.announce_goods_handler.obtainMessage();
							msg.what = Code.ANNOUNCE_GOODS;
							msg.obj = beanList;
							MainIntroFragment2.announce_goods_handler.sendMessage(msg);
						}
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Parse failures, such as a missing yg_goods_array, show the exception message as
				// a toast.
				myApp.showToastInfo(e.getMessage());
			}
		}
	}
	/**
	 * Same two-phase pattern as refreshData, but for circle goods: isFirst true sends the request
	 * for the current page, and false parses the stored response.
	 */
	private void refreshRingData(boolean isFirst, final boolean toIntroUi) {
		if(isFirst){
			if(!toIntroUi) {
				((MyActivity) context).showProgressDialog();
				requestStartTime = System.currentTimeMillis();
				mAnnounceViewBuilder.setRequestStartTime(requestStartTime);
			}
			myApp.getProtocol().requestCirclePublishList(getActivity(), true, page + "","7", new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					((MyActivity) context).hideProgressDialog();
					// The circle callback ends the pull-to-refresh animation itself on the announce
					// view's scroll view.
					if (announceView.getAnnounce_goods_scroll().isRefreshing()) {
						// Only this callback ends the pull-to-refresh animation on the announce
						// scroll view.
						announceView.getAnnounce_goods_scroll().onRefreshComplete();
					}
					if (isSucc) {
						network = true;
						isNotDate = true;
						if(!toIntroUi) {
							setLayout();
						}
						refreshRingData(false,toIntroUi);
						return true;
					}
					return false;
				}
			});
		}else{

			try {
				JSONObject rootJson = myApp.getProtocol().fetchCirclePublishList();
				if (null != rootJson) {
					if(rootJson.optInt("res_code") == 0 ){
						myApp.showToastInfo(rootJson.optString("res_msg"));
					}else if(1 == rootJson.optInt("res_code")){
						//解析圈子揭晓商品列表
						final Gson gson = new Gson();
						// Circle responses hold their items under qz_publish_list and parse into
						// the same bean type as ordinary goods.
						final JSONArray yg_goods_array = rootJson.getJSONArray("qz_publish_list");
						final ArrayList<YgGoodsBean> goods_list = new ArrayList<YgGoodsBean>();

						for (int i = 0; i < yg_goods_array.length(); i++) {
							YgGoodsBean FooterGoodsBean = gson.fromJson(yg_goods_array.get(i)
									.toString(), YgGoodsBean.class);
							goods_list.add(FooterGoodsBean);
						}

						if(!toIntroUi) {
							int num = 0;
							// The offset callback is empty, so circle loads never change z_index,
							// status or page, and nothing is forwarded to the home area.
							mAnnounceViewBuilder.dealPullData(goods_list, num,new AnnounceView.Builder.GoodsOffsetListener() {
								@Override
								public void setGoodsOffset(YgGoodsBean bean, int mNum) {

								}
							});
						}
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				myApp.showToastInfo(e.getMessage());
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops pending HOME_ANNOUCE_FEFESH messages so none reaches this fragment once its views
		// are gone.
		if(home_refresh!=null) {
			// Only queued messages are dropped; the static handler stays in place and can still
			// receive new messages.
			home_refresh.removeCallbacksAndMessages(null);
		}
	}

}
