// Part of the backend stand-in (see Backend): browsing endpoints, class_list.do (the all-goods filters from
// data.categories) and quanzi_publish_list.do (the circles' latest results: the full circles, counting down or
// announced, newest first; the circles themselves are CircleApi's).
package backend;

import com.google.gson.JsonArray;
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
				for (JsonObject c : CircleApi.circles(b)) {
					int status = CircleApi.status(b, c);
					if (status == 2 || status == 3) {
						rows.add(CircleApi.ygGoodsJson(b, c));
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
	}
}
