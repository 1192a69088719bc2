/*
 * Shows the buy-now, add-to-cart and open-cart controls, plus a cart-count badge, for a goods item
 * hosted in a GoodsDetailAct. onCreateView restores the bean, inflates the layout and finds the
 * views. It then wires this fragment as their click listener, builds the badge animation and fills
 * the badge from the application's cart count. The animation therefore exists before the first
 * upCartCnt call. Clicks first check login through the activity, then either hand buying to the
 * activity's getGoodsBuyState or open the cart screen.
 */
package com.telvatia.chelaichewang.act.goods.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.cart.CartCircleOrderAct;
import com.telvatia.chelaichewang.act.goods.CircleGoodsDetailAct;
import com.telvatia.chelaichewang.act.goods.GoodsDetailAct;
import com.telvatia.chelaichewang.act.main.MainAct2;
import com.telvatia.chelaichewang.act.user.UserLoginAct;
import com.telvatia.chelaichewang.bean.YgGoodsBean;

public class NormalGoodsBottomFinishFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_BEAN = "bean";

    private GoodsDetailAct mActivity;

    private Button toBuy;

    // 购物车
    private Button toCart;

    private RelativeLayout cartBtnLayout;
    private ImageView cartBtn;

    private YgGoodsBean bean;

    // 购物车数量及其缩放动画
    private TextView cartNum;
    /**
     * The badge's text size in pixels as inflated, kept so upCartCnt can restore it after "99+"
     * has shrunk the font.
     */
    private float cartNumTextSize;
    private ScaleAnimation animation;

    public NormalGoodsBottomFinishFragment() {
    }

    public NormalGoodsBottomFinishFragment(YgGoodsBean bean) {
        this.bean = bean;
    }

    public static NormalGoodsBottomFinishFragment newInstance(YgGoodsBean bean){
        NormalGoodsBottomFinishFragment fragment = new NormalGoodsBottomFinishFragment(bean);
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
        View rootView = inflater.inflate(R.layout.fragment_normal_goods_detail_bottom_finish, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        toBuy = (Button)rootView.findViewById(R.id.goods_detail_buy_rightnow);
        toCart= (Button)rootView.findViewById(R.id.goods_detail_buy_cart);
        cartBtnLayout = (RelativeLayout) rootView.findViewById(R.id.goods_detail_open_buyCartLayout);
        cartBtn= (ImageView)rootView.findViewById(R.id.goods_detail_open_buyCart);
        cartNum= (TextView)rootView.findViewById(R.id.goods_detail_buyCart_textValue);
        cartNumTextSize = cartNum.getTextSize();
        initAction();
    }

    private void initAction() {
        toBuy.setOnClickListener(this);
        toCart.setOnClickListener(this);
        cartBtnLayout.setOnClickListener(this);

        // 设置购物车数量动画
        animation = new ScaleAnimation(1, 1.4f, 1, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The scale grows from 1x to 1.4x around the badge's own center over 500 ms. With
        // fill-after off, the badge snaps back to normal size when it ends.
        animation.setDuration(500);
        animation.setFillAfter(false);

        // Runs last in setup because upCartCnt needs both cartNum and the animation already set.
        upCartCnt(mActivity.myApp.getCartCount(true));//更新购物车
    }

    // 更新购物车数量
    public void upCartCnt(int count) {
        // Counts up to 99 show as digits at the saved pixel size. Larger counts show "99+" at 8
        // sp, so 150 shows "99+".
        if (count <= 99) {
            cartNum.setText(count + "");
            cartNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, cartNumTextSize);
        } else {
            cartNum.setText("99+");
            cartNum.setTextSize(8.0f);
        }

        // Zero or a negative count hides the badge. Any positive count shows it and plays the pop
        // animation, so each refresh with items in the cart animates again.
        if (count <= 0) {
            cartNum.setVisibility(View.GONE);
        } else {
            cartNum.setVisibility(View.VISIBLE);
            cartNum.setAnimation(animation);
            animation.start();
        }
    }

    @Override
    public void onClick(View v) {
        // A click from a user who is not logged in only opens the login screen, with the extra
        // "select" set to "home". No action for the tapped view runs.
        boolean userLoginStatus = mActivity.getUserLoginStatus();
        if(!userLoginStatus) {// 检查用户的登录状态
            Intent intent = new Intent(mActivity, UserLoginAct.class);
            intent.putExtra("select", "home");
            startActivity(intent);
        } else {
            switch (v.getId()) {
                case R.id.goods_detail_buy_rightnow:
                    // 立即购买
                if (mActivity.myApp.getUseInfoVo() == null) {
                    Intent intent = new Intent(mActivity, UserLoginAct.class);
                    startActivity(intent);
                } else {
                    // Buy type 1 is buy now and 2 is add to cart; both go through the activity's
                    // getGoodsBuyState.
                    getGoodsBuyState(bean, 1);
                }
                break;
                case R.id.goods_detail_buy_cart:
                    // 加入购物车
                if (mActivity.myApp.getUseInfoVo() == null) {
                    Intent intent = new Intent(mActivity, UserLoginAct.class);
                    startActivity(intent);
                } else {
                    getGoodsBuyState(bean, 2);
                }
                break;
                case R.id.goods_detail_open_buyCartLayout:
                    // A goods class id of "99999" only shows a toast and leaves the screen open.
                    // The bean must be non-null at this point.
                    if (bean.getGoods_class_id() != null && bean.getGoods_class_id().equals("99999")) {
                        mActivity.myApp.showToastInfo("点击加入购物车试试");
                    }else {
                        Intent _intent = new Intent(mActivity, MainAct2.class);
                        _intent.putExtra("fragment", "cart");// 打开购物车
                        // SINGLE_TOP with CLEAR_TOP reuses an existing MainAct2 in the task and
                        // clears the activities above it. The detail activity is then finished as
                        // well.
                        _intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        _intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(_intent);
                        mActivity.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void getGoodsBuyState(YgGoodsBean bean, int buyType) {
        // Always passes true as the middle argument; only the buy type differs between the two
        // buttons.
        mActivity.getGoodsBuyState(bean, true, buyType);
    }

    // 进入购物车确认订单页
    public void enterCartActivity(CircleGoodsDetailAct mActivity) {
        // Starts CartCircleOrderAct from the activity passed in, not from the stored host, and
        // sends the bean under "circleGoods". With no bean, nothing starts.
        if (bean != null) {
            Intent _act = new Intent(mActivity, CartCircleOrderAct.class);
            _act.putExtra("circleGoods", bean);
            mActivity.startActivity(_act);
        }
    }
}
