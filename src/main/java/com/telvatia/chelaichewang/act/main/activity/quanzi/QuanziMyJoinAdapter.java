/*
 * Binds participation records to rows of act_quanzi_my_join_listitem and picks the visible fields
 * from a status string ("1", "3" or "5"). The status is set in the constructor and can be replaced
 * through setMyStartData. getView inflates a row once and keeps its child views in a ViewHolder
 * stored as the row's tag. It then fills the image, area badge, title and progress before the
 * status branch sets the remaining texts and visibilities. Tapping the product image opens
 * CircleGoodsDetailAct for that record. Rows only redraw after the caller calls
 * notifyDataSetChanged, because setMyStartData only swaps the fields.
 */
package com.telvatia.chelaichewang.act.main.activity.quanzi;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.Tools.Tools;
import com.telvatia.chelaichewang.act.goods.CircleGoodsDetailAct;
import com.telvatia.chelaichewang.bean.QuanZiRecordBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class QuanziMyJoinAdapter extends BaseAdapter{
	private Context context;
	private List<QuanZiRecordBean> datalist;
	BitmapUtils bitmapUtils;
	private String status;
	public QuanziMyJoinAdapter(Context context,List<QuanZiRecordBean> datalist,String status){
		this.context=context;
		this.datalist=datalist;
		this.status=status;
		// Disk caching is turned off, and the same placeholder drawable is shown while an image
		// loads and when it fails.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		// 设置默认显示图片
	    bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		this.bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
	}
	/**
	 * Replaces the status and list references without notifying; the fragment calls
	 * notifyDataSetChanged right after this.
	 */
	public void setMyStartData(String status,
			List<QuanZiRecordBean> datalist) {
		
	this.status=status;
	this.datalist=datalist;
}

	/**
	 * Reads datalist directly, so a null list would throw here.
	 */
	public int getCount() { 
		return datalist.size();
	}

	public Object getItem(int position) {
		return datalist.get(position);
	}

	public long getItemId(int position) {
		return position;
	} 
	/**
	 * The holder is one instance field that each getView call overwrites, so it only refers to the
	 * row being bound in the current call.
	 */
	private ViewHolder holder;
	public class ViewHolder {
		private ImageView act_quanzi_record_join_image;//商品图片
		private ImageView act_quanzi_record_join_image_area;//商品区域
		private TextView act_quanzi_record_join_title;//商品标题
		private TextView act_quanzi_record_join_zongxu;//总需
		private ProgressBar act_quanzi_record_join_progress;//进度条
		private TextView act_quanzi_record_join_shengyu;//剩余
		private TextView act_quanzi_record_join_count;//揭晓期或参与人次以及获得者信息
		private TextView act_quanzi_record_join_get;//获得者
		private TextView act_quanzi_record_join_getNumber;//幸运号码
		private TextView act_quanzi_record_join_man;
		private TextView act_quanzi_record_join_time;
		private TextView act_quanzi_record_join_closetime;
		private TextView act_quanzi_record_join_beizhu;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder=new ViewHolder();
			LayoutInflater mInflater=(LayoutInflater) context  
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			// Inflating with a null parent means the root's layout params from the XML are not
			// applied.
			convertView =  mInflater.inflate(R.layout.act_quanzi_my_join_listitem, null); 
			holder.act_quanzi_record_join_image=(ImageView) convertView.findViewById(R.id.act_quanzi_record_join_image);
			holder.act_quanzi_record_join_image_area=(ImageView) convertView.findViewById(R.id.act_quanzi_record_join_image_area);
			holder.act_quanzi_record_join_title=(TextView) convertView.findViewById(R.id.act_quanzi_record_join_title);
			holder.act_quanzi_record_join_zongxu=(TextView) convertView.findViewById(R.id.act_quanzi_record_join_zongxu);
			holder.act_quanzi_record_join_progress=(ProgressBar) convertView.findViewById(R.id.act_quanzi_record_join_progress);
			holder.act_quanzi_record_join_shengyu=(TextView) convertView.findViewById(R.id.act_quanzi_record_join_shengyu);
			holder.act_quanzi_record_join_count=(TextView) convertView.findViewById(R.id.act_quanzi_record_join_count);
			holder.act_quanzi_record_join_get=(TextView) convertView.findViewById(R.id.act_quanzi_record_join_get);
			holder.act_quanzi_record_join_getNumber=(TextView) convertView.findViewById(R.id.act_quanzi_record_join_getNumber);
			holder.act_quanzi_record_join_man=(TextView) convertView.findViewById(R.id.act_quanzi_record_join_man);
			holder.act_quanzi_record_join_time=(TextView) convertView.findViewById(R.id.act_quanzi_record_join_time);
			holder.act_quanzi_record_join_closetime=(TextView) convertView.findViewById(R.id.act_quanzi_record_join_closetime);
			holder.act_quanzi_record_join_beizhu=(TextView) convertView.findViewById(R.id.act_quanzi_record_join_beizhu);
			convertView.setTag(holder);
		}else{
			// A recycled row keeps its earlier texts and visibilities, which is why each branch
			// below sets both for the views it uses.
			holder = (ViewHolder)convertView.getTag();  
		}
		final QuanZiRecordBean bean=datalist.get(position);
		//图片
		String img="";
		List<String> img_list=bean.getShowImages();
		// Only the first image is shown; with a null or empty image list an empty string is passed
		// to the loader.
		if(img_list!=null && img_list.size()>=1){
			img = img_list.get(0);
		} 
		bitmapUtils.display(holder.act_quanzi_record_join_image,img);
		//区域
		if(bean.getMaxBuy()>0){
			holder.act_quanzi_record_join_image_area.setImageResource(R.drawable.buy_limit_area);
			holder.act_quanzi_record_join_image_area.setVisibility(View.VISIBLE);
		}else{
			if(bean.getPrice_area() == 10){
				holder.act_quanzi_record_join_image_area.setImageResource(R.drawable.buy_10_area);
				holder.act_quanzi_record_join_image_area.setVisibility(View.VISIBLE);
			}else if (bean.getPrice_area() == 100) {
				holder.act_quanzi_record_join_image_area.setImageResource(R.drawable.buy_100_area);
				holder.act_quanzi_record_join_image_area.setVisibility(View.VISIBLE);
			}else{
				holder.act_quanzi_record_join_image_area.setVisibility(View.GONE);
			}
		}
		// The listener is set on every bind so that a recycled row opens the record now at this
		// position, captured through the final bean.
		holder.act_quanzi_record_join_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent =new Intent(context,CircleGoodsDetailAct.class);
				intent.putExtra("current_goods_sid",bean.getSid());
				intent.putExtra("current_goods_gid",bean.getGid());
				context.startActivity(intent);
			}
		}); 
		//标题
		holder.act_quanzi_record_join_title.setText("(圈号"+bean.getSid()+")"+bean.getGtitle());
		try {
			// The percentage is sold divided by total, times 100, truncated; for example 150 of
			// 400 gives 37.5, shown as 37. The division is done in doubles, so a zero total does
			// not throw here. Non-numeric or null counts throw and are caught below.
			int progressbar=(int) (Integer.valueOf(bean.getSelledTime()).doubleValue()/Integer.valueOf(bean.getGoodsTotal()).doubleValue()*100);
			// A started item that rounds down to 0 shows 1 so some progress is visible; for
			// example 3 of 400 gives 0.75, truncated to 0, then raised to 1.
			if(progressbar==0&&Integer.valueOf(bean.getSelledTime())>0){
				holder.act_quanzi_record_join_progress.setProgress(1);
			}else{
				holder.act_quanzi_record_join_progress.setProgress(Integer.valueOf(String.valueOf(progressbar)));
			}
		} catch (Exception e) {
			// The status branches below set the bar's visibility again for "1", "3" and "5".
			holder.act_quanzi_record_join_progress.setVisibility(View.GONE);
		}
		// Status "1" shows total, progress, remaining, participant count, originator and join
		// time, and hides winner, lucky number, close time and remark.
		if(status.equals("1")){
			//总需
			holder.act_quanzi_record_join_zongxu.setText("总需   "+bean.getGoodsTotal());
			//进度条
			holder.act_quanzi_record_join_progress.setVisibility(View.VISIBLE);
			//剩余
			holder.act_quanzi_record_join_shengyu.setVisibility(View.VISIBLE);
			holder.act_quanzi_record_join_shengyu.setText("剩余  "+bean.getGoods_remain());
			//获得者
			holder.act_quanzi_record_join_get.setVisibility(View.GONE);
			//幸运号码
			holder.act_quanzi_record_join_getNumber.setVisibility(View.GONE);
			//参与人次
			holder.act_quanzi_record_join_man.setText(Html.fromHtml("参与人次：<font color=\"#0084ff\">"+bean.getBuy_times()+"</font>人次"));
			//期号或发起人
			holder.act_quanzi_record_join_count.setText("发起人："+bean.getOpenNickName());
			//参与时间
			String buyTime=Tools.getBuyTimeToString(bean.getBuy_time());
			holder.act_quanzi_record_join_time.setText("参与时间："+buyTime);
			//揭晓时间
			holder.act_quanzi_record_join_closetime.setVisibility(View.GONE);
			//备注
			holder.act_quanzi_record_join_beizhu.setVisibility(View.GONE);
		}else if(status.equals("3")){
			// A status "3" record without both a winner code and a winner nickname is drawn like
			// an ongoing item, with progress forced to 100.
			if(bean.getUserWinCode()==null||bean.getUserWinCode().equals("")||bean.getUserNickname()==null||bean.getUserNickname().equals("")){
				//总需
				holder.act_quanzi_record_join_zongxu.setText("总需   "+bean.getGoodsTotal());
				//进度条
				holder.act_quanzi_record_join_progress.setProgress(100);
				holder.act_quanzi_record_join_progress.setVisibility(View.VISIBLE);
				//剩余
				holder.act_quanzi_record_join_shengyu.setVisibility(View.VISIBLE);
				holder.act_quanzi_record_join_shengyu.setText("剩余  "+bean.getGoods_remain());
				//获得者
				holder.act_quanzi_record_join_get.setVisibility(View.GONE);
				//幸运号码
				holder.act_quanzi_record_join_getNumber.setVisibility(View.GONE);
				//参与人次
				holder.act_quanzi_record_join_man.setVisibility(View.VISIBLE);
				holder.act_quanzi_record_join_man.setText(Html.fromHtml("参与人次：<font color=\"#0084ff\">"+bean.getBuy_times()+"</font>人次"));
				//期号或发起人
				holder.act_quanzi_record_join_count.setText("发起人："+bean.getOpenNickName());
				//参与时间
				String buyTime=Tools.getBuyTimeToString(bean.getBuy_time());
				holder.act_quanzi_record_join_time.setText("参与时间："+buyTime);
				//揭晓时间
				holder.act_quanzi_record_join_closetime.setVisibility(View.GONE);
				//备注
				holder.act_quanzi_record_join_beizhu.setVisibility(View.GONE);	
			
			}else{
				//价值
				holder.act_quanzi_record_join_zongxu.setText("价值："+bean.getGoods_price());
				//剩余
				holder.act_quanzi_record_join_shengyu.setVisibility(View.GONE);
				//进度条
				holder.act_quanzi_record_join_progress.setVisibility(View.GONE);
				//本次参与人次
				holder.act_quanzi_record_join_count.setText(Html.fromHtml("我本次参与：<font color=\"#0084ff\">"+bean.getBuy_times()+"</font>人次"));
				//获得者
				holder.act_quanzi_record_join_get.setVisibility(View.VISIBLE);
				// In the revealed layout the count view carries my participation and the man view
				// carries the originator, the reverse of the other layouts.
				holder.act_quanzi_record_join_get.setText("获得者："+bean.getUserNickname()+"(本期共参与"+bean.getUserYgCount()+"人次)");
				//幸运号码
				holder.act_quanzi_record_join_getNumber.setVisibility(View.VISIBLE);
				holder.act_quanzi_record_join_getNumber.setText("幸运号码："+bean.getUserWinCode());
				//发起人
				holder.act_quanzi_record_join_man.setText("发起人："+bean.getOpenNickName());
				//参与时间
				String buyTime=Tools.getBuyTimeToString(bean.getBuy_time());
				holder.act_quanzi_record_join_time.setText("参与时间："+buyTime);
				//揭晓时间
				String publishTime=Tools.getBuyTimeToString(bean.getPublishTime());
				// The publish time goes through the same Tools formatter as the join time.
				holder.act_quanzi_record_join_closetime.setText("揭晓时间："+publishTime);
				holder.act_quanzi_record_join_closetime.setVisibility(View.VISIBLE);
				//备注
				holder.act_quanzi_record_join_beizhu.setVisibility(View.GONE);			
				}
		}else if(status.equals("5")){
			//总需-->价值
			holder.act_quanzi_record_join_zongxu.setText("价值   "+bean.getGoods_price());
			//剩余
			holder.act_quanzi_record_join_shengyu.setVisibility(View.GONE);
			//进度条
			holder.act_quanzi_record_join_progress.setVisibility(View.GONE);
			//参与人次
			holder.act_quanzi_record_join_count.setText(Html.fromHtml("参与人次："+"<font color=\"#0084ff\">"+bean.getBuy_times()+"</font>人次"));
			//幸运号码
			holder.act_quanzi_record_join_getNumber.setVisibility(View.GONE);
			//获得者-->退还金额
			holder.act_quanzi_record_join_get.setVisibility(View.VISIBLE);
			// In status "5" the winner view shows the refunded amount and the close-time view
			// shows rAddTime.
			holder.act_quanzi_record_join_get.setText(Html.fromHtml("退还金额："+"<font color=\"#0084ff\">"+bean.getrMoney()+"</font>夺宝币"));
			//参与人次-->发起人
			holder.act_quanzi_record_join_man.setText("发起人："+bean.getOpenNickName());
			//期号或发起人-->参与时间
			String buyTime=Tools.getBuyTimeToString(bean.getBuy_time());
			holder.act_quanzi_record_join_time.setText("参与时间："+buyTime);
			//参与时间-->关闭时间
			String rAddTime=Tools.getBuyTimeToString(bean.getrAddTime());
			holder.act_quanzi_record_join_closetime.setText("关闭时间："+rAddTime);
			holder.act_quanzi_record_join_closetime.setVisibility(View.VISIBLE);
			//揭晓时间-->备注
			if(bean.getrType()!=null){
				// The remark row appears only when rType is non-null.
				holder.act_quanzi_record_join_beizhu.setVisibility(View.VISIBLE);
				holder.act_quanzi_record_join_beizhu.setText("退出类型："+bean.getrType());
			}else{
				holder.act_quanzi_record_join_beizhu.setVisibility(View.GONE);
			}
		}
		// For any status other than "1", "3" or "5", the status-dependent views keep whatever the
		// recycled row or the layout defaults left.
		return convertView;
	}


}
