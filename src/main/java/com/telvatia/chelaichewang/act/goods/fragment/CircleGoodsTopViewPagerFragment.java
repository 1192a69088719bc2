/*
 * Shows the goods image carousel with page dots, a price-area or buy-limit badge, and the goods
 * state as the title. onCreateView recovers the bean, configures the image loader, and initView
 * builds pages, badge and title before starting a timer. The timer fires every 5 seconds on its
 * own thread and posts to a main-thread handler that advances the pager, wrapping from the last
 * page to the first. onPageSelected records the current index and highlights its dot, and
 * onDestroy cancels the timer and clears queued messages.
 */
package com.telvatia.chelaichewang.act.goods.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.main.adapter.CircleGoodsTopViewPagerAdapter;
import com.telvatia.chelaichewang.bean.GoodsBean;
import com.telvatia.chelaichewang.bean.QuanZiBean;
import com.telvatia.chelaichewang.util.BaseUtils;
import com.telvatia.chelaichewang.util.RoundedBackgroundSpan;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 商品图片轮播以及标题
 *
 */
public class CircleGoodsTopViewPagerFragment extends Fragment implements ViewPager.OnPageChangeListener {
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Key under which newInstance stores the bean, so onCreateView can recover it when the
     * fragment was built with the no-argument constructor.
     */
    private static final String ARG_BEAN = "bean";
    /**
     * One dot per page, created only when there is more than one image.
     */
    private ImageView[] pointers;
    private ImageView goodsType;
    private List<View> titleList;
    private ViewPager goodsPager;
    /**
     * Index of the page shown; onPageSelected updates it and the timer handler reads it to pick
     * the next page.
     */
    private int currentId = 0;
    private LinearLayout viewTag;
    private TextView goodsTitle;
    private TitleTextListener mTitleTextListener;
    private CircleGoodsTopViewPagerAdapter mAdapter;
    private BitmapUtils bitmapUtils;
    private GoodsBean bean;
    private Activity mActivity;

    public CircleGoodsTopViewPagerFragment() {
        super();
    }

    public CircleGoodsTopViewPagerFragment(GoodsBean bean) {
        super();
        this.bean = bean;
    }

