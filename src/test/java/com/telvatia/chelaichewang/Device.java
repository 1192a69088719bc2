package com.telvatia.chelaichewang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;


import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The device's part for the app under Robolectric: keeps the activity stack, lets time pass, taps and types.
 * main() is the start command: it launches LoginingAct against the backend stand-in and takes commands from
 * standard input (help lists them). The tests use the same methods.
 */
public class Device {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Integer> requestCodes = new ArrayList<Integer>();
	private String lastToast;
	private final java.util.Set<android.app.Notification> notified = new java.util.HashSet<android.app.Notification>();
	private int skip;
	private Activity waiting;
	private int waitingRequest;
	private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<String, ServiceController<? extends Service>>();
	private int startId;

	private static final List<Device> live = new ArrayList<Device>();

	public Device() {
		// alarms go off as the clock passes them
		ShadowAlarmManager.setAutoSchedule(true);
		live.add(this);
	}

	/** Destroys every device's activities and services at the end of a test, so that their timers stop ticking into the next. */
	public static void closeAll() {
		for (Device d : live) {
			for (int i = d.stack.size() - 1; i >= 0; i--) {
				try {
					d.stack.get(i).destroy();
				} catch (Throwable e) {
					System.out.println("(destroy: " + e + ")");
				}
			}
			for (ServiceController<? extends Service> s : d.services.values()) {
				s.destroy();
			}
		}
		live.clear();
	}

