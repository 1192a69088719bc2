/*
 * Drives the bottom bar shown once a circle has started: join, invite by sharing, and a settings
 * button that only the circle's sponsor sees. onCreateView resolves the bean, asks the host
 * activity whether the current user is the sponsor, inflates the layout and wires the buttons.
 * Every click first checks login. Clicks from a logged-in user open dialogs or pages, and the
 * server work is handed to CircleGoodsDetailAct methods, which also receive the open dialog. The
 * host must be a CircleGoodsDetailAct, because onCreateView casts to it.
 */
package com.telvatia.chelaichewang.act.goods.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvatia.chelaichewang.CircleDialogGetter;
import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.cart.CartCircleOrderAct;
import com.telvatia.chelaichewang.act.goods.CircleGoodsDetailAct;
import com.telvatia.chelaichewang.act.user.ShareAct;
import com.telvatia.chelaichewang.act.user.UserLoginAct;
import com.telvatia.chelaichewang.bean.QuanZiBean;
import com.telvatia.chelaichewang.util.AES;

public class CircleGoodsBottomStartFragment extends Fragment implements View.OnClickListener {
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";
	private static final String ARG_BEAN = "bean";

	private CircleGoodsDetailAct mActivity;
	/**
	 * Set only in onCreateView. initAction reads it to show or hide the settings button, and
	 * onClick reads it to let a sponsor skip the password dialog.
	 */
	private boolean isSponsor;			//当前活动圈子的发起人
	private QuanZiBean bean;
	
	private Button participateBtn;			//圈子参与立即参与按钮
	private Button inviteBtn;				//圈子参与邀请好友按钮
	private RelativeLayout setttingBtnLay;	//圈子设置按钮容器
	private ImageView settingBtn;			//圈子设置
	
	public CircleGoodsBottomStartFragment() {
	}

	public CircleGoodsBottomStartFragment(QuanZiBean bean) {
		this.bean = bean;
	}
	
	/**
	 * Returns a new instance of this fragment for the given bean.
	 */
	public static CircleGoodsBottomStartFragment newInstance(QuanZiBean bean) {
		CircleGoodsBottomStartFragment fragment = new CircleGoodsBottomStartFragment(bean);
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
		// isSponsor is worked out once per view creation from the bean given at construction
		// or restored from the arguments.
		isSponsor = mActivity.judgeIsSponsor(bean);
		View rootView = inflater.inflate(R.layout.fragment_circle_goods_detail_bottom_start, container, false);
		
		initView(rootView);
		
		return rootView;
	}

	private void initView(View rootView) {
		participateBtn = (Button) rootView.findViewById(R.id.circle_goods_detail_participate_rightnow);
		inviteBtn = (Button) rootView.findViewById(R.id.circle_goods_detail_invite_rightnow);
		settingBtn = (ImageView) rootView.findViewById(R.id.circle_goods_detail_setting);
		setttingBtnLay = (RelativeLayout) rootView.findViewById(R.id.circle_goods_detail_setting_lay);
		
		initAction();
	}