    public static CircleGoodsTopViewPagerFragment newInstance(GoodsBean bean) {
        CircleGoodsTopViewPagerFragment fragment = new CircleGoodsTopViewPagerFragment(bean);
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, "更多");
        args.putSerializable(ARG_BEAN, bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 渲染布局
        if (bean == null && getArguments() != null) {
            // Falls back to the bean stored in the arguments when none was passed to the
            // constructor.
            bean = (GoodsBean) getArguments().getSerializable(ARG_BEAN);
        }
        mActivity = getActivity();
        // A new loader is made for each view creation, kept to memory only by disabling the disk
        // cache, with the same placeholder for loading and for failure.
        bitmapUtils = new BitmapUtils(mActivity);
        bitmapUtils.configDiskCacheEnabled(false);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
        View rootView = inflater.inflate(R.layout.fragment_circle_goods_detail_top_viewpager, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        goodsPager = (ViewPager) rootView.findViewById(R.id.circle_goods_detail_tabPager);
        int WindowWidth = BaseUtils.getWindowWidth(mActivity);
        // The pager is made square, both sides equal to the window width.
        goodsPager.setLayoutParams(new RelativeLayout.LayoutParams(WindowWidth, WindowWidth));
        goodsType = (ImageView) rootView.findViewById(R.id.circle_goods_detail_viewpagerLeft_icon);
        goodsTitle = (TextView) rootView.findViewById(R.id.circle_goods_detail_title);
        viewTag = (LinearLayout) rootView.findViewById(R.id.circle_goods_detail_tabiv);
        setGoodsPagerData(bean);
        setGoodsType(bean);
        setGoodsTitle(bean);
        // The timer starts last, so its handler always finds the pages already built.
        setPagerTimer();
    }

    /**
     * Kept so setPagerTimer can cancel an earlier timer and onDestroy can stop this one.
     */
    private Timer my_pager_timer = null;

    private void setPagerTimer() {
        // Cancelling first ensures that repeated calls leave only one timer running.
        if (my_pager_timer != null)
            my_pager_timer.cancel();
        my_pager_timer = new Timer();
        // The first tick comes after 5000 ms, then one every 5000 ms at a fixed rate.
        my_pager_timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs off the main thread, so it only posts a message and leaves the
                // page change to the handler.
                my_pager_handler.sendEmptyMessage(0);
            }
        }, 5000, 5000);
    }

    private Handler my_pager_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An empty list skips paging; with 3 pages and currentId 2 the pager returns to page
            // 0, otherwise it moves to currentId + 1.
            if (titleList.size() > 0) {
                if (currentId == titleList.size() - 1)
                    goodsPager.setCurrentItem(0); // 回到第一张
                else
                    goodsPager.setCurrentItem(currentId + 1);
            }
        }
    };

    private void setGoodsPagerData(GoodsBean bean) {
        if (bean != null) {
            List<String> titleStringList = bean.getGoodsPics();
            titleList = new ArrayList<View>();
            // Builds one ImageView per picture URL, in the order given.
            for (int i = 0; i < titleStringList.size(); i++) {
                View view = getView(titleStringList.get(i));
                titleList.add(view);
            }
            // A new adapter is created when none is attached yet; otherwise the existing adapter
            // is notified.
            if (mAdapter == null || goodsPager.getAdapter() == null) {
                mAdapter = new CircleGoodsTopViewPagerAdapter(titleList);
                goodsPager.setAdapter(mAdapter);
                goodsPager.setOnPageChangeListener(this);
            } else
                mAdapter.notifyDataSetChanged();
            initPagerPointer();
        }
    }

    /**
     * 初始化滑动的点，即顶部的小点
     */
    private void initPagerPointer() {
        // With one image or none no dots are made and the dot row is hidden.
        if (titleList.size() > 1) {
            pointers = new ImageView[titleList.size()];
            ImageView pointer;
            for (int i = 0; i < titleList.size(); i++) {
                pointer = new ImageView(mActivity); // 新建一个图片
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // 10 px on each side spaces neighbouring dots 20 px apart.
                layoutParams.leftMargin = 10;
                layoutParams.rightMargin = 10;
                pointer.setLayoutParams(layoutParams); // 设置图片的布局
                pointer.setScaleType(ImageView.ScaleType.CENTER_INSIDE); // 设置图片的缩放
                pointers[i] = pointer; // 将图片保存，便于后期滑动到某一项时将
                // 对应项的点设置为选中状态
                // 第一个点为选中状态，其余为未选中状态
                if (i == 0) {
                    pointers[i].setImageDrawable(this.getResources().getDrawable(
                            R.drawable.tab_iv0));
                } else {
                    pointers[i].setImageDrawable(this.getResources().getDrawable(
                            R.drawable.tab_iv1));
                }
                viewTag.addView(pointer); // 将小圆点添加到小圆点组中
            }
        } else {
            viewTag.setVisibility(View.GONE);
        }
        // Shows the page recorded in currentId, which is 0 on a fresh fragment.
        goodsPager.setCurrentItem(currentId); // 指定从第一页开始
    }

    /**
     * 根据图片地址创建轮播用的ImageView
     */
    private View getView(String url) {
        ImageView imageView = new ImageView(mActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setAdjustViewBounds(true); // 调整边界，使图片自适应
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // URLs containing img01 or img02 get a size suffix: with mWinwidth 1080 the request is url
        // + "_1080x864.png", the height being 0.8 × width truncated to int; any other URL is
        // loaded as given.
        if (url.contains("img01") || url.contains("img02")) {
            bitmapUtils.display(imageView, new StringBuilder(url).append("_").append(GlobalConfig.mWinwidth).append("x")
                    .append((int) (GlobalConfig.mWinwidth * 0.8)).append(".png").toString());
        } else
            bitmapUtils.display(imageView, url);
        return imageView;
    }

    /**
     * 设置商品标签
     */
    private void setGoodsType(GoodsBean bean) {
        if (bean != null) {
            // The buy-limit badge wins over price-area badges; price areas 10 and 100 pick their
            // own badge, and any other value only makes the view visible with whatever image the
            // layout set.
            if (bean.getMaxBuy() > 0) {
                goodsType.setVisibility(View.VISIBLE);
                goodsType.setImageResource(R.drawable.buy_limit_area);
            } else if (bean.getPriceArea() == 10) {
                goodsType.setVisibility(View.VISIBLE);
                goodsType.setImageResource(R.drawable.buy_10_area);
            } else if (bean.getPriceArea() == 100) {
                goodsType.setVisibility(View.VISIBLE);
                goodsType.setImageResource(R.drawable.buy_100_area);
            } else {
                goodsType.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface TitleTextListener {
        void setTitleText(TextView textView);
    }

    public void setOnTitleTextListener(TitleTextListener mTitleTextListener) {
        this.mTitleTextListener = mTitleTextListener;
    }

    private void setGoodsTitle(GoodsBean bean) {
        if (bean != null) {
            // The state text comes from the top-area fragment tagged circleGoodsTopArea, so that
            // fragment must be added before this one creates its view.
            CircleGoodsTopAreaFragment circleGoodsTopAreaFragment = (CircleGoodsTopAreaFragment) getFragmentManager().findFragmentByTag("circleGoodsTopArea");
            String goodsState = circleGoodsTopAreaFragment.goodsState;
            // A null or empty state leaves the title as in the layout, and the title listener is
            // not called.
            if (!TextUtils.isEmpty(goodsState)) {
                SpannableStringBuilder style = new SpannableStringBuilder(goodsState);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
                // "已揭晓" gets a green rounded background and any other state a red one; the span
                // added after it makes the text white in both cases.
                if (goodsState.equals("已揭晓"))
                    style.setSpan(new RoundedBackgroundSpan(Color.argb(255, 154, 208, 0), Color.WHITE), 0, goodsState.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                else
                    style.setSpan(new RoundedBackgroundSpan(Color.argb(255, 209, 16, 16), Color.WHITE), 0, goodsState.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                style.setSpan(span, 0, goodsState.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                goodsTitle.setText(style);
                // The listener receives the styled TextView only after its text is set.
                if (mTitleTextListener != null)
                    mTitleTextListener.setTitleText(goodsTitle);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清除未处理完的消息
        if (my_pager_timer != null) {
            my_pager_timer.cancel();
            my_pager_timer = null;
        }
        // Removing queued messages also drops page moves the timer posted before it was cancelled.
        my_pager_handler.removeCallbacksAndMessages(null);
    }

    public void updateUI(QuanZiBean bean) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    // 当选中页改变时调用
    @Override
    public void onPageSelected(int position) {
        // 循环设置当前页的标记图
        for (int i = 0; i < pointers.length; i++) {
            // Each pass sets the selected dot again and resets the others, so afterwards only the
            // dot at position shows tab_iv0.
            pointers[position].setImageDrawable(this.getResources().getDrawable(R.drawable.tab_iv0));
            if (position != i) {
                pointers[i].setImageDrawable(this.getResources().getDrawable(R.drawable.tab_iv1));
            }
        }
        // Recorded so the next timer tick advances from the page the user swiped to.
        currentId = position;
    }
}
