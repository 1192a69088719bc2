/*
 * Opens the past-periods record screen against a local backend and checks how it shows a period
 * with a winner and a period still being announced. It also checks where tapping the winner's
 * avatar leads. The announce delay setting is changed between purchases, so the first purchase
 * announces at once and the second is held back. The second test logs in as the winning account
 * first, and the same tap then opens the main screen instead of a participation page.
 */
package com.telvatia.chelaichewang.act.record;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telvatia.chelaichewang.AppTestRunner;
import com.telvatia.chelaichewang.Device;
import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.act.main.MainAct2;
import com.telvatia.chelaichewang.act.user.UserParticipateAct;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class RecordRulesTest {
	private Backend b;
	private final Device d = new Device();

	@Before
	public void setUp() throws Exception {
		b = Backend.local();
		// Removing stored stages makes each test start with no periods, so the first purchase
		// lands in period 1.
		b.data.remove("stages");
	}

	@Test
	public void previousPeriodsShowTheWinnerAndThePeriodsStillAnnouncing() throws Exception {
		// With zero delay, user 10002's ten shares must finish period 1 and announce it at once.
		b.data.getAsJsonObject("settings").addProperty("announce_delay_ms", 0);
		RecordTest.buy(b, "10002", "4", 10);
		// 600000 ms is ten minutes, so user 10001's period is still "announcing" when the screen
		// loads.
		b.data.getAsJsonObject("settings").addProperty("announce_delay_ms", 600000);
		RecordTest.buy(b, "10001", "4", 10);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordAct.class);
		intent.putExtra("act", "yg_old_announce_record");
		intent.putExtra("current_goods_id", "4");
		d.start(intent);
		assertTrue(d.waitFor(() -> d.find("期号：1") != null));
		assertTrue(d.screen().contains("小红"));
		assertTrue(d.screen().contains("请稍后，正在揭晓中"));

		// Opens the winner's participation page, which should show the winner's name and, under
		// the announced tab, goods 4's title.
		d.tap("announce_circle_image");
		assertTrue(d.waitFor(() -> d.top() instanceof UserParticipateAct));
		assertNotNull(d.find("小红"));
		d.tap("已揭晓");
		assertTrue(d.waitFor(() -> d.find("汽车坐垫") != null));
	}

	@Test
	public void theWinnerTappingHerOwnAvatarOpensHerOwnPage() throws Exception {
		b.data.getAsJsonObject("settings").addProperty("announce_delay_ms", 0);
		RecordTest.buy(b, "10002", "4", 10);
		final boolean[] in = new boolean[1];
		// This phone and password belong to user 10002, the period 1 winner.
		MyApplication.getInstance().getProtocol().requestUserInfoLogin(MyApplication.getInstance(), true, "login", "13800000002", "654321",
				(isSucc, code) -> in[0] = true);
		// Waits for both the callback and the stored user info, because the avatar check compares
		// against the signed-in user.
		assertTrue(d.waitFor(() -> in[0] && MyApplication.getInstance().getUseInfoVo() != null));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordAct.class);
		intent.putExtra("act", "yg_old_announce_record");
		intent.putExtra("current_goods_id", "4");
		d.start(intent);
		assertTrue(d.waitFor(() -> d.find("期号：1") != null));
		d.tap("announce_circle_image");
		// The viewer is the winner, so the avatar leads to the main screen rather than to
		// UserParticipateAct.
		assertTrue(d.waitFor(() -> d.top() instanceof MainAct2));
	}
}
