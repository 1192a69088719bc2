package com.telvatia.chelaichewang.act.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvatia.chelaichewang.AppTestRunner;
import com.telvatia.chelaichewang.Device;

import backend.Backend;
import backend.Shop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class GoodsAnnounceActTest {
	private Backend b;
	private Device d = new Device();

	@Before
	public void setUp() throws Exception {
		b = Backend.local();
	}

	@Test
	public void aSoldOutStageCountsDownThenShowsItsWinner() throws Exception {
		d.start(new Intent("intent.show.announce"));
		assertTrue(d.waitFor(() -> d.find("获得者：小红") != null));
		assertNotNull(d.find("幸运号码：10000057"));
		d.tap("圈子夺宝");
		assertTrue(d.waitFor(() -> d.find("幸运号码：10000002") != null));
		assertNotNull(d.find("获得者：小明"));

		b.data.getAsJsonObject("settings").addProperty("announce_delay_ms", 3000);
		JsonObject goods = b.find("goods", "goods_id", "4");
		JsonObject stage = Shop.currentStage(b, goods);
		Shop.buy(b, b.find("users", "userId", "10002"), goods, stage, 10, "127.0.0.1");
		d.tap("普通夺宝");
		assertTrue(d.waitFor(() -> d.find("announce_goods_time") != null));
		String time = ((TextView) d.find("announce_goods_time")).getText().toString();
		assertTrue(time, time.matches("00:0[0-3]:\\d\\d"));

		// when the countdown ends the row shows the draw
		assertTrue(d.waitFor(() -> d.find("幸运号码：" + stage.get("goods_announce_num").getAsString()) != null));
		assertNull(d.find("announce_goods_time"));
		assertEquals(2, d.screen().split("获得者：小红").length - 1);
	}
}
