/*
 * Builds the top area of a group-buy goods detail screen: a tab-strip child fragment, one of four
 * announce-state child fragments, and the current user's participation summary. onCreateView
 * recovers the GoodsBean and derives goodsStatus from its announce code and remaining count. It
 * then replaces the tab container and the announce container through transactions on the
 * FragmentManager returned by getFragmentManager. Listeners injected here are handed to the child
 * fragments only when those children are created, so a listener set after that takes effect on the
 * next updateUI. updateUI repeats the same derive-and-replace sequence for a new bean.
 */
package com.telvatia.chelaichewang.act.goods.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.GoodsBean;

import java.util.LinkedList;
import java.util.List;

/**
 * 圈购详情导航视图Fragment
 */

public class CircleGoodsTopAreaFragment extends Fragment implements View.OnClickListener {
	// the fragment initialization parameters, e.g. ARG_SECTION_NUMBER
	private static final String ARG_SECTION_NUMBER = "section_number";
	/**
	 * The bean is also kept in the arguments under this key, so an instance made with the
	 * no-argument constructor can still recover it in onCreateView.
	 */
	private static final String ARG_BEAN = "bean";
	// 圈购状态
	public static final int         ANNOUNCE_ING = 2;            // 揭晓进行中
	private static final int        ANNOUNCE_ED = 3;             // 已揭晓
	private static final int        PRE_ANNOUNCE = 0;            // 预揭晓
	private static final int        UN_ANNOUNCE = 1;             // 等待揭晓
	/**
	 * Holds the label chosen by the branch setAnnounceAreaUI last took. It stays null until then
	 * and is left unchanged for a status that matches no case.
	 */
	public String 					goodsState;				 	 // 圈购状态
	
	// 顶部Tab栏FrameLayout
	private FrameLayout             viewPagerArea;
	// 本期计算详情FrameLayout
	private FrameLayout             announceArea;

	// 监听Tab栏滚动
	private CircleGoodsTopViewPagerFragment.TitleTextListener mTitleTextListener;
	// 刷新监听
	private CircleGoodsTopFinishAnnouncingFragment.RequestDataListener mDataListener;
	// 进入计算详情监听
	private EnterCalcDetailListener listener;
	// 刷新监听
	private CircleGoodsTopUnfinishFragment.RefreshRecordListener refreshRecordListener;
	/**
	 * Starts at -1. onCreateView and updateUI overwrite it through initGoodsStatus, which also
	 * replaces any value set earlier through setGoodsStatus.
	 */
	private int goodsStatus = -1;
	/**
	 * -1 means not set, 0 means not started and 1 means started. Only 0 hides the not-participated
	 * tip in setAnnounceAreaUI, so -1 behaves like started.
	 */
	private int isGoodsStartNum = -1;

	private LinearLayout participateTipLay;
	private LinearLayout noParticipateTipLay;
	private TextView noParticipateTimesTip;
	private TextView participateTimesTip;
	private TextView userIdList;
	private TextView getMoreListBtn;
	private LinearLayout participateLay;
	/**
	 * Kept in a field so that the close-button callback built in setDateDialog can dismiss the
	 * same dialog.
	 */
	private Dialog ygCodeDlg = null;
	
	private GoodsBean bean;
	
	public CircleGoodsTopAreaFragment(){
	}
	
	public CircleGoodsTopAreaFragment(GoodsBean bean){
		this.bean = bean;
	}
	
	/**
	 * Returns a new instance of this fragment for the given goods.
	 */
	
	public static CircleGoodsTopAreaFragment newInstance(GoodsBean bean) {
		CircleGoodsTopAreaFragment fragment = new CircleGoodsTopAreaFragment(bean);
		Bundle args = new Bundle();
		args.putString(ARG_SECTION_NUMBER, "更多");
		// Putting the bean in the arguments requires GoodsBean to be Serializable.
		args.putSerializable(ARG_BEAN, bean);
		fragment.setArguments(args);
		return fragment;
	}

	// 获取商品状态
	public final int getGoodsStatus() {
		return goodsStatus;
	}

	// 设置商品状态
	public final void setGoodsStatus(int _goodsStatus) {
		goodsStatus = _goodsStatus;
	}

