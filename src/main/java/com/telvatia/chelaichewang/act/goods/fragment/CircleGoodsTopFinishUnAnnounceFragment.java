/*
 * Shows the "finished, not yet announced" state: the issue number and a countdown to the
 * announcement time, plus a button that forwards to the calculation details. onCreateView inflates
 * the layout, finds the views, wires the click and then binds the bean, so setData relies on
 * initView having run first. When the countdown ends, fails to start or is already past, the
 * sibling top-area fragment tagged circleGoodsTopArea is switched to its announcing state.
 */
package com.telvatia.chelaichewang.act.goods.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.GoodsBean;
import com.telvatia.chelaichewang.bean.QuanZiBean;
import com.telvatia.chelaichewang.countdownview.CountdownView;
import com.telvatia.chelaichewang.countdownview.DynamicConfig;

/**
 * 圈子商品已完成未开奖状态
 *
 */
public class CircleGoodsTopFinishUnAnnounceFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_SECTION_NUMBER = "section_number";
    private CircleGoodsTopAreaFragment.EnterCalcDetailListener listener;
    private TextView goodsStage;
    private CountdownView timeView;
    private Button calcTimeBut;
    /**
     * Cast from the host activity in onCreateView, so the host must be a MyActivity.
     */
    private MyActivity mActivity;
    private GoodsBean bean;

    public CircleGoodsTopFinishUnAnnounceFragment() {
        super();
    }

    public CircleGoodsTopFinishUnAnnounceFragment(GoodsBean bean) {
        super();
        this.bean = bean;
    }

    public static CircleGoodsTopFinishUnAnnounceFragment newInstance(GoodsBean bean) {
        CircleGoodsTopFinishUnAnnounceFragment fragment = new CircleGoodsTopFinishUnAnnounceFragment(bean);
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, "更多");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = (MyActivity) getActivity();
        // 渲染布局
        View rootView = inflater.inflate(R.layout.fragment_circle_goods_detail_top_finish_unannounce, container, false);
        initView(rootView);
        initAction();
        // Without a bean no countdown starts and the status switch is never triggered.
        if (bean != null)
            setData(bean);
        return rootView;
    }

    private void setData(GoodsBean bean) {
        if (bean.getGoodsStage() != null && !"".equals(bean.getGoodsStage()))
            goodsStage.setText("期号：" + bean.getGoodsStage());
        else
            goodsStage.setVisibility(View.GONE);
        // 未开奖状态下需要配置倒计时的时间，此处使用开奖时间加上时差再减去当前时间
        long timedifference = bean.getTimeDifference();
        long announceTime = bean.getAnnounceTime();
        long localTime = System.currentTimeMillis();
        // Remaining time is announce time plus the bean's time difference minus the local clock;
        // e.g. announce 1,000,000, difference 5,000 and now 990,000 give 15,000 ms.
        long totalCountTime = announceTime + timedifference - localTime;
        bean.getSystemTime();
        // Zero or negative remaining time means the announcement moment has passed, so the else
        // branch goes straight to the announcing state.
        if (totalCountTime > 0) {
            try {
                timeView.start(totalCountTime); // 开始倒计时
                DynamicConfig.Builder dynamicConfigBuilder = new DynamicConfig.Builder();
                // Integer division gives whole hours, so hours are shown only from two full hours
                // up: 9,000,000 ms (2.5 h) yields 2 and shows hours, minutes and seconds, while
                // 6,600,000 ms (1 h 50 min) yields 1 and shows minutes, seconds and milliseconds.
                if (totalCountTime / 60 / 60 / 1000 > 1)
                    dynamicConfigBuilder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
                else
                    dynamicConfigBuilder.setShowDay(false).setShowHour(false).setShowMinute(true).setShowSecond(true).setShowMillisecond(true);
                timeView.dynamicShow(dynamicConfigBuilder.build());
                // When the countdown reaches zero the top area is moved to the announcing state.
                timeView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        setCircleGoodsTopAreaStatus(2);
                    }
                });
            } catch (Exception e) {
                // Any failure while starting or configuring the countdown falls back to the same
                // state switch, so the area does not stay on a countdown that never runs.
                e.printStackTrace();
                setCircleGoodsTopAreaStatus(2);
            }
        } else {
            setCircleGoodsTopAreaStatus(2);
        }
    }

    protected void setCircleGoodsTopAreaStatus(int announceIng) {
        // The sibling is found by tag in this fragment's manager, so it must have been added under
        // the tag circleGoodsTopArea.
        CircleGoodsTopAreaFragment mCircleGoodsTopAreaFragment = (CircleGoodsTopAreaFragment) getFragmentManager().findFragmentByTag("circleGoodsTopArea");
        // Sets both the goods status and the announce area UI of the top area to 2.
        mCircleGoodsTopAreaFragment.setGoodsStatus(2);
        mCircleGoodsTopAreaFragment.setAnnounceAreaUI(2);
    }

    /**
     * 初始化组件的响应事件
     */
    private void initAction() {
        calcTimeBut.setOnClickListener(this);
    }

    private void initView(View rootView) {
        timeView = (CountdownView) rootView.findViewById(R.id.circle_goods_detail_timeView);
        calcTimeBut = (Button) rootView.findViewById(R.id.circle_goods_detail_announced_calcTimeBut);
        goodsStage = (TextView) rootView.findViewById(R.id.goods_detail_announcing_goodsStage);
    }

    public void updateUI(QuanZiBean bean) {

    }

    public void setOnEnterCalcDetailListener(CircleGoodsTopAreaFragment.EnterCalcDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circle_goods_detail_announced_calcTimeBut:
                if (listener != null)
                    listener.enterCalcDetail("1");
                break;
        }
    }
}
