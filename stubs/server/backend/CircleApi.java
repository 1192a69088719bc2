// Part of the backend stand-in (see Backend): circles (圈子), private rounds of one goods of data.circle_goods.
// The rules it keeps:
// - A user opens a circle of a goods for maxNumPartner people, at least 3 and at most the goods' goodsTotal
//   shares, with a password; he is its first member. Others join with the password while it runs and has
//   fewer members than maxNumPartner. Only the sponsor sees the password and may raise (never lower) the count.
// - Members buy shares with their balance (qzPay.do). A share costs priceArea coins (2 when the goods has
//   none, as the checkout counts); codes run from 10000001 within the circle; maxBuy > 0 caps each member.
// - When its last share is sold the circle draws its winner:
//     lucky = 10000001 + (sum over its last 100 purchases of their time as the number HHmmssSSS) mod goodsTotal
//   shown settings.announce_delay_ms later (until then it counts down).
// - A circle still not full settings.circle_valid_ms (default 7 days) after it opened closes and gives every
//   buyer his coins back.
// publishStatus: 1 running, 2 full and counting down, 3 announced, 5 closed.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CircleApi {

	static void register(final Backend b) {
		b.on("qzClass_list.do", call -> {
			JsonObject o = Backend.ok();
			o.add("all_class_array", b.list("circle_classes"));
			return o;
		});
		b.on("qzGoodsList.do", call -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : b.list("circle_goods")) {
				if (matches(e.getAsJsonObject(), call)) {
					rows.add(goodsJson(b, e.getAsJsonObject()));
				}
			}
			String op = call.get("operation");
			Comparator<JsonObject> c = Comparator.comparingDouble(o -> o.get("goodsPrice").getAsDouble());
			rows.sort(op.equals("totalpriceup") ? c : op.equals("totalPrice_down") ? c.reversed()
					: Comparator.comparingInt((JsonObject o) -> o.get("gid").getAsInt()).reversed());
			return GoodsApi.page(rows, call.getInt("page", 1), "qzGoodsList");
		});
		b.on("qzGoodsSaleList.do", call -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject circle : circles(b)) {
				if (matches(goods(b, circle), call) && inTab(b, circle, call.get("publishStatus"))
						&& (call.get("sid").isEmpty() || call.get("sid").equals(text(circle, "sid")))
						&& (call.get("mid").isEmpty() || call.get("mid").equals(text(circle, "openMid")))) {
					rows.add(circleJson(b, circle, call.user()));
				}
			}
			return GoodsApi.page(rows, call.getInt("page", 1), "qzGoodsSaleList");
		});
		b.on("qzMemberGoodsSaleList.do", call -> {
			String mid = call.requireUser().get("userId").getAsString();
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject circle : circles(b)) {
				if (mid.equals(text(circle, "openMid")) && inTab(b, circle, call.get("publishStatus"))) {
					rows.add(circleJson(b, circle, call.user()));
				}
			}
			return GoodsApi.page(rows, call.getInt("page", 1), "qzGoodsSaleList");
		});
		b.on("qzRecordList.do", call -> {
			JsonObject user = call.requireUser();
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject circle : circles(b)) {
				if (Shop.userCnt(circle, user.get("userId").getAsString(), null) > 0 && inTab(b, circle, call.get("publishStatus"))) {
					rows.add(recordJson(b, circle, user));
				}
			}
			return GoodsApi.page(rows, call.getInt("page", 1), "qzGoodsRecordList");
		});
		b.on("qzHavaClose.do", call -> {
			String mid = call.requireUser().get("userId").getAsString();
			boolean closed = false;
			for (JsonObject circle : circles(b)) {
				boolean mine = call.get("launch").equals("1") ? mid.equals(text(circle, "openMid")) : Shop.userCnt(circle, mid, null) > 0;
				closed |= mine && status(b, circle) == 5;
			}
			JsonObject o = Backend.ok();
			o.addProperty("isClose", closed ? "1" : "0");
			return o;
		});
		b.on("qzGoodsOnlineDetail.do", call -> {
			JsonObject goods = b.find("circle_goods", "gid", call.get("gid"));
			if (goods == null) {
				return Backend.fail(0, "商品不存在");
			}
			JsonObject detail = goodsJson(b, goods);
			detail.addProperty("goods_remain", goods.get("goodsTotal").getAsInt());
			detail.addProperty("system_time", Shop.now());
			JsonObject o = Backend.ok();
			o.add("goodsDetail", detail);
			return o;
		});
		b.on("qzGoodsSaleDetail.do", call -> {
			JsonObject circle = circle(b, call.get("sid"));
			if (circle == null) {
				return Backend.fail(0, "圈子不存在");
			}
			JsonObject o = Backend.ok();
			o.add("goodsDetail", circleJson(b, circle, call.user()));
			return o;
		});
		b.on("quanzi_goods_detail.do", call -> {
			JsonObject circle = circle(b, call.get("sid"));
			if (circle == null) {
				return Backend.fail(0, "圈子不存在");
			}
			JsonObject o = Backend.ok();
			o.add("goods_detail", ygGoodsJson(b, circle));
			return o;
		});
		b.on("createQuanzi.do", call -> {
			JsonObject user = call.requireUser();
			JsonObject goods = b.find("circle_goods", "gid", call.get("gid"));
			int max = call.getInt("maxNumPartner", 0);
			if (goods == null) {
				return Backend.fail(0, "商品不存在");
			}
			String bad = countError(goods, max, 0);
			if (bad != null || call.get("password").trim().isEmpty()) {
				return Backend.fail(0, bad != null ? bad : "圈子密码不能为空");
			}
			JsonObject circle = new JsonObject();
			circle.addProperty("sid", String.valueOf(b.list("circles").size() + 1));
			circle.addProperty("gid", call.get("gid"));
			circle.addProperty("openMid", user.get("userId").getAsString());
			circle.addProperty("password", call.get("password"));
			circle.addProperty("maxNumPartner", max);
			circle.addProperty("addTime", Shop.now());
			circle.add("members", new JsonArray());
			circle.getAsJsonArray("members").add(user.get("userId").getAsString());
			circle.add("buys", new JsonArray());
			b.list("circles").add(circle);
			JsonObject o = Backend.ok();
			o.addProperty("sid", circle.get("sid").getAsString());
			share(b, circle, o);
			o.add("thumbGoods_image", Shop.urls(b, goods.getAsJsonArray("images")));
			return o;
		});
		b.on("joinQz.do", call -> {
			JsonObject user = call.requireUser();
			JsonObject circle = circle(b, call.get("sid"));
			if (circle == null || status(b, circle) != 1) {
				return Backend.fail(0, circle == null ? "圈子不存在" : "圈子已结束");
			}
			if (!circle.get("password").getAsString().equals(call.get("password"))) {
				return Backend.fail(0, "圈子密码错误");
			}
			JsonArray members = circle.getAsJsonArray("members");
			if (!members.contains(user.get("userId")) && members.size() >= circle.get("maxNumPartner").getAsInt()) {
				return Backend.fail(0, "圈子人数已满");
			}
			if (!members.contains(user.get("userId"))) {
				members.add(user.get("userId"));
			}
			return Backend.ok();
		});
		b.on("showPassword.do", call -> {
			JsonObject circle = sponsored(b, call);
			if (circle == null) {
				return Backend.fail(0, "只有发起人可以设置圈子");
			}
			JsonObject o = Backend.ok();
			o.addProperty("password", circle.get("password").getAsString());
			o.addProperty("maxNumPartner", circle.get("maxNumPartner").getAsString());
			return o;
		});
		b.on("expandQz.do", call -> {
			JsonObject circle = sponsored(b, call);
			if (circle == null || status(b, circle) != 1) {
				return Backend.fail(0, circle == null ? "只有发起人可以设置圈子" : "圈子已结束");
			}
			int max = call.getInt("maxNumPartner", 0);
			String bad = countError(goods(b, circle), max, circle.get("maxNumPartner").getAsInt());
			if (bad != null) {
				return Backend.fail(0, bad);
			}
			circle.addProperty("maxNumPartner", max);
			return Backend.ok();
		});
		b.on("goodsBuyRecords.do", call -> {
			JsonObject circle = circle(b, call.get("sid"));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : circle == null ? new JsonArray() : circle.getAsJsonArray("buys")) {
				JsonObject buy = e.getAsJsonObject();
				JsonObject user = b.find("users", "userId", buy.get("userId").getAsString());
				JsonObject r = new JsonObject();
				r.addProperty("mid", user.get("userId").getAsString());
				r.addProperty("userNickname", user.get("nickName").getAsString());
				r.addProperty("icons", b.url(text(user, "user_icon")));
				r.addProperty("buy_times", buy.get("cnt").getAsInt());
				r.addProperty("buy_time", buy.get("time").getAsLong());
				r.addProperty("buyIp", buy.get("ip").getAsString());
				rows.add(0, r);
			}
			return GoodsApi.page(rows, call.getInt("page", 1), "buyRecords");
		});
		b.on("publish_detail_calculate.do", call -> {
			JsonObject circle = circle(b, call.get("sid"));
			if (circle == null) {
				return Backend.fail(0, "圈子不存在");
			}
			JsonObject o = Backend.ok();
			JsonArray records = new JsonArray();
			for (JsonObject buy : lastBuys(circle)) {
				JsonObject r = new JsonObject();
				r.addProperty("time", buy.get("time").getAsLong());
				r.addProperty("nickname", b.find("users", "userId", buy.get("userId").getAsString()).get("nickName").getAsString());
				records.add(r);
			}
			o.add("calc_record_array", records);
			o.addProperty("lucky_num", "");
			if (status(b, circle) == 3) {
				long sum = drawSum(circle);
				o.addProperty("sum", sum);
				o.addProperty("divider", goods(b, circle).get("goodsTotal").getAsInt());
				o.addProperty("remainder", sum % goods(b, circle).get("goodsTotal").getAsInt());
				o.addProperty("lucky_num", circle.get("lucky").getAsString());
			}
			return o;
		});
		// cart=[{sid,buyPeriod,buyTimes}] of circles the user joined: red packet rid first, then the balance (as pay.do)
		b.on("qzPay.do", call -> {
			JsonObject user = call.requireUser();
			String uid = user.get("userId").getAsString();
			String token = text(CartApi.payTokens(b), uid);
			if (token.isEmpty() || !token.equals(call.get("APKmemberPayToken"))) {
				return Backend.fail(0, "支付已失效，请重新结算");
			}
			JsonArray cart = JsonParser.parseString(call.get("cart").isEmpty() ? "[]" : call.get("cart")).getAsJsonArray();
			int cost = 0;
			for (JsonElement e : cart) {
				JsonObject item = e.getAsJsonObject();
				JsonObject circle = circle(b, text(item, "sid"));
				String bad = buyError(b, circle, user, item.get("buyTimes").getAsInt());
				if (bad != null) {
					return Backend.fail(0, bad);
				}
				cost += item.get("buyTimes").getAsInt() * price(goods(b, circle));
			}
			if (cart.size() == 0 || !String.valueOf((double) cost).equals(call.get("total"))) {
				return Backend.fail(0, "支付金额有误");
			}
			BigDecimal due = new BigDecimal(cost);
			JsonObject gift = call.get("rid").isEmpty() ? null : b.find("gifts", "id", call.get("rid"));
			if (!call.get("rid").isEmpty()) {
				if (gift == null || !uid.equals(text(gift, "userId")) || !text(gift, "status").equals("ready") || cost < gift.get("limit_money").getAsInt()) {
					return Backend.fail(0, "红包不可用");
				}
				due = due.subtract(new BigDecimal(gift.get("red_money").getAsString())).max(BigDecimal.ZERO);
			}
			BigDecimal balance = new BigDecimal(user.get("account_remain_amount").getAsString());
			if (due.signum() > 0 && (!call.get("isUseMoney").equals("1") || balance.compareTo(due) < 0)) {
				return Backend.fail(0, "余额不足");
			}
			user.addProperty("account_remain_amount", balance.subtract(due).stripTrailingZeros().toPlainString());
			CartApi.payTokens(b).remove(uid);
			if (gift != null) {
				gift.addProperty("status", "over");
				user.addProperty("red_gift_cnt", String.valueOf(CartApi.readyGifts(b, user).size()));
			}
			for (JsonElement e : cart) {
				buy(b, circle(b, text(e.getAsJsonObject(), "sid")), user, e.getAsJsonObject().get("buyTimes").getAsInt(), call.get("ip"));
			}
			return Backend.ok();
		});
		b.on("qzShare_link.do", call -> {
			JsonObject user = call.requireUser();
			JsonObject o = Backend.ok();
			o.addProperty("qzTitle", user.get("nickName").getAsString() + "邀请您一起玩圈子夺宝");
			o.addProperty("qzContent", "和好友开个私密圈子，满员即开奖");
			o.addProperty("qzShareLink", b.url("/wx/circle_of_my.html?mid=" + user.get("userId").getAsString()));
			return o;
		});
		b.page("circle_of_my", call -> {
			JsonObject user = call.user();
			if (user == null) {
				user = b.find("users", "userId", call.get("mid"));
			}
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>我的圈子</h3>");
			for (JsonObject circle : user == null ? new ArrayList<JsonObject>() : circles(b)) {
				String id = user.get("userId").getAsString();
				if (id.equals(text(circle, "openMid")) || circle.getAsJsonArray("members").contains(user.get("userId"))) {
					html.append("<p>").append(line(b, circle)).append(id.equals(text(circle, "openMid")) ? " 我发起的" : " 我参与的")
							.append(" 我参与").append(Shop.userCnt(circle, id, null)).append("人次</p>");
				}
			}
			return html.append(user == null ? "<p>请先登录</p>" : "").append("</body></html>");
		});
		// the picture-text page: circle_goods_details-<sid>.html?start=start of a circle, circle_goods_details-<gid>.html of a goods
		b.page("circle_goods_details", call -> {
			String id = call.path.replaceAll(".*-|\\.html", "");
			JsonObject circle = call.get("start").isEmpty() ? null : circle(b, id);
			JsonObject goods = circle != null ? goods(b, circle) : b.find("circle_goods", "gid", id);
			if (goods == null) {
				return "<html><body>商品不存在</body></html>";
			}
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>").append(text(goods, "title"))
					.append("</h3><p>").append(circle != null ? line(b, circle) : text(goods, "subTitle")).append("</p>");
			for (JsonElement e : Shop.urls(b, goods.getAsJsonArray("images"))) {
				html.append("<img width=\"100%\" src=\"").append(e.getAsString()).append("\"/>");
			}
			return html.append("</body></html>");
		});
	}

	/** class (cid), brand (bid) and priceArea filter ("0" or empty: all). */
	static boolean matches(JsonObject goods, Backend.Call call) {
		for (String[] f : new String[][] { { "cid", "class_id" }, { "bid", "brand_id" }, { "priceArea", "priceArea" } }) {
			String want = call.get(f[0]);
			if (!want.isEmpty() && !want.equals("0") && !want.equals(text(goods, f[1]))) {
				return false;
			}
		}
		return true;
	}

	/** Whether a circle belongs to a tab: "1" running, "3" full (counting down or announced), "5" closed; "" all. */
	static boolean inTab(Backend b, JsonObject circle, String tab) {
		int s = status(b, circle);
		return tab.isEmpty() || tab.equals(String.valueOf(s)) || tab.equals("3") && s == 2;
	}

	/** All circles, newest first, each closed first if its time ran out. */
	static List<JsonObject> circles(Backend b) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : b.list("circles")) {
			all.add(0, settle(b, e.getAsJsonObject()));
		}
		return all;
	}

	public static JsonObject circle(Backend b, String sid) {
		JsonObject circle = b.find("circles", "sid", sid);
		return circle == null ? null : settle(b, circle);
	}

	public static JsonObject goods(Backend b, JsonObject circle) {
		return b.find("circle_goods", "gid", circle.get("gid").getAsString());
	}

	/** The circle as it stands: 1 running, 2 full and counting down, 3 announced, 5 closed. */
	public static int status(Backend b, JsonObject circle) {
		if (circle.has("closeTime")) {
			return 5;
		}
		if (remain(b, circle) > 0) {
			return 1;
		}
		return circle.get("publishTime").getAsLong() <= Shop.now() ? 3 : 2;
	}

	public static int remain(Backend b, JsonObject circle) {
		int have = 0;
		for (JsonElement e : circle.getAsJsonArray("buys")) {
			have += e.getAsJsonObject().get("cnt").getAsInt();
		}
		return goods(b, circle).get("goodsTotal").getAsInt() - have;
	}

	/** Coins a share costs. */
	static int price(JsonObject goods) {
		int area = goods.get("priceArea").getAsInt();
		return area > 0 ? area : 2;
	}

	/** Why a people count is refused (null: it is fine); old is the count it replaces (0 for a new circle). */
	static String countError(JsonObject goods, int max, int old) {
		if (max < 3) {
			return "参与人数不能少于3人";
		}
		if (max < old) {
			return "修改后的圈子人数不能少于原先人数";
		}
		return max > goods.get("goodsTotal").getAsInt() ? "参与人数不能多于商品总需人次" : null;
	}

	/** Why a member may not buy cnt shares of a circle (null: he may). */
	static String buyError(Backend b, JsonObject circle, JsonObject user, int cnt) {
		if (circle == null || status(b, circle) != 1) {
			return circle == null ? "圈子不存在" : "圈子已结束";
		}
		if (!circle.getAsJsonArray("members").contains(user.get("userId"))) {
			return "请先输入密码加入圈子";
		}
		int maxBuy = goods(b, circle).get("maxBuy").getAsInt();
		if (cnt < 1 || cnt > remain(b, circle) || maxBuy > 0 && Shop.userCnt(circle, user.get("userId").getAsString(), null) + cnt > maxBuy) {
			return "购买人次超出剩余或限购人次";
		}
		return null;
	}

	/** Hands out cnt codes of the circle to the user; the last share draws the winner. */
	static void buy(Backend b, JsonObject circle, JsonObject user, int cnt, String ip) {
		int have = goods(b, circle).get("goodsTotal").getAsInt() - remain(b, circle);
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < cnt; i++) {
			codes.add(String.valueOf(Shop.FIRST_CODE + have + i));
		}
		JsonObject buy = new JsonObject();
		buy.addProperty("userId", user.get("userId").getAsString());
		buy.addProperty("cnt", cnt);
		buy.addProperty("codes", String.join(",", codes));
		buy.addProperty("time", Shop.now());
		buy.addProperty("ip", ip);
		circle.getAsJsonArray("buys").add(buy);
		if (remain(b, circle) == 0) {
			long lucky = Shop.FIRST_CODE + drawSum(circle) % goods(b, circle).get("goodsTotal").getAsInt();
			for (JsonElement e : circle.getAsJsonArray("buys")) {
				if (("," + e.getAsJsonObject().get("codes").getAsString() + ",").contains("," + lucky + ",")) {
					circle.add("winner", e.getAsJsonObject().get("userId"));
					circle.add("winner_ip", e.getAsJsonObject().get("ip"));
				}
			}
			circle.addProperty("lucky", String.valueOf(lucky));
			circle.addProperty("publishTime", Shop.now() + setting(b, "announce_delay_ms", 180000L));
		}
	}

	/** The last 100 purchases, newest first: the ones the draw sums. */
	static List<JsonObject> lastBuys(JsonObject circle) {
		List<JsonObject> buys = new ArrayList<JsonObject>();
		for (JsonElement e : circle.getAsJsonArray("buys")) {
			buys.add(0, e.getAsJsonObject());
		}
		return buys.subList(0, Math.min(100, buys.size()));
	}

	/** The sum the draw uses: each of the last 100 purchases' time as the number HHmmssSSS. */
	public static long drawSum(JsonObject circle) {
		return Shop.drawSum(lastBuys(circle));
	}

	/** Closes a running circle whose time ran out and gives its buyers their coins back. */
	static JsonObject settle(Backend b, JsonObject circle) {
		long end = circle.get("addTime").getAsLong() + setting(b, "circle_valid_ms", 7 * 86400000L);
		if (status(b, circle) == 1 && end <= Shop.now()) {
			for (JsonElement e : circle.getAsJsonArray("buys")) {
				JsonObject user = b.find("users", "userId", e.getAsJsonObject().get("userId").getAsString());
				BigDecimal back = new BigDecimal(e.getAsJsonObject().get("cnt").getAsInt() * price(goods(b, circle)));
				user.addProperty("account_remain_amount", back.add(new BigDecimal(user.get("account_remain_amount").getAsString())).stripTrailingZeros().toPlainString());
			}
			circle.addProperty("closeTime", end);
			circle.addProperty("closeType", "到期未满员");
			circle.addProperty("remark", "夺宝币已退回");
		}
		return circle;
	}

	static long setting(Backend b, String key, long def) {
		JsonObject s = b.data.has("settings") ? b.data.getAsJsonObject("settings") : new JsonObject();
		return s.has(key) ? s.get(key).getAsLong() : def;
	}

	/** The session user, if he opened the circle named by the call's sid. */
	static JsonObject sponsored(Backend b, Backend.Call call) {
		JsonObject user = call.requireUser();
		JsonObject circle = circle(b, call.get("sid"));
		return circle != null && user.get("userId").getAsString().equals(text(circle, "openMid")) ? circle : null;
	}

	/** A circle goods as QuanZiBean reads it. */
	static JsonObject goodsJson(Backend b, JsonObject goods) {
		JsonObject o = new JsonObject();
		for (String key : new String[] { "gid", "title", "subTitle", "subTitleColor", "goodsTotal", "goodsPrice", "priceArea", "maxBuy" }) {
			o.add(key, goods.get(key));
		}
		JsonArray images = Shop.urls(b, goods.getAsJsonArray("images"));
		o.add("showImages", images);
		o.add("goods_image", images);
		o.add("thumbGoods_image", images);
		return o;
	}

	/** A circle as QuanZiBean reads it; user (may be null) gets his own count and codes. */
	public static JsonObject circleJson(Backend b, JsonObject circle, JsonObject user) {
		JsonObject o = goodsJson(b, goods(b, circle));
		int status = status(b, circle);
		o.addProperty("sid", circle.get("sid").getAsString());
		o.addProperty("openMid", circle.get("openMid").getAsString());
		o.addProperty("goods_remain", remain(b, circle));
		o.addProperty("publishStatus", status);
		o.addProperty("addTime", circle.get("addTime").getAsLong());
		o.addProperty("system_time", Shop.now());
		for (String key : new String[] { "publishTime", "closeTime", "closeType", "remark" }) {
			if (circle.has(key)) {
				o.add(key, circle.get(key));
			}
		}
		if (status == 3) {
			JsonObject winner = b.find("users", "userId", circle.get("winner").getAsString());
			o.addProperty("userId", winner.get("userId").getAsString());
			o.addProperty("userNickname", winner.get("nickName").getAsString());
			o.addProperty("userAvatar", b.url(text(winner, "user_icon")));
			o.addProperty("userWinCode", circle.get("lucky").getAsString());
			o.addProperty("userYgCount", String.valueOf(Shop.userCnt(circle, winner.get("userId").getAsString(), null)));
			o.addProperty("ygIp", circle.get("winner_ip").getAsString());
		}
		if (user != null) {
			StringBuilder codes = new StringBuilder();
			o.addProperty("buy_times", Shop.userCnt(circle, user.get("userId").getAsString(), codes));
			o.addProperty("buy_codes", codes.toString());
		}
		share(b, circle, o);
		return o;
	}

	/** A circle as YgGoodsBean reads it (checkout, latest results). */
	public static JsonObject ygGoodsJson(Backend b, JsonObject circle) {
		JsonObject goods = goods(b, circle);
		JsonObject o = new JsonObject();
		o.addProperty("goods_id", goods.get("gid").getAsString());
		o.addProperty("goods_sid", circle.get("sid").getAsString());
		o.addProperty("goods_title", goods.get("title").getAsString());
		o.add("goods_image", Shop.urls(b, goods.getAsJsonArray("images")));
		o.addProperty("goods_money", goods.get("goodsPrice").getAsDouble());
		o.addProperty("goods_total", goods.get("goodsTotal").getAsInt());
		o.addProperty("goods_remain", remain(b, circle));
		o.addProperty("goods_price_area", goods.get("priceArea").getAsInt());
		o.addProperty("goods_max_buy", goods.get("maxBuy").getAsInt());
		o.addProperty("system_time", Shop.now());
		if (circle.has("publishTime")) {
			o.addProperty("goods_announce_time", circle.get("publishTime").getAsLong());
		}
		if (status(b, circle) == 3) {
			JsonObject winner = b.find("users", "userId", circle.get("winner").getAsString());
			o.addProperty("goods_announce_num", circle.get("lucky").getAsString());
			o.addProperty("goods_announce_user_id", winner.get("userId").getAsString());
			o.addProperty("goods_announce_user_nickname", winner.get("nickName").getAsString());
			o.addProperty("goods_announce_user_icon", b.url(text(winner, "user_icon")));
			o.addProperty("goods_announce_user_buy", Shop.userCnt(circle, winner.get("userId").getAsString(), null));
		}
		return o;
	}

	/** A member's part in a circle as QuanZiRecordBean reads it. */
	static JsonObject recordJson(Backend b, JsonObject circle, JsonObject user) {
		JsonObject c = circleJson(b, circle, user);
		JsonObject goods = goods(b, circle);
		JsonObject o = new JsonObject();
		for (String key : new String[] { "sid", "gid", "showImages", "goodsTotal", "goods_remain", "maxBuy", "openMid", "publishTime",
				"userWinCode", "userNickname", "userYgCount", "buy_times", "buy_codes" }) {
			if (c.has(key)) {
				o.add(key, c.get(key));
			}
		}
		o.addProperty("gtitle", goods.get("title").getAsString());
		o.addProperty("goods_price", goods.get("goodsPrice").getAsString());
		o.addProperty("price_area", goods.get("priceArea").getAsInt());
		o.addProperty("selledTime", goods.get("goodsTotal").getAsInt() - remain(b, circle));
		o.addProperty("openNickName", b.find("users", "userId", circle.get("openMid").getAsString()).get("nickName").getAsString());
		long last = 0;
		for (JsonElement e : circle.getAsJsonArray("buys")) {
			if (e.getAsJsonObject().get("userId").equals(user.get("userId"))) {
				last = e.getAsJsonObject().get("time").getAsLong();
			}
		}
		o.addProperty("buy_time", last);
		if (circle.has("closeTime")) {
			o.addProperty("rMoney", c.get("buy_times").getAsInt() * price(goods));
			o.addProperty("rAddTime", circle.get("closeTime").getAsLong());
			o.addProperty("rType", circle.get("closeType").getAsString());
		}
		return o;
	}

	/** The invitation of a circle: title, text and the link of its page. */
	static void share(Backend b, JsonObject circle, JsonObject o) {
		JsonObject goods = goods(b, circle);
		o.addProperty("qzTitle", "圈号" + circle.get("sid").getAsString() + " " + goods.get("title").getAsString());
		o.addProperty("qzContent", b.find("users", "userId", circle.get("openMid").getAsString()).get("nickName").getAsString()
				+ "邀请您加入私密圈子，" + circle.get("maxNumPartner").getAsString() + "人满员开奖");
		o.addProperty("qzShareLink", b.url("/wx/circle_goods_details-" + circle.get("sid").getAsString() + ".html?start=start"));
	}

	/** One line about a circle for the pages. */
	static String line(Backend b, JsonObject circle) {
		String[] names = { "", "进行中", "待揭晓", "已揭晓", "", "已关闭" };
		int s = status(b, circle);
		return "(圈号" + text(circle, "sid") + ") " + text(goods(b, circle), "title") + " " + names[s] + " 剩余" + remain(b, circle)
				+ "人次" + (s == 3 ? " 幸运号码" + text(circle, "lucky") : "");
	}

	static String text(JsonObject o, String key) {
		return GoodsApi.text(o, key);
	}
}
