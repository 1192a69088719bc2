/*
 * Shows the current user's started circles in a pull-to-refresh list, with radio buttons switching
 * between status "1", "3" and "5". Each load goes through myApp's protocol as a request followed
 * by a fetch. The request callback re-enters refreshData with update=false, which parses the
 * cached JSON and appends it through setQuanZiGoodsData. The fragment owns data_list, the page
 * counter and the status, and hands the same list instance to QuanziMyStartAdapter, so clearing
 * data_list empties the adapter directly. The host activity must be a MyActivity, because the
 * progress dialog calls cast the context to it.
 */
package com.telvatia.chelaichewang.act.main.activity.quanzi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyFragment;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.user.ShareAct;
import com.telvatia.chelaichewang.bean.QuanZiBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.view.EmptyList_Layout_New;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuanziMyStartFragment extends MyFragment implements CompoundButton.OnCheckedChangeListener {

	private static final String ARG_SECTION_NUMBER = "section_number";

	/**
	 * Returns a new instance of this fragment with the given title.
	 */
	public static QuanziMyStartFragment newInstance(String string) {
		// The title travels through the constructor, while the argument bundle always holds the
		// same fixed label.
		QuanziMyStartFragment fragment = new QuanziMyStartFragment(string);
		Bundle args = new Bundle();
		args.putString(ARG_SECTION_NUMBER, "更多");
		fragment.setArguments(args);
		return fragment;
	}

	public QuanziMyStartFragment(String str) {
		this.title = str;
	}

	public QuanziMyStartFragment() {
	}

	private Context context;
	private View mainView;
	private QuanziMyStartAdapter myStartAdapter;
	private PullToRefreshListView act_quanzi_my_start_list;
	private ArrayList<QuanZiBean> data_list = new ArrayList<QuanZiBean>();
	private int page = 1;
	private TextView act_quanzi_bottom_yaoqing;
	private LinearLayout act_quanzi_bottom;
	private RadioButton act_quanzi_my_start_announce;
	private String title;
	private RadioButton act_quanzi_my_start_ing;
	private String status = "1";
	private RadioButton act_quanzi_my_start_close;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The empty view is added to the list's parent so PullToRefreshListView can swap it in
		// whenever the adapter is empty. Its button opens the all-goods screen and finishes the
		// host.
		mainView = inflater.inflate(R.layout.act_quanzi_my_start_list, container, false);
		act_quanzi_my_start_list = (PullToRefreshListView) mainView.findViewById(R.id.act_quanzi_my_start_list);
		EmptyList_Layout_New emptyView = new EmptyList_Layout_New(context);
		emptyView.setData(R.drawable.nodata_gift_log, new String[] { "亲，您还没有圈子呢", "立即夺宝" }, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				Intent intent = new Intent(context, QuanZiAllGoodsActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		}, null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setVisibility(View.GONE);
		((ViewGroup) act_quanzi_my_start_list.getParent()).addView(emptyView);
		act_quanzi_my_start_list.setEmptyView(emptyView);
		
		initView();
		
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void initView() {
		act_quanzi_my_start_ing = (RadioButton) mainView.findViewById(R.id.act_quanzi_my_start_ing);
		act_quanzi_my_start_ing.setOnCheckedChangeListener(this);
		act_quanzi_my_start_announce = (RadioButton) mainView.findViewById(R.id.act_quanzi_my_start_announce);
		act_quanzi_my_start_announce.setOnCheckedChangeListener(this);
		act_quanzi_my_start_close = (RadioButton) mainView.findViewById(R.id.act_quanzi_my_start_close);
		act_quanzi_my_start_close.setOnCheckedChangeListener(this);
		// Whether the closed tab is shown is decided asynchronously; the tab stays as laid out
		// until the reply arrives.
		refreshQZHaveClose();
		act_quanzi_bottom = (LinearLayout) mainView.findViewById(R.id.act_quanzi_bottom);
		act_quanzi_bottom_yaoqing = (TextView) mainView.findViewById(R.id.act_quanzi_bottom_yaoqing);
		act_quanzi_bottom_yaoqing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshShareLink();
			}
		});

		act_quanzi_my_start_list.setMode(PullToRefreshBase.Mode.BOTH);

		// The adapter receives data_list itself, not a copy, which is why later clear and add
		// calls on data_list reach the rows.
		myStartAdapter = new QuanziMyStartAdapter(getActivity(), data_list,status);
		act_quanzi_my_start_list.setAdapter(myStartAdapter);
		act_quanzi_my_start_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Clearing and resetting to page 1 before the request means a failed reload leaves
				// an empty list (and the empty view) rather than stale rows.
				data_list.clear();
				myStartAdapter.notifyDataSetChanged();
				page = 1;
				refreshData(true, status, page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page number advances before the request and is rolled back when the
				// request fails; it is kept when the request returns nothing.
				page++;
				refreshData(true, status, page);
			}
		});
		refreshData(true, status, page);
	}

	public void refreshData(boolean update,final String status,final int page) {
		// With update false and nothing cached, a network request is made anyway, so the parse
		// branch only ever runs on an existing response.
		if (update || myApp.getProtocol().fetchQuanZiMemberSaleList() == null) {
			((MyActivity) context).showProgressDialog();
			myApp.getProtocol().requestQuanZiMemberSaleList(context, true, page, status, myApp.getUseInfoVo().getUserId(), new MyHttpCache.ResultListener() {

				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					((MyActivity) context).hideProgressDialog();
					if (act_quanzi_my_start_list.isRefreshing()) {
						act_quanzi_my_start_list.onRefreshComplete();
					}
					if (isSucc) {
						// On success, the reply is read back through the update=false path, which
						// parses the cached response for the same status and page.
						refreshData(false, status, page);
						return true;
					} else {
						// The page is rolled back only if the field still holds the page that was
						// requested. For example, a failed pull-up for page 3 sets it back to 2,
						// while a tab switch that reset the page to 1 meanwhile is left alone.
						if (page > 1 && QuanziMyStartFragment.this.page == page) {
							QuanziMyStartFragment.this.page = page - 1;
						}
						setQuanZiGoodsData(status, null);
						return false;
					}
				}
			});
		} else {
			JSONObject rootJson = myApp.getProtocol().fetchQuanZiMemberSaleList();
			// Only a res_code of 1 is parsed. Any other code, or a parse error, leaves the list
			// unchanged.
			if (rootJson != null && 1 == rootJson.optInt("res_code")) {
				try {
					String qzGoodsListString = rootJson.optString("qzGoodsSaleList");
					List<QuanZiBean> qzGoodsList = JSONArray.parseArray(qzGoodsListString, QuanZiBean.class);
					setQuanZiGoodsData(status, qzGoodsList);
				} catch (Exception e) {
					setQuanZiGoodsData(status, null);
				}
			}
		}
	}

	public void setQuanZiGoodsData(String status, List<QuanZiBean> list) {
		// An empty or null page is ignored, so a pull-up past the last page keeps its advanced
		// page number and shows nothing new.
		if (list == null || list.size() == 0) {
			return;
		}
		// Page 1 replaces the rows, and later pages append to them.
		if (page == 1) {
			data_list.clear();
		}
		for (int i = 0; i < list.size(); i++) {
			data_list.add(list.get(i));
		}
		// The bottom invite bar is only ever shown here for status "1" with rows. Switching to the
		// "3" or "5" tab hides it.
		if (status.equals("1") && data_list != null && data_list.size() > 0) {
			act_quanzi_bottom.setVisibility(View.VISIBLE);
		}
		myStartAdapter.setMyStartData(status, data_list);
		myStartAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one radio button also fires an unchecked event on the sibling, so only the
		// checked event triggers a reload.
		if (isChecked) {
			switch (buttonView.getId()) {
			// The in-progress tab leaves the bottom bar as it is; setQuanZiGoodsData shows it
			// again once rows arrive.
			case R.id.act_quanzi_my_start_ing:// 正在进行
				data_list.clear();
				myStartAdapter.notifyDataSetChanged();
				page = 1;
				status = "1";
				refreshData(true, status, page);
				break;
			case R.id.act_quanzi_my_start_announce:// 已揭晓
				act_quanzi_bottom.setVisibility(View.GONE);
				data_list.clear();
				myStartAdapter.notifyDataSetChanged();
				page = 1;
				status = "3";
				refreshData(true, status, page);
				break;
			case R.id.act_quanzi_my_start_close:// 已关闭
				act_quanzi_bottom.setVisibility(View.GONE);
				data_list.clear();
				myStartAdapter.notifyDataSetChanged();
				page = 1;
				status = "5";
				refreshData(true, status, page);
				break;

			default:
				break;
			}
		}

	}

	private String qzTitle,qzContent,qzShareLink;
	private void refreshShareLink() {
		((MyActivity) context).showProgressDialog();
		// The callback returns true whether or not the request succeeded. The share dialog opens
		// only on a successful reply with res_code 1, using the returned title, content and link
		// and a fixed icon image.
		myApp.getProtocol().requestQuanZiShareLink(context, true, new MyHttpCache.ResultListener() {

			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				((MyActivity) context).hideProgressDialog();
				if (isSucc) {
					JSONObject rootJson = myApp.getProtocol().fetchQuanZiShareLink();
					if (rootJson != null && 1 == rootJson.optInt("res_code")) {
						qzContent = rootJson.optString("qzContent");
						qzShareLink = rootJson.optString("qzShareLink");
						qzTitle = rootJson.optString("qzTitle");
						//圈子分享
						ShareAct shareAct = new ShareAct(context, qzTitle, qzContent, qzShareLink,"http://share-assets.example/static/img/icon/shareIcon.jpg");
						shareAct.show();
					}
				}

				return true;
			}
		});

	}
	String isClose;
	private void refreshQZHaveClose(){
		((MyActivity) context).showProgressDialog();
		// The closed tab is shown only when the reply's isClose is exactly "1". A failed request
		// or another res_code leaves the tab's visibility unchanged.
		myApp.getProtocol().requestQZHaveClose(context, true, "1", new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				((MyActivity) context).hideProgressDialog();
				if (isSucc) {
					JSONObject rootJson = myApp.getProtocol().fetchQZHaveClose();
					if (rootJson != null && 1 == rootJson.optInt("res_code")) {
						isClose = rootJson.optString("isClose");
						if(isClose.equals("1")){
							act_quanzi_my_start_close.setVisibility(View.VISIBLE);
						}else{
							act_quanzi_my_start_close.setVisibility(View.GONE);
						}
					}
				}
				return true;
			}
		});
	}

}
