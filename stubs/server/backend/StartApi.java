// Part of the backend stand-in (see Backend): logging in and the user's own data (user_info.do login/refresh).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
	}

	/** The user as the app's UserBean reads it, with his addresses and bank cards. */
	public static JsonObject userJson(Backend b, JsonObject user) {
		JsonObject o = Backend.ok();
		for (String key : user.keySet()) {
			if (!key.equals("password")) {
				o.add(key, user.get(key));
			}
		}
		if (user.has("user_icon")) {
			o.addProperty("user_icon", b.url(user.get("user_icon").getAsString()));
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
