// Part of the backend stand-in (see Backend): a user's buy records (yg_record_info.do), a goods' previous
// periods, win records and prize claims, share posts and their comments.
// A buy record's state follows its stage: process (on sale), announce (sold out, counting down), over (announced).
// A multi-period purchase (Shop.buyPeriods) buys cnt shares in each of its periods as they open; periods past
// the goods' goods_period_max are refunded (goods_back_period).
// Win records (yg_win_record) by sub_status: isAll every win, yg_win_card_record those of virtual goods (goods_type
// 4-7: cards, phone credit), yg_win_record the others.
// A prize (a stage the user won) moves by its claim (data key prize_claims): no claim = post status 0;
// confirmAddress.do makes one: coins (agreeRecharge 2) are credited at once and it is done (2), any other way
// waits for shipping (4) and counts as shipped (1) settings.ship_delay_ms later; ygb_goods_receipt.do ends it (2).
// Its share (data key prize_shares): 0 not shared, share_success.do 1 (3 where settings.share_switch asks no
// screenshot), upload_screenshot.do 2 (under review), reviewed settings.review_delay_ms later: 3 (approved) or, where
// settings.review_remark gives a remark, 4 (rejected with it; a new upload makes it 2 again).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RecordApi {

	static void register(final Backend b) {
		b.on("yg_record_info.do", call -> records(b, call));
		b.on("confirm_address_config.do", call -> {
			JsonObject o = Backend.ok();
			o.add("config", b.list("address_config"));
			return o;
		});
		b.on("confirmAddress.do", call -> confirmAddress(b, call));
		b.on("qzConfirmAddress.do", call -> {
			JsonObject user = call.requireUser();
			JsonObject circle = b.find("circles", "sid", call.get("sid"));
			if (circle == null || !GoodsApi.text(circle, "winner").equals(user.get("userId").getAsString())) {
				return Backend.fail(0, "没有这个中奖记录");
			}
			if (AccountApi.mine(b, "addresses", call.get("id"), user) == null) {
				return Backend.fail(0, "地址不存在");
			}
			if (b.find("prize_claims", "sid", call.get("sid")) != null) {
				return Backend.fail(0, "该奖品已确认过收货方式");
			}
			JsonObject claim = new JsonObject();
			claim.addProperty("sid", call.get("sid"));
			claim.addProperty("userId", user.get("userId").getAsString());
			claim.addProperty("address_id", call.get("id"));
			claim.addProperty("agreeRecharge", call.get("confirmType"));
			b.list("prize_claims").add(claim);
			return Backend.ok();
		});
		b.on("ygb_goods_receipt.do", call -> {
			JsonObject claim = claim(b, call.requireUser(), call.get("gid"), call.get("period"));
			if (claim == null || postStatus(b, claim) != 1) {
				return Backend.fail(0, "奖品尚未发货");
			}
			claim.addProperty("received", true);
			return Backend.ok();
		});
		b.on("share_friendCircle.do", call -> {
			JsonObject stage = won(b, call.requireUser(), call.get("gid"), call.get("period"));
			if (stage == null) {
				return Backend.fail(0, "没有这个中奖记录");
			}
			JsonObject goods = b.find("goods", "goods_id", call.get("gid"));
			JsonObject share = new JsonObject();
			share.addProperty("share_title", "我在第" + call.get("period") + "期获得了" + goods.get("goods_title").getAsString());
			share.addProperty("share_content", "幸运号码 " + stage.get("goods_announce_num").getAsString() + "，快来一起夺宝");
			share.addProperty("share_url", b.url("/wx/share-" + call.get("gid") + "-" + call.get("period") + ".html"));
			share.addProperty("img_url", b.url(goods.getAsJsonArray("goods_image").get(0).getAsString()));
			JsonObject o = Backend.ok();
			o.addProperty("shareMessage", share.toString());
			return o;
		});
		b.on("share_success.do", call -> {
			JsonObject user = call.requireUser();
			if (won(b, user, call.get("gid"), call.get("period")) == null) {
				return Backend.fail(0, "没有这个中奖记录");
			}
			if (shareStatus(b, user, call.get("gid"), call.get("period")).equals("0")) {
				JsonObject share = new JsonObject();
				share.addProperty("userId", user.get("userId").getAsString());
				share.addProperty("goods_id", call.get("gid"));
				share.addProperty("goods_stage", call.get("period"));
				share.addProperty("share_status", setting(b, "share_switch", "1").equals("1") ? "1" : "3");
				b.list("prize_shares").add(share);
			}
			return Backend.ok();
		});
		b.on("upload_screenshot.do", call -> {
			JsonObject user = call.requireUser();
			JsonObject share = mine(b, "prize_shares", user, call.get("share_goods_id"), call.get("share_goods_stage"));
			String status = shareStatus(b, user, call.get("share_goods_id"), call.get("share_goods_stage"));
			if (!(status.equals("1") || status.equals("4"))) {
				return Backend.fail(0, "请先分享到朋友圈");
			}
			if (call.get("share_image_list").isEmpty()) {
				return Backend.fail(0, "请上传截图");
			}
			share.addProperty("share_status", "2");
			share.addProperty("screenshot", call.get("share_image_list"));
			share.addProperty("check_time", Shop.now());
			JsonObject o = Backend.ok();
			o.addProperty("res_msg", "截图已上传，等待审核");
			return o;
		});
		b.on("user_info.do#share", call -> {
			JsonObject user = call.requireUser();
			if (won(b, user, call.get("share_goods_id"), call.get("share_goods_stage")) == null) {
				return Backend.fail(0, "只能晒自己获得的商品");
			}
			if (call.get("share_title").trim().isEmpty() || call.get("share_content").trim().isEmpty()) {
				return Backend.fail(0, "请填写晒单标题和内容");
			}
			JsonObject share = new JsonObject();
			share.addProperty("id", String.valueOf(b.list("shares").size() + 1));
			share.addProperty("userId", user.get("userId").getAsString());
			share.addProperty("goods_id", call.get("share_goods_id"));
			share.addProperty("goods_stage", call.get("share_goods_stage"));
			share.addProperty("title", call.get("share_title"));
			share.addProperty("content", call.get("share_content"));
			share.addProperty("images", call.get("share_image_list"));
			share.addProperty("time", Shop.now());
			share.add("comments", new JsonArray());
			b.list("shares").add(share);
			JsonObject o = Backend.ok();
			o.addProperty("res_msg", "晒单成功");
			return o;
		});
		b.page("circle_records_win", call -> {
			JsonObject user = call.user();
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>圈子中奖记录</h3>");
			int n = 0;
			for (JsonElement e : user == null ? new JsonArray() : b.list("circles")) {
				JsonObject c = e.getAsJsonObject();
				if (GoodsApi.text(c, "winner").equals(user.get("userId").getAsString()) && !c.has("closeTime") && c.has("publishTime")
						&& c.get("publishTime").getAsLong() <= Shop.now()) {
					html.append("<p>(圈号").append(GoodsApi.text(c, "sid")).append(") ")
							.append(GoodsApi.text(b.find("circle_goods", "gid", GoodsApi.text(c, "gid")), "title")).append(" 幸运号码 ")
							.append(GoodsApi.text(c, "lucky")).append("</p>");
					n++;
				}
			}
			return html.append(user == null ? "<p>请先登录</p>" : n == 0 ? "<p>暂无圈子中奖记录</p>" : "").append("</body></html>");
		});
		b.on("user_info.do#share_comment", call -> {
			JsonObject user = call.requireUser();
			JsonObject share = b.find("shares", "id", call.get("share_order_id"));
			if (share == null) {
				return Backend.fail(0, "晒单不存在");
			}
			if (call.get("share_comment_content").trim().isEmpty()) {
				return Backend.fail(0, "评论内容不能为空");
			}
			JsonObject comment = new JsonObject();
			comment.addProperty("userId", user.get("userId").getAsString());
			comment.addProperty("content", call.get("share_comment_content"));
			comment.addProperty("time", Shop.now());
			share.getAsJsonArray("comments").add(comment);
			JsonObject o = Backend.ok();
			o.addProperty("res_msg", "评论成功");
			return o;
		});
	}

	/** yg_record_info.do: the calls with a goods_id and yg_buy_single_record are a stage's list (not here). */
	static Object records(Backend b, Backend.Call call) {
		String status = call.get("status");
		int page = call.getInt("page", 1);
		JsonObject o = Backend.ok();
		if (status.equals("yg_old_announce_record")) {
			JsonObject goods = b.find("goods", "goods_id", call.get("goods_id"));
			if (goods == null) {
				return Backend.fail(0, "商品不存在");
			}
			List<JsonObject> over = new ArrayList<JsonObject>();
			JsonArray pno = new JsonArray();
			for (JsonObject s : stages(b, goods)) {
				if (Shop.announced(s)) {
					JsonObject row = Shop.goodsJson(b, goods, s, null);
					row.addProperty("goods_announce_user_name", row.get("goods_announce_user_nickname").getAsString());
					row.addProperty("goods_announce_user_IP", row.get("goods_announce_user_ip").getAsString());
					row.addProperty("user_id", row.get("goods_announce_user_id").getAsString());
					row.addProperty("user_buy", row.get("goods_announce_user_buy").getAsInt());
					row.addProperty("user_icon", row.get("goods_announce_user_icon").getAsString());
					over.add(row);
				} else if (s.has("goods_announce_time")) {
					pno.add(s.get("goods_stage").getAsString());
				}
			}
			o.addProperty("online_period", Shop.currentStage(b, goods).get("goods_stage").getAsLong());
			o.add("pno_list", pno);
			o.add("yg_old_announce_record", page(over, page));
			return o;
		}
		if (!status.equals("yg_buy_multi_record") && !status.equals("yg_win_record")
				&& !(status.equals("yg_buy_single_record") && call.get("goods_id").isEmpty())) {
			return null;
		}
		JsonObject user = call.get("user_id").isEmpty() ? call.requireUser() : b.find("users", "userId", call.get("user_id"));
		if (user == null) {
			return Backend.fail(0, "用户不存在");
		}
		String userId = user.get("userId").getAsString();
		String sub = call.get("sub_status");
		if (status.equals("yg_buy_multi_record")) {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : b.list("multi_buys")) {
				if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
					rows.add(0, multiRow(b, e.getAsJsonObject(), user));
				}
			}
			o.add("yg_buy_multi_record", page(rows, page));
		} else if (status.equals("yg_win_record")) {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : b.list("stages")) {
				JsonObject s = e.getAsJsonObject();
				if (Shop.announced(s) && s.get("winner").getAsString().equals(userId)) {
					JsonObject row = prizeRow(b, s, user);
					boolean card = row.get("goods_type").getAsString().matches("[4-7]");
					if (sub.equals("isAll") || sub.equals("yg_win_card_record") == card) {
						rows.add(row);
					}
				}
			}
			rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("goods_announce_time").getAsLong()).reversed());
			o.add("yg_win_record_" + sub, page(rows, page));
		} else {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : b.list("stages")) {
				JsonObject s = e.getAsJsonObject();
				if (Shop.userCnt(s, userId, null) > 0) {
					rows.add(buyRow(b, s, user));
				}
			}
			rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("user_time").getAsLong()).reversed());
			for (String state : new String[] { "process", "announce", "over" }) {
				List<JsonObject> in = new ArrayList<JsonObject>();
				for (JsonObject r : rows) {
					if ((sub.equals("all") || sub.equals(state)) && r.get("state").getAsString().equals(state)) {
						in.add(r);
					}
				}
				o.add("yg_buy_single_record_" + state, page(in, page));
			}
		}
		return o;
	}

	/** A user's part in a stage as a buy record row, with the stage's state. */
	static JsonObject buyRow(Backend b, JsonObject stage, JsonObject user) {
		JsonObject goods = b.find("goods", "goods_id", stage.get("goods_id").getAsString());
		JsonObject o = Shop.goodsJson(b, goods, stage, null);
		String userId = user.get("userId").getAsString();
		long time = 0;
		for (JsonElement e : stage.getAsJsonArray("buys")) {
			if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
				time = Math.max(time, e.getAsJsonObject().get("time").getAsLong());
			}
		}
		o.addProperty("state", !stage.has("goods_announce_time") ? "process" : Shop.announced(stage) ? "over" : "announce");
		o.addProperty("user_id", userId);
		o.addProperty("user_name", user.get("nickName").getAsString());
		o.addProperty("user_icon", b.url(GoodsApi.text(user, "user_icon")));
		o.addProperty("user_buy", Shop.userCnt(stage, userId, null));
		o.addProperty("user_time", time);
		o.addProperty("btn_genmai_showing", Shop.remain(b, Shop.currentStage(b, goods)) > 0 ? 1 : 0);
		if (o.has("goods_announce_user_nickname")) {
			o.addProperty("goods_announce_user_name", o.get("goods_announce_user_nickname").getAsString());
		}
		return o;
	}

	/** A multi-period purchase: its first stage's goods, and the periods it joined so far. */
	static JsonObject multiRow(Backend b, JsonObject multi, JsonObject user) {
		JsonObject goods = b.find("goods", "goods_id", multi.get("goods_id").getAsString());
		int first = multi.get("first_stage").getAsInt();
		int periods = multi.get("periods").getAsInt();
		JsonObject o = buyRow(b, Shop.stage(b, goods.get("goods_id").getAsString(), String.valueOf(first)), user);
		JsonArray each = new JsonArray();
		for (int no = first; no < first + periods; no++) {
			JsonObject s = Shop.stage(b, goods.get("goods_id").getAsString(), String.valueOf(no));
			if (s != null && Shop.userCnt(s, user.get("userId").getAsString(), null) > 0) {
				JsonObject one = new JsonObject();
				one.addProperty("stage", String.valueOf(no));
				one.addProperty("time", String.valueOf(buyRow(b, s, user).get("user_time").getAsLong()));
				one.addProperty("buy", String.valueOf(Shop.userCnt(s, user.get("userId").getAsString(), null)));
				each.add(one);
			}
		}
		o.addProperty("user_buy", multi.get("cnt").getAsInt() * periods);
		o.addProperty("user_time", multi.get("time").getAsLong());
		o.addProperty("user_stage_multi", String.valueOf(periods));
		o.addProperty("goods_period_yet", String.valueOf(each.size()));
		o.addProperty("goods_back_period", String.valueOf(Math.max(0, first + periods - 1 - goods.get("goods_period_max").getAsInt())));
		o.add("user_buy_multi", each);
		return o;
	}

	/** A won stage as the win records read it, with its claim's state. */
	static JsonObject prizeRow(Backend b, JsonObject stage, JsonObject user) {
		JsonObject o = buyRow(b, stage, user);
		JsonObject goods = b.find("goods", "goods_id", stage.get("goods_id").getAsString());
		JsonObject claim = claim(b, user, o.get("goods_id").getAsString(), o.get("goods_stage").getAsString());
		o.addProperty("goods_type", GoodsApi.text(goods, "goods_type").isEmpty() ? "1" : GoodsApi.text(goods, "goods_type"));
		o.addProperty("goods_value", GoodsApi.text(goods, "goods_value").isEmpty() ? GoodsApi.text(goods, "goods_money") : GoodsApi.text(goods, "goods_value"));
		o.addProperty("goods_post_status", postStatus(b, claim));
		o.addProperty("address", claim == null ? "" : GoodsApi.text(claim, "address"));
		o.addProperty("bank_info", claim == null ? "" : GoodsApi.text(claim, "bank_info"));
		o.addProperty("send_type", claim == null ? "" : claim.get("send_type").getAsString());
		o.addProperty("share_status", shareStatus(b, user, o.get("goods_id").getAsString(), o.get("goods_stage").getAsString()));
		o.addProperty("share_switch", setting(b, "share_switch", "1"));
		o.addProperty("publish_share_online_time", setting(b, "share_online_time", "2017-01-01 00:00:00"));
		JsonObject share = mine(b, "prize_shares", user, o.get("goods_id").getAsString(), o.get("goods_stage").getAsString());
		o.addProperty("check_time", share != null && share.has("check_time") ? share.get("check_time").getAsLong() : 0);
		o.addProperty("remark", o.get("share_status").getAsString().equals("4") ? setting(b, "review_remark", "") : "");
		if (postStatus(b, claim) == 1 || claim != null && claim.has("received")) {
			o.addProperty("company", "顺丰快递");
			o.addProperty("express_no", "SF" + claim.get("time").getAsLong());
		}
		return o;
	}

	static Object confirmAddress(Backend b, Backend.Call call) {
		JsonObject user = call.requireUser();
		JsonObject stage = won(b, user, call.get("gid"), call.get("period"));
		if (stage == null) {
			return Backend.fail(0, "没有这个中奖记录");
		}
		if (claim(b, user, call.get("gid"), call.get("period")) != null) {
			return Backend.fail(0, "该奖品已确认过收货方式");
		}
		JsonObject claim = new JsonObject();
		claim.addProperty("userId", user.get("userId").getAsString());
		claim.addProperty("goods_id", call.get("gid"));
		claim.addProperty("goods_stage", call.get("period"));
		claim.addProperty("time", Shop.now());
		if (!call.get("bank_id").isEmpty()) {
			JsonObject card = AccountApi.mine(b, "bank_cards", call.get("bank_id"), user);
			if (card == null) {
				return Backend.fail(0, "请选择银行卡");
			}
			claim.addProperty("send_type", "4");
			claim.addProperty("bank_info", card.toString());
		} else {
			JsonObject address;
			try {
				address = JsonParser.parseString(call.get("address")).getAsJsonObject();
			} catch (Exception e) {
				return Backend.fail(0, "请选择收货地址");
			}
			String way = GoodsApi.text(address, "agreeRecharge");
			claim.addProperty("send_type", way.equals("2") ? "2" : way.equals("1") ? "3" : "1");
			if (way.equals("2")) {
				JsonObject goods = b.find("goods", "goods_id", call.get("gid"));
				double value = Double.parseDouble(GoodsApi.text(goods, "goods_value").isEmpty() ? GoodsApi.text(goods, "goods_money") : GoodsApi.text(goods, "goods_value"));
				user.addProperty("account_remain_amount", String.valueOf((int) (Double.parseDouble(user.get("account_remain_amount").getAsString()) + value)));
				address.addProperty("rechargeSn", "CZ" + Shop.now());
				claim.addProperty("received", true);
			}
			claim.addProperty("address", address.toString());
		}
		b.list("prize_claims").add(claim);
		JsonObject o = Backend.ok();
		o.addProperty("res_msg", "确认成功");
		return o;
	}

	/** 0 no claim, 4 waiting to be shipped, 1 shipped, 2 done. */
	static int postStatus(Backend b, JsonObject claim) {
		if (claim == null) {
			return 0;
		}
		if (claim.has("received")) {
			return 2;
		}
		return claim.get("time").getAsLong() + Long.parseLong(setting(b, "ship_delay_ms", "60000")) <= Shop.now() ? 1 : 4;
	}

	/** The share of a prize: 0 not shared yet; an upload under review is reviewed once its delay has passed. */
	static String shareStatus(Backend b, JsonObject user, String goodsId, String stageNo) {
		JsonObject share = mine(b, "prize_shares", user, goodsId, stageNo);
		if (share == null) {
			return "0";
		}
		if (share.get("share_status").getAsString().equals("2")
				&& share.get("check_time").getAsLong() + Long.parseLong(setting(b, "review_delay_ms", "60000")) <= Shop.now()) {
			return setting(b, "review_remark", "").isEmpty() ? "3" : "4";
		}
		return share.get("share_status").getAsString();
	}

	/** The stage if the user won it (and it is announced), else null. */
	static JsonObject won(Backend b, JsonObject user, String goodsId, String stageNo) {
		JsonObject s = Shop.stage(b, goodsId, stageNo);
		return s != null && Shop.announced(s) && s.get("winner").getAsString().equals(user.get("userId").getAsString()) ? s : null;
	}

	static JsonObject claim(Backend b, JsonObject user, String goodsId, String stageNo) {
		return mine(b, "prize_claims", user, goodsId, stageNo);
	}

	/** The user's entry of data[key] for a goods' stage, or null. */
	static JsonObject mine(Backend b, String key, JsonObject user, String goodsId, String stageNo) {
		for (JsonElement e : b.list(key)) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("userId").getAsString().equals(user.get("userId").getAsString()) && GoodsApi.text(c, "goods_id").equals(goodsId)
					&& GoodsApi.text(c, "goods_stage").equals(stageNo)) {
				return c;
			}
		}
		return null;
	}

	/** The user's entry of data[key] with this id, or null. */
	/** A goods' stages, newest first. */
	static List<JsonObject> stages(Backend b, JsonObject goods) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : b.list("stages")) {
			if (e.getAsJsonObject().get("goods_id").getAsString().equals(goods.get("goods_id").getAsString())) {
				out.add(e.getAsJsonObject());
			}
		}
		out.sort(Comparator.comparingInt((JsonObject s) -> s.get("goods_stage").getAsInt()).reversed());
		return out;
	}

	static String setting(Backend b, String key, String def) {
		return b.data.has("settings") && b.data.getAsJsonObject("settings").has(key) ? b.data.getAsJsonObject("settings").get(key).getAsString() : def;
	}

	static JsonArray page(List<JsonObject> rows, int page) {
		return GoodsApi.page(rows, page, "rows").getAsJsonArray("rows");
	}
}
