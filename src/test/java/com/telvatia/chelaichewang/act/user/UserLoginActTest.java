/*
 * Covers signing in and out: registration with a captcha and an SMS code, password login, logout,
 * binding a third-party account to a phone, the remembered-accounts list and the input checks in
 * AppTools. Codes are not guessed; they are read back from the local backend's latest captcha and
 * sms_codes rows. State is checked in the app's preferences, the stored user info and the backend
 * user rows. The login helper at the end calls the protocol directly, so the account cache can be
 * built without opening screens.
 */
package com.telvatia.chelaichewang.act.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvatia.chelaichewang.AppTools;
import com.telvatia.chelaichewang.AppTestRunner;
import com.telvatia.chelaichewang.Device;
import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.main.MainAct2;
import com.telvatia.chelaichewang.act.main.MainIntroFragment2;
import com.telvatia.chelaichewang.act.main.MainUserFragment;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;

import backend.Backend;

import group.pals.android.lib.ui.lockpattern.prefs.SecurityPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class UserLoginActTest {
	private Backend backend;
	private MyApplication myApp;
	private final Device d = new Device();

	@Before
	public void setUp() throws Exception {
		backend = Backend.local();
		myApp = MyApplication.getInstance();
	}

	/**
	 * Returns a field of the newest row of a backend list; an empty list makes it throw.
	 */
	private String latest(String key, String field) {
		return backend.list(key).get(backend.list(key).size() - 1).getAsJsonObject().get(field).getAsString();
	}

	@Test
	public void registerThenTheNewUserIsLoggedIn() throws Exception {
		UserLoginAct login = (UserLoginAct) d.start(new Intent(myApp, UserLoginAct.class));
		d.tap("login_toregiest");
		assertTrue(d.waitFor(() -> d.find("register_tv_getCodeImg") != null));
		d.tap("user_register_protocal");
		assertEquals(GlobalConfig.REGISTERPROTOCAL, shadowOf((WebView) d.find("webView")).getLastLoadedUrl());
		// Reading with the "\A" delimiter takes the whole page as one token, so the protocol text
		// must contain the agreement title.
		assertTrue(new Scanner(new URL(GlobalConfig.REGISTERPROTOCAL).openStream(), "UTF-8").useDelimiter("\\A").next().contains("用户注册协议"));
		d.tap("关闭");
		d.type("register_et_phone", "13900000009");
		// The captcha to type is the newest one the backend issued when the register screen asked
		// for its image.
		d.type("register_et_identifyingcodeImg", latest("captchas", "code"));
		d.tap("register_tv_getCode");
		// Waits until the backend has issued an SMS code, which the next step types in.
		assertTrue(d.waitFor(() -> backend.list("sms_codes").size() > 0));
		d.type("register_et_identifyingcode", latest("sms_codes", "code"));
		d.type("register_et_pwd", "abcd1234");
		d.tap("register_bnt");

		assertTrue(d.waitFor(() -> myApp.getUseInfoVo() != null));
		assertEquals("13900000009", myApp.getUseInfoVo().getUserName());
		assertEquals("13900000009", myApp.getPreferences().getString("username", ""));
		// A successful registration logs the new user in and closes the login screen as well.
		assertTrue(login.isFinishing());
		JsonObject user = backend.find("users", "userName", "13900000009");
		assertEquals(myApp.getUseInfoVo().getUserId(), user.get("userId").getAsString());
	}

	@Test
	public void registerRefusesAWrongCaptcha() throws Exception {
		d.start(new Intent(myApp, UserLoginAct.class));
		d.tap("login_toregiest");
		assertTrue(d.waitFor(() -> d.find("register_tv_getCodeImg") != null));
		String captcha = latest("captchas", "code");
		d.type("register_et_phone", "13900000009");
		// Always differs from the real code: "0000" unless that is the code, in which case "1111".
		d.type("register_et_identifyingcodeImg", captcha.equals("0000") ? "1111" : "0000");
		d.tap("register_tv_getCode");
		// A wrong captcha must also make the backend issue a new captcha, and no SMS code may be
		// sent.
		assertTrue(d.waitFor(() -> toast("图形验证码错误, 请重新输入") && !latest("captchas", "code").equals(captcha)));
		assertEquals(0, backend.list("sms_codes").size());
	}

	@Test
	public void aWrongPasswordIsRefusedWithTheServersMessageThenTheRightOneLogsIn() throws Exception {
		UserLoginAct login = (UserLoginAct) d.start(new Intent(myApp, UserLoginAct.class));
		d.type("login_et_usename", "13800000001");
		d.type("login_et_pwd", "000000");
		d.tap("login_btn");
		assertTrue(d.waitFor(() -> toast("用户名或密码错误")));
		assertNull(myApp.getUseInfoVo());
		// A failed login must not save a username.
		assertEquals("", myApp.getPreferences().getString("username", ""));
		assertFalse(login.isFinishing());

		d.type("login_et_pwd", "123456");
		d.tap("login_btn");
		assertTrue(d.waitFor(() -> login.isFinishing()));
		assertEquals("10001", myApp.getUseInfoVo().getUserId());
		// The login screen closes with RESULT_OK for its caller.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void logOutClearsTheSavedLoginTheCartAndTheLockPattern() throws Exception {
		// Seeds a saved login, a cart and a lock pattern, so the main screen signs in by itself
		// and logout has something to clear.
		myApp.getPreferences().edit().putString("username", "13800000001").putString("password", "123456")
				.putString("cart_json", "[{\"goods_id\":\"4\",\"buyTimes\":1}]").commit();
		SecurityPrefs.setPattern(myApp, "1235".toCharArray());
		// the tab fragments are kept in static fields: a new main screen needs new ones
		for (Class<?> tab : new Class<?>[] { MainIntroFragment2.class, MainUserFragment.class }) {
			// Clears the static field holding each tab fragment, so MainAct2 creates new ones.
			Field fragment = tab.getDeclaredField("fragment");
			fragment.setAccessible(true);
			fragment.set(null, null);
		}
		d.start(new Intent(myApp, MainAct2.class));
		assertTrue(d.waitFor(() -> myApp.getUseInfoVo() != null));
		d.tap("main_radioBut_my");
		assertTrue(d.waitFor(() -> d.find("昵称：小明") != null));
		d.tap("user_icon");
		d.tap("user_info_quit");
		d.tap("确定");

		assertTrue(d.top() instanceof MainAct2);
		assertNull(myApp.getUseInfoVo());
		// After logout the saved username and password are empty strings rather than removed, and
		// the cart is an empty JSON array.
		assertEquals("", myApp.getPreferences().getString("username", null));
		assertEquals("", myApp.getPreferences().getString("password", null));
		assertEquals("[]", myApp.getPreferences().getString("cart_json", null));
		assertFalse(myApp.getSharedPreferences("lockpattern_security", 0).contains("pattern"));
		// The remembered-accounts list keeps the account, with a trailing comma, after logout.
		assertEquals("13800000001,", myApp.getPreferences().getString("usernameCache", ""));
	}

	@Test
	public void aNewQQAccountBindsAPhoneAndLogsIn() throws Exception {
		// Registers a stub package for the third-party client, so the login screen treats that
		// client as installed.
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(myApp.getPackageManager()).installPackage(qq);
		UserLoginAct login = (UserLoginAct) d.start(new Intent(myApp, UserLoginAct.class));
		d.tap("QQ登录");
		assertTrue(d.waitFor(() -> d.top() instanceof UserLoginBindTelephoneAct));
		d.type("bind_tel", "13800000002");
		d.tap("bind_tel_code_tv");
		assertTrue(d.waitFor(() -> backend.list("sms_codes").size() > 0));
		d.type("bind_tel_code", latest("sms_codes", "code"));
		d.tap("bind_tel_but");

		assertTrue(d.waitFor(() -> login.isFinishing()));
		// The bound phone belongs to user 10002, so binding signs in as that existing user.
		assertEquals("10002", myApp.getUseInfoVo().getUserId());
		// The saved login type is JSON that includes the provider's name in quotes.
		assertTrue(myApp.getPreferences().getString("openId_type", "").contains("\"qq\""));
	}

	@Test
	public void theLastThreeAccountsAreRememberedNewestFirstAndTheLastLoginIsSaved() throws Exception {
		for (String phone : new String[] { "13800000003", "13800000004" }) {
			// The userId is "1" plus the phone's last four digits, so 13800000003 becomes "10003".
			backend.list("users").add(JsonParser.parseString("{\"userId\":\"1" + phone.substring(7) + "\",\"userName\":\"" + phone + "\",\"password\":\"123456\"}"));
		}
		login("13800000001", "123456");
		login("13800000002", "654321");
		login("13800000003", "123456");
		// The cache lists the newest accounts first and holds three; a fourth login drops the
		// oldest.
		assertEquals("13800000003,13800000002,13800000001", cache());
		login("13800000004", "123456");
		assertEquals("13800000004,13800000003,13800000002", cache());
		login("13800000002", "654321");
		// Logging in again with an account already listed leaves the order unchanged.
		assertEquals("13800000004,13800000003,13800000002", cache());
		login("13800000001", "wrong");
		// A failed login changes neither the cache nor the saved credentials, which stay those of
		// the last successful login.
		assertEquals("13800000004,13800000003,13800000002", cache());
		assertEquals("13800000002", myApp.getPreferences().getString("username", ""));
		assertEquals("654321", myApp.getPreferences().getString("password", ""));

		UserLoginAct login = (UserLoginAct) d.start(new Intent(myApp, UserLoginAct.class));
		// The username field is filled from the first cache entry, not from the saved username.
		assertEquals("13800000004", ((EditText) login.findViewById(R.id.login_et_usename)).getText().toString());
		d.tap("login_nameCache");
		d.pass(200);
		d.tap("13800000002");
		assertEquals("13800000002", ((EditText) login.findViewById(R.id.login_et_usename)).getText().toString());
	}

	@Test
	public void theInputChecks() {
		assertTrue(AppTools.chekPhone("13912345678"));
		// A wrong second digit or a ten-digit number is refused.
		assertFalse(AppTools.chekPhone("12912345678"));
		assertFalse(AppTools.chekPhone("1391234567"));
		// Lengths 7 and 21 are refused, and 8 and 20 are accepted.
		assertFalse(AppTools.checkName8_20("abc1234"));
		assertTrue(AppTools.checkName8_20("abcd1234"));
		assertTrue(AppTools.checkName8_20("abcdefghij0123456789"));
		assertFalse(AppTools.checkName8_20("abcdefghij0123456789x"));
		assertFalse(AppTools.checkStringNoNull(" "));
		assertTrue(AppTools.checkStringNoNull("a"));
		// The space in the input is dropped and the digits are regrouped by four, so the
		// seventeenth digit forms its own group.
		assertEquals("6225 8800 1111 2222 3", AppTools.bankStyle("6225880011112222 3"));
	}

	private void login(String username, String password) throws Exception {
		// A local flag, and no check of the user info, lets a failing login return as well.
		boolean[] done = new boolean[1];
		myApp.getProtocol().requestUserInfoLogin(myApp, true, "login", username, password, (isSucc, code) -> done[0] = true);
		assertTrue(d.waitFor(() -> done[0]));
	}

	private String cache() {
		return myApp.getPreferences().getString("usernameCache", "");
	}

	private boolean toast(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}
}
