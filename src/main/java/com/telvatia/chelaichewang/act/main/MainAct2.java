/*
 * Runs the app's main screen: a bottom radio-button bar whose checked tab decides which fragment
 * fills mainFrameLayout, plus a cart badge, a rotating earn button and a floating window. onCreate
 * runs a fixed sequence: update check, payment safety start, push settings, silent login, view
 * setup, handler creation, tab listeners, then two server requests for cached config and an event
 * popup. Other code drives the screen by posting to the static myHandler, whose cases switch tabs,
 * animate items into the cart, refresh the badge or record a recharge channel that
 * onActivityResult later reads. Tabs that need a logged-in user detour through UserLoginAct with
 * request code 10010, and onActivityResult restores the right tab afterwards.
 */
package com.telvatia.chelaichewang.act.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.MyJPushReceiver;
import com.telvatia.chelaichewang.OnRechargeReceiver;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.Service.PollingTokenService;
import com.telvatia.chelaichewang.Tools.SharedPreferencesUtil;
import com.telvatia.chelaichewang.act.goods.GoodsListActInterface;
import com.telvatia.chelaichewang.act.main.activity.EventDialog;
import com.telvatia.chelaichewang.act.main.activity.RedPacketDialog;
import com.telvatia.chelaichewang.act.user.UserLoginAct;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.util.PollingTokenServiceUtils;
import com.telvatia.chelaichewang.util.UpdateManager;
import com.telvatia.chelaichewang.view.FloatWindowView;
import com.jhpay.sdk.JHpayInterface;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainAct2 extends MyActivity implements CompoundButton.OnCheckedChangeListener, MainActInterface, GoodsListActInterface {

    /**
     * Public and static so other screens and fragments can post messages here; it points to this
     * activity's handler from onEventMainThread until onDestroy swaps it out.
     */
    public static Handler myHandler;
    public static FloatWindowView floatWindowView;
    /**
     * Static flag for the two-press exit; set by the first back press and cleared by a timer two
     * seconds later.
     */
    private static Boolean isExit = false;
    private static Boolean isUpdate = false;
    private Context context = this;
    private String emptyText = "";
    /**
     * Id of the last tab whose fragment was actually committed; -1 until a tab change commits one,
     * because the first fragment from initView does not set it.
     */
    private int checkItemRadio = -1;
    /**
     * Id of the tab the user tried to open before being sent to log in; onActivityResult re-checks
     * it after a successful login.
     */
    private int checkCurrentItemRadio = -1;
    private RadioButton main_radioBut_home, main_radioBut_products, main_radioBut_cat, main_radioBut_my;
    private RelativeLayout system_main, main_zhuanButton;
    private ImageView main_zhuanImg;
    private LinearLayout system_maintain;
    public TextView value = null;
    /**
     * Badge text size in pixels, read once in initView so upCartCnt can restore it after switching
     * to the smaller "99+" size.
     */
    private float cartTextSize;
    /**
     * Keeps this instance's own handler so onDestroy can tell whether the static myHandler still
     * belongs to this activity.
     */
    private Handler ownHandler;
    Fragment fragment;
    FragmentManager fragmentManager;
    FrameLayout mainFrameLayout;
    ScaleAnimation animation;
    Bundle jPushBundle;
    /**
     * Reused buffer for the cart badge position in the window; filled on each 777 message before
     * the fly-to-cart animation.
     */
    int[] end_location = new int[2];
    private Intent initParam;

    @Override
    public Intent getInitParam() {
        // Holds the intent captured in onResume; it is kept even after onResume calls
        // setIntent(null).
        return initParam;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before anything else because onPause, onDestroy and onTabSelected all show or hide
        // this shared floating window.
        floatWindowView = myApp.getFloatWindowView();
        jPushBundle = Code.jpushData;
        setContentView(R.layout.act_main2);
        // Must run before any badge update, since upCartCnt starts this animation on the badge.
        initAnimation();
        //检测版本更新
        new UpdateManager(this).checkUpdateInfo("main");
        //检测安全支付
        JHpayInterface.startSafe(this);
        //设置推送
        if (!myApp.getPreferences().getBoolean("is_push_state", true)) {
            // When the stored push preference is false, the app's own sendNotify is called;
            // otherwise JPush is resumed only if it was stopped.
            myApp.sendNotify(this);
        } else if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
        }
        //自动登录
        refreshLogin();
        // initView, onEventMainThread and setValue must run in this order: setValue sets listeners
        // on the radio buttons found in initView and posts to myHandler, which onEventMainThread
        // creates.
        initView();
        onEventMainThread();
        setValue();
        refreshFast(true);
        showNationalDialog();
    }

    public void initAnimation() {
        // Scales from 1.0 to 1.4 around the view's centre over 500 ms; with fill-after off the
        // badge snaps back to normal size when the pulse ends.
        animation = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);// 设置动画持续时间
        animation.setFillAfter(false);
    }

    /**
     * 用户自动登录
     */
    public void refreshLogin() {
        String username = myApp.getPreferences().getString("username", "");
        String password = myApp.getPreferences().getString("password", "");
        // Stored credentials take priority; the third-party login is tried only when no username
        // is saved.
        if (username != null && !username.equals("")) {
            myApp.getProtocol()
                    .requestUserInfoLogin(this, true, "login", username, password, new MyHttpCache.ResultListener() {
                        @Override
                        public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                            if (isSucc) {
                                // On either login path a success reports the user id to
                                // TalkingData and makes sure the token polling service runs; the
                                // listener returns true whatever the outcome.
                                String encrypt = myApp.getUseInfoVo().getUserId();
                                TalkingDataAppCpa.onLogin("" + encrypt);
                                openPollingTokenService();
                            }
                            return true;
                        }
                    });
        } else {
            String loginOther = SharedPreferencesUtil.getString(GlobalConfig.APP, "openId_type", "",
                    context);
            // The saved openId_type is the only credential sent here, with empty username and
            // password.
            if (loginOther != null && !"".equals(loginOther)) {
                //第三方账号登录
                myApp.getProtocol().requestUserInfoOtherLogin(context, true, "login", "",
                        "", loginOther, "login", new MyHttpCache.ResultListener() {
                            @Override
                            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                                if (isSucc) {
                                    String encrypt = myApp.getUseInfoVo().getUserId();
                                    TalkingDataAppCpa.onLogin("" + encrypt);
                                    openPollingTokenService();
                                }
                                return true;
                            }
                        });
            }
        }
    }

    private void openPollingTokenService() {
        // The check is done by service class name, so the service is started only when no instance
        // is already running.
        boolean isServiceWork = PollingTokenServiceUtils.isServiceWork(myApp, "com.telvatia.chelaichewang.Service.PollingTokenService");
        if (!isServiceWork) {
            // The 10 is passed straight to the utility that schedules the polling service.
            PollingTokenServiceUtils.startPollingService(myApp, 10, PollingTokenService.class,
                    "com.telvatia.chelaichewang.Service.PollingTokenService");
        }
    }

    private void initView() {
        mainFrameLayout = (FrameLayout) findViewById(R.id.mainFrameLayout);
        system_main = (RelativeLayout) findViewById(R.id.system_main);
        system_maintain = (LinearLayout) findViewById(R.id.system_maintain);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Shows the home fragment at startup without checking a tab, so no onCheckedChanged runs
        // and checkItemRadio stays -1.
        ft.replace(R.id.mainFrameLayout, MainIntroFragment2.newInstance());
        ft.commitAllowingStateLoss();
        main_radioBut_home = (RadioButton) findViewById(R.id.main_radioBut_home);
        main_radioBut_products = (RadioButton) findViewById(R.id.main_radioBut_products);
        //赚取按钮
        main_zhuanButton = (RelativeLayout) findViewById(R.id.main_zhuanButton);
        //赚取按钮图片
        main_zhuanImg = (ImageView) findViewById(R.id.main_zhuanImg);
        // The earn button image spins continuously, with a linear interpolator so the rotation
        // speed stays even.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.main_zhuan_rotate);
        LinearInterpolator lir = new LinearInterpolator();
        operatingAnim.setInterpolator(lir);
        main_zhuanImg.setAnimation(operatingAnim);
        operatingAnim.start();
        main_zhuanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAD();
            }
        });
        main_radioBut_cat = (RadioButton) findViewById(R.id.main_radioBut_cat);
        value = (TextView) findViewById(R.id.main_buyCart_textValues);
        // getTextSize returns pixels, which is why upCartCnt restores it with COMPLEX_UNIT_PX.
        cartTextSize = value.getTextSize();
        // The first count is shown raw; the 99+ cap and hiding of zero only apply once onResume
        // posts UP_CART_COUNT.
        value.setText("" + myApp.getCartCount(true));
        main_radioBut_my = (RadioButton) findViewById(R.id.main_radioBut_my);
    }

    /**
     * 请求赚取广告
     */
    private void requestAD() {
        // The listener only reads the cached ad JSON when the request succeeds; on failure nothing
        // is opened.
        myApp.getProtocol().requestHomeAD(MainAct2.this, true, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                if (isSucc) {
                    JSONObject homeAD = myApp.getProtocol().fetchHomeAD();
                    System.out.println("--" + homeAD);
                    try {
                        TalkingDataAppCpa.onCustEvent5();
                        Intent intent = new Intent(context, WebViewVideoAct.class);
                        intent.putExtra("marker", "earn");
                        // A missing "url" key throws JSONException, which is caught so the
                        // listener returns false and no screen is started.
                        intent.putExtra("url", homeAD.getString("url"));
                        startActivity(intent);
                        return true;
                    } catch (JSONException e) {
                        return false;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ownHandler != null) {
            // Drops any messages still queued for this instance so none run against the destroyed
            // activity.
            ownHandler.removeCallbacksAndMessages(null);
        }
        if (myHandler == ownHandler) {
            // Replaced with a plain Handler, which ignores messages, so code still posting to
            // MainAct2.myHandler no longer reaches this activity; skipped if a newer instance has
            // already taken over the field.
            myHandler = new Handler();
        }
        if (floatWindowView != null) {
            floatWindowView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (floatWindowView != null) {
            // Hidden on every pause; onTabSelected shows it again, but only for tabs 0 and 1.
            floatWindowView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置首页显示
     */
    public void setValue() {
        system_main.setVisibility(View.VISIBLE);
        system_maintain.setVisibility(View.GONE);
        //注册选项卡的点击事件
        main_radioBut_home.setOnCheckedChangeListener(this);
        main_radioBut_products.setOnCheckedChangeListener(this);
        main_radioBut_cat.setOnCheckedChangeListener(this);
        main_radioBut_my.setOnCheckedChangeListener(this);
        //查看Jpush通知跳转界面
        if (jPushBundle != null) {
            // The push bundle is only forwarded when it carries JPush extras; the handler then
            // rereads Code.jpushData rather than msg.obj.
            if (jPushBundle.getString(JPushInterface.EXTRA_EXTRA) != null) {
                Message msg = myHandler.obtainMessage();
                msg.obj = jPushBundle;
                msg.what = Code.JPUSH_SEND_BUNDLE;
                myHandler.sendMessage(msg);
            }
        }
    }

    //接收消息
    private void onEventMainThread() {
        myHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 777:
                        // Recomputes the badge's position each time so the animation ends on the
                        // badge wherever it sits now.
                        MainAct2.this.value.getLocationInWindow(end_location);
                        Drawable drawable = getResources().getDrawable(R.drawable.cart_anim_icon);
                        int[] start_location = (int[]) msg.getData().get("start_location");
                        // 开启动画
                        doAnim(drawable, start_location, end_location);
                        // msg.obj is turned into a tab index through its string form, e.g. an
                        // Integer 3 gives "3" and then 3, selecting the cart tab; a non-numeric
                        // obj throws NumberFormatException.
                        int item_cart = Integer.parseInt(String.valueOf(msg.obj));
                        onTabSelected(item_cart);
                        if (item_cart == 3) {
                            MainCartFragment4.newInstance(msg.getData());
                        }
                        break;
                    case 888:
                        int item_banner = Integer.parseInt(String.valueOf(msg.obj));
                        onTabSelected(item_banner);
                        MainAllGoodsFragment.newInstance(msg.getData());
                        break;
                    case 999:
                        // Differs from 888 only in clearing Code.goodsIsRefresh before switching
                        // tab.
                        Code.goodsIsRefresh = false;
                        int item = Integer.parseInt(String.valueOf(msg.obj));
                        onTabSelected(item);
                        MainAllGoodsFragment.newInstance(msg.getData());
                        break;
                    case Code.SELECT_HOME:
                        onTabSelected(0);
                        break;
                    case Code.SELECT_MAIN_HOME:
                        onTabSelected(0);
                        showDialog();
                        break;
                    case Code.SELECT_USER:
                        onTabSelected(4);
                        MainUserFragment.newInstance();
                        // The user tab turns off the translucent status bar; the same flag is
                        // cleared in onResume and onCheckedChanged for that tab.
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        break;
                    case Code.SELECT_CART:
                        onTabSelected(3);
                        MainCartFragment4.newInstance(msg.getData());
                        break;
                    case Code.UP_CART_COUNT:
                        if (value != null) {
                            // Reads the count again from the app instead of from the message, so
                            // any sender just asks for a refresh.
                            upCartCnt(myApp.getCartCount(true));
                        }
                        break;
                    case Code.CART_RECHARGE_WX:
                        int arg1 = msg.arg1;
                        if (arg1 == 0) {
                            // Stores which recharge channel was started; onActivityResult reads
                            // this string to choose what to broadcast. arg1 0 picks the first
                            // channel, any other value the second.
                            cart_recharge = "WFT_WX_APP";
                        } else {
                            cart_recharge = "HY_WX_APK";
                        }
                        break;
                    case Code.CART_RECHARGE_JD:
                        int arg = msg.arg1;
                        if (arg == 0) {
                            cart_recharge = "JD_APP";
                        } else {
                            cart_recharge = "JD_APP1";
                        }
                        break;
                    case Code.REQUEST_HOME_AD://请求赚取广告
                        requestAD();
                        break;
                    case Code.SELECT_CLASS:
                        onTabSelected(1);
                        break;
                    case Code.JPUSH_SEND_BUNDLE://查看Jpush通知跳转界面
                        Bundle jPushBundle = Code.jpushData;
                        if (jPushBundle != null) {
                            try {
                                // Errors thrown while routing the push to its target screen are
                                // logged and swallowed so the handler keeps running.
                                MyJPushReceiver.sendActivity(context, jPushBundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }

            }

        };
        ownHandler = myHandler;
    }

    public void showDialog() {
        // Only acts while Code.isShowGiftDig is set; onResume can call this without effect when
        // the flag is off.
        if (Code.isShowGiftDig) {
            onTabSelected(0);

            Intent intent = new Intent(this, RedPacketDialog.class);
            try {
                // If getUseInfoVo returns null this throws, and the catch reuses the intent to
                // open UserLoginAct on the user tab instead.
                intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
                startActivity(intent);
                // Cleared only after the dialog is started, so a failed attempt leaves the flag
                // set and the dialog is tried again next time.
                Code.isShowGiftDig = false;
            } catch (Exception e) {
                intent.setClass(context, UserLoginAct.class);
                intent.putExtra("select", "user");
                startActivity(intent);
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置购物车数量
     *
     * @param count 数量
     */
    private void upCartCnt(int count) {
        // For example 7 shows "7" at the original pixel size, while 150 shows "99+" at 8 in the
        // default scaled unit.
        if (count <= 99) {
            value.setText("" + count);
            value.setTextSize(TypedValue.COMPLEX_UNIT_PX, cartTextSize);
        } else {
            value.setText("99+");
            value.setTextSize(8f);
        }
        // Zero or a negative count hides the badge even though its text was set above; a positive
        // count shows it and plays the scale pulse.
        if (count <= 0) {
            value.setVisibility(View.GONE);
        } else {
            value.setVisibility(View.VISIBLE);
            value.setAnimation(animation);
            animation.start();
        }
    }

    /**
     * Set by the recharge handler cases and cleared after each onActivityResult, so any one
     * recharge result is handled at most once.
     */
    String cart_recharge = "";

    @Override
    // 处理回调结果页面数据
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // 登陆返回
        if (requestCode == 10010 && responseCode == RESULT_OK) {
            if (checkCurrentItemRadio > -1) {
                RadioGroup mainRadio = (RadioGroup) findViewById(R.id.main_bottom_radioGroup);
                // Clearing the group first makes the following setChecked(true) a real state
                // change, so onCheckedChanged runs and commits the fragment.
                mainRadio.clearCheck();
                ((RadioButton) findViewById(checkCurrentItemRadio)).setChecked(true);
            }
        } else if (requestCode == 10010 && responseCode == RESULT_CANCELED) {
            // Resource ids are positive, so this skips the -1 start value; if the last committed
            // tab was cart or user, home is shown instead, otherwise that tab is re-checked.
            if (checkItemRadio > 0) {
                if (checkItemRadio == R.id.main_radioBut_my) {
                    ((RadioButton) findViewById(R.id.main_radioBut_home)).setChecked(true);
                } else if (checkItemRadio == R.id.main_radioBut_cat) {
                    ((RadioButton) findViewById(R.id.main_radioBut_home)).setChecked(true);
                } else {
                    ((RadioButton) findViewById(checkItemRadio)).setChecked(true);
                }
            }
        } else if (responseCode == RESULT_CANCELED && myApp.getUseInfoVo() == null) {
            ((RadioButton) findViewById(R.id.main_radioBut_home)).setChecked(true);
        }
        if (cart_recharge != null && !cart_recharge.equals("")) {
            if (cart_recharge.equals("JD_APP")) {
                if (data != null && data.getExtras() != null) {
                    Intent intent = new Intent(this, OnRechargeReceiver.class);
                    intent.putExtra("rechargeType", "JD_APP");
                    // JD_APP forwards the whole extras Bundle, while WFT_WX_APP below forwards
                    // only its resultCode string.
                    intent.putExtra("rechargeCode", data.getExtras());
                    intent.putExtra("rechargeFrom", "cart");
                    sendBroadcast(intent);
                }
            } else if (cart_recharge.equals("JD_APP1")) {
                // 不做处理
            } else if (cart_recharge.equals("WFT_WX_APP")) {
                if (data != null && data.getExtras() != null) {
                    Intent intent = new Intent(this, OnRechargeReceiver.class);
                    intent.putExtra("rechargeType", "WFT_WX_APP");
                    intent.putExtra("rechargeCode",data.getExtras().getString("resultCode"));
                    intent.putExtra("rechargeFrom", "cart");
                    sendBroadcast(intent);
                }
            } else if (cart_recharge.equals("HY_WX_APK")) {
                if (data != null && data.getExtras() != null) {
                    Intent intent = new Intent(this, OnRechargeReceiver.class);
                    intent.putExtra("rechargeType", "WFT_WX_APP");
                    intent.putExtra("rechargeCode", data.getExtras());
                    intent.putExtra("rechargeFrom", "cart");
                    sendBroadcast(intent);
                }
            }
            // Reset even for JD_APP1 or when no data came back, so a later unrelated result is not
            // treated as a recharge.
            cart_recharge = "";
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so onResume, which runs next, reads its tab extras.
        this.setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 显示‘个人’选项卡界面
        if (Code.isShowExperienceDig) {
            onTabSelected(4);
            showDialog();
        }
        // 根据传入参数切换选项卡
        initParam = getIntent();
        // context is this activity, which implements GoodsListActInterface, so this always holds
        // and the call returns the field just assigned; initParam ends up as the current intent.
        if (context instanceof GoodsListActInterface) {
            initParam = ((GoodsListActInterface) context).getInitParam();
        }
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            String fragment = intent.getExtras().getString("fragment");
            if (fragment != null && "user".equals(fragment)) {
                onTabSelected(4);
                MainUserFragment.newInstance();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else if (fragment != null && "goods".equals(fragment)) {
                onTabSelected(1);
            } else if (fragment != null && "announce".equals(fragment)) {
                // Index 2 has no case in onTabSelected and falls to default, so "announce" checks
                // the home tab.
                onTabSelected(2);
            } else if (fragment != null && "home".equals(fragment)) {
                onTabSelected(0);
            } else if (fragment != null && "cart".equals(fragment)) {
                onTabSelected(3);
                MainCartFragment4.newInstance(null);
            }
        }
        // Clears the intent so returning to this screen later does not switch tabs again from the
        // same extras.
        setIntent(null);
        // Refreshes the cart badge on every resume through the handler.
        myHandler.sendEmptyMessage(Code.UP_CART_COUNT);
    }

    @Override
    public void onTabSelected(int index) {
        // Checking a button only fires onCheckedChanged, and so swaps the fragment, when that
        // button was not already checked.
        switch (index) {
            case 0:
                main_radioBut_home.setChecked(true);
                break;
            case 1:
                main_radioBut_products.setChecked(true);
                break;
            case 3:
                main_radioBut_cat.setChecked(true);
                break;
            case 4:
                main_radioBut_my.setChecked(true);
                break;
            default:
                main_radioBut_home.setChecked(true);
        }
        // The floating window is shown only for home and products; index 2 selects home through
        // default but still hides it here.
        if (index == 0 || index == 1) {
            if (floatWindowView != null) {
                floatWindowView.setVisibility(View.VISIBLE);
            }
        } else {
            if (floatWindowView != null) {
                floatWindowView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isUpdate() {
        return isUpdate;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key triggers the two-press exit; the method returns false for every key
        // and does not call the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * 再按一次退出.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            myApp.showToastInfo("再按一次准备退出");
            Timer tExit = new Timer();
            // The reset runs on a Timer thread after 2000 ms: a press at 0 s shows the toast, a
            // second at 1.5 s finishes, one at 2.5 s shows the toast again.
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each change in a radio group fires twice, once for the unchecked button and once for the
        // checked one; only the checked event swaps the fragment.
        if (isChecked) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            switch (buttonView.getId()) {
                case R.id.main_radioBut_home:
                    fragment = MainIntroFragment2.newInstance();
                    break;
                case R.id.main_radioBut_products:
                    fragment = MainAllGoodsFragment.newInstance(null);
                    break;
                case R.id.main_radioBut_cat:
                    if (myApp.getUseInfoVo() == null || myApp.getUseInfoVo().equals("")) {
                        Intent intent = new Intent(this, UserLoginAct.class);
                        intent.putExtra("select", "cart");
                        startActivityForResult(intent, 10010);
                        // With no user info the transaction is left uncommitted and the button
                        // unchecked; the tab id is kept so onActivityResult can re-check it after
                        // login.
                        buttonView.setChecked(false);
                        checkCurrentItemRadio = buttonView.getId();
                        return;
                    }
                    fragment = MainCartFragment4.newInstance(null);
                    break;
                case R.id.main_radioBut_my:
                    if (myApp.getUseInfoVo() == null || myApp.getUseInfoVo().equals("")) {
                        Intent intent = new Intent(this, UserLoginAct.class);
                        intent.putExtra("select", "user");
                        startActivityForResult(intent, 10010);
                        buttonView.setChecked(false);
                        checkCurrentItemRadio = buttonView.getId();
                        return;
                    }
                    fragment = MainUserFragment.newInstance();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    break;
                default:
                    fragment = MainIntroFragment2.newInstance();
            }
            ft.replace(R.id.mainFrameLayout, fragment);
            ft.commitAllowingStateLoss();
            // Recorded only after a commit, so the login detours above never overwrite the last
            // shown tab.
            checkItemRadio = buttonView.getId();
        }
    }

    /**
     * 刷新快速发布商品
     *
     * @param isRequest 是否请求数据
     */
    private void refreshFast(boolean isRequest) {
        // onCreate passes true to force a request; the success path calls back with false to parse
        // what was cached.
        if (isRequest || myApp.getProtocol().fetchFastPublish() == null) {
            myApp.getProtocol().requestFastPublish(context, true, new MyHttpCache.ResultListener() {

                @Override
                public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                    if (isSucc) {//请求成功，解析并取出信息
                        refreshFast(false);
                        return true;
                    }
                    return false;
                }
            });
        } else {
            try {
                JSONObject rootJson = myApp.getProtocol().fetchFastPublish();
                if (rootJson != null) {
                    int res_code = rootJson.optInt("res_code");
                    // Any res_code other than 1 is shown to the user as a toast with res_msg, e.g.
                    // {"res_code":0,"res_msg":"x"} shows "x".
                    if (1 != res_code) {
                        myApp.showToastInfo(rootJson.optString("res_msg"));
                    } else {
                        String config = rootJson.optString("config");
                        if (config != null && !"".equals(config)) {
                            //缓存数据
                            Code.speedGoodsCid = config;
                            Code.isShowPeedGoods = true;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                myApp.showToastInfo(e.getMessage());
            }
        }
    }

    /**
     * 请求全国活动弹窗
     */
    private void showNationalDialog() {
        myApp.getProtocol().requestNationalActivity(context, true, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                if (isSucc) {//请求成功，展示弹窗
                    JSONObject json = myApp.getProtocol().fetchNationalActivity();
                    if (json != null) {
                        int res_code = json.optInt("res_code");
                        if (1 != res_code) {
                            myApp.showToastInfo(json.optString("res_msg"));
                            return false;
                        } else {
                            //记录活动标识
                            String sharedString = SharedPreferencesUtil.getString(GlobalConfig.APP,
                                    Code.HOME_SHOW_DIALOG, "", context);
                            String activityKey = json.optString("activityKey");
                            // The popup appears only for an activity key different from the stored
                            // one, so each key is shown once while the preference is kept.
                            if (sharedString != null && !sharedString.equals(activityKey)) {
                                int isOpen = json.optInt("isOpen");
                                // The key is saved only when isOpen is 1, so a key first seen
                                // closed can still be shown later once it opens.
                                if (isOpen == 1) {
                                    SharedPreferencesUtil.putString(GlobalConfig.APP, Code.HOME_SHOW_DIALOG,
                                            activityKey, context);
                                    String activityUrl = json.optString("activityUrl");
                                    String activityImg = json.optString("activityImg");
                                    Intent intent = new Intent(context, EventDialog.class);
                                    intent.putExtra("activityUrl", activityUrl);
                                    intent.putExtra("activityImg", activityImg);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                    return true;
                }
                // Failures and successes both return true; only a res_code other than 1 returns
                // false.
                return true;
            }
        });
    }

}
