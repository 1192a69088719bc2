/*
 * Recharge screen: the user picks a preset amount from a grid, or enters a custom one through a
 * dialog, then picks a payment method from a server-loaded list, and the button passes both to
 * Recharge. A static Handler recomputes the base amount and the amount after rebate whenever the
 * selection, a custom entry (message 112) or the rebate rule changes. Payment results from
 * onActivityResult, onResume and the JHpay ResponseListener callback are all sent as a broadcast
 * to OnRechargeReceiver with type, code and origin. Rebate rules and pay options are requested
 * only after the views exist, because their callbacks update them.
 */
package com.telvatia.chelaichewang.act.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.OnRechargeReceiver;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.Tools.Tools;
import com.telvatia.chelaichewang.act.main.adapter.RechargeMoneyAdapter;
import com.telvatia.chelaichewang.act.main.adapter.RechargeWayAdapter;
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

public class UserRechargeAct2 extends MyActivity implements ResponseListener{

	private RechargeWayAdapter rechargeWayAdapter;
	private ListView recharge2_way_lv;
	private Button recharge_btn;
	private GridViewForScrollView recharge_money_gv;
	private RechargeMoneyAdapter rechargeMoneyAdapter;
	/**
	 * The last entry is a label rather than a number, so parsing it fails and the displayed amount
	 * becomes 0 until message 112 supplies a real value.
	 */
	private String[] moneyStr = {"50","100","200","500","1000","其他金额"};
	private Dialog czDlg = null;
	private ArrayList<RechargeTypeBean> rechargeList = new ArrayList<RechargeTypeBean>();
	/**
	 * Default payment type; it is replaced by the selected bean's type before each recharge, and
	 * onActivityResult branches on it.
	 */
	private String rechargeType = "ZWX_WX";
	/**
	 * Parsed form of rechargeMoney; 0 whenever that string isn't an integer.
	 */
	int recharge_money = 0;
	private String rechargeFrom = "recharge";
	private Dialog dialog;
	private TextView recharge_money_base,recharge_money_win,recharge_money_desc;
	private LinearLayout recharge_money_rule,rechage_money_intro;
	/**
	 * Public and static so it can be reached without an instance; onDestroy clears it, so callers
	 * check for null before sending.
	 */
	public static Handler myHandler;
	/**
	 * The rebate parameters stay 0 until the rule loads; with cal 0 and value 0, getMoney hits a
	 * modulo by zero and returns the plain amount.
	 */
	private double percentage;
	private int value;
	private String recharge_rebate_rule;
	private String rechargeMoney;
	private int cal;
	/**
	 * When true and a WeChat H5 prepay id exists, onResume reports the payment result.
	 */
	public static boolean isPaying = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before refreshRebateData and the grid listener run, because both post message
		// 111 to it.
		myHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 111:
					try {
						// For example, "200" gives 200, while "其他金额" throws NumberFormatException
						// and gives 0.
						recharge_money = Integer.parseInt(rechargeMoney);
					} catch (Exception e) {
						recharge_money = 0;
					}
					double money = getMoney(recharge_money,percentage,value,cal);
					recharge_money_base.setText(recharge_money+"");
					recharge_money_win.setText(money+"");
					break;
				case 112:
					// Message 112 replaces the selected amount with the string carried in msg.obj
					// before recomputing.
					UserRechargeAct2.this.rechargeMoney = (String) msg.obj;
					try {
						recharge_money = Integer.parseInt(rechargeMoney);
					} catch (Exception e) {
						recharge_money = 0;
					}
					double money1 = getMoney(recharge_money,percentage,value,cal);
					recharge_money_base.setText(recharge_money+"");
					recharge_money_win.setText(money1+"");
					break;
				}
			}
		};
		setContentView(R.layout.act_user_recharge2);
		// Registers this activity so JHpay results arrive in responseData.
		JHpayInterface.refreshCallBack(this);
		initBarView();
		initView();
		refreshRebateData();
		requestPayOptions(true);
	}

	/**
	 * 标题栏
	 */
	public void initBarView() {
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);

		TextView tv_name = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_name.setText("充值");
	}
	
	/**
	 * 初始化viewGroup
	 */
	private void initView(){
		recharge_money_rule = (LinearLayout) findViewById(R.id.recharge_money_rule);
		recharge_money_rule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(recharge_rebate_rule != null){
					// Turns pipe separators into line breaks so each rule shows on its own line;
					// the result is stored back, so later clicks skip the replace.
					if(recharge_rebate_rule.contains("|")){
						recharge_rebate_rule = recharge_rebate_rule.replace("|", "\n");
					}
					dialog = myApp.getDialogGetter().getRechargeRuleDialog(UserRechargeAct2.this, recharge_rebate_rule);
					dialog.show();
				}
			}
		});
		
		rechage_money_intro = (LinearLayout) findViewById(R.id.rechage2_money_intro);
		recharge_money_base = (TextView) findViewById(R.id.recharge2_money_base);
		recharge_money_win = (TextView) findViewById(R.id.recharge2_money_win);
		// 初始化加载量...
		recharge_money_gv = (GridViewForScrollView) findViewById(R.id.recharge2_money_gv);
		recharge_money_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				rechargeMoney=moneyStr[position];
				rechargeMoneyAdapter.setSelectedPosition(rechargeMoney);
				rechargeMoneyAdapter.notifyDataSetChanged();
				// Refreshes the displayed amounts; for the custom label they read 0 until an
				// amount is entered.
				myHandler.sendEmptyMessage(111);
				if (rechargeMoney!=null) {
					if (rechargeMoney.equals("其他金额")) {
						// The dialog receives the clicked cell's TextView.
						czDlg = myApp.getDialogGetter().getRechargeMoneyDialog(UserRechargeAct2.this, (TextView)view );
						czDlg.show();
					}
				}
			}
		});

		// Preselects the first preset, "50", so an amount is set before the user touches the grid.
		rechargeMoney=moneyStr[0];
		rechargeMoneyAdapter = new RechargeMoneyAdapter(this, moneyStr);
		recharge_money_gv.setAdapter(rechargeMoneyAdapter);
		rechargeMoneyAdapter.setSelectedPosition(rechargeMoney);
		
		recharge2_way_lv = (ListView) findViewById(R.id.recharge2_way_lv);
		rechargeWayAdapter = new RechargeWayAdapter(this,rechargeList);
		recharge2_way_lv.setAdapter(rechargeWayAdapter);

		recharge_btn = (Button) findViewById(R.id.recharge2_btn);
		recharge_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int rechargeWaySelelct = rechargeWayAdapter.getIsSelect();
				// -1 means no payment method is selected.
				if (rechargeWaySelelct == -1) {
					myApp.showToastInfo("请选择支付类型");
				}else{
					RechargeTypeBean bean = rechargeList.get(rechargeWaySelelct);
					rechargeType = bean.getType();
					// Only the literal "0" is rejected here; any other string, including the
					// custom label, is passed on to Recharge.
					if (rechargeMoney != null && rechargeMoney.equals("0")) {
						myApp.showToastInfo("充值金额必须大于0");
					} else {
						Recharge recharge = new Recharge(UserRechargeAct2.this.myApp,UserRechargeAct2.this,rechargeFrom,UserRechargeAct2.this);
						// When Recharge asks for a refresh, the pay options are re-read from the
						// cache (false) rather than requested again.
						recharge.recharge(rechargeMoney,rechargeType,new OnRefreshPayOptionsListener() {
							@Override
							public void onRefreshPayOptionsListener(boolean isRefresh) {
								if (isRefresh) {
									requestPayOptions(false);
								}
							}
						});
					}
				}
			}
		});
		
	}
	
	/**
	 * 得到实际充值后的金额
	 * @param money 充值的金额
	 * @param percentage 额外返利的比例
	 * @param cal 方式
	 * @return 实际金额
	 */
	public double getMoney(int money,double percentage,int value,int cal){
		double shij = 0.0;
		// cal 1 applies the rate to the whole amount: 200 at 0.1 gives 220.0. cal 0 rebates only
		// whole multiples of value: 250 with value 100 and rate 0.1 gives a = 50, then 200 × 0.1 =
		// 20, so 270.0. Any other cal returns 0.0.
		if (cal == 1) {
			double money2 = money * percentage;
			shij = money+money2;
		}else if(cal == 0) {
			int a = 0;
			try {
				// A value of 0 throws ArithmeticException, so the catch returns the amount without
				// a rebate.
				a = money%value;
				double money2 = (money - a)*percentage;
				shij = money + money2;
			} catch (Exception e) {
				shij = money;
			}
		}
		return shij;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myHandler != null) {
			// Drops pending messages so no view is updated after the activity is destroyed.
			myHandler.removeCallbacksAndMessages(null);
			myHandler = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (isPaying) {
			// Reports the outcome of a WeChat H5 payment on return, with type ZWX_WX and an empty
			// code.
			if (Code.wx_H5_Prepay_id != null && !Code.wx_H5_Prepay_id.equals("")) {
				Intent intent=new Intent(UserRechargeAct2.this,OnRechargeReceiver.class);
				intent.putExtra("rechargeType", "ZWX_WX");
				intent.putExtra("rechargeCode", "");
				intent.putExtra("rechargeFrom", rechargeFrom);
				sendBroadcast(intent);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Branches on the type chosen at the last recharge tap. JD_APP also requires requestCode 1
		// and resultCode 0 and forwards the whole extras Bundle. WFT_WX_APP forwards only the
		// "resultCode" string. HY_WX_APK forwards the Bundle. Every other type is ignored.
		switch (rechargeType) {
		case "JD_APP":
			if (requestCode == 1 && resultCode == 0) {
				if (data != null) {
					if (data.getExtras() != null) {
						Intent intent=new Intent(UserRechargeAct2.this,OnRechargeReceiver.class);
						intent.putExtra("rechargeType", rechargeType);
						intent.putExtra("rechargeCode", data.getExtras());
						intent.putExtra("rechargeFrom", rechargeFrom);
						sendBroadcast(intent);
					}
				}
			}
		break;
		case "JD_APP1":
			break;
		case "WFT_WX_APP":
			if (data != null) {
				if (data.getExtras() != null) {
					Intent intent = new Intent(UserRechargeAct2.this,OnRechargeReceiver.class);
					intent.putExtra("rechargeType", rechargeType);
					intent.putExtra("rechargeCode", data.getExtras().getString("resultCode"));
					intent.putExtra("rechargeFrom", rechargeFrom);
					sendBroadcast(intent);
				}
			}
			break;
		case "HY_WX_APK":
			if (data != null) {
				if (data.getExtras() != null) {
					Intent intent = new Intent(UserRechargeAct2.this,OnRechargeReceiver.class);
					intent.putExtra("rechargeType", rechargeType);
					intent.putExtra("rechargeCode", data.getExtras());
					intent.putExtra("rechargeFrom", rechargeFrom);
					sendBroadcast(intent);
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void responseData(int rechargeCode, String message) {
		// Forwards the integer result from JHpay together with the current payment type.
		Intent intent=new Intent(UserRechargeAct2.this,OnRechargeReceiver.class);
		intent.putExtra("rechargeType", rechargeType);
		intent.putExtra("rechargeCode", rechargeCode);
		intent.putExtra("rechargeFrom", rechargeFrom);
		sendBroadcast(intent);
	}
	
	/**
	 * 返利规则
	 */
	public void refreshRebateData(){
		// The request completes first, and then the parsed rule is read through
		// fetchRebateActivityRule.
		myApp.getProtocol().requestRebateActivityRule(this, true, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				if(isSucc){
					JSONObject jsonObject = myApp.getProtocol().fetchRebateActivityRule();
					// A null result leaves the rule views unchanged.
					if(jsonObject==null)
						return true;
					// Any res_code other than 1 shows the server message and returns false.
					if (1!=jsonObject.optInt("res_code")) {
						myApp.showToastInfo(jsonObject.optString("res_msg"));
						return false;
					}
					try {
						// getInt throws if inProgress is missing; the catch then hides the rule
						// and intro views.
						int inProgress = jsonObject.getInt("inProgress");
						if(inProgress==1){
							recharge_money_rule.setVisibility(View.VISIBLE);
							rechage_money_intro.setVisibility(View.VISIBLE);
							percentage = jsonObject.optDouble("percentage");
							value = jsonObject.optInt("value");
							cal = jsonObject.optInt("cal");
							recharge_rebate_rule = jsonObject.optString("recharge_rebate_rule");
							// Recomputes the displayed amounts using the newly loaded rate.
							if (myHandler != null)
								myHandler.sendEmptyMessage(111);
						}else{
							recharge_money_rule.setVisibility(View.GONE);
							rechage_money_intro.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						recharge_money_rule.setVisibility(View.GONE);
						rechage_money_intro.setVisibility(View.GONE);
						e.printStackTrace();
					}
				}
				return true;
			}
		});
	}

	////////////////////////////////////获取支付方式列表//////////////////////////////////////////////////////////////
	public void requestPayOptions(boolean isUpdate) {
		// true requests from the server and, on success, calls back with false to read the parsed
		// list; false reads the cached list and requests again if it is null.
		if (isUpdate) {
			myApp.getProtocol().requestPayOptions(this, true, rechargeFrom, new MyHttpCache.ResultListener() {		
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					if (isSucc) {
						requestPayOptions(false);
					}
					return true;
				}
			});
		}else{
			List<RechargeTypeBean> rechargeList = myApp.getProtocol().fetchPayOptions(this, rechargeFrom);
			if (rechargeList == null) {
				requestPayOptions(true);
			}else {
				setDataList(rechargeList);
			}
		}
	}
	
	public void setDataList(List<RechargeTypeBean> list){
		if (list == null) {
			// A null list closes the activity.
			finish();
			return;
		}
		// Refills the same list instance the adapter holds, so notifyDataSetChanged picks up the
		// new items.
		this.rechargeList.clear();
		for (RechargeTypeBean rechargeBean : list) {
			rechargeList.add(rechargeBean);
		}
		// 更新列表数据
		rechargeWayAdapter.notifyDataSetChanged();
		Tools.setListViewHeight(recharge2_way_lv);
	}
}
