/*
 * Binds each QuanZiBean in the inherited listItems to a recycled prize row, choosing the address
 * line, the logistics or recharge line and the bottom button from the bean's address fields, type
 * and sendStatus. Taps on the address row or button either start address screens through the host
 * activity with startActivityForResult, so that activity receives request codes 110 and 10012, or
 * call confirmAddress and requestQuanZiPrizeReceiptInfo. Those two send protocol requests. On
 * success they update the bean's sendStatus, and recharge fields where needed, then call
 * notifyDataSetChanged, so getView redraws the row in its next state without reloading the list.
 */
package com.telvatia.chelaichewang.act.main.activity.quanzi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatia.chelaichewang.DialogGetter;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.Tools.Tools;
import com.telvatia.chelaichewang.act.goods.CircleGoodsDetailAct;
import com.telvatia.chelaichewang.act.main.adapter.New_prizeBaseAdapter;
import com.telvatia.chelaichewang.act.user.UserInfoAddressAct;
import com.telvatia.chelaichewang.act.user.UserInfoAddressAddAct;
import com.telvatia.chelaichewang.act.user.UserLoginAct;
import com.telvatia.chelaichewang.bean.QuanZiBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.lidroid.xutils.BitmapUtils;

import org.json.JSONObject;

/**
 * 
 * description:圈子专用
 *
 */

public class QuanZiPrizeAdapter extends New_prizeBaseAdapter<QuanZiBean>{
	/**
	 * Holds the dialog built by the latest confirmAddress call so its result callback can dismiss
	 * it; a second call replaces the reference before the first callback runs.
	 */
	private  Dialog dialogConfirmAddress;//确认地址dialog
	private Context context;
	/**
	 * Used for startActivityForResult and cast to MyActivity in requestQuanZiPrizeReceiptInfo, so
	 * it must be a MyActivity.
	 */
	private Activity activity;

	private BitmapUtils bitmapUtils;//图片处理工具
	private MyApplication myApp;

	public QuanZiPrizeAdapter(Context context,Activity activity) {
		super(context);
		this.context=context;
		this.activity=activity;
		myApp=MyApplication.getInstance();
		bitmapUtils = new BitmapUtils(context); 
		// With the disk cache off, images are cached only in memory by BitmapUtils, so they are
		// fetched again after the app restarts.
		bitmapUtils.configDiskCacheEnabled(false);
		// Loading and failed images use the same placeholder that getView sets for a bean with no
		// goods images.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
	}


	/**
	 * 内部类，包装所需要显示的组件
	 */
	class ViewHolder {

		// 图片
		private ImageView imageView;


		// 收货地址信息
		private LinearLayout addressLayout;
		/**
		 * Shows a prompt, a recharge account or phone, or the full postal address, depending on
		 * the bean.
		 */
		private TextView addressText;
		
	

		// 简介信息
		// 名称
		private TextView nameText;
		// 期号
		private TextView stageText;
		// 总需
		private TextView allCntText;
		// 幸运号码
		private TextView numberText;
		// 参与了
		private TextView participateCntText;
		// 时间
		private TextView timeText;

		// 底部信息(物流或充值协议号码)
		private TextView bottomInfoText;
		// 底部按钮
		private TextView bottomButText;

		/**
		 * 构造函数
		 * 
		 * @param convertView
		 */
		public ViewHolder(View convertView) {

			// 图片
			imageView = (ImageView) convertView
					.findViewById(R.id.newPrizeActivity_listViewItem_image);

			// 收货地址信息
			addressLayout = (LinearLayout) convertView
					.findViewById(R.id.newPrizeActivity_listViewItem_topAddress);
			addressText = (TextView) convertView
					.findViewById(R.id.newPrizeActivity_listViewItem_topAddressValue);
		
			// 简介信息
			// 名称
			nameText = (TextView) convertView
					.findViewById(R.id.newPrizeActivity_listViewItem_name);
			// 期号
			stageText = (TextView) convertView
					.findViewById(R.id.newPrizeActivity_listViewItem_stage);
			// 总需
			allCntText = (TextView) convertView
					.findViewById(R.id.newPrizeActivity_listViewItem_allCnt);
			// 幸运号码
			numberText = (TextView) convertView
					.findViewById(R.id.newPrizeActivity_listViewItem_number);
			// 参与了
			participateCntText = (TextView) convertView
					.findViewById(R.id.newPrizeActivity_listViewItem_participateCnt);
			// 时间
			timeText = (TextView) convertView
					.findViewById(R.id.newPrizeActivity_listViewItem_time);

			// 底部信息(物流或充值协议号码)
			bottomInfoText = (TextView) convertView
					.findViewById(R.id.newPrizeActivity_listViewItem_bottomInfo);
			// 底部按钮
			bottomButText = (TextView) convertView
					.findViewById(R.id.newPrizeActivity_listViewItem_bottomBut);
		}
	}

