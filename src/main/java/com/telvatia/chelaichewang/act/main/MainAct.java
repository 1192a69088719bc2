/*
 * Runs the app's main tabbed screen: five fragments sit in a ViewPager, and the inner Executor
 * adapter also supplies the tab views, tab styling and tab-change callbacks for
 * SlidingTabLayoutColor. onCreate checks for updates, sets up push state, logs in again with saved
 * credentials and then calls setValue. setValue builds the pager and the static myHandler, which
 * other screens use to switch tabs, pass bundles to fragment handlers and record a pending payment
 * channel. onActivityResult turns that channel into a broadcast to OnRechargeReceiver. onResume
 * picks a tab from the intent's "fragment" extra and then clears the intent; the float window
 * stays visible only on tabs 0 and 1.
 */
package com.telvatia.chelaichewang.act.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.MyJPushReceiver;
import com.telvatia.chelaichewang.OnRechargeReceiver;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.Service.PollingTokenService;
import com.telvatia.chelaichewang.act.cart.CartCircleOrderAct;
import com.telvatia.chelaichewang.act.goods.GoodsListActInterface;
import com.telvatia.chelaichewang.act.main.activity.RedPacketDialog;
import com.telvatia.chelaichewang.act.user.UserLoginAct;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.YgGoodsBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.util.PollingTokenServiceUtils;
import com.telvatia.chelaichewang.util.UpdateManager;
import com.telvatia.chelaichewang.view.FloatWindowView;
import com.jhpay.sdk.JHpayInterface;
import com.manas.viewpageraddons.view.SlidingTabLayoutColor;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MainAct extends MyActivity implements MainActInterface,GoodsListActInterface {

	/**
	 * Always the activity itself, so the GoodsListActInterface check in onResume always succeeds;
	 * it also serves as the Context for the polling-service calls and the push forward.
	 */
	private Context context=this;
	/**
	 * Static so that other classes can post to the current screen; each setValue call replaces it,
	 * and onDestroy drops any queued messages.
	 */
	public static Handler myHandler;
	/**
	 * Static and shared by all instances: the first back press sets it, and a timer clears it
	 * after 2000 ms.
	 */
	private static Boolean isExit = false;
	/**
	 * Private and assigned only here, so isUpdate() returns false.
	 */
	private static Boolean isUpdate = false;

	private SlidingTabLayoutColor slidingTabsLayout;
	private ViewPager pager;
	private Intent initParam;
	private LinearLayout system_main,system_maintain;
	private TextView maintain_msg;

	/**
	 * Set in setValue and exposed through getExecutor, so it points at the adapter of the most
	 * recently built pager.
	 */
	static Executor executor = null;

	/**
	 * An empty value means no payment is pending; the CART_RECHARGE_* messages set it, and
	 * onActivityResult reads it and then resets it.
	 */
	String cart_recharge = "";
	public static FloatWindowView floatWindowView;
	Bundle jPushBundle;

	/**
	 * Receives the window coordinates of the cart badge, which is the end point of the add-to-cart
	 * animation.
	 */
	int[] end_location = new int[2];

	// index of the currently selected tab
	private int currentTab = 0;

	@Override
	public Intent getInitParam(){
		return initParam;
	}
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The float window comes from the application object; onResume and onTabSelected show it
		// on tabs 0 and 1 and hide it on tabs 2 to 4.
		floatWindowView = myApp.getFloatWindowView();
		setContentView(R.layout.act_main);

		// Push data is held in Code.jpushData; if it carries EXTRA_EXTRA, setValue queues a
		// JPUSH_SEND_BUNDLE message to forward it.
		jPushBundle=Code.jpushData;
		System.out.println("jPushBundle------main----"+jPushBundle);

		new UpdateManager(this).checkUpdateInfo("main");

		JHpayInterface.startSafe(MainAct.this);

		// "is_push_state" defaults to true; when it is false, sendNotify is called, and when it is
		// true, push is resumed only if it was stopped.
		if(!myApp.getPreferences().getBoolean("is_push_state", true)){
			myApp.sendNotify(MainAct.this);
		}else{
			if(JPushInterface.isPushStopped(MainAct.this))
				JPushInterface.resumePush(MainAct.this);
		}

		// An empty saved username skips the automatic login entirely.
		String username = myApp.getPreferences().getString("username", "");
		String password = myApp.getPreferences().getString("password", "");

		if (username != null && !username.equals("")) {
			myApp.getProtocol().requestUserInfoLogin(MainAct.this, true,
					"login", username, password, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
												ResultListenerCodeEnum code) {
							// After a successful login, the user id is recorded as a login event
							// and the token polling service starts with interval 10 unless it is
							// already running; the listener returns true whether or not the login
							// succeeded.
							if (isSucc) {

								// --------------------标准事件 登陆------------------------
								String encrypt = myApp.getUseInfoVo().getUserId();
								TalkingDataAppCpa.onLogin("" + encrypt);

								//判断后台知否运行
								boolean isServiceWork=PollingTokenServiceUtils.isServiceWork(myApp,"com.telvatia.chelaichewang.Service.PollingTokenService");
								if(!isServiceWork){
									PollingTokenServiceUtils.startPollingService(myApp, 10, PollingTokenService.class, "com.telvatia.chelaichewang.Service.PollingTokenService");
								}
							}

							return true;
						}
					});
		}

		system_main=(LinearLayout)findViewById(R.id.system_main);
		system_maintain=(LinearLayout)findViewById(R.id.system_maintain);
		maintain_msg=(TextView)findViewById(R.id.maintain_msg);
		
		// setValue must run first, because it creates pager and myHandler, and every tab switch
		// and handled message depends on them.
		setValue();
		// Passing true forces a network request even when a cached response exists.
		refreshFast(true);
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();
		// Clearing the handler's queue stops queued messages from touching this destroyed
		// activity; the polling service started after login is also stopped here.
		if (null != myHandler){
			myHandler.removeCallbacksAndMessages(null);
		}
		if(null != floatWindowView){
			floatWindowView.setVisibility(View.GONE);
		}
		boolean isServiceWork=PollingTokenServiceUtils.isServiceWork(context,"com.telvatia.chelaichewang.Service.PollingTokenService");
		if(isServiceWork){
			PollingTokenServiceUtils.stopPollingService(context,PollingTokenService.class ,"com.telvatia.chelaichewang.Service.PollingTokenService");
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Hidden on every pause; onResume decides again, based on currentTab.
		if(null != floatWindowView){
			floatWindowView.setVisibility(View.GONE);
		}
	}

	public void setValue() {
		// Shows the normal content and hides the maintenance panel.
		system_main.setVisibility(View.VISIBLE);system_maintain.setVisibility(View.GONE);
		pager = (ViewPager) findViewById(R.id.pager);
		// With five pages, a limit of 4 keeps every page within the offscreen range, so a fragment
		// is not torn down when its tab is left.
		pager.setOffscreenPageLimit(4);
		executor = new Executor(getSupportFragmentManager(), pager);
		pager.setAdapter(executor);

		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
					super.handleMessage(msg);
						switch (msg.what) {
							// add-to-cart animation, then switch to the given page
							case 777: {
								// The cart badge view (executor.value) is assigned in getTabView
								// for the cart tab, and this case relies on that view; the start
								// point comes from the message bundle's "start_location".
								executor.value.getLocationInWindow(end_location);
								Drawable drawable = getResources().getDrawable(R.drawable.cart_anim_icon);
								int[] start_location = (int[]) msg.getData().get("start_location");
								doAnim(drawable, start_location, end_location);
								// msg.obj goes through String.valueOf before parsing, so both
								// Integer 3 and String "3" give page 3; page 3 is the cart, so the
								// bundle is also sent to its handler as REFRESH_CART.
								int item = Integer.parseInt(String.valueOf(msg.obj));
								pager.setCurrentItem(item);
								if (item == 3) {
									Message msg2_cart = MainCartFragment4.recharge_handler.obtainMessage();
									msg2_cart.setData(msg.getData());
									msg2_cart.what = Code.REFRESH_CART;
									MainCartFragment4.recharge_handler.sendMessage(msg2_cart);
								}
								break;
							}
							// Sets the page directly, without onTabSelected, and passes the
							// message bundle to the all-goods fragment's handler as what 1111.
							case 999: {
								Code.goodsIsRefresh = false;
								int item = Integer.parseInt(String.valueOf(msg.obj));
								pager.setCurrentItem(item);
								
								Message msg2 = MainAllGoodsFragment.myHandler.obtainMessage();
								msg2.setData(msg.getData());
								msg2.what = 1111;
								MainAllGoodsFragment.myHandler.sendMessage(msg2);
								break;
							}
							// 跳转到首页
							case Code.SELECT_HOME:{
								// The SELECT_* cases go through onTabSelected, so login gating and
								// float-window visibility apply to them.
								onTabSelected(0);
								break;
							}
							// 跳转到全部商品
							case Code.SELECT_CLASS:{
								onTabSelected(1);
								break;
							}
							// Switches to tab 4 and asks the user fragment to refresh.
							case Code.SELECT_USER:{
								// 跳转到个人中心
								onTabSelected(4);
								Message msg_user=MainUserFragment.myHandler.obtainMessage();
								msg_user.what = Code.REFRESH_USER;
								MainUserFragment.myHandler.sendMessage(msg_user);
								break;
							}
							// Switches to tab 3 and passes the bundle to the cart handler as
							// REFRESH_CART.
							case Code.SELECT_CART:{
								//跳转到购物车，执行充值
								onTabSelected(3);
								
								Message msg2_cart = MainCartFragment4.recharge_handler.obtainMessage();
								msg2_cart.setData(msg.getData());
								msg2_cart.what = Code.REFRESH_CART;
								MainCartFragment4.recharge_handler.sendMessage(msg2_cart);
								break;
							}
							// forward a pending JPush message
							case Code.JPUSH_SEND_BUNDLE:{
								// Reads Code.jpushData again rather than msg.obj; a failure while
								// forwarding is only printed.
								Bundle jPushBundle = Code.jpushData;
								if (jPushBundle != null) {	
									try {
										MyJPushReceiver.sendActivity(context, jPushBundle);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								break;
							}

							// The value stored here decides how onActivityResult packages the next
							// activity result.
							case  Code.CART_RECHARGE_JD:{
								cart_recharge = "JD_APP";
								break;
							}
							case  Code.CART_RECHARGE_WX:{
								// arg1 equal to 0 selects the first channel; any other value
								// selects the second.
								int arg1 = msg.arg1;
								if(arg1 == 0){
									cart_recharge = "WFT_WX_APP";
								} else {
									cart_recharge = "HY_WX_APK";
								}
								break;
							}
							// Same as case 999, except that the bundle goes out as what 2222 and
							// Code.goodsIsRefresh is left unchanged.
							case  Code.SELECT_GOODS:{
								int item = Integer.parseInt(String.valueOf(msg.obj));
								pager.setCurrentItem(item);
								Message msg2 = MainAllGoodsFragment.myHandler.obtainMessage();
								msg2.setData(msg.getData());
								msg2.what = 2222;
								MainAllGoodsFragment.myHandler.sendMessage(msg2);
								break;
							}
							default:
								break;
						}
			}
		};

		// The executor both styles the tabs and receives tab changes; a tab click goes to
		// MainAct.onTabSelected.
		slidingTabsLayout = (SlidingTabLayoutColor) findViewById(R.id.slidingTabLayoutColor);
		slidingTabsLayout.setTabStyleProvider(executor);
		slidingTabsLayout.setTabChangeListener(executor);
		slidingTabsLayout
				.setTabClickChangeListener(new SlidingTabLayoutColor.TabChangeClickListener() {
					@Override
					public void onTabClickSelected(int id) {
						onTabSelected(id);
					}
				});
		// The pending push bundle is forwarded only when it carries EXTRA_EXTRA.
		if (jPushBundle != null && jPushBundle.getString(JPushInterface.EXTRA_EXTRA)!=null) {
			Message msg = myHandler.obtainMessage();
			msg.obj = jPushBundle;
			msg.what = Code.JPUSH_SEND_BUNDLE;
			myHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// resultCode 0 is RESULT_CANCELED; for example, backing out of the login screen opened
			// from tab 3 or 4 with no user logged in returns the app to tab 0.
			if (resultCode == 0 && myApp.getUseInfoVo() == null)
				onTabSelected(0);
			// Runs for any request code. "JD_APP" and "HY_WX_APK" forward the whole extras bundle,
			// while "WFT_WX_APP" forwards only the "resultCode" string; the channel is cleared
			// even when no broadcast was sent.
			if(cart_recharge != null && !cart_recharge.equals("")){

					if (cart_recharge.equals("JD_APP")) {
						if (data != null && data.getExtras() != null) {
							Intent intent = new Intent(MainAct.this , OnRechargeReceiver.class);
							intent.putExtra("rechargeType", "JD_APP");//支付类型
							intent.putExtra("rechargeCode", data.getExtras());//返回参数
							intent.putExtra("rechargeFrom", "cart");//充值来源(可选)
							sendBroadcast(intent);
						}
					} else if (cart_recharge.equals("WFT_WX_APP")) {
						if (data != null && data.getExtras() != null) {
							Intent intent = new Intent(MainAct.this , OnRechargeReceiver.class);
							intent.putExtra("rechargeType", "WFT_WX_APP");//支付类型
							intent.putExtra("rechargeCode", data.getExtras().getString("resultCode"));//返回参数
							intent.putExtra("rechargeFrom", "cart");//充值来源(可选)
							sendBroadcast(intent);
						}
					} else if (cart_recharge.equals("HY_WX_APK")) {
						if (data != null && data.getExtras() != null) {
							Intent intent = new Intent(MainAct.this , OnRechargeReceiver.class);
							intent.putExtra("rechargeType", "HY_WX_APK");//支付类型
							intent.putExtra("rechargeCode", data.getExtras());//返回参数
							intent.putExtra("rechargeFrom", "cart");//充值来源(可选)
							sendBroadcast(intent);
						}
					}
					cart_recharge = "";

			}
	}

	public static Executor getExecutor() {
		return executor;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Stores the new intent so that onResume's getIntent sees its "fragment" extra.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When getUseInfoVo() is null, the exception path reuses the intent to open the login
		// screen with select "user"; the flag stays set, so the gift dialog is tried again on the
		// next resume.
		if(Code.isShowGiftDig){
			onTabSelected(0);
			Intent intent_dig =new Intent(MainAct.this, RedPacketDialog.class);
			try {
				intent_dig.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
				startActivity(intent_dig);
				Code.isShowGiftDig=false;
			} catch (Exception e) {
				intent_dig.setClass(MainAct.this, UserLoginAct.class);
				intent_dig.putExtra("select", "user");
				startActivity(intent_dig);
				e.printStackTrace();
			}
		}

		// Because context is this activity, the cast below calls getInitParam, which returns this
		// same value.
		initParam = getIntent();

		if (context instanceof GoodsListActInterface) {
			initParam = ((GoodsListActInterface) context).getInitParam();
		}

		Intent select = getIntent();

		// Maps the "fragment" extra to a tab: home 0, goods 1, announce 2, cart 3, user 4; user
		// and cart also post refresh messages to their fragments.
		if (select != null && select.getExtras() != null) {
			String fragment = select.getExtras().getString("fragment");
			if (fragment != null && "user".equals(fragment)) {
				// 跳转到个人中心
				onTabSelected(4);
				
				Message msg_user=MainUserFragment.myHandler.obtainMessage();
				msg_user.what = Code.REFRESH_USER;
				MainUserFragment.myHandler.sendMessage(msg_user);
			} else if (fragment != null && "goods".equals(fragment)) {
				// 跳转到全部商品
				onTabSelected(1);
			} else if (fragment != null && "announce".equals(fragment)) {
				// 跳转到最新揭晓
				onTabSelected(2);
			} else if (fragment != null && "home".equals(fragment)) {
				// 跳转到首页
				onTabSelected(0);
			} else if (fragment != null && "cart".equals(fragment)) {
				// 跳转到购物车，执行充值
				onTabSelected(3);
				
				Message msg2_cart = MainCartFragment4.recharge_handler
						.obtainMessage();
				msg2_cart.what = Code.REFRESH_CART;
				MainCartFragment4.recharge_handler.sendMessage(msg2_cart);// 选中购物车后自动掉吊支付
			}
		}

		// Clearing the intent stops the same extras from switching tabs again on a later resume.
		setIntent(null);
		// Asks the adapter's handler to update the cart badge count.
		if (getExecutor() != null) {
			getExecutor().myHandler.sendEmptyMessage(Code.UP_CART_COUNT);
		}

		// Visible for 0, 1, -1 and any unlisted value; hidden for 2, 3 and 4, the same split that
		// onTabSelected uses.
		int position = currentTab;
		switch(position){
			case 0:
			case -1:
			case 1:
				if(floatWindowView != null){
					floatWindowView.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
			case 3:
			case 4:
				if(floatWindowView != null){
					floatWindowView.setVisibility(View.GONE);
				}
				break;
			default:
				if(floatWindowView != null){
					floatWindowView.setVisibility(View.VISIBLE);
				}
				break;
		}

	}

	@Override
	public void onTabSelected(int index) {
		// Leaving tab 1 while a search keyword is set clears the keyword and notifies the
		// all-goods fragment with what 4444.
		if(index!=1){
			if(!Code.SELECT_KEYWORKS.equals("")){
				Code.SELECT_KEYWORKS="";
				MainAllGoodsFragment.myHandler.sendEmptyMessage(4444);
			}
		}
		// Selecting the tab that is already current does nothing more, so the login screen is not
		// opened again.
		if ( currentTab != index) {

			currentTab = index;
			pager.setCurrentItem(index);
			// The cart and user tabs need a logged-in user; otherwise login opens with request
			// code 10010, and "select" names the requested tab.
			if ((index == 3 || index == 4) && myApp.getUseInfoVo() == null) {
				Intent intent = new Intent(this, UserLoginAct.class);
				if (index == 3)
					intent.putExtra("select", "cart");
				else if (index == 4)
					intent.putExtra("select", "user");
				startActivityForResult(intent, 10010);
			}

			if (index != 0 && index != 1) {
				if(floatWindowView != null){
					floatWindowView.setVisibility(View.GONE);
				}
			} else if(floatWindowView != null){
				floatWindowView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * On success with res_code 1, parses "goods_detail" into YgGoodsBean and opens
	 * CartCircleOrderAct; another code shows res_msg, and the listener returns false only on those
	 * failures or an exception.
	 */
	public void requestCartCircleGoodsDetailById(String sid){
		myApp.getProtocol().requestCartCircleGoodsDetailById(MainAct.this, true, sid, 
				new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						if (isSucc) {
							try {
								JSONObject rootJson= myApp.getProtocol()
										.fetchCartCircleGoodsDetailById();
								if (rootJson != null) {
									final int errCode = rootJson
											.optInt("res_code");
									if (1 != errCode) {
										myApp.showToastInfo(rootJson
												.optString("res_msg"));
										return false;
									} else {
										String goods_detail = rootJson
												.optString("goods_detail");
										YgGoodsBean ygGoodsBean = JSON.parseObject(goods_detail, YgGoodsBean.class);

										Intent intent = new Intent(MainAct.this,
												CartCircleOrderAct.class);
										intent.putExtra("circleGoods", ygGoodsBean);
										startActivity(intent);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								myApp.showToastInfo(e.getMessage());
								return false;
							}
						}
						return true;
					}
				});
	}

	/**
	 * The order of the fragment list sets tab indexes 0 to 4, and images, images_select and titles
	 * are parallel arrays with five entries each, indexed by those positions.
	 */
	public class Executor extends FragmentPagerAdapter implements
			SlidingTabLayoutColor.TabStyleProvider,
			SlidingTabLayoutColor.TabChangeListener {
		/**
		 * Handles UP_CART_COUNT and skips the update while the cart badge view has not been built
		 * yet.
		 */
		public Handler myHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
					switch (msg.what) {
						// refresh the cart count badge
						case Code.UP_CART_COUNT:
							if (value != null) {
								upCartCnt(myApp.getCartCount(true));
							}
							break;
						default:
							break;
					}
			}
		};

		final int images[] = { R.drawable.main_home,
				R.drawable.main_all, R.drawable.main_announce,
				R.drawable.main_cart, R.drawable.main_yungou };
		final int images_select[] = { R.drawable.main_home_select,
				R.drawable.main_all_select, R.drawable.main_announce_select,
				R.drawable.main_cart_select, R.drawable.main_yungou_select };

		final String titles[] = { "夺宝", "全部商品", "最新揭晓", "购物车", "我的夺宝" };

		/**
		 * Scales to 1.4 times about the badge's centre over 500 ms; fill-after is false, so the
		 * badge returns to its normal size afterwards.
		 */
		ScaleAnimation animation;
		public TextView value = null;
		/**
		 * The badge's original size in pixels, captured in getTabView; upCartCnt restores it after
		 * showing "99+" at a smaller size.
		 */
		private float valueTextSize;
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		ViewPager pager;

		public Executor(FragmentManager fm, ViewPager pager) {
			super(fm);
			fragments.add(new MainIntroFragment2());
			fragments.add(new MainAllGoodsFragment());
			fragments.add(new MainGoodsAnnounceFragment2());
			fragments.add(new MainCartFragment4());
			fragments.add(new MainUserFragment());
			this.pager = pager;

			animation = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			animation.setDuration(500);
			animation.setFillAfter(false);
		}

		private void upCartCnt(int count) {
			// Examples: 5 shows "5" at the original size and pulses, 150 shows "99+" at 8 sp, and
			// 0 or less hides the badge.
			if (count <= 99) {
				value.setText(count + "");
				value.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
			} else {
				value.setText("99+");
				value.setTextSize(8);
			}
			if (count <= 0) {
				value.setVisibility(View.GONE);
			} else {
				value.setVisibility(View.VISIBLE);
				value.setAnimation(animation);
				animation.start();
			}

		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public ViewPager getViewPager() {
			return pager;
		}

		@Override
		public View getTabView(int pos) {

			// Inflates a new view for each tab; the cart tab is found by its title, and its badge
			// view is kept in value.
			View itemView = LayoutInflater.from(MainAct.this).inflate(
					R.layout.act_main_tab_item, null);
			ImageView imageView = (ImageView) itemView
					.findViewById(R.id.main_menuitem_image);
			imageView.setImageResource(images[pos]);

			TextView textView = (TextView) itemView
					.findViewById(R.id.main_menuitem_text);
			textView.setText(titles[pos]);

			if (titles[pos].equals("购物车")) {
				value = (TextView) itemView
						.findViewById(R.id.main_buyCart_textValue);
				valueTextSize = value.getTextSize();
				value.setText(myApp.getCartCount(true) + "");
			}

			return itemView;
		}

		@Override
		public int getTabImage(int pos) {
			return 0;
		}

		@Override
		public CharSequence getTabText(int pos) {
			return null;
		}

		@Override
		public int getTabIndicatorColor(int pos) {
			// Returns opaque white for every tab.
			return Color.parseColor("#FFFFFFFF");
		}

		@Override
		public void onTabSelected(LinearLayout tabsContainer, int pos) {
			// Resets each other tab to its normal icon, a visible label and white text, then gives
			// the selected tab its selected icon and blue text.
			int tabCnt = tabsContainer.getChildCount();

			for (int tabIndex = 0; tabIndex < tabCnt; tabIndex++) {
				if (tabIndex == pos)
					continue;
				LinearLayout menuItem = (LinearLayout) tabsContainer
						.getChildAt(tabIndex);
				((ImageView) menuItem.findViewById(R.id.main_menuitem_image))
						.setImageResource(images[tabIndex]);
				((TextView) menuItem.findViewById(R.id.main_menuitem_text))
						.setVisibility(View.VISIBLE);
				((TextView) menuItem.findViewById(R.id.main_menuitem_text))
						.setTextColor(Color.parseColor("#ffffffff"));
			}

			LinearLayout menuItem = (LinearLayout) tabsContainer.getChildAt(pos);
			((ImageView) menuItem.findViewById(R.id.main_menuitem_image))
					.setImageResource(images_select[pos]);
			((TextView) menuItem.findViewById(R.id.main_menuitem_text))
					.setTextColor(Color.parseColor("#0084ff"));
			menuItem.requestLayout();

			// Calls the fragment's onResume directly on each selection, outside its lifecycle,
			// then syncs the activity's state through MainAct.onTabSelected.
			fragments.get(pos).onResume();

			MainAct.this.onTabSelected(pos);
		}

	}
	
	@Override
	public boolean isUpdate() {
		return MainAct.isUpdate;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses go to exitBy2Click; the method returns false for every key and does not
		// call super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
		}
		return false;
	}
	
	/**
	 * 双击退出函数
	 */
	private void exitBy2Click() {
		// A second press within 2000 ms finishes the activity; the TimerTask resets the static
		// flag from the timer's own thread.
		Timer tExit = null;
		if (!isExit) {
			isExit = true; // 准备退出
			myApp.showToastInfo("再按一次准备退出");
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
		} else {
			finish();
		}
		
	}

	
	// 快速进入更新
	private void refreshFast(boolean isNet) {
		// Requests when forced or when nothing is cached; on success it calls itself with false,
		// which reads the cached response.
		if (isNet || myApp.getProtocol().fetchFastPublish()==null) {
			myApp.getProtocol().requestFastPublish(MainAct.this, true,
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
												ResultListenerCodeEnum code) {
							if (isSucc) {
								refreshFast(false);
							}
							return isSucc;
						}
					});
		} else {
			try {
				JSONObject rootJson = myApp.getProtocol()
						.fetchFastPublish();
				if (rootJson != null) {
					final int errCode = rootJson
							.optInt("res_code");
					if (1 != errCode) {
						myApp.showToastInfo(rootJson
								.optString("res_msg"));
					} else {
						String config = rootJson
								.optString("config");

						// A non-empty config is stored in Code.speedGoodsCid and
						// Code.isShowPeedGoods is set; otherwise both are left unchanged.
						if (config != null && !"".equals(config)) {
							Code.speedGoodsCid = config;
							Code.isShowPeedGoods=true;
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				myApp.showToastInfo(e.getMessage());
			}
		}
	}

}
