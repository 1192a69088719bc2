/*
 * Shows a paged list of the user's recharge records, with pull-down to reload and pull-up to load
 * the next page. onCreate builds the views and attaches an empty-state view whose button opens the
 * recharge screen. It then calls refreshData(true), which requests the records for the current
 * page. The request callback calls refreshData(false), which parses the cached response into row
 * maps and hands them to setData. setData merges the rows into data_list, which the adapter
 * shares, and shows or hides the header areas. A static handler lets other screens close this one
 * by sending closeRecharge.
 */
package com.telvatia.chelaichewang.act.ext;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.user.UserLoginAct;
import com.telvatia.chelaichewang.act.user.UserRechargeAct2;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.view.EmptyList_Layout_New;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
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
 * 充值记录
 */
public class ExtRechargeAct extends MyActivity {
    /**
     * Typed as Context but holds this activity, so the casts to MyActivity in refreshData succeed.
     */
    private Context context = ExtRechargeAct.this;

    private PullToRefreshListView listview;

    private LinearLayout ext_list_area;
    private TextView ext_list_column1;
    private TextView ext_list_column2;
    private TextView ext_list_column3;
    private LinearLayout ext_title_area;
    private TextView ext_title_tip;
    private TextView ext_title_btn;
    private LinearLayout ext_column_area;

    private ExtListAdapter extListAdapter;
    /**
     * 1-based page number sent with each request. Pull-down resets it to 1 and pull-up increments
     * it. A failed request steps it back so the same page is asked for again.
     */
    private int page = 1;

    /**
     * Accumulated rows from every loaded page; each map holds one JSON record's keys with values
     * converted to strings. The adapter holds this same list instance, so it is changed in place
     * rather than replaced.
     */
    private List<Map<String,Object>> data_list = new ArrayList<>();

