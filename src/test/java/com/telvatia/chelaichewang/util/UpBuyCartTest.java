/*
 * Tests of Utils.upBuyCart, which keeps the cart as a JSON array under "cart_json" in the app's
 * preferences. Each test builds goods with the goods helper and adds them. It then reads entries
 * back from the stored JSON to check counts, order and the toast shown.
 */
package com.telvatia.chelaichewang.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.bean.YgGoodsBean;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.telvatia.chelaichewang.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class UpBuyCartTest {
	private MyApplication myApp = MyApplication.getInstance();

	/**
	 * Builds a goods item with a total of 10; remain caps how many can go in the cart, and limit
	 * is passed through as given.
	 */
	private static YgGoodsBean goods(String id, int remain, int limit) {
		YgGoodsBean g = new YgGoodsBean();
		g.setGoods_id(id);
		g.setGoods_stage("1");
		g.setGoods_title("商品" + id);
		g.setGoods_image(Arrays.asList("/img/goods_" + id + ".png"));
		g.setGoods_total(10);
		g.setGoods_remain(remain);
		g.setGoods_limit(limit);
		return g;
	}

	private JSONObject entry(int i) throws Exception {
		// Reads the stored cart afresh on each call; with no cart saved it parses "[]", so any
		// index throws JSONException.
		return new JSONArray(myApp.getPreferences().getString("cart_json", "[]")).getJSONObject(i);
	}

	@Test
	public void eachAddCountsOneUpToWhatRemains() throws Exception {
		YgGoodsBean g = goods("4", 2, 0);
		Utils.upBuyCart(myApp, g, 0);
		Utils.upBuyCart(myApp, g, 0);
		// Two adds with 2 remaining give a count of 2 in the single entry.
		assertEquals(2, entry(0).getInt("cart_buy_cnt"));
		assertEquals("添加购物车成功", ShadowToast.getTextOfLatestToast());

		// A third add finds nothing left: the count stays 2 and the toast reports 0 pieces put in.
		Utils.upBuyCart(myApp, g, 0);
		// The cart count is 1 while cart_buy_cnt is 2, so getCartCount(true) here counts entries,
		// not pieces.
		assertEquals(1, myApp.getCartCount(true));
		assertEquals(2, entry(0).getInt("cart_buy_cnt"));
		assertTrue(ShadowToast.showedToast("受限于商品剩余数量,实际放入购物袋0件"));
	}

	@Test
	public void aLimitedGoodsStaysAtOneAndMovesToTheEnd() throws Exception {
		YgGoodsBean limited = goods("5", 300, 5);
		Utils.upBuyCart(myApp, limited, 0);
		Utils.upBuyCart(myApp, goods("4", 10, 0), 0);
		// Adding the limited goods again does not create a second entry; it moves after goods 4
		// with its count kept at 1.
		Utils.upBuyCart(myApp, limited, 0);
		assertEquals(2, myApp.getCartCount(true));
		assertEquals("4", entry(0).getString("goods_id"));
		assertEquals("5", entry(1).getString("goods_id"));
		assertEquals(1, entry(1).getInt("cart_buy_cnt"));
	}
}
