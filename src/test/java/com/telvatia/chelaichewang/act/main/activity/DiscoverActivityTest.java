/*
 * Opens the discover feed through its implicit intent action and checks paging: the first page
 * shows 10 items, a pull past the end loads the next page, and a page that fails to load is asked
 * for again on a later pull instead of being dropped.
 */
package com.telvatia.chelaichewang.act.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvatia.chelaichewang.AppTestRunner;
import com.telvatia.chelaichewang.Device;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class DiscoverActivityTest {

	@Test
	public void discoverLinkOpensTheFeedPageByPage() throws Exception {
		Backend.local();
		final Device d = new Device();
		// The screen is reached by action and "discover" data, not by class, so the test also
		// checks that the intent resolves to it.
		d.start(new Intent("intent.show.discover").setData(Uri.parse("discover")));
		assertTrue(d.top() instanceof DiscoverActivity);
		final ListAdapter items = ((HeaderViewListAdapter) ((PullToRefreshListView) d.find("discover_list"))
				.getRefreshableView().getAdapter()).getWrappedAdapter();
		assertTrue(d.waitFor(() -> items.getCount() == 10));
		d.swipe("discover_list", -600);
		d.pass(1000);
		// The first drag only scrolls to the end; the second pulls past it and asks for the next
		// page.
		d.swipe("discover_list", -600);
		assertTrue(d.waitFor(() -> items.getCount() == 12));
		// The 12th item is the last item on the second page.
		assertEquals("车内异味怎么除", ((JSONObject) items.getItem(11)).getString("title"));
	}

	@Test
	public void aFailedNextPageIsAskedForAgain() throws Exception {
		Backend backend = Backend.local();
		final Device d = new Device();
		d.start(new Intent("intent.show.discover").setData(Uri.parse("discover")));
		final ListAdapter items = ((HeaderViewListAdapter) ((PullToRefreshListView) d.find("discover_list"))
				.getRefreshableView().getAdapter()).getWrappedAdapter();
		assertTrue(d.waitFor(() -> items.getCount() == 10));
		// a row without a picture makes the stand-in fail the next request
		JsonObject broken = new JsonObject();
		backend.list("discoveries").add(broken);
		d.swipe("discover_list", -600);
		d.pass(1000);
		d.swipe("discover_list", -600);
		d.pass(1000);
		// After the failed request, the list still shows only the first page.
		assertEquals(10, items.getCount());
		backend.list("discoveries").remove(broken);
		d.swipe("discover_list", -600);
		// A single further pull now loads the page, so the failed page was not counted as loaded.
		assertTrue(d.waitFor(() -> items.getCount() == 12));
	}
}
