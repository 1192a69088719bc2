// Part of the backend stand-in (see Backend): logging in and the user's own data (user_info.do login/refresh),
// and what the main screen asks when it opens: update check, speed-goods class, activity popup, earn AD, H5 login token.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

public class StartApi {

	static void register(final Backend b) {
		b.on("user_info.do#login", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				if (call.form.containsKey("content")) {
					return null;
				}
				JsonObject user = AccountApi.byPhone(b, call.get("username"));
				if (user == null || call.get("password").isEmpty() || !user.get("password").getAsString().equals(call.get("password"))) {
					return Backend.fail(0, "用户名或密码错误");
				}
				b.login(call, user);
				return userJson(b, user);
			}
		});
		b.on("user_info.do#refresh", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				return userJson(b, call.requireUser());
			}
		});
		b.on("checkUpdate.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				JsonObject o = Backend.ok();
				JsonObject app = b.data.getAsJsonObject("app_version");
				for (String key : app.keySet()) {
					o.add(key, app.get(key));
				}
				o.addProperty("url", b.url(app.get("url").getAsString()));
				return o;
			}
		});
		b.on("fast_publish_cid.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				JsonObject o = Backend.ok();
				o.addProperty("config", b.data.has("fast_publish_cid") ? b.data.get("fast_publish_cid").getAsString() : "");
				return o;
			}
		});
		b.on("national_activity.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				JsonObject o = Backend.ok();
				JsonObject activity = b.data.getAsJsonObject("national_activity");
				o.addProperty("isOpen", activity.get("isOpen").getAsInt());
				o.addProperty("activityKey", activity.get("activityKey").getAsString());
				o.addProperty("activityUrl", b.url(activity.get("activityUrl").getAsString()));
				o.addProperty("activityImg", b.url(activity.get("activityImg").getAsString()));
				return o;
			}
		});
		b.on("ad.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				JsonObject o = Backend.ok();
				o.addProperty("url", b.url(b.data.get("earn_ad_url").getAsString()));
				return o;
			}
		});
		b.on("wx_login_token.do", new Backend.Api() {
			@Override
			public Object answer(Backend.Call call) {
				// the token opens a session of the same user for the H5 pages
				String token = UUID.randomUUID().toString();
				b.sessions.put(token, call.requireUser().get("userId").getAsString());
				JsonObject o = Backend.ok();
				o.addProperty("loginToken", token);
				return o;
			}
		});
	}

	/** The user as the app's UserBean reads it, with his addresses and bank cards. */
	public static JsonObject userJson(Backend b, JsonObject user) {
		JsonObject o = Backend.ok();
		for (String key : user.keySet()) {
			if (!key.equals("password")) {
				o.add(key, user.get(key));
			}
		}
		for (String key : new String[] { "user_icon", "invite_qrcode", "invite_link" }) {
			if (user.has(key)) {
				o.addProperty(key, b.url(user.get(key).getAsString()));
			}
		}
		o.addProperty("deliver_address_default", AccountApi.text(user, "deliver_address_default"));
		o.addProperty("is_sign_in", AccountApi.text(user, "last_sign_in").equals(java.time.LocalDate.now().toString()) ? "1" : "0");
		o.add("deliver_address_array", owned(b, "addresses", user));
		o.add("deliver_bank_array", owned(b, "bank_cards", user));
		o.addProperty("login_status", 1);
		return o;
	}

	/** The entries of data[key] that belong to the user (their userId), without that field. */
	public static JsonArray owned(Backend b, String key, JsonObject user) {
		JsonArray out = new JsonArray();
		for (JsonElement e : b.list(key)) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			if (o.get("userId").getAsString().equals(user.get("userId").getAsString())) {
				o.remove("userId");
				out.add(o);
			}
		}
		return out;
	}
}
