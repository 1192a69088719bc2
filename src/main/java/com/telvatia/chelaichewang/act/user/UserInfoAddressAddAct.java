/*
 * Edits one delivery address. The form is prefilled from an AddressBean when the intent carries
 * one and holds name, phone, detail, an Alipay account and name, a default flag and a region. The
 * region comes from pickArea, a static two-step chooser also used by other screens: it loads
 * provinces, shows them in a dialog, then loads the chosen province's cities and hands both names
 * to a callback. Saving validates the form and sends an add or an update request.
 */
package com.telvatia.chelaichewang.act.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telvatia.chelaichewang.AppTools;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.AddressBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新增或编辑收货地址 (new_address_id 为空时新增); 保存后刷新用户信息, 地址列表由此更新.
 */
public class UserInfoAddressAddAct extends MyActivity {
	private Context context = this;
	private EditText user_add_address_name, user_add_address_telephone, user_add_address_info,
			user_add_address_alipay, user_add_address_alipay_name;
	private TextView user_add_address_tv_area;
	private CheckBox user_add_address_default;
	/**
	 * The region strings start empty, so the province check fails until a bean or the picker fills
	 * them.
	 */
	private String new_address_id, province = "", city = "", area = "";

	/** 选好的省市 */
	interface OnAreaListener {
		/**
		 * Called once per completed pick; the city is empty when the chosen province has no
		 * cities.
		 */
		void onArea(String province, String city);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_info_address_add);
		new_address_id = getIntent().getStringExtra("new_address_id");
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.actionbar_tv_name)).setText(AppTools.checkStringNoNull(new_address_id) ? "编辑地址" : "新增地址");

		user_add_address_name = (EditText) findViewById(R.id.user_add_address_name);
		user_add_address_telephone = (EditText) findViewById(R.id.user_add_address_telephone);
		user_add_address_info = (EditText) findViewById(R.id.user_add_address_info);
		user_add_address_alipay = (EditText) findViewById(R.id.user_add_address_alipay);
		user_add_address_alipay_name = (EditText) findViewById(R.id.user_add_address_alipay_name);
		user_add_address_tv_area = (TextView) findViewById(R.id.user_add_address_tv_area);
		user_add_address_default = (CheckBox) findViewById(R.id.user_add_address_default);
		// The default box follows a separate extra, not the bean, and only "1" checks it.
		user_add_address_default.setChecked("1".equals(getIntent().getStringExtra("new_address_is_default")));

		AddressBean bean = (AddressBean) getIntent().getSerializableExtra("addressBean");
		if (bean != null) {
			user_add_address_name.setText(bean.getName());
			user_add_address_telephone.setText(bean.getPhone());
			user_add_address_info.setText(bean.getDetail());
			user_add_address_alipay.setText(bean.getzfb_account());
			user_add_address_alipay_name.setText(bean.getzfb_name());
			province = bean.getProvince();
			city = bean.getCity();
			// A null district becomes an empty string before it is sent; province and city are
			// copied as they are.
			area = bean.getArea() == null ? "" : bean.getArea();
			user_add_address_tv_area.setText(province + " " + city);
		}

		findViewById(R.id.user_add_linear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickArea(UserInfoAddressAddAct.this, "province", "", null, new OnAreaListener() {
					@Override
					public void onArea(String p, String c) {
						province = p;
						city = c;
						// The picker yields only province and city, so a previously loaded
						// district is cleared to keep the three values consistent.
						area = "";
						user_add_address_tv_area.setText(p + " " + c);
					}
				});
			}
		});
		findViewById(R.id.user_add_address_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String name = user_add_address_name.getText().toString().trim();
		String phone = user_add_address_telephone.getText().toString().trim();
		String detail = user_add_address_info.getText().toString().trim();
		// Only the first failing check is reported; the Alipay fields and the district are
		// optional.
		if (!AppTools.checkStringNoNull(name)) {
			myApp.showToastInfo("请输入收货人姓名");
		} else if (!AppTools.chekPhone(phone)) {
			myApp.showToastInfo(getString(R.string.user_add_address_phone));
		} else if (!AppTools.checkStringNoNull(province)) {
			myApp.showToastInfo("请选择所在地区");
		} else if (!AppTools.checkStringNoNull(detail)) {
			myApp.showToastInfo("请输入详细地址");
		} else {
			// A null or empty id means add; otherwise the id is sent so the server updates that
			// address.
			boolean isNew = !AppTools.checkStringNoNull(new_address_id);
			// The default flag is sent as "1" or "0", and the null arguments fill slots this form
			// does not set.
			myApp.getProtocol().requestUserInfoAddress(context, true, isNew ? "add_address" : "update_address", name, phone,
					province, city, area, null, detail, null, null, new_address_id, user_add_address_default.isChecked() ? "1" : "0",
					user_add_address_alipay.getText().toString().trim(), user_add_address_alipay_name.getText().toString().trim(),
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							JSONObject json = myApp.getProtocol().fetchUserInfoAddress();
							if (isSucc && json != null) {
								if (1 != json.optInt("res_code")) {
									myApp.showToastInfo(json.optString("res_msg"));
								} else {
									myApp.showToastInfo("地址保存成功");
									// 地址列表读的是用户信息
									myApp.getProtocol().requestUserInfoLogin(context, true, "refresh", null, null,
											new MyHttpCache.ResultListener() {
												@Override
												public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
													// Finishing waits for the refresh callback and
													// happens on any outcome of it, including failure.
													finish();
													return true;
												}
											});
								}
							}
							return true;
						}
					});
		}
	}

	/** 依次选省份和城市 (area_info.do); 没有城市的省份只选省份 */
	static void pickArea(final MyActivity act, String type, String id, final String province, final OnAreaListener listener) {
		act.myApp.getProtocol().requestUserArea(act, true, type, id, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				JSONObject json = act.myApp.getProtocol().fetchUserArea();
				// A failed request ends the flow quietly, and the listener is never called.
				if (!isSucc || json == null) {
					return true;
				}
				final JSONArray areas = json.optJSONArray("area_array");
				// A missing area_array shows the server message instead of a dialog.
				if (areas == null) {
					act.myApp.showToastInfo(json.optString("res_msg"));
					return true;
				}
				final String[] names = new String[areas.length()];
				for (int i = 0; i < names.length; i++) {
					// Only the names are listed; the ids stay in the array at the same indexes for
					// the next request.
					names[i] = areas.optJSONObject(i).optString("name");
				}
				// Only at the city step does an empty list finish directly, with an empty city
				// name.
				if (names.length == 0 && province != null) {
					listener.onArea(province, "");
					return true;
				}
				new AlertDialog.Builder(act).setTitle(province == null ? "选择省份" : "选择城市")
						.setItems(names, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (province == null) {
									// The value of which indexes both names and areas, so the id
									// sent for the city request belongs to the tapped province.
									pickArea(act, "city", areas.optJSONObject(which).optString("id"), names[which], listener);
								} else {
									listener.onArea(province, names[which]);
								}
							}
						}).show();
				return true;
			}
		});
	}
}
