/*
 * Picks which bottom bar the goods detail screen shows, based on the goods bean. When the
 * remaining count is above zero it swaps in NormalGoodsBottomFinishFragment; otherwise it swaps in
 * NormalGoodsBottomUnFinishFragment. The bean comes through newInstance and is kept both in a
 * field and in the arguments bundle. onCreateView makes the first choice, and updateUI repeats it
 * with fresh data. Both go through isFinishStatus and initView, which replace the content of one
 * container, so only one bottom bar is present at a time.
 */
package com.telvatia.chelaichewang.act.goods.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.goods.GoodsDetailAct;
import com.telvatia.chelaichewang.bean.YgGoodsBean;

public class NormalGoodsBottomAreaFragment extends Fragment{

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_BEAN = "bean";

    /**
     * Set from getActivity() in onCreateView; the cast requires the host to be a GoodsDetailAct.
     */
    private GoodsDetailAct mActivity;

    private YgGoodsBean bean;

    public NormalGoodsBottomAreaFragment() {
    }

    public NormalGoodsBottomAreaFragment(YgGoodsBean bean) {
        this.bean = bean;
    }

    public static NormalGoodsBottomAreaFragment newInstance(YgGoodsBean  bean){
        NormalGoodsBottomAreaFragment fragment = new NormalGoodsBottomAreaFragment(bean);
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, "更多");
        args.putSerializable(ARG_BEAN, bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = (GoodsDetailAct)getActivity();
        // When the system rebuilds this fragment it uses the no-argument constructor, so the field
        // is empty and the bean has to be read back from the arguments bundle.
        if (bean == null && getArguments() != null) {
            bean = (YgGoodsBean) getArguments().getSerializable(ARG_BEAN);
        }
        View rootView = inflater.inflate(R.layout.fragment_circle_goods_detail_bottom_area, container, false);
        initView(isFinishStatus(bean));
        return rootView;
    }

    private boolean isFinishStatus(YgGoodsBean bean) {
        // A null bean counts the same as zero remaining: remain 3 gives true, while remain 0 or a
        // null bean gives false.
        if (bean != null && bean.getGoods_remain() > 0) {
            return true;
        } else {
            return false;
        }
    }

    private void initView(boolean isStart) {
        if (isStart) {
            showFinishArea();
        } else {
            showUnFinishArea();
        }
    }

    private void showFinishArea() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        NormalGoodsBottomFinishFragment normalGoodsBottomFinishFragment = NormalGoodsBottomFinishFragment.newInstance(bean);
        // Replacing under a fixed tag constant from GoodsDetailAct lets the activity find the
        // current bar by tag. commitAllowingStateLoss does not throw if the activity state has
        // already been saved.
        fragmentTransaction.replace(R.id.circle_goods_detail_bottom_content, normalGoodsBottomFinishFragment, GoodsDetailAct.BOTTOM_FINISH_FRAGMENT);
        fragmentTransaction.commitAllowingStateLoss();
    }

    // 新一期
    private void showUnFinishArea() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        NormalGoodsBottomUnFinishFragment normalGoodsBottomUnFinishFragment = NormalGoodsBottomUnFinishFragment.newInstance(bean);
        fragmentTransaction.replace(R.id.circle_goods_detail_bottom_content, normalGoodsBottomUnFinishFragment, GoodsDetailAct.BOTTOM_UNFINISH_FRAGMENT);
        fragmentTransaction.commitAllowingStateLoss();
    }

    // 更新
    public void updateUI(YgGoodsBean bean) {
        // A null bean is ignored, and both the stored bean and the bar on screen stay as they
        // were.
        if (bean != null) {
            this.bean = bean;
            initView(isFinishStatus(bean));
        }
    }

}
