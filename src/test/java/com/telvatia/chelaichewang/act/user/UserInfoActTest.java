/*
 * Covers the signed-in user's own screens: daily sign-in, delivery addresses, bank cards, avatar
 * and nickname, and the help and feedback pages. Each test seeds rows straight into the local
 * backend, logs in as user 10001 through the app's protocol, then drives the screens with Device
 * and checks both the UI and the backend rows. Small helpers wait for the login callback, match
 * the latest toast, count a list's rows and tap through cascading pickers.
 */
package com.telvatia.chelaichewang.act.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvatia.chelaichewang.AppTestRunner;
import com.telvatia.chelaichewang.Device;
import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.R;

import com.telvatia.chelaichewang.photo.CropperActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class UserInfoActTest {
	private Backend backend;
	private MyApplication myApp;
	private final Device d = new Device();
	/**
	 * Set by the login callback; login clears it after waiting, so a later wait cannot pass on a
	 * stale true.
	 */
	private final boolean[] done = new boolean[1];

	@Before
	public void setUp() throws Exception {
		backend = Backend.local();
		myApp = MyApplication.getInstance();
	}

	/**
	 * Waits only for the callback, not for the stored user info, and always signs in as user
	 * 10001.
	 */
	private void login() throws Exception {
		myApp.getProtocol().requestUserInfoLogin(myApp, true, "login", "13800000001", "123456", (isSucc, code) -> done[0] = true);
		assertTrue(d.waitFor(() -> done[0]));
		done[0] = false;
	}

	private boolean toast(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Reads the count from the adapter of a list on the topmost activity, so that screen must be
	 * showing.
	 */
	private int rows(int listId) {
		return ((ListView) d.top().findViewById(listId)).getAdapter().getCount();
	}

	/**
	 * Each level of a cascading picker appears only after the level above is tapped, so every item
	 * is waited for before it is tapped.
	 */
	private void choose(String... items) throws Exception {
		for (String item : items) {
			assertTrue(d.waitFor(() -> d.find(item) != null));
			d.tap(item);
		}
	}

	@Test
	public void signingInTwiceOnOneDayCountsOnce() throws Exception {
		JsonObject user = backend.find("users", "userId", "10001");
		// Marking yesterday as the last sign-in with a three-day streak means today's sign-in
		// should make it four.
		user.addProperty("last_sign_in", LocalDate.now().minusDays(1).toString());
		user.addProperty("sign_in_days", "3");
		login();
		d.start(new Intent(myApp, UserSignInAct.class));
		d.tap("sign_in_image");
		assertTrue(d.waitFor(() -> d.find("您已连续签到 4 天") != null && "1".equals(myApp.getUseInfoVo().getIs_sign_in())));

		d.tap("返回");
		// Going back finishes the screen, so the second start builds a fresh one that loads the
		// sign-in state again.
		assertTrue(d.top().isFinishing());
		d.start(new Intent(myApp, UserSignInAct.class));
		d.tap("sign_in_image");
		assertTrue(toast("您今天已签到"));
		// The backend streak stays at 4, so the second tap on the same day only shows the toast.
		assertEquals("4", user.get("sign_in_days").getAsString());
	}

	@Test
	public void addTwoAddressesAndDeleteOneBySwipe() throws Exception {
		login();
		d.start(new Intent(myApp, UserInfoAct.class));
		d.tap("user_info_address");
		String[][] addresses = { { "张三", "广东省", "深圳市" }, { "李四", "浙江省", "杭州市" } };
		for (String[] a : addresses) {
			d.tap("添加收货地址");
			d.type("user_add_address_name", a[0]);
			d.type("user_add_address_telephone", "13912345678");
			d.tap("user_add_linear");
			// Province, then city, from the cascading area picker.
			choose(a[1], a[2]);
			d.type("user_add_address_info", "科技路1号");
			d.tap("user_add_address_save");
			// After saving, the app must return to the address list and show the new entry before
			// the next one is added.
			assertTrue(d.waitFor(() -> d.top() instanceof UserInfoAddressAct && d.find("收货人：" + a[0]) != null));
		}
		assertEquals(2, rows(R.id.user_address_listView));

		// Swiping left on a row deletes it; the second address goes, and the first, which the test
		// expects to be the default, is refused.
		d.swipeLeft("收货人：李四");
		assertTrue(d.waitFor(() -> toast("地址删除成功")));
		assertEquals(1, rows(R.id.user_address_listView));
		d.swipeLeft("收货人：张三");
		assertTrue(toast("默认地址不可以删除"));
		assertEquals(1, backend.list("addresses").size());
		assertEquals("张三", backend.list("addresses").get(0).getAsJsonObject().get("name").getAsString());
	}

	@Test
	public void theAddressCheckedStaysChosenAfterAnEarlierOneIsDeleted() throws Exception {
		String[] names = { "张三", "李四", "王五" };
		for (int i = 0; i < names.length; i++) {
			// Seeds three addresses with ids 1 to 3 straight into the backend.
			backend.list("addresses").add(JsonParser.parseString("{\"id\":\"" + (i + 1) + "\",\"userId\":\"10001\",\"name\":\"" + names[i]
					+ "\",\"phone\":\"13912345678\",\"province\":\"广东省\",\"city\":\"深圳市\",\"area\":\"\",\"detail\":\"科技路1号\"}"));
		}
		// Makes the third address the default, so the address checked in this test is not the
		// default.
		backend.find("users", "userId", "10001").addProperty("deliver_address_default", "3");
		login();
		Intent intent = new Intent(myApp, UserInfoAddressAct.class);
		// Opens the list as the address picker for a prize, goods 4 stage 1, which adds the
		// confirm step tapped below.
		intent.putExtra("fromActivity", "fromPrize");
		intent.putExtra("goodsType", "1");
		intent.putExtra("goodsId", "4");
		intent.putExtra("goodsStage", "1");
		d.start(intent);
		assertTrue(d.waitFor(() -> d.find("收货人：李四") != null));
		// Checks the second address's row; deleting the first address then shifts the rows, and
		// the confirm dialog must still name the address that was checked.
		d.tap("user_address_item_check#2");
		d.swipeLeft("收货人：张三");
		assertTrue(d.waitFor(() -> toast("地址删除成功")));
		d.tap("确定");
		assertEquals("收货人：李四", String.valueOf(((android.widget.TextView) d.dialog().findViewById(R.id.dialog_confirm_name)).getText()));
	}

	@Test
	public void aFourthBankCardIsRefused() throws Exception {
		for (String no : new String[] { "6222020000000001", "6222020000000002" }) {
			// The id is the card number's last digit, so the two seeded cards get ids "1" and "2".
			backend.list("bank_cards").add(JsonParser.parseString("{\"id\":\"" + no.substring(15) + "\",\"userId\":\"10001\",\"realName\":\"小明\","
					+ "\"bankName\":\"中国工商银行\",\"bankSubName\":\"东城支行\",\"cardNo\":\"" + no + "\",\"province\":\"北京市\",\"city\":\"东城区\",\"area\":\"\",\"isDefault\":\"0\"}"));
		}
		login();
		d.start(new Intent(myApp, UserBankCardAct.class));
		assertTrue(d.waitFor(() -> rows(R.id.mybank_lv) == 2));
		d.tap("添加银行卡");
		d.type("addBank_name", "小明");
		d.tap("add_rl_bank");
		choose("招商银行");
		d.type("addBank_et_bankNO", "6225880011112222");
		d.tap("add_rl_area");
		choose("北京市", "朝阳区");
		d.type("addBank_et_bankDital", "朝阳支行");
		d.tap("addBank_btn");
		// With a third card saved, the list shows three rows and the add button is gone, so no
		// fourth card can be started.
		assertTrue(d.waitFor(() -> d.top() instanceof UserBankCardAct && rows(R.id.mybank_lv) == 3));
		// The new card's number is shown in groups of four digits.
		assertNotNull(d.find("6225 8800 1111 2222"));
		assertNull(d.find("mybank_ib_addbank"));
	}

	@Test
	public void changeTheAvatarAndTheNickname() throws Exception {
		login();
		d.start(new Intent(myApp, UserInfoAct.class));
		d.tap("user_info_image");
		choose("相册");
		assertTrue(d.top() instanceof CropperActivity);
		File picture = new File(myApp.getCacheDir(), "album.png");
		FileOutputStream out = new FileOutputStream(picture);
		// A 400x200 blank PNG stands in for the album picture the cropper receives.
		Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		d.pick(picture.getPath());
		d.tap("btn_ok");
		JsonObject user = backend.find("users", "userId", "10001");
		// The stored icon path must start with the user's icon prefix, and the app's icon URL must
		// end with that same path.
		assertTrue(d.waitFor(() -> d.top() instanceof UserInfoAct && user.get("user_icon").getAsString().startsWith("/img/icon_10001_")
				&& myApp.getUseInfoVo().getUser_icon().endsWith(user.get("user_icon").getAsString())));
		HttpURLConnection icon = (HttpURLConnection) new URL(myApp.getUseInfoVo().getUser_icon()).openConnection();
		Bitmap uploaded = BitmapFactory.decodeStream(icon.getInputStream());
		// The uploaded icon is expected to be a 300x300 square, whatever the 400x200 source.
		assertEquals(300, uploaded.getWidth());
		assertEquals(300, uploaded.getHeight());

		d.tap("user_info_nickname");
		d.type("nickname", "大明");
		d.tap("保存");
		assertTrue(d.waitFor(() -> d.top() instanceof UserInfoAct && d.find("大明") != null));
		assertEquals("大明", user.get("nickName").getAsString());
	}

	@Test
	public void readTheQuestionsAndSendFeedbackFromTheSettings() throws Exception {
		login();
		d.start(new Intent(myApp, UserSettingsAct.class));
		d.tap("常见问题");
		assertTrue(d.waitFor(() -> d.find("如何充值?") != null));
		d.tap("如何充值?");
		// Lets the tapped question expand before its answer is looked up.
		d.pass(200);
		assertNotNull(d.find("在“我的”页面点击充值, 选择金额和支付方式即可。"));
		d.back();
		d.tap("意见反馈");
		d.type("user_suggess_edit", "希望增加更多商品");
		d.tap("user_suggess_button");
		assertTrue(d.waitFor(() -> toast("感谢您的反馈")));
		// The first stored advice row must hold the text just sent.
		assertEquals("希望增加更多商品", backend.list("advices").get(0).getAsJsonObject().get("content").getAsString());
	}
}
