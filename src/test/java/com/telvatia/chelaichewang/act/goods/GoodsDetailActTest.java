package com.telvatia.chelaichewang.act.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvatia.chelaichewang.AppTestRunner;
import com.telvatia.chelaichewang.Device;
import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.act.main.WebViewVideoAct;
import com.telvatia.chelaichewang.act.record.RecordAct;
import com.telvatia.chelaichewang.act.user.ShareAct;

import backend.Backend;
import backend.Shop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class GoodsDetailActTest {
	private Backend b;
	private MyApplication myApp;
	private JsonObject goods;

	@Before
	public void setUp() throws Exception {
		b = Backend.local();
		myApp = MyApplication.getInstance();
		goods = b.find("goods", "goods_id", "4");
		// Order matters here. User 10002 takes codes 10000001 to 10000003, so user 10001's four
		// codes are 10000004 to 10000007, as asserted later.
		Shop.buy(b, b.find("users", "userId", "10002"), goods, Shop.currentStage(b, goods), 3, "10.0.0.2");
		Shop.buy(b, b.find("users", "userId", "10001"), goods, Shop.currentStage(b, goods), 4, "10.0.0.1");
	}

	private Device detail() throws Exception {
		Device d = new Device();
		// The callback ignores the result. The wait below only needs the app's user info to be
		// set.
		myApp.getProtocol().requestUserInfoLogin(myApp, true, "login", "13800000001", "123456", (ok, code) -> true);
		assertTrue(d.waitFor(() -> myApp.getUseInfoVo() != null));
		d.start(new Intent(myApp, GoodsDetailAct.class).putExtra("current_goods_id", "4").putExtra("current_stage_id", "2"));
		assertTrue(d.waitFor(() -> d.find("circle_goods_detail_title") != null));
		return d;
	}

	private String text(Device d, String id) {
		return ((TextView) d.find(id)).getText().toString();
	}

	@Test
	public void showsThePeriodItsRecordsAndTheUsersCodes() throws Exception {
		Device d = detail();
		assertTrue(text(d, "circle_goods_detail_title").startsWith("进行中") && text(d, "circle_goods_detail_title").contains("汽车坐垫 四季通用"));
		assertEquals("期号：2", text(d, "circle_goods_detail_stage"));
		// 3+4 places are taken and 3 remain, so the stage holds 10, the same 10 the draw uses as
		// its modulus.
		assertEquals("3 人次", text(d, "circle_goods_detail_remain"));
		assertEquals("您参与了: 4人次", text(d, "goods_detail_participate_numberTimes_tip"));
		d.tap("查看更多");
		assertEquals("10000004  10000005  10000006  10000007", text(d, "dialog_tv_ygcode"));
		d.tap("确定");

		d.tap("点击查看参与记录");
		assertTrue(d.waitFor(() -> d.find("circle_goods_detail_menu_buy_listview") != null));
		ListView records = (ListView) d.find("circle_goods_detail_menu_buy_listview");
		assertEquals(2, records.getAdapter().getCount());
		// There is one record per buyer, and the screen text must hold the buyer's name, count and
		// IP, each in quotes.
		assertTrue(d.screen(), d.screen().contains("'小明'") && d.screen().contains("'夺宝了4人次'") && d.screen().contains("'(10.0.0.2)'"));

		((android.view.View) d.find("往期揭晓").getParent()).performClick();
		// Robolectric records each started intent, so the target class and extras can be checked
		// without that screen running.
		Intent old = shadowOf(myApp).getNextStartedActivity();
		assertEquals(RecordAct.class.getName(), old.getComponent().getClassName());
		assertEquals("yg_old_announce_record", old.getStringExtra("act"));
		((android.view.View) d.find("图文详情").getParent()).performClick();
		Intent pic = shadowOf(myApp).getNextStartedActivity();
		assertEquals(WebViewVideoAct.class.getName(), pic.getComponent().getClassName());
		// The detail page address ends with goods id 4 and stage 2 as "-4-2.html".
		assertEquals(GlobalConfig.WX_GOODS_DETAILS + "-4-2.html?app=app", pic.getStringExtra("url"));
		d.tap("actionbar_btn_right");
		d.tap("分享");
		assertTrue(d.dialog() instanceof ShareAct);
	}

	@Test
	public void aSoldOutPeriodCountsDownThenShowsItsWinnerAndTheDrawFigures() throws Exception {
		b.data.getAsJsonObject("settings").addProperty("announce_delay_ms", 600000);
		// A further 3 places from 10002 bring the stage to 3+4+3 = 10, which sells it out. The
		// 600000 ms delay keeps it counting down with a single-digit first field.
		Shop.buy(b, b.find("users", "userId", "10002"), goods, Shop.currentStage(b, goods), 3, "10.0.0.2");
		JsonObject stage = Shop.stage(b, "4", "2");
		// The lucky code is FIRST_CODE plus the draw sum modulo 10, the stage's size.
		String lucky = String.valueOf(Shop.FIRST_CODE + Shop.drawSum(stage) % 10);
		Device d = detail();
		assertTrue(text(d, "circle_goods_detail_title").startsWith("揭晓中"));
		assertTrue(text(d, "circle_goods_detail_timeView"), text(d, "circle_goods_detail_timeView").matches("0\\d:\\d\\d:\\d\\d"));
		assertEquals("最新一期正在火热进行...", text(d, "goods_detail_going_text"));

		// Setting the announce time to now and then refreshing makes the screen show the result
		// straight away.
		stage.addProperty("goods_announce_time", Shop.now());
		((GoodsDetailAct) d.top()).onPullDownToRefresh(null);
		assertTrue(d.waitFor(() -> d.find("circle_goods_detail_announced_luck_num") != null));
		assertTrue(text(d, "circle_goods_detail_title").startsWith("已揭晓"));
		assertEquals(lucky, text(d, "circle_goods_detail_announced_luck_num"));
		String winner = stage.get("winner").getAsString();
		// userCnt returns the winner's place count and appends his codes. Padding with commas
		// makes the contains check match a whole code only.
		assertTrue(Shop.userCnt(stage, winner, new StringBuilder()) > 0);
		StringBuilder codes = new StringBuilder();
		Shop.userCnt(stage, winner, codes);
		assertTrue(("," + codes + ",").contains("," + lucky + ","));
		// The IP's last part is the user id after its first four characters: 10001 gives 1 and
		// 10002 gives 2, matching the IPs used in the purchases.
		assertEquals("获得者：" + b.find("users", "userId", winner).get("nickName").getAsString()
				+ "(10.0.0." + winner.substring(4) + ")", text(d, "goods_detail_announced_userName"));
		// Announcing stage 2 must have opened stage 3.
		assertTrue(Shop.stage(b, "4", "3") != null);

		d.tap("计算详情");
		assertTrue(d.waitFor(() -> d.find("calc_result") != null && text(d, "calc_result").equals("最终结果: " + lucky)));
		assertEquals("2.求余: " + Shop.drawSum(stage) + "%10(奖品需要人次) = " + (Shop.drawSum(stage) % 10) + "(余数)", text(d, "calc_result_4"));
		// The calculation list must have 3 rows.
		assertEquals(3, ((ListView) d.find("calc_list")).getAdapter().getCount());
	}
}
