/*
 * Runs the share flow from end to end. A user wins period 1 of goods 4, posts a share through
 * RecordShareEditAct, then opens the share's detail screen and adds a comment. The backend's
 * shares list is polled to learn when the post is stored. The detail screen is fed a hand-built
 * YgRecordBean carrying the same ids, so the comment is checked both on screen and in the stored
 * share with id "1".
 */
package com.telvatia.chelaichewang.act.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.telvatia.chelaichewang.AppTestRunner;
import com.telvatia.chelaichewang.Device;
import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.bean.YgRecordBean;

import java.util.ArrayList;
import java.util.Map;

import backend.Backend;
import backend.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ShareTest {
	private final Device d = new Device();

	@Test
	public void aCommentPostedShowsUnderThePost() throws Exception {
		Backend b = Backend.local();
		b.data.remove("stages");
		// Zero delay makes the ten-share purchase announce period 1 at once, so stage 1 of goods 4
		// is finished when the share is written.
		b.data.getAsJsonObject("settings").addProperty("announce_delay_ms", 0);
		JsonObject goods = b.find("goods", "goods_id", "4");
		Shop.buy(b, b.find("users", "userId", "10001"), goods, Shop.currentStage(b, goods), 10, "127.0.0.1");
		final boolean[] in = new boolean[1];
		MyApplication.getInstance().getProtocol().requestUserInfoLogin(MyApplication.getInstance(), true, "login", "13800000001", "123456",
				(isSucc, code) -> in[0] = true);
		assertTrue(d.waitFor(() -> in[0] && MyApplication.getInstance().getUseInfoVo() != null));

		Intent edit = new Intent(RuntimeEnvironment.getApplication(), RecordShareEditAct.class);
		edit.putExtra("current_user_id", "10001");
		edit.putExtra("current_goods_id", "4");
		edit.putExtra("current_stage_id", "1");
		d.start(edit);
		d.type("share_title", "坐垫到手");
		d.type("share_content", "质量很好，开车舒服多了");
		d.tap("发表晒单");
		// Posting stores the share as id "1", which the detail screen below must point at.
		assertTrue(d.waitFor(() -> b.find("shares", "id", "1") != null));

		// The bean repeats the stored share's id, user, goods and stage, so the comment goes to
		// share 1; the comment list starts empty, so the counter begins at zero.
		YgRecordBean post = new YgRecordBean();
		post.setId("1");
		post.setUser_id("10001");
		post.setUser_name("小明");
		post.setGoods_id("4");
		post.setGoods_stage("1");
		post.setGoods_title("汽车坐垫");
		post.setGoods_announce_time(Shop.now());
		post.setShare_title("坐垫到手");
		post.setShare_time(String.valueOf(Shop.now()));
		post.setShare_image(new ArrayList<String>());
		post.setShare_discuss_array(new ArrayList<Map<String, String>>());
		Intent show = new Intent(RuntimeEnvironment.getApplication(), RecordDetailShareAct.class);
		show.putExtra("current_share_record", post);
		d.start(show);
		d.type("discuss_input", "恭喜恭喜，我也想要一个这样的坐垫");
		d.tap("discuss_send");
		assertTrue(d.waitFor(() -> d.find("恭喜恭喜，我也想要一个这样的坐垫") != null));
		// One posted comment must raise the counter text to one.
		assertEquals("共 1 条评论", String.valueOf(((android.widget.TextView) d.find("share_discuss_cnt")).getText()));
		// Reads the first entry of the stored share's comments array to show that the comment
		// reached the backend, not only the screen.
		assertEquals("恭喜恭喜，我也想要一个这样的坐垫",
				b.find("shares", "id", "1").getAsJsonArray("comments").get(0).getAsJsonObject().get("content").getAsString());
	}
}
