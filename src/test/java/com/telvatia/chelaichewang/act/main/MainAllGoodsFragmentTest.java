/*
 * Tests the all-goods tab of MainAct2. Its category and sort buttons, an allgoods link, pull-up
 * paging and pull-down refresh must each leave the grid's goods in a given order. products() opens
 * the main screen, waits for the home tab to load and switches tabs. start() then waits for the
 * default order, which every test compares against. ids() reads the grid's adapter into a
 * space-separated string, and pull() plays a drag gesture on the refreshable scroll view. setUp
 * clears the static fragments so each test builds its tabs anew.
 */
package com.telvatia.chelaichewang.act.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvatia.chelaichewang.AppTestRunner;
import com.telvatia.chelaichewang.Device;
import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.bean.YgGoodsBean;
import com.telvatia.chelaichewang.util.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class MainAllGoodsFragmentTest {
	private MyApplication myApp;
	private Device d = new Device();

	@Before
	public void setUp() throws Exception {
		Backend.local();
		myApp = MyApplication.getInstance();
		MainIntroFragment2.fragment = null;
		MainAllGoodsFragment.fragment = null;
	}

	/** The main screen, its home tab loaded, then the all-goods tab. */
	private void products() throws Exception {
		d.start(new Intent(myApp, MainAct2.class));
		assertTrue(d.waitFor(() -> d.find("新人福利") != null && d.find("汽车坐垫") != null));
		d.tap("main_radioBut_products");
	}

	private void start() throws Exception {
		products();
		// This is the default order of all ten first-page goods.
		assertTrue(d.waitFor(() -> ids().equals("4 11 8 3 12 9 6 5 10 1")));
	}

	/** The goods ids of the grid, in order (a padding cell as "-"). */
	private String ids() {
		GridView grid = (GridView) d.find("all_goods_list_goods_class");
		// The grid may not exist yet; returning "" keeps the waits polling instead of failing.
		if (grid == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		ListAdapter a = grid.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			YgGoodsBean g = (YgGoodsBean) a.getItem(i);
			// isClick -1 marks a padding cell, so a single goods reads "2 -", padded to fill its
			// row.
			sb.append(sb.length() > 0 ? " " : "").append(g.getIsClick() == -1 ? "-" : g.getGoods_id());
		}
		return sb.toString();
	}

	@Test
	public void categoriesAndSortOrdersShowTheGoodsInOrderAndAddToTheCart() throws Exception {
		myApp.getPreferences().edit().putString("username", "13800000001").putString("password", "123456").commit();
		start();
		d.tap("价格↓");
		// Price descending, then newest, where ids 12 down to 3 fill the first page of ten. The
		// newest order carries into 汽车用品, which gives 12 11 5 4.
		assertTrue(d.waitFor(() -> ids().equals("2 7 1 10 5 6 9 12 3 8")));
		d.tap("最新");
		assertTrue(d.waitFor(() -> ids().equals("12 11 10 9 8 7 6 5 4 3")));
		d.tap("汽车用品");
		assertTrue(d.waitFor(() -> ids().equals("12 11 5 4")));
		d.tap("优质专区");
		assertTrue(d.waitFor(() -> ids().equals("2 -")));

		// The add-to-cart tap needs the login started by the saved credentials to have finished.
		assertTrue(d.waitFor(() -> myApp.getUseInfoVo() != null));
		d.tap("home_class_goods_addCart");
		assertTrue(d.waitFor(() -> myApp.getCartCount(true) == 1));
		assertTrue(myApp.getPreferences().getString("cart_json", "").contains("\"goods_id\":\"2\""));
		assertTrue(d.waitFor(() -> d.find("main_buyCart_textValues") != null));
		assertEquals("1", String.valueOf(((TextView) d.find("main_buyCart_textValues")).getText()));
	}

	@Test
	public void anAllGoodsLinkFiltersTheTabByItsClass() throws Exception {
		start();
		// followed on the shown tab: from another tab, the tab's own class-0 request races the link's (one reply cache)
		Utils.urlIntentJudge(myApp, d.top(), "allgoods?plate_id=0&class_id=3&brand_id=0&plate_name=汽车用品", "汽车用品");
		assertTrue(d.waitFor(() -> ids().equals("4 11 12 5")));
		// The link keeps the default order, so filtering "4 11 8 3 12 9 6 5 10 1" to class 3 gives
		// 4 11 12 5. The chosen category is marked by its #EEEEEE background.
		assertEquals(Color.parseColor("#EEEEEE"), ((ColorDrawable) d.find("汽车用品").getBackground()).getColor());
	}

	/** A finger drags across the view by dy and lifts. */
	private void pull(PullToRefreshScrollView v, int dy) throws Exception {
		ScrollView scroll = v.getRefreshableView();
		// For a pull-up (dy < 0) the scroll view is first moved to its bottom, and for a pull-down
		// to its top, so the drag starts at the edge where the refresh can trigger.
		scroll.scrollTo(0, dy < 0 ? scroll.getChildAt(0).getHeight() : 0);
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 10 ms apart each cover a tenth of dy; with dy -600 that is 60 px per step,
			// and the finger lifts at 120 ms with the full offset.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	@Test
	public void pullingUpAppendsTheNextPageAndPullingDownStartsAgain() throws Exception {
		products();
		assertTrue(d.waitFor(() -> ids().equals("4 11 8 3 12 9 6 5 10 1")));

		PullToRefreshScrollView sv = (PullToRefreshScrollView) d.find("all_goods_list_category_scroll");
		pull(sv, -600);
		// Page 2 appends goods 7 and 2, which makes 12 cells.
		assertTrue(d.waitFor(() -> ids().equals("4 11 8 3 12 9 6 5 10 1 7 2")));

		pull(sv, 600);
		assertTrue(d.waitFor(() -> ids().equals("4 11 8 3 12 9 6 5 10 1")));
	}

	@Test
	public void aFailedPullUpFetchesThatPageAgain() throws Exception {
		start();
		AtomicBoolean failed = new AtomicBoolean();
		// compareAndSet lets only the first page 2 request fail, with the message 网络错误. Returning
		// null lets every other call through unchanged.
		Backend.local().on("yg_goods_info.do#class", call -> "2".equals(call.get("page")) && failed.compareAndSet(false, true) ? "网络错误" : null);
		PullToRefreshScrollView sv = (PullToRefreshScrollView) d.find("all_goods_list_category_scroll");
		pull(sv, -600);
		assertTrue(d.waitFor(failed::get));
		d.pass(500);
		// The second pull must fetch page 2 again, not page 3, so the grid ends with 7 2 exactly
		// as after a successful pull.
		pull(sv, -600);
		assertTrue(d.waitFor(() -> ids().equals("4 11 8 3 12 9 6 5 10 1 7 2")));
	}
}
