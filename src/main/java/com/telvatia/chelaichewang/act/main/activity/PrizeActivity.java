/*
 * Shows the current user's winning records in a paged pull-to-refresh list and lets the user open
 * a record's goods, start a share-order post or confirm receipt. onCreate reads the user id and
 * calls initBarView, which builds the title bar, list, empty view and refresh listeners, then
 * starts loading page 1. Loading runs in two phases: refreshData sends a request, and on success
 * the callback calls refreshData again with update false to read the stored response, parse it and
 * pass it to setListData. The page field is shared by the refresh listeners, the request callback
 * and setListData. Receipt confirmation from a list row follows the same request-then-reread
 * pattern.
 */
package com.telvatia.chelaichewang.act.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.goods.GoodsDetailAct;
import com.telvatia.chelaichewang.act.record.RecordShareEditAct;
import com.telvatia.chelaichewang.bean.YgRecordBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.view.EmptyList_Layout_New;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 中奖记录界面
 */
public class PrizeActivity extends Activity {

    /**
     * Created in initBarView and given the recordBean list instance itself, so changes to
     * recordBean show after notifyDataSetChanged.
     */
    private MyListAdapter adapter;
    BitmapUtils bitmapUtils;
    private Context context;
    public MyApplication myApp;
    private String user_id = null;
    private String stage_id = null;
    private String goods_id = null;
    private PullToRefreshListView listView = null;
    /**
     * 1-based page of the last request: pull-down resets it to 1, pull-up raises it before
     * requesting, and a failed request above page 1 lowers it again.
     */
    private int page = 1;
    LinearLayout emptyLayout;
    /**
     * Records gathered across all loaded pages; it is the adapter's backing list, so clearing it
     * empties the display.
     */
    ArrayList<YgRecordBean> recordBean = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_win_record_new2);
        myApp = (MyApplication) getApplication();
        this.context = this;
        bitmapUtils = new BitmapUtils(context);
        // Rows whose goods image fails to load show this fallback drawable.
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
        // Null when the starting intent has no "current_user_id" extra; it is sent with every
        // record request and receipt confirmation.
        user_id = getIntent().getStringExtra("current_user_id");
        initBarView();
    }

    // 标题栏
    public void initBarView() {
        ((TextView) findViewById(R.id.actionbar_tv_name)).setText("中奖记录");
        Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
        head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
        head_left_but.setVisibility(View.VISIBLE);
        head_left_but.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        listView = (PullToRefreshListView) this.findViewById(R.id.winRecord_scrollView_listview);
        // BOTH enables pull-down (reload from page 1) and pull-up (load the next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        EmptyList_Layout_New emptyView = new EmptyList_Layout_New(context);
        emptyView.setData(R.drawable.nodata_prize_log, new String[]{"幸运女神暂未光顾，继续加油哦", "立即夺宝"}, myApp.getLike_goods_list(), null, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Resetting to 1 makes setListData clear recordBean before adding the new results.
                page = 1;
                refreshData("yg_win_record", true, 0, "", 1, 1, page);
            }

            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Raised before the request so the callback and setListData see the new page; the
                // failure branch of the callback undoes it.
                page++;
                refreshData("yg_win_record", true, 0, "", 1, 1, page);
            }
        });
        // The adapter is attached before the first request so setListData has an adapter to
        // notify.
        adapter = new MyListAdapter(context);
        adapter.setList(recordBean);
        listView.setAdapter(adapter);
        refreshData("yg_win_record", true, 0, "", 1, 1, page);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only redraws rows from the records already held; nothing is requested again.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData(final String act, boolean update, final double money, final String areaTime, final long startTime, final long endTime, final int page) {
        JSONObject jsonObject = null;
        if (update || myApp.getProtocol().fetchYgRecordInfo() == null) {
            myApp.getProtocol().requestYgRecordInfo(context, true, this.stage_id, this.goods_id, user_id, act, "yg_win_record",
                    money, areaTime, startTime, endTime, page, new MyHttpCache.ResultListener() {
                        @Override
                        public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                            if (isSucc) {
                                // The second pass reads the response that the protocol object now
                                // holds.
                                refreshData(act, false, money, areaTime, startTime, endTime, page);
                                if (listView.isRefreshing()) {
                                    listView.onRefreshComplete();
                                }
                                return true;
                            }
                            if (listView.isRefreshing()) {
                                listView.onRefreshComplete();
                            }
                            // The parameter page, not the field, is used here: if loading page 3
                            // fails, the field goes back to 2 so the next pull-up asks for page 3
                            // again.
                            if (page > 1) {
                                PrizeActivity.this.page = page - 1;
                            }
                            return false;
                        }
                    });
        } else {
            jsonObject = myApp.getProtocol().fetchYgRecordInfo();
            ArrayList<YgRecordBean> ygRecordList = new ArrayList<YgRecordBean>();
            if (jsonObject != null) {
                // Any res_code other than 1 shows the server message and leaves the list as it
                // was.
                if (1 != jsonObject.optInt("res_code")) {
                    myApp.showToastInfo(jsonObject.optString("res_msg"));
                } else {
                    try {
                        Gson gson = new Gson();
                        // Only the "yg_win_record" act is parsed, from the array under
                        // "yg_win_record_yg_win_record"; other acts change nothing.
                        if (act.equals("yg_win_record")) {
                            JSONArray yg_record_array = jsonObject.getJSONArray("yg_win_record_yg_win_record");
                            for (int i = 0; i < yg_record_array.length(); i++) {
                                YgRecordBean ygRecordBean = gson.fromJson(yg_record_array.get(i).toString(), YgRecordBean.class);
                                ygRecordList.add(ygRecordBean);
                            }
                            this.setListData(ygRecordList);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 设置ListView的数据
     */
    private void setListData(ArrayList<YgRecordBean> ygRecordList) {

        if (page == 1) {
            recordBean.clear();
        } else {
            if (ygRecordList.size() < 10) {
                Toast.makeText(context, "已无更多数据", Toast.LENGTH_SHORT).show();
            }
        }
        for (int i = 0; i < ygRecordList.size(); i++) {
            recordBean.add(ygRecordList.get(i));
        }
        // When the list is empty after merging, both pull directions are turned off; nothing in
        // this class turns them back on.
        if (recordBean.size() == 0) {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        // Passes the same instance the adapter already holds, then redraws.
        adapter.setList(recordBean);
        adapter.notifyDataSetChanged();
    }

    /**
     * 刷新收货确认数据
     */
    public void refreshDataReceipt(boolean update, final String user_id, final String receipt_type, final String receipt_id, final String receipt_goods_id, final String receipt_goods_stage) {
        JSONObject jsonObject = null;
        if (update || myApp.getProtocol().fetchUserReceipt() == null) {
            if (context instanceof MyActivity) {
                ((MyActivity) context).showProgressDialog();
            }
            myApp.getProtocol().requestUserReceipt(context, true, "receipt_goods", user_id, receipt_type, receipt_id,
                    receipt_goods_id, receipt_goods_stage, new MyHttpCache.ResultListener() {
                        @Override
                        public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                            if (context instanceof MyActivity) {
                                ((MyActivity) context).hideProgressDialog();
                            }
                            if (isSucc) {
                                refreshDataReceipt(false, user_id, receipt_type, receipt_id, receipt_goods_id, receipt_goods_stage);
                                return true;
                            }
                            return false;
                        }
                    });
        } else {
            jsonObject = myApp.getProtocol().fetchUserReceipt();
            if (jsonObject != null) {
                // Both results show the server message; the record list is not reloaded after a
                // confirmation.
                if (1 != jsonObject.optInt("res_code")) {
                    myApp.showToastInfo(jsonObject.optString("res_msg"));
                } else {
                    myApp.showToastInfo(jsonObject.optString("res_msg"));
                }
            }
        }

    }

    /**
     * Formats epoch milliseconds in the device's default time zone; with UTC as the zone, 0 gives
     * "1970-01-01 00:00:00". A new formatter is built on each call.
     */
    public static String getDateToString(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(d);
    }

    /**
     * Binds each YgRecordBean to a row and chooses the action button for that record.
     */
    private class MyListAdapter extends BaseAdapter {

        private ArrayList<YgRecordBean> list;
        private Context mContext;

        public MyListAdapter(Context context) {
            this.mContext = context;
        }

        public void setList(ArrayList<YgRecordBean> list) {
            this.list = list;
        }


        @Override
        public int getCount() {
            // setList must run before the list view asks for a count, or list is null here.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view without a ViewHolder tag is inflated again instead of being cast.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_win_record_entitylist_item, null);
                holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.winRecord_virtualItem_rightLayout);
                holder.logInfoLayout = (RelativeLayout) convertView.findViewById(R.id.winRecord_entityItem_logisticsInfo);
                holder.img = (ImageView) convertView.findViewById(R.id.winRecord_entityItem_img);
                holder.name = (TextView) convertView.findViewById(R.id.winRecord_entityItem_name);
                holder.num = (TextView) convertView.findViewById(R.id.winRecord_entityItem_num);
                holder.allPerson = (TextView) convertView.findViewById(R.id.winRecord_entityItem_allPerson);
                holder.logistics = (TextView) convertView.findViewById(R.id.winRecord_entityItem_logistics);
                holder.person = (TextView) convertView.findViewById(R.id.winRecord_entityItem_person);
                holder.time = (TextView) convertView.findViewById(R.id.winRecord_entityItem_time);
                holder.verify = (TextView) convertView.findViewById(R.id.winRecord_entityItem_verify);
                holder.stateText = (TextView) convertView.findViewById(R.id.winRecord_entityItem_stateText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Final so the click listeners below can use this row's record.
            final YgRecordBean bean = list.get(position);
            // Only the first image is displayed; when the image list is empty, no load is started
            // and the image is cleared.
            if (1 <= bean.getGoods_image().size()) {
                bitmapUtils.display(holder.img, bean.getGoods_image().get(0));
            } else {
                holder.img.setImageDrawable(null);
            }

            // Tapping the image opens the goods detail screen for this record's goods id and
            // stage.
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GoodsDetailAct.class);
                    intent.putExtra("current_goods_id", bean.getGoods_id());
                    intent.putExtra("current_stage_id", bean.getGoods_stage());
                    mContext.startActivity(intent);
                }
            });
            // With stage 12 and title "T" the name reads "(第12期) T".
            holder.name.setText("(第" + bean.getGoods_stage() + "期) " + bean.getGoods_title());
            // Recycled rows may have hidden these layouts, so each bind resets them before the
            // checks below.
            holder.logInfoLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);

            holder.allPerson.setText("总需：" + bean.getGoods_total() + "人次");
            holder.num.setText("幸运号码：" + bean.getGoods_announce_num());
            holder.person.setText("总共参与：" + bean.getUser_buy() + "人次");
            // The announce time is read as epoch milliseconds.
            holder.time.setText("揭晓时间：" + getDateToString(bean.getGoods_announce_time()));
            holder.stateText.setVisibility(View.GONE);
            // A flag value of 1 shows the courier company and order number joined together, and
            // puts the post status on the action button.
            if (1 == bean.getBtn_chakanwuliu_showing()) {
                holder.logistics.setVisibility(View.VISIBLE);
                holder.logistics.setText("物流信息：" + bean.getGoods_post_company_no() + bean.getGoods_post_order_no());
                holder.verify.setText(bean.getGoods_post_status());
                holder.verify.setTextColor(getResources().getColor(R.color.white));
                holder.verify.setBackgroundColor(getResources().getColor(R.color.orange));
            } else {
                holder.logistics.setVisibility(View.GONE);
            }
            // Button choice goes in order: share-order when allowed, else confirm receipt, else
            // the whole logistics block is hidden, even if the logistics line was just made
            // visible.
            if (1 == bean.getUser_order_can_show()) {
                holder.verify.setTextColor(getResources().getColor(R.color.white));
                holder.verify.setBackgroundResource(R.drawable.corner_view);
                holder.verify.setText("晒单");

                holder.verify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share editor gets the record's own user id, not the activity's
                        // user_id.
                        Intent intent = new Intent(context, RecordShareEditAct.class);
                        intent.putExtra("current_user_id", bean.getUser_id());
                        intent.putExtra("current_goods_id", bean.getGoods_id());
                        intent.putExtra("current_stage_id", bean.getGoods_stage());

                        startActivity(intent);
                    }
                });
            } else if (1 == bean.getBtn_querenshouhuo_showing()) {
                holder.verify.setText("确认收货");
                holder.verify.setTextColor(getResources().getColor(R.color.white));
                holder.verify.setBackgroundResource(R.drawable.corner_view);

                holder.verify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String receipt_id = bean.getId();
                        String receipt_goods_id = bean.getGoods_id();
                        String receipt_goods_stage = bean.getGoods_stage();
                        // Confirmation uses the activity's user_id with type "yg" and this
                        // record's id, goods id and stage.
                        refreshDataReceipt(true, user_id, "yg", receipt_id, receipt_goods_id, receipt_goods_stage);
                    }
                });
            } else {
                holder.logInfoLayout.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches the row's child views in the row's tag so findViewById runs only when a row is
         * inflated.
         */
        private class ViewHolder {
            public RelativeLayout rightLayout;
            RelativeLayout logInfoLayout;
            public ImageView img;
            public TextView name;
            public TextView num;
            public TextView allPerson;
            public TextView logistics;
            public TextView person;
            public TextView time;
            public TextView stateText;
            public TextView verify;
        }
    }
}
