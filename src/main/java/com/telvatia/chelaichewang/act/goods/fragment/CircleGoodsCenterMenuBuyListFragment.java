/*
 * Shows a list of goods purchase records in a pull-up list view. The record list arrives either
 * through the constructor used by newInstance or later through updateUI. onCreateView inflates the
 * layout, and initView binds whatever list is held at that moment to a
 * CircleUserBuyDetailLogAdapter. An updateUI that comes before the view exists only stores the
 * list, and initView picks it up afterwards.
 */
package com.telvatia.chelaichewang.act.goods.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.main.adapter.CircleUserBuyDetailLogAdapter;
import com.telvatia.chelaichewang.bean.GoodsRecordBean;
import com.telvatia.chelaichewang.view.MyPullUpListView;

import java.util.ArrayList;
import java.util.List;

public class CircleGoodsCenterMenuBuyListFragment extends Fragment{

    private static final String ARG_SECTION_NUMBER = "section_number";
    private Activity mActivity;

    private CircleUserBuyDetailLogAdapter mAdapter;
    private MyPullUpListView menuBuyListView;
    private List<GoodsRecordBean> mList;

    public CircleGoodsCenterMenuBuyListFragment(){
    }

    public CircleGoodsCenterMenuBuyListFragment(List<GoodsRecordBean> recordList){
        mList = recordList;
    }

    public static CircleGoodsCenterMenuBuyListFragment newInstance(List<GoodsRecordBean> recordList) {
        // A null list is replaced by an empty one, so the instance built here always starts with a
        // non-null list.
        if(recordList  == null )
        	recordList = new ArrayList<GoodsRecordBean>();
        CircleGoodsCenterMenuBuyListFragment fragment = new CircleGoodsCenterMenuBuyListFragment(recordList);
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, "更多");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView;
        mActivity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_circle_goods_detail_center_menu_buy_record, container, false);

        initView(rootView);

        return rootView;
    }

    private void initView(View rootView){
        menuBuyListView = (MyPullUpListView)rootView.findViewById(R.id.circle_goods_detail_menu_buy_listview);

        // An instance built with the no-argument constructor has no list yet, so an empty one is
        // used and the adapter always receives a list.
        if(mList == null)
            mList = new ArrayList<GoodsRecordBean>();

        // The activity's Application is cast to MyApplication, and mActivity must already be set,
        // so this has to run after getActivity in onCreateView.
        mAdapter = new CircleUserBuyDetailLogAdapter(mActivity, mList, (MyApplication) mActivity.getApplication());
        menuBuyListView.setAdapter(mAdapter);;
    }

    public void updateUI(List<GoodsRecordBean> buyRecordList){

        // Null or empty lists are ignored, so an update can never clear records already shown. A
        // non-empty list always replaces the field, but it reaches the screen only once the
        // adapter exists.
        if(buyRecordList != null && buyRecordList.size() > 0 ){
            this.mList = buyRecordList;
            if(mAdapter != null){
                mAdapter.setDataList(buyRecordList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
