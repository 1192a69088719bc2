/*
 * Shows a paged list of commission records, either earned or spent depending on datatype, and
 * starts the withdrawal flow from the same screen. Rows load in two steps: refreshData(true, ...)
 * sends a request, and its callback calls refreshData(false, ...), which reads the cached response
 * from the protocol object, parses its "List" array and hands the beans to setData. setData
 * appends them to data_list, the same list instance the adapter renders. The page field is shared
 * by all of these: pull-down resets it to 1, pull-up increments it, a failed load undoes the
 * increment, and setData clears old rows only for page 1. The withdraw button chains bank-card,
 * withdraw-count and balance checks before opening the withdraw screen.
 */
package com.telvatia.chelaichewang.act.ext;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyFragment;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.main.MainAct2;
import com.telvatia.chelaichewang.act.user.UserLoginAct;
import com.telvatia.chelaichewang.bean.BrokerageBean;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.UserBankBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.view.EmptyList_Layout_New;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtAvailableCommissionFragment extends MyFragment {

    private View mainView;
    private Context context;
    
    private LinearLayout ext_list_area,ext_title_area,ext_invite_area,ext_column_area;
    private TextView ext_list_column1,ext_list_column2,ext_list_column3,ext_list_column4;
    private LinearLayout operation_btn;
    private TextView ext_title_btn; 
    private TextView duobao_btn;
    private TextView withdraw_btn;
    private PullToRefreshListView ext_list;
    private ExtListAdapter extListAdapter;
    /**
     * Passed by reference to ExtListAdapter, so every clear or add here followed by
     * notifyDataSetChanged is what the list shows; the list is never replaced.
     */
    private List<BrokerageBean> data_list = new ArrayList<BrokerageBean>();
    /**
     * One-based page number sent with each record request; setData treats page 1 as a fresh load
     * and anything higher as an append.
     */
    private int page = 1; 
    /**
     * Selects the screen mode; only "available_commision" makes initData show the list area and
     * the adapter fill rows.
     */
    private String act = null;   
    /**
     * "commision_in" requests type "1" (earned records); any other value requests type "2".
     */
    private String datatype = null;
    
    Dialog dialog = null;   

    public ExtAvailableCommissionFragment(){
    }
    /**
     * The context given here is replaced in onAttach by the hosting activity; act and datatype are
     * read by initData, refreshData and the adapter, and kept in the arguments for a fragment that
     * the system recreates through the no-arg constructor.
     */
    public ExtAvailableCommissionFragment(Context context,String act,String datatype){
        this.context = context;
        this.act = act;
        this.datatype = datatype;
        Bundle args = new Bundle();
        args.putString("act", act);
        args.putString("datatype", datatype);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);             
        this.context =activity;
    
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A fragment rebuilt through the no-arg constructor has null fields, so act and datatype
        // are read back from the arguments bundle set by the three-argument constructor.
        if(act == null && getArguments() != null){
            act = getArguments().getString("act");
            datatype = getArguments().getString("datatype");
        }

        mainView = inflater.inflate(R.layout.act_ext_fragment, container, false);
        ext_list = (PullToRefreshListView) mainView.findViewById(R.id.ext_list);           
        
        // The empty view is added as a sibling of the list in the list's parent and registered
        // with setEmptyView, so the pull-to-refresh list switches to it whenever the adapter has
        // no rows; its button opens the invite-friends screen.
        EmptyList_Layout_New emptyView = new EmptyList_Layout_New(context);
        emptyView.setData(R.drawable.nodata_commission, new String[]{"赶快邀请好友赚取佣金吧~","立即赚取"}, myApp.getLike_goods_list(), new View.OnClickListener() {                
            @Override
            public void onClick(View v) {                             
                Intent intent = new Intent(ExtAvailableCommissionFragment.this.context, ExtAct.class);
                intent.putExtra("act", "ext_invite_friends");
                intent.putExtra("fromActivity","availableCommission");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   
                ExtAvailableCommissionFragment.this.context.startActivity(intent);               
            }
        }, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));       
        emptyView.setVisibility(View.GONE);
        ((ViewGroup)ext_list.getParent()).addView(emptyView);
        ext_list.setEmptyView(emptyView);
                
        // initView must run before initData, because initData sets visibility and header texts on
        // the views that initView looks up.
        initView();
        initData();

        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // initView runs again on every resume, so the adapter is rebuilt, pull mode is reset to
        // BOTH and page 1 is requested again, replacing the rows.
        page = 1;
        // Also resets the adapter, so the first load after coming back to the screen sees page 1
        // and clears any rows appended by earlier pull-ups.
        initView();
    }
   
    /**
     * Looks up the header views, installs a fresh adapter over the shared data_list, starts a page
     * load, and wires the pull, duobao and withdraw listeners; running it again replaces each
     * listener.
     */
    public void initView(){    
        ext_list_area = (LinearLayout) mainView.findViewById(R.id.ext_list_area);
        ext_title_area = (LinearLayout) mainView.findViewById(R.id.ext_title_area);
        ext_invite_area = (LinearLayout) mainView.findViewById(R.id.ext_invite_area);
        ext_column_area = (LinearLayout) mainView.findViewById(R.id.ext_column_area);
        ext_list_column1 = (TextView) mainView.findViewById(R.id.ext_list_column1);
        ext_list_column2 = (TextView) mainView.findViewById(R.id.ext_list_column2);
        ext_list_column3 = (TextView) mainView.findViewById(R.id.ext_list_column3);
        ext_list_column4 = (TextView) mainView.findViewById(R.id.ext_list_column4);
        
        ext_title_btn = (TextView) mainView.findViewById(R.id.ext_title_btn);
        ext_title_btn.setVisibility(View.GONE);
        // Re-enabled here on every call because setData switches the mode to DISABLED when a load
        // leaves no rows.
        ext_list.setMode(PullToRefreshBase.Mode.BOTH);
        extListAdapter = new ExtListAdapter(data_list,act);
        ext_list.setAdapter(extListAdapter);        
        // Forces a network request rather than reusing a cached response, with whatever page value
        // is current when initView runs.
        refreshData(true,datatype);
        
        ext_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                //下拉
                data_list.clear();
                extListAdapter.notifyDataSetChanged();
                page = 1;
                refreshData(true,datatype);             
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                //上拉
                page++;
                refreshData(true,datatype);
                            
            }
        });   
        
        operation_btn = (LinearLayout) mainView.findViewById(R.id.operation_btn);
        duobao_btn = (TextView)mainView.findViewById(R.id.duobao_btn);
        duobao_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the main activity on its goods tab; CLEAR_TOP with SINGLE_TOP reuses an
                // existing MainAct2 instance and closes the screens above it.
                Intent intent = new Intent(ExtAvailableCommissionFragment.this.context,MainAct2.class);
                intent.putExtra("fragment","goods");              
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   
                ExtAvailableCommissionFragment.this.context.startActivity(intent);
    
            }
        });
        
        withdraw_btn = (TextView)mainView.findViewById(R.id.withdraw_btn);
        withdraw_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Withdrawal starts with the bank-card check; the withdraw-count check and balance
                // check follow only if that succeeds.
                refreshBankList();              
            }
        });
    }
    /**
     * Requests the user's bound bank cards and, only when the server reports res_code 1 and at
     * least one card, moves on to refreshWithdrawTimes.
     */
    public void refreshBankList(){
        String user_id = "";
        try{
            user_id = myApp.getUseInfoVo().getUserId();                 
        } catch (Exception e) {
            Intent intent = new Intent(context,UserLoginAct.class);
            intent.putExtra("select", "user");
            startActivity(intent);                    
        }                    
        myApp.getProtocol().requestBankList(context, true,user_id, new MyHttpCache.ResultListener() {                
        @Override
        public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
            if(isSucc){            
                // The listener only signals completion; the response body is read back from the
                // protocol object that stored it.
                JSONObject json = myApp.getProtocol().fetchBankList();
                if(json!=null){
                    // Any result code other than 1 shows the server message and returns false;
                    // every other path returns true.
                    if(1 != json.optInt("res_code")){
                        myApp.showToastInfo(json.optString("res_msg"));                                
                        return false;
                     } else {    
                        Gson gson = new Gson();
                        try{                             
                            JSONArray bank_list = json.getJSONArray("List");
                            List<UserBankBean> list = new ArrayList<UserBankBean>();
                            for(int i=0;i<bank_list.length();i++){
                                // Each array element is converted through its JSON string into a
                                // UserBankBean with Gson; a malformed element throws
                                // JSONException, which is only printed, so neither branch below
                                // runs.
                                UserBankBean userBankBean =  gson.fromJson(bank_list.get(i).toString(), UserBankBean.class);
                                list.add(userBankBean);
                            }
                            
                            if(list.size()==0){             
                                // no bank card bound yet
                                ExtAvailableCommissionAct.myHandler.sendEmptyMessage(Code.BINDCARD);                               
                            }else{     
                                // Reveals the list, column header and invite areas and hides the
                                // title area before the withdraw-count check.
                                ext_list_area.setVisibility(View.VISIBLE);
                                ext_title_area.setVisibility(View.GONE);
                                ext_column_area.setVisibility(View.VISIBLE);
                                ext_invite_area.setVisibility(View.VISIBLE); 
                                
                                refreshWithdrawTimes();
                            } 
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }                           
                    }
                }                             
            }                
            return true;
            }

        });
    }
    /**
     * Fetches how many withdrawals remain this month and opens ExtWithdrawAct only when at least
     * one remains and the available commission is not zero.
     */
    public void refreshWithdrawTimes(){         
        String user_id = "";
        try{
            user_id = myApp.getUseInfoVo().getUserId();
                 
        } catch (Exception e) {
            Intent intent = new Intent(context,UserLoginAct.class);
            intent.putExtra("select", "user");
            startActivity(intent);
        }                      
        myApp.getProtocol().requestBrokerageWithdrawTimes(context, true,user_id, new MyHttpCache.ResultListener() {                
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                if(isSucc){            
                    JSONObject json = myApp.getProtocol().fetchBrokerageWithdrawTimes();
                    if(json!=null){
                        if(1 != json.optInt("res_code")){
                            myApp.showToastInfo(json.optString("res_msg"));                                                
                            return false;
                        } else {      
                            // optInt returns 0 when remTimes is missing, so a response without
                            // that field is handled as the limit being reached.
                            int remTimes = json.optInt("remTimes");
                            // Kept as a string and passed through unchanged to the withdraw
                            // screen.
                            String maxTimes = json.optString("maxTimes");   
                            if(remTimes == 0 ){
                                myApp.showToastInfo("您本月提现次数已达上限");
                            }else{       
                                try{
                                      myApp.getUseInfoVo().getUserId();                                      
                                 } catch (Exception e) {
                                      Intent intent = new Intent(context,UserLoginAct.class);
                                      intent.putExtra("select", "user");
                                      startActivity(intent);
                                 }

                                 // The balance comes from the locally held user info, not from
                                 // this response; a null or non-numeric amount makes
                                 // Double.valueOf throw inside the callback.
                                 double brokerage_usable= Double.valueOf(myApp.getUseInfoVo().getCommision_amount());
                                 if (brokerage_usable == 0) {
                                     myApp.showToastInfo("您没有可提现的佣金");                                  
                                 } else {
                                     Intent intent = new Intent(ExtAvailableCommissionFragment.this.context, ExtWithdrawAct.class);
                                     intent.putExtra("maxTimes",maxTimes );  
                                     // Sent as a double extra, for example "12.50" becomes 12.5.
                                     intent.putExtra("brokerage_usable",brokerage_usable); 
                                     startActivity(intent);
                              }  
                           }
                        }   
                    }
                }
                return true;
            }
        });              
    }
    /**
     * Hides all four areas first, so any act other than "available_commision", or any datatype
     * other than the two handled, leaves the screen with nothing but the list's empty view.
     */
    public void initData(){
        ext_list_area.setVisibility(View.GONE);
        ext_title_area.setVisibility(View.GONE);
        ext_column_area.setVisibility(View.GONE);
        ext_invite_area.setVisibility(View.GONE);        
        if(act.equals("available_commision")){
            // Keeps this fragment instance, and so data_list and page, across configuration
            // changes of the host activity.
            setRetainInstance(true);
            if(datatype.equals("commision_in")){
                ext_list_area.setVisibility(View.VISIBLE);    
                // Both datatypes use four columns; only the header texts differ, matching what the
                // adapter writes for income rows and for spending rows.
                ext_list_column4.setVisibility(View.VISIBLE);
                ext_column_area.setVisibility(View.VISIBLE);  
                ext_list_column1.setText("获得时间");
                ext_list_column2.setText("流水号");
                ext_list_column3.setText("获得佣金");
                ext_list_column4.setText("佣金来源");
            }else if(datatype.equals("commision_out")){
                ext_list_area.setVisibility(View.VISIBLE);  
                ext_column_area.setVisibility(View.VISIBLE);
                ext_list_column4.setVisibility(View.VISIBLE);
                ext_list_column1.setText("消费时间");
                ext_list_column2.setText("佣金消费");                
                ext_list_column3.setText("消费方式");
                ext_list_column4.setText("消费状态");
            }
        }
    }
    /**
     * With update true, or when no cached response exists, sends a request for the current page;
     * otherwise parses the cached response into rows. The request callback re-enters this method
     * with update false, so one call with true ends in one setData on success.
     */
    public void refreshData(boolean update,final String datatype){
        String type;
        // Example: datatype "commision_in" sends type "1"; "commision_out" or any other value
        // sends "2".
        if(datatype.equals("commision_in")){
            type = "1";
        }else{
            type = "2";
        }              
        // The cache check only matters for update false; every call in this file passes true first
        // and false only from the success callback.
        if(update || myApp.getProtocol().fetchBrokerageRecord() == null){   
            ((MyActivity)context).showProgressDialog();               
            String user_id = "";
            try{
                user_id = myApp.getUseInfoVo().getUserId();                 
            } catch (Exception e) {
                Intent intent = new Intent(context,UserLoginAct.class);
                intent.putExtra("select", "user");
                startActivity(intent);                    
            }                    
            // Besides user id and type, the request carries the fixed "2" and the current page.
            myApp.getProtocol().requestBrokerageRecord(context, true,user_id,type,"2",page, new MyHttpCache.ResultListener() {                
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                ((MyActivity)context).hideProgressDialog();
                // Stops the pull-to-refresh indicator on either outcome.
                if(ext_list.isRefreshing()){
                    ext_list.onRefreshComplete();                
                }
                if(isSucc){            
                    // A successful response is parsed by calling back into this method with update
                    // false, which reads the response that the protocol cached.
                    refreshData(false,datatype);
                } else if(page>1){
                    page--;
                }
                return true;
                }

            });
         }else{
            try {
                JSONObject jsonObject = myApp.getProtocol().fetchBrokerageRecord();
                 if(jsonObject!=null){
                     // A non-1 result code only shows the server message; rows, page and pull mode
                     // stay as they were.
                     if(1 != jsonObject.optInt("res_code")){
                         myApp.showToastInfo(jsonObject.optString("res_msg"));
                     } else {    
                         // fastjson parses the "List" string into beans; a missing "List" key
                         // throws JSONException, which is caught below and shown as a toast with
                         // its message.
                         List<BrokerageBean> listBrokerageBean = JSON.parseArray(jsonObject.getString("List"), BrokerageBean.class);  
                         setData(listBrokerageBean);                           
                     }
                 }
             } catch (Exception e) {
                 e.printStackTrace();
                 myApp.showToastInfo(e.getMessage());
                 
             }
            
         }
    }
    
    /**
     * Appends a parsed page to the shared list, adjusts the header, pull mode and operation
     * buttons, then redraws the list.
     */
    public void setData(List<BrokerageBean> lists) {
        lists.size();  
       
        // Page 1 replaces the rows, so a refresh or resume shows no duplicates; later pages are
        // appended in server order.
        if (page==1) {
            data_list.clear();
        }
        for (BrokerageBean vo : lists) {
            data_list.add(vo);
        }
        // When even the first page is empty, pull gestures are turned off so no further pages are
        // requested; initView turns them back on.
        if(0==data_list.size()){
            ext_column_area.setVisibility(View.GONE);
            ext_list.setMode(PullToRefreshBase.Mode.DISABLED);
        }else{
            ext_column_area.setVisibility(View.VISIBLE);
        }
                 
        // Buttons show only for a positive commission amount and hide for zero or negative; a null
        // or empty amount leaves their visibility as it was.
        if(myApp.getUseInfoVo().getCommision_amount()!=null && !"".equals(myApp.getUseInfoVo().getCommision_amount())){
            if(Double.parseDouble(myApp.getUseInfoVo().getCommision_amount())>0){
                operation_btn.setVisibility(View.VISIBLE);
            }else{
               operation_btn.setVisibility(View.GONE);
            }
        }
      
        extListAdapter.notifyDataSetChanged();
    }

    /**
     * Renders one row per BrokerageBean, using change_type "1" as an earned record and any other
     * value as a spending record, with four text cells matching the header set in initData.
     */
    private class ExtListAdapter extends BaseAdapter {
        private List<BrokerageBean> datalist;
        private String act;
        /**
         * A single holder field reused by every getView call; it only ever refers to the row
         * currently being bound.
         */
        private ViewHolder holder;
    
        public ExtListAdapter(List<BrokerageBean> datalist,String act) {                        
            this.datalist = datalist;
            this.act = act;
        }        
        @Override
        public int getCount() {
            return datalist.size();
        }
        @Override
        public Object getItem(int position) {            
            return datalist.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and caches the row views once per recycled view; later calls get them back
            // from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.act_ext_listitem, null);
                
                holder.common_area= (LinearLayout) convertView.findViewById(R.id.common_area);
                holder.common_partner_area= (LinearLayout) convertView.findViewById(R.id.common_partner_area);
                holder.common_partner_item_1= (TextView) convertView.findViewById(R.id.common_partner_item_1);
                holder.common_partner_item_2= (TextView) convertView.findViewById(R.id.common_partner_item_2);
                holder.common_partner_item_3= (TextView) convertView.findViewById(R.id.common_partner_item_3);
                holder.common_partner_item_4= (TextView) convertView.findViewById(R.id.common_partner_item_4);

                holder.gift_area = (LinearLayout) convertView.findViewById(R.id.gift_area);   
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reset to hidden on every bind because recycled rows keep the visibility of the row
            // they showed before.
            holder.common_area.setVisibility(View.GONE);
            holder.common_partner_area.setVisibility(View.GONE);
            holder.gift_area.setVisibility(View.GONE);
       
            BrokerageBean brokerageBean = datalist.get(position);            
            // The adapter keeps its own copy of act from construction; rows for any other act are
            // returned blank.
            if(act.equals("available_commision")){  
                holder.common_area.setVisibility(View.GONE);
                holder.common_partner_area.setVisibility(View.GONE);         
                holder.common_partner_item_4.setVisibility(View.GONE);           
                // Two fixed decimals, for example 5 formats as "5.00" and 0.5 as "0.50".
                DecimalFormat df =new DecimalFormat("#0.00"); 
                
                if(brokerageBean.getChange_type().equals("1")){               
                    holder.common_partner_area.setVisibility(View.VISIBLE);          
                    holder.common_partner_item_4.setVisibility(View.VISIBLE);  
                    
                    // add_time is passed straight to the Date constructor, so it is treated as
                    // milliseconds since the epoch and formatted as local time in the pattern
                    // below.
                    long time=brokerageBean.getAdd_time(); 
                    SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);        
                    holder.common_partner_item_1.setText(sf.format(new Date(time)));
                    holder.common_partner_item_2.setText(brokerageBean.getSn());                   
                    holder.common_partner_item_3.setText(df.format(brokerageBean.getMoney())+"");
                    // Trade types 1 to 4 and 6 to 8 have fixed labels; any other value, including
                    // 5, shows the server-supplied trade_type_str, and a null string prints as
                    // "null".
                    switch (brokerageBean.getTrade_type()) {
                        case 1:                            
                            holder.common_partner_item_4.setText("购买消费佣金");                            
                            break;
                        case 2:
                            holder.common_partner_item_4.setText("好友夺宝");
                            break;
                        case 3:
                            holder.common_partner_item_4.setText("提现通过");
                            break;
                        case 4:
                            holder.common_partner_item_4.setText("提现审核不通过");
                            break;
                        case 6:
                            holder.common_partner_item_4.setText("推广收益");
                            break;
                        case 7:
                            holder.common_partner_item_4.setText("好友充值");
                            break;
                        case 8:
                            holder.common_partner_item_4.setText("系统增加");
                            break;
                        default:
                            holder.common_partner_item_4.setText(brokerageBean.getTrade_type_str()+"");
                            break;
                    }                  
                    
                }else{                
                    // Spending rows put the amount in the second column, the spending kind in the
                    // third and its status in the fourth.
                    holder.common_partner_area.setVisibility(View.VISIBLE);    
                    holder.common_partner_item_4.setVisibility(View.VISIBLE);     
              
                    long time=datalist.get(position).getAdd_time(); 
                    SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);                         
                    holder.common_partner_item_1.setText(sf.format(new Date(time)));
                    holder.common_partner_item_2.setText(df.format(brokerageBean.getMoney())+"");                    

                    // Trade types 1 and 9 always show "成功"; trade type 3 takes its status from
                    // check_status, and any other trade type sets neither the third nor the fourth
                    // cell.
                    if(brokerageBean.getTrade_type() == 1){                        
                        holder.common_partner_item_3.setText("夺宝");
                        holder.common_partner_item_4.setText("成功");
                     }else if(brokerageBean.getTrade_type() == 3){
                        holder.common_partner_item_3.setText("提现");
                        switch (brokerageBean.getCheck_status()) {
                            case 0:
                                holder.common_partner_item_4.setText("等待审核");
                                break;
                            case 1:
                                holder.common_partner_item_4.setText("审核通过");
                                break;
                            case 2:
                                holder.common_partner_item_4.setText("审核失败");
                                break;
                            case 3:
                                holder.common_partner_item_4.setText("打款完成");
                                break;
                            case 4:
                                holder.common_partner_item_4.setText("打款失败");
                                break;
                            // An unknown check status replaces both the kind and the status with
                            // the server-supplied strings.
                            default:
                                holder.common_partner_item_3.setText(brokerageBean.getTrade_type_str()+"");
                                holder.common_partner_item_4.setText(brokerageBean.getCheck_status_str()+"");
                                break;
                        }
                        
                    }else if(brokerageBean.getTrade_type() == 9){
                        holder.common_partner_item_3.setText("系统扣除"); 
                        holder.common_partner_item_4.setText("成功");
                    }
                }             
            }
            return convertView;
        }
        /**
         * Holds the looked-up row views so a recycled row is rebound without repeated findViewById
         * calls; common_area and gift_area are only ever hidden.
         */
        public class ViewHolder {
            public LinearLayout common_area,gift_area,common_partner_area;           
            public TextView common_partner_item_1,common_partner_item_2,common_partner_item_3,common_partner_item_4;
        }

    }
     
    
}
