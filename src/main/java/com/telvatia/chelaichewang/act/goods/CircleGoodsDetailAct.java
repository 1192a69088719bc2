/*
 * Drives the detail screen for one circle item, which counts as started when a non-blank sid
 * arrives in the intent and unstarted otherwise, in which case its gid is used instead. onCreate
 * reads the user id and the intent extras, builds the action bar, and sends a first detail request
 * whose result creates the top, center and bottom fragments in setAreaByData. onResume and
 * pull-down send refresh requests, whose results update the same fragments, found by their tags.
 * Every detail response is parsed into the QuanZiBean field and copied into the shared GoodsBean.
 * The fragments call back through the implemented listener interfaces for the title, the record
 * list, navigation and timed re-requests. The public circle methods call the server to create,
 * join, read or change a circle's settings and close the dialog they are given.
 */
package com.telvatia.chelaichewang.act.goods;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.telvatia.chelaichewang.CircleDialogGetter;
import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.cart.CartCircleOrderAct;
import com.telvatia.chelaichewang.act.goods.fragment.CircleGoodsBottomAreaFragment;
import com.telvatia.chelaichewang.act.goods.fragment.CircleGoodsBottomStartFragment;
import com.telvatia.chelaichewang.act.goods.fragment.CircleGoodsCenterAreaFragment;
import com.telvatia.chelaichewang.act.goods.fragment.CircleGoodsTopAreaFragment;
import com.telvatia.chelaichewang.act.goods.fragment.CircleGoodsTopFinishAnnouncingFragment;
import com.telvatia.chelaichewang.act.goods.fragment.CircleGoodsTopViewPagerFragment;
import com.telvatia.chelaichewang.act.main.MainAct2;
import com.telvatia.chelaichewang.act.main.WebViewVideoAct;
import com.telvatia.chelaichewang.act.record.RecordAct;
import com.telvatia.chelaichewang.bean.CircleRecordBean;
import com.telvatia.chelaichewang.bean.GoodsBean;
import com.telvatia.chelaichewang.bean.GoodsRecordBean;
import com.telvatia.chelaichewang.bean.QuanZiBean;
import com.telvatia.chelaichewang.bean.UserBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 未开始和已开始的-开团详情
 */
public class CircleGoodsDetailAct extends MyActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>, CircleGoodsTopAreaFragment.EnterCalcDetailListener, CircleGoodsTopFinishAnnouncingFragment.RequestDataListener, CircleGoodsCenterAreaFragment.enterOldStageListener, CircleGoodsCenterAreaFragment.EnterPicDetailListener, CircleGoodsCenterAreaFragment.RequestRecordListListener,CircleGoodsTopViewPagerFragment.TitleTextListener{

    /**
     * Containers whose ids setAreaByData passes to replace; the fragments placed in them are later
     * found by tag, not through these fields.
     */
    private FrameLayout circleGoodsTopArea;  
    private FrameLayout circleGoodsCenterArea;  
    private FrameLayout circleGoodsBottomArea;
    private Context mContext;
    /**
     * Inner ScrollView of the pull-to-refresh wrapper; its scrollY drives the action bar fade in
     * onScrollChanged.
     */
    private ScrollView mScrollView;
    private PullToRefreshScrollView mPullToRefreshScrollview;
    
    /**
     * Fragment tags: setAreaByData registers three of them, and the update methods and circle
     * callbacks look fragments up by these strings, so a lookup with a tag that was never used in
     * a transaction returns null.
     */
    public static String BOTTOM_FRAGMENT = "circleGoodsBottomArea";
    public static String TOP_FRAGMENT = "circleGoodsTopArea";
    public static String CENTER_FRAGMENT = "circleGoodsCenterArea";
    public static String BOTTOM_START_FRAGMENT = "circleGoodsBottomStartArea";
    public static String BOTTOM_UNSTART_FRAGMENT = "circleGoodsBottomUnStartArea";
    public static String CENTER_MENU_BUY_LIST_FRAGMENT = "CircleGoodsCenterMenuBuyListFragment";
    
    /**
     * A non-blank goodsSid selects the sale-detail request; otherwise goodsGid selects the
     * online-detail request, and goodsGid is also the id sent when a circle is created.
     */
    private String goodsSid;
    private String goodsGid;
    /**
     * Starts from the intent extra, capped at 4, rises in setGoodsStatus, and is copied into the
     * GoodsBean, overwriting the count that requestData keeps there.
     */
    private int requestTimes  = 0;
    /**
     * Taken just before each detail request; setGoodsStatus subtracts it from the response time to
     * get the round trip.
     */
    private long requestStartTime;
    
    public String goodsState;