	// 设置商品是否已经开始
	public final void setGoodsStart(boolean _isGoodsStart) {
		if(_isGoodsStart){
			isGoodsStartNum = 1;
		}else{
			isGoodsStartNum = 0;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		
		View rootView;
		// The constructor field takes priority, and the arguments are read only when it is null.
		// initGoodsStatus below dereferences the bean, so one of the two must supply it.
		if(bean == null && getArguments() != null) {
			bean = (GoodsBean) getArguments().getSerializable(ARG_BEAN);
		}
		// initView must run first, because initAction and setAnnounceAreaUI use the view fields it
		// looks up. initGoodsStatus must run before setAnnounceAreaUI, since it sets goodsStatus,
		// which is passed in as the status.
		rootView = inflater.inflate(R.layout.fragment_circle_goods_detail_top_area,container,false);

		// 初始化视图
		initView(rootView);
		// 初始化事件
		initAction();
		// 初始化圈购状态
		initGoodsStatus(bean);
		// 设置Tab栏
		setViewPagerAreaUI();
		// 设置上期揭晓进退计算UI
		setAnnounceAreaUI(goodsStatus);
		
		return rootView;
	}
	
	
	
	// 初始化事件
	private void initAction() {
		getMoreListBtn.setOnClickListener(this);
	}


	// 设置Tab栏
	private void setViewPagerAreaUI() {
		
		// This is the manager holding this fragment, not a child manager. Each call replaces
		// whatever fragment sits in the tab container, so updateUI swaps in a new tab fragment
		// every time.
		FragmentManager fragmentManager = this.getFragmentManager();
				// 设置第一层 --- Tab栏
				FragmentTransaction fragmentTransaction;
				fragmentTransaction = fragmentManager.beginTransaction();
				CircleGoodsTopViewPagerFragment mTopViewPagerFragment;
				mTopViewPagerFragment = CircleGoodsTopViewPagerFragment.newInstance(bean);
				
				// 注入listener
				if (null != mTitleTextListener) {
					mTopViewPagerFragment.setOnTitleTextListener(mTitleTextListener);
				}

				fragmentTransaction.replace(R.id.circle_goods_detail_top_viewpager,mTopViewPagerFragment, "topViewPager");
				// Lets the replace be committed even after the activity has saved its state, at
				// the risk of the change being lost if that state is restored.
				fragmentTransaction.commitAllowingStateLoss();
	}

	// 设置上期揭晓进退计算UI
	public void setAnnounceAreaUI(int status) {

		// Participation views appear only for a logged-in user with a bean. Buy times above 0 show
		// the participated block. Otherwise the not-participated tip is shown unless the goods is
		// flagged as not started.
		if(isUserLogin() && bean != null){
			int buy_times = bean.getUserBuyTimes();
			if(buy_times > 0){
				noParticipateTipLay.setVisibility(View.GONE);
				showParticipateLay();
			}else{
				if(isGoodsStartNum == 0){	//没参与时判断是否开始
					noParticipateTipLay.setVisibility(View.GONE);
				}else{
					noParticipateTipLay.setVisibility(View.VISIBLE);
				}
				participateLay.setVisibility(View.GONE);
			}
		}else{
			noParticipateTipLay.setVisibility(View.GONE);
			participateLay.setVisibility(View.GONE);
		}

		FragmentManager fragmentManager = this.getFragmentManager();
		FragmentTransaction fragmentTransaction;
		fragmentTransaction = fragmentManager.beginTransaction();

		// Each known status replaces the announce container with its own child fragment under its
		// own tag. For a status matching no case, the empty transaction is still committed.
		switch (status) {
		case PRE_ANNOUNCE:// 进行中
			goodsState ="进行中";
			CircleGoodsTopUnfinishFragment mTopUnfinishFragment = CircleGoodsTopUnfinishFragment.newInstance(bean);
			fragmentTransaction.replace(R.id.circle_goods_detail_top_announce_area, mTopUnfinishFragment,"unFinish");

			if (refreshRecordListener != null) {
				mTopUnfinishFragment.setOnRefreshRecordListener(refreshRecordListener);
			}

			break;
		case ANNOUNCE_ING: // 计算中
			goodsState ="计算中";
			
			if (mDataListener != null) {
				// This setter is called on the announcing fragment class rather than on the
				// instance created below.
				CircleGoodsTopFinishAnnouncingFragment.setOnRequestDataListener(mDataListener);
			}
			
			// 揭晓时间未到时改为等待揭晓状态
			verifyIsUnAnnounce();
			CircleGoodsTopFinishAnnouncingFragment mTopFinishAnnouncingFragment = CircleGoodsTopFinishAnnouncingFragment.newInstance(bean);
			
			fragmentTransaction.replace(R.id.circle_goods_detail_top_announce_area,mTopFinishAnnouncingFragment, "announcing");
			if(listener!=null){
				mTopFinishAnnouncingFragment.setOnEnterCalcDetailListener(listener);
			}
			break;
		case UN_ANNOUNCE:// 等待揭晓
			goodsState ="揭晓中";

			CircleGoodsTopFinishUnAnnounceFragment mTopFinishUnAnnounceFragment = CircleGoodsTopFinishUnAnnounceFragment.newInstance(bean);
			
			fragmentTransaction.replace(R.id.circle_goods_detail_top_announce_area, mTopFinishUnAnnounceFragment, "unannounce");
			
			if(listener!=null){
				mTopFinishUnAnnounceFragment.setOnEnterCalcDetailListener(listener);
			}
			
			break;		
		case ANNOUNCE_ED:// 已揭晓
			goodsState ="已揭晓";
			CircleGoodsTopFinishAnnouncedFragment mTopFinishAnnouncedFragment = CircleGoodsTopFinishAnnouncedFragment.newInstance(bean);
			fragmentTransaction.replace(R.id.circle_goods_detail_top_announce_area,mTopFinishAnnouncedFragment, "announced");

			if(listener!=null){
				mTopFinishAnnouncedFragment.setOnEnterCalcDetailListener(listener);
			}
			break;
		}

		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Calls setAnnounceAreaUI with UN_ANNOUNCE when the announce time is still ahead, both on the
	 * device clock corrected by the bean's time difference and against the bean's system time.
	 * That call commits its own transaction and rewrites goodsState.
	 */
	private void verifyIsUnAnnounce() {

		long timedifference = bean.getTimeDifference();
		long announceTime = bean.getAnnounceTime();
		long localTime = System.currentTimeMillis();

		// Example: announceTime 100000, timedifference 2000 and local time 90000 give 12000
		// remaining. With systemTime 95000, the second test gives 5000, so both conditions hold.
		long totalCountTime = announceTime + timedifference - localTime;
		long sysTime = bean.getSystemTime();

		if(totalCountTime > 0 && announceTime - sysTime > 0){
			setAnnounceAreaUI(UN_ANNOUNCE);
		}
	}

	/**
	 * Every code goes into ygcode with two trailing spaces for the dialog, but only indexes 0 to
	 * 8, the first nine codes, go into the inline text. The last comma is then deleted, so
	 * "11,22,33" shows as "夺宝号码:  11,22,33". The more button depends on userTimes above 3, not on
	 * the number of codes.
	 */
	private void showParticipateLay(){

		participateLay.setVisibility(View.VISIBLE);

		if(isUserLogin()){
			int userTimes = bean.getUserBuyTimes();
			if(userTimes > 0){
				participateTipLay.setVisibility(View.VISIBLE);
				participateTimesTip.setVisibility(View.VISIBLE);
				participateTimesTip.setText(Html.fromHtml("您参与了:  <font color=#0084ff>"+userTimes+"</font>人次"));

				if(!TextUtils.isEmpty(bean.getUserBuyCodes())){

					String[] codes = bean.getUserBuyCodes().split(",");
					final StringBuilder sb = new StringBuilder();
					final LinkedList<String> ygcode = new LinkedList<String>();
					for(int i =0; i< codes.length ;i++){
						ygcode.add(codes[i] + "  ");
						if(i <= 8){
							sb.append(codes[i] + ",");
						}
					}

					userIdList.setText("夺宝号码:  "+sb.deleteCharAt(sb.length() - 1).toString());

					if(userTimes > 3){
						getMoreListBtn.setVisibility(View.VISIBLE);
						// Replaces the listener set by initAction, whose onClick does nothing,
						// with one that opens the dialog on the full code list captured here.
						getMoreListBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setDateDialog(ygcode);
							}
						});
					}else{
						getMoreListBtn.setVisibility(View.GONE);
					}
				}
			}else{
				participateTipLay.setVisibility(View.GONE);
				participateTimesTip.setVisibility(View.GONE);
			}
		}else {
			participateTipLay.setVisibility(View.GONE);
		}
	}

	/**
	 * The host activity must be a MyActivity. The dialog comes from the application's dialog
	 * getter, with a close callback that dismisses the dialog held in ygCodeDlg.
	 */
	public void setDateDialog(List<String> list) {
		MyActivity mActivity = (MyActivity)getActivity();
		ygCodeDlg = mActivity.myApp.getDialogGetter().getHintYGCodeDialog(mActivity,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ygCodeDlg.dismiss();
					}
				},list,"夺宝码");
		ygCodeDlg.show();
	}

	private boolean isUserLogin(){
		MyActivity mActivity = (MyActivity)getActivity();
		// Login is judged only by whether the application holds user info. getActivity must return
		// a MyActivity here, so the fragment must be attached.
		return mActivity.myApp.getUseInfoVo() != null;
	}

	/**
	 * A non-empty announce code with nothing remaining means announced. Any remaining count above
	 * zero means still in progress, whatever the code. Example: code "A1" with remain 5 gives
	 * PRE_ANNOUNCE, and a null code with remain 0 gives UN_ANNOUNCE.
	 */
	private void initGoodsStatus(GoodsBean goodsBean){
		String announceCode = goodsBean.getAnnounceCode();
		int goodsRemain = goodsBean.getGoodsRemain();
		if (!TextUtils.isEmpty(announceCode) && goodsRemain == 0) {
			goodsStatus = ANNOUNCE_ED;
		} else if (goodsBean.getGoodsRemain() > 0) {
			goodsStatus = PRE_ANNOUNCE;
		} else {
			goodsStatus = UN_ANNOUNCE;
		}
	}

	// 初始化视图
	private void initView(View rootView) {

		viewPagerArea     	        =   (FrameLayout)rootView.findViewById(R.id.circle_goods_detail_top_viewpager);
		announceArea     	        =   (FrameLayout)rootView.findViewById(R.id.circle_goods_detail_top_announce_area);

		noParticipateTimesTip      	=   (TextView)rootView.findViewById(R.id.circle_goods_detail_no_participate_tip);
		noParticipateTipLay         =   (LinearLayout)rootView.findViewById(R.id.goods_detail_participate_no_participate_tip_lay);
		participateLay              =   (LinearLayout)rootView.findViewById(R.id.goods_detail_participate_lay);
		participateTimesTip         =   (TextView)rootView.findViewById(R.id.goods_detail_participate_numberTimes_tip);
		userIdList		 			=   (TextView)rootView.findViewById(R.id.goods_detail_participate_list);
		getMoreListBtn		   		=   (TextView)rootView.findViewById(R.id.goods_detail_participate_list_more_btn);
		participateTipLay			=   (LinearLayout)rootView.findViewById(R.id.goods_detail_participate_participate_tip_lay);
	}

	// 刷新界面
	public void updateUI(GoodsBean _goodsDetail){
		// A null bean is ignored. Otherwise the status is derived again and both containers get
		// fresh child fragments, built with the listeners held at this moment.
		if(_goodsDetail != null){
			bean = _goodsDetail;
			// 初始化圈购状态
			initGoodsStatus(_goodsDetail);
			// 设置tab数据
			setViewPagerAreaUI();
			// 设置上期揭晓进退计算UI
			setAnnounceAreaUI(goodsStatus);
		}
	}

	// 注入listener
	public void setOnEnterCalcDetailListener( EnterCalcDetailListener _listener) {
		this.listener = _listener;
	}

	// 注入listener
	public void setOnRequestDataListener(CircleGoodsTopFinishAnnouncingFragment.RequestDataListener _listener) {
		this.mDataListener = _listener;
	}

	// 注入标题listener
	public void setOnTitleTextListener(CircleGoodsTopViewPagerFragment.TitleTextListener _listener) {
		this.mTitleTextListener = _listener;
	}

	// 注入上期揭晓进退计算refreshlistener
	public void setOnRefreshRecordListener(
			CircleGoodsTopUnfinishFragment.RefreshRecordListener _listener) {
		this.refreshRecordListener = _listener;
	}

	@Override
	public void onClick(View v) {
		// No case matches, so a click routed here does nothing. This includes the more button
		// until showParticipateLay gives it its own listener.
		switch (v.getId()) {
			default:
				break;
		}
	}

	// 监听进入计算详情页面
	public interface EnterCalcDetailListener {
		/**
		 * The announced fragment in this package calls this with the fixed string "0" when its
		 * calc-detail button is tapped.
		 */
		public void enterCalcDetail(String orderId);
	}
}
