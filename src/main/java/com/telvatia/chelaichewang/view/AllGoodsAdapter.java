/*
 * Adapts a list of YgGoodsBean entries into rows of a goods grid or list, where each row shows an
 * image, title, draw progress, stock counts and a price-area badge. The list is supplied through
 * setGoods_list and must be set before the adapter is attached, since getCount reads it directly.
 * Tapping a row opens GoodsDetailAct and then posts a close message to the static handler of the
 * screen hosting the adapter. Tapping the cart icon either opens the login screen or marks the
 * goods for purchase and sends MainAct2's handler the icon's window position. The from value
 * chosen at construction switches rows and cart messages to their cart variant when it equals
 * "cart".
 */
package com.telvatia.chelaichewang.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.ext.ExtAct;
import com.telvatia.chelaichewang.act.ext.ExtAvailableCommissionAct;
import com.telvatia.chelaichewang.act.ext.ExtRebateActivity;
import com.telvatia.chelaichewang.act.ext.ExtRechargeAct;
import com.telvatia.chelaichewang.act.goods.GoodsDetailAct;
import com.telvatia.chelaichewang.act.main.MainAct2;
import com.telvatia.chelaichewang.act.main.activity.New_PrizeActivity;
import com.telvatia.chelaichewang.act.record.RecordFragment;
import com.telvatia.chelaichewang.act.user.UserLoginAct;
import com.telvatia.chelaichewang.bean.Code;
import com.telvatia.chelaichewang.bean.YgGoodsBean;
import com.telvatia.chelaichewang.util.Utils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class AllGoodsAdapter extends BaseAdapter{
	/**
	 * Shared application object; its user info decides whether the cart button requires login
	 * first.
	 */
	private MyApplication myApp=MyApplication.getInstance();
	private Context context;
	private List<YgGoodsBean> goods_list;
	/**
	 * Equal to "cart" when the adapter is used in the cart screen, which changes the row text and
	 * the obj sent with cart messages.
	 */
	private String from;
    BitmapUtils bitmapUtils ;
private class GoodsLayoutListener implements View.OnClickListener{
	private YgGoodsBean goods_bean;
	/**
	 * Each listener holds the bean of its row, so a recycled row gets a new listener bound to the
	 * bean it now shows.
	 */
	private GoodsLayoutListener(YgGoodsBean ygGoodsBean) {
		goods_bean=ygGoodsBean;
	}
	@Override
	public void onClick(View v) {
		Intent intent_good = new Intent(context,
				GoodsDetailAct.class);
		intent_good.putExtra("current_goods_id", goods_bean.getGoods_id());
		intent_good.putExtra("current_stage_id", goods_bean.getGoods_stage());
		context.startActivity(intent_good);
		try{
			// Finds the hosting screen by matching class names inside the context's toString text,
			// so renaming any of these activities silently stops its close message.
			String cont= context.toString();
			if(cont.contains("ExtRechargeAct")){
				// Each branch asks the matching screen to close through its static handler after
				// the detail screen is started, and any exception thrown here is swallowed so
				// navigation still succeeds.
				ExtRechargeAct.closeRechargeHandler.sendEmptyMessage(Code.closeRecharge);
			}else if(cont.contains("RecordAct")){
				RecordFragment.closeRecordHandler.sendEmptyMessage(Code.closeRecord);
			}else if(cont.contains("ExtAct")){
				ExtAct.myHandler.sendEmptyMessage(Code.closeExt);
			}else if(cont.contains("ExtAvailableCommissionAct")){
				ExtAvailableCommissionAct.myHandler.sendEmptyMessage(Code.closeExtCommission);
			}else if(cont.contains("New_PrizeActivity")){
				New_PrizeActivity.closePrizeHandler.sendEmptyMessage(Code.closePrize);
			}else if(cont.contains("ExtRebateActivity")){
				ExtRebateActivity.closeRebateHandler.sendEmptyMessage(Code.closeRebate);
			}
		}catch(Exception e){
			
		}
		
	}
	  
  }
  private class addCartListener implements View.OnClickListener{
	    private YgGoodsBean goods_bean;
	    ImageView img;
		/**
		 * Keeps the row's goods image so the click can read where that image sits on screen.
		 */
		private addCartListener(YgGoodsBean ygGoodsBean,ImageView img) {
			goods_bean=ygGoodsBean;
			this.img=img;
		}
		@Override
		public void onClick(View v) {
				 // With no logged-in user the click only opens the login screen and nothing is
				 // added.
				 if(myApp.getUseInfoVo() == null){
		        		Intent intent = new Intent(context,
		       				UserLoginAct.class);
		        		context.startActivity(intent);
		        	}else{
		        		// The true flag passes to Utils.getGoodsBuyState together with the bean;
		        		// its effect lies in that utility.
		        		Utils.getGoodsBuyState(myApp,goods_bean,true);
		        		 int[] start_location = new int[2];
				        // Reads the image's window coordinates, x then y, into the two-element
				        // array that goes into the message bundle under "start_location".
				        img.getLocationInWindow(start_location);
						Message msg=MainAct2.myHandler.obtainMessage();
						Bundle bundle=new Bundle();
						bundle.putSerializable("start_location", start_location);
						msg.setData(bundle);
						msg.what=777;
						// The cart screen sends obj 3 and every other caller sends 1, letting
						// MainAct2 tell which list the action came from.
						if(from!=null&&!"".equals(from)&&from.equals("cart")){
							 msg.obj=3;
						 }else{
					        msg.obj=1;//找到操作的list
						 }
						MainAct2.myHandler.sendMessage(msg);
						// A second message follows so MainAct2 also refreshes the cart count shown
						// to the user.
						MainAct2.myHandler.sendEmptyMessage(Code.UP_CART_COUNT);
		        	}
     	   }
  }
   public AllGoodsAdapter(Context context, String from) {
		super();
		this.context = context;
		this.from=from;
		// Images are cached in memory only since disk caching is turned off, and the same no-image
		// drawable appears both while loading and on failure.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
 		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
 		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
	}
	@Override
	public int getCount() {
		return goods_list.size();
	}

	@Override
	public Object getItem(int position) {
		return goods_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change whenever the list is reordered or replaced.
		return position;
	}
public List<YgGoodsBean> getGoods_list() {
		return goods_list;
	}
	public void setGoods_list(List<YgGoodsBean> goods_list) {
		this.goods_list = goods_list;
	}

@Override
public View getView(final int position, View view, ViewGroup parent) {
	ViewHolder holder;
	// Standard holder pattern: views are looked up once per inflated row and reused through the
	// view tag.
	if (view == null) {
		holder=new ViewHolder();
		view = LayoutInflater.from(context).inflate(
				R.layout.act_intro_class_goods_item, null);
		holder.goodsImgDefualt=(ImageView) view.findViewById(R.id.goods_item_imgDefualt);
		holder.goods_lay=(LinearLayout) view.findViewById(R.id.goods_lay);
		holder.home_class_goods_image=(ImageView) view.findViewById(R.id.home_class_goods_image) ;
		holder.home_class_goods_part=(ImageView) view.findViewById(R.id.home_class_goods_part) ;
		holder.home_class_goods_text1=(TextView) view.findViewById(R.id.home_class_goods_text1) ;
		holder.home_class_goods_text2=(TextView) view.findViewById(R.id.home_class_goods_text2) ;
		holder.home_class_goods_text3=(TextView) view.findViewById(R.id.home_class_goods_text3) ;
		holder.home_class_goods_progress=(ProgressBar) view.findViewById(R.id.home_class_goods_progress) ;
		holder.home_class_goods_addCart=(ImageView) view.findViewById(R.id.home_class_goods_addCart) ;
		view.setTag(holder);
	}else{
		holder=(ViewHolder) view.getTag();
	}
	YgGoodsBean bean=goods_list.get(position);
	// Beans with isClick of -1 show only a default placeholder image and hide the real content,
	// and they get no click listeners bound.
	if(bean.getIsClick()==-1){
		holder.goodsImgDefualt.setVisibility(View.VISIBLE);
		holder.goodsImgDefualt.setImageResource(R.drawable.goods_item_default);
		holder.goods_lay.setVisibility(View.INVISIBLE);
		
	}else{
		holder.goods_lay.setVisibility(View.VISIBLE);
		holder.goodsImgDefualt.setVisibility(View.GONE);
		String imageUrl1=bean.getGoods_image().get(0);
		// URLs containing img01 or img02 get a square size suffix of half the screen width minus
		// 20, so a width of 720 gives wh 340 and appends "_340x340.png".
		if(imageUrl1.contains("img01")||imageUrl1.contains("img02")){
			int wh = GlobalConfig.mWinwidth/2-20;
			 imageUrl1 += "_"+wh+"x"+wh+".png";
		}
		bitmapUtils.display(holder.home_class_goods_image,imageUrl1);
		holder.goods_lay.setOnClickListener(new GoodsLayoutListener(goods_list.get(position)));
		holder.home_class_goods_addCart.setOnClickListener(new addCartListener(goods_list.get(position),holder.home_class_goods_image));
		String goods_stage_title = goods_list.get(position).getGoods_title();
		holder.home_class_goods_text1.setText(goods_stage_title);
		// Sold share as a whole percent truncated toward zero, so 3 of 500 gives 0.6 and becomes
		// 0.
		int progress=(int) ((Double.valueOf(goods_list.get(position).getGoods_have())/Double.valueOf(goods_list.get(position).getGoods_total()))*100);
		//购物车中修改显示
		 if(from!=null&&!"".equals(from)&&from.equals("cart")){
			 holder.home_class_goods_text2.setText("开奖进度      "+progress+"%");
			 holder.home_class_goods_text3.setVisibility(View.INVISIBLE);
		 }else{
	      holder.home_class_goods_text2.setText("总需   "+goods_list.get(position).getGoods_total());
		 }
      // Keeps any started draw visible on the bar: in the 3 of 500 case progress is 0 but have is
      // positive, so the bar shows 1.
      if(progress==0&&goods_list.get(position).getGoods_have()>0){
				  holder.home_class_goods_progress.setProgress(1);
		   }else{
					holder.home_class_goods_progress.setProgress(progress);
			  }
		  holder.home_class_goods_text3.setText("剩余   "+goods_list.get(position).getGoods_remain());
		  // Only one badge is shown, checked in priority order: speed area, then purchase limit,
		  // then the 10 and 100 price areas, otherwise the badge is hidden.
		  if(goods_list.get(position).getIs_speed()!=null&&goods_list.get(position).getIs_speed().equals("true")){
				holder.home_class_goods_part.setVisibility(View.VISIBLE);
				holder.home_class_goods_part.setImageResource(R.drawable.buy_jisu_area);//极速区
			}else  if(goods_list.get(position).getGoods_limit()>0){
				holder.home_class_goods_part.setVisibility(View.VISIBLE);
				holder.home_class_goods_part.setImageResource(R.drawable.buy_limit_area);//限购区

			}else if(goods_list.get(position).getGoods_price_area()==10){
				holder.home_class_goods_part.setVisibility(View.VISIBLE);
				holder.home_class_goods_part.setImageResource(R.drawable.buy_10_area);
			}else if(goods_list.get(position).getGoods_price_area()==100){
				holder.home_class_goods_part.setVisibility(View.VISIBLE);
				holder.home_class_goods_part.setImageResource(R.drawable.buy_100_area);
			}else{
				holder.home_class_goods_part.setVisibility(View.GONE);
			}
	}
	return view;
}
/**
 * Caches a row's child views; fields are set only when the row is first inflated.
 */
private class ViewHolder{
	private LinearLayout goods_lay;
	private ImageView  goodsImgDefualt;
	private ImageView  home_class_goods_image;
	private ImageView  home_class_goods_part;
	private TextView   home_class_goods_text1;
	private TextView   home_class_goods_text2;
    private TextView   home_class_goods_text3;
 	private ProgressBar home_class_goods_progress;
	private ImageView  home_class_goods_addCart;
}

}