	private List<GoodsRecordBean> recordList;    //所有参与详情列表
    /**
     * setGoodsStatus replaces this field, and parserToGoodsBean writes into it and returns this
     * same instance, so the local goodsBean in the callbacks is this object; its request count
     * gates requestData(Handler).
     */
    private GoodsBean goodsBean = new GoodsBean();    //商品详情实例
    /**
     * Last QuanZiBean parsed from a detail response; the title, picture-detail URL, calc detail
     * and old-stage navigation all read it, so those callbacks need a finished detail response
     * first.
     */
    private QuanZiBean bean;                    //圈子实例
    private Button head_left_but, head_right_but;    //返回按键  首页按键
    private LinearLayout appIcon_Layout;
    /**
     * Scroll distance in pixels over which the action bar goes from transparent to opaque white.
     */
    int actionbarHeight = 70;  //背景变化的高度

 
    
    /**
     * Record-list page; pull-down resets it to 1 and pull-up advances it.
     */
    private int page = 1;
    private String pageSize = "10";
    public String uid;    //用户id
    
    
    
    public final String getGoodsSid() {
		return goodsSid;
	}

	public final void setGoodsSid(String goodsSid) {
		this.goodsSid = goodsSid;
	}


	public final String getPageSize() {
		return pageSize;
	}

	public final String getUid() {
		return uid;
	}




