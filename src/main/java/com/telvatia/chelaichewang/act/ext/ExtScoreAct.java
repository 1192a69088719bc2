/*
 * Shows a paged list of the user's score records, with pull-down to reload and pull-up to load the
 * next page. onCreate sets up the views and an empty-state view, then calls refreshData(true) to
 * request the records for the current page. The request callback calls refreshData(false), which
 * parses the cached response into row maps and passes them to setData. setData merges the rows
 * into data_list, which the adapter holds by reference, and notifies the adapter. The tip area,
 * title area and title button stay hidden throughout.
 */
package com.telvatia.chelaichewang.act.ext;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.user.UserLoginAct;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.view.EmptyList_Layout_New;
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
 * 我的积分
 */
public class ExtScoreAct extends MyActivity {
    /**
     * Holds this activity; the casts to MyActivity in refreshData depend on that.
     */
    private Context context = ExtScoreAct.this;
    private PullToRefreshListView listview;
    private LinearLayout ext_list_area;
    private TextView ext_list_column1;
    private TextView ext_list_column2;
    private TextView ext_list_column3;
    private LinearLayout ext_title_area;
    private TextView ext_title_tip;
    private TextView ext_title_btn;


    private ExtListAdapter extListAdapter;
    /**
     * 1-based page index. Pull-down resets it, pull-up advances it, and a failed request steps it
     * back.
     */
    private int page = 1;
    /**
     * Rows from all loaded pages. The adapter holds this same instance, so it is changed in place.
     */
    private List<Map<String,Object>> data_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ext_fragment);


        initBarView();

        initView();

        // Added beside the list and set as its empty view. No click listener is passed, so its
        // button has no action set here.
        EmptyList_Layout_New emptyView =new EmptyList_Layout_New(context);
        emptyView.setData(R.drawable.nodata_rechange_log,
                new String[]{"光是心动怎么行,充值行动走起来","立即夺宝"},
                myApp.getLike_goods_list(),
                null, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.GONE);
        ((ViewGroup)listview.getParent()).addView(emptyView);
        listview.setEmptyView(emptyView);

        // Starts the first network request; rows arrive through the callback in refreshData.
        refreshData(true);
    }

    private void initBarView() {
        LinearLayout common_actionbar = (LinearLayout) findViewById(R.id.common_actionbar);
        common_actionbar.setVisibility(View.VISIBLE);

        TextView actionbar_tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
        actionbar_tv_name.setText("我的积分");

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
        ext_list_column1 = (TextView) findViewById(R.id.ext_list_column1);
        ext_list_column1.setText("获得时间");

        ext_list_column2 = (TextView) findViewById(R.id.ext_list_column2);
        ext_list_column2.setText("渠道来源");

        ext_list_column3 = (TextView) findViewById(R.id.ext_list_column3);
        ext_list_column3.setText("获得积分");

        ext_title_area = (LinearLayout) findViewById(R.id.ext_title_area);
        ext_title_area.setVisibility(View.GONE);

        ext_title_tip = (TextView) findViewById(R.id.ext_title_tip);
        ext_title_tip.setVisibility(View.GONE);



        listview = (PullToRefreshListView)findViewById(R.id.ext_list);

        // BOTH allows pulling in both directions until setData finds no rows and switches to
        // DISABLED.
        listview.setMode(PullToRefreshBase.Mode.BOTH);

        extListAdapter = new ExtListAdapter(data_list);

        listview.setAdapter(extListAdapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Clears the shown rows before page 1 is reloaded.
                data_list.clear();
                extListAdapter.notifyDataSetChanged();
                page = 1;
                refreshData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Requests the next page; the failure path in the callback reverts this increment.
                page++;
                refreshData(true);
            }
        });

        ext_title_btn = (TextView) findViewById(R.id.ext_title_btn);
        ext_title_btn.setVisibility(View.GONE);

    }

    /**
     * With update true, it requests the current page. With update false, it parses the cached
     * response. If nothing is cached, the request branch runs even when update is false.
     */
    public void refreshData(boolean update){
        if(!update&&myApp.getProtocol().fetchUserDetail()!=null){
            try {
                JSONObject jsonObject=myApp.getProtocol().fetchUserDetail();
                if(jsonObject!=null){
                    if((1==jsonObject.optInt("res_code"))){
                        List<Map<String,Object>> list = new ArrayList<>();

                        // If score_in_array is missing, getJSONArray throws and the catch shows
                        // the message as a toast.
                        JSONArray array = jsonObject.getJSONArray("score_in_array");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            Map<String, Object> map = new HashMap<>();
                            // Each value is stored as its string form, so getView can cast time
                            // and type to String.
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
                // If the user id cannot be read, the login screen is opened with select=user.
                user_id=myApp.getUseInfoVo().getUserId();
            }catch (Exception e){
                Intent intent = new Intent();
                intent.setClass(context, UserLoginAct.class);
                intent.putExtra("select", "user");
                startActivity(intent);
                e.printStackTrace();
            }
            ((MyActivity)context).showProgressDialog();
            // Requests this user's score records for the current page; the listener runs when the
            // request finishes.
            myApp.getProtocol().requestUserDetail(context, true, "score_all",user_id,"all", page, new MyHttpCache.ResultListener() {
                @Override
                public boolean OnResult(boolean isSucc, ResultListenerCodeEnum listenerCodeEnum) {
                    ((MyActivity)context).hideProgressDialog();
                    // The dialog is hidden and the pull indicator is stopped on either outcome.
                    if(listview.isRefreshing()){
                        listview.onRefreshComplete();
                    }
                    if(isSucc){
                        // Parses the response the request just cached.
                        refreshData(false);
                        return  true;
                    }
                    // Reverts the pull-up increment so the same page is retried; page 1 is left as
                    // it is.
                    if(page>1){
                        page--;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Page 1 replaces the rows and later pages append. If there are no rows at all, pulling is
     * disabled and the empty view shows.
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
            listview.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        extListAdapter.notifyDataSetChanged();
    }

    /**
     * Renders one score record per row. Its list is the same instance as data_list, so
     * notifyDataSetChanged is enough after changes.
     */
    private class ExtListAdapter extends BaseAdapter {
        private List<Map<String,Object>> datalist;
        private ViewHolder holder;

        public ExtListAdapter(List<Map<String,Object>> datalist) {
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
                holder.common_item_1 = (TextView) convertView.findViewById(R.id.common_item_1);
                holder.common_item_2 = (TextView) convertView.findViewById(R.id.common_item_2);
                holder.common_item_3 = (TextView) convertView.findViewById(R.id.common_item_3);

                holder.gift_area = (LinearLayout) convertView.findViewById(R.id.gift_area);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Shows only the three-column block of the shared item layout and hides the gift
            // block.
            holder.gift_area.setVisibility(View.GONE);
            holder.common_area.setVisibility(View.VISIBLE);
            if(datalist.size()>0){
                // time is read as epoch milliseconds from its string form; a missing or
                // non-numeric value throws NumberFormatException.
                long time = Long.valueOf((String) datalist.get(position).get("time"));
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                holder.common_item_1.setText(sf.format(new Date(time)));
                holder.common_item_2.setText( (String) datalist.get(position).get("type"));
                // The score is inserted as it is, with no number formatting, inside a blue font
                // tag.
                holder.common_item_3.setText(Html.fromHtml("<font color=\"#0084ff\">"+datalist.get(position).get("score")+"</font>"));
            }
            return convertView;
        }
        public class ViewHolder {
            public LinearLayout common_area;
            public TextView common_item_1;
            public TextView common_item_2;
            public TextView common_item_3;
            public LinearLayout gift_area;
        }
    }
}
