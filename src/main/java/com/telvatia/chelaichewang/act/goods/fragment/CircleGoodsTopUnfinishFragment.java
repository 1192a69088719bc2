/*
 * Shows the "still selling" state of a circle goods item: issue number, a percentage progress bar,
 * and total and remaining counts in person-times. The bean given at construction is bound as soon
 * as the views are found, and updateUI rebinds newer data later. After each bind the optional
 * RefreshRecordListener is told to refresh its records.
 */
package com.telvatia.chelaichewang.act.goods.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.GoodsBean;

/**
 * 圈子商品未完成状态
 *
 */
public class CircleGoodsTopUnfinishFragment extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";//类变量
    private TextView goodsStage;
    private ProgressBar goodsProgress;
    private TextView goodsTotal;
    private TextView goodsRemain;
    private GoodsBean bean;
    private RefreshRecordListener refreshRecordListener;

    public CircleGoodsTopUnfinishFragment() {
        super();
    }

    public CircleGoodsTopUnfinishFragment(GoodsBean bean) {
        super();
        this.bean = bean;
    }

    public static CircleGoodsTopUnfinishFragment newInstance(GoodsBean bean) {
        CircleGoodsTopUnfinishFragment fragment = new CircleGoodsTopUnfinishFragment(bean);
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, "更多");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 渲染布局
        View rootView = inflater.inflate(R.layout.fragment_circle_goods_detail_top_unfinish, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        goodsStage = (TextView) rootView.findViewById(R.id.circle_goods_detail_stage);
        goodsProgress = (ProgressBar) rootView.findViewById(R.id.circle_goods_detail_progress);
        goodsTotal = (TextView) rootView.findViewById(R.id.circle_goods_detail_total);
        goodsRemain = (TextView) rootView.findViewById(R.id.circle_goods_detail_remain);

        // Binding happens here rather than in onCreateView because setData needs the views just
        // looked up.
        if (bean != null)
            setData(bean);
    }

    public void setData(GoodsBean bean) {
        int total = bean.getGoodsTotal();
        int remain = bean.getGoodsRemain();
        // The sold count is total minus remaining.
        int selledTime = total - remain;

        goodsProgress.setMax(100);
        // Percent sold uses integer division; e.g. total 1000 and remain 998 give 2 sold and 200 /
        // 1000 = 0.
        int progress = (selledTime * 100) / total;
        // Any sale at all shows at least 1%, so the 2-sold example above still shows a sliver
        // instead of an empty bar.
        if (progress == 0 && selledTime > 0)
            goodsProgress.setProgress(1);
        else
            goodsProgress.setProgress(progress);
        if (bean.getGoodsStage() != null && !"".equals(bean.getGoodsStage()))
            goodsStage.setText("期号：" + bean.getGoodsStage());
        else
            goodsStage.setVisibility(View.GONE);
        goodsTotal.setText(total + " 人次");
        goodsRemain.setText(remain + " 人次");
        // Runs after every bind, including the first one triggered from initView.
        if (this.refreshRecordListener != null)
            refreshRecordListener.refreshRecord();
    }

    public void updateUI(GoodsBean bean) {
        // A null bean is ignored and the previous display stays.
        if (bean != null)
            setData(bean);
    }

    public void setOnRefreshRecordListener(RefreshRecordListener refreshRecordListener) {
        this.refreshRecordListener = refreshRecordListener;
    }

    public interface RefreshRecordListener {
        void refreshRecord();
    }
}
