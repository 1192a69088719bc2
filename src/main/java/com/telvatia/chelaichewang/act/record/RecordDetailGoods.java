/*
 * Shows the buyers of one goods stage in a pull-to-refresh list that loads page by page.
 * refreshData works in two passes: with update true it shows a progress dialog and sends a request
 * for the current page. Its success callback then calls refreshData with update false, which
 * parses the cached JSON and hands the beans to setData. page is shared by the pull handlers, the
 * callback and setData: pull-down resets it to 1, pull-up adds one, and a failed request takes it
 * back. Each row shows a buyer, and tapping the avatar opens that buyer's page or the current
 * user's own tab.
 */
package com.telvatia.chelaichewang.act.record;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.main.MainAct2;
import com.telvatia.chelaichewang.act.user.UserParticipateAct;
import com.telvatia.chelaichewang.bean.UserBean;
import com.telvatia.chelaichewang.bean.YgRecordBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordDetailGoods extends MyActivity {

    private Context context = this;
    /**
     * A 1-based page number sent with each request; setData replaces the list when it is 1 and
     * appends otherwise.
     */
    private int page = 1;

    /**
     * The same list object is handed to the adapter, so adding to it and calling
     * notifyDataSetChanged is how rows appear.
     */
    private List<YgRecordBean> list = new ArrayList<YgRecordBean>();
    private UserBuyDetailAdapter adapter;

    private PullToRefreshListView listView;

    private LinearLayout record_goods_back;

    BitmapUtils bitmapUtils;

    /**
     * status comes from the "act" extra and sub_status from "datatype". Both are sent with the
     * request and decide which JSON array is parsed.
     */
    String status = null;
    String sub_status = null;
    String goods_id = null;
    String stage_id = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDiskCacheEnabled(false);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
        setContentView(R.layout.act_record_goods);
        Intent intent = getIntent();
        this.status = intent.getStringExtra("act");
        this.sub_status = intent.getStringExtra("datatype");
        this.goods_id = intent.getStringExtra("current_goods_id");
        this.stage_id = intent.getStringExtra("current_stage_id");
        initBarView();
        initView();
    }

    private void initBarView() {
        // actionbar
        Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
        btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
        btn_left.setVisibility(View.VISIBLE);

        TextView tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
        tv_name.setText("夺宝记录");
    }

    private void initView() {
        record_goods_back = (LinearLayout) findViewById(R.id.record_goods_back);

        listView = (PullToRefreshListView) findViewById(R.id.buy_record_list);
        // BOTH allows pull-down to reload from page 1 and pull-up to fetch the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new UserBuyDetailAdapter(list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes setData clear the old rows before adding the new ones.
                page = 1;
                refreshData(true,sub_status);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: after page 1, a pull-up requests page 2, and setData appends its items
                // after the first page's rows.
                page = page + 1;
                refreshData(true,sub_status);
            }
        });
        // The first load runs with page still at its initial value of 1.
        refreshData(true,sub_status);
    }


    /**
     * update true forces a network request. update false reads the protocol's cached response,
     * unless nothing is cached, in which case it requests anyway. Every call in this class passes
     * sub_status as datatype.
     */
    private void refreshData(boolean update,final String datatype) {
        if (update || myApp.getProtocol().fetchYgRecordInfo() == null) {
            ((MyActivity) context).showProgressDialog();
            myApp.getProtocol().requestYgRecordInfo(this, true, stage_id,goods_id, null, status, sub_status,
                    0, null, 0, 0, page,
                    new MyHttpCache.ResultListener() {
                        @Override
                        public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                            ((MyActivity) context).hideProgressDialog();
                            // The first load also ends here, so the pull spinner is only completed
                            // when a pull started it.
                            if (listView.isRefreshing()) {
                                listView.onRefreshComplete();
                            }
                            // On failure the list is left unchanged, a pull-up's page is taken
                            // back and false is returned.
                            if (isSucc) {
                                // The second pass reads the response that the request just stored.
                                refreshData(false, datatype);
                                return true;

                            } else {
                                if (page > 1) {
                                    page--;
                                }
                                return false;
                            }
                        }
                    });

        } else {
            JSONObject rootJson = myApp.getProtocol().fetchYgRecordInfo();
            if (rootJson != null) {
                // 1成功
                if (1 != rootJson.optInt("res_code")) {
                    myApp.showToastInfo(rootJson.optString("res_msg"));
                } else {
                    try {
                        Gson gson = new Gson();
                        List<YgRecordBean> ygRecordList = new ArrayList<YgRecordBean>();
                        // Only the single-record act with the "process" type yields items. Every
                        // other combination passes an empty list to setData. status must be
                        // non-null here.
                        if(status.equals("yg_buy_single_record")) {

                            if("process".equals(datatype)) {
                                JSONArray yg_record_array = rootJson.getJSONArray("yg_buy_single_record_process");
                                for (int i = 0; i < yg_record_array.length(); i++) {
                                    // Each array element is turned back into JSON text and mapped
                                    // by Gson onto a YgRecordBean.
                                    YgRecordBean ygRecordBean = gson.fromJson(yg_record_array.get(i).toString(), YgRecordBean.class);
                                    ygRecordList.add(ygRecordBean);
                                }
                            }

                        }
                        setData(ygRecordList);
                    } catch (Exception e) {
                        myApp.showToastInfo(e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Merges one fetched page into the shared list and refreshes the adapter.
     */
    private void setData(List<YgRecordBean> ygRecordList) {
        // The empty-state view is only shown when this page and all earlier rows are empty. The
        // test runs before the page-1 clear, so it looks at the rows from the previous load.
        if(ygRecordList.size() == 0 && list.size() == 0){
            record_goods_back.setVisibility(View.VISIBLE);
        }
        // Example: a pull-up on page 2 that returns 10 items after 10 existing rows leaves 20
        // rows, while a pull-down back to page 1 replaces all of them.
        if (page == 1) {
            list.clear();
        }
        for (YgRecordBean yg : ygRecordList) {
            list.add(yg);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the activity's shared record list. Rows are created with the view-holder pattern, so
     * each inflated view looks up its children only once.
     */
    public class UserBuyDetailAdapter extends BaseAdapter {

        private List<YgRecordBean> list = null;

        public UserBuyDetailAdapter(List<YgRecordBean> li) {
            list = li;
        }


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated and its child views are stored in a holder kept as the view's
            // tag. A recycled row gets its holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.act_record_item_goods, null);
                holder.img_icon = (ImageView) convertView.findViewById(R.id.record_img_icon);
                holder.tv_name = (TextView) convertView.findViewById(R.id.record_tv_name);
                holder.tv_area = (TextView) convertView.findViewById(R.id.record_tv_area);
                holder.tv_time = (TextView) convertView.findViewById(R.id.record_tv_time);
                holder.tv_buy = (TextView) convertView.findViewById(R.id.record_tv_buy);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (list.size() > 0) {
                final YgRecordBean recordBean = list.get(position);


                // The avatar loads through the BitmapUtils set up in onCreate, with disk cache off
                // and the no-image drawable as both the loading and the failure placeholder.
                bitmapUtils.display(holder.img_icon, recordBean.getUser_icon());
                // A new listener is set on every bind, so a recycled row always opens the buyer
                // now bound to it.
                holder.img_icon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UserBean userBean = myApp.getUseInfoVo();
                        Intent intent;

                        // If the logged-in user is the buyer, MainAct2 is brought forward on its
                        // "user" fragment. SINGLE_TOP together with CLEAR_TOP reuses an existing
                        // instance and drops the activities above it. Any other buyer, or no
                        // logged-in user, opens UserParticipateAct with the buyer's id, icon,
                        // name, degree and mobile.
                        if (userBean!= null) {
                            if(userBean.getUserId().equals(recordBean.getUser_id())){
                                intent = new Intent(context, MainAct2.class);
                                intent.putExtra("fragment", ("user"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }else{

                                intent = new Intent(context,UserParticipateAct.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("userId",recordBean.getUser_id());
                                intent.putExtra("userImage",recordBean.getUser_icon());
                                intent.putExtra("userNickName", recordBean.getUser_name());
                                intent.putExtra("userDegree", recordBean.getGoods_announce_user_degree());
                                intent.putExtra("userMobile", recordBean.getGoods_announce_user_mobile());
                                startActivity(intent);

                            }
                        } else {

                            intent = new Intent(context, UserParticipateAct.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("userId",recordBean.getUser_id());
                            intent.putExtra("userImage",recordBean.getUser_icon());
                            intent.putExtra("userNickName", recordBean.getUser_name());
                            intent.putExtra("userDegree", recordBean.getGoods_announce_user_degree());
                            intent.putExtra("userMobile", recordBean.getGoods_announce_user_mobile());
                            startActivity(intent);
                        }


                    }
                });

                // The name is parsed as HTML, so any markup in it is rendered rather than shown as
                // text.
                holder.tv_name.setText(Html.fromHtml(recordBean.getUser_name()));
                holder.tv_area.setText("(" + recordBean.getUser_area() + ")");
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                holder.tv_buy.setText("夺宝了" + String.valueOf(recordBean.getUser_buy()) + "人次");
                // The purchase time is read as milliseconds since the epoch and shown with the
                // yyyy-MM-dd HH:mm:ss pattern.
                holder.tv_time.setText(sf.format(new Date(Long.valueOf(recordBean.getUser_time()))));
            }

            return convertView;
        }

        protected class ViewHolder {
            ImageView img_icon;
            TextView tv_name;
            TextView tv_area;
            TextView tv_time;
            TextView tv_buy;
        }
    }

}
