/*
 * Robolectric tests drive the extension screens for recharge history, commission withdrawal,
 * invited friends, rebates, point exchange and red packets, and check both the shown text and the
 * backend's JSON records. setUp runs first in every test. It adds a default 工商银行 card ending 1234
 * for user 10001 to the backend's bank_cards list, then logs that user in through the app's
 * protocol and blocks until the login callback has run, so each test starts signed in. The open
 * helper starts a screen with an "act" extra that picks which view it shows. Assertions on user
 * are read after the screens have acted, so they rely on find handing back the record the backend
 * itself holds.
 */
package com.telvatia.chelaichewang.act.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvatia.chelaichewang.AppTestRunner;
import com.telvatia.chelaichewang.Device;
import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.main.activity.InviteFriendActivity;
import com.telvatia.chelaichewang.bean.BrokerageBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import backend.Backend;
import backend.MoneyApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ExtJobsTest {
	private Backend backend;
	private JsonObject user;
	private final Device d = new Device();

	@Before
	public void setUp() throws Exception {
		backend = Backend.local();
		user = backend.find("users", "userId", "10001");
		JsonObject card = new JsonObject();
		card.addProperty("userId", "10001");
		card.addProperty("id", "1");
		card.addProperty("bankName", "工商银行");
		card.addProperty("cardNo", "6222020000001234");
		card.addProperty("isDefault", "1");
		backend.list("bank_cards").add(card);
		MyApplication myApp = MyApplication.getInstance();
		// A one-element array lets the lambda set a flag the wait can poll, since a lambda may
		// only capture effectively final locals.
		final boolean[] in = { false };
		// The callback sets the flag whatever isSucc says, so setUp waits for the login reply
		// without asserting that it succeeded.
		myApp.getProtocol().requestUserInfoLogin(myApp, true, "login", "13800000001", "123456", (isSucc, code) -> in[0] = true);
		assertTrue(d.waitFor(() -> in[0]));
	}

	/**
	 * The tests pass values such as ext_user_account, available_commision, ext_user_score and
	 * ext_invite_friends as act.
	 */
	private void open(Class<?> screen, String act) throws Exception {
		d.start(new Intent(MyApplication.getInstance(), screen).putExtra("act", act));
		d.pass(1000);
	}

	private boolean toast(String text) throws Exception {
		// Only the latest toast's text is compared, so a later toast that replaces the expected
		// one makes this wait fail.
		return d.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void rechargeHistoryListsTheUsersOrders() throws Exception {
		open(ExtRechargeAct.class, "ext_user_account");
		// One trade number must show together with its pay method while the other must stay
		// absent, as the test's name requires the list to hold only this user's orders.
		assertTrue(d.waitFor(() -> d.find("R1550000000000") != null));
		assertNotNull(d.find("微信支付"));
		assertNull(d.find("R1600000100000"));
	}

	@Test
	public void aWithdrawalOverTheUsableCommissionIsRefused() throws Exception {
		open(ExtAvailableCommissionAct.class, "available_commision");
		d.tap("withdraw_btn");
		assertTrue(d.waitFor(() -> d.top() instanceof ExtWithdrawAct));
		d.type("withdraw_et_money", "20");
		d.tap("withdraw_button");

		// 20 is above the usable commission of 15, so the screen must refuse. The balance stays
		// 15, and the brokerages list keeps its 2 rows (the later test reaches 11 rows after
		// adding 9).
		assertTrue(toast("提现金额不能大于可提现佣金"));
		assertEquals("15", user.get("commision_amount").getAsString());
		assertEquals(2, backend.list("brokerages").size());
	}

	@Test
	public void aWithdrawalWithinTheLimitsGoesToTheDefaultCardAndTheMonthlyCountIsKept() throws Exception {
		open(ExtAvailableCommissionAct.class, "available_commision");
		d.tap("withdraw_btn");
		assertTrue(d.waitFor(() -> d.top() instanceof ExtWithdrawAct));
		// The target is the bank name plus the last four digits of cardNo 6222020000001234, which
		// gives 尾号1234.
		assertNotNull(d.find("提现到：工商银行 尾号1234"));
		d.type("withdraw_et_money", "10");
		d.tap("withdraw_button");
		// Withdrawing 10 from 15 leaves 5, which must appear both in the backend's user record and
		// in the app's cached user info.
		assertTrue(d.waitFor(() -> d.top() instanceof ExtAvailableCommissionAct));
		assertEquals("5", user.get("commision_amount").getAsString());
		assertEquals("5", MyApplication.getInstance().getUseInfoVo().getCommision_amount());

		// With one withdrawal already made, lowering withdraw_max_times to 1 means the next tap on
		// withdraw_btn is refused with a toast, and the commission screen stays on top instead of
		// the withdraw screen opening.
		backend.data.getAsJsonObject("money").addProperty("withdraw_max_times", 1);
		d.tap("withdraw_btn");
		assertTrue(toast("您本月提现次数已达上限"));
		d.pass(500);
		assertTrue(d.top() instanceof ExtAvailableCommissionAct);
	}

	@Test
	public void withNoDefaultCardTheWithdrawalGoesToTheFirstCard() throws Exception {
		// Card 1 loses its default flag, and a copy ending 5678 is added after it. The label must
		// still read 1234, the first card in list order.
		backend.find("bank_cards", "id", "1").addProperty("isDefault", "0");
		JsonObject second = backend.find("bank_cards", "id", "1").deepCopy();
		second.addProperty("id", "2");
		second.addProperty("cardNo", "6222020000005678");
		backend.list("bank_cards").add(second);
		open(ExtAvailableCommissionAct.class, "available_commision");
		d.tap("withdraw_btn");
		assertTrue(d.waitFor(() -> d.top() instanceof ExtWithdrawAct));
		assertNotNull(d.find("提现到：工商银行 尾号1234"));
	}

	@Test
	public void theCommissionListShownAgainAfterAnotherScreenHoldsEachRecordOnce() throws Exception {
		// Nine copies of the first brokerage with sns YJ0 to YJ8 give 11 records. The first page
		// shows 10 of them, and the pull-ups must load the 11th.
		for (int i = 0; i < 9; i++) {
			JsonObject record = backend.list("brokerages").get(0).getAsJsonObject().deepCopy();
			record.addProperty("sn", "YJ" + i);
			backend.list("brokerages").add(record);
		}
		open(ExtAvailableCommissionAct.class, "available_commision");
		assertTrue(d.waitFor(() -> records().size() == 10));
		d.swipe("ext_list", -900);
		d.pass(1000);
		d.swipe("ext_list", -900);
		assertTrue(d.waitFor(() -> records().size() == 11));
		d.tap("withdraw_btn");
		assertTrue(d.waitFor(() -> d.top() instanceof ExtWithdrawAct));
		d.back();
		Backend.quiet(300);
		d.pass(300);
		// After returning from the withdraw screen the list is shown again. The HashSet size
		// equals the list size only if no sn repeats, and the list itself is printed if the check
		// fails.
		List<String> records = records();
		assertEquals(records.toString(), new HashSet<String>(records).size(), records.size());
	}

	private List<String> records() {
		// The refreshable ListView's adapter is a HeaderViewListAdapter, so the wrapped adapter is
		// unwrapped to count data rows only, without header or footer rows.
		ListAdapter rows = ((HeaderViewListAdapter) ((PullToRefreshListView) d.find("ext_list")).getRefreshableView().getAdapter()).getWrappedAdapter();
		List<String> sns = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			sns.add(((BrokerageBean) rows.getItem(i)).getSn());
		}
		return sns;
	}

	@Test
	public void theDetailListsComeBackAfterTheSystemEndedTheApp() throws Exception {
		// For each screen, the instance state is saved, the activity is destroyed, and a new one
		// is built from that Bundle, the way the system restores a killed process. The test passes
		// only if the recreated screen still has ext_list.
		for (Class<? extends Activity> screen : new Class[] { ExtAct.class, ExtAvailableCommissionAct.class }) {
			Intent intent = new Intent(MyApplication.getInstance(), screen).putExtra("act", screen == ExtAct.class ? "ext_user_score" : "available_commision");
			ActivityController<? extends Activity> before = Robolectric.buildActivity(screen, intent).setup();
			Bundle state = new Bundle();
			before.saveInstanceState(state).pause().stop().destroy();
			ActivityController<? extends Activity> after = Robolectric.buildActivity(screen, intent).setup(state);
			assertNotNull(after.get().findViewById(R.id.ext_list));
			after.pause().stop().destroy();
		}
	}

	@Test
	public void aFriendWhoRechargesLeavesTheNotRechargedListAndBringsARebate() throws Exception {
		open(ExtAct.class, "ext_invite_friends");
		assertNotNull(d.find("立即邀请"));
		d.tap("未充值好友");
		assertTrue(d.waitFor(() -> d.top() instanceof InviteFriendActivity && d.find("小红 138****0002") != null));
		assertNull(d.find("小刚 138****0009"));

		// An unpaid recharge of 200 for user 10002 is added and then paid through MoneyApi. After
		// that, 小红 must drop off the not-recharged list, and the rebate screen must show this
		// recharge with +10 and a running total of 15.
		JsonObject order = new JsonObject();
		order.addProperty("tradeNumber", "R1");
		order.addProperty("userId", "10002");
		order.addProperty("money", "200");
		order.addProperty("paid", false);
		backend.list("recharges").add(order);
		assertTrue(MoneyApi.pay(backend, "R1"));
		d.start(new Intent(MyApplication.getInstance(), InviteFriendActivity.class));
		d.pass(1000);
		assertNull(d.find("小红 138****0002"));
		d.start(new Intent(MyApplication.getInstance(), ExtRebateActivity.class));
		assertTrue(d.waitFor(() -> d.find("小红 充值200") != null));
		assertNotNull(d.find("+10"));
		assertNotNull(d.find("累计返利：15夺宝币"));
	}

	@Test
	public void anExchangeMovesPointsToCoins() throws Exception {
		// The mine tab in MainAct2Test shows 200 points and 100 coins for this user. Exchanging
		// 100 points leaves 100 points and 101 coins, so 100 points bring 1 coin.
		open(ExtAct.class, "ext_user_score");
		d.tap("ext_title_btn");
		d.type("dialog_exchange_number", "100");
		d.tap("dialg_exchange_btn");

		assertTrue(d.waitFor(() -> "100".equals(MyApplication.getInstance().getUseInfoVo().getScore_cnt())));
		assertEquals("100", user.get("score_cnt").getAsString());
		assertEquals("101", user.get("account_remain_amount").getAsString());
	}

	@Test
	public void redPacketsAreSplitIntoUsableAndExpired() throws Exception {
		open(ExtAct.class, "ext_user_gift");
		// Both red packets must be listed, with one still usable (立即使用) and one marked 已过期.
		assertTrue(d.waitFor(() -> d.find("满10减2红包") != null && d.find("周末红包") != null));
		assertNotNull(d.find("立即使用"));
		assertNotNull(d.find("已过期"));
	}
}
