package com.telvatia.chelaichewang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.telvatia.chelaichewang.act.main.LoginingAct;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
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
			Device d = new Device();
			d.start(new Intent(RuntimeEnvironment.getApplication(), LoginingAct.class));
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
					} else if (c[0].equals("shot")) {
						d.shot(arg.isEmpty() ? "screen.png" : arg);
					} else {
						System.out.println("commands: show | tap ID-OR-TEXT | type ID-OR-TEXT TEXT | back | wait MS | shot FILE.png | quit");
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

	public void back() {
		Dialog dialog = dialog();
		if (dialog != null) {
			dialog.onBackPressed();
		} else {
			top().onBackPressed();
		}
		follow();
	}

	/** Taps the view whose id name or text is given (a showing dialog first). */
	public void tap(String idOrText) {
		View v = find(idOrText);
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
		}
		follow();
	}

	public void type(String idOrText, String text) {
		View v = find(idOrText);
		if (!(v instanceof EditText)) {
			throw new IllegalArgumentException("no text field " + idOrText);
		}
		((EditText) v).setText(text);
	}

	public View find(String idOrText) {
		Dialog dialog = dialog();
		View found = dialog != null ? find(dialog.getWindow().getDecorView(), idOrText) : null;
		return found != null ? found : find(top().getWindow().getDecorView(), idOrText);
	}

	private View find(View v, String idOrText) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (idOrText.equals(idName(v)) || v instanceof TextView && (idOrText.equals(String.valueOf(((TextView) v).getText()))
				|| v instanceof EditText && idOrText.equals(String.valueOf(((EditText) v).getHint())))) {
			return v;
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

	/** The showing dialog, if any. */
	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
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
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), id != null ? indent + "  " : indent, sb);
			}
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
	}

	/** Follows the activities that were started or finished. */
	private void follow() {
		boolean changed = true;
		while (changed) {
			changed = false;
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

	@SuppressWarnings("unchecked")
	private void push(Intent intent, int request) {
		ComponentName c = intent.getComponent();
		if (c == null) {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (info == null) {
				System.out.println("(no screen for " + intent + ")");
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
