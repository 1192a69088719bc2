// Part of the backend stand-in (see Backend): money. Recharge orders (CartApi makes them; unpaid until pay() is
// called, which only tests do), the recharge rebate rule, points and their exchange for coins, red packets,
// commission from invited users' purchases and its withdrawal, invited friends and the rebate on their recharges.
// Rules, from data.money: a paid order credits the coins getMoney gives (rebate_activity: cal 1 adds
// percentage of the whole amount, cal 0 of its whole multiples of value); an invited user's purchase earns his
// inviter commission_rate of it, his paid recharge invite_rebate_rate of it; score_per_coin points make one
// coin; a withdrawal needs 0 < money <= the commission, a bank card of the user, a fresh token and one of the
// withdraw_max_times of the month left.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class MoneyApi {

	static void register(final Backend b) {
		b.on("get_rebate_activity_rule.do", call -> {
			JsonObject o = Backend.ok();
			JsonObject rule = settings(b).getAsJsonObject("rebate_activity");
			for (String key : rule.keySet()) {
				o.add(key, rule.get(key));
			}
			return o;
		});
		b.on("user_info.do#money_all", call -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject r : owned(b, "recharges", call.requireUser())) {
				JsonObject way = b.find("pay_options", "type", r.remove("type").getAsString());
				r.add("order_number", r.remove("tradeNumber"));
				r.addProperty("channel", way == null ? "" : way.get("name").getAsString());
				r.addProperty("status", r.remove("paid").getAsBoolean() ? "已到账" : "未支付");
				rows.add(r);
			}
			return GoodsApi.page(rows, call.getInt("page", 1), "money_recharge_array");
		});
		b.on("user_info.do#score_all", call -> {
			JsonObject user = call.requireUser();
			List<JsonObject> in = new ArrayList<JsonObject>();
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject s : owned(b, "scores", user)) {
				(s.has("money") ? out : in).add(s);
			}
			JsonObject o = GoodsApi.page(in, call.getInt("page", 1), "score_in_array");
			o.add("score_out_array", GoodsApi.page(out, call.getInt("page", 1), "score_out_array").get("score_out_array"));
			o.addProperty("score_in_usable", GoodsApi.text(user, "score_cnt"));
			return o;
		});
		b.on("user_info.do#exchange", call -> {
			JsonObject user = call.requireUser();
			int per = settings(b).get("score_per_coin").getAsInt();
			int score = call.getInt("exchange_amount", 0);
			if (score <= 0 || score % per != 0) {
				return Backend.fail(0, "兑换积分须为" + per + "的整数倍");
			}
			if (score > number(GoodsApi.text(user, "score_cnt"))) {
				return Backend.fail(0, "可用积分不足");
			}
			add(user, "score_cnt", -score);
			add(user, "account_remain_amount", score / per);
			JsonObject s = new JsonObject();
			s.addProperty("userId", id(user));
			s.addProperty("time", Shop.now());
			s.addProperty("score", score);
			s.addProperty("money", score / per);
			b.list("scores").add(s);
			return Backend.ok();
		});
		b.on("user_info.do#gift", call -> {
			JsonArray ready = new JsonArray();
			JsonArray over = new JsonArray();
			for (JsonObject g : owned(b, "gifts", call.requireUser())) {
				JsonObject row = new JsonObject();
				row.add("amount", g.get("red_money"));
				row.add("balance", g.get("red_money"));
				row.add("title", g.get("rname"));
				long end = (long) number(GoodsApi.text(g, "time_end"));
				row.addProperty("time_begin", (long) number(GoodsApi.text(g, "time_begin")));
				row.addProperty("time_end", end);
				row.addProperty("desc", "满" + GoodsApi.text(g, "limit_money") + "夺宝币可用");
				row.addProperty("usageState", end != 0 && end < Shop.now() ? "G" : "Y");
				(g.get("status").getAsString().equals("ready") ? ready : over).add(row);
			}
			JsonObject o = Backend.ok();
			o.add("gift_ready_array", ready);
			o.add("gift_over_array", over);
			return o;
		});
		b.on("brokerage_record.do", call -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject r : owned(b, "brokerages", call.requireUser())) {
				if (r.get("change_type").getAsString().equals(call.get("btype"))) {
					rows.add(r);
				}
			}
			return GoodsApi.page(rows, call.getInt("page", 1), "List");
		});
		b.on("brokerage_withdraw_times.do", call -> {
			JsonObject o = Backend.ok();
			o.addProperty("maxTimes", settings(b).get("withdraw_max_times").getAsInt());
			o.addProperty("remTimes", remainingWithdrawals(b, call.requireUser()));
			return o;
		});
		b.on("get_commission_token.do", call -> {
			JsonObject user = call.requireUser();
			user.addProperty("commission_token", UUID.randomUUID().toString());
			JsonObject o = Backend.ok();
			o.add("token", user.get("commission_token"));
			return o;
		});
		b.on("brokerageWithdraw.do", call -> {
			JsonObject user = call.requireUser();
			String token = GoodsApi.text(user, "commission_token");
			user.remove("commission_token");
			double money = number(call.get("money"));
			JsonObject card = b.find("bank_cards", "id", call.get("bankId"));
			if (token.isEmpty() || !token.equals(call.get("android_CommissionToken"))) {
				return Backend.fail(0, "请勿重复提交");
			}
			if (card == null || !card.get("userId").getAsString().equals(id(user))) {
				return Backend.fail(0, "请选择提现银行卡");
			}
			if (!(money > 0) || money > number(GoodsApi.text(user, "commision_amount"))) {
				return Backend.fail(0, "提现金额超出可提现佣金");
			}
			if (remainingWithdrawals(b, user) <= 0) {
				return Backend.fail(0, "您本月提现次数已达上限");
			}
			brokerage(b, user, "2", 3, money, null);
			return Backend.ok();
		});
		b.on("get_no_recharge_list.do", call -> {
			JsonObject user = call.requireUser();
			long before = (long) number(call.get("addTime")) > 0 ? (long) number(call.get("addTime")) : Long.MAX_VALUE;
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : b.list("users")) {
				JsonObject f = e.getAsJsonObject();
				long added = (long) number(GoodsApi.text(f, "addTime"));
				if (GoodsApi.text(f, "inviterId").equals(id(user)) && owned(b, "recharges", f).stream().noneMatch(r -> r.get("paid").getAsBoolean())
						&& added < before) {
					JsonObject row = new JsonObject();
					row.add("nickName", f.get("nickName"));
					row.addProperty("mobilePhone", GoodsApi.text(f, "mobilePhone").replaceAll("(\\d{3})\\d{4}(\\d*)", "$1****$2"));
					row.addProperty("user_icon", b.url(GoodsApi.text(f, "user_icon")));
					row.addProperty("addTime", added);
					rows.add(row);
				}
			}
			rows.sort((x, y) -> Long.compare(y.get("addTime").getAsLong(), x.get("addTime").getAsLong()));
			return GoodsApi.page(rows.subList(0, Math.min(rows.size(), Math.max(call.getInt("size", 10), 0))), 1, "List");
		});
		b.on("get_rebate_list.do", call -> {
			JsonObject user = call.requireUser();
			JsonObject o = GoodsApi.page(owned(b, "rebates", user), call.getInt("page", 1), "List");
			o.addProperty("rebate_amount", GoodsApi.text(user, "rebate_amount"));
			return o;
		});
	}

	/**
	 * Pays a recharge order (only tests do: every payment stand-in answers unpaid): the user gets the coins of
	 * the rebate rule, and his inviter the invite rebate. False if there is no such unpaid order.
	 */
	public static boolean pay(Backend b, String tradeNumber) {
		JsonObject order = b.find("recharges", "tradeNumber", tradeNumber);
		if (order == null || order.get("paid").getAsBoolean()) {
			return false;
		}
		order.addProperty("paid", true);
		JsonObject user = b.find("users", "userId", order.get("userId").getAsString());
		double money = order.get("money").getAsDouble();
		add(user, "account_remain_amount", credited(b, money));
		JsonObject inviter = b.find("users", "userId", GoodsApi.text(user, "inviterId"));
		if (inviter != null) {
			double rebate = money * settings(b).get("invite_rebate_rate").getAsDouble();
			add(inviter, "rebate_amount", rebate);
			JsonObject r = new JsonObject();
			r.addProperty("userId", id(inviter));
			r.addProperty("time", Shop.now());
			r.add("nickName", user.get("nickName"));
			r.addProperty("recharge", amount(money));
			r.addProperty("money", amount(rebate));
			b.list("rebates").add(r);
		}
		return true;
	}

	/** A purchase of money coins by a user (pay.do): his inviter, if any, earns his commission. */
	public static void bought(Backend b, JsonObject buyer, double money) {
		JsonObject inviter = b.find("users", "userId", GoodsApi.text(buyer, "inviterId"));
		if (inviter != null) {
			brokerage(b, inviter, "1", 2, money * settings(b).get("commission_rate").getAsDouble(), buyer);
		}
	}

	/** The coins a paid recharge of money brings under the rebate rule. */
	static double credited(Backend b, double money) {
		JsonObject rule = settings(b).getAsJsonObject("rebate_activity");
		if (rule.get("inProgress").getAsInt() != 1) {
			return money;
		}
		double p = rule.get("percentage").getAsDouble();
		int value = rule.get("value").getAsInt();
		if (rule.get("cal").getAsInt() == 1) {
			return money + money * p;
		}
		return value > 0 ? money + (money - money % value) * p : money;
	}

	/** Records a commission change (change_type 1 in, 2 out) and moves the user's commission. */
	private static void brokerage(Backend b, JsonObject user, String change, int trade, double money, JsonObject from) {
		JsonObject r = new JsonObject();
		r.addProperty("userId", id(user));
		r.addProperty("sn", "YJ" + Shop.now() + b.list("brokerages").size());
		r.addProperty("add_time", Shop.now());
		r.addProperty("change_type", change);
		r.addProperty("trade_type", trade);
		r.addProperty("money", money);
		r.addProperty("check_status", 0);
		if (from != null) {
			r.add("nickname", from.get("nickName"));
		}
		b.list("brokerages").add(r);
		add(user, "commision_amount", change.equals("1") ? money : -money);
	}

	static int remainingWithdrawals(Backend b, JsonObject user) {
		Calendar now = Calendar.getInstance();
		Calendar t = Calendar.getInstance();
		int used = 0;
		for (JsonObject r : owned(b, "brokerages", user)) {
			t.setTimeInMillis(r.get("add_time").getAsLong());
			if (r.get("trade_type").getAsInt() == 3 && t.get(Calendar.YEAR) == now.get(Calendar.YEAR) && t.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
				used++;
			}
		}
		return Math.max(0, settings(b).get("withdraw_max_times").getAsInt() - used);
	}

	/** Copies of the user's entries of data[key] without their userId, newest first. */
	static List<JsonObject> owned(Backend b, String key, JsonObject user) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : StartApi.owned(b, key, user)) {
			rows.add(0, e.getAsJsonObject());
		}
		return rows;
	}

	static JsonObject settings(Backend b) {
		return b.data.getAsJsonObject("money");
	}

	static String id(JsonObject user) {
		return user.get("userId").getAsString();
	}

	/** Adds to a user's amount field (kept as text, as the app reads it). */
	static void add(JsonObject user, String field, double delta) {
		user.addProperty(field, amount(number(GoodsApi.text(user, field)) + delta));
	}

	static String amount(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.format(java.util.Locale.ROOT, "%.2f", v);
	}

	static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
