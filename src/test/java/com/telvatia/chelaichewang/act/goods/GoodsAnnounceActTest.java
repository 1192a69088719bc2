/*
 * Tests the announcement list opened by the "intent.show.announce" intent. A stage that is sold
 * but not yet announced shows a countdown and then its draw. Pulling up after a first page that
 * mixes pending and announced stages continues with the older announced ones. The tests add
 * circles and stages records to the backend, or buy through Shop, before the app reads them.
 */
package com.telvatia.chelaichewang.act.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvatia.chelaichewang.AppTestRunner;
import com.telvatia.chelaichewang.Device;
import com.telvatia.chelaichewang.act.main.MainGoodsAnnounceFragment2;
import com.telvatia.chelaichewang.bean.YgGoodsBean;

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
		long now = System.currentTimeMillis();
		// A circle record for goods 104 has one buy of 3 codes, winner 10001 and lucky code
		// 10000002. The circle tab must show it as 小明 with 10000002, while the default tab's first
		// row shows 小红 with 10000001.
		b.list("circles").add(JsonParser.parseString("{\"sid\": \"3\", \"gid\": \"104\", \"openMid\": \"10001\", \"addTime\": " + now
				+ ", \"buys\": [{\"userId\": \"10001\", \"cnt\": 3, \"codes\": \"10000001,10000002,10000003\", \"time\": " + now
				+ "}], \"winner\": \"10001\", \"lucky\": \"10000002\", \"publishTime\": " + now + "}"));
		d.start(new Intent("intent.show.announce", Uri.parse("announce")));
		assertTrue(d.waitFor(() -> d.find("获得者：小红") != null));
		assertNotNull(d.find("幸运号码：10000001"));
		d.tap("圈子夺宝");
		assertTrue(d.waitFor(() -> d.find("全合成机油") != null));
		assertNotNull(d.find("获得者：小明"));
		assertNotNull(d.find("幸运号码：10000002"));

		// The announce delay is set to 3000 ms before user 10002 buys 10 of the current stage of
		// goods 4. The regex lets the middle field of the shown time run from 0 to 3, which fits a
		// delay of at most 3 seconds.
		b.data.getAsJsonObject("settings").addProperty("announce_delay_ms", 3000);
		JsonObject goods = b.find("goods", "goods_id", "4");
		JsonObject stage = Shop.currentStage(b, goods);
		Shop.buy(b, b.find("users", "userId", "10002"), goods, stage, 10, "127.0.0.1");
		d.tap("普通夺宝");
		assertTrue(d.waitFor(() -> d.find("announce_goods_time") != null));
		String time = ((TextView) d.find("announce_goods_time")).getText().toString();
		assertTrue(time, time.matches("00:0[0-3]:\\d\\d"));

		// when the countdown ends the row shows the draw
		assertTrue(d.waitFor(() -> d.find("announce_goods_time") == null));
		// Splitting on the text and subtracting one counts its occurrences. After the draw, two
		// rows name 小红 as winner, and the next stage (第2期) of 汽车坐垫 is listed.
		assertEquals(2, d.screen().split("获得者：小红").length - 1);
		assertTrue(d.screen().contains("(第2期)汽车坐垫"));
	}

	/**
	 * Adds a stage of goods 1 with 1000 places, no buys, winner 10001 and the given announce time.
	 * The time alone decides whether the stage is still pending or already announced.
	 */
	private void stage(int no, long announceTime) {
		JsonObject s = new JsonObject();
		s.addProperty("goods_id", "1");
		s.addProperty("goods_stage", String.valueOf(no));
		s.addProperty("goods_have", 1000);
		s.add("buys", new JsonArray());
		s.addProperty("winner", "10001");
		s.addProperty("winner_ip", "127.0.0.1");
		s.addProperty("goods_announce_num", "10000001");
		s.addProperty("goods_announce_time", announceTime);
		b.list("stages").add(s);
	}

	@Test
	public void pullingUpAfterAMixedFirstPageGoesOnWithTheAnnouncedOnes() throws Exception {
		long now = System.currentTimeMillis();
		// Stages 21 to 23 announce ten minutes ahead and stages 11 to 19 were announced ten
		// minutes ago. The +i offsets keep every time distinct, so their order is fixed.
		for (int i = 1; i <= 3; i++) {
			stage(20 + i, now + 600000 + i);
		}
		for (int i = 1; i <= 9; i++) {
			stage(10 + i, now - 600000 + i);
		}
		d.start(new Intent("intent.show.announce", Uri.parse("announce")));
		assertTrue(d.waitFor(() -> d.find("(第23期)智能手机 64G") != null));
		GridView grid = (GridView) d.find("announce_goods_gridview");
		assertEquals(10, grid.getAdapter().getCount());

		// The fragment is taken as the first one in the support fragment manager, and its pull-up
		// handler is called directly instead of through a gesture.
		MainGoodsAnnounceFragment2 fragment = (MainGoodsAnnounceFragment2) ((FragmentActivity) d.top()).getSupportFragmentManager().getFragments().get(0);
		fragment.onPullUpToRefresh((PullToRefreshScrollView) d.find("announce_goods_scroll"));
		assertTrue(d.waitFor(() -> grid.getAdapter().getCount() == 13));
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < 13; i++) {
			titles.append(((YgGoodsBean) grid.getAdapter().getItem(i)).getGoods_stage()).append(' ');
		}
		// Pending stages come first, newest first (23 22 21), then announced ones from 19 down to
		// 11. The final stage 1 is not added by this test, so it comes from the backend's own
		// data.
		assertEquals("23 22 21 19 18 17 16 15 14 13 12 11 1 ", titles.toString());
	}
}
