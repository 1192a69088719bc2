// Part of the backend stand-in (see Backend): goods and their periods ("stages"), shared by the endpoints.
// A goods is sold in goods_total shares per stage; a share costs goods_price_area coins (0 counts as 2, as the
// app's cart counts it). Buying hands out consecutive codes from 10000001. When a stage sells out, its winning
// code is drawn by this rule (the app's "speed" formula: there is no lottery number to add):
//   lucky = 10000001 + (sum over the stage's purchases of their time of day written as HHmmssSSS) mod goods_total
// It is announced settings.announce_delay_ms later (until then the stage counts down); the next stage opens
// at once while stages < goods_period_max.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Shop {
	public static final long FIRST_CODE = 10000001L;

	public static long now() {
		return System.currentTimeMillis();
	}

	/** A stage of a goods, or null. */
	public static JsonObject stage(Backend b, String goodsId, String stageNo) {
		for (JsonElement e : b.list("stages")) {
			JsonObject s = e.getAsJsonObject();
			if (s.get("goods_id").getAsString().equals(goodsId) && s.get("goods_stage").getAsString().equals(stageNo)) {
				return s;
			}
		}
		return null;
	}

	/** The goods' newest stage, opened as stage 1 if it has none. */
	public static JsonObject currentStage(Backend b, JsonObject goods) {
		String id = goods.get("goods_id").getAsString();
		JsonObject newest = null;
		for (JsonElement e : b.list("stages")) {
			JsonObject s = e.getAsJsonObject();
			if (s.get("goods_id").getAsString().equals(id)
					&& (newest == null || s.get("goods_stage").getAsInt() > newest.get("goods_stage").getAsInt())) {
				newest = s;
			}
		}
		return newest != null ? newest : open(b, id, 1);
	}

	private static JsonObject open(Backend b, String goodsId, int no) {
		JsonObject s = new JsonObject();
		s.addProperty("goods_id", goodsId);
		s.addProperty("goods_stage", String.valueOf(no));
		s.addProperty("goods_have", 0);
		s.add("buys", new JsonArray());
		b.list("stages").add(s);
		for (JsonElement e : b.list("multi_buys")) {
			JsonObject m = e.getAsJsonObject();
			int first = m.get("first_stage").getAsInt();
			if (m.get("goods_id").getAsString().equals(goodsId) && no > first && no < first + m.get("periods").getAsInt()) {
				buy(b, b.find("users", "userId", m.get("userId").getAsString()), b.find("goods", "goods_id", goodsId), s, m.get("cnt").getAsInt(), "");
			}
		}
		return s;
	}

	public static int remain(Backend b, JsonObject stage) {
		JsonObject goods = b.find("goods", "goods_id", stage.get("goods_id").getAsString());
		return goods.get("goods_total").getAsInt() - stage.get("goods_have").getAsInt();
	}

	/** Whether a sold-out stage's winner may be shown yet. */
	public static boolean announced(JsonObject stage) {
		return stage.has("goods_announce_time") && stage.get("goods_announce_time").getAsLong() <= now();
	}

	/**
	 * Sells cnt shares of a stage to a user (at most what remains) and returns their codes; draws the winner
	 * when the stage sells out.
	 */
	public static List<String> buy(Backend b, JsonObject user, JsonObject goods, JsonObject stage, int cnt, String ip) {
		int have = stage.get("goods_have").getAsInt();
		cnt = Math.min(cnt, goods.get("goods_total").getAsInt() - have);
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < cnt; i++) {
			codes.add(String.valueOf(FIRST_CODE + have + i));
		}
		if (cnt <= 0) {
			return codes;
		}
		JsonObject buy = new JsonObject();
		buy.addProperty("userId", user.get("userId").getAsString());
		buy.addProperty("cnt", cnt);
		buy.addProperty("codes", String.join(",", codes));
		buy.addProperty("time", now());
		buy.addProperty("ip", ip);
		stage.getAsJsonArray("buys").add(buy);
		stage.addProperty("goods_have", have + cnt);
		if (have + cnt == goods.get("goods_total").getAsInt()) {
			draw(b, goods, stage);
		}
		return codes;
	}

	/**
	 * A purchase of periods stages (more than one: a multi-period purchase, data key multi_buys): cnt shares of this
	 * stage now, and of each of the next periods - 1 stages as it opens.
	 */
	public static List<String> buyPeriods(Backend b, JsonObject user, JsonObject goods, JsonObject stage, int cnt, int periods, String ip) {
		if (periods > 1) {
			JsonObject m = new JsonObject();
			m.addProperty("userId", user.get("userId").getAsString());
			m.addProperty("goods_id", goods.get("goods_id").getAsString());
			m.addProperty("first_stage", stage.get("goods_stage").getAsInt());
			m.addProperty("periods", periods);
			m.addProperty("cnt", cnt);
			m.addProperty("time", now());
			b.list("multi_buys").add(m);
		}
		return buy(b, user, goods, stage, cnt, ip);
	}

	/** The sum the draw uses: each purchase's time of day as the number HHmmssSSS. */
	public static long drawSum(JsonObject stage) {
		return drawSum(stage.getAsJsonArray("buys"));
	}

	/** The same rule over the given purchases (a circle draws on its last 100). */
	static long drawSum(Iterable<? extends JsonElement> buys) {
		long sum = 0;
		for (JsonElement e : buys) {
			sum += Long.parseLong(new SimpleDateFormat("HHmmssSSS").format(new Date(e.getAsJsonObject().get("time").getAsLong())));
		}
		return sum;
	}

	/** Coins a share of the goods costs. */
	public static int price(JsonObject goods) {
		int area = goods.get("goods_price_area").getAsInt();
		return area <= 0 ? 2 : area;
	}

	/** Shares of a goods the user bought today, in any stage. */
	public static int boughtToday(Backend b, String userId, String goodsId) {
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		String today = day.format(new Date(now()));
		int cnt = 0;
		for (JsonElement e : b.list("stages")) {
			JsonObject s = e.getAsJsonObject();
			if (!s.get("goods_id").getAsString().equals(goodsId)) {
				continue;
			}
			for (JsonElement x : s.getAsJsonArray("buys")) {
				JsonObject buy = x.getAsJsonObject();
				if (buy.get("userId").getAsString().equals(userId) && today.equals(day.format(new Date(buy.get("time").getAsLong())))) {
					cnt += buy.get("cnt").getAsInt();
				}
			}
		}
		return cnt;
	}

	private static void draw(Backend b, JsonObject goods, JsonObject stage) {
		long lucky = FIRST_CODE + drawSum(stage) % goods.get("goods_total").getAsLong();
		for (JsonElement e : stage.getAsJsonArray("buys")) {
			JsonObject buy = e.getAsJsonObject();
			for (String code : buy.get("codes").getAsString().split(",")) {
				if (code.equals(String.valueOf(lucky))) {
					stage.addProperty("winner", buy.get("userId").getAsString());
					stage.addProperty("winner_ip", buy.get("ip").getAsString());
				}
			}
		}
		long delay = b.data.has("settings") && b.data.getAsJsonObject("settings").has("announce_delay_ms")
				? b.data.getAsJsonObject("settings").get("announce_delay_ms").getAsLong() : 180000L;
		stage.addProperty("goods_announce_num", String.valueOf(lucky));
		stage.addProperty("goods_announce_time", now() + delay);
		int no = stage.get("goods_stage").getAsInt();
		if (no < goods.get("goods_period_max").getAsInt()) {
			open(b, goods.get("goods_id").getAsString(), no + 1);
		}
	}

	/** How many shares and which codes a user holds in a stage. */
	public static int userCnt(JsonObject stage, String userId, StringBuilder codes) {
		int cnt = 0;
		for (JsonElement e : stage.getAsJsonArray("buys")) {
			JsonObject buy = e.getAsJsonObject();
			if (buy.get("userId").getAsString().equals(userId)) {
				cnt += buy.get("cnt").getAsInt();
				if (codes != null) {
					codes.append(codes.length() > 0 ? "," : "").append(buy.get("codes").getAsString());
				}
			}
		}
		return cnt;
	}

	/** A goods at a stage as the app's YgGoodsBean reads it; user (may be null) gets his own count and codes. */
	public static JsonObject goodsJson(Backend b, JsonObject goods, JsonObject stage, JsonObject user) {
		JsonObject o = new JsonObject();
		for (String key : goods.keySet()) {
			if (!key.equals("goods_image") && !key.equals("goods_images")) {
				o.add(key, goods.get(key));
			}
		}
		o.add("goods_image", urls(b, goods.getAsJsonArray("goods_image")));
		o.add("goods_images", urls(b, goods.has("goods_images") ? goods.getAsJsonArray("goods_images") : goods.getAsJsonArray("goods_image")));
		o.addProperty("goods_stage", stage.get("goods_stage").getAsString());
		o.addProperty("goods_have", stage.get("goods_have").getAsInt());
		o.addProperty("goods_remain", remain(b, stage));
		o.addProperty("remain_cnt", remain(b, stage));
		o.addProperty("system_time", now());
		o.addProperty("goods_online_period", currentStage(b, goods).get("goods_stage").getAsString());
		o.addProperty("goods_subTitle", goods.get("goods_sub_title").getAsString());
		o.addProperty("shareTitle", goods.get("goods_title").getAsString());
		o.addProperty("shareUrl", b.url("/wx/goods_details-" + goods.get("goods_id").getAsString() + "-" + stage.get("goods_stage").getAsString() + ".html"));
		if (stage.has("goods_announce_time")) {
			o.addProperty("goods_announce_time", stage.get("goods_announce_time").getAsLong());
		}
		if (announced(stage)) {
			JsonObject winner = b.find("users", "userId", stage.get("winner").getAsString());
			o.addProperty("goods_announce_num", stage.get("goods_announce_num").getAsString());
			o.addProperty("goods_announce_user_id", winner.get("userId").getAsString());
			o.addProperty("goods_announce_user_nickname", winner.get("nickName").getAsString());
			o.addProperty("goods_announce_user_icon", b.url(winner.has("user_icon") ? winner.get("user_icon").getAsString() : null));
			o.addProperty("goods_announce_user_buy", userCnt(stage, winner.get("userId").getAsString(), null));
			o.addProperty("goods_announce_user_ip", stage.get("winner_ip").getAsString());
		}
		if (user != null) {
			StringBuilder codes = new StringBuilder();
			o.addProperty("goods_buy_cnt", userCnt(stage, user.get("userId").getAsString(), codes));
			o.addProperty("goods_buy_codelist", codes.toString());
		}
		return o;
	}

	/** Paths of the data ("/img/x.png") as full URLs of this server. */
	public static JsonArray urls(Backend b, JsonArray paths) {
		JsonArray out = new JsonArray();
		if (paths != null) {
			for (JsonElement e : paths) {
				out.add(b.url(e.getAsString()));
			}
		}
		return out;
	}
}
