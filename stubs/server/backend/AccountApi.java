// Part of the backend stand-in (see Backend): the account. Register (image captcha, SMS code, user_register.do),
// third-party sign-in and binding a phone, daily sign-in, profile, addresses, bank cards, notices, FAQ, advice.
// The captcha and the SMS codes are made here and printed on the console, where the person running it reads them.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public class AccountApi {
	public static final int MAX_ADDRESSES = 3;
	public static final int MAX_BANK_CARDS = 3;
	private static final Random random = new Random();
	/** Digits 0-9 as 3x5 dots, row by row. */
	private static final String[] DIGITS = { "111101101101111", "010110010010111", "111001111100111", "111001111001111",
			"101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111" };

	static void register(final Backend b) {
		b.on("get_captcha.do", call -> captcha(b, call, Backend.ok()));
		b.on("get_mobile_code.do", call -> {
			String phone = call.get("sms_phone"), purpose = call.get("sms_purpose");
			if (!phone.matches("1[3-9]\\d{9}")) {
				return Backend.fail(0, "手机号格式不正确");
			}
			if (purpose.equals("register") && byPhone(b, phone) != null) {
				return Backend.fail(0, "该手机号已注册");
			}
			JsonObject captcha = b.find("captchas", "sid", sid(call));
			if (purpose.equals("register") && (captcha == null || !captcha.get("code").getAsString().equals(call.get("captcha")))) {
				return captcha(b, call, Backend.fail(1, "图形验证码错误, 请重新输入"));
			}
			JsonObject sms = new JsonObject();
			sms.addProperty("phone", phone);
			sms.addProperty("purpose", purpose);
			sms.addProperty("code", String.format("%06d", random.nextInt(1000000)));
			remove(b, "sms_codes", sms(b, phone, purpose));
			b.list("sms_codes").add(sms);
			System.out.println("[backend] 短信验证码 " + phone + " (" + purpose + "): " + sms.get("code").getAsString());
			return Backend.fail(1, "验证码已发送");
		});
		b.on("code_info.do", call -> {
			JsonObject sms = sms(b, call.get("sms_phone"), call.get("sms_purpose"));
			if (sms == null || !sms.get("code").getAsString().equals(call.get("sms_code"))) {
				return Backend.fail(0, "短信验证码错误");
			}
			sms.addProperty("verified", true);
			return Backend.ok();
		});
		b.on("user_register.do", call -> {
			String phone = call.get("mobile");
			if (byPhone(b, phone) != null) {
				return Backend.fail(0, "该手机号已注册");
			}
			JsonObject sms = sms(b, phone, "register");
			if (sms == null || !sms.get("code").getAsString().equals(call.get("sms_code"))) {
				return Backend.fail(0, "短信验证码错误");
			}
			if (call.get("password").length() < 6) {
				return Backend.fail(0, "密码至少6位");
			}
			JsonObject inviter = null;
			String invite = call.get("registerCode").toUpperCase();
			if (!invite.isEmpty() && (inviter = b.find("users", "invite_code", invite)) == null && invite.startsWith("CC")) {
				inviter = byPhone(b, invite.substring(2));
			}
			if (!invite.isEmpty() && inviter == null) {
				return Backend.fail(0, "邀请码不存在");
			}
			JsonObject user = newUser(b, phone, call.get("password"));
			if (inviter != null) {
				user.add("inviterId", inviter.get("userId"));
			}
			remove(b, "sms_codes", sms);
			return Backend.ok();
		});
		b.on("user_info.do#login", call -> {
			if (!call.form.containsKey("content")) {
				return null;
			}
			JsonObject content = JsonParser.parseString(call.get("content")).getAsJsonObject();
			JsonObject oauth = b.find("oauth", "key", content.get("loginType").getAsString() + ":" + content.get("openId").getAsString());
			if (oauth == null) {
				JsonObject o = Backend.ok();
				o.addProperty("login_status", -1);
				return o;
			}
			JsonObject user = b.find("users", "userId", oauth.get("userId").getAsString());
			b.login(call, user);
			return StartApi.userJson(b, user);
		});
		b.on("bind_other_loing_mobile.do", call -> {
			String phone = call.get("UCmobile");
			JsonObject sms = sms(b, phone, "bind");
			if (sms == null || !sms.get("code").getAsString().equals(call.get("code"))) {
				return Backend.fail(0, "短信验证码错误");
			}
			JsonObject user = byPhone(b, phone);
			if (user == null) {
				user = newUser(b, phone, "");
			}
			JsonObject oauth = new JsonObject();
			oauth.addProperty("key", call.get("loginType") + ":" + call.get("openId"));
			oauth.add("userId", user.get("userId"));
			remove(b, "oauth", b.find("oauth", "key", oauth.get("key").getAsString()));
			b.list("oauth").add(oauth);
			remove(b, "sms_codes", sms);
			b.login(call, user);
			return Backend.ok();
		});
		b.on("user_info.do#sign_in", call -> {
			JsonObject user = call.requireUser();
			LocalDate today = LocalDate.now();
			String last = text(user, "last_sign_in");
			if (last.equals(today.toString())) {
				return Backend.fail(0, "您今天已签到");
			}
			int days = last.equals(today.minusDays(1).toString()) ? user.get("sign_in_days").getAsInt() + 1 : 1;
			user.addProperty("last_sign_in", today.toString());
			user.addProperty("sign_in_days", String.valueOf(days));
			JsonObject o = Backend.fail(1, "签到成功");
			o.addProperty("sign_in_days", days);
			return o;
		});
		b.on("user_info.do#name", call -> {
			JsonObject user = call.requireUser();
			String name = call.get("new_nickname").trim();
			if (name.isEmpty() || name.length() > 16) {
				return Backend.fail(0, "昵称为1到16个字");
			}
			user.addProperty("nickName", name);
			return Backend.ok();
		});
		b.on("user_info.do#user_icon", call -> {
			JsonObject user = call.requireUser();
			byte[] image = Base64.getMimeDecoder().decode(call.get("user_icon_image"));
			if (image.length == 0) {
				return Backend.fail(0, "请选择头像");
			}
			String path = "/img/icon_" + user.get("userId").getAsString() + "_" + UUID.randomUUID() + ".jpg";
			b.files.put(path, image);
			user.addProperty("user_icon", path);
			return Backend.ok();
		});
		b.on("user_info.do#update_tel", call -> {
			JsonObject user = call.requireUser();
			String phone = call.get("new_mobile");
			JsonObject sms = sms(b, phone, "update_tel");
			if (sms == null || !sms.has("verified")) {
				return Backend.fail(0, "请先验证新手机号");
			}
			if (byPhone(b, phone) != null) {
				return Backend.fail(0, "该手机号已被使用");
			}
			remove(b, "sms_codes", sms);
			user.addProperty("mobilePhone", phone);
			return Backend.ok();
		});
		b.on("area_info.do", call -> {
			JsonObject o = Backend.ok();
			JsonArray list = new JsonArray();
			for (JsonElement e : b.list("areas")) {
				if (text(e.getAsJsonObject(), "parentId").equals(call.get("type").equals("province") ? "0" : call.get("id"))) {
					list.add(e);
				}
			}
			o.add("area_array", list);
			return o;
		});
		b.on("user_info.do#add_address", call -> {
			JsonObject user = call.requireUser();
			if (StartApi.owned(b, "addresses", user).size() >= MAX_ADDRESSES) {
				return Backend.fail(0, "最多保存" + MAX_ADDRESSES + "条地址");
			}
			JsonObject a = new JsonObject();
			a.addProperty("id", String.valueOf(nextId(b, "addresses")));
			a.add("userId", user.get("userId"));
			return saveAddress(b, call, user, a);
		});
		b.on("user_info.do#update_address", call -> {
			JsonObject user = call.requireUser();
			JsonObject a = mine(b, "addresses", call.get("new_address_id"), user);
			return a == null ? Backend.fail(0, "地址不存在") : saveAddress(b, call, user, a);
		});
		b.on("user_info.do#del_address", call -> {
			JsonObject user = call.requireUser();
			JsonObject a = mine(b, "addresses", call.get("old_address_id"), user);
			if (a == null) {
				return Backend.fail(0, "地址不存在");
			}
			if (a.get("id").getAsString().equals(text(user, "deliver_address_default"))) {
				return Backend.fail(0, "默认地址不可以删除");
			}
			remove(b, "addresses", a);
			return Backend.ok();
		});
		b.on("bank_name_list.do", call -> {
			JsonObject o = Backend.ok();
			o.add("List", b.list("banks"));
			return o;
		});
		b.on("bank_list.do", call -> {
			JsonObject o = Backend.ok();
			o.add("List", StartApi.owned(b, "bank_cards", call.requireUser()));
			return o;
		});
		b.on("bank_detail.do", call -> {
			JsonObject card = mine(b, "bank_cards", call.get("bank_id"), call.requireUser());
			if (card == null) {
				return Backend.fail(0, "银行卡不存在");
			}
			JsonObject o = Backend.ok();
			o.add("bank", card);
			return o;
		});
		b.on("bank_add.do", call -> {
			JsonObject user = call.requireUser();
			if (StartApi.owned(b, "bank_cards", user).size() >= MAX_BANK_CARDS) {
				return Backend.fail(0, "最多只能绑定" + MAX_BANK_CARDS + "张银行卡");
			}
			JsonObject card = new JsonObject();
			card.addProperty("id", String.valueOf(nextId(b, "bank_cards")));
			card.add("userId", user.get("userId"));
			return saveCard(b, call, user, card);
		});
		b.on("bank_update.do", call -> {
			JsonObject user = call.requireUser();
			JsonObject card = mine(b, "bank_cards", call.get("id"), user);
			return card == null ? Backend.fail(0, "银行卡不存在") : saveCard(b, call, user, card);
		});
		b.on("bank_default.do", call -> {
			JsonObject user = call.requireUser();
			JsonObject card = mine(b, "bank_cards", call.get("bank_id"), user);
			if (card == null) {
				return Backend.fail(0, "银行卡不存在");
			}
			setDefaultCard(b, user, card);
			return Backend.ok();
		});
		b.on("bank_delete.do", call -> {
			JsonObject user = call.requireUser();
			JsonObject card = mine(b, "bank_cards", call.get("bank_id"), user);
			if (card == null) {
				return Backend.fail(0, "银行卡不存在");
			}
			remove(b, "bank_cards", card);
			if (card.get("isDefault").getAsString().equals("1")) {
				for (JsonElement e : b.list("bank_cards")) {
					if (e.getAsJsonObject().get("userId").equals(user.get("userId"))) {
						setDefaultCard(b, user, e.getAsJsonObject());
						break;
					}
				}
			}
			return Backend.ok();
		});
		b.on("notices.do", call -> notices(b.list("notices")));
		b.on("", call -> notices(b.list("questions")));
		b.on("user_info.do#advice", call -> {
			JsonObject user = call.requireUser();
			if (call.get("advice_content").trim().isEmpty()) {
				return Backend.fail(0, "请输入反馈内容");
			}
			JsonObject advice = new JsonObject();
			advice.add("userId", user.get("userId"));
			advice.addProperty("content", call.get("advice_content"));
			advice.addProperty("time", Shop.now());
			b.list("advices").add(advice);
			return Backend.fail(1, "感谢您的反馈");
		});
	}

	/** A new captcha for this session (a cookie starts one), as a base64 PNG in captcha_img of the answer. */
	static JsonObject captcha(Backend b, Backend.Call call, JsonObject answer) throws Exception {
		String code = String.format("%04d", random.nextInt(10000));
		remove(b, "captchas", b.find("captchas", "sid", sid(call)));
		JsonObject c = new JsonObject();
		c.addProperty("sid", sid(call));
		c.addProperty("code", code);
		b.list("captchas").add(c);
		System.out.println("[backend] 图形验证码: " + code);
		int dot = 6;
		BufferedImage img = new BufferedImage(code.length() * 4 * dot + dot, 7 * dot, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				int d = x / dot - 1, digit = d / 4, col = d % 4, row = y / dot - 1;
				boolean on = d >= 0 && col < 3 && row >= 0 && row < 5 && DIGITS[code.charAt(digit) - '0'].charAt(row * 3 + col) == '1';
				img.setRGB(x, y, on ? 0x333333 : 0xF2F2F2);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		answer.addProperty("captcha_img", Base64.getEncoder().encodeToString(out.toByteArray()));
		return answer;
	}

	/** The caller's session id; a caller without one gets a new session by cookie. */
	static String sid(Backend.Call call) {
		if (call.sid == null && call.setCookie == null) {
			call.setCookie = "sid=" + UUID.randomUUID();
		}
		return call.sid != null ? call.sid : call.setCookie.substring(4);
	}

	static JsonObject newUser(Backend b, String phone, String password) {
		JsonObject user = new JsonObject();
		user.addProperty("userId", String.valueOf(nextId(b, "users")));
		user.addProperty("userName", phone);
		user.addProperty("password", password);
		user.addProperty("nickName", "用户" + phone.substring(7));
		user.addProperty("mobilePhone", phone);
		user.addProperty("invite_code", "CC" + phone);
		user.addProperty("addTime", Shop.now());
		for (String key : new String[] { "account_remain_amount", "score_cnt", "commision_amount", "rebate_amount", "red_gift_cnt", "sign_in_days" }) {
			user.addProperty(key, "0");
		}
		b.list("users").add(user);
		return user;
	}

	static JsonObject byPhone(Backend b, String phone) {
		JsonObject user = b.find("users", "userName", phone);
		return user != null ? user : b.find("users", "mobilePhone", phone);
	}

	static JsonObject sms(Backend b, String phone, String purpose) {
		for (JsonElement e : b.list("sms_codes")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("phone").getAsString().equals(phone) && o.get("purpose").getAsString().equals(purpose)) {
				return o;
			}
		}
		return null;
	}

	static Object saveAddress(Backend b, Backend.Call call, JsonObject user, JsonObject a) {
		if (call.get("new_address_name").trim().isEmpty() || call.get("new_address_detail").trim().isEmpty()) {
			return Backend.fail(0, "请填写收货人和详细地址");
		}
		if (!call.get("new_address_phone").matches("1[3-9]\\d{9}")) {
			return Backend.fail(0, "手机号格式不正确");
		}
		if (call.get("new_address_province").isEmpty()) {
			return Backend.fail(0, "请选择所在地区");
		}
		String[][] fields = { { "name", "new_address_name" }, { "phone", "new_address_phone" }, { "province", "new_address_province" },
				{ "city", "new_address_city" }, { "area", "new_address_area" }, { "detail", "new_address_detail" },
				{ "zfb_account", "zfb_account" }, { "zfb_name", "zfb_name" } };
		for (String[] f : fields) {
			a.addProperty(f[0], call.get(f[1]));
		}
		if (!b.list("addresses").contains(a)) {
			b.list("addresses").add(a);
		}
		String id = a.get("id").getAsString();
		if (call.get("new_address_is_default").equals("1") || text(user, "deliver_address_default").isEmpty()) {
			user.addProperty("deliver_address_default", id);
		} else if (call.get("new_address_is_default").equals("0") && id.equals(text(user, "deliver_address_default"))) {
			user.addProperty("deliver_address_default", "");
		}
		return Backend.ok();
	}

	static Object saveCard(Backend b, Backend.Call call, JsonObject user, JsonObject card) {
		if (call.get("realName").trim().isEmpty() || call.get("bankName").isEmpty() || call.get("bankSubName").trim().isEmpty()
				|| call.get("province").isEmpty()) {
			return Backend.fail(0, "请填写完整的银行卡信息");
		}
		String no = call.get("cardNo").replace(" ", "");
		if (!no.matches("\\d{12,19}")) {
			return Backend.fail(0, "银行卡号格式不正确");
		}
		for (JsonElement e : b.list("bank_cards")) {
			if (e != card && e.getAsJsonObject().get("cardNo").getAsString().equals(no)) {
				return Backend.fail(0, "该银行卡已绑定");
			}
		}
		for (String key : new String[] { "realName", "bankName", "bankSubName", "province", "city", "area" }) {
			card.addProperty(key, call.get(key));
		}
		card.addProperty("cardNo", no);
		card.addProperty("isDefault", "0");
		if (!b.list("bank_cards").contains(card)) {
			b.list("bank_cards").add(card);
		}
		if (call.get("isDefault").equals("1") || StartApi.owned(b, "bank_cards", user).size() == 1) {
			setDefaultCard(b, user, card);
		}
		return Backend.ok();
	}

	static void setDefaultCard(Backend b, JsonObject user, JsonObject card) {
		for (JsonElement e : b.list("bank_cards")) {
			if (e.getAsJsonObject().get("userId").equals(user.get("userId"))) {
				e.getAsJsonObject().addProperty("isDefault", e == card ? "1" : "0");
			}
		}
	}

	/** data[key]'s entry with this id that belongs to the user, or null. */
	static JsonObject mine(Backend b, String key, String id, JsonObject user) {
		JsonObject o = b.find(key, "id", id);
		return o != null && o.get("userId").equals(user.get("userId")) ? o : null;
	}

	static int nextId(Backend b, String key) {
		int max = key.equals("users") ? 10000 : 0;
		for (JsonElement e : b.list(key)) {
			max = Math.max(max, e.getAsJsonObject().get(key.equals("users") ? "userId" : "id").getAsInt());
		}
		return max + 1;
	}

	static void remove(Backend b, String key, JsonObject o) {
		if (o != null) {
			b.list(key).remove(o);
		}
	}

	static JsonObject notices(JsonArray list) {
		JsonObject o = Backend.ok();
		o.add("notice_array", list);
		return o;
	}

	static String text(JsonObject o, String key) {
		return GoodsApi.text(o, key);
	}
}
