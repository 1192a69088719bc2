/*
 * Checks the home tab of the main screen and the app's URL router. The first test fills the fuel
 * card's stage so it shows as announcing, then reads banners, menu, countdown, latest winner, tab
 * pages and the goods grid in its default order and in value order, and checks that pulling past
 * the end loads more goods. route() runs Utils.urlIntentJudge for a menu link and reports which
 * activity the started intent resolves to, so the second test can map link names to screens, with
 * and without a logged-in user.
 */
package com.telvatia.chelaichewang.act.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.telvatia.chelaichewang.AppTestRunner;
import com.telvatia.chelaichewang.Device;
import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.act.main.activity.CarActivity;
import com.telvatia.chelaichewang.act.main.activity.quanzi.QuanZiAllGoodsActivity;
import com.telvatia.chelaichewang.act.user.UserLoginAct;
import com.telvatia.chelaichewang.act.user.UserRechargeAct2;
import com.telvatia.chelaichewang.bean.UserBean;
import com.telvatia.chelaichewang.util.Utils;
import com.telvatia.chelaichewang.view.RushBuyCountDownTimerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.Shop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class MainIntroFragment2Test {
	private MyApplication myApp;
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = Backend.local();
		myApp = MyApplication.getInstance();
		MainIntroFragment2.fragment = null;
	}

	/**
	 * Grid cells with an empty title are skipped, so the list holds only cells that show goods.
	 */
	private List<String> goodsTitles(Device d) {
		GridView grid = (GridView) d.find("home_goods_list");
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView title = (TextView) grid.getChildAt(i).findViewById(com.telvatia.chelaichewang.R.id.home_class_goods_text1);
			if (title.getText().length() > 0) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}

	@Test
	public void theHomeTabShowsTheBannersMenuLatestResultsAndGoodsInTheChosenOrder() throws Exception {
		JsonObject fuelCard = backend.find("goods", "goods_id", "3");
		// Buying 100 shares of the fuel card takes its current stage off sale and into announcing,
		// which gives the countdown and the winner checked below.
		Shop.buy(backend, backend.find("users", "userId", "10001"), fuelCard, Shop.currentStage(backend, fuelCard), 100, "127.0.0.1");
		Device d = new Device();
		d.start(new Intent(myApp, MainAct2.class));
		assertTrue(d.waitFor(() -> d.find("加油卡 100元  ") != null && d.find("新人福利") != null && d.find("汽车坐垫") != null));
		ViewGroup announcing = (ViewGroup) ((ViewGroup) d.find("scrollTopView")).getChildAt(0);
		TextView countdown = (TextView) ((RushBuyCountDownTimerView) announcing.getChildAt(2)).getChildAt(0);
		// The countdown runs from a short delay, so it must read as 00:00 or 00:01 followed by
		// seconds.
		assertTrue(countdown.getText().toString().matches("00:0[01]:\\d\\d"));
		assertTrue(d.waitFor(() -> d.find("获得者：小红") != null));
		assertEquals(2, ((ViewPager) d.find("home_tabPager")).getAdapter().getCount());
		assertTrue(d.waitFor(() -> "3".equals(((TextView) d.find("magicTextView")).getText().toString())));
		// The default order starts with goods that are closest to being announced.
		String[] willAnnounce = { "汽车坐垫", "车载香薰", "移动电源", "加油卡 100元", "车载吸尘器", "洗车卡 10次", "蓝牙音箱", "行车记录仪", "保养券", "智能手机 64G" };
		assertEquals(Arrays.asList(willAnnounce), goodsTitles(d));

		d.tap("home_goods_order_value_high2low");
		assertTrue(d.waitFor(() -> goodsTitles(d).size() == 10 && goodsTitles(d).get(0).equals("平板电脑")));
		// In value order, the tablet comes first and the fuel card is 9th of the 10 goods on the
		// first page.
		assertEquals("加油卡 100元", goodsTitles(d).get(8));
		// the first drag scrolls to the end of the grid, the second pulls past it
		d.swipe("home_scrollView", -2000);
		d.pass(500);
		d.swipe("home_scrollView", -900);
		// The pull past the end loads the next page, so 12 goods are shown.
		assertTrue(d.waitFor(() -> goodsTitles(d).size() == 12));
	}

	private String route(MainAct2 main, String url) {
		Utils.urlIntentJudge(myApp, main, url, "");
		Intent intent = shadowOf(myApp).getNextStartedActivity();
		// An explicit intent names its class directly; an implicit one is resolved through the
		// package manager to the activity declared for its action.
		return intent.getComponent() != null ? intent.getComponent().getClassName()
				: myApp.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
	}

	@Test
	public void menuLinksOpenTheScreensDeclaredForTheirActions() throws Exception {
		Device d = new Device();
		MainAct2 main = (MainAct2) d.start(new Intent(myApp, MainAct2.class));
		assertEquals(CarActivity.class.getName(), route(main, "car"));
		assertEquals(QuanZiAllGoodsActivity.class.getName(), route(main, "circle"));
		// Without a user, a recharge link goes to login; once any UserBean is set, the same link
		// opens the recharge screen.
		assertEquals(UserLoginAct.class.getName(), route(main, "recharge"));
		myApp.setUseInfoVo(new UserBean());
		assertEquals(UserRechargeAct2.class.getName(), route(main, "recharge"));
	}
}
