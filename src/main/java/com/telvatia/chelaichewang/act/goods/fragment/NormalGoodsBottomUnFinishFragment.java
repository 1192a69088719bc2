/*
 * Bottom bar for a goods item with a tappable notice area. Tapping it points the host
 * GoodsDetailAct at the item's online period and asks the activity to reload the goods data.
 * onCreateView restores the bean, inflates the layout, sets the area's visibility from the bean
 * and only then attaches the click listener.
 */
package com.telvatia.chelaichewang.act.goods.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.goods.GoodsDetailAct;
import com.telvatia.chelaichewang.bean.YgGoodsBean;

public class NormalGoodsBottomUnFinishFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_BEAN = "bean";

    private GoodsDetailAct mActivity;

    private TextView toBuy;
    private RelativeLayout unfinishLay;
    private TextView tipText;

    private YgGoodsBean bean;

    public NormalGoodsBottomUnFinishFragment() {
    }

    public NormalGoodsBottomUnFinishFragment(YgGoodsBean bean) {
        this.bean = bean;
    }

    public static NormalGoodsBottomUnFinishFragment newInstance(YgGoodsBean bean){
        NormalGoodsBottomUnFinishFragment fragment = new NormalGoodsBottomUnFinishFragment(bean);
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, "更多");
        args.putSerializable(ARG_BEAN, bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = (GoodsDetailAct)getActivity();
        if (bean == null && getArguments() != null) {
            bean = (YgGoodsBean) getArguments().getSerializable(ARG_BEAN);
        }
        View rootView = inflater.inflate(R.layout.fragment_normal_goods_detail_bottom_unfinish, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        unfinishLay = (RelativeLayout)rootView.findViewById(R.id.goods_detail_going_area);
        toBuy = (TextView)rootView.findViewById(R.id.goods_detail_going_but);
        tipText = (TextView)rootView.findViewById(R.id.goods_detail_going_text);
        // Needs a non-null bean, since upBottomGoingView reads it without a check. Visibility is
        // settled before the listener is attached.
        upBottomGoingView(bean);

        initAction();
    }

    private void initAction() {
        unfinishLay.setOnClickListener(this);
    }

    private void upBottomGoingView(YgGoodsBean goods_bean){
        // The area shows only when APP_canShowNext is 0 and the online period is non-empty. For
        // example, 0 with period "12" shows it; a value of 1, or an empty or null period, hides
        // it.
        if(0 == goods_bean.getAPP_canShowNext() && goods_bean.getGoods_online_period() != null && !goods_bean.getGoods_online_period().equals("")) {
            unfinishLay.setVisibility(View.VISIBLE);
            tipText.setText(Html.fromHtml("<font color=#0084ff>   最新一期正在火热进行...</font>"));
            // Moves the tip text above its sibling views. requestLayout then makes the container
            // lay out again with the new order and text.
            tipText.bringToFront();
            unfinishLay.requestLayout();
        } else {
            unfinishLay.setVisibility(View.GONE);
        }
    }

    /**
     * Delegates the reload to the host activity, passing true and null.
     */
    protected void refreshData(String goods_id) {
        // 刷新商品数据
        mActivity.requestGoodsData(true, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods_detail_going_area:
                // A null or empty period is sent as an empty string, so the activity's stage id is
                // always overwritten before the reload.
                if (bean.getGoods_online_period() != null && !"".equals(bean.getGoods_online_period())) {
                    mActivity.setCurrent_stage_id(bean.getGoods_online_period());
                } else {
                    mActivity.setCurrent_stage_id("");
                }
                // 刷新数据
                refreshData(bean.getGoods_id());
                break;
            default:
                break;
        }
    }
}
