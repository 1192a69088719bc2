/*
 * Shows the single button for a circle that has not started, or whose draw is already over. A
 * click either opens a dialog to start a new circle or, when the goods are announced, asks the
 * host activity to reload the un-started goods data. The login check is skipped in that announced
 * case. The bean is read from the constructor or from the arguments, and the host must be a
 * CircleGoodsDetailAct.
 */
package com.telvatia.chelaichewang.act.goods.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telvatia.chelaichewang.CircleDialogGetter;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.goods.CircleGoodsDetailAct;
import com.telvatia.chelaichewang.act.user.UserLoginAct;
import com.telvatia.chelaichewang.bean.QuanZiBean;

public class CircleGoodsBottomUnStartFragment extends Fragment implements View.OnClickListener {
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";
	private static final String ARG_BEAN = "bean";

	private CircleGoodsDetailAct mActivity;
	private QuanZiBean bean;
	
	private Button startBtn;				//未开始商品开始参与按钮
	
	public CircleGoodsBottomUnStartFragment() {
	}

	public CircleGoodsBottomUnStartFragment(QuanZiBean bean) {
		this.bean = bean;
	}

	/**
	 * Returns a new instance of this fragment for the given bean.
	 */
	public static CircleGoodsBottomUnStartFragment newInstance(QuanZiBean bean) {
		CircleGoodsBottomUnStartFragment fragment = new CircleGoodsBottomUnStartFragment(bean);
		Bundle args = new Bundle();
		args.putString(ARG_SECTION_NUMBER, "更多");
		args.putSerializable(ARG_BEAN, bean);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mActivity = (CircleGoodsDetailAct) getActivity();
		if(bean == null && getArguments() != null) {
			bean = (QuanZiBean) getArguments().getSerializable(ARG_BEAN);
		}
		View rootView = inflater.inflate(R.layout.fragment_circle_goods_detail_bottom_unstart, container, false);
		
		initView(rootView);
		
		return rootView;
	}

	private void initView(View rootView) {
		startBtn = (Button) rootView.findViewById(R.id.circle_goods_detail_start_rightnow);
		
		initAction();
	}

	private void initAction() {
		startBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		boolean userLoginStatus = mActivity.getUserLoginStatus();
		// A logged-out user reaches the switch only when the goods are announced. isAnnounced
		// needs a non-null bean.
		if(!userLoginStatus && !isAnnounced()) {		//如果用户未登陆，跳转到登陆界面---当商品绝对已经结束时不用跳转登陆
			Intent intent = new Intent(mActivity, UserLoginAct.class);
			intent.putExtra("select", "home");
			startActivity(intent);
		} else {
			switch (v.getId()) {
			case R.id.circle_goods_detail_start_rightnow:			//发起参与，或者是进入抽奖
				if(isAnnounced()) {				//商品已经结束，用户不管是否登陆，都需要进入波浪
					enterUnstartStatus();
				} else {
					// The dialog's first content entry is the people count and its second is the
					// password, in that order.
					CircleDialogGetter.getUnstartCircleToStartDiolog(mActivity, new CircleDialogGetter.ConfirmListener2() {
						@Override
						public void confirmAction(Dialog dialog, String... contents) {
							String peopleNum = contents[0];
							String circlePwd = contents[1];
							startCircle(dialog, peopleNum, circlePwd);
						}
					}).show();
				}
				break;
	
			default:
				break;
			}
		}
	}

	/**
	 * 再次请求未开始商品的圈子信息，进入到波浪界面
	 */
	private void enterUnstartStatus() {
		// The reload goes by the goods gid, not the circle sid, with false as the second flag.
		mActivity.requestUnstartGoodsData(bean.getGid(), false);
	}

	/**
	 * 判断商品是否已经结束开奖
	 */
	private boolean isAnnounced() {
		String announceCode = bean.getUserWinCode();
		boolean isAnnounced = false;
		int goodsRemain = bean.getGoods_remain();
		// Both parts are needed. Win code "A1" with remain 0 counts as announced; the same code
		// with remain 2 does not, and neither does an empty code with remain 0.
		if(!TextUtils.isEmpty(announceCode) && goodsRemain == 0) {
			isAnnounced = true;
		} else {
			isAnnounced = false;
		}
		return isAnnounced;
	}

	/**
	 * 开启发起圈子
	 * @param peopleNum	圈子参与人数
	 * @param circlePwd	圈子密码
	 */
	protected void startCircle(Dialog dialog, String peopleNum, String circlePwd) {
		// Only the typed values and the dialog are passed; no sid or gid from the bean is sent.
		mActivity.requestStartCircle(dialog, peopleNum, circlePwd);
	}
}
