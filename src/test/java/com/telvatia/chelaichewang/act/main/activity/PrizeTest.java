/*
 * Drives the prize list for user 10001 through its paths: choosing an address until the prize is
 * received, sharing with a screenshot that goes to review, exchanging a virtual prize for coins,
 * showing a coin claim without an address, and the circle-wins web tab. setUp clears stored
 * stages, makes draws announce at once, holds shipping back for an hour, adds an address for the
 * user and logs in. win() makes the user buy every share of a goods' current stage, so the user is
 * the winner.
 */
package com.telvatia.chelaichewang.act.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.telvatia.chelaichewang.AppTestRunner;
import com.telvatia.chelaichewang.Device;
import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyApplication;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;
import backend.Shop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class PrizeTest {
	private Backend b;
	private final Device d = new Device();

	@Before
	public void setUp() throws Exception {
		b = Backend.local();
		// Stages are dropped from the backend's data, so stages are rebuilt from the goods when a
		// test needs them.
		b.data.remove("stages");
		b.data.getAsJsonObject("settings").addProperty("announce_delay_ms", 0);
		// A ship delay of 3600000 ms keeps a won prize waiting for shipping until a test sets it
		// to 0.
		b.data.getAsJsonObject("settings").addProperty("ship_delay_ms", 3600000);
		JsonObject address = new JsonObject();
		address.addProperty("id", "1");
		address.addProperty("userId", "10001");
		address.addProperty("name", "小明");
		address.addProperty("phone", "13800000001");
		address.addProperty("province", "广东省");
		address.addProperty("city", "深圳市");
		address.addProperty("area", "南山区");
		address.addProperty("detail", "科技园1号");
		b.list("addresses").add(address);
		login("13800000001", "123456");
	}

	private void win(String goodsId) {
		JsonObject goods = b.find("goods", "goods_id", goodsId);
		// Buying goods_total shares leaves no share for anyone else, so user 10001 wins the stage.
		Shop.buy(b, b.find("users", "userId", "10001"), goods, Shop.currentStage(b, goods), goods.get("goods_total").getAsInt(), "127.0.0.1");
	}

	private void login(String user, String password) throws Exception {
		// A one-element array lets the callback lambda set a flag that the wait below can read.
		final boolean[] in = new boolean[1];
		MyApplication.getInstance().getProtocol().requestUserInfoLogin(MyApplication.getInstance(), true, "login", user, password,
				(isSucc, code) -> in[0] = true);
		assertTrue(d.waitFor(() -> in[0] && MyApplication.getInstance().getUseInfoVo() != null));
	}

	private Intent prizes() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), New_PrizeActivity.class);
		intent.putExtra("current_user_id", "10001");
		return intent;
	}

	@Test
	public void aWonPrizeGoesThroughAddressChoiceToReceipt() throws Exception {
		win("4");
		d.start(prizes());
		assertTrue(d.waitFor(() -> d.find("确认地址") != null));
		d.tap("确认地址");
		assertTrue(d.waitFor(() -> d.top() instanceof ChooseAddressListActivity && d.find("收货人：小明") != null));
		d.tap("收货人：小明");
		d.tap("确定");
		// With shipping held back, the prize shows as waiting for shipping once the address is
		// chosen.
		assertTrue(d.waitFor(() -> d.top() instanceof New_PrizeActivity && d.find("待发货") != null));

		b.data.getAsJsonObject("settings").addProperty("ship_delay_ms", 0);
		d.back();
		// Setting the delay to 0 and opening the list again makes the prize ready to confirm as
		// received.
		d.start(prizes());
		assertTrue(d.waitFor(() -> d.find("确认收货") != null));
		d.tap("确认收货");
		assertTrue(d.waitFor(() -> d.find("已完成") != null));
	}

	@Test
	public void aSharedPrizeTakesAScreenshotForReview() throws Exception {
		win("4");
		d.start(prizes());
		assertTrue(d.waitFor(() -> d.find("立即分享") != null));
		d.tap("立即分享");
		assertTrue(d.waitFor(() -> d.find("dialog_prize_shareBnt") != null));
		d.tap("dialog_prize_shareBnt");
		d.pass(500);
		d.tap("分享到朋友圈");
		assertTrue(d.waitFor(() -> d.find("上传截图") != null));
		d.tap("上传截图");
		assertTrue(d.top() instanceof PrizeSharePicActivity);
		File shot = File.createTempFile("shot", ".png");
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(shot));
		d.tap("imgView");
		// The screenshot comes back as the result of request code 1: a file URI to an 8x8 PNG
		// written just above.
		shadowOf(d.top()).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
		d.tap("提交审核");
		assertTrue(d.waitFor(() -> d.top() instanceof New_PrizeActivity && d.find("审核中") != null));
		// The review is released only after the list shows it as under review; the pull-down
		// refresh then fetches the approved state.
		b.data.getAsJsonObject("settings").addProperty("review_delay_ms", 0);
		d.swipe("newPrizeActivity_listView", 900);
		assertTrue(d.waitFor(() -> d.find("审核通过") != null));
	}

	@Test
	public void aVirtualPrizeTakenAsCoinsIsDoneAtOnceAndCreditsTheBalance() throws Exception {
		win("3");
		d.start(prizes());
		assertTrue(d.waitFor(() -> d.find("确认地址") != null));
		d.tap("确认地址");
		assertTrue(d.waitFor(() -> d.top() instanceof ChooseAddressActivity && d.find("兑换夺宝币") != null));
		// The choice screen for a virtual prize also offers a bank-card option.
		assertTrue(d.screen().contains("'银行卡'"));
		d.tap("兑换夺宝币");
		assertTrue(d.waitFor(() -> d.top() instanceof New_PrizeActivity && d.find("已完成") != null));
		assertNotNull(d.find("兑换夺宝币"));
		// Taking the prize as coins finishes it at once and leaves the user's balance at 200.
		assertEquals("200", b.find("users", "userId", "10001").get("account_remain_amount").getAsString());
	}

	@Test
	public void aCoinPrizeWithABlankAddressStillShowsItsRow() throws Exception {
		String stage = Shop.currentStage(b, b.find("goods", "goods_id", "3")).get("goods_stage").getAsString();
		win("3");
		JsonObject claim = new JsonObject();
		claim.addProperty("userId", "10001");
		claim.addProperty("goods_id", "3");
		claim.addProperty("goods_stage", stage);
		claim.addProperty("time", Shop.now());
		// The claim is added straight to the backend with send type "2", marked as received and
		// without any address fields.
		claim.addProperty("send_type", "2");
		claim.addProperty("received", true);
		b.list("prize_claims").add(claim);
		d.start(prizes());
		assertTrue(d.waitFor(() -> d.find("兑换夺宝币") != null && d.find("已完成") != null));
	}

	@Test
	public void theCircleTabLoadsTheCircleWinsPage() throws Exception {
		d.start(prizes());
		d.tap("圈子中奖");
		WebView web = (WebView) d.find("prize_web");
		// The circle tab only loads the circle-wins page in its web view.
		assertEquals(GlobalConfig.CIRCLE_RECORDS_WIN, shadowOf(web).getLastLoadedUrl());
	}
}
