/*
 * Shows one paged list of account records for the signed-in user, chosen by an act and a datatype
 * pair: score gained or exchanged, commission earned, withdrawn or transferred, or gifts that are
 * ready or over. onCreateView builds the list and header through initView and initData, and each
 * onResume reloads page 1. refreshData works in two phases: it first sends a request, and its
 * callback calls it again to read the stored response. That response is flattened into string
 * maps, which setData either puts in place of data_list or appends to it. ExtListAdapter then
 * draws each row in the layout that act and datatype select. The fields page, data_list and
 * score_in_usable are shared by the refresh listener, the request callbacks and the adapter.
 */
package com.telvatia.chelaichewang.act.ext;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvatia.chelaichewang.DialogGetter;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyFragment;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.main.MainAct2;
import com.telvatia.chelaichewang.act.user.UserLoginAct;
import com.telvatia.chelaichewang.bean.UserBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.view.EmptyList_Layout_New;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance serves one fixed act/datatype pair for its whole life, and every branch below
 * compares against those two strings.
 */
public class ExtFragment extends MyFragment
{
	
	/**
	 * Set by the constructor, then replaced in onAttach by the host activity. refreshData casts it
	 * to MyActivity to show and hide the progress dialog.
	 */
	private Context context;
	private View mainView;
	
	private LinearLayout ext_list_area;
	private LinearLayout ext_title_area;
	private TextView ext_title_tip;
	private TextView ext_title_btn;
	private TextView ext_title_btn2;
	private LinearLayout ext_column_area;
	private TextView ext_list_column1;
	private TextView ext_list_column2;
	private TextView ext_list_column3;
	private TextView ext_list_column4;
	private PullToRefreshListView ext_list;
	private ExtListAdapter extListAdapter;
	/**
	 * The adapter holds this same list object, and the list is never reassigned. So setData and
	 * the pull-down handler change it in place and then notify, and every adapter that initView
	 * creates sees the current rows.
	 */
	private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
	/**
	 * A page index starting at 1, sent with each request. Pull-up adds one, and a failed request
	 * takes one back while it is above 1. setData reads it to choose between replacing and
	 * appending.
	 */
	private int page = 1;
	
	private String act = null;
	private String datatype = null;
	Dialog dialog = null;
	/**
	 * Filled from the last response whose res_code was 1. The exchange dialog is only shown once
	 * this is non-null, that is, after at least one such response has been parsed.
	 */
	private String score_in_usable;
	
	public ExtFragment()
	{
		
	}
	
	/**
	 * act and datatype are set here and kept in the arguments. A fragment that the system recreates
	 * through the no-arg constructor reads them back in onCreateView, before onCreateView,
	 * initData and refreshData call equals on them.
	 */
	public ExtFragment(Context context, String act, String datatype)
	{
		this.context = context;
		this.act = act;
		this.datatype = datatype;
		Bundle args = new Bundle();
		args.putString("act", act);
		args.putString("datatype", datatype);
		setArguments(args);
	}
	
