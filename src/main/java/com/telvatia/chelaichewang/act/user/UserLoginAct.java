/*
 * Login screen. It prefills the username from a comma-separated list cached in preferences and
 * offers that list in a picker. It checks the username and password, then sends the login request.
 * Success is read back from myApp.getUseInfoVo(); on success the login is reported to TalkingData
 * and the screen finishes with RESULT_OK. Third-party buttons appear only for installed apps, and
 * their clicks go through the static loginHandler as messages 14 to 16. The bind-telephone screen
 * posts 12 to the same handler to close this screen. Each onCreate overwrites loginHandler, so
 * only the most recently created instance gets messages.
 */
package com.telvatia.chelaichewang.act.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvatia.chelaichewang.AppTools;
import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.Tools.SharedPreferencesUtil;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import org.json.JSONException;
import org.json.JSONObject;

import standin.signin.ThirdPartySignIn;

/**
 * 登录: 账号密码登录 (记住最近3个账号), 第三方登录, 注册入口.
 * 登录成功返回 RESULT_OK, 返回键为 RESULT_CANCELED.
 */
public class UserLoginAct extends MyActivity {
	/** 12: 注册并登录成功; 14/15/16: QQ/微信/微博登录 */
	public static Handler loginHandler;

	/**
	 * Kept so the anonymous listeners below can pass the activity wherever a Context is needed.
	 */
	private Context context = this;
	private EditText login_et_usename, login_et_pwd;
	/**
	 * Taken from the launching intent's "select" extra and passed unchanged to the registration
	 * screen. It is not read anywhere else here.
	 */
	private String select;
	/**
	 * Holds the cached usernames split on commas. Entry 0 prefills the field and the whole array
	 * feeds the picker dialog. With an empty cache, "".split(",") gives [""], so nameCache[0]
	 * still exists and the field is set to empty.
	 */
	private String[] nameCache;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_login);
		// Null when the caller sent no "select" extra; it is passed on as is.
		select = getIntent().getStringExtra("select");
		// The no-argument Handler binds to the current thread's Looper, which is the main thread
		// in onCreate, so handleMessage runs on the UI thread.
		loginHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Posted by UserLoginBindTelephoneAct after a third-party account is bound and
				// logged in, when its fromAct is "login".
				case 12:
					setResult(RESULT_OK);
					finish();
					break;
				// 14 to 16 come from the third-party buttons set up in initView, which send 14 +
				// index.
				case 14:
					otherLogin("qq");
					break;
				case 15:
					otherLogin("weixin");
					break;
				case 16:
					otherLogin("weibo");
					break;
				}
			}
		};
		initBarView();
		initView();
	}

	private void initBarView() {
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through onBackPressed so the bar button also sets RESULT_CANCELED.
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.actionbar_tv_name)).setText("登录");
	}

	private void initView() {
		login_et_usename = (EditText) findViewById(R.id.login_et_usename);
		login_et_pwd = (EditText) findViewById(R.id.login_et_pwd);
		// The value is trimmed before splitting. For example, "alice,bob" gives ["alice","bob"]
		// and "alice" is prefilled.
		String cache = SharedPreferencesUtil.getString(GlobalConfig.APP, "usernameCache", "", context).trim();
		nameCache = cache.split(",");
		login_et_usename.setText(nameCache[0]);
		View login_nameCache = findViewById(R.id.login_nameCache);
		// Trimming first means a blank cache hides the picker.
		login_nameCache.setVisibility(cache.equals("") ? View.GONE : View.VISIBLE);
		login_nameCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picking an entry clears the password, because the typed one belonged to the
				// account shown before.
				new AlertDialog.Builder(context).setItems(nameCache, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						login_et_usename.setText(nameCache[which]);
						login_et_pwd.setText("");
					}
				}).show();
			}
		});

		findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		findViewById(R.id.login_toregiest).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserRegisterAct.class);
				intent.putExtra("select", select);
				startActivity(intent);
			}
		});

		// 与注册页一致: 未安装的第三方应用不显示
		int[] ways = { R.id.login_way_QQ, R.id.login_way_wechat, R.id.login_way_weibo };
		// Parallel to ways by index: QQ is 14, WeChat 15 and Weibo 16, matching the cases in
		// loginHandler.
		String[] packages = { "com.tencent.mobileqq", "com.tencent.mm", "com.sina.weibo" };
		boolean any = false;
		for (int i = 0; i < ways.length; i++) {
			// A final copy of the index is needed for capture by the anonymous listener.
			final int what = 14 + i;
			View way = findViewById(ways[i]);
			way.setVisibility(AppTools.checkPackage(context, packages[i]) ? View.VISIBLE : View.GONE);
			// Becomes true once any button is visible and stays true.
			any |= way.getVisibility() == View.VISIBLE;
			way.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sent through the static handler, the same path other senders use, rather
					// than calling otherLogin directly.
					loginHandler.sendEmptyMessage(what);
				}
			});
		}
		// The third-party section label is hidden when none of the three apps is installed.
		findViewById(R.id.login_way_name).setVisibility(any ? View.VISIBLE : View.GONE);
	}

	private void login() {
		String username = login_et_usename.getText().toString().trim();
		// The username is trimmed but the password is not, so leading and trailing spaces count as
		// part of the password.
		String password = login_et_pwd.getText().toString();
		if (!AppTools.checkStringNoNull(username)) {
			myApp.showToastInfo("请输入账号");
		} else if (!AppTools.checkStringNoNull(password)) {
			myApp.showToastInfo("请输入密码");
		} else {
			showProgressDialog();
			// The callback does not carry the user. Success is judged from myApp.getUseInfoVo()
			// after the request completes.
			myApp.getProtocol().requestUserInfoLogin(context, true, "login", username, password, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					// Hidden on every result, success or failure, before anything else.
					hideProgressDialog();
					// Both the success flag and loaded user info are required. Otherwise the
					// screen stays open with the fields untouched.
					if (isSucc && myApp.getUseInfoVo() != null) {
						TalkingDataAppCpa.onLogin("" + myApp.getUseInfoVo().getUserId());
						myApp.showToastInfo("登录成功");
						setResult(RESULT_OK);
						finish();
					}
					return true;
				}
			});
		}
	}

	/** 第三方登录; 未绑定手机号的账号由 requestUserInfoOtherLogin 转到绑定页 */
	private void otherLogin(String loginType) {
		// After authorization, the platform name and openId reported by the listener are used, not
		// the loginType argument.
		ThirdPartySignIn.authorize(context, loginType, new ThirdPartySignIn.Listener() {
			@Override
			public void onComplete(String platform, String openId) {
				myApp.getProtocol().requestUserInfoOtherLogin(context, true, "login", platform, openId, content(platform, openId),
						"login", new MyHttpCache.ResultListener() {
							@Override
							public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
								if (isSucc && myApp.getUseInfoVo() != null) {
									setResult(RESULT_OK);
									finish();
								}
								return true;
							}
						});
			}
		});
	}

	/** 第三方登录的 content 参数 (也存为 openId_type, 供自动登录) */
	static String content(String loginType, String openId) {
		// For example, content("qq", "abc") gives {"loginType":"qq","openId":"abc"}. If put
		// throws, the exception is printed and whatever was already added is returned.
		JSONObject json = new JSONObject();
		try {
			json.put("loginType", loginType);
			json.put("openId", openId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Both the back key and the bar button end here, so the caller always sees RESULT_CANCELED
	 * when the user backs out.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