	public static void main(String[] args) {
		org.junit.runner.Result r = JUnitCore.runClasses(Session.class);
		for (org.junit.runner.notification.Failure f : r.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@RunWith(AppTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h760dp")
	public static class Session {
		@Test
		public void run() throws Exception {
			// frames come as the clock passes them: else each frame moves the clock on, and while a pull-to-refresh
			// spins, the countdowns on the screen race ahead
			ShadowChoreographer.setPaused(true);
			// a phone with QQ, WeChat and Weibo installed: the login screens offer their sign-in
			for (String app : new String[] { "com.tencent.mobileqq", "com.tencent.mm", "com.sina.weibo" }) {
				PackageInfo info = new PackageInfo();
				info.packageName = app;
				shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
			}
			Device d = new Device();
			d.launch();
			d.pass(1000);
			System.out.println(d.screen());
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
				String[] c = line.trim().split(" ", 2);
				String arg = c.length > 1 ? c[1] : "";
				try {
					if (c[0].equals("show")) {
						System.out.println(d.screen());
					} else if (c[0].equals("tap")) {
						d.tap(arg);
						d.pass(1000);
						System.out.println(d.screen());
					} else if (c[0].equals("type")) {
						String[] a = arg.split(" ", 2);
						d.type(a[0], a.length > 1 ? a[1] : "");
					} else if (c[0].equals("back")) {
						d.back();
						d.pass(500);
						System.out.println(d.screen());
					} else if (c[0].equals("wait")) {
						d.pass(Long.parseLong(arg.isEmpty() ? "1000" : arg));
						System.out.println(d.screen());
					} else if (c[0].equals("swipe")) {
						String[] a = arg.split(" ", 2);
						d.swipe(a[0], Integer.parseInt(a[1]));
						d.pass(1000);
						System.out.println(d.screen());
					} else if (c[0].equals("swipeleft")) {
						d.swipeLeft(arg);
						d.pass(1000);
						System.out.println(d.screen());
					} else if (c[0].equals("pick")) {
						d.pick(arg);
						d.pass(1000);
						System.out.println(d.screen());
					} else if (c[0].equals("js")) {
						System.out.println("js: " + d.script(arg));
						d.pass(500);
						System.out.println(d.screen());
					} else if (c[0].equals("broadcast")) {
						String[] a = arg.split(" ", 2);
						Intent i = new Intent(a[0]).setPackage(RuntimeEnvironment.getApplication().getPackageName());
						if (a.length > 1) {
							i.putExtra(a[1].split("=", 2)[0], a[1].split("=", 2)[1]);
						}
						RuntimeEnvironment.getApplication().sendBroadcast(i);
						d.pass(1000);
						System.out.println(d.screen());
					} else if (c[0].equals("launch")) {
						d.launch();
						d.pass(1000);
						System.out.println(d.screen());
					} else if (c[0].equals("shot")) {
						d.shot(arg.isEmpty() ? "screen.png" : arg);
					} else {
						System.out.println("commands: show | tap ID-OR-TEXT | type ID-OR-TEXT TEXT | back | swipe ID-OR-TEXT DY | swipeleft ID-OR-TEXT | pick FILE.png | wait MS | js BRIDGE.METHOD('ARG') | broadcast ACTION [KEY=VALUE] | launch | shot FILE.png | quit");
					}
				} catch (Exception e) {
					System.out.println("error: " + e);
				}
				d.printToast();
			}
		}
	}

	/** The activity on top. */
	public Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/**
	 * Taps the app's icon, as the phone's home screen does: the app's screens that have finished are gone; with
	 * none left, the launcher activity starts (else the app comes back as it was).
	 */
	public void launch() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				stack.remove(i).pause().stop().destroy();
				requestCodes.remove(i);
			}
		}
		if (stack.isEmpty()) {
			start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName()));
		}
	}

	/** Starts an activity on top of the stack. */
	public Activity start(Intent intent) {
		push(intent, -1);
		follow();
		return top();
	}

	/**
	 * Lets ms of time pass: the main looper runs (its clock moves on) while background work, such as the
	 * app's requests to the backend, goes on in real time; then activities started or finished meanwhile
	 * are followed.
	 */
	public void pass(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			follow();
			if (!stack.isEmpty()) {
				// Robolectric draws no frames: a view removed as its animation ends (the add-to-cart flight) would stay drawn
				((ViewGroup) top().getWindow().getDecorView()).clearDisappearingChildren();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		follow();
	}

	/** Waits (up to 15 s) until the condition holds. */
	public boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 150; i++) {
			if (condition.call()) {
				return true;
			}
			pass(100);
		}
		return condition.call();
	}

	/** Presses the back key: a showing dialog takes it, else the top activity as its key events (onKeyDown first). */
	public void back() {
		Dialog dialog = dialog();
		if (dialog != null) {
			dialog.onBackPressed();
		} else {
			// the back key goes to the activity first (MainAct2 takes it: it leaves on a second press)
			KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			if (top().onKeyDown(KeyEvent.KEYCODE_BACK, down) && (down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0) {
				top().onBackPressed();
			}
		}
		follow();
	}

	/** Taps the view whose id name or text is given (a showing dialog first). */
	public void tap(String idOrText) {
		View v = find(idOrText);
		if (v == null && notification(idOrText) != null) {
			try {
				notification(idOrText).contentIntent.send();
			} catch (android.app.PendingIntent.CanceledException e) {
				throw new IllegalStateException(e);
			}
			follow();
			return;
		}
		if (v == null) {
			throw new IllegalArgumentException("no view " + idOrText);
		}
		for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			if (p.getParent() instanceof AdapterView && !p.isClickable()) {
				AdapterView<?> list = (AdapterView<?>) p.getParent();
				int pos = list.getPositionForView(p);
				list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
				break;
			}
			if (p.isClickable() || p.hasOnClickListeners()) {
				p.performClick();
				break;
			}
			if (p.getParent() == p.getRootView()) {
				// nothing to click up the tree (a pager's page has no name): a finger's tap at the view's middle
				long t = SystemClock.uptimeMillis();
				v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
				v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
			}
		}
		follow();
	}

	/** Swipes the list row that holds the view to the left and taps the first button of the menu it uncovers. */
	public void swipeLeft(String idOrText) {
		View row = find(idOrText);
		while (row != null && !(row.getParent() instanceof AbsListView)) {
			row = row.getParent() instanceof View ? (View) row.getParent() : null;
		}
		if (row == null) {
			throw new IllegalArgumentException("no list row " + idOrText);
		}
		float x = row.getRight() - 5, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], x - Math.min(i, 2) * row.getWidth() / 2f, y, 0);
			((View) row.getParent()).dispatchTouchEvent(e);
			e.recycle();
		}
		for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
			View menu = ((ViewGroup) row).getChildAt(i);
			if (menu.getLeft() >= row.getWidth() && menu instanceof ViewGroup) {
				((ViewGroup) menu).getChildAt(0).performClick();
			}
		}
		follow();
	}

	/** Answers the screen that waits for a picture from an app the device lacks (gallery, camera) with a file. */
	public void pick(String file) {
		shadowOf(waiting).callOnActivityResult(waitingRequest, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(file))));
		follow();
	}

	/** Drags a finger dy pixels across the view from its middle (negative: upwards, as to see more of a list). */
	public void swipe(String idOrText, int dy) {
		View v = find(idOrText);
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 30; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 30f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, x, y + dy, 0));
		follow();
	}

	public void type(String idOrText, String text) {
		View v = find(idOrText);
		if (!(v instanceof EditText)) {
			throw new IllegalArgumentException("no text field " + idOrText);
		}
		((EditText) v).setText(text);
	}

	/** The view whose id name or text is given; "NAME#N" is the N-th such view (as the recharge_check of a list's N-th row). */
	public View find(String idOrText) {
		int at = idOrText.lastIndexOf('#');
		skip = 0;
		if (at > 0 && idOrText.substring(at + 1).matches("\\d+")) {
			skip = Integer.parseInt(idOrText.substring(at + 1)) - 1;
			idOrText = idOrText.substring(0, at);
		}
		Dialog dialog = dialog();
		View found = dialog != null ? find(dialog.getWindow().getDecorView(), idOrText) : null;
		found = found == null && popup() != null ? find(popup().getContentView(), idOrText) : found;
		return found != null ? found : find(top().getWindow().getDecorView(), idOrText);
	}

	private View find(View v, String idOrText) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (idOrText.equals(idName(v)) || v instanceof TextView && (idOrText.equals(String.valueOf(((TextView) v).getText()))
				|| v instanceof EditText && idOrText.equals(String.valueOf(((EditText) v).getHint())))) {
			if (skip-- == 0) {
				return v;
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), idOrText);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/**
	 * Does what a page's script does when it calls a bridge that the app added to the top screen's WebView
	 * (Robolectric's WebView runs no JavaScript), e.g. android.setShareData('{"title":"t"}'): string arguments
	 * only, @JavascriptInterface methods only, called on a thread of their own as the WebView does.
	 */
	public Object script(String call) throws Exception {
		Matcher m = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)").matcher(call.trim());
		if (!m.matches()) {
			throw new IllegalArgumentException("not a call: " + call);
		}
		final List<String> args = new ArrayList<String>();
		for (Matcher a = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'").matcher(m.group(3)); a.find(); ) {
			args.add(a.group(1).replace("\\'", "'"));
		}
		final Object bridge = shadowOf(webView(top().getWindow().getDecorView())).getJavascriptInterface(m.group(1));
		for (final Method method : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
			if (method.getName().equals(m.group(2)) && method.getParameterTypes().length == args.size()
					&& method.isAnnotationPresent(JavascriptInterface.class)) {
				final Object[] result = new Object[2];
				Thread t = new Thread(() -> {
					try {
						result[0] = method.invoke(bridge, args.toArray());
					} catch (Exception e) {
						result[1] = e.getCause() != null ? e.getCause() : e;
					}
				});
				t.start();
				t.join();
				if (result[1] != null) {
					throw new RuntimeException((Throwable) result[1]);
				}
				follow();
				return result[0];
			}
		}
		throw new IllegalArgumentException("no bridge method " + call);
	}

	private static WebView webView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = webView(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}

	/** The showing dialog, if any. */
	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		Context owner = d == null ? null : d.getContext();
		while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		// a dialog of an activity under the top one is hidden behind it
		return d != null && d.isShowing() && (!(owner instanceof Activity) || owner == top()) ? d : null;
	}

	/** The showing popup window, if any. */
	public PopupWindow popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing() ? p : null;
	}

	/** The screen as text: the top activity, a showing dialog, and their visible views with id names and texts. */
	public String screen() {
		StringBuilder sb = new StringBuilder("== " + top().getClass().getSimpleName() + "\n");
		dump(top().getWindow().getDecorView(), "", sb);
		Dialog dialog = dialog();
		if (dialog != null) {
			sb.append("== dialog\n");
			dump(dialog.getWindow().getDecorView(), "", sb);
		}
		if (popup() != null) {
			sb.append("== popup\n");
			dump(popup().getContentView(), "", sb);
		}
		return sb.toString();
	}

	private void dump(View v, String indent, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = idName(v);
		String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " '" + ((TextView) v).getText() + "'" : "";
		if (id != null || !text.isEmpty()) {
			sb.append(indent).append(v.getClass().getSimpleName()).append(id != null ? " #" + id : "").append(text).append('\n');
		}
		if (v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null) {
			sb.append(indent).append("  page ").append(page(shadowOf((WebView) v).getLastLoadedUrl())).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), id != null ? indent + "  " : indent, sb);
			}
		}
	}

	/** A loaded page's address and, on the app's own host, its text as fetched with the WebView's cookies (Robolectric's WebView shows none). */
	private static String page(String url) {
		if (!url.startsWith(GlobalConfig.HTTP_HOST)) {
			return url;
		}
		try {
			java.net.URLConnection c = new java.net.URL(url).openConnection();
			String cookie = android.webkit.CookieManager.getInstance().getCookie(url);
			if (cookie != null) {
				c.setRequestProperty("Cookie", cookie);
			}
			String html = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
			return url + ": " + html.replaceAll("(?s)<script.*?</script>", " ").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
		} catch (Exception e) {
			return url + " (" + e + ")";
		}
	}

	private static String idName(View v) {
		try {
			return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** Saves the screen (and a showing dialog over it) as a PNG. */
	public void shot(String file) throws Exception {
		View v = top().getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		v.draw(canvas);
		Dialog dialog = dialog();
		if (dialog != null) {
			View d = dialog.getWindow().getDecorView();
			canvas.translate((v.getWidth() - d.getWidth()) / 2f, (v.getHeight() - d.getHeight()) / 2f);
			d.draw(canvas);
		}
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("wrote " + file + " " + b.getWidth() + "x" + b.getHeight());
	}

	private void printToast() {
		String t = ShadowToast.getTextOfLatestToast();
		if (t != null && !t.equals(lastToast)) {
			System.out.println("toast: " + t);
		}
		lastToast = t;
		for (android.app.Notification n : shadowOf(notifications()).getAllNotifications()) {
			if (notified.add(n)) {
				System.out.println("notification: " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText());
			}
		}
	}

	private static android.app.NotificationManager notifications() {
		return (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The posted notification whose title or text is given (a tap sends its intent). */
	private static android.app.Notification notification(String text) {
		for (android.app.Notification n : shadowOf(notifications()).getAllNotifications()) {
			if (text.equals(String.valueOf(shadowOf(n).getContentTitle())) || text.equals(String.valueOf(shadowOf(n).getContentText()))) {
				return n;
			}
		}
		return null;
	}

	/** Follows the activities that were started or finished, and the services. */
	private void follow() {
		boolean changed = true;
		while (changed) {
			changed = followServices();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				int request = -1;
				if (!stack.isEmpty()) {
					org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(top()).getNextStartedActivityForResult();
					request = r != null ? r.requestCode : -1;
				}
				push(next, request);
				changed = true;
			}
			if (stack.size() > 1 && top().isFinishing()) {
				ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
				int request = requestCodes.remove(requestCodes.size() - 1);
				done.pause().stop().destroy();
				if (request >= 0) {
					shadowOf(top()).callOnActivityResult(request, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
				}
				stack.get(stack.size() - 1).restart().start().resume();
				changed = true;
			}
		}
	}

	/**
	 * Runs the services started meanwhile (created at the first start, each start delivered) and ends the
	 * stopped ones; ActivityManager lists those running.
	 */
	@SuppressWarnings("unchecked")
	private boolean followServices() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		boolean changed = false;
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; changed = true) {
			String name = i.getComponent().getClassName();
			if (!services.containsKey(name)) {
				try {
					services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create());
				} catch (ClassNotFoundException e) {
					System.out.println("(no class for " + i + ")");
					continue;
				}
			}
			services.get(name).withIntent(i).startCommand(0, ++startId);
		}
		for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; changed = true) {
			ServiceController<? extends Service> c = services.remove(i.getComponent().getClassName());
			if (c != null) {
				c.destroy();
			}
		}
		if (changed) {
			List<ActivityManager.RunningServiceInfo> running = new ArrayList<ActivityManager.RunningServiceInfo>();
			for (String name : services.keySet()) {
				ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
				info.service = new ComponentName(app, name);
				running.add(info);
			}
			shadowOf((ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setServices(running);
		}
		return changed;
	}

	@SuppressWarnings("unchecked")
	private void push(Intent intent, int request) {
		ComponentName c = intent.getComponent();
		if (c == null) {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (info == null) {
				System.out.println("(no screen for " + intent + ")");
				waiting = stack.isEmpty() ? null : top();
				waitingRequest = request;
				return;
			}
			c = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
			intent.setComponent(c);
		}
		Class<? extends Activity> cls;
		try {
			cls = (Class<? extends Activity>) Class.forName(c.getClassName());
		} catch (ClassNotFoundException e) {
			System.out.println("(no class for " + intent + ")");
			return;
		}
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().getClass() == cls) {
					while (stack.size() > i + 1) {
						stack.remove(stack.size() - 1).pause().stop().destroy();
						requestCodes.remove(requestCodes.size() - 1);
					}
					if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
						// without SINGLE_TOP the activity is finished too and made anew
						stack.remove(i).pause().stop().destroy();
						requestCodes.remove(i);
						break;
					}
					stack.get(i).newIntent(intent).restart().start().resume();
					return;
				}
			}
		}
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		stack.add(controller);
		requestCodes.add(request);
		for (int i = stack.size() - 2; i >= 0 && stack.size() > 1; i--) {
			if (stack.get(i).get().isFinishing()) {
				stack.remove(i).destroy();
				requestCodes.remove(i);
			}
		}
	}
}
