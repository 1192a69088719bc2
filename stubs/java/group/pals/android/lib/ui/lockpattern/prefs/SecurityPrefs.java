// Stand-in for android-lockpattern's SecurityPrefs: keeps the lock pattern in SharedPreferences
// (null removes it).
package group.pals.android.lib.ui.lockpattern.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SecurityPrefs {
	private static final String PREFS = "lockpattern_security";
	private static final String PATTERN = "pattern";

	public static void setPattern(Context context, char[] pattern) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		if (pattern == null)
			editor.remove(PATTERN);
		else
			editor.putString(PATTERN, new String(pattern));
		editor.commit();
	}
}
