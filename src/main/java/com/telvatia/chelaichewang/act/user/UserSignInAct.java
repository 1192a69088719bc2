/*
 * Shows the daily sign-in screen from the stored user info and lets the user sign in. setData
 * picks the button image and click action from getIs_sign_in. A click on the unsigned button calls
 * refreshData, which sends the sign-in request and, on success, updates the button and streak. It
 * then requests the user info again so the stored UserBean reflects the new state.
 */
package com.telvatia.chelaichewang.act.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.UserBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 每日签到
 *
 */
public class UserSignInAct extends MyActivity{
	private ImageView sign_in_image;
	private TextView sign_in_days;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_sign_in);
		initBarView();
	    initView();
	    setData();
	}
	
	private void initBarView() {
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		
		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText("每日签到");
	}

	public void initView() {
		sign_in_image = (ImageView) findViewById(R.id.sign_in_image);
		sign_in_days = (TextView) findViewById(R.id.sign_in_days);
	}
	
	public void setData(){
		// getUseInfoVo must be non-null here. Only "1" and "0" install a click listener; any other
		// value leaves the image without one.
		if("1".equals(myApp.getUseInfoVo().getIs_sign_in())){
			sign_in_image.setImageResource(R.drawable.signbtn1);
			// setOnClickListener, called next, makes the view clickable again, so a tap still
			// shows the already-signed toast.
			sign_in_image.setClickable(false);
			sign_in_image.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					myApp.showToastInfo("您今天已签到");
				}
			});			
		}else if("0".equals(myApp.getUseInfoVo().getIs_sign_in())){
			sign_in_image.setImageResource(R.drawable.signbtn);
			sign_in_days.setVisibility(View.INVISIBLE);
			sign_in_image.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					refreshData();
				}
			});
		}
		// The streak text is set in both cases, but for "0" it stays hidden until a successful
		// sign-in makes it visible.
		sign_in_days.setText("您已连续签到 "+myApp.getUseInfoVo().getSign_in_days()+" 天");
	}
	
	public void refreshData(){
		myApp.getProtocol().requestUserInfoSingIn(context,new MyHttpCache.ResultListener() {			
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				if(isSucc){
					if(isSucc){
						JSONObject rootJson = myApp.getProtocol().fetchUserInfoSingIn();
						if(rootJson != null){
							int res = rootJson.optInt("res_code");
							if (1 != res) {
								myApp.showToastInfo(rootJson.optString("res_msg"));
							}else {
								sign_in_image.setImageResource(R.drawable.signbtn1);
								sign_in_days.setVisibility(View.VISIBLE);
								// The streak shown here comes from the sign-in response, not from
								// the stored user info.
								sign_in_days.setText("您已连续签到 "+rootJson.optString("sign_in_days")+ " 天");
								// Re-fetches user info with "refresh" so the stored UserBean gets
								// the new sign-in flag and count. Gson maps the whole reply JSON
								// onto UserBean.
								myApp.getProtocol().requestUserInfoLogout(context,true,"refresh",null,null, new MyHttpCache.ResultListener(){

									@Override
									public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
										boolean result = false;
										if(isSucc){
											result = true;
											JSONObject json = myApp.getProtocol().fetchUserInfoLogout();
											if(json != null){
											Gson gson = new Gson();
											UserBean useInfoVo = gson.fromJson(json.toString(), UserBean.class);
											myApp.setUseInfoVo(useInfoVo);
											}
										}
										return result;
									}
									
								});
								// Turns off further taps on the button, since no listener is set
								// after this call.
								sign_in_image.setClickable(false);
							}
						}								
					}
				}
				return false;
			}
		});
	}

}