	/**
	 * The activity given here replaces any context passed to the constructor, so the later casts
	 * to MyActivity act on the host activity.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.context = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// Runs when the fragment was recreated through the no-arg constructor. From this point act
		// and datatype must be non-null, because the code below calls equals on them.
		if(act == null && getArguments() != null)
		{
			act = getArguments().getString("act");
			datatype = getArguments().getString("datatype");
		}
		mainView = inflater.inflate(R.layout.act_ext_fragment, container, false);
		this.ext_list = (PullToRefreshListView)mainView.findViewById(R.id.ext_list);
		
		// Only the gift act gets an empty-state view. For the other acts an empty list just shows
		// nothing under the header.
		EmptyList_Layout_New emptyView = new EmptyList_Layout_New(context);
		
		if(act.equals("ext_user_gift"))
		{
			emptyView.setData(R.drawable.nodata_gift_log, new String[] { "亲，您还没有红包呢", "立即夺宝" }, myApp.getLike_goods_list(), null, null);
			emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			emptyView.setVisibility(View.GONE);
			((ViewGroup)this.ext_list.getParent()).addView(emptyView);
			ext_list.setEmptyView(emptyView);
		}
		// initView has to run before initData, because initData uses the header views that
		// initView looks up.
		initView();
		initData();
		return mainView;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// initView runs again on every resume. It puts a new adapter over the same data_list and
		// sets the mode back to BOTH, which undoes any DISABLED set by setData. The list is loaded
		// again from page 1, which setData replaces rather than appends.
		initView();
		page = 1;
		refreshData(true, datatype);
	}
	
	/**
	 * Looks up the header views, puts a new adapter over data_list and attaches the pull
	 * listeners. It is called from onCreateView and again from each onResume.
	 */
	public void initView()
	{
		this.ext_list_area = (LinearLayout)mainView.findViewById(R.id.ext_list_area);
		this.ext_title_area = (LinearLayout)mainView.findViewById(R.id.ext_title_area);
		this.ext_title_tip = (TextView)mainView.findViewById(R.id.ext_title_tip);
		this.ext_title_btn = (TextView)mainView.findViewById(R.id.ext_title_btn);
		this.ext_title_btn2 = (TextView)mainView.findViewById(R.id.ext_title_btn2);
		this.ext_column_area = (LinearLayout)mainView.findViewById(R.id.ext_column_area);
		this.ext_list_column1 = (TextView)mainView.findViewById(R.id.ext_list_column1);
		this.ext_list_column2 = (TextView)mainView.findViewById(R.id.ext_list_column2);
		this.ext_list_column3 = (TextView)mainView.findViewById(R.id.ext_list_column3);
		this.ext_list_column4 = (TextView)mainView.findViewById(R.id.ext_list_column4);
		ext_list.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter keeps the act and datatype it was built with. It never reads the fragment
		// fields again.
		extListAdapter = new ExtListAdapter(data_list, act, datatype);
		ext_list.setAdapter(extListAdapter);
		
		ext_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// The rows are cleared at once, so the list is empty while the reload runs.
				// setData clears them again when page 1 arrives.
				data_list.clear();
				extListAdapter.notifyDataSetChanged();
				page = 1;
				refreshData(true, datatype);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// If this request fails, the callback takes page back down, so the next pull-up
				// asks for the same page again.
				page++;
				refreshData(true, datatype);
			}
		});
	}
	
	/**
	 * Hides all three areas first and shows them again only for a matching act. If act matches
	 * none of the three branches, the list area stays hidden.
	 */
	public void initData()
	{
		ext_list_area.setVisibility(View.GONE);
		ext_title_area.setVisibility(View.GONE);
		ext_column_area.setVisibility(View.GONE);
		
		if(act.equals("ext_user_score"))// 积分明细
		{
			// Keeps this fragment instance alive across configuration changes, so act, datatype,
			// page and data_list survive them.
			setRetainInstance(true);
			
			if(datatype.equals("virtual_money_in"))
			{
				ext_list_area.setVisibility(View.VISIBLE);
				ext_column_area.setVisibility(View.VISIBLE);
				this.ext_title_tip.setText("累计获得积分: ");
				this.ext_title_btn.setText("积分兑换");
				this.ext_title_btn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// A new exchange dialog is built on each click, seeded with the current
						// score count. Its callback sends the entered amount to
						// requestUserInfoScore with the "exchange" action.
						dialog = myApp.getDialogGetter().getExchange(context, "virtual_money_in", "积分兑换", myApp.getUseInfoVo().getScore_cnt(), new DialogGetter.OnExchangeListener()
						{
							@Override
							public void exchange(final String exchangeNumber)
							{
								myApp.getProtocol().requestUserInfoScore(context, true, "exchange", exchangeNumber, new MyHttpCache.ResultListener()
								{
									@Override
									public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code)
									{
										if(isSucc)
										{
											// After a successful exchange the user info is
											// requested again, so that setUseInfoVo holds the
											// updated score. The record list itself is not
											// reloaded here.
											myApp.getProtocol().requestUserInfoLogout(context, true, "refresh", null, null, new MyHttpCache.ResultListener()
											{
												@Override
												public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code)
												{
													boolean res = false;
													if(isSucc)
													{
														// 获取会话的用户信息
														JSONObject json = myApp.getProtocol().fetchUserInfoLogout();
														if(json != null)
														{
															Gson gson = new Gson();
															// Gson maps the session JSON fields onto a new
															// UserBean, which replaces the stored one.
															UserBean useInfoVo = gson.fromJson(json.toString(), UserBean.class);
															myApp.setUseInfoVo(useInfoVo);
														}
														res = true;
													}
													return res;
												}
											});
										}
										// This outer listener returns false on success and on
										// failure alike. Only the inner one reports true.
										return false;
									}
								});
							}
						});
						// The dialog is built on every click but is only shown once a response has
						// been parsed.
						if(score_in_usable != null)
						{
							dialog.show();
						}
					}
				});
				this.ext_list_column1.setText("获得时间");
				this.ext_list_column2.setText("渠道来源");
				this.ext_list_column3.setText("获得积分");
			}
			else
			{
				ext_list_area.setVisibility(View.VISIBLE);
				ext_column_area.setVisibility(View.VISIBLE);
				this.ext_title_tip.setText("积分兑换累计: ");
				this.ext_title_btn.setVisibility(View.GONE);
				this.ext_list_column1.setText("兑换时间");
				this.ext_list_column2.setText("兑换积分");
				this.ext_list_column3.setText("兑换金额");
			}
		}
		else if(act.equals("ext_user_commision"))// 佣金明细
		{
			setRetainInstance(true);
			
			this.ext_title_btn.setVisibility(View.GONE);
			
			// Earned commission is the only layout that uses a fourth column and the second title
			// button. The other commission lists keep three columns.
			if(datatype.equals("commision_amount_in"))
			{
				ext_list_area.setVisibility(View.VISIBLE);
				ext_column_area.setVisibility(View.VISIBLE);
				this.ext_list_column4.setVisibility(View.VISIBLE);
				this.ext_title_btn2.setVisibility(View.VISIBLE);
				this.ext_list_column1.setText("获得时间");
				this.ext_list_column2.setText("被邀请人");
				this.ext_list_column3.setText("夺宝金额");
				this.ext_list_column4.setText("获得佣金");
			}
			else if(datatype.equals("commision_out_withdraw"))
			{
				ext_list_area.setVisibility(View.VISIBLE);
				ext_column_area.setVisibility(View.VISIBLE);
				this.ext_title_btn.setVisibility(View.GONE);
				this.ext_list_column1.setText("提现时间");
				this.ext_list_column2.setText("提现金额");
				this.ext_list_column3.setText("提现状态");
			}
			else
			{
				ext_list_area.setVisibility(View.VISIBLE);
				ext_column_area.setVisibility(View.VISIBLE);
				this.ext_title_btn.setVisibility(View.GONE);
				this.ext_list_column1.setText("转账时间");
				this.ext_list_column2.setText("转账佣金");
				this.ext_list_column3.setText("转账状态");
			}
		}
		else if(act.equals("ext_user_gift"))// 礼品
		{
			setRetainInstance(true);
			
			this.ext_title_btn.setVisibility(View.GONE);
			ext_list_area.setVisibility(View.VISIBLE);
			
		}
	}
	
	/**
	 * With isRefresh true it sends a request, and on success the callback calls this method again
	 * with false to parse the stored response. The datatype parameter hides the field of the same
	 * name.
	 */
	public void refreshData(boolean isRefresh, String datatype)
	{
		String type = datatype;
		// The invite_friends type sends no request and shows no progress dialog, so the list stays
		// as it is.
		if(datatype.equals("invite_friends"))
		{
			// nothing is loaded for the invite list
		}
		else
		{
			// Several datatypes share one request type. For example, virtual_money_in and
			// virtual_money_out both request score_all, and later the datatype picks
			// score_in_array or score_out_array out of that one response. A datatype not listed
			// here is sent unchanged.
			if(datatype.equals("virtual_money_in") || datatype.equals("virtual_money_out"))
			{
				type = "score_all";
			}
			else if(datatype.equals("commision_amount_in") || datatype.equals("commision_out_withdraw") || datatype.equals("commision_out_transfer"))
			{
				type = "commision_all";
			}
			else if(datatype.equals("ready") || datatype.equals("over"))
			{
				type = "gift";
			}
			// A request is also sent when nothing is stored yet, even in the parse phase.
			if(isRefresh || myApp.getProtocol().fetchUserDetail() == null)
			{
				String user_id = "";
				try
				{
					// If reading the user id throws, the login activity is started. user_id then
					// stays empty, and the request below is still sent.
					user_id = myApp.getUseInfoVo().getUserId();
				}
				catch(Exception e)
				{
					Intent intent = new Intent();
					intent.setClass(context, UserLoginAct.class);
					intent.putExtra("select", "user");
					startActivity(intent);
					e.printStackTrace();
				}
				
				( (MyActivity)context ).showProgressDialog();
				myApp.getProtocol().requestUserDetail(context, true, type, user_id, "all", page, new MyHttpCache.ResultListener()
				{
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code)
					{
						( (MyActivity)context ).hideProgressDialog();
						boolean res = false;
						// Ends the pull-to-refresh spinner before the rows are rebuilt, on either
						// outcome.
						if(ext_list.isRefreshing())
						{
							ext_list.onRefreshComplete();
						}
						if(isSucc)
						{
							res = true;
							// Re-enters in the parse phase, which reads the stored response
							// through fetchUserDetail. If that still returns null, the method
							// requests again.
							refreshData(false, datatype);
						}
						else if(page > 1)
						{
							// Rolls back a failed pull-up. For example, page 3 fails, page goes
							// back to 2, and the next pull-up asks for 3 again.
							page--;
						}
						return res;
					}
				});
			}
			else
			{
				try
				{
					JSONObject jsonObject = myApp.getProtocol().fetchUserDetail();
					if(jsonObject != null)
					{
						// Any res_code other than 1 shows res_msg as a toast and leaves data_list
						// untouched.
						if(1 != jsonObject.optInt("res_code"))
						{
							myApp.showToastInfo(jsonObject.optString("res_msg"));
						}
						else
						{
							// optString returns an empty string when the key is absent, so after
							// any response with res_code 1 this field is non-null.
							score_in_usable = jsonObject.optString("score_in_usable");
							
							List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
							if(datatype.equals("virtual_money_in"))// 获得积分
							{
								// getJSONArray throws when the key is missing. The catch below
								// then shows the exception message, and the list is not updated.
								JSONArray array = jsonObject.getJSONArray("score_in_array");
								for(int i = 0; i < array.length(); i++)
								{
									JSONObject json = array.getJSONObject(i);
									Map<String, Object> map = new HashMap<String, Object>();
									Iterator<?> iter = json.keys();
									while(iter.hasNext())
									{
										String key = (String)iter.next();
										// Every value is stored through toString, so numbers
										// become decimal text and nested objects become JSON text.
										// This is what lets the adapter cast each value to String.
										String value = json.get(key).toString();
										map.put(key, value);
									}
									lists.add(map);
								}
								
							}
							else if(datatype.equals("virtual_money_out"))// 积分兑换
							{
								JSONArray array = jsonObject.getJSONArray("score_out_array");
								for(int i = 0; i < array.length(); i++)
								{
									JSONObject json = array.getJSONObject(i);
									Map<String, Object> map = new HashMap<String, Object>();
									Iterator<?> iter = json.keys();
									while(iter.hasNext())
									{
										String key = (String)iter.next();
										String value = json.get(key).toString();
										map.put(key, value);
									}
									lists.add(map);
								}
							}
							else if(datatype.equals("commision_amount_in"))// 获得佣金
							{
								JSONArray array = jsonObject.getJSONArray("commision_in_array");
								for(int i = 0; i < array.length(); i++)
								{
									JSONObject json = array.getJSONObject(i);
									Map<String, Object> map = new HashMap<String, Object>();
									Iterator<?> iter = json.keys();
									while(iter.hasNext())
									{
										String key = (String)iter.next();
										String value = json.get(key).toString();
										map.put(key, value);
									}
									lists.add(map);
								}
							}
							else if(datatype.equals("commision_out_withdraw"))// 佣金提现
							{
								JSONArray array = jsonObject.getJSONArray("commision_out_withdraw_array");
								for(int i = 0; i < array.length(); i++)
								{
									JSONObject json = array.getJSONObject(i);
									Map<String, Object> map = new HashMap<String, Object>();
									Iterator<?> iter = json.keys();
									while(iter.hasNext())
									{
										String key = (String)iter.next();
										String value = json.get(key).toString();
										map.put(key, value);
									}
									lists.add(map);
								}
							}
							else if(datatype.equals("commision_out_transfer"))// 佣金转账
							{
								JSONArray array = jsonObject.getJSONArray("commision_out_transfer_array");
								for(int i = 0; i < array.length(); i++)
								{
									JSONObject json = array.getJSONObject(i);
									Map<String, Object> map = new HashMap<String, Object>();
									Iterator<?> iter = json.keys();
									while(iter.hasNext())
									{
										String key = (String)iter.next();
										String value = json.get(key).toString();
										map.put(key, value);
									}
									lists.add(map);
								}
							}
							else if(datatype.equals("ready"))// 礼品状态（待使用）
							{
								JSONArray array = jsonObject.getJSONArray("gift_ready_array");
								for(int i = 0; i < array.length(); i++)
								{
									JSONObject json = array.getJSONObject(i);
									Map<String, Object> map = new HashMap<String, Object>();
									Iterator<?> iter = json.keys();
									while(iter.hasNext())
									{
										String key = (String)iter.next();
										String value = json.get(key).toString();
										map.put(key, value);
									}
									lists.add(map);
								}
							}
							else if(datatype.equals("over"))// 礼品状态（已过期）
							{
								JSONArray array = jsonObject.getJSONArray("gift_over_array");
								for(int i = 0; i < array.length(); i++)
								{
									JSONObject json = array.getJSONObject(i);
									Map<String, Object> map = new HashMap<String, Object>();
									Iterator<?> iter = json.keys();
									while(iter.hasNext())
									{
										String key = (String)iter.next();
										String value = json.get(key).toString();
										map.put(key, value);
									}
									lists.add(map);
								}
							}
							// Called even when no array was parsed. A datatype that matches no
							// branch passes an empty list, which on page 1 empties the list.
							setData(lists);
						}
					}
				}
				catch(Exception e)
				{
					// The exception message is shown to the user, and the current rows stay as
					// they were.
					e.printStackTrace();
					myApp.showToastInfo(e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Page 1 replaces the rows, and later pages append to them. For example, page 1 with 10 rows
	 * gives 10, page 2 with 10 rows gives 20, and an empty page 3 leaves 20.
	 */
	public void setData(List<Map<String, Object>> lists)
	{
		int newDataCount = lists.size(); // 获取一次请求回来数据集合的容量
		if(this.page == 1)
		{
			this.data_list.clear();
		}
		
		for(Map<String, Object> vo : lists)
		{
			this.data_list.add(vo);
		}
		
		// Pulling is disabled only when the whole list is empty, not when one page comes back
		// empty. The initView call on the next resume sets the mode back to BOTH.
		if(data_list.size() == 0)
		{
			ext_list.setMode(PullToRefreshBase.Mode.DISABLED); // 如果请求回来没有数据，则无法进行上拉刷新动作
		}
		
		extListAdapter.notifyDataSetChanged(); // 通知数据变化
	}
	
	private class ExtListAdapter extends BaseAdapter
	{
		
		private List<Map<String, Object>> datalist;
		/**
		 * One holder field is shared by all calls. Each getView sets it before use, so it always
		 * refers to the row being drawn.
		 */
		private ViewHolder holder;
		private String act;
		private String type;
		
		public ExtListAdapter(List<Map<String, Object>> datalist, String act, String type)
		{
			// Keeps a reference to the list it was given, so the fragment's later changes reach
			// getCount and getView once notifyDataSetChanged runs.
			this.datalist = datalist;
			this.act = act;
			this.type = type;
		}
		
		@Override
		public int getCount()
		{
			return datalist.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return datalist.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Rows are recycled: a new row is inflated and its child lookups are cached in a tag,
			// and a reused row takes its holder back from that tag.
			if(convertView == null)
			{
				holder = new ViewHolder();
				
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.act_ext_listitem, null);
				
				holder.common_area = (LinearLayout)convertView.findViewById(R.id.common_area);
				holder.common_item_1 = (TextView)convertView.findViewById(R.id.common_item_1);
				holder.common_item_2 = (TextView)convertView.findViewById(R.id.common_item_2);
				holder.common_item_3 = (TextView)convertView.findViewById(R.id.common_item_3);
				holder.common_item_4 = (TextView)convertView.findViewById(R.id.common_item_4);
				holder.gift_area = (LinearLayout)convertView.findViewById(R.id.gift_area);
				holder.gift_value = (TextView)convertView.findViewById(R.id.gift_value);
				holder.gift_name = (TextView)convertView.findViewById(R.id.gift_name);
				holder.gift_money = (TextView)convertView.findViewById(R.id.gift_money);
				holder.gift_time_begin = (TextView)convertView.findViewById(R.id.gift_time_begin);
				holder.gift_time_end = (TextView)convertView.findViewById(R.id.gift_time_end);
				holder.gift_desc = (TextView)convertView.findViewById(R.id.gift_desc);
				holder.gift_btn_area = (LinearLayout)convertView.findViewById(R.id.gift_btn_area);
				holder.gift_button = (Button)convertView.findViewById(R.id.gift_button);
				holder.used_gift = (TextView)convertView.findViewById(R.id.used_gift);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			// Both areas are reset on every call, so only the area for this act is shown. An act
			// that matches no branch draws an empty row.
			holder.common_area.setVisibility(View.GONE);
			holder.gift_area.setVisibility(View.GONE);
			if(act.equals("ext_user_score"))
			{
				holder.common_area.setVisibility(View.VISIBLE);
				holder.common_item_4.setVisibility(View.GONE);
				if(type.equals("virtual_money_in"))// 获得积分
				{
					// The time text is parsed as a long and used as milliseconds for Date. A
					// missing or non-numeric value throws here.
					long time_long = Long.valueOf((String)( datalist.get(position).get("time") ));
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					holder.common_item_1.setText(sf.format(new Date(time_long)));
					holder.common_item_2.setText((String)( datalist.get(position).get("type") ));
					holder.common_item_3.setText((String)datalist.get(position).get("score"));
				}
				else
				{
					long time_long = Long.valueOf((String)( datalist.get(position).get("time") ));
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					holder.common_item_1.setText(sf.format(new Date(time_long)));
					holder.common_item_2.setText((String)( datalist.get(position).get("score") ));
					holder.common_item_3.setText((String)( datalist.get(position).get("money") ));
				}
				
			}
			else if(act.equals("ext_user_gift"))
			{
				holder.gift_area.setVisibility(View.VISIBLE);
				if(type.equals("ready"))// 待使用
				{
					holder.gift_value.setText((String)( datalist.get(position).get("amount") ));
					holder.gift_name.setText((String)( datalist.get(position).get("title") ));
					// Html.fromHtml colours only the balance value inside the amount label.
					holder.gift_money.setText(Html.fromHtml("金额：" + "<font color=\"#0084ff\">" + (String)( datalist.get(position).get("balance") ) + "</font>" + "个夺宝币"));
					long time_long = Long.valueOf((String)( datalist.get(position).get("time_begin") ));
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					holder.gift_time_begin.setText("生效日期：" + sf.format(new Date(time_long)));
					// An end time of 0 shows a fixed label instead of a formatted date. Any other
					// value is formatted like the start time.
					if(Long.parseLong((String)datalist.get(position).get("time_end")) == 0)
					{
						holder.gift_time_end.setText("截止日期：" + "永久有效");
					}
					else
					{
						time_long = Long.valueOf((String)( datalist.get(position).get("time_end") ));
						holder.gift_time_end.setText("截止日期：" + sf.format(new Date(time_long)));
					}
					holder.gift_desc.setText("使用说明：" + (String)( datalist.get(position).get("desc") ));
					// The button opens MainAct2 on its goods fragment. SINGLE_TOP with CLEAR_TOP
					// reuses an existing MainAct2 and removes the activities above it.
					holder.gift_button.setOnClickListener(new View.OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							Intent intent = new Intent(context, MainAct2.class);
							intent.putExtra("fragment", "goods");
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					});
				}
				else if(type.equals("over"))// 已过期
				{
					holder.gift_value.setText((String)( datalist.get(position).get("amount") ));
					holder.gift_name.setText((String)( datalist.get(position).get("title") ));
					holder.gift_money.setText(Html.fromHtml("金额：" + "<font color=\"#0084ff\">" + (String)( datalist.get(position).get("balance") ) + "</font>" + "个夺宝币"));
					long time_long = Long.valueOf((String)( datalist.get(position).get("time_begin") ));
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					holder.gift_time_begin.setText("生效日期：" + sf.format(new Date(time_long)));
					if(Long.parseLong((String)datalist.get(position).get("time_end")) == 0)
					{
						holder.gift_time_end.setText("截止日期：" + "永久有效");
					}
					else
					{
						time_long = Long.valueOf((String)( datalist.get(position).get("time_end") ));
						holder.gift_time_end.setText("截止日期：" + sf.format(new Date(time_long)));
					}
					holder.gift_desc.setText("使用说明：" + (String)( datalist.get(position).get("desc") ));
					// Finished gifts swap the action button for a status label.
					holder.gift_btn_area.setVisibility(View.VISIBLE);
					holder.gift_button.setVisibility(View.GONE);
					holder.used_gift.setVisibility(View.VISIBLE);
					String used_gift = (String)datalist.get(position).get("usageState");
					// "Y" and "G" each set the status text. Any other non-empty value leaves
					// whatever text the label already had, while a null or empty value shows the
					// expired text.
					if(used_gift != null && !used_gift.equals(""))
					{
						if(used_gift.equals("Y"))
						{
							holder.used_gift.setTextColor(getResources().getColor(R.color.app_color));
							holder.used_gift.setText("已使用");
						}
						else if(used_gift.equals("G"))
						{
							holder.used_gift.setTextColor(getResources().getColor(R.color.app_color));
							holder.used_gift.setText("已过期");
						}
					}
					else
					{
						holder.used_gift.setTextColor(getResources().getColor(R.color.app_color));
						holder.used_gift.setText("已过期");
					}
				}
			}
			else if(act.equals("ext_user_commision"))
			{
				holder.common_area.setVisibility(View.VISIBLE);
				// The fourth column is shown for all commission rows, then hidden again below for
				// withdraw and transfer rows, which use three columns.
				holder.common_item_4.setVisibility(View.VISIBLE);
				if(type.equals("commision_amount_in"))// 获得佣金
				{
					long time_long = Long.valueOf((String)( datalist.get(position).get("time") ));
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					holder.common_item_1.setText(sf.format(new Date(time_long)));
					holder.common_item_2.setText((String)( datalist.get(position).get("name") ));
					holder.common_item_3.setText((String)( datalist.get(position).get("money") ));
					holder.common_item_4.setText((String)( datalist.get(position).get("commision") ));
				}
				else if(type.equals("commision_out_withdraw"))// 佣金提现
				{
					long time_long = Long.valueOf((String)( datalist.get(position).get("time") ));
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					holder.common_item_1.setText(sf.format(new Date(time_long)));
					holder.common_item_2.setText((String)( datalist.get(position).get("money") ));
					holder.common_item_3.setText((String)( datalist.get(position).get("status") ));
					holder.common_item_4.setVisibility(View.GONE);
				}
				else// 佣金转账
				{
					long time_long = Long.valueOf((String)( datalist.get(position).get("time") ));
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					holder.common_item_1.setText(sf.format(new Date(time_long)));
					holder.common_item_2.setText((String)( datalist.get(position).get("money") ));
					holder.common_item_3.setText((String)( datalist.get(position).get("status") ));
					holder.common_item_4.setVisibility(View.GONE);
				}
			}
			
			return convertView;
		}
		
		/**
		 * Holds the child views of one inflated row. It is stored as that row's tag, so
		 * findViewById runs only when a row is first inflated.
		 */
		public class ViewHolder
		{
			public LinearLayout common_area;
			public TextView common_item_1;
			public TextView common_item_2;
			public TextView common_item_3;
			public TextView common_item_4;
			public LinearLayout gift_area;
			public TextView gift_value;
			public TextView gift_name;
			public TextView gift_money;
			public TextView gift_time_begin;
			public TextView gift_time_end;
			public TextView gift_desc;
			public LinearLayout gift_btn_area;
			public Button gift_button;
			public TextView used_gift;
		}
	}
}
