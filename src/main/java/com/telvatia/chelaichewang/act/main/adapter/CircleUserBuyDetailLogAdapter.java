/*
 * Binds a list of GoodsRecordBean purchase records to list rows, each showing the buyer's avatar,
 * a blue nickname, the IP text in parentheses, the number of buys and the purchase time. One
 * BitmapUtils, set up in the constructor, loads every avatar. Tapping an avatar compares the
 * record's user ID with the logged-in user from MyApplication. A match opens the user tab of
 * MainAct2; anyone else, or no logged-in user, opens UserParticipateAct with the record's user
 * data as extras. setDataList swaps the list without notifying, so rows only refresh after
 * notifyDataSetChanged.
 */
package com.telvatia.chelaichewang.act.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.main.MainAct2;
import com.telvatia.chelaichewang.act.user.UserParticipateAct;
import com.telvatia.chelaichewang.bean.GoodsRecordBean;
import com.telvatia.chelaichewang.bean.QuanZiBean;
import com.telvatia.chelaichewang.bean.UserBean;
import com.telvatia.chelaichewang.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 参与用户列表
 */
public class CircleUserBuyDetailLogAdapter extends BaseAdapter {

	private List<GoodsRecordBean> list = null;
	private Context mContext = null;
	public MyApplication myApp;

	BitmapUtils bitmapUtils;

	public CircleUserBuyDetailLogAdapter(Context mContext,
			List<GoodsRecordBean> list, MyApplication myApp) {
		// 重写Adapter的时候，需要传一个list_date作为数据来源
		this.list = list;
		this.mContext = mContext;
		this.myApp = myApp;

		// Avatars are cached in memory only, and icon_no_image shows both while loading and when
		// loading fails.
		bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
	}

	public void setDataList(List<GoodsRecordBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null or empty list yields zero rows, so getView is not asked for any position then.
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With a null or empty list this returns a new QuanZiBean instead of a record.
		return (list != null && list.size() > 0) ? list.get(position)
				: new QuanZiBean();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 1 判断adapter是否重用
		ViewHolder holder = null;
		// ListView控件中的所有子Item的View都对应一个该类的实例，在这里可以理解成一个ViewHolder绑定一个Item的View
		if (convertView == null) {
			holder = new ViewHolder();
			// 实例化各个子Item的View
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// Inflated with a null parent, so the root layout's own size params from the XML are
			// not applied.
			convertView = inflater.inflate(R.layout.act_record_item_goods, null);

			holder.img_icon = (CircleImageView) convertView
					.findViewById(R.id.record_img_icon);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.record_tv_name);
			holder.tv_area = (TextView) convertView
					.findViewById(R.id.record_tv_area);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.record_tv_time);
			holder.tv_buy = (TextView) convertView
					.findViewById(R.id.record_tv_buy);

			convertView.setTag(holder);
			// 调用convertView.setTag方法，是为了让convertView绑定一个ViewHolder对象，并暂时保存在内存中
		} else {
			holder = (ViewHolder) convertView.getTag();
			// 当convertView不为null的时候调用convertView.getTag方法，是从convertView中获取已经绑定的ViewHolder对象
		}
		// 2给View设置数据
		if (list.size() > 0) {
			final GoodsRecordBean recordBean = list.get(position);

			bitmapUtils.display(holder.img_icon, recordBean.getUserPic());

			// The listener is replaced on every bind so that a recycled row opens the record it
			// now shows, captured as recordBean.
			holder.img_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserBean userBean = myApp.getUseInfoVo();
					if (userBean != null) {
						// The user's own avatar leads to their own page rather than to the
						// participation screen.
						if (userBean.getUserId().equals(recordBean.getUserId())) {
							final Intent intent = new Intent(mContext,
									MainAct2.class);
							// SINGLE_TOP with CLEAR_TOP brings back an existing MainAct2 and drops
							// activities above it, and the "fragment" extra selects its user tab.
							intent.putExtra("fragment", "user");
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mContext.startActivity(intent);
						} else {
							Intent intent = new Intent(mContext,
									UserParticipateAct.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("userId", recordBean.getUserId());
							intent.putExtra("userImage",
									recordBean.getUserPic());
							intent.putExtra("userNickName",
									recordBean.getUserName());
							intent.putExtra("userDegree",
									recordBean.getUserDegree());
							intent.putExtra("userMobile",
									recordBean.getUserMobile());
							mContext.startActivity(intent);
						}
					} else {
						// Not logged in is handled like tapping another user: the same extras go
						// to UserParticipateAct.
						Intent intent = new Intent(mContext,
								UserParticipateAct.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("userId", recordBean.getUserId());
						intent.putExtra("userImage", recordBean.getUserPic());
						intent.putExtra("userNickName",
								recordBean.getUserName());
						intent.putExtra("userDegree",
								recordBean.getUserDegree());
						intent.putExtra("userMobile",
								recordBean.getUserMobile());
						mContext.startActivity(intent);
					}

				}
			});

			// The nickname is placed inside a font tag and parsed with Html.fromHtml, so any
			// markup in the nickname is also interpreted.
			holder.tv_name.setText(Html
					.fromHtml("<font color=\"#0084ff\">"
							+ recordBean.getUserNickName() + "</font>"));
			holder.tv_area.setText("(" + recordBean.getUserIp() + ")");

			// The pattern puts a colon before milliseconds, e.g. "2000-01-02 03:04:05:006". A new
			// formatter is built on every bind.
			SimpleDateFormat sf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);
			holder.tv_buy.setText(Html.fromHtml("夺宝了"
					+ "<font color=\"#0084ff\">" + recordBean.getUserBuyTimes()
					+ "</font>人次"));
			// getUserBuyTime is read as epoch milliseconds and shown in the device's default time
			// zone.
			holder.tv_time.setText(sf.format(new Date(Long.valueOf(recordBean
					.getUserBuyTime()))));

		}
		return convertView;
	}

	// ViewHolder类，作为convertView的一个标记，用来保存一个item中所有的View
	protected class ViewHolder {
		/**
		 * The row's views, looked up once when the row is inflated and reused from the tag
		 * afterwards.
		 */
		CircleImageView img_icon;
		TextView tv_name;
		TextView tv_area;
		TextView tv_time;
		TextView tv_buy;
	}
}
