/*
 * Shows, in a pull-to-refresh list, one of three kinds of record: single-period purchases,
 * multi-period purchases, or past draws of one product. The kind comes from the act string.
 * refreshData(true, …) asks the protocol layer for a page from the server. On success it calls
 * itself with update false, which reads the JSON the protocol cached, turns it into YgRecordBean
 * rows and passes them to setData. setData fills the list that the inner RecordListAdapter shares
 * by reference, and the adapter builds each row from the act and datatype. A static Handler lets
 * code holding that reference close the host activity while this fragment exists.
 */
package com.telvatia.chelaichewang.act.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyFragment;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.goods.GoodsDetailAct;
import com.telvatia.chelaichewang.act.main.MainAct2;
import com.telvatia.chelaichewang.act.user.UserLoginAct;
import com.telvatia.chelaichewang.act.user.UserParticipateAct;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.UserBean;
import com.telvatia.chelaichewang.bean.YgRecordBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.view.CircleImageView;
import com.telvatia.chelaichewang.view.EmptyList_Layout_New;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host activity must implement RecordActInterface. Its getAct(), not the act field, picks the
 * record kind used for parsing and for drawing rows.
 */
public class RecordFragment extends MyFragment{
	
	//close 用来关闭单条购买列表的Handler
	public  static Handler closeRecordHandler;
	
	/**
	 * Callback that carries a success flag and returns a boolean.
	 */
	public interface CodeResultListener
	{
		public boolean codeResult(boolean isSucc);
	}
	
	/**
	 * Host activity. onAttach reassigns it, so it follows the activity the fragment is currently
	 * attached to.
	 */
	private Context context;
	/**
	 * The same object as context, cast to RecordActInterface. The cast throws ClassCastException
	 * if the host does not implement it.
	 */
	private RecordActInterface listener;
	
	private View mainView;
	
	private PullToRefreshListView listView;
	private BaseAdapter listAdapter;
	/**
	 * The rows on screen. The adapter holds this same list instance, so clearing or appending
	 * here, followed by notifyDataSetChanged, updates the list.
	 */
	private List<YgRecordBean> list = new ArrayList<YgRecordBean>();
	/**
	 * Shared by reference with the adapter. Its size decides how many leading rows the past-draw
	 * view draws as pending. Only a pull-down clears it.
	 */
	private List<String> announcing_list = new ArrayList<String>();//预开奖期号数组
	
	private List<Map<String, Object>> map_list = new ArrayList<Map<String, Object>>();
	
	/**
	 * Pull-up advances it and pull-down resets it to 1. The request callback steps it back when a
	 * later page fails, and setData reads it to decide between replacing and appending.
	 */
	private int page = 1;	//当前分页索引
	boolean start_end = false;
	/**
	 * For single-purchase records this is "process", "announce" or "over". refreshData sends those
	 * three to the server as "all".
	 */
	private String datatype = null;
	private String user_id = null; // 要查询的用户ID
	private String stage_id = null;
	private String goods_id = null;
	/**
	 * Set by the constructor and used only to choose the empty-view artwork and message.
	 */
	private String act = null;
	private long onLinePeriod;  //商品的总期数
	/**
	 * Goods id of the last past-draw record parsed. It is reused as the goods id of the pending
	 * placeholder rows.
	 */
	String goodsID=""; 
	/**
	 * Highest stage number seen in past-draw records. Nothing here resets it, so it spans every
	 * page loaded.
	 */
	long period = 0;
	
	
	/**
	 * Image loader rebuilt on each view creation. The adapter uses it for product images and
	 * winner avatars.
	 */
	BitmapUtils bitmapUtils;
	
	
	/**
	 * Constructor for re-creation by the system. It leaves act, datatype and the ids null.
	 */
	public RecordFragment()
	{}
	
	/**
	 * @param datatype 要显示的记录类型
	 */
	public RecordFragment(Context context, String act, String datatype, String user_id,String goods_id,String stage_id)
	{
		// The context must implement RecordActInterface. A null datatype becomes an empty string,
		// while user_id, goods_id and stage_id go unchanged into every server request.
		this.context = context;
		listener = (RecordActInterface)context;
		this.act = act;
		this.datatype = datatype == null ? "" : datatype;
		this.user_id = user_id;
		this.goods_id = goods_id;
		this.stage_id = stage_id;
	}
	
