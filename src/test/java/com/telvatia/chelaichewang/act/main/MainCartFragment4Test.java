/*
 * Drives the app's cart screen end to end against the local backend: each test logs a user in
 * through saved preferences, opens goods details to fill the cart, then taps rows, pay ways and
 * the pay button. Assertions read three places: the screen, the cart JSON the app keeps in its
 * preferences, and the backend's users, gifts, recharges and stages. The helpers must run in
 * order: main() first, because detail() and the cart need a logged-in user. The goods ids, users
 * and balances all come from the backend's data.
 */
package com.telvatia.chelaichewang.act.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvatia.chelaichewang.AppTestRunner;
import com.telvatia.chelaichewang.Device;
import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.cart.PaySuccessAct;
import com.telvatia.chelaichewang.act.goods.GoodsDetailAct;
import com.telvatia.chelaichewang.bean.Code;

import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import backend.Shop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class MainCartFragment4Test {
	private MyApplication myApp;
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = Backend.local();
		myApp = MyApplication.getInstance();
		// Static fields outlive a single test in the same JVM, so both fragments' static instances
		// are cleared; without this a test could reuse the last test's fragment.
		MainCartFragment4.fragment = null;
		MainIntroFragment2.fragment = null;
	}

	private Device main(String user, String password) throws Exception {
		// The credentials are saved before the main screen starts, so its startup login picks them
		// up. The wait then holds until the app has user info, which every later cart step needs.
		myApp.getPreferences().edit().putString("username", user).putString("password", password).commit();
		Device d = new Device();
		d.start(new Intent(myApp, MainAct2.class));
		assertTrue(d.waitFor(() -> myApp.getUseInfoVo() != null));
		return d;
	}

	private void detail(Device d, String goodsId) throws Exception {
		// The stage id is not fixed: it is read from the goods' current stage on the backend, so
		// it stays right after earlier buys have moved the goods to a new stage.
		d.start(new Intent(myApp, GoodsDetailAct.class).putExtra("current_goods_id", goodsId).putExtra("current_stage_id",
				Shop.currentStage(backend, backend.find("goods", "goods_id", goodsId)).get("goods_stage").getAsString()));
		assertTrue(d.waitFor(() -> d.find("goods_detail_buy_cart") != null));
	}

	/** Taps a view of the cart row that shows the goods. */
	private void tapInRow(Device d, String title, int id) throws Exception {
		LinearLayout rows = (LinearLayout) d.find("cart_list_layout");
		// There is no break, so every row whose title matches gets the click; the titles in these
		// tests are unique, so one row is tapped.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (title.equals(((TextView) rows.getChildAt(i).findViewById(R.id.cart_title)).getText().toString())) {
				rows.getChildAt(i).findViewById(id).performClick();
			}
		}
		// The pause lets the tap's count change and total update land before the caller reads the
		// screen or the cart JSON.
		d.pass(300);
	}

	private String balance(String userId) {
		return backend.find("users", "userId", userId).get("account_remain_amount").getAsString();
	}

	private String cart() {
		// An absent cart reads as "[]", the same text the tests expect after a paid or emptied
		// cart.
		return myApp.getPreferences().getString("cart_json", "[]");
	}

	@Test
	public void paysTwoGoodsWithTheBalanceAndARedPacket() throws Exception {
		Device d = main("13800000001", "123456");
		detail(d, "1");
		d.tap("加入购物车");
		d.pass(1000);
		// Back from the detail screen after the add, so the next detail() starts from the main
		// screen.
		d.back();
		detail(d, "3");
		d.tap("立即夺宝");
		assertTrue(d.waitFor(() -> d.find("(账户余额：¥100.0夺宝币)") != null));
		// The row starts at 1 share, and three taps raise it to 4, which matches the four numbers
		// 10000001 to 10000004 asserted below.
		for (int i = 0; i < 3; i++) {
			tapInRow(d, "加油卡 100元", R.id.cart_cnt_add);
		}
		assertEquals("总计: 10夺宝币", ((TextView) d.find("cart_title_tip")).getText().toString());
		d.tap("cart_pay_gift_check");
		d.pass(300);
		// Worked numbers: the total is 10, this red packet takes 2 off, so 8 is paid and the
		// balance goes from 100 to 92.
		d.tap("满10减2红包");
		d.tap("支付");
		assertTrue(d.waitFor(() -> d.top() instanceof PaySuccessAct));

		assertEquals("92", balance("10001"));
		String text = ((TextView) d.find("finish_tv")).getText().toString();
		assertTrue(text, text.contains("智能手机 64G (第1期)\n夺宝号码: 10000001") && text.contains("加油卡 100元 (第1期)\n夺宝号码: 10000001 10000002 10000003 10000004"));
		// Using the red packet marks gift 1 as "over" on the backend.
		assertEquals("over", backend.find("gifts", "id", "1").get("status").getAsString());
		assertEquals("[]", cart());
	}

	/** 小红 (balance 20) buys the rest of the phone's period with 包尾: more than her balance pays for. */
	private Device tailOfAPhoneAsXiaohong() throws Exception {
		Device d = main("13800000002", "654321");
		detail(d, "1");
		d.tap("立即夺宝");
		assertTrue(d.waitFor(() -> d.find("(账户余额：¥20.0夺宝币)") != null));
		d.tap("包尾");
		d.pass(300);
		return d;
	}

	@Test
	public void aShortBalanceRechargesThroughThePayWayAndEndsUnpaid() throws Exception {
		Device d = tailOfAPhoneAsXiaohong();
		ListView ways = (ListView) d.find("cart_pay_recharge_lv");
		// Row 1 of the pay-way list is chosen, so the shortfall is paid through that recharge way
		// and not from the balance.
		ways.getChildAt(1).findViewById(R.id.recharge_check).performClick();
		d.tap("支付");
		assertTrue(d.waitFor(() -> "支付已被取消".equals(ShadowToast.getTextOfLatestToast())));

		// Nothing was bought: the balance stays 20, the goods' current stage has no shares taken,
		// and the 1000-share row stays in the cart. The recharge row still records 1980.
		assertEquals("20", balance("10002"));
		assertEquals("1980", backend.find("recharges", "userId", "10002").get("money").getAsString());
		assertEquals(0, Shop.currentStage(backend, backend.find("goods", "goods_id", "1")).get("goods_have").getAsInt());
		assertTrue(cart().contains("\"cart_buy_cnt\":1000"));
	}

	@Test
	public void quantitiesStayBetweenOneAndWhatRemainsAndARowCanBeRemoved() throws Exception {
		// User 10002 first takes 8 shares of goods 4, so only what is left of its stage can go
		// into this user's cart.
		Shop.buy(backend, backend.find("users", "userId", "10002"), backend.find("goods", "goods_id", "4"),
				Shop.currentStage(backend, backend.find("goods", "goods_id", "4")), 8, "10.0.0.2");
		Device d = main("13800000001", "123456");
		detail(d, "4");
		for (int i = 0; i < 3; i++) {
			d.tap("加入购物车");
			d.pass(1000);
		}
		// The third add is cut to 0 because the two shares already in the cart are all that
		// remain.
		assertTrue(ShadowToast.showedToast("受限于商品剩余数量,实际放入购物袋0件"));
		assertTrue(cart(), cart().contains("\"cart_buy_cnt\":2"));
		d.back();
		d.tap("购物车");
		assertTrue(d.waitFor(() -> d.find("(账户余额：¥100.0夺宝币)") != null));
		tapInRow(d, "汽车坐垫", R.id.cart_cnt_add);
		// Adding past what remains is refused with a toast, and the total stays at 4 for 2 shares,
		// which is 2 coins a share.
		assertEquals("商品数量不能超过商品剩余数量!", ShadowToast.getTextOfLatestToast());
		assertEquals("总计: 4夺宝币", ((TextView) d.find("cart_title_tip")).getText().toString());
		tapInRow(d, "汽车坐垫", R.id.cart_cnt_sub);
		// The first tap takes the count from 2 to 1; the second one hits the floor of 1 and
		// changes nothing, so the total drops only to 2.
		tapInRow(d, "汽车坐垫", R.id.cart_cnt_sub);
		assertTrue(cart(), cart().contains("\"cart_buy_cnt\":1"));
		assertEquals("总计: 2夺宝币", ((TextView) d.find("cart_title_tip")).getText().toString());

		tapInRow(d, "汽车坐垫", R.id.cart_delete);
		d.tap("确定");
		d.pass(500);
		assertEquals("[]", cart());
		// Once the last row is deleted, the cart screen shows its empty-list view.
		assertEquals(View.VISIBLE, d.top().findViewById(R.id.common_emptylist).getVisibility());
	}

	@Test
	public void aLimitedGoodsSellsAtMostItsLimitADay() throws Exception {
		// User 10001 already holds 4 shares of limited goods 5, so the add tap below leaves the
		// row at 1 share.
		Shop.buy(backend, backend.find("users", "userId", "10001"), backend.find("goods", "goods_id", "5"),
				Shop.currentStage(backend, backend.find("goods", "goods_id", "5")), 4, "10.0.0.1");
		Device d = main("13800000001", "123456");
		detail(d, "5");
		d.tap("立即夺宝");
		assertTrue(d.waitFor(() -> d.find("(账户余额：¥100.0夺宝币)") != null));
		tapInRow(d, "行车记录仪", R.id.cart_cnt_add);
		assertTrue(cart(), cart().contains("\"cart_buy_cnt\":1"));

		Shop.buy(backend, backend.find("users", "userId", "10001"), backend.find("goods", "goods_id", "5"),
				Shop.currentStage(backend, backend.find("goods", "goods_id", "5")), 1, "10.0.0.1");
		d.tap("支付");
		assertTrue(d.waitFor(() -> "行车记录仪 已达到限购数量".equals(ShadowToast.getTextOfLatestToast())));
		d.pass(500);
		// The refused pay leaves the user on the main screen, takes no coins, and keeps the goods
		// in the cart.
		assertEquals(MainAct2.class, d.top().getClass());
		assertEquals("100", balance("10001"));
		assertTrue(cart(), cart().contains("行车记录仪"));

		// Once the limit is reached, the detail screen refuses even to add the goods to the cart.
		detail(d, "5");
		d.tap("加入购物车");
		assertTrue(d.waitFor(() -> "已购买过此商品".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void aRefusedAutomaticPaymentIsNotSentAgainByAnEdit() throws Exception {
		Device d = tailOfAPhoneAsXiaohong();
		AtomicInteger pays = new AtomicInteger();
		// The hook only counts calls to the pay endpoint, so the test can tell how many payment
		// requests the cart sent.
		backend.on("pay.do#", call -> {
			pays.incrementAndGet();
			return null;
		});
		// A recharge-success message makes the cart pay on its own; the balance is still short, so
		// the insufficient-balance toast comes up.
		MainCartFragment4.recharge_handler.sendEmptyMessage(Code.RECHARGESUCCESS);
		assertTrue(d.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast())));
		tapInRow(d, "智能手机 64G", R.id.cart_cnt_sub);
		d.pass(1000);
		// Lowering the quantity after that refusal must not send the payment again, so exactly one
		// pay call is expected.
		assertEquals(1, pays.get());
	}
}
