/*
 * Exercises the JavaScript bridge of the topic web screen. setUp opens the screen on the invite
 * page with a bar title; the tests then call the page's "android" object through Device.script and
 * check that share data with a title brings up a share button, that share data with an empty title
 * does not, and that userHasLogin reports the logged-in user's id.
 */
package com.telvatia.chelaichewang.act.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.telvatia.chelaichewang.AppTestRunner;
import com.telvatia.chelaichewang.Device;
import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.bean.UserBean;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class WebViewTopicActTest {
	private final Device d = new Device();

	@Before
	public void setUp() throws Exception {
		Backend.local();
		// Every test starts from the same invite page, so the share data the script sends links
		// back to it.
		d.start(new Intent(RuntimeEnvironment.getApplication(), WebViewTopicAct.class)
				.putExtra("url", GlobalConfig.HOST_WX + "invite_topic.html").putExtra("barname", "邀请有礼"));
	}

	@Test
	public void pageShareDataShowsTheShareButton() throws Exception {
		assertNull(d.find("分享"));
		// Share data with a non-empty title makes the screen show its share button.
		d.script("android.setShareData('{\"title\":\"邀请有礼\",\"content\":\"快来一起参与\",\"link\":\"" + GlobalConfig.HOST_WX + "invite_topic.html\"}')");
		d.pass(100);
		assertNotNull(d.find("分享"));
	}

	@Test
	public void emptyShareDataKeepsTheButtonHiddenAndThePageLearnsWhoIsLoggedIn() throws Exception {
		d.script("android.setShareData('{\"title\":\"\"}')");
		d.pass(100);
		assertNull(d.find("分享"));
		// With no user logged in, the bridge returns null; once a user is set, it returns that
		// user's id.
		assertNull(d.script("android.userHasLogin()"));
		UserBean user = new UserBean();
		user.setUserId("10001");
		MyApplication.getInstance().setUseInfoVo(user);
		assertEquals("10001", d.script("android.userHasLogin()"));
	}
}
