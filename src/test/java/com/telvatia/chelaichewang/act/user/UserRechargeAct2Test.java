/*
 * Tests of the UserRechargeAct2 recharge screen, run with AppTestRunner against a local Backend.
 * Before each test the setup logs in user 13800000001 through the app's protocol and waits for its
 * callback. Each test then opens the screen and taps views by text or id with the Device helper.
 * It checks the amounts shown, the latest toast and what the backend stored.
 */
package com.telvatia.chelaichewang.act.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvatia.chelaichewang.AppTestRunner;
import com.telvatia.chelaichewang.Device;
import com.telvatia.chelaichewang.MyApplication;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class UserRechargeAct2Test {
	private Backend backend;
	private final Device d = new Device();

	@Before
	public void setUp() throws Exception {
		backend = Backend.local();
		MyApplication myApp = MyApplication.getInstance();
		// A one-element array lets the callback lambda set the flag, since a lambda may only
		// capture effectively final locals.
		final boolean[] in = { false };
		myApp.getProtocol().requestUserInfoLogin(myApp, true, "login", "13800000001", "123456", (isSucc, code) -> in[0] = true);
		// Only checks that the login callback ran; isSucc and code are not looked at.
		assertTrue(d.waitFor(() -> in[0]));
	}

	private void open() throws Exception {
		d.start(new Intent(MyApplication.getInstance(), UserRechargeAct2.class));
		// The screen counts as loaded once both the pay-way label and recharge2_money_win exist.
		assertTrue(d.waitFor(() -> d.find("威富通微信支付") != null && d.find("recharge2_money_win") != null));
	}

	private String text(String id) {
		return ((TextView) d.find(id)).getText().toString();
	}

	@Test
	public void theChosenWayReachesItsPaymentAndTheOrderStaysUnpaid() throws Exception {
		open();
		d.tap("200");
		d.pass(100);
		// With the backend's rebate settings as loaded, choosing 200 shows 220.0, which is 20
		// above the base.
		assertEquals("220.0", text("recharge2_money_win"));
		d.tap("recharge_check#3");
		d.tap("recharge2_btn");

		assertTrue(d.waitFor(() -> "未支付".equals(ShadowToast.getTextOfLatestToast())));
		// The newest recharge is taken as the last entry of the backend's recharges list.
		JsonObject order = backend.list("recharges").get(backend.list("recharges").size() - 1).getAsJsonObject();
		assertEquals("WFT_WX_APP", order.get("type").getAsString());
		// The order records the base of 200, not the 220.0 shown with the bonus.
		assertEquals("200", order.get("money").getAsString());
		assertFalse(order.get("paid").getAsBoolean());
		// The payment did not go through, so the user's balance is still 100.
		assertEquals("100", backend.find("users", "userId", "10001").get("account_remain_amount").getAsString());
	}

	@Test
	public void anOtherAmountWithTheWholeSumRuleGetsTheBonusOnAll() throws Exception {
		// Set before open() so the rule is in place when the screen starts.
		backend.data.getAsJsonObject("money").getAsJsonObject("rebate_activity").addProperty("cal", 1);
		open();
		d.tap("其他金额");
		d.tap("dialog_btn_cancel");
		d.tap("recharge2_btn");
		// Cancelling the dialog leaves no amount chosen, so the pay button only shows this toast.
		assertTrue(d.waitFor(() -> "充值金额须为大于0的数字".equals(ShadowToast.getTextOfLatestToast())));
		d.tap("其他金额");
		d.type("dialog_cz_je", "250");
		d.tap("dialog_btn_ensure");
		d.pass(100);
		assertEquals("250", text("recharge2_money_base"));
		// Under this rule 250 earns its bonus on the whole sum: 250 + 25 = 275.0.
		assertEquals("275.0", text("recharge2_money_win"));
	}
}
