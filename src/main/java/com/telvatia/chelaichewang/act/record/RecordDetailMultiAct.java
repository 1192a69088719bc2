/*
 * Shows one goods stage a user bought across several stages. It makes no request: the header comes
 * from the YgRecordBean in the "multi_goods" extra, and the rows come from the "user_buy_multi"
 * list of maps. setData fills the header once from the bean, and the adapter turns each map's
 * stage, time and buy entries into a row. Tapping the goods image opens GoodsDetailAct for that
 * goods id and stage.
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
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.goods.GoodsDetailAct;
import com.telvatia.chelaichewang.bean.YgRecordBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("ShowToast")
public class RecordDetailMultiAct extends MyActivity {

    private Context context = this;
    private List<Map<String, Object>> user_buy_multi = null;
    private UserBuyMultiAdapter adapter;
    private PullToRefreshListView listView;
    private ImageView record_multi_image;
    private ImageView record_multi_image_area;
    private TextView record_multi_title;
    private TextView record_multi_goods_stage;
    private TextView record_multi_total;
    private TextView record_multi_have;
    private TextView record_multi_stage;
    private TextView record_multi_exitStage;
    private TextView record_multi_userTime;
    private YgRecordBean recordBean;

    BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_record_detail_multi);
        context = this;
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDiskCacheEnabled(false);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
        // The extra is cast unchecked to a list of maps. Each map must hold a String under "time"
        // and "buy" for getView's casts to succeed.
        user_buy_multi = (List<Map<String, Object>>) getIntent().getExtras().get("user_buy_multi");
        recordBean = (YgRecordBean) getIntent().getExtras().get("multi_goods");
        initBarView();
        initView();
    }

    private void initBarView() {
        Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
        btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
        btn_left.setVisibility(View.VISIBLE);

        TextView tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
        tv_name.setText("多期参与");
    }

    private void initView() {
        record_multi_image = (ImageView) findViewById(R.id.record_multi_image);
        record_multi_image_area = (ImageView) findViewById(R.id.record_multi_image_area);
        record_multi_title = (TextView) findViewById(R.id.record_multi_title);
        record_multi_goods_stage = (TextView) findViewById(R.id.record_multi_goods_stage);
        record_multi_total = (TextView) findViewById(R.id.record_multi_total);
        record_multi_have = (TextView) findViewById(R.id.record_multi_have);
        record_multi_stage = (TextView) findViewById(R.id.record_multi_stage);
        record_multi_exitStage = (TextView) findViewById(R.id.record_multi_exitStage);
        record_multi_userTime = (TextView) findViewById(R.id.record_multi_userTime);

        // The header is filled before the list is set up, and it needs recordBean from onCreate.
        setData();

        listView = (PullToRefreshListView) findViewById(R.id.buy_multi_list);
        // Pulling is disabled because the rows come fixed from the intent and cannot be reloaded.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new UserBuyMultiAdapter(user_buy_multi);
        listView.setAdapter(adapter);
    }

    private void setData() {
        // Only the first goods image is shown, and the bean's image list must not be empty or
        // get(0) throws.
        bitmapUtils.display(record_multi_image, recordBean.getGoods_image().get(0));
        record_multi_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailAct.class);
                intent.putExtra("current_goods_id", recordBean.getGoods_id());
                intent.putExtra("current_stage_id", recordBean.getGoods_stage());
                startActivity(intent);
            }
        });
        // The speed-area badge appears only when is_speed is exactly "true". A null or any other
        // value hides it.
        if (recordBean.getIs_speed() != null && recordBean.getIs_speed().equals("true")) {
            record_multi_image_area.setImageResource(R.drawable.buy_jisu_area);
            record_multi_image_area.setVisibility(View.VISIBLE);
        } else {
            record_multi_image_area.setVisibility(View.GONE);
        }
        record_multi_goods_stage.setVisibility(View.GONE);
        // The stage text is filled, but the view stays hidden after the line above.
        record_multi_goods_stage.setText("期号：" + recordBean.getGoods_stage());
        record_multi_title.setText(recordBean.getGoods_title());
        record_multi_total.setText(String.valueOf("总需：" + recordBean.getGoods_total() + " 人次"));

        // The count is wrapped in a font tag so Html.fromHtml renders it in blue #0084ff, the same
        // blue as RecordAct's tab indicator.
        record_multi_have.setText(Html.fromHtml("参与人次：<font color=\"#0084ff\">" + recordBean.getUser_buy() + "</font> 人次"));
        // Example: with goods_period_yet 3 and user_stage_multi 5, this reads "参与期数：3/5 期", with
        // "3/5 " in blue.
        record_multi_stage.setText(Html.fromHtml("参与期数：<font color=\"#0084ff\">" + recordBean.getGoods_period_yet() + "/"+recordBean.getUser_stage_multi()+" </font>期"));
        record_multi_exitStage.setText(Html.fromHtml("退款期数：<font color=\"#0084ff\">" + recordBean.getGoods_back_period() + " </font>期"));
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // user_time is read as epoch milliseconds, the same way as in the record rows of
        // RecordDetailGoods.
        record_multi_userTime.setText("购买时间：" + sf.format(new Date(Long.valueOf(recordBean.getUser_time()))));

    }

    /**
     * Binds one row per map in the list from the intent, with stage, time and buy count.
     */
    public class UserBuyMultiAdapter extends BaseAdapter {

        private List<Map<String, Object>> user_buy_multi = null;

        public UserBuyMultiAdapter(List<Map<String, Object>> user_buy_multi) {
            this.user_buy_multi = user_buy_multi;
        }

        @Override
        public int getCount() {
            return user_buy_multi.size();
        }

        @Override
        public Object getItem(int position) {
            return user_buy_multi.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.act_record_detail_multi_listitem, null);
                holder.tv_time = (TextView) convertView.findViewById(R.id.content_tv_time);
                holder.tv_buy = (TextView) convertView.findViewById(R.id.content_tv_buy);
                holder.tv_stage = (TextView) convertView.findViewById(R.id.content_tv_stage);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The list size is at least position + 1 whenever getView is called, so this check
            // only guards a shared list emptied between the count and the bind.
            if (user_buy_multi.size() > 0) {
                Map<String, Object> vo = user_buy_multi.get(position);

                // Concatenating with "" accepts any stored type for "stage", and turns a missing
                // key into the text "null".
                holder.tv_stage.setText("" + vo.get("stage"));
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                // The "time" value must be a String of epoch milliseconds; Long.valueOf parses it
                // before it is formatted with the same pattern as the header time.
                holder.tv_time.setText(sf.format(new Date(Long.valueOf((String) vo.get("time")))));
                holder.tv_buy.setText((String) vo.get("buy"));
            }

            return convertView;
        }

        protected class ViewHolder {
            TextView tv_stage;
            TextView tv_time;
            TextView tv_buy;
        }
    }

}
