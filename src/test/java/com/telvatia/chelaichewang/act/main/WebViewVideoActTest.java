/*
 * Checks which URL the video web screen loads and whether it hands the page a login token. setUp
 * signs the user out, sets the saved token's timeout to 0 and clears all cookies, so each test
 * starts with no token. loaded() starts the screen with a given intent and returns the WebView's
 * last loaded URL. The tests cover an own-host page with a logged-in user, the same page signed
 * out, and a page picked by a marker extra.
 */
package com.telvatia.chelaichewang.act.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.telvatia.chelaichewang.AppTestRunner;
import com.telvatia.chelaichewang.Device;
import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.Tools.SharedPreferencesUtil;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class WebViewVideoActTest {
	private MyApplication myApp;
	private final Device d = new Device();

	@Before
	public void setUp() throws Exception {
		Backend.local();
		myApp = MyApplication.getInstance();
		myApp.setUseInfoVo(null);
		// A timeout of 0 keeps a token saved by an earlier test from being reused.
		SharedPreferencesUtil.putLong(GlobalConfig.APP, "wxLoginTokenTimeOut", 0, myApp);
		CookieManager.getInstance().removeAllCookies(null);
	}

	private String loaded(Intent intent) throws Exception {
		d.start(intent.setClass(myApp, WebViewVideoAct.class));
		final WebView web = (WebView) d.top().findViewById(R.id.video_webview);
		// The wait's result is not checked here; the caller's assertEquals on the returned URL
		// catches a page that never loaded.
		d.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void anOwnHostPageGetsTheUsersLoginToken() throws Exception {
		// Logging in first means a login token can be fetched and saved before the page loads.
		myApp.getProtocol().requestUserInfoLogin(myApp, true, "login", "13800000001", "123456", (isSucc, code) -> true);
		assertTrue(d.waitFor(() -> myApp.getUseInfoVo() != null));
		String url = GlobalConfig.HOST_WX + "third_fuel.html";
		assertEquals(url, loaded(new Intent().putExtra("url", url)));
		String token = SharedPreferencesUtil.getString(GlobalConfig.APP, "wxLoginToken", "", myApp);
		assertFalse(token.isEmpty());
		// The saved token is also set as the loginToken cookie for the web host, so the page can
		// read it.
		assertTrue(CookieManager.getInstance().getCookie(GlobalConfig.HOST_WX).contains("loginToken=" + token));
	}

	@Test
	public void signedOutAPageLoadsWithoutAToken() throws Exception {
		String url = GlobalConfig.HOST_WX + "third_fuel.html";
		assertEquals(url, loaded(new Intent().putExtra("url", url)));
		// Signed out, no cookie at all is set for the host.
		assertNull(CookieManager.getInstance().getCookie(GlobalConfig.HOST_WX));
	}

	@Test
	public void theMemberAdLoadsThePageMemberAdNames() throws Exception {
		// With no URL extra, the member_ad marker alone decides which page is loaded.
		assertEquals(GlobalConfig.HOST_WX + "member_ad.html", loaded(new Intent().putExtra("marker", "member_ad")));
	}
}
