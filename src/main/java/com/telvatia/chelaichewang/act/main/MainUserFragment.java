/*
 * Shows the user's account page: profile details and balances, a fixed ten-entry menu grid, and a
 * server-supplied grid of third-party services. onAttach stores the host context, and onCreate
 * prepares the image loader and the static handler. The first onCreateView inflates the layout,
 * wires it in initView, and starts the third-service load; later calls reuse that view. onResume
 * and pull-to-refresh re-request user info, and updateView then binds whatever user the app holds.
 * refreshThirdService and requestGoodsLog work in two phases: a network request first, then the
 * callback calls the same method with false to read the fetched JSON.
 */
package com.telvatia.chelaichewang.act.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyFragment;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.MyHttpCache.ResultListener;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.ext.ExtAct;
import com.telvatia.chelaichewang.act.ext.ExtAvailableCommissionAct;
import com.telvatia.chelaichewang.act.ext.ExtRebateActivity;
import com.telvatia.chelaichewang.act.ext.ExtRechargeAct;
import com.telvatia.chelaichewang.act.main.activity.New_PrizeActivity;
import com.telvatia.chelaichewang.act.record.RecordAct;
import com.telvatia.chelaichewang.act.user.UserInfoAct;
import com.telvatia.chelaichewang.act.user.UserLoginAct;
import com.telvatia.chelaichewang.act.user.UserRechargeAct2;
import com.telvatia.chelaichewang.act.user.UserSettingNoticeAct;
import com.telvatia.chelaichewang.act.user.UserSettingsAct;
import com.telvatia.chelaichewang.act.user.UserSignInAct;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.ThirdServiceBean;
import com.telvatia.chelaichewang.bean.UserBean;
import com.telvatia.chelaichewang.bean.YgGoodsBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.view.CircleImageView;
import com.telvatia.chelaichewang.view.GridViewForScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainUserFragment extends MyFragment {

	/**
	 * Inflated once in onCreateView and kept for the fragment's life, so every widget reference
	 * below stays bound to this one tree.
	 */
	private View mainView;
	/**
	 * Set in onAttach. It builds every Intent, the BitmapUtils instance and the inflater used by
	 * both grid adapters.
	 */
	private Context context = null;
	private GridViewForScrollView gridview;
	private PullToRefreshScrollView scrollView;
	private ImageView user_settings,user_notice;
	private TextView user_nickName,user_id,user_jifen,user_yongjin,user_remain_money,rechargeBtn,user_rebate;
	private CircleImageView user_icon;
	BitmapUtils bitmapUtils;
	private LinearLayout user_rebate_linear;
	/**
	 * Static so other code can post Code.REFRESH_USER here without a fragment reference. It always
	 * holds the handler from the most recent onCreate.
	 */
	public static Handler myHandler;
	private LinearLayout thirdServiceLayout;
	private GridViewForScrollView gridviewThird;
	private ThirdServiceAdapter thirdServiceAdapter;
	/**
	 * Stays null unless the host activity implements MainActInterface. The settings button reads
	 * isUpdate() from it.
	 */
	private MainActInterface mainActInterface;
	
	/**
	 * Parallel to mainInterfaceStr: index i pairs an icon with its label, and the click switch in
	 * updateView uses the same indices (0 is recharge records, 9 is multi-stage records).
	 */
	int[] mainInterfaceImageIDs = { R.drawable.user_record_recharge,R.drawable.user_record_duobao,R.drawable.user_record_circle,R.drawable.user_record_win,R.drawable.user_record_sign_in,R.drawable.user_record_invite,R.drawable.user_partner,R.drawable.user_record_score,R.drawable.user_record_red_package,R.drawable.user_record_multi_stages};
	String[] mainInterfaceStr = { "充值记录", "夺宝记录","我的圈子", "中奖记录", "每日签到", "邀请好友","我的佣金 ","我的积分","我的红包","多期参与"};
	
	/**
	 * This one list instance is handed to ThirdServiceAdapter and read by the third-service click
	 * listener. setData refills it in place rather than replacing it, so both see the new
	 * contents.
	 */
	private List<ThirdServiceBean> thirdServiceList = new ArrayList<ThirdServiceBean>();
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // Kept for the newInstance check, which tests whether this activity is finishing.
	    this.context = activity;
	    if(activity instanceof MainActInterface){
	    	mainActInterface=(MainActInterface) activity;
	    }
	}
	
    /** 单例 */
    static MainUserFragment fragment = null;

    /** 单例 */
    public static MainUserFragment newInstance() {
        // The same instance is returned, so its fields and cached view outlive any single
        // attachment, until the activity it was attached to finishes; then a new one is made.
        if (fragment == null || fragment.context instanceof Activity && ((Activity) fragment.context).isFinishing()) {
            fragment = new MainUserFragment();
        }
        return fragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Disk cache is off and the same placeholder covers loading and failure. It loads the user
		// icon and every third-service icon.
		bitmapUtils=new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		// This handler is static, so it is replaced each time onCreate runs. Only REFRESH_USER does
		// anything; all other messages are ignored.
		myHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					case Code.REFRESH_USER:
						setUserVisibleHint(true);
						break;

				}
			};
		};
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Only the first call inflates, retains the instance, wires the widgets and starts the
		// third-service request. A retained fragment reaches here again with mainView already set.
		if (mainView == null) {
			mainView = inflater.inflate(R.layout.act_main_user_fragment, container, false);
			setRetainInstance(true);
			initView();
			refreshThirdService(true);
		}
		// A View can have only one parent, so the cached view is detached from its previous
		// container before it is returned to be added again.
		ViewGroup parent = (ViewGroup) mainView.getParent();
		if(parent != null){
			parent.removeView(mainView);
		}
		return mainView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	public void initView(){
		LinearLayout layout = (LinearLayout) mainView.findViewById(R.id.user_login_linear);
		scrollView = (PullToRefreshScrollView) mainView.findViewById(R.id.user_scrollView);
		scrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Acts only while the pull gesture is in the refreshing state.
				if (scrollView.isRefreshing()) {
					myApp.getProtocol().requestUserInfoLogin(context, true, "refresh", null, null, new ResultListener() {

						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							// Both branches redraw from the app's current user. Only when a user
							// is stored after the request are the third-party services reloaded as
							// well.
							if(myApp.getUseInfoVo() ==null){
								updateView();
								return true;
							}
							updateView();
							refreshThirdService(true);
							return false;
						}
					});
					// Called right after the request is issued, not from the callback, so the pull
					// indicator closes independently of the result.
					scrollView.onRefreshComplete();
				}
			}
		});
		// Stays hidden until updateView finds a stored user.
		scrollView.setVisibility(View.GONE);
		user_notice = (ImageView) mainView.findViewById(R.id.user_notice);
		user_notice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				Intent intent = new Intent(context,UserSettingNoticeAct.class);
				startActivity(intent);
			}
		});
		
		user_settings = (ImageView) mainView.findViewById(R.id.user_settings);
		user_settings.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent userSet = new Intent(context, UserSettingsAct.class);
				// Forwards the host activity's isUpdate() flag to the settings screen as
				// "isUpdate".
				userSet.putExtra("isUpdate", mainActInterface.isUpdate());
				startActivity(userSet);
			}
		});
		
		user_icon = (CircleImageView) mainView.findViewById(R.id.user_icon);
		user_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent userInformation = new Intent();
				// When no user is stored, getUseInfoVo() returns null and getUserId() throws. The
				// catch then opens login with select=user, a pattern the menu grid repeats.
				try {
					userInformation.setClass(context, UserInfoAct.class);
					userInformation.putExtra("userId", myApp.getUseInfoVo().getUserId());
					startActivity(userInformation);
				} catch (Exception e) {
					userInformation.setClass(context, UserLoginAct.class);
					userInformation.putExtra("select", "user");
					startActivity(userInformation);
				}
			}
		});
		user_nickName = (TextView) mainView.findViewById(R.id.user_nickName);
		user_id = (TextView) mainView.findViewById(R.id.user_id);
		user_jifen = (TextView) mainView.findViewById(R.id.user_jifen);
		user_rebate = (TextView) mainView.findViewById(R.id.user_rebate);
		user_rebate_linear= (LinearLayout) mainView.findViewById(R.id.user_rebate_linear);
		user_yongjin = (TextView) mainView.findViewById(R.id.user_yongjin);
		user_remain_money = (TextView) mainView.findViewById(R.id.user_remain_money);
		rechargeBtn = (TextView) mainView.findViewById(R.id.rechargeBtn);
		gridview = (GridViewForScrollView) mainView.findViewById(R.id.gridview);
		List<HashMap<String, Object>> lstItems = new ArrayList<HashMap<String, Object>>();  
        for (int i = 0; i < mainInterfaceImageIDs.length; i++) {  
            HashMap<String, Object> map = new HashMap<String, Object>();  
            map.put("itemsImage", mainInterfaceImageIDs[i]);// 添加图像资源的ID
            map.put("itemsText", mainInterfaceStr[i]);// 按序号添加ItemText  
              
            lstItems.add(map);  
        }
        thirdServiceLayout = (LinearLayout) mainView.findViewById(R.id.thirdServiceLayout);
        gridviewThird = (GridViewForScrollView) mainView.findViewById(R.id.gridview_third_service);
        // Starts empty. refreshThirdService fills thirdServiceList later, and setData notifies
        // this adapter.
        thirdServiceAdapter = new ThirdServiceAdapter(gridview, thirdServiceList);
        gridviewThird.setAdapter(thirdServiceAdapter);
	}
    @Override
	public void onResume() {
		super.onResume();
		// Logged out: updateView only hides the scroll view. Logged in: the profile is
		// re-requested and bound when it arrives.
		if(myApp.getUseInfoVo() == null){
			updateView();
		}
		//在这里去判断用户是否登录， 如果登录 就去请求好货推荐信息
		//如果没有登录 就不请求
		if(myApp.getUseInfoVo()!= null){//已登录
			myApp.getProtocol().requestUserInfoLogin(context, true, "refresh", null, null, new ResultListener() {
				
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					if(isSucc){
						// The goods request runs only when the app holds no like-goods list yet.
						// Otherwise just the profile is redrawn.
						if(myApp.getLike_goods_list() == null || "".equals(myApp.getLike_goods_list()))
							requestGoodsLog(true,myApp.getUseInfoVo().getUserId());
						updateView();
					}
					return true;
				}
			});
			
			
		}
		
	}
    
   private void requestGoodsLog(boolean update , final String user_id){
	   // The parse branch runs only when update is false and fetchYouLikeGoods() returns a result.
	   // Every other case sends a new request, whose success calls back here with update false.
	   if(!update && myApp.getProtocol().fetchYouLikeGoods()!=null){
		   try{
		   		JSONObject rootJson = myApp.getProtocol().fetchYouLikeGoods();
				if(rootJson != null ){
					// Only res_code 1 is parsed. Any other code skips parsing, and the app's list
					// keeps its previous value.
					if(1 == rootJson.optInt("res_code")){
						List<YgGoodsBean> like_goods_list = new ArrayList<YgGoodsBean>();
						JSONArray goods_array = rootJson.getJSONArray("goods_array");
						for(int i = 0 ;i < goods_array.length();i ++){
							JSONObject obj = goods_array.getJSONObject(i);
							YgGoodsBean bean = new YgGoodsBean();
							
							String goods_stage = obj.optString("goods_stage");
							String goods_id = obj.optString("goods_id");
							String goods_title = obj.optString("goods_title");
							String goods_image = obj.optString("goods_image");
							// optInt gives 0 and optString gives "" for a missing field, so an
							// incomplete item still becomes a bean with those defaults.
							int goods_remain = obj.optInt("goods_remain");
							int goods_limit = obj.optInt("goods_limit");
							int goods_price_area =  obj.optInt("goods_price_area");
							
							//判断是否极速
							String goods_is_speed =  obj.optString("is_speed");
							
							// The single image URL is wrapped in a one-element list because the
							// bean stores images as a list.
							List<String> image_list = new ArrayList<String>();
							image_list.add(goods_image);
							int  goods_have = obj.optInt("goods_have");
							int  goods_total = obj.optInt("goods_total");
							bean.setGoods_id(goods_id);
							bean.setGoods_stage(goods_stage);
							bean.setGoods_have(goods_have);
							bean.setGoods_title(goods_title);
							
							bean.setGoods_image(image_list);
							bean.setGoods_total(goods_total);
							bean.setGoods_limit(goods_limit);
							bean.setGoods_price_area(goods_price_area);
							
							bean.setGoods_remain(goods_remain);
							
							bean.setIs_speed(goods_is_speed);
							like_goods_list.add(bean);
						}
						// The list is replaced as a whole only after every item parsed. A
						// JSONException partway leaves the old list in place.
						myApp.setLike_goods_list(like_goods_list);
						return ;
					}
				}
		   }catch(Exception e){
			   e.printStackTrace();
		   }
	   }else{
		   myApp.getProtocol().requestYouLikeGoods(context, true, user_id, new MyHttpCache.ResultListener() {
				
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					if(isSucc){
						requestGoodsLog(false,user_id);
						return true;
					}
					return false;
				}
		   });
	   }
   }
    
    public void refreshThirdService(boolean isUpdate) {
    	if (isUpdate) {
    		// On success this calls back with false to read the fetched result. On failure nothing
    		// is redrawn and the grid keeps its current entries.
    		myApp.getProtocol().requestThirdService(context, true, new ResultListener() {
    			
    			@Override
    			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
    				if (isSucc) {
						refreshThirdService(false);
					}
    				return true;
    			}
    		});
		} else {
			JSONObject rootJson = myApp.getProtocol().fetchThirdService();
			if (rootJson != null) {
				// A non-1 res_code shows the server's res_msg as a toast and leaves the grid
				// untouched.
				if (1 != rootJson.optInt("res_code")) {
					myApp.showToastInfo(rootJson.optString("res_msg"));
					
				} else {
					// The key is read exactly as the response spells it. A missing key yields "",
					// which parseArray does not turn into a list.
					String thirdPartyList = rootJson.optString("thridPartyList");
					// This local shadows the field of the same name. Only setData copies it into
					// the adapter's list.
					List<ThirdServiceBean> thirdServiceList = JSON.parseArray(thirdPartyList, ThirdServiceBean.class);
					// A null parse result becomes an empty list, so setData hides the whole
					// section rather than failing.
					if (thirdServiceList == null) {
						thirdServiceList = new ArrayList<ThirdServiceBean>();
					}
						setData(thirdServiceList);
				}
			}
		}
		
	}
    
    /**
     * The field list is refilled in place because ThirdServiceAdapter holds a reference to it.
     * Reassigning the field would leave the adapter showing stale items.
     */
    private void setData(List<ThirdServiceBean> thirdList){
    	thirdServiceList.clear();
    	for (ThirdServiceBean thirdServiceBean : thirdList) {
    		thirdServiceList.add(thirdServiceBean);
		}
    	// An empty list hides the section's container, so no empty grid or heading is shown.
    	if (thirdServiceList.size() == 0) {
    		thirdServiceLayout.setVisibility(View.GONE);
		}else {
			thirdServiceLayout.setVisibility(View.VISIBLE);
		}
    	thirdServiceAdapter.notifyDataSetChanged();
    }
    
	
    public void updateView(){
    	final UserBean userInfoVo = myApp.getUseInfoVo();
	
    	// With no stored user, the scroll view is hidden.
    	if(userInfoVo!=null){
    	
		scrollView.setVisibility(View.VISIBLE);
        // Loads the icon asynchronously, with the configured placeholder while loading or on
        // failure.
        bitmapUtils.display(user_icon,myApp.getUseInfoVo().getUser_icon());
		user_nickName.setText("昵称："+userInfoVo.getNickName());
		user_id.setText("ID："+userInfoVo.getUserId());
		user_jifen.setText(userInfoVo.getScore_cnt());
		// "#0.00" always shows two decimals, for example "12.5" becomes "12.50" and "3" becomes
		// "3.00". parseDouble throws if the amount string is null or not numeric.
		DecimalFormat df = new DecimalFormat( "#0.00");
		user_yongjin.setText(df.format(Double.parseDouble(userInfoVo.getCommision_amount()))+"");
		user_rebate.setText(df.format(Double.parseDouble(userInfoVo.getRebate_amount()))+"");
		user_rebate_linear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				Intent intent = new Intent(context,ExtRebateActivity.class);
				startActivity(intent);
			}
		});
		// Html.fromHtml renders the balance in blue after a plain label. The value is inserted as
		// given, without formatting.
		user_remain_money.setText(Html.fromHtml("可用夺宝币：<font color=\"#0084ff\">"+ userInfoVo.getAccount_remain_amount() +"</font>"));
		rechargeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent rechargeBtn = new Intent(context, UserRechargeAct2.class);
				startActivity(rechargeBtn);
			}
		});
		// A new adapter and new listeners are attached on every updateView call with a user. Any
		// earlier ones are simply replaced.
		MyAdapter imageItems = new MyAdapter(gridview, mainInterfaceImageIDs, mainInterfaceStr);// 设置菜单Adapter
		// 为GridView指定数据
        gridview.setAdapter(imageItems);
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				final Intent intent = new Intent();
				// Positions match indices in mainInterfaceImageIDs and mainInterfaceStr, so
				// reordering either array means reordering these cases.
				switch (position) {
				case 0:
					intent.setClass(context, ExtRechargeAct.class);
					intent.putExtra("act", "ext_user_account");
					startActivity(intent);
					break;
				case 1:
					try{
						intent.setClass(context, RecordAct.class);
						intent.putExtra("act", "yg_buy_single_record");
						intent.putExtra("current_user_id",myApp.getUseInfoVo().getUserId());
						startActivity(intent);
						
					}catch(Exception e){
						intent.setClass(context, UserLoginAct.class);
						intent.putExtra("select", "user");
						startActivity(intent);
						
					}
					
					break;
				case 2:
					try{
						// A null user already throws at the putExtra below and falls to the login
						// catch. So the else branch runs only when a user exists but its ID is
						// null.
						intent.setClass(context, WebViewVideoAct.class);
						intent.putExtra("current_user_id",myApp.getUseInfoVo().getUserId());
						intent.putExtra("barname2", "我的圈子");
						intent.putExtra("url", GlobalConfig.CIRCLE_OF_MY);
						if(null!= myApp.getUseInfoVo() &&  null!= myApp.getUseInfoVo().getUserId()){
							// The circle page opens only from the token callback, whatever isSucc
							// says, so it waits for the token request to finish.
							myApp.getProtocol().requestWXLoginToken(getActivity(), true, 
									new MyHttpCache.ResultListener() {
										
										@Override
										public boolean OnResult(boolean isSucc,
												ResultListenerCodeEnum code) {
											myApp.getProtocol().fetchWXLoginToken();
											startActivity(intent);
											return true;
										}
									});
							
						}else{
							startActivity(intent);
						}
						
					}catch(Exception e){
						intent.setClass(context, UserLoginAct.class);
						intent.putExtra("select", "user");
						startActivity(intent);
						
					}
					
					break;
				case 3:
					try{

						intent.setClass(context, New_PrizeActivity.class);
						intent.putExtra("current_user_id",myApp.getUseInfoVo().getUserId());
						// Unlike case 2, there is no null check. A null user throws at the
						// putExtra above, and otherwise the token request always runs before the
						// activity starts.
						myApp.getProtocol().requestWXLoginToken(getActivity(), true,
								new MyHttpCache.ResultListener() {

									@Override
									public boolean OnResult(boolean isSucc,
															 ResultListenerCodeEnum code) {
										myApp.getProtocol().fetchWXLoginToken();
										startActivity(intent);
										return true;
									}
								});
					}catch(Exception e){
						intent.setClass(context, UserLoginAct.class);
						intent.putExtra("select", "user");
						startActivity(intent);

					}

					break;
				case 4:
					try{
						intent.setClass(context, UserSignInAct.class);
						// Reuses the single-record "act" value that case 1 sends to RecordAct.
						intent.putExtra("act", "yg_buy_single_record");
						intent.putExtra("current_user_id",myApp.getUseInfoVo().getUserId());
						startActivity(intent);
					}catch(Exception e){
						intent.setClass(context, UserLoginAct.class);
						intent.putExtra("select", "user");
						startActivity(intent);
					}
					
					break;
				case 5:
					try{
						intent.setClass(context, ExtAct.class);
						intent.putExtra("act", "ext_invite_friends");
						// Tags the launch as coming from this fragment. Case 8 sends the same tag
						// with "ext_user_gift".
						intent.putExtra("fromActivity", "mainUserFragment");
						intent.putExtra("current_user_id",myApp.getUseInfoVo().getUserId());
						startActivity(intent);
						
					}catch(Exception e){
						intent.setClass(context, UserLoginAct.class);
						intent.putExtra("select", "user");
						startActivity(intent);
						
					}
					
					break;
				case 6:
					try{
						intent.setClass(context, ExtAvailableCommissionAct.class);
						intent.putExtra("current_user_id",myApp.getUseInfoVo().getUserId());
						intent.putExtra("act", "available_commision");
						startActivity(intent);
					}catch(Exception e){
						intent.setClass(context, UserLoginAct.class);
						intent.putExtra("select", "user");
						startActivity(intent);
					}
					break;
				case 7:
					try{
						intent.setClass(context, ExtAct.class);
						intent.putExtra("act", "ext_user_score");
						intent.putExtra("current_user_id",myApp.getUseInfoVo().getUserId());
						startActivity(intent);
					}catch(Exception e){
						intent.setClass(context, UserLoginAct.class);
						intent.putExtra("select", "user");
						startActivity(intent);
					}
					break;
				case 8:
					try{
						intent.setClass(context, ExtAct.class);
						intent.putExtra("act", "ext_user_gift");
						intent.putExtra("fromActivity", "mainUserFragment");
						intent.putExtra("current_user_id",myApp.getUseInfoVo().getUserId());
						startActivity(intent);
					}catch(Exception e){
						intent.setClass(context, UserLoginAct.class);
						intent.putExtra("select", "user");
						startActivity(intent);
					}
					break;
				case 9:
					try{
						intent.setClass(context, RecordAct.class);
						// Same screen as case 1, but with "yg_buy_multi_record" in place of the
						// single-record value.
						intent.putExtra("act", "yg_buy_multi_record");
						intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
						startActivity(intent);
					}catch(Exception e){
						intent.setClass(context, UserLoginAct.class);
						intent.putExtra("select", "user");
						startActivity(intent);
					}
					break;
				default:
					break;
				}
			}
		});
        
        
        
        gridviewThird.setOnItemClickListener(new OnItemClickListener() {
        	
        	@Override
        	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
        			long arg3) {
        		Intent intent = new Intent(context, WebViewTopicAct.class);
        		// Position indexes the same list the adapter draws from, so the clicked entry's
        		// url and title match the tile shown.
        		intent.putExtra("url", thirdServiceList.get(position).getUrl());
        		intent.putExtra("barname", thirdServiceList.get(position).getTitle());
        		startActivity(intent);
        	}
        });
    	} else {
    		// This branch is reached from onResume and from the refresh callback when no user is
    		// stored.
    		scrollView.setVisibility(View.GONE);
    	}
    }
	
	/**
	 * Backs the fixed menu grid. Its count comes from the icon array, and each cell shows the icon
	 * and label at the same index.
	 */
	class MyAdapter extends BaseAdapter {
		int[] imgItemRes;
		String[] imgItemDesc;
		GridView mGv;

		public MyAdapter(GridView gv, int[] imgItemRes, String[] imgItemDesc) {
			mGv = gv;
			this.imgItemRes = imgItemRes;
			this.imgItemDesc = imgItemDesc;
		}

		public int getCount() {
			return imgItemRes.length;
		}

		/**
		 * Returns null for every item. Click handling works from the position alone.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {

			View gridviewIterm;

			// A recycled convertView is rebound rather than re-inflated. Icon and text are set on
			// every call, so a reused cell never keeps an old entry.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				gridviewIterm = inflater.inflate(R.layout.gridview_item, null);

			} else {
				gridviewIterm = convertView;
			}

			ImageView image = (ImageView) gridviewIterm.findViewById(R.id.itemImage);
			TextView text = (TextView) gridviewIterm.findViewById(R.id.itemText);
			ImageView view = (ImageView) gridviewIterm.findViewById(R.id.itemImageNew);

			image.setImageResource(imgItemRes[position]);
			text.setText(imgItemDesc[position]);

			return gridviewIterm;
		}
	}



	/**
	 * Draws directly from the list it was given, which is the fragment's thirdServiceList, so its
	 * count follows each setData call.
	 */
	class ThirdServiceAdapter extends BaseAdapter {
		GridView mGv;
		List<ThirdServiceBean> thirdList;
		public ThirdServiceAdapter(GridView gv,List<ThirdServiceBean> thirdServiceList) {
			mGv = gv;
			thirdList = thirdServiceList;
		}

		@Override
		public int getCount() {
			return thirdList.size();
		}

		@Override
		public Object getItem(int position) {
			return thirdList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View gridviewIterm;

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				gridviewIterm = inflater.inflate(R.layout.gridview_item, null);

			} else {
				gridviewIterm = convertView;
			}

			ImageView thirdServiceImage = (ImageView) gridviewIterm.findViewById(R.id.itemImage);
			TextView thirdServiceText = (TextView) gridviewIterm.findViewById(R.id.itemText);
			
			// Icons load by URL through the shared BitmapUtils, with the same placeholder as the
			// profile icon.
			bitmapUtils.display(thirdServiceImage, thirdList.get(position).getIcon());
			thirdServiceText.setText(thirdList.get(position).getTitle());
			
			return gridviewIterm;
		}
	}
}
