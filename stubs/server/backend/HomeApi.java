// Part of the backend stand-in (see Backend): what the home and "mine" tabs show: banners, menu, member count,
// start page, guess-you-like goods and the third-party services.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class HomeApi {
	/** How many goods guess_like.do offers. */
	public static final int GUESS_SIZE = 4;

	static void register(final Backend b) {
		b.on("basic_info.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				JsonArray banners = new JsonArray();
				for (JsonElement e : b.list("banners")) {
					JsonObject banner = e.getAsJsonObject();
					JsonObject o = new JsonObject();
					o.addProperty("goods_image", b.url(banner.get("image").getAsString()));
					if (banner.has("goods_id")) {
						// a goods banner opens the goods at its current stage
						JsonObject goods = b.find("goods", "goods_id", banner.get("goods_id").getAsString());
						o.addProperty("goods_title", goods.get("goods_title").getAsString());
						o.addProperty("goods_detail", "goodsInfo?goodsId=" + goods.get("goods_id").getAsString() + "&goodsStage="
								+ Shop.currentStage(b, goods).get("goods_stage").getAsString());
					} else {
						o.addProperty("goods_title", banner.get("title").getAsString());
						o.addProperty("goods_detail", b.url(banner.get("url").getAsString()));
					}
					banners.add(o);
				}
				JsonObject o = Backend.ok();
				o.add("intro_goods_array_new", banners);
				return o;
			}
		});
		b.on("home_menu_list.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				JsonArray menu = new JsonArray();
				for (JsonElement e : b.list("home_menu")) {
					JsonObject o = e.getAsJsonObject().deepCopy();
					o.addProperty("menu_icon", b.url(o.get("menu_icon").getAsString()));
					if (o.get("menu_url").getAsString().startsWith("/")) {
						o.addProperty("menu_url", b.url(o.get("menu_url").getAsString()));
					}
					menu.add(o);
				}
				JsonObject o = Backend.ok();
				o.add("menu_list", menu);
				return o;
			}
		});
		b.on("get_member_count.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				JsonObject o = Backend.ok();
				o.addProperty("count", b.list("users").size());
				return o;
			}
		});
		b.on("start_page.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				JsonObject o = Backend.ok();
				o.addProperty("url", b.url(b.data.get("start_page").getAsString()));
				return o;
			}
		});
		b.on("guess_like.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				// the most popular goods with shares left
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonElement e : b.list("goods")) {
					JsonObject g = e.getAsJsonObject();
					JsonObject row = Shop.goodsJson(b, g, Shop.currentStage(b, g), null);
					if (row.get("goods_remain").getAsInt() > 0) {
						row.addProperty("goods_image", row.getAsJsonArray("goods_image").get(0).getAsString());
						rows.add(row);
					}
				}
				GoodsApi.sort(rows, "favorate");
				JsonArray goods = new JsonArray();
				for (int i = 0; i < rows.size() && i < GUESS_SIZE; i++) {
					goods.add(rows.get(i));
				}
				JsonObject o = Backend.ok();
				o.add("goods_array", goods);
				return o;
			}
		});
		b.on("thridPartyList.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				JsonArray list = new JsonArray();
				for (JsonElement e : b.list("third_party")) {
					JsonObject o = e.getAsJsonObject().deepCopy();
					o.addProperty("icon", b.url(o.get("icon").getAsString()));
					o.addProperty("url", b.url(o.get("url").getAsString()));
					list.add(o);
				}
				JsonObject o = Backend.ok();
				o.add("thridPartyList", list);
				return o;
			}
		});
	}
}