	// 指定布局
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position,View convertView,ViewGroup parent){
		
		ViewHolder viewHolder;

		// A null convertView means no row is recycled, so one is inflated and its ViewHolder
		// stored as the tag; recycled rows reuse the tag and skip findViewById.
		if (convertView == null) {
			// 获取布局
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_prize_new_listitem, null);

			viewHolder = new ViewHolder(convertView);

			// 打包数据
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}


		// Every view and listener below is set again for each bean, because a recycled row still
		// carries the previous bean's state.
		final QuanZiBean bean = listItems.get(position);
		
		// A null or empty address string shows the fill-in prompt. Otherwise the branches below
		// are tried in order and the first match wins. For example, type 6 with agreeRecharge "1"
		// shows the zfb_account line, not the phone, because the "1" branch comes first.
		if(bean.getAddress()==null||bean.getAddress().equals("")){
			viewHolder.addressText.setText("请填写收货地址");
		}else{
			
			// Type 4 with an empty zfb_account asks for the account before any other case is
			// checked.
			if((bean.getAddress()!=null&&bean.getAddressO().getzfb_account().equals(""))&&bean.getType()==4){
				
				viewHolder.addressText.setText("请填写支付宝账号");
				
			}else if((bean.getAddress()!=null&&!"".equals(bean.getAddress()))&&("2".equals(bean.getAddressO().getAgreeRecharge()))){
				
				// agreeRecharge "2" wins over the type 4 and type 6 lines, whatever the type.
				viewHolder.addressText.setText("兑换夺宝币");
				
			}else if(bean.getAddressO()!=null&&bean.getType()==4){
				
				viewHolder.addressText.setText("支付宝充值号码："+bean.getAddressO().getzfb_account());
				
			}else if(bean.getAddressO()!=null&&bean.getAddressO().getAgreeRecharge()!=null&&!bean.getAddressO().getAgreeRecharge().equals("")&&bean.getAddressO().getAgreeRecharge().equals("1")){
				
				viewHolder.addressText.setText("支付宝充值号码："+bean.getAddressO().getzfb_account());
				
			}else if(bean.getAddressO()!=null&&bean.getType()==6){
				
				viewHolder.addressText.setText("话费卡充值号码："+bean.getAddressO().getPhone());
				
			}else{
				
				// Fallback format: name, two tabs and phone, then a new line with province, city,
				// area and detail joined with no separators.
				viewHolder.addressText.setText(bean.getAddressO().getName()+"\t\t"+
						bean.getAddressO().getPhone()+"\n"+bean.getAddressO().getProvince()+
						bean.getAddressO().getCity()+bean.getAddressO().getArea()+bean.getAddressO().getDetail());
			}
		}
		
		// Only sendStatus "0" makes the address row clickable. Every other status, null included,
		// clears the listener so a recycled row cannot keep one.
		if(bean.getSendStatus()!=null&&bean.getSendStatus().equals("0")){
			if(bean.getAddress()!=null&&!"".equals(bean.getAddress())){
				// With an address, opens the address list tagged fromQuanZiPrize with goodsType as
				// a string and the sid; the host activity gets request code 110.
				viewHolder.addressLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								UserInfoAddressAct.class);
						intent.putExtra("fromActivity", "fromQuanZiPrize");
						intent.putExtra("goodsType", bean.getType()+"");
						intent.putExtra("sid", bean.getSid());
						activity.startActivityForResult(
								intent, 110);
					}
				});
			}else{
				// Without an address, opens the add-address screen with empty default and id
				// extras; the host activity gets request code 10012.
				viewHolder.addressLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								UserInfoAddressAddAct.class);
						intent.putExtra("new_address_is_default", "");
						intent.putExtra("new_address_id", "");
						activity.startActivityForResult(
								intent, 10012);
					}
				});
			}
		}else{
			viewHolder.addressLayout.setOnClickListener(null);
		}

		// 名称
		String quanzi_sid = "(圈号" + bean.getSid() + ")";
		// The title is prefixed with the sid in parentheses, e.g. sid 12 gives "(圈号12)" before the
		// title.
		viewHolder.nameText.setText(quanzi_sid + bean.getTitle());

		// 期号
		viewHolder.stageText.setVisibility(View.GONE);//圈子里不显示期号

		// 总需
		viewHolder.allCntText.setText("总需：" + bean.getGoodsTotal()
				+"人次");

		// 商品图
		if (bean.getGoods_image() != null
				&& bean.getGoods_image().size() > 0) {
			// Only the first URL of goods_image is shown.
			bitmapUtils.display(viewHolder.imageView,
					bean.getGoods_image().get(0));
		} else {
			viewHolder.imageView.setImageResource(R.drawable.icon_no_image);
		}
		//商品详情
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// Opens the detail screen with a plain startActivity, so no result comes back to
				// this list.
				Intent intent = new Intent(context, CircleGoodsDetailAct.class); 
				intent.putExtra("current_goods_sid", bean.getSid());
				context.startActivity(intent);
				
			}
		});

		// 幸运号码
		viewHolder.numberText.setText(Html
				.fromHtml("幸运号码 ："
						+ "<font color=\"#0084ff\">"
						+ bean.getUserWinCode()
						+ "</font>"));

		// 参与次数
		viewHolder.participateCntText.setText(Html
				.fromHtml("总共参与："
						+ "<font color=\"#0084ff\">"
						+ bean.getUserYgCount() + "</font>人次"));

		// 揭晓时间
		viewHolder.timeText.setText("揭晓时间："
				+ Tools.getBuyTimeToString(bean.getPublishTime()));

		// 底部信息(物流或充值协议号码)

		// 物流信息
		if(bean.getCompany()!=null&&!"".equals(bean.getCompany())){
			// Company and express_no are joined with no separator.
			viewHolder.bottomInfoText.setText("物流信息："
					+ (bean.getCompany())+(bean.getExpress_no()));
		}else{
			viewHolder.bottomInfoText
					.setText("物流信息：暂无");
		}
	
		// 充值交易号码
		if((bean.getAddress()!=null&&!"".equals(bean.getAddress()))&&("2".equals(bean.getAddressO().getAgreeRecharge()))){
			// Runs after the logistics text, so for agreeRecharge "2" the transaction number
			// replaces it.
			viewHolder.bottomInfoText
					.setText("充值交易号："
							+ (bean.getAddressO().getRechargeSn()));
		}

		// A null getSendStatus() is switched on as "" and falls to default, because a switch on a
		// null String throws NullPointerException.
		switch (bean.getSendStatus() == null ? "" : bean.getSendStatus()) {
		// 待确认地址
		case "0":
			// Each case sets background, text color, text and listener explicitly. The default
			// case changes nothing on the button.
			viewHolder.bottomButText.setBackgroundColor(context.getResources()
					.getColor(R.color.app_color));
			viewHolder.bottomButText
					.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.bottomButText.setText("确认地址");
			// The same address test as the row: an existing address goes to the confirm dialog, a
			// missing one to the add-address screen.
			if(bean.getAddress()!=null&&!"".equals(bean.getAddress())){
				viewHolder.bottomButText
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View paramView) {
								confirmAddress(bean);
							}
						});
			}else{
				viewHolder.bottomButText
				.setOnClickListener(new View.OnClickListener() {//去填写地址

					@Override
					public void onClick(View paramView) {
						Intent intent = new Intent(mContext,
								UserInfoAddressAddAct.class);
						intent.putExtra("new_address_is_default", "");
						intent.putExtra("new_address_id", "");
						activity.startActivityForResult(
								intent, 10012);
						
					}
				});
			}
			break;

			// 待发货
		case "1":
			viewHolder.bottomButText.setBackgroundColor(context.getResources()
					.getColor(R.color.white));
			viewHolder.bottomButText.setTextColor(context.getResources()
					.getColor(R.color.app_color));
			viewHolder.bottomButText.setText("待发货");
			viewHolder.bottomButText.setOnClickListener(null);
			break;

			// 待确认收货
		case "2":
			
			// For status "2" with agreeRecharge "2", the address and bottom lines are set again to
			// the exchange text and transaction number.
			if((bean.getAddress()!=null&&!"".equals(bean.getAddress()))&&("2".equals(bean.getAddressO().getAgreeRecharge()))){
				viewHolder.addressText.setText("兑换夺宝币");
		
				viewHolder.bottomInfoText.setText("充值交易号："
						+ (bean.getAddressO().getRechargeSn()));
				
			}
			
			viewHolder.bottomButText.setBackgroundColor(context.getResources()
					.getColor(R.color.app_color));
			viewHolder.bottomButText
					.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.bottomButText.setText("确认收货");
			// Confirming receipt sends the request; on success the row redraws as status "4".
			viewHolder.bottomButText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					
					requestQuanZiPrizeReceiptInfo(bean);
				}
			});
			break;

			// 换货
		case "3":
			viewHolder.bottomButText.setBackgroundColor(context.getResources()
					.getColor(R.color.white));
			viewHolder.bottomButText.setTextColor(context.getResources()
					.getColor(R.color.app_color));
			viewHolder.bottomButText.setText("换货");
			viewHolder.bottomButText.setOnClickListener(null);
			break;

			// 完成
		case "4":
			viewHolder.bottomButText.setBackgroundColor(context.getResources()
					.getColor(R.color.white));
			viewHolder.bottomButText.setTextColor(context.getResources()
					.getColor(R.color.app_color));
			viewHolder.bottomButText.setText("已完成");
			viewHolder.bottomButText.setOnClickListener(null);
			break;
		default:
			break;
		}

		// Returns the same view it bound, so the list can recycle it.
		return convertView;

	}
	/**
	 * 确认收货地址
	 * @param bean
	 */
	public void confirmAddress(final QuanZiBean bean) {
		// DialogGetter builds the dialog from the goods type (as a string) and the address object;
		// its listener receives the chosen addressId and agreeRecharge.
		dialogConfirmAddress = myApp
				.getDialogGetter()
				.getQuanZiConfirmAddressDialog(
						context,
						myApp,
						bean.getType()+"",
						bean.getAddressO(),
						new DialogGetter.QuanZiConfirmAddresseListener() {

							@Override
							public void confirmAddress(String addressId,String agreeRecharge) {
							
								try {
									// The value is unused; the call only tests whether user info
									// can be read, and any exception opens the login screen.
									myApp.getUseInfoVo().getUserId();
								} catch (Exception e) {
									Intent intent = new Intent(context,
											UserLoginAct.class);
									intent.putExtra("select", "user");
									context.startActivity(intent);
								}
								myApp.getProtocol().requestQuanZiPrizeConfirmAddress(
										context,
										true,
										agreeRecharge,
										bean.getSid(),addressId,
										new MyHttpCache.ResultListener() {

											@Override
											public boolean OnResult(
													boolean isSucc,
													ResultListenerCodeEnum code) {
												// On success the dialog is dismissed and the
												// confirm-address response JSON is read back from
												// the protocol.
												if (isSucc) {
													dialogConfirmAddress
															.dismiss();
													JSONObject json = myApp
															.getProtocol()
															.fetchQuanZiPrizeConfirmAddress();
													// Example: agreeRecharge "2" stores the returned
													// rechargeSn and moves the bean to status "2", so
													// the row shows the transaction number and the
													// receipt button. Any other value, null included,
													// moves it to "1" (waiting to ship).
													if(agreeRecharge!=null&&!agreeRecharge.equals("")&&agreeRecharge.equals("2")){
														//充值确认后，获取交易号
														String rechargeSn =	json.optString("rechargeSn");
														bean.getAddressO().setAgreeRecharge("2");
														bean.getAddressO().setRechargeSn(rechargeSn);
														bean.setSendStatus("2");//变为2待确认收货
													}else{
														
														bean.setSendStatus("1");//变为1待发货
													}
													// Redraws from the changed bean instead of reloading
													// from the server.
													notifyDataSetChanged();
												}
												return false;
											}
										});
							}
						});

		dialogConfirmAddress.show();

	}
	/**
	 * 确认收货
	 * @param bean
	 */
	public void requestQuanZiPrizeReceiptInfo(final QuanZiBean bean) {
		((MyActivity) activity).showProgressDialog();
		// The progress dialog is hidden on every result. Only success sets status "4", which makes
		// the button show the completed text with no listener.
		myApp.getProtocol().requestQuanZiPrizeReceipt(context,true,bean.getSid(), 
				new MyHttpCache.ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						((MyActivity) activity).hideProgressDialog();
						
						if(isSucc){
							bean.setSendStatus("4");//变为4已完成
							notifyDataSetChanged();
						}
						
						return false;
					} 

				});

	}

}