	/**
	 * uid stays null when no user is logged in. The first request passes isRefresh false, so its
	 * response creates the fragments instead of updating them.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.act_circle_goods_detail);
        //获取用户信息是否登录
        UserBean userInfoVo = myApp.getUseInfoVo();
        if (userInfoVo != null) {
        	uid = userInfoVo.getUserId();
        }
        //获取跳转过来的数据
       Intent intent = getIntent();
       goodsSid = intent.getStringExtra("current_goods_sid");
       setGoodsSid(goodsSid);
       goodsGid = intent.getStringExtra("current_goods_gid");
       requestTimes = intent.getIntExtra("goodsRequestTimes", 0);
       // Example: an extra of 7 becomes 4, while 3 stays 3.
       if (requestTimes >= 5) {
		requestTimes = 4;
		}
        initBarView();
        initView();
        requestData(false , null);
    }

    /**
     * onResume also runs right after onCreate, so a fresh launch sends two detail requests: the
     * create-mode one from onCreate and this refresh one, whose update path needs the fragments
     * already added under their tags.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (requestTimes >= 5) {
			requestTimes = 4;
		}
        //刷新
        requestData(true , null);
    }
    /**
     * 初始化头标题栏图片布局
     */
    private void initBarView() {
        appIcon_Layout = (LinearLayout) findViewById(R.id.common_actionbar);
        // The bar starts fully transparent, matching the state onScrollChanged sets for scrollY 0.
        appIcon_Layout.setBackgroundColor(Color.argb(0, 0, 0, 0));
        TextView view = (TextView) findViewById(R.id.actionbar_tv_name);
        head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
        head_left_but.setVisibility(View.VISIBLE);
        head_left_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        head_right_but = (Button) findViewById(R.id.actionbar_btn_right);
        head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left_simplify);
        head_right_but.setBackgroundResource(R.drawable.home_icon_simp);
        head_right_but.setVisibility(View.VISIBLE);
        findViewById(R.id.actionbar_view).setVisibility(View.GONE);
        //回首页按钮
        head_right_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MainAct2.class);
                intent.putExtra("fragment", "home");
                // SINGLE_TOP together with CLEAR_TOP brings an existing MainAct2 forward and
                // removes the activities above it instead of stacking a new copy; the "fragment"
                // extra carries "home".
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        
    }

    private void initView() {
    	
    	
        circleGoodsTopArea=(FrameLayout) findViewById(R.id.circle_goods_detail_top_area);  
        circleGoodsCenterArea=(FrameLayout) findViewById(R.id.circle_goods_detail_center_area);
        circleGoodsBottomArea=(FrameLayout) findViewById(R.id.circle_goods_detail_bottom_area);
        mPullToRefreshScrollview = (PullToRefreshScrollView) findViewById(R.id.circle_goods_detail_scrollview);
        // BOTH enables the pull-down callback, which reloads the details, and the pull-up
        // callback, which loads the next record page.
        mPullToRefreshScrollview.setMode(PullToRefreshBase.Mode.BOTH);
        mScrollView = mPullToRefreshScrollview.getRefreshableView();
        initAction();
    }

    private void initAction() {
        mPullToRefreshScrollview.setOnRefreshListener(this);
        /**
		 * 监听滑动
		 */
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
					 // Each touch posts a runnable on a new Handler created on the main thread;
					 // reading scrollY 500 ms later catches the position after the finger or a
					 // fling has moved the view.
					 new Handler().postDelayed(new Runnable() {
						 public void run() {
							int scrollY = mScrollView.getScrollY();
			                onScrollChanged(scrollY);
						 }
			        }, 500);
					
			        // Returning false leaves the event to the ScrollView, so scrolling and
			        // pull-to-refresh keep working.
			        return false;
			}
		});
		
		
    }
    
    

	/**
	 * Create path: one transaction replaces all three containers and tags each fragment for later
	 * lookup. The bottom fragment gets the QuanZiBean field this.bean, while the top and center
	 * fragments get the GoodsBean parameter. Listeners and start flags are set on each instance
	 * before the commit, and a null parameter adds nothing.
	 */
	private void setAreaByData(GoodsBean bean) {
        if (bean != null) {
        	FragmentManager fragmentManager = getSupportFragmentManager();  
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();  
            //底部区域
           CircleGoodsBottomAreaFragment circleGoodsBottomAreaFragment = CircleGoodsBottomAreaFragment.newInstance(this.bean);  
           fragmentTransaction.replace(R.id.circle_goods_detail_bottom_area, circleGoodsBottomAreaFragment,BOTTOM_FRAGMENT );
            //顶部区域
           CircleGoodsTopAreaFragment circleGoodsTopAreaFragment = CircleGoodsTopAreaFragment.newInstance(bean);
           fragmentTransaction.replace(R.id.circle_goods_detail_top_area, circleGoodsTopAreaFragment,TOP_FRAGMENT);
           circleGoodsTopAreaFragment.setOnEnterCalcDetailListener(this);
           circleGoodsTopAreaFragment.setOnRequestDataListener(this);
           circleGoodsTopAreaFragment.setOnTitleTextListener(this);
           circleGoodsTopAreaFragment.setGoodsStart(isStart(getGoodsSid()));
            //中间区域
            CircleGoodsCenterAreaFragment circleGoodsCenterAreaFragment = CircleGoodsCenterAreaFragment.newInstance(bean);  
            fragmentTransaction.replace(R.id.circle_goods_detail_center_area, circleGoodsCenterAreaFragment,CENTER_FRAGMENT);
            circleGoodsCenterAreaFragment.setOnEnterOldStageListener(this);
            circleGoodsCenterAreaFragment.setOnEnterPicDetailListener(this);
            circleGoodsCenterAreaFragment.setOnRequestRecordListListener(this);
            circleGoodsCenterAreaFragment.setShowOldStageActivity(false);
            circleGoodsCenterAreaFragment.setGoodsStart(isStart(getGoodsSid()));
            // commitAllowingStateLoss lets a late network callback commit after the state was
            // saved, where commit would throw IllegalStateException; such a transaction is not
            // kept in the saved state.
            fragmentTransaction.commitAllowingStateLoss();
            
        }
    }

    @Override
    public void setTitleText(TextView TitleView) {
    	if (TextUtils.isEmpty(bean.getSid())) {
    		 TitleView.append(Html.fromHtml("&nbsp;"+bean.getTitle()+" <font color="
                     + Utils.colorShiftUtil(bean.getSubTitleColor()) + "> "
                     + bean.getSubTitle() + " </font>"));
		}else {
			 TitleView.append(Html.fromHtml("&nbsp;(圈号" + getGoodsSid() + ") "+bean.getTitle()+" <font color="
                     + Utils.colorShiftUtil(bean.getSubTitleColor()) + "> "
                     + bean.getSubTitle() + " </font>"));
		}
       
	}

	//请求中奖参与记录列表数据接口
	@Override
	public void requestRecordList() {
		// Always asks for page 1 without touching the page field, so if page is 3 a later pull-up
		// still asks for page 4.
		requestRecordList(1, pageSize);
	}

	//进入图文详情页面
	@Override
	public void enterPicDetail() {
		// Example: a started circle with sid "123" opens WX_CIRCLE_GOODS_DETAILS +
		// "-123.html?start=start&app=app"; an unstarted one uses its gid and omits start=start.
		Intent intent = new Intent(this, WebViewVideoAct.class);
		// 判断开始未开始要进入不同的详情页面
		if (isStart(getGoodsSid())) {
			intent.putExtra("url", GlobalConfig.WX_CIRCLE_GOODS_DETAILS + "-"
					+ bean.getSid() + ".html?start=start&app=app");
		} else {
			intent.putExtra("url", GlobalConfig.WX_CIRCLE_GOODS_DETAILS + "-"
					+ bean.getGid() + ".html?app=app");
		}
		intent.putExtra("barname2", "图文详情");
		startActivity(intent);
	}

	//进入计算详情页面
	@Override
	public void enterCalcDetail(String publishState) {
		// The sid and the publish status come from the last parsed QuanZiBean, not from the
		// argument.
		Intent intent = new Intent(this, CircleGoodsDetailCalcInfoAct.class);
		intent.putExtra("goods_sid", bean.getSid());
		intent.putExtra("publishStatus", bean.getPublishStatus());
		startActivity(intent);
	}

	/**
	 * Timed re-request from the top fragment: it runs only with a Handler and a count of 5 or
	 * less. Example: a count of 5 passes and requestData raises it to 6, so the next call is
	 * refused unless setGoodsStatus has meanwhile written a lower value back.
	 */
	@Override
	public void requestData(Handler mHandler) {
		if (goodsBean.getRequestTimes()<=5&&mHandler!=null) {
			requestData(true, mHandler);
		}
	}

	@Override
	public void enterOldStage() {
		Intent intent = new Intent(this, RecordAct.class);
		// The old-stage list opens in mode "yg_old_announce_record" for the current gid and sid.
		intent.putExtra("act", "yg_old_announce_record");
		intent.putExtra("current_goods_id", bean.getGid());
		intent.putExtra("current_goods_sid", bean.getSid());
		startActivity(intent);
	}
	
	/**
	 * 判断商品页面是否为开启按钮
	 * @param goodsSid
	 * @return
	 */
	public boolean isStart(String goodsSid) {
		// null, "" and whitespace such as " " all give false; "12" gives true. The trim test is
		// needed because TextUtils.isEmpty counts " " as non-empty.
		return !(TextUtils.isEmpty(goodsSid) || goodsSid.trim().length()==0);
	}
	 /**
     * 判断当前用户是否为圈子发起人
     */
    public boolean judgeIsSponsor(QuanZiBean bean) {
    	 // Returns false when no user is logged in, and true only when the user id equals the
    	 // circle's openMid; bean must be non-null.
    	 String uid = getUid();
		if (!TextUtils.isEmpty(uid)&& uid.equals(bean.getOpenMid())) {
			return true;
		}
		return false;
	}
    
    
    /**
     * 请求详情数据接口
     * @param isRefresh  是否是刷新			是第一次按钮刷新  否请求其他数据
     */
    public void requestData(final boolean isRefresh  , final Handler mHandler) {
    	// The counter rises before the path is chosen, so immediate and delayed requests both
    	// count.
    	goodsBean.setRequestTimes(goodsBean.getRequestTimes()+1);
    	//判断开启按钮
    	if (isStart(goodsSid)) {
			//判断mHandler开启或关闭请求
			if (mHandler!=null) {
				// With a Handler the request goes out 5000 ms later on that handler's thread, and
				// the runnable reads the goodsSid field at that moment; without one it goes out at
				// once.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						requestStartGoodsData(goodsSid,isRefresh);
						
					}
				}, 5000);
			}else {
				requestStartGoodsData(goodsSid,isRefresh);
			}
		}else {
			//判断mHandler开启或关闭请求
			if (mHandler!=null) {
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						requestUnstartGoodsData(goodsGid,isRefresh);
						
					}
				}, 5000);
			}else {
				requestUnstartGoodsData(goodsGid,isRefresh);
			}
		}
		
    }
    /**
     * Three bands: y ≤ 0 gives a transparent bar with the simplified icons, 0 < y ≤
     * actionbarHeight fades the white bar in with the normal icons, and anything larger keeps it
     * opaque white.
     */
    public void onScrollChanged (int y) {
            if (y <=0) {
            	head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left_simplify);
            	head_right_but.setBackgroundResource(R.drawable.home_icon_simp);
            	appIcon_Layout.setBackgroundColor(Color.argb(0, 255, 255, 255));  
            } else if (y > 0 && y <= actionbarHeight) {  
            	head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
            	head_right_but.setBackgroundResource(R.drawable.home_icon);
                // Example with actionbarHeight 70: y = 35 gives scale 0.5 and alpha 127.5, cast to
                // 127; y = 70 gives 255.
                float scale = (float) y / actionbarHeight;  
                float alpha = (255 * scale);  
                appIcon_Layout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));  
            } else {    
            	head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
            	head_right_but.setBackgroundResource(R.drawable.home_icon);
                appIcon_Layout.setBackgroundColor(Color.argb(255, 255, 255, 255));  
            } 
    }

	
    
    
    
    /**
	 * 上拉刷新方法
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    	// The pull indicator is closed at once instead of after the response; requestRecordList
    	// shows its own progress dialog.
    	if (mPullToRefreshScrollview.isRefreshing()) {
			mPullToRefreshScrollview.onRefreshComplete();
		}
        // page starts at 1, so the first pull-up asks for page 2. After a pull-down (page = 1),
        // the next pull-up asks for page 2.
        page = page + 1;
        requestRecordList(page, pageSize);

    }

    /**
	 * 下拉刷新方法
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    	// Pull-down resets paging and reloads the details in refresh mode, which updates the
    	// existing fragments and hands the center fragment a null record list.
    	if (mPullToRefreshScrollview.isRefreshing()) {
            mPullToRefreshScrollview.onRefreshComplete();
        }
    	//重置页数为1
        page = 1;
        requestData(true, null);
    }
    
    /**
     * Each update method looks its fragment up by tag, so it relies on setAreaByData having
     * committed that tag; the callbacks that call these run them inside try blocks that print any
     * exception.
     */
    private void updateTopUI(GoodsBean bean) {
    	FragmentManager manager = getSupportFragmentManager();
		CircleGoodsTopAreaFragment mTopAreaFragment = (CircleGoodsTopAreaFragment) manager.findFragmentByTag(TOP_FRAGMENT);
		mTopAreaFragment.updateUI(bean);
    	
        
    }

    private void updateCenterUI(List<GoodsRecordBean> recordList) {
    	FragmentManager fragmentManager = getSupportFragmentManager();  
        CircleGoodsCenterAreaFragment mCenterAreaFragment = (CircleGoodsCenterAreaFragment) fragmentManager.findFragmentByTag(CENTER_FRAGMENT);
        mCenterAreaFragment.updateUI(recordList);
        
    }
    
    private void updateBottomUI(QuanZiBean bean) {
    	FragmentManager manager = getSupportFragmentManager();
    	CircleGoodsBottomAreaFragment mBottomAreaFragment = (CircleGoodsBottomAreaFragment) manager.findFragmentByTag(BOTTOM_FRAGMENT);
    	mBottomAreaFragment.updateUI(bean);
    	
    }
    
    
    /**
	 * 判断用户是否登录
	 */
	public boolean getUserLoginStatus() {
		// Logged in means the app holds a non-null UserBean.
		UserBean bean = myApp.getUseInfoVo();
		if (bean == null) {
			return false;
		}else {
			return true;
		}
	}  
    
    /**
     * 请求中奖参与记录列表数据接口
     */
    public void requestRecordList(final int page, final String pageSize) {
        // The progress dialog shown here is hidden first thing in the callback, whatever the
        // result. Only goodsSid and page go to the server. A res_code other than 1 shows res_msg
        // and stops.
        showProgressDialog();
        myApp.getProtocol().requestQuanZiGoodsBuyRecords(mContext, true, goodsSid, page, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                hideProgressDialog();
                try {
                    if (isSucc) {
                        JSONObject rootJson = myApp.getProtocol().fetchQuanZiGoodsBuyRecords();
                        if (rootJson.optInt("res_code") != 1) {
                            myApp.showToastInfo(rootJson.optString("res_msg"));
                            return false;
                        }else {
                        	String buyRecords = rootJson.optString("buyRecords");
                            // The buyRecords array is parsed into CircleRecordBean items and
                            // converted; the result replaces recordList instead of adding to it,
                            // and goes to the center fragment.
                            List<CircleRecordBean> goodsRecordList = JSONArray.parseArray(""+buyRecords, CircleRecordBean.class);
                            recordList = pareRecordList(goodsRecordList);
                            if (recordList == null) {
                                myApp.showToastInfo("无更多列表数据！");
                            }else {
                                // An empty page shows a toast but is still passed to the center
                                // fragment.
                                if (recordList.size() == 0) {
                                    myApp.showToastInfo("无更多列表数据！");
                                }
                            }
                            //对界面数据刷新
                            updateCenterUI(recordList);
                            return true;
                        } 
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            
           
        });
    }
    /**
     * 数据解析请求
     * @param goodsRecordList
     * @return
     */
    
    protected List<GoodsRecordBean> pareRecordList(List<CircleRecordBean> goodsRecordList) {
        // Builds one GoodsRecordBean per entry, mapping buy time, buy count, mid to user id, ip,
        // nickname and icons to picture. Null or empty input yields an empty list, never null.
        ArrayList<GoodsRecordBean> list= new ArrayList<GoodsRecordBean>();
       if (goodsRecordList!=null&&goodsRecordList.size()>0) {
           for (int i = 0; i < goodsRecordList.size(); i++) {
               CircleRecordBean circleRecordBean = goodsRecordList.get(i);
               GoodsRecordBean recordBean = new GoodsRecordBean();
               recordBean.setUserBuyTime(circleRecordBean.getBuy_time());
               recordBean.setUserBuyTimes(circleRecordBean.getBuy_times());
               recordBean.setUserId(circleRecordBean.getMid());
               recordBean.setUserIp(circleRecordBean.getBuyIp());
               recordBean.setUserNickName(circleRecordBean.getUserNickname());
               recordBean.setUserPic(circleRecordBean.getIcons());
               list.add(recordBean);
           }
           return list;
       }
        return list;
    }

    /**
     * 已开始的商品详情
     */
    private void requestStartGoodsData(final String goodsSid , final boolean isRefresh) {
        // Started path: the response's goodsDetail becomes the QuanZiBean field and is copied into
        // the shared GoodsBean. isRefresh then chooses between updating the existing fragments and
        // creating them.
        hideProgressDialog();
        requestStartTime = System.currentTimeMillis();
        myApp.getProtocol().requestQuanZiGoodsSaleDetail(mContext, true, goodsSid, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                hideProgressDialog();
                try {
                    if (isSucc) {
                        JSONObject rootJson = myApp.getProtocol().fetchQuanZiGoodsSaleDetail();
                        if (rootJson.optInt("res_code") != 1) {
                            myApp.showToastInfo(rootJson.optString("res_msg"));
                            return false;
                        }else {
                        	//对数据进行解析  .获得顶部数据   最近记录数据  底部状态数据
                        	String goods_detail =  rootJson.optString("goodsDetail");
                        	bean =	JSON.parseObject(goods_detail, QuanZiBean.class);
                    	    GoodsBean goodsBean = parserToGoodsBean(bean);
                        	if (goodsBean!=null) {
								// setGoodsStatus runs before any UI call so the top fragment
								// already sees the time difference and the request count.
								setGoodsStatus(goodsBean);
								//这里进行UI界面的刷新
								if (isRefresh) {
									updateTopUI(goodsBean);
									updateBottomUI(bean);
									updateCenterUI(null);
								}else {
									setAreaByData(goodsBean);
								}
							}
                        	return true;
                        }
                    }
                } catch (Exception e) {
                	e.printStackTrace();
                }
                return false;
            }

			

        });
    }

    

    
    /**
     * 商品详情数据对象转换
     * @param goodsSaleDetail
     * @return
     */
    protected GoodsBean parserToGoodsBean(QuanZiBean goodsSaleDetail) {
        // Writes into the shared instance instead of a new object, so fields not set here, such as
        // the time difference and the request count, keep their earlier values. A null input
        // returns the current bean unchanged.
        if (goodsBean==null) {
            goodsBean = new GoodsBean();
        }
        if (goodsSaleDetail!=null) {
            goodsBean.setAnnounceCode(goodsSaleDetail.getUserWinCode()); // 中奖者用户标识码
            goodsBean.setAnnounceTime(goodsSaleDetail.getPublishTime()); // 揭晓时间
            goodsBean.setGoodsRemain(goodsSaleDetail.getGoods_remain()); // 剩余人次
            goodsBean.setGoodsTotal(goodsSaleDetail.getGoodsTotal()); // 商品总需人次
            goodsBean.setSystemTime(goodsSaleDetail.getSystem_time()); // 系统时间戳
            goodsBean.setUserBuyCodes(goodsSaleDetail.getBuy_codes()); // 购买的云购码
            goodsBean.setWinUserBuyTimes(goodsSaleDetail.getUserYgCount()); // 中奖者云购次数
            goodsBean.setUserBuyTimes(goodsSaleDetail.getBuy_times()); // 购买次数
            goodsBean.setUserId(goodsSaleDetail.getUserId()); // 中奖者用户mid
            goodsBean.setUserIp(goodsSaleDetail.getYgIp()); // 中奖ip
            goodsBean.setUserNickname(goodsSaleDetail.getUserNickname()); // 中奖者昵称
            goodsBean.setUserPic(goodsSaleDetail.getUserAvatar()); // 中奖者头像
            goodsBean.setGoodsPics(goodsSaleDetail.getShowImages());
            goodsBean.setGoodsActivityType(2);
            goodsBean.setPriceArea(goodsSaleDetail.getPriceArea());
            goodsBean.setMaxBuy(goodsSaleDetail.getMaxBuy());
        }
        return goodsBean;
    }

    
   /**
    * 获取本地与服务器之间的timeDifference
    */
    protected void setGoodsStatus(final GoodsBean bean) {
        // A null or empty winner code means the result is not announced yet, and only then is a
        // time difference stored.
        String userWinCode = bean.getAnnounceCode();
        long timeDifference = 0;
        long sysTime = bean.getSystemTime();
        // 判断中奖人是否为空，为空表示未揭晓
        if (userWinCode == null || "".equals(userWinCode)) {
        	 long requestEndTime = System.currentTimeMillis();
             long requestTimeDifference = requestEndTime-requestStartTime;
            
             if (0 != sysTime&&sysTime>0) {
                 // Example: a request started at 10000 ms and ended at 10300 ms took 300 ms; with
                 // a server time of 9900 the difference is 10300 − (9900 + 300) = 100. A server
                 // time of 0 or less leaves it 0.
                 timeDifference=requestEndTime-(sysTime+requestTimeDifference);
             }
            bean.setTimeDifference(timeDifference);
        }
        // The count rises only when a winner code exists and the remaining count is not 0, and the
        // new value overwrites the one requestData raised.
        if (!TextUtils.isEmpty(bean.getAnnounceCode())&&bean.getGoodsRemain() != 0) {
            requestTimes++;
	       bean.setRequestTimes(requestTimes);
	   }
        
        // bean usually is already this field, because parserToGoodsBean returns it.
        goodsBean = bean;
    }

   
    
    /**
     * Unstarted path: same flow as the started path but keyed by gid, and without setGoodsStatus,
     * so neither the time difference nor the request count changes.
     */
    public void requestUnstartGoodsData(final String goodsGid, final boolean isRefresh) {
        hideProgressDialog();
        requestStartTime = System.currentTimeMillis();
        myApp.getProtocol().requestQuanZiGoodsOnlineDetail(mContext, true, goodsGid, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                hideProgressDialog();
                try {
                    if (isSucc) {
                        JSONObject rootJson = myApp.getProtocol().fetchQuanZiGoodsOnlineDetail();
                        if (rootJson.optInt("res_code") != 1) {
                            myApp.showToastInfo(rootJson.optString("res_msg"));
                            return false;
                        }else {
                        	//对数据进行解析  .获得顶部数据   最近记录数据  底部状态数据
                        	String goods_detail =  rootJson.optString("goodsDetail");
                        	bean =	JSON.parseObject(goods_detail, QuanZiBean.class);
                    	    GoodsBean goodsBean = parserToGoodsBean(bean);
                    	    if (goodsBean!=null) {
								//这里进行UI界面的刷新
								if (isRefresh) {
									updateTopUI(goodsBean);
									updateBottomUI(bean);
									updateCenterUI(null);
								}else {
									setAreaByData(goodsBean);
								}
							}
                        	return true;
                        }
                       
                    }
                } catch (Exception e) {
                	e.printStackTrace();
                }
                return false;
            }

        });
    }

    
    /**
     * 开始圈子
     */
    public void requestStartCircle(final Dialog dialog, String peopleNum,final String circlePwd) {
        // Creates a circle from goodsGid, password and people count. On success the dialog closes
        // before the fields are read; on res_code other than 1 it returns at once and the dialog
        // stays open; on a failed request it closes at the end.
        hideProgressDialog();
        myApp.getProtocol().requestQuanZiCreate(mContext, true, goodsGid, circlePwd,peopleNum, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                hideProgressDialog();
                if (isSucc) {
                    try {
                        JSONObject rootJson = myApp.getProtocol().fetchQuanZiCreate();
                        if (rootJson.optInt("res_code") != 1) {
                            myApp.showToastInfo(rootJson.optString("res_msg"));
                            return false;
                        }else {
                        	dialog.dismiss();
                        	String qzContent = rootJson.getString("qzContent");
                        	String qzShareLink = rootJson.getString("qzShareLink");
                        	String qzTitle = rootJson.getString("qzTitle");
                        	String sid = rootJson.getString("sid");
                        	// Only the first thumbnail is used; with none the image is empty. getString
                        	// throws on missing keys, which ends in the catch and then the dismiss below.
                        	String imageUri  = rootJson.optJSONArray("thumbGoods_image") == null ? "" : rootJson.optJSONArray("thumbGoods_image").optString(0);
                        	Log.e("imageUri=======================", imageUri);
                            // Example: ".../img01/a.jpg" becomes ".../img01/a.jpg_200x200.png";
                            // URLs with neither marker stay as they are.
                            if (imageUri.contains("img01")||imageUri.contains("img02")) {
                                imageUri = imageUri+"_200x200.png";
                            }
                        	// The success dialog gets the sid from the response, not the goodsSid
                        	// field.
                        	showStartCircleSuccessDialog(qzTitle , qzContent, qzShareLink, imageUri, sid);
                            return true;
                        }
                    } catch (Exception e) {
                    	e.printStackTrace();
                    }
                }
                dialog.dismiss();
                return false;
            }

        });
    }
    /**
     * 显示开启圈子成功窗口
     * @param qzTitle 
     * @param qzContent 
     * @param qzShareLink 
     * @param imageUri 
     * @param goodsSid 
     */
    protected void showStartCircleSuccessDialog(String qzTitle, String qzContent, String qzShareLink, String imageUri, String goodsSid) {
    	CircleDialogGetter.getUnstartCircleStartSuccessDiolog(this, goodsSid, qzTitle, qzContent, qzShareLink, imageUri).show();
    }

    /**
     * 加入圈子
     */
    public void requestJoinCircle(final Dialog dialog, String sid,String pwd) {
        // The dialog closes as soon as any result arrives. On success the bottom start fragment,
        // found by its tag, opens the cart; if no fragment has that tag, nothing more happens.
        hideProgressDialog();
        myApp.getProtocol().requestQuanZiJoin(mContext, true, sid, pwd, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                hideProgressDialog();
                dialog.dismiss();
                if (isSucc) {
                    try {
                        JSONObject rootJson = myApp.getProtocol().fetchQuanZiJoin();
                        if (rootJson.optInt("res_code") != 1) {
                            myApp.showToastInfo(rootJson.optString("res_msg"));
                        }else {
                        	//获取fragment容器
                        	FragmentManager manager = getSupportFragmentManager();
                        	CircleGoodsBottomStartFragment circleGoodsBottomStartFragment = (CircleGoodsBottomStartFragment) manager.findFragmentByTag(BOTTOM_START_FRAGMENT);
                        	if (circleGoodsBottomStartFragment!=null) {
                        		circleGoodsBottomStartFragment.enterCartActivity(CircleGoodsDetailAct.this);
							}
                            return true;
                        }
                       
                    } catch (Exception e) {
                    	e.printStackTrace();
                    }
                }
                return false;
            }

        });
    }
    
    /**
     * 请求设置圈子参数接口
     */
    public void requestPeopleNumAndPwd(String sid) {
        // Reads the circle's password and maxNumPartner, both as strings, where optString gives ""
        // for a missing key, and hands them to the bottom start fragment's settings dialog. A
        // failed request or an exception shows a fixed failure toast; a res_code other than 1
        // shows the server message.
        hideProgressDialog();
        myApp.getProtocol().requestQuanZiShowPassword(mContext, true, sid, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                hideProgressDialog();
                if (isSucc) {
                    try {
                        JSONObject rootJson = myApp.getProtocol().fetchQuanZiShowPassword();
                        if (rootJson.optInt("res_code") != 1) {
                            myApp.showToastInfo(rootJson.optString("res_msg"));
                        }else {
                        	String pwd  = rootJson.optString("password");
                        	String peopleNum = rootJson.optString("maxNumPartner");
                        	//获取fragment容器
                        	FragmentManager manager = getSupportFragmentManager();
                        	CircleGoodsBottomStartFragment circleGoodsBottomStartFragment = (CircleGoodsBottomStartFragment) manager.findFragmentByTag(BOTTOM_START_FRAGMENT);
							if (circleGoodsBottomStartFragment!=null) {
								circleGoodsBottomStartFragment.setStartCircleSetttingDiolog(pwd, peopleNum);
							}
                            return true;
                        }
                       
                    } catch (Exception e) {
                    	e.printStackTrace();
                        myApp.showToastInfo("创建圈子参数失败！");
                    }
                }else {
                    myApp.showToastInfo("创建圈子参数失败！");
                }
                
                return false;
            }

        });
    }
    /**
     * 请求修改圈子设置的接口数据
     * @param sid 
     * @param circlePwd 
     * @param peopleNum 
     */
    public void requestModifyCircleSetting(final Dialog dialog,String sid, String circlePwd, String peopleNum) {
        // Sends sid and peopleNum; the dialog closes on any result, and success shows the
        // modify-success dialog.
        hideProgressDialog();
        myApp.getProtocol().requestQuanZiExpand(mContext, true, sid, peopleNum, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                hideProgressDialog();
                dialog.dismiss();
                if (isSucc) {
                    try {
                        JSONObject rootJson = myApp.getProtocol().fetchQuanZiExpand();
                        if (rootJson.optInt("res_code") != 1) {
                            myApp.showToastInfo(rootJson.optString("res_msg"));
                        }else {
                        	showStartCircleModifyDialog();
                            return true;
                        }
                       
                    } catch (Exception e) {
                        e.printStackTrace();
                        myApp.showToastInfo("设置圈子失败！");
                    }
                }else {
                    myApp.showToastInfo("设置圈子失败！");
                }
                
                return false;
            }


        });
    }


    protected void showStartCircleModifyDialog() {
    	CircleDialogGetter.getStartCircleModifySuccessDiolog(mContext).show();
	}

	/**
     * 请求商品数据接口,然后进入购物车页面
     */
    public void requestNewCircleGoods(String sid) {
	    	// Uses the same sale-detail request as the started path but for the caller's sid, and
	    	// leaves the bean and goodsBean fields alone. The parsed QuanZiBean goes to
	    	// CartCircleOrderAct as an intent extra, so it must be Serializable or Parcelable.
	    	showProgressDialog();
	        myApp.getProtocol().requestQuanZiGoodsSaleDetail(mContext, true, sid, new MyHttpCache.ResultListener() {
	            @Override
	            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
	            	hideProgressDialog();
	    	        try {
	                    if (isSucc) {
	                        JSONObject rootJson = myApp.getProtocol().fetchQuanZiGoodsSaleDetail();
	                        if (rootJson.optInt("res_code") != 1) {
	                            myApp.showToastInfo(rootJson.optString("res_msg"));
	                            return false;
	                        }else {
	                        	String goods_detail =  rootJson.optString("goodsDetail");
	                        	QuanZiBean newBean = JSON.parseObject(goods_detail, QuanZiBean.class);
	                        	// When parsing gives null there is no navigation, yet the callback
	                        	// still returns true.
	                        	if (newBean!=null) {
	                        		Intent intent = new Intent(CircleGoodsDetailAct.this, CartCircleOrderAct.class);
	                        		intent.putExtra("circleGoods", newBean);
	                        		startActivity(intent);
								}
	                    	    return true;
	                        }
	                       
	                    }
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	    	        
	                return false;
	            }
	            
	        });
    }

    
    
}
