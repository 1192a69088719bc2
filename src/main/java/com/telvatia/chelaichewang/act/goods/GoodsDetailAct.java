/*
 * Shows one goods stage in three fragment areas (top, center, bottom) inside a pull-to-refresh
 * scroll view, fetching the stage by the goods and stage ids from the launching intent.
 * requestGoodsData sends the request, and its callback reads the protocol's cached JSON, keeps the
 * raw YgGoodsBean in bean and converts it into the shared GoodsBean in goodsBean. On the first
 * load it builds the fragments; on a refresh it updates the existing ones. Pull-up pages through
 * participation records, while refreshRecord fills a list that a Handler runnable cycles through
 * as a sliding banner. The network methods share one pattern: request with a listener, and on
 * success call the same method again with the cached reply instead of the network.
 */
package com.telvatia.chelaichewang.act.goods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.goods.fragment.CircleGoodsCenterAreaFragment;
import com.telvatia.chelaichewang.act.goods.fragment.CircleGoodsTopAreaFragment;
import com.telvatia.chelaichewang.act.goods.fragment.CircleGoodsTopFinishAnnouncingFragment;
import com.telvatia.chelaichewang.act.goods.fragment.CircleGoodsTopUnfinishFragment;
import com.telvatia.chelaichewang.act.goods.fragment.CircleGoodsTopViewPagerFragment;
import com.telvatia.chelaichewang.act.goods.fragment.NormalGoodsBottomAreaFragment;
import com.telvatia.chelaichewang.act.goods.fragment.NormalGoodsBottomFinishFragment;
import com.telvatia.chelaichewang.act.main.MainAct2;
import com.telvatia.chelaichewang.act.main.MainAllGoodsFragment;
import com.telvatia.chelaichewang.act.main.WebViewVideoAct;
import com.telvatia.chelaichewang.act.record.RecordAct;
import com.telvatia.chelaichewang.act.user.ShareAct;
import com.telvatia.chelaichewang.act.user.UserLoginAct;
import com.telvatia.chelaichewang.act.user.UserSettingNoticeAct;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.GoodsBean;
import com.telvatia.chelaichewang.bean.GoodsRecordBean;
import com.telvatia.chelaichewang.bean.UserBean;
import com.telvatia.chelaichewang.bean.YgGoodsBean;
import com.telvatia.chelaichewang.bean.YgRecordBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.util.Utils;
import com.telvatia.chelaichewang.view.CircleImageView;
import com.telvatia.chelaichewang.view.FloatWindowView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品详情界面<br>
 * 包括:商品信息,商品购买情况,最新开奖情况,参加记录动画,浮动窗口<br>
 */
