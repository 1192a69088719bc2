/*
 * Shows the "finished, being announced" state of a circle goods top area: the issue number, a
 * failure tip after repeated requests, and a calculation button kept invisible. Data polling is
 * driven from outside: onCreateView hands this fragment's handler to the static
 * RequestDataListener, and each message later posted to that handler calls requestData again.
 * Requests therefore repeat until onDestroy drops pending messages. The listener is static, so it
 * is shared by every instance and must be set through setOnRequestDataListener before the view is
 * created.
 */
package com.telvatia.chelaichewang.act.goods.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.GoodsBean;
import com.telvatia.chelaichewang.bean.QuanZiBean;

public class CircleGoodsTopFinishAnnouncingFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Receives enterCalcDetail("1") when the calculation button is clicked; nothing happens on
     * click while it is null.
     */
    private CircleGoodsTopAreaFragment.EnterCalcDetailListener listener;
    private TextView calcBtn;
    private TextView tip;
    private TextView goodsStage;
    private GoodsBean bean;

    public CircleGoodsTopFinishAnnouncingFragment() {
        super();
    }

    public CircleGoodsTopFinishAnnouncingFragment(GoodsBean bean) {
        super();
        this.bean = bean;
    }

    /**
     * 返回一个实例
     */
    public static CircleGoodsTopFinishAnnouncingFragment newInstance(GoodsBean bean) {
        CircleGoodsTopFinishAnnouncingFragment fragment = new CircleGoodsTopFinishAnnouncingFragment(bean);
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, "更多");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 渲染布局
        View rootView = inflater.inflate(R.layout.fragment_circle_goods_detail_top_finish_announcing, container, false);
        initView(rootView);
        //请求数据
        if (mDataListener != null && mHandler != null)
            mDataListener.requestData(mHandler);
        return rootView;
    }

    private void initView(View rootView) {
        //期号
        goodsStage = (TextView) rootView.findViewById(R.id.goods_detail_announcing_goodsStage_calc);
        // The issue line is hidden when the bean is missing or its stage is null or empty.
        if (bean != null && bean.getGoodsStage() != null && !"".equals(bean.getGoodsStage()))
            goodsStage.setText("期号：" + bean.getGoodsStage());
        else
            goodsStage.setVisibility(View.GONE);
        //提示
        tip = (TextView) rootView.findViewById(R.id.request_error_tip);
        // The failure tip replaces the layout's text only after at least five request attempts and
        // only for activity type 1; e.g. requestTimes 5 with type 1 shows it, while requestTimes 4
        // leaves the layout text.
        if (bean != null && bean.getRequestTimes() >= 5 && bean.getGoodsActivityType() == 1) {
            tip.setText("福彩中心故障或未开奖");
        }
        calcBtn = (TextView) rootView.findViewById(R.id.circle_goods_detail_wait_calcTimeBut);
        // The button is made invisible but still gets the click listener, so it keeps its space in
        // the layout.
        calcBtn.setVisibility(View.INVISIBLE);
        initAction();
    }

    /**
     * 请求结果处理，收到消息后继续请求数据
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Requests again on every message, passing the same handler so the next result comes
            // back here and the loop continues.
            if (mDataListener != null)
                mDataListener.requestData(mHandler);
        }
    };
    /**
     * Static, so one listener serves all instances of this fragment and outlives any single one.
     */
    private static RequestDataListener mDataListener;

    /**
     * 初始化组件的响应事件
     */
    private void initAction() {
        calcBtn.setOnClickListener(this);
    }

    public void updateUI(QuanZiBean bean) {

    }

    public void setOnEnterCalcDetailListener(CircleGoodsTopAreaFragment.EnterCalcDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circle_goods_detail_wait_calcTimeBut:
                if (listener != null)
                    listener.enterCalcDetail("1");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling queued messages here ends the polling loop, since each message would
        // otherwise trigger another requestData call.
        super.onDestroy();
        // 清除未处理完的消息
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    public interface RequestDataListener {
        void requestData(Handler handler);
    }

    public static void setOnRequestDataListener(RequestDataListener mDataListener) {
        CircleGoodsTopFinishAnnouncingFragment.mDataListener = mDataListener;
    }
}
