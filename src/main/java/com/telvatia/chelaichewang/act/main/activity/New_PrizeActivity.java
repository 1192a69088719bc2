/*
 * Shows the user's winning records in two tabs: a paged pull-to-refresh list built from server
 * JSON, and a web page of circle records loaded with a login cookie. refreshData first requests a
 * page from the server, then calls itself again to parse the cached response into PrizeBean rows,
 * which setListData replaces or appends depending on the page field. For each row, getView picks
 * the address text, the share button and the bottom action from status fields. Row buttons lead to
 * address, receipt, share or screenshot flows that reload page 1 through onActivityResult or a
 * callback. Two static handlers let other code close this screen or deliver share results, and
 * onDestroy clears both.
 */
package com.telvatia.chelaichewang.act.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telvatia.chelaichewang.AppTools;
import com.telvatia.chelaichewang.DialogGetter;
import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.goods.GoodsDetailAct;
import com.telvatia.chelaichewang.act.main.WebViewVideoAct;
import com.telvatia.chelaichewang.bean.AddressBean;
import com.telvatia.chelaichewang.bean.ChooseAddressWayBean;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.PrizeBean;
import com.telvatia.chelaichewang.bean.PrizeShareBean;
import com.telvatia.chelaichewang.bean.UserBankBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.view.EmptyList_Layout_New;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 中奖记录
 */
