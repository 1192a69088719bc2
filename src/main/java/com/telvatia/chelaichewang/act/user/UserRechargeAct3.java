/*
 * Runs the recharge screen: the user picks a preset or custom amount, sees the amount plus any
 * active rebate, chooses a payment method loaded from the server, and starts payment through
 * Recharge. Amount changes go through the static handler, which recomputes the totals with
 * getMoney using rebate parameters stored by refreshRebateData. Payment results arrive by three
 * routes, onActivityResult, responseData and onResume, and each is sent as a broadcast to
 * OnRechargeReceiver carrying rechargeType, a result code and rechargeFrom. The recharge button
 * must set rechargeType before a result arrives, because onActivityResult branches on it.
 */
package com.telvatia.chelaichewang.act.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.OnRechargeReceiver;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.Tools.Tools;
import com.telvatia.chelaichewang.act.main.adapter.RechargeMoneyAdapter;
import com.telvatia.chelaichewang.act.main.adapter.RechargeWayAdapter2;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.RechargeTypeBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.telvatia.chelaichewang.myinterface.OnRefreshPayOptionsListener;
import com.telvatia.chelaichewang.view.GridViewForScrollView;
import com.jhpay.sdk.JHpayInterface;
import com.jhpay.sdk.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRechargeAct3 extends MyActivity implements ResponseListener {

	private LinearLayout recharge_money_rule;
	private LinearLayout rechage_money_intro;

	private TextView recharge_money_base;
	private TextView recharge_money_win;
	private GridViewForScrollView recharge_money_gv;
	/**
	 * The grid shows these labels. The last one is not a number, so parsing it gives an amount of
	 * 0 until the user enters one.
	 */
	private String[] moneyStr = new String[] { "50", "100", "200", "500",
			"1000", "其他金额" };
	private RechargeMoneyAdapter rechargeMoneyAdapter;
	private Dialog czDlg = null;

	private RechargeWayAdapter2 rechargeWayAdapter;
	private ListView recharge2_way_lv;
	private Button recharge_btn;
	private List<RechargeTypeBean> rechargeList = new ArrayList<RechargeTypeBean>();

	/**
	 * Used to build result broadcasts; replaced with the chosen method's type each time payment
	 * starts.
	 */
	private String rechargeType = "ZWX_WX";
	private String rechargeMoney;

	int recharge_money = 0;
	/**
	 * percentage, value and cal stay 0 until the rebate rule arrives; getMoney then returns the
	 * plain amount.
	 */
	private double percentage;
	private int value;
	private int cal;
	private String recharge_rebate_rule;
	private String wx_act;
	private String wx_img;

	private TextView recharge_money_desc;

	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Message 111 recomputes totals from the current rechargeMoney; 112 first takes a new
		// amount string from msg.obj. Any string that will not parse, such as the other-amount
		// label, counts as 0, so both labels then show 0 and 0.0.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 111:
					try {
						recharge_money = Integer.parseInt(rechargeMoney);
					} catch (Exception e) {
						recharge_money = 0;
					}
					double win = getMoney(recharge_money, percentage, value, cal);
					recharge_money_base.setText(recharge_money + "");
					recharge_money_win.setText(win + "");
					break;
				case 112:
					rechargeMoney = (String) msg.obj;
					try {
						recharge_money = Integer.parseInt(rechargeMoney);
					} catch (Exception e) {
						recharge_money = 0;
					}
					double otherwin = getMoney(recharge_money, percentage,
							value, cal);
					recharge_money_base.setText(recharge_money + "");
					recharge_money_win.setText(otherwin + "");
					break;
				default:
					break;
				}
			}
		};
		// Views must exist before initView wires them and before the rebate and pay-option
		// callbacks touch them.
		setContentView(R.layout.act_user_recharge3);
		// Passes this activity, whose responseData turns the SDK's result code into a receiver
		// broadcast.
		JHpayInterface.refreshCallBack(this);
		initBarView();
		initView();
		refreshRebateData();
		
		// true makes a network request first; the method list is filled only after that request
		// succeeds.
		requestPayOptions(true);
	}

	public void initBarView() {
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);

		TextView bar_title = (TextView) findViewById(R.id.actionbar_tv_name);
		bar_title.setText("充值");
	}

	private void initView() {

		recharge_money_rule = (LinearLayout) findViewById(R.id.recharge_money_rule);
		recharge_money_rule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The rule text uses '|' as a line separator. The converted string is written back
				// to the field, so later clicks show it as it is.
				if (null != recharge_rebate_rule) {
					if (recharge_rebate_rule.contains("|")) {
						recharge_rebate_rule = recharge_rebate_rule.replace(
								"|", "\n");
					}
					dialog = myApp.getDialogGetter().getRechargeRuleDialog(
							UserRechargeAct3.this, recharge_rebate_rule);
					dialog.show();
				}

			}
		});

		rechage_money_intro = (LinearLayout) findViewById(R.id.rechage2_money_intro);
		recharge_money_base = (TextView) findViewById(R.id.recharge2_money_base);
		recharge_money_win = (TextView) findViewById(R.id.recharge2_money_win);

		recharge_money_gv = (GridViewForScrollView) findViewById(R.id.recharge2_money_gv);
		recharge_money_gv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The clicked position indexes moneyStr directly, so the grid order must
						// match this array.
						rechargeMoney = moneyStr[position];
						rechargeMoneyAdapter.setSelectedPosition(rechargeMoney);
						rechargeMoneyAdapter.notifyDataSetChanged();

						// Totals refresh before the other-amount dialog opens; for that label they
						// show 0 until a value comes back.
						myHandler.sendEmptyMessage(111);

						if (null != rechargeMoney
								&& rechargeMoney.equals("其他金额")) {
							czDlg = myApp.getDialogGetter().getRechargeMoneyDialog(
									UserRechargeAct3.this, (TextView) view);
							
							czDlg.show();
						}
					}
				});

		// The first preset is selected by default, so the totals have an amount before any tap.
		rechargeMoney = moneyStr[0];
		rechargeMoneyAdapter = new RechargeMoneyAdapter(this, moneyStr);
		recharge_money_gv.setAdapter(rechargeMoneyAdapter);
		rechargeMoneyAdapter.setSelectedPosition(rechargeMoney);

		recharge2_way_lv = (ListView) findViewById(R.id.recharge2_way_lv);
		rechargeWayAdapter = new RechargeWayAdapter2(this,rechargeList);
		recharge2_way_lv.setAdapter(rechargeWayAdapter);
		
		recharge_btn = (Button) findViewById(R.id.recharge2_btn);
		recharge_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The returned row position indexes rechargeList, because the adapter was built
				// over this same list object.
				int rechargeWaySelelct = rechargeWayAdapter.getIsSelect();
				if(rechargeWaySelelct == -1) {
					myApp.showToastInfo("请选择支付类型");
				} else {
					RechargeTypeBean rechargeBean = rechargeList.get(rechargeWaySelelct);
					// Stored in the field before payment starts, because every result path reads
					// rechargeType when it builds its broadcast.
					rechargeType = rechargeBean.getType(); 
					
					// Only the exact string "0" is refused here.
					if (null != rechargeMoney && rechargeMoney.equals("0")) {
						myApp.showToastInfo("充值金额必须大于0");
					} else if(rechargeBean.getUsable() != null && !"".equals(rechargeBean.getUsable()) && rechargeBean.getUsable().equals("0")) {
						myApp.getDialogGetter().rechargeFailDialog(UserRechargeAct3.this, wx_act, wx_img);
					} else {
						Recharge recharge = new Recharge(myApp, UserRechargeAct3.this, rechargeFrom,UserRechargeAct3.this);
						// When Recharge asks for a refresh, the pay options are re-read from the
						// saved response without a new request.
						recharge.recharge(rechargeMoney, rechargeType,new OnRefreshPayOptionsListener() {
							
							@Override
							public void onRefreshPayOptionsListener(boolean isRefresh) {
								if(isRefresh) requestPayOptions(false);
							}
						});	
					}
				}
				
			}
		});
		
		TextView recharge2_protocal = (TextView) findViewById(R.id.recharge2_protocal);
		recharge2_protocal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog = new UserRegisterProtocalDialog(UserRechargeAct3.this,R.style.shareDialogTheme,GlobalConfig.REGISTERPROTOCAL);
				dialog.show();
				
				//再设置Dialog宽度为全屏
				WindowManager windowManager = getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				// The window is sized after show(): full display width, anchored at the bottom,
				// and 180 pixels shorter than the display, e.g. a height of 1920 becomes 1740.
				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				lp.gravity = Gravity.BOTTOM;
				lp.width = display.getWidth();
				lp.height = display.getHeight() - 180;
				dialog.getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * With cal 1 the rebate applies to the whole amount: 100 at 0.1 gives 110.0. With cal 0 it
	 * applies only to the largest multiple of value: 250 with value 100 and 0.1 gives 250 % 100 =
	 * 50, 200 * 0.1 = 20, so 270.0. A value of 0 makes % throw ArithmeticException, which is
	 * caught and gives the plain amount. Any other cal gives 0.
	 */
	public double getMoney(int moneyBase, double percentage, int value, int cal) {
		double win = 0;

		if (cal == 1) {
			win = moneyBase + moneyBase * percentage;
		} else if (cal == 0) {// 过算法：相除取整
			try {
				int res = moneyBase % value;
				double map = moneyBase - res;
				win = moneyBase + map * percentage;
			} catch (Exception e) {
				win = moneyBase;
			}

		}
		return win;
	}

	/**
	 * Static, so it can be reached without a reference to the activity. onDestroy drops pending
	 * messages and sets it to null, which is why senders check for null.
	 */
	public static Handler myHandler;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myHandler != null) {
			myHandler.removeCallbacksAndMessages(null);
			myHandler = null;
		}
	}

	/**
	 * Public static and only read in this class. While it is set and a non-empty H5 prepay id
	 * exists, every resume sends a ZWX_WX broadcast with an empty result code.
	 */
	public static boolean isPaying = false;

	@Override
	protected void onResume() {
		super.onResume();
		if (isPaying&&Code.wx_H5_Prepay_id != null&&!Code.wx_H5_Prepay_id.equals("")) { // 微信充值直接查询后台订单状态
			Intent intent = new Intent(this, OnRechargeReceiver.class);
			intent.putExtra("rechargeType", "ZWX_WX"); 
			intent.putExtra("rechargeCode", "");
			intent.putExtra("rechargeFrom", rechargeFrom); 
			sendBroadcast(intent);
		}
	}
	
	private String rechargeFrom = "recharge";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent;
		// Branches on the type saved when payment started. The rechargeCode extra differs by path:
		// the whole result Bundle for HY_WX_APK and JD_APP, the "resultCode" string for
		// WFT_WX_APP, and an int from responseData. JD_APP results count only for request code 1
		// with result code 0.
		switch (rechargeType) {
		case "JD_APP1":
			break;
		// 汇盈支付 start
		case "HY_WX_APK":
			if (null != data && null != data.getExtras()) {
				intent = new Intent(this, OnRechargeReceiver.class);
				intent.putExtra("rechargeType", rechargeType); 
				intent.putExtra("rechargeCode", data.getExtras());
				intent.putExtra("rechargeFrom", rechargeFrom); 
				sendBroadcast(intent);
			}
			break;
		// 汇盈支付 end
		// 京东支付
		case "JD_APP":
			if (requestCode == 1) {
				if (null != data && null != data.getExtras() && resultCode == 0) {
					intent = new Intent(this, OnRechargeReceiver.class);
					intent.putExtra("rechargeType", rechargeType); 
					intent.putExtra("rechargeCode", data.getExtras());
					intent.putExtra("rechargeFrom", rechargeFrom); 
					sendBroadcast(intent);
				}
			}
			break;
			
		case "WFT_WX_APP": // 微信 - 威富通 - app
			if (null != data && null != data.getExtras()) {
				intent = new Intent(this, OnRechargeReceiver.class);
				intent.putExtra("rechargeType", rechargeType); 
				intent.putExtra("rechargeCode", data.getExtras().getString("resultCode"));
				intent.putExtra("rechargeFrom", rechargeFrom); 
				sendBroadcast(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void responseData(int resultCode, String s) {
		// Forwards the SDK result code unchanged, tagged with the type chosen last.
		Intent intent = new Intent(this, OnRechargeReceiver.class);
		intent.putExtra("rechargeType", rechargeType); 
		intent.putExtra("rechargeCode", resultCode);
		intent.putExtra("rechargeFrom", rechargeFrom); 
		sendBroadcast(intent);
	}
	
	/**
	 * 获取充值返利活动规则
	 */
	public void refreshRebateData() {
		myApp.getProtocol().requestRebateActivityRule(this, true,
				new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isHttpBack,
							ResultListenerCodeEnum code) {
						// Runs only when the reply came from the network; the JSON is then read
						// back from the protocol object.
						if (isHttpBack) {
							JSONObject json = myApp.getProtocol()
									.fetchRebateActivityRule();
							if (null != json) {
								int resCode = json.optInt("res_code");

								if (1 == resCode) {
									try {
										
										// getInt throws when inProgress is missing, and the catch
										// then hides the rebate views as if the activity had
										// ended.
										int inProgress = json
												.getInt("inProgress");
										if (inProgress == 1) { // 该活动正在进行，显示该活动：充值返利

											recharge_money_rule
													.setVisibility(View.VISIBLE);
											rechage_money_intro
													.setVisibility(View.VISIBLE);
											percentage = json
													.optDouble("percentage");
											value = json.optInt("value");
											cal = json.optInt("cal");
											recharge_rebate_rule = json
													.optString("recharge_rebate_rule");
										

											// Recomputes totals with the new rebate parameters;
											// the handler is null if the screen was destroyed
											// before the reply came back.
											if (myHandler != null)
												myHandler
														.sendEmptyMessage(111);
										} else { // 该活动非进行时间或已结束，隐藏显示该活动
											recharge_money_rule
													.setVisibility(View.GONE);
											rechage_money_intro
													.setVisibility(View.GONE);

										}

									} catch (JSONException e) {
										recharge_money_rule
												.setVisibility(View.GONE);
										rechage_money_intro
												.setVisibility(View.GONE);
										e.printStackTrace();
									}

								} else {
									myApp.showToastInfo(json
											.optString("res_msg"));
									// false is returned only after an error message has been
									// shown; every other path returns true.
									return false;
								}

							}
						}
						return true;
					}
				});
	}
	
	/**
	 * 获取支持的支付方式
	 */
	public void requestPayOptions(boolean isUpdate) {
		if(isUpdate){
			myApp.getProtocol().requestPayOptions(this, true,rechargeFrom, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					if (isSucc) {
						requestPayOptions(false);	
					} 
					return true;
				}
			});	
		} else{
			// Reads the saved response for pay_options.do; a null result leaves the list
			// unchanged.
			JSONObject json = myApp.getProtocolContent("pay_options.do");
			if (json != null) {
				int resCode = json.optInt("res_code");
				if (1 == resCode) {
					// This local list shadows the field, and setDataList copies it across. A null
					// parse result makes setDataList finish the screen.
					List<RechargeTypeBean> rechargeList = JSON.parseArray(json.optString("pay_options"),RechargeTypeBean.class);
					wx_act = json.optString("wx_act");
					wx_img = json.optString("wx_img");
					setDataList(rechargeList);
				} else {
					myApp.showToastInfo(json.optString("res_msg"));
				}
			}
		}

	}

	public void setDataList(List<RechargeTypeBean> list) {
		// A null list finishes the activity without touching the adapter.
		if (null == list) {
			finish();
			return;
		}

		// The field is cleared and refilled instead of replaced, because the adapter holds this
		// same list object. The adapter's selection map is not rebuilt here.
		rechargeList.clear();
		for (RechargeTypeBean resultBean : list) rechargeList.add(resultBean);
		rechargeWayAdapter.notifyDataSetChanged();
        Tools.setListViewHeight(recharge2_way_lv);
	}
}
