/*
 * Tests the splash screen LoginingAct. On the first run its countdown leads to the PilotAct
 * tutorial, and on later runs it goes straight to MainAct2. Skipping leaves at once and opening no
 * second screen later, and leaving during the countdown opens nothing afterwards. The start page
 * image fetched by the home screen is shown on the next splash unless its folder has been deleted.
 * setUp clears MainIntroFragment2.fragment so each main screen builds its own fragment.
 */
package com.telvatia.chelaichewang.act.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.telvatia.chelaichewang.AppTestRunner;
import com.telvatia.chelaichewang.Device;
import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.Tools.SharedPreferencesUtil;
import com.telvatia.chelaichewang.Tools.Tools;

import java.io.File;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class LoginingActTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Backend.local();
		MainIntroFragment2.fragment = null;
	}

	private Activity splash(Device d) {
		return d.start(new Intent(app, LoginingAct.class));
	}

	@Test
	public void theFirstRunGoesThroughTheTutorialALaterRunStraightToTheMainScreen() throws Exception {
		Device d = new Device();
		splash(d);
		// Still on the splash after 6500 ms and on the tutorial after 7500 ms, so the countdown
		// ends between those times.
		d.pass(6500);
		assertTrue(d.top() instanceof LoginingAct);
		d.pass(1000);
		assertTrue(d.top() instanceof PilotAct);
		d.tap("guide_startbtn");
		assertTrue(d.top() instanceof MainAct2);
		assertTrue(d.waitFor(() -> d.find("汽车坐垫") != null));

		// The second launch in the same test depends on what the first run left behind, and must
		// reach the main screen without the tutorial.
		Device later = new Device();
		splash(later);
		later.pass(7500);
		assertTrue(later.top() instanceof MainAct2);
	}

	@Test
	public void skippingLeavesAtOnceAndTheCountdownOpensNoSecondScreen() throws Exception {
		// Setting yg_first_install to 1 beforehand makes the skip lead to MainAct2 rather than the
		// tutorial.
		app.getSharedPreferences(GlobalConfig.APP, 0).edit().putInt("yg_first_install", 1).commit();
		Device d = new Device();
		splash(d);
		d.tap("mydk_lay_close");
		Activity main = d.top();
		assertTrue(main instanceof MainAct2);
		d.pass(8000);
		// assertSame proves that the countdown, running out after the skip, did not push another
		// main screen on top.
		assertSame(main, d.top());
	}

	@Test
	public void leavingDuringTheCountdownOpensNothingLater() throws Exception {
		Device d = new Device();
		splash(d);
		d.pass(1000);
		d.back();
		d.launch();
		d.pass(6500);
		// After going back and relaunching, the only screen on top is the new splash, whose own
		// countdown has not yet ended.
		assertTrue(d.top() instanceof LoginingAct);
	}

	@Test
	public void theStartPageImageThatTheHomePageFetchesIsShownNextTimeUnlessItsFolderIsGone() throws Exception {
		Device d = new Device();
		d.start(new Intent(app, MainAct2.class));
		// The home screen stores the downloaded image's path under "startpage". The wait ends once
		// that path names an existing file.
		assertTrue(d.waitFor(() -> new File(SharedPreferencesUtil.getString(GlobalConfig.APP, "startpage", "", app)).isFile()));
		String path = SharedPreferencesUtil.getString(GlobalConfig.APP, "startpage", "", app);
		assertTrue(path.endsWith("/c6c5Img/start_page_1.png"));

		ImageView top = (ImageView) splash(new Device()).findViewById(com.telvatia.chelaichewang.R.id.mydk_lay_top);
		assertTrue(d.waitFor(() -> top.getDrawable() != null));
		// With the image present, the top view shows it as its drawable and has no background.
		assertNull(top.getBackground());

		// The folder is looked up under the external SD card path, or under the app's files
		// directory when that path is null. The file is deleted first, because a directory is
		// deleted only when it is empty.
		File dir = new File(Tools.getExternalSdCardPath() != null ? Tools.getExternalSdCardPath() : app.getFilesDir().getAbsolutePath(), "c6c5Img");
		new File(path).delete();
		dir.delete();
		ImageView plain = (ImageView) splash(new Device()).findViewById(com.telvatia.chelaichewang.R.id.mydk_lay_top);
		// The default "x" tells a stored empty value apart from a missing key, so this proves the
		// splash reset the pref to "".
		assertEquals("", SharedPreferencesUtil.getString(GlobalConfig.APP, "startpage", "x", app));
		assertNull(plain.getDrawable());
		assertNotNull(plain.getBackground());
	}
}
