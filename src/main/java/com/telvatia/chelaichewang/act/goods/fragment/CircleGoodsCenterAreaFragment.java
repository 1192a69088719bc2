/*
 * Builds the middle menu of the circle goods detail screen: a goods detail entry, an optional
 * past-stage entry, and a buy record area that expands into a list fragment. Its two flags must be
 * set through the setters before the view is created, because initView reads them once. The flags
 * also survive a rebuild through the saved instance state. Clicks go to three listener interfaces
 * set by the host, and updateUI applies the start flag again and shows or refreshes the record
 * list.
 */
package com.telvatia.chelaichewang.act.goods.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.goods.CircleGoodsDetailAct;
import com.telvatia.chelaichewang.bean.GoodsBean;
import com.telvatia.chelaichewang.bean.GoodsRecordBean;

import java.util.List;

public class CircleGoodsCenterAreaFragment extends Fragment implements View.OnClickListener {
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";
	/**
	 * Keys for the two flags in the saved state bundle; onCreate reads them back.
	 */
	private static final String STATE_GOODS_START = "state_goods_start";
	private static final String STATE_SHOW_OLD_STAGE = "state_show_old_stage";

	private GoodsBean bean;
	private boolean isGoodsStart;		//表示是未开始or已开始
	private boolean isShowOldStageActivity;		//true显示往期活动入口
	
	private RelativeLayout goodsDetailLay;			//商品详情
	private RelativeLayout oldStageLay;			//往期活动
	private RelativeLayout buyRecordTxt;			//购买记录区域
	private LinearLayout buyRecordTip;			//购买记录
	private View divide;
	private FrameLayout buyRecordListViewContainer;			//购买记录列表所在的fragment区域
	
	private enterOldStageListener mOldStageListener;					//往期回调
	private EnterPicDetailListener mPicDetailListener;				//商品详情回调
	private RequestRecordListListener mRequestRecordListListener;			//请求商品购买记录列表的回调
	
	
	public CircleGoodsCenterAreaFragment() {
	}
	
	public CircleGoodsCenterAreaFragment(GoodsBean bean) {
		this.bean = bean;
	}
	
	public static CircleGoodsCenterAreaFragment newInstance(GoodsBean bean) {
		// The bean is not put into the arguments here, so a rebuilt copy has a null bean; only the
		// two flags come back, from the saved state.
		CircleGoodsCenterAreaFragment fragment = new CircleGoodsCenterAreaFragment(bean);
		Bundle args = new Bundle();
		args.putString(ARG_SECTION_NUMBER, "更多");
		fragment.setArguments(args);
		return fragment;
	}
	
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first creation the flags keep whatever the setters stored before the fragment was
		// added.
		if(savedInstanceState != null) {
			isGoodsStart = savedInstanceState.getBoolean(STATE_GOODS_START);
			isShowOldStageActivity = savedInstanceState.getBoolean(STATE_SHOW_OLD_STAGE);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_GOODS_START, isGoodsStart);
		outState.putBoolean(STATE_SHOW_OLD_STAGE, isShowOldStageActivity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_circle_goods_detail_center_area, container, false);
		
		initView(rootView);
		
