package com.telvatia.chelaichewang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telvatia.chelaichewang.act.main.LoginingAct;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;

import java.util.ArrayList;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class MyHttpCacheTest {
	/**
	 * result[0] holds isSucc and result[1] the code; both stay null until the listener runs, which
	 * is what waitFor polls for.
	 */
	private final Object[] result = new Object[2];
	private MyApplication myApp;
	/**
	 * Used only for waitFor, whose pass steps let callbacks posted to the main thread run;
	 * closeAll ends it with the test.
	 */
	private Device device = new Device();

	@Before
	public void setUp() throws Exception {
		Backend.local();
		myApp = MyApplication.getInstance();
	}

	private MyHttpCache.ResultListener listener() {
		return new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				result[0] = isSucc;
				result[1] = code;
				return true;
			}
		};
	}

	@Test
	public void storesTheAnswerUnderItsEndpointAndReportsSuccess() throws Exception {
		myApp.getProtocol().requestYgGoodsInfo(myApp, true, "goods", "", null, null, null, 0, "", "3", null, 0, 0, 1, listener());
		assertTrue(device.waitFor(() -> result[0] != null));

		assertEquals(true, result[0]);
		JSONObject json = myApp.getProtocol().fetchYgGoodsInfo();
		assertEquals(1, json.getInt("res_code"));
		assertEquals("加油卡 100元", json.getJSONArray("yg_goods_array").getJSONObject(0).getString("goods_title"));
	}

	@Test
	public void anOrderInfoFailureIsNoSuccessButKeepsTheAnswer() throws Exception {
		// The endpoint answers with RES_CODE_ORDER_INFO_FAIL, so the listener gets false with
		// RESULT_ORDER_INFO_FAIL while the answer is still kept.
		Backend.local().on("order_test.do", call -> Backend.fail(MyHttpCache.RES_CODE_ORDER_INFO_FAIL, "支付方式已变更"));
		myApp.getProtocol().request(myApp, true, false, "order_test.do", new ArrayList<String>(), new ArrayList<String>(), listener());
		assertTrue(device.waitFor(() -> result[0] != null));

		assertEquals(false, result[0]);
		assertEquals(ResultListenerCodeEnum.RESULT_ORDER_INFO_FAIL, result[1]);
		assertEquals("支付方式已变更", myApp.getProtocolContent("order_test.do").getString("res_msg"));
	}

	@Test
	public void aServerErrorIsNoSuccess() throws Exception {
		// No handler is set for no_such.do here; the expected code is the generic
		// RESULT_LISTENER_CODE_FAIL.
		myApp.getProtocol().request(myApp, true, false, "no_such.do", new ArrayList<String>(), new ArrayList<String>(), listener());
		assertTrue(device.waitFor(() -> result[0] != null));

		assertEquals(false, result[0]);
		assertEquals(ResultListenerCodeEnum.RESULT_LISTENER_CODE_FAIL, result[1]);
	}
}
