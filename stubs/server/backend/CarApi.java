// Part of the backend stand-in (see Backend): car goods and appointments, the member ad, the discover feed,
// the rich-text detail of a goods, and the H5 pages these open.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CarApi {

	static void register(final Backend b) {
		b.on("user_car_goods.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				JsonArray cars = new JsonArray();
				for (JsonElement e : b.list("car_goods")) {
					JsonObject car = e.getAsJsonObject().deepCopy();
					car.add("car_img", Shop.urls(b, car.getAsJsonArray("car_img")));
					cars.add(car);
				}
				JsonObject o = Backend.ok();
				o.add("userCarGoodsList", cars);
				return o;
			}
		});
		b.on("appointment_application.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				if (call.get("name").trim().isEmpty() || call.get("mobile").trim().isEmpty() || call.get("content").trim().isEmpty()) {
					return Backend.fail(0, "请填写姓名、联系方式和留言");
				}
				JsonObject a = new JsonObject();
				a.addProperty("name", call.get("name").trim());
				a.addProperty("mobile", call.get("mobile").trim());
				a.addProperty("content", call.get("content").trim());
				JsonObject user = call.user();
				a.addProperty("userId", user == null ? "" : user.get("userId").getAsString());
				a.addProperty("time", Shop.now());
				b.list("appointments").add(a);
				JsonObject o = Backend.ok();
				o.addProperty("res_msg", "预约成功");
				return o;
			}
		});
		b.on("member_ad.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				JsonObject o = Backend.ok();
				o.addProperty("url", b.url(b.data.get("member_ad").getAsString()));
				return o;
			}
		});
		b.on("select_mobile_discovery.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonElement e : b.list("discoveries")) {
					JsonObject d = e.getAsJsonObject().deepCopy();
					d.addProperty("image", b.url(d.get("image").getAsString()));
					rows.add(d);
				}
				return GoodsApi.page(rows, call.getInt("page", 1), "discovery_list");
			}
		});
		b.on("goods_detail.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				JsonObject goods = b.find("goods", "goods_id", call.get("goods_id"));
				if (goods == null) {
					return Backend.fail(0, "商品不存在");
				}
				StringBuilder html = new StringBuilder("<p>" + goods.get("goods_title").getAsString() + " "
						+ goods.get("goods_sub_title").getAsString() + "</p>");
				for (JsonElement img : Shop.urls(b, goods.getAsJsonArray("goods_image"))) {
					html.append("<img src=\"").append(img.getAsString()).append("\" width=\"100%\"/>");
				}
				JsonObject o = Backend.ok();
				o.addProperty("goods_detail", html.toString());
				return o;
			}
		});
		// the plain H5 pages (活动, 第三方服务, 会员广告): title and text from data "pages", shareable
		for (final String name : b.data.getAsJsonObject("pages").keySet()) {
			b.page(name, new Backend.Api() {
				@Override
				public Object answer(Backend.Call call) {
					JsonObject page = b.data.getAsJsonObject("pages").getAsJsonObject(name);
					String title = page.get("title").getAsString(), text = page.get("text").getAsString();
					return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
							+ "</h3><p>" + text + "</p><script>if (window.android) { android.setShareData(JSON.stringify({title: '"
							+ title + "', content: '" + text + "', link: '" + b.url("/wx/" + name + ".html") + "'})); }</script></body></html>";
				}
			});
		}
		b.page("invite_topic", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				String link = b.url("/wx/invite_topic.html");
				return "<html><head><meta charset=\"utf-8\"><title>邀请有礼</title></head><body><h3>邀请好友, 一起夺宝</h3>"
						+ "<p>好友通过您的链接注册并充值, 您可获得佣金.</p>"
						+ "<button onclick=\"android.inviteFriendToRecharge()\">邀请好友充值</button>"
						+ "<button onclick=\"android.inviteFriendList()\">我邀请的好友</button>"
						+ "<script>if (window.android) { android.setShareData(JSON.stringify({title: '邀请有礼', "
						+ "content: '一元夺好礼, 快来和我一起参与', link: '" + link + "'})); }</script></body></html>";
			}
		});
	}
}
