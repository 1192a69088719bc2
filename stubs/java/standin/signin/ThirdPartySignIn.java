// Stand-in for the QQ, WeChat and Weibo sign-in services (their SDKs and apps can't be had here): authorizing
// succeeds at once with an openId of this device for that platform, kept so that the same account comes back.
package standin.signin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class ThirdPartySignIn {
	public interface Listener {
		void onComplete(String platform, String openId);
	}

	public static void authorize(Context context, String platform, Listener listener) {
		SharedPreferences prefs = context.getSharedPreferences("signin_stand_in", Context.MODE_PRIVATE);
		String openId = prefs.getString(platform, null);
		if (openId == null) {
			openId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(platform, openId).commit();
		}
		listener.onComplete(platform, openId);
	}
}