    //收到消息 closeRecharge 时关闭本页面
    public static Handler closeRechargeHandler = null;
    /**
     * Keeps this instance's handler so onDestroy can tell whether the static field still points to
     * it.
     */
    private Handler ownCloseHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reassigned by every onCreate, so a closeRecharge message finishes the most recently
        // created instance. Other what values are ignored.
        closeRechargeHandler = ownCloseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case Code.closeRecharge:
                        finish();
                        break;
                }
            }
        };
        setContentView(R.layout.act_ext_fragment);

        initBarView();

        initView();

        // Added to the list's parent and registered as the list's empty view, so it shows while
        // data_list is empty; its button opens the recharge screen.
        EmptyList_Layout_New emptyView =new EmptyList_Layout_New(context);
        emptyView.setData(R.drawable.nodata_rechange_log,
                new String[]{"光是心动怎么行,充值行动走起来","立即充值"},
                myApp.getLike_goods_list(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(ExtRechargeAct.this,UserRechargeAct2.class);
                        startActivity(intent);
                    }
                },
                null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.GONE);
        ((ViewGroup)listview.getParent()).addView(emptyView);
        listview.setEmptyView(emptyView);

        // true forces a network request; parsing happens only later, in the request callback.
        refreshData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(ownCloseHandler!=null){
           // Drops queued messages, including a pending closeRecharge, once this screen is
           // destroyed.
           ownCloseHandler.removeCallbacksAndMessages(null);
        }
        // Clears the static reference only if it still belongs to this instance, so destroying an
        // older instance leaves a newer instance's handler reachable.
        if(closeRechargeHandler==ownCloseHandler){
           closeRechargeHandler = null;
        }
        ownCloseHandler = null;
    }

    private void initBarView() {
        LinearLayout common_actionbar = (LinearLayout) findViewById(R.id.common_actionbar);
        common_actionbar.setVisibility(View.VISIBLE);

        TextView actionbar_tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
        actionbar_tv_name.setText("充值记录");

        Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
        btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private void initView() {

        ext_list_area = (LinearLayout) findViewById(R.id.ext_list_area);
        ext_list_area.setVisibility(View.VISIBLE);

        ext_column_area=(LinearLayout) findViewById(R.id.ext_column_area);
        // The column headers, tip area and recharge button stay hidden until setData receives at
        // least one row.
        ext_column_area.setVisibility(View.GONE);

        ext_list_column1 = (TextView) findViewById(R.id.ext_list_column1);
        ext_list_column1.setText("充值来源");

        ext_list_column2 = (TextView) findViewById(R.id.ext_list_column2);
        ext_list_column2.setText("交易号");

        ext_list_column3 = (TextView) findViewById(R.id.ext_list_column3);
        ext_list_column3.setText("金额/状态");

        ext_title_area = (LinearLayout) findViewById(R.id.ext_title_area);
        ext_title_area.setVisibility(View.GONE);

        ext_title_tip = (TextView) findViewById(R.id.ext_title_tip);
        ext_title_tip.setText("充值获得夺宝币（1元=1夺宝币），可用于夺宝。充值的款项将无法退回。");


        listview = (PullToRefreshListView)findViewById(R.id.ext_list);

        // BOTH enables pull-down and pull-up. setData switches to DISABLED when no rows exist, and
        // this class does not set it back to BOTH.
        listview.setMode(PullToRefreshBase.Mode.BOTH);

        extListAdapter = new ExtListAdapter(data_list);
        extListAdapter.setList(data_list);
        listview.setAdapter(extListAdapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Old rows are cleared before page is reset, so they are not shown while page 1
                // reloads.
                data_list.clear();
                extListAdapter.notifyDataSetChanged();
                page = 1;
                refreshData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The page advances before the request; the failure branch in the callback steps
                // it back.
                page++;
                refreshData(true);
            }
        });

        ext_title_btn = (TextView) findViewById(R.id.ext_title_btn);
        ext_title_btn.setText("立即充值");
        ext_title_btn.setVisibility(View.GONE);
        ext_title_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ExtRechargeAct.this,UserRechargeAct2.class);
                startActivity(intent);
            }
        });
    }


    /**
     * With update true, it sends a request for the current page. With update false, it parses the
     * response the protocol object cached from the last request. If update is false but no cached
     * detail exists, the else branch sends a new request instead.
     */
    public void refreshData(boolean update){
        if(!update&&myApp.getProtocol().fetchUserDetail()!=null){
            try {
                JSONObject jsonObject=myApp.getProtocol().fetchUserDetail();
                if(jsonObject!=null){
                    // res_code 1 means success; any other value shows res_msg as a toast and
                    // leaves the list unchanged.
                    if((1==jsonObject.optInt("res_code"))){
                        List<Map<String,Object>> list = new ArrayList<>();

                        // getJSONArray throws when the key is missing or is not an array, and the
                        // catch turns that into a toast with the exception message.
                        JSONArray array = jsonObject.getJSONArray("money_recharge_array");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            Map<String, Object> map = new HashMap<>();
                            // Flattens each record into a map of strings, e.g. {"money":5} becomes
                            // money -> "5", which is why getView casts values to String.
                            Iterator<?> iter = json.keys();
                            while (iter.hasNext()) {
                                String key = (String) iter.next();
                                String value = json.get(key).toString();
                                map.put(key, value);
                            }
                            list.add(map);
                        }

                        setData(list);
                    }else {
                        myApp.showToastInfo(jsonObject.optString("res_msg"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                myApp.showToastInfo(e.getMessage());
            }
        }else {
            String user_id="";
            try {
                // If the user id cannot be read, the login screen is opened with the extra
                // select=user.
                user_id=myApp.getUseInfoVo().getUserId();
            }catch (Exception e){
                Intent intent = new Intent();
                intent.setClass(context, UserLoginAct.class);
                intent.putExtra("select", "user");
                startActivity(intent);
                e.printStackTrace();
            }
            ((MyActivity)context).showProgressDialog();
            // Asks for this user's money records for the current page; the listener runs when the
            // request finishes.
            myApp.getProtocol().requestUserDetail(context, true, "money_all",user_id,"all", page, new MyHttpCache.ResultListener() {
                @Override
                public boolean OnResult(boolean isSucc, ResultListenerCodeEnum listenerCodeEnum) {
                    ((MyActivity)context).hideProgressDialog();
                    // The progress dialog is hidden on either outcome. The pull indicator is
                    // stopped on either outcome, before parsing.
                    if(listview.isRefreshing()){
                        listview.onRefreshComplete();
                    }
                    if(isSucc){
                        // Re-enters with update false to parse the response the request just
                        // cached.
                        refreshData(false);
                        return  true;
                    }
                    // Undoes the pull-up increment so the next pull-up retries the same page; page
                    // 1 stays at 1.
                    if(page>1){
                        page--;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Page 1 replaces the rows and later pages append, e.g. loading 10 rows on page 2 after 10
     * rows on page 1 gives 20. When no rows remain, the headers and recharge button are hidden and
     * pulling is disabled, leaving the empty view.
     */
    public void setData(List<Map<String,Object>> lists){

        lists.size();
        if(page==1){
            data_list.clear();
        }
        for( Map<String,Object> vo : lists){
            data_list.add(vo);
        }

        if(data_list.size()==0){
            ext_title_area.setVisibility(View.GONE);
            ext_column_area.setVisibility(View.GONE);
            ext_title_btn.setVisibility(View.GONE);
            listview.setMode(PullToRefreshBase.Mode.DISABLED);
        }else {
            ext_title_area.setVisibility(View.VISIBLE);
            ext_column_area.setVisibility(View.VISIBLE);
            ext_title_btn.setVisibility(View.VISIBLE);
        }
        // Passes the same list instance again, then notifies so the list redraws.
        extListAdapter.setList(data_list);
        extListAdapter.notifyDataSetChanged();
    }

    /**
     * Renders one recharge record per row. Row views are reused through a ViewHolder stored in
     * each view's tag.
     */
    private class ExtListAdapter extends BaseAdapter {
        private List<Map<String,Object>> datalist;
        private ViewHolder holder;

        public ExtListAdapter(List<Map<String,Object>> datalist) {
            this.datalist = datalist;
        }

        public void setList(List<Map<String,Object>> datalist){
            this.datalist = datalist;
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
        @SuppressLint("InflateParams")
        public View getView(final int position, View convertView, ViewGroup arg2) {
            if (convertView == null) {
                holder=new ViewHolder();
                //inflate布局
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView  = layoutInflater.inflate(R.layout.act_ext_listitem, null);

                holder.common_area = (LinearLayout) convertView.findViewById(R.id.common_area);
                holder.common_recharge = (LinearLayout) convertView.findViewById(R.id.common_recharge);
                holder.common_item_recharge0 = (TextView) convertView.findViewById(R.id.common_item_recharge0);
                holder.common_item_recharge1 = (TextView) convertView.findViewById(R.id.common_item_recharge1);
                holder.common_item_recharge2 = (TextView) convertView.findViewById(R.id.common_item_recharge2);
                holder.common_item_recharge3 = (TextView) convertView.findViewById(R.id.common_item_recharge3);

                holder.gift_area = (LinearLayout) convertView.findViewById(R.id.gift_area);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The item layout holds several row blocks; only the recharge block is shown on this
            // screen.
            holder.gift_area.setVisibility(View.GONE);
            holder.common_area.setVisibility(View.GONE);

            holder.common_recharge.setVisibility(View.VISIBLE);
            if(datalist.size()>0){
                // time is parsed as epoch milliseconds from its string form; a missing or
                // non-numeric value throws NumberFormatException.
                long time = Long.valueOf((String) datalist.get(position).get("time"));
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                holder.common_item_recharge0.setText((String) datalist.get(position).get("channel"));
                holder.common_item_recharge1.setText(sf.format(new Date(time)));
                holder.common_item_recharge2.setText( (String) datalist.get(position).get("order_number"));
                DecimalFormat df = new DecimalFormat("#0.00");

                String money = (String) datalist.get(position).get("money");
                // Formats to two decimals, e.g. "12.5" becomes "12.50" and "3" becomes "3.00".
                money = df.format(Double.parseDouble(money));
                // Shows the amount in blue, followed by a slash and the status text, e.g.
                // 12.50/status.
                holder.common_item_recharge3.setText(Html.fromHtml("<font color=\"#0084ff\">"+ money+"</font>"+"/"+((String) datalist.get(position).get("status"))));

            }
            return convertView;
        }
        public class ViewHolder {
            public LinearLayout common_area;

            public LinearLayout common_recharge;
            public TextView common_item_recharge0;
            public TextView common_item_recharge1;
            public TextView common_item_recharge2;
            public TextView common_item_recharge3;

            public LinearLayout gift_area;
        }
    }

}