	@Override
	public void onAttach(Activity context)
	{
		// Rebinds context and listener on every attach, including after the no-argument
		// constructor was used.
		super.onAttach(context);
		this.context = context;
		listener = (RecordActInterface)context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//添加消息处理
		closeRecordHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				
				switch(msg.what)
				{
					case Code.closeRecord:
						getActivity().finish();
						break;
				}
				
			}
		};
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Disk caching is off, so images are kept only in memory. The same placeholder shows while
		// an image loads and when it fails.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		mainView = inflater.inflate(R.layout.act_record_fragment, container, false);
		
		// Retaining the instance keeps list, page and the other fields across configuration
		// changes. That is why initView only fetches when the list is empty.
		setRetainInstance(true);
		this.listView = (PullToRefreshListView) mainView.findViewById(R.id.record_list);
		
		
		// The artwork and message are chosen by act; any other act value gets an empty view with
		// no data set. The view is added to the list's parent and registered, so
		// PullToRefreshListView shows it only while the adapter has no rows.
		EmptyList_Layout_New emptyView = new EmptyList_Layout_New(context);
		
		if(act!=null && act.equals("yg_buy_single_record")){
			emptyView.setData(R.drawable.nodata_singal_buy,new String[]{"为自己梦想添双脚印吧","立即夺宝"},myApp.getLike_goods_list(),null,null);
		}else if(act!=null && act.equals("yg_buy_multi_record")){
			emptyView.setData(R.drawable.nodata_mutil_buy,new String[]{"多期参与，多个机会","立即夺宝"},myApp.getLike_goods_list(),null,null);
		} else if(act!=null && act.equals("yg_old_announce_record")){
			emptyView.setData(R.drawable.nodata_mutil_buy,new String[]{"暂无揭晓记录","立即夺宝"}, null, null, null);
		}
		
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Starts hidden and is shown or hidden by the list from then on.
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyView);
		
		listView.setEmptyView(emptyView);
		
		initView();
		
		return this.mainView;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		
		// Drops queued messages so a pending close is not handled after the view is gone.
		// onDestroy then clears the static reference.
		if(closeRecordHandler != null)
			closeRecordHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The anonymous Handler holds this fragment. Nulling the static field stops it from being
		// reachable after destruction.
		closeRecordHandler = null;
	}
	
	private void initView()
	{
		// BOTH enables pull-down to reload page 1 and pull-up to load the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter receives the same list and announcing_list objects, and its act comes from
		// listener.getAct().
		listAdapter = new RecordListAdapter(context, list, listener.getAct(), datatype, announcing_list);
		listView.setAdapter(listAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() 
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView)
			{
				// Clears rows, pending stages and map_list and redraws before asking for page 1,
				// so the list is empty while the request runs.
				list.clear();
				announcing_list.clear();
				map_list.clear();
				listAdapter.notifyDataSetChanged();
				page = 1;
				// Passing true always goes to the server. Parsing happens only in the success
				// callback.
				refreshData(true, datatype, page);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView)
			{
				// Pull-up asks for the next page. If the request then fails, the counter is
				// set back.
				page++;
				refreshData(true, datatype, page);
			}
		});
		
		// Only fetches when there are no rows yet. A retained instance that already holds rows
		// shows them again without a request.
		if(list.isEmpty())
			refreshData(true, datatype, page);
	}
	
	//设置listview中的数据
	private void setData(List<String> announcingList,  List<YgRecordBean> ygRecordList){
		// Pending stages are appended before the page check, so they accumulate across calls until
		// a pull-down clears them.
		if(announcingList !=null && announcingList.size()>0){
			for(int i =0 ;i<announcingList.size();i++){
				announcing_list.add(announcingList.get(i));
			}
		}
		// Uses the field page, not the request parameter. Page 1 replaces the rows and later pages
		// append; for example, page 1 with 10 rows then page 2 with 10 rows leaves 20.
		if(this.page == 1)
		{
			this.list.clear();
			this.map_list.clear();
		}
		
		for(YgRecordBean yg:ygRecordList){
			list.add(yg);
		}
		
		
		// With no rows at all, both pull gestures are turned off so only the empty view shows.
		// Only initView sets the mode back to BOTH.
		if(list.size() == 0)
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		listAdapter.notifyDataSetChanged();
	}
	
	//注意： 一次性取出所有的期记录数据，然后根据推送类型进行分批逐一取出
	private void refreshData(boolean update, String datatype, int page)
	{
		//取出制定类别的所有期记录数据，然后根据制定类别取出（上传到服务器的是 ‘类别+该用户记录’）
		String type = datatype;
		// For example, datatype "process" sends type "all", and when the reply is parsed only the
		// yg_buy_single_record_process array is read. Any other datatype is sent unchanged.
		if("announce".equals(datatype) || "process".equals(datatype) || "over".equals(datatype)){
			type = "all";
		}
		
		// The act string sent to the server as the record status.
		String status = listener.getAct();
		// With update false and a cached reply, the reply is parsed. Otherwise a network request
		// is made, and its success callback comes back here with update false.
		if(!update && myApp.getProtocol().fetchYgRecordInfo() !=null){
			
			JSONObject rootJson = myApp.getProtocol().fetchYgRecordInfo();
			YgRecordBean ygRecordBean = null;
			List<YgRecordBean> ygRecordList = new ArrayList<YgRecordBean>();
			List<String> announ_list = new ArrayList<String>();
			if(rootJson != null)
			{
				// A res_code other than 1 shows res_msg as a toast and leaves the rows unchanged.
				if(1 != rootJson.optInt("res_code"))
				{
					myApp.showToastInfo(rootJson.optString("res_msg"));
				}
				else
				{
					try {
						JSONArray yg_record_array = null;
						JSONObject o = null;
						Gson gson = new Gson();
						// For single records the array key is chosen by datatype. For any other
						// datatype no array is read, setData gets an empty list, and on page 1
						// that empties the rows. Gson maps each element to YgRecordBean by field
						// name.
						if(listener.getAct().equals("yg_buy_single_record")){
							if("announce".equals(datatype)){
								 yg_record_array = rootJson.getJSONArray("yg_buy_single_record_announce");
									for (int i = 0; i< yg_record_array.length(); i++) {
										ygRecordBean = gson.fromJson(yg_record_array.get(i).toString(),YgRecordBean.class);
										ygRecordList.add(ygRecordBean);
									}
							}else if("process".equals(datatype)){
								yg_record_array = rootJson.getJSONArray("yg_buy_single_record_process");
								for (int i = 0; i< yg_record_array.length(); i++) {
									ygRecordBean = gson.fromJson(yg_record_array.get(i).toString(),YgRecordBean.class);
									ygRecordList.add(ygRecordBean);
								}
							}else if("over".equals(datatype)){
								yg_record_array = rootJson.getJSONArray("yg_buy_single_record_over");
								for (int i = 0; i< yg_record_array.length(); i++) {
									ygRecordBean = gson.fromJson(yg_record_array.get(i).toString(),YgRecordBean.class);
									ygRecordList.add(ygRecordBean);
								}
							}
							
						}else if(listener.getAct().equals("yg_buy_multi_record")){
							yg_record_array = rootJson.getJSONArray("yg_buy_multi_record");
							for (int i = 0; i< yg_record_array.length(); i++) {
								ygRecordBean = gson.fromJson(yg_record_array.get(i).toString(),YgRecordBean.class);
								ygRecordList.add(ygRecordBean);
							}
						}else if(listener.getAct().equals("yg_old_announce_record")){
							
							// getLong throws JSONException if online_period is missing, and the
							// catch below then skips setData for the whole page.
							onLinePeriod = rootJson.getLong("online_period");
							// Pending stages are read only when the requested page, this local
							// parameter, is 1.
							if(page==1){//获取预开奖数组数据
								JSONArray pno_list = rootJson.getJSONArray("pno_list");
								if(pno_list!=null && !"".equals(pno_list)){
									for (int i = 0; i< pno_list.length(); i++) {
										announ_list.add(String.valueOf(pno_list.get(i)));
									}
								}
							}
							
							//所有infos
							yg_record_array = rootJson.getJSONArray("yg_old_announce_record");
								
							// Past-draw records are read field by field instead of with Gson. Any
							// missing field throws and abandons the whole page;
							// goods_announce_time is read as a long and user_buy as an int.
							for (int i = 0; i < yg_record_array.length(); i++) {
								o = (JSONObject) yg_record_array.get(i);
								String goods_announce_num = o.getString("goods_announce_num");
								Long goods_announce_time = o.getLong("goods_announce_time");
								String goods_announce_user_id = o.getString("goods_announce_user_id");
								String goods_announce_user_name = o.getString("goods_announce_user_name");
								String goods_announce_user_IP = o.getString("goods_announce_user_IP");
								String goods_id = o.getString("goods_id");
								String goods_stage = o.getString("goods_stage");
								// A non-numeric stage throws NumberFormatException, which the
								// catch below also handles. For example, stages "12", "15", "13"
								// leave period at 15 unless it was already higher.
								if(period < Long.valueOf(goods_stage)){
									period = Long.valueOf(goods_stage);
								}
								
								String goods_title = o.getString("goods_title");
								
								int user_buy = o.getInt("user_buy");
								String user_icon = o.getString("user_icon");
								ygRecordBean = new YgRecordBean();
								ygRecordBean.setGoods_announce_num(goods_announce_num);
								ygRecordBean.setGoods_announce_time(goods_announce_time);
								ygRecordBean.setGoods_announce_user_id(goods_announce_user_id);
								ygRecordBean.setGoods_announce_user_name(goods_announce_user_name);
								ygRecordBean.setUser_name(goods_announce_user_name);
								ygRecordBean.setGoods_id(goods_id);
								ygRecordBean.setGoods_stage(goods_stage);
								// Overwritten for each record, so it ends holding the last
								// record's goods id.
								goodsID = goods_id;
								ygRecordBean.setGoods_title(goods_title);
								ygRecordBean.setUser_buy(user_buy);
								ygRecordBean.setUser_icon(user_icon);
								ygRecordBean.setGoods_announce_user_IP(goods_announce_user_IP);
								ygRecordList.add(ygRecordBean);
							}
								// 将预开奖的期号添加到数据的前面
							if(page==1 && announ_list !=null && announ_list.size()>0){
									for(int i = 0 ;i< announ_list.size(); i++){
										ygRecordBean = new YgRecordBean();
										ygRecordBean.setGoods_stage(""+announ_list.get(i));
										ygRecordBean.setGoods_id(""+ goodsID);
										ygRecordList.add(0, ygRecordBean);
								}
							}
						}
						// Only past-draw pages pass pending stages on to setData.
						if(listener.getAct().equals("yg_old_announce_record"))
								{
									setData(announ_list, ygRecordList);
								}else{
									setData(null, ygRecordList);
								}
					} catch (Exception e1) {
						e1.printStackTrace();
					}

				}
			}
		}else{
			((MyActivity) context).showProgressDialog();
			// The progress dialog is shown before this request and hidden in the callback whatever
			// the outcome. stage_id, goods_id, user_id, the act as status, the mapped type and the
			// page are sent.
			myApp.getProtocol().requestYgRecordInfo(context, true, stage_id, goods_id, user_id, status, type,0.0,"",0L,0L, page, new MyHttpCache.ResultListener()
			{
				@Override
				public boolean OnResult(boolean isSucc,ResultListenerCodeEnum code)
				{
					((MyActivity) context).hideProgressDialog();
					
					// Ends the pull animation when a gesture started this request. The first load
					// from initView is not a pull.
					if(listView.isRefreshing())
					{
						listView.onRefreshComplete();
					}
					if(isSucc)
					{
						// Success re-enters with update false so the reply the protocol layer just
						// cached is parsed. The boolean returned reports the outcome to
						// MyHttpCache.
						refreshData(false,datatype,page);
						return true;
					}
					// If page n > 1 fails, the field goes back to n − 1 so the next pull-up
					// retries n; for example, field 3 with request 3 failing becomes 2. If a
					// pull-down has already reset the field to 1, it is left alone.
					if(page > 1 && RecordFragment.this.page == page)
						RecordFragment.this.page = page - 1;
					
					return false;
				}
				
			});
		}
		
	}
	
	
	/**
	 * Adapter over the fragment's list. It reads the fragment's bitmapUtils, goods_id and myApp,
	 * and several click handlers finish the host activity after starting another screen.
	 */
	public class RecordListAdapter extends BaseAdapter
	{
		private Context context = null;
		private List<YgRecordBean> list = null;
		private LayoutInflater inflater;
		private String act = null;
		private String datatype = null;
		/**
		 * The fragment's announcing_list. Row positions below its size are drawn as pending draws
		 * in the past-draw view.
		 */
		private List<String> announcingList = null;
		
		public RecordListAdapter(Context context, List<YgRecordBean> list,String act,String datatype, List<String> announcingList)
		{
			this.context = context;
			this.list = list;
			this.act = act;
			this.datatype=datatype;
			this.announcingList=announcingList;
			this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount()
		{
			return list.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		/**
		 * Holds the row's child views in the row tag so recycled rows skip the findViewById calls.
		 */
		private class ViewHolder
		{
			public RelativeLayout itemTopLayout;
			public LinearLayout record_all_layout;
			public TextView record_total_new;
			public TextView record_info6_new;
			private TextView record_button_buy_new;//夺宝按钮 
			public TextView record_remain_new;
			
			private LinearLayout express_area;//邮寄地址
			private TextView record_express_info;
			private TextView record_express_info_status;
			
			private TextView record_remain_joinTime;//参与时间
			public LinearLayout record_area;
			
			public CircleImageView  cnnounce_circleImage;
			public ImageView record_image;
			public ImageView record_image_area;
			public ImageView record_title_rightImg;
			
			
			
			public TextView record_status;
			public TextView record_title;
			public TextView title2;
			
			public TextView record_stage;
			public TextView record_addTime;
			public TextView record_info1;
			/**IP 地址 **/
			public TextView record_ip_address;
			
			public TextView record_info2;
			public TextView record_info3;
			public TextView record_info4;
			public TextView record_info5;
			public TextView record_info6;
			public ProgressBar record_progress;
			public LinearLayout record_sub_area_1;
			public LinearLayout record_kuaidi;
			public TextView record_have;
			public TextView record_total;
			public TextView record_remain;
			public LinearLayout record_sub_area_2;
			public TextView record_button_detail;
			public TextView record_button_buy;
			public TextView record_button_recv_ack;
			public TextView record_button_transport;
			public TextView record_button_activate;
			public TextView record_button_share;
			public LinearLayout share_area;
			public LinearLayout share_area_info;
			public ImageView share_icon;
			public TextView share_user;
			public TextView share_title;
			public TextView share_sub_title;
			public ImageView share_image1;
			public ImageView share_image2;
			public ImageView share_image3;
			public TextView share_time;
			public TextView share_discuss_cnt;
			
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view;
			ViewHolder holder;
			
			// A new row is inflated without a parent, which is what the lint suppression covers,
			// and its views are looked up once. A recycled row takes its holder back from the tag.
			if(convertView == null)
			{
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.act_record_item, null);
				holder.record_all_layout = (LinearLayout) view.findViewById(R.id.record_all_layout);
				holder.record_total_new = (TextView) view.findViewById(R.id.record_total_new);
				holder.record_info6_new = (TextView) view.findViewById(R.id.record_info6_new);
				holder.record_button_buy_new = (TextView) view.findViewById(R.id.record_button_buy_new);
				holder.record_remain_new = (TextView) view.findViewById(R.id.record_remain_new);
				
				holder.express_area = (LinearLayout) view.findViewById(R.id.express_area);
				holder.record_express_info = (TextView) view.findViewById(R.id.record_express_info);
				holder.record_express_info_status = (TextView) view.findViewById(R.id.record_express_info_status);
				
				holder.record_remain_joinTime = (TextView) view.findViewById(R.id.record_remain_joinTime);
				holder.record_area = (LinearLayout) view.findViewById(R.id.record_area);
				
				holder.record_image = (ImageView)view.findViewById(R.id.record_image);
				holder.record_image_area = (ImageView)view.findViewById(R.id.record_image_area);
				holder.record_title_rightImg = (ImageView)view.findViewById(R.id.record_title_rightImg);
				
				holder.cnnounce_circleImage = (CircleImageView)view.findViewById(R.id.announce_circle_image);
				
				
				holder.record_status = (TextView)view.findViewById(R.id.record_status);
				holder.record_title = (TextView)view.findViewById(R.id.record_title);
				holder.record_stage = (TextView)view.findViewById(R.id.record_stage);
				holder.record_addTime = (TextView)view.findViewById(R.id.record_addTime);
				holder.record_info1 = (TextView)view.findViewById(R.id.record_info1);
				holder.record_info2 = (TextView)view.findViewById(R.id.record_info2);
				holder.record_info3 = (TextView)view.findViewById(R.id.record_info3);
				holder.record_info4 = (TextView)view.findViewById(R.id.record_info4);
				holder.record_info5 = (TextView)view.findViewById(R.id.record_info5);
				holder.record_info6 = (TextView)view.findViewById(R.id.record_info6);
				holder.record_ip_address = (TextView) view.findViewById(R.id.record_ip_address);
				
				holder.record_progress = (ProgressBar)view.findViewById(R.id.record_progress);
				holder.record_sub_area_1 = (LinearLayout)view.findViewById(R.id.record_sub_area_1);
				holder.record_kuaidi = (LinearLayout)view.findViewById(R.id.record_kuaidi);
				holder.record_have = (TextView)view.findViewById(R.id.record_have);
				holder.record_total = (TextView)view.findViewById(R.id.record_total);
				holder.record_remain = (TextView)view.findViewById(R.id.record_remain);
				holder.record_sub_area_2 = (LinearLayout)view.findViewById(R.id.record_sub_area_2);
				holder.record_button_detail = (TextView)view.findViewById(R.id.record_button_detail);
				holder.record_button_buy = (TextView)view.findViewById(R.id.record_button_buy);
				holder.record_button_recv_ack = (TextView)view.findViewById(R.id.record_button_recv_ack);
				holder.record_button_transport = (TextView)view.findViewById(R.id.record_button_transport);
				holder.record_button_activate = (TextView)view.findViewById(R.id.record_button_activate);
				holder.record_button_share = (TextView)view.findViewById(R.id.record_button_share);
				holder.share_area = (LinearLayout)view.findViewById(R.id.share_area);
				holder.share_area_info = (LinearLayout)view.findViewById(R.id.share_area_info);
				holder.share_icon = (ImageView)view.findViewById(R.id.share_icon);
				holder.share_user = (TextView)view.findViewById(R.id.share_user);
				holder.share_title = (TextView)view.findViewById(R.id.share_title);
				holder.share_sub_title = (TextView)view.findViewById(R.id.share_sub_title);
				holder.share_image1 = (ImageView)view.findViewById(R.id.share_image1);
				holder.share_image2 = (ImageView)view.findViewById(R.id.share_image2);
				holder.share_image3 = (ImageView)view.findViewById(R.id.share_image3);
				holder.share_time = (TextView)view.findViewById(R.id.share_time);
				holder.share_discuss_cnt = (TextView)view.findViewById(R.id.share_discuss_cnt);
				holder.itemTopLayout = (RelativeLayout) view.findViewById(R.id.record_item_top_layout);
				holder.title2 = (TextView)view.findViewById(R.id.record_title2);
				view.setTag(holder);
			}
			else
			{
				view = convertView;
				holder = (ViewHolder)view.getTag();
			}
			
			//将所有view设置成可见
			holder.record_total_new.setVisibility(View.VISIBLE);
			holder.record_info6_new.setVisibility(View.VISIBLE);
			holder.record_button_buy_new.setVisibility(View.VISIBLE);
			holder.record_remain_new.setVisibility(View.VISIBLE);
			
			holder.express_area.setVisibility(View.VISIBLE);
			holder.record_express_info.setVisibility(View.VISIBLE);
			holder.record_express_info_status.setVisibility(View.VISIBLE);
			
			holder.record_area.setVisibility(View.VISIBLE);
			holder.record_image.setVisibility(View.VISIBLE);
			holder.record_status.setVisibility(View.VISIBLE);
			holder.record_title.setVisibility(View.VISIBLE);
			holder.record_info1.setVisibility(View.VISIBLE);
			holder.record_info2.setVisibility(View.VISIBLE);
			holder.record_info3.setVisibility(View.VISIBLE);
			holder.record_info4.setVisibility(View.VISIBLE);
			holder.record_info5.setVisibility(View.VISIBLE);
			holder.record_info6.setVisibility(View.VISIBLE);
			holder.record_progress.setVisibility(View.VISIBLE);
			holder.record_sub_area_1.setVisibility(View.VISIBLE);
			holder.record_kuaidi.setVisibility(View.VISIBLE);
			holder.record_have.setVisibility(View.VISIBLE);
			holder.record_total.setVisibility(View.VISIBLE);
			holder.record_remain.setVisibility(View.VISIBLE);
			holder.record_sub_area_2.setVisibility(View.VISIBLE);
			holder.record_button_detail.setVisibility(View.VISIBLE);
			holder.record_button_buy.setVisibility(View.VISIBLE);
			holder.record_button_recv_ack.setVisibility(View.VISIBLE);
			holder.record_button_transport.setVisibility(View.VISIBLE);
			holder.record_button_activate.setVisibility(View.VISIBLE);
			holder.record_button_share.setVisibility(View.VISIBLE);
			holder.share_area_info.setVisibility(View.VISIBLE);
			holder.share_area.setVisibility(View.VISIBLE);
			holder.share_icon.setVisibility(View.VISIBLE);
			holder.share_user.setVisibility(View.VISIBLE);
			holder.share_title.setVisibility(View.VISIBLE);
			holder.share_sub_title.setVisibility(View.VISIBLE);
			holder.share_image1.setVisibility(View.VISIBLE);
			holder.share_image2.setVisibility(View.VISIBLE);
			holder.share_image3.setVisibility(View.VISIBLE);
			holder.share_time.setVisibility(View.VISIBLE);
			holder.share_discuss_cnt.setVisibility(View.VISIBLE);
			
			
			// Final so the click listeners below can capture it.
			final YgRecordBean recordBean = list.get(position);
			
			// act is the value listener.getAct() returned when the adapter was built. An act
			// matching none of the three branches leaves the reset views visible with no data
			// bound for this item.
			if(act.equals("yg_buy_single_record")){
				
				holder.record_addTime.setVisibility(View.GONE);
				holder.express_area.setVisibility(View.GONE);
				holder.record_status.setVisibility(View.GONE);
				holder.share_area.setVisibility(View.GONE);
				
				// Shows the first entry of the goods image list.
				bitmapUtils.display(holder.record_image,recordBean.getGoods_image().get(0));
				
				holder.record_image.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						
						// Falls back to the fragment's goods_id when the record has none. For
						// "over" items it also passes orderby announce_time and curStatus 1. The
						// host activity is finished after launch.
						Intent intent = new Intent(context, GoodsDetailAct.class);
						
						if(recordBean.getGoods_id() != null && !recordBean.getGoods_id().equals(""))
							intent.putExtra("current_goods_id", recordBean.getGoods_id());
						else
							intent.putExtra("current_goods_id", goods_id);
						
						intent.putExtra("current_stage_id", recordBean.getGoods_stage());
						if(datatype.equals("over")){
							intent.putExtra("orderby", "announce_time");
							intent.putExtra("curStatus", 1);
						}
							
						startActivity(intent);
						getActivity().finish();
					}
				});
				
				// is_speed is a string, and only exactly "true" shows the badge.
				if(recordBean.getIs_speed()!=null && recordBean.getIs_speed().equals("true")){
					holder.record_image_area.setVisibility(View.VISIBLE);
					holder.record_image_area.setImageResource(R.drawable.buy_jisu_area);
				}else{
					holder.record_image_area.setVisibility(View.GONE);
				}
				
				holder.record_stage.setText("期号："+recordBean.getGoods_stage());
				holder.record_stage.setVisibility(View.VISIBLE);
				if(datatype.equals("process") || datatype.equals("announce")){
					if(datatype.equals("process")){
						
						holder.record_status.setText("进行中");
					}else if(datatype.equals("announce")){
						
						holder.record_status.setText("揭晓中");
					}
					holder.record_title.setText(recordBean.getGoods_title());
					
					holder.record_info1.setVisibility(View.GONE);
					holder.record_info2.setVisibility(View.GONE);
					holder.record_info3.setVisibility(View.GONE);
					holder.record_info4.setVisibility(View.GONE);
					holder.record_info5.setVisibility(View.GONE);
					
					holder.record_info6.setText(Html.fromHtml("本期夺宝："+"<font color=\"#0084ff\">"+recordBean.getUser_buy()+"</font>"+"人次"));
					holder.record_info6.setVisibility(View.VISIBLE);
					
					// The percentage of goods_have over goods_total, computed in doubles and
					// truncated. 250/500 gives 50, while 3/500 gives 0.6, truncated to 0, so the
					// branch below draws 1 to show that something was bought. A total of 0 gives
					// an infinite or NaN quotient, which intValue turns into Integer.MAX_VALUE or
					// 0.
					int progress = (Double.valueOf(((Integer.valueOf(recordBean.getGoods_have())).doubleValue() / (Integer.valueOf(recordBean.getGoods_total()).doubleValue())) * 100).intValue());
					if(progress == 0 && recordBean.getGoods_have() > 0){
						holder.record_progress.setProgress(1);
					}else{
						holder.record_progress.setProgress(progress);
					}
					holder.record_have.setText(""+recordBean.getGoods_have());
					holder.record_total.setText(""+recordBean.getGoods_total());
					holder.record_remain.setText(""+recordBean.getGoods_remain());
					
					holder.record_button_detail.setVisibility(View.GONE);
					holder.record_kuaidi.setVisibility(View.GONE);
					holder.record_info6_new.setVisibility(View.GONE);
					
					// If reading the logged-in user throws, the login screen is opened and the row
					// carries on with no user, which hides both buy buttons.
					UserBean userInfoVo = null;
					try{
						userInfoVo = myApp.getUseInfoVo();
					}catch(Exception e){
						Intent intent = new Intent();
						intent.setClass(context, UserLoginAct.class);
						intent.putExtra("select", "user");
						startActivity(intent);
						e.printStackTrace();
					}
					
					if(userInfoVo != null){
						// The follow-buy button appears only when the record's user id matches the
						// logged-in user and btn_genmai_showing is 1. Its click opens goods detail
						// with the record's user id and finishes the host activity.
						if(userInfoVo.getUserId().equals(recordBean.getUser_id())){
							if(recordBean.getBtn_genmai_showing() == 1){//是否显示跟买按钮   1表示显示
								holder.record_button_buy.setVisibility(View.GONE);
								holder.record_button_buy_new.setVisibility(View.VISIBLE);
								
								holder.record_button_buy_new.setOnClickListener(new View.OnClickListener()
								{
									
									@Override
									public void onClick(View v)
									{
										Intent intent = new Intent(context, GoodsDetailAct.class);
										
										if(recordBean.getGoods_id() != null && !recordBean.getGoods_id().equals("")){
											intent.putExtra("current_goods_id", recordBean.getGoods_id());
										}else{
											intent.putExtra("current_goods_id", goods_id);
										}
										
										intent.putExtra("current_stage_id", recordBean.getGoods_stage());
										intent.putExtra("current_user_id", recordBean.getUser_id());
										
										startActivity(intent);
										getActivity().finish();
									}
								});
							} else {
								holder.record_button_buy_new.setVisibility(View.GONE);
								holder.record_button_buy.setVisibility(View.GONE);
							}
							
						}else{
							holder.record_button_buy.setVisibility(View.GONE);
							holder.record_button_buy_new.setVisibility(View.GONE);
						}
						
					}else{
						holder.record_button_buy.setVisibility(View.GONE);
						holder.record_button_buy_new.setVisibility(View.GONE);
					}
					
					// The announce state overrides the choice above: both buy buttons are hidden
					// and a blue announcing label is shown instead.
					if(datatype.equals("announce")){
						holder.record_button_buy.setVisibility(View.GONE);
						holder.record_info6_new.setText(Html.fromHtml("<font color=\"#0084ff\">正在揭晓</font>"));
						holder.record_info6_new.setVisibility(View.VISIBLE);
						holder.record_button_buy_new.setVisibility(View.GONE);
					}
					holder.record_button_recv_ack.setVisibility(View.GONE);
					holder.record_button_transport.setVisibility(View.GONE);
					holder.record_button_activate.setVisibility(View.GONE);
					holder.record_button_share.setVisibility(View.GONE);
					holder.record_kuaidi.setVisibility(View.GONE);
					holder.record_sub_area_1.setVisibility(View.GONE);
					
					holder.record_total_new.setText("总需  "+recordBean.getGoods_total());
					holder.record_remain_new.setText("剩余  "+recordBean.getGoods_remain());
					
				}else{
					// Any datatype other than process or announce, such as "over", is drawn as a
					// finished draw with the winner, the lucky number and the announce time.
					holder.record_status.setText("已揭晓");
					holder.record_title.setText(Html.fromHtml(recordBean.getGoods_title()));
					holder.record_info1.setText(Html.fromHtml("本期夺宝 :"+"<font color=\"#0084ff\">"+recordBean.getUser_buy()+"</font>"+"人次"));
					holder.record_info2.setText("获得者 : "+recordBean.getGoods_announce_user_name()+"(本期参与"+recordBean.getGoods_announce_user_buy()+"人次)");
					holder.record_info3.setText(Html.fromHtml("幸运号码 :"+"<font color=\"#0084ff\">"+recordBean.getGoods_announce_num()+"</font>"));
					// goods_announce_time is treated as epoch milliseconds and formatted in the
					// device's default time zone.
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					holder.record_info4.setText("揭晓时间 : "+sf.format(new Date(recordBean.getGoods_announce_time())));
					
					holder.record_info5.setVisibility(View.GONE);
					holder.record_info6.setVisibility(View.GONE);
					holder.record_progress.setVisibility(View.GONE);
					holder.record_sub_area_1.setVisibility(View.GONE);
					holder.record_sub_area_2.setVisibility(View.GONE);
					holder.record_button_share.setVisibility(View.GONE);
					holder.record_kuaidi.setVisibility(View.GONE);
					holder.record_button_buy_new.setVisibility(View.GONE);
					holder.record_total_new.setVisibility(View.GONE);
					holder.record_remain_new.setVisibility(View.GONE);
					holder.record_info6_new.setVisibility(View.GONE);
					
				}
			}else if(act.equals("yg_buy_multi_record")){
				
				// Multi-period rows never show the newer total, remaining or buy views, nor the
				// share area.
				holder.record_addTime.setVisibility(View.GONE);
				holder.express_area.setVisibility(View.GONE);
				holder.record_button_buy_new.setVisibility(View.GONE);
				holder.record_total_new.setVisibility(View.GONE);
				holder.record_remain_new.setVisibility(View.GONE);
				holder.record_info6_new.setVisibility(View.GONE);
				holder.share_area.setVisibility(View.GONE);
				
				bitmapUtils.display(holder.record_image,recordBean.getGoods_image().get(0));
				
				holder.record_image.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						
						Intent intent = new Intent(context, GoodsDetailAct.class);
						
						if(recordBean.getGoods_id() != null && !recordBean.getGoods_id().equals(""))
							intent.putExtra("current_goods_id", recordBean.getGoods_id());
						else
							intent.putExtra("current_goods_id", goods_id);
						
						intent.putExtra("current_stage_id", recordBean.getGoods_stage());
						
						startActivity(intent);
						getActivity().finish();
					}
				});
				
				if(recordBean.getIs_speed()!=null && recordBean.getIs_speed().equals("true")){
					holder.record_image_area.setVisibility(View.VISIBLE);
					holder.record_image_area.setImageResource(R.drawable.buy_jisu_area);
				}else{
					holder.record_image_area.setVisibility(View.GONE);
				}
				
				
				
				holder.record_status.setVisibility(View.GONE);
				holder.record_title.setText(Html.fromHtml(recordBean.getGoods_title()));
				holder.record_info1.setText("总需："+recordBean.getGoods_total()+"人次");
				holder.record_info2.setText(Html.fromHtml("参与人次："+"<font color=\"#0084ff\">"+recordBean.getUser_buy()+"</font>"+"人次"));
				// Shows the values of goods_period_yet and user_stage_multi joined by a slash, for
				// example 3/10.
				holder.record_info3.setText(Html.fromHtml("参与期数："+"<font color=\"#0084ff\">"+recordBean.getGoods_period_yet()+"/"+recordBean.getUser_stage_multi()+"</font>"+"期"));
				holder.record_info4.setVisibility(View.GONE);
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				holder.record_info6.setText(Html.fromHtml("退款期数："+ "<font color=\"#0084ff\">"+recordBean.getGoods_back_period()+"</font>"+"期"));
				
				
				// user_time is treated as epoch milliseconds.
				holder.record_remain_joinTime.setText("参与时间："+sf.format(new Date(recordBean.getUser_time())));
				holder.record_remain_joinTime.setVisibility(View.VISIBLE);
				holder.record_info6.setVisibility(View.VISIBLE);
				holder.record_progress.setVisibility(View.GONE);
				holder.record_sub_area_1.setVisibility(View.GONE);
				holder.record_kuaidi.setVisibility(View.GONE);
				
				// The detail button stays visible. It passes the per-period list cast to
				// Serializable, which throws ClassCastException at runtime if that object is not
				// Serializable, plus the whole bean.
				holder.record_button_detail.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View clickedView)
					{
						Intent intent = new Intent(context, RecordDetailMultiAct.class);
						intent.putExtra("user_buy_multi", (Serializable) recordBean.getUser_buy_multi());
						intent.putExtra("multi_goods", recordBean);//传递对象
						startActivity(intent);
					}
				});
				
				
				holder.record_button_buy.setVisibility(View.GONE);
				holder.record_button_recv_ack.setVisibility(View.GONE);
				holder.record_button_transport.setVisibility(View.GONE);
				holder.record_button_activate.setVisibility(View.GONE);
				holder.record_button_share.setVisibility(View.GONE);
			}else if(act.equals("yg_old_announce_record")){
				// Past-draw rows use the round avatar, the IP line and the top header instead of
				// the product image and title.
				holder.express_area.setVisibility(View.GONE);
				holder.record_remain_new.setVisibility(View.GONE);
				holder.record_total_new.setVisibility(View.GONE);
				holder.record_button_buy_new.setVisibility(View.GONE);
				holder.record_info6_new.setVisibility(View.GONE);
				
				holder.record_image.setVisibility(View.GONE);
				holder.cnnounce_circleImage.setVisibility(View.VISIBLE);
				holder.record_ip_address.setVisibility(View.VISIBLE);
				holder.record_title_rightImg.setVisibility(View.VISIBLE);
				holder.itemTopLayout.setVisibility(View.VISIBLE);
				holder.record_title.setVisibility(View.GONE);
				holder.share_area.setVisibility(View.GONE);
				
				//设置预开奖数据（同时将部分view隐藏）
				if(announcingList !=null && announcingList.size()>0 && announcingList.size()>position){
					holder.cnnounce_circleImage.setVisibility(View.GONE);
					holder.record_title_rightImg.setVisibility(View.GONE);
					holder.record_area.setVisibility(View.GONE);
					holder.record_info1.setVisibility(View.GONE);
					holder.record_ip_address.setVisibility(View.GONE);
					holder.record_info3.setVisibility(View.GONE);
					holder.record_info4.setVisibility(View.GONE);
					
					try {
						holder.title2.setText(Html.fromHtml("期号：" +announcingList.get(position)+"     <font color=#0084ff>请稍后，正在揭晓中...</font>"));
					} catch (Exception e) {
					e.printStackTrace();
					}
					
					// Opens goods detail for the pending stage. Unlike the single and multi
					// branches, the host activity is not finished.
					holder.title2.setOnClickListener(new View.OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							Intent intent = new Intent(context, GoodsDetailAct.class);
							
							if(recordBean.getGoods_id() != null && !recordBean.getGoods_id().equals(""))
								intent.putExtra("current_goods_id", recordBean.getGoods_id());
							else
								intent.putExtra("current_goods_id", goods_id);
							
							intent.putExtra("current_stage_id",announcingList.get(position));
							startActivity(intent);
						}
					});
					
				}else{
					
					// Opens goods detail for this record's stage and keeps the host activity.
					holder.itemTopLayout.setOnClickListener(new View.OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							Intent intent = new Intent(context, GoodsDetailAct.class);
							
							if(recordBean.getGoods_id() != null && !recordBean.getGoods_id().equals(""))
								intent.putExtra("current_goods_id", recordBean.getGoods_id());
							else
								intent.putExtra("current_goods_id", goods_id);
							
							intent.putExtra("current_stage_id", recordBean.getGoods_stage());
							startActivity(intent);
							
						}
					});
					
					// The avatar is loaded from the winner's user_icon.
					bitmapUtils.display(holder.cnnounce_circleImage,recordBean.getUser_icon());
					
					holder.cnnounce_circleImage.setOnClickListener(new View.OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							
							// If the winner is the logged-in user, it opens the main screen's user
							// tab, reusing an existing instance through SINGLE_TOP and CLEAR_TOP.
							// Anyone else, or no logged-in user, gets the participation screen
							// with the winner's id, icon, name, degree and mobile, and the host
							// activity finishes.
							UserBean userBean = myApp.getUseInfoVo();
							
							if(userBean != null)
							{
								if(userBean.getUserId().equals(recordBean.getGoods_announce_user_id()))
								{
									Intent intent = new Intent(context, MainAct2.class);
									intent.putExtra("fragment", "user");
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								} else {
									Intent intent = new Intent(context, UserParticipateAct.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("userId", recordBean.getGoods_announce_user_id());//期显示用户ID
									intent.putExtra("userImage", recordBean.getUser_icon());
									intent.putExtra("userNickName", recordBean.getUser_name());//用户昵称
									intent.putExtra("userDegree", recordBean.getGoods_announce_user_degree());
									intent.putExtra("userMobile", recordBean.getGoods_announce_user_mobile());
									startActivity(intent);
									getActivity().finish();
								}
							}
							else
							{
								Intent intent = new Intent(context, UserParticipateAct.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("userId", recordBean.getGoods_announce_user_id());//期显示用户ID
								intent.putExtra("userImage", recordBean.getUser_icon());
								intent.putExtra("userNickName", recordBean.getUser_name());//用户昵称
								intent.putExtra("userDegree", recordBean.getGoods_announce_user_degree());
								intent.putExtra("userMobile", recordBean.getGoods_announce_user_mobile());
								startActivity(intent);
								getActivity().finish();
							}
							
							
						}
					});
					
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					holder.title2.setText("期号："+recordBean.getGoods_stage());
					// The boxed announce time goes through Long.valueOf and is formatted like the
					// other dates here.
					holder.record_addTime.setText("揭晓时间："+sf.format(new Date(Long.valueOf(recordBean.getGoods_announce_time()))));
					
					holder.record_addTime.setVisibility(View.VISIBLE);
					holder.record_info1.setText(Html.fromHtml("获 奖 者："+"<font color=#0084ff>" + recordBean.getUser_name()+"</font>"));
					holder.record_ip_address.setText("IP 地 址："+recordBean.getGoods_announce_user_IP());
					holder.record_info3.setText(Html.fromHtml("幸运号码："+"<font color=#0084ff>" + recordBean.getGoods_announce_num()+"</font>"));
					holder.record_info4.setText(Html.fromHtml("本期参与："+"<font color=#0084ff>" + recordBean.getUser_buy()+"</font>"+"人次"));
					
				}
				
				
				// Hidden for both pending and finished past-draw rows, after the branch above has
				// set the rest.
				holder.record_status.setVisibility(View.GONE);
				holder.record_info2.setVisibility(View.GONE);
				holder.record_info5.setVisibility(View.GONE);
				holder.record_info6.setVisibility(View.GONE);
				holder.record_progress.setVisibility(View.GONE);
				holder.record_sub_area_1.setVisibility(View.GONE);
				holder.record_kuaidi.setVisibility(View.GONE);
				holder.record_sub_area_2.setVisibility(View.GONE);
				holder.record_button_share.setVisibility(View.GONE);
			}
			
			return view;
		}
		
	}

}
