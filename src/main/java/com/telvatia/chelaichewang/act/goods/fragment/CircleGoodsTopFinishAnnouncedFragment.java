/*
 * Shows the result of an announced group-buy round: the winning code, the winner's avatar and
 * nickname with a trimmed IP label, the round number, the winner's participation count and the
 * announce time. onCreateView recovers the bean from the field or the arguments, then sets up the
 * host activity, the application and an image loader with disk cache off. It then inflates the
 * layout and fills it through setData when a bean exists. Tapping the avatar opens
 * UserParticipateAct for the winner, and the calc-detail button is forwarded to the listener
 * injected by the parent fragment.
 */
package com.telvatia.chelaichewang.act.goods.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.user.UserParticipateAct;
import com.telvatia.chelaichewang.bean.GoodsBean;
import com.telvatia.chelaichewang.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 圈购详情Fragment - 已经揭晓
 */
public class CircleGoodsTopFinishAnnouncedFragment extends Fragment implements View.OnClickListener {
	/**
	 * Created anew in each onCreateView and used by setData to load the winner's avatar.
	 */
	BitmapUtils bitmapUtils;
	// the fragment initialization parameters, e.g. ARG_SECTION_NUMBER
	private static final String ARG_SECTION_NUMBER = "section_number";
	private static final String ARG_BEAN = "bean";
	private MyActivity mActivity;
	public MyApplication myApp;
	private TextView announceNum;
	private ImageView winningUserLogo;
	private CircleImageView winningUserImage;

	private TextView goodsStage;
	private TextView announceUserName;
	private TextView announceUserId;
	private TextView announceParticipateTimes;
	private TextView announceTime;

	private Button calcDetailBtn;
	// 进入计算详情监听
	private CircleGoodsTopAreaFragment.EnterCalcDetailListener listener;

	private GoodsBean bean;
	
	public CircleGoodsTopFinishAnnouncedFragment(){
	}
	
	public CircleGoodsTopFinishAnnouncedFragment(GoodsBean bean){
		this.bean = bean;
	}
	
	/**
	 * Returns a new instance of this fragment for the given goods.
	 */
	public static CircleGoodsTopFinishAnnouncedFragment newInstance(GoodsBean bean) {
		CircleGoodsTopFinishAnnouncedFragment fragment = new CircleGoodsTopFinishAnnouncedFragment(bean);
		Bundle args = new Bundle();
		args.putString(ARG_SECTION_NUMBER, "更多");
		args.putSerializable(ARG_BEAN, bean);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			 @Nullable Bundle savedInstanceState) {
		
		View rootView;
		if (bean == null && getArguments() != null) {
			bean = (GoodsBean) getArguments().getSerializable(ARG_BEAN);
		}

		// The host activity must be a MyActivity, and its Application must be a MyApplication.
		mActivity = (MyActivity) getActivity();
		bitmapUtils = new BitmapUtils(mActivity);
		bitmapUtils.configDiskCacheEnabled(false);
		// The loading placeholder and the load-failed placeholder both use the same no-image
		// drawable.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		myApp = (MyApplication) mActivity.getApplication();

		
		rootView = inflater.inflate(
				R.layout.fragment_circle_goods_detail_top_finish_announced,
				container, false);
		// 初始化视图
		initView(rootView);
		// 初始化事件
		initAction();
		// 设置数值
		if (bean != null) {
			// Without a bean, the views keep the defaults from the layout.
			setData(bean);
		}
		
		return rootView;
	}

	// 初始化视图
	private void initView(View rootView) {
		winningUserLogo     		=   (ImageView)rootView.findViewById(R.id.circle_goods_detail_announced_user);
		winningUserImage     		=   (CircleImageView)rootView.findViewById(R.id.circle_goods_detail_announced_user_icon);
		announceNum					=   (TextView)rootView.findViewById(R.id.circle_goods_detail_announced_luck_num);
		calcDetailBtn			=	(Button)rootView.findViewById(R.id.circle_goods_detail_announced_calc);
		announceUserName			=   (TextView)rootView.findViewById(R.id.goods_detail_announced_userName);
		announceUserId			    =   (TextView)rootView.findViewById(R.id.goods_detail_announced_userId);
		announceParticipateTimes 	=   (TextView)rootView.findViewById(R.id.goods_detail_announced_participateTimes);
		announceTime			    =   (TextView)rootView.findViewById(R.id.goods_detail_announced_time);
		goodsStage			    	=   (TextView)rootView.findViewById(R.id.goods_detail_announced_goodsStage);
	}

	// 初始化事件
	private void initAction() {
		// The calc-detail button is the only view whose clicks are routed to onClick.
		calcDetailBtn.setOnClickListener(this);
	}

	// 设置数值
	private void setData(final GoodsBean bean) {

		announceNum.setText(bean.getAnnounceCode());
		bitmapUtils.display(winningUserImage, bean.getUserPic());
		// The listener captures the bean passed to this call, so each updateUI points the avatar
		// at the latest winner. The degree and mobile extras are always sent as empty strings.
		winningUserImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, UserParticipateAct.class);
				intent.putExtra("userId", bean.getUserId());
				intent.putExtra("userImage", bean.getUserPic());
				intent.putExtra("userNickName", bean.getUserNickname());
				intent.putExtra("userDegree", "");
				intent.putExtra("userMobile", "");
				startActivity(intent);
			}
		});

		// Shows "--" when the IP text is null or empty. Otherwise the text is cut before its first
		// "IP" when that occurs past index 0, so "Shanghai IP…" becomes "Shanghai ". With no "IP",
		// or with "IP" at the very start, the text stays whole.
		String ip = "--";
		if (bean.getUserIp() != null && bean.getUserIp().length() > 0) {
			ip = bean.getUserIp();
			int index = ip.indexOf("IP");
			if(index > 0 ){
				ip = ip.substring(0, index);
			}
		}
		
		// A null or empty stage hides the round label. The other branch only sets text and never
		// makes the label visible again.
		if(bean.getGoodsStage() != null && !"".equals(bean.getGoodsStage())){
			goodsStage.setText("期号："+ bean.getGoodsStage());
		}else{
			goodsStage.setVisibility(View.GONE);
		}
		
		announceUserName.setText("获得者："+ bean.getUserNickname() + "(" +ip +")");
		// The user id view is always hidden, whatever the bean holds.
		announceUserId.setVisibility(View.GONE);
		// The Date constructor treats getAnnounceTime as milliseconds since the epoch. The pattern
		// uses Locale.CHINA.
		SimpleDateFormat sf  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		String userBuyCntString=bean.getWinUserBuyTimes();
		announceParticipateTimes.setText(Html.fromHtml("本期参与： <font color=#0084ff>"+ userBuyCntString+"</font>人次"));
		announceTime.setText("揭晓时间： "+sf.format(new Date(bean.getAnnounceTime()))); // yyyy-MM-dd HH:mm:ss
		
	}

	// 刷新界面
	public void updateUI(GoodsBean _bean) {
		// Must only be called after onCreateView, because setData uses the views and bitmapUtils
		// set up there.
		setData(_bean);
	}

	// 注入listener
	public void setOnEnterCalcDetailListener(
			CircleGoodsTopAreaFragment.EnterCalcDetailListener _listener) {
		this.listener = _listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circle_goods_detail_announced_calc://计算详情按钮
			if (listener != null) {
				// Always passes the fixed order id "0", not a value taken from the bean.
				listener.enterCalcDetail("0");
			}
			break;
		default:
			break;
		}
	}
}
