/*
 * Checks that GoodsCategoryAdapter highlights only the row whose class and brand keys match the
 * selection, painting it light grey while the other rows stay white. The helper builds category
 * beans from four strings. Each row view is built with no recycled view, so every background comes
 * from this selection alone.
 */
package com.telvatia.chelaichewang.act.main.adapter;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvatia.chelaichewang.bean.GoodsCategoryBean;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.telvatia.chelaichewang.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class GoodsCategoryAdapterTest {

	/**
	 * Sets only the four fields the adapter reads here; the name is the text the row shows.
	 */
	private static GoodsCategoryBean bean(String name, String price, String cls, String brand) {
		GoodsCategoryBean b = new GoodsCategoryBean();
		b.setName(name);
		b.setPrice_area(price);
		b.setClass_id(cls);
		b.setBrand_id(brand);
		return b;
	}

	@Test
	public void highlightsOnlyTheRowMatchingAllThreeKeys() {
		GoodsCategoryAdapter adapter = new GoodsCategoryAdapter(RuntimeEnvironment.getApplication());
		// Rows 1 and 2 share class "5" and differ only in brand, so selecting class "5" shows that
		// a class match alone does not highlight row 2.
		adapter.setCategoryData(Arrays.asList(bean("全部", "0", "0", "0"), bean("手机", "0", "5", "0"), bean("电脑", "0", "5", "2")));
		adapter.setSelectedPosClass("5");
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

		TextView all = (TextView) adapter.getView(0, null, parent);
		TextView phone = (TextView) adapter.getView(1, null, parent);
		TextView pc = (TextView) adapter.getView(2, null, parent);

		assertEquals("手机", phone.getText().toString());
		// The cast to ColorDrawable means the row background must be a plain colour, not a state
		// list.
		assertEquals(Color.parseColor("#EEEEEE"), ((ColorDrawable) phone.getBackground()).getColor());
		assertEquals(Color.WHITE, ((ColorDrawable) all.getBackground()).getColor());
		assertEquals(Color.WHITE, ((ColorDrawable) pc.getBackground()).getColor());
	}
}
