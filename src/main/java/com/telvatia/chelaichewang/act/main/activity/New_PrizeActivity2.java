/*
 * Shows the current user's prize records in a pull-to-refresh list, with two radio tabs that
 * switch between one-yuan-purchase records and circle records. Each load runs in two phases
 * through myApp's protocol. A request with update true fetches a page, and its callback calls the
 * same refresh method again with update false; that second call reads the cached JSON, turns each
 * record's embedded address string into an AddressBean, and passes the list to setListData or
 * setQuanZiListData. Both tabs share the page field: tab switches and pull-down reset it to 1,
 * pull-up increments it, and a failed request steps it back. Rows offer address confirmation,
 * receipt confirmation and share actions, and the screens they open reload page 1 when they
 * return.
 */
package com.telvatia.chelaichewang.act.main.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telvatia.chelaichewang.DialogGetter;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.goods.GoodsDetailAct;
import com.telvatia.chelaichewang.act.main.activity.quanzi.QuanZiPrizeAdapter;
import com.telvatia.chelaichewang.act.user.UserInfoAddressAct;
import com.telvatia.chelaichewang.act.user.UserInfoAddressAddAct;
import com.telvatia.chelaichewang.bean.AddressBean;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.PrizeBean;
import com.telvatia.chelaichewang.bean.PrizeShareBean;
import com.telvatia.chelaichewang.bean.QuanZiBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.view.EmptyList_Layout_New;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the checked-change listener of both tab radio buttons, so every tab switch
 * goes through onCheckedChanged.
 */
