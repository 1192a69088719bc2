/*
 * Tests MainAct2 with a backend from Backend.local() and the app's shared state. It covers
 * automatic login from saved credentials and the mine tab, the login redirect for signed-out tabs,
 * the earn button, the activity and red packet popups, the update offer and the cart badge. setUp
 * resets the static Code flags that the main screen reads, and start() resets the static tab
 * fragments before each new screen. main(true) stores a username and password in the preferences
 * before starting, and then waits until the user info exists as well as the home goods.
 */
package com.telvatia.chelaichewang.act.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvatia.chelaichewang.AppTestRunner;
import com.telvatia.chelaichewang.Device;
import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.Tools.SharedPreferencesUtil;
import com.telvatia.chelaichewang.act.ext.ExtAct;
import com.telvatia.chelaichewang.act.main.activity.EventDialog;
import com.telvatia.chelaichewang.act.main.activity.RedPacketDialog;
import com.telvatia.chelaichewang.act.user.UserLoginAct;
import com.telvatia.chelaichewang.bean.Code;

import backend.Backend;
import backend.HomeApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class MainAct2Test {
	private MyApplication myApp;
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = Backend.local();
		myApp = MyApplication.getInstance();
		Code.speedGoodsCid = null;
		Code.isShowPeedGoods = false;
		Code.isShowGiftDig = false;
	}

	private Device main(boolean loggedIn) throws Exception {
		if (loggedIn) {
			myApp.getPreferences().edit().putString("username", "13800000001").putString("password", "123456").commit();
		}
		Device d = start();
		// When not logged in, only the home goods are awaited, because user info is never expected
		// to appear.
		assertTrue(d.waitFor(() -> d.find("汽车坐垫") != null && (!loggedIn || myApp.getUseInfoVo() != null)));
		return d;
	}

	/** A new main screen, with fresh tab fragments (they are kept in static fields). */
	private Device start() {
		MainIntroFragment2.fragment = null;
		MainUserFragment.fragment = null;
		Device d = new Device();
		d.start(new Intent(myApp, MainAct2.class));
		return d;
	}

	private String text(Device d, String id) {
		return ((TextView) d.find(id)).getText().toString();
	}

	@Test
	public void theSavedUserIsLoggedInAndTheMineTabShowsHim() throws Exception {
		Device d = main(true);
		assertEquals("10001", myApp.getUseInfoVo().getUserId());
		// PollingTokenService, started after the login, fetches the token and stops polling
		assertTrue(d.waitFor(() -> myApp.getProtocolContent("wx_login_token.do") != null
				&& shadowOf((AlarmManager) myApp.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty()));
		// setUp set speedGoodsCid to null, so the value "3" here was loaded during startup.
		assertEquals("3", Code.speedGoodsCid);

		d.tap("main_radioBut_my");
		assertTrue(d.waitFor(() -> d.find("昵称：小明") != null && d.find("违章查询") != null));
		assertEquals("可用夺宝币：100", text(d, "user_remain_money"));
		assertEquals("200", text(d, "user_jifen"));
		assertNull(d.find("home_goods_list"));
		// The floating window view is static on MainAct2; it is hidden on the mine tab and shown
		// again on the home tab.
		assertEquals(View.GONE, MainAct2.floatWindowView.getVisibility());
		assertTrue(d.waitFor(() -> myApp.getLike_goods_list() != null));
		assertEquals(HomeApi.GUESS_SIZE, myApp.getLike_goods_list().size());
		d.tap("我的圈子");
		assertTrue(d.waitFor(() -> d.top() instanceof WebViewVideoAct));
		assertEquals("我的圈子", text(d, "actionbar_tv_name"));
		// Opening 我的圈子 must leave a non-empty wxLoginToken in the APP preferences.
		assertFalse(SharedPreferencesUtil.getString(GlobalConfig.APP, "wxLoginToken", "", myApp).isEmpty());
		d.back();

		d.tap("main_radioBut_home");
		d.pass(100);
		assertNotNull(d.find("home_goods_list"));
		assertNull(d.find("user_remain_money"));
		assertEquals(View.VISIBLE, MainAct2.floatWindowView.getVisibility());
	}

	@Test
	public void signedOutTheCartAndMineTabsOpenTheLogin() throws Exception {
		Device d = main(false);
		d.tap("main_radioBut_my");
		assertTrue(d.top() instanceof UserLoginAct);
		// The "select" extra tells the login screen which tab was asked for: "user" for mine and
		// "cart" for the cart.
		assertEquals("user", d.top().getIntent().getStringExtra("select"));
		d.back();
		assertTrue(d.top() instanceof MainAct2);
		assertNotNull(d.find("home_goods_list"));

		d.tap("main_radioBut_cat");
		assertTrue(d.top() instanceof UserLoginAct);
		assertEquals("cart", d.top().getIntent().getStringExtra("select"));
	}

	@Test
	public void theEarnButtonOpensTheAdPage() throws Exception {
		Device d = main(false);
		d.tap("main_zhuanButton");
		assertTrue(d.waitFor(() -> d.top() instanceof WebViewVideoAct));
		assertEquals(backend.url("/wx/earn.html"), d.top().getIntent().getStringExtra("url"));
		assertEquals("earn", d.top().getIntent().getStringExtra("marker"));
	}

	@Test
	public void theActivityPopupShowsOncePerActivityKey() throws Exception {
		JsonObject activity = backend.data.getAsJsonObject("national_activity");
		// isOpen 1 turns the popup on. A second screen with the same activityKey shows no popup,
		// and changing the key to national-2 shows it again.
		activity.addProperty("isOpen", 1);
		Device d = start();
		assertTrue(d.waitFor(() -> d.top() instanceof EventDialog));
		assertEquals(backend.url("/img/national_activity.png"), d.top().getIntent().getStringExtra("activityImg"));
		d.tap("activity_home_event_close");
		assertTrue(d.top() instanceof MainAct2);

		Device again = main(false);
		again.pass(1000);
		assertTrue(again.top() instanceof MainAct2);

		activity.addProperty("activityKey", "national-2");
		Device next = start();
		assertTrue(next.waitFor(() -> next.top() instanceof EventDialog));
	}

	@Test
	public void theRedPacketPopupLeadsToTheUsersRedPacketsOrToTheLogin() throws Exception {
		Device d = main(true);
		// The flag must be set before the SELECT_MAIN_HOME message for the red packet popup to
		// open. With user info present it leads to the user's red packets in ExtAct with user id
		// 10001, and with user info cleared to null it leads to the login screen.
		Code.isShowGiftDig = true;
		MainAct2.myHandler.sendEmptyMessage(Code.SELECT_MAIN_HOME);
		d.pass(100);
		assertTrue(d.top() instanceof RedPacketDialog);
		d.tap("activityRedPacket_img");
		assertTrue(d.top() instanceof ExtAct);
		assertEquals("ext_user_gift", d.top().getIntent().getStringExtra("act"));
		assertEquals("10001", d.top().getIntent().getStringExtra("current_user_id"));

		myApp.setUseInfoVo(null);
		Code.isShowGiftDig = true;
		MainAct2.myHandler.sendEmptyMessage(Code.SELECT_MAIN_HOME);
		d.pass(100);
		assertTrue(d.top() instanceof UserLoginAct);
	}

	private String updateTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when there is no dialog or it is no longer showing; otherwise returns the
		// dialog's title as a string.
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getTitle());
	}

	@Test
	public void aNewerVersionOnTheServerIsOffered() throws Exception {
		main(false).pass(500);
		// String.valueOf turns null into "null", so this passes both with no dialog and with a
		// dialog whose title is something else.
		assertFalse(String.valueOf(updateTitle()).startsWith("发现新版本"));

		// Setting versionCode 2 and versionName 1.1 on the server must bring up the dialog titled
		// 发现新版本 1.1.
		backend.data.getAsJsonObject("app_version").addProperty("versionCode", 2);
		backend.data.getAsJsonObject("app_version").addProperty("versionName", "1.1");
		Device d = main(false);
		assertTrue(d.waitFor(() -> "发现新版本 1.1".equals(updateTitle())));
	}

	@Test
	public void theCartBadgeCountsTheCartUpTo99() throws Exception {
		Device d = main(true);
		// The badge view is absent while the cart is empty, and it shows 1 after goods 4 is added.
		assertFalse(d.find("main_buyCart_textValues") != null);
		d.tap("home_class_goods_addCart");
		d.pass(500);
		assertEquals("1", text(d, "main_buyCart_textValues"));
		assertTrue(myApp.getPreferences().getString("cart_json", "").contains("\"goods_id\":\"4\""));

		StringBuilder cart = new StringBuilder("[");
		// 100 entries go over the limit, so the badge reads "99+". UP_CART_COUNT makes the screen
		// count cart_json again.
		for (int i = 0; i < 100; i++) {
			cart.append(i > 0 ? "," : "").append("{\"goods_id\":\"").append(i).append("\"}");
		}
		myApp.getPreferences().edit().putString("cart_json", cart + "]").commit();
		MainAct2.myHandler.sendEmptyMessage(Code.UP_CART_COUNT);
		d.pass(100);
		assertEquals("99+", text(d, "main_buyCart_textValues"));

		// An empty array removes the badge view.
		myApp.getPreferences().edit().putString("cart_json", "[]").commit();
		MainAct2.myHandler.sendEmptyMessage(Code.UP_CART_COUNT);
		d.pass(100);
		assertNull(d.find("main_buyCart_textValues"));
	}
}
