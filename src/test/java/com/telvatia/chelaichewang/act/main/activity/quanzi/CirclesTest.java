/*
 * Covers circle buying end to end: starting a circle with a people count and password, joining it
 * with a password check, paying with the balance, searching by circle number, changing circle
 * settings, paging the circle records, surviving a rotation, drawing the winner when the last
 * share is paid, and refunding a circle that closes unfilled. waiter() and await() share one done
 * flag, so only one protocol request at a time may be awaited. pay() fetches a pay token and then
 * pays a circle share list the way checkout does, returning the backend's result message.
 */
package com.telvatia.chelaichewang.act.main.activity.quanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvatia.chelaichewang.AppTestRunner;
import com.telvatia.chelaichewang.Device;
import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.cart.CartCircleOrderAct;
import com.telvatia.chelaichewang.act.cart.PaySuccessAct;
import com.telvatia.chelaichewang.act.goods.CircleGoodsDetailAct;
import com.telvatia.chelaichewang.act.goods.CircleGoodsDetailCalcInfoAct;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class CirclesTest {
	private Backend b;
	private MyApplication myApp;
	private final Device d = new Device();
	private final boolean[] done = new boolean[1];

	@Before
	public void setUp() throws Exception {
		b = Backend.local();
		myApp = MyApplication.getInstance();
	}

	private MyHttpCache.ResultListener waiter() {
		// The flag is reset when the listener is made, so await() waits for this request and not
		// an earlier one.
		done[0] = false;
		return (isSucc, code) -> done[0] = true;
	}

	private void await() throws Exception {
		assertTrue(d.waitFor(() -> done[0]));
	}

	private void login(String name, String password) throws Exception {
		myApp.getProtocol().requestUserInfoLogin(myApp, true, "login", name, password, waiter());
		await();
		// The logged-in user's mobile must match the login name, which shows the login was for
		// this user.
		assertEquals(name, myApp.getUseInfoVo().getMobilePhone());
	}

	private String balance(String userId) {
		return b.find("users", "userId", userId).get("account_remain_amount").getAsString();
	}

	private JsonObject circle(String sid) {
		return b.find("circles", "sid", sid);
	}

	private void tapWhenShown(String idOrText) throws Exception {
		assertTrue(idOrText, d.waitFor(() -> d.find(idOrText) != null));
		d.tap(idOrText);
	}

	/** Opens the circles screen once both goods requests it sends on start have answered (a late one would replace a tab's list). */
	private void startCircles() throws Exception {
		d.start(new Intent(RuntimeEnvironment.getApplication(), QuanZiAllGoodsActivity.class));
		assertTrue(d.waitFor(() -> d.find("发起圈子") != null));
		Backend.quiet(300);
		d.pass(300);
	}

	/** Pays cnt shares of a circle with the balance, as the checkout does. */
	private String pay(String sid, int cnt, double total) throws Exception {
		myApp.getProtocol().requestPayToken(myApp, true, waiter());
		await();
		String token = myApp.getProtocol().fetchPayToken().getString("token");
		// The order list holds a single circle entry for period 1 with cnt shares, and total is
		// what the caller says those shares cost.
		myApp.getProtocol().requestCirclePay(myApp, true, "", total, "[{\"sid\":\"" + sid + "\",\"buyPeriod\":1,\"buyTimes\":" + cnt + "}]", "", 1, token, waiter());
		await();
		return myApp.getProtocol().fetchCirclePay().getString("res_msg");
	}

	/** 小明 starts a circle of 3 with the password qz66 and opens it. */
	private void startACircleOf3AsXiaoming() throws Exception {
		login("13800000001", "123456");
		startCircles();
		tapWhenShown("发起圈子");
		d.type("circle_start_participate_people_num", "3");
		d.type("circle_start_circle_pwd", "qz66");
		d.tap("circle_start_confirm");
		tapWhenShown("参与此圈子");
		assertTrue(d.waitFor(() -> d.top() instanceof CircleGoodsDetailAct));
	}

	@Test
	public void openJoinWithThePasswordAndPayWithBalance() throws Exception {
		startACircleOf3AsXiaoming();
		tapWhenShown("立即参与");
		assertTrue(d.waitFor(() -> d.top() instanceof CartCircleOrderAct));
		tapWhenShown("支付");
		assertTrue(d.waitFor(() -> d.top() instanceof PaySuccessAct));
		// Joining a circle takes one share: user 10001's balance goes from 100 to 99.
		assertEquals("99", balance("10001"));

		login("13800000002", "654321");
		startCircles();
		tapWhenShown("进行中的圈子");
		tapWhenShown("(圈号3)全合成机油");
		tapWhenShown("立即参与");
		d.type("circle_start_input_pwd", "1234");
		d.tap("circle_start_confirm");
		assertTrue(d.waitFor(() -> "圈子密码错误".equals(ShadowToast.getTextOfLatestToast())));
		// A wrong password is refused with a toast and does not add user 10002 to the circle's
		// members.
		assertFalse(circle("3").getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive("10002")));
		d.tap("立即参与");
		d.type("circle_start_input_pwd", "qz66");
		d.tap("circle_start_confirm");
		assertTrue(d.waitFor(() -> d.top() instanceof CartCircleOrderAct));
		tapWhenShown("支付");
		assertTrue(d.waitFor(() -> d.top() instanceof PaySuccessAct));
		assertEquals("19", balance("10002"));
		// User 10002's balance goes from 20 to 19, and the circle now records both buys.
		assertEquals(2, circle("3").getAsJsonArray("buys").size());
	}

	@Test
	public void aCircleOfGoodsWithNoPictureStillShowsItsNumber() throws Exception {
		// The circle goods lose all their images before the circle is started.
		b.find("circle_goods", "gid", "104").add("images", new JsonArray());
		startACircleOf3AsXiaoming();
		assertEquals("3", d.top().getIntent().getStringExtra("current_goods_sid"));
	}

	@Test
	public void theSearchFindsARunningCircleByItsNumber() throws Exception {
		startCircles();
		tapWhenShown("进行中的圈子");
		d.tap("actionbar_btn_right");
		d.type("act_main_seek", "1");
		d.tap("搜索");
		tapWhenShown("(圈号1)加油卡 50元");
		assertTrue(d.waitFor(() -> d.top() instanceof CircleGoodsDetailAct));
		assertEquals("1", d.top().getIntent().getStringExtra("current_goods_sid"));
	}

	@Test
	public void peopleCountStaysWithinItsBounds() throws Exception {
		login("13800000001", "123456");
		startCircles();
		tapWhenShown("发起圈子");
		// This count is too large for the field to take, so it is refused as invalid and not as
		// too many.
		d.type("circle_start_participate_people_num", "99999999999");
		d.type("circle_start_circle_pwd", "qz66");
		d.tap("circle_start_confirm");
		assertEquals("请输入有效的参与人数", ShadowToast.getTextOfLatestToast());
		d.type("circle_start_participate_people_num", "2");
		d.tap("circle_start_confirm");
		// A count of 2 is below the minimum of 3.
		assertEquals("参与人数不能少于3人", ShadowToast.getTextOfLatestToast());
		d.type("circle_start_participate_people_num", "4");
		d.tap("circle_start_confirm");
		assertTrue(d.waitFor(() -> "参与人数不能多于商品总需人次".equals(ShadowToast.getTextOfLatestToast())));
		// None of the refused forms created a circle, so the backend still holds its 2 circles.
		assertEquals(2, b.list("circles").size());

		login("13800000002", "654321");
		d.start(new Intent(RuntimeEnvironment.getApplication(), CircleGoodsDetailAct.class).putExtra("current_goods_sid", "1"));
		tapWhenShown("circle_goods_detail_setting");
		assertTrue(d.waitFor(() -> d.find("8888") != null));
		d.type("circle_setting_modified_circle_people_num", "6");
		// The toast is reset because the same text was shown above; without it the wait could
		// match the old toast.
		ShadowToast.reset();
		d.tap("circle_setting_confirm");
		assertTrue(d.waitFor(() -> "参与人数不能多于商品总需人次".equals(ShadowToast.getTextOfLatestToast())));
		tapWhenShown("circle_goods_detail_setting");
		assertTrue(d.waitFor(() -> d.find("8888") != null));
		d.type("circle_setting_modified_circle_people_num", "3");
		d.tap("circle_setting_confirm");
		assertTrue(d.waitFor(() -> d.find("圈子设置成功") != null));
		// The accepted setting is stored on circle 1 as its most partners.
		assertEquals(3, circle("1").get("maxNumPartner").getAsInt());
	}

	@Test
	public void aPullUpShowsTheNextPageOfTheCircleRecords() throws Exception {
		// Raising the goods total to 20 leaves room for the 10 extra buys added below.
		b.find("circle_goods", "gid", "103").addProperty("goodsTotal", 20);
		JsonArray buys = circle("1").getAsJsonArray("buys");
		for (int i = 1; i <= 10; i++) {
			JsonObject buy = buys.get(0).getAsJsonObject().deepCopy();
			buy.addProperty("time", buy.get("time").getAsLong() + i * 60000);
			// Each copy of the first buy is 1 to 10 minutes later, so circle 1 holds 11 records: a
			// page of 10 and then 1.
			buys.add(buy);
		}
		d.start(new Intent(RuntimeEnvironment.getApplication(), CircleGoodsDetailAct.class).putExtra("current_goods_sid", "1"));
		assertTrue(d.waitFor(() -> d.find("点击查看参与记录") != null));
		// The page asks for its goods more than once on start; a late answer rebuilds the record area.
		Backend.quiet(300);
		d.pass(300);
		d.tap("点击查看参与记录");
		assertTrue(d.waitFor(() -> records() == 10));
		((CircleGoodsDetailAct) d.top()).onPullUpToRefresh(null);
		// After the pull up, the adapter holds only the next page, which has the 11th record.
		assertTrue(d.waitFor(() -> records() == 1));
	}

	private int records() {
		ListView list = (ListView) d.find("circle_goods_detail_menu_buy_listview");
		// The result is -1 while the record list or its adapter is not yet shown, so a wait for a
		// count keeps polling.
		return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	@Test
	public void theCirclePageIsRebuiltAfterARotation() throws Exception {
		login("13800000001", "123456");
		Intent page = new Intent(RuntimeEnvironment.getApplication(), CircleGoodsDetailAct.class).putExtra("current_goods_sid", "1");
		// A controller is used here because only it can recreate the activity the way a rotation
		// does.
		ActivityController<CircleGoodsDetailAct> c = Robolectric.buildActivity(CircleGoodsDetailAct.class, page).setup();
		try {
			assertTrue(d.waitFor(() -> c.get().findViewById(R.id.circle_goods_detail_participate_rightnow) != null));
			c.recreate();
			assertTrue(d.waitFor(() -> c.get().findViewById(R.id.circle_goods_detail_participate_rightnow) != null));
		} finally {
			// The controller's activity is torn down even when an assertion fails.
			c.pause().stop().destroy();
		}
	}

	@Test
	public void theLastShareDrawsTheWinner() throws Exception {
		b.data.getAsJsonObject("settings").addProperty("announce_delay_ms", 0);
		login("13800000001", "123456");
		myApp.getProtocol().requestQuanZiJoin(myApp, true, "1", "8888", waiter());
		await();
		// Five shares are more than the circle has left, so the pay is refused; four are accepted,
		// and 100 less 40 leaves 60.
		assertEquals("购买人次超出剩余或限购人次", pay("1", 5, 50.0));
		assertEquals("成功", pay("1", 4, 40.0));
		assertEquals("60", balance("10001"));

		// With the announce delay at 0, paying the last share sets the circle's lucky number,
		// which the calculation page must show.
		String lucky = circle("1").get("lucky").getAsString();
		Intent calc = new Intent(RuntimeEnvironment.getApplication(), CircleGoodsDetailCalcInfoAct.class);
		d.start(calc.putExtra("goods_sid", "1").putExtra("publishStatus", 3));
		assertTrue(d.waitFor(() -> d.find("最终结果: " + lucky) != null));
	}

	@Test
	public void anUnfilledCircleClosesInTimeAndPaysBack() throws Exception {
		// A valid time of 1000 ms lets circle 1 run out before it fills.
		b.data.getAsJsonObject("settings").addProperty("circle_valid_ms", 1000);
		login("13800000002", "654321");
		d.start(new Intent(RuntimeEnvironment.getApplication(), QuanziMyAct.class));
		tapWhenShown("我参与的");
		tapWhenShown("act_quanzi_my_join_close");
		assertTrue(d.waitFor(() -> d.find("退还金额：10夺宝币") != null));
		// The refund of 10 coins takes user 10002's balance from 20 to 30.
		assertEquals("30", balance("10002"));
		assertEquals("到期未满员", circle("1").get("closeType").getAsString());
	}
}