public class New_PrizeActivity2 extends MyActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Holds the activity as a Context that the anonymous listeners and protocol callbacks below
     * can pass on without qualifying this.
     */
    private Context context = this;
    PullToRefreshListView listView;
    MyListAdapter listAdapter;
    /**
     * Comes from the "current_user_id" extra and is sent with the prize list, address confirmation
     * and receipt confirmation requests.
     */
    String userID;
    BitmapUtils bitmapUtils;
    /**
     * Backs listAdapter. On page 1, setListData swaps this field for a new ArrayList and hands the
     * new list to the adapter with setList, so the adapter and this field keep pointing at the
     * same list.
     */
    private List<PrizeBean> prizeBeanList = new ArrayList();

    /**
     * Gathers circle records across pages; the whole gathered list, not just the newest page, goes
     * to quanZiAdapter.
     */
    private List<QuanZiBean> quanziBeanList = new ArrayList<>();
    /**
     * Together with goods_stage_pos, this is set to the tapped row's goods id and stage just
     * before an address screen opens, and stays -1 until a row is tapped.
     */
    int goods_pos = -1;
    long goods_stage_pos = -1;
    /**
     * Kept in a field so the address confirmation callback can dismiss the dialog after the server
     * accepts the address.
     */
    private Dialog dialogConfirmAddress;

    QuanZiPrizeAdapter quanZiAdapter;
    /**
     * One-based page number shared by both tabs; each refresh callback lowers it again after a
     * failed request for a page above 1.
     */
    int page = 1;
    private boolean isShowTab = true; //是否显示多tab切换
    private boolean isYGgoods = true; //圈子与一元购商品之间的切换

    private RadioGroup prize_record_radioGroup;   //圈子&一元购 切换Tab
    private RadioButton prize_record_radioBut;
    private RadioButton prize_circle_radioBut;

    /**
     * Assigned in onCreate and set to null in onDestroy, so any screen that posts to it has to
     * check for null first.
     */
    public static Handler closePrizeHandler;

    public static Handler sharePrizeHandler;

    /**
     * The WeChat share dialog opened most recently; each share result that sharePrizeHandler
     * receives dismisses it if it is still showing.
     */
    ShareWXAct shareAct;
    /**
     * Written when the share dialog opens and never cleared, so a later success message reports
     * the goods last shared.
     */
    private String shareGoodsId, shareGoodsStage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any request is made, because every protocol call below sends this id; it is
        // null when the extra is missing.
        this.userID = getIntent().getStringExtra("current_user_id");
        this.setContentView(R.layout.activity_prize_new);
        initBarView();

        // initTab has to run before the first load, because it creates listView, and the refresh
        // callbacks call isRefreshing and onRefreshComplete on it.
        prize_record_radioGroup= (RadioGroup) findViewById(R.id.prize_record_radioGroup);

        if(isShowTab){
            initTab();
        }else {
            prize_record_radioGroup.setVisibility(View.GONE);
        }

        // Disk caching is turned off, and the same placeholder drawable is shown while an image
        // loads and when it fails.
        bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);

        // Static so that other screens can post to it; closePrize closes this screen.
        closePrizeHandler=new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only Code.closePrize is handled; other message codes are ignored.
                switch (msg.what){
                    case Code.closePrize:
                        finish();
                        break;
                }
            }
        };

        // Static so that the WeChat share result from another screen reaches this activity.
        // Refuse, cancel and fail only close the share dialog and log; success also reports the
        // share to the server.
        sharePrizeHandler =new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case Code.WX_SHARE_FAIL:  //邀请好友页面微信分享失败
                        // Each of the four results dismisses the share dialog only while it is
                        // still showing, so a result that arrives after the user has closed it
                        // does nothing to the dialog.
                        if(shareAct!=null && shareAct.isShowing()){
                            shareAct.dismiss();
                        }
                        Log.e("分享结果","邀请好友页面微信分享失败");
                        break;
                    case Code.WX_SHARE_CANCLE:  //邀请好友页面微信分享取消
                        if(shareAct!=null && shareAct.isShowing()){
                            shareAct.dismiss();
                        }
                        Log.e("分享结果","邀请好友页面微信分享取消");
                        break;
                    case Code.WX_SHARE_REFUSE://邀请好友页面微信分享拒绝
                        if(shareAct!=null && shareAct.isShowing()){
                            shareAct.dismiss();
                        }
                        Log.e("分享结果","邀请好友页面微信分享拒绝");
                        break;
                    case Code.WX_SHARE_SUCCESS: //邀请好友页面微信分享成功
                        if(shareAct!=null && shareAct.isShowing()){
                            shareAct.dismiss();
                        }
                        // The success report needs both a goods id and a stage that are non-null
                        // and non-empty; if a share dialog was never opened from this screen, both
                        // are still null and nothing is sent.
                        if(shareGoodsId!=null && !"".equals(shareGoodsId) && shareGoodsStage!=null &&
                                !"".equals(shareGoodsStage)){
                            requestShareStatus(shareGoodsId,shareGoodsStage);
                        }
                        break;
                }
            }
        };

        // isYGgoods starts as true, so on first launch the one-yuan-purchase tab loads page 1.
        if(isYGgoods){
            refreshData(true, "yg_win_record","isAll",page);
        }else {
            refreshQuanZiWinRecordsData(true,page);
        }
    }
    /**
     * Both buttons report to the same listener, and onCheckedChanged tells them apart by view id.
     */
    private  void initTab(){
        prize_record_radioBut= (RadioButton) findViewById(R.id.prize_record_radioBut);
        prize_circle_radioBut= (RadioButton) findViewById(R.id.prize_circle_radioBut);

        prize_record_radioBut.setOnCheckedChangeListener(this);
        prize_circle_radioBut.setOnCheckedChangeListener(this);

        initListView();
    }

    /**
     * Mode.BOTH turns on both gestures: pull-down reloads from page 1 and pull-up fetches the next
     * page.
     */
    private void initListView(){
        listView = (PullToRefreshListView) this.findViewById(R.id.newPrizeActivity_listView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);

        EmptyList_Layout_New emptyView = new EmptyList_Layout_New(this);
        emptyView.setData(R.drawable.nodata_prize_log,new String[]{"幸运女神暂未光顾，继续加油哦！","立即夺宝"},myApp.getLike_goods_list(),null,null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // The empty view starts hidden. It is added to the list's parent because setEmptyView only
        // toggles the visibility of a view that is already in the layout.
        emptyView.setVisibility(View.GONE);

        ((ViewGroup)listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);

        // Pull-down goes through setInit, which clears and reloads the current tab. Pull-up raises
        // page before requesting, so from page 2 it asks for page 3; if that fails, the callback
        // puts page back to 2.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                setInit(isYGgoods);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                page++;
                if(isYGgoods){
                    refreshData(true, "yg_win_record","isAll",page);
                }else {
                    refreshQuanZiWinRecordsData(true,page);
                }
            }
        });
        // Each adapter is built once here and then swapped onto the list by setInit, so switching
        // tabs reuses them.
        listAdapter = new MyListAdapter(context, prizeBeanList);
        quanZiAdapter=new QuanZiPrizeAdapter(context, this);
        setInit(isYGgoods);
    }
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			switch(buttonView.getId()){
				case R.id.prize_record_radioBut:
					isYGgoods=true;
					setInit(isYGgoods);
					break;
				case R.id.prize_circle_radioBut:
					isYGgoods=false;
					setInit(isYGgoods);
					break;
			}
		}
	}

	/**
	 * Resets page to 1, empties both record lists, attaches the chosen tab's adapter and requests
	 * page 1. For example, switching from circle page 3 back to the purchase tab gives page 1, an
	 * empty prize list, listAdapter attached, and a request for page 1.
	 */
	public void setInit(boolean isYgGoods){
		if(isYgGoods){
			page=1;
			prizeBeanList.clear();
			quanziBeanList.clear();
			// listAdapter still holds the same list object as prizeBeanList, so the clear above
			// empties its rows until the new response arrives.
			listView.setAdapter(listAdapter);
			refreshData(true, "yg_win_record","isAll",page);
		}else{
			page=1;
			prizeBeanList.clear();
			quanziBeanList.clear();
			quanZiAdapter.clear();
			listView.setAdapter(quanZiAdapter);
			quanZiAdapter.notifyDataSetChanged();
			refreshQuanZiWinRecordsData(true,page);
		}
	}

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(closePrizeHandler!=null){
            closePrizeHandler.removeCallbacksAndMessages(null);
            closePrizeHandler=null;
        }
        if(sharePrizeHandler!=null){
            sharePrizeHandler.removeCallbacksAndMessages(null);
            sharePrizeHandler=null;
        }
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    if (resultCode == Activity.RESULT_OK && requestCode==110) {
            if(listAdapter!=null){
                page=1;
                if(isYGgoods){
                    refreshData(true, "yg_win_record","isAll",page);
                }else{
                   refreshQuanZiWinRecordsData(true,page);
                }
	    	}
	    }else if(requestCode==10011){
            if(listAdapter!=null){
                page=1;
                if(isYGgoods){
                    refreshData(true, "yg_win_record","isAll",page);
                }else{
                   refreshQuanZiWinRecordsData(true,page);
                }
	    	}
	    }else if(requestCode==10012){
            if(listAdapter!=null){
                page=1;
                if(isYGgoods){
                    refreshData(true, "yg_win_record","isAll",page);
                }else{
                   refreshQuanZiWinRecordsData(true,page);
                }
	    	}
	    }else if(requestCode==10013){
            if(listAdapter!=null){
                page=1;
                if(isYGgoods){
                    refreshData(true, "yg_win_record","isAll",page);
                }else{
                   refreshQuanZiWinRecordsData(true,page);
                }
	    	}
	    }

	}

    @Override
    protected void onResume() {
        super.onResume();
    }
	/*
	 * 设置actionbar中控件显示
	 */
    public void initBarView(){
    	// Sets the bar title to the prize-record heading and makes the left button close this
    	// screen.
    	TextView head_mid_tv = (TextView)findViewById(R.id.actionbar_tv_name);
    	head_mid_tv.setText("中奖记录");
    	
    	Button head_left_but=(Button)findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		head_left_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	      
    }
    
    /**
     * The page parameter hides the field of the same name: the callback changes the field through
     * New_PrizeActivity2.this.page, while the parse call passes the parameter on. Status and
     * sub_status go to the request, but parsing always reads the fixed key yg_win_record_isAll,
     * which matches the values every caller passes.
     */
    private void refreshData(boolean update, String status,String sub_status,int page){
        JSONObject rootJson;
        // The request branch also runs whenever nothing is cached, so the follow-up call with
        // update false reaches the parsing branch only once the protocol has stored a response.
        if (update || myApp.getProtocol().fetchPrizeInfo() == null) {
            this.showProgressDialog();
            myApp.getProtocol().requestPrizeInfo(context, update,"", userID,status,sub_status,page, new MyHttpCache.ResultListener() {
                @Override
                public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                    New_PrizeActivity2.this.hideProgressDialog();
                    // Only a pull gesture puts the list into refreshing, so loads started by
                    // setInit, a tab switch or a returning screen skip onRefreshComplete.
                    if(listView.isRefreshing())
                        listView.onRefreshComplete(); //停止刷新
                    // Stepping the page back means the next pull-up asks for the same page again,
                    // instead of skipping one that never loaded.
                    if (!isSucc && New_PrizeActivity2.this.page > 1) {
                        New_PrizeActivity2.this.page--;
                    }
                    if (isSucc == true) {
                        refreshData(false, status,sub_status,page);
                        return true;
                    }
                    return false;
                }
            });
        } else if ((rootJson = myApp.getProtocol().fetchPrizeInfo()) != null) {
            // A res_code other than 1 shows res_msg as a toast and leaves the list as it was.
            if (1 != rootJson.optInt("res_code")) {
                myApp.showToastInfo(rootJson.optString("res_msg"));
                return;
            } else {
                try {
                	//json转list
                	JSONArray jsonString=new JSONArray(rootJson.optString("yg_win_record_isAll"));
                	List<PrizeBean> prizeBeanList=com.alibaba.fastjson.JSONArray.parseArray
                			(jsonString.toString(),PrizeBean.class);
                	for (int i = 0; i < prizeBeanList.size(); i++) {
                		PrizeBean prizeBean=prizeBeanList.get(i);

                		// getString throws when a record has no address key, and the catch below
                		// then drops the whole page, not just that record.
                		String address = jsonString.getJSONObject(i).getString("address");
                		AddressBean prizeaddress = new AddressBean();

                		// An empty address still gets an empty AddressBean, so getView can call
                		// getAddressO() on every record without it being null.
                		if(address.equals("")||address==null){
                			prizeBean.setAddressO(prizeaddress);
                		}else{
                            // Server keys map to bean fields: consignee to name, mobile to phone,
                            // street to detail, plus the Alipay account, Alipay name, recharge
                            // consent and recharge number. optString gives "" for a missing key,
                            // so absent fields end up as empty strings rather than null.
                            JSONObject addressJson=new JSONObject(address);
                            prizeaddress.setArea(addressJson.optString("area"));
                            prizeaddress.setCity(addressJson.optString("city"));
                            prizeaddress.setzfb_account(addressJson.optString("zfbAccount"));
                            prizeaddress.setName(addressJson.optString("consignee"));
                            prizeaddress.setPhone(addressJson.optString("mobile"));
                            prizeaddress.setProvince(addressJson.optString("province"));
                            prizeaddress.setDetail(addressJson.optString("street"));
                            prizeaddress.setAgreeRecharge(addressJson.optString("agreeRecharge"));
                            prizeaddress.setzfb_name(addressJson.optString("zfbName"));
                            prizeaddress.setRechargeSn(addressJson.optString("rechargeSn"));
                            prizeBean.setAddressO(prizeaddress);
                		}
                    }
                	setListData(prizeBeanList);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        }
    }


    /*
     * 请求圈子中奖记录
     * @param update
     * @param page
     */
    private void refreshQuanZiWinRecordsData(boolean update, final int page) {
        JSONObject rootJson;
        if (update || myApp.getProtocol().fetchQuanZiWinRecordsList() == null) {
            this.showProgressDialog();
            myApp.getProtocol().requestQuanZiWinRecordsList(context, update,  page, new MyHttpCache.ResultListener() {
                @Override
                public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                    New_PrizeActivity2.this.hideProgressDialog();
                    if(listView.isRefreshing())
                        listView.onRefreshComplete(); //停止刷新
                    if (!isSucc && New_PrizeActivity2.this.page > 1) {
                        New_PrizeActivity2.this.page--;
                    }
                    if (isSucc == true) {
                        refreshQuanZiWinRecordsData(false,page);
                        return true;
                    }
                    return false;
                }
            });
        } else if ((rootJson =myApp.getProtocol().fetchQuanZiWinRecordsList()) != null){
            if (1 != rootJson.optInt("res_code")) {
                myApp.showToastInfo(rootJson.optString("res_msg"));
                return;
            } else {
                try {
                    //json转list
                    JSONArray jsonString=new JSONArray(rootJson.optString("qzGoodsSaleList"));
                    List<QuanZiBean> beanList= com.alibaba.fastjson.JSONArray.parseArray
                            (jsonString.toString(),QuanZiBean.class);
                    for (int i = 0; i < beanList.size(); i++) {
                        QuanZiBean bean=beanList.get(i);
                        String address = jsonString.getJSONObject(i).getString("address");
                        AddressBean prizeaddress=new AddressBean();
                        if(address.equals("") || address==null){
                            bean.setAddressO(prizeaddress);
                        }else{
                            JSONObject addressJson = new JSONObject(address);
                            prizeaddress.setArea(addressJson.optString("area"));
                            // Only the circle path copies the address id into the bean.
                            prizeaddress.setId(addressJson.optString("id"));
                            prizeaddress.setCity(addressJson.optString("city"));
                            prizeaddress.setzfb_account(addressJson.optString("zfbAccount"));
                            prizeaddress.setName(addressJson.optString("consignee"));
                            prizeaddress.setPhone(addressJson.optString("mobile"));
                            prizeaddress.setProvince(addressJson.optString("province"));
                            prizeaddress.setDetail(addressJson.optString("street"));
                            prizeaddress.setAgreeRecharge(addressJson.optString("agreeRecharge"));
                            prizeaddress.setzfb_name(addressJson.optString("zfbName"));
                            prizeaddress.setRechargeSn(addressJson.optString("rechargeSn"));
                            bean.setAddressO(prizeaddress);
                        }
                    }
                    setQuanZiListData(beanList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
	
    /**
     * Page 1 replaces the list; later pages are appended. A later page with fewer than 10 records
     * also shows a "no more data" toast, which treats 10 as the page size: page 3 returning 4
     * records shows the toast and still appends all 4.
     */
    private void setListData(List<PrizeBean> ygRecordList){
		
		if(page==1){
			prizeBeanList.clear();
			// The old list is cleared before being replaced; until setList runs below, the adapter
			// still holds that cleared old list.
			prizeBeanList=new ArrayList<PrizeBean>();
		}else{
			if(ygRecordList.size()<10){
				Toast.makeText(context, "已无更多数据", Toast.LENGTH_SHORT).show();
			}
		}
		
		for(int i=0; i<ygRecordList.size(); i++){
			PrizeBean yg_Result=ygRecordList.get(i);
			prizeBeanList.add(yg_Result);
		}
		
		// setList must come after the replacement above, otherwise the adapter would keep showing
		// the old list.
		listAdapter.setList(prizeBeanList);
		listAdapter.notifyDataSetChanged();

        // With no records, both pull gestures are turned off and the empty view is shown; any
        // non-empty result turns them back on.
        if(prizeBeanList.size()==0){
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }else{
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /*
     * 将圈子中奖记录填入列表
     * @param quanZiList
     */
    private void setQuanZiListData(List<QuanZiBean> quanZiList){
        // Unlike setListData, a later page stops early only when it is completely empty; it shows
        // the toast and leaves both the list and the pull mode unchanged.
        if (page == 1) {
            quanziBeanList.clear();
            quanziBeanList=new ArrayList<>();
        } else {
            if (quanZiList.size() == 0) {
                this.myApp.showToastInfo("已无更多数据");
                return;
            }
        }
        for (int i = 0; i < quanZiList.size(); i++) {
            QuanZiBean yg_Result = quanZiList.get(i);
            quanziBeanList.add(yg_Result);
        }
        // The adapter is cleared and then given the whole gathered list, so earlier pages are
        // shown again together with the new one.
        if (quanZiList != null) {
            quanZiAdapter.clear();
            quanZiAdapter.refreshAdapter(quanziBeanList);
        }

        if(quanziBeanList.size()==0){
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }else{
        listView.setMode(PullToRefreshBase.Mode.BOTH);
    }
    }



    /*
     * 自定义ListView的adapter对象
     */
    private class MyListAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * setList replaces this reference, and getCount, getItem and getView all read it, so it
		 * must be the list the visible rows came from.
		 */
		private List<PrizeBean> prizeList;
		
		public MyListAdapter(Context context, List<PrizeBean> prizeBeanList) {
			mContext = context;
			this.prizeList=prizeBeanList;
		}

		@Override
		public int getCount() {
			return prizeList.size();
		}

		@Override
		public Object getItem(int position) {
			return prizeList.get(position);
		}
		
		public void setList(List<PrizeBean> prizeBeanList){
			this.prizeList=prizeBeanList;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, because records carry no stable id here.
			return position;
		}

		/**
		 * Builds a row or reuses one through its ViewHolder tag, then fills the address line, the
		 * goods details, the share button, the tap target of the address area and the status
		 * button. Listeners are set again for each row, because a reused row still carries the
		 * previous record's listeners.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A row without a holder tag is inflated fresh, just like a missing convertView.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_prize_new_listitem, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_image);
				holder.imageView_area = (ImageView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_image_area);
				holder.addressLayout = (LinearLayout) convertView.findViewById(R.id.newPrizeActivity_listViewItem_topAddress);
				holder.addressText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_topAddressValue);
				holder.nameText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_name);
				holder.stageText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_stage);
				holder.allCntText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_allCnt);
				holder.numberText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_number);
				holder.participateCntText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_participateCnt);
				holder.timeText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_time);
				holder.bottomInfoText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_bottomInfo);
				holder.bottomButText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_bottomBut);
				holder.shareButText= (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_shareBut);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The first matching case picks the address line. No address means "please enter a
			// shipping address". Otherwise the checks run in order: goods type "4" with an empty
			// Alipay account asks for the account, recharge consent "2" shows "exchange for
			// coins", type "4" shows the Alipay recharge number, and consent "1" shows the Alipay
			// number for types 5, 6 and 7 and the full postal address for any other type. Next,
			// type "6" shows the phone-card number, and anything else shows the postal address.
			// For example, type "6" with consent "1" shows the Alipay line, never the phone-card
			// line.
			final PrizeBean prizeBean=prizeList.get(position);
            if(prizeBean.getAddress()==null || prizeBean.getAddress().equals("")){
				holder.addressText.setText("请填写收货地址");
			}else{
                if(prizeBean.getAddress()!=null && prizeBean.getAddressO().getzfb_account().equals("")
					&& prizeBean.getGoods_type().equals("4")){
				holder.addressText.setText("请填写支付宝账号");

                }else if(prizeBean.getAddress()!=null && !"".equals(prizeBean.getAddress())
				&&prizeBean.getAddressO().getAgreeRecharge().equals("2")){
				holder.addressText.setText("兑换夺宝币");

                }else if(prizeBean.getAddressO()!=null && prizeBean.getGoods_type().equals("4")){
				//充值类型订单 显示支付宝账号
				holder.addressText.setText("支付宝充值号码："+prizeBean.getAddressO().getzfb_account());

                }else if (prizeBean.getAddressO() != null && prizeBean.getAddressO().getAgreeRecharge() != null
				&& !prizeBean.getAddressO().getAgreeRecharge().equals("")
				&& prizeBean.getAddressO().getAgreeRecharge().equals("1")) {
                if (prizeBean.getGoods_type().equals("5") || prizeBean.getGoods_type().equals("6") || prizeBean.getGoods_type().equals("7") )
                    holder.addressText.setText("支付宝充值号码：" + prizeBean.getAddressO().getzfb_account());
                else
                    holder.addressText.setText(prizeBean.getAddressO().getName()+"\t\t"
                            +prizeBean.getAddressO().getPhone()+"\n"
                            +prizeBean.getAddressO().getProvince()
                            +prizeBean.getAddressO().getCity()
                            +prizeBean.getAddressO().getArea()
                            +prizeBean.getAddressO().getDetail());
                } else if (prizeBean.getAddress()!=null && prizeBean.getGoods_type().equals("6")) {
                    holder.addressText.setText("话费卡充值号码："+prizeBean.getAddressO().getPhone());

                }else{
                    holder.addressText.setText(prizeList.get(position).getAddressO().getName()+"\t\t"
                            +prizeList.get(position).getAddressO().getPhone()+"\n"
                            +prizeList.get(position).getAddressO().getProvince()
                            +prizeList.get(position).getAddressO().getCity()
                            +prizeList.get(position).getAddressO().getArea()
                            +prizeList.get(position).getAddressO().getDetail());
                }
			}
            holder.nameText.setText(prizeList.get(position).getGoods_title());
			holder.stageText.setText("期号："+prizeList.get(position).getGoods_stage());
			holder.allCntText.setText("总需："+prizeList.get(position).getGoods_total()+"人次");
			// Html.fromHtml turns the font tags into colored text, so the lucky number and the
			// participation count show in blue.
			holder.numberText.setText(Html.fromHtml("幸运号码 "+"："+"<font color=\"#0084ff\">"+prizeList.get(position).getGoods_announce_num()+"</font>"));
			holder.participateCntText.setText(Html.fromHtml("总共参与："+"<font color=\"#0084ff\">"+prizeList.get(position).getUser_buy()+"</font>人次"));
			
			// The announce time is used as epoch milliseconds and formatted in the device's time
			// zone; a new formatter is made for each row.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			holder.timeText.setText("揭晓时间："+sf.format(new Date(prizeList.get(position).getGoods_announce_time())));
			
			// Company name and tracking number are joined with no separator; without a company the
			// line shows "none".
			if(prizeList.get(position).getCompany()!=null && !"".equals(prizeList.get(position).getCompany())){
				holder.bottomInfoText.setText("物流信息："+prizeList.get(position).getCompany()+prizeList.get(position).getExpress_no());
			}else{
				holder.bottomInfoText.setText("物流信息：暂无");
			}

            // For a recharge exchange, meaning consent "2", the logistics line is replaced with
            // the recharge transaction number.
            if(prizeBean.getAddress()!=null && !"".equals(prizeBean.getAddress())
                    &&prizeBean.getAddressO().getAgreeRecharge().equals("2")){
                holder.bottomInfoText.setText("充值交易号："+prizeBean.getAddressO().getRechargeSn());
            }
			
			//显示图片
			bitmapUtils.display(holder.imageView,prizeBeanList.get(position).getGoods_image().get(0));
			
			// Tapping the image opens the goods detail screen with the goods id and stage as
			// strings, then closes this screen.
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
                    Intent intent = new Intent(mContext, GoodsDetailAct.class);
                    intent.putExtra("current_goods_id", String.valueOf(prizeBean.getGoods_id()));
                    intent.putExtra("current_stage_id", String.valueOf(prizeBean.getGoods_stage()));
                    startActivity(intent);
                    finish();
				}
			});
			if(prizeBean.getIs_speed()!=null && prizeBean.getIs_speed().equals("true")){ //判断是否为急速精品区的商品
				holder.imageView_area.setVisibility(View.VISIBLE);
                holder.imageView_area.setImageResource(R.drawable.buy_jisu_area);   //设置急速场区标签
			}else{
				holder.imageView_area.setVisibility(View.GONE);
			}
			//分享逻辑
            String publish_share_online_time=prizeBean.getPublish_share_online_time();
            // DateToTime returns 0 when the string cannot be parsed, so then any positive announce
            // time passes the check below. With a parsed online time of 1,000 ms and an announce
            // time of 2,000 ms, the difference is 1,000 and share handling goes ahead; a record
            // announced at or before the online time hides the button.
            long stare_online_time=DateToTime(publish_share_online_time);   //将字符串转换成时间戳
            long announce_time = prizeBean.getGoods_announce_time();   //获取揭晓时间

            if((announce_time-stare_online_time)>0){
                // Status "0" (not shared) shows "share now" whatever share_switch says, and
                // tapping it asks the server for share content. Statuses "1", "4", "2" and "3"
                // show their button only when share_switch is "1".
                switch (prizeBean.getShare_status()){
                    case "0":  //未分享
                        holder.shareButText.setVisibility(View.VISIBLE);
                        holder.shareButText.setText("立即分享");
                        holder.shareButText.setTextColor(getResources().getColor(R.color.app_color));
                        holder.shareButText.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_shape));
                        holder.shareButText.setVisibility(View.VISIBLE);
                        holder.shareButText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestShareContent(""+prizeBean.getGoods_id(),""+prizeBean.getGoods_stage(),""+prizeBean.getShare_switch());
                            }
                        });
                        break;
                    // Opens the screenshot upload screen with fromActivity "0"; its return under
                    // request 10013 reloads page 1.
                    case "1": //上传截图
                        if(prizeBean.getShare_switch().equals("1")){
                            holder.shareButText.setVisibility(View.VISIBLE);
                            holder.shareButText.setText("上传截图");
                            holder.shareButText.setTextColor(getResources().getColor(R.color.app_color));
                            holder.shareButText.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_shape));
                            holder.shareButText.setVisibility(View.VISIBLE);
                            holder.shareButText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent=new Intent(context,PrizeSharePicActivity.class);
                                    intent.putExtra("goodsId",""+prizeBean.getGoods_id());
                                    intent.putExtra("goodsStage",""+prizeBean.getGoods_stage());
                                    intent.putExtra("fromActivity","0");
                                    startActivityForResult(intent,10013);
                                }
                            });
                        }else{
                            holder.shareButText.setVisibility(View.GONE);
                        }
                        break;
                    // A re-upload also passes the review time and remark, with fromActivity "1",
                    // so the upload screen can tell this apart from a first upload.
                    case "4": //重新上传
                        if(prizeBean.getShare_switch().equals("1")){
                            holder.shareButText.setVisibility(View.VISIBLE);
                            holder.shareButText.setText("重新上传");
                            holder.shareButText.setTextColor(getResources().getColor(R.color.app_color));
                            holder.shareButText.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_shape));
                            holder.shareButText.setVisibility(View.VISIBLE);
                            holder.shareButText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent=new Intent(context,PrizeSharePicActivity.class);
                                    intent.putExtra("goodsId",""+prizeBean.getGoods_id());
                                    intent.putExtra("goodsStage",""+prizeBean.getGoods_stage());
                                    intent.putExtra("check_time",""+prizeBean.getCheck_time());
                                    intent.putExtra("remark",""+prizeBean.getRemark());
                                    intent.putExtra("fromActivity","1");
                                    startActivityForResult(intent,10013);
                                }
                            });
                        }else{
                            holder.shareButText.setVisibility(View.GONE);
                        }
                        break;
                    // Under review, the button becomes a gray, non-clickable label.
                    case "2": //审核中
                        if(prizeBean.getShare_switch().equals("1")){
                            holder.shareButText.setVisibility(View.VISIBLE);
                            holder.shareButText.setText("审核中");
                            holder.shareButText.setTextColor(Color.WHITE);
                            holder.shareButText.setBackgroundColor(getResources().getColor(R.color.account_text_gray1));
                            holder.shareButText.setVisibility(View.VISIBLE);
                            holder.shareButText.setClickable(false);
                        }else {
                            holder.shareButText.setVisibility(View.GONE);
                        }
                        break;
                    case "3": //审核通过
                        if(prizeBean.getShare_switch().equals("1")){
                            // The later setVisibility(VISIBLE) wins, so the approved label is
                            // shown.
                            holder.shareButText.setVisibility(View.GONE);
                            holder.shareButText.setText("审核通过");
                            holder.shareButText.setTextColor(Color.WHITE);
                            holder.shareButText.setBackgroundColor(getResources().getColor(R.color.account_text_gray1));
                            holder.shareButText.setVisibility(View.VISIBLE);
                            holder.shareButText.setClickable(false);
                        }else {
                            holder.shareButText.setVisibility(View.GONE);
                        }
                        break;
                }
            }else{
                holder.shareButText.setVisibility(View.GONE);
            }

			// The address area can be tapped only at post status 0. With an address on record it
			// opens the address list with the goods type, id and stage under request 110; without
			// one it opens the add-address screen under request 10012. Any other status clears the
			// listener, so a reused row cannot keep an old one.
			if(prizeList.get(position).getGoods_post_status()==0){							
				if(prizeList.get(position).getAddress()!=null && !"".equals(prizeList.get(position).getAddress())){
					holder.addressLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goods_pos=prizeBean.getGoods_id();
							goods_stage_pos=prizeBean.getGoods_stage();
							Intent intent1=new Intent(mContext, UserInfoAddressAct.class);
							intent1.putExtra("fromActivity", "fromPrize");
							intent1.putExtra("goodsType",prizeBean.getGoods_type());
							intent1.putExtra("goodsId", ""+goods_pos);
							intent1.putExtra("goodsStage", ""+goods_stage_pos);
							startActivityForResult(intent1, 110);
						}
					});
				}else{
					holder.addressLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goods_pos=prizeBean.getGoods_id();
							goods_stage_pos=prizeBean.getGoods_stage();
							Intent intent=new Intent(mContext, UserInfoAddressAddAct.class);
							intent.putExtra("new_address_is_default", "");
							intent.putExtra("new_address_id", "");
							startActivityForResult(intent, 10012);
						}
					});
				}
			}else{
				holder.addressLayout.setOnClickListener(null);  
			}

            if(prizeBean.getIs_speed()!=null && prizeBean.getIs_speed().equals("true")){ //判断是否为急速精品区的商品
                holder.imageView_area.setVisibility(View.VISIBLE);
                holder.imageView_area.setImageResource(R.drawable.buy_jisu_area);   //设置急速场区标签
            }else{
                holder.imageView_area.setVisibility(View.GONE);
            }

			// Post status sets the bottom button. 0 means confirm address, 1 confirm receipt, and
			// 2 received or completed. 3 is exchange, 4 awaiting shipment and 5 voided. Only 0 and
			// 1 stay clickable.
			switch(prizeList.get(position).getGoods_post_status()){
				case 0:
					holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.app_color));
					holder.bottomButText.setTextColor(getResources().getColor(R.color.white));
					holder.bottomButText.setText("确认地址");
					// With an address on record, the button opens the confirmation dialog, and the
					// address string it returns is sent along with the goods id and stage.
					if(prizeBean.getAddress()!=null && !"".equals(prizeBean.getAddress())){
						holder.bottomButText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View paramView) {
								if(String.valueOf(prizeBean.getGoods_id())!=null && !"".equals(String.valueOf(prizeBean.getGoods_id()))){
                                    dialogConfirmAddress = myApp.getDialogGetter().getConfirmAddressDialog(mContext, myApp,
                                            prizeBean.getGoods_type(),prizeBean.getAddressO(), new DialogGetter.OnAddresseListener() {
                                        @Override
                                        public void confirmAddress(String address) {
                                            if(address!=null && String.valueOf(prizeBean.getGoods_id())!=null &&
                                                    String.valueOf(prizeBean.getGoods_stage())!=null){
                                               //请求地址确认接口
                                                myApp.getProtocol().requestPrizeConfirmAddressInfo(context, true, userID,String.valueOf(prizeBean.getGoods_id()),address,String.valueOf(prizeBean.getGoods_stage()), new MyHttpCache.ResultListener() {
                                                    @Override
                                                    public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                                                        if (isSucc == true) {
                                                            // The response is read only after the request
                                                            // succeeded, and res_msg is shown as a toast.
                                                            JSONObject json = myApp.getProtocol().fetchPrizeConfirmAddressInfo();
                                                            if(json.optString("res_msg") != null) {
                                                                myApp.showToastInfo(json.optString("res_msg"));
                                                            }
                                                            dialogConfirmAddress.dismiss();
                                                            // The row is marked "awaiting shipment" at once, and
                                                            // the page-1 reload that follows replaces it with
                                                            // the server's state.
                                                            holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.white));
                                                            holder.bottomButText.setTextColor(getResources().getColor(R.color.app_color));
                                                            holder.bottomButText.setText("待发货");
                                                            holder.bottomButText.setOnClickListener(null);
                                                            page=1;
                                                            refreshData(true, "yg_win_record","isAll",page);
                                                            listAdapter.notifyDataSetChanged();
                                                            return true;
                                                        }
                                                        return false;
                                                    }
                                                });
                                            }
                                        }
                                    });
                                    dialogConfirmAddress.show();
								}
							}
						});						
					}else{
						// Without an address, the button opens the add-address screen instead; its
						// return reloads the list.
						holder.bottomButText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View paramView) {
								goods_pos=prizeBean.getGoods_id();
								goods_stage_pos=prizeBean.getGoods_stage();
								Intent intent=new Intent(mContext,UserInfoAddressAddAct.class);
								intent.putExtra("new_address_is_default", "");
								intent.putExtra("new_address_id", "");
								startActivityForResult(intent, 10012);
							}
						});
					}
					break;
				case 1:  //待收货
					holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.app_color));
					holder.bottomButText.setTextColor(getResources().getColor(R.color.white));
					holder.bottomButText.setText("确认收货");
					holder.bottomButText.setOnClickListener(new View.OnClickListener() {										
						@Override
						public void onClick(View paramView) {
							// On success the list reloads from page 1 so the row moves to its next
							// status; a failed request changes nothing.
							myApp.getProtocol().requestPrizeReceiptInfo(context, true,userID, String.valueOf(prizeBean.getGoods_id()),String.valueOf(prizeBean.getGoods_stage()), new MyHttpCache.ResultListener() {
								@Override
								public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
									if (isSucc == true) {
										page=1;
										refreshData(true, "yg_win_record","isAll",page);
										listAdapter.notifyDataSetChanged();
									}
									return false;
								}
							});
						}
					});
					break;
				case 2:
                    // At status 2, a recharge exchange (consent "2") reads "received", and any
                    // other record reads "completed".
                    if(prizeBean.getAddress()!=null && prizeBean.getAddressO().getAgreeRecharge().equals("2")){
                        holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.white));
                        holder.bottomButText.setTextColor(getResources().getColor(R.color.app_color));
                        holder.bottomButText.setText("已收货");
                        holder.bottomButText.setOnClickListener(null);
                    }else{
                        holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.white));
                        holder.bottomButText.setTextColor(getResources().getColor(R.color.app_color));
                        holder.bottomButText.setText("已完成");
                        holder.bottomButText.setOnClickListener(null);
                    }
					break;
				case 3:
					holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.white));
					holder.bottomButText.setTextColor(getResources().getColor(R.color.app_color));
					holder.bottomButText.setText("换货");
					holder.bottomButText.setOnClickListener(null);
					break;
				case 4:
					holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.white));
					holder.bottomButText.setTextColor(getResources().getColor(R.color.app_color));
					holder.bottomButText.setText("待发货");
					holder.bottomButText.setOnClickListener(null);
					break;
				case 5:
					holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.white));
					holder.bottomButText.setTextColor(getResources().getColor(R.color.app_color));
					holder.bottomButText.setText("已作废");
					holder.bottomButText.setOnClickListener(null);
					break;
			}
			return convertView;
		}

		/**
		 * Holds a row's views, found once when it is inflated and kept as the row's tag so later
		 * binds skip findViewById.
		 */
		private class ViewHolder {
            private ImageView imageView;
			private ImageView imageView_area;
			private LinearLayout addressLayout;
			private TextView addressText;
			
			private TextView nameText;
			private TextView stageText;
			private TextView allCntText;
			private TextView numberText;
			private TextView participateCntText;
			private TextView timeText;
			
			private TextView bottomInfoText;
			private TextView bottomButText;
            private TextView shareButText;
		}
	}
    /*
     * 点击立即分享后请求接口，请求成功后弹出分享框
     * @param goodsId
     * @param goodsStage
     */

    private void requestShareContent(final String goodsId,final String goodsStage,final String shareSwitch){
        // Asks the server for the share content of one goods stage. With res_code 1, it parses the
        // "shareMessage" string into a PrizeShareBean and opens the share dialog with the share
        // switch; any other code shows res_msg, and a failed request shows nothing.
        myApp.getProtocol().requestShareFriendCircle(context, true, goodsId, goodsStage, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                if (isSucc == true) {
                    JSONObject json = myApp.getProtocol().fetchShareFriendCircle();
                    if (json != null) {
                        if (1 == json.optInt("res_code")) {
                            String shareMessage=json.optString("shareMessage");
                            PrizeShareBean shareBean=com.alibaba.fastjson.JSONObject.parseObject(shareMessage, PrizeShareBean.class);
                            showShareDialog(goodsId,goodsStage,shareSwitch,shareBean);
                            return true;
                        } else {
                            myApp.showToastInfo(json.optString("res_msg"));
                            return false;
                        }
                    }
                }
                return false;
            }
        });
    }
    /**
     * The share dialog passes the share switch on. Its share action opens the WeChat share dialog
     * and records the goods id and stage that WX_SHARE_SUCCESS reports later.
     */
    private void showShareDialog(final String goodsId,final String goodsStage,final String shareSwitch, final PrizeShareBean shareBean){
        myApp.getDialogGetter().getPrizeShareDialog(context, shareSwitch, shareBean, new DialogGetter.ShareOnClickListener() {
            @Override
            public void setOnClick() {
                if(shareBean!=null && !"".equals(shareBean)){
                    // The title, content, link and image from the server go to the WeChat share
                    // dialog.
                    shareAct= new ShareWXAct (context,shareBean.getShare_title(),shareBean.getShare_content(),shareBean.getShare_url(),shareBean.getImg_url());
                    shareAct.show();
                    shareGoodsId=goodsId;
                    shareGoodsStage=goodsStage;
                }
            }
        }).show();
    }

    /*
     * 调取服务器接口，保存分享结果
     * @param goodsId
     * @param goodsStage
     */
    private void requestShareStatus(final String goodsId,final String goodsStage){
        // Reports a finished share. With res_code 1, it resets to page 1, clears prizeBeanList and
        // reloads the one-yuan-purchase records, whichever tab is showing; any other code shows
        // res_msg.
        myApp.getProtocol().requestShareSuccess(context, true, goodsId, goodsStage, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                if (isSucc == true) {
                    JSONObject json = myApp.getProtocol().fetchShareSuccess();
                    if (json != null) {
                        if (1 == json.optInt("res_code")) {
                            page=1;
                            prizeBeanList.clear();
                            refreshData(true, "yg_win_record","isAll",page);
                            // The adapter still holds the list that was just cleared, so this
                            // shows an empty list until the reload's response arrives.
                            listAdapter.notifyDataSetChanged();
                            return true;
                        } else {
                            myApp.showToastInfo(json.optString("res_msg"));
                            return false;
                        }
                    }
                }
                return false;
            }
        });
    }

    /*
     * 将时间转换为时间戳
     * @param s
     */
    private long DateToTime(String s){
        // Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone into epoch milliseconds,
        // and returns 0 when parsing fails.
        String dateTime =s;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        long timeStemp = 0;
        try {
            date = format.parse(dateTime);
            timeStemp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timeStemp;
    }

}
