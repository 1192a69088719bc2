/*
 * Drives the search screen: typing a keyword and tapping the search button either lists the
 * matching goods, whose row opens the goods detail with its goods and stage ids, or shows the
 * empty view when nothing matches.
 */
package com.telvatia.chelaichewang.act.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.telvatia.chelaichewang.AppTestRunner;
import com.telvatia.chelaichewang.Device;
import com.telvatia.chelaichewang.act.goods.GoodsDetailAct;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class SearchActTest {
	/**
	 * JUnit builds a new test instance for each test, so each test gets its own Device.
	 */
	private Device d = new Device();

	@Before
	public void setUp() throws Exception {
		Backend.local();
	}

	@Test
	public void keywordsFindTheGoodsAndItsRowOpensTheDetail() throws Exception {
		d.start(new Intent(RuntimeEnvironment.getApplication(), SearchAct.class));
		d.type("act_main_seek", "手机");
		d.tap("搜索");
		assertTrue(d.waitFor(() -> d.find("智能手机 64G") != null));
		// The match is by keyword: the phone is listed, the tablet is not.
		assertNull(d.find("平板电脑"));

		ListView list = (ListView) d.find("list");
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GoodsDetailAct.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("current_goods_id"));
		// The row passes both the goods id and its current stage id to the detail screen.
		assertEquals("1", next.getStringExtra("current_stage_id"));
	}

	@Test
	public void aSearchThatFindsNothingShowsTheEmptyView() throws Exception {
		d.start(new Intent(RuntimeEnvironment.getApplication(), SearchAct.class));
		// The empty view must not appear before any search has run.
		assertNull(d.find("没有找到相关商品"));
		d.type("act_main_seek", "冰箱");
		d.tap("搜索");
		assertTrue(d.waitFor(() -> d.find("没有找到相关商品") != null));
	}
}
