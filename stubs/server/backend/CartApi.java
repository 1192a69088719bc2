// Part of the backend stand-in (see Backend): a goods stage's records, limits and draw figures, its picture-text
// page; the cart check, pay ways, red packets, recharge orders (never paid here: no payment service) and pay.do.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class CartApi {

	static void register(final Backend b) {
		// the participation records of one goods stage, newest first (the user's own records are another handler's)
		b.on("yg_record_info.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				if (call.get("goods_id").isEmpty() || !call.get("status").equals("yg_buy_single_record")) {
					return null;
				}
				JsonObject goods = b.find("goods", "goods_id", call.get("goods_id"));
				JsonObject stage = goods == null ? null : Shop.stage(b, call.get("goods_id"), call.get("stage_id"));
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonElement e : stage == null ? new JsonArray() : stage.getAsJsonArray("buys")) {
					JsonObject buy = e.getAsJsonObject();
					JsonObject user = b.find("users", "userId", buy.get("userId").getAsString());
					JsonObject o = new JsonObject();
					o.addProperty("user_id", user.get("userId").getAsString());
					o.addProperty("user_name", user.get("nickName").getAsString());
					o.addProperty("user_icon", b.url(user.has("user_icon") ? user.get("user_icon").getAsString() : null));
					o.addProperty("user_area", buy.get("ip").getAsString());
					o.addProperty("user_buy", buy.get("cnt").getAsInt());
					o.addProperty("user_time", buy.get("time").getAsLong());
					rows.add(0, o);
				}
				return GoodsApi.page(rows, call.getInt("page", 1), "yg_buy_single_record_process");
			}
		});
		// a goods with a limit sells at most goods_limit shares a day to a user
		b.on("check_user_maxBuy.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				JsonObject user = call.requireUser();
				JsonObject goods = b.find("goods", "goods_id", call.get("gid"));
				if (goods == null) {
					return Backend.fail(0, "商品不存在");
				}
				int limit = goods.get("goods_limit").getAsInt();
				JsonObject o = Backend.ok();
				o.addProperty("canBuy", limit <= 0 || Shop.boughtToday(b, user.get("userId").getAsString(), call.get("gid")) < limit ? 1 : 0);
				return o;
			}
		});
		// the figures of the draw (see Shop); the remainder and lucky number only once it is announced
		b.on("yg_goods_calc_info.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				JsonObject goods = b.find("goods", "goods_id", call.get("goods_id"));
				JsonObject stage = goods == null ? null : Shop.stage(b, call.get("goods_id"), call.get("stage_id"));
				if (stage == null || !stage.has("goods_announce_num")) {
					return Backend.fail(0, "本期尚未满员");
				}
				JsonObject o = Backend.ok();
				long sum = Shop.drawSum(stage);
				o.addProperty("sum", String.valueOf(sum));
				if (Shop.announced(stage)) {
					long total = goods.get("goods_total").getAsLong();
					o.addProperty("divider", String.valueOf(total));
					o.addProperty("remainder", String.valueOf(sum % total));
					o.addProperty("lucky_num", stage.get("goods_announce_num").getAsString());
				}
				JsonArray records = new JsonArray();
				for (JsonElement e : stage.getAsJsonArray("buys")) {
					JsonObject buy = e.getAsJsonObject();
					JsonObject r = new JsonObject();
					r.addProperty("time", buy.get("time").getAsLong());
					r.addProperty("nickname", b.find("users", "userId", buy.get("userId").getAsString()).get("nickName").getAsString());
					records.add(r);
				}
				o.add("calc_record_array", records);
				return o;
			}
		});
		// the picture-text page of a goods: goods_details-<goods_id>-<stage>.html
		b.page("goods_details", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				String[] parts = call.path.substring(call.path.lastIndexOf('/') + 1).replace(".html", "").split("-");
				JsonObject goods = b.find("goods", "goods_id", parts.length > 1 ? parts[1] : "");
				if (goods == null) {
					return "<html><body>商品不存在</body></html>";
				}
				StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
						.append(goods.get("goods_title").getAsString()).append("</h3><p>")
						.append(goods.get("goods_sub_title").getAsString()).append("</p>");
				for (JsonElement e : Shop.urls(b, goods.has("goods_images") ? goods.getAsJsonArray("goods_images") : goods.getAsJsonArray("goods_image"))) {
					html.append("<img width=\"100%\" src=\"").append(e.getAsString()).append("\"/>");
				}
				return html.append("</body></html>");
			}
		});

		b.on("check_cart.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				JsonArray result = new JsonArray();
				for (String id : call.get("goods_id_list").split(",")) {
					JsonObject goods = b.find("goods", "goods_id", id);
					if (goods == null) {
						continue;
					}
					JsonObject stage = Shop.currentStage(b, goods);
					JsonObject o = new JsonObject();
					o.addProperty("goodsID", id);
					o.addProperty("goodsTitle", goods.get("goods_title").getAsString());
					o.addProperty("goodsAllValue", goods.get("goods_money").getAsDouble());
					o.addProperty("goodsCanPreSell", goods.has("goods_can_preSell") ? goods.get("goods_can_preSell").getAsInt() : 0);
					o.addProperty("goodsCurrentPeriod", stage.get("goods_stage").getAsString());
					o.addProperty("goodsImagesName", b.url(goods.getAsJsonArray("goods_image").get(0).getAsString()));
					o.addProperty("goodsLimit", goods.get("goods_limit").getAsInt());
					o.addProperty("goodsMaxPeriod", String.valueOf(goods.get("goods_period_max").getAsInt() - stage.get("goods_stage").getAsInt() + 1));
					o.addProperty("goodsPriceArea", goods.get("goods_price_area").getAsInt());
					o.addProperty("goodsRemain", Shop.remain(b, stage));
					o.addProperty("goodsTotal", goods.get("goods_total").getAsInt());
					o.addProperty("goods_isStop", Shop.remain(b, stage) > 0 ? 1 : 0);
					o.addProperty("goods_canbuy", Shop.remain(b, stage) > 0 ? 1 : 0);
					o.addProperty("goodsType", goods.has("goods_type") ? goods.get("goods_type").getAsInt() : 0);
					o.addProperty("is_speed", goods.get("is_speed").getAsString());
					result.add(o);
				}
				JsonObject o = Backend.ok();
				o.add("result", result);
				return o;
			}
		});
		// a one-time token that pay.do takes
		b.on("getPayToken.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				String token = UUID.randomUUID().toString();
				payTokens(b).addProperty(call.requireUser().get("userId").getAsString(), token);
				JsonObject o = Backend.ok();
				o.addProperty("token", token);
				return o;
			}
		});
		b.on("pay_user_detail.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				JsonObject user = call.requireUser();
				JsonObject o = Backend.ok();
				o.addProperty("balance", new BigDecimal(user.get("account_remain_amount").getAsString()).doubleValue());
				JsonObject settings = b.data.has("settings") ? b.data.getAsJsonObject("settings") : new JsonObject();
				o.add("no_red_goods_type", settings.has("no_red_goods_type") ? settings.get("no_red_goods_type") : new JsonArray());
				o.add("gift", readyGifts(b, user));
				return o;
			}
		});
		b.on("pay_options.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				JsonArray options = new JsonArray();
				for (JsonElement e : b.list("pay_options")) {
					JsonObject p = e.getAsJsonObject();
					if (Arrays.asList(p.get("sources").getAsString().split(",")).contains(call.get("source"))) {
						JsonObject o = p.deepCopy();
						o.remove("sources");
						o.addProperty("icon", b.url(p.get("icon").getAsString()));
						options.add(o);
					}
				}
				JsonObject o = Backend.ok();
				o.add("pay_options", options);
				return o;
			}
		});
		// a recharge order for a pay way and an amount above 0; what the pay SDK needs goes back in result_json (or recharge_url)
		b.on("user_info.do#recharge", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				JsonObject user = call.requireUser();
				String type = call.get("recharge_trade_type");
				JsonObject way = b.find("pay_options", "type", type);
				if (way == null || !way.get("usable").getAsString().equals("1")) {
					return Backend.fail(3, "该支付方式暂不可用，请选择其他支付方式");
				}
				if (!(MoneyApi.number(call.get("recharge_money")) > 0)) {
					return Backend.fail(0, "充值金额须为大于0的数字");
				}
				JsonObject order = new JsonObject();
				order.addProperty("tradeNumber", "R" + Shop.now() + b.list("recharges").size());
				order.addProperty("userId", user.get("userId").getAsString());
				order.addProperty("money", call.get("recharge_money"));
				order.addProperty("type", type);
				order.addProperty("time", Shop.now());
				order.addProperty("paid", false);
				b.list("recharges").add(order);
				String trade = order.get("tradeNumber").getAsString();
				JsonObject pay = new JsonObject();
				pay.addProperty("msg", "out_trade_no=\"" + trade + "\"&subject=\"夺宝币充值\"&total_fee=\"" + call.get("recharge_money") + "\"");
				pay.addProperty("sign", "");
				pay.addProperty("appId", "");
				pay.addProperty("prepayId", trade);
				pay.addProperty("merorderid", trade);
				pay.addProperty("paymoney", call.get("recharge_money"));
				pay.addProperty("productname", "夺宝币充值");
				pay.addProperty("userid", user.get("userId").getAsString());
				JsonObject o = Backend.ok();
				o.addProperty("tradeNumber", trade);
				o.addProperty("result_json", pay.toString());
				o.addProperty("recharge_url", b.url("/wx/recharge-" + trade + ".html"));
				return o;
			}
		});
		b.page("recharge", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				JsonObject order = b.find("recharges", "tradeNumber", call.path.substring(call.path.lastIndexOf('-') + 1).replace(".html", ""));
				return "<html><head><meta charset=\"utf-8\"></head><body>" + (order == null ? "订单不存在"
						: "充值订单 " + order.get("tradeNumber").getAsString() + "：" + order.get("money").getAsString() + " 夺宝币，未支付") + "</body></html>";
			}
		});
		b.on("check_recharge_type.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				call.requireUser();
				JsonObject order = b.find("recharges", "tradeNumber", call.get("tradeNumber"));
				boolean paid = order != null && order.get("paid").getAsBoolean();
				JsonObject o = Backend.ok();
				o.addProperty("type", paid ? 1 : 0);
				if (!paid) {
					o.addProperty("res_msg", "充值尚未到账");
				}
				return o;
			}
		});
		// cart=[{gid,buyPeriod,buyTimes}] in the goods' current stages: red packet rid first, then the balance
		b.on("pay.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				JsonObject user = call.requireUser();
				String uid = user.get("userId").getAsString();
				if (!payTokens(b).has(uid) || !payTokens(b).get(uid).getAsString().equals(call.get("APKmemberPayToken"))) {
					return Backend.fail(0, "支付已失效，请刷新购物车");
				}
				JsonArray cart = com.google.gson.JsonParser.parseString(call.get("cart")).getAsJsonArray();
				int cost = 0;
				for (JsonElement e : cart) {
					JsonObject item = e.getAsJsonObject();
					JsonObject goods = b.find("goods", "goods_id", item.get("gid").getAsString());
					int cnt = item.get("buyTimes").getAsInt();
					if (goods == null || cnt <= 0) {
						return Backend.fail(0, "商品不存在");
					}
					if (item.get("buyPeriod").getAsInt() > 1 && !GoodsApi.text(goods, "goods_can_preSell").equals("1")) {
						return Backend.fail(0, goods.get("goods_title").getAsString() + " 不可多期购买");
					}
					if (cnt > Shop.remain(b, Shop.currentStage(b, goods))) {
						return Backend.fail(0, goods.get("goods_title").getAsString() + " 剩余人次不足");
					}
					int limit = goods.get("goods_limit").getAsInt();
					if (limit > 0 && Shop.boughtToday(b, uid, goods.get("goods_id").getAsString()) + cnt > limit) {
						return Backend.fail(0, goods.get("goods_title").getAsString() + " 已达到限购数量");
					}
					cost += cnt * Shop.price(goods) * item.get("buyPeriod").getAsInt();
				}
				BigDecimal due = new BigDecimal(cost);
				JsonObject gift = null;
				if (!call.get("rid").isEmpty()) {
					gift = b.find("gifts", "id", call.get("rid"));
					if (gift == null || !gift.get("userId").getAsString().equals(uid) || !gift.get("status").getAsString().equals("ready")
							|| cost < gift.get("limit_money").getAsInt()) {
						return Backend.fail(0, "红包不可用");
					}
					due = due.subtract(new BigDecimal(gift.get("red_money").getAsString())).max(BigDecimal.ZERO);
				}
				BigDecimal balance = new BigDecimal(user.get("account_remain_amount").getAsString());
				if (due.signum() > 0 && (call.getInt("isUseMoney", 0) != 1 || balance.compareTo(due) < 0)) {
					return Backend.fail(0, "余额不足");
				}
				user.addProperty("account_remain_amount", balance.subtract(due).stripTrailingZeros().toPlainString());
				MoneyApi.bought(b, user, cost);
				payTokens(b).remove(uid);
				if (gift != null) {
					gift.addProperty("status", "over");
					user.addProperty("red_gift_cnt", String.valueOf(readyGifts(b, user).size()));
				}
				JsonArray bought = new JsonArray();
				for (JsonElement e : cart) {
					JsonObject item = e.getAsJsonObject();
					JsonObject goods = b.find("goods", "goods_id", item.get("gid").getAsString());
					JsonObject stage = Shop.currentStage(b, goods);
					JsonObject o = new JsonObject();
					o.addProperty("goods_title", goods.get("goods_title").getAsString());
					o.addProperty("goods_stage", stage.get("goods_stage").getAsString());
					o.addProperty("codes", String.join(",", Shop.buyPeriods(b, user, goods, stage, item.get("buyTimes").getAsInt(), item.get("buyPeriod").getAsInt(), call.get("ip"))));
					bought.add(o);
				}
				JsonObject o = Backend.ok();
				o.addProperty("balance", user.get("account_remain_amount").getAsString());
				o.add("goods", bought);
				return o;
			}
		});
	}

	/** The pay token last handed to each user (by userId). */
	static JsonObject payTokens(Backend b) {
		if (!b.data.has("pay_tokens")) {
			b.data.add("pay_tokens", new JsonObject());
		}
		return b.data.getAsJsonObject("pay_tokens");
	}

	/** The user's red packets not yet used. */
	static JsonArray readyGifts(Backend b, JsonObject user) {
		JsonArray out = new JsonArray();
		for (JsonElement e : StartApi.owned(b, "gifts", user)) {
			if (e.getAsJsonObject().get("status").getAsString().equals("ready")) {
				out.add(e);
			}
		}
		return out;
	}
}
