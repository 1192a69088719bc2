/*
 * Tests EmptyList_Layout_New inside a plain Robolectric activity, giving it one guessed goods
 * through setData. The test checks that the no-data layout shows and that the grid adapter holds
 * that same object. It also checks that the button starts MainAct2 on its goods fragment with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.telvatia.chelaichewang.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.main.MainAct2;
import com.telvatia.chelaichewang.bean.YgGoodsBean;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.telvatia.chelaichewang.AppTestRunner;

@RunWith(AppTestRunner.class)
public class EmptyList_Layout_NewTest {

	@Test
	public void showsTheGuessedGoodsAndItsButtonGoesToAllGoods() {
		// setup() runs the activity through its start lifecycle, and its shadow records the intent
		// the view's button later starts.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EmptyList_Layout_New empty = new EmptyList_Layout_New(activity);
		YgGoodsBean like = new YgGoodsBean();
		like.setGoods_id("1");
		like.setGoods_stage("1");
		like.setGoods_title("智能手机 64G");
		like.setGoods_image(Arrays.asList("/img/goods_1.png"));
		like.setGoods_total(1000);
		empty.setData(R.drawable.nodata_singal_buy, new String[] { "为自己梦想添双脚印吧", "立即夺宝" }, Arrays.asList(like), null, null);

		GridView grid = (GridView) empty.findViewById(R.id.emptylist_cart_gv);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.nodata_ll).getVisibility());
		// Compared with == so the adapter must hand back the very object passed in, not a copy.
		assertTrue(like == grid.getAdapter().getItem(0));

		// performClick returns true only when a click listener was set and called.
		assertTrue(empty.findViewById(R.id.no_goods_but_new).performClick());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainAct2.class.getName(), next.getComponent().getClassName());
		assertEquals("goods", next.getStringExtra("fragment"));
		// Tested by bit mask because other flags may be set as well.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