	private void initAction() {
		participateBtn.setOnClickListener(this);
		inviteBtn.setOnClickListener(this);
		if(isSponsor) {								//设置按钮若果不是发起人不显示
			setttingBtnLay.setVisibility(View.VISIBLE);
			settingBtn.setOnClickListener(this);
		} else {
			setttingBtnLay.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Any click while logged out opens the login page instead, whichever button was pressed.
		boolean userLoginStatus = mActivity.getUserLoginStatus();
		if(!userLoginStatus) {		//如果用户未登陆，跳转到登陆界面进行登陆
			Intent intent = new Intent(mActivity, UserLoginAct.class);
			intent.putExtra("select", "home");
			startActivity(intent);
		} else {
			switch (v.getId()) {
			case R.id.circle_goods_detail_participate_rightnow:			//立即参与
				// Trace: buy_times 1 shows the purchase-limit toast. A value of 0 or below lets
				// the user through: a sponsor goes straight to the cart and anyone else is asked
				// for the circle password. This branch needs a non-null bean.
				if(bean.getBuy_times() == 0 || bean.getBuy_times() <0) {			//0表示可以参与该次来购买，1表示不可以。
					if(hasParticipate()) {	//已经参与了，进入购物车结算
						enterCartActivity(mActivity);		//跳到购物车
					} else if(isSponsor){		//发起的圈子，直接进入购物车
						enterCartActivity(mActivity);		//跳到购物车
					} else {
						// The dialog hands over the typed password as its first content entry, and
						// joinCircle sends it together with the circle's sid.
						CircleDialogGetter.getStartCircleParticipateDiolog(mActivity, new CircleDialogGetter.ConfirmListener2() {
							@Override
							public void confirmAction(Dialog dialog, String... contents) {
								String pwd = contents[0];
								joinCircle(dialog, pwd);
							}
						}).show();
					}
				} else {
					mActivity.myApp.showToastInfo("限购商品只能参与一次");
				}
				break;
			case R.id.circle_goods_detail_invite_rightnow:			//邀请：分享网址
				if(bean != null) {
					String title = bean.getQzTitle();
					String content = bean.getQzContent();
					String link = bean.getQzShareLink();
					// Needs at least one thumbnail; the first one becomes the share image.
					String imageUri = bean.getThumbGoods_image().get(0);		//模糊URI：html页面显示的图片
					if(imageUri.contains("img01") || imageUri.contains("img02")) {
						// Example: a URI that contains img01 and ends in a.jpg becomes one ending
						// in a.jpg_200x200.png. A URI without img01 or img02 is passed on
						// unchanged.
						imageUri += "_200x200.png";		//清晰URI：程序使用的图片
					}
					Log.e("title", "title===" +title + "====content===" + content + "===link===" + link + "===imageUri===" + imageUri );
					// No dialog appears if the title, content or link is empty; the image URI is
					// not checked.
					showShareDialog(mActivity, title, content, link, imageUri);
				}
				break;
			case R.id.circle_goods_detail_setting:				//设置
				// This only asks the activity for the people count and password of this sid; no
				// dialog is opened from this click.
				getPeopleNumAndPwd();
				break;
	
			default:
				break;
			}
		}
	}

	/**
	 * 判断该圈子用户是否参与
	 */
	private boolean hasParticipate() {
		// Any positive buy_times counts as joined; zero or a negative value counts as not joined.
		int times = bean.getBuy_times();		//0表示可以参与该次来购买，1表示不可以。
		boolean hasParticipate = false;
		if(times > 0) {
			hasParticipate = true;
		} else {
			hasParticipate = false;
		}
		return hasParticipate;
	}

	/**
	 * 开启圈子设置对话框
	 */
	public void setStartCircleSetttingDiolog(String pwd, String peopleNum) {
		// A confirm with an empty first entry is ignored. Otherwise the new people count is sent
		// along with the pwd that was passed in here, unchanged.
		CircleDialogGetter.getStartCircleSetttingDiolog(mActivity, pwd, peopleNum, new CircleDialogGetter.ConfirmListener2() {
			@Override
			public void confirmAction(Dialog dialog, String... contents) {
				String circleNum = contents[0];
				if(!TextUtils.isEmpty(circleNum)) {
					modifyCircleSetting(dialog, pwd, circleNum);
				}
			}
		}).show();
	}

	/**
	 * 解析圈子密码，从AES加密
	 * @param circlePwd
	 * @return
	 */
	protected String parseCirclePwdFromAES(String circlePwd) {
		String decryptPwd = null;
		try {
			// Decrypts the string's bytes, taken in the platform default charset, with the shared
			// key. Any failure, including a null input, is logged and returns null.
			decryptPwd = AES.decrypt(circlePwd.getBytes(), GlobalConfig.AESkey);		//解密数据
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("AES解密错误", "字符串====" + circlePwd);
		}
		return decryptPwd;
	}
	
	/**
	 * 请求参与人数和密码
	 */
	private void getPeopleNumAndPwd() {
		mActivity.requestPeopleNumAndPwd(bean.getSid());
	}

	/**
	 * 进入购物车界面
	 */
	public void enterCartActivity(CircleGoodsDetailAct mActivity) {
		// Nothing happens when the bean is null; otherwise the whole bean goes along as the
		// circleGoods extra.
		if(bean != null) {
			Intent intent = new Intent(mActivity, CartCircleOrderAct.class);
			intent.putExtra("circleGoods", bean);
			mActivity.startActivity(intent);
		}
	}

	/**
	 * 修改圈子参与人数【发起人设置】
	 */
	protected void modifyCircleSetting(Dialog dialog, String circlePwd, String peopleNum) {
		// The circle is identified by the bean's sid, so a non-null bean is required.
		mActivity.requestModifyCircleSetting(dialog, bean.getSid(), circlePwd, peopleNum);
	}

	/**
	 * 开启分享对话框
	 * @param mActivity
	 * @param qzTitle	商品名称
	 * @param qzContent	商品的概述
	 * @param qzShareLink	商品的分享连接
	 * @param imageUri	商品图片
	 */
	public void showShareDialog(Context mActivity, String qzTitle, String qzContent, String qzShareLink, String imageUri) {
		if(!TextUtils.isEmpty(qzTitle) && !TextUtils.isEmpty(qzContent) && !TextUtils.isEmpty(qzShareLink)) {			//如果传过来的参数都不为空，才显示分享对话框
			ShareAct shareAct = new ShareAct(mActivity, qzTitle, qzContent, qzShareLink, imageUri);
			shareAct.show();
		}
	}

	/**
	 * 加入圈子
	 * @param dialog	对话框
	 * @param pwd	 圈子密码
	 */
	protected void joinCircle(Dialog dialog, String pwd) {
		mActivity.requestJoinCircle(dialog, bean.getSid(), pwd);
	}

	/**
	 * 直接进入购物车详情--开新圈子
	 */
	public void enterCartActivity(CircleGoodsDetailAct mActivity, String goodsSid) {
		// Although it shares the name, this overload opens no page itself; it asks the activity to
		// request a new circle for goodsSid.
		mActivity.requestNewCircleGoods(goodsSid);
	}


	
}
