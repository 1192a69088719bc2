package com.telvatia.chelaichewang.act.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.telvatia.chelaichewang.AppTestRunner;
import com.telvatia.chelaichewang.Device;
import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.MyHttpProtocol;
import com.telvatia.chelaichewang.act.user.UserParticipateAct;

import backend.Backend;
import backend.Shop;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class RecordRulesTest {
	private Backend b;
	private final Device d = new Device();
	private final MyHttpProtocol protocol = MyApplication.getInstance().getProtocol();

	@Before
	public void setUp() throws Exception {
		b = Backend.local();
		b.data.remove("stages");
	}

	private JSONObject records(String userId, String status, String subStatus) throws Exception {
		final boolean[] done = new boolean[1];
		protocol.requestYgRecordInfo(MyApplication.getInstance(), true, null, null, userId, status, subStatus, 0, "", 0, 0, 1,
				(isSucc, code) -> done[0] = true);
		assertTrue(d.waitFor(() -> done[0]));
		return protocol.fetchYgRecordInfo();
	}

	@Test
	public void theSubStatePicksOneStateAndAnotherUsersRecordsNeedNoLogin() throws Exception {
		RecordTest.buy(b, "10002", "5", 1);
		RecordTest.buy(b, "10002", "4", 10);
		JSONObject process = records("10002", "yg_buy_single_record", "process");
		assertEquals("行车记录仪", process.getJSONArray("yg_buy_single_record_process").getJSONObject(0).getString("goods_title"));
		assertEquals(0, process.getJSONArray("yg_buy_single_record_announce").length());
		JSONObject all = records("10002", "yg_buy_single_record", "all");
		assertEquals("汽车坐垫", all.getJSONArray("yg_buy_single_record_announce").getJSONObject(0).getString("goods_title"));
		assertEquals(-1, records(null, "yg_buy_single_record", "all").getInt("res_code"));
	}

	@Test
	public void aMultiPeriodPurchaseBuysIntoEachPeriodAsItOpens() throws Exception {
		JsonObject goods = b.find("goods", "goods_id", "4");
		Shop.buyPeriods(b, b.find("users", "userId", "10001"), goods, Shop.currentStage(b, goods), 2, 3, "127.0.0.1");
		RecordTest.buy(b, "10002", "4", 8);
		JSONObject row = records("10001", "yg_buy_multi_record", "").getJSONArray("yg_buy_multi_record").getJSONObject(0);
		assertEquals("2", row.getString("goods_period_yet"));
		assertEquals("3", row.getString("user_stage_multi"));
		assertEquals("2", row.getJSONArray("user_buy_multi").getJSONObject(1).getString("stage"));
	}

	@Test
	public void previousPeriodsShowTheWinnerAndThePeriodsStillAnnouncing() throws Exception {
		b.data.getAsJsonObject("settings").addProperty("announce_delay_ms", 0);
		RecordTest.buy(b, "10002", "4", 10);
		b.data.getAsJsonObject("settings").addProperty("announce_delay_ms", 600000);
		RecordTest.buy(b, "10001", "4", 10);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordAct.class);
		intent.putExtra("act", "yg_old_announce_record");
		intent.putExtra("current_goods_id", "4");
		d.start(intent);
		assertTrue(d.waitFor(() -> d.find("期号：1") != null));
		assertTrue(d.screen().contains("小红"));
		assertTrue(d.screen().contains("请稍后，正在揭晓中"));

		d.tap("announce_circle_image");
		assertTrue(d.waitFor(() -> d.top() instanceof UserParticipateAct));
		assertNotNull(d.find("小红"));
		d.tap("已揭晓");
		assertTrue(d.waitFor(() -> d.find("汽车坐垫") != null));
	}
}
