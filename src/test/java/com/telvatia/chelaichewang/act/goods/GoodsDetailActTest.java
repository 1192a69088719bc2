package com.telvatia.chelaichewang.act.goods;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.telvatia.chelaichewang.AppTestRunner;
import com.telvatia.chelaichewang.Device;
import com.telvatia.chelaichewang.MyApplication;

import backend.Backend;
import backend.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class GoodsDetailActTest {
	@Test
	public void showsThePeriodAndItsRecords() throws Exception {
		Backend b = Backend.local();
		JsonObject goods = b.find("goods", "goods_id", "4");
		Shop.buy(b, b.find("users", "userId", "10002"), goods, Shop.currentStage(b, goods), 3, "10.0.0.2");
		Shop.buy(b, b.find("users", "userId", "10001"), goods, Shop.currentStage(b, goods), 2, "10.0.0.1");
		final MyApplication myApp = MyApplication.getInstance();
		Device d = new Device();
		myApp.getProtocol().requestUserInfoLogin(myApp, true, "login", "13800000001", "123456", (ok, code) -> true);
		assertTrue(d.waitFor(() -> myApp.getUseInfoVo() != null));
		d.start(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailAct.class).putExtra("current_goods_id", "4").putExtra("current_stage_id", "1"));
		d.pass(2000);
		System.out.println(d.screen());
		d.tap("点击查看参与记录");
		d.pass(2000);
		System.out.println(d.screen());
		b.data.getAsJsonObject("settings").addProperty("announce_delay_ms", 3000);
		Shop.buy(b, b.find("users", "userId", "10002"), goods, Shop.currentStage(b, goods), 5, "10.0.0.2");
		d.tap("normal_goods_detail_scrollview");
		d.top().getClass();
		((GoodsDetailAct) d.top()).requestGoodsData(true, null);
		d.pass(1500);
		System.out.println(d.screen());
		d.pass(9000);
		System.out.println(d.screen());
		d.tap("计算详情");
		d.pass(2000);
		System.out.println(d.screen());
	}
}
