/*
 * Covers the purchase-record screens. Purchases are made straight in the local backend through
 * Shop, and RecordAct is then opened with an "act" extra that chooses the kind of record. setUp
 * clears the stages and logs in user 10001 before each test. The shared buy helper is also used by
 * RecordRulesTest. titles reads the goods titles back out of a tab's pull-to-refresh list.
 */
package com.telvatia.chelaichewang.act.record;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvatia.chelaichewang.AppTestRunner;
import com.telvatia.chelaichewang.Device;
import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.YgRecordBean;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Shop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class RecordTest {
	private Backend b;
	private final Device d = new Device();

	@Before
	public void setUp() throws Exception {
		b = Backend.local();
		b.data.remove("stages");
		final boolean[] in = new boolean[1];
		MyApplication.getInstance().getProtocol().requestUserInfoLogin(MyApplication.getInstance(), true, "login", "13800000001", "123456",
				(isSucc, code) -> in[0] = true);
		// Waits until the login callback has run and the user info is stored, so the screens open
		// as a signed-in user.
		assertTrue(d.waitFor(() -> in[0] && MyApplication.getInstance().getUseInfoVo() != null));
	}

	/** The user buys cnt shares of the goods' current stage. */
	static void buy(Backend b, String userId, String goodsId, int cnt) {
		// Looks up the goods and user rows by id and buys in whichever stage Shop reports as
		// current, with a fixed client IP.
		JsonObject goods = b.find("goods", "goods_id", goodsId);
		Shop.buy(b, b.find("users", "userId", userId), goods, Shop.currentStage(b, goods), cnt, "127.0.0.1");
	}

	/**
	 * Keeps only the YgRecordBean items, so other adapter items add no entry; a list with no
	 * adapter yet gives an empty result.
	 */
	static List<String> titles(PullToRefreshListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getRefreshableView().getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof YgRecordBean) {
				out.add(((YgRecordBean) a.getItem(i)).getGoods_title());
			}
		}
		return out;
	}

	@Test
	public void purchasesAppearOnThePageOfTheirState() throws Exception {
		// The three buys give one goods per tab, in the order of the expected titles. The first
		// two happen before the announce delay is set to zero; only the 100-share buy of goods 3
		// comes after it.
		buy(b, "10001", "5", 2);
		buy(b, "10001", "4", 10);
		b.data.getAsJsonObject("settings").addProperty("announce_delay_ms", 0);
		buy(b, "10001", "3", 100);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordAct.class);
		intent.putExtra("act", "yg_buy_single_record");
		intent.putExtra("current_user_id", "10001");
		final RecordAct act = (RecordAct) d.start(intent);
		final ViewPager pager = (ViewPager) act.findViewById(R.id.pager);
		final String[][] expected = { { "行车记录仪" }, { "汽车坐垫" }, { "加油卡 100元" } };
		// Polled until every tab fragment has a view and its list holds exactly its one expected
		// title, so a tab that is not built yet counts as not ready.
		assertTrue(d.waitFor(() -> {
			for (int i = 0; i < 3; i++) {
				RecordFragment f = (RecordFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
				if (f.getView() == null || !titles((PullToRefreshListView) f.getView().findViewById(R.id.record_list)).equals(java.util.Arrays.asList(expected[i]))) {
					return false;
				}
			}
			return true;
		}));
	}

	@Test
	public void aMultiPeriodPurchaseShowsThePeriodsJoinedAndOpensItsPeriods() throws Exception {
		JsonObject goods = b.find("goods", "goods_id", "4");
		// User 10001 joins goods 4 through a multi-period purchase, and 10002's eight shares
		// follow in the current stage. The screen is then expected to read 2 of 3 periods joined.
		Shop.buyPeriods(b, b.find("users", "userId", "10001"), goods, Shop.currentStage(b, goods), 2, 3, "127.0.0.1");
		buy(b, "10002", "4", 8);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordAct.class);
		intent.putExtra("act", "yg_buy_multi_record");
		intent.putExtra("current_user_id", "10001");
		d.start(intent);
		assertTrue(d.waitFor(() -> d.find("参与期数：2/3期") != null));
		// The detail button on a multi-period row must open RecordDetailMultiAct.
		d.tap("record_button_detail");
		assertTrue(d.waitFor(() -> d.top() instanceof RecordDetailMultiAct));
	}
}