public class New_PrizeActivity extends MyActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * The activity itself, used for dialogs, toasts, intents and row inflation.
	 */
	private Context context = this;

	private RadioGroup prize_record_radioGroup;
	private RadioButton prize_record_radioBut, prize_circle_radioBut;

	private WebView prize_web;

	private Dialog dialogConfirmAddress;

	PullToRefreshListView listView;

	MyListAdapter listAdapter;
	/** 图片异步加载 */
	BitmapUtils bitmapUtils;
	/**
	 * Backing list shared with listAdapter; setListData may swap in a new object on page 1, after
	 * which the adapter is repointed through setList.
	 */
	private List<PrizeBean> prizeBeanList = new ArrayList<PrizeBean>();
	/**
	 * Goods id and stage of the row whose confirm-address button was tapped last; -1 until such a
	 * tap.
	 */
	int goods_pos = -1;
	long goods_stage_pos = -1;
	/**
	 * One-based page of the record list last requested; pull-up increments it before asking, and
	 * refreshData steps it back by one when a later page fails.
	 */
	int page = 1;
	/** 收到消息时关闭本界面 */
	public static Handler closePrizeHandler;
	/**
	 * User id from the launching intent's current_user_id extra, sent with the record and receipt
	 * requests; null when the extra is absent.
	 */
	String userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		userID = getIntent().getStringExtra("current_user_id");
		// The layout must be set before initBarView and initTab look up their views.
		setContentView(R.layout.activity_prize_new);
		// 初始化头
		initBarView();
		// 初始化TAB
		initTab();
		// 初始化图片缓存
		bitmapUtils = new BitmapUtils(context);
		// With the disk cache off, loaded images are kept only in memory.
		bitmapUtils.configDiskCacheEnabled(false);
		// 默认加载失败后要显示的图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		// Static, so other screens can post to it. closePrize closes this screen.
		// Each onCreate replaces it with a handler bound to the newest instance.
		closePrizeHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Code.closePrize:
					finish();
					break;
				default:
					break;
				}
			};
		};
		// Every share result first dismisses the share dialog if it is showing. Success then asks
		// the server for the share status, but only when showShareDialog has already recorded both
		// the goods id and the stage.
		sharePrizeHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Code.WX_SHARE_FAIL:// 分享微信失败
					if (shareAct != null && shareAct.isShowing()) {
						shareAct.dismiss();
					}
					Log.e("分享结果", "邀请好友页面微信分享失败");
					break;
				case Code.WX_SHARE_CANCLE:// 分享微信取消
					if (shareAct != null && shareAct.isShowing()) {
						shareAct.dismiss();
					}
					Log.e("分享结果", "邀请好友页面微信分享取消");
					break;
				case Code.WX_SHARE_REFUSE:// 分享微信拒绝
					if (shareAct != null && shareAct.isShowing()) {
						shareAct.dismiss();
					}
					Log.e("分享结果", "邀请好友页面微信分享拒绝");
					break;
				case Code.WX_SHARE_SUCCESS:
					if (shareAct != null && shareAct.isShowing()) {
						shareAct.dismiss();
					}
					if (shareGoodsId != null && !"".equals(shareGoodsId)
							&& shareGoodsStage != null
							&& !"".equals(shareGoodsStage)) {
						requestShareStatus(shareGoodsId, shareGoodsStage);
					}
					break;
				default:
					break;
				}
			};
		};
		// 刷新所有记录的数据
		refreshData(true, "yg_win_record", "isAll", page);
	}

	/**
	 * Listeners go on both radio buttons rather than on the group; the web view and the list are
	 * built here so onCheckedChanged can toggle between them.
	 */
	private void initTab() {
		prize_record_radioGroup = (RadioGroup) findViewById(R.id.prize_record_radioGroup);
		prize_record_radioBut = (RadioButton) findViewById(R.id.prize_record_radioBut);
		prize_circle_radioBut = (RadioButton) findViewById(R.id.prize_circle_radioBut);
		prize_record_radioBut.setOnCheckedChangeListener(this);
		prize_circle_radioBut.setOnCheckedChangeListener(this);
		initWebView();
		initListView();
	}

	private void initListView() {
		// 获取ListView对象
		listView = (PullToRefreshListView) findViewById(R.id.newPrizeActivity_listView);
		// BOTH enables pull-down to reload page 1 and pull-up to fetch the next page; setListData
		// switches to DISABLED when the list comes back empty, and nothing in this class enables
		// it again.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		// 暂无数据视图
		EmptyList_Layout_New emptyView = new EmptyList_Layout_New(this);
		// The empty view gets the no-records image, two strings and the app's liked-goods list;
		// the trailing nulls are passed as given.
		emptyView.setData(
				R.drawable.nodata_prize_log,
				new String[] { "幸运女神暂未光顾，继续加油哦！",
						"立即夺宝" },
				myApp.getLike_goods_list(), null, null);

		emptyView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// It starts hidden and is added to the list's parent so it can take the list's place;
		// setEmptyView then leaves its visibility to the list.
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);

		// 刷新监听
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

				// Clearing and notifying before the request removes stale rows at once;
				// setListData then replaces the list because page is 1.
				prizeBeanList.clear();
				listAdapter.notifyDataSetChanged();
				page = 1;
				refreshData(true, "yg_win_record", "isAll", page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

				// Incremented before the request; a failed request puts it back, so 3 becomes 2
				// again and the next pull-up retries page 3.
				page++;
				refreshData(true, "yg_win_record", "isAll", page);
			}

		});
		// 获取适配器对象
		listAdapter = new MyListAdapter(context, prizeBeanList);
		listAdapter.setList(prizeBeanList);
		listView.setAdapter(listAdapter);

	}

	private void initWebView() {
		prize_web = (WebView) findViewById(R.id.prize_web);
		prize_web.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		// LOAD_NO_CACHE makes every load fetch from the network instead of the WebView cache.
		prize_web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		prize_web.getSettings().setDisplayZoomControls(false);
		prize_web.getSettings().setSupportZoom(true);
		prize_web.getSettings().setLoadsImagesAutomatically(true);
		final WebSettings webSettings = prize_web.getSettings();
		webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。
		webSettings.setBuiltInZoomControls(true); // 对WebView设置支持缩放
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);// 保存表单数据
		// JavaScript must be on for the page to call the android bridge added below.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);// 启用地理定位
		webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		webSettings.setDomStorageEnabled(true);
		prize_web.setWebViewClient(new WebViewClient() {
			// Links that are not http/https or that point outside the app's two web hosts go to
			// another app through ACTION_VIEW. If no app can take such a link, the exception is
			// printed and the navigation is still consumed by returning true. Matching hosts load
			// in this same WebView.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (!isAppPageUrl(url)) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
				prize_web.loadUrl(url);
				return false;
			}

		});
		// Exposes WebInvivate to page scripts under the name android, so pages call
		// android.circleGoodsInfo(url).
		prize_web.addJavascriptInterface(new WebInvivate(), "android");
	}

	/**
	 * True only for http or https URLs whose host equals, ignoring case, the host of
	 * GlobalConfig.HOST_WX or of GlobalConfig.CIRCLE_RECORDS_WIN. A URL without a host or scheme,
	 * such as a bare path, and a tel: or mailto: link all return false.
	 */
	private boolean isAppPageUrl(String url) {
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		String scheme = uri.getScheme();
		if (host == null || scheme == null
				|| !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
			return false;
		}
		return host.equalsIgnoreCase(Uri.parse(GlobalConfig.HOST_WX).getHost())
				|| host.equalsIgnoreCase(Uri.parse(GlobalConfig.CIRCLE_RECORDS_WIN).getHost());
	}

	/**
	 * Fires for the button being unchecked as well as the one being checked; only the checked one
	 * acts, so each tab switch runs exactly one branch.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.prize_record_radioBut:
				listView.setVisibility(View.VISIBLE);
				prize_web.setVisibility(View.GONE);
				// Switching back to this tab reloads from page 1.
				page = 1;
				refreshData(true, "yg_win_record", "isAll", page);
				break;

			case R.id.prize_circle_radioBut:
				listView.setVisibility(View.GONE);
				prize_web.setVisibility(View.VISIBLE);
				// The cookie is set before loadUrl so that the first request to the circle page
				// already carries the login token.
				syncCookie(this);
				prize_web.loadUrl(GlobalConfig.CIRCLE_RECORDS_WIN);
				Log.e("url", GlobalConfig.CIRCLE_RECORDS_WIN);
				break;
			default:
				break;
			}
		}
	}

	/** 同步cookie */
	public boolean syncCookie(Context mContext) {
		// Writes loginToken=<token> as a cookie for HOST_WX and reports whether any cookie can be
		// read back for that URL; true means some cookie exists there, not necessarily this one.
		String token = myApp.getProtocol().fetchWXLoginToken();
		// On older platforms CookieSyncManager must be created before CookieManager is used.
		if (Build.VERSION.SDK_INT < 20) {
			CookieSyncManager.createInstance(mContext);
		}
		CookieManager cookieManager = CookieManager.getInstance();
		String value = "loginToken=" + token;
		cookieManager.setCookie(GlobalConfig.HOST_WX, value);
		String newCookie = cookieManager.getCookie(GlobalConfig.HOST_WX);
		if (TextUtils.isEmpty(newCookie)) {
			return false;
		}
		return true;
	}

	public void onDestroy() {
		super.onDestroy();
		// Clears pending messages on both static handlers and drops them so they no longer hold this screen.
		if (closePrizeHandler != null)
			closePrizeHandler.removeCallbacksAndMessages(null);
		closePrizeHandler = null;
		if (sharePrizeHandler != null)
			sharePrizeHandler.removeCallbacksAndMessages(null);
		sharePrizeHandler = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 110 returns from either address chooser that a row's confirm-address button
		// starts, and it reloads only on RESULT_OK. Code 10013 returns from PrizeSharePicActivity;
		// it and the other codes here reload whatever the result code is. Every reload resets page
		// to 1 so that setListData replaces the list.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 110) {// 设置收货地址返回
			// listAdapter is null only until initListView has run during onCreate.
			if (listAdapter != null) {
				page = 1;
				refreshData(true, "yg_win_record", "isAll", page);
			}
		} else if (requestCode == 10011) {
			if (listAdapter != null) {
				page = 1;
				refreshData(true, "yg_win_record", "isAll", page);
			}
		} else if (requestCode == 10012) {
			if (listAdapter != null) {
				page = 1;
				refreshData(true, "yg_win_record", "isAll", page);
			}
		} else if (requestCode == 10013) {// 上传截图返回刷新
			if (listAdapter != null) {
				page = 1;
				refreshData(true, "yg_win_record", "isAll", page);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	};

	/**
	 * Description: 初始化头部
	 */
	public void initBarView() {

		// 设置Title信息
		TextView tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_name.setText("中奖记录");

		// 返回
		Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		head_left_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Adapter over the activity's prize list; it holds a reference, not a copy, so rows follow the
	 * activity's edits once notifyDataSetChanged is called.
	 */
	private class MyListAdapter extends BaseAdapter {
		private Context mContext;
		private List<PrizeBean> prizeList;

		public MyListAdapter(Context context, List<PrizeBean> list) {
			this.mContext = context;
			this.prizeList = list;
		}

		@Override
		public int getCount() {
			return prizeList.size();
		}

		@Override
		public Object getItem(int position) {
			return prizeList.get(position);
		}

		/**
		 * Needed because setListData can swap prizeBeanList for a new ArrayList on page 1.
		 */
		public void setList(List<PrizeBean> prizeBeanList) {
			prizeList = prizeBeanList;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Builds a row in four passes over the PrizeBean at position: plain fields, then
			// address text chosen from post status and send type, then the share button from share
			// status, then the bottom action from post status. Recycled views keep anything a
			// branch does not reset, so each branch sets its own text, colors and listener.
			ViewHolder holder;
			// A recycled view without a ViewHolder tag is inflated again.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();

				// With a null parent, the root layout params in the item XML are not applied.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_prize_new_listitem, null);
				// 商品图片
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.newPrizeActivity_listViewItem_image);

				holder.imageView_area = (ImageView) convertView
						.findViewById(R.id.newPrizeActivity_listViewItem_image_area);
				// 地址
				holder.addressLayout = (LinearLayout) convertView
						.findViewById(R.id.newPrizeActivity_listViewItem_topAddress);
				holder.addressText = (TextView) convertView
						.findViewById(R.id.newPrizeActivity_listViewItem_topAddressValue);
				// 商品名称
				holder.nameText = (TextView) convertView
						.findViewById(R.id.newPrizeActivity_listViewItem_name);
				// 期数
				holder.stageText = (TextView) convertView
						.findViewById(R.id.newPrizeActivity_listViewItem_stage);
				// 总需
				holder.allCntText = (TextView) convertView
						.findViewById(R.id.newPrizeActivity_listViewItem_allCnt);
				// 幸运号码
				holder.numberText = (TextView) convertView
						.findViewById(R.id.newPrizeActivity_listViewItem_number);
				// 参与次数
				holder.participateCntText = (TextView) convertView
						.findViewById(R.id.newPrizeActivity_listViewItem_participateCnt);
				// 揭晓时间
				holder.timeText = (TextView) convertView
						.findViewById(R.id.newPrizeActivity_listViewItem_time);
				// 物流信息
				holder.bottomInfoText = (TextView) convertView
						.findViewById(R.id.newPrizeActivity_listViewItem_bottomInfo);
				// 底部按钮
				holder.bottomButText = (TextView) convertView
						.findViewById(R.id.newPrizeActivity_listViewItem_bottomBut);
				holder.shareButText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_shareBut);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final PrizeBean prizeBean = prizeList.get(position);
			// Rows parsed by refreshData always have addressO set, to an empty AddressBean when
			// the row had no address; the bank bean is set only when bank_info was non-empty.
			final AddressBean addressBean = prizeBean.getAddressO();
			final UserBankBean bankBean = prizeBean.getUserBankBean();
			holder.nameText.setText(prizeList.get(position).getGoods_title());
			holder.stageText.setText("期数：" + prizeList.get(position).getGoods_stage() + "期");
			holder.allCntText.setText("总需：" + prizeList.get(position).getGoods_total() + "人次");
			holder.numberText.setText(Html.fromHtml("幸运号码 ：<font color=\"#0084ff\">"
					+ prizeList.get(position).getGoods_announce_num() + "</font>"));
			holder.participateCntText
					.setText(Html.fromHtml("总共参与：<font color=\"#0084ff\">" + prizeList.get(position).getUser_buy()
							+ "</font>人次"));

			// The announce time is treated as epoch milliseconds and shown in the device's time
			// zone.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			holder.timeText.setText("揭晓时间：" + sf.format(new java.util.Date(prizeList.get(position).getGoods_announce_time())));

			// Shows the first goods image, which BitmapUtils loads asynchronously with the
			// placeholder configured in onCreate.
			bitmapUtils.display(holder.imageView, prizeBeanList.get(position).getGoods_image().get(0));
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转到商品详情
					Intent intent = new Intent(mContext, GoodsDetailAct.class);
					intent.putExtra("current_goods_id", String.valueOf(prizeBean.getGoods_id()));
					intent.putExtra("current_stage_id", String.valueOf(prizeBean.getGoods_stage()));
					startActivity(intent);
					finish();
				}
			});

			// 判断物流信息
			if (prizeList.get(position).getCompany() == null || "".equals(prizeList.get(position).getCompany())) {
				holder.bottomInfoText.setText("物流信息：暂无");
			} else {
				holder.bottomInfoText.setText("物流信息：" + prizeList.get(position).getCompany()
						+ prizeList.get(position).getExpress_no());
			}
			/** 收货地址判断 */
			if (prizeBean.getGoods_post_status() == 0) {// 状态为0，表示还未确认地址
				holder.addressText.setText("尚未确认收货地址");
			} else {
				// With a usable send_type the address text follows it: 1 gives an address or
				// phone, 2 coin exchange, 3 the zfb account, 4 a bank card, and any other value
				// falls back to the unconfirmed text. The string null counts as no send type.
				if (addressBean != null && !"".equals(addressBean) && prizeBean.getSend_type() != null
						&& !"null".equals(prizeBean.getSend_type())) {
					switch (prizeList.get(position).getSend_type()) {
					case "1":
						// Goods type 6 rows show the phone as the recharge number instead of a
						// postal address.
						if (addressBean != null && prizeBean.getGoods_type().equals("6")) {
							holder.addressText.setText("手机卡充值号码：" + addressBean.getPhone());
						} else {
							holder.addressText.setText(addressBean.getName() + "\t\t" + addressBean.getPhone() + "\n"
									+ addressBean.getProvince() + addressBean.getCity() + addressBean.getArea()
									+ addressBean.getDetail());
						}
						break;
					case "2":
						holder.addressText.setText("兑换夺宝币");
						// When agreeRecharge is 2, the recharge serial number replaces the
						// logistics line set above.
						if (addressBean != null && !"".equals(addressBean) && "2".equals(addressBean.getAgreeRecharge())) {
							holder.bottomInfoText.setText("充值交易号：" + addressBean.getRechargeSn());
						}
						break;
					case "3":
						holder.addressText.setText("支付宝账号：" + addressBean.getzfb_account());
						break;
					case "4":
						if (bankBean != null && !"".equals(bankBean)) {
							// The card number passes through AppTools.bankStyle before display;
							// without bank info the text is cleared so that a recycled row shows
							// nothing stale.
							String bankNo = AppTools.bankStyle(bankBean.getCardNo());

							holder.addressText.setText("持卡人：" + bankBean.getRealName() + "\n开户行："
									+ bankBean.getBankName() + "\n卡    号：" + bankNo);
						} else {
							holder.addressText.setText("");
						}
						break;
					default:
						holder.addressText.setText("尚未确认收货地址");
						break;
					}
				} else {
					// Without a send type, the address bean and the goods type choose the text:
					// agreeRecharge 2 means coin exchange, type 4 shows the zfb account,
					// agreeRecharge 1 shows the zfb account for types 5 to 7 and the postal
					// address otherwise, type 6 shows the phone, and anything else shows the full
					// postal address.
					if ("2".equals(prizeBean.getAddressO().getAgreeRecharge())) {
						holder.addressText.setText("兑换夺宝币");
						if (addressBean != null && !"".equals(addressBean) && addressBean.getAgreeRecharge().equals("2")) {
							holder.bottomInfoText.setText("充值交易号：" + addressBean.getRechargeSn());
						}
					} else if (prizeBean.getAddressO() != null && prizeBean.getGoods_type().equals("4")) {
						holder.addressText.setText("支付宝充值号码：" + prizeBean.getAddressO().getzfb_account());
					} else if (prizeBean.getAddressO() != null && prizeBean.getAddressO().getAgreeRecharge() != null
							&& !prizeBean.getAddressO().getAgreeRecharge().equals("")
							&& prizeBean.getAddressO().getAgreeRecharge().equals("1")) {
						if (prizeBean.getGoods_type().equals("5") || prizeBean.getGoods_type().equals("6")
								|| prizeBean.getGoods_type().equals("7")) {
							holder.addressText.setText("支付宝充值号码：" + prizeBean.getAddressO().getzfb_account());
						} else {
							holder.addressText.setText(addressBean.getName() + "\t\t" + addressBean.getPhone() + "\n"
									+ addressBean.getProvince() + addressBean.getCity() + addressBean.getArea()
									+ addressBean.getDetail());
						}
					} else if (prizeBean.getAddress() != null && prizeBean.getGoods_type().equals("6")) {
						holder.addressText.setText("话费卡充值号码：" + prizeBean.getAddressO().getPhone());
					} else {
						holder.addressText.setText(prizeList.get(position).getAddressO().getName() + "\t\t"
								+ prizeList.get(position).getAddressO().getPhone() + "\n"
								+ prizeList.get(position).getAddressO().getProvince()
								+ prizeList.get(position).getAddressO().getCity()
								+ prizeList.get(position).getAddressO().getArea()
								+ prizeList.get(position).getAddressO().getDetail());
					}
				}
			}

			// An is_speed value of the string true shows the speed-area badge.
			if (prizeBean.getIs_speed() != null && prizeBean.getIs_speed().equals("true")) {
				holder.imageView_area.setVisibility(View.VISIBLE);
				holder.imageView_area.setImageResource(R.drawable.buy_jisu_area);
			} else {
				holder.imageView_area.setVisibility(View.GONE);
			}
			String publish_share_online_time = prizeBean.getPublish_share_online_time();
			// The share button is considered only when the announce time is later than the parsed
			// share-online time. DateToTime returns 0 for a missing or unparseable value, so any
			// positive announce time then passes, for example 1500 - 0 > 0.
			long stare_online_time = DateToTime(publish_share_online_time);
			if ((prizeBean.getGoods_announce_time() - stare_online_time) > 0) {
				String share_status = prizeBean.getShare_status();
				// share_status drives the button: 0 share now, 1 upload screenshot, 2 under
				// review, 3 approved, 4 rejected with re-upload. Statuses 1 to 4 hide the button
				// unless share_switch is 1, and any other status leaves the recycled button as it
				// was.
				switch (share_status) {
				case "0":// 0为还未分享
					holder.shareButText.setVisibility(View.VISIBLE);
					holder.shareButText.setText("立即分享");
					holder.shareButText.setTextColor(getResources().getColor(R.color.app_color));
					holder.shareButText.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_shape));
					holder.shareButText.setVisibility(View.VISIBLE);
					holder.shareButText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The share switch goes along with the request so that the share
							// dialog can be built with it.
							requestShareContent(prizeBean.getGoods_id() + "", prizeBean.getGoods_stage() + "",
									prizeBean.getShare_switch() + "");
						}
					});
					break;
				case "1":// 1代表用户没有上传截图 需要跳转到晒单界面上传照片
					if (!prizeBean.getShare_switch().equals("1")) {
						holder.shareButText.setVisibility(View.GONE);
					} else {
						holder.shareButText.setVisibility(View.VISIBLE);
						holder.shareButText.setText("上传截图");
						holder.shareButText.setTextColor(getResources().getColor(R.color.app_color));
						holder.shareButText.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_shape));
						holder.shareButText.setVisibility(View.VISIBLE);
						holder.shareButText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Screenshot upload uses request code 10013, whose result reloads
								// page 1; fromActivity is 0 here and 1 in the rejected branch,
								// which also sends the check time and remark.
								Intent intent = new Intent(context, PrizeSharePicActivity.class);
								intent.putExtra("goodsId", prizeBean.getGoods_id() + "");
								intent.putExtra("goodsStage", prizeBean.getGoods_stage() + "");
								intent.putExtra("fromActivity", "0");
								startActivityForResult(intent, 10013);
							}
						});
					}
					break;
				case "2":// 2 用户上传截图 正在审核中
					if (!prizeBean.getShare_switch().equals("1")) {
						holder.shareButText.setVisibility(View.GONE);
					} else {
						holder.shareButText.setVisibility(View.VISIBLE);
						holder.shareButText.setText("审核中");
						holder.shareButText.setTextColor(Color.WHITE);
						holder.shareButText.setBackgroundColor(getResources().getColor(R.color.account_text_gray1));
						holder.shareButText.setVisibility(View.VISIBLE);
						// Clickable is turned off so that a listener left from a recycled row does
						// not fire; a branch that later sets a listener makes the view clickable
						// again.
						holder.shareButText.setClickable(false);
					}
					break;
				case "3":// 3审核通过
					if (!prizeBean.getShare_switch().equals("1")) {
						holder.shareButText.setVisibility(View.GONE);
					} else {
						holder.shareButText.setVisibility(View.GONE);
						holder.shareButText.setText("审核通过");
						holder.shareButText.setTextColor(Color.WHITE);
						holder.shareButText.setBackgroundColor(getResources().getColor(R.color.account_text_gray1));
						holder.shareButText.setVisibility(View.VISIBLE);
						holder.shareButText.setClickable(false);
					}
					break;
				case "4":// 4上传截图但审核驳回
					if (!prizeBean.getShare_switch().equals("1")) {
						holder.shareButText.setVisibility(View.GONE);
					} else {
						holder.shareButText.setVisibility(View.VISIBLE);
						holder.shareButText.setText("重新上传");
						holder.shareButText.setTextColor(getResources().getColor(R.color.app_color));
						holder.shareButText.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_shape));
						holder.shareButText.setVisibility(View.VISIBLE);
						holder.shareButText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, PrizeSharePicActivity.class);
								intent.putExtra("goodsId", prizeBean.getGoods_id() + "");
								intent.putExtra("goodsStage", prizeBean.getGoods_stage() + "");
								intent.putExtra("check_time", prizeBean.getCheck_time() + "");
								intent.putExtra("remark", prizeBean.getRemark() + "");
								intent.putExtra("fromActivity", "1");
								startActivityForResult(intent, 10013);
							}
						});
					}
					break;
				default:
					break;
				}
			} else {
				holder.shareButText.setVisibility(View.GONE);
			}
			if (prizeBean.getIs_speed() != null && prizeBean.getIs_speed().equals("true")) {
				holder.imageView_area.setVisibility(View.VISIBLE);
				holder.imageView_area.setImageResource(R.drawable.buy_jisu_area);
			} else {
				holder.imageView_area.setVisibility(View.GONE);
			}
			// 底部按钮信息
			switch (prizeList.get(position).getGoods_post_status()) {
			case 0:
				holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.app_color));
				holder.bottomButText.setTextColor(getResources().getColor(R.color.white));
				holder.bottomButText.setText("确认地址");
				holder.bottomButText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out.println(prizeBean.getGoods_type() + "    " + prizeBean.getGoods_value());
						// Goods types 4 to 7 first fetch the address-choice options and open
						// ChooseAddressActivity, while other types go straight to
						// ChooseAddressListActivity. Both use request code 110, which reloads page
						// 1 on RESULT_OK.
						if (prizeBean.getGoods_type().equals("4") || prizeBean.getGoods_type().equals("5")
								|| prizeBean.getGoods_type().equals("6") || prizeBean.getGoods_type().equals("7")) {
							goods_pos = prizeBean.getGoods_id();
							goods_stage_pos = prizeBean.getGoods_stage();
							refreshChooseAddressTitle(goods_pos + "", goods_stage_pos + "", prizeBean.getGoods_type(), prizeBean.getGoods_value());
						} else {
							goods_pos = prizeBean.getGoods_id();
							goods_stage_pos = prizeBean.getGoods_stage();
							Intent intent = new Intent(mContext, ChooseAddressListActivity.class);
							intent.putExtra("goodsType", prizeBean.getGoods_type());
							intent.putExtra("goodsId", goods_pos + "");
							intent.putExtra("goodsStage", goods_stage_pos + "");
							intent.putExtra("goodsValue", prizeBean.getGoods_value());
							startActivityForResult(intent, 110);
						}
					}
				});
				break;
			case 1:
				holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.app_color));
				holder.bottomButText.setTextColor(getResources().getColor(R.color.white));
				holder.bottomButText.setText("确认收货");
				holder.bottomButText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Confirms receipt for this row; on success the list reloads from page 1
						// so that the row's new status replaces this button.
						myApp.getProtocol().requestPrizeReceiptInfo(
								context,
								true,
								userID,
								String.valueOf(prizeBean.getGoods_id()),
								String.valueOf(prizeBean.getGoods_stage()),
								new MyHttpCache.ResultListener() {

									@Override
									public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
										if (isSucc) {
											page = 1;
											refreshData(true, "yg_win_record", "isAll", page);
											listAdapter.notifyDataSetChanged();
										}
										return false;
									}
								});
					}
				});
				break;
			case 2:
				holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.white));
				holder.bottomButText.setTextColor(getResources().getColor(R.color.app_color));
				holder.bottomButText.setText("已完成");
				holder.bottomButText.setOnClickListener(null);
				break;
			case 3:
				holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.white));
				holder.bottomButText.setTextColor(getResources().getColor(R.color.app_color));
				holder.bottomButText.setText("换货");
				holder.bottomButText.setOnClickListener(null);
				break;
			case 4:
				holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.white));
				holder.bottomButText.setTextColor(getResources().getColor(R.color.app_color));
				holder.bottomButText.setText("待发货");
				holder.bottomButText.setOnClickListener(null);
				break;
			case 5:
				holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.white));
				holder.bottomButText.setTextColor(getResources().getColor(R.color.app_color));
				holder.bottomButText.setText("已作废");
				holder.bottomButText.setOnClickListener(null);
				break;
			default:
				break;
			}
			return convertView;
		}

		/**
		 * Caches each row's view lookups so that recycled rows skip findViewById.
		 */
		private class ViewHolder {
			private ImageView imageView;
			private ImageView imageView_area;
			private LinearLayout addressLayout;
			private TextView addressText;
			private TextView nameText;
			private TextView stageText;
			private TextView allCntText;
			private TextView numberText;
			private TextView participateCntText;
			private TextView timeText;
			private TextView bottomInfoText;
			private TextView bottomButText;
			private TextView shareButText;
		}
	}

	/**
	 * 刷新数据
	 */
	private void refreshData(final boolean update, final String status, final String sub_status, final int page) {
		// Works in two phases. With update true it shows progress and requests the given page, and
		// the success callback calls back with update false to parse the JSON the protocol cached.
		// If update is false but nothing is cached, the request branch runs instead.
		if (update == false && myApp.getProtocol().fetchPrizeInfo() != null) {
			JSONObject rootJson = myApp.getProtocol().fetchPrizeInfo();
			List<PrizeBean> prizeBeanList = new ArrayList<>();
			if (rootJson != null) {
				// A res_code of 1 means success; any other value shows res_msg and leaves the list
				// untouched.
				if (1 != rootJson.optInt("res_code")) {
					myApp.showToastInfo(rootJson.optString("res_msg"));
				} else {
					try {
						// Records arrive under yg_win_record_isAll as a JSON array string.
						// fastjson maps the plain fields, while the org.json copy of the same
						// array is walked by index to build the nested address and bank objects by
						// hand.
						JSONArray jsonString = new JSONArray(rootJson.optString("yg_win_record_isAll"));
						prizeBeanList = com.alibaba.fastjson.JSONArray
								.parseArray(jsonString.toString(), PrizeBean.class);
						for (int i = 0; i < prizeBeanList.size(); i++) {
							PrizeBean prizeBean = prizeBeanList.get(i);
							// getString throws when a row has no address key, and the catch below
							// then skips setListData for the whole page.
							String address = jsonString.getJSONObject(i).getString("address");
							AddressBean prizeaddress = new AddressBean();
							// An empty address string still yields an empty AddressBean, so
							// getView can read getAddressO without a null check. The server keys
							// consignee, mobile and street map to name, phone and detail.
							if (!address.equals("") && address != null) {
								JSONObject addressJson = new JSONObject(address);
								prizeaddress.setArea(addressJson.optString("area"));
								prizeaddress.setCity(addressJson.optString("city"));
								prizeaddress.setzfb_account(addressJson.optString("zfbAccount"));
								prizeaddress.setName(addressJson.optString("consignee"));
								prizeaddress.setPhone(addressJson.optString("mobile"));
								prizeaddress.setProvince(addressJson.optString("province"));
								prizeaddress.setDetail(addressJson.optString("street"));
								prizeaddress.setAgreeRecharge(addressJson.optString("agreeRecharge"));
								prizeaddress.setzfb_name(addressJson.optString("zfbName"));
								prizeaddress.setRechargeSn(addressJson.optString("rechargeSn"));
								prizeBean.setAddressO(prizeaddress);
							} else {
								prizeBean.setAddressO(prizeaddress);
							}

							String bank = jsonString.getJSONObject(i).optString("bank_info");
							if (bank != null && !bank.equals("")) {
								// Bank info is parsed only when present, which is why getView
								// checks the bank bean for null.
								UserBankBean userBankBean = JSON.parseObject(bank, UserBankBean.class);
								prizeBean.setUserBankBean(userBankBean);
							}
						}
						setListData(prizeBeanList);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// The callback hides the progress dialog whatever the outcome.
			showProgressDialog();
			myApp.getProtocol().requestPrizeInfo(context, update, "", userID, status, sub_status, page, new MyHttpCache.ResultListener() {

				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					hideProgressDialog();
					if (isSucc) {
						// The pull-to-refresh spinner ends before parsing, so it stops even when
						// parsing fails.
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						refreshData(false, status, sub_status, page);
						return true;
					} else {
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						// The parameter page shadows the field. On failure the field steps back
						// one page so that a pull-up retries the failed page; page 1 is never
						// rolled back.
						if (page > 1) {
							New_PrizeActivity.this.page = page - 1;
						}
						return false;
					}
				}
			});
		}
	};

	/**
	 * Description : 给列表设置数据
	 * 
	 * @param ygRecordList
	 */
	private void setListData(List<PrizeBean> ygRecordList) {

		// 判断是获取更多数据还是刷新数据
		if (page == 1) {
			// Page 1 replaces the contents: the old list is cleared and a fresh one assigned,
			// which is why the adapter is repointed below.
			prizeBeanList.clear();
			prizeBeanList = new ArrayList<>();
		} else if (ygRecordList.size() < 10) {
			// A later page with fewer than 10 rows is taken as the last one; for example, page 3
			// returning 4 rows shows the toast and still appends them.
			Toast.makeText(context, "已无更多数据", Toast.LENGTH_SHORT).show();
		}
		int i;

		for (i = 0; i < ygRecordList.size(); i++) {
			prizeBeanList.add(ygRecordList.get(i));
		}
		if (prizeBeanList.size() == 0) {
			// An empty result disables both pull directions.
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		listAdapter.setList(prizeBeanList);
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Share sheet created in showShareDialog; sharePrizeHandler dismisses it when a share result
	 * arrives.
	 */
	ShareWXAct shareAct;

	/**
	 * Fetches the address-choice options for prize goods types 4 to 7, parses the config array
	 * into ChooseAddressWayBean items and opens ChooseAddressActivity with them and the goods
	 * details under request code 110. A failed request or a res_code other than 1 opens nothing,
	 * and the latter also shows res_msg.
	 */
	private void refreshChooseAddressTitle(final String goodsId, final String goodsStage, final String goodsType, final String goodsValue) {
		// 获取可选收货地址标题
		myApp.getProtocol().requestChooseAddress(context, true, new MyHttpCache.ResultListener() {

			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				if (isSucc) {
					JSONObject json = myApp.getProtocol().fetchChooseAddress();
					if (json != null) {
						if (1 != json.optInt("res_code")) {
							myApp.showToastInfo(json.optString("res_msg"));
							return false;
						} else {
							String str = json.optString("config");
							List<ChooseAddressWayBean> chooseList;
							chooseList = com.alibaba.fastjson.JSONObject.parseArray(str, ChooseAddressWayBean.class);

							Intent intent = new Intent(context, ChooseAddressActivity.class);
							intent.putExtra("goodsType", goodsType);
							intent.putExtra("goodsId", goodsId);
							intent.putExtra("goodsStage", goodsStage);
							intent.putExtra("goodsValue", goodsValue);

							intent.putExtra("titleBean", (Serializable) chooseList);

							startActivityForResult(intent, 110);
							return true;
						}
					}
				}
				return false;
			}

		});
	};

	/**
	 * Asks the server for this prize's share text, parses shareMessage into a PrizeShareBean and
	 * shows the share dialog; goodsId and goodsStage are passed along so that a successful share
	 * can be reported for the same prize.
	 */
	private void requestShareContent(final String goodsId, final String goodsStage, final String shareSwitch) {
		myApp.getProtocol().requestShareFriendCircle(context, true, goodsId, goodsStage, new MyHttpCache.ResultListener() {

			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				if (isSucc) {
					JSONObject json = myApp.getProtocol().fetchShareFriendCircle();
					if (json != null) {
						if (1 != json.optInt("res_code")) {
							myApp.showToastInfo(json.optString("res_msg"));
							return false;
						} else {
							String shareMessage = json.optString("shareMessage");
							final PrizeShareBean shareBean = com.alibaba.fastjson.JSONObject.parseObject(shareMessage, PrizeShareBean.class);
							showShareDialog(goodsId, goodsStage, shareSwitch, shareBean);
							return true;
						}
					}
				}
				return false;
			}

		});

	}

	/**
	 * The stored goods id and stage are set only when the user taps share in the dialog and a
	 * share bean exists; sharePrizeHandler reads them on success, and they stay set for later
	 * results.
	 */
	private void showShareDialog(final String goodsId, final String goodsStage, String shareSwitch, final PrizeShareBean shareBean) {

		Dialog shareDialog = myApp.getDialogGetter().getPrizeShareDialog(context, shareSwitch, shareBean, new DialogGetter.ShareOnClickListener() {

			@Override
			public void setOnClick() {

				if (shareBean != null && !"".equals(shareBean)) {
					shareAct = new ShareWXAct(context, shareBean.getShare_title(), shareBean.getShare_content(),
							shareBean.getShare_url(), shareBean.getImg_url());
					shareAct.show();
					shareGoodsId = goodsId;
					shareGoodsStage = goodsStage;
				}

			}
		});

		shareDialog.show();
	}

	/**
	 * Prize of the latest share started from showShareDialog; null until the first one.
	 */
	private String shareGoodsId;
	private String shareGoodsStage;
	/**
	 * Static so it can be reached without a reference to this activity; assigned in onCreate and
	 * cleared in onDestroy.
	 */
	public static Handler sharePrizeHandler;

	/** 供网页调用的接口 */
	class WebInvivate {

		/**
		 * Called from page scripts as android.circleGoodsInfo; it runs on the WebView's bridge
		 * thread, not the UI thread, and opens the given URL in WebViewVideoAct.
		 */
		@JavascriptInterface
		public void circleGoodsInfo(String url) {
			Intent intent = new Intent(New_PrizeActivity.this, WebViewVideoAct.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	/**
	 * Reports a completed share for the prize; on a res_code of 1 the list is cleared and reloaded
	 * from page 1 so that its share button shows the new status.
	 */
	private void requestShareStatus(final String goodsId, String goodsStage) {

		myApp.getProtocol().requestShareSuccess(context, true, goodsId, goodsStage, new MyHttpCache.ResultListener() {

			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				if (isSucc) {
					JSONObject json = myApp.getProtocol().fetchShareSuccess();
					if (json != null) {
						if (1 != json.optInt("res_code")) {
							myApp.showToastInfo(json.optString("res_msg"));
							return false;
						} else {
							page = 1;
							prizeBeanList.clear();
							refreshData(true, "yg_win_record", "isAll", page);
							listAdapter.notifyDataSetChanged();

							return true;
						}
					}
				}
				return false;
			}

		});
	}

	/**
	 * Parses a yyyy-MM-dd HH:mm:ss string in the default time zone into epoch milliseconds. Null
	 * or malformed input such as abc is caught and returns 0, which lets the share check in
	 * getView pass for any positive announce time.
	 */
	private long DateToTime(String string) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		long timeStemp = 0;
		try {
			date = format.parse(string);
			timeStemp = date.getTime();
		} catch (ParseException | NullPointerException e) {
			e.printStackTrace();
		}
		return timeStemp;
	}

}
