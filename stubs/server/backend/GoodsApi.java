// Part of the backend stand-in (see Backend): yg_goods_info.do, the goods lists and a goods' stage.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class GoodsApi {
	public static final int PAGE_SIZE = 10;

	static void register(final Backend b) {
		b.on("yg_goods_info.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				JsonObject user = call.user();
				List<JsonObject> rows = new ArrayList<JsonObject>();
				if (call.get("operation").equals("goods")) {
					JsonObject goods = b.find("goods", "goods_id", call.get("goods_id"));
					if (goods == null) {
						return Backend.fail(0, "商品不存在");
					}
					JsonObject stage = Shop.stage(b, call.get("goods_id"), call.get("stage_id"));
					rows.add(Shop.goodsJson(b, goods, stage != null ? stage : Shop.currentStage(b, goods), user));
				} else if (call.get("orderby").equals("announce_time")) {
					for (JsonElement e : b.list("stages")) {
						JsonObject s = e.getAsJsonObject();
						if (s.has("goods_announce_time")) {
							rows.add(Shop.goodsJson(b, b.find("goods", "goods_id", s.get("goods_id").getAsString()), s, user));
						}
					}
					rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("goods_announce_time").getAsLong()).reversed());
					// Newest first puts the stages still counting down before the announced ones. A later page of
					// curStatus 4 lists the announced ones alone, shifted back by the z_index counting-down rows shown.
					if (call.getInt("curStatus", 0) == 4 && call.getInt("page", 1) > 1) {
						rows.removeIf(o -> !o.has("goods_announce_num"));
						return slice(rows, (call.getInt("page", 1) - 1) * PAGE_SIZE - call.getInt("z_index", 0), "yg_goods_array");
					}
				} else {
					for (JsonElement e : b.list("goods")) {
						JsonObject g = e.getAsJsonObject();
						if (matches(g, call)) {
							rows.add(Shop.goodsJson(b, g, Shop.currentStage(b, g), user));
						}
					}
					sort(rows, call.get("orderby"));
				}
				return page(rows, call.getInt("page", 1), "yg_goods_array");
			}
		});
	}

	/** class_id, brand_id, plate_id and price_area filter ("0" or empty: all); keywords_list searches the titles. */
	static boolean matches(JsonObject g, Backend.Call call) {
		String cls = call.get("class_id");
		if (!cls.isEmpty() && !cls.equals("0") && !Arrays.asList(text(g, "goods_class_id").split(",")).contains(cls)) {
			return false;
		}
		for (String key : new String[] { "brand_id", "plate_id" }) {
			if (!call.get(key).isEmpty() && !call.get(key).equals("0") && !call.get(key).equals(text(g, key))) {
				return false;
			}
		}
		int area = call.getInt("price_area", 0);
		if (area != 0 && area != g.get("goods_price_area").getAsInt()) {
			return false;
		}
		for (String word : call.get("keywords_list").split("[,\\s]+")) {
			if (!word.isEmpty() && !text(g, "goods_title").contains(word)) {
				return false;
			}
		}
		return true;
	}

	/** favorate: most shares sold; will_announce: fewest left; sale_time: newest goods; money_low_high / money_high_low. */
	static void sort(List<JsonObject> rows, String orderby) {
		Comparator<JsonObject> c;
		if (orderby.equals("will_announce")) {
			c = Comparator.comparingInt(o -> o.get("goods_remain").getAsInt());
		} else if (orderby.equals("sale_time")) {
			c = Comparator.comparingInt((JsonObject o) -> o.get("goods_id").getAsInt()).reversed();
		} else if (orderby.equals("money_low_high")) {
			c = Comparator.comparingDouble(o -> o.get("goods_money").getAsDouble());
		} else if (orderby.equals("money_high_low")) {
			c = Comparator.comparingDouble((JsonObject o) -> o.get("goods_money").getAsDouble()).reversed();
		} else {
			c = Comparator.comparingInt((JsonObject o) -> o.get("goods_have").getAsInt()).reversed();
		}
		rows.sort(c);
	}

	/** One page (1-based, PAGE_SIZE rows) of rows under the given key. */
	static JsonObject page(List<JsonObject> rows, int page, String key) {
		return slice(rows, (Math.max(page, 1) - 1) * PAGE_SIZE, key);
	}

	/** PAGE_SIZE rows from index from on, under the given key. */
	static JsonObject slice(List<JsonObject> rows, int from, String key) {
		JsonArray array = new JsonArray();
		for (int i = Math.max(from, 0); i < rows.size() && i < from + PAGE_SIZE; i++) {
			array.add(rows.get(i));
		}
		JsonObject o = Backend.ok();
		o.add(key, array);
		return o;
	}

	static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
