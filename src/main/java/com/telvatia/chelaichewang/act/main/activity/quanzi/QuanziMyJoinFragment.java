/*
 * A fragment that lists the user's circle participation records in a pull-to-refresh list, with
 * three radio tabs that select status "1", "3" or "5". initView wires the tabs, asks the server
 * whether the close tab should be shown, and loads page 1. refreshData(true, ...) requests a page.
 * On success it calls itself with update false, which reads the cached JSON and passes the parsed
 * records to setQuanZiGoodsData. That method appends to data_list, clearing it first on page 1,
 * and pushes the status and list into the adapter. page, status and data_list are shared by the
 * tab handler, the pull listeners and the network callbacks.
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
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONArray;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyFragment;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.QuanZiRecordBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.view.EmptyList_Layout_New;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuanziMyJoinFragment extends MyFragment implements CompoundButton.OnCheckedChangeListener{
	private static final String ARG_SECTION_NUMBER = "section_number";
	private View mainView;
	private Context context;
	private  String title;
	 private PullToRefreshListView act_quanzi_my_join_list;
	 private RadioButton act_quanzi_my_join_ing,act_quanzi_my_join_announce,act_quanzi_my_join_close;

	 /**
	  * This same list object is handed to the adapter, so clearing it here empties the adapter
	  * once it is notified.
	  */
	 private ArrayList<QuanZiRecordBean> data_list=new ArrayList<QuanZiRecordBean>(); 
	 private QuanziMyJoinAdapter myJoinAdapter;
     /**
      * The page being loaded; pull-up raises it, and a failed request rolls it back.
      */
     private int page = 1; 	
 	 private String status="1";
 	 String isClose;
	/**
	 * Only this constructor and newInstance set title; the no-argument constructor leaves it null.
	 */
	public QuanziMyJoinFragment(String title){
		this.title=title;
	}
	public static QuanziMyJoinFragment newInstance(String title) {
		QuanziMyJoinFragment fragment = new QuanziMyJoinFragment(title);
		Bundle args = new Bundle();
		args.putString(ARG_SECTION_NUMBER, "更多");
		fragment.setArguments(args);
		return fragment;
	}

	public QuanziMyJoinFragment(){}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the later MyActivity casts, so the host activity must be a MyActivity.
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.act_quanzi_my_join_list, container, false);
		//提取listview对象
		act_quanzi_my_join_list = (PullToRefreshListView)mainView.findViewById(R.id.act_quanzi_my_join_list);
		// The empty view is added to the list's parent so the list can show it when no rows exist.
		// Its button opens QuanZiAllGoodsActivity and finishes the host.
		EmptyList_Layout_New emptyView =new EmptyList_Layout_New(context);
		emptyView.setData(R.drawable.nodata_gift_log, new String [] {"亲，您还没有圈子呢","立即夺宝"}, null,  
				   new View.OnClickListener() {
					public void onClick(View v) {
						 Intent intent =new Intent(context,QuanZiAllGoodsActivity.class);
						   startActivity(intent);
						   getActivity().finish();
					}
				}, null);  
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setVisibility(View.GONE);
		((ViewGroup)act_quanzi_my_join_list.getParent()).addView(emptyView);
		act_quanzi_my_join_list.setEmptyView(emptyView); 
		// Must run after mainView is inflated, because initView looks up the tabs in it.
		initView();
		return mainView;
	}
