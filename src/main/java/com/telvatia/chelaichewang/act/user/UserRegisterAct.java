/*
 * Runs a phone-number sign-up screen: the user enters a phone number, an SMS code, a password, an
 * optional registration code and an optional image captcha, and must tick the agreement box. On
 * start it asks the server for a captcha image; if one comes back, the captcha row is shown and
 * must be filled before an SMS code can be requested. A successful SMS request starts a one-second
 * countdown: a background Timer posts each tick to a main-thread Handler. Submitting registers the
 * account, then logs in with the same phone and password. It then notifies the login screen's
 * static handler and routes the main screen according to the "select" extra.
 */
package com.telvatia.chelaichewang.act.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatia.chelaichewang.AppTools;
import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.Tools.Tools;
import com.telvatia.chelaichewang.act.main.MainAct2;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterAct extends MyActivity{

	/**
	 * Alias of this activity, used for dialogs and protocol calls; the casts to MyActivity in
	 * refreshRegister depend on it being this activity.
	 */
	private Context context = this;
	/**
	 * Agreement checkbox state; it starts true to match the checked drawable set in initView, and
	 * registration is refused while it is false.
	 */
	private boolean isEable = true;
	/**
	 * Cleared on each SMS request and refilled from the code field when the user submits.
	 */
	private String smscode = null;
	private EditText et_account,et_pwd,register_et_identifyingcode,et_phone,et_registerCode, et_registerCodeImg;
	private TextView register_tv_getCode,user_register_protocal,
	login_about,login_explain,login_protocal;
	private ImageView user_register_protocal_image,
	register_tv_getCodeImg;
	private Button btn_left,register_bnt;
	/**
	 * account is never assigned from input in this class, so the register request sends the empty
	 * string for it.
	 */
	private String account = "",pwd,phone,registerCode;
	private LinearLayout login_way_name,login_way_QQ,
	login_way_wechat,login_way_weibo,ll_input_code, ll_input_codeImg;
	private Handler handler;
	/**
	 * Comes from the "select" intent extra and is read after login: "cart", "user" and "home" each
	 * route somewhere; null or any other value routes nowhere.
	 */
	private String select;

	private Dialog dialog = null;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_register);

		// Message 11 opens MainAct2 with an empty "mainAct" extra and closes this screen;
		// refreshLoginData sends it only when select is "home".
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 11:
					myApp.showToastInfo("正在进入应用...");
					Intent toMain = new Intent(
							UserRegisterAct.this,
							MainAct2.class);
					toMain.putExtra("mainAct", "");
					startActivity(toMain);
					UserRegisterAct.this.finish();
					break;
				default:
					break;
				}
			}
		};

		select = getIntent().getStringExtra("select");

		initBarView();
		initView();

	}

	private void initBarView() {
		btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView actionbar_tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
		actionbar_tv_name.setText("注册账号");
	}

	private void initView() {
		ll_input_codeImg = (LinearLayout) findViewById(R.id.register_ll_input_codeImg);
		et_registerCodeImg = (EditText) findViewById(R.id.register_et_identifyingcodeImg);
		register_tv_getCodeImg = (ImageView) findViewById(R.id.register_tv_getCodeImg);
		register_tv_getCodeImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				getImgCode();
			}});


		ll_input_code = (LinearLayout) findViewById(R.id.register_ll_input_code);
		et_phone = (EditText) findViewById(R.id.register_et_phone);
		et_registerCode = (EditText) findViewById(R.id.register_et_registerCode);
		register_tv_getCode = (TextView) findViewById(R.id.register_tv_getCode);
		// Validates the phone number, then ignores taps while the countdown runs; otherwise it
		// drops any earlier SMS code and requests a new one.
		register_tv_getCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = et_phone.getText().toString();
				if (!AppTools.checkStringNoNull(phone)) {
					myApp.showToastInfo(getString(R.string.register_phone));
				} else if (!AppTools.chekPhone(phone)){
					myApp.showToastInfo(getString(R.string.user_add_address_phone));
				} else {
					if (!isTimerRun)
					{
						smscode = null;
						// The field is assigned further down in initView, but no click can arrive
						// before initView returns, so it is set by then.
						register_et_identifyingcode.getText().clear();
						refreshData();
					}
				}
			}
		});
		register_et_identifyingcode = (EditText) findViewById(R.id.register_et_identifyingcode);
		user_register_protocal_image = (ImageView) findViewById(R.id.user_register_protocal_image);
		user_register_protocal_image.setBackgroundResource(R.drawable.cart_pay_balance_checked);
		user_register_protocal_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEable) {
					user_register_protocal_image.setBackgroundResource(R.drawable.cart_pay_balance_unchecked);
					isEable = false;
				} else {
					user_register_protocal_image.setBackgroundResource(R.drawable.cart_pay_balance_checked);
					isEable = true;
				}
			}
		});
		et_pwd = (EditText) findViewById(R.id.register_et_pwd);
		user_register_protocal = (TextView) findViewById(R.id.user_register_protocal);
		user_register_protocal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog sits at the bottom, full width, and is 180 pixels shorter than the
				// display; for example, a 1920-pixel display gives a 1740-pixel dialog. The three
				// login_* links below use the same layout.
				dialog = new UserRegisterProtocalDialog(context,R.style.shareDialogTheme, GlobalConfig.REGISTERPROTOCAL);
				dialog.show();
				WindowManager m = getWindowManager();
				Display d = m.getDefaultDisplay();
				WindowManager.LayoutParams p = dialog.getWindow()
						.getAttributes();
				p.gravity = Gravity.BOTTOM;
				p.width = d.getWidth();
				p.height = d.getHeight() - 180;
				dialog.getWindow().setAttributes(p);
			}
		});

		register_bnt = (Button) findViewById(R.id.register_bnt);
		register_bnt.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("DefaultLocale")
			@Override
			public void onClick(View v) {
				phone = et_phone.getText().toString();
				smscode = register_et_identifyingcode.getText().toString();
				pwd = et_pwd.getText().toString();
				registerCode = et_registerCode.getText().toString();
				
				// A phone number entered as registration code gets the "CC" prefix
				if (registerCode != null && registerCode.length() > 2) {
					String code = registerCode.substring(0,2);

					if (!code.toUpperCase().equals("CC")) {
						if (AppTools.checkStringNoNull(registerCode))
						{
							if (AppTools.chekPhone(registerCode))
							{
								registerCode = "CC" + registerCode;
							}
						}
					}
				}
				
				// The checks run in order and only the first failure is shown; registration is
				// sent only when every check passes.
				if (!AppTools.checkStringNoNull(phone)) {
					myApp.showToastInfo(getString(R.string.register_phone));
				} else if (!AppTools.chekPhone(phone)){
					myApp.showToastInfo(getString(R.string.user_add_address_phone));
				} else if (!AppTools.checkStringNoNull(smscode)) {
					myApp.showToastInfo("验证码不能为空");
				} else if (!AppTools.checkName8_20(pwd)) {
					myApp.showToastInfo(getString(R.string.register_pwd));
				}else if (!AppTools.checkStringNoNull(pwd)) {
					myApp.showToastInfo(getString(R.string.register_et_err_pwd));
				} else if (!isEable) {
					myApp.showToastInfo("请勾选同意《车来车网用户协议》");
				} else {
					refreshRegister();
				}
			}
		});

		login_way_name = (LinearLayout) findViewById(R.id.login_way_name);

		login_way_QQ = (LinearLayout) findViewById(R.id.login_way_QQ);
		login_way_wechat = (LinearLayout) findViewById(R.id.login_way_wechat);
		login_way_weibo = (LinearLayout) findViewById(R.id.login_way_weibo);

		// Each third-party row is hidden when its app package is not installed, and the whole
		// group is hidden when none of the three is installed.
		if (!AppTools.checkPackage(UserRegisterAct.this, "com.tencent.mobileqq"))
			login_way_QQ.setVisibility(View.GONE);
		if (!AppTools.checkPackage(this, "com.tencent.mm"))
			login_way_wechat.setVisibility(View.GONE);
		if (!AppTools.checkPackage(this, "com.sina.weibo"))
			login_way_weibo.setVisibility(View.GONE);
		
		if (!AppTools.checkPackage(this, "com.sina.weibo")
				&& !AppTools.checkPackage(this,"com.tencent.mm")
				&& !AppTools.checkPackage(UserRegisterAct.this, "com.tencent.mobileqq"))
			login_way_name.setVisibility(View.GONE);
		

		login_way_QQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Codes 14, 15 and 16 are handled by the login screen's handler; this screen
				// closes so that the login screen carries on from there.
				UserLoginAct.loginHandler
				.sendEmptyMessage(14);
				finish();
			}
		});
		login_way_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				UserLoginAct.loginHandler
				.sendEmptyMessage(15);
				finish();
			}
		});
		login_way_weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				UserLoginAct.loginHandler.sendEmptyMessage(16);
				finish();
			}
		});


		login_about = (TextView) findViewById(R.id.login_about);
		login_explain = (TextView) findViewById(R.id.login_explain);
		login_protocal = (TextView) findViewById(R.id.login_protocal);

		login_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = new UserRegisterProtocalDialog(context,R.style.shareDialogTheme, GlobalConfig.ABOUTUS);
				dialog.show();
				WindowManager m = getWindowManager();
				Display d = m.getDefaultDisplay();
				WindowManager.LayoutParams p = dialog.getWindow()
						.getAttributes();
				p.gravity = Gravity.BOTTOM;
				p.width = d.getWidth();
				p.height = d.getHeight() - 180;
				dialog.getWindow().setAttributes(p);
			}
		});

		login_explain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = new UserRegisterProtocalDialog(context,R.style.shareDialogTheme, GlobalConfig.GUARANTEED);
				dialog.show();
				WindowManager m = getWindowManager();
				Display d = m.getDefaultDisplay();
				WindowManager.LayoutParams p = dialog.getWindow()
						.getAttributes();
				p.gravity = Gravity.BOTTOM;
				p.width = d.getWidth();
				p.height = d.getHeight() - 180;
				dialog.getWindow().setAttributes(p);
			}
		});

		login_protocal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = new UserRegisterProtocalDialog(context,R.style.shareDialogTheme, GlobalConfig.AGREEMENT);
				dialog.show();
				WindowManager m = getWindowManager();
				Display d = m.getDefaultDisplay();
				WindowManager.LayoutParams p = dialog.getWindow()
						.getAttributes();
				p.gravity = Gravity.BOTTOM;
				p.width = d.getWidth();
				p.height = d.getHeight() - 180;
				dialog.getWindow().setAttributes(p);
			}
		});
		
		// This first captcha fetch decides whether the captcha row is shown and whether
		// refreshData demands captcha input.
		getImgCode();
	}

	/**
	 * java.util.Timer runs its tasks on its own thread, so each tick only decrements time and
	 * posts to iniTime, which updates the view on the main thread.
	 */
	private Timer timer = null;
	@SuppressLint("HandlerLeak")
	Handler iniTime = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setLavetime(time);
		}
	};
	/**
	 * Cancels any earlier timer and reads the starting seconds from the code_time string resource,
	 * which must parse as an integer. It shows that value at once, then ticks every second after a
	 * one-second delay. With 60, the label shows 60, then 59 a second later, and at 0 setLavetime
	 * stops the timer.
	 */
	private void runTimer()
	{
		if (timer != null)
		{
			timer.cancel();
		}
		timer = new Timer();
		isTimerRun=true;
		String a=UserRegisterAct.this.getResources().getString(R.string.code_time);
		time = Integer.valueOf(a);
		register_tv_getCode.setTextColor(getResources().getColor(R.color.app_color));
		setLavetime(time);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				time--;
				iniTime.sendEmptyMessage(0);
			}
		}, 1000, 1000);
	}
	private boolean isTimerRun = false;
	/**
	 * A positive count shows the seconds with the "again" suffix. Zero or below cancels the timer,
	 * clears isTimerRun so the SMS button works again, and shows the resend text.
	 */
	private void setLavetime(int time)
	{
		if (time > 0 )
		{
			register_tv_getCode.setText(time+getString(R.string.register_codeagain));
		}else
		{
			if (timer != null)
			{
				timer.cancel();
				timer = null;
			}
			isTimerRun = false;
			register_tv_getCode.setText(getText(R.string.register_codeagain_down));
		}
	}
	private int time = 0;
	
	/**
	 * Stopping the timer and removing queued tick messages keeps late ticks from touching views
	 * after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		iniTime.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Set by getImgCode when the server returns a captcha image; while true, refreshData will not
	 * send an SMS request without captcha text.
	 */
	private boolean isImgCode = false;
	private void refreshData() {
		
		String imgCode = et_registerCodeImg.getText().toString().trim();
		if (isImgCode == true) {
			// trim() of toString() never yields null, so only the empty check matters here.
			if(imgCode == null || imgCode.equals("")) {
				myApp.showToastInfo("请输入图像中的验证码");
				return;
			}
		}
		
		// The request carries the phone number, the captcha text and the purpose "register". A
		// res_code other than 1 shows the server message. A response that carries captcha_img
		// replaces the captcha image and starts no countdown. Otherwise the countdown starts and
		// the phone and captcha fields are locked.
		myApp.getProtocol().fetchCodeRegMobileCode(context, true, phone, imgCode, "register",
				new MyHttpCache.ResultListener() {
			
			@Override
			public boolean OnResult(boolean isNextLoad, ResultListenerCodeEnum code) {
				
				if (isNextLoad) {
					JSONObject jsonObject=myApp.getProtocol()
							.fetchCodeRegMobileCode();
					
					if (jsonObject != null)
					{
						if (1
								!= jsonObject.optInt("res_code")) {
							myApp.showToastInfo(jsonObject.optString("res_msg"));
						} else { 
							if (!jsonObject.isNull("captcha_img")) {
								myApp.showToastInfo(jsonObject.optString("res_msg"));
								Bitmap bitmap;
								try {
									String imgCode = jsonObject.getString("captcha_img");
									bitmap = Tools.stringtoBitmap(imgCode);
									register_tv_getCodeImg.setImageBitmap(bitmap);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								runTimer();
								et_registerCodeImg.setEnabled(false);
								et_phone.setEnabled(false);
							}
						}
					}					

				} else {
					// On a failed request the captcha field is enabled again so the user can
					// retype it.
					et_registerCodeImg.setEnabled(true);
				}
				return false;
			}
		});
	}

	// With update set, logs in first and then handles the login result
	private void refreshLoginData(final boolean update, final String username, final String pass, final String giftUrl) {
		// update true always sends the login request. When that request completes with isNextLoad,
		// the callback calls this method again with update false, which reads the stored login
		// result. A false update with no stored result also sends the request.
		if (!update && myApp.getProtocol().fetchUserInfoLogin() != null) {
			JSONObject rootJson = myApp.getProtocol().fetchUserInfoLogin();
			if (rootJson != null)
			{
				if (1 != rootJson.optInt("res_code"))
				{
					myApp.showToastInfo(rootJson.optString("res_msg"));
				}else{
					// Message 12 tells the login screen that login succeeded; then the user id is
					// reported as a registration to the analytics SDK.
					Message msg = new Message();
					msg.what = 12;
					UserLoginAct.loginHandler.sendMessage(msg);
					
					String encrypt = myApp.getUseInfoVo().getUserId();
					TalkingDataAppCpa.onRegister(encrypt+"");
					
					myApp.showToastInfo("正在进入应用...");
					try {
						// "cart" and "user" switch MainAct2's tab through its static handler, and
						// "home" goes through this screen's message 11. An exception thrown here
						// falls back to SELECT_HOME.
						if (select!=null&&!"".equals(select)) {
							
							if (select.equals("cart")) {
								MainAct2.myHandler.sendEmptyMessage(Code.SELECT_CART);
							}else if(select.equals("user")){
								MainAct2.myHandler.sendEmptyMessage(Code.SELECT_USER);
							}else if(select.equals("home")){
								Message m = new Message();
								m.what = 11;
								handler.sendMessage(m);
							}
						}
					} catch (Exception e) {
						MainAct2.myHandler.sendEmptyMessage(Code.SELECT_HOME);
					}
					// optString returns "" for a missing key, so giftUrl is never null here; only
					// "1" sets the gift dialog flag.
					if (giftUrl.equals("1")) {
						Code.isShowGiftDig = true;
					}
					// RESULT_OK lets the starting activity know that registration and login both
					// succeeded.
					setResult(RESULT_OK);
					finish();
				}
				
			}
		} else {
			myApp.getProtocol().requestUserInfoLogin(context, true, "login", username, pass, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isNextLoad, ResultListenerCodeEnum code) {
					if (isNextLoad) {
						refreshLoginData(false, username, pass, giftUrl);
						return true;
					}
					return false;
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// The result is set to RESULT_CANCELED, so a caller waiting for a result treats backing
		// out as a cancel.
		super.onBackPressed();
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key press also records RESULT_CANCELED before finishing; other keys go straight
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Asks the server for a registration captcha. When the reply has captcha_img, the string is
	 * decoded into a bitmap with Tools.stringtoBitmap, the row is shown and isImgCode is set. A
	 * failed request hides the row and clears the flag. A success without an image leaves both as
	 * they were.
	 */
	private void getImgCode() {
		myApp.getProtocol().fetchRegCaptcha(context, true, new MyHttpCache.ResultListener() {
			
			@Override
			public boolean OnResult(boolean isNextLoad, ResultListenerCodeEnum code) {
				if (isNextLoad) {
					JSONObject rootJson = myApp.getProtocol()
							.fetchRegCaptcha();

					if (rootJson != null && !rootJson.equals("")) {
						if (!rootJson.isNull("captcha_img")) {
							isImgCode = true;
							ll_input_codeImg.setVisibility(View.VISIBLE);
							Bitmap bitmap;
							try {
								String imgCode = rootJson.getString("captcha_img");
								bitmap = Tools.stringtoBitmap(imgCode);
								register_tv_getCodeImg.setImageBitmap(bitmap);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					ll_input_codeImg.setVisibility(View.GONE);
					isImgCode = false;
					return false;
				}
				return true;
			}
		});
	}
	
	/**
	 * Shows a progress dialog and hides it on whatever result comes back; a null result code ends
	 * the flow without a message.
	 */
	private void refreshRegister() {
		((MyActivity)context).showProgressDialog();
		myApp.getProtocol().requestUserRegister(context, true, account, pwd, phone, smscode, registerCode, new MyHttpCache.ResultListener() {
			
			@Override
			public boolean OnResult(boolean isNextLoad, ResultListenerCodeEnum code) {
				
				((MyActivity)context).hideProgressDialog();
				
				if (isNextLoad) {
					if (code == null)
						return false;
					
					JSONObject rootJson = myApp
							.getProtocol().fetchUserRegister();
					if (rootJson != null && !rootJson.equals("")) {
						if (1 != rootJson.optInt("res_code")) {
							myApp.showToastInfo(rootJson.optString("res_msg"));
							
							return false;
						}else
						{
							// On success the server's giftUrl is passed along, and login starts
							// with the phone number as the username and the password just entered.
							String giftUrl = rootJson.optString("giftUrl");
							refreshLoginData(true, phone, pwd,giftUrl);
							return true;
						}
					}
				} else {
					// After a failed register request the captcha field is enabled again, undoing
					// the lock applied when the SMS code was sent.
					et_registerCodeImg.setEnabled(true);
					return false;
				}
				return true;
				
			}
		});
	}
	

}
