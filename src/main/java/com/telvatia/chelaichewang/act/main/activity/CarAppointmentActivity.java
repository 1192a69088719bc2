/*
 * Collects a name, contact number and message for a car appointment and submits them to the
 * server. A separate panel opens a call dialog for the hotline string resource. The submit
 * listener checks each field with AppTools.checkStringNoNull in order, shows a toast for the first
 * one that fails, and calls requestAppointment only when all pass. The response callback closes
 * the screen when res_code is 1 and shows res_msg otherwise. A failed request or a null fetched
 * JSON leaves the screen open with no message.
 */
package com.telvatia.chelaichewang.act.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatia.chelaichewang.AppTools;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;

import org.json.JSONObject;

/**
 * 立即预约
 */
public class CarAppointmentActivity extends MyActivity {

	private Context context;

	private EditText car_appointment_name;
	private EditText car_appointment_mobile;
	private EditText car_appointment_content;
	private Button car_appointment_submit;
	private LinearLayout car_appointment_call;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_intro_car_appointment);
		context = this;
		initBarView();
		initView();
	}

	private void initBarView() {
		TextView tv_barName;
		tv_barName = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barName.setText("立即预约");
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

	private void initView() {
		car_appointment_name = (EditText) findViewById(R.id.car_appointment_name);
		car_appointment_mobile = (EditText) findViewById(R.id.car_appointment_mobile);
		car_appointment_content = (EditText) findViewById(R.id.car_appointment_content);
		car_appointment_submit = (Button) findViewById(R.id.car_appointment_submit);
		car_appointment_call = (LinearLayout) findViewById(R.id.car_appointment_call);
		car_appointment_call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new Dialog is built from the hotline string resource on every tap, then shown.
				Dialog callDialog = myApp.getDialogGetter().getCallDialog(context, getResources().getString(R.string.hotline));
				callDialog.show();
			}
		});
		car_appointment_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = car_appointment_name.getText().toString();
				String mobile = car_appointment_mobile.getText().toString();
				String content = car_appointment_content.getText().toString();
				// Checks run in the order name, mobile, content, and only the first failing field
				// produces a toast. For example, an empty name together with an empty message
				// shows only the name prompt.
				if(!AppTools.checkStringNoNull(name)){
					myApp.showToastInfo("请输入您的姓名");
				}else if(!AppTools.checkStringNoNull(mobile)){
					myApp.showToastInfo("请输入您的联系方式");
				}else if(!AppTools.checkStringNoNull(mobile)){
					myApp.showToastInfo("请输入您的联系方式");
				}else if(!AppTools.checkStringNoNull(content)){
					myApp.showToastInfo("请输入留言信息");
				}else{
					requestAppointment(name,mobile,content);
				}
			}
		});
	}
	/**
	 * 预约
	 */
	public void requestAppointment(String name,String mobile,String content) {
		// The three fields are sent exactly as typed; nothing here trims them or checks the
		// number's format.
		myApp.getProtocol().requestCarAppointment(context, true, name, mobile,content,new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				if (isSucc) {
					JSONObject jsonObj = myApp.getProtocol().fetchCarAppointment();
					if(jsonObj!=null){
						// Only res_code 1 counts as success. A missing res_code reads as 0 through
						// optInt and shows res_msg, which optString returns as empty text when
						// absent.
						if (1 == jsonObj.optInt("res_code")) {
							finish();
						}else{
							myApp.showToastInfo(jsonObj.optString("res_msg"));
						}
					}
					
				}
				// Returns false on every path, including a successful appointment.
				return false;
			}

		});
	}

}
