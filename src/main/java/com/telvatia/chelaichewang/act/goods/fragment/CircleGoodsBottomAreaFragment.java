/*
 * Picks which bottom bar the circle goods detail screen shows and swaps it into place. The bean
 * comes from the constructor or, when the fragment is rebuilt without it, from the serialized
 * arguments. isStartStatus turns the bean into a started or not-started flag. initView then puts
 * either the start or the un-start child fragment into the content container, under the activity's
 * tag for that fragment. updateUI runs the same choice again for a new bean.
 */
package com.telvatia.chelaichewang.act.goods.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.goods.CircleGoodsDetailAct;
import com.telvatia.chelaichewang.bean.QuanZiBean;

public class CircleGoodsBottomAreaFragment extends Fragment {
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";
	private static final String ARG_BEAN = "bean";

	private CircleGoodsDetailAct mActivity;
	private QuanZiBean bean;
	
	
	public CircleGoodsBottomAreaFragment() {
	}

	public CircleGoodsBottomAreaFragment(QuanZiBean bean) {
		this.bean = bean;
	}

	/**
	 * Returns a new instance of this fragment for the given bean.
	 */
	public static CircleGoodsBottomAreaFragment newInstance(QuanZiBean bean) {
		// The bean is kept both in the field and as a Serializable argument, so a copy that the
		// system rebuilds through the no-argument constructor can still get it back in
		// onCreateView.
		CircleGoodsBottomAreaFragment fragment = new CircleGoodsBottomAreaFragment(bean);
		Bundle args = new Bundle();
		args.putString(ARG_SECTION_NUMBER, "更多");
		args.putSerializable(ARG_BEAN, bean);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mActivity = (CircleGoodsDetailAct) getActivity();
		// A non-null field wins; the arguments are read only when the field is empty, as after the
		// fragment is rebuilt.
		if(bean == null && getArguments() != null) {
			bean = (QuanZiBean) getArguments().getSerializable(ARG_BEAN);
		}
		View rootView = inflater.inflate(R.layout.fragment_circle_goods_detail_bottom_area, container, false);
		
		initView(isStartStatus(bean));				//底部区域显示分为两种状态-----未开始out、已开始inout
		return rootView;
	}
	
	/**
	 * 底部区域界面判断是否属于商品已经开抢状态:依据1）有无sid，有没有未开抢的圈子；然后依据2）userWinCode、是否还有剩余商品
	 */
	private boolean isStartStatus(QuanZiBean bean) {
		// Net effect: the result is true only when sid has non-blank text and goods_remain is
		// above zero, because a positive remain also satisfies the middle clause. Example: sid "8"
		// with remain 3 gives true; remain 0 gives false whatever userWinCode holds; a null bean
		// or a blank sid gives false, which leads to the un-start bar.
		boolean isStart = false;
		if(bean != null) {
			String sid = bean.getSid();
			if(!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(sid.trim()) 		//有sid即有参与编号
				&& (TextUtils.isEmpty(bean.getUserWinCode()) 					//有编号说明已结束，无编号没结束
					|| bean.getGoods_remain() != 0)) {							//无剩余商品说明已结束，有剩余商品未结束
				if(bean.getGoods_remain() > 0) {
					isStart = true;
				}
			}
		}
		return isStart;
	}

	/**
	 * 初始化界面，分两种状态inout、out
	 */
	private void initView(boolean isStart) {
		if(isStart) {
			showStartArea();
		} else {
			showUnStartArea();
		}
	}
	
	/**
	 * 开始--参与圈子
	 */
	private void showStartArea() {
		// The replace uses the manager this fragment is attached to, not its child manager. The
		// commit runs asynchronously, and allowing state loss lets it go ahead even after the host
		// has saved its state.
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		CircleGoodsBottomStartFragment circleGoodsBottomStartFragment = CircleGoodsBottomStartFragment.newInstance(bean);
		fragmentTransaction.replace(R.id.circle_goods_detail_bottom_content, circleGoodsBottomStartFragment, CircleGoodsDetailAct.BOTTOM_START_FRAGMENT);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * 未开始--发起参与圈子
	 */
	private void showUnStartArea() {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		CircleGoodsBottomUnStartFragment circleGoodsBottomUnStartFragment = CircleGoodsBottomUnStartFragment.newInstance(bean);
		fragmentTransaction.replace(R.id.circle_goods_detail_bottom_content, circleGoodsBottomUnStartFragment, CircleGoodsDetailAct.BOTTOM_UNSTART_FRAGMENT);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * A null bean is ignored and the current bar stays. Otherwise the bean is replaced, and a new
	 * child fragment always replaces the old one, even when the state has not changed.
	 */
	public void updateUI(QuanZiBean bean) {
		if(bean != null) {
			this.bean = bean;
			initView(isStartStatus(bean));
		}
	}

}
