package com.telvatia.chelaichewang.act.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.telvatia.chelaichewang.AppTestRunner;
import com.telvatia.chelaichewang.Device;
import com.telvatia.chelaichewang.MyApplication;

import backend.Backend;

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

	private String latest(String key, String field) {
		return backend.list(key).get(backend.list(key).size() - 1).getAsJsonObject().get(field).getAsString();
	}

	@Test
	public void registerThenTheNewUserIsLoggedIn() throws Exception {
		UserLoginAct login = (UserLoginAct) d.start(new Intent(myApp, UserLoginAct.class));
		d.tap("login_toregiest");
		assertTrue(d.waitFor(() -> d.find("register_tv_getCodeImg") != null));
		d.type("register_et_phone", "13900000009");
		d.type("register_et_identifyingcodeImg", latest("captchas", "code"));
		d.tap("register_tv_getCode");
		assertTrue(d.waitFor(() -> backend.list("sms_codes").size() > 0));
		d.type("register_et_identifyingcode", latest("sms_codes", "code"));
		d.type("register_et_pwd", "abcd1234");
		d.tap("register_bnt");

		assertTrue(d.waitFor(() -> myApp.getUseInfoVo() != null));
		assertEquals("13900000009", myApp.getUseInfoVo().getUserName());
		assertEquals("13900000009", myApp.getPreferences().getString("username", ""));
		assertTrue(login.isFinishing());
		JsonObject user = backend.find("users", "userName", "13900000009");
		assertEquals(myApp.getUseInfoVo().getUserId(), user.get("userId").getAsString());
	}

	@Test
	public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		UserLoginAct login = (UserLoginAct) d.start(new Intent(myApp, UserLoginAct.class));
		d.type("login_et_usename", "13800000001");
		d.type("login_et_pwd", "000000");
		d.tap("login_btn");

		assertTrue(d.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(myApp.getUseInfoVo());
		assertEquals("", myApp.getPreferences().getString("username", ""));
		assertFalse(login.isFinishing());
	}
}