		return rootView;
	}
	
	/**
	 * Only stores the flag; visibility changes on the next initView or updateUI call.
	 */
	public final void setGoodsStart(boolean isGoodsStart) {
		this.isGoodsStart = isGoodsStart;
	}

	public final void setShowOldStageActivity(boolean isShowOldStageActivity) {
		this.isShowOldStageActivity = isShowOldStageActivity;
	}

	private void initView(View rootView) {
		goodsDetailLay = (RelativeLayout) rootView.findViewById(R.id.circle_goods_detail_menu_pic_detail);
		oldStageLay = (RelativeLayout) rootView.findViewById(R.id.circle_goods_detail_menu_old_stage);
		divide = rootView.findViewById(R.id.circle_goods_detail_menu_old_stage_divide);		//分割线
		// The past-stage row and its divider are shown or hidden together.
		if(isShowOldStageActivity) {			//显示老的进行中的活动
			oldStageLay.setVisibility(View.VISIBLE);
			divide.setVisibility(View.VISIBLE);
		} else {
			oldStageLay.setVisibility(View.GONE);
			divide.setVisibility(View.GONE);
		}
		buyRecordListViewContainer = (FrameLayout) rootView.findViewById(R.id.circle_goods_detail_menu_buy_listview_lay);
		buyRecordTxt = (RelativeLayout) rootView.findViewById(R.id.circle_goods_detail_menu_buy_txt_lay);
		buyRecordTip = (LinearLayout) rootView.findViewById(R.id.circle_goods_detail_menu_buy_record);
		// Runs only after all views are found, since initAction uses buyRecordTip.
		initAction();
		if(isGoodsStart) {				//开始状态，显示购买记录、显示列表
			buyRecordTxt.setVisibility(View.VISIBLE);
			buyRecordTip.setVisibility(View.VISIBLE);
		} else {
			buyRecordTxt.setVisibility(View.GONE);
			buyRecordTip.setVisibility(View.GONE);
		}
	}
	
	private void initAction() {
		goodsDetailLay.setOnClickListener(this);	
		if(isShowOldStageActivity) {			//显示老的进行中的活动
			// When the row is hidden at view creation it gets no listener, and turning the flag on
			// later does not add one.
			oldStageLay.setOnClickListener(this);
		}
		buyRecordTip.setOnClickListener(this);
	}

	public void setOnEnterPicDetailListener(EnterPicDetailListener mPicDetailListener) {
		this.mPicDetailListener = mPicDetailListener;
	}
	
	public void setOnRequestRecordListListener(RequestRecordListListener mRequestRecordListListener) {
		this.mRequestRecordListListener = mRequestRecordListListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circle_goods_detail_menu_pic_detail:			//商品详情
			// With no listener set the click is ignored; the same holds for the record tip.
			if(mPicDetailListener != null) {
				mPicDetailListener.enterPicDetail();
			}
			break;
		case R.id.circle_goods_detail_menu_old_stage:			//往期
			if(isShowOldStageActivity) {			//显示老的进行中的活动，才可以点击进入往期---其实按钮不显示不可以点击，但是还是要双重保障
				enterOldStageActivity();
			}
			break;
		case R.id.circle_goods_detail_menu_buy_record:			//购买记录加载
			if(mRequestRecordListListener != null) {
				mRequestRecordListListener.requestRecordList();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 回调设置
	 * @param mOldStageListener
	 */
	public void setOnEnterOldStageListener(enterOldStageListener mOldStageListener) {
		this.mOldStageListener = mOldStageListener;
	}
	
	/**
	 * 往期页面跳转
	 */
	private void enterOldStageActivity() {
		if(mOldStageListener != null) {
			mOldStageListener.enterOldStage();
		}
	}

	/**
	 * 显示购买记录列表
	 */
	private void showMenuBuyRecordList(List<GoodsRecordBean> recordList) {
		// The tip is hidden while the list is shown, so the list takes the tip's place rather than
		// sitting beside it.
		buyRecordTip.setVisibility(View.GONE);
		buyRecordListViewContainer.setVisibility(View.VISIBLE);
		
		// A new list fragment replaces whatever is in the container, using the manager this
		// fragment is attached to.
		FragmentManager mFragmentManager = getFragmentManager();
		FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
		mFragmentTransaction.replace(R.id.circle_goods_detail_menu_buy_listview_lay, CircleGoodsCenterMenuBuyListFragment.newInstance(recordList), "CircleGoodsCenterMenuBuyListFragment");
		mFragmentTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * 商品购买记录列表显示界面是否正在显示，状态---一次点击后，即对应不显示“购买记录三个点”
	 */
	public boolean isBuyRecordListViewShow() {
		// Returns false before onCreateView has run, since the container is still null then.
		return buyRecordListViewContainer != null && buyRecordListViewContainer.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * 圈子状态、各种界面内部更新
	 */
	public void updateUI(List<GoodsRecordBean> recordList) {
		if(isGoodsStart) {				//开始状态，显示购买记录、显示列表
			buyRecordTxt.setVisibility(View.VISIBLE);
			buyRecordTip.setVisibility(View.VISIBLE);
			
			// In the started state a visible list is hidden first. A non-null recordList then goes
			// through showMenuBuyRecordList and rebuilds the list, while a null recordList leaves
			// only the tip showing.
			if(isBuyRecordListViewShow()) {
				buyRecordListViewContainer.setVisibility(View.GONE);
			}
		} else {
			buyRecordTxt.setVisibility(View.GONE);
			buyRecordTip.setVisibility(View.GONE);
		}
		
		if(recordList != null) {
			// This path is reached with the list visible only when the goods have not started. The
			// existing list fragment is then found by tag and updated in place, and nothing
			// happens if no fragment is found.
			if(isBuyRecordListViewShow()) {				//若果区域在显示状态，就去刷新
				FragmentManager manager = getFragmentManager();
				CircleGoodsCenterMenuBuyListFragment mMenuBuyListFragment = (((CircleGoodsCenterMenuBuyListFragment) manager.findFragmentByTag(CircleGoodsDetailAct.CENTER_MENU_BUY_LIST_FRAGMENT)));
				if(mMenuBuyListFragment != null) {
					mMenuBuyListFragment.updateUI(recordList);
				}
			} else {
				showMenuBuyRecordList(recordList);
			}
		}
			
	}
	
	/**
	 * Callbacks set by the host; each one is called from a click on its own row.
	 */
	public interface enterOldStageListener{
		public void enterOldStage();
	}
	
	public interface EnterPicDetailListener {
		public void enterPicDetail();
	}
	
	public interface RequestRecordListListener {
		public void requestRecordList();
	}
}