public class GoodsDetailAct extends MyActivity implements
		PullToRefreshBase.OnRefreshListener2<ScrollView>, CircleGoodsTopAreaFragment.EnterCalcDetailListener,
		CircleGoodsTopFinishAnnouncingFragment.RequestDataListener,
		CircleGoodsCenterAreaFragment.enterOldStageListener,
		CircleGoodsCenterAreaFragment.EnterPicDetailListener,
		CircleGoodsCenterAreaFragment.RequestRecordListListener,
		CircleGoodsTopViewPagerFragment.TitleTextListener,CircleGoodsTopUnfinishFragment.RefreshRecordListener {

	/**
	 * Fragment tags passed to replace in setAreaByData and looked up with findFragmentByTag in the
	 * update methods and upBuyCart, so a tag changed here must still match at every lookup.
	 */
	public static String BOTTOM_FRAGMENT = "circleGoodsBottomArea";
	public static String TOP_FRAGMENT = "circleGoodsTopArea";
	public static String CENTER_FRAGMENT = "circleGoodsCenterArea";
	public static String BOTTOM_FINISH_FRAGMENT = "circleGoodsBottomStartArea";
	public static String BOTTOM_UNFINISH_FRAGMENT = "circleGoodsBottomUnStartArea";
	public static String CENTER_MENU_BUY_LIST_FRAGMENT = "CircleGoodsCenterMenuBuyListFragment";

	/**
	 * UI model of the current stage. parserToGoodsBean fills and returns this same object, so the
	 * request counter it holds survives reloads and is what requestData checks.
	 */
	private GoodsBean goodsBean = new GoodsBean();
	private FrameLayout circleGoodsBottomArea;// 下部区视图
	private FrameLayout circleGoodsTopArea;// 上部区视图
	private FrameLayout circleGoodsCenterArea;// 中部区视图
	private PullToRefreshScrollView mPullToRefreshScrollview;// 下拉刷新滚动视图
	private ScrollView mScrollView;// 滚动视图

	private LinearLayout goods_cart_animate_view;
	private ImageView mAnimImageView;
	private Animation mAnimation;

	private FloatWindowView floatWindowView;// 浮动窗口

	/**
	 * Both ids come from the launching intent and must be non-empty for onCreate to load anything.
	 * They are also sent with the buy-state and refreshRecord requests.
	 */
	private String current_goods_id = null;
	private String current_stage_id = null;
	public String uid;
	private Context mContext;
	private BitmapUtils bitmapUtils;
	/**
	 * Seeded from the "goodsRequestTimes" extra and increased in setGoodsStatus only for stages
	 * that have an announce code and a non-zero remainder.
	 */
	private int requestTimes = 0;
	/**
	 * Stamped just before each goods request so setGoodsStatus can measure the round trip. It is
	 * reset to 0 after use.
	 */
	private long requestStartTime;
	private int z_index = 0;
	/**
	 * Current participation-record page. Pull-down resets it to 1, pull-up increments it, and a
	 * failed request for the newest page rolls it back.
	 */
	private int page = 1;
	private String pageSize = "10";
	private List<GoodsRecordBean> recordList;
	/**
	 * Together with yglog_substatus, this selects which record list the server returns.
	 * requestRecordList parses rows only for this status with the "process" datatype.
	 */
	private String yglog_status = "yg_buy_single_record";
	private String yglog_substatus = "process";
	/**
	 * Raw server object from the latest successful goods response, and null before it. Sharing,
	 * the title, the detail pages and record requests all read it, so they work only after the
	 * first load.
	 */
	private YgGoodsBean bean;
	private Button head_left_but, head_right_but;

	private PopupWindow popup;
	LinearLayout goods_details_message, goods_details_share, goods_details_home;

	ShareAct shareAct;

	/**
	 * Changes which stage later goods and refreshRecord requests fetch. Views already shown are
	 * not touched.
	 */
	public final void setCurrent_stage_id(String current_stage_id) {
		this.current_stage_id = current_stage_id;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_nomal_goods_detail);

		// initInfo must run first because it sets mContext, bitmapUtils and the ids. initBarView
		// and initView bind the views that onScrollChanged and the record banner use.
		initInfo();
		initBarView();
		initView();
		if (!TextUtils.isEmpty(current_goods_id) && !TextUtils.isEmpty(current_goods_id
				.toString())
				&& !TextUtils.isEmpty(current_stage_id) && !TextUtils
						.isEmpty(current_stage_id.toString())) {
			// isRefresh is false, so the callback builds the fragments through setAreaByData
			// instead of updating ones that do not exist yet.
			requestGoodsData(false, null);
		}
	}

	/**
	 * 初始化数据信息
	 */
	private void initInfo() {
		mContext = this;
		UserBean userInfoVo = myApp.getUseInfoVo();
		if (userInfoVo != null) {
			uid = userInfoVo.getUserId();
		}
		// The floating window is an app-level view. It is shown here, hidden in onPause, and shown
		// again in onResume only while Code.isShowPeedGoods is set.
		floatWindowView = myApp.getFloatWindowView();
		floatWindowView.setVisibility(View.VISIBLE);

		Intent intent = getIntent();
		// The launching intent must carry extras, because getExtras() is dereferenced directly.
		current_goods_id = (String) intent.getExtras().get("current_goods_id");
		current_stage_id = (String) intent.getExtras().get("current_stage_id");
		requestTimes = intent.getIntExtra("goodsRequestTimes", 0);

		bitmapUtils = new BitmapUtils(mContext);

		// Images loaded through this BitmapUtils are kept out of the disk cache, and the same
		// placeholder drawable is used both while loading and on failure.
		bitmapUtils.configDiskCacheEnabled(false);

		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);

		Code.goodsIsRefresh = false;
		// The handler is static and may be null, so the empty message with what 1 is sent only
		// when it exists.
		if(MainAllGoodsFragment.myHandler != null){
			MainAllGoodsFragment.myHandler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Scroll distance over which the action bar fades from transparent to opaque white in
	 * onScrollChanged.
	 */
	int actionbarHeight = 70;
	private Handler mHandler = new Handler();
	private LinearLayout appIcon_Layout;

	private void initBarView() {

		appIcon_Layout = (LinearLayout) findViewById(R.id.common_actionbar);
		// The bar starts fully transparent so the top area shows through until the user scrolls.
		appIcon_Layout.setBackgroundColor(Color.argb(0, 0, 0, 0));

		TextView view = (TextView) findViewById(R.id.actionbar_tv_name);

		head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		head_left_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		head_right_but = (Button) findViewById(R.id.actionbar_btn_right);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left_simplify);
		head_right_but
				.setBackgroundResource(R.drawable.home_icon_simp);
		head_right_but.setVisibility(View.VISIBLE);
		findViewById(R.id.actionbar_view).setVisibility(View.GONE);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(
				R.layout.act_goods_details_pop_window, null);
		// The menu popup is created once here. The right button shows it below itself, offset by
		// 20 and 10, and onPause dismisses it.
		popup = myApp.createPopupWindow(popupView);

		goods_details_message = (LinearLayout) popupView
				.findViewById(R.id.goods_details_message);
		goods_details_share = (LinearLayout) popupView
				.findViewById(R.id.goods_details_share);
		goods_details_home = (LinearLayout) popupView
				.findViewById(R.id.goods_details_home);

		goods_details_message.setOnClickListener(onclickListener);
		goods_details_share.setOnClickListener(onclickListener);
		goods_details_home.setOnClickListener(onclickListener);

		head_right_but.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				popup.showAsDropDown(head_right_but, 20, 10);
			}

		});
	}

	/**
	 * One listener serves the three popup entries and dispatches on the clicked view id.
	 */
	View.OnClickListener onclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.goods_details_share:
				if (bean!=null) {
					// Uses the first image of the loaded stage, so the image list must be
					// non-empty. The whole branch is skipped until bean is set.
					String imageUrl = bean.getGoods_image().get(0);
					// URLs containing either marker get a size suffix, so ".../a.jpg" becomes
					// ".../a.jpg_200x200.png". Other URLs are passed through unchanged.
					if (imageUrl.contains("img01")||imageUrl.contains("img02")) {
						imageUrl = imageUrl+"_200x200.png";
					}
					shareAct = new ShareAct(GoodsDetailAct.this, bean.getShareTitle(), bean.getGoods_title(), bean.getShareUrl(),  imageUrl);
					shareAct.show();
				}
				break;
			case R.id.goods_details_message:
				// With no logged-in user the login screen opens with select "home"; otherwise the
				// notice screen opens.
				if (myApp.getUseInfoVo() == null) {
					Intent intent = new Intent(GoodsDetailAct.this,
							UserLoginAct.class);
					intent.putExtra("select", "home");
					startActivity(intent);
				}else {
					Intent intents = new Intent(GoodsDetailAct.this,
							UserSettingNoticeAct.class);
					startActivity(intents);
				}
				break;
			case R.id.goods_details_home:
				// CLEAR_TOP with SINGLE_TOP returns to an existing MainAct2 instance, delivering
				// the "home" fragment extra, instead of stacking a new one. This activity then
				// finishes.
				Intent intent2 = new Intent(GoodsDetailAct.this, MainAct2.class);
				intent2.putExtra("fragment", "home");
				intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent2);
				finish();
				break;
			}
		}
	};

	private void initView() {
		circleGoodsTopArea = (FrameLayout) findViewById(R.id.normal_goods_detail_top_area);
		circleGoodsCenterArea = (FrameLayout) findViewById(R.id.normal_goods_detail_center_area);
		circleGoodsBottomArea = (FrameLayout) findViewById(R.id.normal_goods_detail_bottom_area);
		mPullToRefreshScrollview = (PullToRefreshScrollView) findViewById(R.id.normal_goods_detail_scrollview);
		// BOTH enables pull-down, which reloads the goods, and pull-up, which loads the next
		// record page; the two callbacks below handle them.
		mPullToRefreshScrollview.setMode(PullToRefreshBase.Mode.BOTH);

		mScrollView = mPullToRefreshScrollview.getRefreshableView();

		goods_cart_animate_view = (LinearLayout) findViewById(R.id.goods_cart_animate_view);
		mAnimImageView = (ImageView) findViewById(R.id.cart_anim_icon);

		mAnimation = AnimationUtils.loadAnimation(this, R.anim.cart_anim);
		
		// 获取参加记录视图
		record_framLayout = (FrameLayout) findViewById(R.id.record_dialog);
		record_framLayout.setVisibility(View.GONE);
		icon = (CircleImageView) findViewById(R.id.goods_detail_icon);
		nickName = (TextView) findViewById(R.id.goods_detail_nickName);
		
		recordAnimanimation();
		initAction();
	}

	private void initAction() {
		mPullToRefreshScrollview.setOnRefreshListener(this);
		// Returning false leaves scrolling to the scroll view. Every touch event posts its own
		// sample of scrollY 500 ms later, so the bar fade follows the position after the gesture.
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						onScrollChanged(mScrollView.getScrollY()); // 获取到滑动的距离
					}
				}, 500);
				return false;
			}
		});

	}

	/**
	 * Builds all three areas in one transaction and registers this activity as the listener for
	 * their callbacks. The bottom fragment gets the raw bean, while the top and center fragments
	 * get the converted tempBean.
	 */
	private void setAreaByData(GoodsBean tempBean) {
		if (tempBean != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();

			NormalGoodsBottomAreaFragment normalGoodsBottomAreaFragment = NormalGoodsBottomAreaFragment
					.newInstance(bean);
			fragmentTransaction.replace(R.id.normal_goods_detail_bottom_area,
					normalGoodsBottomAreaFragment, BOTTOM_FRAGMENT);

			CircleGoodsTopAreaFragment circleGoodsTopAreaFragment = CircleGoodsTopAreaFragment
					.newInstance(tempBean);
			fragmentTransaction.replace(R.id.normal_goods_detail_top_area,
					circleGoodsTopAreaFragment, TOP_FRAGMENT);
			circleGoodsTopAreaFragment.setOnEnterCalcDetailListener(this);
			circleGoodsTopAreaFragment.setOnRequestDataListener(this);
			circleGoodsTopAreaFragment.setOnTitleTextListener(this);
			circleGoodsTopAreaFragment.setOnRefreshRecordListener(this);
			// The top fragment is told the stage is running only while units remain (see
			// isFinishStatus).
			circleGoodsTopAreaFragment.setGoodsStart(isFinishStatus(bean));

			CircleGoodsCenterAreaFragment circleGoodsCenterAreaFragment = CircleGoodsCenterAreaFragment
					.newInstance(tempBean);
			fragmentTransaction.replace(R.id.normal_goods_detail_center_area,
					circleGoodsCenterAreaFragment, CENTER_FRAGMENT);
			circleGoodsCenterAreaFragment.setOnEnterOldStageListener(this);
			circleGoodsCenterAreaFragment.setOnEnterPicDetailListener(this);
			circleGoodsCenterAreaFragment.setOnRequestRecordListListener(this);
			circleGoodsCenterAreaFragment.setShowOldStageActivity(true);
			// The center fragment is always marked as started, whatever the stage status.
			circleGoodsCenterAreaFragment.setGoodsStart(true);

			// commitAllowingStateLoss lets the transaction go through even if the network callback
			// arrives after the activity state has been saved.
			fragmentTransaction.commitAllowingStateLoss();

		}
	}
	
	/**
	 * 判断商品期数是否在活动中
	 * 
	 * @param ygGoodsBean
	 * @return true 商品期数已经进入活动中、false 商品期数即将或已参与结束
	 */
	private boolean isFinishStatus(YgGoodsBean ygGoodsBean) {
		// Remainder 3 gives true; remainder 0, a negative value or a null bean gives false.
		return (ygGoodsBean != null && ygGoodsBean.getGoods_remain() > 0);
	}

	/**
	 * 设置当前商品详情页title
	 */
	@Override
	public void setTitleText(TextView TitleView) {
		// Appends, not replaces: a non-breaking space, the title, then the subtitle inside a font
		// tag whose color Utils.colorShiftUtil converts. It needs bean to be loaded.
		TitleView.append(Html.fromHtml("&nbsp;" + bean.getGoods_title()
				+ " <font color="
				+ Utils.colorShiftUtil(bean.getSubTitle_color()) + "> "
				+ bean.getGoods_subTitle() + " </font>"));
	}
	
	/**
	 * 刷新参加者记录
	 */
	@Override
	public void refreshRecord() {
		// Always goes to the network; the success callback then parses the cached reply for the
		// banner.
		refreshRecord(true);
	}

	/**
	 * 获取参加者记录
	 */
	@Override
	public void requestRecordList() {
		// Always asks for page 1 with ten rows. The page field used by pull-up is left unchanged.
		requestRecordList(true, yglog_substatus, 1, "10");
	}
	
	/**
	 * 跳到图文详情
	 */
	@Override
	public void enterPicDetail() {
		Intent intent = new Intent(this, WebViewVideoAct.class);
		// With goods id 12 and stage 5 the URL is the WX_GOODS_DETAILS prefix followed by
		// "-12-5.html?app=app".
		intent.putExtra(
				"url",
				GlobalConfig.WX_GOODS_DETAILS + "-" + bean.getGoods_id() + "-"
						+ bean.getGoods_stage() + ".html?app=app");
		intent.putExtra("barname2", "图文详情");
		startActivity(intent);
	}

	/**
	 * 计算详情跳转
	 */
	@Override
	public void enterCalcDetail(String publishState) {
		Intent intent = new Intent(GoodsDetailAct.this,
				GoodsDetailCalcInfoAct.class);
		// is_speed is sent as a string by concatenating it with an empty string.
		intent.putExtra("is_speed", bean.getIs_speed() + "");
		intent.putExtra("stage_id", bean.getGoods_stage());
		intent.putExtra("goods_id", bean.getGoods_id());
		intent.putExtra("goods_publishState", publishState);
		startActivity(intent);

	}

	/**
	 * 查看往期商品
	 */
	@Override
	public void enterOldStage() {
			Intent intent = new Intent(GoodsDetailAct.this, RecordAct.class);
			intent.putExtra("act", "yg_old_announce_record");
			intent.putExtra("current_goods_id", bean.getGoods_id());
			// While units remain, the current stage is passed; once sold out, the online period is
			// passed instead.
			if (bean.getGoods_remain()>0) {
				intent.putExtra("current_stage_id", bean.getGoods_stage());
			}else {
				intent.putExtra("current_stage_id", bean.getGoods_online_period());
			}
			startActivity(intent);
	}

	/**
	 * 重新请求数据
	 */
	@Override
	public void requestData(final Handler mHandler) {
		// Retries only while the shared counter is at most 5 and a handler is given; a null
		// handler does nothing. Each retry raises the counter through requestGoodsData and waits 5
		// s, so the counter bounds the number of retries.
		if (this.goodsBean.getRequestTimes() <= 5) {
			if (mHandler != null) {
				requestGoodsData(true, mHandler);
			}
		}
	}

	/**
	 * Bumps the shared request counter, then runs the fetch now or, when a handler is given, 5000
	 * ms later on that handler.
	 */
	public void requestGoodsData(final boolean isRefresh, Handler mHandler) {
		goodsBean.setRequestTimes(goodsBean.getRequestTimes() + 1);
		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					requestGoodsData(isRefresh);
				}
			}, 5000);
		} else {
			requestGoodsData(isRefresh);
		}
	}

	private FrameLayout record_framLayout;
	private CircleImageView icon;
	private TextView nickName;
	// 底部进入效果
	Animation mShowAction;
	// 底部消失效果
	Animation mHiddenAction;

	/**
	 * Loads the slide-in and slide-out animations that the record banner runnable plays on
	 * record_framLayout.
	 */
	private void recordAnimanimation() {
		mShowAction = AnimationUtils.loadAnimation(this,
				R.anim.goods_detail_record_from_in_down);

		mHiddenAction = AnimationUtils.loadAnimation(this,
				R.anim.goods_detail_record_out_to_up);
	}


	/**
	 * 界面滑动渐变
	 * 
	 * @param scrollY
	 */
	public void onScrollChanged(int scrollY) {
		// Three bands: at or above the top, the bar is transparent with simplified icons; up to
		// actionbarHeight, the alpha grows linearly; beyond that, the bar is opaque white. At
		// scrollY 35 the scale is 0.5 and the alpha is (int)127.5, which is 127.
		if (scrollY <= 0) {
			head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left_simplify);
			head_right_but
					.setBackgroundResource(R.drawable.home_icon_simp);
			appIcon_Layout.setBackgroundColor(Color
					.argb(0, 255, 255, 255));
		} else if (scrollY > 0 && scrollY <= actionbarHeight) {
			head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
			head_right_but
					.setBackgroundResource(R.drawable.home_details_icon);
			float scale = (float) scrollY / actionbarHeight;
			float alpha = (255 * scale);
			// 只是layout背景透明
			appIcon_Layout.setBackgroundColor(Color.argb((int) alpha, 255, 255,
					255));
		} else {
			head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
			head_right_but
					.setBackgroundResource(R.drawable.home_details_icon);
			appIcon_Layout.setBackgroundColor(Color.argb(255, 255, 255, 255));
		}

	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Any running refresh indicator is closed at once; the record request shows its own
		// progress dialog instead.
		if (mPullToRefreshScrollview.isRefreshing()) {
			mPullToRefreshScrollview.onRefreshComplete();
		}
		// page starts at 1, so the first pull-up requests page 2.
		page++;
		requestRecordList(true, yglog_substatus, page, pageSize);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (mPullToRefreshScrollview.isRefreshing()) {
			mPullToRefreshScrollview.onRefreshComplete();
		}
		// Goes back to page 1 and reloads the goods with isRefresh true, which updates the
		// fragments in place. The fragments from the first load must already exist.
		page = 1;
		requestGoodsData(true, null);
	}

	/**
	 * 更新上部UI
	 * 
	 * @param bean
	 */
	private void updateTopUI(GoodsBean bean) {
		// The fragment found by tag is dereferenced directly, so this is valid only after
		// setAreaByData has committed.
		FragmentManager manager = getSupportFragmentManager();
		CircleGoodsTopAreaFragment mTopAreaFragment = (CircleGoodsTopAreaFragment) manager
				.findFragmentByTag(TOP_FRAGMENT);
		mTopAreaFragment.updateUI(bean);
	}

	/**
	 * 更新中部UI
	 * 
	 * @param recordList
	 */
	private void updateCenterUI(List<GoodsRecordBean> recordList) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Same precondition as updateTopUI. The refresh path passes null here, and the record
		// paths pass the parsed list.
		CircleGoodsCenterAreaFragment mCenterAreaFragment = (CircleGoodsCenterAreaFragment) fragmentManager
				.findFragmentByTag(CENTER_FRAGMENT);
		mCenterAreaFragment.updateUI(recordList);
	}

	/**
	 * 更新下部UI
	 * 
	 * @param bean
	 */
	private void updateBottomUI(YgGoodsBean bean) {
		// Relies on the bottom fragment added by setAreaByData under BOTTOM_FRAGMENT.
		FragmentManager manager = getSupportFragmentManager();
		NormalGoodsBottomAreaFragment mBottomAreaFragment = (NormalGoodsBottomAreaFragment) manager
				.findFragmentByTag(BOTTOM_FRAGMENT);
		mBottomAreaFragment.updateUI(bean);
	}

	public boolean getUserLoginStatus() {
		// Logged in means the app holds user info. No server check is made.
		if (myApp.getUseInfoVo() == null) {
			return false;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置浮动窗口可见
		if ((floatWindowView != null) && Code.isShowPeedGoods) {
			floatWindowView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {

		super.onPause();

		// Hides the shared floating window and closes the share dialog and popup, so none of them
		// outlive this screen when another activity comes to the front.
		if (floatWindowView != null) {
			floatWindowView.setVisibility(View.GONE);
		}
		if(shareAct != null) {
			shareAct.dismiss();
		}
		if(popup != null) {
			popup.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops every pending post on handler, which ends the record banner loop and its delayed
		// hide animations before the views go away.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Goods with a purchase limit above 0 need a server check before going to the cart. With
	 * isNeedCache true, or nothing cached, this requests the state; otherwise it reads the cached
	 * reply. The success callback re-enters with isNeedCache false and the same type.
	 */
	public void getGoodsBuyState(final YgGoodsBean goods_bean, boolean isNeedCache,final int type) {
		// Goods with no purchase limit skip the server check and go straight to upBuyCart.
		if (goods_bean.getGoods_limit()>0) {
			String user_id = "";
			try {
				// Without a logged-in user, getUseInfoVo() is null and the dereference throws. The
				// catch then opens the login screen with select "user".
				user_id = myApp.getUseInfoVo().getUserId();
			} catch (Exception e) {
				Intent intent = new Intent(GoodsDetailAct.this, UserLoginAct.class);
				intent.putExtra("select", "user");
				startActivity(intent);
			}
			// Cached branch: a res_code other than 1 shows the server message, canBuy 1 adds to
			// the cart with the pre-sell flag, and any other canBuy shows a toast.
			if (!isNeedCache && myApp.getProtocol().fetchGoodsBuyState() != null) {

				JSONObject rootJson = null;
				try {
					rootJson = myApp.getProtocol().fetchGoodsBuyState();
					if (rootJson != null) {
						if (1 != rootJson
								.optInt("res_code")) {
							myApp.showToastInfo(rootJson.optString("res_msg"));

						} else {
							int canBuy = rootJson.optInt("canBuy");

							if (canBuy == 1) {
								upBuyCart(goods_bean, type,goods_bean.getGoods_can_preSell());
							} else {
								myApp.showToastInfo("已购买过此商品");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// The network check uses this screen's ids, not those of goods_bean. On success it
				// calls back in with isNeedCache false and the same type, so the cached branch
				// decides.
				myApp.getProtocol().requestGoodsBuyState(this, true, user_id,
						current_goods_id, current_stage_id,
						new MyHttpCache.ResultListener() {

							@Override
							public boolean OnResult(boolean isSucc,
									ResultListenerCodeEnum code) {
								hideProgressDialog();
								if (isSucc) {
									getGoodsBuyState(goods_bean, false, type);
									return true;
								}
								return false;
							}
						});
			}
		} else {
			upBuyCart(goods_bean, type, goods_bean.getGoods_can_preSell());
		}
	}

	private void upBuyCart(YgGoodsBean goods_bean, final int type, int isAging) {
		// The animation plays only when Utils.upBuyCart reports that the goods were added.
		if (Utils.upBuyCart(myApp, goods_bean, isAging)) {
			// Brought to front so the flying cart icon draws above the three fragment areas.
			goods_cart_animate_view.bringToFront();
			mAnimImageView.setVisibility(View.VISIBLE);
			// The listener is replaced on each call, so the type used is always the one from the
			// latest call.
			mAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					mAnimImageView.setVisibility(View.GONE);
					// Type 1 opens the cart tab of an existing MainAct2 and closes this screen.
					// Any other type updates the cart count shown by the fragment tagged
					// BOTTOM_FINISH_FRAGMENT.
					if (type == 1) {
						// 跳转到购物车
						Intent intent2 = new Intent(GoodsDetailAct.this,
								MainAct2.class);
						intent2.putExtra("fragment", "cart");
						intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent2);
						finish();
						
					} else {
						FragmentManager manager = getSupportFragmentManager();
						NormalGoodsBottomFinishFragment normalGoodsBottomFinishFragment = (NormalGoodsBottomFinishFragment) manager
								.findFragmentByTag(BOTTOM_FINISH_FRAGMENT);
						normalGoodsBottomFinishFragment
								.upCartCnt(myApp.getCartCount(true));
					}
				}
			});
			mAnimImageView.startAnimation(mAnimation);
		}
	}
	
	/**
	 * 请求商品详情
	 */
	public void requestGoodsData(final boolean isRefresh) {
		// The start time is recorded before the request so setGoodsStatus can subtract the round
		// trip when it estimates the clock offset.
		requestStartTime = System.currentTimeMillis();
		showProgressDialog();
		// Only the stage and goods ids and z_index vary between calls; the other positional
		// arguments are fixed.
		myApp.getProtocol().requestYgGoodsInfo(mContext,true,"goods","", null, null, null, 0,
				current_stage_id, current_goods_id,null,0, z_index, 1, new MyHttpCache.ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						hideProgressDialog();
						try {
							if (isSucc) {
								// A successful result means the protocol has cached the reply, and
								// the reply is read from there.
								JSONObject rootJson = myApp.getProtocol().fetchYgGoodsInfo();
								if (rootJson.optInt("res_code")!=1) {
									myApp.showToastInfo(rootJson.optString("res_msg"));
								}else {
									if (rootJson != null) {
										JSONArray yg_goods_array = rootJson.getJSONArray("yg_goods_array");
										// Only the first element of yg_goods_array is used. An
										// empty array, like any failure, makes the callback return
										// false.
										if (yg_goods_array.length()>0) {
											YgGoodsBean ygGoodsBean = JSON.parseObject(yg_goods_array.get(0).toString(), YgGoodsBean.class);
											bean = ygGoodsBean;
											// This converted bean is the same object as the field
											// goodsBean, which parserToGoodsBean reuses.
											GoodsBean goodsBean = parserToGoodsBean(ygGoodsBean);
											if (goodsBean != null) {
												setGoodsStatus(goodsBean);
												// isRefresh chooses between updating the existing
												// fragments and building new ones.
												if (isRefresh) {
													updateTopUI(goodsBean);
													updateBottomUI(bean);
													updateCenterUI(null);
												} else {
													setAreaByData(goodsBean);
												}
											}
										return true;
										}
									}
								}
							} 
						}catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		
	}

	/**
	 * 将YgGoodsBean解析成用于UI展现的GoodsBean
	 * 
	 * @param bean
	 * @return
	 */
	protected GoodsBean parserToGoodsBean(YgGoodsBean bean) {
		// The existing object is reused and overwritten field by field, which keeps its request
		// counter. A null input returns it unchanged.
		if (goodsBean == null) {
			goodsBean = new GoodsBean();
		}
		if (bean != null) {
			goodsBean.setAnnounceCode(bean.getGoods_announce_num());
			goodsBean.setAnnounceTime(bean.getGoods_announce_time());
			goodsBean.setGoodsRemain(bean.getGoods_remain());
			goodsBean.setGoodsTotal(bean.getGoods_total());
			goodsBean.setSystemTime(bean.getSystem_time());
			goodsBean.setUserBuyCodes(bean.getGoods_buy_codelist());
			// The winner's purchase count is stored as a string by concatenation. The activity
			// type is always set to 1.
			goodsBean.setWinUserBuyTimes(bean.getGoods_announce_user_buy()+"");
			goodsBean.setUserBuyTimes(bean.getGoods_buy_cnt());
			goodsBean.setUserId(bean.getGoods_announce_user_id());
			goodsBean.setUserIp(bean.getGoods_announce_user_ip());
			goodsBean.setUserNickname(bean.getGoods_announce_user_nickname());
			goodsBean.setUserPic(bean.getGoods_announce_user_icon());
			goodsBean.setGoodsPics(bean.getGoods_image());
			goodsBean.setGoodsActivityType(1);
			goodsBean.setPriceArea(bean.getGoods_price_area());
			goodsBean.setMaxBuy(bean.getGoods_limit());
			goodsBean.setGoodsStage(bean.getGoods_stage());
		}
		return goodsBean;
	}

	/**
	 * 计算与服务器的时间差，并记录已开奖商品的请求次数
	 */
	protected void setGoodsStatus(GoodsBean goodsBean) {
		long requestEndTime = 0;
		long requestTimeDifference = 0;

		String userWinCode = goodsBean.getAnnounceCode();
		long sysTime = goodsBean.getSystemTime();

		// The clock offset is computed only while no announce code exists. Example: start 1000,
		// end 1300, round trip 300, server time 900 gives an offset of 1300 - (900 + 300) = 100.
		if (userWinCode == null || "".equals(userWinCode)) {
			// 获取请求结束时间
			requestEndTime = System.currentTimeMillis();

			requestTimeDifference = requestEndTime - requestStartTime;

			long timeDifference = 0;
			// A server time of zero or less leaves the offset at 0.
			if (0 != sysTime && sysTime > 0) {
				timeDifference = (requestEndTime - (sysTime + requestTimeDifference));
			}
			goodsBean.setTimeDifference(timeDifference);
			requestStartTime = 0;
		}
		
		// The counter rises only for stages with an announce code and a non-zero remainder, and is
		// copied into the bean that requestData checks.
		if (!TextUtils.isEmpty(goodsBean.getAnnounceCode())
				&& goodsBean.getGoodsRemain() != 0) {
			requestTimes++;

			goodsBean.setRequestTimes(requestTimes);
		}

		this.goodsBean = goodsBean;
	}

	/**
	 * 拉取参与记录信息
	 * 
	 * @param update
	 *            是否从网络重新获取数据
	 */
	private void requestRecordList(boolean update, final String datatype,
			final int page, final String pageSize) {
		// Cached branch: parses the stored reply and updates the center area, then returns. The
		// network branch below re-enters here with update false after a success.
		if (!update && myApp.getProtocol().fetchYgRecordInfo() != null) {
			/** 获取参与记录信息 */
			JSONObject rootJson = myApp.getProtocol().fetchYgRecordInfo();
			if (rootJson != null) {
				if (1 != rootJson
						.optInt("res_code")) {
					myApp.showToastInfo(rootJson.optString("res_msg"));

				} else {
					try {
						Gson gson = new Gson();
						List<YgRecordBean> ygRecordList = new ArrayList<YgRecordBean>();
						// Rows are read only from "yg_buy_single_record_process" when the status
						// and datatype match. Any other combination sends an empty list to the
						// center area.
						if (yglog_status.equals("yg_buy_single_record")) {
							if ("process".equals(datatype)) {
								JSONArray yg_record_array = rootJson.getJSONArray("yg_buy_single_record_process");
								for (int i = 0; i < yg_record_array.length(); i++) {
									YgRecordBean ygRecordBean = gson.fromJson(yg_record_array.get(i).toString(), YgRecordBean.class);
									ygRecordList.add(ygRecordBean);
								}
							}
						}
						recordList = pareRecordList(ygRecordList);
						updateCenterUI(recordList);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
			}
		} else {
			showProgressDialog();
			// Uses the loaded bean's stage and goods ids, so bean must be set. The page argument,
			// not the field, is sent.
			myApp.getProtocol().requestYgRecordInfo(this, true, bean.getGoods_stage(),
					bean.getGoods_id(), null, yglog_status, yglog_substatus, 0,
					null, 0, 0, page, new MyHttpCache.ResultListener() {

						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							hideProgressDialog();
							// A failed request rolls the field back only if it is still the newest
							// page and beyond 1. With field 3, a failed page 3 sets it to 2, so
							// the next pull-up asks for 3 again.
							if (!isSucc && page > 1 && page == GoodsDetailAct.this.page) {
								GoodsDetailAct.this.page--;
							}
							if (isSucc) {
								requestRecordList(false, datatype, page,
										pageSize);
								return true;
							}
							return false;
						}
					});
		}
	}

	/**
	 * 解析requestRecordList()获取的参与记录列表
	 * 
	 * @param goodsRecordList
	 * @return
	 */
	protected List<GoodsRecordBean> pareRecordList(
			List<YgRecordBean> goodsRecordList) {
		// Maps each server row to one UI record in order. A null or empty input gives an empty
		// list.
		List<GoodsRecordBean> goodsRecordBeans = new ArrayList<GoodsRecordBean>();
		if (goodsRecordList == null || goodsRecordList.size() <= 0)
			return goodsRecordBeans;
		for (int i = 0; i < goodsRecordList.size(); i++) {
			YgRecordBean ygRecordBean = goodsRecordList.get(i);
			GoodsRecordBean recordBean = new GoodsRecordBean();
			recordBean.setUserBuyTime(ygRecordBean.getUser_time());
			recordBean.setUserBuyTimes(ygRecordBean.getUser_buy());
			recordBean.setUserId(ygRecordBean.getUser_id());
			// The user's area is stored in the IP field, and user_name fills both the nickname and
			// the name.
			recordBean.setUserIp(ygRecordBean.getUser_area());
			recordBean.setUserNickName(ygRecordBean.getUser_name());
			recordBean.setUserPic(ygRecordBean.getUser_icon());
			recordBean.setUserName(ygRecordBean.getUser_name());
			recordBean.setUserDegree(ygRecordBean.getGoods_announce_user_degree());
			recordBean.setUserMobile(ygRecordBean.getGoods_announce_user_mobile());
			goodsRecordBeans.add(recordBean);
		}
		return goodsRecordBeans;
	}

	/**
	 * 拉取参与记录信息，用于参加记录动画
	 * 
	 * @param update
	 *            是否从网络重新获取数据
	 */
	private void refreshRecord(boolean update) {
		// Works like requestRecordList but feeds the banner. It always reads the process array,
		// uses the current ids and the page field, and a parse error passes null so no banner is
		// scheduled.
		if (!update && myApp.getProtocol().fetchYgRecordInfo() != null) {
			/** 获取参与记录信息 */
			JSONObject rootJson = myApp.getProtocol().fetchYgRecordInfo();
			if (rootJson != null) {
				if (1 != rootJson
						.optInt("res_code")) {
					myApp.showToastInfo(rootJson.optString("res_msg"));

				} else {
					try {
						Gson gson = new Gson();
						List<YgRecordBean> ygRecordList = new ArrayList<YgRecordBean>();
						JSONArray yg_record_array = rootJson.getJSONArray("yg_buy_single_record_process");
						for (int i = 0; i < yg_record_array.length(); i++) {
							YgRecordBean ygRecordBean = gson.fromJson(yg_record_array.get(i).toString(), YgRecordBean.class);
							ygRecordList.add(ygRecordBean);
						}
						setRecordData(ygRecordList);
					} catch (Exception e) {
						setRecordData(null);
						e.printStackTrace();
					}
					return;
				}
			}
		} else {
			showProgressDialog();
			myApp.getProtocol().requestYgRecordInfo(this, true, current_stage_id,
					current_goods_id, null, yglog_status, yglog_substatus, 0,
					null, 0, 0, page, new MyHttpCache.ResultListener() {

						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							hideProgressDialog();
							if (isSucc) {
								refreshRecord(false);
								return true;
							}
							return false;
						}
					});
		}
	}
	
	/**
	 * Index of the banner entry last shown. Each run advances it before reading, wrapping at the
	 * end, so with three entries it goes 1, 2, 0, 1 and so on.
	 */
	int i = 0;
	/**
	 * Delay before the first banner and between later ones.
	 */
	private long delayMillis = 8000;
	/**
	 * Records from each successful setRecordData call are appended to those already held.
	 */
	private List<YgRecordBean> goodsRecordList = new ArrayList<YgRecordBean>();

	private void setRecordData(List<YgRecordBean> ygRecordList) {
		if (ygRecordList !=null) {
			for (YgRecordBean yg : ygRecordList) {
				goodsRecordList.add(yg);
			}
			// A null list schedules nothing. Otherwise the runnable first fires after delayMillis.
			handler.postDelayed(runnable, delayMillis);
		}
	}

	/**
	 * Shared by the banner loop and its delayed hide posts, and cleared in onDestroy.
	 */
	Handler handler = new Handler();

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// handler自带方法实现定时器，循环显示参加记录
			try {
				// With an empty list the runnable does not reschedule itself, so the loop stops.
				if (goodsRecordList.size() > 0) {
					if (i == goodsRecordList.size() - 1) {
						i = 0;
					} else {
						i++;
					}
					YgRecordBean ygRecordBean = goodsRecordList.get(i);

					record_framLayout.setVisibility(View.VISIBLE);
					long userTime = ygRecordBean.getUser_time();
					long l = (System.currentTimeMillis() - (userTime)) / 1000;

					// The avatar loads through the activity's BitmapUtils with its placeholder and
					// no disk cache.
					bitmapUtils.display(icon, ygRecordBean.getUser_icon());
					nickName.setText(ygRecordBean.getUser_name() + "  参加了"
							+ ygRecordBean.getUser_buy() + "人次 ");
					record_framLayout.startAnimation(mShowAction);
					// The listener is attached right after the animation starts and is replaced on
					// every run.
					mShowAction.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// This keeps the banner visible for 1 s before it slides out.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									record_framLayout
											.startAnimation(mHiddenAction);
								}
							}, 1000);
						}
					});

					// Reschedules itself, so the banner repeats every delayMillis until onDestroy
					// clears the handler.
					handler.postDelayed(this, delayMillis);
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("exception...");
			}
		}
	};

}
