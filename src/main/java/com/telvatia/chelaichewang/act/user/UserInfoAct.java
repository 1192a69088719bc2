/*
 * Shows the signed-in user's profile screen: avatar, nickname, phone, default delivery address and
 * bank-card status, with each row opening another screen. onCreate wires the views and fills them
 * from the user object held by myApp, and onResume fetches that object again from the server and
 * calls setData, so edits made in the child screens show on return. Choosing an avatar goes
 * through CropperActivity; onActivityResult shows the cropped file and passes the string from
 * AppTools.GetImageStr to refreshImage, which uploads it and then reloads the user. Logging out
 * clears the user object, the saved credentials, the lock pattern and both carts, then finishes.
 */
package com.telvatia.chelaichewang.act.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatia.chelaichewang.AppTools;
import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.MyHttpCache.ResultListener;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.Tools.SharedPreferencesUtil;
import com.telvatia.chelaichewang.act.main.MainAct2;
import com.telvatia.chelaichewang.bean.AddressBean;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.UserBankBean;
import com.telvatia.chelaichewang.bean.UserBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.photo.CropperActivity;
import com.telvatia.chelaichewang.util.ImageUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import group.pals.android.lib.ui.lockpattern.prefs.SecurityPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoAct extends MyActivity implements OnClickListener {
	/**
	 * Holds this activity, for building dialogs and intents and for the preference helpers.
	 */
	private Context context = this;
	private TextView user_info_address_tv, user_info_nickname_tv,
			user_info_telephone_tv, user_info_bankcard_tv;
	private LinearLayout user_info_image, user_info_nickname,
			user_info_telephone, user_info_address, user_info_bankcard;
	private Button user_info_quit;
	private ImageView user_info_image_iv;
	/**
	 * Assigned only when the avatar row is tapped; onActivityResult dismisses it.
	 */
	private Dialog infoImageDlg;
	/**
	 * Created in onCreate before setData runs, because setData loads the avatar through it.
	 */
	BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_info);

		bitmapUtils = new BitmapUtils(context);
		// With the disk cache off, avatar images are not kept on disk; the placeholder icon shows
		// while an image loads and when loading fails.
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		initBarView();
		initView();
		// setData must run last: it writes to views that initView looks up, and it uses
		// bitmapUtils.
		setData();
	}

	public void initBarView() {
		TextView tv = (TextView) findViewById(R.id.actionbar_tv_name);
		tv.setText("个人中心");
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	/**
	 * Looks up each row and its label and wires its click. The bank-card row gets its listener
	 * only in setData, so tapping it does nothing while no user is loaded.
	 */
	public void initView() {
		user_info_image = (LinearLayout) findViewById(R.id.user_info_image);
		user_info_image_iv = (ImageView) findViewById(R.id.user_info_image_iv);
		user_info_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				user_info_image_click();
			}
		});

		user_info_nickname = (LinearLayout) findViewById(R.id.user_info_nickname);
		user_info_nickname_tv = (TextView) findViewById(R.id.user_info_nickname_tv);
		user_info_nickname.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 昵称
				Intent userNickName = new Intent(UserInfoAct.this,
						UserInfoNickNameAct.class);
				startActivity(userNickName);
			}
		});

		user_info_telephone = (LinearLayout) findViewById(R.id.user_info_telephone);
		user_info_telephone_tv = (TextView) findViewById(R.id.user_info_telephone_tv);
		user_info_telephone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(UserInfoAct.this,
						UserInfoTelEmailOldAct.class);
				startActivity(intent);
			}
		});

		user_info_address = (LinearLayout) findViewById(R.id.user_info_address);
		user_info_address_tv = (TextView) findViewById(R.id.user_info_address_tv);
		user_info_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(UserInfoAct.this,
						UserInfoAddressAct.class);
				// These extras tell the address screen it was opened from here, with agreeRecharge
				// set to "0"; that screen decides what they do.
				intent.putExtra("fromActivity", "userInfo");
				intent.putExtra("agreeRecharge", "0");
				startActivity(intent);
			}
		});

		user_info_bankcard = (LinearLayout) findViewById(R.id.user_info_bankcard);
		user_info_bankcard_tv = (TextView) findViewById(R.id.user_info_bankcard_tv);

		user_info_quit = (Button) findViewById(R.id.user_info_quit);
		user_info_quit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The listener passed here performs the logout; the dialog shows the confirmation
				// text.
				Dialog logoutDlg = myApp.getDialogGetter().getHintDialog(
						context, new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Switches the main screen to its home tab and posts message 1001
								// to the application handler before any user state is cleared.
								MainAct2.myHandler
										.sendEmptyMessage(Code.SELECT_HOME);
								MyApplication.mHandler
										.sendMessage(MyApplication.mHandler
												.obtainMessage(
														1001,
														""));

								// Resets the protocol, drops the user and nulls the cached
								// user_info.do content, so later reads find no signed-in user.
								myApp.getProtocol().reinitialize();
								myApp.setUseInfoVo(null);
								myApp.setProtocolContent(
										"user_info.do", null);
								if (myApp.getUseInfoVo() == null
										|| myApp.getUseInfoVo().equals("")) {
									// Clears the saved login: the lock pattern, the stored
									// username and password, and the openId_type entry.
									SecurityPrefs.setPattern(context,
											null);

									Editor editor = myApp.getPreferences()
											.edit();
									editor.putString("username", "");
									editor.putString("password", "");
									editor.commit();
									SharedPreferencesUtil.putString(
											GlobalConfig.APP,
											"openId_type",
											"", context);
									// Both carts are reset to the empty JSON array text "[]",
									// under cart_json and cart_notax_json, and each is saved with
									// its own editor commit.
									try {
										JSONArray temp_array_yg = new JSONArray(
												"[]");
										Editor editor_yg = myApp
												.getPreferences().edit();
										editor_yg.putString("cart_json",
												temp_array_yg.toString());
										editor_yg.commit();
										JSONArray temp_array_notax = new JSONArray(
												"[]");
										Editor editor_notax = myApp
												.getPreferences().edit();
										editor_notax.putString(
												"cart_notax_json",
												temp_array_notax
														.toString());
										editor_notax.commit();

									} catch (JSONException e1) {
										e1.printStackTrace();
									}
								}
								finish();
							}
						}, "您确定退出系统?", true
						);
				logoutDlg.show();

			}
		});


	}

	private void user_info_image_click() {
		// The order of the items sets the click positions: 0 is the album and 1 is the camera.
		String[] array = { "相册", "拍照" };
		infoImageDlg = myApp.getDialogGetter().getUserInfoImgDialog(context,
				new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(context, CropperActivity.class);
						// Position 0 asks CropperActivity to pick a photo and uses request 10001;
						// position 1 asks it to take one and uses 10002. onActivityResult handles
						// both codes the same way.
						switch (position) {
						case 0:
							intent.putExtra("PickWay", "PICK");
							startActivityForResult(intent, 10001);
							break;
						case 1:
							intent.putExtra("PickWay", "TAKE");
							startActivityForResult(intent, 10002);
							break;

						}
					}
				}, "设置头像", array);
		infoImageDlg.show();
	};

	@Override
	protected void onResume() {
		// Runs only while a user is loaded. On success the whole JSON reply is parsed by Gson into
		// a UserBean, stored in myApp and shown. The callback returns true for any successful
		// reply, even when the JSON is null.
		super.onResume();
		UserBean userbean = myApp.getUseInfoVo();
		if (userbean != null) {
			myApp.getProtocol().requestUserInfoLogout(context, true, "refresh",
					null, null, new ResultListener() {
						@Override
						public boolean OnResult(boolean is_succ,
								ResultListenerCodeEnum code) {
							boolean result = false;
							if (is_succ) {
								JSONObject json = myApp.getProtocol()
										.fetchUserInfoLogout();
								if (json != null) {
									Gson gson = new Gson();
									UserBean useInfoVo = gson.fromJson(
											json.toString(), UserBean.class);
									myApp.setUseInfoVo(useInfoVo);
									setData();
								}
								result = true;
							}
							return result;
						}
					});
		}
	}
	
	//设置数据
	public void setData() {
		// Shows nothing when there is no user. The address label reads "未添加" when the list is
		// empty. Otherwise it takes the address whose id equals the default id, joined as
		// province+area+city. For example, with two addresses where only the second matches, the
		// second one is shown. If none matches, the label keeps its earlier text.
		if (myApp.getUseInfoVo() != null) {
			bitmapUtils.display(user_info_image_iv, myApp.getUseInfoVo().getUser_icon());
			user_info_nickname_tv.setText(myApp.getUseInfoVo().getNickName());
			user_info_telephone_tv.setText(myApp.getUseInfoVo().getMobilePhone());
			List<AddressBean> list = myApp.getUseInfoVo()
					.getDeliver_address_array();
			if(list.size() == 0) {			//没有地址 
				user_info_address_tv.setText("未添加");
			}
			else {							//有地址
				for(int i = 0; i < list.size(); i++) {
					AddressBean addressBean = list.get(i);
					if(addressBean.getId().equals(myApp.getUseInfoVo().getDeliver_address_default())) {
						user_info_address_tv.setText(addressBean.getProvince()+addressBean.getArea()+addressBean.getCity());
					}
				}
			}

			List<UserBankBean> bankList = myApp.getUseInfoVo().getDeliver_bank_array();
			// The bank label only reflects whether the list is empty, not how many cards there
			// are.
			if (bankList.size()==0) {
				user_info_bankcard_tv.setText("未绑定");
			} else {
				user_info_bankcard_tv.setText("已绑定");
			}
			
			// Set again on every setData call, replacing the earlier listener.
			user_info_bankcard.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserInfoAct.this, UserBankCardAct.class);
					startActivity(intent);
				}
			});
			
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker dialog is dismissed first, whatever the result.
		infoImageDlg.dismiss();
		// Any result code other than RESULT_CANCELED is handled.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 10001:
			case 10002:
				try {	
					// CropperActivity returns the cropped file's path under CropperPhotoPath. The
					// image string is built before the path is checked. A null or empty path means
					// nothing is shown or uploaded, and any exception is swallowed, so the old
					// avatar stays.
					String cropped_image = data.getStringExtra("CropperPhotoPath");
					String img_64 = AppTools.GetImageStr(cropped_image);
					if (cropped_image != null && cropped_image.length()>0) {
						Bitmap bmp = ImageUtil.readBitMap(cropped_image);

						user_info_image_iv.setImageBitmap(bmp);
						// The local bitmap is shown at once, before the upload finishes.
						refreshImage(img_64);
					}
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	public void refreshImage(String path) {
		// user_id stays empty if reading the user throws, for example when no user is loaded. In
		// that case the login screen opens with select "user", and the upload below is still sent
		// with the empty id.
		String user_id = "";
		try {
			user_id = myApp.getUseInfoVo().getUserId();
		} catch (Exception e) {
			Intent intent = new Intent();
			intent.setClass(context, UserLoginAct.class);
			intent.putExtra("select", "user");
			startActivity(intent);
			e.printStackTrace();
		}
		myApp.getProtocol().requestUserInfoIcon(context, true, "user_icon",path , user_id, new ResultListener() {
			
			@Override
			public boolean OnResult(boolean is_succ, ResultListenerCodeEnum code) {
				if(is_succ){
					// After a successful upload, the user is fetched again through the
					// login-refresh request. The full JSON then replaces the stored UserBean and
					// the screen is refilled. A missing deliver_address_array key throws
					// JSONException before the user is stored; it is caught, so the old user is
					// kept.
					myApp.getProtocol().requestUserInfoLogin(context, true, "refresh", null, null, new ResultListener() {
						
						@Override
						public boolean OnResult(boolean is_succ, ResultListenerCodeEnum code) {
							if(is_succ){
								JSONObject jsonObject = myApp.getProtocol().fetchUserInfoLogin();
								if (jsonObject != null) {
									try {
										Gson gson = new Gson();
										JSONArray address_array = jsonObject
												.getJSONArray("deliver_address_array");
										List<AddressBean> addressList = new ArrayList<AddressBean>();
										for (int i = 0; i < address_array.length(); i++) {
											AddressBean bank = gson.fromJson(
													address_array.getString(i),
													AddressBean.class);
											addressList.add(bank);

										}
										UserBean userBean = gson
												.fromJson(
														jsonObject
																.toString(),
														UserBean.class);
										myApp.setUseInfoVo(userBean);
										setData();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								

							}
							return true;
						}
					});
				}
				// The upload callback returns false in every case, while the inner refresh
				// callback always returns true.
				return false;
			}
		});
	};
}
