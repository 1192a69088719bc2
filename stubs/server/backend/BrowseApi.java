// Part of the backend stand-in (see Backend): browsing endpoints, class_list.do (the all-goods filters) and the
// circles' results, quanzi_publish_list.do and quanzi_goods_detail.do. A circle (data key "circles") is a private
// round of a goods, kept like a stage ("sid", "goods_id", "goods_stage", "goods_have", "buys" and, once sold out,
// the draw's "winner", "winner_ip", "goods_announce_num", "goods_announce_time").
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class BrowseApi {

	static void register(final Backend b) {
		b.on("class_list.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				JsonObject o = Backend.ok();
				o.add("all_class_array", b.list("categories"));
				return o;
			}
		});
		b.on("quanzi_publish_list.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonElement e : b.list("circles")) {
					JsonObject c = e.getAsJsonObject();
					if (c.has("goods_announce_time")) {
						rows.add(circleJson(b, c, call.user()));
					}
				}
				rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("goods_announce_time").getAsLong()).reversed());
				int size = call.getInt("pageSize", GoodsApi.PAGE_SIZE);
				JsonArray array = new JsonArray();
				for (int i = (Math.max(call.getInt("page", 1), 1) - 1) * size; i < rows.size() && array.size() < size; i++) {
					array.add(rows.get(i));
				}
				JsonObject o = Backend.ok();
				o.add("qz_publish_list", array);
				return o;
			}
		});
		b.on("quanzi_goods_detail.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				JsonObject c = b.find("circles", "sid", call.get("sid"));
				if (c == null) {
					return Backend.fail(0, "圈子不存在");
				}
				JsonObject o = Backend.ok();
				o.add("goods_detail", circleJson(b, c, call.user()));
				return o;
			}
		});
	}

	/** A circle as the app's YgGoodsBean reads it: its goods at the circle's round, with goods_sid and goods_gid. */
	static JsonObject circleJson(Backend b, JsonObject circle, JsonObject user) {
		JsonObject goods = b.find("goods", "goods_id", circle.get("goods_id").getAsString());
		JsonObject o = Shop.goodsJson(b, goods, circle, user);
		o.addProperty("goods_sid", circle.get("sid").getAsString());
		o.addProperty("goods_gid", goods.get("goods_id").getAsString());
		return o;
	}
}