@Override
public void onResume() {
super.onResume();
}
	public void initView(){
		act_quanzi_my_join_ing=(RadioButton) mainView.findViewById(R.id.act_quanzi_my_join_ing);
		act_quanzi_my_join_ing.setOnCheckedChangeListener(this);
		act_quanzi_my_join_announce=(RadioButton) mainView.findViewById(R.id.act_quanzi_my_join_announce);
		act_quanzi_my_join_announce.setOnCheckedChangeListener(this);
		act_quanzi_my_join_close=(RadioButton) mainView.findViewById(R.id.act_quanzi_my_join_close);
		act_quanzi_my_join_close.setOnCheckedChangeListener(this);
		// Started before the adapter exists; its callback only touches the close tab.
		refreshQZHaveClose();
		act_quanzi_my_join_list.setMode(PullToRefreshBase.Mode.BOTH);
		 myJoinAdapter=new QuanziMyJoinAdapter(getActivity(),data_list,status);
		act_quanzi_my_join_list.setAdapter(myJoinAdapter);
		// Pull-down clears the rows and reloads page 1; pull-up requests the next page for the
		// current status.
		act_quanzi_my_join_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){ 
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				data_list.clear();
				myJoinAdapter.notifyDataSetChanged();
				page = 1;
				refreshData(true,status,page);		
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = page + 1;
				refreshData(true,status,page); 
			} 
		});
		refreshData(true, status, page);
	}
	public void refreshData(boolean update, final String status, final int page){
		// Cached path: it acts only on res_code 1, and a parse failure is passed on as null. Any
		// other code leaves the list and pull mode unchanged.
		if (!update && myApp.getProtocol().fetchQuanZiRecordList() != null) {//使用缓存
			JSONObject rootJson = myApp.getProtocol().fetchQuanZiRecordList();
			if (rootJson != null && 1 == rootJson.optInt("res_code")) {//1成功
				try {  
					String qzGoodsListString = rootJson.optString("qzGoodsRecordList");
					List<QuanZiRecordBean> qzGoodsList = JSONArray.parseArray(qzGoodsListString, QuanZiRecordBean.class);
					setQuanZiGoodsData(status,qzGoodsList); 
				} catch (Exception e) {
					setQuanZiGoodsData(status,null);
				} 
			} 
		}else{//不使用缓存
			((MyActivity)context).showProgressDialog(); 
			// page and status are captured as the requested values, so the callback can compare
			// them with the fields, which may have changed meanwhile.
			myApp.getProtocol().requestQuanZiRecordList(context, true,page, status,new MyHttpCache.ResultListener() {
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					((MyActivity)context).hideProgressDialog();
					// Stops the pull spinner whether the request succeeded or failed.
					if (act_quanzi_my_join_list.isRefreshing()) {
						act_quanzi_my_join_list.onRefreshComplete();
					}
					if (isSucc) {
						// Success re-enters with update false to read the response the protocol
						// just cached.
						refreshData(false,status, page);
						return true;
					} else {
						// Rolls back a failed page so the next pull-up retries it. For example,
						// the field is 3 after a pull-up, and the request for 3 fails, so the
						// field goes back to 2. This only happens if nothing moved the field since
						// the request.
						if (page > 1 && QuanziMyJoinFragment.this.page == page) {
							QuanziMyJoinFragment.this.page = page - 1;
						}
						setQuanZiGoodsData(status,null); 
						return false;
					}
				}
			});
		}
	}
	public void setQuanZiGoodsData(String status, List<QuanZiRecordBean> list) {
		// An empty page, a failed request or a parse error turns off both pull directions while no
		// rows are shown.
		if(list==null||list.size()==0){
			// When rows already exist, the current mode is left unchanged.
			if(data_list.size()==0) act_quanzi_my_join_list.setMode(PullToRefreshBase.Mode.DISABLED);
		}else{
			act_quanzi_my_join_list.setMode(PullToRefreshBase.Mode.BOTH);
			// Checks the page field rather than the request, so page 1 results replace any rows
			// still held.
			if(page==1) data_list.clear();
			for (int i = 0; i < list.size(); i++) {
				data_list.add(list.get(i));
			}
			// Passing the status keeps the adapter's branch in step with the tab whose data was
			// loaded.
			myJoinAdapter.setMyStartData(status,data_list);
			myJoinAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts. Each tab clears the rows, resets to page 1, sets its
		// status and reloads.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.act_quanzi_my_join_ing:
				data_list.clear();
				myJoinAdapter.notifyDataSetChanged();
				 page = 1;
				status="1";
				refreshData(true,status, page); 
				break;
			case R.id.act_quanzi_my_join_announce:
				data_list.clear();
				myJoinAdapter.notifyDataSetChanged();
				page = 1;
				status="3";
				refreshData(true,status, page); 
				break;
			case R.id.act_quanzi_my_join_close:
				data_list.clear();
				myJoinAdapter.notifyDataSetChanged();
				page = 1;
				status="5";
				refreshData(true,status, page); 
				break;

			default:
				break;
			} 
		}
	}
	/**
	 * 根据我夺宝的记录，是否有期数关闭，要显示是否关闭选框
	 */
	private void refreshQZHaveClose() {
		((MyActivity)context).showProgressDialog();
		// The close tab is shown only when isClose is "1". A failed request or a res_code other
		// than 1 leaves its visibility unchanged.
		myApp.getProtocol().requestQZHaveClose(context, true,"0", new MyHttpCache.ResultListener() { 
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				((MyActivity)context).hideProgressDialog();
				if (isSucc) {
					JSONObject rootJson = myApp.getProtocol().fetchQZHaveClose();
					if (rootJson != null && 1 == rootJson.optInt("res_code")) {// 1成功
						isClose=rootJson.optString("isClose");
						if(isClose.equals("1")){
							act_quanzi_my_join_close.setVisibility(View.VISIBLE);
						}else{
							act_quanzi_my_join_close.setVisibility(View.GONE);
						}	
					}
				}
				// Returns true even when the request failed.
				return true;
			}
		});
	}
}
